/*
 * Hosts the music library screen: a toolbar above six swipeable tabs for playlists, songs, albums,
 * artists, folders and genres. The inner pager adapter creates each child page and its tab view,
 * and `TabLayoutMediator` ties the tabs to the pager. Once the pager has been laid out, the last
 * page index is read back from `AppPreferences`; `onPause` writes it back there. Selecting a tab
 * restyles its title and notifies the host activity. Location-view and menu events are handed to
 * the visible child page, which is found by the fragment tag the adapter builds from the pager id
 * and position.
 */
package app.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.view.index.RecyclerLocationView;
import theme.ColorTheme;
import theme.ThemeManager;
import util.ClickGuard;
import util.DensityUtil;
import util.StatusBarUtil;
import util.ViewUtil;
import app.music.util.AppPreferences;
import app.music.util.MusicSetUtil;
import ui.adapter.TaggedFragmentAdapter;
import ui.dialogs.BaseMusicFragment;

import media.video.music.musicplayer.R;

public class LibraryFragment extends BaseMusicFragment implements TabLayout.OnTabSelectedListener, Toolbar.OnMenuItemClickListener {
    private TabLayout tabLayout;
    private ViewPager2 pager;
    private Toolbar toolbar;
    private LibraryPagerAdapter pagerAdapter;
    /**
     * Starts at -1, which matches no tab position, so the first `onTabSelected` call always counts
     * as a change and notifies the activity.
     */
    private int selectedTab = -1;

    public static LibraryFragment newInstance() {
        LibraryFragment fragment = new LibraryFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local;
    }

    @Override
    public void initView(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(contentView.findViewById(R.id.status_bar_space));
        toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_left);
        // The navigation icon opens the drawer only when the host is a `MainActivity`; in any
        // other host the click does nothing.
        toolbar.setNavigationOnClickListener(this::openDrawer);
        toolbar.inflateMenu(R.menu.menu_fragment_library);
        toolbar.setOnMenuItemClickListener(this);
        // The app-wall item is shown in every host except `ActivityTheme`; the add and more items
        // are always hidden here.
        toolbar.getMenu().findItem(R.id.menu_appwall).setVisible(!(activity instanceof ActivityTheme));
        toolbar.getMenu().findItem(R.id.menu_add).setVisible(false);
        toolbar.getMenu().findItem(R.id.menu_more).setVisible(false);

        pager = contentView.findViewById(R.id.pager);
        // The adapter must be set on the pager before `bindTabs`, because the mediator reads the
        // pager's adapter when it is attached.
        pagerAdapter = new LibraryPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        tabLayout = contentView.findViewById(R.id.tab_layout);
        tabLayout.setSelectedTabIndicator(R.drawable.tab_indicator_drawable);
        tabLayout.setSelectedTabIndicatorHeight(DensityUtil.dp2px(activity, 3));
        pagerAdapter.bindTabs(tabLayout, pager);

        // Tab restoration waits until the pager has been laid out, so the stored index is applied
        // to a pager that already has its pages.
        ViewUtil.runOnLayout(pager, this::selectCurrentTab);
    }

    private void openDrawer(View view) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).openDrawer();
        }
    }

    private void selectCurrentTab() {
        // Jumps to the saved page without a scroll animation. The tab listener is added only
        // afterwards, so this move does not call `onTabSelected`; the next lines call it once by
        // hand instead.
        pager.setCurrentItem(AppPreferences.getInstance().getPagerIndex(), false);
        tabLayout.addOnTabSelectedListener(this);
        TabLayout.Tab tab = tabLayout.getTabAt(pager.getCurrentItem());
        if (tab != null) {
            onTabSelected(tab);
        }
    }

    @Override
    protected void onVisibilityChanged(boolean hidden) {
        super.onVisibilityChanged(hidden);
        if (tabLayout != null) {
            TabLayout.Tab tab = tabLayout.getTabAt(pager.getCurrentItem());
            if (tab != null) {
                // Reselecting the current tab is deferred until the tab layout has been laid out
                // again after the fragment becomes visible.
                ViewUtil.runOnLayout(tabLayout, tab::select);
            }
        }
    }

    @Override
    public void hideLocationView(RecyclerLocationView locationView) {
        super.hideLocationView(locationView);
        if (pager != null) {
            // Posted to the pager's message queue so the child page handles the request after the
            // current pass. Any exception is printed rather than thrown.
            pager.post(new Runnable() {
                public void run() {
                    try {
                        BaseMusicFragment currentFragment = getCurrentPage();
                        if (currentFragment != null) {
                            currentFragment.hideLocationView(locationView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public BaseMusicFragment getCurrentPage() {
        try {
            // The tag must match the one the adapter gave the child fragment. If that page has not
            // been created yet, the lookup returns null; a failed cast or lookup is printed and
            // also returns null.
            String tag = pagerAdapter.createFragmentTag(pager.getId(), pager.getCurrentItem());
            return (BaseMusicFragment) getChildFragmentManager().findFragmentByTag(tag);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_more) {
            View view = toolbar.findViewById(item.getItemId());
            if (view != null) {
                getCurrentPage().onContentCreated(view);
            }
        } else if (id == R.id.menu_search && ClickGuard.isAllowed()) {
            ActivitySearch.start(activity);
        }
        // Returns true for every item, so all toolbar menu clicks count as handled.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the visible page so that `selectCurrentTab` can restore it the next time the view
        // is built.
        AppPreferences.getInstance().setPagerIndex(pager.getCurrentItem());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // `onTabSelected` is also called from `selectCurrentTab` and `applyTheme` for a tab that
        // may already be selected. This check fires `onLocationChanged` only when the position
        // really changes, while the restyling below still runs on every call.
        if (selectedTab != position) {
            selectedTab = position;
            activity.onLocationChanged();
            // Position 0 is the playlists page, so the main activity gets an extra callback when
            // that tab is chosen.
            if (selectedTab == 0 && activity instanceof MainActivity) {
                ((MainActivity) activity).onPlaylistTabSelected();
            }
        }
        // The custom view is the one set in `configureTab`. The selected title uses the theme's
        // default color at size 20 in bold; unselected titles return to the fixed color at size 16
        // in normal weight.
        TextView textView = tab.getCustomView().findViewById(R.id.tv_title);
        textView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getDefaultColorValue());
        textView.setSelected(true);
        textView.setTextSize(20);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.postInvalidate();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView textView = tab.getCustomView().findViewById(R.id.tv_title);
        textView.setTextColor(0x99ffffff);
        textView.setSelected(false);
        textView.setTextSize(16);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        textView.postInvalidate();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void applyTheme(ColorTheme colorTheme) {
        super.applyTheme(colorTheme);
        // Posted so that the selected tab is restyled with the new theme color after the base
        // class has applied the theme.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab tab = tabLayout.getTabAt(pager.getCurrentItem());
                if (tab != null) {
                    onTabSelected(tab);
                }
            }
        });
    }


    /**
     * Maps the six pager positions to titles and child fragments, and lets the tab layout follow
     * the pager through a mediator.
     */
    private final class LibraryPagerAdapter extends TaggedFragmentAdapter {

        public LibraryPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        /**
         * Any position above 4 falls through to genres; for example, position 5 gives
         * `R.string.genres`.
         */
        public String getTitle(int position) {
            int titleRes;
            if (position == 0) {
                titleRes = R.string.playlists;
            } else if (position == 1) {
                titleRes = R.string.songs;
            } else if (position == 2) {
                titleRes = R.string.albums;
            } else if (position == 3) {
                titleRes = R.string.artists;
            } else if (position == 4) {
                titleRes = R.string.folders;
            } else {
                titleRes = R.string.genres;
            }
            return activity.getString(titleRes);
        }

        @Override
        public int getItemCount() {
            // The count must match the branches in `getTitle` and `createFragment`, where the last
            // position falls into the final else branch.
            return 6;
        }

        @Override
        public Fragment createFragment(int position) {
            // set types: -5 albums, -4 artists, -6 folders, -8 genres
            if (position == 0) {
                return PlaylistFragment.newInstance();
            } else if (position == 1) {
                return MusicListFragment.newInstance(MusicSetUtil.createSongsSet(activity));
            } else if (position == 2) {
                return MusicSetFragment.newInstance(-5);
            } else if (position == 3) {
                return MusicSetFragment.newInstance(-4);
            } else if (position == 4) {
                return MusicSetFragment.newInstance(-6);
            } else {
                return MusicSetFragment.newInstance(-8);
            }
        }

        public void bindTabs(TabLayout tabLayout, ViewPager2 pager) {
            // The mediator calls `configureTab` for each position, so every tab starts in the
            // unselected style until `onTabSelected` restyles one.
            new TabLayoutMediator(tabLayout, pager, (tab, position) -> configureTab(tab, position)).attach();
        }

        private void configureTab(TabLayout.Tab tab, int position) {
            // Inflates the custom tab layout, which `onTabSelected` and `onTabUnselected` later
            // look up through `tv_title`.
            tab.setCustomView(R.layout.library_tab_custom_layout);
            TextView textView = tab.getCustomView().findViewById(R.id.tv_title);
            textView.setText(getTitle(position));
            textView.setTextColor(0x99ffffff);
            textView.setTextSize(16);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
}
