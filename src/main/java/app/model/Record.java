/*
 * Holds one row of list data in public fields: counters, text, three Boolean flags, a timestamp, a
 * list of CaseloadDetail members, and a block of client and lunch status ints. A copy constructor
 * builds a new row from an existing one.
 */
package app.model;

import java.util.List;

public class Record {


    public String end;
    public int first = 0;
    public int second = 0;
    public int third = 0;
    public int fourth = 0;
    public int fifth = 0;
    public int minCount = 0;
    public int maxCount = 0;
    public int limit = 0;
    public int kind = 0 ;
    public int name = 0 ;
    public int rank = 0 ;
    public String description;
    public String label ;
    public String token;
    public String title;
    public String note;
    public String tag;
    public int start = 0;
    public int step = 0;
    public int ordinal;
    public int position = 0;
    public int size;
    public int total;
    /**
     * The flags are boxed Booleans set to false at creation, so they start non-null, but they can
     * hold null if a caller assigns it.
     */
    public Boolean active = false;
    public Boolean enabled = false;
    public Boolean valid = false;
    public long stamp;
    public int type;
    public List<CaseloadDetail> members;

    /**
     * Leaves the ints at 0, the three flags false, status empty, and the other strings and members
     * null.
     */
    public Record() {}

    // Copies everything except active and valid, which start out false again
    public Record(Record other) {
        // Strings are copied by reference, which is enough because Java strings are immutable.
        end = other.end;
        first = other.first;
        second = other.second;
        third = other.third;
        fourth = other.fourth;
        fifth = other.fifth;
        minCount = other.minCount;
        maxCount = other.maxCount;
        limit = other.limit;
        kind = other.kind;
        name = other.name;
        rank = other.rank;
        description = other.description;
        label = other.label;
        token = other.token;
        title = other.title;
        note = other.note;
        tag = other.tag;
        start = other.start;
        step = other.step;
        ordinal = other.ordinal;
        position = other.position;
        size = other.size;
        total = other.total;
        enabled = other.enabled;
        stamp = other.stamp;
        type = other.type;
        // members is shared, not copied: both rows refer to the same list, so adding an element
        // through one shows in the other.
        members = other.members;
        clientName = other.clientName;
        status = other.status;
        visitCount = other.visitCount;
        departFlag = other.departFlag;
        idleFlag = other.idleFlag;
        disabledFlag = other.disabledFlag;
        individualId = other.individualId;
        statusCode = other.statusCode;
        lunchBlocked = other.lunchBlocked;
        lunchEnabled = other.lunchEnabled;
        lunchReturnCount = other.lunchReturnCount;
        lunchStatus = other.lunchStatus;
        currentDayFlag = other.currentDayFlag;
        signedOutStatus = other.signedOutStatus;
    }
    public String clientName;
    /**
     * status starts as an empty string rather than null, unlike clientName; the ints below start
     * at 0.
     */
    public String status = "";
    public int visitCount = 0;
    public int departFlag = 0;
    public int idleFlag = 0;
    public int disabledFlag = 0;
    public int individualId = 0;
    public int statusCode = 0;
    public int lunchBlocked = 0;
    public int lunchEnabled = 0;
    public int lunchReturnCount = 0;
    public int lunchStatus = 0;
    public int currentDayFlag = 0;
    public int signedOutStatus = 0;
}
