/*
 * Checks the side menu's payroll portal entry. When the portal address setting is present, the web
 * view must load that address with the agency code and print-only flag. When the setting is empty,
 * the menu must lack the entry.
 */
package com.talbeno.android.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.Screens;
import com.talbeno.android.digitalagency.R;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import server.AgencyServer;

/** The side menu's payroll portal opens the agency's portal address with the agency code and the print-only flag; no address, no entry. */
@RunWith(RobolectricTestRunner.class)
public class PayrollPortalTest {
    private final Device device = new Device();

    @Test
    public void portalOpensWithAgencyCode() throws Exception {
        PunchInOutTest.signInToHome(device);
        Screens.sideMenu(device, HomescreenActivity.payrollPortalLabel);
        assertTrue(device.current() instanceof PayComActivity);
        WebView web = device.current().findViewById(R.id.webviewPaycom);
        // The expected address is the agency.server system property followed directly by the path,
        // so the property must end in a slash for the two to match.
        assertEquals(System.getProperty("agency.server") + "web/payroll?AGENCY=DEMO&ONLYPRINT=TRUE", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void noPortalAddressNoMenuEntry() throws Exception {
        // The setting is cleared before sign-in, so the session starts with an empty portal
        // address.
        AgencyServer.query("UPDATE Setting SET KeyValue = '' WHERE KeyName = 'PaycomURL'");
        PunchInOutTest.signInToHome(device);
        device.cmd("tap navigation_drawer_click");
        // Finding the report issue entry first proves the menu is open, so the absence check below
        // cannot pass just because the menu stayed shut.
        assertTrue(device.show(), device.show().contains(HomescreenActivity.reportIssueLabel));
        assertFalse(device.show(), device.show().contains(HomescreenActivity.payrollPortalLabel));
    }
}
