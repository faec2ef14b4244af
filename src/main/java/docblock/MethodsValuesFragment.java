/*
 * Inflates the text layout, sets a fixed title and shows either the method text from the
 * "MethodText" argument or a placeholder string.
 */
package docblock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talbeno.android.digitalagency.R;

/**
 * Methods tab of the ADL question drawer: shows the question series' method text handed in as
 * the "MethodText" argument.
 */
public class MethodsValuesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adl_values_text, container, false);
        ((TextView) view.findViewById(R.id.adl_values_title)).setText(R.string.adl_values_methods_title);
        String methodText = getArguments() != null ? getArguments().getString("MethodText") : null;
        TextView text = (TextView) view.findViewById(R.id.adl_values_text);
        // Null, empty and whitespace-only text all show the no-methods message; other text is
        // shown as given, untrimmed.
        if (methodText == null || methodText.trim().isEmpty()) {
            text.setText(R.string.adl_values_no_methods);
        } else {
            text.setText(methodText);
        }
        return view;
    }
}
