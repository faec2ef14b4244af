/*
 * Checks what the first Home entry shows for each agency. Signing in to agency TEST opens the
 * announcement web page, whose URL carries an access token, and closing it leads to Home. Signing
 * in to agency DEMO shows the EULA banner. Agreeing through its dialog hides the banner and
 * records the acceptance on the server, and a later sign-in shows no banner.
 */
package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import server.AgencyServer;

/** The agency's announcement opens on the first home entry; the EULA banner is accepted through its dialog and stays away. */
@RunWith(RobolectricTestRunner.class)
public class HomeAnnouncementTest {
    private final Device device = new Device();

    /**
     * The agency code chosen at sign-in decides which of the two flows runs.
     */
    private void signIn(String agency) throws Exception {
        Screens.signIn(device, "jdoe", "Tulip#2024x", agency);
    }

    @Test
    public void announcementPageOpensWithTheSession() throws Exception {
        signIn("TEST");
        Activity page = device.current();
        assertTrue(page instanceof AgencyAnnouncementWebView);
        String url = Shadows.shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // Only the URL prefix is checked: the server property, the announcements path for TEST,
        // and an access_token query parameter. The token value itself is not checked.
        assertTrue(url, url.startsWith(System.getProperty("agency.server") + "web/announcements/TEST?access_token="));
        device.cmd("tap Close");
        assertTrue(device.current() instanceof HomescreenActivity);
    }

    @Test
    public void eulaBannerIsAccepted() throws Exception {
        signIn("DEMO");
        // A DEMO sign-in can stop on another screen, and home_click reaches Home from it.
        if (!(device.current() instanceof HomescreenActivity)) device.cmd("tap home_click");
        Activity home = device.current();
        assertTrue(home instanceof HomescreenActivity);
        assertEquals(View.VISIBLE, home.findViewById(R.id.include_banner).getVisibility());
        device.cmd("tap vgBanner");
        // The agree box is ticked before the agree button is pressed.
        device.cmd("tap checkBox_dialog_agree");
        device.cmd("tap button_dialog_agree");
        assertEquals(View.GONE, home.findViewById(R.id.include_banner).getVisibility());
        // The server's EulaAcceptance row must name the user who agreed.
        assertEquals("jdoe", AgencyServer.query("SELECT UserName AS U FROM EulaAcceptance").get(0).get("U"));

        // agreed once: the next sign-in shows no banner
        device.cmd("tap logout_click");
        device.cmd("tap Yes");
        assertTrue(device.show(), device.current() instanceof com.talbeno.android.digitalagency.Login.SSOLoginActivity);
        // The second sign-in picks DEMO again, so the banner check runs in the same agency as the
        // acceptance.
        for (String c : new String[] {"type sso_username jdoe", "type sso_password Tulip#2024x", "tap sso_sign_in", "tap DEMO"}) device.cmd(c);
        Screens.toHome(device);
        assertEquals(View.GONE, device.current().findViewById(R.id.include_banner).getVisibility());
    }
}
