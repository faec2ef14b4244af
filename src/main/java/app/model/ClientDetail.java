/*
 * Holds one individual's information card as the parser fills it; all fields are public and
 * unchecked.
 */
package app.model;

import java.util.ArrayList;

/**
 * An individual's information card (get_ClientInfo_ClientID_Mobile): name, date of birth, gender,
 * residence, address, photo (Base64) and the contacts with their phones (Section5 title = contact
 * name, description = e-mail; entries = phones, hour 1 marking an emergency number).
 */
public class ClientDetail {
    public int clientId;
    public String clientName;
    public String dob;
    public String gender;
    public String residenceName;
    public String residenceType;
    public String address;
    public String imageData;
    /**
     * Null until the parser assigns it, so a card may have no contact list at all.
     */
    public ArrayList<Section5> contacts;
}
