/*
 * Collects paging and description values for a list request, together with call log entry fields.
 * Most private fields have only setters, so description is the one private value this class hands
 * back. The call log fields are public and can be read directly or set through their setters.
 */
package app.model;

public class ListQuery {

    private int total;
    private int offset;
    private String label;
    private String summary;
    private String description;
    private String code;

    public String getDescription() {
        return description;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * These public fields also have setters; the setters add no checks, so direct assignment
     * behaves the same.
     */
    public int callLogId;
    public String logCategory;
    public String logDateTime;
    public String logDetail;
    public String logSource;
    public int respite;

    public void setCallLogId(int callLogId) {
        this.callLogId = callLogId;
    }

    public void setLogCategory(String logCategory) {
        this.logCategory = logCategory;
    }

    public void setLogDateTime(String logDateTime) {
        this.logDateTime = logDateTime;
    }

    public void setLogDetail(String logDetail) {
        this.logDetail = logDetail;
    }

    public void setLogSource(String logSource) {
        this.logSource = logSource;
    }

    public void setRespite(int respite) {
        this.respite = respite;
    }
}
