/*
 * Shows a bottom menu of actions for one track, headed by the track's cover, title, artist and
 * duration, with favorite and share buttons. newInstance puts the track in the arguments, and
 * readArguments stores it in the music field that every menu action and the header read.
 * createMenuItems fixes the item order. onMenuItemClick closes the menu, then either acts at once
 * or builds a follow-up dialog and shows it through the activity's fragment manager. The album and
 * artist actions look up the set in a BackgroundTask job and go back to the UI thread to start the
 * album screen.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ui.dialogs.BaseDialog;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import util.ClickGuard;
import util.MusicTextFormatter;
import util.ToastUtil;

import theme.ThemeManager;

import app.image.transform.MusicImageLoader;
import app.music.util.MainActivityIntents;
import app.music.util.PulseAnimator;

import playback.control.AudioController;

import operation.ArgumentBuilder;

import ui.dialogs.BottomMenuDialog;
import ui.dialogs.BottomMenuItems;

import data.BackgroundTask;
import data.MusicLibrary;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

public class MusicActionDialog extends BottomMenuDialog {
    /**
     * Null until readArguments runs; the menu actions and the header holder all act on this one
     * track.
     */
    private Music music;

    /**
     * The track travels in the arguments under "music", the key readArguments reads.
     */
    public static MusicActionDialog newInstance(Music music) {
        MusicActionDialog dialog = new MusicActionDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * openAlbum and openArtist both start ActivityAlbumMusic with the same false flag; only the
     * set passed in differs.
     */
    private void openAlbum(MusicSet musicSet) {
        ActivityAlbumMusic.start(activity, musicSet, false);
    }

    /**
     * Fetches the set for the track's album using id -5 and copies the track's artist onto it;
     * onMenuItemClick runs this as a BackgroundTask job.
     */
    private void loadAlbumThenOpen() {
        MusicSet albumSet = MusicLibrary.getInstance()
                .getMusicSet(-5, music.getAlbum());
        albumSet.setArtist(music.getArtist());
        // The lookup above happens inside the background job, so runOnUiThread hands the activity
        // launch back to the UI thread.
        activity.runOnUiThread(() -> openAlbum(albumSet));
    }

    private void openArtist(MusicSet artistSet) {
        ActivityAlbumMusic.start(activity, artistSet, false);
    }

    /**
     * Works like loadAlbumThenOpen but looks up by artist name with -4, and copies no extra field
     * onto the set.
     */
    private void loadArtistThenOpen() {
        MusicSet artistSet = MusicLibrary.getInstance()
                .getMusicSet(-4, music.getArtist());
        activity.runOnUiThread(() -> openArtist(artistSet));
    }

    @Override
    protected List<BottomMenuItems.MenuItem2> createMenuItems() {
        ArrayList<BottomMenuItems.MenuItem2> items = new ArrayList<>();
        items.add(BottomMenuDialog.MenuItem2.create(R.string.add_to_list, R.drawable.vector_menu_item_add_to_playlist));
        items.add(BottomMenuDialog.MenuItem2.create(R.string.go_to_album, R.drawable.vector_menu_item_album));
        items.add(BottomMenuDialog.MenuItem2.createWithDivider(R.string.go_to_artist, R.drawable.vector_menu_item_artist, true));
        items.add(BottomMenuDialog.MenuItem2.create(R.string.dlg_ringtone, R.drawable.vector_menu_item_ringtone));
        items.add(BottomMenuDialog.MenuItem2.create(R.string.change_cover, R.drawable.vector_menu_item_artwork));
        items.add(BottomMenuDialog.MenuItem2.createWithDivider(R.string.edit_tags, R.drawable.vector_menu_item_edit_tags, true));
        items.add(BottomMenuDialog.MenuItem2.create(R.string.details, R.drawable.vector_menu_item_details));
        items.add(BottomMenuDialog.MenuItem2.create(R.string.remove_from_queue_2, R.drawable.vector_menu_item_remove));
        items.add(BottomMenuDialog.MenuItem2.create(R.string.delete_from_device, R.drawable.vector_menu_item_delete));
        return items;
    }

    @Override
    protected void onMenuItemClick(BottomMenuItems.MenuItem2 item) {
        // The menu closes before any action runs, so a follow-up dialog, activity or background
        // job appears without it.
        dismiss();
        BaseDialog dialogFragment;

        // Cases that return carry out their action themselves. Cases that break leave
        // dialogFragment set for the single show call at the end. default returns, so show is
        // never reached without a chosen dialog.
        switch (item.getTitleId()) {
            case R.string.add_to_list:
                // ClickGuard gates only this action; when it returns false the tap is dropped and
                // nothing opens.
                if (ClickGuard.isAllowed()) {
                    ActivityPlaylistSelect.startWithMusic(activity, music);
                }
                return;
            case R.string.change_cover:
                dialogFragment = ArtworkDialog.newInstance(ArtworkRequest.fromMusic(music));
                break;
            case R.string.delete_from_device:
                // The delete and ringtone cases both build a BaseDialogFragment that carries the
                // track in an ArgumentBuilder; they differ only in the code passed (1 here, 6 for
                // ringtone).
                dialogFragment = BaseDialogFragment.newInstance(1, new ArgumentBuilder().setMusic(music));
                break;
            case R.string.details:
                dialogFragment = MusicDetailDialog.newInstance(music, activity.getString(R.string.details));
                break;
            case R.string.dlg_ringtone:
                dialogFragment = BaseDialogFragment.newInstance(6, new ArgumentBuilder().setMusic(music));
                break;
            case R.string.edit_tags:
                ActivityEditTags.start(activity, music);
                return;
            case R.string.go_to_album:
                // The library lookup stays off this call; loadAlbumThenOpen opens the album screen
                // once it has the set.
                BackgroundTask.execute(this::loadAlbumThenOpen);
                return;
            case R.string.go_to_artist:
                BackgroundTask.execute(this::loadArtistThenOpen);
                return;
            case R.string.remove_from_queue_2:
                // Removes the track from the player's queue at once; no dialog is shown for this
                // action.
                AudioController.getInstance()
                        .removeMusic(music);
                return;
            default:
                return;
        }
        // Reached only from the cases that break; the tag is null, so the shown dialog has no tag
        // to find it by.
        dialogFragment.show(activity.getSupportFragmentManager(), null);
    }

    @Override
    public void readArguments(Bundle bundle) {
        // Reads the same key newInstance writes; the cast expects the parcelable stored there to
        // be a Music.
        music = (Music) bundle.getParcelable("music");
    }

    @Override
    protected BaseHolder createFooterHolder(LayoutInflater inflater, ViewGroup parent) {
        // No footer is built, and hasFooter returns false to match.
        return null;
    }

    @Override
    protected BaseHolder createHeaderHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflated without attaching to parent, so the hosting list attaches the header view
        // itself.
        return new MusicInfoHolder(inflater.inflate(R.layout.dialog_bottom_music_title, parent, false));
    }

    @Override
    protected boolean hasFooter() {
        return false;
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    /**
     * Inner class, so it reaches the dialog's music and activity; it binds the track in bindEmpty
     * and wires the favorite and share buttons.
     */
    private class MusicInfoHolder extends BaseHolder {
        private final TextView durationText;
        private final TextView extraText;
        private final ImageView artwork;
        private final TextView mainText;
        private final ImageView favoriteButton;

        public MusicInfoHolder(View view) {
            super(view);
            artwork = view.findViewById(R.id.bottom_image);
            mainText = view.findViewById(R.id.bottom_main_text);
            extraText = view.findViewById(R.id.bottom_extra_text);
            favoriteButton = view.findViewById(R.id.bottom_music_favorite);
            // The listeners read the dialog's music field when clicked, so they act on the track
            // that readArguments stored.
            favoriteButton.setOnClickListener(v -> onFavoriteClick(v));
            durationText = view.findViewById(R.id.bottom_duration_text);
            ImageView shareButton = view.findViewById(R.id.bottom_music_share);
            // The share button is made visible here, whatever visibility the layout sets.
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(v -> onShareClick(v));
            // The theme is applied to the whole header view after all child views are found and
            // listeners set.
            ThemeManager.getInstance().applyTheme(view, MusicActionDialog.this);
        }

        /**
         * The icon pulses and its selected state updates only when toggleFavorite returns true.
         * The state is read back from music.isFavorite() instead of being flipped locally, so it
         * matches the track's flag after the toggle.
         */
        private void onFavoriteClick(View view) {
            if (AudioController.getInstance()
                    .toggleFavorite(music)) {
                PulseAnimator.getInstance()
                        .pulse(view);
                view.setSelected(music.isFavorite());
            }
        }

        private void onShareClick(View view) {
            // This checks the player's queue count, not this track: when the queue is empty a
            // toast is shown and nothing is shared.
            if (AudioController.getInstance()
                    .getQueueCount() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
            } else {
                MainActivityIntents.shareMusic(activity, music);
            }
        }

        @Override
        public void bindEmpty() {
            super.bindEmpty();
            // The formatted duration gets a " | " separator in front of it.
            durationText.setText(" | " + MusicTextFormatter.formatDuration(music.getDuration()));
            MusicImageLoader.loadCover(artwork, music, 9);
            mainText.setText(music.getTitle());
            extraText.setText(music.getArtist());
            // Sets the favorite state on bind; after that, onFavoriteClick keeps it current.
            favoriteButton.setSelected(music.isFavorite());
        }
    }
}
