package hide;

/** How a video frame is loaded: whether the file is hidden (its name encrypted) and whether to keep it cached. */
public class HideOptions {
    public final boolean hidden;
    public final boolean cache;

    private HideOptions(boolean hidden, boolean cache) {
        this.hidden = hidden;
        this.cache = cache;
    }

    public static HideOptions create(boolean hidden, boolean cache) {
        return new HideOptions(hidden, cache);
    }
}
