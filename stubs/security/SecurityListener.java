// Stand-in for the fingerprint wrapper library 'security'.
package security;

/**
 * Receives the outcome of SecurityHelper.authenticate, on the main thread.
 */
public interface SecurityListener {

    /**
     * @param event     the kind of failure
     * @param fatal     true when the sensor stopped listening (ERROR)
     * @param message   text to show the user
     * @param errorCode the FingerprintManager error code for ERROR, else 0
     * @param helpCode  the FingerprintManager help code for HELP, else 0
     */
    void onFailure(SecurityEvent event, boolean fatal, CharSequence message, int errorCode, int helpCode);

    /**
     * @param method how the user was recognised: SecurityHelper.METHOD_FINGERPRINT
     */
    void onSuccess(int method);
}
