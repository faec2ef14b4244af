/*
 * Uploads queued encounter changes to a web service in the background and then refreshes whichever
 * encounter screen was in front. onPreExecute works out the current screen's type from the
 * application's current activity and shows a progress dialog. doInBackground sends queued saves,
 * then deletes, then sign requests, clearing each local queue after a successful reply, and
 * rewrites the open screen's encounter and episode ids from the save reply. onPostExecute
 * dismisses the dialog and relaunches list or detail screens so they reload from the database,
 * with the static uploading flag marking the span between construction and completion.
 */
package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.talbeno.android.encounter.EncounterDetailScreen;
import com.talbeno.android.encounter.EncounterInformationActivity;
import com.talbeno.android.encounter.EncounterListActivity;
import com.talbeno.android.encounter.EncounterPlaceOfCareActivity;
import com.talbeno.android.encounter.EpisodeListActivity;
import com.talbeno.android.encounter.RecentEncounterListActivity;
import com.talbeno.android.global.GlobalData;

import app.db.AppDatabaseHelper;
import app.net.ResponseParser;
import app.model.Bounds2;
import app.model.IdGroup;
import app.model.Info;
import app.model.ReportBundle2;
import app.model.Reminder2;
import app.model.Section4;
import app.model.ServiceResult;
import app.model.Triplet;
import app.model.UserProfile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Each instance is meant for a single execute call, since the screen fields and saveResult hold
 * state from one upload pass.
 */
public class EncounterSyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Shared by every instance: the constructor sets it true and onPostExecute sets it false, so
     * it reads true while any task is between those two points.
     */
    public static Boolean uploading = false;
    private Context context = null;
    private ResponseParser webService = null;
    private UserProfile serviceConfig;
    private AppDatabaseHelper db;
    private Activity activity = null;
    private ProgressDialog progressDialog = null;
    /**
     * Replaced in saveEncounters; it is left null when nothing was queued or the request threw,
     * and both doInBackground and onPostExecute skip their id matching in that case.
     */
    private ReportBundle2 saveResult = new ReportBundle2();
    private EncounterDetailScreen encounterDetailScreen = null;
    private EpisodeListActivity episodeListActivity = null;
    private EncounterListActivity encounterListActivity = null;
    private RecentEncounterListActivity recentEncounterListActivity = null;
    private EncounterInformationActivity encounterInformationActivity = null;
    private EncounterPlaceOfCareActivity placeOfCareActivity = null;

    /**
     * Set to false in the constructor so the unboxing checks in onPreExecute have a value to read;
     * the first successful cast there sets it true and stops the later casts.
     */
    private Boolean activityResolved = null;
    private boolean resultsReady = false;
    private GlobalData globalData;

    public EncounterSyncTask(Context context) {
        this.context = context;
        uploading = true;

        webService = new ResponseParser(this.context);
        activityResolved = false;

        // Requires the application context to be a GlobalData, otherwise this cast throws from the
        // constructor.
        this.activity = ((GlobalData) this.context.getApplicationContext()).currentActivity;
        // A separate GlobalData instance, used only to ask for the user profile in doInBackground.
        globalData = new GlobalData();
    }

    /**
     * Sends every queued delete as one XML request and empties the EncounterDelete queue only when
     * the reply name is "Success".
     */
    private void deleteEncounters() {
        String items = db.readPxml("EncounterDelete");
        if (items != null) {

            LinkedHashMap<String, String> param = null;
            ServiceResult res = null;

            param = new LinkedHashMap<String, String>();
            try {
                param.put("pXML", "<EncounterDetailList><EncounterDetail>" + items + "</EncounterDetail></EncounterDetailList>");

                // If this call throws, res stays null and the queue is kept for a later upload.
                res = webService.getActionStatus("Del_EN_Encounter_Mobile", param, this.serviceConfig);

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (res != null) {
                if (res.name.equals("Success")) {
                    db.clearTable("EncounterDelete");
                }
            }
        }
    }

    /**
     * Gives month-day-year with a 24-hour clock; Locale.US keeps the digits and separators the
     * same whatever the device locale is.
     */
    private String currentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.US);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Sends every queued save in one request, then applies the visits in the reply to local rows
     * and replaces the local premedication, medication order and treatment-rendered rows with
     * those the server returned.
     */
    private void saveEncounters() {

        String items = db.readPxml("EncounterSave");
        ArrayList<Triplet> results = new ArrayList<Triplet>();
        // Cleared first so a run with nothing to save leaves no reply from an earlier state for
        // the id remapping steps.
        this.saveResult = null;

        if (items != null) {
            try {
                if (items.length() > 0) {

                    LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
                    param.put("pXML", "<SaveEncounterList><SaveEncounter>" + items + "</SaveEncounter></SaveEncounterList>");
                    this.saveResult = webService.parseEncounterResults("sav_EN_EncounterDetails_Mobile", param, this.serviceConfig);
                    // This local shadows the field but refers to the same reply object.
                    ReportBundle2 saveResult = this.saveResult;

                    if (saveResult != null) {
                        List<Triplet> visits = saveResult.visits;
                        int size = visits.size();
                        List<Section4> premeds = saveResult.notes;
                        List<Bounds2> medOrders = saveResult.charges;
                        List<Reminder2> renderedOrders = saveResult.alerts;

                        // A visit is applied only when x is positive; x is the id that screens
                        // compare against their current encounter id, y is the id they are
                        // switched to, and z is the episode id.
                        for (int i = 0; i < size; i++) {
                            if (visits.get(i).x > 0) {
                                db.updateApproveSignEncounterId(visits.get(i).y, visits.get(i).x);
                                db.markEncounterSynced(visits.get(i).y, visits.get(i).x, visits.get(i).z);
                            }
                        }

                        // The save queue and the three delete-id tables are emptied only when a
                        // reply object came back; a thrown call leaves them for the next upload.
                        db.clearTable("EncounterSave");
                        db.clearTable("PremedicationDeleteIds");
                        db.clearTable("TreatmentrenderedDeleteIds");
                        db.clearTable("MedicationOrderedDeleteIds");

                        if (premeds != null) {
                            db.saveEncounterPremedications((ArrayList<Section4>) premeds, 1, 0, false);
                        }

                        if (medOrders != null) {
                            db.saveMedicationOrders((ArrayList<Bounds2>) medOrders, 1, 0, false);
                        }

                        if (renderedOrders != null) {
                            db.saveTreatmentsRendered((ArrayList<Reminder2>) renderedOrders, 1, 0, false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the queued approve-and-sign XML and, on a "Success" label, stamps each queued
     * encounter id with one shared timestamp before emptying the queue.
     */
    private void signDocuments() {
        Info res = null;
        IdGroup list = db.loadEncounterApproveSign();

        try {
            // A null name means nothing is queued, so no request is made.
            if (list.name != null) {
                LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
                param.put("pXML", "<SaveDocumentSignQueueMobileList><SaveDocumentSignQueueMobile>" + list.name + "</SaveDocumentSignQueueMobile></SaveDocumentSignQueueMobileList>");
                res = this.webService.getReturnResult2("sav_DocumentSignQueue_Encounter_Mobile", param, this.serviceConfig);
                if (res != null && res.label.equals("Success")) {
                    String timestamp = currentTimestamp();
                    int size = list.ids.size();
                    for (int i = 0; i < size; i++) {
                        db.approveEncounter(list.ids.get(i), timestamp);
                    }
                    db.clearTable("EncounterApproveSign");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Opens the database here so that the work stays off the UI thread; the number is
            // passed through to the helper as it stands.
            db = new AppDatabaseHelper(context, 74);
            serviceConfig = globalData.getUserProfile();
            // Falls back to the stored service key when GlobalData has no profile.
            if (serviceConfig == null) {
                serviceConfig = new AppUtils().loadServiceKey(context);
            }
            // Saving comes first because it calls updateApproveSignEncounterId, and signDocuments
            // later reads the approve-sign queue through loadEncounterApproveSign.
            saveEncounters();
            deleteEncounters();
            signDocuments();

            // Only one of these two screen fields can be set, since onPreExecute stops at the
            // first cast that succeeds.
            if (encounterInformationActivity != null && saveResult != null) {
                int count = saveResult.visits.size();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        // Example: the screen holds id 12 and the reply has a visit with x 12, y
                        // 340 and z 7; the screen then gets encounterId 340, episodeId 7, synced 1
                        // and a refresh. The loop stops at the first match.
                        if (saveResult.visits.get(i).x == encounterInformationActivity.encounterId) {
                            if (encounterInformationActivity.encounterId != 0) {
                                this.encounterInformationActivity.encounterId = saveResult.visits.get(i).y;
                                this.encounterInformationActivity.episodeId = saveResult.visits.get(i).z;
                                this.encounterInformationActivity.synced = 1;
                                this.encounterInformationActivity.refreshLists = true;
                            }
                            return null;
                        } else if (saveResult.visits.get(i).y == encounterInformationActivity.encounterId) {
                            this.encounterInformationActivity.refreshLists = true;
                            return null;
                        }
                    }
                }
            } else if (placeOfCareActivity != null && saveResult != null) {
                int count = saveResult.visits.size();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        if (saveResult.visits.get(i).x == placeOfCareActivity.encounterId) {
                            // A screen id of 0 matches only a visit whose x is 0, which the save
                            // step never applied, so nothing is changed.
                            if (placeOfCareActivity.encounterId == 0) {
                                return null;
                            }
                            placeOfCareActivity.encounterId = saveResult.visits.get(i).y;
                            placeOfCareActivity.episodeId = saveResult.visits.get(i).z;
                            placeOfCareActivity.synked = 1;
                            placeOfCareActivity.refreshLists = true;
                            return null;
                        } else if (placeOfCareActivity.encounterId == saveResult.visits.get(i).y) {
                            placeOfCareActivity.refreshLists = true;
                            return null;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        // Cleared before any step that might throw, so a failed dismissal or relaunch cannot leave
        // the flag set.
        uploading = false;
        try {
            // When no screen type matched, progressDialog is null and this throws; the outer catch
            // then skips everything else, which would have done nothing anyway because all the
            // screen fields are null.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The three list screens are refreshed by starting their own intent again and
            // finishing the current instance.
            if (episodeListActivity != null) {
                activity.startActivity(activity.getIntent());
                activity.finish();
            } else if (encounterListActivity != null) {
                activity.startActivity(activity.getIntent());
                activity.finish();
            } else if (recentEncounterListActivity != null) {
                activity.startActivity(activity.getIntent());
                activity.finish();
            } else if (encounterDetailScreen != null) {
                try {
                    if (this.saveResult != null) {
                        int encounterId = encounterDetailScreen.encounterId;
                        int count = saveResult.visits.size();
                        if (count > 0) {
                            for (int i = 0; i < count; i++) {
                                // Example: the detail screen holds 12 and a visit has x 12 and y
                                // 340; the encounter stored under 340 is loaded and passed as
                                // EncounterObject with DetailScreenCallFlag 1.
                                if (saveResult.visits.get(i).x == encounterId) {
                                    int visitId = saveResult.visits.get(i).y;
                                    Intent intent = new Intent();
                                    intent = activity.getIntent();
                                    intent.putExtra("EncounterObject", db.loadEncounterListItem(visitId));
                                    intent.putExtra("DetailScreenCallFlag", 1);
                                    activity.startActivity(intent);
                                    activity.finish();
                                    return;
                                } else if (saveResult.visits.get(i).y == encounterId) {
                                    activity.startActivity(activity.getIntent());
                                    activity.finish();
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // With no current activity, no field is set and no dialog is shown.
        if (activity != null) {
            // Only the cast matching the current activity's type succeeds; the others throw and are skipped.
            try {
                if (!activityResolved) {
                    episodeListActivity = (EpisodeListActivity) activity;
                    activityResolved = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (!activityResolved) {
                    encounterListActivity = (EncounterListActivity) activity;
                    activityResolved = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (!activityResolved) {
                    recentEncounterListActivity = (RecentEncounterListActivity) activity;
                    activityResolved = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (!activityResolved) {
                    encounterDetailScreen = (EncounterDetailScreen) activity;
                    activityResolved = true;
                }
            } catch (Exception ex) {

            }

            try {
                if (!activityResolved) {
                    encounterInformationActivity = (EncounterInformationActivity) activity;
                    activityResolved = true;
                }
            } catch (Exception ex) {

            }

            try {
                if (!activityResolved) {
                    placeOfCareActivity = (EncounterPlaceOfCareActivity) activity;
                    activityResolved = true;
                }
            } catch (Exception ex) {

            }

            // The dialog is neither indeterminate nor cancelable, so the user cannot dismiss it
            // while the upload runs.
            try {
                if (activityResolved) {
                    progressDialog = ProgressDialog.show(activity, "", "Uploading data to server. Please wait..", false, false);
                }
            } catch (Exception ex) {

            }
        }
    }
}
