/*
 * Shows a fixed array of colors as rounded swatches, highlights the swatch whose value equals the
 * selected color and reports the tapped color to a listener. setSelectedColor sends an
 * "updateState" payload to every position, so holders redraw only their background, while a plain
 * bind draws the swatch and then the background. Matching is by value, so equal colors in the
 * array are highlighted together.
 */
package ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import listener.OnItemClickListener;
import media.video.music.musicplayer.R;
import util.DensityUtil;
import util.DrawableUtil;

public class ColorSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int[] colors;
    /**
     * Starts at 0, so until a color is set, a swatch whose value is 0 counts as selected.
     */
    private int selectedColor;
    private final Context context;
    private OnItemClickListener<Integer> clickListener;

    public ColorSelectAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        // This payload makes the three-argument bind call updateBackground instead of recreating
        // the swatch drawable.
        notifyItemRangeChanged(0, getItemCount(), "updateState");
    }

    public void setOnColorClickListener(OnItemClickListener<Integer> listener) {
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int color = colors[position];
        ColorViewHolder colorHolder = (ColorViewHolder) holder;
        colorHolder.bindColor(color);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                 List<Object> payloads) {
        if (payloads.contains("updateState")) {
            ColorViewHolder colorHolder = (ColorViewHolder) holder;
            colorHolder.updateBackground();
        } else {
            // Other payloads fall back to the superclass, which calls the two-argument bind for a
            // full rebind.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(
                LayoutInflater.from(context).inflate(R.layout.activity_sbar_lyric_color_item, parent,
                        false));
    }

    private class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;
        /**
         * Kept so updateBackground and onClick use the bound color without reading the array by
         * position.
         */
        private int colorValue;

        public ColorViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_image);
            itemView.setOnClickListener(this);
        }

        void bindColor(int color) {
            this.colorValue = color;
            // Corner radius of 4dp, converted to pixels for the screen density.
            Drawable drawable = DrawableUtil.createRoundRect(
                    DensityUtil.dp2px(context, 4.0F), color);
            imageView.setImageDrawable(drawable);
            updateBackground();
        }

        void updateBackground() {
            // A selected swatch gets a stroke drawable sized in dp; others get a transparent
            // ColorDrawable so a recycled holder drops an earlier highlight.
            if (selectedColor == colorValue) {
                Drawable drawable =
                        DrawableUtil.createStrokeDrawable(DensityUtil.dp2px(context, 4.0F),
                                DensityUtil.dp2px(context, 2.0F), colorValue,
                                0x33FFFFFF);
                imageView.setBackground(drawable);
            } else {
                imageView.setBackground(new ColorDrawable(0));
            }
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The listener receives the stored color value as the item, not the array index.
                clickListener.onItemClick(colorValue, v, getAdapterPosition());
            }
        }
    }
}
