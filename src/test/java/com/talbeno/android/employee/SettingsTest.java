/*
 * Signs in, opens Settings and checks the signed-in name. It then ticks the biometric box and,
 * through AppPreferences, checks that the setting stays off until a fingerprint is accepted and is
 * on afterwards, with the box still checked after the confirmation is dismissed. Finally it opens
 * About and checks its message text.
 */
package com.talbeno.android.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import app.sync.AppPreferences;
import com.talbeno.android.AboutSlider.AboutUsActivity;
import com.talbeno.android.digitalagency.SettingsActivity;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Biometrics are enabled once the fingerprint sensor accepts the prompt, not before; About shows the agency's texts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Device device = new Device();

    @Test
    public void biometricsEnabledByTheFingerAndAbout() throws Exception {
        PunchInOutTest.signInToHome(device);
        device.cmd("tap settings_click");
        assertTrue(device.current() instanceof SettingsActivity);
        assertEquals("Jane Doe", ((TextView) device.find("txtUser")).getText().toString());
        // The stored preference is checked, not only the box on screen, so a checkbox that changed
        // without saving would fail the test.
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());

        device.cmd("tap checkBoxEnableBiometrc");
        assertFalse(preferences.isBiometricEnabled());
        // An empty reply means the finger command was carried out; a non-empty reply, like the
        // disabled reply other tests check for, would fail here.
        assertEquals("", device.cmd("finger"));
        assertTrue(preferences.isBiometricEnabled());
        device.cmd("tap Ok");
        assertTrue(((CheckBox) device.find("checkBoxEnableBiometrc")).isChecked());

        device.cmd("tap about_click");
        assertTrue(device.current() instanceof AboutUsActivity);
        assertEquals("Digital Agency staff app", ((TextView) device.find("messageText")).getText().toString());
    }
}
