package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import app.model.PriorityTier;
import device.Device;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import server.AgencyServer;

/** J15: the "i" of an individual in a list opens the individual's info (name, residence, contacts); a new photo is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class IndividualInfoTest {
    private final Device device = new Device();

    private Activity openAlice() throws Exception {
        Screens.home(device);
        // as the individual lists build it for their "i" button: program, site and the individual's id
        PriorityTier info = new PriorityTier();
        info.level = 100;
        info.description = "Maple House";
        info.code = 10;
        info.name = "Day Habilitation";
        info.rank = 1;
        return device.launch(IndividualInfoActivity.class, new Intent(device.current(), IndividualInfoActivity.class)
                .putExtra(PriorityTier.class.getSimpleName(), info));
    }

    @Test
    public void newPhotoIsUploaded() throws Exception {
        Activity page = openAlice();
        File photo = new File(page.getCacheDir(), "alice.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        device.cmd("tap update_client_image_click");
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(203, picker.requestCode);
        Shadows.shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        device.idle();
        assertEquals(device.show(), "Profile picture updated !", ShadowToast.getTextOfLatestToast());
        String stored = (String) AgencyServer.query("SELECT ImageData AS I FROM ClientImage WHERE ClientID = 1").get(0).get("I");
        assertTrue(stored != null && stored.length() > 100);
    }

    @Test
    public void infoShowsNameResidenceAndContacts() throws Exception {
        openAlice();
        String screen = device.show();
        for (String shown : new String[] {"Alice", "Smith", "Maple House", "Robert Smith", "518-555-0301"}) {
            assertTrue(shown + " in\n" + screen, screen.contains(shown));
        }
    }
}
