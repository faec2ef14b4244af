/*
 * Lets the user preview, optionally crop and then upload a client's photo stored at the file path
 * given as the intent's data. onCreate decodes and EXIF-rotates the image into originalBitmap and
 * caches the session's sysUserId. onCrop_Click and onActivityResult replace both the image and the
 * file with a 256×256 crop through the shared croppedBitmap helper. onUpdate_Click runs
 * ClientImageUploadTask, which sends the image as Base64 in an XML parameter, together with the
 * ClientID and ClientName extras. The caller receives the path and image URL on success; cancel
 * and back delete the working file.
 */
package com.talbeno.android.digitalagency;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.talbeno.android.global.GlobalData;

import app.model.ServiceResult;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import app.net.ResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;

public class EditCropProfileImageActivity extends AutoLogoutActivity {
    private ImageView previewImage = null;
    /**
     * Path of the working image: overwritten by crops, returned to the caller on success and
     * deleted on cancel or back.
     */
    private Uri imageUri = null;
    private List<ResolveInfo> cropActivities = null;
    /**
     * Current image; onCreate rotates it, crops replace it, and each upload compresses it again.
     */
    private Bitmap originalBitmap = null;
    /**
     * Taken from the session in onCreate and placed in the pSysUserID element of every upload.
     */
    private String userId = null;

    /***************** Update/Save selected photo in server ******************/
    private class ClientImageUploadTask extends AsyncTask<Void, Void, String> {
        /**
         * Kept so onPostExecute can return the server's imageUrl and encodedImage to the caller.
         */
        ServiceResult response;
        ProgressDialog progressDialog = null;

        @Override
        protected String doInBackground(Void... params) {
            try {
                ResponseParser webServiceClient = new ResponseParser(getApplicationContext());
                LinkedHashMap<String, String> rpcParams = new LinkedHashMap<String, String>();
                // Defaults to 0 when the starting intent has no ClientID extra.
                int clientId = getIntent().getIntExtra("ClientID", 0);
                String clientName = getIntent().getStringExtra("ClientName");
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                // Client images are sent at JPEG quality 20, and no thumbnail is built, unlike the
                // employee upload.
                originalBitmap.compress(Bitmap.CompressFormat.JPEG, 20, outStream);
                byte[] byteArray = outStream.toByteArray();
                String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                // The XML is built by string concatenation; a missing ClientName becomes the
                // literal text null through Java string conversion, and only a present name is
                // HTML-encoded.
                rpcParams.put(
                        "pXML",
                        "<SavClientImageList>"
                        + "<SavClientImage>"
                        + "<ClientImageSavList><pClientID>" + clientId
                        + "</pClientID> " + "<pClientName>"
                        + (clientName == null ? null : TextUtils.htmlEncode(clientName)) + "</pClientName>"
                        + "<pImage>" + encodedImage + "</pImage>" + " " +
                        "<pImageType>" + ".JPEG</pImageType><pSysUserID>" + userId + "</pSysUserID>"
                        + "</ClientImageSavList>" +
                        "</SavClientImage>" + "</SavClientImageList>");
                // Sends the XML to the client image service method and parses the save reply.
                response = webServiceClient.parseImageSaveResponse("sav_ClientImage_Mobile", rpcParams);

                // Any non-null status other than "Fail" is success, which is signalled to
                // onPostExecute by returning null.
                if (response != null && response.status != null && !response.status.equals("Fail")) {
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
            // Dismissed first, so an error alert is not shown behind the progress dialog.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (result == null) {
                Intent intent = new Intent();
                intent.putExtra("Uri", imageUri.getPath().toString());
                // The URL is stored under "ImageUrl" here, whereas the employee screen uses "Url",
                // so callers must read the key that matches the screen they started.
                intent.putExtra("ImageUrl", response.imageUrl);
                intent.putExtra("EncodedImage", response.encodedImage);
                // The caller receives the local path, the server image URL and the encoded image.
                setResult(RESULT_OK, intent);
                // finish only schedules the close; the toast that follows still appears.
                finish();
                Toast.makeText(getApplicationContext(), "Profile picture updated !", Toast.LENGTH_SHORT).show();
            } else {
                // On failure the screen stays open, so the upload can be retried.
                new AppUtils().showTitledAlert(EditCropProfileImageActivity.this, getString(R.string.alert_title), result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EditCropProfileImageActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }

    }

    // Save Bitmap to file
    private void saveBitmapToFile(Bitmap bitmapObject) {
        try {
            // Replaces the file imageUri names, so the path returned on success points at the
            // cropped JPEG.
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
        // 2222 is the request code used by onCrop_Click; the cropped bitmap usually comes back
        // inline, otherwise it is read from the returned URI.
        if (requestCode == 2222 && resultCode == RESULT_OK) {
            // When the crop returned nothing readable, the current image and file are kept.
            Bitmap cropped = croppedBitmap(this, data);
            if (cropped != null) {
                originalBitmap = cropped;
                // The file is saved before the preview updates, so it always matches what is
                // shown.
                saveBitmapToFile(originalBitmap);
                previewImage.setImageBitmap(originalBitmap);
            }
        }
    }

    /** The crop result's bitmap: inline in the extras, else read from the returned URI; null if neither. */
    static Bitmap croppedBitmap(android.content.Context context, Intent data) {
        // Null data, or an intent without both a "data" bitmap and a readable URI, gives null.
        Bitmap cropped = null;
        if (data != null && data.getExtras() != null)
            cropped = (Bitmap) data.getExtras().getParcelable("data");
        // Falls back to decoding the content at the returned URI; read or decode errors are only
        // logged, and the result then stays null.
        if (cropped == null && data != null && data.getData() != null) {
            try {
                InputStream in = context.getContentResolver().openInputStream(data.getData());
                cropped = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cropped;
    }

    @Override
    public void onBackPressed() {
        try {
            // Back and cancel both delete the working file after scheduling finish;
            // super.onBackPressed is not called.
            finish();
            File file = new File(imageUri.getPath());
            file.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**************** Cancel and back to previous Screen ******************/
    public void onCancel_Click(View v) {
        try {
            finish();
            File file = new File(imageUri.getPath());
            file.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /********* Load the image and hide crop button if no crop activity exists ***********/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.profile_picture_layout);
        GlobalData global = (GlobalData) getApplicationContext();
        try {
            UserSession session = global.getUserSession();
            // With no session, or a session address other than today's slash date, the upload task
            // runs and the image is never loaded. Exceptions in this check are only logged, and
            // loading then continues.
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
            // FileProvider Uri on API 24 and above
            cropIntent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                            FileProvider.getUriForFile(this,
                                    getApplicationContext().getPackageName() + ".provider",
                                    new File(imageUri.getPath())) :
                            Uri.fromFile(new File(imageUri.getPath()))
                    , "image/*");
            // Read here, on the UI thread, so the background task only reads the field.
            userId = ((GlobalData) getApplicationContext())
                    .getUserSession().sysUserId;
            previewImage = (ImageView) findViewById(R.id.image_previewImageView);
            cropActivities = getPackageManager().queryIntentActivities(cropIntent, 0);
            // The crop button is hidden when no installed activity handles the crop action.
            if (cropActivities.size() == 0) {
                Button cropButton = (Button) findViewById(R.id.cropButton);
                cropButton.setVisibility(View.GONE);
            }
            originalBitmap = BitmapFactory.decodeFile(imageUri.getPath());
            ExifInterface exif = new ExifInterface(imageUri.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            // Only the three rotation tags change the matrix; any other orientation value leaves
            // the image as it was decoded.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // For 90 or 270 degrees the dimensions swap, for example 4000×3000 becomes 3000×4000.
            originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
                    originalBitmap.getHeight(), matrix, true);
            previewImage.setImageBitmap(originalBitmap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*************** Crop selected image withoutOut choosing application ***************/
    public void onCrop_Click(View v) {
        // FileProvider Uri on API 24 and above
        Uri contentUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".provider", new File(imageUri.getPath())) :
                Uri.fromFile(new File(imageUri.getPath()));
        // Grants URI access to the com.android.camera package explicitly, as well as through the
        // intent flags below.
        grantUriPermission("com.android.camera", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        final Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(contentUri, "image/*");
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Asks for a square crop scaled to 256×256 and returned inline, which croppedBitmap reads
        // first.
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 256);
        cropIntent.putExtra("outputY", 256);
        cropIntent.putExtra("noFaceDetection", true);
        cropIntent.putExtra("return-data", true);
        // The result comes back to onActivityResult under request code 2222.
        startActivityForResult(cropIntent, 2222);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserSession session = ((GlobalData) getApplicationContext()).getUserSession();
            // Repeats the onCreate session check when the activity returns from the stopped state.
            if (session == null
                    || !session.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /************** Call background task to save the image ******************/
    public void onUpdate_Click(View v) {
        // Each click needs a new task instance, because an AsyncTask can execute only once.
        new ClientImageUploadTask().execute();
    }
}
