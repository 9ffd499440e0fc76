/*
 * Pager adapter for the playback control bar: each page shows a track's cover, title and a
 * subtitle, and tapping a page starts MusicPlayActivity. Pages are bound from musicList at the
 * holder's position. While canLoop holds, the subtitle shows the sliding_to_swtich string instead
 * of the artist; canLoop needs siblings, the loop flag and more than one page. setLoopEnabled and
 * setHasSiblings refresh only subtitles, refreshControls rebinds every live page, and needsUpdate
 * marks a page stale when its track id changed.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.MarqueeTextView;
import com.prisario.music.view.viewpager.LoopPagerAdapter;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.lb.library.AndroidUtil;

import app.image.transform.MusicImageLoader;
import app.music.util.AppPreferences;
import playback.control.MusicListUtil;
import theme.ColorTheme;
import theme.ThemeManager;
import util.ClickGuard;
import util.ListUtil;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

public class ControlPagerAdapter extends LoopPagerAdapter {
    /**
     * A value of 1 selects item_main_control_pager_2; any other value selects
     * item_main_control_pager.
     */
    private final int layoutType;
    private boolean loopEnabled;
    private LayoutInflater inflater;
    private List<Music> musicList;
    /**
     * Set by the caller and combined with loopEnabled and the page count in canLoop.
     */
    private boolean hasSiblings;

    private class ControlPageHolder extends PagerHolder implements View.OnClickListener {
        ImageView coverView;
        MarqueeTextView titleView;
        MarqueeTextView artistView;
        Music music;

        ControlPageHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.item_main_control_image);
            titleView = view.findViewById(R.id.item_main_control_title);
            artistView = view.findViewById(R.id.item_main_control_artist);
            titleView.setHorizontalScrollable(false);
            artistView.setHorizontalScrollable(false);
            view.setOnClickListener(this);
        }

        void bindMusic(Music music, boolean canLoop) {
            this.music = music;
            titleView.setText(music.getTitle());
            // findViewById returns null when the inflated layout lacks this id; then only the
            // texts are bound.
            if (coverView != null) {
                MusicImageLoader.loadCover(coverView, music, 2,
                        R.drawable.vector_icon_music);
            }
            updateSubtitle(canLoop);
            // The manager's current theme is reapplied to the page on every bind.
            ThemeManager.getInstance().applyTheme(view);
        }

        void updateSubtitle(boolean canLoop) {
            if (canLoop) {
                artistView.setText(R.string.sliding_to_swtich);
            } else {
                // With no track bound, the subtitle falls back to the literal "unknown".
                artistView.setText(music != null ? music.getArtist() : "unknown");
            }
        }

        @Override
        public void onClick(View v) {
            // When ClickGuard refuses the click, nothing happens.
            if (ClickGuard.isAllowed()) {
                AndroidUtil.start(v.getContext(), MusicPlayActivity.class);
            }
        }
    }

    public ControlPagerAdapter(LayoutInflater inflater, int layoutType) {
        this.inflater = inflater;
        this.layoutType = layoutType;
        // The initial flag comes from the isSlidingSwitch preference; setLoopEnabled replaces it
        // later.
        loopEnabled = AppPreferences.getInstance().isSlidingSwitch();
    }

    private boolean canLoop() {
        // After setMusicList, a two-track list already counts as four pages here.
        return hasSiblings && loopEnabled && getCount() > 1;
    }

    private void updateControls() {
        for (PagerHolder holder : getHolders()) {
            ControlPageHolder pageHolder = (ControlPageHolder) holder;
            // canLoop is evaluated for each holder; only the subtitle changes, and cover and title
            // stay as bound.
            pageHolder.updateSubtitle(canLoop());
        }
    }

    public void refreshControls() {
        for (PagerHolder holder : getHolders()) {
            ControlPageHolder pageHolder = (ControlPageHolder) holder;
            // Each live holder is rebound from its own position, so musicList must still cover
            // those positions or get throws.
            pageHolder.bindMusic(musicList.get(pageHolder.getPosition()), canLoop());
        }
    }

    public void scrollToMusic(LoopViewPager pagerView, Music music) {
        int position = MusicListUtil.indexOf(musicList, music);
        // The jump is not animated and happens only when the pager is on another position.
        if (pagerView.getCurrentItem() != position) {
            pagerView.setCurrentItem(position, false);
        }
    }

    public void setMusicList(List<Music> musicList) {
        // Example: tracks [A, B] are copied into a new list [A, B, A, B], so getCount returns 4
        // and the caller's list is left unchanged. Lists of any other size are stored as given.
        if (ListUtil.size(musicList) == 2) {
            this.musicList = new ArrayList<>(4);
            this.musicList.addAll(musicList);
            this.musicList.addAll(musicList);
        } else {
            this.musicList = musicList;
        }
        notifyDataSetChanged();
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
        updateControls();
    }

    public void setHasSiblings(boolean hasSiblings) {
        this.hasSiblings = hasSiblings;
        updateControls();
    }

    @Override
    public int getCount() {
        return ListUtil.size(musicList);
    }

    @Override
    public boolean needsUpdate(PagerHolder pagerHolder) {
        ControlPageHolder holder = (ControlPageHolder) pagerHolder;
        Music music = musicList.get(pagerHolder.getPosition());
        // A page is stale when nothing is bound yet or its track id differs from the id of the
        // track now at its position.
        return holder.music == null || music.getId() != holder.music.getId();
    }

    @Override
    public void bindHolder(PagerHolder pagerHolder) {
        Music music = musicList.get(pagerHolder.getPosition());
        ControlPageHolder holder = (ControlPageHolder) pagerHolder;
        holder.bindMusic(music, canLoop());
    }

    @Override
    public PagerHolder createHolder(int position) {
        int layoutRes;
        if (layoutType == 1) {
            layoutRes = R.layout.item_main_control_pager_2;
        } else {
            layoutRes = R.layout.item_main_control_pager;
        }
        return new ControlPageHolder(inflater.inflate(layoutRes, null));
    }

    public Music getMusic(int position) {
        // No range check: the position must be below getCount or List.get throws.
        return musicList.get(position);
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    public void updateTheme(ColorTheme theme) {
        for (PagerHolder holder : getHolders()) {
            // The given theme is applied to the live pages only; later binds use the manager's
            // no-argument applyTheme.
            ThemeManager.getInstance().applyTheme(holder.view, theme, null);
        }
    }
}
