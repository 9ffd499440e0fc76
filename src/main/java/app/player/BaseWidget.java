/*
 * Base for widget layouts that builds RemoteViews from the bit mask returned by getFlags, where
 * each bit enables one group of views. buildViews does the full setup, colouring views for a dark
 * or light background and wiring clicks to broadcasts, activities or the queue service. The update
 * methods each build a fresh RemoteViews that sets only the changed values, and most of them
 * return null when their feature bit is off. Subclasses supply the layout id, key and size and
 * usually override getFlags.
 */
package app.player;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

import com.prisario.music.activity.ActivityWidgetConfig;
import com.prisario.music.entity.Music;
import com.prisario.music.model.player.widget.WidgetClickEventReceiver;
import com.prisario.music.model.player.widget.WidgetQueueService;

import util.PendingIntentFlags;

import util.FlagUtils;

import queue.MusicState;

import playmode.PlayModeHelper;

import media.video.music.musicplayer.R;

import app.music.util.MainActivityIntents;

import playback.control.AudioController;

public abstract class BaseWidget implements WidgetBuilder {

    protected final Context context;
    private final BackgroundStyle style;

    protected BaseWidget(Context context) {
        this.context = context;
        this.style = new BackgroundStyle();
    }

    /**
     * Maps the play mode from PlayModeHelper to an icon: 2 loop, 3 random, 0 single, and any other
     * value, 1 included, the order icon.
     */
    protected int modeIconFor(int mode) {
        switch (mode) {
            case 2:
                return R.drawable.widget_ic_mode_loop;
            case 3:
                return R.drawable.widget_ic_mode_random;
            case 0:
                return R.drawable.widget_ic_mode_single;
            default:
                return R.drawable.widget_ic_mode_order;
        }
    }

    @Override
    public int textColorFor(int viewId, boolean darkBg) {
        // Artist and queue info text use their own pair of colours and every other view id, icons
        // included, uses the main pair; darkBg picks the first value of each pair.
        if (viewId != R.id.widget_artist && viewId != R.id.widget_queue_info) {
            return darkBg ? -570425344 : -1;
        }
        return darkBg ? -1979711488 : -1275068417;
    }

    /**
     * Only the settings button has its own pressed backgrounds; every other clickable view shares
     * the button ones, each in a dark and a light form.
     */
    protected int clickBgRes(int viewId, boolean darkBg) {
        if (viewId == R.id.widget_setting) {
            return darkBg ? R.drawable.widget_click_bg_setting_black : R.drawable.widget_click_bg_setting;
        }
        return darkBg ? R.drawable.widget_click_bg_btn_black : R.drawable.widget_click_bg_btn;
    }

    @Override
    public boolean hasQueue() {
        return FlagUtils.hasFlag(getFlags(), 2048);
    }

    @Override
    public boolean showsAlbumArt() {
        return FlagUtils.hasFlag(getFlags(), 1);
    }

    /**
     * Picks the placeholder cover from the cell size: height 3 gives the circle, large when the
     * width is 2; height 2 gives the corner version; any other height, such as the default 1x1,
     * gives the plain one.
     */
    public int defaultAlbumRes() {
        int cellHeight = getCellHeight();
        if (cellHeight == 3) {
            return getCellWidth() == 2
                    ? R.drawable.widget_default_album_circle_large
                    : R.drawable.widget_default_album_circle;
        }
        return cellHeight == 2
                ? R.drawable.widget_default_album_corner
                : R.drawable.widget_default_album;
    }

    // Bit mask of the views present in this layout.
    public int getFlags() {
        // 5344 is 32 + 64 + 128 + 1024 + 4096, so by default only previous, next, play/pause,
        // settings and the background are handled; updateInfo sets no text, and the album art,
        // progress and mode updates return null.
        return 5344;
    }

    @Override
    public int getCellWidth() { return 1; }
    @Override
    public int getCellHeight() { return 1; }

    @Override
    public BackgroundStyle getStyle() { return style; }

    @Override
    public boolean equals(Object obj) {
        // Equal only with the same runtime class and equal keys; getKey must not return null,
        // since both this and hashCode call methods on it.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        return getKey().equals(((BaseWidget) obj).getKey());
    }

    @Override
    public int hashCode() { return getKey().hashCode(); }

    @Override
    public RemoteViews buildViews(WidgetGroup widgetGroup) {
        RemoteViews views = createViews(widgetGroup);
        boolean isDarkBg = widgetGroup.getStyle().getStyle().isDark();
        bindColors(views, widgetGroup, isDarkBg);
        bindClickEvents(views, widgetGroup);
        return views;
    }

    @Override
    public RemoteViews updateInfo(WidgetGroup widgetGroup, Music currentMusic) {
        RemoteViews views = createViews(widgetGroup);
        int flags = getFlags();

        // With bit 8 title and artist share one view; otherwise bits 2, 4 and 16384 set title,
        // artist and queue position separately, so the queue counter only shows in the split form.
        if (FlagUtils.hasFlag(flags, 8)) {
            views.setTextViewText(R.id.widget_title,
                    currentMusic.getTitle() + " - " + currentMusic.getArtist());
        } else {
            if (FlagUtils.hasFlag(flags, 2)) {
                views.setTextViewText(R.id.widget_title, currentMusic.getTitle());
            }
            if (FlagUtils.hasFlag(flags, 4)) {
                views.setTextViewText(R.id.widget_artist, currentMusic.getArtist());
            }
            if (FlagUtils.hasFlag(flags, 16384)) {
                int queueCount = AudioController.getInstance().getQueueCount();
                // Shows the one-based position capped at the queue size; e.g. position 4 in a
                // queue of 3 shows "3/3", position 0 in a queue of 10 shows "1/10".
                views.setTextViewText(R.id.widget_queue_info,
                        Math.min(queueCount, AudioController.getInstance().getQueuePosition() + 1) + "/" + queueCount);
            }
        }

        if (FlagUtils.hasFlag(flags, 16)) {
            // Child 1 of the favourite flipper is shown for a favourite track, child 0 otherwise.
            views.setDisplayedChild(R.id.widget_flipper_favorite, currentMusic.isFavorite() ? 1 : 0);
        }
        return views;
    }

    @Override
    public RemoteViews updateAlbumArt(WidgetGroup widgetGroup, Bitmap albumBitmap) {
        // Null when the layout has no album image (bit 1 clear); a null bitmap shows the
        // placeholder from defaultAlbumRes.
        if (!FlagUtils.hasFlag(getFlags(), 1)) return null;
        RemoteViews views = createViews(widgetGroup);
        if (albumBitmap != null) {
            views.setBitmap(R.id.widget_album_image, "setImageBitmap", albumBitmap);
        } else {
            views.setInt(R.id.widget_album_image, "setImageResource", defaultAlbumRes());
        }
        return views;
    }

    @Override
    public RemoteViews updateProgress(WidgetGroup widgetGroup, int progress, int duration) {
        if (!FlagUtils.hasFlag(getFlags(), 512)) return null;
        RemoteViews views = createViews(widgetGroup);
        // Both bars get the same values because bindColors shows one or the other through
        // widget_progress_flipper depending on the background.
        views.setProgressBar(R.id.widget_progress, duration, progress, false);
        views.setProgressBar(R.id.widget_progress_black, duration, progress, false);
        return views;
    }

    @Override
    public RemoteViews updatePlayMode(WidgetGroup widgetGroup, MusicState<Music> state) {
        if (!FlagUtils.hasFlag(getFlags(), 256)) return null;
        RemoteViews views = createViews(widgetGroup);
        views.setImageViewResource(R.id.widget_mode, modeIconFor(PlayModeHelper.getMode(state)));
        return views;
    }

    @Override
    public RemoteViews updatePlayPause(WidgetGroup widgetGroup, boolean isPlaying) {
        if (!FlagUtils.hasFlag(getFlags(), 128)) return null;
        RemoteViews views = createViews(widgetGroup);
        // Child 1 of the play/pause flipper is shown while playing, child 0 otherwise.
        views.setDisplayedChild(R.id.widget_flipper_play_pause, isPlaying ? 1 : 0);
        return views;
    }

    protected void bindColors(RemoteViews views, WidgetGroup widgetGroup, boolean isDarkBg) {
        int flags = getFlags();
        if (FlagUtils.hasFlag(flags, 4096)) {
            BackgroundStyle bgStyle = widgetGroup.getStyle().getStyle();
            // A colour index of 0 means no background was chosen, so the layout's own image and
            // alpha stay. The alpha is scaled to 0..255 and clamped, so 0.6 becomes 153.
            if (bgStyle.getColorIndex() != 0) {
                views.setInt(R.id.widget_background_image, "setImageResource", bgStyle.getColorIndex());
                views.setInt(R.id.widget_background_image, "setAlpha",
                        androidx.core.math.MathUtils.clamp((int) (bgStyle.getAlpha() * 255.0f), 0, 255));
            }
        }
        if (FlagUtils.hasFlag(flags, 8) || FlagUtils.hasFlag(flags, 2)) {
            views.setInt(R.id.widget_title, "setTextColor", textColorFor(R.id.widget_title, isDarkBg));
        }
        if (FlagUtils.hasFlag(flags, 4)) {
            views.setInt(R.id.widget_artist, "setTextColor", textColorFor(R.id.widget_artist, isDarkBg));
        }
        if (FlagUtils.hasFlag(flags, 16384)) {
            views.setInt(R.id.widget_queue_info, "setTextColor", textColorFor(R.id.widget_queue_info, isDarkBg));
        }
        if (FlagUtils.hasFlag(flags, 16)) {
            views.setInt(R.id.widget_favorite_unselected, "setColorFilter", textColorFor(R.id.widget_favorite_unselected, isDarkBg));
            views.setInt(R.id.widget_flipper_favorite, "setBackgroundResource", clickBgRes(R.id.widget_flipper_favorite, isDarkBg));
        }
        if (FlagUtils.hasFlag(flags, 32)) {
            views.setInt(R.id.widget_previous, "setColorFilter", textColorFor(R.id.widget_previous, isDarkBg));
            views.setInt(R.id.widget_previous, "setBackgroundResource", clickBgRes(R.id.widget_previous, isDarkBg));
        }
        if (FlagUtils.hasFlag(flags, 64)) {
            views.setInt(R.id.widget_next, "setColorFilter", textColorFor(R.id.widget_next, isDarkBg));
            views.setInt(R.id.widget_next, "setBackgroundResource", clickBgRes(R.id.widget_next, isDarkBg));
        }
        if (FlagUtils.hasFlag(flags, 128)) {
            views.setInt(R.id.widget_play, "setColorFilter", textColorFor(R.id.widget_play, isDarkBg));
            views.setInt(R.id.widget_pause, "setColorFilter", textColorFor(R.id.widget_pause, isDarkBg));
            views.setInt(R.id.widget_flipper_play_pause, "setBackgroundResource", clickBgRes(R.id.widget_flipper_play_pause, isDarkBg));
        }
        if (FlagUtils.hasFlag(flags, 256)) {
            views.setInt(R.id.widget_mode, "setColorFilter", textColorFor(R.id.widget_mode, isDarkBg));
            views.setInt(R.id.widget_mode, "setBackgroundResource", clickBgRes(R.id.widget_mode, isDarkBg));
        }
        if (FlagUtils.hasFlag(flags, 1024)) {
            views.setInt(R.id.widget_setting, "setColorFilter", textColorFor(R.id.widget_setting, isDarkBg));
            views.setInt(R.id.widget_setting, "setBackgroundResource", clickBgRes(R.id.widget_setting, isDarkBg));
        }
        if (FlagUtils.hasFlag(flags, 512)) {
            // Child 1 of the progress flipper is picked on a dark background and child 0 on a
            // light one.
            views.setInt(R.id.widget_progress_flipper, "setDisplayedChild", isDarkBg ? 1 : 0);
        }
        if (FlagUtils.hasFlag(flags, 8192)) {
            views.setInt(R.id.widget_visualizer, "setColorFilter", textColorFor(R.id.widget_visualizer, isDarkBg));
        }
    }

    /**
     * The background always opens the main activity, whatever the flags; other views get handlers
     * only when their bit is on. Transport buttons send fixed action strings to
     * WidgetClickEventReceiver, settings opens the config screen for the group's size class, and
     * bit 2048 binds the queue list to WidgetQueueService.
     */
    protected void bindClickEvents(RemoteViews views, WidgetGroup widgetGroup) {
        int flags = getFlags();
        views.setOnClickPendingIntent(R.id.widget_background_image, activityIntent(context));
        if (FlagUtils.hasFlag(flags, 1)) {
            views.setOnClickPendingIntent(R.id.widget_album_image, activityIntent(context));
        }
        if (FlagUtils.hasFlag(flags, 16)) {
            views.setOnClickPendingIntent(R.id.widget_flipper_favorite, broadcastIntent(context, "opraton_action_change_favourite"));
        }
        if (FlagUtils.hasFlag(flags, 32)) {
            views.setOnClickPendingIntent(R.id.widget_previous, broadcastIntent(context, "music_action_previous"));
        }
        if (FlagUtils.hasFlag(flags, 64)) {
            views.setOnClickPendingIntent(R.id.widget_next, broadcastIntent(context, "music_action_next"));
        }
        if (FlagUtils.hasFlag(flags, 128)) {
            views.setOnClickPendingIntent(R.id.widget_flipper_play_pause, broadcastIntent(context, "music_action_play_pause"));
        }
        if (FlagUtils.hasFlag(flags, 256)) {
            views.setOnClickPendingIntent(R.id.widget_mode, broadcastIntent(context, "opraton_action_change_mode"));
        }
        if (FlagUtils.hasFlag(flags, 1024)) {
            views.setOnClickPendingIntent(R.id.widget_setting, configIntent(context, widgetGroup.getClassify()));
        }
        if (FlagUtils.hasFlag(flags, 2048)) {
            views.setRemoteAdapter(R.id.widget_queue, serviceIntent(context, widgetGroup.getWidgetIds()));
            // widget_queue_empty is shown while the list adapter has no items, and list item
            // clicks are filled into the template from queueTemplate.
            views.setEmptyView(R.id.widget_queue, R.id.widget_queue_empty);
            views.setPendingIntentTemplate(R.id.widget_queue, queueTemplate(context));
        }
    }

    /**
     * Builds an explicit broadcast for one action. The request code is the current time cast to
     * int, so PendingIntents created in different milliseconds are kept as separate records.
     */
    protected PendingIntent broadcastIntent(Context context, String action) {
        Intent intent = new Intent(context, WidgetClickEventReceiver.class);
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        // setPackage above keeps the broadcast inside this app.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(),
                intent, PendingIntentFlags.getFlags());
    }

    protected PendingIntent activityIntent(Context context) {
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
                MainActivityIntents.createMainIntent(context), PendingIntentFlags.getFlags());
    }

    protected Intent serviceIntent(Context context, int[] widgetIds) {
        Intent intent = new Intent(context, WidgetQueueService.class);
        // The intent's own URI form, taken before the widget ids are added, becomes its data; data
        // takes part in Intent.filterEquals while extras do not. The ids are then added as an int
        // array.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetIds);
        return intent;
    }

    protected PendingIntent queueTemplate(Context context) {
        Intent intent = new Intent(context, WidgetClickEventReceiver.class);
        // Template for queue list item clicks; FLAG_UPDATE_CURRENT is passed through
        // PendingIntentFlags.withFlags so a matching existing PendingIntent takes this intent's
        // extras.
        return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(),
                intent, PendingIntentFlags.withFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    protected PendingIntent configIntent(Context context, String classify) {
        Intent intent = new Intent(context, ActivityWidgetConfig.class);
        intent.putExtra("KEY_WIDGET_CLASSIFY", classify);
        // NEW_TASK is required to start an activity from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
                intent, PendingIntentFlags.getFlags());
    }

    protected final RemoteViews createViews(WidgetGroup widgetGroup) {
        // Each call makes a new RemoteViews for getLayoutId and ignores the group argument, so
        // every update method starts with no actions set.
        return new RemoteViews(context.getPackageName(), getLayoutId());
    }
}
