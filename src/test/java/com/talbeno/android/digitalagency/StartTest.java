package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import com.talbeno.android.digitalagency.Login.SSOLoginActivity;
import device.Device;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J01: the launcher clears the cached files and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchClearsCachedFilesAndOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cached = new File(app.getExternalFilesDir(null), "report.pdf");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(1);
        }
        Device device = new Device();
        device.launch(SplashScreenActivity.class, null);
        assertFalse(cached.exists());
        assertEquals(SSOLoginActivity.class, device.current().getClass());
    }
}
