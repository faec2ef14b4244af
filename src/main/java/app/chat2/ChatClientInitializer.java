package app.chat2;

import android.content.Context;

import cg.d_2;

import io.getstream.chat.android.client.models.Device;

import java.util.ArrayList;
import java.util.List;

import jb.b_2;

import kc.a_2;

import wj.z_2;

/**
 * Sets up the chat client. The interface methods below are no-ops, and c() always reports false.
 */
public class ChatClientInitializer implements nc.g_2 {
    private Context context;
    public ChatClientInitializer(Context context) {
        this.context = context;
    }
    private static Boolean alwaysTrue() {
        return true;
    }
    public void initChat(String apiKey) {
        try {
            List<nc.g_2> plugins = new ArrayList<nc.g_2>() {

                {
                    add(new d_2());
                }
            };

            // The supplier always returns true for this configuration.
            nc.d_2 config = new nc.d_2(true, plugins, ChatClientInitializer::alwaysTrue);
            a_2 logLevel = a_2.ALL;
            // An empty key skips client building entirely. A null key throws here and is caught,
            // so it is only logged.
            if (!apiKey.isEmpty()) {

                se.a_2 socketPolicy = new se.a_2(
                        true,
                        true,
                        true,
                        qe.a_2.NOT_ROAMING
                );
                te.a_2 tokenProvider= new te.a_2(socketPolicy,this.context);

                new b_2.b_3(apiKey,context)
                        .e(config, new PushNotifier(context))
                        .d(logLevel)
                        .g(tokenProvider)
                        .a();
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }


    @Override
    public boolean c(Context context) {
        return false;
    }

    @Override
    public void b() {

    }

    @Override
    public void a(gk.l_2<? super Device, z_2> oneArgFunction) {

    }

    public void release() {

    }
}
