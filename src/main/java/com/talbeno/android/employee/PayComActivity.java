/*
 * Shows a payment web page inside a WebView; the page address comes in as the intent extra
 * PAYCOM_URL. onCreate binds the layout and the session header fields, then loadPaymentPage
 * configures the WebView and starts loading under a progress dialog. Between onStart and onPause
 * the activity is registered as the UpdateReceiver's listener, so connectivity changes refresh the
 * Wi-Fi icon. onRestart may start an upload task. Back, home and back-button clicks all finish the
 * activity with the same slide-out animation.
 */
package com.talbeno.android.employee;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import app.model.UserProfile;
import app.model.VisitRecord;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

public class PayComActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {
    /**
     * Read from the isTablet boolean resource in onCreate.
     */
    private Boolean isTablet = false;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;
    WebView webView;
    String url;

    private void loadPaymentPage() {
        try {
            // Each call creates one cancelable dialog, and the WebViewClient below shows and
            // dismisses this same instance as pages load.
            final ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.progressDialog_mgs), true);
            progressDialog.setCancelable(true);
            webView.setFocusable(true);
            // JavaScript is enabled, and the wide viewport with overview mode zooms the page out
            // to fit the screen width.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setWebViewClient(new WebViewClient() {

                public void onPageFinished(WebView view, String url) {
                    progressDialog.dismiss();
                }

                // Every link loads in this same WebView instead of being handed to another app.
                // The progress dialog is shown again until onPageFinished dismisses it.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    progressDialog.show();
                    view.loadUrl(url);
                    return true;
                }
            });
            webView.loadUrl(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onBackButton_Click(View view) {
        try {
            finish();
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        setContentView(R.layout.activity_paycom);
        // url stays null when the intent carries no extras, and loadPaymentPage still runs with
        // that value.
        if (getIntent() != null && getIntent().getExtras() != null)
            url = getIntent().getExtras().getString("PAYCOM_URL");
        connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
        // webView must be assigned before loadPaymentPage runs at the end of onCreate, because
        // that method configures and uses it directly.
        webView = (WebView) findViewById(R.id.webviewPaycom);
        GlobalData globalData = (GlobalData) getApplicationContext();
        VisitRecord userInfo = globalData.getVisitRecord();
        AppUtils appUtils = new AppUtils();
        // Fills the header's date and customer-name views from the visit record held by the
        // application.
        appUtils.bindServiceRecord(findViewById(R.id.logout_Date),
                findViewById(R.id.logout_CustomerName), userInfo);
        loadPaymentPage();
    }

    /**
     * Function to handle Home Logo Click
     *
     * @param view view clicks
     */
    public void onHomeClick(View view) {
        try {
            finish();
            overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function to handle Log out Click
     *
     * @param view view clicks
     */
    public void onLogoutClick(View view) {
        try {
            AppUtils appUtils = new AppUtils();
            appUtils.confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Detaching the listener stops onConnectionChanged from updating this activity while
            // it is not visible; onStart attaches a new receiver.
            if (updateReceiver != null)
                updateReceiver.setListener(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onRefreshButton_Click(View view) {
        try {
            loadPaymentPage();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), getString(R.string.unexpectederror), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserProfile userProfile = globalData.getUserProfile();
            // Starts the upload task when there is no user profile or when the profile's address
            // field differs from the string returned by getTodaySlashDate.
            if (userProfile == null || !userProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                AppUtils appUtils = new AppUtils();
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
            // A new receiver is created on every start. The icon is set from the current network
            // state right away rather than waiting for a change event.
            updateReceiver = new UpdateReceiver();
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        // The isConnected argument is not used; the icon is chosen from a fresh network check
        // instead.
        if (connectionButton != null)
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
    }
}
