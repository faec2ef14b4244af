package com.talbeno.android.poms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.model.Appointment;
import app.model.CaseManagerResponse;
import app.model.Category3;
import app.model.Grade;
import app.model.ReportBundle;
import app.net.ResponseParser;
import app.sync.AppPreferences;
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
 * J76: a supervisor picks a case manager and an individual, writes a POMS review (an outcome with its support, an
 * interview team member), sees it in the review history and queues it for signing; requests as the POMS screens build them.
 */
@RunWith(RobolectricTestRunner.class)
public class PomsReviewTest {
    private Activity activity;

    @Before
    public void agencyChosen() {
        new Device();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AppPreferences(activity).saveServiceUrl(System.getProperty("agency.server") + "DAMobileServices.svc");
    }

    private static LinkedHashMap<String, String> pxml(String key, String xml) {
        LinkedHashMap<String, String> in = new LinkedHashMap<>();
        in.put(key, xml);
        return in;
    }

    @Test
    public void caseManagersAndTheirIndividualsAreListed() throws Exception {
        ResponseParser parser = new ResponseParser(activity);
        CaseManagerResponse managers = parser.loadCaseLoad("get_Manager_SuperVisor_POMS_Mobile", pxml("pXML",
                "<CaseManagerList><CaseManagers><EmployeeID>5002</EmployeeID><TherapyID>10</TherapyID>"
                        + "<EmployeeTypeGroupName>INTERNAL SERVICE COORDINATION</EmployeeTypeGroupName></CaseManagers></CaseManagerList>"));
        ArrayList<Grade> rows = new ArrayList<Grade>(managers.chapters);
        assertEquals(1, managers.count);
        assertEquals(2, rows.size());
        assertEquals("Mark Smith", rows.get(0).label);
        ArrayList<Category3> individuals = parser.getIndividuals("get_POMS_IndividualList_Mobile", pxml("pXML",
                "<POMsIndividualInputList><POMsIndividualInput><EmployeeID>5002</EmployeeID><Status>CURRENT</Status><TherapyID>10</TherapyID>"
                        + "<DepartmentID>0</DepartmentID><DistrictID>0</DistrictID><SiteID>0</SiteID><ViewType>MYCASELOAD</ViewType>"
                        + "</POMsIndividualInput></POMsIndividualInputList>"));
        assertTrue(individuals.size() > 0);
    }

    @Test
    public void savedReviewAppearsInHistoryAndIsQueuedForSigning() throws Exception {
        ResponseParser parser = new ResponseParser(activity);
        String save = "<SaveOutcomeassessedList><SaveOutcomeassessed><OutcomeassessedDetails><MappingID>0</MappingID><pOutcomeassessedID>0</pOutcomeassessedID>"
                + "<pClientid>2</pClientid><pOutcomeScoreYes>1</pOutcomeScoreYes><pOutcomeScoreNo>0</pOutcomeScoreNo><pSupportScoreYes>0</pSupportScoreYes>"
                + "<pSupportScoreNo>1</pSupportScoreNo><pInterviewDate>12-10-2026</pInterviewDate><pInterviewTeam>Jane Doe</pInterviewTeam><pFamilyMember></pFamilyMember>"
                + "<pStaff></pStaff><pOthers></pOthers><pInterviewType>1</pInterviewType><pReviewDate>12-12-2026</pReviewDate><SysUserId>Mark</SysUserId>"
                + "<PersonalOutcomeGatheredDeleteList></PersonalOutcomeGatheredDeleteList><PersonalOutcomeGatheredList></PersonalOutcomeGatheredList>"
                + "<LifeStressDetailDeleteList></LifeStressDetailDeleteList><LifeStressDetailList></LifeStressDetailList><OutcomeSupportInformationList> "
                + "<OutcomeSupportInformation> <pOutcomeAcessDetailsID>0</pOutcomeAcessDetailsID><pOutcomeInformation>Wants to live near family</pOutcomeInformation>"
                + " <pOutcomePresent>1</pOutcomePresent> <pOutcomeTypeID>3</pOutcomeTypeID> <pOutcomeThemesID>31</pOutcomeThemesID> <pSupportInformation>None yet"
                + "</pSupportInformation> <pSupportPresent>0</pSupportPresent></OutcomeSupportInformation> </OutcomeSupportInformationList>"
                + "<IndividualStrengthOutcomeDeleteList>  </IndividualStrengthOutcomeDeleteList><IndividualStrengthList></IndividualStrengthList>"
                + "<IndividualOutcomeList></IndividualOutcomeList><PComments>First review</PComments></OutcomeassessedDetails></SaveOutcomeassessed>"
                + "</SaveOutcomeassessedList>";
        ReportBundle saved = parser.parseReviewHistory("sav_POMS_InformationGathering_Mobile", pxml("pXML ", save));
        int pomsId = saved.profile.number;
        assertEquals("12-12-2026", saved.profile.owner);

        ArrayList<Appointment> history = parser.getPomsReviews("get_POMS_ReviewHistory_Mobile",
                pxml("pXML", "<POMSHistoryInputList><POMSHistoryInput><ClientID>2</ClientID></POMSHistoryInput></POMSHistoryInputList>"));
        assertEquals(pomsId, history.get(0).version);
        assertEquals("12-12-2026", history.get(0).label);
        assertEquals(1, history.get(0).start);

        String sign = "<SaveDocumentSignQueueMobile> <pPomsOutcomeassessedID>" + pomsId + "</pPomsOutcomeassessedID><pNoteTitleID>0</pNoteTitleID>"
                + "<pDocumentNoteID>0</pDocumentNoteID><pUserID>102</pUserID><pActionDate>12/12/2026 10:00 AM </pActionDate><pClientID>2</pClientID>"
                + "<pTherapyID>10</pTherapyID><pSiteID>0</pSiteID><pSignActionID>2</pSignActionID><pPomsReviewdate>2026-12-12</pPomsReviewdate>"
                + "<pSysUserID>Mark</pSysUserID></SaveDocumentSignQueueMobile>";
        assertEquals("Success", parser.getRecordResult("sav_DocumentSignQueue_POMS_Mobile",
                pxml("pXML", "<SaveDocumentSignQueueMobileList>" + sign + "</SaveDocumentSignQueueMobileList>")).name);
        assertEquals("1", AgencyServer.query("SELECT QueueStatus AS Q FROM PomsReview WHERE PomsOutcomeassessedID = ?", pomsId).get(0).get("Q").toString());
    }
}
