/*
 * Only HTTP statuses 200 through 299 count as success.
 */
package app.network;

public class ResponseCodes {
    public static boolean isSuccessCode(int code) {
        return code >= 200 && code < 300;
    }
}
