package com.talbeno.android.fob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.net.FobService;
import app.sync.AppPreferences;
import com.talbeno.android.Model.FobServiceCountEntries;
import com.talbeno.android.Model.FOBIndividualValidation;
import com.talbeno.android.Model.FobValidation;
import com.talbeno.android.service_agreement.BrokerSession;
import device.Device;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.AgencyServer;

/**
 * bbroker (who has the FOB tile) records a FOB (EVV token) visit for David Lee from Home: a wrong punch-in code is
 * refused with the message the app shows, the code FOB123 shows now is accepted and the visit is stored; David's row then opens his
 * services, and an entry saved for one is listed and counted, and goes again by its trash. An unknown serial
 * and an individual without a FOB are refused by the checks the FOB screens make.
 */
@RunWith(RobolectricTestRunner.class)
public class FobEntryTest {
    private final Device device = new Device();

    private static LinkedHashMap<String, String> pxml(String xml) {
        LinkedHashMap<String, String> in = new LinkedHashMap<>();
        in.put("pXML", xml);
        return in;
    }

    @Test
    public void visitWithTheCurrentCodeIsStoredAndAWrongCodeRefused() throws Exception {
        BrokerSession.signIn(device);
        device.cmd("tap FOB Entry");
        device.cmd("tap add_button_click");
        device.cmd("tap Community Habilitation");
        device.cmd("pick spinnerDepartment Community Hab Staff");
        device.cmd("tap imgAddIndividuals");
        device.cmd("type casemanager_search_editText dav");   // the search keeps David under the header
        String found = device.show();
        assertTrue(found, found.contains("#head_list_Text \"BAKER, BETH\"") && found.contains("\"David Lee\"") && !found.contains("Emma Brown"));
        device.cmd("tap David Lee");
        device.cmd("tap casemanagers_Done");
        assertTrue(device.show(), device.show().contains("#individualname_textview \"David Lee\""));
        // punch-out at the time the dialog opens with (now), on the punch-in day
        device.cmd("tap imgBtnPunchoutTime");
        device.cmd("tap OK");
        device.cmd("tap imgBtnPunchoutDate");
        device.cmd("tap OK");
        String out = device.show().replaceAll("(?s).*#txt_punchoutTime \"([^\"]*)\".*", "$1");
        assertTrue(device.show(), out.matches("\\d\\d:\\d\\d [AP]M"));

        // the code FOB123 shows now (README)
        String code = AgencyServer.query("SELECT FOB_TOTP(Secret, CURRENT_TIMESTAMP) AS C FROM FobDevice WHERE DeviceCode = 'FOB123'")
                .get(0).get("C").toString();
        String wrong = code.equals("000000") ? "111111" : "000000";
        device.cmd("type editPunchoutNo " + code);
        device.cmd("type editPunchInNo " + wrong);
        device.cmd("tap btnSaveValidate");
        assertTrue(device.show(), device.show().contains("The punch-in code " + wrong + " is not valid for FOB FOB123"));
        device.cmd("tap Ok");

        device.cmd("type editPunchInNo " + code);
        device.cmd("tap btnSaveValidate");
        assertTrue(device.show(), device.show().contains("toast: Fob details saved successfully"));
        // David has the program's three services, none documented yet: his row opens their list, a service its entry
        device.cmd("tap No");                                              // "enter the services now?"
        assertTrue(device.show(), device.show().contains("#secondServicecount_textview \"0/3\""));
        device.cmd("tap secondServicecount_textview");
        assertTrue(device.show(), device.current() instanceof FobServiceListActivity);
        device.cmd("tap onedayview_listentry_TextView#1");
        assertTrue(device.show(), device.current() instanceof FobServiceEntryActivity);
        device.cmd("tap service_entryConsumerResponseTextView");
        device.cmd("tap Fully engaged");
        device.cmd("tap staffsupportValueTextView");
        device.cmd("tap 2");
        device.cmd("pick service_entryServiceLocation_spinner Home");
        device.cmd("tap service_entry_Save_Button");
        assertTrue(device.show(), device.current() instanceof FobServiceListActivity
                && device.show().contains("#onedayview_listentry_TextView \"1\""));  // the saved entry is listed
        device.cmd("back");
        assertTrue(device.show(), device.show().contains("#secondServicecount_textview \"1/3\""));
        List<Map<String, Object>> visits = AgencyServer.query("SELECT s.PunchInNo AS \"code\", s.StartDeviceCode AS \"device\", c.ClientID AS \"client\","
                + " s.EndTime AS \"out\" FROM FobSession s JOIN FobSessionClient c ON c.ClientServiceGroupID = s.ClientServiceGroupID WHERE s.UserID = 103");
        assertEquals(List.of(Map.of("code", code, "device", "FOB123", "client", 4, "out", out)), visits);
        // the list shows the visit for its month
        device.cmd("back");
        assertTrue(device.show(), device.show().contains("#individual_list_textview \"David Lee\""));
    }

    /** In bbroker's CDPAP program David's row opens the CDPAP checklist; what is ticked and commented there is saved and shown again. */
    @Test
    public void cdpapProgramOpensTheChecklistAndKeepsWhatWasTicked() throws Exception {
        BrokerSession.signIn(device);
        device.cmd("tap FOB Entry");
        device.cmd("tap add_button_click");
        device.cmd("tap Consumer Directed Personal Assistance");
        device.cmd("tap imgAddIndividuals");
        device.cmd("tap David Lee");
        device.cmd("tap casemanagers_Done");
        device.cmd("tap imgBtnPunchoutTime");
        device.cmd("tap OK");
        device.cmd("tap imgBtnPunchoutDate");
        device.cmd("tap OK");
        String code = AgencyServer.query("SELECT FOB_TOTP(Secret, CURRENT_TIMESTAMP) AS C FROM FobDevice WHERE DeviceCode = 'FOB123'")
                .get(0).get("C").toString();
        device.cmd("type editPunchInNo " + code);
        device.cmd("type editPunchoutNo " + code);
        device.cmd("tap btnSaveValidate");
        device.cmd("tap No");                                              // "enter the services now?"
        device.cmd("tap secondServicecount_textview");
        assertTrue(device.show(), device.current() instanceof FobCDPAPServicesActivity);
        device.cmd("tap staffaction_serviceperformed_CheckBox#1");      // Bathing's box: the row takes its tap
        device.cmd("tap comment_text");
        device.cmd("type comments_EditText Bathed before breakfast");
        device.cmd("tap commentsSaveButton");
        device.cmd("tap btnSave");
        assertTrue(device.show(), device.show().contains("toast: Data saved successfully")
                && device.show().contains("#secondServicecount_textview \"1/1\""));
        device.cmd("tap secondServicecount_textview");
        String shown = device.show();
        assertTrue(shown, shown.contains("#comment_text \"Bathed before breakfast\"")
                && shown.contains("#staffaction_serviceperformed_CheckBox \"Select\" [checked]\n  TextView #staffaction_serviceperformed_TextView \"Bathing\""));
    }

    /** On a service page not yet saved the trash does nothing; a saved service entry goes by its trash: the list and David's count drop it
     *  and the page reopens empty. */
    @Test
    public void savedServiceEntryIsDeletedByItsTrash() throws Exception {
        BrokerSession.signIn(device);
        device.cmd("tap FOB Entry");
        device.cmd("tap add_button_click");
        device.cmd("tap Community Habilitation");
        device.cmd("pick spinnerDepartment Community Hab Staff");
        device.cmd("tap imgAddIndividuals");
        device.cmd("tap David Lee");
        device.cmd("tap casemanagers_Done");
        device.cmd("tap imgBtnPunchoutTime");
        device.cmd("tap OK");
        device.cmd("tap imgBtnPunchoutDate");
        device.cmd("tap OK");
        String code = AgencyServer.query("SELECT FOB_TOTP(Secret, CURRENT_TIMESTAMP) AS C FROM FobDevice WHERE DeviceCode = 'FOB123'")
                .get(0).get("C").toString();
        device.cmd("type editPunchInNo " + code);
        device.cmd("type editPunchoutNo " + code);
        device.cmd("tap btnSaveValidate");
        device.cmd("tap No");                                              // "enter the services now?"
        device.cmd("tap secondServicecount_textview");
        device.cmd("tap onedayview_listentry_TextView#1");
        String trash = device.cmd("tap serviceEditEntry_DeleteButton");    // nothing saved yet: no question, no delete
        assertTrue(trash + device.show(), trash.isEmpty() && device.current() instanceof FobServiceEntryActivity && !device.show().contains("dialog:"));
        device.cmd("tap service_entryConsumerResponseTextView");
        device.cmd("tap Fully engaged");
        device.cmd("pick service_entryServiceLocation_spinner Home");
        device.cmd("tap service_entry_Save_Button");
        device.cmd("tap onedayview_listentry_TextView#1");                 // the saved entry again
        device.cmd("tap serviceEditEntry_DeleteButton");
        device.cmd("tap Yes");
        assertTrue(device.show(), device.show().contains("toast: Service entry deleted successfully"));
        device.cmd("tap service_entry_back_click");
        assertTrue(device.show(), device.show().contains("#onedayview_listentry_TextView \"0\""));
        device.cmd("tap onedayview_listentry_TextView#1");
        assertTrue(device.show(), device.current() instanceof FobServiceEntryActivity && !device.show().contains("Fully engaged"));
        device.cmd("tap service_entry_back_click");
        device.cmd("back");
        assertTrue(device.show(), device.show().contains("#secondServicecount_textview \"0/3\""));
    }

    @Test
    public void unknownSerialAndIndividualWithoutFobAreRefused() throws Exception {
        new AppPreferences(RuntimeEnvironment.getApplication()).saveServiceUrl(System.getProperty("agency.server") + "DAMobileServices.svc");
        FobService fob = new FobService(RuntimeEnvironment.getApplication());
        FobValidation unknown = fob.validatePunch("get_FOB_TotpVerify_Mobile", pxml("<FobValidateInputList><FobValidateInput>"
                + "<PunchInSerialNo>FOB999</PunchInSerialNo><PunchInCode>123456</PunchInCode><PunchInDate>12-10-2026</PunchInDate>"
                + "<PunchInTime>12-10-2026 01:00 PM</PunchInTime></FobValidateInput></FobValidateInputList>"), RuntimeEnvironment.getApplication());
        assertTrue(unknown.getInvalidMessage(), unknown.getInvalidMessage().contains("FOB999"));

        FOBIndividualValidation none = fob.validateIndividual("get_FOB_ValidateSerialNo_Mobile", pxml("<ValidateIndividualList><ValidateIndividual>"
                + "<ClientList>1</ClientList><ClientserviceCountInputList></ClientserviceCountInputList></ValidateIndividual></ValidateIndividualList>"));
        assertTrue(none.getValidationMessage().contains("Alice Smith"));
        assertEquals(0, none.getFobDeviceDetailsArrayList().size());
    }

    /** A visit opened again from the FOB list and saved with its punch-out keeps the department it was saved with. */
    @Test
    public void visitOpenedFromTheListKeepsItsDepartmentWhenSavedAgain() throws Exception {
        BrokerSession.signIn(device);
        device.cmd("tap FOB Entry");
        device.cmd("tap add_button_click");
        device.cmd("tap Community Habilitation");
        device.cmd("pick spinnerDepartment Community Hab Staff");
        device.cmd("tap imgAddIndividuals");
        device.cmd("tap David Lee");
        device.cmd("tap casemanagers_Done");
        String code = AgencyServer.query("SELECT FOB_TOTP(Secret, CURRENT_TIMESTAMP) AS C FROM FobDevice WHERE DeviceCode = 'FOB123'")
                .get(0).get("C").toString();
        device.cmd("type editPunchInNo " + code);
        device.cmd("tap btnSaveValidate");
        device.cmd("tap No");                                              // "enter the services now?"
        String visit = "SELECT DepartmentID AS \"department\", EndTime IS NOT NULL AS \"out\" FROM FobSession WHERE UserID = 103";
        assertEquals(List.of(Map.of("department", 21, "out", false)), AgencyServer.query(visit));
        device.cmd("back");                                                // the FOB list
        device.cmd("tap individual_list_textview");                        // the visit again, its department shown
        assertTrue(device.show(), device.current() instanceof FobEntryDetailsActivity
                && device.show().contains("Spinner #spinnerDepartment\n  TextView #cust_view \"Community Hab Staff\""));
        device.cmd("tap imgBtnPunchoutTime");
        device.cmd("tap OK");
        device.cmd("tap imgBtnPunchoutDate");
        device.cmd("tap OK");
        device.cmd("type editPunchoutNo " + code);
        device.cmd("tap btnSaveValidate");
        assertEquals(List.of(Map.of("department", 21, "out", true)), AgencyServer.query(visit));
    }

    /** A service entry added at 2:30 PM is read as 14:30 with the visit's services; its start stays 14:30 too. */
    @Test
    public void entryAddedInTheAfternoonIsReadAsPm() throws Exception {
        new AppPreferences(RuntimeEnvironment.getApplication()).saveServiceUrl(System.getProperty("agency.server") + "DAMobileServices.svc");
        AgencyServer.query("INSERT INTO FobSession(ClientServiceGroupID, UserID, TherapyID, SiteID, StartDate, StartTime) VALUES (8990, 103, 10, 1, DATE '2026-03-15', '02:00 PM')");
        AgencyServer.query("INSERT INTO FobSessionClient VALUES (8990, 4, 1)");
        AgencyServer.query("INSERT INTO FobChecklistEntry(ClientServiceGroupID, ClientID, SiteID, TherapyID, MSC_HPServicesID, UserID, ChecklistDate, DateAdded)"
                + " VALUES (8990, 4, 1, 10, 1002, 103, '03-15-2026 02:30 PM', TIMESTAMP '2026-03-15 14:30:00')");
        FobServiceCountEntries entry = new FobService(RuntimeEnvironment.getApplication()).getServiceDetails("get_FOB_EVV_ServiceDetails_Mobile",
                pxml("<FobDetailInputList><FobDetailInput><EVVClientServiceGroupID>8990</EVVClientServiceGroupID><ClientID>4</ClientID>"
                        + "</FobDetailInput></FobDetailInputList>")).getListServiceCountEntries().get(0);
        Calendar at = Calendar.getInstance();
        at.setTime(entry.getDateAdded());
        assertEquals(14, at.get(Calendar.HOUR_OF_DAY));
        at.setTime(entry.getEndDate());
        assertEquals(14, at.get(Calendar.HOUR_OF_DAY));
    }
}
