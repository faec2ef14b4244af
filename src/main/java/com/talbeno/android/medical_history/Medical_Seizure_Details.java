/*
 * Edits one seizure event. onCreate reads the individual's record from the intent and loads the
 * location and symptom choices from the stored referential data. It then fills the form from the
 * stored event when ClientMedSeizureId is positive, or with the current date and time otherwise.
 * onSeizureSave_Click checks the date and duration, copies the form into a SeizureRecord and hands
 * it to SaveSeizureTask. That task posts the record as XML, stores it locally with the server's id
 * and revision, and closes the screen. DeleteSeizureTask removes the event on the server, then
 * locally. The symptoms list is shared by the checkbox rows, the stored event and the save.
 */
package com.talbeno.android.medical_history;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.db.AppDatabaseHelper;
import app.medical.SymptomListAdapter;
import app.model.Collection2;
import app.model.Counters;
import app.model.DetailedRecord;
import app.model.Marker;
import app.model.RankedItem;
import app.model.SeizureRecord;
import app.net.ResponseParser;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * One seizure event of an individual's medical record: when, how long, where, what came before, the
 * symptoms, witnesses and the 911 call. An event from the list ("ClientMedSeizureId") is read from the
 * local store and can be changed or deleted; "add" starts a new one. Saves go to the server
 * (sav_ClientMedSeizure_Mobile) and then to the local store. MedicalHistorySyncTask updates seizureId,
 * savedToServer and saveMode once the server has taken a pending save of this event.
 */
public class Medical_Seizure_Details extends AutoLogoutActivity2 {

	/**
	 * Zero marks a new event; after a successful save it holds the id the server gave.
	 */
	public int seizureId = 0;
	/**
	 * Both this and saveMode become 1 once the event exists on the server: either when a stored
	 * event is opened or after a successful save.
	 */
	public int savedToServer = 0;
	public int saveMode = 0;
	private DetailedRecord medicalData;
	private SeizureRecord seizure;
	/**
	 * The lists start empty so that the spinner and symptom rows still build when the referential
	 * data cannot be read.
	 */
	private ArrayList<Marker> locations = new ArrayList<>();
	private ArrayList<RankedItem> symptoms = new ArrayList<>();
	private EditText dateEdit, timeEdit, hoursEdit, minutesEdit, secondsEdit, locationSpecifyEdit, priorEdit, symptomSpecifyEdit,
			witnessesEdit, outcomeEdit, commentsEdit;
	private Spinner locationSpinner;
	private CheckBox called911CheckBox;
	private LinearLayout symptomsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AppUtils().lockPortraitIfNotTablet(this);
		setContentView(R.layout.medical_seizure_details);
		medicalData = (DetailedRecord) getIntent().getSerializableExtra("MEDICALDATA");
		seizureId = getIntent().getIntExtra("ClientMedSeizureId", 0);
		dateEdit = (EditText) findViewById(R.id.seizure_date_edittext);
		timeEdit = (EditText) findViewById(R.id.seizure_time_edittext);
		hoursEdit = (EditText) findViewById(R.id.seizure_hours_edittext);
		minutesEdit = (EditText) findViewById(R.id.seizure_minutes_edittext);
		secondsEdit = (EditText) findViewById(R.id.seizure_seconds_edittext);
		locationSpinner = (Spinner) findViewById(R.id.seizure_location_spinner);
		locationSpecifyEdit = (EditText) findViewById(R.id.seizure_locationspecify_edittext);
		priorEdit = (EditText) findViewById(R.id.seizure_prior_edittext);
		symptomsLayout = (LinearLayout) findViewById(R.id.seizure_symptoms_layout);
		symptomSpecifyEdit = (EditText) findViewById(R.id.seizure_symptomspecify_edittext);
		witnessesEdit = (EditText) findViewById(R.id.seizure_witnesses_edittext);
		called911CheckBox = (CheckBox) findViewById(R.id.seizure_called911_checkbox);
		outcomeEdit = (EditText) findViewById(R.id.seizure_outcome_edittext);
		commentsEdit = (EditText) findViewById(R.id.seizure_comments_edittext);
		((TextView) findViewById(R.id.seizure_client_text)).setText(medicalData.label);

		AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
		// If reading the referential data fails, the lists stay empty and the form offers only the
		// prompt entry and no symptoms.
		try {
			// The event's location and symptom choices come from the medical referential data.
			Collection2 reference = new ResponseParser(getApplicationContext())
					.getSeizureDetails(db.getMedicalRefXml(((GlobalData) getApplicationContext()).getVisitRecord().serviceCode));
			locations = reference.notes;
			symptoms = reference.rankings;
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList<String> locationNames = new ArrayList<>();
		// The prompt takes position 0, so spinner position p is location p-1; restoring uses i + 1
		// and saving uses position - 1.
		locationNames.add(getString(R.string.dsp_eval_SelectText));
		for (Marker location : locations) locationNames.add(location.text);
		ArrayAdapter<String> locationAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, locationNames);
		locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		locationSpinner.setAdapter(locationAdapter);

		// A positive id that is not found in the store is handled like a new event.
		seizure = seizureId > 0 ? db.<SeizureRecord>getMedicalSeizure(seizureId) : null;
		if (seizure != null) {
			savedToServer = 1;
			saveMode = 1;
			// Splitting at the first space only keeps the "hh:mm a" part together in the time
			// field.
			String[] dateTime = seizure.seizureDateTime.split(" ", 2);
			dateEdit.setText(dateTime[0]);
			timeEdit.setText(dateTime.length > 1 ? dateTime[1] : "");
			hoursEdit.setText(String.valueOf(seizure.durationHours));
			minutesEdit.setText(String.valueOf(seizure.durationMinutes));
			secondsEdit.setText(String.valueOf(seizure.durationSeconds));
			for (int i = 0; i < locations.size(); i++) {
				// Without a matching location, the spinner stays on the prompt.
				if (locations.get(i).sequence == seizure.incidentLocationId) locationSpinner.setSelection(i + 1);
			}
			locationSpecifyEdit.setText(seizure.locationSpecify);
			priorEdit.setText(seizure.priorToSeizure);
			symptomSpecifyEdit.setText(seizure.symptomSpecify);
			witnessesEdit.setText(seizure.witnesses);
			called911CheckBox.setChecked(seizure.called911 == 1);
			outcomeEdit.setText(seizure.called911Outcome);
			commentsEdit.setText(seizure.comments);
			if (seizure.symptoms != null) {
				// Only the flags of stored symptoms whose kind matches a current choice are
				// copied; stored symptoms with no matching choice do not appear in the form.
				for (RankedItem symptom : symptoms) {
					for (RankedItem recorded : seizure.symptoms) {
						if (recorded.kind == symptom.kind) symptom.flagged = recorded.flagged;
					}
				}
			}
		} else {
			// This uses the same pattern as the parser in onSeizureSave_Click, so the prefilled
			// text parses back.
			String[] now = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US).format(new Date()).split(" ", 2);
			dateEdit.setText(now[0]);
			timeEdit.setText(now[1]);
			findViewById(R.id.seizure_delete_button).setVisibility(View.GONE);
		}
		// Every symptom gets its row (a checkbox), so all of them can be read back when saving.
		SymptomListAdapter symptomAdapter = new SymptomListAdapter(this, symptoms);
		for (int i = 0; i < symptomAdapter.getCount(); i++) {
			symptomsLayout.addView(symptomAdapter.getView(i, null, symptomsLayout));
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

	public void onSeizureSave_Click(View v) {
		Date when;
		try {
			when = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US).parse(dateEdit.getText().toString().trim() + " "
					+ timeEdit.getText().toString().trim());
		} catch (Exception e) {
			showAlert(getString(R.string.medical_seizure_datetime_missing));
			return;
		}
		// A time later than now is refused before anything is built.
		if (when.after(new Date())) {
			showAlert(getString(R.string.medical_future_time));
			return;
		}
		// Blank or non-numeric fields count as zero, so at least one duration field must be
		// non-zero.
		int hours = number(hoursEdit), minutes = number(minutesEdit), seconds = number(secondsEdit);
		if (hours + minutes + seconds == 0) {
			showAlert(getString(R.string.medical_seizure_duration_missing));
			return;
		}
		// The prompt at position 0 gives -1, which is saved as location id 0 with an empty name.
		int locationIndex = locationSpinner.getSelectedItemPosition() - 1;
		SeizureRecord record = new SeizureRecord();
		record.seizureId = seizureId;
		record.clientId = medicalData.sequence;
		record.seizureDateTime = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US).format(when);
		record.durationHours = hours;
		record.durationMinutes = minutes;
		record.durationSeconds = seconds;
		record.incidentLocationId = locationIndex >= 0 ? locations.get(locationIndex).sequence : 0;
		record.incidentLocation = locationIndex >= 0 ? locations.get(locationIndex).text : "";
		record.locationSpecify = locationSpecifyEdit.getText().toString().trim();
		record.priorToSeizure = priorEdit.getText().toString().trim();
		record.symptomSpecify = symptomSpecifyEdit.getText().toString().trim();
		record.witnesses = witnessesEdit.getText().toString().trim();
		record.called911 = called911CheckBox.isChecked() ? 1 : 0;
		record.called911Outcome = outcomeEdit.getText().toString().trim();
		record.comments = commentsEdit.getText().toString().trim();
		record.siteId = medicalData.siteId;
		record.siteName = medicalData.siteName;
		record.therapyId = medicalData.therapyId;
		record.therapyName = medicalData.therapyName;
		// Each row's tags give its index in symptoms and its checkbox, so the flags are written
		// back into the shared list before the list goes into the record.
		for (int i = 0; i < symptomsLayout.getChildCount(); i++) {
			View row = symptomsLayout.getChildAt(i).findViewById(R.id.innerLayout);
			symptoms.get((Integer) row.getTag(R.string.tagposition)).flagged = ((CheckBox) row.getTag()).isChecked();
		}
		record.symptoms = symptoms;
		// Example: 0 h 5 min 7 s at a location named Home gives "Duration: 00:05:07, Home".
		record.seizureDetails = "Duration: " + String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds) + ", " + record.incidentLocation;
		// The server gets the time as yyyy-MM-dd hh:mm a, while the local record keeps the form's
		// MM-dd-yyyy pattern.
		new SaveSeizureTask(record, new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US).format(when)).execute();
	}

	public void onSeizureDelete_Click(View v) {
		new DeleteSeizureTask().execute();
	}

	private static int number(EditText edit) {
		try {
			return Integer.parseInt(edit.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void showAlert(String message) {
		new AppUtils().showTitledAlert(this, getString(R.string.alert_title), message);
	}

	private class SaveSeizureTask extends AsyncTask<Void, Void, String> {
		private final SeizureRecord record;
		private final String serverDateTime;
		private ProgressDialog progressDialog;

		SaveSeizureTask(SeizureRecord record, String serverDateTime) {
			this.record = record;
			this.serverDateTime = serverDateTime;
		}

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(Medical_Seizure_Details.this, "", getString(R.string.progressDialog_mgs), false, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Every choice gets its own SeizureSymptoms element, flagged or not, with the flag
				// written as 1 or 0.
				StringBuilder symptomXml = new StringBuilder();
				for (RankedItem symptom : record.symptoms) {
					symptomXml.append("<SeizureSymptoms><SeizureSymptomID>").append(symptom.kind).append("</SeizureSymptomID><SymptomFlag>")
							.append(symptom.flagged ? 1 : 0).append("</SymptomFlag></SeizureSymptoms>");
				}
				// Free-text fields pass through htmlEncode so that characters such as < and & are
				// written as entities; ids, numbers and the server date are inserted as they are.
				String xml = "<ClientMedSeizureSave><MappingID>0</MappingID>"
						+ "<ClientMedSeizureID>" + record.seizureId + "</ClientMedSeizureID>"
						+ "<ClientID>" + record.clientId + "</ClientID>"
						+ "<SeizureDateTime>" + serverDateTime + "</SeizureDateTime>"
						+ "<Duration>" + String.format(Locale.US, "%02d:%02d:%02d", record.durationHours, record.durationMinutes, record.durationSeconds) + "</Duration>"
						+ "<IncidentLocationID>" + record.incidentLocationId + "</IncidentLocationID>"
						+ "<IncidentLocation>" + TextUtils.htmlEncode(record.incidentLocation) + "</IncidentLocation>"
						+ "<LocationSpecify>" + TextUtils.htmlEncode(record.locationSpecify) + "</LocationSpecify>"
						+ "<PriorToSeizure>" + TextUtils.htmlEncode(record.priorToSeizure) + "</PriorToSeizure>"
						+ "<SymptomSpecifiy>" + TextUtils.htmlEncode(record.symptomSpecify) + "</SymptomSpecifiy>"
						+ "<Witnesses>" + TextUtils.htmlEncode(record.witnesses) + "</Witnesses>"
						+ "<Called911>" + record.called911 + "</Called911>"
						+ "<Called911Outcome>" + TextUtils.htmlEncode(record.called911Outcome) + "</Called911Outcome>"
						+ "<Comments>" + TextUtils.htmlEncode(record.comments) + "</Comments>"
						+ "<SiteID>" + record.siteId + "</SiteID><TherapyID>" + record.therapyId + "</TherapyID>"
						+ "<SysUserId>" + ((GlobalData) getApplicationContext()).getUserProfile().userId + "</SysUserId>"
						+ "<SeizureSymptomList>" + symptomXml + "</SeizureSymptomList></ClientMedSeizureSave>";
				LinkedHashMap<String, String> request = new LinkedHashMap<>();
				request.put("pXML", "<SaveClientMedSeizureList><SaveClientMedSeizure>" + xml + "</SaveClientMedSeizure></SaveClientMedSeizureList>");
				ArrayList<Counters> results = new ResponseParser(getApplicationContext()).parseMedicalResults("sav_ClientMedSeizure_Mobile", request);
				// An empty result list becomes the service error text; a result with detail
				// returns the server's error message and nothing is stored.
				if (results.isEmpty()) return getString(R.string.service_error);
				if (results.get(0).detail != null) return results.get(0).detail.errorMsg;
				// countB and countC are taken as the event's server id and revision before the
				// local save, so the local copy carries them.
				record.seizureId = results.get(0).countB;
				record.setRevision(results.get(0).countC);
				ArrayList<SeizureRecord> saved = new ArrayList<>();
				saved.add(record);
				new AppDatabaseHelper(getApplicationContext(), 74).saveMedicalSeizures(saved);
				// Set from the background thread; for a new event this replaces zero with the
				// server's id.
				seizureId = record.seizureId;
				savedToServer = 1;
				saveMode = 1;
				return null;
			} catch (Exception e) {
				// Any exception ends the save with its message as the alert text.
				return e.getMessage();
			}
		}

		@Override
		protected void onPostExecute(String error) {
			if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
			if (error != null) {
				showAlert(error);
			} else {
				Toast.makeText(Medical_Seizure_Details.this, getString(R.string.medical_seizure_saved), Toast.LENGTH_SHORT).show();
				// The screen closes only on success; on an error it stays open with the form as
				// typed.
				finish();
			}
		}
	}

	private class DeleteSeizureTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(Medical_Seizure_Details.this, "", getString(R.string.progressDialog_mgs), false, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				LinkedHashMap<String, String> request = new LinkedHashMap<>();
				// Sends the id the screen was opened with; the delete button is hidden for new
				// events.
				request.put("pXML", "<DeleteClientMedSeizureList><DeleteClientMedSeizure><ClientMedSeizureID>" + seizureId
						+ "</ClientMedSeizureID></DeleteClientMedSeizure></DeleteClientMedSeizureList>");
				app.model.NamedCount result = new ResponseParser(getApplicationContext()).getResultStatus("Del_ClientMedSeizure_Mobile", request);
				// Any name other than "Success" returns the server's description, and the local
				// copy is kept.
				if (result == null || !"Success".equals(result.name)) return result == null ? getString(R.string.service_error) : result.description;
				// The local copy is deleted only after the server has confirmed.
				new AppDatabaseHelper(getApplicationContext(), 74).deleteMedicalSeizure(seizureId);
				return null;
			} catch (Exception e) {
				return e.getMessage();
			}
		}

		@Override
		protected void onPostExecute(String error) {
			if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
			if (error != null) {
				showAlert(error);
			} else {
				Toast.makeText(Medical_Seizure_Details.this, getString(R.string.medical_seizure_deleted), Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
}
