/*
 * Lists the header view at position 0 and then one row per effect from EffectRepository, so each
 * position is the effect index plus one. A row is marked when the equalizer is enabled and its
 * preset index equals the effect id. A tap makes that effect current and turns the equalizer on if
 * it is off. refreshEffectState reloads the list and rebinds every row.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.equalizer.Effect;

import java.util.List;

import b7.EqualizerManager;
import effect.EffectRepository;
import media.video.music.musicplayer.R;
import theme.NativeAdListener;
import theme.ThemeManager;

/** The effect group screen: its header, then one row per preset; a tap applies the preset. */
public class EqualizerEffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final View header;
    private List<Effect> effects = EffectRepository.getEffects();

    public EqualizerEffectAdapter(LayoutInflater inflater, View header) {
        this.inflater = inflater;
        this.header = header;
    }

    /** Marks the current preset again, after the group changed. */
    public void refreshEffectState() {
        effects = EffectRepository.getEffects();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header is the single view passed to the constructor, not an inflated one. Only
        // effect rows are themed, and for that the parent's context must be a NativeAdListener.
        View view = viewType == 0 ? header : inflater.inflate(R.layout.item_effect_group, parent, false);
        if (viewType != 0) ThemeManager.getInstance().applyTheme(view, (NativeAdListener) parent.getContext());
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) return;
        // Position 0 is the header, so rows are offset by one; e.g. position 3 shows
        // effects.get(2).
        final Effect effect = effects.get(position - 1);
        boolean selected = EqualizerManager.getInstance().isEnabled()
                && EqualizerManager.getInstance().getPreset().getIndex() == effect.getId();
        TextView name = holder.itemView.findViewById(R.id.effect_group_item_name);
        name.setText(effect.getName());
        name.setSelected(selected);
        holder.itemView.findViewById(R.id.effect_group_item_stroke).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            EqualizerManager.getInstance().setCurrentEffect(effect, true);
            if (!EqualizerManager.getInstance().isEnabled()) EqualizerManager.getInstance().setEnabled(true, true);
        });
    }

    @Override
    public int getItemCount() {
        // The extra item is the header, so the header shows even when the effect list is empty.
        return effects.size() + 1;
    }
}
