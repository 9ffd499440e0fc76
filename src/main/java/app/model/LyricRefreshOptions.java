/*
 * Five fixed flags that tell a lyric view which of its display settings to apply again. Each flag
 * is set once, at construction.
 */
package app.model;

/** Which lyric display settings changed: size, colour, auto-scroll, alignment, style. */
public class LyricRefreshOptions {

    private final boolean size;
    private final boolean color;
    private final boolean autoScroll;
    private final boolean align;
    private final boolean style;

    /**
     * Arguments must be given in the order size, color, autoScroll, align, style. The third is
     * read back through shouldRefresh, not through an isRefresh getter.
     */
    public LyricRefreshOptions(boolean size, boolean color, boolean autoScroll, boolean align, boolean style) {
        this.size = size;
        this.color = color;
        this.autoScroll = autoScroll;
        this.align = align;
        this.style = style;
    }

    public boolean isRefreshSize() {
        return size;
    }

    public boolean isRefreshColor() {
        return color;
    }

    /** The auto-scroll setting changed. */
    public boolean shouldRefresh() {
        return autoScroll;
    }

    public boolean isRefreshAlign() {
        return align;
    }

    public boolean isRefreshStyle() {
        return style;
    }
}
