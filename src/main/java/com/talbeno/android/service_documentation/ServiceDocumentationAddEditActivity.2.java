package com.talbeno.android.service_documentation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.AttachmentData;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.approval.ApproveTask;
import app.approval.UnapproveTask;
import app.telehealth.TelehealthCallDialog;
import app.model.AddressRecord;
import app.model.Config;
import app.model.KeyValue3;
import app.model.Line;
import app.model.LabelInfo;
import app.model.Lookup;
import app.model.RelationBundle;
import app.model.ServiceDocument;
import app.model.ServiceForm;
import app.sync.AppUtils;
import app.sync.AttachmentActivity;
import app.sync.CharTypeInputFilter;
import app.sync.ServiceDocumentationUploader;
import adapter3.StaffAcknowledgeTask;
import java.util.ArrayList;

public class ServiceDocumentationAddEditActivity extends AttachmentActivity
        implements UpdateReceiver.ConnectivityListener,
        AdapterView.OnItemSelectedListener, ServiceDocumentationUploader.UploadListener,
        ValidationTask.ValidationListener,
        TimeValidationTask.TimeValidationCallback,
        StaffAcknowledgeTask.AcknowledgeListener,
        ServiceDocImageListTask.ImageListListener,
        TelehealthCallDialog.CallDialogListener {

    private RelationBundle clientInfo = null;
    private Dialog pendingDialog;
    private ViewGroup container;
    private TextView dateText;
    private AppUtils dialogHelper;
    private AddressRecord dataHelper;
    private Config args;

    private long serviceDocId = 0;
    private ServiceDocument serviceDocData;
    public int brokerServiceLogId = 0;
    private boolean isReadOnly = false;
    String notes = "";
    private int attendeeMode = 0;
    private ArrayList<Integer> attendeeIds;
    private ArrayList<Integer> attendeeIds2;
    private ArrayList<Lookup> serviceTypes;
    private Boolean spinnerInitialized = false;
    private int encounterType = 0;
    private ServiceForm serviceDocument;


    private TextView attendeeEmptyView;
    private AttendeeAdapter attendeeAdapter;
    private RecyclerView attendeeRecyclerView;

    private Spinner serviceTypeSpinner;
    private int telehealthRequestCode = 1122;

    private boolean isEditable = true;
    boolean dialogVisible;

    private void showApproveConfirmDialog(final String content, final boolean isCrossDay) {
        try {
            dialogVisible = false;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setPadding(8, 8, 8, 8);
            tv.setText(getString(R.string.alert_title));
            tv.setTextSize(20);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setCustomTitle(tv);
            alertDialogBuilder.setMessage(Html.fromHtml(content));
            alertDialogBuilder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // With no service types the selection is null and validation gets no
                            // service. Otherwise the spinner position indexes serviceTypes
                            // directly, so the spinner must be backed by that same list in the
                            // same order.
                            Lookup selectedService = (serviceTypes != null && !serviceTypes.isEmpty())
                                    ? serviceTypes.get(serviceTypeSpinner.getSelectedItemPosition())
                                    : null;
                            String selDate = dateText.getText().toString();
                            // Cross-day entries go through time validation with the task list and
                            // attendee ids. Same-day entries go through the plain validation task
                            // keyed by serviceDocId. Both report back to this activity as the
                            // "APPROVE_CLICK" action.
                            if (isCrossDay) {
                                new TimeValidationTask("APPROVE_CLICK",
                                        selDate, args, serviceDocData.tasks, attendeeIds, selectedService,
                                        dataHelper, ServiceDocumentationAddEditActivity.this,
                                        ServiceDocumentationAddEditActivity.this).execute();
                            } else {
                                new ValidationTask(serviceDocId, selDate,
                                        selectedService, dataHelper, args, serviceDocument, "APPROVE_CLICK",
                                        ServiceDocumentationAddEditActivity.this,
                                        ServiceDocumentationAddEditActivity.this).execute();
                            }
                        }
                    });
            alertDialogBuilder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = alertDialogBuilder.show();
            ((TextView) alert.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRemoveAttendeeDialog(final int index) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setText(getString(R.string.alert_title));
            tv.setTextSize(20);
            alertDialogBuilder.setCustomTitle(tv);
            alertDialogBuilder.setMessage("Do you want to remove this attendee?");
            alertDialogBuilder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // A priority above 0 is kept in attendeeIds2 before the row is
                            // dropped, so the removal can be reported later. Rows added in this
                            // session have priority 0 and are simply discarded.
                            if (serviceDocData.notes.get(index).getPriority() > 0) {
                                attendeeIds2.add(serviceDocData.notes.get(index).getPriority());
                            }
                            updateHomeButtonState();
                            // Removing by index shifts later rows down, so the adapter must be
                            // refreshed right after to keep positions in step.
                            serviceDocData.notes.remove(index);
                            attendeeAdapter.notifyDataSetChanged();
                        }
                    });

            alertDialogBuilder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            alertDialogBuilder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //  ENLARGE  PHOTO
    private void showEnlargedPhotoDialog(final AttachmentData attachment) {
        try {
            final Dialog enlarge_dialog = new Dialog(this, R.style.Theme_NoTitle);
            enlarge_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            enlarge_dialog.setContentView(R.layout.enlarge_photo);
            enlarge_dialog.setCancelable(true);
            ImageView largeImageView = (ImageView) enlarge_dialog.findViewById(R.id.enlarged_ImageView);
            // The whole photo byte array is decoded at full size with no sampling.
            Bitmap bitmap = BitmapFactory.decodeByteArray(attachment.getPhoto(), 0, attachment.getPhoto().length);
            largeImageView.setImageBitmap(bitmap);
            enlarge_dialog.findViewById(R.id.enlarge_backBtn).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            enlarge_dialog.dismiss();
                        }
                    });

            final TextView view = (TextView) enlarge_dialog.findViewById(R.id.enlargeimageTextView);
            view.setText(attachment.getDocDesc());
            view.setMovementMethod(new ScrollingMovementMethod());
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Visible lines are the content height divided by line height. For example, a
                    // height of 300 with 20 padding and a line height of 40 gives 7 lines.
                    int numberOfVisibleLines = (view.getHeight()
                            - view.getTotalPaddingTop() - view.getTotalPaddingBottom())
                            / view.getLineHeight();

                    // When the text has more lines than fit, the parent is told not to steal the
                    // touch, so the description scrolls instead of the dialog. Returning false
                    // still lets the TextView handle the scroll.
                    if (numberOfVisibleLines != view.getLineCount()) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });

            enlarge_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUnapproveDialog() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setPadding(8, 8, 8, 8);
            tv.setText(getString(R.string.alert_title));
            tv.setTextSize(20);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setCustomTitle(tv);
            alertDialogBuilder.setMessage(Html.fromHtml("Are you wish to unapprove this service documentation?"));
            alertDialogBuilder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Unapproval is keyed by the form's version number.
                            new UnapproveTask(serviceDocument.versionNumber,
                                    ServiceDocumentationAddEditActivity.this).execute();
                        }
                    });
            alertDialogBuilder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = alertDialogBuilder.show();
            ((TextView) alert.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showApprovalResultDialog(String displayMessage, final boolean isApprove) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setPadding(8, 8, 8, 8);
            tv.setText(getString(R.string.alert_title));
            tv.setTextSize(20);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setCustomTitle(tv);
            alertDialogBuilder.setMessage(Html.fromHtml(displayMessage));
            alertDialogBuilder.setNegativeButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            // Only an approval result continues on "Ok"; for other results the
                            // dialog is just dismissed.
                            if (isApprove) {
                                // A locked document that can no longer be edited must have a
                                // signed document attached instead of being approved directly.
                                if (!isEditable && serviceDocData.locked) {
                                    showAttachSignedDocDialog();
                                } else {
                                    new ApproveTask(brokerServiceLogId,
                                            ServiceDocumentationAddEditActivity.this).execute();
                                }
                            }
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = alertDialogBuilder.show();
            ((TextView) alert.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAttendeeDialog(final int row, final  boolean isNew) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.servicedoc_attendeedialog);
        dialog.setCancelable(false);
        final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.servicedoc_attendedcheckbox);
        Button button = (Button) dialog.findViewById(R.id.attendeedone_button);
        Button button2 = (Button) dialog.findViewById(R.id.attendeecancel_button);


        // Reset before the title spinner gets its listener. The first onItemSelected fires when
        // the adapter and saved selection are applied; it must not overwrite the name loaded from
        // an existing attendee. Only later, user-driven selections prefill the name.
        spinnerInitialized = false;
        final EditText otherText = (EditText) dialog.findViewById(R.id.othertitle_edittext);
        Spinner titlespinner =(Spinner) dialog.findViewById(R.id.attendeetitle_spinner);
        final EditText editText = (EditText) dialog.findViewById(R.id.servicedoc_attendname_edittext);
        try {

            // The same filter array is shared by the name and other-title fields, so both reject
            // the same characters.
            InputFilter[] filters = new InputFilter[]{
                    createAngleBracketFilter(), new CharTypeInputFilter()};
            editText.setFilters(filters);
            otherText.setFilters(filters);

            LabelInfo item = new LabelInfo();
            if (isNew == false){
                item = serviceDocData.notes.get(row);
                editText.setText(item.getSubtitle());
                notes = item.getTitle();
                checkBox.setChecked(item.isEnabled());
                // The other-title field is shown only for the "Other" title; any other title
                // clears and hides it so a stale value is not saved.
                if (notes.equalsIgnoreCase("Other")) {
                    otherText.setVisibility(View.VISIBLE);
                    otherText.setText(item.getSummary());
                    otherText.setSelection(item.getSummary().length());
                } else {
                    otherText.setVisibility(View.GONE);
                    otherText.setText("");
                }
            }else{
                // Inserts the "Select" placeholder (amount -1) at position 0 only when it is not
                // already there, so reopening the dialog does not stack placeholders. A null
                // remarks list passes the check and then throws on add; the surrounding catch
                // swallows it and the dialog still opens.
                if (clientInfo.remarks == null || clientInfo.remarks.get(0).getAmount() !=-1) {
                    Line titleLine = new Line();
                    titleLine.setLabel("Select");
                    titleLine.setAmount(-1);
                    clientInfo.remarks.add(0, titleLine);
                }
            }


            titlespinner.setAdapter(new AttendeeTitleAdapter());
            if (!isNew) {
                // falls back to the first entry when the saved title is not in the list
                int indexOfAttendeeType = 0;
                if (clientInfo.remarks != null && clientInfo.remarks.size() > 0) {
                    for (int i = 0; i < clientInfo.remarks.size(); i++) {
                        if (notes.equalsIgnoreCase(clientInfo.remarks.get(i).getLabel())) {
                            indexOfAttendeeType = i;
                            break;
                        }
                    }
                }
                if (indexOfAttendeeType != -1) {
                    titlespinner.setSelection(indexOfAttendeeType);
                }
            }
            // In read-only mode the Done button is hidden, so only Cancel can close the dialog.
            if (isReadOnly) {
                editText.setClickable(false);
                editText.setEnabled(false);
                otherText.setClickable(false);
                checkBox.setClickable(false);
                titlespinner.setClickable(false);
                titlespinner.setEnabled(false);
                button.setVisibility(View.GONE);
            } else {
                editText.setEnabled(true);
                editText.setClickable(true);
                otherText.setClickable(true);
                checkBox.setClickable(true);
                titlespinner.setClickable(true);
                titlespinner.setEnabled(true);
                button.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String name = editText.getText().toString();
                    updateHomeButtonState();
                    // A blank or whitespace-only name is rejected with a field error and the
                    // dialog stays open.
                    if (name.trim().length() > 0) {
                        String otherTitle = otherText.getText().toString();
                        Line selectedTitle = (Line) titlespinner.getSelectedItem();
                        // Amount -1 marks the "Select" placeholder, so leaving the spinner on it
                        // is rejected before anything is saved.
                        if (selectedTitle.getAmount() == -1) {
                            dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this,
                                    "Please select an attendee title");
                            return;
                        } else if (selectedTitle.getLabel ().equalsIgnoreCase("Other") && (otherTitle == null || otherTitle.isEmpty())) {
                            dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this,
                                    "Please enter an other title");
                            return;
                        }

                        // A new attendee is checked against every row. An edited one passes its
                        // row so it is not matched against itself.
                        boolean isDuplicateAttendee1 = (isNew) ? isDuplicateService(name, selectedTitle.getLabel(), otherText.getText().toString().trim(), true, 0) :
                                isDuplicateService(name, selectedTitle.getLabel(), otherText.getText().toString().trim(), false, row);
                        boolean isDuplicateOtherTitle = false;
                        // The other-title check runs only when the name is not already a duplicate
                        // and the "Other" field is visible.
                        if (!isDuplicateAttendee1 && otherText.isShown()) {
                            isDuplicateOtherTitle = isDuplicateAttendee(otherText.getText().toString().trim(), row);
                        }
                        if (isDuplicateAttendee1) {
                            dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this,
                                    "Attendee already exist");
                            return;
                        } else if (isDuplicateOtherTitle) {
                            dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this,
                                    "Title already exist");
                            return;
                        }
                        attendeeEmptyView.setVisibility(View.GONE);
                        attendeeRecyclerView.setVisibility(View.VISIBLE);
                        boolean chkSelected = checkBox.isChecked();

                        LabelInfo labelItem = new LabelInfo();
                        labelItem.setSubtitle(name);
                        labelItem.setTitle(selectedTitle.getLabel());
                        labelItem.setSequence(selectedTitle.getAmount());
                        // The summary is stored only for "Other"; every other title saves an empty
                        // summary.
                        labelItem.setSummary(selectedTitle.getLabel().equalsIgnoreCase("Other") ?
                                otherText.getText().toString() : "");
                        labelItem.setEnabled(checkBox.isChecked());
                        // New attendees get priority 0. Edits keep the row's existing priority,
                        // which the remove dialog treats as a stored id when it is above 0.
                        if (isNew) {
                            labelItem.setPriority(0);
                            serviceDocData.notes.add(labelItem);
                        } else {
                            labelItem.setPriority(serviceDocData.notes.get(row).getPriority());
                            serviceDocData.notes.set(row, labelItem);
                        }

                        // The adapter is created lazily the first time an attendee is saved; after
                        // that the shared notes list is changed in place and the adapter is only
                        // notified.
                        if(attendeeAdapter == null){
                            attendeeAdapter = new AttendeeAdapter(serviceDocData.notes);
                            attendeeRecyclerView.setAdapter(attendeeAdapter);
                        }else{
                            attendeeAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            // If the name field still has focus, the soft keyboard is toggled;
                            // otherwise it is hidden using the focused view's window token.
                            if(editText.isFocused()) {
                                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            }else{
                                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }

                        }
                    } else {
                        editText.setError("Add Name");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        titlespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {

                    Line selectedTypeOfService = (Line) titlespinner.getAdapter().getItem(position);
                    notes = selectedTypeOfService.getLabel();

                    // Skipped on the initial callback. After that, "individual" fills the name
                    // from args.title, "broker" fills it from the signed-in user's name, and any
                    // other title clears it.
                    if (spinnerInitialized) {
                        String get = (notes.equalsIgnoreCase("individual")) ?
                                args.title : (notes.equalsIgnoreCase("broker")) ?
                                ((GlobalData) getApplicationContext()).getUserInfo().name : "";
                        editText.setText(get);
                        if (notes.equalsIgnoreCase("Other")) {
                            otherText.setVisibility(View.VISIBLE);
                        } else {
                            otherText.setVisibility(View.GONE);
                        }
                    }
                    // Set after the check, so only the very first selection event of this dialog
                    // is ignored.
                    spinnerInitialized = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        try {
            String text = editText.getText().toString();
            // Puts the cursor after any prefilled name.
            if (text != null && !text.isEmpty()) {
                editText.setSelection(text.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    // ======================== CONFIRM ACTION DIALOG ========================

    /**
     * Shows a Yes/No confirmation dialog. On "Yes" an "APPROVE_CLICK" action is
     * approved; any other action is checked for enrolment and agreement first.
     */
    private void showConfirmActionDialog(final String content, final String action) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setPadding(8, 8, 8, 8);
            tv.setText(getString(R.string.alert_title));
            tv.setTextSize(20);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setCustomTitle(tv);
            alertDialogBuilder.setMessage(Html.fromHtml(content));
            alertDialogBuilder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // "APPROVE_CLICK" goes straight to approval, or to a signed-document
                            // prompt when the document is locked and not editable; every other
                            // action must first pass the enrolment and agreement checks.
                            if (action.equalsIgnoreCase("APPROVE_CLICK")) {
                                if (!isEditable && serviceDocData.locked) {
                                    showAttachSignedDocDialog();
                                } else {
                                    new ApproveTask(brokerServiceLogId,
                                            ServiceDocumentationAddEditActivity.this).execute();
                                }
                            } else {
                                // A zero width or key in args means the individual is not
                                // enrolled, so no agreement check is started.
                                if (args.width == 0 || args.key == 0) {
                                    showApprovalResultDialog("Individual has not enrolled in the program", false);
                                } else if (serviceDocData == null || serviceDocData.draft) {
                                    new CheckAgreementTask(action).execute();
                                } else {
                                    showApprovalResultDialog("Agreement not approved", false);
                                }
                            }
                        }
                    });
            alertDialogBuilder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = alertDialogBuilder.show();
            ((TextView) alert.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ======================== HELPER ========================



    private void addDefaultAttendeeTitle() {
        try {
            KeyValue3 defaultTitle = new KeyValue3();
            defaultTitle.code = 0;
            defaultTitle.name = "Select";
            defaultTitle.value = "";
            clientInfo.details.add(0, defaultTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
