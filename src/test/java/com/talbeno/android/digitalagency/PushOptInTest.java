/*
 * Gives jdoe module 23 by a direct insert, then signs in at DEMO and expects the push question. It
 * answers Yes and checks that the choice reaches the server's device log for user 101, the logged
 * request and the app's preferences before Home opens.
 */
package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.sync.AppPreferences;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** A user with messaging signing in on a new device is asked about push notifications; "Yes" is stored for the device. */
@RunWith(RobolectricTestRunner.class)
public class PushOptInTest {
    private final Device device = new Device();

    @Test
    public void firstDeviceLoginAsksAndStoresPushYes() throws Exception {
        // The row must exist before sign-in, because the question is asked during it; user 101 is
        // the same LoginUserID checked below.
        AgencyServer.query("INSERT INTO UserModule(UserID, ModuleID) VALUES (101, 23)");
        Screens.signIn(device, "jdoe", "Tulip#2024x", "DEMO");
        assertTrue(Screens.dialogText(device), Screens.dialogText(device).contains("Do you want to enable Push Notification?"));
        device.cmd("tap Yes");
        // The device log row for user 101 must hold 1 after Yes.
        assertEquals(1, AgencyServer.query("SELECT EnableNotification AS E FROM UniqueDeviceLog WHERE LoginUserID = 101").get(0).get("E"));
        String sent = (String) AgencyServer.query("SELECT Request AS R FROM RequestLog WHERE Method = 'SavEnableNotification_Mobile'").get(0).get("R");
        assertTrue(sent, sent.contains("<EnablePush>1</EnablePush>"));
        // AppPreferences is built on the current activity to read the stored choice on the device
        // side.
        assertTrue(new AppPreferences(device.current()).isPushEnabled());
        Screens.toHome(device);
        assertTrue(device.current().getClass().getName(), device.current() instanceof HomescreenActivity);
    }
}
