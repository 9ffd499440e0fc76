/*
 * Stand-in for the crop screen of the image crop library: crops at once (see ImageCrop) and
 * returns RESULT_OK with the output Uri, or RESULT_CANCELED when the picture can't be read or
 * written.
 */
package com.prisario.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(ImageCrop.EXTRA_OUTPUT);
        try (InputStream in = getContentResolver().openInputStream(intent.getParcelableExtra(ImageCrop.EXTRA_SOURCE))) {
            Bitmap source = BitmapFactory.decodeStream(in);
            float ratio = intent.getFloatExtra(ImageCrop.EXTRA_ASPECT_X, 1f) / intent.getFloatExtra(ImageCrop.EXTRA_ASPECT_Y, 1f);
            int width = Math.min(source.getWidth(), Math.round(source.getHeight() * ratio));
            int height = Math.min(source.getHeight(), Math.round(width / ratio));
            float scale = Math.min(1f, Math.min((float) intent.getIntExtra(ImageCrop.EXTRA_MAX_X, width) / width,
                    (float) intent.getIntExtra(ImageCrop.EXTRA_MAX_Y, height) / height));
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            Bitmap result = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                    : getContentResolver().openOutputStream(output)) {
                result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(ImageCrop.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
