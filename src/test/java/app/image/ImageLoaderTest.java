/*
 * Checks how ImageLoader.load turns a file path in LoadOptions into a bitmap: the image is scaled
 * to fit the target size with its shape kept, or stretched to the target size when the aspect is
 * ignored, and null comes back when there is no file or the scheme is unknown. Native graphics
 * mode gives real decoding and real pixels.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Theme pictures and covers load through ImageLoader, scaled as the options ask. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private LoadOptions options(File file, int width, int height) throws Exception {
        // Each options call writes a 400x200 red PNG, so the two sides differ and aspect scaling
        // shows.
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LoadOptions options = new LoadOptions();
        options.extra = file.getPath();
        options.targetWidth = width;
        options.targetHeight = height;
        return options;
    }

    @Test
    public void aFileIsScaledDownKeepingItsShapeOrStretchedWhenAspectIsIgnored() throws Exception {
        LoadOptions options = options(tmp.newFile("a.png"), 100, 100);
        // The image has to fit 100x100 with its shape kept. Width sets the scale: 400 / 100 = 4,
        // so the height becomes 200 / 4 = 50.
        Bitmap kept = ImageLoader.load(RuntimeEnvironment.getApplication(), options, null, false);
        assertEquals(100, kept.getWidth());
        assertEquals(50, kept.getHeight());

        options.ignoreAspect = true;
        // With ignoreAspect set, both sides go to 100, and the centre pixel is still the image's
        // red.
        Bitmap stretched = ImageLoader.load(RuntimeEnvironment.getApplication(), options, null, false);
        assertEquals(100, stretched.getWidth());
        assertEquals(100, stretched.getHeight());
        assertEquals(Color.RED, stretched.getPixel(50, 50));
    }

    @Test
    public void aMissingFileOrAnUnknownSchemeGivesNothing() throws Exception {
        LoadOptions options = options(tmp.newFile("b.png"), 100, 100);
        // The path points to a file that was never written.
        options.extra = new File(tmp.getRoot(), "none.png").getPath();
        assertNull(ImageLoader.load(RuntimeEnvironment.getApplication(), options, null, false));
        // With the scheme set to "ftp", the load also gives null.
        options.scheme = "ftp";
        assertNull(ImageLoader.load(RuntimeEnvironment.getApplication(), options, null, false));
    }
}
