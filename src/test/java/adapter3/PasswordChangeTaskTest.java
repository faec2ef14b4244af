/*
 * Robolectric test that runs PasswordChangeTask against the agency server for one user and records
 * its callbacks. Setup resets the stored password, puts the user name into the application's
 * billing info and sets the agency code to DEMO. Each test then changes the password and checks
 * both the callback list and the server row.
 */
package adapter3;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import app.model.Agency;
import app.model.BillingInfo;
import com.talbeno.android.global.GlobalData;
import device.Device;
import java.util.ArrayList;
import java.util.List;
import listener.PasswordChangeListener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** The password change goes to the agency's service, which keeps the new password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTaskTest {
    /**
     * Callback outcomes in order, so one assertion covers which callback ran and how often.
     */
    private final List<String> results = new ArrayList<>();
    private Device device;
    private Activity activity;
    private Agency agency;

    @Before
    public void signedIn() throws Exception {
        device = new Device();
        // Server state outlives a test, so the known password is restored first.
        AgencyServer.query("UPDATE AppUser SET Password = 'Tulip#2024x' WHERE UserName = 'jdoe'");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalData globalData = (GlobalData) activity.getApplication();
        globalData.billingInfo = new BillingInfo();
        globalData.billingInfo.userName = "jdoe";
        agency = new Agency();
        agency.agencyCode = "DEMO";
    }

    /**
     * The arguments are the user, the current password and the new password. Idling the device
     * lets the task and its callback finish before the assertions.
     */
    private void change(String current, String next) {
        new PasswordChangeTask(new PasswordChangeListener() {
            @Override
            public void onPasswordChanged() {
                results.add("changed");
            }

            @Override
            public void showError(String message) {
                results.add(message);
            }
        }, activity, agency).execute("jdoe", current, next);
        device.idle();
    }

    @Test
    public void newPasswordIsStoredByTheService() throws Exception {
        change("Tulip#2024x", "Lotus#2025y");
        assertEquals(List.of("changed"), results);
        // The server row, not just the callback, must hold the new password.
        assertEquals("Lotus#2025y", AgencyServer.query("SELECT Password AS P FROM AppUser WHERE UserName = 'jdoe'").get(0).get("P"));
    }

    @Test
    public void wrongCurrentPasswordIsRefused() throws Exception {
        change("Wrong#2024x", "Lotus#2025y");
        assertEquals(List.of("The current password is incorrect"), results);
        // A refused change leaves the stored password as it was.
        assertEquals("Tulip#2024x", AgencyServer.query("SELECT Password AS P FROM AppUser WHERE UserName = 'jdoe'").get(0).get("P"));
    }
}
