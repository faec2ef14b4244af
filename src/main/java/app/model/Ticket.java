/*
 * A ticket holding a code, note, index and priority behind getters and setters.
 */
package app.model;

public class Ticket {
    private String code;
    /**
     * Starts as an empty string, so getNote returns "" until setNote assigns another value.
     */
    private String note = "";

    private int index;
    private int priority;

    // Getter Methods 

    public String getNote() {
        return note;
    }

    public String getCode() {
        return code;
    }

    public int getPriority() {
        return priority;
    }

    // Setter Methods 

    public void setNote(String note) {
        this.note = note;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
