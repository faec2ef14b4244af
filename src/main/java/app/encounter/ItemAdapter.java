/*
 * Generic list adapter that shows items of type Section4 or Reminder2 as two text lines with a
 * delete button. The delete button is tagged with the row index and with a kind string,
 * "Medication" or "Diagnosis", stored under the button's own id as key, so one click handler can
 * tell both the row and the list type.
 */
package app.encounter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.Reminder2;
import app.model.Section4;

import java.util.List;

public class ItemAdapter<T> extends BaseAdapter {
	private List<T> items;

	private LayoutInflater inflater = null;
	ItemViewHolder holder = null;

	public ItemAdapter(List<T> item, Context context) {
		this.items = item;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Unlike the other adapters in this package, this returns the element itself.
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paretn) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.medication_listitems, paretn,
					false);
			holder = new ItemViewHolder();
			holder.typeText = (TextView) convertView
					.findViewById(R.id.type_Textview);

			holder.nameText = (TextView) convertView
					.findViewById(R.id.medication_Textview);

			holder.deleteButton = (ImageButton) convertView
					.findViewById(R.id.delete_ImageButton);

			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		// Null entries, and items of neither type below, get no text or tags from this call.
		if (items.get(position) ==  null)
			return convertView;
		if (items.get(position) instanceof Section4) {
			holder.typeText.setText(((Section4) items.get(position)).title);
			holder.nameText.setText(((Section4) items.get(position)).notes);
			holder.deleteButton.setTag(position);
			holder.deleteButton.setTag(R.id.delete_ImageButton, "Medication");
		} else if (items.get(position) instanceof Reminder2){
			// For Reminder2 the message fills the first line and the title fills the second.
			holder.typeText.setText(((Reminder2) items.get(position)).message);
			holder.nameText.setText(((Reminder2) items.get(position)).title);
			holder.deleteButton.setTag(position);
			holder.deleteButton.setTag(R.id.delete_ImageButton, "Diagnosis");
		}
		return convertView;
	}

	class ItemViewHolder {
		TextView typeText;
		TextView nameText;
		ImageButton deleteButton;
	}
}
