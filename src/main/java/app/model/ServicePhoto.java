package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class ServicePhoto {
    public int serviceImageId;
    public String description;
    public byte[] thumbnail;
    public int hpServicesId;
    public int servicesId;
    public int checklistEntryId;
    public int imageId;

    public ServicePhoto() {
    }
}
