package util;

/** A result handed back to the caller; the return value says whether it was handled. */
public interface Callback<T> {
    boolean onResult(T result);
}
