/*
 * Receives Firebase Cloud Messaging messages and sends each one either to an in-app local
 * broadcast named "pushNotification" or to a system notification that opens Main_Activity. The
 * choice depends on whether NotificationHelper reports the app in the foreground at the moment the
 * message arrives. onMessageReceived first passes any notification body to broadcastNotification.
 * It then hands a non-empty data map to handleDataPayload, which expects nested JSON; if that
 * throws, it reads the same fields as flat keys and calls showNotification. Each new registration
 * token is copied into AppConfig.deviceToken.
 */
package com.elrarel.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Replaced on every call to showDefaultNotification or showImageNotification, while the
     * foreground branches build their own local helper, so this field only holds the helper from
     * the latest system notification.
     */
    private NotificationHelper notificationHelper;

    /**
     * Reached from the fallback in onMessageReceived, so any argument may be null when its flat
     * key is absent; in the foreground branch only message and notificationUrl are forwarded, and
     * title, image and timestamp are dropped.
     */
    private void showNotification(String title, String message, String imageUrl, String notificationUrl, String timestamp) {
        final boolean isInForeground = NotificationHelper.isAppInForeground(getApplicationContext());

        // Foreground state is checked once per message, so the route is fixed when the message
        // arrives, not when the user looks.
        if (isInForeground) {
            // Send broadcast directly - MainActivity in foreground
            Intent broadcastIntent = new Intent("pushNotification");
            broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The background branch puts the same "message" and "appNotiUrl" keys on the
            // Main_Activity intent, so both routes carry the text and URL under one naming.
            broadcastIntent.putExtra("message", message);
            broadcastIntent.putExtra("appNotiUrl", notificationUrl);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);

            NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
            notificationHelper.playNotificationSound();
        } else {
            // App is in background - show a system notification that opens Main_Activity
            Intent pendingIntent = new Intent(getApplicationContext(), Main_Activity.class);
            pendingIntent.putExtra("message", message);
            pendingIntent.putExtra("appNotiUrl", notificationUrl);

            // A null or empty image picks the plain notification: an image of "" goes to
            // showDefaultNotification, while any non-empty string goes to showImageNotification
            // unchanged.
            if (TextUtils.isEmpty(imageUrl))
                showDefaultNotification(getApplicationContext(), title, message, timestamp, pendingIntent);
            else
                showImageNotification(getApplicationContext(), title, message, timestamp, pendingIntent, imageUrl);
        }
    }

    /**
     * Expects {"data": {title, message, is_background, image, timestamp, payload: {url}}}. Any
     * missing key is thrown on to onMessageReceived, which then falls back to the flat data map.
     */
    private void handleDataPayload(final JSONObject json) {
        try {
            JSONObject data = json.getJSONObject("data");

            String title = data.getString("title");
            String message = data.getString("message");
            // getBoolean accepts a JSON boolean or the strings "true"/"false"; any other value
            // throws and sends control to the flat-map fallback.
            boolean isBackground = data.getBoolean("is_background");
            String imageUrl = data.getString("image");
            String timestamp = data.getString("timestamp");
            JSONObject payload = data.getJSONObject("payload");
            String notificationUrl = payload.getString("url");

            final boolean isInForeground = NotificationHelper.isAppInForeground(getApplicationContext());

            if (isInForeground) {
                // Send broadcast directly - MainActivity in foreground
                Intent broadcastIntent = new Intent("pushNotification");
                broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                broadcastIntent.putExtra("message", message);
                broadcastIntent.putExtra("appNotiUrl", notificationUrl);
                LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);

                NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
                notificationHelper.playNotificationSound();
            } else {
                // App is in background - show a system notification that opens Main_Activity
                Intent pendingIntent = new Intent(getApplicationContext(), Main_Activity.class);
                pendingIntent.putExtra("message", message);
                pendingIntent.putExtra("appNotiUrl", notificationUrl);

                if (TextUtils.isEmpty(imageUrl))
                    showDefaultNotification(getApplicationContext(), title, message, timestamp, pendingIntent);
                else
                    showImageNotification(getApplicationContext(), title, message, timestamp, pendingIntent, imageUrl);
            }
        } catch (Exception e) {
            // Wrapping as an unchecked exception lets the catch (Exception) in onMessageReceived
            // take over with the flat data map.
            throw new IllegalArgumentException(e);
        }
    }


    /**
     * Does nothing when the app is in the background, so a notification-only message then produces
     * no output from this class. The notification body travels as the "message" extra, and title
     * and url come from the data map, null when absent.
     */
    private void broadcastNotification(String from, Map<String, String> data) {
        final boolean isInForeground = NotificationHelper.isAppInForeground(getApplicationContext());

        if (isInForeground) {
            Intent broadcastIntent = new Intent("pushNotification");
            broadcastIntent.putExtra("message", from);
            broadcastIntent.putExtra("title", data.get("title"));
            broadcastIntent.putExtra("appNotiUrl", data.get("url"));

            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
            NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
            notificationHelper.playNotificationSound();
        }
    }

    /**
     * setFlags replaces any earlier flags; NEW_TASK is needed because the activity is started from
     * a service context, and CLEAR_TASK clears the existing task when the notification is tapped.
     */
    private void showDefaultNotification(Context context, String title, String message, String timestamp, Intent resultIntent) {
        notificationHelper = new NotificationHelper(context);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotification(title, message, timestamp, resultIntent);
    }

    private void showImageNotification(Context context, String title, String message, String timestamp, Intent resultIntent, String imageUrl) {
        notificationHelper = new NotificationHelper(context);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotificationWithImage(title, message, timestamp, resultIntent, imageUrl);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Both checks can pass for one message, so a message with a notification and data is
        // broadcast here and then processed again by the data path.
        if (remoteMessage.getNotification() != null) {
            broadcastNotification(remoteMessage.getNotification().getBody(), remoteMessage.getData());
        }
        if (remoteMessage.getData().size() > 0) {
            try {
                // A failure to build the JSONObject or to read its fields reaches the catch.
                handleDataPayload(new JSONObject(remoteMessage.getData().toString()));
            } catch (Exception e) {
                // Fallback reads flat top-level keys, and each one is null when missing.
                String title = remoteMessage.getData().get("title");
                String message = remoteMessage.getData().get("message");
                String image = remoteMessage.getData().get("image");
                String timestamp = remoteMessage.getData().get("timestamp");
                String notificationUrl = remoteMessage.getData().get("url");

                showNotification(title, message, image, notificationUrl, timestamp);
            }

        }
    }

    @Override
    public void onNewToken(String token) {
        // Only kept in a static field, which each token refresh overwrites.
        AppConfig.deviceToken = token;
    }

}
