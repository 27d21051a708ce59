package com.facebook.login;

import android.os.Bundle;

/**
 * Stand-in for Facebook's LoginResult. Its access token is the account the login granted.
 */
public class LoginResult {
    private final Bundle accessToken;

    public LoginResult(Bundle accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Returns a Bundle of the account's fields, whereas Facebook's LoginResult returns an
     * AccessToken.
     */
    public Bundle getAccessToken() {
        return accessToken;
    }
}
