/*
 * Lets the user preview, optionally crop and then upload an employee photo stored at the file path
 * given as the intent's data. onCreate decodes that file into originalBitmap and rotates it to
 * match its EXIF orientation. onCrop_Click hands the same file to an external crop activity, and
 * onActivityResult replaces both the bitmap and the file with the cropped result. onUpdate_Click
 * runs EmployeeImageUploadTask, which sends the full image and a 75×75 thumbnail as Base64 inside
 * an XML parameter. On success it returns the path and URLs to the caller and records the
 * thumbnail link in OfflineSyncStore; cancel and back delete the working file instead.
 */
package com.talbeno.android.digitalagency;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.talbeno.android.global.GlobalData;

import app.model.BillingInfo;
import app.model.ServiceResult;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import app.net.ResponseParser;

import app.db.OfflineSyncStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class EditCropEmployeeProfileImageActivity extends AutoLogoutActivity {
    private ImageView previewImage = null;
    /**
     * Path of the working image file: read in onCreate, overwritten after a crop, returned to the
     * caller on success and deleted on cancel or back.
     */
    private Uri imageUri = null;
    /**
     * Only checked for emptiness in onCreate, to decide whether the crop button is shown.
     */
    private List<ResolveInfo> cropActivities = null;
    /**
     * Current image: EXIF-rotated at load, replaced by each successful crop, and compressed again
     * at each upload.
     */
    private Bitmap originalBitmap = null;

    /**************** Update selected photo,cropped photo to server****************/
    private class EmployeeImageUploadTask extends AsyncTask<Void, Void, String> {
        /**
         * Kept as a field because onPostExecute reads imageUrl and encodedImage from it after the
         * background call.
         */
        private ServiceResult response;
        private byte[] thumbnail;
        ProgressDialog progressDialog = null;
        /**
         * Filled in onPreExecute on the UI thread, so doInBackground can rely on it being set
         * before it runs.
         */
        private BillingInfo employee = null;
        GlobalData global;

        @Override
        protected String doInBackground(Void... params) {
            try {
                ResponseParser webServiceClient = new ResponseParser(getApplicationContext());
                LinkedHashMap<String, String> rpcParams = new LinkedHashMap<String, String>();
                // A 75×75 JPEG made from the same originalBitmap, so it reflects any crop already
                // applied.
                thumbnail = createThumbnailBytes();
                String encodedThumbnail = Base64.encodeToString(thumbnail, Base64.DEFAULT);
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                // The full image uses JPEG quality 50, while the thumbnail uses 100; only the full
                // image is reduced here.
                originalBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
                byte[] byteArray = outStream.toByteArray();
                String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                // Only the name is HTML-encoded, and it is upper-cased with Locale.US so the
                // result does not depend on the device locale. Base64.DEFAULT output contains line
                // breaks, and these go into the XML as they are.
                rpcParams.put(
                        "pXML",
                        "<SavEmployeeImageList>"
                                + "<SavEmployeeImage>"
                                + "<EmployeeImageSavList><pEmployeeID>" + employee.employeeId
                                + "</pEmployeeID> " + "<pEmployeeName>"
                                + TextUtils.htmlEncode(employee.employeeName.toUpperCase(Locale.US)) + "</pEmployeeName>"
                                + "<pEmployeeImage>" + encodedImage + "</pEmployeeImage>"
                                + "<pEmployeeImageThumbnail>" + encodedThumbnail + "</pEmployeeImageThumbnail>"+ " " +
                                "<pImageType>"
                                + ".JPEG</pImageType><pSysUserID>" + global.getUserSession().sysUserId + "</pSysUserID></EmployeeImageSavList>" +
                                "</SavEmployeeImage>" + "</SavEmployeeImageList>");
                // Sends the XML to the named service method and parses the save reply into a
                // ServiceResult.
                response = webServiceClient.parseImageSaveResponse("sav_EMP_EmployeeImage_Mobile", rpcParams);

                // Any non-null status other than "Fail" counts as success; returning null is what
                // onPostExecute reads as success.
                if (response != null && response.status != null && !response.status.equals("Fail")) {
                    // The new URL is written onto the shared GlobalData billing info object, not a
                    // copy.
                    employee.imageUrl = response.imageUrl;
                    global.billingInfo = employee;
                    return null;
                } else if (response == null || response.status.equals("")) {
                    return getString(R.string.unexpectederror);
                } else {
                    return response.message;
                }
            } catch (Exception ex) {
                // An exception with a null message falls back to the generic error text.
                return ex.getMessage() != null ? ex.getMessage() : getString(R.string.unexpectederror);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before either branch, so an alert never appears under a
            // spinner.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (result == null) {
                Intent intent = new Intent();
                // The caller gets the local file path, which after a crop holds the cropped JPEG
                // written by saveBitmapToFile.
                intent.putExtra("Uri", imageUri.getPath().toString());
                intent.putExtra("Url", employee.imageUrl);
                intent.putExtra("EncodedImage",response.encodedImage);
                // The caller receives the local path, the new URL and the server's encoded image.
                setResult(RESULT_OK, intent);
                // finish only schedules the close, so the toast and the local store update below
                // still run.
                finish();
                Toast.makeText(getApplicationContext(), "Profile picture updated !", Toast.LENGTH_SHORT).show();
                OfflineSyncStore db = new OfflineSyncStore(getApplicationContext());
                // Stores the new image URL as the thumbnail link for this employee ID in the
                // offline store.
                db.updateThumbnailLink(response.imageUrl,employee.employeeId);
            } else {
                // On failure the activity stays open, so the user can press update again.
                new AppUtils().showTitledAlert(EditCropEmployeeProfileImageActivity.this, getString(R.string.alert_title), result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EditCropEmployeeProfileImageActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
            // Read on the UI thread before doInBackground starts; global is then used for the
            // session's sysUserId.
            global = (GlobalData) getApplicationContext();
            employee = global.getBillingInfo();
        }

    }

    // compress photo into a small thumbnail
    private byte[] createThumbnailBytes() {
        byte[] byteArray = null;
        final int THUMBNAIL_SIZE = 75;
        try {
            // extractThumbnail scales and centre-crops to a 75×75 square, so a 300×200 photo loses
            // strips on its left and right.
            Bitmap thumbImage = ThumbnailUtils.extractThumbnail(originalBitmap,
                    THUMBNAIL_SIZE, THUMBNAIL_SIZE);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            thumbImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            byteArray = outStream.toByteArray();
        } catch (Exception e) {
        }
        // Returns null if thumbnail creation threw, because the empty catch leaves byteArray
        // unset.
        return byteArray;
    }

    // Save Bitmap to file
    private void saveBitmapToFile(Bitmap bitmapObject) {
        try {
            // Writes back to the very file imageUri names, so the returned path, later crops and
            // the cancel delete all see the cropped image.
            File file = new File(imageUri.getPath());
            if (file.exists())
                file.delete();
            FileOutputStream out = new FileOutputStream(file);
            bitmapObject.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2222 is the request code used by onCrop_Click; the crop app usually returns its bitmap
        // inline because "return-data" is true, otherwise it is read from the returned URI.
        if (requestCode == 2222 && resultCode == RESULT_OK) {
            // Uses the shared helper in EditCropProfileImageActivity, which takes the inline
            // bitmap first and the returned URI second.
            Bitmap cropped = EditCropProfileImageActivity.croppedBitmap(this, data);
            // When nothing can be read, the previous image and file stay unchanged.
            if (cropped != null) {
                originalBitmap = cropped;
                // The file is rewritten before the preview updates, so a later crop starts from
                // the cropped version.
                saveBitmapToFile(originalBitmap);
                previewImage.setImageBitmap(originalBitmap);
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The working file is deleted whenever back is pressed; super.onBackPressed is not
            // called, so finish is what closes the screen.
            finish();
            File file = new File(imageUri.getPath());
            file.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /***************** Cancel Activity ****************/
    public void onCancel_Click(View v) {
        try {
            finish();
            File file = new File(imageUri.getPath());
            file.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*************** Load the image and hide crop button if no crop activity exists *****************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.profile_picture_layout);
        GlobalData global = (GlobalData) getApplicationContext();
        try {
            UserSession session = global.getUserSession();
            // A missing session, or one whose address differs from today's slash date, runs the
            // upload task and returns before any image is loaded. An exception thrown by this
            // check is only logged, and loading then continues.
            if (session == null
                    || !session.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            imageUri = getIntent().getData();
            Intent cropIntent = new Intent("com.android.camera.action.CROP");

            // Used only as a probe for queryIntentActivities; onCrop_Click builds the intent that
            // is actually sent.
            cropIntent.setDataAndType(Uri.fromFile(new File(imageUri.getPath())), "image/*");
            previewImage = (ImageView) findViewById(R.id.image_previewImageView);
            cropActivities = getPackageManager().queryIntentActivities(cropIntent, 0);
            // With no activity able to handle the crop action, the crop button is removed from the
            // layout.
            if (cropActivities.size() == 0) {
                findViewById(R.id.cropButton).setVisibility(View.GONE);
            }
            originalBitmap = BitmapFactory.decodeFile(imageUri.getPath());
            ExifInterface exif = new ExifInterface(imageUri.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            // Only the three rotation tags change the matrix; normal, flipped or missing
            // orientation keeps the identity matrix.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // Applies the rotation with filtering; for 90 or 270 degrees the width and height
            // swap, for example 4000×3000 becomes 3000×4000.
            originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                    originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
            previewImage.setImageBitmap(originalBitmap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /****************** Call cropping intent without selecting application ***********/
    public void onCrop_Click(View v) {
        // FileProvider Uri on API 24 and above
        Uri contentUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".provider", new File(imageUri.getPath())) :
                Uri.fromFile(new File(imageUri.getPath()));
        // Grants read and write access to the com.android.camera package directly, as well as
        // through the intent flags below.
        grantUriPermission("com.android.camera", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        final Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(contentUri, "image/*");
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Requests a square 1:1 crop scaled to 256×256, with the bitmap returned inline in the
        // "data" extra.
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 256);
        cropIntent.putExtra("outputY", 256);
        cropIntent.putExtra("noFaceDetection", true);
        cropIntent.putExtra("return-data", true);
        // 2222 is the request code that onActivityResult matches.
        startActivityForResult(cropIntent, 2222);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserSession session = ((GlobalData) getApplicationContext()).getUserSession();
            // Repeats the onCreate session check each time the activity comes back from the
            // stopped state.
            if (session == null
                    || !session.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /***************** call background task for updating photo *****************/
    public void onUpdate_Click(View v) {
        // A new task is created for each click, because an AsyncTask instance can be executed only
        // once.
        new EmployeeImageUploadTask().execute();
    }
}
