/*
 * Checks the eMAR tile: it opens a web view titled eMAR whose last loaded URL is built from the
 * agency.server system property and the user's id. For a user the server flags for a password
 * reset, the tile first opens a password dialog. That dialog refuses a new password that contains
 * the username or fragments of the full name, then saves a valid one. The page opens only after a
 * valid save, and the server's EmarPassword row must hold the new value.
 */
package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.talbeno.android.e_mar_website.WebViewActivity;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import server.AgencyServer;

/** The eMAR tile opens the eMAR site the service names; when the site asks for a new password, the dialog's rules apply first. */
@RunWith(RobolectricTestRunner.class)
public class EmarWebsiteTest {
    private final Device device = new Device();

    /**
     * The expected URL is the agency.server property followed by web/emar?user= and the numeric
     * user id, so a user whose id does not match fails here.
     */
    private void assertEmarPageOpen(int user) {
        assertTrue(device.current().getClass().getName(), device.current() instanceof WebViewActivity);
        assertEquals("eMAR", ((TextView) device.current().findViewById(R.id.webview_head_TextView)).getText().toString());
        String url = Shadows.shadowOf((WebView) device.current().findViewById(R.id.commonWebView)).getLastLoadedUrl();
        assertEquals(System.getProperty("agency.server") + "web/emar?user=" + user, url);
    }

    /**
     * The text is set directly on the dialog's views, bypassing device commands, so the fields
     * keep exactly these values.
     */
    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void tileOpensTheEmarSite() throws Exception {
        Screens.home(device);
        Screens.tapTile(device, "EMARWEBSITE");
        // 101 is the user id that the URL must carry for the user that Screens.home signs in.
        assertEmarPageOpen(101);
    }

    @Test
    public void passwordResetRefusesNameFragmentsThenSaves() throws Exception {
        Screens.signIn(device, "lgrant", "Lilac#2024x", null); // seeded to reset the eMAR password
        // The update offer and the announcement come before Home for this user, and each must be
        // dismissed in this order.
        device.cmd("tap Later");  // the app update offered to lgrant
        device.cmd("tap Close");  // agency TEST's announcement
        Screens.toHome(device);
        Screens.tapTile(device, "EMARWEBSITE");
        // For this user the tile opens the password dialog instead of the page, and later steps
        // type into that dialog.
        Dialog password = device.dialog();
        type(password, R.id.emar_currentPassEditText, "Lilac#2024x");
        type(password, R.id.emar_currentNewPassEditText, "Grape#2025x");
        type(password, R.id.emar_currentConfirmPassEditText, "Grape#2025x");
        device.cmd("tap textViewYes");
        assertTrue(Screens.dialogText(device), Screens.dialogText(device).contains(
                "New passwords must not contain your username, or more than two consecutive characters from your full name"));
        // After the refusal is dismissed the form stays open with the current password still
        // filled in, so only the new password and its confirmation are retyped.
        device.cmd("tap textViewYes");

        type(password, R.id.emar_currentNewPassEditText, "Lotus#2025y");
        type(password, R.id.emar_currentConfirmPassEditText, "Lotus#2025y");
        // A valid save closes the form and must open the page for user id 109, with the new
        // password stored under that id.
        password.findViewById(R.id.textViewYes).performClick();
        device.idle();
        assertEmarPageOpen(109);
        assertEquals("Lotus#2025y", AgencyServer.query("SELECT Password AS P FROM EmarPassword WHERE UserID = 109").get(0).get("P"));
    }
}
