/*
 * Shows a custom dialog listing the details a location lacks, with one row per
 * LocationMissingValues item giving a title and HTML-formatted missing values, and a single OK
 * button that closes it. showMissingValues builds a fresh dialog on each call. The nested
 * MissingValuesAdapter only renders the list it is given.
 */
package com.talbeno.android.service_delivery;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.LocationMissingValues;
import com.talbeno.android.Model.SessionServiceHistory;
import com.talbeno.android.digitalagency.R;

import app.sync.AppUtils;

import java.util.ArrayList;

public class MissingValuesDialog {

    public MissingValuesDialog(Context context, MissingValuesListener listener){
        this.context = context;
        this.listener = listener;
    }

    private Context context;
    private MissingValuesListener listener;

    interface MissingValuesListener{

    }

    private static void dismissDialog(Dialog dialog, View v){
        dialog.dismiss();
    }

    public void showMissingValues(ArrayList<LocationMissingValues> missingValues, String displayMessage, ArrayList<SessionServiceHistory> missingHistory){
        try{
            Dialog dialog = new Dialog(context, R.style.Theme_appcompat_dialog);
            // requestFeature must run before setContentView, or Android throws an
            // AndroidRuntimeException.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.colorTransparent));
            dialog.setContentView(R.layout.dialog_missing_location_values);

            RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerMissingValues);
            TextView txtMissing = (TextView) dialog.findViewById(R.id.txtMissing);

            MissingValuesAdapter missingValuesAdapter = new MissingValuesAdapter(missingValues);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(missingValuesAdapter);

            String message = "Location lacks the following details. Please edit the location and try again";
            txtMissing.setText(message);

            // INVISIBLE rather than GONE keeps the cancel button's space in the layout, so the OK
            // button stays where the layout places it.
            dialog.findViewById(R.id.btnCancel).setVisibility(View.INVISIBLE);

            dialog.findViewById(R.id.btnOk).setOnClickListener(view -> dismissDialog(dialog, view));

            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static class MissingValuesAdapter extends RecyclerView.Adapter<MissingValuesAdapter.MissingValuesViewHolder>{

        private ArrayList<LocationMissingValues> items;

        MissingValuesAdapter(ArrayList<LocationMissingValues> missingValues){
            this.items = missingValues;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Each position gets its own view type, so RecyclerView reuses a holder only for the same
         * position and creates one holder per row.
         */
        @Override
        public int getItemViewType(int position){
            return position;
        }

        @Override
        public void onBindViewHolder(MissingValuesViewHolder holder, int position){
            holder.headerText.setText(items.get(position).getTitleMessage());
            // The missing values are parsed as HTML, so tags in the text format the row.
            holder.valuesText.setText(new AppUtils().fromHtml(items.get(position).getMissingValues()));
            // The row is tagged with its position as an Integer.
            holder.rowView.setTag(Integer.valueOf(position));
        }

        @Override
        public MissingValuesViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_missing_values, parent, false);
            return new MissingValuesViewHolder(v);
        }

        class MissingValuesViewHolder extends RecyclerView.ViewHolder{
            TextView headerText, valuesText;
            View rowView;

            MissingValuesViewHolder(View v){
                super(v);

                headerText = (TextView)v.findViewById(R.id.txtHeader);
                valuesText = (TextView)v.findViewById(R.id.txtMissingValues);
                rowView = v;
            }
        }
    }
}
