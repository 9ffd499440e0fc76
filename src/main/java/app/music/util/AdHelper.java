/*
 * Static front over the ad manager singleton and the consent prompt, so activities never configure
 * ads themselves. initAdsSdk and initAds set up the manager, and initAdsForActivity preloads
 * placements or releases services depending on the consent result. The intent handlers copy launch
 * information into the manager's enter-ad flags. One static flag, adPending, is shared by
 * setAdPending, the two interstitial methods that clear it, and showPendingAd, which acts only
 * while it is set. showExitInterstitial also resets the enter-ad-skipped flag after requesting its
 * ad.
 */
package app.music.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.theme.DarkTheme;

import app.ui2.AppLifecycle;

import util.DebugConfig;

import media.video.music.musicplayer.R;

/**
 * 广告帮助类
 * 用于处理各种广告的初始化和展示
 */
public class AdHelper {
    
    /**
     * Only setAdPending sets this to true, and every show method here clears it, so each true
     * setting leads to at most one showPendingAd call.
     */
    private static boolean adPending = false;
    
    /**
     * 处理外部打开音乐的 Intent
     */
    public static void handleViewIntent(Intent intent) {
        // Both the standard view action and the music-player action mark the enter ad as skipped;
        // a null intent or any other action leaves the flag unchanged.
        if (intent != null && ("android.intent.action.VIEW".equals(intent.getAction())
                || "android.intent.action.MUSIC_PLAYER".equals(intent.getAction()))) {
            if (!ads.AdManager.getInstance().isEnterAdSkipped()) {
                ads.AdManager.getInstance().setEnterAdSkipped(true);
            }
        }
    }
    
    /**
     * 处理 hideEnterAd 标志
     */
    public static void handleHideEnterAd(Intent intent) {
        // A null intent and a missing extra both give false, so the manager's flag is overwritten
        // on every call and a value left by an earlier intent is cleared.
        boolean hideEnterAd = intent != null && intent.getBooleanExtra("hideEnterAd", false);
        ads.AdManager.getInstance().setHideEnterAd(hideEnterAd);
    }
    
    /**
     * 显示授权提示，并按结果处理广告
     */
    public static void initAdsForActivity(Activity activity) {
        consent.ConsentHelper.show(activity,
            new consent.ConsentConfig()
                .setEnabled(true)
                .setCallback(new consent.ConsentCallback() {
                    @Override
                    public void onResult(int type) {
                        // Result 0 preloads the same four placements that initAds preloads, 1
                        // releases services through a new AppLifecycle, and any other value does
                        // nothing.
                        if (type == 0) {
                            ads.AdManager.getInstance().preload("ADMOB_NATIVE_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_BANNER", "ADMOB_NATIVE");
                        } else if (type == 1) {
                            new AppLifecycle().releaseServices();
                        }
                    }
                }));
    }
    
    /**
     * 初始化 AdsSdk
     */
    public static void initAdsSdk(Context context) {
        ads.AdManager.getInstance().prepare(context);
    }
    
    /**
     * 按当前主题显示广告
     */
    public static void showThemedAd(Activity activity, Runnable callback) {
        // The dark flag is true only when the current theme is a DarkTheme instance; the callback
        // is handed on as the close action.
        ads.AdManager.getInstance().showDialogAd(activity, new adrequest.DialogAdOptions()
                .setDarkTheme(theme.ThemeManager.getInstance().getCurrentTheme() instanceof DarkTheme)
                .setOnClosed(callback));
    }
    
    /**
     * 初始化广告配置
     */
    public static void initAds(Context context) {
        // The page style (style 2, the back-arrow icon, not full screen) is registered before the
        // ad manager is initialised.
        pagestyle.PageStyleManager.getInstance().init(context, new pagestyle.PageStyle()
                .setBackIcon(R.drawable.vector_menu_back)
                .setStyle(2)
                .setFullScreen(false));
        
        // 初始化广告管理器
        ads.AdManager.getInstance().initialize(context, new ads.AdConfig()
                .setReleaseMode(!DebugConfig.enabled)
                .setAdInterval(6, false)
                .setActivityFilter(activity -> activity instanceof BaseActivity));
        
        // 预加载广告
        ads.AdManager.getInstance().preload("ADMOB_NATIVE_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_BANNER", "ADMOB_NATIVE");
        
        // Debug mode is switched on after initialisation and preloading, and only in debug builds.
        if (DebugConfig.enabled) {
            ads.AdManager.getInstance().enableDebug();
        }
    }
    
    /**
     * 设置广告显示标志
     */
    public static void setAdPending(boolean pending) {
        adPending = pending;
    }
    
    /**
     * 显示主界面插屏广告
     */
    public static void showMainInterstitial(Activity activity, Runnable callback) {
        // Clearing the flag first stops a later showPendingAd from showing a second ad for the
        // same request.
        adPending = false;
        ads.AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_MAIN", new adrequest.MainInterstitialOptions(activity)
                .setShowLoading(false)
                .setOnClosed(callback));
    }
    
    /**
     * 显示退出广告
     */
    public static void showExitInterstitial(Activity activity, Runnable callback) {
        adPending = false;
        ads.AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_EXIT", new adrequest.ExitInterstitialOptions(activity)
                .setDarkTheme(theme.ThemeManager.getInstance().getCurrentTheme() instanceof DarkTheme)
                .setShowLoading(false)
                .setOnClosed(callback));
        // Reset after the exit ad is requested, so the next entry starts unskipped unless
        // handleViewIntent marks it again.
        ads.AdManager.getInstance().setEnterAdSkipped(false);
    }

    /**
     * 显示功能插屏广告
     */
    public static void showFeaturesInterstitial(Activity activity, boolean incrementCounter) {
        showFeaturesInterstitialWithCallback(activity, incrementCounter, null);
    }

    /**
     * 显示功能插屏广告，结束后执行回调
     */
    public static void showFeaturesInterstitialWithCallback(Activity activity, boolean incrementCounter, Runnable fallback) {
        // A true incrementCounter passes step 1 and false passes step 0, always with a cap of 20
        // and the "music" tag; a null fallback means nothing runs on close.
        ads.AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_FEATURES", new adrequest.FeatureInterstitialOptions(activity, "music")
                .setStep(incrementCounter ? 1 : 0)
                .setOnClosed(fallback)
                .setMaxCount(20));
    }
    
    /**
     * 展示待处理的广告
     */
    public static void showPendingAd(Activity activity) {
        // The flag is cleared before the call, so a nested or repeated call in the same pass does
        // nothing.
        if (adPending) {
            adPending = false;
            ads.AdManager.getInstance().showPendingAd(activity, null);
        }
    }
}
