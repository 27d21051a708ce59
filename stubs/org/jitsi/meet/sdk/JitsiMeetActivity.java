package org.jitsi.meet.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Jitsi Meet SDK's conference screen: no call is made; the screen shows the
 * conference it would join, each value taken from the defaults where the options leave it out.
 */
public class JitsiMeetActivity extends Activity {
    static final String[] DETAILS = {"server", "room", "displayName", "email", "avatar", "audioMuted", "videoMuted"};

    public static void launch(Context context, JitsiMeetConferenceOptions options) {
        JitsiMeetConferenceOptions defaults = JitsiMeet.defaultOptions;
        JitsiMeetUserInfo userInfo = either(options.userInfo, defaults.userInfo, new JitsiMeetUserInfo());
        context.startActivity(new Intent(context, JitsiMeetActivity.class)
                .putExtra("server", String.valueOf(either(options.serverURL, defaults.serverURL, null)))
                .putExtra("room", either(options.room, defaults.room, null))
                .putExtra("displayName", userInfo.displayName)
                .putExtra("email", userInfo.email)
                .putExtra("avatar", String.valueOf(userInfo.avatar))
                .putExtra("audioMuted", String.valueOf(either(options.audioMuted, defaults.audioMuted, false)))
                .putExtra("videoMuted", String.valueOf(either(options.videoMuted, defaults.videoMuted, false))));
    }

    private static <V> V either(V value, V defaultValue, V otherwise) {
        return value != null ? value : defaultValue != null ? defaultValue : otherwise;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        for (String detail : DETAILS) {
            text.append(detail).append(": ").append(getIntent().getStringExtra(detail)).append('\n');
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
