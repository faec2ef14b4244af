/*
 * Holds row and detail lists, header and footer ServiceResults, and a page index and count; public
 * fields, null and 0 by default.
 */
package app.model;

import java.util.List;

public class Table {
    public List<SessionStartStop> rows;
    public List<Counts> details;
    public ServiceResult header;
    public ServiceResult footer;
    public int pageIndex;
    public int pageCount;

    public Table() {
    }
}
