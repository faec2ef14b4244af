/*
 * A ranked text item whose natural order puts higher ranks first.
 */
package app.model;

public class RankedItem implements Comparable<RankedItem> {
    public int serialNumber;
    public int rank = 0;
    public int kind;
    public String text;
    public Boolean flagged = false;
    public int weight = 1;

    public int getRank() {
        return rank;
    }

    @Override
    public int compareTo(RankedItem o) {
        // The reversed subtraction sorts in descending order: rank 5 against rank 2 gives 2 - 5 =
        // -3, so 5 comes first.
        return o.getRank() - rank;
    }
}
