/*
 * Shows one monthly summary record for a client, lets the user edit it while it is a draft, and
 * sends saves and sign or approve actions to a server with a local-database fallback. onCreate
 * reads an Assignment2 from the intent, takes its owner (Booking) as the saved values and its
 * author (Contact4) as the sign and approve details, fills the views and three option spinners,
 * and works out a Draft, Signed or Approved status that decides whether the form stays editable.
 * Touch listeners, text watchers and comment dialogs set hasUnsavedChanges, which turns on the
 * save button, blocks home navigation and makes back ask whether to save. SaveSummaryTask and
 * SignApproveTask each build an XML request on a background thread, post it through ResponseParser
 * and, when the call throws, store it through AppDatabaseHelper instead. The status button checks
 * the billing tasks, the required answers and a day-of-month window, then opens AuthDialog, whose
 * callback starts the sign or approve task.
 */
package com.talbeno.android.semp_note;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import app.audit.AuditLogTask;
import app.auth.AuthDialog;
import callback.ActivityCallback;
import app.db.AppDatabaseHelper;
import app.model.Assignment2;
import app.model.Booking;
import app.model.Contact4;
import app.model.Option2;
import app.model.ServiceResult;
import app.model.Progress2;
import app.model.Settings2;
import app.model.UserProfile;
import app.model.VisitRecord;
import app.net.ResponseParser;
import app.sessionsummary.SummaryListAdapter;
import app.sync.AppUtils;
import app.sync.IntervalTimer;
import app.sync.LogoutAlarmActivity;
import app.sync.PdfDownloadTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Besides the screen itself, this class handles connectivity changes (to swap the wifi icon) and
 * ActivityCallback calls; the callbacks are how the AuthDialog opened from on_StatusButtonClick
 * hands control back.
 */
public class SessionMonthlySummaryActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener, ActivityCallback {
    /**
     * The two rejected-by views hold a preview of rejectedText cut to previewLength characters;
     * this one is used on phones and rejectedByView on tablets.
     */
    private TextView rejectedByMobileView;
    private TextView rejectedByTitleView;
    private TextView rejectedByTitleMobileView;
    private TextView employeeView;
    /**
     * The narrative text lives only in this view until a save copies it into narrativeText.
     */
    private TextView narrativeView;

    /**
     * The save button starts disabled in grey, is enabled in blue by any user edit, and goes back
     * to grey once a save succeeds.
     */
    private AppCompatTextView saveButton;

    private AppCompatTextView nameView;

    private AppCompatTextView programNameView;

    private AppCompatTextView dateIndividualView;

    /**
     * Copied from employeeView just before each save, then escaped inside
     * SaveSummaryTask.doInBackground and written back to this field.
     */
    private String employerText;
    
    /**
     * The three spinners take their options from the primary, secondary and tertiary lists of
     * summaryDetails, and each can require a matching comment string.
     */
    private Spinner supportSpinner;
    private Spinner significantSpinner;
    private TextView additionalCommentsView;
    /**
     * Read from the intent; its footer holds the month text given to formatMonthDate, and depth
     * and maxLength go into the requests and the audit entry.
     */
    private Settings2 clientInfo;
    
    /**
     * The three answer comments are kept only in these fields, not in any view; they start from
     * the summary's notes, code and reason and change only through showCommentDialog types 1 to 3.
     */
    private String supportComments;
    private String lifeChangeComments;
    private String healthComments;
    private TextView headTextView;
    private TextView rejectedByView;
    
    /**
     * Read from a boolean resource in onCreate; it chooses between the tablet and phone status
     * layouts and between three and two visible list rows.
     */
    private Boolean isTablet;
    /**
     * True once the user changes anything editable; it decides whether back prompts, whether save
     * and home act, and whether the status button saves first.
     */
    private Boolean hasUnsavedChanges;
    /**
     * Set together with hasUnsavedChanges when the user picks a spinner option.
     */
    private Boolean selectionChanged;
    private ListView servicesListView;
    /**
     * Owner of summaryDetails and source of every saved value; when it is null onCreate only shows
     * a "No summary available" alert.
     */
    private Booking summary;
    private Assignment2 summaryDetails;
    /**
     * The full rejected-by text, kept so the click toggle can expand a truncated preview again.
     */
    private String rejectedText;
    /**
     * Author of summaryDetails; its subtitle and last name set the status, its height the edit
     * lock, and its age the sign action and PDF id.
     */
    private Contact4 statusDetails;
    private SummaryListAdapter serviceAdapter;
    /**
     * Cached by fitListViewHeight from the list it measures.
     */
    private ListAdapter listAdapter;
    private CheckBox consumerCheckBox;
    private final IntervalTimer actionHelper = null;
    private String narrativeText;
    /**
     * One of "Draft", "Signed" or "Approved", set once in onCreate by computeSummaryStatus and
     * compared by every editability check.
     */
    private String statusText;
    private AppCompatImageView homeImage;
    private ImageButton connectionButton;
    private UpdateReceiver updateReceiver;
    
    private Spinner healthSpinner;
    
    /**
     * Right padding put back on each spinner after applyStatusRestrictions swaps its background,
     * so the grey locked look keeps the same spacing.
     */
    private int spinnerPadding;
    /**
     * Whether a successful save also closes the screen: true from the save button and the save
     * dialog, false when saving just before signing.
     */
    private Boolean saveAndFinish;
    
    /**
     * Number of characters of rejectedText shown before the "View More" link appears.
     */
    private final int previewLength = 100;
    
    /**
     * Copied from the author's height in onCreate; any value other than 0 keeps every dialog
     * read-only and makes the status button show an edit message instead.
     */
    private int editLockStatus;
    
    private ConstraintLayout bottomBar;

    /**
     * The flags are Boolean wrappers that are unboxed in conditions, so they are given values
     * here; a null left in any of them would throw on first use.
     */
    public SessionMonthlySummaryActivity() {
        Boolean falseValue = Boolean.FALSE;
        isTablet = falseValue;
        hasUnsavedChanges = falseValue;
        selectionChanged = falseValue;
        servicesListView = null;
        summary = null;
        summaryDetails = null;
        rejectedText = "";
        statusDetails = null;
        serviceAdapter = null;
        listAdapter = null;
        consumerCheckBox = null;
        narrativeText = null;
        statusText = null;
        homeImage = null;
        connectionButton = null;
        updateReceiver = null;
        healthSpinner = null;
        spinnerPadding = 0;
        saveAndFinish = Boolean.TRUE;
        editLockStatus = 0;
        bottomBar = null;
    }

    /**
     * Reached through ActivityCallback after the authentication dialog; the integer is ignored and
     * the sign or approve request is started, with SignApproveTask deciding which from the
     * author's age.
     */
    @Override
    public void onSignRequested(int i2) {
        try {
            new SignApproveTask().execute(new Integer[0]);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Cancelling the authentication leaves the form as it is.
     */
    @Override
    public void onCancelled() {
    }


    /**
     * One instance serves all three spinners and tells user picks apart from selections the code
     * makes: setAdapter and setSelection in onCreate also fire onItemSelected, so only a selection
     * that follows a touch counts as an edit.
     */
    public class SpinnerTouchListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

        // Set on touch so that only selections made by the user mark the form as changed
        boolean userTouched = false;

        @Override // android.widget.AdapterView.OnItemSelectedListener
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
            // The flag is cleared here so the next selection made by code, with no touch before
            // it, is not taken as a user change.
            if (this.userTouched) {
                this.userTouched = false;
                SessionMonthlySummaryActivity.this.selectionChanged = true;
                SessionMonthlySummaryActivity.this.hasUnsavedChanges = true;
                SessionMonthlySummaryActivity.this.saveButton.setEnabled(true);
                SessionMonthlySummaryActivity.this.homeImage.setBackgroundResource(R.drawable.ic_home_disabled_new);
                SessionMonthlySummaryActivity.this.saveButton.setTextColor(Color.parseColor("#007AFF"));
            }
        }

        @Override // android.widget.AdapterView.OnItemSelectedListener
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

        @Override // android.view.View.OnTouchListener
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false lets the spinner go on to handle the touch and open its drop-down.
            this.userTouched = true;
            return false;
        }
    }

    /**
     * Used by the Cancel choice of the save dialog: the dialog closes and the form stays open with
     * its edits.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Used by the No choice of the save dialog: edits are dropped and the screen closes.
     */
    private void dismissAndFinish(Dialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    /**
     * Applies the same rules as hasMissingRequiredFields but collects a line for every rule that
     * fails, joined with HTML line breaks, for showUnsavedWarning to display. The order is:
     * checkbox unchecked, each spinner still on "Select", then each answer whose option has
     * priority 1 but whose comment is empty. Any exception stops the checks and returns what has
     * been gathered so far.
     */
    private String buildValidationMessage() {
        StringBuilder sb = new StringBuilder();
        try {
            if (!this.consumerCheckBox.isChecked()) {
                sb.append("Please check 'include in this narrative is the individual's Response' field.<br>");
            }
            if (((Option2) this.supportSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
                sb.append(getString(R.string.mscnote_ispsupport_WarningMessage) + "<br>");
            }
            if (((Option2) this.significantSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
                sb.append(getString(R.string.mscnote_life_WarningMessage) + "<br>");
            }
            if (((Option2) this.healthSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
                sb.append(getString(R.string.mscnote_health_WarningMessage) + "<br>");
            }
            // Priority 1 on the chosen option means a comment is required; for example, a support
            // option with priority 1 and supportComments of "" adds the support-comment warning.
            if (!((Option2) this.supportSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") && ((Option2) this.supportSpinner.getSelectedItem()).getPriority() == 1 && this.supportComments.equalsIgnoreCase("")) {
                sb.append(getString(R.string.mscnote_ispsupport_comment_WarningMessage) + "<br>");
            }
            if (!((Option2) this.significantSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") && ((Option2) this.significantSpinner.getSelectedItem()).getPriority() == 1 && this.lifeChangeComments.equalsIgnoreCase("")) {
                sb.append(getString(R.string.mscnote_life_comment_WarningMessage) + "<br>");
            }
            if (!((Option2) this.healthSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") && ((Option2) this.healthSpinner.getSelectedItem()).getPriority() == 1 && this.healthComments.equalsIgnoreCase("")) {
                // The last line gets no trailing break, as nothing follows it.
                sb.append(getString(R.string.mscnote_health_comment_WarningMessage));
            }
        } catch (Exception e2) {
        }
        return sb.toString();
    }

    /**
     * Writes an EDIT audit entry for the monthly summary screen after a save succeeds. The four
     * ids come from the caller (depth, maxLength, the summary's duration and status in
     * SaveSummaryTask), the service code and patient name from the visit record, and the entry is
     * handed to AuditLogTask with a new database helper; errors are only printed.
     */
    private void logMonthlyEdit(int i, int i2, int i3, int i4) {
        try {
            VisitRecord visitRecord = ((GlobalData) getApplicationContext()).getVisitRecord();
            AuditLogTask auditLogTaskBase = new AuditLogTask();
            AuditLogCommonModel auditLogCommonModelBuildAuditLog = auditLogTaskBase.buildAuditLog(visitRecord.serviceCode == 0 ? 0 : visitRecord.serviceCode, i, i2, i3, i4, visitRecord.patientName, "EDIT", "MONTHLY_SUMMARY", "CONSUMER", "Monthly Summary Save Screen");
            AppDatabaseHelper appDatabaseHelper = new AppDatabaseHelper(this, 74);
            new AuditLogTask(this, appDatabaseHelper, auditLogCommonModelBuildAuditLog).execute(new String[0]);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    // Sizes the list to show at most two rows on phones and three on tablets
    private void fitListViewHeight(ListView listView) {
        int itemsToShow;
        try {
            // With no adapter set the method returns and leaves the list's height unchanged.
            this.listAdapter = listView.getAdapter();
            if (this.listAdapter == null) {
                return;
            }
            int width = listView.getWidth();
            // Each row is measured with measure(0, 0), which means unspecified in both directions,
            // so a row reports its natural height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED);
            int totalHeight = 0;
            View view = null;
            if (!this.isTablet.booleanValue()) {
                itemsToShow = 2;
            } else {
                itemsToShow = 3;
            }
            // Only the first itemsToShow rows are measured; for example, on a phone with two rows
            // of 90 px and a 1 px divider the list is set to 90 + 90 + 1 = 181 px.
            if (this.listAdapter.getCount() <= itemsToShow) {
                for (int i = 0; i < this.listAdapter.getCount(); i++) {
                    // The previous row view is passed back as the convertView, so the adapter can
                    // rebind one view for each row in turn.
                    view = this.listAdapter.getView(i, view, listView);
                    view.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.MATCH_PARENT));
                    view.measure(0, 0);
                    totalHeight += view.getMeasuredHeight();
                }
            } else if (this.listAdapter.getCount() > itemsToShow) {
                for (int i2 = 0; i2 < itemsToShow; i2++) {
                    view = this.listAdapter.getView(i2, view, listView);
                    if (i2 == 0) {
                        view.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    view.measure(0, 0);
                    totalHeight += view.getMeasuredHeight();
                }
            }
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            // Adds one divider height for each gap between rows, taking the gap count from the
            // adapter's full item count.
            layoutParams.height = totalHeight + (listView.getDividerHeight() * (this.listAdapter.getCount() - 1));
            listView.setLayoutParams(layoutParams);
            // requestLayout makes the new height take effect in the next layout pass.
            listView.requestLayout();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * A text of 130 characters, for example, shows its first 100 characters, "..." and a blue
     * "View More >>" link, and the view becomes clickable; the click handler set in onCreate
     * recognises the preview by that trailing ">>". Text of 100 characters or less is shown
     * plainly and the view is not clickable.
     */
    private void setRejectedByText(String text) {
        if (text.length() > this.previewLength) {
            String preview = text.substring(0, this.previewLength) + "...";
            this.rejectedByView.setText(Html.fromHtml(preview + "<font color='blue'><small> View More >></small></font>"));
            this.rejectedByView.setClickable(true);
            return;
        }
        this.rejectedByView.setText(text);
        this.rejectedByView.setClickable(false);
    }

    /**
     * Same preview rule as setRejectedByText, applied to the phone status view.
     */
    private void setRejectedByMobileText(String text) {
        if (text.length() > this.previewLength) {
            String preview = text.substring(0, this.previewLength) + "...";
            this.rejectedByMobileView.setText(Html.fromHtml(preview + "<font color='blue'><small> View More >></small></font>"));
            this.rejectedByMobileView.setClickable(true);
            return;
        }
        this.rejectedByMobileView.setText(text);
        this.rejectedByMobileView.setClickable(false);
    }

    /**
     * Lets a TextView scroll its own text inside a scrolling parent. The touch listener divides
     * the height inside the padding by the line height to get the visible line count; for example,
     * 180 px over 30 px lines gives 6, and with 10 lines of text the two differ, so the parent is
     * told not to take the drag. Returning false keeps normal touch handling.
     */
    private void enableInnerScrolling(TextView textView) {
        try {
            textView.setMovementMethod(new ScrollingMovementMethod());
            textView.setOnTouchListener(new View.OnTouchListener() {
                @Override // android.view.View.OnTouchListener
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (((textView.getHeight() - textView.getTotalPaddingTop()) - textView.getTotalPaddingBottom()) / textView.getLineHeight() != textView.getLineCount()) {
                        textView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Only a Draft with height 0 stays editable and keeps the save button. Any other combination
     * hides the save button, disables the checkbox and the three spinners, and gives the spinners
     * the disabled background.
     */
    private void applyStatusRestrictions(String status, int height) {
        if (status.equals("Draft") && height == 0) {
            this.saveButton.setVisibility(View.VISIBLE);
        } else {
            this.saveButton.setVisibility(View.GONE);
            this.consumerCheckBox.setEnabled(false);
            this.consumerCheckBox.setClickable(false);
            this.supportSpinner.setClickable(false);
            this.significantSpinner.setClickable(false);
            this.healthSpinner.setClickable(false);
            this.supportSpinner.setEnabled(false);
            this.significantSpinner.setEnabled(false);
            this.healthSpinner.setEnabled(false);
            this.supportSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
            this.significantSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
            this.healthSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
            // The background change can replace the spinner's padding, so the right padding read
            // in onCreate is applied again.
            this.supportSpinner.setPadding(0, 0, this.spinnerPadding, 0);
            this.significantSpinner.setPadding(0, 0, this.spinnerPadding, 0);
            this.healthSpinner.setPadding(0, 0, this.spinnerPadding, 0);
            // An Approved record with height 0 also shows the status view that opens the PDF
            // (tablet or phone id), and hides the status button.
            if (status.equals("Approved") && height == 0) {
                saveButton.setVisibility(View.GONE);
                int id = this.isTablet ? R.id.semp_currentstatustablet : R.id.sempstatuspdfmobile;
                findViewById(id).setVisibility(View.VISIBLE);
                findViewById(R.id.semp_status_click).setVisibility(View.GONE);
            }
        }
    }

    /**
     * One dialog edits five texts by commentType: 1 support, 2 life change and 3 health (stored in
     * fields), 4 the employee view and 5 the additional comments view; type 4 gets the title
     * "Enter Response", the rest "Comments". The text is editable only for a Draft with
     * editLockStatus 0. Done, No and the back key all copy the trimmed text to the target and
     * close, so No does not discard typing.
     */
    private void showCommentDialog(String currentText, int commentType) {
        final Dialog commentDialog = AppUtils.createCustomDialog(this, R.layout.semp_fullview_layout);
        try {
            final AppCompatEditText editText = commentDialog.findViewById(R.id.descriptionfullEditText);
            if (commentType == 4) {
                ((TextView) commentDialog.findViewById(R.id.textViewTitle)).setText("Enter Response");
            } else {
                ((TextView) commentDialog.findViewById(R.id.textViewTitle)).setText("Comments");
            }
            final AppCompatTextView positiveButton = commentDialog.findViewById(R.id.textViewYes);
            positiveButton.setText("Done");
            editText.setText(currentText);
            if (statusText.equals("Draft") && editLockStatus == 0) {
                // The watcher marks the form changed on the first edit and then removes itself, so
                // later keystrokes do no more work.
                TextWatcher textWatcher = new TextWatcher() {
                    @Override // android.text.TextWatcher
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override // android.text.TextWatcher
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override // android.text.TextWatcher
                    public void afterTextChanged(Editable editable) {
                        SessionMonthlySummaryActivity.this.hasUnsavedChanges = true;
                        editText.removeTextChangedListener(this);
                        SessionMonthlySummaryActivity.this.saveButton.setEnabled(true);
                        SessionMonthlySummaryActivity.this.homeImage.setBackgroundResource(R.drawable.ic_home_disabled_new);
                        SessionMonthlySummaryActivity.this.saveButton.setTextColor(Color.parseColor("#007AFF"));
                    }
                };
                // The bracket filter is set before the watcher; a single "<" or ">" that is typed
                // is dropped and never counts as a change.
                applyAngleBracketFilter(editText);
                editText.addTextChangedListener(textWatcher);
            } else {
                // In read-only mode the field cannot take focus or clicks, so the text written
                // back when the dialog closes is just the trimmed original.
                editText.setEnabled(false);
                editText.setTextColor(ViewCompat.MEASURED_STATE_MASK);
                editText.setFocusable(false);
                editText.setClickable(false);
            }
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    // Dispatch on commentType; any other value only closes the dialog.
                    if (commentType == 4) {
                        employeeView.setText(editText.getText().toString().trim());
                    } else if (commentType == 1) {
                        supportComments = editText.getText().toString().trim();
                    } else if (commentType == 2) {
                        lifeChangeComments = editText.getText().toString().trim();
                    } else if (commentType == 3) {
                        healthComments = editText.getText().toString().trim();
                    } else if (commentType == 5) {
                        additionalCommentsView.setText(editText.getText().toString().trim());
                    }
                    commentDialog.dismiss();
                }
            });
            commentDialog.findViewById(R.id.textViewNo).setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    if (commentType == 4) {
                        employeeView.setText(editText.getText().toString().trim());
                    } else if (commentType == 1) {
                        supportComments = editText.getText().toString().trim();
                    } else if (commentType == 2) {
                        lifeChangeComments = editText.getText().toString().trim();
                    } else if (commentType == 3) {
                        healthComments = editText.getText().toString().trim();
                    } else if (commentType == 5) {
                        additionalCommentsView.setText(editText.getText().toString().trim());
                    }
                    commentDialog.dismiss();
                }
            });
            commentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override // android.content.DialogInterface.OnKeyListener
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Key code 4 is the back key; the text is saved and the dialog closed, and
                    // false is returned for every key.
                    if (i == 4) {
                        if (commentType == 4) {
                            employeeView.setText(editText.getText().toString().trim());
                        } else if (commentType == 1) {
                            supportComments = editText.getText().toString().trim();
                        } else if (commentType == 2) {
                            lifeChangeComments = editText.getText().toString().trim();
                        } else if (commentType == 3) {
                            healthComments = editText.getText().toString().trim();
                        } else if (commentType == 5) {
                            additionalCommentsView.setText(editText.getText().toString().trim());
                        }
                        commentDialog.dismiss();
                        return false;
                    }
                    return false;
                }
            });
            commentDialog.show();
        } catch (Exception e2) {
            commentDialog.dismiss();
            AppUtils appUtils = new AppUtils();
            appUtils.showAlert(this, getString(R.string.alert_title),
                    getString(R.string.unexpectederror), "Ok");
        }
    }

    /**
     * Shows the list of missing required answers from buildValidationMessage; on_StatusButtonClick
     * calls it when a draft is not complete.
     */
    private void showUnsavedWarning() {
        AppUtils appUtils = new AppUtils();
        appUtils.showMessage(this, getString(R.string.alert_title), buildValidationMessage(), "Ok");
    }

    /**
     * Fills the status panel and does nothing when statusDetails is null. With height 0 the signer
     * and approver come from title/subtitle and firstName/lastName; otherwise from phone/email and
     * postcode/address. An empty name shows "Not Signed". Phones use separate name and date views
     * and hide an empty date; tablets join name and date on one line. The rejected-by block is
     * filled after that on both layouts.
     */
    private void updateStatusViews() {
        if (this.statusDetails != null) {
            // The phone branch returns at its end in every case, so the tablet code below it runs
            // only when isTablet is true.
            if (!this.isTablet) {
                findViewById(R.id.semp_statusmainlayout).setVisibility(View.GONE);
                findViewById(R.id.semp_statusmainmobilelayout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.semp_detail_mobilestatus)).setText(this.statusText);
                if (this.statusDetails.getHeight() == 0) {
                    if (this.statusDetails.getTitle().isEmpty()) {
                        ((TextView) findViewById(R.id.semp_detail_mobilesignedby)).setText("Not Signed");
                    } else {
                        ((TextView) findViewById(R.id.semp_detail_mobilesignedby)).setText(statusDetails.getTitle());
                    }
                    if (this.statusDetails.getSubtitle().isEmpty()) {
                        findViewById(R.id.semp_detail_mobilesignedbydate).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.semp_detail_mobilesignedbydate).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.semp_detail_mobilesignedbydate)).setText(this.statusDetails.getSubtitle());
                    }
                    if (this.statusDetails.getFirstName().isEmpty()) {
                        ((TextView) findViewById(R.id.semp_detail_mobileapprovedby)).setText("Not Signed");
                    } else {
                        ((TextView) findViewById(R.id.semp_detail_mobileapprovedby)).setText(this.statusDetails.getFirstName());
                    }
                    if (!this.statusDetails.getLastName().isEmpty()) {
                        findViewById(R.id.semp_detail_mobileapproveddate).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.semp_detail_mobileapproveddate)).setText(this.statusDetails.getLastName());
                    } else {
                        findViewById(R.id.semp_detail_mobileapproveddate).setVisibility(View.GONE);
                    }
                } else {
                    if (this.statusDetails.getPhone().isEmpty()) {
                        ((TextView) findViewById(R.id.semp_detail_mobilesignedby)).setText("Not Signed");
                    } else {
                        ((TextView) findViewById(R.id.semp_detail_mobilesignedby)).setText(statusDetails.getPhone());
                    }
                    if (this.statusDetails.getEmail().isEmpty()) {
                        findViewById(R.id.semp_detail_mobilesignedbydate).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.semp_detail_mobilesignedbydate).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.semp_detail_mobilesignedbydate)).setText(this.statusDetails.getEmail());
                    }
                    if (this.statusDetails.getPostcode().isEmpty()) {
                        ((TextView) findViewById(R.id.semp_detail_mobileapprovedby)).setText("Not Signed");
                    } else {
                        ((TextView) findViewById(R.id.semp_detail_mobileapprovedby)).setText(this.statusDetails.getPostcode());
                    }
                    if (!this.statusDetails.getAddress().isEmpty()) {
                        findViewById(R.id.semp_detail_mobileapproveddate).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.semp_detail_mobileapproveddate)).setText(this.statusDetails.getAddress());
                    } else {
                        findViewById(R.id.semp_detail_mobileapproveddate).setVisibility(View.GONE);
                    }
                }
                // With a non-empty email the rejected-by text is city, space, email and the phone
                // in brackets, e.g. "A B(C)"; with only a phone it is the phone alone; with
                // neither the rejected-by title is hidden.
                if (this.summary.getEmail() != null && !this.summary.getEmail().isEmpty()) {
                    this.rejectedByTitleMobileView.setVisibility(View.VISIBLE);
                    this.rejectedText = this.summary.getCity() + " " + this.summary.getEmail() + "(" + this.summary.getPhone() + ")";
                    setRejectedByMobileText(this.rejectedText);
                    return;
                } else if (this.summary.getPhone() != null && !this.summary.getPhone().isEmpty()) {
                    this.rejectedByTitleMobileView.setVisibility(View.VISIBLE);
                    this.rejectedText = this.summary.getPhone();
                    setRejectedByMobileText(this.rejectedText);
                    return;
                } else {
                    this.rejectedByTitleMobileView.setVisibility(View.GONE);
                    return;
                }
            }
            // Tablet branch: the tablet status layout is shown and the phone one hidden.
            findViewById(R.id.semp_statusmainlayout).setVisibility(View.VISIBLE);
            findViewById(R.id.semp_statusmainmobilelayout).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.semp_detail_status)).setText(this.statusText);
            if (this.statusDetails.getHeight() == 0) {
                if (this.statusDetails.getTitle().isEmpty()) {
                    ((TextView) findViewById(R.id.semp_detail_signedby)).setText("Not Signed");
                } else {
                    ((TextView) findViewById(R.id.semp_detail_signedby)).setText(this.statusDetails.getTitle() + " " + this.statusDetails.getSubtitle());
                }
                if (!this.statusDetails.getFirstName().isEmpty()) {
                    ((TextView) findViewById(R.id.semp_detail_approvedby)).setText(this.statusDetails.getFirstName() + " " + this.statusDetails.getLastName());
                } else {
                    ((TextView) findViewById(R.id.semp_detail_approvedby)).setText("Not Signed");
                }
            } else {
                if (this.statusDetails.getPhone().isEmpty()) {
                    ((TextView) findViewById(R.id.semp_detail_signedby)).setText("Not Signed");
                } else {
                    ((TextView) findViewById(R.id.semp_detail_signedby)).setText(this.statusDetails.getPhone() + " " + this.statusDetails.getEmail());
                }
                if (!this.statusDetails.getPostcode().isEmpty()) {
                    ((TextView) findViewById(R.id.semp_detail_approvedby)).setText(this.statusDetails.getPostcode() + " " + this.statusDetails.getAddress());
                } else {
                    ((TextView) findViewById(R.id.semp_detail_approvedby)).setText("Not Signed");
                }
            }
            // Same rejected-by rule as the phone branch, sent to the tablet view.
            if (this.summary.getEmail() != null && !this.summary.getEmail().isEmpty()) {
                this.rejectedByTitleView.setVisibility(View.VISIBLE);
                this.rejectedText = this.summary.getCity() + " " + this.summary.getEmail() + "(" + this.summary.getPhone() + ")";
                setRejectedByText(this.rejectedText);
                return;
            } else if (this.summary.getPhone() != null && !this.summary.getPhone().isEmpty()) {
                this.rejectedByTitleView.setVisibility(View.VISIBLE);
                this.rejectedText = this.summary.getPhone();
                setRejectedByText(this.rejectedText);
                return;
            } else {
                this.rejectedByTitleView.setVisibility(View.GONE);
                return;
            }
        }
    }

    /**
     * Returns true at the first rule that fails, using the same rules in the same order as
     * buildValidationMessage; the two must change together or the warning would disagree with the
     * check. Unlike that method it has no exception guard.
     */
    private Boolean hasMissingRequiredFields() {
        if (!this.consumerCheckBox.isChecked()) {
            return true;
        }
        if (((Option2) this.supportSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
            return true;
        }
        if (((Option2) this.significantSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
            return true;
        }
        if (((Option2) this.healthSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
            return true;
        }
        if (!((Option2) this.supportSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") && ((Option2) this.supportSpinner.getSelectedItem()).getPriority() == 1 && this.supportComments.equalsIgnoreCase("")) {
            return true;
        }
        if (!((Option2) this.significantSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") && ((Option2) this.significantSpinner.getSelectedItem()).getPriority() == 1 && this.lifeChangeComments.equalsIgnoreCase("")) {
            return true;
        }
        return !((Option2) this.healthSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") && ((Option2) this.healthSpinner.getSelectedItem()).getPriority() == 1 && this.healthComments.equalsIgnoreCase("");
    }

    /**
     * Allows signing only inside a window at the end of the month. Today's slash date is split on
     * "/" and the summary's state on "-"; when parts 0 and 2 match, part 1 of today is compared
     * with the month length minus getType(). For example, in a 30-day month with type 5 the day
     * must be above 25, and on day 25 the message names the date with 26 in the middle. A type of
     * 0 always blocks and names the first day of next month; a different period or any exception
     * allows.
     */
    private boolean validateBufferDays() {
        try {
            AppUtils appUtils = new AppUtils();
            String[] todayParts = appUtils.getTodaySlashDate().trim().split("/");
            String[] recordDateParts = this.summary.getState().trim().split("-");
            int type = this.summary.getType();
            if (todayParts[0].equals(recordDateParts[0]) && todayParts[2].equals(recordDateParts[2])) {
                int daysInMonth = appUtils.getDaysInMonth(appUtils.getTodaySlashDate());
                if (type == 0) {
                    Calendar calendar = Calendar.getInstance();
                    // This moves one month ahead and then to day 1.
                    calendar.add(Calendar.MONTH, 1);
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    String strFormatDate = appUtils.formatDate(calendar.getTime());
                    appUtils.showMessage(this, getString(R.string.alert_title), getString(R.string.bufferdays_validation) + " " + strFormatDate, "Ok");
                    return false;
                }
                // Returns false after the message, so the caller stops before the authentication
                // dialog.
                if (Integer.parseInt(todayParts[1]) <= daysInMonth - type) {
                    String firstAllowedDate = todayParts[0] + "-" + ((daysInMonth - type) + 1) + "-" + todayParts[2];
                    appUtils.showMessage(this, getString(R.string.alert_title), getString(R.string.bufferdays_validation) + " " + firstAllowedDate, "Ok");
                    return false;
                }
                return true;
            }
            return true;
        } catch (NumberFormatException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return true;
    }

    private String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * The dialog cannot be cancelled by back or by touching outside, so one of its three choices
     * must be picked: Yes saves and closes once the save succeeds, No closes without saving,
     * Cancel stays.
     */
    private void showSaveChangesDialog() {
        try {
            final Dialog dialogCreateCustomDialog = AppUtils.createCustomDialog(this, R.layout.dialog_custom_with_positive_negative_cancel);

            dialogCreateCustomDialog.setCancelable(false);

            LinearLayout linearLayoutNo = dialogCreateCustomDialog.findViewById(R.id.linearLayoutNo);
            LinearLayout linearLayoutYes = dialogCreateCustomDialog.findViewById(R.id.linearLayoutYes);
            LinearLayout linearLayoutCancel = dialogCreateCustomDialog.findViewById(R.id.linearLayoutCancel);
            TextView textViewTitle = dialogCreateCustomDialog.findViewById(R.id.textViewTitle);
            TextView textViewMessage = dialogCreateCustomDialog.findViewById(R.id.textViewMessage);
            TextView textViewCancel = dialogCreateCustomDialog.findViewById(R.id.textViewCancel);

            TextView textViewYes = dialogCreateCustomDialog.findViewById(R.id.textViewYes);
            TextView textViewNo = dialogCreateCustomDialog.findViewById(R.id.textViewNo);
            textViewTitle.setText(getString(R.string.alert_title));
            textViewMessage.setText("Would you like to save your changes ?");
            textViewYes.setText("Yes");
            textViewCancel.setText("Cancel");
            textViewNo.setText("No");
            linearLayoutYes.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    saveChangesAndExit(dialogCreateCustomDialog, view);
                }
            });
            linearLayoutCancel.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    SessionMonthlySummaryActivity.dismissDialog(dialogCreateCustomDialog, view);
                }
            });
            linearLayoutNo.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    dismissAndFinish(dialogCreateCustomDialog, view);
                }
            });

            dialogCreateCustomDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Turns "MMM yyyy" into "yyyy-MM-01"
    private String formatMonthDate(String monthYear) {
        // Code 32 is the space between month name and year; the two parts are swapped into year,
        // month name and "-01" so the first pattern, with US month names, can parse them.
        int spaceIndex = monthYear.indexOf(32);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MMM-dd", Locale.US);
        Date date = null;
        try {
            date = simpleDateFormat.parse((monthYear.substring(spaceIndex + 1) + "-" + monthYear.substring(0, spaceIndex)) + "-01");
            // The formatter is switched to a numeric month only after a successful parse, so the
            // returned text has a two-digit month and day 01.
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        Log.i("date format", "Date:" + simpleDateFormat.format(date));
        return simpleDateFormat.format(date);
    }

    /**
     * setFilters replaces any filters the field already had. A chunk of input that is itself "<",
     * ">" or "<>" is replaced with nothing; null keeps any other chunk as it was typed.
     */
    private void applyAngleBracketFilter(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override // android.text.InputFilter
            public CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
                return (charSequence == null || !"<>".contains("" + charSequence)) ? null : "";
            }
        }});
    }

    // Index of the first option whose text matches, or 0 when none does
    private int findItemPosition(String description, List<Option2> list) {
        int i = 0;
        int position = 0;
        try {
            // Matching ignores case and the first match wins; with no match the result is 0, the
            // list's first option.
            while (i < list.size()) {
                if (list.get(i).getDescription().equalsIgnoreCase(description)) {
                    position = i;
                    break;
                }
                i++;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return position;
    }

    /**
     * Uses the author's subtitle and last name, the values shown as the signed and approved dates.
     * Both empty, or no author, gives Draft; subtitle only gives Signed; both give Approved; a
     * last name with no subtitle falls back to Draft.
     */
    private String computeSummaryStatus() {
        Contact4 statusInfo = statusDetails;
        return(statusInfo==null||(statusInfo.getSubtitle().equals("") && statusDetails.getLastName().equals("")))
                ?"Draft"
                :(!statusDetails.getSubtitle().equals("") && statusDetails.getLastName().equals(""))
                ?"Signed"
                :(!statusDetails.getSubtitle().equals("") && !statusDetails.getLastName().equals(""))
                ?"Approved":"Draft";
    }

    /**
     * Yes path of the save dialog: the texts are copied from the views on the UI thread before the
     * task starts, and saveAndFinish makes a successful save close the screen.
     */
    private void saveChangesAndExit(Dialog dialog, View view) {
        dialog.dismiss();
        try {
            this.employerText = this.employeeView.getText().toString().trim();
            this.narrativeText = this.narrativeView.getText().toString().trim();
            this.saveAndFinish = true;
            new SaveSummaryTask().execute(new Integer[0]);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Saves the form. onPreExecute shows a progress dialog and reads the checkbox, doInBackground
     * builds and sends the request or stores it locally, and onPostExecute reports the outcome
     * and, on success, resets the unsaved state. result is set only by a server reply and
     * offlineResult only by the local insert, where 1 counts as stored.
     */
    private class SaveSummaryTask extends AsyncTask<Integer, Void, String> {
        ServiceResult result = null;
        int offlineResult = 0;
        AppDatabaseHelper dbHelper;
        String requestXml;
        int consumerResponse = 0;
        ProgressDialog progressDialog = null;

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog cannot be cancelled, so the form cannot be edited while the
            // request runs.
            progressDialog = ProgressDialog.show(SessionMonthlySummaryActivity.this,
                    "", getString(R.string.progressDialog_mgs), false, false);
            // The checkbox becomes 1 or 0 here, the same values onCreate reads back through
            // getCount().
            if (consumerCheckBox.isChecked()) {
                consumerResponse = 1;
            } else {
                consumerResponse = 0;
            }
        }

        @Override // android.os.AsyncTask
        protected String doInBackground(Integer... numArr) {
            ResponseParser responseParser = new ResponseParser(SessionMonthlySummaryActivity.this.getApplicationContext());
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            // The employee and narrative fields get entity replacements written back to the shared
            // fields, so the escaped text is what ends up in both the request and the local copy.
            employerText = employerText.replace(">", "&gt;").replace("<", "&lt;").replace("&", "&amp;");
            narrativeText = narrativeText.replace(">", "&gt;").replace("<", "&lt;").replace("&", "&amp;");
            String trimmedSupport = supportComments.trim();
            String trimmedLifeChange = lifeChangeComments.trim();
            String trimmedHealth = healthComments.trim();
            String trimmedAdditional = additionalCommentsView.getText().toString().trim();
            // Comment texts have "&" escaped and angle brackets removed; for example "A & B <c>"
            // becomes "A &amp; B c".
            String supportXml = trimmedSupport.replace("&", "&amp;").replace(">", "").replace("<", "");
            String lifeChangeXml = trimmedLifeChange.replace("&", "&amp;").replace(">", "").replace("<", "");
            String healthXml = trimmedHealth.replace("&", "&amp;").replace(">", "").replace("<", "");
            String additionalXml = trimmedAdditional.replace("&", "&amp;").replace(">", "").replace("<", "");
            // Summary id comes from the summary's status and ClientID from its duration; an answer
            // still on "Select" is sent as an empty element.
            requestXml = "<SaveSempActionMonthly><SempActionMonthlyDetails>" +
                    "<SempMonthlySummaryID>" + summary.getStatus() + "</SempMonthlySummaryID>" +
                    "<ClientID>" + summary.getDuration() + "</ClientID>" +
                    "<SempActionMonth>" + formatMonthDate(clientInfo.footer) + "</SempActionMonth>" +
                    "<Employertxt>" + employerText + "</Employertxt>" +
                    "<NarrativeTxt>" + narrativeText + "</NarrativeTxt>" +
                    "<ConsumerResponse>" + consumerResponse + "</ConsumerResponse>" +
                    "<TherapyID>" + clientInfo.depth + "</TherapyID>" +
                    "<Support_Answer>" + (((Option2) supportSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") ? "" : ((Option2) supportSpinner.getSelectedItem()).getDescription()) + "</Support_Answer>" +
                    "<LifeChange_Answer>" + (((Option2) significantSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") ? "" : ((Option2) significantSpinner.getSelectedItem()).getDescription()) + "</LifeChange_Answer>" +
                    "<HealthIssue_Answer>" + (((Option2) healthSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") ? "" : ((Option2) healthSpinner.getSelectedItem()).getDescription()) + "</HealthIssue_Answer>" +
                    "<SysUserID>" + ((GlobalData) getApplicationContext()).getUserProfile().sysUserId + "</SysUserID>" +
                    "<CreatedBy>" + ((GlobalData) getApplicationContext()).getVisitRecord().userId + "</CreatedBy>" +
                    "<CreatedDateTime>" + new AppUtils().getTodayIsoDate() + "</CreatedDateTime>" +
                    "<textviewSupportComments>" + supportXml + "</textviewSupportComments>" +
                    "<LifeChangeComments>" + lifeChangeXml + "</LifeChangeComments>" +
                    "<HealthIssueComments>" + healthXml + "</HealthIssueComments>" +
                    "<AnswerDescription>" + additionalXml + "</AnswerDescription>" +
                    "</SempActionMonthlyDetails></SaveSempActionMonthly>";
            Log.i("xml string of summary", "String is" + requestXml);
            // The request is wrapped in a list element and passed under the key written here.
            linkedHashMap.put("pXML ", "<SaveSempActionMonthlyList>" + requestXml + "</SaveSempActionMonthlyList>");
            try {
                // Any exception from the call, not only a lost connection, sends the request to
                // the local database along with the client id and summary id.
                result = responseParser.getRecordResult("sav_SempActionMonthly_Mobile", linkedHashMap);
                return null;
            } catch (Exception e2) {
                // Offline: keep the summary in the local database
                dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
                offlineResult = dbHelper.saveMonthlySummaryOffline(requestXml, summary.getDuration(), summary.getStatus());
                return null;
            }
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            // The progress dialog is closed before any message so the alert or toast is not hidden
            // behind it.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (str != null) {
                AppUtils appUtils = new AppUtils();
                appUtils.showAlert(SessionMonthlySummaryActivity.this, getString(R.string.alert_title), str, "Ok");
                return;
            }
            try {
                // A server reply other than "Success", or a failed local insert, shows an error
                // and leaves the form unsaved and open.
                if (result != null) {
                    // A server reply whose name is exactly "Success" counts as saved; any other
                    // name shows the error and returns before the unsaved state is cleared.
                    if (result.name.equals("Success")) {
                        Toast.makeText(SessionMonthlySummaryActivity.this.getApplicationContext(), SessionMonthlySummaryActivity.this.getString(R.string.mscsummarysave), Toast.LENGTH_LONG).show();
                    } else {
                        new AppUtils().showAlert(SessionMonthlySummaryActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");
                        return;
                    }
                } else if (offlineResult == 1) {
                    Toast.makeText(SessionMonthlySummaryActivity.this.getApplicationContext(),
                            SessionMonthlySummaryActivity.this.getString(R.string.SummarysaveUpdate), Toast.LENGTH_LONG).show();
                } else {
                    new AppUtils().showAlert(SessionMonthlySummaryActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");
                    return;
                }
                // Reached after a server success or a local store: an audit entry is written, the
                // form is marked clean, the save button is greyed and the home icon restored, and
                // the screen closes only when saveAndFinish is true.
                SessionMonthlySummaryActivity.this.logMonthlyEdit(clientInfo.depth,
                        clientInfo.maxLength, summary.duration, summary.getStatus());
                hasUnsavedChanges = false;
                saveButton.setEnabled(false);
                saveButton.setTextColor(Color.parseColor("#AAA8A8"));
                homeImage.setBackgroundResource(R.drawable.ic_home_new);
                if (saveAndFinish) {
                    finish();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Posts the sign or approve action for this summary. signAction is 1 (sign) when the author's
     * age is 0 and 2 (approve) otherwise, and the same age goes in as DocumentNoteID. On an
     * exception the request is queued in the local database under the summary id. Afterwards a
     * toast reports sign, approve or error and the screen closes.
     */
    private class SignApproveTask extends AsyncTask<Integer, Void, String> {
        ServiceResult result = null;
        int offlineResult = 0;
        AppDatabaseHelper dbHelper;
        String requestXml;
        // 1 = sign, 2 = approve
        int signAction = 0;
        ProgressDialog progressDialog = null;

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = ProgressDialog.show(
                    SessionMonthlySummaryActivity.this, "",
                    SessionMonthlySummaryActivity.this.getString(
                            R.string.progressDialog_mgs),
                    false, false);
        }

        @Override // android.os.AsyncTask
        protected String doInBackground(Integer... numArr) {
            // For example an author age of 0 sends SignActionID 1 and DocumentNoteID 0, while an
            // age of 7 sends 2 and 7.
            this.signAction = statusDetails.getAge() == 0 ? 1 : 2;
            int recordId = summary.getStatus();
            int noteTitleId = statusDetails.getId();
            int documentNoteId = statusDetails.getAge();
            int userId = ((GlobalData) getApplicationContext()).getVisitRecord().userId;
            String nowSlashDateTime12h = new AppUtils().getNowSlashDateTime12h();
            int duration = summary.getDuration();
            int therapyId = clientInfo.depth;
            int siteId = clientInfo.maxLength;
            int signActionId = this.signAction;
            String recordDate =
                    formatMonthDate(clientInfo.footer);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<SaveDocumentSignQueueMobile> ");
            stringBuilder.append("<RecordID>" + recordId + "</RecordID>");
            stringBuilder.append("<pNoteTitleID>" + noteTitleId + "</pNoteTitleID>");
            stringBuilder.append("<DocumentNoteID>" + documentNoteId + "</DocumentNoteID>");
            stringBuilder.append("<UserID>" + userId + "</UserID>");
            stringBuilder.append(
                    "<ActionDate>" + nowSlashDateTime12h + " </ActionDate>");
            stringBuilder.append("<ClientID>" + duration + "</ClientID>");
            stringBuilder.append("<TherapyID>" + therapyId + "</TherapyID>");
            stringBuilder.append("<SiteID>" + siteId + "</SiteID>");
            stringBuilder.append("<SignActionID>" + signActionId + "</SignActionID>");
            stringBuilder.append("<RecordDate>" + recordDate + "</RecordDate>");
            stringBuilder.append("</SaveDocumentSignQueueMobile>");
            this.requestXml = stringBuilder.toString();
            ResponseParser responseParser = new ResponseParser(SessionMonthlySummaryActivity.this.getApplicationContext());
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            linkedHashMap.put("pXML",
                    "<SaveDocumentSignQueueMobileList>" + this.requestXml + "</SaveDocumentSignQueueMobileList>");
            try {
                this.result = responseParser.getRecordResult("sav_DocumentSignQueue_SEMPMobile", linkedHashMap);
            } catch (Exception e2) {
                // Offline: queue the sign action in the local database
                this.dbHelper = new AppDatabaseHelper(SessionMonthlySummaryActivity.this.getApplicationContext(), 74);
                // A return of 1 from the local queue is treated like a server success when the
                // toast is chosen.
                this.offlineResult = this.dbHelper.saveSignQueueOffline(this.requestXml, SessionMonthlySummaryActivity.this.summary.getStatus());
            }
            return null;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (str != null) {
                AppUtils appUtils = new AppUtils();
                appUtils.showAlert(SessionMonthlySummaryActivity.this, getString(R.string.alert_title), str, "Ok");
                return;
            }
            try {
                // No server reply means the offline path ran, so the local result picks between
                // the sign or approve toast and the error toast.
                if (this.result == null) {
                    if (this.offlineResult == 1) {
                        if (this.signAction == 1) {
                            Toast.makeText(SessionMonthlySummaryActivity.this.getApplicationContext(), SessionMonthlySummaryActivity.this.getString(R.string.SummarySignUpdate), Toast.LENGTH_LONG).show();
                        } else if (this.signAction == 2) {
                            Toast.makeText(SessionMonthlySummaryActivity.this.getApplicationContext(), SessionMonthlySummaryActivity.this.getString(R.string.SummaryApproveUpdate), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(SessionMonthlySummaryActivity.this.getApplicationContext(), SessionMonthlySummaryActivity.this.getString(R.string.SummarySignApproveError), Toast.LENGTH_LONG).show();
                    }
                } else if (this.result.name.equals("Success")) {
                    if (this.signAction == 1) {
                        Toast.makeText(SessionMonthlySummaryActivity.this.getApplicationContext(), SessionMonthlySummaryActivity.this.getString(R.string.SummarySignUpdate), Toast.LENGTH_LONG).show();
                    } else if (this.signAction == 2) {
                        Toast.makeText(SessionMonthlySummaryActivity.this.getApplicationContext(), SessionMonthlySummaryActivity.this.getString(R.string.SummaryApproveUpdate), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SessionMonthlySummaryActivity.this.getApplicationContext(), SessionMonthlySummaryActivity.this.getString(R.string.SummarySignApproveError), Toast.LENGTH_LONG).show();
                }
                // The screen closes after every outcome that reaches here, success or error.
                SessionMonthlySummaryActivity.this.finish();

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * ActivityCallback error path; a null or empty message shows nothing.
     */
    @Override
    public void showErrorMessage(String errorMessage) {
        try {
            if (errorMessage != null && !errorMessage.isEmpty()) {
                AppUtils appUtils = new AppUtils();
                appUtils.showMessage(this, getString(R.string.alert_title), errorMessage, "Ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the comment dialog as type 5 with the view's current text, untrimmed.
     */
    public void onAdditionalComments_Click(View view) {
        try {
            showCommentDialog(additionalCommentsView.getText().toString(), 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The on-screen back button prompts only when there are edits and a summary exists; the system
     * back key below checks the edit flag alone.
     */
    public void onBackClick(View view) {
        if (hasUnsavedChanges && summary != null) {
            showSaveChangesDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (hasUnsavedChanges) {
            showSaveChangesDialog();
        } else {
            finish();
        }
    }

    /**
     * Starts with a session check: with no user profile, or a profile whose address field differs
     * from today's slash date, the upload task runs and the method returns before any layout is
     * set. Otherwise it binds views, fills them from the intent's summary, sets up spinners with a
     * "Select" placeholder where nothing was saved, applies the status lock, and attaches the
     * touch, selection and click listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GlobalData globalDataApp = (GlobalData) getApplicationContext();
        try {
            UserProfile userProfile = globalDataApp.getUserProfile();
            AppUtils appUtils = new AppUtils();
            if (userProfile == null || !userProfile.address.equals(appUtils.getTodaySlashDate())) {
                appUtils.runUploadTask(this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AppUtils appUtils = new AppUtils();
            appUtils.lockPortraitIfNotTablet(this);
            setContentView(R.layout.activity_semp_monthly_summary);

            isTablet = getResources().getBoolean(R.bool.isTablet);
            // The extra is keyed by the class's toString text, the same key the sender must use.
            clientInfo = (Settings2) getIntent().getSerializableExtra(Settings2.class.toString());

            appUtils.bindServiceRecord(findViewById(R.id.textViewDate),
                    findViewById(R.id.textViewClientName),
                    globalDataApp.getVisitRecord());

            summaryDetails = getIntent().getParcelableExtra("SUMMARY_DETAILS");
            statusDetails = summaryDetails.author;

            // Status is worked out before editLockStatus and summary are read; both are needed by
            // the checks made later in this method.
            statusText = computeSummaryStatus();

            editLockStatus = summaryDetails.author.height;
            summary = summaryDetails.owner;

            connectionButton = findViewById(R.id.imageButtonConnection);
            servicesListView = findViewById(R.id.semp_summay_service_ListView);
            saveButton = findViewById(R.id.Save_Button);
            employeeView = findViewById(R.id.semp_summary_emplyee_textView);
            narrativeView = findViewById(R.id.semp_summary_narrative_textview);
            consumerCheckBox = findViewById(R.id.semp_summary_consumer_chkbox);
            homeImage = findViewById(R.id.imageViewHome);

            supportSpinner = findViewById(R.id.summary_support_service_spinner);
            significantSpinner = findViewById(R.id.summary_significant_spinner);
            healthSpinner = findViewById(R.id.summary_health_spinner);

            additionalCommentsView = findViewById(R.id.additional_comments);
            rejectedByView = findViewById(R.id.txtRejectedby);
            rejectedByMobileView = findViewById(R.id.txtRejectedby_mobilestatus);
            rejectedByTitleView = findViewById(R.id.textViewRejectedByTitle);
            rejectedByTitleMobileView = findViewById(R.id.textViewRejectedByTitleMobile);

            nameView = findViewById(R.id.textviewName);
            programNameView = findViewById(R.id.textviewProgramName);
            bottomBar = findViewById(R.id.layoutBottomBar);
            dateIndividualView = findViewById(R.id.textViewDateIndividual);
            headTextView = findViewById(R.id.head_TextView);

            // Read once so applyStatusRestrictions can restore the spinners' right padding.
            spinnerPadding = (int) getResources().getDimension(R.dimen.spinnerRightPadding);

            headTextView.setText(isTablet ? getString(R.string.semp_monthlysummay) : "Summary");

            if (summary != null) {
                nameView.setText(clientInfo.caption);
                programNameView.setText(clientInfo.title);
                dateIndividualView.setText(clientInfo.footer);

                employeeView.setText(summary.getTitle());
                narrativeView.setText(summary.getDate());

                supportComments = summary.getNotes();
                healthComments = summary.getReason();
                lifeChangeComments = summary.getCode();

                if (!nullToEmpty(summary.getEmail()).equalsIgnoreCase("")) {
                    additionalCommentsView.setText(summary.getEmail());
                }

                // A count of 1 means the checkbox was saved as checked; any other value leaves it
                // unchecked.
                if (summary.getCount() == 1) {
                    consumerCheckBox.setChecked(true);
                }

                // The services list appears only when the summary has items; otherwise the "no
                // service" label is shown.
                if (summary.getItems() != null && summary.getItems().size() > 0) {
                    serviceAdapter = new SummaryListAdapter(this, summary.getItems());
                    servicesListView.setAdapter(serviceAdapter);
                    fitListViewHeight(servicesListView);
                    findViewById(R.id.textViewNoService).setVisibility(View.GONE);
                    servicesListView.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.textViewNoService).setVisibility(View.VISIBLE);
                    servicesListView.setVisibility(View.GONE);
                }
                List<Option2> primaryOptions = summaryDetails.getPrimary();
                supportSpinner.setAdapter(new
                        SpinnerItemAdapter(primaryOptions));
                List<Option2> secondaryOptions =
                        summaryDetails.getSecondary();
                significantSpinner.setAdapter(new
                        SpinnerItemAdapter(secondaryOptions));
                List<Option2> tertiaryOptions =
                        summaryDetails.getTertiary();
                healthSpinner.setAdapter(new SpinnerItemAdapter(tertiaryOptions));

                // The saved support, life-change and health answers come from the summary's
                // location, provider and state, compared without case to the option texts.
                if (summary.getLocation() != null && !summary.getLocation().equals("") &&
                        !summary.getLocation().equalsIgnoreCase("SELECT")) {
                    supportSpinner.setSelection(findItemPosition(summary.getLocation(),
                            primaryOptions));
                } else {
                    // With no saved answer a "Select" option of priority 0 is added at index 0 of
                    // the same list from summaryDetails, and a new adapter is set so the spinner
                    // shows it; priority 0 means no comment is required for it.
                    Option2 selectOption = new Option2();
                    selectOption.setDescription("Select");
                    selectOption.setPriority(0);
                    primaryOptions.add(0, selectOption);
                    supportSpinner.setAdapter(new SpinnerItemAdapter(primaryOptions));
                }

                if (summary.getProvider() != null && !summary.getProvider().equals("") &&
                        !summary.getProvider().equalsIgnoreCase("SELECT")) {
                    significantSpinner.setSelection(findItemPosition(summary.getProvider(),
                            secondaryOptions));
                } else {
                    Option2 selectOption = new Option2();
                    selectOption.setDescription("Select");
                    selectOption.setPriority(0);
                    secondaryOptions.add(0, selectOption);
                    significantSpinner.setAdapter(new
                            SpinnerItemAdapter(secondaryOptions));
                }

                if (summary.getState() != null && !summary.getState().equals("") &&
                        !summary.getState().equalsIgnoreCase("SELECT")) {
                    healthSpinner.setSelection(findItemPosition(summary.getState(),
                            tertiaryOptions));
                } else {
                    Option2 selectOption = new Option2();
                    selectOption.setDescription("Select");
                    selectOption.setPriority(0);
                    tertiaryOptions.add(0, selectOption);
                    healthSpinner.setAdapter(new
                            SpinnerItemAdapter(tertiaryOptions));
                }
            } else {
                appUtils.showAlert(this, getString(R.string.alert_title),
                        "No summary available", "Ok");
            }

            // Same inner-scrolling rule as enableInnerScrolling, written out for the employee
            // view.
            employeeView.setMovementMethod(new ScrollingMovementMethod());
            employeeView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if ((employeeView.getHeight() - employeeView.getTotalPaddingTop() - employeeView.getTotalPaddingBottom()) / employeeView.getLineHeight() != employeeView.getLineCount()) {
                        employeeView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });

            // Same inner-scrolling rule for the narrative view.
            narrativeView.setMovementMethod(new ScrollingMovementMethod());
            narrativeView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if ((narrativeView.getHeight() - narrativeView.getTotalPaddingTop() - narrativeView.getTotalPaddingBottom()) / narrativeView.getLineHeight() != narrativeView.getLineCount()) {
                        narrativeView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });

            enableInnerScrolling(additionalCommentsView);

            // Any touch on an editable checkbox marks the form changed, even when the touch ends
            // up not toggling it; returning false lets the checkbox still toggle.
            consumerCheckBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (statusText.equals("Draft") && editLockStatus == 0) {
                        hasUnsavedChanges = true;
                        saveButton.setEnabled(true);
                        homeImage.setBackgroundResource(R.drawable.ic_home_disabled_new);
                        saveButton.setTextColor(Color.parseColor("#007AFF"));
                    }
                    return false;
                }
            });

            // Locking is skipped when there are no author details, which leaves the form editable.
            if (statusDetails != null) {
                applyStatusRestrictions(statusText, statusDetails.getHeight());
            }

            updateStatusViews();

            // The shared listener is attached after adapters and selections are set, and its touch
            // flag still keeps later selections made by code from counting as edits.
            SpinnerTouchListener spinnerTouchListener = new SpinnerTouchListener();
            supportSpinner.setOnTouchListener(spinnerTouchListener);
            supportSpinner.setOnItemSelectedListener(spinnerTouchListener);
            significantSpinner.setOnTouchListener(spinnerTouchListener);
            significantSpinner.setOnItemSelectedListener(spinnerTouchListener);
            healthSpinner.setOnTouchListener(spinnerTouchListener);
            healthSpinner.setOnItemSelectedListener(spinnerTouchListener);

            // The save button always starts disabled, whatever was loaded.
            saveButton.setTextColor(Color.parseColor("#AAA8A8"));
            saveButton.setEnabled(false);

            // Toggles the preview: text ending in ">>" is a preview, so the full rejectedText is
            // shown with "View Less"; otherwise text longer than 100 characters, including that
            // suffix, is cut back to 100 characters, "..." and "View More >>".
            rejectedByMobileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String currentText = rejectedByMobileView.getText().toString();
                        if (currentText.endsWith(">>")) {
                            rejectedByMobileView.setText(Html.fromHtml(rejectedText + "<font color='blue'><small> View Less</small></font>"));
                        } else if (currentText.length() > 100) {
                            String previewText = currentText.substring(0, 100) + "...";
                            rejectedByMobileView.setText(Html.fromHtml(previewText + "<font color='blue'><small> View More >></small></font>"));
                        }
                        rejectedByMobileView.setClickable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same toggle for the tablet rejected-by view.
            rejectedByView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String currentText = rejectedByView.getText().toString();
                        if (currentText.endsWith(">>")) {
                            rejectedByView.setText(Html.fromHtml(rejectedText + "<font color='blue'><small> View Less</small></font>"));
                        } else if (currentText.length() > 100) {
                            String previewText = currentText.substring(0, 100) + "...";
                            rejectedByView.setText(Html.fromHtml(previewText + "<font color='blue'><small> View More >></small></font>"));
                        }
                        rejectedByView.setClickable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while setting up runs the upload task again when there is no user
            // profile; otherwise the screen stays as far as it got.
            e.printStackTrace();
            if (((GlobalData) getApplicationContext()).getUserProfile() == null) {
                new AppUtils().runUploadTask(this);
            }
        }
    }


    /**
     * Clears the current-activity reference that onResume sets.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            ((GlobalData) getApplicationContext()).currentActivity = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 4 writes the dialog text straight back into employeeView.
     */
    public void onEmployee_Click(View view) {
        try {
            showCommentDialog(employeeView.getText().toString().trim(), 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 3 edits the health comment held in healthComments.
     */
    public void onHealthDescription_Click(View view) {
        try {
            showCommentDialog(healthComments, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while there are unsaved edits, which the disabled home icon shows; otherwise it
     * clears the stack back to the home screen.
     */
    public void onHomeClick(View view) {
        try {
            if (!hasUnsavedChanges) {
                startActivity(new Intent(getApplicationContext(), HomescreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 2 edits the life-change comment.
     */
    public void onLifeDescription_Click(View view) {
        try {
            showCommentDialog(lifeChangeComments, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLogoutClick(View view) {
        try {
            new AppUtils().confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as showCommentDialog for the narrative view, titled "Enter Comments": editable
     * only for a Draft with lock 0, first change marks the form changed, and Done, No and back all
     * copy the trimmed text into narrativeView.
     */
    public void onNarrative_Click(View view) {
        final Dialog fullView = AppUtils.createCustomDialog(SessionMonthlySummaryActivity.this, R.layout.semp_fullview_layout);
        try {
            final AppCompatEditText fullText = (AppCompatEditText) fullView.findViewById(R.id.descriptionfullEditText);
            ((TextView) fullView.findViewById(R.id.textViewTitle)).setText("Enter Comments");
            final AppCompatTextView done = (AppCompatTextView) fullView.findViewById(R.id.textViewYes);
            done.setText("Done");
            fullText.setText(narrativeView.getText().toString().trim());
            if (statusText.equals("Draft") && editLockStatus == 0) {
                TextWatcher twFull = new TextWatcher() {

                    public void afterTextChanged(Editable s) {
                        hasUnsavedChanges = true;
                        fullText.removeTextChangedListener(this);
                        saveButton.setEnabled(true);
                        homeImage.setBackgroundResource(R.drawable.ic_home_disabled_new);
                        saveButton.setTextColor(Color.parseColor("#007AFF"));
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                };
                applyAngleBracketFilter(fullText);
                fullText.addTextChangedListener(twFull);
            } else {
                fullText.setEnabled(false);
                fullText.setClickable(false);
                fullText.setTextColor(ViewCompat.MEASURED_STATE_MASK);
                fullText.setFocusable(false);
            }
            done.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    narrativeView.setText(fullText.getText().toString().trim());
                    fullView.dismiss();
                }
            });
            fullView.findViewById(R.id.textViewNo).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    narrativeView.setText(fullText.getText().toString().trim());
                    fullView.dismiss();
                }
            });
            fullView.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                    // Any key other than back (code 4) is passed on untouched.
                    if (keyCode != 4) {
                        return false;
                    }
                    narrativeView.setText(fullText.getText().toString().trim());
                    fullView.dismiss();
                    return false;
                }
            });
            fullView.show();
        } catch (Exception e) {
            fullView.dismiss();
            AppUtils appUtils = new AppUtils();
            appUtils.showAlert(this, getString(R.string.alert_title), getString(R.string.unexpectederror), "Ok");
        }
    }

    /**
     * The receiver's listener is removed so no connectivity call reaches this activity while it is
     * paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.updateReceiver != null) {
            this.updateReceiver.setListener((UpdateReceiver.ConnectivityListener) null);
        }
    }

    /**
     * Repeats the session check from onCreate when the screen comes back, but the screen itself
     * stays open.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            UserProfile userProfile = ((GlobalData) getApplicationContext()).getUserProfile();
            AppUtils appUtils = new AppUtils();
            if (userProfile == null || !userProfile.address.equals(appUtils.getTodaySlashDate())) {
                appUtils.runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks this activity as current in the application object; onDestroy clears it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((GlobalData) getApplicationContext()).currentActivity = this;
    }

    /**
     * Saves only when something changed and a summary exists, and closes the screen once the save
     * succeeds; required answers are not checked here.
     */
    public void onSaveClick(View view) {
        try {
            if (hasUnsavedChanges && summary != null) {
                this.employerText = this.employeeView.getText().toString().trim();
                this.narrativeText = this.narrativeView.getText().toString().trim();
                this.saveAndFinish = true;
                new SaveSummaryTask().execute(new Integer[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        // A new receiver is made on each start and the wifi icon is set from the network state at
        // that moment; onConnectionChanged keeps it current after that.
        super.onStart();
        try {
            this.updateReceiver = new UpdateReceiver();
            this.connectionButton.setBackgroundResource(new AppUtils().isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            this.updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 edits the support comment.
     */
    public void onSupportDescription_Click(View view) {
        try {
            showCommentDialog(supportComments, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the PDF for the author's age id; the phone and tablet buttons do the same thing.
     */
    public void on_SempSatusButtonClick_Mob(View view) {
        try {
            new PdfDownloadTask(this, statusDetails.getAge()).execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void on_SempSatusButtonClick_Tab(View view) {
        try {
            new PdfDownloadTask(this, statusDetails.getAge()).execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A locked record shows the edit message. Otherwise it finds the first billing task with phase
     * "SEMP". If the draft is incomplete, the missing-field list is shown. With no SEMP task
     * nothing happens. A done count of 0 gives the sign warning. A non-zero total count or an
     * author age of 0 moves on to the buffer-day check and AuthDialog; otherwise the approve
     * warning shows. For example, done 2, total 0 and age 7 shows the approve warning.
     */
    public void on_StatusButtonClick(View view) {
        try {
            AppUtils appUtils;
            String title;
            String message;
            if (this.editLockStatus == 0) {
                boolean hasSemp = false;
                GlobalData globaldata = (GlobalData) getApplicationContext();
                ArrayList<Progress2> progressSections;
                progressSections = new ArrayList<>();
                progressSections = globaldata.getBillingInfo().tasks;
                // No billing tasks means the click is ignored without a message.
                if (progressSections == null) {
                    return;
                }
                int i;
                for (i = 0; i < progressSections.size(); i++) {
                    if (progressSections.get(i).getPhase().equals("SEMP")) {
                        hasSemp = true;
                        break;
                    }
                }
                // The missing-field check runs before the SEMP lookup result is used, so an
                // incomplete draft always gets the list.
                if (hasMissingRequiredFields() && statusText.equalsIgnoreCase("Draft") && statusDetails.getHeight() == 0) {
                    showUnsavedWarning();
                    return;
                }
                if (!hasSemp) {
                    return;
                }
                // i still holds the index where the loop found the SEMP task.
                if (globaldata.getBillingInfo().tasks.get(i).getDoneCount() == 0) {
                    appUtils = new AppUtils();
                    title = getString(R.string.alert_title);
                    message = getString(R.string.authentication_isSign_WarningMessage);
                } else {
                    if (globaldata.getBillingInfo().tasks.get(i).getTotalCount() != 0 || statusDetails.getAge() == 0) {
                        if (this.hasUnsavedChanges && this.summary != null) {
                            this.employerText = this.employeeView.getText().toString().trim();
                            this.narrativeText = this.narrativeView.getText().toString().trim();
                            // Unsaved edits are saved without closing the screen; the task is
                            // started and not waited for, and the buffer check and dialog follow
                            // right away.
                            this.saveAndFinish = false;
                            new SaveSummaryTask().execute(new Integer[0]);
                            if (!validateBufferDays()) {
                                return;
                            }
                            new AuthDialog(this, this, 0).showAuthDialog();
                        } else {
                            if (!validateBufferDays()) {
                                return;
                            }
                            new AuthDialog(this, this, 0).showAuthDialog();
                        }
                        return;
                    }
                    appUtils = new AppUtils();
                    title = getString(R.string.alert_title);
                    message = getString(R.string.authentication_isApprove_WarningMessage);
                }
            } else {
                appUtils = new AppUtils();
                title = getString(R.string.alert_title);
                message = getString(R.string.service_entry_staff_EditMessage);
            }
            appUtils.showMessage(this, title, message, "Ok");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the wifi icon when connectivity changes; it is skipped if the view is not yet bound.
     */
    @Override // com.talbeno.android.digitalagency.UpdateReceiver.ConnectivityListener
    public void onConnectionChanged(Boolean isConnected) {
        if (this.connectionButton != null) {
            this.connectionButton.setBackgroundResource(isConnected ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
        }
    }

    /**
     * Spinner adapter over a list of Option2, showing each option's description. It keeps a
     * reference to the given list, so onCreate builds a new adapter after inserting the "Select"
     * option. BaseAdapter's drop-down view falls back to getView, so both use the same row layout.
     */
    private class SpinnerItemAdapter extends BaseAdapter {

        private List<Option2> items;

        private final LayoutInflater inflater;

        @Override // android.widget.Adapter
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override // android.widget.Adapter
        public long getItemId(int i) {
            // The row position is used as the id.
            return i;
        }

        private SpinnerItemAdapter(List<Option2> list) {
            this.items = list;
            // "layout_inflater" is the system service name for a LayoutInflater.
            this.inflater = (LayoutInflater) getApplicationContext().getSystemService("layout_inflater");
        }

        @Override // android.widget.Adapter
        public int getCount() {
            return this.items.size();
        }

        @Override // android.widget.Adapter
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView textView = null;
            try {
                // A recycled view is reused when given; otherwise the spinner text layout is
                // inflated with no parent.
                TextView textView2 = (TextView) (view == null
                        ? this.inflater.inflate(R.layout.msc_spinnertext, (ViewGroup) null) : view);
                textView2.setText(this.items.get(i).getDescription());
                textView = textView2;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If building the row throws, null is returned.
            return textView;
        }
    }

}
