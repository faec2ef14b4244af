/*
 * One end-to-end Robolectric test of the follow-up flow against the in-process AgencyServer. It
 * records a dose through EmarRecordMedicineViewModel, then loads today's pending follow-ups
 * through EmarFollowupViewModel. It completes the follow-up whose notes match, reloads the list,
 * and checks both the view model's list and the EmarFollowUp row. Every request is followed by
 * `device.idle()`, because each next step reads what the previous request left.
 */
package emar.viewmodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.session.SessionStore;
import com.talbeno.android.data.model.FollowupSave;
import com.talbeno.android.data.model.RecordMedicine;
import com.talbeno.android.data.pojo.EmarFollowupResponse;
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

/** A PRN Tylenol dose given with a follow-up shows as pending; completing it takes it off the pending list. */
@RunWith(RobolectricTestRunner.class)
public class EmarFollowupViewModelTest {
    @Test
    public void completedFollowupLeavesThePendingList() throws Exception {
        Device device = new Device();
        AgencyServer.query("MERGE INTO AuthToken(Token, UserName) KEY(Token) VALUES ('h21-token', 'jdoe')");
        Application app = RuntimeEnvironment.getApplication();
        SessionStore.getInstance(app).saveAccessToken("h21-token");
        // The day is formatted as yyyy-MM-dd with Locale.US so its digits and separators are
        // fixed. Both the record's times and the pending query use this same day, so the new
        // follow-up falls on the date that is queried.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        new EmarRecordMedicineViewModel(app).saveMedication(List.of(new RecordMedicine(0, 100, 0, 303, 406, day + " 09:00:00 AM", 1,
                day + " 10:00:00 AM", 101, 2, "Headache h21", 0, 0, "Pain 6/10", "MOBILE")));
        device.idle();
        EmarFollowupViewModel model = new EmarFollowupViewModel(app);
        // 100 is the same number as the second argument of the recorded RecordMedicine. The
        // pending row is then found by its notes text, not by its position, so the test does not
        // depend on what else is pending that day.
        model.getEmarFollowPendingList(100, "PENDING", day);
        device.idle();
        EmarFollowupResponse pending = model.getPendingList().getValue().stream()
                .filter(f -> "Headache h21".equals(f.getFollowUpPendingNotes())).findFirst().get();

        // The follow-up id comes from the listed row. 101 repeats the number used in the record,
        // and "Effective" is the text the final query reads back as CompletedNotes.
        model.saveFollowupDetails(new FollowupSave(pending.getMedFollowUpsID(), 101, "Effective"));
        device.idle();
        model.getEmarFollowPendingList(100, "PENDING", day);
        device.idle();
        // The reload runs only after the save has settled. The check counts matching notes rather
        // than list size, so other pending rows don't affect it.
        assertEquals(0, model.getPendingList().getValue().stream().filter(f -> "Headache h21".equals(f.getFollowUpPendingNotes())).count());
        assertEquals("COMPLETED Effective", AgencyServer.query("SELECT Status || ' ' || CompletedNotes AS S FROM EmarFollowUp WHERE MedFollowUpsID = ?",
                pending.getMedFollowUpsID()).get(0).get("S"));
    }
}
