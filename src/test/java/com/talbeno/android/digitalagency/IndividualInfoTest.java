/*
 * Checks the info button on an individual's row in two lists: it opens that individual's info
 * screen. On the Program Attendance path the test checks the individual's name, residence, contact
 * name and phone, then takes a new photo. The upload must show the success toast and store image
 * data on the server. On the Medical History path, the row's index suffix picks which individual
 * opens.
 */
package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.AgencyServer;

/** The "i" of an individual's row opens the individual's info (name, residence, contacts); a new photo is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class IndividualInfoTest {
    private final Device device = new Device();

    /**
     * The labels are tapped in order from Home, and the info screen must be current at the end of
     * the path.
     */
    private void infoFrom(String... taps) throws Exception {
        Screens.home(device);
        for (String t : taps) device.cmd("tap " + t);
        assertTrue(device.show(), device.current() instanceof IndividualInfoActivity);
    }

    @Test
    public void attendanceRowShowsTheIndividualAndTakesANewPhoto() throws Exception {
        infoFrom("Program Attendance", "Maple House", "individual_info_btn");
        String screen = device.show();
        for (String shown : new String[] {"Alice Smith", "Maple House", "Robert Smith", "518-555-0301"}) {
            assertTrue(shown + " in\n" + screen, screen.contains(shown));
        }
        device.cmd("tap editIndividualPhoto_ImageButton");
        // Device supplies the captured photo. The server's ClientImage row must then hold more
        // than 100 characters of image data, not just a placeholder.
        device.cmd("photo");
        assertEquals(device.show(), "Profile picture updated !", ShadowToast.getTextOfLatestToast());
        String stored = (String) AgencyServer.query("SELECT ImageData AS I FROM ClientImage WHERE ClientID = 1").get(0).get("I");
        assertTrue(stored != null && stored.length() > 100);
    }

    @Test
    public void medicalListRowOpensItsIndividual() throws Exception {
        // The #2 suffix taps the info button of the second row, and the screen must show that
        // row's individual.
        infoFrom("Medical History", "Day Habilitation", "Maple House", "info_list_btn#2");
        assertTrue(device.show(), device.show().contains("\"Brian Jones\""));
    }
}
