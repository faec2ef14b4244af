/*
 * Keeps priority, title and body in private fields, which are set through the setters.
 */
package app.model;

/** A note with a title, body and priority. */
public class Memo {
    private int priority;
    private String title;
    private String body;

    public void setPriority(int v) { this.priority = v; }
    public void setTitle(String v) { this.title = v; }
    public void setBody(String v) { this.body = v; }
}
