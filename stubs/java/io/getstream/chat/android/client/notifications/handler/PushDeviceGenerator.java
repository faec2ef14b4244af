// Stand-in for Stream Chat PushDeviceGenerator (not served as a usable jar): makes the push Device for this install.
package io.getstream.chat.android.client.notifications.handler;

import android.content.Context;

import io.getstream.chat.android.client.models.Device;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface PushDeviceGenerator {
    boolean isValidForThisDevice(Context context);

    void onPushDeviceGeneratorSelected();

    void asyncGenerateDevice(Function1<? super Device, Unit> onDeviceGenerated);
}
