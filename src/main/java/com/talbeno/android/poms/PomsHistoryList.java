/*
 * Shows one therapy client's POMS review history as a list that can be filtered. On create it
 * builds a legend grid whose entries depend on the user's access level, and it adds a header
 * fragment with the client's therapy type and name. It then starts LoadHistoryTask, which stores
 * referential data and fetches the review rows from the server, and falls back to the local
 * database on any error. The loaded rows feed HistoryAdapter. Legend taps filter the rows by
 * status, and status icons start a document download. Row taps and the add button open
 * POMsDetailActivity, unless a stored POMS id and a network connection bring up the update dialog
 * first.
 */
package com.talbeno.android.poms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.TherapyClientDetails;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;

import app.model.LegendItem;
import app.model.Appointment;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.sync.PdfDownloadTask;
import app.sync.PomsUploadTask;

import app.poms.PomsHeaderFragment;

import app.net.ResponseParser;

import app.db.AppDatabaseHelper;

import adapter3.LegendAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class PomsHistoryList extends LogoutAlarmActivity implements
		UpdateReceiver.ConnectivityListener {

	private UpdateReceiver updateReceiver = null;
	private ImageButton wifiButton;
	private RecyclerView historyList;
	private int userRole;
	private Boolean isTablet = false;
	/**
	 * Read from the launching intent's extra keyed by the class name string. Used for the header,
	 * the history request's ClientID and the extras passed to the detail screen.
	 */
	private TherapyClientDetails clientDetails = null;
	private HistoryAdapter adapter = null;
	/**
	 * Filled by LoadHistoryTask. Once HistoryAdapter exists, this is the same list object as its
	 * shownItems, so filtering and sorting change it too, and positions stored as view tags index
	 * into it.
	 */
	private ArrayList<Appointment> historyRows;
	/**
	 * Distinct review labels in load order, passed to the detail screen. Stays null until
	 * LoadHistoryTask has run.
	 */
	private ArrayList<String> reviewDates = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AppUtils().lockPortraitIfNotTablet(this);
		setContentView(R.layout.pomshistorylist_tablet);
		
		try {

			isTablet = getResources().getBoolean(R.bool.isTablet);

			wifiButton = (ImageButton) findViewById(R.id.session_ConnectionImageButton);
			historyList = findViewById(R.id.poms_history_list);
			TextView poms_outcomeText = (TextView) findViewById(R.id.poms_outcomeText);
			TextView poms_supportText = (TextView) findViewById(R.id.poms_supportText);
			poms_outcomeText.setText(getString(R.string.poms_outcome_yes_no_text));
			poms_supportText.setText(getString(R.string.poms_support_yes_no_text));
			String customernamedesc = ((GlobalData) getApplicationContext()).getLoginInfo().userDetails;
			// userDetails is split on commas and its second field is shown as the name. A value
			// with no comma throws here, and the outer catch skips the rest of setup.
			String customerName = customernamedesc.split(",")[1];
			((CustomTextView) findViewById(R.id.logout_CustomerName))
					.setText(customerName);
			((TextView) findViewById(R.id.logout_Date)).setText(new AppUtils()
					.getTodayDayMonthYear());
			userRole = ((GlobalData) getApplicationContext()).getLoginInfo().accessLevel;
			GridView legent_gridview = (GridView) findViewById(R.id.legent_gridview);
			clientDetails = (TherapyClientDetails) getIntent().getSerializableExtra(
					TherapyClientDetails.class.toString());

			List<LegendItem> legentitems = new ArrayList<LegendItem>();
			// The order of this legend must match the position switch in the click listener below.
			// Access levels above 1 get seven entries, including the signing states, and others
			// get five.
			if (userRole > 1) {

				legentitems.add(new LegendItem(R.drawable.draft_legent, "Draft"));
				legentitems
						.add(new LegendItem(R.drawable.signed_legent, "Signed"));
				legentitems.add(new LegendItem(R.drawable.draftwheel_legent,
						"Sign-Processing"));

				legentitems.add(new LegendItem(R.drawable.approved_legent,
						"Approved"));
				legentitems.add(new LegendItem(R.drawable.signedwheel_legent,
						"Approve-Processing"));
				legentitems
						.add(new LegendItem(R.drawable.pdf_legent, "View Document"));
				legentitems.add(new LegendItem(R.drawable.all_legend, "All"));
			} else {

				legentitems.add(new LegendItem(R.drawable.draft_legent, "Draft"));
				legentitems.add(new LegendItem(R.drawable.approved_legent,
						"Approved"));
				legentitems.add(new LegendItem(R.drawable.signedwheel_legent,
						"Approve-Processing"));
				legentitems
						.add(new LegendItem(R.drawable.pdf_legent, "View Document"));
				legentitems.add(new LegendItem(R.drawable.all_legend, "All"));

			}

			LegendAdapter legentAdapter = new LegendAdapter(legentitems, this);
			legent_gridview.setAdapter(legentAdapter);

			loadHeaderFragment();

			legent_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {

					// adapter stays null until LoadHistoryTask finishes with at least one row, so
					// a tap before that throws and is only logged.
					try {
						// Positions follow the legend order built above. With seven entries,
						// position 5 (View Document) filters on Approved, like position 3. In the
						// five-entry legend, position 3 also filters on Approved.
						if (userRole > 1) {
							switch (position) {
							case 0:
								adapter.filterByStatus("Draft", 0);
								break;
							case 1:
								adapter.filterByStatus("Signed", 0);
								break;
							case 2:
								adapter.filterByStatus("Sign-Processing", 1);
								break;
							case 3:
								adapter.filterByStatus("Approved", 0);
								break;
							case 4:
								adapter.filterByStatus("Approve-Processing", 1);
								break;
							case 5:
								adapter.filterByStatus("Approved", 0);
								break;
							case 6:
								adapter.filterByStatus("All", 0);
								break;
							default:
								break;
							}
						} else {
							switch (position) {
							case 0:
								adapter.filterByStatus("Draft", 0);
								break;
							case 1:
								adapter.filterByStatus("Approved", 0);
								break;
							case 2:
								adapter.filterByStatus("Approve-Processing", 1);
								break;
							case 3:
								adapter.filterByStatus("Approved", 0);
								break;
							case 4:
								adapter.filterByStatus("All", 0);
								break;
							default:
								break;
							}

						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});

			// An empty list keeps the field non-null while the background load runs.
			historyRows = new ArrayList<Appointment>();

			new LoadHistoryTask().execute();

		} catch (Exception ex) {
			// Setup failures are swallowed. The upload task runs only when there is no user
			// session.
			if (((GlobalData) getApplicationContext()).getUserSession() == null) {
				new AppUtils().runUploadTask(this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalData app = (GlobalData) getApplicationContext();
		// Clears the reference set in onStart.
		app.currentActivity = null;
	}

	private void loadHeaderFragment() {
		try {
			// The header is added only when the layout has its container. clientDetails must
			// already be set, because its therapy type and client name become the fragment
			// arguments.
			if (findViewById(R.id.poms_header_view) != null) {

				try {
					Fragment firstFragment = new PomsHeaderFragment();
					Bundle args = new Bundle();
					args.putString("Therapyname", clientDetails.TherapyType);
					args.putString("IndividualName", clientDetails.ClientName);
					firstFragment.setArguments(args);
					getSupportFragmentManager().beginTransaction()
							.add(R.id.poms_header_view, firstFragment)
							.commit();

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Precondition: reviewDates must be non-null, because labels are appended to it, so
	 * LoadHistoryTask creates a fresh list first. The LinkedHashSet drops repeats and keeps
	 * first-seen order, so labels [A, B, A] become [A, B]. An empty history leaves an empty list.
	 */
	private void removeDuplicateReviewDates() {
		try {
			if (historyRows.size() != 0) {
				for (int rowindex = 0; rowindex < historyRows.size(); rowindex++) {
					reviewDates.add(historyRows.get(rowindex).label);
				}
				reviewDates = new ArrayList<String>(new LinkedHashSet<String>(
						reviewDates));
			} else {
				reviewDates = new ArrayList<String>();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Chooses the icon from the status and priority together, and only the listed pairs get their
	 * own drawable. For example, Signed with priority 1, or any unknown status, falls through to
	 * the approved icon. A null status throws inside the try and yields the draft icon.
	 */
	private int getStatusIcon(String rowStatus, int priority) {
		try {
			if (rowStatus.equals("Draft") && priority == 0) {
				return R.drawable.draft;

			} else if (rowStatus.equals("Sign-Processing") && priority == 1) {
				return R.drawable.draftwheel;

			} else if (rowStatus.equals("Signed") && priority == 0) {
				return R.drawable.signed;

			} else if (rowStatus.equals("Approve-Processing") && priority == 1) {
				return R.drawable.signedwheel;

			} else if (rowStatus.equals("Approved") && priority == 0) {
				return R.drawable.approvedpdf_selector;

			} else if (rowStatus.equals("View Document") && priority == 0) {
				return R.drawable.approvedpdf_selector;

			} else {
				return R.drawable.approved;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return R.drawable.draft;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detaches this activity from the receiver created in onStart, so connectivity callbacks
		// stop reaching it while paused.
		if (updateReceiver != null) {
			updateReceiver.setListener(null);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			// Reloads the history on return, unless there is no session or the session's address
			// differs from today's slash-formatted date. In either of those cases the upload task
			// runs instead.
			if (((GlobalData) getApplicationContext()).getUserSession() == null
					|| !((GlobalData) getApplicationContext()).getUserSession().address
							.equals(new AppUtils().getTodaySlashDate())) {
				new AppUtils().runUploadTask(this);
			} else {
				new LoadHistoryTask().execute();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// A fresh receiver is created on each start. The icon is set from the current network
			// state, so it is right before any change callback arrives.
			updateReceiver = new UpdateReceiver();
			boolean isConnected = new AppUtils().isNetworkAvailable(getApplicationContext());
			wifiButton
					.setBackgroundResource((isConnected ? R.drawable.ic_wifi_new
							: R.drawable.ic_no_wifi_new));
			updateReceiver.setListener(this);
			((GlobalData) getApplicationContext()).currentActivity = this;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onConnectionChanged(Boolean connStatus) {
		// wifiButton is null if onCreate failed before finding it.
		if (wifiButton != null) {
			wifiButton
					.setBackgroundResource((connStatus ? R.drawable.ic_wifi_new
							: R.drawable.ic_no_wifi_new));
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Holds two lists. shownItems is the list passed in (the activity's historyRows), and filters
	 * edit it in place. allItems is a copy taken at construction, and every filter rebuilds from
	 * it.
	 */
	public class HistoryAdapter extends
			RecyclerView.Adapter<HistoryAdapter.RowHolder> {

		private ArrayList<Appointment> shownItems, allItems;
		private LayoutInflater inflater = null;

		HistoryAdapter(ArrayList<Appointment> items) {
			try {
				shownItems = items;
				allItems = new ArrayList<Appointment>();
				allItems.addAll(items);
				inflater = (LayoutInflater) PomsHistoryList.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public int getItemCount() {
			return shownItems.size();
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so they shift whenever a filter or sort reorders the shown
			// rows.
			return position;
		}

		/**
		 * Rebuilds shownItems from allItems. "All" copies every row back; any other criteria keeps
		 * rows whose status matches exactly. The priority argument is not read. Returns the new
		 * count, which is 0 when nothing matches.
		 */
		public int filterByStatus(String criteria, int priority) {
			try {
				shownItems.clear();
				if (criteria.equals("All")) {
					shownItems.addAll(allItems);
				} else {
					for (Appointment item : allItems) {
						if (item.status.equals(criteria)) {
							shownItems.add(item);
						}
					}
				}
				notifyDataSetChanged();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return shownItems.size();
		}

		class RowHolder extends RecyclerView.ViewHolder {

			/**
			 * Field initializers run after the super constructor call, so itemView is already set
			 * when these views are looked up.
			 */
			private TextView reviewDateText = (TextView) itemView
					.findViewById(R.id.reviewdatetextview);
			private TextView outcomeText = (TextView) itemView
					.findViewById(R.id.outcometextview);
			private TextView supportText = (TextView) itemView
					.findViewById(R.id.supporttextview);
			private ImageView statusImage = (ImageView) itemView
					.findViewById(R.id.pomshistorystatus);
			View rowView;
			 RowHolder(View itemView) {
				super(itemView);
				rowView = itemView;
			}
			
		}

		@Override
		public void onBindViewHolder(final RowHolder holder,
				final int rowPosition) {
			try {

				String status;
				// Both branches bind the same fields: outcome shows start/end and support shows
				// offset/duration as slash pairs, such as 3/5.
				if (isTablet) {
					holder.reviewDateText.setText(shownItems.get(rowPosition).label);
					holder.outcomeText.setText(shownItems.get(rowPosition).start
							+ "/" + shownItems.get(rowPosition).end);
					holder.supportText.setText(shownItems.get(rowPosition).offset
							+ "/" + shownItems.get(rowPosition).duration);
					status = shownItems.get(rowPosition).status;
					holder.statusImage.setBackgroundResource(getStatusIcon(status,
							shownItems.get(rowPosition).priority));

				} else {
					holder.reviewDateText.setText(shownItems.get(rowPosition).label);
					holder.outcomeText.setText(shownItems.get(rowPosition).start
							+ "/" + shownItems.get(rowPosition).end);
					holder.supportText.setText(shownItems.get(rowPosition).offset
							+ "/" + shownItems.get(rowPosition).duration);
					status = shownItems.get(rowPosition).status;
					holder.statusImage.setBackgroundResource(getStatusIcon(status,
							shownItems.get(rowPosition).priority));
				}

				// Both tags store the bind-time position. The icon's tag picks the row to
				// download, and onHistoryRowClick reads the row view's tag.
				holder.statusImage.setTag(rowPosition);
				holder.rowView.setTag(rowPosition);

				holder.statusImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int tag = (int) v.getTag();

						int index = holder.getAdapterPosition();
						// status is the value captured when the row was bound, while priority is
						// read at the holder's current adapter position. A download starts only
						// for Signed or Approved rows with priority 0.
						if (status.equals("Signed") || status.equals("Approved")) {
							if (shownItems.get(index).priority == 0) {
								downloadDocument(tag);
							}
						}
					}
				});

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated with the parent for layout params but not attached, because the
			// RecyclerView attaches rows itself.
			View rowView = inflater.inflate(R.layout.pomshistorylistrow_tablet,
					parent, false);
			return new RowHolder(rowView);
		}
	}

	/**
	 * Runs under a progress dialog that cannot be cancelled. In the background it saves
	 * referential XML, then requests the client's review history, and any exception on that path
	 * switches to rows stored locally. onPostExecute then builds the adapter on the UI thread.
	 */
	private class LoadHistoryTask extends AsyncTask<String, Void, Void> {
		private ResponseParser service;
		private ProgressDialog progressDialog = null;
		String refDataXMl = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(PomsHistoryList.this, "",
					getString(R.string.progressDialog_mgs), false, false);
		}

		@Override
		protected Void doInBackground(String... params) {
			try {

				service = new ResponseParser(getApplicationContext());

				refDataXMl = service.fetchRawData("get_POMS_RefrentialData_Mobile");

				AppDatabaseHelper dbHelper = new AppDatabaseHelper(
						getApplicationContext(), 74);

				// A null response leaves the stored referential data untouched.
				if (refDataXMl != null) {
					dbHelper.savePomsReferentialXml(refDataXMl);
				}

				// The request body is an XML string whose only input is the client's id, sent as
				// the pXML parameter.
				String input = "<POMSHistoryInputList><POMSHistoryInput><ClientID>"
						+ clientDetails.ClientID
						+ "</ClientID></POMSHistoryInput></POMSHistoryInputList>";
				LinkedHashMap<String, String> inputparams = new LinkedHashMap<String, String>();
				inputparams.put("pXML", input);

				historyRows = service.getPomsReviews("get_POMS_ReviewHistory_Mobile",
						inputparams);

				// A fresh list is needed because removeDuplicateReviewDates appends to it.
				reviewDates = new ArrayList<String>();

				removeDuplicateReviewDates();

			} catch (Exception e) {

				// Fall back to the locally stored history
				historyRows = new ArrayList<Appointment>();
				AppDatabaseHelper dbHelper = new AppDatabaseHelper(
						getApplicationContext(), 74);
				// Fallback rows come from the local store for the same ClientID, and reviewDates
				// is rebuilt from them in the same way.
				historyRows = dbHelper.getPomsHistory(clientDetails.ClientID);
				reviewDates = new ArrayList<String>();
				removeDuplicateReviewDates();

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissed before the view work, so a failure below still leaves the dialog closed.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			try {
				View visibilityGroup = findViewById(R.id.poms_visibility_layout);
				visibilityGroup.setVisibility(View.VISIBLE);
				View empty = findViewById(R.id.empty);
				// A null or empty result shows the empty view and detaches any adapter from a
				// previous load.
				if (historyRows == null || historyRows.size() <= 0) {
					empty.setVisibility(View.VISIBLE);
					historyList.setVisibility(View.GONE);
					historyList.setAdapter(null);
				} else {
					// Each load creates a new adapter, so a filter chosen earlier is dropped.
					adapter = new HistoryAdapter(historyRows);
					LinearLayoutManager layoutManager = new LinearLayoutManager(
							getApplicationContext());
					historyList.setLayoutManager(layoutManager);
					historyList.setAdapter(adapter);
					historyList.setVisibility(View.VISIBLE);
					empty.setVisibility(View.GONE);
                    // Sorting happens after the adapter is set, but the adapter's allItems
                    // snapshot was copied in the constructor in load order, so an "All" filter
                    // restores the unsorted order. The sort reorders historyRows (the rows shown)
                    // in place, and the adapter is told so.
                    Collections.sort(historyRows, Collections.reverseOrder());
                    adapter.notifyDataSetChanged();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Retry reads the highest stored POMS id at click time. It starts PomsUploadTask only if the
	 * id is positive and no upload is already running. Cancel just closes the dialog.
	 */
	public void showUpdateDialog() {
		try {
			final AppDatabaseHelper dbHelper = new AppDatabaseHelper(
					getApplicationContext(), 74);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			TextView title = new TextView(this);
			title.setGravity(Gravity.CENTER_HORIZONTAL);
			title.setPadding(8, 8, 8, 8);
			title.setText(getString(R.string.alert_title));
			title.setTextSize(20);
			builder.setCustomTitle(title);
			builder.setMessage(Html
					.fromHtml("There are some data to be updated from the server."));
			builder.setPositiveButton("Retry data",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							int pomsId = dbHelper.getMaxPomsId();
							if (!PomsUploadTask.isRunning && pomsId > 0) {
								new PomsUploadTask(getApplicationContext())
										.execute();
							}
						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
		} catch (Exception ex) {
			new AppUtils().showTitledAlert(this, getString(R.string.alert_title),
					getString(R.string.unexpectederror));
			ex.printStackTrace();
		}
	}

	public void downloadDocument(int pos) {
		try {
			// pos indexes historyRows, which is the adapter's shown list, so a filtered row's
			// bind-time position picks the right item. That row's category is handed to
			// PdfDownloadTask.
			new PdfDownloadTask(PomsHistoryList.this, historyRows.get(pos).category)
					.execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/* onClick method call start here */

	public void onAddNewPomsData(View v) {
		try {
			
			AppDatabaseHelper dbHelper = new AppDatabaseHelper(
					getApplicationContext(), 74);
			int id = dbHelper.getMaxPomsId();
			// When the highest stored POMS id is positive and a network is available, the update
			// dialog replaces navigation. Otherwise the detail screen opens in new mode with the
			// client and the review dates.
			if (id > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
				showUpdateDialog();
			} else {

				startActivity(new Intent(getApplicationContext(),
						POMsDetailActivity.class).putExtra("IsNew", true)
						.putExtra(TherapyClientDetails.class.toString(),
								clientDetails)
						.putStringArrayListExtra("ReviewDateList", reviewDates));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onHome_Click(View v) {
		try {
			// CLEAR_TOP removes activities above an existing home screen in the task, so another
			// copy is not stacked on top.
			startActivity(new Intent(getApplicationContext(),
					HomescreenActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP));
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

	public void onBackButton_Click(View v) {
		finish();
	}

	public void onHistoryRowClick(View v) {
		try {
			
			// The tag is the bind-time position set in onBindViewHolder, read back through its
			// string form.
			int position = Integer.valueOf(v.getTag().toString());
			AppDatabaseHelper dbHelper = new AppDatabaseHelper(
					getApplicationContext(), 74);

			int id = dbHelper.getMaxPomsId();

			if (id > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
				showUpdateDialog();
			} else {
				// The chosen row is written to the local database under its version before the
				// detail screen opens with that same value as POMsID.
				dbHelper.savePomsHistory(historyRows.get(position),
						historyRows.get(position).version, clientDetails.ClientID);
				startActivity(new Intent(getApplicationContext(),
						POMsDetailActivity.class).putExtra("IsNew", false)
						.putExtra("POMsID", historyRows.get(position).version)
						.putExtra(TherapyClientDetails.class.toString(),
								clientDetails)
						.putStringArrayListExtra("ReviewDateList", reviewDates));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
