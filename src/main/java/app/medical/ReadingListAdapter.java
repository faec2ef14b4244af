/*
 * Adapter for a fixed list of reading category names. Each row shows the string and an icon chosen
 * only by the row's position. Rows are recycled through a ReadingViewHolder held in the view tag.
 * Positions 0 to 4 map to the vitals, blood glucose, cholesterol, allergy and seizure drawables,
 * so the readings list must be built in that order.
 */
package app.medical;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

public class ReadingListAdapter extends BaseAdapter {
	private ArrayList<String> readings;
	private Activity activity = null;
	private LayoutInflater inflater = null;

	public ReadingListAdapter(ArrayList<String> readings, Activity activity) {
		this.readings = readings;
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return this.readings.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the reading string.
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
			ReadingViewHolder holder;
			// Inflate a new row only when no recycled view is available;
			// otherwise reuse the holder stored in its tag.
			if (vi == null) {
				vi = inflater
						.inflate(R.layout.medical_readings_list_items, parent,
								false);
				holder = new ReadingViewHolder();

				holder.readingText = (TextView) vi
						.findViewById(R.id.medical_read_list_text);

				holder.icon = (ImageView) vi.findViewById(R.id.iconImage);

				vi.setTag(holder);
			} else {
				holder = (ReadingViewHolder) vi.getTag();
			}
			// readings.get throws for a position past the list, and the catch block only logs it.
			holder.readingText.setText(readings.get(position));
			// The icon depends on the row's fixed position in the list.
			switch (position) {
			case 0:
				holder.icon.setBackgroundResource(R.drawable.vitals);
				break;
			case 1:
				holder.icon.setBackgroundResource(R.drawable.blood_glucose);
				break;
			case 2:
				holder.icon.setBackgroundResource(R.drawable.cholesterol);
				break;
			case 3:
				holder.icon.setBackgroundResource(R.drawable.allergy);
				break;
			case 4:
				holder.icon.setBackgroundResource(R.drawable.seizure);
				break;
			// From position 5 on, a recycled row keeps its old icon background and a fresh row
			// keeps whatever the layout defines.
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return vi;
	}

	static class ReadingViewHolder {
		TextView readingText;
		ImageView icon;
	}

}
