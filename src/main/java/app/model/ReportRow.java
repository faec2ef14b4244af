package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class ReportRow {
    public String monthlyProgressCode;
    public int monthlyProgressId;
    public String monthlyProgress;
    public String title;
    public int id;
    public String description;

    public ReportRow() {
    }

    public void setMonthlyProgressCode(String monthlyProgressCode) {
        this.monthlyProgressCode = monthlyProgressCode;
    }

    public void setMonthlyProgressId(int monthlyProgressId) {
        this.monthlyProgressId = monthlyProgressId;
    }

    public void setMonthlyProgress(String monthlyProgress) {
        this.monthlyProgress = monthlyProgress;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }
}
