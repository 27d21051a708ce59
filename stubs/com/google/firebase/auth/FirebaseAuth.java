package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Auth: a credential signs in the Google account whose id token it holds.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /**
     * The signed-in user, or null.
     */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<Object> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount();
        // Signs in without any server: the credential's token must equal that of the last Google
        // account picked in this process.
        if (account == null || !account.getIdToken().equals(credential.idToken)) {
            return new Task<>(null, new IllegalArgumentException("The credential matches no signed-in Google account"));
        }
        currentUser = new FirebaseUser(account.details);
        return new Task<>(currentUser, null);
    }
}
