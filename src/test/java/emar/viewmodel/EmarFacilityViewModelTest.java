package emar.viewmodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.session.SessionStore;
import device.Device;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AgencyServer;

/** The eMAR tile lists the agency's eMAR facilities; without a signed-in session the service refuses and the error is shown. */
@RunWith(RobolectricTestRunner.class)
public class EmarFacilityViewModelTest {
    private final Device device = new Device();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The LiveData is read only after `idle` returns, because `idle` waits until the main looper,
     * AsyncTasks and the app's network threads have settled.
     */
    private EmarFacilityViewModel load() {
        EmarFacilityViewModel model = new EmarFacilityViewModel(app);
        model.loadEmarFacilities();
        device.idle();
        return model;
    }

    @Test
    public void facilitiesAreListed() throws Exception {
        // MERGE keyed on Token makes this write repeatable: the token row exists afterwards
        // whether or not a row with that token was already there. The same token is then saved as
        // the app's session.
        AgencyServer.query("MERGE INTO AuthToken(Token, UserName) KEY(Token) VALUES ('h21-token', 'jdoe')");
        SessionStore.getInstance(app).saveAccessToken("h21-token");
        EmarFacilityViewModel model = load();
        assertEquals("Maple House, Oak Center", model.getFacilities().getValue().stream().map(f -> f.getSiteName()).collect(Collectors.joining(", ")));
    }

    @Test
    public void withoutSessionTheErrorIsShown() {
        // A null token leaves the session signed out. The service's refusal then lands in
        // `getFacilityError` rather than in the list.
        SessionStore.getInstance(app).saveAccessToken(null);
        EmarFacilityViewModel model = load();
        assertEquals(null, model.getFacilities().getValue());
        assertEquals(true, model.getFacilityError().getValue().startsWith("Error : "));
    }
}
