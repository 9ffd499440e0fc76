// Stand-in for the maker's app wall: its gift store is empty.
package gift;

import com.prisario.appwall.GiftEntity;

import giftfilter.GiftFilter;

import java.util.Collections;

public class AppWallManager {
    private static final AppWallManager INSTANCE = new AppWallManager();
    private final GiftStore store = new GiftStore();

    public static AppWallManager getInstance() {
        return INSTANCE;
    }

    public GiftStore getGiftStore() {
        return store;
    }

    public static class GiftStore {
        public GiftEntity findGift(GiftFilter<GiftEntity> filter) {
            return filter.select(Collections.<GiftEntity>emptyList());
        }
    }
}
