/*
 * Lets a user fill in a pest-control record for a farm piece, post it to a server as a multipart
 * form, and then attach notes to the saved record. onCreate runs initToolbar, then UptodateTime,
 * then initialize, and then wires the four buttons. Saving is split in two: savePestControl copies
 * every form value into the shared IrRigation map, and Irigate_set sends that map together with
 * the user and farm identity. On an "ok" reply, Irigate_set stores the generated process code and
 * sets isProcessRegisterd, which the attach-note button and onActivityResult then rely on.
 * get_one_banners separately fetches a JSON array and flattens it into Irig_list.
 */
package ir.brasario.badram;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordPestControl extends AppCompatActivity {

    /**
     * Comes from the "piece_name" extra; it is posted as Farm_name and forwarded to
     * ViewSavedProcess under the same extra name.
     */
    private String FarmeName;
    private String DVC_code;
    /**
     * Year, month and day are seeded from intent extras, while hour, minute and second come from
     * the device clock through UptodateTime; the user can edit all six before saving.
     */
    private EditText etYear, etMonth, etDay, etHour, etMinute, etSecond;
    private String Doure, Pice_code;

    private ProgressDialog progressDialog;
    /**
     * Filled by UptodateTime with unpadded numbers, so 9:05:07 gives "9", "5" and "7"; initialize
     * reads them, which is why onCreate calls UptodateTime first.
     */
    private String Hour, Minute, Second;
    /**
     * Both come from the "User" shared preferences and default to "" when absent; they are sent as
     * the Name and Family parts of each request.
     */
    private String Name_use, Family;
    private String Farmily_name_uese;
    private EditText etPestTitleActivity;
    /**
     * Each checked switch sends its own label text under its key, and an unchecked one sends "",
     * so the receiver sees a selection as a non-empty value.
     */
    private SwitchCompat fungicideSwitch,
            insecticideSwitch,
            ratKillerSwitch,
            nematicideSwitch,
            physicalControlSwitch,
            acaricideSwitch,
            biologicalControlSwitch,
            combinedControlSwitch;
    private SwitchCompat useTrapsSwitch;
    private EditText etPoisonName;
    private EditText etPestOrDiseaseName;
    private EditText etPestBiology;
    private EditText etAmountOfPoison;
    private EditText etWarehouseStock;
    private EditText etControlArea;
    private EditText etOperationCost;
    private EditText etOtherRequiredInformation;
    private Button previousProcessesBtn, saveProcessBtn, viewAttachedNotesBtn, attachNoteBtn;

    /**
     * Each starts with a default in initialize and is replaced by its radio group's listener; the
     * value held at save time is posted beside the matching amount.
     */
    private String amountOfPoisonUnitString;
    private String warehouseStockUnitString;
    private String controlAreaUnitString;

    /**
     * Raw map of form keys to string values, filled by savePestControl and sent part by part by
     * Irigate_set. Nothing clears it, so a second save overwrites the same keys instead of adding
     * new ones.
     */
    private final Map IrRigation = new HashMap();
    /**
     * Flat list that get_one_banners fills with 34 values per JSON object in a fixed order, so row
     * k takes indices 34k to 34k+33. Nothing clears it, so a second fetch appends after the first.
     */
    private final ArrayList<String> Irig_list = new ArrayList<>();
    /**
     * Its "" start value is replaced in initialize by the "Tel_numb" extra, which is null when the
     * caller did not supply it.
     */
    private String Tel_numb="";
    /**
     * Stays "" until the server answers "ok", then holds the Note_Yadd code that was sent, so
     * notes created later point at this record.
     */
    private String processCodeStr="";
    /**
     * isProcessRegisterd gates the attach-note button; IsReached turns true only after
     * get_one_banners has handled the last object of a non-empty array.
     */
    private boolean IsReached = false, isProcessRegisterd = false;
    /**
     * Request code passed to startActivityForResult for note_create; onActivityResult handles only
     * results that carry this code.
     */
    private static final int LAUNCH_NOTE_CREATE_FOR_PROCESS = 145236;


    /**
     * The buttons are looked up inside initialize, so the listeners below must be attached after
     * it runs or setOnClickListener would be called on null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.afat_record);
        initToolbar();
        UptodateTime();
        initialize();

        // Before a successful save processCodeStr is still "", so the button shows a blocking
        // message and opens the note screen only once the record exists.
        attachNoteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isProcessRegisterd) {
                    Intent intent = new Intent(RecordPestControl.this, note_create.class);
                    intent.putExtra("ProcessCode", processCodeStr);
                    intent.putExtra("Doure", Doure);
                    intent.putExtra("Pice_code", Pice_code);
                    intent.putExtra("Tel_numb", Tel_numb);
                    startActivity(intent);
                }else{
                    new AlertDialog.Builder(RecordPestControl.this).setMessage(R.string.must_register_process_before_record_notes).setPositiveButton(R.string.ok, null).setCancelable(false).show();
                }
            }
        });

        // Needs no saved record; it lists notes for this cycle, piece and phone number, filtered
        // by the "PEST" category extra.
        viewAttachedNotesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecordPestControl.this, NotesActivity.class);
                intent.putExtra("Doure",Doure);
                intent.putExtra("Pice_code",Pice_code);
                intent.putExtra("Tel_numb",Tel_numb);
                intent.putExtra("Note_Yadd","PEST");
                startActivity(intent);
            }
        });

        saveProcessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePestControl();
            }
        });

        // Opens the saved-process list for this piece, passing the "Afat" table name and the
        // "afat" process name.
        previousProcessesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RecordPestControl.this, ViewSavedProcess.class);
                intent.putExtra("piece_name", FarmeName);
                intent.putExtra("DVC_code", DVC_code);
                intent.putExtra("Table_name", "Afat");
                intent.putExtra("Pr_name", "afat");
                intent.putExtra("Doure",Doure);
                intent.putExtra("Pice_code",Pice_code);
                intent.putExtra("Tel_numb",Tel_numb);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the user name from preferences, the farm context and date from the launching intent,
     * and binds every view. getStringExtra returns null for any extra the caller left out, and
     * those nulls flow on into the request parts and the child intents.
     */
    private void initialize() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        Farmily_name_uese = prefs.getString("Family_user", "");
        Name_use = prefs.getString("Username_user", "");

        Intent intent = getIntent();
        DVC_code = intent.getStringExtra("DVC_code");
        FarmeName = intent.getStringExtra("piece_name");
        Doure = intent.getStringExtra("Doure");
        Pice_code = intent.getStringExtra("Pice_code");
        Tel_numb = intent.getStringExtra("Tel_numb");
        String Year = intent.getStringExtra("Year");
        String Month = intent.getStringExtra("Month");
        String Day = intent.getStringExtra("Day");
        // These defaults stay in force until a radio listener fires, so a save with no radio
        // change sends them as the units.
        amountOfPoisonUnitString = getString(R.string.one_in_a_thousand);
        warehouseStockUnitString = getString(R.string.one_in_a_thousand);
        controlAreaUnitString = getString(R.string.hectare);

        fungicideSwitch = findViewById(R.id.sw_fungicide);
        insecticideSwitch = findViewById(R.id.sw_insecticide);
        ratKillerSwitch = findViewById(R.id.sw_rat_killer);
        nematicideSwitch = findViewById(R.id.sw_nematicide);
        physicalControlSwitch = findViewById(R.id.sw_physical_control);
        acaricideSwitch = findViewById(R.id.sw_acaricide);
        biologicalControlSwitch = findViewById(R.id.sw_biological_control);
        combinedControlSwitch = findViewById(R.id.sw_combined_control);
        useTrapsSwitch = findViewById(R.id.sw_use_traps);
        etPestTitleActivity = findViewById(R.id.et_pest_title_activity);
        etYear = findViewById(R.id.et_year);
        etMonth = findViewById(R.id.et_month);
        etDay = findViewById(R.id.et_day);
        etHour = findViewById(R.id.et_hour);
        etMinute = findViewById(R.id.et_minute);
        etSecond = findViewById(R.id.et_second);
        etPoisonName = findViewById(R.id.et_poison_name);
        etPestOrDiseaseName = findViewById(R.id.et_pest_or_disease_name);
        etPestBiology = findViewById(R.id.et_pest_biology);
        etAmountOfPoison = findViewById(R.id.et_amount_of_poison);
        etWarehouseStock = findViewById(R.id.et_warehouse_stock);
        etControlArea = findViewById(R.id.et_control_area);
        etOperationCost = findViewById(R.id.et_operation_cost);
        etOtherRequiredInformation = findViewById(R.id.et_other_required_information);

        etYear.setText(Year);
        etMonth.setText(Month);
        etDay.setText(Day);
        // Hour, Minute and Second were set by UptodateTime just before this method, so the time
        // fields show the moment the screen opened.
        etHour.setText(Hour);
        etMinute.setText(Minute);
        etSecond.setText(Second);

        previousProcessesBtn = findViewById(R.id.previous_processes_btn);
        saveProcessBtn = findViewById(R.id.save_process_btn);
        viewAttachedNotesBtn = findViewById(R.id.view_attached_notes_btn);
        attachNoteBtn = findViewById(R.id.attach_note_btn);

        RadioGroup amountOfPoisonGroup = findViewById(R.id.rg_amount_of_poison);
        RadioGroup warehouseStockGroup = findViewById(R.id.rg_warehouse_stock);
        RadioGroup controlAreaGroup = findViewById(R.id.rg_control_area);

        // Only the four known ids change the unit; any other id, such as -1 after the selection is
        // cleared, leaves the last value in place.
        amountOfPoisonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.rb_amount_of_poison_gram){
                    amountOfPoisonUnitString = getString(R.string.gram);
                }else if(checkedId==R.id.rb_amount_of_poison_kg){
                    amountOfPoisonUnitString = getString(R.string.kg);
                }else if(checkedId==R.id.rb_amount_of_poison_one_in_a_thousand){
                    amountOfPoisonUnitString = getString(R.string.one_in_a_thousand);
                }else if(checkedId==R.id.rb_amount_of_poison_liter){
                    amountOfPoisonUnitString = getString(R.string.liter);
                }
            }
        });

        warehouseStockGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.rb_warehouse_stock_gram){
                    warehouseStockUnitString = getString(R.string.gram);
                }else if(checkedId==R.id.rb_warehouse_stock_kg){
                    warehouseStockUnitString = getString(R.string.kg);
                }else if(checkedId==R.id.rb_warehouse_stock_one_in_a_thousand){
                    warehouseStockUnitString = getString(R.string.one_in_a_thousand);
                }else if(checkedId==R.id.rb_warehouse_stock_liter){
                    warehouseStockUnitString = getString(R.string.liter);
                }
            }
        });

        // Area offers only square metres and hectares; any other id keeps the current unit.
        controlAreaGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.rb_control_area_m2){
                    controlAreaUnitString = getString(R.string.m_2);
                }else if(checkedId==R.id.rb_control_area_hectare){
                    controlAreaUnitString = getString(R.string.hectare);
                }
            }
        });
    }

    /**
     * Checks that the title is not empty, shows the progress dialog, copies every field, switch
     * and unit into IrRigation, and starts the upload. An empty title shows an error and sends
     * nothing.
     */
    private void savePestControl(){
        if (etPestTitleActivity.getText().toString().matches("") || etPestTitleActivity.getText().toString().isEmpty() || etPestTitleActivity.getText().toString() == null) {
            new AlertDialog.Builder(RecordPestControl.this).setMessage(R.string.error_empty_title).setPositiveButton(R.string.ok, null).setCancelable(false).show();
        }
        else{
            // The dialog must exist before Irigate_set runs, because every branch of its callback
            // dismisses it.
            initializeProgress();
            // String.valueOf on an Editable gives its current text, so an untouched field is sent
            // as "" rather than skipped.
            IrRigation.put("IR_Title", String.valueOf(etPestTitleActivity.getText()));
            IrRigation.put("Year_e", String.valueOf(etYear.getText()));
            IrRigation.put("Month_e", String.valueOf(etMonth.getText()));
            IrRigation.put("Day_e", String.valueOf(etDay.getText()));
            IrRigation.put("Hour_e", String.valueOf(etHour.getText()));
            IrRigation.put("Minute_e", String.valueOf(etMinute.getText()));
            IrRigation.put("Second_e", String.valueOf(etSecond.getText()));
            IrRigation.put("Poison_Name", String.valueOf(etPoisonName.getText()));
            IrRigation.put("Pest_Name", String.valueOf(etPestOrDiseaseName.getText()));
            IrRigation.put("Pest_Biology", String.valueOf(etPestBiology.getText()));
            IrRigation.put("Amount_Poison", String.valueOf(etAmountOfPoison.getText()));
            IrRigation.put("Warehouse_Stock", String.valueOf(etWarehouseStock.getText()));
            IrRigation.put("Control_Area", String.valueOf(etControlArea.getText()));
            IrRigation.put("Operation_Cost", String.valueOf(etOperationCost.getText()));
            IrRigation.put("Other_Information", String.valueOf(etOtherRequiredInformation.getText()));

            if (fungicideSwitch.isChecked())
                IrRigation.put("fungicideSwitch", String.valueOf(fungicideSwitch.getText()));
            else
                IrRigation.put("fungicideSwitch", "");
            if (insecticideSwitch.isChecked())
                IrRigation.put("insecticideSwitch", String.valueOf(insecticideSwitch.getText()));
            else
                IrRigation.put("insecticideSwitch", "");
            if (ratKillerSwitch.isChecked())
                IrRigation.put("ratKillerSwitch", String.valueOf(ratKillerSwitch.getText()));
            else
                IrRigation.put("ratKillerSwitch", "");
            if (nematicideSwitch.isChecked())
                IrRigation.put("nematicideSwitch", String.valueOf(nematicideSwitch.getText()));
            else
                IrRigation.put("nematicideSwitch", "");
            if (physicalControlSwitch.isChecked())
                IrRigation.put("physicalControlSwitch", String.valueOf(physicalControlSwitch.getText()));
            else
                IrRigation.put("physicalControlSwitch", "");
            if (acaricideSwitch.isChecked())
                IrRigation.put("acaricideSwitch", String.valueOf(acaricideSwitch.getText()));
            else
                IrRigation.put("acaricideSwitch", "");
            if (biologicalControlSwitch.isChecked())
                IrRigation.put("biologicalControlSwitch", String.valueOf(biologicalControlSwitch.getText()));
            else
                IrRigation.put("biologicalControlSwitch", "");
            if (combinedControlSwitch.isChecked())
                IrRigation.put("combinedControlSwitch", String.valueOf(combinedControlSwitch.getText()));
            else
                IrRigation.put("combinedControlSwitch", "");
            if (useTrapsSwitch.isChecked())
                IrRigation.put("useTrapsSwitch", String.valueOf(useTrapsSwitch.getText()));
            else
                IrRigation.put("useTrapsSwitch", "");

            // Units go as separate parts, so an amount of 5 with gram selected is posted as
            // Amount_Poison "5" plus amount_of_poison_unit set to the gram string.
            IrRigation.put("amount_of_poison_unit", amountOfPoisonUnitString);
            IrRigation.put("warehouse_stock_unit", warehouseStockUnitString);
            IrRigation.put("control_area_unit", controlAreaUnitString);

            // These values come from the launching intent and tie the record to its cultivation
            // cycle, piece and phone number.
            IrRigation.put("Doure_kesht_code", Doure);
            IrRigation.put("Pice_code", Pice_code);
            IrRigation.put("Tel_numb",Tel_numb);
            // Both flags are always sent as "1" for a new pest record.
            IrRigation.put("Is_edited", "1");
            IrRigation.put("Situ", "1");
            Irigate_set();
        }
    }

    /**
     * Posts the identity fields, a fresh Note_Yadd code and every IrRigation entry, then maps the
     * server's plain-text reply to a dialog or a toast.
     */
    private void Irigate_set() {
        // Built before the request and declared final so the callback can keep it; on "ok" it
        // becomes processCodeStr, linking later notes to this record. It is "PEST_" followed by
        // the string returned by GetRandomCode.getRandomString(8).
        final String noteYaddStr = "PEST_"+ GetRandomCode.getRandomString(8);
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/api/Insert_Pest.php");
        // The timeout is in milliseconds, so a server that does not answer within 5 seconds ends
        // in the error branch.
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        Set<String> us = IrRigation.keySet();

        body.addStringPart("DVC", DVC_code);
        body.addStringPart("Name", Name_use);
        body.addStringPart("Family", Farmily_name_uese);
        body.addStringPart("Farm_name", FarmeName);
        body.addStringPart("Table_name", "Afat");
        body.addStringPart("Note_Yadd", noteYaddStr);

        // HashMap iteration order is unspecified, so the parts can arrive in any order; the server
        // has to match them by name.
        for (String x : us) {
            body.addStringPart(String.valueOf(x), String.valueOf(IrRigation.get(x)));
        }
        post.setBody(body);

        Log.i("rg1", "sent body");
        // The callback runs off the main thread, so every dialog, toast and flag change is posted
        // through runOnUiThread.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {
                {
                    // After a failure result is null, so none of the string checks below match and
                    // the final branch is skipped because e is not null; exactly one message
                    // appears.
                    if (e != null) {
                        Log.i("rg1", "returned error of server ");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(RecordPestControl.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        });
                    }
                    // The match is exact, so a reply such as "ok" with a trailing newline falls
                    // through to the last branch.
                    if ("ok".equals(result)) {
                        Log.i("rg1", "returned OK");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // The flag and code are set before the dialog appears, so the
                                // attach-note button works even if the user leaves this dialog
                                // some other way.
                                isProcessRegisterd = true;
                                processCodeStr = noteYaddStr;
                                // "Attach note" opens note_create for a result so onActivityResult
                                // can offer further notes; "exit" closes the screen.
                                new AlertDialog.Builder(RecordPestControl.this).setMessage(R.string.process_created_successfully).setPositiveButton(R.string.attach_note, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent intent = new Intent(RecordPestControl.this, note_create.class);
                                        intent.putExtra("ProcessCode", processCodeStr);
                                        intent.putExtra("Doure", Doure);
                                        intent.putExtra("Pice_code",Pice_code);
                                        intent.putExtra("Tel_numb", Tel_numb);
                                        startActivityForResult(intent, LAUNCH_NOTE_CREATE_FOR_PROCESS);
                                    }
                                }).setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                }).setCancelable(false).show();
                            }
                        });
                    } else if ("no".equals(result)) {
                        Log.i("rg1", "returned No");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(RecordPestControl.this, getString(R.string.error_in_register_process), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if ("null".equals(result)) {
                        Log.i("rg1", "returned null ");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(RecordPestControl.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else if (e == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(RecordPestControl.this, getString(R.string.error_in_register_process), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }


        });

    }

    /**
     * Continues the note loop. RESULT_OK offers another note and RESULT_CANCELED offers a retry,
     * each launching note_create again with the same request code; any other result code does
     * nothing. Each relaunch sends the same processCodeStr, so every note in the loop attaches to
     * one record.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == LAUNCH_NOTE_CREATE_FOR_PROCESS){
            if(resultCode == RESULT_OK){
                new AlertDialog.Builder(RecordPestControl.this).setMessage(R.string.note_saved_successfully).setPositiveButton(R.string.attach_other_note, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(RecordPestControl.this, note_create.class);
                        intent.putExtra("ProcessCode", processCodeStr);
                        intent.putExtra("Doure", Doure);
                        intent.putExtra("Pice_code",Pice_code);
                        intent.putExtra("Tel_numb", Tel_numb);
                        startActivityForResult(intent, LAUNCH_NOTE_CREATE_FOR_PROCESS);
                    }
                }).setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setCancelable(false).show();
            }
            if(resultCode == RESULT_CANCELED){
                new AlertDialog.Builder(RecordPestControl.this).setMessage(R.string.error_in_register_note).setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(RecordPestControl.this, note_create.class);
                        intent.putExtra("ProcessCode", processCodeStr);
                        intent.putExtra("Doure", Doure);
                        intent.putExtra("Pice_code",Pice_code);
                        intent.putExtra("Tel_numb", Tel_numb);
                        startActivityForResult(intent, LAUNCH_NOTE_CREATE_FOR_PROCESS);
                    }
                }).setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setCancelable(false).show();
            }
        }
    }

    /**
     * Posts the user and farm identity to a second endpoint, expects a JSON array, and appends 34
     * fields from each object to Irig_list on the main thread.
     */
    private void get_one_banners() {
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/api/Get_Irrig.php");
        Log.i("Hash1", "wen to server");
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
                {
                    // As in Irigate_set, result is null after a failure, so the null check below
                    // also runs for this case.
                    if (e != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RecordPestControl.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        });
                    }
                    Log.i("Hash1", "before Result created");
                    Log.i("Hash1", String.valueOf(result));
                    if (result == null) {
                        // Shows a fixed message when there is no reply body.
                        Toast.makeText(RecordPestControl.this, "ارتباط با سرور مقدور نمی باشد!", Toast.LENGTH_LONG).show();
                    } else if (!result.equals("")) {
                        Log.i("Hash1", "Result created");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Any parse failure, or a key missing from an object, since
                                    // JSONObject.get throws for absent keys, ends the loop and
                                    // keeps what was already added. A missing key in the third
                                    // object leaves both earlier rows plus the first values of the
                                    // third in the list.
                                    JSONArray jsonArray = new JSONArray(result);
                                    Log.i("Hash1", "Try created");

                                    for (int k = 0; k < jsonArray.length(); k++) {
                                        Log.i("Hash1", "for created");

                                        JSONObject obj = jsonArray.getJSONObject(k);
                                        Irig_list.add(String.valueOf(obj.get("ID")));
                                        Irig_list.add(String.valueOf(obj.get("Device_code")));
                                        Irig_list.add(String.valueOf(obj.get("Farm_name")));
                                        Irig_list.add(String.valueOf(obj.get("Name")));
                                        Irig_list.add(String.valueOf(obj.get("Family")));
                                        Irig_list.add(String.valueOf(obj.get("Year_e")));
                                        Irig_list.add(String.valueOf(obj.get("Month_e")));
                                        Irig_list.add(String.valueOf(obj.get("Day_e")));
                                        Irig_list.add(String.valueOf(obj.get("Hour_e")));
                                        Irig_list.add(String.valueOf(obj.get("Minute_e")));
                                        Irig_list.add(String.valueOf(obj.get("Second_e")));
                                        Irig_list.add(String.valueOf(obj.get("IR_Title")));
                                        Irig_list.add(String.valueOf(obj.get("Other_Ir_Tyeps")));
                                        Irig_list.add(String.valueOf(obj.get("Other_Ir_Res")));
                                        Irig_list.add(String.valueOf(obj.get("Irigate_duration")));
                                        Irig_list.add(String.valueOf(obj.get("Irigate_area")));
                                        Irig_list.add(String.valueOf(obj.get("Irrigate_details")));
                                        Irig_list.add(String.valueOf(obj.get("Duration_type")));
                                        Irig_list.add(String.valueOf(obj.get("Area_Type")));
                                        Irig_list.add(String.valueOf(obj.get("Rood")));
                                        Irig_list.add(String.valueOf(obj.get("Baran")));
                                        Irig_list.add(String.valueOf(obj.get("qnat")));
                                        Irig_list.add(String.valueOf(obj.get("Cheshmeh")));
                                        Irig_list.add(String.valueOf(obj.get("Chah_sathi")));
                                        Irig_list.add(String.valueOf(obj.get("Istagh")));
                                        Irig_list.add(String.valueOf(obj.get("Zehkesh")));
                                        Irig_list.add(String.valueOf(obj.get("Sw_kart")));
                                        Irig_list.add(String.valueOf(obj.get("Navri")));
                                        Irig_list.add(String.valueOf(obj.get("Shiari")));
                                        Irig_list.add(String.valueOf(obj.get("Mouzei")));
                                        Irig_list.add(String.valueOf(obj.get("Barani")));
                                        Irig_list.add(String.valueOf(obj.get("Linear_Irig")));
                                        Irig_list.add(String.valueOf(obj.get("Drop_Irg")));
                                        Irig_list.add(String.valueOf(obj.get("Zirsathi")));

                                        // True only once the last index is reached, so an empty
                                        // array or a failure partway leaves IsReached unchanged.
                                        if (k == jsonArray.length() - 1) {
                                            IsReached = true;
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
            }


        });

    }

   /**
    * Date.getHours and its siblings use the device's default time zone, with the hour in the range
    * 0 to 23.
    */
   private void UptodateTime() {
        Date today = Calendar.getInstance().getTime();
        int hour = today.getHours();
        int minute = today.getMinutes();
        int second = today.getSeconds();

        Hour = String.valueOf(hour);
        Minute = String.valueOf(minute);
        Second = String.valueOf(second);
    }

    /**
     * A new dialog replaces the field on each save; it cannot be cancelled, so only an Irigate_set
     * callback branch closes it.
     */
    private void initializeProgress() {
        progressDialog = new ProgressDialog(RecordPestControl.this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The toolbar's up arrow reports android.R.id.home, which is treated as the back action; any
     * other item goes to the default handling.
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
     * setSupportActionBar has to run before getSupportActionBar, and requireNonNull throws if no
     * action bar was set.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.record_pest_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        setTitle(getString(R.string.register_pest_control));
    }
}
