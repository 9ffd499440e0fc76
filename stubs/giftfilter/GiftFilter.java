// Stand-in for the maker's app-wall filter: picks one entry from the gift store's list.
package giftfilter;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public abstract class GiftFilter<T> {
    public abstract T select(List<T> products);

    public static boolean isAvailable(GiftEntity entity) {
        return entity != null;
    }
}
