/*
 * Lets a subclass screen collect attachments from the camera or from a document picker, have the
 * user describe each one in a dialog, and receive the result as an AttachmentData through
 * onAttachmentSaved. showPickerDialog is the entry point. It stores the caller's list and reload
 * flag in fields, checks runtime permissions, then starts either the camera (request code 1111) or
 * the picker (request code 1). onActivityResult routes each result to showCommentDialog, whose
 * Save handler reads the shared fields cameraFile, pdfUri and attachments. Permissions granted
 * later resume the same path through onRequestPermissionsResult, and onDestroy removes the last
 * compressed temp file.
 */
package app.sync;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.talbeno.android.Model.AttachmentData;
import com.talbeno.android.digitalagency.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AttachmentActivity extends AutoLogoutActivity {
    /**
     * Target file handed to the camera app in takePhoto; onActivityResult reads it back when
     * request 1111 returns, so it must hold the same path until then.
     */
    private File cameraFile;
    /**
     * Uri of the last item picked in the document picker, whether a PDF or an image; the PDF
     * branch of the Save handler encodes the file behind it to Base64.
     */
    private Uri pdfUri;
    public static String TYPE_IMAGE = "image";
    public static String TYPE_PDF = "pdf";
    /**
     * Compressed copy of the latest image in the app's external files dir; only the most recent
     * path is kept, and onDestroy hands that one to FileDeleteTask.
     */
    private File tempFile;
    /**
     * Copied from showPickerDialog and passed unchanged to onAttachmentSaved.
     */
    private boolean reloadAfterSave;
    /**
     * The caller's own list as given to showPickerDialog, not a copy; it drives the default
     * description number, the next ID and the photo limit.
     */
    private List<AttachmentData> attachments = new ArrayList<>();
    /**
     * Result of the latest image compression; it is reset to null before each attempt, so a
     * skipped compression yields null rather than the previous image.
     */
    private Bitmap thumbnail;

    /**
     * Shows a non-cancelable description dialog and builds the attachment when Save is tapped.
     * TYPE_PDF reads the file from pdfUri, and any other type compresses the image at filepath. A
     * non-null thumnail becomes the thumbnail bytes, and iminUrl is stored as the image URL.
     * Cancel only closes the dialog, so nothing is reported.
     */
    private void showCommentDialog(final Bitmap thumnail, final String filepath, final String iminUrl, final String type) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.comments_dailog);
            dialog.setCancelable(false);

            final EditText etComment = (EditText) dialog.findViewById(R.id.comments_EditText);
            // The tablet flag from resources picks the longer title text.
            boolean res = getResources().getBoolean(R.bool.isTablet);
            if (type != null && type.equalsIgnoreCase(TYPE_PDF)) {
                // The default description is numbered from the current list size: with 2
                // attachments held the hint reads "Document 3", and with none it reads "Document
                // 1".
                etComment.setHint("Document " + (attachments.size() != 0 ? attachments.size() + 1 : "1"));
                TextView txtTitle = (TextView) dialog.findViewById(R.id.commentsHead_TextView);
                txtTitle.setText( res ? "Document Description" : "Description");
            } else {
                etComment.setHint("Photo " + (attachments.size() != 0 ? (attachments.size() + 1) : "1"));

                TextView txtTitle = (TextView) dialog.findViewById(R.id.commentsHead_TextView);
                txtTitle.setText( res ? "Photo Description" : "Description");
            }
            final TextView txtCreatNote=(TextView)dialog.findViewById(R.id.commentsCancelButton);
             txtCreatNote.setVisibility(View.VISIBLE);
             txtCreatNote.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {

                     if (dialog.isShowing()) {
                         dialog.dismiss();
                     }
                 }
             });
            View txtSave = dialog.findViewById(R.id.commentsSaveButton);
            txtSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    AttachmentData data = new AttachmentData();
                    String comment = etComment.getText().toString().trim();
                    // IDs are one above the highest existing ID rather than the list size, so IDs
                    // 1 and 5 give 6 and a gap never causes a reused ID.
                    data.setID(getMaxAttachmentId(attachments) + 1);
                    // An empty or all-blank description falls back to the hint, such as "Photo 3".
                    if (comment.equals("")) {
                        data.setDocDesc(etComment.getHint().toString());
                    } else {
                        data.setDocDesc(comment);
                    }
                    AppUtils appUtils = new AppUtils();
                    if (type != null && type.equalsIgnoreCase(TYPE_PDF)) {

                        data.setPdfFileData(appUtils.encodeUriToBase64(AttachmentActivity.this, pdfUri));
                        data.setFileExtension(".pdf");
                        data.setPdfuri(pdfUri);
                    } else {
                        String fileExtension = "";
                        thumbnail = null;
                        if (filepath != null) {
                            ImageCompressor imageCompressor = new ImageCompressor(AttachmentActivity.this);
                            // The last four characters of the file name become the extension:
                            // "123_image.jpg" gives ".jpg", while "a.jpeg" gives "jpeg", which the
                            // dot check below turns into ".jpeg".
                            String fileName = filepath.substring(filepath.lastIndexOf("/") + 1);
                            if (!fileName.isEmpty()) {
                                fileExtension = fileName.substring(fileName.length() - 4);
                            }
                            // The compressed output gets the same file name in the app's external
                            // files dir and replaces tempFile.
                            tempFile = getAppFile(fileName);
                            thumbnail = imageCompressor.compressImage(new File(filepath), tempFile);

                        }

                        data.setPhoto(appUtils.toCompressedJpegBytes(thumbnail));
                        if (fileExtension != null && !fileExtension.contains(".")) {
                            data.setFileExtension("." + fileExtension);
                        } else {
                            data.setFileExtension(fileExtension);
                        }
                    }

                    // Only the gallery path passes a decoded bitmap here; camera results pass
                    // null, so camera attachments carry no separate thumbnail bytes.
                    if (thumnail != null) {
                        data.setThumbnailImage(appUtils.toThumbnailBytes(thumnail));
                    }
                    // Marks the attachment as local and not yet tied to a note before handing it
                    // to the subclass with isNew set to true.
                    data.setDocumentNoteID(0);
                    data.setImageURL(iminUrl);
                    data.setLocalFile(1);
                    onAttachmentSaved(data, true,reloadAfterSave);
                }
            });

            dialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hook for subclasses; the base does nothing. It is called on the UI thread from the Save
     * button, once for each new attachment.
     */
    public void onAttachmentSaved(AttachmentData newAttachment, boolean isNew, boolean reloadAfterSave) {
    }

    /**
     * Returns the highest ID in the list, or 0 for an empty list. A null list throws inside the
     * try, and the exception is caught, so it also yields 0.
     */
    public int getMaxAttachmentId(List<AttachmentData> prescribed_list) {
        int id = 0;
        try {
            for (int i = 0; i < prescribed_list.size(); i++) {
                if (prescribed_list.get(i).getID() > id)
                    id = prescribed_list.get(i).getID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    private void openGallery() {
        String[] mimeTypes = {"image/*", "application/pdf"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, 1);
    }

    /**
     * Returns true when camera and both storage permissions are already granted, or on API 22 and
     * below, where permissions are granted at install. Otherwise it requests all three with the
     * given code and returns false, and the action resumes in onRequestPermissionsResult. An
     * exception during the check counts as granted.
     */
    public Boolean checkPermissions(int permsRequestCode) {
        try {
            if (ContextCompat.checkSelfPermission(AttachmentActivity.this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(AttachmentActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(AttachmentActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            {

                ActivityCompat.requestPermissions(AttachmentActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        permsRequestCode);
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Starts the camera app writing a full-size image to a new file in the app's external files
     * dir. The size check passes while six or fewer attachments are held, and any exception shows
     * the generic error dialog.
     */
    public void takePhoto() {
        try {
            if (attachments.size() <= 6) {
                File mediaStorageDir = this.getExternalFilesDir(null);
                if (mediaStorageDir == null) {
                    return;
                }

                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdir();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                String path = mediaStorageDir.toString();
                // The millisecond timestamp keeps names distinct across captures, giving names
                // like <millis>_image.jpg.
                cameraFile = new File(path + "/" + System.currentTimeMillis() + "_image.jpg");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From API 24, file Uris cannot be handed to other apps, so the file is shared
                    // through a FileProvider content Uri with read permission granted. The
                    // authority must match a FileProvider declared as packageName + ".provider".
                    Uri outputFileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", cameraFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                }
                startActivityForResult(intent, 1111);
            } else {
                new AppUtils().showCustomDialog(AttachmentActivity.this, "You have reached the maximum photo limit");
            }
        } catch (Exception e) {
            new AppUtils().showCustomDialog(AttachmentActivity.this, getString(R.string.unexpectederror));
        }
    }

    /**
     * Stores the list and flag for the later Save handler, then offers camera, gallery or cancel.
     * The camera button closes the dialog only once permissions are already granted, while the
     * gallery button closes it first.
     */
    public void showPickerDialog(List<AttachmentData> attachmentList, boolean reloadAfterSave) {
        try {

            attachments = attachmentList;
            this.reloadAfterSave=reloadAfterSave;
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.image_uploadpickerdialog);
            dialog.setCancelable(false);
            View takephoto_textview = dialog.findViewById(R.id.takephoto_textview);
            takephoto_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The codes 1002 and 1004 tell onRequestPermissionsResult which action to
                    // resume after the system prompt.
                    if (checkPermissions(1002)) {

                        takePhoto();
                        dialog.dismiss();
                    }
                }
            });
            View choosegallery_textview = dialog.findViewById(R.id.choosegallery_textview);

            choosegallery_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (checkPermissions(1004)) {
                        openGallery();
                    }
                }
            });
            View cancel = dialog.findViewById(R.id.cancel_button);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * For the camera, it decodes the saved file and applies the EXIF rotation, then opens the
     * description dialog for the file path. For the picker, PDFs go straight to the dialog through
     * pdfUri; other types are decoded as a bitmap and passed along with their resolved file path.
     * Out-of-memory errors show an alert, and other failures are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Bitmap bitmap;
            if (requestCode == 1111 && resultCode == RESULT_OK) {

                // The camera app can report RESULT_OK without having written the file, in which
                // case nothing is shown.
                if (!cameraFile.exists()) {
                    return;
                }

                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 halves each side, so a 4000x3000 photo decodes to 2000x1500;
                    // at two bytes per pixel in RGB_565 that is about 6 MB, instead of 48 MB at
                    // full size in ARGB_8888.
                    options.inSampleSize = 2;
                    options.inJustDecodeBounds = false;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inDither = true;
                    bitmap = BitmapFactory.decodeFile(cameraFile.getPath(), options);

                    ExifInterface ei = new ExifInterface(cameraFile.getPath());
                    // Only the three rotation tags change the matrix; flips and other values leave
                    // it as identity.
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    Matrix m = new Matrix();

                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        m.postRotate(90);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        m.postRotate(180);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        m.postRotate(270);
                    }

                    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);


                    if (cameraFile != null && cameraFile.exists()) {

                        showCommentDialog(null, cameraFile.getPath(), null, TYPE_IMAGE);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    new AppUtils().showCustomDialog(AttachmentActivity.this, getString(R.string.out_of_memory));
                }
            } else if (requestCode == 1 && data != null && data.getData() != null) {
                try {
                    // Stored in pdfUri even when an image is picked, since the Save handler reads
                    // PDFs from this field.
                    pdfUri = data.getData();
                    ContentResolver cR = getContentResolver();
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    // getType gives the MIME type, such as application/pdf, and MimeTypeMap maps
                    // it to an extension such as pdf. A null result throws on the next line and
                    // lands in the generic catch.
                    String type = mime.getExtensionFromMimeType(cR.getType(data.getData()));
                    if (type.equalsIgnoreCase("pdf")) {
                        showCommentDialog(null, null, null, TYPE_PDF);
                    } else {

                        // Full-size decode of the picked image. FileUtils resolves the Uri to a
                        // file path, which serves both as the path to compress and as the stored
                        // image URL.
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), pdfUri);
                        if (bitmap != null) {
                            String iminUrl = FileUtils.getFilePath(AttachmentActivity.this, pdfUri);
                            showCommentDialog(bitmap, FileUtils.getFilePath(AttachmentActivity.this, pdfUri), iminUrl, TYPE_IMAGE);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    new AppUtils().showTitledAlert(AttachmentActivity.this,getString(R.string.alert_title),  getString(R.string.out_of_memory));
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a path to fileName in the app-specific external files dir, the same dir the camera
     * writes to.
     */
    private File getAppFile(String fileName) {
        File dwldsPath = this.getExternalFilesDir(null);
        return new File(dwldsPath.getPath() + "/" + fileName);
    }

    /**
     * Deletes the latest compressed image by handing it to FileDeleteTask after the activity is
     * torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tempFile != null && tempFile.exists()) {
            FileDeleteTask fileDeleteTask = new FileDeleteTask(tempFile);
            fileDeleteTask.execute();
        }
    }

    /**
     * Resumes the camera or gallery action when the prompt for 1002 or 1004 returns. Only the
     * first two results are checked, which are camera and write storage in the requested order.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            switch (requestCode) {
                case 1002: {
                    try {
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            takePhoto();
                        } else {
                            Toast.makeText(AttachmentActivity.this, "Permission denied", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
                case 1004: {
                    try {
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            openGallery();
                        } else {
                            Toast.makeText(AttachmentActivity.this, "Permission denied", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }

            }
        } catch (Exception e) {
           e.printStackTrace();
        }


    }

}
