package app.db;

import android.content.Context;

/**
 * ADL part of the offline store: checklist responses, checklists and their deletes kept until
 * OfflineSyncTask uploads them. Uses the shared connection through AppDatabaseHelper.
 */
public class AdlSyncStore {
    private final AppDatabaseHelper db;

    public AdlSyncStore(Context context) {
        db = new AppDatabaseHelper(context, 74);
    }

    public String getAdlResponseXml() {
        return db.queued("AdlResponseSave");
    }

    public void deleteAdlResponses() {
        db.clear("AdlResponseSave");
    }

    /** The ADL checklist services saved offline (the table ChecklistRepository writes). */
    public String getAdlChecklistXml() {
        return new ChecklistRepository(db.context()).getServiceSaveXml();
    }

    public void deleteAdlChecklists() {
        new ChecklistRepository(db.context()).clearServiceSaves();
    }

    public String getAdlDeleteXml() {
        return new ChecklistRepository(db.context()).getServiceDeleteXml();
    }

    public void deleteAdlDeletions() {
        new ChecklistRepository(db.context()).clearServiceDeletes();
    }
}
