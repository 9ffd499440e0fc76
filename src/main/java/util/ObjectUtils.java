/*
 * Null-tolerant equality, text length and integer parsing.
 */
package util;

public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean isEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static int length(CharSequence s) {
        return s == null ? 0 : s.length();
    }

    public static int parseInt(String s, int defaultValue) {
        try {
            // Whitespace is trimmed first. Null, empty or non-numeric text, or a value outside int
            // range, returns defaultValue.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
