// Stand-in for Android-Image-Cropper's CropImageView (not served here): only the nested types the
// app names, the guideline setting and the crop result holding the cropped image's URI.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    public enum Guidelines {
        ON
    }

    public static class CropResult {
        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
