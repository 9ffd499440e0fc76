package common;

/** Short text of an exception for the log. */
public class ExceptionUtil {

    public static String describe(Throwable e) {
        return e == null ? "no exception" : e.getClass().getSimpleName() + ": " + e.getMessage();
    }
}
