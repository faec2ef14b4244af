/*
 * Shows a sectioned list of SectionData. Entries with active set are header rows; the others are
 * consumer rows, each showing up to three status icons taken from its Visit2 signatures. The
 * filter takes consumer rows from allItems whose label begins with the typed text and puts them in
 * displayItems. In group mode it keeps only rows of groupKey under one header; otherwise it
 * inserts a header wherever the note changes. An empty match becomes a lone "No record found"
 * header. Header rows show three column headings trimmed of their last five characters. getView
 * sets the shared details and consumerRowHolder fields that BindStatus and getStatus then read, so
 * those helpers work only during getView.
 */
package app.pdf;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.SectionData;
import app.model.Visit2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SummaryListAdapter extends BaseAdapter implements Filterable {

    
    private LayoutInflater inflater = null;
    private Activity activity;
    /**
     * The list getCount and getView read; the filter replaces it. The constructor points it at the
     * same list as allItems.
     */
    private ArrayList<SectionData> displayItems = new ArrayList<SectionData>();
    /**
     * The unfiltered source list; performFiltering always scans this one, so each new constraint
     * starts again from the full data.
     */
    private ArrayList<SectionData> allItems = new ArrayList<SectionData>();
    /**
     * The signatures of the row currently being bound, reassigned at the start of each getView
     * call.
     */
    private List<Visit2> details = new ArrayList<Visit2>();
    private SummaryFilter filter = null;
    /**
     * Holder of the consumer row currently being bound; BindStatus writes into it.
     */
    ConsumerRowHolder consumerRowHolder = null;
    private String groupKey = null;
    private Boolean groupMode = null;
    /**
     * Set in performFiltering and read in publishResults: true only when a non-empty constraint
     * was applied.
     */
    private Boolean isFiltered = null;
    /**
     * The three headings given at construction, trimmed and copied into every header row the
     * filter builds.
     */
    private String prevHead = null;
    private String secondLastHead = null;
    private String currentHead = null;

    public SummaryListAdapter(Activity a, ArrayList<SectionData> itemArray,
                              Boolean modIsGroup, String modGroupKey, String modCurrentHead,
                              String modPrevHead, String modSecondLastHead) {

        activity = a;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = itemArray;
        displayItems = itemArray;
        groupMode = modIsGroup;
        prevHead = modPrevHead;
        secondLastHead = modSecondLastHead;
        currentHead = modCurrentHead;
        groupKey = modGroupKey;
    }

    public int getCount() {
        return displayItems.size();
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new SummaryFilter();
        }
        return filter;
    }

    public String getItem(int position) {
        return displayItems.get(position).toString();
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Header rows (active) are type 1 and consumer rows are type 0. Declaring two types makes the
     * list hand getView recycled views of the matching layout only.
     */
    public int getItemViewType(int mPosition) {
        return displayItems.get(mPosition).active ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {

        return 2;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Set first, because the status loop and BindStatus below read this field.
        details = displayItems.get(position).getSignatures();
        View vi = convertView;
        int status;
        final int type = getItemViewType(position);

        switch (type) {
            case 0:

                if (convertView == null) {
                    consumerRowHolder = new ConsumerRowHolder();
                    vi = inflater.inflate(R.layout.summary_consumerlistitem, parent, false);
                    consumerRowHolder.rowLayout = (LinearLayout) vi.findViewById(R.id.summary_individual_row);
                    consumerRowHolder.currentStatusImage = (ImageView) vi.findViewById(R.id.current_statusimg);
                    consumerRowHolder.secondLastStatusImage = (ImageView) vi.findViewById(R.id.second_last_statusimg);
                    consumerRowHolder.prevStatusImage = (ImageView) vi.findViewById(R.id.prev_statusimg);
                    consumerRowHolder.currentStatusLayout = (RelativeLayout) vi.findViewById(R.id.current_status_layout);
                    consumerRowHolder.secondLastStatusLayout = (RelativeLayout) vi.findViewById(R.id.second_last_status_layout);
                    consumerRowHolder.prevStatusLayout = (RelativeLayout) vi.findViewById(R.id.prev_status_layout);
                    consumerRowHolder.currentCountText = (TextView) vi.findViewById(R.id.current_count_textview);
                    consumerRowHolder.secondLastCountText = (TextView) vi.findViewById(R.id.second_last_count_textview);
                    consumerRowHolder.prevCountText = (TextView) vi.findViewById(R.id.prev_count_textview);
                    consumerRowHolder.consumerNameText = (TextView) vi.findViewById(R.id.summary_consumernametextview);
                    consumerRowHolder.infoButton = (ImageButton) vi.findViewById(R.id.individual_info_btn);
                    vi.setTag(consumerRowHolder);

                } else {
                    consumerRowHolder = (ConsumerRowHolder) vi.getTag();
                }

                if (displayItems.get(position) != null) {

                    // The info button carries the item's own position field, not the adapter
                    // position.
                    consumerRowHolder.infoButton.setTag(displayItems.get(position).position);

                    if (displayItems.get(position).getLabel() != null) {
                        // The label is upper-cased with a fixed US locale, so the result does not
                        // depend on the device language.
                        consumerRowHolder.consumerNameText.setText(displayItems.get(position).getLabel().toUpperCase(Locale.US));

                    }

                    // All three slots and their counts start hidden; each signature shows one,
                    // by flagA: C to current, P to previous and L to second last.
                    consumerRowHolder.prevStatusImage.setVisibility(View.GONE);
                    consumerRowHolder.currentStatusImage.setVisibility(View.GONE);
                    consumerRowHolder.secondLastStatusImage.setVisibility(View.GONE);
                    consumerRowHolder.currentStatusLayout.setVisibility(View.GONE);
                    consumerRowHolder.secondLastStatusLayout.setVisibility(View.GONE);
                    consumerRowHolder.prevStatusLayout.setVisibility(View.GONE);
                    // status is not reset inside the loop, so a signature whose flagA is none of
                    // C, P or L rebinds the slot of the signature before it. With flags C then X,
                    // both bind the current slot, and the second one's data wins. A first
                    // unmatched signature leaves status at 0, which BindStatus ignores. A later
                    // signature with the same flag also overwrites an earlier one.
                    if (details != null && details.size() > 0) {
                        status = 0;

                        for (int j = 0; j < details.size(); j++) {

                            if (details.get(j).flagA.equals("C"))
                                status = 1;
                            else if (details.get(j).flagA.equals("P"))
                                status = 2;
                            else if (details.get(j).flagA.equals("L"))
                                status = 3;

                            BindStatus(status, j);

                        }

                    }
                    // Each tappable part of the row carries the whole SectionData.
                    consumerRowHolder.rowLayout.setTag(displayItems.get(position));
                    consumerRowHolder.currentStatusImage.setTag(displayItems.get(position));
                    consumerRowHolder.prevStatusImage.setTag(displayItems.get(position));
                    consumerRowHolder.secondLastStatusImage.setTag(displayItems.get(position));
                }
                break;

            case 1:
                // Header rows always inflate a fresh view and ignore convertView. Inflating with a
                // null parent means the root layout parameters from the XML are not applied.
                HeaderHolder headerHolder = new HeaderHolder();
                vi = inflater.inflate(R.layout.summary_head_list_item, null);
                headerHolder.headText = (TextView) vi.findViewById(R.id.head_Text);
                headerHolder.prevHeadText = (TextView) vi.findViewById(R.id.prevhead_list_Text);
                headerHolder.currentHeadText = (TextView) vi.findViewById(R.id.current_head_list_Text);
                headerHolder.secondLastHeadText = (TextView) vi.findViewById(R.id.second_last_head_list_Text);
                // note must be non-null here; every header row the filter creates copies its note
                // from data or from groupKey.
                headerHolder.headText.setText(displayItems.get(position).note.toUpperCase(Locale.US));

                // All three headings must be non-null before any is set. Otherwise the layout's
                // default texts stay, as the view is always newly inflated.
                if (displayItems.get(position).name != null && displayItems.get(position).code != null &&
                        displayItems.get(position).description != null) {
                    headerHolder.prevHeadText.setText(displayItems.get(position).name.toUpperCase(Locale.US));
                    headerHolder.currentHeadText.setText(displayItems.get(position).description.toUpperCase(Locale.US));
                    headerHolder.secondLastHeadText.setText(displayItems.get(position).code.toUpperCase(Locale.US));
                }
                break;

        }

        return vi;
    }


    /**
     * Runs the prefix search and then rebuilds headers around the matches before the list is
     * redrawn.
     */
    private class SummaryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            isFiltered = false;
            FilterResults filterResults = new FilterResults();
            // The match is case-sensitive and skips header rows. Constraint "Jo" keeps a consumer
            // labelled "John" but not one labelled "john".
            if (constraint != null && constraint.length() > 0) {
                ArrayList<SectionData> tempList = new ArrayList<SectionData>();
                for (int i = 0; i < allItems.size(); i++) {
                    if (!allItems.get(i).active && allItems.get(i).label.startsWith(constraint.toString())) {
                        tempList.add(allItems.get(i));
                    }
                }
                // The count adds one to the match size, but publishResults reads only values.
                filterResults.count = tempList.size() + 1;
                filterResults.values = tempList;
                isFiltered = true;

            } else {
                // A null or empty constraint restores the full list, headers included, with no
                // regrouping.
                filterResults.count = allItems.size();
                filterResults.values = allItems;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence contraints, FilterResults filterResults) {
            displayItems = (ArrayList<SectionData>) filterResults.values;

            if (groupMode) {
                // Regrouping happens only when the filtered list is shorter than the full one.
                // Because headers are never matched, any header in allItems makes it shorter.
                if (isFiltered && allItems.size() > displayItems.size()) {
                    if (displayItems.size() != 0) {
                        displayItems = filterByGroup(displayItems);
                    } else {
                        // Blank strings rather than null let getView's null check pass, so the
                        // heading columns show empty.
                        SectionData secData = new SectionData();
                        secData.active = true;
                        secData.note = "No record found";
                        secData.description = "";
                        secData.code = "";
                        secData.name = "";
                        secData.label = "";
                        displayItems.add(0, secData);
                    }
                }
            } else {
                if (isFiltered && allItems.size() > displayItems.size()) {

                    if (displayItems.size() != 0) {
                        // Headers here are rebuilt from notes, not taken from allItems, which the
                        // filter dropped.
                        displayItems = insertGroupHeaders(displayItems);
                    } else {
                        SectionData secData = new SectionData();
                        secData.active = true;
                        secData.note = "No record found";
                        secData.code = "";
                        secData.description = "";
                        secData.name = "";
                        secData.label = "";
                        displayItems.add(0, secData);
                    }
                }

            }
            // Redraws the list from the newly assigned displayItems.
            notifyDataSetChanged();

        }
    }

    /**
     * Builds a list that opens with a header for the first item's note. The walk compares each
     * item's note with the note of the item that opened the current group, at index flag. On a
     * change it adds a new header and then the item. Notes A, A, B give header A, A, A, header B,
     * B. Groups must be contiguous: A, B, A yields three headers. An exception is printed and the
     * list built so far is returned.
     */
    private ArrayList<SectionData> insertGroupHeaders(List<SectionData> filteredItems) {
        ArrayList<SectionData> headers = new ArrayList<SectionData>();
        SectionData data;
        try {

            data = new SectionData();
            data.active = true;
            data.note = filteredItems.get(0).note;
            data.code = trimSuffix(secondLastHead);
            data.description = trimSuffix(currentHead);
            data.name = trimSuffix(prevHead);
            headers.add(data);

            int flag = 0;
            for (int i = 0; i < filteredItems.size(); i++) {
                if (!filteredItems.get(flag).note.equals(filteredItems.get(i).note)) {
                    data = new SectionData();
                    data.active = true;
                    data.note = filteredItems.get(i).note;
                    data.code = trimSuffix(secondLastHead);
                    data.description = trimSuffix(currentHead);
                    data.name = trimSuffix(prevHead);
                    headers.add(data);
                    headers.add(filteredItems.get(i));
                    flag = i;
                } else {
                    headers.add(filteredItems.get(i));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return headers;
    }

    /**
     * Produces one header whose note is groupKey, followed only by items whose note equals
     * groupKey; items of other groups are dropped. If groupKey is null, the comparison throws and
     * only the header is returned.
     */
    private ArrayList<SectionData> filterByGroup(List<SectionData> filteredItems) {
        ArrayList<SectionData> headers = new ArrayList<SectionData>();
        SectionData data;
        try {

            data = new SectionData();
            data.active = true;
            data.note = groupKey;
            data.code = trimSuffix(secondLastHead);
            data.description = trimSuffix(currentHead);
            data.name = trimSuffix(prevHead);
            headers.add(data);
            for (int i = 0; i < filteredItems.size(); i++) {
                if (groupKey.equals(filteredItems.get(i).note)) {
                    headers.add(filteredItems.get(i));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return headers;
    }

    // Drops the last five characters of a heading
    private String trimSuffix(String head) {
        String str = null;
        // Null passes through unchanged. A non-null heading needs at least five characters: a
        // 12-character heading becomes its first 7.
        if (head != null) {
            str = head.substring(0, head.length() - 5);
        } else {
            return head;
        }
        return str;
    }


    /**
     * Holds the three status slots (current, previous and second last), each with an icon, a count
     * layout and its count text.
     */
    class ConsumerRowHolder {
        ImageView currentStatusImage, secondLastStatusImage, prevStatusImage;
        TextView consumerNameText;
        ImageButton infoButton;
        RelativeLayout currentStatusLayout, secondLastStatusLayout, prevStatusLayout;
        TextView currentCountText, secondLastCountText, prevCountText;
        LinearLayout rowLayout = null;
    }

    class HeaderHolder {
        TextView headText, prevHeadText, currentHeadText, secondLastHeadText;

    }

    /**
     * Status 1 fills the current slot, 2 the previous one and 3 the second last; any other value
     * changes nothing. The icon comes from getStatus(j) and the signature's priority, parsed as an
     * int. Any exception, such as a non-numeric priority, is printed and leaves the slot partly
     * set.
     */
    private void BindStatus(int mStatus, int j) {
        try {
            if (mStatus == 1) {
                consumerRowHolder.currentStatusImage.setVisibility(View.VISIBLE);

                consumerRowHolder.currentStatusImage.setImageDrawable(activity.getResources().getDrawable(getIconRes(getStatus(j), Integer.parseInt(details.get(j).getPriority()))));

                // The count badge shows only when the signature's own status value parses above 1.
                // "3" shows 3, while "1" hides the badge.
                if (Integer.parseInt(details.get(j).getStatus()) > 1) {
                    consumerRowHolder.currentStatusLayout.setVisibility(View.VISIBLE);
                    consumerRowHolder.currentCountText.setText(String.valueOf(details.get(j).getStatus()));
                } else {
                    consumerRowHolder.currentStatusLayout.setVisibility(View.GONE);
                }
            }
            if (mStatus == 2) {
                consumerRowHolder.prevStatusImage.setVisibility(View.VISIBLE);
                consumerRowHolder.prevStatusImage.setImageDrawable(activity.getResources().getDrawable(getIconRes(getStatus(j), Integer.parseInt(details.get(j).getPriority()))));

                if (Integer.parseInt(details.get(j).getStatus()) > 1) {
                    consumerRowHolder.prevStatusLayout.setVisibility(View.VISIBLE);
                    consumerRowHolder.prevCountText.setText(String.valueOf(details.get(j).getStatus()));
                } else {
                    consumerRowHolder.prevStatusLayout.setVisibility(View.GONE);
                }
            }

            if (mStatus == 3) {
                consumerRowHolder.secondLastStatusImage.setVisibility(View.VISIBLE);
                consumerRowHolder.secondLastStatusImage.setImageDrawable(activity.getResources().getDrawable(getIconRes(getStatus(j), Integer.parseInt(details.get(j).getPriority()))));

                if (Integer.parseInt(details.get(j).getStatus()) > 1) {
                    consumerRowHolder.secondLastStatusLayout.setVisibility(View.VISIBLE);
                    consumerRowHolder.secondLastCountText.setText(String.valueOf(details.get(j).getStatus()));
                } else {
                    consumerRowHolder.secondLastStatusLayout.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // Empty room code means draft; a non-empty note text means approved, otherwise signed
    private String getStatus(int j) {
        // Traced cases: an empty room code gives Draft; a non-empty room code with a non-empty
        // note text gives Approved. A null or empty note text with any other room code gives
        // Signed. Any exception yields the empty string, which getIconRes maps to the approved
        // icon.
        String status = "";
        try {
            if (details.get(j).getRoomCode() != null && details.get(j).getRoomCode().equals("")) {
                status = "Draft";
            } else if (details.get(j).getNoteText() != null && !details.get(j).getNoteText().equals("")) {
                if ((!details.get(j).getRoomCode().equals("") || details.get(j).getRoomCode() == null) && (!details.get(j).getNoteText().equals("") || details.get(j).getNoteText() == null)) {
                    status = "Approved";
                }
            } else {
                status = "Signed";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Priority 0 picks the plain icon and 1 the wheel icon for Draft and Signed. Approved, any
     * other priority and any other note fall back to the approved icon. Only a null note reaches
     * the final return, via the caught exception, giving 0.
     */
    private int getIconRes(String note, int priority) {
        try {

            if (note.equals("Draft") && priority == 0)
                return R.drawable.draft_selector;
            if (note.equals("Draft") && priority == 1)
                return R.drawable.draftwheel_selector;
            if (note.equals("Signed") && priority == 0)
                return R.drawable.signed_selector;
            if (note.equals("Signed") && priority == 1)
                return R.drawable.signedwheel_selector;
            if (note.equals("Approved"))
                return R.drawable.approvedpdf_selector;
            return R.drawable.approvedpdf_selector;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


}
