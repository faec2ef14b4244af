/*
 * Plain holder for an article's title, subtitle, author, date and link, each read and written
 * through a getter and setter with no checks, so null or empty values pass through unchanged.
 */
package app.model;

public class ArticleInfo {

    private String author;
    private String subtitle;
    /**
     * The date is kept as text exactly as given; nothing here parses or validates it.
     */
    private String date;
    private String url;
    private String title;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getAuthor() {
        return author;
    }

    public String getDate() {
        return date;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
