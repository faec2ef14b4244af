/*
 * Holder for a list of code strings and a list of due therapy summaries.
 */
package app.model;

import com.talbeno.android.Model.MonthlySummaryDueTherapy;

import java.util.ArrayList;
import java.util.List;

public class TherapySummary {
    public ArrayList<String>codes;

    public List<MonthlySummaryDueTherapy> dueTherapies;
}
