/*
 * Lists individuals (clients) by uppercase name in a ListView adapter; each row has a delete icon
 * that asks for confirmation in a custom Yes/No dialog. Confirming removes that client from the
 * shared list and records it in removed. It then tells the listener how many remain, refreshes the
 * list, and closes the hosting dialog once the list is empty. The individuals list is the caller's
 * own object and is changed in place.
 */
package com.talbeno.android.service_delivery;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.Client;

import app.sync.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IndividualsAdapter extends BaseAdapter {
    Dialog dialog;
    Context context;
    public List<Client> individuals = null;
    private LayoutInflater inflater = null;
    /**
     * Collects every client removed through this adapter, in removal order, for the caller to
     * read.
     */
    public ArrayList<Client> removed;
    IndividualRemoveListener listener;


    public interface IndividualRemoveListener {
        void onIndividualRemoved(Client client, int remain);
    }

    public IndividualsAdapter(List<Client> individuals, Context ctx, IndividualRemoveListener listener, Dialog dialog) {
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.individuals = individuals;
        removed = new ArrayList<>();
        this.dialog = dialog;
        this.listener = listener;
        context = ctx;

    }

    /**
     * The dialog parameter is the confirmation dialog, while this.dialog is the hosting dialog
     * that contains the list.
     */
    private void removeIndividual(Dialog dialog, int position, View view) {
        dialog.dismiss();
        removed.add(individuals.get(position));
        // remain is computed before the removal, so it equals the size after it: with 3
        // individuals, the listener gets 2.
        int remain = individuals.size() - 1;
        // The listener runs before the item leaves the list, so the client is still at position
        // when it is called.
        listener.onIndividualRemoved(individuals.get(position), remain);
        // notifyDataSetChanged makes getView run again, so later clicks capture the shifted
        // positions.
        individuals.remove(position);
        notifyDataSetChanged();
        // Close the hosting dialog once no individuals remain.
        if (this.dialog != null) {
            if (individuals.isEmpty()) {
                this.dialog.dismiss();
            }
        }
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void confirmRemove(final int position) {
        Dialog dialog = AppUtils.createCustomDialog(context, R.layout.dialog_custom);

        LinearLayout linearLayoutNo = (LinearLayout) dialog.findViewById(R.id.linearLayoutNo);
        LinearLayout linearLayoutYes = (LinearLayout) dialog.findViewById(R.id.linearLayouYes);
        TextView txtVwTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
        TextView txtVwMessage = (TextView) dialog.findViewById(R.id.textViewMessage);
        TextView txtVwYes = (TextView) dialog.findViewById(R.id.textViewYes);
        TextView txtVwNo = (TextView) dialog.findViewById(R.id.textViewNo);

        txtVwTitle.setText(context.getString(R.string.alert_title));
        txtVwMessage.setText("Do you want to remove this individual?");

        txtVwYes.setText("Yes");
        txtVwNo.setText("No");

        linearLayoutYes.setOnClickListener((view) -> removeIndividual(dialog, position, view));
        linearLayoutNo.setOnClickListener((view) -> dismissDialog(dialog, view));
        dialog.show();

    }

    @Override
    public int getCount() {
        return individuals.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Client at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so each row's click
        // listener captures its current position.
        convertView = inflater.inflate(R.layout.group_billing_individuals, null);
        TextView individualName = (TextView) convertView.findViewById(R.id.individualNameTextView);
        ImageView imgDelete = (ImageView) convertView.findViewById(R.id.imgDelete);

        // Uppercased with Locale.US so the result does not vary with the device language.
        individualName.setText(individuals.get(position).clientName.toUpperCase(Locale.US));

        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmRemove(position);
            }
        });
        return convertView;
    }


}
