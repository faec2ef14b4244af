// Stand-in for Stream Chat client models.Member (not served as a usable jar): a user's membership of a channel.
package io.getstream.chat.android.client.models;

public class Member {

    private User user;
    private String channelRole;

    public Member(User user, String channelRole) {
        this.user = user;
        this.channelRole = channelRole;
    }

    public User getUser() {
        return user;
    }

    public String getUserId() {
        return user.getId();
    }

    public String getChannelRole() {
        return channelRole;
    }

    public void setChannelRole(String channelRole) {
        this.channelRole = channelRole;
    }
}
