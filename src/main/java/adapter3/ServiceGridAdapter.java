/*
 * Shows a grid of service tiles, one per Attachment2 item. Each tile's icon comes from the item's
 * mimeType, its label from fileName, and a tick appears when pages is non-zero. getView creates a
 * tile with a holder or reuses a recycled one, tags the tile with the item's mimeType under the
 * tagposition key, and then lets bindItem fill it. formatLabel breaks labels so the first word
 * sits on a line of its own.
 */
package adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.Attachment2;

import java.util.ArrayList;

public class ServiceGridAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    private Context context;

    private ArrayList<Attachment2> items;

    public ServiceGridAdapter(Context context1, ArrayList<Attachment2> list) {
        super();
        context = context1;
        items = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Puts the first word on its own line so multi-word labels wrap under the icon
    private String formatLabel(String s) {
        String s1 = "";
        try {
            String as[] = s.split(" ");
            // One-word labels and "DA Log" only get a trailing newline, so every label spans two
            // lines; "DA Log" becomes "DA Log\n" rather than "DA\nLog ".
            if (as.length <= 1 || s.equalsIgnoreCase("DA Log")) {
                s += "\n";
            } else {
                StringBuilder stringbuilder = new StringBuilder();
                int i = 0;
                while (i < as.length) {
                    String s2;
                    if (i == 0) {
                        // For "Service Delivery" the loop yields "Service\nDelivery ", with a
                        // space after each word past the first.
                        s2 = (new StringBuilder()).append(as[i]).append("\n").toString();
                    } else {
                        s2 = (new StringBuilder()).append(as[i]).append(" ").toString();
                    }
                    stringbuilder.append(s2);
                    i++;
                }
                s1 = stringbuilder.toString();
                return s1;
            }
        } catch (Exception exception) {
        }
        // A null label makes split throw, the empty catch ignores it, and s comes back unchanged.
        return s;
    }

    /**
     * Matches mimeType case-insensitively against the known tile kinds, and when none match it
     * returns FALSE without touching the icon, title or tick. getView ignores the return value.
     */
    private Boolean bindItem(int i, GridViewHolder gridviewholder) {
        // mimeType has to be non-null here, because every branch calls equalsIgnoreCase on it.
        if (items.get(i).mimeType.equalsIgnoreCase("SERVICEDELIVERY")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_service_delivery_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("TRANSPORTATION")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_transpotation_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("PROGRAMATTENDANCE")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_attendence_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("MONTHLYSUMMARY")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_monthly_summary_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("MEETING")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_meeting_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("DOCUMENTS")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_documents_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("SEMPNOTE")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_semp_note_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("MILEAGE")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_mileage);
        } else if (items.get(i).mimeType.equalsIgnoreCase("STAFFACTIVITYFEES")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_staffactivity);
        } else if (items.get(i).mimeType.equalsIgnoreCase("MSCNOTE")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_msc_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("MEDICALHISTORY")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_medical_history_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("INCIDENTS")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_incidents_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("ENCOUNTER")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_encounters_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("TRAININGVIDEOS")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_videos_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("EMARWEBSITE")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_emar_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("STAFFASSESSMENT")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_staff_assessment_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("DSPEVALUATION")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_dsp_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("DALOG")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_da_log_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("POMS")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_poms_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("ADL")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_adl_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("BROKERAGREEMENT")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_broker_agreement_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("BROKERSERVICES")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_broker_services_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("BROKERBILLING")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_broker_billing_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("FOB")) {
            gridviewholder.icon.setImageResource(R.drawable.ic_fob_new);
        } else if (items.get(i).mimeType.equalsIgnoreCase("NY-START")) {
            // NY-START reuses the documents icon.
            gridviewholder.icon.setImageResource(R.drawable.ic_documents_new);
        } else if (!items.get(i).mimeType.equalsIgnoreCase("MESSAGING")) {
            if (items.get(i).mimeType.equalsIgnoreCase("EMAR")) {
                gridviewholder.icon.setImageResource(R.drawable.ic_emar_icon);
            } else {
                if (!items.get(i).mimeType.equalsIgnoreCase("DOCUMENT_SCAN")) {
                    return Boolean.FALSE;
                }
                gridviewholder.icon.setImageResource(R.drawable.ic_message_new);
            }
        } else {

            gridviewholder.icon.setImageResource(R.drawable.ic_message_new);
        }
        // Title and tick are set only after an icon was chosen, since an unknown type returns
        // before this point.
        gridviewholder.title.setText(formatLabel(items.get(i).fileName));
        // The tick is hidden with INVISIBLE rather than GONE, so the tile keeps the same layout
        // whether or not it shows.
        if (items.get(i).pages == 0) {
            gridviewholder.checkIcon.setVisibility(View.INVISIBLE);
        } else {
            gridviewholder.checkIcon.setVisibility(View.VISIBLE);
        }
        return Boolean.TRUE;
    }

    /**
     * Keeps a tile's three views, so rebinding a recycled tile needs no lookups.
     */
    class GridViewHolder {
        ImageView icon;
        ImageView checkIcon;
        TextView title;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the Attachment2 itself rather than the position, so click handlers can read the
        // item from the adapter.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup group) {
        GridViewHolder gridviewholder;
        View v;
        if (view == null) {
            gridviewholder = new GridViewHolder();
            // Inflates against the grid parent without attaching to it, so the layout's size
            // attributes apply.
            v = inflater.inflate(R.layout.subrow_gridview, group, false);
            gridviewholder.icon = (ImageView) v.findViewById(R.id.grid_item_image);
            gridviewholder.checkIcon = (ImageView) v.findViewById(R.id.grid_item_tickimage);
            gridviewholder.title = (TextView) v.findViewById(R.id.grid_item_TextView);
            v.setTag(gridviewholder);
        } else {
            v = view;
            gridviewholder = (GridViewHolder) view.getTag();
        }
        // Carries the mimeType under the tagposition key, separate from the holder stored by the
        // unkeyed setTag.
        v.setTag(R.string.tagposition, items.get(i).mimeType);
        bindItem(i, gridviewholder);
        return v;
    }
}
