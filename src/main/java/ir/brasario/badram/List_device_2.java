/*
 * Shows on a map the stations passed in by the launching intent. onCreate copies the
 * "List_device_1" string list, takes the ';'-separated names at index 4 and the ';'-separated
 * "x,lat,lon" entries at index 5, and stores three doubles per station in LLt. onMapReady runs
 * once the map fragment is ready; it walks the names and LLt in step and adds a marker for each
 * station whose lat and lon are positive, tagged with the entry's first number.
 */
package ir.brasario.badram;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class List_device_2 extends FragmentActivity implements OnMapReadyCallback {
    List<String> items;
    ListView listview;
    int u_1 = 0;
    double[][] Lat_on;
    String[] separated;
    String[] separated2;
    RequestQueue requestQueue2;

    ArrayList<String> myList2 = new ArrayList<>();
    ArrayAdapter<String> adapter;
    private GoogleMap mMap;

    ArrayList<Double> LLt = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_device_2);

        String[] ID = {"Name A", "Name B", "Name C", "Name D"};
        String[] SubID = {"Family A", "Family B", "Family C", "Family A"};
        String[] PHONE = {"09000000001", "09000000002", "09000000003", "09000000004"};
        Integer[] imgid = {R.drawable.dt_logger1, R.drawable.dt_logger1, R.drawable.dt_logger1, R.drawable.dt_logger1, R.drawable.dt_logger1,
                R.drawable.dt_logger1, R.drawable.dt_logger1};
        listview = (ListView) findViewById(R.id.listview);

        try {
            // finish() does not end onCreate; with the list left empty the parse below throws and
            // is swallowed, separated2 stays null, and onMapReady adds nothing.
            myList2 = new ArrayList<String>(getIntent().getExtras().getStringArrayList("List_device_1"));
        } catch (Exception e) {
            finish();
        }

        items = new ArrayList<String>();
        String ST_id, DVC_Lat, DVC_Lon;
        try {
            ST_id = myList2.get(4);
            DVC_Lat = myList2.get(3);
            DVC_Lon = myList2.get(5);
            separated2 = ST_id.split(";");
            DVC_Lat.split(";");
            String[] separated4 = DVC_Lon.split(";");

            // Reads separated4[i], so there must be at least as many location entries as names;
            // otherwise the loop throws, and LLt keeps only the stations before that point.
            for (int i = 0; i < separated2.length; i++) {
                items.add(separated2[i]);
                String[] separated3 = separated4[i].split(",");
                // Entries with fewer than three comma parts store a 0.0 triple, which keeps
                // station i at LLt index 3i; a non-numeric part throws NumberFormatException,
                // which is caught below.
                if (separated3.length > 2) {
                    LLt.add(Double.valueOf(separated3[1]));
                    LLt.add(Double.valueOf(separated3[2]));
                    LLt.add(Double.valueOf(separated3[0]));
                } else {
                    LLt.add(0.0);
                    LLt.add(0.0);
                    LLt.add(0.0);
                }
            }
        } catch (Exception e) {
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapFragment);
        mapFragment.getMapAsync(this);

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        if (separated2 == null) {
            return;
        }
        int j = 0;
        // j = 3i points at station i's triple; the j + 2 bound stops the loop if LLt holds fewer
        // triples than there are names.
        for (int i = 0; i < separated2.length && j + 2 < LLt.size(); i = i + 1) {
            // Both tests always run because '&' does not short-circuit; only positive lat and lon
            // produce a marker. Example: "7,35.7,51.4" gives a marker at (35.7, 51.4) tagged 7.0.
            if (LLt.get(j) > 0 & LLt.get(j + 1) > 0) {
                LatLng loc = new LatLng(LLt.get(j), LLt.get(j + 1));
                mMap.addMarker(new MarkerOptions().position(loc).title(separated2[i])).setTag(LLt.get(j + 2));
            }
            j = j + 3;
        }
    }

    private void prepareData() {
    }

}
