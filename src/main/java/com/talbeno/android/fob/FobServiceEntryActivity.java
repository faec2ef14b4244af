/*
 * Pages through the services of one client service group so each can be viewed or edited. onCreate
 * reads the details and the tapped position from the list screen's intent, counts the services in
 * that position's group, sizes a ServicePagerAdapter to that count, and opens it on the tapped
 * service's place in the group. It then splits the details per service with ServiceDetailsHelper
 * and keeps only that group's entries, so page k matches the group's k-th service. Pages pull
 * their data through bindEntryPage and write edits back with updateDetails. Delete asks for
 * confirmation first and then runs DeleteChecklistEntryTask.
 */
package com.talbeno.android.fob;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talbeno.android.Model.FobSST_ChecklistEntryList;
import com.talbeno.android.Model.FobServiceDetails;
import com.talbeno.android.Model.FobServices;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.Client;
import app.model.Facility;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;

import app.ui.DeleteChecklistEntryTask;
import app.ui.ServiceDetailsHelper;
import app.ui.ServicePagerAdapter;

import java.util.ArrayList;

public class FobServiceEntryActivity extends AutoLogoutActivity2 {
    public Button saveButton;

    /**
     * Implemented by each page. bindEntryPage calls bindDetails, then setEditable, then
     * setServiceCount on it.
     */
    public interface EntryPageListener {
        void bindDetails(FobServiceDetails current, Facility therapy, String currentDate);
        void setEditable(int isFobEditable);
        void setServiceCount(int serviceCount);
    }

    private android.widget.ImageButton connectionButton;
    private ImageButton deleteButton;
    private ImageButton homeButton;

    /**
     * Full details received from the list screen, covering every group. detailsList holds the
     * per-service split, limited to one group.
     */
    private FobServiceDetails details;
    private ArrayList<FobServiceDetails> detailsList;
    /**
     * Index of the tapped service within the full service list, not within its group.
     */
    private int position;
    private int therapyId;
    /**
     * Number of services in the chosen group. It fixes the pager's page count and is passed to
     * every page.
     */
    private int groupCount = 0;
    private int editable;
    private EntryPageListener entryPage;
    private ViewPager viewPager;
    private ServicePagerAdapter pagerAdapter;

    private Facility therapy;
    private int siteId;
    private int clientServiceGroupId;
    private String clientName;
    private int clientId;
    private GlobalData globalData;
    private UpdateReceiver receiver;
    private ArrayList<FobServices> services;
    /**
     * Picks the date a page shows from the first service of svc. If there is an end date that
     * differs from the start date, the loop sets the same value on each pass: the start date when
     * the first service of details belongs to the given group, otherwise the end date; an empty
     * details list leaves it empty. With no end date, or with equal dates, the start date is used.
     * Any exception returns an empty string.
     */
    private String resolveDisplayDate(int clientServiceGroupId, FobServiceDetails svc) {
        String fobStartDate = "";
        try {
            if (svc.getListServices().get(0).getFobEndDate() != null && !svc.getListServices().get(0).getFobEndDate().isEmpty()) {
                if (!new AppUtils().isSameDate(svc.getListServices().get(0).getFobStartDate(), svc.getListServices().get(0).getFobEndDate())) {
                    for (int i = 0; i < details.getListServices().size(); i++) {
                        if (details.getListServices().get(0).getClientServiceGroupId() == clientServiceGroupId) {
                            fobStartDate = svc.getListServices().get(0).getFobStartDate();
                        } else {
                            fobStartDate = svc.getListServices().get(0).getFobEndDate();
                        }
                    }
                } else {
                    fobStartDate = svc.getListServices().get(0).getFobStartDate();
                }
            } else {
                fobStartDate = svc.getListServices().get(0).getFobStartDate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fobStartDate;
    }

    /**
     * Counts the services in details that share the entry's group ID. Example: group IDs 5, 7, 5,
     * 5 and an entry in group 5 give 3.
     */
    private int countGroupServices(FobServices entry) {
        int groupCount = 0;
        try {
            for (FobServices svc : details.getListServices()) {
                if (svc.getClientServiceGroupId() == entry.getClientServiceGroupId()) {
                    groupCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupCount;
    }

    /**
     * Asks for confirmation before deleting the checklist entry with this ID; No closes the alert
     * without action.
     */
    private void confirmDelete(final int pMSCChecklistEntryID) {
        try {
            AlertDialog.Builder al = new AlertDialog.Builder(this);
            TextView titleView = new TextView(this);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setPadding(8, 8, 8, 8);
            titleView.setText(getString(R.string.alert_title));
            titleView.setTextSize(20);
            al.setCustomTitle(titleView);
            al.setMessage("Are you sure you wish to delete the selected services response ?");
            al.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The task gets this activity as its context.
                        DeleteChecklistEntryTask task = new DeleteChecklistEntryTask(FobServiceEntryActivity.this);
                        task.execute(pMSCChecklistEntryID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            al.setNeutralButton("No", null);
            al.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ViewPager clamps the index to the adapter's range, so on the last page this leaves the pager
     * where it is.
     */
    public void nextPage() {
        int nextItem = viewPager.getCurrentItem() + 1;
        viewPager.setCurrentItem(nextItem);
    }

    /**
     * On the first page, the index -1 is clamped to 0.
     */
    public void previousPage() {
        int previousItem = viewPager.getCurrentItem() - 1;
        viewPager.setCurrentItem(previousItem);

    }

    /**
     * Call this after pages or their data change so the pager rebuilds its views.
     */
    public void refreshPages() {
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Pages call this with their own position, which must be a valid index into detailsList; that
     * list holds only the chosen group's services. Any failure is logged, and the page gets no
     * data.
     */
    public void bindEntryPage(EntryPageListener entryPage, int position) {
        try {
            this.entryPage = entryPage;
            this.entryPage.bindDetails(detailsList.get(position), therapy, resolveDisplayDate(clientServiceGroupId, detailsList.get(position)));
            this.entryPage.setEditable(editable);
            this.entryPage.setServiceCount(groupCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored entry, so a page rebound later at this position sees the edited details
     * rather than the intent's copy.
     */
    public void updateDetails(FobServiceDetails current, int position) {
        try {
            detailsList.set(position, current);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isTablet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        (new AppUtils()).lockPortraitIfNotTablet(this);
        setContentView(R.layout.fob_service_entry_edit);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        try {
            globalData = (GlobalData) getApplicationContext();
            UserSession session = null;
            try {
                session = globalData.getSession();
                // A missing session, or one whose address value is not today's date string, starts
                // the upload task and stops onCreate before any view or extra is read.
                if (session == null || !session.address.equals((new AppUtils()).getTodaySlashDate())) {
                    (new AppUtils()).runUploadTask(this);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            connectionButton = (android.widget.ImageButton) findViewById(R.id.session_ConnectionImageButton);

            saveButton = (Button) findViewById(R.id.service_entry_Save_Button);
            homeButton = (ImageButton) findViewById(R.id.logout_HomeButton);
            deleteButton = (ImageButton) findViewById(R.id.serviceEditEntry_DeleteButton);

            //Getting details intent passed for display here
            therapy = getIntent().getParcelableExtra("Therapy");
            siteId= getIntent().getIntExtra("SiteID",0);
            details = getIntent().getParcelableExtra("FOB_SERVICE_DETAILS");
            clientServiceGroupId = getIntent().getIntExtra("CLIENTSERVICE_GROUP_ID",0);
            clientName = getIntent().getStringExtra("CLIENT_NAME");
            clientId = getIntent().getIntExtra("CLIENT_ID",0);
            position = getIntent().getIntExtra("POSITION",0);
            editable = getIntent().getIntExtra("IsFOBEntryEditable",0);

            therapyId = therapy.code;
            Client currentClient =  new Client();
            currentClient.clientId = clientId;
            currentClient.clientName = clientName;
            globalData.setClient(currentClient);

            // services keeps the full list, and it stays null when details has no list.
            if (details != null && details.getListServices() != null) {
                services = details.getListServices();
            }
            int groupPosition = 0;
            int groupId = 0;
            try {
                if (details != null && details.getListServices() != null && !details.getListServices().isEmpty()) {
                    // Example: group IDs 5, 7, 5, 5 and position 3 give groupCount 3, groupId 5
                    // and groupPosition 2, since indices 0 and 2 come before it in the same group.
                    // The pager therefore opens on its third page.
                    FobServices entry = details.getListServices().get(position);
                    groupCount = countGroupServices(entry);
                    groupId = entry.getClientServiceGroupId();
                    for (int i = 0; i < position; i++) {
                        if (details.getListServices().get(i).getClientServiceGroupId() == entry.getClientServiceGroupId()) {
                            groupPosition++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter is built with the page count fixed here. The pager is then placed on
            // the chosen service's index within its group.
            pagerAdapter = new ServicePagerAdapter(getSupportFragmentManager(),groupCount);
            viewPager = (ViewPager) findViewById(R.id.fob_viewpager);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(groupPosition);

            (new AppUtils()).bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getServiceRecord());
            ServiceDetailsHelper serviceHelper = new ServiceDetailsHelper(this);
            // The filter below reads each entry's group ID from its first service.
            detailsList = serviceHelper.splitServiceDetails( details, clientId);
            // Only the chosen service's group is paged, so page k binds the group's k-th service.
            for (int i = detailsList.size() - 1; i >= 0; i--) {
                // Walking backwards keeps the indices of unvisited entries valid while removing.
                if (detailsList.get(i).getListServices().get(0).getClientServiceGroupId() != groupId) detailsList.remove(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * CLEAR_TOP returns to an existing home screen and closes the activities stacked above it,
     * including this one.
     */
    public void onHome_Click(View view) {
        try {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onLogout_Click(View view) {
        try {
            (new AppUtils()).confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onMethod_click(View view) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is cleared so connectivity changes stop updating this screen while it is
        // paused; onStart attaches a new receiver.
        if (receiver != null) {
            receiver.setListener(null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserSession session = ((GlobalData) getApplicationContext()).getSession();
            // Same session check as onCreate, repeated when the user comes back to this screen.
            if (session == null || !session.address.equals((new AppUtils()).getTodaySlashDate())) {
                (new AppUtils()).runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void onServiceDelete_Click(View view) {
        // The pager's current page index, counted within the group, is passed with the full
        // details to find the checklist entry.
        int position = viewPager.getCurrentItem();
        ServiceDetailsHelper helper = new ServiceDetailsHelper(this);
        ArrayList<FobSST_ChecklistEntryList> checkListEntryID = helper.getSstChecklistEntries(position, details);
        // Only an entry with a positive ID is offered for deletion; otherwise the tap does
        // nothing.
        if (checkListEntryID.get(0).getMSC_ChecklistEntryID() > 0) {
            confirmDelete(checkListEntryID.get(0).getMSC_ChecklistEntryID());
        }
    }

    public void onServiceEntryBack_Click(View view) {
        // Finishing returns to the list screen, whose onActivityResult reloads the services.
        this.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A fresh receiver is made on each start. The icon is set from the current network
            // state, since no change event may arrive.
            receiver = new UpdateReceiver();
            connectionButton.setBackgroundResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            receiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isOnline) {
        // Update icon based on connection status
        if (connectionButton != null) {
            connectionButton.setBackgroundResource(isOnline ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }
}
