/*
 * status() asks BiometricManager about weak-biometric support, and both checks read that code.
 * authenticate builds a BiometricPrompt titled with the app name and a Cancel button, and routes
 * success, help and error events to the ErrorListener on the main executor. The second constructor
 * adapts those events to an AuthenticationCallback. cancellationSignal is replaced on each
 * authenticate call and is what both Cancel and cancelAuthentication cancel.
 */
package biometric;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import com.talbeno.android.digitalagency.R;

import listener.ErrorListener;

/**
 * Asks the platform biometric service whether a biometric can be used on this device and shows
 * its prompt; the outcome goes to the ErrorListener on the main thread.
 */
public class BiometricHelper {
    private final Context context;
    private final ErrorListener listener;
    private CancellationSignal cancellationSignal;

    public BiometricHelper(Context context, ErrorListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private int status() {
        BiometricManager manager = context.getSystemService(BiometricManager.class);
        // A missing service counts as no hardware, so both checks return false.
        return manager == null ? BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
                : manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
    }

    /** True when a sensor is present and at least one biometric is enrolled. */
    public boolean canAuthenticate() {
        return status() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /** True when the device has a sensor, enrolled or not. */
    public boolean isHardwareAvailable() {
        int status = status();
        // BIOMETRIC_ERROR_NONE_ENROLLED, for example, still counts as available here, while
        // canAuthenticate returns false for it.
        return status != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
                && status != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
    }

    public void authenticate() {
        // A new signal for each attempt, since a cancelled CancellationSignal stays cancelled.
        cancellationSignal = new CancellationSignal();
        BiometricPrompt prompt = new BiometricPrompt.Builder(context)
                .setTitle(context.getString(R.string.app_name))
                .setNegativeButton("Cancel", context.getMainExecutor(), (dialog, which) -> {
                    // Pressing Cancel stops the running request and reports failure to the
                    // listener.
                    cancellationSignal.cancel();
                    listener.onBiometricFailed();
                })
                .build();
        prompt.authenticate(cancellationSignal, context.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                // Success is reported through onBiometricSetupRequired, which the adapting
                // constructor turns into retryAuthentication.
                listener.onBiometricSetupRequired();
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                listener.onInfoMessage(String.valueOf(helpString));
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // The error text is sent first, then the failure event.
                listener.onStatusMessage(String.valueOf(errString));
                listener.onBiometricFailed();
            }
        });
    }

    /** For the authentication dialog: the prompt's outcome goes to its AuthenticationCallback. */
    public BiometricHelper(Context context, app.callback.AuthenticationCallback callback) {
        // Help and error texts both go to notifyCallback, and every failure, whether Cancel, an
        // error or no enrolled biometric, goes to resumeDialog.
        this(context, new ErrorListener() {
            @Override
            public void onBiometricSetupRequired() { callback.retryAuthentication(); }

            @Override
            public void onBiometricFailed() { callback.resumeDialog(); }

            @Override
            public void onInfoMessage(String message) { callback.notifyCallback(message); }

            @Override
            public void onStatusMessage(String message) { callback.notifyCallback(message); }
        });
    }

    /** Shows the prompt when a biometric is enrolled; otherwise the failure path runs. */
    public void startAuthentication() {
        // Without an enrolled biometric the prompt is never shown and the listener gets
        // onBiometricFailed at once.
        if (canAuthenticate()) {
            authenticate();
        } else {
            listener.onBiometricFailed();
        }
    }

    public void cancelAuthentication() {
        // Does nothing before the first authenticate or when the request is already cancelled.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
    }
}
