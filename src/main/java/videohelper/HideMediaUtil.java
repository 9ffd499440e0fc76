package videohelper;

import android.content.Context;

import com.prisario.mediaplayer.entity.MediaSet;

/** Sets the video screens fall back to. */
public class HideMediaUtil {

    /** All videos (set -1). */
    public static MediaSet getDefaultSet(Context context, int mediaType) {
        return new MediaSet(-1);
    }
}
