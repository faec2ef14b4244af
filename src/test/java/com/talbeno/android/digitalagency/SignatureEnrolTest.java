package com.talbeno.android.digitalagency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** J05: an agency that requires a signature makes a user without one enrol it at sign-in; the drawn signature is stored, then Home opens. */
@RunWith(RobolectricTestRunner.class)
public class SignatureEnrolTest {
    private final Device device = new Device();

    private static void draw(View pad) {
        pad.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 400, 200);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
        for (int i = 1; i <= 20; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 15, 100 + (i % 2 == 0 ? 30 : -30), 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 320, 100, 0));
    }

    @Test
    public void mandatorySignatureIsEnrolledAtSignIn() throws Exception {
        AgencyServer.query("UPDATE AppUser SET SigExists = 0, SigMandatory = 1 WHERE UserName = 'jdoe'");
        Screens.signIn(device, "jdoe", "Tulip#2024x", "DEMO");
        String asked = Screens.dialogText(device);
        assertTrue(asked, asked.contains("You must enroll your signature before continuing to use the system."));
        assertFalse(asked, asked.contains("Enroll Later"));
        device.cmd("tap Enroll Now");

        Dialog signature = device.dialog();
        draw(signature.findViewById(R.id.signaturePad));
        signature.findViewById(R.id.textViewYes).performClick();
        device.idle();
        device.cmd("tap radioButtonPassword");
        device.cmd("type password_entryEditText Tulip#2024x");
        device.cmd("tap autentication_button");
        // the summary of what is signed, confirmed within its time limit
        device.cmd("tap autentication_button");

        assertEquals(1, AgencyServer.query("SELECT SigExists AS S FROM AppUser WHERE UserName = 'jdoe'").get(0).get("S"));
        String image = (String) AgencyServer.query("SELECT SigImage AS I FROM AppUser WHERE UserName = 'jdoe'").get(0).get("I");
        assertTrue(image != null && image.length() > 100);
        Screens.toHome(device);
        assertTrue(device.current().getClass().getName(), device.current() instanceof HomescreenActivity);
    }
}
