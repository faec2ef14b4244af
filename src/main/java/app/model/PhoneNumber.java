/*
 * Public-field phone number: an int type plus number, extension, country code and label strings,
 * all starting null.
 */
package app.model;

public class PhoneNumber {
    public int type;
    public String number;
    public String extension;
    public String countryCode;
    public String label;

    public PhoneNumber() {
    }
}
