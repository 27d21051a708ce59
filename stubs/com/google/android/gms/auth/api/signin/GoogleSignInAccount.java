package com.google.android.gms.auth.api.signin;

import android.os.Bundle;

/**
 * Stand-in for a signed-in Google account, as the account picker handed it over.
 */
public class GoogleSignInAccount {
    /**
     * A public field that Play services' account does not have; FirebaseAuth reads it.
     */
    public final Bundle details;

    GoogleSignInAccount(Bundle details) {
        this.details = details;
    }

    /**
     * The id token.
     */
    public String getIdToken() {
        return details.getString("idToken");
    }
}
