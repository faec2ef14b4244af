package app.model;

/**
 * The login details of the user (get_LoginDetails_Mobile): the user's record with the ids,
 * names and permissions the screens read.
 */
public class BillingInfo extends VisitRecord {
    public String defaultAuthType;
    public int pinLength;
    public int pendingReviewCheck;
}
