/*
 * Sets the window's system-bar flags and sizes the video's texture view, and an optional cover
 * over it, from the parent's size, the current media item's size and an aspect mode. Sizes go
 * through setSize, which centres the view in a frame layout. Scale and translation are set apart
 * from the layout size, so resetTransform undoes zoom and pan without touching the size.
 */
package display;

import android.app.Activity;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.mediaplayer.entity.MediaItem;

import player.PlayerManager;

/**
 * Window and video-surface layout for the player. Aspect modes: 0 fit, 1 fill (crop), 2 stretch,
 * 3 16:9, 4 4:3, 5 original size.
 */
public class DisplayUtil {
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static void setImmersive(Activity activity, boolean immersive) {
        // Turning immersive off keeps only the stable-layout flag and clears every other flag set
        // here.
        activity.getWindow().getDecorView().setSystemUiVisibility(immersive ? IMMERSIVE : View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void hideSystemBars(Activity activity) {
        // Unlike setImmersive, this adds the hide flags, so the bars really go away instead of
        // only letting content lay out under them.
        activity.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** Sizes the texture (and the night cover with it) for the mode inside its parent, scaled by scale. */
    public static void applyTextureLayout(Activity activity, TextureView textureView, View cover, int mode, float scale, boolean locked) {
        View parent = (View) textureView.getParent();
        MediaItem item = PlayerManager.getInstance().getCurrentMediaItem();
        // Before layout the parent reports 0, so the screen size stands in.
        int pw = parent == null || parent.getWidth() == 0 ? activity.getResources().getDisplayMetrics().widthPixels : parent.getWidth();
        int ph = parent == null || parent.getHeight() == 0 ? activity.getResources().getDisplayMetrics().heightPixels : parent.getHeight();
        // With no known video size the parent's size is used, which makes the ratio equal the
        // parent's.
        int vw = item != null && item.getWidth() > 0 ? item.getWidth() : pw;
        int vh = item != null && item.getHeight() > 0 ? item.getHeight() : ph;
        float ratio = mode == 3 ? 16f / 9f : mode == 4 ? 4f / 3f : (float) vw / vh;
        int w;
        int h;
        if (mode == 2) {
            w = pw;
            h = ph;
        } else if (mode == 5) {
            w = vw;
            h = vh;
        } else if ((mode == 1) == (ratio < (float) pw / ph)) {
            w = pw;
            h = Math.round(pw / ratio);
        } else {
            h = ph;
            w = Math.round(ph * ratio);
        }
        setSize(textureView, w, h);
        if (cover != null) {
            setSize(cover, w, h);
            cover.setScaleX(scale);
            cover.setScaleY(scale);
        }
        textureView.setScaleX(scale);
        textureView.setScaleY(scale);
    }

    public static void resetTransform(Activity activity, TextureView textureView) {
        textureView.setScaleX(1f);
        textureView.setScaleY(1f);
        textureView.setTranslationX(0);
        textureView.setTranslationY(0);
    }

    public static void setVideoSize(Activity activity, TextureView textureView, int width, int height) {
        setSize(textureView, width, height);
    }

    private static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        }
        lp.width = width;
        lp.height = height;
        // Gravity exists only on frame-layout params; other params keep their own placement.
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER;
        }
        view.setLayoutParams(lp);
    }
}
