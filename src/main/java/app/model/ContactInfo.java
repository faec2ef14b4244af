/*
 * Three public fields with one getter; toString returns email, so a list widget that shows these
 * objects prints the email text.
 */
package app.model;

/**
 * A body part of the incident body map: its id, its name (email) and the side it is on (phone,
 * the body position). Shown by its name in the body-part spinner.
 */
public class ContactInfo {
    public int id;
    public String email;
    public String phone;

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return email;
    }
}
