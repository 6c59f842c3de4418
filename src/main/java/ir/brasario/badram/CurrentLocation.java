/*
 * Shows the device's live position on a satellite map, following it with one marker. The map
 * arrives asynchronously in onMapReady, which checks the fine-location permission and asks for it,
 * first showing an explanation dialog when Android advises one. Once permission is granted,
 * showMyLocation sets requestingLocationUpdates and subscribes locationCallback to the fused
 * provider, and every fix moves the marker and the camera. onPause unsubscribes, and onResume
 * subscribes again only when the flag shows that updates were started.
 */
package ir.brasario.badram;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Objects;

public class CurrentLocation extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Any int the app picks works; onRequestPermissionsResult acts only on results that carry this
     * same code.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private GoogleMap mMap;
    private Marker marker;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    /**
     * Set only by showMyLocation and never cleared, so after the first grant every resume restarts
     * updates.
     */
    private boolean requestingLocationUpdates = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_location);
        initToolbar();

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        createLocationRequest();
        // A result can carry several fixes; each one moves the marker, so the camera ends on the
        // last. The first fix creates the marker and later ones move it. mMap is already set here
        // because updates only start from showMyLocation, which runs after onMapReady.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
                    if (marker == null) {
                        marker = mMap.addMarker(new MarkerOptions().position(loc).title(getString(R.string.current_location)));
                    } else {
                        marker.setPosition(loc);
                    }
                    // Zoom 18 is close in, near street level, and is applied again on every fix.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 18));
                }
            }
        };

        // The cast assumes R.id.map is a SupportMapFragment in the layout; getMapAsync leads to
        // onMapReady, which starts the permission flow.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.current_location_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.current_location));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        checkLocationPermission();
    }

    protected void createLocationRequest() {
        locationRequest = LocationRequest.create();
        // Updates are asked for about every 10 seconds, but fixes obtained for other apps may
        // arrive as often as every 5 seconds.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // True when the user has denied before without choosing not to be asked again; the
            // dialog explains first and asks only after OK is tapped.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.title_location_permission).setMessage(R.string.text_current_location_permission)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(CurrentLocation.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        }).create();
                // The dialog window is forced right to left, whatever the device's layout
                // direction.
                alertDialog.setOnShowListener(dialog -> alertDialog.getWindow().getDecorView()
                        .setLayoutDirection(View.LAYOUT_DIRECTION_RTL));
                alertDialog.show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } else {
            showMyLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            // An interrupted request gives an empty array, which is treated like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showMyLocation();
            } else {
                Toast.makeText(this, R.string.permission_not_granted, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showMyLocation() {
        requestingLocationUpdates = true;
        // Reached only while the permission is held, which setMyLocationEnabled requires; it adds
        // the map's own my-location layer besides the marker.
        mMap.setMyLocationEnabled(true);
        startLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, before the map is ready; the flag is still
        // false then, so no request goes out early.
        if (requestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    private void startLocationUpdates() {
        // The main looper makes the callback run on the UI thread, where the map and the marker
        // may be touched.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
