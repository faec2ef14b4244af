/*
 * Implements Serializable so it can be put in an Intent or Bundle. All fields are String, int or
 * boolean, which serialize by default. Adding a field of a non-serializable type would make
 * passing it fail.
 */
package app.model;

import java.io.Serializable;

/**
 * The meeting picked in ChooseMeetingDialog, handed to AddMeetingInfoActivity ("SELECTEDOBJECT"):
 * meeting title / type label / score, meeting type, draft status and the meeting context
 * (username, password, token, retries, expiresAt) of the individual.
 */
public class MeetingDetailData implements Serializable {
    public String title;
    public String label;
    public int score;
    public int meetingType;
    public boolean isNewEntry;
    public int expiresAt;
    public int retries;
    public String username;
    public String password;
    public String token;
    public String status;
}
