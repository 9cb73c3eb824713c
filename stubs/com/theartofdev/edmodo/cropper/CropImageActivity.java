// Stand-in for Android-Image-Cropper's CropImageActivity (not served here). It has no crop frame
// to drag: it crops the centre of the source image to the requested aspect ratio, scales it to fit
// the requested size, writes it as JPEG (quality 90) to the output URI (a cache file when none is
// given) and returns RESULT_OK with that URI, or result code 204 when the image cannot be read.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent options = getIntent();
        try {
            Uri output = options.getParcelableExtra("output");
            if (output == null) {
                output = Uri.fromFile(File.createTempFile("cropped", ".jpg", getCacheDir()));
            }
            Bitmap image;
            try (InputStream in = open(this, options.getData())) {
                image = BitmapFactory.decodeStream(in);
            }
            if (image == null) {
                throw new IllegalArgumentException("Cannot decode " + options.getData());
            }
            image = crop(image, options);
            try (OutputStream out = "file".equals(output.getScheme())
                    ? new FileOutputStream(output.getPath())
                    : getContentResolver().openOutputStream(output)) {
                image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().setData(output));
        } catch (Exception e) {
            Log.e("CropImageActivity", "Crop failed", e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                    new Intent().putExtra("error", e.toString()));
        }
        finish();
    }

    private static Bitmap crop(Bitmap image, Intent options) {
        int w = image.getWidth();
        int h = image.getHeight();
        int ax = options.getIntExtra("aspectX", 1);
        int ay = options.getIntExtra("aspectY", 1);
        if (options.getBooleanExtra("fixAspect", false) && ax > 0 && ay > 0) {
            int cw = Math.min(w, h * ax / ay);
            int ch = Math.min(h, cw * ay / ax);
            cw = Math.max(1, cw);
            ch = Math.max(1, ch);
            image = Bitmap.createBitmap(image, (w - cw) / 2, (h - ch) / 2, cw, ch);
            w = cw;
            h = ch;
        }
        int rw = options.getIntExtra("reqWidth", 0);
        int rh = options.getIntExtra("reqHeight", 0);
        if (rw > 0 && rh > 0) {
            float scale = Math.min((float) rw / w, (float) rh / h);
            image = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(w * scale)),
                    Math.max(1, Math.round(h * scale)), true);
        }
        return image;
    }

    static InputStream open(Context context, Uri uri) throws Exception {
        return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
    }
}
