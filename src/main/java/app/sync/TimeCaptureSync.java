/*
 * Holds only the callback interface through which the punch screen receives a saved punch's
 * result; the class cannot be instantiated.
 */
package app.sync;

import app.model.Invoice;

/**
 * Time capture (punch in / punch out) as the punch screen hears about it.
 */
public final class TimeCaptureSync {

    private TimeCaptureSync() {
    }

    /** Implemented by the punch screen. */
    public interface TimeCaptureCallback {
        /** A punch reached the server; the answer holds the day's punches and totals. */
        void onTimeCaptureSaved(Invoice punchResult);
    }
}
