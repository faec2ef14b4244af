/*
 * Shows the scanned documents that belong to the visit record held in GlobalData. onCreate first
 * compares the session's stored address value with today's slash-formatted date; on a mismatch it
 * starts the upload task and stops, so no list is requested. Otherwise it fills the header, asks
 * DocumentScanViewModel for documents by the visit record's priority, and observes three LiveData
 * streams: the document list, which feeds the RecyclerView, error text, which opens an alert, and
 * a loading flag, which drives the shared loading overlay. Connection changes only swap the bottom
 * back button's icon.
 */
package com.talbeno.android.document_scan.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat2.LoadingManager
import app.databinding.ActivityScannedDocListBinding
import app.dialog.AlertDialogHelper
import app.model.VisitRecord
import app.sync.AppUtils
import app.sync.AutoLogoutActivity2
import com.talbeno.android.digitalagency.HomescreenActivity
import com.talbeno.android.digitalagency.R
import com.talbeno.android.global.GlobalData
import adapter.ScannedDocumentAdapter
import listener.RecyclerItemClickListener
import viewmodel.DocumentScanViewModel

class ViewScannedDocumentListActivity : AutoLogoutActivity2(), RecyclerItemClickListener{
    private lateinit var binding: ActivityScannedDocListBinding
    private lateinit var documentScanViewModel: DocumentScanViewModel
    private lateinit var scannedDocumentAdapter: ScannedDocumentAdapter
    lateinit var globalData: GlobalData
    /**
     * Visit record read from GlobalData in onCreate; it is handed to bindServiceRecord and may be
     * null.
     */
    private var customer: VisitRecord? = null

    override fun onItemClick(position: Int) {
    }
    fun onBackClick(view: View?) {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScannedDocListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        try {
            // A failed cast or any other exception in this block lands in the empty catch at the
            // end, leaving the screen inflated but without a list or observers.
            globalData = applicationContext as GlobalData
            customer = globalData.getVisitRecord()

            // Stored session date differs from today
            val todayDate = AppUtils().getTodaySlashDate()
            val lastDate = globalData.getSessionInfo().address
            // On a mismatch the early return skips every step below, so documentScanViewModel and
            // scannedDocumentAdapter stay uninitialized for this activity instance.
            if (lastDate != todayDate) {
                AppUtils().runUploadTask(this)
                return
            }

            AppUtils().bindServiceRecord(
                findViewById(R.id.logout_Date),
                findViewById(R.id.logout_CustomerName),
                customer
            )

            binding.frameActionHeader.textViewPageTitle.text="Scanned Documents"

            // The visit record's priority is the only filter passed to the list request.
            val id= globalData.getVisitRecord().priority
            // ViewModelProvider(this) scopes the view model to this activity, so it is reused
            // across configuration changes instead of being rebuilt.
            documentScanViewModel = ViewModelProvider(this).get(DocumentScanViewModel::class.java)
            documentScanViewModel.fetchScannedDocumentList(
                priorityId = id,
            )
            // Runs for every new list value: a fresh adapter and a fresh vertical layout manager
            // replace the previous ones, and any exception while attaching them is swallowed.
            documentScanViewModel.scannedDocuments.observe(this) { docs ->
                scannedDocumentAdapter = ScannedDocumentAdapter(docs, this)
                try {
                    binding.recyclerViewScanned.apply {
                        val linearLayoutManager = LinearLayoutManager(this@ViewScannedDocumentListActivity).apply {
                            orientation = RecyclerView.VERTICAL
                        }
                     this.layoutManager=linearLayoutManager
                        adapter = scannedDocumentAdapter
                    }

                } catch (e: java.lang.Exception) {
                }
            }

            // Each posted error message opens its own alert with a single Ok button.
            documentScanViewModel.errorMessage.observe(this) { msg ->
                AlertDialogHelper().showAlertDialog(
                    this,
                    getString(R.string.alert_title),
                    msg,
                    "Ok"
                )
            }

            // True shows the shared LoadingManager overlay and false hides it, so the view model
            // controls the overlay for the whole request.
            documentScanViewModel.loading.observe(this) { isLoading ->
                if (isLoading) LoadingManager.getInstance().show(this)
                else LoadingManager.getInstance().hide()
            }




        } catch (ex: Exception) {

        }
    }



    fun onHomeClick(view: View?) {
        try {
            val intent = Intent(applicationContext, HomescreenActivity::class.java)
            // NEW_TASK with CLEAR_TOP reuses an existing HomescreenActivity and removes the
            // activities above it instead of stacking a new home screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onLogoutClick(view: View?) {
        try {
            AppUtils().confirmLogout(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Expects a non-null flag and swaps the back button's image between the connected and
     * disconnected drawables.
     */
    override fun onConnectionChanged(isConnected: Boolean?) {
        super.onConnectionChanged(isConnected)
        binding.frameBottom.buttonBack.setImageResource(
            if (isConnected!!) R.drawable.ic_wifi_new else R.drawable.ic_no_wifi_new
        )
    }
}
