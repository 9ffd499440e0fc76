package prompt;

import android.app.Activity;

/** Prompts shown over an activity, running the given action when the user confirms. */
public class PromptManager {

    public interface Prompt {
        void show(Activity activity, Runnable onConfirm);
    }
}
