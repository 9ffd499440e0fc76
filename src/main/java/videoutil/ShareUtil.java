/*
 * Turns each item's file path into a FileProvider content URI and sends them all in one share
 * intent through the system chooser.
 */
package videoutil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

/** Hands videos to another app through the system share sheet. */
public class ShareUtil {

    public static void share(Activity activity, List<MediaItem> items) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (MediaItem item : items) {
            // The authority is the package name plus ".fileprovider" and must match a provider
            // declared by the app. getUriForFile throws IllegalArgumentException for a file
            // outside the provider's configured paths.
            uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(item.getPath())));
        }
        // Exactly one item gives ACTION_SEND with a single Uri. Any other count, including zero,
        // gives ACTION_SEND_MULTIPLE with the list. The read flag lets the receiving app open the
        // content URIs.
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE).setType("video/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
