/*
 * Collects the crop screen's options through chained setters on a builder from create, then start
 * packs them into intent extras and launches CustomizedCropImageActivity for a result. start also
 * puts the starting activity into the screen's static listener field. That field has to be set
 * before the screen runs, and a later start replaces the listener of an earlier one. Defaults are
 * on-touch guidelines and a rectangle; unset titles travel as null, and an unset icon and size
 * travel as zero.
 */
package com.talbeno.android.imagecrop;

import android.app.Activity;
import android.content.Intent;

/**
 * Options of the app's own crop screen (CustomizedCropImageActivity) and its start: the screen is
 * opened for CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE and reports the crop to the starting
 * activity when it is a CustomizedCropImageActivity.CropListener.
 */
public final class CropImageBuilder {
    /**
     * setGuidelines and setCropShape need non-null values, since start sends both by name() and
     * calls it on them.
     */
    private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
    private CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
    private CharSequence activityTitle;
    private CharSequence cropButtonTitle;
    private int cropButtonIcon;
    /**
     * Zero in either size means no scaling, so the screen then returns the picture uncropped.
     */
    private int requestedWidth;
    private int requestedHeight;

    private CropImageBuilder() {
    }

    public static CropImageBuilder create() {
        return new CropImageBuilder();
    }

    public CropImageBuilder setGuidelines(CropImageView.Guidelines guidelines) {
        this.guidelines = guidelines;
        return this;
    }

    public CropImageBuilder setActivityTitle(CharSequence title) {
        this.activityTitle = title;
        return this;
    }

    public CropImageBuilder setCropShape(CropImageView.CropShape shape) {
        this.cropShape = shape;
        return this;
    }

    public CropImageBuilder setCropButtonTitle(CharSequence title) {
        this.cropButtonTitle = title;
        return this;
    }

    public CropImageBuilder setCropButtonIcon(int drawableRes) {
        this.cropButtonIcon = drawableRes;
        return this;
    }

    public CropImageBuilder setRequestedSize(int width, int height) {
        this.requestedWidth = width;
        this.requestedHeight = height;
        return this;
    }

    public void start(Activity activity) {
        // An activity that is not a CropListener clears the field, so no earlier listener receives
        // this screen's outcome.
        CustomizedCropImageActivity.listener = activity instanceof CustomizedCropImageActivity.CropListener
                ? (CustomizedCropImageActivity.CropListener) activity : null;
        Intent intent = new Intent(activity, CustomizedCropImageActivity.class)
                .putExtra(CustomizedCropImageActivity.EXTRA_GUIDELINES, guidelines.name())
                .putExtra(CustomizedCropImageActivity.EXTRA_SHAPE, cropShape.name())
                .putExtra(CustomizedCropImageActivity.EXTRA_TITLE, activityTitle)
                .putExtra(CustomizedCropImageActivity.EXTRA_BUTTON_TITLE, cropButtonTitle)
                .putExtra(CustomizedCropImageActivity.EXTRA_BUTTON_ICON, cropButtonIcon)
                .putExtra(CustomizedCropImageActivity.EXTRA_WIDTH, requestedWidth)
                .putExtra(CustomizedCropImageActivity.EXTRA_HEIGHT, requestedHeight);
        // The result reaches the starting activity's onActivityResult with this request code,
        // alongside the listener call.
        activity.startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }
}
