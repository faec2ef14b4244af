package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.model.PriorityTier;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J15: the "i" of an individual in a list opens the individual's info: name, residence, contacts and emergency contacts. */
@RunWith(RobolectricTestRunner.class)
public class IndividualInfoTest {
    private final Device device = new Device();

    @Test
    public void infoShowsNameResidenceAndContacts() throws Exception {
        Screens.home(device);
        // as the individual lists build it for their "i" button: program, site and the individual's id
        PriorityTier info = new PriorityTier();
        info.level = 100;
        info.description = "Maple House";
        info.code = 10;
        info.name = "Day Habilitation";
        info.rank = 1;
        device.launch(IndividualInfoActivity.class, new Intent(device.current(), IndividualInfoActivity.class)
                .putExtra(PriorityTier.class.getSimpleName(), info));
        String screen = device.show();
        for (String shown : new String[] {"Alice", "Smith", "Maple House", "Robert Smith", "518-555-0301"}) {
            assertTrue(shown + " in\n" + screen, screen.contains(shown));
        }
    }
}
