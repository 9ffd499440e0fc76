/*
 * Supplies the rows of a collection widget that lists the play queue. onGetViewFactory builds a
 * WidgetQueueFactory for each request. The factory takes a snapshot of the queue, the current
 * position and the colours in onDataSetChanged, which onCreate also runs. getViewAt renders each
 * row from that snapshot without asking AudioController again. Each row carries a fill-in intent
 * with action "music_action_change_music2" and its index, which WidgetClickEventReceiver uses to
 * jump to that queue position.
 */
package com.prisario.music.model.player.widget;

import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.player.WidgetBuilder;
import app.player.WidgetGroup;

import com.prisario.music.entity.Music;

import theme.ThemeManager;

import util.DebugConfig;
import util.ListUtil;

import java.util.List;

import media.video.music.musicplayer.R;

import playback.control.AudioController;

public class WidgetQueueService extends RemoteViewsService {
    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetQueueFactory(getPackageName());
    }

    public static class WidgetQueueFactory implements RemoteViewsService.RemoteViewsFactory {
        /**
         * These fields form a snapshot that only onDataSetChanged refreshes, so getCount and
         * getViewAt show the queue as it was at the last refresh.
         */
        private List<Music> queueItems;
        private int currentPosition;
        private int dividerColor;
        private final String packageName;
        private int titleColor;
        private int currentTitleColor;
        private int artistColor;

        public WidgetQueueFactory(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public int getCount() {
            return ListUtil.size(this.queueItems);
        }

        @Override
        public long getItemId(int i) {
            // The row index doubles as the id, so ids follow positions rather than tracks, and
            // hasStableIds reports true on that basis.
            return (long) i;
        }

        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(this.packageName, R.layout.widget_queue_item);
        }

        @Override
        public RemoteViews getViewAt(int i) {
            RemoteViews remoteViews = new RemoteViews(this.packageName, R.layout.widget_queue_item);
            // The row at currentPosition draws position, title and artist in the theme accent
            // colour. Other rows use the title colour for position and title, and the artist
            // colour for the artist.
            boolean isCurrent = i == this.currentPosition;
            remoteViews.setInt(R.id.widget_queue_item_divider, "setBackgroundColor", this.dividerColor);
            remoteViews.setInt(R.id.widget_queue_item_position, "setTextColor", isCurrent ? currentTitleColor : titleColor);
            remoteViews.setInt(R.id.widget_queue_item_title, "setTextColor", isCurrent ? currentTitleColor : titleColor);
            remoteViews.setInt(R.id.widget_queue_item_artist, "setTextColor", isCurrent ? currentTitleColor : artistColor);
            // Positions display one-based, so index 0 shows "1".
            remoteViews.setTextViewText(R.id.widget_queue_item_position, Integer.toString(i + 1));
            // Any failure reading the entry falls to the catch, which shows "unknown" in both
            // fields. This covers a null list, an out-of-range index or a null Music.
            try {
                Music music = this.queueItems.get(i);

                remoteViews.setTextViewText(R.id.widget_queue_item_title, music.getTitle());
                remoteViews.setTextViewText(R.id.widget_queue_item_artist, music.getArtist());
            } catch (Exception e) {
                remoteViews.setTextViewText(R.id.widget_queue_item_title, "unknown");
                remoteViews.setTextViewText(R.id.widget_queue_item_artist, "unknown");
            }
            // The action and extra key match what WidgetClickEventReceiver checks, and that
            // receiver bounds-checks the index against the live queue count.
            Intent intent = new Intent("music_action_change_music2");
            intent.putExtra("music_action_data", i);
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app even while it is in
            // the stopped state.
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            remoteViews.setOnClickFillInIntent(R.id.widget_queue_item, intent);
            return remoteViews;
        }

        @Override
        public int getViewTypeCount() {
            // Every row, including the loading view, inflates widget_queue_item, so one view type
            // suffices.
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onCreate() {
            if (DebugConfig.enabled) {
                Log.e("WidgetRemoteFactory", "onCreate :");
            }
            // Loads the first snapshot so getCount and getViewAt have data before the host asks
            // for any refresh.
            onDataSetChanged();
        }

        @Override
        public void onDataSetChanged() {
            if (DebugConfig.enabled) {
                Log.e("WidgetRemoteFactory", "onDataSetChanged :");
            }
            this.queueItems = AudioController.getInstance().getMusicList(true);
            this.currentPosition = AudioController.getInstance().getQueuePosition();
            this.currentTitleColor = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
            // Colours come from the widget group named "List". Its style's dark flag makes
            // textColorFor choose between light and dark values for title, artist and divider
            // alike.
            WidgetGroup group = AudioController.getInstance().getWidgetsHelper().findWidgetGroup("List");
            boolean dark = group.getStyle().getStyle().isDark();
            WidgetBuilder builder = group.getStyle();

            if (DebugConfig.enabled) {
                Log.e("WidgetRemoteFactory", "onDataSetChanged :" + builder);
            }
            this.titleColor = builder.textColorFor(R.id.widget_queue_item_title, dark);
            this.artistColor = builder.textColorFor(R.id.widget_queue_item_artist, dark);
            this.dividerColor = builder.textColorFor(R.id.widget_queue_item_divider, dark);
        }

        @Override
        public void onDestroy() {
        }
    }
}
