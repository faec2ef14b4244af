/*
 * Lets the user pick a facility for a therapy and then opens the list of individuals at that
 * facility. Facilities arrive as Order2 items in the launching intent and are shown in a
 * RecyclerView. The therapy Article is handed to an AdlDocBlockFragment, whose selection comes
 * back through onResult. A selection other than early departure reloads the facilities in
 * FacilityLoadTask. Tapping a row runs IndividualListTask, which queries the service with the
 * therapy, the facility and a time range, then starts ADLIndividualsActivity. Both tasks report
 * success by returning null and failure by returning an error text, and the selectedFacility field
 * carries the fragment's choice into the time range of later queries.
 */
package com.talbeno.android.adl;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.AdlUpdateInfo;
import app.model.Article;
import app.model.BillingInfo;
import app.model.DateRange;
import app.model.Order2;
import app.model.Report4;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import app.net.ServiceResponseParser;

import adl.docblock.AdlDocBlockFragment;
import adl.docblock.ArrivalResultListener;
import adl.docblock.SelectionListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AdlFacilityActivity extends AutoLogoutActivity implements ArrivalResultListener, UpdateReceiver.ConnectivityListener {
    private RecyclerView facilityList;
    /**
     * Stays null when onCreate returns early for an outdated session, hence the null check in
     * onConnectionChanged.
     */
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;
    /**
     * Read from the intent in onCreate and changed by onFacility_click; its level, status and
     * comment feed both requests and are passed on to ADLIndividualsActivity.
     */
    private Article therapy;
    /**
     * Set only by onResult; while it is null, IndividualListTask takes its time range from the
     * global removedOutcomeIds instead.
     */
    private AdlUpdateInfo selectedFacility;

    /**
     * Callback from the doc-block fragment. Early departure returns to the home screen with
     * CLEAR_TOP. Any other answer is kept for later individual queries and triggers a facility
     * reload, whose success path closes the selection dialog and forwards the choice to the
     * fragment.
     */
    @Override
    public void onResult(AdlUpdateInfo adlUpdateInfo, boolean earlyDepart) {
        try {
            if (earlyDepart) {
                startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                // Stored before the task starts, so a row tapped afterwards builds its time range
                // from this selection.
                selectedFacility = adlUpdateInfo;
                new FacilityLoadTask(adlUpdateInfo).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // ADLIndividualsActivity is started with request code 1, but only the result code is
            // checked: 5 closes this screen too, whatever the request.
            if (resultCode == 5)
                finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackClick_Click(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.adl_facility);

        GlobalData gData = (GlobalData) getApplicationContext();

        try {
            UserSession s = gData.getUserSession();
            // The session's address field is compared with today's date in slash form. A missing
            // or stale session starts the upload task and skips all view setup, leaving
            // facilityList and connectionButton unset.
            if (s == null || !s.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            facilityList = findViewById(R.id.adl_facility_RecyclerView);
            connectionButton = findViewById(R.id.imageButtonConnection);
            new AppUtils().bindServiceRecord(
                    findViewById(R.id.logout_Date),
                    findViewById(R.id.logout_CustomerName),
                    gData.getBillingInfo());

            // The extra's key is the simple class name, the same key used when passing the therapy
            // to the fragment and to ADLIndividualsActivity.
            therapy = getIntent().getParcelableExtra(Article.class.getSimpleName());

            AdlDocBlockFragment fragment = new AdlDocBlockFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.adl_fragment_container, fragment);
            Bundle fragmentArguments = new Bundle();
            fragmentArguments.putParcelable(Article.class.getSimpleName(), therapy);
            // Arguments are attached before commit so the fragment can read the therapy when it is
            // created.
            fragment.setArguments(fragmentArguments);
            fragmentTransaction.commit();

            ((TextView)findViewById(R.id.adl_back_TextView)).setText(getIntent().getStringExtra("ParentActivity"));

            // Despite its name this is the facility list itself, keyed by the simple class name of
            // Order2.
            ArrayList<Order2> adapter = getIntent().getParcelableArrayListExtra(Order2.class.getSimpleName());
            LinearLayoutManager llm = new LinearLayoutManager(this);
            facilityList.setLayoutManager(llm);
            facilityList.setAdapter(new FacilityAdapter(adapter));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from a facility row; the tag is the Order2 set in onBindViewHolder. Its number
     * becomes the therapy's status, sent as SiteID, and its title becomes the comment, before the
     * individuals are fetched.
     */
    public void onFacility_click(View v) {
        try {
            Order2 e = (Order2) v.getTag();
            therapy.status = e.number;
            therapy.comment = e.title;
            new IndividualListTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHomeClick(View v) {
        try {
            Intent i = new Intent(getApplicationContext(), HomescreenActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the individuals for the chosen therapy and facility. doInBackground returns null on
     * success, the unexpected-error text when the parser yields nothing, or the exception message.
     * onPostExecute dismisses the progress dialog and then either shows an alert or opens the
     * individuals screen.
     */
    private class IndividualListTask extends AsyncTask<Integer, Void, String> {
        private Report4 individualList;
        private ProgressDialog progressDialog = null;

        @Override
        protected String doInBackground(Integer... ignore) {
            try {
                GlobalData gData = (GlobalData) getApplicationContext();
                BillingInfo service = gData.getBillingInfo();
                LinkedHashMap<String, String> requestData = new LinkedHashMap<>();

                DateRange serviceTimerange;
                // Without a fragment selection the range comes from the global removedOutcomeIds;
                // otherwise it comes from the selection's block.
                if (selectedFacility == null) {
                    serviceTimerange = new AppUtils().getServiceWithTimestamp(gData.removedOutcomeIds);
                } else {
                    serviceTimerange = new AppUtils().getServiceWithTimestamp(selectedFacility.block); //initialize from selection
                }

                // CheckTo is the range end, or the current time when either mode or selection index is 1
                String checkTo;
                // Example: removedOutcomeIds.count 2 with selectedFacility.index 3 sends the range
                // end. A count of 1, or a selection index of 1, sends the current time instead.
                if (((GlobalData) getApplicationContext()).removedOutcomeIds.count != 1 && (selectedFacility == null || selectedFacility.index != 1))
                    checkTo = serviceTimerange.toDate + " " + serviceTimerange.toTime;
                else
                    checkTo = new AppUtils().getNowIsoDateTimeWithSeconds();

                // The whole request is a single pXML entry. EmployeeID takes the billing info's
                // serviceCode and UserID its priority. Department and district are fixed at 0, and
                // CheckFrom joins the range start date and time with a space.
                requestData.put("pXML", "<ADLIndividualInputList>" +
                        "<ADLIndividualInput>" +
                        "<EmployeeID>" + (service.serviceCode) + "</EmployeeID>" +
                        "<Status>CURRENT</Status>" +
                        "<TherapyID>" + therapy.level + "</TherapyID>" +
                        "<DepartmentID>0</DepartmentID>" +
                        "<DistrictID>0</DistrictID>" +
                        "<SiteID>" + therapy.status + "</SiteID>" +
                        "<ViewType>FULLVIEW</ViewType>" +
                        "<CheckFrom>" + serviceTimerange.fromDate + " " + serviceTimerange.fromTime + "</CheckFrom>" +
                        "<CheckTo>" + checkTo + "</CheckTo>" +
                        "<UserID>" + service.priority + "</UserID>" +
                        "</ADLIndividualInput>" +
                        "</ADLIndividualInputList>");

                ServiceResponseParser sp = new ServiceResponseParser(getApplicationContext());
                // The service name is passed together with the request map; a null result is
                // treated as failure.
                individualList = sp.getEmployeeSummary("get_ADL_IndividualList_Mobile", requestData);
                if (individualList == null)
                    return getString(R.string.unexpectederror);
            } catch (Exception ex) {
                return ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                if (result != null)
                    new AppUtils().showTitledAlert(AdlFacilityActivity.this, getString(R.string.alert_title), result);
                else {
                    // Request code 1 lets onActivityResult close this screen when the individuals
                    // screen returns result code 5. ParentActivity is passed the same way this
                    // screen's own back label text arrives.
                    startActivityForResult(new Intent(getApplicationContext(), ADLIndividualsActivity.class)
                                    .putExtra(Article.class.getSimpleName(), therapy)
                                    .putExtra(Report4.class.getSimpleName(), individualList)
                                    .putExtra("ParentActivity", "Facility"),
                            1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The last argument makes the dialog non-cancelable, so the user waits until
            // onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(AdlFacilityActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Binds facility rows over the list it is given. Each row view carries its Order2 as a tag, so
     * the click handler can recover the item without a position lookup.
     */
    public class FacilityAdapter extends RecyclerView.Adapter<FacilityAdapter.FacilityViewHolder> {
        List<Order2> facilities;

        FacilityAdapter(List<Order2> facilities) {
            this.facilities = facilities;
        }

        @Override
        public void onBindViewHolder(@NonNull FacilityViewHolder holder, int position) {
            try {
                // The tag is set on every bind because recycled rows are reused for other
                // positions.
                holder.row.setTag(facilities.get(position));
                holder.nameText.setText(facilities.get(position).title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return facilities.size();
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @NonNull
        @Override
        public FacilityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewId) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adl_facility_list_row, parent, false);
            return new FacilityViewHolder(itemView);
        }

        /**
         * row keeps the whole inflated item view, which is the view that carries the tag.
         */
        class FacilityViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            View row;

            public FacilityViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.adl_facilityName_TextView);
                row = itemView;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserSession s = ((GlobalData) getApplicationContext()).getUserSession();
            // Same session check as onCreate, but here the activity keeps running after starting
            // the upload task.
            if (s == null || !s.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A fresh receiver is created on every start. The listener is attached here and
            // cleared in onPause, so between onPause and the next onStart the receiver has no
            // listener.
            updateReceiver = new UpdateReceiver();
            boolean isConnected = new AppUtils().isNetworkAvailable(getApplicationContext());
            // The icon shows the network state at start; later changes arrive through
            // onConnectionChanged.
            connectionButton.setImageResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    @Override
    public void onConnectionChanged(Boolean state) {
        if (connectionButton != null) {
            connectionButton.setImageResource(state ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * Reloads the facility list for the therapy after a fragment selection. The constructor
     * argument is kept in a field that shadows the activity's selectedFacility, so onPostExecute
     * acts on the selection this task was started with.
     */
    private class FacilityLoadTask extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;
        List<Order2> facilities;
        AdlUpdateInfo selectedFacility;

        FacilityLoadTask(AdlUpdateInfo selected) {
            selectedFacility = selected;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The billing info's priority is sent as pUserID, the same value IndividualListTask
            // sends as UserID.
            int serviceCode = ((GlobalData) getApplicationContext()).getBillingInfo().priority;
            LinkedHashMap<String, String> facilityRequest = new LinkedHashMap<>();
            facilityRequest.put("pXML", "<FacilityInputParameterList>"+
                    "<FacilityInputParameter>"+
                    "<pUserID>"+serviceCode+"</pUserID>"+
                    "<pTherapyID>"+ therapy.level+"</pTherapyID>"+
                    "</FacilityInputParameter>"+
                    "</FacilityInputParameterList>");

            try {
                facilities = new ServiceResponseParser(getApplicationContext()).getSiteList("get_ADL_Facility_Mobile", facilityRequest);
                // An empty list is reported with the empty-services message, so the current
                // adapter and the selection dialog are left as they are.
                if (facilities == null || facilities.size() == 0)
                    return getString(R.string.adl_answer_emptyServices);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                if (s != null)
                    new AppUtils().showTitledAlert(AdlFacilityActivity.this, getString(R.string.alert_title), s);
                else {
                    // This runs only on success: the selection dialog is closed, and the fragment,
                    // cast to SelectionListener, is told the chosen index and block before the
                    // list is replaced.
                    if(selectedFacility.dialog != null && selectedFacility.dialog.isShowing())
                        selectedFacility.dialog.dismiss();
                    if(selectedFacility.fragment != null)
                        ((SelectionListener)selectedFacility.fragment).onSelected(selectedFacility.index, selectedFacility.block);

                    LinearLayoutManager llm = new LinearLayoutManager(AdlFacilityActivity.this);
                    facilityList.setLayoutManager(llm);
                    facilityList.setAdapter(new FacilityAdapter(facilities));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(AdlFacilityActivity.this, "", getString(R.string.progressDialog_mgs), false);
        }
    }
}
