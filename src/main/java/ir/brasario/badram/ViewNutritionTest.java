/*
 * Shows one stored record of the "Feeding" table and lets the user edit or delete it on the
 * server. onCreate reads the user's name and family from the "User" preferences and the record and
 * farm identifiers from the launching Intent, binds the form, then calls get_one_Irigate, which
 * POSTs the record ID with Volley and copies the JSON reply into the shared IrRigation map and
 * then into the form. The edit button works only after a load has succeeded: it rebuilds
 * IrRigation from the form and sends it as multipart form data through Irigate_Edit. Delete sends
 * only the ID and table name. Each network call shows the shared progress dialog pd first, and its
 * callback dismisses it. An "ok" reply sets ViewSavedProcess.reloadNeed and closes the screen.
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

public class ViewNutritionTest extends AppCompatActivity {
    /**
     * Identifiers copied from the launching Intent (and the user's name and family from
     * preferences); they are passed on to the history and notes screens and written into the edit
     * request.
     */
    private String DVC_code, FarmeName, ID_record, Farmily_name_uese, Name_use, Pice_code, Tel_numb,Doure;
    /**
     * Set only when the edit is confirmed, from whichever radio button is checked in each group;
     * each stays null when its group has no selection.
     */
    private RadioButton processMeasureUnit, warehouseUnit, fieldArea;
    private RadioGroup processMeasureUnitRadioGroup, warehouseUnitRadioGroup, fieldAreaUnitRadioGroup;
    private RadioButton processMeasureGramRadioButton, processMeasureKgRadioButton, processMeasureTonRadioButton, processMeasureLiterRadioButton;
    private RadioButton warehouseGramRadioButton, warehouseKgRadioButton, warehouseTonRadioButton, warehouseLiterRadioButton;
    private RadioButton fieldAreaM2RadioButton, fieldAreaHectareRadioButton;
    /**
     * Date and time boxes are filled from the loaded record for display; the edit request takes
     * its date from the Intent and its time from the clock, not from these boxes.
     */
    private EditText Year_e, Month_e, Day_e, Hour_e, Minute_e, Second_e, IR_Title, Other_Ir_Tyeps, Irigate_duration;
    private EditText Irrigate_duration_extra, Irigate_area, Irrigate_Cost, Ir_details, Other_Ir_Res;
    /**
     * Each switch matches the IrRigation key of the same name: a checked switch is stored as its
     * own label text, an unchecked one as an empty string, and on load any non-empty stored value
     * turns the switch on.
     */
    private SwitchCompat sw_phosphorus, sw_potash, sw_azete, sw_iron, sw_mg, sw_zn, sw_cu, sw_poultry, sw_Livestock, sw_organic, sw_ca;
    /**
     * Replaced by every initializeProgress call, so each callback dismisses the dialog that was
     * shown most recently.
     */
    private ProgressDialog pd;
    /**
     * Created anew for each load and kept so that onDestroy can stop it.
     */
    private RequestQueue requestQueue;
    /**
     * Shared between the load and the edit: get_one_Irigate fills it from the server reply, and
     * the edit confirmation overwrites the form keys before Irigate_Edit sends every entry except
     * Name and Family.
     */
    private final HashMap<String, String> IrRigation = new HashMap<>();
    private String noteYaddStr = "";
    /**
     * Date parts come from the Intent extras; hour, minute and second stay empty until updateTime
     * runs at edit time.
     */
    private String currentYear = "", currentMonth = "", currentDay = "", currentHour = "", currentMinute = "", currentSecond = "";
    /**
     * Recive_data becomes true only after at least one JSON object has been fully read; the edit
     * button refuses to run until then.
     */
    boolean Isreached = false, Recive_data = false;
    /**
     * True when the screen was opened with processHistory "true".
     */
    boolean processHistoryBoolean = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_nutrition_test);
        initToolbar();
        // Missing preference entries fall back to empty strings, so the edit request still gets
        // Name and Family parts.
        SharedPreferences prefs_log = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        Farmily_name_uese = prefs_log.getString("Family_user", "");
        Name_use = prefs_log.getString("Username_user", "");

        Intent intent = getIntent();
        // getStringExtra returns null for an absent extra, so any of these fields can be null if
        // the caller did not supply it.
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
        // The null check comes first because calling matches on a null extra would throw; matches
        // needs the whole value to equal "true".
        if(intent.getStringExtra("processHistory")!=null)
            if (intent.getStringExtra("processHistory").matches("true")) {
                processHistoryBoolean = true;
                // In history mode this container is hidden; the button listeners below are still
                // attached to their views.
                LinearLayout ll = findViewById(R.id.ll_button_not_show_in_process_history);
                ll.setVisibility(View.GONE);
            }
        Year_e = findViewById(R.id.Year);
        Month_e = findViewById(R.id.Month);
        Day_e = findViewById(R.id.Day);
        Hour_e = findViewById(R.id.Hour);
        Minute_e = findViewById(R.id.Mintue);
        Second_e = findViewById(R.id.Second);
        processMeasureUnitRadioGroup = findViewById(R.id.process_measure_unit_radio_group_id);
        warehouseUnitRadioGroup = findViewById(R.id.warehouse_unit_radio_group_id);
        fieldAreaUnitRadioGroup = findViewById(R.id.field_area_unit_radio_group_id);
        // All three unit groups start with nothing checked; the load result checks at most one
        // button per group, and a stored unit that matches none of them leaves the group empty.
        processMeasureUnitRadioGroup.clearCheck();
        warehouseUnitRadioGroup.clearCheck();
        fieldAreaUnitRadioGroup.clearCheck();
        processMeasureGramRadioButton = findViewById(R.id.process_measure_gram_rb_id);
        processMeasureKgRadioButton = findViewById(R.id.process_measure_kg_rb_id);
        processMeasureTonRadioButton = findViewById(R.id.process_measure_ton_rb_id);
        processMeasureLiterRadioButton = findViewById(R.id.process_measure_liter_rb_id);
        warehouseGramRadioButton = findViewById(R.id.warehouse_gram_rb_id);
        warehouseKgRadioButton = findViewById(R.id.warehouse_kg_rb_id);
        warehouseTonRadioButton = findViewById(R.id.warehouse_ton_rb_id);
        warehouseLiterRadioButton = findViewById(R.id.warehouse_liter_rb_id);
        fieldAreaM2RadioButton = findViewById(R.id.field_area_m2);
        fieldAreaHectareRadioButton = findViewById(R.id.field_area_hectare);

        sw_phosphorus = findViewById(R.id.sw_phosphorus);
        sw_potash = findViewById(R.id.sw_potash);
        sw_azete = findViewById(R.id.sw_azete);
        sw_iron = findViewById(R.id.sw_iron);
        sw_mg = findViewById(R.id.sw_mg);
        sw_zn = findViewById(R.id.sw_zn);
        sw_cu = findViewById(R.id.sw_cu);
        sw_poultry = findViewById(R.id.sw_poultry);
        sw_Livestock = findViewById(R.id.sw_Livestock);
        sw_organic = findViewById(R.id.sw_organic);
        sw_ca = findViewById(R.id.sw_ca);

        IR_Title = findViewById(R.id.Irrigate_Title);
        Other_Ir_Tyeps = findViewById(R.id.Irrigate_Other_Types);
        Irigate_duration = findViewById(R.id.Irrigate_duration);
        Irrigate_duration_extra = findViewById(R.id.Irrigate_duration_extra);
        Irigate_area = findViewById(R.id.Irrigate_area);
        Irrigate_Cost = findViewById(R.id.Irrigate_Cost);
        Ir_details = findViewById(R.id.Irrigate_details);

        // Starts the load before the listeners are attached; the reply arrives later and fills the
        // form, and until then Recive_data stays false.
        get_one_Irigate(ID_record);
        Button btn_edit_process = findViewById(R.id.edit_process_btn);
        Button delete_process_btn = findViewById(R.id.delete_process_btn);
        Button view_a_process_note_btn = findViewById(R.id.view_a_process_note_btn);
        Button process_change_history_btn = findViewById(R.id.process_change_history_btn);

        // Opens the change history of this record with table name "Feeding", type "feed", the
        // title currently typed in the form and processHistory "true", so the history screen opens
        // in its read-only form.
        process_change_history_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViewNutritionTest.this, ViewProcessChangeHistory.class);
                intent.putExtra("piece_name", FarmeName);
                intent.putExtra("DVC_code", DVC_code);
                intent.putExtra("Table_name", "Feeding");
                intent.putExtra("Irig_ID", ID_record);
                intent.putExtra("Note_Yadd", noteYaddStr);
                intent.putExtra("Pr_name", "feed");
                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);
                intent.putExtra("title", IR_Title.getText().toString());
                intent.putExtra("processHistory", "true");
                startActivity(intent);
            }
        });
        // Opens the notes screen for the same note key, crop-period code, piece code and phone
        // number.
        view_a_process_note_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViewNutritionTest.this, NotesActivity.class);
                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);
                intent.putExtra("Note_Yadd", noteYaddStr);
                startActivity(intent);
            }
        });
        // Deletion happens only after the confirmation dialog's positive button; the negative
        // button just closes the dialog.
        delete_process_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(ViewNutritionTest.this)
                        .title("اخطار")
                        .content("آیا از حذف اطلاعات مورد نظر مطمئن هستید؟")
                        .positiveText("بله")
                        .negativeText("خیر")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                            }

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                Irigate_Delt();
                            }
                        }).show();

            }
        });
        btn_edit_process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a successful load the map lacks the loaded values, so editing is blocked
                // with an error toast.
                if (!Recive_data) {
                    Toast.makeText(ViewNutritionTest.this, getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                    return;
                }
                new MaterialDialog.Builder(ViewNutritionTest.this)
                        .title("اخطار")
                        .content("آیا از ویرایش اطلاعات مورد نظر مطمئن هستید؟")
                        .positiveText("بله")
                        .negativeText("خیر")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                            }

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                // Refreshes the time before it is copied into the map, so the
                                // request carries the Intent's date with the current time of day.
                                updateTime();
                                // Shows the progress dialog here because Irigate_Edit does not
                                // show one itself but does dismiss it in its callback.
                                initializeProgress();
                                int selectedIDPm = processMeasureUnitRadioGroup.getCheckedRadioButtonId();
                                int selectedIDWU = warehouseUnitRadioGroup.getCheckedRadioButtonId();
                                int selectedIDFA = fieldAreaUnitRadioGroup.getCheckedRadioButtonId();
                                // getCheckedRadioButtonId gives -1 when nothing is checked, and
                                // findViewById(-1) returns null, which the null checks below rely
                                // on.
                                processMeasureUnit = findViewById(selectedIDPm);
                                warehouseUnit = findViewById(selectedIDWU);
                                fieldArea = findViewById(selectedIDFA);

                                // Form values overwrite the same keys the load stored; keys not
                                // rewritten here, such as ID, Device_code and Farm_name, keep
                                // their loaded values and are sent too.
                                IrRigation.put("IR_Title", String.valueOf(IR_Title.getText()));
                                IrRigation.put("Year_e", currentYear);
                                IrRigation.put("Month_e", currentMonth);
                                IrRigation.put("Day_e", currentDay);
                                IrRigation.put("Hour_e", currentHour);
                                IrRigation.put("Minute_e", currentMinute);
                                IrRigation.put("Second_e", currentSecond);
                                IrRigation.put("Other_Ir_Tyeps", String.valueOf(Other_Ir_Tyeps.getText()));
                                IrRigation.put("Irigate_duration", String.valueOf(Irigate_duration.getText()));
                                // When no unit is checked the put is skipped, so the map keeps the
                                // Duration_type value from the load and that value is sent
                                // unchanged; the same holds for Anbar_Unit and Area_Type below.
                                if (processMeasureUnit != null) {
                                    IrRigation.put("Duration_type", String.valueOf(processMeasureUnit.getText()));
                                }
                                IrRigation.put("Anbar", String.valueOf(Irrigate_duration_extra.getText()));
                                if (warehouseUnit != null) {
                                    IrRigation.put("Anbar_Unit", String.valueOf(warehouseUnit.getText()));
                                }
                                IrRigation.put("Irigate_area", String.valueOf(Irigate_area.getText()));
                                if (fieldArea != null) {
                                    IrRigation.put("Area_Type", String.valueOf(fieldArea.getText()));
                                }
                                IrRigation.put("Cost", String.valueOf(Irrigate_Cost.getText()));
                                IrRigation.put("Irrigate_details", String.valueOf(Ir_details.getText()));


                                // Each switch stores its label text when on and "" when off, which
                                // is the same encoding the load uses to turn switches back on.
                                if (sw_phosphorus.isChecked())
                                    IrRigation.put("sw_phosphorus", String.valueOf(sw_phosphorus.getText()));
                                else
                                    IrRigation.put("sw_phosphorus", "");
                                if (sw_potash.isChecked())
                                    IrRigation.put("sw_potash", String.valueOf(sw_potash.getText()));
                                else
                                    IrRigation.put("sw_potash", "");
                                if (sw_azete.isChecked())
                                    IrRigation.put("sw_azete", String.valueOf(sw_azete.getText()));
                                else
                                    IrRigation.put("sw_azete", "");
                                if (sw_iron.isChecked())
                                    IrRigation.put("sw_iron", String.valueOf(sw_iron.getText()));
                                else
                                    IrRigation.put("sw_iron", "");
                                if (sw_mg.isChecked())
                                    IrRigation.put("sw_mg", String.valueOf(sw_mg.getText()));
                                else
                                    IrRigation.put("sw_mg", "");
                                if (sw_ca.isChecked())
                                    IrRigation.put("sw_ca", String.valueOf(sw_ca.getText()));
                                else
                                    IrRigation.put("sw_ca", "");

                                if (sw_zn.isChecked())
                                    IrRigation.put("sw_zn", String.valueOf(sw_zn.getText()));
                                else
                                    IrRigation.put("sw_zn", "");
                                if (sw_cu.isChecked())
                                    IrRigation.put("sw_cu", String.valueOf(sw_cu.getText()));
                                else
                                    IrRigation.put("sw_cu", "");

                                if (sw_poultry.isChecked())
                                    IrRigation.put("sw_poultry", String.valueOf(sw_poultry.getText()));
                                else
                                    IrRigation.put("sw_poultry", "");
                                if (sw_Livestock.isChecked())
                                    IrRigation.put("sw_Livestock", String.valueOf(sw_Livestock.getText()));
                                else
                                    IrRigation.put("sw_Livestock", "");
                                if (sw_organic.isChecked())
                                    IrRigation.put("sw_organic", String.valueOf(sw_organic.getText()));
                                else
                                    IrRigation.put("sw_organic", "");

                                // These keys carry the Intent identifiers, with fixed "0" values
                                // for Is_edited and Situ on every edit.
                                IrRigation.put("Note_Yadd", noteYaddStr);
                                IrRigation.put("Doure_kesht_code", Doure);
                                IrRigation.put("Pice_code", Pice_code);
                                IrRigation.put("Tel_numb", Tel_numb);
                                IrRigation.put("Is_edited", "0");
                                IrRigation.put("Situ", "0");
                                Irigate_Edit();
                            }
                        }).show();


            }
        });
    }

    /**
     * Deletes the record on the server with a multipart POST of only ID and Table_name "Feeding",
     * with a 5000 ms timeout; the caller does not need to show the progress dialog because this
     * method does.
     */
    private void Irigate_Delt() {
        initializeProgress();
        Log.i("rg1", "insert to register section");
        String url = "http://203.0.113.10/api/Del_Irig_one_ID.php";
        AsyncHttpPost rs_post = new AsyncHttpPost(url);
        rs_post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        Set<String> keys = IrRigation.keySet();
        body.addStringPart("ID", ID_record);
        body.addStringPart("Table_name", "Feeding");
        rs_post.setBody(body);
        Log.i("rg1", "sent body");
        // executeString delivers the reply body as a String, or an exception, to onCompleted.
        AsyncHttpClient.getDefaultInstance().executeString(rs_post, new AsyncHttpClient.StringCallback() {
            // Callback is invoked with any exceptions/errors, and the result, if available.
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, final String result) {
                // Dismissed before anything is checked, so the dialog closes on every outcome,
                // including errors.
                pd.dismiss();
                // The error branch does not return: after the error toast is posted, the result is
                // still tested below.
                if (e != null)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned error of server ");
                            Toast.makeText(ViewNutritionTest.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                // A null result ends the callback with no further message.
                if (result == null)
                    return;
                // Only the exact replies "ok", "no" and "null" are handled; any other text ends
                // the callback with no feedback after the dialog closes.
                if (result.equals("ok"))
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned OK");
                            // The success dialog cannot be cancelled, so the user must press OK,
                            // which is the only path here that sets the reload flag and closes the
                            // screen.
                            new AlertDialog.Builder(ViewNutritionTest.this).setMessage(R.string.deleting_process_done_successfully)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            ViewSavedProcess.reloadNeed=true;
                                            finish();
                                        }
                                    }).setCancelable(false).show();
                        }
                    });
                else if (result.equals("no"))
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned No");
                            Toast.makeText(ViewNutritionTest.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                        }
                    });
                else if (result.equals("null"))
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned null ");
                            Toast.makeText(ViewNutritionTest.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });

            }


        });
    }

    /**
     * Sends the edited record as a multipart POST with a 5000 ms timeout; the caller must already
     * have filled IrRigation and shown pd, because this method dismisses pd but never creates it.
     */
    private void Irigate_Edit() {

        Log.i("rg1", "insert to register section");
        String url = "http://203.0.113.10/api/Edit_Feeding_one_ID.php";
        AsyncHttpPost rs_post = new AsyncHttpPost(url);
        rs_post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        Set<String> keys = IrRigation.keySet();
        // Fixed parts go first: the record ID, device code, the user's name and family from
        // preferences, the farm name from the Intent and the table name.
        body.addStringPart("ID", ID_record);
        body.addStringPart("DVC", DVC_code);
        body.addStringPart("Name",Name_use);
        body.addStringPart("Family",Farmily_name_uese);
        body.addStringPart("Farm_name",FarmeName);
        body.addStringPart("Table_name", "Feeding");
        // Every map key except Name and Family is appended after the fixed parts, so loaded keys
        // such as ID and Farm_name also appear as parts of their own; Name and Family are skipped
        // so only the preference values go under those names.
        for (Object aKeys : keys) {
            if (aKeys.equals("Name") || aKeys.equals("Family")) {
                continue;
            }
            // Map values are already strings; a JSON null from the load was stored as the text
            // "null" and is sent that way.
            body.addStringPart(String.valueOf(aKeys), String.valueOf(IrRigation.get(aKeys)));
        }
        rs_post.setBody(body);
        Log.i("rg1", "sent body");
        AsyncHttpClient.getDefaultInstance().executeString(rs_post, new AsyncHttpClient.StringCallback() {
            // Callback is invoked with any exceptions/errors, and the result, if available.
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, final String result) {
                // Dismissed first so the dialog closes whatever the reply is.
                pd.dismiss();
                // After an error the method still checks the result; a null result then ends it.
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned error of server ");
                            Toast.makeText(ViewNutritionTest.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });

                }
                if (result == null)
                    return;
                // The switch handles only the exact strings "ok", "no" and "null"; any other reply
                // is ignored.
                switch (result) {
                    case "ok":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("rg1", "returned OK");
                                // Success is shown in a non-cancelable dialog whose OK button sets
                                // the reload flag and finishes, so the screen closes only after
                                // the user acknowledges.
                                new AlertDialog.Builder(ViewNutritionTest.this).setMessage(R.string.editing_process_done_successfully).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        ViewSavedProcess.reloadNeed=true;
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
                                Toast.makeText(ViewNutritionTest.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    case "null":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("rg1", "returned null ");
                                Toast.makeText(ViewNutritionTest.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                }
            }


        });

    }

    /**
     * Loads one record by ID from the "Feeding" table with a Volley POST through
     * VolleyRequestHelper, stores its fields in IrRigation and then copies them into the views; it
     * shows its own progress dialog, and every success and error path dismisses it.
     */
    void get_one_Irigate(String irigID) {
        initializeProgress();
        Map<String, String> params = new HashMap<>();
        String url = "http://203.0.113.10/api/Get_one_ID_total.php";
        params.put("ID", irigID);
        params.put("Table_name", "Feeding");
        VolleyRequestHelper request = new VolleyRequestHelper(Request.Method.POST, url, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array;
                            // The reply must be a JSON array; for "[]" the loop never runs,
                            // Recive_data stays false and the map stays empty on the first load,
                            // so an error toast follows.
                            array = new JSONArray(response);
                            // Every object writes the same keys, so when the array holds several
                            // objects the last one's values are the ones kept.
                            for (int item = 0; item < array.length(); item++) {
                                // object.get throws JSONException for a missing key, so a record
                                // without any listed field skips the rest, leaves Recive_data
                                // false and lands in the catch block.
                                JSONObject object = (JSONObject) array.get(item);
                                IrRigation.put("ID", String.valueOf(object.get("ID")));
                                IrRigation.put("Device_code", String.valueOf(object.get("Device_code")));
                                IrRigation.put("Farm_name", String.valueOf(object.get("Farm_name")));
                                IrRigation.put("Name", String.valueOf(object.get("Name")));
                                IrRigation.put("Family", String.valueOf(object.get("Family")));

                                IrRigation.put("IR_Title", String.valueOf(object.get("IR_Title")));
                                IrRigation.put("Year_e", String.valueOf(object.get("Year_e")));
                                IrRigation.put("Month_e", String.valueOf(object.get("Month_e")));
                                IrRigation.put("Day_e", String.valueOf(object.get("Day_e")));
                                IrRigation.put("Hour_e", String.valueOf(object.get("Hour_e")));
                                IrRigation.put("Minute_e", String.valueOf(object.get("Minute_e")));
                                IrRigation.put("Second_e", String.valueOf(object.get("Second_e")));
                                IrRigation.put("Other_Ir_Tyeps", String.valueOf(object.get("Other_Ir_Tyeps")));
                                IrRigation.put("Irigate_duration", String.valueOf(object.get("Irigate_duration")));
                                IrRigation.put("Duration_type", String.valueOf(object.get("Duration_type")));
                                IrRigation.put("Anbar", String.valueOf(object.get("Anbar")));
                                IrRigation.put("Anbar_Unit", String.valueOf(object.get("Anbar_Unit")));
                                IrRigation.put("Irigate_area", String.valueOf(object.get("Irigate_area")));
                                IrRigation.put("Area_Type", String.valueOf(object.get("Area_Type")));
                                IrRigation.put("Cost", String.valueOf(object.get("Cost")));
                                IrRigation.put("Irrigate_details", String.valueOf(object.get("Irrigate_details")));

                                IrRigation.put("sw_phosphorus", String.valueOf(object.get("sw_phosphorus")));
                                IrRigation.put("sw_potash", String.valueOf(object.get("sw_potash")));
                                IrRigation.put("sw_azete", String.valueOf(object.get("sw_azete")));
                                IrRigation.put("sw_iron", String.valueOf(object.get("sw_iron")));
                                IrRigation.put("sw_mg", String.valueOf(object.get("sw_mg")));
                                IrRigation.put("sw_ca", String.valueOf(object.get("sw_ca")));
                                IrRigation.put("sw_zn", String.valueOf(object.get("sw_zn")));
                                IrRigation.put("sw_cu", String.valueOf(object.get("sw_cu")));
                                IrRigation.put("sw_poultry", String.valueOf(object.get("sw_poultry")));
                                IrRigation.put("sw_Livestock", String.valueOf(object.get("sw_Livestock")));
                                IrRigation.put("sw_organic", String.valueOf(object.get("sw_organic")));
                                // Set only after all keys of an object were read without
                                // exception.
                                Recive_data=true;

                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Views are filled only when the map holds data and a full
                                    // object was read; otherwise an error toast is shown.
                                    if(IrRigation.size()>0){
                                        if (Recive_data) {
                                            Year_e.setText(IrRigation.get("Year_e"));
                                            Month_e.setText(IrRigation.get("Month_e"));
                                            Day_e.setText(IrRigation.get("Day_e"));
                                            Hour_e.setText(IrRigation.get("Hour_e"));
                                            Minute_e.setText(IrRigation.get("Minute_e"));
                                            Second_e.setText(IrRigation.get("Second_e"));
                                            IR_Title.setText(IrRigation.get("IR_Title"));
                                            Other_Ir_Tyeps.setText(IrRigation.get("Other_Ir_Tyeps"));
                                            Irigate_duration.setText(IrRigation.get("Irigate_duration"));
                                            Irrigate_duration_extra.setText(IrRigation.get("Anbar"));
                                            Irigate_area.setText(IrRigation.get("Irigate_area"));
                                            Ir_details.setText(IrRigation.get("Irrigate_details"));
                                            Irrigate_Cost.setText(IrRigation.get("Cost"));
                                            // Any non-empty stored value turns a switch on,
                                            // including the text "null" that String.valueOf
                                            // produces for a JSON null; an empty value leaves the
                                            // switch off.
                                            if (!IrRigation.get("sw_phosphorus").equals("")) sw_phosphorus.setChecked(true);
                                            if (!IrRigation.get("sw_potash").equals("")) sw_potash.setChecked(true);
                                            if (!IrRigation.get("sw_azete").equals("")) sw_azete.setChecked(true);
                                            if (!IrRigation.get("sw_iron").equals("")) sw_iron.setChecked(true);
                                            if (!IrRigation.get("sw_mg").equals("")) sw_mg.setChecked(true);
                                            if (!IrRigation.get("sw_ca").equals("")) sw_ca.setChecked(true);
                                            if (!IrRigation.get("sw_zn").equals("")) sw_zn.setChecked(true);
                                            if (!IrRigation.get("sw_cu").equals("")) sw_cu.setChecked(true);
                                            if (!IrRigation.get("sw_poultry").equals("")) sw_poultry.setChecked(true);
                                            if (!IrRigation.get("sw_Livestock").equals("")) sw_Livestock.setChecked(true);
                                            if (!IrRigation.get("sw_organic").equals("")) sw_organic.setChecked(true);
                                            // matches treats the resource unit text as a regular
                                            // expression and needs the whole stored value to match
                                            // it; a value matching none of the four units leaves
                                            // the group with nothing checked.
                                            if(IrRigation.get("Duration_type").matches(getString(R.string.gram))) processMeasureGramRadioButton.setChecked(true);
                                            if(IrRigation.get("Duration_type").matches(getString(R.string.kg))) processMeasureKgRadioButton.setChecked(true);
                                            if(IrRigation.get("Duration_type").matches(getString(R.string.ton))) processMeasureTonRadioButton.setChecked(true);
                                            if(IrRigation.get("Duration_type").matches(getString(R.string.liter))) processMeasureLiterRadioButton.setChecked(true);
                                            if(IrRigation.get("Anbar_Unit").matches(getString(R.string.gram))) warehouseGramRadioButton.setChecked(true);
                                            if(IrRigation.get("Anbar_Unit").matches(getString(R.string.kg))) warehouseKgRadioButton.setChecked(true);
                                            if(IrRigation.get("Anbar_Unit").matches(getString(R.string.ton))) warehouseTonRadioButton.setChecked(true);
                                            if(IrRigation.get("Anbar_Unit").matches(getString(R.string.liter))) warehouseLiterRadioButton.setChecked(true);
                                            // Only two area units are recognised; any other stored
                                            // Area_Type leaves the area group empty.
                                            if(IrRigation.get("Area_Type").matches(getString(R.string.m_2))) fieldAreaM2RadioButton.setChecked(true);
                                            if(IrRigation.get("Area_Type").matches(getString(R.string.hectare))) fieldAreaHectareRadioButton.setChecked(true);


                                        }
                                    }else Toast.makeText(getApplicationContext(),getString(R.string.error_in_view),Toast.LENGTH_SHORT).show();
                                    // Dismissed after the form is filled, or after the error toast
                                    // when nothing was read.
                                    pd.dismiss();
                                }
                            });
                        } catch (JSONException e) {
                            // Reached for a body that is not a JSON array or an object missing a
                            // listed key; the form stays empty and editing remains blocked.
                            e.printStackTrace();
                            pd.dismiss();
                            Toast.makeText(getApplicationContext(), getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures are logged, the progress dialog is closed, and
                        // Recive_data stays false.
                        Log.e("ViewOneNutritionError", error.toString());
                        pd.dismiss();
                        Toast.makeText(ViewNutritionTest.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();

                    }
                });
        // A new queue is made per load and stored so onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy before any queue was stored.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Builds a new non-cancelable "please wait" dialog each time and stores it in pd, replacing
     * the reference to any earlier one.
     */
    private void initializeProgress() {
        pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.please_wait));
        pd.setCancelable(false);
        pd.show();
    }

    /**
     * Fills only the time fields with the local hour (0 to 23), minute and second, without zero
     * padding: at 9:07:03 they become "9", "7" and "3". The date fields keep their Intent values.
     */
    private void updateTime() {
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();
        int h1 = currentLocalTime.getHours();
        int m1 = currentLocalTime.getMinutes();
        int s1 = currentLocalTime.getSeconds();
        currentHour = String.valueOf(h1);
        currentMinute = String.valueOf(m1);
        currentSecond = String.valueOf(s1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run after setContentView because it looks up the toolbar in the inflated layout;
     * requireNonNull throws if setting the toolbar produced no action bar.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.ViewNutritionTest_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.nutrition_test));
    }
}
