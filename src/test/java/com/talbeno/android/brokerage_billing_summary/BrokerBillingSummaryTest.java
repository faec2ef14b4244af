package com.talbeno.android.brokerage_billing_summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.net.BillingSummaryService;
import app.net.ResponseParser;
import app.sync.AppPreferences;
import com.talbeno.android.Model.BillingSummary;
import com.talbeno.android.Model.BrokerBillingSummary;
import com.talbeno.android.Model.BrokerSummaryServiceDuration;
import device.Device;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J83: the broker opens the billing summaries of individual 4 for March 2024, then one summary's service logs, and
 * acknowledges the parent's comment on a log (StaffAcknowledgeTask's request); the log then shows who acknowledged it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrokerBillingSummaryTest {
    private Activity activity;

    @Before
    public void agencyChosen() {
        new Device();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AppPreferences(activity).saveServiceUrl(System.getProperty("agency.server") + "DAMobileServices.svc");
    }

    private static LinkedHashMap<String, String> pxml(String xml) {
        LinkedHashMap<String, String> in = new LinkedHashMap<>();
        in.put("pXML", xml);
        return in;
    }

    private BrokerSummaryServiceDuration log3001(BillingSummaryService service) throws Exception {
        BillingSummary detail = service.fetchBillingSummary("get_SDS_BillingSummaryDetail_Mobile", pxml("<BillingParameterList><BillingParameter>"
                + "<SDSBrokerSummaryID>7001</SDSBrokerSummaryID><ClientID>4</ClientID><UserID>103</UserID></BillingParameter></BillingParameterList>"));
        assertEquals(2, detail.getBrokerSummaryDetailsArrayList().size());
        return detail.getBrokerSummaryDetailsArrayList().get(0).getBrokerSummaryServiceDurationList().get(0);
    }

    @Test
    public void monthSummariesAndAnAcknowledgedParentComment() throws Exception {
        BillingSummaryService service = new BillingSummaryService(activity);
        ArrayList<BrokerBillingSummary> march = service.fetchBrokerBillingSummaries("get_SDS_BillingSummary_Mobile", pxml("<BillingParameterList>"
                + "<BillingParameter><ClientID>4</ClientID><Year>2024</Year><Month>3</Month><UserID>103</UserID></BillingParameter></BillingParameterList>"));
        assertEquals(1, march.size());
        assertEquals(7001, (int) march.get(0).getBillingSummaryId());
        assertEquals(0, service.fetchBrokerBillingSummaries("get_SDS_BillingSummary_Mobile", pxml("<BillingParameterList>"
                + "<BillingParameter><ClientID>4</ClientID><Year>2024</Year><Month>4</Month><UserID>103</UserID></BillingParameter></BillingParameterList>"))
                .size());

        BrokerSummaryServiceDuration log = log3001(service);
        assertEquals("Thank you", log.getParentComments());
        assertEquals("", log.getAcknowledgedBy());

        String ack = "<StaffAcknowledgeList><StaffAcknowledge><BrokerServiceLogID>" + log.getBrokerServiceLogID() + "</BrokerServiceLogID>"
                + "<UserID >103</UserID ><SysUserID>5003</SysUserID></StaffAcknowledge></StaffAcknowledgeList>";
        assertEquals("Success", new ResponseParser(activity).getReturnStatusAlt("Sav_SDS_StaffAcknowledge_Mobile", pxml(ack)).name);
        BrokerSummaryServiceDuration acknowledged = log3001(service);
        assertEquals("Beth Baker", acknowledged.getAcknowledgedBy());
        assertTrue(!acknowledged.getAcknowledgedDateTime().isEmpty());
    }
}
