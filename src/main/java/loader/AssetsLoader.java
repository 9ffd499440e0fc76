package loader;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

import app.image.LoadOptions;
import lib.CancelToken;

/** An image in the app's assets; extra is its path there. */
public class AssetsLoader extends Loader {

    @Override
    public Bitmap load(Context context, LoadOptions loadOptions, CancelToken cancelToken) {
        try {
            return decode(read(context.getAssets().open(loadOptions.extra)), loadOptions);
        } catch (IOException e) {
            return null;
        }
    }
}
