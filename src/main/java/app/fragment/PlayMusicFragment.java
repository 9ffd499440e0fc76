/*
 * Renders the now-playing page: title, artist, favorite toggle, rotating album art and an effect
 * view that draws visualizer data. It is built on the assumption that its host is a
 * `MusicPlayActivity`, which supplies the playback host and is told when the view is ready. Each
 * `onMusicChanged` fills the text and loads artwork through a Glide view target, which either
 * paints the bitmap and its color into the effect view or falls back to a default circle. The
 * effect mode comes from `AppPreferences`, is cycled by tapping the art, and is re-read in
 * `onResume`, where the fragment also registers with `VisualizerManager`; `onPause` and
 * `onDestroyView` unregister it.
 */
package app.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.music.util.AppPreferences;
import visualizer.VisualizerManager;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityAlbumSave;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.RotationalView;
import com.prisario.music.view.effect.EffectView;
import selector.ButtonGroupSelector;
import theme.ColorTheme;
import util.DrawableUtil;
import util.ObjectUtils;
import util.ViewUtil;
import artwork.ArtworkResult;
import app.image.transform.MusicImageLoader;
import playback.control.AudioController;
import ui.dialogs.BaseMusicFragment;
import data.BackgroundTask;
import data.MusicLibrary;

import media.video.music.musicplayer.R;

public class PlayMusicFragment extends BaseMusicFragment implements View.OnClickListener, VisualizerManager.VisualizerListener {

    private TextView titleView;
    private TextView artistView;
    private ImageView favoriteButton;
    private RotationalView rotationalView;
    private EffectView effectView;
    private ButtonGroupSelector playbackHost;
    private Music currentMusic;
    /**
     * Holds -1 when effects are off; otherwise it holds the stored effect type, which `onClick`
     * cycles from 0 to 6.
     */
    private int effectMode;
    private boolean autoRotate;

    public static PlayMusicFragment newInstance() {
        PlayMusicFragment fragment = new PlayMusicFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_music_item_1;
    }

    @Override
    protected void initView(View contentView, LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        playbackHost = ((MusicPlayActivity) activity).getPlaybackHost();
        titleView = contentView.findViewById(R.id.music_play_title);
        artistView = contentView.findViewById(R.id.music_play_artist);
        favoriteButton = contentView.findViewById(R.id.music_play_favorite);
        favoriteButton.setOnClickListener(this);
        artistView.setOnClickListener(this);
        rotationalView = contentView.findViewById(R.id.music_play_pager_item_image);
        effectView = contentView.findViewById(R.id.effectView);
        rotationalView.setShowShadow(true);
        rotationalView.setOnClickListener(this);
        rotationalView.setOnLongClickListener(this::onAlbumLongClick);

        // A one-time setup step: the enabled flag is first derived from whether a type other than
        // -1 is stored, and a marker is then saved so this is not done again.
        if (!AppPreferences.getInstance().isSetEffectEnable()) {
            AppPreferences.getInstance().setEffectEnable(AppPreferences.getInstance().getEffectType() != -1);
            AppPreferences.getInstance().setSetEffectEnable(true);
        }
        // For example, effects enabled with a stored type of 3 gives 3, while effects disabled
        // gives -1 whatever type is stored.
        effectMode = AppPreferences.getInstance().isEffectEnable() ? AppPreferences.getInstance().getEffectType() : -1;
        autoRotate = AppPreferences.getInstance().getBoolean("album_auto_rotate", true);
        rotationalView.setEffectMode(effectMode != -1);
        rotationalView.setImageDrawable(effectMode != -1 ? R.drawable.th_music_large_circle2 : R.drawable.th_music_large_circle_light);
        effectView.setEnabledDefaultColor(true);
        effectView.setEffectDrawable(effectMode);
        ((MusicPlayActivity) activity).notifyFragmentReady();
    }

    private boolean onAlbumLongClick(View view) {
        // Long-pressing the art opens the save screen only when the loader reports a valid loaded
        // image; otherwise the press is not consumed.
        if (MusicImageLoader.isValid(rotationalView)) {
            ActivityAlbumSave.launch(activity, rotationalView, currentMusic);
            return true;
        }
        return false;
    }

    @Override
    public void onMusicChanged(final Music music) {
        // The rotation animator is reset only when a different song arrives, so a repeated call
        // for the same song keeps the disc turning where it was.
        final boolean sameMusic = ObjectUtils.isEqual(currentMusic, music);
        currentMusic = music;
        titleView.setText(music.getTitle());
        artistView.setText(music.getArtist());
        favoriteButton.setSelected(music.isFavorite());
        if (!sameMusic) {
            rotationalView.resetAnimator();
        }
        MusicImageLoader.loadArtwork(activity, music, new com.bumptech.glide.request.target.ViewTarget<RotationalView, ArtworkResult>(rotationalView) {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // A cleared load restores the placeholder circle that matches the current effect
                // mode and switches the effect view back to its default color.
                rotationalView.setImageDrawable(effectMode != -1 ? R.drawable.th_music_large_circle2 : R.drawable.th_music_large_circle_light);
                effectView.setEnabledDefaultColor(true);
                effectView.setEffectDrawable(effectMode);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // An error shows the same default circle and effect colors as onLoadCleared.
                onLoadCleared(null);
            }

            @Override
            public void onResourceReady(@NonNull ArtworkResult artworkResult, @Nullable com.bumptech.glide.request.transition.Transition<? super ArtworkResult> transition) {
                // The artwork's extracted color replaces the effect view's default color.
                rotationalView.setImageDrawable(new BitmapDrawable(artworkResult.getBitmap()));
                effectView.setEnabledDefaultColor(false);
                effectView.setEffectDrawable(effectMode);
                effectView.setColor(artworkResult.getColor());
            }
        });
    }

    /**
     * Runs on a `BackgroundTask` started by the artist click; the set lookup happens there, and
     * the activity is started back on the UI thread.
     */
    private void openArtistAlbums(Music music) {
        // -4 selects the artist set
        MusicSet artistSet = MusicLibrary.getInstance().getMusicSet(-4, music.getArtist());
        activity.runOnUiThread(() -> openAlbumMusic(artistSet));
    }

    private void openAlbumMusic(MusicSet set) {
        ActivityAlbumMusic.start(activity, set, false);
    }

    public void onSeekEnabled(boolean enabled) {

    }

    @Override
    public void onPlayingChanged(boolean flag) {
        // The disc rotates only when the "album_auto_rotate" preference is on and music is
        // playing.
        rotationalView.setRotateEnabled(autoRotate && flag);
        effectView.setPlayState(flag);
    }

    @Override
    public boolean applySkin(ColorTheme colorTheme, Object key, View view) {
        // Other keys return false without reaching the base class.
        if ("selectImage".equals(key)) {
            ViewUtil.setBackground(view, DrawableUtil.createStateDrawable(0, colorTheme.getPrimaryColor()));
            return true;
        }
        return false;
    }

    @Override
    public void onVisualizerReset(byte[] bytes) {

    }

    public void refreshEffectMode() {
        // Picks up effect settings changed while the fragment was away and touches the views only
        // if the mode differs from the cached one.
        int newEffectMode = AppPreferences.getInstance().isEffectEnable() ? AppPreferences.getInstance().getEffectType() : -1;
        if (newEffectMode != effectMode) {
            effectMode = newEffectMode;
            effectView.setEffectDrawable(effectMode);
            rotationalView.setEffectMode(effectMode != -1);
        }
    }

    @Override
    public void onVisualizerData(byte[] data) {
        effectView.setVisualizerData(data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.music_play_favorite) {
            AudioController.getInstance().toggleFavorite(currentMusic);
        } else if (id == R.id.music_play_artist) {
            Music music = currentMusic;
            if (music != null && music.hasArtist()) {
                // The song is captured before the background task starts, so a later change to
                // `currentMusic` does not change which artist is opened.
                BackgroundTask.execute(() -> openArtistAlbums(music));
            }
        } else if (v.getId() == R.id.music_play_pager_item_image) {
            // cycle through the effects, -1 meaning none
            effectMode++;
            // Wraps the cycle: at 6 the increment gives 7, which becomes -1 (off); from -1 the
            // next tap gives 0.
            if (effectMode > 6) {
                effectMode = -1;
            }
            AppPreferences.getInstance().setEffectType(effectMode);
            effectView.setEffectDrawable(effectMode);
            rotationalView.setEffectMode(effectMode != -1);
            // The type is saved even when it is -1, and the enabled flag is derived from it, so
            // `refreshEffectMode` reads the same mode back.
            AppPreferences.getInstance().setEffectEnable(effectMode != -1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering happens in both `onPause` and `onDestroyView`, and registering happens
        // only in `onResume`, so visualizer data arrives only while the fragment is resumed.
        VisualizerManager.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        VisualizerManager.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resyncs position, play state and effect mode, since any of these may have changed while
        // the fragment was paused.
        onPositionChanged(AudioController.getInstance().getPosition());
        onPlayingChanged(AudioController.getInstance().isPlaying());
        VisualizerManager.register(this);
        refreshEffectMode();
    }
}
