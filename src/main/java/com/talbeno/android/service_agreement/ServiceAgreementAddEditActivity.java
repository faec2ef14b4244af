/*
 * Edits one service agreement and either queues it for saving or queues its deletion. onCreate
 * loads the intent extras, fills the fields for an existing agreement and locks everything that is
 * not a draft. onSaveClick validates the input, computes the annual cost, updates the agreement,
 * builds the save XML and stores it in ServiceDocStore before any upload. Online,
 * AgreementUploadTask sends the queued items and answers through the AddEditListener callbacks.
 * Offline, the screen returns at once, and returnResult hands the agreement and its details back
 * to the list.
 */
package com.talbeno.android.service_agreement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.db.ServiceDocStore;
import app.model.AddressRecord;
import app.model.AgreementCounter;
import app.model.AgreementInfo;
import app.model.Contact3;
import app.model.Form;
import app.sync.AgreementUploadTask;
import app.sync.AppUtils;
import app.sync.AutoLogoutActivity;

import java.util.ArrayList;

/**
 * Adds a service agreement for a broker's individual or edits/deletes a draft one. The agreement
 * is queued in the local store (AgreementSave / AgreementDelete) and uploaded by
 * AgreementUploadTask (sav_SDS_Agreement_Mobile / del_SDS_Agreement_Mobile); the result goes back
 * to ServiceAgreementListActivity under the class-name keys it reads.
 */
public class ServiceAgreementAddEditActivity extends AutoLogoutActivity implements AgreementUploadTask.AddEditListener {
    private AddressRecord clientDetails;
    private AgreementCounter agreement;
    private AgreementInfo mainDetails;
    private Form supportDetails;
    private ArrayList<String> agreementDates;
    /**
     * Controls the initial field values, the duplicate-date check and whether Delete can be shown.
     */
    private boolean isNew;
    private EditText dateEdit, hoursEdit, feeEdit, descriptionEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serviceagreement_addedit);
        Intent intent = getIntent();
        clientDetails = intent.getParcelableExtra("ClientDetails");
        // A missing extra counts as 1, so the screen defaults to adding a new agreement.
        isNew = intent.getIntExtra("IsNewlyAddedAgreement", 1) == 1;
        agreementDates = intent.getStringArrayListExtra("AgreementDateList");
        agreement = intent.getParcelableExtra("SDSAgreementMainDetails");
        mainDetails = intent.getParcelableExtra(AgreementInfo.class.toString());
        supportDetails = intent.getParcelableExtra(Form.class.toString());
        // If no agreement is passed in, a new one is created, so later getters and setters always
        // have an object to work on.
        if (agreement == null) agreement = new AgreementCounter();
        dateEdit = findViewById(R.id.agreement_date);
        hoursEdit = findViewById(R.id.agreement_annualhours);
        feeEdit = findViewById(R.id.agreement_hourlyfee);
        descriptionEdit = findViewById(R.id.agreement_description);
        ((TextView) findViewById(R.id.username_textview)).setText(clientDetails != null ? clientDetails.name : "");
        if (isNew) {
            dateEdit.setText(intent.getStringExtra("CheckDate"));
            // A new agreement starts as a draft, which makes it editable below.
            agreement.setStatus("Draft");
        } else {
            dateEdit.setText(agreement.getAgreementDate());
            hoursEdit.setText(agreement.getAnnualHours());
            feeEdit.setText(agreement.getHourlyFee());
            descriptionEdit.setText(agreement.getDescription());
        }
        // Only drafts can be changed, and only a draft the server stores (del_SDS_Agreement_Mobile names its instance)
        // deleted; approved/submitted agreements are shown read-only.
        boolean editable = isNew || "Draft".equalsIgnoreCase(agreement.getStatus());
        dateEdit.setEnabled(editable);
        hoursEdit.setEnabled(editable);
        feeEdit.setEnabled(editable);
        descriptionEdit.setEnabled(editable);
        findViewById(R.id.agreement_save).setEnabled(editable);
        findViewById(R.id.agreement_delete).setVisibility(!isNew && editable && agreement.getAgreementInstanceId() > 0 ? View.VISIBLE : View.GONE);
    }

    public void onVendorsClick(View view) {
        startActivity(new Intent(this, ServiceAgreementVendorListActivity.class).putExtra("ClientDetails", clientDetails));
    }

    public void onSaveClick(View view) {
        String date = dateEdit.getText().toString().trim();
        String hours = hoursEdit.getText().toString().trim();
        String fee = feeEdit.getText().toString().trim();
        // Date, hours and fee are required; the description may be left empty.
        if (date.isEmpty() || hours.isEmpty() || fee.isEmpty()) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.agreement_required_fields), getString(R.string.agreement_ok));
            return;
        }
        // An agreement date may be used once per individual.
        if (isNew && agreementDates != null && agreementDates.contains(date)) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.agreement_date_exists), getString(R.string.agreement_ok));
            return;
        }
        String cost;
        try {
            // the server reads the date in the form the screen sends it
            java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US);
            dateFormat.setLenient(false);
            // the whole text in that form: a two-digit year or trailing text would pass parse alone
            if (!date.matches("\\d{2}/\\d{2}/\\d{4}")) throw new java.text.ParseException(date, 0);
            // Because parsing is not lenient, a well-formed but impossible date such as
            // "02/30/2024" throws instead of rolling over into March.
            dateFormat.parse(date);
            // The cost is hours times fee, rounded to two decimals with a US decimal point; for
            // example, 120 hours at 25.5 gives "3060.00". Text that is not a number throws and
            // shows the same required-fields alert.
            cost = String.format(java.util.Locale.US, "%.2f", Double.parseDouble(hours) * Double.parseDouble(fee));
        } catch (NumberFormatException | java.text.ParseException e) {
            new AppUtils().showOkDialog(this, getString(R.string.alert_title), getString(R.string.agreement_required_fields), getString(R.string.agreement_ok));
            return;
        }
        agreement.setInstanceStartDate(date);
        agreement.setTotalAnnualHours(hours);
        agreement.setHourlyFee(fee);
        agreement.setTotalAnnualCost(cost);
        agreement.setDescription(descriptionEdit.getText().toString());
        // A new agreement goes to the broker's own program, as the server files it; until the list is loaded again
        // (offline) it is listed by that program's type, under the same as its name.
        if (agreement.getServiceType() == null) {
            for (Contact3 program : ((GlobalData) getApplicationContext()).getBillingInfo().services) {
                if ("SUPPORTBROKER".equalsIgnoreCase(program.getName()) || "STARTUPBROKER".equalsIgnoreCase(program.getName())) {
                    agreement.setTherapyType(program.getName());
                    agreement.setTherapyName(program.getName());
                    break;
                }
            }
        }
        // The client id is taken from the stage field of the client details, or 0 when there are
        // no details.
        int clientId = clientDetails != null ? clientDetails.stage : 0;
        String xml = "<SavAgreement>" +
                "<SDSAgreementID>" + agreement.getAgreementId() + "</SDSAgreementID>" +
                "<SDSAgreementInstanceID>" + agreement.getAgreementInstanceId() + "</SDSAgreementInstanceID>" +
                "<ClientID>" + clientId + "</ClientID>" +
                "<TherapyID>" + getIntent().getIntExtra("TherapyID", agreement.getTherapyId()) + "</TherapyID>" +
                "<InstanceStartDate>" + date + "</InstanceStartDate>" +
                "<TotalAnnualHours>" + hours + "</TotalAnnualHours>" +
                "<HourlyFee>" + fee + "</HourlyFee>" +
                "<TotalAnnualCost>" + cost + "</TotalAnnualCost>" +
                "<Description>" + android.text.TextUtils.htmlEncode(descriptionEdit.getText().toString()) + "</Description>" +
                "<Status>Draft</Status>" +
                "<UserID>" + ((GlobalData) getApplicationContext()).getCurrentUser().userId + "</UserID>" +
                "</SavAgreement>";
        // The XML is queued before the upload, so it stays stored when the device is offline.
        new ServiceDocStore(this).saveAgreementXml(xml, clientId);
        upload();
    }

    public void onDeleteClick(View view) {
        String xml = "<DelAgreementparameter>" +
                "<SDSAgreementInstanceID>" + agreement.getAgreementInstanceId() + "</SDSAgreementInstanceID>" +
                "<UserID>" + ((GlobalData) getApplicationContext()).getCurrentUser().userId + "</UserID>" +
                "</DelAgreementparameter>";
        new ServiceDocStore(this).saveAgreementDeleteXml(xml, clientDetails != null ? clientDetails.stage : 0);
        // Offline, the queued delete is reported as done right away and the screen closes; the
        // delete is sent later.
        if (new AppUtils().isNetworkAvailable(getApplicationContext())) upload();
        else onDeleteSuccess();
    }

    /** Uploads at once when online; offline the queued agreement is shown in the list until the next sync. */
    private void upload() {
        if (new AppUtils().isNetworkAvailable(getApplicationContext())) {
            // This screen is passed as the listener, so the task's result arrives in onSaveSuccess
            // or onDeleteSuccess.
            new AgreementUploadTask(getApplicationContext(), this).execute();
        } else {
            // Offline, the locally changed agreement is returned so the list can show it before
            // the next sync.
            returnResult();
        }
    }

    @Override
    public void onSaveSuccess(AgreementInfo doc) {
        // The server's saved document replaces the main details received when the screen opened.
        mainDetails = doc;
        returnResult();
    }

    @Override
    public void onDeleteSuccess() {
        // A delete returns RESULT_OK with no data, unlike a save.
        setResult(RESULT_OK);
        finish();
    }

    private void returnResult() {
        // Keys are class name strings, matching the keys the list reads back.
        setResult(RESULT_OK, new Intent()
                .putExtra(AgreementCounter.class.toString(), agreement)
                .putExtra(AgreementInfo.class.toString(), mainDetails)
                .putExtra(Form.class.toString(), supportDetails));
        finish();
    }

    public void onBackButton_Click(View view) {
        // Leaving without setResult gives the caller RESULT_CANCELED, so nothing unsaved is passed
        // back.
        finish();
    }

    public void onLogout_Click(View view) {
        new AppUtils().confirmLogout(this);
    }
}
