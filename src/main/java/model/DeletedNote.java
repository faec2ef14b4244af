/*
 * A plain holder with public fields, which start as null and 0 until set.
 */
package model;

/** An MSC monthly summary kept for upload when the save failed: its XML (value) and id (code). */
public class DeletedNote {
    public String value;
    public int code;
}
