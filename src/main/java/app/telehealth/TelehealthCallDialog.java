/*
 * Drives a telehealth call from an activity. startSession either asks to start individuals
 * automatically or fetches contact data with CallUserInfoTask, whose result opens the call dialog.
 * In that dialog the user picks a call mode, picks staff and individual numbers from list dialogs
 * backed by the two contact adapters, and writes a note. saveCall checks the input and runs
 * SaveCallInfoTask; after a successful save the activity is notified, then a video token is
 * requested through VideoCallStarter, which answers in onTokenReady, or the call progress screen
 * opens. The chosen numbers pass between the dialogs as the text and tag of two shared TextViews.
 */
package app.telehealth;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talbeno.android.Model.CovidTelehealthCallMode;
import com.talbeno.android.Model.TeleHealthCallDetails;
import com.talbeno.android.Model.TeleHealthContact;
import com.talbeno.android.Model.TelehealthCommonData;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.telehealth.CallProgressActivity;
import com.google.android.material.button.MaterialButton;

import app.model.ContactDetails;
import app.model.Contact;
import app.model.ServiceResult;

import app.sync.AppUtils;
import app.sync.TelehealthAppLauncher;

import app.net.ResponseParser;

import app.dialog2.AlertDialogs;

import callbacks.CaseloadCallbacks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dialog helper that handles call-logging, start-session confirmation, and video-session flows.
 */
public class TelehealthCallDialog implements VideoCallStarter.TokenCallback, CaseloadCallbacks{
    /**
     * Request code passed to startActivityForResult when the call progress screen is opened, so
     * the hosting activity can pick out that result when it comes back.
     */
    private static int CALL_PROGRESS_REQUEST_CODE = 1111;

    /**
     * Callbacks implemented by the hosting activity. The constructor casts the activity to this
     * interface, so an activity that doesn't implement it fails as soon as this helper is created.
     */
    public interface CallDialogListener {
        /**
         * Called after the user answers Yes to the automatic start prompt. It receives the
         * calendar and time that were passed to startSession, unchanged.
         */
        void onIndividualStartConfirmed(Calendar startCalendar, String loggedInTime);
        /**
         * Called once the server reports the save as successful. It runs before a video token is
         * requested or the call progress screen is started.
         */
        void onCallDetailsReady(TeleHealthCallDetails details);
    }

    /**
     * Same object as activity, kept as a Context for resource, package and system-service lookups.
     */
    private Context context;
    private Activity activity;
    private AppUtils helper;
    /**
     * Session data read by startSession and sent in both server requests: the client id list, the
     * service group id and the broker service log id.
     */
    private TelehealthCommonData commonData;
    /**
     * The hosting activity cast to the listener. It is the only receiver of the start confirmation
     * and of the saved call details.
     */
    private CallDialogListener listener;

    /**
     * The context must be an Activity that implements CallDialogListener. Both casts happen here,
     * so a wrong context throws ClassCastException at construction rather than later when a dialog
     * opens.
     */
    public TelehealthCallDialog(Context context, TelehealthCommonData commonData) {
        this.context = context;
        this.activity = (Activity) context;
        this.helper = new AppUtils();
        this.commonData = commonData;
        this.listener = (CallDialogListener) this.activity;
    }

    /**
     * Entry point. With skipIndividualCheck true, the check for unstarted individuals is bypassed
     * and contacts are fetched whenever the session has individuals. Otherwise unstarted
     * individuals take priority and lead to the Yes/No prompt, and contacts are fetched only when
     * there are none. In every path, a session with no individuals shows the No Individuals alert
     * and nothing else runs.
     */
    public void startSession(Calendar startCalendar, String loggedInTime, boolean skipIndividualCheck) {
        if (skipIndividualCheck) {
            if (commonData.isSessionIndividualListExists())
                new CallUserInfoTask().execute();
            else
                helper.showOkDialog(activity, activity.getString(R.string.alert_title), "No Individuals in the session", "Ok");
        } else if (commonData.isUnstartedIndividualsExists())
            showIndividualStartDialog(startCalendar, loggedInTime);
        else if (commonData.isSessionIndividualListExists())
            new CallUserInfoTask().execute();
        else
            helper.showOkDialog(activity, activity.getString(R.string.alert_title), "No Individuals in the session", "Ok");
    }


    /**
     * Builds and shows the call dialog for the fetched contacts. Every widget is looked up once
     * and captured by the listeners below, so the spinner listener, the button handlers and
     * saveCall all work on the same view objects. When teleHealthContact is null, the acknowledge
     * checkbox is hidden and the full call mode list is offered.
     */
    private void showCallDialog(TeleHealthContact teleHealthContact) {
        try {
            // Call modes and contact groups come from the application-wide telehealth settings.
            // Groups are matched to a mode later, by comparing their address field with the mode's
            // internal name.
            GlobalData commonInfo = ((GlobalData) context.getApplicationContext());
            List<CovidTelehealthCallMode> callModeList = commonInfo.getTelehealthSettings().callModes;
            List<ContactDetails> contactDetailsList = commonInfo.getTelehealthSettings().groups;
            final Dialog dialog = AppUtils.createCustomDialog(activity, R.layout.dialog_telehealth_call);
            Spinner callModeSpinner = (Spinner) dialog.findViewById(R.id.spinnerCallMode);
            final TextView staffPhoneNumber = (TextView) dialog.findViewById(R.id.textViewStaffPhone);
            final TextView individualPhoneNumber = (TextView) dialog.findViewById(R.id.textViewIndividualPhone);
            TextView btnCancel = (TextView) dialog.findViewById(R.id.commentsCancelButton);
            final EditText note = (EditText) dialog.findViewById(R.id.editComments);
            final MaterialButton dialNow = (MaterialButton) dialog.findViewById(R.id.saveButton);
            final MaterialButton startCall = (MaterialButton) dialog.findViewById(R.id.dialbutton);
            final TextView txtDescribe = (TextView) dialog.findViewById(R.id.txtDescribe);
            final TextView txtDescription = (TextView) dialog.findViewById(R.id.txtDescription);
            final CheckBox chBoxAgreeText = (CheckBox) dialog.findViewById(R.id.checkBox_dialog_agree);
            final LinearLayout agreeTextHeader = (LinearLayout) dialog.findViewById(R.id.telehealth_employee_name);
            // An acknowledge code of 1 turns the consent checkbox on and labels it with the
            // acknowledge name. Any other code hides it, and so does a missing acknowledge object.
            if (teleHealthContact != null && teleHealthContact.getAcknowledgeTelhealthContact() != null) {
                chBoxAgreeText.setText(teleHealthContact.getAcknowledgeTelhealthContact().getName());
                if (teleHealthContact.getAcknowledgeTelhealthContact().getCode() == 1) {
                    chBoxAgreeText.setEnabled(true);
                    chBoxAgreeText.setClickable(true);
                    // A freshly inflated checkbox is unchecked, so the start button begins
                    // disabled. onAcknowledgeChecked enables it once the user checks the box.
                    if (!chBoxAgreeText.isChecked()) {
                        startCall.setEnabled(false);
                        startCall.setTextColor(Color.parseColor("#AAA8A8"));
                    }
                    // The list is copied before any entry is removed. PHONE is therefore dropped
                    // only from this dialog's spinner, and the list held in the application
                    // settings keeps all its modes.
                    callModeList = new ArrayList<>(callModeList);
                    // Walks backwards so that removing an entry doesn't shift the indexes still to
                    // be visited. For example, with PHONE at index 1 of three modes, index 2 is
                    // checked first, then index 1 is removed, then index 0 is checked.
                    for (int i = callModeList.size() - 1; i >= 0; i--) {
                        if (callModeList.get(i).getModeInternalName().toUpperCase().equalsIgnoreCase("PHONE")) {
                            callModeList.remove(i);
                        }
                    }
                } else {
                    chBoxAgreeText.setEnabled(false);
                    chBoxAgreeText.setClickable(false);
                    chBoxAgreeText.setVisibility(View.GONE);
                }
            } else
                chBoxAgreeText.setVisibility(View.GONE);
            // Each spinner row shows the mode's getModeOfCallType. The selected item is read back
            // as a CovidTelehealthCallMode both in onItemSelected and in saveCall.
            CallModeSpinnerAdapter callModeSpinnerAdapter = new CallModeSpinnerAdapter(callModeList, activity);
            callModeSpinner.setAdapter(callModeSpinnerAdapter);
            // Applies the helper's long-text input filters to the note field.
            note.setFilters(helper.getLongTextFilters());
            // Reconfigures the whole dialog each time the mode changes. It enables or clears the
            // phone pickers, switches the primary button between the video and save forms, shows
            // Dial Now only for PHONE, and rebuilds the description with highlighted numbers.
            callModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        CovidTelehealthCallMode covidTelehealthCallMode = (CovidTelehealthCallMode) callModeSpinner.getSelectedItem();
                        txtDescribe.setText("Describe " + covidTelehealthCallMode.getModeOfCallType() + " call");
                        // Collects the contact groups whose address equals this mode's internal
                        // name, ignoring case. Their phone values are the tokens highlighted in
                        // the description below.
                        ArrayList<ContactDetails> contactDetailsListType = new ArrayList<ContactDetails>();
                        if (contactDetailsList != null && contactDetailsList.size() > 0) {
                            for (int i = 0; i < contactDetailsList.size(); i++) {
                                if (covidTelehealthCallMode.getModeInternalName().toUpperCase().equalsIgnoreCase(contactDetailsList.get(i).getAddress()))
                                    contactDetailsListType.add(contactDetailsList.get(i));
                            }
                        }
                        // Only PHONE keeps the contact pickers usable. Every other mode clears
                        // both the text and the tag of both number fields, so numbers picked under
                        // PHONE are not carried into a save made under another mode.
                        if (covidTelehealthCallMode.getModeInternalName().toUpperCase().equalsIgnoreCase("PHONE")) {
                            dialog.findViewById(R.id.imgBtnIndividualContactAdd).setEnabled(true);
                            dialog.findViewById(R.id.imgBtnStaffContactAdd).setEnabled(true);
                            staffPhoneNumber.setBackgroundResource(R.drawable.roundedcorner);
                            individualPhoneNumber.setBackgroundResource(R.drawable.roundedcorner);
                        } else {
                            dialog.findViewById(R.id.imgBtnIndividualContactAdd).setEnabled(false);
                            dialog.findViewById(R.id.imgBtnStaffContactAdd).setEnabled(false);
                            staffPhoneNumber.setText("");
                            individualPhoneNumber.setText("");
                            staffPhoneNumber.setTag(null);
                            individualPhoneNumber.setTag(null);
                            staffPhoneNumber.setBackgroundResource(R.drawable.disabled_rounded_corner);
                            individualPhoneNumber.setBackgroundResource(R.drawable.disabled_rounded_corner);
                        }

                        // The video-session mode hides the phone sections and the note, empties
                        // the note and shows the employee name header instead. saveCall later
                        // accepts this mode without a note.
                        if (covidTelehealthCallMode.getModeInternalName().toUpperCase().equalsIgnoreCase("EVEROTELEHEALTH")) {
                            startCall.setText("Start Video Session");
                            startCall.setIcon(ContextCompat.getDrawable(context,R.drawable.ic_start_video_call_telehealth_blue));
                            note.setEnabled(false);
                            note.setFocusable(false);
                            note.setText("");
                            note.setBackgroundResource(R.drawable.disabled_rounded_corner);
                            agreeTextHeader.setVisibility(View.VISIBLE);
                            TextView employeeName = (TextView) dialog.findViewById(R.id.textViewEmployeeName);
                            employeeName.setText(commonInfo.getUserProfile().employeeName);
                            dialog.findViewById(R.id.staff_phone_layout).setVisibility(View.GONE);
                            dialog.findViewById(R.id.staff_header).setVisibility(View.GONE);
                            dialog.findViewById(R.id.individual_header).setVisibility(View.GONE);
                            dialog.findViewById(R.id.individual_phone_layout).setVisibility(View.GONE);
                            dialog.findViewById(R.id.txtDescribe).setVisibility(View.GONE);
                            dialog.findViewById(R.id.editComments).setVisibility(View.GONE);
                        } else {
                            startCall.setText("Save and Close");
                            startCall.setIcon(ContextCompat.getDrawable(context,R.drawable.ic_save_close_telehealth));
                            note.setEnabled(true);
                            note.setFocusable(true);
                            note.setFocusableInTouchMode(true);
                            note.setBackgroundResource(R.drawable.roundedcorner);
                            agreeTextHeader.setVisibility(View.GONE);
                            dialog.findViewById(R.id.staff_phone_layout).setVisibility(View.VISIBLE);
                            dialog.findViewById(R.id.staff_header).setVisibility(View.VISIBLE);
                            dialog.findViewById(R.id.individual_header).setVisibility(View.VISIBLE);
                            dialog.findViewById(R.id.individual_phone_layout).setVisibility(View.VISIBLE);
                            dialog.findViewById(R.id.txtDescribe).setVisibility(View.VISIBLE);
                            dialog.findViewById(R.id.editComments).setVisibility(View.VISIBLE);
                        }
                        // Dial Now appears only for PHONE. It saves with dialNow true, which opens
                        // the call progress screen after a successful save.
                        if (covidTelehealthCallMode.getModeInternalName().toUpperCase().equalsIgnoreCase("PHONE")) {
                            dialNow.setText("Dial Now");
                            dialNow.setIcon(ContextCompat.getDrawable(context,R.drawable.ic_dial_now_telehealth));
                            dialNow.setVisibility(View.VISIBLE);
                        } else {
                            dialNow.setVisibility(View.GONE);
                        }

                        // A mode without a description leaves the description text showing
                        // whatever the previous selection set.
                        if (covidTelehealthCallMode.getCallTypedescription() != null) {
                            // Each matching group's phone is wrapped in bold tags in turn. The
                            // output of one pass is the input of the next.
                            if (contactDetailsListType.size() > 0) {
                                String formattedDescription = covidTelehealthCallMode.getCallTypedescription();
                                for (int i = 0; i < contactDetailsListType.size(); i++) {
                                    formattedDescription = highlightMatches(formattedDescription, contactDetailsListType.get(i).getPhone());
                                }
                                // highlightMatches returns an empty string when the last token has
                                // no match; the plain, unformatted description is shown in that
                                // case.
                                if (!formattedDescription.equalsIgnoreCase("")) {
                                    // The pattern matches a literal backslash followed by n in the
                                    // text. Those two characters become HTML line breaks before
                                    // Html.fromHtml renders the string.
                                    formattedDescription = formattedDescription.replaceAll("\\\\n", "<br/>");
                                    txtDescription.setText(Html.fromHtml(formattedDescription));
                                } else {
                                    txtDescription.setText(covidTelehealthCallMode.getCallTypedescription());
                                }
                            } else {
                                txtDescription.setText(covidTelehealthCallMode.getCallTypedescription());
                            }

                        }
                        // Converts 10 dp to pixels with rounding. At density 2.0 this gives
                        // (int)(20 + 0.5) = 20; at 2.625 it gives (int)(26.25 + 0.5) = 26. Padding
                        // is set again after the background changes above, because setting a
                        // background drawable can replace a view's padding with the drawable's
                        // own.
                        int dps = 10;
                        final float scale = context.getResources().getDisplayMetrics().density;
                        int padding_in_px = (int) (dps * scale + 0.5f);

                        staffPhoneNumber.setPadding(padding_in_px, padding_in_px, 0, padding_in_px);
                        individualPhoneNumber.setPadding(padding_in_px, padding_in_px, 0, padding_in_px);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // The contact list dialogs write the chosen number into staffPhoneNumber and
            // individualPhoneNumber. These are the same fields saveCall reads.
            View btntchAdd = dialog.findViewById(R.id.imgBtnStaffContactAdd);

            btntchAdd.setOnClickListener((View v) ->
                    onStaffContactAddClick(teleHealthContact, staffPhoneNumber, v)
            );
            View btnIndividualtchAdd = dialog.findViewById(R.id.imgBtnIndividualContactAdd);
            btnIndividualtchAdd.setOnClickListener((View v) ->
                    onIndividualContactAddClick(teleHealthContact, individualPhoneNumber, v)
            );
            MaterialButton finalStartCall1 = startCall;
            // Ties the start button's enabled state to the consent checkbox; the actual rule is in
            // onAcknowledgeChecked.
            chBoxAgreeText.setOnCheckedChangeListener((buttonView, isChecked) ->
                    onAcknowledgeChecked(teleHealthContact, finalStartCall1, chBoxAgreeText, buttonView, isChecked)
            );
            // The primary button saves without dialing. Dial Now saves and then opens the call
            // progress screen. Both go through saveCall with the same views.
            startCall.setOnClickListener((View v) ->
                    onStartCallClick(teleHealthContact, callModeSpinner, individualPhoneNumber, staffPhoneNumber, note, dialog, v)
            );

            dialNow.setOnClickListener((View v) ->
                    onSaveCallClick(teleHealthContact, callModeSpinner, individualPhoneNumber, staffPhoneNumber, note, dialog, v)
            );

            // Cancel only dismisses the dialog; nothing is saved and the listener is not called.
            btnCancel.setOnClickListener(v -> closeCallDialog(dialog, v));
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the individual's numbers as a single-choice list. staffName receives the individual
     * number field from showCallDialog, and a chosen or typed number is written into it. Cancel
     * clears that field's text and tag, while the add button keeps the selection and only
     * dismisses.
     */
    private void showIndividualContacts(TeleHealthContact pTeleHealthContact, final TextView staffName) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(activity, R.layout.dialog_contactlist);
            ListView listView = (ListView) dialog.findViewById(R.id.listPhone);
            TextView lblCancel = (TextView) dialog.findViewById(R.id.btnCancel);
            TextView lblAdd = (TextView) dialog.findViewById(R.id.btnSave);
            TextView textHead = (TextView) dialog.findViewById(R.id.textHead);
            TextView txtContact = (TextView) dialog.findViewById(R.id.txtContact);
            txtContact.setText("Individual Contact");
            textHead.setText("Individual Contact");
            listView.setAdapter(new IndividualContactAdapter(activity,
                    R.layout.row_tele_health_contact, pTeleHealthContact.getIndividualContactArrayList(), staffName));
            // Sizes the list view to its content through the helper.
            AppUtils util = new AppUtils();
            util.setListViewHeight(listView);

            lblCancel.setOnClickListener(v -> clearIndividualContact(dialog, staffName, v));

            lblAdd.setOnClickListener(v -> dismissDialog(dialog, v));
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks before individuals are started automatically. Yes dismisses the prompt and hands the
     * calendar and time to the listener; this class does nothing further itself, so the listener
     * decides what comes next. No only dismisses.
     */
    private void showIndividualStartDialog(final Calendar pSelectedCalendar, final String pLoggedInTime) {
        final Dialog dialogStartIndividual = AppUtils.createCustomDialog(activity, R.layout.dialog_custom);
        LinearLayout llLabelNo = (LinearLayout) dialogStartIndividual.findViewById(R.id.linearLayoutNo);
        LinearLayout llLabelYes = (LinearLayout) dialogStartIndividual.findViewById(R.id.linearLayouYes);
        TextView txtTitle = (TextView) dialogStartIndividual.findViewById(R.id.textViewTitle);
        TextView txtMessge = (TextView) dialogStartIndividual.findViewById(R.id.textViewMessage);
        TextView txtYes = (TextView) dialogStartIndividual.findViewById(R.id.textViewYes);
        TextView txtNo = (TextView) dialogStartIndividual.findViewById(R.id.textViewNo);

        txtTitle.setText(R.string.alert_title);
        txtMessge.setText("Individual will be started automatically for the telehealth session." +
                " Are you sure to continue?");
        txtYes.setText("Yes");
        txtNo.setText("No");

        llLabelYes.setOnClickListener(v->confirmIndividualStart(dialogStartIndividual, pSelectedCalendar, pLoggedInTime, v));
        llLabelNo.setOnClickListener(v->closeDialog(dialogStartIndividual, v));

        dialogStartIndividual.show();
    }

    /**
     * Staff counterpart of showIndividualContacts, built on UserContactAdapter. tvEmpPhone is the
     * staff number field of the call dialog; cancel clears its text and tag.
     */
    private void showStaffContacts(TeleHealthContact pCovidTeleHealthContacts, final TextView tvEmpPhone) {
        try {
            final Dialog dialog = AppUtils.createCustomDialog(activity, R.layout.dialog_contactlist);
            ListView listView = (ListView) dialog.findViewById(R.id.listPhone);
            TextView lblCancel = (TextView) dialog.findViewById(R.id.btnCancel);
            TextView lblAdd = (TextView) dialog.findViewById(R.id.btnSave);
            TextView textHead = (TextView) dialog.findViewById(R.id.textHead);
            TextView txtContact = (TextView) dialog.findViewById(R.id.txtContact);
            txtContact.setText("Staff Contact");
            textHead.setText("Staff Contact");
            listView.setAdapter(
                    new UserContactAdapter(activity,
                            R.layout.row_tele_health_contact, pCovidTeleHealthContacts.getUserContactArrayList(), tvEmpPhone));

            AppUtils util = new AppUtils();
            util.setListViewHeight(listView);

            lblCancel.setOnClickListener(v -> clearStaffContact(dialog, tvEmpPhone, v));

            lblAdd.setOnClickListener(v -> dismissContactDialog(dialog, v));
            dialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Opens the individual number list for the given contacts and the individual number field.
     */
    private void onIndividualContactAddClick(TeleHealthContact pCovidTeleHealthContact, TextView tvClientPhone, View v) {
        showIndividualContacts(pCovidTeleHealthContact, tvClientPhone);
    }

    /**
     * Acts only when the acknowledge code is 1. Checking the box enables the start button and sets
     * its enabled color. Unchecking disables it and sets the color used at dialog creation. If the
     * button is already enabled when the box is checked, the method returns early and leaves the
     * color as it is.
     */
    private void onAcknowledgeChecked(TeleHealthContact pCovidTeleHealthContact, MaterialButton startCall,
                                      CheckBox chBoxAgreeText, CompoundButton buttonView, boolean isChecked) {
        if (pCovidTeleHealthContact != null && pCovidTeleHealthContact.getAcknowledgeTelhealthContact() != null) {
            if (pCovidTeleHealthContact.getAcknowledgeTelhealthContact().getCode() == 1) {
                String color = "";
                if (isChecked) {
                    if (startCall.isEnabled())
                        return;
                    else {
                        startCall.setEnabled(true);
                        color = "#007AFF";
                    }
                } else {
                    startCall.setEnabled(false);
                    color = "#AAA8A8";
                }
                startCall.setTextColor(Color.parseColor(color));
            } else {
                chBoxAgreeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the staff number list for the given contacts and the staff number field.
     */
    private void onStaffContactAddClick(TeleHealthContact pCovidTeleHealthContact, TextView tvEmpPhone, View v) {
        showStaffContacts(pCovidTeleHealthContact, tvEmpPhone);
    }

    /**
     * Handler of the primary button. respiteProgram is the acknowledge code, or 0 when no
     * acknowledge data came back, and it is passed to saveCall with dialNow false.
     */
    private void onStartCallClick(TeleHealthContact pCovidTeleHealthContact, Spinner callModeSpinner,
                                  TextView individualPhoneNumber, TextView staffPhoneNumber,
                                  EditText note, Dialog dialog, View v) {
        try {
            int respiteProgram = 0;
            if (pCovidTeleHealthContact != null && pCovidTeleHealthContact.getAcknowledgeTelhealthContact() != null) {
                respiteProgram = pCovidTeleHealthContact.getAcknowledgeTelhealthContact().getCode();
            }
            CovidTelehealthCallMode covidTelehealthCallMode = (CovidTelehealthCallMode) callModeSpinner.getSelectedItem();
            boolean isVideoSession = covidTelehealthCallMode.getModeInternalName().toUpperCase().equalsIgnoreCase("EVEROTELEHEALTH");
            saveCall(callModeSpinner, individualPhoneNumber, staffPhoneNumber, note, dialog, false, respiteProgram);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dial Now handler. It uses the same respiteProgram rule as onStartCallClick but saves with
     * dialNow true, so a successful PHONE save opens the call progress screen with that code.
     */
    private void onSaveCallClick(TeleHealthContact pCovidTeleHealthContact, Spinner callModeSpinner,
                                   TextView individualPhoneNumber, TextView staffPhoneNumber,
                                   EditText note, Dialog dialog, View v) {
        int respiteProgram = 0;
        if (pCovidTeleHealthContact != null && pCovidTeleHealthContact.getAcknowledgeTelhealthContact() != null) {
            respiteProgram = pCovidTeleHealthContact.getAcknowledgeTelhealthContact().getCode();
        }
        saveCall(callModeSpinner, individualPhoneNumber, staffPhoneNumber, note, dialog, true, respiteProgram);
    }

    private static void closeDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Dismisses the prompt first, then passes the original calendar and time to the listener.
     */
    private void confirmIndividualStart(Dialog dialogStartIndividual, Calendar pSelectedCalendar, String pLoggedInTime, View v) {
        dialogStartIndividual.dismiss();
        listener.onIndividualStartConfirmed(pSelectedCalendar, pLoggedInTime);
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Cancel in the individual list. Clearing the tag matters as well as the text, because
     * saveCall sends the tag and not the displayed text.
     */
    private static void clearIndividualContact(Dialog dialog, TextView individualPhonTExt, View v) {
        dialog.dismiss();
        individualPhonTExt.setText("");
        individualPhonTExt.setTag(null);
    }

    private static void dismissContactDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Cancel in the staff list. It clears both the text and the tag for the same reason as
     * clearIndividualContact.
     */
    private static void clearStaffContact(Dialog dialog, TextView tvEmpPhone, View v) {
        dialog.dismiss();
        tvEmpPhone.setText("");
        tvEmpPhone.setTag(null);
    }

    private static void closeCallDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Checks the dialog for the selected mode and starts SaveCallInfoTask. PHONE needs both
     * displayed numbers, with spaces removed, to pass helper.isValidCode. The video mode needs
     * nothing, and any other mode needs a non-empty note. The dialog is dismissed only when the
     * check passes, so a failed check leaves the user's input in place behind the alert.
     */
    private void saveCall(Spinner spinnerCallMode, TextView edittextIndPhone, TextView edittextemploPhone, EditText edittextNotice, Dialog dialog,
                          boolean dialNow, int respiteProgram) {
        try {
            CovidTelehealthCallMode covidTelehealthCallMode = (CovidTelehealthCallMode) spinnerCallMode.getSelectedItem();
            if (covidTelehealthCallMode.getModeInternalName().toUpperCase().equalsIgnoreCase("PHONE")) {
                if ((helper.isValidCode(edittextIndPhone.getText().toString().replace(" ", "")) && (helper.isValidCode(edittextemploPhone.getText().toString().replace(" ", ""))))) {
                    dialog.dismiss();
                    String indPhone = edittextIndPhone.getText().toString();

                    String emPhone = edittextemploPhone.getText().toString();
                    String dialCallMode = covidTelehealthCallMode.getModeOfCallType();
                    String telehealthNote = edittextNotice.getText().toString();
                    String clientPhone = "";
                    String empPhone = "";
                    // The number sent is the field's tag, set by the contact list adapters, not
                    // its displayed text. A missing or empty tag sends an empty string.
                    if (edittextIndPhone.getTag() != null && !edittextIndPhone.getTag().toString().equalsIgnoreCase(""))
                        clientPhone = edittextIndPhone.getTag().toString();
                    else
                        clientPhone = "";
                    if (edittextemploPhone.getTag() != null && !edittextemploPhone.getTag().toString().equalsIgnoreCase(""))
                        empPhone = edittextemploPhone.getTag().toString();
                    else
                        empPhone = "";
                    // The internal name is upper-cased here. SaveCallInfoTask compares it with the
                    // video mode after the save to choose the follow-up.
                    SaveCallInfoTask saveCallInfoTask = new SaveCallInfoTask(empPhone,
                            clientPhone, dialCallMode, telehealthNote,
                            dialNow, respiteProgram, covidTelehealthCallMode.getModeInternalName().toUpperCase());
                    saveCallInfoTask.execute();

                } else {
                    helper.showOkDialog(activity, activity.getString(R.string.alert_title), "Please enter valid Phone number", "Ok");
                }
            } else if (covidTelehealthCallMode.getModeInternalName().toUpperCase().equalsIgnoreCase("EVEROTELEHEALTH") ||
                    !edittextNotice.getText().toString().equalsIgnoreCase("")) {
                // Modes other than PHONE send empty phone numbers. For the video mode the note is
                // also empty, because its field was cleared when that mode was selected.
                dialog.dismiss();
                String dialCallMode = covidTelehealthCallMode.getModeOfCallType();
                String telehealthNote = edittextNotice.getText().toString();
                String clientPhone = "";
                String empPhone = "";
                SaveCallInfoTask saveCallInfoTask = new SaveCallInfoTask(empPhone,
                        clientPhone, dialCallMode, telehealthNote,
                        dialNow, respiteProgram, covidTelehealthCallMode.getModeInternalName().toUpperCase());
                saveCallInfoTask.execute();
            } else {
                // Reached for a mode that is neither PHONE nor video and has an empty note; the
                // dialog stays open.
                helper.showOkDialog(activity, activity.getString(R.string.alert_title), "Please enter Notes", "Ok");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // Wraps each match of the pattern in bold tags; returns an empty string when nothing matches.
    private String highlightMatches(String str, String token) {
        String strToHighlight = "";
        // token is compiled as a regular expression, so any characters in it with regex meaning
        // act as regex syntax rather than literal text.
        Pattern ptn = Pattern.compile(token);
        Matcher mtch = ptn.matcher(str);
        // The matcher keeps scanning the original string while str grows. shift therefore adds the
        // 11 tag characters inserted so far (5 for the opening tag, 6 for the closing one) to each
        // match position.
        int shift = 0;
        while (mtch.find()) {
            int begin = mtch.start() + shift;
            // end is the inclusive last index of the match in the current string. After the
            // 5-character opening tag is inserted, that character sits at end + 5, so end + 6 is
            // where the closing tag goes. For example, str call 555 with token 555 gives begin 5
            // and end 7, and the result is call  <b> 555 </b> with the closing tag starting at
            // index 13.
            int end = mtch.end() - 1 + shift;
            String first = str.substring(0, begin);
            first = first + " <b> ";
            String last = str.substring(begin);
            first = first + last;
            String endTag = " </b> ";
            strToHighlight = first.substring(0, end + 6) + endTag + first.substring(end + 6);
            str = strToHighlight;
            shift += 11;
        }
        // Returns an empty string when no match was found at all.
        return strToHighlight;
    }

    @Override
    public void onServiceDocDialogContinueClick(View v) {
        // Not used by TelehealthCallDialog
    }

    /**
     * Called back by VideoCallStarter, which receives this object as its TokenCallback. It needs
     * Android 6.0 (API 23) or later; on older versions it shows an alert and launches nothing.
     */
    @Override
    public void onTokenReady(Contact contact, String authToken) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestInstallPermission(contact, authToken);
            } else {
                helper.showOkDialog(activity, activity.getString(R.string.alert_title),
                        "This feature required minimum supporting android OS version 6.0", "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel on the install prompt closes it and leaves the video session unlaunched.
     */
    @Override
    public void onAlertCancelClick() {
    }

    /**
     * OK on the install prompt from requestInstallPermission. It opens the system screen where
     * this app, addressed by its own package name, can be allowed to install unknown apps. Nothing
     * here retries the launch afterwards.
     */
    @Override
    public void onAlertOkClick() {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Android 8.0 (API 26) and later, the telehealth app is launched when this app may request
     * package installs or when the package named by R.string.telehealth_package_name is already
     * installed. Otherwise an OK/Cancel alert, with this object as its callback, asks the user to
     * enable the permission. Below 8.0 the app is launched without either check.
     */
    public void requestInstallPermission(Contact contact, String authToken) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TelehealthAppLauncher launcher = new TelehealthAppLauncher(context);
            if (activity.getPackageManager().canRequestPackageInstalls()
                    || launcher.isPackageInstalled(context.getString(R.string.telehealth_package_name),
                    context.getPackageManager())) {
                launcher.launchTelehealth(contact, authToken);
            } else {
                AlertDialogs alertDialogs = new AlertDialogs(this);
                alertDialogs.showOkCancel(context,
                        "You may need to login again after enabling unknown resources");
            }
        } else {
            TelehealthAppLauncher launcher = new TelehealthAppLauncher(context);
            launcher.launchTelehealth(contact, authToken);
        }
    }

    /**
     * Fetches contacts for the session's clients in the usual AsyncTask order. A non-cancelable
     * progress dialog opens on the main thread, the request runs in the background, and
     * onPostExecute closes the progress dialog and then shows either the error or the call dialog.
     * The result is held in a field between doInBackground and onPostExecute.
     */
    public class CallUserInfoTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog;
        TeleHealthContact pCovidTeleHealthContact;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The last two arguments make the progress dialog determinate-style and
            // non-cancelable, so the user can't dismiss it while the request runs.
            progressDialog = ProgressDialog.show(activity, "", context.getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Integer... args) {
            String errorMessage = null;
            ResponseParser ajaxResponse = new ResponseParser(activity.getApplicationContext());
            LinkedHashMap<String, String> httpParams = new LinkedHashMap<>();
            try {
                int userId = ((GlobalData) activity.getApplicationContext()).getUserProfile().userId;
                // The request body is an XML string built by concatenation from the user id, the
                // client id list and the service group id.
                httpParams.put("pXML", "<CovidIndividualList>" +
                        "<CovidIndividual>" +
                        "<UserID>" + userId + "</UserID>" +
                        "<ClientIDList>" + commonData.getClientIdList() + "</ClientIDList>" +
                        "<ClientServiceGroupID>" + commonData.getClientServiceGroupID() + "</ClientServiceGroupID>" +
                        "</CovidIndividual>" +
                        "</CovidIndividualList>");
                pCovidTeleHealthContact = ajaxResponse.getTeleHealthContacts("get_CovidIndividualUserInfo_Mobile", httpParams);
            } catch (Exception ex) {
                // A null return means success. Any exception's message is returned instead and
                // used as the error text.
                return ex.getMessage();
            }return errorMessage;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            try {
                // The progress dialog is closed before any alert or the call dialog appears.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A non-null message is shown in an alert, and the call dialog is not opened.
                if (errorMessage != null) {
                    new AppUtils().showOkDialog(activity, context.getString(R.string.alert_title), errorMessage, "Ok");
                } else {
                    showCallDialog(pCovidTeleHealthContact);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Rows for the individual number list. Each row has a radio button and an edit field for a
     * typed number. Because the radio buttons sit in separately inflated rows, single selection is
     * kept by hand through selectedRadioButton. The chosen or typed number is written into
     * individualTextView, the call dialog field that saveCall reads.
     */
    class IndividualContactAdapter extends ArrayAdapter<TeleHealthContact.IndividualContact> {
        Context context;
        int layoutResourceId;
        ArrayList<TeleHealthContact.IndividualContact> individualContacts = new ArrayList<TeleHealthContact.IndividualContact>();
        TextView individualTextView;
        RadioButton selectedRadioButton =null;

        public IndividualContactAdapter(Context context,
                                        int layoutResourceId,
                                        ArrayList<TeleHealthContact.IndividualContact> individualContacts, TextView individualTextView) {
            super(context, layoutResourceId, individualContacts);
            this.individualContacts = individualContacts;
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.individualTextView = individualTextView;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            View view = convertView;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is not reused. Each row
            // therefore has exactly one text watcher and one click listener, with none left over
            // from earlier bindings.
            view = inflater.inflate(layoutResourceId, parent, false);
            RadioButton radioButton = (RadioButton) view
                    .findViewById(R.id.radioContact);
            EditText otherEditText = (EditText) view.findViewById(R.id.other_edittext);
            final TextView name = (TextView) view.findViewById(R.id.txtName);
            // Header rows show the client name above the number, which groups the numbers by
            // client.
            if (individualContacts.get(position).isHeader()) {
                view.findViewById(R.id.linearName).setVisibility(View.VISIBLE);
                name.setText(individualContacts.get(position).getClientName());
            } else
                view.findViewById(R.id.linearName).setVisibility(View.GONE);
            // Typing in the edit field writes the formatted number as the target's text and the
            // typed text as its tag. When the field is emptied, the target keeps its last value.
            otherEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        if (s.toString() != null && !s.toString().equalsIgnoreCase("")) {
                            String formatedNumber = new AppUtils().formatPhoneNumber(s.toString());
                            individualTextView.setText(formatedNumber);
                            individualTextView.setTag(s.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            radioButton.setOnClickListener(v-> onRadioChecked(radioButton, otherEditText, v));
            String employeeContact ="";
            // A number of OTHER shows the edit field and labels the radio button OTHER. Any other
            // non-empty number is shown formatted, and the raw value becomes the radio button's
            // tag. A null or empty number leaves the row with a blank radio button and no tag.
            if (individualContacts.get(position).getClientPhoneNumber() != null
                    && !individualContacts.get(position).getClientPhoneNumber()
                    .equalsIgnoreCase("")) {
                if (!individualContacts.get(position).getClientPhoneNumber().toUpperCase()
                        .equalsIgnoreCase("OTHER")) {
                    employeeContact = new AppUtils().formatPhoneNumber(String.valueOf(individualContacts.get(position).getClientPhoneNumber()));
                    radioButton.setText(employeeContact);
                    otherEditText.setVisibility(View.GONE);
                    radioButton.setTag(individualContacts.get(position).getClientPhoneNumber());
                } else {
                    otherEditText.setVisibility(View.VISIBLE);
                    radioButton.setText(individualContacts.get(position).getClientPhoneNumber());
                }
            }

            return view;
        }

        /**
         * Unchecks the previously selected row, checks this one and caches it. Choosing OTHER
         * styles the edit field as active. Choosing a number copies the radio text into the target
         * field, and sets the target's tag when the radio button carries a non-empty tag.
         */
        private void onRadioChecked(RadioButton radioButton, EditText otherEditText, View v) {
            try {
                if (selectedRadioButton != null) {
                    selectedRadioButton.setChecked(false);
                }
                //mark current as selected
                radioButton.setChecked(true);
                //cache the selected radio button
                selectedRadioButton = radioButton;
                if (radioButton.getText().toString().toUpperCase().equalsIgnoreCase("OTHER")) {
                    otherEditText.setEnabled(true);
                    otherEditText.setBackgroundResource(R.drawable.roundedcorner);
                } else {
                    otherEditText.setEnabled(true);
                    otherEditText.setBackgroundResource(R.drawable.disabled_rounded_corner);
                    individualTextView.setText(radioButton.getText().toString());
                    if (radioButton.getTag() != null && !radioButton.getTag().toString()
                            .equalsIgnoreCase(""))
                        individualTextView.setTag(radioButton.getText().toString());
                }
                // Padding is set again after the background change, using the same 10 dp rounding
                // as the call dialog.
                int dps = 10;
                final float scale = context.getResources().getDisplayMetrics().density;
                int padding_in_px = (int) (dps * scale + 0.5f);
                otherEditText.setPadding(padding_in_px, padding_in_px, 0, padding_in_px);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return individualContacts.size();
        }
    }

    /**
     * Staff counterpart of IndividualContactAdapter, without header rows. It writes into
     * staffNameView, the staff number field passed from showStaffContacts, and inflates a fresh
     * row for each position in the same way.
     */
    class UserContactAdapter extends ArrayAdapter<TeleHealthContact.UserContact> {
        Context context;
        int layoutResourceId;
        ArrayList<TeleHealthContact.UserContact> userContacts = new ArrayList<>();
        TextView staffNameView;
        GlobalData commonData;
        RadioButton selectedRadioButton = null;

        public UserContactAdapter(Activity context, int layoutResourceId, ArrayList<TeleHealthContact.UserContact> userContacts, TextView individualPhonTExt) {
            super(context, layoutResourceId, userContacts);
            this.userContacts = userContacts;
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.commonData = (GlobalData) context.getApplicationContext();
            this.staffNameView = individualPhonTExt;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            View view = convertView;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutResourceId, parent, false);
            RadioButton radioButton = (RadioButton) view
                    .findViewById(R.id.radioContact);
            TextView name = (TextView) view.findViewById(R.id.txtName);
            EditText otherEditText = (EditText) view.findViewById(R.id.other_edittext);
            view.findViewById(R.id.linearName).setVisibility(View.GONE);
            // Typed numbers go to the staff field as a formatted text plus a raw tag. An emptied
            // field leaves the last value in place.
            otherEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        if (s.toString() != null && !s.toString().equalsIgnoreCase("")) {
                            String formatedNumber = new AppUtils().formatPhoneNumber(String.valueOf(s.toString()));
                            staffNameView.setText(formatedNumber);
                            staffNameView.setTag(s.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            radioButton.setOnClickListener(v->onRadioChecked(radioButton, otherEditText, v));
            String employeeContact = "";

            // Same row rules as the individual adapter: OTHER shows the edit field, any other
            // number is shown formatted and the raw value is kept as the radio button's tag.
            if (userContacts.get(position).getUserPhoneNumber() != null
                    && !userContacts.get(position).getUserPhoneNumber()
                    .equalsIgnoreCase("")) {
                if (!userContacts.get(position).getUserPhoneNumber().toUpperCase()
                        .equalsIgnoreCase("OTHER")) {
                    employeeContact = new AppUtils().formatPhoneNumber(String.valueOf(userContacts.get(position).getUserPhoneNumber()));
                    radioButton.setText(employeeContact);
                    otherEditText.setVisibility(View.GONE);
                    radioButton.setTag(userContacts.get(position).getUserPhoneNumber());
                } else {
                    otherEditText.setVisibility(View.VISIBLE);
                    radioButton.setText(userContacts.get(position).getUserPhoneNumber());
                }
            }

            return view;
        }

        /**
         * Same single-selection logic as the individual adapter. Here a chosen number disables the
         * edit field and copies the radio button's tag, the raw number, into the staff field's
         * tag, which saveCall then sends.
         */
        private void onRadioChecked(RadioButton radioButton, EditText otherEditText, View v) {
            if (selectedRadioButton != null) {
                selectedRadioButton.setChecked(false);
            }
            //mark current as selected
            radioButton.setChecked(true);
            //cache the selected radio button
            selectedRadioButton = radioButton;
            if (radioButton.getText().toString().toUpperCase().equalsIgnoreCase("OTHER")) {
                otherEditText.setEnabled(true);
                otherEditText.setBackgroundResource(R.drawable.roundedcorner);
            } else {
                otherEditText.setEnabled(false);
                otherEditText.setBackgroundResource(R.drawable.disabled_rounded_corner);
                staffNameView.setText(radioButton.getText().toString());
                if (radioButton.getTag() != null && !radioButton.getTag().toString()
                        .equalsIgnoreCase(""))
                    staffNameView.setTag(radioButton.getTag().toString());
            }
            int dps = 10;
            final float scale = activity.getResources().getDisplayMetrics().density;
            int padding_in_px = (int) (dps * scale + 0.5f);
            otherEditText.setPadding(padding_in_px, padding_in_px, 0, padding_in_px);
        }

        @Override
        public int getCount() {
            return userContacts.size();
        }
    }

    /**
     * Spinner adapter over the call mode list; positions double as item ids.
     */
    private class CallModeSpinnerAdapter extends BaseAdapter {
        private List<CovidTelehealthCallMode> callModesList;
        private LayoutInflater inflater = null;
        private Activity activity;

        private CallModeSpinnerAdapter(List<CovidTelehealthCallMode> callModesList, Activity activity) {
            this.callModesList = callModesList;
            this.activity = activity;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return callModesList.size();
        }

        @Override
        public Object getItem(int position) {
            return callModesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // Unlike the contact adapters, this adapter reuses convertView when one is supplied.
            if (view == null)
                view = inflater.inflate(R.layout.meetingattendeespinner, parent, false);
            TextView simpleTextView = (TextView) view.findViewById(R.id.cust_view);
            try {
                simpleTextView.setText(callModesList.get(position).getModeOfCallType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Posts the call record and acts on the reply. All inputs are captured at construction; the
     * call dialog has already been dismissed before execute, and the background step reads only
     * these fields and session data. The phone arguments must not be null, and both calls in
     * saveCall pass at least empty strings.
     */
    private class SaveCallInfoTask extends AsyncTask<Integer, Void, String> {
        String staffPhone;
        String individualPhone;
        String callMode;
        String note;
        boolean startProgress;
        private int respiteProgram;
        String modeInternalName = "";
        ServiceResult pProfile;
        ProgressDialog progressDialog;

        SaveCallInfoTask(String pStaffPhone, String pIndividualPhone, String pCallMode, String pNote, boolean pstartProgress,
                         int respiteProgram, String internalName) {
            // Each number is trimmed and then passed through helper.stripNonDigits. The resulting
            // values are both sent to the server and reported to the listener.
            staffPhone = helper.stripNonDigits(pStaffPhone.trim());
            individualPhone = helper.stripNonDigits(pIndividualPhone.trim());
            callMode = pCallMode;
            note = pNote;
            startProgress = pstartProgress;
            this.respiteProgram = respiteProgram;
            modeInternalName = internalName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(activity, "", context.getString(R.string.progressDialog_mgs), false, false);
        }

        @Override
        protected String doInBackground(Integer... args) {
            String errorMessage = null;
            ResponseParser ajaxResponse = new ResponseParser(activity.getApplicationContext());
            LinkedHashMap<String, String> httpParams = new LinkedHashMap<>();
            try {
                // Only the note goes through TextUtils.htmlEncode, so characters such as < and &
                // typed by the user become entities instead of markup inside the XML body.
                httpParams.put("pXML", "<SavTeleHealthCallInfoList>" +
                        "<SavTeleHealthCallInfo>" +
                        "<ClientServiceGroupID>" + commonData.getClientServiceGroupID() + "</ClientServiceGroupID>" +
                        "<PhoneEmployee>" + staffPhone + "</PhoneEmployee>" +
                        "<PhoneClient>" + individualPhone + "</PhoneClient>" +
                        "<TypeofCall>" + callMode + "</TypeofCall>" +
                        "<Note>" + TextUtils.htmlEncode(note) + "</Note>" +
                        "<SysUserID>" + ((GlobalData) activity.getApplicationContext()).getLoginInfo().sysUserId + "</SysUserID>" +
                        "<BrokerServiceLogID>" + commonData.getBrokerserviceLogID() + "</BrokerServiceLogID>" +
                        "</SavTeleHealthCallInfo>" +
                        "</SavTeleHealthCallInfoList>");
                // pProfile carries the server's answer: getName is read as the status, getCategory
                // as the message and getRank as the call id.
                pProfile = ajaxResponse.fetchReturnMessage2("sav_TeleHealth_CallInfo_Mobile", httpParams);
            } catch (Exception ex) {
                return ex.getMessage();
            }
            return errorMessage;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            super.onPostExecute(errorMessage);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (errorMessage != null) {
                    helper.showOkDialog(activity, context.getString(R.string.alert_title), errorMessage, "Ok");
                } else {
                    // Any status other than SUCCESS, ignoring case, shows the server's category as
                    // the message. When the category is null or empty, a generic message is shown
                    // instead.
                    if (!pProfile.getName().toUpperCase().equalsIgnoreCase("SUCCESS")) {
                        if (pProfile.getCategory() == null
                                || pProfile.getCategory()
                                .equalsIgnoreCase("")) {
                            helper.showOkDialog(activity, context.getString(R.string.alert_title), "Some Error Occured", "Ok");
                        } else {
                            helper.showOkDialog(activity, context.getString(R.string.alert_title), pProfile.getCategory(), "Ok");
                        }
                    } else {
                        // The saved values go to the listener before any follow-up, so the
                        // activity has the call details whichever branch runs next.
                        TeleHealthCallDetails details = new TeleHealthCallDetails();
                        details.setStaffPhoneNumber(staffPhone);
                        details.setIndividualPhoneNumber(individualPhone);
                        details.setCallMode(callMode);
                        details.setCallModeInternalName(modeInternalName);
                        details.setCallNote(note);
                        listener.onCallDetailsReady(details);

                        // The video mode requests a token through VideoCallStarter, which receives
                        // this object as its callback and so ends in onTokenReady. This check
                        // comes before startProgress, so it takes precedence even when dialNow was
                        // true.
                        if (modeInternalName.toUpperCase().equalsIgnoreCase("EVEROTELEHEALTH")){
                            VideoCallStarter videoCallStarter = new VideoCallStarter(activity, TelehealthCallDialog.this, commonData);
                            videoCallStarter.execute();
                        } else if (startProgress) {
                            Intent callIntent = new Intent(activity, CallProgressActivity.class);
                            callIntent.putExtra("CALLID", pProfile.getRank());
                            callIntent.putExtra("CLIENTSERVICE_GROUPID", commonData.getClientServiceGroupID());
                            callIntent.putExtra("IS_RESPITE_PROGRAM", respiteProgram);
                            activity.startActivityForResult(callIntent, CALL_PROGRESS_REQUEST_CODE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
