/*
 * Tests the My Pin screen, reached through the side menu after PunchInOutTest.signInToHome. A PIN
 * is created, then changed using the current one, then a three-digit change is refused. After each
 * save storedPin reads EmployeePin back, so a success message without a stored change, or a
 * refused change that still wrote, fails. Each result dialog is closed with Ok before the next
 * step, and a final back must close only the Change PIN dialog.
 */
package com.talbeno.android.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.Screens;
import com.talbeno.android.employee.mypin.EmployeePinActivity;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** My Pin creates a PIN, then changes it with the current one; a 3-digit PIN is refused; back closes the Change PIN dialog. */
@RunWith(RobolectricTestRunner.class)
public class MyPinTest {
    private final Device device = new Device();

    /**
     * Returns the stored PIN as the query gives it; the tests compare it with strings, so a
     * numeric column type would fail them.
     */
    private Object storedPin() throws Exception {
        return AgencyServer.query("SELECT Pin AS P FROM EmployeePin WHERE UserID = 101").get(0).get("P");
    }

    @Test
    public void createThenChangePin() throws Exception {
        PunchInOutTest.signInToHome(device);
        Screens.sideMenu(device, HomescreenActivity.MyPinLabel);
        assertTrue(device.current() instanceof EmployeePinActivity);

        // The first save creates the PIN, because the user has none yet on this run.
        device.cmd("type editTextPin 1234");
        device.cmd("type editTextConfirm 1234");
        device.cmd("tap textViewSave");
        assertTrue(device.show(), device.show().contains("PIN created successfully"));
        assertEquals("1234", storedPin());
        device.cmd("tap Ok");

        // changed on the same screen: the server knows the user has a PIN now and checks the current one
        device.cmd("tap changepin_click");
        device.cmd("type editTextCurrentPin 1234");
        device.cmd("type editTextPin 5678");
        device.cmd("type editTextConfirm 5678");
        device.cmd("tap textViewSave");
        assertTrue(device.show(), device.show().contains("PIN changed successfully"));
        assertEquals("5678", storedPin());
        device.cmd("tap Ok");

        // A refused change still needs the current PIN, so the one from the last successful change
        // is typed.
        device.cmd("tap changepin_click");
        device.cmd("type editTextCurrentPin 5678");
        device.cmd("type editTextPin 123");
        device.cmd("type editTextConfirm 123");
        device.cmd("tap textViewSave");
        assertTrue(device.show(), device.show().contains("Pin should be 4 digit"));
        // The refusal must leave the last saved PIN in place.
        assertEquals("5678", storedPin());
        device.cmd("tap Ok");
        device.cmd("back"); // the back key closes the Change PIN dialog (its key listener); the screen stays
        // The dump no longer listing editTextCurrentPin shows the dialog closed while the activity
        // stayed.
        assertTrue(device.show(), device.current() instanceof EmployeePinActivity && !device.show().contains("editTextCurrentPin"));
    }
}
