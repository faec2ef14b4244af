// Stand-in for Stream Chat client models.ConnectionData (not served as a usable jar): the connected user.
package io.getstream.chat.android.client.models;

public class ConnectionData {

    private final User user;
    private final String connectionId;

    public ConnectionData(User user, String connectionId) {
        this.user = user;
        this.connectionId = connectionId;
    }

    public User getUser() {
        return user;
    }

    public String getConnectionId() {
        return connectionId;
    }
}
