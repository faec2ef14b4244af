/*
 * Displays one punch record passed as the Patient2 extra "INOUT_DETAILS", with the "PUNCHIN" flag
 * selecting which of its fields serve as comment and reason. onCreate binds the views through
 * initViews and runs the same-day session check, which calls runUploadTask and returns on a
 * mismatch. It then binds the billing account's profile header, fills the text fields, and lists
 * lineItems through the inner CommentAdapter or shows the empty layout. A tap on the comment opens
 * a read-only dialog held in the dialog field, which dismissDialog and onDialogKey close. onStart,
 * onPause and onConnectionChanged keep the connectivity icon in step with UpdateReceiver.
 */
package com.talbeno.android.employee;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.BillingInfo;
import app.model.Pair2;
import app.model.Patient2;
import app.model.UserSession;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.DividerDecoration;
import app.ui2.ProfileViewBinder;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import java.util.List;
import java.util.Locale;

public class EmpWorkHistoryCommentViewActivity extends AutoLogoutActivity implements UpdateReceiver.ConnectivityListener {
	Patient2 details;
	private TextView commentText, programText, departmentText, reasonText;
	private Dialog dialog;
	/**
	 * When true, the punch-in fields (firstName, middleName) are used; otherwise the punch-out
	 * fields (lastName, dateOfBirth) are. It is false when the extra is absent.
	 */
	private boolean punchIn = false;
	private LinearLayout emptyLayout;
	RecyclerView recyclerView;
	/**
	 * Set only when the record has a non-empty comment; onCommentViewClick opens the dialog only
	 * while this value is non-empty.
	 */
	private String comment = null;
	private ImageButton connectionButton = null;
	private UpdateReceiver receiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AppUtils().lockPortraitIfNotTablet(this);
		try {
			setContentView(R.layout.activity_emp_workhistory_commentview);
			((TextView)findViewById(R.id.head_TextView)).setText("Comments");
			((TextView)findViewById(R.id.textViewDone)).setText("Cancel");
			details = getIntent().getParcelableExtra("INOUT_DETAILS");
			punchIn = getIntent().getBooleanExtra("PUNCHIN", false);
			// Uses the trans_left animations on entry; onHomeClick uses the matching trans_right
			// pair when leaving.
			overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
			// The views are bound before the session check, so connectionButton is set even when
			// onCreate returns early.
			initViews();
			GlobalData globalClass;
			globalClass = (GlobalData) getApplicationContext();
			try {
				// The session is only valid on the day it was registered
				UserSession savedSession = globalClass.getUserSession();
				if (savedSession != null) {
					String regSession = savedSession.address;
					String cDate = new AppUtils().getTodaySlashDate();
					if (!regSession.equals(cDate)) {
						new AppUtils().runUploadTask(this);
						return;
					}
				} else {
					new AppUtils().runUploadTask(this);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			BillingInfo account = globalClass.getBillingInfo();
			new AppUtils().bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), account);
			ProfileViewBinder employeeBinder = new ProfileViewBinder();
			// The ID is uppercased with Locale.US so the result does not depend on the device's
			// language casing rules.
			employeeBinder.bindProfile(
					(ImageView) findViewById(R.id.imageViewUser),
					findViewById(R.id.textViewIndividualName),
					findViewById(R.id.textViewJobTitle),
					account.patientId.toUpperCase(Locale.US),
					account.caseNumber,
					account.category);
			String program = details.referralSource;
			programText.setText(program);
			// For example, a punch-in record whose firstName is "Late bus" shows that text and
			// enables the dialog; an empty firstName leaves comment null and shows the hint
			// instead.
			if (punchIn) {
				if (details != null && details.firstName != null && !details.firstName.isEmpty()) {
					commentText.setText(details.firstName);
					comment = details.firstName;
				} else {
					commentText.setHint("No comment added");
				}
				String department = details.middleName;
				reasonText.setText(department);
			} else {
				if (details != null && details.lastName != null && !details.lastName.isEmpty()) {
					commentText.setText(details.lastName);
					comment = details.lastName;
				} else {
					commentText.setHint("No comment added");
				}
				String reason = details.dateOfBirth;
				reasonText.setText(reason);
			}
			// This local shadows the comment field, so notes go to the department text while the
			// field keeps the punch comment.
			String comment = details.notes;
			departmentText.setText(comment);
			// A null or empty lineItems list hides the list and shows emptyLayout, so the adapter
			// is only ever built from a non-empty list.
			if (details.lineItems != null && !details.lineItems.isEmpty()) {
				recyclerView.setVisibility(View.VISIBLE);
				CommentAdapter adapter = new CommentAdapter(details.lineItems);
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
				recyclerView.setLayoutManager(linearLayoutManager);
				DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getDrawable(this, R.drawable.drawable_line_divider_recycler_view));
				recyclerView.addItemDecoration(dividerDecoration);
				recyclerView.setAdapter(adapter);
				emptyLayout.setVisibility(View.GONE);
			} else {
				recyclerView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void initViews() {
		try {
			connectionButton=(ImageButton)findViewById(R.id.imageButtonConnection);
			programText = (TextView) findViewById(R.id.history_program_text);
			departmentText = (TextView) findViewById(R.id.whistory_department_text);
			reasonText = (TextView) findViewById(R.id.whistory_reason_text);
			commentText = (TextView) findViewById(R.id.comment_text);
			emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
			recyclerView = findViewById(R.id.individualrecycler);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void dismissDialog(View v) {
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On key-down, the back key closes the dialog; returning false reports the key as not
	 * consumed.
	 */
	private boolean onDialogKey(DialogInterface arg0, int keyCode,
								KeyEvent event) {
		if ((keyCode == android.view.KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public void onCommentViewClick(View v) {
		if (comment != null && !comment.isEmpty()) {
			// Passes the text view's current text, which after onCreate equals the comment field.
			showComment(commentText.getText().toString());
		}
	}

	private void showComment(String comment) {
		try {
			// A new dialog is created on each tap and stored in the field, so the Cancel button
			// and the back key can dismiss it.
			dialog = AppUtils.createCustomDialog(this, R.layout.dialog_comment_noteditable);
			TextView title = dialog.findViewById(R.id.textViewTitle);
			TextView commentText = dialog.findViewById(R.id.textviewDescription);
			TextView textViewNo = dialog.findViewById(R.id.textViewNo);
			textViewNo.setText("Cancel");
			title.setText("Comments");
			commentText.setText(comment);
			commentText.setMovementMethod(new ScrollingMovementMethod());
			textViewNo.setOnClickListener(this::dismissDialog);
			dialog.setOnKeyListener(this::onDialogKey);
			dialog.show();
		} catch (Exception e) {
			// On failure, a dialog that got as far as showing is closed rather than left half
			// built.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}

	/**
	 * Renders each Pair2's label as one row_individual_list row, using the list as it was passed
	 * in.
	 */
	private class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
		private LayoutInflater inflater = null;
		private List<Pair2> items;

		CommentAdapter(List<Pair2> items) {
			this.items = items;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public CommentViewHolder onCreateViewHolder(ViewGroup parent,
													int viewType) {
			View v = inflater.inflate(R.layout.row_individual_list, parent, false);
			CommentViewHolder viewHolder = new CommentViewHolder(v);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(CommentViewHolder holder, int position) {
			try {
				if (items != null && items.size() > 0) {
					holder.nameText.setText(items.get(position).label);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class CommentViewHolder extends RecyclerView.ViewHolder {
			TextView nameText;
			View rowView;

			public CommentViewHolder(View v) {
				super(v);
				try {
					nameText = v.findViewById(R.id.textViewIndividualName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				this.rowView = v;
			}
		}
	}

	public void onBackClick(View v) {
		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onHomeClick(View view) {
		try {
			// CLEAR_TOP with NEW_TASK returns to the home screen, removing activities stacked
			// above an existing instance of it instead of adding another on top.
			startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
			overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onDoneClick(View v) {
		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onLogoutClick(View view) {
		try {
			new AppUtils().confirmLogout(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// A fresh receiver is made on each start and gets this activity as listener; onPause
			// clears the listener again.
			receiver = new UpdateReceiver();
			if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
				connectionButton.setImageResource(R.drawable.ic_wifi_new);
			} else {
				connectionButton.setImageResource(R.drawable.ic_no_wifi_new);
			}
			receiver.setListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (receiver != null)
				receiver.setListener(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionChanged(Boolean isConnected) {

		if(connectionButton!=null){
			if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
				connectionButton.setImageResource(R.drawable.ic_wifi_new);
			} else {
				connectionButton.setImageResource(R.drawable.ic_no_wifi_new);
			}
		}
	}

}
