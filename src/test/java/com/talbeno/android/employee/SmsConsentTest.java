/*
 * Signs in, opens SMS consent from the side menu and taps its toggle twice. After each tap it
 * checks both jdoe's SmsConsent row on the server and the screen's opted text. The first tap saves
 * consent with the phone on file and shows a toast; the second turns consent off. Reopening the
 * screen from the menu then shows the stored opted-out state.
 */
package com.talbeno.android.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.Screens;
import com.talbeno.android.employee.sms_consent.SMSConsentActivity;
import device.Device;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.AgencyServer;

/** The SMS consent toggle saves the phone on file with consent on, and the next toggle turns it off again; the screen shows the stored consent. */
@RunWith(RobolectricTestRunner.class)
public class SmsConsentTest {
    private final Device device = new Device();

    /**
     * Runs the query again on every call, so each assertion sees the row as it is after the latest
     * tap. get(0) throws if no row exists yet.
     */
    private Map<String, Object> consent() throws Exception {
        return AgencyServer.query("SELECT PhoneNumber AS P, IsConsented AS C FROM SmsConsent WHERE UserName = 'jdoe'").get(0);
    }

    @Test
    public void toggleConsentOnAndOff() throws Exception {
        PunchInOutTest.signInToHome(device);
        Screens.sideMenu(device, HomescreenActivity.smsConsentName);
        assertTrue(device.current() instanceof SMSConsentActivity);

        device.cmd("tap opt_btn"); // the toggle the screen labels
        assertEquals("Consent sent Successfully", ShadowToast.getTextOfLatestToast());
        // Stripping non-digits lets the check pass whatever format the phone is stored in; for
        // example, (518) 555-0101 becomes 5185550101.
        assertEquals("5185550101", consent().get("P").toString().replaceAll("[^0-9]", ""));
        assertEquals(1, ((Number) consent().get("C")).intValue());
        assertEquals("You have opted in to text messages.", opted());

        device.cmd("tap opt_btn");
        assertEquals(0, ((Number) consent().get("C")).intValue());
        assertEquals("You have opted out of text messages.", opted());
        device.cmd("back");
        Screens.sideMenu(device, HomescreenActivity.smsConsentName);
        assertEquals("You have opted out of text messages.", opted());
    }

    /**
     * Reads the opted text from the current activity, so after back and reopening it reads the
     * fresh screen.
     */
    private String opted() {
        return ((TextView) device.current().findViewById(R.id.txtopted)).getText().toString();
    }
}
