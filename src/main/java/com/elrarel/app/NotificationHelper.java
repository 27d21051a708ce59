/*
 * Builds and posts system notifications on one channel, each opening an Intent that the caller
 * supplies. Both show methods share builder, which wraps the Intent in an immutable PendingIntent,
 * and post, which makes sure the channel exists and then issues the notification. The image
 * variant downloads its picture synchronously before posting, so it must be called off the main
 * thread. isAppInForeground and playNotificationSound are independent helpers that callers use to
 * decide how to alert.
 */
package com.elrarel.app;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Plays the notification sound and posts system notifications that open a given Intent.
 */
public class NotificationHelper {
    /**
     * Every notification goes to this channel; changing the id creates a new channel instead of
     * renaming the old one.
     */
    private static final String CHANNEL_ID = "messages";
    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * True when one of the running processes of this app is in the foreground.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // A null process list is treated as background.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // A foreground process counts only if its package list contains this app's package, so
            // another app in front gives false.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String packageName : process.pkgList) {
                    if (packageName.equals(context.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Silent where no notification sound can be played.
     */
    public void playNotificationSound() {
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    public void showNotification(String title, String message, String timestamp, Intent intent) {
        post(builder(title, message, timestamp, intent));
    }

    /**
     * The picture is fetched from imageUrl and shown large; without it the plain notification
     * is posted.
     */
    public void showNotificationWithImage(String title, String message, String timestamp, Intent intent, String imageUrl) {
        Notification.Builder builder = builder(title, message, timestamp, intent);
        // Blocks on the network. A null or malformed imageUrl raises MalformedURLException, which
        // is an IOException, so the plain notification is still posted.
        try (InputStream in = new URL(imageUrl).openStream()) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            builder.setLargeIcon(picture).setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        } catch (IOException e) {
            e.printStackTrace();
        }
        post(builder);
    }

    private Notification.Builder builder(String title, String message, String timestamp, Intent intent) {
        // All notifications use request code 0, so for Intents that are equal under filterEquals,
        // FLAG_UPDATE_CURRENT makes the one existing PendingIntent carry the newest extras; a
        // mutability flag is required from Android 12 on.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle(title)
                .setContentText(message)
                .setSubText(timestamp)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
    }

    private void post(Notification.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists changes nothing but its name, so calling this
        // before every post keeps the channel present without tracking whether it was made.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        // The id is the current time cast to int, so two posts in the same millisecond share an id
        // and the second replaces the first.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
