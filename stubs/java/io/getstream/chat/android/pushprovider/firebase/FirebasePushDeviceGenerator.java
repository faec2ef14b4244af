// Stand-in for Stream Chat pushprovider.firebase.FirebasePushDeviceGenerator (not served as a usable jar): makes the
// Device from the FirebaseMessaging token.
package io.getstream.chat.android.pushprovider.firebase;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import io.getstream.chat.android.client.models.Device;
import io.getstream.chat.android.client.models.PushProvider;
import io.getstream.chat.android.client.notifications.handler.PushDeviceGenerator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FirebasePushDeviceGenerator implements PushDeviceGenerator {

    private final String providerName;

    public FirebasePushDeviceGenerator() {
        this("firebase");
    }

    public FirebasePushDeviceGenerator(String providerName) {
        this.providerName = providerName;
    }

    @Override
    public boolean isValidForThisDevice(Context context) {
        // Always true in this stub; the library's generator returns true only when Google Play
        // services report success for the given context.
        return true;
    }

    @Override
    public void onPushDeviceGeneratorSelected() {
    }

    @Override
    public void asyncGenerateDevice(Function1<? super Device, Unit> onDeviceGenerated) {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token ->
                onDeviceGenerated.invoke(new Device(token, PushProvider.FIREBASE, providerName)));
    }
}
