package lyric;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.prisario.music.entity.Music;

import app.permission.FloatWindowPermission;
import util.App;

/**
 * Status-bar lyrics: a strip over the status bar showing the current lyric line or the song title,
 * placed, sized and coloured by its settings; a tap opens the app when it is clickable. It is fed
 * the song and position by AudioController, and passes them on to the desktop lyrics.
 */
public final class LyricsConfig {

    private static final LyricsConfig INSTANCE = new LyricsConfig();

    private LyricsSettings settings;
    private final LyricTracker tracker = new LyricTracker(this::updateText);
    private TextView window;
    private Music music;
    private int position;

    private LyricsConfig() {
    }

    public static LyricsConfig getInstance() {
        return INSTANCE;
    }

    /** The live settings: they change with each setter. */
    public LyricsSettings getSettings() {
        if (settings == null) {
            settings = new LyricsSettings(true);
        }
        return settings;
    }

    public void setMusic(Music music) {
        this.music = music;
        tracker.setMusic(music);
        FloatWindowManager.getInstance().setMusic(music);
        update();
    }

    public void setPosition(int position) {
        this.position = position;
        FloatWindowManager.getInstance().setPosition(position);
        updateText();
    }

    public void setEnabled(boolean enabled) {
        getSettings().enabled = enabled;
        changed();
    }

    public void setClickable(boolean clickable) {
        getSettings().clickable = clickable;
        changed();
    }

    public void setGravity(int gravity) {
        getSettings().gravity = gravity;
        changed();
    }

    public void setContentType(int contentType) {
        getSettings().contentType = contentType;
        changed();
    }

    public void setColor(int color) {
        getSettings().color = color;
        changed();
    }

    public void setX(float x) {
        getSettings().x = x;
        changed();
    }

    public void setY(float y) {
        getSettings().y = y;
        changed();
    }

    public void setWidth(float width) {
        getSettings().width = width;
        changed();
    }

    public void setFontSize(float fontSize) {
        getSettings().fontSize = fontSize;
        changed();
    }

    public void setAlpha(float alpha) {
        getSettings().alpha = alpha;
        changed();
    }

    /** Back to the defaults, keeping whether the lyrics are on; the settings object stays the same. */
    public void reset() {
        getSettings().reset();
        changed();
    }

    private void changed() {
        settings.save();
        if (window != null) {
            windowManager().removeView(window);
            window = null;
        }
        update();
    }

    private static WindowManager windowManager() {
        return (WindowManager) App.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /** Shows the strip while on, with a song and the overlay permission; hides it otherwise. */
    private void update() {
        Context context = App.getInstance().getContext();
        LyricsSettings s = getSettings();
        boolean show = s.enabled && music != null && music.isValid() && FloatWindowPermission.hasPermission(context);
        if (show) {
            tracker.load();
        }
        if (show && window == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            window = new TextView(context);
            window.setSingleLine(true);
            window.setGravity(s.gravity);
            window.setTextColor(s.color);
            window.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8 + 12 * s.fontSize);
            window.setAlpha(0.2f + 0.8f * s.alpha);
            if (s.clickable) {
                window.setOnClickListener(v -> {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    if (intent != null) {
                        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });
            }
            int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | (s.clickable ? 0 : WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    (int) (metrics.widthPixels * Math.max(0.1f, s.width)), WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, flags, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = (int) (metrics.widthPixels * s.x);
            // the strip moves within the top tenth of the screen, where the status bar is
            params.y = (int) (metrics.heightPixels * 0.1f * s.y);
            windowManager().addView(window, params);
            updateText();
        } else if (!show && window != null) {
            windowManager().removeView(window);
            window = null;
        }
    }

    private void updateText() {
        if (window != null) {
            String line = getSettings().contentType == 0 ? tracker.getLine(position, 0) : null;
            window.setText(line != null ? line : music.getTitle());
        }
    }
}
