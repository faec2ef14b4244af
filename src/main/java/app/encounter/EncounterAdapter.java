/*
 * List adapter for document drafts that can be narrowed by status and flag value. Each row shows a
 * draft's two timestamps, its label and a status icon chosen from the status plus the flags.
 * encounters is the list handed to the constructor and is emptied and refilled in place by
 * filterEncounters, while allEncounters keeps a copy of the original items to refill from.
 */
package app.encounter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.DocumentDraft;

import java.util.ArrayList;
import java.util.List;

public class EncounterAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<DocumentDraft> allEncounters;
    private List<DocumentDraft> encounters;
    private LayoutInflater inflater;
    /**
     * Shared scratch holder; getView sets it from the row being bound before each use.
     */
    private EncounterViewHolder holder = null;
    private boolean enabled;

    public EncounterAdapter(ArrayList<DocumentDraft> encList,
                            Activity activity, boolean enb) {

        this.encounters = encList;
        this.activity = activity;
        this.allEncounters = new ArrayList<DocumentDraft>();
        this.allEncounters.addAll(encList);
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.enabled = enb;
    }

    /**
     * Returns the number of drafts left after filtering. "All" restores every draft and ignores
     * flags; any other status keeps only drafts that match both status and flags, so ("Signed", 1)
     * drops a signed draft whose flags are 0.
     */
    public int filterEncounters(String status, int flags) {
        try {
            // Clearing the constructor's list also clears it for any caller holding the same list.
            this.encounters.clear();

            if (status.equals("All")) {
                this.encounters.addAll(allEncounters);
            } else {
                for (DocumentDraft enc : allEncounters) {
                    if (enc.status.equals(status) && enc.flags == flags)
                        this.encounters.add(enc);
                }
            }
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return encounters.size();
    }

    @Override
    public int getCount() {
        return encounters.size();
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
        try {
            // A new row is inflated only when no recycled view is offered; its child views are
            // looked up once and cached in the holder stored as the view's tag.
            if (convertView == null) {
                convertView = (View) inflater.inflate(R.layout.encounter_list_items_mobile, parent,
                        false);
                holder = new EncounterViewHolder();
                holder.dateText = (TextView) convertView.findViewById(R.id.encouter_date_textview);
                holder.typeText = (TextView) convertView.findViewById(R.id.typeofcare_textview);
                holder.placeText = (TextView) convertView.findViewById(R.id.placeofcare_textview);
                holder.statusImage = (ImageView) convertView.findViewById(R.id.encounter_status_imageview);
                holder.dateRowText = (TextView) convertView.findViewById(R.id.DateRowText);
                holder.background = (LinearLayout) convertView.findViewById(R.id.listitembackground);
                holder.followUpLayout = (LinearLayout) convertView.findViewById(R.id.followup_linearlayout);
                convertView.setTag(holder);
            } else {
                holder = (EncounterViewHolder) convertView.getTag();
            }

            DocumentDraft ec = encounters.get(position);
            // createdAt and updatedAt fill the date and care-type views, and label fills the place
            // view.
            holder.dateText.setText(ec.createdAt);
            holder.typeText.setText(ec.updatedAt);
            holder.placeText.setText(ec.label);
            String status = ec.status;
            // The icon carries its row index as its tag, so a handler reading that tag gets the
            // row the draft belongs to.
            holder.statusImage.setTag(position);
            // Flags 1 selects the wheel icon for Signed and Approved; Draft has an icon only with
            // flags 0, and any other combination sets no image here.
            if (status.equals("Draft") && ec.flags == 0) {
                holder.statusImage.setImageResource(R.drawable.draft);
            } else if (status.equals("Signed") && ec.flags == 1) {
                holder.statusImage.setImageResource(R.drawable.draftwheel);
            } else if (status.equals("Signed") && ec.flags == 0) {
                holder.statusImage.setImageResource(R.drawable.signed);
            } else if (status.equals("Approved") && ec.flags == 1) {
                holder.statusImage.setImageResource(R.drawable.signedwheel);
            } else if (status.equals("Approved") && ec.flags == 0) {
                holder.statusImage.setImageResource(R.drawable.approvedpdf_selector);
            }


            // A height of 0 picks the parent-item background, and any other value picks the
            // list-item background.
            if (ec.height == 0) {
                holder.background.setBackgroundResource(R.drawable.encounter_parentitemselector);
            } else {
                holder.background.setBackgroundResource(R.drawable.encounter_listitemselector);
            }

            // The follow-up row shows only for revision 1 with a null or empty comment.
            if (ec.revision == 1) {
                if (ec.comment == null || ec.comment.isEmpty()) {
                    holder.followUpLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.followUpLayout.setVisibility(View.GONE);
                }
            } else {
                holder.followUpLayout.setVisibility(View.GONE);
            }
            convertView.setTag(R.string.tagposition, position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }

    class EncounterViewHolder {
        TextView dateText;
        TextView typeText;
        TextView placeText;
        TextView dateRowText;
        ImageView statusImage;
        LinearLayout background;
        LinearLayout followUpLayout;
    }
}
