/*
 * Builds the budget popups shown before a session and decides, from each record's proceed flag,
 * whether the caller's SessionCallback may start the session. showBudgetPopup lists the first
 * group of a GroupLists2. Its OK button then starts the session at once when the second group is
 * empty, or chains to showThresholdPopup or showStopPopup for that group, depending on the first
 * record's proceed flag. Each popup is a Dialog sized to 90% of the screen width and 60% of its
 * height, with a ListView backed by SpendListAdapter. That adapter numbers the rows and formats
 * each record's getHeight as hours and minutes.
 */
package com.talbeno.android.fob;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.BoxSize;
import app.model.GroupLists2;
import app.model.JobRecord;

import app.sync.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AlertDialogHelper {

    private Context context;
    private SessionCallback callback;

    /**
     * Implemented by the caller and invoked only when the records allow the session to go ahead.
     */
    interface SessionCallback {
        void onStartSession();
    }

    public AlertDialogHelper(Context context, SessionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Drops leftover seconds: 3725 gives 3725/3600 = 1 hour and (3725 % 3600)/60 = 125/60 = 2
     * minutes, so "01 Hrs 02 Mns ", with a trailing space.
     */
    private String formatDuration(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;

        return padTwoDigits(hours) + " Hrs " + padTwoDigits(minutes) + " Mns ";
    }

    /**
     * Zero or negative values give "00", and single digits get a leading zero (7 gives "07").
     * Values of 10 and up are printed as they are, so 125 stays "125".
     */
    private String padTwoDigits(int value) {
        if (value <= 0)
            return "00";
        else if (value / 10 == 0)
            return "0" + value;
        else
            return String.valueOf(value);
    }

    private class SpendListAdapter extends BaseAdapter {
        /**
         * One holder field is shared by all rows; it is reassigned on each getView call and read
         * only within that call.
         */
        SpendViewHolder holder;

        private ArrayList<BoxSize> items;
        private LayoutInflater inflater;

        class SpendViewHolder {
            TextView slNo, clientName, spendHours;
            View divider;
        }

        SpendListAdapter(ArrayList<BoxSize> items) {
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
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
        public View getView(final int pos, View inView, ViewGroup parent) {
            View convertView = inView;
            // Read before the recycle check. A null entry skips binding and returns the row as it
            // was inflated or last bound.
            final BoxSize budgetSize = items.get(pos);
            if (convertView == null) {
                holder = new SpendViewHolder();
                convertView = inflater.inflate(R.layout.sd_budget_list_row, parent, false);
                holder.slNo = (TextView) convertView.findViewById(R.id.sl_no);
                holder.clientName = (TextView) convertView.findViewById(R.id.client_name);
                holder.spendHours = (TextView) convertView.findViewById(R.id.spend_hours);
                holder.divider = convertView.findViewById(R.id.view_divider);

                convertView.setTag(holder);
            } else {
                holder = (SpendViewHolder) convertView.getTag();
            }

            if (budgetSize != null) {
                // Row numbers start at one.
                holder.slNo.setText(String.valueOf(pos + 1));
                holder.clientName.setText(budgetSize.getLabel());
                holder.spendHours.setText(formatDuration(budgetSize.getHeight()));

                // The divider is hidden under the last row only. It is set back to visible on the
                // other rows because a recycled row may still carry GONE.
                if (pos == items.size() - 1)
                    holder.divider.setVisibility(View.GONE);
                else
                    holder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Shows the second group of records. OK starts the session only when the first record's
     * proceed flag is 1; otherwise an alert is shown and the session is not started.
     */
    public void showThresholdPopup(final GroupLists2 groupLists, final List<JobRecord> clientList) {
        try {
            // The context must be an Activity. Otherwise the cast throws, the exception is printed
            // and no popup appears.
            final Activity act = (Activity) context;
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.sd_budget_threshold_popup);

            // Sizes are in pixels: a 1080×1920 display gives 972×1152.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);
            int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6);
            dialog.getWindow().setLayout(width, height);

            View cancelButton = dialog.findViewById(R.id.cancel_button);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ListView listView = (ListView) dialog.findViewById(R.id.clientListView);
            Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
            TextView messageText = (TextView) dialog.findViewById(com.karumi.dexter.R.id.action_text);
            // The header text is taken from the first record, so the second group must hold at
            // least one record. With none, get(0) throws, the exception is printed and the dialog
            // is not shown.
            messageText.setText(groupLists.getSecond().get(0).getColor());
            listView.setAdapter(new SpendListAdapter(groupLists.getSecond()));
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes in both branches, before the callback or the alert runs.
                    dialog.dismiss();
                    if (groupLists.getSecond().get(0).getProceedFlag() == 1) {
                        callback.onStartSession();
                    } else {
                        new AppUtils().showTitledAlert(act, context.getString(R.string.alert_title),
                                "You can not proceed to session with these individuals.");
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the chain. It lists the given records, and OK only closes the popup, so no callback
     * runs and the session is not started.
     */
    public void showStopPopup(final ArrayList<BoxSize> boxSize, final String modeOfSpend) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.sd_budget_stop_popup);

            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);
            int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6);
            dialog.getWindow().setLayout(width, height);

            ListView listView = (ListView) dialog.findViewById(R.id.clientListView);
            Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
            TextView messageText = (TextView) dialog.findViewById(com.karumi.dexter.R.id.action_text);
            messageText.setText(boxSize.get(0).getColor());
            listView.setAdapter(new SpendListAdapter(boxSize));
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the chain by showing the first group in the same layout the threshold popup uses.
     */
    public void showBudgetPopup(final GroupLists2 groupLists, final List<JobRecord> clientList) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.sd_budget_threshold_popup);

            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.90);
            int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6);
            dialog.getWindow().setLayout(width, height);

            View cancelButton = dialog.findViewById(R.id.cancel_button);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ListView listView = (ListView) dialog.findViewById(R.id.clientListView);

            Button okBtn = (Button) dialog.findViewById(R.id.okBtn);

            // The first group must be non-empty. If it is empty, get(0) throws, the exception is
            // printed and no popup appears.
            String firstGroupText = groupLists.getFirst().get(0).getColor();

            TextView messageText = (TextView) dialog.findViewById(com.karumi.dexter.R.id.action_text);
            messageText.setText(firstGroupText);

             listView.setAdapter(new SpendListAdapter(groupLists.getFirst()));
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // a non-empty second group is shown next, either as a threshold or as a stop popup
                    if (groupLists.getSecond() != null
                            && groupLists.getSecond().size() > 0) {
                        // Flag 1 leads to the threshold popup, which can still start the session.
                        // Any other value ends the chain at the stop popup.
                        if (groupLists.getSecond().get(0).getProceedFlag() == 1) {
                            showThresholdPopup(groupLists, clientList);
                        } else {
                            showStopPopup(groupLists.getSecond(), "Budget Overspend");
                        }
                    } else {
                        // With no second group, the session starts as soon as this popup closes.
                        callback.onStartSession();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
