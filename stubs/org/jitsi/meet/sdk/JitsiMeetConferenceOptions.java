/*
 * Collects conference settings through a chained builder, leaving unset options null.
 */
package org.jitsi.meet.sdk;

import android.os.Bundle;

import java.net.URL;

/**
 * Stand-in for the Jitsi Meet SDK's conference options. What a builder leaves out stays null.
 */
public class JitsiMeetConferenceOptions {
    URL serverURL;
    String room;
    Boolean welcomePageEnabled;
    Bundle colorScheme;
    JitsiMeetUserInfo userInfo;
    Boolean audioMuted;
    Boolean videoMuted;

    public static class Builder {
        private final JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions();

        public Builder setServerURL(URL serverURL) {
            options.serverURL = serverURL;
            return this;
        }

        public Builder setRoom(String room) {
            options.room = room;
            return this;
        }

        public Builder setWelcomePageEnabled(boolean enabled) {
            options.welcomePageEnabled = enabled;
            return this;
        }

        public Builder setColorScheme(Bundle colorScheme) {
            options.colorScheme = colorScheme;
            return this;
        }

        public Builder setUserInfo(JitsiMeetUserInfo userInfo) {
            options.userInfo = userInfo;
            return this;
        }

        public Builder setAudioMuted(boolean muted) {
            options.audioMuted = muted;
            return this;
        }

        public Builder setVideoMuted(boolean muted) {
            options.videoMuted = muted;
            return this;
        }

        /**
         * Unlike the real SDK, which builds fresh options each time, this stub always returns one
         * shared instance that later setter calls still change.
         */
        public JitsiMeetConferenceOptions build() {
            return options;
        }
    }
}
