package app.model;

import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class AdlCommentRecord {
    public String comment;
    public String responseDate;
    public String responseTime;
    public String user;
    public ArrayList<String> answers;

    public AdlCommentRecord() {
    }
}
