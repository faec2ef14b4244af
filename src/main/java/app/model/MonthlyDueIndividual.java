package app.model;

import app.model.Program;
import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class MonthlyDueIndividual {
    public int therapyId;
    public int siteId;
    public String clientName;
    public int clientId;
    public String therapyType;
    public int summaryRequired;
    public ArrayList<Program> rejectedMonths;

    public MonthlyDueIndividual() {
    }

    public void setTherapyId(int therapyId) {
        this.therapyId = therapyId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setTherapyType(String therapyType) {
        this.therapyType = therapyType;
    }

    public void setSummaryRequired(int summaryRequired) {
        this.summaryRequired = summaryRequired;
    }

    public void setRejectedMonths(ArrayList<Program> rejectedMonths) {
        this.rejectedMonths = rejectedMonths;
    }
}
