/*
 * Uploads data saved offline to the server in one background pass, then updates whichever screen
 * started it. The constructor raises the static running flag, and onPreExecute shows a progress
 * dialog when an activity is known and starts a ReportIssueSyncHelper. doInBackground sends the
 * pending time capture, mileage, staff activity and staff activity delete payloads in that order,
 * and clears each local batch only when the reply passes that batch's own check. onPostExecute
 * runs on the UI thread, drops the flag, closes the dialog and notifies the screen through results
 * and callback references held in fields.
 */
package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.employee.staff_activity_fees.StaffFeesDetailScreenActivity;
import com.talbeno.android.employee.staff_activity_fees.StaffFeesListingActivity;
import com.talbeno.android.global.GlobalData;

import app.db.OfflineSyncStore;
import app.model.Credentials;
import app.model.Invoice;
import app.model.Invoice2;
import app.model.NamedCount;
import app.model.ServiceResult;
import app.model.UserProfile;
import app.net.ServiceClient;
import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class StaffFeesSyncTask extends AsyncTask<Integer, Void, String>
{
    /**
     * Static so other code can see whether a sync is in progress; it is set true on construction
     * and false only in onPostExecute, so a task that never reaches onPostExecute leaves it true.
     */
    public static Boolean running = false;
    private GlobalData globalData = null;
    private ProgressDialog progressDialog = null;
    public Activity activity = null;
    private Context context;
    private Invoice timeCaptureResult = null;
    private ServiceResult transportationResult = null;
    private TimeCaptureCallback timeCaptureCallback = null;
    private ReportIssueCallback reportIssueCallback = null;
    private StaffFeesListingActivity staffFeesListingActivity = null;
    private StaffFeesDetailScreenActivity staffFeesDetailScreenActivity = null;
    private ArrayList<Invoice2> staffActivities = null;
    private StaffFeesCallback staffFeesCallback;

    StaffFeesSyncTask(Context context, Activity activity)
    {
        running = true;
        this.context = context;
        // The application object must be GlobalData. When no activity is passed, the one
        // GlobalData holds as current is used, and that may still be null.
        GlobalData gd = (GlobalData) context.getApplicationContext();
        this.globalData = gd;
        if(activity == null)
        {
            this.activity = gd.currentActivity;
        }
        else
        {
            this.activity = activity;
        }
    }

    @Override
    protected String doInBackground(Integer... arg)
    {

        try
        {
            OfflineSyncStore offlineStore = new OfflineSyncStore(context);
            // One record from the store carries two payloads: its username field holds the time
            // capture XML and its password field holds the mileage XML.
            Credentials c = offlineStore.getTimeCaptureSaveXml();
            String timeCaptureSaveXML = c.username;

            offlineStore.getReportIssueJson();
            String mileageSaveXML = c.password;
            String staffFeesActivityXML = offlineStore.getStaffActivityListXml();
            String staffFeesActivityDeleteXML = offlineStore.getStaffActivityDeleteXml();


            UserProfile up = globalData.getUserProfile();
            ServiceClient client = new ServiceClient(context);

            // Falls back to the service key saved on the device when GlobalData holds no user
            // profile.
            if(up == null)
            {
                AppUtils au = new AppUtils();
                up = au.loadServiceKey(context);
            }

            if(activity != null)
            {
                // The screen type is matched by simple class name. A matching activity must
                // implement the corresponding callback interface, or the cast throws and the outer
                // catch skips every upload.
                if(activity.getClass().getSimpleName().equals("EmployeeTimeInOutActivity"))
                {
                    timeCaptureCallback = (TimeCaptureCallback) activity;
                }
                else if(activity.getClass().getSimpleName().equals("Employee_ReportIssueActivity"))
                {
                    reportIssueCallback = (ReportIssueCallback) activity;
                }
                else if (activity.getClass().getSimpleName().equals("StaffFeesListingActivity"))
                {
                    staffFeesListingActivity = (StaffFeesListingActivity) activity;
                }
                else if (activity.getClass().getSimpleName().equals("StaffFeesDetailScreenActivity"))
                {
                    staffFeesDetailScreenActivity = (StaffFeesDetailScreenActivity) activity;
                    staffFeesCallback = (StaffFeesCallback) activity;

                }
            }

            if(timeCaptureSaveXML != null)
            {
                LinkedHashMap<String, String> networkParams = new LinkedHashMap<>();
                networkParams.put("pXML",timeCaptureSaveXML);

                // Errors from this call are swallowed so the later uploads still run; any other
                // call that throws ends the whole pass in the outer catch.
                try
                {
                    this.timeCaptureResult = client.getEmployeeTimeDetailForRequest("sav_EMP_TimeCaptureDetails_Mobile", networkParams, up);
                }
                catch(Exception e)
                {
                    e.getMessage();
                }

                // Any non-null reply counts as saved here; onPostExecute also checks the reply's
                // shippingAddress before notifying the screen.
                if(this.timeCaptureResult != null)
                {
                    offlineStore.clearTimeInOutSaves();
                }
            }

            if(mileageSaveXML != null && mileageSaveXML.length() > 0)
            {
                LinkedHashMap<String, String> networkParams = new LinkedHashMap<>();
                // The stored mileage fragment is wrapped in list and item elements before sending.
                networkParams.put("pXML","<SaveEMPTransportationMobileList><SaveEMPTransportationMobile>" + mileageSaveXML + "</SaveEMPTransportationMobile></SaveEMPTransportationMobileList>");
                this.transportationResult = client.submitCheckedForRequest("sav_EMP_Transportation_Mobile",networkParams,up);

                if(this.transportationResult != null)
                {
                    // Only a SUCCESS name, in any case, clears the issues, mileage images, image
                    // deletes, trips and mileage data; on any other reply they stay queued for the
                    // next sync.
                    if(this.transportationResult.getName().toUpperCase().equalsIgnoreCase("SUCCESS"))
                    {
                        offlineStore.clearEmployeeIssues();
                        offlineStore.clearMileageImageDeletes();
                        offlineStore.clearMileageImages();
                        offlineStore.clearMileageTrips();
                        offlineStore.clearMileageData();
                    }
                }
            }
            if(staffFeesActivityXML != null && staffFeesActivityXML.length() > 0)
            {
                LinkedHashMap<String, String> networkParams = new LinkedHashMap<>();
                networkParams.put("pXML", "<savStaffActivityList><savStaffActivity>" + staffFeesActivityXML + "</savStaffActivity></savStaffActivityList>");
                this.staffActivities = client.getStaffActivityResults("sav_SDS_StaffActivityList_Mobile", networkParams, up);
                // Holds the number of returned entries. Local staff data is cleared only when at
                // least one entry came back and the first one has a null or empty name. For
                // example, one returned entry with name "" clears it, while one entry with a
                // non-empty name, or an empty list, leaves it queued.
                int MileageId = 0;
                if(staffActivities != null)
                {
                    MileageId = staffActivities.size();
                }
                if(MileageId > 0 && staffActivities != null)
                {
                    if(staffActivities.get(0).name == null || staffActivities.get(0).name.length() <= 0)
                    {
                        offlineStore.clearStaffActivityList(0,true);

                        offlineStore.clearStaffAttachments();
                        offlineStore.clearStaffAttachmentDeletes();
                        offlineStore.clearStaffAttachmentDeletes();
                        offlineStore.clearStaffIndividualDeletes();
                        offlineStore.clearStaffIndividuals();
                    }
                }
            }
            if(staffFeesActivityDeleteXML != null && !staffFeesActivityDeleteXML.isEmpty())
            {
                LinkedHashMap<String, String> networkParams = new LinkedHashMap<>();
                ResponseParser responseParser = new ResponseParser(context);
                networkParams.put("pXML", "<DelStaffActivityInputList>" + staffFeesActivityDeleteXML + "</DelStaffActivityInputList>");
                NamedCount statusResult = new NamedCount();
                statusResult = responseParser.getResultStatus("del_SDS_StaffActivity_Mobile", networkParams);
                if(statusResult != null)
                {
                    // Pending deletes are cleared only on a Success name, compared without regard
                    // to case.
                    if(statusResult.name.equalsIgnoreCase("Success"))
                    {
                        offlineStore.clearStaffActivityDeletes();
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // The result string is always null; outcomes reach onPostExecute through the fields
        // instead.
        return null;
    }

    @Override
    protected void onPostExecute(String json)
    {
        super.onPostExecute(json);
        try
        {
            running = false;
            if(progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            if(timeCaptureResult != null)
            {
                // The time capture screen is notified only when the reply carries no
                // shippingAddress.
                if(timeCaptureResult.shippingAddress == null)
                {
                    if(timeCaptureCallback != null)
                    {
                        timeCaptureCallback.onTimeCaptureSaved(timeCaptureResult);
                    }
                }
            }

            if(staffFeesListingActivity != null)
            {
                // Relaunching the listing screen with its own intent and finishing the old
                // instance reloads it with the synced data.
                activity.startActivity(activity.getIntent());
                activity.finish();
            }
            else if (staffFeesDetailScreenActivity != null)
            {
                if(staffFeesCallback != null)
                {
                    // staffActivities is null when no staff activity payload was pending or the
                    // call returned nothing, so the callback must accept null.
                    staffFeesCallback.onListLoaded(staffActivities);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        if(activity != null)
        {
            // Shown only when an activity is available, since the dialog needs one; the last
            // argument keeps it from being cancelled.
            this.progressDialog = ProgressDialog.show(activity, "", context.getString(R.string.OfflineSynkingMgs), false, false); //set true to be cancalable
        }

        // Report issue syncing is started here on the UI thread, separately from the uploads in
        // doInBackground.
        ReportIssueSyncHelper reportIssueSyncHelper = new ReportIssueSyncHelper(this.context, this.activity);
        reportIssueSyncHelper.startSync();
    }

    public interface TimeCaptureCallback
    {
        void onTimeCaptureSaved(Invoice timeCaptureResult);
    }

    /**
     * Has no methods; doInBackground only records an activity that implements it.
     */
    public interface ReportIssueCallback
    {
    }
    public interface StaffFeesCallback
    {
        void onListLoaded(ArrayList<Invoice2> staffActivities);
    }
}
