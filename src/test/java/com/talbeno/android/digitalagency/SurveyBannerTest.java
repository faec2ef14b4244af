package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import server.AgencyServer;

/** J13: the next survey shows as the home banner; closing it hides the survey, taking it marks it completed. */
@RunWith(RobolectricTestRunner.class)
public class SurveyBannerTest {
    private final Device device = new Device();

    private HomescreenActivity homeWithSurvey() throws Exception {
        AgencyServer.query("UPDATE Survey SET Active = 1 WHERE SurveyID = 1");
        HomescreenActivity home = Screens.home(device);
        assertEquals(View.VISIBLE, home.findViewById(R.id.include_banner).getVisibility());
        assertEquals("Staff satisfaction survey", ((TextView) home.findViewById(R.id.txtBanner)).getText().toString());
        return home;
    }

    private Object status() throws Exception {
        return AgencyServer.query("SELECT Status AS S FROM SurveyResponse WHERE UserName = 'jdoe' AND SurveyID = 1").get(0).get("S");
    }

    @Test
    public void closingTheBannerHidesTheSurvey() throws Exception {
        HomescreenActivity home = homeWithSurvey();
        device.cmd("tap imgCancel");
        assertEquals(View.GONE, home.findViewById(R.id.include_banner).getVisibility());
        assertEquals("HIDDEN", status());
    }

    @Test
    public void completedSurveyIsRecorded() throws Exception {
        HomescreenActivity home = homeWithSurvey();
        device.cmd("tap vgBanner");
        ShadowActivity.IntentForResult survey = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertTrue(survey.intent.getData().toString(), survey.intent.getData().toString().contains("mob-staff-sat"));
        Shadows.shadowOf(home).receiveResult(survey.intent, Activity.RESULT_OK, null);
        device.idle();
        assertEquals("Thank you for taking the time to complete this survey.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.include_banner).getVisibility());
        assertEquals("COMPLETED", status());
    }
}
