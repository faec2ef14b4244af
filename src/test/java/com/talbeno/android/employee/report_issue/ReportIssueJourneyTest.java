package com.talbeno.android.employee.report_issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.background.AgencyRegistrationTask;
import app.background.LoginTask;
import app.model.Patient;
import app.model.VisitRecord;
import app.session.SessionStore;
import com.talbeno.android.Model.SSOLoginInfo;
import device.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listeners.AgencyListener;
import listeners.LoginListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** J40 through the screens: the issue list, "+", the empty-form check, then a Timesheet issue that the list shows. */
@RunWith(RobolectricTestRunner.class)
public class ReportIssueJourneyTest {

    @Test
    public void issueIsCheckedSavedAndListed() throws Exception {
        Device device = new Device();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AgencyRegistrationTask(activity, new AgencyListener() {
            @Override public void verifySsoSecurity() { }
            @Override public void showErrorDialog(String message) { }
        }).execute("jdoe", "jdoe", "demo");
        device.idle();
        SSOLoginInfo info = new SSOLoginInfo();
        info.setUserName("jdoe");
        new LoginTask(activity, info, new LoginListener() {
            @Override public void onLoginDataLoaded(Patient login, ArrayList<VisitRecord> reports) { }
            @Override public void handleApiError(String message, int errorCode) { }
            @Override public void setPendingMessage(String message) { }
            @Override public HashMap<String, Object> getExtras() { return new HashMap<>(); }
        }).execute("jdoe");
        device.idle();
        AgencyServer.query("MERGE INTO AuthToken(Token, UserName) KEY(Token) VALUES ('h3-issue-token', 'jdoe')");
        SessionStore.getInstance(activity.getApplication()).saveAccessToken("h3-issue-token");

        device.launch(Employee_ReportIssueListActivity.class, null);
        device.cmd("tap +");
        device.cmd("tap Save_Button");
        assertTrue(device.show(), device.show().contains("Please fill reason and issue"));
        device.cmd("tap Ok");
        device.cmd("pick issue_spinner Timesheet");
        device.cmd("tap reason_update");
        device.cmd("type descriptionfullEditText Missed punch-out 5/3");
        device.cmd("tap Save_Button");

        String screen = device.show();
        assertTrue(screen, screen.startsWith("activity: " + Employee_ReportIssueListActivity.class.getName()));
        assertTrue(screen, screen.contains("Missed punch-out 5/3"));
        List<Map<String, Object>> rows = AgencyServer.query(
                "SELECT ReportIssueTypeID AS T FROM ReportIssue WHERE UserName = 'jdoe' AND ReportIssue = 'Missed punch-out 5/3' AND Deleted = 0");
        assertEquals(1, rows.size());
        assertEquals(1, ((Number) rows.get(0).get("T")).intValue());
    }
}
