/*
 * A plain bean of three private strings reached only through getters and setters; every field
 * stays null until its setter runs, so readers must allow for a null name or email.
 */
package app.model;

/**
 * A video-call contact as the token web method returns it: the token (first name), the server
 * domain (last name) and the room (email).
 */
public class Contact {
    private String firstName;
    private String lastName;
    private String email;

    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
}
