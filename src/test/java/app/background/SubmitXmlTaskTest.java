package app.background;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** J13: tapping X on the survey banner tells the service to hide that survey for the user. */
@RunWith(RobolectricTestRunner.class)
public class SubmitXmlTaskTest {
    @Test
    public void hiddenSurveyIsStoredForTheUser() throws Exception {
        Device device = new Device();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new SubmitXmlTask(activity, "sav_DAStatic_Survey_HideSurvey_Mobile").execute("<SavSurvey_HideSurveyList><SavSurvey_HideSurvey>"
                + "<Username>msmith</Username><SurveyID>1</SurveyID></SavSurvey_HideSurvey></SavSurvey_HideSurveyList>");
        device.idle();
        assertEquals("HIDDEN", AgencyServer.query("SELECT Status AS S FROM SurveyResponse WHERE UserName = 'msmith' AND SurveyID = 1").get(0).get("S"));
    }
}
