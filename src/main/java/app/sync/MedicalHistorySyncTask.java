/*
 * Uploads medical history records that were saved or deleted offline, then refreshes the medical
 * screen that started the sync. doInBackground walks five record kinds (allergy, vital, blood
 * glucose, cholesterol and seizure), sending the queued saves and then the queued deletes for
 * each. Every payload is wrapped in its own list and item XML elements. A save queue is cleared
 * only after the returned Counters list has been applied to the local records, and a delete queue
 * only after the server answers "Success". onPreExecute works out which screen is open by trying
 * casts of GlobalData.medicalHistoryActivity, and onPostExecute either restarts a list screen or
 * moves a details screen to the id the server returned.
 */
package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talbeno.android.global.GlobalData;
import com.talbeno.android.medical_history.MedicalAllergyDetailsActivity;
import com.talbeno.android.medical_history.MedicalBloodGlucoseDetailsActivity;
import com.talbeno.android.medical_history.MedicalBloodGlucoseList_Activity;
import com.talbeno.android.medical_history.MedicalCholesterolDetailsActivity;
import com.talbeno.android.medical_history.MedicalVitalDetailsActivity;
import com.talbeno.android.medical_history.Medical_Allergy_ListActivity;
import com.talbeno.android.medical_history.Medical_Cholesterol_List__Activity;
import com.talbeno.android.medical_history.Medical_Seizure_Details;
import com.talbeno.android.medical_history.Medical_Seizure_List__Activity;
import com.talbeno.android.medical_history.Medical_VitalListActivity;

import app.db.AppDatabaseHelper;
import app.model.Counters;
import app.model.NamedCount;
import app.model.UserProfile;
import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MedicalHistorySyncTask extends AsyncTask<Void, Void, Void> {
   /**
    * Shared by every instance; true from construction until onPostExecute runs.
    */
   public static Boolean isRunning = false;
    private Activity activity;
    private Context context = null;
    private AppDatabaseHelper dbHelper;
    private ResponseParser serviceClient = null;
    private ProgressDialog progressDialog = null;
    /**
     * Of the ten screen fields below, at most one is set by onPreExecute, and onPostExecute acts
     * on whichever one is non-null.
     */
    private Medical_Allergy_ListActivity allergyListActivity = null;
    private Medical_VitalListActivity vitalListActivity = null;
    private Medical_Cholesterol_List__Activity cholesterolListActivity = null;
    private MedicalBloodGlucoseList_Activity glucoseListActivity = null;
    private Medical_Seizure_List__Activity seizureListActivity = null;
    private MedicalAllergyDetailsActivity allergyDetailsActivity = null;
    private MedicalVitalDetailsActivity vitalDetailsActivity = null;
    private MedicalCholesterolDetailsActivity cholesterolDetailsActivity = null;
    private MedicalBloodGlucoseDetailsActivity glucoseDetailsActivity = null;
    private Medical_Seizure_Details seizureDetailsActivity = null;
    private GlobalData globalData = null;

    /**
     * Results of each save upload. Every save step sets its list to null before sending, so after
     * doInBackground a null or empty list means the upload was skipped or brought nothing back,
     * and onPostExecute then leaves the details screen's id alone.
     */
    ArrayList<Counters> allergyResults = new ArrayList<>();
    ArrayList<Counters> vitalResults = new ArrayList<>();
    ArrayList<Counters> glucoseResults = new ArrayList<>();
    ArrayList<Counters> cholesterolResults = new ArrayList<>();
    ArrayList<Counters> seizureResults = new ArrayList<>();
    /**
     * Set once a cast in onPreExecute succeeds; it stops the remaining casts and decides whether
     * the progress dialog is shown.
     */
    private Boolean activityFound = null;


    /**
     * The request client and database helper are created here and reused by every step of
     * doInBackground.
     */
    public MedicalHistorySyncTask( Context context) {
        this.context = context;
        isRunning = true;
        this.serviceClient = new ResponseParser(context);
        dbHelper = new AppDatabaseHelper(this.context, 74);
        activityFound = false;
        globalData = ((GlobalData) context.getApplicationContext());
        // Read once here; onPreExecute then tests this screen against the ten known screen types.
        activity = ((GlobalData) this.context.getApplicationContext()).medicalHistoryActivity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The profile held by GlobalData is preferred; when it is null the stored service key is
        // loaded, and the same profile is passed to all ten requests.
        UserProfile up = globalData.getUserProfile();
        if (up == null) {
            up = new AppUtils().loadServiceKey(context);
        }

        // Each kind saves before it deletes, and each step catches exceptions from its own request
        // and local update, so a failure in one kind does not stop the later kinds from being
        // sent.
        saveAllergies(up);
        deleteAllergies(up);

        saveVitals(up);
        deleteVitals(up);

        saveGlucose(up);
        deleteGlucose(up);

        saveCholesterol(up);
        deleteCholesterol(up);

        saveSeizures(up);
        deleteSeizures(up);
        return null;
    }

    private void saveAllergies(UserProfile up) {
        // saving allergy
        int r;
        // All queued allergy saves come back as one concatenated payload; null or empty means
        // there is nothing to send and no request is made.
        String pXML = dbHelper.readPxmlAll("Medical_allergy_save");

        allergyResults = null;

        if (pXML != null) {
            try {
                if (pXML.length() > 0) {

                    LinkedHashMap<String, String> pXMLHashmap = new LinkedHashMap<String, String>();
                    // Wrapping the concatenated rows in SaveAllergyList/SaveAllergy sends every
                    // queued allergy in a single request under the pXML key.
                    pXML = "<SaveAllergyList>" +
                            "<SaveAllergy>" + pXML + "</SaveAllergy>" +
                            "</SaveAllergyList>";


                    pXMLHashmap.put("pXML", pXML);
                    // Unlike the other four saves, allergies are parsed with parseMedicalResults
                    // rather than parseMedicalResults2.
                    allergyResults = serviceClient.parseMedicalResults("sav_Allergy_Mobile", pXMLHashmap, up);


                    // As with the other saves, an empty list is treated as failure, so the queue is
                    // kept and the rows are sent again on the next run.
                    if (allergyResults != null && allergyResults.size() > 0) {
                        for (Counters counters : allergyResults) {
                            r = counters.countA;
                        }
                        // Results are applied to the stored allergies before the queue is cleared;
                        // if marking throws, the catch skips the clear and the rows are sent
                        // again.
                        dbHelper.markAllergiesSynced(allergyResults);
                        dbHelper.clearMedicalAllergySaves();

                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    private void deleteAllergies(UserProfile up) {
        String cXML;
        String pXML;
        String result;
        NamedCount namedCount;
        // Queued allergy deletes come from a dedicated getter, whereas the other four kinds go
        // through getPxmlFromTable with a table name.
        pXML = dbHelper.getAllergyDeletePxml();
        namedCount = new NamedCount();


        if (pXML != null) {
            try {
                if (pXML.length() > 0) {
                    LinkedHashMap<String, String> pXMLHashmap = new LinkedHashMap<String, String>();
                    // All queued allergy deletes go in one request, wrapped in
                    // DeleteAllergyList/DeleteAllergyDetails.
                    cXML = "<DeleteAllergyList><DeleteAllergyDetails>" + pXML + "</DeleteAllergyDetails></DeleteAllergyList>";


                    pXMLHashmap.put("pXML", cXML);
                    // Unlike the other deletes, this one uses sendRequestStatusWithOptions;
                    // writing the check as "Success".equals also treats a null name as not
                    // confirmed without throwing.
                    namedCount = serviceClient.sendRequestStatusWithOptions("Del_Allergy_Mobile", pXMLHashmap, up);
                    // As with the other delete steps, the queue is kept unless the server reports
                    // "Success".
                    if (namedCount != null && "Success".equals(namedCount.name)) {


                        dbHelper.deleteMedicalAllergy();


                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }


    private void saveVitals(UserProfile up) {
        String cXML;
        // Vital saves follow the same read, wrap, send and apply sequence, wrapped in
        // SaveMedVitalsList/SaveMedVitals.
        String pXML = dbHelper.readPxmlAll("Medical_vital_save");
        vitalResults = null;
        if (pXML != null) {
            try {
                if (pXML.length() > 0) {
                    LinkedHashMap<String, String> pXMLHashmap = new LinkedHashMap<String, String>();
                    cXML = "<SaveMedVitalsList>" +
                            "<SaveMedVitals>" + pXML + "</SaveMedVitals>" +
                            "</SaveMedVitalsList>";

                    pXMLHashmap.put("pXML", cXML);
                    vitalResults = serviceClient.parseMedicalResults2("sav_MedicalVital_Mobile", pXMLHashmap, up);
                    if (vitalResults != null && vitalResults.size() > 0) {

                        // Returned rows update the stored vitals before the save queue is emptied,
                        // so a throw in the update keeps the queue intact.
                        dbHelper.updateMedicalVitals(vitalResults);
                        dbHelper.clearMedicalVitalSave();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void deleteVitals(UserProfile up) {
        String cXML;
        // Deletes for vitals, glucose, cholesterol and seizures are read from and cleared in named
        // tables through the generic getPxmlFromTable and clearTable calls.
        String pXML = dbHelper.getPxmlFromTable("Medical_vital_delete");
        NamedCount namedCount;
        if (pXML != null) {
            try {
                if (pXML.length() > 0) {
                    LinkedHashMap<String, String> pXMLHashmap = new LinkedHashMap<String, String>();
                    cXML = "<DeleteClientMedVitalList><DeleteClientMedVital>" + pXML + "</DeleteClientMedVital></DeleteClientMedVitalList>";


                    pXMLHashmap.put("pXML", cXML);
                    // The four table-based deletes use getErrorResult; a reply whose name is null
                    // makes the equals call throw inside the try, and the queue is kept.
                    namedCount = serviceClient.getErrorResult("Del_ClientMedVitals", pXMLHashmap, up);
                    if (namedCount != null && namedCount.name.equals("Success")) {

                        dbHelper.clearTable("Medical_vital_delete");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void saveGlucose(UserProfile up) {
        String cXML;
        // Glucose saves are wrapped in SaveBloodGlucoseList/SaveBloodGlucose and sent as one
        // request.
        String glucoseData = dbHelper.readPxmlAll("Medical_glucose_save");
        glucoseResults = null;
        if (glucoseData != null) {
            try {
                if (glucoseData.length() > 0) {
                    LinkedHashMap<String, String> pXMLHashmap = new LinkedHashMap<String, String>();
                    cXML = "<SaveBloodGlucoseList><SaveBloodGlucose>" + glucoseData + "</SaveBloodGlucose></SaveBloodGlucoseList>";


                    pXMLHashmap.put("pXML", cXML);
                    glucoseResults = serviceClient.parseMedicalResults2("sav_BloodGlucose_Mobile", pXMLHashmap, up);
                    if (glucoseResults != null && glucoseResults.size() > 0) {

                        // The returned rows update the stored readings first; only then is the
                        // glucose save queue emptied.
                        dbHelper.updateBloodGlucoseSynced(glucoseResults);
                        dbHelper.clearGlucoseSave();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void deleteGlucose(UserProfile up) {
        String cXML;
        String pXML = dbHelper.getPxmlFromTable("Medical_glucose_delete");
        NamedCount namedCount;
        if (pXML != null) {
            try {
                if (pXML.length() > 0) {
                    LinkedHashMap<String, String> pXMLHashmap = new LinkedHashMap<String, String>();
                    // Glucose deletes are wrapped in
                    // DeleteClientBloodGlucoseList/DeleteClientBloodGlucose.
                    cXML = "<DeleteClientBloodGlucoseList><DeleteClientBloodGlucose>" + pXML + "</DeleteClientBloodGlucose></DeleteClientBloodGlucoseList>";


                    pXMLHashmap.put("pXML", cXML);
                    namedCount = serviceClient.getErrorResult("Del_ClientBloodGlucose", pXMLHashmap, up);
                    if (namedCount != null && namedCount.name.equals("Success")) {

                        dbHelper.clearTable("Medical_glucose_delete");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void saveCholesterol(UserProfile up) {
        // saving cholesterol

        String cXML;
        String pXML = dbHelper.readPxmlAll("Medical_cholesterol_save");
        cholesterolResults = null;
        if (pXML != null) {
            try {
                if (pXML.length() > 0) {

                    LinkedHashMap<String, String> pXMLHashmap = new LinkedHashMap<String, String>();
                    // Cholesterol saves are wrapped in SaveCholestrolList/SaveCholestrol and sent
                    // as one request.
                    cXML = "<SaveCholestrolList><SaveCholestrol>" + pXML + "</SaveCholestrol></SaveCholestrolList>";
                    pXMLHashmap.put("pXML", cXML);

                    cholesterolResults = serviceClient.parseMedicalResults2("sav_Cholestrol_Mobile", pXMLHashmap, up);
                    if (cholesterolResults != null && cholesterolResults.size() > 0) {

                        // saveCholesterol receives the returned rows before
                        // clearMedicalCholesterol empties the queue, so a throw in between keeps
                        // the queued rows.
                        dbHelper.saveCholesterol(cholesterolResults);
                        dbHelper.clearMedicalCholesterol();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void deleteCholesterol(UserProfile up) {
        String cXML;
        String pXML = dbHelper.getPxmlFromTable("Medical_cholesterol_delete");
        NamedCount namedCount;
        if (pXML != null) {
            try {
                if (pXML.length() > 0) {
                    LinkedHashMap<String, String> pXMLHashmap = new LinkedHashMap<String, String>();
                    // Cholesterol deletes are wrapped in DeleteCholestrolList/DeleteCholestrol.
                    cXML = "<DeleteCholestrolList><DeleteCholestrol>" + pXML + "</DeleteCholestrol></DeleteCholestrolList>";

                    pXMLHashmap.put("pXML", cXML);
                    namedCount = serviceClient.getErrorResult("Del_Cholesterol_Mobile", pXMLHashmap, up);
                    if (namedCount != null && namedCount.name.equals("Success")) {

                        dbHelper.clearTable("Medical_cholesterol_delete");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void saveSeizures(UserProfile up) {
        String cXML;
        String pXML = dbHelper.readPxmlAll("Medical_seizure_save");
        seizureResults = null;
        if (pXML != null) {
            try {
                if (pXML.length() > 0) {
                    LinkedHashMap<String, String> pXMLHashmap = new LinkedHashMap<String, String>();
                    // Seizure saves are wrapped in SaveClientMedSeizureList/SaveClientMedSeizure.
                    cXML = "<SaveClientMedSeizureList>" +
                            "<SaveClientMedSeizure>" + pXML + "</SaveClientMedSeizure>" +
                            "</SaveClientMedSeizureList>";

                    pXMLHashmap.put("pXML", cXML);

                    seizureResults = serviceClient.parseMedicalResults2("sav_ClientMedSeizure_Mobile", pXMLHashmap, up);
                    if (seizureResults != null && seizureResults.size() > 0) {

                        // The returned rows are applied to the stored seizures before the seizure
                        // save queue is cleared.
                        dbHelper.markMedicalSeizuresSynced(seizureResults);
                        dbHelper.clearMedicalSeizureSave();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void deleteSeizures(UserProfile up) {
        String cXML;
        // Seizure deletes are the last step of doInBackground.
        String pXML = dbHelper.getPxmlFromTable("Medical_seizure_delete");
        NamedCount namedCount;
        if (pXML != null) {
            try {
                if (pXML.length() > 0) {
                    LinkedHashMap<String, String> pXMLHashmap = new LinkedHashMap<String, String>();
                    cXML = "<DeleteClientMedSeizureList><DeleteClientMedSeizure>" + pXML + "</DeleteClientMedSeizure></DeleteClientMedSeizureList>";


                    pXMLHashmap.put("pXML", cXML);
                    namedCount = serviceClient.getErrorResult("Del_ClientMedSeizure_Mobile", pXMLHashmap, up);
                    if (namedCount != null && namedCount.name.equals("Success")) {

                        dbHelper.clearTable("Medical_seizure_delete");
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Lowered before any screen work, so a failure in the updates below cannot leave the flag
        // set.
        isRunning = false;
        try {
            // The dialog exists only if onPreExecute matched a screen; otherwise this call throws
            // into the catch, which ends the method with no screen to update.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (allergyListActivity != null) {
                // A list screen is restarted with its own intent and then finished, so a fresh
                // copy of the screen replaces it after the sync.
                activity.startActivity(activity.getIntent());
                activity.finish();
            } else if (vitalListActivity != null) {
                activity.startActivity(activity.getIntent());
                activity.finish();
            } else if (cholesterolListActivity != null) {
                activity.startActivity(activity.getIntent());
                activity.finish();
            } else if (glucoseListActivity != null) {
                activity.startActivity(activity.getIntent());
                activity.finish();
            } else if (seizureListActivity != null) {
                activity.startActivity(activity.getIntent());
                activity.finish();
            } else if (allergyDetailsActivity != null) {
                // A details screen looks for the result whose countA equals its current id and
                // switches to that row's countB. For example, allergyId 5 with results (5, 120)
                // and (6, 121) becomes 120, and allergySaved and recordSaved become 1.
                int flagA = allergyDetailsActivity.allergyId;
                if (allergyResults != null && allergyResults.size() > 0) {
                    // There is no break, so every row whose countA equals the original id is
                    // applied and the last one sets the final id; flagA keeps the old id, so later
                    // rows are still compared with it.
                    for (int i = 0; i < allergyResults.size(); i++) {
                        if (allergyResults.get(i).countA == flagA) {

                            allergyDetailsActivity.allergyId = allergyResults.get(i).countB;

                            allergyDetailsActivity.allergySaved = 1;
                            allergyDetailsActivity.recordSaved = 1;
                        }
                    }
                }
            } else if (vitalDetailsActivity != null) {
                // The vital screen gets the same id swap, and hasSavedVital and forceNewVital are
                // set to 1 on a match.
                int flagA = vitalDetailsActivity.vitalId;
                if (vitalResults != null && vitalResults.size() > 0) {
                    for (int i = 0; i < vitalResults.size(); i++) {
                        if (vitalResults.get(i).countA == flagA) {

                            vitalDetailsActivity.vitalId = vitalResults.get(i).countB;
                            vitalDetailsActivity.hasSavedVital = 1;
                            vitalDetailsActivity.forceNewVital = 1;
                        }
                    }
                }
            } else if (glucoseDetailsActivity != null) {
                // On a match the glucose screen takes the returned bloodGlucoseId, and
                // syncedToServer and pendingSync are set to 1.
                int flagA = glucoseDetailsActivity.bloodGlucoseId;
                if (glucoseResults != null && glucoseResults.size() > 0) {
                    for (int i = 0; i < glucoseResults.size(); i++) {
                        if (glucoseResults.get(i).countA == flagA) {

                            glucoseDetailsActivity.bloodGlucoseId = glucoseResults.get(i).countB;
                            glucoseDetailsActivity.syncedToServer = 1;
                            glucoseDetailsActivity.pendingSync = 1;
                        }
                    }
                }
            } else if (cholesterolDetailsActivity != null) {
                // On a match the cholesterol screen takes the returned cholesterolId, and
                // savedOnServer and mergeMode are set to 1.
                int flagA = cholesterolDetailsActivity.cholesterolId;
                if (cholesterolResults != null && cholesterolResults.size() > 0) {
                    for (int i = 0; i < cholesterolResults.size(); i++) {
                        if (cholesterolResults.get(i).countA == flagA) {

                            cholesterolDetailsActivity.cholesterolId = cholesterolResults.get(i).countB;
                            cholesterolDetailsActivity.savedOnServer = 1;
                            cholesterolDetailsActivity.mergeMode = 1;

                        }
                    }
                }
            } else if (seizureDetailsActivity != null) {
                // On a match the seizure screen takes the returned seizureId, and savedToServer
                // and saveMode are set to 1.
                int flagA = seizureDetailsActivity.seizureId;
                if (seizureResults != null && seizureResults.size() > 0) {
                    for (int i = 0; i < seizureResults.size(); i++) {
                        if (seizureResults.get(i).countA == flagA) {

                            seizureDetailsActivity.seizureId = seizureResults.get(i).countB;
                            seizureDetailsActivity.savedToServer = 1;
                            seizureDetailsActivity.saveMode = 1;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (activity != null) {
            try {
                // Each cast sits in its own try, so a ClassCastException just moves on to the next
                // type; the first type that matches sets activityFound, and every later cast is
                // skipped.
                if (!activityFound) {
                    allergyListActivity = (Medical_Allergy_ListActivity) activity;
                    activityFound = true;
                }
            } catch (Exception ex) {
            }
            try {
                if (!activityFound) {
                    vitalListActivity = (Medical_VitalListActivity) activity;
                    activityFound = true;
                }
            } catch (Exception ex) {
            }
            try {
                if (!activityFound) {
                    cholesterolListActivity = (Medical_Cholesterol_List__Activity) activity;
                    activityFound = true;
                }
            } catch (Exception ex) {
            }
            try {
                if (!activityFound) {
                    glucoseListActivity = (MedicalBloodGlucoseList_Activity) activity;
                    activityFound = true;
                }
            } catch (Exception ex) {
            }
            try {
                if (!activityFound) {
                    seizureListActivity = (Medical_Seizure_List__Activity) activity;
                    activityFound = true;
                }
            } catch (Exception ex) {
            }

            // details activities
            try {
                // Details screens are tried only after all five list screens have failed to match.
                if (!activityFound) {
                    allergyDetailsActivity = (MedicalAllergyDetailsActivity) activity;
                    activityFound = true;
                }
            } catch (Exception ex) {
            }
            try {
                if (!activityFound) {
                    vitalDetailsActivity = (MedicalVitalDetailsActivity) activity;
                    activityFound = true;
                }
            } catch (Exception ex) {
            }
            try {
                if (!activityFound) {
                    cholesterolDetailsActivity = (MedicalCholesterolDetailsActivity) activity;
                    activityFound = true;
                }
            } catch (Exception ex) {
            }
            try {
                if (!activityFound) {
                    glucoseDetailsActivity = (MedicalBloodGlucoseDetailsActivity) activity;
                    activityFound = true;
                }
            } catch (Exception ex) {
            }
            try {
                if (!activityFound) {
                    seizureDetailsActivity = (Medical_Seizure_Details) activity;
                    activityFound = true;
                }
            } catch (Exception ex) {
            }

            try {

                // The dialog is shown only when the open screen is one of the ten known types; any
                // other screen gets neither a dialog nor a refresh.
                if (activityFound) {
                    progressDialog = ProgressDialog.show(activity, "", "Uploading data to server. Please wait..", false, false);
                }
            } catch (Exception e) {
            }
        }
    }

}
