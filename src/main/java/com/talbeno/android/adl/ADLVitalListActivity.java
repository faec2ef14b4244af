/*
 * Lists the vital-sign records of one schedule item and lets the user add, edit or delete them
 * through ADLVitalDetailsActivity. LoadVitalsTask fetches the records from a web service on a
 * background thread, pads their text so columns line up, and hands them to VitalAdapter, which
 * formats each row by the type held in scheduleInfo.owner. Every detail and category screen is
 * started with request code 1, and onActivityResult updates vitalRecords in place, reloads it or
 * finishes the screen depending on the result code. vitalRecords is the one list shared by the
 * loader, the adapter and the result handler, and list positions travel as view tags and
 * "EditPosition"/"DeletePosition" extras.
 */
package com.talbeno.android.adl;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;

import app.db.AppDatabaseHelper;
import app.db.ChecklistRepository;
import app.model.AdlUpdateInfo;
import app.model.Article;
import app.model.ParcelConfig;
import app.model.RangeParcel;
import app.model.UserProfile;
import app.net.ServiceResponseParser;
import app.sync.AdlSyncTask;
import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import adl.docblock.AdlDocBlockFragment;
import adl.docblock.ArrivalResultListener;
import adl.docblock.ClientDetailFragment;
import adl.docblock.SelectionListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Listens for connectivity changes to swap the connection icon, for a vitals-updated callback that
 * restarts the screen, and for arrival results from the doc-block fragment that reload the list or
 * open the category list.
 */
public class ADLVitalListActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener, AdlSyncTask.VitalListCallback, ArrivalResultListener {
    private UpdateReceiver updateReceiver = null;

    /**
     * Read from a resource in onCreate; it picks the tablet or mobile row layout and which of the
     * two add-button layouts is shown.
     */
    private boolean isTablet = false;
    private RecyclerView vitalList;
    private VitalAdapter vitalAdapter;
    /**
     * Replaced as a whole by LoadVitalsTask and changed in place by onActivityResult; an index
     * into it is what rows carry as their tag and what the detail screen gets back as
     * EditPosition.
     */
    private ArrayList<ParcelConfig> vitalRecords;
    /**
     * Comes from the launching intent; owner picks the row format, and width and pageCount become
     * the client and schedule-detail ids in the vitals request.
     */
    private Article scheduleInfo;
    private TextView noRecordsText;
    /**
     * Its background switches between the wifi and no-wifi icons; it stays null when onCreate
     * returns early, which is why both users check it.
     */
    private ImageButton connectionButton;

    /**
     * Fetches the raw referential-data XML and stores it through ChecklistRepository under the
     * logged-in user's employeeId; any failure is printed and the task still finishes with no
     * result.
     */
    public class RefDataRefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            ChecklistRepository repo = new ChecklistRepository(ADLVitalListActivity.this);
            try {
                ServiceResponseParser svcParser = new ServiceResponseParser(getApplicationContext());

                String xml = svcParser.getRawResponse("get_ADLRefrentialData");
                // A null response leaves the stored data as it was.
                if (xml != null) {
                    int userAddress = ((GlobalData) getApplicationContext()).getLoggedInUser().employeeId;
                    repo.saveRefXml(userAddress, xml);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Copies a chosen set of scheduleInfo fields into a fresh Article and opens the category list
     * with request code 1; when scheduleInfo is null the category screen gets an empty Article.
     */
    private void openCategoryList() {
        Article docInfo = new Article();
        if(scheduleInfo != null) {
            docInfo.source = scheduleInfo.source;
            docInfo.flagged = scheduleInfo.flagged;
            docInfo.status = scheduleInfo.status;
            docInfo.level = scheduleInfo.level;
            docInfo.source = scheduleInfo.source;
            docInfo.width = scheduleInfo.width;
            docInfo.priority = scheduleInfo.priority;
            docInfo.thumbnail = scheduleInfo.thumbnail;
            docInfo.comment = scheduleInfo.comment;
            docInfo.title = scheduleInfo.title;
            docInfo.description = scheduleInfo.description;

        }
        Intent intent = new Intent(getApplicationContext(), ADLCategoryListActivity.class);
        intent.putExtra(Article.class.getSimpleName(), docInfo);
        intent.putExtra("ParentActivity","Individuals");

        startActivityForResult(intent, 1);
    }

    /**
     * Opens an existing record for editing (enabled set to true) and passes its index as
     * EditPosition, so a result code 1 can replace the same slot; an index outside the list throws
     * and is only printed.
     */
    private void openVitalDetails(int editPosition) {
        try {
            Intent intent = new Intent(ADLVitalListActivity.this, ADLVitalDetailsActivity.class);
            scheduleInfo.enabled = true;
            intent.putExtra(Article.class.getSimpleName(), scheduleInfo);
            intent.putExtra(ParcelConfig.class.getSimpleName(), vitalRecords.get(editPosition));
            intent.putExtra("EditPosition", editPosition);
            intent.putExtra("ParentActivity","Vitals");
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // pads the BP and Pulse parts with spaces so the columns line up in the list
    private ParcelConfig padBloodPressureField(ParcelConfig parcelConfig){
        try {
            String[] vitalsItems = parcelConfig.code.trim().split(",");
            if (vitalsItems[0].length() > 12) {
                // String.replace swaps every occurrence of the first part's text, not only the
                // leading one.
                parcelConfig.code = parcelConfig.code.replace(vitalsItems[0], vitalsItems[0].substring(0, 12));
            }

            // Split again so the length checks below see the cut first part.
            vitalsItems = parcelConfig.code.trim().split(",");
            if (vitalsItems[0].length() == 12) {
                parcelConfig.code = parcelConfig.code.replace("BP", " BP");
            } else if (vitalsItems[0].length() == 11) {
                parcelConfig.code = parcelConfig.code.replace("BP", "   BP");
            } else if (vitalsItems[0].length() == 10) {
                parcelConfig.code = parcelConfig.code.replace("BP", "     BP");
            } else if (vitalsItems[0].length() == 9) {
                parcelConfig.code = parcelConfig.code.replace("BP", "       BP");
            }

            if (vitalsItems[1].length() == 11) {
                parcelConfig.code = parcelConfig.code.replace("Pulse", "  Pulse");
            } else if (vitalsItems[1].length() == 10) {
                parcelConfig.code = parcelConfig.code.replace("Pulse", "    Pulse");
            } else if (vitalsItems[1].length() == 9) {
                parcelConfig.code = parcelConfig.code.replace("Pulse", "      Pulse");
            } else if (vitalsItems[1].length() == 8) {
                parcelConfig.code = parcelConfig.code.replace("Pulse", "        Pulse");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parcelConfig;
    }

    /**
     * Pads the labels so the weight and bmi labels start at the same column whatever the width of
     * the value before them: a 1-character value gets 5 spaces, 2 gets 3, 3 gets 1. For example
     * "70", "150", "21.52" gives "Height: 70,   Weight: 150, bmi: 21.52". Only lengths 1 to 3 set
     * a label; for any other length the label variable stays null.
     */
    private String buildHeightWeightText(String height, String weight, String bmi) {
        String heightweightbmiString = "";
        String heightweightbmi = null;
        String heightweightbmi1 = null;
        if ((height.length()) == 1) {
            heightweightbmi = "     " + "Weight: ";  // 5 spaces
        } else if ((height.length()) == 2) {
            heightweightbmi = "   " + "Weight: ";   // 3 spaces
        } else if ((height.length()) == 3) {
            heightweightbmi = " " + "Weight: ";          // 1 space
        }

        if ((weight.length()) == 1) {
            heightweightbmi1 = "     " + "bmi: ";  // 5 spaces
        } else if ((weight.length()) == 2) {
            heightweightbmi1 = "   " + "bmi: ";   // 3 spaces
        } else if ((weight.length()) == 3) {
            heightweightbmi1 = " " + "bmi: ";          // 1 space
        }
        heightweightbmiString = "Height: " + height + "," + heightweightbmi + weight + "," + heightweightbmi1 + bmi;
        return heightweightbmiString;
    }

    /**
     * Scales by 10 to the decimalPlaces, rounds with Math.round (halves go up) and scales back;
     * roundTo(21.5165, 2) gives 2151.65, then 2152, then 21.52. A negative count is rejected.
     */
    private double roundTo(double value, int decimalPlaces) {
        if (decimalPlaces < 0) {
            throw new IllegalArgumentException();
        }
        long factor = (long) Math.pow(10, decimalPlaces);
        value = value * factor;
        long tmp = Math.round(value);

        return (double) tmp / factor;
    }

    /**
     * The confirmation and the logout itself are left to AppUtils.confirmLogout.
     */
    public void onLogout_Click(View v) {
        try {
            AppUtils aUtils = new AppUtils();
            aUtils.confirmLogout(ADLVitalListActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackButton_Click(View v) {
        finish();
    }

    /**
     * Opens the detail screen with enabled false and no record or EditPosition, so the saved
     * record is expected back with ExistingVital false and gets appended.
     */
    public void onAddVitalDataClick(View v) {
        try {
            scheduleInfo.enabled = false;
            Intent intent = new Intent(this, ADLVitalDetailsActivity.class);
            intent.putExtra(Article.class.getSimpleName(), scheduleInfo);
            intent.putExtra("ParentActivity","Vitals");
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First applies any id changes the detail screen reports after a server sync, then acts on
     * resultCode. A null data intent throws at the first lookup and the outer catch leaves the
     * list untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (data.getBooleanExtra("SynkedWithserver", false)) {
                // Each RangeParcel maps an old group id (minValue) to a new one (maxValue): a
                // record whose groupId is -3, with a parcel of minValue -3 and maxValue 812, ends
                // with groupId 812 and mode 1.
                ArrayList<RangeParcel> rangeParcels = data.getParcelableArrayListExtra(RangeParcel.class.getSimpleName());
                if (rangeParcels != null) {
                    int recCount = vitalRecords.size();
                    for (RangeParcel rangeParcel : rangeParcels) {
                        for (int i = 0; i < recCount; i++) {
                            if (vitalRecords.get(i).groupId == rangeParcel.minValue) {
                                vitalRecords.get(i).groupId = rangeParcel.maxValue;
                                vitalRecords.get(i).mode = 1;
                            }
                        }
                    }
                }
            }

            // result codes: 1: edited or added, 2: reload, 3: deleted
            if (resultCode == 1) {
                // Result code 1: the returned record is padded like the loaded ones, then replaces
                // the record at EditPosition when ExistingVital is true or is appended otherwise.
                ParcelConfig individualInfo = data.getParcelableExtra(ParcelConfig.class.getSimpleName());
                int position = data.getIntExtra("EditPosition", 0);
                boolean isExistingVital = data.getBooleanExtra("ExistingVital", false);
                if (isExistingVital) {
                    vitalRecords.set(position, padBloodPressureField(individualInfo));
                } else {
                    vitalRecords.add(padBloodPressureField(individualInfo));
                }

                try {
                    // A first record added to an empty list needs a new adapter, since
                    // LoadVitalsTask only builds one when records exist; later changes just rebind
                    // the existing adapter.
                    if (!isExistingVital && vitalRecords.size() == 1) {
                        noRecordsText.setVisibility(View.GONE);
                        vitalList.setVisibility(View.VISIBLE);
                        vitalAdapter = new VitalAdapter(vitalRecords);
                        vitalList.setAdapter(vitalAdapter);
                    } else if (vitalRecords.size() == 0) {
                        noRecordsText.setVisibility(View.VISIBLE);
                        vitalList.setVisibility(View.GONE);
                    } else {
                        vitalAdapter.setItems(vitalRecords);
                    }

                    // Restart reopens the detail screen right away, on the same slot for an edit
                    // or on the last slot, where the new record was appended.
                    boolean isRestart = data.getBooleanExtra("Restart", false);
                    if (isRestart) {
                        if (isExistingVital) {
                            openVitalDetails(position);
                        } else {
                            openVitalDetails(vitalRecords.size() - 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == 2) {
                // Result code 2 reloads the whole list from the service.
                new LoadVitalsTask(null).execute();
            } else if (resultCode == 3) {
                // Result code 3 drops the record at DeletePosition and shows the no-records text
                // once the list is empty.
                int position = data.getIntExtra("DeletePosition", 0);
                vitalRecords.remove(position);

                if (vitalRecords != null && vitalRecords.size() > 0) {
                    vitalAdapter.setItems(vitalRecords);
                } else {
                    noRecordsText.setVisibility(View.VISIBLE);
                    vitalList.setVisibility(View.GONE);
                }

            } else if (requestCode == 5) {
                finish();
            } else if (resultCode == 9) {
                // Result code 9 reloads with the returned update, so the loader closes its dialog
                // and notifies its fragment once the data is in.
                AdlUpdateInfo isADLUpdate = data.getParcelableExtra("ADLUpdate");
                new LoadVitalsTask(isADLUpdate).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the layout and tablet flag are set first, then the day check; if there is no
     * profile or its address is not today's slash date, the upload task runs and onCreate returns
     * before any view is bound or data loaded. After that the fragments, header, list and loader
     * are set up, with loading last because onPostExecute uses the list views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils appUtils = new AppUtils();
        appUtils.lockPortraitIfNotTablet(this);

        setContentView(R.layout.adl_vitallist);
        isTablet = getResources().getBoolean(R.bool.isTablet);

        try {
            GlobalData gd = (GlobalData) getApplicationContext();
            UserProfile profile = gd.getUserProfile();

            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            scheduleInfo = (Article) getIntent().getParcelableExtra(Article.class.getSimpleName());

            // Both fragments get the same Bundle holding scheduleInfo.
            Fragment fragment = new AdlDocBlockFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.adl_fragment_container, fragment);

            Bundle bundle = new Bundle();
            bundle.putParcelable(Article.class.getSimpleName(), scheduleInfo);
            fragment.setArguments(bundle);
            fragmentTransaction.commit();

            Fragment fragment1 = new ClientDetailFragment();
            FragmentTransaction fragmentTransaction1 = getFragmentManager().beginTransaction();
            fragmentTransaction1.replace(R.id.adl_vitallist_detailfragment_container, fragment1);
            fragment1.setArguments(bundle);
            fragmentTransaction1.commit();

            GlobalData gd = (GlobalData) getApplicationContext();
            String custInfo = gd.getLoginInfo().userDetails;
            // The user details are comma-separated and the second field is shown as the name;
            // fewer than two fields throw here and skip the rest of the setup, loading included.
            String[] custInfoData = custInfo.split(",");

            CustomTextView custName = findViewById(R.id.logout_CustomerName);
            custName.setText(custInfoData[1]);

            TextView date = findViewById(R.id.logout_Date);
            date.setText(new AppUtils().getTodayDayMonthYear());

            LinearLayout addLayout = findViewById(R.id.adl_add_linearlayout_mobile);
            LinearLayout addLayout_tab = findViewById(R.id.adl_add_linearlayout_tablet);

            addLayout.setVisibility(isTablet ? View.GONE : View.VISIBLE);
            addLayout_tab.setVisibility(isTablet ? View.VISIBLE : View.GONE);

            vitalList = findViewById(R.id.adlvital_recycleview);
            noRecordsText = findViewById(R.id.norecords_textview);

            connectionButton = findViewById(R.id.session_VitalConnectionImageButton);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(ADLVitalListActivity.this);
            vitalList.setLayoutManager(mLayoutManager);

            TextView backText = findViewById(R.id.adl_back_TextView);
            // The back label shows whatever the caller passed as ParentActivity.
            backText.setText(getIntent().getStringExtra("ParentActivity"));

            new LoadVitalsTask(null).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onHome_Click(View v) {
        try {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
            // CLEAR_TOP returns to an existing home screen and drops the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The row's position comes from the tag set in onBindViewHolder. When the network is available
     * and the local database still holds pending ADL vitals, an alert is shown and the record is
     * not opened; offline, no check is made and the record opens.
     */
    public void onVitalItemClick(View view) {
        int position = (int) view.getTag();
        try {
            Intent intent = new Intent(ADLVitalListActivity.this, ADLVitalDetailsActivity.class);
            scheduleInfo.enabled = true;
            intent.putExtra(Article.class.getSimpleName(), scheduleInfo);
            intent.putExtra(ParcelConfig.class.getSimpleName(), vitalRecords.get(position));
            intent.putExtra("EditPosition", position);
            intent.putExtra("ParentActivity","Vitals");

            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                AppDatabaseHelper dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                if (dbHelper.getPendingAdlVitalsCount() > 0) {
                    new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.ServerUpdating));
                    return;
                }
            }

            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches this activity so connectivity callbacks stop while it is paused.
        if (updateReceiver != null) updateReceiver.setListener(null);
    }

    /**
     * Repeats the day check from onCreate, but only runs the upload task; the screen is not
     * closed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData gd = (GlobalData) getApplicationContext();
            UserProfile profile = gd.getUserProfile();

            if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            ((GlobalData) getApplicationContext()).currentActivity = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the current connectivity on the icon at once and then listens for changes through a
     * new UpdateReceiver.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            UpdateReceiver receiver = new UpdateReceiver();
            if (connectionButton != null) {
                connectionButton.setBackgroundResource(new AppUtils().isNetworkAvailable(getApplicationContext())
                        ? R.drawable.ic_wifi_new
                        : R.drawable.ic_no_wifi_new);
            }
            receiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean isConnected) {
        try {
            if (connectionButton != null) {
                connectionButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVitalsUpdated() {
        startActivity(getIntent());
        finish();
    }

    @Override
    public void onResult(AdlUpdateInfo isADLUpdate, boolean isHomeClick) {
        try {
            if (isHomeClick) {
                Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
            } else {
                if (isADLUpdate != null) {
                    if (isADLUpdate.dialog != null && isADLUpdate.dialog.isShowing())
                        isADLUpdate.dialog.dismiss();

                    if (isADLUpdate.fragment != null) {
                        SelectionListener sel = (SelectionListener) isADLUpdate.fragment;
                        sel.onSelected(isADLUpdate.index, isADLUpdate.block);
                    }

                    if (isADLUpdate.openCategory) {
                        openCategoryList();
                    } else {
                        new LoadVitalsTask(isADLUpdate).execute();
                    }
                } else
                    new LoadVitalsTask(null).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onPreExecute shows a non-cancelable progress dialog, doInBackground fetches and pads the
     * records into vitalRecords, and onPostExecute closes the dialog and shows either an error
     * alert, the list or the no-records text.
     */
    private class LoadVitalsTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog = null;
        /**
         * May be null; when set, its dialog and fragment are handled once loading succeeds.
         */
        AdlUpdateInfo update;

        LoadVitalsTask(AdlUpdateInfo update) {
            this.update = update;
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Started as its own task; loading here does not wait for it.
                RefDataRefreshTask task = new RefDataRefreshTask();
                task.execute();

                LinkedHashMap<String, String> webRequest = new LinkedHashMap<String, String>();
                // Both ids go into the request XML as their string values.
                String patientID = String.valueOf(scheduleInfo.width);
                String individualID = String.valueOf(scheduleInfo.pageCount);
                String pXML = "<ADLVitalsInputParameterList><ADLVitalsInputParameter>"
                        + "<pClientID>" + patientID + "</pClientID>"
                        + "<pADLScheduleDetailID>" + individualID + "</pADLScheduleDetailID>"
                        + "</ADLVitalsInputParameter></ADLVitalsInputParameterList>";
                webRequest.put("pXML", pXML);
                ServiceResponseParser svcParser = new ServiceResponseParser(getApplicationContext());
                // Replaces the shared list; the adapter gets the new list only when onPostExecute
                // builds a new one.
                vitalRecords = svcParser.getMedVitals("get_ADL_ClientMedVitals_Mobile", webRequest);

                // Height/weight rows are built from numeric fields in the adapter, so only the
                // other types get their code padded.
                if (!scheduleInfo.owner.equalsIgnoreCase("HEIGHT_WEIGHT")) {
                    if (vitalRecords != null && vitalRecords.size() > 0) {
                        int recSize = vitalRecords.size();
                        String[] vitalsItems;
                        for (int i = 0; i < recSize; i++) {
                            // Same padding steps as padBloodPressureField, done in place for each
                            // record.
                            vitalsItems = vitalRecords.get(i).code.trim().split(",");
                            if (vitalsItems[0].length() > 12) {
                                vitalRecords.get(i).code = vitalRecords.get(i).code.replace(vitalsItems[0],
                                        vitalsItems[0].substring(0, 12));
                            }

                            vitalsItems = vitalRecords.get(i).code.trim().split(",");
                            if (vitalsItems[0].length() == 12) {
                                vitalRecords.get(i).code = vitalRecords.get(i).code.replace("BP", " BP");
                            } else if (vitalsItems[0].length() == 11) {
                                vitalRecords.get(i).code = vitalRecords.get(i).code.replace("BP", "   BP");
                            } else if (vitalsItems[0].length() == 10) {
                                vitalRecords.get(i).code = vitalRecords.get(i).code.replace("BP", "     BP");
                            } else if (vitalsItems[0].length() == 9) {
                                vitalRecords.get(i).code = vitalRecords.get(i).code.replace("BP", "       BP");
                            }

                            if (vitalsItems[1].length() == 11) {
                                vitalRecords.get(i).code = vitalRecords.get(i).code.replace("Pulse", "  Pulse");
                            } else if (vitalsItems[1].length() == 10) {
                                vitalRecords.get(i).code = vitalRecords.get(i).code.replace("Pulse", "    Pulse");
                            } else if (vitalsItems[1].length() == 9) {
                                vitalRecords.get(i).code = vitalRecords.get(i).code.replace("Pulse", "      Pulse");
                            } else if (vitalsItems[1].length() == 8) {
                                vitalRecords.get(i).code = vitalRecords.get(i).code.replace("Pulse", "        Pulse");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An error message is returned only when the fetch left vitalRecords null; a
                // failure during padding keeps the partly padded list. A null message is read in
                // onPostExecute as success.
                if (vitalRecords == null)
                    return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // A non-null result means the fetch failed: the list is hidden and the message
                // shown in an alert.
                if (result != null) {
                    noRecordsText.setVisibility(View.VISIBLE);
                    vitalList.setVisibility(View.GONE);
                    new AppUtils().showTitledAlert(ADLVitalListActivity.this, getString(R.string.alert_title), result);
                } else {
                    if (update != null && update.dialog != null && update.dialog.isShowing()) {
                        update.dialog.dismiss();
                    }
                    if (update != null && update.fragment != null) {
                        SelectionListener sel = (SelectionListener) update.fragment;
                        sel.onSelected(update.index, update.block);
                    }
                    // A new adapter is built on every load, bound to the freshly fetched list.
                    if (vitalRecords != null && vitalRecords.size() > 0) {
                        noRecordsText.setVisibility(View.GONE);
                        vitalList.setVisibility(View.VISIBLE);
                        vitalAdapter = new VitalAdapter(vitalRecords);
                        vitalList.setAdapter(vitalAdapter);
                    } else {
                        noRecordsText.setVisibility(View.VISIBLE);
                        vitalList.setVisibility(View.GONE);
                    }
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(ADLVitalListActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Holds the list it is given rather than a copy, so records changed in vitalRecords show once
     * setItems or notifyDataSetChanged runs.
     */
    private class VitalAdapter extends RecyclerView.Adapter<VitalAdapter.VitalViewHolder> {

        private List<ParcelConfig> items;

        VitalAdapter(List<ParcelConfig> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Rebinds every row; no item-level change events are sent.
         */
        public void setItems(List<ParcelConfig> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public VitalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = null;
            try {
                v = isTablet
                        ? LayoutInflater.from(parent.getContext()).inflate(R.layout.adl_vital_listitems_tablet, parent, false)
                        : LayoutInflater.from(parent.getContext()).inflate(R.layout.adl_vital_listitems_mobile, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new VitalViewHolder(v);
        }

        @Override
        public void onBindViewHolder(VitalViewHolder holder, int position) {
            try {
                ParcelConfig vitalItems = items.get(position);
                holder.dateText.setText(vitalItems.title);

                if (scheduleInfo.owner.equalsIgnoreCase("HEIGHT_WEIGHT")) {
                    String weightStringData;
                    double BMIUnroundedValue;
                    String bmiString, reqString;
                    double BMIValue;
                    double height;

                    // BMI needs both values above zero; otherwise "00" is shown. Height in inches
                    // and weight in pounds are turned into metres and kilograms: 70 in and 150 lb
                    // give 1.778 m and about 68.04 kg, so 68.04 / 3.1613 is about 21.52 after
                    // roundTo.
                    if (vitalItems.height > 0 && vitalItems.depth > 0) {
                        height = vitalItems.height;
                        weightStringData = String.valueOf(vitalItems.depth);
                        if (height != 0) {
                            // inches to metres and pounds to kilograms
                            double tempHeight = height * 0.0254;
                            double tempWeight = Double.parseDouble(weightStringData) * 0.453592;

                            double tempBMI = tempWeight / (tempHeight * tempHeight);
                            BMIValue = roundTo(tempBMI, 2);
                            BMIUnroundedValue = BMIValue;
                            bmiString = String.valueOf(BMIUnroundedValue);
                        } else {
                            bmiString = "00";
                        }
                    } else {
                        bmiString = "00";
                    }
                    // The displayed height and weight are the raw field values, not the converted
                    // ones.
                    reqString = buildHeightWeightText(String.valueOf(vitalItems.height), String.valueOf(vitalItems.depth), bmiString);
                    holder.detailsText.setText(reqString);
                } else if (scheduleInfo.owner.equalsIgnoreCase("VITALS")) {
                    holder.detailsText.setText(vitalItems.code.trim());
                } else if (scheduleInfo.owner.equalsIgnoreCase("BLOOD_PRESSURE")) {
                    holder.detailsText.setText("BP: " + vitalItems.count + "/" + vitalItems.rank);
                } else if (scheduleInfo.owner.equalsIgnoreCase("TEMPERATURE")) {
                    holder.detailsText.setText("TEMPERATURE: " + vitalItems.ratio);
                } else if (scheduleInfo.owner.equalsIgnoreCase("RESPIRATION")) {
                    holder.detailsText.setText("RESPIRATION: " + vitalItems.weight);
                } else if (scheduleInfo.owner.equalsIgnoreCase("PULSE")) {
                    holder.detailsText.setText("PULSE: " + vitalItems.level);
                } else {
                    holder.detailsText.setText(vitalItems.code.trim());
                }

                // onVitalItemClick reads this tag to find the record to open.
                holder.itemView.setTag(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Keeps the date and details text views found once per inflated row.
         */
        class VitalViewHolder extends RecyclerView.ViewHolder {
            TextView dateText, detailsText;
            View itemView;

            VitalViewHolder(View itemView) {
                super(itemView);
                try {
                    dateText = itemView.findViewById(R.id.adl_vitaldatetext);
                    detailsText = itemView.findViewById(R.id.adl_vitaldetailstext);
                    this.itemView = itemView;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
