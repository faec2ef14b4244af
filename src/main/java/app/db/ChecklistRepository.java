/*
 * Stores and reads XML fragments for checklist service saves, service deletes, perform entries and
 * a per-employee reference XML through a SecureDatabase wrapper. Each write method inserts one
 * row, and each clear method deletes every row of one table. The read methods join the fragment of
 * every row and, for saves and deletes, wrap the result in a list element, returning null when
 * there is nothing. In the shown SecureDatabase, open only opens the shared static connection if
 * needed, while close, flush and commit do nothing, so the connection stays open between calls.
 * Exceptions are caught and printed; readers then return null and saveServices returns -1.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class ChecklistRepository {

    /**
     * Wraps the static connection shared by every SecureDatabase, so all repositories use one open
     * database.
     */
    private SecureDatabase database;
    private Context context;

    public ChecklistRepository(Context context) {
        this.context = context;
        database = new SecureDatabase(new AppDatabaseHelper(context), context);
    }

    /**
     * Joins the DeleteXml column of every row in table order, so rows "<a/>" and "<b/>" give
     * "<DelADLCheckListEntryParameterList><a/><b/></DelADLCheckListEntryParameterList>"; returns
     * null for an empty table or on any exception.
     */
    public String getServiceDeleteXml() {
        String deleteXML = null;
        try {
            database.ensureOpen();
            // Select All Query
            String selectQuery = "Select * from AdlServiceDeleteTbl";
            Cursor cursor = database.rawQuery(selectQuery, null);
            StringBuilder deleteStr = new StringBuilder();
            // rawQuery returns null when the query throws, so a null cursor is treated like an
            // empty table.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    deleteStr.append(cursor.getString(cursor.getColumnIndexOrThrow("DeleteXml")));
                } while (cursor.moveToNext());
            }

            // Unlike the save reader, content is not trimmed here, so whitespace-only fragments
            // are still wrapped.
            if (!deleteStr.toString().equals(""))
                deleteXML = "<DelADLCheckListEntryParameterList>" + deleteStr.toString() + "</DelADLCheckListEntryParameterList>";

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            database.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deleteXML;
    }

    /**
     * The two wrapper elements added here are exactly the ones saveServices strips before storing,
     * so saved fragments can be joined and re-wrapped without nesting.
     */
    public String getServiceSaveXml() {
        String saveXml = null;
        try {
            database.ensureOpen();
            // Select All Query
            String selectQuery = "Select * from AdlServicesSaveTbl";
            Cursor cursor = database.rawQuery(selectQuery, null);
            StringBuilder saveXmlContent = new StringBuilder();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    saveXmlContent.append(cursor.getString(cursor.getColumnIndexOrThrow("SaveXml")));
                } while (cursor.moveToNext());
            }
            // Trimmed first, so an empty table or whitespace-only fragments yield null rather than
            // an empty list element.
            if (!saveXmlContent.toString().trim().equalsIgnoreCase("")) {
                saveXml = "<SavADLCheckListEntryServiceList>" + "<SavADLCheckListEntryService>"
                        + saveXmlContent.toString()
                        + "</SavADLCheckListEntryService>" + "</SavADLCheckListEntryServiceList>";
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            database.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saveXml;
    }

    /**
     * Returns the Ref_Xml of the first matching row, or null when there is none; a null cursor
     * from a failed query throws at getCount and also ends in null.
     */
    public String getRefXml(int EmpId) {
        String ref_xml = null;
        try {
            database.ensureOpen();

            String selectQuery = "SELECT Ref_Xml FROM Adl_Ref where EmpId='" + EmpId + "'";
            Cursor cursor = database.rawQuery(selectQuery, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ref_xml = cursor.getString(0);
            }
            database.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ref_xml;

    }


    /**
     * insertRow uses replace-on-conflict, so a row that clashes with a unique constraint replaces
     * the old row instead of failing.
     */
    public void saveRefXml(int EmpId, String Ref_XML) {
        try {
            database.open();
            ContentValues values = new ContentValues();
            values.put("EmpId", EmpId);
            values.put("Ref_Xml", Ref_XML);
            database.insertRow("Adl_Ref", values);
            database.commit();
        } catch (Exception e) {
            Log.e("TAG", e.toString());
        } finally {
            database.close();
        }
    }

    /**
     * Returns the mapping ID that was stored, or -1 if an exception reaches this method; insertRow
     * catches its own errors, so a failed insert alone still returns the ID.
     */
    public int saveServices(int MSCCheckListEntry_MappingID, int SyncStatus, String saveXml) {
        try {
            // Throws on a null saveXml, which is caught and gives -1.
            saveXml = saveXml.replace("<SavADLCheckListEntryServiceList><SavADLCheckListEntryService>", "").replace("</SavADLCheckListEntryService></SavADLCheckListEntryServiceList>", "");
            database.open();
            // ID 0 marks a new entry: it takes the next ID and patches the placeholder, so with a
            // largest ID of 7 the XML gets "<MappingID>8</MappingID>" and 8 is returned.
            if (MSCCheckListEntry_MappingID == 0) {
                MSCCheckListEntry_MappingID = nextId(database);
                saveXml = saveXml.replace("<MappingID>0</MappingID>", "<MappingID>" + MSCCheckListEntry_MappingID + "</MappingID>");
            }
            ContentValues values = new ContentValues();
            values.put("MSCChecklistEntryID", MSCCheckListEntry_MappingID);
            values.put("SaveXml", saveXml);
            values.put("Synced", SyncStatus);
            database.insertRow("AdlServicesSaveTbl", values);
            database.commit();
            return MSCCheckListEntry_MappingID;
        } catch (Exception e) {
            return -1;
        } finally {
            database.close();
        }
    }

    public void clearServiceDeletes() {
        try {
            database.open();
            String where = null;
            String[] whereargs = null;
            // A null where clause deletes every row in the table.
            database.deleteRows("AdlServiceDeleteTbl", where, whereargs);
            database.commit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    public void clearServiceSaves() {
        try {
            database.open();
            String where = null;
            String[] whereargs = null;
            database.deleteRows("AdlServicesSaveTbl", where, whereargs);
            database.commit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * Returns one more than the largest ID in the save table, or 0 when the query fails or returns
     * no row.
     */
    private int nextId(SecureDatabase database) {
        try {
            Cursor cursor =
                    database.rawQuery(
                            "Select Max(ID) as ID from AdlServicesSaveTbl", null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow("ID")) + 1;
            }
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void clearPerformSaves() {
        try {
            database.open();
            String where = null;
            String[] whereargs = null;
            database.deleteRows("AdlPerformSaveXmlTbl", where, whereargs);
            database.commit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }


    /**
     * Returns the row ID from insertRow, which is 0 when the insert threw, and stays 0 if opening
     * failed.
     */
    public long savePerformXml(String performXml) {
        long insert = 0;
        try {
            database.open();
            ContentValues values = new ContentValues();
            values.put("AdlPerformXml", performXml);
            insert = database.insertRow("AdlPerformSaveXmlTbl", values);
            database.commit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return insert;
    }

    /**
     * Joins the AdlPerformXml column of every row without any wrapper element; returns null for an
     * empty table or on any exception.
     */
    public String getPerformXml() {
        StringBuilder performXml = new StringBuilder();
        try {
            database.ensureOpen();
            // Select All Query
            String selectQuery = "Select * from AdlPerformSaveXmlTbl";
            Cursor cursor = database.rawQuery(selectQuery, null);
            // A null cursor from a failed query throws here and is caught, so the method returns
            // null.
            if (!cursor.moveToFirst()) {
                database.flush();
                return null;
            } else {
                do {
                    performXml.append(cursor.getString(cursor.getColumnIndexOrThrow("AdlPerformXml")));
                } while (cursor.moveToNext());
            }
            database.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return performXml.toString();
    }

}
