/*
 * Checks sensor readings against per-sensor thresholds and builds a warning notification for each
 * limit that is reached. The sensor names come from stationCodeValue, which is split on commas
 * with the first field dropped. Each name is paired by index with doubleSensorValues. Thresholds
 * come from PreferencesConfig, using the station code as the preferences file and the sensor name
 * as the key. The value 1000.0 marks an unset threshold or reading and is never compared.
 */
package ir.brasario.badram.littlebadram.classes;

import android.content.Context;

import ir.brasario.badram.R;

import java.util.Arrays;

public class SensorValuesController {
    /**
     * Static, so the constructor and every checkValues call overwrite one shared array.
     */
    private static String[] sensorNames;

    public SensorValuesController(String[] sensorNames) {
        SensorValuesController.sensorNames = sensorNames;
    }

    public static void checkValues(Context context, String stationCode, String stationCodeValue, String ignoreWarning, double[] doubleSensorValues) {
        String[] tempSensorNames = stationCodeValue.split(",");
        // For example, "X,T1,T2" becomes {"T1","T2"}. doubleSensorValues needs at least that many
        // entries, or indexing it throws.
        SensorValuesController.sensorNames = Arrays.copyOfRange(tempSensorNames, 1, tempSensorNames.length);

        for (int i = 0; i < sensorNames.length; i++) {
            double[] pref = PreferencesConfig.readTempSettingFromPref(context, stationCode, sensorNames[i]);
            // Index 0 works as an on/off marker: when it is 1000.0, the sensor is skipped and
            // indexes 1 to 4 are not checked.
            if (!(pref[0] == 1000.0)) {
                BuildNotification buildNotification;
                for (int j = 1; j < pref.length; j++) {
                    // Odd j (1, 3) are upper limits, reached when value >= limit - 1. Even j (2,
                    // 4) are lower limits, reached when value <= limit + 1. With pref[1] = 30 and
                    // a value of 29.2, 29.2 >= 29 fires. The ignore-warning lookup passes the
                    // sensor name where PreferencesConfig expects a station code.
                    if (pref[j] != 1000.0 && doubleSensorValues[i] != 1000.0 &&
                            (j % 2 == 1 ? doubleSensorValues[i] >= pref[j] - 1 : doubleSensorValues[i] <= pref[j] + 1) &&
                            PreferencesConfig.getIgnoreWarning(context, stationCode, sensorNames[i], ignoreWarning)) {

                        if (j == 1) {
                            // The id is j*10 + i + stationCode*1000 + an offset that differs per
                            // j. For station "12", i = 0, j = 1, this gives 10 + 0 + 12000 + 321 =
                            // 12331. A non-numeric station code makes parseInt throw
                            // NumberFormatException.
                            buildNotification = new BuildNotification(context, (j * 10 + i + (Integer.parseInt(stationCode) * 1000) + 321),
                                    context.getString(R.string.warning),
                                    context.getString(R.string.temp_in) + stationCode + " و سنسور " + sensorNames[i] + " " + context.getString(R.string.max_warning_been_reach), ignoreWarning, stationCode, sensorNames[i]);
                        } else if (j == 2) {
                            buildNotification = new BuildNotification(context, (j * 10 + i + (Integer.parseInt(stationCode) * 1000) + 480),
                                    context.getString(R.string.warning),
                                    context.getString(R.string.temp_in) + stationCode + " و سنسور " + sensorNames[i] + " " + context.getString(R.string.min_warning_been_reach), ignoreWarning, stationCode, sensorNames[i]);
                        } else if (j == 3) {
                            buildNotification = new BuildNotification(context, (j * 10 + i + (Integer.parseInt(stationCode) * 1000) + 590),
                                    context.getString(R.string.warning),
                                    context.getString(R.string.temp_in) + stationCode + " و سنسور " + sensorNames[i] + " " + context.getString(R.string.max_operating_been_reach), ignoreWarning, stationCode, sensorNames[i]);
                        } else if (j == 4) {
                            buildNotification = new BuildNotification(context, (j * 10 + i + (Integer.parseInt(stationCode) * 1000) + 740),
                                    context.getString(R.string.warning),
                                    context.getString(R.string.temp_in) + stationCode + " و سنسور " + sensorNames[i] + " " + context.getString(R.string.min_operating_been_reach), ignoreWarning, stationCode, sensorNames[i]);
                        }

                    }
                }
            }
        }
    }
}
