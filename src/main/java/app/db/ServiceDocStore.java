/*
 * Keeps offline service-log drafts and their child records in local tables, plus the XML waiting
 * for upload. A draft is stored in ServiceDoc as JSON under its LogId. Its services, durations,
 * attendees, attachments and telehealth summary sit in tables keyed by ParentId, and removed item
 * ids sit in ServiceDocDeletedId, tagged by Kind. Saves and deletes are queued as XML and read
 * back through queued(), with at most one queued save per log id and per agreement client. The
 * state setters stamp every stored document after an upload.
 */
package app.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Service documentation (broker service log) and service agreement part of the offline store:
 * documents drafted offline with their services, durations, attendees, attachments and telehealth
 * summary, plus the XML queued for upload. Uses the shared connection through AppDatabaseHelper.
 */
public class ServiceDocStore {
    private final AppDatabaseHelper db;

    public ServiceDocStore(Context context) {
        db = new AppDatabaseHelper(context, 74);
    }

    /**
     * Empties whatever table name is passed, with no check against the tables listed in
     * clearAllTables.
     */
    public void clearTable(String table) {
        db.clear(table);
    }

    public void clearAllTables() {
        // Wipes drafts, their parts, deleted ids, referential XML and the two service-log queues.
        // AgreementSave and AgreementDelete are not in this list, so their queued XML survives.
        db.clear("ServiceDoc", "ServiceDoc_SaveTable", "ServiceDoc_DeleteTable", "ServiceDocService", "ServiceDocDuration",
                "ServiceDocAttendee", "ServiceDocAttachment", "ServiceDocTeleHealth", "ServiceDocDeletedId", "ServiceDocReferential");
    }

    // ---- Upload queues: ServiceDoc_SaveTable (sav_...ServiceDocumentation), ServiceDoc_DeleteTable ----

    public void saveOfflineServiceXml(String xml, int logId) {
        // Removing this log's queued XML first keeps one save per log id, so saving a draft again
        // offline replaces its pending upload instead of adding a second one.
        db.exec("DELETE FROM ServiceDoc_SaveTable WHERE RecordId = ?", logId);
        db.enqueue("ServiceDoc_SaveTable", logId, 0, 0, 0, xml);
    }

    /**
     * Returns the whole save queue as queued() builds it. getSavedServiceDocXml reads the same
     * table and gives the same result.
     */
    public String getServiceDocumentationXml() {
        return db.queued("ServiceDoc_SaveTable");
    }

    public String getSavedServiceDocXml() {
        return db.queued("ServiceDoc_SaveTable");
    }

    /**
     * Only clearTable and clearAllTables empty this queue, so this stays true until one of them
     * runs.
     */
    public boolean hasSavedServiceDocs() {
        return db.count("ServiceDoc_SaveTable") > 0;
    }

    public void saveDeleteXml(String xml, int logId) {
        // Unlike the save queue, nothing is removed first, so deleting the same log twice queues
        // two entries.
        db.enqueue("ServiceDoc_DeleteTable", logId, 0, 0, 0, xml);
    }

    /**
     * Same query as getDeleteXml: both return the delete queue from queued().
     */
    public String getBrokerLogDeleteXml() {
        return db.queued("ServiceDoc_DeleteTable");
    }

    public String getDeleteXml() {
        return db.queued("ServiceDoc_DeleteTable");
    }

    /** The documents' upload states (document, signature, attachments) after an upload. */
    public void setDocumentState(int state) {
        // There is no WHERE clause, so every stored document gets this state, not only the ones
        // just uploaded. The signature and attachment setters below behave the same.
        db.exec("UPDATE ServiceDoc SET DocumentState = ?", state);
    }

    public void setSignatureState(int state) {
        db.exec("UPDATE ServiceDoc SET SignatureState = ?", state);
    }

    public void setAttachmentState(int state) {
        db.exec("UPDATE ServiceDoc SET AttachmentState = ?", state);
    }

    // ---- Documents drafted offline (ServiceDoc: LogId, ClientId, Version, ServiceDate, Editable) ----

    public int getNextDraftId() {
        // Offline drafts count down from -1 so they never meet a server id.
        return Math.min(-1, db.intValue("SELECT MIN(LogId) FROM ServiceDoc") - 1);
    }

    public void saveServiceDoc(app.model.ServiceForm doc, int version, int logId) {
        // The whole form is stored as JSON in Data next to the lookup columns. ClientId takes the
        // form's formId, and Editable starts at 1 until disableEditing sets it to 0.
        db.insert("ServiceDoc", AppDatabaseHelper.values("LogId", logId, "ClientId", doc.formId, "Version", version,
                "ServiceDate", doc.serviceDate, "Editable", 1, "Data", AppDatabaseHelper.json(doc)));
    }

    public void saveServiceDocEntry(app.model.ServiceForm doc, int version, int logId) {
        saveServiceDoc(doc, version, logId);
    }

    public app.model.ServiceForm getServiceDoc(int logId) {
        // Rebuilds the form only from the Data JSON written by saveServiceDoc; the other columns
        // are not read back.
        return db.one(app.model.ServiceForm.class, "SELECT Data FROM ServiceDoc WHERE LogId = ?", logId);
    }

    public void clearServiceDoc(int logId) {
        // Removes only the ServiceDoc row. Services, durations, attendees, attachments, telehealth
        // rows and deleted ids under the same log id remain until cleared separately.
        db.exec("DELETE FROM ServiceDoc WHERE LogId = ?", logId);
    }

    public void disableEditing(int logId) {
        // Only the Editable flag changes; the stored JSON keeps what it held.
        db.exec("UPDATE ServiceDoc SET Editable = 0 WHERE LogId = ?", logId);
    }

    /** Documents of a client whose service date falls in the month of the given date (MM/dd/yyyy). */
    public ArrayList<app.model.ServiceForm> getServiceDocsByMonth(int clientId, String date) {
        // Month comes from the first two characters and year from the last four, so 03/15/2024
        // gives 03 and 2024. A null date, or one shorter than two or four characters, leaves that
        // part empty instead of throwing.
        String month = date != null && date.length() >= 2 ? date.substring(0, 2) : "";
        String year = date != null && date.length() >= 4 ? date.substring(date.length() - 4) : "";
        // SQL slices ServiceDate the same way, so a match needs the stored date in the same
        // MM/dd/yyyy shape. LogId order puts the negative offline drafts ahead of server ids.
        return db.list(app.model.ServiceForm.class, "SELECT Data FROM ServiceDoc WHERE ClientId = ?"
                + " AND substr(ServiceDate, 1, 2) = ? AND substr(ServiceDate, -4) = ? ORDER BY LogId", clientId, month, year);
    }

    public void saveReferentialXml(int clientId, String xml) {
        // Inserts a new row on each call; an earlier row for the same client is not removed first.
        db.insert("ServiceDocReferential", AppDatabaseHelper.values("ClientId", clientId, "Xml", xml));
    }

    public String getReferentialXml(int clientId) {
        return db.stringValue("SELECT Xml FROM ServiceDocReferential WHERE ClientId = ?", clientId);
    }

    // ---- A document's parts (record tables keyed by the log id) ----

    public void saveServices(List<?> services, int logId) {
        db.saveRecords("ServiceDocService", logId, services);
    }

    public <T> ArrayList<T> getServices(int logId) {
        // T is inferred from the caller's assignment, so the caller must ask for the element type
        // that was saved.
        return db.records("ServiceDocService", logId);
    }

    public void updateServiceStatuses(List<?> services, int logId) {
        // Statuses are written by saving the whole service list again through saveServices.
        saveServices(services, logId);
    }

    public void saveDurations(List<?> durations, int logId) {
        db.saveRecords("ServiceDocDuration", logId, durations);
    }

    public <T> ArrayList<T> getDurations(int logId) {
        return db.records("ServiceDocDuration", logId);
    }

    public void saveAttendees(List<?> attendees, int logId, boolean append) {
        // With append, each attendee goes to addRecord on its own. Otherwise the whole list goes
        // to saveRecords in one call, as with services and durations.
        if (append) {
            for (Object a : attendees) db.addRecord("ServiceDocAttendee", logId, a);
        } else {
            db.saveRecords("ServiceDocAttendee", logId, attendees);
        }
    }

    public <T> ArrayList<T> getAttendees(int logId) {
        return db.records("ServiceDocAttendee", logId);
    }

    public void saveAttachments(List<?> attachments, int logId) {
        db.saveRecords("ServiceDocAttachment", logId, attachments);
    }

    public <T> ArrayList<T> getAttachments(int logId) {
        return db.records("ServiceDocAttachment", logId);
    }

    public void saveTeleHealthSummary(int logId, com.talbeno.android.Model.ServiceDocTelehealthSummary summary) {
        // Deleting first keeps a single summary per log, which getTeleHealthSummary reads back as
        // one record.
        db.exec("DELETE FROM ServiceDocTeleHealth WHERE ParentId = ?", logId);
        db.addRecord("ServiceDocTeleHealth", logId, summary);
    }

    public com.talbeno.android.Model.ServiceDocTelehealthSummary getTeleHealthSummary(int logId) {
        return db.record("ServiceDocTeleHealth", logId);
    }

    public void clearTeleHealth(int logId) {
        db.exec("DELETE FROM ServiceDocTeleHealth WHERE ParentId = ?", logId);
    }

    public void clearTeleHealthSummary(int logId) {
        clearTeleHealth(logId);
    }

    public void clearOfflineServiceData(int logId) {
        // Clears services and durations only. Attendees, attachments, the telehealth summary and
        // the deleted-id rows of the log stay.
        db.exec("DELETE FROM ServiceDocService WHERE ParentId = ?", logId);
        db.exec("DELETE FROM ServiceDocDuration WHERE ParentId = ?", logId);
    }

    public void clearOfflineClientData(int logId) {
        // Only this log's CLIENT ids are removed; unlike clearIds, a logId of 0 gets no special
        // treatment here.
        db.exec("DELETE FROM ServiceDocDeletedId WHERE LogId = ? AND Kind = 'CLIENT'", logId);
    }

    public void clearOfflineAttendeeData(int logId) {
        // Clears attendees and their ATTENDEE ids, but TELEHEALTH rows stay; clearAttendeeDeletes
        // removes those.
        db.exec("DELETE FROM ServiceDocAttendee WHERE ParentId = ?", logId);
        db.exec("DELETE FROM ServiceDocDeletedId WHERE LogId = ? AND Kind = 'ATTENDEE'", logId);
    }

    // ---- Ids removed from a document offline (ServiceDocDeletedId: LogId, Kind, ItemId) ----

    private void saveIds(String kind, List<Integer> ids, int logId) {
        // Writes one row per id with no check for repeats, so saving id 12 twice returns it twice
        // from ids(). An empty list inserts nothing, and a null list throws on iteration.
        for (Integer id : ids) {
            db.insert("ServiceDocDeletedId", AppDatabaseHelper.values("LogId", logId, "Kind", kind, "ItemId", id));
        }
    }

    private ArrayList<Integer> ids(String kind, int logId) {
        return db.ints("SELECT ItemId FROM ServiceDocDeletedId WHERE LogId = ? AND Kind = ? ORDER BY Id", logId, kind);
    }

    private void clearIds(String kind, int logId) {
        // A logId of 0 makes the first test true and clears the kind for every document; any other
        // id limits it to that log. For example, clearIds("ATTACHMENT", 0) empties all attachment
        // deletes, while -3 clears only draft -3's.
        db.exec("DELETE FROM ServiceDocDeletedId WHERE Kind = ? AND (? = 0 OR LogId = ?)", kind, logId, logId);
    }

    public void saveDeletedClientIds(ArrayList<Integer> ids, int logId) {
        saveIds("CLIENT", ids, logId);
    }

    public ArrayList<Integer> getDeletedClientIds(int logId) {
        return ids("CLIENT", logId);
    }

    public void saveDeletedAttendeeIds(ArrayList<Integer> ids, int logId) {
        saveIds("ATTENDEE", ids, logId);
    }

    public ArrayList<Integer> getDeletedAttendeeIds(int logId) {
        return ids("ATTENDEE", logId);
    }

    public void saveDeletedNoteIds(List<Integer> ids, int logId) {
        // Note ids are stored under the ATTACHMENT kind, which is the list getAttachmentDeletes
        // returns.
        saveIds("ATTACHMENT", ids, logId);
    }

    public List<Integer> getAttachmentDeletes(int logId) {
        return ids("ATTACHMENT", logId);
    }

    public void saveDeletedTelehealthAttendees(List<?> attendees, int logId) {
        for (Object a : attendees) {
            // ItemId is fixed at 0 and the attendee is kept as JSON in Data, so ids("TELEHEALTH",
            // …) would yield only zeros.
            db.insert("ServiceDocDeletedId", AppDatabaseHelper.values("LogId", logId, "Kind", "TELEHEALTH",
                    "ItemId", 0, "Data", AppDatabaseHelper.json(a)));
        }
    }

    public void clearAttachmentDeletes(int logId) {
        clearIds("ATTACHMENT", logId);
    }

    public void clearAttendeeDeletes(int logId) {
        clearIds("ATTENDEE", logId);
        // Both attendee kinds are cleared together, with the same logId 0 rule as clearIds.
        clearIds("TELEHEALTH", logId);
    }

    public void clearDurationDeletes(int logId) {
        // Clears the CLIENT kind; with logId 0 it reaches every document.
        clearIds("CLIENT", logId);
    }

    // ---- Service agreements (AgreementSave / AgreementDelete queues) ----

    public int getAgreementId() {
        // Adds the row counts of both agreement queues, so 2 saves and 1 delete give 3.
        return db.count("AgreementSave") + db.count("AgreementDelete");
    }

    public boolean isUploadInProgress() {
        // Counts are never negative, so this is true while either agreement queue holds anything.
        return getAgreementId() > 0;
    }

    public void deleteAgreementSaves() {
        db.clear("AgreementSave");
    }

    public void clearAgreementSaves() {
        db.clear("AgreementSave");
    }

    public void deleteAgreementDeletions() {
        db.clear("AgreementDelete");
    }

    public void clearAgreementDeletes() {
        db.clear("AgreementDelete");
    }

    /** The queued agreement uploads: key = the save XML (the queued saves in one list), value = the delete XML (null when none). */
    public app.model.KeyValue getAgreementXml() {
        app.model.KeyValue kv = new app.model.KeyValue();
        String saves = db.queued("AgreementSave");
        // Wraps the saves in one list element only when queued returns non-null; otherwise the key
        // stays null.
        kv.key = saves == null ? null : "<SavAgreementList>" + saves + "</SavAgreementList>";
        // Deletes are returned as queued, without a wrapping element.
        kv.value = db.queued("AgreementDelete");
        return kv;
    }

    /**
     * Queues an agreement save (its SavAgreement) for sav_SDS_Agreement_Mobile. The upload sends the queued saves as one
     * request, so an individual's save not yet uploaded (of his one draft) is replaced by the edit.
     */
    public void saveAgreementXml(String xml, int clientId) {
        db.exec("DELETE FROM AgreementSave WHERE ClientId = ?", clientId);
        db.enqueue("AgreementSave", 0, 0, clientId, 0, xml);
    }

    /** Queues an agreement delete for del_SDS_Agreement_Mobile. */
    public void saveAgreementDeleteXml(String xml, int clientId) {
        // Nothing is removed first, so a client's queued save and queued delete can both be
        // present.
        db.enqueue("AgreementDelete", 0, 0, clientId, 0, xml);
    }
}
