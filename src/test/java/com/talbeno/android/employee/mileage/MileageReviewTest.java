package com.talbeno.android.employee.mileage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.service_delivery.StartSessionTest;

import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J38: jdoe's month list shows the reason of a rejected trip, and an exported trip opens read-only. */
@RunWith(RobolectricTestRunner.class)
public class MileageReviewTest {
    private final Device device = new Device();

    @Test
    public void rejectedReasonShownAndExportedTripReadOnly() throws Exception {
        StartSessionTest.signIn(device);
        device.cmd("tap Mileage");   // the Home tile
        assertTrue(device.current() instanceof Employee_MileageListActivity);

        device.cmd("tap mileagestatus#2");   // status icon of the rejected trip (the draft row has none)
        String screen = device.show();
        assertTrue(screen, screen.contains("#txtRejectedReason \"Miles do not match the route\""));
        device.cmd("tap commentsCancelButton");
        assertTrue(device.dialog() == null);

        device.cmd("tap Oak Center");   // the exported trip
        assertTrue(device.current() instanceof EmployeeMileageActivity);
        assertFalse(device.current().findViewById(R.id.Save_Button).isEnabled());
        assertFalse(device.current().findViewById(R.id.modeedittext_Miles).isEnabled());
    }
}
