/*
 * Records one dose through EmarRecordMedicineViewModel against the in-process AgencyServer and
 * checks three outcomes once the device settles. The error LiveData must stay null. The save
 * response's first dispense record must carry schedule id 401. An EmarDispense row must hold
 * Status RECORDED and RecordUserID 101, concatenated into one string by the SQL.
 */
package emar.viewmodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.session.SessionStore;
import com.talbeno.android.data.model.RecordMedicine;
import device.Device;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AgencyServer;

/** jdoe records the 08:00 Metformin dose at 08:10; the service stores it as given by jdoe. */
@RunWith(RobolectricTestRunner.class)
public class EmarRecordMedicineViewModelTest {
    @Test
    public void recordedDoseIsStored() throws Exception {
        Device device = new Device();
        AgencyServer.query("MERGE INTO AuthToken(Token, UserName) KEY(Token) VALUES ('h21-token', 'jdoe')");
        Application app = RuntimeEnvironment.getApplication();
        SessionStore.getInstance(app).saveAccessToken("h21-token");
        // The time is today's date plus a fixed 12-hour clock time with AM, the same shape the
        // follow-up test builds.
        String at = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + " 08:10:00 AM";
        EmarRecordMedicineViewModel model = new EmarRecordMedicineViewModel(app);
        // 401 here is the value the response and the table are checked against. The notes text is
        // what the SQL uses to pick out this row.
        model.saveMedication(List.of(new RecordMedicine(0, 100, 0, 301, 401, at, 0, "", 101, 1, "Given with food", 0, 0, "", "MOBILE")));
        device.idle();
        assertEquals(null, model.getErrorMessage().getValue());
        assertEquals(401, (int) model.getSaveRecordResponse().getValue().getResponseDispenseRecord().get(0).getEmarScheduleID());
        assertEquals("RECORDED 101", AgencyServer.query("SELECT Status || ' ' || RecordUserID AS S FROM EmarDispense WHERE EmarScheduleID = 401"
                + " AND RecordNotes = 'Given with food'").get(0).get("S"));
    }
}
