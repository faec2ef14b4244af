/*
 * Holds one name and category pair read from a response.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class StatusResult {
    public String name;
    public String category;

    public StatusResult() {
    }
}
