package com.talbeno.android.employee;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import device.Device;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import server.AgencyServer;

/** J34: a new profile picture handed back by the crop screen is uploaded with its thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoTest {
    private final Device device = new Device();

    @Test
    public void croppedPictureIsUploaded() throws Exception {
        PunchInOutTest.signInToHome(device);
        device.cmd("tap employee_details_click");
        Activity info = device.current();
        assertTrue(info instanceof EmployeeInformationActivity);

        File picture = new File(info.getCacheDir(), "cropped.jpg");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        device.cmd("tap update_client_image_click");
        // the picture picker (an outside app) hands back the chosen picture
        Intent picker = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        assertTrue(picker.toString(), Intent.ACTION_CHOOSER.equals(picker.getAction()));
        Shadows.shadowOf(info).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        device.idle();
        Map<String, Object> row = AgencyServer.query("SELECT EmployeeImage AS I, EmployeeImageThumbnail AS T FROM AppUser WHERE UserID = 101").get(0);
        assertNotNull(row.get("I"));
        assertNotNull(row.get("T"));
        assertTrue(((String) row.get("I")).length() > ((String) row.get("T")).length());
    }
}
