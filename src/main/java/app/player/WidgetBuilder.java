/*
 * Contract for one widget layout: its identity and size (name, key, cells, layout and preview
 * resources), its styles, and builders that return RemoteViews either for a full build or for one
 * kind of change. In BaseWidget the album, progress, mode and play/pause builders return null when
 * the layout lacks that feature.
 */
package app.player;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.prisario.music.entity.Music;

import queue.MusicState;

public interface WidgetBuilder {

    String getName();

    String getKey();

    int getCellWidth();

    int getCellHeight();

    int getLayoutId();

    int getPreviewRes();

    BackgroundStyle getDefaultStyle();

    BackgroundStyle getStyle();

    RemoteViews buildViews(WidgetGroup widgetGroup);

    boolean hasQueue();

    RemoteViews updateInfo(WidgetGroup widgetGroup, Music currentMusic);

    RemoteViews updateAlbumArt(WidgetGroup widgetGroup, Bitmap albumBitmap);

    RemoteViews updateProgress(WidgetGroup widgetGroup, int progress, int duration);

    RemoteViews updatePlayMode(WidgetGroup widgetGroup, MusicState<Music> state);

    RemoteViews updatePlayPause(WidgetGroup widgetGroup, boolean isPlaying);

    int textColorFor(int viewId, boolean isDarkBg);

    boolean showsAlbumArt();
}
