// Stand-in for Google Play services' GoogleSignInClient (com.google.android.gms:play-services-auth).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Signs the local account in and out for one set of options.
 */
public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    /**
     * An intent for LocalSignInActivity, which grants the requested scopes; its result goes to
     * GoogleSignIn.getSignInResultFromIntent.
     */
    public Intent getSignInIntent() {
        String[] scopeUris = new String[options.getScopes().size()];
        int i = 0;
        for (Scope scope : options.getScopes()) {
            scopeUris[i++] = scope.getScopeUri();
        }

        Intent intent = new Intent(context, LocalSignInActivity.class);
        intent.putExtra(LocalSignInActivity.EXTRA_SCOPES, scopeUris);
        return intent;
    }

    /**
     * Succeeds with the stored account when it already holds every requested scope, and fails
     * otherwise.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);

        if (account != null && account.getGrantedScopes().containsAll(options.getScopes())) {
            return Tasks.forResult(account);
        }
        return Tasks.forException(new Exception("Sign-in required"));
    }

    public Task<Void> signOut() {
        GoogleSignIn.clearAccount(context);
        return Tasks.forResult(null);
    }
}
