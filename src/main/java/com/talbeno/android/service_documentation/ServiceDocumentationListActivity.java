/*
 * Shows one client's service documentation for a chosen month together with the budget figures,
 * and starts the screen that adds or opens a record. Each load runs LoadServiceDocumentsTask,
 * which fetches referential data and the month's list from the service and falls back to records
 * in ServiceDocStore when anything throws. Its onPostExecute fills the budget labels and, for a
 * non-empty list, groups records under date headers on one worker thread and sums their durations
 * on another. The month is held as a "MON/YYYY" label in dateChosenTextView, as a month-first dash
 * date with day 15 in instanceDate, and as "YYYY-MM-15" in the request. Worker threads write
 * serviceDocumentList, validation, dataLoaded and totalSeconds, and the main thread reads them
 * later through onPostExecute or Runnables posted to handler. Results from the add/edit screen,
 * month picks, the uploader's onServiceDocsSaved callback and a regained connection with no
 * locally saved records each start a fresh load.
 */
package com.talbeno.android.service_documentation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.ServiceDocumentationValidation;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.AddressRecord;
import app.model.BudgetDocumentationData;
import app.model.Config;
import app.model.LegendItem;
import app.model.ServiceResult;
import app.model.ServiceForm;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.MonthYearPicker;
import app.sync.ServiceDocumentationUploader;

import app.net.ServiceXmlClient;

import app.db.ServiceDocStore;

import adapter3.LegendAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class ServiceDocumentationListActivity extends AutoLogoutActivity implements MonthYearPicker.OnMonthYearSelectedListener
        , UpdateReceiver.ConnectivityListener, ValidationTask.ValidationListener, ServiceDocumentationUploader.UploadListener {
    /**
     * selectedMonth and selectedYear hold the month number and year last taken from the picker,
     * today's date or the label. instanceDate is the month-first dash date with day 15 that the
     * next reload uses.
     */
    private String selectedMonth, selectedYear, instanceDate;
    private TextView dateChosenTextView, budgetDateTextView, agreementDateTextView, budgetAmountTextView, annualHoursTextView, amountUsedTextView, hoursUsedTextView,
            balanceAmountTextView, balanceHoursTextView, amountSpentTextView, totalHoursTextView, emptyRecordsTextView;
    private RecyclerView recyclerView;
    /**
     * Flat list the adapter shows, with header rows mixed in. Item clicks index it by adapter
     * position, so it must be the same list that was handed to the adapter.
     */
    private ArrayList<ServiceForm> serviceDocumentItems = null;
    private ServiceDocumentAdapter adapter;
    private Handler handler;
    /**
     * Result of the latest load, replaced at the start of every LoadServiceDocumentsTask on its
     * worker thread. Its therapyId, siteId and noteTitle also feed the add flow.
     */
    private BudgetDocumentationData serviceDocumentList;
    /**
     * totalSeconds is written by the computeTotalHours thread and read in the Runnable it posts.
     * onCreate sets clientId from the intent's individual and brokerId from the login info.
     */
    private int totalSeconds = 0, clientId, brokerId;
    /**
     * True only when the last load got its list from the service, and false after a failure, when
     * the list came from ServiceDocStore. It gates the budget labels and is passed on to the edit
     * screen.
     */
    private boolean dataLoaded = false;
    private AddressRecord individual;
    private GridView legendGrid;
    private ImageButton connectionButton;
    private UpdateReceiver connectivityReceiver;
    private AppUtils alertHelper;
    private boolean isTablet;
    /**
     * Comes from the latest successful list response. Its getMonthDays value sets how many days
     * into a month the previous month stays editable; zero or less turns the check off.
     */
    private ServiceDocumentationValidation validation;
    /**
     * Date of the record being added. onServiceDocumentationAddClick builds it and
     * onValidationResult reads it once ValidationTask answers.
     */
    String logDate;

    /**
     * Looks up views in the content layout, so it must run after setContentView and after isTablet
     * is set. Any failure is printed and leaves the remaining fields null.
     */
    private void bindViews() {
        try {
            dateChosenTextView = findViewById(R.id.datechosen_textview);
            connectionButton = findViewById(R.id.servicedoc_ConnectionImageButton);
            recyclerView = findViewById(R.id.servicedoclist_recyclerview);
            LinearLayout mobileLayout = findViewById(R.id.mobilelayout);
            LinearLayout tabletLayout = findViewById(R.id.tabletlayout);
            // Tablet and phone layouts each carry their own copy of the budget labels. The unused
            // layout is hidden and the fields point at the visible copies, so later code need not
            // know which one is shown.
            if (isTablet) {
                tabletLayout.setVisibility(View.VISIBLE);
                mobileLayout.setVisibility(View.GONE);
                budgetDateTextView = findViewById(R.id.budgetdate_textview);
                budgetAmountTextView = findViewById(R.id.budgetamount_textview);
                annualHoursTextView = findViewById(R.id.annualhours_textview);
                amountUsedTextView = findViewById(R.id.amountused_textview);
                hoursUsedTextView = findViewById(R.id.hoursused_textview);
                balanceAmountTextView = findViewById(R.id.balanceamount_textview);
                balanceHoursTextView = findViewById(R.id.balancehours_textview);
                amountSpentTextView = findViewById(R.id.amountspent_textview);
            } else {
                tabletLayout.setVisibility(View.GONE);
                mobileLayout.setVisibility(View.VISIBLE);
                budgetDateTextView = findViewById(R.id.budgetdate_textview_mob);
                budgetAmountTextView = findViewById(R.id.budgetamount_textview_mob);
                annualHoursTextView = findViewById(R.id.annualhours_textview_mob);
                amountUsedTextView = findViewById(R.id.amountused_textview_mob);
                hoursUsedTextView = findViewById(R.id.hoursused_textview_mob);
                balanceAmountTextView = findViewById(R.id.balanceamount_textview_mob);
                balanceHoursTextView = findViewById(R.id.balancehours_textview_mob);
                amountSpentTextView = findViewById(R.id.amountspent_textview_mob);
            }
            emptyRecordsTextView = findViewById(R.id.EmptyRecordsTextView);
            agreementDateTextView = findViewById(R.id.agreementdate_textview);
            totalHoursTextView = findViewById(R.id.textTotalHrs);
            legendGrid = findViewById(R.id.gridviewLegent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blanks the totals and budget labels. onSelected calls it right after starting a load, and
     * onPostExecute also runs on the main thread, so the blanking happens before the new values
     * arrive.
     */
    private void clearTotals() {
        totalHoursTextView.setText("");
        budgetDateTextView.setText("");
        agreementDateTextView.setText("");
        budgetAmountTextView.setText("");
        annualHoursTextView.setText("");
        amountUsedTextView.setText("");
        hoursUsedTextView.setText("");
        balanceAmountTextView.setText("");
        balanceHoursTextView.setText("");
        amountSpentTextView.setText("");
    }

    /**
     * Decides whether records of the given month and year may still be edited or added. The
     * current month is always open. The previous month stays open only while today's day of the
     * month is no more than validation.getMonthDays(). Every other month, future ones included, is
     * closed. Example with getMonthDays of 15: on the 10th of month 5, month 4 is open and month 3
     * closed; on the 20th, month 4 is closed too. Any exception, such as a null validation, gives
     * false.
     */
    private boolean isEditableMonth(int log_month, int month, int year) {
        try {
            Calendar today = Calendar.getInstance();
            // Calendar months are zero-based, so one is added to compare with the one-based month
            // arguments.
            int current_month = today.get(Calendar.MONTH) + 1;
            if (year == today.get(Calendar.YEAR)) {
                // Passing this test is not enough, since only the two equality branches below can
                // return true. current_month - 2 and any later month fall through to false.
                if (month >= current_month - 2) {
                    if (month == current_month - 1)
                        return today.get(Calendar.DAY_OF_MONTH) <= validation.getMonthDays();
                    else if (month == current_month)
                        return true;
                }
            } else if (year == today.get(Calendar.YEAR) - 1) {
                // Across a year boundary only December stays open, and only when today is in
                // January, under the same day limit.
                if (month == 12 && current_month == 1)
                    return today.get(Calendar.DAY_OF_MONTH) <= validation.getMonthDays();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Turns an "h.m" value such as "5.30" into "5 hrs 30 mins". The part after the dot is shown as
     * written, so "0.00" gives "0 hrs 00 mins". Null gives null, and a value with no dot throws
     * because data[1] does not exist.
     */
    private String formatDuration(String pHours) {
        if (pHours != null) {
            String[] data = pHours.trim().split("\\.");
            return data[0] + " hrs " + data[1] + " mins";
        } else
            return null;
    }

    /**
     * Reorders a month-first dash date into "YEAR-MONTH-15" for the request XML. The input's day
     * is dropped and 15 is always used. Input with fewer than three dash parts throws.
     */
    private String toInstanceDate(String date) {
        String[] dateArray = date.split("-");
        return dateArray[2] + "-" + dateArray[0] + "-15";
    }

    /**
     * Maps an upper-case three-letter month name to a two-digit number, for example "MAR" to "03",
     * by way of a zero-based index. An unrecognised name leaves the index at -1, so neither switch
     * matches and the initial "JAN" comes back unchanged. A null name throws in the switch, is
     * caught, and also returns "JAN".
     */
    private String monthNameToNumber(String month) {
        String result = "JAN";
        int number = -1;
        try {
            switch (month) {
                case "JAN":
                    number = 0;
                    break;
                case "FEB":
                    number = 1;
                    break;
                case "MAR":
                    number = 2;
                    break;
                case "APR":
                    number = 3;
                    break;
                case "MAY":
                    number = 4;
                    break;
                case "JUN":
                    number = 5;
                    break;
                case "JUL":
                    number = 6;
                    break;
                case "AUG":
                    number = 7;
                    break;
                case "SEP":
                    number = 8;
                    break;
                case "OCT":
                    number = 9;
                    break;
                case "NOV":
                    number = 10;
                    break;
                case "DEC":
                    number = 11;
                    break;
            }
            switch (number) {
                case 0:
                    result = "01";
                    break;
                case 1:
                    result = "02";
                    break;
                case 2:
                    result = "03";
                    break;
                case 3:
                    result = "04";
                    break;
                case 4:
                    result = "05";
                    break;
                case 5:
                    result = "06";
                    break;
                case 6:
                    result = "07";
                    break;
                case 7:
                    result = "08";
                    break;
                case 8:
                    result = "09";
                    break;
                case 9:
                    result = "10";
                    break;
                case 10:
                    result = "11";
                    break;
                case 11:
                    result = "12";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Inverse of monthNameToNumber: "03" or "3" parse to 3 and give "MAR". Numbers outside 1 to 12
     * give "JAN". Text that does not parse is caught and gives null.
     */
    private String monthNumberToName(String month) {
        try {
            switch (Integer.parseInt(month)) {
                case 1:
                    return "JAN";
                case 2:
                    return "FEB";
                case 3:
                    return "MAR";
                case 4:
                    return "APR";
                case 5:
                    return "MAY";
                case 6:
                    return "JUN";
                case 7:
                    return "JUL";
                case 8:
                    return "AUG";
                case 9:
                    return "SEP";
                case 10:
                    return "OCT";
                case 11:
                    return "NOV";
                case 12:
                    return "DEC";
                default:
                    return "JAN";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Grouping runs off the main thread, and the adapter is set back on it through handler, since
     * Android views may only be touched from the main thread. handler must already exist, which
     * onCreate arranges before the first load.
     */
    private void populateList(final ProgressDialog progressDialog) {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Replaces the field the click handler indexes, so clicks resolve against the
                    // list the new adapter shows.
                    serviceDocumentItems = groupByDate(serviceDocumentList.documentations);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter = new ServiceDocumentAdapter(serviceDocumentItems);
                            recyclerView.setAdapter(adapter);
                            ViewTreeObserver vto = recyclerView.getViewTreeObserver();
                            // The dialog is dismissed once the list has been laid out, if it is
                            // still showing.
                            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                    });
                }
            });
            thread.start();
        } catch (Exception e) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    // Builds a flat list with a header row before each date's records
    private ArrayList<ServiceForm> groupByDate(ArrayList<ServiceForm> entries) {
        // Headers are marked with isDraft, which the adapter renders with the header layout. The
        // same flags are rewritten on the input records themselves, so the records are changed in
        // place.
        ArrayList<ServiceForm> linearizedList = new ArrayList<>();
        try {
            for (ServiceForm entry : entries) {
                String day = entry.clientName;
                ServiceForm headerRecord = new ServiceForm();
                // Only an entry still unsigned opens a group. Every record sharing its clientName
                // is then marked signed, so later entries of that date are skipped and each date
                // gets one header. Example: unsigned A and B dated d1 and unsigned C dated d2 give
                // [d1 header, A, B, d2 header, C]. An entry already signed before grouping opens
                // no group and appears only if an unsigned entry shares its clientName.
                if (!entry.isSigned) {
                    headerRecord.isDraft = true;
                    headerRecord.clientName = day;
                    linearizedList.add(headerRecord);
                    for (ServiceForm record : entries) {
                        if (day.equals(record.clientName)) {
                            record.isDraft = false;
                            record.isSigned = true;
                            linearizedList.add(record);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return linearizedList;
    }

    /**
     * Sums the durations held in providerName, each "h.m" with minutes after the dot, into
     * totalSeconds and shows the sum as hours and minutes. Example: "1.30" and "2.45" give (90 +
     * 165) × 60 = 15300 seconds, shown as "4 Hrs 15 Mins". Null or empty values are skipped. A
     * value that fails to parse ends the loop through the catch and leaves the label as it was.
     */
    private void computeTotalHours(final ArrayList<ServiceForm> entries) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    totalSeconds = 0;
                    for (ServiceForm item : entries) {
                        if (item.providerName != null && !item.providerName.equalsIgnoreCase("")) {
                            String totalHourData = item.providerName != null ? item.providerName : "0.0";
                            String[] duration = totalHourData.split("\\.");
                            int hour = Integer.parseInt(duration[0]);
                            int minute = Integer.parseInt(duration[1]);
                            totalSeconds += ((hour * 60 + minute) * 60);
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Integer division gives whole hours, and the minutes are what remains
                            // after the full hours are removed: 15300 / 60 = 255, and 255 % 60 =
                            // 15.
                            String totalHours = (totalSeconds / 3600) + " Hrs " + ((totalSeconds / 60) % 60) + " Mins";
                            totalHoursTextView.setText(totalHours);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * ValidationTask calls this after onServiceDocumentationAddClick. A result named "Success", in
     * any case, opens the add/edit screen for a new record with no record details, the logDate
     * chosen there in url, and identifiers from the loaded list. Any other result shows its
     * category as an alert.
     */
    @Override
    public void onValidationResult(ServiceResult profile5, String date) {
        try {

            if (profile5.getName().equalsIgnoreCase("Success")) {
                Config config = new Config();
                config.version = clientId;
                config.title = individual.name;
                config.enabled = true;
                config.height = 0;
                config.depth = 0;
                config.key = serviceDocumentList.siteId;
                config.width = serviceDocumentList.therapyId;
                config.url = logDate;
                config.host = serviceDocumentList.noteTitle;
                Intent intent = new Intent(ServiceDocumentationListActivity.this, ServiceDocumentationAddEditActivity.class)
                        .putExtra("INDIVIDUAL_LIST", individual)
                        .putExtra("SERVICEDOC_DETAILS", (Parcelable) null)
                        .putExtra("VALIDATION", validation).putExtra("CommonIntentdata", config);
                // Request code 2 marks a new record. onActivityResult does not look at the request
                // code, only at the result code.
                startActivityForResult(intent, 2);
            } else {
                alertHelper.showAlert(ServiceDocumentationListActivity.this, profile5.getCategory());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Shows the error text from ValidationTask under the standard alert title.
     */
    @Override
    public void onValidationError(String exception) {
        alertHelper.showTitledAlert(this, getString(R.string.alert_title), exception);
    }

    /**
     * Shows the grouped list with two view types: header rows, flagged by isDraft, and record
     * rows.
     */
    public class ServiceDocumentAdapter extends RecyclerView.Adapter<ServiceDocumentAdapter.ServiceDocumentViewHolder> {
        private ArrayList<ServiceForm> items;

        ServiceDocumentAdapter(ArrayList<ServiceForm> items) {
            this.items = items;
        }

        @Override
        public ServiceDocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            int item_layout = 0;
            // View type 0 is a date header and 1 is a record, as getItemViewType reports.
            switch (viewType) {
                case 0:
                    item_layout = R.layout.head_list_item;
                    break;
                case 1:
                    item_layout = R.layout.servicedoc_listitem;
                    break;
            }
            itemView = LayoutInflater.from(parent.getContext()).inflate(item_layout, parent, false);
            return new ServiceDocumentViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ServiceDocumentViewHolder holder, int position) {
            try {
                ServiceForm item = items.get(position);
                // Header rows show only the date held in clientName. The record fields of the
                // holder are not touched for them.
                if (item.isDraft)
                    holder.headTextView.setText(item.clientName);
                else {
                    holder.serviceTypeTextView.setText(item.clientAddress);
                    holder.locationTextView.setText(item.clientPhone);
                    // A record counts as approved when notes matches the approved string, ignoring
                    // case. Null, empty or any other text shows the draft icon, matching the
                    // legend built in onCreate.
                    if (item.notes != null && !item.notes.equalsIgnoreCase("") && item.notes.toUpperCase().equalsIgnoreCase(getString(R.string.approved)))
                        holder.statusImageView.setBackgroundResource(R.drawable.approved);
                    else
                        holder.statusImageView.setBackgroundResource(R.drawable.draft);
                    holder.reviewedByTextView.setText(item.room);
                    // A null or "0" duration is shown as "0 hrs 00 mins". Any other value must
                    // contain a dot, or formatDuration throws and the catch leaves the row partly
                    // bound.
                    if (item.providerName != null && !item.providerName.equalsIgnoreCase("0"))
                        holder.durationTextView.setText(formatDuration(item.providerName));
                    else
                        holder.durationTextView.setText(formatDuration("0.00"));
                    // The comment icon appears only when modifier3 is non-empty. A non-empty
                    // modifier2 then picks the staff-acknowledged icon, and otherwise the
                    // individual/family comment icon is used.
                    if (item.modifier3 != null && !item.modifier3.isEmpty()) {
                        holder.parentCommentImageView.setVisibility(View.VISIBLE);
                        if (item.modifier2 != null && !item.modifier2.isEmpty())
                            holder.parentCommentImageView.setBackgroundResource(R.drawable.staffack_comment_selector);
                        else
                            holder.parentCommentImageView.setBackgroundResource(R.drawable.family_comment_selector);
                    } else
                        holder.parentCommentImageView.setVisibility(View.GONE);
                    // onServiceDocumentItemClick reads this position back to find the record.
                    // Header rows get no tag.
                    holder.itemView.setTag(position);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Here isDraft marks the header rows built by groupByDate, not draft records.
         */
        @Override
        public int getItemViewType(int position) {
            if (items.get(position).isDraft)
                return 0;
            else
                return 1;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up every field whatever the layout. Ids a layout lacks come back null, and only
         * the fields for the matching view type are used.
         */
        public class ServiceDocumentViewHolder extends RecyclerView.ViewHolder {
            private TextView serviceTypeTextView, locationTextView, durationTextView, headTextView, reviewedByTextView;
            private ImageView statusImageView, parentCommentImageView;

            public ServiceDocumentViewHolder(View itemView) {
                super(itemView);
                try {
                    serviceTypeTextView = itemView.findViewById(R.id.servicetype_textview);
                    locationTextView = itemView.findViewById(R.id.location_textview);
                    durationTextView = itemView.findViewById(R.id.duration_textview);
                    headTextView = itemView.findViewById(R.id.head_list_Text);
                    statusImageView = itemView.findViewById(R.id.servicedoc_status_imageview);
                    reviewedByTextView = itemView.findViewById(R.id.reviewedBy_textview);
                    parentCommentImageView = itemView.findViewById(R.id.parentcomment_status);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Loads one month for the client. onPreExecute shows a blocking progress dialog,
     * doInBackground fetches on a worker thread and writes the activity's serviceDocumentList,
     * validation and dataLoaded fields, and onPostExecute renders them on the main thread.
     */
    private class LoadServiceDocumentsTask extends AsyncTask<Void, Void, String> {
        /**
         * These shadow the activity fields of the same names, so each task keeps the values it was
         * started with even if a later pick changes instanceDate.
         */
        private int brokerId;
        private String instanceDate;
        private ProgressDialog progressDialog;
        /**
         * When false, a failed fetch that also finds nothing locally ends the screen with a
         * no-connection alert. True suppresses that alert.
         */
        private boolean showErrorOnEmpty;

        LoadServiceDocumentsTask(String instanceDate, int brokerId, boolean showErrorOnEmpty) {
            this.instanceDate = instanceDate;
            this.brokerId = brokerId;
            this.showErrorOnEmpty = showErrorOnEmpty;
        }

        @Override
        protected String doInBackground(Void... strings) {
            try {
                // Replaced first so the catch below always has an object to put local records
                // into.
                serviceDocumentList = new BudgetDocumentationData();
                // The instance date is converted to year-first form here. The local fallback below
                // uses the task's own month-first form.
                String parameters = "<ServiceDocumentParametersList><ServiceDocumentParameters>" +
                        "<BrokerID>" + brokerId + "</BrokerID>" +
                        "<ClientID>" + clientId + "</ClientID>" +
                        "<InstanceDate>" + toInstanceDate(instanceDate) + "</InstanceDate>" +
                        "</ServiceDocumentParameters></ServiceDocumentParametersList>";
                ServiceXmlClient client = new ServiceXmlClient(getApplicationContext());

// 1) Save the raw referential XML
                String referentialPXml = "<ServicenIputList><ServicenIput><ClientID>" + clientId + "</ClientID></ServicenIput></ServicenIputList>";
                // The referential request carries only the client id. Its raw response is stored
                // per client before the list is requested, so it is kept even if the list call
                // then fails.
                LinkedHashMap<String, String> referentialParams = new LinkedHashMap<>();
                referentialParams.put("pXML", referentialPXml);
                String referentialXml = client.requestRawResponse("get_ServiceDocumentation_ReferentialData", referentialParams);
                new ServiceDocStore(ServiceDocumentationListActivity.this).saveReferentialXml(clientId, referentialXml);

// 2) Now fetch the budget/documentation list
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("pXML", parameters);
                // The parsed response replaces the placeholder set above. Its validation settings
                // and budget figures are read in the next step and in onPostExecute.
                serviceDocumentList = client.getBudgetAndDocumentation("get_SDS_ServiceDoumentationList", params);

// 3) Validation settings from the list response
                validation = new ServiceDocumentationValidation();
                validation = serviceDocumentList.validation;
                // Reached only when both requests returned without throwing.
                dataLoaded = true;
                return null;
            } catch (Exception e) {
                // Any exception, from either request or from parsing, switches to records stored
                // locally for the same month.
                dataLoaded = false;
                ServiceDocStore store = new ServiceDocStore(ServiceDocumentationListActivity.this);
                // The local records replace the documentations of the current list object. The
                // exception message becomes the result passed to onPostExecute.
                serviceDocumentList.documentations = store.getServiceDocsByMonth(clientId, instanceDate);
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String pErrorMessage) {
            super.onPostExecute(pErrorMessage);
            try {
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // A failed fetch that found nothing locally ends the screen with a no-connection
                // alert, unless showErrorOnEmpty is true. In that case the empty state below is
                // shown instead.
                if (!showErrorOnEmpty && !dataLoaded && serviceDocumentList != null && serviceDocumentList.documentations != null && (serviceDocumentList.documentations).size() <= 0) {
                    AppUtils alertHelper = new AppUtils();
                    alertHelper.showFinishAlert(ServiceDocumentationListActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
                    return;
                }
                if (serviceDocumentList != null) {
                    ((RelativeLayout) findViewById(R.id.totalscreen_listrelative)).setVisibility(View.VISIBLE);
                    // A non-empty list is grouped and summed on separate worker threads, and both
                    // post their results back through handler.
                    if (serviceDocumentList.documentations != null && (serviceDocumentList.documentations).size() > 0) {
                        emptyRecordsTextView.setVisibility(View.GONE);
                        populateList(progressDialog);
                        computeTotalHours(serviceDocumentList.documentations);
                    } else {
                        // Removing the adapter clears the rows left from the previous month.
                        recyclerView.setAdapter(null);
                        emptyRecordsTextView.setVisibility(View.VISIBLE);
                    }
                    // Budget figures come only from the service. After a local fallback these
                    // labels keep their previous text, or the blanks set by clearTotals.
                    if (dataLoaded) {
                        String instanceDate = serviceDocumentList.budgetEffectiveDate;
                        // Both date labels show only the text before the first space, and both
                        // fall back to a single space when budgetEffectiveDate is null. The
                        // agreement date is taken from the individual's email field.
                        budgetDateTextView.setText(instanceDate != null ? serviceDocumentList.budgetEffectiveDate.split(" ")[0] : " ");
                        agreementDateTextView.setText(instanceDate != null ? individual.email.split(" ")[0] : " ");
                        // Amounts get a dollar sign and default to "0.00". Hour values go through
                        // formatDuration with the same default.
                        budgetAmountTextView.setText("$" + (serviceDocumentList.budgetAmount != null ? serviceDocumentList.budgetAmount : "0.00"));
                        if (serviceDocumentList.annualHours != null)
                            annualHoursTextView.setText(formatDuration(serviceDocumentList.annualHours));
                        else
                            annualHoursTextView.setText(formatDuration("0.00"));
                        amountUsedTextView.setText("$" + (serviceDocumentList.amountUsed != null ? serviceDocumentList.amountUsed : "0.00"));
                        if (serviceDocumentList.hoursUsed != null)
                            hoursUsedTextView.setText(formatDuration(serviceDocumentList.hoursUsed));
                        else
                            hoursUsedTextView.setText(formatDuration("0.00"));
                        balanceAmountTextView.setText("$" + (serviceDocumentList.balanceAmount != null ? serviceDocumentList.balanceAmount : "0.00"));
                        if (serviceDocumentList.balanceHours != null)
                            balanceHoursTextView.setText(formatDuration(serviceDocumentList.balanceHours));
                        else
                            balanceHoursTextView.setText(formatDuration("0.00"));
                        // The amount-spent label shows the same amountUsed value as the
                        // amount-used label.
                        amountSpentTextView.setText("$" + (serviceDocumentList.amountUsed != null ? serviceDocumentList.amountUsed : "0.00"));
                    }
                } else
                    ((RelativeLayout) findViewById(R.id.totalscreen_listrelative)).setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                 if(progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ServiceDocumentationListActivity.this);
            // Not cancelable, so the user waits until onPostExecute, populateList or a catch
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait");
            progressDialog.show();
        }
    }

    /**
     * Reloads the month shown in the label: "MAR/YYYY" becomes "03-15-YYYY". false keeps the
     * no-connection alert if that reload fails and finds nothing locally.
     */
    @Override
    public void onServiceDocsSaved(boolean refresh, int savedCount) {
        String currentfiscalyear = dateChosenTextView.getText().toString().trim();
        String[] data = currentfiscalyear.split("/");
        String stCurentMonthName = data[0];
        String dateRange = monthNameToNumber(stCurentMonthName) + "-15-" + data[1];
        instanceDate = dateRange;
        new LoadServiceDocumentsTask(dateRange, brokerId, false).execute();
    }

    /**
     * MonthYearPicker calls this with the "MON/YYYY" text and the one-based month number.
     */
    @Override
    public void onSelected(String selectedDate, int month) {
        try {
            selectedMonth = String.valueOf(month).trim();
            // Pads a single digit, so month 3 is stored as "03".
            selectedMonth = selectedMonth.length() < 2 ? "0" + selectedMonth : selectedMonth;
            dateChosenTextView.setText(selectedDate);
            String[] date = selectedDate.split("/");
            // Unlike selectedMonth, this key uses the month number unpadded, so month 3 gives
            // "3-15-YYYY".
            String dateRange = month + "-15-" + date[1];
            instanceDate = dateRange;
            selectedYear = date[1];
            new LoadServiceDocumentsTask(dateRange, brokerId, false).execute();
            // The task has only been queued, so its results land after these labels are blanked.
            clearTotals();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result code 1 carries a month-first DateRange and the total hours, and the label switches to
     * that month. Result code 2 carries only the total hours. Every result code reloads
     * instanceDate. Only code 2 passes true, which suppresses the no-connection alert on an empty
     * failed load. With code 1 or 2 and no data intent, the call throws into the catch and the
     * reload is skipped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean refresh = true;
        try {
            if (resultCode == 1) {
                instanceDate = data.getStringExtra("DateRange");
                String[] date = instanceDate.split("-");
                String month = monthNumberToName(date[0]);
                String year = date[2];
                dateChosenTextView.setText(month + "/" + year);
                totalHoursTextView.setText(data.getStringExtra("totalhours"));
                refresh = false;
            } else if (resultCode == 2) {
                totalHoursTextView.setText(data.getStringExtra("totalhours"));
            } else {
                refresh = false;
            }
            new LoadServiceDocumentsTask(instanceDate, brokerId, refresh).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has started finishing the activity. The layout's back
        // button does the same clean-up through onServiceDoc_Back_Click.
        new ServiceDocStore(this).clearAllTables();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            alertHelper = new AppUtils();
            // Orientation is locked before super.onCreate, ahead of any layout being set.
            alertHelper.lockPortraitIfNotTablet(this);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.servicedocumentationlist);
            isTablet = getResources().getBoolean(R.bool.isTablet);
            bindViews();
            // The legend entries mirror the row icons chosen in onBindViewHolder.
            List<LegendItem> items = new ArrayList<>();
            items.add(new LegendItem(R.drawable.draft_legent, "Draft"));
            items.add(new LegendItem(R.drawable.approved_legent, "Approved"));
            items.add(new LegendItem(R.drawable.ind_family_cmnt_legend, "Individual/Family Comment"));
            items.add(new LegendItem(R.drawable.staff_ack_legend, "Staff Acknowledged"));
            legendGrid.setAdapter(new LegendAdapter(items, ServiceDocumentationListActivity.this));
            GlobalData globaldata = ((GlobalData) getApplicationContext());
            UserProfile userProfile = globaldata.getUserProfile();
            // With no stored profile, or one whose address differs from today's slash date, the
            // upload task starts and onCreate returns early. handler, individual and the first
            // load are then never set up.
            if ( userProfile== null || !userProfile.address.equals(alertHelper.getTodaySlashDate())) {
                alertHelper.runUploadTask(this );
                return;
            }
            alertHelper.bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globaldata.getLoginInfo());
            serviceDocumentItems = new ArrayList<>();
            // Created on the main thread, so Runnables posted from worker threads run there.
            handler = new Handler();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The slash date is read month first, then day, then year, as in
            // onServiceDocumentationAddClick. The label becomes "MON/YYYY".
            String todayDate = alertHelper.getTodaySlashDate();
            String[] date = todayDate.split("/");
            String month = date[0];
            String year = date[2];
            dateChosenTextView.setText(monthNumberToName(month) + "/" + year);
            selectedMonth = month;
            selectedYear = year;
            // The individual comes from the launching intent. Its stage value is the client id
            // sent in every request.
            individual = (AddressRecord) getIntent().getParcelableExtra("Individualdata");
            clientId = individual.stage;
            TextView nameTextView = findViewById(R.id.username_textview);
            nameTextView.setText(individual.name);
            brokerId = globaldata.getLoginInfo().priority;
            todayDate = alertHelper.getTodayDashDate().trim();
            String[] dateRange = todayDate.split("-");
            // getTodayDashDate puts the month first. Its day is replaced by 15, the fixed
            // mid-month day that all instance dates use.
            String dateRange1 = dateRange[0] + "-15-" + dateRange[2];
            instanceDate = dateRange1;
            // Initial load for the current month. false keeps the no-connection alert on an empty
            // failed load.
            new LoadServiceDocumentsTask(dateRange1, brokerId, false).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the current-activity reference that onResume sets.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GlobalData) getApplicationContext()).currentActivity = null;
    }

    public void onHome_Click(View view) {
        try {
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
            // CLEAR_TOP closes any activities above an existing home screen, so Back does not
            // return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public void onLogout_Click(View view) {
        try {
            alertHelper.confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a connection. Opens the picker at the month and year shown in the label, and the
     * choice comes back through onSelected.
     */
    public void onMonthYearPickerClick(View v) {
        try {
            if (!alertHelper.isNetworkAvailable(getApplicationContext())) {
                alertHelper.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
                return;
            }
            // The label reads "MON/YYYY". A year that does not parse is caught, and no picker
            // opens.
            String currentfiscalyear = dateChosenTextView.getText().toString().trim();
            String[] data = currentfiscalyear.split("/");
            String stCurentMonthName = data[0].trim();
            String stCurentYear = data[1].trim();
            MonthYearPicker monthYearPicker = new MonthYearPicker(this, Integer.parseInt(stCurentYear), stCurentMonthName);
            monthYearPicker.show();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches this activity from the receiver created in onStart.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (connectivityReceiver != null)
            connectivityReceiver.setListener(null);
    }

    /**
     * Repeats the session check from onCreate on return from the background. Unlike onCreate, it
     * does not stop the rest of the screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData globaldata = ((GlobalData) getApplicationContext());
            UserProfile userProfile = globaldata.getUserProfile();
            if (userProfile == null || !userProfile.address.equals(alertHelper.getTodaySlashDate()))
                alertHelper.runUploadTask(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this screen as the current activity in GlobalData, and onDestroy clears it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
    }

    /**
     * Finishes the screen and runs the same ServiceDocStore clean-up as the system back press.
     */
    public void onServiceDoc_Back_Click(View view) {
        finish();
        new ServiceDocStore(this).clearAllTables();
    }

    /**
     * Opens an existing record in the add/edit screen. The view's tag is the adapter position set
     * in onBindViewHolder. It indexes serviceDocumentItems directly because the adapter was built
     * from that list.
     */
    public void onServiceDocumentItemClick(View view) {
        try {
            int pos = (int) view.getTag();
            ServiceForm serviceDocument = serviceDocumentItems.get(pos);
            boolean isEditable = true;
            // Editability is checked only for records not marked approved, and only when the
            // response set a positive day limit. Otherwise the record opens as editable.
            if (serviceDocument.notes != null && !serviceDocument.notes.trim().equalsIgnoreCase(getString(R.string.uppercase_approved)) && validation != null && validation.getMonthDays() > 0) {
                // clientName is read as a dash date, month first and then day. The year comes from
                // the selected month, not from the record.
                isEditable = isEditableMonth(Integer.parseInt(serviceDocument.clientName.split("-")[1]),
                        Integer.parseInt(serviceDocument.clientName.split("-")[0]), Integer.parseInt(selectedYear));
                if (!isEditable) {
                    // When the record's own month is closed, modifier1 gets a second chance. Its
                    // first space-separated token is read as a month-first dash date with a year.
                    if (serviceDocument.modifier1 != null && !serviceDocument.modifier1.isEmpty()) {
                        String[] dataString = serviceDocument.modifier1.split(" ")[0].split("-");
                        isEditable = isEditableMonth(Integer.parseInt(dataString[1]),
                                Integer.parseInt(dataString[0]), Integer.parseInt(dataString[2]));
                    }
                }
            }

            // The values for the add/edit screen travel in a Config built from the record's
            // fields, with enabled false; the add flow sets it to true.
            Config config = new Config();
            config.version = clientId;
            config.key = serviceDocument.units;
            config.width = serviceDocument.billingCode;
            config.title = individual.name;
            config.enabled = false;
            config.height = serviceDocument.startHour;
            config.depth = serviceDocument.endHour;
            config.url = serviceDocument.clientName;
            config.host = serviceDocument.outcome;
            // secure carries the inverse of the editability result, and debug carries whether the
            // list came from the service.
            config.secure = !isEditable;
            config.debug = dataLoaded;
            Intent intent = new Intent(ServiceDocumentationListActivity.this, ServiceDocumentationAddEditActivity.class)
                    .putExtra("INDIVIDUAL_LIST", individual)
                    .putExtra("SERVICEDOC_DETAILS", serviceDocument)
                    .putExtra("VALIDATION", validation).putExtra("CommonIntentdata", config);
            // Request code 1 marks an existing record.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adding needs a connection and an open month. When validation sets a positive day limit, the
     * month in the label goes through isEditableMonth; otherwise adding is allowed.
     */
    public void onServiceDocumentationAddClick(View view) {
        try {
            if (!alertHelper.isNetworkAvailable(getApplicationContext())) {
                alertHelper.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
                return;
            }
            boolean isEditable = true;
            if (validation != null && validation.getMonthDays() > 0) {
                String fiscalYear = dateChosenTextView.getText().toString().trim();
                String[] fiscalDate = fiscalYear.split("/");
                // The label's name becomes a number, for example "MAR" to "03", parsed as 3. An
                // unknown name returns "JAN", which fails to parse and lands in the catch.
                int month = Integer.parseInt(monthNameToNumber(fiscalDate[0]));
                isEditable = isEditableMonth(1, month, Integer.parseInt(fiscalDate[1]));
            }
            if (isEditable) {
                String mCurrectDate = alertHelper.getTodaySlashDate();
                String[] DateArray = mCurrectDate.split("/");
                String currentMonth = DateArray[0].trim();
                String currentDate = DateArray[1].trim();
                String currentYear = DateArray[2].trim();

                String currentfiscalyear = dateChosenTextView.getText().toString().trim();
                String[] data = currentfiscalyear.split("/");
                selectedMonth = monthNameToNumber(data[0]);
                selectedYear = data[1];
                // A record for the current month and year is logged with today's full date. Any
                // other month uses its first day, for example "03-01-YYYY".
                if (selectedMonth.equalsIgnoreCase(currentMonth) && selectedYear.equalsIgnoreCase(currentYear)) {
                    logDate = currentMonth + "-" + currentDate + "-" + currentYear;
                } else {
                    logDate = selectedMonth + "-01-" + selectedYear;
                }
                // The validation request carries BrokerServiceLogID 0 and the therapy id from the
                // last loaded list. The answer comes back through onValidationResult or
                // onValidationError.
                String pXMLinput = "<ValidationInputList><Validationinput>" +
                        "<ClientID>" + clientId + "</ClientID >" +
                        "<LogDate>" + logDate + "</LogDate>" +
                        "<TherapyID>" + serviceDocumentList.therapyId + "</TherapyID>" +
                        "<BrokerServiceLogID>0</BrokerServiceLogID>" +
                        "</Validationinput></ValidationInputList>";
                new ValidationTask(pXMLinput, this, this).execute();
            } else
                alertHelper.showAlert(ServiceDocumentationListActivity.this, getString(R.string.contemporaneous_days_validation));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the receiver, shows the current connection state on the button and attaches this
     * activity as its listener. onPause detaches it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            connectivityReceiver = new UpdateReceiver();
            connectionButton.setBackgroundResource(alertHelper.isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            connectivityReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the connection icon. When connected with no service docs saved locally, it reloads
     * the month in the label through onServiceDocsSaved.
     */
    @Override
    public void onConnectionChanged(Boolean isConnected) {
        try {
            if (connectionButton != null)
                connectionButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            ServiceDocStore serviceDocStore = new ServiceDocStore(ServiceDocumentationListActivity.this);
            boolean hasLocalData = serviceDocStore.hasSavedServiceDocs();
            if (isConnected && !hasLocalData)
                onServiceDocsSaved(true, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
