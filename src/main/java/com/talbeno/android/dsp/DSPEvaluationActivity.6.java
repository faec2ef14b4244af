package com.talbeno.android.dsp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import model.DspEvaluation;
import model.EvaluationState;
import app.model.Schedule4;
import common.AppUtils;
import app.sync.LogoutAlarmActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import adapter3.SelectionListener;
import callback.ActivityCallback;

/**
 * This Activity defines all DSP Self and Observation evaluation information
 */
public class DSPEvaluationActivity extends LogoutAlarmActivity implements SelectionListener,
		UpdateReceiver.OnUpdateReceivedListener, ActivityCallback {
	private EvaluationState evaluation2 = null;
	private ItemAdapter itemAdapter = null;
	private ExpandableHeightListView expandableList = null;
	private EditText hireDateEditText = null;
	private EditText observationDateEdit = null;
	private DspEvaluation evaluation = null;
	private long timestamp = 0;
	private Button saveButton = null;
	private Button saveButton2 = null;
	private Dialog dialog = null;
	private int pendingAction;

	private final InputFilter angleBracketFilter;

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
			saveButton2 = (Button) dialog.findViewById(R.id.save_button);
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
				saveButton2.setVisibility(View.INVISIBLE);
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
						saveButton2.setClickable(true);
						saveButton2.setTextColor(Color.WHITE);
						reviewDetails.removeTextChangedListener(this);
					}
				};
				reviewDetails.setFilters(new InputFilter[] { angleBracketFilter });
				reviewDetails.addTextChangedListener(fieldValidatorTextWatcher);
			}


			//click event for save button
			saveButton2.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					String reviewdate = reviewDetails.getText().toString().trim();
					submitSelfOrObservation(reviewdate);
					dialog.dismiss();
				}
			});
			//click event for back button
			backButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					//checking button enabled or not
					if (saveButton2.getTextColors().getDefaultColor() == Color.WHITE) {
						String reviewdate = reviewDetails.getText().toString().trim();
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
						if (saveButton2.getTextColors().getDefaultColor() == Color.WHITE) {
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

	@Override
	public void loadEvaluationData(int childItems){
		try {
			LoadEvaluationTask getObservationdetails = new LoadEvaluationTask();
			getObservationdetails.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// capturing current time stamp
	public String getCurrentTimestamp() {

		java.text.DateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm a", Locale.US);
		Date date = new Date(System.currentTimeMillis());
		return dateFormat.format(date);
	}

	@Override
	public void onSyncComplete() {
	}

	@Override
	protected void onActivityResult(int requestcode, int resultCode,
			Intent data) {
		super.onActivityResult(requestcode, resultCode, data);
		try {
			// evaluation data returned: show its items in the list
			if (resultCode == 2) {
				evaluation = (DspEvaluation) data.getParcelableExtra(DspEvaluation.class.toString());
				itemAdapter = new ItemAdapter(evaluation.documents);
				expandableList.setAdapter(itemAdapter);
				expandableList.setExpanded(true);
			}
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
			if ((evaluation!=null) && (evaluation.clientId==0)){
				AppUtils appUtils = new AppUtils();
				appUtils.showTitledAlert(this, getString(R.string.alert_title), "Please save the evaluation details");
				return;
			}

			if(saveButton.isClickable()) {
					showSaveAndNavigateDialog(7,0);
			} else {
				AppUtils appUtils = new AppUtils();
				boolean isOnline = appUtils.isNetworkAvailable(getApplicationContext());
				if(isOnline){
					Intent assessmentSummaryIntent = new Intent(
							getApplicationContext(),
							DSPAssessmentActivity.class);
					assessmentSummaryIntent.putExtra(EvaluationState.class.toString(), evaluation2);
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
		submitEvaluation(1);
	}

	public void onBack_Click(View v) {
		submitEvaluation(1);
	}
}
