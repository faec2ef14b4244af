package com.talbeno.android.brokerage_billing_summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talbeno.android.service_agreement.BrokerSession;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/**
 * J83: from Home the broker lists David Lee's billing summaries of March 2024, opens the summary and one of its service
 * logs, and acknowledges the parent's comment on it; opened again, the log shows who acknowledged it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrokerBillingSummaryTest {
    private final Device device = new Device();

    @Test
    public void monthSummaryIsListedAndAParentCommentAcknowledged() throws Exception {
        BrokerSession.signIn(device);
        device.cmd("tap Billing Summary");
        device.cmd("tap David Lee");
        device.cmd("tap year_picker_click");
        device.cmd("tap 2024");
        device.cmd("tap month_picker_click");
        device.cmd("tap March");
        String march = device.show();
        assertTrue(march, march.contains("#date_range_teview \"03/01/2024 - 03/31/2024\""));
        assertTrue(march, march.contains("#invoiceamount_TextView \"$122.5\""));

        device.cmd("tap 03/01/2024 - 03/31/2024");
        assertTrue(device.show(), device.show().contains("\"Hudson Valley Brokerage\""));
        device.cmd("tap 03/05/2024  Support Broker  01:30");
        device.cmd("tap individual_review_status_imageView");
        assertTrue(device.show(), device.show().contains("\"Comment : Thank you\""));
        device.cmd("tap acknowledge_button");
        assertEquals("Beth Baker", AgencyServer.query("SELECT AcknowledgedBy AS A FROM SdsBrokerServiceLog WHERE BrokerServiceLogID = 3001")
                .get(0).get("A"));

        device.cmd("back");
        device.cmd("back");
        device.cmd("tap 03/01/2024 - 03/31/2024");
        device.cmd("tap 03/05/2024  Support Broker  01:30");
        device.cmd("tap individual_review_status_imageView");
        assertTrue(device.show(), device.show().contains("Acknowledged By : Beth Baker"));
        assertFalse(device.show(), device.show().contains("#acknowledge_button"));
    }
}
