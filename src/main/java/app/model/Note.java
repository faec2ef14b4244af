package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class Note {
    public int priority;
    public String text2;

    public Note() {
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }
}
