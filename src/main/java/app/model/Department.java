/*
 * Stores an alert string and a message string, both starting empty rather than null. Four getters
 * (getStatus, getLevel, getAlertType, getAction) all return the same alert value and two return
 * the message, so callers can use any of these names and get identical results.
 */
package app.model;

/**
 * Mock-location alert settings of the user's department: the alert level ("WARNING"/"STOP")
 * and the message shown with it.
 */
public class Department {
    private String mockLocationAlert = "";
    private String mockLocationMsg = "";

    public void setMockLocationAlert(String mockLocationAlert) {
        this.mockLocationAlert = mockLocationAlert;
    }

    public void setMockLocationMsg(String mockLocationMsg) {
        this.mockLocationMsg = mockLocationMsg;
    }

    public String getStatus() {
        return mockLocationAlert;
    }

    public String getLevel() {
        return mockLocationAlert;
    }

    public String getAlertType() {
        return mockLocationAlert;
    }

    public String getAction() {
        return mockLocationAlert;
    }

    public String getMessage() {
        return mockLocationMsg;
    }

    public String getAlertMessage() {
        return mockLocationMsg;
    }
}
