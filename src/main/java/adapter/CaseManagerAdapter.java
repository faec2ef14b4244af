/*
 * Feeds a spinner with the employees who can attend an encounter. Each row inflates the shared
 * spinner item layout and writes the employee's name into its cust_view text. The list passed in
 * is held as given, so later changes to it show once the spinner redraws.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.Model.EncounterEmployee;
import com.talbeno.android.digitalagency.R;

import java.util.ArrayList;

/** Spinner adapter of the employees who can attend an encounter (get_EN_EmployeeDetails_Mobile). */
public class CaseManagerAdapter extends BaseAdapter {
    private final ArrayList<EncounterEmployee> employees;
    private final LayoutInflater inflater;

    public CaseManagerAdapter(Context context, ArrayList<EncounterEmployee> employees) {
        // A null list is replaced by an empty one, so getCount returns 0 and the spinner stays
        // empty instead of throwing.
        this.employees = employees != null ? employees : new ArrayList<EncounterEmployee>();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return employees.size();
    }

    @Override
    public Object getItem(int position) {
        return employees.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is only the position, not an employee id. The selected employee has to be
        // read back through getItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated. A recycled view already carries the layout and just gets
        // its text replaced.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.encounterspinner_items, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.cust_view)).setText(employees.get(position).getEncEmpName());
        return convertView;
    }
}
