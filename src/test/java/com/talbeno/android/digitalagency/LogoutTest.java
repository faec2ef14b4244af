/*
 * Checks the two ways a session ends. Confirming logout in the Home header opens the SSO sign-in
 * screen. The inactivity alarm signs the user out on its own, and a real tap re-arms it while a
 * step that touches no view leaves it as it was. The alarm also keeps running when a screen
 * finishes while opening the next one.
 */
package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertTrue;

import com.talbeno.android.digitalagency.Login.SSOLoginActivity;
import com.talbeno.android.fob.FobEntryDetailsActivity;
import com.talbeno.android.service_agreement.BrokerSession;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging out from the home header returns to the sign-in; the inactivity alarm (re-armed by the user's taps, not by a step that touches nothing) signs the user out too. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private final Device device = new Device();

    @Test
    public void headerLogoutReturnsToSignIn() throws Exception {
        Screens.home(device);
        device.cmd("tap logout_click");
        device.cmd("tap Yes");
        assertTrue(device.current().getClass().getName(), device.current() instanceof SSOLoginActivity);
    }

    @Test
    public void inactivityAlarmSignsOut() throws Exception {
        Screens.home(device);
        // The first wait of 59 seconds is under the timeout. The tap re-arms the alarm, so after
        // 59 more seconds the user is still on Home, 118 seconds in total.
        device.cmd("wait 59");
        device.cmd("tap logout_click");   // the user's taps re-arm the alarm from now
        device.cmd("tap No");
        device.cmd("wait 59");
        assertTrue(device.show(), device.current() instanceof HomescreenActivity);
        device.cmd("tap logout_clik");   // a mistyped step touches nothing: the alarm stays as it was
        // The mistyped tap re-armed nothing, so 2 more seconds, 61 after the last real tap, must
        // sign the user out.
        device.cmd("wait 2");
        assertTrue(device.current().getClass().getName(), device.current() instanceof SSOLoginActivity);
    }

    @Test
    public void inactivityAlarmOutlivesAScreenThatFinishesIntoAnother() throws Exception {
        BrokerSession.signIn(device);
        device.cmd("tap FOB Entry");
        device.cmd("tap add_button_click");
        device.cmd("tap Community Habilitation");   // the program list finishes as the entry screen opens over the FOB list
        assertTrue(device.show(), device.current() instanceof FobEntryDetailsActivity);
        // 61 seconds on the entry screen must sign out, even though the screen that started the
        // timing has finished.
        device.cmd("wait 61");
        assertTrue(device.current().getClass().getName(), device.current() instanceof SSOLoginActivity);
    }
}
