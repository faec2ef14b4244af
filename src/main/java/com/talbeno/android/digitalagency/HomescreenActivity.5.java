package com.talbeno.android.digitalagency;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.GridView;
import androidx.drawerlayout.widget.DrawerLayout;
import app.model.AddressRecord;
import app.model.Article;
import model.BillingInfo;
import app.model.Category3;
import app.model.DocumentContainer;
import app.model.Facility;
import app.model.Order2;
import app.model.PriorityTier;
import app.model.Report4;
import app.model.TherapyItem;
import model.UserSession;
import app.net.ResponseParser;
import app.net.ServiceResponseParser;
import app.net.ServiceXmlClient;
import app.state.FlagHolder;
import sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import com.talbeno.android.Model.TherapyClientDetails;
import com.talbeno.android.adl.ADLIndividualsActivity;
import com.talbeno.android.adl.ADLProgramsActivity;
import com.talbeno.android.adl.AdlFacilityActivity;
import com.talbeno.android.brokerage_billing_summary.BrokerBillingIndividualActivity;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.poms.PomsIndividualList;
import com.talbeno.android.poms.PomsprogramList;
import com.talbeno.android.service_agreement.ServiceAgreementIndividualsActivity;
import com.talbeno.android.service_agreement.ServiceAgreementListActivity;
import com.talbeno.android.service_documentation.ServiceDocIndividualListActivity;
import com.talbeno.android.service_documentation.ServiceDocumentationListActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import callback.ActivityCallback2;

public class HomescreenActivity extends LogoutAlarmActivity implements ActivityCallback2, EulaAcceptTask.EulaListener, EmployeeImageTask.ImageLoadListener, UpdateReceiver.ConnectivityListener {
  public static String changePasswordTitle = "Change Password";
  private GridView gridView=null;
  private BillingInfo currentUser=null;
  private List<UserSession> assignedItems;
  private PriorityTier clientSession;
  private FlagHolder announcementHelper;
  private UpdateReceiver updateReceiver;
  private DrawerLayout drawerLayout;
  private Dialog dialog;
  private Boolean isBusy;
  boolean flagT = false;
  /**
   * Loads the broker's client list and routes by selectionType. One client opens its detail screen
   * directly, several open a picker, and none shows the nobrokertext dialog.
   */
  private class BrokerClientLoader extends AsyncTask<Void, Void, String>
  {
    private ArrayList<AddressRecord> brokerClients =null;
    private final String selectionType;
    private ProgressDialog progressDialog;

    public BrokerClientLoader(String pSelectionType)
    {
      selectionType =pSelectionType;
    }
    @Override
    protected String doInBackground(Void... params)
    {
      try{
        // result stays null on success. A non-null value is always an exception message, and
        // onPostExecute shows it in a dialog.
        String result = null;
        GlobalData globalData =(GlobalData)getApplicationContext();

        String xml = "<ClientParametersList><ClientParameters>"
                + "<UserID>" + globalData.getUserSession().userId + "</UserID>"
                + "</ClientParameters></ClientParametersList>";
        ServiceXmlClient advService = new ServiceXmlClient(getApplicationContext());
        LinkedHashMap<String, String> urlParameters = new LinkedHashMap<String, String>();
        urlParameters.put("pXML",xml);
        brokerClients = advService.getBrokerClients("get_SDS_Broker_ClientList", urlParameters);

        return result;
      }catch(Exception e){
        return e.getMessage();

      }
    }
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      progressDialog = new ProgressDialog(HomescreenActivity.this);
      progressDialog.setCancelable(false);
      progressDialog.setMessage("Please wait");
      progressDialog.show();
    }
    @Override
    protected void onPostExecute(String result)
    {
      super.onPostExecute(result);
      if(progressDialog!=null&&progressDialog.isShowing())
      {
        progressDialog.dismiss();
      }
      if(result!=null && !result.isEmpty()){
        new AppUtils().showOkDialog(HomescreenActivity.this,getString(R.string.alert_title),result,"Ok");
      }else {

        if (brokerClients != null && brokerClients.size() > 0) {
          Intent clientIntent = null;
          // Only BROKERSERVICES, BROKERAGREEMENT and BROKERBILLING navigate. Any other
          // selectionType returns without starting an activity.
          if (selectionType.equals("BROKERSERVICES")) {

            if (brokerClients.size() == 1) {
              // Here the single client is passed only by its stage value under "ClientID". The
              // agreement branch passes the whole record instead.
              clientIntent = new Intent(HomescreenActivity.this, ServiceDocumentationListActivity.class).putExtra("ClientID", brokerClients.get(0).stage);

            } else {
              clientIntent = new Intent(HomescreenActivity.this, ServiceDocIndividualListActivity.class).putParcelableArrayListExtra("BROKERLIST", brokerClients);
            }

          } else if (selectionType.equals("BROKERAGREEMENT")) {


            if (brokerClients.size() == 1) {
              clientIntent = new Intent(HomescreenActivity.this, ServiceAgreementListActivity.class).putExtra("ClientDetails", brokerClients.get(0));

            } else {

              clientIntent = new Intent(HomescreenActivity.this, ServiceAgreementIndividualsActivity.class).putParcelableArrayListExtra("BROKERLIST", brokerClients);

            }
          } else if (selectionType.equals("BROKERBILLING")) {


            if (brokerClients.size() == 1) {
              // A single billing client opens nothing
              return;
            } else {
              clientIntent = new Intent(HomescreenActivity.this, BrokerBillingIndividualActivity.class).putParcelableArrayListExtra("BROKERLIST", brokerClients);

            }
          } else {
            return;
          }

          // clientIntent is non-null here, because every branch that leaves it unset has already
          // returned.
          startActivity(clientIntent);

        } else {

          new AppUtils().showOkDialog(HomescreenActivity.this,getString(R.string.alert_title),getString(R.string.nobrokertext),"Ok");
        }

      }
    }

  }
  /**
   * Loads the current POMS caseload (MYCASELOAD) for one employee and therapy. On success it opens
   * the individual list for a result.
   */
  private class PomsIndividualLoader extends AsyncTask<Integer, Void, String>
  {
    int employeeId;
    ProgressDialog progressDialog = null;
    private TherapyClientDetails therapyDetails;
    private ArrayList<Category3> individuals = null;
    public PomsIndividualLoader(int employerId, TherapyClientDetails cDetails)
    {
      employeeId = employerId;
      therapyDetails = cDetails;
    }
    @Override
    protected String doInBackground(Integer... params) {
      try {
        ResponseParser service = new ResponseParser(getApplicationContext());
        LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
        // Department, district and site are sent as 0, with the view type set to MYCASELOAD.
        String xml = "<POMsIndividualInputList><POMsIndividualInput>" + "<EmployeeID>"
                + employeeId + "</EmployeeID>" + "<Status>CURRENT</Status>" + "<TherapyID>" + therapyDetails.TherapyID + "</TherapyID>"
                + "<DepartmentID>0</DepartmentID>" + "<DistrictID>0</DistrictID>"
                + "<SiteID>0</SiteID>" + "<ViewType>MYCASELOAD</ViewType>"
                + "</POMsIndividualInput></POMsIndividualInputList>";

        headers.put("pXML", xml);
        individuals = service.getIndividuals("get_POMS_IndividualList_Mobile", headers);

        // null means success. Any exception message is returned and shown in a dialog instead of
        // navigating.
        return null;
      } catch (Exception e) {
        return e.getMessage();
      }
    }
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // show is a static factory. It replaces the null field with a new, non-cancelable dialog
      // that stays up until onPostExecute dismisses it.
      progressDialog = progressDialog.show(HomescreenActivity.this, "",
              getString(R.string.progressDialog_mgs), false, false);
    }
    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      try {
        GlobalData globalData = (GlobalData) getApplicationContext();
        if (progressDialog.isShowing())
          progressDialog.dismiss(); // dismiss progress dialog
        if (result != null) { // Handle error
          new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), result, "Ok");
        } else {
          // A null list, as opposed to an error, shows the EmptyIndividual message.
          if (individuals != null) {
            Intent individualIntent = new Intent(getApplicationContext(), PomsIndividualList.class); // Create new intent
            individualIntent.putParcelableArrayListExtra("lstIndividuals", individuals); // Add individual list into intent
            individualIntent.putExtra("EmployeeName", globalData.employee.name);
            individualIntent.putExtra("EmployeeID", globalData.employee.id);
            individualIntent.putExtra(TherapyClientDetails.class.toString(), therapyDetails);
            // Request code 1 identifies this launch when the result comes back to this activity.
            startActivityForResult(individualIntent, 1); // Launch individual with data
          } else {
            new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title),
                    getString(R.string.EmptyIndividual), "Ok");
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  private class TherapyLoader extends AsyncTask<String, Void, Void>
  {
    private String errorMessage;
    private ProgressDialog progressDialog = null;
    private ArrayList<TherapyItem> therapies = null; // Store list of therapies
    private ResponseParser pomsService;
    private LinkedHashMap<String, String> params;
    /**
     * Size bucket for onPostExecute: 0 when the list is empty, 1 for exactly one therapy, 2 for
     * more than one. Case 0 is only reached when errorMessage is null, which the empty check below
     * prevents unless an exception was not thrown.
     */
    int therapyCount=0;
    @Override // Background task
    protected Void doInBackground(String... params) {
      errorMessage = null;
      pomsService = new ResponseParser(getApplicationContext());
      GlobalData globalData = (GlobalData) getApplicationContext();
      globalData.getUserSession();
      try {
        int userID = globalData.getUserSession().userId; // Get user id
        this.params = new LinkedHashMap<>(); // Add user id to lookup
        this.params.put("pUserID", String.valueOf(userID));
        therapies = pomsService.getTherapies("get_Therapy_UserID_POMS_Mobile", this.params);
        // An empty or null list is turned into a user-facing message, so onPostExecute never
        // navigates with no therapies.
        if (therapies == null || therapies.size()==0) { // Handle error
          errorMessage = getResources().getString(R.string.EmptyPrograms);
        }else{
          if(therapies!=null && therapies.size() == 1){
            therapyCount=1;
          }else if(therapies!=null && therapies.size() > 1){
            therapyCount=2;
          }
        }
      } catch (Exception e) {
        errorMessage = e.getMessage();
      }
      return null;
    }
    @Override // Before the background task executes
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog = progressDialog.show(HomescreenActivity.this, "", // Show progress dialog
              getString(R.string.progressDialog_mgs), false, false);
    }
    @Override // After the background task executes
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      if (progressDialog.isShowing()) {
        progressDialog.dismiss(); // dismiss progress dialog
      }
      try {
        if (errorMessage != null) { // Handle error
          new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title),
                  errorMessage, "Ok");
        }  else {
          Intent programIntent ;
          TherapyClientDetails cDetails = new TherapyClientDetails();
          switch (therapyCount){
            case 0:
              programIntent = new Intent(getApplicationContext(), ProgramsActivity.class); // Create intent
              programIntent.putParcelableArrayListExtra("lstTherapies", therapies); // Pass therapies to
              // intent
              startActivity(programIntent); // Launch intent
              break;
            case 1:
              // With a single therapy the program picker is skipped, and its details go straight
              // to openTherapyClient.
              cDetails.TherapyID = therapies.get(0).therapyId;
              cDetails.TherapyType = therapies.get(0).therapyType;
              cDetails.EmployeeTypeGroupName= therapies.get(0).employeeTypeGroupName;

              openTherapyClient(cDetails);
              break;
            case 2:
              programIntent = new Intent(HomescreenActivity.this, PomsprogramList.class).putParcelableArrayListExtra("lstTherapies", therapies);
              startActivity(programIntent);
              break;
          }

        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  /**
   * Three-stage ADL lookup. It drills down only while each level has exactly one entry: one
   * program loads its facilities, and one facility loads its clients. The final mode picks the
   * screen opened in onPostExecute.
   */
  private class AdlLoader extends AsyncTask<String, Void, String>
  {
    ProgressDialog progressDialog;
    DocumentContainer adlResponse;
    ArrayList<Facility> programs; // list of programs/therapies
    ArrayList<Order2> facilities; // List of facilities under program
    /**
     * mode only moves forward (0 to 1 to 2), and onPostExecute opens the screen for the deepest
     * level reached. For example, one program with three facilities leaves mode at 1, so the
     * facility list opens.
     */
    int mode = 0;  // 0=program, 1=facility, 2=clients under facility
    Article selection;
    Report4 individuals;
    @Override
    protected String doInBackground(String... params)
    {
      try
      {
        String
                timeStamp =new AppUtils().getNowSlashDateTime12h();

        String xml = "<TherapyDetailList><TherapyDetail>"
                + "<UserID>" + currentUser.priority + "</UserID> "
                + "<CurrentDate>" + timeStamp + "</CurrentDate>" + "</TherapyDetail></TherapyDetailList>";
        ServiceResponseParser adlService = new ServiceResponseParser(getApplicationContext()); // ADL
        // service
        // instance
        LinkedHashMap<String, String> urlParameters = new LinkedHashMap<String, String>(); // xml
        // query
        // for
        // lookup
        urlParameters.put("pXML", xml); // input

        adlResponse = adlService.getTherapyBundle("get_ADL_Therapy_UserID_Mobile", urlParameters);
        programs = adlResponse.blocks;
        // The response title is stored in selection.imageUrl, and the response options are stored
        // app-wide on GlobalData.
        selection.imageUrl = adlResponse.title;
        ((GlobalData) getApplicationContext()).sessionOptions = adlResponse.options;

      } catch (Exception e) {
        return e.getMessage();
      }
      // An empty program list is reported as a message string, so onPostExecute shows a dialog
      // instead of navigating.
      if (programs == null || programs.size() == 0)
        return getResources().getString(R.string.EmptyPrograms);
      try {
        if (programs != null && programs.size() == 1) {
          mode = 1;  // Set state to load these
          selection.level = programs.get(0).code; // Remember for lookup
          selection.title = programs.get(0).name;
          selection.source = programs.get(0).city;
          selection.position = programs.get(0).minute;
          LinkedHashMap<String, String> queryParams = new LinkedHashMap<String, String>();
          String inputQuery = "<FacilityInputParameterList>" + "<FacilityInputParameter><pUserID>"
                  + currentUser.priority + "</pUserID>" + "<pTherapyID>" + programs.get(0).code
                  + "</pTherapyID>" + "</FacilityInputParameter>"
                  + "</FacilityInputParameterList>";
          queryParams.put("pXML", inputQuery); // input for lookup
          try {
            // A failed facility lookup is only logged here. facilities stays null, and the empty
            // check below turns that into the EmptySite message.
            facilities = new ServiceResponseParser(getApplicationContext()).getSiteList("get_ADL_Facility_Mobile", queryParams);
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (facilities == null || facilities.size() == 0)
            return getResources().getString(R.string.EmptySite);
        }
        // facilities is only set when exactly one program was found. With several programs it
        // stays null, so this level is skipped and mode stays 0.
        if (facilities != null && facilities.size() == 1) {

          mode = 2; // Set state
          LinkedHashMap<String, String> queryParams = new LinkedHashMap<String, String>();
          try {
            selection.status = facilities.get(0).number;
            selection.comment = facilities.get(0).title;


            String
                    nowDate =new AppUtils().getNowIsoDateTimeWithSeconds();
            String queryxml = "<ADLIndividualInputList><ADLIndividualInput>" + "<EmployeeID>"
                    + currentUser.serviceCode + "</EmployeeID>" + "<Status>CURRENT</Status>"
                    + "<TherapyID>" + selection.level + "</TherapyID>" + "<DepartmentID>0</DepartmentID>"
                    + "<DistrictID>0</DistrictID>" + "<SiteID>" + selection.status + "</SiteID>"
                    + "<ViewType>FULLVIEW</ViewType>" + "<CheckFrom>"
                    + adlResponse.options.range.start + " " + adlResponse.options.range.end
                    + "</CheckFrom>" + "<CheckTo>" + nowDate + "</CheckTo>"+"<UserID>" + ((GlobalData)getApplicationContext()).getUserSession().userId + "</UserID>" +"</ADLIndividualInput></ADLIndividualInputList>";

            queryParams.put("pXML", queryxml);
            individuals = new ServiceResponseParser(getApplicationContext()).getEmployeeSummary("get_ADL_IndividualList_Mobile", queryParams);
          } catch (Exception e) {
            // This error ends the task with mode already at 2. onPostExecute sees the non-null
            // result, shows it and skips navigation.
            return e.getMessage();
          }
        }
      } catch (Resources.NotFoundException e) {
        e.printStackTrace();
      }

      return null;
    }
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // selection is created here on the UI thread, before doInBackground writes the program and
      // facility picks into it. doInBackground depends on it being non-null.
      selection = new Article(); // Create new item
      progressDialog = progressDialog.show(HomescreenActivity.this, "",
              getString(R.string.progressDialog_mgs), false, false);
    }
    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      try {
        if (progressDialog.isShowing())
          progressDialog.dismiss(); // dismiss progress dialog
        if (result != null) { // Handle error
          new AppUtils().showOkDialog(HomescreenActivity.this, getString(R.string.alert_title), result, "Ok");
        } else {
          Intent programIntent = null;
          switch (mode) {
            case 0:
              programIntent = new Intent(getApplicationContext(), ADLProgramsActivity.class); // Create intent
              programIntent.putParcelableArrayListExtra(Facility.class.getSimpleName(), programs); // Pass programs to intent
              programIntent.putExtra(Article.class.getSimpleName(), selection);
              programIntent.putExtra("ParentActivity", "Home");
              startActivity(programIntent); // Launch intent
              break;
            case 1:
              programIntent = new Intent(getApplicationContext(), AdlFacilityActivity.class); // Create intent
              programIntent.putParcelableArrayListExtra(Order2.class.getSimpleName(), facilities); // Pass facilities to intent
              programIntent.putExtra(Article.class.getSimpleName(), selection);
              programIntent.putExtra("ParentActivity", "Home");
              startActivity(programIntent); // Launch intent
              break;
            case 2:
              programIntent = new Intent(getApplicationContext(), ADLIndividualsActivity.class).putExtra(Report4.class.getSimpleName(), individuals).putExtra(Article.class.getSimpleName(), selection).putExtra("ParentActivity", "Home");
              startActivity(programIntent); // Launch intent
              break;

          }

        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
