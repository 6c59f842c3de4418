/*
 * Handles Firebase Cloud Messaging callbacks. A new token is saved through PreferenceUtils and
 * flagged for sending. An incoming message is logged, and only a notification payload with a
 * non-null body becomes a visible notification. sendNotification registers the channel on Android
 * O and later before it posts, and tapping the notification opens Doureha.
 */
package ir.brasario.badram.classes;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ir.brasario.badram.Doureha;
import ir.brasario.badram.R;

/**
 * مدیریت پیغام های فایربیس
 */
public class FcmMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onNewToken(String token) {
        // Stores the token in the private FCM preferences file, where getFcmToken later reads it.
        PreferenceUtils.saveFcmToken(getApplicationContext(), token);
        // Sets the flag that fcmTokenMustBeSent returns, so each new token is marked as one that
        // still has to be sent.
        PreferenceUtils.sendTokenToServerStatus(getApplicationContext(), true);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // The data payload is only logged and drives no other behaviour.
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
            String body = remoteMessage.getNotification().getBody();
            String title = getResources().getString(R.string.new_message);
            // Uses the sender's title when there is one; otherwise it falls back to the localized
            // new_message string.
            sendNotification(remoteMessage.getNotification().getTitle() != null ? remoteMessage.getNotification().getTitle() : title,
                    body);
        }

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String title_str, String messageBody) {

        // Points at a raw sound resource in this app's package. The same URI is used for the
        // channel (O and later) and for the builder (older versions).
        Uri defaultSoundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notiff);
        String channelId = getResources().getString(R.string.fcm_channelId);

        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not change the sound, vibration or importance it was first created with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            CharSequence name = getApplicationContext().getString(R.string.fcm_channel_name);
            String description = getApplicationContext().getString(R.string.fcm_channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
            notificationChannel.setDescription(description);
            notificationChannel.enableVibration(true);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setSound(defaultSoundUri, attributes);
            // The first value is the delay before vibrating, and the rest alternate on and off in
            // milliseconds: wait 100, vibrate 500, pause 500, and so on.
            notificationChannel.setVibrationPattern(new long[]{100, 500, 500, 500, 500, 500});

            NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Intent intent = new Intent(getApplicationContext(), Doureha.class);
        // CLEAR_TOP reuses an existing Doureha in the task and drops the activities above it,
        // instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with no update flag means every notification shares one PendingIntent.
        // FLAG_IMMUTABLE is required on API 31 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.badram_vector)
                        .setContentTitle(title_str)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new message replace the previous notification rather than add
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
