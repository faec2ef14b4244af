/*
 * Adds a level to Grade rows and gives setters for code, rank, name and label, which write the
 * fields Grade declares.
 */
package app.model;

/** Model filled from the web service response by the parser; the manager lists show it as a Grade row. */
public class CaseManagerItem extends Grade {
    /**
     * Only level is declared here; the other setters change inherited state.
     */
    public int level;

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
}
