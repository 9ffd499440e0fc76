// Stand-in for the maker's ad library: options of the main interstitial (never shown).
package adrequest;

import android.app.Activity;

public class MainInterstitialOptions extends AdOptions<MainInterstitialOptions> {
    public MainInterstitialOptions(Activity activity) {
    }
}
