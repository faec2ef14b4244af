/*
 * Shows vendor agreement contacts in a list that is loaded once in the background and then
 * narrowed by an exact-match search on one field picked from a spinner. onCreate first checks the
 * session against today's date, and only when it matches does it bind views, start LoadVendorsTask
 * and wire the spinner. The task fills allVendors and, back on the UI thread, creates
 * vendorAdapter over a copy of it. Every later search, cancel or "Search By" selection rebuilds
 * filteredVendors from allVendors and hands it to that adapter, so actions taken before a
 * non-empty load throw inside their try blocks and are only logged.
 */
package com.talbeno.android.service_agreement;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.BillingInfo;
import app.model.ContactDetails2;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import app.net.ServiceXmlClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class ServiceAgreementVendorListActivity extends AutoLogoutActivity {
    /**
     * Full result of the last load, assigned by LoadVendorsTask on its background thread; it stays
     * null until a load assigns it.
     */
    private ArrayList<ContactDetails2> allVendors = null;
    /**
     * The list the adapter currently shows; each filter or reset builds a new list here before
     * passing it to the adapter.
     */
    private ArrayList<ContactDetails2> filteredVendors = null;
    private RecyclerView vendorListRecyclerView = null;
    private EditText vendorSearchEditText = null;
    private Spinner typeSpinner;

    /**
     * Stays false through the spinner's first onItemSelected callback, so the initial selection
     * does not reset the search field.
     */
    private Boolean spinnerReady = false;

    /**
     * Defaults to the first spinner option, so pressing search before choosing a field runs the
     * "Search By" branch of filterVendors and shows every vendor.
     */
    private String searchBy = "Search By";
    private VendorAdapter vendorAdapter = null;
    private TextView headingTextView = null;
    private ImageView searchImageView = null;
    private LinearLayout searchLayout = null;

    /**
     * Must run after setContentView and before anything reads these fields; onCreate calls it only
     * when the session check passes, otherwise these views stay null.
     */
    private void findViews() {
        typeSpinner = findViewById(R.id.type_spinner);
        vendorListRecyclerView = (RecyclerView) findViewById(R.id.vendorlist_recyclerview);
        vendorSearchEditText = (EditText) findViewById(R.id.vendor_search_editText);
        headingTextView = (TextView) findViewById(R.id.episodeheadTextView);
        searchImageView =  findViewById(R.id.vendor_list_search_img_view);
        searchLayout =  (LinearLayout)findViewById(R.id.search_linear_layout);
    }

    /**
     * Puts the search box back into editable state for a field search: normal background and icon,
     * focusable by touch (which also makes it focusable), person-name input type and empty text.
     * The hint is left to the caller.
     */
    private void resetSearchField() {
        searchLayout.setBackgroundResource(R.drawable.roundedcorner);
        searchImageView.setBackgroundResource(R.drawable.search_btn_selector);
        vendorSearchEditText.setFocusableInTouchMode(true);
        vendorSearchEditText.setPadding(10, 0, 0, 0);
        vendorSearchEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        vendorSearchEditText.setText("");
    }

    /**
     * Compares the trimmed search text, ignoring case, for whole-string equality against one
     * getter chosen by searchBy: Name uses getCity, Address getEmail, City getState, State getZip,
     * Zip getPhone. For example, text " dallas " becomes "dallas" and matches a vendor whose
     * getCity returns "Dallas" but not one returning "Dallas TX". An unrecognised searchBy leaves
     * the list empty, and a null allVendors or vendorAdapter throws to the caller.
     */
    private void filterVendors(String searchBy) {

        filteredVendors = new ArrayList<>();
        if(searchBy.equalsIgnoreCase("Name")) {
            for(int i=0;i<allVendors.size();i++){
                if(allVendors.get(i).getCity().equalsIgnoreCase(vendorSearchEditText.getText().toString().trim())){
                    filteredVendors.add(allVendors.get(i));
                }
            }
        }
        else if(searchBy.equalsIgnoreCase("Address")) {
            for(int i=0;i<allVendors.size();i++){
                if(allVendors.get(i).getEmail().equalsIgnoreCase(vendorSearchEditText.getText().toString().trim())){
                    filteredVendors.add(allVendors.get(i));
                }
            }
        }
        else if(searchBy.equalsIgnoreCase("City")) {
            for(int i=0;i<allVendors.size();i++){
                if(allVendors.get(i).getState().equalsIgnoreCase(vendorSearchEditText.getText().toString().trim())){
                    filteredVendors.add(allVendors.get(i));
                }
            }
        }
        else if(searchBy.equalsIgnoreCase("State")) {
            for(int i=0;i<allVendors.size();i++){
                if(allVendors.get(i).getZip().equalsIgnoreCase(vendorSearchEditText.getText().toString().trim())){
                    filteredVendors.add(allVendors.get(i));
                }
            }
        }
        else if(searchBy.equalsIgnoreCase("Zip")) {
            for(int i=0;i<allVendors.size();i++){
                if(allVendors.get(i).getPhone().equalsIgnoreCase(vendorSearchEditText.getText().toString().trim())){
                    filteredVendors.add(allVendors.get(i));
                }
            }
        }
        else if(searchBy.equalsIgnoreCase("Search By")) {
            filteredVendors = (ArrayList) copyList(allVendors);
        }

        vendorAdapter.updateVendors(filteredVendors);


        // filteredVendors cannot be null at this point, so the heading depends only on the match
        // count; zero matches shows "NO RECORD FOUND" over an empty list.
        if(filteredVendors!=null && filteredVendors.size()>0){
            headingTextView.setText("Vendor List");
        }
        else{
            headingTextView.setText("NO RECORD FOUND");
        }
    }

    /**
     * Builds a new list sized to the input and adds the result of the ContactDetails2(item)
     * constructor for each element, so filters never share the list object with allVendors; a null
     * list throws NullPointerException.
     */
    public List<ContactDetails2> copyList(List<ContactDetails2> list) {
        List<ContactDetails2> clone = new ArrayList<ContactDetails2>(list.size());

        for (ContactDetails2 item: list)
            clone.add(new ContactDetails2(item));

        return clone;
    }

    public void onBack_Click(View view) {
        try {
            finish();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Clears the text and shows every vendor again but leaves the spinner and searchBy unchanged,
     * so the next search still uses the field chosen before.
     */
    public void onCancelButton_Click(View v) {
        try {
            vendorSearchEditText.setText(null);
            filteredVendors = (ArrayList) copyList(allVendors);
            vendorAdapter.updateVendors(this.filteredVendors);

            if(filteredVendors!=null && filteredVendors.size()>0){
                headingTextView.setText("Vendor List");
            }
            else{
                headingTextView.setText("NO RECORD FOUND");
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils().lockPortraitIfNotTablet(this);
        setContentView(R.layout.serviceagreement_vendorslist);
        try {
            GlobalData gd = (GlobalData) getApplicationContext();
            UserSession session = gd.getUserSession();
            // The session is valid only when session.address equals today's date string from
            // AppUtils; a null session or a mismatch runs the upload task and skips all setup
            // below, including findViews.
            if (session == null || !session.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(this);
            } else {
                BillingInfo patient = gd.getBillingInfo();

                new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), patient);

                ((TextView) findViewById(R.id.vendorname_textview)).setText(patient.patientId.toUpperCase(Locale.US));

                findViews();

                // The load runs asynchronously, so the spinner below is wired before any vendors
                // exist; the adapter is created only in onPostExecute.
                new LoadVendorsTask().execute();

                // Positions in this list are read back through options.get(position), and each
                // string must match the names tested in filterVendors and in the listener.
                final ArrayList<String> options = new ArrayList<String>();
                options.add("Search By");
                options.add("Name");
                options.add("Address");
                options.add("City");
                options.add("State");
                options.add("Zip");
                SearchByAdapter adapter = new SearchByAdapter(options);
                typeSpinner.setAdapter(adapter);
                typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        try {
                            // The spinner calls onItemSelected for its initial selection when
                            // first laid out; because the flag is set only after this check, that
                            // first call changes nothing.
                            if (spinnerReady) {
                                searchBy = options.get(position);

                                if (searchBy.equalsIgnoreCase("Name")) {
                                    resetSearchField();
                                        vendorSearchEditText.setHint("Name");
                                } else if (searchBy.equalsIgnoreCase("Address")) {
                                    resetSearchField();
                                    vendorSearchEditText.setHint("Address");
                                } else if (searchBy.equalsIgnoreCase("City")) {
                                        vendorSearchEditText.setHint("City");
                                    resetSearchField();
                                }else if (searchBy.equalsIgnoreCase("State")) {
                                    resetSearchField();
                                    vendorSearchEditText.setHint("State");
                                } else if (searchBy.equalsIgnoreCase("Zip")) {
                                        vendorSearchEditText.setHint("Zip");
                                    resetSearchField();
                                } else if (searchBy.equalsIgnoreCase("Search By")) {
                                    // "Search By" makes the box non-focusable with a different
                                    // background and restores the full list at once instead of
                                    // waiting for the search button.
                                    searchLayout.setBackgroundResource(R.drawable.searchbyroundedcorner);
                                    searchImageView.setBackgroundResource(R.drawable.search_active);
                                    vendorSearchEditText.setFocusable(false);
                                    vendorSearchEditText.setHint("Search");
                                    vendorSearchEditText.setPadding(10, 0, 0, 0);
                                    vendorSearchEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                                    vendorSearchEditText.setText("");
                                    filteredVendors = new ArrayList<>();
                                    filteredVendors = (ArrayList) copyList(allVendors);
                                    vendorAdapter.updateVendors(filteredVendors);
                                }

                            }

                            // the first selection comes from the spinner's initial layout
                            spinnerReady = true;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    }

                    public void onNothingSelected(AdapterView arg0) {
                    }
                });

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onHome_Click(View view) {
        try {
            // NEW_TASK with CLEAR_TOP brings an existing HomescreenActivity forward and finishes
            // the activities above it in the task.
            Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onLogout_Click(View v) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Repeats the daily session check when the user comes back to this screen, without reloading
     * vendors.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData gd = (GlobalData) getApplicationContext();
            UserSession session = gd.getUserSession();
            { if(session==null || !session.address.equals(new AppUtils().getTodaySlashDate())) { new AppUtils().runUploadTask(this); }}
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Searches on the field currently chosen in the spinner; failures, such as searching before
     * the load has built the adapter, are only logged.
     */
    public void onSearchButton_Click(View view) {
        try {
            filterVendors(searchBy);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Supplies spinner rows from a list of strings, using the item position as its id.
     */
    public class SearchByAdapter extends BaseAdapter {
        private ArrayList<String> items;
        private LayoutInflater inflater = null;

        private SearchByAdapter(ArrayList<String> items) {
            this.items = items;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int pos, View child, ViewGroup parent) {
            try {
                // Reuses the recycled row when one is passed in and inflates msc_spinnertext only
                // when child is null.
                if (child == null)
                    child = inflater.inflate(R.layout.msc_spinnertext, parent, false);
                ((TextView) child.findViewById(R.id.msc_cust_view)).setText(items.get(pos));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return child;
        }

    }

    /**
     * updateVendors swaps the backing list and calls notifyDataSetChanged, so every visible row is
     * rebound on each filter.
     */
    public class VendorAdapter extends RecyclerView.Adapter<VendorAdapter.VendorViewHolder> {
        private List<ContactDetails2> vendors;
        private LayoutInflater inflater = null;

        VendorAdapter(List<ContactDetails2> vendors) {
            this.vendors = vendors;
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getItemCount() {
            return vendors.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public void updateVendors(List<ContactDetails2> vendors) {
            this.vendors = vendors;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(VendorViewHolder holder, int position) {
            try {
                // The name row shows ": " plus getCity upper-cased with Locale.US, the address row
                // ": " plus getEmail, and the row's tag records its position.
                if (vendors != null && vendors.size() > 0) {
                    holder.nameView.setText(": " + vendors.get(position).getCity().toUpperCase(Locale.US));
                    holder.addressView.setText(": " + vendors.get(position).getEmail());
                    holder.rowView.setTag(position);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public VendorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.serviceagreement_vendor_listrow, parent, false);

            return new VendorViewHolder(view);
        }

        /**
         * Looks up the two text views once per inflated row so binding does not search the view
         * tree again.
         */
        class VendorViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView addressView;
            View rowView;

            public VendorViewHolder(View view) {
                super(view);
                try{
                    this.nameView = (TextView) view.findViewById(R.id.textviewName);
                    this.addressView = (TextView) view.findViewById(R.id.textviewAddress);}
                catch (Exception e){
                    e.printStackTrace();
                }
                this.rowView = view;
            }
        }

    }

    /**
     * onPreExecute shows a non-cancelable progress dialog, doInBackground calls the service and
     * stores allVendors, and onPostExecute dismisses the dialog and either reports a problem or
     * sets up the list.
     */
    public class LoadVendorsTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog pd = null;
        int attempts = 0;

        @Override
        protected String doInBackground(Integer... params) {
            // Returns null on success or the exception's message on failure; that string decides
            // the branch taken in onPostExecute.
            ServiceXmlClient sc = new ServiceXmlClient(getApplicationContext());
            LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
            try {
                // The request body is a fixed XML string sent under the pXML key; LinkedHashMap
                // keeps parameters in insertion order.
                parameters.put("pXML", "<VendorsAgreementList><VendorsAgreementParameters><VendorType>OTHER</VendorType><ClientID>14007</ClientID></VendorsAgreementParameters></VendorsAgreementList>");
                allVendors = sc.getVendorList("get_SDS_VendorsAgreement_List", parameters);
                return null;
            } catch (Exception ex) {
                return ex.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (pd.isShowing())
                    pd.dismiss();

                // Three outcomes: an error message goes to showFinishAlert, a non-empty list
                // builds the adapter and layout manager, and a null or empty list shows the
                // EmptyIndividual alert.
                if (s != null)
                    new AppUtils().showFinishAlert(ServiceAgreementVendorListActivity.this, getString(R.string.alert_title), s);
                else if(allVendors != null && allVendors.size()>0){
                    // The adapter gets a copy, so allVendors stays the unchanged source for every
                    // later filter.
                    filteredVendors = (ArrayList) copyList(allVendors);
                    vendorAdapter = new VendorAdapter(filteredVendors);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                    vendorListRecyclerView.setLayoutManager(linearLayoutManager);
                    vendorListRecyclerView.setAdapter(vendorAdapter);
                    }
                else
                    new AppUtils().showFinishAlert(ServiceAgreementVendorListActivity.this, getString(R.string.alert_title), getString(R.string.EmptyIndividual));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pd = ProgressDialog.show(ServiceAgreementVendorListActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


}
