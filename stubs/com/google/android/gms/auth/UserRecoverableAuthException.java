// Stand-in for Google Play services' UserRecoverableAuthException (com.google.android.gms:play-services-auth).
package com.google.android.gms.auth;

import android.content.Intent;

/**
 * A token could not be given until the user acts; the intent starts that step.
 */
public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
