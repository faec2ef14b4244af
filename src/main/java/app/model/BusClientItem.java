/*
 * Holds one item's numeric and text attributes and its ServiceRecord lines. All fields are public
 * and written directly, and sortKey also has a setter.
 */
package app.model;

import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class BusClientItem {
    public String label;
    public int status;
    public String memo;
    public int priority;
    public int shipping;
    public int rank;
    public int stage;
    public String currency;
    public String region;
    public int discountRate;
    public boolean refunded;
    public String reference;
    public int version;
    public int attempts;
    public int retries;
    public int discount;
    public int serial;
    public int tax;
    /**
     * Null until assigned, because the constructor creates no list.
     */
    public ArrayList<ServiceRecord> lines;
    public int quantity;
    public int heightMm;
    public int weightGrams;
    public int lengthMm;
    public int widthMm;
    /**
     * Stays 0 when never set, so all unset items share key 0 when sorted by it.
     */
    public int sortKey;

    public BusClientItem() {
    }

    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
    }
}
