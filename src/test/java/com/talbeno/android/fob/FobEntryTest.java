package com.talbeno.android.fob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.net.FobService;
import app.sync.AppPreferences;
import com.talbeno.android.Model.FOBEntry;
import com.talbeno.android.Model.FOBIndividualValidation;
import com.talbeno.android.Model.FobReferential;
import com.talbeno.android.Model.FobSaveServiceEntry;
import com.talbeno.android.Model.FobServiceDetails;
import com.talbeno.android.Model.FobValidation;
import com.talbeno.android.Model.Fob_ListData;
import device.Device;
import java.util.LinkedHashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/**
 * J84: jdoe records a FOB (EVV token) visit for individual 4: the serial numbers at the individual's home, the codes the FOB
 * showed at punch-in and punch-out (checked against the device), the session saved with its individual, then a service
 * documented for it; a wrong code and an individual without a FOB are refused. Requests as the FOB screens build them.
 */
@RunWith(RobolectricTestRunner.class)
public class FobEntryTest {
    private Activity activity;
    private FobService fob;

    @Before
    public void agencyChosen() {
        new Device();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AppPreferences(activity).saveServiceUrl(System.getProperty("agency.server") + "DAMobileServices.svc");
        fob = new FobService(activity);
    }

    private static LinkedHashMap<String, String> pxml(String xml) {
        LinkedHashMap<String, String> in = new LinkedHashMap<>();
        in.put("pXML", xml);
        return in;
    }

    /** The code FOB123 showed at that minute (the stand-in computes it the way the device does). */
    private static String code(String serial, String at) throws Exception {
        return AgencyServer.query("SELECT FOB_TOTP(Secret, PARSEDATETIME(?, 'MM-dd-yyyy hh:mm a', 'en')) AS C FROM FobDevice WHERE DeviceCode = ?",
                at, serial).get(0).get("C").toString();
    }

    private static String verify(String serial, String in, String inAt, String out, String outAt) {
        return "<FobValidateInputList><FobValidateInput><PunchInSerialNo>" + serial + "</PunchInSerialNo><PunchInCode>" + in + "</PunchInCode>"
                + "<PunchInDate>" + inAt.split(" ")[0] + "</PunchInDate><PunchInTime>" + inAt + "</PunchInTime><PunchOutSerialNo>" + serial
                + "</PunchOutSerialNo><PunchOutCode>" + out + "</PunchOutCode><PunchOutDate>" + outAt.split(" ")[0] + "</PunchOutDate>"
                + "<PunchOutTime>" + outAt + "</PunchOutTime></FobValidateInput></FobValidateInputList>";
    }

    @Test
    public void verifiedVisitIsSavedListedAndItsServiceDocumented() throws Exception {
        FOBIndividualValidation devices = fob.validateIndividual("get_FOB_ValidateSerialNo_Mobile", pxml("<ValidateIndividualList><ValidateIndividual>"
                + "<ClientList>4</ClientList><ClientserviceCountInputList></ClientserviceCountInputList></ValidateIndividual></ValidateIndividualList>"));
        assertEquals("", devices.getValidationMessage());
        assertEquals("FOB123", devices.getFobDeviceDetailsArrayList().get(0).getDeviceCode());

        String in = code("FOB123", "12-10-2026 09:00 AM");
        String out = code("FOB123", "12-10-2026 11:00 AM");
        FobValidation valid = fob.validatePunch("get_FOB_TotpVerify_Mobile",
                pxml(verify("FOB123", in, "12-10-2026 09:00 AM", out, "12-10-2026 11:00 AM")), activity);
        assertEquals("", valid.getInvalidMessage());
        assertEquals("11:00 AM", valid.getPunchOutInspectedTime());

        FOBEntry saved = fob.parseFobEntry("sav_FOB_ClientServiceGroup_Mobile", pxml("<SavPunchInOutDataList><SavPunchInOutData>"
                + "<ClientServiceGroupID>0</ClientServiceGroupID><UserID>101</UserID><TherapyID>20</TherapyID><PunchInDate>12-10-2026</PunchInDate>"
                + "<PunchInTime>1900-01-01 09:00</PunchInTime><PunchOutDate>12-10-2026</PunchOutDate><PunchoutTime>1900-01-01 11:00</PunchoutTime>"
                + "<PunchInNo>" + in + "</PunchInNo><PunchOutNO>" + out + "</PunchOutNO><StartDeviceCode>FOB123</StartDeviceCode>"
                + "<EndDeviceCode>FOB123</EndDeviceCode><SysUserID>5001</SysUserID> <DepartmentID>21</DepartmentID><ClientDeviceIDList><ClientDeviceID>"
                + "<EVVSessionDeviceID>0</EVVSessionDeviceID><ClientID>4</ClientID><SiteID>100</SiteID><Covid19>0</Covid19></ClientDeviceID>"
                + "</ClientDeviceIDList></SavPunchInOutData></SavPunchInOutDataList>"), activity);
        int session = saved.getClientServiceGroupId();
        assertTrue(session >= 8800);
        assertEquals("David Lee", saved.getConsumerArrayList().get(0).getJobName());

        FobReferential list = fob.getReferentialData("get_FOB_PunchInDataList_Mobile", pxml(
                "<FobInputList><FobInput><UseriD>101</UseriD><Searchtype>2026-12-01</Searchtype><SearchType>0</SearchType></FobInput></FobInputList>"));
        Fob_ListData row = null;
        for (Fob_ListData r : list.getFobList()) if (r.getClientServicegroupID() == session) row = r;
        assertEquals("David Lee", row.getIndividualstoShow());
        assertEquals("09:00 AM", row.getPunchIntime());

        String details = "<FobDetailInputList><FobDetailInput><EVVClientServiceGroupID>" + session + "</EVVClientServiceGroupID><ClientID>4</ClientID>"
                + "</FobDetailInput></FobDetailInputList>";
        FobServiceDetails services = fob.getServiceDetails("get_FOB_EVV_ServiceDetails_Mobile", pxml(details));
        assertEquals(3, services.getListServices().size());
        FobSaveServiceEntry entry = fob.saveServiceEntry("sav_FOB_OfflineDataChecklistEntry_Mobile", pxml("<FobMSCChecklistEntryList><FobMSCChecklistEntry>"
                + "<MSC_ChecklistEntryID>0</MSC_ChecklistEntryID><MSC_HPServicesID>2001</MSC_HPServicesID><ChecklistDate>12/10/2026</ChecklistDate>"
                + "<ClientID>4</ClientID><SiteID>100</SiteID><TherapyID>20</TherapyID><UserID>101</UserID><Date>12/10/2026 09:30 AM</Date>"
                + "<MSC_ChecklistCueID>11</MSC_ChecklistCueID><Comments>Went to the library</Comments><ClientServiceGroupID>" + session
                + "</ClientServiceGroupID><SysUserID>5001</SysUserID><StaffSupportTypeList></StaffSupportTypeList><ServiceLocation>1</ServiceLocation>"
                + "<ServiceLocationDescription></ServiceLocationDescription><LocationStaff></LocationStaff><ActivityEditFlag>0</ActivityEditFlag>"
                + "<ActivityList></ActivityList></FobMSCChecklistEntry></FobMSCChecklistEntryList>"));
        assertTrue(entry.getMscChecklistEntryId() > 0);
        assertEquals("Went to the library",
                fob.getServiceDetails("get_FOB_EVV_ServiceDetails_Mobile", pxml(details)).getLstCheckListEntries().get(0).getComments());
    }

    @Test
    public void wrongCodeUnknownSerialAndIndividualWithoutFobAreRefused() throws Exception {
        String good = code("FOB123", "12-10-2026 01:00 PM");
        String wrong = good.equals("000000") ? "111111" : "000000";
        FobValidation bad = fob.validatePunch("get_FOB_TotpVerify_Mobile",
                pxml(verify("FOB123", wrong, "12-10-2026 01:00 PM", good, "12-10-2026 01:00 PM")), activity);
        assertTrue(bad.getInvalidMessage().contains("punch-in code"));
        FobValidation unknown = fob.validatePunch("get_FOB_TotpVerify_Mobile",
                pxml(verify("FOB999", good, "12-10-2026 01:00 PM", good, "12-10-2026 01:00 PM")), activity);
        assertTrue(unknown.getInvalidMessage().contains("FOB999"));

        FOBIndividualValidation none = fob.validateIndividual("get_FOB_ValidateSerialNo_Mobile", pxml("<ValidateIndividualList><ValidateIndividual>"
                + "<ClientList>1</ClientList><ClientserviceCountInputList></ClientserviceCountInputList></ValidateIndividual></ValidateIndividualList>"));
        assertTrue(none.getValidationMessage().contains("Alice Smith"));
        assertEquals(0, none.getFobDeviceDetailsArrayList().size());
    }
}
