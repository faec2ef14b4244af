/*
 * Entry screen for document scanning, set up only when the session's stored date matches today.
 * onCreate reads the visit record from the application-level GlobalData and fills the header with
 * it. It wires the title text to the scan detail screen and an underlined link to the list of
 * scanned documents. Home, logout and back handlers move the user elsewhere, and connection
 * changes swap the header's wifi icon. Errors during setup are swallowed, which leaves the screen
 * without its listeners.
 */
package com.talbeno.android.document_scan.activity

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import app.databinding.DocumentScanBinding
import app.model.VisitRecord
import app.sync.AppUtils
import app.sync.AutoLogoutActivity2
import com.talbeno.android.digitalagency.HomescreenActivity
import com.talbeno.android.digitalagency.R
import com.talbeno.android.global.GlobalData

class ScanDocumentActivity : AutoLogoutActivity2() {
    lateinit var globalData: GlobalData
    private var customer: VisitRecord? = null
    private lateinit var binding: DocumentScanBinding

    private fun openScanDetail(appCompatActivity: ScanDocumentActivity,view: View){
        appCompatActivity.startActivity(Intent(appCompatActivity, ScanDocumentDetailActivity::class.java))
    }

    private fun openScannedDocumentList(appCompatActivity: ScanDocumentActivity,view: View){
        appCompatActivity.startActivity(Intent(appCompatActivity, ViewScannedDocumentListActivity::class.java))
    }

    /**
     * Routes through onBackPressed, so the on-screen back control behaves like the system back
     * key.
     */
    fun onBackClick(view: View) {
        onBackPressed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DocumentScanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        try {
            globalData = applicationContext as GlobalData
            customer = globalData.getVisitRecord()
            // Any mismatch between the session's address field and today's slash-formatted date
            // hands control to handleDayChange and skips all the setup below, so no listeners are
            // attached.
            if (globalData.getSessionInfo().address != AppUtils().getTodaySlashDate()) {
                AppUtils().handleDayChange(
                        this@ScanDocumentActivity)
            } else {
                AppUtils().bindServiceRecord(findViewById(R.id.logout_Date),
                        findViewById(R.id.logout_CustomerName),
                        customer)
                binding.footerInclude.textViewPageTitle.setText(
                        "Document Scan")
                val b = SpannableString("View Scanned Document"
                )
                // The span runs from 0 to the full length, so the whole label is underlined; a
                // flags value of 0 passes no span flags.
                b.setSpan(
                        UnderlineSpan(),
                        0,
                        b.length,
                        0
                )
                binding.scanButtonText.setText(b)
                binding.titleText.setOnClickListener{  openScanDetail(this,it)}
                binding.scanButtonText.setOnClickListener{  openScannedDocumentList(this,it)}


            }
        } catch (e: Exception) {
        }
    }

    fun onHomeClick(v: View) {
        try {
            // CLEAR_TOP removes activities stacked above an existing HomescreenActivity instead of
            // pushing a second copy of it.
            val i = Intent(applicationContext, HomescreenActivity::class.java)
                    .addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                                    or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
            startActivity(i)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onLogoutClick(v: View?) {
        try {
            AppUtils().logout(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onConnectionChanged(f: Boolean?) {
        super.onConnectionChanged(f)
        val imgWificonnection = binding.headerInclude.buttonBack
        // The flag is force-unwrapped, so a null connection state throws here after the parent
        // handler has already run.
        if (f!!) {
            imgWificonnection.setImageResource(R.drawable.ic_wifi_new) // on
        } else {
            imgWificonnection.setImageResource(R.drawable.ic_no_wifi_new) // off
        }
    }
}
