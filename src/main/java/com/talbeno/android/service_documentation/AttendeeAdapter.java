/*
 * Shows telehealth attendees as RecyclerView rows of relationship, title and name. Each row has a
 * delete icon and a divider before the next row. The adapter reads straight from the list it was
 * given and redraws every row when updateAttendees swaps that list. A tap on a row's delete icon
 * opens a confirmation dialog, and only its Ok button hands the attendee to the delete listener.
 * The adapter itself never removes anything from the list.
 */
package com.talbeno.android.service_documentation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.ServiceDocTeleHealthAttendee;
import com.talbeno.android.digitalagency.R;

import app.sync.AppUtils;

import java.util.List;

public class AttendeeAdapter extends RecyclerView.Adapter<AttendeeAdapter.AttendeeViewHolder> {

    /**
     * Callback the owner supplies to act on a confirmed delete; it receives the attendee object
     * read from the list at the tapped row.
     */
    interface AttendeeDeleteListener {
        void onAttendeeDelete(ServiceDocTeleHealthAttendee attendee);
    }

    private LayoutInflater inflater = null;
    private Context context;
    private int selectedPosition = 0;
    private AttendeeDeleteListener deleteListener;
    private List<ServiceDocTeleHealthAttendee> attendees;
    /**
     * When true, every bound row hides its delete icon, so no confirmation dialog can be opened.
     */
    private boolean readOnly=false;

    /**
     * Keeps the given list by reference, so changes the caller makes to it appear only when rows
     * are bound again, for example after updateAttendees.
     */
    public AttendeeAdapter(List<ServiceDocTeleHealthAttendee> list, Context context, AttendeeDeleteListener listener, boolean readOnly) {
        attendees = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.deleteListener = listener;
        this.readOnly = readOnly;
    }

    @Override
    public int getItemCount() {
        return attendees.size();
    }

    /**
     * Replaces the list and calls notifyDataSetChanged, which rebinds all visible rows, including
     * the divider on the new last row.
     */
    public void updateAttendees(List<ServiceDocTeleHealthAttendee> list) {
        attendees = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AttendeeViewHolder holder, int position) {
        try {

            // Each call reads the attendee at this position again; any exception during binding is
            // caught below, leaving the row partly bound.
            holder.relationshipText.setText(attendees.get(position).getRelationship());
            holder.titleText.setText(attendees.get(position).getTitle());
            holder.nameText.setText(attendees.get(position).getName());
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete("Do you want to delete this attendee?", attendees.get(position));
                }
            });
            // Rows are recycled, so visibility is set in both branches; setting it in only one
            // would carry a hidden or shown icon over into another row.
            if (readOnly) {
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            // No divider after the last row
            if (position == attendees.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AttendeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.sd_telehealth_attendee_row, parent, false);
        AttendeeViewHolder viewHolder = new AttendeeViewHolder(view);
        return viewHolder;
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not repeat the findViewById
     * calls.
     */
    class AttendeeViewHolder extends RecyclerView.ViewHolder {
        TextView relationshipText;
        TextView titleText;
        TextView nameText;
        View divider;
        ImageView deleteButton;

        public AttendeeViewHolder(View itemView) {
            super(itemView);
            relationshipText = (TextView) itemView.findViewById(R.id.relationshiptext);
            titleText = (TextView) itemView.findViewById(R.id.titletext);
            nameText = (TextView) itemView.findViewById(R.id.nametext);
            deleteButton=itemView.findViewById(R.id.imgAttendeeDelete);
            divider=itemView.findViewById(R.id.dividerview);

        }
    }

    /**
     * Builds the dialog with a centered custom title from the alert_title string, 8 pixels of
     * padding and 20sp text. The message is passed through AppUtils.formatMessage.
     */
    public void confirmDelete(String balMsg, ServiceDocTeleHealthAttendee attendee) {
        AlertDialog.Builder objAlertDialog = new AlertDialog.Builder(
                context);
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setPadding(8, 8, 8, 8);
        title.setText(context.getString(R.string.alert_title));
        title.setTextSize(20);
        objAlertDialog.setCustomTitle(title);
        AppUtils appUtils = new AppUtils();
        objAlertDialog.setMessage(appUtils.formatMessage(balMsg));
        // Ok notifies the delete listener with the attendee captured when the icon was tapped,
        // then closes the dialog.
        objAlertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteListener.onAttendeeDelete(attendee);
                dialog.dismiss();
            }
        });
        // Cancel does nothing beyond the standard closing of the dialog that an AlertDialog button
        // click brings.
        objAlertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        objAlertDialog.show();
    }
}
