/*
 * Holds one staff contact card as public fields set by the parser. Both clientImage and imageData
 * carry image text, and the phone numbers arrive as work, officePhoneExt, home and cellular.
 */
package app.model;

/**
 * A staff member's contact card (get_MSG_UserInfo_Mobile): name, job title, phones, e-mail, site,
 * work type, hire date and photo (Base64).
 */
public class UserDetail {
    public int userId;
    public String clientImage;
    public String imageData;
    public String userName;
    public String jobTitle;
    public String work;
    public String officePhoneExt;
    public String home;
    public String cellular;
    public String email;
    public String siteName;
    public String workType;
    public String hireDate;
}
