/*
 * Lets the user pick an ADL program from a list and drills down from it to facilities and then to
 * individuals, while an AdlDocBlockFragment sits in its own container above the list. A row click
 * runs FacilityLoadTask, which asks the service for the program's facilities; a lone facility also
 * has its individuals loaded, and the task then opens either ADLIndividualsActivity or
 * AdlFacilityActivity. When the fragment reports a result, onResult either goes home or runs
 * TherapyLoadTask. That task reloads the programs and walks down by itself while each level has
 * exactly one entry. The programs, adlState and selection fields carry state between the row tags,
 * the two tasks and the next screen. GlobalData.removedOutcomeIds is set by TherapyLoadTask and
 * read again by FacilityLoadTask.
 */
package com.talbeno.android.adl;

import android.app.Activity;
import android.app.Fragment;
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

import androidx.recyclerview.widget.DefaultItemAnimator;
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
import app.model.DocumentContainer;
import app.model.Facility;
import app.model.Order2;
import app.model.Report4;
import app.model.Route2;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import app.net.ServiceResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import adl.docblock.AdlDocBlockFragment;
import adl.docblock.ArrivalResultListener;
import adl.docblock.SelectionListener;

// Shows the ADL document block fragment together with the list of programs
public class ADLProgramsActivity extends AutoLogoutActivity implements ArrivalResultListener, UpdateReceiver.ConnectivityListener
{
    /**
     * Shows the programs; TherapyLoadTask may give it a new layout manager and adapter when it
     * reloads the list.
     */
    private RecyclerView programsRecyclerView;
    /**
     * Row tags are indices into this list, so it must stay the same list the current adapter
     * shows; TherapyLoadTask's mode-0 branch replaces both together.
     */
    private List<Facility> programs;
    /**
     * Collects the chosen program's and facility's details for the next screen. onCreate and
     * onResume replace it with a new Article, so values from an earlier drill-down do not carry
     * over.
     */
    private Article adlState;
    /**
     * Wi-Fi icon, switched between the connected and disconnected drawables by onStart and
     * onConnectionChanged.
     */
    private ImageButton connectionButton = null;
    /**
     * Recreated in each onStart; onPause clears its listener.
     */
    private UpdateReceiver updateReceiver = null;
    /**
     * Last AdlUpdateInfo passed to onResult without goHome, or null before that. FacilityLoadTask
     * reads its block and index to choose the date window for the individuals query.
     */
    private AdlUpdateInfo selection;

    /**
     * Binds each Facility's name to a row and tags the row with its adapter position, which the
     * click handler uses to pick the program.
     */
    private class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ViewHolder>
    {
        /**
         * Kept by reference and not copied, and it must not be null, since getItemCount reads its
         * size directly.
         */
        private List<Facility> programs;

        class ViewHolder extends RecyclerView.ViewHolder
        {
            /**
             * Filled from the row layout; if the lookup throws, the error is only logged and the
             * field stays null.
             */
            TextView nameView;
            /**
             * Whole row view, so the position tag covers the full row and not just the text.
             */
            View rowView;

            ViewHolder(View view)
            {
                super(view);

                try
                {
                    nameView = (TextView) view.findViewById(R.id.adl_facilityName_TextView);
                    rowView = view;
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        ProgramAdapter(List<Facility> programs)
        {
            this.programs = programs;
        }

        @Override
        public int getItemCount()
        {
            return programs.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            try
            {
                // The position comes straight from RecyclerView, so it is within 0..size-1 for the
                // list given to the constructor.
                Facility program = programs.get(position);

                holder.nameView.setText(program.name);
                // Boxed as an Integer and unboxed again in onFacility_click; for example, the
                // third row carries tag 2 and picks programs.get(2).
                holder.rowView.setTag(position);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int type)
        {
            View itemView = null;

            try
            {
                // attachToRoot is false because RecyclerView adds the row to the parent itself.
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adl_facility_list_row, parent, false);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return new ViewHolder(itemView);
        }
    }

    // Called by the document block fragment: either goes home or reloads the programs
    @Override
    public void onResult(AdlUpdateInfo updateInfo, boolean goHome)
    {
        try
        {
            // goHome true leaves this flow: CLEAR_TOP removes activities above an existing home
            // screen, and NEW_TASK is set because the Intent is started from the application
            // context.
            if (goHome == true)
            {
                Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else
            {
                // Stored before the reload so later row clicks made through FacilityLoadTask use
                // the same block and index for the date window as this reload.
                selection = updateInfo;
                (new TherapyLoadTask(updateInfo)).execute();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Both child screens are started with request codes 0 and 1, but only the result code is
        // checked here.
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 5 reloads the programs with a null selection, so the mode-0 branch does not
        // notify any fragment and no selection dialog is dismissed.
        if (resultCode == 5)
        {
            (new TherapyLoadTask(null)).execute();
        }
    }

    /**
     * Back button handler; it does the same as the system back key.
     */
    public void onBackClick_Click(View view)
    {
        finish();
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        (new AppUtils()).lockPortraitIfNotTablet(this);

        setContentView(R.layout.adlprogramscreen);

        // The Application object, cast to GlobalData, holds the user profile, the billing info and
        // the removedOutcomeIds shared with both tasks.
        GlobalData globalVariable = (GlobalData)getApplicationContext();

        try
        {
            UserProfile userProfile;

            // Both views are looked up before the profile check, so onStart still finds
            // connectionButton even when set-up stops early.
            programsRecyclerView = findViewById(R.id.programs_recyclerview);
            connectionButton = findViewById(R.id.imageButtonConnection);

            userProfile = globalVariable.getUserProfile();

            // The profile's address field is compared with today's date from getTodaySlashDate. If
            // there is no profile or the two differ, the upload task runs and the rest of set-up
            // is skipped, so no adapter, fragment or back label is set up.
            if ((userProfile == null) || (!(userProfile.address.equals((new AppUtils()).getTodaySlashDate()))))
            {
                (new AppUtils()).runUploadTask(this);

                return;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        try
        {
            (new AppUtils()).bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalVariable.getBillingInfo());
            // Programs come from the launching Intent under the Facility class's simple name,
            // which is the same key pattern the tasks use for their own extras.
            programs = getIntent().<Facility>getParcelableArrayListExtra(Facility.class.getSimpleName());
            // Starts with an empty Article before any program has been chosen.
            adlState = new Article();

            Fragment currentFragment = new AdlDocBlockFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            // replace drops any fragment already in the container, so there is only one document
            // block fragment at a time.
            transaction.replace(R.id.adl_fragment_container, currentFragment);

            Bundle args = new Bundle();

            // The Article key is present in the arguments but maps to null.
            args.putParcelable(Article.class.getSimpleName(), null);
            currentFragment.setArguments(args);
            transaction.commit();
            ((TextView) findViewById(R.id.adl_back_TextView)).setText(getIntent().getStringExtra("ParentActivity"));

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);

            programsRecyclerView.setLayoutManager(layoutManager);
            programsRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // The adapter holds the same list object as the programs field, which keeps row tags
            // and FacilityLoadTask's index lookup in step.
            ProgramAdapter adapter = new ProgramAdapter(programs);

            programsRecyclerView.setAdapter(adapter);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void onFacility_click(View view)
    {
        try
        {
            // The tag is the Integer position set in onBindViewHolder; a view without an Integer
            // tag throws here, and the error is only logged.
            int index = ((int)view.getTag());

            (new FacilityLoadTask(index)).execute();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void onHomeClick(View view)
    {
        try
        {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void onLogoutClick(View view)
    {
        try
        {
            (new AppUtils()).confirmLogout(this);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Clears the listener so connectivity changes while paused do not update the icon; onStart
        // attaches a listener to a new receiver.
        if (updateReceiver != null)
        {
            updateReceiver.setListener(null);
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        try
        {
            // Same profile and date check as onCreate, but on a restart the upload task runs and
            // the activity keeps its existing screen.
            UserProfile userProfile = ((GlobalData)getApplicationContext()).getUserProfile();

            if ((userProfile == null) || (!(userProfile.address.equals((new AppUtils()).getTodaySlashDate()))))
            {
                (new AppUtils()).runUploadTask(this);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Each return to this screen starts a drill-down with an empty Article, clearing the
        // program and facility values a FacilityLoadTask wrote earlier.
        adlState = new Article();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        try
        {
            updateReceiver = new UpdateReceiver();
            // Sets the icon from the current network state, since no change event may arrive
            // straight after start.
            connectionButton.setImageResource(((new AppUtils()).isNetworkAvailable(getApplicationContext()) == true) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean connected)
    {
        // The null check covers a callback arriving before the button has been looked up.
        if (connectionButton != null)
        {
            connectionButton.setImageResource((connected.booleanValue() == true) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    // Loads the facilities of the chosen program; with exactly one facility its individuals are loaded as well
    private class FacilityLoadTask extends AsyncTask<Integer, Void, String>
    {
        /**
         * Index into the activity's programs list, taken from the clicked row's tag; the Integer
         * varargs of execute are not used.
         */
        private final int programIndex;
        /**
         * Stays null unless exactly one facility came back and the individuals call returned a
         * result; onPostExecute uses it to pick the next screen.
         */
        private Report4 individualList;
        private ArrayList<Order2> facilities = null;
        private ProgressDialog progressDialog = null;

        FacilityLoadTask(int programIndex)
        {
            this.programIndex = programIndex;
        }

        @Override
        protected String doInBackground(Integer... unused)
        {
            try
            {
                // Runs on a background thread but writes to the activity's adlState, which the UI
                // thread then passes on in onPostExecute.
                GlobalData globalData = ((GlobalData)getApplicationContext());
                BillingInfo billingInfo = globalData.getBillingInfo();
                LinkedHashMap<String, String> facilityParams = new LinkedHashMap<>();
                LinkedHashMap<String, String> individualParams;
                Facility program = programs.get(programIndex);
                Route2 route;
                DateRange dateRange;
                int openEnded;
                String checkTo;

                // Copies the program's code, name, city and minute into adlState; code is also the
                // TherapyID sent in both service requests.
                adlState.level = program.code;
                adlState.title = program.name;
                adlState.source = program.city;
                adlState.position = program.minute;
                // The service takes a single pXML parameter; the LinkedHashMap keeps parameters in
                // insertion order.
                facilityParams.put("pXML", "<FacilityInputParameterList><FacilityInputParameter><pUserID>" + billingInfo.userId + "</pUserID><pTherapyID>" + program.code + "</pTherapyID></FacilityInputParameter></FacilityInputParameterList>");
                facilities = new ServiceResponseParser(getApplicationContext()).getSiteList("get_ADL_Facility_Mobile", facilityParams);

                // No facilities returns a message instead of null, so onPostExecute shows it as an
                // alert and opens nothing.
                if ((facilities == null) || (facilities.size() == 0))
                {
                    return getString(R.string.EmptySite);
                }

                // More than one facility returns null with individualList still null, so
                // onPostExecute opens the facility list for the user to choose from.
                if (facilities.size() != 1)
                {
                    return null;
                }

                individualParams = new LinkedHashMap<>();
                // With a single facility, its number becomes the SiteID of the individuals query
                // and its title goes into adlState for the next screen.
                adlState.status = facilities.get(0).number;
                adlState.comment = facilities.get(0).title;
                // Uses the fragment's last selected block if there is one, otherwise the options
                // TherapyLoadTask stored in GlobalData.
                route = (selection == null) ? globalData.removedOutcomeIds : selection.block;
                dateRange = (new AppUtils()).getDateRange(route);
                openEnded = globalData.removedOutcomeIds.count;
                // The query ends at the current time when removedOutcomeIds.count is 1 or the
                // selection's index is 1. Otherwise it ends at the range's end date and time; for
                // example, count 3 with a null selection gives toDate plus a space plus toTime.
                checkTo = ((openEnded != 1) && ((selection == null) || (selection.index != 1))) ? dateRange.toDate + " " + dateRange.toTime : (new AppUtils()).getCurrentDateTime();
                individualParams.put("pXML", "<ADLIndividualInputList><ADLIndividualInput><EmployeeID>" + billingInfo.employeeId + "</EmployeeID><Status>CURRENT</Status><TherapyID>" + adlState.level + "</TherapyID><DepartmentID>0</DepartmentID><DistrictID>0</DistrictID><SiteID>" + adlState.status + "</SiteID><ViewType>FULLVIEW</ViewType><CheckFrom>" + dateRange.fromDate + " " + dateRange.fromTime + "</CheckFrom><CheckTo>" + checkTo + "</CheckTo><UserID>" + billingInfo.userId + "</UserID></ADLIndividualInput></ADLIndividualInputList>");
                individualList = new ServiceResponseParser(getApplicationContext()).getEmployeeSummary("get_ADL_IndividualList_Mobile", individualParams);

                return null;
            }
            catch (Exception ex)
            {
                // Any failure becomes its message and is shown as an alert in onPostExecute.
                return ex.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String error)
        {
            super.onPostExecute(error);

            try
            {
                // The dialog from onPreExecute is closed before any alert or new screen appears.
                if ((progressDialog != null) && (progressDialog.isShowing()))
                {
                    progressDialog.dismiss();
                }

                if (error != null)
                {
                    (new AppUtils()).showTitledAlert(ADLProgramsActivity.this, getString(R.string.alert_title), error);
                }
                else
                {
                    Activity activity;
                    Intent intent;

                    // A loaded individuals list skips the facility screen, because the only
                    // facility was already chosen in doInBackground.
                    if (individualList != null)
                    {
                        activity = ADLProgramsActivity.this;
                        intent = new Intent(getApplicationContext(), ADLIndividualsActivity.class).putExtra(Report4.class.getSimpleName(), individualList).putExtra(Article.class.getSimpleName(), adlState).putExtra("ParentActivity", "Programs");
                    }
                    else
                    {
                        activity = ADLProgramsActivity.this;
                        intent = new Intent(getApplicationContext(), AdlFacilityActivity.class).putParcelableArrayListExtra(Order2.class.getSimpleName(), facilities).putExtra(Article.class.getSimpleName(), adlState).putExtra("ParentActivity", "Programs");
                    }

                    // Both targets use request code 0; coming back with result code 5 reloads the
                    // programs through onActivityResult.
                    activity.startActivityForResult(intent, 0);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(ADLProgramsActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    // Loads the user's programs; with exactly one program its facilities are loaded, and with exactly one facility its individuals
    private class TherapyLoadTask extends AsyncTask<String, Void, String>
    {
        ProgressDialog progressDialog;
        /**
         * Shadows the activity's programs field; the list shown after a mode-0 reload is this one,
         * and it is copied to the outer field so onFacility_click indexes the list that is shown.
         */
        ArrayList<Facility> programs;
        /**
         * Set only when exactly one program was returned; its size then decides between mode 1 and
         * mode 2.
         */
        ArrayList<Order2> facilities;
        Report4 individualList;
        /**
         * A separate Article from the activity's field, created in onPreExecute and filled only by
         * this task.
         */
        Article adlState;
        DocumentContainer therapyResponse;
        /**
         * 0 means several programs and the list is refreshed, 1 means one program with several
         * facilities, and 2 means one program and one facility, so the individuals screen opens.
         */
        int mode = 0;
        AdlUpdateInfo selection;

        TherapyLoadTask(AdlUpdateInfo selection)
        {
            this.selection = selection;
        }

        @Override
        protected String doInBackground(String... unused)
        {
            BillingInfo billingInfo;

            try
            {
                GlobalData globalData = ((GlobalData)getApplicationContext());
                String currentDate;
                String therapyXml;
                LinkedHashMap<String, String> therapyParams = new LinkedHashMap<>();
                DocumentContainer response;

                billingInfo = globalData.getBillingInfo();
                currentDate = (new AppUtils()).getCurrentDate();
                // The request holds the user ID and today's date; the reply carries the programs,
                // a title and the options used for date ranges.
                therapyXml = "<TherapyDetailList><TherapyDetail><UserID>" + billingInfo.userId + "</UserID> <CurrentDate>" + currentDate + "</CurrentDate></TherapyDetail></TherapyDetailList>";
                therapyParams.put("pXML", therapyXml);
                response = new ServiceResponseParser(getApplicationContext()).getTherapyBundle("get_ADL_Therapy_UserID_Mobile", therapyParams);
                therapyResponse = response;
                programs = response.blocks;
                adlState.imageUrl = response.title;
                // Stored globally so a later FacilityLoadTask with no selection builds its date
                // window from these options.
                globalData.removedOutcomeIds = therapyResponse.options;
            }
            catch (Exception ex)
            {
                return ex.getMessage();
            }

            try
            {
                // No programs returns a message, so an alert is shown and the list is left as it
                // was.
                if ((programs == null) || (programs.size() == 0))
                {
                    return getResources().getString(R.string.EmptyPrograms);
                }

                // With exactly one program, its facilities are fetched at once, as if the user had
                // tapped its row; for example, one program with three facilities ends in mode 1.
                if ((programs != null) && (programs.size() == 1))
                {
                    LinkedHashMap<String, String> facilityParams = new LinkedHashMap<>();

                    mode = 1;
                    adlState.level = programs.get(0).code;
                    adlState.title = programs.get(0).name;
                    adlState.source = programs.get(0).city;
                    adlState.position = programs.get(0).minute;
                    facilityParams.put("pXML", "<FacilityInputParameterList><FacilityInputParameter><pUserID>" + billingInfo.userId + "</pUserID><pTherapyID>" + programs.get(0).code + "</pTherapyID></FacilityInputParameter></FacilityInputParameterList>");
                    facilities = new ServiceResponseParser(getApplicationContext()).getSiteList("get_ADL_Facility_Mobile", facilityParams);

                    if ((facilities == null) || (facilities.size() == 0))
                    {
                        return getResources().getString(R.string.EmptySite);
                    }
                }
            }
            catch (Exception ex)
            {
                return ex.getMessage();
            }

            // facilities is only set on the single-program path, so mode 2 needs exactly one
            // program and exactly one facility.
            if ((facilities != null) && (facilities.size() == 1))
            {
                LinkedHashMap<String, String> individualParams = new LinkedHashMap<>();

                mode = 2;

                try
                {
                    String checkTo;

                    adlState.status = facilities.get(0).number;
                    adlState.comment = facilities.get(0).title;
                    // removedOutcomeIds was set to therapyResponse.options above, so the count
                    // here comes from the reply; count 1 ends the window now, otherwise at the
                    // range's end.
                    checkTo = (((GlobalData)getApplicationContext()).removedOutcomeIds.count == 1) ? (new AppUtils()).getCurrentDateTime() : new AppUtils().getDateRange(therapyResponse.options).toDate + " " + new AppUtils().getDateRange(therapyResponse.options).toTime;
                    individualParams.put("pXML", "<ADLIndividualInputList><ADLIndividualInput><EmployeeID>" + billingInfo.employeeId + "</EmployeeID><Status>CURRENT</Status><TherapyID>" + adlState.level + "</TherapyID><DepartmentID>0</DepartmentID><DistrictID>0</DistrictID><SiteID>" + adlState.status + "</SiteID><ViewType>FULLVIEW</ViewType><CheckFrom>" + new AppUtils().getDateRange(therapyResponse.options).fromDate + " " + new AppUtils().getDateRange(therapyResponse.options).fromTime + "</CheckFrom><CheckTo>" + checkTo + "</CheckTo><UserID>" + billingInfo.userId + "</UserID></ADLIndividualInput></ADLIndividualInputList>");
                    individualList = new ServiceResponseParser(getApplicationContext()).getEmployeeSummary("get_ADL_IndividualList_Mobile", individualParams);
                }
                catch (Exception ex)
                {
                    return ex.getMessage();
                }
            }

            // Null means success; onPostExecute then acts on mode.
            return null;
        }

        @Override
        protected void onPostExecute(String error)
        {
            super.onPostExecute(error);

            if ((progressDialog != null) && (progressDialog.isShowing()))
            {
                progressDialog.dismiss();
            }

            try
            {
                if (error != null)
                {
                    (new AppUtils()).showTitledAlert(ADLProgramsActivity.this, getString(R.string.alert_title), error);
                }
                else
                {
                    // The selection's dialog is closed only on success; after an error it stays
                    // open behind the alert.
                    if ((selection != null) && (selection.dialog != null) && (selection.dialog.isShowing()))
                    {
                        selection.dialog.dismiss();
                    }

                    switch (mode)
                    {
                        // Several programs: show the new list in place.
                        case 0:
                        {
                            // Tells the fragment that sent the selection which index and block
                            // were applied, once the reload has succeeded.
                            if ((selection != null) && (selection.fragment != null))
                            {
                                ((SelectionListener)selection.fragment).onSelected(selection.index, selection.block);
                            }

                            LinearLayoutManager layoutManager = new LinearLayoutManager(ADLProgramsActivity.this);

                            programsRecyclerView.setLayoutManager(layoutManager);
                            programsRecyclerView.setItemAnimator(new DefaultItemAnimator());

                            // Keeps the outer field and the new adapter on the same list, so row
                            // tags index the programs that are shown.
                            ADLProgramsActivity.this.programs = programs;

                            ProgramAdapter adapter = new ProgramAdapter(programs);

                            programsRecyclerView.setAdapter(adapter);
                            break;
                        }

                        case 1:
                        {
                            Intent intent = new Intent(getApplicationContext(), AdlFacilityActivity.class);

                            intent.putParcelableArrayListExtra(Order2.class.getSimpleName(), facilities);
                            intent.putExtra(Article.class.getSimpleName(), adlState);
                            intent.putExtra("ParentActivity", "Programs");
                            // Uses request code 1, while the other drill-downs use 0;
                            // onActivityResult handles both the same way.
                            ADLProgramsActivity.this.startActivityForResult(intent, 1);
                            break;
                        }

                        case 2:
                        {
                            Intent intent = new Intent(getApplicationContext(), ADLIndividualsActivity.class);

                            intent.putExtra(Report4.class.getSimpleName(), individualList);
                            intent.putExtra(Article.class.getSimpleName(), adlState);
                            intent.putExtra("ParentActivity", "Programs");
                            ADLProgramsActivity.this.startActivityForResult(intent, 0);
                            break;
                        }

                        default:
                        {
                            break;
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Created on the UI thread before doInBackground runs, so the background code can fill
            // it without a null check.
            adlState = new Article();
            progressDialog = ProgressDialog.show(ADLProgramsActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }
}
