// Stand-in for the maker's gift wall: the wall is empty, so opening it shows nothing.
package giftwall;

import android.content.Context;

public class GiftWallManager {
    private static final GiftWallManager INSTANCE = new GiftWallManager();

    public static GiftWallManager getInstance() {
        return INSTANCE;
    }

    public void openGiftWall(Context context) {
    }
}
