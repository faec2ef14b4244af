/*
 * Fills a header from the Preview passed in the fragment arguments. Its caption, thumbUrl and
 * mediaType fields, upper-cased in the default locale, go to the case manager name, job title and
 * agency views.
 */
package dsp.assessment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talbeno.android.digitalagency.R;

import app.model.Preview;

import java.util.Locale;

public class CaseManagerHeaderFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dsp_headtablet_fragment, container, false);
        try {
            // Read under the Preview class's toString key. Without arguments getArguments returns
            // null, the catch absorbs the failure and the views stay unfilled.
            Preview staffAssessment = getArguments().getParcelable(Preview.class.toString());

            if (staffAssessment != null) {
                TextView dsp_caseManager_Name = view.findViewById(R.id.dsp_caseManager_Name);
                // Fields are set in order, so a null field stops the ones after it while earlier
                // views keep their new text.
                dsp_caseManager_Name.setText(staffAssessment.caption.toUpperCase(Locale.getDefault()));

                TextView dsp_caseManager_JobTitle = view.findViewById(R.id.dsp_caseManager_JobTitle);
                dsp_caseManager_JobTitle.setText(staffAssessment.thumbUrl.toUpperCase(Locale.getDefault()));

                TextView dsp_caseManager_Agency = view.findViewById(R.id.dsp_caseManager_Agency);
                dsp_caseManager_Agency.setText(staffAssessment.mediaType.toUpperCase(Locale.getDefault()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
