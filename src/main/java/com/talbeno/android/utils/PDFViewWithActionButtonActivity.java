/*
 * Adds the action button only when the intent carries sign details and marks the screen as a
 * preview or a staff signature; in every other case the plain viewer is left unchanged. The button
 * disables itself, then signs either through SignDocumentTask, with this screen as its listener,
 * or through StaffDashboardViewModel's LiveData. onPdfReady ends the screen with OK or CANCELED,
 * while onSignConfirmed only sets OK.
 */
package com.talbeno.android.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talbeno.android.digitalagency.R;

import app.model.AgreementApprovalRequest;
import app.sync.AppUtils;
import com.talbeno.android.data.model.DocumentAcknowledgeSignInput;
import viewmodel.StaffDashboardViewModel;

/**
 * The PDF viewer with an action button. Review plans and facility documents (VIEW_TYPE, VIEW_MODE)
 * are only shown; a previewed or staff document to sign (FROM_DOCUMENT_PREVIEW,
 * PDF_FROM_DOCUMENT_SIGNATURE) with a SERVICE_SIGNDETAILS request gets a button that sends the
 * request with SignDocumentTask (a staff document through the REST sign call). A finished signing returns RESULT_OK to the caller.
 */
public class PDFViewWithActionButtonActivity extends PDFViewActivity implements AgreementSubmitter.SubmitListener {
    public static final int VIEW_TYPE = 1;
    public static final int VIEW_MODE = 2;
    public static final int FROM_DOCUMENT_PREVIEW = 3;
    public static final int PDF_FROM_DOCUMENT_SIGNATURE = 4;

    private AgreementApprovalRequest signDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an isFrom extra the screen counts as VIEW_TYPE, so no button is added.
        final int isFrom = getIntent().getIntExtra("isFrom", VIEW_TYPE);
        signDetails = (AgreementApprovalRequest) getIntent().getSerializableExtra("SERVICE_SIGNDETAILS");
        if (signDetails == null || (isFrom != FROM_DOCUMENT_PREVIEW && isFrom != PDF_FROM_DOCUMENT_SIGNATURE)) return;
        View closeButton = findViewById(R.id.close_button_click);
        Button actionButton = new Button(this);
        // The label falls back to the action text when there is no action name.
        actionButton.setText(signDetails.getActionName() != null ? signDetails.getActionName() : signDetails.getActionText());
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled so that repeated taps don't send the request twice; only the staff path
                // enables it again, and only on an error.
                view.setEnabled(false);
                if (isFrom == PDF_FROM_DOCUMENT_SIGNATURE) { signAgencyDocument(view); return; }
                new SignDocumentTask(PDFViewWithActionButtonActivity.this, signDetails,
                        PDFViewWithActionButtonActivity.this, true).execute();
            }
        });
        ViewGroup parent = (ViewGroup) closeButton.getParent();
        // Inserted at the close button's index, so it sits just before that button in the same
        // parent.
        parent.addView(actionButton, parent.indexOfChild(closeButton));
    }

    /** An agency (staff) document is signed through the REST sign call that the staff dashboard's view model makes. */
    private void signAgencyDocument(final View button) {
        StaffDashboardViewModel model = new StaffDashboardViewModel(getApplication());
        // Any sign response ends the screen with RESULT_OK.
        model.getSignResponse().observeForever(response -> onPdfReady(true));
        // This LiveData carries the error text here: the button is enabled again and an alert
        // shows the message.
        model.getAgencyDocumentTitleLiveData().observeForever(error -> {
            button.setEnabled(true);
            new AppUtils().showTitledAlert(this, getString(R.string.alert_title), error);
        });
        model.getAgencyDocumentSign(new DocumentAcknowledgeSignInput(signDetails.getInternalName(),
                signDetails.getRecordId(), signDetails.getSignDate(), signDetails.getUserId()));
    }

    @Override
    public void onSignConfirmed() {
        // Sets OK without finishing, so the viewer stays open until it is closed.
        setResult(Activity.RESULT_OK);
    }

    @Override
    public void onPdfReady(boolean approved) {
        setResult(approved ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }
}
