/*
 * Keeps per-user settings in SharedPreferences files named after the username argument, plus one
 * global work counter in a fixed file. Temperature settings are stored under a station-code key as
 * one comma-joined string of doubles. They are read back as exactly five values, and 1000.0 stands
 * for "not set" both on read and in callers. Switch and ignore-warning flags live in the same
 * per-user file under the station code plus a fixed suffix, so they don't overwrite the settings
 * string.
 */
package ir.brasario.badram.littlebadram.classes;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Objects;
import java.util.StringTokenizer;

public class PreferencesConfig {

    private static final String KEY = "myDateKey";
    private static final String WORK_MANAGER_KEY = "myWorkManagerKey";
    private static final String SHARED_PREFS = "dateSharedPrefsSimplePlot";

    /**
     * Each value is appended followed by a comma, so {20.5, 30.0} is stored as "20.5,30.0,".
     * apply() writes asynchronously and returns at once.
     */
    public static void saveTempSettingInPref(Context context, String username, String stationCode, double[] tempSettings) {
        SharedPreferences sp = context.getSharedPreferences(username, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sp.edit();
        StringBuilder tempSetting = new StringBuilder();
        for (double val : tempSettings) {
            tempSetting.append(val).append(",");
        }
        mEditor.putString(stationCode, tempSetting.toString());
        mEditor.apply();
    }

    /**
     * A missing key or an empty stored string gives five 1000.0 entries. Otherwise the first five
     * tokens are parsed in order. Fewer than five tokens makes nextToken throw
     * NoSuchElementException, and a non-numeric token makes parseDouble throw
     * NumberFormatException.
     */
    public static double[] readTempSettingFromPref(Context context, String username, String stationCode) {
        SharedPreferences sp = context.getSharedPreferences(username, Context.MODE_PRIVATE);
        if (sp.contains(stationCode)) {
            String tempSettings = sp.getString(stationCode, "1000.0");
            double[] tempSettingsToReturn = new double[5];

            if (!Objects.equals(tempSettings, "")) {
                // StringTokenizer skips empty tokens, so the trailing comma written by
                // saveTempSettingInPref yields no sixth token.
                StringTokenizer removeComma = new StringTokenizer(tempSettings, ",");
                for (int i = 0; i < 5; i++) {
                    tempSettingsToReturn[i] = Double.parseDouble(removeComma.nextToken());
                }
            } else {
                Arrays.fill(tempSettingsToReturn, 1000.0);
            }
            return tempSettingsToReturn;
        } else {
            return new double[]{1000.0, 1000.0, 1000.0, 1000.0, 1000.0};
        }
    }

    public static void removeDataFromPref(Context context, String username, String stationCode) {
        SharedPreferences sp = context.getSharedPreferences(username, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sp.edit();
        mEditor.remove(stationCode);
        mEditor.apply();
    }

    public static void setSwitchCheched(Context context, String username, String stationCode, boolean state) {
        // The key is the station code followed by a fixed suffix. This lets it share the per-user
        // file with the settings string stored under the bare station code.
        String switchName = stationCode + "switchCheck";
        SharedPreferences sp = context.getSharedPreferences(username, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sp.edit();
        mEditor.putBoolean(switchName, state);
        mEditor.apply();
    }

    public static boolean getSwitchIsChecked(Context context, String username, String stationCode) {
        String switchName = stationCode + "switchCheck";
        SharedPreferences sp = context.getSharedPreferences(username, Context.MODE_PRIVATE);
        // Returns false when the switch was never saved.
        return sp.getBoolean(switchName, false);
    }

    /**
     * Unlike the per-user writers, this uses commit(), which writes synchronously, so the value is
     * on disk before the method returns.
     */
    public static void saveWorkNumber(Context context, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(WORK_MANAGER_KEY, value);
        editor.commit();
    }

    public static int getWorkNumber(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // Returns 0 when no value has been saved yet.
        return sharedPreferences.getInt(WORK_MANAGER_KEY, 0);
    }

    public static void setIgnoreWarning(Context context, String username, String stationCode, String ignoreWarning) {
        String switchName = stationCode + "isIgnoredWarning";
        SharedPreferences sp = context.getSharedPreferences(username, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sp.edit();
        mEditor.putString(switchName, ignoreWarning);
        mEditor.apply();
    }

    /**
     * Returns true unless the stored string, or "" when none is stored, matches stationCodeValue
     * as a whole-string regular expression. For example, if "X" was stored and "X" is passed, it
     * returns false.
     */
    public static boolean getIgnoreWarning(Context context, String username, String stationCode, String stationCodeValue) {
        boolean isIgnoreWarning;
        String isIgnoreWarningKey = stationCode + "isIgnoredWarning";
        SharedPreferences sp = context.getSharedPreferences(username, Context.MODE_PRIVATE);
        String ignoreWarning = sp.getString(isIgnoreWarningKey, "");
        isIgnoreWarning = !sp.getString(isIgnoreWarningKey, "").matches(stationCodeValue);
        return isIgnoreWarning;
    }

}
