package app.player;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.prisario.music.entity.Music;

import playback.control.AudioController;

/**
 * Hands a loaded album bitmap, or null, to the data manager for the given widget group and track.
 */
public class AlbumCoverTarget extends y2.c_2<Bitmap> {

    private final WidgetGroup group;
    private final Music music;

    public AlbumCoverTarget(WidgetGroup group, Music music) {
        this.group = group;
        this.music = music;
    }

    @Override
    public void f(Bitmap bitmap, z2.b_2<? super Bitmap> transitionCallback) {
        AudioController.getInstance().getDataManager().onWidgetAlbumLoaded(group, music, bitmap);
    }

    @Override
    public void d(Drawable drawable) {
        // Runs the superclass handling before reporting null.
        super.d(drawable);
        AudioController.getInstance().getDataManager().onWidgetAlbumLoaded(group, music, null);
    }

    @Override
    public void j(Drawable drawable) {
        AudioController.getInstance().getDataManager().onWidgetAlbumLoaded(group, music, null);
    }
}
