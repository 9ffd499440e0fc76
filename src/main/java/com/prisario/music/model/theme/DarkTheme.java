/*
 * Provides a picture theme variant that shows a solid colour instead of an image. It fixes the
 * accent colour in every constructor and needs no bitmaps, so prepare succeeds at once.
 * PictureColorTheme.copyWith produces it for copy type 99, the same code getType returns here.
 */
package com.prisario.music.model.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import app.theme.DownloadableTheme;

import res.BitmapUtils;

import util.App;
import util.ObjectUtils;

import media.video.music.musicplayer.R;

public class DarkTheme extends PictureColorTheme {

    public DarkTheme(int itemId, int themeColor, String imagePath, String path) {
        super(itemId, themeColor, imagePath, path);
        this.accentColor = 0xff222222;
    }

    public DarkTheme() {
        this.accentColor = 0xff222222;
    }

    /** Read back from a parcel as a dark theme, with the fields PictureColorTheme writes. */
    protected DarkTheme(Parcel in) {
        super(in);
        this.accentColor = 0xff222222;
    }

    /**
     * Unparcelling goes through the parcel constructor, which restores the accent colour that
     * parcels do not carry.
     */
    public static final Creator<DarkTheme> CREATOR = new Creator<DarkTheme>() {
        @Override
        public DarkTheme createFromParcel(Parcel in) {
            return new DarkTheme(in);
        }

        @Override
        public DarkTheme[] newArray(int size) {
            return new DarkTheme[size];
        }
    };

    @Override
    public boolean prepare(Context context) {
        return true;
    }

    @Override
    public boolean isDarkTheme() {
        return true;
    }

    @Override
    public boolean hasBackgroundImage() {
        return false;
    }

    @Override
    public boolean isLightTheme() {
        return false;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return new ColorDrawable(0xff222222);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DarkTheme)) return false;
        DarkTheme theme = (DarkTheme) other;
        // Equality uses only defaultColor and ignores the path, and hashCode returns that same
        // colour to stay consistent with it.
        return ObjectUtils.isEqual(defaultColor, theme.defaultColor);
    }

    @Override
    public int hashCode() {
        return defaultColor;
    }

    @Override
    public int getType() {
        return 99;
    }

    @Override
    public Drawable getPopupBackground() {
        return BitmapUtils.getDrawable(App.getInstance().getContext(), R.drawable.popup_bg_night);
    }

    @Override
    public Drawable getTabDrawable() {
        // Tabs reuse the popup's night background drawable.
        return BitmapUtils.getDrawable(App.getInstance().getContext(), R.drawable.popup_bg_night);
    }

    @Override
    public boolean isInvalid() {
        return false;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public Drawable getDrawable() {
        // The drawable is the same solid colour as the background.
        return getBackgroundDrawable();
    }

}
