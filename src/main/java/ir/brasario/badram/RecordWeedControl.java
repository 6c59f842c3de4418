/*
 * Collects one weed-control record from text fields, four switches and three unit radio groups,
 * posts it as a multipart form to a server, and then lets the user attach notes to it. onCreate
 * stamps the current time, then initialize reads the user from shared preferences and the farm
 * context from the launching Intent, fills the date and time fields and wires the unit listeners.
 * The save button runs saveWeedControl, which fills weedControlMap and calls uploadWeedControl.
 * The upload callback dismisses the progress dialog and, only on an "ok" reply, sets
 * isProcessRegisterd and processCodeStr. The attach-note button and onActivityResult rely on those
 * two fields to link notes to the saved record.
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

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class RecordWeedControl extends AppCompatActivity {

    /**
     * Request code for note_create launches; onActivityResult compares against it to know the
     * result came from a note screen. It is the only request code this activity uses.
     */
    private static final int LAUNCH_NOTE_CREATE_FOR_PROCESS = 145236;
    /**
     * Hour, Minute and Second are filled by UptodateTime. The other strings come from shared
     * preferences or Intent extras in initialize, so the "" default of Tel_numb is replaced there,
     * by null if the extra is absent.
     */
    private String Family_name_use, Name_use, DVC_code, FarmeName, Tel_numb = "", Doure, Pice_code, Hour, Minute, Second;
    /**
     * Stays empty until an upload succeeds, then holds the Note_Yadd code that was sent, so notes
     * created later point at that record.
     */
    private String processCodeStr = "";
    private EditText weedControlTitleEditText, yearEditText, monthEditText, dayEditText, hourEditText, minuteEditText, secondEditText, poisonNameEditText
            , weedNameEditText, weedPhenologyEditText, amountOfPoisonEditText, warehouseStockEditText, controlAreaEditText, operationCostEditText, otherRequiredInformationEditText;
    private SwitchCompat herbicideSwitch, combinedControlSwitch, physicalControlSwitch, biologicalControlSwitch;
    /**
     * Localized unit labels sent with the record; initialize sets their defaults and the radio
     * listeners overwrite them.
     */
    private String amountOfPoisonUnitString, warehouseStockUnitString, controlAreaUnitString;
    //Buttons
    private Button viewAttachedNotesBtn, attachNoteBtn, previousProcessesBtn, saveProcessBtn;
    /**
     * Recreated on each save by initializeProgress and dismissed by whichever branch of the upload
     * callback runs.
     */
    private ProgressDialog dialog;

    /**
     * Set to true only when the server answers "ok"; it is never reset, so later saves keep note
     * attachment enabled.
     */
    private boolean isProcessRegisterd = false;

    /**
     * Raw map of form part name to value. Every save writes the same fixed set of keys, so entries
     * are overwritten rather than piling up across saves.
     */
    private final Map weedControlMap = new HashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initialize and initToolbar, because both look up views from this
        // layout.
        setContentView(R.layout.activity_record_weed_control);
        // Runs before initialize because initialize copies Hour, Minute and Second into the time
        // fields, and those would still be null before this call.
        UptodateTime();
        initialize();
        initToolbar();
        //attach note Button
        attachNoteBtn.setOnClickListener(v -> {
            // Notes can only be linked once processCodeStr holds a code the server accepted.
            if(isProcessRegisterd) {
                Intent intent = new Intent(RecordWeedControl.this, note_create.class);
                intent.putExtra("ProcessCode", processCodeStr);
                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);
                // Started without a request code, so onActivityResult shows no follow-up dialog
                // for notes attached this way.
                startActivity(intent);
            } else {
                new AlertDialog.Builder(RecordWeedControl.this)
                        .setMessage(R.string.must_register_process_before_record_notes)
                        .setPositiveButton(R.string.ok, null)
                        .setCancelable(false)
                        .show();
            }
        });
        //view attached handler on notes button
        viewAttachedNotesBtn.setOnClickListener(v -> {
            Intent intent = new Intent(RecordWeedControl.this, NotesActivity.class);
            intent.putExtra("Doure", Doure);
            intent.putExtra("Pice_code", Pice_code);
            intent.putExtra("Tel_numb", Tel_numb);
            // Same literal that uploadWeedControl uses as the prefix of every Note_Yadd code it
            // generates.
            intent.putExtra("Note_Yadd", "WEED");
            startActivity(intent);
        });
        //save weed control handler on save button
        saveProcessBtn.setOnClickListener(v -> saveWeedControl());
        //previous processes on button handler
        previousProcessesBtn.setOnClickListener(v -> {
            // Table_name "Weed_control" matches the Table_name part sent on upload, so the list
            // shows records of this same kind.
            Intent intent = new Intent(RecordWeedControl.this, ViewSavedProcess.class);
            intent.putExtra("piece_name", FarmeName);
            intent.putExtra("DVC_code", DVC_code);
            intent.putExtra("Table_name", "Weed_control");
            intent.putExtra("Pr_name", "afat");
            intent.putExtra("Doure", Doure);
            intent.putExtra("Pice_code", Pice_code);
            intent.putExtra("Tel_numb", Tel_numb);
            startActivity(intent);
        });
    }

    /**
     * Proceeds only when the title is non-empty; a title of spaces still passes. On success it
     * shows the progress dialog, copies every field into weedControlMap and starts the upload.
     * Otherwise it shows an error dialog and nothing is sent.
     */
    private void saveWeedControl() {
        if (!weedControlTitleEditText.getText().toString().matches("") && !weedControlTitleEditText.getText().toString().isEmpty()
                && weedControlTitleEditText.getText().toString() != null) {
            // Shown before the network call so that every callback branch has a dialog to dismiss.
            initializeProgress();
            // String.valueOf on the Editable yields the typed text, so empty fields are sent as
            // "".
            weedControlMap.put("IR_Title", String.valueOf(weedControlTitleEditText.getText()));
            weedControlMap.put("Year_e", String.valueOf(yearEditText.getText()));
            weedControlMap.put("Month_e", String.valueOf(monthEditText.getText()));
            weedControlMap.put("Day_e", String.valueOf(dayEditText.getText()));
            weedControlMap.put("Hour_e", String.valueOf(hourEditText.getText()));
            weedControlMap.put("Minute_e", String.valueOf(minuteEditText.getText()));
            weedControlMap.put("Second_e", String.valueOf(secondEditText.getText()));
            weedControlMap.put("Poison_Name", String.valueOf(poisonNameEditText.getText()));
            weedControlMap.put("Weed_Name", String.valueOf(weedNameEditText.getText()));
            weedControlMap.put("Weed_Phenology", String.valueOf(weedPhenologyEditText.getText()));
            weedControlMap.put("Amount_Poison", String.valueOf(amountOfPoisonEditText.getText()));
            weedControlMap.put("Warehouse_Stock", String.valueOf(warehouseStockEditText.getText()));
            weedControlMap.put("Control_Area", String.valueOf(controlAreaEditText.getText()));
            weedControlMap.put("Operation_Cost", String.valueOf( operationCostEditText.getText()));
            weedControlMap.put("Other_Information", String.valueOf(otherRequiredInformationEditText.getText()));
            // A checked switch sends its own label text and an unchecked one sends "", so the
            // server gets a label, not a true or false value.
            if (herbicideSwitch.isChecked()) {
                weedControlMap.put("herbicideSwitch", String.valueOf(herbicideSwitch.getText()));
            } else {
                weedControlMap.put("herbicideSwitch", "");
            }
            if (physicalControlSwitch.isChecked()) {
                weedControlMap.put("physicalControlSwitch", String.valueOf(physicalControlSwitch.getText()));
            } else {
                weedControlMap.put("physicalControlSwitch", "");
            }
            if (biologicalControlSwitch.isChecked()) {
                weedControlMap.put("biologicalControlSwitch", String.valueOf(biologicalControlSwitch.getText()));
            } else {
                weedControlMap.put("biologicalControlSwitch", "");
            }
            if (combinedControlSwitch.isChecked()) {
                weedControlMap.put("combinedControlSwitch", String.valueOf(combinedControlSwitch.getText()));

            } else {
                weedControlMap.put("combinedControlSwitch", "");
            }
            // These are localized resource strings, so the unit text sent depends on the device
            // language.
            weedControlMap.put("amount_of_poison_unit", amountOfPoisonUnitString);
            weedControlMap.put("warehouse_stock_unit", warehouseStockUnitString);
            weedControlMap.put("control_area_unit", controlAreaUnitString);
            weedControlMap.put("Doure_kesht_code", Doure);
            weedControlMap.put("Pice_code", Pice_code);
            weedControlMap.put("Tel_numb", Tel_numb);
            // Both flags are sent as "1" with every record from this screen.
            weedControlMap.put("Is_edited", "1");
            weedControlMap.put("Situ", "1");
            uploadWeedControl();
        } else {
            new AlertDialog.Builder(RecordWeedControl.this)
                    .setMessage(R.string.error_empty_title)
                    .setPositiveButton(R.string.ok, null)
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Builds the multipart body from fixed parts plus every weedControlMap entry and posts it
     * asynchronously. It then handles four reply cases: a transport error, "ok", "no", "null", and
     * anything else. The code does not assume the callback runs on the UI thread, so each branch
     * posts its dialog and toast work through runOnUiThread.
     */
    private void uploadWeedControl() {
        // Code linking this record to its notes: "WEED_" followed by an 8-character random string.
        // It is sent as Note_Yadd and, after an "ok" reply, copied into processCodeStr.
        String noteYaddStr = "WEED" + "_" + GetRandomCode.getRandomString(8);
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/farm_api/Insert_Weed.php");
        // 5000 ms limit; a timeout arrives as a non-null exception and takes the error branch.
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        //Create a set that contains keys of hashMap
        Set hashMapKeys = weedControlMap.keySet();
        // Fixed parts go first. The map parts follow in HashMap iteration order, which is
        // unspecified, so the server must read parts by name.
        body.addStringPart("DVC", DVC_code);
        body.addStringPart("Name", Name_use);
        body.addStringPart("Family", Family_name_use);
        body.addStringPart("Farm_name", FarmeName);
        body.addStringPart("Table_name", "Weed_control");
        body.addStringPart("Note_Yadd", noteYaddStr);
        // Map values pass through String.valueOf, so a null value, such as a missing Pice_code
        // extra, is sent as the text "null".
        for (Object key : hashMapKeys) {
            body.addStringPart(String.valueOf(key), String.valueOf(weedControlMap.get(key)));
        }
        post.setBody(body);
        // executeString hands the whole response body to the callback as one string.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                // On a transport error result is not usable, so the branch returns right after
                // posting the failure toast.
                if (e != null) {
                    Log.i("rg1", "returned error of server ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(RecordWeedControl.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                    return;
                }
                // Exact match only: a reply like "ok" with a trailing newline falls through to the
                // final else and shows the generic error.
                if (result.equals("ok")) {
                    Log.i("rg1", "returned OK");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            // Both fields are set on the UI thread before the dialog appears, so
                            // the attach-note button sees the new state right away.
                            isProcessRegisterd = true;
                            processCodeStr = noteYaddStr;
                            new AlertDialog.Builder(RecordWeedControl.this)
                                    .setMessage(R.string.process_created_successfully)
                                    .setPositiveButton(R.string.attach_note, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(RecordWeedControl.this, note_create.class);
                                            intent.putExtra("ProcessCode", processCodeStr);
                                            intent.putExtra("Doure", Doure);
                                            intent.putExtra("Pice_code", Pice_code);
                                            intent.putExtra("Tel_numb", Tel_numb);
                                            // Started for a result so that onActivityResult can
                                            // offer another note or a retry.
                                            startActivityForResult(intent, LAUNCH_NOTE_CREATE_FOR_PROCESS);
                                        }
                                    }).setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Leaves the screen; the record is already saved on the
                                    // server.
                                    finish();
                                }
                            }).setCancelable(false).show();
                        }
                    });
                } else if (result.equals("no")) {
                    // The server reported a failed insert; same message as the catch-all branch.
                    Log.i("rg1", "returned No");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(RecordWeedControl.this, getString(R.string.error_in_register_process), Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (result.equals("null")) {
                    // Literal reply text "null", which is distinct from a null result.
                    Log.i("rg1", "returned null ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(RecordWeedControl.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // Any other reply, including empty text, is treated as a failed registration.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(RecordWeedControl.this, getString(R.string.error_in_register_process), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads user names from the "User" preferences and farm context from Intent extras. It binds
     * all views, pre-fills the date from the extras and the time from UptodateTime, and installs
     * the three unit listeners. It must run after setContentView, and its listeners must be set
     * before any save.
     */
    private void initialize() {
        //SharedPrefs
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        // Defaults to "" when no user has been stored.
        Family_name_use = sharedPreferences.getString("Family_user", "");
        Name_use = sharedPreferences.getString("Username_user", "");
        //Intent that contains DVC code and FarmeName
        Intent intent = getIntent();
        // getStringExtra returns null for any extra the caller did not supply.
        DVC_code = intent.getStringExtra("DVC_code");
        FarmeName = intent.getStringExtra("piece_name");
        Doure = intent.getStringExtra("Doure");
        Pice_code = intent.getStringExtra("Pice_code");
        Tel_numb = intent.getStringExtra("Tel_numb");
        //data obtained from Intent to set on date and time in EditTexts
        String Year = intent.getStringExtra("Year");
        String Month = intent.getStringExtra("Month");
        String Day = intent.getStringExtra("Day");
        // These defaults stay in effect until the user changes a radio group, because the
        // listeners fire only on a change.
        amountOfPoisonUnitString = getString(R.string.one_in_a_thousand);
        warehouseStockUnitString = getString(R.string.one_in_a_thousand);
        controlAreaUnitString = getString(R.string.hectare);
        weedControlTitleEditText = (EditText) findViewById(R.id.et_weed_control_title);
        yearEditText = (EditText) findViewById(R.id.et_year);
        monthEditText = (EditText) findViewById(R.id.et_month);
        dayEditText = (EditText) findViewById(R.id.et_day);
        hourEditText = (EditText) findViewById(R.id.et_hour);
        minuteEditText = (EditText) findViewById(R.id.et_minute);
        secondEditText = (EditText) findViewById(R.id.et_second);
        poisonNameEditText = (EditText) findViewById(R.id.et_poison_name);
        weedNameEditText = (EditText) findViewById(R.id.et_weed_name);
        weedPhenologyEditText = (EditText) findViewById(R.id.et_weed_phenology);
        amountOfPoisonEditText = (EditText) findViewById(R.id.et_amount_of_poison);
        warehouseStockEditText = (EditText) findViewById(R.id.et_warehouse_stock);
        controlAreaEditText = (EditText) findViewById(R.id.et_control_area);
        operationCostEditText = (EditText) findViewById(R.id.et_operation_cost);
        otherRequiredInformationEditText = (EditText) findViewById(R.id.et_other_required_information);
        herbicideSwitch = (SwitchCompat) findViewById(R.id.sw_herbicide);
        combinedControlSwitch = (SwitchCompat) findViewById(R.id.sw_combined_control);
        physicalControlSwitch = (SwitchCompat) findViewById(R.id.sw_physical_control);
        biologicalControlSwitch = (SwitchCompat) findViewById(R.id.sw_biological_control);
        // Year, month and day come from the caller, while the time is the device's local time at
        // launch.
        yearEditText.setText(Year);
        monthEditText.setText(Month);
        dayEditText.setText(Day);
        hourEditText.setText(Hour);
        minuteEditText.setText(Minute);
        secondEditText.setText(Second);
        previousProcessesBtn = (Button) findViewById(R.id.previous_processes_btn);
        saveProcessBtn = (Button) findViewById(R.id.save_process_btn);
        viewAttachedNotesBtn = (Button) findViewById(R.id.view_attached_notes_btn);
        attachNoteBtn = (Button) findViewById(R.id.attach_note_btn);
        RadioGroup rgAmountOfPoison = findViewById(R.id.rg_amount_of_poison);
        RadioGroup rgWarehouseStock = findViewById(R.id.rg_warehouse_stock);
        RadioGroup rgControlArea = findViewById(R.id.rg_control_area);
        // An id not listed leaves the previous unit unchanged; for example, clearing the group
        // reports -1 and keeps the last label.
        rgAmountOfPoison.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int which) {
                if (which == R.id.rb_amount_of_poison_gram) {
                    amountOfPoisonUnitString = getString(R.string.gram);
                } else if (which == R.id.rb_amount_of_poison_kg) {
                    amountOfPoisonUnitString = getString(R.string.kg);
                } else if (which == R.id.rb_amount_of_poison_one_in_a_thousand) {
                    amountOfPoisonUnitString = getString(R.string.one_in_a_thousand);
                } else if (which == R.id.rb_amount_of_poison_liter) {
                    amountOfPoisonUnitString = getString(R.string.liter);
                }
            }
        });
        // Same mapping as the poison amount group, applied to the warehouse stock unit.
        rgWarehouseStock.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int which) {
                if (which == R.id.rb_warehouse_stock_gram) {
                    warehouseStockUnitString = getString(R.string.gram);
                } else if (which == R.id.rb_warehouse_stock_kg) {
                    warehouseStockUnitString = getString(R.string.kg);
                } else if (which == R.id.rb_warehouse_stock_one_in_a_thousand) {
                    warehouseStockUnitString = getString(R.string.one_in_a_thousand);
                } else if (which == R.id.rb_warehouse_stock_liter) {
                    warehouseStockUnitString = getString(R.string.liter);
                }
            }
        });
        // Only two choices here: square metres or hectare.
        rgControlArea.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int which) {
                if (which == R.id.rb_control_area_m2) {
                    controlAreaUnitString = getString(R.string.m_2);
                } else if (which == R.id.rb_control_area_hectare) {
                    controlAreaUnitString = getString(R.string.hectare);
                }
            }
        });
    }

    /**
     * Handles returns from note_create launched for a result. RESULT_OK offers another note or
     * exit, RESULT_CANCELED offers a retry or exit, and any other result code shows nothing. The
     * new launches reuse processCodeStr, so every note stays tied to the same record.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        super.onActivityResult(requestCode, resultCode, data);
        //for update notify to user
        if (requestCode == LAUNCH_NOTE_CREATE_FOR_PROCESS) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // Not cancelable, so the user must pick another note or exit.
                new AlertDialog.Builder(RecordWeedControl.this)
                        .setMessage(R.string.note_saved_successfully)
                        .setPositiveButton(R.string.attach_other_note, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(RecordWeedControl.this, note_create.class);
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
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
            // Reached when note_create reports cancellation, including a back press there without
            // a result being set.
            if (resultCode == RESULT_CANCELED) {
                new AlertDialog.Builder(RecordWeedControl.this)
                        .setMessage(R.string.error_in_register_note)
                        .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(RecordWeedControl.this, note_create.class);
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
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    }

    /**
     * Splits the current local time into unpadded strings, so 09:05:03 becomes "9", "5" and "3".
     * The hour is in 0 to 23 form.
     */
    private void UptodateTime() {
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();
        int hours = currentLocalTime.getHours();
        int minutes = currentLocalTime.getMinutes();
        int seconds = currentLocalTime.getSeconds();
        Hour = String.valueOf(hours);
        Minute = String.valueOf(minutes);
        Second = String.valueOf(seconds);
    }

    //  for notif user to wait
    private void initializeProgress() {
        // A fresh dialog replaces the field on each save.
        dialog = new ProgressDialog(RecordWeedControl.this);
        dialog.setMessage(getResources().getString(R.string.please_wait));
        // Not cancelable, so only the upload callback can dismiss it, which stops the user from
        // acting on the form mid-upload.
        dialog.setCancelable(false);
        dialog.show();
    }
/**
 * The toolbar's up arrow acts as the back button, and other items go to the default handling.
 */
@Override
public boolean onOptionsItemSelected(MenuItem item) {

    if (item.getItemId() == android.R.id.home) {
        this.onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
}
/**
 * Installs the toolbar as the action bar with an up arrow. requireNonNull throws if no action bar
 * results, so the unchecked second getSupportActionBar call is only reached once it is known to be
 * non-null.
 */
private void initToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.record_weed_control_toolbar);
    setSupportActionBar(toolbar);
    Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    setTitle(getString(R.string.register_weed_control));
}
}
