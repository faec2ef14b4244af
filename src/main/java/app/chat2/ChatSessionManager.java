/*
 * Connects the signed-in user to the chat client, then sets up push. login takes a server
 * response, stores its key, username, display name and token in ChatPreferences, and connects a
 * new User; connectUser reconnects using the stored user and token. On success, both paths notify
 * the BiometricListener, disconnect the socket and fetch the Firebase messaging token. They
 * register that token with Stream's Firebase delegate, then either add the device or, when
 * isSessionChange is true, hand the token to the listener. A failed connection produces no
 * callback.
 */
package app.chat2;

import android.content.Context;
import android.text.TextUtils;

import listeners.BiometricListener;

import io.getstream.chat.android.pushprovider.firebase.FirebaseMessagingDelegate;

import com.talbeno.android.data.pojo.AgencyResponse;
import com.talbeno.android.global.GlobalData;
import com.google.firebase.messaging.FirebaseMessaging;

import io.getstream.chat.android.client.models.Device;
import io.getstream.chat.android.client.models.PushProvider;
import io.getstream.chat.android.client.models.User;

import io.getstream.chat.android.client.ChatClient;

public class ChatSessionManager {
    private Context context;
    /**
     * Receives onResyncComplete, onPushTokenReceived and onUploadComplete as each stage finishes.
     */
    private BiometricListener chatStore;
    GlobalData globalData;

    public ChatSessionManager(Context context, BiometricListener chatStore) {
        this.context = context;
        this.chatStore = chatStore;
        this.globalData = (GlobalData) context.getApplicationContext();
    }

    /**
     * Relies on earlier steps: login must have set the user in GlobalData and the token in
     * ChatPreferences, and initChat must have built the client.
     */
    public void connectUser(boolean isSessionChange) {
        final User user = globalData.getChatUser();
        String token = new ChatPreferences(context).getToken();
        ChatClient chatClient =  ChatClient.instance();
        chatClient.connectUser(user, token)
                .enqueue(
                        result -> {
                            onConnectResult(chatClient, isSessionChange, result);
                        });
    }
    private void onConnectResult(ChatClient client, boolean isSessionChange, io.getstream.chat.android.client.utils.Result result) {
        // onResyncComplete fires before the Firebase token is requested, so the listener hears of
        // the connection even if the token fetch does not succeed.
        if (result.isSuccess()) chatStore.onResyncComplete();
        if (result.isSuccess()) {
            client.disconnectSocket();
            // The token arrives asynchronously, and only a success listener is attached, so a
            // failed fetch ends the chain silently.
            FirebaseMessaging.getInstance()
                    .getToken()
                    .addOnSuccessListener(
                            token -> {
                                handleFirebaseToken(isSessionChange, client, token);
                            });
        }
    }

    private void handleFirebaseToken(boolean isSessionChange, ChatClient client, String token) {
        // A null or empty token skips everything: no delegate registration, no device and no
        // listener call.
        if (!TextUtils.isEmpty(token)) {
            FirebaseMessagingDelegate.registerFirebaseToken(token, PushProvider.FIREBASE.name());
            // false adds the device to the chat account here; true passes the token to the
            // listener and adds no device.
            if (!isSessionChange) {
                registerDevice(client, token);
            } else {
                chatStore.onPushTokenReceived(token);
            }
        }
    }

    /**
     * A null response does nothing. The user's id comes from the response username, with the
     * display name stored as the "name" extra. GlobalData receives the user only after a
     * successful connection. Any exception, such as missing user details, is caught and printed.
     */
    public void login(boolean isSessionChange, AgencyResponse responseModel) {
        if(responseModel != null) {
            try {

                globalData.setServiceKey(responseModel.getServiceKey());
                User user = new User();
                user.setId(responseModel.getUserDetails().getUsername());
                user.getExtraData().put("name", responseModel.getUserDetails().getDisplayName());
                ChatPreferences chatPreferences = new ChatPreferences(globalData.getApplicationContext());
                // Clearing first means no value from an earlier session survives in any of the
                // four files before the new ones are written.
                chatPreferences.clearSession();
                new ChatPreferences(context).setUserName(responseModel.getUserDetails().getUsername());
                new ChatPreferences(context).setDisplayName(responseModel.getUserDetails().getDisplayName());
                new ChatPreferences(context).setApiKey(responseModel.getServiceKey());
                new ChatPreferences(context).setToken(responseModel.getToken());

                ChatClient client = ChatClient.instance();

                client.connectUser(user, responseModel.getToken()).enqueue(
                                result -> {
                                    onUserConnected(user, client, isSessionChange, result);
                                });

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
    /**
     * Matches onConnectResult except that it first stores the connected user in GlobalData, where
     * connectUser and ChannelDialogs later read it.
     */
    private void onUserConnected(User user, ChatClient client, boolean isSessionChange, io.getstream.chat.android.client.utils.Result result) {
        if (result.isSuccess()) chatStore.onResyncComplete();
        if (result.isSuccess()) {
            globalData.setChatUser(user);
            client.disconnectSocket();
            FirebaseMessaging.getInstance()
                    .getToken()
                    .addOnSuccessListener(
                            token -> {
                                handleFirebaseTokenAfterLogin(isSessionChange, client, token);
                            });
        }
    }
    /**
     * The device uses the Firebase token as its id, the FIREBASE provider, and the provider's name
     * as its push provider name. onUploadComplete fires only when the request succeeds.
     */
    private void registerDevice(ChatClient client, String token) {
        client
                .addDevice(new Device(token, PushProvider.FIREBASE, PushProvider.FIREBASE.name()))
                .enqueue(result -> {
                    onDeviceRegistered(result);
                });
    }

    private void onDeviceRegistered(io.getstream.chat.android.client.utils.Result result) {
        if (result.isSuccess()) {
            chatStore.onUploadComplete();
        }
    }

    /**
     * Same steps as handleFirebaseToken, reached from the login path.
     */
    private void handleFirebaseTokenAfterLogin(boolean isSessionChange, ChatClient client, String token) {
        if (!TextUtils.isEmpty(token)) {
            FirebaseMessagingDelegate.registerFirebaseToken(token, PushProvider.FIREBASE.name());
            if (!isSessionChange) {
                registerDevice(client, token);
            } else {
                chatStore.onPushTokenReceived(token);
            }
        }
    }
}
