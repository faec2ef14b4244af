/*
 * Builds its layout in code: an add button, an empty-state text and a list. On each resume it asks
 * IssueViewModel for the issues, and showIssues fills the issues list and the adapter's text rows
 * in the same order. A row's position therefore indexes the matching ReportIssue for both tapping
 * and deleting. A confirmed delete calls fetchIssue with the issue's id and reloads the list on
 * success.
 */
package com.talbeno.android.employee.report_issue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.talbeno.android.Model.ReportIssue;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.ReportIssueReferenceResponse;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

import app.chat2.LoadingManager;
import app.chat2.ResourceStatus;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;
import viewmodel.IssueViewModel;

/**
 * The employee's reported issues (side menu "Report issue"). "+" opens a new issue, a tap opens the
 * issue under "REPORT_ISSUE", a long press deletes it after a confirmation. The list is reloaded
 * whenever the screen comes back.
 */
public class Employee_ReportIssueListActivity extends AutoLogoutActivity2 {

    private IssueViewModel viewModel;
    /**
     * Runs parallel to the adapter rows, with the same order and size; showIssues rebuilds both
     * together.
     */
    private final ArrayList<ReportIssue> issues = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button addButton = new Button(this);
        addButton.setText("+");
        addButton.setContentDescription("Add issue");
        addButton.setOnClickListener(v -> startActivity(new Intent(this, Employee_ReportIssueActivity.class)));
        emptyText = new TextView(this);
        emptyText.setText("No issues reported");
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, Employee_ReportIssueActivity.class);
            intent.putExtra("REPORT_ISSUE", issues.get(position));
            startActivity(intent);
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            confirmDelete(issues.get(position));
            return true;
        });
        root.addView(addButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(emptyText);
        // A weight of 1 with zero height lets the list fill the space below the button and the
        // text.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        viewModel = new ViewModelProvider(this).get(IssueViewModel.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also refreshes the list on return from the issue screen.
        loadIssues();
    }

    private void loadIssues() {
        viewModel.fetchIssueById(0).observe(this, this::showIssues);
    }

    private void showIssues(ApiResponse response) {
        if (response == null) return;
        // LOADING shows the shared spinner and waits for the next emission; any final state
        // dismisses the spinner first.
        if (response.getStatus() == ResourceStatus.LOADING) {
            LoadingManager.getInstance().show(this);
            return;
        }
        LoadingManager.getInstance().dismiss();
        // On failure the previous rows stay on screen and the alert shows the response message.
        if (response.getStatus() != ResourceStatus.SUCCESS) {
            new AppUtils().showAlertWithButton(this, getString(R.string.alert_title), response.getMessage(), "Ok");
            return;
        }
        issues.clear();
        ReportIssueReferenceResponse data = (ReportIssueReferenceResponse) response.getData();
        // A missing body or list counts as no issues, so the empty text appears.
        if (data != null && data.getReportIssueArrayList() != null) issues.addAll(data.getReportIssueArrayList());
        adapter.clear();
        for (ReportIssue issue : issues) {
            // Each row holds the date, two spaces and the issue type, with the issue text on a
            // second line.
            adapter.add(issue.getReportIssueDate() + "  " + issue.getEmpIssueType() + "\n" + issue.getReportIssue());
        }
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(issues.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void confirmDelete(ReportIssue issue) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.alert_title))
                .setMessage("Do you want to delete this issue?")
                .setNegativeButton("No", null)
                .setPositiveButton("Yes", (d, which) -> viewModel.fetchIssue(issue.getReportIssueID()).observe(this, response -> {
                    // Interim states are ignored; only a final result reloads the list or shows
                    // the error.
                    if (response == null || response.getStatus() == ResourceStatus.LOADING) return;
                    if (response.getStatus() == ResourceStatus.SUCCESS) {
                        loadIssues();
                    } else {
                        new AppUtils().showAlertWithButton(this, getString(R.string.alert_title), response.getMessage(), "Ok");
                    }
                }))
                .show();
    }
}
