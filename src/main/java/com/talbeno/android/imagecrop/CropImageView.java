/*
 * Holds the crop options as enums, and the result of a crop as a Uri or an error; ActivityResult
 * adds nothing to CropResult.
 */
package com.talbeno.android.imagecrop;

import android.net.Uri;

/**
 * The crop options (guidelines, shape) and the result of a crop: the picture's Uri or the error.
 */
public class CropImageView {

    public enum Guidelines { OFF, ON_TOUCH, ON }

    public enum CropShape { RECTANGLE, OVAL }

    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        /**
         * Either value may be null; nothing here checks that exactly one of them is set.
         */
        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    public static class ActivityResult extends CropResult {
        ActivityResult(Uri uri, Exception error) {
            super(uri, error);
        }
    }
}
