/*
 * Covers the ADL communication log at two levels, then vital-sign entry. A site-wide note is
 * written from the individuals list, and an individual's log is opened from the drawer. Notes are
 * checked on screen and in the AdlCommLog and AdlCommLogAck rows; acknowledging removes a note
 * from the site list and from the pending list, and an empty note is never stored. Vitals are
 * saved only once the minimum blood pressure is filled in, and a final layout pass at phone size
 * checks that the vitals list keeps a nonzero height.
 */
package com.talbeno.android.adl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.dsp.SupervisorHome;
import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** A note is left on the site's comm log and acknowledged there; the comm log of Alice Smith is read, Jane Doe's note acknowledged and a new note written; then her vitals are taken. */
@RunWith(RobolectricTestRunner.class)
public class AdlVitalsAndCommLogTest {
    private final Device device = new Device();

    @Test
    public void commLogIsAcknowledgedAndWrittenAndVitalsTaken() throws Exception {
        SupervisorHome.signIn(device);
        SupervisorHome.tapTile(device, "ADL");
        device.cmd("tap Day Habilitation");
        device.cmd("tap Maple House");
        // a note for the whole site, from the individuals list
        device.cmd("tap comm_log_button_click");
        device.cmd("tap comm_log_add_button_click");
        device.cmd("type adl_comm_log_textview Fire drill at 2pm");
        device.cmd("tap adl_comm_done_button");
        // UserID 102 is the signed-in account. A note written from the site list stores site 100
        // and ClientID 0, not an individual's id.
        List<Map<String, Object>> site = AgencyServer.query("SELECT SiteID AS S, ClientID AS C FROM AdlCommLog WHERE UserID = 102"
                + " AND CommLogPlainText = 'Fire drill at 2pm'");
        assertEquals(1, site.size());
        assertEquals(100, ((Number) site.get(0).get("S")).intValue());
        assertEquals(0, ((Number) site.get(0).get("C")).intValue());
        assertTrue(device.show(), device.show().contains("\"Fire drill at 2pm\""));
        // opened again it reads like the seeded entries; acknowledged, it stays off the site's list
        device.cmd("tap comm_log_cancel_button_click");
        device.cmd("tap comm_log_button_click");
        // The (?s) flag lets .* span lines. The pattern requires the owner name followed by an
        // MM/dd/yyyy hh:mm AM/PM stamp, then directly the note's text view, the same shape the
        // seeded entries have.
        assertTrue(device.show(), device.show().matches("(?s).*#comm_ownername \"Mark Smith \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d [AP]M\"\\s+TextView #individual_text \"Fire drill at 2pm\".*"));
        // The #1 suffix targets the first acknowledge control in the list.
        device.cmd("tap comm_acknowledge#1");
        device.cmd("tap comm_log_cancel_button_click");
        device.cmd("tap comm_log_button_click");
        // After reopening the list, the acknowledged site note is gone from it.
        assertFalse(device.show(), device.show().contains("Fire drill at 2pm"));
        device.cmd("tap comm_log_cancel_button_click");
        device.cmd("tap Smith, Alice");
        assertTrue(device.show(), device.current() instanceof ADLCategoryListActivity);

        device.cmd("tap navigation_drawer_click");
        String log = device.show();
        assertTrue(log, log.contains("#comm_ownername \"Jane Doe\"") && log.contains("\"Pharmacy called about the refill.\""));
        device.cmd("tap comm_acknowledge#1");
        // The acknowledgement is stored as an AdlCommLogAck row for this user, joined to the note
        // by its id. One row means it was recorded once.
        assertEquals(1, AgencyServer.query("SELECT 1 FROM AdlCommLogAck a JOIN AdlCommLog l ON l.ADLCommLogID = a.ADLCommLogID"
                + " WHERE a.UserID = 102 AND l.CommLogPlainText = 'Pharmacy called about the refill.'").size());
        device.cmd("tap comm_log_add_button_click");
        // Done is pressed with no text typed, and the following query checks that no empty-text
        // note was written for this user.
        device.cmd("tap adl_comm_done_button");
        assertEquals(0, AgencyServer.query("SELECT 1 FROM AdlCommLog WHERE UserID = 102 AND CommLogPlainText = ''").size());
        device.cmd("type adl_comm_log_textview Dentist at 3pm");
        device.cmd("tap adl_comm_done_button");
        List<Map<String, Object>> written = AgencyServer.query("SELECT CommLogStatus AS S FROM AdlCommLog WHERE UserID = 102 AND ClientID = 1"
                + " AND CommLogPlainText = 'Dentist at 3pm'");
        assertEquals(1, written.size());
        // A newly written note has CommLogStatus 0.
        assertEquals(0, ((Number) written.get(0).get("S")).intValue());
        // the pending list holds what this user has not acknowledged yet
        device.cmd("tap adl_pending");
        String pending = device.show();
        // Pending must show the new note and a seeded note still unacknowledged, but not the note
        // acknowledged a moment ago.
        assertTrue(pending, pending.contains("\"Dentist at 3pm\"") && pending.contains("\"New shower chair delivered.\""));
        assertFalse(pending, pending.contains("Pharmacy called about the refill."));
        device.cmd("tap comm_log_cancel_button_click");

        device.cmd("tap Measurements and vitals");
        device.cmd("tap Vital signs");
        assertTrue(device.show(), device.current() instanceof ADLVitalListActivity);
        device.cmd("tap add_vital_data_click");
        assertTrue(device.show(), device.current() instanceof ADLVitalDetailsActivity);
        device.cmd("type bp__edittext_max 120");
        device.cmd("tap adl_Save_Button");
        // Saving with only the maximum BP filled in is refused with an alert asking for the
        // minimum. Ok dismisses it so the other fields can be filled.
        assertTrue(device.show(), device.show().contains("Please enter minimum BP"));
        device.cmd("tap Ok");
        device.cmd("type bp__edittext_min 80");
        device.cmd("type pulse__edittext 72");
        device.cmd("type vital_temperature__edittext 98.6");
        device.cmd("tap adl_Save_Button");
        assertTrue(device.show(), device.current() instanceof ADLVitalListActivity);
        String vitals = device.show();
        assertTrue(vitals, vitals.contains("Temp: 98.6") && vitals.contains("Pulse: 72"));
        // on a phone's screen the list keeps room beside the individual's picture
        View screen = device.current().getWindow().getDecorView();
        // Measuring and laying out the decor view with exact 480 by 800 specs lays the whole
        // screen out at phone size. The list's height then reflects that size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        assertTrue(device.current().findViewById(R.id.adlvital_recycleview).getHeight() > 0);
    }
}
