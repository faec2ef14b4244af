package com.talbeno.android.service_delivery;
public class StartSessionTestAccess {
    public static void start(device.Device d) throws Exception { StartSessionTest.startSession(d); }
    public static void home(device.Device d) throws Exception { StartSessionTest.openServiceDelivery(d); }
}
