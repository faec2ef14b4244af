package com.talbeno.android.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.R;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import server.AgencyServer;

/** J45: the payroll portal opens the agency's portal address with the agency code and the print-only flag. */
@RunWith(RobolectricTestRunner.class)
public class PayrollPortalTest {
    private final Device device = new Device();

    @Test
    public void portalOpensWithAgencyCode() throws Exception {
        String portal = System.getProperty("agency.server") + "web/payroll";
        AgencyServer.query("UPDATE Setting SET KeyValue = ? WHERE KeyName = 'PaycomURL'", portal);
        PunchInOutTest.signInToHome(device);
        SmsConsentTest.menu(device, HomescreenActivity.payrollPortalLabel);
        assertTrue(device.current() instanceof PayComActivity);
        WebView web = device.current().findViewById(R.id.webviewPaycom);
        assertEquals(portal + "?AGENCY=DEMO&ONLYPRINT=TRUE", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void noPortalAddressIsTold() throws Exception {
        PunchInOutTest.signInToHome(device);
        SmsConsentTest.menu(device, HomescreenActivity.payrollPortalLabel);
        assertTrue(device.current() instanceof HomescreenActivity);
        assertTrue(device.show(), device.show().contains(device.current().getString(R.string.no_payroll_portal)));
    }
}
