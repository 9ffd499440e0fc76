/*
 * Builds a bottom menu for one music set and carries out the chosen entry. createMenuItems picks
 * entries only from the set's id and from whether pinned shortcuts are supported, and
 * onMenuItemClick maps each entry's title resource back to an action. Entries that act on the set
 * as a whole open another dialog or activity at once. Play, play next and add to queue first load
 * the set's songs on a background task, then hand them to a listener on the main thread. The
 * header row shows the set's cover, its name and either its path or its song count.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ui.dialogs.BaseDialog;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import operation.ArgumentBuilder;
import util.ClickGuard;
import util.MainThreadHelper;
import util.ToastUtil;
import app.util.SelectionListener;
import data.BackgroundTask;
import data.MusicLibrary;
import app.music.util.MainActivityIntents;
import app.music.util.MusicSetUtil;
import app.music.util.ShortcutUtil;
import app.image.transform.MusicImageLoader;
import theme.ThemeManager;
import androidx.core.content.pm.ShortcutManagerCompat;
import playback.control.AudioController;
import ui.dialogs.BottomMenuItems;
import ui.dialogs.BottomMenuDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

public class MusicSetDialog extends BottomMenuDialog {
    private MusicSet set;

    public static MusicSetDialog newInstance(MusicSet set) {
        MusicSetDialog dialog = new MusicSetDialog();
        // With a null set no arguments are attached, so nothing is stored under "set".
        if (set != null) {
            Bundle args = new Bundle();
            args.putParcelable("set", set);
            dialog.setArguments(args);
        }
        return dialog;
    }

    private void loadSongsAsync(SelectionListener<ArrayList<Music>> listener) {
        // Entry point for every song-dependent action, including the header's share button;
        // loadSongs runs off the main thread and the listener is reached later.
        BackgroundTask.execute(() -> loadSongs(listener));
    }

    private static void deliverSongs(SelectionListener listener, ArrayList list) {
        listener.accept(list);
    }

    @SuppressWarnings("unchecked")
    private void loadSongs(SelectionListener listener) {
        ArrayList list = MusicLibrary.getInstance().getMusicList(set);
        // An empty set ends here with a toast, so the listener is never called and no play, queue
        // or share action happens.
        if (list.isEmpty()) {
            ToastUtil.show(activity, R.string.list_is_empty);
            return;
        }
        // Posting moves delivery back to the main thread, where the listener's playback or share
        // call runs.
        MainThreadHelper.getInstance().post(() -> deliverSongs(listener, list));
    }

    @SuppressWarnings("unchecked")
    private boolean playSet(ArrayList list) {
        // The loaded list is ignored and playback starts from index 0 of the set itself; the
        // list's only effect is that loadSongs stops this call for an empty set.
        AudioController.getInstance().setMusicSetAndPlay(set, 0);
        return true;
    }

    @SuppressWarnings("unchecked")
    private static boolean playNext(ArrayList list) {
        AudioController.getInstance().enqueueNextMusics(list);
        return true;
    }

    @SuppressWarnings("unchecked")
    private static boolean addToQueue(ArrayList list) {
        AudioController.getInstance().enqueueMusics(list);
        return true;
    }

    @SuppressWarnings("unchecked")
    private boolean shareSongs(ArrayList list) {
        MainActivityIntents.shareMusicList(activity, list);
        return true;
    }

    @Override
    protected List<BottomMenuItems.MenuItem2> createMenuItems() {
        // Example for a set with id 5: play, play next, add to queue, rename playlist, change
        // cover, then add to home screen if pinning is supported or add to otherwise, and finally
        // delete playlist; edit tags is also added if MusicSetUtil.isSpecialSet accepts the set.
        ArrayList<BottomMenuItems.MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.create(R.string.operation_play, R.drawable.vector_menu_item_play));
        list.add(MenuItem2.create(R.string.play_next, R.drawable.vector_menu_item_play_next));
        list.add(MenuItem2.create(R.string.add_to_queue, R.drawable.vector_menu_item_add_to_queue));
        // Ids above 1 get the rename, change cover and delete playlist entries; id 1 gets none of
        // them but still reaches the home screen block below.
        if (set.getId() > 1) {
            list.add(BottomMenuDialog.MenuItem2.createWithDivider(R.string.rename_playlist, R.drawable.vector_menu_item_rename, true));
        }
        if (set.getId() == -5 || set.getId() == -6
                || set.getId() == -4 || set.getId() == -8
                || set.getId() == -3 || set.getId() == -2
                || set.getId() == -11) {
            // The boolean passed is true for ids -5, -6, -4 and -8 and false for -3, -2 and -11.
            list.add(BottomMenuDialog.MenuItem2.createWithDivider(R.string.add_to_list, R.drawable.vector_menu_item_add_to_playlist, set.getId() == -5 || set.getId() == -6 || set.getId() == -4 || set.getId() == -8));
        }
        if (MusicSetUtil.isSpecialSet(set)) {
            list.add(MenuItem2.create(R.string.edit_tags, R.drawable.vector_menu_item_edit_tags));
        }
        if (set.getId() == -5 || set.getId() == -6
                || set.getId() == -4 || set.getId() == -8 || set.getId() > 1) {
            list.add(MenuItem2.create(R.string.change_cover, R.drawable.vector_menu_item_artwork));
        }
        // Pinned shortcut support decides both which entry the home screen block adds and the
        // boolean given to the hide folder entry.
        boolean showHomeScreen = ShortcutManagerCompat.isRequestPinShortcutSupported(activity);
        if (set.getId() == -6) {
            // Hide folder is offered only for id -6, and its boolean is true when pinning is
            // unsupported.
            list.add(BottomMenuDialog.MenuItem2.createWithDivider(R.string.dlg_hide_folder, R.drawable.vector_menu_item_hide, !showHomeScreen));
        }
        if (set.getId() == -5 || set.getId() == -3
                || set.getId() == -2 || set.getId() == -11
                || set.getId() == -6 || set.getId() == -4
                || set.getId() == -8
                || set.getId() >= 1) {
            // This is false for ids -3, -2, -11 and 1, and true for every other id that reaches
            // this block.
            boolean add_to_play_list = set.getId() == -5 || set.getId() == -6
                    || set.getId() == -4 || set.getId() == -8 || set.getId() > 1;
            if (showHomeScreen) {
                list.add(BottomMenuDialog.MenuItem2.createWithDivider(R.string.add_to_home_screen, R.drawable.vector_menu_item_home_screen, add_to_play_list));
            } else if (set.getId() == -5 || set.getId() == -4 || set.getId() == -8) {
                list.add(BottomMenuDialog.MenuItem2.createWithDivider(R.string.rename, R.drawable.vector_menu_item_rename, add_to_play_list));
            } else if (set.getId() > 1) {
                list.add(BottomMenuDialog.MenuItem2.createWithDivider(R.string.add_to, R.drawable.vector_menu_item_add_to_playlist, add_to_play_list));
            }
        }
        if (set.getId() > 1) {
            list.add(MenuItem2.create(R.string.delete_playlist, R.drawable.vector_menu_item_delete));
        }
        // Ids -5, -6, -4 and -8 get this entry, while ids above 1 get delete playlist; both map to
        // the same dialog in onMenuItemClick.
        if (set.getId() == -5 || set.getId() == -6
                || set.getId() == -4 || set.getId() == -8) {
            list.add(MenuItem2.create(R.string.delete_from_device, R.drawable.vector_menu_item_delete));
        }

        return list;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onMenuItemClick(BottomMenuItems.MenuItem2 item) {
        // Dismissed first for every entry, including unmatched ones that just return.
        dismiss();
        SelectionListener listener;
        BaseDialog fragment;
        switch (item.getTitleId()) {
            case R.string.operation_play:
                // Cases that break only choose a listener and then reach loadSongsAsync at the
                // end, while every other case returns without loading songs.
                listener = (SelectionListener<ArrayList>) (this::playSet);
                break;
            case R.string.play_next:
                listener = (SelectionListener<ArrayList>) MusicSetDialog::playNext;
                break;
            case R.string.add_to_queue:
                listener = (SelectionListener<ArrayList>) MusicSetDialog::addToQueue;
                break;
            case R.string.delete_playlist:
            case R.string.delete_from_device:
                // Both delete entries open the same dialog with the value 3 and this set.
                fragment = MusicOperationDialog.newInstance(3, new ArgumentBuilder().setMusicSet(set));
                fragment.show(activity.getSupportFragmentManager(), null);
                return;
            case R.string.rename_playlist:
            case R.string.rename:
                // Both rename entries open the same dialog for this set with the value 1.
                fragment = NewPlaylistDialog.newInstanceForSet(set, 1);
                fragment.show(activity.getSupportFragmentManager(), null);
                return;

            case R.string.add_to_list:
            case R.string.add_to:
                // ClickGuard.isAllowed gates only this launch; when it returns false the click
                // does nothing.
                if (ClickGuard.isAllowed()) {
                    ActivityPlaylistSelect.startWithSet(activity, set);
                }
                return;

            case R.string.dlg_hide_folder:
                // Runs off the main thread. The folder is marked hidden first, then songs matching
                // the set's name are removed from playback. For id -6 the header also treats that
                // name as a folder path.
                BackgroundTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        MusicLibrary.getInstance().setFolderHidden(set, true);
                        AudioController.getInstance().removeMusicInFolder(set.getName());
                    }
                });
                return;

            case R.string.add_to_home_screen:
                ShortcutUtil.addToHomeScreen(activity, set);
                return;
            case R.string.change_cover:
                fragment = ArtworkDialog.newInstance(ArtworkRequest.fromMusicSet(set));
                fragment.show(activity.getSupportFragmentManager(), null);
                return;
            case R.string.edit_tags:
                ActivityEditTags.start(activity, set);
                return;
            case R.string.share:
            case R.string.share_music:
                listener = (SelectionListener<ArrayList>) (this::shareSongs);
                break;
            default:
                return;
        }

        loadSongsAsync(listener);
    }

    @Override
    public void readArguments(Bundle bundle) {
        // Reads the key written by newInstance.
        set = bundle.getParcelable("set");
    }

    @Override
    protected BaseHolder createFooterHolder(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    protected BaseHolder createHeaderHolder(LayoutInflater inflater, ViewGroup parent) {
        return new TitleViewHolder(inflater.inflate(R.layout.dialog_bottom_set_title, parent, false));
    }

    @Override
    protected boolean hasFooter() {
        return false;
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    protected int getDialogHeight(Configuration configuration) {
        // Ids -3, -2, -11 and every id of 1 or more wrap their content; other ids use the base
        // height.
        if (set.getId() == -3 || set.getId() == -2
                || set.getId() == -11 || set.getId() >= 1) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return super.getDialogHeight(configuration);
    }

    private class TitleViewHolder extends BaseHolder {
        private final ImageView artwork;
        private final TextView mainText;
        private final TextView extraText;
        private final ImageView shareButton;

        public TitleViewHolder(View itemView) {
            super(itemView);
            artwork = (ImageView) itemView.findViewById(R.id.bottom_image);
            mainText = itemView.findViewById(R.id.bottom_main_text);
            extraText = itemView.findViewById(R.id.bottom_extra_text);
            shareButton = itemView.findViewById(R.id.bottom_music_share);
            // Themed against the enclosing dialog rather than this holder.
            ThemeManager.getInstance().applyTheme(itemView, MusicSetDialog.this);
        }

        @SuppressWarnings("unchecked")
        private boolean shareList(ArrayList list) {
            MainActivityIntents.shareMusicList(activity, list);
            return true;
        }

        private void onShareClick(View v) {
            // Reuses the same background load as the menu, so an empty set gives the toast and no
            // share.
            loadSongsAsync(this::shareList);
        }

        @Override
        public void bindEmpty() {
            super.bindEmpty();
            MusicImageLoader.loadCover(artwork, set, 9);
            // The share button is shown for ids -5, -6, -4, -8 and every positive id; for other
            // ids it keeps the visibility the layout gives it.
            if (set.getId() == -5 || set.getId() == -6
                    || set.getId() == -4 || set.getId() == -8
                    || set.getId() > 0) {
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setOnClickListener(this::onShareClick);
            }
            // For id -6 the name is a path: a name "/music/rock" shows "rock" as the title and the
            // full path below it; other sets show their name and formatted song count.
            if (set.getId() == -6) {
                mainText.setText(new File(set.getName()).getName());
                extraText.setText(set.getName());
            } else {
                mainText.setText(set.getName());
                extraText.setText(MusicSetUtil.formatSongCount(set.getCount()));
            }
        }
    }
}
