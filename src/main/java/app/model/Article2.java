package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class Article2 {
    public String serviceTypeCode;
    public int serviceTypeId;
    public int seriesId;
    public String seriesName;
    public int scheduleDetailId;
    public int performCount;
    public int scheduledCount;
    public String timeRange;
    public int pending;
    public String color;
    public String serviceTypeName;
    public int percent;
    public int header;
    public String owner;
    public String notes;
    public int total;
    public int pendingFlag;
    public String viewType;
    public String summary;
    public String thumbnail;

    public Article2() {
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
