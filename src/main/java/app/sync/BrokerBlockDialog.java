/*
 * Shows a modal dialog with a list of broker names under a header line and an action line. The OK
 * button closes it. show inflates the layout, sizes the window from the screen size and fills the
 * two text views. It then attaches a BrokerAdapter built from the given list, and the adapter
 * turns each name into a numbered row. If anything throws while the dialog is being built or
 * shown, the exception is printed and no dialog appears.
 */
package app.sync;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

public class BrokerBlockDialog {

    private final Context context;

    public BrokerBlockDialog(Context context) {
        this.context = context;
    }

    public void show(ArrayList<String> brokerNames, String headerText, String actionText) {
        try {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.broker_block_alert);

            // The window is a fixed fraction of the screen in pixels, and the cast drops the
            // fraction. On a 1080 x 1920 display the window is 972 x 1152.
            int dialogWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);
            int dialogHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.60);
            dialog.getWindow().setLayout(dialogWidth, dialogHeight);


            ListView listView = dialog.findViewById(R.id.brokerListView);
            Button okBtn = dialog.findViewById(R.id.okBtn);
            TextView header_text = dialog.findViewById(R.id.header_text);
            TextView action_text = dialog.findViewById(com.karumi.dexter.R.id.action_text);
            header_text.setText(headerText);
            action_text.setText(actionText);
            // The adapter keeps the caller's list itself, so each row shows the list's contents at
            // the moment the row is drawn.
            BrokerAdapter brokerAdapter = new BrokerAdapter(brokerNames);
            listView.setAdapter(brokerAdapter);

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

        /**
         * Renders one row per broker name. Row views are reused through a ViewHolder stored in
         * each view's tag.
         */
        private class BrokerAdapter extends BaseAdapter {

        private ArrayList<String> brokers;
        private LayoutInflater inflater;

        BrokerAdapter(ArrayList<String> brokers) {
            this.brokers = brokers;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return brokers.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A null convertView means no recycled row is available. The row is inflated, its
            // child views are looked up once and kept in the tag, so later reuse skips
            // findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.broker_block_list_row, parent, false);
                holder.slNoView = convertView.findViewById(R.id.sl_no);
                holder.brokerNameView = convertView.findViewById(R.id.broker_name);
                holder.dividerView = convertView.findViewById(R.id.view_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (brokers != null) {
                // Serial numbers start at 1: position 0 shows "1".
                holder.slNoView.setText(String.valueOf(position + 1));
                holder.brokerNameView.setText(brokers.get(position));

                // Only the last row hides its divider. Every other row sets it visible again,
                // because a recycled view may come from a row that was last before.
                if (position == brokers.size() - 1) {
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        /**
         * Holds the row's child views so a recycled row does not look them up again.
         */
        class ViewHolder {
            TextView slNoView, brokerNameView;
            View dividerView;
        }
    }
}
