/*
 * Seeds a device log row with notifications off and runs SaveNotificationTask with the user's push
 * choice as XML. It then checks the listener callback and the stored flag.
 */
package adapter3;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import device.Device;
import java.util.ArrayList;
import java.util.List;
import listeners.AlertListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** Answering "Yes" to push notifications at sign-in stores EnablePush=1 for this device and user. */
@RunWith(RobolectricTestRunner.class)
public class SaveNotificationTaskTest {
    @Test
    public void yesEnablesPushForTheDevice() throws Exception {
        Device device = new Device();
        // Starting from 0 makes the change to 1 visible.
        AgencyServer.query("INSERT INTO UniqueDeviceLog(UniqueDeviceID, LoginUserID, LoginFirst, IsDelete, EnableNotification)"
                + " VALUES ('dev-1', 101, 1, 0, 0)");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        // Only onSyncPreferenceChanged may fire; a recorded onSyncFinished message would break the
        // single-element assertion below.
        new SaveNotificationTask(activity, new AlertListener() {
            @Override public void onSyncFinished(String message, boolean enable) { results.add(message); }
            @Override public void onSyncPreferenceChanged(boolean enabled) { results.add("saved " + enabled); }
        }, true).execute("<SavEnableNotificationList><SavEnableNotification><UniqueDeviceID>dev-1</UniqueDeviceID>"
                + "<LoginUserID>101</LoginUserID><EnablePush>1</EnablePush></SavEnableNotification></SavEnableNotificationList>");
        device.idle();
        assertEquals(List.of("saved true"), results);
        // The server may return any numeric type, so the value is compared through
        // Number.intValue.
        assertEquals(1, ((Number) AgencyServer.query("SELECT EnableNotification AS E FROM UniqueDeviceLog WHERE UniqueDeviceID = 'dev-1'")
                .get(0).get("E")).intValue());
    }
}
