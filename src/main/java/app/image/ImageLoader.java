/*
 * Loads a bitmap for a LoadOptions request by picking a loader from a static registry keyed on
 * sample size and scheme, then passing the result through a transformer. load is the entry point:
 * it uses the options' own loader when one is set, otherwise loadInternal, which also applies a
 * transformer chosen by the options or by the aspect setting. load can retry after running out of
 * memory. Both registries are filled once in the static block. getDiskCacheDir separately builds
 * an image cache path on external storage.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.SparseArray;

import lib.CancelToken;
import util.DebugConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import loader.AltFileLoader;
import loader.AssetsLoader;
import loader.ContentLoader;
import loader.DrawableLoader;
import loader.ExtraFileLoader;
import loader.FileLoader;
import loader.Loader;
import loader.NetLoader;
import loader.SpecialFileLoader;
import transform.DefaultTransformation;
import transform.SecondaryTransformation;
import transform.Transformation;
import transform.Transformer;

public class ImageLoader {
    /**
     * Keys come from buildKey, so sample size 2 with scheme "file" maps to "2-file"; a combination
     * with no entry yields no loader and a null bitmap.
     */
    private static final Map<String, Loader> loaders = new HashMap<>();
    /**
     * Indexed by transformer id; loadInternal picks 1 when aspect is ignored and 3 otherwise.
     */
    private static final SparseArray<Transformer> transformers = new SparseArray<>();

    static {
        loaders.put(buildKey(0, "file"), new FileLoader());
        loaders.put(buildKey(0, "assets"), new AssetsLoader());
        loaders.put(buildKey(2, "file"), new ExtraFileLoader());
        loaders.put(buildKey(1, "file"), new AltFileLoader());
        loaders.put(buildKey(0, "net"), new NetLoader());
        loaders.put(buildKey(0, "drawable"), new DrawableLoader());
        loaders.put(buildKey(3, "file"), new SpecialFileLoader());
        loaders.put(buildKey(0, "content"), new ContentLoader());
        transformers.put(1, new Transformation());
        transformers.put(2, new SecondaryTransformation());
        transformers.put(3, new DefaultTransformation());
    }

    public static Bitmap load(Context context, LoadOptions loadOptions, CancelToken cancelToken, boolean retry) {
        // A fresh token lets the cancellation check in loadInternal run without a null test.
        if (cancelToken == null) {
            cancelToken = new CancelToken();
        }
        int i = 0;
        // On OutOfMemoryError, retries up to 3 times after a GC when allowed
        while (i < 3) {
            try {
                Loader loader = loadOptions.loader;
                // A loader set on the options bypasses both the registry and the transformer step,
                // so its bitmap is returned as it is.
                return loader != null ? loader.load(context, loadOptions, cancelToken) : loadInternal(context, loadOptions, cancelToken);
            } catch (OutOfMemoryError e) {
                DebugConfig.logError("LoadHelper", e);
                // Without retry, or when the sleep is interrupted, control falls through to the
                // break and the method returns null.
                if (retry) {
                    try {
                        System.gc();
                        Thread.sleep(1000);
                        i++;
                        continue;
                    } catch (InterruptedException e2) {
                        DebugConfig.logError("LoadHelper", e2);
                    }
                }
            }
            // Reached only after an error that is not retried; a successful load has already
            // returned.
            break;
        }
        return null;
    }

    public static Bitmap loadInternal(Context context, LoadOptions loadOptions, CancelToken cancelToken) {
        Loader loader = loaders.get(buildKey(loadOptions.sampleSize, loadOptions.scheme));
        Bitmap bitmap = loader != null ? loader.load(context, loadOptions, cancelToken) : null;
        // Cancellation is checked after loading, so a finished load whose token was cancelled is
        // dropped rather than transformed.
        if (cancelToken.isCancelled() || bitmap == null) {
            return null;
        }
        try {
            Transformer transformer = loadOptions.transformer;
            if (transformer == null) {
                transformer = getTransformer(loadOptions.ignoreAspect ? 1 : 3);
            }
            return transformer.transform(bitmap, loadOptions);
        } catch (Exception e) {
            DebugConfig.logError("LoadHelper", e);
            return null;
        }
    }

    public static Transformer getTransformer(int i) {
        Transformer transformer;
        // Reads of the transformer array are made under the array's own lock.
        synchronized (transformers) {
            transformer = transformers.get(i);
        }
        return transformer;
    }

    public static String getDiskCacheDir(Context context) {
        File externalCacheDir = context.getExternalCacheDir();
        // When the app cache directory is unavailable or missing, the path is rebuilt as
        // Android/data/<package>/cache under primary external storage.
        if (externalCacheDir == null) {
            externalCacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/cache");
        } else if (!externalCacheDir.exists()) {
            externalCacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/cache");
        }
        StringBuilder sb = new StringBuilder();
        sb.append(externalCacheDir.getAbsolutePath());
        // The result ends with a slash, for example ".../cache/image_cache/", so file names can be
        // appended directly.
        sb.append("/image_cache/");
        return sb.toString();
    }

    private static String buildKey(int i, String str) {
        // Joins the two parts with a dash, e.g. 0 and "net" give "0-net".
        return String.format("%s-%s", i, str);
    }
}
