/*
 * Sets up the main player's control bar from MainControlFragment with previous, next and
 * play/pause icons, a favourite button on the right and a queue button on the left. onMusicUpdated
 * keeps the favourite state and the album cover in step with the track in the base class's music
 * field.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;

import app.image.transform.MusicImageLoader;
import app.music.util.PulseAnimator;
import com.prisario.music.activity.ActivityMusicQueue;
import com.prisario.music.entity.Music;

import media.video.music.musicplayer.R;

import playback.control.AudioController;

public class PlayControlsFragment extends MainControlFragment {

    public static PlayControlsFragment newInstance() {
        // The arguments bundle is empty but is set anyway.
        PlayControlsFragment fragment = new PlayControlsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onFavoriteClick(View v) {
        // toggleFavorite returns the new state, and the pulse plays only when the track becomes a
        // favourite.
        boolean selected = AudioController.getInstance().toggleFavorite(music);
        if (selected) {
            PulseAnimator.getInstance().pulse(v);
        }
    }

    private void onQueueClick(View v) {
        ActivityMusicQueue.start(activity);
    }

    @Override
    protected void onMusicUpdated(Music music) {
        // The favourite selector icon follows the track's stored flag.
        rightView.setSelected(music.isFavorite());
        MusicImageLoader.loadCover(albumView, music, 0);
    }

    @Override
    protected void initExtraViews() {
        previousView.setImageResource(R.drawable.vector_main_play_previous);
        nextView.setImageResource(R.drawable.vector_main_play_next);
        playPauseView.setImageResource(R.drawable.vector_main_play_pause_selector);
        rightView.setTag("favoriteIcon");
        rightView.setImageResource(R.drawable.vector_bottom_favorite_selector);
        rightView.setOnClickListener(this::onFavoriteClick);
        leftView.setImageResource(R.drawable.vector_queue_list);
        leftView.setOnClickListener(this::onQueueClick);
    }
}
