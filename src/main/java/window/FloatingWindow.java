/*
 * Shows a small overlay window whose TextureView becomes the player's video surface. The static
 * window field tracks the one overlay. show adds it, and dismiss removes it and takes the output
 * back. The close label dismisses the window, moves playback to background output and pauses. A
 * tap elsewhere on the window opens the full player. The output first points at a floating target
 * with no surface, then switches to the real Surface once the texture is available.
 */
package window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.video.activity.VideoPlayActivity;

import media.video.music.musicplayer.R;
import output.VideoOutput;
import player.PlayerManager;
import util.App;
import util.DensityUtil;

/** The small window over other apps the video goes on playing in; a tap opens the player, x closes it. */
public class FloatingWindow {
    /**
     * Non-null exactly while the overlay is attached to the WindowManager.
     */
    private static View window;

    public static void show() {
        // A second show while the window is up does nothing, so there is never more than one
        // overlay.
        if (window != null) {
            return;
        }
        final Context context = App.getInstance().getContext();
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.BLACK);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface output;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The texture is wrapped in a Surface for the player. The listener keeps the
                // Surface so it can release it when the texture is destroyed.
                output = new Surface(surface);
                PlayerManager.getInstance().setVideoOutput(VideoOutput.floating(output));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (output != null) {
                    output.release();
                    output = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        frame.addView(textureView);
        TextView close = new TextView(context);
        close.setText(R.string.video_floating_close);
        close.setTextColor(Color.WHITE);
        close.setPadding(16, 8, 16, 8);
        // dismiss runs first, and then the output is switched to background, so the background
        // output set here is the one that remains.
        close.setOnClickListener(v -> {
            dismiss();
            PlayerManager.getInstance().setVideoOutput(VideoOutput.background());
            PlayerManager.getInstance().pause();
        });
        frame.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        // Passes whether the player is playing, so the player screen opens in the same state.
        frame.setOnClickListener(v -> VideoPlayActivity.launch(context, PlayerManager.getInstance().isPlaying()));
        // 240 by 135 dp, a 16:9 box. TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps
        // permission. FLAG_NOT_FOCUSABLE sends key input to the window beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(DensityUtil.dp2px(context, 240), DensityUtil.dp2px(context, 135),
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(frame, params);
        // Set only after addView returns, so if addView throws, the field stays null and a later
        // show can try again.
        window = frame;
        // Points playback at the floating target before a surface exists.
        // onSurfaceTextureAvailable replaces it with the real Surface.
        PlayerManager.getInstance().setVideoOutput(VideoOutput.floating(null));
    }

    public static boolean isShowing() {
        return window != null;
    }

    public static void dismiss() {
        if (window != null) {
            // Only takes the surface from the player while the player still draws here.
            if (PlayerManager.getInstance().getVideoOutput().getType() == 2) {
                PlayerManager.getInstance().setVideoOutput(VideoOutput.floating(null));
            }
            ((WindowManager) window.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(window);
            // Cleared after removal, so isShowing turns false and the next show builds a new
            // window.
            window = null;
        }
    }
}
