/*
 * Pairs a list of month labels with a list of MonthlySummaryDueTherapy rows; both stay null until
 * the parser assigns them.
 */
package app.model;

import com.talbeno.android.Model.MonthlySummaryDueTherapy;
import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class TherapySummaryDue {
    public ArrayList<String> months;
    public ArrayList<MonthlySummaryDueTherapy> dueTherapies;

    public TherapySummaryDue() {
    }
}
