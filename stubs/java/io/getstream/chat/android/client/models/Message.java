// Stand-in for Stream Chat client models.Message (not served as a usable jar): a chat message in a channel.
package io.getstream.chat.android.client.models;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Message {

    private String id = "";
    private String cid = "";
    private String text = "";
    private String parentId;
    private User user = new User();
    private Date createdAt;
    private Date updatedAt;
    private Map<String, Object> extraData = new HashMap<>();

    public Message() {
    }

    public Message(String text) {
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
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

    public Map<String, Object> getExtraData() {
        return extraData;
    }
}
