// Stand-in for the maker's ad library: options of the exit interstitial (never shown).
package adrequest;

import android.app.Activity;

public class ExitInterstitialOptions extends AdOptions<ExitInterstitialOptions> {
    public ExitInterstitialOptions(Activity activity) {
    }
}
