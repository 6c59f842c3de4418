/*
 * A WorkManager worker that fetches station data and passes it on for threshold checks. doWork
 * sends the user code stored in the "User" preferences as a POST parameter. It then blocks on a
 * latch until Volley calls back on another thread. The response is a JSON array: the first object
 * holds semicolon-joined station-level fields, and each later object holds one reading. All of
 * these are flattened in order into myList, and getTemperature splits them back per station for
 * MainActivity.callCheckSensorValues. The result is success after parsing, failure on a JSON
 * error, and retry on a network error or interruption.
 */
package ir.brasario.badram.littlebadram.classes;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import ir.brasario.badram.R;
import ir.brasario.badram.classes.VolleyRequestHelper;
import ir.brasario.badram.littlebadram.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkerForGetData extends Worker {

    private final String[] sensorNames;
    private final Context ctx;
    /**
     * Loaded from the saved work counter at the start of each doWork run.
     */
    private int numberOfRunningWork;
    /**
     * Filled only by the response listener and read only by getTemperature. Entries are appended,
     * so its layout depends on the order of the response rows.
     */
    private ArrayList<String> myList = new ArrayList<>();
    private static final String KEY_INPUT_URL = "KEY_INPUT_URL";
    private static final String KEY_OUTPUT_FILE_NAME = "KEY_OUTPUT_FILE_NAME";

    public WorkerForGetData(Context context, WorkerParameters params) {
        super(context, params);
        this.ctx = context;
        sensorNames = context.getResources().getStringArray(R.array.sensor_name);
    }

    @NonNull
    @Override
    public Result doWork() {

        numberOfRunningWork = PreferencesConfig.getWorkNumber(ctx);
        // Only the value stored under "Pass" reaches the request, as the Code_M parameter.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        String userCode = prefs.getString("Pass", "");
        String usernameSharedPrefs = prefs.getString("Family_user", "");
        String passwordSharedPrefs = prefs.getString("Username_user", "");

        //------------ Get Login Info from SharedPreference Connect to Destination Web Service:-----------------------

        //------------ POST Methode for getting first information in JSON form (StationCode and its SensorsName)
        final RequestQueue queue = Volley.newRequestQueue(ctx);
        // Each path through the two listeners counts down exactly once. This releases the await in
        // doWork.
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array, so the anonymous listener can set the result. It stays retry when
        // the error listener runs.
        final Result[] outcome = {Result.retry()};
        Map<String, String> params1 = new HashMap<>();
        params1.put("Code_M", userCode);
        String selectStationUrl = "http://203.0.113.10/service/get_init_data.php";
        VolleyRequestHelper jsonRequest1 = new VolleyRequestHelper(Request.Method.POST,
                selectStationUrl,
                params1,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            // Parsing received response
                            for (int i = 0; i < array.length(); i++) {
                                // Creating a new jsonObject using jsonArray object

                                JSONObject jsonObject1 = (JSONObject) array.get(i);
                                // Station-level row: code, description, location and parameters
                                // are appended in that fixed order, at indexes 0 to 3, which
                                // getTemperature relies on.
                                if (i == 0) { // The first row is for stations
                                    String stationId = jsonObject1.getString("ID");
                                    String stationCode = jsonObject1.getString("DVC_codes");
                                    myList.add(stationCode);
                                    String stationDescription = jsonObject1.getString("DVC_decript");
                                    myList.add(stationDescription);
                                    String stationLatLng = jsonObject1.getString("DVC_Lat");
                                    myList.add(stationLatLng);
                                    String stationSensorsName = jsonObject1.getString("parameters");
                                    myList.add(stationSensorsName);

                                } else {
                                    // Reading row: six entries in the fixed order value, year,
                                    // month, day, hour, minute.
                                    String total = jsonObject1.getString("Total");
                                    myList.add(total);
                                    String year = jsonObject1.getString("Year");
                                    myList.add(year);
                                    String month = jsonObject1.getString("Month");
                                    myList.add(month);
                                    String day = jsonObject1.getString("Day");
                                    myList.add(day);
                                    String hour = jsonObject1.getString("H");
                                    myList.add(hour);
                                    String minute = jsonObject1.getString("M");
                                    myList.add(minute);
                                }
                            }
                            // Runs inside the callback before the result is set. getTemperature
                            // catches its own exceptions, so it cannot change the result.
                            getTemperature(myList);
                            outcome[0] = Result.success();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            outcome[0] = Result.failure();
                        } finally {
                            // In finally, so the latch is released even when parsing throws.
                            done.countDown();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Leaves the result at its retry default.
                        done.countDown();
                    }
                });

        // Adding the request to a new request queue
        queue.add(jsonRequest1);
        try {
            // Blocks the worker's background thread until one of the listeners runs.
            done.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before asking WorkManager to retry.
            Thread.currentThread().interrupt();
            return Result.retry();
        } finally {
            // Runs on every path, including the interrupted one, before the result is returned.
            queue.stop();
        }
        return outcome[0];
    }

    /**
     * Splits each station-level field on ";" and takes reading i from myList at index 4 + 6i. Its
     * time is built as "Y/M/D--H:M" from the next five entries. With two stations and 16 entries,
     * station 0 uses indexes 4 to 9 and station 1 uses 10 to 15. Any exception, including an index
     * past the list's end, is caught and dropped.
     */
    private void getTemperature(ArrayList<String> myList) {
        try {
            String allStation = myList.get(0);
            String allDVCDescriptions = myList.get(1);
            String allDVCLatLng = myList.get(2);
            String allSensorsName = myList.get(3);
            String[] allDVCDescription = allDVCDescriptions.split(";");
            String[] allStations = allStation.split(";");
            String[] allDVCLatLngs = allDVCLatLng.split(";");
            String[] allSensorsNames = allSensorsName.split(";");
            String[] sensorValues = new String[allStations.length];
            String[] sensorTimes = new String[allStations.length];
            if (allStations != null && allStations.length > 0) {
                // After the four station fields, each reading takes six entries: value, year, month, day, hour, minute
                int t = 4;
                for (int i = 0; i < allStations.length; i++) {
                    sensorValues[i] = myList.get(t);
                    sensorTimes[i] = myList.get(t + 1) + "/" + myList.get(t + 2) + "/" + myList.get(t + 3) + "--" +
                            myList.get(t + 4) + ":" + myList.get(t + 5);
                    t = t + 6;
                    // Stops once the list is used up. Stations without a reading keep null in both
                    // arrays.
                    if (t >= myList.size()) {
                        break;
                    }
                }
            }

            if (allDVCDescription != null && allDVCDescription.length > 0) {
                // Stations, sensor names, times and values are passed as arrays aligned by station
                // index.
                MainActivity.callCheckSensorValues(ctx, allStations, allSensorsNames, sensorTimes, sensorValues);
            }
        } catch (Exception e) {

        }
    }
}
