/*
 * Launches the PDF viewer on an empty temporary file, recreates it as a rotation would, and checks
 * that the file still exists afterwards.
 */
package com.talbeno.android.utils;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import device.Device;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The PDF viewer keeps its file while a rotation recreates it. */
@RunWith(RobolectricTestRunner.class)
public class PDFViewActivityTest {
    @Test
    public void rotationKeepsTheFile() throws Exception {
        Device device = new Device();
        File pdf = File.createTempFile("plan", ".pdf");
        device.launch(PDFViewActivity.class, new Intent().putExtra("PDF_FILE", pdf));
        // recreate goes through the destroy path, and idle runs the queued main-thread work before
        // the check.
        device.current().recreate();
        device.idle();
        assertTrue(pdf.exists());
    }
}
