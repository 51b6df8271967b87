// Stand-in for Google Play services' GoogleSignInResult (com.google.android.gms:play-services-auth).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

/**
 * The outcome of the interactive sign-in.
 */
public class GoogleSignInResult {

    private final Status status;

    GoogleSignInResult(Status status) {
        this.status = status;
    }

    public boolean isSuccess() {
        return status.getStatusCode() == 0;
    }

    public Status getStatus() {
        return status;
    }
}
