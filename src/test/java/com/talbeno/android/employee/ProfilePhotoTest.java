/*
 * Opens the signed-in user's profile, asks for a new picture, and lets the device command answer
 * the picker request. It then checks that AppUser holds both an image and a smaller thumbnail for
 * user 101.
 */
package com.talbeno.android.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import device.Device;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** A new profile picture handed back by the crop screen is uploaded with its thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoTest {
    private final Device device = new Device();

    @Test
    public void croppedPictureIsUploaded() throws Exception {
        PunchInOutTest.signInToHome(device);
        device.cmd("tap employee_details_click");
        Activity info = device.current();
        assertTrue(info instanceof EmployeeInformationActivity);

        device.cmd("tap update_client_image_click");
        // the picture picker (an outside app) hands back the chosen picture
        assertEquals("answered " + Intent.ACTION_GET_CONTENT, device.cmd("photo"));
        Map<String, Object> row = AgencyServer.query("SELECT EmployeeImage AS I, EmployeeImageThumbnail AS T FROM AppUser WHERE UserID = 101").get(0);
        assertNotNull(row.get("I"));
        assertNotNull(row.get("T"));
        // Both columns hold strings, and the full image must be longer than its thumbnail.
        assertTrue(((String) row.get("I")).length() > ((String) row.get("T")).length());
    }
}
