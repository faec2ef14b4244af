package com.talbeno.android.document_scan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.BillingInfo;
import app.model.UserProfile;
import app.sync.AppUtils;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.imagecrop.CustomizedCropImageActivity;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J89: msmith opens Document Scan, sees the documents he scanned, crops one page and describes it; Home is then disabled. */
@RunWith(RobolectricTestRunner.class)
public class DocumentScanTest {
    private final Device device = new Device();

    private void signedIn(int userId) {
        GlobalData g = (GlobalData) RuntimeEnvironment.getApplication();
        UserProfile profile = new UserProfile();
        profile.address = new AppUtils().getTodaySlashDate();
        g.setUserProfile(profile);
        BillingInfo user = new BillingInfo();
        user.userId = userId;
        user.priority = userId;
        g.setBillingInfo(user);
    }

    @Test
    public void scannedDocumentsOfTheUserAreListed() {
        signedIn(102);
        device.launch(ScanDocumentActivity.class, null);
        device.cmd("tap textViewViewDocument");
        Activity list = device.current();
        assertTrue(list instanceof ViewScannedDocumentListActivity);
        assertEquals("Diaz, Carla", ((TextView) device.find("textName")).getText().toString());
        assertEquals("Incident Report", ((TextView) device.find("textType")).getText().toString());
    }

    @Test
    public void aCroppedPageIsAddedWithItsDescription() throws Exception {
        signedIn(101);
        device.launch(ScanDocumentActivity.class, null);
        device.cmd("tap btnNewScan");
        device.cmd("tap imageViewUpload");
        Activity crop = device.current();
        assertTrue(crop instanceof CustomizedCropImageActivity);
        assertEquals("answered " + Intent.ACTION_GET_CONTENT, device.cmd("photo"));   // the gallery hands back a picture
        device.cmd("tap Done");
        assertEquals("Document 1", ((TextView) device.dialog().findViewById(R.id.editTextDescription)).getHint().toString());
        device.cmd("type editTextDescription Intake form");
        device.cmd("tap textViewYes");
        Activity detail = device.current();
        assertTrue(detail instanceof ScanDocumentDetailActivity);
        LinearLayout rows = detail.findViewById(R.id.attachmentLinearLayout);
        assertEquals(1, rows.getChildCount());
        assertEquals("Intake form", ((TextView) rows.getChildAt(0).findViewById(R.id.DescTextView)).getText().toString());
        assertFalse(detail.findViewById(R.id.logout_HomeButton).isClickable());
    }
}
