package app.background;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import app.model.AppUpdateInfo;
import device.Device;
import java.util.ArrayList;
import java.util.List;
import listeners.UpdateCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** J03: at agency selection the app asks for the newest version; a mandatory 9.9 comes back as such. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTaskTest {
    @Test
    public void newerMandatoryVersionIsOffered() throws Exception {
        Device device = new Device();
        AgencyServer.query("INSERT INTO AppVersion(VersionID, Platform, VersionNumber, Description, AppUpdateLocation, MandatoryUpdate,"
                + " MinimumVersion, ReleaseDate) VALUES (2, 'ANDROID', '9.9', 'Fixes', 'PLAYSTORE', 'true', '9.0', CURRENT_DATE)");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AppUpdateInfo> offered = new ArrayList<>();
        new AppUpdateTask(activity, new UpdateCallback() {
            @Override public void onAppVersionChecked(AppUpdateInfo info) { offered.add(info); }
            @Override public void showInfoMessage(String message) { throw new AssertionError(message); }
        }).execute(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        device.idle();
        assertEquals("9.9", offered.get(0).versionNumber);
        assertEquals(true, offered.get(0).mandatoryUpdate);
    }
}
