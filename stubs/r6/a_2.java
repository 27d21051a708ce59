package r6;

import android.os.Bundle;

/**
 * Stand-in for Facebook's LoginResult. Its access token is the account the login granted.
 */
public class a_2 {
    private final Bundle accessToken;

    public a_2(Bundle accessToken) {
        this.accessToken = accessToken;
    }

    public Bundle a() {
        return accessToken;
    }
}
