/*
 * Declares the CLIENT_TELEMETRY feature at version 1 and a one-element array holding it, both set
 * in the static initializer.
 */
package app.binder;

import com.google.android.gms.common.Feature;

public final class TelemetryConstants {
    public static final Feature clientTelemetryType;
    
    static {
        clientTelemetryType = new Feature("CLIENT_TELEMETRY", 1L);
        telemetryTypes = new Feature[] { clientTelemetryType };
    }

    public static final Feature[] telemetryTypes;
}
