package com.talbeno.android.service_agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import app.model.AgreementCounter;
import app.model.ContactDetails2;
import app.net.ServiceXmlClient;
import app.sync.AppPreferences;
import device.Device;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J81: the broker lists the agreements of individual 5 (none yet), adds a draft agreement the way
 * ServiceAgreementAddEditActivity queues it and AgreementUploadTask sends it, sees it listed, then deletes it; the vendor
 * list of the agreement screen is served too.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceAgreementTest {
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

    private ArrayList<AgreementCounter> agreementsOf(int clientId) throws Exception {
        return client.getExternalVendorData("get_SDS_AgreementDetail_List", pxml("<AgreementDetailList><AgreementDetail><ClientID>" + clientId
                + "</ClientID><UserID>103</UserID></AgreementDetail></AgreementDetailList>")).getEntries();
    }

    @Test
    public void draftAgreementIsAddedListedAndDeleted() throws Exception {
        assertEquals(0, agreementsOf(5).size());
        String save = "<SavAgreementList><SavAgreement><SDSAgreementID>0</SDSAgreementID><SDSAgreementInstanceID>0</SDSAgreementInstanceID>"
                + "<ClientID>5</ClientID><TherapyID>20</TherapyID><InstanceStartDate>02/01/2026</InstanceStartDate><TotalAnnualHours>100</TotalAnnualHours>"
                + "<HourlyFee>30</HourlyFee><TotalAnnualCost>3000.00</TotalAnnualCost><Description>First year</Description><Status>Draft</Status>"
                + "<UserID>103</UserID></SavAgreement></SavAgreementList>";
        assertNotNull(client.getAgreementDetailsWithOptions("sav_SDS_Agreement_Mobile", pxml(save), null));
        ArrayList<AgreementCounter> listed = agreementsOf(5);
        assertEquals(1, listed.size());
        assertEquals("Draft", listed.get(0).getStatus());
        assertEquals("02/01/2026", listed.get(0).getAgreementDate());

        int instance = listed.get(0).getAgreementInstanceId();
        assertEquals("Success", client.callReturnMessageOrNullWithOptions("del_SDS_Agreement_Mobile", pxml("<DelAgreementparameterList>"
                + "<DelAgreementparameter><SDSAgreementInstanceID>" + instance + "</SDSAgreementInstanceID><UserID>103</UserID></DelAgreementparameter>"
                + "</DelAgreementparameterList>"), null).name);
        assertEquals(0, agreementsOf(5).size());

        ArrayList<ContactDetails2> vendors = client.getVendorList("get_SDS_VendorsAgreement_List", pxml("<VendorsAgreementList>"
                + "<VendorsAgreementParameters><VendorType>Broker</VendorType><ClientID>5</ClientID></VendorsAgreementParameters></VendorsAgreementList>"));
        assertEquals(2, vendors.size());
    }
}
