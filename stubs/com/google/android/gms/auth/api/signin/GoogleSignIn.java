// Stand-in for Google Play services' GoogleSignIn (com.google.android.gms:play-services-auth).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps one local account (e-mail and granted scopes) in the app's SharedPreferences.
 */
public final class GoogleSignIn {

    private static final String PREFS_NAME = "signin_standin";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_SCOPES = "scopes";

    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    /**
     * The stored account, or null when nobody is signed in.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String email = prefs.getString(KEY_EMAIL, null);

        if (email == null) {
            return null;
        }

        Set<Scope> scopes = new LinkedHashSet<>();
        for (String uri : prefs.getStringSet(KEY_SCOPES, new HashSet<>())) {
            scopes.add(new Scope(uri));
        }
        return new GoogleSignInAccount(email, scopes);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /**
     * Reads the result of the sign-in intent. No data (the sign-in screen was left) means the
     * sign-in was cancelled.
     */
    public static GoogleSignInResult getSignInResultFromIntent(Intent data) {
        // In this stub, any intent that carries the email extra counts as success, and no account
        // is read from it. The real library decodes the account and status that the sign-in screen
        // returns.
        if (data != null && data.getStringExtra(LocalSignInActivity.EXTRA_EMAIL) != null) {
            return new GoogleSignInResult(new Status(STATUS_SUCCESS));
        }
        return new GoogleSignInResult(new Status(STATUS_SIGN_IN_CANCELLED));
    }

    static void saveAccount(Context context, GoogleSignInAccount account) {
        Set<String> scopeUris = new HashSet<>();
        for (Scope scope : account.getGrantedScopes()) {
            scopeUris.add(scope.getScopeUri());
        }

        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_EMAIL, account.getEmail())
                .putStringSet(KEY_SCOPES, scopeUris)
                .apply();
    }

    static void clearAccount(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
