/*
 * Carries one broker service row of a service log. Through subServices it also holds child rows of
 * the same type, forming a tree as deep as the parser builds it.
 */
package app.model;

import java.util.ArrayList;

/** A broker service of a service log (parent row with its sub-services) and whether it is selected. */
public class SectionItem2 {
    public int parentId;
    public int serviceLogId;
    public int brokerServiceId;
    public int serviceLogServiceId;
    public String brokerServices;
    public String endDate;
    public int endServiceId;
    public int agreementServiceId;
    public String selectionStatus;
    public String serviceType;
    public int serviceTypeId;
    public String startDate;
    /**
     * Nothing here initialises this list, so a leaf row may leave it null.
     */
    public ArrayList<SectionItem2> subServices;
    public boolean visible;
}
