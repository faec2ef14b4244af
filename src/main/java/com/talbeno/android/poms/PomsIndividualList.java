/*
 * Shows an employee's individuals in a searchable list, with a toggle to a case-manager view
 * loaded from the server and grouped under header rows. onCreate builds the first list from the
 * intent's individuals, prefixed by a header row for the employee. LoadIndividualsTask fetches the
 * case-manager list in the background and caches it in caseManagerIndividuals, so later toggles
 * reuse it. IndividualAdapter tells header rows (active true) from individual rows and narrows
 * them with EmployeeFilter as the search text changes. Row taps open the history screen or the
 * info screen, but only while the network is available.
 */
package com.talbeno.android.poms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.TherapyClientDetails;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.IndividualInfoActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;

import app.model.Category3;
import app.model.PriorityTier;
import app.model.UserProfile;
import app.model.VisitRecord;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.OfflineDataFlushTask;

import app.net.ResponseParser;

import app.db.AppDatabaseHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class PomsIndividualList extends AutoLogoutActivity implements	UpdateReceiver.ConnectivityListener {

	private RecyclerView listView = null;
	/**
	 * List from the intent, already prefixed by the employee header row; reused whenever the view
	 * toggles back to all individuals.
	 */
	private ArrayList<Category3> allIndividuals = null;
	/**
	 * Stays null until LoadIndividualsTask succeeds; after that it holds the header-grouped list,
	 * so toggling reuses it without reloading.
	 */
	private ArrayList<Category3> caseManagerIndividuals = null;
	/**
	 * True for the all-individuals view, false for the grouped case-manager view; each new adapter
	 * takes a copy of this value when it is built.
	 */
	private Boolean showingAll=true;
	private Boolean isTablet = false;
	private IndividualAdapter adapter = null;
	private EditText searchEditText = null;
	private String employeeName = null;
	private int employeeId = 0;
	private TherapyClientDetails therapyDetails = null;
	/**
	 * One instance is created in onCreate and reused for every info click; each click overwrites
	 * its rank and score before passing it on.
	 */
	private PriorityTier individualSelection;

	private ImageButton connectionButton = null;
	private UpdateReceiver updateReceiver = null;
	/**
	 * Prepends one header row (active true, description = employeeName) to the list. A null or
	 * empty list yields an empty result with no header, so callers check the size before building
	 * an adapter.
	 */
	private ArrayList<Category3> addEmployeeHeader(List<Category3> list){
		ArrayList<Category3> itemList = new ArrayList<Category3>();
		try{
			if(list != null && list.size()>0){
				Category3 category = new Category3();
				category.active = true;
				category.description = employeeName;
				itemList.add(category);
				itemList.addAll(list);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return itemList;
	}

	/**
	 * Inserts a header row each time the description changes between neighbouring rows. For
	 * example, descriptions [A, A, B] give [hdr A, A, A, hdr B, B]. Only neighbouring rows are
	 * grouped, so [A, B, A] gives three headers. An empty or null list throws before anything is
	 * added, and the result is empty.
	 */
	private ArrayList<Category3> addGroupHeaders(List<Category3> list){
		ArrayList<Category3> itemList = new ArrayList<Category3>();
		try{
			Category3 category = new Category3();
			category.active = true;
			category.description = list.get(0).description;
			itemList.add(category);
			int pos = 0;
			for(int i=0; i<list.size(); i++){
				if(!list.get(pos).description.equals(list.get(i).description)){
					category = new Category3();
					category.active = true;
					category.description = list.get(i).description;
					itemList.add(category);
					itemList.add(list.get(i));
					pos = i;
				}else{
					itemList.add(list.get(i));
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return itemList;
	}

	/**
	 * Returns true when the therapy's employee type group is CASEMANAGER, or when employeeId is
	 * positive and equals serviceCode. For example, 12 and 12 gives true, but 0 and 0 gives false.
	 * Any exception, such as a null group name, gives false.
	 */
	private Boolean canSelectIndividual(int employeeId, int serviceCode) {
		try {
			if(therapyDetails!=null){
				if(therapyDetails.EmployeeTypeGroupName.equals("CASEMANAGER")){
					return true;
				}else if(employeeId>0 && employeeId==serviceCode){
					return true;
				}else{
					return false;
				}
			}
			else if(employeeId>0 && employeeId==serviceCode){
				return true;
			}else{
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Fetches the case-manager client list in the background, then shows it grouped under header
	 * rows. The result is stored in the outer field, written in doInBackground and read in
	 * onPostExecute.
	 */
	private class LoadIndividualsTask extends AsyncTask<Integer, Void, String> {

		private ProgressDialog progressDialog;

		@Override
		protected String doInBackground(Integer...params) {
			try {
				LinkedHashMap<String, String> request = new LinkedHashMap<String, String>();
				// The request sends the current employeeId and TherapyID. Department, district and
				// site are fixed at 0, with status CURRENT and view type FULLVIEW.
				String pXML = "<ClientParametersList>" +
						      "<ClientParameters>" +
							  "<EmployeeID>" + employeeId + "</EmployeeID>" +
							  "<status>CURRENT</status>" +
							  "<TherapyID>" + therapyDetails.TherapyID + "</TherapyID>" +
							  "<DepartmentID>0</DepartmentID>" +
							  "<DistrictID>0</DistrictID>" +
							  "<SiteID>0</SiteID>" +
							  "<ViewType>FULLVIEW</ViewType>" +
							  "</ClientParameters>" +
							  "</ClientParametersList> ";
				request.put("pXML", pXML);

				ResponseParser responseParser = new ResponseParser(
						getApplicationContext());
				caseManagerIndividuals = responseParser.getEmployeeClients( "get_MeetingClientList", request);

			} catch (Exception e) {
				return e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String errorMessage) {
			super.onPostExecute(errorMessage);

			// The dialog is dismissed before any other step, so an alert or the new list is never
			// hidden behind it.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			try{
				if (errorMessage != null) {
					// On failure the screen goes back to the all-individuals mode, although the
					// list already on screen is left as it is.
					showingAll = true;
					new AppUtils().showTitledAlert(PomsIndividualList.this,
							getString(R.string.alert_title), errorMessage);
				} else {
					if(caseManagerIndividuals!=null && caseManagerIndividuals.size()>0){
						showingAll = false;
						// The grouped list replaces the raw one in the field, so later toggles in
						// onChangeView_Click show headers without regrouping.
						caseManagerIndividuals = addGroupHeaders(caseManagerIndividuals);
						if(caseManagerIndividuals!=null && caseManagerIndividuals.size()>0){
							adapter = new IndividualAdapter(caseManagerIndividuals, showingAll);
							LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
							listView.setLayoutManager(linearLayoutManager);
							listView.setAdapter(adapter);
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

			// The last two arguments make the dialog non-indeterminate and not cancelable, so the
			// user waits until onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(
					PomsIndividualList.this,
					"",
					getString(R.string.progressDialog_mgs),
					false, false);
		}
	}

	/**
	 * Holds two kinds of rows: header rows (active true), which show their description in upper
	 * case, and individual rows, which show name and carry code. allItems is the unfiltered list;
	 * visibleItems is what the list currently shows.
	 */
	public class IndividualAdapter extends RecyclerView.Adapter<IndividualAdapter.IndividualViewHolder>  implements Filterable {

		private List<Category3> allItems = new ArrayList<Category3>();
		private List<Category3> visibleItems = new ArrayList<Category3>();
		private LayoutInflater inflater = null;
		private EmployeeFilter filter = null;
		private Boolean showingAll;


        class IndividualViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            ImageButton infoButton;
            View rowView;

			/**
			 * viewType 0 is an individual row, which has a name and an info button. Any other type
			 * is a header row, which has only a title text, so infoButton stays null there.
			 */
			IndividualViewHolder(View itemView, int viewType) {
                super(itemView);
                if(viewType==0){
                    nameText = itemView.findViewById(R.id.individual_name_text);
                    infoButton = itemView.findViewById(R.id.info_list_btn);
                }else{
                    nameText = itemView.findViewById(R.id.head_list_Text);
                }
                rowView = itemView;
            }
        }

		/**
		 * allItems and visibleItems start as the same list object that was passed in. The filter
		 * later points visibleItems at a new list without changing allItems.
		 */
		IndividualAdapter(ArrayList<Category3> list, Boolean showingAll ) {
			super();
			inflater = (LayoutInflater) PomsIndividualList.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			allItems = list;
			visibleItems = list;
			this.showingAll = showingAll;

		}


		@Override
		public int getItemViewType(int position) {
			// Header rows map to view type 1 and individual rows to 0. onCreateViewHolder and the
			// view holder depend on this mapping.
			return visibleItems.get(position).active ? 1 : 0;
		}



		/**
		 * Same neighbour-based grouping as addGroupHeaders, applied to a filtered list in the
		 * grouped view.
		 */
		private ArrayList<Category3> groupByEmployee(List<Category3> list){
			ArrayList<Category3> itemList = new ArrayList<Category3>();

			try{
				Category3 category = new Category3();
				category.active = true;
				category.description = list.get(0).description;
				itemList.add(category);
				int pos = 0;
				for(int i=0; i<list.size(); i++){
					if(!list.get(pos).description.equals(list.get(i).description)){
						category = new Category3();
						category.active = true;
						category.description = list.get(i).description;
						itemList.add(category);
						itemList.add(list.get(i));
						pos = i;
					}else{
						itemList.add(list.get(i));
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return itemList;
		}

		/**
		 * Builds a list that starts with the employee header (description employeeName, level
		 * employeeId). It then keeps only the rows whose description equals employeeName, ignoring
		 * case.
		 */
		private ArrayList<Category3> filterByEmployee(List<Category3> list){
			ArrayList<Category3> itemList = new ArrayList<Category3>();
			try{
				GlobalData gInfo = (GlobalData) getApplicationContext();
				Category3 category = new Category3();
				category.active = true;
				category.description = employeeName;
				category.level = employeeId;
				itemList.add(category);

				for(int i=0; i<list.size(); i++){
					if(category.description.equalsIgnoreCase(list.get(i).description)){
						itemList.add(list.get(i));
					}

				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return itemList;
		}

		@Override
		public Filter getFilter() {
			// Created lazily and reused, so every search uses the same filter instance.
			if (filter == null) {
				filter = new EmployeeFilter();
			}
			return filter;
		}

		@Override
		public int getItemCount() {
			return visibleItems.size();
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, so ids are not stable across filtering.
			return position;
		}

		public Category3 getItem(int position){
			return visibleItems.get(position);
		}

		@Override
		public IndividualViewHolder onCreateViewHolder( ViewGroup parent, int  viewType) {
			View rowView= null;
			if(viewType==0) {
				rowView = inflater.inflate(R.layout.poms_individual_list_row, parent, false);
			}else {
				rowView = inflater.inflate(R.layout.head_list_item, parent, false);
			}

			IndividualViewHolder rowViewHolder = new IndividualViewHolder(rowView,viewType);

			return rowViewHolder;
		}

		@Override
		public void onBindViewHolder(IndividualViewHolder holder, int position) {
			if(visibleItems.get(position).active){
				// Header titles are upper-cased with Locale.ENGLISH.
				holder.nameText.setText(visibleItems.get(position).description.toUpperCase(Locale.ENGLISH));
			}else{
				holder.nameText.setText(visibleItems.get(position).name);
				// The info button's tag is the row's code; onIndividual_Info_Click casts it back
				// to int.
				holder.infoButton.setTag(visibleItems.get(position).code);
				holder.rowView.setTag(visibleItems.get(position));
				holder.rowView.setBackgroundResource(R.drawable.list_item_selector);
			}
			// The position tag is set last, replacing the item tag above. onIndividualRowClick
			// parses this tag back into a position in visibleItems.
			holder.rowView.setTag(position);
		}

		private class EmployeeFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence filterKey) {
				FilterResults results = new FilterResults();

				// An empty key returns allItems itself. A non-empty key returns only the
				// individual rows whose upper-cased name starts with the key, so header rows are
				// dropped from the result.
				if (filterKey != null && filterKey.length() > 0) {
					ArrayList<Category3> tempList = new ArrayList<Category3>();

					for (int i=0; i<allItems.size(); i++) {
						if(!allItems.get(i).active){
							// Matching is a prefix test on name; the search watcher upper-cases
							// the key first, and the name is upper-cased the same way before the
							// test.
							if(allItems.get(i).name.toUpperCase(Locale.US).startsWith(filterKey.toString())){
								tempList.add(allItems.get(i));
							}
						}
					}
					// The count is one more than the number of matches; publishResults reads only
					// values, not count.
					results.count = tempList.size() + 1;
					results.values = tempList;
				} else {
					results.count = allItems.size();
					results.values = allItems;
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// When the filtered list is smaller than allItems, headers are rebuilt around it.
				// An empty match gets one "No record found" header row instead. An empty key gives
				// back allItems itself, so the sizes are equal and the list is only refreshed.
				visibleItems = (ArrayList<Category3>) results.values;

				if(showingAll){
					if(allItems.size()>visibleItems.size()){
						if(visibleItems.size()!=0){
							// In the all-individuals view, matches are re-headed with the employee
							// header through filterByEmployee.
							visibleItems = filterByEmployee(visibleItems);
							notifyDataSetChanged();
						}else{
							Category3 category = new Category3();
							category.active = true;
							category.description = "No record found";
							category.name = "";
							// Adding here changes only the new filtered list, never allItems.
							visibleItems.add(0, category);
							notifyDataSetChanged();
						}
					}else{
						notifyDataSetChanged();
					}
				}else{
					if(allItems.size()>visibleItems.size()){
						if(visibleItems.size()!=0){
							// In the grouped view, matches are regrouped by description.
							visibleItems = groupByEmployee(visibleItems);
							notifyDataSetChanged();
						}else{
							Category3 category = new Category3();
							category.active = true;
							category.description = "No record found";
							category.name = "";
							visibleItems.add(0, category);
							notifyDataSetChanged();
						}
					}else{
						notifyDataSetChanged();
					}
				}
			}

		}
	}


	/**
	 * Reads the position from the row tag and ignores header rows. For an individual row, it
	 * writes the client id and name into the shared therapyDetails and opens PomsHistoryList with
	 * it. With no network, it shows an alert and opens nothing.
	 */
	public void onIndividualRowClick(View view) {
		// This runs outside the try block, so a tag that is not numeric throws out of the click
		// handler.
		int pos = Integer.valueOf(view.getTag().toString());
		try {
			if(new AppUtils().isNetworkAvailable(getApplicationContext())){
				 Category3 category = adapter.getItem(pos);
				if(category.active){
					return;
				}else{

					Intent activityName = new Intent(PomsIndividualList.this, PomsHistoryList.class);
					therapyDetails.ClientID = category.code;
					therapyDetails.ClientName = category.name;
					activityName.putExtra(TherapyClientDetails.class.toString(), therapyDetails);
					startActivity(activityName);
				}
			}else{
				new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onIndividual_Info_Click(View view) {
		try {
			if(new AppUtils().isNetworkAvailable(getApplicationContext())){
				int clientID = (int) view.getTag();
				// rank carries the client id and score is reset to 0 each time, because
				// individualSelection is shared across clicks.
				individualSelection.rank = clientID;
				individualSelection.score = 0;
				startActivity(new Intent(getApplicationContext(),IndividualInfoActivity.class)
						.putExtra("ClientID", clientID).putExtra(PriorityTier.class.getSimpleName(), individualSelection));
			}else{
				new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// Set the orientation lock before the layout is inflated.
			new AppUtils().lockPortraitIfNotTablet(this);
			setContentView(R.layout.pomsindividuallist);
			isTablet = getResources().getBoolean(R.bool.isTablet);

			// check if new day
			try {
				GlobalData globalData = (GlobalData) getApplicationContext();
				UserProfile user = globalData.getUserProfile();
				// When there is no profile, or the profile's address field differs from today's
				// slash-formatted date, the upload task runs and onCreate returns before any list
				// setup.
				if (user == null
						|| !user.address.equals(new AppUtils()
						.getTodaySlashDate())) {
					new AppUtils().runUploadTask(this);
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			ArrayList<Category3> list = getIntent().getParcelableArrayListExtra("lstIndividuals");
			therapyDetails = (TherapyClientDetails) getIntent().getSerializableExtra(TherapyClientDetails.class.toString());

			// Meeting tables are cleared each time this screen is created.
			AppDatabaseHelper mHelper = new AppDatabaseHelper(getApplicationContext(), 74);
			mHelper.clearMeetingTables();

			GlobalData gInfo = (GlobalData)getApplicationContext();
			VisitRecord visitInfo = gInfo.getVisitRecord();
			// userDetails is split on commas and the second part is shown as the customer name.
			// Fewer than two parts throws into the outer catch, which skips the rest of the setup.
			String[] patientStr=gInfo.getBillingInfo().userDetails.split(",");

			((TextView) findViewById(R.id.logout_Date))
					.setText(new AppUtils().getTodayDayMonthYear());
			((CustomTextView) findViewById(R.id.logout_CustomerName))
					.setText(patientStr[1]);
			individualSelection = new PriorityTier();
			employeeName = getIntent().getStringExtra("EmployeeName");
			employeeId = getIntent().getIntExtra("EmployeeID", 0);
			// This runs before the EmployeeID fallback below, so when the extra is 0 only the
			// CASEMANAGER group can enable the selector.
			Boolean canAdd = canSelectIndividual(employeeId,visitInfo.serviceCode);
			if(!canAdd){
				findViewById(R.id.pomsindividualBtnSelector).setVisibility(View.GONE);
			}
			// With no EmployeeID extra, the visit record supplies the employee name (from
			// patientId) and the id (from serviceCode).
			if(employeeId==0){
				visitInfo = gInfo.getVisitRecord();
				employeeName = visitInfo.patientId;
				employeeId = visitInfo.serviceCode;
			}

			connectionButton = findViewById(R.id.imageButtonConnection);
			
			searchEditText = ((EditText)findViewById(R.id.pomsindividual_search_editText));
			listView = ((RecyclerView)findViewById(R.id.pomsindividual_listview));
			searchEditText = ((EditText)findViewById(R.id.pomsindividual_search_editText));
			TextWatcher textWatcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The key is trimmed and upper-cased with Locale.US, to match the upper-cased
					// prefix test in EmployeeFilter.
					String str = s.toString().trim().toUpperCase(Locale.US);
					adapter.getFilter().filter(str);
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable e) {}
			};
			searchEditText.addTextChangedListener(textWatcher);
			try {

				// A non-empty list is shown under the employee header. An empty list either ends
				// the screen with an alert, when selection is not allowed, or shows only the
				// employee header.
				if (list != null && list.size() > 0) {
					allIndividuals = addEmployeeHeader(list);
					adapter = new IndividualAdapter(allIndividuals, showingAll);
					LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
					listView.setLayoutManager(linearLayoutManager);
					listView.setAdapter(adapter);

				} else {
					if(!canAdd){
						new AppUtils().showFinishAlert(PomsIndividualList.this, this.getString(R.string.alert_title), getString(R.string.EmptyIndividual));
						return;
					}else{
						Category3 category = new Category3();
						category.active = true;
						category.description = employeeName;
						allIndividuals = new ArrayList<>();
						allIndividuals.add(category);
						adapter = new IndividualAdapter(allIndividuals, showingAll);
						LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
						listView.setLayoutManager(linearLayoutManager);
						listView.setAdapter(adapter);
					}


				}

				showTherapyType();

			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();

			GlobalData globalData = (GlobalData) getApplicationContext();
			UserProfile user;

			user = globalData.getUserProfile();
			if (user == null) {
				new AppUtils().runUploadTask(this);
			}

		}
	}
	private void showTherapyType(){
		try {
			TextView therapyTypeTv;
			if(isTablet){
				therapyTypeTv = findViewById(R.id.customerprogramTextTab);
				therapyTypeTv.setText(therapyDetails.TherapyType);
			}else {
				therapyTypeTv = findViewById(R.id.customerprogramTextMob);
				therapyTypeTv.setText(therapyDetails.TherapyType);
			}
			therapyTypeTv.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Clears the search, then switches between the two views and swaps the button icon. The first
	 * switch to the grouped view starts LoadIndividualsTask; later switches reuse the cached list.
	 * Clearing the text first makes the new adapter start unfiltered.
	 */
	public void onChangeView_Click(View v){
		try {
			searchEditText.setText("");
			if(showingAll){
				v.setBackgroundResource(R.drawable.ic_case_manager_split_individual);
				showingAll = false;
				if(caseManagerIndividuals!=null && caseManagerIndividuals.size()>0){
					adapter = new IndividualAdapter(caseManagerIndividuals, showingAll);
					LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
					listView.setLayoutManager(linearLayoutManager);
					listView.setAdapter(adapter);
				}else{
					new PomsIndividualList.LoadIndividualsTask().execute();
				}
			}else{
				v.setBackgroundResource(R.drawable.ic_case_manager_all_individual);
				showingAll = true;
				if(allIndividuals!=null && allIndividuals.size()>0){
					adapter = new IndividualAdapter(allIndividuals, showingAll);
					LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
					listView.setLayoutManager(linearLayoutManager);
					listView.setAdapter(adapter);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			// Starts OfflineDataFlushTask each time the screen is destroyed.
			new OfflineDataFlushTask(getApplicationContext()).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void onCancelButton_Click(View view) {
		// Clearing the text fires the watcher with an empty key, which brings back the full list.
		searchEditText.setText(null);
	}

	public void onHome_Click(View view) {
		try {
			// CLEAR_TOP removes the activities above the home screen when it is already on the
			// back stack.
			startActivity(new Intent(getApplicationContext(),
					HomescreenActivity.class).addFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TOP));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onLogout_Click(View view) {
		try {
			new AppUtils().confirmLogout(PomsIndividualList.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onBackClick_Click(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detaches this screen from connectivity callbacks while it is paused; onStart attaches a
		// new receiver.
		if (updateReceiver != null)
			updateReceiver.setListener(null);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			// check if new day
			GlobalData globalData = (GlobalData) getApplicationContext();
			UserProfile user = globalData.getUserProfile();
			// Same new-day check as onCreate, but nothing follows it, so there is no early return.
			if (user == null
					|| !user.address.equals(new AppUtils()
							.getTodaySlashDate())) {
				new AppUtils().runUploadTask(this);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			updateReceiver = new UpdateReceiver();
			// Sets the icon from the current network state, because changes that happened while
			// stopped were not delivered.
			connectionButton
			.setBackgroundResource(new AppUtils()
					.isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new
					: R.drawable.ic_no_wifi_new);

			updateReceiver.setListener(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Clearing the search resets the filter, and the keyboard is hidden so it does not
			// stay open after the screen stops.
			searchEditText.setText(null);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionChanged(Boolean isConnected) {
		// Ignores callbacks that arrive before onCreate has found the button.
		if (connectionButton != null) {
			connectionButton
			.setBackgroundResource((isConnected ? R.drawable.ic_wifi_new
					: R.drawable.ic_no_wifi_new));
		}
	}
}
