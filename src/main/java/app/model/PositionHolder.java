/*
 * Stores one int position set at construction and read through getPosition.
 */
package app.model;

/**
 * 持有一个位置值
 */
public class PositionHolder {
    private int position;

    public  PositionHolder(int position){
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

}
