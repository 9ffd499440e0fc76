/*
 * Asks for a playlist name, then either renames an existing set or creates a new one, optionally
 * filling it with songs. The mode arrives as the integer "target" in the arguments. A set to
 * rename travels in the bundle, while songs to add are handed over through PendingIntentFlags
 * under the key "DialogNewPlayList" and taken back in onCreateView. onClick checks the name and
 * applies the change through MusicLibrary. When the renamed set's id is -5, -4 or -8, it also
 * rewrites the album, artist or genre of music held by AudioController, then notifies
 * AudioController and dismisses.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.model.MusicSetPair;
import app.ui2.UiHelper;

import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import theme.ColorTheme;

import util.EditTextHelper;
import util.KeyboardHelper;
import util.PendingIntentFlags;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import playback.control.AudioController;
import playback.control.MusicQueue;

import ui.dialogs.ThemedDialog;

import data.MusicLibrary;

public class NewPlaylistDialog extends ThemedDialog implements View.OnClickListener {

    /**
     * Read from the arguments in onCreateView with a default of 0; onClick branches on 1, 2 and 0.
     */
    private int target;
    private EditText nameEdit;
    /**
     * Only rename instances carry a set; for the other modes this stays null after onCreateView.
     */
    private MusicSet set;
    /**
     * Null unless a list was stored by newInstanceForSongs or onSaveInstanceState.
     */
    private List<Music> songs;

    /**
     * 创建对话框实例
     *
     * @param target 0: 仅创建歌曲列表, 2: 创建歌曲列表同时关联歌曲, 1:重命名歌曲列表
     * @return 实例
     */
    public static NewPlaylistDialog newInstance(int target) {
        NewPlaylistDialog instance = new NewPlaylistDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("target", target);
        instance.setArguments(bundle);
        return instance;
    }


    /**
     * 创建对话框实例
     *
     * @param target  2: 创建歌曲列表同时关联歌曲
     * @param mediaSet MusicSet
     * @return 实例
     */
    public static NewPlaylistDialog newInstanceForSet(MusicSet mediaSet, int target) {
        // Any mode other than rename becomes a songs instance holding every song of the set from
        // MusicLibrary, so the set itself is not kept.
        if (target != 1) {
            return newInstanceForSongs(MusicLibrary.getInstance().getMusicList(mediaSet), target);
        }
        NewPlaylistDialog instance = new NewPlaylistDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("target", target);
        bundle.putParcelable("set", mediaSet);
        instance.setArguments(bundle);
        return instance;
    }


    /**
     * 创建对话框实例
     *
     * @param target 2: 创建歌曲列表同时关联歌曲
     * @return 实例
     */
    public static NewPlaylistDialog newInstanceForSongs(List<Music> songs, int target) {
        NewPlaylistDialog instance = new NewPlaylistDialog();
        Bundle bundle = new Bundle();
        // The list goes into PendingIntentFlags rather than the Bundle, under the key onCreateView
        // reads back.
        PendingIntentFlags.put("DialogNewPlayList", songs);
        bundle.putInt("target", target);
        instance.setArguments(bundle);
        return instance;
    }


    @Override
    protected int getDialogType() {
        return 37;
    }

    @Override
    public boolean applySkin(ColorTheme colorTheme, Object key, View view) {
        // Views tagged with the key "dialogEditText" get their text and accent colors from the
        // theme; every other key falls through to the parent.
        if ("dialogEditText".equals(key)) {
            EditTextHelper.applyColors((EditText) view, colorTheme.getTextColor(), colorTheme.getAccentColor());
            return true;
        }
        return super.applySkin(colorTheme, key, view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_button_cancel:
                // Cancel only breaks out of the switch to reach dismiss.
                break;
            case R.id.dialog_button_ok:
                // Empty input, or a name some set already uses, returns early with a toast and
                // leaves the dialog open for correction.
                String name = EditTextHelper.getText(nameEdit, false);
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(activity, R.string.equalizer_edit_input_error);
                    return;
                }
                if (MusicLibrary.getInstance().hasSetNamed(name)) {
                    ToastUtil.show(activity, R.string.name_exist);
                    return;
                }
                if (1 == target) {
                    // A copy is taken before renaming, so the old name and id are still available
                    // for the queue update and the event after set has changed.
                    MusicSet oldSet = new MusicSet();
                    oldSet.copyFrom(set);
                    // Renames in the library first, then mirrors the new name into the in-memory
                    // set that the event carries.
                    MusicLibrary.getInstance().renameSet(set, name);
                    set.setName(name);
                    ToastUtil.show(activity, R.string.rename_success);
                    // Each renamer rewrites its field wherever it equals the old name. Example:
                    // renaming album "A" to "B" changes every song whose album is exactly "A", and
                    // leaves "a" or "A " alone.
                    if (oldSet.getId() == -5) {
                        AudioController.getInstance().updateMusicByCondition(new AlbumRenamer(oldSet.getName(), name), null);
                    } else if (oldSet.getId() == -4) {
                        AudioController.getInstance().updateMusicByCondition(new ArtistRenamer(oldSet.getName(), name), null);
                    } else if (oldSet.getId() == -8) {
                        AudioController.getInstance().updateMusicByCondition(new GenreRenamer(oldSet.getName(), name), null);
                    }
                    // Fires on every rename, carrying the pre-rename copy and the updated set.
                    AudioController.getInstance().dispatchEvent(new MusicSetPair(oldSet, set));
                } else {
                    // getSetByName creates the set, as the name just entered is not taken yet.
                    MusicSet newSet = MusicLibrary.getInstance().getSetByName(name);
                    if (2 == target) {
                        // On false the toast uses list_contains_music, so a failure here is
                        // reported as the songs already being in the list.
                        boolean success = MusicLibrary.getInstance().addMusicsToSet(songs, newSet);
                        ToastUtil.show(activity, success ? R.string.succeed : R.string.list_contains_music);
                    } else if (target == 0) {
                        KeyboardHelper.hide(nameEdit, activity);
                        // When the host is the playlist picker, the new set is selected there
                        // directly; otherwise the music selection screen opens after a 100 ms
                        // delay.
                        if (activity instanceof ActivityPlaylistSelect) {
                            ((ActivityPlaylistSelect) activity).selectSet(newSet);
                        } else {
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    UiHelper.openMusicSelect(activity, newSet);
                                }
                            }, 100);
                        }
                    }
                }
                // Runs after a rename or after either kind of creation, before the dialog closes.
                AudioController.getInstance().notifyPlaylistChanged();
                break;
            default:
                // Clicks from any other view return without dismissing.
                return;
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            target = getArguments().getInt("target", 0);
            set = getArguments().getParcelable("set");
        }
        // The songs are taken back here on every view creation, whatever the target.
        songs = (List<Music>) PendingIntentFlags.get("DialogNewPlayList", true);
        View view = inflater.inflate(R.layout.dialog_new_playlist, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        nameEdit = view.findViewById(R.id.new_playlist_edittext);
        // Names are capped at 120 characters.
        EditTextHelper.setMaxLength(nameEdit, 120);
        KeyboardHelper.show(nameEdit, activity);
        if (1 == target) {
            ((TextView) view.findViewById(R.id.new_playlist_title)).setText(R.string.list_rename);
            nameEdit.setText(set.getName());
        } else {
            // Suggests the first free default name: the new_list string, a space, and the smallest
            // number from 1 up that no playlist uses. Example: if new_list were "List" and "List
            // 1" and "List 3" existed, "List 1" is taken, "List 2" is free and is filled in. The
            // loop ends because the list of names is finite.
            List<MusicSet> exitsSets = MusicLibrary.getInstance().getPlaylists(true);
            List<String> childNameList = new ArrayList<>(exitsSets.size());
            // This loop variable hides the set field only inside the loop.
            for (MusicSet set : exitsSets) {
                childNameList.add(set.getName());
            }
            String defaultName = activity.getString(R.string.new_list) + " ";
            int id = 1;
            while (true) {
                String idName = defaultName + id;
                if (childNameList.contains(idName)) {
                    id++;
                } else {
                    nameEdit.setText(idName);
                    break;
                }
            }
        }
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        // Posted, so the content root drops focus only after onCreateView has returned.
        viewGroup.post(new Runnable() {
            @Override
            public void run() {
                viewGroup.clearFocus();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard shown in onCreateView, whichever button closed the dialog.
        KeyboardHelper.hide(nameEdit, activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts the list back under the key onCreateView reads, so a recreated dialog can retrieve
        // the songs again.
        PendingIntentFlags.put("DialogNewPlayList", songs);
    }


    /**
     * Queue condition used after an artist-set rename: apply renames items whose artist equals key
     * exactly and returns true only for those. The album and genre renamers below follow the same
     * pattern on their own field.
     */
    private static class ArtistRenamer implements MusicQueue.Condition<Music> {
        private final String newName;
        private final String key;

        private ArtistRenamer(String key, String newName) {
            this.key = key;
            this.newName = newName;
        }

        @Override
        public boolean apply(Music item, int position) {
            // An item with a null artist does not match, since equals is called on key.
            if (key.equals(item.getArtist())) {
                item.setArtist(newName);
                return true;
            }
            return false;
        }
    }

    private static class AlbumRenamer implements MusicQueue.Condition<Music> {
        private final String newName;
        private final String key;

        private AlbumRenamer(String key, String newName) {
            this.key = key;
            this.newName = newName;
        }

        @Override
        public boolean apply(Music item, int position) {
            if (key.equals(item.getAlbum())) {
                item.setAlbum(newName);
                return true;
            }
            return false;
        }
    }

    private static class GenreRenamer implements MusicQueue.Condition<Music> {
        private final String newName;
        private final String key;

        private GenreRenamer(String key, String newName) {
            this.key = key;
            this.newName = newName;
        }

        @Override
        public boolean apply(Music item, int position) {
            if (key.equals(item.getGenre())) {
                item.setGenre(newName);
                return true;
            }
            return false;
        }
    }
}
