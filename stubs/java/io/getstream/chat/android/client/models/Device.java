// Stand-in for Stream Chat client models.Device (not served as a usable jar): a push token registered for a user.
package io.getstream.chat.android.client.models;

public class Device {

    private final String token;
    private final PushProvider pushProvider;
    private final String providerName;

    public Device(String token, PushProvider pushProvider, String providerName) {
        this.token = token;
        this.pushProvider = pushProvider;
        this.providerName = providerName;
    }

    public String getToken() {
        return token;
    }

    public PushProvider getPushProvider() {
        return pushProvider;
    }

    public String getProviderName() {
        return providerName;
    }
}
