/*
 * Shows remote-sensing index values for one field piece as coloured circles on a Google map, one
 * screen per index, with a picker for the image date. onCreate requests the map, and onMapReady
 * then runs init, which reads the intent extras and fetches the first date's points. A POST
 * through a shared Volley queue returns a JSON array that onResponseOK turns into the parallel
 * arrays latLng and dataArray; addCircleToMap then colours each point on a red-to-green scale
 * between min and max. The checkbox switches that range between the server's range and the range
 * of the loaded data, and the date picker and seek bar trigger new requests. A separate path asks
 * for location permission and follows the device's position with fused location updates.
 */
package ir.brasario.badram;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import ir.brasario.badram.classes.Roozh;
import ir.brasario.badram.classes.VolleyRequestHelper;
import ir.brasario.badram.searchdialog.OnSearchItemSelected;
import ir.brasario.badram.searchdialog.OnSeekBarChangeListener;
import ir.brasario.badram.searchdialog.SearchListItem;
import ir.brasario.badram.searchdialog.SearchableDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewRemoteSensing extends AppCompatActivity
        implements OnMapReadyCallback, LocationListener {
    /**
     * Request code passed to ActivityCompat.requestPermissions and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Bundle key under which onSaveInstanceState stores requestingLocationUpdates, so
     * updateValuesFromBundle can restore it in onCreate.
     */
    private static final String REQUESTING_LOCATION_UPDATES_KEY = "REQ_LOC_UPDATE_NOTE";
    private String doureKeshtCode = "";
    private String pieceCode = "";
    private String pieceName = "";
    private String deviceCode = "";
    private String tableName = "";
    private String title = "";
    private String columnName = "";
    /**
     * Raw date strings from the intent; each one is also the column name sent as ColmName, and its
     * index matches the same index in persianDateList and in the picker items.
     */
    private ArrayList<String>dateList;
    private ArrayList<String> persianDateList;
    /**
     * Grid amount sent to the server as AmountGrid and also parsed in addCircleToMap to choose the
     * circle radius; it is replaced by the intent extra in init and by the seek bar in the picker.
     */
    private String pointLimit = "1";
    private GoogleMap mMap;
    private ProgressDialog progressDialog;
    private ArrayList<SearchListItem> searchListItems;
    private SearchableDialog searchableDialog;
    private TextView tvMinClassified;
    private TextView tvMaxClassified;
    private AppCompatCheckBox changeMinMaxCB;
    /**
     * Parallel to dataArray: entry i is where value dataArray[i] is drawn; both are rebuilt on
     * every server response.
     */
    private LatLng[] latLng;
    private double[] dataArray;
    private String[] indexName;
    private TextView tvSelectSate;
    /**
     * Index of the map type last picked, so the background dialog opens with the current choice
     * selected.
     */
    private int mapBackgroundId = 0;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Created once in onMapReady and never reset, so each response adds its points to the same
     * bounds and the camera fit covers every date loaded so far.
     */
    private LatLngBounds.Builder builder;
    /**
     * Cleared after the first location batch, so only that first fix moves the camera.
     */
    private boolean firstTimeOpenActivity = true;
    /**
     * Range the colour scale uses; it starts as the server range and the checkbox swaps it with
     * the loaded data's own range.
     */
    private Double min = 0.0;
    private Double max = 0.0;
    /**
     * Range passed in the intent, kept so that unchecking the checkbox can restore it.
     */
    private Double serverMin = 0.0;
    private Double serverMax = 0.0;
    private Location currentUpdatedLocation;
    /**
     * True once location permission is granted; onResume and the my-location button use it to
     * start updates, and it survives a restart through the saved bundle.
     */
    private boolean requestingLocationUpdates = false;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    protected LocationManager locationManager;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_remote_sensing);
        // Restores requestingLocationUpdates before anything else reads it.
        updateValuesFromBundle(savedInstanceState);
        // This dialog stays up until onMapReady dismisses it.
        initializeProgress(getString(R.string.receiving_information));
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.viewSensingFragmentContainerView);
        // All remaining setup waits for onMapReady, because init, the request and the circle
        // drawing all need mMap.
        mapFragment.getMapAsync(this);

    }

    /**
     * Posts the table, piece name, column and grid amount to the service and hands the parsed
     * array to onResponseOK. Each call opens a new progress dialog, which is dismissed by
     * addCircleToMap, by a JSON parse failure or by the error listener.
     */
    private void getDataFromServer(String columnName) {
        initializeProgress(getString(R.string.please_wait));
        final VolleyRequestHelper volleyRequestHelper;
        Map<String, String> params = new HashMap<>();
        params.put("Tablename", tableName);
        params.put("PiceName", pieceName);
        params.put("ColmName", columnName);
        params.put("AmountGrid", pointLimit);

        final String URL = "http://203.0.113.10/service/Show_RS_maps.php";

        volleyRequestHelper = new VolleyRequestHelper(Request.Method.POST, URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null body leaves the progress dialog showing, because none of the dismiss
                // paths below run.
                if (response != null) {
                    try {
                        // The body must be a JSON array of objects with Lat, Lon and Data fields;
                        // any other shape lands in the catch.
                        onResponseOK(new JSONArray(response));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", error.toString());
                progressDialog.dismiss();
            }
        });
        // The queue is created lazily on the first request, reused by every later date change and
        // stopped in onDestroy.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(volleyRequestHelper);
    }

    /**
     * Rebuilds latLng and dataArray from the response, widens the shared bounds, fits the camera,
     * sets the circle click handler and redraws. An empty array gives empty arrays, no camera move
     * and a cleared map.
     */
    private void onResponseOK(JSONArray response) throws JSONException {
        dataArray = new double[response.length()];
        latLng = new LatLng[response.length()];
        for (int i = 0; i < response.length(); i++) {
            JSONObject json = (JSONObject) response.get(i);
            // Lat, Lon and Data are read with toString, so they may arrive as JSON numbers or
            // numeric strings; a non-numeric value throws NumberFormatException, which the
            // JSONException catch does not handle.
            latLng[i] = new LatLng(Double.parseDouble(json.get("Lat").toString()),
                    Double.parseDouble(json.get("Lon").toString()));
            dataArray[i] = Double.parseDouble(json.get("Data").toString());

            builder.include(latLng[i]);
        }

        // LatLngBounds.Builder.build needs at least one point, so the camera fit is skipped for an
        // empty response.
        if (response.length() > 0) {
            LatLngBounds bounds = builder.build();
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 25);
            // The camera move is deferred to the map-loaded callback: it first jumps to the bounds
            // with 30 px padding, then animates to 25 px padding.
            mMap.setOnMapLoadedCallback(() -> {
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 30));
                mMap.animateCamera(cu);
            });
        }

        // The listener reads pieceName, title and the date label when it fires, so it always shows
        // the date currently selected.
        mMap.setOnCircleClickListener(new GoogleMap.OnCircleClickListener() {
            @Override
            public void onCircleClick(Circle circle) {
                final int OrginalFillColor = circle.getFillColor();
                // XOR with 0x00ffffff inverts the RGB channels and keeps alpha, e.g. pure red
                // 0xFFFF0000 becomes 0xFF00FFFF, which highlights the tapped circle while the
                // dialog is open.
                circle.setFillColor(circle.getFillColor() ^ 0x00ffffff);
                AlertDialog.Builder builder = new AlertDialog.Builder(ViewRemoteSensing.this);
                // The value line comes from the circle's tag, which addCircleToMap sets to the raw
                // dataArray value.
                builder.setMessage(getString(R.string.indicator) + ": " + title
                        + "\n" + getString(R.string.piece) + pieceName
                        + "\n" + getString(R.string.date) + ": " + tvSelectSate.getText().toString() + "\n"
                        + getString(R.string.location) + ": " + circle.getCenter().latitude
                        + "," + circle.getCenter().longitude
                        + "\n" + getString(R.string.value) + circle.getTag())
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.view_on_google_map), (DialogInterface.OnClickListener) (dialog, id) -> {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                    Uri.parse("https://maps.google.com/maps?q="
                                            + circle.getCenter().latitude + "," + circle.getCenter().longitude + "&iwloc=A"));
                            startActivity(intent);
                            circle.setFillColor(OrginalFillColor);
                        })
                        .setNegativeButton(getString(R.string.view_on_balad_map), (DialogInterface.OnClickListener) (dialog, id) -> {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                    Uri.parse("https://balad.ir/location?latitude=" + circle.getCenter().latitude
                                            + "&longitude=" + circle.getCenter().longitude + "&zoom=16"));
                            startActivity(intent);
                            circle.setFillColor(OrginalFillColor);
                        })
                        .setNeutralButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                circle.setFillColor(OrginalFillColor);
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                // Forces right-to-left layout on the dialog window once it is shown, as the other
                // dialogs here do.
                alert.setOnShowListener(dialog -> alert.getWindow().getDecorView()
                        .setLayoutDirection(View.LAYOUT_DIRECTION_RTL));
                alert.show();
            }
        });
        addCircleToMap();
    }

    /**
     * Clears the map and draws one clickable circle per point, coloured against the current min
     * and max and tagged with its value, then updates the legend labels and dismisses the progress
     * dialog. It runs after each response and after each checkbox change.
     */
    private void addCircleToMap() {
        int[] rgbValue = normalizeToRGB(dataArray, min, max);
        tvMinClassified.setText(String.valueOf(min));
        tvMaxClassified.setText(String.valueOf(max));
        // Removes the previous date's circles, and any other overlays, before drawing.
        mMap.clear();
        for (int i = 0; i < dataArray.length; i++) {
            int n, m, y, circleRadius;
            Integer.parseInt(pointLimit);
            // Radius in metres from the grid amount: above 6 and below 15 gives 8, 15 or more
            // gives 11, and anything else gives 5; e.g. pointLimit "10" gives 8 and "3" gives 5.
            if (Integer.parseInt(pointLimit) > 6 && Integer.parseInt(pointLimit) < 15) {
                circleRadius = 8;
            } else {
                circleRadius = 5;
            }
            if (Integer.parseInt(pointLimit) >= 15) {
                circleRadius = 11;
            }
            // n runs from 0 at min to 255 at max, so the colour is rgb(255 - n, n, 0): min is pure
            // red, max is pure green, and a value of 0.5 on a range of 0.2 to 0.8 gives n = 127
            // and rgb(128, 127, 0).
            n = rgbValue[i];
            m = n;
            y = 255 - n;

            // In-range values take the gradient, values above max take flat green and values below
            // min take flat red; a NaN value matches no branch and draws no circle.
            if (dataArray[i] >= min && dataArray[i] <= max) {
                mMap.addCircle(new CircleOptions()
                        .center(latLng[i])
                        .radius(circleRadius)
                        .strokeColor(Color.rgb(y, m, 0))
                        .fillColor(Color.rgb(y, m, 0))
                        .strokeWidth(1)
                        .clickable(true))
                        .setTag(dataArray[i]);
            } else if (dataArray[i] > max) {

                mMap.addCircle(new CircleOptions()
                        .center(latLng[i])
                        .radius(circleRadius)
                        .strokeColor(Color.rgb(0, 255, 0))
                        .fillColor(Color.rgb(0, 255, 0))
                        .strokeWidth(1)
                        .clickable(true))
                        .setTag(dataArray[i]);
            } else if (dataArray[i] < min) {
                mMap.addCircle(new CircleOptions()
                        .center(latLng[i])
                        .radius(circleRadius)
                        .strokeColor(Color.rgb(255, 0, 0))
                        .fillColor(Color.rgb(255, 0, 0))
                        .strokeWidth(1)
                        .clickable(true))
                        .setTag(dataArray[i]);
            }
        }

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Reads every intent extra and binds the views, then builds the date lists and picker, paints
     * the legend, fetches the first date and wires the listeners. The min and max extras must be
     * numeric strings, and dateList must hold at least one entry, because get(0) is read twice.
     */
    private void init() {
        persianDateList = new ArrayList<>();
        doureKeshtCode = getIntent().getStringExtra("Doure");
        pieceCode = getIntent().getStringExtra("Pice_code");
        pieceName = getIntent().getStringExtra("piece_name");
        deviceCode = getIntent().getStringExtra("DVC_code");
        tableName = getIntent().getStringExtra("tableName");
        title = getIntent().getStringExtra("title");
        indexName = title.split(" - ");
        dateList = getIntent().getStringArrayListExtra("dateList");
        serverMin = Double.parseDouble(getIntent().getStringExtra("min"));
        serverMax = Double.parseDouble(getIntent().getStringExtra("max"));
        pointLimit = getIntent().getStringExtra("point_limit");
        min = serverMin;
        max = serverMax;
        // The first date in the list is the one loaded when the screen opens.
        columnName = dateList.get(0);
        tvMinClassified = findViewById(R.id.tv_gradient_txt_min);
        tvMaxClassified = findViewById(R.id.tv_gradient_txt_max);
        changeMinMaxCB = findViewById(R.id.change_min_max_check_box);
        tvSelectSate = findViewById(R.id.tv_select_date);

        initToolbar(getString(R.string.piece) + pieceName);
        searchListItems = new ArrayList<>();
        // Builds persianDateList in the same order as dateList, so a picker position selects the
        // matching raw column in initSearchableDialog.
        for (int i = 0; i < dateList.size(); i++) {
            persianDateList.add(getPersianDate(dateList.get(i)));
        }

        tvSelectSate.setText(persianDateList.get(0));
        for (int i = 0; i < persianDateList.size(); i++) {
            SearchListItem searchListItem = new SearchListItem(i, persianDateList.get(i).toString());
            searchListItems.add(searchListItem);
        }
        initSearchableDialog();
        // Paints the red-to-green legend that matches the circle colours.
        performAction();
        getDataFromServer(columnName);
        // The current grid amount is passed in when the picker opens.
        tvSelectSate.setOnClickListener(v -> searchableDialog.show(pointLimit));
        // Checked uses the loaded data's own range, unchecked restores the server range; it needs
        // dataArray to hold at least one value, because getMin and getMax read data[0].
        changeMinMaxCB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            initializeProgress(getString(R.string.please_wait));
            if (isChecked) {
                min = getMin(dataArray);
                max = getMax(dataArray);
            } else {
                min = serverMin;
                max = serverMax;
            }
            // Only redraws from the data already loaded; no new request is made.
            addCircleToMap();
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        builder = new LatLngBounds.Builder();
        // Returning true replaces the default my-location behaviour: it zooms to level 18 on the
        // last known fix, or, if there is no fix yet but updates were granted, starts them.
        mMap.setOnMyLocationButtonClickListener(() -> {
            if (currentUpdatedLocation != null)
            {
                LatLng loc = new LatLng(currentUpdatedLocation.getLatitude(), currentUpdatedLocation.getLongitude());
                mMap.moveCamera(CameraUpdateFactory.newLatLng(loc));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 18));
            }else if (requestingLocationUpdates)
            {
                startLocationUpdates();
            }
            return true;
        });
        init();
    }

    private void initToolbar(String title) {
        setTitle(title);
        Toolbar toolbar = findViewById(R.id.view_remote_sensing_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_remote_sensing_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_change_map_background) {
            changeMapBackground();
            return true;
        } else if (itemId == R.id.action_current_location) {
            // Drops any earlier callback before building a new client and a new request.
            stopLocationUpdates();
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            getLocation();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the map types as a single-choice list; the chosen index is treated as a position in
     * R.array.map_type (0 satellite, 1 hybrid, 2 terrain, 3 normal) and remembered for the next
     * time the dialog opens.
     */
    private void changeMapBackground() {
        String[] arryaList = getResources().getStringArray(R.array.map_type);
        AlertDialog.Builder builer = new AlertDialog.Builder(ViewRemoteSensing.this);
        builer.setSingleChoiceItems(arryaList, mapBackgroundId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int mapTypeId) {
                if (mapTypeId == 0) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else if (mapTypeId == 1) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else if (mapTypeId == 2) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                } else if (mapTypeId == 3) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                mapBackgroundId = mapTypeId;
                dialog.dismiss();
            }
        })
                .setTitle(getResources().getString(R.string.map_type))
                .setNegativeButton(getString(R.string.dialog_cancel), null);
        AlertDialog dialog = builer.create();
        dialog.setOnShowListener(dialog1 -> dialog.getWindow().getDecorView()
                .setLayoutDirection(View.LAYOUT_DIRECTION_RTL));
        dialog.show();
    }

    /**
     * Gives the legend view a left-to-right gradient from red to green, the same two colours
     * addCircleToMap uses for min and max.
     */
    public void performAction() {
        TextView tv = findViewById(R.id.tv_gradient_map);
        int[] colors = {Color.rgb(255, 0, 0), Color.rgb(0, 255, 0)};
        GradientDrawable gd = new GradientDrawable();
        gd.setColors(colors);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setStroke(3, Color.BLUE);
        gd.setSize(450, 150);
        gd.setCornerRadius(1);
        tv.setBackground(gd);
    }

    /**
     * Choosing a date clears the map, updates the label and fetches that column; moving the seek
     * bar only stores the new grid amount, which takes effect on the next request and redraw.
     */
    private void initSearchableDialog() {
        searchableDialog = new SearchableDialog(this, searchListItems, getString(R.string.search_in_date), true);
        searchableDialog.setOnItemSelected(new OnSearchItemSelected() {
            @Override
            public void onClick(int position, SearchListItem searchListItem) {
                mMap.clear();
                columnName = dateList.get(position);
                tvSelectSate.setText(persianDateList.get(position));
                getDataFromServer(columnName);
            }

            @Override
            public void onLongClick(int position, SearchListItem searchListItem) {

            }
        });
        searchableDialog.onSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void OnSeekBarChanged(SeekBar seekBar, int i) {
                // The seek bar value is stored as text because it is sent as a form parameter and
                // parsed again for the radius.
                pointLimit = String.valueOf(i);
            }
        });
    }

    /**
     * Each call creates and shows a new non-cancelable dialog and overwrites the field, so later
     * dismiss calls act on the most recent one only.
     */
    private void initializeProgress(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Scales each value linearly to 0..255 as (v - min) / (max - min) * 255, truncated toward
     * zero. When max equals min, a value equal to both gives 0/0 = NaN, which casts to 0.
     */
    private int[] normalizeToRGB(double[] arr, double min, double max) {
        double diff = max - min;
        int[] rgb = new int[arr.length];
        for (int i = 0; i < arr.length; i++) {
            rgb[i] = (int) (((arr[i] - min) / diff) * 255);
        }
        return rgb;
    }

    /**
     * Linear scan starting from data[0]; an empty array throws ArrayIndexOutOfBoundsException.
     */
    private double getMin(double[] data) {
        double m = data[0];
        for (int i = 1; i < data.length; i++) {
            m = Math.min(m, data[i]);
        }
        return m;
    }

    private double getMax(double[] data) {
        double m = data[0];
        for (int i = 1; i < data.length; i++) {
            m = Math.max(m, data[i]);
        }
        return m;
    }

    /**
     * Turns a raw date column such as D2021_06_10 into a slash-separated Persian date with the
     * same number of parts: the letter D is removed, the rest is split on underscores, and day 15
     * or month 03 with day 15 fill in any missing parts before conversion, but only the original
     * parts are returned.
     */
    private String getPersianDate(String date) {
        String vorudi = date;
        String[] sp;
        String ozv1 = "";
        String ozv2 = "";
        String ozv3 = "";
        vorudi = vorudi.replace("D", "");
        sp = vorudi.split("_");
        if (sp.length == 1) {
            ozv1 = sp[0];
            ozv2 = "03";
            ozv3 = "15";
        } else if (sp.length == 2) {
            ozv1 = sp[0];
            ozv2 = sp[1];
            ozv3 = "15";
        } else if (sp.length == 3) {
            ozv1 = sp[0];
            ozv2 = sp[1];
            ozv3 = sp[2];
        }

        Roozh roozh = new Roozh();
        roozh.GregorianToPersian(Integer.parseInt(ozv1),
                Integer.parseInt(ozv2), Integer.parseInt(ozv3));
        // Roozh's text form is split on dashes, and the leading parts are kept to match how many
        // the input had.
        String[] persianDate = roozh.toString().split("-");
        if (sp.length == 1) {
            vorudi = persianDate[0];
        } else if (sp.length == 2) {
            vorudi = persianDate[0] + "/" + persianDate[1];
        } else if (sp.length == 3) {
            vorudi = persianDate[0] + "/" + persianDate[1] + "/" + persianDate[2];
        }
        return vorudi;
    }

    /**
     * Prepares the request settings before the permission check, because the granted branch starts
     * updates that use locationRequest.
     */
    void getLocation() {
        createLocationRequest();
        checkLocationPermission();
    }

    /**
     * With permission already granted it turns on the my-location layer, builds the callback and
     * starts updates straight away. Otherwise it requests the permission, first showing an
     * explanation dialog when the platform says one is needed, and onRequestPermissionsResult
     * takes over.
     */
    public void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder builer = new AlertDialog.Builder(this);
                AlertDialog alertDialog;
                builer.setTitle(R.string.title_location_permission).setMessage(R.string.text_location)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(ViewRemoteSensing.this,
                                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        });
                alertDialog = builer.create();
                alertDialog.setOnShowListener(dialog -> alertDialog.getWindow().getDecorView()
                        .setLayoutDirection(View.LAYOUT_DIRECTION_RTL));
                alertDialog.show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } else {
            requestingLocationUpdates = true;
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            mMap.getUiSettings().setZoomControlsEnabled(true);
            updateLocation();
            startLocationUpdates();
        }
    }

    protected void createLocationRequest() {
        locationRequest = LocationRequest.create();
        // Set the desired interval for active location updates, in milliseconds.
        locationRequest.setInterval(10000);
        // Sets the fastest rate for active location updates, in milliseconds.
        locationRequest.setFastestInterval(5000);
        // Sets the priority of the request
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Unlike the already-granted path, updates are not started here; they start
                    // from onResume or from the my-location button, both of which check
                    // requestingLocationUpdates.
                    requestingLocationUpdates = true;
                    mMap.setMyLocationEnabled(true);
                    mMap.getUiSettings().setMyLocationButtonEnabled(true);
                    mMap.getUiSettings().setZoomControlsEnabled(true);
                    updateLocation();
                } else {
                    Toast.makeText(this, R.string.permission_not_granted, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void updateLocation() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
            }

            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    currentUpdatedLocation = location;
                    if (firstTimeOpenActivity)
                    {
                        LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(loc));
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(loc,18));
                    }
                    // Cleared after the first location, so later fixes in the same batch or in
                    // later batches leave the camera alone.
                    firstTimeOpenActivity = false;
                }
            }
        };
    }

    /**
     * Shows the settings prompt when the GPS provider is off; it is called on every
     * startLocationUpdates, so the prompt can appear again each time updates resume.
     */
    public void gpsStatusCheck() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showDisabledGpsDialog();
        }
    }

    private void showDisabledGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.gps_is_off))
                .setTitle(getString(R.string.location))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.setOnShowListener(dialog -> alert.getWindow().getDecorView()
                .setLayoutDirection(View.LAYOUT_DIRECTION_RTL));
        alert.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes updates that onPause stopped, once permission was granted earlier or restored
        // from the bundle.
        if (requestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (locationManager != null) locationManager.removeUpdates(this);
        }
        // Fused updates stop on every pause and restart in onResume.
        stopLocationUpdates();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * The null check skips the request until updateLocation has built a callback, for example
     * after a restart that restored requestingLocationUpdates; a callback exists only after the
     * menu action has created fusedLocationClient.
     */
    private void startLocationUpdates() {
        gpsStatusCheck();
        if (locationCallback != null)
            fusedLocationClient.requestLocationUpdates(locationRequest,
                    locationCallback,
                    Looper.getMainLooper());
    }

    private void stopLocationUpdates() {
        if (locationCallback != null)
            fusedLocationClient.removeLocationUpdates(locationCallback);
    }
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the permission flag is saved; the map data is fetched again after a restart.
        outState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, requestingLocationUpdates);
        super.onSaveInstanceState(outState);
    }

    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Update the value of requestingLocationUpdates from the Bundle.
        if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
            requestingLocationUpdates = savedInstanceState.getBoolean(
                    REQUESTING_LOCATION_UPDATES_KEY);
        }
    }
}
