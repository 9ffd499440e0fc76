package app.util;

/** Receives a value once it is ready. */
public interface SelectionListener<T> {
    void accept(T value);
}
