/*
 * Shows the saved details of one cultivation period. The period is chosen by the "ID" extra of the
 * launching intent. onCreate binds the form views and immediately calls getOneCultivationPeriod,
 * which shows a blocking progress dialog and posts the stored password and the period code to the
 * server. It then copies each field of the returned JSON rows into the IrRigation map and fills
 * the views from that map. The dialog is dismissed on each result path. onDestroy stops the
 * request queue created for that call.
 */
package ir.brasario.badram;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import ir.brasario.badram.classes.Roozh;
import ir.brasario.badram.classes.VolleyRequestHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewCultivationPeriod extends AppCompatActivity {
    /**
     * Holds the server's field values under their JSON key names. It is filled by the response
     * loop and then read by the UI update, so keys used there must match the keys stored here.
     */
    private HashMap<String,String> IrRigation = new HashMap<>();
    private RequestQueue requestQueue;
    private EditText Irrigate_Title;
    //tarikh
    private EditText Year_e, Month_e, Day_e, Hour_e, Minute_e, Second_e;
    // tarikh
    // Abyari
    private SwitchCompat Navri, Shiari, Drop, Sw_kart;
    private EditText Other_Ir_Tyeps, Other_Ir_Res;
    private SwitchCompat Barani, Mouzei;
    // Abyari
    private EditText Irigate_area;
    private EditText Ir_details;
    private RadioGroup fieldAreaUnitRadioGroup;
    private RadioButton fieldAreaM2RadioButton, fieldAreaHectareRadioButton;
    /**
     * doureKeshtCode and availablePieceCodes are taken from the response. periodID comes from the
     * intent and is sent as the lookup key.
     */
    private String FarmeName,Tel_numb,Family,DVC_code,Name_use,Farmily_name_uese,availablePieceCodes, doureKeshtCode = "", periodID = "";
    /**
     * These current date and time fields are filled only by getPersianDateTime.
     */
    private String currentYear = "";
    private String currentMonth = "";
    private String currentDay = "";
    private String currentHour = "";
    private String currentMinute = "";
    private String currentSecond = "";
    private EditText Malek, Bahrebardar;
    private RadioButton fieldArea;
    private ProgressDialog progressDialog;
    /**
     * Recive_data becomes true once at least one response row has been copied into the map.
     */
    boolean Isreached = false, Recive_data = false;
    boolean periodHistoryBoolean = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_cultivation_period);
        initToolbar();

        Irrigate_Title = (EditText) findViewById(R.id.Irrigate_Title);

        // get id for tarikh tolid
        Year_e = (EditText) findViewById(R.id.Year);
        Month_e = (EditText) findViewById(R.id.Month);
        Day_e = (EditText) findViewById(R.id.Day);
        Hour_e = (EditText) findViewById(R.id.Hour);
        Minute_e = (EditText) findViewById(R.id.Mintue);
        Second_e = (EditText) findViewById(R.id.Second);

        //Abyari
        Navri = (SwitchCompat) findViewById(R.id.SW_navari);
        Shiari = (SwitchCompat) findViewById(R.id.SW_Shiari);
        Drop = (SwitchCompat) findViewById(R.id.Sw_Drop);
        Sw_kart = (SwitchCompat) findViewById(R.id.Sw_carti);
        Barani = (SwitchCompat) findViewById(R.id.SW_Raini);
        Mouzei = (SwitchCompat) findViewById(R.id.SW_Mouzei);
        Other_Ir_Tyeps = (EditText) findViewById(R.id.Irrigate_Other_Types);
        Other_Ir_Res = (EditText) findViewById(R.id.Irrigate_Other_resources);
        //Abyari
        Irigate_area = (EditText) findViewById(R.id.Irrigate_area);
        Malek = (EditText) findViewById(R.id.Malek);
        Bahrebardar = (EditText) findViewById(R.id.Bahrebardar);
        // get id for details
        Ir_details = (EditText) findViewById(R.id.Irrigate_details);

        // get field area unit types
        fieldAreaUnitRadioGroup = findViewById(R.id.field_area_unit_radio_group_id);
        // Leaves neither unit selected until the response picks one. If the area type matches
        // neither unit, the group stays empty.
        fieldAreaUnitRadioGroup.clearCheck();
        fieldAreaM2RadioButton = findViewById(R.id.field_area_m2);
        fieldAreaHectareRadioButton = findViewById(R.id.field_area_hectare);

        // get the period id passed with the intent
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and that value is put into the
        // request unchanged.
        periodID = intent.getStringExtra("ID");

        // The fetch starts as soon as the views are bound, so every field above must be assigned
        // before this call.
        getOneCultivationPeriod();

    }
    /**
     * Fetches one period by its code and fills the form. Control passes from the Volley response
     * to the JSON loop, then to the UI runnable, and each path ends by dismissing the dialog.
     */
    private void getOneCultivationPeriod(){
        // The dialog must exist before the request is queued, because all three result paths call
        // dismiss on it.
        initializeProgress();

        Map<String, String> RegisterAgent = new HashMap<>();
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        // Sends the password saved under "Pass" in the "User" preferences, or an empty string when
        // none is stored.
        RegisterAgent.put("Pass_c", preferences.getString("Pass", ""));
        RegisterAgent.put("Doure_kesht_code", periodID);

        VolleyRequestHelper request = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/Zima_Dr/getOneCultivationPeriod.php", RegisterAgent, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject user = null;

                    // The body must be a JSON array. Any other shape throws JSONException and ends
                    // in the catch block below.
                    JSONArray jsonArray = new JSONArray(response);
                    //Loop the Array
                    for (int i = 0; i < jsonArray.length(); i++) {
                        user = (JSONObject) jsonArray.get(i);
                        // JSONObject.get throws JSONException when a key is missing.
                        // String.valueOf turns a JSON null into the text "null".
                        IrRigation.put("ID", String.valueOf(user.get("ID")));
                        IrRigation.put("IsAdmin", String.valueOf(user.get("IsAdmin")));
                        IrRigation.put("Is_second_Admin", String.valueOf(user.get("Is_second_Admin")));
                        IrRigation.put("Name", String.valueOf(user.get("Name")));
                        IrRigation.put("Family", String.valueOf(user.get("Family")));
                        IrRigation.put("Device_code", String.valueOf(user.get("Device_code")));
                        IrRigation.put("Cell_phone", String.valueOf(user.get("Cell_phone")));
                        IrRigation.put("Sw_kart", String.valueOf(user.get("Sw_kart")));
                        IrRigation.put("Navri", String.valueOf(user.get("Navri")));
                        IrRigation.put("Shiari", String.valueOf(user.get("Shiari")));
                        IrRigation.put("Mouzei", String.valueOf(user.get("Mouzei")));
                        IrRigation.put("Barani", String.valueOf(user.get("Barani")));
                        IrRigation.put("Drop_Irg", String.valueOf(user.get("Drop_Irg")));
                        IrRigation.put("Other_Ir_Tyeps", String.valueOf(user.get("Other_Ir_Tyeps")));
                        IrRigation.put("Other_Ir_Res", String.valueOf(user.get("Other_Ir_Res")));
                        IrRigation.put("Irigate_area", String.valueOf(user.get("Irigate_area")));
                        IrRigation.put("Irrigate_details", String.valueOf(user.get("Irrigate_details")));
                        IrRigation.put("Area_Type", String.valueOf(user.get("Area_Type")));
                        IrRigation.put("Year_e", String.valueOf(user.get("Year_e")));
                        IrRigation.put("Month_e", String.valueOf(user.get("Month_e")));
                        IrRigation.put("Day_e", String.valueOf(user.get("Day_e")));
                        IrRigation.put("Hour_e", String.valueOf(user.get("Hour_e")));
                        IrRigation.put("Minute_e", String.valueOf(user.get("Minute_e")));
                        IrRigation.put("Second_e", String.valueOf(user.get("Second_e")));
                        IrRigation.put("IR_Title", String.valueOf(user.get("IR_Title")));
                        IrRigation.put("Doure_kesht_code", String.valueOf(user.get("Doure_kesht_code")));
                        IrRigation.put("Malek", String.valueOf(user.get("Malek")));
                        IrRigation.put("Bahrebardar", String.valueOf(user.get("Bahrebardar")));
                        IrRigation.put("Available_Pice_Codes", String.valueOf(user.get("Available_Pice_Codes")));

                        IrRigation.put("Is_edited", String.valueOf(user.get("Is_edited")));

                        Recive_data = true;
                    }
                    // The view updates run as a Runnable on the UI thread after the whole array
                    // has been read.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The map is filled only by the loop above. An empty array therefore
                            // leaves it empty and produces the error toast instead.
                            if(IrRigation.size() > 0){
                                if (Recive_data) {
                                    //Abyari
                                    if (!IrRigation.get("Sw_kart").equals("")) {
                                        Sw_kart.setChecked(true);
                                    }
                                    if (!IrRigation.get("Navri").equals("")) {
                                        Navri.setChecked(true);
                                    }
                                    if (!IrRigation.get("Shiari").equals("")) {
                                        Shiari.setChecked(true);
                                    }
                                    if (!IrRigation.get("Mouzei").equals("")) {
                                        Mouzei.setChecked(true);
                                    }
                                    if (!IrRigation.get("Barani").equals("")) {
                                        Barani.setChecked(true);
                                    }
                                    if (!IrRigation.get("Drop_Irg").equals("")) {
                                        Drop.setChecked(true);
                                    }
                                    // Date and time parts are shown exactly as the server sent
                                    // them, with no parsing or padding.
                                    Year_e.setText(IrRigation.get("Year_e"));
                                    Month_e.setText(IrRigation.get("Month_e"));
                                    Day_e.setText(IrRigation.get("Day_e"));
                                    Hour_e.setText(IrRigation.get("Hour_e"));
                                    Minute_e.setText(IrRigation.get("Minute_e"));
                                    Second_e.setText(IrRigation.get("Second_e"));
                                    Other_Ir_Tyeps.setText(IrRigation.get("Other_Ir_Tyeps"));
                                    Other_Ir_Res.setText(IrRigation.get("Other_Ir_Res"));
                                    Irigate_area.setText(IrRigation.get("Irigate_area"));
                                    Ir_details.setText(IrRigation.get("Irrigate_details"));
                                    Irrigate_Title.setText(IrRigation.get("IR_Title"));
                                    Malek.setText(IrRigation.get("Malek"));
                                    Bahrebardar.setText(IrRigation.get("Bahrebardar"));

                                    // Kept in fields so other code in the activity can use the
                                    // period code and piece codes after loading.
                                    doureKeshtCode = IrRigation.get("Doure_kesht_code");
                                    availablePieceCodes = IrRigation.get("Available_Pice_Codes");

                                    // String.matches treats the resource string as a regular
                                    // expression that must match the whole value. A unit label is
                                    // selected only on a full match.
                                    if (IrRigation.get("Area_Type").matches(getString(R.string.m_2))) {
                                        fieldAreaM2RadioButton.setChecked(true);
                                    }
                                    if (IrRigation.get("Area_Type").matches(getString(R.string.hectare))) {
                                        fieldAreaHectareRadioButton.setChecked(true);
                                    }

                                    //Abyari
                                }
                            }
                            else {
                                Toast.makeText(getApplicationContext(), getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                            }
                            // Dismissed in both branches, after the views are filled or the toast
                            // is shown.
                            progressDialog.dismiss();
                        }
                    });
                } catch (JSONException e)
                {
                    // Reached for a non-array body or a missing key. Fields copied before the
                    // failure stay in the map but are never shown.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged. No toast appears, and the form stays
                // empty once the dialog closes.
                Log.e("ViewOnePeriodError", error.toString());
                progressDialog.dismiss();
            }
        });
        // send the request to the server
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before any queue was created. Stopping the queue halts
        // its dispatching, so pending work is not processed after the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
    /**
     * Converts today's Gregorian date to the Persian calendar with Roozh, then splits its text on
     * "-" into year, month and day. Calendar months are zero-based, so March (2) is passed as 3.
     * The time parts are read from the device clock without padding, so 9:05:07 gives "9", "5" and
     * "7".
     */
    private void getPersianDateTime(){
        final Calendar cDefault = Calendar.getInstance(TimeZone.getDefault());
        Roozh r = new Roozh();
        r.GregorianToPersian(cDefault.get(Calendar.YEAR), cDefault.get(Calendar.MONTH) + 1, cDefault.get(Calendar.DATE));
        String[] strings = r.toString().split("-");
        currentYear = strings[0];
        currentMonth = strings[1];
        currentDay = strings[2];
        currentHour = String.valueOf(cDefault.get(Calendar.HOUR_OF_DAY));
        currentMinute = String.valueOf(cDefault.get(Calendar.MINUTE));
        currentSecond = String.valueOf(cDefault.get(Calendar.SECOND));
    }
    /**
     * The dialog cannot be cancelled, so it stays up until one of the request callbacks dismisses
     * it.
     */
    private void initializeProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow behaves the same as the system back action.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.ViewCultivationPeriod_toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if no action bar is attached. setSupportActionBar on the line
        // above has just attached the toolbar as that bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.view_cultivation_period));
    }
}
