/*
 * Shows Category3 rows as a filterable list in which rows with active set act as section headers
 * and the rest as attendees. NameFilter narrows allRows to attendee rows whose name starts with
 * the typed text. publishResults then regroups a narrowed result either under one header for the
 * current user's group or under a header for each run of equal descriptions, or it shows a single
 * "No record found" header. getView picks a header or attendee layout for each row from the active
 * flag.
 */
package app.attendee;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.Category3;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchableAttendeeAdapter extends BaseAdapter implements
		Filterable {
	Activity activity = null;
	private List<Category3> displayedRows = null;
	private List<Category3> allRows = new ArrayList<Category3>();
	private LayoutInflater inflater = null;
	private Boolean groupByUser = false;

	private NameFilter nameFilter = null;

	public SearchableAttendeeAdapter(Activity activity,
			ArrayList<Category3> items, Boolean item2) {
		super();
		displayedRows = new ArrayList<Category3>();
		this.activity = activity;
		// The displayed and source lists start as the same list object, so displayedRows mirrors
		// allRows until a filter publishes results.
		this.allRows = items;
		this.displayedRows = allRows;
		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		groupByUser = item2;
	}

	/**
	 * Inserts a header row before each run of equal descriptions. Only adjacent rows are merged,
	 * so the input must be ordered by description. For descriptions A, A, B the result is header
	 * A, A, A, header B, B. Empty input makes get(0) throw, which is caught and yields an empty
	 * list.
	 */
	private ArrayList<Category3> groupByKey(List<Category3> items) {
		ArrayList<Category3> list = new ArrayList<Category3>();
		try {
			Category3 grpItem = new Category3();
			grpItem.active = true;
			grpItem.description = items.get(0).description;
			list.add(grpItem);
			int startGrpPos = 0;

			for (int i = 0; i < items.size(); i++) {
				if (!items.get(startGrpPos).description
						.equals(items.get(i).description)) {
					grpItem = new Category3();
					grpItem.active = true;
					grpItem.description = items.get(i).description;
					list.add(grpItem);
					list.add(items.get(i));
					startGrpPos = i;
				} else {
					list.add(items.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Keeps only rows whose description matches the current user's group name, ignoring case,
	 * under one header with that name. If the current user lookup fails, the exception is printed
	 * and whatever was built so far is returned.
	 */
	private ArrayList<Category3> groupForCurrentUser(List<Category3> items) {
		ArrayList<Category3> list = new ArrayList<Category3>();
		try {
			GlobalData gd = (GlobalData) activity.getApplicationContext();
			Category3 grpItem = new Category3();
			grpItem.active = true;
			grpItem.description = ((GlobalData) activity
					.getApplicationContext()).getCurrentUser().groupName;
			list.add(grpItem);

			for (int i = 0; i < items.size(); i++) {
				if (gd.getCurrentUser().groupName.equalsIgnoreCase(items.get(i).description))
					list.add(items.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public int getCount() {
		return displayedRows.size();
	}

	@Override
	public Filter getFilter() {
		if (nameFilter == null)
			nameFilter = new NameFilter();
		return nameFilter;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		// A new row is inflated on every call and the passed-in view is not reused, so a recycled
		// header row is never bound as an attendee row.
		AttendeeRowViewHolder atdRow = new AttendeeRowViewHolder();
		if (!displayedRows.get(position).active) {
			rowView = inflater.inflate(R.layout.meeting_individual_list_row,
					null);
			atdRow.nameText = (TextView) rowView
					.findViewById(R.id.individual_name_text);
			atdRow.infoButton = (ImageButton) rowView
					.findViewById(R.id.info_list_btn);
		} else {
			rowView = inflater.inflate(R.layout.head_list_item, null);

			atdRow.nameText = (TextView) rowView
					.findViewById(R.id.head_list_Text);
		}
		if (displayedRows.get(position).active) {
			atdRow.nameText.setText(displayedRows.get(position).description
					.toUpperCase(Locale.ENGLISH));

		} else {
			atdRow.nameText.setText(displayedRows.get(position).name);
			// The info button carries the attendee's code and the row carries the whole Category3,
			// for click handlers to read back.
			atdRow.infoButton.setTag(displayedRows.get(position).code);
			rowView.setTag(displayedRows.get(position));
			rowView.setBackgroundResource(R.drawable.list_item_selector);

		}
		return rowView;
	}

	@Override
	public Category3 getItem(int position) {
		return displayedRows.get(position);
	}

	static class AttendeeRowViewHolder {
		TextView nameText;
		ImageButton infoButton;
	}

	private class NameFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// An empty or null constraint restores the full list, which publishResults then shows
			// without grouping.
			if (constraint == null || constraint.length() <= 0) {
				// No filter implemented we return all the list
				results.values = allRows;
				results.count = allRows.size();
			} else {
				ArrayList<Category3> filterList1 = new ArrayList<Category3>();

				for (int i = 0; i < allRows.size(); i++) {
					if (!allRows.get(i).active) {
						// Matching is a case-sensitive prefix test on name; header rows are
						// dropped here and rebuilt after the results are published.
						if (allRows.get(i).name.startsWith(constraint
								.toString())) {
							filterList1.add(allRows.get(i));
						}
					}
				}
				results.count = filterList1.size() + 1;
				results.values = filterList1;
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			displayedRows = (ArrayList<Category3>) results.values; // has
																	// the
																	// filtered
																	// values
			if (groupByUser) {
				// A result at least as long as allRows means nothing was filtered out, so it is
				// shown as it is without extra headers.
				if (allRows.size() <= displayedRows.size()) {
					notifyDataSetChanged();
					return;
				}

				if (displayedRows.size() != 0) {
					displayedRows = groupForCurrentUser(displayedRows);
					notifyDataSetChanged();
				} else {
					// With no matches, the empty filter list gets a single header reading "No
					// record found" so the list is not blank.
					Category3 grpItem = new Category3();
					grpItem.active = true;
					grpItem.description = "No record found";
					grpItem.name = "";
					displayedRows.add(0, grpItem);
					notifyDataSetChanged();
				}
				return;
			} else {
				if (allRows.size() <= displayedRows.size()) {
					notifyDataSetChanged();
					return;
				}

				if (displayedRows.size() != 0) {
					displayedRows = groupByKey(displayedRows);
					notifyDataSetChanged();
				} else {
					Category3 grpItem = new Category3();
					grpItem.active = true;
					grpItem.description = "No record found";
					grpItem.name = "";
					displayedRows.add(0, grpItem);
					notifyDataSetChanged();
				}
				return;
			}
		}
	}
}
