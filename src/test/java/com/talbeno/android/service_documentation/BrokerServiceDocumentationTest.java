package com.talbeno.android.service_documentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.model.Bounds;
import app.model.BudgetDocumentationData;
import app.model.RelationBundle;
import app.model.ServiceDocument;
import app.model.ServiceForm;
import app.model.ServiceResult;
import app.net.ServiceXmlClient;
import app.sync.AppPreferences;
import device.Device;
import java.util.LinkedHashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J82: the broker (bbroker) documents a service for individual 4 (10:00-11:30 with an attendee), sees it in the month with
 * 1 h 30 min, approves it and takes the approval back; the mistakes the screens check are refused. Requests as
 * ServiceDocumentationListActivity, ServiceDocumentationAddEditActivity, TimeValidationTask and the approval tasks build them.
 */
@RunWith(RobolectricTestRunner.class)
public class BrokerServiceDocumentationTest {
    private ServiceXmlClient client;

    @Before
    public void agencyChosen() {
        new Device();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AppPreferences(activity).saveServiceUrl(System.getProperty("agency.server") + "DAMobileServices.svc");
        client = new ServiceXmlClient(activity);
    }

    private static LinkedHashMap<String, String> pxml(String xml) {
        LinkedHashMap<String, String> in = new LinkedHashMap<>();
        in.put("pXML", xml);
        return in;
    }

    private ServiceForm logOf(String month, int logId) throws Exception {
        BudgetDocumentationData list = client.getBudgetAndDocumentation("get_SDS_ServiceDoumentationList", pxml(
                "<ServiceDocumentParametersList><ServiceDocumentParameters><BrokerID>103</BrokerID><ClientID>4</ClientID>"
                        + "<InstanceDate>" + month + "</InstanceDate></ServiceDocumentParameters></ServiceDocumentParametersList>"));
        for (ServiceForm f : list.documentations) if (f.versionNumber == logId) return f;
        throw new AssertionError("log " + logId + " not listed");
    }

    private static String save(String date, String start, String end) {
        return "<savServiceDocumentationList><savServiceDocumentation><ServiceDocumentation><MappingID>0</MappingID>"
                + "<BrokerServiceLogID>0</BrokerServiceLogID><SDSAgreementInstanceID>801</SDSAgreementInstanceID><ClientID>4</ClientID>"
                + "<SiteID>100</SiteID><TherapyID>20</TherapyID><BrokerServiceLogDate>" + date + " 00:00:00</BrokerServiceLogDate>"
                + "<Description>Budget planning with the family</Description><ApprovalUsername></ApprovalUsername><ApprovalDateTime></ApprovalDateTime>"
                + "<SDSServiceTypeID>1</SDSServiceTypeID><SDSServiceLocationID>1</SDSServiceLocationID><UserId>103</UserId>"
                + "<ServiceLocation></ServiceLocation><Comment/><CreatedBy>Baker Beth</CreatedBy><DelBrokerServiceList></DelBrokerServiceList>"
                + "<BrokerServiceDetailList><BrokerServiceLogDetail><BrokerServiceLogServiceID>0</BrokerServiceLogServiceID>"
                + "<SDSAgreementServiceID>1</SDSAgreementServiceID></BrokerServiceLogDetail></BrokerServiceDetailList>"
                + "<DelBrokerServiceDetailList></DelBrokerServiceDetailList><BrokerServiceClientDetailList>"
                + (start == null ? "" : "<BrokerServiceClientDetail><BrokerServiceLogClientID>0</BrokerServiceLogClientID><StartTime>" + date + " "
                + start + "</StartTime><EndTime>" + date + " " + end + "</EndTime><BrokerServiceLogClientDate>" + date
                + " 00:00:00</BrokerServiceLogClientDate></BrokerServiceClientDetail>")
                + "</BrokerServiceClientDetailList><BrokerServiceLogAttendeeDeleteList></BrokerServiceLogAttendeeDeleteList>"
                + "<BrokerServiceLogAttendeeList><BrokerServiceLogAttendee><BrokerServiceLogAttendeeID>0</BrokerServiceLogAttendeeID>"
                + "<MeetingAttendeeTypeID>2</MeetingAttendeeTypeID><AttendeeName>Mary Lee</AttendeeName><AttendeePresent>1</AttendeePresent>"
                + "<OtherAttendeeTitleName></OtherAttendeeTitleName></BrokerServiceLogAttendee></BrokerServiceLogAttendeeList>"
                + "<DelBrokerServiceFlag>0</DelBrokerServiceFlag><IsAttendeeFlag>1</IsAttendeeFlag><SysUserID>5003</SysUserID>"
                + " <IsTelehealthFlag>0</IsTelehealthFlag><IndividualLocation></IndividualLocation><TeleHealthSummaryList></TeleHealthSummaryList>"
                + "<BrokerImageDeleteList></BrokerImageDeleteList><BrokerImageDetailList></BrokerImageDetailList>"
                + "</ServiceDocumentation></savServiceDocumentation></savServiceDocumentationList>";
    }

    private static String logAction(String element, int logId) {
        return "<" + element + "List><" + element + "><BrokerServiceLogID>" + logId + "</BrokerServiceLogID><UserID>103</UserID>"
                + "<ApprovalUsername>Baker Beth</ApprovalUsername><SysUserID>5003</SysUserID></" + element + "></" + element + "List>";
    }

    @Test
    public void documentedServiceIsListedWithItsHoursAndCanBeApprovedThenUnapproved() throws Exception {
        RelationBundle referential = client.parseServiceDocumentationData(client.requestRawResponse(
                "get_ServiceDocumentation_ReferentialData", pxml("<ServicenIputList><ServicenIput><ClientID>4</ClientID></ServicenIput></ServicenIputList>")));
        assertEquals("Face to Face", referential.lines.get(0).name);
        assertEquals(10, referential.getCount());

        ServiceResult canAdd = client.callReturnStatusWithProceed("get_SDS_Plus_Validation_Mobile", pxml("<ValidationInputList><Validationinput>"
                + "<ClientID >4</ClientID ><LogDate>12-08-2026</LogDate><TherapyID>20</TherapyID><BrokerServiceLogID>0</BrokerServiceLogID>"
                + "</Validationinput></ValidationInputList>"), true);
        assertEquals("Success", canAdd.name);

        Bounds saved = client.getBrokerServiceMapping("sav_ServiceDocumentation_Mobile", pxml(save("12-08-2026", "10:00 AM", "11:30 AM")));
        int logId = saved.maximum;
        assertTrue(logId > 3000);

        ServiceForm listed = logOf("2026-12-15", logId);
        assertEquals("1.30", listed.providerName);
        assertEquals("DRAFT", listed.notes);

        ServiceDocument details = client.getServiceDocumentDetails("get_SDS_ServiceDoumentationDetailList", pxml(
                "<ServiceDocumentDetailsParametersList><ServiceDocumentDetailsParameters><UserID>103</UserID><ClientID>4</ClientID>"
                        + "<CheckDate>2026-12-08</CheckDate><BrokerServiceLogID>" + logId + "</BrokerServiceLogID><CreatedUserID>103</CreatedUserID>"
                        + "</ServiceDocumentDetailsParameters></ServiceDocumentDetailsParametersList>"), "Draft", false);
        assertEquals("12-08-2026 10:00 AM", details.tasks.get(0).startTime);
        assertEquals("Mary Lee", details.notes.get(0).getSubtitle());
        assertEquals("Selected", details.sections.get(0).selectionStatus);

        assertEquals("Success", client.callReturnStatus("upd_SDS_ServiceDocumentationApprove_Mobile",
                pxml(logAction("ApproveServiceDocumentation", logId))).name);
        assertEquals("APPROVED", logOf("2026-12-15", logId).notes);
        assertEquals("Success", client.callReturnStatus("upd_SDS_ServiceDocumentationUnapprove_Mobile",
                pxml(logAction("UnapproveServiceDocumentation", logId))).name);
        assertEquals("DRAFT", logOf("2026-12-15", logId).notes);
    }

    @Test
    public void mistakesAreRefused() throws Exception {
        client.getBrokerServiceMapping("sav_ServiceDocumentation_Mobile", pxml(save("12-09-2026", "01:00 PM", "02:00 PM")));
        ServiceResult overlap = client.callReturnStatusWithProceed("get_SDS_Plus_Validation_Mobile", pxml("<ValidationInputList><Validationinput>"
                + "<ClientID>4</ClientID><BrokerID>103</BrokerID><LogDate>12-09-2026</LogDate><Duration>1800</Duration><DurationList><DurationDetail>"
                + "<BrokerServiceLogClientID>0</BrokerServiceLogClientID><StartTime>12-09-2026 01:30 PM</StartTime><EndTime>12-09-2026 02:30 PM</EndTime>"
                + "</DurationDetail></DurationList></Validationinput></ValidationInputList>"), true);
        assertEquals("Fail", overlap.name);

        ServiceResult noAgreement = client.callReturnStatusWithProceed("get_SDS_Plus_Validation_Mobile", pxml("<ValidationInputList><Validationinput>"
                + "<ClientID >5</ClientID ><LogDate>12-08-2026</LogDate><TherapyID>20</TherapyID><BrokerServiceLogID>0</BrokerServiceLogID>"
                + "</Validationinput></ValidationInputList>"), true);
        assertEquals("Fail", noAgreement.name);

        int noTime = client.getBrokerServiceMapping("sav_ServiceDocumentation_Mobile", pxml(save("12-07-2026", null, null))).maximum;
        assertEquals("Fail", client.callReturnStatus("upd_SDS_ServiceDocumentationApprove_Mobile",
                pxml(logAction("ApproveServiceDocumentation", noTime))).name);

        // 3001 is approved and already on a billing summary
        assertEquals("Fail", client.callReturnStatus("del_SDS_BrokerServiceLog_Mobile", pxml(
                "<DelSDSBrokerServiceLogList><DelSDSBrokerServiceLog><BrokerServiceLogID>3001</BrokerServiceLogID></DelSDSBrokerServiceLog>"
                        + "</DelSDSBrokerServiceLogList>")).name);
        assertEquals("Fail", client.callReturnStatus("upd_SDS_ServiceDocumentationUnapprove_Mobile",
                pxml(logAction("UnapproveServiceDocumentation", 3001))).name);
    }
}
