package app.model;

import java.util.ArrayList;

/**
 * Visit data with the date and times split into separate ints.
 */
public class VisitRecord {
    public String reference;
    public int year;
    public int month;
    public int day;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    public int durationHours;
    public int durationMinutes;
    public int travelMinutes;
    public int retries;
    public String notes;
    public int priority;
    public String category;
    public String location;
    public String status;
    public String patientName;
    public String patientId;
    public String carer;
    public int serviceCode;
    public String caseNumber;
    public String code;
    public int type;
    public int sequence;
    public int mode;
    public String remark;
    public Boolean approved;
    public int rate;
    public int cost;


    public int visitCount = 0;
    /**
     * Default time string, written in hours:minutes:seconds form.
     */
    public String defaultTime = "00:00:00";

    public ArrayList<Contact3> services;
    public ArrayList<Progress2> tasks;
    public ArrayList<Attachment2> attachments;
    public int distance;
    public int userId;
    public int employeeId;
    public int auditRecordId;
    public String auditUserId;
    public int sortOrder;
    public String userName;
    public String employeeName;
    public String imageUrl;
    public String billingCode;
    public String profilePhoto;
    public String punchStatus;
    public String sysUserId;
    public String jobTitle;
    public String fullName;
    public String photo;
    public String groupName;


    /**
     * approved starts false rather than null, so it can be unboxed right away.
     */
    public VisitRecord() {
        approved = false;
    }

    /**
     * Private behind accessors, unlike the public fields above.
     */
    private Department department;


    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    /** The signed-in user's e-mail, shown under the name on the profile headers. */
    public String email;
    /** 1 once the user has at least one MFA device (set after a code was verified). */
    public int mfaOptIn;
    /** Time worked this week as HH:mm:ss. */
    public String weekTime;
    /** 1 when the last punch was made without an individual (indirect time). */
    public int indirectPunch;

    /** The user's business id and the units authorized by the service plan. */
    public int busId, authorizedUnits;

    /** 1 when pending plan reviews must be checked before an ADL service is added or opened. */
    public int planReviewFlag;
}
