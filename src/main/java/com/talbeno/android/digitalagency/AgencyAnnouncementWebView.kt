/*
 * Shows an announcement page in a WebView, built from the "URL" intent extra passed through
 * StringUtils.cut with the session's parameters appended. AnnouncementWebClient shows the
 * LoadingManager spinner when a page starts and dismisses it when the page finishes or fails. The
 * back and close handlers only finish the activity when that spinner is not showing. Every link
 * navigation is sent back to the same stored URL, and page script can close the activity through
 * the bridge registered as "Android".
 */
package com.talbeno.android.digitalagency

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import app.chat2.LoadingManager
import app.dranero.ViewUtils
import com.talbeno.android.global.GlobalData
import app.session.SessionStore
import util.StringUtils

class AgencyAnnouncementWebView : AppCompatActivity() {
    private lateinit  var webView: WebView
    private var sessionParams: String? = null

    override fun onBackPressed() {
        try {
            // Blocks leaving while a page load keeps the loader visible; any exception is
            // swallowed, so the activity stays open.
            if (!LoadingManager.getInstance().isShowing()) {
                finish()
            }
        } catch (e: Exception) {
        }
    }

    fun onCloseButtonClick(v: View) {
        try {
            if (!LoadingManager.getInstance().isShowing()) {
                finish()
            }
        } catch (e: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.agency_announcement_activity)
        try {
            webView = findViewById<View>(R.id.webView) as WebView

            // A missing extra gives null, and toString() then yields the text "null" before it is
            // cut.
            val baseUrl = intent.getStringExtra("URL")
            val url=StringUtils.cut(baseUrl.toString(),5)
            GlobalData.webViewState = 1

            webView.webViewClient = WebViewClient()

            val webSettings = webView.settings
            webSettings.javaScriptEnabled = true

            webSettings.loadWithOverviewMode = true
            webSettings.useWideViewPort = true
            webSettings.builtInZoomControls = true

            // The session parameters are appended directly to the cut URL with no separator added
            // here, so the result depends on their exact format.
            sessionParams = SessionStore.getInstance(GlobalData.getInstance()).getSession().getParams();
            val fullUrl=url+sessionParams
            webView.webViewClient = AnnouncementWebClient(fullUrl,this)

            webView.loadUrl(fullUrl)
            ViewUtils.record(webView.getUrl().toString(),"webUrl")

            webView.addJavascriptInterface(JavascriptBridge(this@AgencyAnnouncementWebView), "Android");


        } catch (e: Exception) {
         }
    }

    private class AnnouncementWebClient(
        private val url: String,
        private val activity: AgencyAnnouncementWebView
    ) : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            LoadingManager.getInstance().show(activity)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            LoadingManager.getInstance().dismiss()
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            LoadingManager.getInstance().dismiss()
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            // Rather than loading the requested URL, reload the stored one
            view.loadUrl(this.url)
            // Returning true stops WebView from handling the requested navigation itself, so each
            // link lands back on the announcement page and starts the loader cycle again.
            return true
        }
    }

    class JavascriptBridge(private val context: Context) {

        @JavascriptInterface
        fun notifyParentComplete() {
            // Page script calls this as Android.notifyParentComplete(); the cast assumes the
            // bridge was built with an Activity, and any failure is ignored.
            try {
                (context as Activity).finish()
            } catch (e: Exception) {
            }
        }
    }

}
