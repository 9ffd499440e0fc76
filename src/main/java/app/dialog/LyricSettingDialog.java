/*
 * Lets the user change how lyrics look and behave (text size, color, alignment, typeface,
 * auto-scroll and the desktop floating lyric). Each choice is saved to AppPreferences and followed
 * by a LyricRefreshOptions event dispatched through AudioController, with one of its five flags
 * set to name the setting that changed. show() adds the dialog under the tag "DialogLyricSetting",
 * and updateForLyricType later looks it up by that tag to switch which rows are visible.
 * onCreateContentView loads saved values into the controls and registers with FloatWindowManager,
 * onDestroy unregisters, and updateDeskSelect keeps the desktop toggle in step with the manager.
 * Turning the desktop lyric on needs the overlay permission, which onClick requests and onResume
 * checks again, both with request code 15.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.ColorSelectView;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import app.model.LyricRefreshOptions;

import theme.ColorTheme;
import theme.ThemeManager;
import skin.ThemeColors;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.ToastUtil;
import util.ViewUtil;

import media.video.music.musicplayer.R;

import app.music.util.AppPreferences;

import playback.control.AudioController;

import app.permission.FloatWindowPermission;
import app.permission.PermissionCallback;

import lyric.FloatWindowManager;

import selector.ButtonGroupSelector;

import lyricdata.LyricInfo;

import ui.dialogs.BaseDialog;

public class LyricSettingDialog extends BaseDialog implements ColorSelectView.OnColorChangedListener,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener, FloatWindowManager.FloatWindowListener {

    /**
     * Null until onCreateContentView runs, so updateSettingsVisibility checks it before touching
     * any row.
     */
    private View rootView;
    /**
     * Kept so updateDeskSelect can change its selected state from FloatWindowManager callbacks
     * after creation.
     */
    private View deskSelectView;

    /**
     * Reports whether the lyric is TIMED, with a null lyric counting as not TIMED. It also
     * updates the setting rows of an open dialog, found by the same tag that show() uses.
     */
    public static boolean updateForLyricType(BaseActivity activity, LyricInfo lyricInfo) {
        boolean isTimed = lyricInfo != null && lyricInfo.getType() == LyricInfo.TIMED;
        // findFragmentByTag returns null when no dialog with this tag is attached, and then only
        // the TIMED result is returned.
        LyricSettingDialog dialog = (LyricSettingDialog) activity.getSupportFragmentManager().findFragmentByTag("DialogLyricSetting");
        if (dialog != null) {
            dialog.updateSettingsVisibility(isTimed);
        }
        return isTimed;
    }

    /**
     * Set in onCreateContentView; updateAdjustText checks it for null because onMusicChanged may
     * be called before or after the view exists.
     */
    private TextView adjustText;

    public static void show(BaseActivity activity, boolean timestampError) {
        LyricSettingDialog dialog = new LyricSettingDialog();
        Bundle args = new Bundle();
        // Read back in onCreateContentView and passed to updateSettingsVisibility, so the first
        // layout matches the caller's flag before any later updateForLyricType call.
        args.putBoolean("TimestampError", timestampError);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "DialogLyricSetting");
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, then returned as the dialog content and kept in rootView for
        // later row lookups.
        rootView = inflater.inflate(R.layout.dialog_lyric_setting, null);

        SeekBar seekBar = rootView.findViewById(R.id.lyric_seek_bar);
        int textSize = AppPreferences.getInstance().getLyricTextSize();
        // A max of 8 with an offset of 14 limits text sizes to 14 through 22; a saved size of 18
        // puts the thumb at progress 4.
        seekBar.setMax(8);
        seekBar.setProgress(textSize - 14);
        seekBar.setOnSeekBarChangeListener(this);

        ColorSelectView colorView = rootView.findViewById(R.id.lyric_color_select);
        colorView.setColor(AppPreferences.getInstance().getLyricColor());
        colorView.setOnColorChangedListener(this);

        deskSelectView = rootView.findViewById(R.id.lyric_desk_select);
        deskSelectView.setOnClickListener(this);

        SelectBox box = rootView.findViewById(R.id.lyric_auto_scroll_select);
        // The auto-scroll option is off when the preference has never been written.
        box.setSelected(AppPreferences.getInstance().getBoolean("lyric_auto_scroll", false));
        box.setOnSelectChangedListener((v, selected, value) -> onAutoScrollChanged(v, selected, value));

        adjustText = rootView.findViewById(R.id.lyric_adjust_text);
        rootView.findViewById(R.id.lyric_adjust_settings).setOnClickListener(this);

        // The feedback row stays hidden, so onClick's feedback branch is not reached through this
        // layout.
        rootView.findViewById(R.id.lyric_feedback).setVisibility(View.GONE);

        // Both selectors bind the same layout and pick their buttons by tag name, and the same
        // tags are the keys that applySkin matches.
        LinearLayout layout = rootView.findViewById(R.id.lyric_align_layout);
        int align = AppPreferences.getInstance().getInt("lyric_align", 0);
        ButtonGroupSelector alignSelector = new ButtonGroupSelector();
        alignSelector.bind(layout, "alignButton");
        alignSelector.setSelection(align);
        alignSelector.setOnSelectListener((v, value) -> onAlignChanged(v, value));

        int style = AppPreferences.getInstance().getInt("lyric_style", 0);
        ButtonGroupSelector typefaceSelector = new ButtonGroupSelector();
        typefaceSelector.bind(layout, "typefaceButton");
        typefaceSelector.setSelection(style);
        typefaceSelector.setOnSelectListener((v, value) -> onStyleChanged(v, value));

        ViewUtil.setSelected(deskSelectView, AppPreferences.getInstance().isShowDesktopLyrics());
        // The row layout is chosen from the flag before the adjust text is filled, so the offset
        // label is correct whenever that row is visible.
        updateSettingsVisibility(getArguments().getBoolean("TimestampError"));
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        // This registration is paired with removeListener in onDestroy; without it,
        // updateDeskSelect would not be called while the dialog is open.
        FloatWindowManager.getInstance().addListener(this);
        return rootView;
    }

    private void onAutoScrollChanged(SelectBox box, boolean isSelected, boolean selected) {
        // The toast and the stored preference both use the third listener argument, not
        // isSelected.
        ToastUtil.show(activity, selected ? R.string.lyric_auto_scroll_on : R.string.lyric_auto_scroll_off);
        AppPreferences.getInstance().putBoolean("lyric_auto_scroll", selected);
        // Sets only the third flag, which this dialog uses for auto-scroll changes.
        AudioController.getInstance().dispatchEvent(new LyricRefreshOptions(false, false, true, false, false));
    }

    private static boolean onAlignChanged(View v, int value) {
        AppPreferences.getInstance().putInt("lyric_align", value);
        // Sets only the fourth flag, which this dialog uses for alignment changes; the stored
        // value is the selector index.
        AudioController.getInstance().dispatchEvent(new LyricRefreshOptions(false, false, false, true, false));
        return true;
    }

    private static boolean onStyleChanged(View v, int value) {
        AppPreferences.getInstance().putInt("lyric_style", value);
        // Sets only the fifth flag, which this dialog uses for typeface style changes.
        AudioController.getInstance().dispatchEvent(new LyricRefreshOptions(false, false, false, false, true));
        return true;
    }

    private void updateSettingsVisibility(boolean hideAutoScroll) {
        if (rootView != null) {
            // A true flag hides the auto-scroll row and shows the color and offset rows; false
            // does the reverse, so the two groups never show together.
            ViewUtil.setVisible(rootView.findViewById(R.id.lyric_auto_scroll_layout), !hideAutoScroll);
            ViewUtil.setVisible(rootView.findViewById(R.id.lyric_color_layout), hideAutoScroll);
            ViewUtil.setVisible(rootView.findViewById(R.id.lyric_adjust_settings), hideAutoScroll);
        }
    }

    private void updateAdjustText(int adjust) {
        if (adjustText != null) {
            // A zero offset shows the "normal" string instead of "+0.0s".
            if (adjust == 0) {
                adjustText.setText(R.string.lrc_time_normal);
            } else {
                // offset is in milliseconds, shown in seconds
                adjustText.setText((adjust < 0 ? "" : "+") + (adjust / 1000f) + "s");
            }
        }
    }

    /** While the size bar is dragged the window drops its dim, so the lyrics behind show each new size. */
    private void setProgressAutoUpdate(boolean update) {
        // The dialog or its window can be null before it is shown or after it is torn down, and
        // then the dim is left unchanged.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setDimAmount(update ? getDimAmount() : 0f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Drag start clears the dim and drag end restores the dialog's normal amount; the two
        // calls must stay paired.
        setProgressAutoUpdate(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setProgressAutoUpdate(true);
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        // Reads the offset of the music passed in, which onCreateContentView supplies from
        // AudioController's current track.
        updateAdjustText(music.getOffset());
    }

    @Override
    public void onColorChanged(int color) {
        AppPreferences.getInstance().setLyricColor(color);
        // Sets only the second flag, which this dialog uses for color changes.
        AudioController.getInstance().dispatchEvent(new LyricRefreshOptions(false, true, false, false, false));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Reverses the 14 offset, so progress 3 means size 17; only user drags that actually
            // change the size save it and trigger a refresh.
            int value = progress + 14;
            if (value != AppPreferences.getInstance().getLyricTextSize()) {
                AppPreferences.getInstance().setLyricTextSize(value);
                // Sets only the first flag, which this dialog uses for text-size changes.
                AudioController.getInstance().dispatchEvent(new LyricRefreshOptions(true, false, false, false, false));
            }
        }
    }

    @Override
    public int getBackgroundColor() {
        return ThemeManager.getInstance().getCurrentTheme().getDialogBackgroundColor();
    }

    @Override
    public boolean applySkin(ColorTheme theme, Object data, View view) {
        // Each branch matches a view tag, themes that view and returns true; tags not listed here
        // go to the base dialog.
        if ("lyricSettingsSeek".equals(data)) {
            SeekBar seekBar = (SeekBar) view;
            seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(theme.getControlColor(), theme.getAccentColor(), 8));
            seekBar.setThumbColor(theme.getAccentColor());
            return true;
        } else if ("dialogSelectBox".equals(data)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createTintList(ThemeColors.getNormalColor(theme.getThemeId()),
                    theme.getAccentColor(), ThemeColors.getPressedColor(theme.getThemeId())));
            return true;
        } else if ("alignButton".equals(data)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createTintList(ThemeColors.getNormalColor(theme.getThemeId()),
                    theme.getAccentColor(), ThemeColors.getPressedColor(theme.getThemeId())));
            // The alignment buttons get a state background in the control color, and the typeface
            // buttons get the same with 4dp round corners.
            ViewUtil.setBackground(view, DrawableUtil.createStateDrawable(0, theme.getControlColor()));
            return true;
        } else if ("typefaceButton".equals(data)) {
            ((TextView) view).setTextColor(ColorUtil.createTintList(ThemeColors.getNormalColor(theme.getThemeId()),
                    theme.getAccentColor(), ThemeColors.getPressedColor(theme.getThemeId())));
            ViewUtil.setBackground(view, DrawableUtil.createRoundStateDrawable(0, theme.getControlColor(), DensityUtil.dp2px(view.getContext(), 4f)));
            return true;
        }
        return super.applySkin(theme, data, view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lyric_desk_select) {
            FloatWindowManager manager;
            boolean enabled;
            // An unselected toggle means the user is turning the desktop lyric on, which needs the
            // overlay permission first.
            if (!view.isSelected()) {
                if (!FloatWindowPermission.hasPermission(getContext())) {
                    // The request returns without changing anything; onResume's check with the
                    // same code 15 turns the desktop lyric on once permission is granted.
                    FloatWindowPermission.requestPermission(activity, ((BMusicActivity) activity).getString(R.string.float_window_permission_tip), 15);
                    return;
                }
                manager = FloatWindowManager.getInstance();
                enabled = true;
            } else {
                manager = FloatWindowManager.getInstance();
                enabled = false;
            }
            // onClick does not change the toggle's selected state itself; it is updated only when
            // FloatWindowManager calls updateDeskSelect.
            manager.setShowDeskLrc(enabled);
        } else {
            app.dialog.BaseDialogFragment dialog;
            if (view.getId() == R.id.lyric_adjust_settings) {
                // This dialog is dismissed before the next one is shown, so the two are never open
                // together; getHostFragmentManager supplies the manager for the new one.
                dismiss();
                dialog = LyricAdjustDialog.newInstance();
            } else if (view.getId() == R.id.lyric_feedback) {
                dismiss();
                dialog = LyricFeedbackDialog.newInstance();
            } else {
                return;
            }
            dialog.show(getHostFragmentManager(), null);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so FloatWindowManager keeps no reference to a
        // destroyed dialog.
        FloatWindowManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the permission screen opened in onClick.
        FloatWindowPermission.checkPermission(activity, 15, new PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    FloatWindowManager.getInstance().setShowDeskLrc(true);
                }
            }
        });
    }

    @Override
    public void onFloatWindowStatusChanged(boolean open) {
    }

    @Override
    public void updateDeskSelect(boolean isSelected) {
        // Null before onCreateContentView, so a callback arriving early does nothing.
        if (deskSelectView != null) {
            ViewUtil.setSelected(deskSelectView, isSelected);
        }
    }
}
