/*
 * Builds and posts Android notifications for new chat messages and for generic push payloads, and
 * acts as the chat client's NotificationHandler. On Android O and later, showNotification and
 * showPushNotification both register the high-importance channel "1" and then post a notification.
 * Tapping it opens either the channel history screen or the splash screen, chosen by the stored
 * session and GlobalData's messaging flag. Chat notifications take their title from the channel or
 * sender name and carry the channel and message ids as extras. Push notifications take their title
 * and body from the data map.
 */
package app.chat2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.session.SessionStore;

import io.getstream.chat.android.client.events.NewMessageEvent;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.digitalagency.SplashScreenActivity;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.streamchat.ui.ChannelHistoryActivity;

import io.getstream.chat.android.client.models.Channel;
import io.getstream.chat.android.client.models.Message;
import io.getstream.chat.android.client.models.PushMessage;

import java.util.Map;

import io.getstream.chat.android.client.notifications.handler.NotificationHandler;

public class PushNotifier implements NotificationHandler {
    private NotificationManager mNotifyMgr;
    private Context context;
    private boolean enabled = false;

    public PushNotifier(Context context){
        this.context=context;
    }

    @Override
    public void showNotification(Channel channel, Message message) {
        try{
        // Casting the millisecond clock to int keeps its low 32 bits, so the id can be negative;
        // it gives each post its own id so later posts don't replace earlier ones.
        int notificationId = (int) System.currentTimeMillis();
        mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on; the channel must exist before a
        // notification on it shows, and creating it again with the same id keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("1", "name",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("description");
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        androidx.core.app.NotificationCompat.Builder notificationBuilder =
                buildMessageNotification(notificationId, channel, message);

        mNotifyMgr.notify(notificationId, notificationBuilder.build());
        
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Posts a notification from a raw data map; a missing "PushContentTitle" or "PushContentBody"
     * key leaves the title or text null. Any exception is printed and nothing is posted.
     */
    public void showPushNotification(Map<String, String> data) {
        try {
            int notificationId = (int) System.currentTimeMillis();
            mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("1", "name",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("description");
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // Android S and later require a mutability flag, so FLAG_IMMUTABLE is added there;
            // below S no flags are passed, and every system push uses request code 0 with the same
            // target.
            int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0;
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, systemIntent(), flag);
            androidx.core.app.NotificationCompat.Builder notificationBuilder = new androidx.core.app.NotificationCompat.Builder(context, "1")
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setContentTitle(data.get("PushContentTitle"))
                    .setContentText(data.get("PushContentBody"))
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)
                    .setDefaults(3)
                    .setPriority(androidx.core.app.NotificationCompat.PRIORITY_MAX);

            mNotifyMgr.notify(notificationId, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onChatEvent(NewMessageEvent pushMessage) {

        return true;
    }

    @Override
    public boolean onPushMessage(PushMessage messageRemoteId) {
        return false;
    }

    @Override
    public void dismissChannelNotifications(String channelType, String channelId) {
        Log.i("TAG","Dismiss one");
    }

    @Override
    public void dismissAllNotifications() {
        Log.i("TAG","Dismissall");
    }

    /**
     * The title falls back from the channel's "name" extra to the sender's "name" extra and then
     * to the app_name string; for example, an unnamed channel whose sender has a name gets the
     * sender's name.
     */
    public androidx.core.app.NotificationCompat.Builder buildMessageNotification(int notificationId, Channel channel, Message message) {
        String channelName;

        if (channel.getExtraData().get("name") != null){
            channelName = channel.getExtraData().get("name").toString();
        }else if (message.getUser().getExtraData().get("name") != null){
            channelName = message.getUser().getExtraData().get("name").toString();
        }else{
            channelName = context.getString(com.karumi.dexter.R.string.app_name);
        }

        return buildNotification(
                channelName,
                "You have a new Direct message",
                channelKey(channel.getType(), channel.getId()),
                buildChatIntent(message.getId(),channel.getType(), channel.getId())
        );
    }
    private androidx.core.app.NotificationCompat.Builder buildNotification(String title, String content, String category, Intent intent){
        // A per-call request code gives each message its own PendingIntent; PendingIntents that
        // differ only in extras would otherwise match, and FLAG_UPDATE_CURRENT would overwrite the
        // channel and message ids of earlier notifications.
        int requestID = (int) System.currentTimeMillis();
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT | flag);

        return  new androidx.core.app.NotificationCompat.Builder(context, "1")
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(3)
                .setPriority(androidx.core.app.NotificationCompat.PRIORITY_MAX);
    }
    /**
     * Joins type and id with a colon; for example, "messaging" and "general" give
     * "messaging:general".
     */
    public String channelKey(String channelType, String channelId) {
        return  channelType + ":" + channelId;
    }
    /**
     * prepare() runs before the login and messaging checks. Only when both checks pass does the
     * intent open the channel history with channel id, type, message id and TYPE "CHAT_MESSAGE";
     * otherwise it opens the splash screen with no extras. Any exception is printed and null is
     * returned.
     */
    public Intent buildChatIntent(String messageId,String channelType, String channelId) {
        try{
            GlobalData globalData = (GlobalData) context.getApplicationContext();
            globalData.prepare();
            Intent intent;
            if (SessionStore.getInstance(context).getSession().isLoggedIn() && GlobalData.isMessagingEnabled()){
               intent = new Intent(context, ChannelHistoryActivity.class);
                intent.putExtra("EXTRA_CHANNEL_ID", channelId);
                intent.putExtra("EXTRA_CHANNEL_TYPE", channelType);
                intent.putExtra("EXTRA_MESSAGE_ID", messageId);
                intent.putExtra("TYPE","CHAT_MESSAGE");
            }else{
               intent = new Intent(context, SplashScreenActivity.class);
            }

            return intent;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Makes the same choice as buildChatIntent, but the history screen gets only TYPE
     * "SYSTEM_MESSAGE", with no channel or message extras.
     */
    private Intent systemIntent() {

        try{

            GlobalData globalData = (GlobalData) context.getApplicationContext();
            globalData.prepare();

            Intent intent;
            if (SessionStore.getInstance(context).getSession().isLoggedIn() && GlobalData.isMessagingEnabled()){
                intent = new Intent(context, ChannelHistoryActivity.class);
                intent.putExtra("TYPE","SYSTEM_MESSAGE");
            }else{
                intent = new Intent(context, SplashScreenActivity.class);
            }
            return intent;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
