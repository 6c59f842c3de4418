/*
 * Runs a screen where a user records one leaf-sample entry for a field piece: date and time, a
 * required title, an area with its unit, a cost, details and a set of water-analysis readings.
 * Context such as the device code, piece name, piece code, cultivation code and phone number comes
 * from the launching Intent, and the user's name comes from the "User" shared preferences. A save
 * posts everything as a multipart form and reacts to the server's plain-text reply. Only after an
 * "ok" reply is the generated process code kept in processCodeStr and isProcessRegisterd set,
 * which unlocks note attachment. Notes are then created in a loop that onActivityResult keeps
 * offering until the user exits.
 */
package ir.brasario.badram;

import android.app.Activity;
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

public class RecordLeaf extends AppCompatActivity {

    /**
     * Request code used when the note screen is started for a result; onActivityResult acts only
     * on results that carry this value.
     */
    private static final int LAUNCH_NOTE_CREATE_FOR_PROCESS = 145236;
    String Farmily_name_uese;
    String Name_use;
    String Family;
    String FarmeName;
    /**
     * Copied from the Intent in onCreate and sent as the DVC part of every request, and passed on
     * to the saved-entries screen.
     */
    String DVC_code;
    String Doure;
    String Pice_code;
    /**
     * Date and time inputs: the date fields start from the Intent's Year, Month and Day extras,
     * while the time fields start from the clock through UptodateTime.
     */
    EditText Year_e, Month_e, Day_e, Hour_e, Minute_e, Second_e;
    /**
     * Water-analysis inputs; on save each is read as raw text and sent under a key equal to its
     * field name, with no numeric check on the device side.
     */
    EditText Water_Koliform, Water_Nematod, Water_Al, Water_Ar, Water_Bor, Water_Cad, Water_Co, Water_Cl, Water_Cr, Water_Cu, Water_Fe,
            Water_Lit, Water_Mn, Water_Mlb, Water_Nik, Water_Pal, Water_Sel, Water_Van, Water_Zn, Water_F, Water_Br, Water_Omoniac,
            Water_Nit, Water_EC, Water_Asidite, Water_K, Water_Ca, Water_Na;
    /**
     * Reassigned on every save to the checked button of fieldAreaUnitRadioGroup; its label text is
     * what gets sent as Area_Type.
     */
    private RadioButton fieldArea;
    /**
     * Of these, the save handler reads only IR_Title, Irigate_area, Ir_details and Irrigate_Cost.
     */
    EditText IR_Title, Other_Ir_Tyeps, Other_Ir_Res, Irigate_duration, Irrigate_Cost, Irigate_area, Ir_details, Soil_Br;
    Button Show_Previosu, Save_Irigate_data;
    private RadioGroup fieldAreaUnitRadioGroup;
    /**
     * Form values keyed by the part names the server expects. Because it is a field, a second save
     * overwrites the same keys and sends the whole set again. It is a raw Map, so values are
     * turned into text with String.valueOf when posted.
     */
    private Map IrRigation = new HashMap();
    HashMap<String, Object> hash_add = new HashMap<>();
    /**
     * Flat list filled by get_one_banners with 34 values per returned record in a fixed order, so
     * record i starts at index 34 * i; entries are only appended, so a second fetch adds after the
     * first.
     */
    ArrayList<String> Irig_list = new ArrayList<>();
    /**
     * Current hour, minute and second as unpadded strings, set by UptodateTime before the time
     * fields are filled.
     */
    String Hour, Minute, Second;
    /**
     * Replaced by initializeProgress on each save and dismissed on the UI thread by the branches
     * of the save callback.
     */
    private ProgressDialog progressDialog;
    /**
     * Process code of the last successful save; it stays empty until then and is passed to the
     * note screen as ProcessCode.
     */
    String processCodeStr = "";
    String Tel_numb = "";
    /**
     * Reset in onCreate and set true by get_one_banners only once the last record of a non-empty
     * reply has been parsed.
     */
    boolean Isreached = false;
    /**
     * Gate for attaching notes: false until the server answers "ok" to a save, and never set back
     * to false on this screen.
     */
    boolean isProcessRegisterd = false;
    Button attachNoteBtn;
    Button viewAttachedNoteBtn;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_leaf);
        // Runs right after setContentView because it looks up the toolbar view in the inflated
        // layout.
        initToolbar();
        Isreached = false;
        // The user's name parts come from the private "User" preferences; missing keys give empty
        // strings, so requests still carry Name and Family parts.
        SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        Farmily_name_uese = prefs.getString("Family_user", "");
        Name_use = prefs.getString("Username_user", "");
        // All process context comes from the launching Intent; any extra the caller did not put
        // stays null and is passed on as such.
        Intent intent = getIntent();
        DVC_code = intent.getStringExtra("DVC_code");
        FarmeName = intent.getStringExtra("piece_name");
        Doure = intent.getStringExtra("Doure");
        Pice_code = intent.getStringExtra("Pice_code");
        Tel_numb = intent.getStringExtra("Tel_numb");
        String Year = intent.getStringExtra("Year");
        String Month = intent.getStringExtra("Month");
        String Day = intent.getStringExtra("Day");
        // Must run before the time fields are filled below, since it is what sets Hour, Minute and
        // Second.
        UptodateTime();
        Year_e = (EditText) findViewById(R.id.Year);
        Month_e = (EditText) findViewById(R.id.Month);
        Day_e = (EditText) findViewById(R.id.Day);
        Hour_e = (EditText) findViewById(R.id.Hour);
        Minute_e = (EditText) findViewById(R.id.Mintue);
        Second_e = (EditText) findViewById(R.id.Second);
        //Water Data
        Water_Koliform = (EditText) findViewById(R.id.Water_Koliform);
        Water_Nematod = (EditText) findViewById(R.id.Water_Nematod);
        Water_Al = (EditText) findViewById(R.id.Water_Al);
        Water_Ar = (EditText) findViewById(R.id.Water_Ar);
        Water_Bor = (EditText) findViewById(R.id.Water_Bor);
        Water_Cad = (EditText) findViewById(R.id.Water_Cad);
        Water_Co = (EditText) findViewById(R.id.Water_Co);
        Water_Cl = (EditText) findViewById(R.id.Water_Cl);
        Water_Cr = (EditText) findViewById(R.id.Water_Cr);
        Water_Cu = (EditText) findViewById(R.id.Water_Cu);
        Water_Fe = (EditText) findViewById(R.id.Water_Fe);
        Water_Lit = (EditText) findViewById(R.id.Water_Lit);
        Water_Mn = (EditText) findViewById(R.id.Water_Mn);
        Water_Mlb = (EditText) findViewById(R.id.Water_Mlb);
        Water_Nik = (EditText) findViewById(R.id.Water_Nik);
        Water_Pal = (EditText) findViewById(R.id.Water_Pal);
        Water_Sel = (EditText) findViewById(R.id.Water_Sel);
        Water_Van = (EditText) findViewById(R.id.Water_Van);
        Water_Zn = (EditText) findViewById(R.id.Water_Zn);
        Water_F = (EditText) findViewById(R.id.Water_F);
        Water_Br = (EditText) findViewById(R.id.Water_Br);
        Water_Omoniac = (EditText) findViewById(R.id.Water_Omoniac);
        Water_Nit = (EditText) findViewById(R.id.Water_Nit);
        Water_EC = (EditText) findViewById(R.id.Water_EC);
        Water_Asidite = (EditText) findViewById(R.id.Water_Asidite);
        Water_K = (EditText) findViewById(R.id.Water_K);
        Water_Ca = (EditText) findViewById(R.id.Water_Ca);
        Water_Na = (EditText) findViewById(R.id.Water_Na);


        fieldAreaUnitRadioGroup = (RadioGroup) findViewById(R.id.field_area_unit_radio_group_id);
        IR_Title = (EditText) findViewById(R.id.Irrigate_Title);
        Other_Ir_Tyeps = (EditText) findViewById(R.id.Irrigate_Other_Types);
        Other_Ir_Res = (EditText) findViewById(R.id.Irrigate_Other_resources);
        Irigate_duration = (EditText) findViewById(R.id.Irrigate_duration);
        Irigate_area = (EditText) findViewById(R.id.Irrigate_area);
        Ir_details = (EditText) findViewById(R.id.Irrigate_details);
        Irrigate_Cost = (EditText) findViewById(R.id.Irrigate_Cost);
        Show_Previosu = (Button) findViewById(R.id.Show_irig_data);
        Save_Irigate_data = (Button) findViewById(R.id.Save_irig_data);
        // Date comes from the caller, time from the clock; a screen opened at 9:05:07 shows 9, 5
        // and 7, with no leading zeros.
        Year_e.setText(Year);
        Month_e.setText(Month);
        Day_e.setText(Day);
        Hour_e.setText(Hour);
        Minute_e.setText(Minute);
        Second_e.setText(Second);

        attachNoteBtn = findViewById(R.id.attach_note_btn);
        viewAttachedNoteBtn = findViewById(R.id.view_attached_notes_btn);

        // A note needs a process code, so the note screen opens only after a successful save;
        // before that a non-cancelable dialog explains why. This launch uses startActivity, so its
        // result never reaches onActivityResult.
        attachNoteBtn.setOnClickListener(v -> {
            if(isProcessRegisterd) {
                Intent intent1 = new Intent(RecordLeaf.this, note_create.class);
                intent1.putExtra("ProcessCode", processCodeStr);
                intent1.putExtra("Doure", Doure);
                intent1.putExtra("Pice_code", Pice_code);
                intent1.putExtra("Tel_numb", Tel_numb);
                startActivity(intent1);
            }else {
                new AlertDialog.Builder(RecordLeaf.this)
                        .setMessage(R.string.must_register_process_before_record_notes)
                        .setPositiveButton(R.string.ok, null)
                        .setCancelable(false)
                        .show();
            }
        });

        // Opens the notes list with this screen's context and does not require a saved process;
        // Note_Yadd is the fixed text LEAF here, while saved processes use LEAF_ plus a random
        // suffix.
        viewAttachedNoteBtn.setOnClickListener(view -> {
            Intent intent12 = new Intent(RecordLeaf.this, NotesActivity.class);
            intent12.putExtra("Doure", Doure);
            intent12.putExtra("Pice_code", Pice_code);
            intent12.putExtra("Tel_numb", Tel_numb);
            intent12.putExtra("Note_Yadd", "LEAF");
            startActivity(intent12);
        });

        Save_Irigate_data.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // A title is required; with an empty title nothing is sent and a non-cancelable
                // error dialog is shown instead.
                if (!IR_Title.getText().toString().matches("") && !IR_Title.getText().toString().isEmpty() && IR_Title.getText().toString() != null) {
                    // Shown before any value is collected; it cannot be canceled, so the screen
                    // stays blocked until the save callback dismisses it.
                    initializeProgress();
                    IrRigation.put("IR_Title", String.valueOf(IR_Title.getText()));
                    // getCheckedRadioButtonId gives the id of the chosen unit button, which is
                    // looked up so its label can be stored as Area_Type below.
                    int selectedId = fieldAreaUnitRadioGroup.getCheckedRadioButtonId();// find the radiobutton by returned id
                    fieldArea = (RadioButton) findViewById(selectedId);

                    IrRigation.put("Year_e", String.valueOf(Year_e.getText()));
                    IrRigation.put("Month_e", String.valueOf(Month_e.getText()));
                    IrRigation.put("Day_e", String.valueOf(Day_e.getText()));
                    IrRigation.put("Hour_e", String.valueOf(Hour_e.getText()));
                    IrRigation.put("Minute_e", String.valueOf(Minute_e.getText()));
                    IrRigation.put("Second_e", String.valueOf(Second_e.getText()));
                    IrRigation.put("Irigate_area", String.valueOf(Irigate_area.getText()));
                    IrRigation.put("Area_Type", String.valueOf(fieldArea.getText()));
                    IrRigation.put("Irrigate_details", String.valueOf(Ir_details.getText()));
                    IrRigation.put("Cost", String.valueOf(Irrigate_Cost.getText()));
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
                    // Context and status parts are added last; Is_edited and Situ are always sent
                    // as the text "1".
                    IrRigation.put("Doure_kesht_code", Doure);
                    IrRigation.put("Pice_code", Pice_code);
                    IrRigation.put("Tel_numb", Tel_numb);
                    IrRigation.put("Is_edited", "1");
                    IrRigation.put("Situ", "1");
                    // Sends the map asynchronously; the click handler returns at once and the
                    // outcome arrives in the request callback.
                    Irigate_set();
                } else
                    new AlertDialog.Builder(RecordLeaf.this)
                            .setMessage(R.string.error_empty_title)
                            .setPositiveButton(R.string.ok, null)
                            .setCancelable(false)
                            .show();
            }
        });

        // Opens the list of saved entries by passing the table name Leaf_samples and process name
        // leaf along with the same piece, cultivation and phone context.
        Show_Previosu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(RecordLeaf.this, ViewSavedProcess.class);
                I.putExtra("piece_name", FarmeName);
                I.putExtra("DVC_code", DVC_code);
                I.putExtra("Table_name", "Leaf_samples");
                I.putExtra("Pr_name", "leaf");
                I.putExtra("Doure", Doure);
                I.putExtra("Pice_code", Pice_code);
                I.putExtra("Tel_numb", Tel_numb);
                startActivity(I);
            }
        });
    }

    /**
     * Posts the current IrRigation values plus user and farm context to the leaf-sample insert
     * script, then handles its plain-text reply. The callback runs off the main thread, so each UI
     * change inside it is posted with runOnUiThread.
     */
    private void Irigate_set() {

        // A new process code for each attempt: the prefix LEAF_ followed by whatever
        // GetRandomCode.getRandomString(8) returns; it is kept only if the server replies "ok", so
        // a failed attempt leaves processCodeStr unchanged.
        String noteYaddStr = "LEAF_" + GetRandomCode.getRandomString(8);
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/Zima_Dr/Insert_Leaf_samples.php");

        // Five-second timeout; a server that does not answer in time shows up as the error branch
        // of the callback.
        post.setTimeout(5000);
        //Add elements to AsyncHttpPost with Multipart form.
        MultipartFormDataBody body = new MultipartFormDataBody();
        // HashMap key order is unspecified, so the form parts after the fixed ones go out in no
        // set order and the server has to read them by name.
        Set set = IrRigation.keySet();

        // Fixed parts sent ahead of the map entries, including the new process code as Note_Yadd
        // and the target table name.
        body.addStringPart("DVC", DVC_code);
        body.addStringPart("Name", Name_use);
        body.addStringPart("Family", Farmily_name_uese);
        body.addStringPart("Farm_name", FarmeName);
        body.addStringPart("Note_Yadd", noteYaddStr);
        body.addStringPart("Table_name", "Leaf_samples");

        // Every map entry becomes one string part; a null value, such as a missing Intent extra,
        // is sent as the text null by String.valueOf.
        for (Object aSet : set) {

            body.addStringPart(String.valueOf(aSet), String.valueOf(IrRigation.get(aSet)));
        }

        post.setBody(body);

        //Execute the request
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, final AsyncHttpResponse source, final String result) {
                // A transport error dismisses the dialog and shows a toast, then execution falls
                // through to the result checks below rather than returning here.
                if (e != null) {
                    Log.i("rg1", "returned error of server ");
                    runOnUiThread(new Runnable() {

                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(RecordLeaf.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                }
                if (result == null) {
                    return;
                }
                // The reply is compared as exact text: "ok", "no" and the word "null" each have
                // their own branch, and any other text is treated as a registration error.
                if (result.equals("ok")) {
                    Log.i("rg1", "returned OK");
                    runOnUiThread(new Runnable() {

                        public void run() {
                            progressDialog.dismiss();
                            // Recording the process here unlocks attachNoteBtn and gives every
                            // later note screen the code that was just saved.
                            isProcessRegisterd = true;
                            processCodeStr = noteYaddStr;
                            // This dialog cannot be dismissed, so the user must either attach a
                            // note, whose result comes back through onActivityResult, or leave the
                            // screen.
                            new AlertDialog.Builder(RecordLeaf.this)
                                    .setMessage(R.string.process_created_successfully)
                                    .setPositiveButton(R.string.attach_note, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(RecordLeaf.this, note_create.class);
                                            intent.putExtra("ProcessCode", processCodeStr);
                                            intent.putExtra("Doure", Doure);
                                            intent.putExtra("Pice_code", Pice_code);
                                            intent.putExtra("Tel_numb", Tel_numb);
                                            startActivityForResult(intent, LAUNCH_NOTE_CREATE_FOR_PROCESS);
                                        }
                                    })
                                    .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //Finish the process
                                            finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                    });
                } else if (result.equals("no")) {
                    Log.i("rg1", "returned No");
                    runOnUiThread(new Runnable() {

                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(RecordLeaf.this, getString(R.string.error_in_register_process), Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (result.equals("null")) {
                    // The server can answer with the literal word null, which is distinct from
                    // receiving no reply text at all.
                    Log.i("rg1", "returned null ");
                    runOnUiThread(new Runnable() {

                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(RecordLeaf.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // Any other reply, including an empty one, counts as a failed registration.
                    runOnUiThread(new Runnable() {

                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(RecordLeaf.this, getString(R.string.error_in_register_process), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });

    }


    /**
     * Drives the note loop after a note screen started with LAUNCH_NOTE_CREATE_FOR_PROCESS
     * returns; other request codes pass through with no dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LAUNCH_NOTE_CREATE_FOR_PROCESS) {
            // On success the user may attach another note under the same processCodeStr;
            // relaunching with the same request code brings that next result back here again.
            if (resultCode == Activity.RESULT_OK) {
                new AlertDialog.Builder(RecordLeaf.this)
                        .setMessage(R.string.note_saved_successfully)
                        .setPositiveButton(R.string.attach_other_note, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(RecordLeaf.this, note_create.class);
                                intent.putExtra("ProcessCode", processCodeStr);
                                intent.putExtra("Doure", Doure);
                                intent.putExtra("Pice_code", Pice_code);
                                intent.putExtra("Tel_numb", Tel_numb);
                                startActivityForResult(intent, LAUNCH_NOTE_CREATE_FOR_PROCESS);
                            }
                        })
                        .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Finish the process
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }

            // A canceled result, which Android also returns when the note screen is simply closed
            // with Back, offers a retry with the same process code or an exit; other result codes
            // show nothing.
            if (resultCode == Activity.RESULT_CANCELED) {
                new AlertDialog.Builder(RecordLeaf.this)
                        .setMessage(R.string.error_in_register_note)
                        .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(RecordLeaf.this, note_create.class);
                                intent.putExtra("ProcessCode", processCodeStr);
                                intent.putExtra("Doure", Doure);
                                intent.putExtra("Pice_code", Pice_code);
                                intent.putExtra("Tel_numb", Tel_numb);
                                startActivityForResult(intent, LAUNCH_NOTE_CREATE_FOR_PROCESS);
                            }
                        })
                        .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Finish the process
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }

    }


    /**
     * Posts the user and farm context to the irrigation fetch script and, on the UI thread, parses
     * a JSON array reply into Irig_list, marking Isreached when the end is reached.
     */
    private void get_one_banners() {

        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/Zima_Dr/Get_Irrig.php");
        Log.i("Hash1", "wen to zima");
        post.setTimeout(5000);
        //Add elements to AsyncHttpPost with Multipart form.
        MultipartFormDataBody body = new MultipartFormDataBody();

        body.addStringPart("DVC", DVC_code);
        body.addStringPart("Name", Name_use);
        body.addStringPart("Family", Farmily_name_uese);
        body.addStringPart("Farm_name", FarmeName);
        post.setBody(body);
        Log.i("Hash1", "post.setBody");

        //Execute the request
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, final AsyncHttpResponse source, final String result) {
                // On a transport error the toast is posted and execution continues to the checks
                // below.
                if (e != null) {
                    runOnUiThread(new Runnable() {

                        public void run() {
                            Toast.makeText(RecordLeaf.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                }
                Log.i("Hash1", "before Result created");
                Log.i("Hash1", String.valueOf(result));

                // A missing reply shows a fixed message and stops before any parsing.
                if (result == null) {
                    Toast.makeText(RecordLeaf.this, "ارتباط با سرور مقدور نمی باشد!", Toast.LENGTH_LONG).show();
                    return;
                }

                // An empty reply is ignored; any other text is parsed as a JSON array.
                if (!(result.equals(""))) {
                    Log.i("Hash1", "Result created");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                JSONArray feedback = new JSONArray(result);
                                JSONObject j;
                                Log.i("Hash1", "Try created");
                                // Each record adds 34 values in a fixed order starting with ID, so
                                // with two records the second record's ID sits at index 34 and its
                                // last value at index 67.
                                for (int i = 0; i < feedback.length(); i++) {
                                    Log.i("Hash1", "for created");
                                    j = feedback.getJSONObject(i);
                                    // get throws a JSONException for a missing key, which ends the
                                    // whole loop in the catch while keeping any records already
                                    // added.
                                    Irig_list.add(String.valueOf(j.get("ID")));
                                    Irig_list.add(String.valueOf(j.get("Device_code")));
                                    Irig_list.add(String.valueOf(j.get("Farm_name")));
                                    Irig_list.add(String.valueOf(j.get("Name")));
                                    Irig_list.add(String.valueOf(j.get("Family")));
                                    Irig_list.add(String.valueOf(j.get("Year_e")));
                                    Irig_list.add(String.valueOf(j.get("Month_e")));
                                    Irig_list.add(String.valueOf(j.get("Day_e")));
                                    Irig_list.add(String.valueOf(j.get("Hour_e")));
                                    Irig_list.add(String.valueOf(j.get("Minute_e")));
                                    Irig_list.add(String.valueOf(j.get("Second_e")));
                                    Irig_list.add(String.valueOf(j.get("IR_Title")));
                                    Irig_list.add(String.valueOf(j.get("Other_Ir_Tyeps")));
                                    Irig_list.add(String.valueOf(j.get("Other_Ir_Res")));
                                    Irig_list.add(String.valueOf(j.get("Irigate_duration")));
                                    Irig_list.add(String.valueOf(j.get("Irigate_area")));
                                    Irig_list.add(String.valueOf(j.get("Irrigate_details")));
                                    Irig_list.add(String.valueOf(j.get("Duration_type")));
                                    Irig_list.add(String.valueOf(j.get("Area_Type")));
                                    Irig_list.add(String.valueOf(j.get("Rood")));
                                    Irig_list.add(String.valueOf(j.get("Baran")));
                                    Irig_list.add(String.valueOf(j.get("qnat")));
                                    Irig_list.add(String.valueOf(j.get("Cheshmeh")));
                                    Irig_list.add(String.valueOf(j.get("Chah_sathi")));
                                    Irig_list.add(String.valueOf(j.get("Istagh")));
                                    Irig_list.add(String.valueOf(j.get("Zehkesh")));
                                    Irig_list.add(String.valueOf(j.get("Sw_kart")));
                                    Irig_list.add(String.valueOf(j.get("Navri")));
                                    Irig_list.add(String.valueOf(j.get("Shiari")));
                                    Irig_list.add(String.valueOf(j.get("Mouzei")));
                                    Irig_list.add(String.valueOf(j.get("Barani")));
                                    Irig_list.add(String.valueOf(j.get("Linear_Irig")));
                                    Irig_list.add(String.valueOf(j.get("Drop_Irg")));
                                    Irig_list.add(String.valueOf(j.get("Zirsathi")));
                                    // Flips only on the final iteration, so it never becomes true
                                    // for an empty array or when parsing stops early.
                                    if (i + 1 == feedback.length())
                                        Isreached = true;
                                }
                            } catch (Exception e1) {
                                Log.i("Hash1", "erro after try created");
                                e1.printStackTrace();
                            }
                        }
                    });
                }
            }

        });
    }



    /**
     * Reads the current local hour (0 to 23), minute and second into the string fields; it leaves
     * the date fields alone, which come from the Intent.
     */
    void UptodateTime() {
        Date dateNow = Calendar.getInstance().getTime();
        int H = dateNow.getHours(); //Set Hour
        int m = dateNow.getMinutes(); //Set Minutes
        int s = dateNow.getSeconds();  //Set Seconds
        Hour = String.valueOf(H);
        Minute = String.valueOf(m);
        Second = String.valueOf(s);
    }

    /**
     * Builds a new non-cancelable wait dialog on each call and keeps it in progressDialog so the
     * save callback can dismiss that same instance.
     */
    private void initializeProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The toolbar's up arrow reports android.R.id.home and is handled as a Back press; all other
     * items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Makes the layout's toolbar the action bar; requireNonNull fails at once if no action bar was
     * set, before the up arrow is enabled.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.record_leaf_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.register_leaf_tests));
    }
}
