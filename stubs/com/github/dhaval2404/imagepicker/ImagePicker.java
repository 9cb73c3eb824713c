// Stand-in for Dhaval2404's ImagePicker (com.github.dhaval2404:imagepicker, not served here), with
// only what the app calls. start() opens ImagePickerActivity with request code 2404; it returns
// RESULT_OK with the file URI of the compressed copy in saveDir, or RESULT_ERROR (64) with an error.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

public final class ImagePicker {

    public static final int REQUEST_CODE = 2404;
    public static final int RESULT_ERROR = 64;
    static final String EXTRA_ERROR = "extra.error";

    private ImagePicker() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** The error message of a RESULT_ERROR result. */
    public static String getError(Intent data) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        return error != null ? error : "Unknown Error!";
    }

    public static final class Builder {
        private final Activity activity;
        private final Intent options;

        private Builder(Activity activity) {
            this.activity = activity;
            options = new Intent(activity, ImagePickerActivity.class);
        }

        public Builder cameraOnly() {
            options.putExtra("source", "camera");
            return this;
        }

        public Builder galleryOnly() {
            options.putExtra("source", "gallery");
            return this;
        }

        /** Largest size of the saved image, in KB. */
        public Builder compress(int maxSizeKb) {
            options.putExtra("maxSizeKb", maxSizeKb);
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            options.putExtra("maxWidth", width).putExtra("maxHeight", height);
            return this;
        }

        public Builder saveDir(File dir) {
            options.putExtra("saveDir", dir.getAbsolutePath());
            return this;
        }

        public void start() {
            activity.startActivityForResult(options, REQUEST_CODE);
        }
    }
}
