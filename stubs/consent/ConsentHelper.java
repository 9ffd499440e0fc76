// Stand-in for the maker's consent library: no consent service here, so no prompt shows and the
// callback gets result 0 at once.
package consent;

import android.app.Activity;

public class ConsentHelper {
    public static void show(Activity activity, ConsentConfig config) {
        if (config.callback != null) {
            config.callback.onResult(0);
        }
    }
}
