/*
 * Shows a checkable, searchable list of individuals and tracks which ones are selected.
 * allIndividuals holds the full list given to the constructor, while individuals is what is shown.
 * NameFilter builds a matching subset from allIndividuals, and publishResults swaps it in. The
 * checked flag lives on each IndividualResponse, so it survives filtering and view recycling.
 * selectedIndividuals collects checked items and goes to the SelectionListener after every change,
 * while uncheckIndividual clears a flag from outside and redraws.
 */
package app.chat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.data.pojo.IndividualResponse;
import com.talbeno.android.digitalagency.R;

import app.chat2.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class IndividualsAdapter extends RecyclerView.Adapter<IndividualsAdapter.IndividualViewHolder> implements Filterable {

    private Context context;

    /**
     * selectedIndividuals is the same list object passed to the listener every time, not a fresh
     * copy, so the listener also sees later changes.
     */
    private ArrayList<IndividualResponse> individuals , selectedIndividuals;
    /**
     * Starts as the same list object as individuals and is never reassigned, so filtering always
     * searches the full set.
     */
    private List<IndividualResponse> allIndividuals;
    private SelectionListener selectionListener;
    private NameFilter nameFilter = null;
    private ArrayList<IndividualResponse> resultList = new ArrayList<>();
    private Boolean lastFilterMatched = null;

    public interface SelectionListener {
        void onSelectionChanged(ArrayList<IndividualResponse> individuals);
    }

    public IndividualsAdapter(Context _context, ArrayList<IndividualResponse> individuals, SelectionListener listener) {
        this.context = _context;
        this.individuals = individuals;
        this.selectionListener = listener;
        allIndividuals = individuals;
        selectedIndividuals = new ArrayList<>();
    }

    @Override
    public Filter getFilter() {
        // Creates the filter on first use and reuses it, so repeated calls share one instance.
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    @Override
    public int getItemCount() {
        return individuals.size();
    }


    @Override
    public void onBindViewHolder(IndividualViewHolder holder, int _position) {
        try {
            // The item is captured at bind time to set its checked flag, while the selection list
            // is updated through the position read at click time.
            final IndividualResponse individual = individuals.get(_position);
            StringBuilder full_Name = new StringBuilder();
            // Names are shown last name first, for example "Doe Jane".
            full_Name.append(individual.getLastName() + " ");
            full_Name.append(individual.getFirstName() );
            holder.nameText.setText(full_Name.toString());
            holder.jobTitleText.setText(individual.getJobTitle());

            if (!full_Name.toString().isEmpty()) {
                holder.avatarImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.drawable_round_user));
                holder.initialsText.setVisibility(View.VISIBLE);
                holder.initialsText.setText(new DialogHelper(context).initials(full_Name.toString()));

            } else {
                holder.avatarImage.setVisibility(View.VISIBLE);
                holder.initialsText.setVisibility(View.GONE);
            }

            // Restores the box from the item's flag, because a recycled row may still show another
            // person's state.
            holder.checkBox.setChecked(individual.isChecked());
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the row does not toggle the box on its own, so it is flipped here
                    // before the same update a direct box tap performs.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    individual.setChecked(holder.checkBox.isChecked());
                    if (holder.checkBox.isChecked())
                        selectedIndividuals.add(individuals.get(holder.getAbsoluteAdapterPosition()));
                    else if (selectedIndividuals.contains(individuals.get(holder.getAbsoluteAdapterPosition())))
                        selectedIndividuals.remove(individuals.get(holder.getAbsoluteAdapterPosition()));


                    selectionListener.onSelectionChanged(selectedIndividuals);
                }
            });


            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view_) {
                    // By the time this runs the CheckBox has already toggled itself, so isChecked
                    // gives the new state.
                    individual.setChecked(holder.checkBox.isChecked());
                    // Checking adds the item and unchecking removes it if present, so turning one
                    // person on and then off leaves the list as it was.
                    if (holder.checkBox.isChecked())
                        selectedIndividuals.add(individuals.get(holder.getAbsoluteAdapterPosition()));
                    else if (selectedIndividuals.contains(individuals.get(holder.getAbsoluteAdapterPosition())))
                        selectedIndividuals.remove(individuals.get(holder.getAbsoluteAdapterPosition()));

                    selectionListener.onSelectionChanged(selectedIndividuals);
                }
            });

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    @Override
    public IndividualViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view  = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.chat_list_row_individuals, parent, false);
        return new IndividualViewHolder(view);
    }

    /**
     * Matches by user ID, ignoring case, across allIndividuals, so people hidden by the current
     * filter are unchecked too. selectedIndividuals is not changed here.
     */
    public void uncheckIndividual(IndividualResponse individualResponse){
        for(IndividualResponse individual :  allIndividuals){
            if (individual.getUserID().equalsIgnoreCase(individualResponse.getUserID())){
                individual.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            lastFilterMatched = false;
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                ArrayList<IndividualResponse> filteredMaterials = new ArrayList();
                for (int i = 0; i < allIndividuals.size(); i++) {
                    // Last and first name are joined, then both they and the query lose all spaces
                    // before a case-insensitive contains test. For last name "Van Dyke", first
                    // name "Ann" and query "dyke an", "VANDYKEANN" contains "DYKEAN", so the
                    // person matches.
                    String full_name = allIndividuals.get(i).getLastName() + allIndividuals.get(i).getFirstName()+"";
                    full_name = full_name.replace(" ", "");
                    String str = constraint.toString();
                    str = str.replace(" ", "");
                    if (full_name.toUpperCase().contains(str.toUpperCase())) {
                        filteredMaterials.add(allIndividuals.get(i));
                    }
                }
                results.count = filteredMaterials.size() + 1;
                results.values = filteredMaterials;
                lastFilterMatched = true;
            } else {
                // An empty or null query returns the original full list object rather than a copy.
                results.count = allIndividuals.size();
                results.values = allIndividuals;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the filter result. The unchecked cast holds because
            // performFiltering always stores either a new ArrayList or allIndividuals, which is
            // the ArrayList from the constructor.
            individuals = (ArrayList) results.values;
            notifyDataSetChanged();
        }
    }

    public class IndividualViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView jobTitleText;
        private final TextView initialsText;
        private CheckBox checkBox;
        private ImageView avatarImage;
        private View rowView;

        public IndividualViewHolder(View viewItem) {
            super(viewItem);
            nameText = (TextView) viewItem.findViewById(R.id.txtIndividual);
            checkBox = (CheckBox) viewItem.findViewById(R.id.checkIndividual);
            jobTitleText = (TextView) viewItem.findViewById(R.id.txtJobTitle);
            avatarImage =  (ImageView)viewItem.findViewById(R.id.circularImageViewUser);
            initialsText = (TextView)viewItem.findViewById(R.id.textViewLetter);
            rowView = viewItem;
        }
    }
}
