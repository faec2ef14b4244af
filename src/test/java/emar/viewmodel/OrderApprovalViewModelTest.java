/*
 * Tests deleting an order through OrderApprovalViewModel. Before each test, setup writes a token
 * row at the in-process server, saves that token as the session and builds a fresh Device and view
 * model. A known order comes back in `getDeleteOrderResult` and is flagged Deleted = 1 in the
 * table. An unknown one leaves the result null and puts a text starting "Exception : " into
 * `getGeneralError`.
 */
package emar.viewmodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.session.SessionStore;
import device.Device;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AgencyServer;

/** Deleting a pending pharmacy order removes it at the service; an order that is gone is refused. */
@RunWith(RobolectricTestRunner.class)
public class OrderApprovalViewModelTest {
    private Device device;
    private OrderApprovalViewModel model;

    /**
     * JUnit runs this before each test, so every test gets a new Device, whose constructor resets
     * the server, and a new view model.
     */
    @Before
    public void signedIn() throws Exception {
        device = new Device();
        AgencyServer.query("MERGE INTO AuthToken(Token, UserName) KEY(Token) VALUES ('h21-token', 'msmith')");
        Application app = RuntimeEnvironment.getApplication();
        SessionStore.getInstance(app).saveAccessToken("h21-token");
        model = new OrderApprovalViewModel(app);
    }

    @Test
    public void deletedOrderIsGoneAtTheService() throws Exception {
        // Order 502 is checked both in the result and in its EmarOrder row. The Deleted column is
        // read through Number because the SQL driver's integer type for it is not fixed here.
        model.deleteOrder(502, 602);
        device.idle();
        assertEquals(502, (int) model.getDeleteOrderResult().getValue().getEmarOrderID());
        assertEquals(1, ((Number) AgencyServer.query("SELECT Deleted AS D FROM EmarOrder WHERE EmarOrderID = 502").get(0).get("D")).intValue());
    }

    @Test
    public void unknownOrderIsRefused() {
        // 999 is an id this test expects the table not to hold. The refusal then shows only in the
        // general error.
        model.deleteOrder(999, 602);
        device.idle();
        assertEquals(null, model.getDeleteOrderResult().getValue());
        assertEquals(true, model.getGeneralError().getValue().startsWith("Exception : "));
    }
}
