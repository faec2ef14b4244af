/*
 * Holds one record's text fields, int values and its list of ReferentialService items, each with a
 * plain setter and getter over a public field. It is Serializable together with its items, so the
 * whole object, list included, can be written by Java serialization.
 */
package app.model;

import app.model.ReferentialService;
import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class ReferentialSummary implements java.io.Serializable {
    /**
     * Fields can be set directly or through the setters with the same effect; ints read 0 and
     * strings null when nothing filled them.
     */
    public String middleName;
    public String date;
    public String city;
    public int count;
    public String narrative;
    public String title;
    public String time;
    public String location;
    public String provider;
    public String supportComments;
    public String code;
    public String reason;
    public String email;
    public int status;
    public int duration;
    public int type;
    public String state;
    /**
     * Every element must stay Serializable: ArrayList serializes its elements, and a
     * non-serializable one makes writeObject throw NotSerializableException.
     */
    public ArrayList<ReferentialService> items;

    public ReferentialSummary() {
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNarrative(String narrative) {
        this.narrative = narrative;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setSupportComments(String supportComments) {
        this.supportComments = supportComments;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Stores the caller's list itself, so adding to it afterwards changes what getItems returns;
     * null leaves the summary with no list.
     */
    public void setItems(ArrayList<ReferentialService> items) {
        this.items = items;
    }

    /**
     * Getters hand back the stored values as they are, including the same items list instance, so
     * changing that list through a getter changes this summary.
     */
    public String getMiddleName() { return middleName; }
    public String getDate() { return date; }
    public String getCity() { return city; }
    public int getCount() { return count; }
    public String getNarrative() { return narrative; }
    public String getTitle() { return title; }
    public String getTime() { return time; }
    public String getLocation() { return location; }
    public String getProvider() { return provider; }
    public String getSupportComments() { return supportComments; }
    public String getCode() { return code; }
    public String getReason() { return reason; }
    public String getEmail() { return email; }
    public int getStatus() { return status; }
    public int getDuration() { return duration; }
    public int getType() { return type; }
    public String getState() { return state; }
    public ArrayList<ReferentialService> getItems() { return items; }
}
