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
        return status != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
                && status != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
    }

    public void authenticate() {
        cancellationSignal = new CancellationSignal();
        BiometricPrompt prompt = new BiometricPrompt.Builder(context)
                .setTitle(context.getString(R.string.app_name))
                .setNegativeButton("Cancel", context.getMainExecutor(), (dialog, which) -> {
                    cancellationSignal.cancel();
                    listener.onBiometricFailed();
                })
                .build();
        prompt.authenticate(cancellationSignal, context.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                listener.onBiometricSetupRequired();
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                listener.onInfoMessage(String.valueOf(helpString));
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                listener.onStatusMessage(String.valueOf(errString));
                listener.onBiometricFailed();
            }
        });
    }
}
