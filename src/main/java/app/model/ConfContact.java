/*
 * Carries six contact strings. The fields person, to and type have setters, while contactPerson,
 * contactType and contactDetail have only getters, so anything filling those three writes the
 * public fields directly.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class ConfContact {
    public String person;
    public String to;
    public String type;
    public String contactPerson;
    public String contactType;
    public String contactDetail;

    public ConfContact() {
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getContactType() {
        return contactType;
    }

    public String getContactDetail() {
        return contactDetail;
    }
}
