package com.talbeno.android.employee.staff_activity_fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.talbeno.android.service_delivery.StartSessionTest;

import device.Device;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import server.AgencyServer;

/** J39: an admission fee of 25.00 for one individual with a receipt photo from the camera is saved and listed; without a photo it is refused. */
@RunWith(RobolectricTestRunner.class)
public class StaffActivityFeeTest {
    private final Device device = new Device();

    @Test
    public void feeWithReceiptPhotoIsSaved() throws Exception {
        StartSessionTest.signIn(device);
        device.cmd("tap Staff Activity Fees");
        assertTrue(device.current() instanceof StaffFeesListingActivity);
        device.cmd("tap imgAdd");
        assertTrue(device.current() instanceof StaffFeesDetailScreenActivity);
        device.cmd("pick expense_spinner Admission fee");
        device.cmd("type amount_edittext 25.00");
        device.cmd("tap add_individual_action");
        device.cmd("tap LEE, DAVID");
        device.cmd("tap allowable_done_button");

        device.cmd("tap Save_Button");
        assertTrue(device.show(), device.show().contains("Please add an attachment"));
        device.cmd("tap Ok");

        // the camera is another app: it writes the picture where the intent says and answers RESULT_OK
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity screen = device.current();
        device.cmd("tap addnew_photo_click");
        device.cmd("tap takephoto_textview");
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream os = screen.getContentResolver().openOutputStream(out)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        Shadows.shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        device.idle();
        device.cmd("type editTextDescription Museum receipt");
        device.cmd("tap textViewYes");

        device.cmd("tap Save_Button");
        assertTrue(device.show(), device.current() instanceof StaffFeesListingActivity);
        assertTrue(device.show(), device.show().contains("$25.00"));
        List<Map<String, Object>> rows = AgencyServer.query("SELECT a.Amount AS A, a.SAFCategoryID AS C, c.ClientID AS K, "
                + "(SELECT COUNT(*) FROM StaffActivityAttachment x WHERE x.StaffActivityID = a.StaffActivityID) AS P "
                + "FROM StaffActivity a JOIN StaffActivityClient c ON c.StaffActivityID = a.StaffActivityID WHERE a.StaffActivityID > 4100");
        assertEquals(1, rows.size());
        assertEquals(0, new BigDecimal("25.00").compareTo((BigDecimal) rows.get(0).get("A")));
        assertEquals(1, ((Number) rows.get(0).get("C")).intValue());
        assertEquals(4, ((Number) rows.get(0).get("K")).intValue());
        assertEquals(1, ((Number) rows.get(0).get("P")).intValue());
    }
}
