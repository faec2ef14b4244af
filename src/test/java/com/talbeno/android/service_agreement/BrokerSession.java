/*
 * Drives a Device through the broker's sign-in, signature enrollment and password confirmation,
 * and leaves it on Home so the agreement tests can start from there.
 */
package com.talbeno.android.service_agreement;

import com.talbeno.android.digitalagency.Screens;
import device.Device;

/** Signs bbroker (broker tiles and FOB) in from the launcher: he draws the signature he must enroll, confirms with his password and goes Home. */
public final class BrokerSession {
    private BrokerSession() { }

    public static void signIn(Device device) throws Exception {
        Screens.signIn(device, "bbroker", "Birch#2024x", null);
        device.cmd("tap Enroll Now");
        device.cmd("draw signaturePad");
        device.cmd("tap Yes");
        // The password has to be entered after the signature is confirmed with Yes, because
        // authentication is the step that follows enrollment.
        device.cmd("tap Password");
        device.cmd("type password_entryEditText Birch#2024x");
        device.cmd("tap autentication_button");
        device.cmd("tap autentication_button");
        device.cmd("tap home_click");
    }
}
