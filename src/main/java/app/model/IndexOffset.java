/*
 * Holds a fixed index whose offset the constructor always sets to zero.
 */
package app.model;

/**
 * 索引位置及偏移（偏移固定为 0）。
 */
public class IndexOffset {
    public final int index;
    public final int offset;

    public IndexOffset(int index){
        this.index = index;
        offset = 0;
    }
}
