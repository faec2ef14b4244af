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
        // the sign-in screen keeps how the user signs in (AuthDialog reads it)
        info.setAuthType("PASSWORD");
        new app.db.AppDatabaseHelper(start, 74).saveSsoLoginUser(info, "DEMO");
    }

    private void openMonth(int monthsBack) {
        TherapyInfo therapy = new TherapyInfo();
        therapy.therapyId = 30;
        therapy.siteId = 100;
        therapy.therapyName = "Supported Employment";
        device.launch(SempMonthListActivity.class, new Intent(start, SempMonthListActivity.class).putExtra(TherapyInfo.class.toString(), therapy));
        java.util.Calendar month = java.util.Calendar.getInstance();
        month.add(java.util.Calendar.MONTH, -monthsBack);
        assertEquals("", cmd("tap " + new java.text.SimpleDateFormat("MMM yyyy", java.util.Locale.US).format(month.getTime())
                .toUpperCase(java.util.Locale.US)));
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
        openMonth(0);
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

    @Test
    public void j29MonthlySummaryDraftSavedThenSignAsksForThePassword() throws Exception {
        openMonth(1);
        assertEquals("", cmd("tap Emma Brown"));
        cmd("tap semp_summary_mobile_click");
        assertTrue(device.current() instanceof SempSummaryActivity);
        cmd("tap additional_comments");
        cmd("type descriptionfullEditText Draft comments");
        cmd("tap textViewYes");
        assertEquals("", cmd("pick summary_support_service_spinner Supports are working"));
        assertEquals("", cmd("pick summary_significant_spinner No significant change"));
        assertEquals("", cmd("pick summary_health_spinner No health issues"));
        // signing without the individual's response checked is refused
        cmd("tap semp_detail_status");
        assertTrue(device.show(), device.show().contains("individual's Response"));
        cmd("tap Ok");
        cmd("tap semp_summary_consumer_chkbox");
        cmd("tap Save_Button");
        assertTrue(device.show(), device.current() instanceof StaffActionActivity);
        assertTrue(device.show(), device.show().contains("semp_summary_mobilestatus \"Draft\""));
        java.util.Map<String, Object> row = AgencyServer.query("SELECT Status AS S, AnswerDescription AS D, ConsumerResponse AS C FROM SempMonthly"
                + " WHERE ClientID = 5 AND MonthStart = DATEADD('MONTH', -1, DATE_TRUNC('MONTH', CURRENT_DATE))").get(0);
        assertEquals("Draft", row.get("S"));
        assertEquals("Draft comments", row.get("D"));

        // Sign: the password / PIN dialog opens (the sign-queue request it leads to is checked in SempJobsTest)
        cmd("tap semp_summary_mobile_click");
        cmd("tap semp_detail_status");
        cmd("tap radioButtonPassword");
        String auth = device.show();
        assertTrue(auth, auth.contains("password_entryEditText") && auth.contains("autentication_button"));
    }
}
