/*
 * Lists the riders at a site who are not yet on a bus's pick-up or drop-off schedule, lets the
 * user tick them with a time, and returns the ticked riders to the calling screen. onCreate first
 * checks the cached profile date and may hand off to the upload task instead; otherwise it reads
 * the intent extras and starts LoadIndividualsTask. That task fetches the list in the background,
 * then on the UI thread removes riders the caller already holds and binds IndividualListAdapter.
 * Row taps, exit confirmation and saving all read and change the shared mIndividual list: verified
 * marks a selection, and nickname or avatar holds the pick-up or drop-off time.
 */
package com.talbeno.android.transportation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.IndividualInfoActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.UserSession;
import app.model.Group3;
import app.model.PriorityTier;
import app.model.Profile3;
import app.model.UserProfile;

import app.db.AppDatabaseHelper;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import app.net.ResponseParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class UnScheduledPickUpIndividualsActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {

	/**
	 * pickupDropoffFlag comes from the "ArriveDepartFlag" extra; 1 selects pick-up handling, which
	 * uses the nickname field for the time, and other values use avatar.
	 */
	private int siteId = 0, pickupDropoffFlag = 0;
	/**
	 * Filled by LoadIndividualsTask from the server reply and then filtered in onPostExecute;
	 * stays null until the load finishes or if the reply has no group.
	 */
	private  List<Profile3> mIndividual= null;
	private  ListView listView = null;
	/**
	 * Riders the caller already has on its unscheduled list, from the "mUnshedule" extra; matching
	 * riders are removed from mIndividual after loading.
	 */
	private  ArrayList<Profile3> mUnShedule = null;
	private UpdateReceiver updateReceiver;
	private ImageButton connectionButton;

	@Override
	public void onBackPressed() {
		// Leaving by the back key goes through the same unsaved-selection check as the on-screen
		// back button.
		confirmExit();
	}

	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);

		new AppUtils().lockPortraitIfNotTablet(this);

		setContentView(R.layout.unsheduled_ind_transportation);
		GlobalData gb = (GlobalData) getApplicationContext();
		try{

			UserProfile up = gb.getUserProfile();

				// The profile's address field is compared with today's date; a missing or
				// different value means the cached data is stale.
				if(up != null && up.address.equals(new AppUtils().getTodaySlashDate())){
					// Do Nothing
				}else{
					AppUtils au =  new AppUtils();
					au.runUploadTask(this);
					// Returning here skips the list setup and the load, so the screen stays empty
					// while the upload task runs. An exception thrown by the check itself is only
					// logged, and setup continues below.
					return;
				}
		}catch(Exception ed){
			ed.printStackTrace();
		}


		siteId = this.getIntent().getIntExtra("SiteID", 0);
		pickupDropoffFlag = this.getIntent().getIntExtra("ArriveDepartFlag", 0);
		listView = (ListView)findViewById(R.id.busSheduleArriveDept_listVieW);
		connectionButton = (ImageButton) this.findViewById(R.id.imageButtonConnection);
		mUnShedule = this.getIntent().getParcelableArrayListExtra("mUnshedule");

		String time="";

		if (pickupDropoffFlag==1)
		{
		   time = "Pick up time";	
		}
		else
		{
			 time="Drop off time";
		}
		
		TextView timeText = (TextView)findViewById(R.id.busClientTime);
		timeText.setText(time);

		TextView title = (TextView)findViewById(R.id.busShedule_head_TextView);
		// Phones get the shorter title because the R.bool.isTablet resource is false there.
		String tile = getResources().getBoolean(R.bool.isTablet)?"Unscheduled Individuals":"Unscheduled";
		title.setText(tile);

		UserSession gData = gb.getLoginDetails();

		AppUtils a = new AppUtils();

		View dateView =findViewById(R.id.logout_Date);
		View cusTomerView =findViewById(R.id.logout_CustomerName);

		a.bindServiceRecord(dateView, cusTomerView, gData);

		listView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				try {

					// A tap on a row that already has a time for the current mode clears it and
					// deselects the row; only a row without a time is toggled and stamped below.
					// clearStatus never clears when the flag is neither 1 nor 2.
					if(!clearStatus(position)){

						try {

						    if (pickupDropoffFlag == 1) {

								mIndividual.get(position).verified = !mIndividual.get(position).verified;
								
								// For pick-up the time goes into nickname, which the adapter shows
								// in the time column for mode 1.
								mIndividual.get(position).nickname = getCurrentTimeText();
								
							}else{
								
								mIndividual.get(position).verified = !mIndividual.get(position).verified;
								
								mIndividual.get(position).avatar = getCurrentTimeText();
							}										
								// Redraws only this row instead of the whole list, so the tick and
								// the highlight update at once.
								refreshRow(position);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} catch (Exception e) {

					AppUtils a = new AppUtils();
					a.showTitledAlert(UnScheduledPickUpIndividualsActivity.this,UnScheduledPickUpIndividualsActivity.this.getString(R.string.alert_title), UnScheduledPickUpIndividualsActivity.this.getString(R.string.unexpectederror));
					e.printStackTrace();
				}
			}
		});

		// siteId and pickupDropoffFlag arrive in doInBackground as params[0] and params[1].
		new LoadIndividualsTask().execute(siteId, pickupDropoffFlag);
	}

	/**
	 * Loads the unscheduled riders once per screen. Any error text is kept in msg, and
	 * onPostExecute treats a non-null msg as failure and closes the screen through a finish alert.
	 */
	private class LoadIndividualsTask extends AsyncTask<Integer, Void, Void> {
		private ResponseParser service;
		private LinkedHashMap<String, String> param;
		private ProgressDialog dialog = null;
		private String msg = null;
		private int flag=0;
		private  Group3 gr = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			msg = null;
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			dialog = ProgressDialog.show(UnScheduledPickUpIndividualsActivity.this, "", UnScheduledPickUpIndividualsActivity.this.getString(R.string.progressDialog_mgs), false,false);
		}

		@Override
		protected Void doInBackground(Integer... params) {

			param = new LinkedHashMap<String, String>();
			// The server gets 1 for pick-up and 2 for any other flag value, so a flag of 0 is sent
			// as drop-off.
			flag = params[1] == 1?1:2;
				AppUtils au =  new AppUtils();
				String mXml = "<IndividualInputParameterList>"
							+ "<IndividualInputParameter>"
							+ "<SiteID>"+params[0]+"</SiteID>"
							+ "<BusID>"+UnScheduledPickUpIndividualsActivity.this.getIntent().getStringExtra("busid")+"</BusID>"
							+ "<PickupDropoffFlag>"+flag+"</PickupDropoffFlag>"
							+ "<Date>"+au.getTodaySlashDate()+"</Date>"
							 + "</IndividualInputParameter>"
							 + "</IndividualInputParameterList>";
				
			 param.put("pXML", mXml);
			 service = new ResponseParser(UnScheduledPickUpIndividualsActivity.this.getApplicationContext());
			    try {
				        gr = service.parsePickupDropOffList("get_PickupDropoff_UnSchedClientBusBCL_Mobile", param);
				    
				         if(gr != null)
				        	 mIndividual = gr.children;
				    	 // A non-null header always means failure: a non-empty category gives a
				    	 // detailed message naming the service, and anything else gives the
				    	 // generic retry text.
				    	 if(gr != null && gr.header != null){
		    				if(gr.header.category != null && !gr.header.category.equals("")){
		    					msg = UnScheduledPickUpIndividualsActivity.this.getString(R.string.unexpectederror);
		    					msg = msg + "<br><b>Details</b><br><b>Service :</b> get_PickupDropoff_UnSchedClientBusBCL_Mobile<br>";
								msg = msg + "<b>Description :</b>" + gr.header.category;
		    				}else{
		    					msg = "Unable to get the details. Try Again !";
		    				}
		    			}

				    } catch (Exception e) {
					    // A parsing or network exception reports its own message instead of the
					    // formatted error.
					    msg = e.getMessage();
				    }
		    return null;

		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			String busSite, busName;
			try {

				if (msg != null) {
					AppUtils a = new AppUtils();
					// The finish alert is used so the screen closes after the error has been
					// shown.
					a.showFinishAlert(UnScheduledPickUpIndividualsActivity.this,UnScheduledPickUpIndividualsActivity.this.getString(R.string.alert_title), msg);

				} else {

					    // The audit entry is written only after a load that reported no error.
					    saveAuditLog();
						TextView txtbusStie = (TextView) findViewById(R.id.busSiteTextVieW);
						TextView txtbusName = (TextView) findViewById(R.id.busNameTextVieW);
						busSite = UnScheduledPickUpIndividualsActivity.this.getIntent().getExtras().getString("BusSite");
						busName = UnScheduledPickUpIndividualsActivity.this.getIntent().getExtras().getString("BusName");
						txtbusStie.setText(busSite);
						txtbusName.setText("Bus No: "+ busName);
						
						boolean tablet = getResources().getBoolean(R.bool.isTablet);
						
						if(!tablet){
							txtbusStie.setGravity(Gravity.LEFT);
							txtbusName.setGravity(Gravity.LEFT);
						}
					
					// Drop individuals that are already in the unscheduled list
					if(mUnShedule != null && mUnShedule.size() > 0 && mIndividual != null){
					// Stepping i back after remove keeps the next element from being skipped. For
					// example, with [A, B, C] and B matching at i = 1, B is removed, i becomes 0,
					// and the loop goes on to C at i = 1.
					for (int i = 0; i < mIndividual.size(); i++) {
						for (int j = 0; j < mUnShedule.size(); j++) {
							if(mIndividual.get(i).karma == mUnShedule.get(j).karma){
								mIndividual.remove(i);
								i--;
								break;
							}
						}
					}
				}
					// An empty list after filtering, or a null one, ends the screen with the
					// EmptyIndividual alert instead of showing the headers.
					if(mIndividual != null && mIndividual.size() > 0){
						RelativeLayout linerLayout =	(RelativeLayout)findViewById(R.id.busHeadLinearLayout);
					   linerLayout.setVisibility(View.VISIBLE);
				       // The adapter's mode is the activity's flag, so it reads the same time
				       // field that the click handler writes; the last argument is not used by the
				       // constructor.
				       listView.setAdapter(new IndividualListAdapter(mIndividual, UnScheduledPickUpIndividualsActivity.this, pickupDropoffFlag, -1));	
					}else{
						
						AppUtils au = new AppUtils();
						au.showFinishAlert(UnScheduledPickUpIndividualsActivity.this, UnScheduledPickUpIndividualsActivity.this.getString(R.string.alert_title), UnScheduledPickUpIndividualsActivity.this.getString(R.string.EmptyIndividual));
					  
					}
				
				}
			} catch (Exception e) {

				AppUtils a = new AppUtils();
				a.showFinishAlert(UnScheduledPickUpIndividualsActivity.this,UnScheduledPickUpIndividualsActivity.this.getString(R.string.alert_title), UnScheduledPickUpIndividualsActivity.this.getString(R.string.unexpectederror));
				e.printStackTrace();
			}
		}
	}

	/**
	 * Queues an audit record of this screen being viewed, in a background task. Any failure is
	 * only logged, so viewing never depends on it.
	 */
	private void saveAuditLog() {
		try {

			/* Saving audit log on opening the bus attendance list screen. */
			GlobalData gData = (GlobalData) getApplicationContext();
			UserSession global = gData.getLoginDetails();


			app.audit.AuditLogTask auditLogModel = new app.audit.AuditLogTask();
			AuditLogCommonModel mModel = auditLogModel.createModel((global.employeeId==0)?0:global.employeeId, 0, siteId, 0,
					getIntent().getIntExtra("busid", 0), global.userName,
					"VIEW", "BUS_ATTENDANCE", "FACILITY",
					"Busattendance List Screen");
			AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(UnScheduledPickUpIndividualsActivity.this, 74);
			app.audit.AuditLogTask task = new app.audit.AuditLogTask(UnScheduledPickUpIndividualsActivity.this, appDatabaseHelper, mModel);
			task.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true and resets the row when the current mode's time field is non-empty, clearing
	 * the time, unsetting verified and redrawing the row. Otherwise the row is left unchanged and
	 * false is returned.
	 */
	private  boolean clearStatus(int pos){
		boolean clear = false;
		
		if(pickupDropoffFlag == 1 && !mIndividual.get(pos).nickname.equals("")){
			clear = true;
			mIndividual.get(pos).nickname = "";
		}else if(pickupDropoffFlag == 2 && !mIndividual.get(pos).avatar.equals("")){
			mIndividual.get(pos).avatar = "";
			clear = true;
		}else 
			clear = false;
		
		if(clear){
			mIndividual.get(pos).verified = false;
			refreshRow(pos);
		}
		
		return clear;
	}

	/**
	 * Rebinds a single row. For a visible row the existing child view is reused. For example, with
	 * first visible position 5 and 4 children, positions 5 to 8 are visible and position 7 maps to
	 * child index 2. For an off-screen row the adapter builds a new view that is not attached, and
	 * the list picks up the data when it scrolls there.
	 */
	private void refreshRow(int pos){
	         int firstListItemPosition = listView.getFirstVisiblePosition();
	         int lastListItemPostion = firstListItemPosition +  listView.getChildCount()-1;
	        
	        if (pos < firstListItemPosition || pos > lastListItemPostion )
	        {
	            listView.getAdapter().getView(pos, null, listView);
	        } else
	        {
	            int childInf = pos - firstListItemPosition;
	            listView.getAdapter().getView(pos, listView.getChildAt(childInf), listView);
	        }
	}
	
	private void confirmExit() {

		try {
			Boolean notSavedFlag = false;
			// Any row still marked verified counts as an unsaved selection. If the list never
			// loaded, the size call throws, the exception is logged and the screen stays open.
			for (int i = 0; i < mIndividual.size(); i++) {
				if (mIndividual.get(i).verified){
					notSavedFlag = true;
					break;
				}
			}
			
			if (notSavedFlag) {
				showConfirmDialog();
			} else {

				UnScheduledPickUpIndividualsActivity.this.finish();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	/**
	 * YES saves and returns the selection, NO closes without setting a result, and CANCEL only
	 * dismisses the dialog.
	 */
	private void showConfirmDialog(){
		try{

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UnScheduledPickUpIndividualsActivity.this);

		TextView title = new TextView(UnScheduledPickUpIndividualsActivity.this);
		
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setText(this.getString(R.string.alert_title));
		title.setTextSize(20);
		alertDialogBuilder.setCustomTitle(title);

		alertDialogBuilder.setMessage("Would you like to add the selected individuals to "+ (pickupDropoffFlag==1?"pick up ":"drop off") + " list ?");
		alertDialogBuilder.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int id) {
						
						// onSaveButton_Click does not use its view, so null is passed.
						onSaveButton_Click(null);

					}
				});

		alertDialogBuilder.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						
						 dialog.dismiss();
						 UnScheduledPickUpIndividualsActivity.this.finish();
						
					}
				});

		alertDialogBuilder.setNeutralButton("CANCEL", null);

			alertDialogBuilder.show();
		} catch (Exception e) {

			e.printStackTrace();
		}
		
	}
	
	public  void onIndividual_Info_Click(View v) {

		try {

			AppUtils a = new AppUtils();
			if (a.isNetworkAvailable(getApplicationContext())) {

				PriorityTier indi = new PriorityTier();
				indi.level = siteId;
				indi.description = getIntent().getExtras().getString("BusSite");
				// The info button's tag is the rider's karma value, set in the adapter's getView;
				// the cast expects an Integer.
				indi.rank = (Integer) v.getTag();
				indi.score = 1;

				Intent sung = new Intent(getApplicationContext(), IndividualInfoActivity.class);
				sung.putExtra(PriorityTier.class.getSimpleName(),indi);
				startActivity(sung);
			} else {

				a.showTitledAlert(UnScheduledPickUpIndividualsActivity.this,getString(R.string.alert_title),getString(R.string.no_internetErrorText));
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	
	
	
	public void onLogoutClick(View v) {

		try {

			AppUtils a = new AppUtils();

			a.confirmLogout(this);

		} catch (Exception ex) {
			ex.printStackTrace();

		}

	}

	public void onHomeClick(View v) {
		try {
			Intent homeIntent = new Intent(getApplicationContext(),
					HomescreenActivity.class);
			// CLEAR_TOP removes the activities above an existing home screen instead of stacking a
			// new one.
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	/**
	 * Binds each rider to a row with a name, a time, a check box, a coloured status strip and an
	 * info button. mode decides which time field is shown as the current one and which is shown as
	 * the other status.
	 */
	public class IndividualListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {

			return mIndividual.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the position, not the rider, so callers must index the list themselves.
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * This is the same list object the activity passes in, so changes made by click handling
		 * show on the next getView.
		 */
		private List<Profile3> mIndividual = null;
		private LayoutInflater inflater = null;
		private int mode = 0;
		private int rowLayout= 0;
		
		public IndividualListAdapter(List<Profile3> individuals,Activity receivedSchedualactivity, int mode, int orientation){
			mIndividual = individuals;
			inflater = (LayoutInflater) receivedSchedualactivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			this.mode = mode;
			rowLayout = R.layout.busclient_listrow;
		}	
		
		class ViewHolder{
			TextView nameView;
			TextView timeView;
			CheckBox checkBox;
			View statusView;
			ImageButton infoButton;
		}
		
		/**
		 * Rows that have a time for the current mode get the highlighted selector. For example, in
		 * mode 1 a rider whose nickname is "9:05:12 AM" is highlighted.
		 */
		private int getRowBackground(int postion){
			int selector =  R.drawable.list_item_selector;
			if(mode == 1 && !mIndividual.get(postion).nickname.equals(""))
				selector =  R.drawable.service_currentday_selector;
			else if(mode == 2 && !mIndividual.get(postion).avatar.equals(""))
				selector =  R.drawable.service_currentday_selector;
			return selector;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			try{
				// Views are recycled: a new row is inflated only when none is offered, and its
				// child views are cached in a ViewHolder tag.
				if(convertView == null){
					convertView = inflater.inflate(rowLayout, null);
					holder = new ViewHolder();
					
					holder.nameView = (TextView)convertView.findViewById(R.id.busClientName);
					holder.timeView = (TextView)convertView.findViewById(R.id.busClientTime);
					holder.checkBox = (CheckBox)convertView.findViewById(R.id.busindividualsCheckBox);
					holder.statusView = (View)convertView.findViewById(R.id.bus_individualStatus);
					holder.infoButton = (ImageButton) convertView.findViewById(R.id.individual_info_btn);
					convertView.setTag(holder);
				}else
					holder = (ViewHolder) convertView.getTag();
				
				if(mIndividual.get(position) != null){
					
					holder.nameView.setText(mIndividual.get(position).displayName);
					holder.infoButton.setTag(mIndividual.get(position).karma);
					
					// In pick-up mode the check box follows the nickname time, and a red strip
					// shows that the rider already has a drop-off time in avatar.
					if(mode == 1){
						holder.timeView.setText(mIndividual.get(position).nickname);
						if(!mIndividual.get(position).nickname.equals("")){ 
							holder.checkBox.setChecked(true);
						}else{
							holder.checkBox.setVisibility(View.VISIBLE);
							holder.checkBox.setChecked(false);
						}
						
						if(!mIndividual.get(position).avatar.equals("")){ 
							holder.statusView.setVisibility(View.VISIBLE);
							holder.statusView.setBackgroundColor(Color.parseColor("#d51514"));
						}else{
							holder.statusView.setVisibility(View.INVISIBLE);
						}
					}
					else{
						// In drop-off mode the check box follows the avatar time, and a green
						// strip shows that a pick-up time exists in nickname.
						TextView timeView = (TextView)convertView.findViewById(R.id.busClientTime);
						
						timeView.setText(mIndividual.get(position).avatar);
						if(!mIndividual.get(position).nickname.equals("")){ 
							holder.statusView.setVisibility(View.VISIBLE);
							holder.statusView.setBackgroundColor(Color.parseColor("#1aa510"));
						}
						else{
							holder.statusView.setVisibility(View.INVISIBLE);
						}

						if(!mIndividual.get(position).avatar.equals("")){ 
							holder.checkBox.setChecked(true);
						}else{
							holder.checkBox.setVisibility(View.VISIBLE);
							holder.checkBox.setChecked(false);
						}
						
					}
					convertView.setBackgroundResource(getRowBackground(position));					
				}
				
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return convertView;
		}
	}

	@Override
	public void onConnectionChanged(Boolean isConnected) {

		try {

			if(connectionButton != null){
				// Called by UpdateReceiver while this activity is its listener; it swaps the
				// connection icon to match the new state.
				connectionButton.setImageResource((isConnected) ? R.drawable.ic_wifi_new
								: R.drawable.ic_no_wifi_new);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		try {

			// The receiver is created once and reused; onStart re-attaches this activity as its
			// listener and onPause detaches it.
			if (updateReceiver == null) {

				updateReceiver = new UpdateReceiver();
			}

			AppUtils a = new AppUtils();
			// Sets the icon from the current network state, because changes made while paused were
			// not delivered.
			connectionButton.setImageResource((a.isNetworkAvailable(getApplicationContext())) ? R.drawable.ic_wifi_new
							: R.drawable.ic_no_wifi_new);
			
			updateReceiver.setListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onRestart() {

		super.onRestart();
		
		GlobalData gb = (GlobalData) getApplicationContext();
		UserProfile up = gb.getUserProfile();

		// Repeats the stale-data check from onCreate when the user returns. Here the upload task
		// is started but the list already on screen is kept.
		if (up == null || !up.address.equals(new AppUtils().getTodaySlashDate())) {
			AppUtils au = new AppUtils();
			au.runUploadTask(this);
		} 		
	}

	@Override
	protected void onPause() {

		super.onPause();

		if (updateReceiver != null)
			updateReceiver.setListener(null);
	}
	
	public void onBack_Click(View v){
		
			confirmExit();
			
	}
	
	/**
	 * Collects every verified rider and returns them with result code 2 under "UnShedule", then
	 * closes. A null mIndividual makes the loop throw; the exception is logged and the screen
	 * stays open.
	 */
	public void onSaveButton_Click(View v){
		
		try {
			
			ArrayList<Profile3> mAddSchedule = new ArrayList<Profile3>();

			for (int i = 0; i < mIndividual.size(); i++) {
				if(mIndividual.get(i).verified){
					mAddSchedule.add(mIndividual.get(i));
				}
			}
			
			Intent hlpIntent = new Intent();
			hlpIntent.putExtra("UnShedule", mAddSchedule);
			setResult(2 , hlpIntent);
			UnScheduledPickUpIndividualsActivity.this.finish();
			
		}catch (Exception ex) {
		
			ex.printStackTrace();
		}
	}
	
	private String getCurrentTimeText(){
		
		// Formats the current time on a 12-hour clock with seconds and an upper-cased marker, for
		// example 3:07:45 PM. This is the value stored as the pick-up or drop-off time.
		String timeText = DateFormat.format("h:mm:ss aaa", Calendar.getInstance().getTime()).toString().toUpperCase(Locale.US);
		
		return timeText;
	}
	
}
