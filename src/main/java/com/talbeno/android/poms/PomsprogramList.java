/*
 * Activity that lists the programs passed in the "lstTherapies" intent extra; tapping a row builds
 * a TherapyClientDetails from that item and moves on. If the item's employee type group is
 * "CASEMANAGER", the employee's current caseload is loaded in the background and
 * PomsIndividualList opens with the results; otherwise PomsCaseManagerList opens directly.
 * onCreate first checks the session date and runs an upload task instead of building the screen
 * when the session is missing or dated another day. The connection icon is set in onStart and
 * updated through the UpdateReceiver listener until onPause detaches it.
 */
package com.talbeno.android.poms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.TherapyClientDetails;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;

import app.model.Category3;
import app.model.TherapyItem;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PomsprogramList extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {
    /**
     * Indexed by the position tag that ProgramAdapter sets on each row.
     */
    private ArrayList<TherapyItem> therapies;
    /**
     * Filled by onProgramRowClick before openNextScreen runs; LoadIndividualsTask reads it both in
     * the background and in onPostExecute.
     */
    private TherapyClientDetails selectedTherapy = null;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;

    private void openNextScreen() {
        try {
            GlobalData global = (GlobalData) getApplicationContext();
            // The caseload query uses the logged-in employee's id from GlobalData, not anything in
            // the selected row.
            if (selectedTherapy.EmployeeTypeGroupName.equalsIgnoreCase("CASEMANAGER"))
                new LoadIndividualsTask(global.employee.employeeId).execute();
            else
                startActivity(new Intent(getApplicationContext(), PomsCaseManagerList.class)
                        .putExtra(TherapyClientDetails.class.toString(), selectedTherapy));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.poms_programs_screen);
        try {
            UserSession userSession = ((GlobalData) getApplicationContext()).getUserSession();
            // The session's address field is compared with today's date string; on a mismatch or
            // missing session the upload task runs and the method returns, so the views stay
            // unbound and connectionButton stays null.
            if (userSession == null || !userSession.address.equals
                    (new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            connectionButton = (ImageButton) findViewById(R.id.imageButtonConnection);
            // userDetails is split on commas and its second part is shown; with fewer than two
            // parts this throws, and the catch also skips building the list below.
            String[] eveUserArray = ((GlobalData) getApplicationContext()).getBillingInfo().userDetails.split(",");
            ((CustomTextView) findViewById(R.id.logout_CustomerName)).setText(eveUserArray[1]);
            ((TextView) findViewById(R.id.logout_Date)).setText(new AppUtils().getTodayDayMonthYear());
            therapies = getIntent().getParcelableArrayListExtra("lstTherapies");
            RecyclerView listView = findViewById(R.id.programs_recyclerview);
            // The adapter keeps this same list; if the extra is missing it is null and
            // getItemCount will throw.
            ProgramAdapter programAdapter = new ProgramAdapter(therapies);
            listView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            listView.setAdapter(programAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onHomeClick(View v) {
        try {
            // CLEAR_TOP returns to an existing home screen in the task and removes the screens
            // above it.
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onICM_Click(View v) {
        // Closes this screen and returns to the previous one.
        finish();
    }

    public void onLogoutClick(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (updateReceiver != null) {
            // Detaching the listener stops onConnectionChanged from touching the icon while
            // paused.
            updateReceiver.setListener(null);
        }
    }

    public void onProgramRowClick(View v) {
        try {
            // The tag is the position set in onBindViewHolder; for example, tag 2 copies the id,
            // type and group name of therapies.get(2).
            int position = Integer.valueOf(v.getTag().toString());
            selectedTherapy = new TherapyClientDetails();
            selectedTherapy.TherapyID = therapies.get(position).therapyId;
            selectedTherapy.TherapyType = therapies.get(position).therapyType;
            selectedTherapy.EmployeeTypeGroupName = therapies.get(position).employeeTypeGroupName;
            openNextScreen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is created on each start, and the icon first shows the current
            // network state.
            updateReceiver = new UpdateReceiver();
            connectionButton.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ?
                    R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isOnline) {
        if (connectionButton != null) {
            connectionButton.setImageResource(isOnline ? R.drawable.ic_wifi_new :
                    R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * Each row shows the item's therapyType and carries its position as a tag, which
     * onProgramRowClick reads.
     */
    public static class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ProgramViewHolder> {
        private ArrayList<TherapyItem> items = null;

        ProgramAdapter(ArrayList<TherapyItem> lstTherapies) {
            items = lstTherapies;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ProgramViewHolder holder, int position) {
            holder.text.setText(items.get(position).therapyType);
            holder.row.setTag(position);
        }

        @Override
        public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poms_programs_list_row, parent, false);
            return new ProgramViewHolder(rowView);
        }

        class ProgramViewHolder extends RecyclerView.ViewHolder {
            TextView text;
            View row;

            ProgramViewHolder(View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.program_list_text);
                row = itemView;
            }
        }
    }

    /**
     * onPreExecute shows a progress dialog, doInBackground sends the caseload request, and
     * onPostExecute dismisses the dialog and either shows an alert or opens the individual list.
     */
    private class LoadIndividualsTask extends AsyncTask<Integer, Void, String> {
        private ArrayList<Category3> individuals = null;
        int employeeId;
        ProgressDialog progressDialog = null;

        private LoadIndividualsTask(int employeeId) {
            super();
            this.employeeId = employeeId;
        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                ResponseParser parser = new ResponseParser(getApplicationContext());
                LinkedHashMap<String, String> input = new LinkedHashMap<>();
                // The request XML is built by concatenation from two numeric ids, with status
                // CURRENT, view type MYCASELOAD and zero department, district and site ids.
                input.put("pXML", "<POMsIndividualInputList><POMsIndividualInput><EmployeeID>" + employeeId+ "</EmployeeID>" +
                        "<Status>CURRENT</Status>" +
                        "<TherapyID>" + selectedTherapy.TherapyID + "</TherapyID>" +
                                "<DepartmentID>0</DepartmentID>" +
                        "<DistrictID>0</DistrictID>" +
                                "<SiteID>0</SiteID>" +
                                "<ViewType>MYCASELOAD</ViewType>" +
                        "</POMsIndividualInput></POMsIndividualInputList>");
                individuals = parser.getIndividuals("get_POMS_IndividualList_Mobile", input);
            } catch (Exception e) {
                // Any exception's message becomes the error result and null means success; an
                // exception with a null message therefore counts as success, leaving individuals
                // null and showing the empty-list alert.
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String msgError) {
            super.onPostExecute(msgError);
            try {
                GlobalData global = (GlobalData) getApplicationContext();
                // onPreExecute has already run on the UI thread, so progressDialog is set by this
                // point.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (msgError != null) {
                    new AppUtils().showTitledAlert(PomsprogramList.this, getString(R.string.alert_title), msgError);
                } else {
                    // Only a null list shows the empty alert; an empty but non-null list still
                    // opens PomsIndividualList.
                    if (individuals != null) {
                        Intent intent = new Intent(getApplicationContext(), PomsIndividualList.class);
                        intent.putParcelableArrayListExtra("lstIndividuals", individuals);
                        intent.putExtra("EmployeeName", global.employee.employeeName);
                        intent.putExtra("EmployeeID", global.employee.employeeId);
                        intent.putExtra(TherapyClientDetails.class.toString(), selectedTherapy);
                        startActivity(intent);
                    } else {
                        new AppUtils().showTitledAlert(PomsprogramList.this, getString(R.string.alert_title)
                                , getString(R.string.EmptyIndividual));
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The last two arguments make the progress non-indeterminate and not cancelable, so
            // the user must wait for onPostExecute.
            progressDialog = ProgressDialog.show(PomsprogramList.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }
    }
}
