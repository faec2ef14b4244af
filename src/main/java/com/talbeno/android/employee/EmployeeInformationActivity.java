/*
 * Shows the signed-in employee's own profile screen. onCreate first checks the stored profile and,
 * if the check passes, starts EmployeeInfoLoadTask; its onPostExecute fills the text fields, the
 * photo thumbnail and two lists (programs and sites), and tapping a row opens
 * EmployeeClientListActivity. Three side flows run from here: cropping and uploading a new photo
 * (ImageUploadTask), editing the telephone through OptInPhoneTask, and fetching, drawing and
 * uploading a signature after an AuthDialog confirmation. These flows share the employeeInfo,
 * signatureBase64, hasSignature and imageUploaded fields, which background tasks write and dialogs
 * and click handlers read. The screen is built only when the profile's address field equals
 * today's slash-formatted date; otherwise runUploadTask is called instead.
 */
package com.talbeno.android.employee;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audit.AuditLogTask;
import app.auth.AuthDialog;
import callback.ActivityCallback;
import app.db.AppDatabaseHelper;
import app.db.OfflineSyncStore;
import app.listener.TaskCallback;
import app.model.ServiceResult;
import app.model.SelectOption;
import app.model.ServiceResult;
import app.model.TaskGroup;
import app.model.UserProfile;
import app.model.VisitRecord;
import app.net.ResponseParser;
import app.net.ServiceClient;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.DividerDecoration;
import app.sync.IntervalTimer;
import app.ui2.OptInPhoneTask;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.imagecrop.CropImage;
import com.talbeno.android.imagecrop.CropImageView;
import com.talbeno.android.utils.RoundedImageViewGrayBg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The callbacks further down come from the implemented interfaces: onConfirm, onError and onCancel
 * follow the AuthDialog prompt, onConnectionChanged follows connectivity updates, and
 * onTaskSuccess and onTaskError follow OptInPhoneTask, which receives this activity as its
 * listener.
 */
public class EmployeeInformationActivity extends AutoLogoutActivity implements ActivityCallback, UpdateReceiver.ConnectivityListener, TaskCallback {

    /**
     * The program list gets adapter condition 1 and the site list gets condition 2. Both are
     * filled only in EmployeeInfoLoadTask.onPostExecute.
     */
    private RecyclerView programRecyclerView, siteRecyclerView = null;
    private RoundedImageViewGrayBg userIconView;
    /**
     * These hold the same list objects passed to the adapters, so onProgramRowClick can index them
     * by the position stored in a row's tag.
     */
    private List<SelectOption> therapyList = null, siteList = null;
    /**
     * Set by EmployeeInfoLoadTask on its worker thread. The screen reads status as a base64
     * thumbnail, title as the address, label as the phone, code as the email, count == 1 as the
     * opt-in flag, and items and subItems as the two lists.
     */
    private TaskGroup employeeInfo = null;
    /**
     * Taken from GlobalData in onCreate. Its priority is sent as the user id for the info and
     * signature requests, patientName as the user name and serviceCode as the employee id.
     */
    private VisitRecord currentUser = null;
    private File photoFile = null;
    private GlobalData globalData = null;
    /**
     * Every exit path (the back buttons, home and the system back press) hands this value to
     * setResult.
     */
    private int resultCode = 0;
    /**
     * When true, tapping the photo shows a toast instead of the full-size preview. A successful
     * crop sets it to true, and the info load sets it to false only when a server thumbnail
     * decodes.
     */
    private Boolean imageUploaded = false;
    /**
     * Holds the base64 JPEG of the signature, either fetched by SignatureLoadTask or captured from
     * the pad. A non-empty value lets onSignature_Click skip the fetch.
     */
    private String signatureBase64 = null;
    /**
     * When true, showSignatureDialog opens in read-only mode. It becomes true when a fetched
     * signature is non-empty or when an upload reply says "Success".
     */
    private boolean hasSignature = false;
    private Dialog signatureDialog = null;
    private IntervalTimer intervalTimer = null;
    private Dialog infoDialog = null;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;
    private TextView telephoneTitleText, userTelText;
    private EditText telephoneEdit;
    private CheckBox telephoneCheckBox;
    /**
     * Read from a boolean resource; it only changes the signature dialog title.
     */
    private boolean isTablet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The application object doubles as the session store for the user profile and the
            // current user, which every task here reads.
            globalData = (GlobalData) getApplicationContext();
            new AppUtils().lockPortraitIfNotTablet(this);
            setContentView(R.layout.activity_employeeinfo);
            isTablet = getResources().getBoolean(R.bool.isTablet);
            TextView headTextView = findViewById(R.id.head_TextView);
            headTextView.setText(getString(R.string.employee_information_text));
            // Slides in from the left; each exit path runs the matching right-side pair after
            // finish().
            overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
            UserProfile userProfile = globalData.getUserProfile();
            // Session guard: a profile whose address differs from today's slash-formatted date, or
            // a missing profile, skips building the screen and goes straight to runUploadTask.
            if (userProfile != null && userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                currentUser = globalData.getCurrentUser();
                new AppUtils().bindServiceRecord(
                        this.findViewById(R.id.logout_Date),
                        this.findViewById(R.id.logout_CustomerName),
                        currentUser);
                // Must run before the click listener below and before
                // EmployeeInfoLoadTask.onPostExecute, since both use the views it looks up.
                findViews();
                logAuditEvent(currentUser.serviceCode, "VIEW", "Employee My Info View Screen");
                // Runs asynchronously, so employeeInfo is still null until its onPostExecute has
                // run.
                new EmployeeInfoLoadTask().execute();
                userIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // A full preview needs a non-empty server thumbnail and imageUploaded
                            // false. For example, a freshly cropped upload sets imageUploaded, so
                            // the toast shows instead.
                            if (employeeInfo.status != null && !employeeInfo.status.isEmpty() && !imageUploaded) {
                                showFullImageDialog();
                            } else {
                                Toast.makeText(getApplicationContext(), "No preview available.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an audit record tagged with the "EMPLOYEE_MYINFO" and "EMPLOYEE" labels and the given
     * event text, then stores it through AuditLogTask with a new AppDatabaseHelper. Any failure is
     * only printed.
     */
    private void logAuditEvent(int serviceCode, String eventLabel, String eventDescription) {
        try {
            AuditLogCommonModel model = new AuditLogTask().createAuditModel(currentUser.serviceCode != 0 ? currentUser.serviceCode : 0,
                    0,
                    0,
                    0, serviceCode,
                    currentUser.patientName,
                    eventLabel,
                    "EMPLOYEE_MYINFO",
                    "EMPLOYEE",
                    eventDescription);
            AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
            new AuditLogTask(this, db, model).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the thumbnail returned by a photo upload, held in the result's code field as base64.
     * The default avatar is used when the result is null, the code is empty or the decode gives
     * null.
     */
    private void displayUserIcon(ServiceResult serviceResult) {
        try {
            userIconView = findViewById(R.id.user_icon_imageView);
            if (serviceResult != null && serviceResult.code != null && !serviceResult.code.equalsIgnoreCase("")) {
                Bitmap origBitmap = new AppUtils().decodeBase64Thumbnail(serviceResult.code);
                if (origBitmap != null) {
                    userIconView.setImageBitmap(origBitmap);
                } else {
                    userIconView.setImageResource(R.drawable.defaultuser);
                }
            } else {
                userIconView.setImageResource(R.drawable.defaultuser);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 opens the camera only when the first two results are both granted; any
        // other outcome shows a "Permission denied" toast.
        switch (requestCode) {
            case 1:
                try {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        openCamera();
                    } else {
                        Toast.makeText(EmployeeInformationActivity.this, "Permission denied", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Launches the crop screen with guidelines and a rectangular shape. The requested output size
     * is the legentcolumnWidth dimension run through dpToPx; for example, 100 at density 2.0
     * requests 200×200. The crop result comes back in onActivityResult under request code 203.
     */
    public void onUpdateClientImage_click(View view) {
        try {
            int size = (int) getResources().getDimension(R.dimen.legentcolumnWidth);
            Activity context = this;
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setActivityTitle("Crop")
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setCropMenuCropButtonTitle("Done")
                    .setRequestedSize(dpToPx(size), dpToPx(size))
                    .setCropMenuCropButtonIcon(R.drawable.ic_baseline_crop_24)
                    .start(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Crop result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the crop request code 203 is handled; results for any other code, including 1888
        // from openCamera, fall through untouched.
        switch (requestCode) {
            case 203:
                try {
                    CropImageView.CropResult result = CropImage.getActivityResult(data);
                    // On success the preview is suppressed and the cropped image's URI is
                    // uploaded. Result code 204 resets the avatar and shows the crop error. Any
                    // other result code, such as a cancel, changes nothing.
                    if (resultCode == RESULT_OK) {
                        imageUploaded = true;
                        new ImageUploadTask(result.getUri()).execute();
                    } else if (resultCode == 204) {
                        userIconView.setImageResource(R.drawable.defaultuser);
                        Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Scales by screen density and rounds; for example, 48 at density 2.625 gives 126.0, which
     * rounds to 126.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    public void onLogoutClick(View view) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void findViews() {
        try {
            programRecyclerView = findViewById(R.id.information_program_recyclerview);
            siteRecyclerView = findViewById(R.id.information_site_recyclerview);
            userIconView = findViewById(R.id.user_icon_imageView);
            connectionButton = findViewById(R.id.imageButtonConnection);
            userTelText = findViewById(R.id.user_tel_text);
            telephoneTitleText = findViewById(R.id.textViewEditTelephoneTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the telephone editor prefilled with the number currently shown and the opt-in box from
     * employeeInfo.count. The formatting watcher inserts US-style punctuation as the user types;
     * for example, "(555) 123-4567" is 14 characters, which the length filter still allows.
     */
    public void onEditTelephoneClick(View v) {
        final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_employee_info_telephone_edit);
        TextView yes = dialog.findViewById(R.id.textViewYes),
                no = dialog.findViewById(R.id.textViewNo),
                title = dialog.findViewById(R.id.textViewTitle);
        telephoneEdit = dialog.findViewById(R.id.editTextTelephone);
        telephoneCheckBox = dialog.findViewById(R.id.checkBoxTelephone);
        telephoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
        telephoneEdit.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US")); // Inline phone formatting
        telephoneEdit.setText(userTelText.getText().toString());
        telephoneCheckBox.setChecked(employeeInfo.count == 1);
        title.setText("Edit Telephone");
        yes.setText("Save");
        no.setOnClickListener(view -> dismissDialog(dialog, view));
        yes.setOnClickListener(view -> saveTelephone(dialog, view));
        dialog.show();
    }

    /**
     * Dismiss telephone popup.
     *
     * @param dialog The dialog.
     * @param v      The view.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Save telephone task.
     *
     * @param dialog The dialog.
     * @param v      The view.
     */
    private void saveTelephone(Dialog dialog, View v) {
        // Strips everything but digits before checking the length. For example, "(555) 123-4567"
        // becomes "5551234567" and is accepted, while "+1 555 123 4567" keeps 11 digits and is
        // rejected with an alert.
        String telephone = telephoneEdit.getText().toString().replaceAll("[^0-9]", "");
        if (telephone.length() == 10) {
            dialog.dismiss();
            // The dialog closes before the request starts. The checkbox becomes OptIn 1 or 0, and
            // the reply arrives in onTaskSuccess or onTaskError.
            new OptInPhoneTask(this, this).execute(buildPhoneXml(telephoneCheckBox.isChecked() ? 1 : 0, telephone));
        } else {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), "Please enter a valid mobile number", "Ok");
        }
    }

    /**
     * Wraps the current user's patientName, the digits-only phone and the opt-in flag in the
     * request XML. If building it throws, an empty string is returned and still sent.
     */
    private String buildPhoneXml(int optIn, String telephone) {
        String xml;
        try {
            xml = "<SavEMPPhoneNumberList><SavEMPPhoneNumber><UserName>" + ((GlobalData) getApplicationContext()).getCurrentUser().patientName
                    + "</UserName><PhoneNumber>" + telephone + "</PhoneNumber><OptIn>" + optIn
                    + "</OptIn></SavEMPPhoneNumber></SavEMPPhoneNumberList>";
        } catch (Exception ex) {
            ex.printStackTrace();
            xml = "";
        }
        return xml;
    }

    /**
     * On success, reload data; otherwise show the error.
     *
     * @param serviceResult The service result.
     */
    @Override
    public void onTaskSuccess(ServiceResult serviceResult) {
        // The name is compared ignoring case. On success, durationHours is set to 1 on currentUser
        // and the whole info load reruns, so the saved phone replaces the old one on screen. Any
        // other reply shows its category text.
        if (serviceResult.name.equalsIgnoreCase("Success")) {
            currentUser.durationHours = 1;
            new EmployeeInfoLoadTask().execute();
        } else
            new AppUtils().showThemedAlert(this, serviceResult.getCategory());
    }

    /**
     * On failure, show alert.
     *
     * @param errorMessage The error message.
     */
    @Override
    public void onTaskError(String errorMessage) {
        try {
            // A null or empty message shows nothing.
            if (errorMessage != null && !errorMessage.isEmpty())
                new AppUtils().showThemedAlert(this, errorMessage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns resultCode with an empty intent and slides out to the right, the same steps as
     * onBackClick, onHomeClick and onBackPressed.
     */
    public void onEmpolyeeInfoBack_Click(View view) {
        Intent intent = new Intent();
        setResult(resultCode, intent);
        finish();
        overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
    }

    public void onSignature_Click(View view) {
        // A signature already held in memory opens the dialog at once. Otherwise SignatureLoadTask
        // fetches it first and opens the dialog whether or not one was found.
        if (signatureBase64 != null && !signatureBase64.isEmpty()) {
            showSignatureDialog();
        } else {
            new SignatureLoadTask().execute();
        }
    }

    /**
     * The constructor reads the cropped URI into base64 and decodes it to a bitmap on the calling
     * thread. doInBackground then sends both the full image and a 75×75 thumbnail in one XML
     * request. A null return means success; any other return is the message shown in an alert.
     */
    private class ImageUploadTask extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog = null;
        /**
         * Shadows the activity's field of the same name; it is filled from GlobalData in
         * onPreExecute and written back there after a successful save.
         */
        private VisitRecord currentUser = null;
        Bitmap bitmap = null;
        private Uri url;
        String encodedImage;
        private byte[] thumbnailBytes;
        private ServiceResult serviceResult;
        GlobalData globalData;

        ImageUploadTask(Uri uri) {
            this.url = uri;
            encodedImage = new AppUtils().encodeUriToBase64(EmployeeInformationActivity.this, this.url);
            bitmap = new AppUtils().decodeBase64Image(encodedImage);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EmployeeInformationActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            globalData = (GlobalData) getApplicationContext();
            currentUser = globalData.getCurrentUser();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                ResponseParser dataWcfService = new ResponseParser(getApplicationContext());
                LinkedHashMap<String, String> inputParameters = new LinkedHashMap<String, String>();
                thumbnailBytes = compressThumbnail(bitmap);
                String encodedImage2 = Base64.encodeToString(thumbnailBytes, Base64.DEFAULT);
                // The request is sent only when the full image encoded. Otherwise serviceResult
                // stays null, and the branch below returns the generic error text.
                if (encodedImage != null) {
                    String xml2 = "<SavEmployeeImageList><SavEmployeeImage><EmployeeImageSavList>";
                    xml2 += "<pEmployeeID>" + currentUser.serviceCode + "</pEmployeeID>";
                    xml2 += "<pEmployeeName>" + currentUser.patientId.toUpperCase(Locale.US) + "</pEmployeeName>";
                    xml2 += "<pEmployeeImage>" + encodedImage + "</pEmployeeImage>";
                    xml2 += "<pEmployeeImageThumbnail>" + encodedImage2 + "</pEmployeeImageThumbnail>";
                    xml2 += "<pImageType>.JPEG</pImageType>";
                    xml2 += "<pSysUserID>" + globalData.getUserProfile().firstName + "</pSysUserID>";
                    xml2 += "</EmployeeImageSavList></SavEmployeeImage></SavEmployeeImageList>";

                    inputParameters.put("pXML", xml2);
                    serviceResult = dataWcfService.parseImageSaveResponse("sav_EMP_EmployeeImage_Mobile", inputParameters);
                }
                // Any reply whose name is present and not "Fail" counts as saved. Its phone field
                // becomes the user's status and its code becomes the category, and the shared
                // current user is replaced with this copy.
                if (serviceResult != null && serviceResult.name != null && !serviceResult.name.equals("Fail")) {
                    currentUser.status = serviceResult.phone;
                    currentUser.category = serviceResult.getCode();
                    globalData.currentUser = currentUser;

                    result = null;
                    return result;
                } else if (serviceResult == null || serviceResult.name.equals(""))
                    result = getString(R.string.unexpectederror);
                else
                    result = serviceResult.category;
            } catch (Exception e) {
                // An exception with a null message falls back to the generic error text.
                result = e.getMessage() != null ? e.getMessage() : getString(R.string.unexpectederror);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is closed before either the success toast or the alert is shown.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // On success, the icon is redrawn from the reply's code field, and the reply's phone
            // field is stored as the offline thumbnail link for this employee's serviceCode.
            if (result == null) {
                displayUserIcon(serviceResult);
                Toast.makeText(getApplicationContext(), "Profile picture updated !", Toast.LENGTH_SHORT).show();
                OfflineSyncStore store = new OfflineSyncStore(getApplicationContext());
                store.updateThumbnailLink(serviceResult.phone, currentUser.serviceCode);
            } else
                new AppUtils().showTitledAlert(EmployeeInformationActivity.this, getString(R.string.alert_title), result);
        }
    }

    /**
     * Sends currentUser.priority as pUserID to get_EMP_Information_Mobile and stores the reply in
     * employeeInfo. A thrown exception's message becomes the result, and a null result means
     * onPostExecute should fill the screen.
     */
    public class EmployeeInfoLoadTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EmployeeInformationActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Integer... params) {
            ServiceClient webServiceClient = new ServiceClient(getApplicationContext());
            LinkedHashMap<String, String> inputParameters = new LinkedHashMap<String, String>();
            try {
                String xml = "<EmpInformationList><EmpInformationDetail><pUserID>" + currentUser.priority + "</pUserID></EmpInformationDetail></EmpInformationList>";

                inputParameters.put("pXML", xml);
                // This is written on the worker thread; onPostExecute only reads it after
                // doInBackground has returned.
                employeeInfo = webServiceClient.getEmployeeInformation("get_EMP_Information_Mobile", inputParameters);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // A request exception shows an alert with its message; a call that returns without a
            // result (employeeInfo null) shows the generic error instead.
            if (result != null)
                new AppUtils().showAlertWithAction(EmployeeInformationActivity.this, getString(R.string.alert_title), result, "Ok");
            else {

                try {
                    if (employeeInfo != null) {
                        // The id, name and designation come from the shared current user
                        // (serviceCode, patientId, caseNumber). The address, phone and email come
                        // from the reply.
                        VisitRecord currentUser1 = globalData.getCurrentUser();
                        findViewById(R.id.outerlayout).setVisibility(View.VISIBLE);
                        TextView userId = (TextView) findViewById(R.id.user_id_text);
                        userId.setText(String.valueOf(currentUser1.serviceCode));

                        TextView userName = (TextView) findViewById(R.id.user_name_text);
                        userName.setText(currentUser1.patientId);

                        TextView userDesignation = (TextView) findViewById(R.id.user_designation_text);
                        userDesignation.setText(currentUser1.caseNumber);

                        TextView userAddress = (TextView) findViewById(R.id.user_address_text);
                        userAddress.setText(employeeInfo.title);

                        userTelText.setText(employeeInfo.label);

                        TextView userEmail = (TextView) findViewById(R.id.user_email_text);
                        userEmail.setText(employeeInfo.code);
                        // imageUploaded becomes false only when the server thumbnail decodes,
                        // which is the one case where tapping the photo opens the preview.
                        if (employeeInfo.status != null) {
                            Bitmap origBitmap = new AppUtils().decodeBase64Thumbnail(employeeInfo.status);

                            if (origBitmap != null) {
                                userIconView.setImageBitmap(origBitmap);
                                imageUploaded = false;
                            } else {
                                userIconView.setImageResource(R.drawable.defaultuser);
                                imageUploaded = true;
                            }
                        } else {
                            userIconView.setImageResource(R.drawable.defaultuser);
                            imageUploaded = true;
                        }
                        therapyList = employeeInfo.items;
                        siteList = employeeInfo.subItems;

                        // Each list either shows its RecyclerView, with adapter condition 1 for
                        // programs or 2 for sites, or shows its own no-data layout when it is null
                        // or empty.
                        if (therapyList != null && therapyList.size() > 0) {
                            programRecyclerView.setVisibility(View.VISIBLE);
                            findViewById(R.id.layoutNoData).setVisibility(View.GONE);

                            SiteProgramAdapter adapter = new SiteProgramAdapter(therapyList, 1);

                            LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
                            programRecyclerView.setLayoutManager(llm);
                            DividerDecoration divider = new DividerDecoration(
                                    ContextCompat.getDrawable(EmployeeInformationActivity.this, R.drawable.drawable_line_divider_recycler_view));
                            programRecyclerView.addItemDecoration(divider);
                            programRecyclerView.setAdapter(adapter);
                        } else {
                            programRecyclerView.setVisibility(View.GONE);
                            findViewById(R.id.layoutNoData).setVisibility(View.VISIBLE);
                        }
                        if (siteList != null && siteList.size() > 0) {
                            siteRecyclerView.setVisibility(View.VISIBLE);
                            findViewById(R.id.layoutNoSiteData).setVisibility(View.GONE);

                            SiteProgramAdapter adapter = new SiteProgramAdapter(siteList, 2);
                            DividerDecoration divider = new DividerDecoration(
                                    ContextCompat.getDrawable(EmployeeInformationActivity.this, R.drawable.drawable_line_divider_recycler_view));
                            siteRecyclerView.addItemDecoration(divider);
                            LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
                            siteRecyclerView.setLayoutManager(llm);
                            siteRecyclerView.setAdapter(adapter);
                        } else {
                            siteRecyclerView.setVisibility(View.GONE);
                            findViewById(R.id.layoutNoSiteData).setVisibility(View.VISIBLE);
                        }
                    } else
                        new AppUtils().showAlertWithAction(EmployeeInformationActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");

                    // Repeats the dismissal already done above; the isShowing check makes the
                    // second call harmless.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Fetches the user's signature by patientName into signatureBase64. onPostExecute opens the
     * signature dialog in both outcomes, but sets hasSignature only for a non-empty value, so an
     * empty reply leads to the drawing pad.
     */
    public class SignatureLoadTask extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EmployeeInformationActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Void... params) {
            ServiceClient webServiceClient = new ServiceClient(getApplicationContext());
            LinkedHashMap<String, String> inputParameters = new LinkedHashMap<String, String>();
            try {
                String xml = "<Signatureparameterlist><Signatureparameter><pUserName>" + currentUser.patientName + "</pUserName></Signatureparameter></Signatureparameterlist>";

                inputParameters.put("pXML", xml);
                signatureBase64 = webServiceClient.getSignatureImage("get_UserSig_Mobile", inputParameters);

            } catch (Exception e) {
                return e.getMessage();

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (result != null) {
                new AppUtils().showSafeAlert(EmployeeInformationActivity.this, getString(R.string.alert_title), result);
            } else {
                if (signatureBase64 != null && !signatureBase64.isEmpty()) {
                    hasSignature = true;
                    showSignatureDialog();
                } else {
                    showSignatureDialog();
                }
            }
        }
    }

    /**
     * Shows each option's label in upper case, using Locale.US. Each row keeps its position and
     * the list's condition in tags, which onProgramRowClick reads back to pick the list and the
     * item.
     */
    public class SiteProgramAdapter extends RecyclerView.Adapter<SiteProgramAdapter.ItemViewHolder> {
        private List<SelectOption> items;
        private LayoutInflater inflater = null;
        private int condition;

        SiteProgramAdapter(List<SelectOption> list, int condition) {
            this.condition = condition;
            this.items = list;
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int index) {
            // The position itself serves as the item id.
            return index;
        }

        @Override
        public void onBindViewHolder(SiteProgramAdapter.ItemViewHolder holder, int position) {
            try {
                if (items != null && items.size() > 0)
                    holder.textView.setText(items.get(position).label.toUpperCase(Locale.US));

                // Both tags are boxed Integers; onProgramRowClick casts them straight back to int.
                holder.rowView.setTag(position);
                holder.rowView.setTag(R.string.employee_tagcondition, condition);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public SiteProgramAdapter.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View holderView = inflater.inflate(R.layout.employee_information_listitem, viewGroup, false);
            return new SiteProgramAdapter.ItemViewHolder(holderView);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            View rowView;

            ItemViewHolder(View itemView) {
                super(itemView);
                try {
                    textView = itemView.findViewById(R.id.information_text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rowView = itemView;
            }
        }
    }

    /**
     * Reads back the tags set in onBindViewHolder. For example, tapping the third site row gives
     * position 2 and condition 2, so siteList.get(2) is sent as "SiteDetails" with Condition 2;
     * condition 1 sends a therapyList item as "TherapyDetails". SelectOption must be Serializable
     * or Parcelable for putExtra to accept it.
     */
    public void onProgramRowClick(View v) {
        try {
            int idx = (int) v.getTag();
            int condition = (int) v.getTag(R.string.employee_tagcondition);
            if (condition == 1)
                startActivity(new Intent(getApplicationContext(), EmployeeClientListActivity.class).
                        putExtra("TherapyDetails", therapyList.get(idx)).putExtra("Condition", 1));
            else
                startActivity(new Intent(getApplicationContext(), EmployeeClientListActivity.class).
                        putExtra("SiteDetails", siteList.get(idx)).putExtra("Condition", 2));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the signature image with currentUser.priority as UserID, the text before the first
     * space of the current timestamp as EnrollmentDate, and the profile's firstName as SysUserID,
     * to sav_EMP_UserSig_Mobile.
     */
    private class SignatureUploadTask extends AsyncTask<Integer, Void, String> {
        /**
         * Holds the service reply, which is separate from the String that onPostExecute receives;
         * that method uses this.result for the reply.
         */
        private ServiceResult result;
        private ProgressDialog progressDialog = null;
        private String base64;

        SignatureUploadTask(String base64) {
            this.base64 = base64;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EmployeeInformationActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Integer... params) {
            ServiceClient webServiceClient = new ServiceClient(getApplicationContext());
            LinkedHashMap<String, String> inputParameters = new LinkedHashMap<String, String>();
            try {
                String xml;
                xml = "<SavSignatureImageList><SavSignatureImage><SignatureimageSave><UserID>" + currentUser.priority + "</UserID><SigImage>"
                        + base64 + "</SigImage><EnrollmentDate>" + (new AppUtils().getNowTimestampIso().split(" ")[0]) + "</EnrollmentDate><SysUserID>" + ((GlobalData) getApplicationContext()).getUserProfile().firstName
                        + "</SysUserID></SignatureimageSave></SavSignatureImage></SavSignatureImageList>";
                inputParameters.put("pXML", xml);
                result = webServiceClient.getReturnMessage("sav_EMP_UserSig_Mobile", inputParameters);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // Clearing base64 affects only this task's copy. The activity's signatureBase64
                // keeps the drawn image, so the next onSignature_Click reopens the dialog without
                // fetching again.
                if (result != null) {
                    base64 = null;
                    new AppUtils().showSafeAlert(EmployeeInformationActivity.this, getString(R.string.alert_title), result);
                } else {
                    // This check is case-sensitive, unlike the one in onTaskSuccess. Success sets
                    // hasSignature, so the next dialog opens read-only.
                    if (this.result.name.equals("Success")) {
                        Toast.makeText(EmployeeInformationActivity.this, "Signature saved successfully", Toast.LENGTH_LONG).show();
                        hasSignature = true;
                    } else {
                        base64 = null;
                        new AppUtils().showTitledAlert(EmployeeInformationActivity.this, getString(R.string.alert_title), this.result.category);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens in one of two modes chosen by hasSignature: read-only, showing the decoded signature
     * with Save and Clear hidden, or the drawing pad with Save and Clear that start disabled until
     * touched.
     */
    private void showSignatureDialog() {
        final Dialog dialog = AppUtils.createCustomDialog(this, R.layout.employee_signaturedialog_new);
        TextView yes = dialog.findViewById(R.id.textViewYes),
                title = dialog.findViewById(R.id.textViewTitle);
        final GestureOverlayView signaturePad = dialog.findViewById(R.id.signaturePad);
        final ImageView signatureView = dialog.findViewById(R.id.signatureViewPad);
        final Button clearButton = dialog.findViewById(R.id.clear_signbutton);
        // The read-only branch below overwrites this title with employee_signature on every
        // device.
        if (isTablet)
            title.setText(getString(R.string.employee_sign_head));
        else
            title.setText(getString(R.string.employee_signature));
        try {

            if (hasSignature) {
                title.setText(getString(R.string.employee_signature));
                signaturePad.setVisibility(View.GONE);
                signatureView.setVisibility(View.VISIBLE);
                yes.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);

            } else {
                yes.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.VISIBLE);
                signaturePad.setVisibility(View.VISIBLE);
                signatureView.setVisibility(View.GONE);
            }

            if (hasSignature) {
                try {
                    if (signatureBase64 != null && !signatureBase64.isEmpty()) {
                        signatureView.setImageBitmap(decodeBase64Bitmap(signatureBase64));
                    }
                    yes.setTextColor(Color.parseColor("#C0C0C0"));
                    yes.setEnabled(false);
                    yes.setClickable(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {

                // Any touch on the pad enables and recolors Save and Clear.
                signaturePad.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        yes.setEnabled(true);
                        clearButton.setEnabled(true);
                        clearButton.setClickable(true);
                        yes.setClickable(true);
                        clearButton.setBackgroundColor(Color.parseColor("#CCD1D1"));
                        yes.setTextColor(Color.parseColor("#007AFF"));
                        return true;
                    }

                });
            }
            dialog.findViewById(R.id.textViewNo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Wipes the gesture and returns both buttons to their disabled gray state until the
            // next touch.
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signaturePad.cancelClearAnimation();
                    signaturePad.clear(true);
                    yes.setTextColor(Color.WHITE);
                    signaturePad.setVisibility(View.VISIBLE);
                    signatureView.setVisibility(View.GONE);
                    clearButton.setClickable(false);
                    clearButton.setEnabled(false);
                    yes.setClickable(false);
                    yes.setEnabled(false);
                    clearButton.setBackgroundColor(Color.parseColor("#E5E5E5"));
                    yes.setTextColor(Color.parseColor("#AAA8A8"));
                }
            });
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        // When something was drawn, the pad's drawing cache is captured and encoded into
        // signatureBase64. If nothing was drawn but an earlier value is still held, that earlier
        // value goes on to authentication and upload. Only when both are empty is the user asked
        // to sign.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (signaturePad.getGesture() != null && signaturePad.getGesture().getLength() > 0) {
                        signaturePad.setDrawingCacheEnabled(true);
                        Bitmap bm = Bitmap.createBitmap(signaturePad.getDrawingCache());
                        signatureBase64 = encodeBase64Bitmap(bm);
                    }
                    if (signatureBase64 == null || signatureBase64.isEmpty()) {
                        new AppUtils().showSafeAlert(EmployeeInformationActivity.this, getString(R.string.alert_title), "Please enter signature");
                        return;
                    }
                    dialog.dismiss();
                    // The employee confirms with her password, PIN or fingerprint; onConfirm uploads.
                    new AuthDialog(EmployeeInformationActivity.this, EmployeeInformationActivity.this, 0).showAuthDialog();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Uploads whatever signatureBase64 holds at confirmation time; errorType is not used.
     */
    @Override
    public void onConfirm(final int errorType) {
        new SignatureUploadTask(signatureBase64).execute();
    }

    @Override
    public void onError(String error) {
        new AppUtils().showThemedAlert(EmployeeInformationActivity.this, error);
    }

    @Override
    public void onCancel() {
    }

    public void onBackClick(View view) {
        try {
            Intent intent = new Intent();
            setResult(resultCode, intent);
            finish();
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Walks the camera ids with the legacy Camera API and stops at the first front-facing one. Any
     * exception is reported as no front camera.
     */
    Boolean hasFrontCamera() {
        try {
            Camera.CameraInfo cameraInfo;
            int cameraCount = Camera.getNumberOfCameras(), i = 0;
            boolean front = false;
            while (i < cameraCount) {
                cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {
                    front = true;
                    break;
                }
                i++;
            }
            return front;
        } catch (Exception ex) {
            return false;
        }
    }

    private void openCamera() {
        try {

            File imagespath = getExternalFilesDir(null);
            imagespath.mkdir();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (hasFrontCamera()) {
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            }
            Uri photoURI = null;
            photoFile = new File(imagespath.toString() + "/image");

            // For Android 7.0 and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // On Lower versions
                photoURI = Uri.fromFile(photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            }
            startActivityForResult(intent, 1888);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error loading camera", Toast.LENGTH_SHORT).show();
        }
    }


    public void onHomeClick(View view) {
        try {
            Intent intent = new Intent();
            setResult(resultCode, intent);
            finish();
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(resultCode, intent);
        finish();
        overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
    }

    /**
     * If the base64 fails to decode, the array stays empty and BitmapFactory returns null instead
     * of a bitmap.
     */
    public static Bitmap decodeBase64Bitmap(String input) {
        byte[] decodedByte = new byte[0];
        try {
            decodedByte = Base64.decode(input, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return BitmapFactory
                .decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Encodes as JPEG at quality 100; Base64.DEFAULT inserts line breaks into the output. Any
     * failure returns null.
     */
    private String encodeBase64Bitmap(Bitmap bitmap) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            return Base64.encodeToString(byteArray, Base64.DEFAULT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * ThumbnailUtils scales and center-crops to 75×75 before JPEG encoding; any failure returns
     * null.
     */
    private byte[] compressThumbnail(Bitmap bitmap) {
        byte[] resultBytes = null;
        try {
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 75, 75);
            ByteArrayOutputStream objBytArrayOS = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, objBytArrayOS);
            resultBytes = objBytArrayOS.toByteArray();
        } catch (Exception e) {
        }
        return resultBytes;
    }

    /**
     * Decodes the same server thumbnail string used for the avatar into a larger dialog. If it
     * does not decode, the layout's own image stays in place.
     */
    void showFullImageDialog() {
        try {
            Dialog dialog1 = new Dialog(EmployeeInformationActivity.this);
            dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setCancelable(true);
            dialog1.setContentView(R.layout.employee_image_fullview_dailog);
            if (employeeInfo.status != null) {
                Bitmap origBitmap = new AppUtils().decodeBase64Thumbnail(employeeInfo.status);
                if (origBitmap != null) {
                    final ImageView imageView = (ImageView) dialog1.findViewById(R.id.user_imageView);
                    imageView.setImageBitmap(origBitmap);
                }
            }
            dialog1.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is created on every start, and the icon reflects the network state at
            // that moment before any change events arrive.
            updateReceiver = new UpdateReceiver();
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Detaching the listener keeps connectivity callbacks from reaching the paused screen.
            if (updateReceiver != null)
                updateReceiver.setListener(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // Repeats the onCreate session check when the user returns, so a profile that no
            // longer matches today's date triggers runUploadTask.
            UserProfile userProfile = globalData.getUserProfile();
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean connectionStatus) {
        // connectionButton is assigned only by findViews, which onCreate skips when the session
        // check fails, hence the null check. The passed status is ignored and the network is
        // queried again.
        if (connectionButton != null)
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
    }
}
