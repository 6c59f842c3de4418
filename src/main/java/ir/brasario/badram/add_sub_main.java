/*
 * Lets the user place, edit and remove piece markers on a Google Map for one period, then upload
 * them. onCreate reads the period fields and the existing pieces from the launching Intent into
 * parallel lists, onMapReady turns those lists into draggable markers, and map taps add blank
 * markers that each get a random six-character code. Tapping a marker opens a form (Alert2) that
 * writes the fields into the marker's semicolon-separated snippet and refreshes the list. The save
 * button runs Insert_pices, which posts every titled marker as JSON; for a new period a second
 * request, Irigate_set, then posts the period itself. The marker list, the marker-id-to-code map
 * and the deletion and new-ID buffers are shared by all these steps, while a fused location client
 * with permission checks drives the my-location layer and the first camera move.
 */
package ir.brasario.badram;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the map's ready, marker-click and marker-drag callback, all registered in onMapReady,
 * and also as a platform LocationListener.
 */
public class add_sub_main extends AppCompatActivity implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, android.location.LocationListener {
    private LocationManager locationManager;
    private Button Save_final, Chnage_bancground;
    private String Ttile_for_set;
    public static final int TAG_CODE_PERMISSION_LOCATION = 1;
    private final android.location.LocationListener mLocationListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
    @Override
    public void onProviderEnabled(String provider) {

    }
    @Override
    public void onProviderDisabled(String provider) {

    }
    /**
     * Set only by onLocationChanged, from the platform listener's fixes.
     */
    private LatLng currenLatLng;
    private double lat,longi;
    //Dialog
    private MaterialDialog dialog_cates;
    private GoogleMap mMap;
    private RadioGroup Area_type;
    private ProgressDialog progressDialog;
    private String latitude;
    private String longitude;
    //pices
    private ArrayList<Double> Lat_from_P=new ArrayList<>();
    private ArrayList<Double> Lon_from_P =new ArrayList<>();
    private ArrayList<String> Snip_p=new ArrayList<>();
    private ArrayList<String> Title_p=new ArrayList<>();
    private ArrayList<String> ID_p=new ArrayList<>();
    /**
     * Scratch value holding the most recently built snippet string, written both while loading
     * pieces and when a form is saved.
     */
    private String STRing_marker_title;
    /**
     * Index into R.array.map_type that the background dialog preselects; 3 is the entry
     * changeMapBackground maps to MAP_TYPE_NORMAL, the map's starting type.
     */
    private int mapBackgroundId=3;
    public final static int REQUEST_LOCATION = 1;
    //Alert data
    private String areaType;
    /**
     * Icon per list row; onCreate fills all 60 slots with the same drawable.
     */
    private Integer[] imageId;
    /**
     * Period fields from the "Planting_type" extra. Irigate_set posts each entry as a form part,
     * and Insert_pices reads "Doure_kesht_code" from it when creating a new period.
     */
    private HashMap<String, String> HashMap_doure;
    private int uTag=0;
    /**
     * Piece codes joined by ";" with a leading and trailing ";", for example ";AB12CD;Q9Z0K1;" for
     * two pieces. Insert_pices rebuilds it and Irigate_set sends it.
     */
    private StringBuilder Total_maps_ID= new StringBuilder(";");
    private HashMap<String, String[]> Sub_data= new HashMap<>();
    private HashMap<String, String> Sub_data_all= new HashMap<>();
    private HashMap<Integer, HashMap> Sub_data_all2= new HashMap<>();
    /**
     * Maps a map-assigned marker id to its piece code: the server code for loaded pieces, a
     * RandDataCode(6) value for tapped ones. The deletion and new-piece tracking both look codes
     * up here.
     */
    private HashMap<String,String> ID_RandCode = new HashMap<>();
    /**
     * Flat log that grows by six entries on every save (title, product, personnel, area, unit,
     * details), including repeat saves of the same marker.
     */
    private ArrayList<String> Sub_data_all22= new ArrayList<>();
    /**
     * Period code from the Intent. An empty string means a new period is being created, anything
     * else means an existing one is being edited. onCreate calls equals on it, so the extra must
     * be present.
     */
    private String Selected_doure ;
    /**
     * Codes of the pieces loaded from the Intent. Deleting one of these queues a server delete,
     * and saving a code not in this list counts it as new.
     */
    private ArrayList<String> Privoius_ID= new ArrayList<>();
    /**
     * JSON array of {"ID","Del_Mark1"} objects for deleted loaded pieces, for example
     * [{"ID":"0","Del_Mark1":"<code>"}], sent as "Previous_del".
     */
    private JSONArray Privoius_ID_for_sending_delt= new JSONArray();
    /**
     * Count of queued deletions and the next index to use in the array above.
     */
    private int Del_prvNUmb=0;
    private int Add_NewID=0;
    /**
     * Each save appends ";", plus the code and ";" when the piece is new in an existing period.
     * Saving new piece K3M9Q2 twice gives ";K3M9Q2;;K3M9Q2;", and re-saving a loaded piece adds
     * only ";".
     */
    private StringBuilder New_ID= new StringBuilder("");
    private int u1=0;
    /**
     * Keeps the Intent pieces from being drawn a second time if onMapReady runs again.
     */
    private boolean First_run=true;
    /**
     * Markers the user can still edit or upload. Deleted markers are removed from it, and a saved
     * marker moves to the end, so this order sets the upload and list order.
     */
    private ArrayList<Marker> mMarkerArray  = new ArrayList<>();
    /**
     * Toolbar title from the "period_title" extra; initToolbar applies it.
     */
    private String title="";

    //for new Location api
    private FusedLocationProviderClient fusedLocationClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    // location updates interval - 10sec
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    // fastest updates interval - 5 sec
    // location updates will be received if another app is requesting the locations
    // than your app can handle
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    /**
     * Bundle key under which onSaveInstanceState keeps requestingLocationUpdates across
     * recreation.
     */
    public static final String REQUESTING_LOCATION_UPDATES_KEY = "reqlocationupdatekey123" ;
    /**
     * Becomes true once fine location is granted. It gates the restart in onResume and in the
     * my-location button handler.
     */
    private boolean requestingLocationUpdates = false;
    /**
     * Latest fused-location fix, or null before the first result arrives.
     */
    private Location currentUpdatedLocation;
    /**
     * When true, the first fused fix moves the camera. onMapReady sets it only for a new period,
     * because in edit mode the camera is centred on the loaded pieces instead.
     */
    private boolean firstTimeOpenActivity;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_sub_main);

        // Default unit, used until a form's radio group sets another.
        areaType = getString(R.string.hectare);
        firstTimeOpenActivity = true;

        // The request must exist before any startLocationUpdates call, and restoring the saved
        // flag lets onResume resume updates after recreation.
        createLocationRequest();
        updateValuesFromBundle(savedInstanceState);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs asynchronously once the map is ready.
        mapFragment.getMapAsync(this);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        Intent i = getIntent();

        imageId = new Integer[60];
        for(int u=0; u<60; u++){
            imageId[u] =  R.drawable.badram_vector;
        }


        // Unchecked cast. The extra is expected to be a HashMap of String to String.
        HashMap_doure =(HashMap<String, String>) i.getSerializableExtra("Planting_type");
        Selected_doure =i.getStringExtra("Selected_doure");
        // Edit mode: each element of "Jason_Pice_values" needs Pice_Lat and Pice_Lon as numeric
        // strings plus Pice_name, Produt_name, Personel, Area, Details, Area_unit and Pice_code. A
        // JSONException ends the loop and keeps the pieces parsed so far; a NumberFormatException
        // from parseDouble is not caught here.
        if (!Selected_doure.equals("")){
            String  Json_pice_val;
            try {
                title =getIntent().getStringExtra("period_title");
                Json_pice_val=getIntent().getStringExtra("Jason_Pice_values");
                JSONArray jsonArray = new JSONArray(Json_pice_val);
                for(int pp=0; pp<jsonArray.length(); pp++){
                    JSONObject jsonObject = jsonArray.getJSONObject(pp);

                    double Pice_Lat=Double.parseDouble(jsonObject.getString("Pice_Lat"));
                    double Pice_Lon =Double.parseDouble( jsonObject.getString("Pice_Lon"));
                    Lat_from_P.add(Pice_Lat);
                    Lon_from_P.add(Pice_Lon);

                    // Snippet: title;product;personnel;area;details;area unit;piece code
                    STRing_marker_title=jsonObject.getString("Pice_name")+";"+
                            jsonObject.getString("Produt_name")+";"
                            +jsonObject.getString("Personel")+";"
                            +jsonObject.getString("Area")+";"
                            +jsonObject.getString("Details")+";"
                            +jsonObject.getString("Area_unit")+";"
                            +jsonObject.getString("Pice_code");
                    // Loaded snippets keep title, product, personnel, area, details and unit at
                    // indices 0 to 5, the same layout Save writes, so Alert2 and Insert_pices read
                    // both kinds alike.
                    Snip_p.add(STRing_marker_title);
                    Title_p.add(String.valueOf(jsonObject.getString("Pice_name")));
                    ID_p.add(String.valueOf(jsonObject.getString("Pice_code")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // مقداردهی عنوان
            title = getIntent().getStringExtra("period_title");
        }
        // Runs after title is assigned in both branches, because initToolbar passes it to
        // setTitle.
        initToolbar();

        Save_final = findViewById(R.id.Save_irig_data);
        // Uploads all titled markers; see Insert_pices.
        Save_final.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Insert_pices (HashMap_doure);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Must be assigned before any form save or delete calls refreshDisplay.
        listview = findViewById(R.id.listview);
        Chnage_bancground = findViewById(R.id.Change_map_background);
        Chnage_bancground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMapBackground();
            }
        });
    }
    private ListView listview;

    /**
     * Dialog row i maps to a map type (0 satellite, 1 hybrid, 2 terrain, 3 normal), so the order
     * of R.array.map_type must match this chain.
     */
    private void changeMapBackground() {
        final String[] items = getResources().getStringArray(R.array.map_type);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setSingleChoiceItems(items, mapBackgroundId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                if (i == 0) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else if (i == 1) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else if (i == 2) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                } else if (i == 3) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                // Remembered so that the next time the dialog opens, the current type is
                // preselected.
                mapBackgroundId = i;
                dialog.dismiss();
            }
        })
                .setTitle(getResources().getString(R.string.map_type))
                .setNegativeButton(getString(R.string.dialog_cancel), null);
        final AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Sets the dialog window to right-to-left layout once it is shown.
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        });

        alertDialog.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Only a new period lets the first location fix move the camera; in edit mode the loop
        // below centres on the pieces.
        firstTimeOpenActivity = Selected_doure.equals("") ;

        mMap = googleMap;
        // mMap must be set first, because a granted permission immediately enables the my-location
        // layer on it.
        checkLocationPermission();

        // Moves the camera to every piece in turn, so it ends on the last piece at zoom 15. Each
        // marker's code is recorded both as a previous ID and under its marker id.
        if (((Lat_from_P.size()>0)&(First_run))) {// Pieces of the selected period
            for (int i = 0; i < Lat_from_P.size(); i++) {
                LatLng location = new LatLng(Lat_from_P.get(i), Lon_from_P.get(i));
                Marker gridMarker = mMap.addMarker(new MarkerOptions()
                        .position(location)
                        .title(Title_p.get(i))
                        .draggable(true)
                        .snippet(Snip_p.get(i)));
                mMarkerArray.add(gridMarker);
                mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
                Privoius_ID.add(ID_p.get(i));
                ID_RandCode.put(gridMarker.getId(),ID_p.get(i));
                First_run=false;
            }
        }


        // A tap adds a blank, draggable marker with an empty title and snippet plus a fresh
        // six-character code. Insert_pices skips it until a form save gives it a title.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                LatLng location = new LatLng(latLng.latitude, latLng.longitude);
                Marker gridMarker = mMap.addMarker(new MarkerOptions()
                        .position(location)
                        .title("")
                        .draggable(true)
                        .snippet(""));
                String mId = gridMarker.getId();
                ID_RandCode.put(mId,RandDataCode(6));

                mMarkerArray.add(gridMarker);
            }
        });
        mMap.setOnMarkerClickListener(this);
        mMap.setOnMarkerDragListener(this);

        // Returning true consumes the click, so the map's own centring does not run. With no fix
        // yet, it restarts updates if permission was granted.
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {

                if (currentUpdatedLocation!=null) {

                    LatLng ll = new LatLng(currentUpdatedLocation.getLatitude(), currentUpdatedLocation.getLongitude());
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(ll));
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, 15));
                }  else {
                    if (requestingLocationUpdates) {
                        startLocationUpdates();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Tints the marker blue and opens its form. Returning false keeps the map's default behaviour
     * of centring on the marker and showing its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
        Alert2(marker,uTag);
        uTag++;
        return false;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    /**
     * The dragged position needs no copying, because Insert_pices reads each marker's getPosition
     * when it uploads.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        double Lati = marker.getPosition().latitude;
        double Longi = marker.getPosition().longitude ;

    }

    private RadioButton selectedRadioButton;
    void add_tg(Marker marker1){
    }
    /**
     * Opens the piece form for marker2, prefills it from the matching marker's snippet and wires
     * Cancel, Delete and Save. The listener assignments sit inside the loop over mMarkerArray, so
     * they are set once per marker, each time with equivalent handlers, and the last set is the
     * one that runs.
     */
    private void Alert2(final Marker marker2, final Integer integer){

        dialog_cates = new MaterialDialog.Builder(this)
                .customView(R.layout.insert_sub_farm_data, false)
                .show();

        final EditText Ttile= (EditText) dialog_cates.findViewById(R.id.Title);
        final EditText Product= (EditText) dialog_cates.findViewById(R.id.Product);
        final EditText Persoel= (EditText) dialog_cates.findViewById(R.id.Personel);
        final EditText Area= (EditText) dialog_cates.findViewById(R.id.Irrigate_area);
        final EditText Details= (EditText) dialog_cates.findViewById(R.id.details_1);
        final Button Save= (Button) dialog_cates.findViewById(R.id.Save_data_1);
        final Button Cancel= (Button) dialog_cates.findViewById(R.id.Exit_1);
        final Button Bt_DelPiece= (Button) dialog_cates.findViewById(R.id.del_data_1);

        Area_type= (RadioGroup) dialog_cates.findViewById(R.id.add_sub_radio_group);
        // Every change of the checked button, including the programmatic check below, updates
        // areaType to that button's label.
        Area_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // This will get the radiobutton that has changed in its check state
                RadioButton checkedRadioButton = (RadioButton)group.findViewById(checkedId);
                // The label of the checked button is the area unit
                String isChecked = checkedRadioButton.getText().toString();
                areaType = isChecked;

            }

        });
        // the unit stored is the one the dialog shows: its checked button, or the piece's stored unit below
        areaType = ((RadioButton) Area_type.findViewById(Area_type.getCheckedRadioButtonId())).getText().toString();



        for(Marker marker1 : mMarkerArray) {

            if (marker1.getId().equals(marker2.getId())) {
                Ttile.setText(marker1.getTitle());
                // A blank marker's snippet "" splits to one empty part, so the fields stay empty.
                // A saved snippet such as "Plot A;Wheat;Team 2;3.5;none;<unit>;!@%)" splits to
                // seven parts, with the unit at index 5.
                String[] current = marker1.getSnippet().toString().split(";");

                if ((current.length > 2)) {
                    Product.setText(current[1]);
                    Area.setText(current[3]);
                    Persoel.setText(current[2]);
                    Details.setText(current[4]);
                    // Only the meter button is checked explicitly, which also sets areaType
                    // through the listener. Any other stored unit leaves the layout's default
                    // checked.
                    if (current[5].equals(((RadioButton) Area_type.findViewById(R.id.radio_meter)).getText().toString())) Area_type.check(R.id.radio_meter);
                }
            }


            Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_cates.dismiss();
                }
            });

            Bt_DelPiece.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Asks for confirmation before deleting the piece.
                    new MaterialDialog.Builder(add_sub_main.this)
                            .title("اخطار")
                            .content("آیا از حذف اطلاعات مورد نظر مطمئن هستید؟")
                            .positiveText("بله")
                            .negativeText("خیر")
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    int size;

                                    // Both arrays are sized before removal; the copyOf calls later
                                    // trim them to the surviving count.
                                    size = mMarkerArray.size();
                                    String[] Title_marker_L = new String[size];
                                    String[] title_bodies = new String[size];
                                    int ua1=0;
                                    for (Marker marker1 : mMarkerArray) {
                                        if (marker1.getId().equals(marker2.getId())) {
                                            // Removes the marker by its tracked index and hides
                                            // it. The break is required, because continuing a
                                            // for-each over a list that was just modified throws
                                            // ConcurrentModificationException.
                                            mMarkerArray.remove(ua1);
                                            marker2.setVisible(false);
                                            JSONObject postParams = new JSONObject();
                                            // Only pieces loaded from the Intent are queued for
                                            // server deletion. A tapped piece is simply dropped.
                                            if (Privoius_ID.contains(ID_RandCode.get(marker1.getId()))){// Remain from privies period
                                                try {
                                                    postParams.put("ID", String.valueOf(Del_prvNUmb));
                                                    postParams.put("Del_Mark1",ID_RandCode.get(marker1.getId()));
                                                    // Putting at index Del_prvNUmb appends, since that
                                                    // index always equals the array's current length.
                                                    Privoius_ID_for_sending_delt.put(Del_prvNUmb, postParams);
                                                    Del_prvNUmb = Del_prvNUmb + 1;
                                                } catch (JSONException e) {
                                                    Toast.makeText(add_sub_main.this, "خطای شماره 127.1", Toast.LENGTH_SHORT).show();
                                                    e.printStackTrace();
                                                }
                                            }

                                                String Concat1 = marker2.getSnippet().replace("!@%)", "!@>?");
                                                marker2.setSnippet(Concat1);
                                            break;
                                        } else {
                                            ua1++;//track inder of Marker in the MarkerArray
                                        }
                                    }
                                    // Refresh display data without deleted marker data
                                    int uaa=0;
                                    // Rebuilds the list from the remaining markers. Blank tapped
                                    // markers yield an empty title and body, and the length check
                                    // guards the one-part split.
                                    for (Marker marker1 : mMarkerArray) {//Extracting Features from MarkerArray
                                        String Strr_mar = marker1.getSnippet().toString();
                                        String[] marker_feature = Strr_mar.split(";");
                                        Title_marker_L[uaa]=marker_feature[0];
                                        title_bodies[uaa]=marker_feature.length > 1 ? marker_feature[1] : "";
                                        uaa++;
                                    }
                                    refreshDisplay(Arrays.copyOf(Title_marker_L, uaa), Arrays.copyOf(title_bodies, uaa), imageId);
                                    dialog_cates.dismiss();
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);
                                }
                            })
                            .show();
                }
            });

            Ttile_for_set=String.valueOf(Ttile.getText());
            Save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Title and product are required; personnel, area and details may be left
                    // empty.
                    if ((String.valueOf(Ttile.getText()) == null) || String.valueOf(Ttile.getText()).equals("")) {
                        Toast.makeText(add_sub_main.this, getString(R.string.piece_title_cant_empty), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if ((String.valueOf(Product.getText()) == null) || String.valueOf(Product.getText()).equals("")) {
                        Toast.makeText(add_sub_main.this, getString(R.string.piece_product_cant_empty), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The order here (unit before details) differs from the snippet order built
                    // next.
                    Sub_data_all22.add(String.valueOf(Ttile.getText()));
                    Sub_data_all22.add(String.valueOf(Product.getText()));
                    Sub_data_all22.add(String.valueOf(Persoel.getText()));
                    Sub_data_all22.add(String.valueOf(Area.getText()));
                    Sub_data_all22.add(areaType);
                    Sub_data_all22.add(String.valueOf(Details.getText()));


                    // Snippet layout: title;product;personnel;area;details;unit;!@%). Indices 0 to
                    // 5 match loaded snippets, so one parser serves both.
                    STRing_marker_title=Ttile.getText()+";"+Product.getText()+";"+Persoel.getText()+";"+Area.getText()+";"+Details.getText()+";"+areaType+ ";!@%)";
                    marker2.setTitle(String.valueOf(Ttile.getText()));
                    marker2.setSnippet(STRing_marker_title);
                    String Mar_id=marker2.getId();
                    String[] Title_bodies,Title_marker_L;
                    u1++;
                    Title_marker_L = new String[Sub_data_all22.size()/6];
                    Title_bodies = new String[Sub_data_all22.size()/6];
                    int u=0;
                    for(int u2=0; u2<(Sub_data_all22.size()/6); u2++){
                        Title_marker_L[u2]=String.valueOf(Sub_data_all22.get(u));
                        Title_bodies[u2]=String.valueOf(Sub_data_all22.get(u+1));
                        u=u+6;
                    }
                    int uu1=0;
                    // Moves the saved marker to the end of mMarkerArray. The break ends iteration
                    // right after the list is modified.
                    for (Marker marker1 : mMarkerArray) {
                        if (marker1.getId().equals(marker2.getId())) {
                            mMarkerArray.remove(uu1);
                            mMarkerArray.add(marker2);
                            New_ID.append(";");
                            // A piece counts as new when its code is not among the loaded codes
                            // and an existing period is being edited. Both sides of & are
                            // evaluated.
                            if (!(Privoius_ID.contains(ID_RandCode.get(marker1.getId())))&!Selected_doure.equals("")){// New piece in an existing period
                                New_ID.append(ID_RandCode.get(marker1.getId()));
                                New_ID.append(";");
                            }
                            break;
                        } else {
                            uu1++;//track inder of Marker in the MarkerArray
                        }
                    }
                    int si;
                    si= mMarkerArray.size();
                    String[] Title_N_L = new String[si];
                    String[] bodies_N_L = new String[si];


                    int ua12=0;
                    // Lists only visible markers whose snippet is non-empty, so blank tapped
                    // markers stay out of the list until saved.
                    for (Marker marker1 : mMarkerArray) {//Extracting Features from MarkerArray
                        String tag_marker= String.valueOf(marker1.getTag());
                        String Strr_mar= String.valueOf(marker1.getSnippet());
                        if (!marker1.getSnippet().equals("")){
                            String[] marker_feature= marker1.getSnippet().toString().split(";");
                            if (marker1.isVisible()){Title_N_L[ua12]=marker_feature[0];
                                bodies_N_L[ua12]=marker_feature[1];
                                ua12++;}
                        }
                    }
                    refreshDisplay(Arrays.copyOf(Title_N_L, ua12), Arrays.copyOf(bodies_N_L, ua12), imageId);
                    dialog_cates.dismiss();
                }
            });
        }

    }

    /**
     * Replaces the list adapter with a new one in which titles[i] and bodies[i] form row i and
     * imageId supplies the icons. The click listener only acts when there are no titles.
     */
    private void refreshDisplay( String[] Title_marker_L, String[] title_bodies, Integer[] imageId) {

        CustomListViewIrrig listViewAdapter = new CustomListViewIrrig(add_sub_main.this, Title_marker_L , title_bodies, imageId);
        listview.setAdapter(listViewAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (Title_marker_L.length <= 0){
                    Toast.makeText(getApplicationContext(), " برای روز مورد نظر توصیه ای وجود ندارد", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Offers to open the system location settings; choosing No just closes the dialog.
     */
    private void OnGPS() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Enable GPS").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Platform-listener callback that drops two markers at the fix and centres there. These
     * markers are not added to mMarkerArray or ID_RandCode, so Insert_pices never sends them.
     */
    @Override
    public void onLocationChanged(Location location) {
        Double latitude = location.getLatitude();
        Double longitude = location.getLongitude();
        currenLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        LatLng sydney = new LatLng(latitude, longitude);
        mMap.addMarker(new MarkerOptions().position(sydney).title("Marker in Sydney"));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));

        mMap.addMarker(new MarkerOptions().position(currenLatLng).title("Position1"));
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currenLatLng, 15));

    }

    /**
     * Posts the new period: the user's stored credentials from the "User" preferences (missing
     * keys become ""), Total_maps_ID as rebuilt by the preceding Insert_pices, and every entry of
     * kk as a form part named by its key. It runs only after pieces were uploaded successfully for
     * a new period.
     */
    private void Irigate_set(HashMap<String, String> kk){//  Insert Doure in data base
        initializeProgress(getString(R.string.registering_period));
        // Pass your post body parameters in here as the second parameter
        final AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/Example_Dr/Insert_doure.php");
        // The request fails with an exception after 5000 ms.
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();

        Set<String> keys = kk.keySet();

        SharedPreferences pref;
        pref = getApplicationContext().getSharedPreferences("User",MODE_PRIVATE);
        String pass= pref.getString("Pass","");
        String family= pref.getString("Family_user","");
        String user_name= pref.getString("Username_user","");
        String email= pref.getString("Tell","");

        body.addStringPart("Pass_c",pass);
        body.addStringPart("Family_user1",family);
        body.addStringPart("Name_user1",user_name);
        body.addStringPart("Tell",email);
        body.addStringPart("Total_maps_ID", String.valueOf(Total_maps_ID));
        for (Object k : keys){
            System.out.println(k + ": " + kk.get(k));
            body.addStringPart(String.valueOf(k), String.valueOf(kk.get(k)));
        }
        post.setBody(body);

        Log.i("rg1","sent body");
        // The callback runs off the main thread, so toasts and dialogs go through runOnUiThread.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, final AsyncHttpResponse source, final String result) {
                progressDialog.dismiss();
                if (e!=null){
                    Log.i("rg1","returned error of server ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(add_sub_main.this,getString(R.string.failed_connecting_server),Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                    return;
                }
                // Only "ok", "no" and "null" get a response; any other reply just dismisses the
                // progress dialog.
                if(result.equals("ok")){
                    Log.i("rg1","returned OK");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new androidx.appcompat.app.AlertDialog.Builder(add_sub_main.this)
                                    .setMessage(getString(R.string.registration_was_successful))
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Sets Doureha's static flag before closing the
                                            // activity.
                                            Doureha.comeFromPeriodRegistration = true;
                                            finish();
                                        }
                                    })
                                    .show();

                        }
                    });

                }else if (result.equals("no")){
                    Log.i("rg1","returned No");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(add_sub_main.this,getString(R.string.error_in_register_process),Toast.LENGTH_LONG).show();
                        }
                    });

                }else if (result.equals("null")){
                    Log.i("rg1","returned null ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(add_sub_main.this,getString(R.string.server_returned_null),Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });

    }

    /**
     * Turns every marker with a non-empty title into a JSON object (Lat, Lon, Ttile, Product,
     * Person, Area, Details, Area_unit, Pice_code) taken from snippet indices 0 to 5 and the
     * marker's current position. It posts these with the period code, the queued deletions and
     * New_ID. Titled markers always have a six-plus-part snippet, because titles are set only
     * while loading or saving.
     */
    void Insert_pices (HashMap<String, String> kk1) throws JSONException{

        initializeProgress(getString(R.string.registering_piece));

        int size;
        String[] Title_marker_L,Title_bodies, Person, Kind_doure,Pice_Lat,Pice_Lon,Area_unit,Pice_Code;
        size = mMarkerArray.size();
        Title_marker_L = new String[size];
        Title_bodies = new String[size];
        Person = new String[size];
        Kind_doure = new String[size];
        Pice_Lat = new String[size];
        Pice_Lon = new String[size];
        Area_unit = new String[size];
        Pice_Code = new String[size];
        JSONArray postParams = new JSONArray();
        // Reset so it holds exactly the codes sent in this request, for example ";AB12CD;Q9Z0K1;"
        // for two titled markers.
        Total_maps_ID = new StringBuilder(";");
        int ua2=0;
        for (Marker marker1 : mMarkerArray) {
            LatLng latLng= marker1.getPosition();

            String[] marker_feature= marker1.getSnippet().toString().split(";");
            if (!marker1.getTitle().equals("")){
                Pice_Lat[ua2]=String.valueOf(latLng.latitude);
                Pice_Lon[ua2]=String.valueOf(latLng.longitude);
                Title_marker_L[ua2]=marker1.getTitle();
                Title_bodies[ua2]=marker_feature[3];
                Person[ua2]=marker_feature[1];
                Kind_doure[ua2]=marker_feature[2];
                Area_unit[ua2]=marker_feature[1];
                Pice_Code[ua2]=ID_RandCode.get(marker1.getId());

                JSONObject postParams2 = new JSONObject();
                postParams2.put("Lat",String.valueOf(latLng.latitude));
                postParams2.put("Lon",String.valueOf(latLng.longitude));
                postParams2.put("Ttile",marker_feature[0]);
                postParams2.put("Product",marker_feature[1]);
                postParams2.put("Person",marker_feature[2]);
                postParams2.put("Area",marker_feature[3]);
                postParams2.put("Details",marker_feature[4]);
                postParams2.put("Area_unit",marker_feature[5]);
                postParams2.put("Pice_code",Pice_Code[ua2]);
                Total_maps_ID.append(Pice_Code[ua2]).append(";");
                postParams.put(ua2, postParams2);
                ua2++;}


        }
        // Turns the count into the last index: two pieces give 1, and no titled markers give -1.
        ua2=ua2-1;
        // Pass your post body parameters in here as the second parameter
        final AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/Example_Dr/Insert_pice.php");


        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();

        String allinformationofPices= String.valueOf(postParams);
        String Previous_pice_ids= String.valueOf(Privoius_ID_for_sending_delt);

        // A new period uses the code from the period map; an edit uses the selected period's code.
        if (Selected_doure.equals("")) {
            body.addStringPart("Doure_kesht_code",kk1.get("Doure_kesht_code"));
        }else {body.addStringPart("Doure_kesht_code",Selected_doure);}
        body.addStringPart("DVC","0");
        body.addStringPart("JC",allinformationofPices);// pieces as JSON
        body.addStringPart("Previous_del", Previous_pice_ids );// IDs of previous pieces to delete from the database
        // number of deleted previous pieces
        body.addStringPart("Numb_jason_Previous_del",String.valueOf(Del_prvNUmb));
        // index of the last piece in JC
        body.addStringPart("Number_jason",String.valueOf(ua2));
        // Codes of pieces added to an existing period, in the ";"-joined form New_ID builds.
        body.addStringPart("Added_ID",String.valueOf(New_ID));
        Set<String> keys = Sub_data.keySet();

        post.setBody(body);
        Log.i("rg1","sent body");
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, final AsyncHttpResponse source, final String result) {
                progressDialog.dismiss();
                if (e!=null){
                    Log.i("rg1","returned error of server ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(add_sub_main.this,getString(R.string.failed_connecting_server),Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                    return;
                }
                switch (result) {

                    case "ok":
                        Log.i("rg1","returned OK");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For a new period, the period is posted next and its reply shows
                                // the success dialog. For an edit, the piece upload is the last
                                // step, so success is shown here.
                                if (Selected_doure.equals("")) {
                                    Irigate_set(HashMap_doure);
                                } else {
                                    new androidx.appcompat.app.AlertDialog.Builder(add_sub_main.this)
                                            .setMessage(getString(R.string.edit_piece_successfully))
                                            .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Doureha.comeFromPeriodRegistration = true;
                                                    finish();
                                                }
                                            })
                                            .show();
                                }
                            }
                        });
                        break;

                    case "no":
                        Log.i("rg1","returned No");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(add_sub_main.this,getString(R.string.error_in_register_process),Toast.LENGTH_LONG).show();
                            }
                        });

                        break;

                    case "null":
                        Log.i("rg1","returned null ");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(add_sub_main.this,getString(R.string.server_returned_null),Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                }
            }
        });

    }
    //Random Code ،
    String RandDataCode(int Len2){

        Random r = new Random();
        r.nextInt(90001);

        final String Letters23 = "ABCDEF012GHIJKL345MNOPQR678STUVWXYZ9";
        StringBuilder builder2 = new StringBuilder();
        Random rnd2 = new Random();
        for (int i2 = 0; i2 < Len2; i2++) {
            builder2.append(Letters23.charAt(rnd2.nextInt(Letters23.length())));
        }
        String Ramdom_basicEn= String.valueOf(builder2);
        return Ramdom_basicEn;

    }

    /**
     * If fine location is granted, enables the my-location layer and zoom controls, builds the
     * callback and starts fused updates. Otherwise it requests the permission, first showing an
     * explanation dialog when the platform says a rationale is due. mMap must already be set.
     */
    public void checkLocationPermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(R.string.title_location_permission)
                        .setMessage(R.string.text_location_permission)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(add_sub_main.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);  }
                        });
                final AlertDialog alert = alertDialog.create();
                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        alert.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    }
                });
                alert.show() ;

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } else {
            requestingLocationUpdates = true;

            // Enable the my location layer if the permission has been granted.
            mMap.setMyLocationEnabled(true);
            // Enable / Disable the my location button.
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            // Enable / Disable Zoom controls (+/- buttons)
            mMap.getUiSettings().setZoomControlsEnabled(true);

            // Order matters: startLocationUpdates does nothing while locationCallback is null.
            updateLocation();
            startLocationUpdates();
        }
    }

    /**
     * On grant, enables the same map layers and builds the callback but does not start updates
     * here. They begin the next time startLocationUpdates is reached, from onResume or the
     * my-location button.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestingLocationUpdates = true;

                    // Enable the my location layer if the permission has been granted.
                    mMap.setMyLocationEnabled(true);
                    // Enable / Disable the my location button.
                    mMap.getUiSettings().setMyLocationButtonEnabled(true);
                    // Enable / Disable Zoom controls (+/- buttons)
                    mMap.getUiSettings().setZoomControlsEnabled(true);

                    updateLocation();

                    if (ContextCompat.checkSelfPermission(add_sub_main.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    }
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        ContextCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_FINE_LOCATION);
        // Resumes the fused updates that onPause stopped, but only after permission was granted.
        if (requestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    /**
     * Only the GPS provider is checked, so the warning appears whenever GPS itself is off, even if
     * other providers work. It runs on every startLocationUpdates, including each resume.
     */
    public void gpsStatusCheck() {
        LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        boolean GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if(!GpsStatus) {
            showDisabledGpsDialog();
        }
    }

    /**
     * the method is shown the dialog if GPS is not activated or turned off
     */
    private void showDisabledGpsDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.gps_is_off))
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
                        // Cancelling leads to a second, stronger prompt that offers the same route
                        // to settings.
                        dialogSelectNoInDisabledGpsDialog();
                    }
                });

        final AlertDialog alertDialog = dialog.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        });

        alertDialog.show();
    }

    /**
     * the method is shown the dialog if user selects No in the gps is disabled dialog
     */
    private void dialogSelectNoInDisabledGpsDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.select_cancel_in_gps_is_off))
                .setTitle(getString(R.string.warning))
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

        final AlertDialog alertDialog = dialog.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        });

        alertDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregisters the platform listener only when a LocationManager is held.
        if (ContextCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_FINE_LOCATION)  == PackageManager.PERMISSION_GRANTED) {
            if(locationManager !=null){
                locationManager.removeUpdates(this);
            }
        }
        // Pairs with the restart in onResume so fused updates do not run while paused.
        stopLocationUpdates();
    }

    /**
     * Callers reach this only with permission granted. Results are delivered on the main looper,
     * so the callback can touch mMap directly.
     */
    private void startLocationUpdates() {
        gpsStatusCheck();
        if (locationCallback!=null){
            fusedLocationClient.requestLocationUpdates(locationRequest,
                    locationCallback,
                    Looper.getMainLooper());
        }
    }

    private void stopLocationUpdates() {
        if (locationCallback!=null){
            fusedLocationClient.removeLocationUpdates(locationCallback);}
    }

    protected void createLocationRequest() {
        // Asks for high-accuracy fixes about every 10 s, accepting them as often as every 5 s.
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, requestingLocationUpdates);
        super.onSaveInstanceState(outState);
    }

    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        // Leaves the default false when the key is absent.
        if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
            requestingLocationUpdates = savedInstanceState.getBoolean(REQUESTING_LOCATION_UPDATES_KEY);
        }
    }

    private void updateLocation() {
        // Each result stores its newest fix for the my-location button. Within a batch, only the
        // first location can move the camera, because the flag is cleared after the first pass.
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

                    if (firstTimeOpenActivity) {

                        LatLng sydney = new LatLng(location.getLatitude(), location.getLongitude());
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(sydney, 15));
                    }
                    firstTimeOpenActivity = false;

                }
            }


        };

    }


    @Override
    public void onBackPressed() {
        // A new period asks for confirmation before discarding unsent work; an edit exits
        // immediately.
        if (Selected_doure.equals("")) {
            new androidx.appcompat.app.AlertDialog.Builder(add_sub_main.this)
                    .setMessage(getString(R.string.sure_to_exit_from_register_period))
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {finish();}
                    })
                    .show();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Each call replaces the held dialog with a new non-cancelable one, which the network
     * callbacks dismiss.
     */
    private void initializeProgress( String message ) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow follows the same path as the back key, including the confirmation
        // for a new period.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.add_piece_toolbar);
        setSupportActionBar(toolbar);
        // Throws if setSupportActionBar left no action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(title);
    }

}
