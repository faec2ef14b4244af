// Stand-in for Stream Chat client models.Channel (not served as a usable jar): a channel with its members, messages and
// extra data ("name", "team").
package io.getstream.chat.android.client.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Channel {

    private String id = "";
    private String type = "";
    private List<Member> members = new ArrayList<>();
    private List<Message> messages = new ArrayList<>();
    private Map<String, Object> extraData = new HashMap<>();
    private User createdBy = new User();
    private Date createdAt;
    private Date updatedAt;
    private Date lastMessageAt;

    public String getCid() {
        return type + ":" + id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        Object name = extraData.get("name");
        return name != null ? name.toString() : "";
    }

    public String getTeam() {
        Object team = extraData.get("team");
        return team != null ? team.toString() : "";
    }

    /**
     * Counts only the loaded members; in Stream Chat memberCount comes from the server and can
     * exceed the members list, which holds just a page of them.
     */
    public int getMemberCount() {
        return members.size();
    }

    public List<Member> getMembers() {
        return members;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public void setExtraData(Map<String, Object> extraData) {
        this.extraData = extraData;
    }

    public User getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Date getLastMessageAt() {
        return lastMessageAt;
    }

    public void setLastMessageAt(Date lastMessageAt) {
        this.lastMessageAt = lastMessageAt;
    }
}
