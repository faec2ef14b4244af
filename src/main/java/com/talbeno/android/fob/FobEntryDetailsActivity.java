/*
 * Runs the screen for creating or editing one FOB punch record: punch-in and punch-out date, time,
 * device location and FOB number, plus the individuals served and, where needed, a department. A
 * new entry starts with today's date and the current time. An entry opened from the list is loaded
 * through FobSessionDetailsTask and filled in by onSessionLoaded. Saving is two steps: the
 * validate XML goes to FobTotpVerifyTask, then onValidated builds the save XML for
 * SaveServiceTask, and onSaved applies the stored result. The enabled state of the save button
 * doubles as the "unsaved changes" flag for back, home and logout. The devices list must stay
 * index-aligned with both device spinners.
 */
package com.talbeno.android.fob;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.CovidScreeningQtsSubItems;
import com.talbeno.android.Model.FOBDeviceDetails;
import com.talbeno.android.Model.FOBEntry;
import com.talbeno.android.Model.FobValidation;
import com.talbeno.android.Model.Fob_Department;
import com.talbeno.android.Model.Fob_ListData;
import com.talbeno.android.Model.ScreeingQuestionAnswer;
import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.model.Facility;
import app.model.JobRecord;
import app.model.UserProfile;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;
import app.sync.FobSaveTask;

import app.ui.DepartmentSpinnerAdapter;
import app.ui2.DepartmentAccessDialogs;
import com.talbeno.android.fob.ListChangeListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class FobEntryDetailsActivity extends AutoLogoutActivity
		implements UpdateReceiver.ConnectivityListener, View.OnClickListener, FobTotpVerifyTask.FobTotpCallback,
		SaveServiceTask.SaveCallback, FobDetailIndividualAdapter.DetailClickListener,
		FobSessionDetailsTask.FobSessionDetailsCallback, FobSaveTask.FobEntryDetailsHost,
		AdapterView.OnItemSelectedListener, ListChangeListener {
	private Facility therapy;
	private ArrayList<Fob_Department> departments;
	private Fob_ListData fobListData;
	private ArrayList<JobRecord> clientList;
	/**
	 * Backing list for both device spinners; index 0 is always a "Select" placeholder whose device
	 * code is null. buildFobEntry reads it by spinner position, so it must be the same list the
	 * spinner adapters hold.
	 */
	ArrayList<FOBDeviceDetails> devices = null;
	private ArrayList<Integer> removedClientIds;
	DeviceSpinnerAdapter deviceAdapter = null;
	private ArrayList<JobRecord> selectedClients;
	/**
	 * True when the screen was opened with a FOB_ENTRY extra. It skips the department check in
	 * validateSave and triggers the server load in onCreate.
	 */
	private boolean fromFobList = false;
	private boolean servicesShown = false;
	/**
	 * Taken from the list data. onSessionLoaded uses it to choose between setupEditedEntry and
	 * setupReadOnlyEntry, and a value of 0 also marks the punch-in side as saved.
	 */
	private int isFob = 1;
	/**
	 * isEditable is 0 for a locked entry and is forwarded to the services screens. A
	 * contemporaneousDays value of 0 turns off the check on how old a picked date may be.
	 */
	private int isEditable,contemporaneousDays;
	/**
	 * Set once a side has date, time, device and number stored on the server. A saved side is sent
	 * empty in the validate XML, skips its checks in validateSave, and blocks the
	 * reset-on-date-change flow.
	 */
	private boolean punchInDeviceSaved = false;
	private boolean punchOutDeviceSaved = false;
    /**
     * clientServiceGroupId stays 0 until the entry exists on the server. The date and time pickers
     * refresh service counts only while it is 0, and it keys the session-details request.
     */
    private int therapyId, clientServiceGroupId;
    private static String cdpapTherapyType = "CDPAP";
	/**
	 * Request code for the services screens; their result triggers a reload of the session.
	 */
	private static int servicesRequestCode = 1144;
	private FOBEntry fobEntry;
	/**
	 * Screening answers returned by the individuals screen, matched to clients by id in
	 * buildCovidXml.
	 */
	private ArrayList<ServiceScreeningQuestions> covidQuestions;
	private TextView firstServiceCountText;
	private TextView secondServiceCountText;
	private Button saveButton;
	private EditText punchInNoField;
	private EditText punchOutNoField;
	private ImageButton punchInDateButton;
	private TextView punchInDateView;
	private ImageButton punchInTimeButton;
	private TextView punchInTimeView;
	private ImageButton punchOutDateButton;
	private TextView punchOutDateView;
	private ImageButton punchOutTimeButton;
	private TextView punchOutTimeView;
	private TextView noIndividualsText;
	private ViewGroup individualsContainer;
	private RecyclerView individualsRecycler;
	private ImageView addIndividualsButton;
	private FobDetailIndividualAdapter individualAdapter;
	private Spinner punchInSpinner;
	private Spinner punchOutSpinner;
	private ImageButton wifiButton = null;
	private UpdateReceiver updateReceiver = null;
	private ViewGroup departmentLayout, punchInLayout, punchOutLayout;
	private TextView noRecordsPunchOut, noRecordsPunchIn;
	private Spinner departmentSpinner;
	private DepartmentSpinnerAdapter departmentAdapter;
	AppUtils utils;

	/**
	 * Disables punch in date view control and applies disabled layout.
	 */
	private void disablePunchInDate() {
		try {
			punchInDateView.setBackgroundResource(R.drawable.disabled_rounded_corner);
			punchInDateView.setEnabled(false);
			// Setting a background drawable can replace the view's padding with the drawable's
			// own, so the spinner padding is applied again afterwards. The other enable and
			// disable helpers repeat this step.
			int padding = (int) getResources().getDimension(R.dimen.spinner_padding);
			punchInDateView.setPadding(padding, padding, padding, padding);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Disables punch in number view control and applies disabled layout.
	 */
	private void disablePunchInNo() {
		try {
			punchInNoField.setBackgroundResource(R.drawable.disabled_rounded_corner);
			punchInNoField.setEnabled(false);
			int padding = (int) getResources().getDimension(R.dimen.spinner_padding);
			punchInNoField.setPadding(padding, padding, padding, padding);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Disables punch in time view control and applies disabled layout.
	 */
	private void disablePunchInTime() {
		try {
			punchInTimeView.setBackgroundResource(R.drawable.disabled_rounded_corner);
			punchInTimeView.setEnabled(false);
			int padding = (int) getResources().getDimension(R.dimen.spinner_padding);
			punchInTimeView.setPadding(padding, padding, padding, padding);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Disables punch in device spinner control and applies disabled layout.
	 */
	private void disablePunchInSpinner() {
		try {
			punchInSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
			punchInSpinner.setEnabled(false);
			// A disabled spinner is also made non-clickable and non-focusable so it cannot open
			// its dropdown.
			punchInSpinner.setClickable(false);
			punchInSpinner.setFocusable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Disables punch out date view control and applies disabled layout.
	 */
	private void disablePunchOutDate() {
		try {
			punchOutDateView.setBackgroundResource(R.drawable.disabled_rounded_corner);
			punchOutDateView.setEnabled(false);
			int padding = (int) getResources().getDimension(R.dimen.spinner_padding);
			punchOutDateView.setPadding(padding, padding, padding, padding);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Disables punch out number view control and applies disabled layout.
	 */
	private void disablePunchOutNo() {
		try {
			punchOutNoField.setBackgroundResource(R.drawable.disabled_rounded_corner);
			punchOutNoField.setEnabled(false);
			int padding = (int) getResources().getDimension(R.dimen.spinner_padding);
			punchOutNoField.setPadding(padding, padding, padding, padding);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Disables punch out time view control and applies disabled layout.
	 */
	private void disablePunchOutTime() {
		try {
			punchOutTimeView.setBackgroundResource(R.drawable.disabled_rounded_corner);
			punchOutTimeView.setEnabled(false);
			int padding = (int) getResources().getDimension(R.dimen.spinner_padding);
			punchOutTimeView.setPadding(padding, padding, padding, padding);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Disables punch out device spinner control and applies disabled layout.
	 */
	private void disablePunchOutSpinner() {
		try {
			punchOutSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
			punchOutSpinner.setEnabled(false);
			punchOutSpinner.setClickable(false);
			punchOutSpinner.setFocusable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Disables the save button and updates its text color.
	 */
	private void disableSaveButton() {
		try {
			saveButton.setClickable(false);
			saveButton.setEnabled(false);
			// Greys the text so the disabled state is visible. Back, home and logout read the
			// button's state as "nothing left to save".
			saveButton.setTextColor(Color.parseColor("#C0C0C0"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enables punch in date view control and applies enabled layout.
	 */
	private void enablePunchInDate() {
		try {
			punchInDateView.setBackgroundResource(R.drawable.roundedcorner);
			punchInDateView.setEnabled(true);
			int padding = (int) getResources().getDimension(R.dimen.spinner_padding);
			punchInDateView.setPadding(padding, padding, padding, padding);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enables punch in time view control and applies enabled layout.
	 */
	private void enablePunchInTime() {
		try {
			punchInTimeView.setBackgroundResource(R.drawable.roundedcorner);
			punchInTimeView.setEnabled(true);
			int padding = (int) getResources().getDimension(R.dimen.spinner_padding);
			punchInTimeView.setPadding(padding, padding, padding, padding);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enables punch out date view control and applies enabled layout.
	 */
	private void enablePunchOutDate() {
		try {
			punchOutDateView.setBackgroundResource(R.drawable.roundedcorner);
			punchOutDateView.setEnabled(true);
			int padding = (int) getResources().getDimension(R.dimen.spinner_padding);
			punchOutDateView.setPadding(padding, padding, padding, padding);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enables punch out number view control and applies enabled layout.
	 */
	private void enablePunchOutNo() {
		try {
			punchOutNoField.setBackgroundResource(R.drawable.roundedcorner);
			punchOutNoField.setEnabled(true);
			int padding = (int) getResources().getDimension(R.dimen.spinner_padding);
			punchOutNoField.setPadding(padding, padding, padding, padding);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enables punch out device spinner control and applies enabled layout.
	 */
	private void enablePunchOutSpinner() {
		try {
			punchOutSpinner.setBackgroundResource(R.drawable.roundedcorner);
			punchOutSpinner.setEnabled(true);
			punchOutSpinner.setClickable(true);
			punchOutSpinner.setFocusable(true);
			// Rebinds the punch-out spinner to the current device adapter. After a device list
			// arrives in onActivityResult, only the punch-in spinner gets the new adapter
			// directly, so this call is what gives punch-out the same list.
			if (deviceAdapter != null) {
				punchOutSpinner.setAdapter(deviceAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors enablePunchOutDate for the punch-out time text view.
	 */
	private void enablePunchOutTime() {
		try {
			punchOutTimeView.setBackgroundResource(R.drawable.roundedcorner);
			punchOutTimeView.setEnabled(true);
			int padding = (int) getResources().getDimension(R.dimen.spinner_padding);
			punchOutTimeView.setPadding(padding, padding, padding, padding);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enables the save button and restores its default text color.
	 */
	private void enableSaveButton() {
		try {
			saveButton.setClickable(true);
			saveButton.setEnabled(true);
			saveButton.setTextColor(Color.parseColor("#FFFFFF"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns the departments with SSDS access first, followed by the rest.
	 */
	private ArrayList<Fob_Department> sortDepartments(ArrayList<Fob_Department> departments) {
		// Makes two passes and keeps the original order within each group. For example, [A(0),
		// B(1), C(1)] becomes [B, C, A]. Departments whose flag is neither 0 nor 1 are dropped,
		// and an exception returns whatever was collected so far.
		ArrayList<Fob_Department> departments1 = new ArrayList<>();
		try {
			for (int i = 0; i < departments.size(); i++) {
				if (departments.get(i).getiSSDSDeptExists() == 1) {
					departments1.add(departments.get(i));
				}
			}
			for (int i = 0; i < departments.size(); i++) {
				if (departments.get(i).getiSSDSDeptExists() == 0) {
					departments1.add(departments.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return departments1;
	}

	/**
	 * Copies the current view values into a new entry. It never returns null; an exception leaves
	 * the remaining fields unset.
	 */
	private FOBEntry buildFobEntry() {
		FOBEntry fobEntry = new FOBEntry();
		try {
			fobEntry.setFobPunchInNumber(punchInNoField.getText().toString());
			fobEntry.setFobPunchOutNumber(punchOutNoField.getText().toString());
			fobEntry.setPunchInDate(punchInDateView.getText().toString());
			fobEntry.setPunchOutDate(punchOutDateView.getText().toString());
			fobEntry.setPunchInTime(punchInTimeView.getText().toString());
			fobEntry.setPunchOutTime(punchOutTimeView.getText().toString());
			FOBDeviceDetails selectedInDeviceDetails = (FOBDeviceDetails) punchInSpinner.getSelectedItem();
			// The "Select" placeholder has a null code, so choosing it stores empty strings.
			// Otherwise the location and code are read from devices at the spinner's position,
			// which relies on devices matching the spinner's adapter.
			if (selectedInDeviceDetails.getDeviceCode() != null) {
				fobEntry.setStartDeviceLocation(devices.get(punchInSpinner.getSelectedItemPosition()).getDeviceLocation());
				fobEntry.setStartDeviceCode(devices.get(punchInSpinner.getSelectedItemPosition()).getDeviceCode());
			} else {
				fobEntry.setStartDeviceLocation("");
				fobEntry.setStartDeviceCode("");
			}
			FOBDeviceDetails selectedOutDeviceDetails = (FOBDeviceDetails) punchOutSpinner.getSelectedItem();
			if (selectedOutDeviceDetails.getDeviceCode() != null) {
				fobEntry.setEndDeviceLocation(devices.get(punchOutSpinner.getSelectedItemPosition()).getDeviceLocation());
				fobEntry.setEndDeviceCode(devices.get(punchOutSpinner.getSelectedItemPosition()).getDeviceCode());
			} else {
				fobEntry.setEndDeviceLocation("");
				fobEntry.setEndDeviceCode("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fobEntry;

	}

	/**
	 * Builds the input list for the FOB validation request. Each PunchIn/PunchOut time element
	 * carries the date and time joined by a space, in the form MM-dd-yyyy hh:mm AM.
	 */
	private String buildValidateXml(FOBEntry fobEntry) {
		String punchIndate = fobEntry.getPunchInDate();
		String punchInTime = fobEntry.getPunchInTime();
		String punchInDateTime = punchIndate + " " + punchInTime;
		String punchOutdate = fobEntry.getPunchOutDate();
		String punchOutTime = fobEntry.getPunchOutTime();
		String punchOutDateTime = punchOutdate + " " + punchOutTime;
        String serialCdata = "<FobValidateInputList><FobValidateInput>";
		// A side that is already saved is sent as empty elements, so only the unsaved side is
		// checked.
		if(!punchInDeviceSaved) {
			serialCdata = serialCdata +
					"<PunchInSerialNo>" + fobEntry.getStartDeviceCode() + "</PunchInSerialNo>" +
					"<PunchInCode>" + fobEntry.getFobPunchInNumber() + "</PunchInCode>" +
					"<PunchInDate>" + fobEntry.getPunchInDate() + "</PunchInDate>" +
					"<PunchInTime>" + punchInDateTime + "</PunchInTime>";
		}else {
			serialCdata += "<PunchInSerialNo></PunchInSerialNo><PunchInCode></PunchInCode><PunchInDate></PunchInDate><PunchInTime></PunchInTime>";
		}
		if(!punchOutDeviceSaved) {
			serialCdata = serialCdata +
					"<PunchOutSerialNo>" + fobEntry.getEndDeviceCode() + "</PunchOutSerialNo>" +
					"<PunchOutCode>" + fobEntry.getFobPunchOutNumber() + "</PunchOutCode>" +
					"<PunchOutDate>" + fobEntry.getPunchOutDate() + "</PunchOutDate>" +
					"<PunchOutTime>" + punchOutDateTime + "</PunchOutTime>";
		}else{
			serialCdata += "<PunchOutSerialNo></PunchOutSerialNo><PunchOutCode></PunchOutCode><PunchOutDate></PunchOutDate><PunchOutTime></PunchOutTime>";
		}
		serialCdata = serialCdata + "</FobValidateInput></FobValidateInputList>";
		return serialCdata;

	}

	/**
	 * Builds the save payload from the views and selectedClients, including per-client screening
	 * data. SaveFOBXML is assigned only at the very end, so any exception returns an empty string.
	 */
	private String buildSaveXml() {
		String SaveFOBXML = "";
		try {
			Fob_Department selectedDepartment;
			String departmentId = "";
			int siteId = 0;
			int evvSessionId= 0;
			// The department is read for a therapy with status 1 or whenever the department row is
			// shown. The placeholder (id 0) leaves DepartmentID empty.
			if((therapy !=null && therapy.status == 1) || departmentLayout.getVisibility() == View.VISIBLE) {
				selectedDepartment = (Fob_Department) departmentSpinner.getSelectedItem();
				if (selectedDepartment.getDepartmentId() != 0) {
					departmentId = String.valueOf(selectedDepartment.getDepartmentId());
				}
			}
			GlobalData g = (GlobalData) FobEntryDetailsActivity.this.getApplicationContext();
			String clientDeviceIDXML = "<ClientDeviceIDList>";
			for (JobRecord selectedClient : selectedClients) {
				if (selectedClient.getSteps() != null) {
					siteId = 0;
					// Uses the size of the last uploaded step. For example, steps flagged
					// uploaded/size 4, not uploaded, and uploaded/size 7 give SiteID 7. Clients
					// without steps use their priority instead.
					for (int i = 0; i < selectedClient.getSteps().size(); i++) {
						if (selectedClient.getSteps().get(i).isUploaded())
							siteId = selectedClient.getSteps().get(i).getSize();
					}
				} else {
					siteId = selectedClient.getPriority();
				}
				clientDeviceIDXML = clientDeviceIDXML + "<ClientDeviceID>" +
						"<EVVSessionDeviceID>" + evvSessionId + "</EVVSessionDeviceID>" +
						"<ClientID>"+selectedClient.getJobId()+"</ClientID>" +
						"<SiteID>" + siteId + "</SiteID>" +
						buildCovidXml(selectedClient.getJobId()) +
						"</ClientDeviceID>";
			}
			clientDeviceIDXML = clientDeviceIDXML + "</ClientDeviceIDList>";
			String punchInTime = "";
			String punchOutTime = "";

			// Times are converted from the 12-hour display form to 24-hour. An empty time stays
			// empty, which also keeps its date-time element empty.
			if(!punchInTimeView.getText().toString().isEmpty()) {
				punchInTime = new AppUtils().convertTime12To24(punchInTimeView.getText().toString());
			}
			if(!punchOutTimeView.getText().toString().isEmpty()) {
				punchOutTime = new AppUtils().convertTime12To24(punchOutTimeView.getText().toString());
			}
			String punchInDateTime = "";
			String punchOutDateTime = "";

			// Only the time part of this value counts: it is prefixed with a fixed placeholder
			// date, and the real date travels in the separate PunchInDate and PunchOutDate
			// elements.
			if (!punchInTime.isEmpty()) punchInDateTime = "1900-01-01 " + punchInTime;
			if (!punchOutTime.isEmpty()) punchOutDateTime = "1900-01-01 " + punchOutTime;

			FOBDeviceDetails selectedInDeviceDetails = (FOBDeviceDetails) punchInSpinner.getSelectedItem();
			String selectedStartDeviceCode = "";
			FOBDeviceDetails selectedOutDeviceDetails = (FOBDeviceDetails) punchOutSpinner.getSelectedItem();
			String selectedEndDeviceCode = "";


			// A device code is sent only when a real location is chosen; the "Select" placeholder
			// sends an empty code.
			if (selectedInDeviceDetails.getDeviceLocation() != null && !selectedInDeviceDetails.getDeviceLocation().isEmpty() && !selectedInDeviceDetails.getDeviceLocation().toUpperCase().equalsIgnoreCase("Select")) {
				selectedStartDeviceCode = selectedInDeviceDetails.getDeviceCode();
			}
			if (selectedOutDeviceDetails.getDeviceLocation() != null && !selectedOutDeviceDetails.getDeviceLocation().isEmpty() && !selectedOutDeviceDetails.getDeviceLocation().toUpperCase().equalsIgnoreCase("Select")) {
				selectedEndDeviceCode = selectedOutDeviceDetails.getDeviceCode();
			}

				SaveFOBXML = "<SavPunchInOutDataList>" +
						"<SavPunchInOutData>" +
						"<ClientServiceGroupID>"+clientServiceGroupId+"</ClientServiceGroupID>" +
						"<UserID>"+g.getLoginInfo().userId+"</UserID>" +
						"<TherapyID>" + therapy.code + "</TherapyID>" +
						"<PunchInDate>" + punchInDateView.getText().toString() + "</PunchInDate>" +
						"<PunchInTime>" + punchInDateTime + "</PunchInTime>" +
						"<PunchOutDate>" + punchOutDateView.getText().toString() + "</PunchOutDate>" +
						"<PunchoutTime>" + punchOutDateTime + "</PunchoutTime>" +
						"<PunchInNo>" + punchInNoField.getText().toString().trim() + "</PunchInNo>" +
						"<PunchOutNO>" + punchOutNoField.getText().toString().trim() + "</PunchOutNO>" +
						"<StartDeviceCode>" + selectedStartDeviceCode + "</StartDeviceCode>" +
						"<EndDeviceCode>" + selectedEndDeviceCode + "</EndDeviceCode>" +
						"<SysUserID>" + g.getUserProfile().sysUserId + "</SysUserID>" +
						" <DepartmentID>" + departmentId + "</DepartmentID>" +
						clientDeviceIDXML +
						"</SavPunchInOutData>" +
						"</SavPunchInOutDataList>";


		} catch (Exception e) {
			e.printStackTrace();
		}
		return SaveFOBXML;
	}

	/**
	 * Emits one CovidScreeningQuestions element per stored answer, with its sub-items nested
	 * inside. A null return date becomes an empty EffectiveDate, and a null set of questions or
	 * answers gives an empty string.
	 */
	private String buildCovidQuestionsXml(ServiceScreeningQuestions serviceScreeningQuestions) {
		String covdidQuestionsXML = "";
		try {
            if ((serviceScreeningQuestions != null) && (serviceScreeningQuestions.getCovidQuestionsAnswerList() != null)) {
                ArrayList<ScreeingQuestionAnswer> screeingQuestionAnswers = serviceScreeningQuestions.getCovidQuestionsAnswerList();
                for (ScreeingQuestionAnswer screeingQuestionAnswer : screeingQuestionAnswers) {
					String returndate = screeingQuestionAnswer.getReturnDate()==null?"":screeingQuestionAnswer.getReturnDate();
                    covdidQuestionsXML = covdidQuestionsXML + "<CovidScreeningQuestions>" +
                            "<CovidScreeningQtsID>" + screeingQuestionAnswer.getCovidScreeningQtsID() + "</CovidScreeningQtsID>" +
                            "<CovidScreeningQuestion>" + screeingQuestionAnswer.getCovidScreeningQuestion() + "</CovidScreeningQuestion>" +
                            "<ScreeningAnswer>" + screeingQuestionAnswer.getCovidScreeningAnswerId() + "</ScreeningAnswer>" +
                            "<EffectiveDate>" + returndate + "</EffectiveDate>" +
                            "<CovidScreeningDataPointList>" + buildSubItemsXml(screeingQuestionAnswer.getSelectedSubItemsArrayList()) +
                            "</CovidScreeningDataPointList>" +
                            "</CovidScreeningQuestions>";

                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return covdidQuestionsXML;
	}

	/**
	 * Starts from defaults (Covid19 0, all other elements empty) and replaces them with the entry
	 * whose client id matches. If several entries match, the last one wins.
	 */
	private String buildCovidXml(int clientId) {
		String covidXML = "<Covid19>0</Covid19>" +
				"<EligibileorNot></EligibileorNot>" +
				"<Comments></Comments>" +
				"<CovidScreeningQuestionList></CovidScreeningQuestionList>" +
				"<CertifiedResidential></CertifiedResidential>" +
				"<IsFacetoFace></IsFacetoFace>";
		// Entries loaded from the server carry no screening answers
		if (covidQuestions == null) {
			return covidXML;
		}
        for (ServiceScreeningQuestions serviceScreeningQuestions : covidQuestions) {
            if (serviceScreeningQuestions.getClientId() == clientId) {
                // The attestation flag is sent as 1 or 0 in CertifiedResidential. Comments are
                // HTML-encoded before being embedded.
                int attestationChecked = (serviceScreeningQuestions.isAttestationChecked())?1:0;
                covidXML = "<Covid19>" + serviceScreeningQuestions.getCovid19() + "</Covid19>" +
                        "<EligibileorNot>" + serviceScreeningQuestions.getIsEligible() + "</EligibileorNot>" +
                        "<Comments>" + (serviceScreeningQuestions.getComments() == null ? null : TextUtils.htmlEncode(serviceScreeningQuestions.getComments())) + "</Comments>" +
                        "<CovidScreeningQuestionList>" + buildCovidQuestionsXml(serviceScreeningQuestions) +
                        "</CovidScreeningQuestionList>" +
                        "<CertifiedResidential>" + attestationChecked + "</CertifiedResidential>" +
                        "<IsFacetoFace>" + serviceScreeningQuestions.getIsTelehealthActive() + "</IsFacetoFace>";
            }
        }
		return covidXML;
	}





	/**
	 * Returns the index of the first device whose code equals deviceCode. When none matches it
	 * returns 0, which selects the "Select" placeholder.
	 */
	private int findDevicePosition(String deviceCode, ArrayList<FOBDeviceDetails> deviceDetailsArrayList) {
		for (int i = 0; i < deviceDetailsArrayList.size(); i++) {
			if (deviceDetailsArrayList.get(i).getDeviceCode() != null && deviceDetailsArrayList.get(i).getDeviceCode().equals(deviceCode)) {
				return i;
			}
		}
		return 0;
	}
    /**
     * Emits one CovidScreeningDataPoint per sub-item, or an empty string for a null or empty list.
     */
    private String buildSubItemsXml(ArrayList<CovidScreeningQtsSubItems> subItems) {
		String subItemsXmlString = "";
		try {
			if ((subItems != null) && (!subItems.isEmpty())) {
				for (CovidScreeningQtsSubItems subItem : subItems) {
					subItemsXmlString = subItemsXmlString + "<CovidScreeningDataPoint>" +
							"<DataPointID>" + subItem.getItemId() + "</DataPointID>" +
							"<DataItem>" + subItem.getItemName() + "</DataItem>" +
							"</CovidScreeningDataPoint>";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subItemsXmlString;
	}

	/**
	 * Collects descriptions of departments that belong to the given therapy code and have the SSDS
	 * flag 1. Callers use the size: exactly one name means the "Select" placeholder is left out,
	 * so that department is preselected.
	 */
	private ArrayList<String> getDepartmentNames(ArrayList<Fob_Department> departments, int therapy) {
		ArrayList<String> departmentNames = new ArrayList<>();

		try {
			for (int i = 0; i < departments.size(); i++) {
				if (departments.get(i).getTherapyId() == therapy && departments.get(i).getiSSDSDeptExists() == 1) {
					departmentNames.add(departments.get(i).getDepartmentDescription());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return departmentNames;

	}

	/**
	 * Request body for loading an existing entry, keyed only by the client service group id.
	 */
	private String buildDetailInputXml() {
		return "<FobDetailInputList>" +
				"<FobDetailInput>" +
				"<ClientServiceGroupID>" + clientServiceGroupId + "</ClientServiceGroupID>" +
				"</FobDetailInput>" +
				"</FobDetailInputList>";
	}

	/**
	 * Clears the activities above the entry list so it becomes the top screen.
	 */
	private void openEntryList() {
		try {
			Intent intent = new Intent(getApplicationContext(), FobEntryListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean hasPunchInDateTime() {
		return !punchInDateView.getText().toString().isEmpty() && !punchInTimeView.getText().toString().isEmpty();
	}

	private boolean hasPunchOutDateTime() {
		return !punchOutDateView.getText().toString().isEmpty() && !punchOutTimeView.getText().toString().isEmpty();
	}

	/**
	 * A missing time is read as "00:00 AM". The limit is 24*60*60*1000 = 86,400,000 ms, and
	 * exactly 24 hours still passes. It returns false when either date is empty or the computation
	 * throws.
	 */
	private boolean exceedsDayLimit() {
		try {
			if (!punchInDateView.getText().toString().isEmpty() && !punchOutDateView.getText().toString().isEmpty()) {
				String punchInTime = punchInTimeView.getText().toString().isEmpty() ? "00:00 AM" : punchInTimeView.getText().toString();
				String punchOutTime = punchOutTimeView.getText().toString().isEmpty() ? "00:00 AM" : punchOutTimeView.getText().toString();
				String punchInDateTime = punchInDateView.getText().toString() + " " + punchInTime;
				String punchOutDateTime = punchOutDateView.getText().toString() + " " + punchOutTime;
				long diffInMillis = new AppUtils().getMillisBetween(punchInDateTime, punchOutDateTime);
				return diffInMillis > 24 * 60 * 60 * 1000;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns false only when all four date and time values are set and punch-in is later than
	 * punch-out. Equal instants, incomplete values and exceptions all return true.
	 */
	private boolean isPunchOutAfterIn() {
		String punchInDateTime;
		String punchoutDateTime;
		try {
			if (!punchInDateView.getText().toString().isEmpty() && !punchOutDateView.getText().toString().isEmpty()) {
				if (!punchInTimeView.getText().toString().isEmpty() && !punchOutTimeView.getText().toString().isEmpty()) {

					punchInDateTime = punchInDateView.getText().toString() + " " + punchInTimeView.getText().toString();
					punchoutDateTime = punchOutDateView.getText().toString() + " " + punchOutTimeView.getText().toString();
					if (!isDateTimeOrdered(punchInDateTime, punchoutDateTime)) {
						return false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}


	/**
	 * Compares at day precision in MM-dd-yyyy. Equal dates count as ordered, and a parse failure
	 * is caught and returns false.
	 */
	private Boolean isDateOrdered(String fromDate, String toDate) throws ParseException {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
			Date dateOne = sdf.parse(fromDate);
			Date dateTwo = sdf.parse(toDate);
			if (dateOne.after(dateTwo)) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The pattern matches the date text plus the "hh:mm AM" time text used by the time picker. For
	 * example, 09:05 PM against 10:00 AM on the same date returns false.
	 */
	private Boolean isDateTimeOrdered(String fromDate, String toDate) throws ParseException {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.getDefault());
			Date dateOne = sdf.parse(fromDate);
			Date dateTwo = sdf.parse(toDate);
			if (dateOne.after(dateTwo)) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Checks run in order, and the first failure shows a dialog and returns false. The department
	 * is required only for new entries whose therapy has status 1. An exception falls through to
	 * true.
	 */
	private boolean validateSave() {
		try {
			if (!fromFobList) {
				if(therapy !=null && therapy.status == 1) {
					Fob_Department fobDepartment = (Fob_Department) departmentSpinner.getSelectedItem();
					if (fobDepartment.getDepartmentId() == 0) {
							utils.showCustomDialog(FobEntryDetailsActivity.this, "Please select Department");
							return false;
					}
				}
			}
			if ((selectedClients == null) || (selectedClients.size() == 0)) {
				utils.showCustomDialog(FobEntryDetailsActivity.this, "Please select individual");
				return false;
			}
			// The punch-in device and number are required unless that side is already saved.
			if (!punchInDeviceSaved) {
				FOBDeviceDetails selectedInDeviceDetails = (FOBDeviceDetails) punchInSpinner.getSelectedItem();
				if (selectedInDeviceDetails.getDeviceLocation() == null || selectedInDeviceDetails.getDeviceLocation().isEmpty() || selectedInDeviceDetails.getDeviceLocation().toUpperCase().equalsIgnoreCase("Select")) {
						utils.showCustomDialog(FobEntryDetailsActivity.this, "Please select Punch In FOB Device Location");
						return false;
				} else if (punchInNoField.getText().toString().isEmpty()) {
						utils.showCustomDialog(FobEntryDetailsActivity.this, "Please select Punch In FOB No.");
						return false;
				}
			}
			// Punch-out device and number are required only once both punch-out date and time are
			// filled.
			if (hasPunchOutDateTime()) {
				FOBDeviceDetails selectedOutDeviceDetails = (FOBDeviceDetails) punchOutSpinner.getSelectedItem();
				if (selectedOutDeviceDetails.getDeviceLocation() == null || selectedOutDeviceDetails.getDeviceLocation().isEmpty() || selectedOutDeviceDetails.getDeviceLocation().toUpperCase().equalsIgnoreCase("Select")) {
						utils.showCustomDialog(FobEntryDetailsActivity.this, "Please select Punch Out FOB Device Location");
						return false;
				} else if (punchOutNoField.getText().toString().isEmpty()) {
						utils.showCustomDialog(FobEntryDetailsActivity.this, "Please select Punch Out FOB No.");
						return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Used for stored entries. Each side with both date and time is locked, including its number
	 * and device. An incomplete side gets its date and time reopened, while its device fields stay
	 * under the control of the pickers. The individuals list is always frozen, and save is
	 * disabled when both sides are saved.
	 */
	private void setupEditedEntry() {
		if (punchOutDateView.getText().toString().isEmpty() || punchOutTimeView.getText().toString().isEmpty()) {
			enablePunchOutDate();
			enablePunchOutTime();
			punchOutTimeButton.setEnabled(true);
			punchOutDateButton.setEnabled(true);
		} else {
			disablePunchOutDate();
			disablePunchOutTime();
			punchOutTimeButton.setEnabled(false);
			punchOutDateButton.setEnabled(false);
			disablePunchOutNo();
			disablePunchOutSpinner();
		}
		if (punchInTimeView.getText().toString().isEmpty() || punchInDateView.getText().toString().isEmpty()) {
			enablePunchInDate();
			enablePunchInTime();
			punchInTimeButton.setEnabled(true);
			punchInDateButton.setEnabled(true);
		} else {
			disablePunchInDate();
			disablePunchInTime();
			punchInTimeButton.setEnabled(false);
			punchInDateButton.setEnabled(false);
			disablePunchInNo();
			disablePunchInSpinner();
		}
		addIndividualsButton.setEnabled(false);
		individualAdapter.setHideCheckboxes(true);
		servicesShown = true;
		if (punchInDeviceSaved && punchOutDeviceSaved) {
			disableSaveButton();
		}
	}

	/**
	 * Punch-in is always locked here; punch-out is locked only when it is complete. An isEditable
	 * of 0 then locks everything through setReadOnlyMode.
	 */
	private void setupReadOnlyEntry() {
		if (!punchOutDateView.getText().toString().isEmpty() && !punchOutTimeView.getText().toString().isEmpty()) {
			disablePunchOutDate();
			disablePunchOutTime();
			punchOutTimeButton.setEnabled(false);
			punchOutDateButton.setEnabled(false);
			disablePunchOutNo();
			disablePunchOutSpinner();
		}
		disablePunchInDate();
		disablePunchInTime();
		punchInTimeButton.setEnabled(false);
		punchInDateButton.setEnabled(false);
		disablePunchInSpinner();
		disablePunchInNo();
		addIndividualsButton.setEnabled(false);
		individualAdapter.setHideCheckboxes(true);
		servicesShown = true;
		if (isEditable == 0) {
			setReadOnlyMode();
		}
	}

	/**
	 * Handles a picked date for whichever date view the picker's tag names. It checks the date's
	 * age and ordering, applies it, updates dependent controls, and marks the entry as changed.
	 */
	private void onDatePicked(DatePicker datePicker, int year, int month, int day, boolean validateNow) {
		try {
			// DatePicker months are zero-based. For example, month 2 and day 5 give "03-05-<year>"
			// in MM-dd-yyyy.
			String monthString = Integer.toString(month + 1);
			if ((month + 1) < 10) {
				monthString = "0" + monthString;
			}
			String dayofmonth = Integer.toString(day);
			if (day < 10) {
				dayofmonth = "0" + dayofmonth;
			}
			Integer.parseInt(monthString);
			String todayDate = new AppUtils().getTodayDate();
			String selectedDate = monthString + "-" + dayofmonth + "-" + year;
			// Rejects a date more than contemporaneousDays before today before any view changes.
			if(contemporaneousDays != 0) {
				if (new AppUtils().getDaysBetween(selectedDate, todayDate) > contemporaneousDays) {
					new AppUtils().showThemedAlert(FobEntryDetailsActivity.this, getString(R.string.contemporaneous_days_validation));
					return;
				}
			}
			// The tag is the target view's id, set in showDatePicker.
			if (datePicker.getTag().equals(punchInDateView.getId())) {
				if (!punchOutDateView.getText().toString().equalsIgnoreCase("")) {
					if (!isDateOrdered(selectedDate, punchOutDateView.getText().toString())) {
						new AppUtils().showAlert(FobEntryDetailsActivity.this, "Punch Out date should be prior to Punch In date");
						return;
					}
				}
				String punchInDateString = punchInDateView.getText().toString();
				// The date is set first because exceedsDayLimit reads the views; if the span
				// exceeds 24 hours, the previous text is restored.
				punchInDateView.setText(selectedDate);
				if (exceedsDayLimit()) {
					punchInDateView.setText(punchInDateString);
					new AppUtils().showAlert(FobEntryDetailsActivity.this, "The Punch In - Punch Out time should not exceed 24 hours");
					return;
				}
			} else if (datePicker.getTag().equals(punchOutDateView.getId())) {
				if (!punchInDateView.getText().toString().equalsIgnoreCase("")) {
					if (!isDateOrdered(punchInDateView.getText().toString(), selectedDate)) {
						new AppUtils().showAlert(FobEntryDetailsActivity.this, "Punch Out date should be prior to Punch In date");
						return;
					}
				}
				String punchoutDateString = punchOutDateView.getText().toString();
				punchOutDateView.setText(selectedDate);
				if (exceedsDayLimit()) {
					punchOutDateView.setText(punchoutDateString);
					new AppUtils().showAlert(FobEntryDetailsActivity.this, "The Punch In - Punch Out time should not exceed 24 hours");
					return;
				}
			}
			// Punch-out device and number become usable only after both punch-out date and time
			// are set.
			if (!punchOutDateView.getText().toString().isEmpty() && !punchOutTimeView.getText().toString().isEmpty()) {
				enablePunchOutSpinner();
				enablePunchOutNo();
			} else {
				disablePunchOutSpinner();
				disablePunchOutNo();
			}
			// Service counts are recomputed without being shown, and only for an entry not yet
			// saved (group id 0).
			if (hasPunchInDateTime() && clientServiceGroupId == 0 && individualAdapter != null) {
				refreshServiceCounts(false);
			}
			try {
				// When punch-out gets its date and no punch-out device is chosen (code null), the
				// punch-in device position is copied, so both default to the same reader.
				if (datePicker.getTag().equals(punchOutDateView.getId())) {
					String punchOutTime = punchOutTimeView.getText().toString();
					if (!punchOutTime.isEmpty()) {
						FOBDeviceDetails selectedInDeviceDetails = (FOBDeviceDetails) punchInSpinner.getSelectedItem();
						FOBDeviceDetails selectedOutDeviceDetails = (FOBDeviceDetails) punchOutSpinner.getSelectedItem();
						if (selectedInDeviceDetails.getDeviceLocation() != null && !selectedInDeviceDetails.getDeviceLocation().isEmpty() && !selectedInDeviceDetails.getDeviceLocation().toUpperCase().equalsIgnoreCase("Select")) {
							if (selectedOutDeviceDetails.getDeviceCode() == null) {
								int selectedInPosition = punchInSpinner.getSelectedItemPosition();
								punchOutSpinner.setSelection(selectedInPosition);
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		// validateNow is true only after the user agreed to the reset dialog. It then drops the
		// chosen individuals and devices, but only while neither side is saved.
		if (validateNow&& !punchInDeviceSaved && !punchOutDeviceSaved) {
			if ((datePicker.getTag().equals(punchOutDateView.getId()) && individualAdapter != null && individualAdapter.getItemCount() > 0 && !punchOutDateView.getText().toString().isEmpty())) {
				clearClients();
			}
			else if ((datePicker.getTag().equals(punchInDateView.getId()) && individualAdapter != null && individualAdapter.getItemCount() > 0 && !punchInDateView.getText().toString().isEmpty())) {
				clearClients();
			}
		}
			enableSaveButton();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the list in place so the adapter, which was handed the same list, sees it empty. The
	 * device list arrived with the individuals selection, so it is reset too.
	 */
	private void clearClients() {
		selectedClients.clear();
		individualAdapter.setItems(selectedClients);
		individualsContainer.setVisibility(View.GONE);
		noIndividualsText.setVisibility(View.VISIBLE);
		resetDeviceSpinners();
	}

	/**
	 * Inserts an id-0 "Select" entry at index 0. validateSave rejects id 0, and buildSaveXml sends
	 * it as an empty DepartmentID.
	 */
	private void addSelectDepartment() {
		Fob_Department selectprogram = new Fob_Department();
		selectprogram.setDepartmentDescription("Select");
		selectprogram.setDepartmentName(null);
		selectprogram.setDepartmentId(0);
		departments.add(0, selectprogram);
	}


	private void bindViews() {
		try {
			wifiButton = findViewById(R.id.session_ConnectionImageButton);
			saveButton = findViewById(R.id.btnSaveValidate);
			punchInNoField = findViewById(R.id.editPunchInNo);
			punchOutNoField = findViewById(R.id.editPunchoutNo);
			punchInDateView = findViewById(R.id.txt_punchinDate);
			punchOutDateView = findViewById(R.id.txtPunchoutDate);
			punchInTimeView = findViewById(R.id.txt_punchinTime);
			punchOutTimeView = findViewById(R.id.txt_punchoutTime);
			noIndividualsText = findViewById(R.id.textviewNoIndividual);
			individualsRecycler = findViewById(R.id.recyclerIndividuals);
			individualsContainer = findViewById(R.id.linearRecycler);
			addIndividualsButton = findViewById(R.id.imgAddIndividuals);
			punchInSpinner = findViewById(R.id.spinnerPunchIn);
			punchOutSpinner = findViewById(R.id.spinnerPunchout);
			punchInDateButton = findViewById(R.id.imgBtnPunchinDate);
			punchInTimeButton = findViewById(R.id.imgBtnPunchinTime);
			punchOutDateButton = findViewById(R.id.imgBtnPunchoutDate);
			punchOutTimeButton = findViewById(R.id.imgBtnPunchoutTime);
			firstServiceCountText = findViewById(R.id.txtFirstServiceCount);
			secondServiceCountText = findViewById(R.id.txtSecondServiceCount);
			punchInLayout = findViewById(R.id.linearPunchIn);
			punchOutLayout = findViewById(R.id.linearPunchout);
			noRecordsPunchOut = findViewById(R.id.noRecordsPunchOut);
			noRecordsPunchIn = findViewById(R.id.noRecordsPunchIn);
			departmentLayout = findViewById(R.id.linearDepartment);
			departmentSpinner = findViewById(R.id.spinnerDepartment);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}




	/**
	 * On Yes, opens the date picker for the chosen side with validateNow set, so picking a date
	 * also clears the individuals. The date text, or today if empty, is split on dashes into
	 * month, day and year.
	 */
	private void confirmResetDialog(String picker) {
		try {
		AlertDialog.Builder builder = new AlertDialog.Builder(FobEntryDetailsActivity.this);
		TextView myMsg = new TextView(FobEntryDetailsActivity.this);
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		myMsg.setText(getString(R.string.alert_title));
		myMsg.setTextSize(20);
		builder.setCustomTitle(myMsg);
		builder.setMessage("All FOB data will be reset. Do you want to proceed?");

			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						String dateStrig;
						if (picker.equalsIgnoreCase("IN")) {
							dateStrig = !punchInDateView.getText().toString().isEmpty() ? punchInDateView.getText().toString().trim() : new AppUtils().getTodayDashDate().trim();
						String[] date = dateStrig.split("-");
						showDatePicker(date[0].trim(), date[1].trim(), date[2].trim(), punchInDateView.getId(), true);
						} else {
							dateStrig = !punchOutDateView.getText().toString().isEmpty() ? punchOutDateView.getText().toString().trim() : new AppUtils().getTodayDashDate().trim();
							String[] date = dateStrig.split("-");
							showDatePicker(date[0].trim(), date[1].trim(), date[2].trim(), punchOutDateView.getId(), true);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On Yes, records the removed client's id when positive, removes the row, and rebuilds the
	 * adapter with the current dates. Save is enabled first so the change counts as unsaved.
	 */
	private void confirmRemoveClient(final int position) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(FobEntryDetailsActivity.this);
			TextView myMsg = new TextView(FobEntryDetailsActivity.this);
			myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
			myMsg.setText(getString(R.string.alert_title));
			myMsg.setTextSize(20);
			builder.setCustomTitle(myMsg);
			builder.setMessage("Do you want to remove this individual?");

			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						enableSaveButton();
						if (selectedClients.get(position).getJobId() > 0) {
							int clsntId = selectedClients.get(position).getJobId();
							removedClientIds.add(clsntId);
						}
						selectedClients.remove(position);
						String punchInDate = punchInDateView.getText().toString();
						String punchOutDate = punchOutDateView.getText().toString();
						individualAdapter = new FobDetailIndividualAdapter(FobEntryDetailsActivity.this, selectedClients, FobEntryDetailsActivity.this,punchInDate,punchOutDate);
						individualsRecycler.setAdapter(individualAdapter);
						if (selectedClients == null || selectedClients.isEmpty()) {
							individualsContainer.setVisibility(View.GONE);
							noIndividualsText.setVisibility(View.VISIBLE);
						} else {
							individualsContainer.setVisibility(View.VISIBLE);
							noIndividualsText.setVisibility(View.GONE);
						}
                        // With no individuals left, the device list from their selection no longer
                        // applies, so the device spinners and numbers are reset.
                        if (selectedClients.isEmpty()) {
                            resetDeviceSpinners();

                        }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Checks run in order, and the first failure shows an alert and returns false. A punch-in date
	 * and time are required; punch-out is optional but its date and time must come as a pair.
	 * Punch-out must not precede punch-in, and the span must not exceed 24 hours.
	 */
	private boolean validateInputs() {
		String inputStatus = "";
		if (punchInDateView.getText().toString().isEmpty()) {
			inputStatus = "Please enter Punch In Date";
			new AppUtils().showAlert(FobEntryDetailsActivity.this, inputStatus);
		} else if (!punchInDateView.getText().toString().isEmpty() && punchInTimeView.getText().toString().isEmpty()) {
			inputStatus = "Please enter Punch In time";
			new AppUtils().showAlert(FobEntryDetailsActivity.this, inputStatus);
		} else if (!punchInTimeView.getText().toString().isEmpty() && punchInDateView.getText().toString().isEmpty()) {
			inputStatus = "Please enter Punch In date";
			new AppUtils().showAlert(FobEntryDetailsActivity.this, inputStatus);
		} else if (!punchOutDateView.getText().toString().isEmpty() && punchOutTimeView.getText().toString().isEmpty()) {
			inputStatus = "Please enter Punch Out time";
			new AppUtils().showAlert(FobEntryDetailsActivity.this, inputStatus);
		} else if (!punchOutTimeView.getText().toString().isEmpty() && punchOutDateView.getText().toString().isEmpty()) {
			inputStatus = "Please enter Punch Out date";
			new AppUtils().showAlert(FobEntryDetailsActivity.this, inputStatus);
		} else {
			if (!isPunchOutAfterIn()) {
				inputStatus = "Punch Out time should be prior to Punch In time";
				new AppUtils().showAlert(FobEntryDetailsActivity.this, inputStatus);
			} else if (exceedsDayLimit()) {
				inputStatus = "The Punch In - Punch Out time should not exceed 24 hours";
				new AppUtils().showAlert(FobEntryDetailsActivity.this, inputStatus);
			} else {
				return true;
			}
		}
		return false;
	}





	/**
	 * Sets the headers above the individuals' service columns and passes the dates to the adapter.
	 * When punch-out falls on a different day, there is one month-day header per date. The first
	 * header stays visible only if some client has a non-empty end note, the second only if some
	 * client has a non-empty start note. Otherwise a single "Service" header is shown when any
	 * client has an end note. A show value of false hides both headers.
	 */
	private void refreshServiceCounts(boolean show) {
		try {
			String punchInDate = punchInDateView.getText().toString();
			String punchOutDate = punchOutDateView.getText().toString();

			if (!punchOutDate.isEmpty() && !new AppUtils().isSameDate(punchInDate, punchOutDate)) {
				String formattedIn = new AppUtils().formatMonthDay(punchInDate);
				String formattedOut = new AppUtils().formatMonthDay(punchOutDate);
				firstServiceCountText.setText(formattedIn);
				secondServiceCountText.setText(formattedOut);
				firstServiceCountText.setVisibility(View.VISIBLE);
				secondServiceCountText.setVisibility(View.VISIBLE);
				boolean hasStart = false;
				boolean hasEnd = false;
				for (JobRecord record : selectedClients) {
					if (record.getEndNote() != null && !record.getEndNote().isEmpty()) {
						hasStart = true;
					}
					if (record.getEndNote() != null && !record.getStartNote().isEmpty()) {
						hasEnd = true;
					}
				}

				if (hasStart) firstServiceCountText.setVisibility(View.VISIBLE);
				else {
					firstServiceCountText.setVisibility(View.GONE);
				}
				if (hasEnd) secondServiceCountText.setVisibility(View.VISIBLE);
				else {
					secondServiceCountText.setVisibility(View.GONE);
				}
			} else {
				firstServiceCountText.setVisibility(View.GONE);
				secondServiceCountText.setVisibility(View.VISIBLE);
				secondServiceCountText.setText("Service");
				boolean hasService = false;
				for (JobRecord record : selectedClients) {
					if (!record.getEndNote().isEmpty()) {
						hasService = true;
					}
				}

				if (hasService) secondServiceCountText.setVisibility(View.VISIBLE);
				else {
					secondServiceCountText.setVisibility(View.GONE);
				}

			}
			if(!show){
				firstServiceCountText.setVisibility(View.GONE);
				secondServiceCountText.setVisibility(View.GONE);
			}
		// The adapter is updated regardless of show, so its rows follow the current dates.
		if (selectedClients != null && individualAdapter != null) {
			individualAdapter.updateData(show,selectedClients,punchInDate,punchOutDate);
		}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the device list with just the placeholder, shared by both spinners, and clears both
	 * FOB numbers.
	 */
	private void resetDeviceSpinners() {
		devices = new ArrayList<>();
		FOBDeviceDetails deviceDetails = new FOBDeviceDetails();
		deviceDetails.setDeviceLocation("Select");
		devices.add(deviceDetails);
		deviceAdapter = new DeviceSpinnerAdapter(devices, FobEntryDetailsActivity.this);
		punchInSpinner.setAdapter(deviceAdapter);
		punchOutSpinner.setAdapter(deviceAdapter);

		punchInNoField.setText("");
		punchOutNoField.setText("");
	}



	/**
	 * YES runs the full save chain through the save button's click handler and stays on this
	 * screen. NO leaves without saving, going to logout, home or the entry list depending on
	 * purpose. CANCEL only closes the dialog.
	 */
	private void confirmLeave(final String purpose) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(FobEntryDetailsActivity.this);
			TextView myMsg = new TextView(FobEntryDetailsActivity.this);
			myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
			myMsg.setText(getString(R.string.alert_title));
			myMsg.setTextSize(20);
			builder.setCustomTitle(myMsg);
			builder.setMessage("Would you like to save your changes ?");
			builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
						saveButton.callOnClick();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (purpose.equals("LOG_OUT")) {
						utils.confirmLogout(FobEntryDetailsActivity.this);
					} else if (purpose.equals("HOME")) {
						Intent intent2 = new Intent(FobEntryDetailsActivity.this, HomescreenActivity.class);
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent2);
						((GlobalData) getApplicationContext()).currentActivity = null;
					} else {
						openEntryList();
					}
				}
			});
			builder.setNeutralButton("CANCEL", null);
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a time picker.
	 */
	private void showTimePicker(final TextView timeView, final String pickerType) {
		try {
			String existingTime = timeView.getText().toString();
			String presentTime;
			int hour, minute;
			String timeMode = "AM";
			// The current time is split on ':' into three parts, with AM or PM after the space in
			// the last part. Stored text is "hh:mm AM".
			if (existingTime.trim().equalsIgnoreCase("")) {
				presentTime = utils.getCurrentTimeAmPm().trim();
				String[] timeitems = presentTime.split(":");
				hour = Integer.parseInt(timeitems[0]);
				minute = Integer.parseInt(timeitems[1]);
				timeMode = timeitems[2].split(" ")[1];
			} else {
				String[] times = existingTime.trim().split(":");
				hour = Integer.parseInt(times[0]);
				minute = Integer.parseInt(times[1].split(" ")[0]);
				timeMode = times[1].split(" ")[1];
			}
			// Converts to the 24-hour value the dialog expects: 12 AM becomes 0, 3 PM becomes 15,
			// and 12 PM stays 12.
			if (timeMode.equals("AM") && hour == 12) {
				hour = hour - 12;
			} else if (timeMode.equals("PM") && hour != 12) {
				hour = hour + 12;
			}
			TimePickerDialog pickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker timePicker, int hr, int min) {
					try {
						String amPm = null;
						Calendar datetime = Calendar.getInstance();
						datetime.set(Calendar.HOUR_OF_DAY, hr);
						datetime.set(Calendar.MINUTE, min);
						if (datetime.get(Calendar.AM_PM) == Calendar.AM)
							amPm = "AM";
						else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
							amPm = "PM";
						String strHrsToShow = null;
						// Calendar.HOUR is 0 for both midnight and noon, so 0 is shown as 12. Hour
						// and minute are zero-padded; for example, 21:05 becomes "09:05 PM".
						if (datetime.get(Calendar.HOUR) == 0) {
							strHrsToShow = "12";
						} else {
							strHrsToShow = datetime.get(Calendar.HOUR) + "";
						}
						String minute = String.valueOf(min);
						String hr_op = Integer.parseInt(strHrsToShow) < 10 ? "0" + strHrsToShow : strHrsToShow;
						String min_op = min < 10 ? "0" + String.valueOf(min) : minute;
						String timeOutput = hr_op + ":" + min_op + " " + amPm;
						// The time is written before validation because the checks read the views;
						// a failing time is cleared again.
						timeView.setText(timeOutput);
						if (!isPunchOutAfterIn()) {
							timeView.setText("");
							new AppUtils().showAlert(FobEntryDetailsActivity.this, "Punch Out time should be prior to Punch In time");
							return;
						} else if (exceedsDayLimit()) {
							timeView.setText("");
							new AppUtils().showAlert(FobEntryDetailsActivity.this, "The Punch In - Punch Out time should not exceed 24 hours");
							return;
						}
						if (!punchOutDateView.getText().toString().isEmpty() && !punchOutTimeView.getText().toString().isEmpty()) {
							enablePunchOutSpinner();
							enablePunchOutNo();
						} else {
							disablePunchOutSpinner();
							disablePunchOutNo();
						}
						if (hasPunchInDateTime() && clientServiceGroupId == 0 && individualAdapter != null) {
							refreshServiceCounts(false);
						}
						enableSaveButton();
						try {
							// Only a punch-out time with a date already set copies the punch-in
							// device onto an unset punch-out spinner, as onDatePicked does.
							if (pickerType.equalsIgnoreCase("OUT") && !punchOutDateView.getText().toString().isEmpty()) {
								FOBDeviceDetails selectedInDeviceDetails = (FOBDeviceDetails) punchInSpinner.getSelectedItem();
								FOBDeviceDetails selectedOutDeviceDetails = (FOBDeviceDetails) punchOutSpinner.getSelectedItem();
								if (selectedInDeviceDetails.getDeviceLocation() != null && !selectedInDeviceDetails.getDeviceLocation().isEmpty() && !selectedInDeviceDetails.getDeviceLocation().toUpperCase().equalsIgnoreCase("Select")) {
									if (selectedOutDeviceDetails.getDeviceCode() == null) {
										int selectedInPosition = punchInSpinner.getSelectedItemPosition();
										punchOutSpinner.setSelection(selectedInPosition);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, hour, minute, false);
			pickerDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Sets the entire entry into read-only mode.
	 */
	private void setReadOnlyMode() {
		disablePunchInDate();
		disablePunchInTime();
		punchInTimeButton.setEnabled(false);
		punchInDateButton.setEnabled(false);
		disablePunchInNo();
		disablePunchInSpinner();

		disablePunchOutDate();
		disablePunchOutTime();
		punchOutTimeButton.setEnabled(false);
		punchOutDateButton.setEnabled(false);
		disablePunchOutNo();
		disablePunchOutSpinner();
		addIndividualsButton.setEnabled(false);
		individualAdapter.setHideCheckboxes(true);

		servicesShown = true;
		disableSaveButton();
		isEditable = 0;
	}

	@Override
	public void onSaved(FOBEntry _fobEntry) {
		try {
			if (_fobEntry != null) {
				fobEntry = _fobEntry;
				isEditable = fobEntry.getIsEditable();
				clientServiceGroupId = fobEntry.getClientServiceGroupId();
				therapyId = fobEntry.getFobTherapyId();

				if (_fobEntry.getConsumerArrayList() != null && !_fobEntry.getConsumerArrayList().isEmpty()) {
					selectedClients = _fobEntry.getConsumerArrayList();
				}

				refreshServiceCounts(true);

				// Offers to enter services right away when exactly one individual is listed,
				// services have not been shown yet, and that individual has a note other than
				// empty or "0/0".
				if (!servicesShown && individualAdapter.getItemCount() == 1 && individualAdapter.getItem(0) != null) {
					JobRecord record = (JobRecord) individualAdapter.getItem(0);
					if (!record.getEndNote().isEmpty() && !record.getEndNote().equals("0/0") || !record.getStartNote().isEmpty() && !record.getStartNote().equals("0/0")) {
						confirmEnterServices();
					}
				}
			}

			// A side counts as saved once it has date, time, a real device (non-null code) and a
			// number. Saved sides are then left out of later validate requests.
			if (hasPunchInDateTime()) {
				FOBDeviceDetails punchInDevice = (FOBDeviceDetails) punchInSpinner.getSelectedItem();
				if (punchInDevice.getDeviceCode() != null && !punchInNoField.getText().toString().isEmpty()) {
					punchInDeviceSaved = true;
				}
			}
			if (hasPunchOutDateTime()) {
				FOBDeviceDetails punchOutDevice = (FOBDeviceDetails) punchOutSpinner.getSelectedItem();
				if (punchOutDevice.getDeviceCode() != null && !punchOutNoField.getText().toString().isEmpty()) {
					punchOutDeviceSaved = true;
				}
			}

			if (_fobEntry.getIsDepartmentMandatory() == 1) {
				departmentLayout.setVisibility(View.VISIBLE);
				if (_fobEntry.getDepartmentArrayList() != null && !_fobEntry.getDepartmentArrayList().isEmpty()) {
					departments = _fobEntry.getDepartmentArrayList();
					departmentAdapter = new DepartmentSpinnerAdapter(departments, FobEntryDetailsActivity.this);
					departmentSpinner.setAdapter(departmentAdapter);
				} else {
					// Without server departments, the existing list is rebuilt: the old
					// placeholder is removed, the list is re-sorted, and a placeholder is added
					// back unless exactly one accessible department exists.
					for (Iterator<Fob_Department> it = departments.iterator(); it.hasNext(); ) {
						if (it.next().getDepartmentId() == 0) it.remove();
					}
					departments = sortDepartments(departments);
					ArrayList<String> DepartmentsList = getDepartmentNames(departments, therapy.code);
					if (DepartmentsList.size() != 1) {
						addSelectDepartment();
					}
					departmentAdapter = new DepartmentSpinnerAdapter(departments, FobEntryDetailsActivity.this);
					departmentSpinner.setAdapter(departmentAdapter);
				}
			} else {
				departmentLayout.setVisibility(View.GONE);
			}

			// Locks the completed parts, then disables save so leaving no longer asks about
			// unsaved changes.
			setupEditedEntry();
			disableSaveButton();
			Toast.makeText(this,"Fob details saved successfully",Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefreshRequested() {
	}

	@Override
	public void onItemClick(JobRecord job) {
		if (new AppUtils().isNetworkAvailable(this)) {
			// && binds tighter than ||, so services exist when either note is non-empty and not
			// "0/0". The CDPAP group with mode 1 opens the CDPAP services screen, and everything
			// else opens the general service list. The result reloads the session in
			// onActivityResult.
			if (!job.getEndNote().isEmpty() && !job.getEndNote().equals("0/0") || !job.getStartNote().isEmpty() && !job.getStartNote().equals("0/0")) {
				Intent i = null;
				if (therapy.zip.toUpperCase().equalsIgnoreCase(cdpapTherapyType) && therapy.mode == 1) {
					i = new Intent(this, FobCDPAPServicesActivity.class);
				} else {
					i = new Intent(this, FobServiceListActivity.class);
				}
				i.putExtra("ClientID", job.getJobId());
				i.putExtra("ClientName", job.getJobName());
				i.putExtra("SiteId", job.getPriority());
				i.putExtra("Therapy", therapy);
				i.putExtra("ClientserviceGroupId", clientServiceGroupId);
				i.putExtra("IsFOBEntryEditable",isEditable);
				startActivityForResult(i, servicesRequestCode);
			} else {
				new AppUtils().showAlert(this, "There is no service available");
			}
		} else {
			new AppUtils().showAlert(this, getString(R.string.no_internetErrorText));
		}
	}

	@Override
	public void onSaveError(String message) {
		new AppUtils().showAlert(this, message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 comes from the individuals screen and is handled whatever the request
		// code. The selected clients, screening answers and device list are all replaced; a
		// missing extra leaves the field null.
		if (resultCode == 2) {
			selectedClients = new ArrayList<>();
			selectedClients = data.getParcelableArrayListExtra("SELECTEDCLIENTS");
			covidQuestions = new ArrayList<>();
			covidQuestions = data.getParcelableArrayListExtra("SAVED_COVID_QSTNLIST");
			if (selectedClients != null && selectedClients.size() > 0) {
				String punchInDate = punchInDateView.getText().toString();
				String punchOutDate = punchOutDateView.getText().toString();
				individualAdapter = new FobDetailIndividualAdapter(FobEntryDetailsActivity.this, selectedClients, FobEntryDetailsActivity.this,punchInDate,punchOutDate);
				individualsRecycler.setAdapter(individualAdapter);
				individualsContainer.setVisibility(View.VISIBLE);
				noIndividualsText.setVisibility(View.GONE);
				if (hasPunchInDateTime() && (individualAdapter != null)) {
                    refreshServiceCounts(false);
				}
			}

			// Only the punch-in spinner is bound here; the punch-out spinner gets the same adapter
			// through enablePunchOutSpinner, and only when punch-out date and time are set.
			devices = data.getParcelableArrayListExtra("SERIALNO_LIST");
			if (devices != null && devices.size() > 0) {
				deviceAdapter = new DeviceSpinnerAdapter(devices, FobEntryDetailsActivity.this);
				punchInSpinner.setAdapter(deviceAdapter);
				if (hasPunchOutDateTime()) {
					enablePunchOutSpinner();
					enablePunchOutNo();
				} else {
					disablePunchOutSpinner();
					disablePunchOutNo();
				}
			}
			enableSaveButton();
		} else if (requestCode == servicesRequestCode) {
			if (new AppUtils().isNetworkAvailable(this)) {
				// Returning from a services screen reloads the entry from the server so the
				// service counts are current, but only when online.
				new FobSessionDetailsTask(FobEntryDetailsActivity.this, this).execute(buildDetailInputXml());
			}
		}
	}

	public void onBackButton_Click(View v) {
		// A disabled save button means nothing is pending, so the screen closes without asking.
		if (!saveButton.isEnabled()) {
			finish();
		} else {
			confirmLeave("LIST");
		}
	}

	@Override
	public void onBackPressed() {
		onBackButton_Click(null);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btnSaveValidate) {
			// Field checks, then date and time checks, then the validation request. The save
			// itself happens later in onValidated. buildFobEntry never returns null.
			if (validateSave()) {
				if(validateInputs()) {
					FOBEntry fobEntry = buildFobEntry();
					String saveFobXML = buildValidateXml(fobEntry);
					if (fobEntry != null) {
						new FobTotpVerifyTask(this, this).execute(saveFobXML);
					}
				}
			}
		}else if (viewId == R.id.imgAddIndividuals) {
			openIndividuals();
		}
	}

	@Override
	protected void onCreate(Bundle svdInstanceState) {
		// Orientation is locked before super.onCreate and before the layout is set.
		utils = new AppUtils();
		utils.lockPortraitIfNotTablet(this);
		super.onCreate(svdInstanceState);
		setContentView(R.layout.fobentryactivity);
		bindViews();
		GlobalData g = (GlobalData) getApplicationContext();
		UserProfile p = g.getUserProfile();
		if (p == null || !p.address.equals(utils.getTodaySlashDate())) {
			// No profile, or the profile is not from today
			utils.runUploadTask(this);
		} else {
			try {
                therapy = getIntent().getParcelableExtra("THERAPY");
                fobListData = getIntent().getParcelableExtra("FOB_ENTRY");
                contemporaneousDays = getIntent().getIntExtra("CONTEMPERANEOUSDAYS",0);
                clientList = new ArrayList<JobRecord>();
                removedClientIds = new ArrayList<>();
                departments = new ArrayList<>();
                // A THERAPY extra means a new, editable entry. A FOB_ENTRY extra carries an
                // existing entry's ids, editability and FOB flag.
                if (therapy != null) {
                    TextView program = findViewById(R.id.program_textview);
                    program.setText(therapy.name);
                    therapyId = therapy.code;
                    isEditable = 1;
                } else if (fobListData != null) {
                    therapyId = fobListData.getTherapyID();
                    clientServiceGroupId = fobListData.getClientServicegroupID();
                    isEditable = fobListData.getIsEditable();
                    isFob = fobListData.getIsFob();
                    TextView program = findViewById(R.id.program_textview);
                    program.setText(fobListData.getProgram());
                }
                if (fobListData != null) {
					fromFobList = true;
				}
                utils.bindServiceRecord(findViewById(R.id.logout_Date), findViewById(R.id.logout_CustomerName), g.getLoginInfo());
                // Both spinners start with a placeholder-only list. The punch-out fields are still
                // empty here, so punch-out device and number start disabled.
                devices = new ArrayList<FOBDeviceDetails>();
                FOBDeviceDetails deviceDetails = new FOBDeviceDetails();
                deviceDetails.setDeviceLocation("Select");
                devices.add(deviceDetails);
                deviceAdapter = new DeviceSpinnerAdapter(devices, FobEntryDetailsActivity.this);
                punchInSpinner.setAdapter(deviceAdapter);
                punchOutSpinner.setAdapter(deviceAdapter);
                if (!punchOutDateView.getText().toString().isEmpty() && !punchOutTimeView.getText().toString().isEmpty()) {
                    enablePunchOutSpinner();
                    enablePunchOutNo();
                } else {
                    disablePunchOutSpinner();
                    disablePunchOutNo();
                }
                saveButton.setOnClickListener(this);
                addIndividualsButton.setOnClickListener(this);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                individualsRecycler.setLayoutManager(linearLayoutManager);
                // clientList is always empty at this point, so the "no individuals" text shows
                // until clients are chosen or loaded.
                if (clientList.isEmpty()) {
                    individualsContainer.setVisibility(View.GONE);
                    noIndividualsText.setVisibility(View.VISIBLE);
                } else {
                    individualsContainer.setVisibility(View.VISIBLE);
                    noIndividualsText.setVisibility(View.GONE);
                }
                // An existing entry is filled in later by onSessionLoaded. A new one gets today's
                // date and the current time, plus the therapy's departments when its status is 1.
                if (fromFobList) {
                    new FobSessionDetailsTask(FobEntryDetailsActivity.this, this).execute(buildDetailInputXml());
                } else {
                    String punchinTodayDate = new AppUtils().getTodayDashDate();
                    String punchinCurrentTime = new AppUtils().getCurrentTime();
                    punchInDateView.setText(punchinTodayDate);
                    punchInTimeView.setText(punchinCurrentTime);
                    if (therapy != null && therapy.status == 1) {
                        departmentLayout.setVisibility(View.VISIBLE);
                        departments = therapy.departments;
						departments = sortDepartments(departments);
						ArrayList<String> DepartmentsList = getDepartmentNames(departments, therapy.code);
                        if (DepartmentsList.size() != 1) {
                                addSelectDepartment();
                            }
                        departmentAdapter = new DepartmentSpinnerAdapter(departments, FobEntryDetailsActivity.this);
                        departmentSpinner.setAdapter(departmentAdapter);
                    } else {
                        departmentLayout.setVisibility(View.GONE);
                    }
                }
                // Registered after the department adapter is set.
                departmentSpinner.setOnItemSelectedListener(this);
            } catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the global current-activity reference that onResume sets.
		GlobalData global = (GlobalData) getApplicationContext();
		global.currentActivity = null;
	}

    public void onHome_Click(View view) {
        try {
            // isClickable and isEnabled are toggled together on the save button, so this is the
            // same unsaved-changes test as the back button uses.
            if (!saveButton.isClickable()) {
                Intent intent = new Intent(getApplicationContext(), HomescreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                GlobalData g = (GlobalData) getApplicationContext();
                g.currentActivity = null;
            } else {
                confirmLeave("HOME");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void onIndividualDeleteClick(View v) {
		// The delete view's tag is read as the row position in selectedClients.
		int position = (Integer) v.getTag();
		confirmRemoveClient(position);
	}


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            String departmentsStatus = therapy.email;
			Fob_Department selectedDepartment = (Fob_Department)departmentSpinner.getSelectedItem();
            if(!selectedDepartment.getDepartmentDescription().toUpperCase().equals("SELECT")) {
                if(departmentsStatus !=null && departmentsStatus.toUpperCase().equals("STOP") && selectedDepartment.getiSSDSDeptExists() == 0){
                    ArrayList<String> DepartmentsList = getDepartmentNames(departments, therapy.code);
                    if(DepartmentsList !=null && !DepartmentsList.isEmpty()) {
                        new DepartmentAccessDialogs(FobEntryDetailsActivity.this).showDepartmentListDialog(DepartmentsList);
                    }
                    else{
                        new AppUtils().showTitledAlert(FobEntryDetailsActivity.this, getString(R.string.alert_title), "You have no accessible department");
                        departmentSpinner.setSelection(0);
                    }
                }
                else if(departmentsStatus !=null && departmentsStatus.toUpperCase().equals("WARNING") && selectedDepartment.getiSSDSDeptExists() == 0){
                    ArrayList<String> DepartmentsList = getDepartmentNames(departments, therapy.code);
                    if(DepartmentsList !=null && !DepartmentsList.isEmpty()) {
                        new DepartmentAccessDialogs(FobEntryDetailsActivity.this).showDepartmentAccessPrompt(DepartmentsList);
                    }
                    else{
                        new DepartmentAccessDialogs(FobEntryDetailsActivity.this).showNoAccessibleDepartmentNewDialog();
                    }
                }
            }
        }   catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogout_Click(View view) {
		try {
			if (!saveButton.isClickable()) {
				utils.confirmLogout(FobEntryDetailsActivity.this);
			} else {
				confirmLeave("LOG_OUT");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onPause() {
		super.onPause();
		if (updateReceiver != null) {
			// Detaches the listener so connectivity changes do not update a paused screen.
			updateReceiver.setListener(null);
		}
	}

	public void onPunchInDateClick(View view) {
		// Changing the date while individuals are listed and neither side is saved first asks to
		// reset. Otherwise the picker opens directly without clearing anything, starting from the
		// current date or today.
		if ((individualAdapter != null && individualAdapter.getItemCount() > 0 && !punchInDateView.getText().toString().isEmpty()&&!punchInDeviceSaved && !punchOutDeviceSaved)) {
			confirmResetDialog("IN");
		} else {
			String dateStrig = !punchInDateView.getText().toString().isEmpty() ? punchInDateView.getText().toString() : new AppUtils().getTodayDashDate();
			String[] date = dateStrig.trim().split("-");
			showDatePicker(date[0].trim(), date[1].trim(), date[2].trim(), punchInDateView.getId(), false);
		}
	}

	public void onPunchOutTimeClick(View view) {
		try {
			showTimePicker(punchOutTimeView, "OUT");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onPunchinTimeClick(View view) {
		try {
			showTimePicker(punchInTimeView, "IN");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onPunchoutDateClick(View view) {
		if ((individualAdapter != null && individualAdapter.getItemCount() > 0 && !punchOutDateView.getText().toString().isEmpty()&&!punchInDeviceSaved && !punchOutDeviceSaved)) {
			confirmResetDialog("OUT");
		} else {
			String dateStrig = !punchOutDateView.getText().toString().isEmpty() ? punchOutDateView.getText().toString() : new AppUtils().getTodayDashDate();
			String[] date = dateStrig.trim().split("-");
			showDatePicker(date[0].trim(), date[1].trim(), date[2].trim(), punchOutDateView.getId(), false);
		}
	}

	@Override
    protected void onRestart() {
        super.onRestart();
        try {
            GlobalData g = (GlobalData) getApplicationContext();
            UserProfile p = g.getUserProfile();
            // Runs the upload task again when the profile is missing or not from today, matching
            // the check in onCreate.
            if (!(p != null && p.address.equals(utils.getTodaySlashDate()))) {
				utils.runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalData g = (GlobalData) getApplicationContext();
        // Registers this screen globally; home navigation and onDestroy clear it.
        g.currentActivity = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new receiver is created on every start, and the wifi icon reflects connectivity
            // right away rather than waiting for a change.
            updateReceiver = new UpdateReceiver();
			boolean isConnected2 = new AppUtils().isNetworkAvailable(getApplicationContext());
			if (isConnected2) {
                wifiButton.setBackgroundResource(R.drawable.ic_wifi_new);
			} else {
                wifiButton.setBackgroundResource(R.drawable.ic_no_wifi_new);
			}
			updateReceiver.setListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



    @Override
    public void onValidated(FobValidation fobValidation) {
        if (fobValidation != null) {
            try {
                if (fobValidation.getInvalidMessage() != null && !fobValidation.getInvalidMessage().isEmpty()) {
                    utils.showCustomDialog(FobEntryDetailsActivity.this, fobValidation.getInvalidMessage());
                } else {
                    String punchinDate = "";
                    String punchoutDate = "";
                    String punchinTime = "";
                    String punchoutTime = "";
                    if (fobValidation.getPunchInInspectedDate() != null && !fobValidation.getPunchInInspectedDate().isEmpty()) {
                        punchinDate = fobValidation.getPunchInInspectedDate();
						punchInDateView.setText(punchinDate);
                    }
                    if (fobValidation.getPunchInInspectedTime() != null && !fobValidation.getPunchInInspectedTime().isEmpty()) {
                        punchinTime = fobValidation.getPunchInInspectedTime();
						punchInTimeView.setText(punchinTime);
                    }
                    if (fobValidation.getPunchOutInspectedDate() != null && !fobValidation.getPunchOutInspectedDate().isEmpty()) {
                        punchoutDate = fobValidation.getPunchOutInspectedDate();
						punchOutDateView.setText(punchoutDate);
                    }
                    if (fobValidation.getPunchOutInspectedTime() != null && !fobValidation.getPunchOutInspectedTime().isEmpty()) {
                        punchoutTime = fobValidation.getPunchOutInspectedTime();
						punchOutTimeView.setText(punchoutTime);
                    }
                    String saveXML = buildSaveXml();
                    new SaveServiceTask(this, this).execute(saveXML);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	public void openIndividuals() {
		// Requires valid dates and times first, because the individuals screen is given them along
		// with the current selection. Its result comes back with result code 2 in
		// onActivityResult.
		if (validateInputs()) {
			Intent intent2 = new Intent(FobEntryDetailsActivity.this, FobIndividualsActivity.class);
			intent2.putExtra("THERPY", therapy);
			intent2.putExtra("PUNCH_IN_DATE", punchInDateView.getText().toString());
			intent2.putExtra("PUNCH_OUT_DATE", punchOutDateView.getText().toString());
			intent2.putExtra("PUNCH_IN_TIME", punchInTimeView.getText().toString());
			intent2.putExtra("PUNCH_OUT_TIME", punchOutTimeView.getText().toString());
			intent2.putExtra("SELECTED_INDIVIDUALS", selectedClients);
			intent2.putExtra("CLIENT_SERVICE_GROUP_ID", clientServiceGroupId);
			startActivityForResult(intent2, 1122);
		}
	}

	@Override
	public void onConnectionChanged(Boolean isConnected) {
		if (wifiButton != null) wifiButton.setBackgroundResource(isConnected?R.drawable.ic_wifi_new:R.drawable.ic_no_wifi_new);
	}


    /**
     * month is one-based, as in the MM-dd-yyyy text, and is converted to the zero-based value
     * DatePickerDialog expects. The tag tells onDatePicked which view to fill, future dates cannot
     * be picked, and the dialog cannot be cancelled.
     */
    void showDatePicker(String month, String day, String year, final int viewId, final boolean validateNow) {
		try {
			DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int yr, int monthOfYear, int dayOfMonth) {
					onDatePicked(view, yr, monthOfYear, dayOfMonth, validateNow);
				}
			}, Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
			datePickerDialog.getDatePicker().setTag(viewId);
			datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
			datePickerDialog.setCancelable(false);
			datePickerDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    public void resetDepartmentSelection() {
        try {
            if (departmentSpinner != null && departmentSpinner.getAdapter().getCount() > 0) {
                departmentSpinner.setSelection(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows each device's location in a recycled row. The item id is simply the position.
     */
    private class DeviceSpinnerAdapter extends BaseAdapter {
        private Activity activity;
        private List<FOBDeviceDetails> items;
        private LayoutInflater inflater;

        private DeviceSpinnerAdapter(List<FOBDeviceDetails> items, Activity activity) {
            this.items = items;
            this.activity = activity;
            inflater =(LayoutInflater)activity.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View itemView = view;
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.meetingattendeespinner, viewGroup, false);
            }
            TextView label = itemView.findViewById(R.id.cust_view);
            try {
                label.setText(items.get(position).getDeviceLocation());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return itemView;
        }
    }

    @Override
    public void onSessionLoaded(FOBEntry session) {
        if (session != null) {
            try {
                isEditable = session.getIsEditable();
                // A Facility is rebuilt from the session's fields so later code can read
                // therapy.code, zip and mode as it does for a new entry.
                therapy = new Facility();
                therapy.code = session.getFobTherapyId();
                therapy.name = session.getFobTherapyType();
                therapy.zip = session.getFobTherapyGroupName();
                therapy.mode = session.getIsAcceptService();
                if (therapy != null) {
                    TextView program_ = findViewById(R.id.program_textview);
                    program_.setText(therapy.name);
                    therapyId = therapy.code;
                }
                punchInDateView.setText(session.getPunchInDate());
                punchInTimeView.setText(session.getPunchInTime());
                punchOutDateView.setText(session.getPunchOutDate());
                punchOutTimeView.setText(session.getPunchOutTime());
                punchInNoField.setText(session.getFobPunchInNumber());
                punchOutNoField.setText(session.getFobPunchOutNumber());
                if (session.getFobDeviceDetailsArrayList() != null && !session.getFobDeviceDetailsArrayList().isEmpty()) {
                    // The list is rebuilt with the "Select" placeholder at index 0, so server
                    // devices start at index 1.
                    devices = new ArrayList<FOBDeviceDetails>();
                    FOBDeviceDetails selectDevice = new FOBDeviceDetails();
                    selectDevice.setDeviceLocation("Select");
                    devices.add(selectDevice);
                    devices.addAll(session.getFobDeviceDetailsArrayList());
                }
                // Both spinners share the rebuilt list. Stored device codes are mapped back to
                // positions, and an unknown code selects the placeholder. With no devices, both
                // device sections are replaced by "no records" text.
                if (session.getFobDeviceDetailsArrayList() != null && !session.getFobDeviceDetailsArrayList().isEmpty()) {
                    deviceAdapter = new DeviceSpinnerAdapter(devices, FobEntryDetailsActivity.this);
                    punchInSpinner.setAdapter(deviceAdapter);
                    if (session.getStartDeviceCode() != null && !session.getStartDeviceCode().isEmpty()) {
                        int position = findDevicePosition(session.getStartDeviceCode(), devices);
                        punchInSpinner.setSelection(position);
                    }
                    punchInLayout.setVisibility(View.VISIBLE);
                    noRecordsPunchIn.setVisibility(View.GONE);
                } else {
                    punchInLayout.setVisibility(View.GONE);
                    noRecordsPunchIn.setVisibility(View.VISIBLE);
                }
                if (session.getFobDeviceDetailsArrayList() != null && !session.getFobDeviceDetailsArrayList().isEmpty()) {
                    deviceAdapter = new DeviceSpinnerAdapter(devices, FobEntryDetailsActivity.this);
                    punchOutSpinner.setAdapter(deviceAdapter);
                    if (session.getEndDeviceCode() != null && !session.getEndDeviceCode().isEmpty()) {
                        int position = findDevicePosition(session.getEndDeviceCode(), devices);
                        punchOutSpinner.setSelection(position);
                    }
                    punchOutLayout.setVisibility(View.VISIBLE);
                    noRecordsPunchOut.setVisibility(View.GONE);
                } else {
                    punchOutLayout.setVisibility(View.GONE);
                    noRecordsPunchOut.setVisibility(View.VISIBLE);
                }
                if (session.getConsumerArrayList() != null && !session.getConsumerArrayList().isEmpty()) {
                    selectedClients = session.getConsumerArrayList();
                    String punchInDate = punchInDateView.getText().toString();
                    String punchOutDate = punchOutDateView.getText().toString();
                    individualAdapter = new FobDetailIndividualAdapter(FobEntryDetailsActivity.this, selectedClients, FobEntryDetailsActivity.this,punchInDate,punchOutDate);
                    individualsRecycler.setAdapter(individualAdapter);
                    individualsContainer.setVisibility(View.VISIBLE);
                    noIndividualsText.setVisibility(View.GONE);
                    // Both branches do the same thing: counts are refreshed and shown whenever
                    // punch-in date and time are present.
                    if (hasPunchInDateTime() && hasPunchOutDateTime()) {
                        if (individualAdapter != null) {
                            refreshServiceCounts(true);
						}
					} else if (hasPunchInDateTime()) {
						if (individualAdapter != null) {
                            refreshServiceCounts(true);
                        }
                    }
                }
                if (session.getIsDepartmentMandatory() == 1) {
                    departmentLayout.setVisibility(View.VISIBLE);
                    if (session.getDepartmentArrayList() != null && !session.getDepartmentArrayList().isEmpty()) {
                        departments = session.getDepartmentArrayList();
                        departmentAdapter = new DepartmentSpinnerAdapter(departments, FobEntryDetailsActivity.this);
                        departmentSpinner.setAdapter(departmentAdapter);
                    } else  {
						for (Iterator<Fob_Department> it = departments.iterator(); it.hasNext(); ) {
							if (it.next().getDepartmentId() == 0) it.remove();
						}
						departments = sortDepartments(departments);
						ArrayList<String> DepartmentsList = getDepartmentNames(departments, therapy.code);
                        if (DepartmentsList.size() != 1) {
                            addSelectDepartment();
                        }
                        departmentAdapter = new DepartmentSpinnerAdapter(departments, FobEntryDetailsActivity.this);
                        departmentSpinner.setAdapter(departmentAdapter);
                    }
                } else {
                    departmentLayout.setVisibility(View.GONE);
                }
				// isFob picks the editing layout: 1 reopens the incomplete parts, and any other
				// value locks punch-in and applies editability.
				if (isFob==1){
					setupEditedEntry();
				} else{
					setupReadOnlyEntry();
				}
                therapyId = session.getFobTherapyId();
				// A complete entry starts with save disabled, so leaving does not prompt.
				if(hasPunchInDateTime()&&hasPunchOutDateTime()){
					disableSaveButton();
				}
			if (hasPunchInDateTime()) {
				FOBDeviceDetails punchInDevice = (FOBDeviceDetails) punchInSpinner.getSelectedItem();
				// With isFob 0, punch-in counts as saved even without a device or number.
				if ((punchInDevice.getDeviceCode() != null && !punchInNoField.getText().toString().isEmpty()) || isFob==0) {
					punchInDeviceSaved = true;
				}
			}
			if (hasPunchOutDateTime()) {
				FOBDeviceDetails punchOutDevice = (FOBDeviceDetails) punchOutSpinner.getSelectedItem();
				if (punchOutDevice.getDeviceCode() != null && !punchOutNoField.getText().toString().isEmpty()) {
					punchOutDeviceSaved = true;
				}
			}
			// A punch-in date more than contemporaneousDays before today makes the whole entry
			// read-only after an alert.
			if(contemporaneousDays != 0) {
				String todayDate = new AppUtils().getTodayDate();
				String selectedDate = session.getPunchInDate();
				if (new AppUtils().getDaysBetween(selectedDate, todayDate) > contemporaneousDays){
					new AppUtils().showThemedAlert(FobEntryDetailsActivity.this, getString(R.string.contemporaneous_days_editvalidation));
					setReadOnlyMode();
				}
			}
			} catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Yes opens the services of the only listed individual, and No does nothing. The message view
     * exists only after show(), so cancelability and centering are set on the shown dialog.
     */
    public void confirmEnterServices() {
        AlertDialog.Builder builder = new AlertDialog.Builder(FobEntryDetailsActivity.this);
        TextView myMsg = new TextView(FobEntryDetailsActivity.this);
        myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
        myMsg.setPadding(8, 8, 8, 8);
        myMsg.setText(getString(R.string.alert_title));
        myMsg.setTextSize(20);
        builder.setCustomTitle(myMsg);
        builder.setMessage("Do you wish to enter the services now ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (individualAdapter.getItemCount() == 1) {
                    JobRecord record = (JobRecord) individualAdapter.getItem(0);
                    onItemClick(record);
                }
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = builder.show();
        alertDialog.setCancelable(false);
        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }
}
