/*
 * Public-field holder for a seat label and row, plus a signature id and text.
 */
package app.model;

public class Seat {
    public String label;
    public int row;

    public int signatureID;
    public String signatureText;
}
