// Stand-in for the fingerprint wrapper library 'security'.
package security;

/**
 * What kind of failure a SecurityListener is told of.
 */
public enum SecurityEvent {
    /** The sensor reported an error and stopped listening. */
    ERROR,
    /** A hint while the sensor keeps listening, such as a finger moved too fast. */
    HELP,
    /** A finger was read but not recognised; the sensor keeps listening. */
    NOT_RECOGNIZED
}
