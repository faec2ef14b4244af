/*
 * Runs SsoAuthTask with an XML request for a user and an agency and checks the first reported
 * outcome. A member gets a Success status, and a user without the agency gets an access error.
 */
package app.background;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.talbeno.android.Model.CommonReturnMessage;
import device.Device;
import java.util.ArrayList;
import java.util.List;
import listeners.SsoListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** After picking an agency the SSO security check lets a member in and stops a user the agency doesn't have. */
@RunWith(RobolectricTestRunner.class)
public class SsoAuthTaskTest {
    /**
     * Builds a fresh device and activity per call and returns only the first recorded outcome,
     * which is either "status message" or a server error.
     */
    private String check(String user, String agency) {
        Device device = new Device();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        new SsoAuthTask(activity, new SsoListener() {
            @Override public void onReturnMessage(CommonReturnMessage m) { results.add(m.getReturnStatus() + " " + m.getErrorMsg()); }
            @Override public void showServerError(String message) { results.add(message); }
        }).execute("<SSOSecurityInputList><SSOSecurityInput><UserName>" + user + "</UserName><AgencyCode>" + agency
                + "</AgencyCode><AuthType>PASSWORD</AuthType></SSOSecurityInput></SSOSecurityInputList>");
        device.idle();
        return results.get(0);
    }

    @Test
    public void memberOfTheAgencyPasses() {
        assertEquals(true, check("jdoe", "TEST").startsWith("Success"));
    }

    @Test
    public void userWithoutTheAgencyIsStopped() {
        // The refusal arrives in the error message, which the listener appends after the status.
        assertEquals(true, check("msmith", "TEST").contains("The user msmith has no access to the agency TEST"));
    }
}
