/*
 * Signs in, opens work history from the drawer, selects the previous week, and checks the period
 * total and one punch row's in and out times. Tapping that row's comment icon then opens the
 * comment view, whose comment, department and reason texts are checked.
 */
package com.talbeno.android.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talbeno.android.digitalagency.R;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The previous week's punches with their total; a punch's comment shows program, department and reason. */
@RunWith(RobolectricTestRunner.class)
public class WorkHistoryTest {
    private final Device device = new Device();

    /**
     * Looks the id up in the current activity at each call, so it reads whichever screen is
     * showing at that moment.
     */
    private String text(int id) {
        return ((TextView) device.current().findViewById(id)).getText().toString();
    }

    @Test
    public void previousWeekAndAPunchComment() throws Exception {
        PunchInOutTest.signInToHome(device);
        device.cmd("tap navigation_drawer_click");
        device.cmd("tap Work history");
        assertTrue(device.current() instanceof EmployeeWorkHistoryActivity);
        device.cmd("pick period_spinner Previous Week");
        // seed: 8-12 a week ago, 9-15 yesterday (in the previous week only on a Monday)
        boolean monday = java.time.LocalDate.now().getDayOfWeek() == java.time.DayOfWeek.MONDAY;
        assertEquals(monday ? "10:00:00" : "4:00:00", text(R.id.history_chronometer));
        // The row is found through the parent of its program text, which holds the time views and
        // the comment icon used below.
        android.view.View row = (android.view.View) device.find("Community Habilitation").getParent();
        assertEquals("08:00 AM", ((TextView) row.findViewById(R.id.time_in_text)).getText().toString());
        assertEquals("12:00 PM", ((TextView) row.findViewById(R.id.time_out_text)).getText().toString());

        row.findViewById(R.id.time_in_comment_imgview).performClick();
        // performClick does not go through the Device, so idle is called to let the comment
        // activity start before it is checked.
        device.idle();
        assertTrue(device.current() instanceof EmpWorkHistoryCommentViewActivity);
        assertEquals("Late entry", text(R.id.comment_text));
        assertEquals("Community Hab Staff", text(R.id.whistory_department_text));
        assertEquals("Forgot to punch", text(R.id.whistory_reason_text));
    }
}
