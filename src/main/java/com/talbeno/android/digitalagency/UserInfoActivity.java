/*
 * Shows the profile of one user, chosen by the UserID intent extra, after loading it from a SOAP
 * service. onCreate first checks that the session's stored date matches today; if not, it starts
 * the upload task and stops setting up. When the date matches, it binds the header, finds the
 * views and starts UserInfoLoadTask, whose onPostExecute fills the text fields, phone line and
 * picture from userInfo. Tapping the picture opens a full-size dialog when image data exists, and
 * onStart and onConnectionChanged keep the connection icon in step with network availability.
 */
package com.talbeno.android.digitalagency;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.model.UserDetail;
import app.model.UserSession;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.RoundedImageViewGrayBg;

import java.util.LinkedHashMap;

public class UserInfoActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {

    /**
     * Written by UserInfoLoadTask in the background and read on the UI thread by its onPostExecute
     * and by the picture handlers. It stays null until a load succeeds.
     */
    public UserDetail userInfo = null;
    private TextView headTextView, userNameView,designationView = null;
    private RoundedImageViewGrayBg userIconView;
    /**
     * Read from the intent in onCreate and sent as pUserID in the request; it is 0 when the extra
     * is missing.
     */
    private int userId = 0;
    private ConstraintLayout headerLayout = null;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;

    private void initViews() {
        try {
            connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
            headerLayout = (ConstraintLayout) findViewById(R.id.header_linearlayout);
            userNameView = (TextView) findViewById(R.id.user_name);
            designationView = (TextView) findViewById(R.id.user_designation_text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only non-empty imageData opens the dialog; null or empty data shows a short toast instead.
     */
    private void onUserIconClick(View view) {
        try {
            String base64 = userInfo.imageData;
            if (base64 != null && !base64.isEmpty()) {
                showFullImage();
            } else {
                Toast.makeText(getApplicationContext(), "No image available.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * The dialog is shown even when the image cannot be decoded: decoding errors are caught
     * inside, and a null bitmap leaves the image view unchanged.
     */
    void showFullImage() {
        try {

            Dialog dialog = AppUtils.createCustomDialog(this, R.layout.employee_profile_img_fullview_dailog);
            // The animation style is set on the window's attributes before show, so the dialog
            // opens with it.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;


            try {
                if (userInfo.imageData != null) {
                    AppUtils appUtils = new AppUtils();
                    Bitmap bitmap = appUtils.decodeBase64Thumbnail(userInfo.imageData);
                    if (bitmap != null)
                        ((ImageView) dialog.findViewById(R.id.user_imageView)).setImageBitmap(bitmap);
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils appUtils=new AppUtils();
            appUtils.lockPortraitIfNotTablet(this);

            setContentView(R.layout.user_info_layout);
            final GlobalData app = (GlobalData) getApplicationContext();

            userIconView = findViewById(R.id.user_icon_imageView);

            headTextView = findViewById(R.id.head_TextView);
            headTextView.setText(getString(R.string.individual_info));

            try {
                UserSession userSession = app.getUserSession();
                AppUtils appUtils1 = new AppUtils();
                String todayDate = appUtils1.getTodaySlashDate();
                if (userSession != null) {
                    // The session's address field holds the date that is compared with today's
                    // slash-formatted date. When they differ, or when there is no session, the
                    // upload task runs and onCreate returns before the views, the load task and
                    // the click listener are set up.
                    if (!userSession.address.equals(todayDate)) {
                        appUtils1.runUploadTask(this);
                        return;
                    }
                } else {
                    appUtils1.runUploadTask(this);
                    return;
                }
            } catch (Exception e) {
                // If this check throws, setup carries on as if the date had matched.
                e.printStackTrace();
            }


            // Fills the logout date and customer name views from the billing info.
            new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), app.getBillingInfo());
            userId = getIntent().getIntExtra("UserID", 0);
            // initViews must run before the task starts, so that onPostExecute finds headerLayout,
            // userNameView and designationView already set.
            initViews();

            new UserInfoLoadTask().execute();
            // The picture click listener is attached only on the path that started the load task.
            userIconView.setOnClickListener(v -> onUserIconClick(v));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void onHomeClick(View view) {
        try {
            // CLEAR_TOP returns to an existing home screen in the task and clears the activities
            // above it, instead of stacking a new one.
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View view) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (updateReceiver != null) {
                // Detaching the listener on pause stops connectivity callbacks from reaching the
                // paused screen; onStart attaches a new receiver.
                updateReceiver.setListener(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onRestart() {
        // Repeats the date check from onCreate but does not return, so the screen stays as it is
        // whether or not the upload task starts.
        super.onRestart();
        try {
            GlobalData app = (GlobalData) getApplicationContext();
            UserSession userSession = app.getUserSession();
            AppUtils appUtils = new AppUtils();
            String todayDate = appUtils.getTodaySlashDate();
            if (userSession != null) {
                if (!userSession.address.equals(todayDate)) {
                    appUtils.runUploadTask(this);
                }
            } else {
                appUtils.runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            // connectionButton is set by initViews. When onCreate returned early it is null, and
            // the resulting exception here is printed.
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConnectionChanged(final Boolean isConnected) {
        // The icon reflects a fresh availability check, not the isConnected argument.
        if (connectionButton != null) {
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ?
                    R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * Runs on a background thread and writes the outer userInfo. onPreExecute shows a progress
     * dialog that cannot be cancelled, and onPostExecute dismisses it before handling the result.
     */
    public class UserInfoLoadTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;

        @Override
        protected String doInBackground(Integer... integers) {
            ResponseParser responseParser = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            try {
                String pXml = "<UserInfoParameterList><UserInfoparameter><pUserID>" + userId + "</pUserID></UserInfoparameter></UserInfoParameterList>";
                map.put("pXML", pXml);
                userInfo = responseParser.parseUserInfo("get_MSG_UserInfo_Mobile", map);
            } catch (Exception ex) {
                // A null exception message falls back to the exception's toString, so every
                // failure yields a non-null error and onPostExecute shows the finish alert.
                return ex.getMessage() != null ? ex.getMessage() : ex.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // showFinishAlert is used both for load errors and for a null result.
            if (errorMessage != null) {
                new AppUtils().showFinishAlert(UserInfoActivity.this, getString(R.string.alert_title), errorMessage);
            } else {
                try {
                    if (userInfo != null) {
                        headerLayout.setVisibility(View.VISIBLE);
                        userNameView.setText(userInfo.userName);

                        designationView.setText(userInfo.jobTitle);


                        ((TextView) findViewById(R.id.user_email_text)).setText(": " + userInfo.email);
                        ((TextView) findViewById(R.id.user_hire_date_text)).setText(": " + userInfo.hireDate);
                        ((TextView) findViewById(R.id.user_work_type_text)).setText(": " + userInfo.workType);
                        ((TextView) findViewById(R.id.user_location_text)).setText(": " + userInfo.siteName);

                        // Each phone part is empty when its source field is null or empty. The
                        // home, office-extension and cellular parts get a label in parentheses.
                        String homePhone = "";
                        if (userInfo.home != null && (!userInfo.home.equalsIgnoreCase(""))) {
                            homePhone = userInfo.home + " (Home)";
                        }

                        String workPhone = "";
                        if (userInfo.officePhoneExt != null && (!userInfo.officePhoneExt.equalsIgnoreCase(""))) {
                            workPhone = userInfo.officePhoneExt + " (Work)";
                        }

                        String primaryPhone = "";
                        if (userInfo.work != null && (!userInfo.work.equalsIgnoreCase(""))) {
                            primaryPhone = userInfo.work;
                        }

                        String cellPhone = "";
                        if (userInfo.cellular != null && (!userInfo.cellular.equalsIgnoreCase(""))) {
                            cellPhone = userInfo.cellular + " (Cellular)";
                        }
                        // Parts join in the order home, primary, work, cell. Example: home 111,
                        // work 222, extension 33 and no cellular give "111 (Home), 222 - 33
                        // (Work), "; only a cellular 444 gives "444 (Cellular)".
                        String phNo = homePhone.equalsIgnoreCase("") ? "" : homePhone + ", ";
                        phNo += primaryPhone.equalsIgnoreCase("") ? "" : primaryPhone + " - ";
                        phNo += workPhone.equalsIgnoreCase("") ? "" : workPhone + ", ";
                        phNo += cellPhone;

                        ((TextView) findViewById(R.id.user_phone_text)).setText(": " + phNo);

                        // The default picture is used when there is no image data or when the data
                        // does not decode to a bitmap.
                        if (userInfo.imageData != null && !userInfo.imageData.isEmpty()) {
                            AppUtils appUtils = new AppUtils();
                            Bitmap bitmap = appUtils.decodeBase64Thumbnail(userInfo.imageData);
                            if (bitmap != null)
                                userIconView.setImageBitmap(bitmap);
                            else
                                userIconView.setImageResource(R.drawable.defaultuser);
                        } else {
                            userIconView.setImageResource(R.drawable.defaultuser);
                        }
                    } else {
                        new AppUtils().showFinishAlert(UserInfoActivity.this, getString(R.string.alert_title), getString(R.string.noemployeedata));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created before the background step starts, so onPostExecute can call isShowing on
            // it.
            progressDialog = ProgressDialog.show(UserInfoActivity.this, "", getString(R.string.progressDialog_mgs),
                    false, false);
        }
    }

}
