/*
 * Enumerates three alert levels as plain constants, with no fields or behaviour attached.
 */
package app.sync;

public enum AlertLevel {
    WARNING,STOP, NA
}
