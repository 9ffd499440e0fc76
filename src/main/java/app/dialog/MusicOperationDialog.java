/*
 * Confirms one operation, chosen by mode, and runs it in the background. newInstance adds the mode
 * to the builder's arguments, and readArguments reads them back before the view is built.
 * onCreateContentView picks the title and message from the mode, the set and the songs. A confirm
 * tap either asks for the ringtone (mode 6) or passes mode, songs and set to the static run on a
 * background task. run changes the library, tells the controller that lists changed, and shows a
 * toast with the outcome.
 */
package app.dialog;

import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.music.util.RingtoneHelper;
import data.BackgroundTask;
import data.MusicLibrary;
import media.video.music.musicplayer.R;
import operation.ArgumentBuilder;
import playback.control.AudioController;
import ui.dialogs.ThemedDialog;
import util.App;
import util.ToastUtil;

/**
 * Confirms and runs an operation on songs or a set: 1 delete songs from the device (to the recycle
 * bin, or for good from it), 2 remove them from a list, 3 delete a set (a playlist, or the songs of
 * an album, artist, folder or genre), 4 clear a set, 6 set a song as ringtone.
 */
public class MusicOperationDialog extends ThemedDialog implements View.OnClickListener {
    private int mode;
    private ArrayList<Music> musics;
    private MusicSet set;

    public static MusicOperationDialog newInstance(int mode, ArgumentBuilder builder) {
        MusicOperationDialog dialog = new MusicOperationDialog();
        Bundle args = builder.build();
        args.putInt("mode", mode);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void readArguments(Bundle args) {
        mode = args.getInt("mode");
        musics = args.getParcelableArrayList("musics");
        // A missing song list becomes an empty one, so the size and isEmpty calls below still
        // work.
        if (musics == null) {
            musics = new ArrayList<>();
        }
        set = args.getParcelable("set");
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_music_operation, container, false);
        // The message uses the set's name, else the first song's title, else empty text.
        String name = set != null ? set.getName() : musics.isEmpty() ? "" : musics.get(0).getTitle();
        int title;
        String message;
        switch (mode) {
            case 1:
                title = R.string.delete;
                message = getString(R.string.operation_delete_msg, musics.size());
                break;
            case 2:
                title = R.string.remove_from_list;
                message = getString(R.string.operation_remove_msg, musics.size());
                break;
            case 3:
                // A set id above 1 picks the playlist texts, matching run, which deletes just the
                // list for such ids and deletes the songs of any other set.
                title = set.getId() > 1 ? R.string.delete_playlist : R.string.delete;
                message = getString(set.getId() > 1 ? R.string.operation_delete_list_msg : R.string.operation_delete_set_msg, name);
                break;
            case 4:
                title = R.string.clear;
                message = getString(R.string.operation_clear_msg, name);
                break;
            // Any other mode, including 6, gets the ringtone texts.
            default:
                title = R.string.dlg_ringtone;
                message = getString(R.string.operation_ringtone_msg, name);
                break;
        }
        ((TextView) view.findViewById(R.id.operation_title)).setText(title);
        ((TextView) view.findViewById(R.id.operation_message)).setText(message);
        view.findViewById(R.id.operation_cancel).setOnClickListener(this);
        view.findViewById(R.id.operation_confirm).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Both buttons close the dialog; only confirm goes on to do the work.
        dismiss();
        if (view.getId() != R.id.operation_confirm) {
            return;
        }
        if (mode == 6) {
            // The ringtone uses only the first song and is requested right away, not on the
            // background task.
            RingtoneHelper.requestRingtone(activity, musics.get(0));
            return;
        }
        // run is static and gets these values as arguments, so the task holds no reference to the
        // dismissed dialog.
        final int operation = mode;
        final List<Music> list = musics;
        final MusicSet target = set;
        BackgroundTask.execute(() -> run(operation, list, target));
    }

    /** Does the work off the UI thread, then tells the lists and the queue. */
    static void run(int mode, List<Music> musics, MusicSet set) {
        MusicLibrary library = MusicLibrary.getInstance();
        AudioController controller = AudioController.getInstance();
        // The default toast. A playlist deleted in mode 3 keeps it, while modes 1 and 3 on other
        // sets replace it with the result of deleteFiles.
        int result = R.string.delete_success;
        switch (mode) {
            case 1:
                result = deleteFiles(musics);
                break;
            case 2:
                library.removeMusicsFromSet(musics, set.getId());
                result = R.string.remove_success;
                break;
            case 3:
                if (set.getId() > 1) {
                    library.deleteSet(set);
                } else {
                    // For set ids of 1 or less, the songs themselves go through deleteFiles, for
                    // example every song of an album.
                    result = deleteFiles(library.getMusicList(set));
                }
                break;
            case 4:
                // A set with id -9 is cleared through the controller instead of by removing its
                // songs from the library.
                if (set.getId() == -9) {
                    controller.clearMusic();
                } else {
                    library.removeMusicsFromSet(library.getMusicList(set), set.getId());
                }
                result = R.string.clear_success;
                break;
        }
        // Runs for every mode, so open lists and the queue refresh.
        controller.notifyPlaylistChanged();
        ToastUtil.show(App.getInstance().getContext(), result);
    }

    /**
     * Moves library songs to the recycle bin (state 0, file kept); songs already in the bin lose
     * their files for good (state 2). Either way they leave the library lists and the queue.
     */
    private static int deleteFiles(List<Music> musics) {
        List<Music> deleted = new ArrayList<>();
        for (Music music : musics) {
            File file = new File(music.getPath());
            boolean toBin = music.getDeleteState() == 1;
            // A move to the bin leaves the file alone. Otherwise a file that is already gone
            // counts as deleted, and a song whose file delete returns false is left unchanged and
            // kept out of deleted.
            if (toBin || !file.exists() || file.delete()) {
                try {
                    // The media store row is removed only when the file is deleted for good.
                    if (!toBin) {
                        App.getInstance().getContext().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Audio.Media._ID + " = ?", new String[]{String.valueOf(music.getId())});
                    }
                } catch (RuntimeException ignored) {
                    // The library still drops the song when the media store can't be written.
                }
                music.setDeleteState(toBin ? 0 : 2);
                // Records when the song was moved or deleted.
                music.setDeleteTime(System.currentTimeMillis());
                MusicLibrary.getInstance().updateMusic(music, false);
                deleted.add(music);
            }
        }
        AudioController.getInstance().removeMusics(deleted);
        // One song left out changes the message. For example, 3 songs where one file won't delete
        // give delete_failed, although the other 2 are updated and removed from the queue.
        return deleted.size() == musics.size() ? R.string.delete_success : R.string.delete_failed;
    }
}
