/*
 * Holds a label, a description and a count; description has a setter but no getter in this class,
 * and count starts at 0.
 */
package app.model;

public class Summary2 {

    private String label;
    private String description;
    private int count;

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label ;
    }

    public void setCount(int x) {
        count = x;
    }

    public void setDescription(String s) {
        description = s;
    }

    public void setLabel(String s) {
        label = s;
    }

}
