package com.talbeno.android.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.biometrics.BiometricManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talbeno.android.AboutSlider.AboutUsActivity;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.SettingsActivity;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J46: on a device without a fingerprint sensor biometrics stay off with a message; About shows the agency's texts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Device device = new Device();

    @Test
    public void biometricsWithoutSensorAndAbout() throws Exception {
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        PunchInOutTest.signInToHome(device);
        device.cmd("tap settings_click");
        assertTrue(device.current() instanceof SettingsActivity);
        assertEquals("Jane Doe", ((TextView) device.find("txtUser")).getText().toString());

        device.cmd("tap checkBoxEnableBiometrc");
        assertFalse(((CheckBox) device.find("checkBoxEnableBiometrc")).isChecked());
        assertTrue(device.show(), device.show().contains(device.current().getString(R.string.no_biometric_sensor)));
        device.cmd("tap Ok");

        device.cmd("tap about_click");
        assertTrue(device.current() instanceof AboutUsActivity);
        assertEquals("Digital Agency staff app", ((TextView) device.find("messageText")).getText().toString());
    }
}
