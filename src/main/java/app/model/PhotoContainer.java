package app.model;

import java.util.ArrayList;

/**
 * {@code PhotoContainer} holds a collection of {@link Badge4} photo items
 * along with a header, comments, a label and integer values.
 */
public class PhotoContainer
{
    /** Index, dimensions and count */
    public int index, width, height, count;
    public ArrayList<Facility> comments;
    public CallSession header;
    public String label;
    /**
     * photos is private and has accessors, while comments and header are public fields. All of
     * them start as null.
     */
    private ArrayList<Badge4> photos;

    public ArrayList<Badge4> getPhotos() {
        return photos;
    }
    public void setPhotos(ArrayList<Badge4> photos) {
        this.photos = photos;
    }

}
