/*
 * Stand-in for the image crop library (com.prisario.crop), which can't be had: a plain crop that
 * takes the largest centred part of the picture with the asked aspect ratio, scales it down to the
 * maximum result size and writes it as JPEG to the output Uri (CropActivity, no editing screen).
 */
package com.prisario.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ImageCrop {
    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_OUTPUT = "crop_output";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_MAX_X = "crop_max_x";
    static final String EXTRA_MAX_Y = "crop_max_y";

    private final Intent intent = new Intent();

    /** Settings of the crop screen; the stand-in keeps only the maximum bitmap size. */
    public static class Options {
        int maxBitmapSize;

        public void setScreenHeight(int height) {
        }

        public void setMaxBitmapSize(int size) {
            maxBitmapSize = size;
        }
    }

    private ImageCrop(Uri source, Uri output) {
        intent.putExtra(EXTRA_SOURCE, source).putExtra(EXTRA_OUTPUT, output);
    }

    public static ImageCrop of(Uri source, Uri output) {
        return new ImageCrop(source, output);
    }

    public ImageCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_X, x).putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public ImageCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_X, width).putExtra(EXTRA_MAX_Y, height);
        return this;
    }

    public ImageCrop withOptions(Options options) {
        if (options.maxBitmapSize > 0 && intent.getIntExtra(EXTRA_MAX_X, 0) == 0) {
            withMaxResultSize(options.maxBitmapSize, options.maxBitmapSize);
        }
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(intent).setClass(activity, CropActivity.class), requestCode);
    }

    /** The cropped picture of a finished crop. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }
}
