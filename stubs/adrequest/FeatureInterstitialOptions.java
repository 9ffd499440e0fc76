// Stand-in for the maker's ad library: options of the feature interstitial (never shown).
package adrequest;

import android.app.Activity;

public class FeatureInterstitialOptions extends AdOptions<FeatureInterstitialOptions> {
    public FeatureInterstitialOptions(Activity activity, String tag) {
    }

    public FeatureInterstitialOptions setStep(int step) {
        return this;
    }

    public FeatureInterstitialOptions setMaxCount(int maxCount) {
        return this;
    }
}
