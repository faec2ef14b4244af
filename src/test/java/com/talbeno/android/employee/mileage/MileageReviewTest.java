/*
 * Each test signs in as jdoe with a new Device and opens the mileage month list from the Home
 * tile. The tests check a rejected trip's reason popup and that an exported trip opens with Save
 * and miles disabled. They check that the pencil beside a draft trip's start warns about
 * recalculation, and that a receipt attached to the draft is saved and then removed by its trash
 * and Save. They also check that the legend appears when tapped and that the month and year
 * pickers change the listed trips.
 */
package com.talbeno.android.employee.mileage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.service_delivery.StartSessionTest;

import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** jdoe's month list shows the reason of a rejected trip, an exported trip opens read-only, and a draft trip's receipt is removed by its trash;
 *  the legend shows at the first tap, and another month is listed. */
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
        // A null dialog shows that the cancel button closed the reason popup.
        assertTrue(device.dialog() == null);

        device.cmd("tap Oak Center");   // the exported trip
        assertTrue(device.current() instanceof EmployeeMileageActivity);
        // Both Save and the miles field are disabled, which is what keeps the exported trip
        // read-only.
        assertFalse(device.current().findViewById(R.id.Save_Button).isEnabled());
        assertFalse(device.current().findViewById(R.id.modeedittext_Miles).isEnabled());
    }

    @Test
    public void sourcePencilAsksToChangeTheStartingPoint() throws Exception {
        StartSessionTest.signIn(device);
        device.cmd("tap Mileage");
        device.cmd("tap textviewLeavesFrom#1");   // the draft trip, from Maple House
        // Answers the permission request shown on opening the trip, so the next tap reaches the
        // trip screen.
        device.cmd("allow");
        assertEquals("", device.cmd("tap imgSourceEdit"));   // the pencil beside the starting point
        assertTrue(device.show(), device.show().contains("Changing the starting point will recalculate the miles and amount"));
    }

    @Test
    public void receiptRemovedFromTrip() throws Exception {
        StartSessionTest.signIn(device);
        device.cmd("tap Mileage");
        device.cmd("tap textviewLeavesFrom#1");   // the draft trip
        device.cmd("allow");
        device.cmd("tap imgBtnAddAttachments");   // the attach picture: a receipt from the gallery
        device.cmd("tap choosegallery_textview");
        device.cmd("allow");
        device.cmd("photo");
        device.cmd("type editTextDescription Parking receipt");
        device.cmd("tap textViewYes");
        device.cmd("type editAdjustmentReason Detour");
        device.cmd("tap Save_Button");
        // One MileageImage row under the queried TransportationID shows the receipt was stored
        // with the saved trip.
        assertEquals(1L, ((Number) AgencyServer.query("SELECT COUNT(*) AS N FROM MileageImage WHERE TransportationID = 801").get(0).get("N")).longValue());

        device.cmd("tap textviewLeavesFrom#1");   // reopened with its receipt; the receipt's trash, Yes, Save
        device.cmd("allow");
        assertTrue(device.show(), device.show().contains("#DescTextView \"Parking receipt\""));
        device.cmd("tap attachmentdelete_imagebutton");
        device.cmd("tap linearLayouYes");
        // The screen empties at once, but the removal is confirmed on the server only after Save,
        // when the count drops from 1 to 0.
        assertTrue(device.show(), device.show().contains("No Attachments available"));
        device.cmd("tap Save_Button");
        assertTrue(device.show(), device.current() instanceof Employee_MileageListActivity);
        assertEquals(0L, ((Number) AgencyServer.query("SELECT COUNT(*) AS N FROM MileageImage WHERE TransportationID = 801").get(0).get("N")).longValue());
    }

    /** The legend shows at the first tap of its picture; the month picker (shown with its picture) and the month strip list another month. */
    @Test
    public void legendShownAtFirstTapAndAnotherMonthListed() throws Exception {
        StartSessionTest.signIn(device);
        device.cmd("tap Mileage");
        assertFalse(device.show(), device.show().contains("#legend_gridview"));   // the legend starts hidden
        device.cmd("tap imageViewLegends");
        assertTrue(device.show(), device.show().contains("#legent_text \"Paid\""));

        device.cmd("pick duration_spinner Month");
        device.cmd("tap November");
        // November lists no trips; the year picker is opened next and confirmed before December is
        // chosen.
        assertFalse(device.show(), device.show().contains("#textviewDate"));
        assertEquals("", device.cmd("tap imageBtn"));   // the year picker
        // The picker opens at the current year, so OK keeps the year and only the month changes
        // the listing.
        assertTrue(device.show(), device.show().contains("CustomEditText \"" + java.time.Year.now() + "\""));
        device.cmd("tap OK");
        assertFalse(device.show(), device.show().contains("#textviewDate"));
        device.cmd("tap December");
        // Splitting with limit -1 keeps trailing empty pieces, so n occurrences give n+1 pieces.
        // Here three December trips give four pieces, and four minus one is 3.
        assertEquals(3, device.show().split("#textviewDate ", -1).length - 1);
    }
}
