/*
 * ArrayAdapter over MFA device choices that uses the platform spinner layouts for the closed row
 * and the drop-down rows. getView and getDropDownView both let the base class inflate or recycle
 * the row, then overwrite its text with the item's value. The model's toString therefore never
 * stays on screen.
 */
package app.mfa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talbeno.android.Model.MfaReferentialModel;

import java.util.List;

/**
 * Spinner rows for the devices of the chosen MFA device type (get_MFARefrentialData_Mobile), each shown by its value.
 */
public class MfaDeviceSpinnerAdapter extends ArrayAdapter<MfaReferentialModel.MfaDeviceSelectionListModel> {

    public MfaDeviceSpinnerAdapter(Context context, List<MfaReferentialModel.MfaDeviceSelectionListModel> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    private View label(View view, int position) {
        ((TextView) view).setText(getItem(position).getValue());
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
