package listener;

/**
 * Told by biometric.BiometricHelper how the fingerprint / face prompt ended.
 */
public interface ErrorListener {
    /** The user authenticated with an enrolled biometric: biometric sign-in can be switched on. */
    void onBiometricSetupRequired();

    /** The prompt was cancelled or ended in an error: biometric sign-in stays off. */
    void onBiometricFailed();

    /** A hint the sensor gave while the prompt is open (e.g. "move finger"). */
    void onInfoMessage(String message);

    /** The error text of a prompt that ended without success. */
    void onStatusMessage(String message);
}
