/*
 * Shows program notes in a list by name and narrows them by a name prefix. Like the document
 * adapter, it keeps the caller's list as the displayed list and copies its contents as the
 * unfiltered source. filter rebuilds the displayed list from that copy, so filtering also changes
 * the caller's list.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.DocumentNote;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProgramListAdapter extends BaseAdapter {
    private List<DocumentNote> programs;
    private ArrayList<DocumentNote> allPrograms;
    private Activity activity;
    private LayoutInflater inflater = null;

    public ProgramListAdapter(ArrayList<DocumentNote> programs, Activity activity) {
        this.programs = programs;
        allPrograms = new ArrayList<DocumentNote>();
        allPrograms.addAll(programs);
        this.activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Lower-cases both sides in the default locale and keeps names that start with the text. An
     * empty string restores all entries, and a null argument is caught and only logged, leaving
     * the list as it was.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            programs.clear();
            if (charText.length() == 0) {
                programs.addAll(allPrograms);
            } else {
                for (DocumentNote program : allPrograms) {
                    if (program.name.toLowerCase(Locale.getDefault())
                            .startsWith(charText)) {
                        programs.add(program);
                    }
                }
            }

            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return programs.size();
    }

    /**
     * Returns the position, not the note.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        try {
            ProgramViewHolder viewHolder;
            // The row view and its title lookup are created only when there is no recycled view;
            // later calls reuse the holder stored in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.programs_list_row, null);

                viewHolder = new ProgramViewHolder();
                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.program_list_text);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ProgramViewHolder) convertView.getTag();
            }

            if (programs.get(i) != null) {
                // Leading and trailing spaces are trimmed off the name before display.
                String desc = programs.get(i).name.trim().toString();
                viewHolder.title.setText(desc);
                convertView.setBackgroundResource(R.drawable.list_item_selector);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    class ProgramViewHolder {
        TextView title;
    }
}
