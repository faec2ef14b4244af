/*
 * Shows the documentation-block header for ADL screens: program and facility captions, the active
 * block's date and time range, and an HH:MM:SS countdown to that block's end. The active block is
 * a Route2 kept in GlobalData.removedOutcomeIds, and its count field (1, 2 or 3) selects which of
 * its origin or destination DateRange drives the label and the timing. applyDocBlock and the
 * switch dialogs rewrite that shared object, and onStart reads it back each time the fragment
 * starts. When time runs out the user is offered a new block, or the fragment exits, either by
 * notifying ADLProgramsActivity through ArrivalResultListener or by finishing any other host with
 * result 5. Switching blocks goes through AdlLoadTask or the host listener, with
 * CurrentSessionTask and ArriveTask checking or recording arrival first, and several choices
 * depend on the host activity's simple class name.
 */
package adl.docblock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeno.android.adl.ADLProgramsActivity;
import com.talbeno.android.adl.AdlAddServicesActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.AdlUpdateInfo;
import app.model.Article;
import app.model.DateRange;
import app.model.ServiceResult;
import app.model.Route2;
import app.model.UserProfile;

import app.net.ServiceResponseParser;

import app.sync.AppUtils;
import app.sync.IntervalTimer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implements SelectionListener so a service picker can push a chosen block through onSelected; the
 * fields below and GlobalData hold the state shared by the dialogs and timers.
 */
public class AdlDocBlockFragment extends Fragment implements SelectionListener{

	/**
	 * Read from the fragment arguments in onCreateView and may be null. Its level, status and
	 * width are sent as TherapyID, SiteID and ClientID, arrived decides whether switching checks
	 * arrival first, and source is matched by isResidentialProgram.
	 */
	Article adlArgs;
	/**
	 * Captured in onCreateView and again in onStart, so dialog callbacks and ArriveTask's failure
	 * path have an activity to finish or show on.
	 */
	private Activity hostActivity;
	private TextView docBlockView,timeLeftView;
	/**
	 * Kept so onStop and the timer's finish callbacks can dismiss them.
	 */
	private AlertDialog warningDialog,expiredDialog;
	private IntervalTimer countDownTimer;
	/**
	 * Set true on the first tick and false on finish; startCountdown cancels the old timer only
	 * while this is true.
	 */
	private Boolean timerRunning=false;
	private RelativeLayout mainLayout;

	/**
	 * Builds a titled one-button dialog with an HTML message and returns it already showing, so
	 * the caller can keep it in warningDialog and dismiss it later.
	 */
	private AlertDialog showInfoDialog(Activity activity,String title1,String title2)
	{
		AlertDialog.Builder alert = null;
		try {
			alert = new AlertDialog.Builder(activity);
			TextView myMsg = new TextView(activity);
			myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
			myMsg.setPadding(8, 8, 8, 8);
			myMsg.setText(title1);
			myMsg.setTextSize(20);
			alert.setCustomTitle(myMsg);
			alert.setMessage(AppUtils.fromHtml(title2));
			alert.setNeutralButton("OK", null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return alert.show();

	}

	/**
	 * Asks whether to record the individual's arrival now: Yes starts ArriveTask with the same
	 * entry, and No finishes the host activity.
	 */
	private void showNotArrivedDialog(final AdlUpdateInfo entry)
	{
		AlertDialog.Builder alert;
		String dialogMsg;
		try {
			alert = new AlertDialog.Builder(getActivity());
			TextView myMsg = new TextView(getActivity());
			myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
			myMsg.setText(getString(R.string.alert_title));
			myMsg.setTextSize(20);
			alert.setCustomTitle(myMsg);
			dialogMsg="Individual has not arrived in this facility,Do you want to arrive the individual now?";
			alert.setMessage(dialogMsg);
			alert.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							new ArriveTask(entry).execute();
						}
					});
			alert.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							hostActivity.finish();
						}
					});
			((ArrivalResultListener) getActivity()).onResult(entry, false);
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows a non-cancelable HTML message and hands entry to the host's ArrivalResultListener only
	 * when OK is pressed; ArriveTask uses it to report a failed arrival after setting
	 * entry.failed.
	 */
	private void showMessageThenOpen(final Activity activity, String title1, String title2, final AdlUpdateInfo entry)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		TextView myMsg = new TextView(activity);
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		myMsg.setPadding(8, 8, 8, 8);
		myMsg.setText(title1);
		myMsg.setTextSize(20);
		alert.setCancelable(false);
		alert.setCustomTitle(myMsg);
		alert.setMessage(Html.fromHtml(title2));
		alert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						((ArrivalResultListener) activity).onResult(entry, false);
					}
				});
		AlertDialog ad=	alert.show();
		// The message view is looked up after show(), once the dialog's views exist, so centring
		// it comes last.
		TextView messageText = (TextView)ad.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
	}

	/**
	 * Builds, without showing, the non-cancelable prompt for a block that has run out. Yes loads a
	 * new current block through AdlLoadTask; No falls back to the previous block or exits.
	 */
	private AlertDialog createExpiredDialog(final Activity activity)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		String message;
		TextView myMsg = new TextView(activity);
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		myMsg.setPadding(8, 8, 8, 8);
		myMsg.setText(activity.getString(R.string.alert_title));
		myMsg.setTextSize(20);
		alert.setCustomTitle(myMsg);
		alert.setCancelable(false);
		message="Your documentation block expired and do you want to start a new documentation block?";
		alert.setMessage(AppUtils.fromHtml(message));
		// The listeners here are null and the real ones are attached in onShow, so the buttons do
		// not close the dialog on their own and a click can return early while leaving it open.
		alert.setPositiveButton("Yes",null);
		alert.setNegativeButton("No",null);
		final AlertDialog dialog=alert.create();
		try {
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(final DialogInterface selectionDialog) {
					Button btnConfirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
					Button btnCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);


					btnConfirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							UserProfile upObject = ((GlobalData) activity.getApplicationContext()).getUserProfile();
							// If there is no profile, or its address does not match today's slash
							// date, an upload task runs and the dialog stays open; both buttons
							// make this check first.
							if (upObject == null || !upObject.address.equals(new AppUtils().getTodaySlashDate())) {
								new AppUtils().runUploadTask(activity);
								return;
							}
							if (new AppUtils().isNetworkAvailable(activity
									.getApplicationContext())) {

								//check arrived or not
								String currentClassName=getActivity().getClass().getSimpleName();
								boolean checkArrived=false;
								// Arrival is checked only away from the four list screens named
								// here, and only when an Article was passed and its arrived flag
								// is false.
								if (!currentClassName.equals("ADLProgramsActivity") && !currentClassName.equals("AdlFacilityActivity")
										&& !currentClassName.equals("ADLIndividualsActivity") && !currentClassName.equals("ADLCategoryListActivity")) {
									if (adlArgs!=null) {
										if (!adlArgs.arrived) {
											checkArrived = true;
										}
									}
								}


								// The final true is the only argument that differs from
								// showSwitchToCurrentDialog, which passes false.
								new AdlLoadTask(
										activity, dialog,
										AdlDocBlockFragment.this,checkArrived,adlArgs,true)
										.execute();
							} else {
								AppUtils au = new AppUtils();
								au.showTitledAlert(activity,
										activity.getString(R.string.alert_title),
										activity.getString(R.string.no_internetErrorText));

							}
							// Reached both after the load starts and after the no-network alert,
							// so the prompt closes in either case.
							selectionDialog.dismiss();
						}
					});

					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UserProfile upObject = ((GlobalData) activity.getApplicationContext()).getUserProfile();
							if (upObject == null || !upObject.address.equals(new AppUtils().getTodaySlashDate())) {
								new AppUtils().runUploadTask(activity);
								return;
							}
							Route2 active = ((GlobalData) activity.getApplicationContext()).removedOutcomeIds;
							// The previous block ends at origin's isoDate and clockTime. With no
							// origin the interval is 0, and the switch below still happens.
							String prevBlockDate = active.origin != null ? active.origin.isoDate + " " + active.origin.clockTime : null;
							long expiryInterval = prevBlockDate != null ? millisUntil(prevBlockDate) : 0;
							// A negative interval means the previous block has also ended, so the
							// fragment leaves instead of switching.
							if (expiryInterval < 0) {
								exitDocBlock();
								return;
							}
							selectionDialog.dismiss();
							// Code 2 shows the previous block read-only. applyDocBlock hides the
							// clock, and computeRemainingMillis times the block from origin, or
							// gives one hour when origin is null.
							applyDocBlock(2, active);
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;}

	/**
	 * Method to handle ADL count down timer
	 */
	private void startCountdown(long finishInMills,final Boolean finishList) {
		if (timerRunning) {
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
		}
		countDownTimer = new IntervalTimer(finishInMills, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				try {
					timerRunning = true;
					// format the textview to show the easily readable format
					long second = (millisUntilFinished / 1000);
					// the countdown is based in seconds
					if (!finishList) {
						// Integer division makes second equal 60 for any remaining time from
						// 60,000 to 60,999 ms, so the warning depends on a tick landing in that
						// one-second window.
						if (second == 60) {
							warningDialog = showInfoDialog(
									getActivity(),
									getString(R.string.alert_title),
									"Your documentation block will expire in 1 minute");
						}
						// Each field is the remainder after the larger unit. For example,
						// 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3,725 - 3,720 = 5
						// seconds, shown as 01:02:05.
						timeLeftView.setText(String
								.format(Locale.ENGLISH,
										"%02d:%02d:%02d",
										TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
										TimeUnit.MILLISECONDS
												.toMinutes(millisUntilFinished)
												- TimeUnit.HOURS
												.toMinutes(TimeUnit.MILLISECONDS
														.toHours(millisUntilFinished)),
										TimeUnit.MILLISECONDS
												.toSeconds(millisUntilFinished)
												- TimeUnit.MINUTES
												.toSeconds(TimeUnit.MILLISECONDS
														.toMinutes(millisUntilFinished))));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
				try {
					timerRunning = false;
					if (!finishList) {
						if (warningDialog != null && warningDialog.isShowing()) {
							warningDialog.dismiss();
						}

						timeLeftView.setText(getString(R.string.adl_time_finished));

						// Kept in expiredDialog so onStop or a later finish can dismiss it.
						expiredDialog = createExpiredDialog(getActivity());
						expiredDialog.show();
					} else {
						// When a read-only block ends, any open expired prompt is closed before
						// leaving.
						if (expiredDialog != null && expiredDialog.isShowing()) {
							expiredDialog.dismiss();
						}
						exitDocBlock();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}.start();
	}

	/**
	 * Returns the milliseconds from now until a local time written as yyyy-MM-dd hh:mm:ss a,
	 * negative once that time has passed. Now is formatted and reparsed with the same pattern,
	 * which drops its milliseconds so both sides are whole seconds; a target 90 seconds ahead
	 * gives 90000. An unparsable string gives 0, which onStart treats as an ended block.
	 */
	public static long millisUntil(String futureSystemTime) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US);
		try {
			Date initialTime = sdf.parse(sdf.format(new Date(System
					.currentTimeMillis())));
			Date runTime = sdf.parse(futureSystemTime);
			return runTime.getTime() - initialTime.getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Checks whether the program type is a residential one
	 */
	private boolean isResidentialProgram(String programName)
	{
		// Matches two fixed program names, ignoring case; CurrentSessionTask uses this to decide
		// whether an unarrived individual can be arrived from here.
		if(programName==null) return false;
		return (programName.equalsIgnoreCase("RESIDENTIAL SUPERVISED") || programName.equalsIgnoreCase("RESIDENTIAL ICF"));
	}

	/**
	 * Method to handle apply DocBlock
	 */
	final void applyDocBlock(int requestCode, Route2 serviceResult)
	{
		try{

			//UI updation
			serviceResult.count=requestCode;
			((GlobalData) getActivity().getApplicationContext()).removedOutcomeIds =serviceResult;
			DateRange pService=new AppUtils().getPrimaryService(serviceResult);
			if(pService!=null) {
				String docblock="<font color='#008080'><u>"+formatDocDate(pService.serviceDate)+" "+toShortTime(pService.startTime)+" - "+ toShortTime(pService.endTime) +"</u></font>";
				docBlockView.setText(AppUtils.fromHtml(docblock));
			}

			long finishInMills=computeRemainingMillis(serviceResult);
			Boolean finishList;

			// Codes 2 and 3 are read-only blocks: the clock is hidden, the background is disabled,
			// and the timer runs silently and only exits when it ends.
			if (requestCode == 3 || requestCode == 2) {
				timeLeftView.setVisibility(View.GONE);
				mainLayout.setBackgroundResource(R.drawable.adl_shape_disabled);
				finishList = true;
			} else {
				timeLeftView.setVisibility(View.VISIBLE);
				mainLayout.setBackgroundResource(R.drawable.adl_shape_enabled);
				finishList = false;
			}

			//timer updation
			startCountdown(finishInMills, finishList);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Leaves the block. ADLProgramsActivity is notified with an entry whose index is 1 and whose
	 * dialog and block are null; any other host gets result code 5 and is finished. onStart
	 * repeats this branching inline.
	 */
	final void exitDocBlock()
	{
		try{
			if (getActivity().getClass().getSimpleName()
					.equalsIgnoreCase(
							ADLProgramsActivity.class
									.getSimpleName())) {
				AdlUpdateInfo entry = new AdlUpdateInfo();
				entry.index = 1;
				entry.dialog = null;
				entry.block = null;
				entry.host = this;

				((ArrivalResultListener)getActivity()).onResult(entry,false);
			} else {
				getActivity().setResult(5);
				getActivity().finish();
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Records the individual's arrival on the backend for the block in entry. On success it hands
	 * entry to the host; on failure it shows the server message.
	 */
	private class ArriveTask extends AsyncTask<Void, Void, String> {
		ProgressDialog progressDialog;
		/**
		 * Starts as a fresh object, so onPostExecute has something to read even when the call
		 * throws before it is assigned.
		 */
		ServiceResult response = new ServiceResult();
		AdlUpdateInfo entry;

		ArriveTask(AdlUpdateInfo entry){
			this.entry=entry;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				GlobalData globalClass = ((GlobalData) getActivity()
						.getApplicationContext());
				DateRange pService=new AppUtils().getServiceWithTimestamp(this.entry.block);
				String serviceDate=pService.isoDate;
				// Article fields map as level to TherapyID, status to SiteID and width to
				// ClientID. SysUserID takes the profile's firstName, and Date is the isoDate of
				// the block returned by getServiceWithTimestamp.
				String xml = "<SavADLAutomaticArriveList>"
						+ "<SavADLAutomaticArrive>"
						+ "<UserID>"
						+ globalClass.getProviderData().userId
						+ "</UserID>"
						+ "<TherapyID>"
						+ adlArgs.level
						+ "</TherapyID>"
						+ "<SiteID>"
						+ adlArgs.status
						+ "</SiteID>"
						+ "<ClientID>"
						+ adlArgs.width
						+ "</ClientID>"
						+ "<Date>"
						+ serviceDate
						+ "</Date>"
						+ "<SysUserID>"
						+ globalClass
						.getUserProfile().firstName
						+ "</SysUserID>"
						+

						"</SavADLAutomaticArrive>" + "</SavADLAutomaticArriveList>";
				ServiceResponseParser parser = new ServiceResponseParser(
						getActivity().getApplicationContext());
				LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
				parameters.put("pXML ", xml);
				response = parser.getReturnStatus(
						"sav_ADL_AutomaticArrive_Mobile",
						parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try
			{
				// Reset first, so the entry reflects only this attempt.
				entry.failed = false;
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Only a Success status, compared ignoring case, notifies the host at once. Any
				// other status shows the server message, and the host is notified when OK is
				// pressed.
				if(response.status.equalsIgnoreCase("Success"))
				{
					Toast.makeText(getActivity(),"Individual has been arrived in this program",Toast.LENGTH_LONG).show();
					((ArrivalResultListener) getActivity()).onResult(entry, false);
				}else
				{
					entry.failed = true;
					showMessageThenOpen(hostActivity,
							hostActivity
									.getString(R.string.alert_title),
							response.message, entry);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancelable progress dialog blocks input while the request runs; onPostExecute
			// dismisses it.
			progressDialog = ProgressDialog.show(
					getActivity(),
					"",
					getString(R.string.progressDialog_mgs),
					false, false);
		}
	}

	/**
	 * Method to get the active block for selected service
	 * @return date range
	 */
	private DateRange getCurrentBlock(Route2 checkService)
	{
		// Chooses the DateRange shown in the label from the block's count: destination for 1 and
		// 2, origin for 3, and null for any other value, in which case the caller's label step
		// throws and is caught. computeRemainingMillis maps 2 and 3 the other way round for
		// timing.
		DateRange activeblock=null;
		int requestId=checkService.count;

		if (requestId==1)
		{
			activeblock=checkService.destination;
		}else if (requestId==2)
		{
			activeblock=checkService.destination;
		}else if (requestId==3)
		{
			activeblock=checkService.origin;
		}

		return activeblock;
	}

	private String formatDocDate(String sdate)
	{
		// Turns a yyyy-MM-dd string into a month abbreviation plus the day as written: month part
		// 03 with day part 07 gives Mar 07. Input without two dashes throws, and applyDocBlock and
		// onStart catch that.
		String dates[]=sdate.split("-");
		int MM=Integer.parseInt(dates[1]);
		String blockDate=null;
		switch (MM)
		{
			case 1:blockDate="Jan "+dates[2];
				break;
			case 2:blockDate="Feb "+dates[2];
				break;
			case 3:blockDate="Mar "+dates[2];
				break;
			case 4:blockDate="Apr "+dates[2];
				break;
			case 5:blockDate="May "+dates[2];
				break;
			case 6:blockDate="Jun "+dates[2];
				break;
			case 7:blockDate="Jul "+dates[2];
				break;
			case 8:blockDate="Aug "+dates[2];
				break;
			case 9:blockDate="Sep "+dates[2];
				break;
			case 10:blockDate="Oct "+dates[2];
				break;
			case 11:blockDate="Nov "+dates[2];
				break;
			case 12:blockDate="Dec "+dates[2];
				break;
			// A month outside 1 to 12 produces the literal text null directly before the day.
			default:blockDate=null+dates[2];
				break;
		}

		return blockDate;
	}

	/**
	 * Method to show switch to current block
	 */
	private void showSwitchToCurrentDialog(final Activity activity)
	{
		// Confirms a return from a read-only block to the current one, then starts AdlLoadTask
		// with the same arrival check as the expired prompt; No only closes the dialog.
		try{
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			TextView myMsg = new TextView(activity);
			myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
			myMsg.setPadding(8, 8, 8, 8);
			myMsg.setText(activity.getString(R.string.alert_title));
			myMsg.setTextSize(20);
			alert.setCustomTitle(myMsg);
			alert.setCancelable(false);
			String message="Are you sure you wish to switch to the current documentation block?";
			alert.setMessage(AppUtils.fromHtml(message));
			alert.setPositiveButton("Yes",null);
			alert.setNegativeButton("No",null);
			final AlertDialog dialog=alert.create();
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(final DialogInterface selectionDialog) {

					Button btnConfirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
					Button btnCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);


					btnConfirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (new AppUtils().isNetworkAvailable(activity
									.getApplicationContext())) {

								//check arrived or not
								String currentClassName=getActivity().getClass().getSimpleName();
								boolean checkArrived=false;
								if (!currentClassName.equals("ADLProgramsActivity") && !currentClassName.equals("AdlFacilityActivity")
										&& !currentClassName.equals("ADLIndividualsActivity") && !currentClassName.equals("ADLCategoryListActivity")) {
									if (adlArgs!=null) {
										if (!adlArgs.arrived) {
											checkArrived = true;
										}
									}
								}

								new AdlLoadTask(
										activity, dialog,
										AdlDocBlockFragment.this,checkArrived,adlArgs,false)
										.execute();
							} else {
								AppUtils au = new AppUtils();
								au.showTitledAlert(activity,
										activity.getString(R.string.alert_title),
										activity.getString(R.string.no_internetErrorText));

							}
							// Closes the confirmation whether the load started or the no-network
							// alert was shown.
							dialog.dismiss();
						}
					});

					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});
			dialog.show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Method to show switch to previous block
	 */
	private void showSwitchToPreviousDialog(final Activity activity, final Route2 current)
	{
		// Confirms a switch to the previous block. Yes tags current as request 3 and passes it to
		// the host, checking arrival first when needed.
		try{
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			TextView myMsg = new TextView(activity);
			myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
			myMsg.setPadding(8, 8, 8, 8);
			myMsg.setText(activity.getString(R.string.alert_title));
			myMsg.setTextSize(20);
			alert.setCustomTitle(myMsg);
			alert.setCancelable(false);
			String message="Are you sure you wish to switch to the previous documentation block?";
			alert.setMessage(AppUtils.fromHtml(message));
			alert.setPositiveButton("Yes",null);
			alert.setNegativeButton("No",null);
			final AlertDialog dialog=alert.create();
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(final DialogInterface selectionDialog) {

					Button btnConfirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
					Button btnCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);


					btnConfirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (new AppUtils().isNetworkAvailable(activity
									.getApplicationContext())) {
								Route2 task = current;

								AdlUpdateInfo entry = new AdlUpdateInfo();
								entry.index = 3;
								entry.dialog = dialog;
								entry.block = task;
								// This sets count on the object passed in, which the tap handler
								// in onStart took from GlobalData, so the shared block is marked 3
								// before the host acts on it.
								entry.block.count=3;
								entry.host = AdlDocBlockFragment.this;

								String currentClassName=getActivity().getClass().getSimpleName();
								// The server arrival check runs only on ADL_TypeListActivity or
								// AdlServicesActivity with an unarrived Article; every other case
								// notifies the host immediately.
								if(adlArgs==null || adlArgs.arrived || (!currentClassName.equals("ADL_TypeListActivity") && !currentClassName.equals("AdlServicesActivity"))){
									((ArrivalResultListener) getActivity()).onResult(entry, false);
								}else {
									// navigateOnSuccess set to true makes the task notify the host
									// once arrival is confirmed.
									new CurrentSessionTask(true,entry).execute();
								}

							} else {
								AppUtils au = new AppUtils();
								au.showTitledAlert(activity,
										activity.getString(R.string.alert_title),
										activity.getString(R.string.no_internetErrorText));

							}
							dialog.dismiss();
						}
					});

					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});
			dialog.show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 *
	 * Service selection listener
	 */

	@Override
	public void onSelected(int requestCode,Route2 serviceResult) {
		// A picker calls this with the chosen block and its request code; all handling goes
		// through applyDocBlock.
		applyDocBlock(requestCode, serviceResult);
	}


	/**
	 *
	 * Activity lifecycle method
	 */

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// On AdlAddServicesActivity the host's scroll view is moved to the top once the activity
		// exists; other hosts are left as they are.
		try {
			String currentClassName=getActivity().getClass().getSimpleName();

			if(currentClassName.equals(AdlAddServicesActivity.class.getSimpleName()))
			{
				ScrollView mainLayout=(ScrollView)getActivity().findViewById(R.id.adlAddServicesScrollView);
				mainLayout.fullScroll(View.FOCUS_UP);
				mainLayout.smoothScrollTo(0,0);}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Binds the views and captions from the Article argument. The active block is not used
		// here; onStart fills in the label and timer.
		View view = inflater.inflate(R.layout.adl_common_layout, container,
				false);
		try {
			this.docBlockView = (TextView) view
					.findViewById(R.id.adl_DocBlockTextView);
			mainLayout=(RelativeLayout)view.findViewById(R.id.adl_mainLayout);
			timeLeftView=(TextView)view.findViewById(R.id.adl_TimeLeftBlockTextView);
			TextView text_Program = (TextView) view
					.findViewById(R.id.adl_program_textview);
			TextView text_Facility = (TextView) view
					.findViewById(R.id.adl_facility_textview);
			hostActivity=getActivity();
			// The Article is stored in the arguments under its class's simple name.
			adlArgs = (Article) getArguments()
					.getParcelable(Article.class.getSimpleName());

			if (adlArgs != null && adlArgs.title != null
					&& adlArgs.title.length() > 0) {
				text_Program.setVisibility(View.VISIBLE);
				text_Program.setText(adlArgs.title.toUpperCase());
			} else {
				text_Program.setVisibility(View.GONE);
			}

			if (adlArgs != null && adlArgs.comment != null
					&& adlArgs.comment.length() > 0) {
				text_Facility.setVisibility(View.VISIBLE);
				text_Facility.setText(adlArgs.comment.toUpperCase());
			} else {
				if (adlArgs != null && adlArgs.title != null
						&& adlArgs.title.length() > 0) {
					// With a program caption but no facility, the facility row is INVISIBLE rather
					// than GONE, so it keeps its space.
					text_Facility.setVisibility(View.INVISIBLE);
				} else {
					text_Facility.setVisibility(View.GONE);
				}
			}

			if(adlArgs!=null) {

				// Pairs a label with each caption: title and comment are added first, labels then
				// replace entries 0 and 1, and an additional label is inserted at 2. These fixed
				// positions need the earlier entries to exist; otherwise the exception reaches the
				// outer catch and the enable step below is skipped.
				List<DocLine> lines = new ArrayList<>();

				if (adlArgs != null && adlArgs.title != null && !adlArgs.title.isEmpty()){
					lines.add(new DocLine("", adlArgs.title));
				}
				if (adlArgs != null && adlArgs.comment != null && !adlArgs.comment.isEmpty()){
					lines.add(new DocLine("",adlArgs.comment));
				}
				if (adlArgs != null && adlArgs.programLabel != null && !adlArgs.programLabel.isEmpty()){
					lines.set(0,new DocLine(adlArgs.programLabel,adlArgs.title));
				}
				if (adlArgs != null && adlArgs.facilityLabel != null && !adlArgs.facilityLabel.isEmpty()){
					lines.set(1,new DocLine(adlArgs.facilityLabel,adlArgs.comment));
				}
				if (adlArgs != null && adlArgs.additionalLabel != null && !adlArgs.additionalLabel.isEmpty()){
					lines.add(2,new DocLine(adlArgs.additionalLabel, ""));
				}

				String currentClassName = getActivity().getClass().getSimpleName();
				if (currentClassName.equalsIgnoreCase("AdlAddServicesActivity")
						|| currentClassName
						.equalsIgnoreCase("AdlQuestionAndAnswerActivity")
						|| currentClassName
						.equalsIgnoreCase("AdlPerformanceHistoryActivity")
						|| currentClassName
						.equalsIgnoreCase("AdlPreviewActivity")
						|| currentClassName
						.equalsIgnoreCase("ADLVitalListActivity")
						|| currentClassName
						.equalsIgnoreCase("ADLVitalDetailsActivity")) {
					// On these detail screens and on AdlServicesActivity the label cannot be
					// tapped, so the switch dialogs wired in onStart open only on other hosts.
					docBlockView.setEnabled(false);

				} else if (currentClassName.equalsIgnoreCase("AdlServicesActivity"))
				{
					docBlockView.setEnabled(false);
				} else {
					docBlockView.setEnabled(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public void onStart() {
		// Reloads the active block from GlobalData each time the fragment starts. It draws the
		// label, wires the tap that opens a switch dialog, and either starts the countdown or,
		// when time is already up, offers a new block or exits. Each stage has its own catch, so a
		// missing block leaves the label and timer unset.
		super.onStart();
		hostActivity=getActivity();
		Route2 currentBlock=null;
		Boolean finishList = false;
		try {
			currentBlock=((GlobalData) getActivity()
					.getApplicationContext()).removedOutcomeIds;

			// Codes 2 and 3 mean a read-only block.
			if (currentBlock.count==3 || currentBlock.count==2) {
				finishList=true;
			}else {
				finishList=false;
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		final Route2 activeBlock =currentBlock;
		try {
			DateRange current=getCurrentBlock(currentBlock);

			String timepart=toShortTime(current.startTime)+" - "+toShortTime(current.endTime);
			String docblock="<font color='#008080'><u>"+formatDocDate(current.serviceDate)+" "+timepart+"</u></font>";
			docBlockView.setText(AppUtils.fromHtml(docblock));
		}catch (Exception e){
			e.printStackTrace();
		}
		// The block is read again on every tap, because applyDocBlock or the dialogs may have
		// replaced it since onStart ran.
		docBlockView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean finishList=false;

				try {
					Route2 currentBlock =((GlobalData) getActivity()
							.getApplicationContext()).removedOutcomeIds;

					if (currentBlock.count==3 || currentBlock.count==2)
					{
						finishList=true;
					}

					if(finishList)
					{
						showSwitchToCurrentDialog(getActivity());
					}else {
						showSwitchToPreviousDialog(getActivity(), currentBlock);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		try {

			long finishInMills=computeRemainingMillis(activeBlock);

			// With no time left, or no block that can be timed, the code decides what happens
			// next.
			if (finishInMills<=0) {

				int service = currentBlock.count;
				switch (service){
					case 1:
						// For a current block that has ended, an origin still in the future means
						// a new block can be started, so the expired prompt appears; otherwise the
						// fragment leaves the same way exitDocBlock does.
						DateRange block=currentBlock.origin;
						if (block!=null)
						{String first=block.isoDate+" "+block.clockTime;
							finishInMills=millisUntil(first);
						}else {
							finishInMills = 0;
						}

						if(finishInMills>0)
						{
							expiredDialog = createExpiredDialog(getActivity());
							expiredDialog.show();
						}
						else {
							if (getActivity().getClass().getSimpleName()
									.equalsIgnoreCase(
											ADLProgramsActivity.class
													.getSimpleName()))
							{
								AdlUpdateInfo entry = new AdlUpdateInfo();
								entry.index = 1;
								entry.dialog = null;
								entry.block = null;
								entry.host = this;

								((ArrivalResultListener)getActivity()).onResult(entry,false);
							}else {
								getActivity().setResult(5);
								getActivity().finish();
							}
						}
						break;

					// Read-only blocks that have ended always leave.
					case 3:
						if (getActivity().getClass().getSimpleName()
								.equalsIgnoreCase(
										ADLProgramsActivity.class
												.getSimpleName()))
						{
							AdlUpdateInfo entry = new AdlUpdateInfo();
							entry.index = 1;
							entry.dialog = null;
							entry.block = null;
							entry.host = this;

							((ArrivalResultListener)getActivity()).onResult(entry,false);
						}else {
							getActivity().setResult(5);
							getActivity().finish();
						}
						break;

					case 2:
						if (getActivity().getClass().getSimpleName()
								.equalsIgnoreCase(
										ADLProgramsActivity.class
												.getSimpleName()))
						{
							AdlUpdateInfo entry = new AdlUpdateInfo();
							entry.index = 1;
							entry.dialog = null;
							entry.block = null;
							entry.host = this;

							((ArrivalResultListener)getActivity()).onResult(entry,false);
						}else {
							getActivity().setResult(5);
							getActivity().finish();
						}
						break;

					default:
						break;
				}

			} else {
				if (finishList) {
					timeLeftView.setVisibility(View.GONE);
					mainLayout.setBackgroundResource(R.drawable.adl_shape_disabled);
				} else {
					timeLeftView.setVisibility(View.VISIBLE);
					mainLayout.setBackgroundResource(R.drawable.adl_shape_enabled);
				}

				if (!finishList) {
					// Gives the same display as startCountdown with finishList false, but is
					// assigned directly without cancelling an earlier timer; onStop cancels it.
					countDownTimer = new IntervalTimer(finishInMills, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							timerRunning = true;
							// format the textview to show the easily readable format
							long second = (millisUntilFinished / 1000);
							// the countdown is based in seconds
							if (second == 60) {
								warningDialog = showInfoDialog(
										getActivity(),
										getString(R.string.alert_title),
										"Your documentation block will expire in 1 minute");
							}

							timeLeftView.setText(String
									.format(Locale.ENGLISH,
											"%02d:%02d:%02d",
											TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
											TimeUnit.MILLISECONDS
													.toMinutes(millisUntilFinished)
													- TimeUnit.HOURS
													.toMinutes(TimeUnit.MILLISECONDS
															.toHours(millisUntilFinished)),
											TimeUnit.MILLISECONDS
													.toSeconds(millisUntilFinished)
													- TimeUnit.MINUTES
													.toSeconds(TimeUnit.MILLISECONDS
															.toMinutes(millisUntilFinished))));
						}

						@Override
						public void onFinish() {
							timerRunning = false;
							if (warningDialog != null
									&& warningDialog.isShowing()) {
								warningDialog.dismiss();
							}

							timeLeftView.setText(getString(R.string.adl_time_finished));

							expiredDialog = createExpiredDialog(getActivity());
							expiredDialog.show();

						}

					}.start();
				} else {
					// Read-only blocks still get a silent timer, so they exit when their time is
					// up.
					startCountdown(finishInMills, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		// Cancels the countdown and closes its dialogs, so neither carries on while the fragment
		// is stopped; onStart builds a new timer.
		super.onStop();
		try {
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			if (warningDialog != null && warningDialog.isShowing()) {
				warningDialog.dismiss();
			}
			if (expiredDialog != null && expiredDialog.isShowing()) {
				expiredDialog.dismiss();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A label and value pair built in onCreateView for the caption rows.
	 */
	private class DocLine{
		private String title;
		private String subtitle;

		private DocLine(String title,String subtitle){
			this.title=title;
			this.subtitle=subtitle;
		}
	}


	/**
	 * Asks the backend for the individual's current session id at the block's start time, and
	 * treats a positive id as arrived. Otherwise a residential program offers to arrive the
	 * individual now, and any other program shows a finish alert.
	 */
	class CurrentSessionTask extends AsyncTask<Void, Void, String>
	{
		int sessionId;
		ProgressDialog progressDialog;
		boolean navigateOnSuccess;
		/**
		 * Replaced by the constructor argument. When that argument is null, the block comes from
		 * GlobalData instead.
		 */
		AdlUpdateInfo pending=new AdlUpdateInfo();
		CurrentSessionTask(boolean navigateOnSuccess,AdlUpdateInfo pending)
		{
			this.navigateOnSuccess=navigateOnSuccess;
			this.pending=pending;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				DateRange pService;
				if (pending==null) {
					pService = new AppUtils()
							.getServiceWithTimestamp(((GlobalData) getActivity().getApplicationContext()).removedOutcomeIds);
				}else {
					pService = new AppUtils().getServiceWithTimestamp(pending.block);
				}

				String sDate=pService.serviceDate;

				// ArriveTask sends isoDate, but this task sends serviceDate followed by startTime.
				String serviceDate=sDate+" "+pService.startTime;

				String xml = "<CurrentSessionList>"
						+ "<CurrentSession>"
						+ "<ClientID>"
						+ adlArgs.width
						+ "</ClientID>"
						+ "<TherapyID>"
						+ adlArgs.level
						+ "</TherapyID>"
						+ "<SiteID>"
						+ adlArgs.status
						+ "</SiteID>"
						+ "<Date>"
						+ serviceDate
						+ "</Date>"
						+ "</CurrentSession>"
						+ "</CurrentSessionList>";

				ServiceResponseParser parser = new ServiceResponseParser(
						getActivity().getApplicationContext());
				LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
				parameters.put("pXML ", xml);
				// sessionId stays 0 if the call throws, and onPostExecute treats 0 as not arrived.
				sessionId = parser
						.getClientServiceGroupId(
								"get_ADL_CurrentSessionID",
								parameters);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (sessionId>0) {//arrived successfully

				if (navigateOnSuccess)
					((ArrivalResultListener) getActivity()).onResult(pending, false);
			} else {

				// adlArgs.source holds the program name checked here.
				if(isResidentialProgram(adlArgs.source))
				{
					showNotArrivedDialog(pending);
				}else {

					new AppUtils().showFinishAlert(getActivity(),
							getString(R.string.alert_title),
							"Individual has not arrived in the facility");
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(
					getActivity(),
					"",
					getString(R.string.progressDialog_mgs),
					false, false);
		}

	}

	/**
	 * Method to parse the string time to formated time
	 */
	private String toShortTime(String time)
	{
		// Drops the seconds from a 12-hour time, so 02:30:00 PM becomes 02:30 PM. Input that does
		// not parse is returned unchanged.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a",Locale.US);
		SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm a",Locale.US);
		Date dt;
		try {
			dt = sdf.parse(time);
			time = sdfs.format(dt);
		} catch (Exception e) {
		}
		return time;
	}
	/**
	 * Returns the milliseconds until the active block's end: code 1 uses destination, 2 uses
	 * origin and 3 uses destination, each as isoDate plus clockTime passed to millisUntil. When 2
	 * or 3 lack that range the result is one hour, 1000 * 60 * 60 = 3,600,000 ms. Any other code,
	 * a missing destination for code 1, or a null block gives 0.
	 */
	private long computeRemainingMillis(Route2 block) {
		try {
			String activeDate = "";
			int serviceId = block.count;
			switch (serviceId) {
				case 1:
					DateRange sb = block.destination;
					activeDate = sb.isoDate + " " + sb.clockTime;
					break;
				case 2:
					sb = block.origin;
					if (sb!=null) {
						activeDate = sb.isoDate + " " + sb.clockTime;
					}
					else {
						return 1000*60*60;
					}
					break;
				case 3:
					sb = block.destination;
					if (sb!=null) {
						activeDate = sb.isoDate + " " + sb.clockTime;
					}else {
						return 1000*60*60;
					}
					break;
				default:
					return 0;
			}

			return millisUntil(activeDate);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}


}
