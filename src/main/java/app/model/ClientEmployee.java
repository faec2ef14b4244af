/*
 * Holds one row of code, name, level, description and sortIndex, set directly with no logic.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class ClientEmployee {
    public int code;
    public String name;
    public int level;
    public String description;
    public int sortIndex;

    public ClientEmployee() {
    }
}
