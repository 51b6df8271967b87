// Stand-in for the sign-in screen of Google Play services (com.google.android.gms:play-services-auth).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Scope;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Signs in the one local account, granting the scopes the intent asks for on top of those it
 * already holds, stores it and finishes with RESULT_OK. It shows nothing.
 */
public class LocalSignInActivity extends Activity {

    static final String EXTRA_SCOPES = "scopes";
    static final String EXTRA_EMAIL = "email";

    private static final String LOCAL_EMAIL = "user@localhost";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Set<Scope> grantedScopes = new LinkedHashSet<>();

        GoogleSignInAccount previous = GoogleSignIn.getLastSignedInAccount(this);
        if (previous != null) {
            grantedScopes.addAll(previous.getGrantedScopes());
        }

        String[] requested = getIntent().getStringArrayExtra(EXTRA_SCOPES);
        if (requested != null) {
            for (String uri : requested) {
                grantedScopes.add(new Scope(uri));
            }
        }

        GoogleSignIn.saveAccount(this, new GoogleSignInAccount(LOCAL_EMAIL, grantedScopes));

        setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMAIL, LOCAL_EMAIL));
        finish();
    }
}
