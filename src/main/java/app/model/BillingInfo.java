/*
 * Builds the login user object the screens read from a VisitRecord. of() copies the record's own
 * fields by reflection, then fills the login-only fields from values the parser left in other
 * fields of that record.
 */
package app.model;

import java.util.List;

/**
 * The login details of the user (get_LoginDetails_Mobile): the user's record with the ids,
 * names and permissions the screens read.
 */
public class BillingInfo extends VisitRecord {
    public String defaultAuthType;
    public int pinLength;
    public int pendingReviewCheck;
    public String userDetails;
    public String userRole;
    public String displayName;
    public int accessLevel;
    public String loginId;
    public int agencyId;
    public List<NamePair> signatureTypes;

    /** The login details for a user's record: its fields copied, userDetails as "user name,full name" for the screen headers. */
    public static BillingInfo of(VisitRecord record) {
        // Null gives null, and an object that is already a BillingInfo comes back unchanged, so
        // its login fields are never recomputed or reset.
        if (record == null || record instanceof BillingInfo) {
            return (BillingInfo) record;
        }
        BillingInfo info = new BillingInfo();
        // Only fields declared in VisitRecord itself are copied: fields of its superclasses and of
        // BillingInfo are not, and static fields are skipped.
        for (java.lang.reflect.Field field : VisitRecord.class.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
            try {
                field.setAccessible(true);
                field.set(info, field.get(record));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // For example, userName "u1" and patientId "Full Name" give "u1,Full Name"; a null part
        // appears as the text "null".
        info.userDetails = record.userName + "," + record.patientId;
        info.displayName = record.patientId;
        // the individual lists group the user's own rows under the user's name (their search regroups by groupName)
        info.groupName = record.patientId;
        info.loginId = record.userName;
        // the login's User/Admin level (the login parser keeps it in sequence); POMS and the review screens read it
        info.accessLevel = record.sequence;
        // the PIN length of the login's ETCDetails (EmployeesPinLength, which the login parser keeps in endHour); AuthDialog reads it
        info.pinLength = record.endHour;
        // No sign-in method is chosen as default yet; AuthDialog offers the choice and keeps it.
        info.defaultAuthType = "";
        return info;
    }
}
