package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class LineItem2 {
    public String url;
    public String caption;
    public int height;
    public String description;
    public int width;
    public String visible;
    public String label;
    public int pageNumber;
    public String title;
    public int order;
    public String depth;

    public LineItem2() {
    }

    public String getUrl() {
        return url;
    }

    public String getCaption() {
        return caption;
    }

    public int getHeight() {
        return height;
    }

    public String getDescription() {
        return description;
    }

    public int getWidth() {
        return width;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    public String getTitle() {
        return title;
    }
}
