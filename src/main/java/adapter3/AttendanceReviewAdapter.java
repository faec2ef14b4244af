/*
 * Binds a list of attendance reviews to list rows, each showing a therapy type in upper case and
 * its review count. getView inflates the row layout only when no recycled view is given. It caches
 * the two text views in a holder stored as the view's tag, so later calls reuse them without
 * lookups.
 */
package adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.Model.AttendanceReview;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;
import java.util.Locale;

public class AttendanceReviewAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private ViewHolder holder = null;
    private ArrayList<AttendanceReview> reviews;

    public AttendanceReviewAdapter(ArrayList<AttendanceReview> attendanceReviews, Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.reviews = attendanceReviews;
    }

    @Override
    public int getCount() {
        return reviews.size();
    }

    @Override
    public Object getItem(int i) {
        return reviews.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow an item if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View vi = convertView;
        try {
            if (convertView == null) {
                vi = inflater.inflate(R.layout.row_monthlysummary, viewGroup, false);
                holder = new ViewHolder();
                holder.therapyText = (TextView) vi.findViewById(R.id.txtMonthlyTherapy);
                holder.countText = (TextView) vi.findViewById(R.id.imgBtnRound);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }
            // Upper-casing uses the device's default locale. Any exception here, such as a null
            // therapy type, is only logged, and the row is returned with whatever text it held
            // before.
            holder.therapyText.setText(reviews.get(i).getTherapyType().toUpperCase(Locale.getDefault()));
            holder.countText.setText(String.valueOf(reviews.get(i).getReviewCount()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }

    class ViewHolder {
        TextView therapyText;
        TextView countText;
    }

}
