/*
 * Feeds a dashboard list of ViewConfig entries with two row kinds: an entry whose enabled flag is
 * true is drawn as a header row, any other as a data row with a title, A and B point values and a
 * status icon. The constructor's list is both the full source, allRows, and the shown list, rows,
 * until RowFilter replaces rows. A search keeps data rows whose title starts with the typed text,
 * then publishResults adds header rows back: one header for selectedGroup in grouped mode, or one
 * per run of equal subtitles otherwise. Layouts follow the isTablet flag.
 */
package adapter;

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
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.ViewConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DashboardListAdapter extends BaseAdapter implements Filterable  {
    Activity activity = null;
    private List<ViewConfig> allRows;
    private List<ViewConfig> rows = new ArrayList<ViewConfig>();
    private LayoutInflater inflater = null;
    private Boolean isTablet = false;
    private RowFilter filter = null;
    private Boolean groupedMode;
    private String selectedGroup = null;
    /**
     * Set by performFiltering and read by publishResults; it is true only after a non-empty
     * constraint, and only then does publishResults rebuild headers.
     */
    private Boolean isFiltered = null;

    public DashboardListAdapter(Activity activity, List<ViewConfig> will, Boolean isTablet, Boolean grouped, String group) {
        this.activity = activity;
        this.allRows = will;
        this.rows = will;
        this.inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isTablet = isTablet;
        this.groupedMode = grouped;
        this.selectedGroup = group;
    }

    /**
     * With two view types the ListView hands getView only recycled views of the same kind, so the
     * DataRowHolder cast in case 0 only ever meets data rows.
     */
    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int position) {
        return rows.get(position).enabled ? 1 : 0;
    }

    public int getCount() {
        return rows.size();
    }

    public Filter getFilter() {
        if (this.filter == null)
            this.filter = new RowFilter();
        return this.filter;
    }

    /**
     * Returns the position boxed, not the entry; the ViewConfig itself is on the row view's tag
     * under R.string.tagpositionTwo.
     */
    public Object getItem(int location) {
        return Integer.valueOf(location);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        try {
            int type = getItemViewType(position);
            switch (type) {
                case 0: // data row
                    DataRowHolder dataHolder = null;
                    if (convertView == null) {
                        dataHolder = new DataRowHolder();
                        if (!this.isTablet) {
                            convertView = inflater.inflate(R.layout.msc_dashboardlistitem_mobile, parent, false);
                            dataHolder.consumerName = (TextView) convertView.findViewById(R.id.mscmobile_consumernametextview);
                            dataHolder.apointView = (TextView) convertView.findViewById(R.id.mscmobile_apointtextview);
                            dataHolder.bpointView = (TextView) convertView.findViewById(R.id.mscmobile_bpointtextview);
                            dataHolder.statusIcon = (ImageView) convertView.findViewById(R.id.mscmobile_statusimg);
                            dataHolder.infoButton = (ImageButton) convertView.findViewById(R.id.individual_info_btn);
                        } else {
                            convertView = inflater.inflate(R.layout.msc_dashboardlistitem_tablet, parent, false);
                            dataHolder.consumerName = (TextView) convertView.findViewById(R.id.msc_consumernametextview);
                            dataHolder.apointView = (TextView) convertView.findViewById(R.id.msc_apointtextview);
                            dataHolder.bpointView = (TextView) convertView.findViewById(R.id.msc_bpointtextview);
                            dataHolder.statusIcon = (ImageView) convertView.findViewById(R.id.msc_statusimg);
                            dataHolder.infoButton = (ImageButton) convertView.findViewById(R.id.individual_info_btn);
                        }
                        convertView.setTag(dataHolder);
                    } else {
                        dataHolder = (DataRowHolder) convertView.getTag();
                    }
                    dataHolder.consumerName.setText(rows.get(position).getTitle().toUpperCase(Locale.US));

// A points
                    if (rows.get(position).selectedIndex != 0) {
                        // Reached only when selectedIndex is non-zero; with selectedIndex 0 the
                        // else branch clears the view even if getScaleX is 3, so a reused view
                        // never keeps an old value.
                        dataHolder.apointView.setText("" + String.valueOf(rows.get(position).getScaleX()));
                    } else {
                        dataHolder.apointView.setText("");
                    }
// B points
                    if (rows.get(position).pageIndex != 0) {
                        // B values get a leading space and appear only when pageIndex is non-zero.
                        dataHolder.bpointView.setText(" " + String.valueOf(rows.get(position).getScaleY()));
                    } else {
                        dataHolder.bpointView.setText("");
                    }
// Status
                    if (getStatusIcon(position) != 0) {
                        // getStatusIcon returned a drawable id here; 0 means no icon, and the else
                        // branch uses GONE so the icon's space collapses.
                        dataHolder.statusIcon.setVisibility(View.VISIBLE);
                        dataHolder.statusIcon.setBackgroundResource(getStatusIcon(position));
                    } else {
                        dataHolder.statusIcon.setVisibility(View.GONE);
                    }
// info button
                    dataHolder.infoButton.setTag(rows.get(position).pageSize);

                    // The info button tag carries pageSize, while the whole ViewConfig goes on the
                    // row under a resource-id key, leaving the holder tag intact.
                    convertView.setTag(R.string.tagpositionTwo, rows.get(position));
                    break;
                case 1: // head row
                    // Header rows are inflated anew on every call and never reuse convertView, so
                    // no holder tag is stored for them.
                    HeadRowHolder headHolder = new HeadRowHolder();
                    if (!this.isTablet) {
                        convertView = inflater.inflate(R.layout.head_list_item, parent, false);
                        headHolder.headText = (TextView) convertView.findViewById(R.id.head_list_Text);
                    } else {
                        convertView = inflater.inflate(R.layout.mscdashboard_headlistitem, parent, false);
                        headHolder.headText = (TextView) convertView.findViewById(R.id.msc_listrow_consumer_name);
                        headHolder.pointsA = (TextView) convertView.findViewById(R.id.msc_listrow_apoint);
                        headHolder.pointsB = (TextView) convertView.findViewById(R.id.msc_listrow_bpoint);
                        headHolder.statusView = (TextView) convertView.findViewById(R.id.msc_listrow_status);
                    }
                    // subtitle is the header text; only the tablet layout has the three column
                    // captions taken from header, caption and footer.
                    headHolder.headText.setText(rows.get(position).subtitle.toUpperCase(Locale.US));
                    if (this.isTablet) {
                        headHolder.pointsA.setText(rows.get(position).header);
                        headHolder.pointsB.setText(rows.get(position).caption);
                        headHolder.statusView.setText(rows.get(position).footer);
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }

    /**
     * Checks the flags in a fixed priority and returns the first matching drawable id, or 0 for
     * none. For example marginLeft 1 with hint "PCSS" gives redcircle, but marginLeft 1 with
     * another hint falls through to the paddingLeft check; with no flags set, getScaleX 1 plus
     * getScaleY 0 sums to 1 and gives yellowcircle. An exception, such as getHint returning null
     * when marginLeft is 1, yields 0.
     */
    private int getStatusIcon(int position) {
        try {
            if (rows.get(position).getMarginTop() == 1) {
                return R.drawable.legent_tick;
            } else if (rows.get(position).getMarginLeft() == 1 && rows.get(position).getHint().equals("PCSS")) {
                return R.drawable.redcircle;
            } else if (rows.get(position).getPaddingLeft() == 1) {
                return R.drawable.greencircle;
            } else if (rows.get(position).getGravity() == 1) {
                return R.drawable.bluecircle;
            } else if ((rows.get(position).getScaleX() + rows.get(position).getScaleY()) >= 1) {
                return R.drawable.yellowcircle;
            } else {
                return 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    //Search logic here
    private class RowFilter extends Filter {
        private RowFilter() {
        }

        /**
         * Runs on the Filter's worker thread. A non-empty constraint keeps only data rows (enabled
         * false) whose title starts with it, case-sensitively, so every header is dropped; an
         * empty or null constraint returns allRows unchanged and leaves isFiltered false.
         */
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            DashboardListAdapter.this.isFiltered = false;

            FilterResults results = new FilterResults();
            if ((constraint != null) && (constraint.length() > 0)) {
                ArrayList<ViewConfig> filt = new ArrayList<ViewConfig>();
                for (int i = 0; i < DashboardListAdapter.this.allRows.size(); i++) {
                    if ((!DashboardListAdapter.this.allRows.get(i).enabled) &&
                            (DashboardListAdapter.this.allRows.get(i).title.startsWith(constraint.toString()))) {
                        filt.add(DashboardListAdapter.this.allRows.get(i));
                    }
                }
                results.count = (filt.size() + 1);
                results.values = filt;
                DashboardListAdapter.this.isFiltered = true;
            } else {
                results.count = DashboardListAdapter.this.allRows.size();
                results.values = DashboardListAdapter.this.allRows;
            }
            return results;
        }

        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Runs on the UI thread and first points rows at the raw result list; headers are
            // rebuilt only when the search was non-empty and matched fewer rows than allRows
            // holds, otherwise that list is shown as is.
            DashboardListAdapter.this.rows = ((ArrayList<ViewConfig>) results.values);
            if (DashboardListAdapter.this.groupedMode) {
                if ((DashboardListAdapter.this.isFiltered) && (DashboardListAdapter.this.allRows.size() > DashboardListAdapter.this.rows.size())) {

                    if (DashboardListAdapter.this.rows.size() != 0) {
                        // In grouped mode the matches are shown under the single selectedGroup
                        // header.
                        DashboardListAdapter.this.rows = DashboardListAdapter.this.buildFilteredList(DashboardListAdapter.this.rows);
                        DashboardListAdapter.this.notifyDataSetChanged();
                    } else {
                        // No match: a header reading "No record found" is added to the new, empty
                        // result list, so allRows is untouched; the empty strings blank the tablet
                        // columns.
                        ViewConfig vc = new ViewConfig();
                        vc.enabled = true;
                        vc.subtitle = "No record found";
                        vc.title = "";
                        vc.header = "";
                        vc.caption = "";
                        vc.footer = "";
                        DashboardListAdapter.this.rows.add(0, vc);
                        DashboardListAdapter.this.notifyDataSetChanged();
                    }
                } else {
                    DashboardListAdapter.this.notifyDataSetChanged();
                }
            } else if ((DashboardListAdapter.this.isFiltered) && (DashboardListAdapter.this.allRows.size() > DashboardListAdapter.this.rows.size())) {
                if (DashboardListAdapter.this.rows.size() != 0) {
                    DashboardListAdapter.this.rows = DashboardListAdapter.this.buildGroupedList(DashboardListAdapter.this.rows);
                    DashboardListAdapter.this.notifyDataSetChanged();
                } else {
                    ViewConfig vc = new ViewConfig();
                    vc.enabled = true;
                    vc.subtitle = "No record found";
                    vc.title = "";
                    vc.header = "";
                    vc.caption = "";
                    vc.footer = "";
                    DashboardListAdapter.this.rows.add(0, vc);
                    DashboardListAdapter.this.notifyDataSetChanged();
                }
            } else {
                DashboardListAdapter.this.notifyDataSetChanged();
            }
        }
    }

    //Search Grouped logic here
    private ArrayList<ViewConfig> buildGroupedList(List<ViewConfig> rows) {
        // Expects a non-empty list, since rows.get(0) names the first header. Each row is compared
        // with the first row of the current run, and a header with the A points, B points and
        // Status captions opens whenever the subtitle changes. For example subtitles X, X, Y, X
        // give header X, X, X, header Y, Y, header X, X. On an exception the rows built so far are
        // returned.
        ArrayList<ViewConfig> res = new ArrayList<ViewConfig>();
        try {
            int prevGroup = 0;
            ViewConfig vc = new ViewConfig();
            vc.enabled = true;
            vc.subtitle = rows.get(0).subtitle;
            vc.header = "A points";
            vc.caption = "B points";
            vc.footer = "Status";
            res.add(vc);
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(prevGroup).subtitle.equals(rows.get(i).subtitle)) {
                    res.add(rows.get(i));
                } else {
                    vc = new ViewConfig();
                    vc.enabled = true;
                    vc.subtitle = rows.get(i).subtitle;
                    vc.header = "A points";
                    vc.caption = "B points";
                    vc.footer = "Status";
                    res.add(vc);
                    res.add(rows.get(i));
                    prevGroup = i;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return res;
    }

    //Search logic for the selected group only, under a single header
    private ArrayList<ViewConfig> buildFilteredList(List<ViewConfig> rows) {
        // Builds one header titled selectedGroup, then keeps only rows whose subtitle equals it
        // ignoring case. For example with selectedGroup "east", rows from "East" stay and rows
        // from "West" are dropped. If selectedGroup is null the first comparison throws and only
        // the header is returned.
        ArrayList<ViewConfig> res = new ArrayList<ViewConfig>();
        try {
            ViewConfig vc = new ViewConfig();
            vc.enabled = true;
            vc.subtitle = this.selectedGroup;
            vc.header = "A points";
            vc.caption = "B points";
            vc.footer = "Status";
            res.add(vc);
            for (int i = 0; i < rows.size(); i++) {
                if (this.selectedGroup.equalsIgnoreCase(rows.get(i).subtitle)) {
                    res.add(rows.get(i));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return res;
    }

    /**
     * pointsA, pointsB and statusView are filled only for the tablet layout.
     */
    class HeadRowHolder {
        TextView headText;
        TextView pointsA;
        TextView pointsB;
        TextView statusView;
    }

    class DataRowHolder {
        TextView consumerName;
        TextView apointView;
        TextView bpointView;
        ImageView statusIcon;
        ImageButton infoButton;
    }
}
