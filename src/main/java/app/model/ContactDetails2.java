/*
 * Mutable holder for a contact's numeric code, location text, phone and email, with no parcel
 * support, so it is passed by reference or duplicated with the copy constructor.
 */
package app.model;

public class ContactDetails2 {



    private int code;
    private String state;
    private String city;
    private String zip;
    private String phone;
    private String email;

    public ContactDetails2() {}

    /**
     * Copies all six fields one by one; since they are an int and immutable Strings, later setter
     * calls on either object do not affect the other. A null argument throws NullPointerException
     * on the first read.
     */
    public ContactDetails2(ContactDetails2 prev) {
        code = prev.code;
        state = prev.state;
        city = prev.city;
        zip = prev.zip;
        phone = prev.phone;
        email = prev.email;
    }
    public String getEmail() {
        return email;
    }

    public String getState() {
        return city;
    }

    public String getCity() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public String getPhone() {
        return phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setState(String state) {
        this.city = state;
    }

    public void setCity(String city) {
        this.state = city;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
