package com.talbeno.android.semp_note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import app.background.AgencyRegistrationTask;
import app.background.LoginTask;
import app.model.Patient;
import app.model.TherapyInfo;
import app.model.VisitRecord;
import com.talbeno.android.Model.SSOLoginInfo;
import device.Device;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import listeners.AgencyListener;
import listeners.LoginListener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import server.AgencyServer;

/**
 * J28 through the SEMP screens: the case manager msmith opens this month, picks Emma Brown, adds a staff action
 * (category Direct, face-to-face, comment), starts it, stops it 30 minutes later and saves; the month's action list
 * then shows the action with its duration. A start without category and face-to-face value is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class SempScreensTest {
    private Device device;
    private Activity start;

    @Before
    public void signedInAsCaseManager() {
        device = new Device();
        start = Robolectric.buildActivity(Activity.class).setup().get();
        Shadows.shadowOf(start.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        new AgencyRegistrationTask(start, new AgencyListener() {
            @Override public void verifySsoSecurity() { }
            @Override public void showErrorDialog(String message) { }
        }).execute("msmith", "msmith", "demo");
        device.idle();
        SSOLoginInfo info = new SSOLoginInfo();
        info.setUserName("msmith");
        new LoginTask(start, info, new LoginListener() {
            @Override public void onLoginDataLoaded(Patient login, ArrayList<VisitRecord> reports) { }
            @Override public void handleApiError(String message, int errorCode) { }
            @Override public void setPendingMessage(String message) { }
            @Override public HashMap<String, Object> getExtras() { return new HashMap<>(); }
        }).execute("msmith");
        device.idle();
    }

    private String cmd(String line) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        device.idle();
        String out = device.cmd(line);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        device.idle();
        return out;
    }

    @Test
    public void j28StaffActionIsLoggedWithItsDuration() throws Exception {
        TherapyInfo therapy = new TherapyInfo();
        therapy.therapyId = 30;
        therapy.siteId = 100;
        therapy.therapyName = "Supported Employment";
        device.launch(SempMonthListActivity.class, new Intent(start, SempMonthListActivity.class).putExtra(TherapyInfo.class.toString(), therapy));
        String month = new java.text.SimpleDateFormat("MMM yyyy", java.util.Locale.US).format(new java.util.Date()).toUpperCase(java.util.Locale.US);
        assertEquals("", cmd("tap " + month));
        assertEquals("", cmd("tap Emma Brown"));
        assertEquals("", cmd("tap imgAdd"));
        assertTrue(device.current() instanceof StaffActionEntryViewActivity);

        cmd("tap startbutton_click");
        assertTrue(device.show(), device.show().contains("Service Category"));
        cmd("tap Ok");
        assertEquals("", cmd("pick staffactionentry_SerCategory_Spinner Direct"));
        assertEquals("", cmd("pick staffactionentry_F2f_Spinner Face-to-Face"));
        cmd("tap startbutton_click");
        assertTrue(device.show(), device.show().contains("textViewStopStart \"Stop\""));
        // 30 minutes pass while the action runs
        AgencyServer.query("UPDATE SempServiceTime SET StartTime = DATEADD(MINUTE, -30, StartTime) WHERE EndTime IS NULL AND ClientID = 5");
        cmd("tap startbutton_click");
        assertTrue(device.show(), device.show().contains("textViewStopStart \"Start\""));
        cmd("tap staffactionentry_Comments");
        cmd("type editTextDescription Job development at the library");
        cmd("tap textViewYes");
        cmd("tap Save_Button");

        String list = device.show();
        assertTrue(list, device.current() instanceof StaffActionActivity);
        assertTrue(list, list.contains("/ 00:30\""));
        assertTrue(list, list.contains("Face-to-Face"));
        assertEquals("Job development at the library", AgencyServer.query("SELECT ServicePerformed AS C FROM SempActionLog WHERE ClientID = 5"
                + " ORDER BY SempActionLogID DESC").get(0).get("C"));
    }
}
