/*
 * Lists every widget spec from AppWidgetsHelper in a two-column grid. Tapping one asks
 * AppWidgetAddHelper to add the widget for that spec's provider class. The helper's result
 * receiver is registered at the end of initView and unregistered in onDestroy, when it exists.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.music.util.ToolbarStyler;
import app.player.AppWidgetsHelper;
import app.player.WidgetSpec;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.player.widget.ui.AppWidgetAddHelper;

import decoration.GridSpaceDecoration;

import util.DensityUtil;
import util.StatusBarUtil;

import media.video.music.musicplayer.R;

import ui.adapter.BaseListAdapter;
import ui.adapter.WidgetAdapter;

import listener.OnItemClickListener;

public class ActivityWidget extends BaseActivity {

    private AppWidgetAddHelper appWidgetAddHelper;

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget;
    }

    @Override
    protected void initView(View view, Bundle b) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        final Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.inflateMenu(R.menu.menu_activity_setting);
        ToolbarStyler.apply(toolbar);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Spacing of 8dp between grid cells, converted to pixels.
        recyclerView.addItemDecoration(new GridSpaceDecoration(DensityUtil.dp2px(this, 8F)));
        BaseListAdapter<WidgetSpec, WidgetAdapter.ViewHolder> adapter = new WidgetAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        adapter.setItems(AppWidgetsHelper.allClassifies());
        adapter.setClickListener(itemClickListener);

        this.appWidgetAddHelper = new AppWidgetAddHelper(this);
        appWidgetAddHelper.registerResultReceiver();
    }

    /**
     * This initializer runs before initView, but the listener reads appWidgetAddHelper only at
     * click time, and by then initView has set it.
     */
    private final OnItemClickListener<WidgetSpec> itemClickListener = new OnItemClickListener<WidgetSpec>() {
        @Override
        public void onItemClick(WidgetSpec t, View v, int position) {
            appWidgetAddHelper.requestAddWidget(t.getProviderClass());
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is only created in initView, so it may still be null when the activity is
        // destroyed.
        if (appWidgetAddHelper != null) {
            appWidgetAddHelper.unregisterResultReceiver();
        }
    }
}
