// Stand-in for the maker's native ad container: an empty view that takes no place; no ad loads,
// so its listener is never called.
package com.prisario.adv;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdsContainer extends FrameLayout {
    public interface OnNativeViewChangedListener {
        void onNativeAdLoaded(NativeAdView adView);
    }

    public NativeAdsContainer(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setGroupName(String groupName) {
    }

    public void setAutoControl(boolean autoControl) {
    }

    public void setInflateLayoutId(int layoutId) {
    }

    public void setOnNativeViewChangedListener(OnNativeViewChangedListener listener) {
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
