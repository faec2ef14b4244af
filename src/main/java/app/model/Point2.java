/*
 * Keeps x, y and a label behind plain getters and setters with no checks; unset ints read 0 and
 * the label reads null.
 */
package app.model;

public class Point2 {

    private int x;
    private int y;
    private String label;

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }

    public String getLabel() {
        return label;
    }

    public void setY(int i) {
        y = i;
    }

    public void setX(int i) {
        x = i;
    }

    public void setLabel(String s) {
        label =s;
    }

}
