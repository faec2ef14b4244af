/*
 * Shows one picture and turns it into a cropped JPEG. onCreate builds the layout in code and loads
 * the picture from one of three places: the intent's data, a Uri saved across recreation, or a
 * picker opened only on first creation. onActivityResult loads the picked picture. cropAndFinish
 * reads the requested size from the extras, crops, writes the file to the cache, and reports
 * through both the static listener and the result intent; fail reports errors the same two ways.
 * Both take and clear the listener before calling it, so each start gets at most one callback.
 */
package com.talbeno.android.imagecrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The app's crop screen for scanned pages: takes a picture (the intent's data, else one picked
 * with ACTION_GET_CONTENT), shows it, and on the crop button cuts it to the requested size (centre
 * crop to the requested aspect ratio), saves it as JPEG in the cache directory and hands bitmap and
 * file to the CropListener that started it. The result intent carries the file's Uri; a failure
 * ends with CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
 */
public class CustomizedCropImageActivity extends Activity {
    /**
     * Result code of a failed crop; the error text travels in the "CROP_ERROR" extra.
     */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_GUIDELINES = "CROP_GUIDELINES";
    static final String EXTRA_SHAPE = "CROP_SHAPE";
    static final String EXTRA_TITLE = "CROP_TITLE";
    static final String EXTRA_BUTTON_TITLE = "CROP_BUTTON_TITLE";
    static final String EXTRA_BUTTON_ICON = "CROP_BUTTON_ICON";
    static final String EXTRA_WIDTH = "CROP_WIDTH";
    static final String EXTRA_HEIGHT = "CROP_HEIGHT";
    /** What a crop of this screen is filed as (a page of a scanned document). */
    static final String ACTION_DOCUMENT = "pdf";
    private static final int PICK_IMAGE = 1;

    /** Receives the crop of the screen started last (set by CropImageBuilder.start). */
    public interface CropListener {
        void onImageCropped(Bitmap bitmap, String filePath, String action);

        void onCropError(String errorMessage);

        void onAddPhotoDescription(String strID);
    }

    /**
     * Static so that CropImageBuilder can set it before the screen exists; a crop or a failure
     * clears it, while cancel leaves it as it is.
     */
    static CropListener listener;

    private ImageView imageView;
    private Bitmap picture;
    /**
     * Kept in the saved state so that a recreated screen reloads the picked picture instead of
     * opening the picker again.
     */
    private Uri pickedUri;
    private static final String STATE_PICKED_URI = "picked_uri";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        CharSequence title = intent.getCharSequenceExtra(EXTRA_TITLE);
        if (title != null) setTitle(title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        Button crop = new Button(this);
        CharSequence buttonTitle = intent.getCharSequenceExtra(EXTRA_BUTTON_TITLE);
        crop.setText(buttonTitle != null ? buttonTitle : "Crop");
        // Zero means no icon, which matches the builder's default.
        int icon = intent.getIntExtra(EXTRA_BUTTON_ICON, 0);
        if (icon != 0) crop.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        crop.setOnClickListener(v -> cropAndFinish());
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(crop);
        root.addView(cancel);
        setContentView(root);
        // The intent's data wins over a saved Uri; a recreated screen that has neither shows
        // nothing and does not reopen the picker.
        if (intent.getData() != null) {
            load(intent.getData());
        } else if (savedInstanceState != null && savedInstanceState.getParcelable(STATE_PICKED_URI) != null) {
            pickedUri = savedInstanceState.getParcelable(STATE_PICKED_URI);
            load(pickedUri);
        } else if (savedInstanceState == null) {
            Intent picker = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(picker, title), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's result is handled here; a cancelled or empty pick ends the screen as
        // cancelled.
        if (requestCode != PICK_IMAGE) return;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            pickedUri = data.getData();
            load(pickedUri);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pickedUri != null) outState.putParcelable(STATE_PICKED_URI, pickedUri);
    }

    private void load(Uri uri) {
        // A stream failure and an undecodable stream both leave picture null and end the screen
        // through fail.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            picture = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            picture = null;
        }
        if (picture == null) {
            fail("The picture could not be read");
            return;
        }
        imageView.setImageBitmap(picture);
    }

    private void cropAndFinish() {
        if (picture == null) {
            fail("No picture to crop");
            return;
        }
        try {
            // Missing size extras give zero, and crop then returns the picture as it is.
            Bitmap cropped = crop(picture, getIntent().getIntExtra(EXTRA_WIDTH, 0), getIntent().getIntExtra(EXTRA_HEIGHT, 0));
            // The time stamp in the name gives each crop its own file in the cache directory.
            File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The listener is taken and cleared before the call, so a listener that starts another
            // crop from its callback keeps the new listener.
            CropListener target = listener;
            listener = null;
            // The result is set before finish, which delivers the result set last.
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            if (target != null) target.onImageCropped(cropped, file.getAbsolutePath(), ACTION_DOCUMENT);
            finish();
        } catch (Exception e) {
            fail("Cropping failed: " + e.getMessage());
        }
    }

    /** Centre part of the picture with the requested aspect ratio, scaled to the requested size (as is when none). */
    static Bitmap crop(Bitmap source, int width, int height) {
        // Example: a 1000x800 picture asked for 300x400 first tries the full width, giving ch =
        // 1000*400/300 = 1333. That is taller than 800, so ch becomes 800 and cw = 800*300/400 =
        // 600. The part starts at x = 200, y = 0 and is scaled to 300x400. The long casts keep
        // w*height from overflowing int.
        if (width <= 0 || height <= 0) return source;
        int w = source.getWidth(), h = source.getHeight();
        int cw = w, ch = (int) ((long) w * height / width);
        if (ch > h) {
            ch = h;
            cw = (int) ((long) h * width / height);
        }
        // Math.max(1, ...) keeps each side at least one pixel when the ratio rounds it down to
        // zero.
        Bitmap part = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
        return Bitmap.createScaledBitmap(part, width, height, true);
    }

    private void fail(String message) {
        CropListener target = listener;
        listener = null;
        // The error result is set before the listener is told, and the screen always finishes
        // afterwards.
        setResult(CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra("CROP_ERROR", message));
        if (target != null) target.onCropError(message);
        finish();
    }
}
