/*
 * Shows, for the therapy passed in the launching intent, the clients whose monthly summaries are
 * due, with a status icon for each of the last three months. onCreate checks the stored session
 * date; if it is missing or not today it runs the upload task instead, otherwise it binds the
 * views and starts LoadSummaryTask. The task fetches the summary on a background thread into the
 * shared summaryResponse field, and its onPostExecute installs MonthlyDueAdapter, which reads
 * codes for the month labels and dueTherapies for the rows. While binding each row, setMonthStatus
 * copies that client's status for each month into the row object, and a tap opens
 * SummayMonthActivity for that client. onRestart repeats the date check and then reloads the list
 * either way.
 */
package com.talbeno.android.digitalagency;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.PostalAddress;
import app.model.Progress;
import app.model.TherapyInfo;
import app.model.TherapySummary;
import app.model.UserSession;
import app.model.VisitRecord;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import com.talbeno.android.Model.MonthlyDueFacilities;
import com.talbeno.android.Model.MonthlySummaryDueTherapy;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.monthly_summary.SummayMonthActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class MonthlysummaryDueActivity extends AutoLogoutActivity{

	GlobalData globalData = null;
	/**
	 * Month names taken from summaryResponse.codes; index 0 is three months ago and index 2 is
	 * last month, matching the header columns.
	 */
	private ArrayList<String> monthLabels = null;
	private VisitRecord userInfo = null;
	private RecyclerView recyclerView;
	TextView emptyText;
	/**
	 * Parcelable read from the launching intent; its id goes into the request, its label into the
	 * heading, and its id and total are parsed as integers when a row is tapped.
	 */
	Progress therapy = null;
	/**
	 * Written by LoadSummaryTask on its background thread and read by the adapter, so the adapter
	 * must only be built after the task finishes.
	 */
	TherapySummary summaryResponse = null;
	/**
	 * Stays null when the response is null; a null value makes onPostExecute show the no-due
	 * message instead of the list.
	 */
	List<MonthlySummaryDueTherapy> summaryItems = null;

	// Looks up the list and its empty-state text
	private void bindViews(){

		recyclerView = (RecyclerView) findViewById(R.id.monthly_due_recyclerview);
		emptyText = (TextView) findViewById(R.id.empty);
	}

	/**
	 * Finds the first entry whose street equals the month name, ignoring case, and stores its zip
	 * in the status field chosen by targetIndex (1 last month, 2 two months ago, 3 three months
	 * ago). Example: month "January" and entries ("February","Signed"), ("January","Draft") with
	 * targetIndex 2 set LastTwoMonthsAgoStatus to "Draft". With no match, or any other
	 * targetIndex, the field keeps its previous value; exceptions are only logged.
	 */
	private void  setMonthStatus(String month, ArrayList<PostalAddress> postalAddressList,int targetIndex,int pos){

		try {
			int siteListSize = postalAddressList.size();

			for(int i=0;i<siteListSize;i++){
				if(month.equalsIgnoreCase(postalAddressList.get(i).getStreet())){
					String monthStatus = postalAddressList.get(i).getZip();
					if(targetIndex==1) summaryResponse.dueTherapies.get(pos).LastMonthStatus = monthStatus;
					if(targetIndex==2) summaryResponse.dueTherapies.get(pos).LastTwoMonthsAgoStatus = monthStatus;
					if(targetIndex==3) summaryResponse.dueTherapies.get(pos).LastThreeMonthsAgoStatus = monthStatus;
					break;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Matches case-sensitively, so only the exact strings "Draft" and "Signed" pick an icon; any
	 * other status returns 0.
	 */
	private int getStatusIcon(String status){

		int whichImage = 0;

		if(status.equals("Draft")) whichImage = R.drawable.draft;
		else if(status.equals("Signed")) whichImage = R.drawable.signed;

		return whichImage;
	}

	private class MonthlyDueAdapter extends RecyclerView.Adapter<MonthlyDueAdapter.MonthlyDueViewHolder>{
		@NonNull
		@Override
		public MonthlyDueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

			View view = null;
			try {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.monthlydue_row, parent, false);
			}catch (Exception e){
				e.printStackTrace();
			}
			return new MonthlyDueViewHolder(view);
		}

		/**
		 * Copies codes once at construction, so a later change to summaryResponse is not seen by
		 * this adapter's header.
		 */
		MonthlyDueAdapter(){
			monthLabels = summaryResponse.codes;
		}

		@Override
		public void onBindViewHolder(@NonNull final MonthlyDueViewHolder holder, final int position) {

			try {

				// The first row also carries the header, showing the first three letters of each
				// month label. A label of one or two characters makes substring throw, and the
				// catch below then skips the rest of this row's binding.
				if(position == 0){
					holder.headerLayout.setVisibility(View.VISIBLE);
					holder.rowLayout.setVisibility(View.GONE);
					if(monthLabels.get(2).length() > 0) {
						holder.lastMonthText.setText(monthLabels.get(2).substring(0, 3));
					}
					if(monthLabels.get(1).length() > 0) {
						holder.twoMonthsAgoText.setText(monthLabels.get(1).substring(0, 3));
					}
					if(monthLabels.get(0).length() > 0) {
						holder.threeMonthsAgoText.setText(monthLabels.get(0).substring(0, 3));
					}
				}else{
					holder.headerLayout.setVisibility(View.GONE);
				}
				// The row part is shown at every position, including 0, so the first client
				// appears beneath the header.
				holder.rowLayout.setVisibility(View.VISIBLE);
				holder.clientNameText.setText(summaryResponse.dueTherapies.get(position).getClientName().toUpperCase(Locale.getDefault()));



				// Label index 2 fills slot 1 (last month) and index 0 fills slot 3; these must run
				// before the icon blocks below, which read the fields they set.
				setMonthStatus(monthLabels.get(2),summaryResponse.dueTherapies.get(position).getMonthlyDueStatus(),1,position);
				setMonthStatus(monthLabels.get(1),summaryResponse.dueTherapies.get(position).getMonthlyDueStatus(),2,position);
				setMonthStatus(monthLabels.get(0),summaryResponse.dueTherapies.get(position).getMonthlyDueStatus(),3,position);

				/** Set icon and tag to identify the element **/
				holder.lastMonthIcon.setTag(position);
				// Each icon's tag is set to this position and read back right away, so each of the
				// three checks below holds for the current bind.
				holder.twoMonthsAgoIcon.setTag(position);
				holder.threeMonthsAgoIcon.setTag(position);

				int imageFirstTag = (int) holder.lastMonthIcon.getTag();
				int imageSecondTag = (int) holder.twoMonthsAgoIcon.getTag();
				int imageThirdTag = (int) holder.threeMonthsAgoIcon.getTag();


				// A null or empty status hides the icon with INVISIBLE, which keeps its space so
				// the three columns stay aligned. Both branches set the visibility, so a recycled
				// holder never keeps an icon from an earlier row.
				if(imageFirstTag == position){
					int statusLength = 0;
					String monthStatus = null;

					if(summaryResponse.dueTherapies.get(position).LastMonthStatus != null){
						statusLength = summaryResponse.dueTherapies.get(position).LastMonthStatus.length();
						monthStatus = summaryResponse.dueTherapies.get(position).LastMonthStatus;
					}

					if(statusLength>0 && !monthStatus.equalsIgnoreCase("")){
						holder.lastMonthIcon.setImageDrawable(getResources().getDrawable(getStatusIcon(summaryResponse.dueTherapies.get(position).LastMonthStatus)));
						holder.lastMonthIcon.setVisibility(View.VISIBLE);
					}else{
						holder.lastMonthIcon.setVisibility(View.INVISIBLE);
					}

				}

				if(imageSecondTag == position){
					String monthStatus2 = null;
					int statusLength = 0;

					if(summaryResponse.dueTherapies.get(position).LastTwoMonthsAgoStatus != null){
						statusLength = summaryResponse.dueTherapies.get(position).LastTwoMonthsAgoStatus.length();
						monthStatus2 = summaryResponse.dueTherapies.get(position).LastTwoMonthsAgoStatus;
					}

					if(statusLength>0 && !monthStatus2.equalsIgnoreCase("")){
						holder.twoMonthsAgoIcon.setImageDrawable(getResources().getDrawable(getStatusIcon(summaryResponse.dueTherapies.get(position).LastTwoMonthsAgoStatus)));
						holder.twoMonthsAgoIcon.setVisibility(View.VISIBLE);
					}else{
						holder.twoMonthsAgoIcon.setVisibility(View.INVISIBLE);
					}

				}

				if(imageThirdTag == position){
					String monthStatus3 = null;
					int statusLength = 0;

					if(summaryResponse.dueTherapies.get(position).LastThreeMonthsAgoStatus != null){
						statusLength = summaryResponse.dueTherapies.get(position).LastThreeMonthsAgoStatus.length();
						monthStatus3 = summaryResponse.dueTherapies.get(position).LastThreeMonthsAgoStatus;
					}
					if(statusLength>0 && !monthStatus3.equalsIgnoreCase("")){
						holder.threeMonthsAgoIcon.setImageDrawable(getResources().getDrawable(getStatusIcon(summaryResponse.dueTherapies.get(position).LastThreeMonthsAgoStatus)));
						holder.threeMonthsAgoIcon.setVisibility(View.VISIBLE);
					}else{
						holder.threeMonthsAgoIcon.setVisibility(View.INVISIBLE);
					}
				}

				// The listener captures this bind's position and holder, and is replaced on every
				// rebind.
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Header rows do not open the summary. The first facility supplies the
						// site, so a client with no facilities does not open it when tapped.
						if(!summaryResponse.dueTherapies.get(position).getHeader()){
							holder.itemView.setBackgroundResource(R.drawable.list_item_selector);
							ArrayList<MonthlyDueFacilities> facilities = summaryResponse.dueTherapies.get(position).getMonthlyDueFacilities();
							if(facilities.isEmpty()) return;
							Intent pdfIntent = new Intent(getApplicationContext(), SummayMonthActivity.class);
							TherapyInfo passobj = new TherapyInfo();
							passobj.therapyId = Integer.parseInt(therapy.getId());
							passobj.therapyLabel = therapy.getLabel();
							passobj.total = Integer.parseInt(therapy.getTotal());
							passobj.siteId = facilities.get(0).getSiteId();
							passobj.siteName = facilities.get(0).getSiteName();

							// SummayMonthActivity must read these extras under the same keys,
							// including the TherapyInfo class string used as a key.
							pdfIntent.putExtra("ClientID",summaryResponse.dueTherapies.get(position).getClientId())
									.putExtra("ClientName",summaryResponse.dueTherapies.get(position).getClientName())
									.putExtra(TherapyInfo.class.toString(),passobj);
							startActivity(pdfIntent);

						}
					}
				});
			}catch (Exception e){
				e.printStackTrace();
			}
		}



		@Override
		public int getItemCount() {
			// The header shares row 0, so the count is exactly the number of due clients.
			return summaryResponse.dueTherapies.size();
		}

		class MonthlyDueViewHolder extends RecyclerView.ViewHolder{
			public TextView clientNameText;
			private ImageView lastMonthIcon,twoMonthsAgoIcon,threeMonthsAgoIcon;
			private TextView threeMonthsAgoText,twoMonthsAgoText,lastMonthText;
			// Header
			private LinearLayout headerLayout = null;
			private LinearLayout rowLayout = null;
			View rootView;
			/**
			 * If any lookup throws, the remaining view fields stay null and binding for this
			 * holder fails inside its own catch.
			 */
			MonthlyDueViewHolder(View itemView){
				super(itemView);
				try {
					clientNameText = (TextView) itemView.findViewById(R.id.textViewIndividual);
					headerLayout = (LinearLayout) itemView.findViewById(R.id.header_layout);
					rowLayout = (LinearLayout) itemView.findViewById(R.id.row_layout);

					threeMonthsAgoIcon = (ImageView) itemView.findViewById(R.id.imageViewThreeMonthsBefore);
					twoMonthsAgoIcon = (ImageView) itemView.findViewById(R.id.imageViewLastMonthsBefore);
					lastMonthIcon = (ImageView) itemView.findViewById(R.id.imageViewLastMonth);

					threeMonthsAgoText = (TextView) itemView.findViewById(R.id.textMonthThreeMonthsAgo);
					twoMonthsAgoText = (TextView) itemView.findViewById(R.id.textMonthTwoMonthsAgo);
					lastMonthText = (TextView) itemView.findViewById(R.id.textLastMonth);
					rootView = itemView;
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	public void onBackButton_Click(View view)
	{
		try{
			finish();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppUtils utils = new AppUtils();
		utils.lockPortraitIfNotTablet(this);

		setContentView(R.layout.monthlysummarydue_dialog);

		try {

			globalData = (GlobalData) getApplicationContext();
			UserSession userobj = globalData.getUserSession();

			// The session's address field is compared with today's slash-formatted date; on a
			// mismatch only the upload task runs, and the views, therapy and list are not set up.
			if (userobj == null || !userobj.address.equals(utils.getTodaySlashDate())) {
				utils.runUploadTask(this);
			} else {

				boolean isTablet = getResources().getBoolean(R.bool.isTablet);
				if(!isTablet) {
					((TextView) findViewById(R.id.programs_head_TextView)).setText("Summary Due");
				}

				// Read under the key Progress.class.toString(), so the caller must use the same
				// key.
				therapy = getIntent().getParcelableExtra(Progress.class.toString());

				bindViews();

				userInfo = ((GlobalData) getApplicationContext()).getVisitRecord();

				// Runs last because doInBackground reads therapy and userInfo, which are set just
				// above.
				new LoadSummaryTask().execute();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void onHome_Click(View view)
	{
		try{
			Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
			// CLEAR_TOP returns to an existing home screen and removes the activities stacked
			// above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void onLogout_Click(View view)
	{
		try{
			AppUtils Obj_Utils = new AppUtils();
			Obj_Utils.confirmLogout(this);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		try {
			UserSession userobj = ((GlobalData) getApplicationContext()).getUserSession();
			// Unlike onCreate, the list is reloaded even when the upload task is started.
			if(userobj == null || !userobj.address.equals(new AppUtils().getTodaySlashDate())) {
				new AppUtils().runUploadTask(this);
			}
			new LoadSummaryTask().execute();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * onPreExecute shows a progress dialog, doInBackground returns null on success or an error
	 * text, and onPostExecute either alerts with that text or fills the list.
	 */
	public class LoadSummaryTask extends AsyncTask<Integer, Void, String>{

		ResponseParser serviceClient;
		ProgressDialog progressDialog  = null;


		@Override
		protected String doInBackground(Integer... arg0) {


			serviceClient = new ResponseParser(MonthlysummaryDueActivity.this);

			LinkedHashMap<String, String> arguments = new LinkedHashMap<String, String>();

			try {
				// The request carries the employee id from userInfo.serviceCode and the therapy id
				// inside one XML string under the key pXML.
				arguments.put("pXML","<ReferentialInputParameter>"
						+" <ReferentialInput> "
						+ " <pEmployeeID>" + userInfo.serviceCode + "</pEmployeeID>"
						+"<pTherapyID>"+therapy.getId()+"</pTherapyID>"
						+" </ReferentialInput>"
						+"</ReferentialInputParameter>");

				// If the call fails, the error is logged and its description is returned, so
				// onPostExecute shows it in an alert.
				summaryResponse = serviceClient.getMonthlySummaryDue("get_MSC_MonthlySummaryPending_Mobile", arguments);
				if (summaryResponse != null) {
					summaryItems = summaryResponse.dueTherapies;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Falls back to toString so an exception without a message still yields a non-null
				// text and so still triggers the alert.
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String errorDescription) {
			super.onPostExecute(errorDescription);
			try {
				// The dialog is dismissed before either outcome so it never stays over the result
				// or the alert.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				if (errorDescription != null) {
					AppUtils obj = new AppUtils();
					obj.showFinishAlert(MonthlysummaryDueActivity.this,
							MonthlysummaryDueActivity.this.getString(R.string.alert_title), errorDescription);

				} else {
					findViewById(R.id.visibility_layout).setVisibility(View.VISIBLE);
					// A null response with no error shows only the outer layout, leaving the list
					// and the empty text as they were.
					if(summaryResponse!=null){
						// An empty but non-null list still installs an adapter with zero rows;
						// only a null list shows the no-due message.
						if(summaryItems != null){
							((TextView)findViewById(R.id.headerText)).setText(therapy.getLabel());
							LinearLayoutManager layoutManager = new LinearLayoutManager(MonthlysummaryDueActivity.this);
							recyclerView.setLayoutManager(layoutManager);
							recyclerView.setItemAnimator(new DefaultItemAnimator());
							MonthlyDueAdapter monthlyDueAdapter = new MonthlyDueAdapter();
					    	recyclerView.setAdapter(monthlyDueAdapter);
							recyclerView.setVisibility(View.VISIBLE);
							emptyText.setVisibility(View.GONE);
						}else{
							findViewById(R.id.headerText).setVisibility(View.GONE);
							recyclerView.setVisibility(View.GONE);
							emptyText.setVisibility(View.VISIBLE);
							((TextView)findViewById(R.id.empty)).setText(getResources().getString(R.string.no_due_warning));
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
			try {
				// Indeterminate and not cancelable, so the user waits until onPostExecute
				// dismisses it.
				progressDialog = ProgressDialog.show(MonthlysummaryDueActivity.this, "", MonthlysummaryDueActivity.this.getString(R.string.progressDialog_mgs), false, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
