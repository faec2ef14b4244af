package app.db;

import android.content.Context;

/**
 * Employee self-service part of the offline store: punches (time capture), mileage trips, staff
 * activity fees and reported issues kept until they are uploaded. Uses the shared connection
 * through AppDatabaseHelper.
 */
public class OfflineSyncStore {
    private final AppDatabaseHelper db;

    public OfflineSyncStore(Context context) {
        db = new AppDatabaseHelper(context, 74);
    }

    /** The employee's open service delivery session (ClientServiceGroup, Status 0), or null. */
    public app.model.CallSession getClientServiceSession(int employeeId) {
        return db.getClientServiceGroup(employeeId, 0);
    }

    // ---- Time capture (sav_EMP_TimeCaptureDetails_Mobile) and mileage (sav_EMP_Transportation_Mobile) ----

    /** username = the punches waiting for upload, password = the mileage trips waiting for upload. */
    public app.model.Credentials getTimeCaptureData() {
        return AppDatabaseHelper.row(app.model.Credentials.class, "username", db.queued("TimeCaptureSave"),
                "password", db.queued("MileageSave"));
    }

    public app.model.Credentials getTimeCaptureSaveXml() {
        return getTimeCaptureData();
    }

    public void deleteTimeCaptures() {
        db.clear("TimeCaptureSave");
    }

    public void clearTimeInOutSaves() {
        db.clear("TimeCaptureSave");
    }

    public void clearTransportation() {
        db.clear("MileageSave");
    }

    public void clearTransportationTrips() {
        db.clear("MileageTrip");
    }

    public void clearTransportationStops() {
        db.clear("MileageLocation");
    }

    public void clearTransportationRiders() {
        db.clear("MileageIndividual");
    }

    public void clearTransportationLogs() {
        db.clear("MileagePhoto");
    }

    public void clearMileageData() {
        db.clear("MileageSave");
    }

    public void clearMileageTrips() {
        db.clear("MileageTrip", "MileageLocation", "MileageIndividual");
    }

    public void clearMileageImages() {
        db.clear("MileagePhoto");
    }

    public void clearMileageImageDeletes() {
        db.clear("MileagePhotoDelete");
    }

    public void clearEmployeeIssues() {
        db.clear("ReportIssue");
    }

    // ---- Reported issues (REST SaveReportIssue body kept as JSON) ----

    public void saveReportIssueJson(String json) {
        db.enqueue("ReportIssue", 0, 0, 0, 0, json);
    }

    /** The queued issues as one JSON array; null when none. */
    public String getReportIssueJson() {
        java.util.ArrayList<String> rows = db.strings("SELECT Xml FROM ReportIssue ORDER BY Id");
        if (rows.isEmpty()) return null;
        com.google.gson.JsonArray all = new com.google.gson.JsonArray();
        for (String row : rows) {
            com.google.gson.JsonElement e = com.google.gson.JsonParser.parseString(row);
            if (e.isJsonArray()) all.addAll(e.getAsJsonArray());
            else all.add(e);
        }
        return all.toString();
    }

    public String getReportIssueXml() {
        return getReportIssueJson();
    }

    public void clearReportIssueJson() {
        db.clear("ReportIssue");
    }

    // ---- Staff activity fees (sav_SDS_StaffActivityList_Mobile, del_SDS_StaffActivity_Mobile) ----

    public String getStaffActivitySaveXml() {
        return db.queued("StaffActivitySave");
    }

    public String getStaffActivityListXml() {
        return db.queued("StaffActivitySave");
    }

    public String getStaffActivityDeleteXml() {
        return db.queued("StaffActivityDelete");
    }

    public void saveStaffActivityDeleteXml(int staffActivityId, String xml) {
        db.enqueue("StaffActivityDelete", staffActivityId, 0, 0, 0, xml);
    }

    public int getMaxStaffActivityId() {
        return db.intValue("SELECT MAX(StaffActivityId) FROM StaffActivity");
    }

    /** synced = true: the saved activities (one id, or all with 0) leave the upload queue. */
    public void updateStaffActivitySync(int staffActivityId, boolean synced) {
        if (!synced) return;
        if (staffActivityId == 0) db.clear("StaffActivitySave");
        else db.exec("DELETE FROM StaffActivitySave WHERE RecordId = ?", staffActivityId);
        db.exec("UPDATE StaffActivity SET Synced = 1 WHERE ? = 0 OR StaffActivityId = ?", staffActivityId, staffActivityId);
    }

    public void clearStaffActivityList(int staffActivityId, boolean all) {
        if (all) db.clear("StaffActivity", "StaffActivitySave");
        else {
            db.exec("DELETE FROM StaffActivity WHERE StaffActivityId = ?", staffActivityId);
            db.exec("DELETE FROM StaffActivitySave WHERE RecordId = ?", staffActivityId);
        }
    }

    public void clearStaffActivities() {
        db.clear("StaffActivity", "StaffActivitySave");
    }

    public void clearStaffActivityDetails() {
        db.clear("StaffActivityDetail");
    }

    public void clearStaffActivityNotes() {
        db.clear("StaffActivityNote");
    }

    public void clearStaffActivityTasks() {
        db.clear("StaffActivityTask");
    }

    public void clearStaffActivityDeletes() {
        db.clear("StaffActivityDelete");
    }

    public void deleteStaffActivityDeletions() {
        db.clear("StaffActivityDelete");
    }

    public void clearStaffAttachments() {
        db.clear("StaffActivityAttachment");
    }

    public void clearStaffAttachmentDeletes() {
        db.clear("StaffActivityAttachmentDelete");
    }

    public void clearStaffIndividuals() {
        db.clear("StaffActivityIndividual");
    }

    public void clearStaffIndividualDeletes() {
        db.clear("StaffActivityIndividualDelete");
    }
}
