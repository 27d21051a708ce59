package com.facebook;

import android.net.Uri;

/**
 * Stand-in for Facebook's Profile: the signed-in user's.
 */
public class Profile {
    static Profile current;
    private final String id;

    Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /**
     * The Uri of the profile picture at the given size.
     */
    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + id + "/picture?width=" + width + "&height=" + height);
    }
}
