/*
 * Places map markers for the stations passed in by the launching intent. onCreate parses the
 * index-4 names and index-5 "x,lat,lon" entries of "List_device_1" into Lat_on rows of [lat, lon,
 * x] and sets Map_length. onMapReady, run when the map fragment is ready, adds a marker for each
 * row with positive lat and lon. getLatLon posts the saved "Pass" preference as Code_M; on reply
 * it records the first record's fields in myList_Lat_Lon, then marks that position and centres the
 * camera on it. It uses mMap, so it needs onMapReady to have run first. onDestroy stops the queue
 * that getLatLon creates.
 */
package ir.brasario.badram;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import ir.brasario.badram.classes.VolleyRequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Show_ST_locations extends FragmentActivity implements OnMapReadyCallback {
    /**
     * String list copied from the intent; index 4 holds ';'-separated names and index 5 the
     * ';'-separated location entries.
     */
    ArrayList<String> myList3 = new ArrayList<>();
    /**
     * Server fields in the order ID, DVC, DVC_Lat, DVC_Lon, DVC_codes; each reply appends five
     * more, so it grows across calls.
     */
    ArrayList<String> myList_Lat_Lon = new ArrayList<>();
    List<String> items_lat, items_lat2;
    /**
     * Number of Lat_on rows that onMapReady walks; it is set right after the array is allocated.
     */
    int Map_length = 0;
    /**
     * One row per location entry: [0] lat, [1] lon, [2] the leading value used as the marker tag.
     * Rows from entries with fewer than three parts stay 0.0 and get no marker.
     */
    double[][] Lat_on;
    String[] separated2_title;

    private GoogleMap mMap;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show__st_locations);

        // Missing extras throw here, outside the try below.
        myList3 = new ArrayList<String>(getIntent().getExtras().getStringArrayList("List_device_1"));
        items_lat = new ArrayList<String>();

        try {
            // onMapReady reads names by location row, so this needs at least as many names as
            // location entries.
            separated2_title = myList3.get(4).split(";");
            String[] separated3 = myList3.get(5).split(";");
            (Lat_on) = new double[separated3.length][3];
            // A parse error later in the loop finishes the activity but keeps Map_length, so rows
            // not yet filled stay 0.0.
            Map_length = separated3.length;
            for (int i = 0; i < separated3.length; i++) {

                items_lat.add(separated3[i]);

                String[] separated = items_lat.get(i).split(",");
                if (separated.length > 2) {
                    Lat_on[i][0] = Double.parseDouble(separated[1]);
                    Lat_on[i][1] = Double.parseDouble(separated[2]);
                    Lat_on[i][2] = Double.parseDouble(separated[0]);
                }
            }
        } catch (Exception e) {
            // finish() does not return; the map setup below still runs.
            finish();
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


    }


    @Override
    protected void onDestroy() {
        // The queue exists only if getLatLon has run; clearing the field means a later call
        // creates a new queue instead of reusing a stopped one.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Add markers from device locations
        for (int i = 0; i < Map_length; i = i + 1) {
            // Example: entry "7,35.7,51.4" fills row [35.7, 51.4, 7.0] and gives a marker at
            // (35.7, 51.4) titled with name i and tagged 7.0.
            if (Lat_on[i][0] > 0 & Lat_on[i][1] > 0) {
                LatLng loc = new LatLng(Lat_on[i][0], Lat_on[i][1]);
                mMap.addMarker(new MarkerOptions().position(loc).title(separated2_title[i])).setTag(Lat_on[i][2]);
            }
        }
    }

    /*  Reads the station location from the server and adds a marker for it
    */

    public void getLatLon(int u) {
        Context context = this.getApplicationContext();
        // The value sent as Code_M is read from the private "User" preferences.
        SharedPreferences sh = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        String passWord = sh.getString("Pass", "");

        final String URL = "http://203.0.113.10/Zima_Dr/ST_loc_Lat_Lon.php";
        Map<String, String> params = new HashMap<String, String>();
        params.put("Code_M", passWord);

        VolleyRequestHelper jsonObjReq = new VolleyRequestHelper(Request.Method.POST, URL, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Only the first array element is used; an empty array throws
                            // JSONException, which is caught below.
                            JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                            String ID_ST = jsonObject.getString("ID");    //0
                            myList_Lat_Lon.add(ID_ST);

                            String DVC = jsonObject.getString("DVC");   //1
                            myList_Lat_Lon.add(DVC);

                            String DVC_Lat = jsonObject.getString("DVC_Lat");  //2
                            myList_Lat_Lon.add(DVC_Lat);


                            String DVC_Lon = jsonObject.getString("DVC_Lon");  //3
                            myList_Lat_Lon.add(DVC_Lon);

                            String DVC_codes = jsonObject.getString("DVC_codes");  //4
                            myList_Lat_Lon.add(DVC_codes);


                            // A non-numeric lat or lon throws NumberFormatException, which is
                            // caught with the JSON errors, so neither marker nor camera move
                            // happens; the fields already appended stay in myList_Lat_Lon.
                            double[] LatLon = {Double.parseDouble(jsonObject.getString("DVC_Lat")), Double.parseDouble(jsonObject.getString("DVC_Lon"))};
                            LatLng loc = new LatLng(LatLon[0], LatLon[1]);
                            mMap.addMarker(new MarkerOptions().position(loc).title(jsonObject.getString("DVC_codes")));

                            // moveCamera jumps to the point without animation and keeps the
                            // current zoom.
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(loc));
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // Created once and reused by later calls until onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(jsonObjReq);


    }

    /* Builds the detail intent for the marker but does not start it
    */
    public boolean onMarkerClick(final Marker marker) {
        String Tag_ID;

        Tag_ID = (String) marker.getTag();

        // Markers added by getLatLon carry no tag, so they skip this branch.
        if (Tag_ID != null) {
            Intent myIntent = new Intent(Show_ST_locations.this, Call_farsi1_from_server.class);
            myIntent.putExtra("DVC_code", Tag_ID);
        }
        Toast.makeText(this, "No work!", Toast.LENGTH_SHORT).show();
        // Under the map click convention, returning false lets the default behaviour run, which
        // centres the marker and opens its info window.
        return false;

    }
}
