/*
 * Shows a facility's orders in two tabs of a ViewPager2, "Pending Submission" and "Pending
 * Approval", and lets a SearchView filter whichever tab is showing. onCreate reads the facility
 * from the "Facility" intent extra and passes it to both fragments in one argument bundle. It
 * registers both fragments with the adapter, and a TabLayoutMediator titles the tabs from that
 * adapter. A page-change callback records the current fragment and index, and the search listener
 * reads them to route query text. Lifecycle hooks keep GlobalData.currentActivity pointing here
 * while resumed, rerun the upload task on restart when the profile date is stale, and swap the
 * connection icon.
 */
package com.talbeno.android.emar.ui

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.dranero.adapter.FragmentTitleAdapter
import app.databinding.EmarOrderListBinding
import app.orderapproval.OrderApprovalFragment
import app.orderapproval.PendingOrdersFragment
import app.sync.AppUtils
import app.sync.AutoLogoutActivity2
import com.talbeno.android.data.pojo.EmarFacilityResponse
import com.talbeno.android.digitalagency.HomescreenActivity
import com.talbeno.android.digitalagency.R
import com.talbeno.android.global.GlobalData
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import emar.viewmodel.OrderApprovalViewModel

class EmarOrderListActivity : AutoLogoutActivity2() {

    private lateinit var binding: EmarOrderListBinding
    private lateinit var globalData: GlobalData
    private lateinit var emarFacility: EmarFacilityResponse
    private lateinit var adapter: FragmentTitleAdapter
    private lateinit var viewModel: OrderApprovalViewModel
    private lateinit var selectedFragment: Fragment
    private var selectedTabIndex: Int? = null

    /**
     * Keeps selectedFragment and selectedTabIndex in step with the visible page, since the search
     * listener reads both to decide which fragment filters.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            selectedFragment = adapter.getFragment(position)
            selectedTabIndex = position
        }
    }

    fun onBackClick(view: View?) {
        onBackPressed()
    }

    /**
     * TabLayoutMediator calls this once per tab, so position 0 gets the adapter's first title,
     * "Pending Submission", and position 1 gets "Pending Approval".
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = adapter.getTitle(position)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils().lockPortraitIfNotTablet(this)

        binding = EmarOrderListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // If the application object is not a GlobalData, onCreate returns with only the layout
        // inflated and no tabs, adapter or search listener.
        try {
            globalData = applicationContext as GlobalData
        } catch (e: Exception) {
            return
        }

        try {
            val userInfo = globalData.userInfo
            // This return leaves onCreate itself, so a profile address that differs from today's
            // slash date runs the upload task and skips binding, tabs and search setup.
            if (globalData.userProfile.address != AppUtils().todaySlashDate) {
                AppUtils().runUploadTask(this)
                return
            }
            AppUtils().bindServiceRecord(
                findViewById(R.id.logout_Date),
                findViewById(R.id.logout_CustomerName),
                userInfo
            )
        } catch (e: Exception) {
        }

        try {
            // A missing or mistyped "Facility" extra throws here, and the catch at the end of
            // onCreate swallows it, leaving the screen without tabs.
            emarFacility =
                intent.getParcelableExtra<Parcelable>("Facility")!! as EmarFacilityResponse
            viewModel = ViewModelProvider(this)[OrderApprovalViewModel::class.java]

            binding.titleText.text = emarFacility.siteName
            binding.orderHeaderInclude.textViewPageTitle.text = "Order Approval"
            adapter = FragmentTitleAdapter(supportFragmentManager, lifecycle)

            binding.orderPager.setAdapter(adapter)
            binding.orderPager.setOffscreenPageLimit(1)
            // With swiping disabled, the page changes only through tab taps that the mediator
            // forwards to the pager.
            binding.orderPager.setUserInputEnabled(false)
            binding.orderPager.setCurrentItem(0)
            binding.orderPager.registerOnPageChangeCallback(pageChangeCallback)

            val bundle = Bundle()
            bundle.putParcelable("Facility", emarFacility)

            val orderApprovalFragment: Fragment = OrderApprovalFragment()
            orderApprovalFragment.setArguments(bundle)

            val pendingOrdersFragment: Fragment = PendingOrdersFragment()
            pendingOrdersFragment.setArguments(bundle)

            // The call order fixes the positions, with OrderApprovalFragment at 0 and
            // PendingOrdersFragment at 1, and the search routing below depends on that mapping.
            adapter.addFragment(orderApprovalFragment, "Pending Submission")
            adapter.addFragment(pendingOrdersFragment, "Pending Approval")

            TabLayoutMediator(
                binding.tabLayout,
                binding.orderPager
            ) { tab: TabLayout.Tab, position: Int ->
                this.configureTab(
                    tab,
                    position
                )
            }.attach()

            binding.searchView.setOnQueryTextListener(object :
                SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(s: String?): Boolean {
                    return false
                }

                // A null index or any index other than 0 goes to PendingOrdersFragment, so after
                // the user taps the second tab (index 1) the text reaches
                // PendingOrdersFragment.filterOrders.
                override fun onQueryTextChange(s: String?): Boolean {
                    // Tab 0 holds the pending-submission list
                    if (selectedTabIndex == null || selectedTabIndex != 0) {
                        (selectedFragment as PendingOrdersFragment).filterOrders(s)
                    } else {
                        (selectedFragment as OrderApprovalFragment).filterOrders(s)
                    }
                    return false
                }
            })
        } catch (e: Exception) {
        }
    }

    /**
     * Called when the user taps the Home button
     */
    fun onHomeClick(view: View?) {
        try {
            val emarHome = Intent(
                this.applicationContext,
                HomescreenActivity::class.java
            )
            // CLEAR_TOP removes activities stacked above an existing HomescreenActivity in the
            // task instead of piling a new copy on top.
            emarHome.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            startActivity(emarHome)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called when the user taps the Logout button
     */
    fun onLogoutClick(view: View?) {
        try {
            AppUtils().confirmLogout(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Together with onResume, this makes GlobalData.currentActivity refer to this screen only
     * between resume and pause.
     */
    override fun onPause() {
        super.onPause()
        (applicationContext as GlobalData).currentActivity = null
    }

    override fun onRestart() {
        super.onRestart()
        try {
            val loginInfo = globalData.userProfile
            // Unlike the check in onCreate, a null profile here also triggers the upload task.
            if (loginInfo == null || loginInfo.address != AppUtils().todaySlashDate) {
                AppUtils().runUploadTask(this)
            }
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        (applicationContext as GlobalData).currentActivity = this
    }

    override fun onStart() {
        super.onStart()
        try {
            val isOnline: Boolean =
                AppUtils().isNetworkAvailable(applicationContext)
            // The sub-header's buttonBack serves as the connection indicator, set here from
            // current availability and updated later by onConnectionChanged.
            val connectionIcon: ImageButton = binding.subHeaderInclude.buttonBack
            connectionIcon.setImageResource(if (isOnline) R.drawable.ic_wifi_new else R.drawable.ic_no_wifi_new)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onConnectionChanged(isConnected: Boolean?) {
        super.onConnectionChanged(isConnected)
        val connectionIcon: ImageButton = binding.subHeaderInclude.buttonBack
        connectionIcon.setImageResource(if (isConnected!!) R.drawable.ic_wifi_new else R.drawable.ic_no_wifi_new)
    }


}
