/*
 * Signs lgrant in, dismisses the update offer and the announcement, and reaches Home with the
 * survey banner shown. One test closes the banner and expects the server status HIDDEN. The other
 * opens the survey, takes the survey app's answer and expects a thanks toast, a hidden banner and
 * COMPLETED. The status helper reads survey 2's status for lgrant from the server.
 */
package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.AgencyServer;

/** The survey seeded for lgrant shows as the home banner; closing it hides the survey, taking it marks it completed. */
@RunWith(RobolectricTestRunner.class)
public class SurveyBannerTest {
    private final Device device = new Device();

    private HomescreenActivity homeWithSurvey() throws Exception {
        // A null agency leaves the choice to the app.
        Screens.signIn(device, "lgrant", "Lilac#2024x", null);
        device.cmd("tap Later");  // the app update offered to lgrant
        device.cmd("tap Close");  // agency TEST's announcement
        Screens.toHome(device);
        HomescreenActivity home = (HomescreenActivity) device.current();
        // Both tests first check that the banner is shown with this title, so a setup failure is
        // told apart from a failing action.
        assertEquals(View.VISIBLE, home.findViewById(R.id.include_banner).getVisibility());
        assertEquals("New staff survey", ((TextView) home.findViewById(R.id.txtBanner)).getText().toString());
        return home;
    }

    private Object status() throws Exception {
        // Reads the first row only; a missing row fails with an index error.
        return AgencyServer.query("SELECT Status AS S FROM SurveyResponse WHERE UserName = 'lgrant' AND SurveyID = 2").get(0).get("S");
    }

    @Test
    public void closingTheBannerHidesTheSurvey() throws Exception {
        HomescreenActivity home = homeWithSurvey();
        device.cmd("tap imgCancel");
        assertEquals(View.GONE, home.findViewById(R.id.include_banner).getVisibility());
        // Closing changes the server status as well as hiding the view.
        assertEquals("HIDDEN", status());
    }

    @Test
    public void completedSurveyIsRecorded() throws Exception {
        HomescreenActivity home = homeWithSurvey();
        device.cmd("tap vgBanner");
        device.cmd("photo"); // the survey app answers that the survey was taken
        assertEquals("Thank you for taking the time to complete this survey.", ShadowToast.getTextOfLatestToast());
        // After the survey app answers, the banner is hidden in the same home activity.
        assertEquals(View.GONE, home.findViewById(R.id.include_banner).getVisibility());
        assertEquals("COMPLETED", status());
    }
}
