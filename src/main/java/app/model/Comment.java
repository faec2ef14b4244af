package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class Comment {
    public String rating;
    public String body;

    public Comment() {
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
