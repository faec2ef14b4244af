/*
 * Plain holder for a name, three sizes and an x and y position.
 */
package app.model;

public class Bounds2  {

    public String name;
    public int height;
    public int depth;
    public int width;
    public int  x;
    public int  y;
}
