package process;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the app's language choice to each screen's context: while the checker says so
 * (AppLifecycle sets it to AppPreferences.isUseEnglish), screens are shown in English.
 */
public final class ProcessHelper {

    public interface Checker {
        boolean check();
    }

    private static Checker checker;

    private ProcessHelper() {
    }

    public static void setChecker(Checker checker) {
        ProcessHelper.checker = checker;
    }

    /** The context to attach to an activity: English when the checker says so, else unchanged. */
    public static Context wrap(Context base) {
        if (checker == null || !checker.check()) {
            return base;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(Locale.ENGLISH);
        return base.createConfigurationContext(configuration);
    }
}
