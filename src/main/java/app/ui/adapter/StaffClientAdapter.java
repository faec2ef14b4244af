/*
 * Binds a list of clients to rows that show the client name, an optional "saved/total" valued
 * outcome count, a coloured status indicator and a divider. The mode value selects whether the
 * count and validation state are shown, and updateData swaps both the list and the mode, then
 * redraws every row. Each row's position is stored as the tag of the outcome text and the delete
 * icon, so a listener that reads the tag can find the client's index.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.Model.StaffFeeIndividuals;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

/**
 *  Recycler view adapter listing the clients of a staff member
 *
 */
public class StaffClientAdapter extends RecyclerView.Adapter<StaffClientAdapter.ClientViewHolder> {


    /**
     * list of clients
     */
    private ArrayList<StaffFeeIndividuals> clients = null;
    /**
     * inflator
     */
    private LayoutInflater inflater = null;
    /**
     * Used at bind time to resolve indicator colours.
     */
    Context context;
    private int mode;


    /**
     * @param context current context
     * @param clients list of Clients with services
     * @param mode    1 shows the valued outcome count and validation state,
     *                any other value hides the valued outcome count
     */
    public StaffClientAdapter(Context context, ArrayList<StaffFeeIndividuals> clients, int mode) {
        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.clients = clients;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return clients.size();
    }


    /**
     * Updating data to recycler view with client list
     *
     * @param clients client list
     * @param mode    1 shows the valued outcome count and validation state,
     *                any other value hides the valued outcome count
     */
    public void updateData(ArrayList<StaffFeeIndividuals> clients, int mode) {
        this.clients = clients;
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ClientViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.nameText.setText(clients.get(position).getClientName());

        // The position tag is reset on every bind because recycled holders still carry the tag of
        // their previous row.
        holder.outcomeText.setTag(position);
        if (mode == 1) {
            // The saved count defaults to "0" when the saved list is null or empty, so 3 saved of
            // 5 shows "3/5" and none of 5 shows "0/5".
            CharSequence count = "0";
            if (clients.get(position).getSavedValuedOutcomes() != null && clients.get(position).getSavedValuedOutcomes().size() > 0) {
                count = String.valueOf(clients.get(position).getSavedValuedOutcomes().size());
            }
            CharSequence valued = count + "/" + clients.get(position).getTotalValuedOutcome();
            holder.outcomeText.setVisibility(View.VISIBLE);
            // A total of 0 shows the count as plain text, while a nonzero total shows it
            // underlined in blue.
            if (clients.get(position).getTotalValuedOutcome() != 0) {
                holder.outcomeText.setText(Html.fromHtml("<u><font color='blue'>" + valued + "</font></u>"));
            } else {
                holder.outcomeText.setText(valued);
            }
        } else {
            holder.outcomeText.setVisibility(View.INVISIBLE);
        }
        // Status 0 always shows the no-service colour, whatever the mode; otherwise the indicator
        // is hidden when validation passes or the mode is not 1, and shown in red only for a
        // failed validation in mode 1.
        if (clients.get(position).getServiceStatus() == 0) {
            holder.indicatorView.setVisibility(View.VISIBLE);
            holder.indicatorView.setBackgroundColor(context.getResources().getColor(R.color.color_no_service_added));
        } else if (clients.get(position).isValidationOk() || mode!=1) {
            holder.indicatorView.setVisibility(View.INVISIBLE);
        } else {
            holder.indicatorView.setVisibility(View.VISIBLE);
            holder.indicatorView.setBackgroundColor(context.getResources().getColor(R.color.red_color));
        }
        // Both branches set visibility because a recycled holder may carry the hidden divider from
        // a former last row.
        if (position==clients.size()-1){
            holder.dividerView.setVisibility(View.INVISIBLE);
        }
        else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        holder.deleteIcon.setTag(position);
    }

    @NonNull
    @Override
    public ClientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        try {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_staff_clients, parent, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ClientViewHolder(view);
    }

    /**
     * Holder class for recycler view
     */
    public class ClientViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView outcomeText;
        private View indicatorView;
        private View dividerView;
        private ImageView deleteIcon;

        /**
         * Looks up the row's views once when the holder is created, so binding only sets their
         * values.
         */
        ClientViewHolder(View v) {
            super(v);
            try {
                nameText = (TextView) v.findViewById(R.id.otherstaff_name);
                outcomeText = (TextView) v.findViewById(R.id.valuedoutcome_text);
                deleteIcon = v.findViewById(R.id.otherstaff_delete);
                indicatorView = v.findViewById(R.id.viewIndicator);
                dividerView = v.findViewById(R.id.dividerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
