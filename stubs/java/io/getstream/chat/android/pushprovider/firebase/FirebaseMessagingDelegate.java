// Stand-in for Stream Chat pushprovider.firebase.FirebaseMessagingDelegate (not served as a usable jar): registers a
// new Firebase token as the connected user's device.
package io.getstream.chat.android.pushprovider.firebase;

import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.client.models.Device;
import io.getstream.chat.android.client.models.PushProvider;

public final class FirebaseMessagingDelegate {

    private FirebaseMessagingDelegate() {
    }

    public static void registerFirebaseToken(String token, String providerName) {
        if (ChatClient.isInitialized() && ChatClient.instance().getCurrentUser() != null) {
            ChatClient.instance().addDevice(new Device(token, PushProvider.FIREBASE, providerName)).enqueue();
        }
    }
}
