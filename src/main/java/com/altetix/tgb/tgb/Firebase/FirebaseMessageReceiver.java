/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification payload into a
 * high-importance system notification. onMessageReceived hands the title and body to
 * showNotification. That method builds a custom layout view and a tap intent that opens
 * NotificationActivity, creates the channel, then posts the notification. Messages without a
 * notification payload post nothing.
 */
package com.altetix.tgb.tgb.Firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.altetix.tgb.tgb.R;
import com.altetix.tgb.tgb.fragment.NotificationActivity;

import androidx.core.app.NotificationCompat;
import unnamed.ThemeHelper;

public class FirebaseMessageReceiver extends FirebaseMessagingService {
    /**
     * The same title and message also go to setContentTitle and setContentText, so the standard
     * fields hold the text as well as this custom view.
     */
    private RemoteViews buildNotificationView(String title, String message) {
        RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), 2131558752);
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.message, message);
        remoteViews.setImageViewResource(R.id.icon, 2131231108);
        return remoteViews;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    public void showNotification(String title, String message) {
        Intent intent = new Intent(this, NotificationActivity.class);
        // This string is both the builder's channel id and the id of the channel created below, so
        // the two always match.
        String string = getString(2131887182);
        // The request code is always 0 and the intent never changes, so every notification shares
        // one PendingIntent (immutable, as targetSdk 31+ requires).
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        int smallIcon = ThemeHelper.getSmallIcon();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), string).setSmallIcon(smallIcon).setAutoCancel(true).setVibrate(new long[]{1000, 1000, 1000, 1000, 1000}).setOnlyAlertOnce(true).setContentIntent(activity).setContent(buildNotificationView(title, message)).setContentTitle(title).setContentText(message);
        // This replaces the ThemeHelper icon set in the chain above, so that value never ends up
        // on the notification.
        builder.setSmallIcon(2131231108);
        notificationManager.createNotificationChannel(new NotificationChannel(string, "web_app", NotificationManager.IMPORTANCE_HIGH));
        // A fixed id of 0 makes each new notification replace the previous one instead of
        // stacking.
        notificationManager.notify(0, builder.build());
    }
}
