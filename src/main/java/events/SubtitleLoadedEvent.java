package events;

import com.prisario.mediaplayer.entity.MediaItem;

import subtitles.Subtitle;

/** A video's subtitle was looked for: the parsed file, or null when there is none or it is bad. */
public class SubtitleLoadedEvent {
    private final MediaItem source;
    private final Subtitle subtitle;

    public SubtitleLoadedEvent(MediaItem source, Subtitle subtitle) {
        this.source = source;
        this.subtitle = subtitle;
    }

    public MediaItem getSource() {
        return source;
    }

    public Subtitle getSubtitle() {
        return subtitle;
    }
}
