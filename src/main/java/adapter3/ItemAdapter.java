/*
 * Adapts a list of mixed model objects to rows holding one text view, choosing the text by each
 * element's runtime type. getView reuses recycled rows through a view holder kept in each row's
 * tag. It takes the text from a Facility name, ListEntry title, EncounterTherapy therapy type,
 * FileRef mimeType or Deal label.
 */
package adapter3;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.Model.EncounterTherapy;
import com.talbeno.android.digitalagency.R;

import app.model.Deal;
import app.model.FileRef;
import app.model.Facility;
import app.model.ListEntry;

import java.util.List;

public class ItemAdapter<T> extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater = null;
    private List<T> items;

    public ItemAdapter(List<T> values, Activity a) {
        items = values;
        activity = a;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position rather than the element, as getItemId does, so callers that need the
     * object must index their own list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewHolder holder;
        // A row is inflated only when no recycled view is offered; the holder in the tag spares a
        // new findViewById on reuse.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.programs_list_row, null);
            holder = new ItemViewHolder();
            holder.text = convertView.findViewById(R.id.program_list_text);
            convertView.setTag(holder);
        } else {

            holder = (ItemViewHolder) convertView.getTag();
        }

        // For a null element, or one of none of the five types, the text and background stay as
        // inflated or recycled.
        if (items.get(position) != null) {
            if (items.get(position) instanceof Facility) {
               Facility facility = (Facility) items.get(position);
                holder.text.setText(facility.name);
            }
            if (items.get(position) instanceof ListEntry) {
                ListEntry listEntry = (ListEntry) items.get(position);
                holder.text.setText(listEntry.title);
            }
            if (items.get(position) instanceof EncounterTherapy) {
                EncounterTherapy etherapy  = (EncounterTherapy) items.get(position);
                holder.text.setText(etherapy.getTherapyType());
            }
            if (items.get(position) instanceof FileRef) {
                FileRef schedule = (FileRef) items.get(position);
                holder.text.setText(schedule.mimeType);
            }
            if (items.get(position) instanceof Deal) {
                Deal client = (Deal) items.get(position);
                holder.text.setText(client.label);
            }

            // Set on every row with a non-null element, whether the row is new or recycled.
            convertView.setBackgroundResource(R.drawable.list_item_selector);
        }
        return convertView;
    }

    class ItemViewHolder {
        TextView text;
    }
}
