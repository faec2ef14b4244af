/*
 * Fills a list with one row per Section5 item, showing its title, its description and a line built
 * from its entries. getView inflates a row only when no recycled view is given. It stores the
 * row's three TextViews in a ViewHolder set as the view's tag, so reused rows skip the lookups.
 * The third line joins each entry's message, followed by its channel in parentheses when the
 * channel is non-empty, drops the trailing comma and upper-cases the result.
 */
package adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.Section5;

import java.util.List;
import java.util.Locale;

public class ContactListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<Section5> contacts;

	public ContactListAdapter(Context activity,
							  List<Section5> contacts) {
		this.contacts = contacts;
		// The inflater is fetched once from the context here and shared by every getView call.
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return contacts.size();
	}

	/**
	 * getItem and getItemId both return the position itself rather than the Section5 at that
	 * position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the three TextViews found in one inflated row, kept on the row as its tag so recycled
	 * rows reuse them.
	 */
	class ViewHolder {
		TextView nameView;
		TextView emailView;
		TextView phoneView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		try {
			ViewHolder holder;

			if (convertView == null) {
				vi = inflater.inflate(R.layout.individual_contact_info_layout, parent, false);

				holder = new ViewHolder();
				holder.nameView = (TextView) vi.findViewById(R.id.individual_contact_name_text);
				holder.emailView = (TextView) vi.findViewById(R.id.individual_email_text);
				holder.phoneView = (TextView) vi.findViewById(R.id.individual_phone_text);

				vi.setTag(holder);
			} else {
				// This cast relies on every recycled row having come from the branch above, which
				// always sets a ViewHolder tag.
				holder = (ViewHolder) vi.getTag();
			}

			// When the list is null or empty the row is returned without setting any text.
			if (contacts != null && contacts.size() > 0) {
				holder.nameView.setText(":" + " " + contacts.get(position).title);
				holder.emailView.setText(":" + " " + contacts.get(position).description);

				if (contacts.get(position).entries != null && contacts.get(position).entries.size() > 0) {
					String name = "";
					int len = contacts.get(position).entries.size();
					StringBuilder mobile = new StringBuilder();
					// Example: entries ("555-1234", "work") and ("555-9876", no channel) build
					// "555-1234(work), 555-9876, ".
					for (int i = 0; i < len; i++) {
						if (contacts.get(position).entries.get(i).channel != null
								&& !contacts.get(position).entries.get(i).channel.isEmpty()) {
							StringBuilder phone = new StringBuilder();
							phone.append(contacts.get(position).entries.get(i).message);							
							phone.append("(" + contacts.get(position).entries.get(i).channel + ")");
							phone.append(", ");
							mobile.append(phone.toString());
						} else {
							StringBuilder phone = new StringBuilder();
							phone.append(contacts.get(position).entries.get(i).message);
							phone.append(", ");
							mobile.append(phone.toString());
							
						}
					}
					
					// Every appended piece ends in ", ", so after trim the text ends in a comma
					// and the last character is cut, giving "555-1234(work), 555-9876".
					if (mobile.toString().trim().endsWith(",")) {
						name = mobile.toString().trim().substring(0, mobile.toString().trim().length() - 1);
					}
					
					// Locale.US makes the upper-casing independent of the device's language
					// settings.
					holder.phoneView.setText(":" + " " + name.toUpperCase(Locale.US));
				} else {
					// With no entries the phone line is set to the bare prefix, so a recycled row
					// does not keep the previous row's numbers.
					holder.phoneView.setText(":" + " ");
				}
			}
		} catch (Exception e) {
			// Any failure while binding is only printed, and the view is returned as far as it was
			// filled.
			e.printStackTrace();
		}
		return vi;
	}
}
