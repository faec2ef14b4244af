package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class CommLog {
    public int commLogId;
    public String date;
    public String userFullName;
    public int userId;
    public String clientName;
    public int clientId;
    public int age;
    public int gender;
    public int status;
    public String plainText;
    public int linked;
    public int ackStatus;
    public String text;
    public int acknowledged;
    public int listIndex;
    public int id;
    public String time;
    public String facility;
    public int hasFacility;
    public String userName;
    public String clientCode;
    public String clientDetail;
    public String firstName;
    public String clientLastName;
    public int clientGender;
    public String clientAge;
    public String lastName;
    public int hasClient;

    public CommLog() {
    }
}
