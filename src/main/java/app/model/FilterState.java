package app.model;

import com.talbeno.android.Model.EmployeeHistoryFilter;

import java.util.ArrayList;

/**
 * Holds a filter label, a list of Section3 options and a list of EmployeeHistoryFilter objects;
 * both lists are null until assigned.
 */
public class FilterState {
    public String label = "";
    public ArrayList<Section3> options = null;

    private ArrayList<EmployeeHistoryFilter> filters = null;
    public ArrayList<EmployeeHistoryFilter> getFilters() {
        return filters;
    }
    public void setFilters(ArrayList<EmployeeHistoryFilter> filters) {
        this.filters = filters;
    }
}
