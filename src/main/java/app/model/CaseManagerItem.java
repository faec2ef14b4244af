package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class CaseManagerItem {
    public int code;
    public int rank;
    public int level;
    public String name;
    public String label;

    public CaseManagerItem() {
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** A header row (supervisor label) rather than a case manager. */
    public boolean active;
}
