package app.model;

/**
 * Holds two address lines, a postcode and an integer type; the strings default to empty and the
 * type defaults to 0.
 */
public class MailingAddress {
    public String line1 = "";
    public String line2 = "";
    public String postcode = "";
    public int type = 0;
}
