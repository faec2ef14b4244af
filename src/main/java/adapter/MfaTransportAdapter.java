/*
 * Lets the user pick how an MFA code is delivered. ArrayAdapter creates the rows from the platform
 * spinner layouts, and each row's text is then replaced by the item's transport method. The same
 * labelling runs for the closed spinner and its drop-down.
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
 * Spinner rows for the ways a code can reach the user (SMS, e-mail ...), each shown by its method name.
 */
public class MfaTransportAdapter extends ArrayAdapter<MfaReferentialModel.MfaDeviceTransportModel> {

    public MfaTransportAdapter(Context context, List<MfaReferentialModel.MfaDeviceTransportModel> items) {
        // The drop-down layout set here is used by super.getDropDownView, and its root is the
        // TextView that label casts to.
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Rewrites the text after ArrayAdapter has filled it, so the label is the transport method
     * rather than the item's toString.
     */
    private View label(View view, int position) {
        ((TextView) view).setText(getItem(position).getTransportMethod());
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
