// Stand-in for Google Play services' GoogleSignInAccount (com.google.android.gms:play-services-auth).
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The signed-in account: its e-mail address and the scopes granted to the app.
 */
public class GoogleSignInAccount {

    private static final String ACCOUNT_TYPE = "com.google";

    private final String email;
    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(String email, Set<Scope> grantedScopes) {
        this.email = email;
        this.grantedScopes = Collections.unmodifiableSet(new LinkedHashSet<>(grantedScopes));
    }

    public String getEmail() {
        return email;
    }

    public Account getAccount() {
        return new Account(email, ACCOUNT_TYPE);
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }
}
