package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.image.LoadOptions;
import lib.CancelToken;

/** An image file decoded at its full size; extra is its path. */
public class SpecialFileLoader extends Loader {

    @Override
    public Bitmap load(Context context, LoadOptions loadOptions, CancelToken cancelToken) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = loadOptions.config;
        return BitmapFactory.decodeFile(loadOptions.extra, options);
    }
}
