/*
 * Signs msmith in through SupervisorHome and opens the Document Scan tile. The tests then check
 * the listed scanned document, the back and Home pictures, and adding a cropped page. Adding a
 * page goes through the crop screen and the gallery answer to a description dialog whose hint is
 * checked. The test then checks the single page row, that Home is disabled while the page is
 * pending, and that taps on the row and its trash leave the page in place.
 */
package com.talbeno.android.document_scan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.dsp.SupervisorHome;
import com.talbeno.android.imagecrop.CustomizedCropImageActivity;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** msmith opens Document Scan from his Home grid, sees the documents he scanned, crops one page and describes it; Home is then disabled. */
@RunWith(RobolectricTestRunner.class)
public class DocumentScanTest {
    private final Device device = new Device();

    private void openDocumentScan() throws Exception {
        SupervisorHome.signIn(device);
        SupervisorHome.tapTile(device, "DOCUMENT_SCAN");
        // Every test starts from the scan screen; the dump explains a failed open.
        assertTrue(device.show(), device.current() instanceof ScanDocumentActivity);
    }

    @Test
    public void scannedDocumentsOfTheUserAreListed() throws Exception {
        openDocumentScan();
        device.cmd("tap textViewViewDocument");
        assertTrue(device.current() instanceof ViewScannedDocumentListActivity);
        // The listed document's name is shown surname first, with its type beside it.
        assertEquals("Diaz, Carla", ((TextView) device.find("textName")).getText().toString());
        assertEquals("Incident Report", ((TextView) device.find("textType")).getText().toString());
    }

    @Test
    public void backAndHomePicturesLeave() throws Exception {
        openDocumentScan();
        device.cmd("tap btnNewScan");
        assertTrue(device.show(), device.current() instanceof ScanDocumentDetailActivity);
        // An empty answer from the device means the tap went through.
        assertEquals("", device.cmd("tap back_imagebutton"));   // the details header's back picture
        assertTrue(device.show(), device.current() instanceof ScanDocumentActivity);
        assertEquals("", device.cmd("tap logout_HomeButton"));   // the bottom bar's Home picture
        assertTrue(device.show(), device.current() instanceof com.talbeno.android.digitalagency.HomescreenActivity);
    }

    @Test
    public void aCroppedPageIsAddedWithItsDescription() throws Exception {
        openDocumentScan();
        device.cmd("tap btnNewScan");
        device.cmd("tap imageViewUpload");
        assertTrue(device.current() instanceof CustomizedCropImageActivity);
        // The device answers with the intent action it replied to, here a content pick from the
        // gallery.
        assertEquals("answered " + Intent.ACTION_GET_CONTENT, device.cmd("photo"));   // the gallery hands back a picture
        device.cmd("tap Done");
        // Before anything is typed, the description dialog proposes Document 1 as a hint.
        assertEquals("Document 1", ((TextView) device.dialog().findViewById(R.id.editTextDescription)).getHint().toString());
        device.cmd("type editTextDescription Intake form");
        device.cmd("tap textViewYes");
        Activity detail = device.current();
        assertTrue(detail instanceof ScanDocumentDetailActivity);
        LinearLayout rows = detail.findViewById(R.id.attachmentLinearLayout);
        // Exactly one row is expected for the one cropped page.
        assertEquals(1, rows.getChildCount());
        assertTrue(rows.isShown());
        assertEquals("Intake form", ((TextView) rows.getChildAt(0).findViewById(R.id.DescTextView)).getText().toString());
        // While a page is pending, the Home button can't be clicked.
        assertFalse(detail.findViewById(R.id.logout_HomeButton).isClickable());
        assertFalse(device.show(), device.show().contains("\"Home\""));   // no screen copy of Home leaves with the page pending
        // this screen has no handler for the page row or its trash (the trip and fee screens hand theirs on): a tap leaves the page
        assertFalse(device.cmd("tap attachmentrow_layout").startsWith("error"));
        // An answer starting with error would mean the tap itself failed, so neither tap may fail.
        assertFalse(device.cmd("tap attachmentdelete_imagebutton").startsWith("error"));
        // The same detail screen stays current and still holds its one row.
        assertTrue(device.show(), device.current() == detail && rows.getChildCount() == 1);
    }
}
