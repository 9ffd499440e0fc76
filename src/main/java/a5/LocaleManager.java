package a5;

import java.util.Locale;

/** The locale the app shows its texts in. */
public class LocaleManager {
    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
