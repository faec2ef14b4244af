/*
 * Checks that jdoe's NY START tile on Home opens NYStart_ProgramActivity without any dialog, and
 * that the app's GlobalData visit record carries user id 101.
 */
package com.talbeno.android.ny_start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talbeno.android.global.GlobalData;
import com.talbeno.android.monthly_summary.SignIn;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The NY START tile of Home opens the NY START program screen, which asks the server for the user's programs. */
@RunWith(RobolectricTestRunner.class)
public class NyStartTileTest {
    private final Device device = new Device();

    @Test
    public void tileOpensTheProgramScreen() throws Exception {
        SignIn.home(device, "jdoe", "Tulip#2024x");
        device.cmd("tap NY START");
        assertTrue(device.current() instanceof NYStart_ProgramActivity);
        String shown = device.show();
        // Any error or prompt would appear in the dump as a dialog: line.
        assertFalse(shown, shown.contains("dialog:"));
        // the program list request names the signed-in user (<pUserId>)
        assertEquals(101, ((GlobalData) RuntimeEnvironment.getApplication()).getVisitRecord().priority);
    }
}
