package com.talbeno.android.emar.ui;

import static org.junit.Assert.assertTrue;

import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The eMAR tile lists the facilities; Maple House opens its dashboard and the day's status counts; offline, retry reloads the list. */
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

    /** The dashboard's arrows move the day shown; on the individual list the Legend picture shows the legend, Logout and Home
     *  are on the screen and work, and the header's back picture goes back to the dashboard. */
    @Test
    public void arrowsMoveTheDayAndTheIndividualListControlsWork() {
        EmarPath.dashboard(device);
        java.text.SimpleDateFormat header = new java.text.SimpleDateFormat("E,dd MMM yyyy", java.util.Locale.US);
        java.util.Calendar day = java.util.Calendar.getInstance();
        String today = header.format(day.getTime());
        day.add(java.util.Calendar.DATE, 1);
        String tomorrow = header.format(day.getTime());
        EmarPath.step(device, "tap nextarrow");
        assertTrue(device.show(), device.show().contains("#textViewDate \"" + tomorrow + "\""));
        EmarPath.step(device, "tap prev_arrow");
        assertTrue(device.show(), device.show().contains("#textViewDate \"" + today + "\""));

        EmarPath.step(device, "tap All");
        assertTrue(device.current() instanceof EmarIndividualListActivity);
        assertTrue(!device.show().contains("#legent_text"));
        EmarPath.step(device, "tap imageViewLegends");
        assertTrue(device.show(), device.show().contains("#legent_text \"Missed\""));
        EmarPath.step(device, "tap logout_LogoutButton");
        assertTrue(device.show().contains("Are you sure you want to logout?"));
        EmarPath.step(device, "tap No");
        EmarPath.step(device, "tap back_imagebutton");
        assertTrue(device.current() instanceof EmarDashboardActivity);
        EmarPath.step(device, "tap All");
        EmarPath.step(device, "tap logout_HomeButton");
        assertTrue(device.current() instanceof com.talbeno.android.digitalagency.HomescreenActivity);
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

    /** The "All" row lists the day's two individuals in the individual list, not in the legend grid. */
    @Test
    public void individualsAreListedInTheIndividualList() {
        EmarPath.dashboard(device);
        EmarPath.step(device, "tap All");
        android.view.View list = device.current().findViewById(com.talbeno.android.digitalagency.R.id.recyclerListViewIndividual);
        assertTrue(device.show(), list.isShown() && ((androidx.recyclerview.widget.RecyclerView) list).getAdapter().getItemCount() == 2);
    }
}
