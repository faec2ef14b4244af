/*
 * Seeds a file in external storage, launches the manifest's launcher and checks that it is the
 * splash screen, which hands over to sign-in and removes the file. The test then checks the error
 * for missing input and for a wrong password. Last, it signs jdoe in at DEMO and checks the home
 * grid's name, its tiles and the logged login request. The text helper reads a view of the current
 * screen by ID.
 */
package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import app.model.Attachment2;
import com.talbeno.android.digitalagency.Login.SSOLoginActivity;
import device.Device;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AgencyServer;

/** The launcher clears the cache and opens the sign-in; bad input is refused; jdoe reaches the home grid of DEMO. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Device device = new Device();

    private String text(int id) {
        return ((TextView) device.current().findViewById(id)).getText().toString();
    }

    @Test
    public void launchSignInAndChooseAgencyReachesTheHomeGrid() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A file placed in external files before launch must be gone afterwards, showing that the
        // launcher cleared it.
        File cached = new File(app.getExternalFilesDir(null), "old.pdf");
        assertTrue(cached.createNewFile());
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        // The manifest's launcher must be the splash screen.
        assertEquals(SplashScreenActivity.class, launcher);
        device.launch(launcher, start);
        // By the time launch returns, the splash screen has already handed over to sign-in.
        assertTrue(device.current() instanceof SSOLoginActivity);
        assertTrue(!cached.exists());

        // A password without a user name gets the missing-input message.
        device.cmd("type sso_password Tulip#2024x");
        device.cmd("tap sso_sign_in");
        assertEquals("Please enter your user name and password", text(R.id.sso_error));

        device.cmd("type sso_username jdoe");
        // A wrong password keeps the user on sign-in with the incorrect-credentials message.
        device.cmd("type sso_password wrong");
        device.cmd("tap sso_sign_in");
        assertTrue(device.current() instanceof SSOLoginActivity);
        assertEquals("The user name or password is incorrect.", text(R.id.sso_error));

        device.cmd("type sso_password Tulip#2024x");
        device.cmd("tap sso_sign_in");
        device.cmd("tap DEMO");
        // toHome waits out the first routing, so the grid is current even if another screen opened
        // first.
        Screens.toHome(device);
        Activity home = device.current();
        assertTrue(home instanceof HomescreenActivity);
        // The name is shown surname first, after a comma.
        assertEquals("Doe, Jane", ((TextView) home.findViewById(R.id.home_userNameTextView)).getText().toString());
        GridView grid = home.findViewById(R.id.homescreen_gridview);
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) tiles.add(((Attachment2) grid.getAdapter().getItem(i)).mimeType);
        // containsAll lets other tiles appear in any order; only these six are required.
        assertTrue(tiles.toString(), tiles.containsAll(List.of("SERVICEDELIVERY", "PROGRAMATTENDANCE", "DOCUMENTS", "MEDICALHISTORY", "INCIDENTS", "MILEAGE")));
        String sent = (String) AgencyServer.query("SELECT Request AS R FROM RequestLog WHERE Method = 'get_LoginDetails_Mobile'").get(0).get("R");
        // The login request must carry both the chosen agency code and the user name.
        assertTrue(sent, sent.contains("<AgencyCode>DEMO</AgencyCode>") && sent.contains("jdoe"));
    }
}
