package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

/**
 * Stand-in for Facebook's callback manager. The Facebook app is the host: it answers the login
 * Intent with the account in the extras "id", "email", "first_name" and "last_name", or with an
 * "error", and the result reaches the login button's callback here.
 */
public class CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void register(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * False when the result is not a Facebook login's.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || callback == null) {
            return false;
        }
        if (data != null && data.hasExtra("error")) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
        } else {
            // Sets the current profile straight from the result extras, whereas Facebook's SDK
            // fetches the profile over the network after login.
            Profile.current = new Profile(data.getStringExtra("id"));
            callback.onSuccess(new LoginResult(data.getExtras()));
        }
        return true;
    }
}
