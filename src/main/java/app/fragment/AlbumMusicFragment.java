/*
 * Shows the songs of one MusicSet under a collapsing header with artwork, title and a toolbar
 * menu. newInstance stores the set in the arguments, and initView reads it back, builds the
 * toolbar and the header layout for the set's id, then calls setupMenu. setupMenu wires the offset
 * listener and camera button, triggers a reload and places a MusicListFragment in
 * main_fragment_container. loadInBackground counts the set's songs, and onDataLoaded uses that
 * count to decide whether the app bar stays open. The expanded and expandState fields are shared
 * by setupMenu, onDataLoaded and setAppBarExpanded so the header is only resized when its state
 * really changes.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.view.index.RecyclerLocationView;

import app.dialog.ArtworkDialog;
import app.image.source.MusicSetSource;
import app.image.transform.MusicImageLoader;
import app.image.transform.ShortcutIconMapper;
import data.MusicLibrary;
import app.menu.MusicSetActionMenu;
import app.model.MusicSetPair;
import app.model.PositionHolder;
import app.music.util.MusicSetUtil;
import app.music.util.ToolbarStyler;
import theme.ColorTheme;
import theme.NativeAdListener;
import theme.ThemeManager;

import util.ClickGuard;
import util.DensityUtil;
import util.DrawableUtil;
import util.MainThreadHelper;
import util.StatusBarUtil;
import util.ViewUtil;

import java.util.List;

import media.video.music.musicplayer.R;

import playback.control.AudioController;

import ui.dialogs.BaseMusicFragment;

public class AlbumMusicFragment extends BaseMusicFragment
        implements Toolbar.OnMenuItemClickListener, AppBarLayout.OnOffsetChangedListener {
    /**
     * Scroll distance in pixels below which onOffsetChanged keeps the toolbar title blank; set in
     * initView from 120 or 172 dp.
     */
    private int collapseThreshold;
    /**
     * Gate for setAppBarExpanded: the bar can only open while this is true; setupMenu sets it.
     */
    private boolean expanded;
    /**
     * Last state applied by setAppBarExpanded: 1 open, 2 collapsed, 0 before any call, so the
     * first call always applies.
     */
    private int expandState;
    private ImageView headerImage;
    private FrameLayout headerLayout;
    private Toolbar toolbar;
    private TextView countText;
    private AppBarLayout appBar;
    private ImageView cameraButton;
    private CollapsingToolbarLayout collapsingLayout;
    private MusicSet musicSet;
    private TextView titleText;

    public AlbumMusicFragment() {
        this.expandState = 0;
    }

    /**
     * Must run after initView has found toolbar, appBar and cameraButton. It hides the appwall and
     * add items and shows the camera button only for ids -5, -4, -8, -6 or above 1. The child list
     * is replaced only while the fragment has a host, and commitAllowingStateLoss keeps the commit
     * from throwing if state was already saved.
     */
    private void setupMenu(View root) {
        toolbar.inflateMenu(R.menu.menu_fragment_library);
        toolbar.setTitle(MusicSetUtil.getDisplayName(musicSet));
        toolbar.getMenu().findItem(R.id.menu_appwall).setVisible(false);
        toolbar.getMenu().findItem(R.id.menu_add).setVisible(false);
        expanded = true;
        // Opens the bar before the song count is known; onDataLoaded collapses it again if the set
        // turns out empty.
        setAppBarExpanded(expanded);
        if (expanded) {
            appBar.addOnOffsetChangedListener(this);
            if (musicSet.getId() == -5
                    || musicSet.getId() == -4
                    || musicSet.getId() == -8
                    || musicSet.getId() == -6
                    || musicSet.getId() > 1) {
                cameraButton.setVisibility(View.VISIBLE);
                cameraButton.setOnClickListener(v -> showArtworkDialog(v));
            } else {
                cameraButton.setVisibility(View.GONE);
            }
        } else {
            appBar.removeOnOffsetChangedListener(this);
        }
        onUpdate();
        if (getHost() != null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.main_fragment_container,
                            MusicListFragment.newInstance(musicSet),
                            MusicListFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The set goes under KEY_MUSIC_SET, the same key readArguments reads.
     */
    public static AlbumMusicFragment newInstance(MusicSet set) {
        AlbumMusicFragment fragment = new AlbumMusicFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("KEY_MUSIC_SET", set);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void showArtworkDialog(View v) {
        ArtworkDialog.newInstance(ArtworkRequest.fromMusicSet(musicSet))
                .show(activity.getSupportFragmentManager(), null);
    }

    private void onNavigationClick(View v) {
        goBack();
    }

    /**
     * Without arguments the fragment falls back to the set built by MusicSetUtil.createSongsSet.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        musicSet =
                arguments != null
                        ? (MusicSet) arguments.getParcelable("KEY_MUSIC_SET")
                        : MusicSetUtil.createSongsSet(activity);
    }

    /**
     * Handles a rename pair: when either the left or right set equals the shown one, the right
     * set's name is copied onto musicSet and the header title is refreshed.
     */
    @Override
    public void onDataChanged(Object obj) {
        MusicSet set;
        super.onDataChanged(obj);
        if (obj instanceof MusicSetPair) {
            MusicSetPair pair = (MusicSetPair) obj;
            set = pair.getLeft();
            MusicSet newSet = pair.getRight();
            if (set.equals(musicSet) || newSet.equals(musicSet)) {
                musicSet.setName(newSet.getName());
                titleText.setText(MusicSetUtil.getDisplayName(musicSet));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_music;
    }

    @Override
    protected Object loadInBackground(Object arguments) {
        // Besides returning the set as the cache key, this records it as the library's current
        // set and counts its songs, which decide whether the header shows.
        MusicLibrary.getInstance().setCurrentSet(musicSet);
        musicSet.setCount(MusicLibrary.getInstance().getMusicList(musicSet).size());
        return musicSet;
    }

    /**
     * Order matters: readArguments must come first because the threshold and the choice of header
     * both depend on musicSet, and setupMenu comes last because it uses the views found above.
     */
    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle state) {
        readArguments();
        // For example, 172 dp is roughly 344 px on a 2x density screen, so the title stays blank
        // until the header has scrolled that far.
        collapseThreshold =
                DensityUtil.dp2px(activity, musicSet.getId() == -4 ? 120.0f : 172.0f);
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setOnMenuItemClickListener(this);
        ToolbarStyler.apply(toolbar);
        collapsingLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_content);
        // Clears the container so exactly one header layout is added below.
        collapsingLayout.removeAllViews();
        CollapsingToolbarLayout.LayoutParams params =
                new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX);
        params.setParallaxMultiplier(0.8f);
        // Ids -4 and -6 get the artist title header, which has no count line, so countText stays
        // null on this branch.
        if (musicSet.getId() == -4 || musicSet.getId() == -6) {
            collapsingLayout.addView(
                    getLayoutInflater()
                            .inflate(R.layout.layout_artist_title_header, null, false),
                    params);
            titleText = (TextView) view.findViewById(R.id.artist_name_tv);
            titleText.setText(MusicSetUtil.getDisplayName(musicSet));
        } else {
            collapsingLayout.addView(
                    getLayoutInflater().inflate(R.layout.layout_playlist_header, null, false),
                    params);
            titleText = (TextView) view.findViewById(R.id.header_title);
            countText = (TextView) view.findViewById(R.id.header_count);
            titleText.setText(MusicSetUtil.getDisplayName(musicSet));
            // Only id -5 shows the count line built by MusicSetUtil.buildSetTitle.
            if (musicSet.getId() == -5) {
                countText.setVisibility(View.VISIBLE);
                countText.setText(MusicSetUtil.buildSetTitle(musicSet));
            } else {
                countText.setVisibility(View.GONE);
            }
        }
        headerLayout = (FrameLayout) view.findViewById(R.id.header_album_layout);
        headerImage = (ImageView) view.findViewById(R.id.header_album);
        cameraButton = (ImageView) view.findViewById(R.id.header_camera);
        appBar = (AppBarLayout) view.findViewById(R.id.appbar_layout);
        setupMenu(view);
    }

    /**
     * Picks the header image by id: -3, -2, -11 and 1 get a fixed icon, ids above 1 load from a
     * MusicSetSource, -6 loads its cover with an icon fallback, and any other id uses its coverId
     * or the default icon when that is 0. Image loading is skipped once the activity is destroyed,
     * but the bar and title are still updated.
     */
    @Override
    protected void onDataLoaded(Object arg, Object result) {
        if (!activity.isDestroyed()) {
            if (musicSet.getId() == -3
                    || musicSet.getId() == -2
                    || musicSet.getId() == -11
                    || musicSet.getId() == 1) {
                MusicImageLoader.loadResource(
                        headerImage, ShortcutIconMapper.getIcon(musicSet.getId()));
            } else if (musicSet.getId() > 1) {
                MusicImageLoader.loadSource(headerImage, new MusicSetSource(musicSet, false), null);
            } else if (musicSet.getId() == -6) {
                MusicImageLoader.loadSetCover(
                        headerImage,
                        musicSet,
                        ShortcutIconMapper.getIcon(musicSet.getId()),
                        false);
            } else {
                int defaultIcon = musicSet.getCoverId();
                if (defaultIcon == 0) {
                    defaultIcon = ShortcutIconMapper.getDefaultIcon();
                }
                MusicImageLoader.loadSetCover(headerImage, musicSet, defaultIcon, false);
            }
        }
        // With a count of 0 the bar collapses to zero height, so an empty set shows no header.
        setAppBarExpanded(musicSet.getCount() > 0);
        titleText.setText(MusicSetUtil.getDisplayName(musicSet));
    }

    /**
     * Posted to the root view so the child lookup happens after pending work on the main thread.
     * The call is forwarded to the list in main_fragment_container, or, when there is none, the
     * location view is simply not allowed to show.
     */
    @Override
    public void hideLocationView(RecyclerLocationView locationView) {
        super.hideLocationView(locationView);
        rootView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if (getHost() != null) {
                            BaseMusicFragment musicFragment =
                                    (BaseMusicFragment)
                                            getChildFragmentManager()
                                                    .findFragmentById(R.id.main_fragment_container);
                            if (musicFragment != null) {
                                musicFragment.hideLocationView(locationView);
                            } else {
                                locationView.setAllowShown(false);
                            }
                        }
                    }
                });
    }

    @Override
    public void onUpdate() {
        reload();
    }

    /**
     * Reloads the header from the given songs, then after 500 ms dispatches a PositionHolder
     * carrying this set's id through AudioController.
     */
    public void updateArtwork(List<Music> musics) {
        MusicImageLoader.loadSource(headerImage, new MusicSetSource(musicSet, false), musics);
        MainThreadHelper.getInstance()
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                AudioController.getInstance()
                                        .dispatchEvent(new PositionHolder(musicSet.getId()));
                            }
                        },
                        500L);
    }

    /**
     * Every branch consumes the event by returning true. "More" anchors the action menu on the
     * toolbar item's view and does nothing if that view is not found, and search is ignored while
     * ClickGuard blocks the click.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != R.id.menu_add) {
            View anchorView;
            if (itemId != R.id.menu_more) {
                if (itemId == R.id.menu_search && ClickGuard.isAllowed()) {
                    ActivitySearch.start(activity);
                }
            } else if ((anchorView = toolbar.findViewById(item.getItemId())) == null) {
                return true;
            } else {
                new MusicSetActionMenu(activity, musicSet).show(anchorView);
            }
        } else {
            ActivityMusicSelect.startWithSet(activity, musicSet);
        }
        return true;
    }

    /**
     * The offset is negative while scrolling up. With a threshold of 344 px, an offset of -200
     * keeps the title blank and -400 shows it. An empty set always shows the title.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (musicSet.getCount() != 0 && Math.abs(offset) < collapseThreshold) {
            toolbar.setTitle("");
        } else {
            toolbar.setTitle(MusicSetUtil.getDisplayName(musicSet));
        }
    }

    /**
     * Opens the bar only when both the expanded field and the argument are true. The closed state
     * sets the height to 0 so the header takes no space, the open state restores WRAP_CONTENT, and
     * neither change is animated.
     */
    public void setAppBarExpanded(boolean total) {
        boolean enabled = false;
        if (expanded && total) {
            enabled = true;
        }
        int currentExpandState = enabled ? 1 : 2;
        if (expandState != currentExpandState) {
            expandState = currentExpandState;
            appBar.setExpanded(enabled, false);
            ViewGroup.LayoutParams layoutParams = appBar.getLayoutParams();
            if (layoutParams != null) {
                int height = enabled ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
                layoutParams.height = height;
                appBar.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Adds one rule to the theme pass: views tagged "shuffle" get a rounded state background built
     * from the primary color. Returning false leaves all other tags to the theme manager.
     */
    @Override
    public void applyTheme(ColorTheme theme) {
        super.applyTheme(theme);
        ThemeManager.getInstance()
                .applyTheme(
                        rootView,
                        theme,
                        new NativeAdListener() {
                            @Override
                            public boolean applySkin(ColorTheme theme, Object object, View view) {
                                if ("shuffle".equals(object)) {
                                    int radius = DensityUtil.dp2px(activity, 100.0f);
                                    ViewUtil.setBackground(
                                            view,
                                            DrawableUtil.createRoundStateDrawable(
                                                    theme.getPrimaryColor(), 0x33ffffff, radius));
                                    return true;
                                }
                                return false;
                            }
                        });
    }
}
