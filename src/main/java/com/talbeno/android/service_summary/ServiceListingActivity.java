/*
 * Service summary screen with a program spinner, an individual spinner and four tabs (Today, This
 * week, Last 2 weeks, This month), each holding a ServiceFragment. handleTherapiesResponse fills
 * the program spinner. Choosing a program stores its therapy ID and asks TherapyViewModel for that
 * program's individuals; the response fills the individual spinner. Choosing an individual stores
 * its client ID and refreshes the fragment on the current tab, and switching tabs does the same
 * once the first individual selection has passed. On create and restart, the user session is
 * checked against today's date, and a missing or stale session runs the upload task. A
 * connectivity icon reflects network state when the screen starts and whenever the connection
 * changes.
 */
package com.talbeno.android.service_summary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.ServiceSummaryIndividualResponse;
import com.talbeno.android.data.pojo.ServiceSummaryTherapyResponse;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.chat2.LoadingManager;
import app.chat2.ResourceStatus;

import app.model.BillingInfo;
import app.model.UserSession;

import app.servicesummary.ServiceFragment;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import app.ui2.ProfileViewBinder;

import viewmodel.TherapyViewModel;

import java.util.ArrayList;
import java.util.Locale;

public class ServiceListingActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener {
    private TherapyViewModel viewModel;
    private TextView headText;
    private Spinner programSpinner, individualSpinner;
    private ArrayList<ServiceSummaryTherapyResponse> therapyList;
    private ArrayList<ServiceSummaryIndividualResponse> individualList;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private ArrayList<String> tabTitles;
    private ArrayList<Fragment> tabFragments;
    private ServiceTabPagerAdapter pagerAdapter;
    private String selectedRange = "Today";
    private int selectedTherapyId = 0;
    private int selectedClientId = 0;
    /**
     * Shared by the individual spinner and the page-change callback. It stays true until the
     * individual spinner reports its first selection, so neither that selection nor any tab change
     * before it refreshes a fragment. It is never set back to true, so the selection that follows
     * a later refill of the individual spinner does refresh.
     */
    private boolean firstSelection = true;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;

    /**
     * Fetches the individuals for selectedTherapyId (0 for the All entry) and routes each status
     * update of the returned data through handleIndividualsResponse, observed for this activity's
     * lifecycle.
     */
    private void loadServices() {
        viewModel.fetchTherapy(selectedTherapyId)
                .observe(this, this::handleIndividualsResponse);

    }

    private void bindViews() {
        try {
            headText = findViewById(R.id.head_TextView);
            programSpinner = findViewById(R.id.spinnerProgram);
            individualSpinner = findViewById(R.id.spinnerIndividual);
            tabLayout = findViewById(R.id.tabLayout);
            viewPager = findViewById(R.id.viewPager);
            connectionButton = findViewById(R.id.imageButtonConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status is checked in order. LOADING shows the shared loading indicator, SUCCESS fills the
     * spinner, a 401 status code runs the upload task, and anything else shows the response
     * message in an Ok dialog. A null response is ignored.
     */
    private void handleIndividualsResponse(ApiResponse apiResponse) {
        if (apiResponse != null) {
            try {
                if (apiResponse.getStatus() == ResourceStatus.LOADING) {
                    LoadingManager.getInstance().show(this);
                } else if (apiResponse.getStatus() == ResourceStatus.SUCCESS) {
                    LoadingManager.getInstance().dismiss();
                    individualList = (ArrayList<ServiceSummaryIndividualResponse>) apiResponse.getData();
                    // The list from the response is changed in place. Spinner position 0 maps to
                    // client ID 0, and positions from 1 map to the service's entries in their
                    // order.
                    individualList.add(0, new ServiceSummaryIndividualResponse(0, "All"));
                    IndividualSpinnerAdapter individualSpinnerAdapter = new IndividualSpinnerAdapter(individualList);
                    individualSpinner.setAdapter(individualSpinnerAdapter);
                    individualSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // Reads the individualList field at selection time, so it follows
                                // the list from the latest successful response.
                                selectedClientId = individualList.get(position).getClientID();
                                // The first selection comes from setting the adapter, not from the user
                                if (!firstSelection) {
                                    ServiceFragment fragment = currentServiceFragment();
                                    fragment.refresh();
                                }
                                firstSelection = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

                } else if (apiResponse.getStatusCode() == 401) {
                    LoadingManager.getInstance().dismiss();
                    AppUtils appUtils = new AppUtils();
                    appUtils.runUploadTask(this);
                } else {
                    LoadingManager.getInstance().dismiss();
                    AppUtils appUtils = new AppUtils();
                    appUtils.showOkDialog(this, getString(R.string.alert_title), apiResponse.getMessage(), "Ok");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the fragment the pager actually shows by the tag FragmentStateAdapter gives it, "f"
     * followed by the item ID, which here is the position since getItemId is not overridden. If
     * the fragment manager has none, it falls back to the instance in tabFragments. The result is
     * cast, so every page must be a ServiceFragment.
     */
    private ServiceFragment currentServiceFragment() {
        int position = viewPager.getCurrentItem();
        Fragment shown = getSupportFragmentManager().findFragmentByTag("f" + pagerAdapter.getItemId(position));
        return (ServiceFragment) (shown != null ? shown : tabFragments.get(position));
    }

    /**
     * Labels come from tabTitles by position, so their order must match the fragment order.
     */
    private void setTabTitle(TabLayout.Tab tab, int position) {
        tab.setText(tabTitles.get(position));
    }

    public int getCurrentTabPosition() {
        return viewPager.getCurrentItem();
    }

    public int getSelectedClientId() {
        return selectedClientId;
    }

    public int getSelectedTherapyId() {
        return selectedTherapyId;
    }

    /**
     * On success, inserts an "All" entry with therapy ID 0 at the start of the given list, keeps
     * that list, and installs the program spinner. When success is false, nothing changes.
     */
    public void handleTherapiesResponse(ArrayList<ServiceSummaryTherapyResponse> therapyList, Boolean success) {
        if (success) {
            this.therapyList = therapyList;
            this.therapyList.add(0, new ServiceSummaryTherapyResponse(0, "All"));
            TherapySpinnerAdapter programSpinnerAdapter = new TherapySpinnerAdapter(this.therapyList);
            programSpinner.setAdapter(programSpinnerAdapter);
            // Setting the adapter makes the spinner report a selection of position 0, so the All
            // entry's individuals load without user action.
            programSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // therapyList here is the parameter, the same list object as
                        // this.therapyList, so it includes the All entry.
                        selectedTherapyId = therapyList.get(position).getTherapyID();
                        loadServices();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Spinner adapter showing client names. Item IDs are just positions, and getView reuses a
     * recycled row when one is passed in, inflating one only otherwise.
     */
    private class IndividualSpinnerAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private ArrayList<ServiceSummaryIndividualResponse> individuals = null;

        IndividualSpinnerAdapter(ArrayList<ServiceSummaryIndividualResponse> individuals) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.individuals = individuals;
        }

        @Override
        public int getCount() {
            return individuals.size();
        }

        @Override
        public Object getItem(int arg0) {
            return individuals.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            View row = arg1;
            try {
                if (row == null) {
                    row = inflater.inflate(R.layout.msc_spinnertext, arg2, false);
                }
                TextView customerNme = (TextView) row.findViewById(R.id.msc_cust_view);
                customerNme.setText(individuals.get(arg0).getClientName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return row;
        }
    }

    /**
     * Works like the individual adapter but shows each therapy's type.
     */
    private class TherapySpinnerAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private ArrayList<ServiceSummaryTherapyResponse> therapies = null;

        TherapySpinnerAdapter(ArrayList<ServiceSummaryTherapyResponse> therapies) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.therapies = therapies;
        }

        @Override
        public int getCount() {
            return therapies.size();
        }

        @Override
        public Object getItem(int arg0) {
            return therapies.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            View row = arg1;
            try {
                if (row == null) {
                    row = inflater.inflate(R.layout.msc_spinnertext, arg2, false);
                }
                TextView customerNme = (TextView) row.findViewById(R.id.msc_cust_view);
                customerNme.setText(therapies.get(arg0).getTherapyType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return row;
        }
    }

    /**
     * Closes the screen with the right-slide transition; onHomeClick does the same.
     */
    public void onBackClick(View v) {
        try {
            finish();
            overridePendingTransition(R.animator.trans_right_in,
                    R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Plays the right-slide exit transition after the default back handling.
        overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils appUtils = new AppUtils();
        appUtils.lockPortraitIfNotTablet(this);
        setContentView(R.layout.service_summary_list);
        overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
        viewModel = new ViewModelProvider(this).get(TherapyViewModel.class);
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserSession session = globalData.getUserSession();
            // A missing session, or one whose address does not equal today's date in slash format,
            // runs the upload task and skips all setup below, leaving the views unbound.
            if (session == null || !session.address.equals(appUtils.getTodaySlashDate())) {
                appUtils.runUploadTask(this);
                return;
            }
            BillingInfo billingInfo = globalData.getBillingInfo();
            appUtils.bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), billingInfo);
            ImageView imageViewUser = findViewById(R.id.imageViewUser);
            TextView textViewIndividualName = findViewById(R.id.textViewIndividualName);
            TextView textViewJobTitle = findViewById(R.id.textViewJobTitle);
            ProfileViewBinder profileViewBinder = new ProfileViewBinder();
            profileViewBinder.bindProfile(imageViewUser, textViewIndividualName, textViewJobTitle, billingInfo.patientId.toUpperCase(Locale.US), billingInfo.caseNumber, billingInfo.category);
            // Must run before headText, viewPager and tabLayout are used below.
            bindViews();
            headText.setText(getString(R.string.onedayview_head_Text));
            tabTitles = new ArrayList<>();
            tabTitles.add("Today");
            tabTitles.add("This week");
            tabTitles.add("Last 2 weeks");
            tabTitles.add("This month");
            // The adapter's constructor creates tabFragments, so fragments can be added only after
            // it exists.
            pagerAdapter = new ServiceTabPagerAdapter(this);
            for (int i = 0; i < tabTitles.size(); i++) {
                ServiceFragment fragment = new ServiceFragment();
                Bundle bundle = new Bundle();
                // Each fragment receives its tab title under valueSelected and its index under
                // position.
                bundle.putString("valueSelected", tabTitles.get(i));
                bundle.putInt("position", i);
                fragment.setArguments(bundle);
                pagerAdapter.addFragment(fragment);
            }
            viewPager.setAdapter(pagerAdapter);
            // Keeps one page on each side of the current one created.
            viewPager.setOffscreenPageLimit(1);
            TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, this::setTabTitle);
            tabLayoutMediator.attach();
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Refreshes the newly selected tab's fragment only after the individual
                    // spinner's first selection.
                    if (!firstSelection) {
                        ServiceFragment fragment = currentServiceFragment();
                        fragment.refresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHomeClick(View v) {
        try {
            finish();
            overridePendingTransition(R.animator.trans_right_in,
                    R.animator.trans_right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onListRowClick(View v) {
        try {
            // Forwards the row click to the ServiceFragment on the current tab.
            ServiceFragment fragment = currentServiceFragment();
            fragment.onListRowClick(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View v) {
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
            // Detaching the listener stops connection changes from reaching this activity while it
            // is paused; onStart creates a fresh receiver and listener.
            if (updateReceiver != null)
                updateReceiver.setListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserSession session = globalData.getUserSession();
            AppUtils appUtils = new AppUtils();
            // Same date check as in onCreate, but here it only runs the upload task and does not
            // skip anything.
            if (session == null || !session.address.equals(appUtils.getTodaySlashDate())) {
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
            // A new receiver is created on each start. The icon is set from the current network
            // state now, so it is correct before any change arrives.
            updateReceiver = new UpdateReceiver();

            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext())
                    ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);

            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (connectionButton != null) {
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext())
                    ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }


    /**
     * Pages come from the shared tabFragments list while the count comes from tabTitles, so both
     * lists must have the same length. createFragment returns the prebuilt instance for each
     * position.
     */
    private class ServiceTabPagerAdapter extends FragmentStateAdapter {
        public ServiceTabPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            // Creates the activity's tabFragments list, replacing any earlier one.
            tabFragments = new ArrayList<Fragment>();
        }

        public void addFragment(Fragment fragment) {
            tabFragments.add(fragment);
        }

        @Override
        public int getItemCount() {
            return tabTitles.size();
        }

        @Override
        public Fragment createFragment(int position) {
            return tabFragments.get(position);
        }
    }
}
