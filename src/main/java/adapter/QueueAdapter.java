/*
 * Feeds a ListView preview of the widget's queue. It reads the controller's queue once, at
 * construction. For each row it asks the current WidgetBuilder for text colours for a dark or
 * light style. update swaps the builder and redraws, so changing the previewed layout needs no new
 * adapter. The row at the controller's queue position is drawn in the theme accent instead.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisario.music.entity.Music;

import java.util.List;

import app.player.WidgetBuilder;
import media.video.music.musicplayer.R;
import playback.control.AudioController;
import util.ListUtil;

/**
 * The play queue inside the queue widget's preview, drawn like the widget's rows (the current one
 * in the theme's accent) in the colours of the previewed layout and background.
 */
public class QueueAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Fetched once in the constructor. Rows show whatever this list holds when they are redrawn.
     */
    private final List<Music> musics;
    private WidgetBuilder builder;

    public QueueAdapter(LayoutInflater inflater, WidgetBuilder builder) {
        this.inflater = inflater;
        this.builder = builder;
        this.musics = AudioController.getInstance().getMusicList(true);
    }

    /** Redraws the rows in the colours of the given layout. */
    public void update(WidgetBuilder builder) {
        this.builder = builder;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtil.size(musics);
    }

    @Override
    public Music getItem(int position) {
        return musics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list offers one. Every text and colour is set again
        // below, so nothing stale carries over.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.widget_queue_item, parent, false);
        boolean dark = builder.getStyle().isDark();
        // Checked on every bind, so the highlight follows the controller's position at the time of
        // the redraw.
        boolean current = position == AudioController.getInstance().getQueuePosition();
        int accent = theme.ThemeManager.getInstance().getCurrentTheme().getAccentColor();
        int titleColor = current ? accent : builder.textColorFor(R.id.widget_queue_item_title, dark);
        TextView number = view.findViewById(R.id.widget_queue_item_position);
        // Numbers start at 1, so position 0 shows "1".
        number.setText(String.valueOf(position + 1));
        number.setTextColor(titleColor);
        TextView title = view.findViewById(R.id.widget_queue_item_title);
        title.setText(getItem(position).getTitle());
        title.setTextColor(titleColor);
        TextView artist = view.findViewById(R.id.widget_queue_item_artist);
        artist.setText(getItem(position).getArtist());
        artist.setTextColor(current ? accent : builder.textColorFor(R.id.widget_queue_item_artist, dark));
        // The divider always takes the builder's colour, even on the current row.
        view.findViewById(R.id.widget_queue_item_divider).setBackgroundColor(builder.textColorFor(R.id.widget_queue_item_divider, dark));
        return view;
    }
}
