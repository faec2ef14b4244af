package app.binder;

import b7.d_2;

public final class TelemetryConstants {
    public static final d_2 clientTelemetryType;
    
    static {
        // Assigned before the array is built, so the array holds a non-null element.
        clientTelemetryType = new d_2("CLIENT_TELEMETRY", 1L);
        telemetryTypes = new d_2[] { clientTelemetryType };
    }

    public static final d_2[] telemetryTypes;
}
