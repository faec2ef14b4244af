/*
 * Configures and builds the Stream chat client once an API key is known. initChat assembles three
 * pieces: a notification config holding a Firebase push device generator and an always-true
 * predicate, an offline plugin config, and a PushNotifier. It then builds the client with full
 * logging. An empty key skips the build, and any exception during setup is printed instead of
 * thrown. The class itself implements PushDeviceGenerator, but initChat registers a
 * FirebasePushDeviceGenerator rather than this instance.
 */
package app.chat2;

import android.content.Context;

import io.getstream.chat.android.pushprovider.firebase.FirebasePushDeviceGenerator;

import io.getstream.chat.android.client.models.Device;

import java.util.ArrayList;
import java.util.List;

import io.getstream.chat.android.client.ChatClient;

import io.getstream.chat.android.client.logger.ChatLogLevel;

import kotlin.Unit;

public class ChatClientInitializer implements io.getstream.chat.android.client.notifications.handler.PushDeviceGenerator {
    private Context context;
    public ChatClientInitializer(Context context) {
        this.context = context;
    }
    /**
     * Supplies NotificationConfig's predicate argument as a method reference; it returns true on
     * every call.
     */
    private static Boolean alwaysTrue() {
        return true;
    }
    public void initChat(String apiKey) {
        try {
            // Double-brace initialisation creates an anonymous ArrayList subclass that holds
            // exactly one FirebasePushDeviceGenerator.
            List<io.getstream.chat.android.client.notifications.handler.PushDeviceGenerator> plugins = new ArrayList<io.getstream.chat.android.client.notifications.handler.PushDeviceGenerator>() {

                {
                    add(new FirebasePushDeviceGenerator());
                }
            };

            io.getstream.chat.android.client.notifications.handler.NotificationConfig config = new io.getstream.chat.android.client.notifications.handler.NotificationConfig(true, plugins, ChatClientInitializer::alwaysTrue);
            ChatLogLevel logLevel = ChatLogLevel.ALL;
            // A null key throws here and lands in the catch block, so, like an empty key, it
            // leaves no client built.
            if (!apiKey.isEmpty()) {

                // Three true flags plus the NOT_ROAMING upload-attachments network type configure
                // the offline plugin built from it just below.
                io.getstream.chat.android.offline.plugin.configuration.Config socketPolicy = new io.getstream.chat.android.offline.plugin.configuration.Config(
                        true,
                        true,
                        true,
                        io.getstream.chat.android.client.models.UploadAttachmentsNetworkType.NOT_ROAMING
                );
                io.getstream.chat.android.offline.plugin.factory.StreamOfflinePluginFactory tokenProvider= new io.getstream.chat.android.offline.plugin.factory.StreamOfflinePluginFactory(socketPolicy,this.context);

                // The built client is not kept here; ChatClient.Builder.build() registers it as
                // the instance later returned by ChatClient.instance(). That is why this must run
                // before ChatSessionManager connects a user.
                new ChatClient.Builder(apiKey,context)
                        .notifications(config, new PushNotifier(context))
                        .logLevel(logLevel)
                        .withPlugin(tokenProvider)
                        .build();
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }


    @Override
    public boolean isValidForThisDevice(Context context) {
        return false;
    }

    @Override
    public void onPushDeviceGeneratorSelected() {

    }

    @Override
    public void asyncGenerateDevice(kotlin.jvm.functions.Function1<? super Device, Unit> oneArgFunction) {

    }

    public void release() {

    }
}
