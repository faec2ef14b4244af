/*
 * Wraps text, a label and an amount with getters and setters; the fields are package-private and
 * amount starts at 0.
 */
package app.model;

public class Line {
    String text;
    String label;
    int amount = 0 ;


    public String getText() {
        return text;
    }

    public String getLabel() {
            return label;
    }

    public int getAmount() {
        return amount;
    }

    public void setText(String s) {
        text = s;
    }

    public void setLabel(String s) {
        label = s;
    }

    public void setAmount(int a) {
        amount = a;
    }

}
