// Stand-in for Stream Chat client models.PushProvider (not served as a usable jar).
package io.getstream.chat.android.client.models;

public enum PushProvider {
    FIREBASE, HUAWEI, XIAOMI, UNKNOWN
}
