/*
 * Holds one bitmap tile with its grid row and column, scale, offset, bounds, flip flag and
 * rotation; every field except rotation is fixed at construction.
 */
package graphics.tile;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class Tile {
    private int row;
    private int column;
    private float scale;
    private float offset;
    private Bitmap bitmap;
    private RectF bounds;
    private boolean flipped;
    private int rotation;

    /**
     * Takes column before row, the reverse of the field order.
     */
    public Tile(int column, int row, Bitmap bitmap, float scale, float offset, RectF bounds, boolean flipped, int rotation) {
        this.row = row;
        this.column = column;
        this.scale = scale;
        this.offset = offset;
        this.bitmap = bitmap;
        this.bounds = bounds;
        this.flipped = flipped;
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public float getOffset() {
        return offset;
    }

    public int getRow() {
        return row;
    }

    public RectF getBounds() {
        return bounds;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Two tiles are equal when row, column, scale, offset and all four bounds edges match exactly.
     * The bitmap, flip flag and rotation are not compared, so tiles differing only in rotation are
     * equal.
     */
    @Override
    public boolean equals(Object obj){
        if(!(obj instanceof Tile)){
            return false;
        }
        else{
            Tile tile = (Tile) obj;
            return tile.getRow() == row && tile.getColumn() == column
                    && tile.getScale() == scale && tile.getOffset() == offset
                    && tile.getBounds().left == bounds.left && tile.getBounds().right == bounds.right
                    && tile.getBounds().top == bounds.top && tile.getBounds().bottom == bounds.bottom;
        }
    }

    public int getColumn() {
        return column;
    }

    public float getScale() {
        return scale;
    }

    public boolean isFlipped(){
        return flipped;
    }

    /**
     * The only mutator; since rotation takes no part in equals, changing it never changes
     * equality.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
