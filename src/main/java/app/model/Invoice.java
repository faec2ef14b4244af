/*
 * Public-field invoice holding its date and time as separate ints, amounts as ints, and several
 * typed lists.
 */
package app.model;

import java.util.ArrayList;

public class Invoice {
    public ServiceResult shippingAddress;
    public int minute;
    public ArrayList<Patient2> lineItems;
    public int day;
    public int discount;
    public String reference;
    public int year;
    public String currency;
    public String memo;
    public ArrayList<Facility> payments;
    public String customerPhone;
    public String status;
    public int month;
    public int total;
    public String customerName;
    public ArrayList<Rating> notes;
    public int version;
    public int hour;

    /**
     * Only customerName and customerPhone start non-null; the other strings and every list start
     * null, and every int starts at 0.
     */
    public Invoice() {
        customerName = "";
        customerPhone = "";
    }
}
