/*
 * Binds a list of individuals to a RecyclerView using the platform's one-line list item layout.
 * The holder looks up the text view once per created row, so binding only sets the name. The list
 * is kept by reference, so edits to it appear only after the adapter is notified.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import data.IndividualData;

/**
 * One row per individual of the document-scan referential, showing the individual's name.
 */
public class IndividualAdapter extends RecyclerView.Adapter<IndividualAdapter.Holder> {
    private final List<IndividualData> individuals;

    public IndividualAdapter(List<IndividualData> individuals) {
        this.individuals = individuals;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            // text1 is the single TextView inside android.R.layout.simple_list_item_1, the layout
            // inflated in onCreateViewHolder.
            name = view.findViewById(android.R.id.text1);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(individuals.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return individuals == null ? 0 : individuals.size();
    }
}
