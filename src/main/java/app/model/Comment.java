package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class Comment {
    public int rating;
    public String body;

    public Comment() {
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
