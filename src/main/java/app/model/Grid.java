/*
 * Holds a ServiceResult header, a list of Record rows and an int index; all are public and start
 * as null and 0.
 */
package app.model;

import java.util.List;

public class Grid {
    public ServiceResult header;
    public List<Record> rows;
    public int index;

    public Grid() {
    }
}
