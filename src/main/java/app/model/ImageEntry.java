package app.model;

import android.graphics.Bitmap;

/**
 * {@code ImageEntry} represents a single image entity
 * with a thumbnail bitmap, text tag and caption, and integer values.
 */
public class ImageEntry
{
    /**
     * Plain holder with no Parcel support. All ints start at 0.
     */
    public int number,colSpan,rowSpan,margin,weight;
    public String tag, caption;
    /**
     * The Bitmap is kept only as a reference held by the caller. It is not copied or recycled
     * here.
     */
    private Bitmap thumbnail;
    public Bitmap getThumbnail() {
        return thumbnail;
    }
    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
