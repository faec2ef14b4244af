/*
 * Lists, in a vertical RecyclerView, the individuals passed in the launching intent, and fills the
 * header from the current visit record. The bottom bar goes back, returns to the home screen with
 * the activities above it cleared, or asks to confirm logout, and its icon follows connectivity.
 */
package com.talbeno.android.document_scan.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.databinding.ActivityScanIndividualListBinding
import data.IndividualData
import app.model.VisitRecord
import adapter.IndividualAdapter
import app.sync.AppUtils
import app.sync.AutoLogoutActivity2

import com.talbeno.android.digitalagency.HomescreenActivity
import com.talbeno.android.digitalagency.R
import com.talbeno.android.global.GlobalData

class ScanIndividualListActivity : AutoLogoutActivity2() {
    private var individualList: List<IndividualData>? = null

    private lateinit var binding: ActivityScanIndividualListBinding
    private var userData: VisitRecord? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScanIndividualListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        userData = (applicationContext as GlobalData).visitRecord
        // The launching intent must carry the "INDIVIDUAL_LIST" parcelable extra; without it the
        // !! throws and onCreate fails.
        individualList =
            intent.getParcelableArrayListExtra<IndividualData>("INDIVIDUAL_LIST")!! // Get data from intent

        val recyclerView: RecyclerView = findViewById(R.id.recyclerIndividuals)
        val logoutDateTextView: View = findViewById(R.id.logout_Date)
        val customerNameTextView: View = findViewById(R.id.logout_CustomerName)

        AppUtils().bindServiceRecord(logoutDateTextView, customerNameTextView, userData)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter receives the list read from the intent once, in onCreate.
        recyclerView.adapter = IndividualAdapter(individualList!!)

    }

    fun onBackClick(view: View?) {
        onBackPressed()
    }

    fun onHomeClick(view: View?) {
        try {
            // NEW_TASK with CLEAR_TOP reuses an existing home screen and finishes everything above
            // it.
            val intentLogout = Intent(applicationContext, HomescreenActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            startActivity(intentLogout)
        } catch (ex: Exception) {
            ex.printStackTrace()

        }
    }

    fun onLogoutClick(view: View?) {

        try {
            AppUtils().confirmLogout(this)
        } catch (ex: Exception) {
            ex.printStackTrace()

        }
    }

    override fun onConnectionChanged(connection: Boolean?) {
        super.onConnectionChanged(connection)
        // A null connection value makes the !! throw.
        binding.frameBottom.buttonBack.setImageResource(if (connection!!) R.drawable.ic_wifi_new else R.drawable.ic_no_wifi_new)
    }

}
