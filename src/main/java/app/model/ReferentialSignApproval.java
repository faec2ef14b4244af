package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class ReferentialSignApproval {
    public String title;
    public String subtitle;
    public String firstName;
    public String lastName;
    public String phone;
    public String email;
    public String postcode;
    public String address;
    public String height;
    public String id;
    public String age;

    public ReferentialSignApproval() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
