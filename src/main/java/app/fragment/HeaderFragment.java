/*
 * Shows a header with a client name and a program name, using tablet or mobile views within one
 * inflated layout. newInstance stores the names and a tablet flag in the arguments, and
 * onCreateView inflates the layout once and keeps it. onStart runs after the view exists, then
 * reads the arguments and fills or hides the text views.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talbeno.android.digitalagency.R;

import java.util.Locale;

public class HeaderFragment extends Fragment {

    /**
     * Kept across view recreations, so later onCreateView calls return the same header with its
     * earlier visibility changes.
     */
    private View headerView = null;

    public static HeaderFragment newInstance(String clientName, String programName , Boolean isTablet) {
        HeaderFragment fragment = null;
        try {
            fragment = new HeaderFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("mIsTablet", isTablet);
            bundle.putString("ClientName", clientName);
            bundle.putString("ProgramName", programName);
            fragment.setArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuse the already inflated header, detaching it from its previous parent
        if (headerView != null) {
            // A view returned from onCreateView must not already have a parent, so the cached
            // header is detached from its old container first.
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            return headerView;
        }

        headerView = inflater.inflate(R.layout.da_headerfragment, container, false);
        return headerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            String clientName = getArguments().getString("ClientName");
            String programName = getArguments().getString("ProgramName");

            TextView nameText  ;
            TextView programText ;
            TextView facilityText;
            // Both branches use name_text; only the program and facility views differ.
            if (getArguments().getBoolean("mIsTablet")) {
                headerView.findViewById(R.id.summary_user_descriptionTab).setVisibility(View.VISIBLE);
                nameText = headerView.findViewById(R.id.name_text);
                programText = (TextView) headerView.findViewById(R.id.program_text_tablet);
                facilityText = headerView.findViewById(R.id.facility_text_tablet);
            } else {
                headerView.findViewById(R.id.program_text_mobile).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.facility_text_mobile).setVisibility(View.VISIBLE);
                nameText = headerView.findViewById(R.id.name_text);
                programText = headerView.findViewById(R.id.program_text_mobile);
                facilityText = headerView.findViewById(R.id.facility_text_mobile);
            }
            if (clientName != null && !clientName.isEmpty()) {
                // Upper-cased in the default locale, so "ann" becomes "ANN"; a null or empty name
                // hides the view instead.
                nameText.setText(clientName.toUpperCase(Locale.getDefault()));
            } else {
                nameText.setVisibility(View.GONE);
            }


            if (programName != null && !programName.isEmpty()) {
                programText.setText(programName.toUpperCase(Locale.getDefault()));
            } else {
                programText.setVisibility(View.GONE);
            }
            // Hidden in both layouts, including the mobile view made visible above.
            facilityText.setVisibility(View.GONE);
        } catch (Exception e) {
            // A missing argument bundle or view ends here, leaving the header as already shown.
            e.printStackTrace();
        }
    }


}
