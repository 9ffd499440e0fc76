/*
 * Base fragment for music screens that keeps its view in step with the shared AudioController and
 * ThemeManager. When the view is created, it pushes in the current track and theme, registers
 * itself as a playback listener and, after a view post, notifies the hosting activity.
 * onDestroyView unregisters it, so the registration lasts only as long as the view. The hidden
 * flag is saved with the instance state and applied again on restore, and the empty MusicListener
 * callbacks let subclasses override only the ones they need.
 */
package ui.dialogs;

import android.os.Bundle;
import android.view.View;

import base.BaseFragment;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.index.RecyclerLocationView;

import theme.ColorTheme;
import theme.NativeAdListener;
import theme.ThemeManager;

import playback.control.AudioController;

public abstract class BaseMusicFragment extends BaseFragment<BaseActivity> implements MusicListener, NativeAdListener {

    @Override
    public void applyTheme(ColorTheme colorTheme) {
        // rootView is absent before the view is created or after it is destroyed, so a theme
        // change at those times is ignored.
        if (this.rootView != null) {
            ThemeManager.getInstance().applyTheme(this.rootView, colorTheme, this);
        }
    }

    public void hideLocationView(RecyclerLocationView recyclerLocationView) {
        if (recyclerLocationView != null) {
            recyclerLocationView.setAllowShown(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Matches the addListener in onViewCreated, so the controller stops calling into a
        // fragment whose view is gone.
        AudioController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    public void onContentCreated(View view) {
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved so that onViewStateRestored can hide again a fragment that was hidden when the
        // state was saved.
        bundle.putBoolean("KEY_HIDDEN", isHidden());
    }

    @Override
    public boolean applySkin(ColorTheme colorTheme, Object obj, View view) {
        return false;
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
    public void onViewCreated(View view, Bundle bundle) {
        // The current track and theme are applied directly before registering, so the view starts
        // in sync without waiting for the next callback.
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
        AudioController.getInstance().addListener(this);
        // Posting defers the activity callback until after the current pass on the view's message
        // queue, once the view is attached.
        view.post(new Runnable() {
            @Override
            public final void run() {
                BaseMusicFragment.this.activity.onFragmentViewCreated();
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);
        if (bundle != null && bundle.getBoolean("KEY_HIDDEN", false)) {
            // commitAllowingStateLoss lets the hide go through even if the fragment manager's
            // state has already been saved.
            getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }
}
