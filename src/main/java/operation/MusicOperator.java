/*
 * Deletes songs by wrapping each Music in a MusicOperationData and running deleteFile on each
 * through an OperationTask on the app context, with the given callback and result listener passed
 * on to it.
 */
package operation;

import android.content.ContentUris;
import android.content.Context;
import android.provider.MediaStore;

import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import callback.OperationCallback;
import task.OperationTask;
import util.App;

/** File operations on songs. */
public class MusicOperator {

    /** Deletes the songs' files and their MediaStore rows in the background. */
    public static void delete(List<Music> musics, OperationCallback callback, OperationTask.ResultListener listener) {
        List<MusicOperationData> items = new ArrayList<>();
        for (Music music : musics) items.add(new MusicOperationData(music));
        new OperationTask<>(App.getInstance().getContext(), items, MusicOperator::deleteFile, callback, listener).execute();
    }

    /**
     * Success depends only on the file being gone: the delete result is ignored, and a song
     * already missing from disk counts as deleted.
     */
    private static boolean deleteFile(Context context, MusicOperationData data) {
        Music music = data.getMusic();
        File file = new File(music.getPath());
        file.delete();
        // Only songs known to MediaStore have a row to remove, found by their id in the external
        // audio table.
        if (music.isInMediaStore()) {
            context.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()), null, null);
        }
        return !file.exists();
    }
}
