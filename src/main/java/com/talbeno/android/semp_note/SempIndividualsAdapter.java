/*
 * Shows a list of Folder records in a RecyclerView as group header rows and selectable individual
 * rows, and filters them by name prefix. When checkboxes are shown, tapping a row goes through
 * onItemClicked, then an optional confirm dialog, then toggleItem. toggleItem checks services,
 * remaining time and days, and monthly status before it selects, either directly or through the
 * auto-depart and facility-picker dialogs. A selection sets the row's Folder.checked flag and adds
 * the row to selectedItems, which is the caller's list mutated in place. ItemFilter searches
 * allItems, swaps the result into items and re-inserts headers. Callback lets the host veto taps
 * and learn when a filter result is empty.
 */
package com.talbeno.android.semp_note;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;

import app.model.Folder;
import app.model.Order2;
import app.model.TherapyInfo;

import app.sync.AppUtils;

import app.serviceentry.FacilityListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SempIndividualsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    Activity activity = null;
    /**
     * Rows currently displayed, header rows included; getItemCount, binding and every
     * position-based lookup read this list.
     */
    public List<Folder> items = new ArrayList<Folder>();
    /**
     * Unfiltered source that ItemFilter searches; it starts as the same list object as items and
     * is not changed by setItems.
     */
    public List<Folder> allItems = new ArrayList<Folder>();
    private LayoutInflater inflater = null;
    private Boolean multiSelect = false;
    private ItemFilter filter = null;
    /**
     * Holds the caller's list object, so adds and removes here are visible to the caller.
     */
    public List<Folder> selectedItems = new ArrayList<Folder>();
    private Boolean groupByLabel;
    /**
     * When non-empty, replaces the first header's text in buildHeaderedList; null or empty falls
     * back to the first item's groupKey.
     */
    private String headerLabel = null;
    /**
     * When false, rows get no click listener and their checkbox is hidden, so nothing can be
     * selected.
     */
    private Boolean showCheckboxes = false;
    private TherapyInfo therapyInfo;
    /**
     * Set from the auto-depart dialog's checkbox on Yes. Once true, the dialog is never shown
     * again, so it stays true for the adapter's lifetime.
     */
    private Boolean autoDepartAll = false;
    /**
     * Written by performFiltering and read by publishResults; true only when a non-empty
     * constraint was applied.
     */
    private Boolean filtered = null;
    private Callback callback;

    /**
     * Host hooks: one gates each tap and one reports filter results.
     */
    interface Callback {
        /**
         * Called before any other click handling; returning false makes the tap do nothing.
         */
        boolean canToggle(CheckBox cb);

        /**
         * Receives whether the filter matched nothing, judged before header rows are added.
         */
        void onEmptyChanged(boolean isEmpty);
    }

    /**
     * items and allItems start as the same list object, so until a filter or setItems runs, both
     * name the caller's data.
     */
    public SempIndividualsAdapter(Activity a, List<Folder> d, Boolean ms, Boolean gbl, String hl, Boolean shcb, List<Folder> slct, TherapyInfo ti, Callback callback) {
        activity = a;
        items = d;
        this.allItems = d;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.multiSelect = ms;
        this.groupByLabel = gbl;
        this.headerLabel = hl;
        this.showCheckboxes = shcb;
        this.selectedItems = slct;
        this.therapyInfo = ti;
        this.callback = callback;
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        private TextView headerText;

        public HeaderHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.semp_listrow_consumer_name);

        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private CheckBox checkBox;
        private View statusView;
        private ImageButton monthlyButton;
        private ImageView infoButton;

        public ItemHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.semp_consumernametextview);
            statusView = (View) itemView.findViewById(R.id.sempindividual_ClientStatusView);
            checkBox = (CheckBox) itemView.findViewById(R.id.addInduvidual_checkBox);
            monthlyButton = (ImageButton) itemView.findViewById(R.id.sempActionMonthlyStatusImageButton);
            infoButton = (ImageView) itemView.findViewById(R.id.individual_info_btn);
        }
    }

    /**
     * Inserts a header Folder before each run of consecutive rows that share a groupKey. Only
     * adjacent runs are merged: keys A,A,B,A become H,A,A,H(B),B,H(A),A. The list must be
     * non-empty, because list.get(0) is read unconditionally.
     */
    private ArrayList<Folder> buildHeaderedList(List<Folder> list) {
        ArrayList<Folder> headeredList = new ArrayList<Folder>();
        int start = 0;

        Folder header = new Folder();
        header.isHeader = true;
        // The first header takes headerLabel if it is set; later headers always take the row's own
        // groupKey.
        if (headerLabel == null || (headerLabel != null && headerLabel.equals(""))) {
            header.groupKey = list.get(0).groupKey;
        } else {
            header.groupKey = headerLabel;
        }
        headeredList.add(header);
        headeredList.add(list.get(0));

        // start marks the first row of the current run, and each row is compared with it rather
        // than with its neighbour.
        for (int i = 1; i < list.size(); i++) {
            if (!list.get(start).groupKey.equals(list.get(i).groupKey)) {
                header = new Folder();
                header.isHeader = true;
                header.groupKey = list.get(i).groupKey;
                headeredList.add(header);
                headeredList.add(list.get(i));
                start = i;
            } else {
                headeredList.add(list.get(i));
            }
        }

        return headeredList;
    }

    /**
     * Same grouping as buildHeaderedList, but the first header always uses the first row's
     * groupKey, and any exception ends the build. An empty list or a null groupKey therefore
     * yields an empty or partial list instead of throwing.
     */
    private ArrayList<Folder> buildHeaderedListSafe(List<Folder> list) {
        ArrayList<Folder> headeredList = new ArrayList<Folder>();
        try {
            int start = 0;

            Folder header = new Folder();
            header.isHeader = true;
            header.groupKey = list.get(0).groupKey;
            headeredList.add(header);

            // Starting at 0 compares the first row with itself, which is equal, so the row is
            // simply appended after the first header.
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(start).groupKey.equals(list.get(i).groupKey)) {
                    header = new Folder();
                    header.isHeader = true;
                    header.groupKey = list.get(i).groupKey;
                    headeredList.add(header);
                    headeredList.add(list.get(i));
                    start = i;
                } else {
                    headeredList.add(list.get(i));
                }
            }
        } catch (Exception e) {
            // The exception is printed and swallowed, and the rows added so far are returned.
            e.printStackTrace();
        }
        return headeredList;
    }

    /**
     * Returns the word used in the "Monthly summary is already ..." alert, or null when the row
     * may be selected. In phase 0, Draft, null and unknown statuses return null; Signed gives
     * "Signed" and Approve gives "Approved". Comparisons ignore case.
     */
    private String getBlockingStatus(int phase, String monthlyStatus, int msStatus) {

        String status = null;

        if (phase == 0) {
            if (monthlyStatus != null && monthlyStatus.compareToIgnoreCase("Draft") == 0) ; // a draft summary does not block
            else if (monthlyStatus != null && monthlyStatus.compareToIgnoreCase("Signed") == 0)
                status = "Signed";
            else if (monthlyStatus != null && monthlyStatus.compareToIgnoreCase("Approve") == 0)
                status = "Approved";
        } else {
            // Any non-zero phase always blocks: Signed becomes "Approve-Processing", Draft becomes
            // "Sign-Processing", and every other value, null included, becomes "Signed".
            if (monthlyStatus != null && monthlyStatus.compareToIgnoreCase("Signed") == 0)
                status = "Approve-Processing";
            else if (monthlyStatus != null && monthlyStatus.compareToIgnoreCase("Draft") == 0)
                status = "Sign-Processing";
            else status = "Signed";
        }
        return status;
    }

    /**
     * Picks the monthly-status drawable with the same case-insensitive branches as
     * getBlockingStatus. Any status not matched in either phase shows the draft icon.
     */
    private int getStatusIcon(int phase, String monthlyStatus, int msStatus) {

        int icon = R.drawable.ic_semp_individual_legend_draft;
        if (phase == 0) {
            if (monthlyStatus != null && monthlyStatus.compareToIgnoreCase("Draft") == 0)
                icon = R.drawable.ic_semp_individual_legend_draft;
            else if (monthlyStatus != null && monthlyStatus.compareToIgnoreCase("Signed") == 0)
                icon = R.drawable.ic_semp_individual_legend_signed;
            else if (monthlyStatus != null && monthlyStatus.compareToIgnoreCase("Approve") == 0)
                icon = R.drawable.ic_semp_individual_legend_approved;
            else icon = R.drawable.ic_semp_individual_legend_draft;
        } else {
            // For a non-zero phase, an unmatched status gets the draft icon here even though
            // getBlockingStatus reports it as "Signed".
            if (monthlyStatus != null && monthlyStatus.compareToIgnoreCase("Signed") == 0)
                icon = R.drawable.ic_semp_individual_legend_approve_processing;
            else if (monthlyStatus != null && monthlyStatus.compareToIgnoreCase("Draft") == 0)
                icon = R.drawable.ic_semp_individual_legend_sign_processing;
            else icon = R.drawable.ic_semp_individual_legend_draft;
        }
        return icon;
    }

    /**
     * Gates are checked in order: no services, no remaining time, no remaining days, then blocking
     * monthly status. Only when all pass is the checked state looked at, so the gates also apply
     * when unchecking. Both int arguments are the bound position passed in from onItemClicked or
     * showConfirmDialog.
     */
    private void toggleItem(int position, int monthlyIconPosition, View view) {
        // A row with no orders counts as having no services only when its serviceSummary trims to
        // "0/0".
        if (items.get(position).orders == null && items.get(position).serviceSummary.trim().equals("0/0")) {
            AppUtils appUtils = new AppUtils();
            appUtils.showOkDialog(activity, activity.getString(R.string.alert_title), "There are no services for this individual", "Ok");
        } else if (items.get(position).remainingTime <= 0) {
            AppUtils appUtils = new AppUtils();
            appUtils.showOkDialog(activity, activity.getString(R.string.alert_title), "The total service time has finished", "Ok");
        } else if (items.get(position).remainingDays <= 0) {
            AppUtils appUtils = new AppUtils();
            appUtils.showOkDialog(activity, activity.getString(R.string.alert_title), "The total service days has finished", "Ok");
        } else {
            // The status comes from the row at monthlyIconPosition, not from position.
            String status = getBlockingStatus(items.get(monthlyIconPosition).phase, items.get(monthlyIconPosition).monthlyStatus, items.get(monthlyIconPosition).statusCode);
            if (status != null) {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(activity, activity.getString(R.string.alert_title), "Cannot add this individual to session. Monthly summary is already " + status, "Ok");
            } else {
                // The row view carries its own CheckBox under this tag, set in onBindViewHolder.
                CheckBox cb = (CheckBox) view.getTag(R.string.checkboxid);

                // An unchecked row with orders must pick an order. Selection mode 0 opens the
                // picker directly; otherwise the auto-depart dialog comes first, unless
                // autoDepartAll already answered it.
                if (items.get(position).orders != null && !cb.isChecked()) {
                    if (items.get(position).selectionMode == 0) {
                        showFacilityPicker(items.get(position).orders, position, cb);
                    } else {
                        if (!autoDepartAll) {
                            showAutoDepartDialog(items.get(position).orders, position, cb);
                        } else {
                            cb.setChecked(true);
                            selectedItems.add(items.get(position));
                            items.get(position).checked = true;
                        }
                    }
                } else {
                    // Reached for rows without orders, or for rows with orders that are already
                    // checked; a checked row is always unchecked and removed from selectedItems.
                    if (cb.isChecked()) {
                        cb.setChecked(false);
                        selectedItems.remove(items.get(position));
                        items.get(position).checked = false;
                    } else {
                        // Passing null orders makes the auto-depart dialog select the row directly
                        // on Yes, with no picker.
                        if (items.get(position).selectionMode == 0 || autoDepartAll) {
                            cb.setChecked(true);
                            selectedItems.add(items.get(position));
                            items.get(position).checked = true;
                        } else {
                            showAutoDepartDialog(null, position, cb);
                        }
                    }
                }
            }
        }
    }

    /**
     * Click handler for a row; m is the bound position captured when the listener was set.
     */
    private void onItemClicked(int m, View view) {
        // The position tag is an Integer, so it is turned into text and parsed back.
        int position = Integer.parseInt(view.getTag(R.string.checkboxpos).toString());
        CheckBox cb = (CheckBox) view.getTag(R.string.checkboxid);

        // The veto runs before any dialog, so a refused tap shows nothing.
        if (!callback.canToggle(cb)) return;

        // The active-in-another-session check applies only to rows without orders; rows with
        // orders are checked per order in showFacilityPicker.
        if (items.get(position).orders == null && items.get(position).activeInSession == 1) {
            if (therapyInfo.allowMultipleSessions == 0) {
                AppUtils appUtils = new AppUtils();
                appUtils.showOkDialog(activity, activity.getString(R.string.alert_title),
                        "The selected individual is already active in another session", "Ok");
            } else {
                showConfirmDialog(view, position, m, activity, activity.getString(R.string.alert_title), "The selected individual is already active in another session. Are you sure to continue?");
            }
        } else {
            toggleItem(position, m, view);
        }
    }

    /**
     * Lists the row's orders in a dialog. Choosing one stores its number in selectedNumber, checks
     * the row and adds it to selectedItems. Failures while building the dialog are printed and
     * swallowed, leaving the row unchecked.
     */
    private void showFacilityPicker(List<Order2> fol, final int index, final CheckBox checkBox) {
        try {
            final Dialog myDailog = AppUtils.createCustomDialog(activity, R.layout.programs_bustimeentry);
            TextView headText = (TextView) myDailog
                    .findViewById(R.id.programsbusHeadTextView);
            headText.setText(R.string.multiplefacilityheadText);
            ListView listview = (ListView) myDailog
                    .findViewById(R.id.bustime_ListView);
            TextView cancelbutton = (TextView) myDailog.findViewById(R.id.allowable_cancel_button);
            ImageButton deleteButton = (ImageButton) myDailog
                    .findViewById(R.id.individualDeleteButton);
            // The close icon and the cancel text both cancel the dialog without selecting
            // anything.
            deleteButton.setOnClickListener(view -> myDailog.cancel());
            cancelbutton.setOnClickListener(view -> myDailog.cancel());
            FacilityListAdapter facilityListAdapter = new FacilityListAdapter(
                    fol, activity.getApplicationContext(), false);
            listview.setAdapter(facilityListAdapter);
            myDailog.show();
            final List<Order2> orders = fol;
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // An order with status 1 only raises an alert, and the picker stays open so
                    // another order can be chosen.
                    if (orders.get(position).status == 1) {
                        AppUtils appUtils = new AppUtils();
                        appUtils.showOkDialog(activity, activity.getString(R.string.alert_title),
                                "The selected individual is already active in another session", "OK");
                    } else {
                        // An order whose owner trims to "0/0" is refused as having no services.
                        if (!(orders.get(position).owner.trim().equals("0/0"))) {
                            myDailog.dismiss();
                            // Expects the tapped row's tag to be its Order2, which is set by
                            // FacilityListAdapter.
                            int selectedNumber = ((Order2) view.getTag()).number;
                            items.get(index).selectedNumber = selectedNumber;
                            checkBox.setChecked(true);
                            selectedItems.add(items.get(index));
                            items.get(index).checked = true;
                        } else {
                            AppUtils appUtils = new AppUtils();
                            appUtils.showOkDialog(activity, activity.getString(R.string.alert_title), "There are no services for this individual", "Ok");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list, so callers see later selection changes.
     */
    public List<Folder> getSelectedItems() {
        return this.selectedItems;
    }

    /**
     * Replaces only the displayed rows; a later filter still searches allItems.
     */
    public void setItems(List<Folder> items) {
        this.items = items;
        SempIndividualsAdapter.this.notifyDataSetChanged();
    }

    /**
     * Asks the user to confirm adding an individual who is already active in another session. The
     * layout with id linearLayouYes proceeds to toggleItem; the one with id linearLayoutNo only
     * closes the dialog. The title always comes from the alert_title string, and the message is
     * passed through AppUtils.fromHtml.
     */
    public void showConfirmDialog(final View view, final int position_passed,
                                  final int m, final Activity activity, String title, String message) {
        final Dialog dailog = AppUtils.createCustomDialog(this.activity, R.layout.dialog_custom);

        // Variable names are the reverse of the ids: yes holds linearLayoutNo and no holds
        // linearLayouYes.
        LinearLayout yes = (LinearLayout) dailog.findViewById(R.id.linearLayoutNo);
        LinearLayout no = (LinearLayout) dailog.findViewById(R.id.linearLayouYes);
        TextView textViewTitle = (TextView) dailog.findViewById(R.id.textViewTitle);

        TextView textViewMessage = (TextView) dailog.findViewById(R.id.textViewMessage);

        TextView textViewFirstText = (TextView) dailog.findViewById(R.id.textViewYes);

        TextView textViewSecondText = (TextView) dailog.findViewById(R.id.textViewNo);

        textViewTitle.setText(this.activity.getString(R.string.alert_title));

        new AppUtils();
        textViewMessage.setText(AppUtils.fromHtml(message));

        textViewFirstText.setText("Yes");
        textViewSecondText.setText("No");
        // Dismisses before toggling, so any alert raised by toggleItem is not stacked on this
        // dialog.
        no.setOnClickListener(v -> {
            dailog.dismiss();
            toggleItem(position_passed, m, view);

        });

        yes.setOnClickListener(v -> dailog.dismiss());
        dailog.show();
    }

    //***** CODE FOR AUTO DEPART ALERT WHILE ADDING SERVICES FOR AUTO DEPART CLIENTS *****//

    private void showAutoDepartDialog(final List<Order2> fol, final int index, final CheckBox checkBox) {
        Button yes, no;
        // Yes stores the checkbox state into autoDepartAll. It then opens the facility picker when
        // orders are given, or selects the row directly when they are null. No closes the dialog
        // without selecting. Tapping the text beside the checkbox flips it.
        final Dialog myDailog = AppUtils.createCustomDialog(activity, R.layout.auto_departdialog);
        final CheckBox autodepartCheckBox = (CheckBox) myDailog.findViewById(R.id.autodepartCheckBox);
        TextView headText = (TextView) myDailog.findViewById(R.id.autodepartogmHeadTextView);
        headText.setText(R.string.service_entry_autodepartNonArriveText);
        yes = (Button) myDailog.findViewById(R.id.autodepart_YesButton);
        yes.setOnClickListener(v -> onAutoDepartYes(autodepartCheckBox, myDailog, fol, index, checkBox, v));
        TextView autodepart_textview = (TextView) myDailog.findViewById(R.id.autodepartTextView);
        autodepart_textview.setOnClickListener(v -> toggleCheckBox(autodepartCheckBox, v));
        no = (Button) myDailog.findViewById(R.id.autodepart_NoButton);
        no.setOnClickListener(v -> dismissDialog(myDailog, v));
        myDailog.show();
    }

    /**
     * The checkbox value is read before dismissing, and it replaces autoDepartAll on every Yes.
     */
    private void onAutoDepartYes(final CheckBox autodepartCheckBox, final Dialog myDailog, final List<Order2> fol, final int index, final CheckBox checkBox, View v) {
        autoDepartAll = autodepartCheckBox.isChecked();
        myDailog.dismiss();
        if (fol != null) {
            showFacilityPicker(fol, index, checkBox);
        } else {
            checkBox.setChecked(true);
            selectedItems.add(items.get(index));
            items.get(index).checked = true;
        }
    }

    /**
     * Lets the label text act as a larger tap target for the checkbox.
     */
    private static void toggleCheckBox(CheckBox checkBox, View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }

    private static void dismissDialog(Dialog d, View v) {
        d.dismiss();
    }

    /**
     * One ItemFilter is created lazily and reused for every filter request.
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ItemFilter();
        }
        return filter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The id is simply the position, so it changes whenever rows are inserted or filtered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 1 marks a header row and 0 an individual row; onCreateViewHolder and onBindViewHolder switch
     * on the same two values.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).isHeader ? 1 : 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Types come from getItemViewType, so a header Folder is always bound to a HeaderHolder.
        int type = holder.getItemViewType();
        switch (type) {
            case 0:
                ItemHolder iHolder = (ItemHolder) holder;
                iHolder.nameText.setText(items.get(position).name.toUpperCase(Locale.US));
                iHolder.infoButton.setTag(items.get(position).id);

                // Only category "AR" shows the green strip; other rows keep its space but hide it.
                if (items.get(position).category.equals("AR")) {
                    iHolder.statusView.setVisibility(View.VISIBLE);
                    iHolder.statusView.setBackgroundColor(Color.parseColor("#1aa510"));
                } else {
                    iHolder.statusView.setVisibility(View.INVISIBLE);
                }
                iHolder.monthlyButton.setBackgroundResource(getStatusIcon(items.get(position).phase, items.get(position).monthlyStatus, items.get(position).statusCode));
                // A null monthlyStatus is tolerated here, as in getStatusIcon. The tag is set only
                // for approved rows in phase 0, and recycled holders keep any old tag.
                if (items.get(position).phase == 0 && items.get(position).monthlyStatus != null
                        && items.get(position).monthlyStatus.compareToIgnoreCase("Approve") == 0
                ) {
                    iHolder.monthlyButton.setTag(items.get(position).statusCode);
                }
                // The position and checkbox are stored as tags on the row so onItemClicked can
                // recover them from the clicked view alone.
                if (showCheckboxes) {
                    iHolder.itemView.setTag(R.string.checkboxpos, position);
                    iHolder.itemView.setTag(R.string.checkboxid, iHolder.checkBox);
                    // The checkbox mirrors Folder.checked, so a recycled holder shows the state of
                    // the row it is now bound to.
                    iHolder.checkBox.setChecked(items.get(position).checked);
                    iHolder.itemView.setOnClickListener(v -> onItemClicked(position, v));
                } else {
                    // In read-only mode the whole Folder is tagged on the row and no click
                    // listener is set.
                    iHolder.checkBox.setVisibility(View.GONE);
                    iHolder.itemView.setTag(R.string.tagpositionTwo, items.get(position));
                }
                break;
            // Header rows only show their groupKey in upper case.
            case 1:
                ((HeaderHolder) holder).headerText.setText(items.get(position).groupKey.toUpperCase(Locale.US));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0 or 1.
        RecyclerView.ViewHolder rHolder = null;
        View view;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_semp_individual, parent, false);
                rHolder = new ItemHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.item_semp_individual_header, parent, false);
                rHolder = new HeaderHolder(view);
                break;
        }
        return rHolder;
    }


    /**
     * Matches names against allItems and hands the result to publishResults, which rebuilds
     * headers and refreshes the list.
     */
    private class ItemFilter extends Filter {
        /**
         * Runs on the filter's worker thread. The match is case-sensitive startsWith on name, and
         * header rows are skipped. Example: with constraint "Jo", "John" matches but "john" and
         * "Ajo" do not.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            filtered = false;
            ArrayList<Folder> filterList = new ArrayList<Folder>();
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                for (int i = 0; i < allItems.size(); i++) {
                    if (!allItems.get(i).isHeader && allItems.get(i).name.startsWith(constraint.toString())) {
                        filterList.add(allItems.get(i));
                    }
                }
                results.count = filterList.size() + 1;
                results.values = filterList;
                filtered = true;
            } else {
                // A null or empty constraint returns allItems itself, so the list shows every row
                // again with filtered false.
                results.count = allItems.size();
                results.values = allItems;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread. The matched rows replace items before headers are considered.
            items = (ArrayList<Folder>) results.values;
            // Emptiness is reported on the raw matches, before any header row could make the list
            // non-empty.
            callback.onEmptyChanged(items.size() == 0);
            if (groupByLabel) {
                // Headers are rebuilt only for a real filter that dropped rows and matched at
                // least one. Example: 10 rows in allItems and 3 matches get headers, but 10 of 10
                // matches are shown as-is. groupByLabel only chooses which builder runs; both
                // insert headers.
                if (filtered && allItems.size() > items.size()) {
                    if (items.size() != 0) {
                        items = buildHeaderedList(items);
                    }
                }
            } else {
                if (filtered && allItems.size() > items.size()) {
                    if (items.size() != 0) {
                        items = buildHeaderedListSafe(items);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }
}
