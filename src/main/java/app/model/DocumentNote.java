/*
 * Names a note with its group, group id, folder and a packetFlag int, all as public fields.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class DocumentNote {
    public String name;
    public String noteGroup;
    public int noteGroupId;
    public int packetFlag;
    public String folderName;

    public DocumentNote() {
    }
}
