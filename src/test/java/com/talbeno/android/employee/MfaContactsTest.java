/*
 * Tests adding and removing MFA contacts on the signed-in user's list. The first test adds an SMS
 * contact by reading the code from the text printed to standard output during the save, then tries
 * a wrong code before the right one. It deletes a contact and the user's device after confirming
 * each. The second test shows an empty number refused and a seven-digit number accepted, taking
 * its code from the MfaCode table. Each change is checked on screen and on the server.
 */
package com.talbeno.android.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbeno.android.digitalagency.HomescreenActivity;
import com.talbeno.android.digitalagency.Screens;
import com.talbeno.android.employee.my_mfa.AddPrinoRelCodeActivity;
import com.talbeno.android.employee.my_mfa.EmployeeMfaActivity;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** An SMS contact is added with the code the server sent in its text message (a wrong code is refused); a contact and a device are deleted after confirming. */
@RunWith(RobolectricTestRunner.class)
public class MfaContactsTest {
    private final Device device = new Device();

    /**
     * The code must have at least six characters, or charAt throws; each character goes into its
     * own box before the one save.
     */
    private void typeCode(String code) {
        String[] boxes = {"One", "Two", "Three", "Four", "Five", "Six"};
        for (int i = 0; i < 6; i++) device.cmd("type editTextCode" + boxes[i] + " " + code.charAt(i));
        device.cmd("tap Save_Button");
    }

    @Test
    public void addSmsContactDeleteContactAndDevice() throws Exception {
        PunchInOutTest.signInToHome(device);
        Screens.sideMenu(device, HomescreenActivity.myMfaLabel);
        assertTrue(device.current() instanceof EmployeeMfaActivity);

        device.cmd("tap imgAdd");
        device.cmd("pick spinnerDeviceSelection Other");
        device.cmd("type editTextEnterDevice 518-555-0100");
        device.cmd("tap Save_Button");
        device.cmd("pick spinnerTransport Text message (SMS)");
        // Standard output is captured only around the save that sends the code, and is restored in
        // finally so a failed tap cannot leave it redirected.
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try { device.cmd("tap Save_Button"); } finally { System.setOut(console); }
        assertTrue(device.current() instanceof AddPrinoRelCodeActivity);
        // the code as the user reads it: the text message that the stand-in delivers on its standard output
        Matcher message = Pattern.compile("to 5185550100: .*code is (\\d{6})").matcher(out.toString());
        assertTrue(out.toString(), message.find());
        String sent = message.group(1);

        // Only the first digit changes, by one and wrapping 9 to 0. For example, 482913 becomes
        // 582913 and 905117 becomes 005117, so the code always differs from the sent one.
        String wrong = (sent.charAt(0) == '9' ? "0" : String.valueOf((char) (sent.charAt(0) + 1))) + sent.substring(1);
        typeCode(wrong);
        assertTrue(device.show(), device.show().contains("The code is not valid"));
        device.cmd("tap OK");

        // The right code closes the code screen and returns to the list, where the new number is
        // shown formatted.
        typeCode(sent);
        assertTrue(device.current() instanceof EmployeeMfaActivity);
        assertTrue(device.show(), device.show().contains("(518) 555-0100"));
        // REGEXP_REPLACE strips every non-digit, so the match holds whatever formatting the
        // contact was stored with.
        assertEquals(1, AgencyServer.query("SELECT 1 FROM MfaContact WHERE UserName = 'jdoe' AND REGEXP_REPLACE(Val, '[^0-9]', '') = '5185550100'").size());

        // The first delete icon belongs to the contact that existed before the test, which the
        // check below expects gone while the new one stays.
        device.cmd("tap imageViewDelete");
        device.cmd("tap Delete");
        assertTrue(device.show(), !device.show().contains("(518) 555-0101") && device.show().contains("(518) 555-0100"));
        assertEquals(0, AgencyServer.query("SELECT 1 FROM MfaContact WHERE Val = '518-555-0101'").size());

        // The devices tab has its own delete icons; the query after the delete expects none of the
        // user's devices left.
        device.cmd("tap radioButtonMyDevices");
        device.cmd("tap imageViewDelete");
        device.cmd("tap textViewYes");
        assertEquals(0, AgencyServer.query("SELECT 1 FROM MfaDevice WHERE UserName = 'jdoe'").size());
        device.cmd("back"); // the save closed the add and code screens (CLEAR_TOP): Back leaves the list
        assertTrue(device.show(), device.current() instanceof HomescreenActivity);
    }

    /** A 7-digit number (no area code) is taken as an SMS contact too; an empty number is refused by the screen. */
    @Test
    public void sevenDigitSmsContact() throws Exception {
        // Each test signs in from scratch on a new Device, so this contact is added to the list as
        // the server holds it at the start.
        PunchInOutTest.signInToHome(device);
        Screens.sideMenu(device, HomescreenActivity.myMfaLabel);
        device.cmd("tap imgAdd");
        device.cmd("pick spinnerDeviceSelection Other");
        // Save with the number field left empty raises the invalid-number dialog before any
        // transport is chosen.
        device.cmd("tap Save_Button");
        assertTrue(device.show(), device.show().contains("You have entered an invalid phone number"));
        device.cmd("tap Ok");

        device.cmd("type editTextEnterDevice 555-0100");
        device.cmd("tap Save_Button");
        device.cmd("pick spinnerTransport Text message (SMS)");
        device.cmd("tap Save_Button");
        assertTrue(device.show(), device.current() instanceof AddPrinoRelCodeActivity);
        // The code is read straight from the unused SMS row for this number; get(0) fails the test
        // if none was created.
        typeCode((String) AgencyServer.query("SELECT Code AS C FROM MfaCode WHERE Val = '5550100' AND Used = 0 AND Transport = 'SMS'").get(0).get("C"));
        assertTrue(device.current() instanceof EmployeeMfaActivity);
        // The seven digits are shown and stored as typed, with no formatting added.
        assertTrue(device.show(), device.show().contains("\"5550100\""));
        assertEquals(1, AgencyServer.query("SELECT 1 FROM MfaContact WHERE UserName = 'jdoe' AND Val = '5550100'").size());
    }
}
