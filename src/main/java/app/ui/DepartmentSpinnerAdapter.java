/*
 * Feeds a list of departments to a spinner, showing each one's description in a single TextView
 * row. A row is inflated from meetingattendeespinner only when no recycled view is offered, and
 * getItem returns the department at the given position.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.Model.Fob_Department;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

public class DepartmentSpinnerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Fob_Department> departments;
    private Activity activity;

    public DepartmentSpinnerAdapter(ArrayList<Fob_Department> departments,Activity activity) {
        inflater = null;      
        this.departments = departments;
        this.activity = activity;
        // The inflater comes from the activity, so rows are inflated with the activity's theme.
        inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return departments.size();
    }

    public Object getItem(int position) {
        return departments.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.meetingattendeespinner, parent, false);
        TextView custView = (TextView) vi.findViewById(R.id.cust_view);
        try {
            // If setting the text throws, the error is printed and a recycled row keeps the text
            // of the department it showed before.
            custView.setText(departments.get(position).getDepartmentDescription());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }
}
