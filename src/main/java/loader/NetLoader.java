/*
 * Downloads an image by url, or with useCache reads it from a cache file named after the url's
 * hash, then decodes it sampled to the target size; any I/O failure gives null.
 */
package loader;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import app.image.ImageLoader;
import app.image.LoadOptions;
import lib.CancelToken;

/** An image on the net; extra is its url. With useCache the download is kept in the disk cache. */
public class NetLoader extends Loader {

    @Override
    public Bitmap load(Context context, LoadOptions loadOptions, CancelToken cancelToken) {
        try {
            // The file name is the url's hashCode in hex, so the same url always maps to the same
            // cache file.
            File cache = new File(ImageLoader.getDiskCacheDir(context), Integer.toHexString(loadOptions.extra.hashCode()));
            byte[] data;
            if (loadOptions.useCache && cache.isFile()) {
                data = read(new FileInputStream(cache));
            } else {
                data = read(new URL(loadOptions.extra).openStream());
                // A cancelled load still decodes and returns what it fetched, but skips the cache
                // write; the cache folder is created if it is missing.
                if (loadOptions.useCache && !cancelToken.isCancelled() && (cache.getParentFile().isDirectory() || cache.getParentFile().mkdirs())) {
                    try (FileOutputStream out = new FileOutputStream(cache)) {
                        out.write(data);
                    }
                }
            }
            return decode(data, loadOptions);
        } catch (IOException e) {
            return null;
        }
    }
}
