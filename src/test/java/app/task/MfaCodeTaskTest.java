/*
 * Drives the two MFA tasks against the agency server. SendMfaCodeTask asks for a code for a phone,
 * and SaveMfaCodeTask sends it back with opt-in so the contact is stored. The code is read
 * straight from the server table. Both tasks append to one results list, so the save result sits
 * at index 1.
 */
package app.task;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import app.model.ServiceResult;
import device.Device;
import java.util.ArrayList;
import java.util.List;
import listener.MfaCodeSaveListener;
import listener.MfaCodeSendListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** Add a phone as MFA contact: the code sent by SMS is entered and the phone is stored for the user. */
@RunWith(RobolectricTestRunner.class)
public class MfaCodeTaskTest {
    /**
     * The tests use different numbers so that rows left by one test cannot satisfy the other's
     * checks.
     */
    private static final String PHONE = "<Username>jdoe</Username><Type>Phone</Type><Value>518-555-0199</Value>";
    private static final String OTHER = "<Username>jdoe</Username><Type>Phone</Type><Value>518-555-0177</Value>";
    private final Device device = new Device();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> results = new ArrayList<>();

    /**
     * Records the result's name and category, or the error message; idling lets the callback
     * finish.
     */
    private void send(String phone, String transport) {
        new SendMfaCodeTask(activity, new MfaCodeSendListener() {
            @Override public void onSendResult(ServiceResult r) { results.add(r.name + " " + r.category); }
            @Override public void onError(String message) { results.add(message); }
        }).execute("<SavDAStaticMFASendCreateCodeList><SavDAStaticMFASendCreateCode>" + phone + "<Transport>" + transport
                + "</Transport></SavDAStaticMFASendCreateCode></SavDAStaticMFASendCreateCodeList>");
        device.idle();
    }

    @Test
    public void enteredCodeAddsThePhone() throws Exception {
        send(PHONE, "SMS");
        // Picks the still unused code for this phone.
        String code = (String) AgencyServer.query("SELECT Code AS C FROM MfaCode WHERE Val = '518-555-0199' AND Used = 0").get(0).get("C");
        new SaveMfaCodeTask(activity, new MfaCodeSaveListener() {
            @Override public void onSaveResult(ServiceResult r) { results.add(r.name); }
            @Override public void onError(String message) { results.add(message); }
        }).execute("<SavDAStaticMFACodeIfValidList><SavDAStaticMFACodeIfValid>" + PHONE.replace("Username>", "UserName>")
                + "<Code>" + code + "</Code><ValueExtended></ValueExtended><OptIn>1</OptIn></SavDAStaticMFACodeIfValid></SavDAStaticMFACodeIfValidList>");
        device.idle();
        // Index 0 holds the send result.
        assertEquals("Success", results.get(1));
        assertEquals(1, AgencyServer.query("SELECT 1 FROM MfaContact WHERE UserName = 'jdoe' AND Val = '518-555-0199'").size());
    }

    @Test
    public void unknownTransportIsRefused() throws Exception {
        send(OTHER, "PIGEON");
        assertEquals(true, results.get(0).contains("Please select how the code is sent"));
        // A refused transport must not create a code.
        assertEquals(0, AgencyServer.query("SELECT 1 FROM MfaCode WHERE Val = '518-555-0177'").size());
    }
}
