/*
 * Pairs a country name with its code; both fields start null.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class Country {
    public String countryName;
    public String countryCode;

    public Country() {
    }
}
