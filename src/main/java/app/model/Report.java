/*
 * Bundles a service result with client, saved-client, entry and id-name lists; clients and entries
 * are raw lists, so their element type is unchecked and callers must cast.
 */
package app.model;

import app.model.IdName;
import java.util.ArrayList;
import java.util.List;

/** Model filled from the web service response by the parser and read by the screens. */
public class Report {
    public ServiceResult returnMessage;
    public ArrayList clients;
    public ArrayList<IdName> savedClients;
    public ArrayList entries;
    public ArrayList<IdName> idNames;
    public String header;

    public Report() {
    }
}
