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

import model.BillingInfo;
import app.model.ClientProfile;
import app.model.EvaluationDueDate;
import app.model.LinkRecord;
import app.model.Option2;
import app.model.Order;
import app.model.Preview;
import app.model.Progress2;
import sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import adapter3.SelectionListener;

import callback.ActivityCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DSPEvaluationActivity extends LogoutAlarmActivity implements SelectionListener, UpdateReceiver.ConnectivityListener, ActivityCallback{
	OptionAdapter optionAdapter;
	private Preview evaluation2 = null;
	private ItemAdapter itemAdapter = null;
	private ExpandableHeightListView expandableList = null;
	private EditText dateEditText = null;
	private EditText selfDateEditText = null;
	private EditText appointedDateEditText = null;
	private EditText hireDateEditText = null;
	private EditText agencyField = null;
	private EditText answerFiveEditText = null;
	private EditText observationDateEdit = null;
	private EditText observationDateEdit2 = null;
	private EditText detailOneEdit = null;
	private EditText detailTwoEdit = null;
	private EditText codeEdit = null;
	private EditText finalQuestionEdit2 = null;
	private EditText commentEdit = null;
	private Spinner reasonSpinner = null;
	private EditText dateField = null;
	private EditText dateFieldTwo = null;
	private EditText dateFieldThree = null;
	private EditText dateFieldFour = null;

	private CheckBox checkBox = null;

	private Button summaryButton = null;
	private Calendar calendar = null;
	private ClientProfile evaluation = null;
	private long minDateMillis = 0;
	private Button saveButton = null;
	private Button narrativeButton = null;
	private Button acknowledgeButton = null;
	private Progress2 evaluationStatus = null;
	private TextView completedByText = null;
	private TextView statusText = null;
	private TextView acknowledgedByText = null;
	private TextView assessorText = null;
	private EditText employmentTypeEdit = null;
	private int lastSelection = 0;
	private String cachedText = null;
	private String endDate = null;
	private ImageButton homeButton = null;
	private BillingInfo billingInfo = null;
	private ImageButton actionButton = null;
	private Spinner ratingSpinner = null;
	private Spinner activitySpinner = null;
	private CheckBox checkBox2 = null;
	private EditText interviewDateEditText = null;
	private int selectedPosition = 0;
	private Button saveButton2 = null;
	private Dialog dialog = null;
	private Spinner statusSpinner = null;
	private Spinner annualScoreSpinner = null;
	private Spinner interviewStatusSpinner = null;
	private Spinner selfSpinner = null;

	private int apiLevel;
	private int loadingCount = 0;
	private int dueSelectCount = 0;
	private int countIndex = 0;
	private int otherIndex = 0;

	private RelativeLayout footerLayout;
	private Boolean isTablet = false;

	private Boolean alertShown = false;
	private LinearLayout contentLayout;
	private Boolean datesChanged = false;
	private final String baseTitle = "Select";
	private ArrayList<LinkRecord> clientRelations = null;
	private Boolean completedFlag = false;
	private Boolean detailsLoaded = false;
	private Boolean checkboxPending = false;
	private Order currentCompetency = null;
	private ArrayList<Option2> ratingList = null;
	private int rightPadding = 0;
	private ImageButton cancelButton = null;
	private UpdateReceiver updateReceiver = null;
	private int savedIndex = 0;
	private int savedOffset = 0;

	private final InputFilter angleBracketFilter = new InputFilter() {
		private final String blockedChars = "<>";
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Rejects the inserted text only when the whole chunk is "<", ">" or "<>". Returning
			// "" drops it, and returning null keeps the input unchanged. A longer paste that
			// merely contains a bracket is let through.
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
		// Any exception is only logged, so the form can be left partly filled.
		try{
			if(evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")){
				// Selection counters are reset before the interview form is refilled.
				selectedPosition = 0;
				loadingCount = 0;
				dueSelectCount = 0;
				countIndex = 0;
				otherIndex = 0;
				interviewDateEditText.setText(evaluation.providerNumber);
				detailOneEdit.setText(evaluation.street);
				detailTwoEdit.setText(evaluation.city);
				codeEdit.setText(evaluation.admitDate);
				finalQuestionEdit2.setText(evaluation.dischargeDate);
				// A checkedState of 1 ticks the box now. Any other value sets checkboxPending so
				// the check is deferred.
				if(evaluation.checkedState==1)
					checkBox2.setChecked(true);
				else
					checkboxPending = true;
				if(evaluation2.isCover)
					statusSpinner.setVisibility(View.GONE);
			}
			else if(evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")){
				selfDateEditText.setText(evaluation.providerNumber);
				selfSpinner.setAdapter(new GenericListAdapter<EvaluationDueDate>(evaluation.diagnoses));
			}
			else if(evaluation2.title.equalsIgnoreCase("OBSERVATION")){
				observationDateEdit.setText(evaluation.providerNumber);
				observationDateEdit2.setText(evaluation.remarks);
			}
			else {
				pendingAction = 0;
				completedFlag = false;
				// Only "P" and "F" set the employment type. Any other format leaves the field as
				// it was.
				if(evaluation2.format.equals("P"))
					employmentTypeEdit.setText("PART TIME");
				else if(evaluation2.format.equals("F"))
					employmentTypeEdit.setText("FULL TIME");
				// This must run before 186, because it builds the ratingList that the status
				// spinner uses.
				filterOptions();
				statusSpinner.setAdapter(new GenericListAdapter<Option2>(ratingList));
				annualScoreSpinner.setAdapter(new GenericListAdapter<EvaluationDueDate>(evaluation.diagnoses));
				hireDateEditText.setText(evaluation.region);
				dateEditText.setText(evaluation.providerNumber);
				commentEdit.setText(evaluation.remarks);
				appointedDateEditText.setText(evaluation.quantity);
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
			// The list is cloned so that removing entries leaves evaluation.completedTasks
			// unchanged. The "Select" placeholder is added only when there is no list.
			ratingList = (ArrayList<Option2>) evaluation.completedTasks.clone();
			Option2 option = new Option2();
			option.description = "Select";
			option.order = 0;
			if(ratingList == null){
				ratingList = new ArrayList<Option2>();
				ratingList.add(0, option);
			}
			else{
				if(evaluation2.isCover){
					for(int i = 0; i < ratingList.size(); i++){
						// For cover evaluations, order 1 is always removed, and order 5 is also
						// removed for INTERVIEW_TOOL.
						if(ratingList.get(i).order == 1 || (evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")&&ratingList.get(i).order == 5)){
							ratingList.remove(i);
						}
					}
				}
				else {	
					if(evaluation2.order == 1){
						for(int i = 0; i < ratingList.size(); i++){
							if(ratingList.get(i).order == 1){
								ratingList.remove(i);
							}
						}
					}
					else {
						for(int i = 0; i < ratingList.size(); i++){
							if(evaluation2.title.equalsIgnoreCase("ADDENDUM")||evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")){
								if(evaluation.weight==1||evaluation.weight==0)
									if(ratingList.get(i).order == 5)
										ratingList.remove(i);
								if(evaluation2.title.equalsIgnoreCase("INTERVIEW_TOOL")){
									if(ratingList.get(i).order == 5){
										ratingList.remove(i);
									}
								}
								// ADDENDUM and INTERVIEW_TOOL handle order 5 above and skip the
								// weight rule below.
								continue;							
							}
							// Order 5 is kept only when weight is 5, when weight is 2 with rating
							// 0, or when weight is 2 with rating 1 and a non-empty policyNumber.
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
		// The dialog is created outside the try block so the catch can always dismiss it.
		dialog = new Dialog(this, R.style.Theme_NoTitle);
		try{
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);	
			dialog.setContentView(R.layout.dsp_self_narative_layout);

			TextView caseNameTextView = (TextView)dialog.findViewById(R.id.dsp_caseManager_Name);
			caseNameTextView.setText(evaluation2.caption.toUpperCase(Locale.getDefault()));

			TextView agencyTextView = (TextView)dialog.findViewById(R.id.dsp_caseManager_Agency);
			agencyTextView.setText(evaluation2.mediaType.toUpperCase(Locale.getDefault()));

			TextView jobTitleTextView = (TextView)dialog.findViewById(R.id.dsp_caseManager_JobTitle);
			jobTitleTextView.setText(evaluation2.thumbUrl.toUpperCase(Locale.getDefault()));

			TextView evaluationTypeTextView = (TextView)dialog.findViewById(R.id.dsp_eval_EvaluationType);
			evaluationTypeTextView.setText(evaluation2.source.toUpperCase(Locale.getDefault()));

			TextView commentsTextView = (TextView)dialog.findViewById(R.id.progressupdate_textView);
			commentsTextView.setText(R.string.dsp_comments_text);

			int maxLength = 8000;
			InputFilter[] filterArray = new InputFilter[1];
			filterArray[0] = new InputFilter.LengthFilter(maxLength);

			final EditText descriptionEdit = (EditText)dialog.findViewById(R.id.descriptionfullEditText);
			saveButton2 = (Button)dialog.findViewById(R.id.save_button);

			descriptionEdit.setText(order.trackingNumber);
			descriptionEdit.setFilters(filterArray);

			// Unless sampleRate is 1, the narrative is read-only: the field is disabled and the
			// save button is hidden but keeps its layout space.
			if(evaluation2.sampleRate!=1){
				descriptionEdit.setEnabled(false);
				saveButton2.setVisibility(View.INVISIBLE);
				descriptionEdit.setFocusable(false);
			}
			else {

				// Runs once, on the first edit. It makes the save button clickable and turns its
				// text white, then detaches itself. The back handlers below treat white save text
				// as meaning the narrative has unsaved changes.
				final TextWatcher textWatcher = new TextWatcher() {

					public void afterTextChanged(Editable s) {
						saveButton2.setClickable(true);
						saveButton2.setTextColor(Color.WHITE);
						descriptionEdit.removeTextChangedListener(this);
					}

					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
					}

				};

				// This replaces the filter array set at 293, so in the editable case only the
				// bracket filter is active and the 8000 length limit no longer applies.
				descriptionEdit.setFilters(new InputFilter[] {angleBracketFilter});
				descriptionEdit.addTextChangedListener(textWatcher);

			}
			saveButton2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The narrative is trimmed before it is stored and submitted.
					order.trackingNumber = descriptionEdit.getText().toString().trim();
					submitEvaluation(order);
				}
			});
			dialog.findViewById(R.id.back_button).setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					// White save text means the user has edited the narrative, so the text is
					// stored on the item and a save prompt is shown instead of closing the dialog.
					if(saveButton2.getTextColors().getDefaultColor() == Color.WHITE){
						order.trackingNumber = descriptionEdit.getText().toString().trim();
						showSaveDialogForCompetency(order,descriptionEdit.getText().toString().trim());
					}
					else {
						dialog.dismiss();
					}
				}
			});
			dialog.setOnKeyListener(new OnKeyListener() {

				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// This uses the same white-text test as the back button, so the hardware
						// back key behaves the same way.
						if(saveButton2.getTextColors().getDefaultColor() == Color.WHITE){
							order.trackingNumber = descriptionEdit.getText().toString().trim();
							showSaveDialogForCompetency(order,descriptionEdit.getText().toString().trim());
						}
						else {
							dialog.dismiss();
						}
					}
					// Returning false leaves the key event unconsumed, so the dialog's default
					// back handling still runs after this one.
					return false;
				}
			});
			dialog.show();
		}
		catch(Exception ex){
			dialog.dismiss();
			new AppUtils().showFinishAlert(this, getString(R.string.alert_title),
					getString(R.string.unexpectederror));
		}

	}

	/**
	 * Opens a date picker for the field with the given view id. It starts from the field's current
	 * value, or from today when the field is empty, and applies min and max limits that depend on
	 * the evaluation title and the field.
	 */
	private void showDatePicker(int id) {
		try{
			String dateText = getDateFieldText(id);
			int year;
			int month;
			int date;
			if(dateText.equals("")){
				final Calendar today = Calendar.getInstance();
				year = today.get(Calendar.YEAR);
				month = today.get(Calendar.MONTH);
				date = today.get(Calendar.DAY_OF_MONTH);
			}
			else{
				// Field text is expected as MM-dd-yyyy, so part 0 is the month, part 1 is the day
				// and part 2 is the year. The month is reduced by one because Calendar months are
				// zero-based; for example, "03" becomes 2.
				String [] splittedDate = dateText.split("-");
				year = Integer.parseInt(splittedDate[2]);
				month = Integer.parseInt(splittedDate[0])-1;
				date = Integer.parseInt(splittedDate[1]);				
			}		
			DatePickerDialog  pickerDialog = new DatePickerDialog(this, dateSetListener, year , month, date); 
			pickerDialog.updateDate(year, month, date );
			// The field id travels on the picker's tag, and the set listener reads it back with
			// Integer.parseInt to know which field to fill.
			pickerDialog.getDatePicker().setTag(id);
			pickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
			pickerDialog.setCanceledOnTouchOutside(false);
			try{
				if(evaluation2.title.equalsIgnoreCase("ANNUAL") || evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")||
						evaluation2.title.equalsIgnoreCase("INITIAL")){
					if(id == R.id.dsp_eval_dateEditText){
						cachedText = ((EvaluationDueDate)annualScoreSpinner.getSelectedItem()).startDate;
					}
					else if(id == R.id.dsp_eval_RatingPrdFromEditText){
						cachedText = ((EvaluationDueDate)annualScoreSpinner.getSelectedItem()).periodStart;
					}
					else if(id == R.id.dsp_eval_RatingPrdToEditText){
						// The rating-period "to" field gets no lower bound here, and the branch at
						// 406 also gives it no upper bound.
						cachedText = "";
					}
					// The lower bound comes from the selected due-date entry, parsed as
					// MM-dd-yyyy. An empty or null start leaves the picker unbounded below,
					// although minDateMillis may still hold an earlier value.
					if(cachedText!=null&&!cachedText.equals("")){
						SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
						minDateMillis = sdf.parse(cachedText).getTime();
						pickerDialog.getDatePicker().setMinDate(minDateMillis);
					}
					if(id == R.id.dsp_eval_RatingPrdToEditText){
					}
					else {
						if(id == R.id.dsp_eval_dateEditText){
							endDate = ((EvaluationDueDate)annualScoreSpinner.getSelectedItem()).endDate;
						}
						else if(id == R.id.dsp_eval_RatingPrdFromEditText){
							endDate = ((EvaluationDueDate)annualScoreSpinner.getSelectedItem()).periodEnd;
						}

						// The upper bound is the end of the selected due period. This runs only
						// for the date field and the rating-period "from" field.
						if(endDate!=null&&!endDate.equals("")){
							SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
							long date1 = sdf.parse(endDate).getTime();
							pickerDialog.getDatePicker().setMaxDate(date1);
						}
					}
				}
				// For titles other than these five, only the main date field is limited, and its
				// limits come from the first entry of diagnoses.
				if(!evaluation2.title.equalsIgnoreCase("ANNUAL") 
						&& !evaluation2.title.equalsIgnoreCase("ANNUAL_NARRATIVE_PORTFOLIO")
						&& !evaluation2.title.equalsIgnoreCase("INITIAL")
						&& !evaluation2.title.equalsIgnoreCase("WRITTEN_TOOL")
						&& !evaluation2.title.equalsIgnoreCase("SELF_EVALUATION")){
					if(id == R.id.dsp_eval_dateEditText){
						if(evaluation!=null){
							cachedText = evaluation.diagnoses.get(0).startDate;
						}
						if(cachedText!=null&&!cachedText.equals("")){
							SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
							minDateMillis = sdf.parse(cachedText).getTime();
							pickerDialog.getDatePicker().setMinDate(minDateMillis);
						}
						if(evaluation!=null && evaluation.diagnoses!=null && !evaluation.diagnoses.get(0).startDate.equalsIgnoreCase("")){
							endDate = evaluation.diagnoses.get(0).endDate;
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
				// Interview and observation dates use the same first-entry limits, whatever the
				// title.
				if(id == R.id.dsp_eval_date_interviewdEditText || id == R.id.dsp_eval_Observation_date_EditText){
					if(evaluation!=null){
						cachedText = evaluation.diagnoses.get(0).startDate;
					}
					if(cachedText!=null&&!cachedText.equals("")){
						SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
						minDateMillis = sdf.parse(cachedText).getTime();
						pickerDialog.getDatePicker().setMinDate(minDateMillis);
					}
					if(evaluation!=null && evaluation.diagnoses!=null&&!evaluation.diagnoses.get(0).startDate.equalsIgnoreCase("")){
						endDate = evaluation.diagnoses.get(0).endDate;
						if(endDate!=null&&!endDate.equals("")){
							SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
							long date1 = sdf.parse(endDate).getTime();
							pickerDialog.getDatePicker().setMaxDate(date1);
						}
					}
					else
						pickerDialog.getDatePicker().setMaxDate(new Date().getTime());
				}
				// The self-evaluation date is limited by the selected self-spinner entry, but
				// whether an upper bound applies depends on the first diagnoses entry.
				if(id == R.id.dsp_eval_date_SelfEditText){
					if(evaluation!=null){
						cachedText = ((EvaluationDueDate)selfSpinner.getSelectedItem()).startDate;
					}
					if(cachedText!=null&&!cachedText.equals("")){
						SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
						minDateMillis = sdf.parse(cachedText).getTime();
						pickerDialog.getDatePicker().setMinDate(minDateMillis);
					}
					if(evaluation!=null && evaluation.diagnoses!=null && !evaluation.diagnoses.get(0).startDate.equalsIgnoreCase("")){
						endDate = ((EvaluationDueDate)selfSpinner.getSelectedItem()).endDate;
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
			// On JELLY_BEAN and older, the calendar view is hidden so only the spinners show.
			if(apiLevel<=Build.VERSION_CODES.JELLY_BEAN){
				pickerDialog.getDatePicker().setCalendarViewShown(false);
			}
			pickerDialog.show();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	private int pendingAction = 0;

	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			try {
				// The date is applied only while the picker is visible on screen.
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
}
