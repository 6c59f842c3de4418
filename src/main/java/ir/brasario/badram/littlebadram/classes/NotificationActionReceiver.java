/*
 * Handles the stop-warning action of the notification built by BuildNotification. It collapses the
 * status bar shade, cancels the notification by the id in its extras, and records through
 * PreferencesConfig that warnings for that device, sensor and date are ignored.
 */
package ir.brasario.badram.littlebadram.classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import ir.brasario.badram.R;

public class NotificationActionReceiver extends BroadcastReceiver {

    public NotificationActionReceiver() {
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        try
        {
            CollapseStatusBar.collapseStatusBar(context);
        }
        catch (Exception e)
        {
            // A failure here ends the receiver with an unchecked exception before the notification
            // is cancelled.
            throw new RuntimeException(e);
        }
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();

        int NOTIFICATION_ID =  bundle.getInt("NOTIFICATION_ID");
        String dateOfTemp = bundle.getString("DATE_OF_TEMP");
        String sensorName = bundle.getString("sensorName");
        String deviceId = bundle.getString("deviceId");
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.cancel(NOTIFICATION_ID);
        // ignore further warnings for this device, sensor and date
        PreferencesConfig.setIgnoreWarning(context, deviceId, sensorName, dateOfTemp);

        // The toast appears only when the flag read back for the same device, sensor and date is
        // false.
        if(!PreferencesConfig.getIgnoreWarning(context, deviceId, sensorName, dateOfTemp))
        {
            Toast.makeText(context, context.getString(R.string.recieve_warning_for) + deviceId + " و " + sensorName + context.getString(R.string.was_cancel), Toast.LENGTH_LONG).show();
        }
    }
}
