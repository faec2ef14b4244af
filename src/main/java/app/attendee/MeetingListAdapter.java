/*
 * Renders MeetingListItem rows with a date, a types text, a present or absent icon and a status
 * icon, using a mobile or tablet row layout. statusLabel turns the signed date, approved date and
 * approval step into one of three labels that choose the status icon. The same label is recomputed
 * when the icon is tapped, so only approved rows call downloadDocument on the hosting
 * MeetingListActivity.
 */
package app.attendee;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.meeting.MeetingListActivity;

import app.model.MeetingListItem;

import java.util.ArrayList;

public class MeetingListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	ArrayList<MeetingListItem> meetings;
	private Activity activity;

	public MeetingListAdapter(ArrayList<MeetingListItem> items,
			Activity activity, boolean mode) {
		meetings = items;
		this.activity = activity;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.tabletMode = mode;
	}

	@Override
	public int getCount() {
		return meetings.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the view holder of the row most recently bound; it is overwritten on every getView
	 * call and used only within that call.
	 */
	MeetingViewHolder currentHolder = null;
	private Boolean tabletMode = false;

	/**
	 * Two non-null, non-empty dates give "Approved" whatever the step. Otherwise a step of exactly
	 * 1 gives "Approve in process" and any other value gives "Draft". For example, a signed date
	 * with an empty approved date and step 1 yields "Approve in process", and the same dates with
	 * step 2 yield "Draft".
	 */
	public String statusLabel(String signed, String approved, int steps) {
		String status = "Draft";
		if (signed != null && signed.length() > 0
				&& approved != null && approved.length() > 0)
			status = "Approved";
		else if (steps == 1)
			status = "Approve in process";
		return status;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			if (!tabletMode)
				convertView = inflater.inflate(
						R.layout.meetinglist_items_mobile, parent, false);
			else
				convertView = inflater.inflate(
						R.layout.meetinglist_items_tablet, parent, false);

			currentHolder = new MeetingViewHolder();
			currentHolder.dateText = (TextView) convertView
					.findViewById(R.id.mdate);
			currentHolder.presentIcon = (ImageView) convertView
					.findViewById(R.id.indpresent_imageview);
			currentHolder.typesText = (TextView) convertView
					.findViewById(R.id.mtypes);
			currentHolder.statusIcon = (ImageView) convertView
					.findViewById(R.id.mstatus);
			convertView.setTag(currentHolder);

		} else
			currentHolder = (MeetingViewHolder) convertView.getTag();

		if (meetings.get(position) != null) {

			currentHolder.dateText.setText(meetings.get(position).date);
			currentHolder.typesText.setText(meetings.get(position).types);
			// Only a presentFlag of 1 shows the green tick; every other value shows the red cross.
			if (meetings.get(position).presentFlag == 1)
				currentHolder.presentIcon
						.setBackgroundResource(R.drawable.tickmark_green_24dp);
			else
				currentHolder.presentIcon
						.setBackgroundResource(R.drawable.closebutton_red_24dp);
			String status = statusLabel(meetings.get(position).signedDate,
					meetings.get(position).approvedDate,
					meetings.get(position).approvalStep);
			if (status.equals("Approved")) {
				System.out.println("status updated approved");
				currentHolder.statusIcon
						.setBackgroundResource(R.drawable.apprved_pdf);
			} else if (status.equals("Approve in process")) {
				System.out.println("status updated processed");
				currentHolder.statusIcon
						.setBackgroundResource(R.drawable.signedwheel);
			} else {
				currentHolder.statusIcon
						.setBackgroundResource(R.drawable.draft);
			}

			// The listener reads the position from the tag at click time, so a recycled icon acts
			// on the row it currently shows.
			currentHolder.statusIcon.setTag(position);
			currentHolder.statusIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					String status = statusLabel(
							meetings.get(position).signedDate,
							meetings.get(position).approvedDate,
							meetings.get(position).approvalStep);
					if (status.equals("Approved")) {

						((MeetingListActivity) activity)
								.downloadDocument(position);
					}
				}
			});
		}

		return convertView;
	}

	static class MeetingViewHolder {
		TextView dateText;
		TextView typesText;
		ImageView statusIcon;
		ImageView presentIcon;
	}
}
