package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class Program {
    public String clientId;
    public String therapyId;
    public String summaryMonth;

    public Program() {
    }

    public String getClientId() {
        return clientId;
    }

    public String getTherapyId() {
        return therapyId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setTherapyId(String therapyId) {
        this.therapyId = therapyId;
    }

    public void setSummaryMonth(String summaryMonth) {
        this.summaryMonth = summaryMonth;
    }
}
