/*
 * Two ids and an XML string as public fields, with no behaviour.
 */
package app.model;

/** One checklist entry saved offline and waiting to be sent: its local id and the pXML to send. */
public class OfflineChecklistEntry {
    public int entryId;
    public int localId;
    public String xml;
}
