package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class MonthlySupport {
    public String description;
    public int order;
    public int priority;

    public MonthlySupport() {
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
