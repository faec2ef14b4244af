/*
 * Plain holder of an int amount, with currency and label strings that start empty.
 */
package app.model;

public class Quote {
    public int amount;
    public String currency = "";
    public String label = "";
}
