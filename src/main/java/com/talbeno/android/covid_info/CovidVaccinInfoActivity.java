/*
 * Shows and edits one employee's vaccination record: a manufacturer spinner, one date row per dose
 * of the chosen manufacturer, and an optional certificate image or PDF. On create it sends an XML
 * request naming the employee; onVaccineInfoLoaded fills the spinner and restores any saved
 * record, and each spinner selection rebuilds the dose rows from that manufacturer's dosage list.
 * Camera, gallery, date-picker and delete actions change the dosages, removedDosages and
 * pending-document fields, and mark the screen dirty by making the save button clickable. Saving
 * validates dose order and sends one XML holding delete, save and card sections, and after a save
 * or a card delete the data is fetched again.
 */
package com.talbeno.android.covid_info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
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
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.Covid19Referential;
import com.talbeno.android.Model.CovidDocumentSaveResponse;
import com.talbeno.android.Model.CovidVaccineInfoManufactureDosage;
import com.talbeno.android.Model.CovidVaccineInfoRefrential;
import com.talbeno.android.Model.CovidVaccineInfoSaveReturn;
import com.talbeno.android.Model.CovidVaccineManufacture;
import com.talbeno.android.Model.SavedCovidVaccinInfo;
import com.talbeno.android.Model.SavedCovidVaccineInfoDosage;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.google.android.material.card.MaterialCardView;

import app.model.BillingInfo;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;
import app.sync.FileDeleteTask;
import app.sync.FileUtils;
import app.sync.ImageCompressor;
import app.sync.PdfViewer;

import app.audit.AuditLogTask;
import app.db.AppDatabaseHelper;

import app.covid.task.DeleteVaccineCardTask;
import app.covid.task.FetchVaccineCardFileTask;
import app.covid.task.FetchVaccineManufacturerTask;
import app.covid.task.SaveVaccinationTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import listeners.FileViewCallback;
import listeners.ManufacturerCallback;
import listeners.VaccinationSaveCallback;
import listeners.VaccineCardCallback;

import app.ui2.ProfileViewBinder;

import ui.adapter.ManufacturerSpinnerAdapter;

/**
 * The activity serves as the callback for its own background work: the manufacturer fetch, the
 * save, the card-file fetch and the card delete tasks are all constructed with this activity. It
 * also listens to its own spinner.
 */
public class CovidVaccinInfoActivity extends AutoLogoutActivity2 implements ManufacturerCallback, AdapterView.OnItemSelectedListener,VaccinationSaveCallback, FileViewCallback, VaccineCardCallback {

    private GlobalData globalData;

    /**
     * The record already stored on the server, taken from the latest fetch, and null until the
     * employee has saved once. When it is non-null, the manufacturer spinner is locked and save
     * skips the lock-in prompt. When its document note id is nonzero, viewing and deleting the
     * document act on the server copy instead of a pending local file.
     */
    private SavedCovidVaccinInfo savedInfo;
    private ImageButton connectionButton = null;
    /**
     * Created in onStart and given this activity as listener; onPause clears that listener so
     * connection callbacks stop while the screen is not in front.
     */
    private UpdateReceiver updateReceiver3 = null;
    private TextView headerText, descriptionText, saveButton, documentNameText;
    private ImageView documentImage, documentUploadImage, documentPdfImage;
    private Spinner manufactureSpinner;
    /**
     * The manufacturer list from the fetched referential, with a "Select" placeholder inserted at
     * index 0 before it is bound to the spinner.
     */
    private ArrayList<CovidVaccineManufacture> manufactureList;
    private LinearLayout doseEntryLayout,spinnerLayout;
    /**
     * Compressed image of a pending upload, produced in showDocumentDescriptionDialog. It stays
     * null for PDFs and is cleared after a save or a local delete.
     */
    private Bitmap documentBitmap = null;
    private ConstraintLayout mainLayout,uploadTitleLayout, uploadLayout;
    private MaterialCardView documentCard;
    private ImageButton homeButton;
    /**
     * cameraImageFile is the file the camera writes its photo to, and it is replaced on every
     * launch. downloadedFile is the compressed copy written when a picked or captured image is
     * described, and it is deleted on destroy or when the pending file is removed.
     */
    private File cameraImageFile,downloadedFile;
    /**
     * dosages is the selected manufacturer's own dosage list, not a copy, sorted so that index i
     * matches the row tagged i. removedDosages collects every dose whose date the user cleared, so
     * the next save can send delete entries for them.
     */
    private ArrayList<CovidVaccineInfoManufactureDosage> dosages, removedDosages;
    /**
     * documentPath is the local file path of a pending image; PDFs leave it unset.
     * documentExtension decides everywhere whether the pending document is handled as a PDF or as
     * an image.
     */
    private String documentPath,documentExtension;
    /**
     * dateViews and dateSpinnerLayouts run parallel to dosages. Entry i of each list belongs to
     * dose row i and is rebuilt by populateDoseFields.
     */
    private ArrayList<TextView> dateViews;
    private ArrayList<LinearLayout>dateSpinnerLayouts;
    private ArrayList<ImageView> deleteButtons;
    private AppUtils utils;
    /**
     * A non-null value means a new document is waiting to be sent. buildSaveXml adds a card
     * section only in that case, and a successful save or delete sets it back to null.
     */
    private Uri documentUri = null;
    private CovidVaccineInfoRefrential vaccineInfoReferential;

    /**
     * Registered as a field initializer, so registration happens while the activity is being
     * constructed, before it is started, as the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> cameraLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(final ActivityResult result) {
                            // Only a confirmed capture is handled; a cancelled camera leaves the
                            // current document state untouched.
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                final Intent data = result.getData(); // Here we get the Intent

                                try {
                                    // The photo is read from cameraImageFile, the location passed
                                    // as EXTRA_OUTPUT, rather than from the result intent. Nothing
                                    // happens if the camera did not write the file.
                                    if (cameraImageFile.exists()) {
                                        try {
                                            int orientation = 1;
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inSampleSize = 2;
                                            options.inJustDecodeBounds = false;
                                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                                            options.inDither = true;
                                            String realPath = cameraImageFile.getPath();

                                            // Reads the standard EXIF orientation tag of the saved
                                            // JPEG; values 6, 3 and 8 map to 90, 180 and 270
                                            // degree rotations in the matrix below.
                                            ExifInterface exif = new ExifInterface(realPath);
                                            orientation = exif.getAttributeInt(
                                                    ExifInterface.TAG_ORIENTATION, 1);
                                            Matrix matrix = new Matrix();
                                            if (orientation == 6) {
                                                matrix.postRotate(90);
                                            } else if (orientation == 3) {
                                                matrix.postRotate(180);
                                            } else if (orientation == 8) {
                                                matrix.postRotate(270);
                                            }

                                            documentPath = null;
                                            // The captured file becomes the pending document. Its
                                            // file URI is stored so that buildSaveXml sees a
                                            // document to send.
                                            documentPath = cameraImageFile.getPath();
                                            documentUri = Uri.fromFile(cameraImageFile);
                                            // The extension is taken from the generated file name,
                                            // so a capture named "<millis>_image.jpg" yields "jpg"
                                            // and follows the image branch everywhere.
                                            documentExtension = MimeTypeMap.getFileExtensionFromUrl(cameraImageFile.getPath());
                                            showDocumentDescriptionDialog(cameraImageFile.getPath(), documentExtension);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (OutOfMemoryError err) {
                                            err.printStackTrace();
                                            AppUtils alert = new AppUtils();
                                            alert.showCustomDialog(CovidVaccinInfoActivity.this, getString(R.string.out_of_memory));
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        }
                    }
            );

    /**
     * Prepares a fresh output file in the app's external files directory and starts the camera
     * through cameraLauncher, which picks the result up from that file. If no external files
     * directory is available, nothing is launched.
     */
    public void launchCamera() {
        try {
            // Removes the previous capture so repeated attempts do not leave old photos behind.
            // The new file gets a millisecond timestamp in its name, so names differ between
            // launches.
            if (cameraImageFile != null)
                cameraImageFile.delete();
            File folder = getExternalFilesDir(null);
            if (folder != null) {
                if (!folder.exists()) {
                    folder.mkdir();
                }
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraImageFile = new File(folder.toString() + "/" + System.currentTimeMillis() + "_image.jpg");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(CovidVaccinInfoActivity.this, getApplicationContext().getPackageName() + ".provider", cameraImageFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
                }

                cameraLauncher.launch(cameraIntent);
            }
        } catch (Exception ex) {
            AppUtils alert = new AppUtils();
            alert.showCustomDialog(CovidVaccinInfoActivity.this, getString(R.string.unexpectederror));
        }
    }

    /**
     * Handles a file chosen from the picker and sorts it into the PDF or image path before asking
     * for a description.
     */
    ActivityResultLauncher<Intent> galleryLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(final ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                final Intent data = result.getData(); // Here we get the Intent
                                try {
                                    documentUri = null;
                                    documentUri = data.getData();
                                    ContentResolver c = getContentResolver();
                                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                                    // The extension comes from the MIME type reported by the
                                    // content resolver. For example, "application/pdf" maps to
                                    // "pdf" and "image/jpeg" to "jpg".
                                    documentExtension = mime.getExtensionFromMimeType(c.getType(data.getData()));
                                    if (documentExtension.equalsIgnoreCase("pdf")) {
                                        // A PDF keeps only its content URI. Its bytes are read
                                        // from that URI later, by encodeUriToBase64, when it is
                                        // viewed or saved.
                                        showDocumentDescriptionDialog(null, documentExtension);
                                    } else {
                                        documentPath = null;
                                        // An image needs a real file path, because
                                        // showDocumentDescriptionDialog compresses it from a File.
                                        documentPath = FileUtils.getPathFromUri(CovidVaccinInfoActivity.this, documentUri);
                                        showDocumentDescriptionDialog(documentPath, documentExtension);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            );

    public void launchGallery() {
        String[] mimeTypes = {"image/*", "application/pdf"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        galleryLauncher.launch(intent);
    }

    /**
     * Opens the date picker preset to the row's current date, or to today when the row is empty.
     * The text is read as month-day-year: "03-15-2021" splits into month "03", day "15" and year
     * "2021". The date argument is the previous dose's date, which showDatePicker uses as a lower
     * bound. The ImageView argument is the row's delete icon, passed through so it can be shown
     * once a date is set.
     */
    public void showDatePickerFor(final TextView dateTextView, ImageView imageView, CovidVaccineInfoManufactureDosage dosage, String date) {
        String[] dateString;
        String dateValue = dateTextView.getText().toString().isEmpty() ? new AppUtils().getTodayDashDate() : dateTextView.getText().toString();
        dateString = dateValue.trim().split("-");
        String day = dateString[1].trim();
        String month = dateString[0].trim();
        String year = dateString[2].trim();
        showDatePicker(month, day, year, dosage, dateTextView, date, imageView);
    }

    /**
     * Opens the current certificate. If the server holds one, it is fetched by its document note
     * id. Otherwise the pending local document is shown: a PDF through PdfViewer, an image from
     * documentBitmap.
     */
    public void onDocumentClick(View view) {
        // document already saved on the server
        if (savedInfo != null && savedInfo.getDocumentNoteId() != 0) {
            if (savedInfo != null && savedInfo.getDocumentNoteId() != 0) {
                // When checkPermissions has just issued a request, it returns false and the fetch
                // is not started on this tap.
                if (checkPermissions(1001).booleanValue()) {
                    // Sends the document note id in the request body. The activity is the task's
                    // callback, and onVaccineCardFileLoaded decodes and shows a returned Base64
                    // file.
                    new FetchVaccineCardFileTask(CovidVaccinInfoActivity.this).execute(buildGetTestXml(savedInfo.getDocumentNoteId()));
                }

            }
        }
        //if only bitmap(document from upload)
        else {

            if (documentExtension != null && documentExtension.toUpperCase().equalsIgnoreCase("PDF")) {
                // The PDF is read from its content URI into Base64 because the viewer is opened
                // from Base64 data, not from a file.
                String pdfdata = new AppUtils().encodeUriToBase64(CovidVaccinInfoActivity.this, documentUri);
                if (pdfdata != null) {
                    PdfViewer pdfViewer = new PdfViewer(CovidVaccinInfoActivity.this);
                    pdfViewer.openBase64PdfWithArgs(pdfdata, descriptionText.getText().toString(), "Vaccination Certificate");
                }
            } else {
                showEnlargedPhoto(null, descriptionText.getText().toString(), "Vaccination Certificate", documentBitmap);
            }

        }
    }

    /**
     * Asks before removing the certificate. Delete goes to onDeleteFileConfirmed, which removes
     * either the server copy or the pending local one; Cancel only closes the dialog.
     */
    public void showDeleteFileDialog() {
        try {

            final Dialog openDialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            LinearLayout linearLayoutno = (LinearLayout) openDialog.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayoutyes = (LinearLayout) openDialog.findViewById(R.id.linearLayouYes);
            TextView txtTitle = (TextView) openDialog.findViewById(R.id.textViewTitle);
            TextView txtMessage = (TextView) openDialog.findViewById(R.id.textViewMessage);
            TextView txtYesLabel = (TextView) openDialog.findViewById(R.id.textViewYes);
            TextView txtNoLabel = (TextView) openDialog.findViewById(R.id.textViewNo);

            txtTitle.setText(getString(R.string.alert_title));
            txtMessage.setText("Are you sure want to delete the File?");
            txtYesLabel.setText("Delete");
            txtNoLabel.setText("Cancel");
            linearLayoutyes.setOnClickListener(v -> onDeleteFileConfirmed(openDialog, v));
            linearLayoutno.setOnClickListener(v -> dismissDeleteFileDialog(openDialog, v));

            openDialog.show();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Routed through onBackPressed so that the unsaved-changes prompt also applies to the
     * on-screen back button.
     */
    public void onBackClick(View view) {
        onBackPressed();

    }

    public void onHomeClick(View view) {
        try {
            Intent i = new Intent(getApplicationContext(), HomescreenActivity.class);
            // CLEAR_TOP with NEW_TASK brings an existing home activity to the front and closes the
            // activities above it, instead of stacking a second home screen.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    public void onLogoutClick(View view) {
        try {
            AppUtils util = new AppUtils();
            util.confirmLogout(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onChooseFileClick(View view) {
        try {
            showImagePicker();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onDeleteFileClick(View view) {
        try {
            showDeleteFileDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the camera and gallery chooser. The text and the icon of each option lead to the same
     * action, and because the dialog is not cancelable, only its Cancel entry closes it without a
     * choice.
     */
    public void showImagePicker() {
        try {
            final Dialog openDialog = AppUtils.createCustomDialog(this, R.layout.dialog_image_picker_new);
            openDialog.setCancelable(false);

            TextView cancelTextView = (TextView) openDialog.findViewById(R.id.cancel_button);
            TextView takePhotoTextView = (TextView) openDialog.findViewById(R.id.takephoto_textview);
            TextView chooseGalleryTextView = (TextView) openDialog.findViewById(R.id.choosegallery_textview);
            ImageView cameraImageView = (ImageView) openDialog.findViewById(R.id.imageViewCamera);
            ImageView galleryImageView = (ImageView) openDialog.findViewById(R.id.imageViewGallery);

            takePhotoTextView.setOnClickListener(v -> onTakePhotoClicked(openDialog, v));

            cameraImageView.setOnClickListener(v -> onCameraPermissionClicked(openDialog, v));

            chooseGalleryTextView.setOnClickListener(v -> onGalleryOptionClicked(openDialog, v));

            galleryImageView.setOnClickListener(v -> onGalleryPermissionClicked(openDialog, v));

            cancelTextView.setOnClickListener(v -> closeImagePicker(openDialog, v));

            openDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns true when camera, write-storage and read-storage permissions are all granted, or
     * when running below Android M. Otherwise it requests all three under the given request code
     * and returns false; the caller then does nothing, and onRequestPermissionsResult resumes the
     * action for codes 1002 and 1003.
     */
    public Boolean checkPermissions(int requestCode) {
        Boolean isPermissionSet = true;
        try {
            if (PackageManager.PERMISSION_DENIED ==
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ||
                    PackageManager.PERMISSION_DENIED ==
                            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    PackageManager.PERMISSION_DENIED ==
                            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Runtime permission requests exist only from API 23. LOLLIPOP_MR1 is API 22, so
                // older devices skip the request and are reported as permitted.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // Marshmallow+
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
                    isPermissionSet = false;
                }
            }

            return isPermissionSet;
        } catch (Exception ex) {
            return isPermissionSet;
        }
    }

    /**
     * Receives the fetched referential, binds the manufacturer list to the spinner and restores
     * the saved record. The main layout is made visible even when the referential is null, in
     * which case the spinner is left without an adapter.
     */
    @Override
    public void onVaccineInfoLoaded(CovidVaccineInfoRefrential vaccineinfoReferential) {
    try{
        mainLayout.setVisibility(View.VISIBLE);
        vaccineInfoReferential = vaccineinfoReferential;
        if(vaccineinfoReferential!=null)
        {
            // Each successful load records a VIEW audit entry with record id 0.
            logAuditEvent(0,"VIEW", "Employee Vaccination Screen");
            manufactureList = vaccineinfoReferential.getManufactureArrayList();
            savedInfo = vaccineinfoReferential.getCovidVaccinInfo();
            // The placeholder is inserted before the adapter is created, so spinner position 0 is
            // "Select" and every index from findManufacturerIndex already counts it.
            addSelectPlaceholder(manufactureList);
            ManufacturerSpinnerAdapter manufactureAdapter = new ManufacturerSpinnerAdapter(manufactureList, CovidVaccinInfoActivity.this);
            manufactureSpinner.setAdapter(manufactureAdapter);

            if (savedInfo != null) {
                int position = findManufacturerIndex(manufactureList, savedInfo);
                // The spinner reports this selection through onItemSelected, which merges the
                // saved dates into the manufacturer's dosages and builds the rows.
                manufactureSpinner.setSelection(position);

                // After the first save the manufacturer can no longer be changed. The spinner is
                // disabled and its background switched to the disabled style.
                if(manufactureSpinner.isEnabled()) {
                    manufactureSpinner.setEnabled(false);
                    spinnerLayout.setBackgroundResource(R.drawable.disabled_rounded_corner);
                }

                if (savedInfo.getDocumentNoteId() != 0) {
                    documentUploadImage.setVisibility(View.GONE);
                    uploadTitleLayout.setVisibility(View.VISIBLE);
                    uploadLayout.setVisibility(View.VISIBLE);
                    documentNameText.setText(savedInfo.getFileName());
                    descriptionText.setText(savedInfo.getFileDescription());
                    descriptionText.setEnabled(true);
                    documentNameText.setEnabled(true);
                    // This local variable hides the field of the same name, so the field
                    // documentExtension keeps its value. The extension is the last three
                    // characters of the saved name: "card.pdf" gives "pdf", while "scan.jpeg"
                    // gives "peg" and so gets the image icon.
                    String documentExtension = savedInfo.getFileName() == null ? "" : savedInfo.getFileName().substring(savedInfo.getFileName().length() - 3);
                    if (documentExtension != null && documentExtension.equalsIgnoreCase("pdf")) {
                        documentCard.setVisibility(View.GONE);
                        documentPdfImage.setVisibility(View.VISIBLE);
                        documentPdfImage.setImageDrawable(ContextCompat.getDrawable(CovidVaccinInfoActivity.this, R.drawable.ic_covid_document_pdf));
                    } else {
                        documentCard.setVisibility(View.VISIBLE);
                        documentPdfImage.setVisibility(View.GONE);
                        documentImage.setImageDrawable(ContextCompat.getDrawable(CovidVaccinInfoActivity.this, R.drawable.ic_covid_document_jpg));
                    }

                }


            }
        }}
        catch (Exception ex){
        ex.printStackTrace();
    }

    }

    /**
     * Builds an audit record for the employee vaccinations module from the current billing info
     * and the given event, and hands it to an AuditLogTask together with a database helper.
     * Patient, reason, case and user ids are always sent as 0.
     */
    private void logAuditEvent(int recordID, String event, String description) {
        try {
            int patientId = 0, reasonCode = 0, caseNumber = 0, userId = 0;
            BillingInfo selectedCustomer = ((GlobalData) getApplicationContext()).getBillingInfo();
            AuditLogTask auditLogTask = new AuditLogTask();

            AuditLogCommonModel auditLogCommonModel = auditLogTask.createAuditLogModel(selectedCustomer.serviceCode == 0 ? 0 : selectedCustomer.serviceCode, patientId, reasonCode, userId, recordID, selectedCustomer.patientName, event, "EMPLOYEE_MYVACCINATIONS", "EMPLOYEE", description);
            AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            new AuditLogTask(this, appDatabaseHelper, auditLogCommonModel).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds the request for one stored document, for example id 42 gives
     * "<GetEmpCovidTestResltList><GetEmpCovidTestReslt><DocumentNoteID>42</DocumentNoteID></GetEmpCovidTestReslt></GetEmpCovidTestResltList>".
     */
    private String buildGetTestXml(int documentNoteId) {
        String inputXml = "";
        try {
            inputXml += "<GetEmpCovidTestResltList><GetEmpCovidTestReslt>";
            inputXml += "<DocumentNoteID>" + documentNoteId + "</DocumentNoteID>";
            inputXml += "</GetEmpCovidTestReslt></GetEmpCovidTestResltList>";
            return inputXml;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return inputXml;
    }

    /**
     * Shows a stored certificate received as Base64. Whether it is a PDF is decided by the saved
     * file name, not by the returned data.
     */
    @Override
    public void onVaccineCardFileLoaded(String result) {

        // The type is the last three characters of the saved file name, or "" when there is no
        // name; "" falls into the image branch.
        String fileType = savedInfo.getFileName() != null && !savedInfo.getFileName().isEmpty() ? savedInfo.getFileName().substring(savedInfo.getFileName().length() - 3) : "";
        try {

            if (result != null && !result.equals("")) {
                boolean isFileTypePdf = fileType.toUpperCase().equalsIgnoreCase("PDF");
                if (isFileTypePdf) {
                    String fileErrorMessage = null;
                    File cacheDir = getExternalFilesDir(null);
                    // Every PDF view writes to the same temporary file in the external files
                    // directory. Because the stream opens with append set to false, each view
                    // overwrites the previous content.
                    File file_tmp = new File(cacheDir.getPath() + "/" + "wpta_temp_file1.pdf");

                    try {
                        byte[] bytes = Base64.decode(result, Base64.DEFAULT);
                        FileOutputStream fileos = null;
                        fileos = new FileOutputStream(file_tmp, false);
                        fileos.write(bytes);
                        fileos.flush();
                        fileos.close();
                    } catch (Exception e) {
                        // Any decode or write failure becomes the "no PDF view" message, which is
                        // shown instead of opening the file.
                        fileErrorMessage = getString(R.string.nopdfview);
                    }

                    if (fileErrorMessage != null) {
                        new AppUtils().showTitledAlert(this, getString(R.string.alert_title), fileErrorMessage);
                    } else {
                        AppUtils utils = new AppUtils();
                        utils.openPdfWithTitle(file_tmp, this, savedInfo.getFileDescription(), "Vaccination Certificate");
                    }
                } else {
                    byte[] bytes = Base64.decode(result, Base64.DEFAULT);
                    System.gc();
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 halves both dimensions, so a 2000x1500 image is decoded
                    // at 1000x750.
                    options.inSampleSize = 2;
                    Bitmap compressedImage = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options);
                    // The image is re-encoded to JPEG bytes because showEnlargedPhoto decodes
                    // bytes when it is not given a bitmap.
                    byte[] rawData = new AppUtils().toJpegBytes(compressedImage);
                    showEnlargedPhoto(rawData, savedInfo.getFileDescription(), "Vaccination Certificate", null);
                }
            } else {
                // A null or empty response shows the same "no PDF view" message, whatever the file
                // type.
                new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.nopdfview), "Ok");
            }

        } catch (Exception ex) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");
        }
    }

    /**
     * Shows the error text from a failed request in an OK dialog; onRequestFailed below does the
     * same.
     */
    @Override
    public void onRequestError(String errorMessage) {
        AppUtils utils = new AppUtils();
        utils.showOkDialog(this, getString(R.string.alert_title), errorMessage, "Ok");
    }

    @Override
    public void onRequestFailed(String errorMessage) {
        AppUtils utils = new AppUtils();
        utils.showOkDialog(this, getString(R.string.alert_title), errorMessage, "Ok");
    }


    /**
     * Builds the screen and starts the first data fetch. Everything runs inside one try, so an
     * exception while binding views ends setup where it occurs, leaving only a stack trace.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
        utils = new AppUtils();
        utils.lockPortraitIfNotTablet(this);
        setContentView(R.layout.activity_covid_vaccin_info);
        globalData = (GlobalData) getApplicationContext();
        try {
            UserSession userInfo = globalData.getUserSession();
            // If there is no session, or the session's address field does not equal today's date
            // as formatted by getTodaySlashDate, the upload task runs and onCreate returns before
            // any view is looked up.
            if (userInfo == null || !userInfo.address.equals(new AppUtils().getTodaySlashDate())) {
                AppUtils utils = new AppUtils();
                utils.runUploadTask(this);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //UI Initialisation

        mainLayout = findViewById(R.id.constraintLayoutMain);
        doseEntryLayout = (LinearLayout) findViewById(R.id.layoutDoseEntry);
        saveButton = findViewById(R.id.Save_Button);
        homeButton = findViewById(R.id.logout_HomeButton);
        uploadTitleLayout = findViewById(R.id.constrainLayoutUploadTitle);
        uploadLayout = findViewById(R.id.constrainLayoutUpload);
        documentImage = (ImageView) findViewById(R.id.imageViewDocument);
        documentUploadImage = findViewById(R.id.imageViewDocumentUpload);
        documentNameText = findViewById(R.id.textViewDocumentName);
        descriptionText = (TextView) findViewById(R.id.textViewDescription);
        documentCard = (MaterialCardView) findViewById(R.id.cardViewDocument);
        documentPdfImage = findViewById(R.id.imageViewDocumentPdf);
        connectionButton = findViewById(R.id.imageButtonConnection);
        headerText = (TextView) findViewById(R.id.head_TextView);
        headerText.setText(getString(R.string.covid_vaccine_info));
        ImageView userImage = (ImageView) findViewById(R.id.imageViewUser);
        TextView name = (TextView) findViewById(R.id.textViewIndividualName);
        TextView role = (TextView) findViewById(R.id.textViewJobTitle);
        ProfileViewBinder viewBinder = new ProfileViewBinder();
        // The patient id is upper-cased with Locale.US so that the result does not depend on the
        // device language's case rules.
        viewBinder.bindProfile(userImage,name,role,globalData.getBillingInfo().patientId.toUpperCase(Locale.US),globalData.getBillingInfo().caseNumber,globalData.getBillingInfo().category);
        manufactureSpinner = (Spinner) findViewById(R.id.spinnerManufacture);
        spinnerLayout = (LinearLayout)findViewById(R.id.linearLayoutSpinner);
        // These lists must exist before any callback arrives, because populateDoseFields clears
        // and fills them and the delete handlers read them.
        dateViews = new ArrayList<>();
        dateSpinnerLayouts = new ArrayList<>();
        deleteButtons = new ArrayList<>();
        removedDosages = new ArrayList<>();

        manufactureSpinner.setOnItemSelectedListener(this);
        // The listener is attached before the fetch, so the selection made in onVaccineInfoLoaded
        // reaches onItemSelected.
        new FetchVaccineManufacturerTask(CovidVaccinInfoActivity.this).execute(buildEmployeeVaccineXml());
        // The screen starts clean: save is not clickable and home is enabled until an edit calls
        // enableSaveButton.
        disableSaveButton();
        descriptionText.setOnClickListener(v -> onDescriptionClick(v));

        AppUtils appUtils = new AppUtils();
            appUtils.bindServiceRecord(findViewById(R.id.logout_Date),findViewById(R.id.logout_CustomerName),globalData.getBillingInfo());
    }
        catch (Exception ex){
        ex.printStackTrace();

    };

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (updateReceiver3 != null)
                updateReceiver3.setListener(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        try {

            updateReceiver3 = new UpdateReceiver();
            AppUtils messages = new AppUtils();
            // The connection icon is refreshed every time the screen starts, because the network
            // state may have changed while it was hidden.
            connectionButton.setImageResource((messages.isNetworkAvailable(getApplicationContext())) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);

            updateReceiver3.setListener(CovidVaccinInfoActivity.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Removes the compressed copy of a pending image in the background when the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadedFile != null && downloadedFile.exists()) {
            new FileDeleteTask(downloadedFile).execute();
        }
    }

    /**
     * The Boolean argument is not used. The icon is set from a fresh network check instead.
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (connectionButton != null) {
            AppUtils messages = new AppUtils();
            connectionButton.setImageResource((messages.isNetworkAvailable(getApplicationContext())) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * Uses the save button's clickable state as the unsaved-changes flag. When it is set, the user
     * is asked whether to save; otherwise the activity finishes with a slide-right transition.
     */
    @Override
    public void onBackPressed() {
        try {
            if (saveButton.isClickable()) {
                showSaveChangesDialog();
            } else {
                finish();
                overridePendingTransition(R.animator.trans_right_in,
                        R.animator.trans_right_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the dose rows for the chosen manufacturer. With the placeholder, the rows are
     * hidden and the no-data text is shown; with a real manufacturer, the rows are shown, and the
     * no-data text appears only when it has no dosages.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            CovidVaccineManufacture manufacture = (CovidVaccineManufacture) parent.getSelectedItem();
            TextView textView;
            if (manufacture.getManufacturer().toUpperCase().equals("SELECT")) {
                ((LinearLayout) findViewById(R.id.layoutDoseEntry)).setVisibility(View.GONE);
                textView = findViewById(R.id.txtNoData);
                textView.setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) findViewById(R.id.layoutDoseEntry)).setVisibility(View.VISIBLE);

                if (manufacture.getVaccineInfoManufactureDosageArrayList() != null && !manufacture.getVaccineInfoManufactureDosageArrayList().isEmpty()) {
                    textView = findViewById(R.id.txtNoData);
                    textView.setVisibility(View.GONE);
                } else {
                    textView = findViewById(R.id.txtNoData);
                    textView.setVisibility(View.VISIBLE);
                }
            }
            populateDoseFields(manufacture);
            // Only choosing a manufacturer other than the saved one marks the screen dirty. The
            // selection restored on load matches the saved id, so it does not enable save.
            if (savedInfo != null && savedInfo.getManufactureId() != manufacture.getManufacturerId()) {
                enableSaveButton();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Linear search by manufacturer id. For example, with ids [placeholder, 5, 9] and a saved id
     * of 9, it returns 2. When no entry matches, it returns 0, which selects the placeholder.
     */
    private int findManufacturerIndex(ArrayList<CovidVaccineManufacture> manufactureList, SavedCovidVaccinInfo savedInfo) {
        for (int i = 0; i < manufactureList.size(); i++) {
            if (manufactureList.get(i).getManufacturerId() == savedInfo.getManufactureId())
                return i;
        }
        return 0;
    }

    /**
     * Adds a "Select" entry at the front of the given list itself, so the referential's own list
     * now starts with the placeholder.
     */
    private void addSelectPlaceholder(ArrayList<CovidVaccineManufacture> manufactureList) {
        try {
            CovidVaccineManufacture select = new CovidVaccineManufacture();
            select.setManufacturer("Select");
            select.setManufacturerCode("Select");
            manufactureList.add(0, select);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the dose rows from the manufacturer's dosage list. Saved dates are merged in first,
     * and the rows are then wired to the picker and delete handlers by index.
     */
    private void populateDoseFields(CovidVaccineManufacture manufacture) {
        try {
            if (savedInfo != null)
                mergeSavedDosages(manufacture, savedInfo);
            dateViews.clear();
            dateSpinnerLayouts.clear();
            // Clearing the parallel lists and the container together keeps row i, dateViews[i] and
            // dosages[i] aligned after each rebuild.
            doseEntryLayout.removeAllViews();
            dosages = manufacture.getVaccineInfoManufactureDosageArrayList();
            // Sorts the manufacturer's list in place by the dosage type's natural order. The rows
            // are inflated in that order, so the tag i set below also indexes dosages.
            Collections.sort(dosages);
            for (int i = 0; i < dosages.size(); i++) {
                CovidVaccineInfoManufactureDosage dosage = dosages.get(i);
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent and then added to the container; the annotation
                // silences the lint warning about the null root.
                @SuppressLint("InflateParams") ConstraintLayout vi = (ConstraintLayout) inflater.inflate(R.layout.frame_vaccine_dose_date, null);
                doseEntryLayout.addView(vi);
                if (vi != null) {
                    ((TextView) vi.findViewById(R.id.textViewDateReceived)).setText("Date You Received " + dosage.getDescription());
                }
                TextView textView = (TextView) vi.findViewById(R.id.editDoseDate);
                ImageView imageView = (ImageView) vi.findViewById(R.id.imageViewCalender);
                LinearLayout dateSpinnerLayout = (LinearLayout) vi.findViewById(R.id.linearLayoutDateSpinner);
                ImageView deleteButton = (ImageView) vi.findViewById(R.id.imgDelete);

                dateViews.add(textView);
                dateSpinnerLayouts.add(dateSpinnerLayout);
                deleteButtons.add(deleteButton);
                // The delete icon appears only on rows that already hold a date.
                if (dosage.getDosageDate() != null && !dosage.getDosageDate().isEmpty()) {
                    textView.setText(dosage.getDosageDate());
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }

                // Each row's views carry its index, which the click handlers use to look up the
                // previous dose's date and to clear the right row.
                textView.setTag(i);
                dateSpinnerLayout.setTag(i);
                imageView.setTag(i);
                deleteButton.setTag(i);
                imageView.setOnClickListener(v -> onCalendarIconClick(textView, deleteButton, dosage, v));
                textView.setOnClickListener(v -> onDateTextClick(textView, deleteButton, dosage, v));
                deleteButton.setOnClickListener(v -> onDeleteDateClick(deleteButton, dosage, v));
            }
            // Runs once all rows exist, so each row's enabled state can be set from the row before
            // it.
            updateDoseFieldStates();
        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    /**
     * Passes the previous dose's date as the picker's lower bound. For example, tag 2 reads
     * dosages[1]; tag 0 passes null, so the first dose has no lower bound.
     */
    private void onCalendarIconClick(TextView textView, ImageView deleteButton, CovidVaccineInfoManufactureDosage dosage, View v) {
        int tag = Integer.parseInt(textView.getTag().toString());
        String dosageDate = tag != 0 ? dosages.get(tag - 1).getDosageDate() : null;
        showDatePickerFor(textView, deleteButton, dosage, dosageDate);
    }

    /**
     * Does the same as tapping the calendar icon: the previous dose's date bounds the picker, and
     * the first row is unbounded.
     */
    private void onDateTextClick(TextView textView, ImageView deleteButton, CovidVaccineInfoManufactureDosage dosage, View v) {
        int tag = Integer.parseInt(textView.getTag().toString());
        String date = tag != 0 ? dosages.get(tag - 1).getDosageDate() : null;
        showDatePickerFor(textView, deleteButton, dosage, date);
    }

    private void onDeleteDateClick(ImageView deleteButton, CovidVaccineInfoManufactureDosage dosage, View v) {
        int tag = Integer.parseInt(deleteButton.getTag().toString());
        showDeleteDateDialog(tag, dosage, deleteButton);
    }

    /**
     * Shows a non-cancelable date picker preset to the given month, day and year. Selectable dates
     * run from the day after the previous dose (when one is given) up to today. A confirmed choice
     * writes the row text and the dosage model, and then marks the screen dirty.
     */
    private void showDatePicker(String month, String day, String year, final CovidVaccineInfoManufactureDosage dosage, TextView editText, String date, ImageView deleteButton) {
        try {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    try {


                        // The picker reports months from 0, so 1 is added before formatting.
                        monthOfYear = monthOfYear + 1;
                        String monthstr;
                        String daystr;

                        if ((monthOfYear) < 10) {
                            monthstr = "0" + String.valueOf(monthOfYear);
                        } else {
                            monthstr = String.valueOf(monthOfYear);
                        }
                        int iMonth = Integer.parseInt(monthstr);

                        if ((dayOfMonth) < 10) {
                            daystr = "0" + String.valueOf(dayOfMonth);
                        } else {
                            daystr = String.valueOf(dayOfMonth);
                        }

                        if (editText != null) {
                            // Writes the date as zero-padded month-day-year. Month index 2, day 5
                            // and year 2021 give "03-05-2021", the same format that
                            // showDatePickerFor splits and isDateBefore parses.
                            editText.setText(monthstr + "-" + daystr + "-" + year);
                            deleteButton.setVisibility(View.VISIBLE);
                        }
                        // Updating the model is what buildSaveXml and onSaveClick read; the text
                        // view only displays the value.
                        dosage.setDosageDate(editText.getText().toString());
                        enableSaveButton();
                        // Re-evaluates the rows so that the one after a newly filled date becomes
                        // enabled.
                        updateDoseFieldStates();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, Integer.parseInt(year), Integer.parseInt(month) - 1,
                    Integer.parseInt(day));

            // getNextDayMillis moves the bound one day past the previous dose, so "03-15-2021"
            // makes 03-16-2021 the earliest selectable date.
            if (date != null && !date.isEmpty()) {
                datePickerDialog.getDatePicker().setMinDate(getNextDayMillis(date));
            }

            // Future dates cannot be chosen; the upper bound is the current moment.
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.setCancelable(false);
            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before clearing a dose date. Yes goes to removeDosageDate with the row index and
     * dosage; No only closes the dialog.
     */
    private void showDeleteDateDialog(int tag, CovidVaccineInfoManufactureDosage dose, ImageView imgDeleteDate) {
        final Dialog openDialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
        LinearLayout linearLayoutno = (LinearLayout) openDialog.findViewById(R.id.linearLayoutNo);
        LinearLayout linearLayoutyes = (LinearLayout) openDialog.findViewById(R.id.linearLayouYes);
        TextView txtTitle = (TextView) openDialog.findViewById(R.id.textViewTitle);
        TextView txtMessage = (TextView) openDialog.findViewById(R.id.textViewMessage);
        TextView txtYesLabel = (TextView) openDialog.findViewById(R.id.textViewYes);
        TextView txtNoLabel = (TextView) openDialog.findViewById(R.id.textViewNo);

        txtTitle.setText(getString(R.string.alert_title));
        txtMessage.setText("Are you sure want to delete this date?");
        txtYesLabel.setText("Yes");
        txtNoLabel.setText("No");
        linearLayoutyes.setOnClickListener(v -> removeDosageDate(openDialog, imgDeleteDate, tag, dose, v));
        linearLayoutno.setOnClickListener(v -> dismissDeleteDateDialog(openDialog, v));

        openDialog.show();
    }

    /**
     * Closes the dialog and finishes without saving, so the pending edits are discarded.
     */
    private void onExitConfirmed(Dialog openDialog, View v) {
        openDialog.dismiss();
        finish();
    }


    /**
     * Triggers whatever click handler the save button has. The activity is not finished here, so
     * the screen stays open after the user chooses to save.
     */
    private void onSaveConfirmed(Dialog openDialog, View v) {
        openDialog.dismiss();
        saveButton.callOnClick();
    }

    /**
     * Shown from onBackPressed while there are unsaved changes. Yes goes to onSaveConfirmed; No
     * goes to onExitConfirmed.
     */
    private void showSaveChangesDialog() {
        try {
            final Dialog openDialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            LinearLayout linearLayoutno = (LinearLayout) openDialog.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayoutyes = (LinearLayout) openDialog.findViewById(R.id.linearLayouYes);
            TextView txtTitle = (TextView) openDialog.findViewById(R.id.textViewTitle);
            TextView txtMessage = (TextView) openDialog.findViewById(R.id.textViewMessage);
            TextView txtYesLabel = (TextView) openDialog.findViewById(R.id.textViewYes);
            TextView txtNoLabel = (TextView) openDialog.findViewById(R.id.textViewNo);

            txtTitle.setText(getString(R.string.alert_title));
            txtMessage.setText("Would you like to save your changes ?");
            txtYesLabel.setText("Yes");
            txtNoLabel.setText("No");
            linearLayoutyes.setOnClickListener(v -> onSaveConfirmed(openDialog, v));
            linearLayoutno.setOnClickListener(v -> onExitConfirmed(openDialog, v));
            openDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an image full screen. The given bitmap is used when present; otherwise the byte array
     * is decoded. The header shows the screen's current description text, made scrollable, and the
     * back control closes the dialog.
     */
    private void showEnlargedPhoto(byte[] mBitmap, String Description, String headerTitle, Bitmap documentFile) {
        try {

            final Dialog openDialog = AppUtils.createCustomDialog(this, R.layout.enlarge_photo_new);
            openDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            openDialog.setCancelable(true);
            ImageView mEnlargePhotoView;

            if(documentFile!=null) {
                mEnlargePhotoView = (ImageView) openDialog.findViewById(R.id.enlarged_ImageView);
                mEnlargePhotoView.setImageBitmap(documentFile);
                }
            else{
                mEnlargePhotoView = (ImageView) openDialog.findViewById(R.id.enlarged_ImageView);
                byte[] rawData = mBitmap;
                Bitmap bitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
                mEnlargePhotoView.setImageBitmap(bitmap);
            }

            View backImumunizationButton = openDialog.findViewById(R.id.enlarge_backBtn);
            backImumunizationButton.setOnClickListener(v -> closeEnlargedPhoto(openDialog, v));

            TextView headerTextView = (TextView) openDialog.findViewById(R.id.enlargeimageTextView);
            headerTextView.setText(descriptionText.getText().toString());

            headerTextView.setMovementMethod(new ScrollingMovementMethod());

            // The touch listener lets the description scroll inside the dialog when its text is
            // longer than the visible lines.
            headerTextView.setOnTouchListener((v, event) -> onDescriptionTouch(headerTextView, v, event));

            openDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the description editor prefilled with the current text. Input is limited to 500
     * characters and passed through the filter from createTagFilter.
     */
    private void showDescriptionDialog() {
        try {
            final Dialog openDialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_photo_description_new);
            TextView txtTitle = (TextView) openDialog.findViewById(R.id.textViewTitle);
            EditText editTextDescription = (EditText) openDialog.findViewById(R.id.editTextDescription);
            TextView txtYesLabel = (TextView) openDialog.findViewById(R.id.textViewYes);
            TextView txtNoLabel = (TextView) openDialog.findViewById(R.id.textViewNo);

            openDialog.setCancelable(false);

            boolean isTab = getResources().getBoolean(R.bool.isTablet);
            editTextDescription.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500), new AppUtils().createTagFilter()});
            editTextDescription.setHint(isTab ? "File Description" : "Description");
            editTextDescription.setText(descriptionText.getText().toString());
            descriptionText.setEnabled(true);
            txtTitle.setText(isTab ? "File Description" : "Description");
            // When the document is stored on the server, the field is not focusable, so the
            // description cannot be edited, and Yes writes the unchanged text back.
            if (savedInfo != null && savedInfo.getDocumentNoteId() != 0)
                editTextDescription.setFocusable(false);
            txtNoLabel.setOnClickListener(v -> dismissDescriptionDialog(openDialog, v));
            txtYesLabel.setOnClickListener(v -> onDescriptionEdited(openDialog, editTextDescription, v));
            openDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a description of a newly picked or captured document. For an image, it first
     * compresses the source into a copy in the external files directory and keeps the result as
     * documentBitmap. A PDF arrives with a null path and is not compressed.
     */
    private void showDocumentDescriptionDialog(String documentPath, String documentFileExtension) {

        try {
            final Dialog openDialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_photo_description_new);
            TextView txtTitle = (TextView) openDialog.findViewById(R.id.textViewTitle);
            EditText editTextDescription = (EditText) openDialog.findViewById(R.id.editTextDescription);
            TextView txtYesLabel = (TextView) openDialog.findViewById(R.id.textViewYes);
            TextView txtNoLabel = (TextView) openDialog.findViewById(R.id.textViewNo);

            openDialog.setCancelable(false);
            boolean isTab = getResources().getBoolean(R.bool.isTablet);
            editTextDescription.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500),new AppUtils().createTagFilter()});
            editTextDescription.setHint(isTab ? "File Description" : "Description");

            txtTitle.setText(isTab ? "File Description" : "Description");
            // Cleared first so that a PDF does not keep the bitmap of an earlier image.
            documentBitmap = null;
            if (documentPath != null) {
                ImageCompressor compressor = new ImageCompressor(this);
                // The copy keeps the source's file name: a path ending in "/photos/a.jpg" is
                // copied to "a.jpg" in the external files directory.
                String fileName = documentPath.substring(documentPath.lastIndexOf("/") + 1);
                downloadedFile = getDocumentFile(fileName);
                documentBitmap = compressor.compressImage(new File(documentPath), downloadedFile);
            }
            txtNoLabel.setOnClickListener(v -> dismissIfShowing(openDialog, v));
            // Yes goes to onDescriptionSaved, which refuses an empty description. Because the
            // dialog is not cancelable, No is the only other way out.
            txtYesLabel.setOnClickListener(v -> onDescriptionSaved(editTextDescription, openDialog, documentFileExtension, documentPath, v));
            openDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resolves a name inside the app's external files directory, the same directory used for
     * camera output and temporary PDFs.
     */
    private File getDocumentFile(String fileName) {
        File folder = getExternalFilesDir(null);
        return new File(folder.getPath() + "/" + fileName);
    }

    /**
     * Shown only before the first save: it warns that the chosen manufacturer is fixed once saved.
     * Yes sends the save, and No returns to the form.
     */
    private void showManufacturerChangeDialog() {
        try {
            CovidVaccineManufacture manufacture = (CovidVaccineManufacture) manufactureSpinner.getSelectedItem();

            final Dialog openDialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
            LinearLayout linearLayoutno = (LinearLayout) openDialog.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayoutyes = (LinearLayout) openDialog.findViewById(R.id.linearLayouYes);
            TextView txtTitle = (TextView) openDialog.findViewById(R.id.textViewTitle);
            TextView txtMessage = (TextView) openDialog.findViewById(R.id.textViewMessage);
            TextView txtYesLabel = (TextView) openDialog.findViewById(R.id.textViewYes);
            TextView txtNoLabel = (TextView) openDialog.findViewById(R.id.textViewNo);

            txtTitle.setText(getString(R.string.alert_title));
            txtMessage.setText("Manufacturer can't change after save, Are you sure to continue with " + manufacture.getManufacturer() + "?");
            txtYesLabel.setText("Yes");
            txtNoLabel.setText("No");
            linearLayoutyes.setOnClickListener(v -> submitVaccinationData(openDialog, v));
            linearLayoutno.setOnClickListener(v -> dismissDialog(openDialog, v));

            openDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the prompt and sends the full save request built from the current form state.
     */
    private void submitVaccinationData(Dialog openDialog, View v) {
        openDialog.dismiss();
        new SaveVaccinationTask(CovidVaccinInfoActivity.this).execute(buildSaveXml());
    }

    private static void dismissDialog(Dialog openDialog, View v) {
        openDialog.dismiss();
    }

    /**
     * Builds the save request in three parts, always in this order: deletes for cleared doses,
     * saves for every dose with a date, and the pending certificate when there is one. Each part
     * is present even when it is empty. If building the saves or the card throws, the request
     * carries only the delete list.
     */
    private String buildSaveXml() {
        String inputXml = "";
        try {
            String delInputXml = "";
            String mainInputXml = "";
            String SavEMPVaccinationCardList = "";

            if (removedDosages != null && !removedDosages.isEmpty()) {
                for (CovidVaccineInfoManufactureDosage dosage : removedDosages) {
                    // Only doses that already had a server vaccination id produce a delete entry.
                    // A date added and then removed in the same session has id 0 and is skipped.
                    if (dosage.getVaccinationId() != 0) {
                        delInputXml += "<DelEmpVaccineDtails>";
                        delInputXml += "<VaccinationID>" + dosage.getVaccinationId() + "</VaccinationID>";
                        delInputXml += "</DelEmpVaccineDtails>";
                    }
                }
            }
            // The wrapper is written even for an empty list, giving
            // "<DelEmpVaccineDtailsList></DelEmpVaccineDtailsList>".
            delInputXml = "<DelEmpVaccineDtailsList>" + delInputXml + "</DelEmpVaccineDtailsList>";
            // if building the rest fails, only the delete list is sent
            inputXml = delInputXml;

            if (dosages != null && !dosages.isEmpty()) {
                for (CovidVaccineInfoManufactureDosage dosage : dosages) {
                    // Doses with an empty date are not sent, so a cleared row appears only in the
                    // delete list.
                    if (dosage != null && dosage.getDosageDate() != null && !dosage.getDosageDate().isEmpty()) {
                        mainInputXml += "<SavEMPVaccination>";
                        mainInputXml += "<VaccinationID>" + dosage.getVaccinationId() + "</VaccinationID>";
                        // EmployeeID is taken from the billing info's serviceCode and SysUserID
                        // from the session's firstName, the same sources used in the other
                        // requests.
                        mainInputXml += "<EmployeeID>" + globalData.getBillingInfo().serviceCode + "</EmployeeID>";
                        mainInputXml += "<VaccinationDate>" + dosage.getDosageDate() + "</VaccinationDate>";
                        mainInputXml += "<VaccineDosageID>" + dosage.getVaccineDosageId() + "</VaccineDosageID>";
                        mainInputXml += "<SysUserID>" + globalData.getUserSession().firstName + "</SysUserID>";
                        mainInputXml += "</SavEMPVaccination>";
                    }
                }
            }

            // A card section is built only when a new document is pending. The document already on
            // the server is not sent again.
            if (documentUri != null) {
                String document;
                if (documentExtension != null && documentExtension.equalsIgnoreCase("pdf"))
                    document = new AppUtils().encodeUriToBase64(CovidVaccinInfoActivity.this, documentUri);
                else {
                    // The image is sent as the JPEG bytes produced from documentBitmap, encoded as
                    // Base64.
                    byte[] compressedImageBytes = utils.toCompressedJpegBytes(documentBitmap);
                    document = utils.encodeBytesToBase64(compressedImageBytes);
                }
                // The extension becomes both the format and the file name suffix: "pdf" gives
                // ".pdf" and a file name of the current milliseconds followed by ".pdf".
                String type = "." + documentExtension;
                String fileName = System.currentTimeMillis() + type;
                SavEMPVaccinationCardList += "<SavEmpVaccinationCardList>";
                SavEMPVaccinationCardList += "<SavEmpVaccinationCard>";
                SavEMPVaccinationCardList += "<FileName>" + fileName + "</FileName>";
                SavEMPVaccinationCardList += "<ImageFormat>" + type + "</ImageFormat>";
                SavEMPVaccinationCardList += "<VaccineCard>" + document + "</VaccineCard>";
                SavEMPVaccinationCardList += "<DocDesc>" + descriptionText.getText().toString() + "</DocDesc>";
                SavEMPVaccinationCardList += "</SavEmpVaccinationCard>";
                SavEMPVaccinationCardList += "</SavEmpVaccinationCardList>";
            } else {
                // With no pending document, an empty card list is still included, so the request
                // always has all three parts.
                SavEMPVaccinationCardList += "<SavEmpVaccinationCardList>";
                SavEMPVaccinationCardList += "</SavEmpVaccinationCardList>";
            }

            mainInputXml = delInputXml + "<SavEMPVaccinationList>" + mainInputXml + "</SavEMPVaccinationList>";
            mainInputXml += SavEMPVaccinationCardList;
            inputXml = mainInputXml;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The result is always wrapped. With no changes it is the main wrappers around an empty
        // delete list, an empty save list and an empty card list.
        return "<SavEMPVaccinationListMainList><SavEMPVaccinationListMain>" + inputXml
                + "</SavEMPVaccinationListMain></SavEMPVaccinationListMainList>";
    }

    /**
     * Checks isShowing first, so a second tap after the dialog has closed does not dismiss it
     * again.
     */
    private static void dismissIfShowing(Dialog openDialog, View v) {
        if (openDialog.isShowing()) {
            openDialog.dismiss();
        }

    }

    /**
     * Copies the trimmed text to the screen; an empty entry falls back to the field's hint,
     * "Description" or "File Description".
     */
    private void onDescriptionEdited(Dialog openDialog, EditText editTextDescription, View v) {
        if (openDialog.isShowing())
            openDialog.dismiss();
        String description = editTextDescription.getText().toString().trim();
        descriptionText.setText(description.equals("")? editTextDescription.getHint().toString(): description);
        descriptionText.setEnabled(true);
    }

    /**
     * Clears a dose date after confirmation. The row text and the dosage model are emptied, and
     * the dosage is queued in removedDosages for the delete section of the next save. The tag
     * indexes both dateViews and dosages because the rows follow the sorted dosage order.
     */
    private void removeDosageDate(Dialog openDialog, ImageView imgDeleteDate, int tag, CovidVaccineInfoManufactureDosage dose, View v) {
        openDialog.dismiss();

        enableSaveButton();
        imgDeleteDate.setVisibility(View.GONE);
        dateViews.get(tag).setText("");
        removedDosages.add(dose);
        dosages.get(tag).setDosageDate("");

    }

    private static void dismissDeleteDateDialog(Dialog openDialog, View v) {
        openDialog.dismiss();
    }

    /**
     * A document stored on the server is deleted through DeleteVaccineCardTask, and
     * onVaccineCardDeleted then resets the screen. A pending local document is dropped at once:
     * the upload prompt returns, all pending-document fields are cleared, the compressed copy is
     * removed and save is disabled.
     */
    private void onDeleteFileConfirmed(Dialog openDialog, View v) {
        openDialog.dismiss();
        if (savedInfo != null && savedInfo.getDocumentNoteId() != 0) {
            if (savedInfo != null && savedInfo.getDocumentNoteId() != 0) {
                new DeleteVaccineCardTask(this, this).execute(buildDeleteCardXml(savedInfo.getDocumentNoteId()));
            }
        } else {
            uploadTitleLayout.setVisibility(View.VISIBLE);
            uploadLayout.setVisibility(View.GONE);
            documentUploadImage.setVisibility(View.VISIBLE);
            descriptionText.setText("Upload");
            descriptionText.setEnabled(false);
            documentNameText.setText("");
            documentBitmap = null;
            documentPath = null;
            documentUri = null;
            documentExtension = null;
            documentNameText.setEnabled(false);
            if (downloadedFile != null && downloadedFile.exists()) {
                new FileDeleteTask(downloadedFile).execute();
            }
            disableSaveButton();
        }

    }

    private static void dismissDeleteFileDialog(Dialog openDialog, View v) {
        openDialog.dismiss();

    }

    private static void closeEnlargedPhoto(Dialog openDialog, View v) {
        openDialog.dismiss();

    }

    /**
     * Keeps the parent from taking over the gesture while the description text overflows, so it
     * can scroll. For example, a height of 300 minus 20 top and 20 bottom padding at line height
     * 52 fits 5 lines; with 8 lines of text, the parent is told not to intercept. Returning false
     * leaves the normal touch handling in place.
     */
    private static boolean onDescriptionTouch(TextView headerTextView, View v, MotionEvent event) {
        if ((headerTextView.getHeight() - headerTextView.getTotalPaddingTop() - headerTextView.getTotalPaddingBottom()) / headerTextView.getLineHeight() != headerTextView.getLineCount()) {
            headerTextView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    /**
     * Dismisses only when the dialog is still showing.
     */
    private static void dismissDescriptionDialog(Dialog openDialog, View v) {
        if (openDialog.isShowing())
            openDialog.dismiss();
    }

    /**
     * Accepts the description of a new document and shows it on the screen: a PDF icon for PDFs,
     * or the compressed bitmap for images. It then shows the file name and marks the screen dirty.
     * An empty description keeps the dialog open and shows a prompt instead.
     */
    private void onDescriptionSaved(EditText editTextDescription, Dialog openDialog, String documentFileExtension, String documentPath, View v) {

        String description = editTextDescription.getText().toString().trim();

        if (!description.isEmpty()) {
            if (openDialog.isShowing()) {
                openDialog.dismiss();
            }
            uploadTitleLayout.setVisibility(View.VISIBLE);
            uploadLayout.setVisibility(View.VISIBLE);
            documentUploadImage.setVisibility(View.GONE);
            descriptionText.setEnabled(true);
            descriptionText.setText(description.equals("") ? editTextDescription.getHint().toString() : description);
            if (documentFileExtension != null && documentFileExtension.equalsIgnoreCase("pdf")) {
                documentCard.setVisibility(View.GONE);
                documentPdfImage.setVisibility(View.VISIBLE);
                documentPdfImage.setImageDrawable(ContextCompat.getDrawable(CovidVaccinInfoActivity.this, R.drawable.ic_covid_document_pdf));
            } else {
                documentPdfImage.setVisibility(View.GONE);
                documentCard.setVisibility(View.VISIBLE);
                documentImage.setImageBitmap(documentBitmap);
            }
            // A PDF's name is read from its URI because it has no local path; an image's name is
            // the last segment of its path.
            String docName = documentFileExtension != null && documentFileExtension.equalsIgnoreCase("pdf") ? getFileNameFromUri(documentUri) : documentPath.substring(documentPath.lastIndexOf("/") + 1);
            documentNameText.setText(docName);
            documentNameText.setEnabled(true);

            enableSaveButton(); // This is for upload photo logic.
        } else {
            AppUtils utils = new AppUtils();
            utils.showOkDialog(CovidVaccinInfoActivity.this, getString(R.string.alert_title), "Please enter description", "Ok");
        }
    }


    /**
     * Returns the last path segment for file URIs. Other URIs get the display name from a content
     * resolver query, and the result is "" when the query returns no row. The cursor is closed in
     * finally even if reading the column throws.
     */
    private String getFileNameFromUri(Uri uri) {
        String fileName = "";
        if (uri.getScheme().equals("file")) {
            fileName = uri.getLastPathSegment();
        } else {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(uri, new String[] {
                        MediaStore.Images.ImageColumns.DISPLAY_NAME
                }, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return fileName;
    }

    private static void closeImagePicker(Dialog openDialog, View v) {
        openDialog.dismiss();

    }

    /**
     * Request code 1003 is the gallery code. When permissions must first be requested,
     * onRequestPermissionsResult launches the picker once they are granted.
     */
    private void onGalleryOptionClicked(Dialog openDialog, View v) {
        openDialog.dismiss();
        if (checkPermissions(1003)) {
            launchGallery();
        }

    }

    private void onGalleryPermissionClicked(Dialog openDialog, View v) {
        openDialog.dismiss();
        if (checkPermissions(1003)) {
            launchGallery();
        }
    }

    /**
     * Request code 1002 is the camera code. When a request is needed, the camera is launched from
     * onRequestPermissionsResult instead.
     */
    private void onCameraPermissionClicked(Dialog openDialog, View v) {
        openDialog.dismiss();
        if (checkPermissions(1002)) {
            launchCamera();
        }

    }

    private void onTakePhotoClicked(Dialog openDialog, View v) {
        openDialog.dismiss();
        if (checkPermissions(1002)) {
            launchCamera();
        }
    }

    private void onDescriptionClick(View v) {
        showDescriptionDialog();
    }

    /**
     * Resumes the camera or gallery action after a permission prompt. Only the first two results,
     * camera and write storage in the order requested, must be granted; any other outcome shows
     * "Permission denied".
     */
    @Override
    public void onRequestPermissionsResult(int requestcode,
                                           String[] permissions, int[] grantresults) {
        super.onRequestPermissionsResult(requestcode, permissions,
                grantresults);
        try {
            switch (requestcode) {
                case 1002:
                    if (grantresults.length > 0
                            && grantresults[0] == PackageManager.PERMISSION_GRANTED && grantresults[1] == PackageManager.PERMISSION_GRANTED) {
                        launchCamera();
                    } else {
                        Toast.makeText(this, "Permission denied",
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1003:
                    if (grantresults.length > 0
                            && grantresults[0] == PackageManager.PERMISSION_GRANTED && grantresults[1] == PackageManager.PERMISSION_GRANTED) {
                        launchGallery();
                    } else {
                        Toast.makeText(this, "Permission denied",
                                Toast.LENGTH_LONG).show();
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the form before saving. A manufacturer must be chosen, a single dose must have a
     * date, and with several doses the first dose needs a date, filled consecutive dates must be
     * strictly increasing, and an empty date may not come before a filled one. The first save asks
     * to confirm the manufacturer; later saves are sent directly.
     */
    public void onSaveClick(View view) {
        try {
            CovidVaccineManufacture manufacture = (CovidVaccineManufacture) manufactureSpinner.getSelectedItem();
            if (manufacture.getManufacturer().toUpperCase().equals("SELECT")) {
                AppUtils util = new AppUtils();
                util.showOkDialog(CovidVaccinInfoActivity.this, getString(R.string.alert_title), "Please select Manufacturer", "Ok");
            } else {
                if (dosages != null) {
                    if (dosages.size() == 1) {
                        if (dosages.get(0).getDosageDate() == null || dosages.get(0).getDosageDate().isEmpty()) {
                            AppUtils util = new AppUtils();
                            util.showOkDialog(CovidVaccinInfoActivity.this, getString(R.string.alert_title), dosages.get(0).getDescription() + " date should not be empty.", "Ok");
                            return;
                        }
                    } else if (dosages.size() > 1) {
                        // The loop always compares the first pair. With two doses it stops after i
                        // = 0. With three doses i = 0 satisfies 0 + 3 == 3, so the loop goes on to
                        // compare the second pair. With four or more doses it stops after the
                        // first pair.
                        for (int i = 0; i < dosages.size() - 1; i++) {
                            String firstDate = dosages.get(i).getDosageDate();
                            String nextDate = dosages.get(i + 1).getDosageDate();
                            if (dosages.get(0).getDosageDate() == null || dosages.get(0).getDosageDate().isEmpty()) {
                                AppUtils util = new AppUtils();
                                util.showOkDialog(CovidVaccinInfoActivity.this, getString(R.string.alert_title), dosages.get(0).getDescription() + " date should not be empty.", "Ok");
                                return;
                            } else if (firstDate != null && !firstDate.isEmpty() && nextDate != null && !nextDate.isEmpty() && isDateBefore(firstDate, nextDate) == false) {
                                AppUtils util = new AppUtils();
                                util.showOkDialog(CovidVaccinInfoActivity.this, getString(R.string.alert_title), dosages.get(i).getDescription() + " date should be prior to " + dosages.get(i + 1).getDescription() + " date.", "Ok");
                                return;
                            } else if ((firstDate == null || firstDate.isEmpty()) && nextDate != null && !nextDate.isEmpty()) {
                                AppUtils util = new AppUtils();
                                util.showOkDialog(CovidVaccinInfoActivity.this, getString(R.string.alert_title), dosages.get(i).getDescription() + " date should not be empty.", "Ok");
                                return;
                            }

                            // the second pair is only compared when there are exactly three doses
                            if (i + 3 != dosages.size())
                                break;
                        }
                    }


                    if (savedInfo == null)
                        showManufacturerChangeDialog();
                    else
                        new SaveVaccinationTask(CovidVaccinInfoActivity.this).execute(buildSaveXml());

                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the first date is strictly earlier. Equal dates, a later first date,
     * and text that does not parse as month-day-year all give false. For example, "01-10-2021"
     * against "02-01-2021" gives true.
     */
    private Boolean isDateBefore(String dateStr1, String dateStr2) throws ParseException {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
            Date date1 = sdf.parse(dateStr1);
            Date date2 = sdf.parse(dateStr2);
            if (date1.after(date2)) {
                return false;
            } else if (date1.equals(date2)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies saved dates and vaccination ids onto the manufacturer's dosage objects whose dosage
     * id matches a saved dosage. This happens only when the manufacturer is the saved one. The
     * objects are changed in place, so the dates stay on them if the spinner is switched away and
     * back.
     */
    private void mergeSavedDosages(CovidVaccineManufacture manufacture, SavedCovidVaccinInfo savedInfo) {
        try {
            if (manufacture.getManufacturerId() == savedInfo.getManufactureId()) {
                if (savedInfo.getDosageArrayList() != null && !savedInfo.getDosageArrayList().isEmpty()) {
                    for (CovidVaccineInfoManufactureDosage dosage : manufacture.getVaccineInfoManufactureDosageArrayList()) {
                        for (SavedCovidVaccineInfoDosage savedDosage : savedInfo.getDosageArrayList()) {
                            if (dosage.getVaccineDosageId() == savedDosage.getDosageId()) {
                                dosage.setDosageDate(savedDosage.getDate());
                                dosage.setVaccinationId(savedDosage.getVaccinationId());
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the unsaved-changes state: save stops responding and is greyed, and home is enabled
     * again.
     */
    private void disableSaveButton() {
        try {
            saveButton.setClickable(false);
            saveButton.setTextColor(Color.parseColor("#AAA8A8"));
            homeButton.setImageResource(R.drawable.ic_home_new);
            homeButton.setClickable(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Enables row 0 always, and any later row unless both it and the row before it are empty. For
     * example, dates ["01-10-2021", "", ""] leave row 1 enabled and row 2 disabled. With a single
     * row, nothing changes.
     */
    private void updateDoseFieldStates() {
        try {
            if (dateSpinnerLayouts.size() > 1) {
                for (int i = 0; i < dateViews.size(); i++) {
                    if (i != 0) { // Always enable the first field
                        boolean previousIsEmpty = dateViews.get(i - 1).getText().toString().isEmpty();
                        boolean thisIsEmpty = dateViews.get(i).getText().toString().isEmpty();
                        if (previousIsEmpty && thisIsEmpty) {
                            dateViews.get(i).setEnabled(false);
                            dateSpinnerLayouts.get(i).setBackgroundResource(R.drawable.grey_curved_rectangle_disabled);
                        } else {
                            dateViews.get(i).setEnabled(true);
                            dateSpinnerLayouts.get(i).setBackgroundResource(R.drawable.drawable_corner_mileage_white);
                        }
                    } else {
                        dateViews.get(i).setEnabled(true);
                        dateSpinnerLayouts.get(i).setBackgroundResource(R.drawable.drawable_corner_mileage_white);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Marks the form dirty. Save becomes clickable and blue, and the home button is disabled so it
     * cannot leave with pending edits. Repeated calls do nothing once save is clickable.
     */
    private void enableSaveButton() {
        try {
            if (!saveButton.isClickable()) {
                saveButton.setClickable(true);
                saveButton.setTextColor(Color.parseColor("#007AFF"));
                homeButton.setImageResource(R.drawable.ic_home_disabled_new);
                homeButton.setClickable(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the fetch request naming the employee by the billing info's serviceCode. It returns
     * "" if that lookup throws.
     */
    private String buildEmployeeVaccineXml() {
        String xml = "";
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            xml = "<EmpVaccineInputList><EmpVaccineInput><EmployeeID>" + globalData.getBillingInfo().serviceCode + "</EmployeeID></EmpVaccineInput></EmpVaccineInputList>";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return xml;
    }

    /**
     * Builds the card delete request from the document note id and employee code; any exception
     * yields an empty string.
     */
    private String buildDeleteCardXml(int docNoteId) {
        String xml = "";
        try {
            xml += "<DelEMPCovidVaccineCardResltList><DelEMPCovidVaccineCardReslt>";
            xml += "<DocumentNoteID>" + docNoteId + "</DocumentNoteID>";
            xml += "<EmployeeID>" + globalData.getBillingInfo().serviceCode + "</EmployeeID>";
            xml += "</DelEMPCovidVaccineCardReslt></DelEMPCovidVaccineCardResltList>";

        } catch (Exception ex) {
            ex.printStackTrace();
            xml = "";
        }
        return xml;
    }

    /**
     * Parses a month-day-year date and adds one calendar day, so "12-31-2021" gives the start of
     * 01-01-2022 in milliseconds. Text that does not parse yields 0.
     */
    private long getNextDayMillis(String date) {
        long nextDayMillis = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");

        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(date));
            cal.add(Calendar.DAY_OF_MONTH, 1);
            nextDayMillis = cal.getTimeInMillis();  // Millis after one day


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nextDayMillis;
    }

    /**
     * After a successful save, the form is marked clean, an EDIT audit entry is logged when a
     * positive record id comes back, and the pending document is dropped. The returned referential
     * goes to the global data, and the screen is fetched again, which replaces savedInfo and
     * rebuilds the spinner and rows.
     */
    @Override
    public void onVaccinationSaved(CovidVaccineInfoSaveReturn covidVaccineInfoSaveReturn) {
        disableSaveButton();
        if(covidVaccineInfoSaveReturn!=null)
        {
            if(covidVaccineInfoSaveReturn.getRecordID()>0)
                logAuditEvent(covidVaccineInfoSaveReturn.getRecordID(),"EDIT", "Employee Vaccination Save Screen");
        }
        Toast.makeText(this, "Data saved successfully", Toast.LENGTH_SHORT).show();
        documentUri = null;
        documentBitmap = null;
        globalData.setCovid19Referential(covidVaccineInfoSaveReturn.getCovid19Referential());
        new FetchVaccineManufacturerTask(this).execute(buildEmployeeVaccineXml());

    }

    /**
     * After the server deletes the card, four of the shared referential's vaccination flags and
     * messages are updated from the response. The document area is reset to the upload prompt with
     * every pending-document field cleared, and the data is fetched again so savedInfo no longer
     * points at the deleted note.
     */
    @Override
    public void onVaccineCardDeleted(CovidDocumentSaveResponse covidDocumentSaveResponse) {
        Covid19Referential covid19Referential = ((GlobalData)getApplicationContext()).getCovid19Referential();
        covid19Referential.setCovid19VaccineAlertShowFlag(covidDocumentSaveResponse.getCovid19VaccineAlertShowFlag());
        covid19Referential.setCovid19VaccineRequired(covidDocumentSaveResponse.getCovid19VaccineRequired());
        covid19Referential.setCovid19ModuleAlertMessage(covidDocumentSaveResponse.getCovid19ModuleAlertMessage());
        covid19Referential.setEmployeeCovid19Required(covidDocumentSaveResponse.getEmployeeCOVID19Required());
        Toast.makeText(this, "File deleted successfully", Toast.LENGTH_SHORT).show();
        uploadTitleLayout.setVisibility(View.VISIBLE);
        uploadLayout.setVisibility(View.GONE);
        documentUploadImage.setVisibility(View.VISIBLE);
        descriptionText.setText("Upload");
        descriptionText.setEnabled(false);
        documentNameText.setText("");
        documentBitmap = null;
        documentPath = null;
        documentUri = null;
        documentExtension = null;
        documentNameText.setEnabled(false);
        disableSaveButton();
        new FetchVaccineManufacturerTask(this).execute(buildEmployeeVaccineXml());
    }
}
