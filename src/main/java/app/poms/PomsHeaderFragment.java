/*
 * Builds a header view showing a person's name and program text. It picks a tablet or phone layout
 * from the isTablet boolean resource and fills it from the fragment arguments "IndividualName" and
 * "Therapyname". Any failure is printed and swallowed, so the caller gets null if inflation
 * failed, or else the inflated view, whose text may be unset.
 */
package app.poms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talbeno.android.digitalagency.R;

public class PomsHeaderFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = null;
        try {
            // attachToRoot is false, so the fragment machinery, not this inflate call, adds the
            // view to the container.
            rootView = inflater
                    .inflate(getResources()
                            .getBoolean(R.bool.isTablet) ? R.layout.poms_header_tablet_fragment
                            : R.layout.poms_header_mobile_fragment,
                            container, false);
            // getArguments() is null when no arguments were set, so this throws; the catch below
            // then returns the inflated view with empty text fields.
            String Therapyname = getArguments().getString("Therapyname");
            String IndividualName = getArguments().getString("IndividualName");
            // The same flag is read again so that the IDs looked up match the layout that was just
            // inflated.
            if (!getResources().getBoolean(R.bool.isTablet)) {
                ((TextView) rootView.findViewById(R.id.poms_name_textview_mobile))
                        .setText(IndividualName);
                ((TextView) rootView.findViewById(R.id.poms_program_textview_mobile))
                        .setText(Therapyname);
            } else {
                ((TextView) rootView.findViewById(R.id.poms_name_textview_tablet))
                        .setText(IndividualName);
                ((TextView) rootView.findViewById(R.id.poms_program_textview_tablet))
                        .setText(Therapyname);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return rootView;

    }



}
