/*
 * Shifts the timing of the current song's lyrics in 100 ms steps. The back and forward views each
 * get a RepeatTouchListener built with a 100 ms argument, which calls onFastForward, and the undo
 * view resets the offset to zero. Every action goes through adjustLyricOffset. It changes the
 * offset on the current Music object, refreshes the header text, and dispatches a MusicHolder
 * event. It then schedules a delayed save to MusicLibrary, keyed by song id.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.prisario.music.entity.Music;

import util.DrawableUtil;
import java.util.function.Predicate;
import util.ToastUtil;
import util.ViewUtil;

import theme.ColorTheme;

import ui.dialogs.BaseDialog;

import media.video.music.musicplayer.R;

import app.lyric.MusicHolder;

import p8.RepeatTouchListener;

import pa.DelayedTaskUtil;

import data.MusicLibrary;

import playback.control.AudioController;

public class LyricAdjustDialog extends BaseDialog implements View.OnClickListener, RepeatTouchListener.FastForwardListener {

    /**
     * Null until onCreateContentView runs, which is why updateOffsetText checks it first.
     */
    private TextView lyricTitleView;
    private String progressLabel;
    private String timeNormalLabel;

    public static LyricAdjustDialog newInstance() {
        return new LyricAdjustDialog();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lyric_adjust, null);
        
        // The labels are cached here so that updateOffsetText can build its text on every step
        // without looking up resources again.
        progressLabel = activity.getString(R.string.lrc_progress);
        timeNormalLabel = activity.getString(R.string.lrc_time_normal);
        
        lyricTitleView = view.findViewById(R.id.lyric_adjust_title);
        
        view.findViewById(R.id.lrc_time_undo).setOnClickListener(this);
        view.findViewById(R.id.lyric_adjust_close).setOnClickListener(this);
        // Back and forward share this dialog as their callback. onFastForward tells them apart by
        // view id.
        view.findViewById(R.id.lrc_time_back).setOnTouchListener(new RepeatTouchListener(100L, this));
        view.findViewById(R.id.lrc_time_forward).setOnTouchListener(new RepeatTouchListener(100L, this));
        
        // Shows the offset of whatever song is current when the dialog opens.
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        return view;
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        // Uses the offset of the Music passed in, so the header follows song changes while the
        // dialog is open.
        updateOffsetText(music.getOffset());
    }

    @Override
    public boolean applySkin(ColorTheme theme, Object tag, View view) {
        if ("dialogLyricButton".equals(tag)) {
            AppCompatTextView textView = (AppCompatTextView) view;
            // getCompoundDrawables returns the drawables in left, top, right, bottom order, so
            // index 1 tints the drawable above the text.
            DrawableCompat.setTint(textView.getCompoundDrawables()[1], theme.getTextColor());
            textView.setTextColor(theme.getTextColor());
            ViewUtil.setBackground(textView, DrawableUtil.createStateDrawable(0, theme.getAccentColor()));
            return true;
        }
        if ("dialogButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
                ViewUtil.setBackground(view, DrawableUtil.createStateDrawable(0, theme.getAccentColor()));
            }
            // Returns true even when the view is not a TextView, so the base class does not style
            // this tag.
            return true;
        }
        return super.applySkin(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lrc_time_undo) {
            adjustLyricOffset(music -> resetOffset(music));
        } else if (view.getId() == R.id.lyric_adjust_close) {
            dismiss();
        }
    }

    @Override
    public void onFastForward(View view) {
        // The predicate changes the Music object's offset and returns whether anything changed.
        Predicate<Music> adjustFunction;
        if (view.getId() == R.id.lrc_time_back) {
            adjustFunction = music -> decreaseOffset(music);
        } else if (view.getId() == R.id.lrc_time_forward) {
            adjustFunction = music -> increaseOffset(music);
        } else {
            return;
        }
        // Ids other than back and forward have already returned, so only those two reach this
        // call.
        adjustLyricOffset(adjustFunction);
    }

    /**
     * Stops with a toast when no valid song is current. It also stops silently when the predicate
     * returns false, for example undo at offset 0, so no event or save is issued.
     */
    private void adjustLyricOffset(Predicate<Music> adjustFunction) {
        Music music = AudioController.getInstance().getCurrentMusic();
        if (!music.isValid()) {
            ToastUtil.show(activity, R.string.no_music_playing);
            return;
        }
        if (!adjustFunction.test(music)) {
            return;
        }
        updateOffsetText(music.getOffset());
        // Other components receive the changed Music object through this event.
        AudioController.getInstance().dispatchEvent(new MusicHolder(music));
        
        // The id and offset are copied into locals so that the delayed task stores the values from
        // this press, even if the Music object changes before the task runs.
        int musicId = music.getId();
        int offset = music.getOffset();
        // Saving is debounced per song so repeated presses store only the last offset
        DelayedTaskUtil.postDelayed("lyric_offset_" + musicId, () -> setLyricOffset(musicId, offset), 1500L);
    }

    /**
     * For example, offset -300 gives "<progress> : -0.3s" and 1500 gives "<progress> : +1.5s". The
     * "+" is added by hand because only negative floats print a sign. Zero shows the normal-time
     * label instead of a number.
     */
    private void updateOffsetText(int offset) {
        if (lyricTitleView != null) {
            String text;
            if (offset == 0) {
                text = progressLabel + " : " + timeNormalLabel;
            } else if (offset < 0) {
                text = progressLabel + " : " + ((float) offset / 1000f) + "s";
            } else {
                text = progressLabel + " : +" + ((float) offset / 1000f) + "s";
            }
            lyricTitleView.setText(text);
        }
    }

    /**
     * Returns false when the offset is already 0, which makes adjustLyricOffset skip the redraw,
     * the event and the save.
     */
    private static boolean resetOffset(Music music) {
        if (music.getOffset() != 0) {
            music.setOffset(0);
            return true;
        }
        return false;
    }

    /**
     * The offset is not clamped here. Each call moves it by exactly 100 ms and always reports a
     * change.
     */
    private static boolean decreaseOffset(Music music) {
        music.setOffset(music.getOffset() - 100);
        return true;
    }

    /**
     * Moves the offset by +100 ms on each call and always returns true.
     */
    private static boolean increaseOffset(Music music) {
        music.setOffset(music.getOffset() + 100);
        return true;
    }

    /**
     * Runs when the delayed task fires and writes the offset for that song id through
     * MusicLibrary.
     */
    private static void setLyricOffset(int musicId, int offset) {
        MusicLibrary.getInstance().saveLyricOffset(musicId, offset);
    }
}
