/*
 * Holds a label and value pair, two counts and error fields; label and value start empty, not
 * null.
 */
package app.model;

public class Info {

    public String label = "";

    public String value = "";

    public int size;

    public int count;

    public String errorMessage;
    public String returnStatus;
    public int errorNumber;
}
