/*
 * Adds client and therapy ids and a summary month to CountEntry; setSummaryMonth also copies the
 * month into type, a field this class inherits from CountEntry, so both hold the same value
 * afterwards.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class Program extends CountEntry {
    public int clientId;
    public int therapyId;
    public String summaryMonth;

    public Program() {
    }

    public int getClientId() {
        return clientId;
    }

    public int getTherapyId() {
        return therapyId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setTherapyId(int therapyId) {
        this.therapyId = therapyId;
    }

    public void setSummaryMonth(String summaryMonth) {
        this.summaryMonth = summaryMonth;
        // Assigning the public summaryMonth field directly skips this copy and leaves type as it
        // was.
        this.type = summaryMonth;
    }
}
