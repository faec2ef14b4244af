/*
 * Plain label with an integer rank; after construction rank is 0 and label is null.
 */
package app.model;

public class Tag2 {

    public String label;
    public int rank;
    public Tag2() {}
}
