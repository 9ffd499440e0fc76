/*
 * Builds the tag "f" plus the item id for a ViewPager2 page, ignoring alias; with the default
 * getItemId, position 3 gives "f3".
 */
package ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public abstract class TaggedFragmentAdapter extends FragmentStateAdapter {

    public TaggedFragmentAdapter(Fragment fragment) {
        super(fragment);
    }

    public String createFragmentTag(int alias, int position) {
        return "f" + getItemId(position);
    }
}
