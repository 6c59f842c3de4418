/*
 * An Android screen where the user records one water test for a plot and sends it to a remote PHP
 * endpoint as multipart form data. In onCreate, the plot and season codes and the date come from
 * the launching intent, the user's name comes from shared preferences, and the time of day comes
 * from the device clock; these are put into the form. Saving copies every form value into the
 * shared IrRigation map, and Irigate_set posts that map. When the server answers "ok", the
 * activity keeps the generated code in processCodeStr and unlocks note attaching. The chain of
 * note_create launches is then driven through onActivityResult. Other buttons open the
 * saved-records list and the notes list. get_one_banners fetches records into the flat Irig_list.
 */
package ir.brasario.badram;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

public class RecordWater extends AppCompatActivity {

    /**
     * Request code for note_create launches made with startActivityForResult. onActivityResult
     * reacts only to this code, so any other launch made with startActivityForResult would be
     * ignored there.
     */
    private static final int LAUNCH_NOTE_CREATE_FOR_PROCESS = 145236;
    /**
     * Session values shared by the click handlers and the network callbacks. Hour, Minute and
     * Second are filled by UptodateTime. processCodeStr starts empty and holds the code of the
     * last record the server accepted.
     */
    String DVC_code, Family, Farmily_name_uese, Name_use, FarmeName, Second, Minute, Hour, processCodeStr = "", Doure, Pice_code;
    Button Save_Irigate_data, Show_Previosu, viewAttachedNoteBtn, attachNoteBtn;
    EditText IR_Title, Other_Ir_Tyeps, Other_Ir_Res, Irigate_duration,
            Irigate_area, Ir_details, Year_e, Month_e, Day_e, Hour_e,
            Minute_e, Second_e, Water_Koliform, Water_Nematod,
            Water_Al, Water_Ar, Water_Bor,
            Water_Cad, Water_Co, Water_Cl, Water_Cr, Water_Cu, Water_Fe,
            Water_Lit, Water_Mn, Water_Mlb, Water_Nik ,Water_Pal,  Water_Sel,  Water_Van,
            Water_Zn, Water_F, Water_Br, Water_Omoniac, Water_Nit, Water_EC,
            Water_Asidite, Water_K, Water_Ca, Water_Na, Irrigate_Cost, Soil_Br;

    private RadioGroup fieldAreaUnitRadioGroup;
    private RadioButton fieldArea;
    /**
     * Form values of the current save, keyed by the part names the server receives. The map is
     * never cleared. Every save puts the same fixed set of keys, so a later save overwrites each
     * value and no stale key is left behind.
     */
    Map IrRigation = new HashMap();
    HashMap<String, Object> hash_add = new HashMap<>();
    /**
     * Flat list filled by get_one_banners: 34 strings per fetched record, appended one record
     * after another.
     */
    ArrayList<String> Irig_list = new ArrayList<>();

    private ProgressDialog progressDialog;
    String Tel_numb = "";
    /**
     * Set to true once get_one_banners has stored the last record of a non-empty reply. It is
     * reset to false on each onCreate.
     */
    boolean Isreached = false;
    /**
     * Becomes true only on the UI thread after the server answers "ok". Until then the attach-note
     * button shows a message instead of opening note_create.
     */
    boolean isProcessRegisterd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_water);
        initToolbar();

        // Each new instance of the activity starts with no finished fetch recorded.
        Isreached = false;

        // The user's first and last name are read from the "User" preferences file. A missing
        // entry gives an empty string, which is still sent as a form part.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        Farmily_name_uese = preferences.getString("Family_user", "");
        Name_use = preferences.getString("Username_user", "");

        // The plot, season and phone values from the intent are forwarded to every screen opened
        // from here and are sent with each save. The date extras only pre-fill the Year, Month and
        // Day fields, which the user can still edit.
        Intent intent = getIntent();
        DVC_code = intent.getStringExtra("DVC_code");
        FarmeName = intent.getStringExtra("piece_name");
        Doure = intent.getStringExtra("Doure");
        Pice_code = intent.getStringExtra("Pice_code");
        Tel_numb = intent.getStringExtra("Tel_numb");
        String Year = intent.getStringExtra("Year");
        String Month = intent.getStringExtra("Month");
        String Day = intent.getStringExtra("Day");

        // This must run before Hour, Minute and Second are copied into their fields below, because
        // those strings are null until UptodateTime assigns them.
        UptodateTime();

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

        // The radio group whose checked button gives the area unit text sent as Area_Type.
        fieldAreaUnitRadioGroup = findViewById(R.id.field_area_unit_radio_group_id);
        IR_Title = findViewById(R.id.Irrigate_Title);
        Other_Ir_Tyeps = findViewById(R.id.Irrigate_Other_Types);
        Other_Ir_Res = findViewById(R.id.Irrigate_Other_resources);
        Irigate_duration = findViewById(R.id.Irrigate_duration);
        Irigate_area = findViewById(R.id.Irrigate_area);
        Ir_details = findViewById(R.id.Irrigate_details);
        Show_Previosu = findViewById(R.id.Show_irig_data);
        Save_Irigate_data = findViewById(R.id.Save_irig_data);

        Year_e.setText(Year);
        Month_e.setText(Month);
        Day_e.setText(Day);
        // The time is taken from the clock when the screen opens, not when the user saves. A
        // screen left open keeps the older time unless the user edits it.
        Hour_e.setText(Hour);
        Minute_e.setText(Minute);
        Second_e.setText(Second);

        attachNoteBtn = findViewById(R.id.attach_note_btn);
        viewAttachedNoteBtn = findViewById(R.id.view_attached_notes_btn);

        // Note attaching works only after a successful save, because notes are linked through
        // processCodeStr. This path uses startActivity, so the note screen's result is not
        // delivered to onActivityResult here. Only the launches from the success dialogs take part
        // in that loop.
        attachNoteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isProcessRegisterd) {
                    Intent intent = new Intent(RecordWater.this, note_create.class);
                    intent.putExtra("ProcessCode", processCodeStr);
                    intent.putExtra("Doure", Doure);
                    intent.putExtra("Pice_code", Pice_code);
                    intent.putExtra("Tel_numb", Tel_numb);
                    startActivity(intent);
                } else {
                    new AlertDialog.Builder(RecordWater.this)
                            .setMessage(R.string.must_register_process_before_record_notes)
                            .setPositiveButton(R.string.ok, null)
                            .setCancelable(false)
                            .show();
                }
            }//on click
        });//on click listener

        // Opens the notes list for this plot and season. The fixed "WAT" tag is the same prefix
        // that Irigate_set puts on generated process codes.
        viewAttachedNoteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecordWater.this, NotesActivity.class);
                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);
                intent.putExtra("Note_Yadd", "WAT");
                startActivity(intent);
            }
        });

        Save_Irigate_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty title blocks the save. A title made of spaces passes, because
                // matches("") and isEmpty both test for zero length.
                if ((IR_Title.getText().toString().matches("") || IR_Title.getText().toString().isEmpty())
                        || IR_Title.getText().toString() == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RecordWater.this);
                    builder.setMessage(R.string.error_empty_title);
                    builder.setPositiveButton(R.string.ok, null);
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    // The progress dialog must exist before Irigate_set runs, since every
                    // completed response dismisses it from the callback.
                    initializeProgress();
                    // This relies on one button of the group being checked.
                    // getCheckedRadioButtonId returns -1 when none is, and fieldArea.getText below
                    // then has no button to read.
                    int selectedId = fieldAreaUnitRadioGroup.getCheckedRadioButtonId();
                    fieldArea = (RadioButton) findViewById(selectedId);
                    // Each EditText is read with String.valueOf(getText()), so an empty field is
                    // sent as an empty string rather than left out.
                    IrRigation.put("IR_Title", String.valueOf(IR_Title.getText()));
                    IrRigation.put("Year_e", String.valueOf(Year_e.getText()));
                    IrRigation.put("Month_e", String.valueOf(Month_e.getText()));
                    IrRigation.put("Day_e", String.valueOf(Day_e.getText()));
                    IrRigation.put("Hour_e", String.valueOf(Hour_e.getText()));
                    IrRigation.put("Minute_e", String.valueOf(Minute_e.getText()));
                    IrRigation.put("Second_e", String.valueOf(Second_e.getText()));
                    IrRigation.put("Cost", String.valueOf(Irrigate_Cost.getText()));
                    IrRigation.put("Irigate_area", String.valueOf(Irigate_area.getText()));
                    IrRigation.put("Irrigate_details", String.valueOf(Ir_details.getText()));
                    IrRigation.put("Area_Type", String.valueOf(fieldArea.getText()));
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
                    // These values come from the intent extras, not from the form. They are sent
                    // under server key names that differ from the field names.
                    IrRigation.put("Doure_kesht_code", Doure);
                    IrRigation.put("Pice_code", Pice_code);
                    IrRigation.put("Tel_numb", Tel_numb);
                    // Both flags are sent with the fixed value "1" on every save from this screen.
                    IrRigation.put("Is_edited", "1");
                    IrRigation.put("Situ", "1");

                    Irigate_set();
                }
            }
        });//on click listener

        Show_Previosu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecordWater.this, ViewSavedProcess.class);
                intent.putExtra("piece_name", FarmeName);
                intent.putExtra("DVC_code", DVC_code);
                intent.putExtra("Table_name", "Water_samples");
                intent.putExtra("Pr_name", "Water");
                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);
                startActivity(intent);
            }
        });

    }//on create

    /**
     * Builds and sends the insert request for the values now in IrRigation. The callback then
     * turns the server's plain-text reply into UI feedback. The reply must be exactly "ok", "no"
     * or "null" to get its own branch; any other text gets the generic registration error. A
     * transport error returns early after showing a connection toast. In every branch the progress
     * dialog opened by initializeProgress is dismissed on the UI thread.
     */
    private void Irigate_set() {
        // A fresh code is made for each attempt, made of the "WAT_" prefix and the string
        // GetRandomCode returns for length 8. It is final so that the callback can copy it into
        // processCodeStr once the server accepts the record.
        final String noteYaddStr = "WAT_" + GetRandomCode.getRandomString(8);

        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/app/Insert_Water_samples.php");
        // The request gives up after 5000 milliseconds. A timeout arrives in the callback as a
        // non-null exception, and the user gets the connection-failure toast.
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        Set set = IrRigation.keySet();

        // The fixed identity parts go first, and then every map entry follows as its own string
        // part. HashMap iteration order is not defined, so the part order can vary between saves.
        body.addStringPart("DVC", DVC_code);
        body.addStringPart("Name", Name_use);
        body.addStringPart("Family", Farmily_name_uese);
        body.addStringPart("Farm_name", FarmeName);
        body.addStringPart("Table_name", "Water_samples");

        body.addStringPart("Note_Yadd", noteYaddStr);

        for (Object key : set) {
            body.addStringPart(String.valueOf(key), String.valueOf(IrRigation.get(key)));
        }
        post.setBody(body);
        // executeString hands the whole response body to onCompleted as one string. The callback
        // does not run on the UI thread, so each dialog, toast and field update is posted with
        // runOnUiThread.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {
                // On a transport error, result cannot be compared, so the method returns before
                // the equals checks below.
                if (e != null) {
                    Log.i("rg1", "returned error of server ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(RecordWater.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();

                        }
                    });
                    return;
                }
                // On "ok", the new code becomes the current process code before the dialog is
                // shown. Both the attach-note button and the dialog's attach option then use it.
                if (result.equals("ok")) {
                    Log.i("rg1", "returned OK");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            isProcessRegisterd = true;
                            processCodeStr = noteYaddStr;

                            // The dialog cannot be dismissed by back or outside taps. The user
                            // must either start the note chain or close the activity.
                            new AlertDialog.Builder(RecordWater.this)
                                    .setMessage(R.string.process_created_successfully)
                                    .setPositiveButton(R.string.attach_note, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(RecordWater.this, note_create.class);
                                            intent.putExtra("ProcessCode", processCodeStr);
                                            intent.putExtra("Doure", Doure);
                                            intent.putExtra("Pice_code", Pice_code);
                                            intent.putExtra("Tel_numb", Tel_numb);
                                            // This launch uses the request code, so the note
                                            // screen's result comes back to onActivityResult,
                                            // which keeps offering further notes.
                                            startActivityForResult(intent, LAUNCH_NOTE_CREATE_FOR_PROCESS);
                                        }
                                    })
                                    .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            RecordWater.this.finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                    });
                } else if (result.equals("no")) {
                    Log.i("rg1", "returned No");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(RecordWater.this, getString(R.string.error_in_register_process), Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (result.equals("null")) {
                    Log.i("rg1", "returned null ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(RecordWater.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(RecordWater.this, getString(R.string.error_in_register_process), Toast.LENGTH_LONG).show();
                        }
                    });
                }


            }
        });

    }

    /**
     * Handles results only from note_create launches made with LAUNCH_NOTE_CREATE_FOR_PROCESS.
     * RESULT_OK offers another note for the same process code. RESULT_CANCELED offers a retry with
     * that same code. Both dialogs can also close the activity, and any other result code shows
     * nothing. Each new launch uses the same request code, so the loop goes on until the user
     * picks exit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LAUNCH_NOTE_CREATE_FOR_PROCESS) {
            if (resultCode == RESULT_OK) {
                new AlertDialog.Builder(RecordWater.this)
                        .setMessage(R.string.note_saved_successfully)
                        .setPositiveButton(R.string.attach_other_note, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(RecordWater.this, note_create.class);
                                intent.putExtra("ProcessCode", processCodeStr);
                                intent.putExtra("Doure", Doure);
                                intent.putExtra("Pice_code", Pice_code);
                                intent.putExtra("Tel_numb", Tel_numb);
                                startActivityForResult(intent, LAUNCH_NOTE_CREATE_FOR_PROCESS);
                            }
                        })
                        .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                RecordWater.this.finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }

            // RESULT_CANCELED is also what an activity returns when the user backs out without
            // setting a result. Leaving note_create that way therefore shows this error dialog
            // too.
            if (resultCode == RESULT_CANCELED) {
                new AlertDialog.Builder(RecordWater.this)
                        .setMessage(R.string.error_in_register_note)
                        .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(RecordWater.this, note_create.class);
                                intent.putExtra("ProcessCode", processCodeStr);
                                intent.putExtra("Doure", Doure);
                                intent.putExtra("Pice_code", Pice_code);
                                intent.putExtra("Tel_numb", Tel_numb);
                                startActivityForResult(intent, LAUNCH_NOTE_CREATE_FOR_PROCESS);
                            }
                        })
                        .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                RecordWater.this.finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }


    }

    /**
     * Posts the user and plot identity to the fetch endpoint and expects a JSON array of records.
     * On the UI thread, each record's 34 fields are appended to Irig_list in the fixed order noted
     * beside each line. Field k of record i sits at index 34*i + k; for example, the second
     * record's IR_Title is at 34 + 11 = 45. Irig_list is not cleared first, so repeated calls
     * append after earlier data.
     */
    private void get_one_banners() {

        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/app/Get_Irrig.php");
        Log.i("Hash1", "wen to zima");

        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();

        body.addStringPart("DVC", DVC_code);
        body.addStringPart("Name", Name_use);
        body.addStringPart("Family", Farmily_name_uese);
        body.addStringPart("Farm_name", FarmeName);

        post.setBody(body);
        Log.i("Hash1", "post.setBody");
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {
                // This branch only queues a toast and does not return, so the result checks below
                // still run after a transport error.
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RecordWater.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();

                        }
                    });
                }
                Log.i("Hash1", "before Result created");

                Log.i("Hash1", String.valueOf(result));
                if (result == null) {
                    Toast.makeText(RecordWater.this, "ارتباط با سرور مقدور نمی باشد!", Toast.LENGTH_LONG).show();
                } else {
                    // An empty reply string is skipped, so nothing is parsed and Isreached keeps
                    // its value.
                    if (!result.equals("")) {

                        Log.i("Hash1", "Result created");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // rec.get throws JSONException when a key is missing, and bad JSON
                                // makes the JSONArray constructor throw. Both are caught below.
                                // Records and fields added before the failure stay in Irig_list,
                                // and Isreached is not set.
                                try {

                                    JSONArray Farmer = new JSONArray(result);
                                    Log.i("Hash1", "Try created");
                                    for (int i = 0; i < Farmer.length(); i++) {
                                        Log.i("Hash1", "for created");
                                        JSONObject rec = Farmer.getJSONObject(i);

                                        Irig_list.add(String.valueOf(rec.get("ID")));//0
                                        Irig_list.add(String.valueOf(rec.get("Device_code")));//1
                                        Irig_list.add(String.valueOf(rec.get("Farm_name")));//2
                                        Irig_list.add(String.valueOf(rec.get("Name")));//3
                                        Irig_list.add(String.valueOf(rec.get("Family")));//4
                                        Irig_list.add(String.valueOf(rec.get("Year_e")));//5
                                        Irig_list.add(String.valueOf(rec.get("Month_e")));//6
                                        Irig_list.add(String.valueOf(rec.get("Day_e")));//7
                                        Irig_list.add(String.valueOf(rec.get("Hour_e")));//8
                                        Irig_list.add(String.valueOf(rec.get("Minute_e")));//9
                                        Irig_list.add(String.valueOf(rec.get("Second_e")));//10
                                        Irig_list.add(String.valueOf(rec.get("IR_Title")));//11
                                        Irig_list.add(String.valueOf(rec.get("Other_Ir_Tyeps")));//12
                                        Irig_list.add(String.valueOf(rec.get("Other_Ir_Res")));//13
                                        Irig_list.add(String.valueOf(rec.get("Irigate_duration")));//14
                                        Irig_list.add(String.valueOf(rec.get("Irigate_area")));//15
                                        Irig_list.add(String.valueOf(rec.get("Irrigate_details")));//16
                                        Irig_list.add(String.valueOf(rec.get("Duration_type")));//17
                                        Irig_list.add(String.valueOf(rec.get("Area_Type")));//18
                                        Irig_list.add(String.valueOf(rec.get("Rood")));//19
                                        Irig_list.add(String.valueOf(rec.get("Baran")));//20
                                        Irig_list.add(String.valueOf(rec.get("qnat")));//21
                                        Irig_list.add(String.valueOf(rec.get("Cheshmeh")));//22
                                        Irig_list.add(String.valueOf(rec.get("Chah_sathi")));//23
                                        Irig_list.add(String.valueOf(rec.get("Istagh")));//24
                                        Irig_list.add(String.valueOf(rec.get("Zehkesh")));//25
                                        Irig_list.add(String.valueOf(rec.get("Sw_kart")));//26
                                        Irig_list.add(String.valueOf(rec.get("Navri")));//27
                                        Irig_list.add(String.valueOf(rec.get("Shiari")));//28
                                        Irig_list.add(String.valueOf(rec.get("Mouzei")));//29
                                        Irig_list.add(String.valueOf(rec.get("Barani")));//30
                                        Irig_list.add(String.valueOf(rec.get("Linear_Irig")));//31
                                        Irig_list.add(String.valueOf(rec.get("Drop_Irg")));//32
                                        Irig_list.add(String.valueOf(rec.get("Zirsathi")));//33

                                        // This is true only on the last loop pass. An empty array
                                        // never enters the loop and leaves Isreached false.
                                        if (i + 1 == Farmer.length()) {
                                            Isreached = true;
                                        }

                                    }//for

                                } catch (Exception e1) {
                                    Log.i("Hash1", "erro after try created");
                                    e1.printStackTrace();
                                }


                            }
                        });

                    }
                }
            }
        });

    }

    /**
     * Reads the current local time and stores hour, minute and second as plain decimal strings
     * without zero padding. For example, 9:05:07 gives "9", "5" and "7". The hour uses the 0 to 23
     * range of Date.getHours.
     */
    void UptodateTime() {
        Calendar calendar = Calendar.getInstance();
        Date time = calendar.getTime();
        int hour = time.getHours();
        int min = time.getMinutes();
        int sec = time.getSeconds();
        Hour = String.valueOf(hour);
        Minute = String.valueOf(min);
        Second = String.valueOf(sec);
    }

    /**
     * A new dialog is made on each save and replaces the reference the callbacks dismiss. It is
     * not cancelable, so the user waits until a response or timeout arrives.
     */
    private void initializeProgress() {
        progressDialog = new ProgressDialog(RecordWater.this);
        String loadingMessage = getResources().getString(R.string.please_wait);
        progressDialog.setMessage(loadingMessage);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * The toolbar must be set as the support action bar first. Otherwise getSupportActionBar
     * returns null and requireNonNull throws before the up arrow is enabled.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.record_water_test_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.register_water_tests));
    }
}//Water
