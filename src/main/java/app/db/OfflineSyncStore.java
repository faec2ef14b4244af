/*
 * Keeps the employee self-service data the app holds offline until upload, all through one
 * AppDatabaseHelper created in the constructor and shared by every method. Punch entries, punch
 * details, mileage trips with their locations, individuals and photos, staff activity fees and
 * reported issues are written as rows. Most of them hold the object serialised to JSON in a Data
 * column, and child rows point through ParentId to the row they belong to. Payloads waiting for
 * upload sit in their own tables (TimeCaptureSave, MileageSave, StaffActivitySave,
 * StaffActivityDelete, ReportIssue), which the getters read back and the clear methods empty.
 * Several save methods delete the earlier rows for the same key before inserting, so saving again
 * replaces those rows instead of adding beside them.
 */
package app.db;

import android.content.Context;

/**
 * Employee self-service part of the offline store: punches (time capture), mileage trips, staff
 * activity fees and reported issues kept until they are uploaded. Uses the shared connection
 * through AppDatabaseHelper.
 */
public class OfflineSyncStore {
    /**
     * Every query, insert and clear of this store goes through this one helper; it is set once in
     * the constructor and never replaced.
     */
    private final AppDatabaseHelper db;

    public OfflineSyncStore(Context context) {
        db = new AppDatabaseHelper(context, 74);
    }

    /** The employee's open service delivery session (ClientServiceGroup, Status 0), or null. */
    public app.model.CallSession getClientServiceSession(int employeeId) {
        // The status argument is fixed at 0, so this method cannot return sessions in any other
        // state.
        return db.getClientServiceGroup(employeeId, 0);
    }

    // ---- Punches (EmployeeTimeInOutActivity, SessionStopTask): the day's punch details, the punch
    //      entries (TimeInOut, Synced 1 = as the server returned them), their clients, the last
    //      punch status, week time, and the user's programs/departments referential XML ----

    public void savePunchInOutDetails(app.model.Invoice punchData, int userId) {
        // EntryDate is built as month/day/year, with month and day padded to two digits (3 and 7
        // become 03 and 07) and the year to four; Locale.US keeps the digits ASCII whatever the
        // device locale. The whole invoice goes into Data as JSON.
        db.insert("PunchDetail", AppDatabaseHelper.values("UserId", userId,
                "EntryDate", String.format(java.util.Locale.US, "%02d/%02d/%04d", punchData.month, punchData.day, punchData.year),
                "Data", AppDatabaseHelper.json(punchData)));
    }

    public app.model.Invoice getPunchInOutDetails(int userId, String date) {
        // Turns the JSON that savePunchInOutDetails wrote into the Data column back into an
        // Invoice through the helper.
        return db.one(app.model.Invoice.class, "SELECT Data FROM PunchDetail WHERE UserId = ?", userId);
    }

    /** The server's date of the last punch details saved on this device. */
    public String getServerDate(int employeeId) {
        // Takes the EntryDate of the most recently inserted row (the highest rowid), which
        // savePunchInOutDetails writes in the padded month/day/year form.
        return db.stringValue("SELECT EntryDate FROM PunchDetail ORDER BY rowid DESC LIMIT 1");
    }

    /** Saves punch entries and returns the id of the last one (its clients are kept under it). */
    public int saveTimeInOutEntries(java.util.List<?> entries, Boolean synced, int userId) {
        // When the entries are the server's answer, the user's earlier server rows are removed
        // first so the new list replaces them, while offline rows (Synced 0) stay. A null synced
        // counts as false, because Boolean.TRUE.equals accepts null.
        if (Boolean.TRUE.equals(synced)) {
            db.exec("DELETE FROM TimeInOut WHERE UserId = ? AND Synced = 1", userId);
        }
        // Stays 0 when the list is empty, so the method then returns 0 and nothing is inserted.
        long id = 0;
        for (Object e : entries) {
            // Each entry keeps its runtime class name in Type, so getTimeInOutEntries can rebuild
            // the same class with Gson. EntryDate is the device's system date, which the date
            // filter there compares against.
            id = db.insert("TimeInOut", AppDatabaseHelper.values("UserId", userId, "Synced", Boolean.TRUE.equals(synced) ? 1 : 0,
                    "Type", e.getClass().getName(), "Data", AppDatabaseHelper.json(e),
                    "EntryDate", new app.sync.AppUtils().getSystemDate()));
        }
        // The row id of the last inserted entry is narrowed to int; saveTimeCaptureClients keys
        // the punch's clients to it.
        return (int) id;
    }

    /** The server's last answer (Synced 1: its day's punches and any still open) and the punches saved offline on the date. */
    public <T> java.util.ArrayList<T> getTimeInOutEntries(int userId, String date) {
        java.util.ArrayList<T> out = new java.util.ArrayList<>();
        // Server rows (Synced 1) come back whatever their date, and offline rows only when stored
        // on the given date. ORDER BY Id keeps the insertion order.
        try (android.database.Cursor c = db.query("SELECT Type, Data FROM TimeInOut WHERE UserId = ? AND (Synced = 1 OR EntryDate = ?) ORDER BY Id", userId, date)) {
            while (c.moveToNext()) {
                @SuppressWarnings("unchecked")
                T item = (T) new com.google.gson.Gson().fromJson(c.getString(1), Class.forName(c.getString(0)));
                out.add(item);
            }
        } catch (Exception e) {
            // The failure is only printed. The list built up to that point, possibly empty, is
            // still returned.
            e.printStackTrace();
        }
        return out;
    }

    public void saveTimeCaptureClients(java.util.List<?> clients, int userId, int punchEntryId) {
        // Clients are stored under the punch entry id that saveTimeInOutEntries returned.
        db.saveRecords("TimeCaptureClient", punchEntryId, clients);
    }

    /** The day's punches not yet sent (sav_EMP_TimeCaptureDetails_Mobile) for this user. */
    public String getTimeInOutSaveXml(String date, int userId) {
        // saveTimeInOutSave keeps its row keyed by the user id in RecordId, and this query matches
        // on that key.
        return db.joined("SELECT Xml FROM TimeCaptureSave WHERE RecordId = ? ORDER BY Id", userId);
    }

    /** The day's unsent punches (xml) of the user, replacing the earlier copy; returns the row id. */
    public int saveTimeInOutSave(Object punches, int userId) {
        // The punches object is turned into a JSON tree and its xml member is read out.
        // getAsJsonObject throws if the object does not serialise to a JSON object.
        String xml = AppDatabaseHelper.field(new com.google.gson.Gson().toJsonTree(punches).getAsJsonObject(), "xml");
        // Removing the user's earlier row first means only the new payload remains queued for that
        // user.
        db.exec("DELETE FROM TimeCaptureSave WHERE RecordId = ?", userId);
        return (int) db.insert("TimeCaptureSave", AppDatabaseHelper.values("RecordId", userId, "Xml", xml));
    }

    public void updateLastPunchStatus(String status, int employeeId, int state) {
        db.insert("PunchStatus", AppDatabaseHelper.values("EmployeeId", employeeId, "Status", status, "State", state));
    }

    public void updateEmployeeTimeWeek(String weekTime, int employeeId) {
        db.insert("EmployeeTimeWeek", AppDatabaseHelper.values("EmployeeId", employeeId, "WeekTime", weekTime));
    }

    public String getEmployeeTimeWeek(int employeeId) {
        return db.stringValue("SELECT WeekTime FROM EmployeeTimeWeek WHERE EmployeeId = ?", employeeId);
    }

    public void updateUserPrograms(String programsXml, int userId) {
        // The XML is stored as given under the user id, and getUserPrograms reads it back.
        db.insert("UserProgram", AppDatabaseHelper.values("UserId", userId, "Xml", programsXml));
    }

    public String getUserPrograms(int userId) {
        return db.stringValue("SELECT Xml FROM UserProgram WHERE UserId = ?", userId);
    }

    public void updateUserDepartment(String departmentsXml, int userId) {
        db.insert("UserDepartment", AppDatabaseHelper.values("UserId", userId, "Xml", departmentsXml));
    }

    public String getUserDepartment(int userId) {
        return db.stringValue("SELECT Xml FROM UserDepartment WHERE UserId = ?", userId);
    }

    public void updateThumbnailLink(String link, int userId) {
        db.insert("UserThumbnail", AppDatabaseHelper.values("UserId", userId, "Link", link));
    }

    // ---- Time capture (sav_EMP_TimeCaptureDetails_Mobile) and mileage (sav_EMP_Transportation_Mobile) ----

    /** username = the punches waiting for upload, password = the mileage trips waiting for upload. */
    public app.model.Credentials getTimeCaptureData() {
        // Credentials serves as a pair holder here, and both payloads are read at call time.
        // Nothing is removed from either table; emptying them is left to deleteTimeCaptures or
        // clearTimeInOutSaves, and to clearTransportation.
        return AppDatabaseHelper.row(app.model.Credentials.class, "username", db.queued("TimeCaptureSave"),
                "password", db.queued("MileageSave"));
    }

    public app.model.Credentials getTimeCaptureSaveXml() {
        // Gives the same result as getTimeCaptureData.
        return getTimeCaptureData();
    }

    public int getMaxTimeInOutId() {
        // saveTimeInOutSave writes user ids into RecordId, so this is the highest user id that has
        // a queued punch payload.
        return db.intValue("SELECT MAX(RecordId) FROM TimeCaptureSave");
    }

    public void deleteTimeCaptures() {
        db.clear("TimeCaptureSave");
    }

    public void clearTimeInOutSaves() {
        // Empties the same table as deleteTimeCaptures.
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
        // Empties the same table as clearTransportation.
        db.clear("MileageSave");
    }

    public void clearMileageTrips() {
        // Trips, their locations and their individuals are cleared together; photos are left for
        // clearMileageImages.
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

    // ---- Mileage trips saved offline (MileageTrip, with its individuals and photos) ----

    /** Saves the trip (replacing the one it edits) and returns its row id. */
    public long insertMileage(Object report, int existingMileageId, String clientDetails, String date,
                              String individually, int recipientId, int therapistId, String valuedOutcomeXml) {
        // A LinkedHashMap keeps the fields in this insertion order in the stored JSON.
        java.util.LinkedHashMap<String, Object> trip = new java.util.LinkedHashMap<>();
        trip.put("report", report);
        trip.put("existingMileageId", existingMileageId);
        trip.put("clientDetails", clientDetails);
        trip.put("date", date);
        trip.put("individually", individually);
        trip.put("recipientId", recipientId);
        trip.put("therapistId", therapistId);
        trip.put("valuedOutcomeXml", valuedOutcomeXml);
        // When an existing trip is edited (id not 0), the rows stored under that id are dropped
        // before the new one is written. For a new trip the id is 0 and nothing is deleted.
        if (existingMileageId != 0) {
            db.exec("DELETE FROM MileageTrip WHERE ParentId = ?", existingMileageId);
        }
        // ParentId holds the edited trip's id, or 0 for a new trip. The returned row id is what
        // insertSelectedIds, insertMileagePhotos and insertMileageLocations key their rows to.
        return db.insert("MileageTrip", AppDatabaseHelper.values("ParentId", existingMileageId, "Data", AppDatabaseHelper.json(trip)));
    }

    public void insertSelectedIds(long tripId, java.util.List<Integer> clientIds) {
        // The trip's earlier individuals are removed first, so the list passed in replaces them;
        // an empty list leaves the trip with none.
        db.exec("DELETE FROM MileageIndividual WHERE ParentId = ?", tripId);
        for (Integer clientId : clientIds) {
            // Each client id is stored as its decimal text in Data, one row per id.
            db.insert("MileageIndividual", AppDatabaseHelper.values("ParentId", tripId, "Data", String.valueOf(clientId)));
        }
    }

    public void insertMileagePhotos(java.util.List<?> photos, long tripId) {
        // Follows the same replace pattern as insertSelectedIds: the trip's old photos are deleted
        // before the new ones are written.
        db.exec("DELETE FROM MileagePhoto WHERE ParentId = ?", tripId);
        for (Object photo : photos) {
            db.insert("MileagePhoto", AppDatabaseHelper.values("ParentId", tripId, "Data", AppDatabaseHelper.json(photo)));
        }
    }

    // ---- Reported issues (REST SaveReportIssue body kept as JSON) ----

    public void saveReportIssueJson(String json) {
        // The request body is queued unchanged, and getReportIssueJson later merges every queued
        // body into one array.
        db.enqueue("ReportIssue", 0, 0, 0, 0, json);
    }

    /** The queued issues as one JSON array; null when none. */
    public String getReportIssueJson() {
        java.util.ArrayList<String> rows = db.strings("SELECT Xml FROM ReportIssue ORDER BY Id");
        // An empty queue gives null, not an empty array.
        if (rows.isEmpty()) return null;
        com.google.gson.JsonArray all = new com.google.gson.JsonArray();
        for (String row : rows) {
            // Each row must hold valid JSON; parseString throws on a malformed row, and the method
            // then returns nothing.
            com.google.gson.JsonElement e = com.google.gson.JsonParser.parseString(row);
            // A row holding an array is flattened into the result, and any other element is
            // appended whole. For example, rows [1,2] and {"x":3} give [1,2,{"x":3}].
            if (e.isJsonArray()) all.addAll(e.getAsJsonArray());
            else all.add(e);
        }
        return all.toString();
    }

    public String getReportIssueXml() {
        // Returns the same JSON array as getReportIssueJson, not XML.
        return getReportIssueJson();
    }

    public void clearReportIssueJson() {
        db.clear("ReportIssue");
    }

    // ---- Staff activity fees (sav_SDS_StaffActivityList_Mobile, del_SDS_StaffActivity_Mobile) ----

    // ---- Staff activity fees saved offline: the record (StaffActivity), its save XML in the
    //      StaffActivitySav layout the screen posts online (StaffActivitySave), and the ids of
    //      attachments/individuals removed from it ----

    public void saveStaffActivity(com.talbeno.android.Model.StaffActivityFeeListData fee, String valuedOutcomesDeleteXml) {
        int id = fee.getStaffActivityID();
        // The activity id is the key, so saving an edited activity replaces its earlier row;
        // ParentId holds the fee's user id.
        db.exec("DELETE FROM StaffActivity WHERE StaffActivityId = ?", id);
        db.insert("StaffActivity", AppDatabaseHelper.values("StaffActivityId", id, "ParentId", fee.getUserID(),
                "Data", AppDatabaseHelper.json(fee)));
        StringBuilder individuals = new StringBuilder();
        // A null client list leaves the StaffClientActivitySavList element empty.
        if (fee.getClientsArrayList() != null) {
            for (com.talbeno.android.Model.StaffFeeIndividuals i : fee.getClientsArrayList()) {
                // Each individual becomes one StaffClientActivitySav holding its
                // StaffActivityClientID and ClientID, appended as their string form.
                individuals.append("<StaffClientActivitySav><StaffActivityClientID>").append(i.getStaffActivityClientID())
                        .append("</StaffActivityClientID><ClientID>").append(i.getClientId()).append("</ClientID></StaffClientActivitySav>");
            }
        }
        StringBuilder removed = new StringBuilder();
        // The INDIVIDUAL rows that saveStaffFeeIndividualDeletes stored for this activity become
        // DelClientActivity entries. Those deletes therefore have to be saved before this method
        // runs to be included; ATTACHMENT rows are not read here.
        for (Integer clientActivityId : db.ints("SELECT ItemId FROM StaffActivityRemoved WHERE StaffActivityId = ? AND Kind = 'INDIVIDUAL'", id)) {
            removed.append("<DelClientActivity><StaffActivityClientID>").append(clientActivityId).append("</StaffActivityClientID></DelClientActivity>");
        }
        // Only Description is HTML-encoded, and String.valueOf turns a null description into the
        // text null; the other values go in as their string form. The valued-outcomes delete XML
        // is placed just before the closing tag, or left out when null.
        String xml = "<StaffActivitySav><MappingID>" + fee.getMappingID() + "</MappingID>"
                + "<StaffActivityID>" + id + "</StaffActivityID>"
                + "<UserID>" + fee.getUserID() + "</UserID>"
                + "<ActivityDate>" + fee.getActivityDate() + "</ActivityDate>"
                + "<Amount>" + fee.getAmount() + "</Amount>"
                + "<Description>" + android.text.TextUtils.htmlEncode(String.valueOf(fee.getDescription())) + "</Description>"
                + "<PaidToID>" + fee.getPaidtoID() + "</PaidToID>"
                + "<SysUserID>" + fee.getSysUserID() + "</SysUserID>"
                + "<DelClientActivityList>" + removed + "</DelClientActivityList>"
                + "<StaffClientActivitySavList>" + individuals + "</StaffClientActivitySavList>"
                + "<TherapyID>" + fee.getTherapyID() + "</TherapyID>"
                + "<SAFCategoryID>" + fee.getSAFCategoryID() + "</SAFCategoryID>"
                + "<SiteID>" + fee.getSiteID() + "</SiteID>"
                + (valuedOutcomesDeleteXml == null ? "" : valuedOutcomesDeleteXml)
                + "</StaffActivitySav>";
        // Each activity keeps one queued payload: the old save XML is removed before the new one
        // is queued, with MappingID passed beside the id.
        db.exec("DELETE FROM StaffActivitySave WHERE RecordId = ?", id);
        db.enqueue("StaffActivitySave", id, 0, 0, fee.getMappingID(), xml);
    }

    public void saveStaffFeeAttachmentDeletes(int staffActivityId, java.util.List<Integer> attachmentIds) {
        // Rows are only added here; clearStaffAttachmentDeletes removes them.
        for (Integer attachmentId : attachmentIds) {
            db.insert("StaffActivityRemoved", AppDatabaseHelper.values("StaffActivityId", staffActivityId, "Kind", "ATTACHMENT",
                    "ItemId", attachmentId));
        }
    }

    public void saveStaffFeeIndividualDeletes(int staffActivityId, java.util.ArrayList<com.talbeno.android.Model.StaffFeeIndividuals> removed) {
        // saveStaffActivity turns the INDIVIDUAL rows written here into DelClientActivity entries.
        for (com.talbeno.android.Model.StaffFeeIndividuals i : removed) {
            db.insert("StaffActivityRemoved", AppDatabaseHelper.values("StaffActivityId", staffActivityId, "Kind", "INDIVIDUAL",
                    "ItemId", i.getStaffActivityClientID()));
        }
    }

    public String getStaffActivitySaveXml() {
        return db.queued("StaffActivitySave");
    }

    public String getStaffActivityListXml() {
        // Reads the same queue as getStaffActivitySaveXml.
        return db.queued("StaffActivitySave");
    }

    public String getStaffActivityDeleteXml() {
        return db.queued("StaffActivityDelete");
    }

    public void saveStaffActivityDeleteXml(int staffActivityId, String xml) {
        // Delete requests are queued apart from saves, under the activity id, and
        // getStaffActivityDeleteXml reads them.
        db.enqueue("StaffActivityDelete", staffActivityId, 0, 0, 0, xml);
    }

    /** The id a new offline activity takes: one above the highest kept. */
    public int getMaxStaffActivityId() {
        // Adds 1 to the highest stored id, so with ids 4 and 9 kept, the next id is 10.
        return db.intValue("SELECT MAX(StaffActivityId) FROM StaffActivity") + 1;
    }

    /** synced = true: the saved activities (one id, or all with 0) leave the upload queue. */
    public void updateStaffActivitySync(int staffActivityId, boolean synced) {
        // A false flag changes nothing.
        if (!synced) return;
        if (staffActivityId == 0) db.clear("StaffActivitySave");
        else db.exec("DELETE FROM StaffActivitySave WHERE RecordId = ?", staffActivityId);
        // The ? = 0 term makes id 0 match every row, so 0 marks all activities synced. Any other
        // id marks only the matching activity, in step with the queue deletion above.
        db.exec("UPDATE StaffActivity SET Synced = 1 WHERE ? = 0 OR StaffActivityId = ?", staffActivityId, staffActivityId);
    }

    public void clearStaffActivityList(int staffActivityId, boolean all) {
        // With all set, both the records and their queued save XML are emptied. Otherwise only the
        // given id's rows leave both tables, and the other activities and the delete queue are
        // untouched.
        if (all) db.clear("StaffActivity", "StaffActivitySave");
        else {
            db.exec("DELETE FROM StaffActivity WHERE StaffActivityId = ?", staffActivityId);
            db.exec("DELETE FROM StaffActivitySave WHERE RecordId = ?", staffActivityId);
        }
    }

    public void clearStaffActivities() {
        // Has the same effect as clearStaffActivityList with all set to true.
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
        // Empties the same table as clearStaffActivityDeletes.
        db.clear("StaffActivityDelete");
    }

    public void clearStaffAttachments() {
        db.clear("StaffActivityAttachment");
    }

    public void clearStaffAttachmentDeletes() {
        // Only attachment delete rows are removed. INDIVIDUAL rows stay for saveStaffActivity
        // until clearStaffIndividualDeletes runs.
        db.exec("DELETE FROM StaffActivityRemoved WHERE Kind = 'ATTACHMENT'");
    }

    public void clearStaffIndividuals() {
        db.clear("StaffActivityIndividual");
    }

    public void clearStaffIndividualDeletes() {
        db.exec("DELETE FROM StaffActivityRemoved WHERE Kind = 'INDIVIDUAL'");
    }

    // ---- Mileage trip locations and the pending mileage upload (EmployeeMileageActivity offline save) ----

    /** Saves the trip's start/stop locations and the trip figures beside them, keyed to the trip row. */
    public void insertMileageLocations(Object locations, String recipientId, String miles, int distanceFlag, String startTime,
                                       String stopTime, long elapsedTime, long tripId, String odometer, String comment,
                                       int roundTrip, String parking, String billingCode, int automatic, Object report) {
        // The LinkedHashMap keeps this field order in the JSON. tripId is not put in the map; it
        // becomes the ParentId column instead.
        java.util.LinkedHashMap<String, Object> row = new java.util.LinkedHashMap<>();
        row.put("locations", locations);
        row.put("recipientId", recipientId);
        row.put("miles", miles);
        row.put("distanceFlag", distanceFlag);
        row.put("startTime", startTime);
        row.put("stopTime", stopTime);
        row.put("elapsedTime", elapsedTime);
        row.put("odometer", odometer);
        row.put("comment", comment);
        row.put("roundTrip", roundTrip);
        row.put("parking", parking);
        row.put("billingCode", billingCode);
        row.put("automatic", automatic);
        // The trip's earlier locations are deleted first, so the trip keeps only the row written
        // below.
        db.exec("DELETE FROM MileageLocation WHERE ParentId = ?", tripId);
        db.insert("MileageLocation", AppDatabaseHelper.values("ParentId", tripId, "Data", AppDatabaseHelper.json(row)));
    }

    /** The uploads waiting: timeslotData = queued punches, transportationData = queued mileage trips. */
    public app.model.ErrorReport getErrorReport() {
        app.model.ErrorReport report = new app.model.ErrorReport();
        // Reads the same two queues as getTimeCaptureData and leaves both in place.
        report.timeslotData = db.queued("TimeCaptureSave");
        report.transportationData = db.queued("MileageSave");
        return report;
    }

    /** Replaces the queued mileage upload with the report's transportation data; returns the new row id. */
    public long insertErrorReport(app.model.ErrorReport report) {
        // The whole MileageSave table is emptied, not just one trip's row, so only the report's
        // transportation data stays queued.
        db.clear("MileageSave");
        return db.insert("MileageSave", AppDatabaseHelper.values("Xml", report.transportationData));
    }

    /** The referential data the login kept for this employee (get_ReferentialData_Mobile XML: time capture reasons ...). */
    public String getReferentialXml(int employeeId) {
        // Finds the ReferentialData row keyed by the employee id and returns its Xml text as
        // stored.
        return db.stringValue("SELECT Xml FROM ReferentialData WHERE RefKey = ?", employeeId);
    }
}
