/*
 * Shows one saved pest-control record, lets the user edit or delete it, and opens its notes or
 * change history. onCreate reads the user's name from the "User" preferences and the record's
 * identifiers from the launching intent, binds the form widgets, then calls get_one_Irigate. That
 * method posts the record ID with the table name "Afat", copies the returned JSON fields into the
 * shared IrRigation map and fills the form from it. Confirming an edit rewrites the map from the
 * form, and Irigate_Edit posts it as multipart parts; confirming a delete makes Irigate_Delt post
 * only the ID and table name. Both requests run behind the progress dialog, and on an "ok" reply
 * they flag ViewSavedProcess.reloadNeed and finish the screen.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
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

/**
 * Every request below names the "Afat" table and identifies the record by ID_record, which comes
 * from the "Irig_ID" intent extra.
 */
public class ViewPestControl extends AppCompatActivity {
    /**
     * Nine category toggles. Each is saved as its own label text when on and as an empty string
     * when off, and it is loaded back as on whenever the stored value is non-empty.
     */
    private SwitchCompat fungicideSwitch, insecticideSwitch, ratKillerSwitch, nematicideSwitch, physicalControlSwitch, acaricideSwitch, biologicalControlSwitch, combinedControlSwitch, useTrapsSwitch;
    private EditText etPestTitleActivity, etYear, etMonth, etDay, etHour, etMinute, etSecond, etPoisonName, etPestOrDiseaseName, etPestBiology, etAmountOfPoison, etWarehouseStock, etControlArea, etOperationCost, etOtherRequiredInformation;
    /**
     * One unit choice per quantity. The checked button's label text, not its view id, is what gets
     * stored and later matched against the string resources.
     */
    private RadioGroup amountOfPoisonRadioGroup, warehouseRadioGroup, controlAreaRadioGroup;
    private RadioButton amountOfPoisonGramRadioButton, amountOfPoisonKgRadioButton, amountOfPoisonOneInThousandRadioButton, amountOfPoisonLiterRadioButton,
            warehouseGramRadioButton, warehouseKgRadioButton, warehouseOneInThousandRadioButton, warehouseLiterRadioButton,
            controlAreaM2RadioButton, controlAreaHectareRadioButton;
    /**
     * Looked up from each group's checked id when an edit is confirmed. Each one is null when its
     * group has nothing checked.
     */
    private RadioButton amountOfPoison, warehouseUnit, fieldArea;
    /**
     * Shared record state. get_one_Irigate fills it from the server, the edit confirmation
     * overwrites the form-backed keys, and Irigate_Edit sends every key except Name and Family.
     * Keys that are loaded but never rewritten by the form, such as Device_code and Farm_name, go
     * back with their loaded values.
     */
    private final HashMap<String, String> IrRigation = new HashMap<>();
    /**
     * Record context taken from the intent extras in onCreate. Each is null when its extra is
     * absent. Several are forwarded unchanged to the notes and change-history screens and to the
     * edit request.
     */
    private String DVC_code;
    private String FarmeName;
    private String ID_record;
    /**
     * Filled from the "User" preferences rather than the intent, and sent as the Name part of
     * every edit.
     */
    private String Name_use;
    private String Farmily_name_uese;
    /**
     * The initial empty string is replaced in onCreate by the "Note_Yadd" extra, so it becomes
     * null when that extra is missing.
     */
    private String noteYaddStr = "";
    private String Doure;
    private String Pice_code;
    private String Tel_numb;
    /**
     * Parts of the edit timestamp. Year, month and day come from intent extras. Hour, minute and
     * second stay empty until updateTime fills them when an edit is confirmed.
     */
    private String currentYear = "";
    private String currentMonth = "";
    private String currentDay = "";
    private String currentHour = "";
    private String currentMinute = "";
    private String currentSecond = "";
    /**
     * Replaced by a new dialog on each initializeProgress call. Each network callback dismisses
     * whichever dialog is current at that moment.
     */
    private ProgressDialog progressDialog;
    private boolean IsReached = false;
    /**
     * Becomes true only after the fetch returns at least one object. The edit button refuses to
     * proceed while it is false.
     */
    private boolean Recive_data = false;
    /**
     * True when the screen was opened with a processHistory extra of exactly "true".
     */
    private boolean processHistoryBoolean = false;
    /**
     * Built by get_one_Irigate and kept here so that onDestroy can stop it.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pest_control);

        initToolbar();

        // The user's stored last and first names. Missing keys give empty strings, which are then
        // sent as-is with an edit.
        SharedPreferences shared = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        Farmily_name_uese = shared.getString("Family_user", "");
        Name_use = shared.getString("Username_user", "");

        // getStringExtra returns null for any extra the caller did not supply, so every field set
        // below may be null.
        Intent intent = getIntent();
        noteYaddStr = intent.getStringExtra("Note_Yadd");
        DVC_code = intent.getStringExtra("DVC_code");
        FarmeName = intent.getStringExtra("piece_name");
        ID_record = intent.getStringExtra("Irig_ID");
        Doure = intent.getStringExtra("Doure");
        Pice_code = intent.getStringExtra("Pice_code");
        Tel_numb = intent.getStringExtra("Tel_numb");
        currentYear = intent.getStringExtra("currentYear");
        currentMonth = intent.getStringExtra("currentMonth");
        currentDay = intent.getStringExtra("currentDay");

        // Only an exact "true" extra turns on history mode, which hides the row of action buttons.
        // The null check must come first because calling matches on a missing extra would throw.
        if ((intent.getStringExtra("processHistory") != null) && (intent.getStringExtra("processHistory")).matches("true")) {
            processHistoryBoolean = true;
            LinearLayout ll_button_not_show_in_process_history = findViewById(R.id.ll_button_not_show_in_process_history);
            ll_button_not_show_in_process_history.setVisibility(View.GONE);
        }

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

        // All three unit groups are cleared before loading. After the fetch, only the units
        // matching the stored text become checked, and a group left unchecked makes a later edit
        // keep its loaded unit.
        amountOfPoisonRadioGroup = findViewById(R.id.rg_amount_of_poison);
        warehouseRadioGroup = findViewById(R.id.rg_warehouse_stock);
        controlAreaRadioGroup = findViewById(R.id.rg_control_area);
        amountOfPoisonRadioGroup.clearCheck();
        warehouseRadioGroup.clearCheck();
        controlAreaRadioGroup.clearCheck();

        amountOfPoisonGramRadioButton = findViewById(R.id.rb_amount_of_poison_gram);
        amountOfPoisonKgRadioButton = findViewById(R.id.rb_amount_of_poison_kg);
        amountOfPoisonOneInThousandRadioButton = findViewById(R.id.rb_amount_of_poison_one_in_a_thousand);
        amountOfPoisonLiterRadioButton = findViewById(R.id.rb_amount_of_poison_liter);
        warehouseGramRadioButton = findViewById(R.id.rb_warehouse_stock_gram);
        warehouseKgRadioButton = findViewById(R.id.rb_warehouse_stock_kg);
        warehouseOneInThousandRadioButton = findViewById(R.id.rb_warehouse_stock_one_in_a_thousand);
        warehouseLiterRadioButton = findViewById(R.id.rb_warehouse_stock_liter);
        controlAreaM2RadioButton = findViewById(R.id.rb_control_area_m2);
        controlAreaHectareRadioButton = findViewById(R.id.rb_control_area_hectare);
        Button edit_process = findViewById(R.id.edit_process_btn);
        Button delete_process = findViewById(R.id.delete_process_btn);
        Button viewANoteBtn = findViewById(R.id.view_a_process_note_btn);
        Button process_change_history = findViewById(R.id.process_change_history_btn);

        // Opens the change-history screen for this record. It forwards the record identifiers, the
        // table and process names, and the title as currently shown, and it sets processHistory to
        // "true".
        process_change_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewPestControl.this, ViewProcessChangeHistory.class);
                intent.putExtra("piece_name", FarmeName);
                intent.putExtra("DVC_code", DVC_code);
                intent.putExtra("Table_name", "Afat");
                intent.putExtra("Irig_ID", ID_record);
                intent.putExtra("Note_Yadd", noteYaddStr);
                intent.putExtra("Pr_name", "afat");
                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);
                intent.putExtra("title", etPestTitleActivity.getText().toString());
                intent.putExtra("processHistory", "true");
                startActivity(intent);
            }
        });

        // Opens the notes screen with the same season, piece, phone and note identifiers this
        // screen received.
        viewANoteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewPestControl.this, NotesActivity.class);
                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);
                intent.putExtra("Note_Yadd", noteYaddStr);
                startActivity(intent);
            }
        });

        // Deletion goes through a confirmation dialog. Only the positive button calls
        // Irigate_Delt; the negative button just closes the dialog.
        delete_process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new MaterialDialog.Builder(ViewPestControl.this)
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

        edit_process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until get_one_Irigate has stored at least one object, the map lacks the server
                // fields. The button therefore shows an error toast and stops instead of sending a
                // partial record.
                if (!Recive_data) {
                    Toast.makeText(ViewPestControl.this, getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                    return;
                }

                new MaterialDialog.Builder(ViewPestControl.this)
                        .title("اخطار")
                        .content("آیا از ویرایش اطلاعات مورد نظر مطمئن هستید؟")
                        .positiveText("بله")
                        .negativeText("خیر")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                // The progress dialog is shown here and not inside Irigate_Edit.
                                // This step must stay before Irigate_Edit so that its callback has
                                // a live dialog to dismiss.
                                initializeProgress();
                                // Stamps the edit with the current clock time. At 14:05:09 the
                                // fields become "14", "5" and "9", because String.valueOf adds no
                                // leading zeros.
                                updateTime();
                                // A group with nothing checked returns -1, and findViewById gives
                                // null for that id. The null checks below then leave that unit key
                                // at the value loaded from the server.
                                int selectedAmountOfPoisonId = amountOfPoisonRadioGroup.getCheckedRadioButtonId();
                                int selectedWarehouseStockId = warehouseRadioGroup.getCheckedRadioButtonId();
                                int selectedControlAreaId = controlAreaRadioGroup.getCheckedRadioButtonId();
                                amountOfPoison = findViewById(selectedAmountOfPoisonId);
                                warehouseUnit = findViewById(selectedWarehouseStockId);
                                fieldArea = findViewById(selectedControlAreaId);

                                IrRigation.put("IR_Title", String.valueOf(etPestTitleActivity.getText()));
                                // The date part is taken from the intent extras. The year, month
                                // and day fields on screen are filled by the loader but are not
                                // read here.
                                IrRigation.put("Year_e", currentYear);
                                IrRigation.put("Month_e", currentMonth);
                                IrRigation.put("Day_e", currentDay);
                                IrRigation.put("Hour_e", currentHour);
                                IrRigation.put("Minute_e", currentMinute);
                                IrRigation.put("Second_e", currentSecond);

                                IrRigation.put("Poison_Name", String.valueOf(etPoisonName.getText()));
                                IrRigation.put("Pest_Name", String.valueOf(etPestOrDiseaseName.getText()));
                                IrRigation.put("Pest_Biology", String.valueOf(etPestBiology.getText()));
                                IrRigation.put("Amount_Poison", String.valueOf(etAmountOfPoison.getText()));
                                // If the amount group has nothing checked, the loaded
                                // amount_of_poison_unit is kept rather than cleared.
                                if (amountOfPoison != null) {
                                    IrRigation.put("amount_of_poison_unit", String.valueOf(amountOfPoison.getText()));
                                }
                                IrRigation.put("Warehouse_Stock", String.valueOf(etWarehouseStock.getText()));
                                if (warehouseUnit != null) {
                                    IrRigation.put("warehouse_stock_unit", String.valueOf(warehouseUnit.getText()));
                                }
                                IrRigation.put("Control_Area", String.valueOf(etControlArea.getText()));
                                if (fieldArea != null) {
                                    IrRigation.put("control_area_unit", String.valueOf(fieldArea.getText()));
                                }
                                IrRigation.put("Operation_Cost", String.valueOf(etOperationCost.getText()));
                                IrRigation.put("Other_Information", String.valueOf(etOtherRequiredInformation.getText()));

                                // Each switch is written as its label text when on and as an empty
                                // string when off. This is the encoding that the loader's
                                // non-empty checks read back.
                                if (fungicideSwitch.isChecked()) {
                                    IrRigation.put("fungicideSwitch", String.valueOf(fungicideSwitch.getText()));
                                } else {
                                    IrRigation.put("fungicideSwitch", "");
                                }
                                if (insecticideSwitch.isChecked()) {
                                    IrRigation.put("insecticideSwitch", String.valueOf(insecticideSwitch.getText()));
                                } else {
                                    IrRigation.put("insecticideSwitch", "");
                                }
                                if (ratKillerSwitch.isChecked()) {
                                    IrRigation.put("ratKillerSwitch", String.valueOf(ratKillerSwitch.getText()));
                                } else {
                                    IrRigation.put("ratKillerSwitch", "");
                                }
                                if (nematicideSwitch.isChecked()) {
                                    IrRigation.put("nematicideSwitch", String.valueOf(nematicideSwitch.getText()));
                                } else {
                                    IrRigation.put("nematicideSwitch", "");
                                }
                                if (physicalControlSwitch.isChecked()) {
                                    IrRigation.put("physicalControlSwitch", String.valueOf(physicalControlSwitch.getText()));
                                } else {
                                    IrRigation.put("physicalControlSwitch", "");
                                }
                                if (acaricideSwitch.isChecked()) {
                                    IrRigation.put("acaricideSwitch", String.valueOf(acaricideSwitch.getText()));
                                } else {
                                    IrRigation.put("acaricideSwitch", "");
                                }
                                if (biologicalControlSwitch.isChecked()) {
                                    IrRigation.put("biologicalControlSwitch", String.valueOf(biologicalControlSwitch.getText()));
                                } else {
                                    IrRigation.put("biologicalControlSwitch", "");
                                }
                                if (combinedControlSwitch.isChecked()) {
                                    IrRigation.put("combinedControlSwitch", String.valueOf(combinedControlSwitch.getText()));
                                } else {
                                    IrRigation.put("combinedControlSwitch", "");
                                }
                                if (useTrapsSwitch.isChecked()) {
                                    IrRigation.put("useTrapsSwitch", String.valueOf(useTrapsSwitch.getText()));
                                } else {
                                    IrRigation.put("useTrapsSwitch", "");
                                }

                                // The context keys come from the intent. Is_edited and Situ are
                                // always sent as "0" on an edit.
                                IrRigation.put("Note_Yadd", noteYaddStr);
                                IrRigation.put("Doure_kesht_code", Doure);
                                IrRigation.put("Pice_code", Pice_code);
                                IrRigation.put("Tel_numb", Tel_numb);
                                IrRigation.put("Is_edited","0");
                                IrRigation.put("Situ", "0");
                                // Runs only after the map is fully rewritten, because Irigate_Edit
                                // sends whatever IrRigation holds at that moment.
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

        get_one_Irigate(ID_record);
    }

    /**
     * Posts only ID_record and the table name, with a 5000 ms timeout, and acts on the plain-text
     * reply. "ok" shows a success dialog that cannot be cancelled, "no" and "null" show toasts,
     * and any other text only closes the progress dialog.
     */
    private void Irigate_Delt() {
        initializeProgress();
        Log.i("rg1", "insert to register section");
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/api/Del_Irig_one_ID.php");
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        IrRigation.keySet();
        body.addStringPart("ID", ID_record);
        body.addStringPart("Table_name", "Afat");

        post.setBody(body);
        Log.i("rg1", "sent body");

        // The callback runs on the HTTP client's own thread. Every toast and dialog is therefore
        // posted to the UI thread through runOnUiThread.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {
                // Dismissed before any branching, so the dialog is closed whatever the outcome or
                // the reply text.
                progressDialog.dismiss();
                // A transport error or a timeout ends here with a connection-failure toast, and
                // the reply text is never examined.
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //something in UI thread

                            Log.i("rg1", "returned error of server ");
                            Toast.makeText(ViewPestControl.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                    return;
                }

                if (result.equals("ok")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //something in UI thread

                            Log.i("rg1", "returned OK");
                            // The dialog can only be closed through its button. The saved-process
                            // list is flagged for reload before this screen finishes, so the list
                            // refreshes when the user returns to it.
                            new AlertDialog.Builder(ViewPestControl.this)
                                    .setMessage(R.string.deleting_process_done_successfully)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            ViewSavedProcess.reloadNeed = true;
                                            finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                    });
                } else if (result.equals("no")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //something in UI thread

                            Log.i("rg1", "returned No");
                            Toast.makeText(ViewPestControl.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                        }
                    });

                } else if (result.equals("null")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //something in UI thread
                            Log.i("rg1", "returned null ");
                            Toast.makeText(ViewPestControl.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }
        });

    }


    /**
     * Posts the edited record as multipart string parts with a 5000 ms timeout and handles the
     * reply the same way as the delete request. It does not show a progress dialog itself, so it
     * depends on the caller having just called initializeProgress.
     */
    private void Irigate_Edit() {
        Log.i("rg1", "insert to register section");
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/api/Edit_Afat_one_ID.php");
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        Set<String> keySet = IrRigation.keySet();

        // The fixed identity parts come from fields: the device code and farm name from the
        // intent, and the user's name and family from the preferences.
        body.addStringPart("ID", ID_record);
        body.addStringPart("DVC", DVC_code);
        body.addStringPart("Name", Name_use);
        body.addStringPart("Family", Farmily_name_uese);
        body.addStringPart("Farm_name", FarmeName);
        body.addStringPart("Table_name", "Afat");
        // Each map key becomes a part of the same name. Name and Family are skipped because the
        // parts above already carry them from the preferences, while the map's copies came from
        // the server. A null map value, such as a missing intent extra, is sent as the text "null"
        // because String.valueOf is applied.
        for (Object aKeySet : keySet) {
            if (aKeySet.equals("Name") || aKeySet.equals("Family")) {
                continue;
            }
            body.addStringPart(String.valueOf(aKeySet), String.valueOf(IrRigation.get(aKeySet)));
        }
        post.setBody(body);
        Log.i("rg1", "sent body");
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {
                progressDialog.dismiss();
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //something in UI thread
                            Log.i("rg1", "returned error of server ");
                            Toast.makeText(ViewPestControl.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                    return;
                }
                // Replies other than "ok", "no" and "null" match no case. The progress dialog
                // closes and nothing else is shown.
                switch (result) {
                    case "ok":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //something in UI thread
                                Log.i("rg1", "returned OK");
                                new AlertDialog.Builder(ViewPestControl.this)
                                        .setMessage(R.string.editing_process_done_successfully)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Tells the saved-process list to reload, so it
                                                // reflects the edit when this screen closes.
                                                ViewSavedProcess.reloadNeed = true;
                                                finish();
                                            }
                                        })
                                        .setCancelable(false)
                                        .show();
                            }
                        });
                        break;
                    case "no":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //something in UI thread
                                Log.i("rg1", "returned No");
                                Toast.makeText(ViewPestControl.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    case "null":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //something in UI thread
                                Log.i("rg1", "returned null ");
                                Toast.makeText(ViewPestControl.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Fetches one record by ID from the "Afat" table as a Volley POST with form parameters and
     * expects a JSON array of objects. Each object's fields are copied into IrRigation, so if
     * several arrive the last one wins. The form is then filled on the UI thread, and the progress
     * dialog shown at the start is dismissed.
     */
    void get_one_Irigate(String ID) {
        initializeProgress();

        final Map<String, String> payload = new HashMap<>();
        payload.put("ID", ID);
        payload.put("Table_name", "Afat");

        VolleyRequestHelper request = new VolleyRequestHelper(Request.Method.POST,
                "http://203.0.113.10/api/Get_one_ID_total.php",
                payload,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that is not a JSON array, or an object missing any key read
                            // below, throws JSONException. Both cases end in the catch block with
                            // an error toast.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                                // String.valueOf turns a JSON null into the text "null". Such
                                // values appear as that text in the form and count as non-empty in
                                // the switch checks below.
                                IrRigation.put("ID", String.valueOf(jsonObject.get("ID")));
                                IrRigation.put("Device_code", String.valueOf(jsonObject.get("Device_code")));
                                IrRigation.put("Farm_name", String.valueOf(jsonObject.get("Farm_name")));
                                IrRigation.put("Name", String.valueOf(jsonObject.get("Name")));
                                IrRigation.put("Family", String.valueOf(jsonObject.get("Family")));
                                IrRigation.put("IR_Title", String.valueOf(jsonObject.get("IR_Title")));
                                IrRigation.put("Year_e", String.valueOf(jsonObject.get("Year_e")));
                                IrRigation.put("Month_e", String.valueOf(jsonObject.get("Month_e")));
                                IrRigation.put("Day_e", String.valueOf(jsonObject.get("Day_e")));
                                IrRigation.put("Hour_e", String.valueOf(jsonObject.get("Hour_e")));
                                IrRigation.put("Minute_e", String.valueOf(jsonObject.get("Minute_e")));
                                IrRigation.put("Second_e", String.valueOf(jsonObject.get("Second_e")));

                                IrRigation.put("Poison_Name", String.valueOf(jsonObject.get("Poison_Name")));
                                IrRigation.put("Pest_Name", String.valueOf(jsonObject.get("Pest_Name")));
                                IrRigation.put("Pest_Biology", String.valueOf(jsonObject.get("Pest_Biology")));
                                IrRigation.put("Amount_Poison", String.valueOf(jsonObject.get("Amount_Poison")));
                                IrRigation.put("amount_of_poison_unit", String.valueOf(jsonObject.get("amount_of_poison_unit")));
                                IrRigation.put("Warehouse_Stock", String.valueOf(jsonObject.get("Warehouse_Stock")));
                                IrRigation.put("warehouse_stock_unit", String.valueOf(jsonObject.get("warehouse_stock_unit")));
                                IrRigation.put("Control_Area", String.valueOf(jsonObject.get("Control_Area")));
                                IrRigation.put("control_area_unit", String.valueOf(jsonObject.get("control_area_unit")));
                                IrRigation.put("Operation_Cost", String.valueOf(jsonObject.get("Operation_Cost")));
                                IrRigation.put("Other_Information", String.valueOf(jsonObject.get("Other_Information")));

                                IrRigation.put("fungicideSwitch", String.valueOf(jsonObject.get("fungicideSwitch")));
                                IrRigation.put("insecticideSwitch", String.valueOf(jsonObject.get("insecticideSwitch")));
                                IrRigation.put("ratKillerSwitch", String.valueOf(jsonObject.get("ratKillerSwitch")));
                                IrRigation.put("nematicideSwitch", String.valueOf(jsonObject.get("nematicideSwitch")));
                                IrRigation.put("physicalControlSwitch", String.valueOf(jsonObject.get("physicalControlSwitch")));
                                IrRigation.put("acaricideSwitch", String.valueOf(jsonObject.get("acaricideSwitch")));
                                IrRigation.put("biologicalControlSwitch", String.valueOf(jsonObject.get("biologicalControlSwitch")));
                                IrRigation.put("combinedControlSwitch", String.valueOf(jsonObject.get("combinedControlSwitch")));
                                IrRigation.put("useTrapsSwitch", String.valueOf(jsonObject.get("useTrapsSwitch")));
                                // Set inside the loop, so an empty array leaves it false and keeps
                                // the edit button locked.
                                Recive_data = true;
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Before a successful load nothing else writes to the map. An
                                    // empty array therefore leaves it empty and takes the
                                    // error-toast branch, and the inner flag check guards the same
                                    // case.
                                    if (IrRigation.size() > 0) {
                                        if (Recive_data)
                                        {
                                            // These date and time fields only display the stored
                                            // values. An edit takes its date from the intent and
                                            // its time from updateTime.
                                            etYear.setText(IrRigation.get("Year_e"));
                                            etMonth.setText(IrRigation.get("Month_e"));
                                            etDay.setText(IrRigation.get("Day_e"));
                                            etHour.setText(IrRigation.get("Hour_e"));
                                            etMinute.setText(IrRigation.get("Minute_e"));
                                            etSecond.setText(IrRigation.get("Second_e"));
                                            etPestTitleActivity.setText(IrRigation.get("IR_Title"));
                                            etPoisonName.setText(IrRigation.get("Poison_Name"));
                                            etPestOrDiseaseName.setText(IrRigation.get("Pest_Name"));
                                            etPestBiology.setText(IrRigation.get("Pest_Biology"));
                                            etAmountOfPoison.setText(IrRigation.get("Amount_Poison"));
                                            etWarehouseStock.setText(IrRigation.get("Warehouse_Stock"));
                                            etControlArea.setText(IrRigation.get("Control_Area"));
                                            etOperationCost.setText(IrRigation.get("Operation_Cost"));
                                            etOtherRequiredInformation.setText(IrRigation.get("Other_Information"));
                                            // Switches are only ever turned on here, never off. A
                                            // non-empty stored value, normally the label text
                                            // written by an edit, means on.
                                            if (!IrRigation.get("fungicideSwitch").equals("")) {
                                                fungicideSwitch.setChecked(true);
                                            }
                                            if (!IrRigation.get("insecticideSwitch").equals("")) {
                                                insecticideSwitch.setChecked(true);
                                            }
                                            if (!IrRigation.get("ratKillerSwitch").equals("")) {
                                                ratKillerSwitch.setChecked(true);
                                            }
                                            if (!IrRigation.get("nematicideSwitch").equals("")) {
                                                nematicideSwitch.setChecked(true);
                                            }
                                            if (!IrRigation.get("physicalControlSwitch").equals("")) {
                                                physicalControlSwitch.setChecked(true);
                                            }
                                            if (!IrRigation.get("acaricideSwitch").equals("")) {
                                                acaricideSwitch.setChecked(true);
                                            }
                                            if (!IrRigation.get("biologicalControlSwitch").equals("")) {
                                                biologicalControlSwitch.setChecked(true);
                                            }
                                            if (!IrRigation.get("combinedControlSwitch").equals("")) {
                                                combinedControlSwitch.setChecked(true);
                                            }
                                            if (!IrRigation.get("useTrapsSwitch").equals("")) {
                                                useTrapsSwitch.setChecked(true);
                                            }
                                            // The stored unit text is compared with each unit's
                                            // string resource, and the matching radio button is
                                            // checked. Text that matches none of them leaves the
                                            // group cleared, as set in onCreate.
                                            if (IrRigation.get("amount_of_poison_unit").matches(getString(R.string.gram))) {
                                                amountOfPoisonGramRadioButton.setChecked(true);
                                            }
                                            if (IrRigation.get("amount_of_poison_unit").matches(getString(R.string.kg))) {
                                                amountOfPoisonKgRadioButton.setChecked(true);
                                            }
                                            if (IrRigation.get("amount_of_poison_unit").matches(getString(R.string.one_in_a_thousand))) {
                                                amountOfPoisonOneInThousandRadioButton.setChecked(true);
                                            }
                                            if (IrRigation.get("amount_of_poison_unit").matches(getString(R.string.liter))) {
                                                amountOfPoisonLiterRadioButton.setChecked(true);
                                            }
                                            if (IrRigation.get("warehouse_stock_unit").matches(getString(R.string.gram))) {
                                                warehouseGramRadioButton.setChecked(true);
                                            }
                                            if (IrRigation.get("warehouse_stock_unit").matches(getString(R.string.kg))) {
                                                warehouseKgRadioButton.setChecked(true);
                                            }
                                            if (IrRigation.get("warehouse_stock_unit").matches(getString(R.string.one_in_a_thousand))) {
                                                warehouseOneInThousandRadioButton.setChecked(true);
                                            }
                                            if (IrRigation.get("warehouse_stock_unit").matches(getString(R.string.liter))) {
                                                warehouseLiterRadioButton.setChecked(true);
                                            }
                                            // The area group has only two units; any other stored
                                            // text leaves both unchecked.
                                            if (IrRigation.get("control_area_unit").matches(getString(R.string.m_2))) {
                                                controlAreaM2RadioButton.setChecked(true);
                                            }
                                            if (IrRigation.get("control_area_unit").matches(getString(R.string.hectare))) {
                                                controlAreaHectareRadioButton.setChecked(true);
                                            }
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                                    }
                                    // Dismissed after the form is filled, in both the success
                                    // branch and the empty-result branch.
                                    progressDialog.dismiss();

                                }
                            });
                        } catch (JSONException e) {
                            // This handler runs where the listener was called, and it dismisses
                            // the dialog itself because the runOnUiThread block above was never
                            // reached.
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures arrive here. The progress dialog is closed and
                        // a connection-failure toast is shown, leaving the form empty and the edit
                        // button locked.
                        Log.e("ViewOneNutritionError", error.toString());
                        progressDialog.dismiss();
                        Toast.makeText(ViewPestControl.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                    }
                });

        // A new queue is created on each call. It is kept in requestQueue so that onDestroy can
        // stop it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still queued are not processed
        // after the screen is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Creates a new dialog each time instead of reusing the old one and stores it for the next
     * callback to dismiss. setCancelable(false) keeps the user from closing it while a request is
     * pending.
     */
    private void initializeProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    /**
     * Updates only the time part of the edit stamp, never the date. The hour is read from the
     * device's local clock in 0 to 23 form, and all three values are unpadded integers.
     */
    private void updateTime() {
        Calendar calendar;
        int Hour, Minute, Second;

        calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        Hour = date.getHours();
        Minute = date.getMinutes();
        Second = date.getSeconds();

        currentHour = String.valueOf(Hour);
        currentMinute = String.valueOf(Minute);
        currentSecond = String.valueOf(Second);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button, so it closes this screen without
        // saving anything.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Installs the layout's toolbar as the action bar, shows the up arrow and sets the
     * pest-control title. requireNonNull throws if no action bar was installed, and the next line
     * relies on that check having passed.
     */
    private void initToolbar() {
        final Toolbar toolbar = findViewById(R.id.ViewPestControl_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.pest_control));
    }
}
