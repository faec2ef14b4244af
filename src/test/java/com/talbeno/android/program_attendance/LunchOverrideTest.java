package com.talbeno.android.program_attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.service_delivery.StartSessionTest;

import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.AgencyServer;

/** J54: an individual arrived elsewhere is refused with a warning; one arrived here gets a lunch override with a reason. */
@RunWith(RobolectricTestRunner.class)
public class LunchOverrideTest {
    private final Device device = new Device();

    @Test
    public void lunchOverrideWithReasonIsSaved() throws Exception {
        StartSessionTest.signIn(device);
        GridView grid = device.current().findViewById(R.id.homescreen_gridview);
        grid.performItemClick(grid.getChildAt(1), 1, 1);   // Program Attendance tile
        device.idle();
        device.cmd("tap Maple House");
        ListView list = device.current().findViewById(R.id.busSheduleArriveDept_listVieW);

        list.getChildAt(3).findViewById(R.id.pa_IndividualAction).performClick();   // David Lee, arrived at Oak Center today
        device.idle();
        assertTrue(device.show(), device.show().contains(device.current().getString(R.string.PgmAttend_clientOtherfacliltyarrive)));
        device.cmd("tap Ok");

        list.getChildAt(0).findViewById(R.id.pa_IndividualAction).performClick();   // Alice Smith arrives
        device.idle();
        list.getChildAt(0).findViewById(R.id.pa_IndividualLunch).performClick();
        device.idle();
        device.cmd("tap pa_lunch_checkbox");
        device.cmd("pick pa_lunch_reason_spinner Family request");
        device.cmd("type pa_lunch_comment_edittext Dentist at noon");
        device.cmd("tap pa_luch_save_button");
        assertEquals(device.current().getString(R.string.pa_lunch_success_text), ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> rows = AgencyServer.query(
                "SELECT LunchOverride, LunchOverrideReasonID, LunchOverrideComment FROM LunchOverride WHERE ClientID = 1 AND SiteID = 100 AND TherapyID = 10");
        assertEquals(1, rows.size());
        assertEquals(2, ((Number) rows.get(0).get("LUNCHOVERRIDEREASONID")).intValue());
        assertEquals("Dentist at noon", rows.get(0).get("LUNCHOVERRIDECOMMENT"));
    }
}
