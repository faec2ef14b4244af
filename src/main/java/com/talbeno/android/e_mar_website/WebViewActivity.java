/*
 * Shows a web page whose address and title arrive as the "Url" and "Title" intent extras, after a
 * check of the stored user session. onCreate compares the session's address field with today's
 * slash-formatted date. When the dates differ or no session exists, it calls runUploadTask and
 * stops before building the page; onRestart repeats the same check. loadPage configures the
 * WebView and attaches a client that drives a progress dialog, and the refresh button runs it
 * again. onStart sets the connectivity icon and subscribes to UpdateReceiver, onPause
 * unsubscribes, and onConnectionChanged swaps the icon.
 */
package com.talbeno.android.e_mar_website;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.model.UserSession;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

public class WebViewActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener
{
	private WebView webView=null;
	private String url=null;
	private ImageButton connectionButton = null;
	private UpdateReceiver receiver = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AppUtils().lockPortraitIfNotTablet(this);

		setContentView(R.layout.webview_screen);

		GlobalData globalClass = (GlobalData) getApplicationContext();
		try {
			// The session is only valid on the day it was registered
			UserSession savedSession = globalClass.getUserSession();
			if (savedSession != null) {
				String regSession = savedSession.address;
				String cDate = new AppUtils().getTodaySlashDate();
				// A mismatch, such as a session stored with yesterday's date, triggers
				// runUploadTask; returning skips all view setup, so webView, url and
				// connectionButton stay null.
				if (!regSession.equals(cDate)) {
					new AppUtils().runUploadTask(this);
					return;
				}
			} else {
				new AppUtils().runUploadTask(this);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalClass.getBillingInfo());
			((TextView) findViewById(R.id.webview_head_TextView)).setText(getIntent().getStringExtra("Title"));
			url = getIntent().getStringExtra("Url");
			webView = (WebView) findViewById(R.id.commonWebView);
			connectionButton=(ImageButton)findViewById(R.id.imageButtonConnection);
			// Without a Url extra nothing loads, and showFinishAlert reports an unexpected error
			// instead.
			if (url != null) {
				loadPage();
			} else {
				new AppUtils().showFinishAlert(this, getResources().getString(R.string.alert_title), getResources().getString(R.string.unexpectederror));
			}
		} catch (Exception ex) {
			new AppUtils().showFinishAlert(this, getResources().getString(R.string.alert_title), getResources().getString(R.string.unexpectederror));
		}
	}

	private void loadPage() {
		try {

			// The dialog is shown at once as indeterminate, and it is final so the client
			// callbacks below can show and dismiss this same dialog on every page load.
			final ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.progressDialog_mgs), true);

			// Overview mode with a wide viewport lays a page out at its full width, scaled to fit
			// the screen, and built-in zoom lets the user enlarge it.
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setBuiltInZoomControls(true);

			// Each call installs a new client tied to that call's dialog, replacing the client
			// from any earlier refresh.
			webView.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}

				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					progressDialog.show();

				}

				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
					// The page's error description goes into a titled alert once the dialog is
					// gone.
					new AppUtils().showTitledAlert(WebViewActivity.this, getString(R.string.alert_title), "Error occurred :" + description);
				}

			});
			webView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removing every child of the decor view before super.finish() takes the WebView out of the
	 * window; onDestroy destroys it later.
	 */
	public void finish() {
		try {
			((ViewGroup)getWindow().getDecorView()).removeAllViews();
			super.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onBackButton_Click(View v) {
		finish();
	}

	public void onBackPressed() {
	    finish();
	}

	protected void onDestroy() {
		super.onDestroy();
		try {
			// webView is still null when onCreate returned early on the session check, and the
			// catch absorbs that case.
			webView.destroy();
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Reloads url by running loadPage again, which also creates a fresh progress dialog and
	 * client.
	 */
	public void onRefreshButton_Click(View v) {

		try {
			loadPage();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), getString(R.string.unexpectederror), Toast.LENGTH_SHORT).show();
		}

	}

	public void onHomeClick(View v) {
		try {
			finish();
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
	protected void onRestart() {
		super.onRestart();
		try {
			GlobalData globalClass;
			globalClass = (GlobalData) getApplicationContext();
			UserSession savedSession = globalClass.getUserSession();
			// Same date check as onCreate, but with no early return, since nothing else follows in
			// this method.
			if (savedSession != null) {
				String regSession = savedSession.address;
				String cDate = new AppUtils().getTodaySlashDate();
				if (!regSession.equals(cDate)) {
					new AppUtils().runUploadTask(this);
				}
			} else {
				new AppUtils().runUploadTask(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		try {
			// A new receiver is made on each start and gets this activity as listener; onPause
			// clears the listener, so callbacks stop while the activity is not in front.
			receiver = new UpdateReceiver();
			if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
				connectionButton.setImageResource(R.drawable.ic_wifi_new);
			} else {
				connectionButton.setImageResource(R.drawable.ic_no_wifi_new);
			}
			receiver.setListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		if (receiver != null)
			receiver.setListener(null);
	}

	@Override
	public void onConnectionChanged(Boolean isConnected) {

		if(connectionButton!=null){
			if (isConnected) {
				connectionButton.setImageResource(R.drawable.ic_wifi_new);
			} else {
				connectionButton.setImageResource(R.drawable.ic_no_wifi_new);
			}
		}
	}
}
