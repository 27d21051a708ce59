/*
 * Drives MyFirebaseMessagingService under Robolectric the way the messaging host would, by calling
 * onMessageReceived and onNewToken directly, and checks what reaches the user. Each test gets a
 * fresh service, created after AppConfig.baseUrl is set. The background cases first empty the
 * ActivityManager's process list. They then read the posted notifications through the
 * NotificationManager shadow, along with the Intent each one opens. The foreground case opens
 * Main_Activity first and expects a toast and a WebView page load instead of a notification. The
 * token case needs a running BackendServer, because the token can only be read back from a sign-in
 * there.
 */
package com.elrarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import backend.BackendServer;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Calls the messaging service as the messaging host would.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The payload URL that every message carries. It is expected back as the appNotiUrl extra of
     * the notification's Intent and as the URL the WebView loaded.
     */
    private static final String NEWS_URL = "https://studio.example/news";
    private MyFirebaseMessagingService service;

    @Before
    public void startService() {
        // Set before the service is created, on the same host as NEWS_URL.
        AppConfig.baseUrl = "https://studio.example";
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    private static void sendAppToBackground() {
        Context app = RuntimeEnvironment.getApplication();
        // An empty list leaves no running-process entry for the app, which is the state every
        // background test starts from before a message arrives.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.emptyList());
    }

    /**
     * Puts the whole message into the single data key "data" as one JSON string, with the URL
     * nested under "payload". The null notification body makes getNotification() return null, so
     * the data map is all the service has to read.
     */
    private static RemoteMessage dataMessage(String imageUrl) {
        return new RemoteMessage(Map.of("data", "{\"title\":\"News\",\"message\":\"Hello\",\"is_background\":false,\"image\":\""
                + imageUrl + "\",\"timestamp\":\"2026-12-16 10:00\",\"payload\":{\"url\":\"" + NEWS_URL + "\"}}"), null);
    }

    private static List<Notification> postedNotifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * Asserts that exactly one notification was posted and checks its title and text extras. It
     * then unpacks the PendingIntent the notification opens: the Intent must target Main_Activity
     * and carry the message as "message" and the URL as "appNotiUrl". A null url asserts that this
     * extra is absent.
     */
    private static void assertNotificationOpensHome(String title, String message, String url) {
        assertEquals(1, postedNotifications().size());
        Notification notification = postedNotifications().get(0);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(message, notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Main_Activity.class.getName(), opens.getComponent().getClassName());
        assertEquals(message, opens.getStringExtra("message"));
        assertEquals(url, opens.getStringExtra("appNotiUrl"));
    }

    @Test
    public void dataMessageInTheBackgroundPostsANotificationThatOpensTheHomeScreen() {
        sendAppToBackground();
        service.onMessageReceived(dataMessage(""));
        assertNotificationOpensHome("News", "Hello", NEWS_URL);
    }

    @Test
    public void pictureOfAMessageIsFetchedAndShownLarge() throws Exception {
        // Writes an 8x8 PNG under target so that its file: URI can serve as the message's image
        // URL. For a picture to show up, the service has to load it from that URI.
        File picture = new File("target/push-picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        sendAppToBackground();
        service.onMessageReceived(dataMessage(picture.toURI().toString()));
        assertNotificationOpensHome("News", "Hello", NEWS_URL);
        // EXTRA_PICTURE is the extra that Notification.BigPictureStyle fills with its picture.
        assertNotNull(postedNotifications().get(0).extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap.class));
    }

    @Test
    public void flatDataMapThatIsNotJsonIsShownAsANotification() {
        sendAppToBackground();
        // There is no "data" key here: title, message and url sit directly in the map, so the
        // notification has to be built from those fields.
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Big news", "message", "Read it now", "url", NEWS_URL), null));
        assertNotificationOpensHome("Big news", "Read it now", NEWS_URL);
    }

    @Test
    public void dataMapThatParsesWithoutANestedDataObjectIsShownFromItsOwnFields() {
        sendAppToBackground();
        // The map has no url key at all, so the opened Intent must carry no appNotiUrl extra.
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Sale", "message", "Hello"), null));
        assertNotificationOpensHome("Sale", "Hello", null);
    }

    @Test
    public void dataMessageInTheForegroundReachesTheHomeScreen() {
        // Brings Main_Activity to the resumed state without clearing the process list; this is the
        // foreground case.
        Main_Activity home = Robolectric.setupActivity(Main_Activity.class);
        service.onMessageReceived(dataMessage(""));
        // Runs the work queued on the main looper, where the toast and the page load may have been
        // posted, before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(postedNotifications().isEmpty());
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        // Reads home.webView directly; its shadow reports the last URL that was passed to loadUrl.
        assertEquals(NEWS_URL, shadowOf(home.webView).getLastLoadedUrl());
    }

    @Test
    public void newTokenReachesTheBackendWithTheNextSignIn() throws Exception {
        // A local server for this test only. The finally block stops it even when an assertion
        // fails.
        BackendServer backend = Backend.start();
        try {
            Backend.signUp("Ann Lee", "ann@example.com", "secret1");
            // The token arrives between sign-up and sign-in. BackendServer records fcmToken only
            // from a sign-in request, so the assertion shows the token was held until the next
            // sign-in sent it.
            service.onNewToken("device-token-7");
            Backend.signIn("ann@example.com", "secret1");
            assertEquals("device-token-7", backend.fcmTokenOf("ann@example.com"));
        } finally {
            backend.stop();
        }
    }
}
