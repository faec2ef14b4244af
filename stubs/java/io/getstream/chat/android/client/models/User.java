// Stand-in for Stream Chat client models.User (not served as a usable jar): a chat user with role, presence and extra data.
package io.getstream.chat.android.client.models;

import java.util.HashMap;
import java.util.Map;

public class User {

    private String id = "";
    private String role = "user";
    private boolean online;
    private Map<String, Object> extraData = new HashMap<>();

    public User() {
    }

    public User(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean getOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getName() {
        Object name = extraData.get("name");
        return name != null ? name.toString() : id;
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public void setExtraData(Map<String, Object> extraData) {
        this.extraData = extraData;
    }
}
