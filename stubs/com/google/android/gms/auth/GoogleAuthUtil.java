// Stand-in for Google Play services' GoogleAuthUtil (com.google.android.gms:play-services-auth).
package com.google.android.gms.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Gives access tokens for the signed-in local account. A token is made at random the first time an
 * account and scope string ask for it, and kept in the app's SharedPreferences until cleared.
 */
public final class GoogleAuthUtil {

    private static final String PREFS_NAME = "authutil_standin";
    private static final String OAUTH2_PREFIX = "oauth2:";

    private GoogleAuthUtil() {
    }

    /**
     * @param scope "oauth2:" followed by space-separated scope URIs
     * @throws UserRecoverableAuthException when the account lacks one of the scopes; its intent
     *                                      signs in again asking for them
     * @throws GoogleAuthException          when the account is not the signed-in one, or the scope
     *                                      string is not an OAuth 2.0 one
     */
    public static synchronized String getToken(Context context, String accountName, String scope)
            throws GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);

        if (account == null || !account.getEmail().equals(accountName)) {
            throw new GoogleAuthException("No signed-in account named " + accountName);
        }
        if (scope == null || !scope.startsWith(OAUTH2_PREFIX)) {
            throw new GoogleAuthException("Unsupported scope: " + scope);
        }

        List<Scope> missing = new ArrayList<>();
        for (String uri : scope.substring(OAUTH2_PREFIX.length()).trim().split("\\s+")) {
            if (!uri.isEmpty() && !account.getGrantedScopes().contains(new Scope(uri))) {
                missing.add(new Scope(uri));
            }
        }

        if (!missing.isEmpty()) {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestScopes(missing.get(0), missing.subList(1, missing.size()).toArray(new Scope[0]))
                    .build();
            throw new UserRecoverableAuthException("NeedPermission",
                    GoogleSignIn.getClient(context, options).getSignInIntent());
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String key = accountName + " " + scope;
        String token = prefs.getString(key, null);

        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(key, token).apply();
        }
        return token;
    }

    /**
     * Forgets the token, so the next getToken makes a new one.
     */
    public static synchronized void clearToken(Context context, String token) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getValue().equals(token)) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }
}
