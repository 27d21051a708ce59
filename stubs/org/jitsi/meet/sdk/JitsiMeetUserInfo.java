/*
 * Stores display name, avatar and email as set.
 */
package org.jitsi.meet.sdk;

import java.net.URL;

/**
 * Stand-in for the Jitsi Meet SDK's user info.
 */
public class JitsiMeetUserInfo {
    String displayName;
    URL avatar;
    String email;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAvatar(URL avatar) {
        this.avatar = avatar;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
