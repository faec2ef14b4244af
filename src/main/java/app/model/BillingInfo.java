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
    public String accessLevel;
    public String loginId;
    public int agencyId;
    public List<NamePair> signatureTypes;
}
