/*
 * Shows the current equalizer effect group in a vertical list, with a header built by
 * EffectGroupHeader on top of the EqualizerEffectAdapter rows. initView builds the list, header
 * and adapter, then pushes the group from EqualizerManager through onDataChanged. Later data
 * changes go through the same path: the header rebinds and the rows refresh. Scrolling fades in
 * the toolbar background. The activity listens to the VolumeBoostSettings singleton from the end
 * of initView until onDestroy, and each volume callback resyncs the header.
 */
package com.prisario.music.activity;

import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b7.EqualizerManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.recycle.OffsetLinearLayoutManager;

import d7.EffectGroupWrapper;

import theme.ColorTheme;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import util.ViewUtil;

import media.video.music.musicplayer.R;

import app.ui.EffectGroupHeader;

import ui.adapter.EqualizerEffectAdapter;

import playback.control.VolumeBoostSettings;

public class ActivityEffectGroup extends BaseActivity implements VolumeBoostSettings.VolumeListener {

    private EffectGroupHeader presenter;
    private EqualizerEffectAdapter adapter;
    private View toolbarParent;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private RecyclerView.ItemDecoration itemDecoration;
    private RecyclerView.LayoutManager layoutManager;

    // Fades in the toolbar background over the first third of its height of scrolling.
    private void updateBackgroundAlpha() {
        // A toolbar parent 180 px tall gives 60, so a scroll offset of 30 gives alpha 0.5. Before
        // layout the height is 0 and alpha stays 0, which also keeps the division below from
        // dividing by zero.
        int height = toolbarParent.getHeight() / 3;
        float alpha = 0;
        if (height > 0) {
            // Reads the layoutManager field, which resetLayoutManager replaces, so the offset
            // always comes from the manager currently on the list.
            int offset = layoutManager.computeVerticalScrollOffset(null);
            if (offset > 0) {
                alpha = offset > height ? 1.0f : (float) offset / height;
            }
        }
        // Alpha is truncated to an int, so alpha 0.5 gives 127 out of 255 over the fixed dark base
        // colour.
        toolbarParent.setBackgroundColor(ColorUtils.setAlphaComponent(0xFF1F1F1F, (int) (255 * alpha)));
    }

    @Override
    public void onDataChanged(Object object) {
        super.onDataChanged(object);
        if (object instanceof EffectGroupWrapper) {
            // The presenter is created just before the adapter in initView, so a non-null adapter
            // also means the presenter exists. Data that arrives earlier is ignored here after the
            // base class handles it.
            if (adapter != null) {
                presenter.bind((EffectGroupWrapper) object);
                adapter.refreshEffectState();
            }
        }
    }

    /**
     * Removes the item decoration, if one is set, before installing a fresh vertical
     * OffsetLinearLayoutManager. The new manager is also stored in the field that
     * updateBackgroundAlpha reads.
     */
    public void resetLayoutManager() {
        if (recyclerView != null) {
            if (itemDecoration != null)
                recyclerView.removeItemDecoration(itemDecoration);
            layoutManager = new OffsetLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void updateVolumeProgress() {
        // VolumeBoostSettings calls this on a volume change, and the header brings its own volume
        // display up to date.
        presenter.syncVolume();
    }

    @Override
    public boolean applySkin(ColorTheme theme, Object state, View view) {
        // Each branch styles the view tagged with that state and returns true. Any state not
        // matched here falls through to the base class. The text and stroke colour lists pair a
        // translucent white with the theme colour.
        if ("groupBoost".equals(state)) {
            int selectColor = theme.getColor();
            int noSelectColor = 0xB3FFFFFF;
            int pressColor = 0x1AFFFFFF;
            int radius = DensityUtil.dp2px(this, 50);
            int storeWidth = DensityUtil.dp2px(this, 1.5f);
            // Two stroke drawables share the same radius, width and press fill and differ only in
            // stroke colour: translucent white for one and the theme colour for the other.
            ViewUtil.setBackground(view, ColorUtil.createStateList(
                    DrawableUtil.createStrokeDrawable(radius, storeWidth, noSelectColor, pressColor),
                    DrawableUtil.createStrokeDrawable(radius, storeWidth, selectColor, pressColor), null));
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(noSelectColor, selectColor));
            return true;
        } else if ("groupEffectText".equals(state)) {
            int noSelectColor = 0xB3FFFFFF;
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(noSelectColor, theme.getColor()));
            return true;
        } else if ("groupSeek".equals(state)) {
            SeekBar seekBar = (SeekBar) view;
            seekBar.setThumbColor(theme.getColor());
            seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(0x80FFFFFF, theme.getColor(), 10));
            return true;
        } else if ("groupSelectBox".equals(state)) {
            int selectColor = theme.getColor();
            int noSelectColor = 0xB3FFFFFF;
            ImageViewCompat.setImageTintList((SelectBox) view, ColorUtil.createColorStateList(noSelectColor, selectColor));
            return true;
        } else if ("effectStroke".equals(state)) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(DensityUtil.dp2px(this, 1.5f), theme.getColor());
            drawable.setCornerRadius(DensityUtil.dp2px(this, 10));
            ViewUtil.setBackground(view, drawable);
            return true;
        }
        return super.applySkin(theme, state, view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Only a GridLayoutManager is adjusted: 5 spans in landscape and 3 otherwise. The
            // linear manager set by resetLayoutManager is left alone.
            if (layoutManager instanceof GridLayoutManager) {
                if (itemDecoration != null) {
                    // Removing and adding the same decoration again makes RecyclerView lay out its
                    // item offsets again for the new span count.
                    recyclerView.removeItemDecoration(itemDecoration);
                    recyclerView.addItemDecoration(itemDecoration);
                }
                int spanCount = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 3;
                ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the base teardown, so volume callbacks stop reaching a
        // destroyed activity.
        VolumeBoostSettings.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void applyTheme(ColorTheme theme) {
        super.applyTheme(theme);
        // Runs after the base theme, so this status bar setting replaces whatever the base
        // applied.
        StatusBarUtil.setLightStatusBar(this, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        toolbarParent = view.findViewById(R.id.toolbar_parent);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.effect_group_recycle_view);
        // Sets the layoutManager field before the scroll listener can run, because
        // updateBackgroundAlpha reads it.
        resetLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateBackgroundAlpha();
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The header is built against the list, and its view is passed to the adapter as the
        // header item.
        presenter = new EffectGroupHeader(this, recyclerView);
        adapter = new EqualizerEffectAdapter(getLayoutInflater(), presenter.getView());
        recyclerView.setAdapter(adapter);
        // The adapter exists by now, so this first call binds the header and refreshes the rows.
        onDataChanged(new EffectGroupWrapper(EqualizerManager.getInstance().getEffectGroup()));
        // Registered last, because updateVolumeProgress calls the presenter that was created
        // above.
        VolumeBoostSettings.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_effect_group;
    }
}
