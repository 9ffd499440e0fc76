// Stand-in for the maker's ad library (ads.AdConfig): holds the settings the app passes; no ads use them.
package ads;

import android.app.Activity;

public class AdConfig {
    public interface ActivityFilter {
        boolean accept(Activity activity);
    }

    public AdConfig setReleaseMode(boolean releaseMode) {
        return this;
    }

    public AdConfig setAdInterval(int interval, boolean countAll) {
        return this;
    }

    public AdConfig setActivityFilter(ActivityFilter filter) {
        return this;
    }
}
