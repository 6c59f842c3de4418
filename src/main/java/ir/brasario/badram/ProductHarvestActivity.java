/*
 * Builds and submits a harvest record for one piece and season. Identifying values come from the
 * launching Intent and the "User" shared preferences. Four buttons open a Persian date picker, and
 * the typed fields are posted as a form through Volley. An exact "OK" reply marks the process as
 * registered and keeps the generated code in processCodeStr, which note_create then receives so
 * notes can be attached; onActivityResult offers another note or a retry. The date strings are
 * written only by showCalendar's listener and read by recordProductHarvest, so the harvest start
 * and end dates must be picked before saving will send anything.
 */
package ir.brasario.badram;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;
import ir.brasario.badram.classes.GetRandomCode;
import ir.brasario.badram.classes.PreferenceUtils;
import ir.brasario.badram.classes.VolleyRequestHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Holds all form state in instance fields that the click listeners, the date picker callback, the
 * Volley listeners and onActivityResult read and write.
 */
public class ProductHarvestActivity extends AppCompatActivity {

    /**
     * Inputs are read as raw text when the record is submitted, with no numeric parsing or range
     * checks, so empty or non-numeric text is sent as typed.
     */
    private EditText etTitle, etHumidityFarm, etGreenHarvest, etBurnedHarvest, etSugarPercentage, etPolarity, etPurity,
            etBrix, etGarbageBeforeLiliko, etGarbageAfterLiliko, etImproperFloorCutting, etDescription;
    /**
     * The four date buttons also show the chosen date as their label once a date is picked.
     */
    private Button selectShutOffWaterDateBtn, selectHarvestStartDateBtn, selectHarvestEndDateBtn, selectFireDateBtn,
            viewRecordedProcessBtn, recordProcessBtn, viewAttachedNotesBtn, attachNoteToProcessBtn;
    /**
     * Created fresh by initializeProgress on each submit and dismissed by both the success and the
     * error listener.
     */
    private ProgressDialog progressDialog;
    /**
     * Created lazily on the first submit, reused for later submits, and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    /**
     * The date strings start empty; only harvestStartDateStr and harvestEndDateStr are required
     * before submitting, so the shut-off and fire dates may be sent as "". processCodeStr stays
     * empty until the server answers "OK".
     */
    private String seasonName = "", pieceName = "", productName = "", pieceCode = "", seasonCode = "", processCodeStr = "",
    shutOffWaterDateStr = "", harvestStartDateStr = "", harvestEndDateStr = "", fireDateStr = "";
    /**
     * Read from the "User" preferences key "Tell"; it stays "" when that key is absent.
     */
    private String phoneNumber = "";
    private static final int LAUNCH_NOTE_CREATE_FOR_PROCESS = 123;///Request code used when note_create returns its result to this activity

    /**
     * Gates the attach-note button; it becomes true only after an "OK" response and is never reset
     * in this activity.
     */
    private boolean isProcessRegisterd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.activity_product_harvest);
        init();

        initToolbar();
    }

    private void init() {

        // Falls back to an empty string when no phone number has been stored.
        phoneNumber = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE).getString("Tell", "");
        // getStringExtra returns null for any extra the caller did not supply.
        seasonName = getIntent().getStringExtra("doureName");
        pieceName = getIntent().getStringExtra("piece_name");
        productName = getIntent().getStringExtra("product_name");
        pieceCode = getIntent().getStringExtra("Pice_code");
        seasonCode = getIntent().getStringExtra("Doure");

        selectShutOffWaterDateBtn = findViewById(R.id.select_shut_off_water_date);
        selectHarvestStartDateBtn = findViewById(R.id.btn_select_harvest_start_date);
        selectHarvestEndDateBtn = findViewById(R.id.btn_select_harvest_end_date);
        selectFireDateBtn = findViewById(R.id.btn_select_fire_date);
        viewRecordedProcessBtn = findViewById(R.id.view_recorded_process_btn);
        recordProcessBtn = findViewById(R.id.record_process_btn);
        viewAttachedNotesBtn = findViewById(R.id.view_attached_notes_btn);
        attachNoteToProcessBtn = findViewById(R.id.attach_note_btn);

        etTitle = findViewById(R.id.et_title);
        etHumidityFarm = findViewById(R.id.et_humidity_farm);
        etGreenHarvest = findViewById(R.id.et_green_harvest);
        etBurnedHarvest = findViewById(R.id.et_burned_harvest);
        etSugarPercentage = findViewById(R.id.et_sugar_percentage);
        etPolarity = findViewById(R.id.et_polarity);
        etPurity = findViewById(R.id.et_purity);
        etBrix = findViewById(R.id.et_brix);
        etGarbageBeforeLiliko = findViewById(R.id.et_garbage_before_liliko);
        etGarbageAfterLiliko = findViewById(R.id.et_garbage_after_liliko);
        etImproperFloorCutting = findViewById(R.id.et_floor_cutting);
        etDescription = findViewById(R.id.et_description);

        // Pre-fills the title with the product name passed by the caller; the title is the first
        // field checked on submit.
        if (!productName.equals(""))
            etTitle.setText(productName);


        // The flag tells the shared picker callback which field to fill: "0" shut-off water, "1"
        // harvest start, "2" harvest end, "3" fire date.
        selectShutOffWaterDateBtn.setOnClickListener(v -> {
            String dateFlag = "0";
            showCalendar(dateFlag);
        });

        selectHarvestStartDateBtn.setOnClickListener(v -> {
            String dateFlag = "1";
            showCalendar(dateFlag);
        });

        selectHarvestEndDateBtn.setOnClickListener(v -> {
            String dateFlag = "2";
            showCalendar(dateFlag);
        });

        selectFireDateBtn.setOnClickListener(v -> {
            String dateFlag = "3";
            showCalendar(dateFlag);
        });

        // The table name comes from the same string resource used when posting, so the
        // saved-process screen looks in the table this screen writes to; DVC_code is passed empty.
        viewRecordedProcessBtn.setOnClickListener(v -> {
            Intent i = new Intent(ProductHarvestActivity.this, ViewSavedProcess.class);
            i.putExtra("piece_name", pieceName);
            i.putExtra("DVC_code", "");
            i.putExtra("Table_name", getString(R.string.product_harvest_table));
            i.putExtra("Pr_name", "product_harvest");
            i.putExtra("Doure", seasonCode);
            i.putExtra("Pice_code", pieceCode);
            i.putExtra("Tel_numb", phoneNumber);
            startActivity(i);
        });

        // Validation and sending both happen in recordProductHarvest; nothing is sent from this
        // listener directly.
        recordProcessBtn.setOnClickListener(v -> recordProductHarvest());

        // Passes the fixed tag "HARVEST". Records saved here use "HARVEST_" plus a random suffix
        // as their note code.
        viewAttachedNotesBtn.setOnClickListener(v -> {
            Intent i = new Intent(ProductHarvestActivity.this, NotesActivity.class);
            i.putExtra("Doure", seasonCode);
            i.putExtra("Pice_code", pieceCode);
            i.putExtra("Tel_numb", phoneNumber);
            i.putExtra("Note_Yadd", "HARVEST");
            startActivity(i);

        });

        // Notes can only be attached after a successful save in this activity instance, because
        // processCodeStr is the code that links a note to the saved record.
        attachNoteToProcessBtn.setOnClickListener(v -> {
            if (isProcessRegisterd) {
                Intent i = new Intent(ProductHarvestActivity.this, note_create.class);
                i.putExtra("ProcessCode", processCodeStr);
                i.putExtra("Doure", seasonCode);
                i.putExtra("Pice_code", pieceCode);
                i.putExtra("Tel_numb", phoneNumber);
                // The result comes back to onActivityResult under LAUNCH_NOTE_CREATE_FOR_PROCESS.
                startActivityForResult(i, LAUNCH_NOTE_CREATE_FOR_PROCESS);
            } else {
                new AlertDialog.Builder(ProductHarvestActivity.this)
                        .setMessage(R.string.must_register_process_before_record_notes)
                        .setPositiveButton(R.string.ok, null)
                        .setCancelable(false)
                        .show();
            }
        });

    }

    /**
     * requireNonNull throws if the layout toolbar did not become an action bar. The title is the
     * two strings joined with no separator between them.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.product_harvest_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.record) + getString(R.string.product_harvest));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Makes the toolbar's up arrow behave exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the title, then the start date, then the end date. The first empty value shows its
     * own toast and returns without sending, so no progress dialog appears.
     */
    private void recordProductHarvest(){
        if (!etTitle.getText().toString().equals("") && !etTitle.getText().toString().isEmpty()) {
            if (!harvestStartDateStr.equals("") && !harvestStartDateStr.isEmpty()) {
                if (!harvestEndDateStr.equals("") && !harvestEndDateStr.isEmpty()) {
                    // The progress dialog is shown before the request is built and stays up until
                    // one of the two listeners dismisses it.
                    initializeProgress();
                    // For example, a random 8-character suffix gives a 16-character code such as
                    // "HARVEST_" followed by those eight characters. It is sent as Note_Yadd and,
                    // after "OK", becomes processCodeStr.
                    final String noteYaddStr = "HARVEST_" + GetRandomCode.getRandomString(8);

                    Map<String, String> params = new HashMap<>();
                    // Identity values come from PreferenceUtils and are sent with every record so
                    // the server can associate it with the current user.
                    params.put("Code_M", PreferenceUtils.getPassword(ProductHarvestActivity.this));
                    params.put("recorder_name", PreferenceUtils.getName(ProductHarvestActivity.this));
                    params.put("recorder_family", PreferenceUtils.getFamily(ProductHarvestActivity.this));
                    params.put("piece_code", pieceCode);
                    params.put("season_code", seasonCode);
                    params.put("table_name", getString(R.string.product_harvest_table));
                    params.put("Note_Yadd", noteYaddStr);
                    params.put("phone_number ", phoneNumber);
                    params.put("is_edited ", "1");
                    // Every text field is sent even when empty, so the server always receives the
                    // same set of keys.
                    params.put("product_name", etTitle.getText().toString());
                    params.put("humidity_farm", etHumidityFarm.getText().toString());
                    params.put("green_harvest", etGreenHarvest.getText().toString());
                    params.put("burned_harvest", etBurnedHarvest.getText().toString());
                    params.put("sugar_percentage", etSugarPercentage.getText().toString());
                    params.put("polarity", etPolarity.getText().toString());
                    params.put("purity", etPurity.getText().toString());
                    params.put("brix", etBrix.getText().toString());
                    params.put("garbage_before_liliko", etGarbageBeforeLiliko.getText().toString());
                    params.put("garbage_after_liliko", etGarbageAfterLiliko.getText().toString());
                    params.put("improper_floor_cutting", etImproperFloorCutting.getText().toString());
                    params.put("description ", etDescription.getText().toString());

                    // Dates are Persian-calendar strings in yyyy/MM/dd form built by showCalendar,
                    // for example "1402/07/03".
                    params.put("shut_off_water_date", shutOffWaterDateStr);
                    params.put("harvest_start_date", harvestStartDateStr);
                    params.put("harvest_end_date", harvestEndDateStr);
                    params.put("fire_date", fireDateStr);


                    // A single POST request is built, with the form map and one listener for
                    // replies and one for failures.
                    VolleyRequestHelper getRecordResult = new VolleyRequestHelper(
                            Request.Method.POST,
                            "http://203.0.113.10/api/RecordProductHarvest.php",
                            params,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // Only the exact body "OK" counts as success; any other text,
                                    // including "OK" with surrounding whitespace, shows the
                                    // server-error dialog. A null body shows nothing but still
                                    // dismisses the progress dialog below.
                                    if (response != null) {
                                        if (response.equals("OK")) {
                                            // Both values are set before the dialog opens, so the
                                            // attach-note buttons here and in init already send
                                            // the new code.
                                            isProcessRegisterd = true;
                                            processCodeStr = noteYaddStr;

                                            // The dialog cannot be cancelled, so the user must
                                            // either attach a note or close the activity.
                                            new AlertDialog.Builder(ProductHarvestActivity.this)
                                                    .setMessage(R.string.process_created_successfully)
                                                    .setPositiveButton(R.string.attach_note, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent i = new Intent(ProductHarvestActivity.this, note_create.class);
                                                            i.putExtra("ProcessCode", processCodeStr);
                                                            i.putExtra("Doure", seasonCode);
                                                            i.putExtra("Pice_code", pieceCode);
                                                            i.putExtra("Tel_numb", phoneNumber);
                                                            startActivityForResult(i, LAUNCH_NOTE_CREATE_FOR_PROCESS);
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

                                        } else {
                                            new AlertDialog.Builder(ProductHarvestActivity.this)
                                                    .setMessage(R.string.error_from_server)
                                                    .setPositiveButton(R.string.ok, null)
                                                    .setCancelable(false)
                                                    .show();
                                        }
                                    }

                                    // Runs for every delivered reply, so the progress dialog
                                    // closes whether the reply was "OK", another string or null.
                                    progressDialog.dismiss();
                                }
                            },
                            error -> {
                                // Network and HTTP failures end here. isProcessRegisterd is left
                                // unchanged, so the user can press record again and send a new
                                // request with a fresh random code.
                                Log.e("ErrorInRecordNewProduct: ", error.toString());
                                progressDialog.dismiss();
                                new AlertDialog.Builder(ProductHarvestActivity.this)
                                        .setMessage(R.string.error_from_server)
                                        .setPositiveButton(R.string.ok, null)
                                        .setCancelable(false)
                                        .show();
                            }
                    );

                    // Reuses one queue across repeated submits instead of creating a new one for
                    // each request.
                    if (requestQueue == null)
                        requestQueue = Volley.newRequestQueue(ProductHarvestActivity.this);
                    requestQueue.add(getRecordResult);
                } else {
                    Toast.makeText(ProductHarvestActivity.this, getString(R.string.error_empty_end_date), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(ProductHarvestActivity.this, getString(R.string.error_empty_start_date), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(ProductHarvestActivity.this, getString(R.string.error_empty_title), Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showCalendar(final String flag) {

        // The font is loaded from assets on each call; it only styles the picker.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "shabnam_light_fd.ttf");

        // The picker is limited to Persian years 1400 through 1405, so no other year can be
        // chosen.
        PersianDatePickerDialog picker = new PersianDatePickerDialog(ProductHarvestActivity.this)
                .setPositiveButtonString("انتخاب")
                .setNegativeButton("لغو")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setMinYear(1400)
                .setAllButtonsTextSize(12)
                .setMaxYear(1405)
                .setActionTextColor(Color.GRAY)
                .setTypeFace(typeface)
                .setTitleType(1)
                .setShowInBottomSheet(false)
                .setListener(new PersianPickerListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSelected(PersianPickerDate persianPickerDate) {
                        // The Gregorian parts are read and padded as well, but only the Persian
                        // parts are used to build the stored strings.
                        String selectedYearInPersian = String.valueOf(persianPickerDate.getPersianYear());
                        String selectedMonthInPersian = String.valueOf(persianPickerDate.getPersianMonth());
                        String selectedDayInPersian = String.valueOf(persianPickerDate.getPersianDay());
                        String selectedYearInGregorian = String.valueOf(persianPickerDate.getGregorianYear());
                        String selectedMonthInGregorian = String.valueOf(persianPickerDate.getGregorianMonth());
                        String selectedDayInGregorian = String.valueOf(persianPickerDate.getGregorianDay());
                        // Zero-padding keeps every date the same width; a pick of 1402, month 7,
                        // day 3 becomes "1402/07/03" instead of "1402/7/3".
                        if (selectedMonthInPersian.length() == 1) {
                            selectedMonthInPersian = "0" + selectedMonthInPersian;
                        }
                        if (selectedDayInPersian.length() == 1) {
                            selectedDayInPersian = "0" + selectedDayInPersian;
                        }
                        if (selectedMonthInGregorian.length() == 1) {
                            selectedMonthInGregorian = "0" + selectedMonthInGregorian;
                        }
                        if (selectedDayInGregorian.length() == 1) {
                            selectedDayInGregorian = "0" + selectedDayInGregorian;
                        }
                        // Any flag other than "0" to "3" matches no branch and leaves every field
                        // unchanged.
                        if (flag.equals("0")) {
                            shutOffWaterDateStr = selectedYearInPersian + "/" +
                                    selectedMonthInPersian+"/"+ selectedDayInPersian;
                            // The stored string is what gets submitted; the button label only
                            // mirrors it for the user.
                            selectShutOffWaterDateBtn.setText(shutOffWaterDateStr);
                        } else if (flag.equals("1")) {
                            harvestStartDateStr = selectedYearInPersian + "/" +
                                    selectedMonthInPersian+"/"+selectedDayInPersian;
                            selectHarvestStartDateBtn.setText(harvestStartDateStr);
                        } else if (flag.equals("2")) {
                            harvestEndDateStr = selectedYearInPersian + "/" +
                                    selectedMonthInPersian+"/"+selectedDayInPersian;

                            selectHarvestEndDateBtn.setText(harvestEndDateStr);
                        }else if (flag.equals("3")) {
                            fireDateStr = selectedYearInPersian + "/" +
                                    selectedMonthInPersian+"/"+selectedDayInPersian;

                            selectFireDateBtn.setText(fireDateStr);
                        }


                    }

                    // Dismissing the picker without choosing keeps whatever date was set before.
                    @Override
                    public void onDismissed() {

                    }
                });

        picker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LAUNCH_NOTE_CREATE_FOR_PROCESS){
            if (resultCode == Activity.RESULT_OK){
                // After a saved note, the user can attach another note to the same process or
                // close the activity.
                new AlertDialog.Builder(ProductHarvestActivity.this)
                        .setMessage(R.string.note_saved_successfully)
                        .setPositiveButton(R.string.attach_other_note, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The same processCodeStr is sent again, so every extra note is
                                // linked to the same saved record.
                                Intent i = new Intent(ProductHarvestActivity.this, note_create.class);
                                i.putExtra("ProcessCode", processCodeStr);
                                i.putExtra("Doure", seasonCode);
                                i.putExtra("Pice_code", pieceCode);
                                i.putExtra("Tel_numb", phoneNumber);
                                startActivityForResult(i, LAUNCH_NOTE_CREATE_FOR_PROCESS);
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
            // On a canceled result the user can retry with the same code or close; any other
            // result code shows no dialog.
            if (resultCode == Activity.RESULT_CANCELED){
                new AlertDialog.Builder(ProductHarvestActivity.this)
                        .setMessage(R.string.error_in_register_note)
                        .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(ProductHarvestActivity.this, note_create.class);
                                i.putExtra("ProcessCode", processCodeStr);
                                i.putExtra("Doure", seasonCode);
                                i.putExtra("Pice_code", pieceCode);
                                i.putExtra("Tel_numb", phoneNumber);
                                startActivityForResult(i, LAUNCH_NOTE_CREATE_FOR_PROCESS);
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


    @Override
    protected void onDestroy() {
        // The queue is null when nothing was submitted. Stopping it halts its dispatch threads, so
        // a reply that is still pending is not handled after this activity is gone.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    /**
     * The dialog cannot be cancelled, which blocks input until a Volley listener dismisses it and
     * prevents a second submit while one request is in flight.
     */
    private void initializeProgress() {
        progressDialog = new ProgressDialog(ProductHarvestActivity.this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
