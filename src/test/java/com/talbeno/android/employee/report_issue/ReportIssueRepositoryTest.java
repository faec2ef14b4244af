/*
 * Saves an issue through the repository, lists the issues and then deletes the saved one. After
 * each call the test drains pending work and reads the LiveData result. It checks each step both
 * by its status and by querying the server's ReportIssue table directly.
 */
package com.talbeno.android.employee.report_issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.chat2.ResourceStatus;
import app.repository.ReportIssueRepository;
import app.session.SessionStore;
import com.talbeno.android.Model.ReportIssue;
import com.talbeno.android.data.model.ReportIssueSave;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.ReportIssueReferenceResponse;
import device.Device;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AgencyServer;

/** A reported issue is stored for the signed-in user, listed under "All", and deleted by id. */
@RunWith(RobolectricTestRunner.class)
public class ReportIssueRepositoryTest {
    /**
     * Each test method gets a fresh Device, and its idle() is what lets the repository's
     * asynchronous calls finish.
     */
    private final Device device = new Device();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() throws Exception {
        // MERGE keyed on Token inserts or updates the token row, so running this setup before
        // every test never fails on a duplicate key.
        AgencyServer.query("MERGE INTO AuthToken(Token, UserName) KEY(Token) VALUES ('h3-token', 'jdoe')");
        // The saved token is what ties the repository's requests to that user, whose UserName the
        // query below filters on.
        SessionStore.getInstance(app).saveAccessToken("h3-token");
    }

    @Test
    public void issueIsSavedListedAndDeleted() throws Exception {
        ReportIssueRepository repository = new ReportIssueRepository();
        LiveData<ApiResponse> save = repository.saveReportIssue(List.of(new ReportIssueSave(0, "05/02/2025", 1, "Missing punch 5/2", 0)));
        // Without draining the queued work first, getValue() could still be null and the status
        // check would throw instead of failing cleanly.
        device.idle();
        ApiResponse saved = save.getValue();
        assertEquals(ResourceStatus.SUCCESS, saved.getStatus());
        // Filtering on both the user and the exact text finds only the row this save created; its
        // id is kept for the delete step.
        List<Map<String, Object>> rows = AgencyServer.query(
                "SELECT ReportIssueID AS ID, ReportIssueTypeID AS T FROM ReportIssue WHERE UserName = 'jdoe' AND ReportIssue = 'Missing punch 5/2'");
        assertEquals(1, rows.size());
        assertEquals(1, ((Number) rows.get(0).get("T")).intValue());
        int id = ((Number) rows.get(0).get("ID")).intValue();

        LiveData<ApiResponse> list = repository.getReportIssueList(0);
        device.idle();
        ApiResponse listed = list.getValue();
        assertEquals(ResourceStatus.SUCCESS, listed.getStatus());
        boolean found = false;
        for (ReportIssue issue : ((ReportIssueReferenceResponse) listed.getData()).getReportIssueArrayList()) {
            // The |= keeps found true once any issue matches, so other issues in the list, before
            // or after it, do not matter.
            found |= "Missing punch 5/2".equals(issue.getReportIssue());
        }
        assertTrue(found);

        LiveData<ApiResponse> delete = repository.deleteReportIssue(id);
        device.idle();
        ApiResponse deleted = delete.getValue();
        assertEquals(ResourceStatus.SUCCESS, deleted.getStatus());
        // Deletion only sets the Deleted flag: the row is still there to be read, with the value
        // 1.
        assertEquals(1, ((Number) AgencyServer.query("SELECT Deleted AS D FROM ReportIssue WHERE ReportIssueID = " + id).get(0).get("D")).intValue());
    }
}
