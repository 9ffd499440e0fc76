// Stand-in for the maker's ad library: the look of its ad pages (none are shown).
package pagestyle;

public class PageStyle {
    public PageStyle setBackIcon(int resId) {
        return this;
    }

    public PageStyle setStyle(int style) {
        return this;
    }

    public PageStyle setFullScreen(boolean fullScreen) {
        return this;
    }
}
