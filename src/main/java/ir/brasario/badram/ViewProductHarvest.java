/*
 * Shows one saved harvest record for a field piece and links to related screens. onCreate reads
 * identifiers from the launching intent, binds the views and wires the buttons. It then POSTs the
 * record ID and table name with Volley and fills the date buttons and text fields from the JSON
 * reply, overwriting the piece, season, note and phone values taken from the intent. Four date
 * buttons share a Persian date picker that writes the chosen date into a string field and onto the
 * matching button. The history, notes and deleted-process screens receive whatever identifiers are
 * current when they are opened.
 */
package ir.brasario.badram;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;
import ir.brasario.badram.classes.VolleyRequestHelper;
import ir.brasario.badram.littlebadram.classes.StaticFunctions;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewProductHarvest extends AppCompatActivity {
    /**
     * The intent supplies the first values; the server reply later replaces pieceCode, seasonCode,
     * noteYaddStr and phoneNumber, while pieceName and processId keep their intent values.
     */
    private String processId = "", pieceName = "", pieceCode = "", seasonCode = "",
            noteYaddStr = "", shutOffWaterDateStr = "", harvestStartDateStr = "",
            harvestEndDateStr = "", fireDateStr = "", phoneNumber = "";
    private Button selectShutOffWaterDateBtn, selectHarvestStartDateBtn, selectHarvestEndDateBtn,
            selectFireDateBtn;
    private TextView tvRecordDate;
    private EditText etTitle, etHumidityFarm, etGreenHarvest, etBurnedHarvest, etSugarPercentage,
            etPolarity, etPurity, etBrix, etGarbageBeforeLiliko, etGarbageAfterLiliko,
            etImproperFloorCutting, etDescription;
    /**
     * A new dialog is created on each getOneHarvest call, and both response callbacks dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept in a field so onDestroy can stop the queue.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_product_harvest);
        // init ends by starting the network load, so the progress dialog appears during onCreate.
        init();
        initToolbar();
    }

    private void init() {
        // An extra that is absent from the intent returns null here and replaces the empty-string
        // initial value.
        phoneNumber = getIntent().getStringExtra("Tel_numb");
        pieceName = getIntent().getStringExtra("piece_name");
        pieceCode = getIntent().getStringExtra("Pice_code");
        seasonCode = getIntent().getStringExtra("Doure");
        processId = getIntent().getStringExtra("Irig_ID");

        selectShutOffWaterDateBtn = findViewById(R.id.select_shut_off_water_date);
        selectHarvestStartDateBtn = findViewById(R.id.btn_select_harvest_start_date);
        selectHarvestEndDateBtn = findViewById(R.id.btn_select_harvest_end_date);
        selectFireDateBtn = findViewById(R.id.btn_select_fire_date);

        tvRecordDate = findViewById(R.id.tv_record_date);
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

        // The string flag tells showCalendar which of the four dates the picked value goes into.
        selectShutOffWaterDateBtn.setOnClickListener(v -> showCalendar("0"));
        selectHarvestStartDateBtn.setOnClickListener(v -> showCalendar("1"));
        selectHarvestEndDateBtn.setOnClickListener(v -> showCalendar("2"));
        selectFireDateBtn.setOnClickListener(v -> showCalendar("3"));

        Button edit = findViewById(R.id.edit_process_btn);
        Button delete = findViewById(R.id.delete_process_btn);
        Button viewNotes = findViewById(R.id.view_a_process_note_btn);
        Button processChangeHistory = findViewById(R.id.process_change_history_btn);

        processChangeHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are read at click time, so they carry the server's codes once the reply
                // has been applied and the intent values before that.
                Intent intent = new Intent(ViewProductHarvest.this, ViewProcessChangeHistory.class);
                intent.putExtra("piece_name", pieceName);
                intent.putExtra("DVC_code", "");
                intent.putExtra("Table_name", getString(R.string.product_harvest_table));
                intent.putExtra("Irig_ID", processId);
                intent.putExtra("Note_Yadd", noteYaddStr);
                intent.putExtra("Pr_name", "Harvest");
                intent.putExtra("Doure", seasonCode);
                intent.putExtra("Pice_code", pieceCode);
                intent.putExtra("Tel_numb", phoneNumber);
                intent.putExtra("title", etTitle.getText().toString());
                intent.putExtra("processHistory", "true");
                startActivity(intent);
            }
        });

        viewNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // noteYaddStr stays empty until the server reply has been parsed.
                Intent intent = new Intent(ViewProductHarvest.this, NotesActivity.class);
                intent.putExtra("Doure", seasonCode);
                intent.putExtra("Pice_code", pieceCode);
                intent.putExtra("Tel_numb", phoneNumber);
                intent.putExtra("Note_Yadd", noteYaddStr);
                startActivity(intent);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The fetch runs last, after every view it fills has been found.
        getOneHarvest();
    }

    /**
     * Shows a non-cancelable progress dialog and then POSTs the record ID with the harvest table
     * name. The success callback reads the first element of a JSON array into the fields. The
     * error callback logs the error and shows an alert. Both paths dismiss the dialog.
     */
    private void getOneHarvest() {
        initializeProgress();
        int method = Request.Method.POST;
        String url = "http://203.0.113.10/app/GetOneHarvest.php";
        Map<String, String> map = new HashMap<>();
        map.put("ID", processId);
        map.put("table_name", getString(R.string.product_harvest_table));

        VolleyRequestHelper volley = new VolleyRequestHelper(method, url, map, response -> {
            // A null response skips parsing but still reaches the dismiss below.
            if (response != null) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Only the first row is used; an empty array makes get throw, and the catch
                    // then shows the server error alert.
                    JSONObject object = (JSONObject) jsonArray.get(0);
                    // The result is read as date at index 0 and time at index 1, and both are
                    // joined into the recorder line.
                    String[] timeAndDate = StaticFunctions.getPersianDateTime(String.valueOf(object.get("Timee")));
                    tvRecordDate.setText(object.get("recorder_name") + " " + object.get("recorder_family") +
                            getString(R.string.in_date) + timeAndDate[0] + getString(R.string.in_time) + timeAndDate[1]);
                    // These values overwrite the ones from the intent, so screens opened later use
                    // the server's codes.
                    pieceCode = String.valueOf(object.get("piece_code"));
                    seasonCode = String.valueOf(object.get("season_code"));
                    noteYaddStr = String.valueOf(object.get("Note_Yadd"));
                    phoneNumber = String.valueOf(object.get("Tel_numb"));
                    shutOffWaterDateStr = String.valueOf(object.get("shut_off_water_date"));
                    harvestStartDateStr = String.valueOf(object.get("harvest_start_date"));
                    harvestEndDateStr = String.valueOf(object.get("harvest_end_date"));
                    fireDateStr = String.valueOf(object.get("fire_date"));
                    // The date strings from the server are shown as received, without any
                    // reformatting.
                    selectShutOffWaterDateBtn.setText(shutOffWaterDateStr);
                    selectHarvestStartDateBtn.setText(harvestStartDateStr);
                    selectHarvestEndDateBtn.setText(harvestEndDateStr);
                    selectFireDateBtn.setText(fireDateStr);
                    // String.valueOf turns a JSON null into the text "null", which then appears in
                    // the field.
                    etTitle.setText(String.valueOf(object.get("product_name")));
                    etHumidityFarm.setText(String.valueOf(object.get("humidity_farm")));
                    etGreenHarvest.setText(String.valueOf(object.get("green_harvest")));
                    etBurnedHarvest.setText(String.valueOf(object.get("burned_harvest")));
                    etSugarPercentage.setText(String.valueOf(object.get("sugar_percentage")));
                    etPolarity.setText(String.valueOf(object.get("polarity")));
                    etPurity.setText(String.valueOf(object.get("purity")));
                    etBrix.setText(String.valueOf(object.get("brix")));
                    etGarbageBeforeLiliko.setText(String.valueOf(object.get("garbage_before_liliko")));
                    etGarbageAfterLiliko.setText(String.valueOf(object.get("garbage_after_liliko")));
                    etImproperFloorCutting.setText(String.valueOf(object.get("improper_floor_cutting")));
                    etDescription.setText(String.valueOf(object.get("Comment")));
                } catch (Exception e) {
                    new AlertDialog.Builder(ViewProductHarvest.this).setMessage(R.string.error_from_server)
                            .setPositiveButton(R.string.ok, null).setCancelable(false).show();
                }

            }
            // Reached both on success and after a caught parse error.
            progressDialog.dismiss();
        }, error -> {
            Log.e("ErrorInViewOneHarvest: ", error.toString());
            progressDialog.dismiss();
            new AlertDialog.Builder(ViewProductHarvest.this).setMessage(R.string.error_from_server)
                    .setPositiveButton(R.string.ok, null).setCancelable(false).show();
        });

        // Each call builds a new queue, and the field keeps the latest one for onDestroy.
        requestQueue = Volley.newRequestQueue(ViewProductHarvest.this);
        requestQueue.add(volley);
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before any queue was created.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.view_product_harvest_toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull fails fast if the theme supplies no action bar, and the next line depends
        // on that check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.product_harvest));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_saved_process_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the deleted records for this piece and season in the same harvest table, passing
        // an empty DVC_code.
        if (id == R.id.action_view_deleted_process) {
            Intent intent = new Intent(ViewProductHarvest.this, ViewDeletedProcess.class);
            intent.putExtra("piece_name", pieceName);
            intent.putExtra("DVC_code", "");
            intent.putExtra("Table_name", getString(R.string.product_harvest_table));
            intent.putExtra("Doure", seasonCode);
            intent.putExtra("Pice_code", pieceCode);
            intent.putExtra("Tel_numb", phoneNumber);
            startActivity(intent);
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initializeProgress() {
        progressDialog = new ProgressDialog(ViewProductHarvest.this);
        progressDialog.setMessage(getString(R.string.please_wait));
        // The user cannot cancel the dialog, so only the request callbacks close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // flag selects which date gets set: 0 shut-off water, 1 harvest start, 2 harvest end, 3 fire
    private void showCalendar(String flag) {
        // The font is loaded from assets again on every picker opening.
        Typeface shabnam = Typeface.createFromAsset(getAssets(), "shabnam_light_fd.ttf");
        // Selectable Persian years are limited to the range 1400 to 1405.
        PersianDatePickerDialog picker = new PersianDatePickerDialog(ViewProductHarvest.this)
                .setPositiveButtonString("انتخاب")
                .setNegativeButton("لغو")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setMinYear(1400)
                .setAllButtonsTextSize(12)
                .setMaxYear(1405)
                .setActionTextColor(Color.GRAY)
                .setTypeFace(shabnam)
                .setTitleType(1)
                .setShowInBottomSheet(false)
                .setListener(new PersianPickerListener() {
                    @Override
                    public void onDateSelected(PersianPickerDate persianPickerDate) {
                        String year = String.valueOf(persianPickerDate.getPersianYear());
                        String month = String.valueOf(persianPickerDate.getPersianMonth());
                        String day = String.valueOf(persianPickerDate.getPersianDay());
                        String gregorianYear = String.valueOf(persianPickerDate.getGregorianYear());
                        String gregorianMonth = String.valueOf(persianPickerDate.getGregorianMonth());
                        String gregorianDay = String.valueOf(persianPickerDate.getGregorianDay());
                        // Month and day are zero-padded to two digits; for example, 1402, 3 and 7
                        // become 1402/03/07.
                        if (month.length() == 1) {
                            month = "0" + month;
                        }
                        if (day.length() == 1) {
                            day = "0" + day;
                        }
                        if (gregorianMonth.length() == 1) {
                            gregorianMonth = "0" + gregorianMonth;
                        }
                        if (gregorianDay.length() == 1) {
                            gregorianDay = "0" + gregorianDay;
                        }
                        // Any flag other than "0" to "3" leaves every date unchanged.
                        if (flag.equals("0")) {
                            shutOffWaterDateStr = year + "/" + month + "/" + day;
                            selectShutOffWaterDateBtn.setText(shutOffWaterDateStr);
                        } else if (flag.equals("1")) {
                            harvestStartDateStr = year + "/" + month + "/" + day;
                            selectHarvestStartDateBtn.setText(harvestStartDateStr);
                        } else if (flag.equals("2")) {
                            harvestEndDateStr = year + "/" + month + "/" + day;
                            selectHarvestEndDateBtn.setText(harvestEndDateStr);
                        } else if (flag.equals("3")) {
                            fireDateStr = year + "/" + month + "/" + day;
                            selectFireDateBtn.setText(fireDateStr);
                        }
                    }

                    // Closing without a selection keeps the current date and button text.
                    @Override
                    public void onDismissed() {
                    }
                });

        picker.show();
    }
}
