// Stand-in for Dhaval2404's ImagePickerActivity (not served here). It opens the camera (which hands
// back its preview bitmap, as no output file is passed) or the gallery, scales the image to fit the
// maximum size, compresses it as JPEG until it fits the size limit, saves it in the save folder and
// returns its file URI.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImagePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String source = getIntent().getStringExtra("source");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        Intent pick;
        if ("camera".equals(source)) {
            pick = camera;
        } else if ("gallery".equals(source)) {
            pick = gallery;
        } else {
            // With no source set, this opens the system chooser with the camera added, while
            // ImagePicker shows its own dialog to choose between camera and gallery.
            pick = Intent.createChooser(gallery, null)
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        startActivityForResult(pick, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            Bitmap image = data.getData() != null ? decode(data.getData())
                    : (Bitmap) data.getParcelableExtra("data");
            if (image == null) {
                throw new IllegalArgumentException("No image was picked");
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(save(image))));
        } catch (Exception e) {
            setResult(ImagePicker.RESULT_ERROR, new Intent().putExtra(ImagePicker.EXTRA_ERROR,
                    e.getMessage()));
        }
        finish();
    }

    private Bitmap decode(Uri uri) throws Exception {
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private File save(Bitmap image) throws Exception {
        Intent options = getIntent();
        int maxW = options.getIntExtra("maxWidth", 0);
        int maxH = options.getIntExtra("maxHeight", 0);
        if (maxW > 0 && maxH > 0 && (image.getWidth() > maxW || image.getHeight() > maxH)) {
            float scale = Math.min((float) maxW / image.getWidth(), (float) maxH / image.getHeight());
            image = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                    Math.max(1, Math.round(image.getHeight() * scale)), true);
        }
        long maxBytes = options.getIntExtra("maxSizeKb", 0) * 1024L;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (maxBytes > 0 && bytes.size() > maxBytes && quality > 10) {
            quality -= 10;
            bytes.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        String path = options.getStringExtra("saveDir");
        File dir = path != null ? new File(path) : getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        }
        return file;
    }
}
