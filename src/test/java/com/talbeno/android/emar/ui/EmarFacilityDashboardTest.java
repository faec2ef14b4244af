package com.talbeno.android.emar.ui;

import static org.junit.Assert.assertTrue;

import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J66: the eMAR tile lists the facilities; Maple House opens its dashboard and the day's status counts; offline, retry reloads the list. */
@RunWith(RobolectricTestRunner.class)
public class EmarFacilityDashboardTest {
    private final Device device = new Device();

    @Test
    public void mapleHouseShowsTheDaysStatusCounts() {
        EmarPath.home(device);
        EmarPath.step(device, "tap eMAR");
        String facilities = device.show();
        assertTrue(facilities, facilities.contains("EmarFacilityActivity") && facilities.contains("\"Maple House\"")
                && facilities.contains("\"Oak Center\""));
        EmarPath.step(device, "tap Maple House");
        String site = device.show();
        assertTrue(site, site.contains("\"Administer Meds\"") && site.contains("\"Order Approval\""));
        EmarPath.step(device, "tap Administer Meds");
        String dashboard = device.show();
        // the day's six doses of Alice Smith (four) and Brian Jones (two); each status has a row
        assertTrue(dashboard, dashboard.contains("EmarDashboardActivity") && dashboard.contains("#textViewStatus \"All\"\n  AppCompatTextView #textViewCount \"6\"\n  AppCompatTextView #textViewSep"));
        EmarPath.step(device, "scroll listViewDashboard");   // the rows below the screen
        assertTrue(device.show().contains("\"Given\""));
        EmarPath.step(device, "scroll listViewDashboard");
        assertTrue(device.show().contains("\"Followup Pending\""));
    }

    /** Offline, the facility list can't load: the no-internet layout with its retry shows; back online, retry lists the facilities. */
    @Test
    public void offlineShowsRetryThatReloadsTheList() {
        EmarPath.home(device);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) device.current()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        EmarPath.step(device, "tap eMAR");
        String offline = device.show();
        assertTrue(offline, offline.contains("#linearLayoutNoInternet") && offline.contains("#textViewRetry")
                && !offline.contains("\"Maple House\""));

        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        EmarPath.step(device, "tap textViewRetry");
        String listed = device.show();
        assertTrue(listed, listed.contains("\"Maple House\"") && listed.contains("\"Oak Center\"") && !listed.contains("#textViewRetry"));
    }
}
