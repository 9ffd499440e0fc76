package ja;

/** Applies a change to a value and tells whether it was made. */
public interface SelectionListener<T> {
    boolean test(T value);
}
