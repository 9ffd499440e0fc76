/*
 * Keeps every home-screen widget category in step with playback. The constructor builds one
 * WidgetGroup per spec name from saved preferences, and the public callbacks (player change, play
 * mode, position, cover toggle, queue refresh, configuration change, widget update) compare the
 * new value with cached state and push only what changed. Each internal update loop fully rebuilds
 * groups still flagged enabled, skips groups without widget ids, and otherwise sends a partial
 * RemoteViews update. fullUpdateWidget clears the flag, so after one rebuild a group gets partial
 * updates unless its flag is set true again.
 */
package app.player;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import com.prisario.music.entity.Music;

import app.music.util.AppPreferences;

import app.widget.style.WidgetStyleFactory;

import util.ContextUtil;
import util.DebugConfig;
import util.ListUtil;
import util.ObjectUtils;

import app.image.transform.MusicImageLoader;

import queue.MusicState;

import media.video.music.musicplayer.R;

import playback.control.AudioController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class WidgetsHelper {

    private final Context context;
    private final AppWidgetManager widgetManager;
    private final List<WidgetGroup> widgets;
    private final int cornerSize;
    /**
     * -1 means no queue version is known yet; full and queue updates then seed it from the
     * controller's queue position.
     */
    private int queueVersion = -1;
    /**
     * Last music pushed to the widgets; it starts as an empty Music so the first onPlayerChanged
     * has a value to compare against.
     */
    private Music currentMusic;
    /**
     * Last progress position sent; updatePosition compares new positions against it to throttle
     * redraws.
     */
    private int position;
    /**
     * Last value given to setShowCover; full rebuilds pass it to updatePlayPause.
     */
    private boolean showCover;
    private Locale locale;
    private MusicState<Music> playMode;

    public WidgetsHelper(Context context, MusicState<Music> musicState) {
        this.context = context;
        playMode = musicState;
        widgetManager = AppWidgetManager.getInstance(context);
        locale = Locale.getDefault();
        currentMusic = Music.createEmpty();
        // Read once here and reused for every cover transformation.
        cornerSize = ContextUtil.getDimensionPixelSize(context, R.dimen.widget_image_corner_size);
        String[] widgetClassifyArray = WidgetSpec.getSpecNames();
        // One group per spec name, in getSpecNames order; findWidgetGroup only finds categories
        // created here.
        widgets = new ArrayList(widgetClassifyArray.length);
        for (String widgetClassify : widgetClassifyArray) {
            widgets.add(this.generateWidgetGroup(widgetClassify));
        }
    }

    /**
     * Rebuilds every widget of the group: base views first, then partial updates for info, play
     * mode, play/pause and progress, a queue data refresh, and an async cover load. Ids are
     * fetched on first use.
     */
    private void fullUpdateWidget(WidgetGroup widgetGroup) {
        if (widgetGroup.getWidgetIds() == null) {
            widgetGroup.setWidgetIds(this.getWidgetIds(widgetGroup.getClassify()));
        }
        // The flag and the timestamp are recorded even when no widget exists, so an empty category
        // is not rebuilt on every later event.
        widgetGroup.setEnabled(false);
        widgetGroup.setLastUpdateTime(SystemClock.elapsedRealtime());
        if (widgetGroup.getWidgetIds().length == 0) {
            return;
        }
        WidgetBuilder widgetStyle = widgetGroup.getStyle();
        if (DebugConfig.enabled) {
            Log.e("AppWidgetsHelper", "fullUpdateWidget classify:" + widgetGroup.getClassify() + " style:" + widgetStyle);
        }
        // 构建一整套 RemoteViews 并应用到指定的所有 AppWidget
        RemoteViews rv = widgetStyle.buildViews(widgetGroup);
        // updateAppWidget replaces the whole layout, so it must come before the partial updates
        // that fill it in.
        widgetManager.updateAppWidget(widgetGroup.getWidgetIds(), rv);
        rv = widgetStyle.updateInfo(widgetGroup, currentMusic);
        widgetManager.partiallyUpdateAppWidget(widgetGroup.getWidgetIds(), rv);
        // The builder may return null for a part its layout lacks; such parts are skipped.
        rv = widgetStyle.updatePlayMode(widgetGroup, playMode);
        if (rv != null) {
            widgetManager.partiallyUpdateAppWidget(widgetGroup.getWidgetIds(), rv);
        }
        rv = widgetStyle.updatePlayPause(widgetGroup, showCover);
        if (rv != null) {
            widgetManager.partiallyUpdateAppWidget(widgetGroup.getWidgetIds(), rv);
        }
        rv = widgetStyle.updateProgress(widgetGroup, position, currentMusic.getDuration());
        if (rv != null) {
            widgetManager.partiallyUpdateAppWidget(widgetGroup.getWidgetIds(), rv);
        }
        if (widgetStyle.hasQueue()) {
            // Seeds queueVersion only when it is unknown, which gives onPlayerChanged a baseline
            // to compare with.
            if (queueVersion == -1) {
                queueVersion = AudioController.getInstance().getQueuePosition();
            }
            widgetManager.notifyAppWidgetViewDataChanged(widgetGroup.getWidgetIds(), R.id.widget_queue);
        }
        if (widgetStyle.showsAlbumArt()) {
            if (currentMusic.hasArtwork()) {
                loadAlbumArt(widgetGroup, currentMusic);
            }
        }
    }

    private static boolean matchesClassify(String widgetClassify, WidgetGroup widgetGroup) {
        return widgetClassify.equals(widgetGroup.getClassify());
    }
    // 异步加载歌曲封面图并刷新小部件。
    private void loadAlbumArt(WidgetGroup widgetGroup, Music currentMusic) {
        WidgetBuilder widgetStyle = widgetGroup.getStyle();
        int coverSize = AppWidgetsHelper.coverSizeFor(widgetStyle.getCellWidth());
        // The bitmap size comes from the style's cell width, and the transformation gets the cell
        // height and the corner size. The target is given the field this.currentMusic, and
        // updateCoverBitmap applies a bitmap only while that music still equals the current one.
        com.bumptech.glide.Glide.with(context).asBitmap()
                .load(MusicImageLoader.getArtworkModel(currentMusic))
                .dontAnimate()
                .transform(new WidgetTransformation(widgetStyle.getCellHeight(), cornerSize))
                .override(coverSize)
                .into(new AlbumCoverTarget(widgetGroup, this.currentMusic));
    }

    /**
     * Handles only groups whose style shows album art: a pending group is rebuilt, a group whose
     * music has artwork starts an async load, and the rest get updateCoverBitmap with a null
     * bitmap.
     */
    private void updateWidgetsForMusic(Music currentMusic) {
        for (WidgetGroup widgetGroup : widgets) {
            if (!widgetGroup.getStyle().showsAlbumArt()) continue;
            if (widgetGroup.isEnabled()) {
                fullUpdateWidget(widgetGroup);
                continue;
            }
            if (widgetGroup.getWidgetIds().length <= 0) continue;
            if (currentMusic.hasArtwork()) {
                loadAlbumArt(widgetGroup, currentMusic);
                continue;
            }
            updateCoverBitmap(widgetGroup, currentMusic, null);
        }
    }

    /**
     * Same shape as the other loops: an enabled group gets a full rebuild that already includes
     * the info, a group without widgets is skipped, and otherwise only the info views are sent.
     */
    private void updateMusicInfo(Music currentMusic) {
        for (WidgetGroup widgetGroup : widgets) {
            if (widgetGroup.isEnabled()) {
                fullUpdateWidget(widgetGroup);
                continue;
            }
            if (widgetGroup.getWidgetIds().length <= 0) continue;
            RemoteViews rv = widgetGroup.getStyle().updateInfo(widgetGroup, currentMusic);
            if (rv == null) continue;
            widgetManager.partiallyUpdateAppWidget(widgetGroup.getWidgetIds(), rv);
        }
    }

    /**
     * Sends only the play-mode part to groups that are already built.
     */
    private void updatePlayModeViews(MusicState<Music> musicState) {
        for (WidgetGroup widgetGroup : widgets) {
            if (widgetGroup.isEnabled()) {
                fullUpdateWidget(widgetGroup);
                continue;
            }
            if (widgetGroup.getWidgetIds().length <= 0) continue;
            RemoteViews rv = widgetGroup.getStyle().updatePlayMode(widgetGroup, musicState);
            if (rv == null) continue;
            widgetManager.partiallyUpdateAppWidget(widgetGroup.getWidgetIds(), rv);
        }
    }

    /**
     * Sends only the progress part, using the given position and maximum.
     */
    private void updateProgressViews(int position, int maxPosition) {
        for (WidgetGroup widgetGroup : widgets) {
            if (widgetGroup.isEnabled()) {
                fullUpdateWidget(widgetGroup);
                continue;
            }
            if (widgetGroup.getWidgetIds().length <= 0) continue;
            RemoteViews rv = widgetGroup.getStyle().updateProgress(widgetGroup, position, maxPosition);
            if (rv == null) continue;
            widgetManager.partiallyUpdateAppWidget(widgetGroup.getWidgetIds(), rv);
        }
    }

    /**
     * Only groups with a queue are handled; notifyDataChanged decides whether a group still
     * awaiting its first rebuild gets one, and onPlayerChanged passes false.
     */
    private void updateQueueViews(boolean notifyDataChanged, boolean force) {
        for (WidgetGroup widgetGroup : widgets) {
            if (!widgetGroup.getStyle().hasQueue()) continue;
            if (widgetGroup.isEnabled()) {
                if (!notifyDataChanged) continue;
                fullUpdateWidget(widgetGroup);
                continue;
            }
            if (widgetGroup.getWidgetIds().length <= 0) continue;
            if (queueVersion == -1) {
                queueVersion = AudioController.getInstance().getQueuePosition();
            }
            // Asks only the widget_queue collection to reload its data; the rest of the widget is
            // left as it is.
            widgetManager.notifyAppWidgetViewDataChanged(widgetGroup.getWidgetIds(), R.id.widget_queue);
        }
    }

    /**
     * Sends the play/pause part, built from the value passed to setShowCover.
     */
    private void updateCoverViews(boolean isPlaying) {
        for (WidgetGroup widgetGroup : widgets) {
            if (widgetGroup.isEnabled()) {
                fullUpdateWidget(widgetGroup);
                continue;
            }
            if (widgetGroup.getWidgetIds().length <= 0) continue;
            RemoteViews rv = widgetGroup.getStyle().updatePlayPause(widgetGroup, isPlaying);
            if (rv == null) continue;
            widgetManager.partiallyUpdateAppWidget(widgetGroup.getWidgetIds(), rv);
        }
    }

    /**
     * Turns a null result from the manager into an empty array, so callers can test the length
     * without a null check.
     */
    public int[] getWidgetIds(String widgetClassify) {
        int[] widgetIds = widgetManager.getAppWidgetIds(AppWidgetsHelper.componentOf(context, widgetClassify));
        if (widgetIds == null) {
            widgetIds = new int[0];
        }
        return widgetIds;
    }
    // 将包含默认样式与自定义样式的组合返回给调用方。
    public WidgetGroup generateWidgetGroup(String widgetClassify) {
        WidgetBuilder widgetStyle;
        // The style is chosen in this order: a saved style name, then a saved style index, then
        // the category's default layout name.
        String widgetStyleName = AppPreferences.getInstance().getString(widgetClassify + "_style_name", null);

        if (widgetStyleName == null) {
            int widgetStyleType = AppPreferences.getInstance().getInt(widgetClassify + "_style_index", -1);
            // -1 is the default returned when no index is stored for the category.
            if (widgetStyleType == -1) {
                widgetStyleName = AppWidgetsHelper.layoutNameOf(widgetClassify);
                widgetStyle = WidgetStyleFactory.createStyleByName(context, widgetStyleName);
            } else {
                widgetStyle = WidgetStyleFactory.createStyle(context, widgetClassify, widgetStyleType);
            }
        } else {
            widgetStyle = WidgetStyleFactory.createStyleByName(context, widgetStyleName);
        }

        // Each saved background value overrides the style's default separately; a missing key
        // falls back to that default.
        BackgroundStyle backgroundStyle = widgetStyle.getDefaultStyle();
        int style = AppPreferences.getInstance().getInt(widgetClassify + "_bg_style", backgroundStyle.getStyle());
        int resIndex = AppPreferences.getInstance().getInt(widgetClassify + "_bg_res_index", backgroundStyle.getResIndex());
        float alpha = AppPreferences.getInstance().getFloat(widgetClassify + "_bg_alpha", backgroundStyle.getAlpha());
        // create recomputes colorIndex from the chosen style and resIndex, and copyFrom writes the
        // result into the builder's own BackgroundStyle.
        widgetStyle.getStyle().copyFrom(BackgroundStyle.create(style, resIndex, alpha));

        WidgetGroup widgetGroup = new WidgetGroup(widgetClassify);
        widgetGroup.setStyle(widgetStyle);
        if (DebugConfig.enabled) {
            Log.e("AppWidgetsHelper", "generateWidgetTheme classify:" + widgetClassify + " widgetStyle:" + widgetGroup.getStyle().getKey());
        }
        return widgetGroup;
    }
    // 根据分类名（String）查找已有的 WidgetGroup 对象。
    public WidgetGroup findWidgetGroup(String widgetClassify) {
        WidgetGroup widgetGroup = ListUtil.find(widgets, it -> matchesClassify(widgetClassify, it));
        return Objects.requireNonNull(widgetGroup);
    }
    // 监听配置变化（比如用户更改应用语言）。当 Locale 变化后，重新加载每个分类的小部件 ID，并完整刷新存在实例的分类。
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig != null) {
            Locale newLocale = newConfig.locale;
            if (newLocale != null && !newLocale.equals(locale)) {
                locale = newConfig.locale;
                for (WidgetGroup widgetGroup : widgets) {
                    int[] widgetIds = getWidgetIds(widgetGroup.getClassify());
                    widgetGroup.setWidgetIds(widgetIds);
                    if (widgetIds.length <= 0) continue;
                    // Calls fullUpdateWidget directly, whatever the enabled flag says, so every
                    // existing widget is redrawn after the locale change.
                    fullUpdateWidget(widgetGroup);
                }
            }
        }
    }

    public void onPlayerChanged(Music nextMusic, int nextQueueVersion) {
        // 随着音乐播放信息进行把小部件更新掉
        Music previousMusic = currentMusic;
        // currentMusic now holds nextMusic.copy(), and each check below compares it with the
        // previous value.
        currentMusic = nextMusic.copy();
        // Info views update only when the title, the artist or the favorite state differs; for
        // example, marking the same song as favorite triggers only this branch.
        if (!(ObjectUtils.isEqual(this.currentMusic.getTitle(), previousMusic.getTitle()) &&
                ObjectUtils.isEqual(this.currentMusic.getArtist(), previousMusic.getArtist()) &&
                this.currentMusic.isFavorite() == previousMusic.isFavorite())) {
            updateMusicInfo(this.currentMusic);
        }
        // Covers reload when the id, the album id or the artwork path changes.
        if (this.currentMusic.getId() != previousMusic.getId() || this.currentMusic.getAlbumId() != previousMusic.getAlbumId() || !ObjectUtils.isEqual(this.currentMusic.getArtworkPath(), previousMusic.getArtworkPath())) {
            updateWidgetsForMusic(this.currentMusic);
        }
        if (this.currentMusic.getDuration() != previousMusic.getDuration()) {
            // Uses the cached position, because only the duration changed here.
            updateProgressViews(position, this.currentMusic.getDuration());
        }
        // A new queue version refreshes the queue widgets; with notifyDataChanged false, groups
        // still awaiting their first rebuild are left alone.
        if (queueVersion != nextQueueVersion) {
            queueVersion = nextQueueVersion;
            updateQueueViews(false, true);
        }
    }

    public void setPlayMode(MusicState<Music> musicState) {
        // Compared by reference, so a new object with equal content still triggers an update.
        if (playMode != musicState) {
            playMode = musicState;
            updatePlayModeViews(musicState);
        }
    }
    // 用于更新播放进度条 UI。传入当前播放时间和总时长。
    public void updatePosition(int position, int maxPosition) {
        // Redraws only when the new position is more than 500 away from the cached one; for
        // example, with 1000 cached, 1400 is ignored and 1600 updates. Small moves leave the cache
        // unchanged, so a slow drift builds up until it passes 500.
        if (Math.abs(position - this.position) > 500) {
            this.position = position;
            updateProgressViews(position, maxPosition);
        }
    }
    // 刷新所有带队列的小部件
    public void refreshQueue() {
        // Passes true, so groups still awaiting their first rebuild get one.
        updateQueueViews(true, false);
    }
    // 状态变化时刷新播放/暂停按钮。
    public void setShowCover(boolean show) {
        // Redraws only on an actual change of the value.
        if (this.showCover != show) {
            this.showCover = show;
            updateCoverViews(show);
        }
    }
    // 重新读取该分类下的所有小部件实例 ID。
    public void refreshWidgetIds(String widgetClassify) {
        // Only replaces the stored ids; no view is redrawn.
        findWidgetGroup(widgetClassify).setWidgetIds(getWidgetIds(widgetClassify));
    }
    // 刷新对应分类的小部件 ID，并在需要时刷新 UI。
    public void onWidgetUpdate(String widgetClassify) {
        if (DebugConfig.enabled) {
            Log.e("AppWidgetsHelper", "onWidgetUpdate widgetClassify:" + widgetClassify);
        }
        WidgetGroup widgetGroup = findWidgetGroup(widgetClassify);
        int[] oldWidgetIds = widgetGroup.getWidgetIds();
        int[] newWidgetIds = getWidgetIds(widgetClassify);
        widgetGroup.setWidgetIds(newWidgetIds);
        // 小部件 ID 有变化时才做完整刷新。
        if (newWidgetIds.length <= 0 || Arrays.equals(newWidgetIds, oldWidgetIds)) {
            return;
        }
        fullUpdateWidget(widgetGroup);
    }
    // 保存用户自定义的皮肤配置（样式、背景配色、透明度）到持久化存储中，并立即刷新。
    public void updateWidgetGroup(WidgetGroup widgetGroup) {
        // Keys are the category plus a suffix, for example "4*2_bg_alpha"; generateWidgetGroup
        // reads them back and gives the saved style name priority over a style index.
        HashMap backgroundMap = new HashMap();
        String widgetClassify = widgetGroup.getClassify();
        BackgroundStyle backgroundStyle = widgetGroup.getStyle().getStyle();
        backgroundMap.put(widgetClassify + "_bg_style", backgroundStyle.getStyle());
        backgroundMap.put(widgetClassify + "_bg_res_index", backgroundStyle.getResIndex());
        backgroundMap.put(widgetClassify + "_bg_alpha", backgroundStyle.getAlpha());
        backgroundMap.put(widgetClassify + "_style_name", widgetGroup.getStyle().getKey());
        AppPreferences.getInstance().putValues(backgroundMap, widgetClassify + "_style_index");

        WidgetGroup existingGroup = findWidgetGroup(widgetClassify);
        // The given group is copied into the stored one, so the instance kept in widgets stays the
        // one the other methods find; its enabled flag is not copied.
        existingGroup.copyFrom(widgetGroup);
        if (DebugConfig.enabled) {
            Log.e("AppWidgetsHelper", "updateAppWidgetTheme classify:" + existingGroup.getClassify() + " style:" + existingGroup.getStyle());
        }
        // Rebuilt directly, whatever the enabled flag says.
        fullUpdateWidget(existingGroup);
    }
    // 把封面图（可能为 null）更新到当前歌曲对应的小部件上。
    public void updateCoverBitmap(WidgetGroup widgetGroup, Music currentMusic, Bitmap currentBitmap) {
        // Drops the bitmap when currentMusic no longer equals the given music, when the group
        // still awaits a full rebuild, or when it has no widget.
        if (this.currentMusic.equals(currentMusic) && !widgetGroup.isEnabled() && widgetGroup.getWidgetIds().length > 0) {
            RemoteViews remoteViews = widgetGroup.getStyle().updateAlbumArt(widgetGroup, currentBitmap);
            if (remoteViews != null) {
                widgetManager.partiallyUpdateAppWidget(widgetGroup.getWidgetIds(), remoteViews);
            }
        }
    }
}
