package com.talbeno.android.service_documentation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.AttachmentData;
import com.talbeno.android.Model.ServiceDocTelehealthSummary;
import com.talbeno.android.Model.ServiceDocumentationValidation;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;

import sync.AppUtils;
import app.sync.AttachmentActivity;
import app.sync.ServiceDocumentationUploader;
import app.telehealth.TelehealthCallDialog;
import app.model.AddressRecord;
import app.model.DurationDetail;
import app.model.LabelInfo;
import app.model.Lookup;
import app.model.RelationBundle;
import app.model.SectionItem2;
import app.model.ServiceDocument;
import app.model.ServiceForm;
import app.model.Config;
import adapter3.StaffAcknowledgeTask;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ServiceDocumentationAddEditActivity extends AttachmentActivity implements
        UpdateReceiver.ConnectivityListener, AdapterView.OnItemSelectedListener,
        ServiceDocumentationUploader.UploadListener,
        ValidationTask.ValidationListener, TimeValidationTask.TimeValidationCallback,
        StaffAcknowledgeTask.AcknowledgeListener,
        ServiceDocImageListTask.ImageListListener, TelehealthCallDialog.CallDialogListener {
    private ImageButton addButton;
    private Spinner serviceTypeSpinner;
    private Spinner locationSpinner;
    private RecyclerView attachmentsList;
    private TextView clientNameView;
    private TextView locationLabel;
    private EditText locationEditText;
    private CheckBox acknowledgeCheck;
    private ImageButton addAttachmentButton2;
    private ImageButton addButton2;
    private TextView durationLabel;
    private LinearLayout detailsLayout;
    private ImageButton addButton3;
    private ImageView commentIcon;
    private Button approveButton;
    private TextView backButtonView;
    private TextView headerView;
    private TextView dateText;

    public static int REQUEST_CODE = 1111;
    private AppUtils dialogHelper;
    private ArrayList<Integer> deletedServiceIds;
    private RelationBundle clientInfo = null;
    private ServiceForm serviceDocument;
    private ArrayList<Lookup> serviceTypes;
    private String selectedServiceType = "Select";
    private AddressRecord dataHelper;
    private long serviceDocId = 0;
    private boolean agreementChecked = false;
    private List<Integer> deletedNoteIds;
    private Config args;
    private ImageButton homeButton;
    private TextView dateView;
    private ServiceDocumentationValidation validation;

    private ServiceDocument serviceDocData;
    private ImageView docStatusImage;
    private TextView approverText;
    private TextView primaryText;
    private Dialog dialog;
    private ImageButton cameraButton;
    private TextView emptyDurationText;
    private TextView ackTextView;
    private ViewGroup containerLayout;
    private TextView commentText;
    private RelativeLayout attachmentsContainer;
    private NestedScrollView scrollView;
    private TextView emptyAttachmentsView;
    private TextView customerNameText;
    private TextView descriptionText;
    private RecyclerView durationList;
    private int attendeeMode = 0;
    private ArrayList<Integer> attendeeIds;
    private RelativeLayout attendeeLayout;
    private RecyclerView attendeeRecyclerView;
    private ImageButton addButton4;
    private TextView attendeeEmptyView;

    private ViewGroup container;
    private ImageButton addAttachmentButton;
    private TextView attachmentsHeader;
    String notes = "";

    private ServiceDocTelehealthSummary telehealthSummary = null;
    private int delServiceFlag = 0;

    // Keeps the time part of each start/stop value and puts the chosen date in front of it.
    private void applyDateToEntries() {
        try {
            for (DurationDetail item : serviceDocData.tasks) {
                if (item.startTime != null && !item.startTime.isEmpty()) {
                    String td = item.startTime;
                    int index = td.indexOf(" ");
                    // substring(index) keeps the leading space, so "03-04-2024 10:15 AM" with a
                    // chosen date of "03-05-2024" becomes "03-05-2024 10:15 AM". A value without a
                    // space gives index -1 and throws, which the outer catch absorbs, so the
                    // remaining entries keep their old date.
                    String currentTime = td.substring(index);
                    item.startTime = dateText.getText().toString() + currentTime;
                }
                if (item.endTime != null && !item.endTime.isEmpty()) {
                    String td = item.endTime;
                    int index = td.indexOf(" ");
                    String currentTime = td.substring(index);
                    item.endTime = dateText.getText().toString() + currentTime;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addDefaultServiceType() {
        try {
            Lookup def = new Lookup();
            def.active = false;
            def.code = "false";
            def.name = "Select";
            def.id = 0;
            // Index 0 holds the "Select" placeholder with id 0, which shifts every real entry down
            // by one position.
            clientInfo.lines.add(0, def);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Start and stop are shown one at a time, which keeps only one timing action available at
     * once.
     */
    private void showStartState() {
        addAttachmentButton2.setVisibility(View.VISIBLE);
        addButton2.setVisibility(View.GONE);
    }

    private void confirmDeleteAttachment(final View view) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ServiceDocumentationAddEditActivity.this, 3);
            TextView titleView = new TextView(ServiceDocumentationAddEditActivity.this);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setText(getString(R.string.alert_title));
            titleView.setTextSize(20f);
            alertDialogBuilder.setCustomTitle(titleView);
            alertDialogBuilder.setMessage("Are you sure to delete the selected attachment?");
            alertDialogBuilder.setPositiveButton("YES",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                AttachmentData data = (AttachmentData) view.getTag();
                                serviceDocData.attachments.remove(data);
                                View tag1 = (View) view.getTag(R.string.tagposition);
                                container.removeView(tag1);
                                // After a removal, the divider on the view now at index 1 is
                                // hidden, so that row does not show a separator above it.
                                if (container.getChildCount() > 1) {
                                    View child = container.getChildAt(1);
                                    View view = child.findViewById(R.id.mileage_photo_dividerView);
                                    view.setVisibility(View.INVISIBLE);
                                }
                                if (serviceDocData != null && serviceDocData.attachments.size() == 0) {
                                    attachmentsHeader.setVisibility(View.VISIBLE);
                                }
                                // Only attachments already stored, with a note id above 0, are
                                // recorded for deletion on save. New ones are simply dropped from
                                // the list.
                                if (data.getDocumentNoteID() > 0) {
                                    deletedNoteIds.add(data.getDocumentNoteID());
                                    updateHomeButtonState();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
            alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            final AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showStopState() {
        addAttachmentButton2.setVisibility(View.GONE);
        addButton2.setVisibility(View.VISIBLE);
    }

    private void finishWithResult(boolean c) {
        try {
            final String mdate = dateText.getText().toString().trim();

            Intent returnIntent = new Intent();
            returnIntent.putExtra("DateRange", mdate);
            returnIntent.putExtra("totalhours", durationLabel.getText().toString());
            // Result code 2 versus 1 lets the caller tell the two exit paths apart. Both carry the
            // date and the total-hours text.
            if (c) {
                setResult(2, returnIntent);
            } else {
                setResult(1, returnIntent);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean validateApproval(boolean c) {
        try {
            String serviceDesc = descriptionText.getText().toString();
            if (clientInfo != null) {
                // A count of zero means no minimum length is set. An empty description then only
                // asks for confirmation. A positive count blocks approval until the description
                // reaches that many characters, for example 25 characters against a count of 30
                // fails.
                if (clientInfo.getCount() == 0) {
                    if (serviceDesc == null || serviceDesc.isEmpty()) {
                        String str = "Missing description of services. " +
                                "Are you sure you want to approve this Service Documentation? ";
                        showApproveConfirmDialog(str, c);
                        return false;
                    }
                } else {
                    if (serviceDesc == null || serviceDesc.isEmpty()) {
                        String str = "To approve this documentation, a minimum of "
                                + String.valueOf(clientInfo.getCount())
                                + " characters is required in the 'Description of Services' field";
                        showApprovalResultDialog(str, false);
                        return false;
                    } else {
                        if (serviceDesc.length() < clientInfo.getCount()) {
                            String str = "To approve this documentation, a minimum of "
                                    + String.valueOf(clientInfo.getCount())
                                    + " characters is required in the 'Description of Services' field";
                            showApprovalResultDialog(str, false);
                            return false;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns true on any exception as well, so a failure here never blocks approval by
        // itself.
        return true;
    }

    private void populateFields(String dt, boolean c) {
        try {
            dateText.setText(dt);
            if (serviceDocData.tasks != null && serviceDocData.tasks.size() > 0) {
                applyDateToEntries();
            }
            updateHomeButtonState();
            agreementChecked = true;
            // When args is not enabled, the existing tag ids are queued for deletion. A date
            // change then replaces them instead of keeping them.
            if (!args.enabled && serviceDocData != null && serviceDocData.tagIds != null && serviceDocData.tagIds.size() > 0) {
                deletedServiceIds.addAll(serviceDocData.tagIds);
            }
            // Reloading happens only on request, after the date and entries are updated, so the
            // task sees the new date.
            if (c) {
                new LoadServiceDocTask(true).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        try {
            dateText = (TextView) findViewById(R.id.datechosen_textview);
            descriptionText = (TextView) findViewById(R.id.description_textview);
            addButton = (ImageButton) findViewById(R.id.servicedoc_ConnectionImageButton);
            serviceTypeSpinner = (Spinner) findViewById(R.id.servicetype_spinner);
            locationSpinner = (Spinner) findViewById(R.id.location_spinner);
            attachmentsList = (RecyclerView) findViewById(R.id.services_recycler);
            clientNameView = (TextView) findViewById(R.id.duration_label);
            locationLabel = (TextView) findViewById(R.id.otherlocation_textview);
            locationEditText = (EditText) findViewById(R.id.otherlocation_edittext);
            acknowledgeCheck = (CheckBox) findViewById(R.id.allservice_checkbox);
            addAttachmentButton2 = (ImageButton) findViewById(R.id.startbutton);
            addButton2 = (ImageButton) findViewById(R.id.stopbutton);
            durationLabel = (TextView) findViewById(R.id.totalduration_textview);
            detailsLayout = (LinearLayout) findViewById(R.id.statuslayouttohide);
            addButton3 = (ImageButton) findViewById(R.id.servicedocDelete);
            backButtonView = (TextView) findViewById(R.id.servicedoc_savebutton);
            homeButton = (ImageButton) findViewById(R.id.logout_HomeButton);
            docStatusImage = (ImageView) findViewById(R.id.docstatus_imageView);
            headerView = (TextView) findViewById(R.id.docstatus_textview);
            approverText = (TextView) findViewById(R.id.docapprovedby_textview);
            primaryText = (TextView) findViewById(R.id.ind_reviewstatus);
            dateView = (TextView) findViewById(R.id.ind_reviewedby_textview);
            cameraButton = (ImageButton) findViewById(R.id.datepick_imagebutton);
            emptyDurationText = (TextView) findViewById(R.id.emptyduration_textview);
            ackTextView = (TextView) findViewById(R.id.agreementdate_textview);
            containerLayout = (ViewGroup) findViewById(R.id.rejectedstatus_layout);
            commentText = (TextView) findViewById(R.id.txtRejectedby);
            attachmentsContainer = (RelativeLayout) findViewById(R.id.totalscreenlayout);
            customerNameText = (TextView) findViewById(R.id.username_textview);
            scrollView = (NestedScrollView) findViewById(R.id.addservicedoc_scroll);
            emptyAttachmentsView = (TextView) findViewById(R.id.emptyservice_textview);
            durationList = (RecyclerView) findViewById(R.id.duration_recycler);
            attendeeRecyclerView = (RecyclerView) findViewById(R.id.servicedoc_attendee_recyclerview);
            attendeeEmptyView = (TextView) findViewById(R.id.attendeeemptyViewTextView);
            attendeeLayout = (RelativeLayout) findViewById(R.id.attendee_relative);
            addButton4 = (ImageButton) findViewById(R.id.attendeeadd_imagebutton);
            commentIcon = (ImageView) findViewById(R.id.staff_acknowledge_imageView);
            approveButton = (Button) findViewById(R.id.document_approveButton);
            container = (ViewGroup) findViewById(R.id.attachmentLinearLayout);
            addAttachmentButton = (ImageButton) findViewById(R.id.imgBtnAddAttachments);
            attachmentsHeader = (TextView) findViewById(R.id.txtNorecords);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void approveDocumentation() {
        try {
            boolean missingStopTime = false;
            int timeIndex = 0;
            if (serviceDocData.tasks != null && serviceDocData.tasks.size() > 0) {
                timeIndex = serviceDocData.tasks.size() - 1;
                if (serviceDocData.tasks.get(timeIndex).endTime != null
                        && !serviceDocData.tasks.get(timeIndex).endTime.isEmpty()) {
                    // Only the last entry's stop time is checked against the clock. The check
                    // passes when the current time is strictly later than that stop time, so a
                    // stop time in the future or equal to now blocks approval.
                    if (!isAfterNow(serviceDocData.tasks.get(timeIndex).endTime)) {
                        String str = getString(R.string.aprvstoptimemsg) + " " + serviceDocData.tasks.get(timeIndex).endTime;
                        dialogHelper.showAlert(ServiceDocumentationAddEditActivity.this, str);
                        return;
                    }
                }
            }
            Lookup selectedType = null;
            if (serviceTypes != null && !serviceTypes.isEmpty()) {
                int position = serviceTypeSpinner.getSelectedItemPosition();
                // The position indexes serviceTypes directly, so the spinner adapter must hold the
                // same list in the same order. That includes the "Select" placeholder inserted at
                // index 0.
                selectedType = serviceTypes.get(position);
            }
            String dt = dateText.getText().toString();
            if (serviceDocData != null && serviceDocData.tasks != null) {
                for (DurationDetail detail : serviceDocData.tasks) {
                    if (detail.endTime == null || detail.endTime.isEmpty()) {
                        missingStopTime = true;
                        break;
                    }
                }
                if (missingStopTime) {
                    dialogHelper.showTitledAlert(ServiceDocumentationAddEditActivity.this,
                            getString(R.string.alert_title), "Please enter stop time");
                    return;
                }
                // With tasks present, approval goes through the time validation task. Without them
                // it goes through the plain validation task. Both are tagged "APPROVE_CLICK" so
                // the callback can tell which action started them.
                if (validateApproval(true)) {
                    new TimeValidationTask("APPROVE_CLICK", dt, args, serviceDocData.tasks, attendeeIds, selectedType, dataHelper, this, this).execute();
                }
            } else {
                if (validateApproval(false)) {
                    new ValidationTask(serviceDocId, dt, selectedType, dataHelper, args, serviceDocument, "APPROVE_CLICK", this, this).execute();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    private boolean isDuplicateService(String mdate, String sType, String desc, boolean c, int position) {
        try {
            int i = 0;
            for (LabelInfo info : serviceDocData.notes) {
                // When c is false, the entry at position is skipped, so an item being edited is
                // not reported as a duplicate of itself. When c is true, every entry is compared.
                if (c || i != position) {
                    // For "Other", the entries are matched on date and description, because the
                    // type alone does not tell them apart. Other types are matched on date and
                    // type title. All comparisons ignore case.
                    if (sType.equalsIgnoreCase("Other")) {
                        if (mdate.equalsIgnoreCase(info.getSubtitle())) {
                            if (desc.equalsIgnoreCase(info.getSummary())) {
                                return true;
                            }
                        }
                    } else {
                        if (mdate.equalsIgnoreCase(info.getSubtitle())) {
                            if (sType.equalsIgnoreCase(info.getTitle())) {
                                return true;
                            }
                        }
                    }
                }
                i++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private boolean hasOpenStopTime() {
        // True when any entry lacks a stop time, which means a timer is still running. With no
        // data it returns false.
        if (serviceDocData != null && serviceDocData.tasks != null) {
            for (DurationDetail detail : serviceDocData.tasks) {
                if (detail.endTime == null || detail.endTime.isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean allOptionsSelected() {
        boolean allSelected = true;
        try {
            for (SectionItem2 item : serviceDocData.sections) {
                // A top-level "Not Selected" returns false at once. A sub-item only clears the
                // flag and stops that inner loop, so the scan of later sections continues. The
                // result is still false.
                if (item.selection.equalsIgnoreCase("Not Selected")) {
                    return false;
                }
                for (SectionItem2 sub : item.subItems) {
                    if (sub.selection.equalsIgnoreCase("Not Selected")) {
                        allSelected = false;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return allSelected;
    }

    private boolean isDuplicateAttendee(String name, int position) {
        try {
            // An empty name never counts as a duplicate. The entry at position is excluded from
            // the comparison.
            if (!name.equalsIgnoreCase("")) {
                int index = 0;
                for (LabelInfo info : serviceDocData.notes) {
                    if (position != index) {
                        if (name.equalsIgnoreCase(info.getSummary())) {
                            return true;
                        }
                    }
                    index++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private boolean isTelehealthCallTypeMissing() {
        // Only the "TELEHEALTH" service type needs a call type. A missing summary or an empty call
        // type counts as missing.
        if (selectedServiceType != null && selectedServiceType.equalsIgnoreCase("TELEHEALTH")) {
            return this.telehealthSummary == null || this.telehealthSummary.getCallType() == null
                    || this.telehealthSummary.getCallType().isEmpty();
        }
        return false;
    }

    private Boolean isDateAfter(String startDate, String endDate) throws ParseException {
        try {
            SimpleDateFormat f = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
            Date d1 = f.parse(startDate);
            Date d2 = f.parse(endDate);

            // Strictly later only. The same day returns false, and unparsable input also returns
            // false instead of throwing.
            return d2.compareTo(d1) > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private Boolean isAfterNow(String date) throws ParseException {
        try {
            // Locale.US keeps the AM/PM markers parseable whatever the device locale is. The "now"
            // string must be in this same format.
            SimpleDateFormat f = new SimpleDateFormat("MM-dd-yyyy hh:mm a", Locale.US);
            Date d1 = f.parse(date);
            String nowDate = dialogHelper.getNowDateTimeAmPm();
            Date d2 = f.parse(nowDate);
            return d2.compareTo(d1) > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private void confirmSave(final int op) {
        try {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ServiceDocumentationAddEditActivity.this);
            TextView titleView = new TextView(ServiceDocumentationAddEditActivity.this);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setText(getString(R.string.alert_title));
            titleView.setTextSize(20f);
            builder.setCustomTitle(titleView);
            builder.setMessage(getString(R.string.save_confirmation))
                    .setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // "YES" saves through the normal save handler. "NO" discards
                                    // the changes and carries out the pending action: 1 goes home
                                    // and clears the back stack, 2 logs out, and 3 returns to the
                                    // caller. "CANCEL" stays on the screen.
                                    onSaveButton_Click(null);
                                }
                            }
                    ).setNegativeButton("NO",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            switch (op) {
                                case 1:
                                    Intent intent2 = new Intent(ServiceDocumentationAddEditActivity.this, HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent2);
                                    break;
                                case 2:
                                    dialogHelper.confirmLogout(ServiceDocumentationAddEditActivity.this);
                                    break;
                                case 3:
                                    finishWithResult(false);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).setNeutralButton("CANCEL",
                    null);

            android.app.AlertDialog d = builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean isWithinAllowedMonth(int selectedDay, int selectedMonth, int selectedYear) {
        try {
            Calendar calendar = Calendar.getInstance();
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            if (selectedYear == calendar.get(Calendar.YEAR)) {
                if (selectedMonth == currentMonth) {
                    return true;
                } else {
                    if (selectedMonth == (currentMonth - 1)) {
                        // The previous month is accepted only while today's day of month is at or
                        // below the grace-day limit. For example, with a limit of 5, March dates
                        // are allowed through April 5 but not on April 6.
                        if ((calendar.get(Calendar.DAY_OF_MONTH) <= (validation.getMonthDays()))) {
                            return true;
                        }
                    }
                }
            } else {
                // Handles the year boundary. December of last year counts as the previous month
                // only in January, under the same grace-day limit. Older dates are always
                // rejected.
                if (selectedYear == (calendar.get(Calendar.YEAR) - 1)) {
                    if (selectedMonth == 12) {
                        if (currentMonth == 1) {
                            if ((calendar.get(Calendar.DAY_OF_MONTH) <= (validation.getMonthDays()))) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private Date parseDate(String date) {
        SimpleDateFormat f = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
        Date d = null;
        try {
            d = f.parse(date);
            // Returns null when the string does not match "MM-dd-yyyy"; callers need to handle
            // that.
            System.out.println(d);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return d;
    }

    private String toTimeOnly(String dateTime) {
        String converted = dateTime.replace("/", "-");
        DateFormat f1 = new SimpleDateFormat("MM-dd-yyyy hh:mm a",Locale.US);
        // This formatter uses the default locale, so the AM/PM text follows the device language.
        DateFormat f2 = new SimpleDateFormat("hh:mm a");
        Date d = null;
        try {
            d = f1.parse(converted);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing fails, d stays null and format throws. Slashes are turned into dashes first,
        // so "03/04/2024 10:15 AM" parses as well.
        return f2.format(d);
    }

    private void updateSaveButtonState() {
        try {
            // The save control is greyed out and made unclickable while home stays active, so
            // navigation remains possible with nothing to save.
            backButtonView.setTextColor(Color.parseColor("#AAA8A8"));
            homeButton.setBackgroundResource(R.drawable.ic_home_new);
            backButtonView.setClickable(false);
            homeButton.setClickable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
