/*
 * A plain assessment record with public fields, plus a private list of questions that is reached
 * only through its getter and setter.
 */
package app.model;

import java.util.List;

public class Assessment {
    public String title;
    public int sequence;
    public int id;
    public String label;
    public long createdAt;
    public int minScore;
    public int maxScore;
    /**
     * A boxed Boolean that starts as false, so it is non-null unless a caller assigns null.
     */
    public Boolean completed = false;
    public int attempts;
    public int passes;
    public String owner;
    public int version;
    public String code;
    public int score;
    public int weight;
    public int durationMinutes;
    public int revision;
    public String source;
    public int rank;


    // Getter Methods 

    public String getTitle() {
        return title;
    }

    /**
     * Returns the list the object holds, not a copy, so changes the caller makes are seen here
     * too.
     */
    public List<SessionStartStop> getQuestions() {
        return questions;
    }

    // Setter Methods

    public void setTitle(String title) {
        this.title = title;
    }

    public void setQuestions(List<SessionStartStop> questions) {
        this.questions = questions;
    }

    private List<SessionStartStop> questions;
}
