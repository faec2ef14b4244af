package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import app.model.Group2;
import app.model.ItemList;
import app.model.Person;
import app.model.Progress;
import app.model.ServiceBundle2;
import app.model.TherapySummary;
import app.net.DaNotification;
import app.net.ResponseParser;
import app.sync.AppPreferences;
import com.talbeno.android.Model.AttendnaceReviewDetails;
import device.Device;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/**
 * J47-J51: the staff dashboard's counts, plan reviews, attendance reviews, notifications and the monthly-summary due /
 * rejected lists, read
 * the way the dashboard screens' tasks read them (same web methods, same requests, the app's parser and models).
 */
@RunWith(RobolectricTestRunner.class)
public class StaffDashboardTest {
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

    @Test
    public void dashboardShowsPendingWorkCounts() throws Exception {
        ServiceBundle2 data = new ResponseParser(activity).parseDashboardSummary("get_MonthlySummaryDue_Mobile",
                pxml("<MontlySummaryDueInputList> <MonthlySummaryDueInput>  <UserID>102</UserID> </MonthlySummaryDueInput></MontlySummaryDueInputList>"));
        Progress due = data.getSessions().get(0);
        assertEquals("Day Habilitation", due.getLabel());
        assertEquals("2", due.getDone());
        assertEquals("10", due.getId());
        assertEquals(2, data.getGoals().size());
        assertEquals("MONTHLYSUMMARY", data.getRejections().get(0).getInternalName());
        assertEquals(2, data.getStaffDocuments().size());
        assertEquals(51, data.getFacilityDocuments().get(0).getNoteTitleID());
    }

    @Test
    public void readingAMessageLowersTheUnreadCount() throws Exception {
        ResponseParser parser = new ResponseParser(activity);
        String count = "<ICMNotificationInputList><ICMNotificationInput><UserName>msmith</UserName></ICMNotificationInput></ICMNotificationInputList>";
        int unread = parser.getNotificationEntries("get_ICM_DANotificationCount_Mobile", pxml(count), activity).get(0).getAttempts();
        assertEquals(((Number) AgencyServer.query("SELECT COUNT(*) AS N FROM DANotification WHERE UserName = 'msmith' AND InternalName = 'GENERAL'"
                + " AND ReadDateTime IS NULL").get(0).get("N")).intValue(), unread);
        String page = "<DANotificationList><DANotification><UserName>msmith</UserName><AgencyCode>DEMO</AgencyCode><StartIndex>%d</StartIndex>"
                + "<MessageType>GENERAL</MessageType><TypeofRead>1</TypeofRead></DANotification></DANotificationList>";
        ArrayList<DaNotification> first = parser.fetchNotifications("get_ICM_DANotificationEntry_Mobile", pxml(String.format(page, 1)), 1, activity);
        assertEquals(10, first.size());
        assertEquals(unread - 10, parser.fetchNotifications("get_ICM_DANotificationEntry_Mobile", pxml(String.format(page, 11)), 1, activity).size());
        parser.callService("sav_ICM_DANotificationEntry_Mobile", pxml("<SavDANotificationList> <SavDANotification>  <DANotificationID>"
                + first.get(0).getTotal() + "</DANotificationID>  <ReadDateTime>2026-12-12T10:00:00</ReadDateTime> </SavDANotification></SavDANotificationList>"));
        assertEquals(unread - 1, parser.getNotificationEntries("get_ICM_DANotificationCount_Mobile", pxml(count), activity).get(0).getAttempts());
    }

    @Test
    public void dueListShowsEachIndividualsLastThreeMonths() throws Exception {
        TherapySummary due = new ResponseParser(activity).getMonthlySummaryDue("get_MSC_MonthlySummaryPending_Mobile",
                pxml("<ReferentialInputParameter> <ReferentialInput>  <pEmployeeID>5002</pEmployeeID><pTherapyID>10</pTherapyID> </ReferentialInput></ReferentialInputParameter>"));
        assertEquals("[September, October, November]", due.codes.toString());
        assertEquals("Alice Smith", due.dueTherapies.get(0).getClientName());
        assertEquals("November", due.dueTherapies.get(0).getMonthlyDueStatus().get(2).getStreet());
        assertEquals("Due", due.dueTherapies.get(0).getMonthlyDueStatus().get(2).getZip());
        assertEquals(100, due.dueTherapies.get(0).getMonthlyDueFacilities().get(0).getSiteId());
    }

    @Test
    public void rejectedListGroupsIndividualsByProgram() throws Exception {
        ArrayList<ItemList> groups = new ArrayList<ItemList>(new ResponseParser(activity).getProgramSummaryRejected("get_MonthlySummaryRejectedList",
                pxml("<MonthlySummaryRejectedInputList><MonthlySummaryRejectedInput><UserID>102</UserID></MonthlySummaryRejectedInput></MonthlySummaryRejectedInputList>")));
        assertEquals("Community Habilitation", groups.get(1).getTitle());
        assertEquals("David Lee", groups.get(1).getItems().get(0).getName());
        assertEquals(4, groups.get(1).getItems().get(0).getLevel());
        assertEquals(20, groups.get(1).getItems().get(0).getOrder());
        assertEquals("October", groups.get(1).getItems().get(0).getTags().get(0).getType());
    }

    @Test
    public void otherUsersSeeNoRejections() throws Exception {
        ServiceBundle2 data = new ResponseParser(activity).parseDashboardSummary("get_MonthlySummaryDue_Mobile",
                pxml("<MontlySummaryDueInputList> <MonthlySummaryDueInput>  <UserID>101</UserID> </MonthlySummaryDueInput></MontlySummaryDueInputList>"));
        assertNull(data.getRejections());
        assertNull(data.getSessions());
        assertEquals(AgencyServer.query("SELECT COUNT(*) AS N FROM StaffPlanReview WHERE UserID = 101 AND ReviewStatus < 2").get(0).get("N").toString(),
                String.valueOf(data.getGoals().get(0).getCount()));
    }

    @Test
    public void reviewedPlanShowsAsReviewed() throws Exception {
        ResponseParser parser = new ResponseParser(activity);
        LinkedHashMap<String, String> list = pxml("<StaffDashBoardInputList> <StaffDashBoardInput>  <pUserID>102</pUserID>  <planType>HABPLAN</planType>"
                + "  <ViewType>MYCASELOAD</ViewType> </StaffDashBoardInput></StaffDashBoardInputList>");
        Person plan = parser.parseStaffDashBoardPlans("get_StaffDashBoardPlan_Mobile", list).get(0);
        assertEquals("Alice Smith", plan.getName());
        assertEquals(0, plan.getRank());
        String pdf = parser.getDashboardImage("get_StaffDashBoardPlanPdf_Mobile", pxml("<StaffDashboardInputList><StaffDashboardInput><DocumentNoteID>"
                + plan.getLevel() + "</DocumentNoteID></StaffDashboardInput></StaffDashboardInputList>"));
        assertEquals("%PDF", new String(android.util.Base64.decode(pdf, android.util.Base64.DEFAULT), 0, 4));
        assertEquals("Success", parser.parseReturnMessage7("sav_DocumentNotesReview_Mobile", pxml("<SavDocumentNotesReviewList> <SavDocumentNotesReview> "
                + "<DocumentNoteSav>  <DocumentNotesReviewID>0</DocumentNotesReviewID>  <DocumentNoteID>" + plan.getLevel() + "</DocumentNoteID>  "
                + "<ReviewedBy>msmith</ReviewedBy>  <ReviewedDate>2026-12-12</ReviewedDate>  <DocuementReviewStatus>2</DocuementReviewStatus>  "
                + "<SysUserId>msmith</SysUserId> </DocumentNoteSav> </SavDocumentNotesReview></SavDocumentNotesReviewList>")).getName());
        assertEquals(2, parser.parseStaffDashBoardPlans("get_StaffDashBoardPlan_Mobile", list).get(0).getRank());
    }

    @Test
    public void acknowledgedSessionLeavesThePendingReviews() throws Exception {
        ResponseParser parser = new ResponseParser(activity);
        LinkedHashMap<String, String> list = pxml("<StaffReviewInputList><StaffReviewInput><UserID>101</UserID><TherapyID>10</TherapyID></StaffReviewInput></StaffReviewInputList>");
        ArrayList<Group2> days = parser.getTimeCaptureServices("get_EMP_StaffReviewList_Mobile", list);
        assertEquals(1, days.size());
        AttendnaceReviewDetails details = parser.parseAttendanceReview("get_EMP_StaffReviewSummary_Mobile", pxml("<InputServiceSummaryList><InputServiceSummary>"
                + "<UserID>101</UserID><TherapyID>10</TherapyID><Date>" + days.get(0).serviceDate + "</Date></InputServiceSummary></InputServiceSummaryList>"));
        StringBuilder inputs = new StringBuilder();
        for (app.model.Range range : details.getEmpTimeCaptureList()) {
            inputs.append("<SavStaffReviewInput><ClientServiceGroupID>").append(range.max).append("</ClientServiceGroupID><BusclientLogID>")
                    .append(range.average).append("</BusclientLogID><ClientID>").append(range.min).append("</ClientID><SysUserID>jdoe</SysUserID></SavStaffReviewInput>");
        }
        assertEquals(2, details.getEmpTimeCaptureList().size());
        assertEquals("Success", parser.getReturnMessage3("Sav_StaffReview_Mobile", pxml("<SavStaffReviewInputList>" + inputs + "</SavStaffReviewInputList>")).getName());
        ArrayList<Group2> after = parser.getTimeCaptureServices("get_EMP_StaffReviewList_Mobile", list);
        assertEquals(0, after == null ? 0 : after.size());
    }
}
