/*
 * Binds Session records to RecyclerView rows for a single day. Each row shows a number, a name,
 * type and frequency texts prefixed with ": ", one entry cell and an optional outcome. The entry
 * text comes from the Schedule2 whose duration equals the session's score. The entry background
 * depends on isCurrentDay and is replaced by the disabled drawable when the adapter's date falls
 * after today. Only rows that are not in the future get position tags on the entry cell and root
 * layout.
 */
package app.serviceentry;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.DynamicServiceLabel;
import com.talbeno.android.digitalagency.R;

import app.model.Session;
import app.model.Schedule2;

import app.sync.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class OneDayServiceAdapter  extends RecyclerView.Adapter<OneDayServiceAdapter.ViewHolder>{

    /**
     * The rows shown; serviceDetails is a separate pool searched for each row's entry text.
     */
    private ArrayList<Session> services = null;
    private ArrayList<Schedule2> serviceDetails = null;
    private LayoutInflater inflater = null;
    private String date = null;
    private Boolean isCurrentDay = false;
    /**
     * Applied to the outcome string after the ": " prefix is added, so the prefix counts toward
     * the limit.
     */
    private int maxLength = 40;
    private ArrayList<DynamicServiceLabel> labels = null;

    public OneDayServiceAdapter(ArrayList<Session> services, ArrayList<Schedule2> serviceDetails, Context context, String date, Boolean isCurrentDay, ArrayList<DynamicServiceLabel> labels){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.services = services;
        this.serviceDetails = serviceDetails;
        this.date = date;
        this.isCurrentDay = isCurrentDay;
        this.labels = labels;
    }

    private String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * A linear scan over all details in which the first match wins. It returns null when nothing
     * matches, and the caller turns that into an empty cell.
     */
    private String getServiceDetail(int position) {
        for (int i = 0; i < serviceDetails.size(); i++) {
            if (services.get(position).score == serviceDetails.get(i).duration) {
                return " " + serviceDetails.get(i).location + System.getProperty("line.separator") + "----" +  System.getProperty("line.separator") + " " + serviceDetails.get(i).summary;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.slNoText.setText((position + 1) + ". ");
        // Both sides are upper-cased, so matching ignores case; the last matching label wins.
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
        holder.serviceNameText.setText(services.get(position).token.trim());

        // A null category still shows ": ", so the row keeps its aligned prefix.
        if (services.get(position).category != null)
        holder.serviceTypeText.setText(": "+services.get(position).category.trim());
        else
            holder.serviceTypeText.setText(": ");

        if (services.get(position).phone != null)
            holder.frequencyText.setText(": "+services.get(position).phone.trim());
        else
            holder.frequencyText.setText(": ");

        // Sets the base background; the date check below can replace it.
        if (!isCurrentDay)
            holder.entryText.setBackgroundResource(R.drawable.service_enabled_selector_new);
        else
            holder.entryText.setBackgroundResource(R.drawable.service_currentday_selector_new);

        String serviceDetail = getServiceDetail(position);
        if (serviceDetail != null)
            holder.entryText.setText(serviceDetail.trim());
        else
            holder.entryText.setText("");

        Date dateFormat = null;
        Date currentDate = null;
        try {
            // Both dates are parsed with the same MM/dd/yyyy pattern at midnight. after() is
            // therefore true only for a later calendar day; the same day counts as not after. The
            // string from getTodaySlashDate must follow this pattern.
            dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(date);
            currentDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(new AppUtils().getTodaySlashDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A future row gets the disabled drawable, and its entry and root views receive no
        // position tag in this bind.
        if (dateFormat.after(currentDate)) {
            holder.entryText.setBackgroundResource(R.drawable.service_disabled_selector_new);
        }

        else {
            holder.entryText.setTag(position);
            holder.rootLayout.setTag(position);
        }
        String outcome = emptyIfNull(services.get(position).getNotes()).trim();
        if(!outcome.equalsIgnoreCase("")){
            holder.outcomeLayout.setVisibility(View.VISIBLE);
            // For example, a 45-character note becomes 47 characters with ": ". That exceeds 40,
            // so the row shows the first 40 characters (": " plus 38 of the note), "...", and a
            // blue "View More>>".
            String outcomeStr = ": "+services.get(position).getNotes().trim();
            if(outcomeStr.length() > maxLength) {
                String shortText = outcomeStr.substring(0, maxLength) + "...";
                holder.outcomeText.setText(Html.fromHtml(shortText + "<font color='blue'>" + "<small> View More>></small>" + "</font>"));
                holder.outcomeText.setClickable(true);
                holder.outcomeText.setEnabled(true);
            }
            else {
                holder.outcomeText.setText(outcomeStr);
            }
        }else{
            // The text is reset as well as hidden, so a recycled row does not keep an earlier
            // outcome.
            holder.outcomeText.setText(": ");
            holder.outcomeLayout.setVisibility(View.GONE);
        }
        // The outcome text is tagged in every case, including future rows and rows whose outcome
        // is hidden.
        holder.outcomeText.setTag(R.string.tagposition, position);

    }

    @Override
    public OneDayServiceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot false, so its layout params
        // come from the parent while RecyclerView attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.onedayview_list_item, parent, false);
        return new OneDayServiceAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView slNoText,serviceNameText, entryText, outcomeText,frequencyText, serviceTypeText, outcomeLabel, serviceTypeLabel, frequencyLabel;
        private final ConstraintLayout rootLayout;
        private final LinearLayout outcomeLayout;

        public ViewHolder(View view) {
            super(view);
            slNoText = (TextView) view.findViewById(R.id.onedaySlNoTextView);
            serviceNameText = (TextView) view.findViewById(R.id.onedayview_list_text);
            entryText = (TextView) view.findViewById(R.id.onedayview_listentry_TextView);
            frequencyText = (TextView) view.findViewById(R.id.txtFrequency);
            serviceTypeText = (TextView) view.findViewById(R.id.txtServiceType);
            outcomeText = (TextView) view.findViewById(R.id.txtvo);
            outcomeLabel =  view.findViewById(R.id.labelvo);
            serviceTypeLabel =  view.findViewById(R.id.labelServiceType);
            frequencyLabel =  view.findViewById(R.id.labelFrequency);
            outcomeLayout = (LinearLayout) view.findViewById(R.id.vo_visibility_layout);
            rootLayout = (ConstraintLayout) view.findViewById(R.id.onedayService_RelativeLayout);
        }
    }
}
