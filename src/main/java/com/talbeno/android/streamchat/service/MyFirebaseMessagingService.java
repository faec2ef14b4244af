/*
 * Receives Firebase pushes and routes them. It does so only when a chat API key is stored in
 * ChatPreferences and the user session has push turned on. It then sets up the application's chat
 * client with that key. Payloads with a "channel" entry become a Stream PushMessage for
 * ChatClient.handlePushMessage. Payloads without one are shown by PushNotifier as a plain
 * notification. Token refreshes are ignored, and the exceptions that are caught are printed or
 * dropped so a bad payload does not bring the service down.
 */
package com.talbeno.android.streamchat.service;

import com.talbeno.android.global.GlobalData;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.chat2.ChatPreferences;
import app.chat2.PushNotifier;

import app.sync.UserSession;

import io.getstream.chat.android.client.models.PushMessage;

import io.getstream.chat.android.client.ChatClient;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String s) {
    }
    @Override
    public void onMessageReceived( RemoteMessage remoteMessage) {
        try {
            UserSession session = new UserSession(getApplicationContext());
            String apiKey = new ChatPreferences(getApplicationContext()).getApiKey();
            if (apiKey != null && !apiKey.isEmpty()) {
                if(session.isPushEnabled()) {
                    GlobalData globalData = (GlobalData) getApplicationContext();
                    // The chat client is set up here because ChatClient.handlePushMessage below
                    // uses it, and a push can arrive before any screen has set it up.
                    globalData.initChatClient(apiKey);
                    PushMessage message;
                    if (remoteMessage.getData().get("channel") != null) {
                        // The "channel" value is a JSON string whose "id" and "type" fields name
                        // the target channel. If either field is missing, getString throws
                        // JSONException, the outer catch takes it, and the push is silently
                        // dropped.
                        JSONObject channelData = new JSONObject(remoteMessage.getData().get("channel"));
                        message = new PushMessage(remoteMessage.getData().get("message"), channelData.getString("id"), channelData.getString("type"));
                    } else {
                        // Messages without a channel are shown as a plain notification
                        PushNotifier notifier = new PushNotifier(getApplicationContext());
                        notifier.showPushNotification(remoteMessage.getData());
                        return;
                    }

                    // Failures inside the chat client's own push handling are caught here, so they
                    // are printed and do not reach the outer handlers.
                    try {
                        ChatClient.handlePushMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IllegalStateException | JSONException e) {
            e.getMessage();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
