/*
 * Mutable person name split into first, middle and last name and a suffix. Each part is a string
 * reached through its own getter and setter, and any part may be null until it is set.
 */
package app.model;

public class PersonName {
    private String firstName;
    private String middleName;
    private String lastName;
    private String suffix;

    public PersonName() {

    }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
