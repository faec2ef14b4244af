/*
 * Runs the two sign-in steps in order against the agency server: AgencyRegistrationTask with an
 * agency code, then LoginTask for the same user. Both append their callback outcomes to one
 * results list, so its final order proves registration finished before login. The unknown-code
 * tests check that nothing is stored and that an error is reported instead.
 */
package app.background;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import app.db.AppDatabaseHelper;
import app.model.Patient;
import app.model.VisitRecord;
import app.sync.AppPreferences;
import com.talbeno.android.Model.SSOLoginInfo;
import com.talbeno.android.global.GlobalData;
import device.Device;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import listeners.AgencyListener;
import listeners.LoginListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** jdoe picks agency DEMO, the app stores the agency's service URL and row, then signs in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final List<String> results = new ArrayList<>();
    private final Device device = new Device();
    /**
     * JUnit makes a new test instance per test, so each test gets a fresh device, activity and
     * results list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Passes the user twice followed by the agency code; idling lets the task's callback run
     * before the caller asserts.
     */
    private void register(String code) {
        new AgencyRegistrationTask(activity, new AgencyListener() {
            @Override public void verifySsoSecurity() { results.add("verify"); }
            @Override public void showErrorDialog(String message) { results.add(message); }
        }).execute("jdoe", "jdoe", code);
        device.idle();
    }

    @Test
    public void choosingAnAgencyThenLoggingInSetsTheCurrentUser() throws Exception {
        // The code is given in lower case, but the stored agency below is DEMO, so it is
        // upper-cased on the way.
        register("demo");
        assertEquals(List.of("verify"), results);
        // The stored URL is the server base from the agency.server system property plus the
        // service file name.
        assertEquals(System.getProperty("agency.server") + "DAMobileServices.svc", new AppPreferences(activity).getUrl());
        assertEquals("DEMO", new AppDatabaseHelper(activity, 74).getSelectedAgency().agencyCode);

        SSOLoginInfo info = new SSOLoginInfo();
        info.setUserName("jdoe");
        new LoginTask(activity, info, new LoginListener() {
            @Override public void onLoginDataLoaded(Patient login, ArrayList<VisitRecord> reports) { results.add("loaded"); }
            @Override public void handleApiError(String message, int errorCode) { results.add(message); }
            @Override public void setPendingMessage(String message) { }
            @Override public HashMap<String, Object> getExtras() { return new HashMap<>(); }
        }).execute("jdoe");
        device.idle();
        assertEquals(List.of("verify", "loaded"), results);
        VisitRecord user = ((GlobalData) activity.getApplication()).getCurrentUser();
        // Name and id are joined so that one assertion shows both on failure.
        assertEquals("jdoe 101", user.userName + " " + user.userId);
        // Login also records the agency on the server's Device row for the user.
        assertEquals("DEMO", AgencyServer.query("SELECT AgencyCode AS A FROM Device WHERE UserName = 'jdoe'").get(0).get("A"));
    }

    @Test
    public void unknownAgencyCodeStoresNothing() {
        register("nope");
        assertEquals(null, new AppPreferences(activity).getUrl());
        // Compared in upper case, the form in which codes are stored.
        assertEquals(true, new AppDatabaseHelper(activity, 74).getAgencies().stream().noneMatch(a -> "NOPE".equals(a.agencyCode)));
    }

    @Test
    public void unknownAgencyCodeShowsAnErrorInsteadOfGoingOn() {
        register("nope");
        assertEquals(List.of("No agency was found for the given agency code"), results);
    }
}
