package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class Progress {
    public int therapyId;
    public String therapyType;
    public int dueCount;
    public int summaryRequired;
    public String id;
    public String label;
    public String total;
    public String done;

    public Progress() {
    }

    public void setTherapyId(int therapyId) {
        this.therapyId = therapyId;
    }

    public void setTherapyType(String therapyType) {
        this.therapyType = therapyType;
    }

    public void setDueCount(int dueCount) {
        this.dueCount = dueCount;
    }

    public void setSummaryRequired(int summaryRequired) {
        this.summaryRequired = summaryRequired;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getTotal() {
        return total;
    }

    public String getDone() {
        return done;
    }
}
