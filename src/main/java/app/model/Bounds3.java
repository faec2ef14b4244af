/*
 * Four public int edges with no check that left stays below right or top below bottom.
 */
package app.model;

public class Bounds3 {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
