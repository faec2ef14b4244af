/*
 * Pairs a ServiceResult with a list of Range3 items and has no behavior of its own.
 */
package app.model;

import java.util.List;

public class Bundle2 {

    public ServiceResult meta;

    public List<Range3> items;
}
