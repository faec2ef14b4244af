/*
 * Runs the whole agreement scenario on one Device and checks each step twice: on the screen text
 * from device.show(), and in the SdsAgreement table read through AgencyServer.query. The steps
 * depend on one another. The draft saved offline is the same one later edited to 3600.00 and then
 * to 4200.00. The constraint added near the end must be dropped before the final reconnect, or the
 * waiting saves could not upload.
 */
package com.talbeno.android.service_agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/**
 * From Home the broker opens David Lee's approved agreement (read-only), then adds a draft agreement for Emma Brown,
 * looks through the vendors, sees it listed, reopens it with its description and deletes it again; a draft saved offline is listed too,
 * and edited again offline it uploads once, with the edit, when the device is back online; a date in another form is refused, and two
 * saves that wait together (the server refused them) both upload.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceAgreementTest {
    /**
     * The test uses a single simulated device, so the navigation state carries over from one
     * command to the next.
     */
    private final Device device = new Device();

    /**
     * Returns the agreement rows for one client id. The assertions read the rows with upper-case
     * column keys such as STATUS and TOTALANNUALCOST.
     */
    private static List<Map<String, Object>> agreementsOf(int clientId) throws Exception {
        return AgencyServer.query("SELECT TotalAnnualHours, TotalAnnualCost, Status, TherapyID, Deleted FROM SdsAgreement WHERE ClientID = ?", clientId);
    }

    @Test
    public void agreementOpensAndADraftIsAddedAndDeleted() throws Exception {
        BrokerSession.signIn(device);
        device.cmd("tap Service Agreement");
        device.cmd("tap David Lee");
        assertTrue(device.show(), device.show().contains("\": 4200.00\""));
        // The start date is read from the server as MM/dd/yyyy. The list row can then be tapped by
        // the exact text it shows, and the disabled date field compared with it.
        String from = AgencyServer.query("SELECT FORMATDATETIME(InstanceStartDate, 'MM/dd/yyyy') AS D FROM SdsAgreement WHERE SDSAgreementInstanceID = 801")
                .get(0).get("D").toString();
        device.cmd("tap : " + from);
        String agreement = device.show();
        // A disabled date field together with a disabled Save is what makes the approved agreement
        // read-only.
        assertTrue(agreement, agreement.contains("#agreement_date \"" + from + "\" [disabled]"));
        assertTrue(agreement, agreement.contains("#agreement_save \"Save\" [disabled]"));

        // The first back leaves the agreement and the second leaves its list, returning to the
        // client list.
        device.cmd("back");
        device.cmd("back");
        device.cmd("tap Emma Brown");
        device.cmd("tap on_service_agreement_add_new_click");
        device.cmd("tap agreement_vendors");
        assertTrue(device.show(), device.show().contains("#textviewName \": MOHAWK HOME CARE\""));
        device.cmd("pick type_spinner Name");
        device.cmd("type vendor_search_editText Mohawk Home Care");
        device.cmd("tap individual_search_Button");   // the search filters by the chosen field
        // Once the name filter is applied, a vendor with another name must drop out of the
        // results.
        assertFalse(device.show(), device.show().contains("RIVERSIDE RESPITE SERVICES"));
        device.cmd("back");
        device.cmd("type agreement_annualhours 100");
        device.cmd("type agreement_hourlyfee 30");
        device.cmd("type agreement_description Weekly planning");
        device.cmd("tap agreement_save");
        // 100 annual hours at an hourly fee of 30 gives the listed total of 3000.00.
        assertTrue(device.show(), device.show().contains("\": 3000.00\""));
        // At this point the new draft is the only row for client 5, so get(0) is that draft.
        Map<String, Object> draft = agreementsOf(5).get(0);
        assertEquals("Draft", draft.get("STATUS"));
        assertEquals("3000.00", draft.get("TOTALANNUALCOST"));
        assertEquals(70, draft.get("THERAPYID")); // the broker's support-brokerage program

        device.cmd("tap : 3000.00");
        assertTrue(device.show(), device.show().contains("#agreement_description \"Weekly planning\""));   // reopened with its description
        device.cmd("tap agreement_delete");
        // the edit screen closes and the list no longer shows the draft
        assertTrue(device.show(), device.show().startsWith("activity: com.talbeno.android.service_agreement.ServiceAgreementListActivity"));
        assertFalse(device.show(), device.show().contains("3000.00"));
        // Delete only marks the row: it stays in the table with DELETED set to 1.
        assertEquals(1, agreementsOf(5).get(0).get("DELETED"));

        // a draft saved offline is listed from the device until it is uploaded
        device.cmd("tap on_service_agreement_add_new_click");
        device.cmd("type agreement_annualhours 100");
        device.cmd("type agreement_hourlyfee 30");
        // Going offline before Save keeps the draft on the device, and the list still shows it
        // from there.
        device.cmd("offline");
        device.cmd("tap agreement_save");
        assertTrue(device.show(), device.show().contains("\": 3000.00\""));
        // edited again offline (not on the server yet: nothing to delete), it uploads once with the edit when back online
        device.cmd("tap : 3000.00");
        assertFalse(device.show(), device.show().contains("#agreement_delete"));
        // 120 hours at the fee of 30 makes 3600.00, the total that the single uploaded row must
        // carry.
        device.cmd("type agreement_annualhours 120");
        device.cmd("tap agreement_save");
        device.cmd("online");
        List<Map<String, Object>> uploaded = AgencyServer.query("SELECT TotalAnnualCost FROM SdsAgreement WHERE ClientID = 5 AND Deleted = 0");
        // Exactly one undeleted row shows that the offline save and its offline edit reached the
        // server as one upload.
        assertEquals(1, uploaded.size());
        assertEquals("3600.00", uploaded.get(0).get("TOTALANNUALCOST"));
        assertTrue(device.show(), device.show().contains("#txtOutcomeType \"Support Brokerage\""));   // the list is the server's again

        // a date in another form than the one sent is refused with the alert
        device.cmd("back");
        device.cmd("tap David Lee");
        device.cmd("tap on_service_agreement_add_new_click");
        device.cmd("type agreement_date 12/14/26");   // a two-digit year
        device.cmd("type agreement_annualhours 50");
        device.cmd("type agreement_hourlyfee 40");
        device.cmd("tap agreement_save");
        // The alert names all three fields, so a badly formed date alone is enough to block the
        // save.
        assertTrue(device.show(), device.show().contains("\"Enter the agreement date, annual hours and hourly fee.\""));
        device.cmd("tap OK");
        // while the server refuses drafts, David's new agreement and an edit of Emma's draft wait together; both upload
        AgencyServer.query("ALTER TABLE SdsAgreement ADD CONSTRAINT NoDrafts CHECK (Status <> 'Draft') NOCHECK");
        // Today's date in US MM/dd/yyyy form is accepted. The hours and fee typed before the
        // refused save are still in their fields.
        device.cmd("type agreement_date " + new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US).format(new java.util.Date()));
        device.cmd("tap agreement_save");
        device.cmd("back");
        device.cmd("back");
        device.cmd("tap Emma Brown");
        device.cmd("tap : 3600.00");
        // 140 hours at 30 gives 4200.00, the total expected on client 5's undeleted row.
        device.cmd("type agreement_annualhours 140");
        device.cmd("tap agreement_save");
        device.cmd("back");
        // The constraint is dropped before the device goes offline and back online, so the
        // reconnect can upload both waiting saves.
        AgencyServer.query("ALTER TABLE SdsAgreement DROP CONSTRAINT NoDrafts");
        device.cmd("offline");
        device.cmd("online");
        // 50 hours at 40 gives 2000.00 for client 4's new draft.
        assertEquals("2000.00", AgencyServer.query("SELECT TotalAnnualCost FROM SdsAgreement WHERE ClientID = 4 AND Status = 'Draft'")
                .get(0).get("TOTALANNUALCOST"));
        assertEquals("4200.00", AgencyServer.query("SELECT TotalAnnualCost FROM SdsAgreement WHERE ClientID = 5 AND Deleted = 0")
                .get(0).get("TOTALANNUALCOST"));
    }
}
