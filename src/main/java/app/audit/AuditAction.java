/*
 * Holds three public static display strings for the meeting, meeting save and meeting delete
 * screens.
 */
package app.audit;

public class AuditAction {
    public static String meetingScreen = "Meeting screen";
    public static String meetingSaveScreen = "Meeting Save Screen";
    public static String meetingDeleteScreen = "Meeting Delete Screen";
}
