/*
 * Reads an image file by path fully into memory and decodes it sampled to the target size; a
 * missing or unreadable file gives null.
 */
package loader;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileInputStream;
import java.io.IOException;

import app.image.LoadOptions;
import lib.CancelToken;

/** An image file; extra is its path. */
public class FileLoader extends Loader {

    @Override
    public Bitmap load(Context context, LoadOptions loadOptions, CancelToken cancelToken) {
        try {
            return decode(read(new FileInputStream(loadOptions.extra)), loadOptions);
        } catch (IOException e) {
            return null;
        }
    }
}
