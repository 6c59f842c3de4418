/*
 * Posts a high-priority temperature warning that opens the main screen when tapped and carries a
 * "stop warning" action. Constructing a BuildNotification does all the work. The constructor
 * stores the text and the device, sensor and date identifiers. It then calls
 * createNotificationChannel, which registers the channel on API 26 and later and ends by calling
 * showNotification. The action's broadcast goes to NotificationActionReceiver with the same
 * identifiers, which it uses to cancel this notification and record that the warning is ignored.
 */
package ir.brasario.badram.littlebadram.classes;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import ir.brasario.badram.Doureha;
import ir.brasario.badram.R;

public class BuildNotification {
    @SuppressLint("StaticFieldLeak")
    private final Context ctx;
    private final String contentTitle;
    private final String contentText;
    private final String CHANNEL_ID = "TemperatureWarningChannelID";
    /**
     * Used both as the id passed to notify and as the request code of the stop action. Distinct
     * ids give separate notifications with separate action intents, and a repeated id replaces the
     * earlier notification.
     */
    private int NOTIFICATION_ID = 0;
    private final String dateOfTempp , deviceId;
    private final String sensorName;
    private final Uri alarmSound;
    private static final String ACTION_SNOOZE = "ACTION_WARNING_TEMP_SNOOZED";
    @SuppressLint("UseCompatLoadingForDrawables")
    public BuildNotification(Context ctx, int NOTIFICATION_ID, String contentTitle, String contentText, String dateOfTempp, String deviceId, String sensorName)
    {
        this.ctx = ctx;
        this.contentTitle = contentTitle;
        this.contentText = contentText;
        this.NOTIFICATION_ID = NOTIFICATION_ID;
        this.dateOfTempp = dateOfTempp;
        this.sensorName = sensorName;
        this.deviceId = deviceId;
        // On API 26 and later the channel's sound, set in createNotificationChannel, is what
        // plays; this copy serves the builder on older versions.
        alarmSound = Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.notiff);
        // Must run after every field is assigned, since it ends by calling showNotification, which
        // reads them.
        createNotificationChannel();
    }
    /**
     * Builds and posts the notification. Vibration, sound and priority set on the builder take
     * effect only below API 26, where there is no channel; from 26 on, the channel's settings
     * govern.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("UnspecifiedImmutableFlag")
    public void showNotification(){
        // we have one method for several API level or device, so I'll use one method for notify
        // user
        // build the notification
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setSmallIcon(R.mipmap.warning)
                .setVibrate(new long[]{100, 500, 500, 500, 500, 500})
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSound(alarmSound)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        // Set the intent that will fire when the user taps the notification
        // Open our app by tapping the notification
        Intent intent1 = new Intent(ctx, Doureha.class);
        // NEW_TASK is required to start an activity from a non-activity context, and CLEAR_TASK
        // drops the app's existing task so the tap opens Doureha at the root of a fresh task.
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 is shared by every warning's tap intent; they all open the same screen
        // with no extras, so one PendingIntent serves them all.
        PendingIntent pIntent1 = PendingIntent.getActivity(ctx, 0,
                intent1, PendingIntent.FLAG_IMMUTABLE);


        // stop warning action
        //cancel or stop warning and snooze
        Intent iWarningAction = new Intent(ctx, NotificationActionReceiver.class);
        // The action string and the four extras below are what NotificationActionReceiver reads,
        // so the keys must match its bundle lookups exactly.
        iWarningAction.setAction(ACTION_SNOOZE);
        Bundle bundleW = new Bundle();
        bundleW.putInt("NOTIFICATION_ID", NOTIFICATION_ID);
        bundleW.putString("DATE_OF_TEMP", dateOfTempp);
        bundleW.putString("sensorName", sensorName);
        bundleW.putString("deviceId", deviceId);
        iWarningAction.putExtras(bundleW);
        PendingIntent pendingIntentSnooze;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
        // request code, so a new warning reusing an id carries its current date, sensor and
        // device. FLAG_IMMUTABLE is added only from API 29 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pendingIntentSnooze = PendingIntent.getBroadcast(ctx, NOTIFICATION_ID, iWarningAction,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntentSnooze = PendingIntent.getBroadcast(ctx, NOTIFICATION_ID, iWarningAction, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        mBuilder.setContentIntent(pIntent1);

        mBuilder.addAction(R.mipmap.outline_watch_later_black_18,
                ctx.getString(R.string.stop_warning), pendingIntentSnooze );

        // build the notification
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(ctx);
        // Posting under NOTIFICATION_ID lets the receiver cancel exactly this notification with
        // the id it gets back in the extras.
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());

    }

    @SuppressWarnings("deprecation")
    private void createNotificationChannel() {
        Uri alarmSound = Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.notiff);
        // Below API 26 no channel is made, yet showNotification is still called after this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    // the channel sound is played as a notification sound
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            CharSequence name = ctx.getString(R.string.temperature_warning);
            String description = ctx.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            channel.enableVibration(true);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setSound(alarmSound, audioAttributes);
            channel.setVibrationPattern(new long[]{100, 500, 500, 500, 500, 500});

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = ctx.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        // Called from here, so each construction posts once; calling showNotification again from
        // outside would post again under the same id, replacing the first.
        showNotification();
    }

}
