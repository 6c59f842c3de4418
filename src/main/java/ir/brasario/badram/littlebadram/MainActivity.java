/*
 * Loads the signed-in account's devices from the server, then lists them, places them on a map and
 * lets the user set alert thresholds for each sensor. onCreate only calls getDeviceDate, which
 * posts the saved user code with Volley and flattens the JSON reply into myList, advertiseList and
 * droughtParametersList. On success, onResponseOK builds the bottom sheet and toolbar, and
 * initialize parses those lists into device arrays for the list adapter and into coordinate
 * triples in latLngTags for onMapReady. A long press opens the bottom sheet, whose spinner, switch
 * and save button read and write threshold arrays through PreferencesConfig, keyed by device code
 * and sensor name, with 1000 meaning "not set". The options menu starts or stops the foreground
 * data service and its WorkManager jobs, or logs out, and checkFcmToken keeps pushing the
 * messaging token until the server answers OK.
 */
package ir.brasario.badram.littlebadram;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import ir.brasario.badram.R;
import ir.brasario.badram.Register;
import ir.brasario.badram.classes.PreferenceUtils;
import ir.brasario.badram.classes.VolleyRequestHelper;
import ir.brasario.badram.littlebadram.classes.CustomListView;
import ir.brasario.badram.littlebadram.classes.GetDataForegroundService;
import ir.brasario.badram.littlebadram.classes.PowerSaverManagerClass;
import ir.brasario.badram.littlebadram.classes.PreferencesConfig;
import ir.brasario.badram.littlebadram.classes.SensorValuesController;
import ir.brasario.badram.littlebadram.classes.WorkerForGetData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Acts as its own map-ready, marker-click and spinner-selection listener, so these callbacks share
 * the activity's fields directly instead of getting data passed in.
 */
public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, AdapterView.OnItemSelectedListener {
    // static
    public static Context staticContext;
    private static final String WORK_MANAGER_GET_TEMP_TAG = "WORKGETTEMP1213TAG";
    // Strings
    private String st_select_by_spinner;
    /**
     * Device names, codes and parameter strings, each split from a ';'-separated server field in
     * initialize and read with the same index for the same device, including list and bottom-sheet
     * positions.
     */
    private String[] deviceNames;
    private String[] deviceCodes;
    /**
     * Each entry is a ','-separated string whose items after the first become the sensor names in
     * the bottom-sheet spinner; when the server field is empty, the resource array
     * deviceParameters is used instead.
     */
    private String[] deviceParameters;
    /**
     * Sensor names shown in the spinner for the device whose sheet is open; onItemSelected maps a
     * spinner position back to a name through this array.
     */
    private String[] selectedDeviceSpinnerItemArray;
    /**
     * Account extras read from the launching intent only when the screen is not opened with little
     * access, and forwarded to ViewDeviceDetails on list clicks.
     */
    private String Doure = "", Pice_code = "", Tel_numb = "";
    // integers
    private int item_of_Bottom_sheet;
    private int int_select_by_spinner;
    // Booleans
    private boolean littleBadramAccess = false;
    // arrays
    private final ArrayList<String> myList = new ArrayList<>();
    /**
     * Seven advertising fields from the first reply object, in ALLOW1, Descript_2, ON_OFF,
     * Time_advr, IMg_Adress, Ad_URL, Text_Adr order; only index 2, the ';'-separated on/off state
     * per device, is read here.
     */
    private final ArrayList<String> advertiseList = new ArrayList<>();
    /**
     * Seven drought fields from the first reply object, passed unchanged to ViewDeviceDetails from
     * list and marker clicks.
     */
    private final ArrayList<String> droughtParametersList = new ArrayList<>();
    /**
     * Flat list of one triple per device in (lat, lng, tag) order, so device i starts at index 3 *
     * i; devices without coordinates get 0.0 for both.
     */
    private final ArrayList<Double> latLngTags = new ArrayList<>();
    /**
     * Five threshold slots for one device sensor: [0] is 1.0 when alerts are active or 1000 when
     * off, [1] to [4] hold max warning, min warning, max operating and min operating, with 1000
     * meaning the field is empty.
     */
    private double[] tempArrayInSharedPreferences;
    // SharedPreferences
    private SharedPreferences sharedPreferences;
    /**
     * Editor for the activity-private preferences, used only by isFirstTime.
     */
    private SharedPreferences.Editor sharedEditor;
    // Views
    private ProgressDialog progressDialog;
    private TextView title_dialog_bottom_sheet;
    private EditText et_max_warning, et_min_warning, et_max_operating, et_min_operating;
    private Spinner spinner_dialog_bottom_sheet;
    private SwitchCompat switchCompat_dialog_bottom_sheet;
    private Button btn_dialog_bottom_sheet_save, btn_dialog_bottom_sheet_cancel;
    private ListView listview;
    // Objects
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Device names in list order, read back by position as the Device_type extra.
     */
    private List<String> items;
    /**
     * Created lazily by getVolleyQueue and stopped in onDestroy; used from both the main thread
     * and the token-sending thread.
     */
    private RequestQueue volleyQueue;

    /**
     * Everything except the layout waits for the server reply: getDeviceDate shows the progress
     * dialog, and onResponseOK runs the rest of the setup once data has arrived.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_little_badram_main);
        getDeviceDate();
    }

    /**
     * Called only after the reply has been parsed into the lists. The bottom sheet and toolbar are
     * built before initialize, so the sheet views exist when a row it fills is long-pressed. Runs
     * again on every refresh, rebuilding the sheet and listeners.
     */
    private void onResponseOK() {
        ignoreBatteryOptimization();
        progressDialog.dismiss();
        initBottomSheetDialog();
        initToolbar();
        initialize();
    }

    /**
     * Parses the lists filled by getDeviceDate into the device arrays, fills the list view, wires
     * the refresh icon, starts the service on first launch and checks the messaging token. It runs
     * again on each refresh.
     */
    private void initialize() {
        // Initialize map fragment
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.little_badram_main_fragment_container_view);

        // onMapReady reads deviceNames and latLngTags, which are filled further down in this
        // method.
        supportMapFragment.getMapAsync(MainActivity.this);

        // ini static context
        staticContext = getApplicationContext();


        // SharedPreferences
        sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        sharedEditor = sharedPreferences.edit();

        // check power saver
        PowerSaverManagerClass.startPowerSaverIntent(this);

        // Array
        tempArrayInSharedPreferences = new double[5];


        listview = findViewById(R.id.little_badram_main_listview);

        ImageView refresh = findViewById(R.id.iv_refresh_page);

        // Get User Code (Main Account)
        Intent userIntent = getIntent();
        // The extra arrives as a string; only the exact text "true" grants little access, while
        // any other text or a missing extra keeps the main-account path.
        if (userIntent.getStringExtra("little_access") != null) {
            String littleAccess = userIntent.getStringExtra("little_access");
            if (littleAccess.matches("true")) {
                littleBadramAccess = true;
            }
        }

        // On the main-account path the launching intent must carry extras; these three values are
        // kept only to be forwarded with list clicks.
        if (!littleBadramAccess) {
            //noinspection ConstantConditions
            Doure = getIntent().getExtras().getString("Doure");
            Pice_code = getIntent().getExtras().getString("Pice_code");
            Tel_numb = getIntent().getExtras().getString("Tel_numb");
        }

        items = new ArrayList<>();

        // Photo
        Integer[] photo_DVC = new Integer[63];
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0; i < photo_DVC.length; i++) {
            // Every row uses the same drawable; the array has 63 entries whatever the device
            // count.
            photo_DVC[i] = R.drawable.badram_vector;
        }

        // myList holds four header strings (codes, names, coordinates, parameters) followed by six
        // strings per reading (value, year, month, day, hour, minute). Any exception while parsing
        // below, such as an index past the end of a list or a malformed coordinate, shows the
        // no-data dialog, which only offers exit.
        try {
            // Get Data from Server

            String stDVC_code = myList.get(0);
            String stPiece_name = myList.get(1);
            String st_LatLng = myList.get(2);
            String st_deviceParameters = myList.get(3);
            //advertise
            String st_Value_On_OFF = advertiseList.get(2);

            deviceNames = stPiece_name.split(";");
            deviceCodes = stDVC_code.split(";");
            // Entries line up with deviceNames by index; each is either a bare tag or
            // "tag,lat,lng".
            String[] latlngArray  = st_LatLng.split(";");

            // Check if Advertise is active And set not activate advertise as "OFF"
            String[] advertiseOnOff;
            // The on/off field holds one ';'-separated entry per device, and padding to the device
            // count adds nulls that the loop below turns into "OFF". For example, "ON;;OFF" with
            // four devices splits to ON, empty, OFF, pads to ON, empty, OFF, null, and ends as ON,
            // OFF, OFF, OFF.
            if (st_Value_On_OFF != null && !st_Value_On_OFF.matches("") && !st_Value_On_OFF.isEmpty()) {
                advertiseOnOff = st_Value_On_OFF.split(";");
                advertiseOnOff = Arrays.copyOf(advertiseOnOff, Math.max(advertiseOnOff.length, deviceCodes.length));
            } else {
                // With no on/off field at all, every device is marked "OFF".
                advertiseOnOff = new String[deviceCodes.length];
                for (int i = 0; i < deviceCodes.length; i++) {
                    advertiseOnOff[i] = "OFF";
                }
            }

            //noinspection ForLoopReplaceableByForEach
            for (int i = 0; i < deviceCodes.length; i++) {
                // matches("") and isEmpty both test for an empty string here, so any unset entry
                // reads as "OFF".
                if (advertiseOnOff[i] == null) advertiseOnOff[i] = "OFF";
                else if (advertiseOnOff[i].matches("")) advertiseOnOff[i] = "OFF";
                else if (advertiseOnOff[i].isEmpty()) advertiseOnOff[i] = "OFF";
            }

            // Device parameters
            if (!st_deviceParameters.matches("") && !st_deviceParameters.isEmpty()) {
                deviceParameters = st_deviceParameters.split(";");
            } else {
                deviceParameters = getResources().getStringArray(R.array.deviceParameters);
            }



            // Both arrays are sized to the device count; slots without a matching reading stay
            // null.
            String Dvc_value[] = new String[deviceCodes.length];
            String Date_M[] = new String[deviceCodes.length];

            // Sensor value
            if (deviceCodes != null && deviceCodes.length > 0) {
                // Readings start right after the four header entries and take six slots each, so
                // device 0 uses indices 4 to 9 and device 1 uses 10 to 15. Date parts Y, M, D, h,
                // m become "Y/M/D--h:m".
                int totalPosition = 4;

                for (int i = 0; i < deviceCodes.length; i++) {
                    Dvc_value[i] = myList.get(totalPosition);


                    // Date formatter
                    Date_M[i] =
                            myList.get(totalPosition + 1) + "/" +
                                    myList.get(totalPosition + 2) + "/" +
                                    myList.get(totalPosition + 3) + "--" +
                                    myList.get(totalPosition + 4) + ":" +
                                    myList.get(totalPosition + 5);


                    totalPosition = totalPosition + 6;
                    // Stops once the next group would start at or past the end, so a reply with
                    // fewer readings than devices leaves the remaining slots null.
                    if (totalPosition >= myList.size()) {
                        break;
                    }
                }

            }

            // Set device names in Array list
            //noinspection ForLoopReplaceableByForEach
            for (int i = 0; i < deviceNames.length; i++) {
                // device names
                items.add(deviceNames[i]);

                // latlng
                String[] latlng = latlngArray[i].split(",");
                // For example, "12,35.7,51.4" adds 35.7, 51.4 and 12.0. A bare "12" adds 0.0, 0.0
                // and 12.0, which onMapReady skips because it only places markers whose
                // coordinates are both above zero.
                if (latlng.length > 2) {// check if device has latlng
                    latLngTags.add(Double.parseDouble(latlng[1]));// lat
                    latLngTags.add(Double.parseDouble(latlng[2]));// lng
                    latLngTags.add(Double.parseDouble(latlng[0]));// tag
                } else { // if device not have latlng
                    latLngTags.add(0.0);
                    latLngTags.add(0.0);
                    latLngTags.add(Double.parseDouble(latlng[0]));
                }

            }

            if (deviceNames != null && deviceNames.length > 0) {
                refreshDisplay(deviceCodes, deviceNames, advertiseOnOff, Dvc_value, Date_M, photo_DVC);
            }
        } catch (Exception e) {
            noDataForThisAccount();
        }


        // Simulation of pressing refresh button
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh repeats the whole load: a new server request, then onResponseOK and
                // initialize run again on success.
                getDeviceDate();
            }
        });


        // isFirstTime clears its flag on the first call, so the service start and the tap-target
        // prompt on the refresh icon happen only while the activity's preference flag is still
        // unset.
        if (isFirstTime()) {
            startService(true);



            // Prompt
            new MaterialTapTargetPrompt.Builder(MainActivity.this)
                    .setIcon(R.drawable.ic_action_refresh_dark)
                    .setTarget(R.id.iv_refresh_page)
                    .setPrimaryText(R.string.refresh)
                    .setSecondaryText(R.string.tap_refresh_secondary_text)
                    .show();
        }

        // Runs on every successful load, so a token that still has to be sent is retried each
        // time.
        checkFcmToken();
    }

    /**
     * For each device, splits value[i] on ',', takes the entries at odd indices from 3 upward as
     * readings, and hands them to SensorValuesController.checkValues with that device's code,
     * parameters and type. The four arrays are read by the same index, so value, parameters and
     * type must be at least as long as code.
     */
    public static void callCheckSensorValues(Context context, String[] code, String[] parameters, String[] type, String[] value) {

        int TYPE_INT = 0;
        String[] ValueArray;

        for (int i = 0; i < code.length; i++) {
            ValueArray = value[i].split(",");


            // A string with n entries has n / 2 - 1 odd indices from 3 upward. Six entries give
            // size 2, filled from indices 3 and 5, and seven entries also give 2.
            double[] tempArray = new double[ValueArray.length / 2 - 1];


            int k = 0;
            for (TYPE_INT = 3; TYPE_INT < ValueArray.length; TYPE_INT = TYPE_INT + 2) {

                String mValue;

                // An empty entry would make parseDouble throw and "NaN" would parse to NaN, so
                // both become 1000.0.
                if (ValueArray[TYPE_INT].isEmpty() ||
                        ValueArray[TYPE_INT].matches("") ||
                        ValueArray[TYPE_INT].matches("NaN") ||
                        ValueArray[TYPE_INT] == null) {

                    mValue = "1000.0";
                } else {
                    mValue = ValueArray[TYPE_INT];
                }

                tempArray[k] = Double.parseDouble(mValue);

                k++;
            }

            SensorValuesController.checkValues(context, code[i], parameters[i], type[i], tempArray);
        }

    }

    /**
     * Binds the parsed arrays to a CustomListView adapter and sets the row click handlers. The
     * handlers capture DVC_code and name, and read deviceParameters, items and
     * droughtParametersList by row position when a row is clicked.
     */
    private void refreshDisplay(final String[] DVC_code, final String[] name, String[] re_Mah_energy, String[] value, String[] Update, Integer[] image_id) {

        CustomListView adapter = new CustomListView(this, name, re_Mah_energy, value, Update, image_id);
        listview.setAdapter(adapter);


        // Listview setOnClick
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent myIntent = new Intent(MainActivity.this, ViewDeviceDetails.class);
                myIntent.putExtra("DVC_code", DVC_code[position]);
                myIntent.putExtra("Device_type", items.get(position));
                myIntent.putExtra("piece_name", name[position]);
                myIntent.putExtra("parameters", deviceParameters[position]);
                myIntent.putExtra("droughtParameterList", droughtParametersList);
                // Main accounts forward their three extras with little_access "false";
                // little-access sessions send only "true".
                if (!littleBadramAccess) {
                    myIntent.putExtra("little_access", "false");
                    myIntent.putExtra("Doure", Doure);
                    myIntent.putExtra("Pice_code", Pice_code);
                    myIntent.putExtra("Tel_numb", Tel_numb);
                }

                if (littleBadramAccess) {
                    myIntent.putExtra("little_access", "true");
                }
                startActivity(myIntent);
            }
        });

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // index is position
                item_of_Bottom_sheet = position;
                // Records the row so onItemSelected, which receives only a spinner position,
                // reloads settings for the same device.
                openBottomSheetDialog(position);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }


    // Spinner set item listener
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {// all values is as String
        // Spinner positions index the sensor names built in openBottomSheetDialog, so the sheet
        // for device item_of_Bottom_sheet reloads with the chosen sensor.
        st_select_by_spinner = selectedDeviceSpinnerItemArray[position];

        refreshBottomSheetDialogView(item_of_Bottom_sheet);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Toast.makeText(getApplicationContext(), R.string.please_select_senseor_number, Toast.LENGTH_SHORT).show();

    }

    /**
     * Loads the saved thresholds for the device at position and the selected sensor, keeps them in
     * tempArrayInSharedPreferences, and sets the switch, fields and save button to match. No saved
     * array, or slot 0 equal to 1000, shows alerts off with every field disabled. Otherwise the
     * stored switch flag decides whether the fields are enabled, and each of slots 1 to 4 fills
     * its field or clears it when it holds 1000.
     */
    private void refreshBottomSheetDialogView(int position) {
        double[] spSetting = PreferencesConfig.readTempSettingFromPref(getApplicationContext(), deviceCodes[position], st_select_by_spinner);

        tempArrayInSharedPreferences = spSetting;

        if (tempArrayInSharedPreferences == null) {
            switchCompat_dialog_bottom_sheet.setChecked(false);
            switchCompat_dialog_bottom_sheet.setText(getString(R.string.receive_notification_off));
            et_max_warning.setEnabled(false);
            et_min_warning.setEnabled(false);
            et_max_operating.setEnabled(false);
            et_min_operating.setEnabled(false);
            btn_dialog_bottom_sheet_save.setVisibility(View.INVISIBLE);
        } else if (tempArrayInSharedPreferences[0] == 1000) {
            switchCompat_dialog_bottom_sheet.setChecked(false);
            switchCompat_dialog_bottom_sheet.setText(getString(R.string.receive_notification_off));
            et_max_warning.setEnabled(false);
            et_min_warning.setEnabled(false);
            et_max_operating.setEnabled(false);
            et_min_operating.setEnabled(false);
            btn_dialog_bottom_sheet_save.setVisibility(View.INVISIBLE);
        } else {
            switchCompat_dialog_bottom_sheet.setChecked(PreferencesConfig.getSwitchIsChecked(getApplicationContext(), deviceCodes[position], st_select_by_spinner));
            if (switchCompat_dialog_bottom_sheet.isChecked()) {
                switchCompat_dialog_bottom_sheet.setText(getString(R.string.receive_notification_on));
                et_max_warning.setEnabled(true);
                et_min_warning.setEnabled(true);
                et_max_operating.setEnabled(true);
                et_min_operating.setEnabled(true);
                btn_dialog_bottom_sheet_save.setVisibility(View.VISIBLE);
            } else {
                switchCompat_dialog_bottom_sheet.setText(getString(R.string.receive_notification_off));
                et_max_warning.setEnabled(false);
                et_min_warning.setEnabled(false);
                et_max_operating.setEnabled(false);
                et_min_operating.setEnabled(false);
                btn_dialog_bottom_sheet_save.setVisibility(View.INVISIBLE);
            }


            // For example, slots {1.0, 40.0, 1000, 35.0, 5.0} show 40.0, 35.0 and 5.0 and leave
            // the min-warning field empty.
            if (tempArrayInSharedPreferences[1] == 1000)
                et_max_warning.getText().clear();
            else
                et_max_warning.setText(String.valueOf(tempArrayInSharedPreferences[1]));

            if (tempArrayInSharedPreferences[2] == 1000)
                et_min_warning.getText().clear();
            else
                et_min_warning.setText(String.valueOf(tempArrayInSharedPreferences[2]));


            if (tempArrayInSharedPreferences[3] == 1000)
                et_max_operating.getText().clear();
            else
                et_max_operating.setText(String.valueOf(tempArrayInSharedPreferences[3]));


            if (tempArrayInSharedPreferences[4] == 1000)
                et_min_operating.getText().clear();
            else
                et_min_operating.setText(String.valueOf(tempArrayInSharedPreferences[4]));
        }

    }

    /**
     * Fills the spinner with the device's sensor names, loads its settings, sets the title and
     * installs switch, save and cancel listeners bound to this position, then shows the sheet. The
     * listeners are replaced on each open, so they refer to the latest long-pressed device.
     */
    private void openBottomSheetDialog(int position) {
        String[] spDevice = deviceParameters[position].split(",");
        // The first ','-separated item is dropped, so "x,temp,hum" offers temp and hum.
        selectedDeviceSpinnerItemArray = Arrays.copyOfRange(spDevice, 1, spDevice.length);


        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, selectedDeviceSpinnerItemArray);

        spinner_dialog_bottom_sheet.setAdapter(adapter);

        // This load uses whatever st_select_by_spinner holds before the new spinner reports a
        // selection; onItemSelected loads again once the chosen sensor is known.
        refreshBottomSheetDialogView(position);


        // Set title
        title_dialog_bottom_sheet.setText(getString(R.string.device_settings_number) + deviceCodes[position]);


        // listener to activation switch
        switchCompat_dialog_bottom_sheet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on only unlocks the fields; nothing is stored until save.
                if (isChecked) {
                    switchCompat_dialog_bottom_sheet.setText(getString(R.string.receive_notification_on));
                    et_max_warning.setEnabled(true);
                    et_min_warning.setEnabled(true);
                    et_max_operating.setEnabled(true);
                    et_min_operating.setEnabled(true);
                    btn_dialog_bottom_sheet_save.setVisibility(View.VISIBLE);
                } else {
                    switchCompat_dialog_bottom_sheet.setText(getString(R.string.receive_notification_off));
                    et_max_warning.setEnabled(false);
                    et_min_warning.setEnabled(false);
                    et_max_operating.setEnabled(false);
                    et_min_operating.setEnabled(false);
                    btn_dialog_bottom_sheet_save.setVisibility(View.INVISIBLE);

                    // Turning the switch off is stored at once: if the saved flag for this device
                    // and sensor is on, the thresholds are removed and the flag is set off.
                    boolean SWC_status = PreferencesConfig.getSwitchIsChecked(getApplicationContext(), deviceCodes[position], st_select_by_spinner);


                    if (SWC_status) {
                        // remove data from sharedPreferences
                        PreferencesConfig.removeDataFromPref(getApplicationContext(), deviceCodes[position], st_select_by_spinner);

                        PreferencesConfig.setSwitchCheched(getApplicationContext(), deviceCodes[position], st_select_by_spinner, false);

                        Toast.makeText(getApplicationContext(), st_select_by_spinner + ": " + getString(R.string.receive_notification_off) + "\n" + getString(R.string.settings_saved_successfully), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        // OnClickListener
        // Save Button listener
        btn_dialog_bottom_sheet_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save uses the position captured when this sheet was opened.
                saveSettingTempInBottomSheetDialog(position);
            }
        });

        // Cancel Button listener
        btn_dialog_bottom_sheet_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared on close, here and after a successful save, so the next open starts its
                // first load with an empty sensor name.
                st_select_by_spinner = "";
                mBottomSheetDialog.dismiss();
            }
        });
        // A long press on cancel is consumed and does nothing.
        btn_dialog_bottom_sheet_cancel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });


        // Show Layout
        mBottomSheetDialog.show();

    }

    /**
     * Refuses to save when all four fields are empty. Otherwise it converts each field to a
     * number, storing empty fields as 1000 and setting slot 0 to 1.0 to mark alerts active. It
     * then writes the array, sets the switch flag on and stores an empty ignore-warning value for
     * this device and sensor. Text that is not a number shows the same alert and saves nothing.
     */
    private void saveSettingTempInBottomSheetDialog(int position) { // this is onClick of SAVE button
        if (et_max_warning.getText().toString().matches("") &&
                et_min_warning.getText().toString().matches("") &&
                et_max_operating.getText().toString().matches("") &&
                et_min_operating.getText().toString().matches("")
        ) {

            // Show alert dialog
            openAlertDialog(getString(R.string.setting_cant_be_empty));


        } else {


            try {
            // For example, max warning "40" and min operating "5" with the other two fields empty
            // store {1.0, 40.0, 1000, 1000, 5.0}.
            tempArrayInSharedPreferences[0] = 1.0;

            if (et_max_warning.getText().toString().matches(""))
                tempArrayInSharedPreferences[1] = 1000;
            else
                tempArrayInSharedPreferences[1] = Double.parseDouble(et_max_warning.getText().toString());


            if (et_min_warning.getText().toString().matches(""))
                tempArrayInSharedPreferences[2] = 1000;
            else
                tempArrayInSharedPreferences[2] = Double.parseDouble(et_min_warning.getText().toString());

            if (et_max_operating.getText().toString().matches(""))
                tempArrayInSharedPreferences[3] = 1000;
            else
                tempArrayInSharedPreferences[3] = Double.parseDouble(et_max_operating.getText().toString());

            if (et_min_operating.getText().toString().matches(""))
                tempArrayInSharedPreferences[4] = 1000;
            else
                tempArrayInSharedPreferences[4] = Double.parseDouble(et_min_operating.getText().toString());
            } catch (NumberFormatException e) {
                openAlertDialog(getString(R.string.setting_cant_be_empty));
                return;
            }


            // All three writes use the key pair deviceCodes[position] and st_select_by_spinner,
            // the same pair refreshBottomSheetDialogView reads back.
            PreferencesConfig.saveTempSettingInPref(getApplicationContext(), deviceCodes[position], st_select_by_spinner, tempArrayInSharedPreferences);
            PreferencesConfig.setSwitchCheched(getApplicationContext(), deviceCodes[position], st_select_by_spinner, true);
            PreferencesConfig.setIgnoreWarning(getApplicationContext(), deviceCodes[position], st_select_by_spinner, "");

            Toast.makeText(getApplicationContext(),
                    getString(R.string.device_number) + deviceCodes[position] + " سنسور " + st_select_by_spinner + "\r\n" + getString(R.string.settings_saved_successfully),
                    Toast.LENGTH_LONG).show();


            st_select_by_spinner = "";
            mBottomSheetDialog.dismiss();
        }

    }

    /**
     * Places a marker for each device whose coordinates are both above zero, tagged with the
     * device's tag value, then moves the camera to the last marker placed, at zoom 8. With no
     * devices it starts the home screen instead.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        progressDialog.dismiss();
        googleMap.clear();

        if (deviceNames != null && deviceNames.length > 0) {
            LatLng currentLatLng = null;
            // tempTag walks latLngTags three at a time, so device i reads indices 3i, 3i+1 and
            // 3i+2.
            int tempTag = 0;
            try {
                for (String deviceName : deviceNames) {

                    if (latLngTags.get(tempTag) > 0 && latLngTags.get(tempTag + 1) > 0) {
                        currentLatLng = new LatLng(latLngTags.get(tempTag), latLngTags.get(tempTag + 1));

                        googleMap.addMarker(new MarkerOptions().position(currentLatLng).title(deviceName)).setTag(latLngTags.get(tempTag + 2));
                    }


                    tempTag = tempTag + 3;
                }
                //for zoom camera to current location
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng));

                // For zooming automatically to the location of the current markers
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 8));
                googleMap.getUiSettings().setZoomControlsEnabled(true);


            } catch (Exception e) {
                // A failure leaves any markers already added, and the marker listener below is
                // still attached.
                Toast.makeText(MainActivity.this, "اطلاعات نقشه دریافت نگردید.", Toast.LENGTH_SHORT).show();
            }

            googleMap.setOnMarkerClickListener(this);

        } else {

            // With no devices the home intent is started, but this activity is not finished.
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
        }

    }

    /**
     * Opens the details screen for the device whose code matches the marker's tag. Returning false
     * keeps the map's default marker behavior of centering and showing the info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only the tagged marker carries the device code
        if (marker.getTag() == null) {
            return false;
        }

        // The tag is the Double stored from latLngTags; converting through int drops the fraction,
        // so 12.0 becomes "12", which is then looked up in deviceCodes.
        String mtag = String.valueOf(((int) (double) marker.getTag()));
        int index = Arrays.asList(deviceCodes).indexOf(mtag);


        if (mtag != null) {
            Intent myIntent = new Intent(MainActivity.this, ViewDeviceDetails.class);
            myIntent.putExtra("DVC_code", mtag);
            myIntent.putExtra("Device_type", items.get(index));
            myIntent.putExtra("piece_name", deviceNames[index]);
            myIntent.putExtra("parameters", deviceParameters[index]);
            myIntent.putExtra("droughtParameterList", droughtParametersList);
            startActivity(myIntent);
        }

        return false;
    }

    /**
     * Shows a message whose OK button only closes the dialog.
     */
    private void openAlertDialog(String title) {
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(title)
                .setPositiveButton(getString(R.string.ok), null)
                .show();
    }


    private void startWork() {
        // This variable is used to change work tag N.O to pass
        // to work manager ( must be change tag to change work !
        // can not Overwrite last work with same tag
        int workNumber = PreferencesConfig.getWorkNumber(this) + 1;

        String WORK_TAG = WORK_MANAGER_GET_TEMP_TAG + String.valueOf(workNumber);

        PreferencesConfig.saveWorkNumber(this, workNumber);

        initWorkManagerForGetTemp(WORK_TAG);
    }

    private void runHandlerForFirstRun() {
        int time_when_my_work_run = 60 * 1000;
        for (int i = 0; i < 14; i++) {


            // Run handler
            new Handler().postDelayed(this::startWork, time_when_my_work_run);

            time_when_my_work_run = time_when_my_work_run + (60 * 1000); // check value every minute.
        }
    }

    private void initWorkManagerForGetTemp(String work_tag) {
        WorkRequest getDataWorkRequest = new PeriodicWorkRequest.Builder(WorkerForGetData.class, 15, TimeUnit.MINUTES).addTag(work_tag) // minimum work per 15 minutes
                .build();

        WorkManager workManager = WorkManager.getInstance(getApplicationContext());
        workManager.enqueue(getDataWorkRequest);

    }


    /**
     * Shows the blocking progress dialog and posts the account's saved "Pass" value as Code_M. The
     * reply is a JSON array whose first object carries the device header, advertising and drought
     * fields, and whose later objects each carry one reading.
     */
    private void getDeviceDate() {
        initializeProgress();

        // Get User Code (Sub Account)
        SharedPreferences sh_Pass = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        String myPass = sh_Pass.getString("Pass", "");
        String myFamily = sh_Pass.getString("Family_user", "");
        String myUserName = sh_Pass.getString("Username_user", "");


        // Volley request
        String url = "http://203.0.113.10/app/get_init_data.php";

        Map<String, String> parameter = new HashMap<>();
        parameter.put("Code_M", myPass);



        VolleyRequestHelper jsonObjectRequest = new VolleyRequestHelper(Request.Method.POST, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The lists are cleared only after the reply parses as an array, so a reply
                    // that is not an array leaves the previous data in place before the no-data
                    // dialog.
                    JSONArray jsonarray = new JSONArray(response);

                    // Drop data of a previous request
                    myList.clear();
                    advertiseList.clear();
                    droughtParametersList.clear();
                    latLngTags.clear();

                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = (JSONObject) jsonarray.get(i);

                        // Object 0 adds four entries to myList and seven each to the other two
                        // lists, and every later object appends six entries, matching the layout
                        // initialize reads. getString throws on a missing key, which also ends in
                        // the no-data dialog.
                        if (i == 0) {

                            String ID_Video_id = jsonobject.getString("ID");
                            String DVC_codes = jsonobject.getString("DVC_codes");
                            String DVC_decript = jsonobject.getString("DVC_decript");
                            String DVC_Lat = jsonobject.getString("DVC_Lat");
                            String DVC_allow = jsonobject.getString("parameters");

                            myList.add(DVC_codes);
                            myList.add(DVC_decript);
                            myList.add(DVC_Lat);
                            myList.add(DVC_allow);
                            //for Advertise
                            String ALLOW1 = jsonobject.getString("ALLOW1");
                            String Descript_2 = jsonobject.getString("Descript_2");
                            String ON_OFF = jsonobject.getString("ON_OFF");
                            String Time = jsonobject.getString("Time_advr");
                            String IMg_Adress = jsonobject.getString("IMg_Adress");
                            String Ad_URL = jsonobject.getString("Ad_URL");
                            String Text_Adr = jsonobject.getString("Text_Adr");
                            advertiseList.add(ALLOW1);
                            advertiseList.add(Descript_2);
                            advertiseList.add(ON_OFF);
                            advertiseList.add(Time);
                            advertiseList.add(IMg_Adress);
                            advertiseList.add(Ad_URL);
                            advertiseList.add(Text_Adr);

                            // for Drought Parameters
                            String Drought_M_indx = jsonobject.getString("Drought_M_indx");
                            String Drought_ST_Mo = jsonobject.getString("Drought_ST_Mo");
                            String Drought_ST_Mo_FI = jsonobject.getString("Drought_ST_Mo_FI");
                            String Drought_Fo_indx = jsonobject.getString("Drought_Fo_indx");
                            String Drought_ST_Fo = jsonobject.getString("Drought_ST_Fo");
                            String Drought_ST_Fo_FI = jsonobject.getString("Drought_ST_Fo_FI");
                            String Allow_drought = jsonobject.getString("Allow_drought");


                            droughtParametersList.add(Drought_M_indx);
                            droughtParametersList.add(Drought_ST_Mo);
                            droughtParametersList.add(Drought_ST_Mo_FI);
                            droughtParametersList.add(Drought_Fo_indx);
                            droughtParametersList.add(Drought_ST_Fo);
                            droughtParametersList.add(Drought_ST_Fo_FI);
                            droughtParametersList.add(Allow_drought);
                        } else {

                            String Date_of_M = jsonobject.getString("Total");
                            String Date_year = jsonobject.getString("Year");
                            String Date_Month = jsonobject.getString("Month");
                            String Date_days = jsonobject.getString("Day");

                            String Date_hour = jsonobject.getString("H");
                            String Date_minute = jsonobject.getString("M");

                            myList.add(Date_of_M);
                            myList.add(Date_year);
                            myList.add(Date_Month);
                            myList.add(Date_days);
                            myList.add(Date_hour);
                            myList.add(Date_minute);

                        }
                    }


                    // Reached only after every object has been read.
                    onResponseOK();
                } catch (JSONException e) {
                    e.printStackTrace();
                    noDataForThisAccount();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

                // Network errors show a dialog that back cannot dismiss: retry repeats the request
                // with a new progress dialog, and exit finishes the activity.
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage(R.string.on_error_response)
                        .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getDeviceDate();
                            }
                        })
                        .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });

        RequestQueue requestQueue = getVolleyQueue();
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Closes the progress dialog and shows a non-cancelable message whose only button finishes the
     * activity.
     */
    private void noDataForThisAccount() {
        progressDialog.dismiss();
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(getString(R.string.no_data))
                .setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();

                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * requireNonNull throws if no action bar exists after setSupportActionBar.
     */
    private void initToolbar() {
        setTitle(getString(R.string.little_badram_main_title));

        Toolbar toolbar = findViewById(R.id.main_little_badram_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        // Restart: the service is stopped, the work counter reset to 0 and all WorkManager work
        // cancelled before the service is started again with runHandler "YES".
        if (id == R.id.start_foreground_service) {
            // for restart work manager run this three line code before start service

            // Stop service
            Intent stopServiceIntent = new Intent(getApplicationContext(), GetDataForegroundService.class);
            stopService(stopServiceIntent);

            // remove saved number
            PreferencesConfig.saveWorkNumber(this, 0);

            // remove queue works
            WorkManager.getInstance(getApplicationContext()).cancelAllWork();






            // true means we want to run handler for periodic work in foreground service
            startService(true);

            return true;
        }

        // Asks for confirmation before stopping anything.
        if (id == R.id.cancel_foreground_service) {
            stopService();
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // The service and queued work are stopped before logOut's confirmations, so they stay
        // stopped even if the user then cancels logging out.
        if (id == R.id.action_log_out) {
            // Stop service
            Intent stopServiceIntent = new Intent(getApplicationContext(), GetDataForegroundService.class);
            stopService(stopServiceIntent);

            // remove saved number
            PreferencesConfig.saveWorkNumber(this, 0);

            // remove queue works
            WorkManager.getInstance(getApplicationContext()).cancelAllWork();

            logOut();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates one of two menu resources depending on littleBadramAccess; onOptionsItemSelected
     * handles the items of both.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // create logout menu for Little badram
        if (littleBadramAccess) {
            MenuInflater menuInflater = new MenuInflater(getApplication());
            menuInflater.inflate(R.menu.little_badram_main_logout, menu);
        } else {
            // Show other menu Main account
            MenuInflater menuInflater = new MenuInflater(getApplication());
            menuInflater.inflate(R.menu.little_badram_main, menu);
        }


        return true;
    }

    // ProgressDialog
    private void initializeProgress() {

        // Each call makes a new dialog and overwrites the field, so later dismiss calls close only
        // the latest one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.receiving_information));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * On API 23 and later, opens the system prompt to exempt the app from battery optimization
     * whenever it is not yet exempt, which happens on each successful load until the user allows
     * it.
     */
    private void ignoreBatteryOptimization() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (pm != null && !pm.isIgnoringBatteryOptimizations(packageName)) {

                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }
    }

    /**
     * Returns true only when the "firstTimeForegroundService" flag is missing or true, and writes
     * false in that case so later calls return false.
     */
    private boolean isFirstTime() {

        boolean value = sharedPreferences.getBoolean("firstTimeForegroundService", true);
        if (value) {
            sharedEditor.putBoolean("firstTimeForegroundService", false);
            sharedEditor.commit();
            sharedEditor.apply();
            return true;
        } else
            return false;

    }

    /**
     * Passes "YES" or "NO" as the runHandler extra to GetDataForegroundService and starts it
     * through ContextCompat, which uses startForegroundService on API 26 and later.
     */
    public void startService(boolean use_handler_code_for_foreground_service) {

        Intent startIntent = new Intent(getApplicationContext(), GetDataForegroundService.class);
        if (use_handler_code_for_foreground_service) {
            startIntent.putExtra("runHandler", "YES");
        } else {
            startIntent.putExtra("runHandler", "NO");
        }
        ContextCompat.startForegroundService(getApplicationContext(), startIntent);
    }

    /**
     * This no-argument overload asks for confirmation. The call inside the OK handler takes an
     * Intent, so it goes to the platform's stopService and not back here; OK also resets the work
     * counter and cancels all WorkManager work.
     */
    public void stopService() {

        new AlertDialog.Builder(MainActivity.this)
                .setMessage(R.string.sure_to_cancel_all_work)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent stopIntent = new Intent(getApplicationContext(), GetDataForegroundService.class);
                        stopService(stopIntent);


                        PreferencesConfig.saveWorkNumber(MainActivity.this, 0);


                        WorkManager.getInstance(getApplicationContext()).cancelAllWork();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    /**
     * Inflates the sheet layout once per successful load and keeps its views in fields for the
     * open, refresh and save methods. The activity itself is the spinner's selection listener.
     */
    private void initBottomSheetDialog() {
        mBottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_sheet, null);

        title_dialog_bottom_sheet = view.findViewById(R.id.tv_bottom_dialog);

        switchCompat_dialog_bottom_sheet = view.findViewById(R.id.switch_bottom_dialog);

        et_max_warning = view.findViewById(R.id.et_max_warning_id);
        et_min_warning = view.findViewById(R.id.et_min_warning_id);
        et_max_operating = view.findViewById(R.id.et_max_operating_id);
        et_min_operating = view.findViewById(R.id.et_min_operating_id);

        btn_dialog_bottom_sheet_save = view.findViewById(R.id.btn_dialog_bottom_sheet_save);
        btn_dialog_bottom_sheet_cancel = view.findViewById(R.id.btn_dialog_bottom_sheet_cancel);

        TextInputLayout til_max_warning_temp = view.findViewById(R.id.til_max_war_temp);
        TextInputLayout til_min_warning_temp = view.findViewById(R.id.til_min_war_temp);
        TextInputLayout til_max_operating_temp = view.findViewById(R.id.til_max_op_temp);
        TextInputLayout til_min_operating_temp = view.findViewById(R.id.til_min_op_temp);


        spinner_dialog_bottom_sheet = view.findViewById(R.id.spinner_dialog_bottom_sheet);
        spinner_dialog_bottom_sheet.setOnItemSelectedListener(this);


        // Not cancelable, so only the save and cancel buttons close the sheet; cancel always
        // clears st_select_by_spinner, and save does so after a successful save.
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.setDismissWithAnimation(true);
        mBottomSheetDialog.setContentView(view);


    }

    /**
     * Two confirmations guard logout, and only the second OK acts.
     */
    private void logOut() {
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(getString(R.string.log_out_message))
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Are you really want to log out dialog
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle(R.string.warning)
                                .setMessage(getString(R.string.log_out_warning_message))
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Intent stopServiceIntent = new Intent(getApplicationContext(), GetDataForegroundService.class);
                                        stopService(stopServiceIntent);

                                        // Clear saved fcm token and mark it to be sent to the server again
                                        PreferenceUtils.saveFcmToken(getApplicationContext(), "");
                                        // An empty token with the must-send flag set makes the
                                        // next checkFcmToken fetch a fresh token and send it.
                                        PreferenceUtils.sendTokenToServerStatus(getApplicationContext(), true);


                                        PreferencesConfig.saveWorkNumber(MainActivity.this, 0);


                                        WorkManager.getInstance(getApplicationContext()).cancelAllWork();

                                        // Clear Register User Data

                                        getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE).edit().clear().apply();
                                        // Both the "User" file holding the Pass code and the
                                        // default preferences are cleared before returning to
                                        // Register.
                                        SharedPreferences sp_default_settings = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                                        SharedPreferences.Editor default_settings_editor = sp_default_settings.edit();


                                        default_settings_editor.clear();
                                        default_settings_editor.apply();

                                        // Go to Sign up page
                                        Intent signUpIntent = new Intent(MainActivity.this, Register.class);
                                        startActivity(signUpIntent);
                                        // finish removes this screen so back does not return to
                                        // it.
                                        finish();

                                    }
                                })
                                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * This method is used to get the latest token whenever the user opens the application,
     * and if he finds out that his token needs to be sent, he will send it to the server
     */
    private void checkFcmToken() {
        // Check if token must be sending to the server
        if (PreferenceUtils.fcmTokenMustBeSent(getApplicationContext()) && PreferenceUtils.getFcmToken(getApplicationContext()).equals("")) {
            // Get FCM registration token
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
// The token is saved before sending because sendTokenToServer reads it back from preferences.
@Override
public void onComplete(@NonNull Task<String> task) {
        // On failure only a warning is logged and the must-send flag stays set, so the next load
        // tries again.
        if (!task.isSuccessful()) {
        Log.w("MainActivity.java", "Fetching FCM registration token failed", task.getException());
        return;
        }

        // Get new FCM registration token
        String token = task.getResult();

        // Send token to server
        PreferenceUtils.saveFcmToken(getApplicationContext(), token);
        sendTokenToServer();
        }
        });
        } else if (PreferenceUtils.fcmTokenMustBeSent(getApplicationContext()) && !PreferenceUtils.getFcmToken(getApplicationContext()).equals("")) {
            // Send token to server
            sendTokenToServer();
        }
    }

    /**
     * this method for send token to the back end server.
     */
    private void sendTokenToServer() {
        // Reads Pass and the saved token on a new thread and queues a POST with Code_M and
        // fcm_token. Only a reply of exactly "OK" clears the must-send flag, so any other reply or
        // an error leaves it set for the next checkFcmToken.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Get User Code (Sub Account)
                SharedPreferences sh_Pass = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
                String myPass = sh_Pass.getString("Pass", "");

                String url = "http://203.0.113.10/app/push_fcm_token.php";
                Map<String, String> parameter = new HashMap<>();
                parameter.put("Code_M", myPass);
                parameter.put("fcm_token", PreferenceUtils.getFcmToken(getApplicationContext()));


                VolleyRequestHelper jsonObjectRequest = new VolleyRequestHelper(Request.Method.POST, url, parameter, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null && response.equals("OK")) {
                            // status send to server to false for now
                            PreferenceUtils.sendTokenToServerStatus(getApplicationContext(), false);

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error", error.toString());
                    }
                });

                // This queue is also used from the main thread, which is why the getter is
                // synchronized.
                RequestQueue requestQueue = getVolleyQueue();
                requestQueue.add(jsonObjectRequest);
            }
        }).start();

    }

    /**
     * Creates the single queue on first use from the application context. It is synchronized
     * because the token thread and the main thread both call it, and onDestroy stops the queue
     * under the same lock.
     */
    private synchronized RequestQueue getVolleyQueue() {
        if (volleyQueue == null) volleyQueue = Volley.newRequestQueue(getApplicationContext());
        return volleyQueue;
    }

    @Override
    protected void onDestroy() {
        synchronized (this) {
            // After stop the field still holds the stopped queue.
            if (volleyQueue != null) volleyQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
