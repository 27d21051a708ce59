package com.google.firebase.auth;

import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for a Firebase user, made from the Google account's details.
 */
public class FirebaseUser {
    private final Bundle details;

    FirebaseUser(Bundle details) {
        this.details = details;
    }

    public String getDisplayName() {
        return details.getString("displayName");
    }

    public String getEmail() {
        return details.getString("email");
    }

    /**
     * The photo Uri, or null.
     */
    public Uri getPhotoUrl() {
        String photoUrl = details.getString("photoUrl");
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public String getPhoneNumber() {
        return details.getString("phone");
    }
}
