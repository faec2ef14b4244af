/*
 * A serializable checkpoint record holding an index, identifiers, a label, a name and a note.
 */
package app.model;

import java.io.Serializable;

public class Checkpoint implements Serializable {
    public int index;
    public String label;
    public String name;
    public String note;
    public int id;
    public int code;
}
