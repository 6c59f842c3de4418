/*
 * Shows note locations as markers on a satellite map. onCreate reads the "From" extra: "One"
 * parses a single "lat,lon" string with a title, and "All" takes a flat list of title, id and
 * "lat,lon" triples. onMapReady adds the markers, collects their positions into a bounds builder
 * and, once the map has loaded, fits the camera to them. Clicking a marker that carries an id
 * opens the banner screen for that note with the season code.
 */
package ir.brasario.badram;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class Note_locations extends FragmentActivity implements OnMapReadyCallback,

        GoogleMap.OnMarkerClickListener {

    private GoogleMap mMap;

    /**
     * Scratch holder for latitude and longitude, overwritten for each parsed point.
     */
    private final double[] LatLondoub = new double[2];
    private String Title;
    private ArrayList<String> DateLatLon;

    private String doureKesht = "";

    // display mode: 1= one note locations, 3=all notes locations
    private int displayMode = 1;

    public static Note_locations newInstance() {

        return new Note_locations();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_locations);

        // Any value other than "One" or "All" leaves displayMode at 1, with both coordinates at
        // zero.
        String string = getIntent().getExtras().getString("From");
        doureKesht = getIntent().getExtras().getString("doureKesht");


        if (string.equals("One")) {


            String string1 = getIntent().getExtras().getString("LatLonvalue");
            Title = getIntent().getExtras().getString("Title");

            // For example, "35.7,51.4" gives latitude 35.7 and longitude 51.4; a string without a
            // comma makes tokens[1] out of range.
            String[] tokens = string1.split(",");
            LatLondoub[0] = Double.parseDouble(tokens[0]);
            LatLondoub[1] = Double.parseDouble(tokens[1]);

            displayMode=1;


        } else if (string.equals("All")) {

            DateLatLon = getIntent().getStringArrayListExtra("Data_arary");

            displayMode=3;

        }


        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs once the map is available, after the mode fields have been set here.
        mapFragment.getMapAsync(this);


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        Marker marker;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasPoint = false;
        if (displayMode == 1) {

            // The single marker gets no tag, so clicking it opens nothing.
            final LatLng latLng = new LatLng(LatLondoub[0], LatLondoub[1]);
            marker = mMap.addMarker(new MarkerOptions().position(latLng).title(Title));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            builder.include(marker.getPosition());
            hasPoint = true;
            mMap.getUiSettings().setZoomControlsEnabled(true);

        } else {

            // entries come in groups of three: title, id, "lat,lon"
            int j = 0;
            // Integer division ignores incomplete trailing groups; for example, seven entries give
            // two markers.
            final int size = DateLatLon.size() / 3;
            for (int i = 0; i < size; i++) {

                // A null location skips the note with no message.
                if (DateLatLon.get(j + 2) != null) {
                    String[] tokens = DateLatLon.get(j + 2).split(",");

                    // Both parts must be present, non-empty and not the text "null"; otherwise a
                    // toast names the note that has no map data.
                    if (tokens.length > 1 && !tokens[0].equals("") && !tokens[1].equals("") && !tokens[0].matches("null") && !tokens[1].matches("null")) {
                        if (!tokens[0].isEmpty() && !tokens[1].isEmpty()) {

                            LatLondoub[0] = Double.parseDouble(tokens[0]);
                            LatLondoub[1] = Double.parseDouble(tokens[1]);

                            final LatLng latLong = new LatLng(LatLondoub[0], LatLondoub[1]);
                            marker = mMap.addMarker(new MarkerOptions().position(latLong).title(DateLatLon.get(j)));
                            // The note id in the tag is what onMarkerClick sends to the banner
                            // screen.
                            marker.setTag(DateLatLon.get(j + 1));
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLong));
                            builder.include(marker.getPosition());
                            hasPoint = true;

                        }
                    } else {

                        Toast.makeText(Note_locations.this, "اطلاعات نقشه مربوط به یادداشت \"" + DateLatLon.get(j).toString()
                                + "\" موجود نیست", Toast.LENGTH_SHORT).show();

                    }
                }

                j += 3;
            }

            mMap.getUiSettings().setZoomControlsEnabled(true);

        }

        mMap.setOnMarkerClickListener(this);

        // The bounds builder cannot build from zero points, so the camera fitting is skipped when
        // no marker was added.
        if (!hasPoint) {
            return;
        }

        int padding = 30; // offset from edges of the map in pixels
        final LatLngBounds bounds = builder.build();
        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        // Bounds-based camera updates need the map's size, so fitting waits until the map has
        // loaded.
        mMap.setOnMapLoadedCallback(

                new GoogleMap.OnMapLoadedCallback() {

                    @Override
                    public void onMapLoaded() {
                        final int padding = 30;
                        // The camera jumps to the bounds and then runs the same bounds update as
                        // an animation.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                        mMap.animateCamera(cu);
                    }
                }
        );

    }

    @Override

    // Returning false keeps the default marker behaviour.
    public boolean onMarkerClick(final Marker marker) {

        String  s = (String) marker.getTag();

        // Only markers from the all-notes mode carry an id tag, so only those start the banner
        // screen.
        if (s != null) {

            Intent intent = new Intent(Note_locations.this, Show_one_banner.class);
            intent.putExtra("ID", s);
            intent.putExtra("seasonCode", doureKesht);
            intent.putExtra("seasonName", "");
            startActivity(intent);
        }
        return false;
    }



}
