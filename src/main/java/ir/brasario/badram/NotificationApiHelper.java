/*
 * Static pass-through methods that forward calls to a given service or activity: building a
 * notification channel, looking up a system service, starting a typed foreground service and
 * requesting runtime permissions. The class holds no state.
 */
package ir.brasario.badram;

import android.app.Notification;
import android.app.NotificationChannel;

import ir.brasario.badram.littlebadram.classes.GetDataForegroundService;
import ir.brasario.badram.voicerecorder.MainRecorderActivity;

/**
 * Thin wrappers around API-level-specific framework calls used by the
 * foreground service and the voice recorder.
 */
public final class NotificationApiHelper {

    /**
     * Returns a new channel built from the three arguments; nothing here registers it with a
     * manager.
     */
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    /**
     * The service comes back typed as Object, so a caller has to cast it.
     */
    public static Object getSystemService(GetDataForegroundService service, Class serviceClass) {
        return service.getSystemService(serviceClass);
    }

    /**
     * The type value is passed as the third argument of startForeground, after the id and
     * notification.
     */
    public static void startForegroundWithType(GetDataForegroundService service, int id, Notification notification, int foregroundServiceType) {
        service.startForeground(id, notification, foregroundServiceType);
    }

    /** Runtime permission request from MainRecorderActivity. */
    public static void requestPermissions(MainRecorderActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /** Does nothing. */
    public static void noOp() {
    }
}
