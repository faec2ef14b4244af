/*
 * Receives one contact row through setters that store each value as given, without checks, so null
 * strings and any int values pass through unchanged. The extra priority, note, score and level
 * fields hold whatever further values the parser sets.
 */
package app.model;

/** A contact row of a broker/vendor response (id, name, phone, e-mail, address). */
public class TaskRecord {
    private int id;
    private String name;
    private String email;
    private String address;
    private String phone;
    private int priority;
    private String note;
    private int score;
    private int level;

    public void setId(int v) { this.id = v; }
    public void setName(String v) { this.name = v; }
    public void setEmail(String v) { this.email = v; }
    public void setAddress(String v) { this.address = v; }
    public void setPhone(String v) { this.phone = v; }
    public void setPriority(int v) { this.priority = v; }
    public void setNote(String v) { this.note = v; }
    public void setScore(int v) { this.score = v; }
    public void setLevel(int v) { this.level = v; }
}
