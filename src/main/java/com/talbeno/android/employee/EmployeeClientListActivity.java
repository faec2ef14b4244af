/*
 * Shows the clients for one therapy or one site, picked by intent extras, in a RecyclerView.
 * onCreate checks the session date, binds the profile and header, then starts LoadClientsTask.
 * That task builds an XML request on a background thread and stores the reply in the shared
 * clients field. onPostExecute then builds a ClientListAdapter from it or shows an alert. Tapping
 * a row sends its tag and the therapy or site data to IndividualInfoActivity, while an
 * UpdateReceiver listener attached in onStart and detached in onPause keeps the connection icon
 * current.
 */
package com.talbeno.android.employee;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.IndividualInfoActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.PriorityTier;
import app.model.SelectOption;
import app.model.BillingInfo;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;

import app.net.ServiceClient;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import app.ui2.ProfileViewBinder;

public class EmployeeClientListActivity extends AutoLogoutActivity2 implements UpdateReceiver.ConnectivityListener {

    private RecyclerView individualRecycler = null;
    private TextView listHeader = null;
    /**
     * Written by LoadClientsTask.doInBackground and read in onPostExecute; it stays null until a
     * load succeeds.
     */
    private List<SelectOption> clients = null;
    /**
     * Only one of these is used to pick the request ids, according to condition, but
     * onIndividual_Info_Click copies whichever of the two is non-null.
     */
    private SelectOption therapyDetails = null, siteDetails = null;
    // 1 = list by therapy, otherwise list by site
    private int condition = 0;
    private ImageButton connectionButton = null;
    /**
     * Replaced with a new instance on every onStart.
     */
    private UpdateReceiver updateReceiver = null;

    private void initViews() {
        try {
            individualRecycler = (RecyclerView) findViewById(R.id.individualrecycler);
            listHeader = (TextView) findViewById(R.id.listheader);
            connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onBackClick(View view) {
        try {
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            new AppUtils().lockPortraitIfNotTablet(this);
            setContentView(R.layout.activity_employee_clientlist);

            GlobalData global = (GlobalData) getApplicationContext();
            UserSession userSession = global.getUserSession();
            // A missing session, or one whose address field is not today's slash-formatted date,
            // hands off to runUploadTask and returns before any view is bound, so no list is
            // loaded in that case.
            if (userSession == null || !userSession.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(EmployeeClientListActivity.this);
                return;
            }
            BillingInfo service_info = ((GlobalData) getApplicationContext()).getBillingInfo();
            AppUtils i = new AppUtils();
            // The billing info is read twice, once here and once into service_info; both reads
            // come from the same application object.
            i.bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), global.getBillingInfo());

            ProfileViewBinder k = new ProfileViewBinder();
            k.bindProfile((ImageView) findViewById(R.id.imageViewUser),
                    findViewById(R.id.textViewIndividualName),
                    findViewById(R.id.textViewJobTitle),
                    service_info.patientId.toUpperCase(Locale.US), service_info.caseNumber, service_info.category);

            initViews();

            TextView title=(TextView)findViewById(R.id.head_TextView);
            title.setText("Individuals");

            therapyDetails = getIntent().getParcelableExtra("TherapyDetails");
            siteDetails = getIntent().getParcelableExtra("SiteDetails");
            // A missing Condition extra defaults to 0, which means the list is by site.
            condition = getIntent().getIntExtra("Condition", 0);

            // The header text is left unchanged when the details matching the condition are
            // absent.
            if (condition == 1) {
                if (therapyDetails != null)
                    listHeader.setText(therapyDetails.label);
            } else {
                if (siteDetails != null)
                    listHeader.setText(siteDetails.label);
            }

            // The task reads condition, therapyDetails and siteDetails, so these must be set
            // before execute is called.
            LoadClientsTask clientsTask = new LoadClientsTask();
            clientsTask.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onHomeClick(View view) {
        try {
            Intent i = new Intent(getApplicationContext(), HomescreenActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            overridePendingTransition(R.animator.trans_right_in,
                    R.animator.trans_right_out);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onIndividual_Info_Click(View view) {
        try {
            AppUtils j = new AppUtils();
            boolean isConnectedFlag = j.isNetworkAvailable(getApplicationContext());
            if(isConnectedFlag) {
                PriorityTier pTier = new PriorityTier();

                // Both blocks can run. Because the therapy block runs second, score ends at 0 when
                // both details exist and at 1 when only site details exist.
                if (siteDetails != null) {
                    pTier.level = siteDetails.code;
                    pTier.description = siteDetails.label;
                    pTier.score = 1;
                }
                if (therapyDetails != null) {
                    pTier.code = therapyDetails.code;
                    pTier.name = therapyDetails.label;
                    pTier.score = 0;
                }
                // The tag must be an Integer. onBindViewHolder puts the position on each row's
                // root view and the option code on the info button, so the rank depends on which
                // view was clicked. Any other tag makes the cast throw, and the catch below
                // absorbs it.
                pTier.rank = (Integer) view.getTag();

                startActivity(new Intent(getApplicationContext(), IndividualInfoActivity.class)
                        .putExtra(PriorityTier.class.getSimpleName(), pTier));
            }else{
                AppUtils e=new AppUtils();
                e.showTitledAlert(EmployeeClientListActivity.this,getString(R.string.alert_title),getString(R.string.no_internetErrorText));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onLogoutClick(View view) {
        try {
            new AppUtils().confirmLogout(EmployeeClientListActivity.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (updateReceiver != null) {
                updateReceiver.setListener(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData global = (GlobalData) getApplicationContext();
            UserSession userSession = global.getUserSession();
            // This is the same session check as in onCreate, but with no early return because
            // nothing follows it.
            if (userSession == null || !userSession.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(EmployeeClientListActivity.this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            boolean isConnectedFlag = new AppUtils().isNetworkAvailable(getApplicationContext());
            // The icon is set once here from the current network state; later changes arrive
            // through onConnectionChanged.
            connectionButton.setImageResource(isConnectedFlag ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        // The isConnected argument is ignored and the network is checked again. The null check
        // covers calls made before initViews has run.
        if (connectionButton != null)
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
    }

    /**
     * Inner class, so it uses the activity's getSystemService to get its inflater.
     */
    public class ClientListAdapter extends RecyclerView.Adapter<EmployeeClientListActivity.ClientListAdapter.ClientViewHolder> {

        private LayoutInflater inflater = null;
        private List<SelectOption> items;

        ClientListAdapter(List<SelectOption> data) {
            super();
            items = data;
            inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public ClientViewHolder onCreateViewHolder(ViewGroup group, int position) {
            View v = inflater.inflate(R.layout.employee_client_listitem, group, false);
            return new EmployeeClientListActivity.ClientListAdapter.ClientViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ClientViewHolder holder, int position) {
            try {
                // An empty or null list binds nothing, which leaves the recycled row's earlier
                // text and tags in place.
                if (items != null && items.size() > 0) {
                    holder.clientText.setText(items.get(position).label.toUpperCase(Locale.US));
                    // The info button keeps the option code and the row root keeps the position;
                    // both can reach onIndividual_Info_Click as its tag.
                    holder.infoButton.setTag(items.get(position).code);
                    holder.rootView.setTag(position);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        class ClientViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            TextView clientText;
            ImageView infoButton;

            public ClientViewHolder(View itemView) {
                super(itemView);
                try {
                    clientText = (TextView) itemView.findViewById(R.id.client_text);
                    // The view is cast to ImageButton but stored as ImageView, so the layout view
                    // must be an ImageButton or a subclass of it.
                    infoButton = (ImageButton) itemView.findViewById(R.id.info_list_btn);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Assigned outside the try, so rootView is set even when a lookup above fails.
                this.rootView = itemView;
            }
        }
    }

    /**
     * The Integer parameters passed to execute are not used; all inputs come from the activity's
     * fields.
     */
    public class LoadClientsTask extends AsyncTask<Integer, Void, String> {

        ProgressDialog progressDialog = null;

        @Override
        protected String doInBackground(Integer... integers) {
            ServiceClient client = new ServiceClient(EmployeeClientListActivity.this.getApplicationContext());
            LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();
            try {
                // Only the id chosen by condition is filled in and the other stays 0. For example,
                // condition 1 with therapy code 7 sends TherapyID 7 and SiteID 0.
                int siteID = 0, therapyID = 0;
                if (condition == 1) {
                    therapyID = therapyDetails.code;
                } else {
                    siteID = siteDetails.code;
                }

                // The UserID element takes the billing info priority field, and the values are
                // joined directly into the XML string.
                properties.put("pXML", "<EmpClientList><EmpClient><UserID>" + ((GlobalData) EmployeeClientListActivity.this.getApplicationContext()).getBillingInfo().priority + "</UserID><TherapyID>" + therapyID + "</TherapyID><SiteID>" + siteID + "</SiteID></EmpClient></EmpClientList>");
                clients = client.getEmpClients("get_EMP_ClientList_Therapy_Mobile", properties);
                // A null return means success, and onPostExecute then reads clients.
                return null;
            } catch (Exception ex) {
                // Any exception, including missing details or a failed service call, is returned
                // as its message so that onPostExecute can show it.
                return ex.getMessage();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown on the UI thread before doInBackground starts, and it cannot be
            // cancelled by the user.
            progressDialog = ProgressDialog.show(EmployeeClientListActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            super.onPostExecute(errorMsg);
            try {
                // The dialog is dismissed before either branch so that it never stays over an
                // alert or the list.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Errors and empty results both go to showFinishAlert; only a non-empty list
                // reveals the layout and the recycler.
                if (errorMsg != null) {
                    AppUtils  k=new AppUtils();
                    k.showFinishAlert(EmployeeClientListActivity.this,getString(R.string.alert_title),errorMsg);
                } else {
                    if (clients != null && clients.size() > 0) {
                        EmployeeClientListActivity.this.findViewById(R.id.list_mainlayout).setVisibility(View.VISIBLE);
                        EmployeeClientListActivity.ClientListAdapter adapter = new EmployeeClientListActivity.ClientListAdapter(clients);
                        // The layout manager is created with the application context rather than
                        // the activity.
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(EmployeeClientListActivity.this.getApplicationContext());
                        individualRecycler.setLayoutManager(mLayoutManager);
                        individualRecycler.setVisibility(View.VISIBLE);
                        individualRecycler.setAdapter(adapter);
                    } else {
                        AppUtils j=new AppUtils();
                        j.showFinishAlert(EmployeeClientListActivity.this,getString(R.string.alert_title),getString(R.string.EmptyIndividual));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
