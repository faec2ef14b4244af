/*
 * Plain record of one meeting row, with public fields and no behaviour. Dates, times and several
 * ids are kept as strings, while flags and steps are ints, so any parsing or comparison happens
 * where the values are read. Numeric fields default to zero and strings to null until filled.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class MeetingListItem {
    public String date;
    public String types;
    public int presentFlag;
    public String signedDate;
    public String approvedDate;
    public int approvalStep;
    public String clientMeetingId;
    public String type;
    public int queueStatus;
    public int documentNoteId;
    public int event;
    public int individualPresent;
    public String userName;
    public String queueDate;
    public String approvalUserName;
    public String approvalDateTime;
    public String approvalUserQueue;
    public String approvalDateTimeQueue;
    public String strategies;
    public String satisfaction;
    public String services;
    public String status;
    public String attendeeCount;
    public String title;
    public String meetingDate;
    public String endTime;
    public String challenges;
    public String goals;
    public String therapyId;
    public String location;
    public String startTime;
    public String meetingId;

    public MeetingListItem() {
    }
}
