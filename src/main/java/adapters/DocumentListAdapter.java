/*
 * Shows document items in a list view and narrows them by a description prefix. The constructor
 * keeps the caller's list as the displayed list and copies its contents into a second list that
 * serves as the unfiltered source. filter rebuilds the displayed list from that copy, and getView
 * binds each visible row through a cached view holder. Because the displayed list is the one
 * passed in, filtering also changes the caller's list.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.DocumentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DocumentListAdapter extends BaseAdapter {
    private List<DocumentItem> documents;
    private ArrayList<DocumentItem> allDocuments;
    private Activity activity;
    private LayoutInflater inflater = null;

    public DocumentListAdapter(ArrayList<DocumentItem> documents, Activity activity,
                               boolean filtered) {
        this.documents = documents;
        allDocuments = new ArrayList<DocumentItem>();
        allDocuments.addAll(documents);

        this.activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Matching is case-insensitive in the default locale and prefix-only: with text 'in', a
     * description 'Invoice' matches but 'Main invoice' does not. An empty string restores every
     * item from the copy.
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            documents.clear();
            if (charText.length() == 0) {
                documents.addAll(allDocuments);
            } else {
                for (DocumentItem document : allDocuments) {
                    if (document.description.toLowerCase(Locale.getDefault())
                            .startsWith(charText)) {
                        documents.add(document);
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
        return documents.size();
    }

    /**
     * Returns the position itself, not the document.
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
            DocumentViewHolder viewHolder;

            // A new row is inflated only when the list view has none to recycle; its child views
            // are looked up once and stored in the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.documentlist_item, null);

                viewHolder = new DocumentViewHolder();
                viewHolder.description = (TextView) convertView
                        .findViewById(R.id.description_textview);
                viewHolder.category = (TextView) convertView
                        .findViewById(R.id.category_textview);
                viewHolder.startDate = (TextView) convertView
                        .findViewById(R.id.document_start_date_textview);
                viewHolder.endDate = (TextView) convertView
                        .findViewById(R.id.document_end_date_textview);
                viewHolder.statusImage = (ImageView) convertView
                        .findViewById(R.id.documentstatus_imageview);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DocumentViewHolder) convertView.getTag();
            }

            if (documents.get(i) != null) {

                viewHolder.description.setText(documents.get(i).description);
                viewHolder.category.setText(documents.get(i).category);

                // Trimming first keeps a leading space from making the first token empty; for a
                // value like 'A B' only 'A' is shown.
                String stDate = documents.get(i).startDate.trim();
                String[] arrstDate = stDate.split(" ");

                String enDate = documents.get(i).endDate.trim();
                String[] arrenDate = enDate.split(" ");

                // only the date part, without the time
                viewHolder.startDate.setText(arrstDate[0]);
                viewHolder.endDate.setText(arrenDate[0]);
                // Only the exact, case-sensitive status 'Approved' picks the approved drawable;
                // any other value picks the signed one.
                if (documents.get(i).status.equals("Approved"))
                    viewHolder.statusImage
                            .setBackgroundResource(R.drawable.apprved_pdf);
                else
                    viewHolder.statusImage.setBackgroundResource(R.drawable.signed);
            }

        } catch (Exception ex) {
            // Binding errors are only logged, so the row is still returned, possibly with stale
            // text from a recycled view.
            ex.printStackTrace();
        }
        return convertView;
    }

    class DocumentViewHolder {
        TextView description;
        TextView category;
        TextView startDate;
        TextView endDate;
        ImageView statusImage;
    }
}
