// Stand-in for the fingerprint wrapper library 'security'.
package security;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Fingerprint check over the platform's FingerprintManager. Call initialize before the other
 * methods; a new initialize or authenticate stops the previous listening.
 */
@SuppressWarnings("deprecation")
public final class SecurityHelper {

    public static final int METHOD_FINGERPRINT = 1;

    private static final String NOT_RECOGNIZED_MESSAGE = "Fingerprint not recognized";

    private static FingerprintManager fingerprintManager;
    private static CancellationSignal cancellationSignal;

    private SecurityHelper() {
    }

    public static void initialize(Context context) {
        stopListening();
        fingerprintManager = (FingerprintManager) context.getApplicationContext()
                .getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * True when the device has a fingerprint sensor.
     */
    public static boolean isSupported() {
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    /**
     * True when at least one fingerprint is enrolled.
     */
    public static boolean isEnrolled() {
        return isSupported() && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Starts listening for a finger and reports the outcome to the listener. Without a sensor
     * service nothing happens.
     */
    public static void authenticate(SecurityListener listener) {
        stopListening();
        if (fingerprintManager == null) {
            return;
        }

        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                listener.onFailure(SecurityEvent.ERROR, true, errString, errorCode, 0);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                listener.onFailure(SecurityEvent.HELP, false, helpString, 0, helpCode);
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onFailure(SecurityEvent.NOT_RECOGNIZED, false, NOT_RECOGNIZED_MESSAGE, 0, 0);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                listener.onSuccess(METHOD_FINGERPRINT);
            }
        }, null);
    }

    private static void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
