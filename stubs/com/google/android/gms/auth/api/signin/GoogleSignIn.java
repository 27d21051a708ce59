package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import wa.i_2;

/**
 * Stand-in for Google sign-in. The account picker is the host: it answers the sign-in Intent
 * with the account in the extras "idToken", "email", "displayName", "photoUrl" and "phone".
 */
public class GoogleSignIn {
    private static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * Fails with x9.a_2 when the picker handed back no account.
     */
    public static i_2<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("idToken") == null) {
            return new i_2<>(null, new x9.a_2("Google sign-in failed or was cancelled"));
        }
        lastSignedInAccount = new GoogleSignInAccount(data.getExtras());
        return new i_2<>(lastSignedInAccount, null);
    }

    public static GoogleSignInAccount getLastSignedInAccount() {
        return lastSignedInAccount;
    }
}
