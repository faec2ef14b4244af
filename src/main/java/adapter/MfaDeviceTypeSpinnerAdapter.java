/*
 * Shows MFA device types in a spinner. ArrayAdapter builds both the closed row and the drop-down
 * rows from the platform spinner layouts, and then each row's text is overwritten with the item's
 * device type, so the model's toString never reaches the screen.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talbeno.android.Model.MfaReferentialModel;

import java.util.List;

/**
 * Spinner rows for the MFA device types (get_MFARefrentialData_Mobile), each shown by its type name.
 */
public class MfaDeviceTypeSpinnerAdapter extends ArrayAdapter<MfaReferentialModel.MfaDeviceTypeListModel> {

    public MfaDeviceTypeSpinnerAdapter(Context context, List<MfaReferentialModel.MfaDeviceTypeListModel> items) {
        // Both platform layouts consist of a single TextView, which the cast in label relies on.
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Used by getView and getDropDownView alike, so the closed spinner and its open list always
     * show the same text.
     */
    private View label(View view, int position) {
        ((TextView) view).setText(getItem(position).getDeviceType());
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label(super.getDropDownView(position, convertView, parent), position);
    }
}
