/*
 * Binds a list of ExtendedSchedule records to RecyclerView rows. Each row shows a serial number, a
 * name, a type, a frequency, up to three session entry cells and an optional outcome text.
 * onBindViewHolder reads the first three items of each record's sessionEntries through
 * getServiceDetail, which gives the cell text, and getDayBackground, which gives the cell
 * drawable; an entry whose version equals currentDay is highlighted. Row captions can be replaced
 * by DynamicServiceLabel names matched on their internal name. Each bound view is tagged with its
 * adapter position for later lookup.
 */
package app.serviceentry;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.DynamicServiceLabel;
import com.talbeno.android.digitalagency.R;

import app.model.Schedule2;
import app.model.ExtendedSchedule;

import java.util.ArrayList;
import java.util.List;

public class AllSessionServiceAdapter extends RecyclerView.Adapter<AllSessionServiceAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so the row count always follows the caller's current list
     * size.
     */
    private List<ExtendedSchedule> services = null;
    private LayoutInflater inflater = null;
    private String dateText = null;
    /**
     * Compared with each session entry's version in getDayBackground to pick the highlighted
     * drawable.
     */
    private int currentDay = 0;
    /**
     * Outcome texts longer than this are cut: a 45-character note shows its first 30 characters,
     * then "...", then a blue "View More >>" suffix.
     */
    private int maxLength = 30;
    private ArrayList<DynamicServiceLabel> labels = null;

    public AllSessionServiceAdapter(List<ExtendedSchedule> services, Context context, Boolean isCurrentDay, int currentDay,  ArrayList<DynamicServiceLabel> labels) {
        this.services = services;
        // The context is only used here, to obtain an inflater.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.currentDay = currentDay;
        this.labels = labels;
    }

    /**
     * Lets getNotes() be trimmed without a separate null check.
     */
    private  String emptyIfNull(String value){
        return value == null ? "" :value;
    }
    /**
     * Builds the text for entry positionTwo as " location", a line break, "----", a line break,
     * then " summary". It returns "" when the record has no entries or the location is empty. Any
     * exception also gives "", such as an index past the list end or a null location; for example,
     * a record with two entries yields "" for positionTwo 2, so the third cell shows blank.
     */
    private String getServiceDetail(int position, int positionTwo) {
        try {
            if (services.get(position).sessionEntries.size() > 0) {
                ArrayList<Schedule2> serviceDetails = services.get(position).sessionEntries;
                if (!serviceDetails.get(positionTwo).location.equals("")) {
                    return " " + serviceDetails.get(positionTwo).location + System.getProperty("line.separator") + "----" + System.getProperty("line.separator") + " " + serviceDetails.get(positionTwo).summary;
                }
            }
        }catch (Exception e){
            return "";
        }
        return "";
    }

    /**
     * Uses the same entry lookup as getServiceDetail. It returns the current-day drawable only
     * when the entry's version equals currentDay. A missing entry, an empty list or any exception
     * falls through to the grey drawable.
     */
    private int getDayBackground(int position, int positionTwo) {
        try {
            if (services.get(position).sessionEntries.size() > 0) {
                ArrayList<Schedule2> serviceDetails = services.get(position).sessionEntries;
                int days = serviceDetails.get(positionTwo).version;
                if (days == currentDay)
                    return R.drawable.service_currentday_selector_new;
            }
        }catch (Exception e){

        }
        return R.drawable.drawable_current_day_grey_selector;
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
            // Both sides are upper-cased, so matching ignores case. When several labels share an
            // internal name, the last one wins. With no match, the caption from the layout or an
            // earlier bind stays.
            if(labels != null && !labels.isEmpty()){
                for(DynamicServiceLabel dynamicServiceLabel : labels){
                    if(dynamicServiceLabel.getInternalName().toUpperCase().equals("VALUED_OUTCOME_VALUEDOUTCOME".toUpperCase())){
                        holder.outcomeLabel.setText(dynamicServiceLabel.getLabelName());
                    }
                    if(dynamicServiceLabel.getInternalName().toUpperCase().equals("TYPE".toUpperCase())){
                        holder.serviceTypeLabel.setText(dynamicServiceLabel.getLabelName());
                    }
                    if(dynamicServiceLabel.getInternalName().toUpperCase().equals("SERVICE_SETTINGS_FREQUENCY".toUpperCase())){
                        holder.frequencyLabel.setText(dynamicServiceLabel.getLabelName());
                    }
                }
            }
        // The position is zero-based, so the first row reads "1. ".
        holder.slNoText.setText((position + 1) + ". ");
        // Unlike category, token and phone are trimmed without a null check, so the records must
        // carry non-null values for them.
        holder.serviceNameText.setText(services.get(position).token.trim());
        if (services.get(position).category != null)
            holder.serviceTypeText.setText(services.get(position).category.trim());
        else
            holder.serviceTypeText.setText("");
        holder.frequencyText.setText(services.get(position).phone.trim());
        // Only entries 0, 1 and 2 are ever shown; any later entries in sessionEntries are not
        // displayed.
        holder.entryOneText.setText(getServiceDetail(position, 0));
        holder.entryTwoText.setText(getServiceDetail(position, 1));
        holder.entryThreeText.setText(getServiceDetail(position, 2));

        holder.entryOneText.setBackgroundResource(getDayBackground(position, 0));
        holder.entryTwoText.setBackgroundResource(getDayBackground(position, 1));
        holder.entryThreeText.setBackgroundResource(getDayBackground(position, 2));
        // A null or blank note hides both the outcome text and its layout, and shows the type and
        // frequency texts.
        String outcome = emptyIfNull(services.get(position).getNotes()).trim();
        if (outcome.equalsIgnoreCase("")){
            holder.outcomeText.setVisibility(View.GONE);
            holder.frequencyText.setVisibility(View.VISIBLE);
            holder.serviceTypeText.setVisibility(View.VISIBLE);
            holder.outcomeLayout.setVisibility(View.GONE);
        }
        else {
            holder.outcomeText.setVisibility(View.VISIBLE);
            holder.outcomeLayout.setVisibility(View.VISIBLE);
            if (outcome.length() > maxLength) {
                String shortText = outcome.substring(0, maxLength) + "...";
                // Html.fromHtml renders the font and small tags, so the suffix is smaller and blue
                // after the cut text.
                holder.outcomeText.setText(Html.fromHtml(shortText + "<font color='blue'>" + "<small> View More >></small>" + "</font>"));
                // Only truncated text is made clickable here.
                holder.outcomeText.setClickable(true);
            } else
                holder.outcomeText.setText(outcome);
        }
        // The entry cells and outcome text store the position under the tagposition key, while the
        // root layout uses its plain tag.
        holder.entryOneText.setTag(R.string.tagposition, position);
        holder.entryTwoText.setTag(R.string.tagposition, position);
        holder.entryThreeText.setTag(R.string.tagposition, position);
        holder.outcomeText.setTag(R.string.tagposition, position);
        holder.rootLayout.setTag(position);

    }

    @Override
    public AllSessionServiceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot false, so its layout params
        // come from the parent while RecyclerView does the attaching itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.onedayview_list_allsession_item, parent, false);
        return new AllSessionServiceAdapter.ViewHolder(view);
    }

    /**
     * Looks up each child view once when the row is created, so binding does no view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView slNoText,serviceNameText, entryOneText,entryTwoText,entryThreeText, outcomeText,frequencyText, serviceTypeText, outcomeLabel, frequencyLabel, serviceTypeLabel;
        private final RelativeLayout rootLayout;
        private final LinearLayout outcomeLayout;

        public ViewHolder(View view) {
            super(view);
            slNoText = (TextView) view.findViewById(R.id.onedaySlNoTextView);
            serviceNameText = (TextView) view.findViewById(R.id.onedayview_list_text);
            entryOneText = (TextView) view.findViewById(R.id.allsessionOneview_TextView);
            entryTwoText = (TextView) view.findViewById(R.id.allsessionTwoview_TextView);
            entryThreeText = (TextView) view.findViewById(R.id.allsessionThreeview_TextView);
            outcomeText = view.findViewById(R.id.txtvo);
            outcomeLayout = (LinearLayout) view.findViewById(R.id.vo_visibility_layout);
            rootLayout = (RelativeLayout) view.findViewById(R.id.onedayService_RelativeLayout);
            frequencyText = (TextView) view.findViewById(R.id.txtFrequency);
            serviceTypeText = (TextView) view.findViewById(R.id.txtServiceType);
            outcomeLabel =  view.findViewById(R.id.labelvo);
            frequencyLabel =  view.findViewById(R.id.labelFrequency);
            serviceTypeLabel =  view.findViewById(R.id.labelServiceType);
        }
    }
}
