/*
 * Follows a broker from Home through one individual's billing summaries: picking a year and month,
 * opening a summary, using the vendor dialog's cancel, opening a service log and acknowledging the
 * parent's comment. It then checks that the acknowledgement is saved and still shown when the log
 * is reopened. The seed places the summary relative to the backend's start day, so the test first
 * reads the year, month name, date range and log label from the server and taps those texts rather
 * than fixed ones.
 */
package com.talbeno.android.brokerage_billing_summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talbeno.android.service_agreement.BrokerSession;
import device.Device;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/**
 * From Home the broker lists David Lee's billing summaries of a month (three months back in the seed), opens the summary and one of its service
 * logs, and acknowledges the parent's comment on it; opened again, the log shows who acknowledged it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrokerBillingSummaryTest {
    private final Device device = new Device();

    @Test
    public void monthSummaryIsListedAndAParentCommentAcknowledged() throws Exception {
        // the summary's month, as the seed sets it from the day the backend starts
        Map<String, Object> month = AgencyServer.query("SELECT FORMATDATETIME(s.StartDate, 'yyyy') AS Y, FORMATDATETIME(s.StartDate, 'MMMM', 'en') AS M,"
                + " FORMATDATETIME(s.StartDate, 'MM/dd/yyyy') || ' - ' || FORMATDATETIME(s.EndDate, 'MM/dd/yyyy') AS R,"
                + " FORMATDATETIME(l.LogDate, 'MM/dd/yyyy') || '  Support Broker  01:30' AS L"
                + " FROM SdsBrokerSummary s JOIN SdsBrokerServiceLog l ON l.BrokerServiceLogID = 3001 WHERE s.SDSBrokerSummaryID = 7001").get(0);
        BrokerSession.signIn(device);
        device.cmd("tap Billing Summary");
        device.cmd("tap David Lee");
        device.cmd("tap year_picker_click");
        device.cmd("tap " + month.get("Y"));
        device.cmd("tap month_picker_click");
        device.cmd("tap " + month.get("M"));
        String listed = device.show();
        assertTrue(listed, listed.contains("#date_range_teview \"" + month.get("R") + "\""));
        // The listed summary must show its date range and the invoice amount $122.5.
        assertTrue(listed, listed.contains("#invoiceamount_TextView \"$122.5\""));

        device.cmd("tap " + month.get("R"));
        assertTrue(device.show(), device.show().contains("\"Hudson Valley Brokerage\""));
        device.cmd("tap billingsummary_vendor_button");   // the vendor dialog's Cancel clears the search (it threw "Could not find method")
        device.cmd("type vendor_search_editText zzzz");
        device.cmd("tap cancel_button_click");
        // Cancel cleared the zzzz search, so the full vendor list is back and a listed vendor name
        // shows again.
        assertTrue(device.show(), device.show().contains("\"MOHAWK HOME CARE\""));
        device.cmd("back");
        device.cmd("tap " + month.get("L"));
        device.cmd("tap individual_review_status_imageView");
        assertTrue(device.show(), device.show().contains("\"Comment : Thank you\""));
        device.cmd("tap acknowledge_button");
        // at once, named from the signed-in user's "Baker, Beth" as the task turns it round
        device.cmd("tap individual_review_status_imageView");
        // Right after acknowledging, the text has two spaces after the colon and more text after
        // the name and a comma. The reopened log shows a single space, so the two checks look for
        // different strings.
        assertTrue(device.show(), device.show().contains("#acknowledge_by \"Acknowledged By :  Beth Baker, "));
        device.cmd("back");
        // The server column stores the acknowledger's name with the first name first.
        assertEquals("Beth Baker", AgencyServer.query("SELECT AcknowledgedBy AS A FROM SdsBrokerServiceLog WHERE BrokerServiceLogID = 3001")
                .get(0).get("A"));

        // Two back presses return to the month's list, so the summary and its log are opened again
        // from the list and show the stored acknowledgement.
        device.cmd("back");
        device.cmd("back");
        device.cmd("tap " + month.get("R"));
        device.cmd("tap " + month.get("L"));
        device.cmd("tap individual_review_status_imageView");
        assertTrue(device.show(), device.show().contains("Acknowledged By : Beth Baker"));
        // Once acknowledged, the log no longer offers an acknowledge button.
        assertFalse(device.show(), device.show().contains("#acknowledge_button"));
    }
}
