package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class CaseManagerItem {
    public String code;
    public String rank;
    public String level;
    public String name;
    public String label;

    public CaseManagerItem() {
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
