/*
 * Holds a service's settings as the parser gives them: integer flags and lengths plus text fields,
 * all public and with no logic.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class ChecklistDateSettings {
    public int serviceId;
    public String method;
    public String text;
    public int ignoreComments;
    public int keyValue;
    public int locationRequired;
    public int staffPromptRequired;
    public int allowableRequired;
    public int staffPromptAllowed;
    /**
     * serviceID and serviceId are separate fields, as are ignoreComments and ignoreCommentsForRTS,
     * and each is set on its own.
     */
    public int serviceID;
    public String serviceTxt;
    public int ignoreCommentsForRTS;
    public int commentsMinLength;
    public int serviceLocationRequired;
    public int allowableServiceRequired;

    public ChecklistDateSettings() {
    }
}
