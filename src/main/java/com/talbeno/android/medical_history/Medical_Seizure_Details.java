package com.talbeno.android.medical_history;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.db.AppDatabaseHelper;
import app.model.DetailedRecord;
import app.model.SeizureRecord;
import app.sync.AutoLogoutActivity2;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

/**
 * One seizure event of an individual's medical record, read from the local store: when, how long,
 * where, what came before, the symptoms, witnesses and the 911 call. MedicalHistorySyncTask updates
 * seizureId, savedToServer and saveMode once the server has taken a pending save of this event.
 */
public class Medical_Seizure_Details extends AutoLogoutActivity2 {

	public int seizureId = 0;
	public int savedToServer = 0;
	public int saveMode = 0;
	private DetailedRecord medicalData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_seizure_details);
		medicalData = (DetailedRecord) getIntent().getSerializableExtra("MEDICALDATA");
		seizureId = getIntent().getIntExtra("ClientMedSeizureId", 0);
		if (medicalData != null) {
			((TextView) findViewById(R.id.seizure_client_text)).setText(medicalData.label);
		}
		SeizureRecord seizure = new AppDatabaseHelper(getApplicationContext(), 74).getMedicalSeizure(seizureId);
		if (seizure != null) {
			savedToServer = 1;
			saveMode = 1;
			((TextView) findViewById(R.id.seizure_datetime_text)).setText(seizure.seizureDateTime);
			((TextView) findViewById(R.id.seizure_duration_text)).setText(
					String.format("%02d:%02d:%02d", seizure.durationHours, seizure.durationMinutes, seizure.durationSeconds));
			((TextView) findViewById(R.id.seizure_location_text)).setText(seizure.incidentLocation);
			((TextView) findViewById(R.id.seizure_prior_text)).setText(seizure.priorToSeizure);
			StringBuilder symptoms = new StringBuilder();
			if (seizure.symptoms != null) {
				for (app.model.RankedItem symptom : seizure.symptoms) {
					if (symptom.flagged) symptoms.append(symptoms.length() > 0 ? ", " : "").append(symptom.text);
				}
			}
			((TextView) findViewById(R.id.seizure_symptoms_text)).setText(symptoms.toString());
			((TextView) findViewById(R.id.seizure_witnesses_text)).setText(seizure.witnesses);
			((TextView) findViewById(R.id.seizure_called911_text)).setText(seizure.called911 == 1
					? getString(R.string.medical_seizure_called911_yes, seizure.called911Outcome == null ? "" : seizure.called911Outcome)
					: getString(R.string.medical_seizure_called911_no));
			((TextView) findViewById(R.id.seizure_comments_text)).setText(seizure.comments);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		((GlobalData) getApplicationContext()).currentActivity = this;
	}

	public void onBackButton_Click(View v) {
		finish();
	}
}
