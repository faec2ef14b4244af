/*
 * Edits one person's part of an incident report and hands the result back to the calling screen
 * through setResult. onCreate reads the intent extras, sets up the name spinners and listeners,
 * and starts IncidentLoadTask. That task parses the site's option lists off the main thread, fills
 * the option spinners and list adapters, and then calls restoreFromDetail when an existing
 * individual was passed in. restoreFromDetail in turn starts SpinnerRefreshTask to put back the
 * dependent spinner choices. Dialogs for injuries, medication regimens and immediate protections
 * change shared lists and set the dirty flag, and deleted rows that have nonzero ids are collected
 * for the result. A status of "Submitted" or "Reviewed" locks most editing.
 */
package com.talbeno.android.incidents;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.talbeno.android.digitalagency.ExpandableHeightListView;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import adapter3.BodyPointListener;

import app.model.ContactInfo;
import app.model.Measure;
import app.model.ProgressNote;
import app.model.Schedule3;
import app.model.RecordDetail;
import app.model.TherapyInfo;
import app.model.MedicalRegimen;
import app.model.CareTask;
import app.model.VisitGroups;
import app.model.Selection2;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.LogoutAlarmActivity;
import app.sync.UploadIncidentsTask;

import app.db.AppDatabaseHelper;
import app.net.ResponseParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Works as a BodyPointListener, so the radio fragment reports body-map coordinates through
 * onAnswerChanged. It also works as a connectivity listener, so onConnectionChanged swaps the
 * network icon.
 */
public class IncidentIndividualActivity extends LogoutAlarmActivity implements BodyPointListener, UpdateReceiver.ConnectivityListener {

	/**
	 * Filled by loadIncidentId: the detail's year when a detail exists or the incident is new (0
	 * when the detail is null), otherwise the "IncidentID" intent extra.
	 */
	public int incidentId = 0;
	/**
	 * The parcelable passed as "IndividualDetails". When it is null, the screen treats the person
	 * as new. The find* helpers and SpinnerRefreshTask read it and only run on paths where it is
	 * set.
	 */
	public ProgressNote individualDetail;
	/**
	 * injuryTypeSpinner and injuryPositionSpinner are not found by bindViews; each injury popup
	 * rebinds them to its own dialog.
	 */
	private Spinner classificationSpinner, injuryOriginSpinner, injuryTypeSpinner, medicationSpinner, individualNameSpinner, additionalNameSpinner, injuryPositionSpinner, categorySpinner;
	/**
	 * Also rebound for each injury popup, so BodyPartFilterTask and filterBodyPartsByPosition
	 * always act on the spinner of the latest popup.
	 */
	private Spinner injuryPartSpinner = null;
	/**
	 * Wraps bodyPartOptions and is created in showInjuryPopup. The filter methods rebuild that
	 * same list in place and then notify this adapter.
	 */
	SpinnerTextAdapter<ContactInfo> bodyPartAdapter = null;
	/**
	 * A scratch reference that is overwritten each time a spinner gets a new adapter; it does not
	 * stay tied to any one spinner.
	 */
	private SpinnerTextAdapter listAdapter = null;
	private EditText injuryOtherEdit, firstNameEdit, lastNameEdit, additionalFirstNameEdit;
	private EditText additionalLastNameEdit = null;
	private Button saveButton = null, additionalDoneButton;
	private RadioGroup additionalRadioGroup;
	private TextView individualSiteText, individualTherapyText, additionalDescriptionText, partyDateText, incidentNoText, injurySummaryHeadText, injuryTypeHeadText, injuryBodyHeadText, medicationRegimenText, regimenTypeText, regimenOtherText;
	private TextView injuryImageHeadText = null;

	/**
	 * These strings mirror the current spinner choices; the listeners write them and the
	 * validation methods read them. The date parts hold the party date split on "-".
	 */
	private String dateMonth, dateYear, dateDay, injuryTypeName, status, injuryPartName, classificationName, injurySide, incidentDateText, regimenName, injuryOriginName, medicationName, individualName;
	private String additionalNameLabel = null;
	/**
	 * Label of the placeholder row put at index 0 of every option list. Comparing a chosen label
	 * with it is how the code detects that nothing was picked.
	 */
	private String selectPlaceholder = "Select";
	/**
	 * additionalYesNo follows the radio text the user sees and drives party validation.
	 * additionalRadioValue is the Yes/No restored from the detail, and radio changes only mark the
	 * page dirty when they differ from it.
	 */
	private String incidentNo = "", additionalYesNo = "No", additionalRadioValue = "No";
	/**
	 * The *Index fields hold spinner positions captured after restoring, so listeners can set
	 * dirty only on a real change. injuryCoordX and injuryCoordY come from the body map.
	 */
	private int injuryOriginIndex, medicationSpinnerIndex, individualSpinnerIndex, additionalSpinnerIndex, injuryCoordX, injuryCoordY, classificationSpinnerIndex, bodyPodIndex, selectedRegimenIndex, individualFlag, classificationId, medicationId, injuryOriginId, injuryTypeId, injuryPartId, regimenId, individualPosition;
	/**
	 * additionalFlag is 1 for a new person and otherwise the detail's version. It is returned as
	 * version and decides whether clientKey is kept. additionalRadioGroupValue is 1 for Yes and 0
	 * for No.
	 */
	private int additionalNameId = 0, additionalFlag = 0, categoryId = 1, additionalRadioGroupValue = 0;
	/**
	 * Counts category spinner callbacks. The first one, caused by setting the adapter or
	 * selection, does not rebuild the classification list.
	 */
	private int categorySelectionCount = 0;

	private LinearLayout medicationRegimenLayout, injuryOriginLayout, immediateRoundLayout, firstNameLayout, lastNameLayout, additionalFirstNameLayout, additionalLastNameLayout, injuryHeaderLayout, partyDateLayout, scrollLayout;
	private LinearLayout immediateHeaderLayout = null;
	private Boolean isTablet = false, additionalTouched = false;
	/**
	 * dirty colours the save button and makes back or home ask before leaving. With
	 * lockedWhenSubmitted true, "Submitted" locks like "Reviewed". skipNextSelection and
	 * bodyPartChanged coordinate the body-map result with the side spinner. additionalCleared
	 * stops the party names being refilled from the detail after the user picks "No".
	 */
	private Boolean dirty = false, isNewIncident = false, isNewInjury = false, isNewIndividual = false, bodyPartChanged = false, lockedWhenSubmitted = true, skipNextSelection = false, additionalCleared = false;

	/**
	 * Shared "Select" row for the body-part list. showInjuryPopup creates it when the list lacks
	 * one, and the filter methods insert this same object again as the first row.
	 */
	private ContactInfo emptyBodyPart = null;

	/**
	 * The full classification list from the parse. classificationOptions keeps only those whose
	 * max equals the chosen category code, behind the placeholder; unit is the label and min the
	 * id.
	 */
	private ArrayList<Measure> injuryClassificationsAll = null, classificationOptions = new ArrayList<>();
	private ArrayList<CareTask> categoryOptions = null, injuryTypeOptions = null, medicationOptions = new ArrayList<CareTask>(), injuryOriginOptions = new ArrayList<CareTask>(), clientOptions = null;
	/**
	 * Full lists that are copied into injuryOriginOptions or medicationOptions only while the
	 * classification is "Injury" or "Medication Error"; otherwise those spinners hold just the
	 * placeholder.
	 */
	private ArrayList<CareTask> medicationAllOptions = null, injuryOriginAllOptions = null;
	/**
	 * bodyPartOptions is the list shown for one side. It is filtered from bodyPartAll on
	 * ContactInfo.phone being "F" or "B"; email holds the part name and id its code.
	 */
	private ArrayList<ContactInfo> bodyPartOptions = new ArrayList<ContactInfo>(), bodyPartAll = null;
	/**
	 * regimenChoices is the parsed list. regimenOptions is the placeholder plus those choices,
	 * minus the non-"Other" regimens already added to this person.
	 */
	private ArrayList<MedicalRegimen> regimenChoices, regimenOptions;
	/**
	 * Regimen rows shown in regimenList and returned as the detail's responses. A rowId of 0 marks
	 * a row that has not been saved yet.
	 */
	private ArrayList<MedicalRegimen> medicationRegimenList = new ArrayList<>();
	/**
	 * Protection rows: startMinute holds the option code and room its label. A nonzero endHour is
	 * the saved row's id and is recorded on delete.
	 */
	private ArrayList<Schedule3> immediateProtections = new ArrayList<Schedule3>();

	// Adapters and lists
	private InvolvedPersonAdapter injuryAdapter = null;
	private RegimenAdapter regimenAdapter = null;
	private StaffActionServiceAdapter allowableAdapter = null;
	private ContributingFactorDetailAdapter immediateAdapter = null;
	/**
	 * Injury rows: title and code are the injury type, note and startMinute the body part, status
	 * "F" or "B" the side, and flags the saved row id (0 when new).
	 */
	private ArrayList<RecordDetail> injurySummaries = new ArrayList<>();
	/**
	 * The removed*Ids lists collect ids of saved rows deleted here and are returned as tags, flags
	 * and scores. clientIds holds person codes to hide from the individual name spinner.
	 */
	private ArrayList<Integer> removedImmediateIds = new ArrayList<>(), removedInjuryIds = new ArrayList<>(), clientIds = new ArrayList<>(), removedRegimenIds = new ArrayList<>();
	/**
	 * Backing lists of the two name spinners. onCreate may replace them with the employee lists
	 * and always makes sure the placeholder is first.
	 */
	private ArrayList<CareTask> individualNameOptions = new ArrayList<CareTask>(), additionalNameOptions = new ArrayList<CareTask>();

	private ExpandableHeightListView regimenList, immediateProtectionList;
	private ExpandableHeightListView injuryList = null;
	/**
	 * When set, the name spinners list real people (secondary for the individual, primary for the
	 * party). When null, names come from the detail or are typed in.
	 */
	private Selection2 employeeIndividuals = null;

	private ImageButton partyDatePickerButton = null;
	/**
	 * Read from the intent under the key TherapyInfo.class.toString(). Its siteId chooses which
	 * option XML is loaded, and siteName and name label the page.
	 */
	private TherapyInfo incidentRecord = null;

	private ImageButton connectionImageButton = null;
	/**
	 * Created anew in each onStart and detached in onPause, so icon updates only reach this screen
	 * while it is started.
	 */
	private UpdateReceiver connectionReceiver = null;

	/**
	 * Function to collect data and preparing the dialog for adding medication Regimen while add button clicked.
	 */
	public void onMedicationRegimenAddClick(View view) {
		// isNew true and rowId 0 make the new row unsaved, so deleting it later adds nothing to
		// removedRegimenIds.
		showMedicationRegimenDialog(true, 0);
	}

	/**
	 * Adapter over the regimen rows. It inflates a tablet or a mobile row layout, and only the
	 * mobile layout has the separate "Other" label view.
	 */
	public class RegimenAdapter extends BaseAdapter {
		private List<MedicalRegimen> items;
		private LayoutInflater inflater = null;
		private Boolean tabletMode = false;

		public RegimenAdapter(Context context, List<MedicalRegimen> items, Boolean isTablet) {
			this.items = items;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			tabletMode = isTablet;
		}

		class ViewHolder {
			TextView regimenTypeLabel, otherRegimenText, otherLabelText;
			ImageView deleteButton;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public MedicalRegimen getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids because the rows have no stable key.
			return position;
		}

		public void setItems(List<MedicalRegimen> itemsLst) {
			// restoreFromDetail replaces the list object itself, so the adapter has to be pointed
			// at the new list before notifying.
			items = itemsLst;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;

			try {
				// reuse views
				ViewHolder holder;
				// Standard view-holder reuse: a new row is inflated and its holder stored as the
				// tag, and a recycled row returns its holder from the tag.
				if (rowView == null) {
					holder = new ViewHolder();
					if (!tabletMode) {
						rowView = inflater.inflate(R.layout.incidentregimenlayout_mobile, parent, false);
						holder.regimenTypeLabel = (TextView) rowView.findViewById(R.id.regimentype_mobile);
						holder.otherRegimenText = (TextView) rowView.findViewById(R.id.other_regimen_mobile);
						holder.deleteButton = (ImageView) rowView.findViewById(R.id.regimen_delete_button_mobile);
						holder.otherLabelText = (TextView) rowView.findViewById(R.id.mOtherText);
					} else {
						rowView = inflater.inflate(R.layout.incident_regimen_tablet, parent, false);
						holder.regimenTypeLabel = (TextView) rowView.findViewById(R.id.regimentype_tablet);
						holder.otherRegimenText = (TextView) rowView.findViewById(R.id.other_regimen_tablet);
						holder.deleteButton = (ImageView) rowView.findViewById(R.id.regimen_delete_button_tablet);
					}
					rowView.setTag(holder);
				} else {
					holder = (IncidentIndividualActivity.RegimenAdapter.ViewHolder) rowView.getTag();
				}

				MedicalRegimen listItem = items.get(position);

				if (listItem != null) {
					holder.regimenTypeLabel.setText(listItem.regimenName);

					// Mobile rows hide both the "Other" label and its value when there is no other
					// text. Tablet rows always show the value view.
					if (!tabletMode && listItem.otherText.isEmpty()) {
						holder.otherLabelText.setVisibility(View.GONE);
						holder.otherRegimenText.setVisibility(View.GONE);
					} else {
						if (tabletMode) {
							holder.otherRegimenText.setVisibility(View.VISIBLE);
						} else {
							holder.otherLabelText.setVisibility(View.VISIBLE);
							holder.otherRegimenText.setVisibility(View.VISIBLE);
						}
					}

					// A literal "null" string is shown as blank, just as a real null is.
					if (listItem.otherText == null || listItem.otherText.equalsIgnoreCase("null")) {
						holder.otherRegimenText.setText("");
					} else {
						holder.otherRegimenText.setText(listItem.otherText);
					}

					holder.deleteButton.setVisibility(View.VISIBLE);
					// The delete icon carries the row position as its plain tag, which
					// onIncident_regimen_Remove_Click reads. The row view also keeps the position
					// under the incident_search_TAG key.
					holder.deleteButton.setTag(position);
					rowView.setTag(R.string.incident_search_TAG, position);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return rowView;
		}
	}

	/**
	 * Builds the add-regimen dialog over regimenOptions. The spinner listener keeps the chosen
	 * index, name and id in activity fields, and Done reads those fields to add a row.
	 */
	private void showMedicationRegimenDialog(final boolean isNew, final int rowId) {
		try {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.incident_medication_regimen);
			final Button doneButton = (Button) dialog.findViewById(R.id.regimen_done_button);
			Button cancelButton = (Button) dialog.findViewById(R.id.regimencancel_button);
			final LinearLayout otherRegimenLayout = (LinearLayout) dialog.findViewById(R.id.incident_otherregimen_linearlayout);
			final Spinner regimenSpinner = (Spinner) dialog.findViewById(R.id.medication_regimen_spinner);
			final EditText otherRegimenEditText = (EditText) dialog.findViewById(R.id.otherregimen_edittext);

			// The spinner is bound to regimenOptions itself, so removing a chosen regimen below
			// also takes it out of this dialog's choices the next time it opens.
			listAdapter = new SpinnerTextAdapter(regimenOptions, IncidentIndividualActivity.this);
			regimenSpinner.setAdapter(listAdapter);

			regimenSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					try {
						selectedRegimenIndex = position;
						regimenName = regimenOptions.get(position).regimenName;
						regimenId = regimenOptions.get(position).regimenId;
						// Clearing the text on every pick keeps words typed for "Other" from being
						// saved with a fixed regimen.
						otherRegimenEditText.setText("");
						// Only "Other" turns on the free-text field and gives it the editable
						// background; any other choice disables the field.
						if (regimenName.equalsIgnoreCase("Other")) {
							otherRegimenLayout.setBackgroundResource(R.drawable.spinner_roundedcorner);
							otherRegimenEditText.setEnabled(true);
						} else {
							otherRegimenLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
							otherRegimenEditText.setEnabled(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}

			});
			doneButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					try {
						// Done has three cases: the placeholder shows an alert; a fixed regimen is
						// moved from the choices into the list; "Other" needs non-empty text that
						// does not already exist.
						if (!regimenName.equalsIgnoreCase(selectPlaceholder)) {
							String otherText = otherRegimenEditText.getText().toString().trim();
							if (!regimenName.equalsIgnoreCase("Other")) {
								// Removing by index keeps a fixed regimen from being added twice.
								// For example, [Select, A, B] with B at index 2 picked leaves
								// [Select, A]. Deleting the row later puts the regimen back.
								regimenOptions.remove(selectedRegimenIndex);
								MedicalRegimen medicalRegimen = new MedicalRegimen();
								medicalRegimen.regimenName = regimenName;
								medicalRegimen.otherText = otherText;
								medicalRegimen.regimenId = regimenId;
								// Only an edit call keeps the passed rowId; adding from the button
								// always leaves it at 0.
								if (!isNew) {
									medicalRegimen.rowId = rowId;
								}
								medicalRegimen.status = 1;
								medicationRegimenList.add(medicalRegimen);
								refreshRegimens();
								dialog.dismiss();
							} else {
								if (!otherText.isEmpty()) {
									if (medicationRegimenList != null) {
										// Duplicate "Other" texts are rejected without regard to
										// case. Fixed rows with blank other text never match,
										// because this text is non-empty here.
										for (MedicalRegimen regimen : medicationRegimenList) {
											if (regimen.otherText != null) {
												if (regimen.otherText.equalsIgnoreCase(otherText)) {
													new AppUtils().showAlert(IncidentIndividualActivity.this, "Please add a new medication regimen");
													return;
												}
											}
										}
									}
									MedicalRegimen regimen = new MedicalRegimen();
									regimen.regimenName = regimenName;
									regimen.otherText = otherText;
									regimen.regimenId = regimenId;
									if (!isNew) {
										regimen.rowId = rowId;
									}
									regimen.status = 1;
									medicationRegimenList.add(regimen);
									refreshRegimens();
									dialog.dismiss();
								} else {
									new AppUtils().showAlert(IncidentIndividualActivity.this, "Please add a medication regimen");
								}
							}
						} else {
							new AppUtils().showAlert(IncidentIndividualActivity.this, "Please select a regimen");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Function to collect data and add injury summary to the list
	 *
	 * @param create  : new/update
	 * @param index
	 * @param flags
	 */
	private void saveInjurySummary(final Boolean create, final int index, final int flags) {
		// Assembles the row from fields that the injury popup's listeners set. create appends the
		// row. Otherwise the new row is inserted at index and the old one, now at index+1, is
		// removed; for example [a,b,c] at index 1 becomes [a,new,c].
		try {
			RecordDetail injurySummary = new RecordDetail();
			injurySummary.title = injuryTypeName;
			injurySummary.note = injuryPartName;
			injurySummary.code = injuryTypeId;
			injurySummary.startMinute = injuryPartId;
			// Any side other than "Front" is stored as "B".
			injurySummary.status = injurySide.equalsIgnoreCase("Front") ? "F" : "B";
			// flags carries the saved row id of an edited injury, so deleting it later can still
			// record the id; new injuries pass 0.
			injurySummary.flags = flags;
			injurySummary.category = 1;

			if (create) {
				injurySummaries.add(injurySummary);
			} else {
				injurySummaries.add(index, injurySummary);
				injurySummaries.remove(index + 1);
			}
			injuryAdapter.notifyDataSetChanged();
			injuryList.setExpanded(true);
			dirty = true;
			// Shows the header row once any injury exists. On mobile, the extra column headers are
			// hidden and the type header is relabelled as the summary heading.
			if (injurySummaries.size() > 0) {
				injuryHeaderLayout.setVisibility(View.VISIBLE);
				if (!isTablet) {
					injurySummaryHeadText.setVisibility(View.GONE);
					injuryImageHeadText.setVisibility(View.GONE);
					injuryBodyHeadText.setVisibility(View.GONE);
					injuryTypeHeadText.setText(getString(R.string.incident_injury_summary_head));
				}
			} else {
				injuryHeaderLayout.setVisibility(View.GONE);
				if (!isTablet) {
					injurySummaryHeadText.setVisibility(View.VISIBLE);
				}
			}
			updateSaveButtonColor(dirty);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Refresh if any changes is made in medication regimen list
	 */
	private void refreshRegimenSection() {
		// Shows the regimen block once a row exists. On mobile, the type header stretches with
		// weight 2 and takes the regimen heading. An empty list only shows the hint text here, so
		// the remove handler hides the block itself.
		if (medicationRegimenList.size() > 0) {
			medicationRegimenLayout.setVisibility(View.VISIBLE);
			medicationRegimenText.setVisibility(View.GONE);
			if (!isTablet) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
				medicationRegimenText.setVisibility(View.GONE);
				regimenOtherText.setVisibility(View.GONE);
				regimenTypeText.setVisibility(View.VISIBLE);
				regimenTypeText.setLayoutParams(params);
				regimenTypeText.setText(getString(R.string.incident_medication_regimen_head));
			}
		} else {
			medicationRegimenText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Function to load the various options from the database
	 */
	private void loadIncidentData() {
		// Reads the site's option XML from the database, using the same helper argument as
		// countPendingUploads, and hands it to IncidentLoadTask. If incidentRecord is null the
		// exception is only printed and no options load.
		try {
			AppDatabaseHelper dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
			String xmlString = dbHelper.getIncidentsReferencialXml(incidentRecord.siteId);
			IncidentLoadTask task = new IncidentLoadTask(xmlString);
			task.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Function to bind views with its Controls.
	 */
	private void bindViews() {
		// Looks up the views shared by both layouts. The Yes/No radio group and its container
		// differ between tablet and mobile, so onCreate binds them.
		try {
			individualSiteText = (TextView) findViewById(R.id.individual_site_Text);
			individualTherapyText = (TextView) findViewById(R.id.individual_therapy_Text);
			incidentNoText = (TextView) findViewById(R.id.incident_no);
			classificationSpinner = (Spinner) findViewById(R.id.incident_classification_spinner);
			injuryOriginSpinner = (Spinner) findViewById(R.id.injury_origin_spinner);
			medicationSpinner = (Spinner) findViewById(R.id.incident_medication_spinner);
			additionalDescriptionText = (TextView) findViewById(R.id.incidents_additional_description);
			partyDateText = (TextView) findViewById(R.id.incident_party_datetext);
			immediateProtectionList = (ExpandableHeightListView) findViewById(R.id.incident_immediate_list);
			immediateRoundLayout = (LinearLayout) findViewById(R.id.incident_immediate_round_linearlayout);
			immediateHeaderLayout = (LinearLayout) findViewById(R.id.incident_immediate_header_linearlayout);
			injuryList = (ExpandableHeightListView) findViewById(R.id.individual_injury_list);
			regimenList = (ExpandableHeightListView) findViewById(R.id.regimen_list);
			injuryOriginLayout = (LinearLayout) findViewById(R.id.injury_origin_linearlayout);
			injuryOtherEdit = (EditText) findViewById(R.id.injury_origin_edittext);
			individualNameSpinner = (Spinner) findViewById(R.id.individual_name_spinner);
			additionalNameSpinner = (Spinner) findViewById(R.id.additional_name_spinner);
			partyDatePickerButton = (ImageButton) findViewById(R.id.incident_party_datepicker);
			injuryHeaderLayout = (LinearLayout) findViewById(R.id.incident_injury_header_linearlayout);
			scrollLayout = (LinearLayout) findViewById(R.id.individual_scroll_linear_layout);
			partyDateLayout = (LinearLayout) findViewById(R.id.incident_party_datetext_linear_layout);
			firstNameEdit = (EditText) findViewById(R.id.incident_first_name_edittext);
			lastNameEdit = (EditText) findViewById(R.id.incident_last_name_edittext);
			additionalFirstNameEdit = (EditText) findViewById(R.id.additional_first_name_edittext);
			additionalLastNameEdit = (EditText) findViewById(R.id.additional_last_name_edittext);
			saveButton = (Button) findViewById(R.id.idividual_detail_save_Button);
			firstNameLayout = (LinearLayout) findViewById(R.id.incident_first_name_linear_layout);
			lastNameLayout = (LinearLayout) findViewById(R.id.incident_last_name_linear_layout);
			additionalFirstNameLayout = (LinearLayout) findViewById(R.id.additional_first_name_linear_layout);
			additionalLastNameLayout = (LinearLayout) findViewById(R.id.additional_last_name_linear_layout);
			injurySummaryHeadText = (TextView) findViewById(R.id.injury_summary_head);
			injuryTypeHeadText = (TextView) findViewById(R.id.injury_type_head);
			injuryBodyHeadText = (TextView) findViewById(R.id.injury_body_head);
			injuryImageHeadText = (TextView) findViewById(R.id.injury_image_head);
			medicationRegimenText = (TextView) findViewById(R.id.medication_regimen_textview);
			regimenTypeText = (TextView) findViewById(R.id.regimen_type);
			regimenOtherText = (TextView) findViewById(R.id.regimen_other);
			connectionImageButton = (ImageButton) findViewById(R.id.session_incidentIndividualConnectionImageButton);

			medicationRegimenLayout = (LinearLayout) findViewById(R.id.incident_medication_regimen_linearlayout);
			categorySpinner = (Spinner) findViewById(R.id.category_spinner);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param incidentDate
	 * @param individualDate
	 * @return Boolean : incidentdate is greater than individual date or not
	 * @throws java.text.ParseException
	 */
	private Boolean isDateAfter(String incidentDate, String individualDate) throws ParseException {
		// Both strings are parsed as MM-dd-yyyy, and the result is true only when the incident
		// date is strictly later. The same day gives false, and text that cannot be parsed, such
		// as an empty party date, is caught and also gives false.
		try {
			String myFormatString = "MM-dd-yyyy";
			SimpleDateFormat df = new SimpleDateFormat(myFormatString);
			if (df.parse(incidentDate).compareTo(df.parse(individualDate)) > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * YES validates and, when valid, returns the built detail with IsNew false. NO finishes
	 * without setResult, so the caller gets the default cancelled result. CANCEL only closes the
	 * prompt.
	 */
	private void confirmSaveChanges() {
		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			TextView myMsg = new TextView(this);
			myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
			myMsg.setText(getString(R.string.alert_title));
			myMsg.setTextSize(20);
			alertDialogBuilder.setCustomTitle(myMsg);
			alertDialogBuilder.setMessage("Do you wish to add these changes ? ");
			alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					try {
						if (!hasValidationErrors()) {
							ProgressNote IncidentDetailValue = buildIndividualDetail();

							Intent intent = new Intent();
							intent.putExtra("Position", individualPosition);
							intent.putExtra("IsNewIndividual", isNewIndividual);
							intent.putExtra("IndividualDetail", IncidentDetailValue);
							intent.putExtra("IsUpdate", true);
							// IsNew false marks a save made after the prompt; the back paths
							// without changes send true, and the Done button sends no IsNew extra.
							intent.putExtra("IsNew", false);

							setResult(RESULT_OK, intent);
							finish();
						} else {
							new AppUtils().showTitledAlert(IncidentIndividualActivity.this, getString(R.string.alert_title), buildValidationMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			});
			alertDialogBuilder.setNeutralButton("CANCEL", null);
			alertDialogBuilder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Change Save button color while any changes in the fields
	 *
	 * @param save
	 */
	private void updateSaveButtonColor(Boolean save) {
		// Grey text when nothing has changed and blue once the page is dirty. Every editing path
		// calls this right after setting dirty.
		try {
			if (!save)
				this.saveButton.setTextColor(Color.parseColor("#AAA8A8"));
			else
				this.saveButton.setTextColor(Color.parseColor("#007AFF"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops inserted text only when it is part of "<>". A typed "<" or ">" is blocked, but a
	 * pasted "a<b" is not a part of "<>" and passes.
	 */
	private final InputFilter angleBracketFilter = new InputFilter() {
		private String forbiddenChars = "<>";

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			if (source == null) {
				// Under the InputFilter contract, returning null keeps the source as it is, while
				// "" replaces it with nothing.
				return null;
			}

			if (forbiddenChars.contains(source + "")) {
				return "";
			} else {
				return null;
			}
		}
	};

	private void attachTextFilters() {
		// Must run after the name fields are filled programmatically, because the watcher added
		// here marks the page dirty on any later text change. Both callers, restoreFromDetail and
		// the load task's no-detail path, call it last.
		lastNameEdit.setFilters(new InputFilter[]{angleBracketFilter});
		firstNameEdit.setFilters(new InputFilter[]{angleBracketFilter});
		additionalFirstNameEdit.setFilters(new InputFilter[]{angleBracketFilter});
		additionalLastNameEdit.setFilters(new InputFilter[]{angleBracketFilter});

		lastNameEdit.addTextChangedListener(textChangeWatcher);
		firstNameEdit.addTextChangedListener(textChangeWatcher);
		additionalFirstNameEdit.addTextChangedListener(textChangeWatcher);
		additionalLastNameEdit.addTextChangedListener(textChangeWatcher);
	}

	/**
	 * Rebuilds the body part options for the selected side.
	 */
	private void filterBodyPartsByPosition() {
		// Rebuilds bodyPartOptions in place so bodyPartAdapter keeps the same list: the
		// placeholder first, then every part whose phone matches the side. It then resets the part
		// to the placeholder. It needs emptyBodyPart, which showInjuryPopup creates.
		try {
			int length = bodyPartAll.size();
			if (injurySide.equalsIgnoreCase("Front")) {
				// **** POPULATE BODY PARTS FROM STORED LIST BASED ON POSITION ****
				bodyPartOptions.clear();
				bodyPartOptions.add(0, emptyBodyPart);
				for (int j = 0; j < length; j++) {
					if (bodyPartAll.get(j).phone.equalsIgnoreCase("F")) {
						bodyPartOptions.add(bodyPartAll.get(j));
					}
				}
				bodyPartAdapter.notifyDataSetChanged();
				injuryPartSpinner.setSelection(0);
			} else {
				// **** POPULATE BODY PARTS FROM STORED LIST BASED ON POSITION ****
				bodyPartOptions.clear();
				bodyPartOptions.add(0, emptyBodyPart);
				for (int j = 0; j < length; j++) {
					if (bodyPartAll.get(j).phone.equalsIgnoreCase("B")) {
						bodyPartOptions.add(bodyPartAll.get(j));
					}
				}
				bodyPartAdapter.notifyDataSetChanged();
				injuryPartSpinner.setSelection(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the screen state from the individual detail passed in.
	 */
	private void restoreFromDetail() {
		// Runs from IncidentLoadTask once the adapters exist. It points the lists at the detail's
		// lists, restores pending deletions, the body map, the name modes and the party section,
		// and then starts SpinnerRefreshTask. Indices are captured and filters attached last, so
		// this restoring does not count as an edit.
		try {

			// Lists
			if (individualDetail.goals != null) {
				// The field now refers to the detail's own list, and setItems points the adapter
				// at it, so later edits change that list.
				injurySummaries = individualDetail.goals;
				injuryAdapter.setItems(injurySummaries);
				injuryList.setExpanded(true);
				if (injurySummaries.size() > 0) {
					injuryHeaderLayout.setVisibility(View.VISIBLE);
					if (!isTablet) {
						injurySummaryHeadText.setVisibility(View.GONE);
						injuryImageHeadText.setVisibility(View.GONE);
						injuryBodyHeadText.setVisibility(View.GONE);
						injuryTypeHeadText.setText(getString(R.string.incident_injury_summary_head));
					}
				} else {
					injuryHeaderLayout.setVisibility(View.GONE);
					if (!isTablet) {
						injurySummaryHeadText.setVisibility(View.VISIBLE);
					}
				}
			}
			if (individualDetail.responses != null) {
				medicationRegimenList = individualDetail.responses;
				regimenAdapter.setItems(medicationRegimenList);
				regimenList.setExpanded(true);
				refreshRegimenSection();
				// Non-"Other" regimens the person already has are matched by name, ignoring case,
				// and taken out of the dialog's choices. size is reduced after each removal to
				// keep the loop bound equal to the list length.
				for (MedicalRegimen medicalRegimen : medicationRegimenList) {
					if (!medicalRegimen.regimenName.equalsIgnoreCase("Other")) {
						int size = regimenOptions.size();
						for (int j = 0; j < size; j++) {
							if (medicalRegimen.regimenName.equalsIgnoreCase(regimenOptions.get(j).regimenName)) {
								regimenOptions.remove(j);
								size--;
							}
						}
					}
				}
			}
			if (individualDetail.interventions != null) {
				immediateProtections = individualDetail.interventions;
				immediateAdapter.updateItems(immediateProtections);
				injuryList.setExpanded(true);
				if (immediateProtections.size() > 0) {
					immediateRoundLayout.setVisibility(View.VISIBLE);
					immediateHeaderLayout.setVisibility(View.GONE);
				} else {
					immediateRoundLayout.setVisibility(View.GONE);
					immediateHeaderLayout.setVisibility(View.VISIBLE);
				}
			}
			if (individualDetail.tags != null) {
				// tags, flags and scores carry deletions from an earlier visit; restoring them
				// keeps those ids in the next result.
				removedInjuryIds = individualDetail.tags;
			}
			if (individualDetail.flags != null) {
				removedImmediateIds = individualDetail.flags;
			}
			if (individualDetail.scores != null) {
				removedRegimenIds = individualDetail.scores;
			}

			// Body coordinates to fragment
			Boolean lockedEdit = (status.equalsIgnoreCase("Submitted") && lockedWhenSubmitted) || status.equalsIgnoreCase("Reviewed");
			// The fragment gets the stored x (duration) and y (visitCount). The lock flag is true
			// for "Reviewed", or for "Submitted" while lockedWhenSubmitted holds.
			showRadioFragment(individualDetail.duration, individualDetail.visitCount, lockedEdit);

			// Individual name controls
			if (employeeIndividuals == null) {
				// Without an employee list, a day of 0 uses typed names (mode 2) and any other day
				// shows the stored name as the only, disabled entry (mode 1). With a list, a day
				// of 0 uses typed names with the spinner enabled; otherwise the spinner selects
				// the entry whose code equals day.
				if (individualDetail.day == 0) {
					setIndividualNameMode(2, false);
				} else {
					setIndividualNameMode(1, false);
				}
			}
			if (employeeIndividuals != null) {
				if (individualDetail.day == 0) {
					setIndividualNameMode(2, true);
				} else {
					setIndividualNameMode(0, false);
					individualNameSpinner.setSelection(findIndividualNameIndex());
				}
			}

			// Party section
			additionalRadioValue = individualDetail.mileage == 0 ? "No" : "Yes";
			((RadioButton) additionalRadioGroup.getChildAt(individualDetail.mileage)).setChecked(true);
			// The radio child at index mileage (0 for No, 1 for Yes) was just checked, which fires
			// the group listener set in onCreate. Because additionalRadioValue was set first, that
			// restore does not mark the page dirty. The party name mode then follows the same
			// table as the individual, using priority instead of day.
			if (additionalRadioValue.equalsIgnoreCase("Yes")) {
				if (employeeIndividuals == null) {
					if (individualDetail.priority != 0) {
						setAdditionalNameMode(1, false);
					} else {
						setAdditionalNameMode(2, false);
					}
				} else if (employeeIndividuals != null) {
					if (individualDetail.priority != 0) {
						setAdditionalNameMode(0, false);
						additionalNameSpinner.setSelection(findAdditionalNameIndex());
					} else {
						setAdditionalNameMode(2, true);
					}
				}
			}

			// The classification must be known before the origin and medication lists can be
			// refilled, which SpinnerRefreshTask does in its two phases.
			SpinnerRefreshTask task = new SpinnerRefreshTask();
			task.execute();

			injuryOtherEdit.setText(individualDetail.location);
			// The listener set today's date when it checked Yes; parseIndividualDate replaces that
			// with the stored date.
			if (additionalRadioValue.equalsIgnoreCase("Yes")) {
				additionalDescriptionText.setPadding(5, 5, 5, 5);
				additionalDescriptionText.setText(individualDetail.notes);
				parseIndividualDate();
			}
			// These captured positions are what the spinner listeners compare against, so a later
			// callback at the same position does not set dirty.
			individualSpinnerIndex = individualNameSpinner.getSelectedItemPosition();
			additionalSpinnerIndex = additionalNameSpinner.getSelectedItemPosition();
			classificationSpinnerIndex = classificationSpinner.getSelectedItemPosition();
			attachTextFilters();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear search for the classification whose min equals the detail's startMinute. It returns
	 * "" when nothing matches or the list cannot be read.
	 */
	private String findClassificationName() {
		String classificationName = "";
		try {
			int size = classificationOptions.size();
			for (int i = 0; i < size; i++) {
				if (classificationOptions.get(i).min == individualDetail.startMinute) {
					classificationName = classificationOptions.get(i).unit;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return classificationName;
	}

	private void loadIncidentId() {
		// The detail's year takes precedence over the intent. A new incident with no detail gets
		// 0, and only an existing incident without a detail reads the "IncidentID" extra.
		try {
			if (isNewIncident || individualDetail != null) {
				if (individualDetail == null) {
					incidentId = 0;
				} else {
					incidentId = individualDetail.year;
				}
			} else {
				incidentId = getIntent().getIntExtra("IncidentID", 0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private int findClassificationIndex() {
		// Every list these find* helpers search starts with the placeholder, so the fallback of 0
		// selects "Select" when no entry matches.
		int classificationIndex = 0;
		try {
			int size = classificationOptions.size();
			for (int i = 0; i < size; i++) {
				if (classificationOptions.get(i).min == individualDetail.startMinute) {
					classificationIndex = i;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return classificationIndex;
	}

	private int findAdditionalNameIndex() {
		// Matches the party's option code against the detail's priority.
		int additionalNameIndex = 0;
		try {
			int size = additionalNameOptions.size();
			for (int i = 0; i < size; i++) {
				if (additionalNameOptions.get(i).code == individualDetail.priority) {
					additionalNameIndex = i;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return additionalNameIndex;
	}

	private int findIndividualNameIndex() {
		// Matches the individual's option code against the detail's day.
		int individualNameIndex = 0;
		try {
			int size = individualNameOptions.size();
			for (int i = 0; i < size; i++) {
				if (individualNameOptions.get(i).code == individualDetail.day) {
					individualNameIndex = i;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return individualNameIndex;
	}

	private int findInjuryOriginIndex() {
		// Matches the origin code against the detail's endHour, which buildIndividualDetail fills
		// from injuryOriginId.
		int injuryOriginIndex = 0;
		try {
			int size = injuryOriginOptions.size();
			for (int i = 0; i < size; i++) {
				if (injuryOriginOptions.get(i).code == individualDetail.endHour) {
					injuryOriginIndex = i;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return injuryOriginIndex;
	}

	private int findBodyPartIndex(String bodyPartName) {
		// Matches the part name, ignoring case, against ContactInfo.email. It only finds entries
		// on the side currently loaded into bodyPartOptions.
		int bodyPartIndex = 0;
		try {
			int size = bodyPartOptions.size();
			for (int i = 0; i < size; i++) {
				if (bodyPartOptions.get(i).email.equalsIgnoreCase(bodyPartName)) {
					bodyPartIndex = i;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bodyPartIndex;
	}

	private int findInjuryTypeIndex(String injuryType) {
		// Matches the injury type by label, ignoring case, because the summary row stores the type
		// name and not its position.
		int injuryTypeIndex = 0;
		try {
			int size = injuryTypeOptions.size();
			for (int i = 0; i < size; i++) {
				if (injuryTypeOptions.get(i).label.equalsIgnoreCase(injuryType)) {
					injuryTypeIndex = i;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return injuryTypeIndex;
	}

	private int findMedicationIndex() {
		// Matches the medication code against the detail's units, which buildIndividualDetail
		// fills from medicationId.
		int medicationIndex = 0;
		try {
			int size = medicationOptions.size();
			for (int i = 0; i < size; i++) {
				if (medicationOptions.get(i).code == individualDetail.units) {
					medicationIndex = i;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return medicationIndex;
	}

	private int countPendingUploads() {
		// Returns the helper's pending-upload value. Callers treat any positive result as pending
		// work, and a failure returns 0, which lets the action go ahead.
		int result = 0;
		AppDatabaseHelper appDbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
		try {
			result = appDbHelper.getPendingXmlId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private void refreshRegimens() {
		// The single refresh after a regimen is added: redraw the list, let it expand to full
		// height, mark dirty and update the section headers and the save colour.
		try {
			regimenAdapter.notifyDataSetChanged();
			regimenList.setExpanded(true);
			dirty = true;
			refreshRegimenSection();
			updateSaveButtonColor(dirty);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseIndividualDate() {
		// Uses the stored party date when it is not blank, otherwise today's date. The text is
		// split on "-" into month, day and year and written back. With fewer than three parts the
		// index error is caught and the text stays unchanged.
		try {
			AppUtils app = new AppUtils();
			String todayDate = "";
			if (individualDetail.summary.toString().trim().equalsIgnoreCase("")) {
				todayDate = app.getTodayDate();
			} else {
				todayDate = individualDetail.summary.toString();
			}
			String[] parts = todayDate.toString().split("-");
			dateMonth = parts[0];
			dateDay = parts[1];
			dateYear = parts[2];
			partyDateText.setText(dateMonth + "-" + dateDay + "-" + dateYear);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Function to set data to the different view
	 *
	 */
	private void setupSpinnerAdapters() {
		// Fills the category spinner and derives the classification list from the category. The
		// local categoryId hides the field of the same name, and only this method uses it.
		try {
			int categoryId = 0;
			if (categoryOptions != null) {
				listAdapter = new SpinnerTextAdapter<>(categoryOptions, this);
				categorySpinner.setAdapter(listAdapter);
			}

			if (individualDetail != null) {
				// i counts the position of the category whose code equals the detail's startHour.
				// If none matches, the loop finishes with categoryId left at 0.
				int i = 0;
				for (CareTask categoryOption : categoryOptions) {
					if (categoryOption.code == individualDetail.startHour) {
						categoryId = categoryOption.code;
						break;
					}
					i++;
				}
				categorySpinner.setSelection(i);
			} else {
				if (categoryOptions != null && categoryOptions.size() > 0) {
					categoryId = categoryOptions.get(0).code;
				}
			}

			if (classificationOptions != null && classificationOptions.size() > 0) {
				classificationOptions.clear();
			}
			Measure emptyClassificationName = new Measure();
			emptyClassificationName.unit = selectPlaceholder;
			classificationOptions.add(0, emptyClassificationName);
			// Keeps classifications whose max equals the category code. For example, [A(max 1),
			// B(max 2), C(max 1)] with category 1 gives [Select, A, C].
			for (int i = 0, l = injuryClassificationsAll.size(); i < l; i++) {
				if (injuryClassificationsAll.get(i).max == categoryId) {
					classificationOptions.add(injuryClassificationsAll.get(i));
				}
			}

			if (classificationOptions != null && classificationOptions.size() > 0) {
				listAdapter = new SpinnerTextAdapter<>(classificationOptions, this);
				classificationSpinner.setAdapter(listAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Function to get individual details list which need to set while saving
	 *
	 * @return IndividualDetail
	 */
	private ProgressNote buildIndividualDetail() {
		// Copies the screen into a fresh ProgressNote. year and title come from the detail when
		// there is one, 0 and "" for a new incident without one, and otherwise the "IncidentID"
		// extra and incidentNo.
		ProgressNote IncidentDetailValue = null;
		try {
			IncidentDetailValue = new ProgressNote();

			if (isNewIncident || individualDetail != null) {
				if (individualDetail == null) {
					IncidentDetailValue.year = 0;
					IncidentDetailValue.title = "";
				} else {
					IncidentDetailValue.year = individualDetail.year;
					IncidentDetailValue.title = individualDetail.title;
				}
			} else {
				IncidentDetailValue.year = getIntent().getIntExtra("IncidentID", 0);
				IncidentDetailValue.title = incidentNo;
			}

			// A picked person is written as the label plus the code in parentheses, so "X, Y" with
			// code 42 gives "X, Y (42)". When the placeholder is chosen, the typed last and first
			// names are written in upper case.
			if (!individualName.equalsIgnoreCase(selectPlaceholder))
				IncidentDetailValue.author = individualName.toString() + " (" + individualFlag + ")";
			else
				IncidentDetailValue.author = lastNameEdit.getText().toString().toUpperCase(Locale.US) + ", " +
						firstNameEdit.getText().toString().toUpperCase(Locale.US);
			IncidentDetailValue.day = individualFlag;
			IncidentDetailValue.month = individualDetail != null ? individualDetail.month : 0;
			// clientKey repeats the detail's month only while additionalFlag is 0; otherwise it is
			// 0.
			IncidentDetailValue.clientKey = individualDetail != null && additionalFlag == 0 ? individualDetail.month : 0;
			// Blank typed names fall back to splitting the chosen label at its first comma, so "A,
			// B" gives status "A" and reviewer "B". A label with no comma makes substring throw,
			// and the catch returns the object filled only up to that point.
			if (lastNameEdit.getText().toString().trim().equalsIgnoreCase(""))
				IncidentDetailValue.status = individualName.substring(0, individualName.indexOf(","));
			else
				IncidentDetailValue.status = lastNameEdit.getText().toString().trim();
			if (firstNameEdit.getText().toString().trim().equalsIgnoreCase(""))
				IncidentDetailValue.reviewer = individualName.substring(individualName.indexOf(",") + 1, individualName.length()).trim();
			else
				IncidentDetailValue.reviewer = firstNameEdit.getText().toString().trim();

			// The selected spinner items supply the category code as startHour and the
			// classification min as startMinute.
			IncidentDetailValue.startHour = ((CareTask) categorySpinner.getSelectedItem()).code;
			IncidentDetailValue.startMinute = ((Measure) classificationSpinner.getSelectedItem()).min;

			IncidentDetailValue.endHour = injuryOriginId;

			IncidentDetailValue.location = injuryOtherEdit.getText().toString().trim();
			IncidentDetailValue.units = medicationId;
			IncidentDetailValue.visitCount = injuryCoordY;
			IncidentDetailValue.duration = injuryCoordX;
			// Mileage is the Yes/No value. The party date and party id are kept only for Yes and
			// otherwise blanked to "" and 0.
			IncidentDetailValue.mileage = additionalRadioGroupValue;
			if (IncidentDetailValue.mileage == 1) {
				IncidentDetailValue.summary = partyDateText.getText().toString();

				IncidentDetailValue.priority = additionalNameId;
			} else {
				IncidentDetailValue.summary = "";
				IncidentDetailValue.priority = 0;
			}
			IncidentDetailValue.notes = additionalDescriptionText.getText().toString().trim();
			IncidentDetailValue.buildingName = additionalLastNameEdit.getText().toString().trim();
			IncidentDetailValue.contact = additionalFirstNameEdit.getText().toString().trim();
			// The list objects themselves are placed in the result, together with the ids of rows
			// deleted during this visit.
			IncidentDetailValue.goals = injurySummaries;
			IncidentDetailValue.interventions = immediateProtections;

			IncidentDetailValue.scores = removedRegimenIds;
			IncidentDetailValue.tags = removedInjuryIds;
			IncidentDetailValue.flags = removedImmediateIds;

			IncidentDetailValue.pageCount = 1; // Default Value
			// version carries additionalFlag, and onCreate reads it back when the detail comes in
			// again.
			IncidentDetailValue.version = additionalFlag;
			IncidentDetailValue.responses = medicationRegimenList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return IncidentDetailValue;
	}

	private void setAdditionalNameMode(int additionalFlag, Boolean isNewInjury) {
		// Mode 0 uses the employee spinner and locks the typed fields. Mode 1 shows the detail's
		// stored party as the only, disabled entry. Mode 2 enables the typed fields and enables
		// the spinner only when the second argument is true. The parameter hides the field of the
		// same name, and the field is never changed here.
		try {
			if (additionalFlag == 0) {
				additionalNameSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
				additionalNameSpinner.setEnabled(true);
				additionalNameSpinner.setClickable(true);
				additionalFirstNameEdit.setText("");
				additionalLastNameEdit.setText("");
				additionalFirstNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
				additionalLastNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
				additionalFirstNameEdit.setFocusable(false);
				additionalLastNameEdit.setFocusable(false);
			} else if (additionalFlag == 1) {
				// The single entry is built from the detail's buildingName and contact, and its
				// name and id are copied into the fields that validation reads.
				if (individualDetail != null) {
					additionalNameOptions.clear();
					CareTask individualNameValue = new CareTask();
					individualNameValue.setLabel(individualDetail.buildingName + ", " + individualDetail.contact);
					individualNameValue.code = individualDetail.priority;
					additionalNameOptions.add(individualNameValue);
					additionalNameSpinner.setSelection(0);
					additionalNameLabel = individualDetail.buildingName + ", " + individualDetail.contact;
					additionalNameId = individualDetail.priority;
				}
				additionalNameSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
				additionalNameSpinner.setEnabled(false);
				additionalFirstNameEdit.setText("");
				additionalLastNameEdit.setText("");
				additionalFirstNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
				additionalLastNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
				additionalFirstNameEdit.setFocusable(false);
				additionalLastNameEdit.setFocusable(false);
			} else if (additionalFlag == 2) {
				if (isNewInjury) {
					additionalNameSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
					additionalNameSpinner.setEnabled(true);
					additionalNameSpinner.setClickable(true);
				} else {
					additionalNameSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
					additionalNameSpinner.setEnabled(false);
				}
				additionalNameSpinner.setSelection(0);
				// The typed fields open when the user has not cleared the party with "No", or when
				// the list holds only the placeholder. They are prefilled in lower case from the
				// detail only when not cleared.
				if (!additionalCleared || (additionalNameOptions != null && additionalNameOptions.size() == 1)) {
					if (individualDetail != null && !additionalCleared) {
						additionalFirstNameEdit.setText(individualDetail.contact.toString().toLowerCase(Locale.US));
						additionalLastNameEdit.setText(individualDetail.buildingName.toString().toLowerCase(Locale.US));
					}
					additionalFirstNameEdit.setEnabled(true);
					additionalFirstNameEdit.setClickable(true);
					additionalLastNameEdit.setEnabled(true);
					additionalLastNameEdit.setClickable(true);
					additionalFirstNameEdit.setFocusableInTouchMode(true);
					additionalLastNameEdit.setFocusableInTouchMode(true);
					additionalFirstNameLayout.setBackgroundResource(R.drawable.roundedcorner);
					additionalLastNameLayout.setBackgroundResource(R.drawable.roundedcorner);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setIndividualNameMode(int individualFlag, Boolean isNewInjury) {
		// Same three modes as setAdditionalNameMode, for the individual. The parameter hides the
		// field, so mode 1 writes the real field through this.individualFlag to make the stored
		// person the chosen one.
		try {
			if (individualFlag == 0) {
				individualNameSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
				individualNameSpinner.setEnabled(true);

				firstNameEdit.setText("");
				lastNameEdit.setText("");
				firstNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
				lastNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
				firstNameEdit.setFocusable(true);
				lastNameEdit.setFocusable(true);
			} else if (individualFlag == 1) {
				if (individualDetail != null) {
					individualNameOptions.clear();
					CareTask individualNameValue = new CareTask();
					individualNameValue.setLabel(individualDetail.status + ", " + individualDetail.reviewer);
					individualNameValue.code = individualDetail.day;
					individualNameOptions.add(individualNameValue);
					individualNameSpinner.setSelection(0);
					individualName = individualDetail.status + ", " + individualDetail.reviewer;
					this.individualFlag = individualDetail.day;
				}
				individualNameSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
				individualNameSpinner.setEnabled(false);
				individualNameSpinner.setClickable(false);
				individualNameSpinner.setFocusable(false);
				firstNameEdit.setText("");
				lastNameEdit.setText("");
				firstNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
				lastNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
				firstNameEdit.setFocusable(false);
				lastNameEdit.setFocusable(false);
			} else if (individualFlag == 2) {
				if (isNewInjury) {
					individualNameSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
					individualNameSpinner.setEnabled(true);
				} else {
					individualNameSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
					individualNameSpinner.setEnabled(false);
					individualNameSpinner.setClickable(false);
					individualNameSpinner.setFocusable(false);
					individualNameSpinner.setSelection(0);
				}
				// Prefills the typed names from the detail in lower case; buildIndividualDetail
				// upper-cases them again in author.
				if (individualDetail != null) {

					firstNameEdit.setText(individualDetail.reviewer.toString().toLowerCase(Locale.US));
					lastNameEdit.setText(individualDetail.status.toString().toLowerCase(Locale.US));
				}
				firstNameLayout.setBackgroundResource(R.drawable.roundedcorner);
				lastNameLayout.setBackgroundResource(R.drawable.roundedcorner);
				firstNameEdit.setFocusableInTouchMode(true);
				lastNameEdit.setFocusableInTouchMode(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the page as changed when a watched text field is edited
	 */
	TextWatcher textChangeWatcher = new TextWatcher() {

		// Only afterTextChanged matters: any finished edit of a watched field marks the page
		// dirty.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				dirty = true;
				updateSaveButtonColor(dirty);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	private String buildValidationMessage() {
		// Runs the same rules as hasValidationErrors but collects every failing message, each
		// followed by "<br>". Any exception is swallowed, and the text built so far is returned.
		StringBuilder message = new StringBuilder();
		try {
			// individualFlag 0 means no picked entry with a nonzero code, so both typed names are
			// required. Otherwise a placeholder label fails.
			if (individualFlag == 0 && (firstNameEdit.getText().toString().trim().equals("") || lastNameEdit.getText().toString().trim().equals(""))) {
				message.append(getString(R.string.incident_individual_item_text_warning) + "<br>");
			} else {
				if (individualFlag != 0 && individualName.equalsIgnoreCase(selectPlaceholder)) {
					message.append(getString(R.string.incident_individual_item_text_warning) + "<br>");
				}
			}
			if (classificationName.equalsIgnoreCase(selectPlaceholder)) {
				message.append(getString(R.string.incident_classification_warning) + "<br>");
			}
			if (classificationName.equalsIgnoreCase("Injury") && injuryOriginName.equalsIgnoreCase(selectPlaceholder)) {
				message.append(getString(R.string.incident_injury_origin_warning) + "<br>");
			}
			if (classificationName.equalsIgnoreCase("Injury") && injuryOriginName.equalsIgnoreCase("Other") && injuryOtherEdit.getText().toString().trim().equalsIgnoreCase("")) {
				message.append(getString(R.string.incident_injury_other_warning) + "<br>");
			}
			if (classificationName.equalsIgnoreCase("Medication Error") && medicationName.equalsIgnoreCase(selectPlaceholder)) {
				message.append(getString(R.string.incident_medication_warning) + "<br>");
			}
			if (immediateProtections.size() == 0) {
				message.append(getString(R.string.incident_immediate_warning) + "<br>");
			}
			// Party checks apply only while Yes is showing: description, date, party name, and the
			// incident date not being after the party date.
			if (additionalYesNo.equalsIgnoreCase("Yes")) {
				if (additionalDescriptionText.getText().toString().trim().equalsIgnoreCase("")) {
					message.append(getString(R.string.incident_party_warning) + "<br>");
				}
				if (partyDateText.getText().toString().trim().equalsIgnoreCase("")) {
					message.append(getString(R.string.incident_party_date_warning) + "<br>");
				}
				if (additionalNameId == 0 && (additionalFirstNameEdit.getText().toString().trim().equals("") || additionalLastNameEdit.getText().toString().trim().equals(""))) {
					message.append(getString(R.string.incident_party_spinner_warning) + "<br>");
				} else {
					if (additionalNameId != 0 && additionalNameLabel.equalsIgnoreCase(selectPlaceholder)) {
						message.append(getString(R.string.incident_party_spinner_warning) + "<br>");
					}
				}
				if (isDateAfter(incidentDateText, partyDateText.getText().toString().trim()).equals(true)) {
					message.append(getString(R.string.incident_additional_date_warning) + "<br>");
				}
			}
		} catch (Exception ex) {
		}
		return message.toString();
	}

	private String buildBodyPartWarning() {
		// Checks that the injury popup has a type and a body part; both placeholders can be
		// reported together.
		StringBuilder result = new StringBuilder();
		try {

			if (((CareTask) injuryTypeSpinner.getSelectedItem()).label.equals(selectPlaceholder)) {
				result.append(getString(R.string.incident_injury_type_warning) + "<br>");
			}
			if (((ContactInfo) injuryPartSpinner.getSelectedItem()).email.equals(selectPlaceholder)) {
				result.append(getString(R.string.incident_body_part_warning) + "<br>");
			}
		} catch (Exception e) {
		}
		return result.toString();
	}

	private void showRadioFragment(int locationId, int flag, Boolean show) {
		// Adds the body-map fragment under the tag "Values" only when the layout has the
		// container. onCreate adds it when there is no detail and restoreFromDetail when there is,
		// so each screen adds one.
		try {
			if (findViewById(R.id.radio_fragment_container) != null) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				IncidentRadioFragment siteFragment = IncidentRadioFragment.newInstance(locationId, flag, isTablet, show);
				ft.add(R.id.radio_fragment_container, siteFragment, "Values");
				ft.commit();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void removeExcludedNames() {
		// Drops name options whose code is in clientIds, but keeps the detail's own day, so the
		// person being edited stays selectable.
		if (clientIds != null)
			for (int i = 0; i < clientIds.size(); i++) {
				for (int j = 0; j < individualNameOptions.size(); j++) {
					if (individualDetail != null) {
						if ((clientIds.get(i) == individualNameOptions.get(j).code) && clientIds.get(i) != individualDetail.day) {
							individualNameOptions.remove(j);
						}
					} else {
						if (clientIds.get(i) == individualNameOptions.get(j).code) {
							individualNameOptions.remove(j);
						}
					}
				}
			}

	}

	private void disableEditing() {
		// Applies only to existing incidents. It hides Save and disables the name, classification,
		// origin, medication and category spinners, the text fields and the radio buttons.
		try {
			if (!isNewIncident) {
				saveButton.setVisibility(View.INVISIBLE);
				individualNameSpinner.setClickable(false);
				firstNameEdit.setEnabled(false);
				lastNameEdit.setEnabled(false);
				additionalFirstNameEdit.setEnabled(false);
				additionalLastNameEdit.setEnabled(false);
				firstNameEdit.setFocusable(false);
				lastNameEdit.setFocusable(false);
				additionalFirstNameEdit.setFocusable(false);
				additionalLastNameEdit.setFocusable(false);
				injuryOriginSpinner.setClickable(false);
				classificationSpinner.setClickable(false);
				medicationSpinner.setClickable(false);
				additionalNameSpinner.setClickable(false);
				injuryOtherEdit.setEnabled(false);
				individualNameSpinner.setFocusable(false);
				injuryOriginSpinner.setFocusable(false);
				classificationSpinner.setFocusable(false);
				medicationSpinner.setFocusable(false);
				additionalNameSpinner.setFocusable(false);
				individualNameSpinner.setEnabled(false);
				injuryOriginSpinner.setEnabled(false);
				classificationSpinner.setEnabled(false);
				medicationSpinner.setEnabled(false);
				additionalNameSpinner.setEnabled(false);
				categorySpinner.setEnabled(false);
				for (int i = 0; i < additionalRadioGroup.getChildCount(); i++) {
					additionalRadioGroup.getChildAt(i).setEnabled(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * @return True (Validation error in the page) /False (No errors)
	 */
	private boolean hasValidationErrors() {

		// Returns at the first failing rule, in the same order as buildValidationMessage. An
		// exception is printed and counts as no error.
		try {
			if (individualFlag == 0 && (firstNameEdit.getText().toString().trim().equals("") || lastNameEdit.getText().toString().trim().equals(""))) {
				return true;
			} else if (individualFlag != 0 && individualName.equalsIgnoreCase(selectPlaceholder)) {
				return true;
			} else if (classificationName.equalsIgnoreCase(selectPlaceholder)) {
				return true;
			} else if (classificationName.equalsIgnoreCase("Injury") && injuryOriginName.equalsIgnoreCase(selectPlaceholder)) {
				return true;
			} else if (classificationName.equalsIgnoreCase("Injury") && injuryOriginName.equalsIgnoreCase("Other") && injuryOtherEdit.getText().toString().trim().equalsIgnoreCase("")) {
				return true;
			} else if (classificationName.equalsIgnoreCase("Medication Error") && medicationName.equalsIgnoreCase(selectPlaceholder)) {
				return true;
			} else if (immediateProtections.size() == 0) {
				return true;
			} else {
				// Inside the Yes branch the date order is checked first. An empty party date does
				// not trip it, because isDateAfter returns false for text it cannot parse.
				if (additionalYesNo.equalsIgnoreCase("Yes")) {
					if (isDateAfter(incidentDateText, partyDateText.getText().toString().trim()).equals(true)) {
						return true;
					} else if (additionalDescriptionText.getText().toString().trim().equalsIgnoreCase("")) {
						return true;
					} else if (partyDateText.getText().toString().trim().equalsIgnoreCase("")) {
						return true;
					} else if (additionalNameId == 0 && (additionalFirstNameEdit.getText().toString().trim().equals("") || additionalLastNameEdit.getText().toString().trim().equals(""))) {
						return true;
					} else if (additionalNameId != 0 && additionalNameLabel.equalsIgnoreCase(selectPlaceholder)) {
						return true;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	private boolean hasBodyPartSelectionError() {
		// True when the popup still shows the placeholder type or placeholder body part; a cast or
		// null failure is printed and counts as no error.
		try {
			if (((CareTask) injuryTypeSpinner.getSelectedItem()).label.equals(selectPlaceholder)) {
				return true;
			}
			if (((ContactInfo) injuryPartSpinner.getSelectedItem()).email.equals(selectPlaceholder)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Called by the body-map fragment. It always stores the coordinates, but marks the page dirty
	 * only for an existing detail whose stored x or y differs.
	 */
	@Override
	public void onAnswerChanged(int xPos, int yPos) {
		try {
			injuryCoordX = xPos;
			injuryCoordY = yPos;
			if (individualDetail != null) {
				if (individualDetail.duration != xPos || individualDetail.visitCount != yPos) {
					dirty = true;
					updateSaveButtonColor(dirty);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows a toast and starts the incident upload task. Every caller returns afterwards, so the
	 * user has to repeat the action once the upload is done.
	 */
	public void showServerUpdateMessage() {
		try {
			Toast.makeText(getApplicationContext(), getString(R.string.ServerUpdating), Toast.LENGTH_LONG).show();
			new UploadIncidentsTask(getApplicationContext()).execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Turns the picker's zero-based month into a padded MM-dd-yyyy string; month index 2 and day 7
	 * give "03-07-" followed by the year. The separate date fields are kept without padding.
	 */
	OnDateSetListener dateSetListener = new OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			try {
				String date = "";
				monthOfYear = monthOfYear + 1;
				if (monthOfYear < 10)
					date += "0" + String.valueOf(monthOfYear);
				else {
					date += String.valueOf(monthOfYear);
				}
				int month = Integer.parseInt(date);
				date += "-";
				if (dayOfMonth < 10)
					date += "0" + String.valueOf(dayOfMonth);
				else {
					date += String.valueOf(dayOfMonth);
				}
				date += "-";
				date += year;

				partyDateText.setText(date);
				dateMonth = String.valueOf(month);
				dateDay = String.valueOf(dayOfMonth);
				dateYear = String.valueOf(year);
				dirty = true;
				updateSaveButtonColor(dirty);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	void showDatePicker() {
		// Opens the picker only when a date is shown, starting from that date with the month made
		// zero-based. Typing into the picker is blocked, and days after now cannot be chosen.
		try {
			if (!partyDateText.getText().toString().equalsIgnoreCase("")) {
				String[] parts = partyDateText.getText().toString().split("-");
				dateMonth = parts[0];
				dateDay = parts[1];
				dateYear = parts[2];
				DatePickerDialog pic = new DatePickerDialog(IncidentIndividualActivity.this, dateSetListener, Integer.parseInt(dateYear), Integer.parseInt(dateMonth) - 1, Integer.parseInt(dateDay));
				pic.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
				pic.getDatePicker().setMaxDate(new Date().getTime());
				pic.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Load immediate protections
	 *
	 * @param allowableList
	 */
	public void showAllowableServices(final List<CareTask> allowableList) {
		// Shows the options not yet added, matching each row's startMinute to an option code, in a
		// non-cancelable dialog. If none remain, an alert is shown instead.
		try {
			final List<CareTask> remaining;
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.allowable_service_popup);
			final ListView dialog_ListView = (ListView) dialog.findViewById(R.id.allowable_Service_ListView);
			TextView header = ((TextView) dialog.findViewById(R.id.progressupdate_textView));

			if (!isTablet) {
				header.setText("Protection");
			} else {
				header.setText("Immediate Protection");
			}
			// A shallow copy: removals leave the caller's list alone, but selected flags are set
			// on the shared CareTask objects, which is why both buttons clear them.
			remaining = new ArrayList(allowableList);
			int size = immediateProtections.size();
			for (int j = 0; j < size; j++) {
				for (int i = 0; i < remaining.size(); i++) {
					if (immediateProtections.get(j).startMinute == remaining.get(i).code) {
						remaining.remove(i);
					}
				}
			}
			allowableAdapter = new StaffActionServiceAdapter(IncidentIndividualActivity.this, remaining);
			dialog_ListView.setAdapter(allowableAdapter);

			((Button) dialog.findViewById(R.id.allowable_cancel_button)).setOnClickListener(new OnClickListener() {

				public void onClick(View view) {
					for (CareTask s : remaining) {
						s.selected = false;
					}
					dialog.dismiss();
				}
			});
			((Button) dialog.findViewById(R.id.allowable_done_button)).setOnClickListener(new OnClickListener() {

				public void onClick(View view) {

					try {
						Boolean empty = false;
						// The selected items are read back through the adapter's getItem(0), cast
						// to the item list.
						final List<CareTask> items = (List<CareTask>) allowableAdapter.getItem(0);

						for (int i = 0, len = items.size(); i < len; i++) {
							CareTask s = items.get(i);
							if (s.selected == true) {
								// Each ticked option becomes a row with endMinute 1 and no endHour
								// id, so deleting it before a save records nothing.
								Schedule3 scheduleDate = new Schedule3();
								scheduleDate.startMinute = s.code;
								scheduleDate.room = s.label;
								scheduleDate.endMinute = 1;
								immediateProtections.add(scheduleDate);
								empty = true;
							}
						}
						// empty is true when at least one option was ticked. With none ticked, the
						// dialog stays open and an alert asks for a choice.
						if (empty) {
							dirty = true;

							immediateAdapter.updateItems(immediateProtections);
							immediateProtectionList.setExpanded(true);
							if (immediateProtections.size() > 0) {
								immediateRoundLayout.setVisibility(View.VISIBLE);
								immediateHeaderLayout.setVisibility(View.GONE);
							} else {
								immediateRoundLayout.setVisibility(View.GONE);
								immediateHeaderLayout.setVisibility(View.VISIBLE);
							}
							dialog.dismiss();
						} else {
							new AppUtils().showTitledAlert(IncidentIndividualActivity.this, getString(R.string.alert_title), getString(R.string.incident_no_immediate_text));
						}
						updateSaveButtonColor(dirty);
						for (CareTask s : remaining) {
							s.selected = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Because the dialog cannot be cancelled, it closes only through the two buttons, and
			// both clear the selected flags.
			dialog.setCancelable(false);
			if (remaining.size() > 0) {

				dialog.show();
			} else {
				new AppUtils().showTitledAlert(IncidentIndividualActivity.this, getString(R.string.alert_title), getString(R.string.incident_no_immediate_text));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Popup while add the injury summary view
	 *
	 * @param summary,      Injury summary
	 * @param postion,      List position
	 */
	void showInjuryPopup(RecordDetail summary, int postion) {
		// Builds the add or edit injury dialog. A non-null summary preselects its type, side and
		// part and switches the dialog to edit mode. The listeners write the type and part into
		// activity fields, and Done passes them to saveInjurySummary.
		try {

			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.incidents_injury_popup);
			injuryTypeSpinner = (Spinner) dialog.findViewById(R.id.incident_injury_type_text);
			injuryPartSpinner = (Spinner) dialog.findViewById(R.id.injury_part_spinner);
			injuryPositionSpinner = (Spinner) dialog.findViewById(R.id.injury_position_spinner);
			final Button cancelButton = (Button) dialog.findViewById(R.id.incident_popup_cancel_button);
			final ImageButton injuryImageButton = (ImageButton) dialog.findViewById(R.id.incident_injury_type_btn);
			final Button doneButton = (Button) dialog.findViewById(R.id.incident_popup_done_button);
			isNewInjury = true;
			bodyPartChanged = false; // a body-map choice of an earlier popup must not reset this one's part
			// The placeholder is added to the shared injuryTypeOptions list only when its first
			// row is not already "Select", so repeated popups do not stack placeholders.
			if (injuryTypeOptions != null && injuryTypeOptions.size() > 0) {
				SpinnerTextAdapter<CareTask> injuryTypeAdapter = new SpinnerTextAdapter<>(injuryTypeOptions, IncidentIndividualActivity.this);
				injuryTypeSpinner.setAdapter(injuryTypeAdapter);
				if (injuryTypeOptions != null && !injuryTypeOptions.get(0).label.equalsIgnoreCase(selectPlaceholder)) {
					CareTask emptyInjuryType = new CareTask();
					emptyInjuryType.label = selectPlaceholder;
					injuryTypeOptions.add(0, emptyInjuryType);
				}
				injuryTypeAdapter.notifyDataSetChanged();
			}
			// The side list is fixed: index 0 is "Front" and index 1 is "Back", matching the
			// indices used by the filter task and bodyPodIndex.
			final List<CareTask> injuryPosition = new ArrayList<CareTask>();
			injuryPosition.add(new CareTask(0, "Front"));
			injuryPosition.add(new CareTask(1, "Back"));
			injuryPositionSpinner.setAdapter(new SpinnerTextAdapter(injuryPosition, IncidentIndividualActivity.this));

			if (bodyPartOptions != null && bodyPartOptions.size() > 0) {
				bodyPartAdapter = new SpinnerTextAdapter<>(bodyPartOptions, IncidentIndividualActivity.this);
				injuryPartSpinner.setAdapter(bodyPartAdapter);
				// Same guard as for injury types. InjuryPopupTask leaves the list without a
				// placeholder, so it is added here.
				if (bodyPartOptions != null && !bodyPartOptions.get(0).email.equalsIgnoreCase(selectPlaceholder)) {
					emptyBodyPart = new ContactInfo();
					emptyBodyPart.email = selectPlaceholder;
					bodyPartOptions.add(0, emptyBodyPart);
				}
				bodyPartAdapter.notifyDataSetChanged();
			}
			if (summary != null) {
				injuryTypeSpinner.setSelection(findInjuryTypeIndex(summary.title));
				if (summary.status.equalsIgnoreCase("F")) {
					injuryPositionSpinner.setSelection(0);
				} else {
					injuryPositionSpinner.setSelection(1);
				}
				injuryPartSpinner.setSelection(findBodyPartIndex(summary.note));

				isNewInjury = false;
			}
			// Lock controls in view-only mode
			if ((status.equalsIgnoreCase("Submitted") && lockedWhenSubmitted) || status.equalsIgnoreCase("Reviewed")) {
				// In a locked report the popup is view-only: the three spinners are disabled, the
				// map button warns instead of opening, and Done only closes.
				injuryTypeSpinner.setClickable(false);
				injuryPartSpinner.setClickable(false);
				injuryPositionSpinner.setClickable(false);
				injuryTypeSpinner.setFocusable(false);
				injuryPartSpinner.setFocusable(false);
				injuryPositionSpinner.setFocusable(false);
				injuryTypeSpinner.setEnabled(false);
				injuryPartSpinner.setEnabled(false);
				injuryPositionSpinner.setEnabled(false);
			}
			injuryPositionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				// flag lets the first side callback through without filtering, so an edited injury
				// keeps the part that findBodyPartIndex just selected.
				Boolean flag = true;

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					try {
						injurySide = injuryPosition.get(position).label;
						// bodyPodIndex is updated even for skipped callbacks, so the map button
						// always opens on the side shown.
						bodyPodIndex = injurySide.equalsIgnoreCase("Front") ? 0 : 1;
						if (skipNextSelection) {
							skipNextSelection = false;
							return;
						}
						// After a body-map choice, the next side change the user makes refilters
						// through the task with the part reset to "Select".
						if (bodyPartChanged) {
							BodyPartFilterTask task = new BodyPartFilterTask("Select", injurySide);
							task.execute();
							bodyPartChanged = false;
						} else {
							if (flag) {
								flag = false;
							} else {
								filterBodyPartsByPosition();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			injuryTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					try {
						injuryTypeName = injuryTypeOptions.get(position).label;
						injuryTypeId = injuryTypeOptions.get(position).code;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			injuryPartSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					try {
						// Reads the part from bodyPartOptions, which the filters rebuild, so this
						// position refers to the side currently listed. Any real part pick also
						// clears the skip flag.
						injuryPartName = bodyPartOptions.get(position).email;
						injuryPartId = bodyPartOptions.get(position).id;
						skipNextSelection = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			injuryImageButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if ((status.equalsIgnoreCase("Submitted") && lockedWhenSubmitted) || status.equalsIgnoreCase("Reviewed")) {
						new AppUtils().showTitledAlert(IncidentIndividualActivity.this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
					} else {
						// Request code 2 is the one onActivityResult checks, and the extra tells
						// the map which side to show.
						startActivityForResult(new Intent(getApplicationContext(), IncidentBodyPartImageMapActivity.class).putExtra("BodyPodId", bodyPodIndex), 2);
					}
				}
			});
			doneButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!((status.equalsIgnoreCase("Submitted") && lockedWhenSubmitted) || status.equalsIgnoreCase("Reviewed"))) {
						if (hasBodyPartSelectionError()) {
							new AppUtils().showTitledAlert(IncidentIndividualActivity.this, getString(R.string.alert_title), buildBodyPartWarning());
							return;
						}
						// An edit passes the row's saved id through as flags; a new injury passes
						// 0.
						if (summary != null) {
							saveInjurySummary(isNewInjury, postion, summary.flags);
						} else {
							saveInjurySummary(isNewInjury, postion, 0);

						}
					}
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				try {
					String bodyPart = data.getStringExtra("BodyPart");
					String bodyPosition = data.getStringExtra("BodyPosition");
					BodyPartFilterTask task = new BodyPartFilterTask(bodyPart, bodyPosition);
					task.execute();
					bodyPartChanged = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Parses the option XML off the main thread, then builds every option list and adapter on the
	 * main thread. A null result means success; a returned message is shown in a finish alert.
	 */
	public class IncidentLoadTask extends AsyncTask<Integer, Void, String> {
		ProgressDialog progressDialog = null;
		private VisitGroups incidentResponse = null;
		String requestPayload;

		public IncidentLoadTask(String xmlData) {
			requestPayload = xmlData;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A progress dialog that cannot be cancelled blocks input until the options are ready.
			progressDialog = ProgressDialog.show(IncidentIndividualActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
		}

		@Override
		protected String doInBackground(Integer... arg0) {
			ResponseParser parser = new ResponseParser(getApplicationContext());
			try {
				incidentResponse = parser.parseIncidentReferentialData(requestPayload);
			} catch (Exception e) {
				// An exception whose message is null also returns null. It then reaches the
				// empty-response alert, because incidentResponse stays null.
				return e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result != null) {
				new AppUtils().showFinishAlert(IncidentIndividualActivity.this, getString(R.string.alert_title), result);
			} else {
				try {
					if (incidentResponse != null) {
						individualSiteText.setText(incidentRecord.siteName);
						individualSiteText.setVisibility(View.VISIBLE);
						CareTask emptyData = new CareTask();
						emptyData.setLabel(selectPlaceholder);

						// Maps the parsed groups to the screen: thursday to categories, exceptions
						// to classifications, friday and saturday to the full origin and
						// medication lists, sunday to injury types, holidays to body parts, notes
						// to regimens and urgent to the protection options.
						categoryOptions = incidentResponse.thursday;
						injuryClassificationsAll = incidentResponse.exceptions;
						injuryOriginAllOptions = incidentResponse.friday;
						medicationAllOptions = incidentResponse.saturday;
						injuryTypeOptions = incidentResponse.sunday;
						bodyPartAll = incidentResponse.holidays;
						regimenChoices = incidentResponse.notes;
						regimenOptions = new ArrayList<>();
						MedicalRegimen selectRegimen = new MedicalRegimen();
						selectRegimen.regimenId = 0;
						selectRegimen.regimenName = selectPlaceholder;
						regimenOptions.add(selectRegimen);
						// regimenOptions starts as the placeholder followed by every parsed
						// regimen; restoreFromDetail later removes those already added.
						regimenOptions.addAll(1, regimenChoices);
						clientOptions = incidentResponse.urgent;
						// setupSpinnerAdapters needs categoryOptions and injuryClassificationsAll,
						// so it must come after the assignments above.
						setupSpinnerAdapters();
						// Origin and medication start with only the placeholder;
						// SpinnerRefreshTask or the classification listener later fills them for
						// the matching classification.
						injuryOriginOptions.add(0, emptyData);
						if (injuryOriginOptions != null && injuryOriginOptions.size() > 0) {
							listAdapter = new SpinnerTextAdapter<>(injuryOriginOptions, IncidentIndividualActivity.this);
							injuryOriginSpinner.setAdapter(listAdapter);
						}

						medicationOptions.add(0, emptyData);
						if (medicationOptions != null && medicationOptions.size() > 0) {
							listAdapter = new SpinnerTextAdapter<>(medicationOptions, IncidentIndividualActivity.this);
							medicationSpinner.setAdapter(listAdapter);
						}
						scrollLayout.setVisibility(View.VISIBLE);

						// Repopulate list adapters
						immediateAdapter = new ContributingFactorDetailAdapter(IncidentIndividualActivity.this, immediateProtections);
						// The three list adapters exist only from here, so restoreFromDetail,
						// which uses them, must run after this point.
						immediateProtectionList.setAdapter(immediateAdapter);
						immediateProtectionList.setExpanded(true);
						if (immediateProtections.size() > 0) {
							immediateRoundLayout.setVisibility(View.VISIBLE);
							immediateHeaderLayout.setVisibility(View.GONE);
						} else {
							immediateRoundLayout.setVisibility(View.GONE);
							immediateHeaderLayout.setVisibility(View.VISIBLE);
						}

						injuryAdapter = new InvolvedPersonAdapter(IncidentIndividualActivity.this, injurySummaries, isTablet);
						injuryList.setAdapter(injuryAdapter);
						injuryList.setExpanded(true);
						if (injurySummaries.size() > 0) {
							injuryHeaderLayout.setVisibility(View.VISIBLE);
							if (!isTablet) {
								injurySummaryHeadText.setVisibility(View.GONE);
								injuryImageHeadText.setVisibility(View.GONE);
								injuryBodyHeadText.setVisibility(View.GONE);
								injuryTypeHeadText.setText(getString(R.string.incident_injury_summary_head));
							}
						} else {
							injuryHeaderLayout.setVisibility(View.GONE);
							if (!isTablet) {
								injurySummaryHeadText.setVisibility(View.VISIBLE);
							}
						}

						regimenAdapter = new RegimenAdapter(IncidentIndividualActivity.this, medicationRegimenList, isTablet);
						regimenList.setAdapter(regimenAdapter);
						regimenList.setExpanded(true);
						if (medicationRegimenList.size() > 0) {
							// On mobile, all regimen column headers are hidden at load;
							// refreshRegimenSection shows the type header once rows exist.
							if (!isTablet) {
								medicationRegimenText.setVisibility(View.GONE);
								regimenOtherText.setVisibility(View.GONE);
								regimenTypeText.setVisibility(View.GONE);
								regimenTypeText.setText(getString(R.string.incident_medication_regimen_head));
							}
						} else {
							medicationRegimenText.setVisibility(View.VISIBLE);
						}

						// With a detail, everything is restored and filters are attached at the
						// end; a new person only gets the filters.
						if (individualDetail != null) {
							restoreFromDetail();
						} else {
							attachTextFilters();
						}
					} else {
						new AppUtils().showFinishAlert(IncidentIndividualActivity.this, getString(R.string.alert_title), getString(R.string.incidents_empty_incidents));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Refills bodyPartOptions with the parts for the injury's side off the main thread, "F" when
	 * there is no summary. It then opens the injury popup on the main thread, which adds the
	 * placeholder to the list.
	 */
	public class InjuryPopupTask extends AsyncTask<Integer, Void, String> {
		RecordDetail injurySummary;
		int injuryIndex;
		ProgressDialog progressDialog = null;
		Boolean isNew;
		String bodyPosition = "F";

		public InjuryPopupTask(RecordDetail summary, int index, Boolean isNewInjury) {
			injurySummary = summary;
			isNew = isNewInjury;
			injuryIndex = index;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The side is read before the background work starts, so doInBackground never has to
			// touch the summary.
			bodyPosition = injurySummary == null ? "F" : injurySummary.status;
		}

		@Override
		protected String doInBackground(Integer... arg0) {
			try {
				// bodyPartOptions is cleared and refilled with the chosen side's parts on a worker
				// thread; showInjuryPopup then inserts "Select" at index 0 if it is missing.
				int length = bodyPartAll.size();
				bodyPartOptions.clear();
				if (bodyPosition.equalsIgnoreCase("F")) {
					if (bodyPartAll != null && bodyPartAll.size() > 0) {
						for (int i = 0; i < length; i++) {
							if (bodyPartAll.get(i).phone.equalsIgnoreCase("F")) {
								bodyPartOptions.add(bodyPartAll.get(i));
							}
						}
					}
				} else {
					if (bodyPartAll != null && bodyPartAll.size() > 0) {
						for (int i = 0; i < length; i++) {
							if (bodyPartAll.get(i).phone.equalsIgnoreCase("B")) {
								bodyPartOptions.add(bodyPartAll.get(i));
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				new AppUtils().showFinishAlert(IncidentIndividualActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
				return;
			}
			try {
				// A new injury opens an empty popup. An edit passes the row and its index, which
				// Done later uses to replace that row.
				if (isNew) {
					showInjuryPopup(null, 0);
				} else {
					showInjuryPopup(injurySummaries.get(injuryIndex), injuryIndex);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the body-part list for a side, then moves the popup's side and part spinners to
	 * match. It is started by a body-map result and by a side change made after one.
	 */
	public class BodyPartFilterTask extends AsyncTask<Integer, Void, String> {
		String bodyPart, bodyPosition;
		int positionIndex = 0;

		public BodyPartFilterTask(String bodyPart1, String position) {
			bodyPart = bodyPart1;
			bodyPosition = position;
		}

		@Override
		protected String doInBackground(Integer... arg0) {
			try {
				int length = bodyPartAll.size();
				bodyPartOptions.clear();
				// Uses the emptyBodyPart created by the open popup; this task only runs while such
				// a popup exists.
				bodyPartOptions.add(0, emptyBodyPart);
				if (bodyPosition.equalsIgnoreCase("Front")) {
					if (bodyPartAll != null && bodyPartAll.size() > 0) {
						for (int i = 0; i < length; i++) {
							if (bodyPartAll.get(i).phone.equalsIgnoreCase("F")) {
								bodyPartOptions.add(bodyPartAll.get(i));
							}
						}
					}
					positionIndex = 0;
				} else {
					if (bodyPartAll != null && bodyPartAll.size() > 0) {
						for (int i = 0; i < length; i++) {
							if (bodyPartAll.get(i).phone.equalsIgnoreCase("B")) {
								bodyPartOptions.add(bodyPartAll.get(i));
							}
						}
					}
					positionIndex = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				new AppUtils().showFinishAlert(IncidentIndividualActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
				return;
			}
			try {
				if (bodyPartAdapter != null) {
					bodyPartAdapter.notifyDataSetChanged();
					// Set before the side is moved: a spinner may report the selection at once.
					skipNextSelection = true;
					// The side is moved first because refreshing the side would otherwise filter
					// again and reset the part. The part is then selected by name, and a name not
					// in the list falls back to the placeholder.
					if (bodyPosition.equalsIgnoreCase("Front")) {
						injuryPositionSpinner.setSelection(0);
					} else {
						injuryPositionSpinner.setSelection(1);
					}
					injuryPartSpinner.setSelection(findBodyPartIndex(bodyPart));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Restores the classification, injury origin and medication selections of a saved individual.
	 */
	public class SpinnerRefreshTask extends AsyncTask<Integer, Void, String> {
		/**
		 * Does no background work: it uses the two callbacks to set the classification first and
		 * then the lists that depend on it.
		 */
		ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// The classification listener's first callback only records the name and skips its
				// list rebuild, so it does not undo the lists refilled in onPostExecute.
				classificationSpinner.setSelection(findClassificationIndex());
				classificationName = findClassificationName();
				classificationId = individualDetail.startMinute;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Integer... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				new AppUtils().showFinishAlert(IncidentIndividualActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
				return;
			}
			try {
				CareTask emptyData = new CareTask();
				emptyData.setLabel(selectPlaceholder);
				try {
					// The origin list is filled only for "Injury" and the medication list only for
					// "Medication Error"; otherwise each holds just the placeholder.
					if (classificationName.equalsIgnoreCase("Injury")) {
						injuryOriginOptions.clear();
						injuryOriginOptions.add(0, emptyData);
						injuryOriginOptions.addAll(injuryOriginAllOptions);
					} else {
						injuryOriginOptions.clear();
						injuryOriginOptions.add(0, emptyData);
					}
					if (classificationName.equalsIgnoreCase("Medication Error")) {
						medicationOptions.clear();
						medicationOptions.add(0, emptyData);
						medicationOptions.addAll(medicationAllOptions);
					} else {
						medicationOptions.clear();
						medicationOptions.add(0, emptyData);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Turns the dependent spinners on or off to match. A disabled one is reset to the
				// placeholder, and the origin's other-text is cleared.
				if (classificationName.equalsIgnoreCase("Injury")) {
					injuryOriginSpinner.setEnabled(true);
					injuryOriginSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
				} else {
					injuryOriginSpinner.setEnabled(false);
					injuryOriginSpinner.setClickable(false);
					injuryOriginSpinner.setFocusable(false);
					injuryOriginSpinner.setSelection(0);
					injuryOtherEdit.setText("");
					injuryOriginSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
				}
				if (classificationName.equalsIgnoreCase("Medication Error")) {
					medicationSpinner.setEnabled(true);
					medicationSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
				} else {
					medicationSpinner.setEnabled(false);
					medicationSpinner.setSelection(0);
					medicationSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
				}
				((SpinnerTextAdapter) medicationSpinner.getAdapter()).notifyDataSetChanged();
				((SpinnerTextAdapter) injuryOriginSpinner.getAdapter()).notifyDataSetChanged();
				// Selection has to follow the data change so the stored positions exist. The
				// positions are then captured so these restores are not counted as edits.
				injuryOriginSpinner.setSelection(findInjuryOriginIndex());
				medicationSpinner.setSelection(findMedicationIndex());
				injuryOriginIndex = injuryOriginSpinner.getSelectedItemPosition();
				medicationSpinnerIndex = medicationSpinner.getSelectedItemPosition();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/************************************************************ END ASYNC TASKS ************************************************************/

	/*****************************
	 * BUTTON CLICK CALLBACKS                                                                                      *
	 ******************************/

	/**
	 * Method to get body part which is clicked for adding injury summary in individual page
	 *
	 * @param view
	 */
	public void onAddInjury_Click(View view) {
		// A locked report shows a warning. Otherwise the side list is loaded for a new injury
		// first, and the popup opens when that is done.
		try {
			if ((status.equalsIgnoreCase("Submitted") && lockedWhenSubmitted) || status.equalsIgnoreCase("Reviewed")) {
				new AppUtils().showTitledAlert(IncidentIndividualActivity.this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
			} else {
				new InjuryPopupTask(null, 0, true).execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to get the click event while add immediate protection to individual page
	 *
	 * @param v
	 */
	public void onAddImmediate_Click(View v) {
		// Pending uploads on a connected device are sent first and the picker is not opened;
		// otherwise the user picks from the loaded protection options.
		try {
			if ((status.equalsIgnoreCase("Submitted") && lockedWhenSubmitted) || status.equalsIgnoreCase("Reviewed")) {
				new AppUtils().showTitledAlert(IncidentIndividualActivity.this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
			} else {
				// Process pending uploads
				int pendingCount = countPendingUploads();
				if (pendingCount > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
					showServerUpdateMessage();
					return;
				} else {
					// Otherwise let the user pick immediate protections
					showAllowableServices(clientOptions);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Does nothing until the Yes/No radio has fired at least once. The full-screen editor copies
	 * its trimmed text back on Done, on the back arrow and on the device Back key alike.
	 */
	public void onAdditionalDescription_Click(View view) {
		if (additionalTouched) {
			final Dialog dialog = new Dialog(this, R.style.Theme_NoTitle);
			try {
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.customfullviewlayout);
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				((TextView) dialog.findViewById(R.id.customer_nametext_dialog)).setText(incidentRecord.siteName);
				((ImageView) dialog.findViewById(R.id.user_imageView_dialog)).setVisibility(View.GONE);
				final EditText descriptionEdit = ((EditText) dialog.findViewById(R.id.descriptionfullEditText));
				((TextView) dialog.findViewById(R.id.progressupdate_textView)).setText("Additional Steps");
				additionalDoneButton = ((Button) dialog.findViewById(R.id.save_button));
				additionalDoneButton.setText("Done");
				final ImageButton backButton = ((ImageButton) dialog.findViewById(R.id.back_button));
				descriptionEdit.setFilters(new AppUtils().getMediumTextFilters());
				descriptionEdit.setText(additionalDescriptionText.getText().toString().trim());
				// In a locked report the editor is read-only and its Done button is hidden, so
				// leaving only copies the unchanged text back.
				if ((status.equalsIgnoreCase("Submitted") && lockedWhenSubmitted) || status.equalsIgnoreCase("Reviewed")) {
					descriptionEdit.setEnabled(false);
					additionalDoneButton.setVisibility(View.INVISIBLE);
					descriptionEdit.setTextColor(Color.BLACK);
					descriptionEdit.setFocusable(false);
				} else {
					descriptionEdit.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							dirty = true;
							// The watcher removes itself after the first edit; one change is
							// enough to mark the page dirty and turn Done blue.
							descriptionEdit.removeTextChangedListener(this);
							additionalDoneButton.setTextColor(Color.parseColor("#007AFF"));
							dirty = true;
							updateSaveButtonColor(dirty);
						}
					});
				}
				additionalDoneButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						additionalDescriptionText.setPadding(5, 5, 5, 5);
						additionalDescriptionText.setText(descriptionEdit.getText().toString().trim());
						dialog.dismiss();
					}
				});
				backButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						additionalDescriptionText.setPadding(5, 5, 5, 5);
						additionalDescriptionText.setText(descriptionEdit.getText().toString().trim());
						dialog.dismiss();
					}
				});
				dialog.setOnKeyListener(new Dialog.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							additionalDescriptionText.setPadding(5, 5, 5, 5);
							additionalDescriptionText.setText(descriptionEdit.getText().toString().trim());
							dialog.dismiss();
						}
						return false;
					}
				});

				dialog.show();
			} catch (Exception e) {
				// If the editor fails to build, it is closed and a finish alert is shown.
				dialog.dismiss();
				new AppUtils().showFinishAlert(IncidentIndividualActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror));
			}
		}
	}

	/**
	 * Opens the party date picker only after the radio has been touched and only when the report
	 * is not locked.
	 */
	public void on_AddNote_DateClick(View view) {
		try {
			if (additionalTouched) {
				if ((status.equalsIgnoreCase("Submitted") && lockedWhenSubmitted) || status.equalsIgnoreCase("Reviewed")) {
					new AppUtils().showTitledAlert(IncidentIndividualActivity.this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
				} else {
					showDatePicker();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unsaved changes go through the save prompt. Otherwise the detail is returned with IsNew true
	 * and the screen closes.
	 */
	@Override
	public void onBackPressed() {
		try {
			if (dirty) {
				confirmSaveChanges();
			} else {
				ProgressNote IncidentDetailValue = buildIndividualDetail();

				Intent intent = new Intent();
				intent.putExtra("Position", individualPosition);
				intent.putExtra("IsNewIndividual", isNewIndividual);
				intent.putExtra("IndividualDetail", IncidentDetailValue);
				intent.putExtra("IsUpdate", true);
				intent.putExtra("IsNew", true);

				setResult(RESULT_OK, intent);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Function to send the click event to the parent activity to save the current individual
	 * details and close the Individual page
	 *
	 * @param view
	 */
	public void onIndividualDone_Click(View view) {
		// Hides the keyboard, sends pending uploads first when online, and returns the detail only
		// when validation passes; otherwise it shows every failing message.
		try {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			int pendingCount = countPendingUploads();
			if (pendingCount > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
				showServerUpdateMessage();
				return;
			}
			// If there are no validation errors, save the individual details and return to the parent activity with the updated data.
			if (!hasValidationErrors()) {
				ProgressNote IncidentDetailValue = buildIndividualDetail();
				Intent intent = new Intent();
				intent.putExtra("Position", individualPosition);
				intent.putExtra("IsNewIndividual", isNewIndividual);
				intent.putExtra("IndividualDetail", IncidentDetailValue);
				intent.putExtra("IsUpdate", true);

				setResult(RESULT_OK, intent);
				finish();
			} else {
				new AppUtils().showTitledAlert(IncidentIndividualActivity.this, getString(R.string.alert_title), buildValidationMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the back button of the page: asks to save pending changes, otherwise returns the
	 * current individual details to the parent activity and closes the Individual page
	 *
	 * @param view
	 */
	public void onIndividualBack_Click(View view) {
		// Same exit logic as onBackPressed, for the page's own back button.
		try {
			if (dirty) {
				confirmSaveChanges();
			} else {
				ProgressNote IncidentDetailValue = buildIndividualDetail();
				Intent intent = new Intent();
				intent.putExtra("Position", individualPosition);
				intent.putExtra("IsNewIndividual", isNewIndividual);
				intent.putExtra("IndividualDetail", IncidentDetailValue);
				intent.putExtra("IsUpdate", true);
				intent.putExtra("IsNew", true);

				setResult(RESULT_OK, intent);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to open the selected injury summary for editing
	 *
	 * @param v
	 */
	public void onInvolveEdit_Click(View v) {
		// The row index comes from the view's incident_search_TAG tag. The popup then opens for
		// that row after the side list is loaded.
		try {
			int pendingCount = countPendingUploads();
			if (pendingCount > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
				showServerUpdateMessage();
				return;
			}
			int index = (Integer) v.getTag(R.string.incident_search_TAG);
			new InjuryPopupTask(injurySummaries.get(index), index, false).execute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * After the upload check and a confirmation, the injury row is removed. A saved row (nonzero
	 * flags) also records its id for the result.
	 */
	public void onIncident_Involve_Remove_Click(View v) {
		final int position = (Integer) v.getTag();
		try {
			int pendingCount = countPendingUploads();
			if (pendingCount > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
				showServerUpdateMessage();
				return;
			} else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				TextView myMsg = new TextView(this);
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				myMsg.setPadding(8, 8, 8, 8);
				myMsg.setText(getString(R.string.alert_title));
				myMsg.setTextSize(20);
				alertDialogBuilder.setCustomTitle(myMsg);
				alertDialogBuilder.setMessage("Are you sure you wish to delete the selected injury summary?");
				alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						if (injurySummaries.get(position).flags != 0) {
							removedInjuryIds.add(injurySummaries.get(position).flags);
						}
						injurySummaries.remove(position);
						injuryAdapter.notifyDataSetChanged();
						injuryList.setExpanded(true);
						dirty = true;
						if (injurySummaries.size() > 0) {
							injuryHeaderLayout.setVisibility(View.VISIBLE);
							if (!isTablet) {
								injurySummaryHeadText.setVisibility(View.GONE);
								injuryImageHeadText.setVisibility(View.GONE);
								injuryBodyHeadText.setVisibility(View.GONE);
								injuryTypeHeadText.setText(getString(R.string.incident_injury_summary_head));
							}
						} else {
							injuryHeaderLayout.setVisibility(View.GONE);
							if (!isTablet) {
								injurySummaryHeadText.setVisibility(View.VISIBLE);
							}
						}
						updateSaveButtonColor(dirty);
					}
				});
				alertDialogBuilder.setNeutralButton("No", null);
				alertDialogBuilder.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes a regimen row after confirmation and records its id when saved. A fixed regimen goes
	 * back into the choices: "None" at index 0, any other one before the last entry, so [Select,
	 * A, B] plus C becomes [Select, A, C, B].
	 */
	public void onIncident_regimen_Remove_Click(View v) {
		final int position = (Integer) v.getTag();
		try {
			int pendingCount = countPendingUploads();
			if (pendingCount > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
				showServerUpdateMessage();
				return;
			} else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				TextView myMsg = new TextView(this);
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				myMsg.setPadding(8, 8, 8, 8);
				myMsg.setText(getString(R.string.alert_title));
				myMsg.setTextSize(20);
				alertDialogBuilder.setCustomTitle(myMsg);
				alertDialogBuilder.setMessage("Are you sure you wish to delete the selected Medication Regimen?");
				alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						if (medicationRegimenList.get(position).rowId != 0) {
							removedRegimenIds.add(medicationRegimenList.get(position).rowId);
						}
						if (!medicationRegimenList.get(position).regimenName.equalsIgnoreCase("Other")) {
							if (medicationRegimenList.get(position).regimenName.equalsIgnoreCase("None")) {
								regimenOptions.add(0, medicationRegimenList.get(position));
							} else {
								regimenOptions.add(regimenOptions.size() - 1, medicationRegimenList.get(position));
							}
						}
						medicationRegimenList.remove(position);
						regimenAdapter.notifyDataSetChanged();
						regimenList.setExpanded(true);

						dirty = true;
						updateSaveButtonColor(dirty);
						if (medicationRegimenList.size() > 0) {
							medicationRegimenText.setVisibility(View.GONE);
						} else {
							medicationRegimenText.setVisibility(View.VISIBLE);
							// refreshRegimenSection is not called here, so an emptied list hides
							// the block directly.
							medicationRegimenLayout.setVisibility(View.GONE);
						}
					}
				});
				alertDialogBuilder.setNeutralButton("No", null);
				alertDialogBuilder.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Goes home, clearing the activities above it, only when nothing has changed; with changes the
	 * tap does nothing.
	 */
	public void onHome_Click(View v) {
		try {
			if (!dirty) {
				Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onLogout_Click(View v) {
		try {
			new AppUtils().confirmLogout(IncidentIndividualActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other removals, this one first refuses in a locked report. The row's endHour is
	 * recorded when nonzero, then the header and list are redrawn.
	 */
	public void onIncidentContributingRemove_Click(View v) {
		final int position = (Integer) v.getTag();
		try {
			if ((status.equalsIgnoreCase("Submitted") && lockedWhenSubmitted) || status.equalsIgnoreCase("Reviewed")) {
				new AppUtils().showTitledAlert(IncidentIndividualActivity.this, getString(R.string.alert_title), getString(R.string.incidents_permission_warning));
			} else {
				int pendingCount = countPendingUploads();
				if (pendingCount > 0 && new AppUtils().isNetworkAvailable(getApplicationContext())) {
					showServerUpdateMessage();
					return;
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					TextView myMsg = new TextView(this);
					myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
					myMsg.setPadding(8, 8, 8, 8);
					myMsg.setText(getString(R.string.alert_title));
					myMsg.setTextSize(20);
					alertDialogBuilder.setCustomTitle(myMsg);
					alertDialogBuilder.setMessage("Are you sure you wish to delete the selected immediate individual protection?");
					alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							if (immediateProtections.get(position).endHour != 0) {
								removedImmediateIds.add(immediateProtections.get(position).endHour);
							}
							immediateProtections.remove(position);
							dirty = true;
							if (immediateProtections.size() > 0) {
								immediateRoundLayout.setVisibility(View.VISIBLE);
								immediateHeaderLayout.setVisibility(View.GONE);
							} else {
								immediateRoundLayout.setVisibility(View.GONE);
								immediateHeaderLayout.setVisibility(View.VISIBLE);
							}
							immediateAdapter.updateItems(immediateProtections);
							immediateProtectionList.setExpanded(true);
							updateSaveButtonColor(dirty);
						}
					});
					alertDialogBuilder.setNeutralButton("No", null);
					alertDialogBuilder.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*****************************
	 * END BUTTON CLICK CALLBACKS                                                                                      *
	 ******************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets up the screen in order: session check, extras, views, the option load, the new or
		// existing branch, the name lists and the listeners. The option load finishes after this
		// method returns, so the listeners are in place before its adapters arrive.
		super.onCreate(savedInstanceState);
		try {
			new AppUtils().lockPortraitIfNotTablet(this);
			setContentView(R.layout.incident_individual);
			isTablet = getResources().getBoolean(R.bool.isTablet);
			GlobalData globalData = (GlobalData) getApplicationContext();
			try {
				UserProfile activeUser = globalData.getUserProfile();
				// With no profile, or when the profile's address field differs from today's
				// slash-format date, an upload task runs and the rest of the setup is skipped.
				if (activeUser == null || !activeUser.address.equals(new AppUtils().getTodaySlashDate())) {
					new AppUtils().runUploadTask(IncidentIndividualActivity.this);
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			AppUtils util = new AppUtils();
			util.bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), globalData.getServiceRecord());

			incidentRecord = (TherapyInfo) getIntent().getSerializableExtra(TherapyInfo.class.toString());

			// Determine whether we are creating a new incident/individual or editing an existing one
			isNewIncident = getIntent().getBooleanExtra("IsNew", false);
			// isNewIncident decides the header texts and the lock behaviour; isNewIndividual is
			// only passed back in the result.
			isNewIndividual = getIntent().getBooleanExtra("IsNewIndividual", false);

			// Extract supporting data used during the lifetime of this screen
			incidentDateText = getIntent().getStringExtra("IncidentDate");
			// status controls every lock check on this screen, and incidentDateText is the bound
			// used by the party date check.
			status = getIntent().getStringExtra("Status");

			bindViews();
			LinearLayout additionalLayout;
			if (isTablet) {
				additionalRadioGroup = (RadioGroup) findViewById(R.id.additional_radio_grp_tablet);
				additionalLayout = (LinearLayout) findViewById(R.id.incident_additional_layout_tablet);
			} else {
				additionalRadioGroup = (RadioGroup) findViewById(R.id.additional_radio_grp_mobile);
				additionalLayout = (LinearLayout) findViewById(R.id.incident_additional_layout_mobile);
			}
			additionalLayout.setVisibility(View.VISIBLE);
			loadIncidentData();
			// Fill texts based on whether this is a new or existing incident.
			if (isNewIncident) {
				// A new incident hides the therapy and number labels. Without a detail, the empty
				// body map is added here and additionalFlag is 1.
				individualTherapyText.setVisibility(View.GONE);
				incidentNoText.setVisibility(View.GONE);
				((TextView) findViewById(R.id.individual_name)).setPadding(5, 5, 0, 0);
				individualDetail = getIntent().getParcelableExtra("IndividualDetails");
				individualPosition = getIntent().getIntExtra("Position", 0);
				if (individualDetail == null) {
					individualPosition = 0;
					showRadioFragment(0, 0, false);
				}
				additionalFlag = 1; // Default handling for new incident
			} else {
				if (incidentRecord != null) {
					individualTherapyText.setText(incidentRecord.name);
				}
				// Load the cached detail for this individual (if any)
				individualDetail = getIntent().getParcelableExtra("IndividualDetails");
				// An existing incident shows its number when one was passed; otherwise the label
				// is hidden and the name heading moves down.
				if (getIntent().getStringExtra("IncidentNo") != null && !getIntent().getStringExtra("IncidentNo").equalsIgnoreCase("")) {
					incidentNo = getIntent().getStringExtra("IncidentNo");
					incidentNoText.setText("Incident No : " + incidentNo);
				} else {
					incidentNoText.setVisibility(View.GONE);
					((TextView) findViewById(R.id.individual_name)).setPadding(5, 12, 0, 0);
				}
				individualPosition = getIntent().getIntExtra("Position", 0);
				if (individualDetail != null) {
					// An existing detail brings back its stored version as additionalFlag; without
					// one, the empty body map is added and the flag is 1.
					additionalFlag = individualDetail.version;
				} else {
					individualPosition = 0;
					showRadioFragment(0, 0, false);
					additionalFlag = 1;
				}
			}

			// Has to follow the detail lookup, because the id comes from the detail when there is
			// one.
			loadIncidentId();

			employeeIndividuals = getIntent().getParcelableExtra("IncidentEmpIndividualLst");
			clientIds = getIntent().getIntegerArrayListExtra("ClientLst");
			CareTask emptyData = new CareTask();
			emptyData.setLabel(selectPlaceholder);

			// The employee lists replace the empty defaults, and excluded people are removed
			// before the placeholder is added.
			if (employeeIndividuals != null) {
				individualNameOptions = employeeIndividuals.secondary; // Used in "Individual Name" spinner
				additionalNameOptions = employeeIndividuals.primary; // Used in the additional name spinner
				removeExcludedNames();
			}
			// Makes sure each name list starts with the placeholder, adding it to an empty list or
			// in front of a list that lacks it.
			if (individualNameOptions != null && individualNameOptions.size() == 0) {
				individualNameOptions.add(0, emptyData);
			} else if (individualNameOptions != null && !individualNameOptions.get(0).label.equalsIgnoreCase(selectPlaceholder)) {
				individualNameOptions.add(0, emptyData);
			}
			if (additionalNameOptions != null && additionalNameOptions.size() == 0) {
				additionalNameOptions.add(0, emptyData);
			} else if (additionalNameOptions != null && !additionalNameOptions.get(0).label.equalsIgnoreCase(selectPlaceholder)) {
				additionalNameOptions.add(0, emptyData);
			}

			individualNameSpinner.setAdapter(new SpinnerTextAdapter(individualNameOptions, IncidentIndividualActivity.this));
			additionalNameSpinner.setAdapter(new SpinnerTextAdapter(additionalNameOptions, IncidentIndividualActivity.this));
			// The initial mode is the employee spinner when a list exists, otherwise typed names;
			// restoreFromDetail may change it later.
			setIndividualNameMode(employeeIndividuals != null ? 0 : 2, false);
			// Disable certain dropdowns when no existing data is present
			if (individualDetail == null) {
				// A new person starts with the party, origin and medication spinners disabled
				// until the radio or the classification turns them on.
				additionalNameSpinner.setEnabled(false);
				injuryOriginSpinner.setEnabled(false);
				medicationSpinner.setEnabled(false);
			}
			injuryOriginSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					try {
						injuryOriginName = injuryOriginOptions.get(position).label;
						injuryOriginId = injuryOriginOptions.get(position).code;
						// Only a position different from the captured index counts as an edit, so
						// restores at the same position stay clean.
						if (injuryOriginIndex != position) {
							dirty = true;
							updateSaveButtonColor(dirty);
						}
						// Any choice other than "Other" clears and locks the free-text field;
						// "Other" unlocks it and adds the filter and the dirty watcher.
						if (injuryOriginOptions.get(position).label.equals(selectPlaceholder) || !injuryOriginOptions.get(position).label.equals("Other")) {
							injuryOtherEdit.setText("");
							injuryOtherEdit.setFocusable(false);
							injuryOriginLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
						} else {
							TextWatcher textWatcher = new TextWatcher() {

								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {
								}

								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								}

								@Override
								public void afterTextChanged(Editable s) {
									dirty = true;
									updateSaveButtonColor(dirty);
									injuryOtherEdit.removeTextChangedListener(this);
								}
							};
							injuryOtherEdit.setFilters(new InputFilter[]{angleBracketFilter});
							injuryOtherEdit.addTextChangedListener(textChangeWatcher);
							injuryOtherEdit.setFocusableInTouchMode(true);
							injuryOriginLayout.setBackgroundResource(R.drawable.roundedcorner);
							injuryOtherEdit.getText().toString().trim().length();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			medicationSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					try {
						medicationName = medicationOptions.get(position).label;
						medicationId = medicationOptions.get(position).code;
						// Same dirty rule as the origin spinner, compared with the restored
						// medication position.
						if (medicationSpinnerIndex != position) {
							dirty = true;
							updateSaveButtonColor(dirty);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			individualNameSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				// The first callback only records the choice. Later changes to a new position mark
				// dirty and clear and lock the typed names.
				Boolean firstSelection = true;

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					try {
						individualName = individualNameOptions.get(position).label;
						individualFlag = individualNameOptions.get(position).code;
						if (firstSelection) {
							firstSelection = false;
						} else {
							if (individualSpinnerIndex != position) {
								dirty = true;
								updateSaveButtonColor(dirty);
								firstNameEdit.setText("");
								lastNameEdit.setText("");
								firstNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
								lastNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
								firstNameEdit.setFocusable(false);
								lastNameEdit.setFocusable(false);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			additionalNameSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				// Same pattern for the party spinner: a later change to a new position clears and
				// locks the typed party names.
				Boolean firstSelection = true;

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					try {
						additionalNameLabel = additionalNameOptions.get(position).label;
						additionalNameId = additionalNameOptions.get(position).code;
						if (firstSelection) {
							firstSelection = false;
						} else {
							if (additionalSpinnerIndex != position) {
								dirty = true;
								updateSaveButtonColor(dirty);
								additionalFirstNameEdit.setText("");
								additionalLastNameEdit.setText("");
								additionalFirstNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
								additionalLastNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
								additionalFirstNameEdit.setFocusable(false);
								additionalLastNameEdit.setFocusable(false);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			categorySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					try {
						// The condition is true from the second callback on, because the count
						// starts at 0. A new category rebuilds the classification list and resets
						// classification, origin and medication to the placeholder.
						if ((isNewIndividual && categorySelectionCount > 0) || categorySelectionCount > 0) {
							categoryId = categoryOptions.get(position).code;
							int length = injuryClassificationsAll.size();
							Measure selectClassificationName = new Measure();
							selectClassificationName.unit = selectPlaceholder;
							classificationOptions.clear();
							classificationOptions.add(0, selectClassificationName);

							for (int i = 0; i < length; i++) {
								if (injuryClassificationsAll.get(i).max == categoryId) {
									classificationOptions.add(injuryClassificationsAll.get(i));
								}
							}

							((SpinnerTextAdapter) classificationSpinner.getAdapter()).notifyDataSetChanged();
							classificationSpinner.setSelection(0);
							injuryOriginSpinner.setSelection(0);
							medicationSpinner.setSelection(0);
							// For an existing detail, only a category different from its stored
							// startHour counts as an edit.
							if (individualDetail != null && categoryId != individualDetail.startHour) {
								dirty = true;
								updateSaveButtonColor(dirty);
							}
						}
						categorySelectionCount++;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			/** Function to add and remove individual and party details based on Yes No value. */
			additionalRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				// Yes enables the party fields, sets today's date and picks the party name mode
				// with the same table as restoreFromDetail. No clears and disables everything and
				// sets additionalCleared. Either way additionalTouched opens the description and
				// date taps.
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// This is the radio button selected
					RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
					additionalYesNo = radioButton.getText().toString();
					additionalTouched = true;
					try {
						if (radioButton.getText().equals("Yes")) {
							additionalDescriptionText.setPadding(5, 5, 5, 5);
							additionalDescriptionText.setEnabled(true);
							additionalDescriptionText.setClickable(true);
							partyDatePickerButton.setClickable(true);
							partyDatePickerButton.setEnabled(true);
							partyDateText.setText(new AppUtils().getTodayDate());
							if (individualDetail != null) {
								if (employeeIndividuals != null) {
									if (employeeIndividuals != null) {
										if (individualDetail.priority != 0) {
											setAdditionalNameMode(0, false);
										} else {
											setAdditionalNameMode(2, true);
										}
									}
								} else {
									if (individualDetail.priority != 0) {
										setAdditionalNameMode(1, false);
									} else {
										setAdditionalNameMode(2, false);
									}
								}
							} else {
								if (employeeIndividuals != null) {
									setAdditionalNameMode(0, false);
								} else {
									setAdditionalNameMode(2, false);
								}
							}
							additionalDescriptionText.setBackgroundResource(R.drawable.roundedcorner);
							partyDateLayout.setBackgroundResource(R.drawable.roundedcorner);
							partyDatePickerButton.setBackgroundResource(R.drawable.calendar_button_selector);
							additionalRadioGroupValue = 1;
						} else if (radioButton.getText().equals("No")) {
							partyDateText.setText("");
							additionalDescriptionText.setEnabled(false);
							additionalDescriptionText.setClickable(false);
							additionalNameSpinner.setClickable(false);
							additionalNameSpinner.setEnabled(false);
							partyDatePickerButton.setClickable(false);
							partyDatePickerButton.setEnabled(false);
							additionalNameSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
							additionalDescriptionText.setBackgroundResource(R.drawable.authenticationroundedcorner);
							partyDateLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
							additionalFirstNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
							additionalLastNameLayout.setBackgroundResource(R.drawable.authenticationroundedcorner);
							additionalFirstNameEdit.setText("");
							additionalLastNameEdit.setText("");
							additionalFirstNameEdit.setEnabled(false);
							additionalFirstNameEdit.setClickable(false);
							additionalLastNameEdit.setEnabled(false);
							additionalLastNameEdit.setClickable(false);
							additionalNameSpinner.setSelection(0);
							additionalDescriptionText.setText("");
							additionalRadioGroupValue = 0;
							partyDatePickerButton.setBackgroundResource(R.drawable.calendar);
							additionalCleared = true;
						}
						// A change counts as an edit only when the new text differs from the value
						// restored from the detail.
						if (!radioButton.getText().equals(additionalRadioValue)) {
							dirty = true;
							updateSaveButtonColor(dirty);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			classificationSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				// The first callback only records the name and id. Later choices rebuild the
				// origin and medication lists, enable only the matching one and mark dirty when
				// the position moved.
				Boolean firstSelection = true;

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					try {
						classificationName = classificationOptions.get(position).unit;
						classificationId = classificationOptions.get(position).min;

						if (firstSelection) {
							firstSelection = false;
						} else {

							CareTask selectClassificationName = new CareTask();
							selectClassificationName.setLabel(selectPlaceholder);

							if (classificationName.equalsIgnoreCase("Injury")) {

								injuryOriginOptions.clear();
								injuryOriginOptions.add(0, selectClassificationName);
								injuryOriginOptions.addAll(injuryOriginAllOptions);
								injuryOriginSpinner.setEnabled(true);
								injuryOriginSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
							} else {
								injuryOriginOptions.clear();
								injuryOriginOptions.add(0, selectClassificationName);
								injuryOriginSpinner.setEnabled(false);
								injuryOriginSpinner.setSelection(0);
								injuryOtherEdit.setText("");
								injuryOriginSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
							}

							if (classificationName.equalsIgnoreCase("Medication Error")) {

								medicationOptions.clear();
								medicationOptions.add(0, selectClassificationName);
								medicationOptions.addAll(medicationAllOptions);
								medicationSpinner.setEnabled(true);
								medicationSpinner.setBackgroundResource(R.drawable.spinner_roundedcorner);
							} else {
								medicationOptions.clear();
								medicationOptions.add(0, selectClassificationName);
								medicationSpinner.setEnabled(false);
								medicationSpinner.setSelection(0);
								medicationSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
							}
							((SpinnerTextAdapter) medicationSpinner.getAdapter()).notifyDataSetChanged();
							((SpinnerTextAdapter) injuryOriginSpinner.getAdapter()).notifyDataSetChanged();
							if (classificationSpinnerIndex != position) {
								dirty = true;
								updateSaveButtonColor(dirty);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			// Lets the description scroll inside the page. When the visible line count differs
			// from the text's line count, the parent is told not to take the touch; for example, a
			// height of 100 with lines of 20 shows 5 lines, so 8 lines of text keep the touch.
			additionalDescriptionText.setMovementMethod(new ScrollingMovementMethod());
			additionalDescriptionText.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					try {
						if ((additionalDescriptionText.getHeight() - additionalDescriptionText.getTotalPaddingTop() - additionalDescriptionText.getTotalPaddingBottom()) / additionalDescriptionText.getLineHeight() != additionalDescriptionText.getLineCount()) {
							additionalDescriptionText.getParent().requestDisallowInterceptTouchEvent(true);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					return false;
				}

			});
			// Either status disables the fields here, whatever lockedWhenSubmitted holds.
			if (status.equalsIgnoreCase("Reviewed") || status.equalsIgnoreCase("Submitted")) {
				disableEditing();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Detaches the listener so connection changes stop reaching this screen while it is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (connectionReceiver != null)
			connectionReceiver.setListener(null);
	}

	/**
	 * Repeats the session check from onCreate, but setup has already run, so it only starts the
	 * upload task.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			UserProfile activeUser = ((GlobalData) getApplicationContext()).getUserProfile();
			if (activeUser == null || !activeUser.address.equals(new AppUtils().getTodaySlashDate())) {
				new AppUtils().runUploadTask(IncidentIndividualActivity.this);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Registers this screen as the app's current activity each time it comes to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		((GlobalData) getApplicationContext()).currentActivity = this;
	}

	/**
	 * A fresh receiver is created on each start, and the icon first shows the current network
	 * state before change callbacks begin.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try {
			connectionReceiver = new UpdateReceiver();
			connectionImageButton.setBackgroundResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
			connectionReceiver.setListener(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Swaps the network icon; the null check covers callbacks that arrive before the views are
	 * bound.
	 */
	@Override
	public void onConnectionChanged(Boolean isConnected) {
		if (connectionImageButton != null) {
			connectionImageButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
		}
	}
}
