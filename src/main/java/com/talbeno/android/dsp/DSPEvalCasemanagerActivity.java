/*
 * Shows the employees returned for the current userId as a searchable list, with an
 * evaluation-status icon on each row, and opens an employee's evaluations when a row is tapped.
 * onCreate checks the profile date, builds the status legend, then starts SupervisorLoadTask. A
 * result total of 1 skips the list and opens DSPEvaluationListActivity at once; otherwise the
 * children become allList. A toggle switches between that full scope and a direct-report scope
 * that DirectSupervisorLoadTask fetches once into directList. The status radio group and the
 * search box both rebuild activeList or inactiveList from the current scope (showAll) and status
 * (statusFilter) before handing them to CaseManagerAdapter.
 */
package com.talbeno.android.dsp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.digitalagency.UserInfoActivity;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;

import app.db.AppDatabaseHelper;
import app.model.BillingInfo;
import app.model.CaseManagerEmployee;
import app.model.GroupCount;
import app.model.LegendItem;
import app.model.Preview;
import app.model.UserProfile;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.PdfDownloadTask;

import adapter3.LegendAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import app.audit.AuditLogTask;

/**
 * Implements the connectivity listener so onConnectionChanged can swap the connection icon;
 * onStart attaches this activity as the receiver's listener and onPause detaches it.
 */
public class DSPEvalCasemanagerActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {

    /**
     * Binds CaseManagerEmployee rows to the row layout the caller picks. items is the list on
     * screen and is stored by reference, not copied, so clearing the list passed in also empties
     * the adapter. filteredItems holds the scope list before the name filter is applied.
     */
    private class CaseManagerAdapter extends BaseAdapter {
        private List<CaseManagerEmployee> items;
        private List<CaseManagerEmployee> filteredItems = null;
        private LayoutInflater inflater = null;
        private int layoutId = 0;
        /**
         * Read from resources for each adapter; on tablets each row also binds the initial and
         * last evaluation dates.
         */
        private Boolean isTablet = false;

        /**
         * If the isTablet boolean resource is missing, the exception is only printed, leaving
         * isTablet false while items, filteredItems, inflater and layoutId are already set.
         */
        CaseManagerAdapter(List<CaseManagerEmployee> items, Activity activity,
                           int layoutId) {
            try {
                this.items = items;
                this.filteredItems = new ArrayList<>(items);
                this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.layoutId = layoutId;
                this.isTablet = activity.getResources().getBoolean(R.bool.isTablet);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        /**
         * Rebuilds the list for the current scope and status, keeps names that start with
         * filterText (case-insensitive), and installs a fresh adapter on the list view. For
         * example, with filter "jo" the name "John Smith" stays but "Mary Jones" is dropped,
         * because only the start of the name is compared. An empty filter keeps every row.
         */
        public void filterByName(String filterText) {
            try {
                filterText = filterText.toLowerCase(Locale.getDefault());
                // items is emptied here and refilled below. It may be the same object activeList
                // held, which is why activeList is re-derived from allList or directList instead
                // of being reused.
                items.clear();
                if (statusFilter == 0) {
                    if (showAll) {
                        activeList = filterActive(allList);
                    } else {
                        activeList = filterActive(directList);
                    }
                    // Shallow copy, so a later clear of activeList leaves filteredItems untouched
                    // while the loop below reads it.
                    filteredItems = (ArrayList<CaseManagerEmployee>) activeList.clone();
                } else {
                    if (inactiveList != null) {
                        inactiveList.clear();
                    }
                    if (showAll) {
                        inactiveList = filterInactive(allList);
                    } else {
                        inactiveList = filterInactive(directList);
                    }
                    filteredItems = (ArrayList<CaseManagerEmployee>) inactiveList.clone();
                }
                if (filterText.length() == 0) {
                    items.addAll(filteredItems);
                } else {
                    for (CaseManagerEmployee item : filteredItems) {
                        if (item.name.toLowerCase(Locale.getDefault()).startsWith(filterText)) {
                            items.add(item);
                        }
                    }
                }
                // When nothing matches, the old adapter stays attached, but the list is hidden and
                // the no-data message is shown.
                if (this.items.size() == 0) {
                    emptyTextView.setText(getString(R.string.employee_nodatafound));
                    emptyTextView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    int layoutId;
                    if (DSPEvalCasemanagerActivity.this.isTablet) {
                        layoutId = R.layout.dsp_eval_casemanager_listrow_tablet;
                    } else {
                        layoutId = R.layout.dsp_eval_casemanager_listrow_mob;
                    }
                    // A new adapter is built over the same items list instead of calling
                    // notifyDataSetChanged. The activity's adapter field is replaced, so the next
                    // keystroke filters through this new instance.
                    adapter = new CaseManagerAdapter(items, DSPEvalCasemanagerActivity.this, layoutId);
                    listView.setAdapter(adapter);
                    emptyTextView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Caches a row's child views in the row's tag so recycled rows skip findViewById; the two
         * evaluation-date views stay null on phones.
         */
        class ViewHolder {
            TextView nameView;
            TextView jobTitleView;
            TextView initialEvalView;
            TextView lastEvalView;
            ImageButton infoButton;
            ImageButton evalStatusButton;

        }

        /**
         * position indexes items, the filtered list on screen, not the unfiltered scope list.
         */
        @Override
        public CaseManagerEmployee getItem(int position) {
            return this.items.get(position);
        }

        /**
         * Replaces the shown list by reference, resets filteredItems to a copy of it, then
         * redraws; it does not re-apply any name typed in the search box.
         */
        public void setItems(List<CaseManagerEmployee> items) {
            this.items = items;
            filteredItems = new ArrayList<>(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public long getItemId(int position) {
            // Row ids are employee ids, widened to long.
            return this.items.get(position).employeeId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;
                // A row is inflated only when no recycled view is offered; otherwise the holder
                // stored in the view's tag is reused.
                if (convertView == null) {
                    convertView = inflater.inflate(layoutId, parent, false);
                    holder = new ViewHolder();

                    holder.nameView = convertView.findViewById(R.id.dsp_eval_Casemanager_Name);
                    holder.jobTitleView = convertView.findViewById(R.id.dsp_eval_Casemanager_JobTitle);
                    if (isTablet) {
                        holder.initialEvalView = convertView.findViewById(R.id.dsp_eval_Casemanager_InitialEval);
                        holder.lastEvalView = convertView.findViewById(R.id.dsp_eval_Casemanager_LastEval);
                    }
                    holder.infoButton = convertView.findViewById(R.id.dsp_eval_Casemanager_Employeeinfo);
                    holder.evalStatusButton = convertView.findViewById(R.id.dsp_eval_CaseManager_Eval_Status);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // A null entry leaves a recycled row showing whatever it displayed before.
                if (this.items.get(position) != null) {

                    holder.nameView.setText(this.items.get(position).name);

                    holder.jobTitleView.setText(this.items.get(position).jobTitle);
                    if (isTablet) {
                        holder.initialEvalView.setText(this.items.get(position).initialEvaluationDate);
                        holder.lastEvalView.setText(this.items.get(position).annualEvaluationDate);
                    }


                    // A statusImg of 0 means the status has no icon, so the button is hidden. For
                    // example, "signed" maps to the signed drawable, while an unknown or null
                    // status hides the button.
                    int statusImg = getStatusIcon(this.items.get(position).reviewStatus);
                    if (statusImg > 0) {
                        holder.evalStatusButton.setVisibility(View.VISIBLE);
                        holder.evalStatusButton.setBackgroundResource(statusImg);
                    } else {
                        holder.evalStatusButton.setVisibility(View.GONE);
                    }
                    // The status button's tag is the row position, which onEmployee_LastEval_Click
                    // parses back to look up the employee. The info button's tag is the employee
                    // id, which onEmployee_Info_Click casts to Integer.
                    holder.evalStatusButton.setTag(position);
                    holder.infoButton.setTag(this.items.get(position).employeeId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Maps a review status to a drawable by case-insensitive comparison; the seven names match
         * the legend built in onCreate. A null status throws inside the try and yields 0.
         */
        private int getStatusIcon(String status) {
            int icon = 0;
            try {
                if (status.equalsIgnoreCase("Draft"))
                    icon = R.drawable.draft;
                else if (status.equalsIgnoreCase("Signed"))
                    icon = R.drawable.signed;
                else if (status.equalsIgnoreCase("Approved"))
                    icon = R.drawable.approved;
                else if (status.equalsIgnoreCase("Reviewed"))
                    icon = R.drawable.approvedpdf_selector;
                else if (status.equalsIgnoreCase("Sign-Processing"))
                    icon = R.drawable.draftwheel;
                else if (status.equalsIgnoreCase("Approve-Processing"))
                    icon = R.drawable.signedwheel;
                else if (status.equalsIgnoreCase("Review-Processing"))
                    icon = R.drawable.review_processing;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return icon;
        }
    }

    private ListView listView = null;
    private int userId = 0;
    private EditText searchEditText = null;
    private CaseManagerAdapter adapter = null;
    private Boolean isTablet = false;
    /**
     * Set to 1 only when a load result has total 1; it becomes the IsCaseManager extra in the
     * redirect and in onMy_Evaluation_Click.
     */
    private int isCaseManager = 0;
    private int statusFilter = 0; // 0 - active,1 - inactive
    /**
     * Shared by both load tasks: each writes it in doInBackground and reads it in its own
     * onPostExecute.
     */
    private GroupCount managerResponse = null;
    private RadioGroup statusRadioGroup = null;
    /**
     * Derived from allList or directList according to showAll; it is replaced by filterActive
     * rather than edited in place.
     */
    private ArrayList<CaseManagerEmployee> activeList;
    /**
     * Children from SupervisorLoadTask, stored unfiltered so both active and inactive rows can be
     * derived from them.
     */
    private ArrayList<CaseManagerEmployee> allList;
    /**
     * Children from DirectSupervisorLoadTask. It stays null until the first switch to the direct
     * scope and is kept across onRestart.
     */
    private ArrayList<CaseManagerEmployee> directList;
    private ArrayList<CaseManagerEmployee> inactiveList;
    /**
     * true shows the allList scope and false the directList scope; onChangeView_Click flips it and
     * onRestart resets it to true.
     */
    private Boolean showAll = true;
    private ImageButton connectionButton = null;
    private UpdateReceiver updateReceiver = null;
    private TextView emptyTextView = null;

    /**
     * Returns a new list of the entries whose active flag is 1. A null list gives an empty list,
     * and an entry with any flag other than 0 or 1 lands in neither this list nor
     * filterInactive's.
     */
    private ArrayList<CaseManagerEmployee> filterActive(
            ArrayList<CaseManagerEmployee> list) {
        ArrayList<CaseManagerEmployee> tmpList = new ArrayList<>();
        if (list != null) {
            try {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    if (list.get(i).active == 1) {
                        tmpList.add(list.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tmpList;
    }

    /**
     * Mirror of filterActive that keeps entries whose active flag is 0; the source list is never
     * modified.
     */
    private ArrayList<CaseManagerEmployee> filterInactive(
            ArrayList<CaseManagerEmployee> list) {
        ArrayList<CaseManagerEmployee> tmpList = new ArrayList<>();
        if (list != null) {
            try {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    if (list.get(i).active == 0) {
                        tmpList.add(list.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tmpList;
    }

    /**
     * Fetches the user's direct reports (IsdirectDSP 1) and stores them in directList.
     * onChangeView_Click starts it when the direct scope is first needed.
     */
    private class DirectSupervisorLoadTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown as non-cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(DSPEvalCasemanagerActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Returns null on success or the exception's message, which onPostExecute shows in a
            // finish alert.
            String msg = null;
            try {
                ResponseParser responseParser = new ResponseParser(getApplicationContext());
                // For userId 42 the request body is
                // <UserIDList><UserID><UID>42</UID><IsdirectDSP>1</IsdirectDSP></UserID></UserIDList>,
                // sent as the single pXML parameter.
                String pXML = "<UserIDList><UserID><UID>" + userId + "</UID><IsdirectDSP>1</IsdirectDSP></UserID></UserIDList>";
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("pXML", pXML);
                String serviceName = "get_DSP_CaseManager_Supervisor_Manager_Mobile";
                managerResponse = responseParser.getDspCaseManagers(serviceName, map);

            } catch (final Exception e) {
                msg = e.getMessage();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg != null) {
                new AppUtils().showFinishAlert(DSPEvalCasemanagerActivity.this, getString(R.string.alert_title), msg);
            } else {
                // A total of 1 bypasses the list: the user goes straight to
                // DSPEvaluationListActivity with IsCaseManager true, or sees a no-internet alert
                // when offline.
                if (managerResponse.total == 1) {
                    //set status
                    isCaseManager = 1;
                    try {
                        if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            GlobalData global = (GlobalData) getApplicationContext();
                            BillingInfo billing = global.getBillingInfo();
                            Preview p = new Preview();
                            // Preview fields serve as carriers here: billing patientId,
                            // caseNumber, serviceCode and priority go into caption, thumbUrl,
                            // width and height, with order 0.
                            p.caption = billing.patientId;
                            p.thumbUrl = billing.caseNumber;
                            p.width = billing.serviceCode;
                            p.height = billing.priority;
                            p.order = 0;

                            startActivity(new Intent(getApplicationContext(), DSPEvaluationListActivity.class).putExtra("IsCaseManager", isCaseManager == 1).putExtra(Preview.class.toString(), p));
                        } else {
                            new AppUtils().showTitledAlert(DSPEvalCasemanagerActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        findViewById(R.id.visibility_layout).setVisibility(View.VISIBLE);
                        // With total 0 and depth 1, the My Evaluation button is shown beside the
                        // radio group; otherwise the radio group is pinned to the parent's right
                        // edge.
                        if (managerResponse.total == 0 && managerResponse.depth == 1) {
                            findViewById(R.id.dsp_eval_MyEvalButton).setVisibility(View.VISIBLE);
                            statusRadioGroup.setVisibility(View.VISIBLE);
                        } else {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusRadioGroup.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            statusRadioGroup.setVisibility(View.VISIBLE);
                        }

                        if (managerResponse != null && managerResponse.children != null && managerResponse.children.size() > 0) {
                            int layoutId;
                            if (isTablet) {
                                layoutId = R.layout.dsp_eval_casemanager_listrow_tablet;
                            } else {
                                layoutId = R.layout.dsp_eval_casemanager_listrow_mob;
                            }

                            // directList keeps the unfiltered response so the status radio and the
                            // search can later rebuild active or inactive rows from it; the
                            // adapter starts with only the active ones.
                            directList = managerResponse.children;
                            ArrayList<CaseManagerEmployee> tempList = filterActive(managerResponse.children);
                            adapter = new CaseManagerAdapter(tempList, DSPEvalCasemanagerActivity.this, layoutId);
                            listView.setAdapter(adapter);
                            emptyTextView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            emptyTextView.setText(getString(R.string.employee_nodatafound));
                            emptyTextView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            // With no children the status choice is hidden, since there is nothing
                            // to filter.
                            statusRadioGroup.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Fetches the full employee set for userId (IsdirectDSP 0) and stores it in allList; started
     * from onCreate and again from onRestart.
     */
    private class SupervisorLoadTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(DSPEvalCasemanagerActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Void... params) {
            String msg = null;
            try {
                ResponseParser responseParser = new ResponseParser(getApplicationContext());
                String pXML = "<UserIDList><UserID><UID>" + userId + "</UID><IsdirectDSP>0</IsdirectDSP></UserID></UserIDList>";
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("pXML", pXML);
                String serviceName = "get_DSP_CaseManager_Supervisor_Manager_Mobile";
                managerResponse = responseParser.getDspCaseManagers(serviceName, map);

            } catch (final Exception e) {
                msg = e.getMessage();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            // The whole result handling sits in one try, so an exception after the dismiss is
            // printed instead of propagating.
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (msg != null) {
                    new AppUtils().showFinishAlert(DSPEvalCasemanagerActivity.this, getString(R.string.alert_title), msg);
                } else {
                    if (managerResponse.total == 1) {
                        //set status
                        isCaseManager = 1;
                        try {
                            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                                GlobalData global = (GlobalData) getApplicationContext();
                                BillingInfo billing = global.getBillingInfo();
                                Preview p = new Preview();
                                p.caption = billing.patientId;
                                p.thumbUrl = billing.caseNumber;
                                p.width = billing.serviceCode;
                                p.height = billing.priority;
                                p.order = 0;
                                startActivity(new Intent(getApplicationContext(), DSPEvaluationListActivity.class).putExtra("IsCaseManager", isCaseManager == 1).putExtra(Preview.class.toString(), p));
                            } else {
                                new AppUtils().showTitledAlert(DSPEvalCasemanagerActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        findViewById(R.id.visibility_layout).setVisibility(View.VISIBLE);
                        if (managerResponse.total == 0 && managerResponse.depth == 1) {
                            findViewById(R.id.dsp_eval_MyEvalButton).setVisibility(View.VISIBLE);
                            statusRadioGroup.setVisibility(View.VISIBLE);
                        } else {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusRadioGroup.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            statusRadioGroup.setVisibility(View.VISIBLE);
                        }

                        if (managerResponse != null && managerResponse.children != null && managerResponse.children.size() > 0) {
                            int layoutId;
                            if (isTablet) {
                                layoutId = R.layout.dsp_eval_casemanager_listrow_tablet;
                            } else {
                                layoutId = R.layout.dsp_eval_casemanager_listrow_mob;
                            }
                            // allList stays unfiltered; activeList is the active subset the
                            // adapter shows first, matching the default active radio button.
                            allList = managerResponse.children;
                            activeList = filterActive(allList);
                            adapter = new CaseManagerAdapter(activeList, DSPEvalCasemanagerActivity.this, layoutId);
                            listView.setAdapter(adapter);
                            emptyTextView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            emptyTextView.setText(getString(R.string.employee_nodatafound));
                            emptyTextView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            statusRadioGroup.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records a VIEW audit entry for the DSP evaluation employee list, using billing serviceCode
     * as the id (0 stays 0) and the billing patientName. Any error is printed and the screen
     * carries on.
     */
    private void logEmployeeListView() {
        try {
            GlobalData global = (GlobalData) getApplicationContext();
            BillingInfo billingInfo = global.getBillingInfo();
            // This instance only builds the model; a second AuditLogTask, given the activity and a
            // database helper, runs it.
            AuditLogTask task = new AuditLogTask();
            int patientId;
            if (billingInfo.serviceCode == 0) {
                patientId = 0;
            } else {
                patientId = billingInfo.serviceCode;
            }
            AuditLogCommonModel model = task.createAuditLog(patientId, 0, 0, 0, 0, billingInfo.patientName, "VIEW", null, "DSP_EVALUATION", "Evaluation Employee list");
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            new AuditLogTask(DSPEvalCasemanagerActivity.this, dbHelper, model).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBack_Click(View view) {
        finish();
    }

    /**
     * Clearing the text fires the search watcher, which rebuilds the unfiltered list for the
     * current scope and status.
     */
    public void onCancelButton_Click(View view) {
        try {
            searchEditText.setText(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips between the all scope and the direct scope, always landing on active rows with an
     * empty search box and a matching toggle icon.
     */
    public void onChangeView_Click(View view) {
        try {
            searchEditText.setText("");
            // If inactive was checked, checking active fires the radio listener while showAll
            // still holds the old scope, so the old scope is rebuilt first; the code below then
            // installs an adapter for the new scope.
            RadioButton radioBtn = findViewById(R.id.active_status);
            radioBtn.setChecked(true);
            int layoutId;
            if (isTablet) {
                layoutId = R.layout.dsp_eval_casemanager_listrow_tablet;
            } else {
                layoutId = R.layout.dsp_eval_casemanager_listrow_mob;
            }

            if (showAll) {
                view.setBackgroundResource(R.drawable.ic_case_manager_split_individual);
                showAll = false;
                // The direct list is fetched only once; after that its cached copy is filtered
                // locally.
                if (directList != null && directList.size() > 0) {
                    activeList = filterActive(directList);
                    if (activeList != null && activeList.size() > 0) {
                        adapter = new CaseManagerAdapter(activeList, DSPEvalCasemanagerActivity.this, layoutId);
                        listView.setAdapter(adapter);
                        statusRadioGroup.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        emptyTextView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        emptyTextView.setVisibility(View.VISIBLE);
                        statusRadioGroup.setVisibility(View.GONE);
                    }
                } else {
                    // The task installs the adapter itself when its result arrives.
                    new DirectSupervisorLoadTask().execute();
                }
            } else {
                view.setBackgroundResource(R.drawable.ic_case_manager_all_individual);
                showAll = true;
                // allList is null until SupervisorLoadTask succeeds. filterActive then returns an
                // empty list, and the empty view is shown.
                activeList = filterActive(allList);
                if (activeList != null && activeList.size() > 0) {
                    adapter = new CaseManagerAdapter(activeList, DSPEvalCasemanagerActivity.this, layoutId);
                    listView.setAdapter(adapter);
                    statusRadioGroup.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                    statusRadioGroup.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the active or inactive list for the current scope and puts it back into the
     * adapter. adapter is still null if no load has finished yet, in which case only the lists
     * are rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (statusFilter == 0) {
            if (activeList != null) {
                // Clearing the old list also empties the adapter while it shows that same object,
                // until setItems swaps in the rebuilt list.
                activeList.clear();
            }
            if (showAll) {
                activeList = filterActive(allList);
            } else {
                activeList = filterActive(directList);
            }
            if (adapter != null) {
                adapter.setItems(activeList);
            }
        } else {
            if (inactiveList != null) {
                inactiveList.clear();
            }
            if (showAll) {
                inactiveList = filterInactive(allList);
            } else {
                inactiveList = filterInactive(directList);
            }
            if (adapter != null) {
                adapter.setItems(inactiveList);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.dsp_eval_casemanager);
        GlobalData global = (GlobalData) getApplicationContext();
        try {
            UserProfile profile = global.getUserProfile();
            // Setup continues only when the profile's address field equals today's date from
            // getTodaySlashDate. A null profile or any other value starts the upload task and
            // returns before any view is bound. An exception here is printed and setup continues.
            if (profile != null && profile.address.equals(new AppUtils().getTodaySlashDate())) {
                //OK
            } else {
                new AppUtils().runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The legend uses the same seven status names, in the same order, that getStatusIcon maps
        // to row icons.
        List<LegendItem> legendlist = new ArrayList<>();
        LegendItem legendItem = new LegendItem(R.drawable.draft_legent, "Draft");
        legendlist.add(legendItem);
        legendItem = new LegendItem(R.drawable.signed_legent, "Signed");
        legendlist.add(legendItem);
        legendItem = new LegendItem(R.drawable.approved_legent, "Approved");
        legendlist.add(legendItem);
        legendItem = new LegendItem(R.drawable.pdf_legent, "Reviewed");
        legendlist.add(legendItem);
        legendItem = new LegendItem(R.drawable.draftwheel_legent, "Sign-Processing");
        legendlist.add(legendItem);
        legendItem = new LegendItem(R.drawable.signedwheel_legent, "Approve-Processing");
        legendlist.add(legendItem);
        legendItem = new LegendItem(R.drawable.review_processing_legant, "Review-Processing");
        legendlist.add(legendItem);
        GridView gridviewlayout = findViewById(R.id.dsp_eval_legent_gridview);
        LegendAdapter legentadapter = new LegendAdapter(legendlist, this);
        gridviewlayout.setAdapter(legentadapter);

        listView = findViewById(R.id.dsp_eval_casemanager_listview);
        searchEditText = findViewById(R.id.dsp_eval_casemanager_search_editText);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        emptyTextView = findViewById(R.id.dsp_eval_casemanager_EmtyTextView);
        // Phones hide the column header, matching rows that bind the date columns only on tablets.
        if (!isTablet) {
            findViewById(R.id.dsp_eval_HeaderLinearLayout).setVisibility(View.GONE);
        }
        GlobalData global_new = (GlobalData) getApplicationContext();
        BillingInfo billing = global_new.getBillingInfo();
        String Serviceperson;
        // userDetails must hold at least two comma-separated parts, and the second is shown in the
        // header; for "7,Admin" the header shows "Admin" next to today's date.
        String[] str = billing.userDetails.split(",");
        Serviceperson = str[1];
        TextView cmDate = findViewById(R.id.logout_Date);
        cmDate.setText(new AppUtils().getTodayDayMonthYear());
        CustomTextView Servicecustom = findViewById(R.id.logout_CustomerName);
        Servicecustom.setText(Serviceperson);
        statusRadioGroup = findViewById(R.id.status_radio_group);
        connectionButton = findViewById(R.id.imageButtonConnection);

        // userId comes from billing priority. It goes into the request XML and is compared with
        // employee ids on row taps.
        userId = global.getBillingInfo().priority;
        // The load starts before the listeners below are attached. Its result is applied on the UI
        // thread, which happens only after onCreate returns.
        new SupervisorLoadTask().execute();

        logEmployeeListView();


        // Each status change rebuilds the matching list from the current scope and hands it to the
        // adapter a finished load created.
        statusRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.active_status) {
                    statusFilter = 0;
                    if (activeList != null) {
                        activeList.clear();
                    }
                    if (showAll) {
                        activeList = filterActive(allList);
                    } else {
                        activeList = filterActive(directList);
                    }
                    adapter.setItems(activeList);
                } else if (checkedId == R.id.inactive_status) {
                    statusFilter = 1;
                    if (inactiveList != null) {
                        inactiveList.clear();
                    }
                    if (showAll) {
                        inactiveList = filterInactive(allList);
                    } else {
                        inactiveList = filterInactive(directList);
                    }
                    adapter.setItems(inactiveList);
                } else {
                    return;
                }
                // Clearing the search afterwards stops a name typed earlier from hiding rows of
                // the newly chosen status.
                searchEditText.setText("");
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Opens the tapped employee's evaluations, with the employee's data carried in
                // Preview fields. IsCaseManager is true only when the tapped row has the user's
                // own id.
                if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    CaseManagerEmployee employee = adapter.getItem(position);
                    Preview p = new Preview();
                    p.mediaType = employee.evaluationType;
                    p.caption = employee.name;
                    p.thumbUrl = employee.jobTitle.toUpperCase();
                    // Both width and height carry employeeId; jobTitle is passed in upper case.
                    p.width = employee.employeeId;
                    p.height = employee.employeeId;
                    p.format = employee.workType;
                    p.bitrate = employee.siteID;
                    p.channels = employee.providerId;
                    p.comment = employee.reviewStatus;
                    p.order = 0;

                    startActivity(new Intent(getApplicationContext(), DSPEvaluationListActivity.class).putExtra(Preview.class.toString(), p).putExtra("IsCaseManager", userId == employee.employeeId));
                } else {
                    new AppUtils().showTitledAlert(DSPEvalCasemanagerActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
                }

            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Runs on every edit, so each keystroke rebuilds the list and installs a new
                    // adapter through filterByName.
                    adapter.filterByName(searchEditText.getText().toString().toLowerCase(Locale.getDefault()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The tag holds the employee id that getView set, and UserInfoActivity receives it as UserID.
     * Without network only an alert is shown.
     */
    public void onEmployee_Info_Click(View view) {
        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                int empId = (Integer) view.getTag();
                startActivity(new Intent(getApplicationContext(), UserInfoActivity.class).putExtra("UserID", empId));
            } else {
                new AppUtils().showTitledAlert(DSPEvalCasemanagerActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEmployee_LastEval_Click(View view) {
        try {
            // The tag is the row position that getView set, looked up in the adapter's current
            // list. Only a documentNoteId above 0 starts a PDF download, and any exception,
            // including a missing tag, shows the unexpected-error alert.
            int position = Integer.parseInt(view.getTag().toString());
            CaseManagerEmployee employee = this.adapter.getItem(position);
            if (employee.documentNoteId > 0) {
                new PdfDownloadTask(this, employee.documentNoteId).execute();
            }
        } catch (Exception e) {
            new AppUtils().showTitledAlert(DSPEvalCasemanagerActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
        }
    }

    public void onHome_Click(View view) {
        try {
            // CLEAR_TOP returns to an existing home screen instance and removes the activities
            // above it.
            startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogout_Click(View view) {
        try {
            new AppUtils().confirmLogout(DSPEvalCasemanagerActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same Preview and IsCaseManager extra as the total-1 redirect in the load tasks,
     * except that order is 1.
     */
    public void onMy_Evaluation_Click(View view) {
        try {
            if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                GlobalData global = (GlobalData) getApplicationContext();
                BillingInfo billing = global.getBillingInfo();
                Preview p = new Preview();
                p.caption = billing.patientId;
                p.thumbUrl = billing.caseNumber;
                p.width = billing.serviceCode;
                p.height = billing.priority;
                p.order = 1;

                startActivity(new Intent(getApplicationContext(), DSPEvaluationListActivity.class).putExtra("IsCaseManager", isCaseManager == 1).putExtra(Preview.class.toString(), p));
            } else {
                new AppUtils().showTitledAlert(DSPEvalCasemanagerActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the activity so connectivity changes stop updating the icon while paused;
        // onStart attaches a newly created receiver's listener.
        if (updateReceiver != null) {
            updateReceiver.setListener(null);
        }
    }

    @Override
    protected void onRestart() {
        // Coming back re-runs the date check and, if it passes, resets to the active, all-scope,
        // unfiltered view and reloads from the server. directList is left as it was, so the next
        // switch to the direct scope reuses it without a new request.
        super.onRestart();
        try {
            GlobalData global = (GlobalData) getApplicationContext();
            UserProfile profile = global.getUserProfile();
            if (profile != null && profile.address.equals(new AppUtils().getTodaySlashDate())) {
                ((RadioButton) findViewById(R.id.active_status)).setChecked(true);
                searchEditText.setText(null);
                new SupervisorLoadTask().execute();
                ImageButton imageButton = findViewById(R.id.meetingindividualBtnSelector);
                imageButton.setBackgroundResource(R.drawable.ic_case_manager_all_individual);
                // The task's result is applied later on the UI thread, so setting showAll after
                // execute still happens before that result is handled.
                showAll = true;
            } else {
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
            // A fresh receiver is made on each start, and the icon is set from the current network
            // state before the listener is attached, so it is correct even if no change event
            // arrives.
            updateReceiver = new UpdateReceiver();
            connectionButton.setBackgroundResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean present) {
        if (connectionButton != null) {
            connectionButton.setBackgroundResource(present ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }
}
