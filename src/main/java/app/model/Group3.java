/*
 * Pairs a ServiceResult header with a list of Profile3 children; both start null.
 */
package app.model;

import java.util.ArrayList;

public class Group3 {

    public ServiceResult header;

    public ArrayList<Profile3> children;

}
