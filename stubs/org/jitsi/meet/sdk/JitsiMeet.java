package org.jitsi.meet.sdk;

/**
 * Stand-in for the Jitsi Meet SDK's entry point: keeps the default conference options.
 */
public class JitsiMeet {
    static JitsiMeetConferenceOptions defaultOptions = new JitsiMeetConferenceOptions();

    public static void setDefaultConferenceOptions(JitsiMeetConferenceOptions options) {
        defaultOptions = options;
    }
}
