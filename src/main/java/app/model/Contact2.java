/*
 * Stores an address and a priority through setters and exposes the owner result as a public field.
 */
package app.model;

/** The reply of a broker save: the message (owner) and its id/address fields. */
public class Contact2 {
    private String address;
    private int priority;
    public ServiceResult owner;

    public void setAddress(String v) { this.address = v; }
    public void setPriority(int v) { this.priority = v; }
}
