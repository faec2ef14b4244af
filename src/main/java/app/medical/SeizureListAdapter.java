/*
 * Adapter listing seizure records as rows with date, details and facility. getView inflates the
 * tablet or mobile layout only for a new row and caches six TextViews in a SeizureViewHolder on
 * the tag. On mobile it writes the three column captions. It then copies the record's date,
 * details and facility into the value views. Unlike the sibling adapters it has no try/catch, so
 * any binding exception reaches the caller.
 */
package app.medical;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.SeizureRecord;

import java.util.ArrayList;
import java.util.List;

public class SeizureListAdapter extends BaseAdapter {
	List<SeizureRecord> items;
	private Activity activity = null;
	private LayoutInflater inflater = null;
	/**
	 * Reassigned on each getView call; it carries no state between rows.
	 */
	SeizureViewHolder holder = null;
	private boolean isTablet = false;

	public SeizureListAdapter(ArrayList<SeizureRecord> items, Activity activity,
			boolean isTablet) {
		this.items = items;
		this.activity = activity;
		this.isTablet = isTablet;
		this.inflater = (LayoutInflater) this.activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		// Inflate a new row only when no recycled view is available;
		// otherwise reuse the holder stored in its tag.
		if (vi == null) {
			if (isTablet)
				vi = inflater.inflate(R.layout.seizure_listitems_tablet,
						parent, false);
			else
				vi = inflater.inflate(R.layout.seizure_listitems_mobile,
						parent, false);
			holder = new SeizureViewHolder();

			holder.allergyText = (TextView) vi
					.findViewById(R.id.medical_list_allergy_text);

			holder.reactionsText = (TextView) vi
					.findViewById(R.id.medical_list_reactions_text);

			holder.facilityText = (TextView) vi
					.findViewById(R.id.medical_list_facility_text);

			holder.dateText = (TextView) vi
					.findViewById(R.id.datetext);
			
			holder.detailsText = (TextView) vi
					.findViewById(R.id.detailstext);
			
			holder.facilityLabelText = (TextView) vi
					.findViewById(R.id.facilitytext);

			
			vi.setTag(holder);
		} else {
			holder = (SeizureViewHolder) vi.getTag();
		}

		// Only mobile rows get captions written; on tablet the caption views are left as inflated.
		if(!isTablet)
		{
			holder.dateText.setText("Date");
			holder.detailsText.setText("Details");
			holder.facilityLabelText.setText("Facility");
		}
		
		SeizureRecord items = (SeizureRecord) this.items.get(position);

		// The value views keep the allergy and reaction ids of the shared row layouts: date goes
		// to allergyText and details to reactionsText.
		holder.allergyText.setText(items.date);
		holder.reactionsText.setText(items.details);
		holder.facilityText.setText(items.facility);

		return vi;
	}

	static class SeizureViewHolder {
		/**
		 * The three caption views are looked up on tablet too, but only used on mobile.
		 */
		TextView allergyText, reactionsText, facilityText,dateText,detailsText,facilityLabelText;
	}

}
