/*
 * Exercises the ADL checklist-service flow for one individual: recording an entry with response,
 * prompt count, location, comment and photos, reading the rows back from the server, reopening the
 * entry and deleting it. A helper replays the common recording steps, runs any extra steps, saves
 * and reopens the entry, so the later tests begin on the edit screen of a saved entry. The first
 * test reads the entry's id from AdlChecklistEntry, and its prompt, image and delete queries all
 * use that id to stay on the same entry.
 */
package com.talbeno.android.adl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbeno.android.dsp.SupervisorHome;
import device.Device;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/** The meal prep of Alice Smith is recorded with the individual's response, one verbal prompt, a location, a comment and a photo, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class AdlChecklistServiceTest {
    private final Device device = new Device();

    @Test
    public void mealPrepIsRecordedWithAPhoto() throws Exception {
        SupervisorHome.signIn(device);
        SupervisorHome.tapTile(device, "ADL");
        device.cmd("tap Day Habilitation");
        device.cmd("tap Maple House");
        device.cmd("tap Smith, Alice");
        device.cmd("tap Habilitation services");
        assertTrue(device.show(), device.current() instanceof AdlServicesActivity);
        device.cmd("tap adl_service_layout");
        assertTrue(device.show(), device.current() instanceof AdlAddServicesActivity);
        // Saving before anything is filled in must be refused. The alert names both Service
        // Location and Staff Support, and Ok dismisses it with the form still open.
        device.cmd("tap adl_add_SaveButton");
        assertTrue(device.show(), device.show().contains("Service Location") && device.show().contains("Staff Support"));
        device.cmd("tap Ok");

        device.cmd("tap adl_add_IndividualResponseTextView");
        device.cmd("tap Checked health and safety");
        // Choosing the prompt type and then btnOne records a count of one for that support, which
        // the PromptCount query expects later.
        device.cmd("tap Verbal prompt");
        device.cmd("tap btnOne");
        // The pick command selects the spinner item by its text, and the saved ServiceLocation
        // must equal that same text.
        device.cmd("pick adl_add_ServiceLocationSpinner Home");
        device.cmd("tap comments_click");
        device.cmd("type comments_EditText Cut the vegetables with help");
        device.cmd("tap commentsSaveButton");

        // the camera is another app: the device allows it and takes the picture
        device.cmd("tap addnew_photo_click");
        device.cmd("allow");
        device.cmd("photo");
        // The photo dialog reuses the comments_EditText id, so the description is typed only after
        // the picture is taken.
        device.cmd("type comments_EditText Chopped carrots");
        device.cmd("tap commentsSaveButton");
        assertTrue(device.show(), device.show().contains("Chopped carrots"));

        device.cmd("tap adl_add_SaveButton");
        // MSC_HPServicesID 7001 is the seeded meal-prep service. One row means the save created a
        // single entry with the typed comment and the chosen location.
        List<Map<String, Object>> saved = AgencyServer.query("SELECT e.MSC_ChecklistEntryID AS ID, e.Comments AS C, e.ServiceLocation AS L, e.MSC_ChecklistCueID AS R"
                + " FROM AdlChecklistEntry e WHERE e.ClientID = 1 AND e.MSC_HPServicesID = 7001");
        assertEquals(1, saved.size());
        assertEquals("Cut the vegetables with help", saved.get(0).get("C"));
        assertEquals("Home", saved.get(0).get("L"));
        Object id = saved.get(0).get("ID");
        // Only supports whose PromptCount is above zero are read, so support types left at zero do
        // not add rows to the single one expected.
        List<Map<String, Object>> prompts = AgencyServer.query("SELECT t.StaffSupportName AS N, s.PromptCount AS P FROM AdlChecklistStaffSupport s"
                + " JOIN StaffSupportType t ON t.StaffSupportTypeID = s.StaffSupportTypeID WHERE s.PromptCount > 0 AND s.MSC_ChecklistEntryID = " + id);
        assertEquals(1, prompts.size());
        assertEquals("Verbal prompt", prompts.get(0).get("N"));
        assertEquals(1, ((Number) prompts.get(0).get("P")).intValue());
        List<Map<String, Object>> photos = AgencyServer.query("SELECT i.ImageDescription AS D FROM AdlChecklistImage i WHERE i.MSC_ChecklistEntryID = " + id);
        assertEquals(1, photos.size());
        assertEquals("Chopped carrots", photos.get(0).get("D"));
        // back in the services list the meal prep shows as done, with the prompt given
        assertTrue(device.show(), device.current() instanceof AdlServicesActivity);
        assertTrue(device.show(), device.show().contains("\"1/1\"") && device.show().contains("Verbal prompt"));
        // the entry's row reopens it, and Delete removes it
        device.cmd("tap adl_inner_service_layout");
        device.cmd("tap serviceEditEntry_DeleteButton");
        device.cmd("tap Yes");
        // Delete only sets Deleted to 1 and keeps the row, which is why the query can still find
        // it by id.
        assertEquals(1, ((Number) AgencyServer.query("SELECT Deleted AS D FROM AdlChecklistEntry WHERE MSC_ChecklistEntryID = " + id).get(0).get("D")).intValue());
    }

    @Test
    public void reopenedEntryShowsItsPhotosOpensOneAndTrashRemovesIt() throws Exception {
        // Only the first photo is preceded by allow; the second photo is taken without it. Both
        // get descriptions before the entry is saved and reopened.
        recordMealPrepAndReopen("tap addnew_photo_click", "allow", "photo", "type comments_EditText Chopped carrots",
                "tap commentsSaveButton", "tap addnew_photo_click", "photo", "type comments_EditText Washed pan", "tap commentsSaveButton");
        // The reopened entry shows both photo descriptions and the Lunch comment entered by the
        // helper.
        assertTrue(device.show(), device.show().contains("\"Chopped carrots\"") && device.show().contains("\"Washed pan\"")
                && device.show().contains("#adl_add_ServiceCommentsnTextView \"Lunch\""));
        device.cmd("tap Washed pan");
        assertTrue(device.show(), device.show().contains("#enlarged_ImageView") && device.show().contains("#enlargeimageTextView \"Washed pan\""));
        device.cmd("tap enlarge_backBtn");
        // The #2 suffix picks the second match of the id, which is the second photo's trash
        // picture. This dialog's button reads YES in capitals.
        device.cmd("tap service_entry_delete_pnoto#2");
        device.cmd("tap YES");
        assertTrue(device.show(), !device.show().contains("Washed pan"));
        device.cmd("tap adl_add_SaveButton");
        // The join keeps only images of client 1's entries that are not deleted, so exactly the
        // surviving photo should remain.
        List<Map<String, Object>> kept = AgencyServer.query("SELECT i.ImageDescription AS D FROM AdlChecklistImage i"
                + " JOIN AdlChecklistEntry e ON e.MSC_ChecklistEntryID = i.MSC_ChecklistEntryID WHERE e.ClientID = 1 AND e.Deleted = 0");
        assertEquals(1, kept.size());
        assertEquals("Chopped carrots", kept.get(0).get("D"));
    }

    @Test
    public void refusedDeleteShowsTheServersMessage() throws Exception {
        recordMealPrepAndReopen();
        // the entry is deleted from another device meanwhile
        AgencyServer.query("UPDATE AdlChecklistEntry SET Deleted = 1 WHERE ClientID = 1");
        device.cmd("tap serviceEditEntry_DeleteButton");
        // The screen still holds the entry, but the server refuses the delete. Its message is
        // shown and the edit screen stays open.
        device.cmd("tap Yes");
        assertTrue(device.show(), device.current() instanceof AdlAddServicesActivity && device.show().contains("The entry no longer exists"));
    }

    /** msmith records Alice's meal prep (response, a verbal prompt, Home, comment Lunch, then the given steps), saves and reopens it. */
    private void recordMealPrepAndReopen(String... more) throws Exception {
        SupervisorHome.signIn(device);
        SupervisorHome.tapTile(device, "ADL");
        for (String step : new String[] {"tap Day Habilitation", "tap Maple House", "tap Smith, Alice", "tap Habilitation services",
                "tap adl_service_layout", "tap adl_add_IndividualResponseTextView", "tap Checked health and safety", "tap Verbal prompt",
                "tap btnOne", "pick adl_add_ServiceLocationSpinner Home", "tap comments_click", "type comments_EditText Lunch",
                "tap commentsSaveButton"})
            device.cmd(step);
        // Extra steps run after the comment is saved and before Save, so any photos they add go
        // into the unsaved entry.
        for (String step : more) device.cmd(step);
        device.cmd("tap adl_add_SaveButton");
        // Tapping the entry's row in the services list reopens it, leaving the caller on the edit
        // screen.
        device.cmd("tap adl_inner_service_layout");
    }
}
