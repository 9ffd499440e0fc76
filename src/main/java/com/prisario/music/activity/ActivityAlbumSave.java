/*
 * Shows a song's album image full screen after a shared-element transition and lets the user save
 * it to the gallery. launch passes the image URL, initView reads it and starts loadImage, and its
 * Glide listeners call onImageLoaded to end the postponed transition and enable saving. saveState
 * ties these together: 0 while loading, 1 after a failed load, 2 when ready and 3 while a save
 * runs. onClick uses it to ignore taps, warn, or start saveImageToGallery on a background
 * executor, which sets it back to 2.
 */
package com.prisario.music.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import toast.ToastStyle;
import toast.ToastHelper;
import toast.ToastOptions;
import toast.ToastPosition;

import util.App;
import util.DebugConfig;
import util.DensityUtil;
import util.ToastUtil;
import util.ViewUtil;
import common.ExceptionUtil;

import java.io.File;
import java.util.Arrays;

import theme.ColorTheme;
import theme.ThemeManager;

import app.image.transform.MusicImageLoader;

import executor.BackgroundExecutor;

import media.video.music.musicplayer.R;

import playback.control.MusicListUtil;

public class ActivityAlbumSave extends BaseActivity implements View.OnClickListener {
    private ProgressBar progressBar;
    private ImageView albumImage;
    private View saveButton;
    private View cancelButton;
    private String imageUrl;
    /**
     * True when the URL ends in gif; selects Glide's GIF decoder when loading and is passed to
     * MusicListUtil.saveImage when saving.
     */
    private boolean isGif;
    private int saveState;

    /**
     * The transition name must equal the one set on albumImage in initView, or the shared-element
     * animation has no target.
     */
    public static void launch(Activity activity, View sharedView, Music music) {
        Intent intent = new Intent(activity, ActivityAlbumSave.class);
        intent.putExtra("KEY_IMAGE_URL", MusicImageLoader.getImageUrl(music));
        activity.startActivity(intent,
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedView, "ActivityAlbumSave").toBundle());
    }

    private void onCloseClicked(View v) {
        onBackPressed();
    }

    private void onImageLoaded(boolean loadSuccess) {
        // Resumes the enter transition postponed in loadImage on success and failure alike, so the
        // screen does not stay waiting for an image that failed.
        supportStartPostponedEnterTransition();
        ViewUtil.setHidden(progressBar, true);
        // A failed load still enables the button, so a tap in state 1 shows the load-failed toast
        // instead of doing nothing.
        saveState = loadSuccess ? 2 : 1;
        saveButton.setEnabled(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_save;
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    public boolean applySkin(ColorTheme theme, Object item, View view) {
        // Both buttons get a pill-shaped background: a translucent fill with a white 1.5dp stroke
        // and 50dp corners, under a ripple whose mask uses that radius for all eight corner values
        // so the ripple stays inside the rounded shape.
        if ("saveButton".equals(item) || "cancelButton".equals(item)) {
            int corner = DensityUtil.dp2px(this, 50);
            int insetWidth = DensityUtil.dp2px(this, 1.5f);
            int insetColor = 0xFFFFFFFF;
            int backgroundColor = 0x26000000;
            int rippleColor = 0x1AFFFFFF;
            GradientDrawable mDrawable = new GradientDrawable();
            mDrawable.setStroke(insetWidth, insetColor);
            mDrawable.setCornerRadius(corner);
            mDrawable.setColor(backgroundColor);

            float[] floats = new float[8];
            Arrays.fill(floats, corner);
            RoundRectShape roundRectShape = new RoundRectShape(floats, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            RippleDrawable drawable = new RippleDrawable(
                    ColorStateList.valueOf(rippleColor),
                    mDrawable, shapeDrawable);
            view.setBackground(drawable);
            return true;
        }
        return super.applySkin(theme, item, view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        imageUrl = getIntent().getStringExtra("KEY_IMAGE_URL");
        // The check is case-sensitive and needs no dot, so a URL ending in .GIF is loaded as a
        // still image.
        isGif = imageUrl != null && imageUrl.endsWith("gif");
        if (DebugConfig.enabled) Log.e("ActivityAlbumSave", "bindView :" + imageUrl);
        progressBar = findViewById(R.id.album_save_progress);
        albumImage = findViewById(R.id.album_save_image);
        ViewCompat.setTransitionName(albumImage, "ActivityAlbumSave");
        saveButton = findViewById(R.id.album_save_button);
        saveButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.album_save_cancel);
        cancelButton.setOnClickListener(this);
        // A tap on the root view closes the screen through onBackPressed.
        rootView.setOnClickListener(this::onCloseClicked);
        loadImage();
    }

    private void loadImage() {
        // The transition waits until a Glide listener calls onImageLoaded, so the shared-element
        // animation runs with the image or error drawable in place; meanwhile the save button is
        // disabled and the state is 0.
        supportPostponeEnterTransition();
        saveButton.setEnabled(false);
        saveState = 0;
        ViewUtil.setHidden(progressBar, false);
        if (isGif) {
            RequestBuilder<GifDrawable> builder = Glide.with(this).asGif().load(imageUrl)
                    .placeholder(R.drawable.vector_album_error)
                    .error(R.drawable.vector_album_error)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            builder.listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    onImageLoaded(true);
                    // Returning false lets Glide still put the resource into albumImage; true
                    // would leave setting the view to the listener.
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    onImageLoaded(false);
                    return false;
                }
            }).into(albumImage);
        } else {
            RequestBuilder<Drawable> builder = Glide.with(this).load(imageUrl)
                    .placeholder(R.drawable.vector_album_error)
                    .error(R.drawable.vector_album_error)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // dontAnimate turns off any Glide transition on this still image, leaving only the
            // shared-element animation.
            builder.dontAnimate().listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    onImageLoaded(true);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (DebugConfig.enabled) Log.e("ActivityAlbumSave", "onLoadFailed :" + ExceptionUtil.describe(e));
                    onImageLoaded(false);
                    return false;
                }
            }).into(albumImage);
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the progress bar and both buttons before finishing so they are gone during the
        // exit, which plays album_save_out on this screen and no animation on the one returning.
        ViewUtil.setHidden(progressBar, true);
        ViewUtil.setHidden(saveButton, true);
        ViewUtil.setHidden(cancelButton, true);
        finish();
        overridePendingTransition(0, R.anim.album_save_out);
    }

    @Override
    public void onClick(View v) {
        // Cancel always closes; any other click comes from the save button and is handled
        // according to saveState.
        if (v.getId() == R.id.album_save_cancel) {
            onBackPressed();
        } else if (saveState == 0) {
            // image still loading
        } else if (saveState == 1) {
            ToastUtil.show(this, R.string.album_load_failed);
        } else if (saveState == 3) {
            // saving in progress
        } else {
            // Set before the task is queued so further taps fall into the state-3 branch and do
            // not start a second save.
            saveState = 3;
            BackgroundExecutor.getExecutor().execute(this::saveImageToGallery);
        }
    }

    private void saveImageToGallery() {
        // Runs on the background executor and quits if the activity was destroyed before the task
        // started, since Glide.with needs a live activity.
        if (isDestroyed()) return;
        File file = null;
        try {
            // Blocks this worker thread until Glide has the original file downloaded or cached;
            // any exception leaves file null, which leads to the load-failed message.
            file = Glide.with(this).downloadOnly()
                    .load(imageUrl).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Application application = App.getInstance().getApplication();
        // A null path, whether from no file or from saveImage, also turns into the load-failed
        // text; a saved path is shown after the saved_to string.
        String path = file == null ? null : MusicListUtil.saveImage(application, file, isGif);
        if (path != null) {
            path = getString(R.string.saved_to) + " " + path;
        } else {
            path = getString(R.string.album_load_failed);
        }
        ToastHelper.show(new ToastOptions(this)
                .setText(path)
                .setStyle(new ToastStyle()
                        .setBackgroundColor(0xFF262626)
                        .setCornerRadius(DensityUtil.dp2px(this, 24))
                        .setPadding(DensityUtil.dp2px(this, 6)))
                .setPosition(new ToastPosition()
                        .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                        .setYOffset(DensityUtil.dp2px(this, 92))
                )
        );
        // Returns to the ready state so the image can be saved again.
        saveState = 2;
    }
}
