// Stand-in for the maker's ad library (ads.AdManager). Ads are not rebuilt: nothing loads or shows,
// and every show call reports closed at once by running its onClosed callback.
package ads;

import android.app.Activity;
import android.content.Context;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private boolean enterAdSkipped;
    private boolean hideEnterAd;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnterAdSkipped() {
        return enterAdSkipped;
    }

    public void setEnterAdSkipped(boolean skipped) {
        enterAdSkipped = skipped;
    }

    public boolean isHideEnterAd() {
        return hideEnterAd;
    }

    public void setHideEnterAd(boolean hide) {
        hideEnterAd = hide;
    }

    public void prepare(Context context) {
    }

    public void initialize(Context context, AdConfig config) {
    }

    public void preload(String... groups) {
    }

    public void enableDebug() {
    }

    public void showDialogAd(Activity activity, adrequest.AdOptions options) {
        options.close();
    }

    public void showInterstitial(String group, adrequest.AdOptions options) {
        options.close();
    }

    public void showPendingAd(Activity activity, Runnable onClosed) {
        if (onClosed != null) {
            onClosed.run();
        }
    }
}
