/*
 * Static helpers that read and write the app's settings in SharedPreferences. Profile fields and
 * the first-run flag go in the default preferences. The FCM token and its send flag go in the
 * private KEY_FCM_PREF file, and the version code goes in the KEY_BADRAM file. Every write uses
 * apply(), which updates the in-memory values at once and saves to disk in the background.
 */
package ir.brasario.badram.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {
    /**
     * Returns true in every case, because apply() reports no success or failure.
     */
    public static boolean saveEmail(String Email, Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putString(Constants.KEY_EMAIL, Email);
        editor.apply();
        return true;
    }

    public static String getEmail(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when no email was ever saved, whereas getName and getFamily return an empty
        // string.
        String email = defaultSharedPreferences.getString(Constants.KEY_EMAIL, null);
        return email;
    }

    public static boolean savePassword(String Password, Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putString(Constants.KEY_PASSWORD, Password);
        editor.apply();
        return true;
    }

    public static String getPassword(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when unset, like getEmail.
        String password = defaultSharedPreferences.getString(Constants.KEY_PASSWORD, null);
        return password;
    }

    public static boolean saveName(String name, Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putString(Constants.KEY_NAME, name);
        editor.apply();
        return true;
    }

    public static String getName(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to an empty string, so callers never get null for a missing name.
        String name = defaultSharedPreferences.getString(Constants.KEY_NAME, "");
        return name;
    }

    public static boolean saveFamily(String family, Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putString(Constants.KEY_FAMILY, family);
        editor.apply();
        return true;
    }

    public static String getFamily(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String family = defaultSharedPreferences.getString(Constants.KEY_FAMILY,"");
        return family;
    }


    /**
     * Stores the flag as given, so callers decide when to set it back to false.
     */
    public static void firstRunForSettingsTempDevice(boolean isFirst, Context context){
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putBoolean(Constants.KEY_FIRST_RUN_FOR_DEVICE_TEMP_SETTING, isFirst);
        editor.apply();
    }

    public static boolean getFirstRunForSettingsTempDevice(Context context){
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads false when the flag was never written.
        boolean isFirst = defaultSharedPreferences.getBoolean(Constants.KEY_FIRST_RUN_FOR_DEVICE_TEMP_SETTING, false);
        return isFirst;
    }


    public static void saveFcmToken(Context context, String token) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.KEY_FCM_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Constants.FCM_TOKEN, token);
        editor.apply();
    }
    public static String getFcmToken(Context context) {
        String token = "";
        SharedPreferences preferences = context.getSharedPreferences(Constants.KEY_FCM_PREF, Context.MODE_PRIVATE);
        // Returns an empty string until onNewToken has stored a token.
        token = preferences.getString(Constants.FCM_TOKEN,"");
        return token;
    }

    /**
     * Writes the flag that fcmTokenMustBeSent reads. FcmMessagingService sets it to true whenever
     * a new token arrives.
     */
    public static void sendTokenToServerStatus(Context context, boolean isSent) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.KEY_FCM_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Constants.FCM_BOOLEAN_TOKEN, isSent);
        editor.apply();
    }
    public static boolean fcmTokenMustBeSent(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.KEY_FCM_PREF, Context.MODE_PRIVATE);
        // Defaults to true, so on a fresh install the token counts as not yet sent until something
        // stores false.
        return preferences.getBoolean(Constants.FCM_BOOLEAN_TOKEN, true);
    }

    public static void saveVersionCodeForUpdateStatus(Context context){
        SharedPreferences preferences = context.getSharedPreferences(Constants.KEY_BADRAM, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the constant KEY_VERSION_INT (4), not a value read from the installed package.
        editor.putInt(Constants.KEY_VERSION_CODE, Constants.KEY_VERSION_INT);
        editor.apply();
    }

    public static int getVersionCode(Context context){
        SharedPreferences preferences = context.getSharedPreferences(Constants.KEY_BADRAM, Context.MODE_PRIVATE);
        // Returns 0 before the first save and 4 after saveVersionCodeForUpdateStatus, so a caller
        // can tell the two states apart by comparing with KEY_VERSION_INT.
        int versionCode = preferences.getInt(Constants.KEY_VERSION_CODE, 0);
        return versionCode;
    }

}
