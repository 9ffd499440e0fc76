package output;

import android.view.Surface;

/** Where the video player draws: a screen surface (1), a floating window (2), or nowhere, sound only (0). */
public class VideoOutput {
    private final int type;
    private final Surface surface;

    private VideoOutput(int type, Surface surface) {
        this.type = type;
        this.surface = surface;
    }

    public static VideoOutput forSurface(Surface surface) {
        return new VideoOutput(1, surface);
    }

    public static VideoOutput floating(Surface surface) {
        return new VideoOutput(2, surface);
    }

    public static VideoOutput background() {
        return new VideoOutput(0, null);
    }

    public int getType() {
        return type;
    }

    public Surface getSurface() {
        return surface;
    }
}
