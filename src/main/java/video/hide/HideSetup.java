package video.hide;

import android.text.TextUtils;

import videoutil.ThemeStore;

/** Whether the safe box has been set up: a password, and a security question with its answer. */
public class HideSetup {

    public static boolean isPasswordSet() {
        return !TextUtils.isEmpty(ThemeStore.getInstance().getPassword());
    }

    public static boolean isQuestionSet() {
        return !TextUtils.isEmpty(ThemeStore.getInstance().getQuestion()) && !TextUtils.isEmpty(ThemeStore.getInstance().getAnswer());
    }
}
