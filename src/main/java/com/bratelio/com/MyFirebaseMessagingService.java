/*
 * Each start request is handled on its own: one notification is posted, the wake lock is released,
 * and only that start id is stopped. START_NOT_STICKY means the system does not restart the
 * service to redeliver an intent after the process is killed. The notification opens Splash as the
 * entry point, not the screen that was showing.
 */
package com.bratelio.com;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Started by GcmBroadcastReceiver with a push intent: shows its "title" and "message" as a notification
 * that opens the app, then releases the receiver's wake lock.
 */
public class MyFirebaseMessagingService extends Service {
    private static final String CHANNEL_ID = "default";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent posts nothing and releases no wake lock, but the start id is still
        // stopped.
        if (intent != null) {
            sendNotification(intent.getStringExtra("title"), intent.getStringExtra("message"));
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
        // stopSelf(startId) stops the service only when this is the newest start request, so a
        // later request that is still running is not cut off.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void sendNotification(String title, String message) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Intent intent = new Intent(this, Splash.class);
        // NEW_TASK is required to start an activity from a service; CLEAR_TOP brings an existing
        // Splash to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and UPDATE_CURRENT make all these notifications share one PendingIntent.
        // FLAG_IMMUTABLE is required from API 31 on.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26 on, and creating one that already exists with the
            // same id does not add a second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // A millisecond-based id keeps new notifications from replacing earlier ones; the int cast
        // truncates the long value.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is only started.
        return null;
    }
}
