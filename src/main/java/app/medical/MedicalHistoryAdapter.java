/*
 * List adapter that renders several medical record types as two-text rows. getView inflates a
 * tablet or a mobile row only when no recycled view is given, and caches its two TextViews in an
 * AllergyViewHolder on the view's tag. It then picks the record type with instanceof and writes a
 * date or label and a summary into the two fields. Mobile rows also receive column captions that
 * depend on the type. Any exception while binding is printed, and the row is returned as far as it
 * was filled.
 */
package app.medical;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.BloodGlucose;
import app.model.CholesterolRecord;
import app.model.SeizureRecord;
import app.model.VitalsRecord;
import app.model.RecordSummary;

import java.util.ArrayList;
import java.util.List;

public class MedicalHistoryAdapter<T> extends BaseAdapter {
	/**
	 * Elements whose type matches none of the five branches leave the row untouched, so a recycled
	 * row keeps the previous item's texts.
	 */
	List<T> items;
	private Activity activity = null;
	private LayoutInflater inflater = null;
	/**
	 * Reassigned on every getView call and only meaningful within that call.
	 */
	AllergyViewHolder holder = null;
	private boolean isTablet = false;

	public MedicalHistoryAdapter(ArrayList<T> items, Activity activity,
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
		// Returns the boxed position, not the record; callers must index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Covers inflation and binding, so a failure such as a ClassCastException from a foreign
		// tag only logs and returns the view.
		try {
			// Inflate a new row only when no recycled view is available;
			// otherwise reuse the holder stored in its tag.
			if (vi == null) {
				if (isTablet)
					vi = inflater.inflate(R.layout.listrow2fields_tablet,
							parent, false);
				else
					vi = inflater.inflate(R.layout.listrow_2fieldsmobile,
							parent, false);
				holder = new AllergyViewHolder();

				holder.allergyText = (TextView) vi
						.findViewById(R.id.medical_list_allergy_text);

				holder.reactionsText = (TextView) vi
						.findViewById(R.id.medical_list_reactions_text);

				vi.setTag(holder);
			} else {
				holder = (AllergyViewHolder) vi.getTag();
			}
			if (isTablet) {

				if (items.get(position) instanceof RecordSummary) {
					// This local shadows the field, which is why the list is reached through
					// this.items.
					RecordSummary items = (RecordSummary) this.items
							.get(position);

					holder.allergyText.setText(items.label);
					holder.reactionsText.setText(items.color);

				} else if (items.get(position) instanceof VitalsRecord) {
					VitalsRecord items = (VitalsRecord) this.items
							.get(position);

					holder.allergyText.setText(items.visitDateTime);
					// Only the tablet branch trims the vitals summary; a null summaryText throws
					// here and ends in the catch block.
					holder.reactionsText.setText(items.summaryText.trim());

				} else if (items.get(position) instanceof BloodGlucose) {
					BloodGlucose items = (BloodGlucose) this.items
							.get(position);

					holder.allergyText.setText(items.dateTime);
					holder.reactionsText.setText(items.summaryText);

				} else if (items.get(position) instanceof CholesterolRecord) {
					CholesterolRecord items = (CholesterolRecord) this.items
							.get(position);

					holder.allergyText.setText(items.entryDate);
					holder.reactionsText.setText(items.summary);

				} else if (items.get(position) instanceof SeizureRecord) {
					SeizureRecord items = (SeizureRecord) this.items
							.get(position);

					holder.allergyText.setText(items.date);
					holder.reactionsText.setText(items.details);

				}
			} else {
				// Mobile rows carry their own column captions.
				if (items.get(position) instanceof RecordSummary) {
					((TextView) vi.findViewById(R.id.datetext))
							.setText("Allergy");
					((TextView) vi.findViewById(R.id.detailstext))
							.setText("Reactions");

					// For allergy summaries, label fills the first column and color the second,
					// under the captions "Allergy" and "Reactions".
					RecordSummary items = (RecordSummary) this.items
							.get(position);

					holder.allergyText.setText(items.label);
					holder.reactionsText.setText(items.color);

				} else if (items.get(position) instanceof VitalsRecord) {
					((TextView) vi.findViewById(R.id.datetext))
							.setText("Date");
					((TextView) vi.findViewById(R.id.detailstext))
							.setText("Details");

					// Every type other than RecordSummary uses the captions "Date" and "Details".
					VitalsRecord items = (VitalsRecord) this.items
							.get(position);

					holder.allergyText.setText(items.visitDateTime);
					holder.reactionsText.setText(items.summaryText);

				} else if (items.get(position) instanceof BloodGlucose) {
					((TextView) vi.findViewById(R.id.datetext))
							.setText("Date");
					((TextView) vi.findViewById(R.id.detailstext))
							.setText("Details");

					BloodGlucose items = (BloodGlucose) this.items
							.get(position);

					holder.allergyText.setText(items.dateTime);
					holder.reactionsText.setText(items.summaryText);

				} else if (items.get(position) instanceof CholesterolRecord) {
					((TextView) vi.findViewById(R.id.datetext))
							.setText("Date");
					((TextView) vi.findViewById(R.id.detailstext))
							.setText("Details");

					CholesterolRecord items = (CholesterolRecord) this.items
							.get(position);

					holder.allergyText.setText(items.entryDate);
					holder.reactionsText.setText(items.summary);

				} else if (items.get(position) instanceof SeizureRecord) {
					((TextView) vi.findViewById(R.id.datetext))
							.setText("Date");
					((TextView) vi.findViewById(R.id.detailstext))
							.setText("Details");

					SeizureRecord items = (SeizureRecord) this.items
							.get(position);

					holder.allergyText.setText(items.date);
					holder.reactionsText.setText(items.details);

				}
			}
		} catch (Exception e) {
			// After a failure the row may be half bound or still show old values from recycling.
			e.printStackTrace();
		}
		return vi;
	}

	static class AllergyViewHolder {
		TextView allergyText, reactionsText;
	}

}
