/*
 * A simple contact record holding a phone, an address, a nickname and a priority. Phone and
 * address can be read back; nickname and priority only have setters.
 */
package app.model;

/**
 * Pojo Class
 */
public class ContactDetails {
    private String phone, address,nickname;
    private int priority;

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
