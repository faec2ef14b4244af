/*
 * Collects one test-result document for the signed-in employee: the user picks a date, attaches a
 * camera photo, gallery image or PDF, names it, and uploads it as a Base64-bearing XML payload.
 * Control runs from onChooseFileClick through showImagePicker, checkPermissions and launchCamera
 * or launchGallery, then onActivityResult records fileUri, filePath and fileExtension and hands
 * off to showPreviewDialog, which compresses images into tempFile and bitmap. onPreviewConfirm
 * shows the preview and enables Save, and onSaveClick sends buildPayload's XML to
 * SaveNegativeResultTask, whose outcome returns through onSaveSuccess or onError. The fields
 * bitmap, fileUri, fileExtension and tempFile are shared by every step and are reset by
 * confirmDelete.
 */
package com.talbeno.android.covid_info;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.talbeno.android.Model.Covid19Referential;
import com.talbeno.android.Model.CovidDocumentSaveResponse;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.google.android.material.card.MaterialCardView;

import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;
import app.sync.FileDeleteTask;
import app.sync.FileUtils;
import app.sync.ImageCompressor;
import app.sync.PdfViewer;

import app.ui2.ProfileViewBinder;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import callback.NegativeResultCallback;

import app.covid.task.SaveNegativeResultTask;

/**
 * Receives the outcome of SaveNegativeResultTask through onSaveSuccess and onError, since
 * onSaveClick passes this activity to the task as its callback.
 */
public class CovidDocumentAddActivity extends AutoLogoutActivity2 implements NegativeResultCallback {

    /**
     * Shared AppUtils created first in onCreate; it is used for encoding, date formatting and
     * logout, while several other methods build their own AppUtils instead.
     */
    private AppUtils helper;

    private TextView dateText;
    private TextView infoText;
    private TextView headTextView;
    private TextView documentNameText;
    private TextView originalNameText;
    private TextView saveButton;
    private ImageView documentDeleteView;
    private ImageView documentImage;
    private ImageView pdfImage;
    private ImageView uploadImage;
    private MaterialCardView documentCard;
    private ConstraintLayout uploadLayout;
    private ConstraintLayout uploadTitleLayout;
    private ImageButton connectionButton;
    private ImageButton homeButton;

    /**
     * Compressed image made by showPreviewDialog; it stays null for PDFs and after a delete, and
     * it feeds both the on-screen previews and the JPEG bytes in buildPayload.
     */
    private Bitmap bitmap;
    /**
     * Compressed copy written under the app's external files directory; confirmDelete and
     * onDestroy delete it in the background when it exists.
     */
    private File tempFile;
    private String filePath;
    /**
     * Decides the PDF-or-image branch everywhere, always compared case-insensitively with "pdf";
     * it comes from the camera file path or from the picked content's MIME type.
     */
    private String fileExtension;
    /**
     * File Uri for camera captures and the picker's Uri for gallery picks; PDF bytes are read
     * through it both for upload and for viewing.
     */
    private Uri fileUri;

    /**
     * Target file of the current camera capture; launchCamera deletes the previous one before
     * making a new one.
     */
    private File cameraFile = null;
    /**
     * Taken from the launching intent's extras; an empty value keeps infoText hidden.
     */
    private String lastUpdatedDate = "";
    private GlobalData appData;
    /**
     * Created anew in each onStart, and its listener is cleared in onPause.
     */
    private UpdateReceiver updateReceiver = null;


    /**
     * Shows a dialog for editing the description of the current document.
     */
    private void showDescriptionDialog() {
        try {
            Dialog fileDescriptionDialog1 = AppUtils.createCustomDialog(this, R.layout.dialog_custom_photo_description_new);

            TextView textViewTitle = fileDescriptionDialog1.findViewById(R.id.textViewTitle);
            EditText editTextDescription = fileDescriptionDialog1.findViewById(R.id.editTextDescription);
            TextView textViewYes = fileDescriptionDialog1.findViewById(R.id.textViewYes);
            TextView textViewNo = fileDescriptionDialog1.findViewById(R.id.textViewNo);

            fileDescriptionDialog1.setCancelable(false);

            boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            // Input is limited to 500 characters and also passes through the AppUtils input
            // filter.
            editTextDescription.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500), new AppUtils().getInputFilter()});
            editTextDescription.setHint(isTablet ? "File Description" : "Description");
            // Pre-fills with the current name, so confirming without edits keeps it unchanged.
            editTextDescription.setText(documentNameText.getText().toString());
            textViewTitle.setText(isTablet ? "File Description" : "Description");

            // Cancel only closes the dialog and leaves the current name untouched.
            textViewNo.setOnClickListener(v -> dismissDialogIfShowing(fileDescriptionDialog1, v));
            textViewYes.setOnClickListener(v -> onDescriptionConfirm(fileDescriptionDialog1, editTextDescription, v));

            fileDescriptionDialog1.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows the description dialog for a newly selected file and prepares its preview bitmap.
     *
     * @param imagePath The file path of the selected image or file
     * @param extension The file extension
     */

    private void showPreviewDialog(String imagePath, String extension) {
        try {
            final Dialog fileDescriptionDialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_photo_description_new);
            TextView textViewTitle = fileDescriptionDialog.findViewById(R.id.textViewTitle);
            EditText editTextDescription = fileDescriptionDialog.findViewById(R.id.editTextDescription);
            TextView textViewYes = fileDescriptionDialog.findViewById(R.id.textViewYes);
            TextView textViewNo = fileDescriptionDialog.findViewById(R.id.textViewNo);
            fileDescriptionDialog.setCancelable(false);
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);

            editTextDescription.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500), new AppUtils().getInputFilter()});
            editTextDescription.setHint(isTablet ? "File Description" : "Description");
            // The default description embeds the chosen date, so onChooseFileClick refuses to open
            // the picker until a date is set.
            editTextDescription.setText("Test result on " + this.dateText.getText().toString());
            textViewTitle.setText(isTablet ? "File Description" : "Description");
            // Cleared first so a PDF pick, which passes a null imagePath, carries no image over
            // from an earlier selection.
            bitmap = null;

            if (imagePath != null) {
                ImageCompressor imageCompressor = new ImageCompressor(this);
                // Keeps only the last path segment, e.g. "/storage/x/123_image.jpg" gives
                // "123_image.jpg", which names the compressed copy.
                String tempFileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                tempFile = createImageFile(tempFileName);
                // The compressor writes the reduced image into tempFile and returns the bitmap
                // later used for previews and upload.
                bitmap = imageCompressor.compressImage(new File(imagePath), tempFile);
            }

            // Cancelling closes the dialog without showing the preview or enabling Save, though
            // the fields set in onActivityResult keep the new pick.
            textViewNo.setOnClickListener(v -> dismissDialogIfShowingNoSave(fileDescriptionDialog, v));
            textViewYes.setOnClickListener(v -> onPreviewConfirm(fileDescriptionDialog, editTextDescription, extension, imagePath, v));

            fileDescriptionDialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Save and Home are always toggled in opposition: while Save is off, Home is clickable, and
     * setSaveEnabled reverses both.
     */
    private void setSaveDisabled() {
        try {
            saveButton.setTextColor(Color.parseColor("#AAA8A8"));
            saveButton.setClickable(false);
            homeButton.setImageResource(R.drawable.ic_home_new);
            homeButton.setClickable(true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void setSaveEnabled() {
        try {
            saveButton.setTextColor(Color.parseColor("#007AFF"));
            saveButton.setClickable(true);
            homeButton.setImageResource(R.drawable.ic_home_disabled_new);
            homeButton.setClickable(false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns the display name for a Uri: the last path segment for file Uris, otherwise the
     * "_display_name" column from the content resolver, or an empty string when the query returns
     * no row.
     */
    private String getFileName(Uri uri) {
        String fileName = "";
        if (uri.getScheme().equals("file")) {
            fileName = uri.getLastPathSegment();
        } else {
            Cursor cursor = null;
            try {
                cursor = this.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    fileName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return fileName;
    }

    /**
     * Builds the single-record XML body for the upload; if any step throws, the trace is printed
     * and an empty string is returned and still sent by onSaveClick.
     */
    private String buildPayload() {
        String string = "";

        try {
            GlobalData GD2 = (GlobalData) this.getApplicationContext();

            String str_TestResult = "";
            // PDFs are Base64-encoded straight from fileUri, while images are re-encoded from the
            // compressed bitmap as JPEG bytes before Base64.
            if (fileExtension != null && fileExtension.equalsIgnoreCase("pdf")) {
                str_TestResult = new AppUtils().encodeUriToBase64(this, fileUri);
            } else {
                AppUtils helper = this.helper;
                byte[] bytes = helper.toCompressedJpegBytes(bitmap);
                str_TestResult = helper.encodeBytesToBase64(bytes);
            }

            // ImageType carries a leading dot, and FileName is the current epoch millis plus that
            // suffix, e.g. millis 1234 with "pdf" gives "1234.pdf".
            String str_ImageType = "." + fileExtension;
            String str_FileName = System.currentTimeMillis() + str_ImageType;
            String str_DocumentNoteID = "0";
            String str_EmployeeID = String.valueOf(GD2.getEmployee().employeeId);
            String str_SysUSerID = GD2.getUserSession().sysUserId;
            // Only the user-typed description is HTML-encoded, so characters such as & or < in it
            // cannot break the XML; Base64 text and numeric ids need no escaping.
            String str_Description = TextUtils.htmlEncode(this.documentNameText.getText().toString());
            // The displayed date, written by showDatePicker through formatUsDate, is converted
            // back to ISO form for the server.
            String str_StartDate = new AppUtils().convertDateToIso(this.dateText.getText().toString());

            string =

                    "<SavEMPCovidNegativeResltList>" +
                            "<SavEMPCovidNegativeReslt>" +
                            "<DocumentNoteID>" + str_DocumentNoteID + "</DocumentNoteID>" +
                            "<StartDate>" + str_StartDate + "</StartDate>" +
                            "<FileName>" + str_FileName + "</FileName>" +
                            "<EmployeeID>" + str_EmployeeID + "</EmployeeID>" +
                            "<TestRslt>" + str_TestResult + "</TestRslt>" +
                            "<ImageType>" + str_ImageType + "</ImageType>" +
                            "<SysUSerID>" + str_SysUSerID + "</SysUSerID>" +
                            "<Description>" + str_Description + "</Description>" +
                            "</SavEMPCovidNegativeReslt>" +
                            "</SavEMPCovidNegativeResltList>";

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return string;
    }

    /**
     * Only builds a path in the app's external files directory; no file is created here, and the
     * compressor writes it later.
     */
    private File createImageFile(String name) {
        final File root = getExternalFilesDir(null);
        return new File(root.getPath() + "/" + name);
    }

    /**
     * Offers camera or gallery; both the label and the icon of each option route to the same
     * permission check and launch.
     */
    public void showImagePicker() {
        try {
            Dialog imagePickerDialog = AppUtils.createCustomDialog(this, R.layout.dialog_image_picker_new);
            imagePickerDialog.setCancelable(false);
            TextView textViewCamera = imagePickerDialog.findViewById(R.id.takephoto_textview);
            TextView textViewGallery = imagePickerDialog.findViewById(R.id.choosegallery_textview);
            ImageView imageViewCamera = imagePickerDialog.findViewById(R.id.imageViewCamera);
            ImageView imageViewGallery = imagePickerDialog.findViewById(R.id.imageViewGallery);
            TextView buttonCancel = imagePickerDialog.findViewById(R.id.cancel_button);
            textViewCamera.setOnClickListener(view -> onTakePhotoClicked(imagePickerDialog, view));
            imageViewCamera.setOnClickListener(view -> onCameraClicked(imagePickerDialog, view));
            textViewGallery.setOnClickListener(view -> onChooseFromGalleryClicked(imagePickerDialog, view));
            imageViewGallery.setOnClickListener(view -> onGalleryClicked(imagePickerDialog, view));
            buttonCancel.setOnClickListener(view -> dismissImagePickerDialog(imagePickerDialog, view));
            imagePickerDialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Tapping the preview opens PDFs in PdfViewer from a fresh Base64 read of fileUri and shows
     * images in the enlarged dialog.
     */
    private void onDocumentClick(View v) {
        if (fileExtension != null && fileExtension.equalsIgnoreCase("pdf")) {
            String base64String = helper.encodeUriToBase64(CovidDocumentAddActivity.this, fileUri);
            new PdfViewer(this).openBase64PdfWithArgs(base64String, documentNameText.getText().toString(), "Document");
        } else {
            showEnlargedPreview();
        }
    }

    /**
     * Same routing as onDocumentClick, since either the image card or the PDF icon is visible
     * depending on the file type.
     */
    private void onPdfClick(View v) {
        if (fileExtension != null && fileExtension.equalsIgnoreCase("pdf")) {
            String base64String = helper.encodeUriToBase64(CovidDocumentAddActivity.this, fileUri);
            new PdfViewer(this).openBase64PdfWithArgs(base64String, documentNameText.getText().toString(), "Document");
        } else {
            showEnlargedPreview();
        }
    }

    private void onDocumentNameClick(View v) {showDescriptionDialog();}

    private void onTakePhotoClicked(Dialog imagePickerDialog, View v) {
        imagePickerDialog.dismiss();
        // Request code 1002 lets onRequestPermissionsResult resume with launchCamera once
        // permission is granted.
        if (checkPermissions(1002)) launchCamera();
    }

    private void onCameraClicked(Dialog imagePickerDialog, View v) {
        imagePickerDialog.dismiss();
        if (checkPermissions(1002)) launchCamera();
    }

    private void onChooseFromGalleryClicked(Dialog imagePickerDialog, View v) {
        imagePickerDialog.dismiss();
        // Request code 1003 lets onRequestPermissionsResult resume with launchGallery once
        // permission is granted.
        if (checkPermissions(1003)) launchGallery();
    }

    private void onGalleryClicked(Dialog imagePickerDialog, View v) {
        imagePickerDialog.dismiss();
        if (checkPermissions(1003)) launchGallery();
    }

    private static void dismissImagePickerDialog(Dialog imagePickerDialog, View v) {imagePickerDialog.dismiss();}

    /**
     * Asks for confirmation before removing the attached document; only the Yes layout triggers
     * confirmDelete.
     */
    public void showDeleteConfirm() {
        try {
            final Dialog customDialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            LinearLayout LL_no = (LinearLayout) customDialog.findViewById(R.id.linearLayoutNo);
            LinearLayout LL_Yes = (LinearLayout) customDialog.findViewById(R.id.linearLayouYes);
            TextView tvTitle = (TextView) customDialog.findViewById(R.id.textViewTitle);
            TextView tvMessage = (TextView) customDialog.findViewById(R.id.textViewMessage);
            TextView txt_Yes = (TextView) customDialog.findViewById(R.id.textViewYes);
            TextView txt_No = (TextView) customDialog.findViewById(R.id.textViewNo);
            tvTitle.setText(getString(R.string.alert_title));
            tvMessage.setText("Are you sure want to delete the File?");
            txt_Yes.setText("Delete");
            txt_No.setText("Cancel");
            LL_Yes.setOnClickListener(v -> confirmDelete(customDialog, v));
            LL_no.setOnClickListener(v -> dismissDeleteDialog(customDialog, v));
            customDialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Restores the empty upload layout and clears the bitmap, path, extension and both name
     * labels, then disables Save; fileUri is left for the next pick to overwrite.
     */
    private void confirmDelete(Dialog customDialog, View v) {
        customDialog.dismiss();
        uploadTitleLayout.setVisibility(View.VISIBLE);
        uploadLayout.setVisibility(View.GONE);
        uploadImage.setVisibility(View.VISIBLE);
        documentNameText.setText("");
        originalNameText.setText("");
        bitmap = null;
        filePath = null;
        fileExtension = null;
        originalNameText.setVisibility(View.GONE);
        // The temp copy is removed off the UI thread only if it was actually created.
        if (tempFile != null && tempFile.exists()) {
            new FileDeleteTask(tempFile).execute();
        }
        setSaveDisabled();
    }

    private static void dismissDeleteDialog(Dialog customDialog, View v) {customDialog.dismiss();}

    /**
     * Shows the bitmap full-screen with the document name as a scrollable caption; for PDFs the
     * bitmap is null and the image view keeps its layout default.
     */
    void showEnlargedPreview() {
        try {

            final Dialog enlargedPhotoDialog1 = AppUtils.createCustomDialog(this, R.layout.enlarge_photo_new);
            enlargedPhotoDialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            enlargedPhotoDialog1.setCancelable(true);
            if (bitmap != null) {
                ImageView imageView = (ImageView) enlargedPhotoDialog1.findViewById(R.id.enlarged_ImageView);
                imageView.setImageBitmap(bitmap);
            }

            View backBtn = enlargedPhotoDialog1.findViewById(R.id.enlarge_backBtn);
            backBtn.setOnClickListener(v -> dismissEnlargeDialog(enlargedPhotoDialog1, v));
            TextView tvInfo = (TextView) enlargedPhotoDialog1.findViewById(R.id.enlargeimageTextView);
            tvInfo.setText(documentNameText.getText().toString());
            tvInfo.setMovementMethod(new ScrollingMovementMethod());
            tvInfo.setOnTouchListener((v, event) -> onTextTouch(tvInfo, v, event));
            enlargedPhotoDialog1.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void dismissEnlargeDialog(Dialog enlargedPhotoDialog1, View v) {enlargedPhotoDialog1.dismiss();}

    /**
     * Visible lines are computed as (height minus top and bottom padding) divided by line height,
     * e.g. (200 − 20) / 30 = 6; if the text has another count, such as 8 lines, the parent is told
     * not to steal the touch so the caption can scroll.
     */
    private static boolean onTextTouch(TextView tvInfo, View v, MotionEvent event) {
        if ((tvInfo.getHeight() - tvInfo.getTotalPaddingTop() - tvInfo.getTotalPaddingBottom()) / tvInfo.getLineHeight() != tvInfo.getLineCount()) {
            tvInfo.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning false leaves the event to ScrollingMovementMethod, which performs the actual
        // scrolling.
        return false;
    }

    private static void dismissDialogIfShowing(Dialog dialog, View v) {if (dialog.isShowing()) dialog.dismiss();}

    /**
     * Handles the confirm action for document name input.
     * If the text is empty, the hint is used as the document name.
     *
     * @param fileDescriptionDialog The dialog containing the input
     * @param editTextDescription   The EditText where the user enters the document name
     * @param v                     Current view that was clicked
     */
    private void onDescriptionConfirm(Dialog fileDescriptionDialog, EditText editTextDescription, View v) {
        if (fileDescriptionDialog.isShowing()) fileDescriptionDialog.dismiss();

        // Trimming makes whitespace-only input count as empty, so the hint ("File Description" or
        // "Description") becomes the name.
        String enteredText = editTextDescription.getText().toString().trim();
        documentNameText.setText(enteredText.equals("") ? editTextDescription.getHint().toString() : enteredText);
    }

    private static void dismissDialogIfShowingNoSave(Dialog fileDescriptionDialog, View v) {if (fileDescriptionDialog.isShowing()) fileDescriptionDialog.dismiss();}

    /**
     * Handles the confirm action for preview dialog.
     * If the text is empty, the hint is used as the document name; the UI is updated with the selected file preview.
     *
     * @param fileDescriptionDialog The dialog containing the input
     * @param editTextDescription   The EditText where the user enters the document name
     * @param extension             The file extension
     * @param imagePath             The file path of the selected image or file
     * @param v                     Current view that was clicked
     */
    private void onPreviewConfirm(Dialog fileDescriptionDialog, EditText editTextDescription, String extension, String imagePath, View v) {
        if (fileDescriptionDialog.isShowing()) fileDescriptionDialog.dismiss();

        // Swaps the upload prompt for the preview area before choosing which preview view to show.
        uploadTitleLayout.setVisibility(View.GONE);
        uploadLayout.setVisibility(View.VISIBLE);
        uploadImage.setVisibility(View.GONE);

        String enteredText = editTextDescription.getText().toString().trim();
        documentNameText.setText(enteredText.equals("") ? editTextDescription.getHint().toString() : enteredText);

        // PDFs show a fixed PDF icon instead of the image card, since no bitmap exists for them.
        if (extension != null && extension.equalsIgnoreCase("pdf")) {
            documentCard.setVisibility(View.GONE);
            pdfImage.setVisibility(View.VISIBLE);
            pdfImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_covid_document_pdf));
        } else {
            documentCard.setVisibility(View.VISIBLE);
            pdfImage.setVisibility(View.GONE);
            documentImage.setImageBitmap(bitmap);
        }

        // PDF picks arrive with a null imagePath, so their name is looked up from fileUri; images
        // take the last segment of their path.
        String fileName = (extension != null && extension.equalsIgnoreCase("pdf")) ? getFileName(fileUri) : imagePath.substring(imagePath.lastIndexOf("/") + 1);

        originalNameText.setVisibility(View.VISIBLE);
        originalNameText.setText(fileName);

        // Save becomes available only once a file has been confirmed here.
        setSaveEnabled();
    }

    @Override
    public void onError(String message) {
        new AppUtils().showOkDialog(this, getString(R.string.alert_title), message, "Ok");
    }

    @Override
    public void onSaveSuccess(CovidDocumentSaveResponse response) {
        setSaveDisabled();
        GlobalData GD = (GlobalData) getApplicationContext();
        Covid19Referential viewModel = GD.getCovid19Referential();
        viewModel.setCovid19VaccineAlertShowFlag(response.getCovid19VaccineAlertShowFlag());
        viewModel.setCovid19VaccineRequired(response.getCovid19VaccineRequired());
        viewModel.setCovid19ModuleAlertMessage(response.getCovid19ModuleAlertMessage());
        viewModel.setEmployeeCovid19Required(response.getEmployeeCOVID19Required());
        Toast.makeText(this, "Data saved successfully", Toast.LENGTH_SHORT).show();
        // RESULT_OK tells the launching activity that a document was saved before this one closes.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Returns true when camera and both storage permissions are held, or on API 22 and below;
     * otherwise it requests all three under callbackId and returns false, so the caller waits for
     * onRequestPermissionsResult. An exception also yields true.
     */
    public Boolean checkPermissions(int callbackId) {
        try {
            int cameraResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int writeStorageResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readStorageResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            if ((cameraResult == PackageManager.PERMISSION_DENIED
                    || writeStorageResult == PackageManager.PERMISSION_DENIED
                    || readStorageResult == PackageManager.PERMISSION_DENIED)
                    && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, callbackId);
                return false;
            }
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // 1111 is the request code used by launchCamera; the capture was written straight to
            // cameraFile, so data is not read.
            if (requestCode == 1111 && resultCode == RESULT_OK) {
                if (cameraFile.exists()) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        options.inJustDecodeBounds = false;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inDither = true;
                        ExifInterface exifInterface = new ExifInterface(cameraFile.getPath());
                        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        Matrix matrix = new Matrix();
                        if (orientation == 6) {
                            matrix.postRotate(90);
                        } else if (orientation == 3) {
                            matrix.postRotate(180);
                        } else if (orientation == 8) {
                            matrix.postRotate(270);
                        }
                        filePath = null;
                        // A camera capture has both a file path for compression and a file Uri,
                        // with the extension taken from the path, here "jpg".
                        filePath = cameraFile.getPath();
                        fileUri = Uri.fromFile(cameraFile);
                        fileExtension = MimeTypeMap.getFileExtensionFromUrl(cameraFile.getPath());
                        showPreviewDialog(cameraFile.getPath(), fileExtension);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        new AppUtils().showCustomDialog(CovidDocumentAddActivity.this, CovidDocumentAddActivity.this.getString(R.string.out_of_memory));
                    }
                }
            } else if (requestCode == 1004 && resultCode == RESULT_OK && data != null) {
                fileUri = null;
                fileUri = data.getData();
                ContentResolver contentResolver = getContentResolver();
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                String type = contentResolver.getType(data.getData());
                String extension = mimeTypeMap.getExtensionFromMimeType(type);
                this.fileExtension = extension;
                // PDFs keep only their Uri and skip compression, while images are resolved to a
                // filesystem path that the compressor can read.
                if (extension.equalsIgnoreCase("pdf")) {
                    showPreviewDialog(null, fileExtension);
                } else {
                    filePath = null;
                    filePath = FileUtils.getPath(CovidDocumentAddActivity.this, fileUri);
                    showPreviewDialog(filePath, fileExtension);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackClick(View v) {onBackPressed();}

    @Override
    public void onBackPressed() {super.onBackPressed();}

    /**
     * A date must be chosen first because the default description and the payload's StartDate both
     * read it.
     */
    public void onChooseFileClick(View v) {
        try {
            if (dateText.getText().toString().isEmpty())
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Please choose date", "Ok");
            else
                showImagePicker();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper is created before super.onCreate because it sets the orientation lock first.
        helper = new AppUtils();
        helper.lockPortraitIfNotTablet(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_covid_document);

        if (getIntent().getExtras() != null) {
            lastUpdatedDate = getIntent().getExtras().getString("lastUpdatedDate");
        }
        appData = (com.talbeno.android.global.GlobalData) getApplicationContext();
        try {
            final UserSession session = appData.getUserSession();
            // Without a session, or when session.address differs from today's slash-formatted
            // date, the upload task runs and onCreate returns before any view is bound, leaving
            // the view fields null.
            if (session == null || !(session.address.equals(new AppUtils().getTodaySlashDate()))) {
                new AppUtils().runUploadTask(CovidDocumentAddActivity.this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dateText = findViewById(R.id.textViewDate);
        infoText = findViewById(R.id.textViewInfo);
        documentNameText = findViewById(R.id.textViewDocumentName);
        documentDeleteView = findViewById(R.id.imageViewDocumentDelete);
        documentImage = findViewById(R.id.imageViewDocument);
        documentCard = findViewById(R.id.cardViewDocument);
        pdfImage = findViewById(R.id.imageViewDocumentPdf);
        uploadLayout = findViewById(R.id.constrainLayoutUpload);
        uploadTitleLayout = findViewById(R.id.constrainLayoutUploadTitle);
        uploadImage = findViewById(R.id.imageViewDocumentUpload);
        saveButton = findViewById(R.id.Save_Button);
        homeButton = findViewById(R.id.redirect_HomeButton);
        originalNameText = findViewById(R.id.textViewDocumentOriginalName);
        headTextView = findViewById(R.id.head_TextView);
        connectionButton = findViewById(R.id.imageButtonConnection);

        headTextView.setText(getString(R.string.covid_19_test_results));

        GlobalData GD = (GlobalData) this.getApplicationContext();
        ImageView imageViewUser = findViewById(R.id.imageViewUser);
        TextView textViewIndividualName = findViewById(R.id.textViewIndividualName);
        TextView textViewJobTitle = findViewById(R.id.textViewJobTitle);
        ProfileViewBinder profileBinder = new ProfileViewBinder();

        // The employee name is upper-cased with Locale.US so the result does not depend on the
        // device locale.
        profileBinder.bindProfile(imageViewUser, textViewIndividualName, textViewJobTitle, GD.getEmployee().employeeName.toUpperCase(Locale.US), GD.getEmployee().jobTitle, GD.getEmployee().photo);

        AppUtils AU = new AppUtils();
        View dateLayout = findViewById(R.id.logout_Date);
        View customerLayout = findViewById(R.id.logout_CustomerName);
        AU.bindServiceRecord(dateLayout, customerLayout, GD.getEmployee());

        // The info line is shown only when the caller passed a non-empty last-updated text.
        if (lastUpdatedDate.isEmpty()) {
            infoText.setVisibility(View.GONE);
        } else {
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(lastUpdatedDate);
        }

        // Both preview views open the document, and tapping the name reopens the description
        // editor.
        documentImage.setOnClickListener(this::onDocumentClick);
        pdfImage.setOnClickListener(this::onPdfClick);
        documentNameText.setOnClickListener(this::onDocumentNameClick);

        // Save starts disabled and Home enabled until a file is confirmed.
        setSaveDisabled();
    }

    /**
     * Handles the date selection action.
     *
     * @param v The view that was clicked
     */
    public void onDateClick(View v) {showDatePicker();}

    public void onDeleteFileClick(View v) {
        try {
            showDeleteConfirm();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tempFile != null && tempFile.exists()) {
            // Only the compressed temp copy is removed here; cameraFile is deleted only when the
            // next capture begins.
            new FileDeleteTask(tempFile).execute(); //delete temp file.
        }
    }

    public void onHomeClick(View v) {
        try {
            // CLEAR_TOP with NEW_TASK returns to an existing home screen and clears the activities
            // stacked above it.
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public void onLogoutClick(View v) {
        try {
            helper.confirmLogout(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Detaches this activity from connection updates while paused; onStart attaches a new
            // receiver.
            if (updateReceiver != null) updateReceiver.setListener(null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] grantedPermissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, grantedPermissions, grantResults);
        switch (requestCode) {
            case 1002:
                try {
                    // Only results 0 and 1 are checked, which match CAMERA and
                    // WRITE_EXTERNAL_STORAGE in the order checkPermissions requests them.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        launchCamera();
                    } else {
                        Toast.makeText(CovidDocumentAddActivity.this, "Permission denied", Toast.LENGTH_LONG).show();
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1003:
                try {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        launchGallery();
                    } else {
                        Toast.makeText(CovidDocumentAddActivity.this, "Permission denied", Toast.LENGTH_LONG).show();
                    }
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * The payload is built on the UI thread, including Base64 encoding, before the task starts;
     * the result arrives through onSaveSuccess or onError.
     */
    public void onSaveClick(View v) {new SaveNegativeResultTask(this).execute(buildPayload());}

    @Override
    protected void onStart() {
        super.onStart();

        try {

            updateReceiver = new UpdateReceiver();
            AppUtils helper = new AppUtils();
            // The Wi-Fi icon is set at once from the current network state; later changes come
            // through onConnectionChanged.
            connectionButton.setImageResource(helper.isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean connected) {
        // connectionButton stays null when onCreate returned early, so the update is skipped in
        // that case.
        if (connectionButton != null) {
            AppUtils helper = new AppUtils();
            connectionButton.setImageResource(helper.isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * Deletes any earlier capture, ensures the external files directory exists, and names the new
     * file by epoch millis plus "_image.jpg"; nothing happens if that directory is unavailable.
     */
    public void launchCamera() {
        try {
            if (cameraFile != null) {
                cameraFile.delete();
            }
            File file = getExternalFilesDir(null);
            if (file != null) {
                if (!file.exists()) {
                    file.mkdir();
                }
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraFile = new File(file.toString() + "/" + System.currentTimeMillis() + "_image.jpg");
                // From API 24 file Uris cannot be shared with other apps, so a FileProvider
                // content Uri under the package's ".provider" authority is passed with read
                // permission granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(CovidDocumentAddActivity.this, getApplicationContext().getPackageName() + ".provider", cameraFile);
                    cameraIntent.putExtra("output", uri);
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    cameraIntent.putExtra("output", Uri.fromFile(cameraFile));
                }
                // The result returns to onActivityResult with request code 1111.
                startActivityForResult(cameraIntent, 1111);
            }
        } catch (Exception exception) {
            new AppUtils().showCustomDialog(CovidDocumentAddActivity.this, getString(R.string.unexpectederror));
        }
    }

    public void launchGallery() {
        String[] mimeTypes = {"image/*", "application/pdf"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, 1004);
    }

    /**
     * Opens on today's date and caps the maximum date at now, so future test dates cannot be
     * picked.
     */
    public void showDatePicker() {
        try {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(CovidDocumentAddActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    try {
                        Calendar calSelected = Calendar.getInstance();
                        // DatePicker months are zero-based like Calendar's, so monthOfYear can be
                        // passed to Calendar.set unchanged.
                        calSelected.set(year, monthOfYear, dayOfMonth);
                        String dateValue = helper.formatUsDate(calSelected.getTime());
                        dateText.setText(dateValue);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }, year, month, day);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
}
