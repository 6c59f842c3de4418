/*
 * Offers once to open a device's own background-start or battery screen so the app can keep
 * running in the background. It tries a fixed list of explicit component Intents in order, and the
 * first one the package manager can resolve gets a dialog whose OK button starts it. A flag in the
 * "PowerSaverManager" preferences stops any later call once a dialog has been shown.
 */
package ir.brasario.badram.littlebadram.classes;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import ir.brasario.badram.R;

/**
 * Phone makers' own power savers stop background work that Android's battery optimisation
 * allows: once, this opens the maker's screen where the app can be let run.
 */
public class PowerSaverManagerClass {
    /**
     * Order matters: only the first entry that resolves on the device is offered, and the rest are
     * never tried.
     */
    private static final Intent[] POWER_SAVER_INTENTS = {
            new Intent().setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")),
            new Intent().setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")),
            new Intent().setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity")),
            new Intent().setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity")),
            new Intent().setComponent(new ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity")),
            new Intent().setComponent(new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"))
    };

    public static void startPowerSaverIntent(Context context) {
        SharedPreferences settings = context.getSharedPreferences("PowerSaverManager", Context.MODE_PRIVATE);
        // Once the flag is set, every later call returns here without touching the package
        // manager.
        if (settings.getBoolean("asked", false)) return;
        for (final Intent intent : POWER_SAVER_INTENTS) {
            // MATCH_DEFAULT_ONLY limits matches to activities that accept the default category,
            // which is what a startActivity call with this Intent would use.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                new AlertDialog.Builder(context)
                        .setMessage(R.string.need_to_protected)
                        .setPositiveButton(R.string.ok, (dialog, which) -> context.startActivity(intent))
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show();
                // The flag is saved as soon as the dialog shows, whether the user then taps OK or
                // cancel. If no Intent resolves, the flag stays false and the scan runs again on
                // the next call.
                settings.edit().putBoolean("asked", true).apply();
                return;
            }
        }
    }
}
