// Stand-in for the maker's ad library: takes the page style of its ad pages (none are shown).
package pagestyle;

import android.content.Context;

public class PageStyleManager {
    private static final PageStyleManager INSTANCE = new PageStyleManager();

    public static PageStyleManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, PageStyle style) {
    }
}
