/*
 * Lists meeting individuals, optionally grouped under header rows, and filters them by name
 * prefix. Header rows are Category3 entries with active set to true, and getView picks a header
 * layout or a person row with an info button from that flag. ItemFilter replaces the displayed
 * list with matches from allItems and then inserts either one header per run of equal descriptions
 * or a single header, depending on showHeaders. Tapping a row's info button opens the individual
 * info screen for that row.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talbeno.android.digitalagency.IndividualInfoActivity;
import com.talbeno.android.digitalagency.R;

import app.model.Category3;
import app.model.PriorityTier;
import app.model.TherapyInfo;

import app.sync.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MeetingIndividualAdapter extends BaseAdapter implements Filterable {

    private Boolean showHeaders;
    /**
     * Starts as the same list object as items; a non-empty filter assigns items a new list and
     * leaves this one as the full source.
     */
    public ArrayList<Category3> allItems = new ArrayList<Category3>();
    private ArrayList<Category3> items = new ArrayList<Category3>();
    private ItemFilter filter = null;
    private LayoutInflater inflater;
    private Context context = null;
    private Activity activity = null;
    private TherapyInfo meetingInfo = null;
    /**
     * Set by performFiltering and read by publishResults: true only when a non-empty constraint
     * was applied.
     */
    private Boolean hasMatches = null;

    public MeetingIndividualAdapter(Context context, ArrayList<Category3> items,
                                    Boolean showHeaders, Activity activity, TherapyInfo meetingObj) {
        this.showHeaders = showHeaders;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.allItems = items;
        this.context = context;
        this.activity = activity;
        this.getFilter();

        this.meetingInfo = meetingObj;

    }

    /**
     * Walks a list assumed to be grouped by description and inserts a header before each run of
     * equal descriptions. It needs at least one item, since it reads the first entry
     * unconditionally. For descriptions A, A, B the result is header A, A, A, header B, B. Each
     * item is compared with the first item of the current run, so a description that reappears
     * later gets a second header.
     */
    private ArrayList<Category3> insertHeaders(List<Category3> unsortedItems) {
        int lastHeader = 0;
        ArrayList<Category3> sortedItems = new ArrayList<Category3>();

        // The first is always a header
        Category3 info = new Category3();
        info.active = true;
        info.description = unsortedItems.get(0).description;
        sortedItems.add(info);
        sortedItems.add(unsortedItems.get(0));

        for (int counter = 1; counter < unsortedItems.size(); counter++) {
            if (!unsortedItems.get(lastHeader).description
                    .equals(unsortedItems.get(counter).description)) {
                lastHeader = counter;

                // Insert header
                info = new Category3();
                info.active = true;
                info.description = unsortedItems.get(counter).description;
                sortedItems.add(info);
            }
            sortedItems.add(unsortedItems.get(counter));
        }
        return sortedItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ItemFilter();
        }
        return filter;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // A fresh holder and view are made on every call and convertView is ignored, so header and
        // person rows never share a recycled layout.
        ItemViewHolder viewHolder = new ItemViewHolder();
        boolean isHeader = items.get(position).active;
        if (!isHeader) {
            view = inflater.inflate(R.layout.meeting_individual_list_row, null);
            viewHolder.name = (TextView) view
                    .findViewById(R.id.individual_name_text);
            viewHolder.infoButton = (ImageButton) view.findViewById(R.id.info_list_btn);
        } else {
            view = inflater.inflate(R.layout.head_list_item, null);
            viewHolder.name = (TextView) view
                    .findViewById(R.id.head_list_Text);
        }

        // Headers show their description and person rows their name, both upper-cased with the
        // English locale.
        if (items.get(position).active) {
            viewHolder.name.setText(items.get(position).description.toUpperCase(Locale.ENGLISH));
        } else {
            viewHolder.name.setText(items.get(position).name.toUpperCase(Locale.ENGLISH));

            viewHolder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        AppUtils appUtils = new AppUtils();
                        if (appUtils.isNetworkAvailable(context)) {
                            // The request carries the meeting's level, description, therapy id and
                            // program name, plus this row's code as rank and a score fixed at
                            // zero.
                            PriorityTier priorityTier = new PriorityTier();
                            priorityTier.level = meetingInfo.level;
                            priorityTier.description = meetingInfo.description;
                            priorityTier.code = meetingInfo.therapyId;
                            priorityTier.name = meetingInfo.programName;
                            priorityTier.rank = items.get(position).code;
                            priorityTier.score = 0;

                            // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the context is
                            // not an Activity.
                            context.startActivity(new Intent(context, IndividualInfoActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra(PriorityTier.class.getSimpleName(), priorityTier));
                        } else {
                            // Without a network the screen is not opened; an alert is shown on the
                            // activity instead.
                            new AppUtils().showTitledAlert(activity, context.getString(R.string.alert_title), context.getString(R.string.no_internetErrorText));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Person rows carry their entry as the tag and use the selectable background; header
            // rows get neither.
            view.setTag(items.get(position));
            view.setBackgroundResource(R.drawable.list_item_selector);
        }

        return view;
    }

    @Override
    public Category3 getItem(int i) {
        return items.get(i);
    }

    private static class ItemViewHolder {
        TextView name = null;
        ImageButton infoButton;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            hasMatches = false;
            FilterResults results = new FilterResults();

            // We implement here the filter logic
            if (constraint == null || constraint.length() <= 0) {
                // No filter implemented we return the whole list
                results.values = allItems;
                results.count = allItems.size();
            } else {

                ArrayList<Category3> matchingEntries = new ArrayList<Category3>();

                for (int counter = 0; counter < allItems.size(); counter++) {

                    // Only person rows are searched, and the prefix match is case-sensitive: 'Jo'
                    // matches 'John' but not 'john'. Existing header rows are never copied, so any
                    // headers in the result come only from publishResults.
                    if (!allItems.get(counter).active
                            && allItems.get(counter).name.startsWith(constraint.toString())) {
                        matchingEntries.add(allItems.get(counter));
                    }
                }

                results.values = matchingEntries;
                results.count = matchingEntries.size() + 1;
                hasMatches = true;
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // The results list becomes the displayed list directly; for an empty constraint that
            // is allItems itself.
            items = (ArrayList<Category3>) results.values;

            if (showHeaders) {

                // Headers are added only when a search ran and dropped at least one entry; a
                // search matching everything leaves the list without headers.
                if (hasMatches && allItems.size() > items.size()) {
                    if (items.size() != 0) {
                        items = insertHeaders(items);
                    } else {
                        Category3 info = new Category3();
                        info.active = true;
                        info.description = "No records found";
                        info.name = "";
                        items.add(0, info);
                    }
                }
            } else {

                // Without grouping, a single header is placed first: 'Individual' when something
                // matched, or 'No records found' when nothing did.
                if (hasMatches && allItems.size() > items.size()) {
                    Category3 info = new Category3();
                    info.active = true;
                    if (items.size() != 0) {
                        info.description = "Individual";
                    } else {
                        info.description = "No records found";
                    }
                    info.name = "";
                    items.add(0, info);
                }
            }
            notifyDataSetChanged();
        }
    }
}
