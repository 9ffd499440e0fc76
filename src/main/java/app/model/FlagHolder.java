/*
 * Holds one boolean flag that is set only through the constructor.
 */
package app.model;

/**
 * 持有一个布尔标记
 */
public class FlagHolder {
    private boolean flag;

    public FlagHolder(boolean flag){
        this.flag = flag;
    }
}
