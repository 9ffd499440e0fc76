/*
 * Wraps a single int that is fixed at construction and exposed read-only.
 */
package app.util;

public class ValueHolder {
    private int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
