package com.talbeno.android.dsp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;

import app.model.BillingInfo;
import app.model.ClientProfile;
import app.model.EvaluationDueDate;
import app.model.LinkRecord;
import app.model.Option2;
import app.model.Order;
import app.model.Preview;
import app.model.Progress2;
import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import adapter3.SelectionListener;

import callback.ActivityCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import app.auth.AuthDialog;
import dsp.assessment.ui.CaseManagerHeaderFragment;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import app.db.AppDatabaseHelper;
import android.widget.Toast;
import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.global.GlobalData;
import app.model.SessionSummary;
import app.model.UserProfile;
import app.audit.AuditLogTask;
import app.model.Schedule4;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import app.model.UserSession;
import com.talbeno.android.utils.CustomTextView;
import com.talbeno.android.digitalagency.HomescreenActivity;
import app.sync.PdfDownloadTask;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import app.model.Schedule;
import java.util.List;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import app.model.Order2;
import app.model.Meta;
import app.model.ServiceResult;
import java.util.LinkedHashMap;
import app.net.ResponseParser;
import app.model.Person;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class DSPEvaluationActivity extends LogoutAlarmActivity implements SelectionListener, UpdateReceiver.ConnectivityListener, ActivityCallback{
	/**
	 * Holds the same ClientRelationAdapter instance as clientAdapter, since onCreate assigns both
	 * names in one statement, so updateItems through either name refreshes reasonSpinner.
	 */
	ClientRelationAdapter optionAdapter;
	/**
	 * Record read from the intent under the key Preview.class.toString(). Its title picks the form
	 * variant, codec holds the status text shown and tested by the workflow code, and a sampleRate
	 * of 1 is the only value that lets the date pickers and narrative dialogs edit.
	 */
	private Preview evaluation2 = null;
	/**
	 * Rebuilt from evaluation.documents each time evaluation is replaced: after a load, after a
	 * save, and when an activity result with code 2 comes back.
	 */
	private GoalsAdapter itemAdapter = null;
	/**
	 * Goals list. An item click opens the narrative dialog, DSPSkillsActivity or
	 * DSPCompetencyActivity for the tapped document, after the unsaved-changes check.
	 */
	private ExpandableHeightListView expandableList = null;
	/**
	 * Eval. Date of the general form. It is saved as ClientProfile.firstName, and showDatePicker
	 * bounds it by the selected due-date record or by the first diagnoses record.
	 */
	private EditText dateEditText = null;
	/**
	 * Eval. Date of SELF_EVALUATION, saved as firstName. Its picker is bounded by the record
	 * selected in selfSpinner.
	 */
	private EditText selfDateEditText = null;
	/**
	 * Date Appointed of the general form, saved as ClientProfile.lastName. validateDates requires
	 * it to be after the hire date.
	 */
	private EditText appointedDateEditText = null;
	/**
	 * Hire date, saved as dateOfBirth. Every other general-form date must fall strictly after it;
	 * validateDates checks this when the hire date is picked.
	 */
	private EditText hireDateEditText = null;
	/**
	 * Bound to the rating-period-from view; saved as street. pickDate keeps it earlier than
	 * answerFiveEditText.
	 */
	private EditText agencyField = null;
	/**
	 * Bound to the rating-period-to view; saved as city. pickDate only accepts a value later than
	 * agencyField.
	 */
	private EditText answerFiveEditText = null;
	/**
	 * OBSERVATION evaluation date, saved as firstName and bounded like the interview date.
	 */
	private EditText observationDateEdit = null;
	/**
	 * Filled from providerNumber or startDate during loading; no save path reads it back.
	 */
	private EditText observationLocationEdit = null;
	/**
	 * Same view object as dateFieldTwo, since bindViews assigns both. It is the interview
	 * rating-period start and is saved as street.
	 */
	private EditText detailOneEdit = null;
	/**
	 * Same view object as dateFieldThree. It is the interview rating-period end and is saved as
	 * city.
	 */
	private EditText detailTwoEdit = null;
	/**
	 * First-name field of the interviewed contact, saved as admitDate. enableNameFields and
	 * disableNameFields switch it between editable (contact Other) and filled from the chosen
	 * LinkRecord.
	 */
	private EditText codeEdit = null;
	/**
	 * Last-name field of the interviewed contact, saved as dischargeDate and toggled together with
	 * codeEdit.
	 */
	private EditText interviewedLastNameEdit = null;
	/**
	 * Bound to the location view and filled from remarks, providerNumber or startDate; no save
	 * path reads it.
	 */
	private EditText commentEdit = null;
	/**
	 * Contact spinner over clientRelations. Index 0 is a Select placeholder; picking a row copies
	 * its summary and title into the name fields and enables the rating spinner.
	 */
	private Spinner reasonSpinner = null;
	/**
	 * WRITTEN_TOOL date display. updateInfoViews also writes ": user  time" into it for Approve
	 * and Review steps.
	 */
	private EditText dateField = null;
	/**
	 * Alias of detailOneEdit. pickDate writes the validated interview start date here, and
	 * WRITTEN_TOOL loading puts statusNote into the same view.
	 */
	private EditText dateFieldTwo = null;
	/**
	 * Alias of detailTwoEdit. WRITTEN_TOOL loading puts serviceType into it.
	 */
	private EditText dateFieldThree = null;
	/**
	 * WRITTEN_TOOL person field, filled from signatureUrl; no save path reads it.
	 */
	private EditText dateFieldFour = null;

	/**
	 * WRITTEN_TOOL checkbox. It is checked when status is 1 and then disabled, so it only displays
	 * the value.
	 */
	private CheckBox checkBox = null;

	/**
	 * Its text, Summary or Link Evaluation, is set after a load or save and decides which activity
	 * onShowSummary_Click and action 4 open.
	 */
	private Button summaryButton = null;
	/**
	 * Holds the date last chosen in a picker. dateSetListener writes year, month and day into it,
	 * and pickDate formats it for the field whose id is the picker's tag.
	 */
	private Calendar calendar = null;
	/**
	 * The ClientProfile being edited. The load tasks fill it in doInBackground, and it is replaced
	 * by the record given to onEvaluationSaved or the one returned with result code 2.
	 */
	private ClientProfile evaluation = null;
	/**
	 * Lower bound, in epoch milliseconds, last applied to a date picker.
	 */
	private long minDateMillis = 0;
	/**
	 * Its clickable state is the unsaved-changes flag. enableSaveButton sets it, disableSaveButton
	 * clears it, and back, home, narrative, summary and goal handlers ask to save first while it
	 * is set.
	 */
	private Button saveButton = null;
	/**
	 * Its text (narrative, additional skills or final question string) selects the branch taken in
	 * onNarrative.
	 */
	private Button narrativeButton = null;
	/**
	 * The functions button. updateFunctionsButton sets its text, and DocumentSignTask and
	 * on_StatusButtonClick read that text again to choose the action.
	 */
	private Button acknowledgeButton = null;
	/**
	 * Billing-info task whose phase is DSPEVALUATION. Its done, total and percent counts gate the
	 * Sign, Approve and Review answers of getStatusAction; when it is null that method returns
	 * null.
	 */
	private Progress2 evaluationStatus = null;
	/**
	 * Shows ": name  time" for the completed, submitted or signed step.
	 */
	private TextView completedByText = null;
	/**
	 * Shows ": " followed by evaluation2.codec, or Draft or Completed for INTERVIEW_TOOL after a
	 * save.
	 */
	private TextView statusText = null;
	/**
	 * Shows ": name  time" for the acknowledged or approved step.
	 */
	private TextView acknowledgedByText = null;
	/**
	 * Shows ": name  time" for the reviewed step.
	 */
	private TextView assessorText = null;
	/**
	 * Shows PART TIME or FULL TIME when format or state is P or F, and is saved as
	 * ClientProfile.state.
	 */
	private EditText employmentTypeEdit = null;
	/**
	 * saveDraft sets it to 1 before its save so that onEvaluationSaved opens the AuthDialog
	 * afterwards. onEvaluationSaved resets it on both its error and success paths.
	 */
	private int lastSelection = 0;
	/**
	 * Earliest-date text read from a due-date record before it is parsed into minDateMillis.
	 */
	private String cachedText = null;
	/**
	 * Latest-date text read from a due-date record before it becomes the picker's maximum.
	 */
	private String endDate = null;
	/**
	 * Home button. Its icon switches with the save state, and onHome_Click only navigates while
	 * save is not clickable.
	 */
	private ImageButton homeButton = null;
	private BillingInfo billingInfo = null;
	/**
	 * Delete button. It is shown for a draft when photoInfo.distance or photoInfo.rate is 1, or
	 * for a SELF_EVALUATION cover, and hidden when weight is 5 or evaluation2.order is 1.
	 */
	private ImageButton actionButton = null;
	/**
	 * Relationship spinner over evaluation.tasks. Its Option2.order is saved as score, and it
	 * stays disabled while the contact spinner is on Select.
	 */
	private Spinner ratingSpinner = null;
	/**
	 * Person-supported spinner over evaluation.pendingTasks. Its order is saved as length, and a
	 * choice other than Select loads that order's contacts into reasonSpinner.
	 */
	private Spinner activitySpinner = null;
	/**
	 * Saved as status: 1 when checked, 0 when not.
	 */
	private CheckBox selfDirectiveCheckBox = null;
	/**
	 * Interview date, saved as firstName and bounded by the first diagnoses record.
	 */
	private EditText interviewDateEditText = null;
	/**
	 * Counts ratingSpinner selection callbacks. The first one, fired when the adapter is set, does
	 * not enable save.
	 */
	private int selectedPosition = 0;
	/**
	 * Save button of the narrative or full-view dialog opened last. afterTextChanged turns its
	 * text white, and that white colour is the edited flag the back handlers test.
	 */
	private Button dialogSaveButton = null;
	/**
	 * The narrative or full-view dialog opened last. The save paths and the NO handlers of the
	 * save prompts dismiss it through this field.
	 */
	private Dialog dialog = null;
	/**
	 * Status spinner over ratingList. Its Option2.order is saved as weight: order 2 demands
	 * comments in narrative saves, and order 5 locks the spinner in disableFieldsForTool.
	 */
	private Spinner statusSpinner = null;
	/**
	 * Due-date spinner over evaluation.diagnoses. Its selected record bounds the date pickers and,
	 * on change, refills the rating period.
	 */
	private Spinner annualScoreSpinner = null;
	/**
	 * INTERVIEW_TOOL status spinner over ratingList. Its order is saved as weight, and the
	 * description Completed sends saves through SubmitEvaluationTask.
	 */
	private Spinner interviewStatusSpinner = null;
	/**
	 * SELF_EVALUATION due-date spinner over evaluation.diagnoses. Its record bounds the self date
	 * and is saved as maxRetries.
	 */
	private Spinner selfSpinner = null;

	/**
	 * SDK level read in onCreate; at or below Jelly Bean the picker's calendar view is hidden.
	 */
	private int apiLevel;
	/**
	 * Counts interviewStatusSpinner callbacks so that the first, from setting the adapter, is
	 * ignored. It is reset on every save and by populateFields.
	 */
	private int loadingCount = 0;
	/**
	 * Counts selfSpinner callbacks; the first is ignored in the same way.
	 */
	private int dueSelectCount = 0;
	/**
	 * Counts activitySpinner callbacks; the first is ignored, so the initial selection does not
	 * trigger a contact load.
	 */
	private int countIndex = 0;
	/**
	 * Counts reasonSpinner callbacks. EvaluationLoadTask resets it to 0 just before its own
	 * setSelection so that selection is also ignored.
	 */
	private int otherIndex = 0;

	/**
	 * Container of the interview status spinner, hidden together with contentLayout for a cover
	 * INTERVIEW_TOOL.
	 */
	private RelativeLayout footerLayout;
	/**
	 * From the isTablet boolean resource; decides which of the two assessment buttons may appear.
	 */
	private Boolean isTablet = false;

	/**
	 * Set when pickDate shows a validation alert, and on every hire-date pick. While it is true,
	 * most spinner listeners do not enable save.
	 */
	private Boolean alertShown = false;
	/**
	 * Interview status label layout, hidden for a cover INTERVIEW_TOOL.
	 */
	private LinearLayout contentLayout;
	/**
	 * True when the saved rating period differs from the selected due-date record. While it is
	 * true, an annualScoreSpinner change restores street and city instead of copying the record's
	 * dates.
	 */
	private Boolean datesChanged = false;
	private final String baseTitle = "Select";
	/**
	 * Contact rows behind reasonSpinner. The load tasks replace the whole list, and a Select row
	 * is kept at index 0.
	 */
	private ArrayList<LinkRecord> clientRelations = null;
	/**
	 * Makes annualScoreSpinner skip the callback fired by setting its adapter. populateFields and
	 * a successful save set it to false, and each callback sets it to true.
	 */
	private Boolean completedFlag = false;
	/**
	 * Set by EvaluationLoadTask. While it is true the contact spinner does not enable save, and
	 * the first Other match copies admitDate and dischargeDate into the name fields once before it
	 * is cleared.
	 */
	private Boolean detailsLoaded = false;
	/**
	 * Makes the first checkbox change, caused by loading a checked value, leave the save button
	 * alone; later changes enable save.
	 */
	private Boolean checkboxPending = false;
	/**
	 * The Order being edited in the narrative dialog, passed as the competency to
	 * EvaluationSaveTask mode 3.
	 */
	private Order currentCompetency = null;
	/**
	 * Filtered shallow copy of evaluation.completedTasks, rebuilt by filterOptions and shown by
	 * the status spinners.
	 */
	private ArrayList<Option2> ratingList = null;
	/**
	 * Right padding in pixels from the spinnerRightPadding dimension, applied whenever a spinner
	 * is disabled.
	 */
	private int rightPadding = 0;
	/**
	 * Connection indicator showing the wifi or no-wifi icon; hidden for WRITTEN_TOOL.
	 */
	private ImageButton cancelButton = null;
	/**
	 * Created in onStart with this activity as listener; onPause clears the listener.
	 */
	private UpdateReceiver updateReceiver = null;
	private int savedIndex = 0;
	private int savedOffset = 0;

	/**
	 * Blocks an insertion only when the whole inserted text is contained in "<>". Typing "<"
	 * returns "" so nothing is inserted; pasting "a<" is not contained in "<>" and is accepted.
	 * Returning null keeps the source as typed.
	 */
	private final InputFilter angleBracketFilter = new InputFilter() {
		private final String blockedChars = "<>";
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// The empty concatenation turns the CharSequence into a String for contains; an empty
			// insertion, such as a deletion, is also contained and returns "".
			if (source != null && blockedChars.contains("" + source)) {
				return "";
			}
			return null;
		}

	};

	/**
	 * Fills the form fields for the current evaluation type.
	 */
	private void populateFields() {
		// Any exception, for example a null evaluation or evaluation2 field, is only printed, and
		// the fields not yet set keep their old text.
		try{
			// INTERVIEW_TOOL: resets the skip counters so the callbacks fired while the form is
			// refilled do not count as user edits.
			if(evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")){
				selectedPosition = 0;
				loadingCount = 0;
				dueSelectCount = 0;
				countIndex = 0;
				otherIndex = 0;
				// Interview fields map to ClientProfile as date to firstName, period to street and
				// city, and names to admitDate and dischargeDate, the same mapping the save paths
				// use.
				interviewDateEditText.setText(evaluation.firstName);
				detailOneEdit.setText(evaluation.street);
				detailTwoEdit.setText(evaluation.city);
				codeEdit.setText(evaluation.admitDate);
				interviewedLastNameEdit.setText(evaluation.dischargeDate);
				// A stored status of 1 checks the box, and the listener, still pending, does not
				// enable save. Otherwise checkboxPending is set so the next tap does enable save.
				if(evaluation.rating==1)
					selfDirectiveCheckBox.setChecked(true);
				else
					checkboxPending = true;
				// A cover INTERVIEW_TOOL hides statusSpinner.
				if(evaluation2.isCover)
					statusSpinner.setVisibility(View.GONE);
			}
			else if(evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")){
				selfDateEditText.setText(evaluation.providerNumber);
				// A new adapter re-fires the selection callback; dueSelectCount decides whether
				// that counts as an edit.
				selfSpinner.setAdapter(new GenericAdapter<EvaluationDueDate>(evaluation.diagnoses));
			}
			else if(evaluation2.title.equalsIgnoreCase("OBSERVATION")){
				observationDateEdit.setText(evaluation.providerNumber);
				observationLocationEdit.setText(evaluation.remarks);
			}
			else {
				// General form: the pending action is cleared, and completedFlag is set to false
				// so the callback from the new due-date adapter is skipped.
				pendingAction = 0;
				completedFlag = false;
				if(evaluation2.format.equals("P"))
					employmentTypeEdit.setText("PART TIME");
				else if(evaluation2.format.equals("F"))
					employmentTypeEdit.setText("FULL TIME");
				// Must run before the status adapter is set so that the spinner shows the freshly
				// filtered ratingList.
				filterOptions();
				statusSpinner.setAdapter(new GenericAdapter<Option2>(ratingList));
				annualScoreSpinner.setAdapter(new GenericAdapter<EvaluationDueDate>(evaluation.diagnoses));
				hireDateEditText.setText(evaluation.dateOfBirth);
				dateEditText.setText(evaluation.providerNumber);
				commentEdit.setText(evaluation.remarks);
				appointedDateEditText.setText(evaluation.lastName);
				agencyField.setText(evaluation.street);
				answerFiveEditText.setText(evaluation.city);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds the rating option list, removing the options not allowed for the current evaluation.
	 */
	private void filterOptions() {
		try{
			// The clone is shallow, so removing entries never changes evaluation.completedTasks; a
			// null source leaves ratingList null for the branch below.
			ratingList = evaluation.completedTasks == null ? null : (ArrayList<Option2>) evaluation.completedTasks.clone();
			// The Select option is added only when there is no list at all; a list from the record
			// is used as it stands.
			Option2 option = new Option2();
			option.description = "Select";
			option.order = 0;
			if(ratingList == null){
				ratingList = new ArrayList<Option2>();
				ratingList.add(0, option);
			}
			else{
				// A cover removes the order 1 option and, for INTERVIEW_TOOL, also the order 5
				// option.
				if(evaluation2.isCover){
					for(int i = 0; i < ratingList.size(); i++){
						if(ratingList.get(i).order == 1 || (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")&&ratingList.get(i).order == 5)){
							ratingList.remove(i);
						}
					}
				}
				else {	
					// An evaluation2.order of 1 removes the order 1 option only.
					if(evaluation2.order == 1){
						for(int i = 0; i < ratingList.size(); i++){
							if(ratingList.get(i).order == 1){
								ratingList.remove(i);
							}
						}
					}
					else {
						for(int i = 0; i < ratingList.size(); i++){
							// ADDENDUM and INTERVIEW_TOOL skip the general rule through continue.
							// They drop order 5 when weight is 0 or 1, and INTERVIEW_TOOL also
							// drops it in its own check.
							if(evaluation2.title.equalsIgnoreCase("ADDENDUM")||evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")){
								if(evaluation.weight==1||evaluation.weight==0)
									if(ratingList.get(i).order == 5)
										ratingList.remove(i);
								if(evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")){
									if(ratingList.get(i).order == 5){
										ratingList.remove(i);
									}
								}
								continue;							
							}
							// Order 5 is kept only when weight is 2 with rating 1 and a non-empty
							// policyNumber, weight is 2 with rating 0, or weight is 5. For
							// example, weight 2, rating 1 and an empty policyNumber removes it,
							// while weight 5 keeps it.
							if(!((evaluation.weight==2&&evaluation.rating==1&&evaluation.policyNumber!=null&&!evaluation.policyNumber.equalsIgnoreCase("")) ||
									(evaluation.weight==2&&evaluation.rating==0)||evaluation.weight==5)){
								if(ratingList.get(i).order ==5){
									ratingList.remove(i);
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Shows a dialog for editing the narrative comments of the given item.
	 * @param order the item whose narrative is edited
	 */
	private void showNarrativeDialog(Order order) {
		// Stored in the field so that submitEvaluation(Order) and the save prompts can dismiss it
		// later.
		dialog = new Dialog(this, R.style.Theme_NoTitle);
		try{
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);	
			dialog.setContentView(R.layout.dsp_self_narative_layout);

			TextView caseNameTextView = (TextView)dialog.findViewById(R.id.dsp_caseManager_Name);
			// A null caption, mediaType, thumbUrl or source throws here; the catch then dismisses
			// the dialog and shows the finish alert.
			caseNameTextView.setText(evaluation2.caption.toUpperCase(Locale.getDefault()));

			TextView agencyTextView = (TextView)dialog.findViewById(R.id.dsp_caseManager_Agency);
			agencyTextView.setText(evaluation2.mediaType.toUpperCase(Locale.getDefault()));

			TextView jobTitleTextView = (TextView)dialog.findViewById(R.id.dsp_caseManager_JobTitle);
			jobTitleTextView.setText(evaluation2.thumbUrl.toUpperCase(Locale.getDefault()));

			TextView evaluationTypeTextView = (TextView)dialog.findViewById(R.id.dsp_eval_EvaluationType);
			evaluationTypeTextView.setText(evaluation2.source.toUpperCase(Locale.getDefault()));

			TextView commentsTextView = (TextView)dialog.findViewById(R.id.progressupdate_textView);
			commentsTextView.setText(R.string.dsp_comments_text);

			// The 8000-character limit matches the one in the other two narrative dialogs.
			int maxLength = 8000;
			InputFilter[] filterArray = new InputFilter[1];
			filterArray[0] = new InputFilter.LengthFilter(maxLength);

			final EditText descriptionEdit = (EditText)dialog.findViewById(R.id.descriptionfullEditText);
			dialogSaveButton = (Button)dialog.findViewById(R.id.save_button);

			// The narrative text travels in Order.trackingNumber, both in and out of this dialog.
			descriptionEdit.setText(order.trackingNumber);
			descriptionEdit.setFilters(filterArray);

			// With sampleRate other than 1 the text is read-only and the save button is invisible,
			// so back simply dismisses.
			if(evaluation2.sampleRate!=1){
				descriptionEdit.setEnabled(false);
				dialogSaveButton.setVisibility(View.INVISIBLE);
				descriptionEdit.setFocusable(false);
			}
			else {

				// The first change turns the save button white and clickable and then detaches the
				// watcher. Later edits keep the white colour that the back handlers read as
				// unsaved.
				final TextWatcher textWatcher = new TextWatcher() {

					public void afterTextChanged(Editable s) {
						dialogSaveButton.setClickable(true);
						dialogSaveButton.setTextColor(Color.WHITE);
						descriptionEdit.removeTextChangedListener(this);
					}

					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
					}

				};

				descriptionEdit.setFilters(new InputFilter[] {angleBracketFilter});
				descriptionEdit.addTextChangedListener(textWatcher);

			}
			// Writes the trimmed text back into the Order before submitEvaluation(Order) checks it
			// and saves it in mode 3.
			dialogSaveButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					order.trackingNumber = descriptionEdit.getText().toString().trim();
					submitEvaluation(order);
				}
			});
			// White text means the narrative was edited, so the user is asked to save; otherwise
			// the dialog closes without saving.
			dialog.findViewById(R.id.back_button).setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					if(dialogSaveButton.getTextColors().getDefaultColor() == Color.WHITE){
						order.trackingNumber = descriptionEdit.getText().toString().trim();
						showSaveDialogForCompetency(order,descriptionEdit.getText().toString().trim());
					}
					else {
						dialog.dismiss();
					}
				}
			});
			// Returning false leaves the key event unconsumed, so the dialog's own back handling
			// still runs after the save prompt is opened.
			dialog.setOnKeyListener(new OnKeyListener() {

				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if(dialogSaveButton.getTextColors().getDefaultColor() == Color.WHITE){
							order.trackingNumber = descriptionEdit.getText().toString().trim();
							showSaveDialogForCompetency(order,descriptionEdit.getText().toString().trim());
						}
						else {
							dialog.dismiss();
						}
					}
					return false;
				}
			});
			dialog.show();
		}
		catch(Exception ex){
			// Any failure while building the dialog closes it and shows the finish alert.
			dialog.dismiss();
			new AppUtils().showFinishAlert(this, getString(R.string.alert_title),
					getString(R.string.unexpectederror));
		}

	}

	/**
	 * Opens a date picker for the field whose view id is given, starting on that field's date and
	 * bounded by due-date records. The chosen date comes back through dateSetListener to pickDate.
	 */
	private void showDatePicker(int id) {
		try{
			// Reads the field's trimmed text; an id not listed in getDateFieldText gives "" and
			// the picker opens on today.
			String dateText = getDateFieldText(id);
			int year;
			int month;
			int date;
			// An empty field starts the picker on the current day.
			if(dateText.equals("")){
				final Calendar today = Calendar.getInstance();
				year = today.get(Calendar.YEAR);
				month = today.get(Calendar.MONTH);
				date = today.get(Calendar.DAY_OF_MONTH);
			}
			else{
				// Field text is MM-dd-yyyy, so the split parts are month, day and year; the month
				// is lowered by 1 because Calendar months start at 0, so "01" becomes January's 0.
				String [] splittedDate = dateText.split("-");
				year = Integer.parseInt(splittedDate[2]);
				month = Integer.parseInt(splittedDate[0])-1;
				date = Integer.parseInt(splittedDate[1]);				
			}		
			// The listener set here is the shared dateSetListener, which tells the fields apart
			// only by the tag set below.
			DatePickerDialog  pickerDialog = new DatePickerDialog(this, dateSetListener, year , month, date); 
			pickerDialog.updateDate(year, month, date );
			// The view id travels as the DatePicker's tag, and pickDate parses it back to decide
			// which field receives the date.
			pickerDialog.getDatePicker().setTag(id);
			// Blocking descendant focus stops the keyboard from opening on the picker's number
			// fields.
			pickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
			pickerDialog.setCanceledOnTouchOutside(false);
			try{
				// INITIAL, ANNUAL and ANNUAL_NARRATIVE_PORTFOLIO read their bounds from the record
				// selected in annualScoreSpinner: pre dates give the minimum and post dates the
				// maximum.
				if(evaluation2.title.equalsIgnoreCase("ANNUAL") || evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")||
						evaluation2.title.equalsIgnoreCase("INITIAL")){
					if(id == R.id.dsp_eval_dateEditText){
						cachedText = ((EvaluationDueDate)annualScoreSpinner.getSelectedItem()).preEvaluationDate;
					}
					else if(id == R.id.dsp_eval_RatingPrdFromEditText){
						cachedText = ((EvaluationDueDate)annualScoreSpinner.getSelectedItem()).preRatingStartDate;
					}
					else if(id == R.id.dsp_eval_RatingPrdToEditText){
						// The To field gets no minimum from the record, so its only constraint is
						// the range check in pickDate.
						cachedText = "";
					}
					// Record dates are parsed with the same MM-dd-yyyy pattern as the fields.
					if(cachedText!=null&&!cachedText.equals("")){
						SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
						minDateMillis = sdf.parse(cachedText).getTime();
						pickerDialog.getDatePicker().setMinDate(minDateMillis);
					}
					// The To field takes no maximum either; only the Eval. Date and From fields
					// are capped.
					if(id == R.id.dsp_eval_RatingPrdToEditText){
					}
					else {
						if(id == R.id.dsp_eval_dateEditText){
							endDate = ((EvaluationDueDate)annualScoreSpinner.getSelectedItem()).postEvaluationDate;
						}
						else if(id == R.id.dsp_eval_RatingPrdFromEditText){
							endDate = ((EvaluationDueDate)annualScoreSpinner.getSelectedItem()).postRatingStartDate;
						}

						if(endDate!=null&&!endDate.equals("")){
							SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
							long date1 = sdf.parse(endDate).getTime();
							pickerDialog.getDatePicker().setMaxDate(date1);
						}
					}
				}
				// Titles outside these five bound the Eval. Date by the first diagnoses record.
				// When that record has no pre date the maximum becomes now, so a future date
				// cannot be picked.
				if(!evaluation2.title.equalsIgnoreCase("ANNUAL") 
						&& !evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")
						&& !evaluation2.title.equalsIgnoreCase("INITIAL")
						&& !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")
						&& !evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")){
					if(id == R.id.dsp_eval_dateEditText){
						if(evaluation!=null){
							cachedText = evaluation.diagnoses.get(0).preEvaluationDate;
						}
						if(cachedText!=null&&!cachedText.equals("")){
							SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
							minDateMillis = sdf.parse(cachedText).getTime();
							pickerDialog.getDatePicker().setMinDate(minDateMillis);
						}
						if(evaluation!=null && evaluation.diagnoses!=null && !evaluation.diagnoses.get(0).preEvaluationDate.equalsIgnoreCase("")){
							endDate = evaluation.diagnoses.get(0).postEvaluationDate;
							if(endDate!=null&&!endDate.equals("")){
								SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
								long date1 = sdf.parse(endDate).getTime();
								pickerDialog.getDatePicker().setMaxDate(date1);
							}
						}
						else
							pickerDialog.getDatePicker().setMaxDate(new Date().getTime());
					}
				}
				// Interview and observation dates use the same first-record bounds, and fall back
				// to a maximum of now.
				if(id == R.id.dsp_eval_date_interviewdEditText || id == R.id.dsp_eval_Observation_date_EditText){
					if(evaluation!=null){
						cachedText = evaluation.diagnoses.get(0).preEvaluationDate;
					}
					if(cachedText!=null&&!cachedText.equals("")){
						SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
						minDateMillis = sdf.parse(cachedText).getTime();
						pickerDialog.getDatePicker().setMinDate(minDateMillis);
					}
					if(evaluation!=null && evaluation.diagnoses!=null&&!evaluation.diagnoses.get(0).preEvaluationDate.equalsIgnoreCase("")){
						endDate = evaluation.diagnoses.get(0).postEvaluationDate;
						if(endDate!=null&&!endDate.equals("")){
							SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
							long date1 = sdf.parse(endDate).getTime();
							pickerDialog.getDatePicker().setMaxDate(date1);
						}
					}
					else
						pickerDialog.getDatePicker().setMaxDate(new Date().getTime());
				}
				// The self date uses the record selected in selfSpinner for both bounds, or caps
				// at now when the first record has no pre date.
				if(id == R.id.dsp_eval_date_SelfEditText){
					if(evaluation!=null){
						cachedText = ((EvaluationDueDate)selfSpinner.getSelectedItem()).preEvaluationDate;
					}
					if(cachedText!=null&&!cachedText.equals("")){
						SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
						minDateMillis = sdf.parse(cachedText).getTime();
						pickerDialog.getDatePicker().setMinDate(minDateMillis);
					}
					if(evaluation!=null && evaluation.diagnoses!=null && !evaluation.diagnoses.get(0).preEvaluationDate.equalsIgnoreCase("")){
						endDate = ((EvaluationDueDate)selfSpinner.getSelectedItem()).postEvaluationDate;
						if(endDate!=null&&!endDate.equals("")){
							SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
							long date1 = sdf.parse(endDate).getTime();
							pickerDialog.getDatePicker().setMaxDate(date1);
						}
					}
					else 
						pickerDialog.getDatePicker().setMaxDate(new Date().getTime());
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			// Older pickers show a calendar view beside the spinners; hiding it keeps the dialog
			// compact.
			if(apiLevel<=Build.VERSION_CODES.JELLY_BEAN){
				pickerDialog.getDatePicker().setCalendarViewShown(false);
			}
			pickerDialog.show();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Code of the action to continue after a save: 1 returns the result and finishes, 2 opens goal
	 * selectedIndex, 3 the narrative activity, 4 summary or link, 5 additional skills, 6 the
	 * narrative or full-view dialog, and 7 the assessment. It is reset to 0 after
	 * onEvaluationSaved handles it.
	 */
	private int pendingAction = 0;

	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			try {
				// Only a picker that is still on screen applies the date; the field id is
				// recovered from the tag set in showDatePicker.
				if (view.isShown()) {
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, monthOfYear);
					calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					pickDate(Integer.parseInt(view.getTag().toString()));
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	};

    /**
     * Hire date in epoch milliseconds, stored after a valid hire-date pick.
     */
    private long hireDateMillis = 0;

    private EditText writtenRelationshipEditText = null, writtenStatusEditText = null;

    /**
     * The same BillingInfo object as uiHandler, taken from the application in onCreate. Its
     * priority is compared with evaluation2.height, and its distance and rate flags decide whether
     * delete is offered.
     */
    private BillingInfo photoInfo = null;

    // Shows the functions button with the action allowed in the document's current state, or hides it.
    private void updateFunctionsButton() {

        // The text shown is chosen in getStatusAction. Each branch below either shows the button
        // and returns, or falls through to the GONE at the end.
        try {
            String buttonText = getStatusAction(evaluation2.codec);
            if (buttonText != null) {
                // An evaluation2.order of 1 shows only Approve, for an OBSERVATION whose action is
                // Sign or for any Approve action, or Acknowledge for the matching WRITTEN_TOOL or
                // INTERVIEW_TOOL case.
                if(evaluation2.order == 1) {
                    if(evaluation2.title.equalsIgnoreCase("OBSERVATION")){
                        if (buttonText.equalsIgnoreCase("Sign")) {
                            acknowledgeButton.setVisibility(View.VISIBLE);
                            acknowledgeButton.setText("Approve");
                            return;
                        }
                    }
                    else if (evaluation2.height == photoInfo.priority &&
                            evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL") &&
                            evaluation.serviceType != null && !evaluation.serviceType.equalsIgnoreCase("") &&
                            nullToEmpty(evaluation.language).equalsIgnoreCase("") &&
                            nullToEmpty(evaluation.frequency).equalsIgnoreCase("") &&
                            evaluation2.getFlags() == 1) {
                        acknowledgeButton.setVisibility(View.VISIBLE);
                        acknowledgeButton.setText("Acknowledge");
                        // Returns only while the refresh token is empty. Once a token is present,
                        // control reaches the GONE below, so the Acknowledge button ends up
                        // hidden.
                        if (evaluation.getRefreshToken() == null || evaluation.getRefreshToken().isEmpty())
                            return;
                    }
                    else if (evaluation2.height == photoInfo.priority &&
                            evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL") &&
                            evaluation.getSessionId() != null && !evaluation.getSessionId().equalsIgnoreCase("") &&
                            nullToEmpty(evaluation.maritalStatus).equalsIgnoreCase("") &&
                            nullToEmpty(evaluation.allergy).equalsIgnoreCase("") &&
                            evaluation2.getFlags() == 1) {
                        acknowledgeButton.setVisibility(View.VISIBLE);
                        acknowledgeButton.setText("Acknowledge");
                        if (evaluation.getRefreshToken() == null || evaluation.getRefreshToken().isEmpty())
                            return;
                    }
                    else if (buttonText.equalsIgnoreCase("Approve")) {
                        acknowledgeButton.setVisibility(View.VISIBLE);

                        acknowledgeButton.setText(buttonText);

                        return;
                    }
                }
                else {
                    // For other orders each title has its own rule; titles not named here show
                    // whatever action getStatusAction returned.
                    if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                        if (evaluation2.isCover && buttonText.equalsIgnoreCase("Approve")) {
                            acknowledgeButton.setVisibility(View.VISIBLE);
                            acknowledgeButton.setText(buttonText);
                            return;
                        }
                    }
                    else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                        if (!evaluation2.isCover && buttonText.equalsIgnoreCase("Sign")) {
                            acknowledgeButton.setVisibility(View.VISIBLE);
                            acknowledgeButton.setText("Approve");
                            return;
                        }
                    } else if (evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                        // A WRITTEN_TOOL with a refresh token and flags 1 shows Review. The button
                        // stays visible only while frequency and language are both empty, and is
                        // hidden once either is set.
                        if (!evaluation2.isCover && evaluation.getRefreshToken() != null &&
                                !evaluation.getRefreshToken().equalsIgnoreCase("") && evaluation2.getFlags() == 1) {
                            acknowledgeButton.setVisibility(View.VISIBLE);
                            acknowledgeButton.setText("Review");
                            if ((evaluation.frequency == null || evaluation.frequency.isEmpty())
                                    && (evaluation.language == null || evaluation.language.isEmpty()))
                                return;
                        } else if (!evaluation2.isCover && evaluation.serviceType != null &&
                                   !evaluation.serviceType.equalsIgnoreCase("") && evaluation2.getFlags() == 0) {
                            acknowledgeButton.setVisibility(View.VISIBLE);
                            acknowledgeButton.setText("Review");
                            if ((evaluation.frequency == null || evaluation.frequency.isEmpty())
                                    && (evaluation.language == null || evaluation.language.isEmpty()))
                                return;
                        } else if (evaluation2.height == photoInfo.priority &&
                                evaluation.serviceType != null && !evaluation.serviceType.equalsIgnoreCase("") &&
                                nullToEmpty(evaluation.language).equalsIgnoreCase("") &&
                                nullToEmpty( evaluation.frequency).equalsIgnoreCase("") &&
                                evaluation2.getFlags() == 1 ) {
                            acknowledgeButton.setVisibility(View.VISIBLE);
                            acknowledgeButton.setText("Acknowledge");
                            if (evaluation.getRefreshToken() == null || evaluation.getRefreshToken().isEmpty())
                                return;
                        }
                    }
                    else if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                        // INTERVIEW_TOOL mirrors the WRITTEN_TOOL rules, with sessionId in place
                        // of serviceType and allergy and maritalStatus in place of frequency and
                        // language.
                        if (!evaluation2.isCover && evaluation.getRefreshToken() != null &&
                                !evaluation.getRefreshToken().equalsIgnoreCase("") && evaluation2.getFlags() == 1) {
                            acknowledgeButton.setVisibility(View.VISIBLE);
                            acknowledgeButton.setText("Review");
                            if ((evaluation.allergy == null || evaluation.allergy.isEmpty()) &&
                                    (evaluation.maritalStatus == null || evaluation.maritalStatus.isEmpty()))
                                return;
                        } else if (!evaluation2.isCover && evaluation.getSessionId() != null &&
                                !evaluation.getSessionId().equalsIgnoreCase("") && evaluation2.getFlags() == 0) {
                            acknowledgeButton.setVisibility(View.VISIBLE);
                            acknowledgeButton.setText("Review");
                            if ((evaluation.allergy == null || evaluation.allergy.isEmpty()) &&
                                    (evaluation.maritalStatus == null || evaluation.maritalStatus.isEmpty()))
                                return;
                        } else if (evaluation2.height == photoInfo.priority && evaluation.getSessionId() != null &&
                                !evaluation.getSessionId().equalsIgnoreCase("") &&
                                nullToEmpty( evaluation.maritalStatus).equalsIgnoreCase("") &&
                                nullToEmpty( evaluation.allergy).equalsIgnoreCase("") && evaluation.getExpiresIn() == 1) {
                            acknowledgeButton.setVisibility(View.VISIBLE);
                            acknowledgeButton.setText("Acknowledge");
                            if (evaluation.getRefreshToken() == null || evaluation.getRefreshToken().isEmpty())
                                return;
                        }
                    }
                    else {
                        acknowledgeButton.setVisibility(View.VISIBLE);
                        acknowledgeButton.setText(buttonText);
                        return;
                    }
                }
            }
            // Reached when no rule kept the button: no action, or a shown button whose return
            // condition failed.
            acknowledgeButton.setVisibility(View.GONE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the date in calendar into the field named by eventID after the checks for that field.
     * When the form is then valid, the save button is enabled.
     */
    private void pickDate(int eventID) {

        try {
            String updateDateString = "";
            // Locale.US keeps the month and day digits in the same form as the values the pickers
            // parse.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
            if (eventID == R.id.dsp_eval_dateEditText) {
                updateDateString = sdf.format(calendar.getTime());
                dateEditText.setText(updateDateString);
            } else if(eventID == R.id.dsp_eval_date_appointedEditText) {
                updateDateString = sdf.format(calendar.getTime());
                appointedDateEditText.setText(updateDateString);
            } else if (eventID == R.id.dsp_eval_RatingPrdFromEditText) {
                // A new From date is checked against the current To text; on a conflict the alert
                // is shown and the field keeps its old value.
                String startDate = sdf.format(calendar.getTime());

                String endDate = answerFiveEditText.getText().toString();
                String data = validatePeriodDates(startDate, endDate);
                if (!data.equals("")) {

                    alertShown = true;
                    new AppUtils().showAlert(DSPEvaluationActivity.this, data);
                    return;
                }
                else {
                    updateDateString = sdf.format(calendar.getTime());
                    agencyField.setText(updateDateString);
                }
            } else if (eventID == R.id.dsp_eval_RatingPrdToEditText) {
                // A new To date must be later than the From text. For example, From and To on the
                // same day gives "cannot be same" and the field is left unchanged.
                String fromDate = agencyField.getText().toString();
                String toDate = sdf.format(calendar.getTime());
                String data = validateRatingPeriodRange(fromDate,toDate);
                if (!data.equals("")) {
                    alertShown= true;
                    new AppUtils().showAlert(DSPEvaluationActivity.this, data);
                    return;
                }
                else {
                    updateDateString = sdf.format(calendar.getTime());
                    answerFiveEditText.setText(updateDateString);
                }
            } else if (eventID == R.id.dps_eval_Goal_hireDate) {
                // alertShown is set even when the hire date passes, so the spinner listeners gated
                // on it stop enabling save afterwards.
                alertShown = true;
                updateDateString = sdf.format(calendar.getTime());
                // Every filled general-form date must be strictly after the new hire date; any
                // message rejects the pick.
                String data = validateDates(updateDateString );
                if (!data.equals("")) {
                    new AppUtils().showAlert(DSPEvaluationActivity.this, data);
                    return;
                }
                hireDateEditText.setText(sdf.format(calendar.getTime()));
                hireDateMillis = calendar.getTimeInMillis();
            } else if (eventID == R.id.dsp_eval_date_interviewdEditText) {
                updateDateString = sdf.format(calendar.getTime());
                interviewDateEditText.setText(updateDateString);
            }
            else if (eventID == R.id.dsp_eval_start_date_interviewdEditText) {
                // Interview period start is checked against the current end in dateFieldThree.
                String startDate = sdf.format(calendar.getTime());

                String endDate = dateFieldThree.getText().toString();

                String data = validatePeriodDates(startDate, endDate);
                if (!data.equals("")) {
                    alertShown = true;
                    new AppUtils().showAlert(DSPEvaluationActivity.this, data);
                    return;
                }
                else {
                    updateDateString = sdf.format(calendar.getTime());
                    dateFieldTwo.setText(updateDateString);
                }
            }
            else if (eventID == R.id.dsp_eval_end_date_interviewdEditText) {
                // Interview period end must be later than the start in dateFieldTwo.
                String fromDate = dateFieldTwo.getText().toString();
                String toDate = sdf.format(calendar.getTime());

                String data = validateRatingPeriodRange(fromDate, toDate);
                if (!data.equals("")) {
                    alertShown = true;
                    new AppUtils().showAlert(DSPEvaluationActivity.this, data);
                    return;
                }
                else {
                    updateDateString = sdf.format(calendar.getTime());
                    dateFieldThree.setText(updateDateString);
                }
            }
            else if (eventID == R.id.dsp_eval_Observation_date_EditText) {
                updateDateString = sdf.format(calendar.getTime());
                observationDateEdit.setText(updateDateString);
            }
            else if (eventID == R.id.dsp_eval_date_SelfEditText) {
                updateDateString = sdf.format(calendar.getTime());
                selfDateEditText.setText(updateDateString);
            }
            // Save is enabled only when every required field is filled. A field that was just
            // rejected returned earlier and never reaches this.
            String data = buildValidationErrors();
            if(data.equals("")) {
                enableSaveButton();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves the form and then asks for authentication, or asks straight away when the record is
     * not a draft with a white save button. SubmitEvaluationTask calls it after the goal check
     * passes.
     */
    private void saveDraft() {
        // Only a Draft whose save button text is white is saved here; any other state opens the
        // AuthDialog at once.
        if (!evaluation2.codec.equals("") && evaluation2.codec.equals("Draft")
                && saveButton.getTextColors().getDefaultColor() == Color.WHITE) {

            String data = buildValidationErrors();
            if (!data.equals("")) {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,
                        getString(R.string.alert_title), data);
                return;
            } else {
                // Makes onEvaluationSaved open the AuthDialog after this save completes.
                lastSelection = 1;
                ClientProfile updatedInfo = new ClientProfile();
                updatedInfo.clientId = evaluation.clientId;
                updatedInfo.evaluationType = evaluation2.source;
                updatedInfo.revision = evaluation2.durationMs;

                // The field mapping per title matches onSaveButton_Click, apart from the general
                // branch, which picks maxRetries only for the three annual-style titles.
                if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                    updatedInfo.score = ((Option2) ratingSpinner.getSelectedItem()).order;
                    updatedInfo.length = ((Option2) activitySpinner.getSelectedItem()).order;
                    updatedInfo.weight = ((Option2) interviewStatusSpinner.getSelectedItem()).order;
                    updatedInfo.firstName = interviewDateEditText.getText().toString().trim();
                    updatedInfo.street = dateFieldTwo.getText().toString().trim();
                    updatedInfo.city = dateFieldThree.getText().toString().trim();
                    updatedInfo.admitDate = codeEdit.getText().toString().trim();
                    updatedInfo.dischargeDate = interviewedLastNameEdit.getText().toString().trim();
                    // A null evaluation gives sort order 0; the lastName and endDate fallbacks of
                    // a single space are sent when the record has none.
                    updatedInfo.sortOrder = evaluation == null ? 0 : evaluation.sortOrder;
                    updatedInfo.status = selfDirectiveCheckBox.isChecked()? 1 : 0;

                    updatedInfo.lastName = evaluation != null && evaluation.lastName != null? evaluation.lastName : " ";
                    updatedInfo.endDate = evaluation != null && evaluation.endDate != null? evaluation.endDate : " ";
                    // statusNote carries the contact's first and last name joined by one space.
                    updatedInfo.statusNote = updatedInfo.admitDate + " " + updatedInfo.dischargeDate ;
                }
                else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                    updatedInfo.firstName = selfDateEditText.getText().toString().trim();
                    updatedInfo.maxRetries = ((EvaluationDueDate)selfSpinner.getSelectedItem()).evaluationTypeDueId;
                    updatedInfo.lastName = evaluation != null && evaluation.lastName != null? evaluation.lastName : " ";

                }
                else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                    updatedInfo.firstName = observationDateEdit.getText().toString().trim();
                    updatedInfo.lastName = evaluation != null && evaluation.lastName != null? evaluation.lastName : " ";
                    updatedInfo.endDate = evaluation != null && evaluation.endDate != null ? evaluation.endDate : " ";
                }
                else {
                    updatedInfo.lastName = appointedDateEditText.getText().toString().trim();
                    updatedInfo.firstName = dateEditText.getText().toString().trim();
                    updatedInfo.street = agencyField.getText().toString().trim();
                    updatedInfo.city = answerFiveEditText.getText().toString().trim();
                    updatedInfo.state = employmentTypeEdit.getText().toString().trim();
                    updatedInfo.dateOfBirth = hireDateEditText.getText().toString().trim();
                    updatedInfo.weight = ((Option2) statusSpinner.getSelectedItem()).order;

                    if((evaluation2.title.equalsIgnoreCase("INITIAL")) || (evaluation2.title.equalsIgnoreCase("ANNUAL")) ||
                            (evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO"))) {
                        updatedInfo.maxRetries = ((EvaluationDueDate)annualScoreSpinner.getSelectedItem()).evaluationTypeDueId;
                    }
                    else {
                        updatedInfo.maxRetries = 0;
                    }
                }

                // Mode 1 with the old record and the new values; the result comes back to
                // onEvaluationSaved.
                EvaluationSaveTask task = new EvaluationSaveTask(evaluation,
                        updatedInfo, 1, null,
                        this, this, null, evaluation2);

                task.execute();
            }
        }
        else {
            // Code 0 is the same code used after a draft save; onSignRequest ignores the code and
            // runs DocumentSignTask.
            AuthDialog dialog = new AuthDialog(this, this, 0);
            dialog.showAuthDialog();
        }
    }

    /**
     * Adds CaseManagerHeaderFragment into the main fragment container, passing evaluation2 under
     * the key Preview.class.toString(). Layouts without that container skip it.
     */
    private void showMainFragment() {

        if (findViewById(R.id.dsp_eval_main_fragment)
                != null) {

            try {
                Fragment details = new CaseManagerHeaderFragment();
                Bundle args = new Bundle();
                args.putParcelable(Preview.class.toString(),
                        evaluation2);
                details.setArguments(args);

                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.dsp_eval_main_fragment, details)
                        .commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Scales the first two values to their share of a full circle, in degrees.
    private float[] normalizeAngles(float[] pieChartPercentages) {

        try {
            // A zero sum makes each result NaN or infinite rather than throwing, because float
            // division does not raise an exception.
            float sum = 0.0f;
            for (int i = 0; i < 2; i++) {
                sum += pieChartPercentages[i];
            }

            for (int i = 0; i < 2; i++) {
                pieChartPercentages[i] = (pieChartPercentages[i] / sum)
                        * 360;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the same array it was given, now holding angles.
        return pieChartPercentages;
    }

    /**
     * Finds every form view once in onCreate; the rest of the activity uses these fields and never
     * looks them up again.
     */
    private void bindViews() {

        try {
            expandableList = (ExpandableHeightListView) findViewById(R.id.dsp_eval_goals_listview);
            dateEditText = (EditText) findViewById(R.id.dsp_eval_dateEditText);
            hireDateEditText = (EditText) findViewById(R.id.dps_eval_Goal_hireDate);
            appointedDateEditText = (EditText) findViewById(R.id.dsp_eval_date_appointedEditText);
            summaryButton = (Button) findViewById(R.id.dsp_eval_date_SummaryButton);
            agencyField = (EditText) findViewById(R.id.dsp_eval_RatingPrdFromEditText);
            answerFiveEditText = (EditText) findViewById(R.id.dsp_eval_RatingPrdToEditText);
            saveButton = (Button) findViewById(R.id.dsp_eval_Save_Button);
            cancelButton = (ImageButton) findViewById(R.id.dsp_eval_goal_ConnectionImageButton);
            acknowledgeButton = (Button) findViewById(R.id.dsp_eval_FunctionsButton);
            completedByText = (TextView) findViewById(R.id.dsp_eval_goals_SignedByTextView);
            statusText = (TextView) findViewById(R.id.dsp_eval_goals_DocStatusTextView);
            acknowledgedByText = (TextView) findViewById(R.id.dsp_eval_goals_ApprovedByTextView);
            assessorText = (TextView) findViewById(R.id.dsp_eval_goals_ReviewedByTextView);
            employmentTypeEdit = (EditText) findViewById(R.id.dsp_eval_WorkTypeEditText);
            homeButton = (ImageButton) findViewById(R.id.redirect_HomeButton);
            actionButton = (ImageButton) findViewById(R.id.dsp_delete_btn);
            selfDateEditText = (EditText) findViewById(R.id.dsp_eval_date_SelfEditText);
            narrativeButton = (Button) findViewById(R.id.dsp_eval_NarrativeButton);
            annualScoreSpinner = (Spinner) findViewById(R.id.dsp_eval_DueSpinner);
            statusSpinner = (Spinner) findViewById(R.id.dsp_eval_StatusSpinner);
            commentEdit = (EditText) findViewById(R.id.dsp_eval_location_EditText);
            ratingSpinner = (Spinner) findViewById(R.id.dsp_eval_relationshipSpinner);
            activitySpinner = (Spinner) findViewById(R.id.dsp_eval_person_suppotered_Spinner);
            interviewStatusSpinner = (Spinner) findViewById(R.id.dsp_eval_StatusSpinner_Interview);

            interviewDateEditText = (EditText) findViewById(R.id.dsp_eval_date_interviewdEditText);
            selfDirectiveCheckBox = (CheckBox) findViewById(R.id.dsp_self_directive_chkbox);
            // Chained assignment: detailOneEdit and dateFieldTwo refer to one EditText, so writing
            // through either name changes the same field.
            detailOneEdit = dateFieldTwo = (EditText) findViewById(R.id.dsp_eval_start_date_interviewdEditText);
            // detailTwoEdit and dateFieldThree likewise share one EditText.
            detailTwoEdit = dateFieldThree = (EditText) findViewById(R.id.dsp_eval_end_date_interviewdEditText);
            reasonSpinner = (Spinner) findViewById(R.id.dsp_eval_contactSpinner);
            codeEdit = (EditText) findViewById(R.id.dsp_eval_first_name_interviewdEditText);
            interviewedLastNameEdit = (EditText) findViewById(R.id.dsp_eval_last_name_interviewdEditText);
            observationDateEdit = (EditText) findViewById(R.id.dsp_eval_Observation_date_EditText);
            observationLocationEdit = (EditText) findViewById(R.id.dsp_eval_observation_location_EditText);

            dateField = (EditText) findViewById(R.id.dsp_eval_written_eval_date);
            dateFieldFour = (EditText) findViewById(R.id.dsp_eval_written_person_EditText);
            writtenRelationshipEditText = (EditText) findViewById(R.id.dsp_eval_relationship_WrittenEditText);
            writtenStatusEditText = (EditText) findViewById(R.id.dsp_eval_status_WrittenEditText);
            checkBox = (CheckBox) findViewById(R.id.dsp_self_directive_written_chkbox);
            selfSpinner = (Spinner) findViewById(R.id.dsp_eval_DueSpinner_Self);
            contentLayout = (LinearLayout) findViewById(R.id.interview_status_label);
            footerLayout = (RelativeLayout)findViewById( R.id.dsp_eval_StatusSpinner_Interview_Layout);

        }        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets string checks call equalsIgnoreCase without a null test.
     */
    private String nullToEmpty(String param) {
        if (param == null)
            return "";
        return param;
    }

    private long savedAt = 0;
    /**
     * Goal-list position to open when action 2 resumes after a save; set by
     * showSaveAndNavigateDialog and reset to 0 by onEvaluationSaved.
     */
    private int selectedIndex;



    /**
     * Asks whether to save the comments entered for a competency.
     */
    private void showSaveDialogForCompetency(final Order competency, final String competencyNotes) {
        // The YES, NO and CANCEL handlers below close only this prompt on their own; YES and NO
        // also close the narrative dialog through the field.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView titleView = new TextView(this);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setText(getString(R.string.alert_title));
            titleView.setTextSize(20f);
            builder.setCustomTitle(titleView);
            builder.setMessage("Would you like to save your changes ?");

            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                    // When locally stored XML is waiting and the network is up, the sync dialog is
                    // shown instead of saving.
                    if (appDatabaseHelper.getDspEvaluationXmlId() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                        new AppUtils().showDspSyncDialog(DSPEvaluationActivity.this);
                    } else {


                        // A status with order 2 needs non-empty comments; the alert leaves both
                        // dialogs open.
                        if (((Option2) statusSpinner.getSelectedItem()).order == 2 && competency.trackingNumber.equalsIgnoreCase("")) {
                            new AppUtils().showAlert(DSPEvaluationActivity.this, "This evaluation is in completed status.Please enter comments" + "\n");
                        } else {
                            ClientProfile updatedEvaluation = new ClientProfile();
                            updatedEvaluation.clientId = evaluation.clientId;
                            updatedEvaluation.evaluationType = evaluation2.source;
                            updatedEvaluation.revision = evaluation2.durationMs;
                            updatedEvaluation.lastName = appointedDateEditText.getText().toString().trim();
                            updatedEvaluation.firstName = dateEditText.getText().toString().trim();
                            updatedEvaluation.street = agencyField.getText().toString().trim();
                            updatedEvaluation.city = answerFiveEditText.getText().toString().trim();
                            updatedEvaluation.state = employmentTypeEdit.getText().toString().trim();
                            updatedEvaluation.dateOfBirth = hireDateEditText.getText().toString().trim();
                            updatedEvaluation.weight = ((Option2) statusSpinner.getSelectedItem()).order;

                            // The edited notes are written back into the Order that goes to the
                            // save task.
                            if (competency != null) {
                                competency.trackingNumber = competencyNotes;
                            }
                            currentCompetency = competency;

                            if (evaluation2.title.equalsIgnoreCase("INITIAL") || evaluation2.title.equalsIgnoreCase("ANNUAL") || evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                                updatedEvaluation.maxRetries = ((EvaluationDueDate) annualScoreSpinner.getSelectedItem()).evaluationTypeDueId;
                            } else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                                updatedEvaluation.maxRetries = ((EvaluationDueDate) selfSpinner.getSelectedItem()).evaluationTypeDueId;
                            } else {
                                updatedEvaluation.maxRetries = 0;
                            }

                            // Mode 3 saves the competency narrative; the record argument is null,
                            // so only evaluation and currentCompetency carry the data.
                            new EvaluationSaveTask(evaluation, null, 3, currentCompetency, DSPEvaluationActivity.this, DSPEvaluationActivity.this, null, evaluation2).execute();

                            // DSPEvaluationActivity.this.dialog is the narrative dialog field; the
                            // handler's own dialog parameter would refer to this prompt instead.
                            DSPEvaluationActivity.this.dialog.dismiss();
                        }

                    }
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (!evaluation2.title.equalsIgnoreCase("SELF_EVALUATION") || !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL") || !evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                        // Discarding rebinds the status spinner to ratingList and reselects the
                        // stored weight, undoing any unsaved status choice.
                        statusSpinner.setAdapter(new GenericAdapter(ratingList));
                        statusSpinner.setSelection(findSelectedRatingIndex());
                    }
                    DSPEvaluationActivity.this.dialog.dismiss();
                }
            });
            // A null listener makes CANCEL close only this prompt, leaving the narrative dialog
            // open with its edits.
            builder.setNeutralButton("CANCEL", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks whether to save the changes before carrying out the given action; the action is
     * carried out right away when the changes are discarded.
     */
    private void showSaveAndNavigateDialog(final int actionState, final int requestCode) {
        // The three buttons resolve to save-then-continue, discard-then-continue, or stay;
        // actionState uses the same codes as pendingAction.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView titleView = new TextView(this);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setText(getString(R.string.alert_title));
            titleView.setTextSize(20f);
            builder.setCustomTitle(titleView);
            builder.setMessage("Would you like to save your changes ?");

            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                    // A pending local sync with network available blocks the save and shows the
                    // sync dialog; no action is stored.
                    if (appDatabaseHelper.getDspEvaluationXmlId() > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                        new AppUtils().showDspSyncDialog(DSPEvaluationActivity.this);
                    } else {
                        // Validation failure shows the alert and stores no pending action, so
                        // nothing continues.
                        String valid = buildValidationErrors();
                        if (!valid.equals("")) {
                            new AppUtils().showTitledAlert(DSPEvaluationActivity.this, getString(R.string.alert_title), valid);
                        } else {
                            ClientProfile updatedEvaluation = new ClientProfile();
                            updatedEvaluation.clientId = evaluation.clientId;
                            updatedEvaluation.evaluationType = evaluation2.source;
                            updatedEvaluation.revision = evaluation2.durationMs;

                            // Each evaluation type fills a different set of fields. Fields that
                            // are not set keep the defaults of a new ClientProfile.
                            if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                                updatedEvaluation.score = ((Option2) ratingSpinner.getSelectedItem()).order;
                                updatedEvaluation.length = ((Option2) activitySpinner.getSelectedItem()).order;
                                updatedEvaluation.weight = ((Option2) interviewStatusSpinner.getSelectedItem()).order;
                                updatedEvaluation.firstName = interviewDateEditText.getText().toString().trim();
                                updatedEvaluation.street = detailOneEdit.getText().toString().trim();
                                updatedEvaluation.city = detailTwoEdit.getText().toString().trim();
                                updatedEvaluation.admitDate = codeEdit.getText().toString().trim();
                                updatedEvaluation.dischargeDate = interviewedLastNameEdit.getText().toString().trim();
                                updatedEvaluation.sortOrder = (evaluation == null) ? 0 : evaluation.sortOrder;
                                updatedEvaluation.status = selfDirectiveCheckBox.isChecked() ? 1 : 0;
                                updatedEvaluation.lastName = ((evaluation != null) && (evaluation != null) && evaluation.lastName != null) ? evaluation.lastName : " ";
                                updatedEvaluation.endDate = ((evaluation != null) && (evaluation != null) && evaluation.endDate != null) ? evaluation.endDate : " ";
                                updatedEvaluation.statusNote = updatedEvaluation.admitDate + " " + updatedEvaluation.dischargeDate;
                            } else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                                updatedEvaluation.firstName = selfDateEditText.getText().toString().trim();
                                updatedEvaluation.maxRetries = ((EvaluationDueDate) selfSpinner.getSelectedItem()).evaluationTypeDueId;
                                updatedEvaluation.lastName = ((evaluation != null) && (evaluation != null) && evaluation.lastName != null) ? evaluation.lastName : " ";
                            } else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                                updatedEvaluation.firstName = observationDateEdit.getText().toString().trim();
                                updatedEvaluation.endDate = ((evaluation != null) && (evaluation != null) && evaluation.endDate != null) ? evaluation.endDate : " ";
                                updatedEvaluation.lastName = ((evaluation != null) && (evaluation != null) && evaluation.lastName != null) ? evaluation.lastName : " ";
                            } else {
                                updatedEvaluation.lastName = appointedDateEditText.getText().toString().trim();
                                updatedEvaluation.firstName = dateEditText.getText().toString().trim();
                                updatedEvaluation.street = agencyField.getText().toString().trim();
                                updatedEvaluation.city = answerFiveEditText.getText().toString().trim();
                                updatedEvaluation.state = employmentTypeEdit.getText().toString().trim();
                                updatedEvaluation.dateOfBirth = hireDateEditText.getText().toString().trim();
                                updatedEvaluation.weight = ((Option2) statusSpinner.getSelectedItem()).order;

                                if (evaluation2.title.equalsIgnoreCase("INITIAL") || evaluation2.title.equalsIgnoreCase("ANNUAL") || evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                                    updatedEvaluation.maxRetries = ((EvaluationDueDate) annualScoreSpinner.getSelectedItem()).evaluationTypeDueId;
                                } else {
                                    updatedEvaluation.maxRetries = 0;
                                }
                            }

                            // A Completed status goes through SubmitEvaluationTask in mode 2,
                            // which saves only after confirming every goal has an answer.
                            if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                                if (!((Option2) interviewStatusSpinner.getSelectedItem()).description.equalsIgnoreCase("Completed")) {
                                    new EvaluationSaveTask(evaluation, updatedEvaluation, 1, null, DSPEvaluationActivity.this, DSPEvaluationActivity.this, null, evaluation2).execute();
                                } else {
                                    new SubmitEvaluationTask(2, updatedEvaluation).execute();
                                }
                            } else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION") || evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                                new EvaluationSaveTask(evaluation, updatedEvaluation, 1, null, DSPEvaluationActivity.this, DSPEvaluationActivity.this, null, evaluation2).execute();
                            } else {
                                if (!((Option2) statusSpinner.getSelectedItem()).description.equalsIgnoreCase("Completed")) {
                                    new EvaluationSaveTask(evaluation, updatedEvaluation, 1, null, DSPEvaluationActivity.this, DSPEvaluationActivity.this, null, evaluation2).execute();
                                } else {
                                    new SubmitEvaluationTask(2, updatedEvaluation).execute();
                                }
                            }

                            // These are set after execute, but the task's onPostExecute runs later
                            // on the main thread, so onEvaluationSaved still finds them.
                            pendingAction = actionState;
                            selectedIndex = requestCode;
                        }
                    }
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Rebuilds ratingList from the record before rebinding, so the spinner shows
                    // the stored status instead of the discarded one.
                    filterOptions();
                    if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                        interviewStatusSpinner.setAdapter(new GenericAdapter(ratingList));
                        interviewStatusSpinner.setSelection(findSelectedRatingIndex());
                    } else if (!evaluation2.title.equalsIgnoreCase("SELF_EVALUATION") || !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL") || !evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                        statusSpinner.setAdapter(new GenericAdapter(ratingList));
                        statusSpinner.setSelection(findSelectedRatingIndex());
                    }
                    // Marks the form as unchanged so the navigation below does not prompt again.
                    disableSaveButton();

                    pendingAction = actionState;
                    selectedIndex = requestCode;
                    // Continues with the requested action on the unsaved but refreshed form, as
                    // the save path would after onEvaluationSaved.
                    switch (actionState) {
                        case 1:
                            returnResultAndFinish();
                            break;
                        case 2:
                            // populateFields restores the stored values into the fields before
                            // leaving.
                            populateFields();
                            if (evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                                // An annual narrative portfolio item opens the narrative dialog
                                // for its first competency, carrying sequence and code.
                                currentCompetency = new Order(evaluation.documents.get(selectedIndex).competencies.get(0));
                                currentCompetency.weight = evaluation.documents.get(selectedIndex).sequence;
                                currentCompetency.trackingNumber = evaluation.documents.get(selectedIndex).code;
                                evaluation.zipCode = selectedIndex;
                                showNarrativeDialog(currentCompetency);
                            } else {
                                // A document whose only competency is named "Default Competency"
                                // opens the skills list directly, with age set to 0; others open
                                // the competency list first.
                                if (evaluation.documents.get(selectedIndex).competencies.size() == 1 && evaluation.documents.get(selectedIndex).competencies.get(0).competencyName.equalsIgnoreCase("Default Competency")) {
                                    evaluation.zipCode = selectedIndex;
                                    evaluation.age = 0;
                                    startActivityForResult(new Intent(getApplicationContext(), DSPSkillsActivity.class).putExtra(ClientProfile.class.toString(), evaluation).putExtra(Preview.class.toString(), evaluation2), 1);
                                } else {
                                    evaluation.zipCode = selectedIndex;
                                    startActivityForResult(new Intent(getApplicationContext(), DSPCompetencyActivity.class).putExtra(ClientProfile.class.toString(), evaluation).putExtra(Preview.class.toString(), evaluation2), 1);
                                }
                            }
                            break;
                        case 3:
                            populateFields();
                            startActivityForResult(new Intent(getApplicationContext(), DSPEvalNarrativeActivity.class).putExtra(ClientProfile.class.toString(), evaluation).putExtra(Preview.class.toString(), evaluation2).putExtra("Status", ((Option2) statusSpinner.getSelectedItem()).description), 1);
                            break;
                        case 4:
                            populateFields();
                            // The summary button's current text decides between the supervisor
                            // summary and the link screen; the link screen needs a network.
                            if (summaryButton.getText().toString().equalsIgnoreCase("Summary")) {
                                startActivity(new Intent(getApplicationContext(), DSPEvalSupervisorSummary.class).putExtra("EvaluationID", evaluation.clientId).putExtra(Preview.class.toString(), evaluation2).putParcelableArrayListExtra("EvaluationTypeList", evaluation.appointments));
                            } else if (summaryButton.getText().toString().equalsIgnoreCase("Link Evaluation")) {
                                if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                                    startActivityForResult(new Intent(getApplicationContext(), DSPLinkEvalutationActivity.class).putExtra(Preview.class.toString(), evaluation2).putExtra(ClientProfile.class.toString(), evaluation), 5);
                                } else {
                                    new AppUtils().showTitledAlert(DSPEvaluationActivity.this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
                                }
                            }
                            break;
                        case 7:
                            populateFields();
                            startActivity(new Intent(getApplicationContext(), DSPAssessmentActivity.class).putExtra(Preview.class.toString(), evaluation2).putExtra("StartDate", evaluation.street).putExtra("EndDate", evaluation.city));
                            break;
                        case 5:
                            populateFields();
                            startActivityForResult(new Intent(getApplicationContext(), DSPAdditionalSkillListActivity.class).putExtra(ClientProfile.class.toString(), evaluation).putExtra(Preview.class.toString(), evaluation2), 1);
                            break;
                        case 6:
                            populateFields();
                            // Action 6 opens the full-view dialog here, while the save path only
                            // locks the fields.
                            showFullViewDialog(evaluation.endDate);
                            break;
                        case 8:
                            populateFields();
                            showNarrativeDialog(evaluation.endDate);
                            break;
                        case 9:
                            populateFields();
                            showNarrativeDialog(evaluation.policyNumber);
                            break;
                    }
                }
            });
            builder.setNeutralButton("CANCEL", null);

            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
 // Selected evaluation
    private long lastClickTime = 0;
    private int pendingFlag;

    /**
     * Method that asks whether the changes should be saved and saves them if so.
     *
     * @param pendingAction Integer that is kept for the action to continue with after saving.
     * @param signatureValue String stored with the saved evaluation.
     */
    private void showSaveChangesDialog(final int pendingAction, final String signatureValue) {
        try {
            AlertDialog.Builder alertDialogBuilder = null;
            alertDialogBuilder = new AlertDialog.Builder(DSPEvaluationActivity.this);
            TextView titleView = new TextView(this);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setText(getString(R.string.alert_title));
            titleView.setTextSize(20);
            alertDialogBuilder.setCustomTitle(titleView);
            alertDialogBuilder
                    .setMessage("Would you like to save your changes ?");
            alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Locally stored data must be synced first when the network is available
                            if (new AppDatabaseHelper(getApplicationContext(), 74).getDspEvaluationXmlId() > 0
                                    && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                                new AppUtils().showDspSyncDialog(DSPEvaluationActivity.this);
                                return;
                            }
                            ClientProfile clientProfile = new ClientProfile();
                            clientProfile.clientId = evaluation.clientId;
                            clientProfile.evaluationType = evaluation2.source;
                            clientProfile.revision = evaluation2.durationMs;
                            clientProfile.lastName = evaluation.lastName == null ? " " : evaluation.lastName;
                            // SELF_EVALUATION saves the narrative as policyNumber in mode 6, with
                            // the selected due record's id as maxRetries.
                            if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                                clientProfile.firstName = selfDateEditText.getText().toString().trim();
                                clientProfile.policyNumber = signatureValue;
                                clientProfile.maxRetries = ((EvaluationDueDate) selfSpinner.getSelectedItem()).id;

                                new EvaluationSaveTask(evaluation,clientProfile,6,null,DSPEvaluationActivity.this,DSPEvaluationActivity.this,null,evaluation2).execute();
                            } else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                                clientProfile.firstName = observationDateEdit.getText().toString().trim();
                                clientProfile.endDate = signatureValue;
                                new EvaluationSaveTask(evaluation,clientProfile,7,null,DSPEvaluationActivity.this,DSPEvaluationActivity.this,null,evaluation2).execute();
                            }

                            // INTERVIEW_TOOL sends every interview field together with the
                            // final-question text as endDate in mode 4.
                            if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")){
                                clientProfile.score = ((Option2)ratingSpinner.getSelectedItem()).order;
                                clientProfile.length = ((Option2)activitySpinner.getSelectedItem()).order;
                                clientProfile.weight = ((Option2)interviewStatusSpinner.getSelectedItem()).order;
                                clientProfile.firstName = interviewDateEditText.getText().toString().trim();
                                clientProfile.street = detailOneEdit.getText().toString().trim();
                                clientProfile.city = detailTwoEdit.getText().toString().trim();
                                clientProfile.admitDate = codeEdit.getText().toString().trim();
                                clientProfile.dischargeDate = interviewedLastNameEdit.getText().toString().trim();
                                clientProfile.sortOrder = evaluation  ==  null ? 0 : evaluation.sortOrder;
                                clientProfile.status = selfDirectiveCheckBox.isChecked() ? 1 : 0;
                                clientProfile.endDate = signatureValue;
                                clientProfile.statusNote = clientProfile.admitDate+" "+ clientProfile.dischargeDate;

                                new EvaluationSaveTask(evaluation,clientProfile,4,null,DSPEvaluationActivity.this,DSPEvaluationActivity.this,null,evaluation2).execute();
                            }
                            // The parameter shadows the field, so the field needs the qualified
                            // name.
                            DSPEvaluationActivity.this.pendingAction = pendingAction;
                            pendingFlag = 0;
                            // dialog here is the narrative dialog field, since the handler's
                            // parameter is named arg0.
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int id) {
                            filterOptions();
                            if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")){
                                interviewStatusSpinner.setAdapter(new GenericAdapter(ratingList));
                                interviewStatusSpinner.setSelection(findSelectedRatingIndex());
                            } else if (!evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")
                                    || !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")
                                    || !evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                                statusSpinner.setAdapter(new GenericAdapter(ratingList));
                                statusSpinner.setSelection(findSelectedRatingIndex());
                            }

                            // dialog is again the narrative dialog field; the handler's parameter
                            // is dialogInterface.
                            dialog.dismiss();
                        }
                    });
            alertDialogBuilder.setNeutralButton("CANCEL", null);
            alertDialogBuilder.show();
        } catch (Exception ae) {
            ae.printStackTrace();
        }

    }

    /**
     * Locks the contact name fields and gives them the read-only background; enableNameFields
     * reverses this.
     */
    private void disableNameFields() {
        try {
            codeEdit.setFocusable(false);
            interviewedLastNameEdit.setFocusable(false);
            findViewById(R.id.first_name_linear_layout).setBackgroundResource(R.drawable.authenticationroundedcorner);
            findViewById(R.id.last_name_linear_layout).setBackgroundResource(R.drawable.authenticationroundedcorner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method that disables the input fields of the current evaluation type.
     */
    private void disableFieldsForTool() {
        try {
            acknowledgeButton.setVisibility(View.GONE);
            if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                ratingSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                reasonSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                activitySpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);

                ratingSpinner.setEnabled(false);
                activitySpinner.setEnabled(false);
                reasonSpinner.setEnabled(false);

                // Disabled spinners get rightPadding so that their text stays clear of the arrow
                // area.
                ratingSpinner.setPadding(0, 0, rightPadding, 0);
                activitySpinner.setPadding(0, 0, rightPadding, 0);
                reasonSpinner.setPadding(0, 0, rightPadding, 0);
                interviewDateEditText.setBackgroundResource(R.drawable.disabled_rounded_corner);
                interviewDateEditText.setClickable(false);
                interviewDateEditText.setPadding(3, 0, 0, 0);
                // An interview status of order 2 locks the status spinner.
                if (((Option2) interviewStatusSpinner.getSelectedItem()).order == 2) {
                    interviewStatusSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                    interviewStatusSpinner.setEnabled(false);
                } else {
                    // For other statuses the lock depends on evaluation2.order: 0 locks unless the
                    // status is order 2 on a cover, 1 locks unless the status is order 2, and
                    // other orders leave the spinner enabled.
                    switch (evaluation2.order) {
                        case 0: {
                            if ((((Option2) interviewStatusSpinner.getSelectedItem()).order != 2) || !evaluation2.isCover) {
                                interviewStatusSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                interviewStatusSpinner.setEnabled(false);
                            }
                            break;
                        }
                        case 1: {
                            if (((Option2) interviewStatusSpinner.getSelectedItem()).order != 2) {
                                interviewStatusSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                interviewStatusSpinner.setEnabled(false);
                            }
                            break;
                        }
                    }
                }
                detailOneEdit.setBackgroundResource(R.drawable.disabled_rounded_corner);
                detailOneEdit.setClickable(false);
                detailOneEdit.setPadding(3, 0, 0, 0);
                detailTwoEdit.setBackgroundResource(R.drawable.disabled_rounded_corner);
                detailTwoEdit.setClickable(false);
                detailTwoEdit.setPadding(3, 0, 0, 0);
                codeEdit.setFocusable(false);
                interviewedLastNameEdit.setFocusable(false);
                findViewById(R.id.first_name_linear_layout).setBackgroundResource(R.drawable.authenticationroundedcorner);
                findViewById(R.id.last_name_linear_layout).setBackgroundResource(R.drawable.authenticationroundedcorner);

                selfDirectiveCheckBox.setEnabled(false);
                selfDirectiveCheckBox.setClickable(false);

            } else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                selfDateEditText.setBackgroundResource(R.drawable.disabled_rounded_corner);
                selfDateEditText.setClickable(false);
                selfDateEditText.setPadding(3, 0, 0, 0);
                selfSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                selfSpinner.setEnabled(false);
            } else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                observationDateEdit.setBackgroundResource(R.drawable.disabled_rounded_corner);
                observationDateEdit.setClickable(false);
                observationDateEdit.setPadding(3, 0, 0, 0);
            } else {
                dateEditText.setBackgroundResource(R.drawable.disabled_rounded_corner);
                annualScoreSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                appointedDateEditText.setBackgroundResource(R.drawable.disabled_rounded_corner);
                agencyField.setBackgroundResource(R.drawable.disabled_rounded_corner);
                answerFiveEditText.setBackgroundResource(R.drawable.disabled_rounded_corner);
                hireDateEditText.setBackgroundResource(R.drawable.disabled_rounded_corner);

                dateEditText.setClickable(false);
                appointedDateEditText.setClickable(false);
                agencyField.setClickable(false);
                answerFiveEditText.setClickable(false);
                hireDateEditText.setClickable(false);

                annualScoreSpinner.setEnabled(false);

                dateEditText.setPadding(3, 0, 0, 0);
                appointedDateEditText.setPadding(3, 0, 0, 0);
                agencyField.setPadding(3, 0, 0, 0);
                answerFiveEditText.setPadding(3, 0, 0, 0);
                hireDateEditText.setPadding(3, 0, 0, 0);

                // A general status of order 5 always locks the status spinner.
                if (((Option2) statusSpinner.getSelectedItem()).order == 5) {
                    statusSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                    statusSpinner.setEnabled(false);
                    statusSpinner.setPadding(0, 0, rightPadding, 0);
                } else {
                    // The order 0 and order 1 cases keep the status spinner usable only for a
                    // status of order 2, and order 0 additionally needs a cover.
                    switch (evaluation2.order) {
                        case 0: {
                            if (!(((Option2) statusSpinner.getSelectedItem()).order == 2) || !evaluation2.isCover) {
                                statusSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                statusSpinner.setEnabled(false);
                                statusSpinner.setPadding(0, 0, rightPadding, 0);
                            }
                            break;
                        }
                        case 1: {
                            if (!(((Option2) statusSpinner.getSelectedItem()).order == 2)) {
                                statusSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                statusSpinner.setEnabled(false);
                                statusSpinner.setPadding(0, 0, rightPadding, 0);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Method that disables the save button on the activity.
     */
    private void disableSaveButton() {
        // Greys the save button and restores the normal home icon. onHome_Click only navigates
        // while save is not clickable.
        try {
            saveButton.setClickable(false);
            saveButton.setTextColor(Color.parseColor("#AAA8A8"));
            homeButton.setBackgroundResource(R.drawable.ic_home_new);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method that shows a dialog box that asks the user to delete the evaluation.
     */
    private void showDeleteDialog() {
        // A record with a negative clientId exists only locally and is cleared from the database;
        // any other id is deleted on the server by DeleteEvaluationTask.
        try {
            AlertDialog.Builder alertDialogBuilder = null;
            alertDialogBuilder = new AlertDialog.Builder(DSPEvaluationActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            TextView titleView = new TextView(this);
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(getString(R.string.alert_title));
            titleView.setTextSize(20);
            alertDialogBuilder.setCustomTitle(titleView);
            alertDialogBuilder
                    .setMessage("Are you sure to delete the evaluation?");
            alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int id) {
                    try {
                        if (evaluation.clientId < 0) {
                            AppDatabaseHelper databaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                            // If clearing fails, the handler returns before dismissing, so the
                            // prompt stays and nothing is reported.
                            boolean res = databaseHelper.clearDspEvaluations();
                            if (!res) {
                                return;
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.dsp_eval_deleteText),
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            DeleteEvaluationTask deleteDspTask = new DeleteEvaluationTask();
                            deleteDspTask.execute(evaluation.clientId);
                        }
                        dialogInterface.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int id) {
                    dialogInterface.dismiss();
                }
            });
            alertDialogBuilder.show();
        } catch (Exception ae) {
            ae.printStackTrace();
        }
    }

    /**
     * Unlocks the contact name fields for typing; clear empties them first, as used when the
     * contact Other is chosen.
     */
    private void enableNameFields(Boolean clear) {
        try {
            if (clear) {
                codeEdit.setText("");
                interviewedLastNameEdit.setText("");
            }
            codeEdit.setClickable(true);
            codeEdit.setEnabled(true);
            interviewedLastNameEdit.setClickable(true);
            interviewedLastNameEdit.setEnabled(true);
            codeEdit.setFocusableInTouchMode(true);
            interviewedLastNameEdit.setFocusableInTouchMode(true);
            findViewById(R.id.first_name_linear_layout).setBackgroundResource(R.drawable.roundedcorner);
            findViewById(R.id.last_name_linear_layout).setBackgroundResource(R.drawable.roundedcorner);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method that enables the save button on the activity.
     */
    private void enableSaveButton() {
        // Runs only on a change from not clickable, so repeated calls do not reset colours. The
        // home button gets the disabled icon because home does nothing while edits are unsaved.
        try {
            if (!saveButton.isClickable()) {
                saveButton.setClickable(true);
                saveButton.setTextColor(Color.parseColor("#007AFF"));
                homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method that returns the date based on the field selected.
     *
     * @param viewId Integer containing the Id of the edit text.
     * @return String containing the date.
     */
    private String getDateFieldText(int viewId) {
        // Maps each date field's view id to its trimmed text; used by showDatePicker to start the
        // picker on the current value.
        if (viewId == R.id.dsp_eval_dateEditText) {
            return dateEditText.getText().toString().trim();
        } else if (viewId == R.id.dsp_eval_date_appointedEditText) {
            return appointedDateEditText.getText().toString().trim();
        } else if (viewId == R.id.dsp_eval_RatingPrdFromEditText) {
            return agencyField.getText().toString().trim();
        } else if (viewId == R.id.dsp_eval_RatingPrdToEditText) {
            return answerFiveEditText.getText().toString().trim();
        } else if (viewId == R.id.dps_eval_Goal_hireDate) {
            return hireDateEditText.getText().toString().trim();
        } else if (viewId == R.id.dsp_eval_date_interviewdEditText) {
            return interviewDateEditText.getText().toString().trim();
        } else if (viewId == R.id.dsp_eval_start_date_interviewdEditText) {
            return detailOneEdit.getText().toString().trim();
        } else if (viewId == R.id.dsp_eval_Observation_date_EditText) {
            return observationDateEdit.getText().toString().trim();
        } else if (viewId == R.id.dsp_eval_end_date_interviewdEditText) {
            return detailTwoEdit.getText().toString().trim();
        } else if (viewId == R.id.dsp_eval_date_SelfEditText) {
            return selfDateEditText.getText().toString().trim();
        } else {
            return "";
        }
    }

    /**
     * Method that validates the dates entered on the activity.
     *
     * @param hiredDate String containing the date value.
     * @return String containing the error messages.
     */
    private String validateDates(String hiredDate) {
        // Collects one line per general-form date that is not strictly after the hire date. An
        // empty field is skipped, and a date on the hire day fails because after is strict.
        StringBuilder error = new StringBuilder();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
            Date hiredDateDt = sdf.parse(hiredDate);
            Date evalDate = null, appointedDate = null, fromDate = null, toDate = null;
            if (!dateEditText.getText().toString().equals(""))
                evalDate = sdf.parse(dateEditText.getText().toString());
            if (!appointedDateEditText.getText().toString().equals(""))
                appointedDate = sdf.parse(appointedDateEditText.getText().toString());
            if (!agencyField.getText().toString().equals(""))
                fromDate = sdf.parse(agencyField.getText().toString());
            if (!answerFiveEditText.getText().toString().equals(""))
                toDate = sdf.parse(answerFiveEditText.getText().toString());
            if (hiredDateDt != null) {
                if (evalDate != null) {
                    if (!evalDate.after(hiredDateDt)) {
                        error.append("Eval. Date should be greater than Hire Date\n");
                    }
                }
                if (appointedDate != null) {
                    if (!appointedDate.after(hiredDateDt)) {
                        error.append("Date Appointed should be greater than Hire Date\n");
                    }
                }
                if (fromDate != null) {
                    if (!fromDate.after(hiredDateDt)) {
                        error.append("Rating Period (From)should be greater than Hire Date\n");
                    }
                }
                if (toDate != null) {
                    if (!toDate.after(hiredDateDt)) {
                        error.append("Rating Period (To)should be greater than Hire Date\n");
                    }
                }
            }

        } catch (Exception exception) {
            // Any parse failure returns "", which callers treat as no errors.
            return "";
        }
        return error.toString();
    }

    /**
     * Chooses the contact row to show. The first row whose summary, title and id match admitDate,
     * dischargeDate and score wins and stops the search; otherwise the last row named Other, else
     * 0.
     */
    private int findOtherItemIndex() {
        int otherItemIndex = 0;
        try {
            if (clientRelations == null) return otherItemIndex;
            for (int i = 0; i < clientRelations.size(); i++) {
                if (clientRelations.get(i).summary.equalsIgnoreCase(evaluation.admitDate) && clientRelations.get(i).title.equalsIgnoreCase(evaluation.dischargeDate) && (clientRelations.get(i).id == (evaluation.score))) {
                    otherItemIndex = i;
                    break;
                } else if (clientRelations.get(i).source.equalsIgnoreCase("Other")) {
                    otherItemIndex = i;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return otherItemIndex;
    }

    /**
     * Index of the diagnoses record whose id equals maxRetries; 0, the first row, when none match
     * or the list is null.
     */
    private int findSelectedScoreIndex() {
        int otherItemIndex = 0;
        try {
            if (evaluation.diagnoses == null) return otherItemIndex;
            for (int i = 0; i < evaluation.diagnoses.size(); i++) {
                if (evaluation.diagnoses.get(i).id == evaluation.maxRetries) {
                    otherItemIndex = i;
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return otherItemIndex;
    }

    /**
     * Index of the pendingTasks option whose order equals the stored length; 0 when none match.
     */
    private int findSelectedOptionIndex() {
        int otherItemIndex = 0;
        try {
            if (evaluation.pendingTasks == null) return otherItemIndex;
            for (int i = 0; i < evaluation.pendingTasks.size(); i++) {
                if (evaluation.pendingTasks.get(i).order == (evaluation.length)) {
                    otherItemIndex = i;
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return otherItemIndex;
    }

    /**
     * With a positive score, returns the task whose order equals it. With score 0 and the contact
     * Other, returns the Other task. Otherwise returns 0, the Select placeholder that
     * addDefaultRatingOption puts first.
     */
    private int findRatingIndex(int score) {
        int selectedIndex = 0;
        try {
            if (evaluation.tasks == null) return selectedIndex;
            int size = evaluation.tasks.size();
            if (score > 0) {

                for (int i = 0; i < size; i++) {
                    if (evaluation.tasks.get(i).order == (score)) {
                        selectedIndex = i;
                        break;
                    }
                }
            } else if (score == 0 && reasonSpinner.getSelectedItem() != null && ((LinkRecord) reasonSpinner.getSelectedItem()).source.equalsIgnoreCase("Other")) {
                for (int i = 0; i < size; i++) {
                    if (evaluation.tasks.get(i).description.equalsIgnoreCase("Other")) {
                        selectedIndex = i;
                        break;
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedIndex;
    }

    /**
     * Same adapter instance as optionAdapter; assigned in onCreate.
     */
    ClientRelationAdapter clientAdapter;
    private EditText extraEditText = null;
    private Spinner extraSpinner = null;
    private EditText otherEditText = null;
    private long timeMillis = 0L;
    private ImageButton imageButton = null;

    /**
     * Index in ratingList of the option whose order equals the stored weight; 0 when none match or
     * ratingList is null.
     */
    private int findSelectedRatingIndex() {
        try {
            if (ratingList != null) {
                int ratingWeight = evaluation.weight;
                for (int i = 0, size = ratingList.size(); i < size; i++) {
                    int rateOrder = ratingList.get(i).order;
                    if (rateOrder == ratingWeight) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // Returns the workflow action available for the given evaluation status, or null if none applies.
    private String getStatusAction(String name) {
        try {
            if (name != null && !name.equals("") && evaluationStatus != null) {
                // Draft with a done count of 1 always yields Sign before any title-specific rule
                // is checked.
                if ((name.equals("Draft")) && (evaluationStatus.getDoneCount() == 1)) {
                    return "Sign";

                } else if ((name.equals("Draft")) && (evaluationStatus.getTotalCount() == 1) && (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION"))) {
                    return "Approve";

                } else if ((evaluation2.height == photoInfo.priority) && (evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) && ((evaluation.serviceType != null) && (!evaluation.serviceType.equalsIgnoreCase(""))) && (evaluation2.getFlags() == 1)) {
                    return "Acknowledge";

                } else if (((name.equals("Signed")) || (name.equals("Submitted"))) && ((evaluation.serviceType != null) && (!evaluation.serviceType.equalsIgnoreCase(""))) && (evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) && (evaluation2.getFlags() == 0)) {
                    return "Review";

                } else if ((evaluation2.height == photoInfo.priority) && (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) && ((evaluation.getSessionId() != null) && (!evaluation.getSessionId().equalsIgnoreCase(""))) && (evaluation.getExpiresIn() == 1)) {
                    return "Acknowledge";

                } else if (((name.equals("Draft")) || (name.equals("Completed"))) && ((evaluation.getSessionId() != null) && (!evaluation.getSessionId().equalsIgnoreCase(""))) && (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) && (evaluation.getExpiresIn() == 0)) {
                    return "Review";

                } else if (name.equals("Acknowledged") && (evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))) {
                    return "Review";

                } else if (name.equals("Acknowledged") && (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL"))) {
                    return "Review";

                } else if ((name.equals("Signed")) && (evaluation2.height == photoInfo.priority) && (evaluationStatus.getTotalCount() == 1)) {
                    return "Approve";

                } else if ((name.equals("Approved")) && ((evaluationStatus.getPercent() == 1) || (evaluationStatus.getTotalCount() == 1)) && (evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))) {
                    return "Review";

                } else if ((name.equals("Approved")) && (evaluationStatus.getPercent() == 1)) {
                    return "Review";

                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null photoInfo, gives no action and the button is hidden.
            return null;
        }
        return null;
    }

    /**
     * Returns one line per problem with a From and To pair: the same day, or From after To. An
     * empty side skips both checks, and an unparsable date returns "".
     */
    private String validatePeriodDates( String dateOne, String dateTwo)
    {
        StringBuilder validationNotes = new StringBuilder();
        try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.US);

                Date ratingPeriodFrom = dateOne.equals("")? null : sdf.parse(dateOne);
                Date ratingPeriodTo = dateTwo.equals("")? null : sdf.parse(dateTwo);

                if(ratingPeriodFrom != null && ratingPeriodTo != null && ratingPeriodFrom.equals(ratingPeriodTo)) validationNotes.append("Rating Period(From) and Rating Period (To) cannot be same\n");
                if(ratingPeriodFrom != null && ratingPeriodTo != null && ratingPeriodFrom.after(ratingPeriodTo)) validationNotes.append("Rating Period (To) should be greater than Rating Period (From)\n");

            } catch (Exception e) {
                return "";
            }
        return validationNotes.toString();
    }

    /**
     * Same checks as validatePeriodDates, used when the To end is the one being picked.
     */
    private String validateRatingPeriodRange( String dateOne, String dateTwo){
        StringBuilder validationNotes = new StringBuilder();
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.US);

            Date ratingPeriodFrom = dateOne.equals("")? null: sdf.parse(dateOne);
            Date ratingPeriodTo = dateTwo.equals("")? null : sdf.parse(dateTwo);

            if(ratingPeriodFrom != null && ratingPeriodTo != null &&  ratingPeriodFrom.equals(ratingPeriodTo)) validationNotes.append("Rating Period(From) and Rating Period (To) cannot be same\n");
            if(ratingPeriodFrom != null && ratingPeriodTo != null && ratingPeriodFrom.after(ratingPeriodTo)) validationNotes.append("Rating Period (To) should be greater than Rating Period (From)\n");
        }catch (Exception e){
            return "";
        }
        return validationNotes.toString();
    }

    /**
     * Lists the missing required fields for the current title, with each message ending in <br>.
     * An empty result means the form may be saved; callers use that to enable save or to block
     * navigation.
     */
    private String buildValidationErrors()
    {
        StringBuilder validationOutput = new StringBuilder();
        try {
            // SELF_EVALUATION needs a date and a due record other than the Select row, whose
            // ratingStartDate is compared with "Select".
            if(evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")){
                if (selfDateEditText.getText().toString().equals("")) {
                    validationOutput.append("Please select Eval. Date<br>");
                }
                if (((EvaluationDueDate) selfSpinner.getSelectedItem()).ratingStartDate.equalsIgnoreCase("Select")) {
                    validationOutput.append("Please select Due Date<br>");
                }
            }else if(evaluation2.title.equalsIgnoreCase("OBSERVATION")){
                if (observationDateEdit.getText().toString().equals("")) {
                    validationOutput.append("Please select Eval. Date<br>");
                }
            }else if(evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL"))
            {
                // INTERVIEW_TOOL needs the interview date and both period ends.
                if (interviewDateEditText.getText().toString().equals("")) {
                    validationOutput.append("Please select Interview Date<br>");
                }
                if (detailOneEdit.getText().toString().equals("")) {
                    validationOutput.append("Please enter Rating period(From)<br>");
                }
                if (detailTwoEdit.getText().toString().equals("")) {
                    validationOutput.append("Please enter Rating period(To)<br>");
                }
            }else{
                if (dateEditText.getText().toString().equals("")) {
                    validationOutput.append("Please select Eval. Date<br>");
                }
                if (agencyField.getText().toString().equals("")) {
                    validationOutput.append("Please enter Rating period(From)<br>");
                }
                if (answerFiveEditText.getText().toString().equals("")) {
                    validationOutput.append("Please enter Rating period(To)<br>");
                }

                // These titles hide the due-date spinner in onCreate, so only the remaining
                // general titles must pick a due record.
                if (!(evaluation2.title.equalsIgnoreCase("ASSISTANT_SUPERVISOR")
                        || evaluation2.title.equalsIgnoreCase("ASSISTANT_BIS") ||
                        evaluation2.title.equalsIgnoreCase("HEALTH_CARE_SPECIALIST")||
                        evaluation2.title.equalsIgnoreCase("ADDENDUM")||
                        evaluation2.title.equalsIgnoreCase("LEVEL2_ANNUAL")||
                        evaluation2.title.equalsIgnoreCase("LEVEL2_90DAY")||
                        evaluation2.title.equalsIgnoreCase("LEVEL3_ANNUAL")||
                        evaluation2.title.equalsIgnoreCase("LEVEL3_90DAY")||
                        evaluation2.title.equalsIgnoreCase("ASSISTANT_SUPERVISOR_90DAY")
                        || evaluation2.title.equalsIgnoreCase("ASSISTANT_BIS_90DAY")
                        || evaluation2.title.equalsIgnoreCase("HEALTH_CARE_SPECIALIST_90DAY"))) {

                    if (((EvaluationDueDate) annualScoreSpinner.getSelectedItem()).ratingStartDate.equalsIgnoreCase("Select")) {
                        validationOutput.append("Please select Due Date<br>");
                    }
                }
                if(!evaluation2.title.equalsIgnoreCase("ADDENDUM")) {

                    // A status of order 5 on a record with rating 1 needs employee comments in
                    // policyNumber.
                    if (((Option2) statusSpinner.getSelectedItem()).order == 5
                            && evaluation.rating == 1
                            && evaluation.policyNumber.equalsIgnoreCase("")) {
                        if (evaluation2.isCover || evaluation2.order == 1) {
                            // Side effect: for a cover or an order 1 evaluation this also resets
                            // the status spinner to its first row, so any caller that only
                            // validates can still change the selection.
                            statusSpinner.setSelection(0);
                        }
                        validationOutput.append("Please enter Employee Comments<br>");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the messages collected so far are returned, so a partial list can
            // still block the action.
            return validationOutput.toString();
        }
        return validationOutput.toString();
    }

    /**
     * Back handling: with unsaved edits asks to save first and keeps action as the follow-up;
     * otherwise returns the result and finishes.
     */
    private void submitEvaluation(int action)
    {
        try {
                if (saveButton.isClickable()) {
                    showSaveAndNavigateDialog(action,0);
                } else {
                    returnResultAndFinish();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to the caller with result code 2 and a SessionSummary when the record has a non-zero
     * clientId, or code 3 when it does not. EvalType is 1 only for WRITTEN_TOOL.
     */
    private void returnResultAndFinish() {
        try {
            int evaltype = evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL") ? 1 : 0;
            if(evaluation != null && evaluation.clientId != 0){
                SessionSummary detail3SixFive = new SessionSummary();
                detail3SixFive.note= evaluation2.codec;
                detail3SixFive.count= evaluation.activeDays;
                // subtitle is always the text "0"; the other fields copy the status, type and date
                // of the current record.
                detail3SixFive.subtitle="0";
                detail3SixFive.code= evaluation2.source;
                detail3SixFive.description= evaluation2.title;
                detail3SixFive.typeId =evaluation2.durationMs;
                detail3SixFive.status= evaluation.clientId;
                detail3SixFive.title = evaluation.firstName;
                detail3SixFive.detail = evaluation;

                Intent returnIntent = new Intent();
                returnIntent.putExtra("EvalType", evaltype);
                returnIntent.putExtra(SessionSummary.class.toString(), detail3SixFive);
                setResult(2, returnIntent);
            }else{
                Intent returnIntent = new Intent();
                returnIntent.putExtra("EvalType", evaltype);
                setResult(3, returnIntent);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logAuditEvent(int actionType, String TableName, String Note) {
        try {
            // evaluation2.width is passed as the audit client id, or 0 without a Preview.
            int clientId = evaluation2 != null ? evaluation2.width: 0;
            AuditLogTask mAuditLogTask = new AuditLogTask();
            AuditLogCommonModel model = mAuditLogTask.buildAuditLog(
                    clientId, 0, 0, 0,
                    actionType, ((GlobalData) getApplicationContext()).getLoggedInUser().userName,
                    TableName, null, "DSP_EVALUATION", Note);
            AppDatabaseHelper appDbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            // The task is built with a database helper, so it can store the log entry.
            AuditLogTask mAuditLogAsyncTask = new AuditLogTask(this, appDbHelper, model);
            mAuditLogAsyncTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a Select row at index 0 of clientRelations unless one is already there, creating the
     * list when it is null, and refreshes the contact spinner.
     */
    private  void addSelectStatusItem(){
        try {
            LinkRecord record = new LinkRecord();
            record.source = "Select";
            record.summary = "";
            record.title = "";
            if (clientRelations != null) {
                if (clientRelations.size() <= 0 || !clientRelations.get(0).source.equalsIgnoreCase("Select")) {
                    clientRelations.add(0, record);
                }
            } else {
                clientRelations = new ArrayList<>();
                clientRelations.add(0, record);
            }
            clientAdapter.updateItems(clientRelations);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * After a sign step, fills the matching ": name  time" line with the logged-in user and the
     * current time, and stores the same values in the record fields that the loaders read back.
     */
    private void updateInfoViews() {
        try {
            if(evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                evaluation.procedureCode = ((GlobalData) getApplicationContext()).getLoggedInUser().userName;
                evaluation.dosage = getCurrentTimestamp();
                dateField.setText(": " + evaluation.procedureCode + "  " + evaluation.dosage);
            }else if(evaluation2.title.equalsIgnoreCase("OBSERVATION")){
                evaluation.diagnosisCode = ((GlobalData) getApplicationContext()).getLoggedInUser().userName;
                evaluation.allergy = getCurrentTimestamp();
                completedByText.setText(": " + evaluation.diagnosisCode + "  " + evaluation.allergy);
            }else if(evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")){
                evaluation.diagnosisCode = ((GlobalData) getApplicationContext()).getLoggedInUser().userName;
                evaluation.allergy = getCurrentTimestamp();
                assessorText.setText(": " + evaluation.diagnosisCode + "  " + evaluation.allergy);
            }else{
                // For general titles, codec picks the step: Sign-Processing fills completed-by,
                // Approve-Processing also shows the stored signer, and Review-Processing shows the
                // signer and approver and stamps the reviewer.
                if (evaluation2.codec.equalsIgnoreCase("Sign-Processing")) {
                    evaluation.diagnosisCode = ((GlobalData) getApplicationContext()).getLoggedInUser().userName;
                    evaluation.allergy = getCurrentTimestamp();
                    completedByText.setText(": " + evaluation.diagnosisCode + "  " + evaluation.allergy);
                } else if ((evaluation2.codec.equalsIgnoreCase("Approve-Processing"))) {
                    completedByText.setText(": " + evaluation.birthplace + "  " + evaluation.maritalStatus);
                    evaluation.procedureCode = ((GlobalData) getApplicationContext()).getLoggedInUser().userName;
                    evaluation.dosage = getCurrentTimestamp();
                    dateField.setText(": " + evaluation.procedureCode + "  " + evaluation.dosage);
                } else if ((evaluation2.codec.equalsIgnoreCase("Review-Processing"))) {
                    if (evaluation2 != null) {
                        if (evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                            // WRITTEN_TOOL shows statusNote and serviceType as submitter and date,
                            // blank when either is missing.
                            completedByText.setText(": " + (evaluation.statusNote == null || evaluation.serviceType.equalsIgnoreCase("") ? (""):(evaluation.statusNote)) + "  " + evaluation.serviceType);
                        } else {
                            completedByText.setText(": " + evaluation.birthplace + "  " + evaluation.maritalStatus);
                        }
                    } else {
                        completedByText.setText(": " + evaluation.birthplace + "  " + evaluation.maritalStatus);
                    }
                    dateField.setText(": " + evaluation.ethnicity + "  " + evaluation.religion);
                    evaluation.occupation = ((GlobalData) getApplicationContext()).getLoggedInUser().userName;
                    evaluation.frequency = getCurrentTimestamp();
                    assessorText.setText(": " + evaluation.occupation + "  " + evaluation.frequency);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the due spinners a single Select row when diagnoses is null or empty; a non-empty list
     * is left without a placeholder.
     */
    private void addDefaultDueDateOption(){
        try {
            EvaluationDueDate defaultRecord = new EvaluationDueDate();
            defaultRecord.label = "Select";
            defaultRecord.id = 0;
            defaultRecord.dueDate = "";
            defaultRecord.dueDateRaw = "";

            if ((evaluation.diagnoses == null) || (evaluation.diagnoses.size() == 0)) {
                evaluation.diagnoses = new ArrayList<>();
                evaluation.diagnoses.add(0, defaultRecord);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Ensures pendingTasks starts with a Select option, with order 0, and binds it to
     * activitySpinner.
     */
    private void addDefaultActivityOption(){
        try {
            Option2 item2 = new Option2();
            item2.description = "Select";
            item2.order = 0;
            if (evaluation.pendingTasks != null) {
                if (evaluation.pendingTasks.size() <= 0 || !evaluation.pendingTasks.get(0).description.equalsIgnoreCase("Select")) {
                    evaluation.pendingTasks.add(0, item2);
                }
            } else {
                evaluation.pendingTasks = new ArrayList<>();
                evaluation.pendingTasks.add(0, item2);
            }
            activitySpinner.setAdapter(new GenericAdapter<>(evaluation.pendingTasks));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Ensures tasks starts with a Select option and binds it to ratingSpinner, which stays
     * disabled until a contact is picked.
     */
    private void addDefaultRatingOption(){
        try {
            Option2 item2 = new Option2();
            item2.description = "Select";
            item2.order = 0;
            if (evaluation.tasks != null) {
                if (evaluation.tasks.size() <= 0 || !evaluation.tasks.get(0).description.equalsIgnoreCase("Select")) {
                    evaluation.tasks.add(0, item2);
                }
            } else {
                evaluation.tasks = new ArrayList<>();
                evaluation.tasks.add(0, item2);
            }
            ratingSpinner.setAdapter(new GenericAdapter<>(evaluation.tasks));
            ratingSpinner.setEnabled(false);
            ratingSpinner.setPadding(0, 0, rightPadding, 0);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Full-view dialog for the interview's final question. It is editable only for an editable
     * record that is neither a cover nor order 1, and save sends the text to submitInterview.
     */
    public void showFullViewDialog(final String str) {

        dialog = new Dialog(DSPEvaluationActivity.this, com.talbeno.android.digitalagency.R.style.Theme_NoTitle);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.setContentView(com.talbeno.android.digitalagency.R.layout.dsp_fullview_layout);

            TextView nameTextView = dialog.findViewById(com.talbeno.android.digitalagency.R.id.dsp_caseManager_Name);
            nameTextView.setText(evaluation2.caption.toUpperCase(Locale.getDefault()));
            TextView licTextView = dialog.findViewById(com.talbeno.android.digitalagency.R.id.dsp_caseManager_Agency);
            licTextView.setText(evaluation2.mediaType.toUpperCase(Locale.getDefault()));
            TextView agencyTextView = dialog.findViewById(com.talbeno.android.digitalagency.R.id.dsp_caseManager_JobTitle);
            agencyTextView.setText(evaluation2.thumbUrl.toUpperCase(Locale.getDefault()));
            TextView evalTextView = dialog.findViewById(com.talbeno.android.digitalagency.R.id.dsp_eval_EvaluationType);
            evalTextView.setText(evaluation2.source.toUpperCase(Locale.getDefault()));
            TextView titleTextView = dialog.findViewById(com.talbeno.android.digitalagency.R.id.progressupdate_textView);
            titleTextView.setText(com.talbeno.android.digitalagency.R.string.dsp_final_question);

            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(8000);

            final EditText descriptionEdit = (EditText) dialog.findViewById(com.talbeno.android.digitalagency.R.id.descriptionfullEditText);
            dialogSaveButton = (Button) dialog.findViewById(com.talbeno.android.digitalagency.R.id.save_button);

            descriptionEdit.setText(str);
            // Places the cursor at the end of the trimmed text.
            descriptionEdit.setSelection(descriptionEdit.getText().toString().trim().length());
            descriptionEdit.setFilters(fArray);
            // All three conditions must hold; otherwise the text is read-only and the save button
            // invisible.
            if((evaluation2.sampleRate == 1) && (!evaluation2.isCover) && evaluation2.order != 1) {
                descriptionEdit.setLongClickable(true);
                descriptionEdit.setClickable(true);
                descriptionEdit.setFocusable(true);
                descriptionEdit.setEnabled(true);
                descriptionEdit.setFocusableInTouchMode(true);
                // Enables saving after the first edit, then stops listening
                TextWatcher fullviewTextWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        dialogSaveButton.setClickable(true);
                        dialogSaveButton.setTextColor(Color.WHITE);
                        descriptionEdit.removeTextChangedListener(this);
                    }
                };
                descriptionEdit.setFilters(new InputFilter[] {angleBracketFilter});
                descriptionEdit.addTextChangedListener(fullviewTextWatcher);
            } else {
                descriptionEdit.setEnabled(false);
                dialogSaveButton.setVisibility(View.INVISIBLE);
                descriptionEdit.setFocusable(false);
                descriptionEdit.setLongClickable(false);
                descriptionEdit.setClickable(false);
            }
            dialogSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // submitInterview saves the text as endDate in mode 4 and closes this dialog.
                    submitInterview(descriptionEdit.getText().toString().trim());
                }
            });
            final View cancelButton = dialog.findViewById(com.talbeno.android.digitalagency.R.id.back_button);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int fontColor = dialogSaveButton.getTextColors().getDefaultColor();
                    if (fontColor == Color.WHITE) {
                        // Action 6 is passed on, but showSaveChangesDialog saves the text as
                        // endDate only for INTERVIEW_TOOL, the case that uses this dialog.
                        showSaveChangesDialog(6,descriptionEdit.getText().toString().trim());
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if(keyCode==KeyEvent.KEYCODE_BACK)
                {
                    int fontColor = dialogSaveButton.getTextColors().getDefaultColor();
                    if (fontColor == Color.WHITE) {
                        showSaveChangesDialog(6,descriptionEdit.getText().toString().trim());
                    } else {
                        dialog.dismiss();
                    }
                }
                return false;
                }
            });
            dialog.show();
        } catch (Exception e) {
            dialog.dismiss();
            AppUtils appUtils = new AppUtils();
            appUtils.showFinishAlert(DSPEvaluationActivity.this,getString(com.talbeno.android.digitalagency.R.string.alert_title),getString(com.talbeno.android.digitalagency.R.string.unexpectederror));
        }
    }

    @Override
    public void showAlertMessage(String errorMessage) {
        try {
            // Null or empty messages are ignored, so callers can pass an error unconditionally.
            if(!nullToEmpty(errorMessage).equalsIgnoreCase("")){
                AppUtils appUtils = new AppUtils();
                appUtils.showTitledAlert(DSPEvaluationActivity.this,getString(com.talbeno.android.digitalagency.R.string.alert_title),errorMessage);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
	private long timestamp = 0;

	/**
	 * This method will trigger narrative dialog layout for capturing the DSP narrative text
	 */
	public void showNarrativeDialog(String description) {
		dialog = new Dialog(this, R.style.Theme_NoTitle);

		try {

			// requesting  to hide title
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			dialog.setContentView(R.layout.dsp_self_narative_layout);

			// initialization of UI components
			TextView clientNameText = (TextView) dialog.findViewById(R.id.dsp_caseManager_Name);
			TextView startdateText = (TextView) dialog.findViewById(R.id.dsp_caseManager_Agency);
			TextView enddateText = (TextView) dialog.findViewById(R.id.dsp_caseManager_JobTitle);
			final EditText reviewDetails = (EditText) dialog.findViewById(R.id.descriptionfullEditText);
			dialogSaveButton = (Button) dialog.findViewById(R.id.save_button);
			Button backButton = (Button) dialog.findViewById(R.id.back_button);
			final TextView evalTypeTextView = (TextView) dialog.findViewById(R.id.dsp_eval_EvaluationType);

			// setting case manager name
			clientNameText.setText(evaluation2.caption.toUpperCase(Locale.getDefault()));

			// setting case manager agency
			startdateText.setText(evaluation2.mediaType.toUpperCase(Locale.getDefault()));

			// setting case manager job title
			enddateText.setText(evaluation2.thumbUrl.toUpperCase(Locale.getDefault()));

			// setting DSP evaluation type
			evalTypeTextView.setText(evaluation2.source.toUpperCase(Locale.getDefault()));

			//setting DSP  written tool question
			if (evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
				// WRITTEN_TOOL shows the final question and its extra view; other titles get the
				// narrative heading.
				TextView header = (TextView) dialog.findViewById(R.id.progressupdate_textView);
				header.setText(R.string.dsp_final_question);
				View finalQuest = dialog.findViewById(R.id.dsp_eval_Final_Question);
				finalQuest.setVisibility(View.VISIBLE);
			} else {
				TextView header = (TextView) dialog.findViewById(R.id.progressupdate_textView);
				header.setText(R.string.dsp_narrative_text);
			}

			//setting DSP  description text
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(
					8000);
			reviewDetails.setText(description);
			//setting filter
			reviewDetails.setFilters(FilterArray);

			if (evaluation2.sampleRate != 1) { // the narrative is read-only unless sampleRate is 1
				reviewDetails.setEnabled(false);
				dialogSaveButton.setVisibility(View.INVISIBLE);
				reviewDetails.setFocusable(false);
			} else {  // editable narrative: the first change marks the save button active
				TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					public void afterTextChanged(Editable s) {
						dialogSaveButton.setClickable(true);
						dialogSaveButton.setTextColor(Color.WHITE);
						reviewDetails.removeTextChangedListener(this);
					}
				};
				reviewDetails.setFilters(new InputFilter[] { angleBracketFilter });
				reviewDetails.addTextChangedListener(fieldValidatorTextWatcher);
			}


			//click event for save button
			dialogSaveButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					String reviewdate = reviewDetails.getText().toString().trim();
					// submitSelfOrObservation picks mode 6 or 7 by title and dismisses the dialog
					// too; for other titles it only dismisses.
					submitSelfOrObservation(reviewdate);
					dialog.dismiss();
				}
			});
			//click event for back button
			backButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					//checking button enabled or not
					if (dialogSaveButton.getTextColors().getDefaultColor() == Color.WHITE) {
						String reviewdate = reviewDetails.getText().toString().trim();
						// Action 6 is kept as the pending code, while the prompt saves by title.
						showSaveChangesDialog(6, reviewdate);
					} else {
						dialog.dismiss();
					}
				}
			});

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						//checking button enabled or not
						if (dialogSaveButton.getTextColors().getDefaultColor() == Color.WHITE) {
							String reviewdate = reviewDetails.getText().toString().trim();
							showSaveChangesDialog(6, reviewdate);
						} else {
							dialog.dismiss();
						}
					}
					return false;
				}
			});
			dialog.show();
		} catch (Exception localException)
		{
			dialog.dismiss();
			AppUtils appUtils = new AppUtils();
			appUtils.showFinishAlert(this,
					getString(R.string.alert_title),
					getString(R.string.unexpectederror));
		}
	}

	/**
	 * childItems is not used; the record is reloaded as a whole.
	 */
	@Override
	public void loadEvaluationData(int childItems){
		try {
			EvaluationLoadTask getObservationdetails = new EvaluationLoadTask();
			getObservationdetails.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// capturing current time stamp
	public String getCurrentTimestamp() {

		// HH gives a 24-hour hour, which is then followed by the a am/pm marker.
		java.text.DateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm a", Locale.US);
		Date date = new Date(System.currentTimeMillis());
		return dateFormat.format(date);
	}

	@Override
	public void onSyncComplete() {
	}

	/** The sign, review or approve that the authentication dialog confirmed is queued. */
	@Override
	public void onSignRequest(int code) {
		// The code is not used; DocumentSignTask reads the functions button text in onPreExecute
		// to choose sign, approve or review.
		new DocumentSignTask().execute();
	}

	@Override
	protected void onActivityResult(int requestcode, int resultCode,
			Intent data) {
		super.onActivityResult(requestcode, resultCode, data);
		try {
			// evaluation data returned: show its items in the list
			if (resultCode == 2) {
				evaluation = (ClientProfile) data.getParcelableExtra(ClientProfile.class.toString());
				itemAdapter = new GoalsAdapter(evaluation.documents);
				expandableList.setAdapter(itemAdapter);
				expandableList.setExpanded(true);
			}
			// Result code 5 brings a Schedule4 list, which replaces allergyList;
			// SubmitEvaluationTask requires it to be non-empty before an annual narrative
			// portfolio can be completed.
			if (resultCode==5){ // list returned for the evaluation
				ArrayList<Schedule4> medList = data.getParcelableArrayListExtra(Schedule4.class.toString());
				if (evaluation.allergyList == null) {
					evaluation.allergyList = new ArrayList<Schedule4>();
				}
				evaluation.allergyList=medList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method validates the DSP evaluation data and navigates to the DSP assessment activity.
	 * 
	 * @param v clicked view
	 */
	public void onAssessmentSummary(View v) {
		String errList = "";
		try {
			errList = buildValidationErrors();
			if (!errList.equals("")) {
				AppUtils appUtils = new AppUtils();
				appUtils.showTitledAlert(this, getString(R.string.alert_title), errList);
				return;
			}
			// A clientId of 0 means the record has not been saved yet, so the assessment cannot
			// open.
			if ((evaluation!=null) && (evaluation.clientId==0)){
				AppUtils appUtils = new AppUtils();
				appUtils.showTitledAlert(this, getString(R.string.alert_title), "Please save the evaluation details");
				return;
			}

			// Unsaved edits go through the save prompt with action 7, which opens the assessment
			// after the save.
			if(saveButton.isClickable()) {
					showSaveAndNavigateDialog(7,0);
			} else {
				AppUtils appUtils = new AppUtils();
				boolean isOnline = appUtils.isNetworkAvailable(getApplicationContext());
				// Needs a network; the assessment receives the rating period as StartDate and
				// EndDate.
				if(isOnline){
					Intent assessmentSummaryIntent = new Intent(
							getApplicationContext(),
							DSPAssessmentActivity.class);
					assessmentSummaryIntent.putExtra(Preview.class.toString(), evaluation2);
					assessmentSummaryIntent.putExtra("StartDate", evaluation.street);
					assessmentSummaryIntent.putExtra("EndDate", evaluation.city);
					startActivity(assessmentSummaryIntent);
				} else{
					AppUtils appUtils1 = new AppUtils();
					appUtils1.showTitledAlert(this, getString(R.string.alert_title),
							getString(R.string.no_internetErrorText));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Does not call super; leaving goes through submitEvaluation, which finishes through
		// returnResultAndFinish.
		submitEvaluation(1);
	}

	public void onBack_Click(View v) {
		submitEvaluation(1);
	}
    private long lastActionTime = 0L;
    private BillingInfo uiHandler = null;
    private int errorCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and activity set-up come before the session check, so forceLogout runs on a built
        // screen.
        super.onCreate(savedInstanceState);
        AppUtils util = new AppUtils();
        util.initializeActivity(this);
        setContentView(R.layout.dsp_evaluation_main_screen);
        GlobalData globalVariables = (GlobalData) getApplicationContext();
        try {
            UserSession llUserInfo = globalVariables.getUserSession();
            // A missing session, or one whose address differs from the current session id, forces
            // logout and stops set-up.
            if (llUserInfo == null || !llUserInfo.address.equals(new AppUtils().getSessionId())) {
                new AppUtils().forceLogout(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            apiLevel = Build.VERSION.SDK_INT;
            // Both fields point to the same BillingInfo object.
            photoInfo = uiHandler = globalVariables.getBillingInfo();
            ArrayList<Progress2> tasks = uiHandler.tasks;
            int statusCount = 0;
            if (tasks != null && tasks.size() > 0)
                statusCount = tasks.size();
            // When any tasks exist, an empty Progress2 is the default; the last task whose phase
            // is DSPEVALUATION replaces it.
            if (statusCount > 0) {
                evaluationStatus = new Progress2();
            }
            for (int i = 0; i < statusCount; i++) {
                if (tasks.get(i).getPhase().equals("DSPEVALUATION")) {
                    evaluationStatus = tasks.get(i);
                }
            }
            // The second comma-separated part of userDetails is shown as the customer name; fewer
            // than two parts throws and skips the rest of set-up.
            String[] names = (uiHandler.userDetails).split(",");
            TextView textView = findViewById(R.id.logout_Date);
            textView.setText(new AppUtils().getCurrentDateText());
            CustomTextView customerName = findViewById(R.id.logout_CustomerName);
            customerName.setText(names[1]);
            bindViews();
            evaluation2 = getIntent().getParcelableExtra(Preview.class.toString());
            if (evaluation2 != null && evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                findViewById(R.id.dsp_Casemanager_logout).setBackgroundResource(R.color.bottom_bar_online_color);
                cancelButton.setVisibility(View.GONE);
            } else {
                findViewById(R.id.dsp_Casemanager_logout).setBackgroundResource(R.color.new_offline_background);
                cancelButton.setVisibility(View.VISIBLE);
            }
            // A missing status text starts as Draft, which getStatusAction and saveDraft compare
            // against.
            if (evaluation2.codec == null || evaluation2.codec.equals("")) {
                evaluation2.codec = "Draft";
            }
            calendar = Calendar.getInstance();
            isTablet = getResources().getBoolean(R.bool.isTablet);
            TextView eval_evaluationtype = findViewById(R.id.dsp_eval_EvaluationType);
            eval_evaluationtype.setText(evaluation2.source);
            // Logs the view with evaluation2.frames as the action type argument.
            logAuditEvent(evaluation2.frames,"VIEW","Evaluation");
            clientRelations = new ArrayList<>();
            optionAdapter = clientAdapter = new ClientRelationAdapter(clientRelations);
            reasonSpinner.setAdapter(clientAdapter);
            rightPadding = (int) getResources().getDimension(R.dimen.spinnerRightPadding);
            // Goal item clicks: non-WRITTEN_TOOL titles first need a valid form and a saved
            // record; unsaved edits go through the save prompt with action 2 and the item
            // position.
            expandableList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                        String isValid = buildValidationErrors();
                        if (!isValid.equals("")) {
                            AppUtils utils = new AppUtils();
                            utils.showAlert(DSPEvaluationActivity.this, getString(R.string.alert_title),
                                    isValid);
                            return;
                        }
                        if (evaluation != null && evaluation.clientId == 0) {
                            AppUtils utils = new AppUtils();
                            utils.showAlert(DSPEvaluationActivity.this, getString(R.string.alert_title),
                                    "Please save the evaluation details");
                            return;
                        }
                        if (saveButton.isClickable()) {
                            showSaveAndNavigateDialog(2, position);
                        } else {
                            // An annual narrative portfolio opens the narrative dialog for the
                            // document's first competency instead of a goal screen.
                            if (evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                                currentCompetency = new Order(evaluation.documents.get(position).competencies.get(0));
                                currentCompetency.weight = evaluation.documents.get(position).sequence;
                                currentCompetency.trackingNumber = evaluation.documents.get(position).code;
                                evaluation.zipCode = position;
                                showNarrativeDialog(currentCompetency);
                                return;
                            }
                                // A single competency named "Default Competency" goes straight to
                                // the skills list; otherwise the competency list opens.
                                // evaluation.zipCode carries the document position to that screen.
                                if (evaluation.documents.get(position).competencies.size() == 1 && evaluation.documents.get(position).competencies.get(0).competencyName.equalsIgnoreCase("Default Competency")) {
                                    evaluation.zipCode = position;
                                    evaluation.age = 0;
                                    startActivityForResult(new Intent(getApplicationContext(), DSPSkillsActivity.class).
                                            putExtra(ClientProfile.class.toString(), evaluation).
                                            putExtra(Preview.class.toString(), evaluation2), 1);
                                } else {
                                    evaluation.zipCode = position;
                                    startActivityForResult(new Intent(getApplicationContext(), DSPCompetencyActivity.class).
                                            putExtra(ClientProfile.class.toString(), evaluation).
                                            putExtra(Preview.class.toString(), evaluation2), 1);
                                }
                        }
                    }
                    else {
                        // WRITTEN_TOOL opens the goal screens without validation or a save prompt.
                        if (evaluation.documents.get(position).competencies.size() == 1 && evaluation.documents.get(position).competencies.get(0).competencyName.equalsIgnoreCase("Default Competency")) {
                            evaluation.zipCode = position;
                            evaluation.age = 0;
                            startActivityForResult(new Intent(getApplicationContext(), DSPSkillsActivity.class).
                                    putExtra(ClientProfile.class.toString(), evaluation).
                                    putExtra(Preview.class.toString(), evaluation2), 1);
                        } else {
                            evaluation.zipCode = position;
                            startActivityForResult(new Intent(getApplicationContext(), DSPCompetencyActivity.class).
                                    putExtra(ClientProfile.class.toString(), evaluation).
                                    putExtra(Preview.class.toString(), evaluation2), 1);
                        }
                    }
                }
            });
            // Each spinner counter skips the selection callback fired when the spinner is first populated
            ratingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each spinner counter below skips the callback fired by setting its adapter,
                    // so only later user choices enable save.
                    if (selectedPosition >= 1) {
                        if (buildValidationErrors().equals("")) {
                            enableSaveButton();
                        }
                    }
                    selectedPosition++;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (errorCode >= 1) {
                        // A cover or order 1 record enables save on any status change; other
                        // records do so only when valid and no alert was shown, and otherwise save
                        // is disabled.
                        if (evaluation2.isCover || evaluation2.order == 1 || (buildValidationErrors().equals("") && !alertShown)) {
                            enableSaveButton();
                        } else {
                            disableSaveButton();
                        }
                    }
                    errorCode++;
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            annualScoreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A datesChanged record restores its saved period; otherwise the period is
                    // copied from the chosen due record.
                    if (completedFlag) {
                        if (datesChanged) {
                            agencyField.setText(evaluation.street);
                            answerFiveEditText.setText(evaluation.city);
                        } else {
                            agencyField.setText(evaluation.diagnoses.get(position).ratingStartDate);
                            answerFiveEditText.setText(evaluation.diagnoses.get(position).ratingEndDate);
                        }
                        if (buildValidationErrors().equals("") && !alertShown) {
                            enableSaveButton();
                        }
                    }
                    completedFlag = true;
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            interviewStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (loadingCount >= 1) {
                        if (buildValidationErrors().equals("") && !alertShown) {
                            enableSaveButton();
                        }
                    }
                    loadingCount++;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            selfSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (dueSelectCount >= 1) {
                        if (buildValidationErrors().equals("") && !alertShown) {
                            enableSaveButton();
                        }
                    }
                    dueSelectCount++;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            activitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (countIndex >= 1) {
                        if (buildValidationErrors().equals("") && !alertShown) {
                            enableSaveButton();
                        }
                        // Online, choosing a person loads that order's contacts and enables the
                        // contact spinner; choosing Select disables it and resets it to the
                        // placeholder.
                        if(new AppUtils().isNetworkAvailable(getApplicationContext())) {
                            if (((Option2)activitySpinner.getSelectedItem()).description.equals("Select")) {
                                reasonSpinner.setClickable(false);
                                reasonSpinner.setEnabled(false);
                                reasonSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                reasonSpinner.setPadding(0, 0, rightPadding, 0);
                                reasonSpinner.setSelection(0);
                            } else {
                                new LoadClientRelationsTask(((Option2) activitySpinner.getSelectedItem()).order).execute();
                                reasonSpinner.setClickable(true);
                                reasonSpinner.setEnabled(true);
                                reasonSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
                            }
                        }
                        else {
                            clientRelations.clear();
                            reasonSpinner.setClickable(true);
                            reasonSpinner.setEnabled(true);
                            reasonSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
                            LinkRecord select = new LinkRecord();
                            select.summary = "";
                            select.title = "";
                            select.source = "Select";
                            LinkRecord other = new LinkRecord();
                            other.summary = "";
                            other.title = "";
                            other.source = "Other";
                            if (clientRelations != null && clientRelations.size() == 0) {
                                clientRelations.add(0, select);
                                clientRelations.add(1, other);
                            }
                            clientAdapter.updateItems(clientRelations);
                        }
                    }
                    countIndex++;
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (otherIndex >= 1) {
                        if (buildValidationErrors().equals("") && !alertShown && !detailsLoaded) {
                            enableSaveButton();
                        }
                        // Other unlocks the name fields and clears them; any other contact fills
                        // them from its summary and title and locks them.
                        if(clientRelations.get(position).source.equalsIgnoreCase("Other")) {
                            enableNameFields(true);
                        }
                        else {
                            codeEdit.setText(clientRelations.get(position).summary);
                            interviewedLastNameEdit.setText(clientRelations.get(position).title);
                            disableNameFields();
                        }
                        // The rating spinner is only usable once a real contact is chosen; it then
                        // jumps to the contact's id through findRatingIndex.
                        if(clientRelations.get(position).source.equalsIgnoreCase("Select")) {
                            ratingSpinner.setClickable(false);
                            ratingSpinner.setEnabled(false);
                            ratingSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                            ratingSpinner.setPadding(0, 0, rightPadding, 0);
                            ratingSpinner.setSelection(0);
                        }
                        else{
                            ratingSpinner.setClickable(true);
                            ratingSpinner.setEnabled(true);
                            ratingSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
                            ratingSpinner.setSelection(findRatingIndex(clientRelations.get(position).id));
                        }
                    }
                    otherIndex++;
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            selfDirectiveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The first change, from loading a checked value, only arms the listener;
                    // later changes enable save.
                    if (checkboxPending) {
                        enableSaveButton();
                    }
                    checkboxPending = true;
                }
            });
            // These titles hide the due-date row and status text, and relabel the due text as the
            // document status heading.
            if(evaluation2.title.equalsIgnoreCase("ASSISTANT_SUPERVISOR")||evaluation2.title.equalsIgnoreCase("ASSISTANT_BIS")||
                    evaluation2.title.equalsIgnoreCase("HEALTH_CARE_SPECIALIST")||evaluation2.title.equalsIgnoreCase("ADDENDUM")||
                    evaluation2.title.equalsIgnoreCase("LEVEL2_ANNUAL")||evaluation2.title.equalsIgnoreCase("LEVEL2_90DAY")||
                    evaluation2.title.equalsIgnoreCase("LEVEL3_ANNUAL")||evaluation2.title.equalsIgnoreCase("LEVEL3_90DAY")||
                    evaluation2.title.equalsIgnoreCase("ASSISTANT_SUPERVISOR_90DAY")||evaluation2.title.equalsIgnoreCase("ASSISTANT_BIS_90DAY")||
                    evaluation2.title.equalsIgnoreCase("HEALTH_CARE_SPECIALIST_90DAY")) {
                findViewById(R.id.dsp_due_spinner_layout).setVisibility(View.GONE);
                findViewById(R.id.dsp_status_text).setVisibility(View.GONE);
                TextView mTextView = findViewById(R.id.dsp_due_text);
                mTextView.setText(getResources().getString(R.string.documentstatushead));
            }
            if(evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                // WRITTEN_TOOL never saves from this screen, so its save button is hidden.
                saveButton.setVisibility(View.INVISIBLE);
            }
            // A frames value of 0 means there is no stored record to load, so referential defaults
            // are fetched; WRITTEN_TOOL always loads details.
            if(evaluation2.frames == 0 && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")){
                new LoadReferentialDataTask().execute();
            }
            else{
                new EvaluationLoadTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDSP_Delete_Click(final View view) {
        showDeleteDialog();
    }

    public void onEvalDateAppointed_click(final View view) {
        try {
            // The date handlers below share one pattern: only an editable record opens the picker,
            // after hiding the keyboard so it does not cover the dialog; otherwise an
            // edit-not-allowed alert is shown.
            if(evaluation2.sampleRate == 1) {
                View focusCurrent = this.getCurrentFocus();
                if (focusCurrent != null) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (mgr != null) {
                        mgr.hideSoftInputFromWindow(focusCurrent.getWindowToken(), 0);
                    }
                }
                showDatePicker(R.id.dsp_eval_date_appointedEditText);
            }
            else{
                new AppUtils().showAlert(this,getString(R.string.alert_title),getString(R.string.dsp_eval_EditMessage));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEvalDate_click(View view)
    {
        try {
            if (evaluation2.sampleRate == 1) {
                View focusedView = this.getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }
                showDatePicker(R.id.dsp_eval_dateEditText);
            } else {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title),getString(R.string.dsp_eval_EditMessage));
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    public void onEvalHireDate_click(View view)
    {
        try {
            if (evaluation2.sampleRate == 1) {
                View focusedView = this.getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }
                showDatePicker(R.id.dps_eval_Goal_hireDate);
            } else {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title),getString(R.string.dsp_eval_EditMessage));
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onEvalInterviewDate_click(View view)
    {
        try {
            if (evaluation2.sampleRate == 1) {
                View focusedView = this.getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }
                showDatePicker(R.id.dsp_eval_date_interviewdEditText);
            } else {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title),getString(R.string.dsp_eval_EditMessage));
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onEvalInterviewRatingEndDate_click(View view)
    {
        try {
            if (evaluation2.sampleRate == 1) {
                View focusedView = this.getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }
                showDatePicker(R.id.dsp_eval_end_date_interviewdEditText);
            } else {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title),getString(R.string.dsp_eval_EditMessage));
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onEvalInterviewRatingStartDate_click(View view)
    {
        try {
            if (evaluation2.sampleRate == 1) {
                View focusedView = this.getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }
                showDatePicker(R.id.dsp_eval_start_date_interviewdEditText);
            } else {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title),getString(R.string.dsp_eval_EditMessage));
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    public void onEvalObservationDate_click(View view)
    {
        try {
            if (evaluation2.sampleRate == 1) {
                View focusedView = this.getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }
                showDatePicker(R.id.dsp_eval_Observation_date_EditText);
            } else {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title),getString(R.string.dsp_eval_EditMessage));
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onEvalRatingDateFrom_click(View view)
    {
        try {
            if (evaluation2.sampleRate == 1) {
                View focusedView = this.getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }
                showDatePicker(R.id.dsp_eval_RatingPrdFromEditText);
            } else {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title),getString(R.string.dsp_eval_EditMessage));
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onEvalRatingDateTo_click(View view)
    {
        try {
            if (evaluation2.sampleRate == 1) {
                View focusedView = this.getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }
                showDatePicker(R.id.dsp_eval_RatingPrdToEditText);
            } else {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title),getString(R.string.dsp_eval_EditMessage));
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onEvalSelfDate_click(View view)
    {
        try {
            if (evaluation2.sampleRate == 1) {
                View focusedView = this.getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }
                showDatePicker(R.id.dsp_eval_date_SelfEditText);
            } else {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title),getString(R.string.dsp_eval_EditMessage));
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public void onHome_Click(View view) {
        try{
            // Home only navigates when nothing is unsaved; otherwise the tap does nothing, and the
            // home icon shows this state.
            if(!saveButton.isClickable()) {
                ((GlobalData) getApplicationContext()).currentActivity = null;
                Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
                // CLEAR_TOP returns to an existing home screen instead of stacking another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onLogout_Click(View view)
{
    try{
        new AppUtils().confirmLogout(DSPEvaluationActivity.this);
    }catch(Exception e)
    {
        e.printStackTrace();
    }
}


    public void onNarrative(View view)
    {
        try {
            String errorString;
            // The button text, set during loading, picks the branch: narrative, additional skills
            // for ADDENDUM, or final question for INTERVIEW_TOOL.
            if (narrativeButton.getText().toString().equalsIgnoreCase(getString(R.string.dsp_narrative_text)))
            {
                // WRITTEN_TOOL shows its final-question narrative with no validation.
                if (evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                    showNarrativeDialog(evaluation.endDate);
                } else {
                    errorString = buildValidationErrors();
                    if (!errorString.equals("")) {
                        new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title), errorString);
                    } else {
                        if (evaluation != null && evaluation.clientId == 0) {
                            new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title), "Please save the evaluation details");

                        } else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION") || evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                            String selfErrorString = buildValidationErrors();
                            if (!errorString.equals("")) {
                                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title), selfErrorString);
                            } else {
                                if (evaluation != null && evaluation.clientId == 0) {
                                    new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title), "Please save the evaluation details");

                                } else {
                                    if (saveButton.isClickable()) {
                                        showSaveAndNavigateDialog(6, 0);
                                    } else {
                                        if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                                            showNarrativeDialog(evaluation.policyNumber);
                                        } else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                                            showNarrativeDialog(evaluation.endDate);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Other titles open DSPEvalNarrativeActivity, passing the status
                            // description.
                            if (saveButton.isClickable()) {
                                showSaveAndNavigateDialog(3, 0);
                            } else {
                                Intent intent = new Intent(getApplicationContext(), DSPEvalNarrativeActivity.class).putExtra(ClientProfile.class.toString(), evaluation).putExtra(Preview.class.toString(), evaluation2).putExtra("Status", ((Option2) statusSpinner.getSelectedItem()).description);
                                startActivityForResult(intent, 1);
                            }
                        }
                    }
                }
            }
            else if(narrativeButton.getText().toString().equalsIgnoreCase(getString(R.string.dsp_additional_skills)))
            {
                errorString = buildValidationErrors();
                if (!errorString.equals("")) {
                    new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title), errorString);
                }
                else if(evaluation != null && evaluation.clientId == 0)
                {
                    new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title), "Please save the evaluation details");

                }
                else {
                    if (saveButton.isClickable()) {
                        showSaveAndNavigateDialog(5, 0);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), DSPAdditionalSkillListActivity.class).putExtra(ClientProfile.class.toString(),evaluation).putExtra(Preview.class.toString(), evaluation2);
                        startActivityForResult(intent, 1);
                    }
                }
            }
            else if(narrativeButton.getText().toString().equalsIgnoreCase(getString(R.string.dsp_final_question)))
            {
                errorString = buildValidationErrors();
                if (!errorString.equals("")) {
                    new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title), errorString);
                }
                else if(evaluation != null && evaluation.clientId == 0)
                {
                    new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title), "Please save the evaluation details");

                }
                else {
                    // INTERVIEW_TOOL opens the full-view dialog once there are no unsaved edits.
                    if(!saveButton.isClickable()) {
                        showFullViewDialog(evaluation.endDate);
                    }
                    else {
                        showSaveAndNavigateDialog(6, 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (updateReceiver != null) {
                // Detaches the activity so connectivity changes are not delivered while it is
                // paused.
                updateReceiver.setListener(null);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile currentUserProfile = ((GlobalData) getApplicationContext()).getUserProfile();

            // When there is no user profile, or its address differs from today's slash date, the
            // upload task runs on return to the screen.
            if ((currentUserProfile == null) || !currentUserProfile.address.equals(new AppUtils().getTodaySlashDate())) {
                new AppUtils().runUploadTask(DSPEvaluationActivity.this);
            }
        }catch(Exception e)
        {
            e.printStackTrace();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity =DSPEvaluationActivity.this;
    }


    public void onReviewed_pdf_Click(View view) {
        try {
            // The tag is set to evaluation.activeDays when the record is loaded; only a positive
            // id downloads the PDF.
            int section = Integer.parseInt(view.getTag().toString());
            if (section > 0) {
                new PdfDownloadTask(DSPEvaluationActivity.this, section)
                        .execute();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onSaveButton_Click(View view)
    {
        try {
            AppDatabaseHelper localDBAdapter = new AppDatabaseHelper(getApplicationContext(), 74);
            int latest_sync_id = localDBAdapter.getDspEvaluationXmlId();
            // Locally stored XML waiting while the network is up must be synced first.
            if (latest_sync_id > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                new AppUtils() .showDspSyncDialog(DSPEvaluationActivity.this);
            } else {
                String errorMessage = buildValidationErrors();

                if (!errorMessage.equals("")) {
                    new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title), errorMessage);
                } else {
                    ClientProfile evaluation_SAVE = new ClientProfile();
                    // clientId 0 is sent for a record not yet saved.
                    evaluation_SAVE.clientId = evaluation.clientId;        //Evaluation ID
                    evaluation_SAVE.evaluationType=evaluation2.source;
                    evaluation_SAVE.revision=evaluation2.durationMs;

                    if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                        evaluation_SAVE.score = ((Option2) ratingSpinner.getSelectedItem()).order;
                        evaluation_SAVE.length = ((Option2) activitySpinner.getSelectedItem()).order;
                        evaluation_SAVE.weight = ((Option2) interviewStatusSpinner.getSelectedItem()).order;
                        evaluation_SAVE.firstName = interviewDateEditText.getText().toString().trim();
                        evaluation_SAVE.street = detailOneEdit.getText().toString().trim();
                        evaluation_SAVE.city = detailTwoEdit.getText().toString().trim();
                        evaluation_SAVE.admitDate = codeEdit.getText().toString().trim();
                        evaluation_SAVE.dischargeDate = interviewedLastNameEdit.getText().toString().trim();
                        evaluation_SAVE.sortOrder = (evaluation == null) ? 0 : evaluation.sortOrder;
                        evaluation_SAVE.status = (selfDirectiveCheckBox.isChecked()) ? 1 : 0;
                        evaluation_SAVE.lastName = (evaluation != null && evaluation.lastName != null) ? evaluation.lastName : " ";
                        evaluation_SAVE.endDate = (evaluation != null && evaluation.endDate != null) ? evaluation.endDate : " ";
                        evaluation_SAVE.statusNote = evaluation_SAVE.admitDate+" "+evaluation_SAVE.dischargeDate;
                    } else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                        evaluation_SAVE.firstName = selfDateEditText.getText().toString().trim();
                        evaluation_SAVE.maxRetries = ((EvaluationDueDate) selfSpinner.getSelectedItem()).evaluationTypeDueId;
                        evaluation_SAVE.lastName = (evaluation != null && evaluation.lastName != null) ? evaluation.lastName : " ";

                    } else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                        evaluation_SAVE.firstName = observationDateEdit.getText().toString().trim();
                        evaluation_SAVE.endDate = (evaluation != null && evaluation.endDate != null) ? evaluation.endDate : " ";
                        evaluation_SAVE.lastName = (evaluation != null && evaluation.lastName != null) ? evaluation.lastName : " ";
                    } else {
                        evaluation_SAVE.lastName = appointedDateEditText.getText().toString().trim();
                        evaluation_SAVE.firstName = dateEditText.getText().toString().trim();
                        evaluation_SAVE.street = agencyField.getText().toString().trim();
                        evaluation_SAVE.city = answerFiveEditText.getText().toString().trim();
                        evaluation_SAVE.state = employmentTypeEdit.getText().toString().trim();
                        evaluation_SAVE.dateOfBirth = hireDateEditText.getText().toString().trim();
                        evaluation_SAVE.weight = ((Option2) statusSpinner.getSelectedItem()).order;

                        if (evaluation2.title.equalsIgnoreCase("INITIAL") ||
                                evaluation2.title.equalsIgnoreCase("ANNUAL") ||
                                evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                            evaluation_SAVE.maxRetries = ((EvaluationDueDate) annualScoreSpinner.getSelectedItem()).evaluationTypeDueId;
                        } else {
                            evaluation_SAVE.maxRetries = 0;
                        }
                    }
                    // The status chosen decides the task. Anything other than "Completed"
                    // (case-insensitive) is saved directly. "Completed" goes through
                    // SubmitEvaluationTask with mode 2, which receives the prepared record
                    // instead.
                    if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                        if (!((Option2) interviewStatusSpinner.getSelectedItem()).description.equalsIgnoreCase("Completed")) {
                            new EvaluationSaveTask(evaluation, evaluation_SAVE, 1, null, DSPEvaluationActivity.this, DSPEvaluationActivity.this, null, evaluation2).execute();
                        } else {
                            new SubmitEvaluationTask(2, evaluation_SAVE).execute();
                        }
                    } else if ((evaluation2.title.equalsIgnoreCase("OBSERVATION")) ||
                            (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) ) {
                        new EvaluationSaveTask(evaluation, evaluation_SAVE, 1, null, DSPEvaluationActivity.this, DSPEvaluationActivity.this, null, evaluation2).execute();

                    }
                    else {
                        if (!((Option2) statusSpinner.getSelectedItem()).description.equalsIgnoreCase("Completed")) {
                            new EvaluationSaveTask(evaluation, evaluation_SAVE, 1, null, DSPEvaluationActivity.this, DSPEvaluationActivity.this, null, evaluation2).execute();
                        } else {
                            new SubmitEvaluationTask(2, evaluation_SAVE).execute();
                        }
                    }
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }



    public void onShowSummary_Click(View view)
    {
        try {
            if (saveButton.isClickable()) {
                showSaveAndNavigateDialog(4, 0);
            } else {
                if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    if (summaryButton.getText().toString().equalsIgnoreCase("Summary")) {
                        Intent intent = new Intent(getApplicationContext(), DSPEvalSupervisorSummary.class).putExtra("EvaluationID", evaluation.clientId).putExtra(Preview.class.toString(), evaluation2).putParcelableArrayListExtra("EvaluationTypeList",evaluation.appointments);
                        startActivity(intent);
                    } else if (summaryButton.getText().toString().equalsIgnoreCase("Link Evaluation")) {
                        Intent intent2 = new Intent(getApplicationContext(), DSPLinkEvalutationActivity.class).putExtra(Preview.class.toString(), evaluation2).putExtra(ClientProfile.class.toString(),evaluation);
                        startActivityForResult(intent2, 5);
                    }
                }else {
                    new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getString(R.string.alert_title),getString(R.string.no_internetErrorText));
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        try {
            updateReceiver = new UpdateReceiver();
            boolean isConnected = new AppUtils().isNetworkAvailable(getApplicationContext());
            cancelButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            updateReceiver.setListener(DSPEvaluationActivity.this);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }





    /**
     * Runs the action shown on the functions button: the acknowledge tasks for Acknowledge,
     * otherwise SubmitEvaluationTask in mode 1, whose goal check leads to saveDraft and the
     * AuthDialog.
     */
    public void on_StatusButtonClick(View view)
    {
        try {
            // WRITTEN_TOOL and INTERVIEW_TOOL actions need a network.
            if((evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL") ||evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) && !(new AppUtils().isNetworkAvailable(getApplicationContext())))
            {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internetErrorText));
            } else {
                AppDatabaseHelper localDBAdapter = new AppDatabaseHelper(getApplicationContext(), 74);
                int latest_sync_id = localDBAdapter.getDspEvaluationXmlId();
                if (latest_sync_id > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    new AppUtils().showDspSyncDialog(DSPEvaluationActivity.this);
                } else {

                    // The acknowledge tasks run only when the button text is exactly "Acknowledge"
                    // (case-insensitive). Any other text, or any other type, runs
                    // SubmitEvaluationTask in mode 1 with no record.
                    if (evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL") &&
                            acknowledgeButton.getText().toString().equalsIgnoreCase("Acknowledge")) {
                        new AcknowledgeWrittenTask().execute();
                    } else if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL") &&
                            acknowledgeButton.getText().toString().equalsIgnoreCase("Acknowledge")) {
                        new InterviewToolAckTask().execute();
                    } else
                    new SubmitEvaluationTask(1, null).execute();
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }

    }
    private long lastTapTime = 0;

    /**
     * Saves the narrative of a competency in mode 3. With local data pending it saves only while
     * offline; online it shows the sync dialog instead.
     */
    public void submitEvaluation(Order order) {
        try {
            AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            if (appDatabaseHelper.getDspEvaluationXmlId() > 0) {
                if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    new AppUtils().showDspSyncDialog(this);
                } else {
                    // A status of order 2 needs non-empty comments before saving.
                    if (((Option2) statusSpinner.getSelectedItem()).order == 2 && order.trackingNumber.equalsIgnoreCase("")) {
                        new AppUtils().showAlert(this, "This evaluation is in completed status.Please enter comments" + "\n");
                    } else {
                        ClientProfile clientProfile = new ClientProfile();
                        clientProfile.clientId = evaluation.clientId;
                        clientProfile.evaluationType = evaluation2.source;
                        clientProfile.revision = evaluation2.durationMs;
                        clientProfile.lastName = appointedDateEditText.getText().toString().trim();
                        clientProfile.firstName = dateEditText.getText().toString().trim();
                        clientProfile.street = agencyField.getText().toString().trim();
                        clientProfile.city = answerFiveEditText.getText().toString().trim();
                        clientProfile.state = employmentTypeEdit.getText().toString().trim();
                        clientProfile.dateOfBirth = hireDateEditText.getText().toString().trim();
                        clientProfile.weight = ((Option2) statusSpinner.getSelectedItem()).order;
                        currentCompetency = order;
                        if (evaluation2.title.equalsIgnoreCase("INITIAL") || evaluation2.title.equalsIgnoreCase("ANNUAL") || evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                            // maxRetries takes the due record's id in this path, where the button
                            // saves take evaluationTypeDueId.
                            clientProfile.maxRetries = ((EvaluationDueDate) annualScoreSpinner.getSelectedItem()).id;
                        } else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                            clientProfile.maxRetries = ((EvaluationDueDate) selfSpinner.getSelectedItem()).id;
                        } else {
                            clientProfile.maxRetries = 0;
                        }
                        new EvaluationSaveTask(evaluation, null, 3, currentCompetency, this, this, null, evaluation2).execute();
                        // Closes the narrative dialog after the save starts.
                        dialog.dismiss();
                    }
                }
            } else if (((Option2) statusSpinner.getSelectedItem()).order == 2 && order.trackingNumber.equalsIgnoreCase("")) {
                new AppUtils().showAlert(this, "This evaluation is in completed status.Please enter comments" + "\n");
            } else {
                ClientProfile clientProfile = new ClientProfile();
                clientProfile.clientId = evaluation.clientId;
                clientProfile.evaluationType = evaluation2.source;
                clientProfile.revision = evaluation2.durationMs;
                clientProfile.lastName = appointedDateEditText.getText().toString().trim();
                clientProfile.firstName = dateEditText.getText().toString().trim();
                clientProfile.street = agencyField.getText().toString().trim();
                clientProfile.city = answerFiveEditText.getText().toString().trim();
                clientProfile.state = employmentTypeEdit.getText().toString().trim();
                clientProfile.dateOfBirth = hireDateEditText.getText().toString().trim();
                clientProfile.weight = ((Option2) statusSpinner.getSelectedItem()).order;
                currentCompetency = order;
                if (evaluation2.title.equalsIgnoreCase("INITIAL") || evaluation2.title.equalsIgnoreCase("ANNUAL") || evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                    clientProfile.maxRetries = ((EvaluationDueDate) annualScoreSpinner.getSelectedItem()).id;
                } else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                    clientProfile.maxRetries = ((EvaluationDueDate) selfSpinner.getSelectedItem()).id;
                } else {
                    clientProfile.maxRetries = 0;
                }
                new EvaluationSaveTask(evaluation, null, 3, currentCompetency, this, this, null, evaluation2).execute();
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvaluationSaved(ClientProfile clientProfile) {
        try {
            // Resets the skip counters so the callbacks fired while the spinners are rebound do
            // not enable save.
            errorCode = 0;
            loadingCount = 0;
            dueSelectCount = 0;
            datesChanged = false;
            if (clientProfile.nickname != null) {
                // Error: the pending action and the auth request are dropped, so nothing continues
                // after the alert.
                pendingAction = 0;
                lastSelection = 0;
                new AppUtils().showTitledAlert(this, getString(R.string.alert_title), clientProfile.nickname);
            } else {
                completedFlag = false;
                Toast.makeText(getApplication(), "Evaluation saved successfully", Toast.LENGTH_LONG).show();
                // From here on the returned record is the one being edited.
                evaluation = clientProfile;
                itemAdapter = new GoalsAdapter(evaluation.documents);
                expandableList.setAdapter(itemAdapter);
                expandableList.setExpanded(true);
                if (evaluation2.codec == null || evaluation2.codec.equals("")) {
                    evaluation2.codec = "Draft";
                    updateFunctionsButton();
                }
                // Delete is shown for a draft under photoInfo's flags, or for a SELF_EVALUATION
                // cover, and then hidden again for weight 5 or order 1.
                if ((photoInfo.distance == 1 || photoInfo.rate == 1) && evaluation2.codec.equals("Draft") && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                    actionButton.setVisibility(View.VISIBLE);
                }
                if (evaluation2.isCover && evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                    actionButton.setVisibility(View.VISIBLE);
                }
                if (evaluation.weight == 5 || evaluation2.order == 1) {
                    actionButton.setVisibility(View.GONE);
                }
                if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                    summaryButton.setVisibility(View.GONE);
                } else if (evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                    summaryButton.setVisibility(View.VISIBLE);
                    summaryButton.setText("Link Evaluation");
                } else {
                    summaryButton.setVisibility(View.VISIBLE);
                    summaryButton.setText("Summary");
                }
                // Phones show the mobile assessment button and tablets the tablet one, both only
                // for titles with an assessment.
                if (!isTablet) {
                    findViewById(R.id.dsp_eval_date_AssessmentButton_tablet).setVisibility(View.GONE);
                    if (!evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO") && !evaluation2.title.equalsIgnoreCase("OBSERVATION") && !evaluation2.title.equalsIgnoreCase("SELF_EVALUATION") && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                        findViewById(R.id.dsp_eval_date_AssessmentButton_mobile).setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.dsp_eval_date_AssessmentButton_mobile).setVisibility(View.GONE);
                    if (!evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO") && !evaluation2.title.equalsIgnoreCase("OBSERVATION") && !evaluation2.title.equalsIgnoreCase("SELF_EVALUATION") && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))
                        findViewById(R.id.dsp_eval_date_AssessmentButton_tablet).setVisibility(View.VISIBLE);

                }
                if (evaluation2.title.equalsIgnoreCase("INITIAL") || evaluation2.title.equalsIgnoreCase("ANNUAL") || evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                    addDefaultDueDateOption();
                    annualScoreSpinner.setAdapter(new GenericAdapter(evaluation.diagnoses));
                    int selectedIndex = findSelectedScoreIndex();
                    annualScoreSpinner.setSelection(selectedIndex);
                    // datesChanged marks that the saved dates differ from the selected due
                    // record's pre and post evaluation dates, so a due change keeps them.
                    if (!evaluation.diagnoses.get(selectedIndex).preEvaluationDate
                            .equalsIgnoreCase(evaluation.street)
                            || !evaluation.diagnoses.get(selectedIndex).postEvaluationDate
                            .equalsIgnoreCase(evaluation.city)) {
                        datesChanged = true;
                    }
                }
                if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                    addDefaultDueDateOption();
                    selfSpinner.setAdapter(new GenericAdapter(evaluation.diagnoses));
                    int selectedIndex = findSelectedScoreIndex();
                    selfSpinner.setSelection(selectedIndex);
                }
                // ratingList is refiltered from the saved record before rebinding, because the
                // saved weight can change which options remain.
                filterOptions();
                if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                    interviewStatusSpinner.setAdapter(new GenericAdapter(ratingList));
                    interviewStatusSpinner.setSelection(findSelectedRatingIndex());
                } else if (!evaluation2.title.equalsIgnoreCase("SELF_EVALUATION") || !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL") || !evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                    statusSpinner.setAdapter(new GenericAdapter(ratingList));
                    statusSpinner.setSelection(findSelectedRatingIndex());
                }
                // Editing ends (sampleRate 0) for weight 5, for a cover with weight 2, for an
                // INTERVIEW_TOOL with both device id and refresh token, or for order 1 with weight
                // 5; an editable record stays editable otherwise.
                if (evaluation2.sampleRate == 1 && evaluation.weight == 5) {
                    evaluation2.sampleRate = 0;
                } else if (evaluation2.sampleRate == 1 && evaluation2.isCover && evaluation.weight == 2) {
                    evaluation2.sampleRate = 0;
                } else if (evaluation2.sampleRate == 1 && evaluation.getDeviceId() != null && !evaluation.getDeviceId().equalsIgnoreCase("") && evaluation.getRefreshToken() != null && !evaluation.getRefreshToken().equalsIgnoreCase("") && evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                    evaluation2.sampleRate = 0;
                } else if (evaluation2.order == 1 && evaluation.weight == 5) {
                    evaluation2.sampleRate = 0;
                } else if (evaluation2.sampleRate == 1) {
                    evaluation2.sampleRate = 1;
                } else {
                    evaluation2.sampleRate = 0;
                }
                // Resumes the action stored before the save; action 1 returns the result and
                // closes the screen.
                if (pendingAction > 0) {
                    if (pendingAction == 1) {
                        returnResultAndFinish();
                    } else if (pendingAction == 7) {
                        Intent intent = new Intent(getApplicationContext(), DSPAssessmentActivity.class).putExtra(Preview.class.toString(),
                                evaluation2).putExtra("StartDate", evaluation.street).putExtra("EndDate", evaluation.city);
                        startActivity(intent);
                    } else {
                        Intent intent;
                        if (pendingAction == 2) {
                            // Actions 2, 3, 5, 6 and others lock the fields first when editing has
                            // ended, except for WRITTEN_TOOL.
                            if (evaluation2.sampleRate == 0 && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))
                                disableFieldsForTool();

                            if (evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                                currentCompetency = new Order(evaluation.documents.get(selectedIndex).competencies.get(0));
                                currentCompetency.ratingValue = evaluation.documents.get(selectedIndex).subtitle;
                                currentCompetency.trackingNumber = evaluation.documents.get(selectedIndex).code;
                                evaluation.zipCode = selectedIndex;
                                showNarrativeDialog(currentCompetency);
                            } else {
                                if (evaluation.documents.get(selectedIndex).competencies.size() == 1
                                        && evaluation.documents.get(selectedIndex).competencies.get(0).competencyName.equalsIgnoreCase("Default Competency")) {
                                    evaluation.zipCode = selectedIndex;
                                    evaluation.age = 0;
                                    intent = new Intent(getApplicationContext(), DSPSkillsActivity.class).putExtra(ClientProfile.class.toString(), evaluation).putExtra(Preview.class.toString(), evaluation2);
                                } else {
                                    evaluation.zipCode = selectedIndex;
                                    intent = new Intent(getApplicationContext(), DSPCompetencyActivity.class).putExtra(ClientProfile.class.toString(), evaluation).putExtra(Preview.class.toString(), evaluation2);
                                }
                                startActivityForResult(intent, 1);
                            }
                        } else if (pendingAction == 3) {
                            if (evaluation2.sampleRate == 0 && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))
                                disableFieldsForTool();

                            intent = new Intent(getApplicationContext(), DSPEvalNarrativeActivity.class).putExtra(ClientProfile.class.toString(), evaluation).putExtra(Preview.class.toString(), evaluation2).putExtra("Status", ((Option2) statusSpinner.getSelectedItem()).description);

                            startActivityForResult(intent, 1);
                        } else if (pendingAction == 5) {
                            if (evaluation2.sampleRate == 0 && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))
                                disableFieldsForTool();

                            intent = new Intent(getApplicationContext(), DSPAdditionalSkillListActivity.class).putExtra(ClientProfile.class.toString(), evaluation).putExtra(Preview.class.toString(), evaluation2);

                            startActivityForResult(intent, 1);
                        } else if (pendingAction == 6) {
                            if (evaluation2.sampleRate == 0 && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))
                                disableFieldsForTool();

                        } else if (pendingAction == 4) {
                            // Action 4 uses the summary button text to choose between the
                            // supervisor summary and the link screen.
                            if (!summaryButton.getText().toString().equalsIgnoreCase("Summary")) {
                                if (summaryButton.getText().toString().equalsIgnoreCase("Link Evaluation")) {
                                    if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                                        startActivityForResult(new Intent(getApplicationContext(), DSPLinkEvalutationActivity.class)
                                                .putExtra(Preview.class.toString(), evaluation2).putExtra(ClientProfile.class.toString(), evaluation), 5);
                                    } else {
                                        new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
                                    }
                                }
                            } else {
                                startActivity(new Intent(getApplicationContext(), DSPEvalSupervisorSummary.class)
                                        .putExtra("EvaluationID", evaluation.clientId)
                                        .putExtra(Preview.class.toString(), evaluation2)
                                        .putParcelableArrayListExtra("EvaluationTypeList", evaluation.appointments));
                            }
                        } else {
                            if (evaluation2.sampleRate == 0 && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))
                                disableFieldsForTool();
                        }
                    }
                } else {
                    if (evaluation2.sampleRate == 0 && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))
                        disableFieldsForTool();
                }
                // Reapplies the self-directive checkbox; a stored 0 arms the listener instead.
                if (evaluation.status == 1)
                    selfDirectiveCheckBox.setChecked(true);
                else
                    checkboxPending = true;
                updateFunctionsButton();
                // Set by saveDraft: after its save the functions button is shown and
                // authentication starts the sign step.
                if (lastSelection == 1) {
                    lastSelection = 0;
                    acknowledgeButton.setVisibility(View.VISIBLE);
                    new AuthDialog(this, this, 0).showAuthDialog();
                }
                // INTERVIEW_TOOL rebuilds its rating spinner and its signer lines, and shows Draft
                // until a session id exists, then Completed.
                if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                    codeEdit.addTextChangedListener(new CommentWatcher());
                    interviewedLastNameEdit.addTextChangedListener(new CommentWatcher());
                    selectedPosition = 0;
                    addDefaultRatingOption();
                    ratingSpinner.setSelection(findRatingIndex(evaluation.score));
                    if (nullToEmpty(evaluation.getToken()).equalsIgnoreCase("") || nullToEmpty(evaluation.getSessionId()).equalsIgnoreCase(""))
                        completedByText.setText(": ");
                    else
                        completedByText.setText(": " + evaluation.getToken() + "  " + evaluation.getSessionId());
                    if (nullToEmpty(evaluation.getDeviceId()).equalsIgnoreCase("") || nullToEmpty(evaluation.getRefreshToken()).equalsIgnoreCase(""))
                        acknowledgedByText.setText(": ");
                    else
                        acknowledgedByText.setText(": " + evaluation.getDeviceId() + "  " + evaluation.getRefreshToken());
                    if (evaluation.durationDays == 1)
                        assessorText.setText(": " + (evaluation.diagnosisCode == null || evaluation.allergy.equalsIgnoreCase("") ? "" : evaluation.diagnosisCode + "  " + evaluation.allergy));
                    else
                        assessorText.setText(": " + (evaluation.birthplace == null || evaluation.maritalStatus.equalsIgnoreCase("") ? "" : evaluation.birthplace + "  " + evaluation.maritalStatus));
                    if (evaluation.getSessionId() == null || evaluation.getSessionId().equalsIgnoreCase(""))
                        statusText.setText(": Draft");
                    else
                        statusText.setText(": Completed");
                }
                // The form now matches the saved record, so save is turned off and every pending
                // state is cleared.
                disableSaveButton();
                lastSelection = 0;
                selectedIndex = 0;
                pendingAction = 0;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionChanged(Boolean connected) {
        // Only swaps the wifi icon; the null check covers a call that arrives before bindViews.
        if(cancelButton!=null) cancelButton.setBackgroundResource(connected?R.drawable.ic_wifi_new:R.drawable.ic_no_wifi_new);
    }

    /**
     * Saves the interview with the final-question text as endDate in mode 4. Online with pending
     * local data it shows the sync dialog instead; non-interview titles only close the dialog.
     */
    public void submitInterview(String endDate) {
        try {
            AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            if (appDatabaseHelper.getDspEvaluationXmlId() > 0) {
                if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    new AppUtils().showDspSyncDialog(this);
                } else {
                    if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                        ClientProfile clientProfile = new ClientProfile();
                        clientProfile.clientId = evaluation.clientId;
                        clientProfile.evaluationType = evaluation2.source;
                        clientProfile.revision = evaluation2.durationMs;
                        clientProfile.score = ((Option2) ratingSpinner.getSelectedItem()).order;
                        clientProfile.length = ((Option2) activitySpinner.getSelectedItem()).order;
                        clientProfile.weight = ((Option2) interviewStatusSpinner.getSelectedItem()).order;
                        clientProfile.firstName = interviewDateEditText.getText().toString().trim();
                        clientProfile.street = detailOneEdit.getText().toString().trim();
                        clientProfile.city = detailTwoEdit.getText().toString().trim();
                        clientProfile.admitDate = codeEdit.getText().toString().trim();
                        clientProfile.dischargeDate = interviewedLastNameEdit.getText().toString().trim();
                        clientProfile.sortOrder = evaluation == null ? 0 : evaluation.sortOrder;
                        clientProfile.status = selfDirectiveCheckBox.isChecked() ? 1 : 0;
                        clientProfile.endDate = endDate;
                        clientProfile.statusNote = clientProfile.admitDate + " " + clientProfile.dischargeDate;
                        clientProfile.lastName = evaluation == null || (evaluation != null && evaluation.lastName == null) ? " " : evaluation.lastName;
                        new EvaluationSaveTask(evaluation, clientProfile, 4, null, this, this, null, evaluation2).execute();
                    }
                    dialog.dismiss();
                }
            } else {
                if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                    ClientProfile clientProfile = new ClientProfile();
                    clientProfile.clientId = evaluation.clientId;
                    clientProfile.evaluationType = evaluation2.source;
                    clientProfile.revision = evaluation2.durationMs;
                    clientProfile.score = ((Option2) ratingSpinner.getSelectedItem()).order;
                    clientProfile.length = ((Option2) activitySpinner.getSelectedItem()).order;
                    clientProfile.weight = ((Option2) interviewStatusSpinner.getSelectedItem()).order;
                    clientProfile.firstName = interviewDateEditText.getText().toString().trim();
                    clientProfile.street = detailOneEdit.getText().toString().trim();
                    clientProfile.city = detailTwoEdit.getText().toString().trim();
                    clientProfile.admitDate = codeEdit.getText().toString().trim();
                    clientProfile.dischargeDate = interviewedLastNameEdit.getText().toString().trim();
                    clientProfile.sortOrder = evaluation == null ? 0 : evaluation.sortOrder;
                    clientProfile.status = selfDirectiveCheckBox.isChecked() ? 1 : 0;
                    clientProfile.endDate = endDate;
                    clientProfile.statusNote = clientProfile.admitDate + " " + clientProfile.dischargeDate;
                    clientProfile.lastName = evaluation == null || (evaluation != null && evaluation.lastName == null) ? " " : evaluation.lastName;
                    new EvaluationSaveTask(evaluation, clientProfile, 4, null, this, this, null, evaluation2).execute();
                }
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the narrative as policyNumber in mode 6 for SELF_EVALUATION or as endDate in mode 7
     * for OBSERVATION, then closes the dialog; the sync rule matches submitInterview.
     */
    public void submitSelfOrObservation(String displayTitle) {
        try {
            AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            if (appDatabaseHelper.getDspEvaluationXmlId() > 0) {
                if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
                    new AppUtils().showDspSyncDialog(this);
                } else {
                    ClientProfile clientProfile = new ClientProfile();
                    clientProfile.clientId = evaluation.clientId;
                    clientProfile.evaluationType = evaluation2.source;
                    clientProfile.revision = evaluation2.durationMs;
                    clientProfile.lastName = evaluation.lastName == null ? " " : evaluation.lastName;
                    if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                        clientProfile.firstName = selfDateEditText.getText().toString().trim();
                        clientProfile.maxRetries = ((EvaluationDueDate) selfSpinner.getSelectedItem()).id;
                        clientProfile.policyNumber = displayTitle;
                        new EvaluationSaveTask(evaluation, clientProfile, 6, null, this, this, null, evaluation2).execute();
                    } else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                        clientProfile.firstName = observationDateEdit.getText().toString().trim();
                        clientProfile.endDate = displayTitle;
                        new EvaluationSaveTask(evaluation, clientProfile, 7, null, this, this, null, evaluation2).execute();
                    }
                    dialog.dismiss();
                }
            } else {
                ClientProfile clientProfile = new ClientProfile();
                clientProfile.clientId = evaluation.clientId;
                clientProfile.evaluationType = evaluation2.source;
                clientProfile.revision = evaluation2.durationMs;
                clientProfile.lastName = evaluation.lastName == null ? " " : evaluation.lastName;
                if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                    clientProfile.firstName = selfDateEditText.getText().toString().trim();
                    clientProfile.maxRetries = ((EvaluationDueDate) selfSpinner.getSelectedItem()).id;
                    clientProfile.policyNumber = displayTitle;
                    new EvaluationSaveTask(evaluation, clientProfile, 6, null, this, this, null, evaluation2).execute();
                } else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                    clientProfile.firstName = observationDateEdit.getText().toString().trim();
                    clientProfile.endDate = displayTitle;
                    new EvaluationSaveTask(evaluation, clientProfile, 7, null, this, this, null, evaluation2).execute();
                }
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Attached to the contact name fields. Each change enables save when the form is valid and
     * disables it when not.
     */
    private class CommentWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (buildValidationErrors().equals("")) {
                    enableSaveButton();
                }else {
                    disableSaveButton();
                }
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
     * Adapter for the goals list over evaluation.documents. Each row shows the title and, when
     * notes holds a positive percentage, a pie chart.
     */
    private class GoalsAdapter extends BaseAdapter {

        private List<Schedule> items;
        private LayoutInflater inflater = null;

        GoalsAdapter(List<Schedule> items) {
            this.items = items;
            inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list throws here; the load tasks report an empty documents list before an
            // adapter is built.
            return items.size();
        }

        @Override
        public Schedule getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Standard view-holder reuse: only a new row inflates the layout and looks up its
            // views.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.dsp_eval_goals_list_row, viewGroup, false);
                viewHolder.label = (TextView) view.findViewById(R.id.dsp_goalstext_listrow_TextView);
                viewHolder.percentageLayout = (LinearLayout) view.findViewById(R.id.dsp_goalsPercentage_list_row_LinearLayout);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            if (items.get(i) != null) {
                viewHolder.label.setText(items.get(i).title);
                // Removes a recycled row's old chart before a new one is added.
                viewHolder.percentageLayout.removeAllViews();
                // notes is read as a percentage; for example "75" draws a chart with 75 in green
                // and 25 in red.
                if (items.get(i).notes != null && !items.get(i).notes.equals(""))
                    if (Float.parseFloat(items.get(i).notes)>0)
                        viewHolder.percentageLayout.addView(new PieChartView(DSPEvaluationActivity.this, !items.get(i).notes.equals("") ? Float.parseFloat(items.get(i).notes) : 0));

            }

            return view;
        }

        class ViewHolder {
            TextView label;
            LinearLayout percentageLayout;
        }
    }

    // ---------- Adapters ----------

    private class GenericAdapter<T> extends BaseAdapter {
        private List<T> items;
        private final LayoutInflater inflater;

        private GenericAdapter(List<T> items) {
            this.items = items;
            // Uses the application context's inflater, so the row layout is inflated without the
            // activity theme.
            inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * BaseAdapter's drop-down view falls back to getView, so this row layout also serves the
         * open spinner list.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                SpinnerViewHolder holder;

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.msc_spinnertext, parent, false);
                    holder = new SpinnerViewHolder();
                    holder.label = (TextView) convertView.findViewById(R.id.msc_cust_view);
                    convertView.setTag(holder);
                } else {
                    holder = (SpinnerViewHolder) convertView.getTag();
                }

                if (items.get(position) != null) {
                    if (items.get(position) instanceof Meta) {
                        Meta row = (Meta) items.get(position);
                        holder.label.setText(row.description);
                    }

                    if (items.get(position) instanceof Order2) {
                        Order2 row = (Order2) items.get(position);
                        holder.label.setText(row.title);
                    }

                    if (items.get(position) instanceof EvaluationDueDate) {
                        EvaluationDueDate row = (EvaluationDueDate) items.get(position);
                        holder.label.setText(row.title);
                    }

                    if (items.get(position) instanceof Option2) {
                        Option2 row = (Option2) items.get(position);
                        holder.label.setText(row.description);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        class SpinnerViewHolder {
            TextView label;
        }
    }

    /**
     * Adapter for the contact spinner, showing each LinkRecord's source text.
     */
    private class ClientRelationAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private List<LinkRecord> items = null;

        ClientRelationAdapter(ArrayList<LinkRecord> items) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
        }

        /**
         * Swaps in the list reference and redraws; the load tasks replace clientRelations, so they
         * pass the new list here.
         */
        public void updateItems(List<LinkRecord> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                TextView label;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.msc_spinnertext, parent, false);
                }
                label = (TextView) convertView.findViewById(R.id.msc_cust_view);
                label.setText(items.get(position).source);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    // ---------- Background Tasks ----------

    private class LoadClientRelationsTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog dialog = null;
        /**
         * Holds the activity spinner's order value, sent as the ClientID in the request.
         */
        private int clientId;

        LoadClientRelationsTask(int clientID) {
            this.clientId = clientID;
        }

        @Override
        protected String doInBackground(Integer... arg0) {
            ResponseParser loader = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> requestMap = new LinkedHashMap<String, String>();
            try {
                String reqXml = "<DSP_ClientRelationsInputParameter><DSP_ClientRelationsInput><ClientID>"
                        + clientId + "</ClientID></DSP_ClientRelationsInput></DSP_ClientRelationsInputParameter>";

                requestMap.put("pXML", reqXml);
                // The field is assigned on the background thread; onPostExecute reads it after the
                // task completes.
                clientRelations = loader.loadClientContacts("get_DSP_ClientRelations_Mobile", requestMap);
                return null;
            } catch (Exception ex) {
                // A failure message is returned to onPostExecute, which shows it in the finish
                // alert.
                return ex.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            try {
                if (dialog.isShowing()) dialog.dismiss();

                if (string != null) {
                    new AppUtils().showFinishAlert(
                            DSPEvaluationActivity.this,
                            getString(R.string.alert_title),
                            string
                    );
                    return;
                }

                if (clientRelations != null && clientRelations.size() > 0) {
                    addDefaultRatingOption();
                    // The contact spinner is enabled only for an editable, non-cover record with
                    // order 0.
                    if (evaluation.weight != 5 && !evaluation2.isCover && evaluation2.order == 0) {
                        reasonSpinner.setClickable(true);
                        reasonSpinner.setEnabled(true);
                        reasonSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
                    }
                    LinkRecord linkRecord = new LinkRecord();
                    linkRecord.summary = "";
                    linkRecord.title = "";
                    linkRecord.source = "Select";
                    if (clientRelations != null) {
                        // Puts the Select row first unless the service already returned one.
                        if (!clientRelations.get(0).source.equalsIgnoreCase("Select")) {
                            clientRelations.add(0, linkRecord);
                        }
                    }
                    clientAdapter.updateItems(clientRelations);
                    reasonSpinner.setSelection(0);
                    // Unless the interview status is order 5, picking a new person clears the
                    // contact names and locks the rating until a contact is chosen.
                    if (((Option2) interviewStatusSpinner.getSelectedItem()).order != 5) {
                        ratingSpinner.setClickable(false);
                        ratingSpinner.setEnabled(false);
                        ratingSpinner.setPadding(0, 0, rightPadding, 0);
                        ratingSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                        ratingSpinner.setSelection(0);
                        codeEdit.setText("");
                        interviewedLastNameEdit.setText("");
                        codeEdit.setFocusable(false);
                        interviewedLastNameEdit.setFocusable(false);
                        findViewById(R.id.first_name_linear_layout)
                                .setBackgroundResource(R.drawable.authenticationroundedcorner);
                        findViewById(R.id.last_name_linear_layout)
                                .setBackgroundResource(R.drawable.authenticationroundedcorner);
                    }
                } else {
                    // No contacts: only Select is shown, followed by the empty-list alert.
                    LinkRecord linkRecord = new LinkRecord();
                    linkRecord.source = "Select";
                    if (clientRelations == null) clientRelations = new ArrayList<LinkRecord>();
                    clientRelations.add(0, linkRecord);
                    clientAdapter.updateItems(clientRelations);
                    new AppUtils().showTitledAlert(
                            DSPEvaluationActivity.this,
                            getString(R.string.alert_title),
                            getString(R.string.employee_mileage_empty_individual)
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(
                    DSPEvaluationActivity.this,
                    "",
                    getString(R.string.progressDialog_mgs),
                    false,
                    false
            );
        }
    }

    /**
     * Records the interview acknowledgment for the logged-in user. On success it ends editing and
     * shows the acknowledger with the current time.
     */
    private class InterviewToolAckTask extends AsyncTask<Void, Void, String> {
        private ServiceResult ackResult = null;
        private ProgressDialog progressDialog = null;
        private final String errorText = null;

        @Override
        protected String doInBackground(Void... params) {
            GlobalData global = (GlobalData) getApplicationContext();
            String sysId = global.getSysUser().sysUserId;
            String req =
                    "<SavDSPAcknowldgedList><SavDSPAcknowldged>" +
                            "<EvaluationID>" + evaluation.clientId + "</EvaluationID>" +
                            "<AcknowledgedBy>" + ((GlobalData) getApplicationContext()).getLoggedInUser().userName + "</AcknowledgedBy>" +
                            "<AcknowledgedDatetime>" + new AppUtils().getNowTimestamp() + "</AcknowledgedDatetime>" +
                            "<SysUserID>" + sysId + "</SysUserID>" +
                            "<AckUserID>" + global.getLoggedInUser().userId + "</AckUserID>" +
                            "</SavDSPAcknowldged></SavDSPAcknowldgedList>";

            ResponseParser loader = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("pXML", req);
            try {
                ackResult = loader.getReturnMessageStatus("Upd_DSP_InterViewTool_Ack_Mobile", map);
                if (ackResult != null) {
                    // A result other than Success returns the service's category text inside an
                    // error message, or a retry message when there is none.
                    if (!ackResult.name.equals("Success")) {
                        if (ackResult.category != null && !ackResult.category.equals("")) {
                            String msg =
                                    getString(R.string.unexpectederror) +
                                            "<br><b>Details</b><br><b>Service :</b> Upd_DSP_InterViewTool_Ack_Mobile" +
                                            "<br><b>Description :</b>" + ackResult.category;
                            return msg;
                        } else {
                            return "Unable to process the details. Try Again !";
                        }
                    }
                    // Editing ends once the acknowledgment is accepted.
                    evaluation2.sampleRate = 0;
                    evaluation2.codec = errorText;
                }
            } catch (Exception ex) {
                return ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            if (progressDialog.isShowing()) progressDialog.dismiss();
            // Any message is shown and the button stays, so the user can try again.
            if (string != null) {
                new AppUtils().showTitledAlert(
                        DSPEvaluationActivity.this,
                        getString(R.string.alert_title),
                        string
                );
                return;
            }

            // Shows the acknowledger with the client-side time and removes the button.
            acknowledgedByText.setText(": " + ((GlobalData) getApplicationContext()).getLoggedInUser().userName +
                    "  " + (new AppUtils().getNowTimestamp()));
            acknowledgeButton.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(
                    DSPEvaluationActivity.this,
                    "",
                    getString(R.string.progressDialog_mgs),
                    false,
                    false
            );
        }
    }

    /**
     * Same flow as InterviewToolAckTask, sent to the written-tool acknowledge service.
     */
    private class AcknowledgeWrittenTask extends AsyncTask<Void, Void, String> {
        private ServiceResult ackResult = null;
        private ProgressDialog progressDialog = null;
        private final String errorText = null;

        @Override
        protected String doInBackground(Void... params) {
            GlobalData global = (GlobalData) getApplicationContext();
            String sysId = global.getSysUser().sysUserId;
            String req =
                    "<SavDSPAcknowldgedList><SavDSPAcknowldged>" +
                            "<EvaluationID>" + evaluation.clientId + "</EvaluationID>" +
                            "<AcknowledgedBy>" + ((GlobalData) getApplicationContext()).getLoggedInUser().userName + "</AcknowledgedBy>" +
                            "<AcknowledgedDatetime>" + (new AppUtils().getNowTimestamp()) + "</AcknowledgedDatetime>" +
                            "<SysUserID>" + sysId + "</SysUserID>" +
                            "<AckUserID>" + global.getLoggedInUser().userId + "</AckUserID>" +
                            "</SavDSPAcknowldged></SavDSPAcknowldgedList>";

            ResponseParser loader = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("pXML", req);
            try {
                ackResult = loader.getReturnMessageStatus("Upd_DSP_Written_Ack_Mobile", map);
                if (ackResult != null) {
                    if (!ackResult.name.equals("Success")) {
                        if (ackResult.category != null && !ackResult.category.equals("")) {
                            String msg =
                                    getString(R.string.unexpectederror) +
                                            "<br><b>Details</b><br><b>Service :</b> Upd_DSP_Written_Ack_Mobile" +
                                            "<br><b>Description :</b>" + ackResult.category;
                            return msg;
                        } else {
                            return "Unable to process the details. Try Again !";
                        }
                    }
                    evaluation2.sampleRate = 0;
                    evaluation2.codec = errorText;
                }
            } catch (Exception ex) {
                return ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (string != null) {
                new AppUtils().showTitledAlert(
                        DSPEvaluationActivity.this,
                        getString(R.string.alert_title),
                        string
                );
                return;
            }

            acknowledgedByText.setText(": " + ((GlobalData) getApplicationContext()).getLoggedInUser().userName +
                    "  " + (new AppUtils().getNowTimestamp()));
            acknowledgeButton.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(
                    DSPEvaluationActivity.this,
                    "",
                    getString(R.string.progressDialog_mgs),
                    false,
                    false
            );
        }
    }

    /**
     * Queues the sign, approve or review action chosen from the functions button. Non-WRITTEN_TOOL
     * titles keep the request locally when the call fails and continue as if it had succeeded.
     */
    private class DocumentSignTask extends AsyncTask<Void, Void, String> {
        private int signAction = 0;
        private ServiceResult signResult = null;
        private ProgressDialog progressDialog = null;
        private String processingStatus = null;
        private boolean succeeded = false;

        @Override
        protected String doInBackground(Void... params) {
            GlobalData global = (GlobalData) getApplicationContext();
            int userId = global.getLoggedInUser().userId;
            String sysId = global.getSysUser().sysUserId;
            // signAction and processingStatus are set in onPreExecute, which runs before this on
            // the main thread.
            String req =
                    "<SaveDocumentSignQueueMobileList><SaveDocumentSignQueueMobile>" +
                            "<EvaluationID>" + evaluation.clientId + "</EvaluationID>" +
                            "<NoteTitleID>" + evaluation.visitCount + "</NoteTitleID>" +
                            "<DocumentNoteID>" + evaluation.activeDays + "</DocumentNoteID>" +
                            "<UserID>" + userId + "</UserID>" +
                            "<ActionDate>" + (new AppUtils().getNowTimestamp()) + "</ActionDate>" +
                            "<ClientID>" + evaluation2.width + "</ClientID>" +
                            "<TherapyID>0</TherapyID>" +
                            "<SiteID>0</SiteID>" +
                            "<SignActionID>" + signAction + "</SignActionID>" +
                            "<EvaluationDate>" + evaluation.firstName + "</EvaluationDate>" +
                            "<EvaluationTypeID>" + evaluation2.durationMs + "</EvaluationTypeID>" +
                            "<SysUserID>" + sysId + "</SysUserID>" +
                            "</SaveDocumentSignQueueMobile></SaveDocumentSignQueueMobileList>";

            ResponseParser loader = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            map.put("pXML", req);
            try {
                signResult = loader.getReturnMessageStatus("sav_DocumentSignQueue_DSP_Mobile", map);
                if (signResult != null) {
                    if (!signResult.name.equals("Success")) {
                        if (signResult.category != null && !signResult.category.equals("")) {
                            String msg =
                                    getString(R.string.unexpectederror) +
                                            "<br><b>Details</b><br><b>Service :</b> sav_DocumentSignQueue_DSP_Mobile" +
                                            "<br><b>Description :</b>" + signResult.category;
                            return msg;
                        } else {
                            return "Unable to process the details. Try Again !";
                        }
                    }

                    // On success the record becomes read-only and codec takes the processing
                    // status.
                    evaluation2.sampleRate = 0;
                    evaluation2.codec = processingStatus;
                    succeeded = true;
                }
            } catch (Exception ex) {
                // A WRITTEN_TOOL failure is reported and leaves the screen unchanged.
                if (evaluation2 != null &&
                        evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                    succeeded = false;
                    return ex.getMessage();
                }

                // Other evaluation types keep the request locally and go on as if it succeeded
                succeeded = true;
                // Other titles store the request XML with type 2 and carry on with the processing
                // status.
                new AppDatabaseHelper(getApplicationContext(), 74)
                        .saveDspEvaluationXml(evaluation.clientId, req, 2);
                evaluation2.sampleRate = 0;
                evaluation2.codec = processingStatus;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (string != null) {
                new AppUtils().showTitledAlert(
                        DSPEvaluationActivity.this,
                        getString(R.string.alert_title),
                        string
                );
                return;
            }

            // Hides delete, shows the new status, locks the fields, and stamps the signer line
            // through updateInfoViews.
            if (succeeded) {
                actionButton.setVisibility(View.GONE);
                statusText.setText(": " + evaluation2.codec);
                if (evaluation2.sampleRate == 0) {
                    disableFieldsForTool();
                }
                // durationDays 1 makes the later loading paths show the stamped names rather than
                // the stored ones.
                evaluation.durationDays = 1;
                updateInfoViews();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(
                    DSPEvaluationActivity.this,
                    "",
                    getString(R.string.progressDialog_mgs),
                    false,
                    false
            );

            // SELF_EVALUATION always approves (action 2); OBSERVATION and INTERVIEW_TOOL always
            // review (action 2).
            if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                processingStatus = "Approve-Processing";
                signAction = 2;
                return;
            }

            if (evaluation2.title.equalsIgnoreCase("OBSERVATION") ||
                    evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                processingStatus = "Review-Processing";
                signAction = 2; // Review path
                return;
            }

            // Other titles map the button text: Sign is 1, Approve 4 and Review 2; any other text
            // leaves action 0 and no status.
            if (acknowledgeButton.getText().toString().equalsIgnoreCase("Sign")) {
                processingStatus = "Sign-Processing";
                signAction = 1;
            } else if (acknowledgeButton.getText().toString().equalsIgnoreCase("Approve")) {
                processingStatus = "Approve-Processing";
                signAction = 4;
            } else {
                if (acknowledgeButton.getText().toString().equalsIgnoreCase("Review")) {
                    processingStatus = "Review-Processing";
                    signAction = 2;
                }
            }
        }
    }

    private EditText scoreEdt = null;
    private EditText commentEdt = null;


    /**
     * Deletes the record on the server; success logs the deletion, shows a toast and closes the
     * screen.
     */
    private class DeleteEvaluationTask extends AsyncTask<Integer, Void, String> {

        private ProgressDialog progressDialog = null;
        private int evaluationId = 0;

        @Override
        protected String doInBackground(Integer... params) {
            String responseString = null;
            evaluationId = params[0];
            ResponseParser responseParser = new ResponseParser(getApplicationContext());
            String deleteBulkXMLString = "<DSPEvaluationDeleteList>"
                    + "<DSPEvaluationDelete><EvaluationID>"+  params[0] + "</EvaluationID></DSPEvaluationDelete> "
                    + "</DSPEvaluationDeleteList>";

            LinkedHashMap<String, String> nameValuePairs = new LinkedHashMap<String, String>();
            nameValuePairs.put("pXML", deleteBulkXMLString);

            ServiceResult assignAppreciation = null;
            try {
                assignAppreciation = responseParser.getRecordResult("del_DSP_Evaluation_EvaluationID_Mobile",
                        nameValuePairs);
            } catch (Exception e) {
                return e.getMessage();
            }

            // Only a Success name counts as deleted; otherwise the category text, or a generic
            // message, is returned.
            if (assignAppreciation != null && assignAppreciation.name.equals("Success")) {

            } else {
                if (assignAppreciation != null && !assignAppreciation.category.equals("")) {
                    responseString = assignAppreciation.category;
                } else {
                    responseString = "Error in deleting DSP evaluation";
                }
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String errorString) {
            super.onPostExecute(errorString);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (errorString != null) {
                new AppUtils().showTitledAlert(DSPEvaluationActivity.this,
                        getString(R.string.alert_title), errorString);
            } else {
                logAuditEvent(evaluationId, "DELETE", "DSP-Evaluation Delete");
                Toast.makeText(getApplicationContext(), getString(R.string.dsp_eval_deleteText), Toast.LENGTH_SHORT).show();
                finish();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(DSPEvaluationActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }

    }

    /**
     * Checks that every goal has an answer before completing or signing. actionType 1 comes from
     * the functions button and leads to saveDraft; actionType 2 comes from a Completed save and
     * saves evaluationData.
     */
    private class SubmitEvaluationTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog = null;
        private List<String> incompleteGoals = null;
        private int actionType = 0;
        private ClientProfile evaluationData = null;
        private StringBuilder goalsMessage = null;

        SubmitEvaluationTask(int actionType, ClientProfile evaluationData) {
            incompleteGoals = new ArrayList<String>();
            this.actionType = actionType;
            this.evaluationData = evaluationData;
        }

        @Override
        protected String doInBackground(Void... params) {

            String errorMessage = null;

            List<Schedule> domainList = evaluation.documents;
            int noDomainCount = domainList.size();

            // An annual narrative portfolio counts a document as incomplete when its code (the
            // narrative) is null or empty.
            if (evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                for (int domainCount = 0; domainCount < noDomainCount; domainCount++) {
                    if (domainList.get(domainCount).code == null
                            || (domainList.get(domainCount).code != null && domainList
                            .get(domainCount).code.equalsIgnoreCase(""))) {
                        incompleteGoals.add(domainList.get(domainCount).title);
                    }
                }
            } else {
                for (int domainCount = 0; domainCount < noDomainCount; domainCount++) {
                    int noGoalCount = domainList.get(domainCount).competencies.size();
                    // A domain is listed once, at its first unanswered entry
                    goalLoop:
                    for (int goalCount = 0; goalCount < noGoalCount; goalCount++) {
                        int noAnswerCount = domainList.get(domainCount).competencies
                                .get(goalCount).skills.size();
                        for (int answerCount = 0; answerCount < noAnswerCount; answerCount++) {
                            int selectedOption = domainList.get(domainCount).competencies
                                    .get(goalCount).skills.get(answerCount).evaluationStatusId;
                            if (selectedOption == 0) {
                                if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")
                                        || evaluation2.title
                                        .equalsIgnoreCase("WRITTEN_TOOL")) {
                                    // Interview and written titles list only the part before " -
                                    // "; for example "Safety - Part A" is listed as "Safety".
                                    incompleteGoals.add(domainList.get(domainCount).title
                                            .split(" - ")[0]);
                                } else {
                                    incompleteGoals.add(domainList.get(domainCount).title);
                                }
                                break goalLoop;
                            }
                        }
                    }
                }
            }

            goalsMessage = new StringBuilder();
            if (incompleteGoals != null && incompleteGoals.size() > 0) {
                for (int incompleteGoalCount = 0; incompleteGoalCount < incompleteGoals.size(); incompleteGoalCount++) {
                    // Numbers the titles from 1, one per line.
                    goalsMessage.append((incompleteGoalCount + 1) + ") "
                            + incompleteGoals.get(incompleteGoalCount) + "\n");
                }
                errorMessage = "The following goals are not completed :" + "\n\n"
                        + goalsMessage.toString();
            }

            return errorMessage;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (errorMessage != null) {
                // actionType 1 with open goals: INTERVIEW_TOOL asks to set status order 2, and the
                // general titles ask to set order 5, unless already chosen.
                if (actionType == 1) {
                    if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                        Option2 selectedInterviewStatusItem = (Option2) interviewStatusSpinner
                                .getSelectedItem();
                        if (selectedInterviewStatusItem.order == 2) {
                            new AppUtils().showAlert(DSPEvaluationActivity.this,
                                    errorMessage);
                        } else {
                            new AppUtils().showAlert(DSPEvaluationActivity.this,
                                    "Please select status to complete." + "\n\n"
                                            + errorMessage);
                        }

                    } else if (evaluation2.title
                            .equalsIgnoreCase("WRITTEN_TOOL") ||
                        evaluation2.title
                            .equalsIgnoreCase("SELF_EVALUATION") ||
                        evaluation2.title
                            .equalsIgnoreCase("OBSERVATION")) {
                        new AppUtils().showAlert(DSPEvaluationActivity.this,
                                errorMessage);
                    } else {
                        Option2 selectedStatusItem = (Option2) statusSpinner
                                .getSelectedItem();
                        if (selectedStatusItem.order == 5) {
                            new AppUtils().showAlert(DSPEvaluationActivity.this,
                                    errorMessage);
                        } else {
                            new AppUtils().showAlert(DSPEvaluationActivity.this,
                                    "Please select status to staff Commented." + "\n\n"
                                            + errorMessage);
                        }
                    }
                } else if (actionType == 2) {
                    if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                        new AppUtils().showAlert(
                                DSPEvaluationActivity.this,
                                "Following goals are not completed : " + "\n\n"
                                        + goalsMessage.toString());
                        interviewStatusSpinner.setSelection(0);
                    } else {

						/* Completing an annual narrative portfolio needs at least one linked evaluation */
                        Option2 selectedStatusItem = (Option2) statusSpinner
                                .getSelectedItem();
                        // Completing an annual narrative portfolio also needs at least one linked
                        // evaluation in allergyList.
                        if (selectedStatusItem.order == 2
                                && evaluation2.title
                                .equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")
                                && (evaluation.allergyList == null || evaluation.allergyList
                                .size() <= 0)) {
                            new AppUtils()
                                    .showAlert(
                                            DSPEvaluationActivity.this,
                                            "Please add atleast one link evaluations to complete the evaluation."
                                                    + "\n\n" + errorMessage);
                            statusSpinner.setSelection(0);
                        } else {
                            new AppUtils().showAlert(
                                    DSPEvaluationActivity.this,
                                    "Following goals are not completed : " + "\n\n"
                                            + goalsMessage.toString());
                        }
                        if (evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL") ||
                            evaluation2.title
                                .equalsIgnoreCase("SELF_EVALUATION") ||
                            evaluation2.title
                                .equalsIgnoreCase("OBSERVATION")) {
                        } else {
                            statusSpinner.setSelection(0);
                        }
                    }
                }
            } else {
                // All goals answered: actionType 1 calls saveDraft once the status is order 2
                // (interview) or order 5 (general); the other three titles save at once.
                if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                    if (actionType == 1) {
                        Option2 interviewItem = (Option2) interviewStatusSpinner
                                .getSelectedItem();
                        if (interviewItem.order == 2) {
                            saveDraft();
                        } else {
                            new AppUtils().showAlert(
                                    DSPEvaluationActivity.this,
                                    "Please select status to completed.");
                        }
                    }

                } else if (evaluation2.title
                        .equalsIgnoreCase("WRITTEN_TOOL") ||
                    evaluation2.title
                        .equalsIgnoreCase("SELF_EVALUATION") ||
                    evaluation2.title
                        .equalsIgnoreCase("OBSERVATION")) {
                    saveDraft();
                } else {
                    if (actionType == 1) {
                        Option2 statusItem = (Option2) statusSpinner.getSelectedItem();
                        if (statusItem.order == 5) {
                            saveDraft();
                        } else {
                            new AppUtils().showAlert(DSPEvaluationActivity.this,
                                    "Please select status to staff Commented.");
                        }

                    }
                }
                // actionType 2 saves the prepared record in mode 1 with the completed status.
                if (actionType == 2) {
                    if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                        new EvaluationSaveTask(evaluation,
                                this.evaluationData, 1, null,
                                DSPEvaluationActivity.this,
                                DSPEvaluationActivity.this, null, evaluation2).execute();
                    } else {

						/* Completing an annual narrative portfolio needs at least one linked evaluation */
                        Option2 selectedStatusItem = (Option2) statusSpinner
                                .getSelectedItem();
                        if (selectedStatusItem.order == 2
                                && evaluation2.title
                                .equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")
                                && (evaluation.allergyList == null || evaluation.allergyList
                                .size() <= 0)) {
                            new AppUtils()
                                    .showAlert(
                                            DSPEvaluationActivity.this,
                                            "Please add atleast one link evaluations to complete the evaluation.");
                            statusSpinner.setSelection(0);
                        } else {
                            new EvaluationSaveTask(evaluation,
                                    this.evaluationData, 1, null,
                                    DSPEvaluationActivity.this,
                                    DSPEvaluationActivity.this, null, evaluation2)
                                    .execute();
                        }
                    }
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(DSPEvaluationActivity.this, "",
                    getString(R.string.progressDialog_mgs), false, false);
        }

    }
    private long elapsedMillis = 0;

    /**
     * Loads default values for a new evaluation (frames 0), shows the section for the title, and
     * enables save so the record can be stored for the first time.
     */
    private class LoadReferentialDataTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog = null;

        LoadReferentialDataTask() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Summary and assessment stay hidden, because there is no saved record to summarize
            // yet.
            summaryButton.setVisibility(View.GONE);
            findViewById(R.id.dsp_eval_date_AssessmentButton_tablet).setVisibility(View.GONE);
            findViewById(R.id.dsp_eval_date_AssessmentButton_mobile).setVisibility(View.GONE);
            progressDialog = ProgressDialog.show(DSPEvaluationActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            ResponseParser parser = new ResponseParser(getApplicationContext());

            LinkedHashMap<String, String> params = new LinkedHashMap<>();

            String MethodParameters = "<ReferentialInputParameter>"
                    + "<ReferentialInput>"
                    + "<pEmployeeID>" + evaluation2.width + "</pEmployeeID>"
                    + "<pEvaluationTypeID>" + evaluation2.durationMs + "</pEvaluationTypeID>"
                    + "</ReferentialInput>"
                    + "</ReferentialInputParameter>";
            params.put("pXML", MethodParameters);

            try {

                evaluation = parser.parseReferentialData("get_DSP_EvaluationRefertinialData_Mobile", params);

                // A null result is reported as an unexpected error and closes the screen through
                // the finish alert.
                if (evaluation == null) {
                    //...something has gone wrong
                    return getString(R.string.unexpectederror);
                }

            } catch (Exception e) {
                return e.getMessage();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (results == null) {
                findViewById(R.id.dsp_eval_EvaluationBaseLinearLayout).setVisibility(View.VISIBLE);
                if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                    try {
                        findViewById(R.id.dsp_eval_BasicinfoLinearLayout).setVisibility(View.GONE);
                        findViewById(R.id.dsp_eval_BasicinterviewLinearLayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.dsp_eval_BasicSelfLinearLayout).setVisibility(View.GONE);
                        narrativeButton.setText(getString(R.string.dsp_final_question));

                        // A new record starts on today's date.
                        interviewDateEditText.setText(new AppUtils().getDateNow());

                        codeEdit.setText(evaluation.admitDate);
                        interviewedLastNameEdit.setText(evaluation.dischargeDate);

                        // The Select placeholders are added and ratingList filtered before the
                        // spinners are bound, so each spinner starts on Select.
                        addDefaultRatingOption();
                        filterOptions();
                        addDefaultActivityOption();
                        addSelectStatusItem();
                        interviewStatusSpinner.setAdapter(new GenericAdapter<Option2>(ratingList));
                        if (evaluation2.isCover) {
                            contentLayout.setVisibility(View.GONE);
                            footerLayout.setVisibility(View.GONE);
                        }

                        findViewById(R.id.dsp_eval_goals_ApprovedByLayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.dsp_eval_goals_ReviewedByLayout).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.dsp_eval_goals_ApprovedByText)).setText("Acknowledged By");
                        ((TextView) findViewById(R.id.dsp_eval_goals_SignedByText)).setText("Completed By");
                        ((TextView) findViewById(R.id.reviewer_signtext)).setText("Reviewed By");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                    try {

                        findViewById(R.id.dsp_eval_BasicinfoLinearLayout).setVisibility(View.GONE);
                        findViewById(R.id.dsp_eval_BasicinterviewLinearLayout).setVisibility(View.GONE);
                        findViewById(R.id.dsp_eval_BasicSelfLinearLayout).setVisibility(View.VISIBLE);

                        selfDateEditText.setText(new AppUtils().getDateNow());
                        findViewById(R.id.dsp_eval_goals_SignedByLayout).setVisibility(View.GONE);
                        findViewById(R.id.dsp_eval_goals_ReviewedByLayout).setVisibility(View.GONE);
                        addDefaultDueDateOption();

                        selfSpinner.setAdapter(new GenericAdapter<>(evaluation.diagnoses));

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                    findViewById(R.id.dsp_eval_BasicinfoLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicinterviewLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicSelfLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_Observation_LinearLayout).setVisibility(View.VISIBLE);

                    observationDateEdit.setText(new AppUtils().getDateNow());
                    observationLocationEdit.setText(evaluation.providerNumber);
                    findViewById(R.id.dsp_eval_goals_ApprovedByLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_goals_ReviewedByLayout).setVisibility(View.GONE);

                } else {
                    findViewById(R.id.dsp_eval_BasicinfoLinearLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.dsp_eval_BasicinterviewLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicSelfLinearLayout).setVisibility(View.GONE);
                    if (evaluation2.title.equalsIgnoreCase("ADDENDUM")) {
                        narrativeButton.setText(getString(R.string.dsp_additional_skills));
                    }

                    // The hire date starts from referralName, with an empty string when it is
                    // missing.
                    hireDateEditText.setText(evaluation.referralName != null ? evaluation.referralName : "");
                    try {
                        dateEditText.setText(new AppUtils().getDateNow());

                        if (evaluation2.format.equals("P")) {
                            employmentTypeEdit.setText("PART TIME");

                        } else if (evaluation2.format.equals("F")) {
                            employmentTypeEdit.setText("FULL TIME");
                        }
                        // These evaluation types start with empty fields
                        if (evaluation2.title.equalsIgnoreCase("ASSISTANT_SUPERVISOR") || evaluation2.title.equalsIgnoreCase("ASSISTANT_BIS")
                                || evaluation2.title.equalsIgnoreCase("HEALTH_CARE_SPECIALIST") || evaluation2.title.equalsIgnoreCase("ADDENDUM")
                                || evaluation2.title.equalsIgnoreCase("LEVEL2_ANNUAL") || evaluation2.title.equalsIgnoreCase("LEVEL2_90DAY")
                                || evaluation2.title.equalsIgnoreCase("LEVEL3_ANNUAL") || evaluation2.title.equalsIgnoreCase("LEVEL3_90DAY")
                                || evaluation2.title.equalsIgnoreCase("ASSISTANT_SUPERVISOR_90DAY") || evaluation2.title.equalsIgnoreCase("ASSISTANT_BIS_90DAY")
                                || evaluation2.title.equalsIgnoreCase("HEALTH_CARE_SPECIALIST_90DAY")) {
                            agencyField.setText("");
                            answerFiveEditText.setText("");
                        } else {
                            // Other general titles start their rating period from the first due
                            // record.
                            if (evaluation.diagnoses != null && evaluation.diagnoses.size() > 0) {
                                agencyField.setText(evaluation.diagnoses.get(0).ratingStartDate);
                                answerFiveEditText.setText(evaluation.diagnoses.get(0).ratingEndDate);
                            }
                        }

                        commentEdit.setText(evaluation.providerNumber);
                        appointedDateEditText.setText(evaluation.lastName);
                        hireDateEditText.setText(evaluation.referralName);

                        // The default option is added before the diagnoses list is bound to the
                        // due spinner so it appears in that adapter.
                        addDefaultDueDateOption();

                        // Ratings are filtered before the status spinner is bound, so the
                        // spinner shows the filtered list.
                        filterOptions();
                        statusSpinner.setAdapter(new GenericAdapter<Option2>(ratingList));
                        annualScoreSpinner.setAdapter(new GenericAdapter<>(evaluation.diagnoses));

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                updateFunctionsButton();
                itemAdapter = new GoalsAdapter(evaluation.documents);
                expandableList.setAdapter(itemAdapter);
                expandableList.setExpanded(true);

                statusText.setText(": ");
                completedByText.setText(": ");
                acknowledgedByText.setText(": ");
                assessorText.setText(": ");
                statusText.setText(": " + evaluation2.source);
                showMainFragment();
                // Enabled so that the new record counts as unsaved and navigation asks to save it
                // first.
                enableSaveButton();

            } else {
                AppUtils appUtils = new AppUtils();
                appUtils.showFinishAlert(DSPEvaluationActivity.this, getString(R.string.alert_title), results);
            }
        }
    }

    /**
     * Loads an existing evaluation. For INTERVIEW_TOOL it also loads the contacts in the
     * background, then fills the section for the title and locks it when editing has ended.
     */
    private class EvaluationLoadTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog = null;

        @Override
        protected String doInBackground(Void... voids) {
            ResponseParser parser = new ResponseParser(getApplicationContext());

            LinkedHashMap<String, String> params = new LinkedHashMap<>();

            String MethodParameters = "<EvaluationsDetailsList>"
                    + "<EvaluationsDetails><EvaluationID>" + evaluation2.frames + "</EvaluationID><EvaluationTypeID>" + evaluation2.durationMs + "</EvaluationTypeID>"
                    + "</EvaluationsDetails></EvaluationsDetailsList>";
            params.put("pXML", MethodParameters);

            try {

                evaluation = parser.parseEvaluationDetails("get_DSP_EvaluationsDetails_Mobile", params);
                // Marks that the next contact match may copy the stored names once.
                detailsLoaded = true;
                // An evaluation with no documents is reported and the screen closes.
                if (evaluation != null && evaluation.documents != null && evaluation.documents.size() == 0) {
                    return getString(R.string.dsp_eval_empty_Goals);
                }
                if (evaluation != null) {
                    evaluation.evaluationType = evaluation2.source;
                    evaluation.revision = evaluation2.durationMs;
                    evaluation2.thumbUrl = evaluation.gender;

                    // flags copies getExpiresIn(), so the updateFunctionsButton rules that test
                    // getFlags() see the loaded value.
                    evaluation2.setFlags(evaluation.getExpiresIn());
                    if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                        LinkedHashMap<String, String> relationParam = new LinkedHashMap<>();
                        try {
                            clientRelations.clear();
                            // Contacts load only when a person (length greater than 0) is stored.
                            if (evaluation.length > 0) {
                                relationParam.put("pXML", "<DSP_ClientRelationsInputParameter><DSP_ClientRelationsInput><ClientID>"
                                        + evaluation.length
                                        + "</ClientID></DSP_ClientRelationsInput></DSP_ClientRelationsInputParameter>");
                                clientRelations = parser.loadClientContacts("get_DSP_ClientRelations_Mobile", relationParam);
                            }
                        } catch (Exception e) {
                            return e.getMessage();
                        }
                    }
                }

            } catch (Exception e) {
                // Fall back to the evaluation passed with the intent
                ClientProfile clientProfile = getIntent().getParcelableExtra(ClientProfile.class.toString());
                // A failed load falls back to the record passed in the intent; only when that is
                // also missing is the error reported.
                evaluation = clientProfile;
                if (evaluation == null) {
                    //...something has gone wrong
                    return e.getMessage();
                }
            }


            return null;
        }


    
        /**
         * Show the details for the evaluation that was chosen.
         * @param string Possible error string
         */
        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);

            // Try to dismiss the dialog.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Show any error, or show the rest.
            if (string != null) {

                new AppUtils().showFinishAlert(DSPEvaluationActivity.this, DSPEvaluationActivity.this
                        .getString(R.string.alert_title), string);
                return;
            } else {
                // Java evaluates && before ||, so each line is its own case. Edit mode is forced
                // to 0 when weight is 5, or when it is a cover with weight 2, or when it is an
                // INTERVIEW_TOOL with both device id and refresh token set. The last clause has no
                // sampleRate check: order 1 with weight not 1 also gives 0.
                if (evaluation2.sampleRate == 1 && evaluation.weight == 5
                        || evaluation2.sampleRate == 1 && evaluation2.isCover && evaluation.weight == 2
                        || evaluation2.sampleRate == 1 && evaluation.getDeviceId() != null && !evaluation.getDeviceId().equalsIgnoreCase("") &&
                        evaluation.getRefreshToken() != null && !evaluation.getRefreshToken().equalsIgnoreCase("") &&
                        evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL") || evaluation2.order == 1 && evaluation.weight != 1) {
                    evaluation2.sampleRate = 0;
                }
                else if (evaluation2.sampleRate == 1) {
                    evaluation2.sampleRate = 1;
                }
                else {
                    evaluation2.sampleRate = 0;
                }

                findViewById(R.id.dsp_eval_EvaluationBaseLinearLayout).setVisibility(View.VISIBLE);
                if (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")) {
                    try {
                        findViewById(R.id.dsp_eval_BasicinfoLinearLayout).setVisibility(View.GONE);
                        findViewById(R.id.dsp_eval_BasicinterviewLinearLayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.dsp_eval_BasicSelfLinearLayout).setVisibility(View.GONE);
                        //goals
                        findViewById(R.id.dsp_eval_goals_ApprovedByLayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.dsp_eval_goals_ReviewedByLayout).setVisibility(View.VISIBLE);

                        TextView acknowledgedBy = (TextView) findViewById(R.id.dsp_eval_goals_ApprovedByText);
                        acknowledgedBy.setText("Acknowledged By");
                        TextView completedBy = (TextView) findViewById(R.id.dsp_eval_goals_SignedByText);
                        completedBy.setText("Completed By");
                        TextView reviewedBy = (TextView) findViewById(R.id.reviewer_signtext);
                        reviewedBy.setText("Reviewed By");

                        // The completed and acknowledged lines stay as ": " until both the name
                        // and time exist.
                        if (!nullToEmpty(evaluation.getToken()).equalsIgnoreCase("") &&
                                !nullToEmpty(evaluation.getSessionId()).equalsIgnoreCase(""))
                            completedByText.setText(": " + evaluation.getToken() + "  " + evaluation.getSessionId());
                        else completedByText.setText(": ");
                        if (!nullToEmpty(evaluation.getDeviceId()).equalsIgnoreCase("") &&
                                !nullToEmpty(evaluation.getRefreshToken()).equalsIgnoreCase(""))
                            acknowledgedByText.setText(": " + evaluation.getDeviceId() + "  " + evaluation.getRefreshToken());
                        else acknowledgedByText.setText(": ");
                        //set assessor info
                        if (evaluation.durationDays == 1) {
                            String allergy = "";
                            String diag = "";
                            if (evaluation.diagnosisCode != null && !evaluation.allergy.equalsIgnoreCase(""))
                                diag = evaluation.diagnosisCode;
                            allergy = evaluation.allergy;
                            assessorText.setText(": " + diag + "  " + allergy);
                        } else {
                            String diag = "";
                            String hireDate = "";
                            if (evaluation.birthplace != null && !evaluation.maritalStatus.equalsIgnoreCase(""))
                                diag = evaluation.birthplace;
                            hireDate = evaluation.maritalStatus;
                            assessorText.setText(": " + diag + "  " + hireDate);
                        }
                        narrativeButton.setText(getString(R.string.dsp_final_question));

                        // Spinner order matters: placeholders and filtering come first, then the
                        // adapters, then the stored selections.
                        addDefaultRatingOption();

                        filterOptions();

                        addDefaultActivityOption();
                        interviewStatusSpinner.setAdapter(new GenericAdapter(ratingList));
                        activitySpinner.setAdapter(new GenericAdapter(evaluation.pendingTasks));
                        ratingSpinner.setSelection(findRatingIndex(evaluation.score));
                        interviewStatusSpinner.setSelection(findSelectedRatingIndex());
                        int position = findSelectedOptionIndex();
                        // Position 0 is the Select row, so the selection is only set for a stored
                        // person.
                        if (position > 0) activitySpinner.setSelection(position);
                        interviewDateEditText.setText(evaluation.firstName);
                        detailOneEdit.setText(evaluation.street);
                        detailTwoEdit.setText(evaluation.city);
                        if (evaluation.status == 1) selfDirectiveCheckBox.setChecked(true);
                        else checkboxPending = true;

                        if (clientRelations != null && clientRelations.size() > 0) {
                            // The contact spinner is enabled only for an editable non-cover order
                            // 0 record that has a person chosen.
                            if ((evaluation.weight != 5 && !evaluation2.isCover && evaluation2.order == 0) && (!((Option2) activitySpinner.getSelectedItem()).description.equals("Select"))) {
                                reasonSpinner.setClickable(true);
                                reasonSpinner.setEnabled(true);
                                reasonSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
                            }
                            LinkRecord selectOption = new LinkRecord();
                            selectOption.summary = "";
                            selectOption.title = "";
                            selectOption.source = "Select";
                            if (clientRelations != null && !clientRelations.get(0).source.equalsIgnoreCase("Select")) {
                                clientRelations.add(0, selectOption);
                            }
                            optionAdapter.updateItems(clientRelations);
                            int selectedReason = findOtherItemIndex();
                            reasonSpinner.setSelection(selectedReason);
                            if (!evaluation2.isCover) {
                                // An interview status of order 5 keeps the stored names as they
                                // are.
                                if ((((Option2) interviewStatusSpinner.getSelectedItem()).order) == 5) {
                                    codeEdit.setText(evaluation.admitDate);
                                    interviewedLastNameEdit.setText(evaluation.dischargeDate);
                                } else {
                                    // Stored Other unlocks the names and, on the first load, fills
                                    // them from admitDate and dischargeDate; a real contact fills
                                    // them from its row and locks them.
                                    if (clientRelations.get(selectedReason).source.equalsIgnoreCase("Other")) {
                                        enableNameFields(true);
                                        if (detailsLoaded) {
                                            codeEdit.setText(evaluation.admitDate);
                                            interviewedLastNameEdit.setText(evaluation.dischargeDate);
                                            detailsLoaded = false;
                                        }
                                    } else {
                                        codeEdit.setText(clientRelations.get(selectedReason).summary);
                                        interviewedLastNameEdit.setText(clientRelations.get(selectedReason).title);
                                        disableNameFields();
                                    }
                                    if (clientRelations.get(selectedReason).source.equalsIgnoreCase("Select")) {
                                        ratingSpinner.setClickable(false);
                                        ratingSpinner.setEnabled(false);
                                        ratingSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                                        ratingSpinner.setSelection(0);
                                    } else {
                                        ratingSpinner.setClickable(true);
                                        ratingSpinner.setEnabled(true);
                                        ratingSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
                                        ratingSpinner.setSelection(findRatingIndex(clientRelations.get(selectedReason).id));
                                    }
                                }
                            } else {
                                if (clientRelations.get(selectedReason).source.equalsIgnoreCase("Other")) {
                                    if (detailsLoaded) {
                                        codeEdit.setText(evaluation.admitDate);
                                        interviewedLastNameEdit.setText(evaluation.dischargeDate);
                                        detailsLoaded = false;
                                    }
                                } else {
                                    codeEdit.setText(clientRelations.get(selectedReason).summary);
                                    interviewedLastNameEdit.setText(clientRelations.get(selectedReason).title);
                                    disableNameFields();
                                }
                            }
                        } else {
                            // Without contacts, the list becomes Select and Other, so
                            // findOtherItemIndex selects Other and the names can be typed.
                            LinkRecord selectOption = new LinkRecord();
                            selectOption.source = "Select";
                            selectOption.summary = "";
                            selectOption.title = "";
                            clientRelations = new ArrayList<LinkRecord>();

                            LinkRecord option = new LinkRecord();
                            option.summary = "";
                            option.title = "";
                            option.source = "Other";

                            if (clientRelations != null && clientRelations.size() == 0) {
                                clientRelations.add(0, selectOption);
                                clientRelations.add(1, option);
                            }
                            optionAdapter.updateItems(clientRelations);

                            int selectedReason = findOtherItemIndex();
                            // Resets the counter so the selection set below is not treated as a
                            // user change.
                            otherIndex = 0;
                            reasonSpinner.setSelection(selectedReason);
                            if (clientRelations.get(selectedReason).source.equalsIgnoreCase("Other")) {
                                reasonSpinner.setClickable(true);
                                reasonSpinner.setEnabled(true);
                                reasonSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);

                                ratingSpinner.setClickable(true);
                                ratingSpinner.setEnabled(true);
                                ratingSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);

                                codeEdit.setText(evaluation.admitDate);
                                interviewedLastNameEdit.setText(evaluation.dischargeDate);
                                enableNameFields(false);
                            }
                        }
                        codeEdit.addTextChangedListener(new CommentWatcher());
                        interviewedLastNameEdit.addTextChangedListener(new CommentWatcher());
                        if (evaluation2.isCover) {
                        }
                        // The most advanced stored step sets codec: reviewed, review processing,
                        // acknowledged, then completed; with none, the earlier value (Draft by
                        // default) stays.
                        if(evaluation.maritalStatus!=null && !evaluation.maritalStatus.equalsIgnoreCase("")){
                            evaluation2.codec = "Reviewed";
                        }else if(evaluation.allergy!=null && !evaluation.allergy.equalsIgnoreCase("")){
                            evaluation2.codec = "Review-Processing";
                        }
                        else if(evaluation.getRefreshToken()!=null && !evaluation.getRefreshToken().equalsIgnoreCase("")){
                            evaluation2.codec = "Acknowledged";
                        }
                        else if(evaluation.getSessionId()!=null && !evaluation.getSessionId().equalsIgnoreCase("")){
                            evaluation2.codec = "Completed";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
                    findViewById(R.id.dsp_eval_BasicinfoLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicinterviewLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicSelfLinearLayout).setVisibility(View.VISIBLE);
                    selfDateEditText.setText(evaluation.firstName);
                    findViewById(R.id.dsp_eval_goals_SignedByLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_goals_ReviewedByLayout).setVisibility(View.GONE);
                    addDefaultDueDateOption();
                    selfSpinner.setAdapter(new GenericAdapter(evaluation.diagnoses));
                    selfSpinner.setSelection(findSelectedScoreIndex());
                } else if (evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
                    findViewById(R.id.dsp_eval_BasicinfoLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicinterviewLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicSelfLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_Observation_LinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicWrittenLinearLayout).setVisibility(View.VISIBLE);
                    dateField.setText(evaluation.firstName);
                    dateFieldThree.setText(evaluation.serviceType);
                    dateFieldFour.setText(evaluation.signatureUrl);
                    dateFieldTwo.setText(evaluation.statusNote);
                    // The written checkbox mirrors status and is then locked.
                    if(evaluation.status == 1) checkBox.setChecked(true);
                    checkBox.setEnabled(false);
                    checkBox.setClickable(false);
                    TextView acknowledgedBy = (TextView) findViewById(R.id.dsp_eval_goals_ApprovedByText);
                    acknowledgedBy.setText("Acknowledged By");
                    TextView completedBy = (TextView) findViewById(R.id.dsp_eval_goals_SignedByText);
                    completedBy.setText("Submitted By");
                    TextView reviewedBy = (TextView) findViewById(R.id.reviewer_signtext);
                    reviewedBy.setText("Reviewed By");
                    // Submitter line: statusNote and serviceType, or blank when the service type
                    // is empty.
                    String text = ": " + (evaluation.statusNote!=null && !evaluation.serviceType.equalsIgnoreCase("")?evaluation.statusNote + "  " +
                            evaluation.serviceType:"");
                    completedByText.setText(text);
                    String text1 = ": " + (evaluation.getDeviceId()!=null && !evaluation.getRefreshToken().equalsIgnoreCase("")?evaluation.getDeviceId():"")
                            + "  " + evaluation.getRefreshToken();
                    acknowledgedByText.setText(text1);
                    //set assessor info
                    if (evaluation.durationDays == 0) {
                        String diag = ": " + evaluation.occupation + "  " + evaluation.language;
                        assessorText.setText(diag);
                    } else {
                        String diag = ": " + evaluation.insuranceGroup + "  " + evaluation.frequency;
                        assessorText.setText(diag);
                    }
                    // Codec follows the most advanced step: language reviewed, frequency review
                    // processing, refresh token acknowledged, service type submitted.
                    if(evaluation.language!=null && !evaluation.language.equalsIgnoreCase("")){
                        evaluation2.codec = "Reviewed";
                    }else if(evaluation.frequency!=null && !evaluation.frequency.equalsIgnoreCase("")){
                        evaluation2.codec = "Review-Processing";
                    }
                    else if(evaluation.getRefreshToken()!=null && !evaluation.getRefreshToken().equalsIgnoreCase("")){
                        evaluation2.codec = "Acknowledged";
                    }
                    else if(evaluation.serviceType!=null && !evaluation.serviceType.equalsIgnoreCase("")){
                        evaluation2.codec = "Submitted";
                    }
                } else if (evaluation2.title.equalsIgnoreCase("OBSERVATION")) {
                    findViewById(R.id.dsp_eval_BasicinfoLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicinterviewLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicSelfLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_Observation_LinearLayout).setVisibility(View.VISIBLE);
                    observationLocationEdit.setText(evaluation.startDate);
                    observationDateEdit.setText(evaluation.firstName);
                    findViewById(R.id.dsp_eval_goals_ApprovedByLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_goals_ReviewedByLayout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.dsp_eval_BasicinfoLinearLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.dsp_eval_BasicinterviewLinearLayout).setVisibility(View.GONE);
                    findViewById(R.id.dsp_eval_BasicSelfLinearLayout).setVisibility(View.GONE);
                    if(evaluation2.title.equalsIgnoreCase("ADDENDUM")) {
                        narrativeButton.setText(getString(R.string.dsp_additional_skills));
                    }
                    filterOptions();
                    statusSpinner.setAdapter(new GenericAdapter(ratingList));
                    // The employment type here comes from the record's state, where
                    // LoadReferentialDataTask uses evaluation2.format.
                    if(evaluation.state.equals("P"))
                        employmentTypeEdit.setText("PART TIME");
                    else if(evaluation.state.equals("F"))
                        employmentTypeEdit.setText("FULL TIME");
                    statusSpinner.setSelection(findSelectedRatingIndex());
                    if (evaluation2.title.equalsIgnoreCase("INITIAL") ||
                            evaluation2.title.equalsIgnoreCase("ANNUAL") ||
                            evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
                        addDefaultDueDateOption();
                        annualScoreSpinner.setAdapter(new GenericAdapter(evaluation.diagnoses));
                        int scoreIndex = findSelectedScoreIndex();
                        annualScoreSpinner.setSelection(scoreIndex);
                        // Compares the selected due record's rating dates with the stored period
                        // to set datesChanged.
                        if(evaluation.diagnoses != null && evaluation.diagnoses.size() > 0) {
                            if (!evaluation.diagnoses.get(scoreIndex).ratingStartDate.equalsIgnoreCase(evaluation.street) ||
                                    !evaluation.diagnoses.get(scoreIndex).ratingEndDate.equalsIgnoreCase(evaluation.city))
                                datesChanged = true;
                        }
                    }
                    commentEdit.setText(evaluation.startDate);
                    hireDateEditText.setText(evaluation.referralName);
                    appointedDateEditText.setText(evaluation.lastName);
                    dateEditText.setText(evaluation.firstName);
                    agencyField.setText(evaluation.street);
                    answerFiveEditText.setText(evaluation.city);
                }
                // Locks the fields when the rule above ended editing; WRITTEN_TOOL is left as
                // loaded.
                if (evaluation2.sampleRate == 0 && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))
                    disableFieldsForTool();
                updateFunctionsButton();
                itemAdapter = new GoalsAdapter(evaluation.documents);
                statusText.setText(": " + evaluation2.codec);
                if(!evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL") && !evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")){
                    // durationDays 0 shows the stored signer, approver and reviewer; otherwise
                    // updateInfoViews stamps the current user for the step in codec.
                    if(evaluation.durationDays==0){
                        String text = ": " + evaluation.birthplace + "  " +
                                evaluation.maritalStatus;
                        completedByText.setText(text);
                        String text1 = ": " + evaluation.ethnicity + "  " +
                                evaluation.religion;
                        acknowledgedByText.setText(text1);
                        String diag = ": " + evaluation.occupation + "  " + evaluation.language;
                        assessorText.setText(diag);
                    }else
                    updateInfoViews();
                }
                ImageButton reviewLinkImage = (ImageButton) findViewById(R.id.dsp_eval_goals_ReviewedImageView);
                // A positive activeDays shows the PDF link and keeps the id in its tag for
                // onReviewed_pdf_Click.
                if (evaluation.activeDays > 0) {
                    reviewLinkImage.setVisibility(View.VISIBLE);
                    reviewLinkImage.setTag(evaluation.activeDays);
                }else {
                    reviewLinkImage.setVisibility(View.GONE);
                }
                expandableList.setAdapter(itemAdapter);
                expandableList.setExpanded(true);
                // Delete visibility follows the same rules as after a save.
                if((photoInfo.distance==1 || photoInfo.rate==1) && evaluation2.codec.equals("Draft") && !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) actionButton.setVisibility(View.VISIBLE);
                if( evaluation2.isCover && evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) actionButton.setVisibility(View.VISIBLE);
                if ( evaluation.weight==5 ||evaluation2.order == 1) actionButton.setVisibility(View.GONE);
            }
            showMainFragment();
        }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hide summary for self evaluation
			if (evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")) {
				summaryButton.setVisibility(View.GONE);
			} else if (evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")) {
				summaryButton.setVisibility(View.VISIBLE);
				summaryButton.setText("Link Evaluation");

			} else{
				summaryButton.setVisibility(View.VISIBLE);
				summaryButton.setText("Summary");
			}
			// Phones hide the tablet button and show the mobile one for titles with an assessment;
			// tablets hide the tablet button only for the titles without one.
			if (!isTablet) {
				findViewById(R.id.dsp_eval_date_AssessmentButton_tablet).setVisibility(View.GONE);
				findViewById(R.id.dsp_eval_date_AssessmentButton_tablet).setVisibility(View.GONE);
				if (!evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")
						&& !evaluation2.title.equalsIgnoreCase("OBSERVATION")
						&& !evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")
						&& !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL"))
					findViewById(R.id.dsp_eval_date_AssessmentButton_mobile).setVisibility(View.VISIBLE);
			} else {
				if (evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")
						|| evaluation2.title.equalsIgnoreCase("OBSERVATION")
						|| evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")
						|| evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")) {
					findViewById(R.id.dsp_eval_date_AssessmentButton_tablet).setVisibility(View.GONE);
				}
			}

			progressDialog = ProgressDialog.show(DSPEvaluationActivity.this, "", getString(R.string.progressDialog_mgs),
					false, false);
		}
    }
    private long lastUpdateTime = 0;
	private long requestTime = 0;

	// Pie chart view that draws the score split.
	public class PieChartView extends View {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		private final int[] sliceColors = {
				getResources().getColor(R.color.dark_red),
				getResources().getColor(R.color.dark_green),
		};
		int chartSize = (int) getResources().getDimension(R.dimen.dsp_chartsize);
		/**
		 * A 10-pixel inset on each side keeps the arcs inside the view.
		 */
		RectF bounds =  new RectF(10, 10, chartSize - 10, chartSize - 10);
		int firstSweep = 0;
		private float[] sliceAngles;

		public PieChartView(Context context, float correctPercentage) {
			super(context);
			try {
				sliceAngles = new float[2];
				// The two values always sum to 100, so normalizeAngles turns them into degrees; 75
				// correct gives 90 degrees red and 270 degrees green.
				sliceAngles[0] = 100 - correctPercentage;
				sliceAngles[1] = correctPercentage;
				sliceAngles = normalizeAngles(sliceAngles);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {

			// Calls dispatchDraw; this view has no children to draw.
			super.dispatchDraw(canvas);

			// Draw the pie slices
			for (int i = 0; i < 2; i++) {
				try {
					if (i == 0) {
						paint.setColor(sliceColors[i]);
						// The red slice starts at 0 degrees and sweeps its angle; drawArc with
						// useCenter true fills a wedge.
						canvas.drawArc(
								bounds,
								0,
								sliceAngles[i],
								true,
								paint);
						// The green slice starts where red ended. The cast drops the fraction, so
						// 90.6 starts green at 90.
						firstSweep = (int) sliceAngles[i];
					} else {
						paint.setColor(sliceColors[i]);
						canvas.drawArc(
								bounds,
								firstSweep,
								sliceAngles[i],
								true,
								paint);
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}

		}
	}
}
