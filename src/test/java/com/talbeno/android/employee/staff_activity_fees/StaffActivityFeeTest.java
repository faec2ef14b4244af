/*
 * Drives the Staff Activity Fees screens end to end, from the list to the detail form and back. It
 * then reads the stored activity from the server tables. The flow checks that a save without an
 * attachment is blocked and that the camera permission has to be granted before capture. It also
 * checks that an attachment removed before saving is not uploaded.
 */
package com.talbeno.android.employee.staff_activity_fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;

import com.talbeno.android.service_delivery.StartSessionTest;

import device.Device;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** An admission fee of 25.00 for one individual with a receipt photo from the camera is saved and listed (a second one removed by its trash); without a photo it is refused. */
@RunWith(RobolectricTestRunner.class)
public class StaffActivityFeeTest {
    private final Device device = new Device();

    @Test
    public void feeWithReceiptPhotoIsSaved() throws Exception {
        // Sign-in is shared with the service delivery tests and leaves the device on the home
        // screen.
        StartSessionTest.signIn(device);
        device.cmd("tap Staff Activity Fees");
        assertTrue(device.current() instanceof StaffFeesListingActivity);
        // device.show() is passed as the assertion message so a failure prints the whole screen
        // dump.
        assertTrue(device.show(), !device.show().contains("#recyclerViewLegends"));   // the legend starts hidden: the first tap shows it
        device.cmd("tap imageViewLegends");
        assertTrue(device.show(), device.show().contains("#recyclerViewLegends"));
        device.cmd("tap imgAdd");
        assertTrue(device.current() instanceof StaffFeesDetailScreenActivity);
        device.cmd("pick expense_spinner Admission fee");
        device.cmd("type amount_edittext 25.00");
        device.cmd("tap add_individual_action");
        device.cmd("tap LEE, DAVID");
        device.cmd("tap allowable_done_button");

        // This first save is expected to fail, because no attachment has been added yet.
        device.cmd("tap Save_Button");
        assertTrue(device.show(), device.show().contains("Please add an attachment"));
        device.cmd("tap Ok");

        // the camera needs the user's leave first; then the camera (another app) takes the picture
        device.cmd("tap imgBtnAddAttachments");
        device.cmd("tap takephoto_textview");
        // The first tap only asks for the camera permission, which "allow" grants. The second tap
        // is the one that starts the capture.
        assertEquals("", device.cmd("allow"));
        device.cmd("tap takephoto_textview");
        // "photo" answers the pending capture intent and reports which action it answered, which
        // proves the screen asked for an image capture.
        assertEquals("answered " + MediaStore.ACTION_IMAGE_CAPTURE, device.cmd("photo"));
        device.cmd("type editTextDescription Museum receipt");
        device.cmd("tap textViewYes");
        // a second receipt taken by mistake goes by its trash
        device.cmd("tap imgBtnAddAttachments");
        device.cmd("tap takephoto_textview");
        device.cmd("photo");
        device.cmd("type editTextDescription Wrong receipt");
        device.cmd("tap textViewYes");
        // The "#2" suffix targets the second attachment row's delete button, which belongs to the
        // wrong receipt.
        device.cmd("tap attachmentdelete_imagebutton#2");
        device.cmd("tap linearLayouYes");
        assertTrue(device.show(), device.show().contains("Museum receipt") && !device.show().contains("Wrong receipt"));

        device.cmd("tap Save_Button");
        assertTrue(device.show(), device.current() instanceof StaffFeesListingActivity);
        assertTrue(device.show(), device.show().contains("$25.00"));
        // The join gives one row per client on the new activity, and the subquery counts its
        // stored attachments.
        List<Map<String, Object>> rows = AgencyServer.query("SELECT a.Amount AS A, a.SAFCategoryID AS C, c.ClientID AS K, "
                + "(SELECT COUNT(*) FROM StaffActivityAttachment x WHERE x.StaffActivityID = a.StaffActivityID) AS P "
                + "FROM StaffActivity a JOIN StaffActivityClient c ON c.StaffActivityID = a.StaffActivityID WHERE a.StaffActivityID > 4100");
        assertEquals(1, rows.size());
        // compareTo ignores scale, so a stored 25.0 or 25.00 both give 0, where equals would not.
        assertEquals(0, new BigDecimal("25.00").compareTo((BigDecimal) rows.get(0).get("A")));
        assertEquals(1, ((Number) rows.get(0).get("C")).intValue());
        assertEquals(4, ((Number) rows.get(0).get("K")).intValue());
        // Only one attachment is stored, so the receipt deleted before saving never reached the
        // server.
        assertEquals(1, ((Number) rows.get(0).get("P")).intValue());
    }
}
