/*
 * Lets the user pick or edit a place of care for an encounter: the physician name, the address,
 * the state, the phone type and the phone number. onCreate reads lookup lists and, when editing,
 * an existing record from the Intent. It then fills three spinners and the text fields, locking
 * the form unless the record is still editable. Spinner selections copy a place of care's stored
 * contact details into the fields. Any edit makes Done clickable, and that clickable flag then
 * decides what Back does. savePlaceOfCare validates the form, writes it into a FileRecord and
 * returns it to the caller with result code 3.
 */
package com.talbeno.android.encounter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;

import app.model.Badge2;
import app.model.Checkpoint;
import app.model.ContactInfo2;
import app.model.FileRecord;
import app.model.PlaceOfCare;
import app.model.UserSession;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;

import java.util.ArrayList;

public class EncounterPlaceOfCareActivity extends LogoutAlarmActivity implements
		AdapterView.OnItemSelectedListener, UpdateReceiver.ConnectivityListener {

	private EditText otherEditText, physicianNameEditText, streetEditText, cityEditText, zipEditText, phoneEditText,
			phoneExtEditText;

	private Spinner placeOfCareSpinner, stateSpinner, phoneSpinner;
	private Button doneButton;
	private ImageButton homeButton;
	private ArrayList<String> placeOfCareNames, stateNames, phoneTypeNames;

	private String selectedPlaceOfCare = "", selectedState = "", selectedPhoneType = "";

	// data
	private boolean addNewData;
	/**
	 * The record sent back to the caller, with its generic fields reused for form values: subject
	 * is the physician, author the "Other" text, keywords the street, description the city,
	 * mimeType the zip, createdBy the phone, checksum the extension, path the state, title the
	 * place-of-care name, version its id, modifiedBy the phone type name and size its id.
	 */
	private FileRecord placeOfCareData;
	private ArrayList<PlaceOfCare> placeOfCareList;
	private ArrayList<ContactInfo2> stateList;
	private ArrayList<Badge2> phoneTypeList;

	public int encounterId = 0;
	public int synked = 0;
	public int episodeId = 0;
	/**
	 * spinnerSelectCount counts every onItemSelected callback so that the first three, one per
	 * spinner at most, do not enable Done by themselves.
	 */
	private int spinnerSelectCount = 0, editEncounter = 0;
	public boolean refreshLists = false;
	private Checkpoint clientSiteDetail;
	private boolean isTablet = false;

	private void findViews() {
		try {
			otherEditText = (EditText) findViewById(R.id.other_edittext);
			physicianNameEditText = (EditText) findViewById(R.id.physiciansname_edittext);
			streetEditText = (EditText) findViewById(R.id.street_edittext);
			cityEditText = (EditText) findViewById(R.id.city_edittext);
			zipEditText = (EditText) findViewById(R.id.zip_edittext);
			phoneEditText = (EditText) findViewById(R.id.phone_edittext);
			phoneExtEditText = (EditText) findViewById(R.id.phone_ext_edittext);
			doneButton = (Button) findViewById(R.id.done_button);
			homeButton = (ImageButton) findViewById(R.id.redirect_HomeButton);
			placeOfCareSpinner = (Spinner) findViewById(R.id.enc_placeofcare_spinner);
			stateSpinner = (Spinner) findViewById(R.id.state_spinner);
			phoneSpinner = (Spinner) findViewById(R.id.phone_spinner);

			wifiButton = (ImageButton) findViewById(R.id.session_encounterPlaceCareConnectionImageButton);
			// Only the free-text name and address fields get the angle-bracket filter; zip, phone
			// and extension accept any input.
			restrictInputChars(otherEditText);
			restrictInputChars(physicianNameEditText);
			restrictInputChars(streetEditText);
			restrictInputChars(cityEditText);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void restrictInputChars(EditText editText) {
		try {
			// The filter drops an insertion only when the whole inserted text occurs inside "<>".
			// Typing "<" gives source "<", which "<>" contains, so "" is returned and nothing is
			// inserted. Typing "a" returns null, which keeps the text as typed.
			InputFilter specialCharFilter = new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start,
												   int end, Spanned dest, int dstart, int dend) {
					if (source != null && ("<>").contains(("" + source))) {
						return "";
					}
					return null;
				}
			};
			// setFilters replaces the field's whole filter array with this single filter.
			editText.setFilters(new InputFilter[]{specialCharFilter});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void enableDoneButton() {
		// Besides turning the button blue, this makes isClickable true, and the back handlers and
		// save dialog read that as "there are unsaved changes".
		doneButton.setTextColor(Color.parseColor("#007AFF"));
		doneButton.setClickable(true);
	}

	private void savePlaceOfCare() {
		try {
			// Missing items are gathered as "<br>" fragments for one alert. With "Select" chosen
			// and no physician, the alert reads "Please fill <br>Place of care<br>Physician Name".
			String getMessage = "";
			placeOfCareData.subject = physicianNameEditText.getText().toString().trim();
			placeOfCareData.author = otherEditText.getText().toString().trim();

			if (selectedPlaceOfCare.equals("Select")) {
				getMessage += "<br>Place of care";
			} else if (!selectedPlaceOfCare.equals("Other")) {
				placeOfCareData.author = "";
			} else {
				if (placeOfCareData.author == null || placeOfCareData.author.length() <= 0) {
					getMessage += "<br>place of care: Other";
				}
			}
			if (placeOfCareData.subject == null || placeOfCareData.subject.length() <= 0) {
				getMessage += "<br>Physician Name";
			}

			if (getMessage.length() > 0) {
				AppUtils appUtils = new AppUtils();
				appUtils.showTitledAlert(this, getString(R.string.alert_title), "Please fill " + getMessage);
			} else {
				placeOfCareData.description = cityEditText.getText().toString();
				placeOfCareData.createdBy = phoneEditText.getText().toString();
				placeOfCareData.checksum = phoneExtEditText.getText().toString().trim();
				placeOfCareData.modifiedBy = selectedPhoneType;
				// The phone type and place-of-care ids are found by matching trimmed list names
				// against the selected text. When no name matches, size and version keep whatever
				// value they already had.
				for (Badge2 phoneTypeElement : phoneTypeList) {
					if (phoneTypeElement.name.trim().equals(selectedPhoneType)) {
						placeOfCareData.size = phoneTypeElement.id;
						break;
					}
				}
				for (PlaceOfCare placeOfCareElement : placeOfCareList) {
					if (placeOfCareElement.name.trim().equals(selectedPlaceOfCare)) {
						placeOfCareData.version = placeOfCareElement.id;
						break;
					}
				}
				placeOfCareData.path = selectedState;
				placeOfCareData.keywords = streetEditText.getText().toString();
				placeOfCareData.title = selectedPlaceOfCare;
				placeOfCareData.mimeType = zipEditText.getText().toString();

				Intent returnIntent = new Intent();
				returnIntent.putExtra("PlaceOfCareData", placeOfCareData);
				returnIntent.putExtra("EncounterId", encounterId);
				returnIntent.putExtra("RefreshLists", refreshLists);
				returnIntent.putExtra("ClickedDoneButton", true);
				if (synked == 1) {
					returnIntent.putExtra("EpisodeId", episodeId);
					returnIntent.putExtra("Synked", synked);
				}
				// Result code 3 marks a saved place of care. Episode and sync data are added only
				// when synked is 1, so the caller has to treat them as optional.
				setResult(3, returnIntent);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void populateFields() {
		try {
			otherEditText.setText(placeOfCareData.author);
			physicianNameEditText.setText(placeOfCareData.subject);
			streetEditText.setText(placeOfCareData.keywords);
			cityEditText.setText(placeOfCareData.description);
			zipEditText.setText(placeOfCareData.mimeType);
			phoneEditText.setText(placeOfCareData.createdBy);
			phoneExtEditText.setText(placeOfCareData.checksum);
			try {
				// Puts the cursor at the end of the trimmed text. The separate try makes sure a
				// setSelection failure does not stop the spinners below from being filled.
				otherEditText.setSelection(placeOfCareData.author != null ? placeOfCareData.author.trim().length() : 0);
				physicianNameEditText.setSelection(placeOfCareData.subject != null ? placeOfCareData.subject.trim().length() : 0);
				streetEditText.setSelection(placeOfCareData.keywords != null ? placeOfCareData.keywords.trim().length() : 0);
				cityEditText.setSelection(placeOfCareData.description != null ? placeOfCareData.description.trim().length() : 0);
				zipEditText.setSelection(placeOfCareData.mimeType != null ? placeOfCareData.mimeType.trim().length() : 0);
				phoneEditText.setSelection(placeOfCareData.createdBy != null ? placeOfCareData.createdBy.trim().length() : 0);
				phoneExtEditText.setSelection(placeOfCareData.checksum != null ? placeOfCareData.checksum.trim().length() : 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// In edit mode the saved value goes first in each spinner list, so the spinner's
			// default position 0 shows it. The loops then skip list entries whose name equals that
			// value to avoid a duplicate.
			if (placeOfCareData.title != null && placeOfCareData.title.length() > 0) {
				selectedPlaceOfCare = placeOfCareData.title;
				placeOfCareNames.add(selectedPlaceOfCare);
			}
			for (PlaceOfCare placeOfCareElement : placeOfCareList) {
				if (!selectedPlaceOfCare.equals(placeOfCareElement.name)) {
					placeOfCareNames.add(placeOfCareElement.name);
				}
			}
			placeOfCareSpinner.setAdapter(new StringSpinnerAdapter(placeOfCareNames, this));
			placeOfCareSpinner.setOnItemSelectedListener(this);

			// Unlike the place-of-care and phone-type cases, the saved state is added without an
			// empty check, so an empty path still takes position 0.
			selectedState = placeOfCareData.path;
			stateNames.add(selectedState);
			for (ContactInfo2 stateElement : stateList) {
				if (!stateElement.label.equals(selectedState)) {
					stateNames.add(stateElement.label);
				}
			}
			stateSpinner.setAdapter(new StringSpinnerAdapter(stateNames, this));
			stateSpinner.setOnItemSelectedListener(this);

			if (placeOfCareData.modifiedBy != null && placeOfCareData.modifiedBy.length() > 0) {
				selectedPhoneType = placeOfCareData.modifiedBy;
				phoneTypeNames.add(selectedPhoneType);
			}
			for (Badge2 phoneTypeElement : phoneTypeList) {
				if (!phoneTypeElement.name.equals(selectedPhoneType)) {
					phoneTypeNames.add(phoneTypeElement.name);
				}
			}
			phoneSpinner.setAdapter(new StringSpinnerAdapter(phoneTypeNames, this));

			phoneSpinner.setOnItemSelectedListener(this);
			addTextWatchers();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void populateNewSpinners() {
		try {
			// Only the place-of-care spinner gets a "Select" placeholder. The state and phone
			// spinners start on their first real entries, and those are what savePlaceOfCare reads
			// unless the user changes them.
			placeOfCareNames.add("Select");
			for (PlaceOfCare placeOfCareElement : placeOfCareList) {
				placeOfCareNames.add(placeOfCareElement.name);
			}
			placeOfCareSpinner.setAdapter(new StringSpinnerAdapter(placeOfCareNames, this));
			placeOfCareSpinner.setOnItemSelectedListener(this);

			for (ContactInfo2 stateElement : stateList) {
				stateNames.add(stateElement.label);
			}
			stateSpinner.setAdapter(new StringSpinnerAdapter(stateNames, this));
			stateSpinner.setOnItemSelectedListener(this);

			for (Badge2 phoneTypeElement : phoneTypeList) {
				phoneTypeNames.add(phoneTypeElement.name);
			}
			phoneSpinner.setAdapter(new StringSpinnerAdapter(phoneTypeNames, this));
			phoneSpinner.setOnItemSelectedListener(this);

			addTextWatchers();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addTextWatchers() {
		otherEditText.addTextChangedListener(new FieldWatcher(otherEditText));
		physicianNameEditText.addTextChangedListener(new FieldWatcher(physicianNameEditText));
		streetEditText.addTextChangedListener(new FieldWatcher(streetEditText));
		cityEditText.addTextChangedListener(new FieldWatcher(cityEditText));
		zipEditText.addTextChangedListener(new FieldWatcher(zipEditText));
		phoneEditText.addTextChangedListener(new FieldWatcher(phoneEditText));
		phoneExtEditText.addTextChangedListener(new FieldWatcher(phoneExtEditText));
	}

	private class FieldWatcher implements TextWatcher {
		/**
		 * The watched view is not stored. Every watcher acts the same way, enabling Done after any
		 * text change, including text set in code.
		 */
		private FieldWatcher(View view) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			try {
				enableDoneButton();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showSaveDialog() {

		try {
			// Yes runs savePlaceOfCare, which may show the validation alert and keep the screen
			// open. No leaves without saving. Cancel only closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);

			// Title Centering
			TextView textView = new TextView(this);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setText(getString(R.string.alert_title));
			textView.setTextSize(20);
			builder.setCustomTitle(textView);

			builder.setMessage("Do you want to save the changes?");
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					savePlaceOfCare();
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// On "No", result code 4 is set only when there were edits and refreshLists is
					// true. Otherwise the caller gets whatever result was already set.
					if (doneButton.isClickable()) {
						if (refreshLists) {
							Intent returnIntent = new Intent();
							setResult(4, returnIntent);
						}
					}
					finish();
				}
			});
			builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showValuesFragment() {
		try {
			// The header fragment is added only when the layout has the container, which some
			// layout variants may lack. It needs clientSiteDetail, so onCreate must read that
			// extra before calling this.
			if (findViewById(R.id.encounter_fragment_container) != null) {
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.add(R.id.encounter_fragment_container,
						EncounterHeaderFragment.newInstance(clientSiteDetail.note, clientSiteDetail.label,
								clientSiteDetail.name, isTablet, fromRecentList), "Values");
				fragmentTransaction.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shares its three-way logic with onBackPressed. With pending edits it asks first. With
	 * refreshLists and no edits it saves silently, so the caller still receives the RefreshLists
	 * flag. Otherwise it just closes.
	 */
	public void onBackButton_Click(View view) {
		if (doneButton.isClickable()) {
			showSaveDialog();
		} else if (refreshLists) {
			savePlaceOfCare();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (doneButton.isClickable()) {
			showSaveDialog();
		} else if (refreshLists) {
			savePlaceOfCare();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AppUtils().lockPortraitIfNotTablet(this);
		isTablet = getResources().getBoolean(R.bool.isTablet);
		setContentView(R.layout.encounter_placeofcare);

		GlobalData globalObjects = (GlobalData) getApplicationContext();
		try {
			UserSession userSession = globalObjects.getUserSession();
			// A missing session, or one whose address does not equal today's slash-formatted date,
			// starts the upload task. onCreate then returns before any view is looked up, which
			// leaves the fields and lists null.
			if (userSession == null || !userSession.address.equals(new AppUtils().getTodaySlashDate())) {
				new AppUtils().runUploadTask(this);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// findViews must run before showValuesFragment and the home and spinner setup below,
		// because they use the views it finds.
		findViews();
		clientSiteDetail = (Checkpoint) getIntent().getSerializableExtra("ClientSiteDetail");
		fromRecentList = getIntent().getBooleanExtra("ISFROM_RECENTLIST", false);
		showValuesFragment();

		String data = globalObjects.getLoginInfo().userDetails;
		// userDetails is expected to be comma-separated, with the customer name in the second
		// element. A string with no comma makes arrData[1] throw.
		String[] arrData = data.split(",");
		((TextView) findViewById(R.id.logout_Date)).setText(new AppUtils().getTodayDayMonthYear());
		((CustomTextView) findViewById(R.id.logout_CustomerName)).setText(arrData[1]);
		placeOfCareList = new ArrayList<>();
		stateList = new ArrayList<>();
		phoneTypeList = new ArrayList<>();

		editEncounter = getIntent().getIntExtra("EditEncounter", 0);
		queueStatus = getIntent().getIntExtra("QueueStatus", 0);
		addNewData = getIntent().getBooleanExtra("Addnewdata", true);
		// These extras replace the empty lists created just above. The lists from the caller are
		// the source for every spinner and every id lookup.
		this.placeOfCareList = getIntent().getParcelableArrayListExtra("PlaceOfCareList");
		this.stateList = getIntent().getParcelableArrayListExtra("StateList");
		this.phoneTypeList = getIntent().getParcelableArrayListExtra("PhoneTypeList");


		placeOfCareData = new FileRecord();
		placeOfCareNames = new ArrayList<>();
		stateNames = new ArrayList<>();
		phoneTypeNames = new ArrayList<>();
		boolean isSaveEnabled = getIntent().getBooleanExtra("SaveEnabled", false);
		// When the caller says saving is enabled, the home button is greyed out and made
		// unclickable, so the user cannot jump to the home screen from here.
		if (isSaveEnabled) {
			homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
			homeButton.setClickable(false);
		} else {
			homeButton.setBackgroundResource(R.drawable.ic_home_new);
			homeButton.setClickable(true);
		}
		// A new entry autofills from the first place-of-care selection. In edit mode the first
		// callback is skipped so that it does not overwrite the loaded record with list defaults.
		if (addNewData) {
			populateNewSpinners();
			ignoreFirstSelection = false;
		} else {
			ignoreFirstSelection = true;
			placeOfCareData = getIntent().getParcelableExtra("PlaceOfcareData");
			encounterId = getIntent().getIntExtra("EncounterId", 0);
			synked = getIntent().getIntExtra("Synked", 0);
			episodeId = getIntent().getIntExtra("EpisodeId", 0);

			String encounterStatus = placeOfCareData.status;
			populateFields();
			// The form stays editable only for a Draft, or for a Signed record with queueStatus 0
			// and editEncounter 1. Every other status disables and greys all ten inputs.
			if (encounterStatus.equals("Draft") || (encounterStatus.equalsIgnoreCase("Signed") && queueStatus == 0 && editEncounter == 1)) {
			} else {
				otherEditText.setBackgroundResource(R.drawable.disabled_rounded_corner);
				physicianNameEditText.setBackgroundResource(R.drawable.disabled_rounded_corner);
				streetEditText.setBackgroundResource(R.drawable.disabled_rounded_corner);
				cityEditText.setBackgroundResource(R.drawable.disabled_rounded_corner);
				zipEditText.setBackgroundResource(R.drawable.disabled_rounded_corner);
				phoneEditText.setBackgroundResource(R.drawable.disabled_rounded_corner);
				placeOfCareSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
				stateSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
				phoneSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
				phoneExtEditText.setBackgroundResource(R.drawable.disabled_rounded_corner);

				otherEditText.setEnabled(false);
				physicianNameEditText.setEnabled(false);
				streetEditText.setEnabled(false);
				cityEditText.setEnabled(false);
				zipEditText.setEnabled(false);
				phoneEditText.setEnabled(false);
				placeOfCareSpinner.setEnabled(false);
				stateSpinner.setEnabled(false);
				phoneSpinner.setEnabled(false);
				phoneExtEditText.setEnabled(false);

				otherEditText.setPadding(12, 12, 12, 12);
				physicianNameEditText.setPadding(12, 12, 12, 12);
				streetEditText.setPadding(12, 12, 12, 12);
				cityEditText.setPadding(12, 12, 12, 12);
				zipEditText.setPadding(12, 12, 12, 12);
				phoneEditText.setPadding(12, 12, 12, 12);
				phoneExtEditText.setPadding(12, 12, 12, 12);
			}
		}
	}

	public void onHome_Click(View view) {

		try {
			Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
			// CLEAR_TOP with NEW_TASK returns to an existing home screen instance and removes the
			// activities above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		try {
			Spinner spinner = (Spinner) parent;
			if (spinner.getId() == R.id.enc_placeofcare_spinner) {
				// The position is read from placeOfCareNames because, in edit mode, the saved name
				// was moved to the front of that list.
				selectedPlaceOfCare = placeOfCareNames.get(position).trim();
				if (!ignoreFirstSelection) {
					for (PlaceOfCare placeOfCareElement : placeOfCareList) {
						if (placeOfCareElement.name.equals(selectedPlaceOfCare)) {
							physicianNameEditText.setText(placeOfCareElement.contactName);
							streetEditText.setText(placeOfCareElement.street);
							cityEditText.setText(placeOfCareElement.city);
							zipEditText.setText(placeOfCareElement.zip);
							phoneEditText.setText(placeOfCareElement.phone);
							phoneExtEditText.setText(placeOfCareElement.phoneExt);

							// For a real place of care, its own state and phone type are moved to
							// the front of new name lists. This replaces the lists the state and
							// phone branches read from, and resets the adapters so position 0
							// shows them.
							if (!selectedPlaceOfCare.equals("Select") && !selectedPlaceOfCare.equals("Other")) {
								if (placeOfCareElement.state != null && placeOfCareElement.state.length() > 0) {
									selectedState = placeOfCareElement.state;
									stateNames = new ArrayList<>();
									stateNames.add(selectedState);
									for (ContactInfo2 stateElement : stateList) {
										if (!stateElement.label.equals(selectedState)) {
											stateNames.add(stateElement.label);
											stateSpinner.setAdapter(new StringSpinnerAdapter(stateNames, this));
										}
									}
								}
								if (placeOfCareElement.phoneType != null && placeOfCareElement.phoneType.length() > 0) {
									selectedPhoneType = placeOfCareElement.phoneType;
									phoneTypeNames = new ArrayList<>();
									phoneTypeNames.add(selectedPhoneType);
									for (Badge2 phoneTypeElement : phoneTypeList) {
										if (!phoneTypeElement.name.equals(selectedPhoneType)) {
											phoneTypeNames.add(phoneTypeElement.name);
											phoneSpinner.setAdapter(new StringSpinnerAdapter(phoneTypeNames, this));
										}
									}
								}
							}
							break;
						}
					}
				} else {
					// This consumes the one skipped callback in edit mode, so later user choices
					// autofill as usual.
					ignoreFirstSelection = false;
				}
				// The "Other" text field is shown and focused only for the "Other" choice and
				// hidden otherwise. This runs even on the skipped first callback, so an edited
				// "Other" record shows its text.
				if (selectedPlaceOfCare.equals("Other")) {
					otherEditText.setVisibility(View.VISIBLE);
					otherEditText.requestFocus();
				} else {
					otherEditText.setVisibility(View.GONE);
				}
			} else if (spinner.getId() == R.id.state_spinner) {
				// The saved or picked state may be moved to the front of the adapter, so the
				// position must be read from stateNames.
				selectedState = stateNames.get(position).trim();
			} else if (spinner.getId() == R.id.phone_spinner) {
				selectedPhoneType = phoneTypeNames.get(position).trim();
			}
			spinnerSelectCount += 1;
			// Counting from the start, the fourth callback is the first one to enable Done.
			if (spinnerSelectCount > 3)
				enableDoneButton();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onLogout_Click(View view) {

		try {
			new AppUtils().confirmLogout(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// ignore
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detaching the listener stops connectivity callbacks from reaching this screen while it
		// is paused. onStart attaches a new receiver.
		if (updateReceiver != null) {
			updateReceiver.setListener(null);
		}
	}

	public void onPlaceOfCareDoneClick(View view) {
		savePlaceOfCare();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			GlobalData globalObjects = (GlobalData) getApplicationContext();
			UserSession userSession = globalObjects.getUserSession();
			// Runs the same session check as onCreate when the user comes back to this screen, but
			// it does not close the activity itself.
			if (userSession == null || !userSession.address.equals(new AppUtils().getTodaySlashDate())) {
				new AppUtils().runUploadTask(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalData globalVariables = (GlobalData) getApplicationContext();
		// Records this screen as the app's current activity each time it comes to the foreground.
		globalVariables.currentActivity = this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			updateReceiver = new UpdateReceiver();
			// The wifi icon is set from the current network state at each start, because changes
			// made while the screen was stopped were not delivered to it.
			if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
				wifiButton.setBackgroundResource(R.drawable.ic_wifi_new);
			} else {
				wifiButton.setBackgroundResource(R.drawable.ic_no_wifi_new);
			}
			updateReceiver.setListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ImageButton wifiButton = null;
	private UpdateReceiver updateReceiver = null;

	@Override
	public void onConnectionChanged(Boolean isConnected) {
		/**  update wifiButton image if isConnected is changed */
		if (wifiButton != null) {
			if (isConnected) {
				wifiButton.setBackgroundResource(R.drawable.ic_wifi_new);
			} else {
				wifiButton.setBackgroundResource(R.drawable.ic_no_wifi_new);
			}
		}
	}


	/**
	 * This flag starts true but is set again in onCreate, to false for a new entry and to true
	 * when editing.
	 */
	private boolean ignoreFirstSelection = true;
	private int queueStatus = 0;
	private boolean fromRecentList = false;
}
