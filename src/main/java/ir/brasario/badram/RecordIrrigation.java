/*
 * Runs a screen where the user records one irrigation event for a field: the date comes from the
 * launching intent, the time from the device clock, and the rest from text fields, switches and
 * two radio groups. On save, a non-empty title is required, every value is gathered into the
 * IrRigation map, and Irigate_set posts it as a multipart form together with a freshly generated
 * record code. The server's plain-text reply decides the outcome; only "ok" sets
 * isIrrigationRegisterd and irrigationCodeStr, which the note buttons and onActivityResult need.
 * Those two then keep offering note creation through note_create until the user exits.
 * initializeProgress must run before Irigate_set, because every reply branch dismisses
 * progressDialog.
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
import androidx.appcompat.widget.SwitchCompat;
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

/**
 * Activity state is shared between the click listeners, the network callback and onActivityResult;
 * the network callback only changes it from inside runOnUiThread.
 */
public class RecordIrrigation extends AppCompatActivity {
   /**
    * On save, a checked switch sends its own label text and an unchecked one sends an empty
    * string, so every switch key is always present in the request.
    */
   SwitchCompat Sw_kart, Navri, Shiari, Mouzei, Barani, Linear, Drop, Sad, Rood, Baran, qnat, Cheshmeh, Chah_sathi, Chah_amigh, Istagh, Zehkesh, Zirsathi;
    EditText Year_e, Month_e, Day_e, Hour_e, Minute_e, Second_e, IR_Title, Other_Ir_Tyeps, Other_Ir_Res, Irigate_duration, Irigate_area, Ir_details, Irrigate_Cost;
    Button Show_Previosu, Save_Irigate_data;
    Button attachNoteBtn, viewAttachedNoteBtn;
    private ProgressDialog progressDialog;
    private RadioGroup timeUnitRadioGroup, fieldAreaUnitRadioGroup;
    private RadioButton timeUnit, fieldArea;
    /**
     * Hour, Minute and Second stay unset until UptodateTime runs; the two user names come from
     * shared preferences and the rest come from the launching intent, which are then forwarded to
     * other screens and the server.
     */
    String Hour, Minute, Second, Name_use, Tel_numb = "", Farmily_name_uese, FarmeName, DVC_code, Doure, Pice_code, Family;
    /**
     * Maps form keys to values; each save puts the same fixed key set again, so values from an
     * earlier attempt are overwritten rather than accumulated.
     */
    private Map IrRigation = new HashMap<String, String>();
    ArrayList<String> Irig_list = new ArrayList<>();
    /**
     * Stays empty until the server answers "ok"; after that it holds the code that was sent with
     * the saved record and is passed to note_create as ProcessCode.
     */
    String irrigationCodeStr = "";
    boolean Isreached = false;
    /**
     * Gates the attach-note button: notes can only be tied to a record that has already been
     * registered.
     */
    boolean isIrrigationRegisterd = false;
    /**
     * Request code used by every startActivityForResult launch of note_create; onActivityResult
     * reacts only to this value.
     */
    private static final int LAUNCH_NOTE_CREATE_FOR_IRRIGATION = 145236;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record__irrigation);
        initToolbar();
        Isreached = false;

        // Missing preference keys fall back to an empty string, so Name and Family are sent empty
        // rather than failing.
        SharedPreferences sharedpreferences_Namad_Bast = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        Farmily_name_uese = sharedpreferences_Namad_Bast.getString("Family_user", "");
        Name_use = sharedpreferences_Namad_Bast.getString("Username_user", "");
        // getStringExtra returns null for an absent extra, so these fields (including Tel_numb,
        // despite its empty initial value) can be null if the caller omits them.
        Intent intent = getIntent();
        DVC_code = intent.getStringExtra("DVC_code");
        FarmeName = intent.getStringExtra("piece_name");
        Doure = intent.getStringExtra("Doure");
        Pice_code = intent.getStringExtra("Pice_code");
        Tel_numb = intent.getStringExtra("Tel_numb");
        String SelectedYear_str = intent.getStringExtra("Year");
        String SelectedMonth_str = intent.getStringExtra("Month");
        String SelectedDay_str = intent.getStringExtra("Day");
        // Must run before the time fields are filled below, since Hour, Minute and Second have no
        // value until this call.
        UptodateTime();
        Year_e = findViewById(R.id.Year);
        Month_e = findViewById(R.id.Month);
        Day_e = findViewById(R.id.Day);
        Hour_e = findViewById(R.id.Hour);
        Minute_e = findViewById(R.id.Mintue);
        Second_e = findViewById(R.id.Second);
        Irrigate_Cost = findViewById(R.id.Irrigate_Cost);
        Sw_kart = findViewById(R.id.Sw_carti);
        Navri = findViewById(R.id.SW_navari);
        Shiari = findViewById(R.id.SW_Shiari);
        Mouzei = findViewById(R.id.SW_Mouzei);
        Barani = findViewById(R.id.SW_Raini);
        Linear = findViewById(R.id.SW_Linear);
        Drop = findViewById(R.id.Sw_Drop);
        timeUnitRadioGroup = findViewById(R.id.time_unit_radio_group_id);
        fieldAreaUnitRadioGroup = findViewById(R.id.field_area_unit_radio_group_id);
        Sad = findViewById(R.id.SW_sad);
        Rood = findViewById(R.id.SW_rood);
        Baran = findViewById(R.id.Sw_baran);
        qnat = findViewById(R.id.SW_Qanat);
        Cheshmeh = findViewById(R.id.Sw_Cheshmeh);
        Chah_sathi = findViewById(R.id.Sw_chah_sathi);
        Chah_amigh = findViewById(R.id.Sw_chah_amigh_nim);
        Istagh = findViewById(R.id.SW_Poppazh);
        Zehkesh = findViewById(R.id.Sw_Zehkesh);
        Zirsathi = findViewById(R.id.SW_Under_groudn);
        IR_Title = findViewById(R.id.Irrigate_Title);
        Other_Ir_Tyeps = findViewById(R.id.Irrigate_Other_Types);
        Other_Ir_Res = findViewById(R.id.Irrigate_Other_resources);
        Irigate_duration = findViewById(R.id.Irrigate_duration);
        Irigate_area = findViewById(R.id.Irrigate_area);
        Ir_details = findViewById(R.id.Irrigate_details);
        Show_Previosu = findViewById(R.id.Show_irig_data);
        Save_Irigate_data = findViewById(R.id.Save_irig_data);

        // The date fields show exactly what the caller passed; only the time fields are taken from
        // the current clock.
        Year_e.setText(SelectedYear_str);
        Month_e.setText(SelectedMonth_str);
        Day_e.setText(SelectedDay_str);
        Hour_e.setText(Hour);
        Minute_e.setText(Minute);
        Second_e.setText(Second);

        attachNoteBtn = findViewById(R.id.attach_note_btn);
        viewAttachedNoteBtn = findViewById(R.id.view_attached_notes_btn);

        // Opening note_create with plain startActivity means no result comes back here, unlike the
        // launch from the success dialog, which uses startActivityForResult.
        attachNoteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isIrrigationRegisterd) {
                    Intent in = new Intent(RecordIrrigation.this, note_create.class);
                    in.putExtra("ProcessCode", irrigationCodeStr);
                    in.putExtra("Doure", Doure);
                    in.putExtra("Pice_code", Pice_code);
                    in.putExtra("Tel_numb", Tel_numb);
                    startActivity(in);
                } else {
                    new AlertDialog.Builder(RecordIrrigation.this)
                            .setMessage(R.string.must_register_process_before_record_notes)
                            .setPositiveButton(R.string.ok, null)
                            .setCancelable(false)
                            .show();
                }
            }
        });

        // Always enabled, registered or not; it passes the fixed tag "IRG", the same prefix used
        // for generated record codes.
        viewAttachedNoteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(RecordIrrigation.this, NotesActivity.class);
                in.putExtra("Doure", Doure);
                in.putExtra("Pice_code", Pice_code);
                in.putExtra("Tel_numb", Tel_numb);
                in.putExtra("Note_Yadd", "IRG");
                startActivity(in);
            }
        });
        Save_Irigate_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The title is the only field checked; any other field may be empty and is sent as
                // an empty string.
                if (IR_Title.getText().toString().matches("") || IR_Title.getText().toString().isEmpty() || IR_Title.getText().toString() == null) {
                    new AlertDialog.Builder(RecordIrrigation.this)
                            .setMessage(R.string.error_empty_title)
                            .setPositiveButton(R.string.ok, null)
                            .setCancelable(false)
                            .show();
                } else {
                    // The blocking progress dialog is shown before the request starts, and each
                    // branch of the reply handler dismisses it.
                    initializeProgress();
                    // Both groups are expected to have a checked button, since the text of the
                    // button looked up here is read and sent below.
                    int selectedId = timeUnitRadioGroup.getCheckedRadioButtonId();
                    int selectedFieldAreaId = fieldAreaUnitRadioGroup.getCheckedRadioButtonId();
                    timeUnit = findViewById(selectedId);
                    fieldArea = findViewById(selectedFieldAreaId);

                    // String.valueOf on the Editable gives the typed text, so an empty field is
                    // sent as "".
                    IrRigation.put("Year_e", String.valueOf(Year_e.getText()));
                    IrRigation.put("Month_e", String.valueOf(Month_e.getText()));
                    IrRigation.put("Day_e", String.valueOf(Day_e.getText()));
                    IrRigation.put("Hour_e", String.valueOf(Hour_e.getText()));
                    IrRigation.put("Minute_e", String.valueOf(Minute_e.getText()));
                    IrRigation.put("Second_e", String.valueOf(Second_e.getText()));
                    IrRigation.put("IR_Title", String.valueOf(IR_Title.getText()));
                    IrRigation.put("Other_Ir_Tyeps", String.valueOf(Other_Ir_Tyeps.getText()));
                    IrRigation.put("Other_Ir_Res", String.valueOf(Other_Ir_Res.getText()));
                    IrRigation.put("Irigate_duration", String.valueOf(Irigate_duration.getText()));
                    IrRigation.put("Irigate_area", String.valueOf(Irigate_area.getText()));
                    IrRigation.put("Irrigate_details", String.valueOf(Ir_details.getText()));
                    IrRigation.put("Duration_type", String.valueOf(timeUnit.getText()));
                    IrRigation.put("Area_Type", String.valueOf(fieldArea.getText()));
                    IrRigation.put("Cost", String.valueOf(Irrigate_Cost.getText()));
                    // Same pattern for every switch: for example a checked Sad switch sends its
                    // label under key "Sad", an unchecked one sends "" under the same key.
                    if (Sad.isChecked()) {
                        IrRigation.put("Sad", String.valueOf(Sad.getText()));
                    } else {
                        IrRigation.put("Sad", "");
                    }
                    if (Rood.isChecked()) {
                        IrRigation.put("Rood", String.valueOf(Rood.getText()));
                    } else {
                        IrRigation.put("Rood", "");
                    }
                    if (Baran.isChecked()) {
                        IrRigation.put("Baran", String.valueOf(Baran.getText()));
                    } else {
                        IrRigation.put("Baran", "");
                    }
                    if (qnat.isChecked()) {
                        IrRigation.put("qnat", String.valueOf(qnat.getText()));
                    } else {
                        IrRigation.put("qnat", "");
                    }
                    if (Cheshmeh.isChecked()) {
                        IrRigation.put("Cheshmeh", String.valueOf(Cheshmeh.getText()));
                    } else {
                        IrRigation.put("Cheshmeh", "");
                    }
                    if (Chah_sathi.isChecked()) {
                        IrRigation.put("Chah_sathi", String.valueOf(Chah_sathi.getText()));
                    } else {
                        IrRigation.put("Chah_sathi", "");
                    }
                    if (Chah_amigh.isChecked()) {
                        IrRigation.put("Chah_amigh", String.valueOf(Chah_amigh.getText()));
                    } else {
                        IrRigation.put("Chah_amigh", "");
                    }
                    if (Istagh.isChecked()) {
                        IrRigation.put("Istagh", String.valueOf(Istagh.getText()));
                    } else {
                        IrRigation.put("Istagh", "");
                    }
                    if (Zehkesh.isChecked()) {
                        IrRigation.put("Zehkesh", String.valueOf(Zehkesh.getText()));
                    } else {
                        IrRigation.put("Zehkesh", "");
                    }
                    if (Sw_kart.isChecked()) {
                        IrRigation.put("Sw_kart", String.valueOf(Sw_kart.getText()));
                    } else {
                        IrRigation.put("Sw_kart", "");
                    }
                    if (Navri.isChecked()) {
                        IrRigation.put("Navri", String.valueOf(Navri.getText()));
                    } else {
                        IrRigation.put("Navri", "");
                    }
                    if (Shiari.isChecked()) {
                        IrRigation.put("Shiari", String.valueOf(Shiari.getText()));
                    } else {
                        IrRigation.put("Shiari", "");
                    }
                    if (Mouzei.isChecked()) {
                        IrRigation.put("Mouzei", String.valueOf(Mouzei.getText()));
                    } else {
                        IrRigation.put("Mouzei", "");
                    }
                    if (Barani.isChecked()) {
                        IrRigation.put("Barani", String.valueOf(Barani.getText()));
                    } else {
                        IrRigation.put("Barani", "");
                    }
                    if (Linear.isChecked()) {
                        // The key differs from the field name here ("Linear_Irig"), and likewise
                        // "Drop_Irg" below.
                        IrRigation.put("Linear_Irig", String.valueOf(Linear.getText()));
                    } else {
                        IrRigation.put("Linear_Irig", "");
                    }
                    if (Drop.isChecked()) {
                        IrRigation.put("Drop_Irg", String.valueOf(Drop.getText()));
                    } else {
                        IrRigation.put("Drop_Irg", "");
                    }
                    if (Zirsathi.isChecked()) {
                        IrRigation.put("Zirsathi", String.valueOf(Zirsathi.getText()));
                    } else {
                        IrRigation.put("Zirsathi", "");
                    }
                    // Doure is sent under the key Doure_kesht_code, while Pice_code and Tel_numb
                    // keep their own names.
                    IrRigation.put("Doure_kesht_code", Doure);
                    IrRigation.put("Pice_code", Pice_code);
                    IrRigation.put("Tel_numb", Tel_numb);
                    // Both flags are always sent as the fixed value "1" for a new record.
                    IrRigation.put("Is_edited", "1");
                    IrRigation.put("Situ", "1");
                    // Called only after the map is completely filled, because Irigate_set copies
                    // every map entry into the request body.
                    Irigate_set();
                }
            }
        });
        // Opens the saved-records list with Table_name "Irrigation", the same table name this
        // screen sends when saving.
        Show_Previosu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RecordIrrigation.this, ViewSavedProcess.class);
                intent.putExtra("piece_name", FarmeName);
                intent.putExtra("DVC_code", DVC_code);
                intent.putExtra("Table_name", "Irrigation");
                intent.putExtra("Pr_name", "irrig");
                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the multipart request from the fixed user and farm parts plus every entry of
     * IrRigation, sends it asynchronously and reacts to the exact reply text; all UI work in the
     * callback is posted back to the UI thread.
     */
    private void Irigate_set() {
        // A new code is made on every call, so a retry after a failure sends a different code; it
        // is final so the callback can store the code that was actually sent.
        final String code = "IRG_" + GetRandomCode.getRandomString(8);
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/app/Insert_Irig.php");
        // A request that takes longer than 5000 ms fails and comes back through the e != null
        // branch.
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        Set<String> keys = IrRigation.keySet();
        // Fixed parts are added first; none of their names appear as map keys, so no part name is
        // sent twice.
        body.addStringPart("DVC", DVC_code);
        body.addStringPart("Name", Name_use);
        body.addStringPart("Family", Farmily_name_uese);
        body.addStringPart("Farm_name", FarmeName);
        body.addStringPart("Table_name", "Irrigation");
        body.addStringPart("Note_Yadd", code);
        // Parts follow HashMap iteration order, which is not fixed; each value is turned into text
        // with String.valueOf, so a null value such as a missing Doure becomes "null".
        for (Object key1 : keys) {
            body.addStringPart(String.valueOf(key1), String.valueOf(IrRigation.get(key1)));
        }
        post.setBody(body);

        Log.i("rg1", "sent body");
        // The callback runs off the UI thread, which is why each branch wraps its dialog and toast
        // work in runOnUiThread.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, String result) {
                // A non-null exception means there is no usable result string, so the method
                // returns before result is compared.
                if (e != null) {
                    Log.i("rg1", "returned error of server ");
                    RecordIrrigation.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(RecordIrrigation.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                    // no response body to inspect after a failed request
                    return;
                }
                // The reply must equal "ok" exactly; a body such as "ok\n" or " ok" fails this
                // test and ends up in the final else branch.
                if (result.equals("ok")) {
                    Log.i("rg1", "returned OK");
                    RecordIrrigation.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            // State is changed on the UI thread before the dialog appears, so a
                            // later tap on the attach-note button sees the registered code.
                            isIrrigationRegisterd = true;
                            irrigationCodeStr = code;
                            new AlertDialog.Builder(RecordIrrigation.this)
                                    .setMessage(R.string.process_created_successfully)
                                    .setPositiveButton(R.string.attach_note, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent in = new Intent(RecordIrrigation.this, note_create.class);
                                            in.putExtra("ProcessCode", irrigationCodeStr);
                                            in.putExtra("Doure", Doure);
                                            in.putExtra("Pice_code", Pice_code);
                                            in.putExtra("Tel_numb", Tel_numb);
                                            startActivityForResult(in, LAUNCH_NOTE_CREATE_FOR_IRRIGATION);
                                        }
                                    })
                                    .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Closes this screen; the record is already saved at
                                            // this point.
                                            finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                    });

                } else if (result.equals("no")) {
                    // Shows the same message as an unrecognised reply, but logs it separately.
                    Log.i("rg1", "returned No");
                    RecordIrrigation.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(RecordIrrigation.this, getString(R.string.error_in_register_process), Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (result.equals("null")) {
                    // This compares against the four-character text "null" sent by the server, not
                    // a Java null result.
                    Log.i("rg1", "returned null ");
                    RecordIrrigation.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(RecordIrrigation.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // Any other reply, including an empty one, shows the generic registration
                    // error.
                    RecordIrrigation.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(RecordIrrigation.this, getString(R.string.error_in_register_process), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Handles only the note request code: RESULT_OK offers another note and RESULT_CANCELED offers
     * a retry, and both relaunch note_create with the same record code, so the loop ends only when
     * the user picks exit; other result codes show nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LAUNCH_NOTE_CREATE_FOR_IRRIGATION:
                // The two result checks are independent ifs, but a result code matches at most one
                // of them.
                if (resultCode == RESULT_OK) {
                    new AlertDialog.Builder(RecordIrrigation.this)
                            .setMessage(R.string.note_saved_successfully)
                            .setPositiveButton(R.string.attach_other_note, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent in = new Intent(RecordIrrigation.this, note_create.class);
                                    in.putExtra("ProcessCode", irrigationCodeStr);
                                    in.putExtra("Doure", Doure);
                                    in.putExtra("Pice_code", Pice_code);
                                    in.putExtra("Tel_numb", Tel_numb);
                                    startActivityForResult(in, LAUNCH_NOTE_CREATE_FOR_IRRIGATION);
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
                // A cancelled note screen, including one left with the back button, is reported as
                // a failed note save here.
                if (resultCode == RESULT_CANCELED) {
                    new AlertDialog.Builder(RecordIrrigation.this)
                            .setMessage(R.string.error_in_register_note)
                            .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent in = new Intent(RecordIrrigation.this, note_create.class);
                                    in.putExtra("ProcessCode", irrigationCodeStr);
                                    in.putExtra("Doure", Doure);
                                    in.putExtra("Pice_code", Pice_code);
                                    in.putExtra("Tel_numb", Tel_numb);
                                    startActivityForResult(in, LAUNCH_NOTE_CREATE_FOR_IRRIGATION);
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
                break;
        }
    }

    /**
     * Reads the local clock and stores unpadded numbers, so 09:05:07 gives "9", "5" and "7" as the
     * hour, minute and second.
     */
    void UptodateTime() {
        Date time = Calendar.getInstance().getTime();
        int hours24format = time.getHours();
        int min = time.getMinutes();
        int sec = time.getSeconds();
        Hour = String.valueOf(hours24format);
        Minute = String.valueOf(min);
        Second = String.valueOf(sec);
    }

    /**
     * Makes a new dialog on each call and replaces the field, so the reply handler always
     * dismisses the dialog of the latest save.
     */
    private void initializeProgress() {
        progressDialog = new ProgressDialog(RecordIrrigation.this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The toolbar's up arrow behaves like the system back button.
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
     * setSupportActionBar makes the toolbar the action bar, so the requireNonNull check holds as
     * long as the layout contains that toolbar.
     */
    private void initToolbar() {
        final Toolbar toolbar = findViewById(R.id.record_irrigation_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.register_irrigation));
    }
}
