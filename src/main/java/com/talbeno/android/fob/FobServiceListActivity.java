/*
 * Lists the services of one client service group and opens the entry screen for a tapped service.
 * onCreate checks the session, reads the client and group from the intent, and starts
 * FobServiceDetailsTask with an XML request. onDetailsLoaded stores the result and fills the
 * RecyclerView. A tapped row passes the full details and its position to FobServiceEntryActivity,
 * and on any return onActivityResult fetches the details again when online or finishes otherwise.
 * A row's valued-outcome text opens in a full-screen dialog.
 */
package com.talbeno.android.fob;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.FobServiceDetails;
import com.talbeno.android.Model.FobServices;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.Facility;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import ui.ServiceListAdapter;

public class FobServiceListActivity extends AutoLogoutActivity implements FobServiceDetailsTask.FobServiceDetailsCallback, UpdateReceiver.ConnectivityListener {
    private android.widget.ImageButton connectionButton;
    /**
     * Request code for the entry screen; onActivityResult reloads without checking it.
     */
    private int serviceEntryRequestCode = 11333;
    private RecyclerView servicesList;

    private int therapyId;
    private ServiceListAdapter adapter;
    private Facility therapy;
    private int siteId;
    private int clientServiceGroupId;
    private String clientName;
    /**
     * Null until the first load completes, or after a load returns null; row taps do nothing while
     * it is null.
     */
    private FobServiceDetails details;
    private GlobalData globalData;
    private int clientId;
    private UpdateReceiver receiver;
    private int editable;
    private AppUtils helper;

    /**
     * Keeps a missing valued-outcome text from reaching the dialog as null.
     */
    private String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Builds the request body from the two IDs. Example: group 42 and client 7 give
     * <FobDetailInputList><FobDetailInput><EVVClientServiceGroupID>42</EVVClientServiceGroupID><ClientID>7</ClientID></FobDetailInput></FobDetailInputList>.
     * Both values are ints, so nothing in them needs escaping.
     */
    private String buildRequestXml() {
        return "<FobDetailInputList><FobDetailInput>"
                + "<EVVClientServiceGroupID>" + clientServiceGroupId + "</EVVClientServiceGroupID>"
                + "<ClientID>" + clientId + "</ClientID>"
                + "</FobDetailInput></FobDetailInputList>";
    }

    /**
     * Must run after setContentView, since both lookups search the inflated layout.
     */
    private void bindViews() {
        servicesList = (RecyclerView) findViewById(R.id.recyclerviewServices);
        connectionButton = (android.widget.ImageButton) findViewById(R.id.session_ConnectionImageButton);
    }

    /**
     * Shows text in a full-screen dialog that closes from its back button or the back key. If any
     * setup step throws, the dialog is dismissed and a generic error alert is shown instead.
     */
    private void showVoText(String text) {
        final Dialog methodFull = new Dialog(this, R.style.Theme_NoTitle);
        methodFull.requestWindowFeature(Window.FEATURE_NO_TITLE);
        methodFull.setContentView(R.layout.methodfull_view);
        try {
            ((TextView) methodFull.findViewById(R.id.methods_head_TextView)).setText("Valued Outcome");
            ((TextView) methodFull.findViewById(R.id.methudfullTextView)).setText(text);
            ((ImageButton) methodFull.findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    methodFull.dismiss();
                }
            });
            methodFull.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        methodFull.dismiss();
                    }
                    // Returning false leaves the key unconsumed, so the dialog's own back handling
                    // still runs after the dismiss.
                    return false;
                }
            });
            methodFull.show();
        } catch (Exception e) {
            methodFull.dismiss();
            AppUtils helper = new AppUtils();
            helper.showTitledAlert(FobServiceListActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
        }
    }

    @Override
    public void onDetailsLoaded(FobServiceDetails current) {
        this.details = current;
        if (current != null) {
            AppUtils helper = new AppUtils();
            String today = helper.getTodaySlashDate();
            // Rows get the services, their entry counts and today's date string, and the adapter
            // is rebuilt on each load.
            adapter = new ServiceListAdapter(current.getListServices(), current.getListServiceCountEntries(), this, today, true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            servicesList.setLayoutManager(mLayoutManager);
            servicesList.setAdapter(adapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the entry screen, saved or not, triggers a reload so changed entries
        // show. Without a network, the screen simply closes.
        if (new AppUtils().isNetworkAvailable(this)) {
            FobServiceDetailsTask task = new FobServiceDetailsTask(this, this);
            task.execute(buildRequestXml());
        } else {
            finish();
        }
    }

    public void onBackButton_Click(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        (new AppUtils()).lockPortraitIfNotTablet(this);
        setContentView(R.layout.activity_fobservice_list);
        bindViews();
        isTablet = getResources().getBoolean(R.bool.isTablet);

        try {
            globalData = (GlobalData) getApplicationContext();
            UserSession session;
            try {
                session = globalData.getSession();
                // A missing session, or one whose address value differs from today's date string,
                // starts the upload task and stops onCreate early, leaving helper and the extras
                // unset.
                if (session == null || !session.address.equals((new AppUtils()).getTodaySlashDate())) {
                    (new AppUtils()).runUploadTask(this);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            helper = new AppUtils();

            (new AppUtils()).bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getServiceRecord());

            clientId = getIntent().getIntExtra("ClientID", 0);
            clientName = getIntent().getStringExtra("ClientName");
            siteId = getIntent().getIntExtra("SiteId", 0);
            therapy = getIntent().getParcelableExtra("Therapy");
            clientServiceGroupId = getIntent().getIntExtra("ClientserviceGroupId", 0);
            editable = getIntent().getIntExtra("IsFOBEntryEditable", 0);
            TextView customerName_TextView = (TextView) findViewById(R.id.txtIndividualName);
            customerName_TextView.setText(clientName);

            therapyId = therapy.code;
            // The list stays empty until the task calls onDetailsLoaded.
            FobServiceDetailsTask task = new FobServiceDetailsTask(this,this);
            task.execute(buildRequestXml());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHome_Click(View view) {
        try {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e1) {
            try {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onLogout_Click(View view) {
        try {
            helper.confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The row's position comes from the view tag as text and indexes the full service list; the
     * entry screen works out the group from it.
     */
    public void onOnedayEntryClick(View view) {
        int position = Integer.parseInt(view.getTag().toString());

        if (details == null || details.getListServices() == null || details.getListServices().isEmpty()) {
            return;
        }

        Intent intent = new Intent(FobServiceListActivity.this, FobServiceEntryActivity.class);
        intent.putExtra("FOB_SERVICE_DETAILS", details)
                .putExtra("POSITION", position)
                .putExtra("Therapy", therapy)
                .putExtra("SiteID", siteId)
                .putExtra("CLIENT_NAME", clientName)
                .putExtra("CLIENT_ID", clientId)
                .putExtra("IsFOBEntryEditable", editable)
                .putExtra("CLIENTSERVICE_GROUP_ID", clientServiceGroupId);
        // Started for a result so that coming back triggers onActivityResult.
        startActivityForResult(intent, serviceEntryRequestCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiver != null) {
            receiver.setListener(null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserSession session = ((GlobalData) getApplicationContext()).getSession();
            // Repeats the session check when the user comes back to this screen.
            if (session == null || !session.address.equals(helper.getTodaySlashDate())) {
                helper.runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A fresh receiver is made on each start, and the icon is set from the current network
            // state before the listener is attached.
            receiver = new UpdateReceiver();
            connectionButton.setBackgroundResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            receiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onVoText_Click(View v) {
        try {
            // The tag under R.string.tagposition must hold an Integer index into the full service
            // list; a bad tag is caught and logged.
            int position = (Integer) v.getTag(R.string.tagposition);
            if (details == null || details.getListServices() == null || details.getListServices().isEmpty()) {
                return;
            }
            FobServices entry = details.getListServices().get(position);
            String voText = nullToEmpty(entry.getVoText());
            showVoText(voText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isTablet;

    @Override
    public void onConnectionChanged(Boolean isOnline) {
        // Update icon based on connection status
        if (connectionButton != null) {
            connectionButton.setBackgroundResource(isOnline ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }
}
