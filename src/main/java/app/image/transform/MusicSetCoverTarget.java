package app.image.transform;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.music.entity.MusicSet;

import app.music.util.ShortcutUtil;
import util.App;

/** Receives a set's cover and pins the set's shortcut with it; without a cover the set's icon is used. */
public class MusicSetCoverTarget extends CustomTarget<Bitmap> {
    private final MusicSet musicSet;

    public MusicSetCoverTarget(MusicSet musicSet) {
        this.musicSet = musicSet;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        ShortcutUtil.pinShortcut(App.getInstance().getContext(), musicSet, bitmap);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        ShortcutUtil.pinShortcut(App.getInstance().getContext(), musicSet, null);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
