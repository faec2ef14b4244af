/*
 * Adapter showing RankedItem symptoms as checkbox rows that mirror each item's flagged state. Rows
 * are recycled through a SymptomViewHolder on the view's plain tag. On every bind the position is
 * stored under the key R.string.tagposition on the row and on its inner layout, and the checkbox
 * becomes the inner layout's plain tag. Code holding only one of these views can therefore read
 * back the item index and the checkbox.
 */
package app.medical;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.talbeno.android.digitalagency.R;

import app.model.RankedItem;

import java.util.ArrayList;

public class SymptomListAdapter extends BaseAdapter {
	private ArrayList<RankedItem> symptoms;
	private Activity activity = null;
	private LayoutInflater inflater = null;

	public SymptomListAdapter(Activity activity, ArrayList<RankedItem> symptoms) {
		this.activity = activity;
		this.symptoms = symptoms;
		this.inflater = (LayoutInflater) this.activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return this.symptoms.size();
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
		View vi = convertView;
		try {
			SymptomViewHolder holder;
			// Inflate a new row only when no recycled view is available;
			// otherwise reuse the holder stored in its tag.
			if (vi == null) {
				vi = inflater.inflate(R.layout.medical_symptoms_list_items,
						parent, false);
				holder = new SymptomViewHolder();

				holder.checkBox = (CheckBox) vi
						.findViewById(R.id.symptom_checkbox);

				holder.innerLayout = (LinearLayout) vi
						.findViewById(R.id.innerLayout);

				vi.setTag(holder);
			} else {
				holder = (SymptomViewHolder) vi.getTag();
			}
			
			// All three checkbox states are rewritten on every bind so a recycled row never shows
			// the previous item's check.
			holder.checkBox.setText(symptoms.get(position).text);
			holder.checkBox.setChecked(symptoms.get(position).flagged);
			holder.checkBox.setSelected(symptoms.get(position).flagged);
			// The keyed tag lives beside the plain tag, so the holder stays reachable; setTag with
			// a key needs an app resource id, which a string resource id satisfies.
			vi.setTag(R.string.tagposition, position);
			holder.innerLayout.setTag(R.string.tagposition, position);
			// The plain tag of the inner layout holds the checkbox itself, not a holder.
			holder.innerLayout.setTag(holder.checkBox);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return vi;
	}

	static class SymptomViewHolder {
		LinearLayout innerLayout;
		CheckBox checkBox;
	}

}
