/*
 * Opens the recent encounters list from an individual's episodes, using the navigation shared with
 * EncounterTest. It checks the list's contents and then that a row opens the encounter's detail
 * screen.
 */
package com.talbeno.android.encounter;

import static org.junit.Assert.assertTrue;

import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From an individual's episodes the recent encounters list opens with the user's encounters; a tap opens the detail. */
@RunWith(RobolectricTestRunner.class)
public class RecentEncounterTest {
    final Device device = new Device();

    @Test
    public void recentEncounterOpensItsDetail() throws Exception {
        // This leaves the device on the episode list of the seeded individual.
        EncounterTest.openEpisodes(device);
        device.cmd("tap episode_recent_button");
        assertTrue(device.show(), device.current() instanceof RecentEncounterListActivity);
        String screen = device.show();
        // The list must show the seeded encounter's date and care type, and the screen-level "Open
        // Encounter" text must not appear.
        assertTrue(screen, screen.contains("\"11-02-2026\"") && screen.contains("\"Primary\"") && !screen.contains("\"Open Encounter\""));
        device.cmd("tap 11-02-2026");
        assertTrue(device.show(), device.current() instanceof EncounterDetailScreen);
        String detail = device.show();
        // The detail screen must show the seeded complaint and the individual's name, which shows
        // that the tap opened that encounter.
        assertTrue(detail, detail.contains("\"Sore throat\"") && detail.contains("Alice Smith"));
    }
}
