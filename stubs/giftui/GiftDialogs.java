// Stand-in for the maker's gift dialog: the gift store is empty, so no entry reaches it; it shows nothing and runs nothing.
package giftui;

import android.app.Activity;

import com.prisario.appwall.GiftEntity;

public class GiftDialogs {
    public static void show(Activity activity, GiftEntity entity, Runnable action) {
    }
}
