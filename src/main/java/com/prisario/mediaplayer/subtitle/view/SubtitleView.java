/*
 * Text view whose text is recomputed from the stored subtitle on each setCurrentTime call.
 * setMediaItem clears both the subtitle and the text, so nothing shows until setSubtitle delivers
 * a subtitle with an item equal to the current one.
 */
package com.prisario.mediaplayer.subtitle.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.prisario.mediaplayer.entity.MediaItem;

import subtitles.Subtitle;
import videoutil.ThemeStore;

/**
 * Shows the cue of the current video's subtitle at the playing time, moved by that video's offset; a
 * result for another video is ignored.
 */
public class SubtitleView extends AppCompatTextView {
    private MediaItem mediaItem;
    private Subtitle subtitle;
    private long currentTime;
    private boolean playing;

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        this.subtitle = null;
        setText(null);
    }

    public void setSubtitle(MediaItem item, Subtitle subtitle) {
        if (item != null && item.equals(mediaItem)) {
            this.subtitle = subtitle;
            // Redraws at the last known time, so the new cue appears without waiting for the next
            // time update.
            setCurrentTime(currentTime);
        }
    }

    public void setCurrentTime(long time) {
        currentTime = time;
        // The offset stored for the item's path is subtracted from the time. With time 10000 and
        // offset 500, the cue at 9500 is shown.
        setText(subtitle == null ? null : subtitle.getText(time - ThemeStore.getInstance().getSubtitleOffset(mediaItem.getPath())));
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }
}
