/*
 * Holds folders followed by songs in one Object list filled by setData, and binds each row by its
 * runtime type. A MusicSet shows its display name, its path and its song count. Any other item is
 * cast to Music and shows its name and path. Each row's button shows the subclass's getActionText
 * string, and a click calls onAction with the item and its current adapter position.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import app.music.util.MusicSetUtil;
import ma.LoadParams;
import media.video.music.musicplayer.R;
import theme.ThemeManager;

/** Folders, then single songs, each row with one action button whose text and work the subclass gives. */
public abstract class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.Holder> {
    /**
     * Protected so subclasses can change it in onAction; a change needs the matching notify call
     * to keep rows in step.
     */
    protected final List<Object> items = new ArrayList<>();
    private final LayoutInflater inflater;

    protected FolderAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setData(LoadParams<?> params) {
        items.clear();
        // Folders are added before songs, so the positions run through all folders first.
        items.addAll(params.getFolders());
        items.addAll(params.getSongs());
        notifyDataSetChanged();
    }

    protected abstract int getActionText();

    /** The action of the row at position (a MusicSet folder or a Music). */
    protected abstract void onAction(Object item, int position);

    @Override
    public int getItemCount() { return items.size(); }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.folder_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object item = items.get(position);
        if (item instanceof MusicSet) {
            MusicSet folder = (MusicSet) item;
            holder.titleView.setText(MusicSetUtil.getDisplayName(folder));
            holder.extraView.setText(folder.getPath() + " | " + MusicSetUtil.formatSongCount(folder.getCount()));
        } else {
            // Any item that is not a MusicSet is cast to Music, so the list may hold only these
            // two types.
            Music music = (Music) item;
            holder.titleView.setText(music.getDisplayName());
            holder.extraView.setText(music.getPath());
        }
        holder.actionView.setText(getActionText());
        // The theme is applied on every bind, not once when the row is created.
        ThemeManager.getInstance().applyTheme(holder.itemView);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView titleView;
        final TextView extraView;
        final TextView actionView;

        Holder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.folder_item_title);
            extraView = itemView.findViewById(R.id.folder_item_extra);
            actionView = itemView.findViewById(R.id.folder_item_action);
            actionView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, and NO_POSITION is skipped; that value is
            // returned while a row is being removed or the data is reset.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) onAction(items.get(position), position);
        }
    }
}
