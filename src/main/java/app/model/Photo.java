package app.model;

import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class Photo {
    public int rotation;
    public String path;
    public int size;
    public int height;
    public String caption;
    public int left;
    public int zoom;
    public int top;
    public int bottom;
    public int right;
    public int quality;
    public ArrayList<Integer> pageNumbers;

    public Photo() {
    }
}
