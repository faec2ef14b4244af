/*
 * Shows the scored items of a ResultEnvelope received as an intent extra as a checklist, lets the
 * user flip each item's score between 0 and 1, and hands the envelope back with result code 2 on
 * save or delete. The list on screen is the envelope's own items list, so every toggle writes
 * straight into the envelope that is returned. A status of 0 blocks toggling, deleting and saving
 * with a message. Unsaved toggles make back ask before leaving and make the home button do
 * nothing. A connectivity listener keeps the wifi icon current between onStart and onPause.
 */
package com.talbeno.android.semp_note;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.ResultEnvelope;
import app.model.ScoreItem;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import app.ui2.ProfileViewBinder;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SempAllowableActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener {
	private ListView listView = null;
	private GlobalData globalData;
	/**
	 * Once onCreate runs this is the same list object as serviceEntry.items, sorted in place, so
	 * score changes made through it are what the returned envelope carries.
	 */
	private List<ScoreItem> entries = null;
	private ResultEnvelope serviceEntry = null;
	private AllowableAdapter adapter = null;
	private TextView serviceText = null;
	/**
	 * hasChanges turns true on the first row toggle and is never reset, so from then on back asks
	 * to save and home is ignored.
	 */
	private Boolean hasChanges = false, isTablet = false;
	private ImageButton deleteButton = null, wifiButton = null;
	private ImageView homeImage = null;
	private UpdateReceiver updateReceiver = null;

	private void showSaveChangesDialog() {
		try {
			// The dialog is not cancelable, so the user must pick Yes (save through SaveTask), No
			// (finish without a result) or Cancel (stay); any failure while building it is only
			// printed and no dialog appears.
			Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_with_positive_negative_cancel);
			dialog.setCancelable(false);
			LinearLayout linearLayoutNo = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
			LinearLayout linearLayoutYes = (LinearLayout) dialog.findViewById(R.id.linearLayoutYes);
			LinearLayout linearLayoutCancel = (LinearLayout) dialog.findViewById(R.id.linearLayoutCancel);
			TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
			TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
			TextView textViewCancel = (TextView) dialog.findViewById(R.id.textViewCancel);
			TextView textViewYes = (TextView) dialog.findViewById(R.id.textViewYes);
			TextView textViewNo = (TextView) dialog.findViewById(R.id.textViewNo);
			textViewTitle.setText(getString(R.string.alert_title));
			textViewMessage.setText("Would you like to save your changes ?");
			textViewYes.setText("Yes");
			textViewCancel.setText("Cancel");
			textViewNo.setText("No");

			linearLayoutNo.setOnClickListener(view -> this.discardAndExit(dialog, view));
			linearLayoutCancel.setOnClickListener(view -> dismissDialog(dialog, view));
			linearLayoutYes.setOnClickListener(view -> this.saveAndExit(dialog, view));

			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Finishes without calling setResult, so the toggled scores already written into the
	 * envelope's items are not handed back.
	 */
	private void discardAndExit(Dialog dialog, View view) {
		dialog.dismiss();
		finish();
	}

	private static void dismissDialog(Dialog dialog, View view) {
		dialog.dismiss();
	}

	private void saveAndExit(Dialog dialog, View view) {
		dialog.dismiss();
		saveChanges();
	}

	/**
	 * Zeroes every entry's score before sending the envelope back, so the result carries the same
	 * code 2 as a save, with every item unchecked.
	 */
	private void confirmDelete(Dialog dialog, View view) {
		dialog.dismiss();
		for (ScoreItem entry : entries)
			entry.score = 0;
		Intent data = new Intent();
		data.putExtra(ResultEnvelope.class.toString(), serviceEntry);
		setResult(2, data);
		finish();
	}

	private static void cancelDelete(Dialog dialog, View view) {
		dialog.dismiss();
	}

	public void onBackClick(View view) {
		if (hasChanges) {
			showSaveChangesDialog();
		} else
			finish();
	}

	/**
	 * Replaces the default back handling entirely, since super is not called; with no changes it
	 * simply finishes.
	 */
	public void onBackPressed() {
		if (hasChanges) {
			showSaveChangesDialog();
		} else
			finish();
	}

	private void saveChanges() {
		new SaveTask().execute();
	}

	/**
	 * Row views cached in each row's tag, so recycled rows skip findViewById and the item click
	 * listener can reach the checkbox through the clicked view.
	 */
	class RowHolder {
		TextView text;
		CheckBox checkBox;
	}

	/**
	 * Wraps the list it is given without copying it, so row N always shows entries.get(N) and
	 * score edits made elsewhere appear on the next redraw.
	 */
	private class AllowableAdapter extends BaseAdapter {
		private List<ScoreItem> items = null;
		private LayoutInflater inflater = null;

		private AllowableAdapter(List<ScoreItem> list, Activity activity) {
			this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = list;
		}

		public int getCount() {
			return this.items.size();
		}

		/**
		 * Returns the position itself, not the ScoreItem; code that needs the item must index the
		 * list.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when no recycled view is given, otherwise reuses the RowHolder from
		 * the view's tag. A null entry leaves the row's views as they were. The checkbox is
		 * checked only for a score of exactly 1, so any other score shows unchecked.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			RowHolder row;
			if (v == null) {
				row = new RowHolder();
				v = this.inflater.inflate(R.layout.sempavailable_listrow, null);
				row.text = (TextView) v.findViewById(R.id.staffaction_serviceperformed_TextView);
				row.checkBox = (CheckBox) v.findViewById(R.id.staffaction_serviceperformed_CheckBox);
				v.setTag(row);
			} else {
				row = (RowHolder) v.getTag();
			}
			if (this.items.get(position) != null) {
				row.text.setText(this.items.get(position).title);
				row.checkBox.setChecked(this.items.get(position).score == 1);
			}
			return v;
		}
	}

	private void bindHeader() {
		ImageView imageViewUser = (ImageView) findViewById(R.id.imageViewUser);
		TextView textViewIndividualName = (TextView) findViewById(R.id.textViewIndividualName);
		TextView textViewJobTitle = (TextView) findViewById(R.id.textViewJobTitle);
		TextView textViewDateIndividual = (TextView) findViewById(R.id.textViewDateIndividual);
		ImageView imageViewCalender = (ImageView) findViewById(R.id.imageViewCalender);
		ProfileViewBinder binder = new ProfileViewBinder();
		// The header name and job title come from the envelope's message and token fields,
		// uppercased in the default locale.
		binder.bindProfile(imageViewUser, textViewIndividualName, textViewJobTitle,
				serviceEntry.message.toUpperCase(Locale.getDefault()),
				serviceEntry.token.toUpperCase(Locale.getDefault()), "");

		String entryDate = serviceEntry.source;
		// A null or empty source hides both the calendar icon and the date text rather than
		// showing a blank date.
		if (entryDate != null && !entryDate.isEmpty()) {
			imageViewCalender.setVisibility(View.VISIBLE);
			textViewDateIndividual.setVisibility(View.VISIBLE);
			textViewDateIndividual.setText(entryDate);
		} else {
			imageViewCalender.setVisibility(View.GONE);
			textViewDateIndividual.setVisibility(View.GONE);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			AppUtils appUtils = new AppUtils();
			appUtils.lockPortraitIfNotTablet(this);
			this.setContentView(R.layout.semp_availableactivity);

			isTablet = this.getResources().getBoolean(R.bool.isTablet);

			this.globalData = (GlobalData) this.getApplicationContext();

			try {
				UserProfile userProfile = globalData.getUserProfile();
				// A missing profile, or one whose address does not match today's date in slash
				// form, starts the upload task and returns before any list or header is bound. An
				// exception in this check is only printed and setup goes on.
				if (userProfile == null || !userProfile.address.equals(appUtils.getTodaySlashDate())) {
					appUtils.runUploadTask(this);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			appUtils.bindServiceRecord(findViewById(R.id.textViewDate), findViewById(R.id.textViewClientName),
					this.globalData.getCurrentUser());

			// Looked up with the class's toString() as the key, the same key used when the
			// envelope is put back into the result intent.
			this.serviceEntry = this.getIntent().getParcelableExtra(ResultEnvelope.class.toString());

			this.deleteButton = (ImageButton) this.findViewById(R.id.serviceEditEntry_DeleteButton);
			this.deleteButton.setVisibility(View.VISIBLE);

			// Delete starts enabled only when offset and pageCount are both 1; after that
			// CheckStateTask may change it, but only while pageCount is 1.
			Boolean flagPreivilege = (this.serviceEntry.offset == 1 && this.serviceEntry.pageCount == 1);

			if (!this.getResources().getBoolean(R.bool.isTablet)) {
				TextView textViewhead = (TextView) findViewById(R.id.head_TextView);
				textViewhead.setText("Activity");
			} else {
				TextView textViewhead = (TextView) findViewById(R.id.head_TextView);
				textViewhead.setText(this.getString(R.string.semp_availableHeadtext));
			}

			this.serviceText = (TextView) this.findViewById(R.id.sempAllowableServiceTxtTextView);
			this.homeImage = (ImageView) this.findViewById(R.id.imageViewHome);
			this.wifiButton = (ImageButton) findViewById(R.id.imageButtonConnection);
			this.serviceText.setMovementMethod(new ScrollingMovementMethod());
			// Version 1 hides the connection button and gives the logout bar the top gradient
			// background.
			if (this.serviceEntry.version == 1) {
				this.wifiButton.setVisibility(View.GONE);
				this.findViewById(R.id.staffactionentry_logout).setBackgroundResource(R.drawable.list_top_gradient);
			}

			serviceText.setOnTouchListener(new View.OnTouchListener() {
				@SuppressWarnings("SuspiciousNameCombination")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Keep the parent from stealing the touch while the text overflows its visible lines
					if ((serviceText.getHeight() - serviceText.getTotalPaddingTop()
							- serviceText.getTotalPaddingBottom()) / serviceText.getLineHeight() != serviceText
									.getLineCount()) {
						// The visible line count uses integer division: a height of 200 with 20 of
						// total padding and a line height of 30 gives 6, so a text of 9 lines
						// differs and the parent is told not to intercept.
						serviceText.getParent().requestDisallowInterceptTouchEvent(true);
					}
					// Returning false lets the TextView still receive the touch and do its own
					// scrolling.
					return false;
				}
			});

			this.serviceText.setText(this.serviceEntry.cursor);

			this.deleteButton.setClickable(flagPreivilege);
			this.deleteButton.setImageResource(flagPreivilege ? R.drawable.ic_delete_service_entry
					: R.drawable.ic_delete_icon_disable);

			// Sorted by ScoreItem's natural order before the adapter is created, so the positions
			// passed to the click listener index the sorted list.
			Collections.sort(this.serviceEntry.items);

			this.entries = this.serviceEntry.items;
			this.adapter = new AllowableAdapter(this.entries, this);
			if (this.entries != null) {
				this.listView = (ListView) this.findViewById(R.id.sempavailable_activityListView);
				this.listView.setAdapter(this.adapter);
			}

			this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, android.view.View v, int position, long id) {
					try {

						// Status 0 makes the list read-only: the message is shown and neither the
						// score nor hasChanges changes.
						if (serviceEntry.status == 0) {
							AppUtils appUtils = new AppUtils();
							appUtils.showOkDialog(SempAllowableActivity.this, getString(R.string.alert_title),
									getString(R.string.staffactionEditMessage), "Ok");
							return;
						}
						hasChanges = true;
						homeImage.setImageResource(R.drawable.ic_home_disabled_new);
						// The clicked row's checkbox is flipped together with the entry's score so
						// view and data stay in step without redrawing the list.
						RowHolder row = (RowHolder) v.getTag();
						if (row.checkBox.isChecked()) {
							row.checkBox.setChecked(false);
							entries.get(position).score = 0;
						} else {
							entries.get(position).score = 1;
							row.checkBox.setChecked(true);
						}
						// Only single-page envelopes re-evaluate the delete button, which becomes
						// clickable when at least one entry has score 1.
						if (serviceEntry.pageCount == 1) {
							new CheckStateTask().execute();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});

			this.bindHeader();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for confirmation before clearing: Yes runs confirmDelete and No only dismisses. Status
	 * 0 stops it first with the same message as row clicks.
	 */
	public void onDeleteClick(View view) {

		if (this.serviceEntry.status == 0) {
			AppUtils appUtils = new AppUtils();
			appUtils.showOkDialog(SempAllowableActivity.this, getString(R.string.alert_title),
					getString(R.string.staffactionEditMessage), "Ok");
			return;
		}

		Dialog dialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom);
		LinearLayout linearLayoutNo = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
		LinearLayout linearLayoutYes = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
		TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
		TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
		TextView textViewYes = (TextView) dialog.findViewById(R.id.textViewYes);
		TextView textViewNo = (TextView) dialog.findViewById(R.id.textViewNo);
		textViewTitle.setText(getString(R.string.alert_title));
		textViewMessage.setText("Are you sure you wish to delete the allowable activities and/or comments ?");
		textViewYes.setText("Yes");
		textViewNo.setText("No");
		linearLayoutYes.setOnClickListener(view1 -> this.confirmDelete(dialog, view1));
		linearLayoutNo.setOnClickListener(view12 -> cancelDelete(dialog, view12));
		dialog.show();
	}

	public void onDoneClick(View view) {
		if (this.serviceEntry.status == 0) {
			AppUtils appUtils = new AppUtils();
			appUtils.showOkDialog(SempAllowableActivity.this, getString(R.string.alert_title),
					getString(R.string.staffactionEditMessage), "Ok");
			return;
		}
		this.saveChanges();
	}

	public void onHomeClick(View view) {
		try {
			// After any toggle the home icon is shown disabled and this click does nothing;
			// otherwise CLEAR_TOP brings an existing home screen forward and removes the
			// activities above it.
			if (!hasChanges) {
				Intent homeIntent = new Intent(this.getApplicationContext(), HomescreenActivity.class);
				homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(homeIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onLogoutClick(View view) {
		try {
			AppUtils appUtils = new AppUtils();
			appUtils.confirmLogout(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a non-cancelable progress dialog, walks the entries off the main thread, then on the
	 * main thread either shows a returned text as an error or returns the envelope with code 2 and
	 * finishes. doInBackground returns null here, so the finish branch is the one taken.
	 */
	private class SaveTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog progress = null;

		protected String doInBackground(Void... param) {
			// Walks the entries up to the first checked one; the outcome is not used
			Iterator<ScoreItem> iterator = entries.iterator();
			while (iterator.hasNext() && iterator.next().score != 1) {
			}
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// progress is assigned in onPreExecute, which runs before this method, so it is
				// set here.
				if (this.progress.isShowing())
					this.progress.dismiss();
				if (result != null) {
					AppUtils appUtils = new AppUtils();
					appUtils.showOkDialog(SempAllowableActivity.this, getString(R.string.alert_title), result, "Ok");
				} else {
					Intent data = new Intent();
					data.putExtra(ResultEnvelope.class.toString(), serviceEntry);
					setResult(2, data);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			this.progress = ProgressDialog.show(SempAllowableActivity.this, "",
					getString(R.string.progressDialog_mgs), false, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detaching the listener stops connectivity callbacks from touching the views while
		// paused; onStart attaches a new receiver.
		if (this.updateReceiver != null)
			this.updateReceiver.setListener(null);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Same daily freshness rule as onCreate: a missing or stale profile starts the upload task
		// when the user returns to this screen.
		UserProfile userProfile = ((GlobalData) this.getApplicationContext()).getUserProfile();
		if (userProfile != null && userProfile.address.equals(new AppUtils().getTodaySlashDate()))
			return;
		AppUtils appUtils = new AppUtils();
		appUtils.runUploadTask(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// A fresh receiver is made on every start and the icon is set from the current network
			// state, so changes missed while stopped show before callbacks resume.
			this.updateReceiver = new UpdateReceiver();
			AppUtils appUtils = new AppUtils();
			this.wifiButton.setImageResource(appUtils.isNetworkAvailable(this.getApplicationContext())
					? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
			this.updateReceiver.setListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionChanged(Boolean connected) {
		if (this.wifiButton != null) {
			AppUtils appUtils = new AppUtils();
			this.wifiButton.setImageResource(appUtils.isNetworkAvailable(this.getApplicationContext())
					? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
		}
	}

	/**
	 * Returns true as soon as any entry has score 1, and false for an empty list or when iteration
	 * throws; for example, scores 0, 1, 0 stop at the second entry with true. The result sets both
	 * the clickability and the icon of the delete button.
	 */
	private class CheckStateTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				for (ScoreItem entry : entries) {
					if (entry.score == 1) {
						return true;
					}
				}
			} catch (Exception ex) {

				return false;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				deleteButton.setClickable(result);
				deleteButton.setImageResource(
						result ? R.drawable.ic_delete_service_entry : R.drawable.ic_delete_icon_disable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
