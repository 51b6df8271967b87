// Stand-in for Google Play services' GooglePlayServicesAvailabilityException (com.google.android.gms:play-services-auth).
package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Google Play services are missing or out of date.
 */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
