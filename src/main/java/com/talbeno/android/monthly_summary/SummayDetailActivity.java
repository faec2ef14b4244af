/*
 * Shows one client's monthly summary for editing, saving and signing or approving. onCreate reads
 * the summary item and client info from the intent, fills the three option spinners and the
 * progress legend from the local database, and starts LoadSummaryTask, which fetches the summary
 * online or falls back to the locally cached XML before filling the text fields, service rows and
 * spinner selections. Edits made on this screen, in its full-screen editor dialogs and in the
 * progress detail screen raise shared change flags. SaveSummaryTask turns the current field values
 * into a request XML and a cache XML, sends the first or queues it locally, and clears those
 * flags. The status button checks the required fields, saves first when anything changed, then
 * opens AuthDialog, whose onSignApprove callback runs SignApproveTask to sign or approve and hand
 * a result back to the caller.
 */
package com.talbeno.android.monthly_summary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.UpdateReceiver;
import com.talbeno.android.global.GlobalData;

import pdf.CommentPreviewTask;
import pdf.ServiceListAdapter;

import app.model.BookDetails;
import app.model.CodeEntry;
import app.model.Option2;
import app.model.Payment;
import app.model.ServiceResult;
import app.model.Progress2;
import app.model.ReportRow;
import app.model.TherapyInfo;
import app.model.Ticket;
import app.model.UserProfile;
import app.model.Visit2;
import app.model.VisitRecord;

import app.sync.AppUtils;
import app.sync.IntervalTimer;
import app.sync.LogoutAlarmActivity;
import app.sync.PdfDownloadTask;

import app.auth.AuthDialog;

import app.net.ResponseParser;

import app.db.AppDatabaseHelper;

import callback.ActivityCallback;

import app.audit.AuditLogTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Passes itself to AuthDialog, CommentPreviewTask and PdfDownloadTask as their context. While
 * updateReceiver holds it as listener, it receives connectivity changes through
 * onConnectionChanged.
 */
public class SummayDetailActivity extends LogoutAlarmActivity implements UpdateReceiver.ConnectivityListener, ActivityCallback {
    private Button statusButton ,saveButton,dialogSaveButton;
    private ListView serviceListView=null;
    private Dialog detailDialog ;
    private UpdateReceiver updateReceiver;
    private TherapyInfo clientInfo;
    private ArrayList<Payment> services=null;
    private Spinner supportSpinner,lifeSpinner,healthSpinner;
    private ServiceListAdapter serviceAdapter =null;
    private final String [] emptyStrings=null;
    private final GlobalData appData=null;
    private final ListView unusedList=null;
    /**
     * status is the document status read from the intent ("Draft", "Signed" or "Approved" as
     * compared here). Together with summaryItem.queueStatus it decides which buttons show and
     * whether fields can be edited; clientName is shown upper-cased in the headers.
     */
    private String status,clientName;
    /**
     * Copied from clientInfo.siteId in onCreate and sent as SiteID in the sign/approve request.
     */
    private int siteId = 0;
    /**
     * The summary shown, parcelled in as "SummaryDetailsLst". Its patientName value is what this
     * class sends as SummaryDate and RecordDate. summaryId 0 means the summary has not been saved
     * on the server yet, and a save replaces it with the id the server returns.
     */
    private Visit2 summaryItem=null;
    private EditText dialogEditText=null;
    private TextView entryDescriptionText=null,supportDescription,lifeDescription,healthDescription,progressDescription,additionalComments;
    private List<Option2> supportOptions,lifeOptions,healthOptions;
    private final IntervalTimer unusedHelper=null;
    private final int initialPosition = 0;
    /**
     * The four *Changed flags decide whether any save path actually runs a SaveSummaryTask.
     * isEdited drives the back-press save prompt and blocks the home button. saveRequested makes a
     * finished save close the screen. pendingStatusClick makes a finished save rerun the status
     * button logic. A successful or queued save clears all of these except the last two, which
     * SaveSummaryTask resets itself.
     */
    private Boolean summaryChanged=false,progressChanged=false,spinnerChanged=false,isTablet=false,isEdited=false,saveRequested=false,
            progressSummaryChanged=false,pendingStatusClick=false;
    private ImageView docStatusImage;
    private Boolean fromMonthView=false;
    private RelativeLayout baseLayout;
    private ImageButton homeButton;
    private ImageButton connectionButton;
    private TextView signedByText,approvedByText,rejectedByText;
    private String summaryDescription;
    private LinearLayout rejectedStatusLayout;
    /**
     * Right padding re-applied to the spinners after their background is swapped for the disabled
     * one, since a background change can reset padding.
     */
    private int spinnerPadding;
    /**
     * Progress legend rows (title code, description text, id). It comes from the database in
     * onCreate and is replaced by LoadSummaryTask; it is used to map progress text to its code and
     * is written into the cache XML.
     */
    private ArrayList<ReportRow> monthlyProgressList;
    /**
     * Taken from the loaded details' page count. It is checked by validateBufferDays before
     * signing and stored in the cache XML.
     */
    int bufferDays;
    /**
     * Length above which the rejection text is cut to a preview with a "View More >>" link.
     */
    private final int maxPreviewLength = 100;
    /**
     * Untruncated rejection text, kept so the click handler on rejectedByText can expand the
     * preview.
     */
    private String fullRejectedText = "";

    /**
     * The raw rejection notes, date and user from the loaded details. They are written back into
     * the cache XML on every save so an offline reload can still show them.
     */
    private String rejectionNotes = "";
    private String rejectionDate = "";
    private String rejectionUser = "";
    private TextView customerProgramText;

    /**
     * Returns false and shows an alert when signing is too early in the summary's own period, and
     * true otherwise. Signing is only restricted when the summary date shares its first and third
     * fields with today's date. The middle field of today's date is treated as the day of the
     * month.
     */
    private boolean validateBufferDays() {
        int todayMonth;
        try {
            AppUtils appUtils = new AppUtils();
            String todayDate = appUtils.getTodaySlashDate();
            String[] todayArr = todayDate.trim().split("/");
            // The summary date is split on "-" while today's date is split on "/"; only fields 0
            // and 2 of the two are compared.
            String[] summaryArr = summaryItem.getPatientName().trim().split("-");
            if (todayArr[0].equals(summaryArr[0]) && todayArr[2].equals(summaryArr[2])) {
                // Number of days in the current month, used as the upper bound for the allowed
                // signing window.
                todayMonth = appUtils.getDaysInMonth(appUtils.getTodaySlashDate());
                // With no buffer days, signing in the summary's own period is never allowed. The
                // alert names the first day of the next month as the earliest date.
                if (bufferDays == 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MONTH, 1);
                    // Calendar is moved forward one month and then to that month's first day.
                    // Today in March therefore gives the first of April.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                    String strDate = appUtils.formatDate(calendar.getTime());
                    appUtils.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.bufferdays_validation) + " " + strDate);
                    return false;
                } else if (Integer.parseInt(todayArr[1]) <= (todayMonth - bufferDays)) {
                    String date = todayArr[0] + "-" + (todayMonth - bufferDays + 1) + "-" + todayArr[2];
                    appUtils.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.bufferdays_validation) + " " + date);
                    return false;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Lets callers compare and store optional strings without null checks.
     */
    private String nullToEmpty(String s) {
        return (s == null) ? "" : s;
    }

    /**
     * Asks whether to save before leaving. YES saves and then closes through SaveSummaryTask. NO
     * closes at once when view is 1 (the value every back path passes). CANCEL only dismisses the
     * prompt.
     */
    private void confirmSave(final int view) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(SummayDetailActivity.this, 3);
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setText(getString(R.string.alert_title));
            title.setTextSize(20);
            builder.setCustomTitle(title);
            builder.setMessage("Would you like to save your changes ?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The summary text is captured before the task starts, because
                        // SaveSummaryTask.onPreExecute builds the request XML from
                        // summaryDescription.
                        summaryDescription = entryDescriptionText.getText().toString().trim();
                        if (summaryChanged || progressChanged || spinnerChanged || progressSummaryChanged) {

                            SaveSummaryTask saveSummaryTask = new SaveSummaryTask();
                            saveSummaryTask.execute();
                        }
                        // Set after execute(), which is safe because onPostExecute runs later on
                        // this same UI thread. When that save finishes, it sees the flag and
                        // finishes the activity with the result. If no flag is set and no save
                        // runs, the flag stays set until the next save.
                        saveRequested = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Leaves without saving but still returns QUEUESTATUS 0, the current SUMMARYID
                    // and ISAVE true, the same result a plain back press sends when the screen was
                    // opened from the month view.
                    if (view == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("QUEUESTATUS", 0);
                        intent.putExtra("SUMMARYID", summaryItem.summaryId);
                        intent.putExtra("ISAVE", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
            // A null listener means CANCEL only dismisses the dialog and the screen stays open.
            builder.setNeutralButton("CANCEL", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the input XML for CommentPreviewTask; commentType is "COMMENT" or "SUMMARY" at the
     * call sites. Values are concatenated without escaping. If any lookup throws, the exception is
     * printed and the method returns the empty string, since xml is assigned only after the whole
     * expression succeeds.
     */
    private String buildCommentPreviewXml(String commentType, Visit2 item) {
        String xml = "";
        try {
            GlobalData global = (GlobalData) getApplicationContext();
            // RecordDate converts the summary's patientName date with convertDateToIso. UserID
            // comes from the visit record's priority, the same value the save and sign requests
            // send as CreatedBy and UserID.
            xml = "<GetCommentPreviewInputList>" +
                    "<GetCommentPreviewInput>" +
                    "<ClientID>" + item.getId() + "</ClientID>" +
                    "<MonthlySummaryID>" + item.summaryId + "</MonthlySummaryID>" +
                    "<TherapyID>" + clientInfo.therapyId + "</TherapyID>" +
                    "<SitID>" + clientInfo.siteId + "</SitID>" +
                    "<RecordDate>" + new AppUtils().convertDateToIso(item.patientName) + "</RecordDate>" +
                    "<UserID>" + global.getVisitRecord().priority + "</UserID>" +
                    "<NoteTitleID>" + item.noteTitleId + "</NoteTitleID>" +
                    "<AgencyCode>" + global.agencyCode + "</AgencyCode>" +
                    "<PreviewText>" + commentType + "</PreviewText>" +
                    "<MSC_HPInstanceID>" + item.instanceId + "</MSC_HPInstanceID>" +
                    "</GetCommentPreviewInput>" +
                    "</GetCommentPreviewInputList>";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xml;
    }

    /**
     * Returns the index of the first option whose description equals value, ignoring case. With
     * options ["Select", "Yes", "No"] and value "no", the result is 2. When nothing matches, or
     * the list or an entry is null, the result is 0.
     */
    private int indexOfOption(String value, List<Option2> list) {
        int iPos = 0;
        try {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getDescription().equalsIgnoreCase(value)) {
                    iPos = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iPos;
    }

    /**
     * Collects one warning per unmet rule, joined with "<br>" for the HTML alert: an answer still
     * at the "Select" placeholder, or an answer with priority 1 whose comment field is empty. The
     * rules are the same as in hasMissingRequiredFields, which only reports whether any of them
     * applies.
     */
    private String buildMissingFieldWarnings() {
        StringBuilder warning = new StringBuilder();

        try {
            if (((Option2) supportSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
                warning.append(getString(R.string.mscnote_ispsupport_WarningMessage)).append("<br>");
            }

            if (((Option2) lifeSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
                warning.append(getString(R.string.mscnote_life_WarningMessage)).append("<br>");
            }

            if (((Option2) healthSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
                warning.append(getString(R.string.mscnote_health_WarningMessage)).append("<br>");
            }

            // Priority 1 on the chosen option means that answer needs a comment. For example,
            // picking a priority-1 support option with an empty supportDescription adds the
            // support-comment warning.
            if (!((Option2) supportSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") && ((Option2) supportSpinner.getSelectedItem()).getPriority() == 1 && supportDescription.getText().toString().equalsIgnoreCase("")) {
                warning.append(getString(R.string.mscnote_ispsupport_comment_WarningMessage)).append("<br>");
            }

            if (!((Option2) lifeSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") && ((Option2) lifeSpinner.getSelectedItem()).getPriority() == 1 && lifeDescription.getText().toString().equalsIgnoreCase("")) {
                warning.append(getString(R.string.mscnote_life_comment_WarningMessage)).append("<br>");
            }

            if (!((Option2) healthSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") && ((Option2) healthSpinner.getSelectedItem()).getPriority() == 1 && healthDescription.getText().toString().equalsIgnoreCase("")) {
                // The last warning gets no trailing "<br>"; the earlier ones each end with one,
                // even when nothing follows them.
                warning.append(getString(R.string.mscnote_health_comment_WarningMessage));
            }

        } catch (Exception e) {
        }

        return warning.toString();
    }

    /**
     * Queues an audit entry for this summary through AuditLogTask, tagged "MONTHLY_SUMMARY" and
     * "CONSUMER". Callers pass visitId (the first service row's feeCents on view, the summaryId on
     * save) and the action "VIEW" or "EDIT". Failures are only printed, so auditing never
     * interrupts the screen.
     */
    private void logAudit(int visitId, String actionType, String description) {
        try {
            GlobalData global = (GlobalData) getApplicationContext();
            VisitRecord record = global.getVisitRecord();

            AuditLogTask auditTask = new AuditLogTask();
            AuditLogCommonModel model = auditTask.buildModel(
                    record.serviceCode != 0 ? record.serviceCode : 0,
                    clientInfo.therapyId,
                    clientInfo.siteId,
                    summaryItem.id,
                    visitId,
                    record.patientName,
                    actionType,
                    "MONTHLY_SUMMARY",
                    "CONSUMER",
                    description
            );

            // The audit task receives its own database helper together with the model built above.
            AppDatabaseHelper db = new AppDatabaseHelper(SummayDetailActivity.this, 74);
            new AuditLogTask(SummayDetailActivity.this, db, model).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets button visibility from the status and queue state. An approved summary shows no status
     * button and hides save. Queued summaries (queueStatus 1) hide both. A signed, unqueued
     * summary offers "Approve". A draft offers "Sign" only once it has a server id. Combinations
     * not listed leave the buttons as the layout set them.
     */
    private void updateStatusButtons(String status) {
        try {
            // Only an approved summary that is not queued shows docStatusImage, whose click
            // handlers download the document PDF.
            if (status.equalsIgnoreCase("Approved") && this.summaryItem.queueStatus == 0) {
                this.statusButton.setVisibility(View.GONE);
                this.saveButton.setVisibility(View.INVISIBLE);
                this.docStatusImage.setVisibility(View.VISIBLE);
            } else if (status.equalsIgnoreCase("Approved") && this.summaryItem.queueStatus == 1) {
                this.statusButton.setVisibility(View.GONE);
                this.saveButton.setVisibility(View.INVISIBLE);
            } else if (status.equalsIgnoreCase("Signed") && this.summaryItem.queueStatus == 0) {
                this.statusButton.setVisibility(View.VISIBLE);
                this.statusButton.setText("Approve");
            } else if (status.equalsIgnoreCase("Signed") && this.summaryItem.queueStatus == 1) {
                this.statusButton.setVisibility(View.GONE);
                this.saveButton.setVisibility(View.INVISIBLE);
            } else if (status.equalsIgnoreCase("Draft") && this.summaryItem.queueStatus == 0 && this.summaryItem.summaryId != 0) {
                this.statusButton.setVisibility(View.VISIBLE);
                this.statusButton.setText("Sign");
                this.saveButton.setVisibility(View.VISIBLE);
            } else if (status.equalsIgnoreCase("Draft") && this.summaryItem.queueStatus == 0 && this.summaryItem.summaryId == 0) {
                this.statusButton.setVisibility(View.GONE);
                this.saveButton.setVisibility(View.VISIBLE);
            } else if (status.equalsIgnoreCase("Draft") && this.summaryItem.queueStatus == 1) {
                this.statusButton.setVisibility(View.GONE);
                this.saveButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Sizes the service list to at most 2 rows on a phone or 3 on a tablet, so it fits inside the
     * scrolling page. Each row comes from the adapter, is measured unconstrained, and the measured
     * heights are added up. Divider height is then added for count minus one.
     */
    private void setListViewHeight(ListView listView) {
        try {
            this.listAdapter = listView.getAdapter();
            if (this.listAdapter == null) {
                return;
            }
            int width = listView.getWidth();
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED);
            int totalHeight = 0;
            View view = null;
            // visibleItemCount is a field, so the cap chosen here stays set after this call.
            if (!this.isTablet.booleanValue()) {
                visibleItemCount = 2;
            } else {
                visibleItemCount = 3;
            }
            // Short lists are measured in full. Longer lists measure only the first
            // visibleItemCount rows, leaving the rest to scroll inside the list.
            if (this.listAdapter.getCount() <= visibleItemCount) {
                for (int i = 0; i < this.listAdapter.getCount(); i++) {
                    // The previous row view is passed back as convertView so the adapter can reuse
                    // it between measurements.
                    view = this.listAdapter.getView(i, view, listView);
                    view.setLayoutParams(new ViewGroup.LayoutParams(widthMeasureSpec, ViewGroup.LayoutParams.MATCH_PARENT));
                    view.measure(0, 0);
                    totalHeight += view.getMeasuredHeight();
                }
            } else if (this.listAdapter.getCount() > visibleItemCount) {
                for (int i2 = 0; i2 < visibleItemCount; i2++) {
                    view = this.listAdapter.getView(i2, view, listView);
                    if (i2 == 0) {
                        view.setLayoutParams(new ViewGroup.LayoutParams(widthMeasureSpec, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    view.measure(0, 0);
                    totalHeight += view.getMeasuredHeight();
                }
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // With two rows of 80 and 90 pixels, a divider of 2 and a count of 2, the height is
            // 170 + 2 = 172. With 5 rows capped at 2 rows, the divider term is 2 × 4 = 8.
            params.height = totalHeight + (listView.getDividerHeight() * (this.listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
            listView.requestLayout();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }


    /**
     * Maps a progress text to its legend code by scanning for rows whose description equals
     * currentText, ignoring case. The last matching row wins. It returns null when nothing matches
     * or the list is null.
     */
    private String findProgressText(String currentText, List<ReportRow> monthlyProgressList) {
        String tempText = null;
        try {
            if (monthlyProgressList != null) {
                if (monthlyProgressList.size() > 0) {
                    for (int i = 0; i < monthlyProgressList.size(); i++) {
                        if (currentText.equalsIgnoreCase(monthlyProgressList.get(i).getDescription())) {
                            tempText = monthlyProgressList.get(i).getTitle();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempText;
    }

    /**
     * Fills progressDescription with the legend as "title=description" pairs, for example "1=Good,
     * 2=Fair". A null or empty list leaves the view unchanged.
     */
    private void showProgressSummary(List<ReportRow> progressList) {
        if (progressList != null) {
            if (progressList.size() > 0) {
                StringBuilder text = new StringBuilder();
                String finalProgressText = null;
                for (int i = 0; i < progressList.size(); i++) {
                    text.append(progressList.get(i).getTitle() + "=" + progressList.get(i).getDescription());
                    text.append(", ");
                }
                // Every pair is followed by ", ", and deleteCharAt(length - 2) removes the final
                // comma. "1=Good, 2=Fair, " becomes "1=Good, 2=Fair " with the trailing space
                // kept.
                finalProgressText = text.deleteCharAt(text.length() - 2).toString();
                progressDescription.setText(finalProgressText);
            }
        }
    }

    /**
     * Short texts are shown whole and made non-clickable. Longer ones show a preview and become
     * clickable, so the onCreate listener can expand them.
     */
    private void showRejectedText(String fullText) {
        if (fullText.length() > maxPreviewLength) {
            // A 150-character text shows its first 100 characters, then "...", then a small blue "
            // View More >>" label. The click handler looks for that ">>" ending.
            String shortText = fullText.substring(0, maxPreviewLength) + "...";
            rejectedByText.setText(Html.fromHtml(shortText + "<font color='blue'><small> View More >></small></font>"));
            rejectedByText.setClickable(true);
        } else {
            rejectedByText.setText(fullText);
            rejectedByText.setClickable(false);
        }
    }

    /**
     * Lets a multi-line text field scroll by itself inside a scrolling parent. The touch listener
     * stops the parent from taking the gesture whenever the field holds a different number of
     * lines than fit in it.
     */
    private void enableScrollableText(final TextView textView) {
        try {
            textView.setMovementMethod(new ScrollingMovementMethod());
            textView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Integer division gives the number of whole lines that fit. With a height of
                    // 200, 20 pixels of total padding and a line height of 30, 6 lines fit. A
                    // 10-line text differs from that, so the parent is told not to intercept.
                    if ((textView.getHeight() - textView.getTotalPaddingTop() - textView
                            .getTotalPaddingBottom()) / textView.getLineHeight() != textView
                            .getLineCount()) {
                        textView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Returning false lets the TextView still handle the touch, which is what does
                    // the scrolling.
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when any answer is still "Select", or when a priority-1 answer has an empty comment.
     * The checks run in the same order as buildMissingFieldWarnings. Unlike that method it catches
     * nothing, so an exception reaches the caller's catch.
     */
    private Boolean hasMissingRequiredFields() {
        if (((Option2) supportSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
            return true;
        } else if (((Option2) lifeSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
            return true;
        } else if (((Option2) healthSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select")) {
            return true;
        } else if (!((Option2) supportSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") && ((Option2) supportSpinner.getSelectedItem()).getPriority() == 1 && supportDescription.getText().toString().equalsIgnoreCase("")) {
            return true;
        } else if (!((Option2) lifeSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") && ((Option2) lifeSpinner.getSelectedItem()).getPriority() == 1 && lifeDescription.getText().toString().equalsIgnoreCase("")) {
            return true;
        }
        return !((Option2) healthSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") && ((Option2) healthSpinner.getSelectedItem()).getPriority() == 1 && healthDescription.getText().toString().equalsIgnoreCase("");
    }

    /**
     * Shows msg in a titled alert; null or empty messages are ignored.
     */
    @Override
    public void showError(String msg) {
        try {
            String errorMessage = nullToEmpty(msg);
            if (!errorMessage.equalsIgnoreCase("")) {
                AppUtils mAppUtils = new AppUtils();
                mAppUtils.showTitledAlert(SummayDetailActivity.this, getString(R.string.alert_title), msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called back once authentication in AuthDialog succeeds. view is not read; SignApproveTask
     * decides between sign and approve from documentNoteId.
     */
    @Override
    public void onSignApprove(int view) {
        try {
            SignApproveTask docSignApproveTask = new SignApproveTask();
            docSignApproveTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One instance is shared by all three spinners. Selections made in code (setAdapter,
     * setSelection) also fire onItemSelected, so only a selection that follows a touch counts as a
     * user edit.
     */
    public class SpinnerChangeListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        boolean touched = false;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // touched is reset here, so each touch marks at most one selection as an edit.
            if (touched) {
                touched = false;
                spinnerChanged = true;
                isEdited = true;
                saveButton.setTextColor(Color.parseColor("#007AFF"));
                // The home icon switches to its disabled look because onHome_Click does nothing
                // while isEdited is true.
                homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning false lets the spinner still open its drop-down.
            touched = true;
            return false;
        }
    }

    /**
     * Opens the full-screen editor for the summary description. Phones and tablets show the
     * client, program and date in different header views. The text can only be edited for an
     * unqueued draft. Its own save button saves the dialog text directly, and back copies the text
     * to the main view.
     */
    void showDescriptionDialog(String description) {
        try {
            detailDialog = new Dialog(SummayDetailActivity.this, R.style.Theme_NoTitle);
            detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            detailDialog.setContentView(R.layout.customfullviewlayout);
            detailDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            TextView custName = (TextView) detailDialog.findViewById(R.id.customer_nametext_dialog);
            custName.setText(clientName.toUpperCase(Locale.getDefault()));
            // Phones fill the separate mobile program and date views; tablets show the tablet
            // header layout instead.
            if (!this.isTablet.booleanValue()) {
                TextView custTextmobilelog = (TextView) this.detailDialog.findViewById(R.id.customer_programtext_mobile);
                custTextmobilelog.setVisibility(View.VISIBLE);
                custTextmobilelog.setText(String.valueOf(clientInfo.programName).toUpperCase(Locale.getDefault()));
                TextView mobiledate = (TextView) detailDialog.findViewById(R.id.summary_dateText_mobile);
                mobiledate.setVisibility(View.VISIBLE);
                mobiledate.setText(summaryItem.displayDate.toUpperCase(Locale.getDefault()));
            } else {
                detailDialog.findViewById(R.id.description_tablet_layout).setVisibility(View.VISIBLE);
                TextView datetext = (TextView) detailDialog.findViewById(R.id.customer_date_tablet);
                datetext.setText(summaryItem.displayDate.toUpperCase(Locale.getDefault()));
                TextView custexttablet = (TextView) detailDialog.findViewById(R.id.customer_program_tablet);
                custexttablet.setText(String.valueOf(clientInfo.programName).toUpperCase(Locale.getDefault()));
            }


            dialogEditText = (EditText) detailDialog.findViewById(R.id.descriptionfullEditText);
            dialogSaveButton = (Button) detailDialog.findViewById(R.id.save_button);
            TextView progressupdate_textView = (TextView) detailDialog.findViewById(R.id.progressupdate_textView);
            progressupdate_textView.setText(R.string.summary_description);
            dialogEditText.setText(description);
            // Editable only for a draft that is not queued. In any other case the field is
            // disabled and the dialog's save button hidden.
            if (status.equalsIgnoreCase("Draft") && summaryItem.queueStatus != 1) {
                // The watcher is added after setText, so filling in the existing text does not
                // count as an edit.
                dialogEditText.addTextChangedListener(descriptionWatcher);
                int pos = description.length();
                dialogEditText.setFilters(new InputFilter[]{charFilter});
                // Places the cursor at the end of the existing text.
                Selection.setSelection(dialogEditText.getText(), pos);
                // If edits are already pending from elsewhere, the dialog's save button starts in
                // the active colour.
                if (isEdited == true) {
                    dialogSaveButton.setTextColor(Color.parseColor("#007AFF"));
                }

            } else {
                dialogEditText.setEnabled(false);
                dialogSaveButton.setVisibility(View.INVISIBLE);
                dialogEditText.setTextColor(Color.BLACK);
                dialogEditText.setFocusable(false);
            }
            dialogSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the dialog's text as the description without copying it back to
                    // entryDescriptionText; the copy happens only on back.
                    summaryDescription = dialogEditText.getText().toString().trim();
                    if (summaryChanged || progressChanged || spinnerChanged || progressSummaryChanged) {
                        SaveSummaryTask saveSummaryTask = new SaveSummaryTask();
                        saveSummaryTask.execute();

                    }
                }
            });
            detailDialog.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back copies the trimmed dialog text into the main view, so a later save
                    // picks it up through entryDescriptionText.
                    entryDescriptionText.setText(dialogEditText.getText().toString().trim());
                    detailDialog.dismiss();
                }
            });

            detailDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    // Handles back for every key event with that code and returns false, so the
                    // default handling continues as well.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        entryDescriptionText.setText(dialogEditText.getText().toString().trim());
                        detailDialog.dismiss();
                    }

                    return false;
                }
            });

            detailDialog.show();
        } catch (Exception e) {
            detailDialog.dismiss();
            AppUtils localAppUtils = new AppUtils();
            localAppUtils.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.unexpectederror));
        }
    }

    /**
     * Opens the same full-screen editor for one comment field. monthlyPage 1 is support, 2 life
     * change, 3 health issue, 4 additional comments. Any editor close writes the text back into
     * that field.
     */
    void showCommentDialog(String description, final int monthlyPage) {
        try {
            detailDialog = new Dialog(SummayDetailActivity.this, R.style.Theme_NoTitle);
            detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            detailDialog.setContentView(R.layout.customfullviewlayout);
            detailDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            TextView custName = (TextView) detailDialog.findViewById(R.id.customer_nametext_dialog);
            custName.setText(clientName.toUpperCase(Locale.getDefault()));

            if (!this.isTablet.booleanValue()) {
                TextView custTextmobilelog = (TextView) this.detailDialog.findViewById(R.id.customer_programtext_mobile);
                custTextmobilelog.setVisibility(View.VISIBLE);
                custTextmobilelog.setText(String.valueOf(clientInfo.programName).toUpperCase(Locale.getDefault()));
                TextView mobiledate = (TextView) detailDialog.findViewById(R.id.summary_dateText_mobile);
                mobiledate.setVisibility(View.VISIBLE);
                mobiledate.setText(summaryItem.displayDate.toUpperCase(Locale.getDefault()));
            } else {
                detailDialog.findViewById(R.id.description_tablet_layout).setVisibility(View.VISIBLE);
                TextView datetext = (TextView) detailDialog.findViewById(R.id.customer_date_tablet);
                datetext.setText(summaryItem.displayDate.toUpperCase(Locale.getDefault()));
                TextView custexttablet = (TextView) detailDialog.findViewById(R.id.customer_program_tablet);
                custexttablet.setText(String.valueOf(clientInfo.programName).toUpperCase(Locale.getDefault()));
            }


            dialogEditText = (EditText) detailDialog
                    .findViewById(R.id.descriptionfullEditText);
            dialogSaveButton = (Button) detailDialog
                    .findViewById(R.id.save_button);
            TextView progressupdate_textView = (TextView) detailDialog.findViewById(R.id.progressupdate_textView);
            progressupdate_textView.setText(R.string.summary_description);
            dialogEditText.setText(description);
            // The same edit rule as the description dialog applies. Typing fires
            // descriptionWatcher, so editing a comment sets summaryChanged, which is what lets the
            // save run.
            if (status.equalsIgnoreCase("Draft") && summaryItem.queueStatus != 1) {
                dialogEditText.addTextChangedListener(descriptionWatcher);
                int pos = description.length();
                dialogEditText.setFilters(new InputFilter[]{charFilter});
                Selection.setSelection(dialogEditText.getText(), pos);
                if (isEdited == true) {
                    dialogSaveButton.setTextColor(Color.parseColor("#007AFF"));
                }

            } else {
                dialogEditText.setEnabled(false);
                dialogSaveButton.setVisibility(View.INVISIBLE);
                dialogEditText.setTextColor(Color.BLACK);
                dialogEditText.setFocusable(false);
            }
            dialogSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The description comes from the main view here, because this dialog edits a
                    // comment, not the description.
                    summaryDescription = entryDescriptionText.getText().toString().trim();
                    if (summaryChanged || progressChanged || spinnerChanged || progressSummaryChanged) {

                        // The dialog text is copied into its target field before the save, because
                        // SaveSummaryTask.onPreExecute reads the four comment views.
                        if (monthlyPage == 1) {
                            supportDescription.setText(dialogEditText.getText().toString().trim());
                        } else if (monthlyPage == 2) {
                            lifeDescription.setText(dialogEditText.getText().toString().trim());
                        } else if (monthlyPage == 3) {
                            healthDescription.setText(dialogEditText.getText().toString().trim());
                        } else if (monthlyPage == 4) {
                            additionalComments.setText(dialogEditText.getText().toString().trim());
                        }
                        SaveSummaryTask saveSummaryTask = new SaveSummaryTask();
                        saveSummaryTask.execute();

                    }
                }
            });
            detailDialog.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Back copies the text to the matching field but does not save; the change
                    // flags stay set for a later save or the exit prompt.
                    if (monthlyPage == 1) {
                        supportDescription.setText(dialogEditText.getText().toString().trim());
                    } else if (monthlyPage == 2) {
                        lifeDescription.setText(dialogEditText.getText().toString().trim());
                    } else if (monthlyPage == 3) {
                        healthDescription.setText(dialogEditText.getText().toString().trim());
                    } else if (monthlyPage == 4) {
                        additionalComments.setText(dialogEditText.getText().toString().trim());
                    }

                    detailDialog.dismiss();
                }
            });

            detailDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        if (monthlyPage == 1) {
                            supportDescription.setText(dialogEditText.getText().toString().trim());
                        } else if (monthlyPage == 2) {
                            lifeDescription.setText(dialogEditText.getText().toString().trim());
                        } else if (monthlyPage == 3) {
                            healthDescription.setText(dialogEditText.getText().toString().trim());
                        } else if (monthlyPage == 4) {
                            additionalComments.setText(dialogEditText.getText().toString().trim());
                        }

                        detailDialog.dismiss();
                    }

                    return false;
                }
            });

            detailDialog.show();
        } catch (Exception e) {
            detailDialog.dismiss();
            AppUtils localAppUtils = new AppUtils();
            localAppUtils.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.unexpectederror));
        }
    }

    /**
     * Cancelling authentication leaves the screen as it is.
     */
    @Override
    public void onAuthCancel() {
    }

    /**
     * Drops an insertion when the whole inserted text is "<", ">" or "<>". Returning null keeps
     * any other input unchanged.
     */
    private final InputFilter charFilter = new InputFilter() {
        private final String blocked = "<>";

        @Override
        public CharSequence filter(CharSequence arg0, int arg1, int arg2,
                                   Spanned arg3, int arg4, int arg5) {
            // contains() tests the inserted text as a whole, so longer pasted text that includes
            // brackets passes. The save path strips brackets again for that reason.
            if (arg0 != null && blocked.contains(("" + arg0))) {
                return "";
            }
            return null;
        }
    };


    /**
     * Shared by both editor dialogs; any change marks the summary as edited.
     */
    TextWatcher descriptionWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // summaryChanged is set for comment edits too, since it is the flag the save paths
            // test.
            summaryChanged = true;
            isEdited = true;
            // dialogSaveButton belongs to the most recently opened editor, which is the one the
            // watcher is attached to.
            dialogSaveButton.setTextColor(Color.parseColor("#007AFF"));
            saveButton.setTextColor(Color.parseColor("#007AFF"));
            homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
        }
    };
    /**
     * listAdapter and visibleItemCount are working state for setListViewHeight.
     */
    private ListAdapter listAdapter = null;
    private int visibleItemCount;
    private final AlertDialog mFaingAlertDialog = null;

    /**
     * Result from the progress detail screen (request 1). The row at "position" receives the
     * returned progress text, with its title code looked up in the legend, and the returned
     * summary text. The edited flag is replaced by the child's value (which includes the one sent to
     * it), and the progress change flags keep earlier rows' edits.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            try {
                if (data != null) {
                    GlobalData globalData = (GlobalData) getApplicationContext();
                    // Makes this activity the application's current one again, as onResume does.
                    globalData.currentActivity = this;
                    // "position" selects the row in services that the child screen edited; it
                    // defaults to 0 when absent.
                    int clickedPosition = data.getIntExtra("position", 0);
                    isEdited = data.getBooleanExtra("isEdited", false);
                    // |= keeps a change flag raised by earlier rows when a later visit to the
                    // child screen returns false.
                    progressChanged |= data.getBooleanExtra("isProgressEdited", false);
                    progressSummaryChanged |= data.getBooleanExtra("isProgressSummaryEdited", false);
                    if (data.getBooleanExtra("isProgressEdited", false)) {
                        String progressText = data.getStringExtra("ProgressText");
                        // method receives the legend code for the returned text (null when no
                        // legend row matches), and cardLast4 the text itself. Both go into the
                        // save XML.
                        services.get(clickedPosition).method = findProgressText(nullToEmpty(progressText), monthlyProgressList);
                        services.get(clickedPosition).cardLast4 = nullToEmpty(progressText);
                        serviceAdapter.notifyDataSetChanged();
                    }
                    String description = data.getStringExtra("SummaryText");
                    // The returned summary text replaces the row's comment; a missing extra
                    // becomes "".
                    services.get(clickedPosition).status = nullToEmpty(description);
                    if (isEdited == true) {
                        saveButton.setTextColor(Color.parseColor("#007AFF"));
                        homeButton.setBackgroundResource(R.drawable.ic_home_disabled_new);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the editor for additional comments (page 4).
     */
    public void onAdditionalComments_Click(View view) {
        try {
            showCommentDialog(additionalComments.getText().toString(), 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pending edits trigger the save prompt. Otherwise the screen closes: from the month view with
     * QUEUESTATUS 0, the SUMMARYID and ISAVE true, and from elsewhere with an empty result.
     */
    @Override
    public void onBackPressed() {
        try {
            if (isEdited) {
                confirmSave(1);
            } else if (fromMonthView == true) {
                Intent mIntent = new Intent();
                mIntent.putExtra("QUEUESTATUS", 0);
                mIntent.putExtra("SUMMARYID", summaryItem.summaryId);
                mIntent.putExtra("ISAVE", true);
                setResult(RESULT_OK, mIntent);
                finish();
            } else if (fromMonthView == false) {
                Intent mIntent = new Intent();
                setResult(RESULT_OK, mIntent);
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Previews the comment document. It needs a network connection and a summary already saved on
     * the server (summaryId not 0); otherwise an alert explains which condition failed.
     */
    public void onCommentView_Click(View view) {
        try {
            AppUtils mAppUtils = new AppUtils();
            if (!mAppUtils.isNetworkAvailable(getApplicationContext())) {

                mAppUtils.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));

            } else if (this.summaryItem == null || this.summaryItem.summaryId == 0) {
                AppUtils appUtils = new AppUtils();
                appUtils.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.unable_comment));
            } else {
                // The XML built here is handed to CommentPreviewTask, which runs with no
                // arguments.
                String url = buildCommentPreviewXml("COMMENT", this.summaryItem);
                new CommentPreviewTask(this, url).execute(new Void[0]);
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Builds the screen in this order: session check, view lookups, header and signer texts,
     * button states, option lists and legend from the database, then the asynchronous load.
     * Listeners for scrolling, spinner edits and the rejection text are attached last.
     * LoadSummaryTask's onPostExecute runs after onCreate returns, so those listeners are already
     * in place when it sets spinner selections.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils appUtils = new AppUtils();
        appUtils.lockPortraitIfNotTablet(this);
        isTablet = getResources().getBoolean(R.bool.isTablet);

        setContentView(R.layout.summary_detail_screen);
        GlobalData globalData = (GlobalData) getApplicationContext();
        try {
            UserProfile profile = globalData.getUserProfile();
            // A missing profile, or one whose address field differs from today's slash date, runs
            // the upload task and returns before any view is filled in. onRestart repeats the same
            // check.
            if (profile == null) {
                appUtils.runUploadTask(SummayDetailActivity.this);
                return;
            } else if (!profile.address.equals(appUtils.getTodaySlashDate())) {
                appUtils.runUploadTask(SummayDetailActivity.this);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            baseLayout = (RelativeLayout) findViewById(R.id.summaryview_baseRelativeLayout);
            View serviceDateId = findViewById(R.id.logout_Date);
            View serviceCustomerNameId = findViewById(R.id.logout_CustomerName);
            appUtils.bindServiceRecord(serviceDateId, serviceCustomerNameId, globalData.getVisitRecord());
            summaryItem = this.getIntent().getParcelableExtra("SummaryDetailsLst");
            // The "response to service" row only applies to a summary that exists on the server.
            // SaveSummaryTask shows it after the first successful save.
            if (summaryItem == null || summaryItem.summaryId == 0) {
                findViewById(R.id.label_response_to_service).setVisibility(View.GONE);
                findViewById(R.id.rtsbuttonlayout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.label_response_to_service).setVisibility(View.VISIBLE);
                findViewById(R.id.rtsbuttonlayout).setVisibility(View.VISIBLE);
            }
            // Client and therapy info is passed under the TherapyInfo class name as key, the same
            // key used when starting the child screens.
            clientInfo = (TherapyInfo) getIntent().getSerializableExtra(TherapyInfo.class.toString());
            fromMonthView = getIntent().getBooleanExtra("mIsMonthView", false);
            if (fromMonthView == true) {
                siteId = clientInfo.siteId;
                status = getIntent().getStringExtra("Status");
                clientName = getIntent().getStringExtra("ClientName");
            } else {
                siteId = clientInfo.siteId;
                status = getIntent().getStringExtra("Status");
                clientName = getIntent().getStringExtra("ClientName");
            }
            spinnerPadding = (int) getResources().getDimension(R.dimen.spinnerRightPadding);
            connectionButton = (ImageButton) findViewById(R.id.summarydetail_connectionImageButton);
            saveButton = (Button) findViewById(R.id.summaryview_save_Button);
            homeButton = (ImageButton) findViewById(R.id.redirect_HomeButton);
            statusButton = (Button) findViewById(R.id.statusButton);
            this.serviceListView = (ListView) findViewById(R.id.summaydetailview_ListView);
            entryDescriptionText = (TextView) findViewById(R.id.summary_entrydescriptionTextView);
            supportSpinner = (Spinner) findViewById(R.id.summary_support_service_spinner);
            lifeSpinner = (Spinner) findViewById(R.id.summary_significant_spinner);
            healthSpinner = (Spinner) findViewById(R.id.summary_health_spinner);
            progressDescription = (TextView) findViewById(R.id.progressdescription);
            rejectedStatusLayout = (LinearLayout) findViewById(R.id.rejectedstatus_layout);
            docStatusImage = (ImageView) findViewById(R.id.docstatus_imageView);
            signedByText = (TextView) findViewById(R.id.summary_signedby);
            approvedByText = (TextView) findViewById(R.id.summary_approvedby);
            rejectedByText = (TextView) findViewById(R.id.txtRejectedby);
            supportDescription = (TextView) findViewById(R.id.support_description);
            lifeDescription = (TextView) findViewById(R.id.life_description);
            healthDescription = (TextView) findViewById(R.id.health_description);
            additionalComments = (TextView) findViewById(R.id.additional_comments);
            ((TextView) findViewById(R.id.summary_dateText)).setText(summaryItem.displayDate.toUpperCase(Locale.getDefault()));
            ((TextView) findViewById(R.id.summary_dateTextTab)).setText(summaryItem.displayDate.toUpperCase(Locale.getDefault()));
            ((TextView) findViewById(R.id.summary_detail_customerNameText)).setText(clientName.toUpperCase(Locale.getDefault()));
            ((TextView) findViewById(R.id.summary_service_customerprogramTextTab)).setText(String.valueOf(clientInfo.programName).toUpperCase(Locale.getDefault()));
            if (!this.isTablet.booleanValue()) {
                ((TextView) findViewById(R.id.summaryview_screenheadTextView)).setText("Summary");
                customerProgramText = (TextView)findViewById(R.id.summary_detail_customerprogramText);
                customerProgramText.setVisibility(View.VISIBLE);
                customerProgramText.setText(String.valueOf(clientInfo.programName).toUpperCase(Locale.getDefault()));
                findViewById(R.id.summary_dateText).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.summaryuser_descriptionTab).setVisibility(View.VISIBLE);
            }

            ((TextView) findViewById(R.id.summary_status)).setText(status);

            // Saved signer details take precedence. The queued signer is shown only for a queued
            // summary (queueStatus 1). Tablets put name and date on one line, phones on two.
            if (!summaryItem.signedByName.equals("") && !summaryItem.signedDate.equals("")) {
                if (this.isTablet.booleanValue()) {
                    signedByText.setText(summaryItem.signedByName + " " + summaryItem.signedDate);
                } else {
                    signedByText.setText(summaryItem.signedByName + "\n" + summaryItem.signedDate);
                }
            } else if (!summaryItem.queueSignedBy.equals("") && !summaryItem.queueSignedDate.equals("") && summaryItem.queueStatus == 1) {
                if (this.isTablet.booleanValue()) {
                    signedByText.setText(summaryItem.queueSignedBy + " " + summaryItem.queueSignedDate);
                } else {
                    signedByText.setText(summaryItem.queueSignedBy + "\n" + summaryItem.queueSignedDate);
                }
            }
            // Approval is shown the same way: the saved approver with noteText first, then the
            // queued approver for a queued summary.
            if (!summaryItem.approvedBy.equals("") && !summaryItem.noteText.equals("")) {
                if (this.isTablet.booleanValue()) {
                    approvedByText.setText(summaryItem.approvedBy + " " + summaryItem.noteText);
                } else {
                    approvedByText.setText(summaryItem.approvedBy + "\n" + summaryItem.noteText);
                }
            } else if (!summaryItem.queueApprovedBy.equals("") && !summaryItem.queueApprovedDate.equals("") && summaryItem.queueStatus == 1) {
                if (this.isTablet.booleanValue()) {
                    approvedByText.setText(summaryItem.queueApprovedBy + " " + summaryItem.queueApprovedDate);
                } else {
                    approvedByText.setText(summaryItem.queueApprovedBy + "\n" + summaryItem.queueApprovedDate);
                }
            }
            // Buttons are set from the intent status before loading finishes; SaveSummaryTask
            // later reveals "Sign" once a first save returns an id.
            updateStatusButtons(status);

            // Spinner options and the legend come from the local database, so they are present
            // even offline. LoadSummaryTask may later add a "Select" placeholder at index 0 of
            // these same lists.
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(getApplicationContext(), 74);
            monthlyProgressList = dbHelper.getMonthlyProgress();
            showProgressSummary(monthlyProgressList);
            supportOptions = new ArrayList<Option2>();
            supportOptions = dbHelper.getMonthlySupport();
            supportSpinner.setAdapter(new OptionSpinnerAdapter(supportOptions));
            lifeOptions = new ArrayList<Option2>();
            lifeOptions = dbHelper.loadMonthlySummaries();
            lifeSpinner.setAdapter(new OptionSpinnerAdapter(lifeOptions));
            healthOptions = new ArrayList<Option2>();
            healthOptions = dbHelper.getMonthlyHealth();
            healthSpinner.setAdapter(new OptionSpinnerAdapter(healthOptions));
            // Runs the online load with the cached-XML fallback; it fills the fields and
            // selections in onPostExecute.
            LoadSummaryTask loadSummaryTask = new LoadSummaryTask();
            loadSummaryTask.execute();
            // Gives detailDialog a value before any editor opens, because
            // SaveSummaryTask.onPostExecute calls detailDialog.isShowing() after every completed
            // save. This instance is not shown.
            detailDialog = new Dialog(SummayDetailActivity.this, R.style.Theme_NoTitle);
            entryDescriptionText.setMovementMethod(new ScrollingMovementMethod());
            enableScrollableText(lifeDescription);
            enableScrollableText(supportDescription);
            enableScrollableText(healthDescription);
            enableScrollableText(additionalComments);
            // Same nested-scrolling rule as enableScrollableText, applied to the description view.
            entryDescriptionText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if ((entryDescriptionText.getHeight() - entryDescriptionText.getTotalPaddingTop() - entryDescriptionText
                            .getTotalPaddingBottom()) / entryDescriptionText.getLineHeight() != entryDescriptionText
                            .getLineCount()) {
                        entryDescriptionText.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });

            // A single listener serves all three spinners, so a touch on one spinner followed by a
            // selection on another also counts as an edit.
            SpinnerChangeListener listener = new SpinnerChangeListener();

            supportSpinner.setOnTouchListener(listener);
            supportSpinner.setOnItemSelectedListener(listener);
            lifeSpinner.setOnTouchListener(listener);
            lifeSpinner.setOnItemSelectedListener(listener);
            healthSpinner.setOnTouchListener(listener);
            healthSpinner.setOnItemSelectedListener(listener);


            // Toggles the rejection text between its 100-character preview and the full text,
            // keeping the view clickable for the next toggle.
            this.rejectedByText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // getText() returns the displayed plain text, so the " View More >>" label
                        // of a preview makes it end with ">>". The expanded text ends with the "
                        // View Less" label instead.
                        String currentText = rejectedByText.getText().toString();
                        if (currentText.endsWith(">>")) {
                            // Currently showing short version, show full text
                            rejectedByText.setText(Html.fromHtml(fullRejectedText + "<font color='blue'><small> View Less</small></font>"));
                        } else if (currentText.length() > maxPreviewLength) {
                            // Currently showing full version, reset to preview
                            String shortText = currentText.substring(0, maxPreviewLength) + "...";
                            rejectedByText.setText(Html.fromHtml(shortText + "<font color='blue'><small> View More >></small></font>"));
                        }
                        rejectedByText.setClickable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // If building the screen fails and no profile exists, the upload task is run.
            GlobalData appData1 = (GlobalData) this.getApplicationContext();
            UserProfile profile1 = appData1.getUserProfile();
            if (profile1 == null) {
                new AppUtils().runUploadTask(this);
            }
            e.printStackTrace();
        }
    }

    /**
     * Opens the description editor with the current trimmed description.
     */
    public void onDescription_Click(View view) {
        try {
            showDescriptionDialog(entryDescriptionText.getText().toString().trim());
        } catch (Exception e) {
            AppUtils localAppUtils = new AppUtils();
            localAppUtils.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.unexpectederror));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Same exit logic as onBackPressed, for the on-screen back button.
     */
    public void onDetailBack_Click(View view) {
        try {
            if (isEdited) {
                confirmSave(1);
            } else if (fromMonthView == true) {
                Intent mIntent = new Intent();
                mIntent.putExtra("QUEUESTATUS", 0);
                mIntent.putExtra("SUMMARYID", summaryItem.summaryId);
                mIntent.putExtra("ISAVE", true);
                setResult(RESULT_OK, mIntent);
                finish();
            } else if (fromMonthView == false) {
                Intent mIntent = new Intent();
                setResult(RESULT_OK, mIntent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves only when at least one change flag is set; otherwise the click does nothing.
     */
    public void onDetailSave_Click(View view) {
        try {
            summaryDescription = entryDescriptionText.getText().toString().trim();
            if (summaryChanged || progressChanged || spinnerChanged || progressSummaryChanged) {
                SaveSummaryTask saveSummaryTask = new SaveSummaryTask();
                saveSummaryTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the editor for the health-issue comment (page 3).
     */
    public void onHealthDescription_Click(View view) {
        try {
            showCommentDialog(healthDescription.getText().toString(), 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to the home screen, clearing activities above it, only when nothing is unsaved. With
     * pending edits the click is ignored and the icon shows as disabled.
     */
    public void onHome_Click(View view) {
        try {
            if (!isEdited) {
                Intent homeIntent = new Intent(getApplicationContext(), HomescreenActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the editor for the life-change comment (page 2).
     */
    public void onLifeDescription_Click(View view) {
        try {
            showCommentDialog(lifeDescription.getText().toString(), 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logout goes through AppUtils' confirmation.
     */
    public void onLogout_Click(View view) {
        try {
            AppUtils appUtils = new AppUtils();
            appUtils.confirmLogout(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches this activity from the receiver while paused; onStart attaches it to a fresh
     * receiver.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.updateReceiver != null)
            updateReceiver.setListener(null);
    }

    /**
     * Returning to the screen repeats onCreate's session check: a missing profile or one not dated
     * today runs the upload task.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            AppUtils appUtils = new AppUtils();
            GlobalData appData1 = (GlobalData) getApplicationContext();
            UserProfile profile1 = appData1.getUserProfile();
            if (profile1 == null) {
                appUtils.runUploadTask(this);
            } else if (!profile1.address.equals(appUtils.getTodaySlashDate())) {
                appUtils.runUploadTask(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks this activity as the application's current one each time it comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GlobalData global = (GlobalData) getApplicationContext();
        global.currentActivity = this;
    }

    /**
     * Creates a new UpdateReceiver on every start and sets the connection icon from the current
     * network state before listening for changes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            this.updateReceiver = new UpdateReceiver();
            AppUtils appUtils = new AppUtils();
            connectionButton.setBackgroundResource(appUtils.isNetworkAvailable(getApplicationContext()) ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);
            this.updateReceiver.setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Previews the summary document, with the same network and saved-summary requirements as
     * onCommentView_Click.
     */
    public void onSummaryView_Click(View view) {
        try {
            AppUtils mAppUtils = new AppUtils();
            if (!mAppUtils.isNetworkAvailable(getApplicationContext())) {
                mAppUtils.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.no_internetErrorText));
            } else if (this.summaryItem == null || this.summaryItem.summaryId == 0) {
                mAppUtils = new AppUtils();
                mAppUtils.showTitledAlert(this, getString(R.string.alert_title), getString(R.string.unable_summary));
            } else {
                String url = buildCommentPreviewXml("SUMMARY", this.summaryItem);
                new CommentPreviewTask(this, url).execute(new Void[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSupportDescription_Click(View view) {
        try {
            showCommentDialog(supportDescription.getText().toString(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the progress detail screen for the tapped row with request code 1, which
     * onActivityResult handles. The Payment row is the view's tag; its position in the list is
     * stored under the summary_tagcondition tag.
     */
    public void on_Progress_click(View view) {
        try {
            Intent mIntent = new Intent(getApplicationContext(), ServiceDetailViewActivity.class);
            Payment payment = (Payment) view.getTag();
            // The row's position is written into the Payment's amountCents before the Payment is
            // passed to the child screen.
            int conditionPosition = (Integer) view.getTag(R.string.summary_tagcondition);
            if (payment != null) {
                payment.amountCents = conditionPosition;
            }
            // The child receives the legend, status, queue state and current isEdited, so it can
            // decide whether to allow editing and report edits back.
            mIntent.putExtra("ClientID", summaryItem.id).putExtra("detailSummaryMonth", payment).putExtra("ServiceDisplayDate", summaryItem.displayDate).putExtra("ClientName", clientName).
                    putParcelableArrayListExtra("MonthlyProgressLists", monthlyProgressList).putExtra("Status", status).putExtra("QueueStatus", summaryItem.queueStatus).
                    putExtra("SummaryDate", summaryItem.patientName).putExtra("IsEdited", isEdited).putExtra(TherapyInfo.class.toString(), clientInfo);
            startActivityForResult(mIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the service detail screen for the tapped row, identified by its minute value as
     * ServiceID. No result is expected back.
     */
    public void on_Service_click(View view) {
        try {
            Intent mIntent = new Intent(getApplicationContext(), SummayDetailServiceActivity.class);
            Payment payment = (Payment) view.getTag();

            mIntent.putExtra("ClientID", summaryItem.id).putExtra("ServiceID", payment.minute).putExtra("ServiceDisplayDate", summaryItem.displayDate).putExtra("ClientName", clientName).
                    putExtra("SummaryDate", summaryItem.patientName).putExtra("IsEdited", isEdited).putExtra(TherapyInfo.class.toString(), clientInfo);

            startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the document PDF by documentNoteId; the tablet handler below does the same.
     */
    public void on_StaatusImageClick(View view) {
        try {
            PdfDownloadTask mPdfDownloadTask = new PdfDownloadTask(this, this.summaryItem.documentNoteId);
            mPdfDownloadTask.execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void on_StaatusImageTabClick(View view) {
        try {
            PdfDownloadTask mPdfDownloadTask = new PdfDownloadTask(this, this.summaryItem.documentNoteId);
            mPdfDownloadTask.execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the sign/approve checks in order. It needs a "MONTHLY SUMMARIES" task in the visit
     * record, and nothing happens without one. Then it checks the sign and approve counts, the
     * service rows and description, and the required answers. Unsaved changes are saved first and
     * the click is replayed afterwards; otherwise AuthDialog opens. SaveSummaryTask also calls it
     * with a null view.
     */
    public void on_StatusButtonClick(View view) {
        Boolean isHpProgress = false;
        Boolean isfine = true;
        int siggnature = 0;
        try {
            GlobalData globalData = (GlobalData) getApplicationContext();
            List<Progress2> t_List = new ArrayList<Progress2>();
            t_List = globalData.getVisitRecord().tasks;
            // Only the first task whose phase is "MONTHLY SUMMARIES" is used.
            for (int i = 0; i < t_List.size(); i++) {
                if (t_List.get(i).getPhase().equalsIgnoreCase("MONTHLY SUMMARIES")) {
                    siggnature = i;
                    isHpProgress = true;
                    break;
                }
            }
            if (isHpProgress) {
                // A done count of 0 blocks both actions with the sign warning. A total count of 0
                // blocks only approving, which is the case where documentNoteId is already set.
                if (globalData.getVisitRecord().tasks.get(siggnature).getDoneCount() == 0) {
                    AppUtils mAppUtils = new AppUtils();
                    mAppUtils.showTitledAlert(SummayDetailActivity.this, getString(R.string.alert_title), getString(R.string.authentication_isSign_WarningMessage));
                } else if (globalData.getVisitRecord().tasks.get(siggnature).getTotalCount() == 0 && this.summaryItem.documentNoteId != 0) {
                    AppUtils mAppUtils = new AppUtils();
                    mAppUtils.showTitledAlert(SummayDetailActivity.this, getString(R.string.alert_title), getString(R.string.authentication_isApprove_WarningMessage));
                } else {
                    // A row counts as incomplete when it has no progress code (method is "") and
                    // hour is 0. Any such row clears isfine.
                    for (int i = 0; i < services.size(); i++) {
                        if (services.get(i).method.equals("") && services.get(i).hour == 0)
                            isfine = false;
                    }
                    // The first three branches cover an empty description, incomplete rows, or
                    // both, each with its own message.
                    if (!isfine && entryDescriptionText.getText().toString().trim().equals("")) {
                        AppUtils mAppUtils = new AppUtils();
                        mAppUtils.showTitledAlert(SummayDetailActivity.this, getString(R.string.alert_title), getString(R.string.summary_Edit_WarningMessage));
                    } else if (isfine && entryDescriptionText.getText().toString().trim().equals("")) {
                        AppUtils mAppUtils = new AppUtils();
                        mAppUtils.showTitledAlert(SummayDetailActivity.this, getString(R.string.alert_title), getString(R.string.summary_entryEdit_WarningMessage));
                    } else if (!isfine && !entryDescriptionText.getText().toString().trim().equals("")) {
                        AppUtils mAppUtils = new AppUtils();
                        mAppUtils.showTitledAlert(SummayDetailActivity.this, getString(R.string.alert_title), getString(R.string.progress_entryEdit_WarningMessage));
                    } else if (hasMissingRequiredFields() && status.equalsIgnoreCase("Draft") && summaryItem.queueStatus == 0) {
                        AppUtils appUtils = new AppUtils();

                        // Build the warning message
                        String warningMessage = buildMissingFieldWarnings();

                        // Show alert dialog with specific warnings
                        appUtils.showTitledAlert(SummayDetailActivity.this, getString(R.string.alert_title), warningMessage);
                    } else if (isfine && !entryDescriptionText.getText().toString().trim().equals("")) {
                        // With nothing unsaved, authentication opens directly. Signing a new
                        // document (documentNoteId 0) must first pass validateBufferDays;
                        // approving skips it.
                        if (!summaryChanged && !progressChanged && !spinnerChanged && !progressSummaryChanged) {

                            final AuthDialog authDialog = new AuthDialog(this, this, 0);
                            if (this.summaryItem.documentNoteId == 0) {
                                if (!validateBufferDays()) {
                                    return;
                                }
                            }
                            authDialog.showAuthDialog();
                        } else {
                            // Unsaved changes are saved first. Setting pendingStatusClick after
                            // execute() still takes effect, because onPostExecute runs later on
                            // the UI thread. That save clears the flags, so the replayed click
                            // reaches the authentication branch.
                            summaryDescription = entryDescriptionText.getText().toString().trim();
                            SaveSummaryTask saveSummaryTask = new SaveSummaryTask();
                            saveSummaryTask.execute();
                            pendingStatusClick = true;
                        }
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Swaps the connection icon between the online and offline drawables.
     */
    @Override
    public void onConnectionChanged(Boolean status) {

        if (connectionButton != null)
            connectionButton.setBackgroundResource(status ? R.drawable.ic_wifi_new : R.drawable.ic_no_wifi_new);

    }

    /**
     * Spinner adapter over Option2 rows that shows each description in a msc_spinnertext view. It
     * keeps the list it was given, so an insertion into that list needs a new adapter, as
     * LoadSummaryTask does.
     */
    private class OptionSpinnerAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private List<Option2> options;

        private OptionSpinnerAdapter(List<Option2> options2) {
            this.options = options2;
            this.mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return this.options.size();
        }

        @Override
        public Object getItem(int i) {
            return this.options.get(i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        /**
         * The drop-down also uses this view, since BaseAdapter's default getDropDownView delegates
         * to getView. A recycled view only has its text replaced.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = null;
            try {
                view = (TextView) (convertView == null ? this.mInflater.inflate(R.layout.msc_spinnertext, null) : convertView);
                view.setText(this.options.get(position).description);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Loads the summary online. On success it caches the returned XML and legend in the database;
     * if the call throws, it parses the cached copy instead. onPostExecute then fills every field,
     * selection and lock on the UI thread.
     */
    private class LoadSummaryTask extends AsyncTask<Integer, Void, String> {
        BookDetails details = null;
        ProgressDialog progressDialog = null;
        AppDatabaseHelper db;

        private LoadSummaryTask() {
        }

        /**
         * The request carries the instance id and summary date. A non-null return is an error
         * message to be shown; null means details may have been filled.
         */
        protected String doInBackground(Integer... params) {
            ResponseParser mParseContent = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> mRawValues = new LinkedHashMap<String, String>();
            mRawValues.put("pHPInstanceID ", String.valueOf(summaryItem.instanceId));
            mRawValues.put("pSummaryDate ", summaryItem.getPatientName());
            db = new AppDatabaseHelper(getApplicationContext(), 74);
            try {
                details = mParseContent.getMonthlySummaryData("get_MonthlySummaryDetails_Mobile ", mRawValues);
                if (details != null) {
                    CodeEntry entry = new CodeEntry();
                    entry.rank = summaryItem.instanceId;
                    entry.code = summaryItem.getPatientName();
                    entry.name = details.subtitle;
                    // The CodeEntry stores the instance id, the summary date and details.subtitle
                    // as the cached XML, keyed so the fallback below and SaveSummaryTask's update
                    // address the same row.
                    db.cacheSummaryXml(entry);
                    if (details.getReviews() != null && details.getReviews().size() > 0) {
                        // An empty legend in the response keeps the legend already loaded from the
                        // database.
                        db.saveMonthlyProgress(details.getReviews());
                        monthlyProgressList = details.getReviews();
                    }
                }
            } catch (Exception e2) {
                try {
                    // Offline fallback: the cached XML for this instance and date is parsed
                    // instead, and the legend is reloaded from the database.
                    details = mParseContent.getSummaryData(db.getSummaryXml(String.valueOf(summaryItem.instanceId), summaryItem.getPatientName()));
                    monthlyProgressList = db.getMonthlyProgress();
                    // The legend is set on the UI thread, as progressDescription belongs to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgressSummary(monthlyProgressList);
                        }
                    });
                } catch (Exception e3) {
                    // If the fallback also fails, its message is returned and onPostExecute shows
                    // it in a finishing alert.
                    return e3.getMessage();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // services is set to an empty list before anything else, so the error paths leave the
            // status check and the save with a list rather than null.
            services = new ArrayList<Payment>();
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (result != null) {
                AppUtils mAppUtils = new AppUtils();
                mAppUtils.showFinishAlert(SummayDetailActivity.this, getString(R.string.alert_title), result);
            } else {
                try {
                    if (details != null) {
                        // Audits the view with the first service row's feeCents as the visit id.
                        // A missing or empty item list is not audited and reaches the empty-list
                        // alert below.
                        if (details.getItems() != null && details.getItems().size() > 0)
                            logAudit(details.getItems().get(0).feeCents, "VIEW", "Monthly Summary screen");
                        if (baseLayout != null) {
                            if (baseLayout.getVisibility() == View.INVISIBLE) {
                                baseLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        // The page count of the details is used as the number of buffer days for
                        // validateBufferDays.
                        bufferDays = details.getPageCount();

                        entryDescriptionText.setText(details.getTitle());
                        // The service rows become the list adapter's data; onActivityResult and
                        // SaveSummaryTask later edit and read these same objects.
                        services = details.getItems();
                        if (services != null && services.size() > 0) {

                            findViewById(R.id.summarydetailview_headerText).setVisibility(View.VISIBLE);
                            serviceAdapter = new ServiceListAdapter(SummayDetailActivity.this, services, isTablet);
                            serviceListView.setAdapter(serviceAdapter);
                            setListViewHeight(serviceListView);
                        } else {
                            AppUtils mAppUtils = new AppUtils();
                            mAppUtils.showFinishAlert(SummayDetailActivity.this, getString(R.string.alert_title), getString(R.string.nodata_available));
                            return;
                        }

                        // A saved answer selects its matching option (or index 0 if none matches).
                        // A blank or "SELECT" answer inserts a "Select" placeholder at the top and
                        // sets a new adapter, which starts at position 0, the placeholder.
                        // hasMissingRequiredFields and the save XML both treat that placeholder as
                        // unanswered.
                        if (!(details.getImageUrl() == null || details.getImageUrl().equals("") || details.getImageUrl().equalsIgnoreCase("SELECT"))) {
                            supportSpinner.setSelection(indexOfOption(details.getImageUrl(), supportOptions));
                        } else if (details.getImageUrl() == null || details.getImageUrl().equals("") || details.getImageUrl().equalsIgnoreCase("SELECT")) {
                            Option2 option = new Option2();
                            option.setDescription("Select");
                            option.setOrder(0);
                            supportOptions.add(0, option);
                            supportSpinner.setAdapter(new OptionSpinnerAdapter(supportOptions));
                        }
                        if (!(details.getAuthor() == null || details.getAuthor().equals("") || details.getAuthor().equalsIgnoreCase("SELECT"))) {
                            lifeSpinner.setSelection(indexOfOption(details.getAuthor(), lifeOptions));
                        } else if (details.getAuthor() == null || details.getAuthor().equals("") || details.getAuthor().equalsIgnoreCase("SELECT")) {
                            Option2 option = new Option2();
                            option.setDescription("Select");
                            option.setOrder(0);
                            lifeOptions.add(0, option);
                            lifeSpinner.setAdapter(new OptionSpinnerAdapter(lifeOptions));
                        }
                        if (!(details.getPublisher() == null || details.getPublisher().equals("") || details.getPublisher().equalsIgnoreCase("SELECT"))) {
                            healthSpinner.setSelection(indexOfOption(details.getPublisher(), healthOptions));
                        } else if (details.getPublisher() == null || details.getPublisher().equals("") || details.getPublisher().equalsIgnoreCase("SELECT")) {
                            Option2 option = new Option2();
                            option.setDescription("Select");
                            option.setOrder(0);
                            healthOptions.add(0, option);
                            healthSpinner.setAdapter(new OptionSpinnerAdapter(healthOptions));
                        }
                        // The save button starts grey, because loading does not count as an edit.
                        saveButton.setTextColor(Color.parseColor("#AAA8A8"));
                        // Anything other than an unqueued draft locks all three spinners with the
                        // disabled background; padding is re-applied after the background swap.
                        if (!status.equalsIgnoreCase("Draft") || summaryItem.queueStatus != 0) {
                            supportSpinner.setClickable(false);
                            lifeSpinner.setClickable(false);
                            healthSpinner.setClickable(false);
                            supportSpinner.setEnabled(false);
                            lifeSpinner.setEnabled(false);
                            healthSpinner.setEnabled(false);
                            supportSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                            lifeSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                            healthSpinner.setBackgroundResource(R.drawable.disabled_rounded_corner);
                            supportSpinner.setPadding(0, 0, spinnerPadding, 0);
                            lifeSpinner.setPadding(0, 0, spinnerPadding, 0);
                            healthSpinner.setPadding(0, 0, spinnerPadding, 0);
                        }
                        // The raw rejection fields are kept even when empty of meaning, so the
                        // cache XML written on save carries them unchanged.
                        if (details.getIsbn() != null) {
                            rejectionNotes = details.getIsbn();
                        }

                        if (details.getLanguage() != null) {
                            rejectionDate = details.getLanguage();
                        }

                        if (details.getFormat() != null) {
                            rejectionUser = details.getFormat();
                        }

                        // With a rejection date, the text reads user, space, date, then the notes
                        // in parentheses; user "U", date "D" and notes "N" give "U D(N)". With
                        // notes only, the notes are shown alone. With neither, the rejected row is
                        // hidden.
                        if (details.getLanguage() != null && !details.getLanguage().isEmpty()) {
                            rejectedStatusLayout.setVisibility(View.VISIBLE);
                            fullRejectedText = details.getFormat() + " " + details.getLanguage() + "(" + details.getIsbn() + ")";
                            showRejectedText(fullRejectedText);
                        } else if (details.getIsbn() != null && !details.getIsbn().isEmpty()) {
                            rejectedStatusLayout.setVisibility(View.VISIBLE);
                            fullRejectedText = details.getIsbn();
                            showRejectedText(fullRejectedText);
                        } else {
                            rejectedStatusLayout.setVisibility(View.GONE);

                        }
                        // Each comment field is filled only when its loaded value is non-empty, so
                        // layout placeholder text stays otherwise.
                        if (!nullToEmpty(details.getEdition()).equalsIgnoreCase(""))
                            supportDescription.setText(details.getEdition());
                        if (!nullToEmpty(details.getGenre()).equalsIgnoreCase(""))
                            lifeDescription.setText(details.getGenre());
                        if (!nullToEmpty(details.getPublishedDate()).equalsIgnoreCase(""))
                            healthDescription.setText(details.getPublishedDate());
                        if (!nullToEmpty(details.getCoverUrl()).equalsIgnoreCase(""))
                            additionalComments.setText(details.getCoverUrl());
                    } else {
                        AppUtils mAppUtils = new AppUtils();
                        mAppUtils.showFinishAlert(SummayDetailActivity.this, getString(R.string.alert_title), getString(R.string.EmptySummary));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(SummayDetailActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
        }
    }

    /**
     * Saves the current summary. onPreExecute reads the views on the UI thread and builds both XML
     * strings. doInBackground only sends the request, or queues it locally when sending throws.
     * onPostExecute clears the change flags and carries out any pending exit or status click.
     */
    private class SaveSummaryTask extends AsyncTask<Integer, Void, String> {
        ProgressDialog progressDialog = null;
        Ticket serviceData = null;
        String requestXml, summaryXml;
        AppDatabaseHelper db;
        /**
         * status shadows the activity's String status; 1 from saveSummaryDetail means the request
         * was queued locally.
         */
        int status = 0;
        StringBuilder serviceBuilder;
        StringBuilder summaryBuilder;
        StringBuilder mpBuilder;
        StringBuilder mpsBuilder;

        private SaveSummaryTask() {
        }

        @Override
        protected String doInBackground(Integer... params) {
            ResponseParser mParseContent = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> mRawValues = new LinkedHashMap<String, String>();
            CodeEntry entry = new CodeEntry();
            // The single MSData element is wrapped in MSDataList for the sav_MonthlySummary_Mobile
            // call.
            mRawValues.put("pXML ", "<MSDataList>" + requestXml + "</MSDataList>");
            db = new AppDatabaseHelper(getApplicationContext(), 74);
            try {
                serviceData = mParseContent.parseNoteReturn("sav_MonthlySummary_Mobile", mRawValues);
            } catch (Exception e2) {
                entry.name = requestXml;
                entry.rank = summaryItem.instanceId;
                entry.code = summaryItem.getPatientName();
                status = db.saveSummaryDetail(entry);
            }
            return null;
        }

        /**
         * A "Success" response adopts the returned id and refreshes the cache. Another response
         * shows the service note and stops, keeping the flags. A local queue refreshes the cache
         * and clears the flags. The exit, colour reset, audit and pending status click then
         * follow.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (result != null) {
                AppUtils mAppUtils = new AppUtils();
                mAppUtils.showFinishAlert(SummayDetailActivity.this, getString(R.string.alert_title), result);
            } else {
                try {
                    int id = 0;
                    if (serviceData != null) {
                        if (serviceData.getCode().equalsIgnoreCase("Success")) {
                            Toast.makeText(getApplicationContext(), getString(R.string.SummarysaveUpdate), Toast.LENGTH_LONG).show();
                            // The server's id replaces summaryId, so a first save turns a new
                            // draft into one that can be signed.
                            summaryItem.summaryId = serviceData.getPriority();
                            // SummayDetailActivity.this.status is needed because this task's own
                            // int status hides the activity's status string.
                            if (SummayDetailActivity.this.status.equalsIgnoreCase("Draft") && summaryItem.queueStatus == 0 && summaryItem.summaryId != 0) {
                                statusButton.setVisibility(View.VISIBLE);
                                statusButton.setText("Sign");
                            }
                            // The cached XML is replaced with summaryXml, so an offline reload
                            // shows the values just saved.
                            db.updateSummaryXml(summaryXml, summaryItem.instanceId, summaryItem.getPatientName());
                            summaryChanged = false;
                            progressChanged = false;
                            spinnerChanged = false;
                            isEdited = false;
                            progressSummaryChanged = false;
                            findViewById(R.id.label_response_to_service).setVisibility(View.VISIBLE);
                            findViewById(R.id.rtsbuttonlayout).setVisibility(View.VISIBLE);

                        } else {
                            AppUtils mAppUtils = new AppUtils();
                            mAppUtils.showTitledAlert(SummayDetailActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror) + "<br><b>Details</b>"
                                    + "<br><b>Service :</b>" + "sav_MonthlySummary_Mobile" + "<br><b>Description :</b>" + serviceData.getNote());
                            saveRequested = false;
                            return;
                        }
                    } else if (status == 1) {
                        Toast mToast = Toast.makeText(getApplicationContext(), getString(R.string.SummarysaveUpdate), Toast.LENGTH_LONG);
                        mToast.show();
                        db.updateSummaryXml(summaryXml, summaryItem.instanceId, summaryItem.getPatientName());
                        summaryChanged = false;
                        progressChanged = false;
                        isEdited = false;
                        spinnerChanged = false;
                        progressSummaryChanged = false;
                    }

                    // Set by confirmSave's YES. The screen closes with QUEUESTATUS 0, the possibly
                    // new SUMMARYID and ISAVE true.
                    if (saveRequested) {
                        Intent intent = new Intent();
                        intent.putExtra("QUEUESTATUS", 0);
                        intent.putExtra("SUMMARYID", summaryItem.summaryId);
                        intent.putExtra("ISAVE", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    saveRequested = false;
                    // Both save buttons and the home icon return to their idle look once nothing
                    // is unsaved.
                    if (detailDialog.isShowing() && detailDialog != null) {
                        dialogSaveButton.setTextColor(Color.parseColor("#AAA8A8"));
                        saveButton.setTextColor(Color.parseColor("#AAA8A8"));
                        homeButton.setBackgroundResource(R.drawable.ic_home_new);
                    } else {
                        saveButton.setTextColor(Color.parseColor("#AAA8A8"));
                        homeButton.setBackgroundResource(R.drawable.ic_home_new);
                    }
                    if (summaryItem != null) {
                        id = summaryItem.summaryId;
                    }
                    // The save is audited with the current summaryId, which is 0 for a summary
                    // that has not yet been saved on the server.
                    logAudit(id, "EDIT", "Monthly Summary Save Screen");
                    // Replays the status button click that asked for this save. The flags are now
                    // clear, so it proceeds to authentication.
                    if (pendingStatusClick) {
                        on_StatusButtonClick(null);
                    }
                    pendingStatusClick = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Runs on the UI thread because it reads the spinners and text views. Both XML strings
         * must be complete before doInBackground sends requestXml.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = ProgressDialog.show(SummayDetailActivity.this, "", getString(R.string.progressDialog_mgs), false, false);

                String sDes = supportDescription.getText().toString().trim();
                String lDes = lifeDescription.getText().toString().trim();
                String hDes = healthDescription.getText().toString().trim();
                String aDes = additionalComments.getText().toString().trim();
                // The same stripping as for the summary description, applied to the three answer
                // comments and the additional comments, with ampersands escaped for both XMLs.
                sDes = sDes.replace(">", "").replace("<", "").replace("&", "&amp;");
                lDes = lDes.replace(">", "").replace("<", "").replace("&", "&amp;");
                hDes = hDes.replace(">", "").replace("<", "").replace("&", "&amp;");
                aDes = aDes.replace(">", "").replace("<", "").replace("&", "&amp;");
                mpBuilder = new StringBuilder();
                summaryBuilder = new StringBuilder();
                mpsBuilder = new StringBuilder();
                serviceBuilder = new StringBuilder();
                // One MonthlyProgressDiscrete per service row, pairing the row's minute id with
                // its progress code (method) for the summary date.
                for (int i = 0; i < services.size(); i++) {
                    String mpText = "<MonthlyProgressDiscrete>" +
                            "<MSC_HPServicesID>" + services.get(i).minute + "</MSC_HPServicesID>" +
                            "<SummaryDate>" + summaryItem.patientName + "</SummaryDate>" +
                            "<TEXT>" + services.get(i).method + "</TEXT>" +
                            "</MonthlyProgressDiscrete>";
                    mpBuilder.append(mpText);
                }
                // One service text per row, keyed by feeCents and minute. Brackets are stripped
                // and ampersands escaped; "A & B" becomes "A &amp; B".
                for (int i = 0; i < services.size(); i++) {
                    String mpsText = "<MonthlySummaryServiceText>" +
                            "<MSC_HPMonthlySummaryID>" + services.get(i).feeCents + "</MSC_HPMonthlySummaryID>" +
                            "<MSC_HPServicesID>" + services.get(i).minute + "</MSC_HPServicesID>" +
                            "<SummaryText>" + services.get(i).status.replace(">", "").replace("<", "").replace("&", "&amp;") + "</SummaryText>" +
                            "</MonthlySummaryServiceText>";
                    mpsBuilder.append(mpsText);
                }
                // Angle brackets are stripped rather than escaped, because the values are
                // concatenated into the XML request with only "&" escaped. The input filter also blocks typing
                // them, but text arriving from loaded data or the detail screen can still contain
                // them.
                summaryDescription = summaryDescription.replace(">", "").replace("<", "");
                requestXml = "<MSData>" +
                        " <UserID>" + summaryItem.id + "</UserID>" +
                        "<MSCHPInstanceID>" + summaryItem.instanceId + "</MSCHPInstanceID>" +
                        "<SummaryDate>" + summaryItem.patientName + "</SummaryDate>" +
                        "<SummaryDescription>" + summaryDescription.replace("&", "&amp;") + "</SummaryDescription>" +
                        "<Support_Answer>" + (((Option2) supportSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") ? "" : ((Option2) supportSpinner.getSelectedItem()).getDescription()) + "</Support_Answer>" +
                        "<LifeChange_Answer>" + (((Option2) lifeSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") ? "" : ((Option2) lifeSpinner.getSelectedItem()).getDescription()) + "</LifeChange_Answer>" +
                        "<HealthIssue_Answer>" + (((Option2) healthSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") ? "" : ((Option2) healthSpinner.getSelectedItem()).getDescription()) + "</HealthIssue_Answer>" +
                        "<SysUserID>" + ((GlobalData) getApplicationContext()).getUserProfile().firstName + "</SysUserID>" +
                        "<CreatedBy>" + ((GlobalData) getApplicationContext()).getVisitRecord().priority + "</CreatedBy>" +
                        "<CreatedDateTime>" + new AppUtils().getNowDateTimeIso() + "</CreatedDateTime>" +
                        "<SupportComments>" + sDes + "</SupportComments>" +
                        "<LifeChangeComments>" + lDes + "</LifeChangeComments>" +
                        "<HealthIssueComments>" + hDes + "</HealthIssueComments>" +
                        "<AnswerDescription>" + aDes + "</AnswerDescription>" +
                        "<MonthlySummaryProgress>" + mpBuilder.toString() + "</MonthlySummaryProgress>" +
                        "<MonthlySummaryServiceTextList>" + mpsBuilder.toString() + "</MonthlySummaryServiceTextList>" +
                        "</MSData>";
                // Full service rows for the cache XML, in the shape the offline load parses back.
                // Here the Comments value has only ampersands escaped.
                for (int i = 0; i < services.size(); i++) {
                    String summaryText = "<MonthlySummary>" +
                            "<MSC_HPServicesID>" + services.get(i).minute + "</MSC_HPServicesID>" +
                            "<ServiceTxt>" + services.get(i).memo + "</ServiceTxt>" +
                            "<StartDate>" + services.get(i).payerName + "</StartDate>" +
                            "<EndDate>" + services.get(i).payeeName + "</EndDate>" +
                            "<TEXT>" + services.get(i).method + "</TEXT>" +
                            "<ServiceTypeCode>" + services.get(i).hour + "</ServiceTypeCode>" +
                            "<SubProgram></SubProgram>" +
                            "<PartiallyEngaged>" + services.get(i).month + "</PartiallyEngaged>" +
                            "<FullyEngaged>" + services.get(i).year + "</FullyEngaged>" +
                            "<Refused>" + services.get(i).day + "</Refused>" +
                            "<IndividualResponse>" + services.get(i).currency + "</IndividualResponse>" +
                            "<StaffResponse>" + services.get(i).getReceiptNumber() + "</StaffResponse>" +
                            "<MonthlyProgress>" + services.get(i).cardLast4 + "</MonthlyProgress>" +
                            "<Comments>" + services.get(i).status.replace("&", "&amp;") + "</Comments>" +
                            "<MSC_HPMonthlySummaryID>" + services.get(i).feeCents + "</MSC_HPMonthlySummaryID>" +
                            "</MonthlySummary>";
                    summaryBuilder.append(summaryText);
                }
                // The legend is stored inside the cache XML too, so the offline fallback can
                // restore the progress codes.
                for (int i = 0; i < monthlyProgressList.size(); i++) {
                    String serviceProgress = "<MonthlyProgres>" +
                            "<MonthlyProgressCode>" + monthlyProgressList.get(i).getTitle() + "</MonthlyProgressCode>" +
                            "<MonthlyProgressID>" + monthlyProgressList.get(i).getId() + "</MonthlyProgressID>" +
                            "<MonthlyProgress>" + monthlyProgressList.get(i).getDescription() + "</MonthlyProgress>" +
                            "</MonthlyProgres>";
                    serviceBuilder.append(serviceProgress);
                }
                // This second encoding is for the cached copy in summaryXml only. requestXml was
                // already built from the stripped text above, with its own "&" escaping.
                summaryDescription = summaryDescription.replace(">", "&gt;").replace("<", "&lt;").replace("&", "&amp;");
                summaryXml = "<MSData> <SummaryDataList><SummaryData><SummaryDescription>" + summaryDescription + "</SummaryDescription>" +
                        "<Support_Answer>" + (((Option2) supportSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") ? "" : ((Option2) supportSpinner.getSelectedItem()).getDescription()) + "</Support_Answer>" +
                        "<LifeChange_Answer>" + (((Option2) lifeSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") ? "" : ((Option2) lifeSpinner.getSelectedItem()).getDescription()) + "</LifeChange_Answer>" +
                        "<HealthIssue_Answer>" + (((Option2) healthSpinner.getSelectedItem()).getDescription().equalsIgnoreCase("Select") ? "" : ((Option2) healthSpinner.getSelectedItem()).getDescription()) + "</HealthIssue_Answer>" +
                        "<RejectionNotes>" + rejectionNotes + "</RejectionNotes>" +
                        "<RejectionDate>" + rejectionDate + "</RejectionDate>" +
                        "<RejectionUser>" + rejectionUser + "</RejectionUser>" +
                        "<SupportComments>" + sDes + "</SupportComments>" +
                        "<LifeChangeComments>" + lDes + "</LifeChangeComments>" +
                        "<HealthIssueComments>" + hDes + "</HealthIssueComments>" +
                        "<AnswerDescription>" + aDes + "</AnswerDescription>" +
                        "</SummaryData></SummaryDataList>" +
                        "<MonthlySummaryDetails>" + summaryBuilder.toString() + "</MonthlySummaryDetails>" +
                        "<BufferDaysList><BufferDays>" + bufferDays + "</BufferDays></BufferDaysList>" +
                        "<MonthlyProgressList>" + serviceBuilder + "</MonthlyProgressList>" +
                        "</MSData>";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Signs (action 1) when no document exists yet, and approves (action 2) once one does. Sending
     * failure queues the request locally. On success or on queueing, the screen closes with a
     * result describing what happened.
     */
    private class SignApproveTask extends AsyncTask<Integer, Void, String> {

        ProgressDialog progressDialog = null;
        ServiceResult serviceData = null;
        int status = 0;
        AppDatabaseHelper db;
        /**
         * documentNoteId is read when the task is created; onPreExecute clears it for a sign
         * request.
         */
        String requestXml, documentNoteId = String.valueOf(summaryItem.documentNoteId);
        int signActionId = 0;

        private SignApproveTask() {
        }

        /**
         * Sends the request wrapped in MSSignApproveList. If the call throws, the same XML is
         * stored with the summary id and action for later sending, and status records the outcome.
         */
        @Override
        protected String doInBackground(Integer... params) {
            ResponseParser mParseContent = new ResponseParser(getApplicationContext());
            LinkedHashMap<String, String> mRawValues = new LinkedHashMap<String, String>();
            mRawValues.put("pXML", "<MSSignApproveList>" + requestXml + "</MSSignApproveList>");
            try {
                serviceData = mParseContent.getRecordResult("sav_DocumentSignQueue_Mobile", mRawValues);
            } catch (Exception e2) {
                db = new AppDatabaseHelper(getApplicationContext(), 74);
                status = db.saveDocumentSignApproval(requestXml, summaryItem.summaryId, signActionId);
            }
            return null;
        }

        /**
         * Success clears all locally stored summary details and returns QUEUESTATUS 1. A local
         * queue deletes only this summary's stored detail and returns QUEUESTATUS 2. Both return
         * SIGNACTIONID and ISAVE false when opened from the month view. A non-success reply shows
         * the returned category and keeps the screen; any other outcome shows an error and closes.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result != null) {
                AppUtils mAppUtils = new AppUtils();
                mAppUtils.showFinishAlert(SummayDetailActivity.this, getString(R.string.alert_title), result);
                return;
            }
            try {
                if (serviceData != null) {
                    if (serviceData.name.equalsIgnoreCase("Success")) {
                        if (signActionId == 1) {
                            Toast mToast = Toast.makeText(getApplicationContext(), getString(R.string.SummarySignUpdate), Toast.LENGTH_LONG);
                            mToast.show();
                        } else if (signActionId == 2) {
                            Toast mToast = Toast.makeText(getApplicationContext(), getString(R.string.SummaryApproveUpdate), Toast.LENGTH_LONG);
                            mToast.show();
                        }
                        // A new helper is created here because db is only assigned in
                        // doInBackground's failure path.
                        db = new AppDatabaseHelper(getApplicationContext(), 74);
                        db.clearSummaryDetail();
                        Intent intent = null;
                        // Only callers from the month view get the detailed result; other callers
                        // receive an empty intent.
                        if (fromMonthView == true) {
                            intent = new Intent();
                            intent.putExtra("QUEUESTATUS", 1);
                            intent.putExtra("SUMMARYID", summaryItem.summaryId);
                            intent.putExtra("SIGNACTIONID", signActionId);
                            intent.putExtra("ISAVE", false);
                            setResult(RESULT_OK, intent);
                        } else {
                            intent = new Intent();
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    } else {
                        AppUtils mAppUtils = new AppUtils();
                        mAppUtils.showTitledAlert(SummayDetailActivity.this, getString(R.string.alert_title), getString(R.string.unexpectederror) + "<br><b>Details</b>"
                                + "<br><b>Service :</b> " + "sav_DocumentSignQueue_Mobile" + "<br><b>Description :</b>" + serviceData.category);
                        return;
                    }
                } else if (status == 1) {
                    Intent intent;
                    if (signActionId == 1) {
                        Toast mToast = Toast.makeText(getApplicationContext(), getString(R.string.SummarySignUpdate), Toast.LENGTH_LONG);
                        mToast.show();
                    } else if (signActionId == 2) {
                        Toast mToast = Toast.makeText(getApplicationContext(), getString(R.string.SummaryApproveUpdate), Toast.LENGTH_LONG);
                        mToast.show();
                    }
                    // Only this instance and date's stored detail is removed, since the queued
                    // request still needs to be sent.
                    db.deleteSummaryDetail(summaryItem.instanceId, summaryItem.patientName);

                    if (fromMonthView == true) {
                        intent = new Intent();
                        intent.putExtra("QUEUESTATUS", 2);
                        intent.putExtra("SUMMARYID", summaryItem.summaryId);
                        intent.putExtra("ISAVE", false);
                        intent.putExtra("SIGNACTIONID", signActionId);
                        setResult(RESULT_OK, intent);
                    } else {
                        intent = new Intent();
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                } else {
                    AppUtils mAppUtils = new AppUtils();
                    mAppUtils.showFinishAlert(SummayDetailActivity.this, getString(R.string.alert_title), getString(R.string.SummarySignApproveError));
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(SummayDetailActivity.this, "", getString(R.string.progressDialog_mgs), false, false);
            // No document id means the summary has never been signed, so this is a sign request
            // with an empty DocumentNoteID. Otherwise it approves the existing document.
            if (summaryItem.documentNoteId == 0) {
                documentNoteId = "";
                signActionId = 1;
            } else {
                signActionId = 2;
            }
            // ActionDate uses the current 12-hour slash date-time. SiteID comes from the siteId
            // copied in onCreate.
            requestXml = "<MSData>" +
                    " <RecordID>" + summaryItem.summaryId + "</RecordID>" +
                    "<NoteTitleID>" + summaryItem.noteTitleId + "</NoteTitleID>" +
                    "<DocumentNoteID>" + documentNoteId + "</DocumentNoteID>" +
                    "<UserID>" + ((GlobalData) getApplicationContext()).getVisitRecord().priority + "</UserID>" +
                    "<ActionDate>" + new AppUtils().getNowSlashDateTime12h() + " </ActionDate>" +
                    "<ClientID>" + summaryItem.id + "</ClientID>" +
                    "<TherapyID>" + clientInfo.therapyId + "</TherapyID>" +
                    "<SiteID>" + siteId + "</SiteID>" +
                    "<SignActionID>" + signActionId + "</SignActionID>" +
                    "<RecordDate>" + summaryItem.patientName + "</RecordDate>" +
                    "<MSC_HPInstanceID>" + summaryItem.instanceId + "</MSC_HPInstanceID>" +
                    "</MSData>";
        }
    }


}
