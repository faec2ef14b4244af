/*
 * Shows the follow-ups still pending for one facility and date, both taken from the launching
 * intent, and lets the user search and save them. onCreate first checks the session date, then
 * asks EmarFollowupViewModel for the pending list and observes its LiveData streams: list, save
 * result, both error kinds and loading. Each list delivery replaces followupResponseList and the
 * adapter. filterFollowups and the save callback work on that state, so they only have data after
 * the first delivery. A successful save triggers a new request, which sends the refreshed rows
 * back through the same list observer.
 */
package com.talbeno.android.emar.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat2.LoadingManager
import app.databinding.ActivityFollowupPendingBinding
import app.dialog.AlertDialogHelper
import app.dranero.ViewUtils
import app.dranero.adapter.PendingFollowupAdapter
import app.sync.AppUtils
import app.sync.AutoLogoutActivity2
import com.talbeno.android.data.model.FollowupSave
import com.talbeno.android.data.pojo.EmarFollowupResponse
import com.talbeno.android.digitalagency.HomescreenActivity
import com.talbeno.android.digitalagency.R
import com.talbeno.android.global.GlobalData
import emar.viewmodel.EmarFollowupViewModel
import listener.CategoryClickListener
import listener.FollowupSaveClickListener
import com.talbeno.android.data.pojo.EmarFacilityResponse
import app.enums.FollowupStatus

class FollowupPendingActivity : AutoLogoutActivity2(), CategoryClickListener, FollowupSaveClickListener {

    /**
     * Full, unfiltered result of the latest load. Filtering always starts from this list and never
     * from what the adapter shows, so clearing the query brings every row back.
     */
    private lateinit var followupResponseList: List<EmarFollowupResponse>
    private lateinit var adapter: PendingFollowupAdapter
    private lateinit var binding: ActivityFollowupPendingBinding
    private lateinit var emarFacility: EmarFacilityResponse
    private lateinit var followupViewModel: EmarFollowupViewModel
    private lateinit var globalData: GlobalData
    /**
     * Value of the "DATE" extra, passed unchanged to every pending-list request.
     */
    private lateinit var selectedDate: String

    override fun onItemSelected(position: Int) {
        TODO("Not yet implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityFollowupPendingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        try {
            globalData = applicationContext as GlobalData
            val bookings = globalData.billingInfo

            // Session date no longer matches today
            if (globalData.userProfile.address != AppUtils().todaySlashDate) {
                // If the stored profile address differs from today's slash date, the upload task
                // runs and onCreate returns early. The header, observers and search listener are
                // then never set up.
                AppUtils().runUploadTask(this)
                return
            } else {
                // Bind service record into the header fields
                AppUtils().bindServiceRecord(
                    findViewById<TextView>(R.id.logout_Date),
                    findViewById<TextView>(R.id.logout_CustomerName),
                    bookings
                )
            }
            //  Initialize view and components
            emarFacility =intent.getParcelableExtra("Facility")!!
            // Both extras use !!, so a missing one throws. The outer catch swallows it and the
            // screen is left without a list.
            selectedDate = intent.getStringExtra("DATE")!!
            binding.frameHeader.textViewPageTitle.text = "Followup Pending"
            binding.facilityText.text= emarFacility.siteName

            binding.recyclerListViewFollowup.layoutManager =
                LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            followupViewModel = ViewModelProvider(this).get(EmarFollowupViewModel::class.java)

            // The request is keyed by site ID, the PENDING status name and the selected date. The
            // answer comes back through pendingList or pendingListError, not as a return value.
            followupViewModel.getEmarFollowPendingList(emarFacility.siteID!!, FollowupStatus.PENDING.name,
                selectedDate)

            // Every delivery builds a new adapter over the raw result. Any text still in the
            // search box is not applied again to the reloaded rows.
            followupViewModel.pendingList.observe(this) { resultList ->

                followupResponseList = resultList

                adapter =  PendingFollowupAdapter(this, resultList,this)

                binding.recyclerListViewFollowup.adapter = adapter

                // An empty result uses the no-internet layout as the empty view and hides the
                // list. The retry views stay hidden.
                if (resultList.isEmpty()) {
                    ViewUtils.setVisible(binding.recyclerListViewFollowup,false)
                    updateConnectionViews(showNoInternet = true, showRetry = false)
                } else {
                    ViewUtils.setVisible(binding.recyclerListViewFollowup,true)
                    updateConnectionViews(showNoInternet = false, showRetry = false)
                }
            }


            // A null or empty errorDesc counts as success. The pending list is then requested
            // again so the screen reflects the saved change.
            followupViewModel.saveResult.observe(this) { resultList ->

                if (resultList.errorDesc.isNullOrEmpty()) {
                    Toast.makeText(this, "Data saved successfully", Toast.LENGTH_LONG).show()
                    followupViewModel.getEmarFollowPendingList(emarFacility.siteID!!, FollowupStatus.PENDING.name ,
                        selectedDate)
                } else{
                    AlertDialogHelper().showAlertDialog(this,getString(R.string.alert_title),
                        resultList.errorDesc!!,"Ok")
                }
            }

            // A load failure shows its message and hides the list. The activity stays open.
            followupViewModel.pendingListError.observe(this) { error ->

                AlertDialogHelper().showAlertDialog(this,getString(R.string.alert_title),
                    error,"Ok")
                ViewUtils.setVisible(binding.recyclerListViewFollowup,false)
                updateConnectionViews(showNoInternet = true, showRetry = false)
            }

            // Unlike a load error, a save error closes the activity once the dialog's action runs.
            followupViewModel.saveError.observe(this) { error ->

                AlertDialogHelper().showAlertDialogWithAction(this,getString(R.string.alert_title),
                    error,"Ok"){
                    finish()
                }
                ViewUtils.setVisible(binding.recyclerListViewFollowup,false)
                updateConnectionViews(showNoInternet = true, showRetry = false)

            }

            //loading
            followupViewModel.loading.observe(this) { isLoading ->
                if (isLoading) {
                    // LoadingManager is a single shared instance, so show and dismiss must stay
                    // paired through the loading flag.
                    LoadingManager.getInstance().show(this)
                } else {
                    LoadingManager.getInstance().dismiss()
                }
            }

            // search
            binding.searchInput.setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener {

                override fun onQueryTextSubmit(query: String?): Boolean {
                    // Called when the user submits the search query
                    return false
                }

                // Filtering runs on every keystroke. Returning true marks the change as handled,
                // while submit returns false and does nothing itself.
                override fun onQueryTextChange(newText: String?): Boolean {
                    // Called on every text change
                    filterFollowups(newText)
                    return true
                }

            })


        } catch (ex: Exception) {
            // ignored
        }
    }
    override fun onStart() {
        super.onStart()

        try {
            // Sets the wifi icon from the network state when the activity starts. Later changes
            // arrive through onConnectionChanged.
            binding.bottomFrame.buttonBack
                .setImageResource(
                    if (AppUtils().isNetworkAvailable(applicationContext)) R.drawable.ic_wifi_new
                    else
                        R.drawable.ic_no_wifi_new
                )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    fun onHomeClick(view: View?) {

        try {
            // With NEW_TASK and CLEAR_TOP, if HomescreenActivity is already in the task, the
            // activities above it, this one included, are removed.
            val intent =
                Intent(
                    applicationContext,
                    HomescreenActivity::class.java
                ).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
            startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    // on Search affect
    fun filterFollowups(query: String?) {
        try {
            // The match is case-insensitive over notes, medication name, first name, last name and
            // gender. For example, the query "ann" becomes "ANN" and matches a first name
            // "Joanne", because "JOANNE" contains "ANN". An empty query matches every row that has
            // at least one non-null field in that set.
            val filteredList = followupResponseList.filter {

                val search = query?.uppercase()

                // A field that is null counts as not matching. A null query becomes the text "NULL"
                // through toString(), so it matches only fields containing that word.
                it.followUpPendingNotes?.uppercase()?.contains(search.toString()) == true ||
                        it.medicationName?.uppercase()?.contains(search.toString()) == true ||
                        it.firstName?.uppercase()?.contains(search.toString()) == true ||
                        it.lastName?.uppercase()?.contains(search.toString()) == true ||
                        it.gender?.uppercase()?.contains(search.toString()) == true
            }

            // Update the list that the adapter uses
            adapter.updateList(filteredList)

            // Uses the same visibility rules as a fresh load, so a search with no matches shows
            // the same empty view. If no list has arrived yet, the lateinit access throws and the
            // catch below ignores it.
            with(binding){

                if (filteredList.isEmpty()){
                    ViewUtils.setVisible(recyclerListViewFollowup,false)
                    updateConnectionViews(true, false)
                }
                else {
                    ViewUtils.setVisible(recyclerListViewFollowup,true)
                    updateConnectionViews(false, false)
                }
            }
        }catch (_ : Exception){

        }
    }
    // empty view
    private fun updateConnectionViews(showNoInternet: Boolean, showRetry: Boolean) {
        // Each call in this class passes showRetry as false, so the two retry views are always
        // hidden. Only the no-internet layout ever changes.
        ViewUtils.setVisible(binding.root.findViewById<LinearLayout>(R.id.linearLayoutNoInternet), showNoInternet)
        ViewUtils.setVisible(binding.root.findViewById<TextView>(R.id.textViewRetry), showRetry)
        ViewUtils.setVisible(binding.root.findViewById<TextView>(R.id.textViewRetryMessage), showRetry)
    }
    override fun onRestart() {
        super.onRestart()

        try {
            val profile = globalData.userProfile
            // The session date is checked again on every restart. A null profile is treated like a
            // stale date and also starts the upload task.
            if (profile == null || profile.address != AppUtils().todaySlashDate) {
                AppUtils().runUploadTask(this)
            }
        } catch (ex: Exception) {
            // ignored
        }
    }
    fun onBackClick(view: View?) {
        onBackPressed()
    }
    fun onLogoutClick(view: View?) {
        try {
            AppUtils().confirmLogout(this)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
    override fun onConnectionChanged(isInternetActive: Boolean?) {
        super.onConnectionChanged((isInternetActive))
        // Keeps the bottom icon in step with connectivity changes reported by the base activity
        // after onStart.
        binding.bottomFrame.buttonBack
            .setImageResource(
                if (isInternetActive!!) R.drawable.ic_wifi_new
                else
                    R.drawable.ic_no_wifi_new
            )
    }
    /**
     * Receives save requests from the adapter rows, since this activity is passed to the adapter.
     * The outcome comes back through saveResult or saveError.
     */
    override fun onFollowupSave(followupSave: FollowupSave) {
        followupViewModel.saveFollowupDetails(followupSave)
    }

}
