/*
 * Pairs an integer id with a name; both are set directly.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class Code {
    public int id;
    public String name;

    public Code() {
    }
}
