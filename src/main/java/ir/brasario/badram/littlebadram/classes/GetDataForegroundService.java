/*
 * Runs as a foreground service that schedules periodic WorkManager requests running
 * WorkerForGetData. onStartCommand posts the required ongoing notification. It then calls
 * startWork, which enqueues one 15-minute periodic request under a tag numbered from a counter
 * kept in PreferencesConfig. When the runHandler extra is "YES", fourteen further startWork calls
 * are posted one minute apart, each adding another numbered request. The counter is read and saved
 * through MainActivity.staticContext, so that static context must be set before the service
 * starts.
 */
package ir.brasario.badram.littlebadram.classes;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import ir.brasario.badram.R;
import ir.brasario.badram.littlebadram.MainActivity;

import java.util.concurrent.TimeUnit;

public class GetDataForegroundService extends Service {
    private static final String WORK_MANAGER_GET_TEMP_TAG = "WORKGETTEMP1213TAG";
    public static final String CHANNEL_ID = "TemperatureForegroundServiceChannelID";
    private int numberOfRunningWork;
    public GetDataForegroundService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
      return null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    @Override
    public void onCreate() {
        super.onCreate();
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Read here and read again in startWork, which is where the counter actually advances and
        // is saved.
        numberOfRunningWork = PreferencesConfig.getWorkNumber(MainActivity.staticContext);

        String runHandler = intent.getStringExtra("runHandler");
        createNotificationChannel();
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentText("درحال دریافت اطلاعات بصورت دوره‌ای")
                .setSmallIcon(R.drawable.badram_vector);
        Notification notification = notificationBuilder.build();
        // From API 29 the foreground start also declares the data sync service type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(1, notification);
        }
        startWork();
        // runHandler must be in the Intent. The comparison is a whole-string regex match, so only
        // exactly "YES" schedules the extra requests.
        if(runHandler.matches("YES")){
            runHandlerForFirstRun();
        }

        // START_NOT_STICKY keeps the system from recreating the service with a null Intent after
        // killing it. This matters because runHandler is read from the Intent above.
        return START_NOT_STICKY;
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            CharSequence name = "Temperature foreground service";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startWork(){
        // Example: with a stored count of 3, this saves 4 and enqueues under tag
        // WORKGETTEMP1213TAG4. Each call gets a new tag and adds a new periodic request rather
        // than replacing one.
        numberOfRunningWork = PreferencesConfig.getWorkNumber(MainActivity.staticContext) + 1;
        String workName = WORK_MANAGER_GET_TEMP_TAG + String.valueOf(numberOfRunningWork);
        PreferencesConfig.saveWorkNumber(MainActivity.staticContext, numberOfRunningWork);
        initWorkManagerForGetTemp(workName);
    }
    private void runHandlerForFirstRun(){
        // The delays run from 60000 to 840000 ms, or 1 to 14 minutes. Together with the request
        // from onStartCommand, that gives 15 requests whose enqueue times are spread across one
        // 15-minute period. Handler() binds to the calling thread's looper, here the main thread.
        int millis = 60000;
        for (int i = 0; i < 14; i++)
        { // start 14 more works, one minute apart


            new Handler().postDelayed(this::startWork, (long) millis);
            millis += 60000;
        }

    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initWorkManagerForGetTemp(String workName){
        PeriodicWorkRequest.Builder periodicWorkRequest =
                new PeriodicWorkRequest.Builder(WorkerForGetData.class,15, TimeUnit.MINUTES).addTag(workName);
        PeriodicWorkRequest period5MinuteWorkRequest = periodicWorkRequest.build();
        WorkManager.getInstance(getApplicationContext()).enqueue(period5MinuteWorkRequest);
    }
}
