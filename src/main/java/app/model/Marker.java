/*
 * Ordered text marker: a sequence number plus its text.
 */
package app.model;

public class Marker {
    public int sequence;
    public String text;

    public Marker() {

    }
}
