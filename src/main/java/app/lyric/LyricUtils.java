package app.lyric;

class LyricUtils {

    /** The number written from index start to the end of text, or 0 when there is none. */
    static long parseLong(String text, int start) {
        try {
            return Long.parseLong(text.substring(start).trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
