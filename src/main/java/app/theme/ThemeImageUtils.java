/*
 * Image helpers for picture themes. createBlurredBackground decodes a theme's image at a reduced
 * size through ImageLoader and blurs it with BlurTransformation. BlurTransformation first lets the
 * base Transformation produce a bitmap, then blurs it with RenderScript for small radii and falls
 * back to the Java blur. findDominantColor picks a non-light colour from the bottom quarter of a
 * bitmap, with single edge pixels as the last resort.
 */
package app.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.RSRuntimeException;

import blur.JavaBlur;
import blur.RenderScriptBlur;

import com.prisario.music.model.theme.PictureColorTheme;

import download.DownloadStateHelper;

import app.image.ImageLoader;
import app.image.LoadOptions;

import androidx.palette.graphics.Palette;

import transform.Transformation;

import util.App;
import app.music.util.ColorUtils;
import util.DebugConfig;
import util.ScreenUtil;

public class ThemeImageUtils {
    
    /**
     * Used as a Palette filter, where returning true keeps a colour. Only non-light colours can
     * therefore become swatches.
     */
    private static boolean isInvalidColor(int pixel, float[] hsl) {
        return !ColorUtils.isLightColor(pixel);
    }
    
    public static class BlurTransformation extends Transformation {
        private final int blurRadius;
        
        public BlurTransformation(int blurRadius) {
            this.blurRadius = blurRadius;
        }
        
        @Override
        public String getCacheKey() {
            // The radius is part of the cache key, so bitmaps blurred at different levels are
            // cached separately.
            return "BlurTransformation.com.prisario.music.model.image" + blurRadius;
        }
        
        @Override
        public Bitmap transform(Bitmap bitmap, LoadOptions loadOptions) {
            // The base transformation runs first; if it returns null or a recycled bitmap, the
            // result is null.
            Bitmap newBitmap = super.transform(bitmap, loadOptions);
            if (newBitmap != null && !newBitmap.isRecycled()) {
                // A radius of zero or less returns the base result without any blur.
                if (this.blurRadius <= 0) {
                    return newBitmap;
                }
                Bitmap.Config config = newBitmap.getConfig();
                Bitmap result = null;
                // getConfig can return null, so ARGB_8888 is passed to the Java blur in that case.
                if (config == null) {
                    config = Bitmap.Config.ARGB_8888;
                }
                // RenderScript is used for radii below 25; otherwise, or on failure, the Java blur is used
                if (this.blurRadius < 25) {
                    // Only RSRuntimeException is caught, so a RenderScript failure leaves result
                    // null and the Java blur runs instead. Radii of 25 and above go straight to
                    // the Java blur.
                    try {
                        result = RenderScriptBlur.blur(App.getInstance().getContext(), newBitmap, this.blurRadius);
                    } catch (RSRuntimeException e) {
                        if (DebugConfig.enabled) {
                            e.printStackTrace();
                        }
                    }
                }
                
                if (null == result) {
                    result = JavaBlur.blur(newBitmap, this.blurRadius, false, config);
                }
                return result;
            }
            return null;
        }
    }
    
    /**
     * Any exception while sizing or loading is printed and turned into a null return.
     */
    public static Bitmap createBlurredBackground(Context context, PictureColorTheme item, int blurLevel) {
        try {
            int screenWidth = ScreenUtil.getScreenWidth(context);
            int screenHeight = ScreenUtil.getScreenHeight(context);
            int targetWidth;
            int targetHeight;
            if (blurLevel > 0) {
                // A higher blur level shrinks the decode width by blurLevel/50 of the screen
                // width, with an 80px floor. The width is then rounded down to a multiple of 40,
                // and the height keeps the screen's aspect ratio. Example: screen 1080x1920 and
                // level 10 give 1080 - 216 = 864, then 840, and height 840/1080*1920 = 1493.
                // Levels of 50 or more all give width 80.
                targetWidth = (int) Math.max(80.0f,
                    ((float) screenWidth) - ((((float) screenWidth) * ((float) blurLevel)) / 50.0f));
                targetWidth = (targetWidth / 40) * 40;
                targetHeight = (int) ((((float) targetWidth) / ((float) screenWidth)) * ((float) screenHeight));
            } else {
                targetWidth = screenWidth;
                targetHeight = screenHeight;
            }
            
            LoadOptions loadOptions = new LoadOptions();
            loadOptions.config = Bitmap.Config.ARGB_8888;
            loadOptions.targetWidth = targetWidth;
            loadOptions.targetHeight = targetHeight;
            // Asset-type themes and preset ids are decoded from assets; all others are decoded
            // from a file.
            loadOptions.scheme = (item.getType() == PictureColorTheme.TYPE_ASSET ||
                OnlineThemeProvider.isPresetColor(item.itemId)) ?
                "assets" : "file";
            
            // Network themes read their downloaded local copy, whose path comes from
            // DownloadStateHelper; other themes use their own path.
            loadOptions.extra = item.getType() == PictureColorTheme.TYPE_NETWORK ?
                DownloadStateHelper.getLocalPath(item.getPath()) :
                item.getPath();
            // blurLevel serves twice: once for the decode size above and once as the blur radius.
            loadOptions.transformer = new BlurTransformation(blurLevel);
            
            return ImageLoader.load(context, loadOptions, null, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Returns the first non-light colour in this order: vibrant, muted, then the
     * bottom-centre, bottom-left and bottom-right pixels. If all are light, returns defaultColor
     * even if it is light itself.
     */
    public static int findDominantColor(Bitmap bitmap, int defaultColor) {
        // A null bitmap skips all sampling and returns defaultColor.
        if (bitmap != null) {
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                
                // Only the bottom quarter of the bitmap is sampled
                Palette palette = Palette.from(bitmap)
                    .addFilter(ThemeImageUtils::isInvalidColor)
                    .setRegion(0, (height * 3) / 4, width, height)
                    .generate();
                
                // getVibrantColor returns defaultColor when no vibrant swatch exists, so a light
                // default falls through to the muted check.
                int vibrantColor = palette.getVibrantColor(defaultColor);
                if (!ColorUtils.isLightColor(vibrantColor)) {
                    return vibrantColor;
                }
                
                int mutedColor = palette.getMutedColor(defaultColor);
                if (!ColorUtils.isLightColor(mutedColor)) {
                    return mutedColor;
                }
                
                // These pixel samples are taken from the bottom row directly, without the palette
                // filter.
                int centerColor = bitmap.getPixel(width / 2, height - 1);
                if (!ColorUtils.isLightColor(centerColor)) {
                    return centerColor;
                }
                
                int leftColor = bitmap.getPixel(0, height - 1);
                if (!ColorUtils.isLightColor(leftColor)) {
                    return leftColor;
                }
                
                int rightColor = bitmap.getPixel(width - 1, height - 1);
                if (!ColorUtils.isLightColor(rightColor)) {
                    return rightColor;
                }
            } catch (Exception e) {
                // Any failure during sampling is logged, and the method falls through to return
                // defaultColor.
                DebugConfig.logError("BitmapUtils", e);
            }
        }
        
        return defaultColor;
    }
}
