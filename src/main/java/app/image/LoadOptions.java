/*
 * Mutable bundle of settings for one image request. scheme and sampleSize select a registered
 * loader, while loader and transformer, when set, override the defaults. toString concatenates the
 * settings that affect the output into a single text key. copy duplicates most fields so a request
 * can be varied without touching the original.
 */
package app.image;

import android.graphics.Bitmap;

import java.util.concurrent.Executor;

import loader.Loader;
import transform.Transformer;

public class LoadOptions {
    public boolean ignoreAspect;
    public int maxHeight;
    public int maxWidth;
    public int offset;
    public int reqWidth;
    public String scheme;
    public int sampleSize;
    public int targetHeight;
    public int targetWidth;
    public boolean useCache;

    public Bitmap.Config config;
    public String extra;
    public Loader loader;
    public String cacheKey;
    public Transformer transformer;
    public Executor executor;
    public boolean keepAlive;
    /**
     * Set by its initializer; the constructor leaves it at true.
     */
    public boolean progressive = true;
    public int rotation;

    /**
     * Defaults are the "file" scheme, a 128 by 128 target, RGB_565 pixels and caching on.
     */
    public LoadOptions() {
        this.scheme = "file";
        this.targetWidth = 128;
        this.targetHeight = 128;
        this.useCache = true;
        this.config = Bitmap.Config.RGB_565;
        this.sampleSize = 0;
        this.ignoreAspect = false;
        this.rotation = 0;
        this.keepAlive = true;
    }

    /**
     * cacheKey and transformer are not carried over, so the copy keeps null for both and later
     * uses the default transformer choice.
     */
    public LoadOptions copy() {
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.extra = this.extra;
        loadOptions.scheme = this.scheme;
        loadOptions.targetWidth = this.targetWidth;
        loadOptions.targetHeight = this.targetHeight;
        loadOptions.maxWidth = this.maxWidth;
        loadOptions.reqWidth = this.reqWidth;
        loadOptions.sampleSize = this.sampleSize;
        loadOptions.config = this.config;
        loadOptions.loader = this.loader;
        loadOptions.offset = this.offset;
        loadOptions.useCache = this.useCache;
        loadOptions.ignoreAspect = this.ignoreAspect;
        loadOptions.maxHeight = this.maxHeight;
        loadOptions.keepAlive = this.keepAlive;
        loadOptions.executor = this.executor;
        loadOptions.progressive = this.progressive;
        loadOptions.rotation = this.rotation;
        return loadOptions;
    }

    /**
     * The offset is added only when caching is on: reqWidth 100 with offset 20 gives 120, or 100
     * with useCache false.
     */
    public int getTotalSize() {
        if (!this.useCache) {
            return this.reqWidth;
        }
        return this.reqWidth + this.offset;
    }

    @Override
    public String toString() {
        // Parts are joined without separators, and reqWidth gets 1 added when aspect is kept, so
        // the two aspect modes differ. Example: cacheKey "a", 128 by 128, RGB_565, reqWidth 0,
        // aspect kept, no transformer or loader and a null extra give "a128128RGB_5651null", since
        // a null extra prints as "null". config must be non-null here.
        return String.format("%s%s%s%s%s%s%s", new Object[]{
                this.cacheKey != null ? this.cacheKey : "",
                this.targetWidth,
                this.targetHeight,
                this.config.name(),
                this.reqWidth + (this.ignoreAspect ? 0 : 1),
                this.transformer != null ? this.transformer.getCacheKey() : "",
                (this.loader != null ? this.loader.getClass().getSimpleName() : "") + this.extra
        });
    }
}
