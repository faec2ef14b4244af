/*
 * RecyclerView adapter that shows the MileageTrip rows belonging to one MileageTherapy. Each bind
 * sets the route name, a dollar label, an optional outcome ratio and a colored indicator chosen
 * from therapy and trip flags. It also tags the delete and outcome views with the row position and
 * hides the divider on the last row. setItems replaces the list and rebinds every row, while the
 * therapy and enabled flag stay fixed from construction.
 */
package app.mileage.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MileageTrip;

import com.talbeno.android.Model.MileageTherapy;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

public class ClientAdapter extends RecyclerView.Adapter<ClientAdapter.ClientViewHolder> {
    Context context;
    private ArrayList<MileageTrip> items = null;
    private LayoutInflater inflater = null;
    private MileageTherapy therapy;
    private Boolean enabled;

    public ClientAdapter(Context context, ArrayList<MileageTrip> items, MileageTherapy therapy, Boolean enabled) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.context = context;
        this.therapy = therapy;
        this.enabled = enabled;
    }

    /**
     * Not an adapter override; it returns the raw trip so callers can look it up by a tag
     * position.
     */
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<MileageTrip> items) {
        // Only the reference is swapped; notifyDataSetChanged then rebinds all visible rows.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ClientViewHolder holder, int position) {
        String outComeString;
        holder.nameView.setText(items.get(position).routeName);
        // The label is "$" followed by the trip's startLat value, for example 12.5 gives "$12.5".
        String rate = "$" + String.valueOf(items.get(position).startLat);
        holder.rateView.setText(rate);
        if (therapy.isSDSProgram()) {
            // The numerator is the number of segments, or 0 when the segment list is null or
            // empty. For example, 3 segments with a count of 5 gives "3/5".
            int percentage = items.get(position).getSegments() != null && items.get(position).getSegments().size() > 0 ?
                    items.get(position).getSegments().size() : 0;
            outComeString = String.valueOf(percentage) + "/" + items.get(position).getCount();

            // The ratio is underlined in blue only when the count is non-zero; a count of 0 shows
            // plain text such as "0/0".
            if (items.get(position).getCount() != 0) {
                holder.outcomeView.setText(Html.fromHtml("<u><font color='blue'>" + outComeString + "</font></u>"));
            } else holder.outcomeView.setText(outComeString);
            holder.outcomeView.setVisibility(View.VISIBLE);
        } else {
            holder.outcomeView.setVisibility(View.GONE);
        }
        // The first branch wins. A non-zero therapy id, a service-required value of 0 or 1 and
        // zero hours give the no-service color. Otherwise an SDS therapy with a non-manual trip
        // gives red. INVISIBLE keeps the indicator's space, so rows stay aligned.
        if (therapy.getTherapyId() != 0 && (therapy.isServiceRequired() == 1 || therapy.isServiceRequired() == 0)
                && items.get(position).hours == 0) {
            holder.indicatorView.setVisibility(View.VISIBLE);
            holder.indicatorView.setBackgroundColor(context.getResources().getColor(R.color.color_no_service_added));
        } else if (therapy.getTherapyId() != 0 && therapy.isSDSProgram() && !items.get(position).manual) {
            holder.indicatorView.setVisibility(View.VISIBLE);
            holder.indicatorView.setBackgroundColor(context.getResources().getColor(R.color.red_color));
        } else holder.indicatorView.setVisibility(View.INVISIBLE);

        // The position is stored as a tag on every bind because holders are recycled, which lets
        // shared click handlers find the right row.
        holder.deleteButton.setTag(position);
        holder.outcomeView.setTag(position);
        // The divider is hidden only under the final row; it is set visible again on the other
        // rows because recycled holders keep their old state.
        if ((items.size() - 1) == position) {
            holder.dividerView.setVisibility(View.GONE);
        } else holder.dividerView.setVisibility(View.VISIBLE);
    }

    @Override
    public ClientAdapter.ClientViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = null;
        try {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_mileage_clients, viewGroup, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ClientViewHolder(v);
    }

    class ClientViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView rateView;
        ImageView deleteButton;
        View indicatorView;
        View dividerView;
        TextView outcomeView;

        ClientViewHolder(View itemView) {
            super(itemView);
            // The view lookups are wrapped so that a missing id is printed instead of thrown; any
            // field not yet assigned stays null.
            try {
                nameView = itemView.findViewById(R.id.otherstaff_name);
                rateView = itemView.findViewById(R.id.text_rate_mileage);
                deleteButton = itemView.findViewById(R.id.otherstaff_delete);
                indicatorView = itemView.findViewById(R.id.viewIndicator);
                dividerView = itemView.findViewById(R.id.view1);
                outcomeView = itemView.findViewById(R.id.valuedoutcome_text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
