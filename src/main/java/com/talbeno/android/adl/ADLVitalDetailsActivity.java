/*
 * Lets a user enter or edit one client's vital signs for an ADL schedule entry, which arrives as
 * an Article in the launching Intent. The readings are temperature, pulse, blood pressure,
 * respiration, oxygen saturation, height, weight with a derived BMI, pain, comments and seven
 * choice lists. onCreate fills the form from an existing ParcelConfig or from the current date and
 * time, and ReferenceDataLoader fills the spinners; text watchers, focus listeners and spinner
 * callbacks keep the save button and the out-of-range highlights current. saveVital checks blood
 * pressure and starts SaveVitalTask, which builds XML with buildVitalXml, posts it to the service,
 * and stores it locally through AppDatabaseHelper when posting throws. clientMedVitalsId,
 * isSavedToServer and hasNewVital are shared by saving, deleting and the sync callback
 * onVitalsLoaded, and the screen closes through finishWithResult, SaveVitalTask, DeleteVitalTask
 * or onResult, which set numeric result codes for the caller.
 */
package com.talbeno.android.adl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import adl.docblock.AdlDocBlockFragment;
import adl.docblock.ArrivalResultListener;
import adl.docblock.ClientDetailFragment;
import adl.docblock.SelectionListener;

import app.db.AppDatabaseHelper;
import app.db.ChecklistRepository;
import app.model.AdlUpdateInfo;
import app.model.Article;
import app.model.CheckTypeItem;
import app.model.ParcelConfig;
import app.model.RangeParcel;
import app.model.TaskGroups;
import app.model.UserProfile;
import app.net.ServiceResponseParser;
import app.sync.AdlSyncTask;
import app.sync.AppUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import app.sync.LogoutAlarmActivity;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.utils.CustomTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ADLVitalDetailsActivity extends LogoutAlarmActivity implements View.OnFocusChangeListener, UpdateReceiver.ConnectivityListener,
		AdlSyncTask.VitalDetailsCallback, ArrivalResultListener, AdapterView.OnItemSelectedListener {
	/**
	 * Label of the placeholder that addSelectPlaceholders puts first in each spinner list.
	 * buildVitalXml writes a selection with this label (compared case-insensitively) as an empty
	 * string, and findSpinnerIndex falls back to its position 0.
	 */
	private static String defaultSpinnerItem="Select";
	private EditText temperatureEdit, pulseEdit, bpMinEdit, bpMaxEdit, respirationEdit, oxygenEdit, heightEdit, bmiEdit, weightEdit, painEdit;
	private TextView commentsText;
	private TextView headerText;
	private TextView labelText;
	private Button saveButton;
	private Dialog commentDialog;
	/**
	 * The vital being edited, read from the launching Intent under ParcelConfig's simple class
	 * name, both by onCreate when isExisting holds and again by ReferenceDataLoader. Its mode
	 * tells buildVitalXml and SaveVitalTask whether the original counted as stored on the server
	 * (non-zero) or only locally (0).
	 */
	private ParcelConfig existingVital;
	private ImageButton homeButton;
	private ImageView trashIcon;
	private Article scheduleDetail;
	private ConstraintLayout topLayout, logoutLayout;
	private LinearLayout vitalLinearLayout;
	/**
	 * Id pairs delivered by onVitalsLoaded; they are handed back to the caller in the result
	 * Intents built by finishWithResult and SaveVitalTask.
	 */
	private ArrayList<RangeParcel> syncedVitals;
	private Spinner tempLocationSpinner,respirationSoundSpinner,pulseLocationSpinner,pulseRhythmSpinner,pulseMethodSpinner,pulseStrengthSpinner,pressureMethodSpinner;
	private String month, day, year;
	/**
	 * True while editing a stored vital; onCreate overwrites this default with
	 * scheduleDetail.enabled. It decides between prefilling and using the current time, and it
	 * drives the id rules in buildVitalXml and SaveVitalTask. It also controls whether
	 * EditPosition is echoed, and whether a delete returns code 3 or 4.
	 */
	private boolean isExisting = true;
	/**
	 * Record id. It is 0 for a new entry not yet saved, a local id from getNextAdlVitalsId after
	 * an offline save, or a server id after a successful post or a sync. It keys local saves and
	 * deletes, and it is the ClientMedVitalsID sent to the service.
	 */
	int clientMedVitalsId = 0;
	/**
	 * Client id taken from scheduleDetail.width in onCreate; it is sent as ClientId and kept in
	 * the parcel's sortOrder.
	 */
	private int clientId=0;
	/**
	 * Set when the comment dialog's text changes. Closing the dialog with changed text enables the
	 * main save button only while this is set; a dialog save clears it.
	 */
	private boolean hasChanges = false;
	/**
	 * Padding read from dimension resources in onCreate and reapplied after each background
	 * change, because setting a background drawable can replace a view's padding with the
	 * drawable's own.
	 */
	private int fieldPaddingVertical = 0,fieldPaddingHorizontal=0;
	private TextView dateText, timeText;
	private String amPm = "";
	/**
	 * Set to 1 once this vital is treated as stored on the server: it was loaded with mode 1,
	 * posted without error, or remapped by onVitalsLoaded; otherwise it stays 0. DeleteVitalTask
	 * uses it to choose between a local delete and a service call.
	 */
	int isSavedToServer=0;
	private Boolean isTablet=false;
	/**
	 * Portrait height in pixels of the comments box, computed by adjustCommentHeight on tablets.
	 * onConfigurationChanged reuses it when rotating back to portrait, and works one out from the
	 * display while it is still 0.
	 */
	private int commentHeight = 0;
	/**
	 * Set to 1 by onVitalsLoaded when a sync remapped this record's id; buildVitalXml then sends
	 * clientMedVitalsId and sets the parcel's mode to 1.
	 */
	public int hasNewVital = 0;
	private ImageButton wifiIcon =null;
	private UpdateReceiver updateReceiver = null;
	/**
	 * Set by SaveVitalTask after a save started from the comment dialog, a path that keeps the
	 * screen open; finishWithResult then returns result code 1 with vitalToSave.
	 */
	private boolean isSaved = false;
	/**
	 * Parcel built by buildVitalXml from the current form and adjusted by SaveVitalTask. Mode 1
	 * marks it as stored on the server and mode 0 as a local copy. It is the ParcelConfig extra of
	 * result code 1.
	 */
	private ParcelConfig vitalToSave = null;
	/**
	 * Both flags are set by onVitalsLoaded. Either one makes finishWithResult return code 2 when
	 * nothing was saved, and hasNewSyncedVital also makes it copy the synced id into vitalToSave.
	 */
	public boolean hasNewSyncedVital = false;
	public boolean isSyncedWithServer = false;
	/**
	 * Set by the Undo choice in confirmDelete, so finishWithResult returns code 1 with a Restart
	 * extra; enableSaveButton clears it.
	 */
	private boolean isRestartRequested = false;

	/** Item-select counters per spinner; the first select event, fired when the adapter
	 * is set, is skipped so that only user selections enable the save button.
	 */
	private int tempSelectionCount=0,respirationSelectionCount=0,pulseLocationSelectionCount=0,
			pulseRhythmSelectionCount=0,pulseMethodSelectionCount=0,pulseStrengthSelectionCount=0,pressureSelectionCount=0;

	/**
	 * Makes each of the seven TaskGroups lists start with a "Select" item with id 0, so every
	 * spinner opens on a neutral choice that buildVitalXml saves as blank. A non-empty list whose
	 * first label differs from "Select" gets the item inserted at index 0. A null or empty list is
	 * replaced by a list holding only the placeholder.
	 */
	private void addSelectPlaceholders(TaskGroups taskGroups){
		try {
			if ( taskGroups != null){
				CheckTypeItem ct = new CheckTypeItem();
				ct.setLabel(defaultSpinnerItem);
				ct.setId(0);
				ArrayList<CheckTypeItem> chkList = new ArrayList<>();
				chkList.add(ct);

				if (taskGroups.getDrafts() != null && taskGroups.getDrafts().size() > 0 && !taskGroups.getDrafts().get(0).getLabel().equalsIgnoreCase(defaultSpinnerItem))
					taskGroups.getDrafts().add(0,ct);
				else
					taskGroups.setDrafts(chkList);

				if (taskGroups.getTrash() != null && taskGroups.getTrash().size() > 0 && !taskGroups.getTrash().get(0).getLabel().equalsIgnoreCase(defaultSpinnerItem))
					taskGroups.getTrash().add(0,ct);
				else
					taskGroups.setTrash(chkList);

				if (taskGroups.getPending() != null && taskGroups.getPending().size() > 0 && !taskGroups.getPending().get(0).getLabel().equalsIgnoreCase(defaultSpinnerItem))
					taskGroups.getPending().add(0,ct);
				else
					taskGroups.setPending(chkList);

				if (taskGroups.getArchived() != null && taskGroups.getArchived().size() > 0 && !taskGroups.getArchived().get(0).getLabel().equalsIgnoreCase(defaultSpinnerItem))
					taskGroups.getArchived().add(0,ct);
				else
					taskGroups.setArchived(chkList);

				if (taskGroups.getCompleted() != null && taskGroups.getCompleted().size() > 0 && !taskGroups.getCompleted()
						.get(0).getLabel().equalsIgnoreCase(defaultSpinnerItem))
					taskGroups.getCompleted().add(0,ct);
				else
					taskGroups.setCompleted(chkList);

				if (taskGroups.getInProgress() != null && taskGroups.getInProgress().size() > 0 && !taskGroups.getInProgress().get(0).getLabel().equalsIgnoreCase(defaultSpinnerItem))
					taskGroups.getInProgress().add(0,ct);
				else
					taskGroups.setInProgress(chkList);

				if (taskGroups.getOverdue() != null && taskGroups.getOverdue().size() > 0 && !taskGroups.getOverdue().get(0).getLabel().equalsIgnoreCase(defaultSpinnerItem))
					taskGroups.getOverdue().add(0,ct);
				else
					taskGroups.setOverdue(chkList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Adapter that shows each CheckTypeItem's label in the medical_spinner row layout. getItemId
	 * returns the item's own id, so the placeholder reports 0. BaseAdapter's default drop-down
	 * view calls getView, so the opened list uses the same row layout.
	 */
	public class SpinnerItemAdapter extends BaseAdapter {
		private ArrayList<CheckTypeItem> items;
		private LayoutInflater inflater;
		SpinnerItemAdapter(ArrayList<CheckTypeItem> items) {
			this.items = items;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			return items.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when the spinner passes one and inflates a new row
			// otherwise; if the item lookup fails, the error is printed and the row keeps its
			// previous text.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.medical_spinner, parent, false);
			TextView tv = convertView.findViewById(R.id.cust_view);
			try {
				CheckTypeItem adlt = items.get(position);
				tv.setText(adlt.getLabel());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}

	/**
	 * Shared by the on-screen back button and the system back key; a clickable save button is read
	 * as "unsaved edits". Yes saves with isDone false, so SaveVitalTask finishes the screen with
	 * result code 1 once the XML is built. No leaves through finishWithResult without saving, and
	 * Cancel only closes the dialog. Without pending edits the screen leaves at once.
	 */
	private void confirmExit() {
		try {
			if (saveButton.isClickable()) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				TextView title = new TextView(this);
				title.setGravity(Gravity.CENTER_HORIZONTAL);
				title.setText(getString(R.string.alert_title));
				title.setTextSize(20);
				dialog.setCustomTitle(title);
				dialog.setMessage("Do you want to save the changes?");
				dialog.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								saveVital(commentsText.getText().toString().trim(), false);
							}
						});
				dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finishWithResult();
					}
				});
				dialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				AlertDialog alert = dialog.create();
				alert.show();
			} else {
				finishWithResult();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run after setContentView and before the prefill and listener code in onCreate, all of
	 * which reads these fields.
	 */
	private void bindViews() {
		dateText = findViewById(R.id.adl_datechosen_textview);
		timeText = findViewById(R.id.adl_timechosen_textview);
		temperatureEdit = findViewById(R.id.vital_temperature__edittext);
		pulseEdit = findViewById(R.id.pulse__edittext);
		bpMinEdit = findViewById(R.id.bp__edittext_min);
		bpMaxEdit = findViewById(R.id.bp__edittext_max);
		respirationEdit = findViewById(R.id.resprate_edittext);
		oxygenEdit = findViewById(R.id.oxygensaturate_edittext);
		heightEdit = findViewById(R.id.height_edittext);
		homeButton = findViewById(R.id.logout_HomeButton);
		weightEdit = findViewById(R.id.weight_edittext);
		bmiEdit = findViewById(R.id.bmi_edittext);
		painEdit = findViewById(R.id.pain_edittext);
		commentsText = findViewById(R.id.vital_comments_textview);
		saveButton = findViewById(R.id.adl_Save_Button);
		trashIcon=findViewById(R.id.adlTrash);
		wifiIcon=findViewById(R.id.vital_ConnectionImageButton);
		topLayout=findViewById(R.id.adl_about_top_RelativeLayout);
		logoutLayout=findViewById(R.id.logout_base);
		vitalLinearLayout=findViewById(R.id.vital_linear_layout);
		tempLocationSpinner=findViewById(R.id.temp_location_spinner);
		respirationSoundSpinner=findViewById(R.id.respiration_sound_spinner);
		pulseLocationSpinner=findViewById(R.id.pulse_location_edittext);
		pulseRhythmSpinner=findViewById(R.id.pulse_rhythm_spinner);
		pulseMethodSpinner=findViewById(R.id.pulse_method_spinner);
		pulseStrengthSpinner=findViewById(R.id.pulse_strength_spinner);
		pressureMethodSpinner=findViewById(R.id.pressure_method_spinner);
		headerText=findViewById(R.id.header_text);
		labelText=findViewById(R.id.label_text);
	}

	/**
	 * Opens ADLCategoryListActivity with request code 1, passing ParentActivity "Individuals" and
	 * a new Article. The Article copies part of scheduleDetail, or stays empty when scheduleDetail
	 * is null. onResult calls this when the returned info asks for the category list.
	 */
	private void openCategoryList() {
		Intent i = new Intent(getApplicationContext(), ADLCategoryListActivity.class);
		Article p = new Article();
		if (scheduleDetail != null) {
			p.source = scheduleDetail.source;
			p.flagged = scheduleDetail.flagged;
			p.status = scheduleDetail.status;
			p.level = scheduleDetail.level;
			p.source = scheduleDetail.source;
			p.width = scheduleDetail.width;
			p.priority = scheduleDetail.priority;
			p.thumbnail=scheduleDetail.thumbnail;
			p.comment=scheduleDetail.comment;
			p.title = scheduleDetail.title;
			p.description=scheduleDetail.description;
		}
		i.putExtra(Article.class.getSimpleName(), p)
				.putExtra("ParentActivity", "Individuals");
		startActivityForResult(i, 1);
	}

	/**
	 * Reads every form field, fills a fresh vitalToSave with the same values, and returns the
	 * ClientMedVitalsSave XML that SaveVitalTask posts or stores; it is called from
	 * SaveVitalTask.doInBackground. Any failure is rethrown as a plain Exception holding only the
	 * message, for example Integer.parseInt rejecting "12.5" or a date without three
	 * dash-separated parts. SaveVitalTask then has no XML and shows the unexpected-error alert.
	 */
	private String buildVitalXml(String presetComments) throws Exception {
		try {
			String date = dateText.getText().toString().trim();
			String time = timeText.getText().toString().trim();
			String diastolicBp = bpMaxEdit.getText().toString().trim();
			String systolicBp = bpMinEdit.getText().toString().trim();
			String temperature = temperatureEdit.getText().toString().trim();

			String heights = heightEdit.getText().toString().trim();
			String weights = weightEdit.getText().toString().trim();
			String oxygenIntake = oxygenEdit.getText().toString().trim();
			String pulse = pulseEdit.getText().toString().trim();
			String pain = painEdit.getText().toString().trim();
			String oxygenSaturation = respirationEdit.getText().toString().trim();

			vitalToSave = new ParcelConfig();

			// dateText holds three dash-separated parts in month-day-year order, as onCreate
			// writes it. The local title keeps that order and appends the time, while the server
			// date is rebuilt as year-month-day, so "MM-DD-YYYY" becomes "YYYY-MM-DD".
			String[] datearray = date.split("-");
			String dateToUpdate = datearray[0] + "-" + datearray[1] + "-" + datearray[2]
					+ " " + time;
			String dateToServer = datearray[2] + "-" + datearray[0] + "-" + datearray[1];

			// Empty fields become 0 in the parcel but go into the XML as empty elements, because
			// the XML uses the raw strings. The parcel keeps bpMaxEdit in rank, bpMinEdit in
			// count, the respiration rate in weight, oxygen saturation in width, pulse in level,
			// pain in offset and weight in depth; onCreate reads them back with the same pairing.
			vitalToSave.rank = diastolicBp.equals("")?0:Integer.parseInt(diastolicBp);
			vitalToSave.count=systolicBp.equals("")?0:Integer.parseInt(systolicBp);
			vitalToSave.height=heights.equals("")?0:Integer.parseInt(heights);
			vitalToSave.sortOrder=clientId;
			vitalToSave.groupId=clientMedVitalsId;
			vitalToSave.depth=weights.equals("")?0:Integer.parseInt(weights);
			vitalToSave.unit=presetComments;
			vitalToSave.width=oxygenIntake.equals("")?0:Integer.parseInt(oxygenIntake);
			vitalToSave.offset=pain.equals("")?0:Integer.parseInt(pain);
			vitalToSave.level=pulse.equals("")?0:Integer.parseInt(pulse);
			vitalToSave.weight=oxygenSaturation.equals("")?0:Integer.parseInt(oxygenSaturation);
			// Temperature is the only reading parsed as a float, so "98.6" is accepted here, while
			// the whole-number fields throw on a decimal point.
			vitalToSave.ratio=temperature.equals("")?0:Float.parseFloat(temperature);
			// Each spinner contributes its selected label, with the "Select" placeholder stored as
			// an empty string. getSelectedItem returns null for a spinner without an adapter, for
			// instance when ReferenceDataLoader found no reference data; the getLabel call then
			// throws and ends the build.
			CheckTypeItem cit1 = (CheckTypeItem)pressureMethodSpinner.getSelectedItem();
			vitalToSave.remark=cit1.getLabel().equalsIgnoreCase(defaultSpinnerItem) ?"":cit1.getLabel();

			CheckTypeItem cit2 = (CheckTypeItem)pulseLocationSpinner.getSelectedItem();
			vitalToSave.note=cit2.getLabel().equalsIgnoreCase(defaultSpinnerItem) ?"":cit2.getLabel();

			CheckTypeItem cit3 = (CheckTypeItem)pulseMethodSpinner.getSelectedItem();
			vitalToSave.region=cit3.getLabel().equalsIgnoreCase(defaultSpinnerItem) ?"":cit3.getLabel();

			CheckTypeItem cit4 = (CheckTypeItem)pulseRhythmSpinner.getSelectedItem();
			vitalToSave.site=cit4.getLabel().equalsIgnoreCase(defaultSpinnerItem) ? "":cit4.getLabel();

			CheckTypeItem cit5 = (CheckTypeItem)pulseStrengthSpinner.getSelectedItem();
			vitalToSave.zone=cit5.getLabel().equalsIgnoreCase(defaultSpinnerItem) ? "":cit5.getLabel();

			CheckTypeItem cit6 = (CheckTypeItem)respirationSoundSpinner.getSelectedItem();
			vitalToSave.category=cit6.getLabel().equalsIgnoreCase(defaultSpinnerItem) ? "":cit6.getLabel();

			CheckTypeItem cit7 = (CheckTypeItem)tempLocationSpinner.getSelectedItem();
			vitalToSave.label=cit7.getLabel().equalsIgnoreCase(defaultSpinnerItem) ? "":cit7.getLabel();

			// The entered-by text is the logged-in user's full name with commas removed; the same
			// text goes into the EnteredBy element.
			vitalToSave.setToken(((GlobalData) getApplicationContext()).getLoggedInUser().fullName.replace(",", ""));

			// Chooses the ClientMedVitalsID sent to the service: 0 for a record treated as not yet
			// on the server, otherwise clientMedVitalsId. For an edited vital, a synced id
			// (hasNewVital 1) or a server-stored original (mode not 0) sends the id, and a
			// local-only original sends 0. For a new vital the id is sent only after a server save
			// or a sync. A first save with isSavedToServer 0 and hasNewVital 0 sends 0 with mode
			// 0.
			int usedGroupID;

			if (isExisting) {
				if (hasNewVital==1){
					usedGroupID=clientMedVitalsId;
					vitalToSave.mode=1;
				}else {
					if(existingVital.mode!=0) {
						usedGroupID=clientMedVitalsId;
						if(isSavedToServer!=0){
							vitalToSave.mode=1;
						}
					}else{
						usedGroupID=0;
					}
				}
			} else {
				vitalToSave.mode=hasNewVital==1?1:0;
				if (isSavedToServer!=0||vitalToSave.mode != 0){
					usedGroupID=clientMedVitalsId;
				}else{
					usedGroupID=0;
				}
			}

			vitalToSave.title=dateToUpdate;

			// One-line summary built from the parcel values. For example, temperature 98.6,
			// bpMinEdit 120, bpMaxEdit 80 and pulse 72 give "Temp: 98.6, BP: 120/80, Pulse: 72";
			// empty fields show as 0, or 0.0 for temperature.
			vitalToSave.code="Temp: " + vitalToSave.ratio + ", BP: " + vitalToSave.count + "/" + vitalToSave.rank + ", Pulse: " + vitalToSave.level;

			// MappingID starts as 0, and SaveVitalTask swaps in the local id when the XML is
			// stored offline. Only the comments pass through TextUtils.htmlEncode, which escapes
			// characters such as < and & in free text. ADLScheduleDetailID comes from
			// scheduleDetail.pageCount and SysUserId from the user profile.
			String vitalXml = "<ClientMedVitalsSave><MappingID>0</MappingID><ClientMedVitalsID>"
					+ usedGroupID
					+ "</ClientMedVitalsID><ClientId>"
					+ clientId
					+ "</ClientId>"
					+ "<VitalsDate>"
					+ dateToServer + " " +  time
					+ "</VitalsDate><Temperature>"
					+ temperature
					+ "</Temperature><Pulse>"
					+ pulse
					+ "</Pulse><Respiration>"
					+ oxygenSaturation
					+ "</Respiration><BloodPressureSystolic>"
					+ systolicBp
					+ "</BloodPressureSystolic><BloodPressureDiastolic>"
					+ diastolicBp
					+ "</BloodPressureDiastolic><Comments>"
					+ TextUtils.htmlEncode(presetComments)
					+ "</Comments><OxygenSaturation>"
					+ oxygenIntake
					+ "</OxygenSaturation><ClientHeight>"
					+ heights
					+ "</ClientHeight><ClientWeight>"
					+ weights
					+ "</ClientWeight><Pain>"
					+ pain
					+ "</Pain><ADLScheduleDetailID>"
					+ scheduleDetail.pageCount
					+ "</ADLScheduleDetailID><SysUserId>"
					+ ((GlobalData) getApplicationContext()).getUserProfile().sysUserId
					+ "</SysUserId>";

			// The seven spinner labels follow the readings, each blank when its spinner was left
			// on "Select".
			vitalXml += "<BloodPressureMethod>"
					+vitalToSave.remark
					+"</BloodPressureMethod>"
					+ "<PulseLoc>"
					+vitalToSave.note
					+"</PulseLoc>"
					+ "<PulseMethod>"
					+vitalToSave.region
					+"</PulseMethod>"
					+ "<PulseRhythm>"
					+vitalToSave.site
					+"</PulseRhythm>"
					+ "<PulseStrength>"
					+vitalToSave.zone
					+"</PulseStrength>"
					+ "<RespirationSounds>"
					+vitalToSave.category
					+"</RespirationSounds>"
					+ "<TemperatureLoc>"
					+vitalToSave.label
					+"</TemperatureLoc>";

			vitalXml += "<EnteredBy>"
					+ ((GlobalData) getApplicationContext())
					.getLoggedInUser().fullName.replace(",", "") + "</EnteredBy><UserID>"
					+((GlobalData)getApplicationContext()).getLoggedInUser().userId+"</UserID> </ClientMedVitalsSave>";

			return vitalXml;

		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Used by onADLDeleteClick when edits are unsaved. Undo sets scheduleDetail.enabled and
	 * isRestartRequested, so finishWithResult returns code 1 with Restart true, plus the original
	 * existingVital if no vital was built. Delete runs DeleteVitalTask, and Cancel only closes the
	 * dialog.
	 */
	private void confirmDelete() {
		try {
			AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
			TextView title = new TextView(this);
			title.setGravity(Gravity.CENTER_HORIZONTAL);
			title.setPadding(8, 8, 8, 8);
			title.setText(getString(R.string.alert_title));
			title.setTextSize(20);
			dlgAlert.setCustomTitle(title);
			dlgAlert.setMessage("Your changes have not been saved. Do you wish to undo your changes or delete the vital data?");
			dlgAlert.setPositiveButton("Undo",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							scheduleDetail.enabled=true;
							isRestartRequested=true;
							finishWithResult();
						}
					});
			dlgAlert.setNegativeButton("Delete",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new DeleteVitalTask().execute();
						}
					});
			dlgAlert.setNeutralButton("Cancel", null);
			dlgAlert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Greys out and disables an input that the current vital type does not use (see the owner
	 * checks in onCreate); the padding is reapplied after the background change.
	 */
	private void disableField(EditText editField) {
		try {
			editField.setBackgroundResource(R.drawable.disabled_rounded_corner);
			editField.setEnabled(false);
			editField.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps save and home in opposite states: with nothing to save, the save button stops reacting
	 * and home becomes usable. confirmExit and onADLDeleteClick read saveButton.isClickable() as
	 * the unsaved-edits flag. Because of that, form changes go through enableSaveButton and
	 * completed saves through this method.
	 */
	private void disableSaveButton() {
		try {
			saveButton.setTextColor(Color.parseColor("#AAA8A8"));
			saveButton.setClickable(false);
			homeButton.setBackgroundResource(R.drawable.ic_home_new);
			homeButton.setClickable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Drops an inserted chunk when the whole chunk is "<", ">", "<>" or empty, returning "" in its
	 * place; returning null keeps the input as typed. The test compares the complete chunk against
	 * "<>", so typed keys are matched one character at a time.
	 */
	private InputFilter createNoAngleBracketsFilter() {
		InputFilter filter;
		try {
			filter = new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start,
										   int end, Spanned dest, int dstart, int dend) {
					if (source != null && "<>".contains("" + source)) {
						return "";
					}
					return null;
				}
			};
		} catch (Exception e) {
			e.printStackTrace();
			filter=null;
		}
		return filter;
	}

	/**
	 * Spinner counterpart of disableField: clicks and focus are turned off too, and a fixed right
	 * padding of 25px replaces whatever the drawable set.
	 */
	private void disableSpinner(Spinner spinnerField) {
		try {
			spinnerField.setBackgroundResource(R.drawable.disabled_rounded_corner);
			spinnerField.setEnabled(false);
			spinnerField.setClickable(false);
			spinnerField.setFocusable(false);
			spinnerField.setPadding(0, 0, 25, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called for every field edit, each spinner change after its first event, and comment-dialog
	 * changes. It greys the home button so leaving goes through back and confirmExit, and it
	 * clears isRestartRequested.
	 */
	private void enableSaveButton() {
		try {
			isRestartRequested=false;
			saveButton.setTextColor(Color.parseColor("#007AFF"));
			saveButton.setClickable(true);
			homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
			homeButton.setClickable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the result code. Code 1 follows a save that kept the screen open (isSaved) or an Undo,
	 * and carries the vital, the synced id list, the edit flags and the sync flag. Code 2 means
	 * only a sync happened and carries the sync flag and list; code 4 means nothing changed. When
	 * a sync remapped the id, vitalToSave's groupId is updated first so the caller gets the new
	 * id.
	 */
	private void finishWithResult() {
		if (isSaved || isRestartRequested) {
			if (hasNewSyncedVital && vitalToSave != null) {
				vitalToSave.groupId=clientMedVitalsId;
			}
			Intent i = new Intent();
			i.putExtra(ParcelConfig.class.getSimpleName(), vitalToSave);
			i.putParcelableArrayListExtra(RangeParcel.class.getSimpleName(), syncedVitals);
			i.putExtra("ExistingVital", isExisting);
			// The caller's list position is echoed only for edits, defaulting to 0 when the
			// launching Intent had none.
			if(isExisting)
				i.putExtra("EditPosition", getIntent().getIntExtra("EditPosition", 0));
			i.putExtra("SynkedWithserver", isSyncedWithServer);
			if(isRestartRequested){
				i.putExtra("Restart", true);
				// After Undo with no save attempt, vitalToSave is still null, so the unedited
				// original is returned instead.
				if(vitalToSave==null){
					i.putExtra(ParcelConfig.class.getSimpleName(), existingVital);
				}
			}
			setResult(1, i);
		} else if (hasNewSyncedVital || isSyncedWithServer) {
			Intent i = new Intent();
			i.putExtra("SynkedWithserver", isSyncedWithServer);
			i.putParcelableArrayListExtra(RangeParcel.class.getSimpleName(), syncedVitals);
			setResult(2, i);
		} else {
			Intent i = new Intent();
			setResult(4, i);
		}
		finish();
	}

	/**
	 * Returns the position of the first label equal to the trimmed itemToMatch, ignoring case. It
	 * returns 0, the placeholder, when the list or item is null, the item is empty, or nothing
	 * matches. For example, labels ["Select", "A", "B"] and item " b " give 2.
	 */
	private int findSpinnerIndex(List<CheckTypeItem> cList, String itemToMatch){
		int index=0;
		try {
			if(cList!=null&&itemToMatch!=null){
				if(itemToMatch.equalsIgnoreCase("")){
					index=0;
					return index;
				}
				for (int i = 0; i < cList.size(); i++) {
					if (cList.get(i).getLabel().equalsIgnoreCase(itemToMatch.trim())) {
						index=i;
						// Setting i to the size ends the loop, so the first match wins over later
						// duplicates.
						i = cList.size();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * On tablets, sizes the comments box after layout; it runs from onWindowFocusChanged, when
	 * view heights are known. In portrait the box takes the scroll view space below the vitals
	 * block, and in landscape a fixed 150dp. The portrait value is remembered in commentHeight.
	 */
	private void adjustCommentHeight() {
		try {
			LinearLayout.LayoutParams layoutParams;
			commentHeight = 0;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				commentHeight = computeCommentHeight();
				commentsText.requestLayout();
				layoutParams = (LinearLayout.LayoutParams) commentsText.getLayoutParams();
				layoutParams.height = commentHeight;
			} else {
				layoutParams = (LinearLayout.LayoutParams) commentsText.getLayoutParams();
				layoutParams.height = dpToPx(150);
			}
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the scroll view height minus the vitals block height minus 10 pixels, e.g. 1600 -
	 * (1100 + 10) = 490. Before layout both heights read 0 and the result is -10; a failed lookup
	 * returns 0.
	 */
	private int computeCommentHeight() {
		int commentHeight;
		ScrollView scrollviewLocation = findViewById(R.id.vital_scroll_layout);
		LinearLayout vitals_li = findViewById(R.id.vital_linear_layout);
		commentHeight = 0;
		try {
			commentHeight = (scrollviewLocation.getHeight() - (vitals_li.getHeight() + 10));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return commentHeight;
	}

	/**
	 * Same pattern as the other set...Highlight methods: a non-zero flag gives the red rounded
	 * background and 0 the normal one, with the padding restored after either change.
	 * VitalRangeTask calls these from onPostExecute.
	 */
	private void setBpMaxHighlight(int isOutOfRange) {
		try {
			if (isOutOfRange != 0)
				bpMaxEdit.setBackgroundResource(R.drawable.roundedcorner_red);
			else
				bpMaxEdit.setBackgroundResource(R.drawable.roundedcorner);
			bpMaxEdit.setPadding(fieldPaddingHorizontal,fieldPaddingVertical,fieldPaddingHorizontal,fieldPaddingVertical);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setBpMinHighlight(int isOutOfRange) {
		try {
			if (isOutOfRange != 0)
				bpMinEdit.setBackgroundResource(R.drawable.roundedcorner_red);
			else
				bpMinEdit.setBackgroundResource(R.drawable.roundedcorner);
			bpMinEdit.setPadding(fieldPaddingHorizontal,fieldPaddingVertical,fieldPaddingHorizontal,fieldPaddingVertical);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setOxygenHighlight(int isOutOfRange) {
		try {
			if (isOutOfRange != 0)
				oxygenEdit.setBackgroundResource(R.drawable.roundedcorner_red);
			else
				oxygenEdit.setBackgroundResource(R.drawable.roundedcorner);
			oxygenEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setPulseHighlight(int isOutOfRange) {
		try {
			if (isOutOfRange != 0)
				pulseEdit.setBackgroundResource(R.drawable.roundedcorner_red);
			else
				pulseEdit.setBackgroundResource(R.drawable.roundedcorner);
			pulseEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setRespirationHighlight(int isOutOfRange) {
		try {
			if (isOutOfRange != 0)
				respirationEdit.setBackgroundResource(R.drawable.roundedcorner_red);
			else
				respirationEdit.setBackgroundResource(R.drawable.roundedcorner);
			respirationEdit.setPadding(fieldPaddingHorizontal,fieldPaddingVertical,fieldPaddingHorizontal,fieldPaddingVertical);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entry point for both the save button (isDone false, which finishes the screen after saving)
	 * and the comment dialog (isDone true, which stays open). While online it refuses to save if
	 * AppDatabaseHelper reports pending medical records. It then checks that blood pressure is
	 * either fully blank or has both parts non-zero, and only then starts SaveVitalTask. It
	 * returns false when refused or invalid.
	 */
	private boolean saveVital(String comments, boolean isDone){
		boolean isValid=true;
		try{
			if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
				AppDatabaseHelper db = new AppDatabaseHelper(getApplicationContext(), 74);
				if (db.countPendingMedicalRecords() > 0) {
					new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.ServerUpdating));
					return false;
				}
			}

			// The two BP fields must be both empty or both non-zero, and a later message
			// overwrites an earlier one. For example, min "120" with max "" gives "Please enter
			// maximum BP", min "0" with max "80" gives "Please enter minimum BP", and both empty
			// passes.
			String errorMessage = "";
			String bpInputValue=bpMinEdit.getText().toString().trim();
			String bpInputValueMax=bpMaxEdit.getText().toString().trim();
			if(!bpInputValue.isEmpty()){
				if (Integer.parseInt(bpInputValue)==0){
					isValid = false;
					errorMessage = "Please enter minimum BP";
				}else if(bpInputValueMax.isEmpty()){
					isValid = false;
					errorMessage = "Please enter maximum BP";
				}
			}
			if(!bpInputValueMax.isEmpty()){
				if (Integer.parseInt(bpInputValueMax)==0){
					isValid = false;
					errorMessage = "Please enter maximum BP";
				}else {
					if(bpInputValue.isEmpty()){
						isValid = false;
						errorMessage = "Please enter minimum BP";
					}else if(Integer.parseInt(bpInputValue)==0){
						isValid = false;
						errorMessage = "Please enter minimum BP";
					}
				}
			}
			// A true result only means the checks passed and the task started; the outcome arrives
			// later in SaveVitalTask.onPostExecute. The comment dialog uses the value to grey its
			// own save button.
			if(isValid){
				new SaveVitalTask(comments, isDone).execute();
			} else{

				new AppUtils().showTitledAlert(this, getString(R.string.alert_title), errorMessage);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return  isValid;
	}

	private void setTemperatureHighlight(int isOutOfRange) {
		try {
			if (isOutOfRange != 0)
				temperatureEdit.setBackgroundResource(R.drawable.roundedcorner_red);
			else
				temperatureEdit.setBackgroundResource(R.drawable.roundedcorner);
			temperatureEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks one reading, chosen by type, against a fixed normal range and updates only that
	 * field's highlight. Field text is captured in onPreExecute, parsed in doInBackground and
	 * applied in onPostExecute, where the ...Checked flags limit the update to the field checked.
	 * Ranges by type, with the bounds counted as normal: 0 temperature 97–100, 1 pulse 60–100, 2
	 * systolic 120–140, 3 diastolic 60–80, 4 respiration 10–50, 5 oxygen 95–99, 6 pain 1–10.
	 */
	private class VitalRangeTask extends AsyncTask<Void, Void, Void> {
		private int temperatureHighlight, pulseHighlight, systolicHighlight,
				diastolicHighlight, respirationHighlight, oxygenHighlight,
				painHighlight;
		int parsedValue=-1, temperatureChecked = 0, pulseChecked = 0,
				systolicChecked = 0, diastolicChecked = 0,
				respirationChecked = 0, oxygenChecked = 0, painChecked = 0;
		String temperatureText = null, pulseText = null, systolicText = null,
				diastolicText = null, respirationText = null, oxygenText = null,
				painText=null;
		int type;

		private VitalRangeTask(int type) {
			this.type = type;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				switch (type) {
					case 0: // Temperature
						temperatureChecked = 1;
						// -1 stands for an empty field, which is not highlighted. For example,
						// "101.2" is above 100 and sets the flag to 1, and "98.6" sets 0. A
						// non-numeric entry throws before the flag is set, is caught below, and
						// leaves the flag at 0, so the field is shown as normal.
						float temperature = -1;
						if (temperatureText != null && !temperatureText.isEmpty())
							temperature = Float.parseFloat(temperatureText);
						if (temperature != -1 && (temperature < 97
								|| temperature > 100)) {
							temperatureHighlight = 1; // Outside the normal range
						} else {
							temperatureHighlight = 0;
						}
						break;
					case 1: // Pulse
						pulseChecked = 1;
						int pulse = -1;
						if (pulseText != null && !pulseText.isEmpty())
							pulse = Integer.parseInt(pulseText);
						parsedValue = pulse;
						if (pulse != -1 && (pulse < 60 || pulse > 100)) {
							pulseHighlight = 1; // Outside the normal range
						} else {
							pulseHighlight = 0;
						}
						break;
					case 2: // Blood Pressure Systolic
						systolicChecked = 1;
						int systolic = -1;
						if (systolicText != null && !systolicText.isEmpty())
							systolic = Integer.parseInt(systolicText);
						parsedValue = systolic;
						if (systolic != -1 && (systolic < 120 || systolic > 140)) {
							systolicHighlight = 1; // Outside the normal range
						} else {
							systolicHighlight = 0;
						}
						break;
					case 3: // Blood Pressure Diastolic
						diastolicChecked = 1;
						int diastolic = -1;
						if (diastolicText != null && !diastolicText.isEmpty())
							diastolic = Integer.parseInt(diastolicText);
						parsedValue = diastolic;
						if (diastolic != -1 && (diastolic < 60 || diastolic > 80)) {
							diastolicHighlight = 1; // Outside the normal range
						} else {
							diastolicHighlight = 0;
						}
						break;
					case 4: // Respiration
						respirationChecked = 1;
						int spo2 = -1;
						if (respirationText != null && !respirationText.isEmpty())
							spo2 = Integer.parseInt(respirationText);
						parsedValue = spo2;
						if (spo2 != -1 && (spo2 < 10 || spo2 > 50)) {
							respirationHighlight = 1; // Outside the normal range
						} else {
							respirationHighlight = 0;
						}
						break;
					case 5: // Oxygen Saturation
						oxygenChecked = 1;
						int oxygen = -1;
						if (oxygenText != null && !oxygenText.isEmpty())
							oxygen = Integer.parseInt(oxygenText);
						parsedValue = oxygen;
						if (oxygen != -1 && (oxygen < 95 || oxygen > 99)) {
							oxygenHighlight = 1; // Outside the normal range
						} else {
							oxygenHighlight = 0;
						}
						break;
					case 6: // Pain Range
						painChecked = 1;
						int pain = -1;
						if (painText != null && !painText.isEmpty())
							pain = Integer.parseInt(painText);
						parsedValue = pain;
						if (pain != -1 && (pain < 1 || pain > 10)) {
							painHighlight = 1; // Outside the normal range
						} else {
							painHighlight = 0;
						}
						break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread, so background changes are made here rather than in
		 * doInBackground.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (temperatureChecked == 1)
					setTemperatureHighlight(temperatureHighlight);
				if (pulseChecked == 1)
					setPulseHighlight(pulseHighlight);
				if (systolicChecked == 1)
					setBpMinHighlight(systolicHighlight);
				if (diastolicChecked == 1)
					setBpMaxHighlight(diastolicHighlight);
				if (respirationChecked == 1)
					setRespirationHighlight(respirationHighlight);
				if (oxygenChecked == 1)
					setOxygenHighlight(oxygenHighlight);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Reads all fields even though one is checked; view text is captured here on the UI thread
		 * before the background step starts.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				temperatureText = temperatureEdit.getText().toString().trim();
				pulseText = pulseEdit.getText().toString().trim();
				systolicText = bpMinEdit.getText().toString().trim();
				diastolicText = bpMaxEdit.getText().toString().trim();
				respirationText = respirationEdit.getText().toString().trim();
				oxygenText = oxygenEdit.getText().toString().trim();
				painText=painEdit.getText().toString().trim();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * setFocusable(false) drops any current focus, and setFocusableInTouchMode(true) then makes
	 * each view focusable again. After the comment dialog closes, no field keeps the caret, yet a
	 * tap can still focus one.
	 */
	private void makeFieldsUnfocusable() {
		pulseEdit.setFocusable(false);
		bpMinEdit.setFocusable(false);
		bpMaxEdit.setFocusable(false);
		respirationEdit.setFocusable(false);
		oxygenEdit.setFocusable(false);
		heightEdit.setFocusable(false);
		homeButton.setFocusable(false);
		weightEdit.setFocusable(false);
		painEdit.setFocusable(false);
		temperatureEdit.setFocusable(false);
		pulseEdit.setFocusableInTouchMode(true);
		bpMinEdit.setFocusableInTouchMode(true);
		bpMaxEdit.setFocusableInTouchMode(true);
		respirationEdit.setFocusableInTouchMode(true);
		oxygenEdit.setFocusableInTouchMode(true);
		heightEdit.setFocusableInTouchMode(true);
		homeButton.setFocusableInTouchMode(true);
		weightEdit.setFocusableInTouchMode(true);
		painEdit.setFocusableInTouchMode(true);
		temperatureEdit.setFocusableInTouchMode(true);
	}

	/**
	 * Rounds half up to decimalPlace digits by scaling with a power of ten. For example,
	 * roundTo(22.096456, 2) scales to 2209.6456, Math.round gives 2210, and the result is 22.1. A
	 * negative decimalPlace throws IllegalArgumentException.
	 */
	private static double roundTo(double n, int decimalPlace) {
		if (decimalPlace < 0)
			throw new IllegalArgumentException();
		long factor = (long) Math.pow(10, decimalPlace);
		n = n * factor;
		long tmp = Math.round(n);
		return (double) tmp / factor;
	}

	/**
	 * Takes day first, then month and year. Both callers pass the second date part as day and the
	 * first as month, so dateText shows the parts in their original order.
	 */
	private void setDateParts(String day2, String month2, String year2) {
		this.month = month2;
		this.day = day2;
		this.year = year2;
	}

	/**
	 * ArrivalResultListener callback. goToHome returns to HomescreenActivity with the activities
	 * above it cleared. Otherwise, for non-null info, it closes the info dialog and forwards the
	 * index and block to the fragment's SelectionListener. It then either opens the category list
	 * or finishes with result code 9 carrying the info.
	 */
	@Override
	public void onResult(AdlUpdateInfo info, boolean goToHome) {
		try {
			if (goToHome) {
				Intent i = new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				if (info != null) {
					if (info.dialog != null && info.dialog.isShowing())
						info.dialog.dismiss();
					if (info.fragment != null)
						((SelectionListener) info.fragment).onSelected(info.index, info.block);
					if (info.openCategory)
						openCategoryList();
					else {
						Intent i = new Intent();
						i.putExtra("ADLUpdate", info);
						setResult(9, i);
						finish();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes this vital. A record not on the server (isSavedToServer not 1) is deleted from the
	 * local store only. Otherwise a DeleteClientMedVitalList XML is posted to Del_ClientMedVitals;
	 * if that throws, the record goes to moveAdlVitals with the id fragment. onPostExecute reports
	 * success on every path.
	 */
	private class DeleteVitalTask extends AsyncTask<Void, Void, Void> {
		private AppDatabaseHelper apiClient = new AppDatabaseHelper(getApplicationContext(), 74);
		private String errorMessage = null;
		private ProgressDialog progressDialog = null;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (isSavedToServer != 1) {
					apiClient.deleteAdlVitals(clientMedVitalsId);
					return null;
				}
				// errorMessage holds the ClientMedVitalsId element, e.g.
				// "<ClientMedVitalsId>812</ClientMedVitalsId>" for id 812; the catch block passes
				// the same text to moveAdlVitals.
				LinkedHashMap<String, String> formData = new LinkedHashMap<>();
				errorMessage = "<ClientMedVitalsId>" + clientMedVitalsId
						+ "</ClientMedVitalsId>";
				formData.put("pXML", "<DeleteClientMedVitalList>"
						+ "<DeleteClientMedVital>" + errorMessage + "</DeleteClientMedVital>"
						+ "</DeleteClientMedVitalList>");
				ServiceResponseParser parser = new ServiceResponseParser(getApplicationContext());
				parser.getReturnMessage("Del_ClientMedVitals", formData);

			} catch (Exception e) {
				if (isSavedToServer == 1) {
					apiClient.moveAdlVitals(clientMedVitalsId, errorMessage);
				} else
					apiClient.deleteAdlVitals(clientMedVitalsId);
			}
			return null;
		}

		/**
		 * Shows the success toast and finishes after both the server and the local path. An edit
		 * returns code 3 with DeletePosition copied from EditPosition; a new entry returns code 4.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				Toast.makeText(ADLVitalDetailsActivity.this, "Vital deleted successfully", Toast.LENGTH_SHORT).show();
				if (isExisting) {
					Intent i = new Intent();
					i.putExtra("DeletePosition", getIntent().getIntExtra("EditPosition", 0));
					setResult(3, i);
					finish();

				} else {
					Intent i = new Intent();
					setResult(4, i);
					finish();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = ProgressDialog.show(ADLVitalDetailsActivity.this, "",
						getString(R.string.progressDialog_mgs), false, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Saves the form off the UI thread. doInBackground builds the XML and posts it to
	 * sav_ADL_MedicalVital_Mobile, and on success isSavedToServer and the parcel's mode become 1.
	 * If posting throws after the XML was built, the XML is stored locally through saveAdlVitals,
	 * and onPostExecute reports success either way. If the XML could not be built, nothing is
	 * stored and an error alert appears; isDismissMode decides whether the screen closes
	 * afterwards.
	 */
	private class SaveVitalTask extends AsyncTask<Void, Void, Void> {
		private LinkedHashMap<String, String> formData;
		private ProgressDialog progressDialog = null;
		private ArrayList<RangeParcel> savedVitals = null;
		private String vitalXml = null;
		private boolean isDismissMode = false;
		AppDatabaseHelper apiClient = new AppDatabaseHelper(getApplicationContext(), 74);
		private String comments;

		private SaveVitalTask(String comments, boolean isDismissMode) {
			this.comments = comments;
			this.isDismissMode = isDismissMode;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// buildVitalXml also replaces vitalToSave, so this run's parcel reflects the form
				// as it stands now.
				vitalXml = buildVitalXml(comments);
				formData.put("pXML", "<SaveMedVitalsList>" + "<SaveMedVitals>" + vitalXml
						+ "</SaveMedVitals>" + "</SaveMedVitalsList>");
				ServiceResponseParser parser = new ServiceResponseParser(getApplicationContext());
				savedVitals = parser.getMedicalResults("sav_ADL_MedicalVital_Mobile", formData);
				// Reached only when the post returned without throwing; savedVitals may still be
				// null or empty, which onPostExecute checks.
				isSavedToServer = 1;
				vitalToSave.mode=1;
			} catch (Exception e) {
				// Saving to the server failed; keep the vital locally
				if (vitalXml == null)
					return null;
				// Offline path: the XML is stored under clientMedVitalsId, and the parcel's mode
				// records whether the record is known on the server. Wherever the local id is
				// used, it is written into MappingID so the stored XML carries it.
				try {
					// With no id yet, a new entry takes the next local id, while an edited vital
					// whose id is 0 keeps 0; either way the parcel gets mode 0.
					if (clientMedVitalsId == 0) {
						if (isExisting == false) {
							clientMedVitalsId = apiClient.getNextAdlVitalsId();
						}

						vitalToSave.groupId=clientMedVitalsId;
						vitalToSave.mode=0;
						vitalXml = vitalXml.replace("<MappingID>0</MappingID>",
								"<MappingID>" + clientMedVitalsId + "</MappingID>");

					} else {
						// An edit of a local-only original (mode 0) writes MappingID and gets mode
						// 0. A record with isSavedToServer set then gets mode 1; otherwise
						// MappingID is written.
						if (isExisting) {
							if (existingVital.mode == 0) {
								vitalXml = vitalXml.replace("<MappingID>0</MappingID>",
										"<MappingID>" + clientMedVitalsId + "</MappingID>");
								vitalToSave.mode=0;
							}
							if (isSavedToServer!=0)
								vitalToSave.mode=1;
							else
								vitalXml = vitalXml.replace("<MappingID>0</MappingID>",
										"<MappingID>" + clientMedVitalsId + "</MappingID>");
						} else {
							// A new entry that already has an id writes MappingID only while
							// isSavedToServer is 0.
							if (isSavedToServer==0)
								vitalXml = vitalXml.replace("<MappingID>0</MappingID>",
										"<MappingID>" + clientMedVitalsId + "</MappingID>");
						}
					}

					// Stores the XML with its id and the parcel's mode. Exceptions here are only
					// printed, and onPostExecute still shows the success toast because vitalXml is
					// set.
					apiClient.saveAdlVitals(clientMedVitalsId, vitalXml, vitalToSave.mode);

				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}

			return null;
		}

		/**
		 * Runs on the UI thread after either path. A null vitalXml means buildVitalXml failed: an
		 * error alert appears and the save button stays enabled. Otherwise the save button is
		 * disabled and a success toast is shown.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (vitalXml == null) {
					new AppUtils().showTitledAlert(ADLVitalDetailsActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
					return;
				}
				disableSaveButton();
				Toast.makeText(ADLVitalDetailsActivity.this, "Vital details updated successfully", Toast.LENGTH_SHORT).show();

				// The service returns the record id in the first entry's maxValue. It replaces
				// both the parcel's groupId and clientMedVitalsId, so a later save from this
				// screen sends that id.
				if (savedVitals != null && savedVitals.size() > 0) {
					vitalToSave.groupId=savedVitals.get(0).maxValue;
					clientMedVitalsId =  savedVitals.get(0).maxValue;
					vitalToSave.mode=1;

				}

				// On the save-button path (isDismissMode false), the screen finishes with result
				// code 1 carrying the vital, synced list, edit flags and sync flag. On the
				// comment-dialog path the screen stays open, isSaved makes a later exit return
				// code 1, and the trash icon is shown only when the entry's date is today.
				if (!isDismissMode) {
					Intent i = new Intent();
					i.putExtra(ParcelConfig.class.getSimpleName(), vitalToSave);
					i.putParcelableArrayListExtra(RangeParcel.class.getSimpleName(), syncedVitals);
					i.putExtra("ExistingVital", isExisting);
					if(isExisting)
						i.putExtra("EditPosition", getIntent().getIntExtra("EditPosition", 0));
					i.putExtra("SynkedWithserver", isSyncedWithServer);
					setResult(1, i);
					finish();
				} else {
					isSaved=true;
					hasChanges=false;
					// The dateText parts are rejoined with slashes to compare with
					// getTodaySlashDate, so "MM-DD-YYYY" becomes "MM/DD/YYYY".
					String date = dateText.getText().toString().trim();
					String[] datearray = date.split("-");
					String selectedDate = datearray[0] + "/" + datearray[1] + "/" + datearray[2];
					if (selectedDate.equals(new AppUtils().getTodaySlashDate()))
						trashIcon.setVisibility(View.VISIBLE);
					else
						trashIcon.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			try {
				super.onPreExecute();
				progressDialog = ProgressDialog.show(ADLVitalDetailsActivity.this, "",
						getString(R.string.progressDialog_mgs), false, false);
				// formData is created here, on the UI thread, before doInBackground fills it.
				formData = new LinkedHashMap<>();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Text watcher attached to all ten numeric fields. Each edit enables the save button, height
	 * and weight edits recompute BMI, and pain edits clamp the value. The view passed in tells
	 * afterTextChanged which field changed.
	 */
	private class BmiTextWatcher implements TextWatcher {
		private View view;

		private BmiTextWatcher(View view) {
			this.view = view;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			try {
				enableSaveButton();

				switch (view.getId()) {
				case R.id.height_edittext:
				case R.id.weight_edittext:
					// BMI shows the placeholder text while either height or weight is empty, and
					// its background returns to normal.
					if (heightEdit.getText().toString().trim().isEmpty() || weightEdit.getText().toString().trim().isEmpty()) {
						bmiEdit.setText(getResources().getString(R.string.bmi_nullvalue));
						bmiEdit.setBackgroundResource(R.drawable.roundedcorner);
						bmiEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
					} else {
						double heightdouble = Double.parseDouble(heightEdit.getText().toString().trim());
						double weightdouble = Double.parseDouble(weightEdit.getText().toString().trim());
						// A height of 0 would divide by zero, so the placeholder is shown instead.
						if (heightdouble == 0) {
							bmiEdit.setText(getResources().getString(R.string.bmi_nullvalue));
						} else {
							// Height is taken in inches and weight in pounds, then converted to
							// metres and kilograms. For example, height 70 and weight 154 give
							// 1.778 m and 69.853168 kg, and BMI 69.853168 / 3.161284 = 22.096,
							// rounded to 22.1. That lies in the normal 18.5–29.9 band, so the
							// background stays normal.
							double heightconverted = heightdouble * 0.0254;
							double weightconverted = weightdouble * 0.453592;
							double bmi = weightconverted / (heightconverted * heightconverted);
							double roundoff = roundTo(bmi, 2);
							bmiEdit.setText(String.valueOf(roundoff));
							if (roundoff >= 18.5 && roundoff <= 29.9)
								bmiEdit.setBackgroundResource(R.drawable.roundedcorner);
							else
								bmiEdit.setBackgroundResource(R.drawable.roundedcorner_red);
							bmiEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
						}
					}
					break;

				case R.id.bmi_edittext:
				case R.id.vital_temperature__edittext:
				case R.id.pulse__edittext:
				case R.id.bp__edittext_min:
				case R.id.bp__edittext_max:
				case R.id.resprate_edittext:
				case R.id.oxygensaturate_edittext:
					break;
				case R.id.pain_edittext:
					// Pain below 1 becomes "1", and pain above 10 becomes the pain_value string.
					// setText runs this watcher again with the replaced text, and an empty field
					// is left alone.
					String enteredpain = painEdit.getText().toString().trim();
					if (enteredpain.isEmpty()) {
						return;
					} else {
						if (Integer.parseInt(enteredpain) < 1)
							painEdit.setText("1");
						else {
							if (Integer.parseInt(enteredpain) > 10) {
								painEdit.setText(getResources().getString(
										R.string.pain_value));
							} else {
								break;
							}
						}
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Checks six readings at once (temperature, pulse, both BP fields, respiration, oxygen) with
	 * the same ranges as VitalRangeTask, and turns out-of-range fields red; in-range fields keep
	 * their current background. One try covers every check, so a non-numeric entry skips the
	 * checks after it. It is run for existing vitals from onCreate and onRestart.
	 */
	private class VitalHighlightTask extends AsyncTask<Void, Void, Void> {
		private int temperatureHighlight, pulseHighlight, systolicHighlight,
				diastolicHighlight, respirationHighlight, oxygenHighlight,
				painHighlight;
		private String temperatureText = null, pulseText = null, systolicText = null,
				diastolicText = null, respirationText = null, oxygenText = null;
		private int parsedValue = -1;

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				float temperature = -1;
				if (temperatureText != null && !temperatureText.isEmpty())
					temperature = Float.parseFloat(temperatureText);
				if (temperature != -1 && (temperature < 97 || temperature > 100)) {
					temperatureHighlight = 1; // Outside the normal range
				} else {
					temperatureHighlight = 0;
				}

				int pulse = -1;
				if (pulseText != null && !pulseText.isEmpty())
					pulse = Integer.parseInt(pulseText);
				parsedValue = pulse;
				if (pulse != -1 && (pulse < 60 || pulse > 100)) {
					pulseHighlight = 1; // Outside the normal range
				} else {
					pulseHighlight = 0;
				}

				int systolic = -1;
				if (systolicText != null && !systolicText.isEmpty())
					systolic = Integer.parseInt(systolicText);
				parsedValue = systolic;
				if (systolic != -1 && (systolic < 120 || systolic > 140)) {
					systolicHighlight = 1; // Outside the normal range
				} else {
					systolicHighlight = 0;
				}

				int diastolic = -1;
				if (diastolicText != null && !diastolicText.isEmpty())
					diastolic = Integer.parseInt(diastolicText);
				parsedValue = diastolic;
				if (diastolic != -1 && (diastolic < 60 || diastolic > 80)) {
					diastolicHighlight = 1; // Outside the normal range
				} else {
					diastolicHighlight = 0;
				}

				int spo2 = -1;
				if (respirationText != null && !respirationText.isEmpty())
					spo2 = Integer.parseInt(respirationText);
				parsedValue = spo2;
				if (spo2 != -1 && (spo2 < 10 || spo2 > 50)) {
					respirationHighlight = 1; // Outside the normal range
				} else {
					respirationHighlight = 0;
				}

				int oxygen = -1;
				if (oxygenText != null && !oxygenText.isEmpty())
					oxygen = Integer.parseInt(oxygenText);
				parsedValue = oxygen;
				if (oxygen != -1 && (oxygen < 95 || oxygen > 99)) {
					oxygenHighlight = 1; // Outside the normal range
				} else {
					oxygenHighlight = 0;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Only sets red backgrounds, leaving fields whose flag is 0 as they are.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (temperatureHighlight != 0) {
					temperatureEdit.setBackgroundResource(R.drawable.roundedcorner_red);
					temperatureEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
				}

				if (pulseHighlight != 0) {
					pulseEdit.setBackgroundResource(R.drawable.roundedcorner_red);
					pulseEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
				}

				if (diastolicHighlight != 0) {
					bpMaxEdit.setBackgroundResource(R.drawable.roundedcorner_red);
					bpMaxEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
				}

				if (systolicHighlight != 0) {
					bpMinEdit.setBackgroundResource(R.drawable.roundedcorner_red);
					bpMinEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
				}
				if (respirationHighlight != 0) {
					respirationEdit.setBackgroundResource(R.drawable.roundedcorner_red);
					respirationEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
				}
				if (oxygenHighlight != 0) {
					oxygenEdit.setBackgroundResource(R.drawable.roundedcorner_red);
					oxygenEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
				}
				if (painHighlight != 0) {
					painEdit.setBackgroundResource(R.drawable.roundedcorner_red);
					painEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			temperatureText = temperatureEdit.getText().toString().trim();
			pulseText = pulseEdit.getText().toString().trim();
			systolicText = bpMinEdit.getText().toString().trim();
			diastolicText = bpMaxEdit.getText().toString().trim();
			respirationText = respirationEdit.getText().toString().trim();
			oxygenText = oxygenEdit.getText().toString().trim();

		}

	}

	/**
	 * Converts density-independent pixels using the system display density; for example, 150dp at
	 * density 2.0 gives 300px. The cast drops fractions.
	 */
	public int dpToPx(int dp) {
		Resources r = Resources.getSystem();
		return (int) (dp * r.getDisplayMetrics().density);
	}

	/*
	 * ***************************** EVENT HANDLERS ************************************************
	 */

	@Override
	public void onVitalsLoaded(ArrayList<RangeParcel> list) {
		// AdlSyncTask callback carrying id pairs after a sync. An entry whose minValue equals the
		// current clientMedVitalsId supplies the new id in its maxValue. For example, local id 5
		// paired with 812 switches the screen to 812 and marks it server-stored (isSavedToServer
		// 1, hasNewVital 1, hasNewSyncedVital true). isSyncedWithServer is set on every call, and
		// the list is kept in syncedVitals for the result Intent.
		try{
			isSyncedWithServer = true;
			for (RangeParcel r : list) {
				if (r.minValue == clientMedVitalsId) {
					clientMedVitalsId = r.maxValue;
					isSavedToServer = 1;
					hasNewVital = 1;
					hasNewSyncedVital = true;
				}
			}

			new ArrayList<>();
			syncedVitals = list;
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Opens a full-screen editor for the comments, with the client header filled from
	 * scheduleDetail. Its save button calls saveVital with isDone true, so the screen stays open.
	 * Closing it copies the text into commentsText, and enables the main save button when the text
	 * differs from the opening text and hasChanges is set. isEnable sets the dialog save button's
	 * starting state.
	 */
	void showCommentDialog(String text, boolean isEnable) {
		try {
			// Comments are capped at 8000 characters, and single "<" or ">" keystrokes are dropped
			// by createNoAngleBracketsFilter.
			InputFilter[] spanFilter = new InputFilter[2];
			spanFilter[0] = new InputFilter.LengthFilter(8000);
			spanFilter[1] = createNoAngleBracketsFilter();
			commentDialog = new Dialog(ADLVitalDetailsActivity.this,
					R.style.Theme_NoTitle);
			commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			commentDialog.setContentView(R.layout.medical_allergy_description);
			commentDialog
					.getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			ImageButton back_btn = commentDialog.findViewById(R.id.back_button);
			final EditText comment_edt = commentDialog
					.findViewById(R.id.descriptionfullEditText);
			final Button save_Btn = commentDialog
					.findViewById(R.id.save_button);
			TextView tv_pForm = commentDialog
					.findViewById(R.id.progressupdate_textView);
			tv_pForm.setText(getResources().getString(R.string.adlcomment_head));
			RelativeLayout layoutP = commentDialog.findViewById(R.id.medical_proflay_relativelay_tablet);
			RelativeLayout layoutM = commentDialog.findViewById(R.id.medical_proflay_relativelay_mobile);
			// Phones and tablets use separate header layouts in the same dialog; both show
			// scheduleDetail's description, title and comment.
			if (!isTablet) {
				layoutP.setVisibility(View.GONE);
				layoutM.setVisibility(View.VISIBLE);
				TextView tv_name = commentDialog
						.findViewById(R.id.medical_name_textview_mobile);
				tv_name.setText(scheduleDetail.description);
				TextView tv_program = commentDialog
						.findViewById(R.id.medical_program_textview_mobile);
				tv_program.setText(scheduleDetail.title);
				TextView tv_facility = commentDialog
						.findViewById(R.id.medical_facility_textview_mobile);
				tv_facility.setText(scheduleDetail.comment);
			} else {
				layoutP.setVisibility(View.VISIBLE);
				layoutM.setVisibility(View.GONE);
				TextView tv_name = commentDialog
						.findViewById(R.id.medical_name_textview_tablet);
				tv_name.setText(scheduleDetail.description);
				TextView tv_program = commentDialog
						.findViewById(R.id.medical_program_textview_tablet);
				tv_program.setText(scheduleDetail.title);
				TextView tv_facility = commentDialog
						.findViewById(R.id.medical_facility_textview_tablet);
				tv_facility.setText(scheduleDetail.comment);
			}
			save_Btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The saved text is the dialog's own text, since commentsText is updated only
					// when the dialog closes. When the checks pass, the dialog's save button greys
					// out until the next edit.
					if (saveVital(comment_edt.getText().toString().trim(),true)) {
						save_Btn.setTextColor(Color.parseColor("#C0C0C0"));
						save_Btn.setBackgroundResource(R.color.savebtnactive);
						save_Btn.setClickable(false);
					}

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							comment_edt.getWindowToken(), 0);
				}
			});
			comment_edt.setText(text);
			comment_edt.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable arg0) {

				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
											  int arg2, int arg3) {

				}

				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2,
										  int arg3) {
					// Any non-empty text after an edit re-enables the dialog's save button and
					// sets hasChanges; emptying the text leaves the button as it was.
					if (s.length() != 0) {
						save_Btn.setTextColor(Color.WHITE);
						save_Btn.setClickable(true);
						save_Btn.setBackgroundResource(R.drawable.save_cusbtn_selector);
						hasChanges = true;
					}
				}
			});
			comment_edt.setFilters(spanFilter);
			back_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commentsText.setText(comment_edt.getText().toString().trim());
					makeFieldsUnfocusable();
					// Compares with the text the dialog opened with, so opening and closing
					// without edits leaves the main save button as it was.
					if (!text.equals(comment_edt.getText().toString().trim())) {
						if(hasChanges)
							enableSaveButton();
					}
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							comment_edt.getWindowToken(), 0);
					commentDialog.dismiss();
				}
			});
			commentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					// The listener returns false, so the back key still reaches the dialog's
					// default handling after the text is copied.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						commentsText.setText(comment_edt.getText().toString().trim());
						makeFieldsUnfocusable();
						if (!text.equals(comment_edt.getText().toString().trim())) {
							if (hasChanges)
								enableSaveButton();
						}
						commentDialog.dismiss();
					}
					return false;
				}
			});
			if (isEnable) {
				save_Btn.setTextColor(Color.WHITE);
				save_Btn.setBackgroundResource(R.drawable.save_cusbtn_selector);
				save_Btn.setClickable(true);
			} else {
				save_Btn.setTextColor(Color.parseColor("#C0C0C0"));
				save_Btn.setBackgroundResource(R.color.savebtnactive);
				save_Btn.setClickable(false);
			}
			// The cursor goes to the end of the existing text, and the soft keyboard is forced
			// open before the dialog shows.
			comment_edt.setSelection(text.length());
			comment_edt.requestFocus();
			InputMethodManager imgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			commentDialog.show();
		} catch (Exception e) {
			// Any setup error closes the dialog and shows the unexpected-error alert.
			commentDialog.dismiss();
			new AppUtils().showTitledAlert(this, getString(R.string.alert_title), getString(R.string.unexpectederror));
		}
	}

	/**
	 * Delete button handler. With unsaved edits it offers Undo, Delete or Cancel through
	 * confirmDelete; otherwise it asks a Yes/No question, where Yes runs DeleteVitalTask.
	 */
	public void onADLDeleteClick(View v) {
		try {
			if (saveButton.isClickable()) {
				confirmDelete();
			} else{
				AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
				TextView title = new TextView(this);
				title.setGravity(Gravity.CENTER_HORIZONTAL);
				title.setText(getString(R.string.alert_title));
				title.setTextSize(20);
				dlgAlert.setCustomTitle(title);
				dlgAlert.setMessage("Do you want to remove this vital entry?");
				dlgAlert.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new DeleteVitalTask().execute();
							}
						});
				dlgAlert.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
				dlgAlert.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onBackButton_Click(View view) {
		confirmExit();
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	/**
	 * Only tablets react, since onCreate locks phones to portrait. Landscape sets the comments box
	 * to 150dp. Portrait uses commentHeight when it is known, and otherwise a value from the
	 * display.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			ViewGroup.LayoutParams six;
			int orientation = newConfig.orientation;
			switch (orientation) {
				case Configuration.ORIENTATION_LANDSCAPE:
					if (!isTablet)
						return;
					six = commentsText.getLayoutParams();
					six.height = dpToPx(150);
					six.width = ViewGroup.LayoutParams.MATCH_PARENT;
					break;
				case Configuration.ORIENTATION_PORTRAIT:
					if (!isTablet) {
						return;
					}
					if (commentHeight > 0) {
						six = commentsText.getLayoutParams();
						six.height = commentHeight;
						six.width = ViewGroup.LayoutParams.MATCH_PARENT;
					} else {
						// Trace of the display-based value: a 2000px display, top 200, logout 100
						// and vitals 900 give commentheight 2000 - 300 = 1700. The box then gets
						// 1700 - (100 + 200 + 900) = 500.
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						int height = dm.heightPixels;
						int topheight = topLayout.getHeight();
						int logouthei = logoutLayout.getHeight();
						int vitalHeight = vitalLinearLayout.getHeight();
						int commentheight = height - (topheight + logouthei);
						commentsText.requestLayout();
						ViewGroup.LayoutParams layoutParams = commentsText
								.getLayoutParams();
						layoutParams.height = commentheight
								- (logouthei + topheight + vitalHeight);
						layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets up the screen in a fixed order: content view, fragments, views, padding, listeners,
	 * reference-data load, prefill or current time, text watchers, then a save-button reset and
	 * the layout for the vital type. One try covers the method, so a failing step stops the rest.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation is locked before setContentView, and isTablet later decides the comment-box
		// sizing.
		new AppUtils().lockPortraitIfNotTablet(this);
		setContentView(R.layout.adl_vitaldetails);
		isTablet=this.getResources().getBoolean(R.bool.isTablet);
		try {
			scheduleDetail=getIntent().getParcelableExtra(Article.class.getSimpleName());
			CircleImageView imageView = findViewById(R.id.user_icon_imageView);
			// Both fragments receive the same bundle, holding scheduleDetail under Article's
			// simple class name.
			AdlDocBlockFragment docFragment = new AdlDocBlockFragment();
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.adl_fragment_container, docFragment);
			Bundle bundle = new Bundle();
			bundle.putParcelable(Article.class.getSimpleName(), scheduleDetail);
			docFragment.setArguments(bundle);
			fragmentTransaction.commit();

			ClientDetailFragment clientFragment = new ClientDetailFragment();
			FragmentTransaction clientFragmentTransaction = getFragmentManager().beginTransaction();
			clientFragmentTransaction.replace(R.id.adl_vital_detailfragment_container, clientFragment);
			clientFragment.setArguments(bundle);
			clientFragmentTransaction.commit();
			TextView textView = findViewById(R.id.adl_back_TextView);
			textView.setText(getIntent().getStringExtra("ParentActivity"));
			bindViews();
			// The login details are comma-separated and the second part is shown; text without a
			// comma throws here and stops the setup.
			String customerName = ((GlobalData) getApplicationContext()).getLoginInfo().userDetails;
			String[] name = customerName.split(",");
			CustomTextView customerNamelogout = findViewById(R.id.logout_CustomerName);
			customerNamelogout.setText(name[1]);
			TextView tv_date = findViewById(R.id.logout_Date);
			AppUtils appUtils = new AppUtils();
			String logoutDate = appUtils.getTodayDayMonthYear();
			tv_date.setText(logoutDate);

			fieldPaddingVertical=(int)getResources().getDimension(R.dimen.medicaleditTextHeight);
			fieldPaddingHorizontal=(int)getResources().getDimension(R.dimen.medicaleditTextLeftRightPadding);

			clientId=scheduleDetail.width;
			isExisting=scheduleDetail.enabled;
			// Focus listeners for the range checks are set on these six fields.
			temperatureEdit.setOnFocusChangeListener(this);
			pulseEdit.setOnFocusChangeListener(this);
			bpMinEdit.setOnFocusChangeListener(this);
			bpMaxEdit.setOnFocusChangeListener(this);
			respirationEdit.setOnFocusChangeListener(this);
			oxygenEdit.setOnFocusChangeListener(this);

			tempLocationSpinner.setOnItemSelectedListener(this);
			respirationSoundSpinner.setOnItemSelectedListener(this);
			pulseLocationSpinner.setOnItemSelectedListener(this);
			pulseRhythmSpinner.setOnItemSelectedListener(this);
			pulseMethodSpinner.setOnItemSelectedListener(this);
			pulseStrengthSpinner.setOnItemSelectedListener(this);
			pressureMethodSpinner.setOnItemSelectedListener(this);
			// Spinner data loads asynchronously, so the spinners' selection events arrive later
			// and are filtered by the selection counters.
			new ReferenceDataLoader().execute();

			// Tapping the weight field makes it focusable again after makeFieldsUnfocusable;
			// returning false lets the tap continue to the field.
			weightEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					weightEdit.setFocusableInTouchMode(true);
					weightEdit.setFocusable(true);
					return false;
				}
			});

			// The Next key on height makes weight focusable so focus can move to it; returning
			// false keeps the default Next handling.
			heightEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_NEXT){
						weightEdit.setFocusableInTouchMode(true);
						weightEdit.setFocusable(true);
						return false;
					}
					return false;
				}
			});

			// For an edit, the form is filled from existingVital. Zero values are shown as empty
			// fields, matching buildVitalXml, which turns empty fields into 0.
			if (isExisting) {
				existingVital = getIntent().getParcelableExtra(ParcelConfig.class.getSimpleName());
				LinearLayout lay_enteredby = findViewById(R.id.enteredby_layout);
				lay_enteredby.setVisibility(View.VISIBLE);
				if(existingVital!=null) {
					clientMedVitalsId = existingVital.groupId;
					TextView enterby_txt = findViewById(R.id.enterby_text);
					enterby_txt.setText(existingVital.getToken());
					temperatureEdit.setText(existingVital.ratio==0?"":String.valueOf(existingVital.ratio));
					pulseEdit.setText(existingVital.level==0?"":String.valueOf(existingVital.level));
					bpMinEdit.setText(existingVital.count==0?"":String.valueOf(existingVital.count));
					bpMaxEdit.setText(existingVital.rank==0?"":String.valueOf(existingVital.rank));
					respirationEdit.setText(existingVital.weight==0?"":String.valueOf(existingVital.weight));
					heightEdit.setText(existingVital.height==0?"":String.valueOf(existingVital.height));
					weightEdit.setText(existingVital.depth==0?"":String.valueOf(existingVital.depth));
					oxygenEdit.setText(existingVital.width==0?"":String.valueOf(existingVital.width));
					painEdit.setText(existingVital.offset==0?"":String.valueOf(existingVital.offset));
					// BMI is derived here with the same formula as BmiTextWatcher, because the
					// watchers are attached later and the setText calls above do not reach them.
					if (existingVital.height > 0 && existingVital.depth > 0) {
						double heightdouble = existingVital.height;
						double weightdouble = existingVital.depth;
						if (heightdouble == 0) {
							bmiEdit.setText(getResources().getString(R.string.bmi_nullvalue));
						} else {
							double heightconverted = heightdouble * 0.0254;
							double weightconverted = weightdouble * 0.453592;
							double bmi = weightconverted / (heightconverted * heightconverted);
							double roundoff = roundTo(bmi, 2);
							bmiEdit.setText(String.valueOf(roundoff));
							if (roundoff >= 18.5 && roundoff <= 29.9)
								bmiEdit.setBackgroundResource(R.drawable.roundedcorner);
							else
								bmiEdit.setBackgroundResource(R.drawable.roundedcorner_red);
							bmiEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
						}
					} else {
						bmiEdit.setText(getResources().getString(R.string.bmi_nullvalue));
						bmiEdit.setBackgroundResource(R.drawable.roundedcorner);
						bmiEdit.setPadding(fieldPaddingHorizontal, fieldPaddingVertical, fieldPaddingHorizontal, fieldPaddingVertical);
					}

					commentsText.setText(existingVital.unit);

					// The stored title has three space-separated parts: date, time and AM/PM, e.g.
					// "MM-DD-YYYY hh:mm PM". Fewer parts throw and stop the setup. The trash icon
					// is shown only when the date equals getTodayDate.
					String dateFromDb = existingVital.title;
					String[] dateArray = dateFromDb.split(" ");

					String date = dateArray[0];
					String time = dateArray[1];
					amPm = dateArray[2];

					String[] datearray = date.split("-");

					if (dateArray[0].equals(new AppUtils().getTodayDate()))
						trashIcon.setVisibility(View.VISIBLE);
					else
						trashIcon.setVisibility(View.GONE);

					setDateParts(datearray[1], datearray[0], datearray[2]);

					String[] timeArray = time.split(":");
					String convertedHour = timeArray[0];
					String convertedMinute = timeArray[1];
					dateText.setText(month + "-" + day + "-" + year);
					timeText.setText(convertedHour + ":" + convertedMinute + " " + dateArray[2]);
					// Places each cursor after the filled text.
					temperatureEdit.setSelection(temperatureEdit.getText().toString().trim().length());
					pulseEdit.setSelection(pulseEdit.getText().toString().trim().length());
					bpMinEdit.setSelection(bpMinEdit.getText().toString().trim().length());
					bpMaxEdit.setSelection(bpMaxEdit.getText().toString().trim().length());
					respirationEdit.setSelection(respirationEdit.getText().toString().trim().length());
					heightEdit.setSelection(heightEdit.getText().toString().trim().length());
					weightEdit.setSelection(weightEdit.getText().toString().trim().length());
					oxygenEdit.setSelection(oxygenEdit.getText().toString().trim().length());
					painEdit.setSelection(painEdit.getText().toString().trim().length());
				}

				// Mode 1 marks an original that is already stored on the server.
				if (existingVital.mode == 1)
					isSavedToServer = 1;
			} else {
				// New entry: no id yet and no trash icon. The date and time come from
				// getNowSlashDateTimeAmPm as space-separated date, time and AM/PM, and the
				// slash-separated date is rewritten with dashes for dateText.
				clientMedVitalsId = 0;
				trashIcon.setVisibility(View.GONE);
				String date = new AppUtils().getNowSlashDateTimeAmPm();
				String[] datearray = date.split(" ");
				String[] datearray2 = datearray[0].split("/");
				String[] timearray = datearray[1].split(":");
				amPm = datearray[2];
				setDateParts(datearray2[1], datearray2[0], datearray2[2]);
				String hour = timearray[0];
				String convertedHour = hour;
				String min = timearray[1];
				String convertedMinute = min;
				dateText.setText(month + "-" + day + "-" + year);
				timeText.setText(convertedHour + ":" + convertedMinute + " "
						+ amPm);
			}
            // Watchers are attached after prefilling, so the setText calls above do not enable the
            // save button.
            EditText heightEdit = this.heightEdit;
            heightEdit.addTextChangedListener(new BmiTextWatcher(heightEdit));
            EditText weightEdit = this.weightEdit;
            weightEdit.addTextChangedListener(new BmiTextWatcher(weightEdit));
            EditText bmiEdit = this.bmiEdit;
            bmiEdit.addTextChangedListener(new BmiTextWatcher(bmiEdit));
            EditText temperatureEdit = this.temperatureEdit;
            temperatureEdit.addTextChangedListener(new BmiTextWatcher(temperatureEdit));
            EditText pulseEdit = this.pulseEdit;
            pulseEdit.addTextChangedListener(new BmiTextWatcher(pulseEdit));
            EditText bpMinEdit = this.bpMinEdit;
            bpMinEdit.addTextChangedListener(new BmiTextWatcher(bpMinEdit));
            EditText bpMaxEdit = this.bpMaxEdit;
            bpMaxEdit.addTextChangedListener(new BmiTextWatcher(bpMaxEdit));
            EditText respirationEdit = this.respirationEdit;
            respirationEdit.addTextChangedListener(new BmiTextWatcher(respirationEdit));
            EditText oxygenEdit = this.oxygenEdit;
            oxygenEdit.addTextChangedListener(new BmiTextWatcher(oxygenEdit));
            EditText painEdit = this.painEdit;
            painEdit.addTextChangedListener(new BmiTextWatcher(painEdit));
			// Resets the save and home buttons once setup is done.
			disableSaveButton();
			commentsText.setMovementMethod(new ScrollingMovementMethod());
			// Lets a long comment scroll inside the ScrollView. When the visible line count (inner
			// height divided by line height) differs from the text's line count, the parent is
			// asked not to intercept the touch. For example, 200px of inner height with 40px lines
			// shows 5 lines, so an 8-line comment scrolls itself. Returning false keeps normal
			// handling.
			commentsText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					int lines = commentsText.getHeight()
							- commentsText.getTotalPaddingTop()
							- commentsText.getTotalPaddingBottom();
					int scrollableLines = lines / commentsText.getLineHeight();
					if (scrollableLines != commentsText.getLineCount()) {
						commentsText.getParent().requestDisallowInterceptTouchEvent(true);
					}
					return false;
				}
			});
			// Existing values get their out-of-range highlights once the form is filled.
			if (isExisting)
				new VitalHighlightTask().execute();

			// headerText and labelText both show scheduleDetail.notes.
			headerText.setText(scheduleDetail.notes);
			labelText.setText(scheduleDetail.notes);

			// scheduleDetail.owner picks the vital type. HEIGHT_WEIGHT hides the pressure and
			// sub-vital sections, and BLOOD_PRESSURE hides the general vitals section.
			// TEMPERATURE, PULSE and RESPIRATION disable the fields and spinners that do not
			// belong to that reading. VITALS or any other value shows the pressure section and
			// hides height and weight.
			if(scheduleDetail.owner.equalsIgnoreCase("HEIGHT_WEIGHT")){
				findViewById(R.id.pressure_visibility_layout).setVisibility(View.GONE);
				findViewById(R.id.vital_sub_visibility_layout).setVisibility(View.GONE);
			}else if(scheduleDetail.owner.equalsIgnoreCase("BLOOD_PRESSURE")){
				findViewById(R.id.vital_visibility_layout).setVisibility(View.GONE);
				findViewById(R.id.pressure_visibility_layout).setVisibility(View.VISIBLE);
			}else if(scheduleDetail.owner.equalsIgnoreCase("TEMPERATURE")){
				findViewById(R.id.pressure_visibility_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.height_weight_visibility_layout).setVisibility(View.GONE);
				disableField(pulseEdit);
				disableField(bpMinEdit);
				disableField(bpMaxEdit);
				disableField(respirationEdit);
				disableField(oxygenEdit);
				disableField(bmiEdit);
				disableField(painEdit);
				disableSpinner(respirationSoundSpinner);
				disableSpinner(pulseLocationSpinner);
				disableSpinner(pulseRhythmSpinner);
				disableSpinner(pulseMethodSpinner);
				disableSpinner(pulseStrengthSpinner);
				disableSpinner(pressureMethodSpinner);
			}else if(scheduleDetail.owner.equalsIgnoreCase("PULSE")){
				findViewById(R.id.pressure_visibility_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.height_weight_visibility_layout).setVisibility(View.GONE);
				disableField(temperatureEdit);
				disableField(bpMinEdit);
				disableField(bpMaxEdit);
				disableField(respirationEdit);
				disableField(oxygenEdit);
				disableField(bmiEdit);
				disableField(painEdit);
				disableSpinner(tempLocationSpinner);
				disableSpinner(respirationSoundSpinner);
				disableSpinner(pressureMethodSpinner);
			}else if(scheduleDetail.owner.equalsIgnoreCase("RESPIRATION")){
				findViewById(R.id.pressure_visibility_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.height_weight_visibility_layout).setVisibility(View.GONE);
				disableField(temperatureEdit);
				disableField(bpMinEdit);
				disableField(bpMaxEdit);
				disableField(pulseEdit);
				disableField(oxygenEdit);
				disableField(bmiEdit);
				disableField(painEdit);
				disableSpinner(tempLocationSpinner);
				disableSpinner(pulseLocationSpinner);
				disableSpinner(pulseRhythmSpinner);
				disableSpinner(pulseMethodSpinner);
				disableSpinner(pulseStrengthSpinner);
				disableSpinner(pressureMethodSpinner);
			}else if(scheduleDetail.owner.equalsIgnoreCase("VITALS")){
				findViewById(R.id.pressure_visibility_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.height_weight_visibility_layout).setVisibility(View.GONE);
			}else{
				findViewById(R.id.pressure_visibility_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.height_weight_visibility_layout).setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Runs the single-field range check for the field that gained or lost focus, mapping each
	 * field to its VitalRangeTask type.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		try {
			switch (view.getId()) {
				case R.id.pulse__edittext:
					new ADLVitalDetailsActivity.VitalRangeTask(1).execute();
					break;
				case R.id.bp__edittext_min:
					new ADLVitalDetailsActivity.VitalRangeTask(2).execute();
					break;
				case R.id.bp__edittext_max:
					new ADLVitalDetailsActivity.VitalRangeTask(3).execute();
					break;
				case R.id.resprate_edittext:
					new ADLVitalDetailsActivity.VitalRangeTask(4).execute();
					break;
				case R.id.oxygensaturate_edittext:
					new ADLVitalDetailsActivity.VitalRangeTask(5).execute();
					break;
				case R.id.vital_temperature__edittext:
					new ADLVitalDetailsActivity.VitalRangeTask(0).execute();
					break;
				case R.id.pain_edittext:
					new ADLVitalDetailsActivity.VitalRangeTask(6).execute();
					break;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Home is clickable only while the save button is disabled, so this runs without unsaved
	 * edits; it returns to HomescreenActivity with the activities above it cleared.
	 */
	public void onHome_Click(View v) {
		try {
			Intent i = new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Each spinner's counter counts its select events, and only a count above 1 enables saving.
     * For example, the pulse rhythm counter reaches 1 on its first event, which is ignored; a
     * later pick brings it to 2 and enables save.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        boolean stateChanged = false;
        switch (parent.getId()) {
            case R.id.temp_location_spinner:
                tempSelectionCount++;
                if (tempSelectionCount > 1) {
                    stateChanged = true;
                }
                break;

            case R.id.respiration_sound_spinner:
                respirationSelectionCount++;
                if (respirationSelectionCount > 1) {
                    stateChanged = true;
                }
                break;

            case R.id.pulse_location_edittext:
                pulseLocationSelectionCount++;
                if (pulseLocationSelectionCount > 1) {
                    stateChanged = true;
                }
                break;

            case R.id.pulse_rhythm_spinner:
                pulseRhythmSelectionCount++;
                if (pulseRhythmSelectionCount > 1) {
                    stateChanged = true;
                }
                break;

            case R.id.pulse_method_spinner:
                pulseMethodSelectionCount++;
                if (pulseMethodSelectionCount > 1) {
                    stateChanged = true;
                }
                break;

            case R.id.pulse_strength_spinner:
                pulseStrengthSelectionCount++;
                if (pulseStrengthSelectionCount > 1) {
                    stateChanged = true;
                }
                break;

            case R.id.pressure_method_spinner:
                pressureSelectionCount++;
                if (pressureSelectionCount > 1) {
                    stateChanged = true;
                }
                break;

            default:
                break;
        }
        if (stateChanged)
            enableSaveButton();
    }

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}

	/**
	 * Hands the logout confirmation to AppUtils.confirmLogout.
	 */
	public void onLogout_Click(View v) {
		try {
			new AppUtils().confirmLogout(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the comment editor with the current comments; its save button starts enabled only when
	 * the main save button is.
	 */
	public void onMedicalSummaryUpdate(View view) {
		showCommentDialog(commentsText.getText().toString().trim(), saveButton.isClickable());
	}

	/**
	 * Detaches this activity from the connectivity receiver while paused; onStart creates a new
	 * receiver and reattaches.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (updateReceiver != null)
			updateReceiver.setListener(null);
	}

	/**
	 * When no profile exists, or the stored profile date (profile.address) differs from today, an
	 * upload task runs and the highlight refresh is skipped. Otherwise existing vitals are
	 * re-highlighted.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			boolean isDateChanged = false;
			UserProfile profile = ((GlobalData) getApplicationContext()).getUserProfile();
			if (profile == null || !profile.address.equals(new AppUtils().getTodaySlashDate()))
				isDateChanged = true;
			if (isDateChanged) {
				AppUtils appUtils = new AppUtils();
				appUtils.runUploadTask(ADLVitalDetailsActivity.this);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isExisting)
			new VitalHighlightTask().execute();
	}

	/**
	 * Registers this activity as GlobalData's current activity on each resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			((GlobalData) getApplicationContext()).currentActivity = this;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Save button handler; it saves the comments shown on screen and finishes after a successful
	 * save.
	 */
	public void onSaveButton_Click(View view) {
		saveVital(commentsText.getText().toString().trim(), false);
	}

	/**
	 * Creates a fresh UpdateReceiver on each start, sets the connection icon from the current
	 * network state, and listens for later changes.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try {
			updateReceiver = new UpdateReceiver();
			Boolean isOnline = new AppUtils().isNetworkAvailable(getApplicationContext());
			if (isOnline) wifiIcon.setBackgroundResource(R.drawable.ic_wifi_new);
			else
				wifiIcon.setBackgroundResource(R.drawable.ic_no_wifi_new);
			updateReceiver.setListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tablets resize the comments box each time the window gains or loses focus, when layout
	 * heights are available.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(isTablet)
			adjustCommentHeight();
	}


	/**
	 * Updates the connection icon on connectivity changes, skipping the update while the icon is
	 * null.
	 */
	@Override
	public void onConnectionChanged(Boolean isConnected) {
		try {
			int resource;
			if (wifiIcon != null) {
				if (isConnected) {
					resource = R.drawable.ic_wifi_new;
				} else {
					resource = R.drawable.ic_no_wifi_new;
				}
				wifiIcon.setBackgroundResource(resource);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the spinner reference lists for the logged-in employee in the background, showing a
	 * progress dialog meanwhile. With data, it adds the placeholders and binds the lists: drafts
	 * to pressure method, overdue to pulse method, in-progress to pulse location, completed to
	 * pulse rhythm, archived to respiration sound, pending to pulse strength, and trash to
	 * temperature location. It then restores an edited vital's choices and resets the save button;
	 * without data it shows a finishing alert.
	 */
	private class ReferenceDataLoader extends AsyncTask<Void,Void,Void> {
		private TaskGroups abcTaskGroups;
		private ProgressDialog progressDialog=null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = ProgressDialog.show(ADLVitalDetailsActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				ChecklistRepository repo = new ChecklistRepository(ADLVitalDetailsActivity.this);
				String fetchedResult = repo.getRefXml(((GlobalData) getApplicationContext()).getLoggedInUser().employeeId);
				if (fetchedResult != null)
					abcTaskGroups = new ServiceResponseParser(ADLVitalDetailsActivity.this).getTypeLists(fetchedResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (abcTaskGroups != null) {
				addSelectPlaceholders(abcTaskGroups);
				tempLocationSpinner.setAdapter(new SpinnerItemAdapter(abcTaskGroups.getTrash()));
				respirationSoundSpinner.setAdapter(new SpinnerItemAdapter(abcTaskGroups.getArchived()));
				pulseLocationSpinner.setAdapter(new SpinnerItemAdapter(abcTaskGroups.getInProgress()));
				pulseRhythmSpinner.setAdapter(new SpinnerItemAdapter(abcTaskGroups.getCompleted()));
				pulseMethodSpinner.setAdapter(new SpinnerItemAdapter(abcTaskGroups.getOverdue()));
				pulseStrengthSpinner.setAdapter(new SpinnerItemAdapter(abcTaskGroups.getPending()));
				pressureMethodSpinner.setAdapter(new SpinnerItemAdapter(abcTaskGroups.getDrafts()));

				// Edited vitals restore each spinner from the stored label; findSpinnerIndex
				// returns 0, the placeholder, for blank or unknown labels.
				existingVital = getIntent().getParcelableExtra(ParcelConfig.class.getSimpleName());
				if (existingVital !=null&&isExisting){
					if(abcTaskGroups.getDrafts()!=null&&abcTaskGroups.getDrafts().size()>0)
						pressureMethodSpinner.setSelection(findSpinnerIndex(abcTaskGroups.getDrafts(), existingVital.remark));
					if(abcTaskGroups.getOverdue()!=null&&abcTaskGroups.getOverdue().size()>0)
						pulseMethodSpinner.setSelection(findSpinnerIndex(abcTaskGroups.getOverdue(), existingVital.region));
					if(abcTaskGroups.getInProgress()!=null&&abcTaskGroups.getInProgress().size()>0)
						pulseLocationSpinner.setSelection(findSpinnerIndex(abcTaskGroups.getInProgress(), existingVital.note));
					if(abcTaskGroups.getCompleted()!=null&&abcTaskGroups.getCompleted().size()>0)
						pulseRhythmSpinner.setSelection(findSpinnerIndex(abcTaskGroups.getCompleted(), existingVital.site));
					if(abcTaskGroups.getArchived()!=null&&abcTaskGroups.getArchived().size()>0)
						respirationSoundSpinner.setSelection(findSpinnerIndex(abcTaskGroups.getArchived(), existingVital.category));
					if(abcTaskGroups.getPending()!=null&&abcTaskGroups.getPending().size()>0)
						pulseStrengthSpinner.setSelection(findSpinnerIndex(abcTaskGroups.getPending(), existingVital.zone));
					if(abcTaskGroups.getTrash()!=null&&abcTaskGroups.getTrash().size()>0)
						tempLocationSpinner.setSelection(findSpinnerIndex(abcTaskGroups.getTrash(), existingVital.label));
				}

				// Clears the save state again, so setting the adapters and selections does not
				// count as an edit.
				disableSaveButton();
			}else{
				new AppUtils().showFinishAlert(ADLVitalDetailsActivity.this,getString(R.string.alert_title), "Referential Data missing");
			}
		}
	}
}
