package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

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
     * Fails with ApiException when the picker handed back no account.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Any Intent carrying an idToken extra succeeds, whatever its result code, whereas Play
        // services reads the sign-in status packed into the Intent.
        if (data == null || data.getStringExtra("idToken") == null) {
            return new Task<>(null, new ApiException("Google sign-in failed or was cancelled"));
        }
        lastSignedInAccount = new GoogleSignInAccount(data.getExtras());
        return new Task<>(lastSignedInAccount, null);
    }

    public static GoogleSignInAccount getLastSignedInAccount() {
        return lastSignedInAccount;
    }
}
