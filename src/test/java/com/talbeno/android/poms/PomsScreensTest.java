package com.talbeno.android.poms;

import static org.junit.Assert.assertTrue;

import com.talbeno.android.dsp.SupervisorHome;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J76 (screens): from the POMS tile a supervisor picks the program, a case manager and an individual, and reaches the review history. */
@RunWith(RobolectricTestRunner.class)
public class PomsScreensTest {
    private final Device device = new Device();

    @Test
    public void programCaseManagerAndIndividualLeadToTheHistory() throws Exception {
        SupervisorHome.signIn(device);
        SupervisorHome.tapTile(device, "POMS");
        assertTrue(device.show(), device.current() instanceof PomsprogramList);
        assertTrue(device.show(), device.show().contains("\"Mark Smith\""));
        device.cmd("tap Day Habilitation");
        assertTrue(device.show(), device.current() instanceof PomsCaseManagerList);
        device.cmd("tap JANE DOE");
        assertTrue(device.show(), device.current() instanceof PomsIndividualList);
        assertTrue(device.show(), device.show().contains("\"Alice Smith\""));
        device.cmd("tap Alice Smith");
        assertTrue(device.show(), device.current() instanceof PomsHistoryList);
        assertTrue(device.show(), device.show().contains("#poms_name_textview_mobile \"Alice Smith\""));
        assertTrue(device.show(), device.show().contains("#reviewdatetextview \"01-15-2026\""));
    }
}
