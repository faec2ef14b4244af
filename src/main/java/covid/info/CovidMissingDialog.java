/*
 * Shows a non-cancelable dialog that tells the user COVID-19 vaccine or test information is
 * missing and offers ways to supply it. onCreate reads the Covid19Referential from the application
 * object and uses its employee requirement to choose the message and whether the test-upload
 * button shows. Every button dismisses the dialog, and the vaccine and test buttons then start the
 * matching activity from the stored context.
 */
package covid.info;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talbeno.android.Model.Covid19Referential;
import com.talbeno.android.covid_info.CovidDocumentActivity;
import com.talbeno.android.covid_info.CovidVaccinInfoActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

@SuppressWarnings("FieldCanBeLocal")
public class CovidMissingDialog extends Dialog {
    private TextView updateVaccineButton,uploadTestButton,messageText;
    private ImageButton deleteButton;
    /**
     * Kept for strings, drawables, the application object and starting activities.
     */
    private Context context;

    public CovidMissingDialog(Context context){
        super(context, R.style.Theme_appcompat_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            // The application must be a GlobalData with a non-null referential. A failed cast is
            // caught before any content is set, so the dialog would show with no layout.
            Covid19Referential referential = ((GlobalData) context.getApplicationContext()).getCovid19Referential();

            // requestFeature has to come before setContentView, since window features cannot be
            // requested after content is added.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context,R.color.colorTransparent));
            setContentView(R.layout.dialog_covid_missing);

            updateVaccineButton = (TextView) findViewById(R.id.btnUpdateVaccineInfo);
            uploadTestButton = (TextView) findViewById(R.id.btnUploadTestResult);
            messageText = (TextView) findViewById(R.id.txtMessage);
            deleteButton = (ImageButton) findViewById(R.id.individualDeleteButton);

            // Back presses and outside taps are ignored, so only the buttons wired below close the
            // dialog.
            setCancelable(false);

            // Only an exact "VACCINE_ONLY" (any case) hides the test upload; any other value shows
            // both options. A null value also shows both options.
            if (referential.getEmployeeCovid19Required() != null
                    && referential.getEmployeeCovid19Required().toUpperCase().equals("VACCINE_ONLY")) {
                messageText.setText(context.getString(R.string.covid_missing_info_message_vaccine_only));
                uploadTestButton.setVisibility(FrameLayout.GONE);
            }
            else {
                messageText.setText(context.getString(R.string.covid_missing_info_message));
                uploadTestButton.setVisibility(View.VISIBLE);
            }

            // The delete and cancel buttons both just dismiss, without opening anything.
            deleteButton.setOnClickListener((view) -> onDeleteClick(view));

            findViewById(R.id.btnCancel).setOnClickListener((View view) ->
                    onCancelClick(view));

            uploadTestButton.setOnClickListener((View view) -> onUploadTestClick(view));
            updateVaccineButton.setOnClickListener((View view) -> onUpdateVaccineClick(view));

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onDeleteClick(View view) {
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * The dialog is dismissed before the activity starts, so it is gone when the user returns from
     * the opened screen.
     */
    private void onUploadTestClick(View view) {
        dismiss();
        context.startActivity(new Intent(context,CovidDocumentActivity.class));
    }

    private void onUpdateVaccineClick(View view) {
        dismiss();
        context.startActivity(new Intent(context,CovidVaccinInfoActivity.class));
    }
}
