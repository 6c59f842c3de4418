/*
 * Collects one soil-sample record from a form, posts it as multipart form data to a remote PHP
 * endpoint, and then lets the user attach notes to the registered record. onCreate reads the
 * user's names from the "User" shared preferences and the record identifiers from the launching
 * Intent, fills the date and time fields, and wires four buttons. The save button copies the form
 * into the IrRigation map and calls Irigate_set, whose callback hands each outcome to the UI
 * thread. An "ok" reply sets isProcessRegisterd and processCodeStr, which the attach-note button
 * and onActivityResult then use to launch note_create with the same process code.
 */
package ir.brasario.badram;

import android.app.Activity;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import ir.brasario.badram.classes.GetRandomCode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordSoil extends AppCompatActivity {
    /**
     * Name_use and Farmily_name_uese are loaded from shared preferences in onCreate and sent as
     * the Name and Family parts of every post.
     */
    String Name_use;
    String Farmily_name_uese;
    /**
     * DVC_code, FarmeName, Doure and Pice_code come from Intent extras; getStringExtra gives null
     * for any extra the caller did not supply.
     */
    String DVC_code;
    String FarmeName;
    String Doure;
    String Pice_code;
    /**
     * Raw map filled by the save handler; Irigate_set turns each entry into one form part. The
     * keys are fixed, so saving again overwrites the same entries instead of adding new ones.
     */
    Map IrRigation=new HashMap();
    /**
     * Date and time inputs: the date comes from the launching Intent and the time from
     * UptodateTime, and the user can still edit both before saving.
     */
    EditText Year_e;
    EditText Month_e;
    EditText Day_e;
    EditText Hour_e;
    EditText Minute_e;
    EditText Second_e;
    /**
     * Soil measurement inputs, each sent as the text exactly as typed under its own key, with no
     * numeric parsing or range check.
     */
    EditText Soil_sample_depth;
    EditText Soil_Khonsa_rate;
    EditText Soil_Asidite;
    EditText Soil_OC;
    EditText Soil_OM;
    EditText Soil_P;
    EditText Soil_K;
    EditText Soil_N;
    EditText Soil_S1;
    EditText Soil_S2;
    EditText Sw_Sand;
    EditText SW_Silt;
    EditText SW_Clay;
    EditText Soil_texture_type;
    /**
     * The only required input: the save handler refuses to post while this title is empty.
     */
    EditText IR_Title;
    EditText Other_Ir_Tyeps;
    EditText Other_Ir_Res;
    EditText Irigate_duration;
    EditText Irigate_area;
    EditText Ir_details;
    EditText Irrigate_Cost;
    Button Save_Irigate_data;
    Button Show_Previosu;
    /**
     * Hour, Minute and Second stay null until UptodateTime runs in onCreate.
     */
    String Hour;
    String Minute;
    String Second;
    /**
     * The empty default is overwritten in onCreate by getStringExtra, which can leave this null.
     */
    String Tel_numb = "";
    HashMap<String, Object> hash_add = new HashMap<>();
    /**
     * Flat list filled by get_one_banners with 34 values per JSON record in a fixed order, so
     * record i starts at index i*34; for example the second record's IR_Title sits at 34 + 11 =
     * 45.
     */
    ArrayList<String> Irig_list = new ArrayList<>();
    /**
     * Created fresh by initializeProgress for each save and dismissed in every branch of the
     * Irigate_set callback.
     */
    private ProgressDialog progressDialog;
    /**
     * Becomes true only after get_one_banners has processed the last element of a non-empty array;
     * an empty array leaves it false.
     */
    boolean Isreached = false;
    /**
     * Read at save time; the checked button's visible text, not its id, is what gets sent.
     */
    private RadioGroup fieldAreaUnitRadioGroup;
    private RadioButton fieldArea;
    Button attachNoteBtn;
    Button viewAttachedNoteBtn;
    /**
     * Empty until a save succeeds, then holds the Note_Yadd value that was posted with the record,
     * so notes created afterwards carry the same code.
     */
    String processCodeStr = "";
    /**
     * Gates the attach-note button; set only in the "ok" branch of Irigate_set.
     */
    boolean isProcessRegisterd = false;
    /**
     * Request code that lets onActivityResult tell note_create results apart from other results.
     */
    private static final int LAUNCH_NOTE_CREATE_FOR_PROCESS = 145236;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_soil);
        initToolbar();
        // Cleared on every creation, so a recreated activity starts without a fetched list.
        Isreached = false;
        // Missing preference keys fall back to empty strings rather than null.
        SharedPreferences Mysavs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        Farmily_name_uese = Mysavs.getString("Family_user", "");
        Name_use = Mysavs.getString("Username_user", "");
        Intent intent = getIntent();
        DVC_code = intent.getStringExtra("DVC_code");
        FarmeName = intent.getStringExtra("piece_name");
        Doure = intent.getStringExtra("Doure");
        Pice_code = intent.getStringExtra("Pice_code");
        Tel_numb = intent.getStringExtra("Tel_numb");
        // Only the date comes from the caller; the time fields are taken from the device clock
        // below.
        String Year = intent.getStringExtra("Year");
        String Month = intent.getStringExtra("Month");
        String Day = intent.getStringExtra("Day");

        // Must run before the time fields are filled, or Hour, Minute and Second would still be
        // null when passed to setText.
        UptodateTime();
        Year_e = findViewById(R.id.Year);
        Month_e = findViewById(R.id.Month);
        Day_e = findViewById(R.id.Day);
        Hour_e = findViewById(R.id.Hour);
        Minute_e = findViewById(R.id.Mintue);
        Second_e = findViewById(R.id.Second);
        Soil_sample_depth = findViewById(R.id.Soil_sample_depth);
        Soil_Khonsa_rate = findViewById(R.id.Soil_Khonsa_rate);
        Soil_Asidite = findViewById(R.id.Soil_Asidite);
        Soil_OC = findViewById(R.id.Soil_OC);
        Soil_OM = findViewById(R.id.Soil_OM);
        Soil_P = findViewById(R.id.Soil_P);
        Soil_K = findViewById(R.id.Soil_K);
        Soil_N = findViewById(R.id.Soil_N);
        Soil_S1 = findViewById(R.id.Soil_S1);
        Soil_S2 = findViewById(R.id.Soil_S2);
        Sw_Sand = findViewById(R.id.Sw_Sand);
        SW_Silt = findViewById(R.id.SW_Silt);
        SW_Clay = findViewById(R.id.SW_Clay);
        Soil_texture_type = findViewById(R.id.Soil_texture_type);
        fieldAreaUnitRadioGroup = findViewById(R.id.field_area_unit_radio_group_id);
        IR_Title = findViewById(R.id.Irrigate_Title);
        Other_Ir_Tyeps = findViewById(R.id.Irrigate_Other_Types);
        Other_Ir_Res = findViewById(R.id.Irrigate_Other_resources);
        Irrigate_Cost = findViewById(R.id.Irrigate_Cost);
        Irigate_duration = findViewById(R.id.Irrigate_duration);
        Irigate_area = findViewById(R.id.Irrigate_area);
        Ir_details = findViewById(R.id.Irrigate_details);
        Show_Previosu = findViewById(R.id.Show_irig_data);
        Save_Irigate_data = findViewById(R.id.Save_irig_data);
        Year_e.setText(Year);
        Month_e.setText(Month);
        Day_e.setText(Day);
        Hour_e.setText(Hour);
        Minute_e.setText(Minute);
        Second_e.setText(Second);

        attachNoteBtn = findViewById(R.id.attach_note_btn);
        viewAttachedNoteBtn = findViewById(R.id.view_attached_notes_btn);

        attachNoteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // note_create needs processCodeStr, which exists only after a successful save;
                // before that the user sees a blocking message instead.
                if (isProcessRegisterd) {
                    Intent intent = new Intent(RecordSoil.this, note_create.class);
                    intent.putExtra("ProcessCode", processCodeStr);
                    intent.putExtra("Doure", Doure);
                    intent.putExtra("Pice_code", Pice_code);
                    intent.putExtra("Tel_numb", Tel_numb);
                    // Plain startActivity here, so no follow-up dialog appears in onActivityResult
                    // for notes added this way, unlike the dialog path after a save.
                    startActivity(intent);
                } else {
                    new AlertDialog.Builder(RecordSoil.this)
                            .setMessage(R.string.must_register_process_before_record_notes)
                            .setPositiveButton(R.string.ok, null)
                            .setCancelable(false)
                            .show();
                }
            }
        });

        viewAttachedNoteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the notes list for this crop cycle and piece, passing the fixed string
                // "SOIL" as Note_Yadd rather than the per-record processCodeStr.
                Intent notesView = new Intent(RecordSoil.this, NotesActivity.class);
                //you can send dynamic note address using this Note_Yadd variable.
                notesView.putExtra("Doure",Doure);
                notesView.putExtra("Pice_code",Pice_code);
                notesView.putExtra("Tel_numb",Tel_numb);
                notesView.putExtra("Note_Yadd","SOIL");
                startActivity(notesView);

            }
        });

        Save_Irigate_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Posting goes ahead only when the title has some text; every other field may be
                // empty and is then sent as an empty string.
                if (!IR_Title.getText().toString().matches("") && !IR_Title.getText().toString().isEmpty() && IR_Title.getText().toString()!=null) {
                    // The non-cancelable progress dialog blocks further taps until the server
                    // callback dismisses it.
                    initializeProgress();
                    // getCheckedRadioButtonId returns the id of the currently checked unit, and
                    // findViewById turns it back into the button whose label is sent.
                    int selectedFieldAreaUnitId = fieldAreaUnitRadioGroup.getCheckedRadioButtonId();
                    fieldArea = (RadioButton) findViewById(selectedFieldAreaUnitId);
                    // String.valueOf on the Editable gives the typed text, so each map value is a
                    // plain String.
                    IrRigation.put("IR_Title", String.valueOf(IR_Title.getText()));
                    IrRigation.put("Year_e", String.valueOf(Year_e.getText()));
                    IrRigation.put("Month_e", String.valueOf(Month_e.getText()));
                    IrRigation.put("Day_e", String.valueOf(Day_e.getText()));
                    IrRigation.put("Hour_e", String.valueOf(Hour_e.getText()));
                    IrRigation.put("Minute_e", String.valueOf(Minute_e.getText()));
                    IrRigation.put("Second_e", String.valueOf(Second_e.getText()));
                    IrRigation.put("Irigate_area", String.valueOf(Irigate_area.getText()));
                    IrRigation.put("Area_Type", String.valueOf(fieldArea.getText()));
                    IrRigation.put("Cost", String.valueOf(Irrigate_Cost.getText()));
                    IrRigation.put("Irrigate_details", String.valueOf(Ir_details.getText()));
                    IrRigation.put("Soil_sample_depth", String.valueOf(Soil_sample_depth.getText()));
                    IrRigation.put("Soil_Khonsa_rate", String.valueOf(Soil_Khonsa_rate.getText()));
                    IrRigation.put("Soil_Asidite", String.valueOf(Soil_Asidite.getText()));
                    IrRigation.put("Soil_OC", String.valueOf(Soil_OC.getText()));
                    IrRigation.put("Soil_OM", String.valueOf(Soil_OM.getText()));
                    IrRigation.put("Soil_P", String.valueOf(Soil_P.getText()));
                    IrRigation.put("Soil_K", String.valueOf(Soil_K.getText()));
                    IrRigation.put("Soil_N", String.valueOf(Soil_N.getText()));
                    IrRigation.put("Soil_S1", String.valueOf(Soil_S1.getText()));
                    IrRigation.put("Soil_S2", String.valueOf(Soil_S2.getText()));
                    IrRigation.put("Sw_Sand", String.valueOf(Sw_Sand.getText()));
                    IrRigation.put("SW_Silt", String.valueOf(SW_Silt.getText()));
                    IrRigation.put("SW_Clay", String.valueOf(SW_Clay.getText()));
                    IrRigation.put("Soil_texture_type", String.valueOf(Soil_texture_type.getText()));
                    // Doure is sent under the key Doure_kesht_code, while the other identifiers
                    // keep their own names.
                    IrRigation.put("Doure_kesht_code", Doure);
                    IrRigation.put("Pice_code", Pice_code);
                    IrRigation.put("Tel_numb", Tel_numb);
                    // Is_edited and Situ are both "1" for every record posted from this screen.
                    IrRigation.put("Is_edited", "1");
                    IrRigation.put("Situ", "1");
                    // Irigate_set reads IrRigation as it builds the request, so every put above
                    // must come before this call.
                    Irigate_set();
                }else {
                    new AlertDialog.Builder(RecordSoil.this)
                            .setMessage(R.string.error_empty_title)
                            .setPositiveButton(R.string.ok, null)
                            .setCancelable(false)
                            .show();
                }
            }

        });

        Show_Previosu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the saved-records list; the Table_name "Soil_samples" matches the table
                // name that Irigate_set posts.
                Intent intent = new Intent(RecordSoil.this, ViewSavedProcess.class);
                intent.putExtra("piece_name", FarmeName);
                intent.putExtra("DVC_code", DVC_code);
                intent.putExtra("Table_name", "Soil_samples");
                intent.putExtra("Pr_name", "soil");
                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds and posts the record, then branches on the server's plain-text reply: a network
     * error, "ok", "no", "null", or anything else.
     */
    private void Irigate_set() {
        // Made once per save from the "SOIL_" prefix and GetRandomCode.getRandomString(8); it is
        // posted as Note_Yadd and, after an "ok" reply, becomes processCodeStr.
        final String noteYaddStr = "SOIL_"+ GetRandomCode.getRandomString(8);
        final AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/Zima_Dr/Insert_Soil.php");
        // The 5000 ms timeout shows up in the callback as a non-null exception, which takes the
        // connection-error branch.
        post.setTimeout(5000);
        final MultipartFormDataBody body = new MultipartFormDataBody();
        Set<String> keys = IrRigation.keySet();
        // The fixed identity parts are added first, then one part per map entry; HashMap iteration
        // order is unspecified, so the order of the map parts can vary.
        body.addStringPart("DVC", DVC_code);
        body.addStringPart("Name", Name_use);
        body.addStringPart("Family", Farmily_name_uese);
        body.addStringPart("Farm_name", FarmeName);
        body.addStringPart("Table_name", "Soil_samples");
        body.addStringPart("Note_Yadd", noteYaddStr);
        for (Object m : keys) {
            // String.valueOf turns a null value, such as a missing Intent extra, into the
            // four-character text "null".
            body.addStringPart(String.valueOf(m), String.valueOf(IrRigation.get(m)));
        }
        post.setBody(body);
        Log.i("rg1", "sent body");
        // The callback may run off the main thread, which is why every branch that touches dialogs
        // or toasts goes through runOnUiThread.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                // On a transport error the method returns early so the reply string is never
                // examined.
                if (e != null) {
                    Log.i("rg1", "returned error of server ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(RecordSoil.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                    return;
                }
                // Replies are matched exactly, so "OK" or "ok" with trailing whitespace falls
                // through to the generic error branch.
                if (result.equals("ok")) {
                    Log.i("rg1", "returned OK");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            // Both fields are set before the dialog opens, so note_create gets the
                            // code whether it is launched from this dialog or later from the
                            // attach-note button.
                            isProcessRegisterd = true;
                            processCodeStr = noteYaddStr;
                            new AlertDialog.Builder(RecordSoil.this)
                                    .setMessage(R.string.process_created_successfully)
                                    .setPositiveButton(R.string.attach_note, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(RecordSoil.this, note_create.class);
                                            intent.putExtra("ProcessCode", processCodeStr);
                                            intent.putExtra("Doure", Doure);
                                            intent.putExtra("Pice_code", Pice_code);
                                            intent.putExtra("Tel_numb", Tel_numb);
                                            // Launched for a result, so onActivityResult can offer
                                            // another note or a retry once note_create returns.
                                            startActivityForResult(intent, LAUNCH_NOTE_CREATE_FOR_PROCESS);
                                        }
                                    })
                                    .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Leaving after a successful save closes this screen
                                            // without attaching any note.
                                            finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                    });


                } else if (result.equals("no")) {
                    // A "no" reply and any unrecognised reply show the same registration error;
                    // only "null" gets its own message.
                    Log.i("rg1", "returned No");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(RecordSoil.this, getString(R.string.error_in_register_process), Toast.LENGTH_LONG).show();
                        }
                    });

                } else if (result.equals("null")) {
                    Log.i("rg1", "returned null ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(RecordSoil.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // Fallback for any other reply text; the form stays filled so the user can try
                    // saving again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(RecordSoil.this, getString(R.string.error_in_register_process), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch below relaunches note_create with the same request code, so the user stays
        // in a note loop until choosing exit; result codes other than OK and CANCELED are ignored.
        super.onActivityResult(requestCode, resultCode, data);

        // note_create has finished taking note and returned the result
        if (requestCode == LAUNCH_NOTE_CREATE_FOR_PROCESS) {

            // OK: note is taken.
            if (resultCode == Activity.RESULT_OK) {
                // After a saved note the user can attach another note to the same processCodeStr
                // or close the screen.
                new AlertDialog.Builder(RecordSoil.this)
                        .setMessage(R.string.note_saved_successfully)
                        .setPositiveButton(R.string.attach_other_note, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(RecordSoil.this, note_create.class);
                                intent.putExtra("ProcessCode", processCodeStr);
                                intent.putExtra("Doure", Doure);
                                intent.putExtra("Pice_code", Pice_code);
                                intent.putExtra("Tel_numb", Tel_numb);
                                startActivityForResult(intent, LAUNCH_NOTE_CREATE_FOR_PROCESS);
                            }
                        })
                        .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }

            // FAIL: note is not taken.
            if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled or failed note offers a retry with the same process code instead of
                // dropping it.
                new AlertDialog.Builder(RecordSoil.this)
                        .setMessage(R.string.error_in_register_note)
                        .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(RecordSoil.this, note_create.class);
                                intent.putExtra("ProcessCode", processCodeStr);
                                intent.putExtra("Doure", Doure);
                                intent.putExtra("Pice_code", Pice_code);
                                intent.putExtra("Tel_numb", Tel_numb);
                                startActivityForResult(intent, LAUNCH_NOTE_CREATE_FOR_PROCESS);
                            }
                        })
                        .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    }

    /**
     * Fetches saved records as a JSON array and appends their fields to Irig_list in a fixed order
     * of 34 keys; the list is not cleared here, so repeated calls keep adding.
     */
    private void get_one_banners() {
        final AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/Zima_Dr/Get_Irrig.php");
        Log.i("Hash1", "wen to zima");
        post.setTimeout(5000);
        final MultipartFormDataBody body = new MultipartFormDataBody();
        // Sends only the device code, user names and farm name, with no table name, unlike
        // Irigate_set.
        body.addStringPart("DVC", DVC_code);
        body.addStringPart("Name", Name_use);
        body.addStringPart("Family", Farmily_name_uese);
        body.addStringPart("Farm_name", FarmeName);
        post.setBody(body);
        Log.i("Hash1", "post.setBody");
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, final String result) {
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RecordSoil.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });

                }
                // A null reply shows a fixed message; an empty reply is skipped without any
                // message.
                if (result == null) {
                    Toast.makeText(RecordSoil.this, "ارتباط با سرور مقدور نمی باشد!", Toast.LENGTH_LONG).show();
                } else if (!result.equals("")) {
                    Log.i("Hash1", "Result created");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Parsing happens on the UI thread; a missing key makes banner.get
                            // throw, which ends the loop and keeps whatever values were already
                            // appended, possibly part of a record.
                            try {
                                JSONArray array = new JSONArray(result);
                                Log.i("Hash1", "Try created");

                                for (int i = 0; i < array.length(); i++) {
                                    Log.i("Hash1", "for created");
                                    JSONObject banner = array.getJSONObject(i);
                                    Irig_list.add(String.valueOf(banner.get("ID")));
                                    Irig_list.add(String.valueOf(banner.get("Device_code")));
                                    Irig_list.add(String.valueOf(banner.get("Farm_name")));
                                    Irig_list.add(String.valueOf(banner.get("Name")));
                                    Irig_list.add(String.valueOf(banner.get("Family")));
                                    Irig_list.add(String.valueOf(banner.get("Year_e")));
                                    Irig_list.add(String.valueOf(banner.get("Month_e")));
                                    Irig_list.add(String.valueOf(banner.get("Day_e")));
                                    Irig_list.add(String.valueOf(banner.get("Hour_e")));
                                    Irig_list.add(String.valueOf(banner.get("Minute_e")));
                                    Irig_list.add(String.valueOf(banner.get("Second_e")));
                                    Irig_list.add(String.valueOf(banner.get("IR_Title")));
                                    Irig_list.add(String.valueOf(banner.get("Other_Ir_Tyeps")));
                                    Irig_list.add(String.valueOf(banner.get("Other_Ir_Res")));
                                    Irig_list.add(String.valueOf(banner.get("Irigate_duration")));
                                    Irig_list.add(String.valueOf(banner.get("Irigate_area")));
                                    Irig_list.add(String.valueOf(banner.get("Irrigate_details")));
                                    Irig_list.add(String.valueOf(banner.get("Duration_type")));
                                    Irig_list.add(String.valueOf(banner.get("Area_Type")));
                                    Irig_list.add(String.valueOf(banner.get("Rood")));
                                    Irig_list.add(String.valueOf(banner.get("Baran")));
                                    Irig_list.add(String.valueOf(banner.get("qnat")));
                                    Irig_list.add(String.valueOf(banner.get("Cheshmeh")));
                                    Irig_list.add(String.valueOf(banner.get("Chah_sathi")));
                                    Irig_list.add(String.valueOf(banner.get("Istagh")));
                                    Irig_list.add(String.valueOf(banner.get("Zehkesh")));
                                    Irig_list.add(String.valueOf(banner.get("Sw_kart")));
                                    Irig_list.add(String.valueOf(banner.get("Navri")));
                                    Irig_list.add(String.valueOf(banner.get("Shiari")));
                                    Irig_list.add(String.valueOf(banner.get("Mouzei")));
                                    Irig_list.add(String.valueOf(banner.get("Barani")));
                                    Irig_list.add(String.valueOf(banner.get("Linear_Irig")));
                                    Irig_list.add(String.valueOf(banner.get("Drop_Irg")));
                                    Irig_list.add(String.valueOf(banner.get("Zirsathi")));
                                    // Flagged inside the loop on the final index, so Isreached is
                                    // true only when every record before it parsed without an
                                    // exception.
                                    if ((i + 1) == array.length()) {
                                        Isreached = true;
                                    }

                                }
                            } catch (Exception e) {
                                Log.i("Hash1", "erro after try created");
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills the time strings from the current device time without zero padding; for example
     * 9:05:03 gives "9", "5" and "3".
     */
    void UptodateTime() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        int hour = date.getHours();
        int minute = date.getMinutes();
        int second = date.getSeconds();
        Hour = String.valueOf(hour);
        Minute = String.valueOf(minute);
        Second = String.valueOf(second);
    }

    /**
     * A new non-cancelable dialog is created on each call; the reference is replaced, so only the
     * most recent dialog can be dismissed through this field.
     */
    private void initializeProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button instead of going to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        // Must run after setContentView because it looks up the toolbar in the inflated layout;
        // requireNonNull makes a missing action bar fail right here.
        Toolbar toolbar = findViewById(R.id.record_soil_test_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.register_soil_tests));
    }
}
