/*
 * Sets a song as the system default ringtone, first sending the user to the write-settings screen
 * when Android M or later has not granted that permission. The song id waits in a static field
 * during that detour, and onWriteSettingsResult applies it once the permission is granted. The
 * media store update and the ringtone change run on a background executor, and a toast reports the
 * outcome.
 */
package app.music.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.prisario.music.entity.Music;

import util.AndroidVersion;
import util.App;
import util.DebugConfig;
import util.ToastUtil;

import media.video.music.musicplayer.R;

import executor.BackgroundExecutor;

/**
 * Handles ringtone-related operations.
 */
public class RingtoneHelper {

    /**
     * Id of the song waiting for permission; 0 means nothing is waiting.
     */
    private static int pendingRingtoneId;

    /**
     * Requests to set music as ringtone.
     *
     * @param activity Activity for permission request
     * @param music    Music to set as ringtone
     */
    @SuppressLint("NewApi")
    public static void requestRingtone(Activity activity, Music music) {
        // Below M, or with the permission already granted, the ringtone is applied at once.
        if (AndroidVersion.isAtLeastM() && !Settings.System.canWrite(activity)) {
            // Need permission, store pending operation
            try {
                pendingRingtoneId = music.getId();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The id is stored before launching so the result path can find it; 19263 is the
                // request code that comes back with the result.
                activity.startActivityForResult(intent, 19263);
            } catch (Exception e) {
                if (DebugConfig.enabled) {
                    e.printStackTrace();
                }
                // If the launch fails nothing is left pending, so a later result call does
                // nothing.
                pendingRingtoneId = 0;
                ToastUtil.show(activity, R.string.dlg_ringtone_failed);
            }
        } else {
            // Permission already granted, set ringtone directly
            applyRingtone(music.getId());
        }
    }

    /**
     * Applies the pending ringtone if WRITE_SETTINGS is now granted.
     */
    @SuppressLint("NewApi")
    public static void onWriteSettingsResult() {
        if (DebugConfig.enabled) {
            Log.i("RingtoneHelper", "handleRingtoneRequest");
        }

        Application application = App.getInstance().getApplication();
        // Applies only when a song is waiting and the permission now holds; otherwise the pending
        // id stays for a later call.
        if (pendingRingtoneId != 0 && AndroidVersion.isAtLeastM() && application != null && Settings.System.canWrite(application)) {
            applyRingtone(pendingRingtoneId);
        }
    }

    /**
     * Applies ringtone in background.
     */
    private static void applyRingtone(int musicId) {
        // Cleared first, so each pending request is applied at most once even if the result
        // handler runs again.
        pendingRingtoneId = 0;
        Context context = App.getInstance().getApplication();
        if (context == null) {
            return;
        }

        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Mark as ringtone
                    ContentValues values = new ContentValues();
                    // Flags the MediaStore row matched by _id as a ringtone before it becomes the
                    // default.
                    values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                    context.getContentResolver().update(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            values,
                            "_id=?",
                            new String[]{String.valueOf(musicId)}
                    );

                    // Set as default ringtone
                    Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(musicId));
                    // The default ringtone points at the song's content URI, which is the external
                    // audio URI with the id appended.
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);

                    ToastUtil.show(context, R.string.dlg_ringtone_success);
                } catch (Exception e) {
                    if (DebugConfig.enabled) {
                        e.printStackTrace();
                    }
                    // Any failure in either step, such as a missing permission, ends in the
                    // failure toast.
                    ToastUtil.show(context, R.string.dlg_ringtone_failed);
                }
            }
        });
    }
}
