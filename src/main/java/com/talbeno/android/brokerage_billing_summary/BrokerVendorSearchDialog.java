/*
 * Shows a dialog that loads the user's billing vendors from an XML service, lists them, lets the
 * user filter them by one field, and lets the user pick one to become the payee of a broker
 * billing summary. onCreate checks the session, wires the views and starts LoadVendorsTask, which
 * fills allVendors and creates the list adapter when it completes. Typing in the search box runs
 * filterVendors against the field chosen in the spinner and swaps the result into myAdapter; the
 * show-all and Cancel buttons restore the full list. Tapping a row asks for confirmation, closes
 * the dialog and runs UpdateVendorTask, which sends the summary and vendor IDs to the server and,
 * on success, reports the vendor through VendorSelectListener.
 */
package com.talbeno.android.brokerage_billing_summary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.BillingSummaryVendor;
import com.talbeno.android.Model.BrokerBillingSummary;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.BillingInfo;
import app.model.UserSession;

import app.sync.AppUtils;

import app.net.BillingSummaryService;
import app.net.ServiceXmlClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class BrokerVendorSearchDialog extends Dialog implements View.OnClickListener {

    private RecyclerView vendorRecycler = null;
    private Spinner typeSpinner;
    private EditText searchEditText = null;
    private Button searchButton;
    private Boolean searchEnabled = false;
    /**
     * Written by LoadVendorsTask on its background thread and null until that finishes; every
     * filter and show-all starts from this list and never changes it.
     */
    private ArrayList<BillingSummaryVendor> allVendors = null;
    /**
     * The list currently handed to the adapter; each filter replaces it with a new list rather
     * than editing it in place.
     */
    private ArrayList<BillingSummaryVendor> filteredVendors = null;
    /**
     * Field name used by filterVendors. It starts as "Search By", which makes a filter copy the
     * whole list, and is overwritten with a spinner option when one is selected.
     */
    private String searchBy = "Search By";
    private Context context;
    /**
     * Created only when the load returns a non-empty list; until then, calls that use it throw and
     * are caught.
     */
    private myAdapter adapter = null;
    private TextView statusText = null;
    private ImageView searchImage = null;
    private ProgressBar progressBar;
    private VendorSelectListener listener;
    private Activity activity;
    private BillingInfo userInfo;
    private int mode;
    /**
     * Supplies the summary ID that UpdateVendorTask sends with the chosen vendor.
     */
    private BrokerBillingSummary billingSummary;
    private LinearLayout searchLayout = null;

    /**
     * The context must be an Activity, because it is cast here and later used for the service
     * clients, alerts and orientation lock; any other Context type throws ClassCastException at
     * construction.
     */
    public BrokerVendorSearchDialog(Context context, VendorSelectListener vendorListener, int dialogMode, BrokerBillingSummary billingSummary) {
        super(context);
        this.context = context;
        this.listener = vendorListener;
        activity = (Activity) context;
        mode = dialogMode;
        this.billingSummary = billingSummary;
    }

    /**
     * Rebuilds filteredVendors by a case-insensitive substring match of the trimmed query against
     * one field. For example, with type "City" and the query " ban", the query becomes "BAN", so a
     * vendor in "Albany" matches. Matched vendors are the same objects held in allVendors, whereas
     * the "Search By" branch yields new copies.
     */
    private void filterVendors(String type) {
        try {
            filteredVendors = new ArrayList<>();

            if (type.equalsIgnoreCase("Name")) {
                for (int i = 0; i < allVendors.size(); i++) {
                    // A null field value on a vendor throws here; the catch then skips setVendors,
                    // so the screen keeps showing the previous list.
                    if (allVendors.get(i).getDisplayName().toUpperCase().contains(searchEditText.getText().toString().toUpperCase().trim())) {
                        filteredVendors.add(allVendors.get(i));
                    }
                }
            } else if (type.equalsIgnoreCase("Address")) {
                for (int i = 0; i < allVendors.size(); i++) {
                    if (allVendors.get(i).getAddress().toUpperCase().contains(searchEditText.getText().toString().toUpperCase().trim())) {
                        filteredVendors.add(allVendors.get(i));
                    }
                }
            } else if (type.equalsIgnoreCase("City")) {
                for (int i = 0; i < allVendors.size(); i++) {
                    if (allVendors.get(i).getCity().toUpperCase().contains(searchEditText.getText().toString().toUpperCase().trim())) {
                        filteredVendors.add(allVendors.get(i));
                    }
                }
            } else if (type.equalsIgnoreCase("State")) {
                for (int i = 0; i < allVendors.size(); i++) {
                    if (allVendors.get(i).getState().toUpperCase().contains(searchEditText.getText().toString().toUpperCase().trim())) {
                        filteredVendors.add(allVendors.get(i));
                    }
                }
            } else if (type.equalsIgnoreCase("Zip")) {
                for (int i = 0; i < allVendors.size(); i++) {
                    if (allVendors.get(i).getZip().toUpperCase().contains(searchEditText.getText().toString().toUpperCase().trim())) {
                        filteredVendors.add(allVendors.get(i));
                    }
                }
            } else if (type.equalsIgnoreCase("Search By")) {
                filteredVendors = (ArrayList<BillingSummaryVendor>) copyVendors(allVendors);
            }
            // Before the load finishes the adapter is null and this throws, so typing before the
            // list arrives changes nothing on screen.
            adapter.setVendors(filteredVendors);
            if (filteredVendors != null && filteredVendors.size() > 0) {
                statusText.setText("Vendor List");
            } else {
                statusText.setText("NO RECORD FOUND");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the chosen vendor only after the server update succeeds, not when the row is
     * tapped.
     */
    public interface VendorSelectListener {
        void onVendorSelected(BillingSummaryVendor vendor);
    }


    /**
     * Must run after setContentView, since every lookup is made against the dialog's inflated
     * layout.
     */
    private void findViews() {
        typeSpinner = (Spinner) findViewById(R.id.type_spinner);
        vendorRecycler = (RecyclerView) findViewById(R.id.vendorlist_recyclerview);
        searchEditText = (EditText) findViewById(R.id.vendor_search_editText);
        statusText = (TextView) findViewById(R.id.episodeheadTextView);
        searchImage = (ImageView) findViewById(R.id.vendor_list_search_img_view);
        searchLayout = (LinearLayout) findViewById(R.id.search_linear_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        searchButton = (Button) findViewById(R.id.individual_search_Button);

    }

    /**
     * Returns the search box to its editable look for a real field. setFocusableInTouchMode(true)
     * also makes the view focusable again, undoing the "Search By" state's setFocusable(false).
     * Clearing the text fires the watcher, so the list is refiltered with the newly chosen field.
     */
    private void resetSearchBox() {
        searchLayout.setBackgroundResource(R.drawable.roundedcorner);
        searchImage.setBackgroundResource(R.drawable.search_btn_selector);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.setPadding(10, 0, 0, 0);
        searchEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        searchEditText.setText("");
    }

    /**
     * Asks before replacing the payee. Yes starts UpdateVendorTask and then cancels this dialog at
     * once; the task keeps running and reports through the activity context and the listener after
     * the dialog is gone. No only closes the alert and leaves the list open.
     */
    private void confirmModify(final BillingSummaryVendor vendor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle("Warning");
        builder.setMessage("Are you sure you want to modify the vendor by " + vendor.getDisplayName());
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // updateVendor
                    UpdateVendorTask updateVendorTask = new UpdateVendorTask(vendor);
                    updateVendorTask.execute();
                    cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // The show-all button and Cancel are handled. Each clears the query and restores the full
        // list whatever field is selected.
        switch (v.getId()) {
            case R.id.individual_search_Button:
            case R.id.cancel_button_click:
                showAllVendors();
                break;
        }
    }

    /**
     * Fetches the vendor list once each time the dialog is created. doInBackground returns an
     * error message or null, and onPostExecute, on the UI thread, turns that into an alert or
     * builds the adapter.
     */
    public class LoadVendorsTask extends AsyncTask<Integer, Void, String> {

        int attempts = 0;

        @Override
        protected String doInBackground(Integer... params) {
            ServiceXmlClient serviceClient = new ServiceXmlClient(activity);
            LinkedHashMap<String, String> soapNames = new LinkedHashMap<String, String>();

            try {
                // The request carries userInfo.priority as UserID. onCreate assigns userInfo
                // before starting this task, because it returns early when the session check
                // fails.
                soapNames.put("pXML", "<BillingVendorInputList><BillingVendorInput><UserID>" + userInfo.priority + "</UserID></BillingVendorInput></BillingVendorInputList>");
                allVendors = serviceClient.getBillingSummaryVendors("get_SDS_BillingVendors_Mobile", soapNames);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errormessage) {
            super.onPostExecute(errormessage);
            try {
                if (progressBar.isShown())
                    progressBar.setVisibility(View.GONE);
                if (errormessage != null) {
                    new AppUtils().showFinishAlert(activity, context.getString(R.string.alert_title), errormessage);
                    return;
                }
                // The adapter gets a copy, so later filtering leaves allVendors intact as the
                // source for each filter or show-all.
                if (allVendors != null && allVendors.size() > 0) {
                    filteredVendors = (ArrayList<BillingSummaryVendor>) copyVendors(allVendors);
                    adapter = new myAdapter(filteredVendors);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                    vendorRecycler.setLayoutManager(linearLayoutManager);
                    vendorRecycler.setAdapter(adapter);
                } else {
                    AppUtils appUtils = new AppUtils();
                    appUtils.showFinishAlert(activity, context.getString(R.string.alert_title), context.getString(R.string.EmptyIndividual));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Supplies the spinner's rows. BaseAdapter's default getDropDownView calls getView, so the
     * open dropdown uses the same msc_spinnertext layout.
     */
    public class SearchTypeAdapter extends BaseAdapter {


        private ArrayList<String> options;
        private LayoutInflater inflator = null;

        private SearchTypeAdapter(ArrayList<String> options) {
            this.options = options;
            inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            try {
                // A recycled row is reused as is and only its text is replaced; inflating happens
                // only for new rows.
                if (v == null) {
                    v = inflator.inflate(R.layout.msc_spinnertext, parent, false);
                }
                TextView txtView = (TextView) v.findViewById(R.id.msc_cust_view);
                txtView.setText(options.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }
    }


    /**
     * Order matters here: the layout is set before findViews looks up views, and listeners and the
     * vendor load are attached only after the session check passes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils utility = new AppUtils();
        utility.lockPortraitIfNotTablet(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.serviceagreement_vendorslist);
        try {
            GlobalData gb = (GlobalData) activity.getApplicationContext();
            UserSession objUserSession = gb.getUserSession();
            // With no session, or one whose address does not equal today's slash date, an upload
            // is started and setup ends here, so no listeners are attached and no vendors load.
            if (objUserSession == null || !objUserSession.address.equals(utility.getTodaySlashDate())) {
                utility.runUploadTask(activity);
                return;
            } else {
                userInfo = gb.getUserInfo();
                utility.bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), userInfo);
            }

            ImageButton exit = (ImageButton) findViewById(R.id.dsp_eval_back_Button);
            exit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    cancel();
                }
            });
            findViews();
            searchButton.setOnClickListener(this);
            findViewById(R.id.cancel_button_click).setOnClickListener(this);
            // Started before the watcher and spinner listener are attached. Until the load
            // completes, their calls hit a null adapter, throw and are caught.
            new LoadVendorsTask().execute();
            final ArrayList<String> options = new ArrayList<>();
            options.add("Name");
            options.add("Address");
            options.add("City");
            options.add("State");
            options.add("Zip");
            // Each change refilters from allVendors using the field currently in searchBy. The
            // work is done in onTextChanged, which already sees the new text.
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                    try {
                        filterVendors(searchBy);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            SearchTypeAdapter typeAdapter = new SearchTypeAdapter(options);
            typeSpinner.setAdapter(typeAdapter);
            // A Spinner reports its initial selection once it is laid out, so searchBy becomes the
            // first option, "Name", soon after the dialog shows without any user action.
            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // searchBy is set before resetSearchBox clears the text, so the watcher
                        // call that clearing triggers already filters by the new field.
                        searchBy = options.get(position);
                        if (searchBy.equalsIgnoreCase("Name")) {
                            resetSearchBox();
                            searchEditText.setHint("Name");
                        } else if (searchBy.equalsIgnoreCase("Address")) {
                            resetSearchBox();
                            searchEditText.setHint("Address");
                        } else if (searchBy.equalsIgnoreCase("City")) {
                            resetSearchBox();
                            searchEditText.setHint("City");
                        } else if (searchBy.equalsIgnoreCase("State")) {
                            resetSearchBox();
                            searchEditText.setHint("State");
                        } else if (searchBy.equalsIgnoreCase("Zip")) {
                            resetSearchBox();
                            searchEditText.setHint("Zip");
                        } else if (searchBy.equalsIgnoreCase("Search By")) {
                            // This state shows the inactive search look, blocks focus on the box
                            // and restores a full copy of the list.
                            searchLayout.setBackgroundResource(R.drawable.searchbyroundedcorner);
                            searchImage.setBackgroundResource(R.drawable.search_active);
                            searchEditText.setFocusable(false);
                            searchEditText.setHint("Search");
                            searchEditText.setPadding(10, 0, 0, 0);
                            searchEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                            searchEditText.setText("");
                            filteredVendors = new ArrayList<>();
                            filteredVendors = (ArrayList<BillingSummaryVendor>) copyVendors(allVendors);
                            adapter.setVendors(filteredVendors);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a View so it fits the click-handler signature; it only hands the activity to
     * confirmLogout.
     */
    public void onLogout_Click(View target) {
        try {
            AppUtils utility = new AppUtils();
            utility.confirmLogout(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows whatever list setVendors last received. It keeps the reference it is given rather than
     * copying it, so a caller that replaces the list must go through setVendors to redraw.
     */
    public class myAdapter extends RecyclerView.Adapter<myAdapter.myViewHolder> {

        private List<BillingSummaryVendor> vendors;
        private LayoutInflater inflator = null;

        myAdapter(List<BillingSummaryVendor> vendorsList) {
            vendors = vendorsList;
            inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getItemCount() {
            return vendors.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * notifyDataSetChanged redraws every row, because the new list may differ at any position.
         */
        public void setVendors(List<BillingSummaryVendor> vendorsList) {
            vendors = vendorsList;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, final int position) {
            try {
                if (vendors != null && vendors.size() > 0) {
                    // Upper-casing with Locale.US keeps the displayed name the same regardless of
                    // the device locale.
                    holder.nameText.setText(vendors.get(position).getDisplayName().toUpperCase(Locale.US));
                    // The address line joins only the non-empty parts. For example, address "12
                    // Main St", city "Troy", state "NY" and zip "12180" give "12 Main St, Troy, NY
                    // 12180".
                    StringBuilder vendorAddress = new StringBuilder();
                    if (vendors.get(position).getAddress() != null && !vendors.get(position).getAddress().equalsIgnoreCase("")) {
                        vendorAddress.append(vendors.get(position).getAddress() + ", ");
                    }
                    if (vendors.get(position).getCity() != null && !vendors.get(position).getCity().equalsIgnoreCase("")) {
                        vendorAddress.append(vendors.get(position).getCity() + ", ");
                    }
                    if (vendors.get(position).getState() != null && !vendors.get(position).getState().equalsIgnoreCase("")) {
                        vendorAddress.append(vendors.get(position).getState() + " ");
                    }
                    if (vendors.get(position).getZip() != null && !vendors.get(position).getZip().equalsIgnoreCase("")) {
                        vendorAddress.append(vendors.get(position).getZip());
                    }
                    holder.addressText.setText(vendorAddress);
                    holder.rowView.setTag(position);
                    // The listener reads the list when the row is tapped, not when it is bound.
                    // Because setVendors calls notifyDataSetChanged, visible rows are rebound
                    // after each filter, so their positions match the current list.
                    holder.rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmModify(vendors.get(position));
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflator.inflate(R.layout.row_vendor_billingsummary, parent, false);
            return new myViewHolder(view);
        }

        /**
         * Caches the two text views and the row view itself, which carries the position tag and
         * the click listener.
         */
        class myViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            TextView addressText;
            View rowView;

            public myViewHolder(View itemView) {
                super(itemView);
                try {
                    nameText = (TextView) itemView.findViewById(R.id.txt_vendor_name);
                    addressText = (TextView) itemView.findViewById(R.id.txt_vendor_address);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rowView = itemView;
            }
        }
    }

    /**
     * Builds a new list holding one new BillingSummaryVendor made from each element, in the same
     * order. A null list throws here, and every caller makes this call inside a try block.
     */
    public List<BillingSummaryVendor> copyVendors(List<BillingSummaryVendor> original) {
        List<BillingSummaryVendor> copy = new ArrayList<BillingSummaryVendor>(original.size());
        for (BillingSummaryVendor original1 : original) {
            copy.add(new BillingSummaryVendor(original1));
        }
        return copy;
    }

    /**
     * The text is cleared first, which fires the watcher's filter; the full copy is set afterward,
     * so it is what stays on screen.
     */
    public void showAllVendors() {
        try {
            searchEditText.setText(null);
            filteredVendors = (ArrayList<BillingSummaryVendor>) copyVendors(allVendors);
            adapter.setVendors(filteredVendors);
            if (filteredVendors != null && filteredVendors.size() > 0) {
                statusText.setText("Vendor List");
            } else {
                statusText.setText("NO RECORD FOUND");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the chosen vendor as PaidToID on the current broker summary. The progress dialog is
     * built on the activity context, so it can still show after this dialog has been cancelled.
     */
    private class UpdateVendorTask extends AsyncTask<Void, String, String> {

        ProgressDialog progressDialog;
        BillingSummaryVendor vendor;

        public UpdateVendorTask(BillingSummaryVendor vendor) {
            this.vendor = vendor;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.progressDialog_mgs));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                StringBuilder xml = new StringBuilder();
                xml.append("<UpdSDSBrokerSummaryList><UpdSDSBrokerSummary>");
                xml.append("<SDSBrokerSummaryID>" + billingSummary.getBillingSummaryId() + "</SDSBrokerSummaryID>");
                xml.append("<PaidToID>" + vendor.getVendorID() + "</PaidToID>");
                xml.append("</UpdSDSBrokerSummary></UpdSDSBrokerSummaryList>");
                BillingSummaryService service = new BillingSummaryService(context);
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("pXML", xml.toString());
                // Only a thrown exception counts as failure here; its message becomes the alert
                // text in onPostExecute.
                service.fetchVendorDetail("upd_SDS_BrokerSummary_Mobile", params);
            } catch (Exception e) {
                return e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result != null) {
                AppUtils utils = new AppUtils();
                utils.showFinishAlert(activity, context.getString(R.string.alert_title), result);
            } else {
                // The listener hears of the vendor only after the update finished without error,
                // so a failed update leaves the caller's state as it was.
                listener.onVendorSelected(vendor);
            }
        }
    }


}
