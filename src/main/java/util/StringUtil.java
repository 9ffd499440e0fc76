/*
 * A blank check that treats null and whitespace-only text as empty.
 */
package util;

/** Text checks. */
public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
