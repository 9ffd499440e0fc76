package ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentActivity;

import app.dialog.BaseDialogFragment;

import com.prisario.music.entity.Music;

import data.BackgroundTask;

import playback.control.AudioController;

import state.PlayStateHelper;

import theme.ColorTheme;
import theme.NativeAdListener;
import theme.ThemeManager;

/**
 * Centered dialog with its host activity at hand, hearing the player's changes: the content comes from onCreateContentView and
 * its tagged views are themed through applySkin, the window gets the size, dim and background the subclass asks for, and loadAsync runs
 * loadInBackground on a worker and hands the result to onDataLoaded on the UI thread.
 */
public abstract class BaseDialog<T extends FragmentActivity> extends BaseDialogFragment implements NativeAdListener, MusicListener {

    public T activity;

    public Context context;

    /** Whether the screen is in landscape; updateSquare hears each change. */
    protected boolean landscape;

    private final PlayStateHelper.Listener playStateListener = this::onPlayStateChanged;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (T) getActivity();
        this.context = context;
        this.landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateSquare(landscape);
    }

    /** Lets a dialog resize its square parts for the orientation. */
    protected void updateSquare(boolean landscape) {
    }

    /** Called while the dialog is shown when playback starts or stops. */
    public void onPlayStateChanged(boolean playing) {
    }

    @Override
    public void onStop() {
        PlayStateHelper.removeListener(playStateListener);
        super.onStop();
    }

    /** Hears the player's changes (MusicListener) while the dialog exists. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioController.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        AudioController.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void applyTheme(ColorTheme colorTheme) {
    }

    @Override
    public void onDataChanged(Object obj) {
    }

    @Override
    public void onPlayingChanged(boolean playing) {
    }

    @Override
    public void onPositionChanged(int position) {
    }

    @Override
    public void onMusicChanged(Music music) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog instanceof AppCompatDialog) {
            ((AppCompatDialog) dialog).supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Themes the tagged views of the content through applySkin. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThemeManager.getInstance().applyTheme(view, this);
    }

    @Override
    public boolean applySkin(ColorTheme theme, Object tag, View view) {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        PlayStateHelper.addListener(playStateListener);
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            setupWindow(dialog.getWindow(), getResources().getConfiguration());
        }
    }

    /** Gives the window its background, size, dim and soft input mode. */
    protected void setupWindow(Window window, Configuration configuration) {
        window.setBackgroundDrawable(getBackgroundDrawable());
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getDialogWidth(configuration);
        params.height = isFullScreen() ? ViewGroup.LayoutParams.MATCH_PARENT : getDialogHeight(configuration);
        params.dimAmount = getDimAmount();
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (getDialogType() != 0) {
            window.setSoftInputMode(getDialogType());
        }
    }

    /** The window's soft input mode, 0 for the default. */
    protected int getDialogType() {
        return 0;
    }

    protected int getDialogWidth(Configuration configuration) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        return (int) (Math.min(width, height) * 0.85f);
    }

    protected int getDialogHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected float getDimAmount() {
        return 0.3f;
    }

    public int getBackgroundColor() {
        return Color.WHITE;
    }

    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(getBackgroundColor());
    }

    /** While on, the views above the touched one leave it the gesture (a scroll inside the dialog). */
    protected void setInterceptTouch(boolean intercept) {
        View content = getView();
        if (content != null && content.getParent() != null) {
            content.getParent().requestDisallowInterceptTouchEvent(intercept);
        }
    }

    /** Loads with no argument. */
    protected void loadData() {
        loadAsync(null);
    }

    protected void loadAsync(final Object arg) {
        BackgroundTask.execute(() -> {
            final Object result = loadInBackground(arg);
            FragmentActivity host = activity;
            if (host != null) {
                host.runOnUiThread(() -> {
                    if (isAdded()) {
                        onDataLoaded(arg, result);
                    }
                });
            }
        });
    }

    protected Object loadInBackground(Object arg) {
        return null;
    }

    protected void onDataLoaded(Object arg, Object result) {
    }
}
