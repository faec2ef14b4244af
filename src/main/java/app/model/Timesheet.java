package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class Timesheet {
    public String lastName;
    public String firstName;
    public String hours;
    public String days;
    public String rate;
    public String minutes;
    public String seconds;

    public Timesheet() {
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getMinutes() {
        return minutes;
    }

    public String getSeconds() {
        return seconds;
    }
}
