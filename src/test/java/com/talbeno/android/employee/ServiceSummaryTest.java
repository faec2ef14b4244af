/*
 * Drives the app from sign-in through the side menu to the service summary and checks the first
 * program row of the two-week listing. It then opens that row and checks the day detail: the first
 * punch-in time, two individuals, the service name and the session count. Every check reads text
 * from whichever screen is current, so the assertions rely on the listing being shown before the
 * detail.
 */
package com.talbeno.android.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.service_summary.ServiceListingActivity;
import com.talbeno.android.service_summary.ServiceSummaryDetailActivity;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Service summary for all programs and individuals over two weeks; a day opens its punch times and services per individual. */
@RunWith(RobolectricTestRunner.class)
public class ServiceSummaryTest {
    private final Device device = new Device();

    /**
     * Finds a view by the key the Device accepts and returns its displayed text. The cast throws
     * if the found view is not a TextView.
     */
    private String text(String key) {
        return ((TextView) device.find(key)).getText().toString();
    }

    @Test
    public void periodListAndDayDetail() throws Exception {
        PunchInOutTest.signInToHome(device);
        device.cmd("tap navigation_drawer_click");
        device.cmd("tap Service Summary");
        assertTrue(device.current() instanceof ServiceListingActivity);
        device.cmd("tap Last 2 weeks");
        assertEquals("DAY HABILITATION", text("program"));
        assertEquals("06:00", text("emp_duration_text"));
        assertEquals("01:30", text("service_duration_text"));

        device.cmd("tap row_layout");
        assertTrue(device.current() instanceof ServiceSummaryDetailActivity);
        assertEquals("09:00 AM", ((TextView) device.current().findViewById(R.id.punch_in_out_list)
                .findViewById(R.id.time_in_text)).getText().toString());
        assertEquals("SMITH, ALICE", text("individual_textview"));
        assertEquals("JONES, BRIAN", text("individual_textview#2"));
        assertEquals("Daily living skills", text("txtService"));
        assertEquals("2", text("textViewSessionCount"));
    }
}
