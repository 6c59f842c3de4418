/*
 * Shows the pieces of one period as a list and as markers on a Google map, and starts the screens
 * and server calls that act on a single piece. onCreate filters the JSON rows from the launching
 * intent down to the selected period, fills parallel per-piece arrays through one shared counter,
 * and queues each piece's coordinates in LLt. refreshDisplay2 then parses piece outlines, compacts
 * the arrays and binds the list and the search dialog. The map arrives later in onMapReady, which
 * turns LLt into markers in the same order, so list rows, search hits, markers and outlines all
 * name a piece by the same index. Admin flags from the intent gate editing, deletion and user
 * assignment, and replies come back through AsyncHttpClient callbacks or a lazily created Volley
 * queue.
 */
package ir.brasario.badram;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.afollestad.materialdialogs.MaterialDialog;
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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import ir.brasario.badram.classes.VolleyRequestHelper;
import ir.brasario.badram.searchdialog.OnSearchItemSelected;
import ir.brasario.badram.searchdialog.SearchListItem;
import ir.brasario.badram.searchdialog.SearchableDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Serves as its own map-ready callback and marker click listener. The fields polygons,
 * markersArray and drawPolygon are static, so every instance of this activity shares them, and
 * they keep their last values for as long as the class stays loaded.
 */
public class ShowPeriodPieces extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    private ListView listview;
    private GoogleMap mMap;
    /**
     * One outline per collected piece, in the same order as the piece arrays. A piece with no
     * outline holds an empty LatLng array so that later indexes stay aligned.
     */
    public static ArrayList<LatLng[]> polygons;
    String Selected_doure;
    FloatingActionButton FlActBtn;
    String JSONVAL;
    JSONArray jsonArray_val;
    String[] nameArray;
    String [] piceNameArray;
    String [] productNameArray;
    String [] piceCodeArray;
    String [] deviceCodeArray;
    JSONArray Json_arry;
    MaterialDialog dialog_cates, dialog_cates2;
    /**
     * Request codes that route the results in onRequestPermissionsResult and onActivityResult back
     * to the contact picker or to location tracking.
     */
    private static final int READ_CONTACTS_PERMISSION_CODE = 231;
    private static final int PICK_CONTACT = 232;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 233;
    String phoneNo_contact, name_contact;
    /**
     * Markers created in onMapReady, one per collected piece, indexed like piceNameArray. The
     * share action reads a piece's position from here, so the array is only filled once the map is
     * ready.
     */
    public static Marker[] markersArray;
    /**
     * True only when splitLatLngPolygon parsed every non-empty outline. The draw menu item and the
     * blue highlight in drawOnePolygon check this flag.
     */
    public static boolean drawPolygon;
    String [] polygonLatitudesOfPieceArray;
    String [] polygonLongitudesOfPieceArray;
    /**
     * Red outlines currently on the map. A null value means none are drawn, which lets
     * drawPolygonsOnMap add them once and removePolygonsOnMap reset the state.
     */
    private Polygon[] polygonsArray = null;
    /**
     * The blue marker and outline added by drawOnePolygon. While zoomInSearchedMarker is true, the
     * back button removes them and reframes the map instead of closing the screen.
     */
    private Marker selectedMarkerInSearch = null;
    private Polygon selectedPolygonInSearch = null;
    private LatLng selectedLatLngInSearch = null;
    private boolean zoomInSearchedMarker = false;
    /**
     * Every available piece code of the period joined with "|", for example "12|15". The notes and
     * messages screens receive it as their piece filter.
     */
    String availablePieceCodeString = "";
    /**
     * Bounds of all piece markers, built in onMapReady and reused by onBackPressed to frame the
     * whole period again.
     */
    private LatLngBounds.Builder builder;
    private SearchableDialog searchableDialog;
    String doureName = "";
    String selectedDoure = "";
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    String isAdmin = "";
    String isSecondAdmin = "";
    /**
     * Flat coordinate lists: LLt holds one (piece latitude, piece longitude, device code) triple
     * per collected piece, and LLt_stations holds the same triple from the device coordinates when
     * a row has them.
     */
    ArrayList<String[]> myList_new = new ArrayList<String[]>();
    ArrayList<Double> LLt;
    ArrayList<Double> LLt_stations;
    /**
     * Index of the map type last picked in changeMapBackground. It starts at 0 because onMapReady
     * opens the map in satellite mode, which is choice 0.
     */
    int mapBackgroundId = 0;
    /**
     * Custom view of the add-user dialog. It is kept as a field because the picked contact arrives
     * later in contactPicked, which writes the phone number into this view's field.
     */
    View view2;
    /**
     * Created on first use by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue volleyQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps2);
        LLt = new ArrayList<Double>();
        LLt_stations = new ArrayList<Double>();
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainerView2);
        // The map loads asynchronously. Markers are built in onMapReady only after onCreate has
        // filled LLt and the piece arrays, because the map cannot be ready before onCreate
        // returns.
        mapFragment.getMapAsync(this);

        showMaterialTapTargetPrompt();

        FlActBtn = findViewById(R.id.fab);
        // Every list row gets the same drawable. The adapter receives this array alongside the
        // names.
        final Integer[] thumbid = new Integer[290];
        for (int i = 0; i < thumbid.length; i++) {
            thumbid[i] = R.drawable.badram_vector;
        }

        String[] t1_array;
        String[] t2_array;
        String[] t3_array;
        String[] rh_array;
        String[] s1_array;
        String[] s2_array;
        String[] b1_array;
        String[] b2_array;
        String[] year_day_array;
        String[] month_day_array;
        String[] day_day_array;
        String[] h_day_array;
        String[] m_day_array;
        String[] timeArray;
        String[] poly_lat_array;
        String[] poly_lon_array;
        String[] Latitude_arry;
        String[] Longitude_arry;
        String[] dvc_name_array;

        listview = (ListView) findViewById(R.id.listview);

        Intent in = getIntent();

        // JSON rows for the period, plus display name, selected period code and the two admin
        // flags ("1" grants the admin actions).
        String strJson = in.getStringExtra("Jason_array");
        doureName = in.getStringExtra("name");
        Selected_doure = in.getStringExtra("Selected_doure");
        String isAdminNow = in.getStringExtra("IsAdmin_now");
        String isSecondAdminNow = in.getStringExtra("SecondAdmin_now");

        initToolbar(doureName);

        // First pass: count the rows of the selected period so that each parallel array can be
        // sized. This is an upper bound, since the second pass may skip rows.
        int Ling_Json = 0;

        try {
            Json_arry = new JSONArray(strJson);
            for (int i = 0; i < Json_arry.length(); i++) {
                JSONObject jasob = Json_arry.getJSONObject(i);
                String doure_kesht_code = String.valueOf(jasob.get("Doure_kesht_code"));
                if (doure_kesht_code.equals(Selected_doure)) {
                    Ling_Json++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        t1_array = new String[Ling_Json];
        t2_array = new String[Ling_Json];
        t3_array = new String[Ling_Json];
        rh_array = new String[Ling_Json];
        s1_array = new String[Ling_Json];
        s2_array = new String[Ling_Json];
        b1_array = new String[Ling_Json];
        b2_array = new String[Ling_Json];
        year_day_array = new String[Ling_Json];
        month_day_array = new String[Ling_Json];
        day_day_array = new String[Ling_Json];
        h_day_array = new String[Ling_Json];
        m_day_array = new String[Ling_Json];
        timeArray = new String[Ling_Json];
        poly_lat_array = new String[Ling_Json];
        poly_lon_array = new String[Ling_Json];
        Latitude_arry = new String[Ling_Json];
        Longitude_arry = new String[Ling_Json];
        dvc_name_array = new String[Ling_Json];
        piceNameArray = new String[Ling_Json];
        productNameArray = new String[Ling_Json];
        piceCodeArray = new String[Ling_Json];
        deviceCodeArray = new String[Ling_Json];
        polygonLatitudesOfPieceArray = new String[Ling_Json];
        polygonLongitudesOfPieceArray = new String[Ling_Json];


        int a = 0; // a counts the pieces collected for the selected period
        // Second pass: each accepted row is written at index a in every array and appended to LLt
        // in the same step, which keeps the arrays, LLt and the markers built from it aligned by
        // piece.
        try {
            for (int i = 0; i < Json_arry.length(); i++) {

                JSONObject jasob = Json_arry.getJSONObject(i);

                String [] all_available_pice_codes_array;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// API 24 or later
                    // Splits on ";" and drops blank entries, so "12;;15;" gives ["12","15"]. This
                    // branch also drops entries that are only spaces, while the older-API branch
                    // drops only exactly empty strings.
                    all_available_pice_codes_array = Arrays.stream(String.valueOf(jasob.get("Available_Pice_Codes")).split(";")).filter(s->s.trim().length()>0).toArray(String[]::new);
                }else {
                    all_available_pice_codes_array = removeEmptyStrings(String.valueOf(jasob.get("Available_Pice_Codes")).split(";"));// before API 24
                }


                // A row missing any key read outside the inner try throws JSONException to the
                // outer catch. That ends the loop, but pieces already collected are kept.
                String doure_kesht_code = String.valueOf(jasob.get("Doure_kesht_code"));

                if (doure_kesht_code.equals(Selected_doure)) {

                    // Rewritten for every matching row, so it ends up holding the list of the last
                    // matching row of the period.
                    availablePieceCodeString = TextUtils.join("|", all_available_pice_codes_array);

                    // A row is accepted only if its own Pice_code appears in its
                    // Available_Pice_Codes list. With Pice_code "15" and list ["12","15"], the row
                    // is taken once, at the second entry.
                    for (String s : all_available_pice_codes_array) {
                        if (s.equals(String.valueOf(jasob.get("Pice_code")))) {
                            // The coordinates and device code must parse as numbers before
                            // anything is stored. A missing key or unparsable value skips to the
                            // next code, so a bad row never takes a slot. Device coordinates are
                            // checked only when Device_Lat is non-empty.
                            try {
                                Double.parseDouble(String.valueOf(jasob.get("Pice_Lat")));
                                Double.parseDouble(String.valueOf(jasob.get("Pice_Lon")));
                                Double.parseDouble(String.valueOf(jasob.get("Device_code")));
                                if (!String.valueOf(jasob.get("Device_Lat")).equals("")) {
                                    Double.parseDouble(String.valueOf(jasob.get("Device_Lat")));
                                    Double.parseDouble(String.valueOf(jasob.get("Device_Lon")));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }
                            // From here on the row has passed validation, so the parseDouble calls
                            // below cannot fail on these fields.
                            piceCodeArray[a] = String.valueOf(jasob.get("Pice_code"));
                            timeArray[a] = year_day_array[a] + "/" + month_day_array[a] + "/" + day_day_array[a] + "--" + h_day_array[a] + ":" + m_day_array[a];
                            dvc_name_array[a] = String.valueOf(jasob.get("IR_Title"));
                            piceNameArray[a] = String.valueOf(jasob.get("Pice_name"));
                            productNameArray[a] = String.valueOf(jasob.get("Produt_name"));
                            t1_array[a] = String.valueOf(jasob.get("T1"));
                            t2_array[a] = String.valueOf(jasob.get("T2"));
                            t3_array[a] = String.valueOf(jasob.get("T3"));
                            rh_array[a] = String.valueOf(jasob.get("RH"));
                            s1_array[a] = String.valueOf(jasob.get("Sm1"));
                            s2_array[a] = String.valueOf(jasob.get("Sm2"));
                            b1_array[a] = String.valueOf(jasob.get("Batr1"));
                            b2_array[a] = String.valueOf(jasob.get("Batr2"));
                            year_day_array[a] = String.valueOf(jasob.get("Year"));
                            month_day_array[a] = String.valueOf(jasob.get("Month"));
                            day_day_array[a] = String.valueOf(jasob.get("Day"));
                            h_day_array[a] = String.valueOf(jasob.get("H"));
                            m_day_array[a] = String.valueOf(jasob.get("M"));
                            Latitude_arry[a] = String.valueOf(jasob.get("Device_Lat"));
                            Longitude_arry[a] = String.valueOf(jasob.get("Device_Lon"));
                            polygonLatitudesOfPieceArray[a] = String.valueOf(jasob.get("Poly_Lat"));
                            polygonLongitudesOfPieceArray[a] = String.valueOf(jasob.get("Poly_Lon"));
                            poly_lat_array[a] = String.valueOf(jasob.get("Pice_Lat"));
                            poly_lon_array[a] = String.valueOf(jasob.get("Pice_Lon"));
                            deviceCodeArray[a] = String.valueOf(jasob.get("Device_code"));
                            // The triple order latitude, longitude, device code is what onMapReady
                            // reads back in steps of three.
                            LLt.add(Double.parseDouble(poly_lat_array[a]));
                            LLt.add(Double.parseDouble(poly_lon_array[a]));
                            LLt.add(Double.parseDouble(String.valueOf(jasob.get("Device_code"))));
                            // Station coordinates are optional. A row with an empty Device_Lat
                            // adds nothing here but still appears in LLt.
                            if (!String.valueOf(jasob.get("Device_Lat")).equals("")) {
                                LLt_stations.add(Double.parseDouble(Latitude_arry[a]));
                                LLt_stations.add(Double.parseDouble(Longitude_arry[a]));
                                LLt_stations.add(Double.parseDouble(String.valueOf(jasob.get("Device_code"))));
                            }
                            // a advances only for accepted rows, so after the loop it is the
                            // number of collected pieces.
                            a++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // outlines of the a pieces collected only: the arrays were sized for every row of the period
        polygonLatitudesOfPieceArray = Arrays.copyOf(polygonLatitudesOfPieceArray, a);
        polygonLongitudesOfPieceArray = Arrays.copyOf(polygonLongitudesOfPieceArray, a);

        // The name and code arrays still have null tails when fewer rows were accepted than
        // counted. refreshDisplay2 strips them.
        refreshDisplay2(deviceCodeArray, dvc_name_array, piceNameArray, piceCodeArray, productNameArray, Selected_doure, thumbid, isAdminNow, isSecondAdminNow);

        // Editing the period's pieces needs either admin flag equal to "1". Otherwise a toast
        // explains the restriction.
        FlActBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ((isAdminNow).equals("1") | (isSecondAdminNow).equals("1")) {
                    Get_doure_Pices(Selected_doure);
                } else {
                    Toast.makeText(ShowPeriodPieces.this, getString(R.string.allowed_only_for_admins), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Rebuilds the outline list, compacts the arrays, stores the period and admin flags for the
     * long-press actions, and binds the list adapter and search dialog. It runs before the map is
     * ready, so the markers come later.
     */
    private void refreshDisplay2(String[] device_code_array, String[] dvc_name_array, String[] pice_name_array, String[] pice_code_array, String[] product_name_array, String Selected_doure, Integer[] thumbid, String isAdminNow, String isSecondAdminNow) {

        // A fresh list replaces whatever a previous instance left in the static field before the
        // outlines are parsed into it.
        polygons = new ArrayList<>();
        polygons.clear();
        splitLatLngPolygon(polygonLatitudesOfPieceArray, polygonLongitudesOfPieceArray);


        // Drops null and empty entries, keeping order. Each compacted array must end with the same
        // length for the index alignment to hold.
        deviceCodeArray = removeNullElement(device_code_array);
        nameArray = removeNullElement(dvc_name_array);
        piceNameArray = removeNullElement(pice_name_array);
        piceCodeArray = removeNullElement(pice_code_array);


        productNameArray = removeNullElement(product_name_array);

        // List labels: piece name, followed by the product name when every piece has one
        String [] tempArray= new String [piceNameArray.length];
        for (int i = 0; i < piceNameArray.length; i++) {
            // With pieces ["A","B"] and products ["Wheat","Corn"] the labels are "A - Wheat" and
            // "B - Corn". If a product entry was empty and removed, the lengths differ and no
            // label gets a suffix.
            tempArray[i] = piceNameArray[i] + ((productNameArray.length > 0)&&(productNameArray.length==piceCodeArray.length) ? " - " + productNameArray[i]:"");
        }

        this.selectedDoure = Selected_doure;
        this.isAdmin = isAdminNow;
        this.isSecondAdmin = isSecondAdminNow;
        // Must run after piceNameArray has been compacted, because the search items take their
        // positions from it.
        initSearchableDialog();
        CustomListViewIrrig custom = new CustomListViewIrrig(ShowPeriodPieces.this, nameArray, tempArray, thumbid);
        listview.setAdapter(custom);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int pos, long id) {
                itemOfPieceOnClick(pos);
            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long l) {
                itemOfPieceOnLongClick(pos);
                return true;
            }
        });
    }

    /**
     * Parses each piece's ";"-separated latitude and longitude strings into a LatLng outline and
     * appends it to polygons. Latitudes and longitudes pair up by position, so "35.1;35.2;35.3"
     * with "51.1;51.2;51.3" gives three vertices.
     */
    private void splitLatLngPolygon(String[] polygonLatitudesOfPieceArray, String[] polygonLongitudesOfPieceArray){
        // No outlines at all, or an empty first entry, disables outline drawing without touching
        // the list.
        if (polygonLatitudesOfPieceArray==null || polygonLongitudesOfPieceArray==null || polygonLatitudesOfPieceArray.length==0 || polygonLongitudesOfPieceArray.length==0 || polygonLatitudesOfPieceArray[0].matches("") || polygonLongitudesOfPieceArray[0].matches("")){
            drawPolygon = false;
        }else {
            try {
                for (int i = 0; i < polygonLatitudesOfPieceArray.length; i++) {
                    if (polygonLatitudesOfPieceArray[i].isEmpty() || polygonLongitudesOfPieceArray[i].isEmpty()) { // a piece not surveyed yet
                        // An empty placeholder keeps the outline at the same index as its piece's
                        // marker.
                        polygons.add(new LatLng[0]);
                        continue;
                    }
                    double[] latArray;
                    double[] lonArray;

                    String[] latString = polygonLatitudesOfPieceArray[i].split(";");
                    String[] lonString = polygonLongitudesOfPieceArray[i].split(";");

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// API 24 or later
                        latArray = Arrays.stream(latString).mapToDouble(Double::parseDouble).toArray();
                        lonArray = Arrays.stream(lonString).mapToDouble(Double::parseDouble).toArray();
                    }else {// before API 24
                        latArray = new double[latString.length];
                        lonArray = new double[lonString.length];
                        for (int j = 0; j < latString.length; j++) {
                            latArray[j] = Double.parseDouble(latString[j]);
                        }
                        for (int j = 0; j < lonString.length; j++) {
                            lonArray[j] = Double.parseDouble(lonString[j]);
                        }
                    }

                    // The latitude count sets the vertex count. A shorter longitude string throws
                    // here and lands in the catch below.
                    LatLng[] latLngArray = new LatLng[latArray.length];
                    for (int j = 0; j < latArray.length; j++) {
                        latLngArray[j] = new LatLng(latArray[j], lonArray[j]);
                    }
                    polygons.add(latLngArray);
                }
                // Reached only when every outline parsed, so a single bad value anywhere clears
                // the flag for all of them.
                drawPolygon = true;
            } catch (Exception ex) {
                // The list may still hold the outlines parsed before the failure, but with the
                // flag false none of them is drawn.
                drawPolygon = false;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.show_period_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each branch returns true to mark the item as handled. Unmatched ids fall through to the
        // framework.
        int id = item.getItemId();
        if (id == R.id.action_search) {
            searchableDialog.show();
            return true;
        } else if (id == R.id.action_my_messages) {
            startMyMessagesActivity();
            return true;
        } else if (id == R.id.action_periods_notes) {
            goToPeriodNotes();
            return true;
        } else if (id == R.id.action_current_location) {
            // The location client must exist before getLocation, because startLocationUpdates
            // calls it once permission is granted.
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            getLocation();
            return true;
        } else if (id == R.id.action_change_map_background) {
            changeMapBackground();
            return true;
        } else if (id == R.id.action_draw_polygons) {
            // The flag reflects the parse in splitLatLngPolygon, so a period without valid
            // outlines gets a toast instead.
            if (drawPolygon) {
                drawPolygonsOnMap();
            } else {
                Toast.makeText(this, getString(R.string.no_polygons_found), Toast.LENGTH_LONG).show();
            }
            return true;
        } else if (id == R.id.action_remove_polygons) {
            removePolygonsOnMap();
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the messages screen filtered to this period and its joined piece codes.
     */
    private void startMyMessagesActivity() {
        Intent intent = new Intent(this, MyMessagesActivity.class);
        intent.putExtra("comeFromSeason", "Yes");
        intent.putExtra("Doure", Selected_doure);
        intent.putExtra("Pice_code", availablePieceCodeString);
        intent.putExtra("doureName", doureName);
        startActivity(intent);
    }

    /**
     * Opens the detail screen for the piece at index. The list, the search dialog and marker
     * clicks all call this with the same shared index. The phone number is read from the "User"
     * preferences and is empty if none is stored.
     */
    private void itemOfPieceOnClick(int index){
        SharedPreferences s = this.getSharedPreferences("User", MODE_PRIVATE);
        String tell = s.getString("Tell", "");

        Intent in = new Intent(this, Call_farsi1_from_server.class);
        in.putExtra("DVC_code",deviceCodeArray[index]);
        in.putExtra("Device_type","");
        in.putExtra("piece_name",piceNameArray[index]); //Piece name

        in.putExtra("Doure",Selected_doure);
        in.putExtra("piece_code",piceCodeArray[index]);
        in.putExtra("Tel_numb",tell); //Tel_numb
        // The product name is sent only under the same length check as the list labels, so it
        // cannot be taken from another piece.
        in.putExtra("product_name", ((productNameArray.length > 0)&&(productNameArray.length == piceCodeArray.length)&&(index < productNameArray.length)) ? productNameArray[index]:"");//product_name
        in.putExtra("position",String.valueOf(index));
        in.putExtra("doureName",doureName);
        startActivity(in);
    }

    /**
     * Shows a dialog of actions for one piece. Each button handler captures index and reads the
     * aligned arrays when clicked.
     */
    private void itemOfPieceOnLongClick(int index) {
        dialog_cates = new MaterialDialog.Builder(ShowPeriodPieces.this)
                .customView(R.layout.set_on_long_pice, false)
                .show();
        Button view_piece_info_btn = (Button) dialog_cates.findViewById(R.id.view_piece_info_btn);
        Button show_piece_on_map = (Button) dialog_cates.findViewById(R.id.show_piece_on_map);
        Button Exit_1 = (Button) dialog_cates.findViewById(R.id.Exit_1);
        Button del_data_1 = (Button) dialog_cates.findViewById(R.id.del_data_1);
        Button Define_personel = (Button) dialog_cates.findViewById(R.id.Define_personel);
        Button Observe_personel = (Button) dialog_cates.findViewById(R.id.Observe_personel);
        Button send_piece_location_btn = (Button) dialog_cates.findViewById(R.id.send_piece_location_btn);

        view_piece_info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(ShowPeriodPieces.this, ViewOnePiece.class);
                in.putExtra("DVC_code",deviceCodeArray[index]);
                in.putExtra("piece_code",piceCodeArray[index]);
                in.putExtra("piece_name",piceNameArray[index]); //Pice_name
                in.putExtra("Doure_kesht_code",Selected_doure);
                startActivity(in);
                dialog_cates.dismiss();
            }
        });

        show_piece_on_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_cates.dismiss();
                drawOnePolygon(index);
            }
        });

        send_piece_location_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_cates.dismiss();
                // The shared coordinates are those of the piece's marker, which exists only after
                // onMapReady has run.
                share(piceNameArray[index], String.valueOf(markersArray[index].getPosition().latitude), String.valueOf(markersArray[index].getPosition().longitude));
            }
        });

        Exit_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_cates.dismiss();
            }
        });

        Define_personel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only users with either admin flag may assign a user to the piece. The add-user
                // dialog opens after the action dialog is dismissed.
                if ((isAdmin).equals("1") | (isSecondAdmin).equals("1")) {
                                dialog_cates.dismiss();
                                dialog_cates2 = new MaterialDialog.Builder(ShowPeriodPieces.this)
                                        .customView(R.layout.add_user_doure, false)
                                        .show();


                                view2 = dialog_cates2.getCustomView();

                                Button Exit_1 = (Button) view2.findViewById(R.id.Exit_1);
                                EditText Cell_phone = (EditText) view2.findViewById(R.id.Cell_phone);

                                Button Send_Save_SMS = (Button) dialog_cates2.findViewById(R.id.Send_Save_SMS);
                                Button Selectform_contact = (Button) dialog_cates2.findViewById(R.id.Selectform_contact);


                                Send_Save_SMS.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Sends whatever phone number is in the field when Save is
                                        // tapped, whether typed or filled in by the contact
                                        // picker.
                                        Add_User_doure_Pice(selectedDoure, String.valueOf(Cell_phone.getText()), piceCodeArray[index]);
                                        dialog_cates2.dismiss();
                                    }
                                });
                                Selectform_contact.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The pick finishes later through onActivityResult and
                                        // contactPicked, which set Selected_pick and fill the
                                        // phone field. Right after selectSingleContact returns,
                                        // Selected_pick is still false.
                                        phoneNo_contact = "";
                                        Selected_pick = false;
                                        selectSingleContact();

                                        if (Selected_pick) {
                                        }

                                    }
                                });


                                Exit_1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog_cates2.dismiss();
                                    }
                                });
                }else {
                    Toast.makeText(ShowPeriodPieces.this, getString(R.string.allowed_only_for_admins), Toast.LENGTH_LONG).show();
                }
            }
        });

        Observe_personel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Requests the users of this piece. The reply opens the user list or shows a
                // no-user dialog.
                Get_doure_Pice_users(selectedDoure,piceCodeArray[index]);

                dialog_cates.dismiss();

            }

        });
        del_data_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deletion is for admins only and asks for confirmation before anything is sent.
                if ((isAdmin).equals("1") | (isSecondAdmin).equals("1")) {
                    new MaterialDialog.Builder(ShowPeriodPieces.this)
                            .title("اخطار")
                            .content("آیا از حذف اطلاعات مورد نظر مطمئن هستید؟")
                            .positiveText("بله")
                            .negativeText("خیر")

                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);
                                }

                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    dialog_cates.dismiss();
                                    // deleted on the server as add_sub_main deletes a piece taken off the map
                                    AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/Example_Dr/Insert_pice.php");
                                    MultipartFormDataBody body = new MultipartFormDataBody();
                                    body.addStringPart("Doure_kesht_code", Selected_doure);
                                    body.addStringPart("JC", "[]");
                                    body.addStringPart("Previous_del", "[{\"ID\":\"0\",\"Del_Mark1\":\"" + piceCodeArray[index] + "\"}]");
                                    body.addStringPart("Numb_jason_Previous_del", "1");
                                    body.addStringPart("Number_jason", "-1");
                                    post.setBody(body);
                                    // The callback runs off the main thread, hence runOnUiThread
                                    // before touching the UI. The error is checked before result,
                                    // so a failed request never reads the null result.
                                    AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
                                        @Override
                                        public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                                            runOnUiThread(() -> {
                                                if (e != null || !result.equals("ok")) {
                                                    Toast.makeText(ShowPeriodPieces.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                    // After a reply of "ok", opens the periods screen.
                                    Intent in = new Intent(ShowPeriodPieces.this, Doureha.class);
                                    startActivity(in);
                                            });
                                        }
                                    });

                                }
                            })
                            .show();

                }else {
                    Toast.makeText(ShowPeriodPieces.this, getString(R.string.allowed_only_for_admins), Toast.LENGTH_LONG).show();
                }



            }
        });
    }

    /**
     * Opens the notes screen for the period, passing the joined piece codes and the stored phone
     * number.
     */
    private void goToPeriodNotes(){
        SharedPreferences s = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        String user_tel = s.getString("Tell", "");
        Intent in = new Intent(ShowPeriodPieces.this, NotesActivity.class);
        in.putExtra("Doure",Selected_doure);
        in.putExtra("Pice_code",availablePieceCodeString);
        in.putExtra("Tel_numb", user_tel);
        in.putExtra("Bas_from","Doure");
        in.putExtra("comeFromDoure", "Yes");
        in.putExtra("doureName", doureName);
        startActivity(in);
    }

    /**
     * Lets the user pick a map type. The remembered index preselects the current type the next
     * time the dialog opens.
     */
    private void changeMapBackground() {
        String[] mapType = getResources().getStringArray(R.array.map_type);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ShowPeriodPieces.this);
        dialogBuilder.setSingleChoiceItems(mapType, mapBackgroundId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item==0) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE); // Satellite map
                }else if (item==1) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }else if (item==2) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN); // Terrain map
                }else if (item==3) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                // Stored for the preselection next time. Cancelling leaves both the map type and
                // this index unchanged.
                mapBackgroundId = item;
                dialog.dismiss();
            }
        }).setTitle(getResources().getString(R.string.map_type)).setNegativeButton(getString(R.string.dialog_cancel), null);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // Applied in the show listener because the window's decor view is only usable once
                // the dialog is shown. The listener mirrors the layout right to left.
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        });
        alertDialog.show();
    }

    /**
     * The period name becomes the title, and the up arrow is routed through onBackPressed by
     * onOptionsItemSelected. requireNonNull throws if the layout gives no action bar.
     */
    private void initToolbar(String doureName){
        setTitle(doureName);
        Toolbar toolbar = findViewById(R.id.show_period_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    private void showMaterialTapTargetPrompt(){
        // The flag is cleared before the prompt shows, so the hint appears only once until app
        // data is cleared. commit writes synchronously.
        if (getSharedPreferences("PREFERENCE_TAP_TARGET_PIECE_NOTE", MODE_PRIVATE).getBoolean("isfirstrun", true)) {
            getSharedPreferences("PREFERENCE_TAP_TARGET_PIECE_NOTE", MODE_PRIVATE).edit().putBoolean("isfirstrun", false).commit();
            new MaterialTapTargetPrompt.Builder(ShowPeriodPieces.this)
                    .setPrimaryText(R.string.periods_notes)
                    .setSecondaryText(R.string.secondary_periods_notes)
                    .setAnimationInterpolator(new FastOutSlowInInterpolator())
                    .setMaxTextWidth(R.dimen.tap_target_menu_max_width)
                    .setTarget(R.id.iv_material_tap)
                    .setIcon(R.drawable.ic_action_note_dark)
                    .show();
        }
    }

    /**
     * Builds the search list from the compacted piece names, giving each item its array position
     * as id. Picks and long presses reuse the same handlers as the list rows.
     */
    private void initSearchableDialog(){
        ArrayList<SearchListItem> arrayList = new ArrayList<>();
        for (int i = 0; i < piceNameArray.length; i++) {
            arrayList.add(new SearchListItem(i, piceNameArray[i]));
        }

        searchableDialog = new SearchableDialog(ShowPeriodPieces.this, arrayList, getString(R.string.search_in_piece_title));

        searchableDialog.setOnItemSelected(new OnSearchItemSelected() {
            @Override
            public void onClick(int position, SearchListItem item) {
                itemOfPieceOnClick(position);
            }

            @Override
            public void onLongClick(int position, SearchListItem item) {
                itemOfPieceOnLongClick(position);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After a piece was highlighted, back removes the blue marker and outline and reframes to
        // all pieces instead of leaving. builder has points here because a highlight needs an
        // existing marker.
        if (zoomInSearchedMarker){
            selectedMarkerInSearch.remove();
            // There is a blue outline only if drawPolygon was true when drawOnePolygon ran.
            if(drawPolygon) selectedPolygonInSearch.remove();

            selectedPolygonInSearch = null;
            selectedLatLngInSearch = null;
            selectedMarkerInSearch = null;
            final LatLngBounds bounds = builder.build();

            // The camera first jumps to the bounds with 30 px padding, then animates to the same
            // bounds with 10 px padding.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 10);
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,30));
            mMap.animateCamera(cameraUpdate);
            zoomInSearchedMarker = false;
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Creates one marker per LLt triple. Marker i takes the title, snippet and tag of piece i,
     * which is why LLt and the arrays must stay aligned. The piece code stored as snippet is what
     * onMarkerClick looks up later.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);// Satellite

        // Add a marker for every item and move the camera
        builder = new LatLngBounds.Builder();
        // LLt holds three values per piece, so two pieces give six values and two markers.
        markersArray = new Marker[LLt.size()/3];
        int LLtPosition = 0;
        for (int i = 0; i < LLt.size()/3; i++) {
            LatLng myCoordinates = new LatLng(LLt.get(LLtPosition), LLt.get(LLtPosition+1));// LLt = piceLat, piceLon, deviceCode
            markersArray[i] = mMap.addMarker(new MarkerOptions()
                    .position(myCoordinates)
                    .title(piceNameArray[i])
                    .snippet(piceCodeArray[i])
            );
            markersArray[i].setTag(deviceCodeArray[i]);
            builder.include(markersArray[i].getPosition());
            LLtPosition += 3;
            mMap.getUiSettings().setZoomControlsEnabled(true);
        }
        mMap.setOnMarkerClickListener(this);
        if (markersArray.length == 0) return; // a member not yet given a piece: no marker to frame
        // LatLngBounds.Builder.build throws with no included points, which is why the empty case
        // returns early above.
        final LatLngBounds bounds = builder.build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 20);
        // Bounds-based camera moves need the map laid out, so framing waits until the map reports
        // it has loaded.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,30));
                mMap.animateCamera(cameraUpdate);
            }
        });
    }

    /**
     * Finds the piece by comparing the marker's snippet with the piece codes. For codes
     * ["12","15"], a marker with snippet "15" opens index 1.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        int position = Arrays.asList(piceCodeArray).indexOf(marker.getSnippet());
        itemOfPieceOnClick(position);

        // Returning false keeps the map's default marker behaviour in addition to opening the
        // detail screen.
        return false;
    }

    /**
     * Draws every outline in red once. While polygonsArray is set, repeated calls add nothing, and
     * removePolygonsOnMap clears it so a later call draws again.
     */
    private void drawPolygonsOnMap() {
        if (polygonsArray==null) {
            polygonsArray = new Polygon[polygons.size()];
            for (int i = 0; i < polygons.size(); i++) {
                Polygon polygon = mMap.addPolygon(new PolygonOptions()
                        .clickable(true)
                        .add(polygons.get(i))
                        .strokeColor(Color.RED));
                polygonsArray[i] = polygon;
            }
        }
    }

    /**
     * Highlights one piece with a thick blue outline and a blue marker at its existing marker's
     * position, then tilts and zooms the camera to it. Any previous highlight is removed first, so
     * at most one exists.
     */
    private void drawOnePolygon(int index){
        if (selectedMarkerInSearch!=null){
            selectedMarkerInSearch.remove();
            if(drawPolygon) selectedPolygonInSearch.remove();
            selectedPolygonInSearch = null;
            selectedLatLngInSearch = null;
            selectedMarkerInSearch = null;
        }

        // polygons.get(index) may be an empty placeholder for a piece without an outline.
        if(drawPolygon) selectedPolygonInSearch = mMap.addPolygon(new PolygonOptions()
                .clickable(true)
                .add(polygons.get(index))
                .strokeColor(Color.BLUE)
                .strokeWidth(20));

        selectedLatLngInSearch = markersArray[index].getPosition();
        selectedMarkerInSearch = mMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                .position(selectedLatLngInSearch)
                .title(piceNameArray[index])
                .snippet(piceCodeArray[index]));

        // Zoom 15 with a slight bearing and tilt. The back handler later returns to the full
        // bounds.
        CameraPosition camera = new CameraPosition.Builder()
                .target(selectedLatLngInSearch)
                .zoom(15)
                .bearing(10)
                .tilt(35)
                .build();

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera));
        // Tells onBackPressed to undo the highlight instead of closing the activity.
        zoomInSearchedMarker = true;
    }

    /**
     * Removes every red outline and resets the array so the next draw request adds them again.
     */
    private void removePolygonsOnMap(){
        if (polygonsArray!=null) {
            for (int i = 0; i < polygonsArray.length; i++) {
                if (polygonsArray[i] != null) {
                    polygonsArray[i].remove();
                }
            }

            polygonsArray = null;
        }
    }

    /**
     * Set to true by contactPicked once a phone number has been read from the picked contact.
     */
    boolean Selected_pick = false;
    /**
     * Posts a request to add the user with this phone number to the piece, using the stored
     * password, then reports the plain-text reply in a toast. The request times out after 5000 ms.
     */
    private void Add_User_doure_Pice(final String doure_index, final String tel, final String pice_code) {

        SharedPreferences s = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);

        String pss = s.getString("Pass", "");

        Toast.makeText(ShowPeriodPieces.this, "لطفا منتظر بمانید!", Toast.LENGTH_LONG).show();

        String url = "http://203.0.113.10/service/Add_User_Doure_Pice.php";

        AsyncHttpPost post = new AsyncHttpPost(url);
        post.setTimeout(5000);

        MultipartFormDataBody body = new MultipartFormDataBody();

        body.addStringPart("Doure_code", doure_index);
        body.addStringPart("Pass_code", pss);
        body.addStringPart("Tell_numb", tel);
        body.addStringPart("Pice_Code", pice_code);
        // Add_del "1" marks this as an addition.
        body.addStringPart("Add_del", "1");

        post.setBody(body);
        Log.i("rg1", "sent body");

        // Completion runs on the client's thread, so every toast is posted with runOnUiThread. A
        // reply matching none of the listed strings shows nothing.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse asyncHttpResponse, String result) {
                final Exception e2 = e;
                if (e != null) {
                    Log.i("rg1", "returned error of server ");
                    runOnUiThread(new Runnable() {
                        public void run() {

                            Toast.makeText(ShowPeriodPieces.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e2.printStackTrace();
                        }
                    });
                    return;
                }
                // "no1", "no2" and "no3" all show the same generic refusal message.
                if (result.equals("ok")) {
                    Log.i("rg1", "returned OK");
                    runOnUiThread(new Runnable() {
                        public void run() {

                            Toast.makeText(ShowPeriodPieces.this, "کاربر مورد نظر با موفقیت به دوره مورد نظر اضافه گردید، برای کنترل بیشتر از گزینه مشاهدان کاربران دوره، فهرست کاربران را بررسی نمایید", Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (result.equals("no1")) {
                    Log.i("rg1", "returned No");
                    runOnUiThread(new Runnable() {
                        public void run() {

                            Toast.makeText(ShowPeriodPieces.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();

                        }
                    });
                } else if (result.equals("no2")) {
                    Log.i("rg1", "returned No");
                    runOnUiThread(new Runnable() {
                        public void run() {

                            Toast.makeText(ShowPeriodPieces.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();

                        }
                    });
                } else if (result.equals("no3")) {
                    Log.i("rg1", "returned No");
                    runOnUiThread(new Runnable() {
                        public void run() {

                            Toast.makeText(ShowPeriodPieces.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();

                        }
                    });
                } else if (result.equals("no user")) {
                    Log.i("rg1", "returned No");
                    runOnUiThread(new Runnable() {
                        public void run() {

                            Toast.makeText(ShowPeriodPieces.this, "کاربری با شماره همراهی که وارد کرده‌اید وجود ندارد!", Toast.LENGTH_LONG).show();

                        }
                    });
                } else if (result.equals("before usre")) {
                    Log.i("rg1", "returned No");
                    runOnUiThread(new Runnable() {
                        public void run() {

                            Toast.makeText(ShowPeriodPieces.this, "شماره‌ای وارد کرده‌اید قبلا برای این دوره کشت تعریف شده است!", Toast.LENGTH_LONG).show();

                        }
                    });
                } else if (result.equals("null")) {
                    Log.i("rg1", "returned null ");
                    runOnUiThread(new Runnable() {
                        public void run() {

                            Toast.makeText(ShowPeriodPieces.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();

                        }
                    });
                }
            }
        });

    }

    /**
     * Asks for the users assigned to one piece. Conditional_Pice "1" selects the per-piece query,
     * and the reply is either "no user" or a JSON array passed on to the user list screen.
     */
    public void Get_doure_Pice_users(String Selected_doure, String pice_code) {
        Map<String, String> Data_input = new HashMap();
        Data_input.put("Doure_kesht_code", Selected_doure);
        Data_input.put("Pice_Code", pice_code);
        Data_input.put("Conditional_Pice", "1");

        VolleyRequestHelper stringRequest = new VolleyRequestHelper(1, "http://203.0.113.10/service/get_doure_kesht_Pice_list.php", Data_input, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null reply is ignored. Text that is neither "no user" nor a valid JSON array
                // ends in the parse error toast.
                if (response != null) {
                    if (!response.equals("no user")) {
                        JSONArray Json_arry;
                        try {
                            String val = response;
                            Json_arry = new JSONArray(val);
                            Intent in = new Intent(ShowPeriodPieces.this, Show_doure_user_list.class);
                            // The array is parsed here and then serialized again, so only a valid
                            // JSON array reaches the next screen.
                            in.putExtra("Jason_array",String.valueOf(Json_arry));
                            in.putExtra("Doure_Kesht",Selected_doure );
                            in.putExtra("Pice_code","1");
                            startActivity(in);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ShowPeriodPieces.this, getString(R.string.error_in_receive_information), Toast.LENGTH_LONG).show();
                        }
                    }else {
                        new androidx.appcompat.app.AlertDialog.Builder(ShowPeriodPieces.this).setMessage(getString(R.string.no_user_for_piece)).setPositiveButton(R.string.ok,null).show();
                    }
                }
            }
        }, e -> {
            Log.d("Get User", String.valueOf(e.getMessage()));

            Toast.makeText(ShowPeriodPieces.this, getString(R.string.error_in_receive_information), Toast.LENGTH_LONG).show();

        });

        getRequestQueue().add(stringRequest);

    }

    /**
     * Fetches the period's pieces with Conditional_Pice "2" and opens the piece editor with the
     * raw JSON, the period code and the title. The request carries the field Selected_doure,
     * whatever the argument.
     */
    public void Get_doure_Pices(String doure_code) {


        Map<String, String> Data_input = new HashMap();
        Data_input.put("Doure_kesht_code", Selected_doure);
        Data_input.put("Conditional_Pice", "2");

        VolleyRequestHelper stringRequest = new VolleyRequestHelper(1, "http://203.0.113.10/service/get_doure_kesht_Pice_list.php", Data_input, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    String val = response;
                    jsonArray_val = new JSONArray(val);
                    JSONVAL = String.valueOf(jsonArray_val);

                    Intent in = new Intent(ShowPeriodPieces.this, add_sub_main.class);

                    // Sending period title
                    in.putExtra("period_title", doureName);
                    // Sending Doureh_index
                    in.putExtra("Selected_doure", Selected_doure);

                    // Sending Jason_Pice_values
                    in.putExtra("Jason_Pice_values", JSONVAL);

                    startActivity(in);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ShowPeriodPieces.this, "خطای شماره 125.6", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Get Pieces", String.valueOf(error.getMessage()));
                Toast.makeText(ShowPeriodPieces.this, getString(R.string.error_in_receive_information), Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);

    }

    /**
     * One queue per activity, created on first request, so both Volley calls share it.
     */
    private RequestQueue getRequestQueue() {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return volleyQueue;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers when the activity goes away. Clearing the field
        // makes a later call build a fresh queue.
        if (volleyQueue != null) {
            volleyQueue.stop();
            volleyQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Keeps non-null, non-empty entries in their original order, so ["A", null, "", "B"] gives
     * ["A","B"].
     */
    private String[] removeNullElement(String[] strArray) {
        List<String> list = new ArrayList<String>();
        for (String str : strArray) {
            if (str != null && str.length() > 0) {
                list.add(str);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults means the request was interrupted, which is handled like a denial:
        // nothing happens.
        switch (requestCode) {
            case READ_CONTACTS_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickContactInIntent();
                }
                break;
            case MY_PERMISSIONS_REQUEST_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted !
                    mMap.setMyLocationEnabled(true);
                    mMap.getUiSettings().setMyLocationButtonEnabled(true); // this button for getting user current location
                    mMap.getUiSettings().setZoomControlsEnabled(true);
                    updateLocation();
                    // Check for permission ACCESS_FINE_LOCATION
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    }
                }
                break;
        }
    }

    private void selectSingleContact() {
        checkContactsPermission();
    }

    /**
     * If the contacts permission is already granted, opens the picker at once. Otherwise asks for
     * it, showing an explanation first when the system suggests one, and lets
     * onRequestPermissionsResult open the picker.
     */
    public void checkContactsPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.title_contact_permission)
                        .setMessage(R.string.text_contact_permission)
                        .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ActivityCompat.requestPermissions(ShowPeriodPieces.this,
                                        new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_PERMISSION_CODE);
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_PERMISSION_CODE);
            }
        } else {
            pickContactInIntent();
        }
    }

    private void pickContactInIntent() {
        // Picking from phone entries makes the returned URI point at a single phone row, which
        // contactPicked then reads.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK only logs and returns, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_CONTACT:
                    contactPicked(data);
                    break;
            }
        } else {
            Log.e("ContactFragment", "Failed to pick contact");
            return;
        }
    }

    /**
     * Reads the picked phone row and puts its normalized number into the add-user dialog's phone
     * field. The first query only checks that the device has contacts at all.
     */
    private void contactPicked(Intent intent) {
        String phoneNo = null;
        Uri uri = intent.getData();
        String id = null;
        ContentResolver cr = getApplicationContext().getContentResolver();
        try {
            Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String[] colunms = cursor.getColumnNames();
                for (String column : colunms) {
                }
            }
            if (cursor.getCount() > 0) {
                Cursor cp = getApplicationContext().getContentResolver().query(uri, null, null, null, null);
                if (cp != null && cp.getCount() > 0) {
                    cp.moveToFirst();
                    String[] colunms = cp.getColumnNames();
                    for (String column : colunms) {
                    }
                }
                cp.moveToFirst();
                id = cp.getString(cp.getColumnIndex(ContactsContract.Contacts._ID));
                String contact_id = cp.getString(cp.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
                name_contact = cp.getString(cp.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
                phoneNo = cp.getString(cp.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Spaces are removed and the "+98" prefix becomes "0", so "+98 21 1234" becomes
                // "0211234".
                phoneNo = phoneNo.replace(" ", "");
                phoneNo = phoneNo.replace("+98", "0");

                Selected_pick = true;
                phoneNo_contact = phoneNo;

                String where = ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?";
                String[] params = new String[]{contact_id};
                Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, where, params, null);
                String emailId = "";
                // Writes into the add-user dialog opened from the long-press menu. view2 is the
                // view of that dialog.
                EditText Cell_phone = (EditText) view2.findViewById(R.id.Cell_phone);
                Cell_phone.setText(phoneNo_contact);


                // emailId ends up as the DATA value of the first email row, read once per column.
                if (emails != null && emails.getCount() > 0) {
                    emails.moveToFirst();
                    String[] colunms = emails.getColumnNames();
                    for (String column : colunms) {
                        emailId = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    }
                }
                if (emails != null) emails.close();
                cp.close();
            }
            if (cursor != null) cursor.close();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers two map services and shares a text with a link to the piece's coordinates in the
     * chosen one. The first option builds a Google Maps query link and the second a link for
     * another map service.
     */
    private void share(String pieceName, String latitude, String longitude) {
        final String [] irrigationItem_list = {"ارسال موقعیت مکانی قطعه برای اپلیکیشن گوگل", "ارسال موقعیت مکانی قطعه برای اپلیکیشن بلد"};
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.dilog_list_view, null);
        final ListView innerListView = (ListView) convertView.findViewById(R.id.dilog_list_view_id);
        ArrayAdapter<String> arrayAdapter= new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, irrigationItem_list);
        innerListView.setAdapter(arrayAdapter);
        arrayAdapter.notifyDataSetChanged();
        androidx.appcompat.app.AlertDialog.Builder setGroupName = new androidx.appcompat.app.AlertDialog.Builder(this);
        setGroupName.setView(convertView);
        final androidx.appcompat.app.AlertDialog alert = setGroupName.create();
        innerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String shareBody = "";
                // The tapped item is identified by comparing its text with the option strings, so
                // the option order and texts must stay in step with these checks.
                if (String.valueOf(innerListView.getAdapter().getItem(position)).matches(irrigationItem_list[0])){
                    shareBody = "بادرام \n"
                            +"قطعه \""+ pieceName +"\" را در نقشه و مسیریاب گوگل مشاهده کنید.\n\n\n"
                            +"https://maps.google.com/maps?q="+latitude+","+longitude+"&iwloc=A";
                }
                if (String.valueOf(innerListView.getAdapter().getItem(position)).matches(irrigationItem_list[1])){
                    shareBody = "بادرام \n"
                            +"قطعه \""+ pieceName +"\" را در نقشه و مسیریاب بلد مشاهده کنید.\n\n\n"
                            +"https://balad.ir/location?latitude="+latitude+"&longitude="+longitude+"&zoom=16";
                }
                shareTextOnly(shareBody);
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Sends plain text through the system chooser, so the user picks the receiving app.
     */
    private void shareTextOnly(String text) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,text);
        startActivity(Intent.createChooser(sharingIntent,getString(R.string.share_via)));
    }

    /**
     * The request settings must exist before the permission check, because a granted permission
     * leads straight to updateLocation and startLocationUpdates, which use them.
     */
    void getLocation() {
        createLocationRequest();
        checkLocationPermission();
    }

    /**
     * With fine location granted, enables the map's location layer and starts one location update.
     * Otherwise requests the permission, explaining first when the system suggests it, and the
     * result continues in onRequestPermissionsResult.
     */
    public void checkLocationPermission() {


        // Check for permission ACCESS_FINE_LOCATION
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // No permission for location, so show a description why your app enable this permission
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ShowPeriodPieces.this);
                dialogBuilder.setTitle(R.string.title_location_permission)
                        .setMessage(R.string.text_current_location_permission)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // On OK click request for location permission //
                                ActivityCompat.requestPermissions(ShowPeriodPieces.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        });
                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        // The decor view is laid out right to left once the dialog is shown.
                        alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    }
                });
                alertDialog.show();
            } else {
                // Request for permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } else {
            // Permission already granted
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true); // this button for getting user current location
            mMap.getUiSettings().setZoomControlsEnabled(true);
            updateLocation();
        }

    }

    /**
     * Registers a callback that centres the map at zoom 18 on the first location delivered and
     * then unregisters itself, so each menu tap gives one fix.
     */
    private void updateLocation() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationAvailability(@NonNull LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
            }

            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                // The move and zoom repeat for each location in the batch, and the last location
                // wins.
                for (Location location : locationResult.getLocations()) {
                    LatLng myCoordinates = new LatLng(location.getLatitude(), location.getLongitude());
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(myCoordinates));
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myCoordinates, 18));
                    stopLocationUpdates();
                }
            }
        };
        startLocationUpdates();

    }

    /**
     * Updates every 10 s, never faster than every 5 s, at high accuracy. Only the first result is
     * used before updates stop.
     */
    protected void createLocationRequest() {
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Delivers results on the main looper, so the callback may touch the map directly.
     */
    private void startLocationUpdates() {
        if (locationCallback != null) {
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        }
    }

    private void stopLocationUpdates() {
        if (locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Two passes: count the non-empty entries, then copy them, so ["12","","15"] gives an array of
     * length 2, ["12","15"]. Entries made only of spaces are kept.
     */
    private String[] removeEmptyStrings(String[] arr) {
        int count = 0;
        for (String s : arr) {
            if (!s.isEmpty()) {
                count++;
            }
        }

        String[] result = new String[count];
        int index = 0;
        for (String s : arr) {
            if (!s.isEmpty()) {
                result[index++] = s;
            }
        }

        return result;
    }

}
