/*
 * Supplies the client-relation choices for a telehealth attendee spinner. Rows inflate the
 * attendee spinner layout and show the relation text in cust_view. Because BaseAdapter's default
 * drop-down view calls getView, the open list reuses this same row. Relation ids serve as row ids.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.Model.ServiceDocClientRelation;
import com.talbeno.android.digitalagency.R;

import java.util.List;

/**
 * Spinner rows for the client relations of a telehealth attendee; the closed spinner and the open
 * list share one layout.
 */
public class RelationAdapter extends BaseAdapter {
    private List<ServiceDocClientRelation> relations;
    private LayoutInflater inflater;

    public RelationAdapter(List<ServiceDocClientRelation> relations, Activity activity) {
        this.relations = relations;
        // The inflater is taken from the activity, so inflated rows use the activity's theme.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return relations != null ? relations.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return relations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returning the relation id lets a listener read the chosen relation from the selected id,
        // without having to call getItem.
        return relations.get(position).getRelationId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled, and its text is rewritten on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.meetingattendeespinner, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.cust_view);
        text.setText(relations.get(position).getRelation());
        return convertView;
    }
}
