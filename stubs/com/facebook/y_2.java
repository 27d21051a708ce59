package com.facebook;

import android.net.Uri;

/**
 * Stand-in for Facebook's Profile: the signed-in user's.
 */
public class y_2 {
    static y_2 current;
    private final String id;

    y_2(String id) {
        this.id = id;
    }

    public static y_2 c() {
        return current;
    }

    /**
     * The Uri of the profile picture at the given size.
     */
    public Uri f(int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + id + "/picture?width=" + width + "&height=" + height);
    }
}
