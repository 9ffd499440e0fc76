/*
 * Shows a bottom-sheet menu of actions for one song, opened from a particular music set.
 * newInstance packs the song and the set into the fragment arguments, and readArguments unpacks
 * them into fields. createMenuItems and the header holder read those fields, so both depend on the
 * arguments having been read first. A click closes the sheet, then either acts at once (queueing
 * or starting an activity) or opens a further dialog. The header shows the cover, title, artist
 * and duration, with favorite and share buttons.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.music.util.MainActivityIntents;
import app.music.util.PulseAnimator;

import app.dialog.BaseDialogFragment;
import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import app.image.transform.MusicImageLoader;

import theme.ThemeManager;

import util.ClickGuard;
import util.MusicTextFormatter;
import util.ToastUtil;

import media.video.music.musicplayer.R;

import playback.control.AudioController;

import operation.ArgumentBuilder;

import ui.dialogs.BottomMenuDialog;
import ui.dialogs.BottomMenuItems;

import java.util.ArrayList;
import java.util.List;

public class MusicMenu extends BottomMenuDialog {
    /**
     * Filled only by readArguments; createMenuItems calls getId on it, so it must be set before
     * the menu is built.
     */
    private MusicSet set;
    private Music music;

    /**
     * The keys "music" and "set" must match the ones readArguments reads back.
     */
    public static MusicMenu newInstance(Music music, MusicSet set) {
        MusicMenu instance = new MusicMenu();
        Bundle args = new Bundle();
        args.putParcelable("music", music);
        args.putParcelable("set", set);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected List<BottomMenuItems.MenuItem2> createMenuItems() {
        List<BottomMenuItems.MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.create(R.string.play_next, R.drawable.vector_menu_item_play_next));
        items.add(MenuItem2.create(R.string.add_to_queue, R.drawable.vector_menu_item_add_to_queue));
        items.add(BottomMenuDialog.MenuItem2.createWithDivider(R.string.add_to_list, R.drawable.vector_menu_item_add_to_playlist, true));
        items.add(MenuItem2.create(R.string.audio_editor_title, R.drawable.vector_menu_item_trim));
        items.add(MenuItem2.create(R.string.dlg_ringtone, R.drawable.vector_menu_item_ringtone));
        items.add(MenuItem2.create(R.string.change_cover, R.drawable.vector_menu_item_artwork));
        items.add(BottomMenuDialog.MenuItem2.createWithDivider(R.string.edit_tags, R.drawable.vector_menu_item_edit_tags, true));
        items.add(MenuItem2.create(R.string.details, R.drawable.vector_menu_item_details));
        // Sets with id -11, -2 or any positive id get "remove from playlist". Every other id gets
        // "delete from device" instead. onMenuItemClick handles both titles.
        if (set.getId() == -11 || set.getId() == -2 || set.getId() > 0) {
            items.add(MenuItem2.create(R.string.remove_from_playlist, R.drawable.vector_menu_item_remove));
        } else {
            // Worked example: an id of 0 is neither -11 nor -2 and fails the strict "> 0" test, so
            // it lands here and gets the delete entry.
            items.add(MenuItem2.create(R.string.delete_from_device, R.drawable.vector_menu_item_delete));
        }
        return items;
    }

    @Override
    protected void onMenuItemClick(BottomMenuItems.MenuItem2 item) {
        // The sheet is dismissed before anything else, so every branch below, including those that
        // return early, runs after the menu has closed.
        dismiss();

        // Branches that open a follow-up dialog set these two together. Branches that act directly
        // return before the final show, so these stay null for them.
        BaseDialogFragment dialogFragment = null;
        FragmentManager fragmentManager = null;

        int title = item.getTitleId();

        if (title == R.string.add_to_list) {
            // ClickGuard decides whether this launch goes ahead; when it refuses, the click does
            // nothing, and the menu is already closed.
            if (ClickGuard.isAllowed()) {
                ActivityPlaylistSelect.startWithMusic(activity, music);
            }
            return;
        }
        if (title == R.string.add_to_queue) {
            AudioController.getInstance().enqueueMusic(music);
            return;
        }
        if (title == R.string.audio_editor_title) {
            ActivityAudioEditor.startWithMusic(activity, music);
            return;
        }
        if (title == R.string.change_cover) {
            dialogFragment = ArtworkDialog.newInstance(ArtworkRequest.fromMusic(music));
            fragmentManager = activity.getSupportFragmentManager();
        } else if (title == R.string.delete_from_device) {
            ArgumentBuilder builder = new ArgumentBuilder().setMusic(music);
            // The same MusicOperationDialog serves delete, ringtone and remove: the integer passed
            // to newInstance selects the operation, and the builder carries its inputs.
            dialogFragment = MusicOperationDialog.newInstance(1, builder);
            fragmentManager = activity.getSupportFragmentManager();
        } else if (title == R.string.details) {
            dialogFragment = MusicDetailDialog.newInstance(music, activity.getString(R.string.details));
            fragmentManager = activity.getSupportFragmentManager();
        } else if (title == R.string.dlg_ringtone) {
            ArgumentBuilder builder = new ArgumentBuilder().setMusic(music);
            dialogFragment = MusicOperationDialog.newInstance(6, builder);
            // Unlike the other dialogs, this one is shown through getHostFragmentManager rather
            // than the activity's support fragment manager.
            fragmentManager = getHostFragmentManager();
        } else if (title == R.string.edit_tags) {
            ActivityEditTags.start(activity, music);
            return;
        } else if (title == R.string.play_next) {
            AudioController.getInstance().enqueueNext(music);
            return;
        } else if (title == R.string.remove_from_playlist) {
            // Removal is the only operation given the set as well as the song.
            ArgumentBuilder builder = new ArgumentBuilder().setMusic(music).setMusicSet(set);
            dialogFragment = MusicOperationDialog.newInstance(2, builder);
            fragmentManager = activity.getSupportFragmentManager();
        }
        // A title that matches no branch leaves dialogFragment null, so nothing is shown.
        if (dialogFragment != null) {
            dialogFragment.show(fragmentManager, null);
        }
    }

    @Override
    public void readArguments(Bundle args) {
        set = args.getParcelable("set");
        music = args.getParcelable("music");
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    protected boolean hasFooter() {
        return false;
    }

    @Override
    protected BaseHolder createHeaderHolder(LayoutInflater inflater, ViewGroup container) {
        return new MusicTitleHolder(inflater.inflate(R.layout.dialog_bottom_music_title, container, false));
    }

    @Override
    protected BaseHolder createFooterHolder(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * Header row bound from the music field; it wires its two buttons in the constructor and fills
     * its views in bindEmpty.
     */
    private class MusicTitleHolder extends BaseHolder {
        private final ImageView imageView;
        private final TextView mainText;
        private final TextView extraText;
        private final TextView durationText;
        private final ImageView favoriteButton;
        private final ImageView shareButton;

        public MusicTitleHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.bottom_image);
            mainText = itemView.findViewById(R.id.bottom_main_text);
            extraText = itemView.findViewById(R.id.bottom_extra_text);
            favoriteButton = itemView.findViewById(R.id.bottom_music_favorite);
            durationText = itemView.findViewById(R.id.bottom_duration_text);
            favoriteButton.setOnClickListener(this::onFavoriteClick);
            shareButton = itemView.findViewById(R.id.bottom_music_share);
            // The share button is made visible explicitly before its listener is attached.
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(this::onShareClick);
            // The theme is applied after all views are looked up and listeners set, passing the
            // enclosing MusicMenu.
            ThemeManager.getInstance().applyTheme(itemView, MusicMenu.this);
        }

        private void onFavoriteClick(View view) {
            // The pulse and the selected state change only when toggleFavorite returns true. The
            // new state is read back from music rather than flipped locally.
            if (AudioController.getInstance().toggleFavorite(music)) {
                PulseAnimator.getInstance().pulse(view);
                view.setSelected(music.isFavorite());
            }
        }

        private void onShareClick(View view) {
            // With an empty playback queue a toast appears instead of a share, whatever song this
            // menu holds.
            if (AudioController.getInstance().getQueueCount() == 0) {
                ToastUtil.show(activity, R.string.list_is_empty);
            } else {
                MainActivityIntents.shareMusic(activity, music);
            }
        }

        @Override
        public void bindEmpty() {
            super.bindEmpty();

            // The formatted duration gets a " | " prefix, so a value formatted as "3:25" is shown
            // as " | 3:25".
            durationText.setText(" | " + MusicTextFormatter.formatDuration(music.getDuration()));
            MusicImageLoader.loadCover(imageView, music, 9);
            mainText.setText(music.getDisplayName());
            extraText.setText(music.getArtist());
            favoriteButton.setSelected(music.isFavorite());
        }
    }
}
