/*
 * Plain holder of a number, a name and an id, all public fields.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class IdName {
    public int number;
    public String name;
    public int id;

    public IdName() {
    }
}
