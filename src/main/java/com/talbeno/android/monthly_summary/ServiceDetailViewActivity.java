/*
 * Shows one service row of a monthly summary, lets the user pick a progress entry and edit the
 * comment, and hands the edits back as the activity result. onCreate reads the service and the
 * progress list from the intent. It preselects the progress whose description matches
 * service.cardLast4 and fills the comment from service.status. onDone_Click compares the spinner
 * and the text against those starting values to decide which edited flags to set.
 */
package com.talbeno.android.monthly_summary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.Payment;
import app.model.ReportRow;
import app.sync.AutoLogoutActivity;

import java.util.ArrayList;

/**
 * One service of a monthly summary: its monthly progress (picked from the progress list) and
 * comments. Done returns them to SummayDetailActivity with the row position; a signed or queued
 * summary opens read-only.
 */
public class ServiceDetailViewActivity extends AutoLogoutActivity {
    /**
     * The row being shown. It is read once in onCreate and never changed, so onDone_Click compares
     * the edited comment against its original status.
     */
    private Payment service = null;
    private ArrayList<ReportRow> progressList = null;
    private Spinner progressSpinner;
    private EditText commentEdit;
    /**
     * Index in progressList of the preselected entry, or -1 when no description matched. This is
     * the baseline that onDone_Click uses to detect a progress change.
     */
    private int initialProgress = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_detail_view);
        service = getIntent().getParcelableExtra("detailSummaryMonth");
        progressList = getIntent().getParcelableArrayListExtra("MonthlyProgressLists");
        // A missing list extra becomes an empty list, so the loop and the adapter run over zero
        // items instead of failing on null.
        if (progressList == null) progressList = new ArrayList<>();
        ((TextView) findViewById(R.id.servicedetail_client)).setText(getIntent().getStringExtra("ClientName")
                + " - " + getIntent().getStringExtra("ServiceDisplayDate"));
        ((TextView) findViewById(R.id.servicedetail_service)).setText(service.memo);
        ((TextView) findViewById(R.id.servicedetail_dates)).setText(service.payerName + " - " + service.payeeName);
        ArrayList<String> descriptions = new ArrayList<>();
        // Labels are added in progressList order, so a spinner position indexes progressList
        // directly. The match ignores case, and if several descriptions match, the last index
        // wins.
        for (int i = 0; i < progressList.size(); i++) {
            descriptions.add(progressList.get(i).getDescription());
            if (progressList.get(i).getDescription() != null && progressList.get(i).getDescription().equalsIgnoreCase(service.cardLast4)) {
                initialProgress = i;
            }
        }
        progressSpinner = (Spinner) findViewById(R.id.servicedetail_progress);
        progressSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, descriptions));
        // With no match the spinner keeps its default selection, position 0 when it has items.
        // Since 0 != -1, onDone_Click then reports the progress as edited.
        if (initialProgress >= 0) progressSpinner.setSelection(initialProgress);
        commentEdit = (EditText) findViewById(R.id.servicedetail_comment);
        commentEdit.setText(service.status);
        String status = getIntent().getStringExtra("Status");
        // Status "draft" with QueueStatus 0 is editable. Status "Signed", or any non-zero
        // QueueStatus, is read-only. A null Status alone stays editable.
        boolean readOnly = (status != null && !status.equalsIgnoreCase("Draft")) || getIntent().getIntExtra("QueueStatus", 0) != 0;
        if (readOnly) {
            progressSpinner.setEnabled(false);
            commentEdit.setEnabled(false);
            findViewById(R.id.servicedetail_done).setEnabled(false);
        }
    }

    public void onDone_Click(View view) {
        int picked = progressSpinner.getSelectedItemPosition();
        // An empty spinner returns -1 (INVALID_POSITION), which counts as no edit.
        boolean progressEdited = picked >= 0 && picked != initialProgress;
        String comment = commentEdit.getText().toString();
        // A null status compares as the empty string, so leaving the comment empty on a service
        // with no status is not an edit.
        boolean commentEdited = !comment.equals(service.status == null ? "" : service.status);
        // The caller's IsEdited is ORed in, so a row edited in an earlier visit stays marked
        // edited. The "position" extra carries service.amountCents.
        Intent result = new Intent().putExtra("position", service.amountCents)
                .putExtra("isEdited", getIntent().getBooleanExtra("IsEdited", false) || progressEdited || commentEdited)
                .putExtra("isProgressEdited", progressEdited)
                .putExtra("isProgressSummaryEdited", commentEdited)
                .putExtra("SummaryText", comment);
        // ProgressText is sent only on a change, and picked is a valid index here because
        // progressEdited requires picked >= 0.
        if (progressEdited) result.putExtra("ProgressText", progressList.get(picked).getDescription());
        setResult(RESULT_OK, result);
        finish();
    }

    public void onBackClick(View view) {
        finish();
    }
}
