/*
 * Shows count equalizer band bars. Each bind tags the bar with its position, attaches the shared
 * seek listener, sets the enabled state and moves the bar to the current preset's level for that
 * band. The animate flag chooses between an animated move and a direct set. resetAnimation turns
 * the flag on, while setCount and setSeekBarsEnabled turn it off before rebinding.
 */
package ui.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.view.SeekBar;

import b7.EqualizerManager;
import b7.EqualizerUtils;
import media.video.music.musicplayer.R;
import theme.ThemeManager;

/** One upright bar per equalizer band; each bar carries its band under R.id.seek_bar_index. */
public class EqualizerSeekBarAdapter extends RecyclerView.Adapter<EqualizerSeekBarAdapter.Holder> {
    /**
     * Labels by band position; past five bands, the modulo in onBindViewHolder makes them repeat.
     */
    private static final String[] FREQUENCIES = {"60Hz", "230Hz", "910Hz", "3.6kHz", "14kHz"};
    private final Context context;
    private final LayoutInflater inflater;
    private int count;
    private SeekBar.OnSeekBarChangeListener listener;
    private boolean enabled = true;
    private boolean animate;

    public EqualizerSeekBarAdapter(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
    }

    public void setCount(int count) {
        this.count = count;
        animate = false;
        notifyDataSetChanged();
    }

    public void setSeekListener(SeekBar.OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setSeekBarsEnabled(boolean enabled) {
        this.enabled = enabled;
        animate = false;
        notifyDataSetChanged();
    }

    /** Moves the bars to the current levels with an animation. */
    public void resetAnimation() {
        animate = true;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_equalizer_seek_bar, parent, false);
        ThemeManager.getInstance().applyTheme(view, (theme, state, v) -> app.ui.EffectDrawables.bindEffectView(context, state, v));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The position tag lets the one shared listener tell which band a bar belongs to.
        holder.seekBar.setTag(R.id.seek_bar_index, position);
        holder.seekBar.setOnSeekBarChangeListener(listener);
        holder.seekBar.setEnabled(enabled);
        holder.label.setText(FREQUENCIES[position % FREQUENCIES.length]);
        // The toPercent value is multiplied by the bar's max and truncated to int; e.g. 0.5 on a
        // max of 100 gives progress 50.
        int progress = (int) (EqualizerUtils.toPercent(EqualizerManager.getInstance().getPreset().getBandLevel(position)) * holder.seekBar.getMax());
        if (animate) {
            // Animates the progress property from the bar's current value to the new one over 300
            // ms.
            ObjectAnimator.ofInt(holder.seekBar, "progress", progress).setDuration(300).start();
        } else {
            holder.seekBar.setProgress(progress);
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final SeekBar seekBar;
        final TextView label;

        Holder(View view) {
            super(view);
            seekBar = view.findViewById(R.id.equalizer_band_seek);
            label = view.findViewById(R.id.equalizer_band_text);
        }
    }
}
