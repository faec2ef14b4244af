/*
 * Shows each AuthoriseIndividual as a row with its name in upper case and its message below.
 * getView inflates a fresh row on every call and does not reuse convertView. getItem and getItemId
 * both return the position.
 */
package app.serviceentry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.Model.AuthoriseValidation;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;
import java.util.Locale;

public class AuthoriseIndividualAdapter extends BaseAdapter {

    /**
     * Public, so callers can read or replace the list; the row count follows its size.
     */
    public ArrayList<AuthoriseValidation.AuthoriseIndividual> individuals = null;
    private LayoutInflater inflater = null;

    public AuthoriseIndividualAdapter(ArrayList<AuthoriseValidation.AuthoriseIndividual> individuals, Context context){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.individuals = individuals;
    }
    @Override
    public int getCount() {
        return individuals.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
            // Inflated with no parent, so the layout's root params are not resolved against the
            // list.
            view = inflater.inflate(R.layout.row_authorisation_unit, null);

        TextView individualName = (TextView) view.findViewById(R.id.individualNameTextView);
        TextView message = (TextView) view.findViewById(R.id.txtMessage);
        // Locale.US keeps upper-casing the same on every device locale; for example, the Turkish
        // dotless-i rule does not apply.
        individualName.setText(individuals.get(position).getIndividualName().toUpperCase(Locale.US));
        message.setText(individuals.get(position).getMessage());
        return view;
    }
}
