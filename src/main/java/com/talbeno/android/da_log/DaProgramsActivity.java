/*
 * Lists the programs passed in the launching intent and, when a row is tapped, fetches that
 * program's individuals in the background and opens DaIndividualsActivity with them. onCreate
 * checks that the stored session is dated today before binding the programs to ProgramAdapter.
 * Each row carries its position as a tag; onFacility_click reads it and starts
 * IndividualsLoadTask. The task first asks for the MYCASELOAD view and, when that returns no one,
 * repeats the request with FULLVIEW, recording which view was used. It also writes the chosen
 * program's therapy id and type into the shared session object, so the session forwarded later
 * describes that program.
 */
package com.talbeno.android.da_log;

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

import app.model.BillingInfo;
import app.model.DaProgram;
import app.model.MediaItem;
import app.model.PriorityTier;
import app.model.UserSession;
import app.net.ClientDataService;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DaProgramsActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener{
    /**
     * Read from the launching intent in onCreate; rows and IndividualsLoadTask both index into it
     * by position.
     */
    private ArrayList<DaProgram> programs;
    private PriorityTier session;
    private ImageButton connectionIcon = null;
    private UpdateReceiver updateReceiver = null;
    /**
     * Shows a blocking progress dialog, runs one or two requests in the background, then opens
     * DaIndividualsActivity or shows the error message.
     */
    private class IndividualsLoadTask  extends AsyncTask<Integer, Void, String> {
        private int facilityIndex;
        private ProgressDialog progressDialog = null;
        private ArrayList<MediaItem> individuals;
        /**
         * 0 when the MYCASELOAD request was used, 1 after the FULLVIEW fallback; passed on as the
         * "IsFullView" extra.
         */
        private int fullViewFlag = 0;

        IndividualsLoadTask(int index) { this.facilityIndex = index; }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(DaProgramsActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override protected String doInBackground(Integer ... params) {
            try {
                BillingInfo billingInfo = ((GlobalData)getApplicationContext()).getBillingInfo();
                LinkedHashMap<String, String> loadParameters= new LinkedHashMap<>();
                // Changes the activity's session object itself, so each tap overwrites the program
                // fields sent with later requests and intents.
                session.code =  programs.get(facilityIndex).therapyId;
                session.name = programs.get(facilityIndex).therapyType;
                loadParameters= new LinkedHashMap<>();
                try {
                    // The request carries the billing service code as EmployeeID, the program's
                    // therapy id, the session level as SiteID and the billing priority as UserID;
                    // department and district are fixed at 0.
                    loadParameters.put("pXML", "<DALogIndividualInputList><DALogIndividualInput><EmployeeID>" + billingInfo.serviceCode + "</EmployeeID><Status>CURRENT</Status><TherapyID>" + session.code + "</TherapyID><DepartmentID>0</DepartmentID><DistrictID>0</DistrictID><SiteID>" + session.level + "</SiteID><ViewType>MYCASELOAD</ViewType><UserID>" + billingInfo.priority + "</UserID></DALogIndividualInput></DALogIndividualInputList>");
                    individuals = new ClientDataService(getApplicationContext()).fetchEmployeeIndividuals("get_DALog_IndividualList_Mobile", loadParameters);
                    fullViewFlag = 0;
                } catch (Exception e) {
                    return e.getMessage();
                }
                // Fallback: a null or empty caseload result sends a second request with FULLVIEW
                // and sets the flag to 1, e.g. a caseload of 0 people gives the full view.
                if ((individuals==null) || (individuals.size()== 0)){
                    try {
                        loadParameters= new LinkedHashMap<>();
                        loadParameters.put("pXML", "<DALogIndividualInputList><DALogIndividualInput><EmployeeID>" + billingInfo.serviceCode + "</EmployeeID><Status>CURRENT</Status><TherapyID>" + session.code + "</TherapyID><DepartmentID>0</DepartmentID><DistrictID>0</DistrictID><SiteID>" + session.level + "</SiteID><ViewType>FULLVIEW</ViewType><UserID>" + billingInfo.priority + "</UserID></DALogIndividualInput></DALogIndividualInputList>");
                        individuals = new ClientDataService(getApplicationContext()).fetchEmployeeIndividuals("get_DALog_IndividualList_Mobile", loadParameters);
                        fullViewFlag = 1;
                    } catch (Exception e) {
                        return e.getMessage();
                    }
                }
                // null means success; each failure returns its exception message, which
                // onPostExecute shows in an alert.
                return null;
            }catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (errorMessage == null) {
                    // A non-null list opens the next screen even when empty; a null list opens
                    // nothing and shows no alert.
                    if (individuals != null) {
                        startActivity(new Intent(getApplicationContext(), DaIndividualsActivity.class).putParcelableArrayListExtra(MediaItem.class.getSimpleName(), individuals).putExtra(PriorityTier.class.getSimpleName(), session).putExtra("IsFullView", fullViewFlag));
                    }
                } else {
                    new AppUtils().showTitledAlert(DaProgramsActivity.this, getString(R.string.alert_title), errorMessage);
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * One row per program, showing its therapy type.
     */
    private class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ProgramViewHolder> {
        private List<DaProgram> programs;
        ProgramAdapter(List<DaProgram> programs) { this.programs = programs; }

        @Override public ProgramViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View sview = null;
            try {
                sview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adl_facility_list_row, viewGroup, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new ProgramViewHolder(sview);
        }
        @Override public int getItemCount() { return programs.size(); }

        @Override public void onBindViewHolder(ProgramViewHolder viewHolder, int i) {
            try {
                DaProgram program = programs.get(i);
                viewHolder.nameText.setText(program.therapyType);
                // The position tag is what onFacility_click reads to pick the program.
                viewHolder.rowView.setTag(i);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        class ProgramViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            View rowView;
            ProgramViewHolder(View itemView) {
                super(itemView);
                try {
                    nameText = itemView.findViewById(R.id.adl_facilityName_TextView);
                    rowView = itemView;
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public void onBackClick(View v) { finish(); }
    /**
     * If the stored session is missing or not dated today, the upload task is started and the list
     * is left unbound; otherwise the session and programs are read from the intent and shown.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.da_programlist);
        RecyclerView recyclerview = (RecyclerView)findViewById(R.id.programs_recyclerview);
        connectionIcon = (ImageButton) findViewById(R.id.imageButtonConnection);
        GlobalData globalData = (GlobalData) getApplicationContext();
        try {
            UserSession uSession = globalData.getUserSession();
            if ((uSession==null) || !uSession.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
            } else {

                new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date),findViewById(R.id.logout_CustomerName),globalData.getBillingInfo());
                session = getIntent().getParcelableExtra(PriorityTier.class.getSimpleName());
                programs = getIntent().getParcelableArrayListExtra(DaProgram.class.getSimpleName());
                recyclerview.setLayoutManager(new LinearLayoutManager(this));
                recyclerview.setAdapter(new ProgramAdapter(programs));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The tapped row's position tag selects the program for IndividualsLoadTask.
     */
    public void onFacility_click(View v) {
        try {
            int index = (int)v.getTag();
            new IndividualsLoadTask(index).execute();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    public void onHomeClick(View v) {
        try {
            startActivity((new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void onLogoutClick(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override protected void onPause() {
        super.onPause();
        // Detaches this activity so connectivity changes no longer touch the icon while paused.
        if (updateReceiver != null) updateReceiver.setListener(null);
    }
    @Override protected void onRestart() { //called when activity started after stop.
        super.onRestart();
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserSession uSession = globalData.getUserSession();
            // Same date check as onCreate, run when the activity comes back after being stopped.
            if ((uSession==null) || !uSession.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Unlike the log list, only the connection icon and receiver are refreshed here; the program
     * list is not reloaded.
     */
    @Override  protected void onStart() { //called when activity started.
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            connectionIcon.setImageResource(new AppUtils().isNetworkAvailable(getApplicationContext())?R.drawable.ic_wifi_new:R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean status) {
        // Skips the update when the icon view was never found.
        if (connectionIcon != null)
            connectionIcon.setImageResource(status?R.drawable.ic_wifi_new:R.drawable.ic_no_wifi_new);
    }
}
