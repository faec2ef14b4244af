/*
 * Binds a list of LineItem records to attendee rows, using a tablet or mobile row layout chosen
 * once in the constructor. getView reuses rows through a view holder stored in the row's tag. It
 * fills in the name, the title, the attended checkbox and a signature icon picked by
 * getSignatureDrawable, and tags the checkbox and both buttons with the row position. setAttendees
 * swaps the backing list and asks the view to redraw.
 */
package app.attendee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.LineItem;

import java.util.List;

public class AttendeeAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<LineItem> attendees;
	private int layoutRes = 0;

	public AttendeeAdapter(List<LineItem> attendees, Context context,
			Boolean mode) {
		this.attendees = attendees;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// mode true selects the tablet layout and false the mobile one; a null Boolean would throw
		// while unboxing.
		layoutRes = mode ? R.layout.meetingattendeelistitems_tablet
				: R.layout.meetingattendeelistitems_mobile;
	}

	@Override
	public int getCount() {
		return attendees.size();
	}

	@Override
	public List<LineItem> getItem(int position) {
		return this.attendees;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setAttendees(List<LineItem> attendees){
		this.attendees = attendees;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttendeeViewHolder attendeesViewHolder;
		View rowView = convertView;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// references cached in the tag.
		if (rowView == null) {
			attendeesViewHolder = new AttendeeViewHolder();
			rowView = inflater.inflate(layoutRes, null);
			attendeesViewHolder.nameText = (TextView) rowView
					.findViewById(R.id.attedeeName_Textview);
			attendeesViewHolder.titleText = (TextView) rowView
					.findViewById(R.id.attedeeTitle_Textview);
			attendeesViewHolder.checkBox = (CheckBox) rowView
					.findViewById(R.id.atteded_CheckBox);
			attendeesViewHolder.deleteButton = (ImageButton) rowView
					.findViewById(R.id.attedeeDelete_ImageButton);
			attendeesViewHolder.signedButton = (ImageButton) rowView
					.findViewById(R.id.attedeeSigned);
			rowView.setTag(attendeesViewHolder);
		} else {
			attendeesViewHolder = (AttendeeViewHolder) rowView.getTag();
		}
		if (attendees.get(position) != null) {
			try {
				attendeesViewHolder.nameText.setText(attendees.get(position)
						.getLabel());
				if (attendeesViewHolder.titleText != null) {
					// A url of "Other", in any case, shows the caption instead, and falls back to
					// the literal "Other" when the caption is null or empty; any other url is
					// shown as it is.
					if (attendees.get(position).getUrl()
							.equalsIgnoreCase("Other")) {
						if (attendees.get(position).getCaption() != null
								&& !attendees.get(position).getCaption()
										.isEmpty())
							attendeesViewHolder.titleText.setText(attendees
								.get(position).getCaption());
						else
							attendeesViewHolder.titleText.setText("Other");
					} else
						attendeesViewHolder.titleText.setText(attendees
								.get(position).getUrl());

				}
				// The position tags let whichever listener reads them map a recycled view back to
				// the row it currently shows.
				attendeesViewHolder.checkBox.setTag(position);
				attendeesViewHolder.checkBox.setChecked(attendees.get(position)
						.isVisible());

				attendeesViewHolder
						.signedButton
						.setBackgroundResource(getSignatureDrawable(position));
				attendeesViewHolder.deleteButton.setTag(position);
				attendeesViewHolder.signedButton.setTag(position);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rowView;
	}

	/**
	 * Returns the signed icon when height is positive and description is non-empty, or when height
	 * is zero and either width is non-zero or description is non-empty; otherwise it returns the
	 * unsigned icon. For example, height 0, width 3 and an empty description give signed, while
	 * height 5 with an empty description gives unsigned.
	 */
	private int getSignatureDrawable(int position) {

		if (attendees.get(position).getHeight() > 0
				&& !attendees.get(position).getDescription().equals(""))
			return R.drawable.view_signed_sig_selector;

		else if (attendees.get(position).getHeight() == 0
				&& (attendees.get(position).getWidth() != 0 || !attendees
						.get(position).getDescription().equals("")))
			return R.drawable.view_signed_sig_selector;

		return R.drawable.signature_selector;
	}

	class AttendeeViewHolder {
		TextView nameText;
		TextView titleText;
		CheckBox checkBox;
		ImageButton deleteButton;
		ImageButton signedButton;
	}
}
