package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class ServiceImage {
    public int imageId;
    public String description;
    public byte[] thumbnail;
    public int serviceId;
    public int serviceImageId;
    public int checklistEntryId;
    public byte[] thumbnailBytes;
    public int servicesId;
    public String imageDescription;
    public byte[] individualImage;
    public byte[] thumbnailImage;
    public int photoId;
    public String imageBytes;
    public String localId;
    public boolean isNew;

    public ServiceImage() {
    }
}
