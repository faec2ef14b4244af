/*
 * Plain holder with public fields and no accessors or logic. Ints start at 0 and strings at null.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class Amount {
    public int minor;
    public int scale;
    public String currency;
    public String unit;
    public int major;

    public Amount() {
    }
}
