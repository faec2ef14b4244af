/*
 * Public-field box with a caption, four int edges and a list of ScoreItem children; the copy
 * constructor deep-copies each child through ScoreItem's own copy constructor.
 */
package app.model;

import java.util.ArrayList;

public class Frame {
    public String caption;
    public int top;
    public int bottom;
    public int left;
    public int right;
    public ArrayList<ScoreItem> children;

    public Frame() {
    }

    public Frame(Frame frame) {
        this.top = frame.top;
        this.left = frame.left;
        this.caption = frame.caption;
        this.bottom = frame.bottom;
        this.right = frame.right;
        this.children = new ArrayList<>();
        // A null or empty source list gives the copy an empty, non-null list, so the copy never
        // shares the source's list.
        int length = frame.children != null ? frame.children.size() : 0;
        if (length > 0) {
            for (ScoreItem child : frame.children) {
                this.children.add(new ScoreItem(child));
            }
        }
    }
}
