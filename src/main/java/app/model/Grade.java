/*
 * Simple grade descriptor with public name, code, label, rank and active fields plus a private
 * level.
 */
package app.model;

public class Grade {
    public String name;

    public int code;

    public String label;

    public int rank;

    public boolean active;

    /**
     * level can only be written through setLevel here. Unlike the other fields it cannot be read
     * from outside the class.
     */
    private int level;
    public Grade() {

    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
