/*
 * Blurs an ARGB_8888 copy of the source with RenderScript's intrinsic blur and returns the copy,
 * or null when any step throws; the source is not changed.
 */
package blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/** Blurs a bitmap with RenderScript's intrinsic blur (radius 1 to 25); null where that fails. */
public class RenderScriptBlur {

    public static Bitmap blur(Context context, Bitmap source, int radius) {
        RenderScript rs = null;
        try {
            Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
            rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // Clamped into 1..25, so 40 becomes 25 and 0 becomes 1.
            script.setRadius(Math.max(1, Math.min(25, radius)));
            script.setInput(input);
            script.forEach(output);
            output.copyTo(bitmap);
            return bitmap;
        } catch (Throwable e) {
            return null;
        } finally {
            if (rs != null) {
                // The context is destroyed whether the blur worked or failed.
                rs.destroy();
            }
        }
    }
}
