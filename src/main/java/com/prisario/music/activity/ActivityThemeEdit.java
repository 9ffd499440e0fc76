/*
 * Lets the user tune a picture theme while previewing it live: LibraryFragment and
 * MainControlFragment2 are hosted inside a scaled layout and repainted with editTheme on every
 * change. editTheme is a local-type copy of sourceTheme; the mask slider writes the mask alpha
 * (0–255) and re-applies the theme at once, while the blur slider writes the theme's alpha value
 * (0–70) and reloads, and executeLoad builds the blurred background in a SerialTaskExecutor job
 * before onLoadFinished applies it on the UI thread. A new picture goes through pick (request 1)
 * and crop (request 2) into setPicturePath. Saving prepares editTheme in the background, replaces
 * sourceTheme in the provider, applies it and dispatches a ThemeChangeEvent.
 */
package com.prisario.music.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.prisario.crop.ImageCrop;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.theme.PictureColorTheme;
import com.prisario.music.view.ColorSelectView;
import com.prisario.music.view.ScaleRelativeLayout;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.index.RecyclerLocationView;

import data.BackgroundTask;

import playback.control.AudioController;

import app.fragment.LibraryFragment;
import app.fragment.MainControlFragment2;

import app.image.transform.MusicImageLoader;

import theme.ColorTheme;
import theme.ThemeManager;

import task.SerialTaskExecutor;

import app.theme.OnlineThemeProvider;
import app.theme.ThemeChangeEvent;
import app.theme.ThemeImageUtils;

import ui.dialogs.BaseMusicFragment;

import util.DensityUtil;
import util.DrawableUtil;
import util.FileUtil;
import util.ObjectUtils;
import util.PendingIntentFlags;
import util.ScreenUtil;
import util.StatusBarUtil;
import util.ToastUtil;

import java.io.File;

import media.video.music.musicplayer.R;

/**
 * 图片主题编辑页面
 */
public class ActivityThemeEdit extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private ScaleRelativeLayout scaleLayout;// 缩放View
    private RecyclerLocationView locationView;// 定位View
    /**
     * The theme being edited; save passes it to updateTheme as the one replaced, and its local
     * image file is deleted if the edit ends with a different path.
     */
    private PictureColorTheme sourceTheme;
    /**
     * Working copy that the sliders, restore and picture picker change; it is what the preview
     * shows and what gets saved.
     */
    private PictureColorTheme editTheme;
    private SeekBar alphaSeekBar;
    private SeekBar blurSeekBar;
    /**
     * Created on first use by executeLoad, and cancelled and cleared by both finish and onDestroy,
     * so a pending blur job is dropped when the screen closes.
     */
    private SerialTaskExecutor loadTask;

    @Override
    protected int getLayoutId() {
        return isLandscape ? R.layout.activity_theme_edit_land : R.layout.activity_theme_edit;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // The passed-in theme is read under the SourceTheme key; without one, the currently
        // applied theme is edited. The cast assumes a PictureColorTheme.
        sourceTheme = (PictureColorTheme) PendingIntentFlags.get("SourceTheme", true);
        if (sourceTheme == null) sourceTheme = (PictureColorTheme) ThemeManager.getInstance().getCurrentTheme();
        // Only a recreation with saved state looks for the in-progress EditTheme stored by
        // onSaveInstanceState; a fresh start always begins from a copy.
        if (savedInstanceState != null) {
            editTheme = (PictureColorTheme) PendingIntentFlags.get("EditTheme", true);
        }
        if (editTheme == null) {
            // Starts as a local-type copy and reuses the source's current background bitmap, so
            // the preview has a background before any blur job finishes.
            editTheme = (PictureColorTheme) sourceTheme.copyWith(PictureColorTheme.TYPE_LOCAL, false);
            editTheme.setBackgroundBitmap(sourceTheme.getBackgroundBitmap());
        }
        return super.initData(savedInstanceState);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(contentView.findViewById(R.id.status_bar_space));
        locationView = findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        scaleLayout = contentView.findViewById(R.id.scale_relative_layout);
        scaleLayout.setInterceptTouchEvent(true);

        // The library and control fragments are embedded as a live preview;
        // commitAllowingStateLoss lets the transaction commit even after state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container, LibraryFragment.newInstance(), LibraryFragment.class.getSimpleName())
                .replace(R.id.main_bottom_control_container, MainControlFragment2.newInstance(), MainControlFragment2.class.getSimpleName())
                .commitAllowingStateLoss();

        alphaSeekBar = contentView.findViewById(R.id.image_edit_alpha);
        blurSeekBar = contentView.findViewById(R.id.image_edit_blur);
        alphaSeekBar.setMax(255);
        // Maps the mask's alpha onto the 0–255 bar; since the max is 255 the progress equals the
        // alpha, e.g. alpha 51 gives 51/255 = 0.2 and progress 51.
        float scale = (float) Color.alpha(editTheme.getMaskColor()) / alphaSeekBar.getMax();
        alphaSeekBar.setProgressInner((int) (alphaSeekBar.getMax() * scale));
        blurSeekBar.setMax(70);
        // The blur bar runs 0–70 and shows the theme's alpha value directly, e.g. 35 gives 35/70 =
        // 0.5 and progress 35.
        scale = (float) editTheme.getAlpha() / blurSeekBar.getMax();
        blurSeekBar.setProgressInner((int) (blurSeekBar.getMax() * scale));

        contentView.findViewById(R.id.image_edit_change_picture).setOnClickListener(this);
        contentView.findViewById(R.id.crop_image_close).setOnClickListener(this);
        contentView.findViewById(R.id.crop_image_save).setOnClickListener(this);
        contentView.findViewById(R.id.crop_image_restore).setOnClickListener(this);

        alphaSeekBar.setOnSeekBarChangeListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        reloadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys that initData reads back on recreation.
        if (!isDestroyed()) {
            PendingIntentFlags.put("SourceTheme", sourceTheme);
            PendingIntentFlags.put("EditTheme", editTheme);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes not flagged as coming from the user, such as the updates from restore or a new
        // picture, are ignored here.
        if (!fromUser) return;
        if (seekBar == alphaSeekBar) {
            // The mask is black with the bar value as alpha; it only needs a re-theme, not a new
            // bitmap.
            editTheme.setMaskColor(Color.argb(progress, 0, 0, 0));
            onThemeChanged(editTheme);
        } else if (seekBar == blurSeekBar) {
            // Blur strength is stored through setAlpha and needs the background to be rebuilt.
            editTheme.setAlpha(progress);
            reloadData();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /********************* 模糊化处理 **************************/
    @Override
    protected Bitmap loadInBackground(Object arg) {
        // Runs off the UI thread inside the executeLoad job, blurring with the strength stored as
        // the theme's alpha.
        return ThemeImageUtils.createBlurredBackground(this, editTheme, editTheme.getAlpha());
    }

    @Override
    protected void onLoadFinished(Object arg, Object result) {
        Bitmap blurBitmap = (Bitmap) result;
        if (blurBitmap != null) {
            // A null result keeps the previous background, but the theme is still re-applied.
            editTheme.setBackgroundBitmap((Bitmap) result);
        }
        onThemeChanged(editTheme);
    }

    @Override
    protected void executeLoad(Object arg) {
        if (loadTask == null) loadTask = new SerialTaskExecutor();
        loadTask.execute(new SerialTaskExecutor.Job(0) {
            @Override
            public void doOperation() {
                Object result = loadInBackground(arg);
                Log.d("TAG", "doOperation: " + (result == null));
                // Cancellation is checked both before posting and again on the UI thread, since
                // finish or onDestroy may cancel the job in between.
                if (!isCancelled()) runOnUiThread(() -> deliver(arg, result));
            }

            private void deliver(Object arg, Object result) {
                if (isCancelled()) return;
                onLoadFinished(arg, result);
            }
        });
    }

    @Override
    public boolean applySkin(ColorTheme colorTheme, Object obj, View view) {
        // Views tagged "seekBar" get a rounded track with an 8dp radius in the fixed translucent
        // color, with progress and thumb in the theme color; both tagged cases return true without
        // calling the base applySkin.
        if ("seekBar".equals(obj)) {
            int radius = DensityUtil.dp2px(this, 8.0F);
            Drawable drawable = DrawableUtil.createProgressDrawable(0x1AFFFFFF, colorTheme.getThemeColor(), radius);
            SeekBar seekBar = (SeekBar) view;
            seekBar.setProgressDrawable(drawable);
            seekBar.setThumbColor(colorTheme.getThemeColor());
            return true;
        } else if ("colorSelectView".equals(obj)) {
            ColorSelectView selectView = (ColorSelectView) view;
            selectView.setColor(colorTheme.getThemeColor());
            return true;
        }
        return super.applySkin(colorTheme, obj, view);
    }

    @Override
    public void onClick(View v) {
        if (R.id.image_edit_change_picture == v.getId()) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 1; its result leads to startCrop.
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                ToastUtil.show(this, R.string.failed);
            }
        } else if (R.id.crop_image_close == v.getId()) {
            finish();
        } else if (R.id.crop_image_save == v.getId()) {
            saveTheme();
        } else if (R.id.crop_image_restore == v.getId()) {
            // Restore resets blur to 0 and the mask to alpha 51, which puts the mask bar at 51 and
            // the blur bar at 0.
            editTheme.setAlpha(0);
            editTheme.setMaskColor(Color.argb(51, 0, 0, 0));
            float scale = (float) Color.alpha(editTheme.getMaskColor()) / alphaSeekBar.getMax();
            alphaSeekBar.setProgressInner((int) (alphaSeekBar.getMax() * scale));
            scale = (float) editTheme.getAlpha() / blurSeekBar.getMax();
            blurSeekBar.setProgress((int) (blurSeekBar.getMax() * scale));
            reloadData();
        }
    }

    /**
     * The screen is left first, then the work continues on a background thread using the
     * Application context, since the activity is on its way out.
     */
    private void saveTheme() {
        onBackPressed();
        final Application application = getApplication();
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                // Prepared before the provider stores it as the replacement for sourceTheme.
                editTheme.prepare(application);
                ((OnlineThemeProvider) ThemeManager.getInstance().getThemeProvider()).updateTheme(sourceTheme, editTheme);
                // An old local picture file is deleted only when the edit now points to a
                // different path, so keeping the same picture keeps its file.
                if (sourceTheme.getType() == PictureColorTheme.TYPE_LOCAL) {
                    if (!ObjectUtils.isEqual(sourceTheme.getPath(), editTheme.getPath())) {
                        FileUtil.delete(new File(sourceTheme.getPath()));
                    }
                }
                runOnUiThread(this::applySavedTheme);
            }

            private void applySavedTheme() {
                ThemeManager.getInstance().changeTheme(editTheme);
                // ActivityTheme reloads its categories when it receives this event type.
                AudioController.getInstance().dispatchEvent(new ThemeChangeEvent());
            }
        });
    }

    @Override
    public void finish() {
        // Cancelled here as well as in onDestroy, so a blur job is dropped as soon as the screen
        // starts closing.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onOrientationChanged(boolean changeUI) {
        super.onOrientationChanged(changeUI);
        // Rebuilds the content with an empty Bundle on rotation; getLayoutId chooses between the
        // landscape and portrait layouts by isLandscape.
        reloadContentView(new Bundle());
    }

    @Override
    public void onThemeChanged(ColorTheme colorTheme) {
        // The colorTheme argument skins this activity's own views, but the fragments always
        // receive editTheme; posting defers that until after already queued work, such as the
        // fragment transaction from initView.
        ThemeManager.getInstance().applyTheme(rootView, colorTheme, this);
        rootView.post(new Runnable() {
            @Override
            public void run() {
                BaseMusicFragment mainFragment = (BaseMusicFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.main_fragment_container);
                if (mainFragment != null) {
                    mainFragment.applyTheme(editTheme);
                }
                BaseMusicFragment controlFragment = (BaseMusicFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.main_bottom_control_container);
                if (controlFragment != null) {
                    controlFragment.applyTheme(editTheme);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 2 are handled here without calling the base method; all other codes are
        // passed to it.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    runOnUiThread(() -> startCrop(data));
                }
            }
            //  裁剪后的回调
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                final Uri resultUri;
                if (data != null) {
                    resultUri = ImageCrop.getOutput(data);
                    String imagePath = (resultUri != null) ? resultUri.getPath() : null;
                    // A cancelled crop or a missing output leaves the theme unchanged.
                    if (imagePath != null) setPicturePath(imagePath);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Unlike the gallery screen, the crop uses the screen's own aspect ratio, e.g. 1080x2340 gives
     * a 1080:2340 frame capped at that size, with setMaxBitmapSize given the height; the result
     * returns under request code 2.
     */
    private void startCrop(Intent data) {
        // 开始裁剪
        int width = ScreenUtil.getScreenWidth(this);
        int height = ScreenUtil.getScreenHeight(this);
        ImageCrop.Options options = new ImageCrop.Options();
        options.setMaxBitmapSize(height); // 调整大小
        File temp = MusicImageLoader.getCropOutputFile();
        // 源Uri与目的Uri
        ImageCrop.of(data.getData(), Uri.fromFile(temp)).withMaxResultSize(width, height) // 限制最大大小
                .withAspectRatio(width, height) // 比例
                .withOptions(options) // 参数
                .start(this, 2);
    }

    private void setPicturePath(String imagePath) {
        // Item id 100 marks a picture chosen here; switching to it from another kind of theme
        // resets blur to 0 and moves the blur bar to match, while an existing picture theme keeps
        // its blur.
        if (editTheme.getItemId() != 100) {
            editTheme.setItemId(100);
            editTheme.setAlpha(0);
            if (blurSeekBar != null) blurSeekBar.setProgress(editTheme.getAlpha());
        }
        // Both paths point at the cropped file before reloadData is called.
        editTheme.setPath(imagePath);
        editTheme.setImagePath(imagePath);
        reloadData();
    }
}
