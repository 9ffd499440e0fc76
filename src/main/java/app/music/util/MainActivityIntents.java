package app.music.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;
import util.ContextUtil;
import util.ToastUtil;

/** The intents and window set-ups that lead to or from the main screen. */
public final class MainActivityIntents {

    private MainActivityIntents() {
    }

    public static Intent createMainIntent(Context context) {
        // The launcher's activity, MainActivity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /** The screen stays on while the activity is shown. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Shows the activity over the lock screen and turns the screen on. */
    public static void setupLockScreen(Activity activity, boolean show) {
        activity.setShowWhenLocked(show);
        activity.setTurnScreenOn(show);
    }

    public static void shareMusic(Activity activity, Music music) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, getUri(music));
        share(activity, intent);
    }

    public static void shareMusics(Activity activity, List<Music> musics) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Music music : musics) {
            uris.add(getUri(music));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("audio/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        share(activity, intent);
    }

    @SuppressWarnings("unchecked")
    public static void shareMusicList(Activity activity, List list) {
        shareMusics(activity, (List<Music>) list);
    }

    public static void showDownloadError(Activity activity) {
        ToastUtil.show(activity, R.string.download_failed);
    }

    /**
     * The summary of a set's "clear" item: recently played, most played, favourites and playlists
     * can be emptied; other sets have none (empty).
     */
    public static String getClearLabel(Activity activity, MusicSet musicSet) {
        int id = musicSet.getId();
        if (id == -2 || id == -11 || id >= 1) {
            return activity.getString(R.string.clear_list_summary, musicSet.getName());
        }
        return "";
    }

    private static Uri getUri(Music music) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId());
    }

    private static void share(Activity activity, Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ContextUtil.startActivity(activity, Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
