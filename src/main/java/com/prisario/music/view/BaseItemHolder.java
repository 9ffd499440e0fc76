package com.prisario.music.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The base of the list rows.
 */
public class BaseItemHolder extends RecyclerView.ViewHolder {

    public BaseItemHolder(View itemView) {
        super(itemView);
    }
}
