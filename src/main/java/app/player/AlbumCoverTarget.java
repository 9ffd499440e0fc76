/*
 * Receives the result of a Glide bitmap load and hands it, with the widget group and track the
 * load was started for, to the widgets helper from AudioController. A successful load passes the
 * bitmap, while a failed or cleared load passes null.
 */
package app.player;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.prisario.music.entity.Music;

import playback.control.AudioController;

public class AlbumCoverTarget extends CustomTarget<Bitmap> {

    /**
     * Fixed when the load is requested, so a bitmap that arrives later is still reported for the
     * group and track that asked for it.
     */
    private final WidgetGroup group;
    private final Music music;

    public AlbumCoverTarget(WidgetGroup group, Music music) {
        this.group = group;
        this.music = music;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transitionCallback) {
        AudioController.getInstance().getWidgetsHelper().updateCoverBitmap(group, music, bitmap);
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        super.onLoadFailed(drawable);
        AudioController.getInstance().getWidgetsHelper().updateCoverBitmap(group, music, null);
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        AudioController.getInstance().getWidgetsHelper().updateCoverBitmap(group, music, null);
    }
}
