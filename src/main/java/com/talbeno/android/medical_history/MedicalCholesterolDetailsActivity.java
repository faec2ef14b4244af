/*
 * Shows one cholesterol entry (LDL, HDL, total cholesterol, triglycerides, date and comments) for
 * the record passed in the launching intent, lets the user edit or delete it, and saves it through
 * a server call that falls back to the local database. onCreate checks the session, binds the
 * views, loads the stored row when the record's selected flag is set or today's date otherwise,
 * and then disables Save until something changes. Text watchers and the date picker enable Save,
 * which also disables Home, and focus changes run a background range check that paints a field
 * red. SaveTask and DeleteTask build an XML payload, call the server, and queue the payload
 * locally when the request fails.
 */
package com.talbeno.android.medical_history;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.medical.MedicalHeaderFragment;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.CholesterolRecord;
import app.model.Counters;
import app.model.DetailedRecord;
import app.model.UserProfile;
import app.model.VisitRecord;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import app.net.ResponseParser;

import app.db.AppDatabaseHelper;

import app.audit.AuditLogTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

public class MedicalCholesterolDetailsActivity extends LogoutAlarmActivity
		implements OnFocusChangeListener, UpdateReceiver.ConnectivityListener {
	/**
	 * Toggled opposite to the Save button, so Home is usable only while there are no pending
	 * changes.
	 */
	private ImageButton homeButton;
	private DetailedRecord medicalData;
	private TextView dateTextView;
	private EditText ldlEditText, hdlEditText, totalCholesterolEditText, triglyceridesEditText;
	/**
	 * Copied from medicalData.selected in onCreate; true means a stored row is loaded by id and
	 * range checked on load and restart.
	 */
	private boolean hasRecord = true;
	/**
	 * Id of the row being shown: 0 for a new entry, the stored id when loaded, then replaced by
	 * the server-returned id after a save or by the next local id when the save request fails.
	 */
	public int cholesterolId = 0;
	/**
	 * Taken from medicalData.sequence and sent as ClientId in the save payload.
	 */
	private int clientId=0;
	/**
	 * Stays null for a new entry; its syncStatus decides which id SaveTask sends and whether a
	 * failed save tags the queued payload with a MappingID.
	 */
	private CholesterolRecord existingRecord = null;
	/**
	 * Set only by edits in the comments dialog and cleared after a save from that dialog; closing
	 * the dialog enables Save only while this is true.
	 */
	private boolean changedSinceLoad = false;
	private TextView commentsTextView;
	/**
	 * Dialog for entering comments
	 */
	private Dialog commentsDialog;
	/**
	 * Its clickable flag doubles as the "unsaved changes" state that the back handling, the delete
	 * handling and the comments dialog read.
	 */
	private Button saveButton;
	/**
	 * Becomes 1 when a loaded row has syncStatus 1 or when a save request returns; it picks the id
	 * sent on save and which queued delete is used when the delete request fails.
	 */
	public int savedOnServer = 0;
	/**
	 * Unpadded date parts kept for the date picker; month is 1-based, and setDateParts takes them
	 * in the order day, month, year.
	 */
	private String month, day, year;
	private ImageView deleteImageView;
	/**
	 * Last portrait height computed for the comments box on a tablet, reused when rotating back to
	 * portrait; 0 until computed.
	 */
	private int commentsHeight = 0;
	private Boolean isTablet = false;
	/**
	 * Reapplied after every background change, since a new background drawable can replace the
	 * view's padding.
	 */
	private int editTextPadding = 0;
	/**
	 * When 1, SaveTask sends the current cholesterolId for a loaded record, whatever its sync
	 * status.
	 */
	public int mergeMode = 0;

	/**
	 * Converts the picker's 0-based month to 1-based and zero-pads month and day for display as
	 * MM-DD-YYYY; for example, selectedMonth 2 and selectedDay 5 show as 03-05 followed by the
	 * year.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			int temp = selectedMonth + 1;
			try {
				String stringMonth;
				if (temp < 10) {
					stringMonth = "0" + String.valueOf(temp);
				} else {
					stringMonth = String.valueOf(temp);
				}
				temp = Integer.parseInt(stringMonth);
				String stringDay;
				if (selectedDay < 10) {
					stringDay = "0" + String.valueOf(selectedDay);
				} else {
					stringDay = String.valueOf(selectedDay);
				}
				// Choosing a date counts as an unsaved change even when the same date is picked
				// again.
				enableSaveButton();
				dateTextView.setText(stringMonth + "-" + stringDay + "-" + selectedYear);
				// The stored parts stay unpadded ("5", "3") so showDatePicker can parse them back
				// into picker values.
				setDateParts(String.valueOf(selectedDay),String.valueOf(temp), String.valueOf(selectedYear));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private ImageButton connectionButton = null;
	private UpdateReceiver updateReceiver = null;

	/**
	 * Adds the header fragment, built from the record's label, therapy name and site name, only
	 * when the layout has the container; a null medicalData throws and is caught here.
	 */
	private void showValuesFragment() {
		try {
			if (findViewById(R.id.medical_fragment_container) != null) {
				FragmentManager fragMan = getSupportFragmentManager();
				FragmentTransaction fragTrans = fragMan.beginTransaction();
				MedicalHeaderFragment headerFragment = MedicalHeaderFragment.newInstance(
						medicalData.label,
						medicalData.therapyName,
						medicalData.siteName,
						isTablet);
				fragTrans.add(R.id.medical_fragment_container, headerFragment, "Values");
				fragTrans.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Uses Save's clickable flag as the dirty check. Yes starts a save with reopen false, so the
	 * screen closes only if SaveTask succeeds; a failed empty-field check leaves it open. No
	 * discards the changes and finishes, and Cancel keeps editing.
	 */
	private void confirmExitIfUnsaved() {
		try {
			if(saveButton.isClickable()){
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				TextView textview = new TextView(this);
				textview.setGravity(Gravity.CENTER_HORIZONTAL);
				textview.setText(this.getString(R.string.alert_title));
				textview.setTextSize(20);
				alert.setCustomTitle(textview);
				alert.setMessage("Do you want to save the changes?");
				alert.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								MedicalCholesterolDetailsActivity.this.saveCholesterol(commentsTextView.getText().toString().trim(), false);
							}
						});
				alert.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								finish();
							}
						});
				alert.setNeutralButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								// Canceled
							}
						});
				alert.show();
			}
			else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Must run before anything touches these views; onCreate calls it right after adding the
	 * header fragment.
	 */
	private void bindViews() {
		saveButton=(Button) findViewById(R.id.medical_Save_Button);
		dateTextView = (TextView) findViewById(R.id.medical_datechosen_textview);
		commentsTextView = (TextView) findViewById(R.id.cholesterol_comments_textview);
		ldlEditText = (EditText) findViewById(R.id.medical_ldl__edittext);
		hdlEditText = (EditText) findViewById(R.id.medical_hdl__edittext);
		totalCholesterolEditText = (EditText) findViewById(R.id.total_cholesterol__edittext);
		triglyceridesEditText = (EditText) findViewById(R.id.medical_triglycerides__edittext);
		homeButton = (ImageButton) findViewById(R.id.logout_HomeButton);
		deleteImageView = (ImageView) findViewById(R.id.medicalTrash);
		connectionButton = (ImageButton) findViewById(R.id.cholestrol_ConnectionImageButton);
	}
	/**
	 * Asks whether to undo the unsaved changes or delete the cholesterol entry
	 */
	private void showUnsavedDeleteDialog() {
		try {
			AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
			TextView tv = new TextView(this);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setPadding(8, 8, 8, 8);
			tv.setText(this.getString(R.string.alert_title));
			tv.setTextSize(20);
			alertBox.setCustomTitle(tv);
			alertBox.setMessage("Your changes have not been saved. Do you wish to undo your changes or delete the cholesterol data?");
			alertBox.setPositiveButton("Undo", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Undo relaunches this screen with the selected flag set and the same id, so
					// onCreate reloads the stored values and the edits are dropped.
					medicalData.selected = true;
					MedicalCholesterolDetailsActivity.this.finish();
					Intent i = new Intent(MedicalCholesterolDetailsActivity.this, MedicalCholesterolDetailsActivity.class);
					i.putExtra("ClientMedCholesterolId",cholesterolId);
					i.putExtra("MEDICALDATA", medicalData);
					MedicalCholesterolDetailsActivity.this.startActivity(i);
				}
			});
			alertBox.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					DeleteTask deleteTask=new DeleteTask();
					deleteTask.execute();
				}
			});
			// A null listener just dismisses the dialog and keeps the edits.
			alertBox.setNeutralButton("Cancel", null);
			alertBox.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Save and Home are kept in opposite states: with nothing pending, Save is grey and
	 * unclickable and Home is active.
	 */
	private void disableSaveButton() {
		saveButton.setTextColor(Color.parseColor("#AAA8A8"));
		saveButton.setClickable(false);
		homeButton.setBackgroundResource(R.drawable.ic_home_new);
		homeButton.setClickable(true);
	}
	/**
	 * Reverse of disableSaveButton: Save turns blue and clickable, and Home is greyed so the
	 * screen cannot be left through Home while changes are pending.
	 */
	private void enableSaveButton() {
		saveButton.setTextColor(Color.parseColor("#007AFF"));
		saveButton.setClickable(true);
		homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
		homeButton.setClickable(false);
	}
	/**
	 * Only called on tablets. In portrait the box gets the scroll view height less the fields
	 * block and 20 px; in landscape it gets a fixed 150 dp. The result is also cached in
	 * commentsHeight for rotation.
	 */
	private void adjustCommentsHeight() {
		try {
			commentsHeight = 0;
			LinearLayout.LayoutParams lparams;
			if (getResources().getConfiguration().orientation ==
					Configuration.ORIENTATION_PORTRAIT) {
				commentsHeight = computeCommentsHeight();
				commentsTextView.requestLayout();
				lparams = (LinearLayout.LayoutParams) commentsTextView.getLayoutParams();
				lparams.height = commentsHeight;
			} else {
				lparams = (LinearLayout.LayoutParams) commentsTextView.getLayoutParams();
				lparams.height = dpToPx(150);
			}
			lparams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns the scroll view height minus the fields block and a 20 px margin; for example 1200
	 * and 700 give 480. Before layout both heights are 0, so the result is -20, which
	 * onConfigurationChanged treats as not yet computed.
	 */
	private int computeCommentsHeight() {
		ScrollView scv = (ScrollView) findViewById(R.id.medical_scroll);
		int scrv = scv.getHeight();
		LinearLayout llayWt = (LinearLayout) findViewById(R.id.cholesterol_linearlayout);
		int llWt = llayWt.getHeight();
		return (scrv - (20 + llWt));
	}
	/**
	 * Any nonzero status paints the red border and 0 restores the normal one; the padding is set
	 * again because the background swap can reset it.
	 */
	private void setHdlErrorState(int errorStatus) {
		try {
		if (errorStatus != 0) {
			hdlEditText.setBackgroundResource(R.drawable.roundedcorner_red);
		} else {
			hdlEditText.setBackgroundResource(R.drawable.roundedcorner);
		}
		hdlEditText.setPadding(editTextPadding, editTextPadding, editTextPadding, editTextPadding);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setLdlErrorState(int errorStatus) {
		try {
		if (errorStatus != 0) {
			ldlEditText.setBackgroundResource(R.drawable.roundedcorner_red);
		} else {
			ldlEditText.setBackgroundResource(R.drawable.roundedcorner);
		}
		ldlEditText.setPadding(editTextPadding, editTextPadding, editTextPadding, editTextPadding);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns true only when a SaveTask was started, not when the save succeeded, because the task
	 * runs asynchronously. While online, it refuses to save if medical records are still pending
	 * upload in the local database. Offline, that check is skipped. Only emptiness is checked
	 * here; out-of-range values do not block a save.
	 */
	private boolean saveCholesterol(String commentsText, boolean isCommentsButtonClicked) {
		boolean canReturnSaving = false;
		try {
			boolean networkAvailable=(new AppUtils()).isNetworkAvailable(getApplicationContext());
			if(networkAvailable) {
				AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
				int currentsize = db.countPendingMedicalRecords();
				if (currentsize > 0) {
					(new AppUtils()).showTitledAlert(MedicalCholesterolDetailsActivity.this,getString(R.string.alert_title),getString(R.string.ServerUpdating));
					return false;
				}
			}
			// Only the first empty field, in the order LDL, HDL, total cholesterol, triglycerides,
			// is reported.
			String errors = null;
			if (this.ldlEditText.getText().toString().trim().length() <= 0) {
				errors = "Please enter LDL";
			} else if (this.hdlEditText.getText().toString().trim().length() <= 0) {
				errors = "Please enter HDL";
			} else if (this.totalCholesterolEditText.getText().toString().trim().length() <= 0) {
				errors = "Please enter Total Cholesterol";
			} else if (this.triglyceridesEditText.getText().toString().trim().length() <= 0) {
				errors = "Please enter Triglycerides";
			} else {
				canReturnSaving = true;
				SaveTask savetask = new SaveTask(commentsText, isCommentsButtonClicked);
				savetask.execute();
				canReturnSaving = true;
			}
			if (errors != null && errors.length() > 0) {
				AppUtils apputils = new AppUtils();
				apputils.showTitledAlert(MedicalCholesterolDetailsActivity.this, getString(R.string.alert_title), errors);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return canReturnSaving;
	}
	private void setTotalCholesterolErrorState(int errorStatus) {
		try {
		if (errorStatus != 0) {
			totalCholesterolEditText.setBackgroundResource(R.drawable.roundedcorner_red);
		} else {
			totalCholesterolEditText.setBackgroundResource(R.drawable.roundedcorner);
		}
		totalCholesterolEditText.setPadding(editTextPadding, editTextPadding, editTextPadding, editTextPadding);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setTriglyceridesErrorState(int errorStatus) {
		try {
		if (errorStatus != 0) {
			triglyceridesEditText.setBackgroundResource(R.drawable.roundedcorner_red);
		} else {
			triglyceridesEditText.setBackgroundResource(R.drawable.roundedcorner);
		}
		triglyceridesEditText.setPadding(editTextPadding, editTextPadding, editTextPadding, editTextPadding);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 *  Takes the focus off the value fields once the comments dialog is closed
	 */
	private void disableEditFocus() {
		// Dropping focusability clears the current focus, so no field stays active behind the
		// dialog; turning touch focus back on lets a later tap focus the field again.
		ldlEditText.setFocusable(false);
		hdlEditText.setFocusable(false);
		totalCholesterolEditText.setFocusable(false);
		triglyceridesEditText.setFocusable(false);
		ldlEditText.setFocusableInTouchMode(true);
		hdlEditText.setFocusableInTouchMode(true);
		totalCholesterolEditText.setFocusableInTouchMode(true);
		triglyceridesEditText.setFocusableInTouchMode(true);
	}
	/**
	 * Builds an audit model from the visit's service code (0 when the visit has none), the
	 * record's therapy, site and sequence, the given id and event, and runs it in an AuditLogTask
	 * with a database helper. A missing visit record throws and is caught.
	 */
	private void logAuditEvent(int id, String eventType,String event){
		try {
			VisitRecord visitData = ((GlobalData) getApplicationContext()).getVisitRecord();
			AuditLogTask auditTask = new AuditLogTask();
			int serviceCode = 0;
			if (visitData.serviceCode != 0) {
				serviceCode = visitData.serviceCode;
			}
			AuditLogCommonModel model = auditTask.buildModel(serviceCode,
					medicalData.therapyId,
					medicalData.siteId,
					medicalData.sequence,
					id,
					visitData.patientName,
					eventType,
					"MY_HEALTH",
					"CONSUMER",
					event);
			AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
			new AuditLogTask(
					MedicalCholesterolDetailsActivity.this,
					db, model)
					.execute();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void setDateParts(String day, String month, String year){
		this.month = month;
		this.day = day;
		this.year = year;
	}
	/**
	 * The text argument is the current comment, and saveButtonStatus mirrors the main Save state.
	 * The dialog's Save calls saveCholesterol with reopen true, so a successful save keeps this
	 * screen open. Closing the dialog copies the text back into the comments view.
	 */
	void showCommentsDialog(final String text, final boolean saveButtonStatus) {
		try {
			commentsDialog = new Dialog(this, R.style.Theme_NoTitle);
			commentsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			commentsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			commentsDialog.setContentView(R.layout.medical_allergy_description);
			final EditText descriptionFullEditText = (EditText) commentsDialog.findViewById(R.id.descriptionfullEditText);
			final Button savebutton = (Button) commentsDialog.findViewById(R.id.save_button);
			TextView modulenametv = (TextView) commentsDialog.findViewById(R.id.progressupdate_textView);
			modulenametv.setText("Enter Comments");
			// Tablets show the tablet header block and hide the mobile one; phones do the
			// opposite. Both are filled with the same label, therapy and site.
			if (isTablet) {
				RelativeLayout medProfRLTablet = (RelativeLayout) commentsDialog.findViewById(R.id.medical_proflay_relativelay_tablet);
				medProfRLTablet.setVisibility(View.VISIBLE);
				RelativeLayout medProfRLMobile = (RelativeLayout) commentsDialog.findViewById(R.id.medical_proflay_relativelay_mobile);
				medProfRLMobile.setVisibility(View.GONE);
				TextView nameTVTablet = (TextView) commentsDialog.findViewById(R.id.medical_name_textview_tablet);
				nameTVTablet.setText(medicalData.label);
				TextView programTVTablet = (TextView) commentsDialog.findViewById(R.id.medical_program_textview_tablet);
				programTVTablet.setText(medicalData.therapyName);
				TextView facilityTVTablet = (TextView) commentsDialog.findViewById(R.id.medical_facility_textview_tablet);
				facilityTVTablet.setText(medicalData.siteName);
			}else{
				RelativeLayout medProfRLTablet = (RelativeLayout) commentsDialog.findViewById(R.id.medical_proflay_relativelay_tablet);
				medProfRLTablet.setVisibility(View.GONE);
				RelativeLayout medProfRLMobile = (RelativeLayout) commentsDialog.findViewById(R.id.medical_proflay_relativelay_mobile);
				medProfRLMobile.setVisibility(View.VISIBLE);
				TextView nameTVMobile = (TextView) commentsDialog.findViewById(R.id.medical_name_textview_mobile);
				nameTVMobile.setText(medicalData.label);
				TextView programTVMobile = (TextView) commentsDialog.findViewById(R.id.medical_program_textview_mobile);
				programTVMobile.setText(medicalData.therapyName);
				TextView facilityTVMobile = (TextView) commentsDialog.findViewById(R.id.medical_facility_textview_mobile);
				facilityTVMobile.setText(medicalData.siteName);
			}
			savebutton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The dialog's Save is greyed as soon as a save has been started; the result
					// of the save is reported later by SaveTask.
					boolean isSaved = saveCholesterol(descriptionFullEditText.getText().toString().trim(), true);
					if (isSaved) {
						savebutton.setTextColor(Color.parseColor("#C0C0C0"));
						savebutton.setBackgroundResource(R.color.savebtnactive);
						savebutton.setClickable(false);
					}
				}
			});
			descriptionFullEditText.setText(text);
			descriptionFullEditText.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					// Only non-empty text re-enables the dialog's Save and marks a change;
					// deleting every character does neither.
					if (s.length() != 0) {
						savebutton.setTextColor(Color.WHITE);
						savebutton.setClickable(true);
						savebutton.setBackgroundResource(R.drawable.save_cusbtn_selector);
						changedSinceLoad = true;
					}
				}
			});
			AppUtils apputils = new AppUtils();
			descriptionFullEditText.setFilters(apputils.getMediumTextFilters());
			ImageButton imgbackbutton = (ImageButton) commentsDialog.findViewById(R.id.back_button);
			imgbackbutton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					commentsTextView.setText(descriptionFullEditText.getText().toString().trim());
					disableEditFocus();
					// Main Save is enabled only when the trimmed text differs from the text the
					// dialog opened with and the user actually typed in the dialog.
					if (!text.equals(descriptionFullEditText.getText().toString().trim())) {
						if (changedSinceLoad) {
							enableSaveButton();
						}
					}
					commentsDialog.dismiss();
				}
			});
			commentsDialog.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						commentsTextView.setText(descriptionFullEditText.getText().toString().trim());
						disableEditFocus();
						if (!text.equals(descriptionFullEditText.getText().toString().trim())) {
							if (changedSinceLoad) {
								enableSaveButton();
							}
						}
						commentsDialog.dismiss();
					}
					// Returning false leaves the key unconsumed, so the dialog's own back handling
					// still runs after this copy-back.
					return false;
				}
			});
			// The dialog's Save starts out in the same enabled or disabled state as the main Save.
			if (saveButtonStatus) {
				savebutton.setTextColor(Color.WHITE);
				savebutton.setBackgroundResource(R.drawable.save_cusbtn_selector);
				savebutton.setClickable(true);
			} else {
				savebutton.setTextColor(Color.parseColor("#C0C0C0"));
				savebutton.setBackgroundResource(R.color.savebtnactive);
				savebutton.setClickable(false);
			}
			// Puts the cursor after the existing comment.
			descriptionFullEditText.setSelection(text.length());
			commentsDialog.show();
		} catch (Exception e) {
			// Any failure while building the dialog dismisses it and shows the generic error alert
			// instead.
			commentsDialog.dismiss();
			AppUtils apputils = new AppUtils();
			apputils.showTitledAlert(MedicalCholesterolDetailsActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
		}
	}
	/**
	 * Multiplies by the system display density and truncates; 150 dp gives 300 px at density 2.0
	 * and 225 px at 1.5.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		int px = (int) (dp * displayMetrics.density);
		return px;
	}
	/**
	 * Click handler for the on-screen back button; it takes the same unsaved-changes path as the
	 * device back key.
	 */
	public void onBackButton_Click(View v) {
		confirmExitIfUnsaved();
	}
	/**
	 * Method to handle the back button of the device. Alert dialog should
	 * pop up if changes are not saved.
	 */
	@Override
	public void onBackPressed() {
		confirmExitIfUnsaved();
	}

	/**
	 * Methods for adjusting width and height of the field which accepts
	 * comments based upon the available height and orientation of the
	 * screen on tablet.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			ViewGroup.LayoutParams lparams;
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Phones return early here, so only tablets resize the comments box on rotation.
				if (!isTablet) {
					return;
				}
				lparams = commentsTextView.getLayoutParams();
				lparams.height = dpToPx(150);
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (!isTablet) {
					return;
				}
				// Reuses the height cached by adjustCommentsHeight when one has been computed;
				// otherwise it derives a height from the display.
				if (commentsHeight > 0) {
					lparams = commentsTextView.getLayoutParams();
					lparams.height = commentsHeight;
				} else {
					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					int maxheight = metrics.heightPixels;
					View medProfRL = findViewById(R.id.medical_about_top_RelativeLayout);
					int medProfRLHeight = medProfRL.getHeight();
					View medBottomRelLay = findViewById(R.id.logout_base);
					int medBottomRelLayHeight = medBottomRelLay.getHeight();
					LinearLayout cholesterolLinearLayout = (LinearLayout) findViewById(R.id.cholesterol_linearlayout);
					int cholesterolLinearLayoutHeight = cholesterolLinearLayout.getHeight();
					int totalFixedHeight = medProfRLHeight + medBottomRelLayHeight;
					commentsTextView.requestLayout();
					lparams = commentsTextView.getLayoutParams();
					// For example, a 1920 px display, a 200 px header, a 100 px footer and a 600
					// px fields block give 1920 - 300 - (300 + 600) = 720.
					lparams.height = maxheight - totalFixedHeight - (totalFixedHeight + cholesterolLinearLayoutHeight);
					lparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
					return;
				}
			} else {
				return;
			}
			// Reached only in landscape and on the cached-portrait path, because the
			// derived-portrait path returns after setting its own width.
			lparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Method called when the current activity is created.
	 * Local variables are initialized and the fields are loaded with
	 * cholesterol details.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		(new AppUtils()).lockPortraitIfNotTablet(this);
		setContentView(R.layout.medicalcholesteroldetails);
		isTablet = getResources().getBoolean(R.bool.isTablet);
		GlobalData global = (GlobalData) getApplicationContext();
		try {
			UserProfile mmwuser = global.getUserSession();
			// With no session, or one whose address field differs from today's slash-formatted
			// date, the upload task runs and onCreate returns before any view is bound or loaded.
			if (mmwuser == null || !mmwuser.address.equals(new AppUtils().getTodaySlashDate())) {
				AppUtils apputils = new AppUtils();
				apputils.runUploadTask(MedicalCholesterolDetailsActivity.this);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
				medicalData = new DetailedRecord();
				// The MEDICALDATA extra must be present; without it the later field reads throw,
				// and the catch leaves the screen partly set up.
				medicalData = (DetailedRecord) getIntent().getSerializableExtra("MEDICALDATA");
				showValuesFragment();
					bindViews();
					AppUtils apputils = new AppUtils();
					VisitRecord visitRecord = global.getVisitRecord();
					apputils.bindServiceRecord(findViewById(R.id.logout_Date),findViewById(R.id.logout_CustomerName), visitRecord);

					editTextPadding = (int) this.getResources().getDimension(R.dimen.medicaleditTextHeight);
					ldlEditText.setOnFocusChangeListener(this);
					hdlEditText.setOnFocusChangeListener(this);
					totalCholesterolEditText.setOnFocusChangeListener(this);
					triglyceridesEditText.setOnFocusChangeListener(this);
					// Every edit, including the setText calls made while loading below, enables
					// Save.
					ldlEditText.addTextChangedListener(new EnableSaveWatcher(ldlEditText));
					hdlEditText.addTextChangedListener(new EnableSaveWatcher(hdlEditText));
					totalCholesterolEditText.addTextChangedListener(new EnableSaveWatcher(totalCholesterolEditText));
					triglyceridesEditText.addTextChangedListener(new EnableSaveWatcher(triglyceridesEditText));
					// Done on the last field opens the comments dialog, then removes focus from
					// the field.
					triglyceridesEditText.setOnEditorActionListener(new OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								showCommentsDialog(commentsTextView.getText().toString().trim(), saveButton.isClickable());
								triglyceridesEditText.setFocusableInTouchMode(true);
								triglyceridesEditText.setFocusable(false);
							}
							return false;
						}
					});
					totalCholesterolEditText.setOnEditorActionListener(new OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							// Next on total cholesterol makes the triglycerides field focusable
							// again, so focus can move on after Done removed it.
							if (actionId == EditorInfo.IME_ACTION_NEXT) {
								triglyceridesEditText.setFocusableInTouchMode(true);
								triglyceridesEditText.setFocusable(true);
							}
							return false;
						}
					});
					triglyceridesEditText.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// A tap restores focusability that the Done handler or
							// disableEditFocus removed; returning false lets the touch go on to
							// the field.
							triglyceridesEditText.setFocusableInTouchMode(true);
							triglyceridesEditText.setFocusable(true);
							return false;
						}
					});
					clientId = medicalData.sequence;
					hasRecord = medicalData.selected;
					AppDatabaseHelper db = new AppDatabaseHelper(this, 74);
					if (hasRecord) {
						// The id comes from the ClientMedCholesterolId extra; a missing key reads
						// as 0.
						existingRecord = db.getCholesterol(getIntent().getExtras().getInt("ClientMedCholesterolId"));
						if (existingRecord != null) {
							String p = existingRecord.entryDate;
							// Stored dates are MM-DD-YYYY, so dates[0] is the month, dates[1] the
							// day and dates[2] the year.
							String[] dates = p.split("-");
							// The delete icon appears only for entries dated today by
							// getTodayDate; older entries cannot be deleted from this screen.
							if (existingRecord.entryDate.equals((new AppUtils()).getTodayDate())) {
								deleteImageView.setVisibility(View.VISIBLE);
							} else {
								deleteImageView.setVisibility(View.GONE);
							}
							setDateParts(dates[1],dates[0],dates[2]);
							dateTextView.setText(month + "-" + day + "-" + year);
							ldlEditText.setText(String.valueOf(existingRecord.ldl));
							hdlEditText.setText(String.valueOf(existingRecord.hdl));
							totalCholesterolEditText.setText(String.valueOf(existingRecord.totalCholesterol));
							triglyceridesEditText.setText(String.valueOf(existingRecord.triglycerides));
							commentsTextView.setText(String.valueOf(existingRecord.comments));
							cholesterolId = existingRecord.id;
							ldlEditText.setSelection(ldlEditText.getText().toString().trim().length());
							hdlEditText.setSelection(hdlEditText.getText().toString().trim().length());
							totalCholesterolEditText.setSelection(totalCholesterolEditText.getText().toString().trim().length());
							triglyceridesEditText.setSelection(triglyceridesEditText.getText().toString().trim().length());
							// A row already synced is treated as existing on the server, which
							// affects the id sent on save and the queued delete type.
							if (existingRecord.syncStatus == 1) {
								savedOnServer = 1;
							}
						}
					} else {
						cholesterolId = 0;
						deleteImageView.setVisibility(View.GONE);
						// The first space-separated token of the current date-time is split on
						// slashes, with the month first, to set today's date for a new entry.
						String mArr[] = new AppUtils().getNowSlashDateTimeAmPm().split(" ");
						String[] dates = mArr[0].split("/");
						setDateParts(dates[1],dates[0],dates[2]);
						dateTextView.setText(month + "-" + day + "-" + year);
					}

				// Logs a VIEW event with cholesterolId, which is 0 for a new entry.
				logAuditEvent(cholesterolId, "VIEW","Cholesterol detail screen");
					// Must come after the fields are filled, because those setText calls fired the
					// watchers and enabled Save.
					disableSaveButton();
					commentsTextView.setMovementMethod(new ScrollingMovementMethod());
					commentsTextView.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Visible lines are the inner height divided by the line height; for
							// example 300 px height with 40 px padding and 52 px lines gives 5.
							// When this differs from the text's line count, the parent ScrollView
							// is told not to intercept, so the box scrolls its own text.
							int viewHeight = commentsTextView.getHeight();
							int padding = viewHeight - commentsTextView.getTotalPaddingTop() - commentsTextView.getTotalPaddingBottom();
							int count = padding / commentsTextView.getLineHeight();
							if (count != commentsTextView.getLineCount()) {
								commentsTextView.getParent().requestDisallowInterceptTouchEvent(true);
							}
							return false;
						}

					});
					commentsTextView.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							showCommentsDialog(commentsTextView.getText().toString().trim(), saveButton.isClickable());
							// Opening comments also re-checks the triglycerides field (index 3),
							// which may have lost focus without a focus event.
							FieldValidationTask task = new FieldValidationTask(3);
							task.execute();
						}
					});
					// Only loaded values are range checked on open; a new entry starts empty.
					if (hasRecord) {
						ValidateAllTask validateTask = new ValidateAllTask();
						validateTask.execute();
					}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * With unsaved changes, the user can undo or delete; otherwise a plain yes/no confirmation
	 * starts DeleteTask.
	 */
	public void onDeleteMedicalClick(View v) {
		try {
			if (saveButton.isClickable()) {
				showUnsavedDeleteDialog();
			}
			else {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				TextView textview = new TextView(this);
				textview.setGravity(Gravity.CENTER_HORIZONTAL);
				textview.setText(this.getString(R.string.alert_title));
				textview.setTextSize(20);
				alert.setCustomTitle(textview);
				alert.setMessage("Do you want to remove this cholesterol entry?");
				alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DeleteTask deleteTask=new DeleteTask();
						deleteTask.execute();
					}
				});
				alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alert.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 *  When a field's focus changes, the value of that field is validated
	 */
	public void onFocusChange(View view, boolean arg1) {
		// Runs on both focus gain and focus loss; indices 0 to 3 map to LDL, HDL, total
		// cholesterol and triglycerides.
		try {
		switch (view.getId()) {
			case R.id.medical_ldl__edittext:
				FieldValidationTask task = new FieldValidationTask(0);
				task.execute();
				break;
			case R.id.medical_hdl__edittext:
				task = new FieldValidationTask(1);
				task.execute();
				break;
			case R.id.total_cholesterol__edittext:
				task = new FieldValidationTask(2);
				task.execute();
				break;
			case R.id.medical_triglycerides__edittext:
				task = new FieldValidationTask(3);
				task.execute();
				break;
			default:
				break;
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void onHome_Click(View v) {
		try {
			// NEW_TASK with CLEAR_TOP brings back an existing home screen and removes the
			// activities above it.
			Intent i = new Intent(getApplicationContext(), HomescreenActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void onLogout_Click(View v){
		try {
			AppUtils au = new AppUtils();
			au.confirmLogout(MedicalCholesterolDetailsActivity.this);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	public void onMedicalDateClick(View v) {
		try {
			showDatePicker();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Stops listening for connectivity changes.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Only the listener is detached; onStart creates a fresh receiver each time.
		if (updateReceiver != null) {
			updateReceiver.setListener(null);
		}
	}
	/**
	 * Checks the session again and revalidates the loaded values.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			GlobalData global = (GlobalData) getApplicationContext();
			UserProfile mmwuser = global.getUserSession();
			// Same session check as onCreate. A failed check runs the upload task and skips the
			// revalidation.
			if (mmwuser == null || !mmwuser.address.equals(new AppUtils().getTodaySlashDate())) {
				AppUtils apputils = new AppUtils();
				apputils.runUploadTask(MedicalCholesterolDetailsActivity.this);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// ValidateAllTask only paints fields red and never resets them, so fields already red stay
		// red.
		if (hasRecord) {
			ValidateAllTask validateTask = new ValidateAllTask();
			validateTask.execute();
		}
	}
	/**
	 * Registers this screen as the current activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		((GlobalData) getApplicationContext())
				.currentActivity = this;
	}
	public void onSaveButton_Click(View v){
		// Passes reopen false, so a successful save closes the screen.
		saveCholesterol(commentsTextView.getText().toString().trim(),false);
	}
	 /**
	 * Shows the current network state on the connection icon and
	 * starts listening for connectivity changes.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try {
			// A new receiver is created on every start, and the icon reflects the network state at
			// that moment.
			updateReceiver = new UpdateReceiver();
			AppUtils au = new AppUtils();
			boolean networkAvailable=au.isNetworkAvailable(getApplicationContext());
			connectionButton.setBackgroundResource(networkAvailable ? R.drawable.ic_wifi_new
					: R.drawable.ic_no_wifi_new);
			updateReceiver.setListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Methods for adjusting width and height of the field which accepts
	 * comments based upon the available height and orientation of the
	 * screen on tablet.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Recomputed on every window focus change, including when dialogs open and close, once the
		// views have measured heights that computeCommentsHeight can use.
		if (isTablet) {
			adjustCommentsHeight();
		}
	}
	@Override
	public void onConnectionChanged(Boolean connected) {
		// The null guard covers the case where onCreate returned at the session check before views
		// were bound.
		if (connectionButton != null) {
			connectionButton.setBackgroundResource(connected ? R.drawable.ic_wifi_new
					: R.drawable.ic_no_wifi_new);
		}
	}
	@SuppressLint("NewApi")
	void showDatePicker() {
		try {
			DatePickerDialog datepickerDialog = null;
			// Parses the stored parts and converts the month back to 0-based. If the parts were
			// never set, parseInt throws and the catch swallows it, so no picker appears.
			datepickerDialog = new DatePickerDialog(this, datePickerListener,
					Integer.parseInt(year),
					Integer.parseInt(month) - 1,
					Integer.parseInt(day));
			// Limits the picker to today and earlier.
			datepickerDialog.getDatePicker().setMaxDate(new Date().getTime());
			datepickerDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Range check for a single cholesterol field.
	 *
	 */
	private class FieldValidationTask extends AsyncTask<Void, Void, Void> {
		private int fieldIndex;
		private int parsedValue = -1;
		private int checkLdl = 0, checkHdl = 0, checkTotalCholesterol = 0, checkTriglycerides = 0;
		/**
		 * 1 marks an out-of-range value and 0 a valid one.
		 */
		private int ldlError, hdlError, totalCholesterolError, triglyceridesError;
		String ldlText, hdlText, totalCholesterolText, triglyceridesText;
		private FieldValidationTask(int fieldIndex) {
			this.fieldIndex = fieldIndex;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ldlText = ldlEditText.getText().toString().trim();
			hdlText = hdlEditText.getText().toString().trim();
			totalCholesterolText = totalCholesterolEditText.getText().toString().trim();
			triglyceridesText = triglyceridesEditText.getText().toString().trim();
		}
		// check for integer
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				switch (fieldIndex) {
					case 0:
						// Each check flag is set before parsing, so non-numeric text throws,
						// leaves the error at 0, and still repaints the field with the normal
						// border.
						checkLdl = 1;
						parsedValue = (ldlText != null && ldlText.length() > 0) ? Integer
								.parseInt(ldlText) : -1;
						if (parsedValue == -1 || (parsedValue >= 0 && parsedValue <= 99)) {
							ldlError = 0;
						} else {
							ldlError = 1;
						}
						break;
					case 1:
						checkHdl = 1;
						parsedValue = (hdlText != null && hdlText.length() > 0) ? Integer
								.parseInt(hdlText) : -1;
						if (parsedValue == -1 || parsedValue > 40) {
							hdlError = 0;
						} else {
							hdlError = 1;
						}
						break;
					case 2:
						checkTotalCholesterol = 1;
						parsedValue = (totalCholesterolText != null && totalCholesterolText.length() > 0) ? Integer
								.parseInt(totalCholesterolText) : -1;
						if (parsedValue == -1 || (parsedValue >= 0 && parsedValue <= 199)) {
							totalCholesterolError = 0;
						} else {
							totalCholesterolError = 1;
						}
						break;
					case 3:
						checkTriglycerides = 1;
						parsedValue = (triglyceridesText != null && triglyceridesText.length() > 0) ? Integer
								.parseInt(triglyceridesText) : -1;
						if (parsedValue == -1 || (parsedValue >= 0 && parsedValue <= 150)) {
							triglyceridesError = 0;
						} else {
							triglyceridesError = 1;
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (checkLdl == 1) {
				setLdlErrorState(ldlError);
				}
				if (checkHdl == 1) {
				setHdlErrorState(hdlError);
				}
				if (checkTotalCholesterol == 1) {
				setTotalCholesterolErrorState(totalCholesterolError);
				}
				if (checkTriglycerides == 1) {
				setTriglyceridesErrorState(triglyceridesError);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private class EnableSaveWatcher implements TextWatcher {
		/**
		 * Enables Save after every change to the watched field, typed or set in code.
		 */
		private EnableSaveWatcher(View view) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			try {
			enableSaveButton();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
	/**
	 * Range check for all four cholesterol fields.
	 * This will get called when page is loaded.
	 */
	private class ValidateAllTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Checks all four fields with the same ranges as FieldValidationTask, in order; a
		 * non-numeric value throws and stops the checks of the fields after it.
		 */
		private int parsedValue = -1;
		private int ldlError, hdlError, totalCholesterolError, triglyceridesError;
		String ldlText, hdlText, totalCholesterolText, triglyceridesText;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ldlText = ldlEditText.getText().toString().trim();
			hdlText = hdlEditText.getText().toString().trim();
			totalCholesterolText = totalCholesterolEditText.getText().toString().trim();
			triglyceridesText = triglyceridesEditText.getText().toString().trim();
		}
		// check for integer
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				parsedValue = (ldlText != null && ldlText.length() > 0) ? Integer
						.parseInt(ldlText) : -1;
				if (parsedValue == -1 || (parsedValue >= 0 && parsedValue <= 99)) {
					ldlError = 0;
				} else {
					ldlError = 1;
				}
				parsedValue = (hdlText != null && hdlText.length() > 0) ? Integer
						.parseInt(hdlText) : -1;
				if (parsedValue == -1 || parsedValue > 40) {
					hdlError = 0;
				} else {
					hdlError = 1;
				}
				parsedValue = (totalCholesterolText != null && totalCholesterolText.length() > 0) ? Integer
						.parseInt(totalCholesterolText) : -1;
				if (parsedValue == -1 || (parsedValue >= 0 && parsedValue <= 199)) {
					totalCholesterolError = 0;
				} else {
					totalCholesterolError = 1;
				}
				parsedValue = (triglyceridesText != null && triglyceridesText.length() > 0) ? Integer
						.parseInt(triglyceridesText) : -1;
				if (parsedValue == -1 || (parsedValue >= 0 && parsedValue <= 150)) {
					triglyceridesError = 0;
				} else {
					triglyceridesError = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Only out-of-range fields are painted; valid ones keep whatever border they
				// already have.
				if (ldlError != 0) {
					ldlEditText.setBackgroundResource(R.drawable.roundedcorner_red);
					ldlEditText.setPadding(editTextPadding,editTextPadding, editTextPadding, editTextPadding);
				}
				if (hdlError != 0) {
					hdlEditText.setBackgroundResource(R.drawable.roundedcorner_red);
					hdlEditText.setPadding(editTextPadding, editTextPadding, editTextPadding, editTextPadding);
				}
				if (totalCholesterolError != 0) {
					totalCholesterolEditText.setBackgroundResource(R.drawable.roundedcorner_red);
					totalCholesterolEditText.setPadding(editTextPadding, editTextPadding, editTextPadding, editTextPadding);
				}
				if (triglyceridesError != 0) {
					triglyceridesEditText.setBackgroundResource(R.drawable.roundedcorner_red);
					triglyceridesEditText.setPadding(editTextPadding, editTextPadding, editTextPadding, editTextPadding);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Deletes the cholesterol entry on the server, or queues the
	 * deletion in the local database when the request fails. A delete
	 * the server refuses shows its message and keeps the entry.
	 */
	private class DeleteTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog = null;
		/**
		 * Created when the task is built on the UI thread and used in both the background step and
		 * the post step.
		 */
		private AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
		private String deleteTaskXML = null;
		@Override
		protected String doInBackground(Void... params) {
			try {
				LinkedHashMap<String, String> paramsList = new LinkedHashMap<String, String>();
				deleteTaskXML = "<CholesterolID>" + cholesterolId + "</CholesterolID>";
				String xml = "<DeleteCholestrolList>" + "<DeleteCholestrol>" + deleteTaskXML + "</DeleteCholestrol>" + "</DeleteCholestrolList>";
				paramsList.put("pXML", xml);
				ResponseParser parser = new ResponseParser(getApplicationContext());
				app.model.NamedCount status = parser.getResultStatus("Del_Cholesterol_Mobile", paramsList);
				// A "Success" status name yields null (done); any other status returns its
				// description, which is shown in an alert while the entry is kept.
				return "Success".equals(status.name) ? null : status.description;
			} catch (Exception e) {
				// The request failed. A row already on the server is queued for a later server
				// delete using the XML; an unsynced local row is removed directly. Both return
				// null, so the post step treats it as deleted.
				if (savedOnServer == 1) {
					db.deleteCholesterol(cholesterolId, deleteTaskXML);
				} else {
					db.deleteMedicalCholesterol(cholesterolId);
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(String error) {
			super.onPostExecute(error);
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (error != null) {
					new AppUtils().showTitledAlert(MedicalCholesterolDetailsActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror)
							+ "<br><b>Details</b><br><b>Service :</b>Del_Cholesterol_Mobile<br><b>Description :</b>" + error);
					return;
				}
				// The local row is removed after a server delete and after a queued one.
				db.deleteStoredCholesterol(cholesterolId);
				Toast.makeText(MedicalCholesterolDetailsActivity.this,"Cholesterol deleted successfully", Toast.LENGTH_SHORT).show();
				// Only a positive id logs the audit event, and it is logged against the record's
				// first medical id.
				if (cholesterolId > 0) {
					int medId = db.getFirstMedicalId(medicalData.sequence);
					logAuditEvent(medId,"EDIT","Medical Info");
				}
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = ProgressDialog.show(MedicalCholesterolDetailsActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Saves the cholesterol entry on the server, or stores it in the
	 * local database when the request fails.
	 *
	 */
	private class SaveTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog = null;
		/**
		 * True when saving from the comments dialog; a successful save then keeps this screen open
		 * instead of finishing it.
		 */
		private boolean reopenFlag;
		private LinkedHashMap<String, String> params;
		private String comments;
		private String dateText;
		/**
		 * Results from the server; it stays null when the request fails, so the post step keeps
		 * the local id.
		 */
		private ArrayList<Counters> savedList = null;
		private CholesterolRecord record = new CholesterolRecord();
		private String xml = null;
		private AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
		private int recordId = 0;
		private SaveTask( String comments, boolean reopenFlag){
			this.comments = comments;
			this.reopenFlag = reopenFlag;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = ProgressDialog.show(MedicalCholesterolDetailsActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
				params = new LinkedHashMap<String, String>();
				//entryDate
				String mArr[] = dateTextView.getText().toString().trim().split("-");
				// dateText stays MM-DD-YYYY for local storage, while et reorders it to YYYY-MM-DD
				// for the server, so "03-05-YYYY" becomes "YYYY-03-05".
				dateText = mArr[0]+ "-" + mArr[1] + "-" + mArr[2];
				String et = mArr[2]+ "-" + mArr[0] + "-" + mArr[1];
				record.id = cholesterolId;
				record.clientId = clientId;
				record.comments = comments;
				record.entryDate = dateText;
				// An empty field is stored as 0. Non-numeric text makes parseInt throw, which
				// leaves params without pXML and xml null, so doInBackground stops the save.
				record.hdl = hdlEditText.getText().toString().trim().equals("") ? 0
						: Integer.parseInt(hdlEditText.getText().toString()
						.trim());
				record.ldl = ldlEditText.getText().toString().trim().equals("") ? 0
						: Integer.parseInt(ldlEditText.getText().toString()
						.trim());
				record.syncStatus = 1;
				record.totalCholesterol = totalCholesterolEditText.getText().toString().trim().equals("") ? 0
						: Integer.parseInt(totalCholesterolEditText.getText()
						.toString().trim());
				record.triglycerides = triglyceridesEditText.getText().toString().trim().equals("") ? 0
						: Integer.parseInt(triglyceridesEditText.getText()
						.toString().trim());
				record.summary = "LDL: "+record.ldl+", HDL: "+ record.hdl +", TC: "+record.totalCholesterol;
				// Id selection for a loaded record: mergeMode 1 sends the current id; a row that
				// exists only locally (syncStatus 0) sends 0 so the server creates it; otherwise
				// the current id is sent. A new entry is stored as unsynced and sends 0 unless an
				// earlier save from the dialog already reached the server.
				recordId = cholesterolId;
				if (hasRecord) {
					if (mergeMode == 1) {
						recordId = cholesterolId;
					} else if (existingRecord.syncStatus == 0) {
						recordId = 0;
					} else if (savedOnServer != 0) {
						record.syncStatus = 1;
					} else {
						recordId = cholesterolId;
					}
				} else {
					record.syncStatus = 0;
					if (savedOnServer == 0) {
						recordId = 0;
					}
				}
				// Comments are HTML-encoded, while the four values are sent as typed text and the
				// entry time is fixed at midnight.
				xml = "<ClientCholestrolSave>"
						+ "<MappingID>0</MappingID>"
						+ "<CholestrolId>"+recordId + "</CholestrolId>"
						+ "<ClientId>"+ clientId + "</ClientId>"
						+ "<LDL>"+ ldlEditText.getText().toString().trim() + "</LDL>"
						+ "<HDL>"+ hdlEditText.getText().toString().trim() + "</HDL>"
						+ "<pTotalCholesterol>"+ totalCholesterolEditText.getText().toString().trim() + "</pTotalCholesterol>"
						+ "<pTriglycerides>"+ triglyceridesEditText.getText().toString().trim() + "</pTriglycerides>"
						+ "<pComments>"+ TextUtils.htmlEncode(comments) + "</pComments>"
						+ "<pEntryDate>"+ et	+ " 00:00 AM</pEntryDate>"
						+ "<SysUserId>"+  ((GlobalData) getApplicationContext()).getUserSession().firstName + "</SysUserId>"
						+ "</ClientCholestrolSave>";
				String paramName = "<SaveCholestrolList>" + "<SaveCholestrol>"+ xml + "</SaveCholestrol>" + "</SaveCholestrolList>";
				params.put("pXML", paramName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected String doInBackground(Void... feed) {
			String rtnExcp = null;
			// onPreExecute leaves no request when a value is not a whole number: nothing is sent
			// or stored, and the alert asks for whole numbers.
			if (xml == null)
				return "Please enter the cholesterol values as whole numbers";
			try {
					ResponseParser parser = new ResponseParser(getApplicationContext());
					savedList = parser.parseMedicalResults("sav_Cholestrol_Mobile", params);
					// Reaching this point means the server answered, so the entry now counts as
					// saved there even if an error message follows.
					savedOnServer = 1;
					record.syncStatus = 1;
				// The first result's error message, when present, is returned and shown as a
				// failure; otherwise null means success.
				rtnExcp = savedList.get(0).detail != null ? (savedList.get(0).detail.errorMsg != null ? savedList.get(0).detail.errorMsg
						: rtnExcp)
						: rtnExcp;
			} catch (Exception e) {
				try {
					// the request failed, so the entry is kept locally for a later upload
					if (cholesterolId == 0) {
						cholesterolId = db.getNextIdForTable("Medical_Cholesterol");
						record.id = cholesterolId;
						record.syncStatus = 0;
						xml = xml.replace("<MappingID>0</MappingID>", "<MappingID>" + cholesterolId + "</MappingID>");
					} else {
						if (hasRecord) {
							if (existingRecord.syncStatus == 0) {
								xml = xml.replace("<MappingID>0</MappingID>", "<MappingID>" + cholesterolId + "</MappingID>");
								record.syncStatus = 0;
							}
							if (savedOnServer != 0) {
								record.syncStatus = 1;
							} else {
								xml = xml.replace("<MappingID>0</MappingID>", "<MappingID>" + cholesterolId + "</MappingID>");
							}
						} else {
							if (savedOnServer == 0) {
								xml = xml.replace("<MappingID>0</MappingID>", "<MappingID>" + cholesterolId + "</MappingID>");
							}
						}
					}
					// Queues the payload for later upload; the task then returns null, so the post
					// step reports success and stores the row locally.
					db.saveCholesterol(cholesterolId, xml);
					e.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return rtnExcp;
		}
		@Override
		protected void onPostExecute(String rtnExcp) {
			super.onPostExecute(rtnExcp);
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (rtnExcp != null) {
					AppUtils apputils = new AppUtils();
					String elink = getString(R.string.unexpectederror)
							+ "<br><b>Details</b>" + "<br><b>Service :</b>"
							+ "sav_Cholestrol_Mobile"
							+ "<br><b>Description :</b>" + rtnExcp;
					apputils.showTitledAlert(MedicalCholesterolDetailsActivity.this,
							getString(R.string.alert_title), elink);
				} else {
					disableSaveButton();
					Toast.makeText(MedicalCholesterolDetailsActivity.this, "Cholesterol details updated successfully",
							Toast.LENGTH_SHORT).show();
					if (savedList!=null && savedList.size()>0) {
						// On a server save, the returned countB becomes the record and screen id,
						// and countC is stored on the record and passed to updateSavedCholesterol
						// for the client sequence.
						record.id = savedList.get(0).countB;
						cholesterolId = savedList.get(0).countB;
						record.syncStatus = 1;
						record.setSavedValue(savedList.get(0).countC);
						db.updateSavedCholesterol(medicalData.sequence,savedList.get(0).countC);
					}
					ArrayList<CholesterolRecord> list = new ArrayList<CholesterolRecord>();
					list.add(record);

					// The local copy is written for both a server save and a queued one.
					db.saveCholesterolRecords(list);
					int medId =0;
					// Audits against the record's own id when positive, otherwise against the
					// client's first medical id.
					if(record.getId()>0) {
						medId = record.getId();
						logAuditEvent(medId,"EDIT", "Medical Info");
					} else {
						medId = db.getFirstMedicalId(medicalData.sequence);
						logAuditEvent(medId,"EDIT", "Medical Info");
					}
					if (!reopenFlag) {
						finish();
					}
					else {
						// Staying open after a dialog save resets the dialog-change flag and shows
						// the delete icon only if the saved date is today.
						changedSinceLoad = false;
						if (dateText.equals(new AppUtils().getTodayDate())) {
							deleteImageView.setVisibility(View.VISIBLE);
						} else {
							deleteImageView.setVisibility(View.GONE);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
