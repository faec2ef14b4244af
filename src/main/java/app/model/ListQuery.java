package app.model;

/**
 * Holder for one list request. Only description can be read back here; the other fields are
 * write-only within this class.
 */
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
}
