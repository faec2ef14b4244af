/*
 * Opens the system chooser for any image type that can be opened as a stream, and turns the
 * returned intent into a result holding the picked Uri or an exception. The caller builds the
 * request with activity(), the setters and start(activity), then passes the onActivityResult
 * intent to getActivityResult.
 */
package com.talbeno.android.imagecrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the picture picker for a photo to crop and hands back the chosen picture. The caller gets
 * the result in onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE (203).
 */
public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    /**
     * Private constructor: the class only offers static methods.
     */
    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The picked picture of a crop result intent (null when nothing was picked). */
    public static CropImageView.ActivityResult getActivityResult(Intent data) {
        // A null intent gives a null Uri and no error text.
        Uri uri = data != null ? data.getData() : null;
        String error = data != null ? data.getStringExtra("CROP_ERROR") : null;
        // A picked Uri gives a result with no exception. Without one, the exception message is the
        // CROP_ERROR extra, or "No image was picked" when that extra is absent.
        return new CropImageView.ActivityResult(uri, uri == null ? new Exception(error != null ? error : "No image was picked") : null);
    }

    /** The options of the crop screen: guidelines, shape, title, button and the requested size. */
    public static final class ActivityBuilder {
        /**
         * Defaults to ON_TOUCH guidelines and a rectangular shape until the setters change them.
         */
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
        private CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
        private CharSequence activityTitle;
        private CharSequence cropButtonTitle;
        private int cropButtonIcon;
        private int requestedWidth;
        private int requestedHeight;

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence title) {
            this.activityTitle = title;
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            this.cropShape = shape;
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonTitle(CharSequence title) {
            this.cropButtonTitle = title;
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonIcon(int drawableRes) {
            this.cropButtonIcon = drawableRes;
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            this.requestedWidth = width;
            this.requestedHeight = height;
            return this;
        }

        public void start(Activity activity) {
            // CATEGORY_OPENABLE limits the choice to content that can be opened as a stream.
            Intent picker = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            if (activityTitle != null) picker.putExtra(Intent.EXTRA_TITLE, activityTitle);
            // The chooser uses the title, which may be null, and the fixed request code so
            // onActivityResult can match the result.
            activity.startActivityForResult(Intent.createChooser(picker, activityTitle), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
