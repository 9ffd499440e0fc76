/*
 * Describes a theme drawn from a picture, identified by its path. prepare builds a blurred
 * background bitmap and a preview bitmap once each and picks the accent colour. The accent comes
 * from a fixed table keyed by the path's ending, or else from the preview's dominant colour.
 * getBackgroundDrawable shows the background cropped under a mask colour, or a fixed colour before
 * preparation succeeds. copyWith clones settings, optionally sharing prepared bitmaps. Parcels
 * carry only id, path, image path and theme colour, so the receiving side must call prepare again.
 */
package com.prisario.music.model.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import app.image.transform.MusicImageLoader;

import app.theme.CropBitmapDrawable;
import app.theme.DownloadableTheme;
import app.theme.ThemeImageUtils;

import util.ObjectUtils;

public class PictureColorTheme extends DownloadableTheme implements Parcelable {

    /**
     * Kind codes returned by getThemeKind and getType.
     */
    public static int TYPE_ASSET = 2;
    public static int TYPE_LOCAL = 3;
    public static int TYPE_NETWORK = 4;

    /**
     * Overlay colour passed with the background bitmap to CropBitmapDrawable.
     */
    protected int maskColor = 0x33000000;
    /**
     * Passed to createBlurredBackground when the background bitmap is built.
     */
    protected int alpha;
    private String path;
    private String imagePath;
    /**
     * Null until prepare succeeds; getBackgroundDrawable then falls back to a plain colour.
     */
    private Bitmap backgroundBitmap;
    private Bitmap previewBitmap;

    public PictureColorTheme(int itemId, int themeColor, String imagePath, String path) {
        super(itemId, themeColor);
        if (imagePath.startsWith("skin")) {
            this.imagePath = "file:///android_asset/" + imagePath;
        } else {
            this.imagePath = imagePath;
        }
        this.path = path;
        // Item 100 is left without the default alpha of 70.
        if (itemId != 100 && alpha == 0) {
            alpha = 70;
        }
    }

    @Override
    public boolean hasBackgroundImage() {
        return true;
    }

    private Drawable createDefaultDrawable() {
        return new ColorDrawable(0xff131726);
    }

    @Override
    public boolean prepare(Context context) {
        // Each bitmap is built only while it is null, so repeated calls reuse earlier results.
        if (backgroundBitmap == null)
            backgroundBitmap = ThemeImageUtils.createBlurredBackground(context, this, alpha);
        if (previewBitmap == null) {
            previewBitmap = ThemeImageUtils.createBlurredBackground(context, this, 40);
            // The accent is chosen only when the preview is first built, and path must be non-null
            // here.
            if (path.endsWith("others_004")) {
                this.accentColor = 0xff2d76a5;
            } else if (path.endsWith("others_001")) {
                this.accentColor = 0xff684e2b;
            } else if (path.endsWith("others_01")) {
                this.accentColor = 0xff822958;
            } else if (path.endsWith("space_06")) {
                this.accentColor = 0xff142635;
            } else if (path.endsWith("animal_001")) {
                this.accentColor = 0xff0d4d92;
            } else if (path.endsWith("animal_002") ) {
                this.accentColor = 0xff773e14;
            } else if (path.endsWith("animal_02")) {
                this.accentColor = 0xff004575;
            } else if (path.endsWith("nature_07")) {
                this.accentColor = 0xffbf6528;
            } else if (path.endsWith("nature_08")) {
                this.accentColor = 0xff04829d;
            } else {
                // The current accent colour is passed along as the default value.
                this.accentColor = ThemeImageUtils.findDominantColor(previewBitmap, this.accentColor);
            }
        }
        // Success depends only on the background bitmap, not the preview.
        return backgroundBitmap != null;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        if (backgroundBitmap != null) {
            return new CropBitmapDrawable(backgroundBitmap, maskColor);
        }
        return createDefaultDrawable();
    }

    @Override
    public DownloadableTheme copyWith(int copyType, boolean sharePrepared) {
        // copyType 99 yields a DarkTheme. When sharePrepared is true, the copy shares the same Bitmap
        // objects and the accent colour. Otherwise it has to run prepare again.
        if (copyType == 0) {
            return super.copyWith(copyType, sharePrepared);
        }
        PictureColorTheme theme;
        if (copyType == 99) {
            // A DarkTheme sets its own accent, which sharePrepared then overwrites. Unshared
            // copies have no bitmaps and show the default colour until prepare runs.
            theme = new DarkTheme();
        } else {
            theme = new PictureColorTheme();
        }
        theme.itemId = itemId;
        theme.defaultColor = defaultColor;
        theme.path = path;
        theme.imagePath = imagePath;
        theme.primaryColor = primaryColor;
        theme.alpha = alpha;
        theme.maskColor = maskColor;
        if (sharePrepared) {
            theme.backgroundBitmap = backgroundBitmap;
            theme.previewBitmap = previewBitmap;
            theme.accentColor = accentColor;
        }
        return theme;
    }

    @Override
    public Drawable getDrawable() {
        if (itemId == 100) {
            // Item 100 shows the preview with a fixed mask, ignoring maskColor.
            return new CropBitmapDrawable(previewBitmap, 0x33000000);
        }
        return getBackgroundDrawable();
    }

    @Override
    public String getPath() {
        return path;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getThemeKind() {
        // A "skin" prefix means asset and a leading "/" means local; anything else counts as
        // network here, unlike getType. A null path counts as asset.
        if (path != null) {
            if (path.startsWith("skin")) {
                return TYPE_ASSET;
            } else if (path.startsWith("/")) {
                return TYPE_LOCAL;
            } else {
                return TYPE_NETWORK;
            }
        }
        return TYPE_ASSET;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getDisplayPath() {
        if (getThemeKind() == TYPE_ASSET) {
            // For example, "skin/a" becomes "/android_asset/skin/a".
            return "/android_asset/" + path;
        }
        return path;
    }

    public void applyToView(ImageView imageView) {
        MusicImageLoader.loadThemeImage(imageView, this);
    }

    protected PictureColorTheme(Parcel in) {
        // Fields are read in the order writeToParcel writes them. Alpha, mask colour, bitmaps and
        // accent keep their defaults, and the constructor's default alpha of 70 is not applied.
        itemId = in.readInt();
        path = in.readString();
        imagePath = in.readString();
        defaultColor = in.readInt();
    }

    public PictureColorTheme() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemId);
        dest.writeString(path);
        dest.writeString(imagePath);
        dest.writeInt(defaultColor);
    }

    public static final Creator<PictureColorTheme> CREATOR = new Creator<PictureColorTheme>() {
        @Override
        public PictureColorTheme createFromParcel(Parcel in) {
            return new PictureColorTheme(in);
        }

        @Override
        public PictureColorTheme[] newArray(int size) {
            return new PictureColorTheme[size];
        }
    };

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setBackgroundBitmap(Bitmap blurBitmap) {
        this.backgroundBitmap = blurBitmap;
    }

    @Override
    public int getType() {
        // Unlike getThemeKind, only an "http" prefix means network and everything else is local;
        // path must be non-null.
        if (path.startsWith("skin")) {
            return TYPE_ASSET;
        } else if (path.startsWith("http")) {
            return TYPE_NETWORK;
        }
        return TYPE_LOCAL;
    }

    @Override
    public int getDividerColor() {
        return 0xffffffff;
    }

    @Override
    public String toString() {
        return "PictureColorTheme{" +
                "id=" + itemId +
                ", themeColor=" + defaultColor +
                ", presetThemeColor=" + primaryColor +
                ", path=" + path +
                '}';
    }

    @Override
    public boolean isLightTheme() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof PictureColorTheme)) {
            return false;
        }
        PictureColorTheme obj = (PictureColorTheme) o;
        // Two themes are equal when their paths match, whatever their colours or bitmaps.
        return ObjectUtils.isEqual(path, obj.path);
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
