/*
 * Shows a list of agency names in a RecyclerView, one text row per string, and reports the tapped
 * name to an OnAgencySelectedListener. The whole list is replaced through updateAgencies, and each
 * click reads the holder's position at the moment of the tap.
 */
package app.agency;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

import listeners.OnAgencySelectedListener;

public class AgencyAdapter extends RecyclerView.Adapter<AgencyAdapter.AgencyViewHolder> {
    private ArrayList<String> agencies;

    private OnAgencySelectedListener listener;

    public AgencyAdapter(ArrayList<String> agencies, OnAgencySelectedListener listener) {
        this.agencies = agencies;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.agencies.size();
    }

    /**
     * Keeps the given list itself rather than a copy, and redraws every row because no per-item
     * change is worked out.
     */
    public void updateAgencies(ArrayList<String> list) {
        this.agencies = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull AgencyViewHolder holder, int position) {
        holder.nameText.setText(this.agencies.get(position));
        // The position is read again at click time, so a row that moved after binding reports the
        // name now at its place rather than the one it was bound with.
        holder.nameText.setOnClickListener(view -> {
            int absoluteAdapterPosition = holder.getAbsoluteAdapterPosition();
            listener.onAgencySelected(agencies.get(absoluteAdapterPosition));
        });
    }

    @NonNull
    @Override
    public AgencyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate item layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_agency, parent, false);
        return new AgencyViewHolder(view);
    }

    class AgencyViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        AgencyViewHolder(View view) {
            super(view);
            try {
                nameText = view.findViewById(R.id.txtAgencyName);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
