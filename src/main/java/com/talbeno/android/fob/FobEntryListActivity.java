/*
 * Shows a user's fob punch-in entries for a chosen month and search type, split into fob and
 * non-fob tabs. onCreate checks that the stored profile matches today's date, binds the views and
 * listeners, then runs FobPunchInListTask with XML built from the visit record's user id, the
 * month in dateChosenView and searchTypeId. onSuccess splits the returned list by getIsFob, marks
 * date headers, shows the list for the checked radio, and fills the search-type spinner once.
 * Changing the spinner, picking a month or returning from a child screen runs the task again. The
 * add button loads therapies and opens either a program chooser or the details screen.
 */
package com.talbeno.android.fob;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Facility;
import app.model.UserProfile;
import app.model.VisitRecord;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.MonthPickerDialog;

import com.talbeno.android.Model.FobReferential;
import com.talbeno.android.Model.Fob_ListData;
import com.talbeno.android.Model.SearchType;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.ProgramsActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import java.util.ArrayList;

public class FobEntryListActivity extends AutoLogoutActivity
        implements FobPunchInListTask.PunchInCallback,
        MonthPickerDialog.OnMonthYearSelectedListener,
        FobTherapyListTask.FobTherapyListCallback, AdapterView.OnItemSelectedListener,
        UpdateReceiver.ConnectivityListener {
    RecyclerView recyclerView;
    private TextView dateChosenView;
    private ImageButton datePickButton;
    private TextView noRecordsView;
    private RadioGroup statusRadioGroup;
    private RadioButton fobEntryRadio;
    private RadioButton otherRadio;
    MonthPickerDialog monthPicker;
    FobEntryAdapter adapter;
    AppUtils appHelper;
    private ViewGroup periodLayout;
    /**
     * Last successful response; row clicks and the add flow read its contemporaneous-days value
     * from here, so it is null until the first onSuccess.
     */
    private FobReferential referential;
    private Spinner searchTypeSpinner;
    /**
     * Search types from the first response that had any; spinner positions index into this list.
     */
    private ArrayList<SearchType> searchTypes;
    private ViewGroup monthFilterLayout;
    /**
     * Sent as the search type in every request; starts at 1 until the user picks another spinner
     * entry.
     */
    private int searchTypeId = 1;
    private boolean spinnerPrimed = true;
    /**
     * Entries with getIsFob 1 and 0, rebuilt on each successful load; otherEntries stays null
     * until then, which showEntries treats as empty.
     */
    private ArrayList<Fob_ListData> fobEntries, otherEntries;
    /**
     * Only assigned inside onCreate's session branch, so it stays null when that check fails.
     */
    private ImageButton connectionButton = null;
    /**
     * A new receiver is made on every onStart; onPause clears its listener so connectivity
     * callbacks stop reaching a paused screen.
     */
    private UpdateReceiver updateReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            appHelper = new AppUtils();
            appHelper.lockPortraitIfNotTablet(this);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.fobentrylistactivity);
            bindViews();

            GlobalData globalData = (GlobalData) getApplicationContext();
            UserProfile user = globalData.getUserProfile();
            // The screen is built only when the profile's address field equals today's slash date;
            // otherwise runUploadTask runs and no listeners or list are set up.
            if (user != null && user.address.equals(appHelper.getTodaySlashDate())) {
                connectionButton = (ImageButton) findViewById(R.id.session_ConnectionImageButton);
                TextView tv = (TextView) findViewById(R.id.username_textview);
                tv.setText(globalData.getVisitRecord().patientId);
                tv = (TextView) findViewById(R.id.userrole_textview);
                tv.setText(globalData.getVisitRecord().caseNumber);
                appHelper.bindServiceRecord(this.findViewById(R.id.logout_Date), this.findViewById(R.id.logout_CustomerName), globalData.getVisitRecord());
                fobEntries = new ArrayList<>();
                // The first part of the slash date is used as the month number and the third as
                // the year, so a date whose first part is 7 shows as JUL followed by a slash and
                // the year part.
                String[] todayDateComponents = appHelper.getTodaySlashDate().split("/");
                dateChosenView.setText(toMonthAbbreviation(todayDateComponents[0]) + "/" + todayDateComponents[2]);
                datePickButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The text has the form MON/year; part 1 is parsed as the year and
                            // part 0 is passed as the month abbreviation. A bad year throws
                            // NumberFormatException, which the catch absorbs and no picker
                            // appears.
                            if (!dateChosenView.getText().toString().equalsIgnoreCase("")) {
                                String[] dateComponents = dateChosenView.getText().toString().trim().split("/");
                                monthPicker = new MonthPickerDialog(FobEntryListActivity.this, Integer.parseInt(dateComponents[1].trim()), dateComponents[0].trim());
                                monthPicker.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                statusRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        updateRadioColors();
                        // The radio only switches which cached list is shown; no new request is
                        // made.
                        if (group.getCheckedRadioButtonId() == R.id.radioFobEntry) {
                            showEntries(fobEntries);
                        } else {
                            showEntries(otherEntries);
                        }
                    }
                });
                searchTypeSpinner.setOnItemSelectedListener(this);
                // Hidden at start because the default searchTypeId of 1 is not the month search
                // type 3.
                monthFilterLayout.setVisibility(View.GONE);
                // The first load uses the current month and searchTypeId 1; results come back
                // through onSuccess or an error callback.
                FobPunchInListTask fobPunchInListTask = new FobPunchInListTask(this, this);
                fobPunchInListTask.execute(buildFobInputXml());
            } else {
                appHelper.runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any missing view leaves its field null; the catch only logs, so later calls on that field
     * fail inside their own try blocks.
     */
    private void bindViews() {
        try {
            recyclerView = (RecyclerView) findViewById(R.id.fob_list_recyclerview);
            datePickButton = (ImageButton) findViewById(R.id.datepick_imagebutton);
            dateChosenView = (TextView) findViewById(R.id.datechosen_textview);
            noRecordsView = (TextView) findViewById(R.id.norecords_textview);
            statusRadioGroup = (RadioGroup) findViewById(R.id.status_radio_group);
            fobEntryRadio = (RadioButton) findViewById(R.id.radioFobEntry);
            otherRadio = (RadioButton) findViewById(R.id.radioOther);
            searchTypeSpinner = (Spinner) findViewById(R.id.spinnerSearchType);
            monthFilterLayout = (ViewGroup) findViewById(R.id.linearMonthFilter);
            periodLayout = (ViewGroup) findViewById(R.id.linearPeriod);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps entries with getIsFob 1 in input order and marks the first row of each punch-in date
     * as a header. The counter grows by one per new date, and a row whose date was already seen
     * gets isHeader false and the counter's current value; dates A, A, B give headers true, false,
     * true and ids 1, 1, 2. The flags are set on the shared objects, which is safe because each
     * object lands in only one of the two lists.
     */
    private ArrayList<Fob_ListData> filterFobEntries(ArrayList<Fob_ListData> list) {
        ArrayList<Fob_ListData> result = new ArrayList<>();
        try {
            ArrayList<String> availableHeadings = new ArrayList<>();
            for (Fob_ListData data : list) {
                if (data.getIsFob() == 1) {
                    result.add(data);
                }
            }
            int headerId = 0;
            for (int i = 0; i < result.size(); i++) {
                // List.contains is linear, so this loop is quadratic in the number of rows.
                if (availableHeadings.contains(result.get(i).getPunchInDate())) {
                    result.get(i).setHeader(false);
                    result.get(i).setHeaderId(headerId);
                } else {
                    headerId++;
                    result.get(i).setHeader(true);
                    result.get(i).setHeaderId(headerId);
                    availableHeadings.add(result.get(i).getPunchInDate());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same header marking as filterFobEntries but for getIsFob 0; rows with any other flag value
     * appear in neither list.
     */
    private ArrayList<Fob_ListData> filterOtherEntries(ArrayList<Fob_ListData> list) {
        ArrayList<Fob_ListData> result = new ArrayList<>();
        try {
            ArrayList<String> availableHeadings = new ArrayList<>();
            for (Fob_ListData data : list) {
                if (data.getIsFob() == 0) {
                    result.add(data);
                }
            }
            int headerId = 0;
            for (int i = 0; i < result.size(); i++) {
                if (availableHeadings.contains(result.get(i).getPunchInDate())) {
                    result.get(i).setHeader(false);
                    result.get(i).setHeaderId(headerId);
                } else {
                    headerId++;
                    result.get(i).setHeader(true);
                    result.get(i).setHeaderId(headerId);
                    availableHeadings.add(result.get(i).getPunchInDate());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Turns a month number string into a three-letter upper-case name. 1, and any number outside 2
     * to 12 such as 0 or 13, gives JAN because of the default; text that is not a number returns
     * null.
     */
    private String toMonthAbbreviation(String month) {
        String monthAbbreviation = null;
        try {
            int monthNumber = Integer.parseInt(month);
            monthAbbreviation = "JAN";
            switch (monthNumber) {
                case 2:
                    monthAbbreviation = "FEB";
                    break;
                case 3:
                    monthAbbreviation = "MAR";
                    break;
                case 4:
                    monthAbbreviation = "APR";
                    break;
                case 5:
                    monthAbbreviation = "MAY";
                    break;
                case 6:
                    monthAbbreviation = "JUN";
                    break;
                case 7:
                    monthAbbreviation = "JUL";
                    break;
                case 8:
                    monthAbbreviation = "AUG";
                    break;
                case 9:
                    monthAbbreviation = "SEP";
                    break;
                case 10:
                    monthAbbreviation = "OCT";
                    break;
                case 11:
                    monthAbbreviation = "NOV";
                    break;
                case 12:
                    monthAbbreviation = "DEC";
                    break;
            }
        } catch (NumberFormatException i) {
            i.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return monthAbbreviation;
    }

    /**
     * Builds the request body for FobPunchInListTask from the visit record's user id, the chosen
     * month and searchTypeId. Any failure, such as a null visit record, is logged and returns an
     * empty string.
     */
    private String buildFobInputXml() {
        String xml = "";
        try {
            VisitRecord visitRecord = ((GlobalData) getApplicationContext()).getVisitRecord();
            String searchDate = "";
            if (!dateChosenView.getText().toString().isEmpty()) {
                StringBuffer stringBuffer = new StringBuffer();
                // Prefixes day 01 so the month text becomes a full date, e.g. JUL/year becomes 01
                // JUL/year, before convertSlashDateToIso turns it into the search date.
                stringBuffer.append("01 ");
                stringBuffer.append(dateChosenView.getText().toString());
                searchDate = new AppUtils().convertSlashDateToIso(stringBuffer.toString());
            }
            // The search date and the search id go in two elements whose names differ only in
            // letter case.
            xml = "<FobInputList><FobInput><UseriD>" + visitRecord.userId + "</UseriD>"
                    + "<Searchtype>" + searchDate + "</Searchtype>"
                    + "<SearchType>" + searchTypeId + "</SearchType></FobInput></FobInputList>";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    /**
     * Creates a new adapter on each call rather than updating the old one; null or empty input
     * hides the list and shows the no-records text.
     */
    private void showEntries(ArrayList<Fob_ListData> entries) {
        if (entries != null && entries.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noRecordsView.setVisibility(View.GONE);
            adapter = new FobEntryAdapter(entries);
            recyclerView.setAdapter(adapter);

        } else {
            noRecordsView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The checked radio gets white text and the other black.
     */
    private void updateRadioColors() {
        if (fobEntryRadio.isChecked()) {
            otherRadio.setTextColor(Color.parseColor("#000000"));
            fobEntryRadio.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            otherRadio.setTextColor(Color.parseColor("#FFFFFF"));
            fobEntryRadio.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * Errors from this path are shown in a titled alert.
     */
    @Override
    public void onError(String message) {
        appHelper.showTitledAlert(this, getString(R.string.alert_title), message);
    }

    /**
     * Punch-in list errors use showFinishAlert instead of the titled alert used by onError.
     */
    @Override
    public void onPunchInListError(String message) {
        appHelper.showFinishAlert(this, getString(R.string.alert_title), message);
    }

    /**
     * A null referential leaves the lists and screen unchanged.
     */
    @Override
    public void onSuccess(FobReferential referential) {
        if (referential != null) {
            try {
                this.referential = referential;
                // Both lists are rebuilt from the same source, then the one matching the checked
                // radio is shown so the visible tab refreshes in place.
                if (referential.getFobList() != null) {
                    fobEntries = filterFobEntries(referential.getFobList());
                    otherEntries = filterOtherEntries(referential.getFobList());
                    if (fobEntryRadio.isChecked()) {
                        showEntries(fobEntries);
                    } else {
                        showEntries(otherEntries);
                    }
                }
                // Only the first response with search types fills the spinner; later responses
                // leave it and its selection alone. Setting the adapter fires the first
                // onItemSelected, which spinnerPrimed skips.
                if (referential.getSearchTypeArrayList() != null && !referential.getSearchTypeArrayList().isEmpty() && searchTypeSpinner.getAdapter() == null) {
                    periodLayout.setVisibility(View.VISIBLE);
                    searchTypes = referential.getSearchTypeArrayList();
                    searchTypeSpinner.setAdapter(new SearchTypeAdapter(searchTypes));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by the month picker; the new text becomes the month in the next request, which is
     * sent straight away.
     */
    @Override
    public void onSelected(String result, int result2) {
        try {
            dateChosenView.setText(result);
            FobPunchInListTask fobPunchInListTask = new FobPunchInListTask(this, this);
            fobPunchInListTask.execute(buildFobInputXml());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads after any child screen returns, whatever the request or result code, but only while
     * the network is available.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (new AppUtils().isNetworkAvailable(this)) {
            FobPunchInListTask fobPunchInListTask = new FobPunchInListTask(this, this);
            fobPunchInListTask.execute(buildFobInputXml());
        }
    }

    /**
     * Results arrive in onTherapyListLoaded.
     */
    public void onAddButtonClick(View v) {
        FobTherapyListTask fobTherapyListTask = new FobTherapyListTask(this, this);
        fobTherapyListTask.execute();
    }

    public void onBackButton_Click(View v) {
        finish();
    }

    public void onHome_Click(View v) {
        try {
            Intent mainActivity = new Intent(getApplicationContext(), HomescreenActivity.class);
            // CLEAR_TOP closes activities above an existing home screen instance in the back stack
            // instead of stacking another one.
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainActivity);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Each real selection stores the chosen search id and reloads the list.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // The first callback comes from populating the spinner and is skipped
        if (!spinnerPrimed) {
            searchTypeId = searchTypes.get(position).getSearchId();
            // Search type 3 lets the user pick a month; any other type hides the filter and resets
            // the month to the current one, so the request always carries a month.
            if (searchTypeId == 3) {
                monthFilterLayout.setVisibility(View.VISIBLE);
            } else {
                monthFilterLayout.setVisibility(View.GONE);
                String[] todayDateComponents = appHelper.getTodaySlashDate().split("/");
                dateChosenView.setText(toMonthAbbreviation(todayDateComponents[0]) + "/" + todayDateComponents[2]);
            }
            FobPunchInListTask fobPunchInListTask = new FobPunchInListTask(this, this);
            fobPunchInListTask.execute(buildFobInputXml());
        }
        // Cleared on every call, so only the first callback is skipped.
        spinnerPrimed = false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The row's tag holds its adapter position, set in onBindViewHolder, and it indexes into
     * whichever list the checked radio selects, which is the list showEntries last displayed.
     */
    public void onListRowClick(View v) {
        int position = Integer.parseInt(v.getTag().toString());
        Intent detailsIntent = new Intent(FobEntryListActivity.this, FobEntryDetailsActivity.class);
        if (fobEntryRadio.isChecked()) {
            detailsIntent.putExtra("FOB_ENTRY", fobEntries.get(position));
        } else {
            detailsIntent.putExtra("FOB_ENTRY", otherEntries.get(position));
        }
        // referential is set here because rows exist only after a successful onSuccess.
        detailsIntent.putExtra("CONTEMPERANEOUSDAYS", referential.getEvvContemporaneousDays());
        startActivityForResult(detailsIntent, 0);
    }

    public void onLogout_Click(View v) {
        try {
            appHelper.confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the network before opening the picker, since choosing a month triggers a reload; the
     * month text is parsed the same way as in the date button listener.
     */
    public void onMonthYearPickerClick(View v) {
        try {
            if (!appHelper.isNetworkAvailable(getApplicationContext())) {
                appHelper.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
            } else {
                String[] dateComponents = dateChosenView.getText().toString().trim().split("/");
                MonthPickerDialog monthPicker = new MonthPickerDialog(this, Integer.parseInt(dateComponents[1].trim()), dateComponents[0].trim());
                monthPicker.show();
            }
        } catch (NumberFormatException f) {
            f.printStackTrace();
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

    /**
     * Re-runs the same profile date check as onCreate when the user comes back to the screen, and
     * starts the upload task if it fails.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            UserProfile user = globalData.getUserProfile();
            if (user == null || !user.address.equals(appHelper.getTodaySlashDate())) {
                appHelper.runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the connection icon from the current network state, then attaches this screen as the
     * listener for later changes. If connectionButton was never assigned, the call throws and the
     * catch logs it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            connectionButton.setBackgroundResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * connectionButton is null when onCreate skipped the session branch, hence the check.
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        if (connectionButton != null) {
            connectionButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * A null list is ignored.
     */
    @Override
    public void onTherapyListLoaded(ArrayList<Facility> facilities) {
        if (facilities != null) {
            try {
                // With more than one facility the user picks one in ProgramsActivity, using
                // request code 3; otherwise the details screen opens for the first one, using
                // request code 0. An empty list makes get(0) throw, and the catch logs it so no
                // screen opens.
                if (facilities.size() > 1) {
                    Intent therapyChoiceIntent = new Intent(getApplicationContext(), ProgramsActivity.class);
                    therapyChoiceIntent.putParcelableArrayListExtra("lstTherapies", facilities);
                    therapyChoiceIntent.putExtra("IsFobEntry", true);
                    therapyChoiceIntent.putExtra("CONTEMPERANEOUSDAYS", referential.getEvvContemporaneousDays());
                    startActivityForResult(therapyChoiceIntent, 3);
                } else {
                    // The details screen is opened here with THERAPY instead of FOB_ENTRY, which
                    // onListRowClick sends for an existing entry.
                    Intent serviceActivity = new Intent(FobEntryListActivity.this, FobEntryDetailsActivity.class);
                    serviceActivity.putExtra("CONTEMPERANEOUSDAYS", referential.getEvvContemporaneousDays());
                    serviceActivity.putExtra("THERAPY", facilities.get(0));
                    startActivityForResult(serviceActivity, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds one list of entries to rows, showing a date header on rows flagged by the filter
     * methods.
     */
    private class FobEntryAdapter extends RecyclerView.Adapter<FobEntryAdapter.FobEntryViewHolder> {
        private ArrayList<Fob_ListData> entries;

        FobEntryAdapter(ArrayList<Fob_ListData> entries) {
            this.entries = entries;
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }

        /**
         * The header, divider and pending label are set on both branches because recycled holders
         * keep the visibility from their last row.
         */
        @Override
        public void onBindViewHolder(FobEntryViewHolder holder, int position) {
            try {
                Fob_ListData data = new Fob_ListData();
                data = entries.get(position);
                holder.therapyNameText.setText(data.getProgram());
                if (data.isHeader()) {
                    holder.headerLayout.setVisibility(View.VISIBLE);
                    holder.dateText.setText(data.getPunchInDate());
                } else {
                    holder.headerLayout.setVisibility(View.GONE);
                }
                // Shows punch-in and punch-out time joined by a slash.
                holder.punchTimeText.setText((data.getPunchIntime()) + "/" + data.getPunchOutTime());
                holder.individualsText.setText(data.getIndividualstoShow());
                // The last row hides its divider.
                if (position == entries.size() - 1) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                if (data.getIsServicePending() == 1) {
                    holder.pendingLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.pendingLabel.setVisibility(View.GONE);
                }
                // Read back by onListRowClick to find the tapped entry.
                holder.rowView.setTag(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * attachToRoot is false because RecyclerView adds the row view itself; if inflation fails
         * the holder gets a null view.
         */
        @Override
        public FobEntryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View eventsListView = null;
            try {
                Context context = viewGroup.getContext();
                eventsListView = LayoutInflater.from(context)
                        .inflate(R.layout.foblistitems, viewGroup, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new FobEntryViewHolder(eventsListView);
        }

        class FobEntryViewHolder extends RecyclerView.ViewHolder {
            TextView punchTimeText, individualsText, dateText, therapyNameText, pendingLabel;
            ViewGroup headerLayout, itemLayout;
            View divider;
            View rowView;

            FobEntryViewHolder(View itemView) {
                super(itemView);
                try {
                    punchTimeText = (TextView) itemView.findViewById(R.id.punchin_time_textview);
                    individualsText = (TextView) itemView.findViewById(R.id.individual_list_textview);
                    headerLayout = (ViewGroup) itemView.findViewById(R.id.listhead_layout);
                    divider = itemView.findViewById(R.id.dividerview);
                    itemLayout = (ViewGroup) itemView.findViewById(R.id.item_layout);
                    dateText = (TextView) itemView.findViewById(R.id.textviewDate);
                    therapyNameText = (TextView) itemView.findViewById(R.id.therapyname);
                    pendingLabel = (TextView) itemView.findViewById(R.id.label_pending);
                    rowView = itemView;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Supplies the spinner rows from the search types; each row shows getSearchType text.
     */
    private class SearchTypeAdapter extends BaseAdapter {
        private ArrayList<SearchType> searchTypes;
        private LayoutInflater inflater = null;

        private SearchTypeAdapter(ArrayList<SearchType> searchTypes) {
            this.searchTypes = searchTypes;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return searchTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return searchTypes.get(position);
        }

        /**
         * The position is used as the id; the real search id is read from the list in
         * onItemSelected.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given and inflates a new row only when it is null; BaseAdapter's
         * default drop-down view also comes from this method.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.meetingattendeespinner, parent, false);
            }
            TextView tv = convertView.findViewById(R.id.cust_view);
            try {
                tv.setText(searchTypes.get(position).getSearchType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
