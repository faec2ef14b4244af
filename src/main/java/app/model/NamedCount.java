/*
 * A name and count with a description, carrying an error message, return status and error number
 * alongside them.
 */
package app.model;

public class NamedCount {
    public String name="";
    public int count;
    public String description="";

    public String errorMsg;
    public String returnStatus;
    public int errorNo;
}
