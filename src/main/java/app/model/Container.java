/*
 * Groups a ServiceResult summary with a list of Record notes and a list of IdName attachments; all
 * three are public and start null.
 */
package app.model;

import java.util.List;

public class Container {

    public ServiceResult summary;
    public List<Record> notes;
    public List<IdName> attachments;

}
