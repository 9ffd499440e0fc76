/*
 * Lets the user pick a sleep-timer length from fixed rows (off, 10, 20, 30, 60, 90 minutes) or a
 * custom time, and choose what happens when it fires. The selection lives in sleepMinutes and is
 * only drawn by updateSelection while the screen is open. SleepTimer is started only in
 * onBackPressed, and only when the value differs from initialMinutes and is not negative. initView
 * seeds both fields from the timer's remaining minutes and registers as its listener, and
 * onDestroy unregisters. Changing the after-timer operation stops the running timer and sets
 * ignoreNextCallback to drop the next listener call.
 */
package com.prisario.music.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.music.util.AppPreferences;
import app.music.util.ThemeConfigFactory;

import dialog.DialogHaptics;
import dialog.ListDialogs;
import dialog.ListDialogs.ListDialogBuilder;

import app.dialog.TimePickerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import media.video.music.musicplayer.R;

import playback.control.AudioController;
import playback.control.SleepTimer;

import theme.ColorTheme;

import timer.SleepCallback;

import util.ClickGuard;
import util.DensityUtil;
import util.DrawableUtil;
import util.EditTextHelper;
import util.StatusBarUtil;
import util.ViewUtil;

public class ActivitySleep extends BaseActivity
        implements View.OnClickListener, SleepTimer.SleepTimerListener {

    /**
     * Check marks, one per fixed row plus the custom row; clearSelection followed by one branch of
     * updateSelection leaves exactly one of them selected.
     */
    private ImageView closeCheck;
    private ImageView item10Check;
    private ImageView item20Check;
    private ImageView item30Check;
    private ImageView item60Check;
    private ImageView item90Check;
    private ImageView customCheck;

    /**
     * Holds the formatted custom duration and is visible only while the custom row is selected.
     */
    private TextView sleepCustomText;
    /**
     * operationText names the after-timer action, and operationCheckBox mirrors the
     * timer-after-play preference.
     */
    private TextView operationText;
    private ImageView operationCheckBox;

    /**
     * initialMinutes is the remaining time when the screen opened, or 0 once this screen stops the
     * timer. onBackPressed compares against
     * it to see if the user changed anything.
     */
    private int initialMinutes;
    /**
     * Currently highlighted length in minutes: 0 for off, a row value, any other positive value
     * for custom, or -1 after the timer reports state 2, which also keeps onBackPressed from
     * starting a timer.
     */
    private int sleepMinutes;

    /**
     * When true, the next onSleepTimerChanged call is dropped whatever its state, and the flag is
     * cleared.
     */
    private boolean ignoreNextCallback;

    /**
     * Resets every row to unselected and hides the custom text, so updateSelection can then mark a
     * single row.
     */
    private void clearSelection() {
        closeCheck.setSelected(false);
        item10Check.setSelected(false);
        item20Check.setSelected(false);
        item30Check.setSelected(false);
        item60Check.setSelected(false);
        item90Check.setSelected(false);
        customCheck.setSelected(false);
        sleepCustomText.setVisibility(View.INVISIBLE);
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Maps sleepMinutes to one highlighted row; any positive value other than 10, 20, 30, 60 or 90
     * goes to the custom row with a spelled-out duration.
     */
    private void updateSelection() {
        clearSelection();

        // Zero and negative values, including the -1 set in onSleepTimerChanged, all show as the
        // "close" row.
        if (sleepMinutes <= 0) closeCheck.setSelected(true);
        else if (sleepMinutes == 10) item10Check.setSelected(true);
        else if (sleepMinutes == 20) item20Check.setSelected(true);
        else if (sleepMinutes == 30) item30Check.setSelected(true);
        else if (sleepMinutes == 60) item60Check.setSelected(true);
        else if (sleepMinutes == 90) item90Check.setSelected(true);
        else {
            customCheck.setSelected(true);
            sleepCustomText.setVisibility(View.VISIBLE);

            // Example: 75 gives hours 1 and minutes 15, built as "1 " + hour string + " 15 " +
            // mins string; 120 gives "2 " + hours string with no trailing space, because minutes
            // is 0.
            int hours = sleepMinutes / 60;
            int minutes = sleepMinutes % 60;
            StringBuilder sb = new StringBuilder();
            if (hours > 0) {
                sb.append(hours).append(" ")
                        .append(getString(hours == 1 ? R.string.hour : R.string.hours));
                if (minutes > 0) sb.append(" ");
            }
            if (minutes > 0)
                sb.append(minutes)
                        .append(" ")
                        .append(getString(minutes == 1 ? R.string.min : R.string.mins));
            sleepCustomText.setText(sb.toString());
        }
    }

    /**
     * Preference value 0 shows the stop-playing text; every other value shows the exit-player
     * text.
     */
    private void updateOperationText() {
        operationText.setText(
                AppPreferences.getInstance().getAfterTimerOperation() == 0
                        ? R.string.sleep_stop_playing
                        : R.string.sleep_exit_player);
    }

    /**
     * Item positions 0 and 1 are saved directly as the after-timer operation, the same values
     * updateOperationText reads.
     */
    private void showStopModeDialog() {
        List<String> items = new ArrayList<>(2);
        items.add(getString(R.string.sleep_stop_playing));
        items.add(getString(R.string.sleep_exit_player));

        ListDialogBuilder builder = ThemeConfigFactory.createDefaultConfig(this);
        builder.items = items;
        builder.checkedIndex = AppPreferences.getInstance().getAfterTimerOperation();
        builder.onItemClickListener =
                (parent, view, position, id) -> {
                    DialogHaptics.performHaptic();
                    AppPreferences.getInstance().setAfterTimerOperation(position);
                    updateOperationText();
                    // The flag is set before stop so a listener call made during stop is already
                    // swallowed. Zeroing initialMinutes makes onBackPressed treat any positive
                    // selection as new: with a 30-minute timer, changing the operation stops it,
                    // and the back press sees 30 != 0 and starts 30 minutes again.
                    ignoreNextCallback = true;
                    SleepTimer.getInstance().stop();
                    initialMinutes = 0;
                };
        ListDialogs.show(this, builder);
    }

    /**
     * Ignores every state but 2, which resets the selection to -1 and shows the off row.
     */
    @Override
    public void onSleepTimerChanged(int state, long time) {
        if (ignoreNextCallback) {
            ignoreNextCallback = false;
            return;
        }
        if (state == 2) {
            sleepMinutes = -1;
            updateSelection();
        }
    }

    /**
     * Replaces the selection and refreshes the rows; like a row click, it reaches SleepTimer only
     * through onBackPressed.
     */
    public void setSleepMinutes(int minutes) {
        sleepMinutes = minutes;
        updateSelection();
    }

    /**
     * Handles the two skin keys this layout uses and passes every other key to BaseActivity.
     */
    @Override
    public boolean applySkin(ColorTheme theme, Object type, View view) {
        if ("sleepContent".equals(type)) {
            ViewUtil.setBackground(
                    view,
                    DrawableUtil.createRoundRect(
                            DensityUtil.dp2px(this, 4.0F), 0x0dffffff));
            return true;
        } else if ("sleepEditText".equals(type)) {
            EditTextHelper.applyColors((EditText) view, Color.WHITE, theme.getColor());
            return true;
        }
        return super.applySkin(theme, type, view);
    }

    /**
     * Starts the timer only for a changed, non-negative value, so leaving the screen unchanged
     * keeps the running countdown and -1 never starts one. Picking the off row gives 0, which
     * differs from a running timer's minutes and is passed to start.
     */
    @Override
    public void onBackPressed() {
        if (sleepMinutes != initialMinutes && sleepMinutes >= 0)
            SleepTimer.getInstance()
                    .start(this, sleepMinutes, TimeUnit.MINUTES, new SleepCallback());
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // ClickGuard throttles repeated taps. The picker opens at the current selection split
            // into hours and minutes: 75 gives 1 and 15, and -1 is clamped to 0 and 0.
            case R.id.sleep_item_custom -> {
                if (ClickGuard.isAllowed())
                    TimePickerDialog.newInstance(
                                    Math.max(sleepMinutes, 0) / 60, Math.max(sleepMinutes, 0) % 60)
                            .show(getSupportFragmentManager(), null);
                return;
            }
            case R.id.sleep_item_operation_1 -> {
                showStopModeDialog();
                return;
            }
            // Toggles the timer-after-play preference from the checkbox's current state; turning
            // it off also cancels through AudioController.
            case R.id.sleep_item_operation_2 -> {
                boolean playAfterSleep = !operationCheckBox.isSelected();
                operationCheckBox.setSelected(playAfterSleep);
                AppPreferences.getInstance().setTimerAfterPlay(playAfterSleep);
                if (!playAfterSleep) AudioController.getInstance().cancelSleepTimer();
                return;
            }
            // Fixed rows only set sleepMinutes and fall through to updateSelection; unknown ids
            // return without touching it.
            case R.id.sleep_item_close -> sleepMinutes = 0;
            case R.id.sleep_item_10 -> sleepMinutes = 10;
            case R.id.sleep_item_20 -> sleepMinutes = 20;
            case R.id.sleep_item_30 -> sleepMinutes = 30;
            case R.id.sleep_item_60 -> sleepMinutes = 60;
            case R.id.sleep_item_90 -> sleepMinutes = 90;
            default -> {
                return;
            }
        }
        updateSelection();
    }

    /**
     * Removes the listener added at the end of initView, so SleepTimer stops calling back into
     * this activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        SleepTimer.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Both fields start equal, so onBackPressed starts nothing unless the selection changes.
        initialMinutes = sleepMinutes = SleepTimer.getInstance().getRemainingMinutes();

        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(this::onNavigationClick);

        // The view parameter is reused as a scratch variable for each row container, and the row's
        // check mark is looked up inside that container.
        view = findViewById(R.id.sleep_item_close);
        closeCheck = view.findViewById(R.id.sleep_item_close_check);
        view.setOnClickListener(this);

        view = findViewById(R.id.sleep_item_10);
        item10Check = view.findViewById(R.id.sleep_item_10_check);
        view.setOnClickListener(this);

        view = findViewById(R.id.sleep_item_20);
        item20Check = view.findViewById(R.id.sleep_item_20_check);
        view.setOnClickListener(this);

        view = findViewById(R.id.sleep_item_30);
        item30Check = view.findViewById(R.id.sleep_item_30_check);
        view.setOnClickListener(this);

        view = findViewById(R.id.sleep_item_60);
        item60Check = view.findViewById(R.id.sleep_item_60_check);
        view.setOnClickListener(this);

        view = findViewById(R.id.sleep_item_90);
        item90Check = view.findViewById(R.id.sleep_item_90_check);
        view.setOnClickListener(this);

        view = findViewById(R.id.sleep_item_custom);
        customCheck = view.findViewById(R.id.sleep_item_custom_check);
        view.setOnClickListener(this);
        sleepCustomText = findViewById(R.id.sleep_item_custom_text_2);

        // Runs only after every check view and sleepCustomText are bound, because updateSelection
        // touches all of them.
        updateSelection();

        findViewById(R.id.sleep_item_operation_1).setOnClickListener(this);
        findViewById(R.id.sleep_item_operation_2).setOnClickListener(this);
        operationText = findViewById(R.id.sleep_item_operation_text);
        operationCheckBox = findViewById(com.google.android.material.R.id.checkbox);

        updateOperationText();

        operationCheckBox.setSelected(AppPreferences.getInstance().isTimerAfterPlay());
        // Registered last, once every view the callback updates exists.
        SleepTimer.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep;
    }
}
