// Stand-in for Stream Chat NotificationConfig (not served as a usable jar): push switch, device generators and whether
// to ask for the notification permission at launch.
package io.getstream.chat.android.client.notifications.handler;

import java.util.List;

import kotlin.jvm.functions.Function0;

public class NotificationConfig {

    private final boolean pushNotificationsEnabled;
    private final List<PushDeviceGenerator> pushDeviceGenerators;
    private final Function0<Boolean> requestPermissionOnAppLaunch;

    public NotificationConfig(boolean pushNotificationsEnabled, List<PushDeviceGenerator> pushDeviceGenerators,
                              Function0<Boolean> requestPermissionOnAppLaunch) {
        this.pushNotificationsEnabled = pushNotificationsEnabled;
        this.pushDeviceGenerators = pushDeviceGenerators;
        this.requestPermissionOnAppLaunch = requestPermissionOnAppLaunch;
    }

    public boolean getPushNotificationsEnabled() {
        return pushNotificationsEnabled;
    }

    public List<PushDeviceGenerator> getPushDeviceGenerators() {
        return pushDeviceGenerators;
    }

    public Function0<Boolean> getRequestPermissionOnAppLaunch() {
        return requestPermissionOnAppLaunch;
    }
}
