/*
 * Shows the individuals currently chosen, each row with a last name, initials and a close icon.
 * Binding fills the row from the list given to the constructor, and tapping close passes that
 * individual to the RemoveListener. The adapter never changes its own list, so removing the row
 * and notifying the adapter are left to whoever owns the list.
 */
package app.chat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.data.pojo.IndividualResponse;
import com.talbeno.android.digitalagency.R;

import app.chat2.DialogHelper;

import java.util.ArrayList;

public class SelectedIndividualsAdapter extends RecyclerView.Adapter<SelectedIndividualsAdapter.SelectedViewHolder> {

    private Context context;
    private ArrayList<IndividualResponse> individuals;
    private RemoveListener removeListener;

    public interface  RemoveListener {
       void onRemove(IndividualResponse individual);
    }

    public SelectedIndividualsAdapter(Context _context, ArrayList<IndividualResponse> individuals, RemoveListener removeListener) {
        this.context = _context;
        this.individuals = individuals;
        this.removeListener = removeListener;
    }

    @Override
    public int getItemCount() {
        return individuals.size();
    }


    @Override
    public void onBindViewHolder(SelectedViewHolder holder, int _position) {
        try {
            final IndividualResponse individual = individuals.get(_position);
            // The row text is only the last name, while the initials below come from the full
            // "Last First" string.
            holder.nameText.setText(individual.getLastName());

            // Built as last name, a space, then first name, the same order IndividualsAdapter uses
            // for its rows.
            StringBuilder full_Name = new StringBuilder();
            full_Name.append(individual.getLastName() + " ");
            full_Name.append(individual.getFirstName() );

            if (!full_Name.toString().isEmpty()) {
                holder.avatarImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.drawable_round_user));
                holder.initialsText.setVisibility(View.VISIBLE);
                holder.initialsText.setText(new DialogHelper(context).initials(full_Name.toString()));

            } else {
                holder.avatarImage.setVisibility(View.VISIBLE);
                holder.initialsText.setVisibility(View.GONE);
            }

            // The individual is captured when the row is bound, so a tap reports that object
            // directly instead of looking it up by position.
            holder.closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   removeListener.onRemove(individual);
                }
            });



        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup _parent, int _ViewType) {
        // Inflated without attaching to the parent since RecyclerView attaches rows itself.
        View view = LayoutInflater.from(_parent.getContext())
                .inflate(R.layout.chat_list_row_individuals_selected, _parent, false);
        return new SelectedViewHolder(view);
    }


    public class SelectedViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private ImageView avatarImage;
        private ImageView closeIcon;
        private final TextView initialsText;

        public SelectedViewHolder(View viewItem) {
            super(viewItem);
            nameText = (TextView) viewItem.findViewById(R.id.txtIndividual);
            avatarImage =  (ImageView)viewItem.findViewById(R.id.circularImageViewUser);
            closeIcon = (ImageView)viewItem.findViewById(R.id.imageViewClose);
            initialsText = (TextView)viewItem.findViewById(R.id.textViewLetter);
        }
    }
}
