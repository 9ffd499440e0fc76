package frame;

import com.prisario.mediaplayer.entity.MediaItem;

import hide.HideOptions;

/** Which video's frame to show, and how to load it. */
public class FrameRequest {
    final MediaItem item;
    HideOptions options = HideOptions.create(false, true);

    public FrameRequest(MediaItem item) {
        this.item = item;
    }

    public FrameRequest withOptions(HideOptions options) {
        this.options = options;
        return this;
    }
}
