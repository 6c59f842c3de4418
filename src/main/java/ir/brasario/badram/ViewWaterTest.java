/*
 * Loads one water-sample record from the server by its ID, shows its values in a form of text
 * fields and an area-unit radio group, and lets the user edit or delete that record or open its
 * notes and change-history screens. The shared IrRigation map carries the data: get_one_Irigate
 * fills it from the JSON response, the edit confirmation overwrites most of its entries from the
 * form, and Irigate_Edit sends the map's entries as multipart parts. Recive_data blocks editing
 * until a load has parsed at least one record. Each network call shows a fresh progress dialog
 * through initializeProgress, and the callback for that call dismisses it.
 */
package ir.brasario.badram;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import ir.brasario.badram.classes.VolleyRequestHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewWaterTest extends AppCompatActivity {

    /**
     * Holds the m² and hectare buttons; the load checks one of them and the edit reads its checked
     * id to pick the unit text it sends.
     */
    private RadioGroup fieldAreaUnitRadioGroup;
    /**
     * fieldArea is reassigned on every confirmed edit to the view whose id is checked in the
     * group, and is null when no button is checked.
     */
    private RadioButton fieldAreaM2RadioButton, fieldAreaHectareRadioButton, fieldArea;
    private EditText Irrigate_Cost, Water_Koliform, Water_Nematod, Water_Al, Water_Ar, Water_Bor, Water_Cad,
                Water_Co, Water_Cl, Water_Cr, Water_Cu, Water_Fe, Water_Lit, Water_Mn, Water_Mlb,
                Water_Nik, Water_Pal, Water_Sel, Water_Van, Water_Zn, Water_F, Water_Br, Water_Omoniac,
                Water_Nit, Water_EC, Water_Asidite, Water_K, Water_Ca, Water_Na,
                IR_Title, Other_Ir_Tyeps, Other_Ir_Res, Irigate_duration, Irigate_area, Ir_details,
            Soil_Br;
    /**
     * Keyed by server column names and shared by the load, the edit and the edit request body.
     * Entries are only overwritten, never removed, so keys that only the load writes, such as
     * Device_code or Name, stay in the map until the edit body is built.
     */
    private final HashMap<String, String> IrRigation = new HashMap<>();
    /**
     * Replaced on every initializeProgress call; each network callback dismisses whichever dialog
     * the field points to at that moment.
     */
    private ProgressDialog progressDialog;
    /**
     * Created by get_one_Irigate and kept here only so onDestroy can stop it.
     */
    private RequestQueue requestQueue;
    /**
     * Most of these come from intent extras. getStringExtra returns null when an extra is absent,
     * which replaces the "" initial values, and a later String.valueOf turns such a null into the
     * text "null" in the edit body.
     */
    private String DVC_code, FarmeName, ID_record, Name_use, Farmily_name_uese,
            Doure, Pice_code, Tel_numb, noteYaddStr = "",
    currentYear = "", currentMonth = "", currentDay = "";
    /**
     * Filled by updateTime right before an edit is sent, so they hold the device time at
     * confirmation, not the record's stored time.
     */
    private  String currentHour = "", currentMinute = "", currentSecond = "";
    /**
     * Display only: the load writes the record's date and time here, but the edit sends
     * currentYear and the other current* fields instead of reading these.
     */
    private EditText Year_e, Month_e, Day_e, Hour_e, Minute_e, Second_e;
    boolean Isreached = false;
    /**
     * Becomes true once a response object has been parsed into IrRigation; the edit button refuses
     * to run while it is false.
     */
    boolean Recive_data = false;
    /**
     * Set when the screen is opened with the processHistory extra equal to "true".
     */
    boolean processHistoryBoolean = false;

    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_water_test);

        initToolbar();
        // The user's name and family come from the private "User" preferences, with "" when
        // missing. Irigate_Edit sends these instead of the Name and Family values the load put in
        // the map.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        Farmily_name_uese = sharedPreferences.getString("Family_user", "");
        Name_use = sharedPreferences.getString("Username_user", "");

        // Get intent extras
        Intent intent = getIntent();
        // Identifiers of the record and its context, passed on unchanged to the history and notes
        // screens and into the edit body.
        noteYaddStr = intent.getStringExtra("Note_Yadd");
        DVC_code = intent.getStringExtra("DVC_code");
        FarmeName = intent.getStringExtra("piece_name");
        ID_record = intent.getStringExtra("Irig_ID");
        Doure = intent.getStringExtra("Doure");
        Pice_code = intent.getStringExtra("Pice_code");
        Tel_numb = intent.getStringExtra("Tel_numb");
        // The date sent on edit comes from these extras, not from the Year/Month/Day fields on
        // screen.
        currentYear = intent.getStringExtra("currentYear");
        currentMonth = intent.getStringExtra("currentMonth");
        currentDay = intent.getStringExtra("currentDay");

        // Check if it is from process history
        if (intent.getStringExtra("processHistory") != null) {
            // matches treats "true" as a regex with no special characters, so only the exact text
            // "true" hides the layout; a null extra is caught by the outer check first.
            if (intent.getStringExtra("processHistory").matches("true")) {
                processHistoryBoolean = true;
                LinearLayout buttonLinearLayout = findViewById(R.id.ll_button_not_show_in_process_history);
                buttonLinearLayout.setVisibility(View.GONE);
            }
        }

        // Get radio button id
        fieldAreaUnitRadioGroup = findViewById(R.id.field_area_unit_radio_group_id);
        // Starts with no unit checked; the load checks one only if the stored Area_Type equals one
        // of the unit strings.
        fieldAreaUnitRadioGroup.clearCheck();
        fieldAreaM2RadioButton = findViewById(R.id.field_area_m2);
        fieldAreaHectareRadioButton = findViewById(R.id.field_area_hectare);

        // Get input edit texts
        Year_e = findViewById(R.id.Year);
        Month_e = findViewById(R.id.Month);
        Day_e = findViewById(R.id.Day);
        Hour_e = findViewById(R.id.Hour);
        Minute_e = findViewById(R.id.Mintue);
        Second_e = findViewById(R.id.Second);
        Irrigate_Cost = findViewById(R.id.Irrigate_Cost);
        Water_Koliform = findViewById(R.id.Water_Koliform);
        Water_Nematod = findViewById(R.id.Water_Nematod);
        Water_Al = findViewById(R.id.Water_Al);
        Water_Ar = findViewById(R.id.Water_Ar);
        Water_Bor = findViewById(R.id.Water_Bor);
        Water_Cad = findViewById(R.id.Water_Cad);
        Water_Co = findViewById(R.id.Water_Co);
        Water_Cl = findViewById(R.id.Water_Cl);
        Water_Cr = findViewById(R.id.Water_Cr);
        Water_Cu = findViewById(R.id.Water_Cu);
        Water_Fe = findViewById(R.id.Water_Fe);
        Water_Lit = findViewById(R.id.Water_Lit);
        Water_Mn = findViewById(R.id.Water_Mn);
        Water_Mlb = findViewById(R.id.Water_Mlb);
        Water_Nik = findViewById(R.id.Water_Nik);
        Water_Pal = findViewById(R.id.Water_Pal);
        Water_Sel = findViewById(R.id.Water_Sel);
        Water_Van = findViewById(R.id.Water_Van);
        Water_Zn = findViewById(R.id.Water_Zn);
        Water_F = findViewById(R.id.Water_F);
        Water_Br = findViewById(R.id.Water_Br);
        Water_Omoniac = findViewById(R.id.Water_Omoniac);
        Water_Nit = findViewById(R.id.Water_Nit);
        Water_EC = findViewById(R.id.Water_EC);
        Water_Asidite = findViewById(R.id.Water_Asidite);
        Water_K = findViewById(R.id.Water_K);
        Water_Ca = findViewById(R.id.Water_Ca);
        Water_Na = findViewById(R.id.Water_Na);
        IR_Title = findViewById(R.id.Irrigate_Title);
        Other_Ir_Tyeps = findViewById(R.id.Irrigate_Other_Types);
        Other_Ir_Res = findViewById(R.id.Irrigate_Other_resources);
        Irigate_duration = findViewById(R.id.Irrigate_duration);
        Irigate_area = findViewById(R.id.Irrigate_area);
        Ir_details = findViewById(R.id.Irrigate_details);

        // Show information for this process
        get_one_Irigate(ID_record);

        // Buttons to edit, delete, note, or view history
        Button editProcessButton = findViewById(R.id.edit_process_btn);
        Button deleteProcessButton = findViewById(R.id.delete_process_btn);
        Button noteProcessButton = findViewById(R.id.view_a_process_note_btn);
        Button processChangeHistoryButton = findViewById(R.id.process_change_history_btn);

        // Open change history of this process
        processChangeHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the change-history screen for this record, passing the table name and
                // processHistory "true" along with the identifiers received by this screen.
                Intent intent = new Intent(ViewWaterTest.this, ViewProcessChangeHistory.class);
                intent.putExtra("piece_name", FarmeName);
                intent.putExtra("DVC_code", DVC_code);
                intent.putExtra("Table_name", "Water_samples");
                intent.putExtra("Irig_ID", ID_record); // ID from current process
                intent.putExtra("Note_Yadd", noteYaddStr);
                intent.putExtra("Pr_name", "Water");
                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);
                // The title is read from the field when the button is pressed, so it includes any
                // unsaved change the user has typed.
                intent.putExtra("title", IR_Title.getText().toString());
                intent.putExtra("processHistory", "true");
                startActivity(intent);
            }
        });

        // Show note button
        noteProcessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The notes screen gets only the crop-period code, piece code, phone number and
                // note value, not the record ID.
                Intent intent = new Intent(ViewWaterTest.this, NotesActivity.class);
                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);
                intent.putExtra("Note_Yadd", noteYaddStr);
                startActivity(intent);
            }
        });

        // Delete process
        deleteProcessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation; only the positive button calls Irigate_Delt, and the
                // negative button just closes the dialog.
                new MaterialDialog.Builder(ViewWaterTest.this)
                        .title("اخطار")
                        .content("آیا از حذف اطلاعات مورد نظر مطمئن هستید؟")
                        .positiveText("بله")
                        .negativeText("خیر")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                Irigate_Delt();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                            }
                        })
                        .show();
            }
        });

        // Edit process
        editProcessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a loaded record the form would still be blank, and confirming would send
                // those empty values over the stored record.
                if (!Recive_data) {
                    Toast.makeText(ViewWaterTest.this, getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                    return;
                }
                new MaterialDialog.Builder(ViewWaterTest.this)
                        .title("اخطار")
                        .content("آیا از ویرایش اطلاعات مورد نظر مطمئن هستید؟")
                        .positiveText("بله")
                        .negativeText("خیر")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);

                                // Get current time
                                updateTime();

                                // The edit path shows its progress dialog here, before building
                                // the map, while Irigate_Delt shows its own.
                                initializeProgress();
                                // getCheckedRadioButtonId returns -1 when nothing is checked,
                                // findViewById(-1) returns null, and then Area_Type keeps whatever
                                // value the load stored.
                                int selectedId = fieldAreaUnitRadioGroup.getCheckedRadioButtonId();
                                fieldArea = findViewById(selectedId);

                                IrRigation.put("IR_Title", String.valueOf(IR_Title.getText()));
                                // The date comes from the intent and the time from the device
                                // clock. For example, confirming at 14:05:09 sends Hour_e "14",
                                // Minute_e "5" and Second_e "9", with no zero padding, because
                                // String.valueOf(int) is used.
                                IrRigation.put("Year_e", currentYear);
                                IrRigation.put("Month_e", currentMonth);
                                IrRigation.put("Day_e", currentDay);
                                IrRigation.put("Hour_e", currentHour);
                                IrRigation.put("Minute_e", currentMinute);
                                IrRigation.put("Second_e", currentSecond);
                                IrRigation.put("Cost", String.valueOf(Irrigate_Cost.getText()));
                                IrRigation.put("Irigate_area", String.valueOf(Irigate_area.getText()));
                                IrRigation.put("Irrigate_details", String.valueOf(Ir_details.getText()));
                                if (fieldArea != null) {
                                    IrRigation.put("Area_Type", String.valueOf(fieldArea.getText()));
                                }

                                IrRigation.put("Water_Koliform", String.valueOf(Water_Koliform.getText()));
                                IrRigation.put("Water_Nematod", String.valueOf(Water_Nematod.getText()));
                                IrRigation.put("Water_Al", String.valueOf(Water_Al.getText()));
                                IrRigation.put("Water_Ar", String.valueOf(Water_Ar.getText()));
                                IrRigation.put("Water_Br", String.valueOf(Water_Br.getText()));
                                IrRigation.put("Water_Cad", String.valueOf(Water_Cad.getText()));
                                IrRigation.put("Water_Co", String.valueOf(Water_Co.getText()));
                                IrRigation.put("Water_Cl", String.valueOf(Water_Cl.getText()));
                                IrRigation.put("Water_Ca", String.valueOf(Water_Ca.getText()));
                                IrRigation.put("Water_K", String.valueOf(Water_K.getText()));
                                IrRigation.put("Water_Na", String.valueOf(Water_Na.getText()));
                                IrRigation.put("Water_Cr", String.valueOf(Water_Cr.getText()));
                                IrRigation.put("Water_Cu", String.valueOf(Water_Cu.getText()));
                                IrRigation.put("Water_Fe", String.valueOf(Water_Fe.getText()));
                                IrRigation.put("Water_Lit", String.valueOf(Water_Lit.getText()));
                                IrRigation.put("Water_Mn", String.valueOf(Water_Mn.getText()));
                                IrRigation.put("Water_Mlb", String.valueOf(Water_Mlb.getText()));
                                IrRigation.put("Water_Nik", String.valueOf(Water_Nik.getText()));
                                IrRigation.put("Water_Pal", String.valueOf(Water_Pal.getText()));
                                IrRigation.put("Water_Sel", String.valueOf(Water_Sel.getText()));
                                IrRigation.put("Water_Van", String.valueOf(Water_Van.getText()));
                                IrRigation.put("Water_Zn", String.valueOf(Water_Zn.getText()));
                                IrRigation.put("Water_F", String.valueOf(Water_F.getText()));
                                IrRigation.put("Water_Bor", String.valueOf(Water_Bor.getText()));
                                IrRigation.put("Water_Omoniac", String.valueOf(Water_Omoniac.getText()));
                                IrRigation.put("Water_Nit", String.valueOf(Water_Nit.getText()));
                                IrRigation.put("Water_EC", String.valueOf(Water_EC.getText()));
                                IrRigation.put("Water_Asidite", String.valueOf(Water_Asidite.getText()));
                                // These context values come from the intent, and Is_edited and
                                // Situ are always sent as "0".
                                IrRigation.put("Note_Yadd", noteYaddStr);
                                IrRigation.put("Doure_kesht_code", Doure);
                                IrRigation.put("Pice_code", Pice_code);
                                IrRigation.put("Tel_numb", Tel_numb);
                                IrRigation.put("Is_edited", "0");
                                IrRigation.put("Situ", "0");
                                // Sends the map just filled; the progress dialog opened above is
                                // dismissed in its callback.
                                Irigate_Edit();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Sends a multipart POST with only the record ID and the table name, using a 5-second timeout.
     * The reply text decides the outcome: "ok" confirms and closes the screen, "no" and "null"
     * show toasts, and any other text only closes the progress dialog.
     */
    private void Irigate_Delt() {
        initializeProgress();
        Log.i("rg1", "insert to register section");

        String People_Link = "http://203.0.113.10/api/Del_Irig_one_ID.php";
        AsyncHttpPost post1 = new AsyncHttpPost(People_Link);
        post1.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        Set<String> Keys = IrRigation.keySet();
        body.addStringPart("ID", ID_record);
        body.addStringPart("Table_name", "Water_samples");
        post1.setBody(body);

        Log.i("rg1", "sent body");

        // The callback runs off the main thread, so each piece of UI work inside it is posted with
        // runOnUiThread.
        AsyncHttpClient.getDefaultInstance().executeString(post1, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                // Dismissed first, so the progress dialog closes whatever the outcome.
                progressDialog.dismiss();
                // A non-null exception means the request failed or timed out; in that case no
                // result text is checked.
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned error of server " );
                            Toast.makeText(ViewWaterTest.this,
                                    getString(R.string.failed_connecting_server), Toast.LENGTH_LONG)
                                    .show();
                            e.printStackTrace();
                        }
                    });
                    return;
                }
                // Exact text comparison; "null" here is the literal four-letter reply, not a Java
                // null.
                if (result.equals("ok")) {

                    // Data is deleted
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned OK" );

                            // This dialog cannot be cancelled, so the user must press OK. That
                            // sets ViewSavedProcess.reloadNeed and closes this screen.
                            new android.app.AlertDialog.Builder(ViewWaterTest.this)
                                    .setMessage(R.string.deleting_process_done_successfully)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            ViewSavedProcess.reloadNeed = true;
                                            finish();
                                        }
                                    }).setCancelable(false).show();
                        }
                    });

                }
                else if (result.equals("no")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned No" );
                            Toast.makeText(ViewWaterTest.this,
                                    getString(R.string.server_returned_no), Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                }
                else if (result.equals("null")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned null " );
                            Toast.makeText(ViewWaterTest.this,
                                    getString(R.string.server_returned_null), Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the body from fixed parts (ID, device code, user name and family from preferences,
     * farm name and table name), then adds every map entry except Name and Family. Those two are
     * skipped because the preference values above replace the ones the load stored. HashMap
     * iteration order is not defined, so the order of the parts can change between runs.
     */
    private void Irigate_Edit() {
        Log.i("rg1", "insert to register section");

        String People_Link = "http://203.0.113.10/api/Edit_WaterSample_one_ID.php";
        AsyncHttpPost post1 = new AsyncHttpPost(People_Link);
        post1.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        Set<String> Keys = IrRigation.keySet();
        body.addStringPart("ID", ID_record);
        body.addStringPart("DVC", DVC_code);
        body.addStringPart("Name", Name_use);
        body.addStringPart("Family", Farmily_name_uese);
        body.addStringPart("Farm_name", FarmeName);
        body.addStringPart("Table_name", "Water_samples");
        for (Object Key : Keys) {
            if (Key.equals("Name") || Key.equals("Family")) {
                continue;
            }
            // A null map value becomes the text "null"; for example, a missing Doure extra is sent
            // as Doure_kesht_code "null".
            body.addStringPart(String.valueOf(Key), String.valueOf(IrRigation.get(Key)));
        }
        post1.setBody(body);

        Log.i("rg1", "sent body");

        // Uses the same reply handling as the delete: "ok" leads to a non-cancelable success
        // dialog that sets ViewSavedProcess.reloadNeed and finishes, and "no" or "null" show
        // toasts.
        AsyncHttpClient.getDefaultInstance().executeString(post1, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                progressDialog.dismiss();
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned error of server " );
                            Toast.makeText(ViewWaterTest.this,
                                    getString(R.string.failed_connecting_server), Toast.LENGTH_LONG)
                                    .show();
                            e.printStackTrace();
                        }
                    });
                    return;
                }
                assert result != null;
                // Reply texts other than the three cases leave the screen as it is, with only the
                // progress dialog dismissed.
                switch (result) {
                    case "ok":

                        // Data is saved
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("rg1", "returned OK");

                                new android.app.AlertDialog.Builder(ViewWaterTest.this)
                                        .setMessage(R.string.editing_process_done_successfully)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                ViewSavedProcess.reloadNeed = true;
                                                finish();
                                            }
                                        }).setCancelable(false).show();
                            }
                        });
                        break;
                    case "no":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("rg1", "returned No");
                                Toast.makeText(ViewWaterTest.this,
                                        getString(R.string.server_returned_no), Toast.LENGTH_LONG)
                                        .show();
                            }
                        });
                        break;
                    case "null":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("rg1", "returned null ");
                                Toast.makeText(ViewWaterTest.this,
                                        getString(R.string.server_returned_null), Toast.LENGTH_LONG)
                                        .show();
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Posts the ID and table name through Volley and expects a JSON array of record objects. Each
     * object's fields are copied into IrRigation, so when several objects arrive the last one's
     * values win. An empty array leaves Recive_data false and the map unchanged.
     */
    void get_one_Irigate(String Irig_id) {
        initializeProgress();
        String urlJsonObj = "http://203.0.113.10/api/Get_one_ID_total.php";
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("ID", Irig_id);
        jsonParams.put("Table_name", "Water_samples");

        VolleyRequestHelper jsonObjReq = new VolleyRequestHelper(Request.Method.POST,
                urlJsonObj, jsonParams,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // obj.get throws JSONException when a key is missing, which jumps
                                // to the catch block and leaves the form unfilled. A JSON null is
                                // stored as the text "null", because JSONObject.NULL prints that
                                // way.
                                JSONObject obj = (JSONObject) jsonArray.get(i);

                                IrRigation.put("ID", String.valueOf(obj.get("ID")));
                                IrRigation.put("Device_code", String.valueOf(obj.get("Device_code")));
                                IrRigation.put("Farm_name", String.valueOf(obj.get("Farm_name")));
                                IrRigation.put("Name", String.valueOf(obj.get("Name")));
                                IrRigation.put("Family", String.valueOf(obj.get("Family")));
                                IrRigation.put("IR_Title", String.valueOf(obj.get("IR_Title")));
                                IrRigation.put("Year_e", String.valueOf(obj.get("Year_e")));
                                IrRigation.put("Month_e", String.valueOf(obj.get("Month_e")));
                                IrRigation.put("Day_e", String.valueOf(obj.get("Day_e")));
                                IrRigation.put("Hour_e", String.valueOf(obj.get("Hour_e")));
                                IrRigation.put("Minute_e", String.valueOf(obj.get("Minute_e")));
                                IrRigation.put("Second_e", String.valueOf(obj.get("Second_e")));
                                IrRigation.put("Cost", String.valueOf(obj.get("Cost")));
                                IrRigation.put("Irigate_area", String.valueOf(obj.get("Irigate_area")));
                                IrRigation.put("Irrigate_details", String.valueOf(obj.get("Irrigate_details")));
                                IrRigation.put("Area_Type", String.valueOf(obj.get("Area_Type")));

                                IrRigation.put("Water_Koliform", String.valueOf(obj.get("Water_Koliform")));
                                IrRigation.put("Water_Nematod", String.valueOf(obj.get("Water_Nematod")));
                                IrRigation.put("Water_Al", String.valueOf(obj.get("Water_Al")));
                                IrRigation.put("Water_Ar", String.valueOf(obj.get("Water_Ar")));
                                IrRigation.put("Water_Br", String.valueOf(obj.get("Water_Br")));
                                IrRigation.put("Water_Cad", String.valueOf(obj.get("Water_Cad")));
                                IrRigation.put("Water_Co", String.valueOf(obj.get("Water_Co")));
                                IrRigation.put("Water_Cl", String.valueOf(obj.get("Water_Cl")));
                                IrRigation.put("Water_Ca", String.valueOf(obj.get("Water_Ca")));
                                IrRigation.put("Water_K", String.valueOf(obj.get("Water_K")));
                                IrRigation.put("Water_Na", String.valueOf(obj.get("Water_Na")));
                                IrRigation.put("Water_Cr", String.valueOf(obj.get("Water_Cr")));
                                IrRigation.put("Water_Cu", String.valueOf(obj.get("Water_Cu")));
                                IrRigation.put("Water_Fe", String.valueOf(obj.get("Water_Fe")));
                                IrRigation.put("Water_Lit", String.valueOf(obj.get("Water_Lit")));
                                IrRigation.put("Water_Mn", String.valueOf(obj.get("Water_Mn")));
                                IrRigation.put("Water_Mlb", String.valueOf(obj.get("Water_Mlb")));
                                IrRigation.put("Water_Nik", String.valueOf(obj.get("Water_Nik")));
                                IrRigation.put("Water_Pal", String.valueOf(obj.get("Water_Pal")));
                                IrRigation.put("Water_Sel", String.valueOf(obj.get("Water_Sel")));
                                IrRigation.put("Water_Van", String.valueOf(obj.get("Water_Van")));
                                IrRigation.put("Water_Zn", String.valueOf(obj.get("Water_Zn")));
                                IrRigation.put("Water_F", String.valueOf(obj.get("Water_F")));
                                IrRigation.put("Water_Bor", String.valueOf(obj.get("Water_Bor")));
                                IrRigation.put("Water_Omoniac", String.valueOf(obj.get("Water_Omoniac")));
                                IrRigation.put("Water_Nit", String.valueOf(obj.get("Water_Nit")));
                                IrRigation.put("Water_EC", String.valueOf(obj.get("Water_EC")));
                                IrRigation.put("Water_Asidite", String.valueOf(obj.get("Water_Asidite")));

                                // Set inside the loop, so it only becomes true if at least one
                                // object was parsed without error.
                                Recive_data = true;

                            }

                            runOnUiThread(new Runnable() {
                                public void run() {

                                    // The map is empty only if nothing has been stored yet, which
                                    // on a fresh screen means the array was empty; that case shows
                                    // the error toast.
                                    if (IrRigation.size() > 0) {
                                        if (Recive_data) {
                                            Year_e.setText(IrRigation.get("Year_e"));
                                            Month_e.setText(IrRigation.get("Month_e"));
                                            Day_e.setText(IrRigation.get("Day_e"));
                                            Hour_e.setText(IrRigation.get("Hour_e"));
                                            Minute_e.setText(IrRigation.get("Minute_e"));
                                            Second_e.setText(IrRigation.get("Second_e"));
                                            IR_Title.setText(IrRigation.get("IR_Title"));
                                            Irigate_area.setText(IrRigation.get("Irigate_area"));
                                            Ir_details.setText(IrRigation.get("Irrigate_details"));
                                            Irrigate_Cost.setText(IrRigation.get("Cost"));
                                            Water_Koliform.setText(IrRigation.get("Water_Koliform"));
                                            Water_Nematod.setText(IrRigation.get("Water_Nematod"));
                                            Water_Al.setText(IrRigation.get("Water_Al"));
                                            Water_Ar.setText(IrRigation.get("Water_Ar"));
                                            Water_Br.setText(IrRigation.get("Water_Br"));
                                            Water_Cad.setText(IrRigation.get("Water_Cad"));
                                            Water_Co.setText(IrRigation.get("Water_Co"));
                                            Water_Cl.setText(IrRigation.get("Water_Cl"));
                                            Water_Ca.setText(IrRigation.get("Water_Ca"));
                                            Water_K.setText(IrRigation.get("Water_K"));
                                            Water_Na.setText(IrRigation.get("Water_Na"));
                                            Water_Cr.setText(IrRigation.get("Water_Cr"));
                                            Water_Cu.setText(IrRigation.get("Water_Cu"));
                                            Water_Fe.setText(IrRigation.get("Water_Fe"));
                                            Water_Lit.setText(IrRigation.get("Water_Lit"));
                                            Water_Mn.setText(IrRigation.get("Water_Mn"));
                                            Water_Mlb.setText(IrRigation.get("Water_Mlb"));
                                            Water_Nik.setText(IrRigation.get("Water_Nik"));
                                            Water_Pal.setText(IrRigation.get("Water_Pal"));
                                            Water_Sel.setText(IrRigation.get("Water_Sel"));
                                            Water_Van.setText(IrRigation.get("Water_Van"));
                                            Water_Zn.setText(IrRigation.get("Water_Zn"));
                                            Water_F.setText(IrRigation.get("Water_F"));
                                            Water_Bor.setText(IrRigation.get("Water_Bor"));
                                            Water_Omoniac.setText(IrRigation.get("Water_Omoniac"));
                                            Water_Nit.setText(IrRigation.get("Water_Nit"));
                                            Water_EC.setText(IrRigation.get("Water_EC"));
                                            Water_Asidite.setText(IrRigation.get("Water_Asidite"));

                                            // matches uses the unit resource string as a regex for
                                            // the whole value. A stored value that equals neither
                                            // unit, such as "null", leaves both buttons unchecked.
                                            if (IrRigation.get("Area_Type")
                                                    .matches(getString(R.string.m_2))) {
                                                fieldAreaM2RadioButton.setChecked(true);
                                            }

                                            if (IrRigation.get("Area_Type")
                                                    .matches(getString(R.string.hectare))) {
                                                fieldAreaHectareRadioButton.setChecked(true);
                                            }
                                        }

                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                                    }

                                    // Dismissed in both branches, after the fields are filled or
                                    // the error toast is shown.
                                    progressDialog.dismiss();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure also closes the progress dialog and reports an
                            // error, and Recive_data stays false unless an earlier object had
                            // already been parsed.
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error from Volley is logged and shown as a connection failure,
                // and editing stays blocked.
                Log.e("ViewOneNutritionError", error.toString());
                progressDialog.dismiss();
                Toast.makeText(ViewWaterTest.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
            }
        });

        // Adding request to request queue
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonObjReq);
    }

    @Override
    protected void onDestroy() {
        // The queue exists only once get_one_Irigate has run. Stopping it halts the dispatch of
        // pending requests after the screen is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void initializeProgress(){
        // Each call makes a new non-cancelable dialog and overwrites the field, so the caller's
        // callback must dismiss it or the screen stays blocked.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Reads the local hour (0–23), minute and second from the device clock; the date parts are not
     * touched here.
     */
    private void updateTime() {
        Date currentDate = Calendar.getInstance().getTime();

        int hour = currentDate.getHours();
        int minute = currentDate.getMinutes();
        int second = currentDate.getSeconds();

        currentHour = String.valueOf(hour);
        currentMinute = String.valueOf(minute);
        currentSecond = String.valueOf(second);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // The toolbar's up arrow behaves like the back button.
        if (menuItem.getItemId() == android.R.id.home) {

            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    private void initToolbar() {

        // Must run after setContentView so the toolbar view exists. requireNonNull throws if no
        // support action bar was set.
        Toolbar toolbar = findViewById(R.id.ViewWaterTest_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.water_test));
    }
}
