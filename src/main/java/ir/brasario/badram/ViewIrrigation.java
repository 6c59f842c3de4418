/*
 * Shows one saved irrigation record and lets the user edit or delete it on the server. onCreate
 * reads the caller's identifiers from the intent and the user's name from shared preferences, then
 * get_one_Irigate fetches the record and copies it into the IrRigation map and onto the form. The
 * edit button works only after a successful fetch: it writes the form's current values over that
 * map, and Irigate_Edit posts every entry to the server. Irigate_Delt posts only the record ID and
 * table name. Both calls close the activity after an "ok" reply and set
 * ViewSavedProcess.reloadNeed so the list screen can refresh.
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
 * Activity behind the irrigation record screen; it also launches the change-history and notes
 * screens with the same farm identifiers it received.
 */
public class ViewIrrigation extends AppCompatActivity {

    /**
     * Form fields that get_one_Irigate fills and the edit handler reads back; the Year_e to
     * Second_e fields are only displayed, because the edit sends its date and time from other
     * fields.
     */
    private EditText Year_e, Month_e, Day_e, Hour_e, Minute_e, Second_e, Other_Ir_Tyeps, Other_Ir_Res, Irigate_duration, Irigate_area, Ir_details, IR_Title, Irrigate_Cost;
    /**
     * Water-source and irrigation-method switches; a switch stores its own label when checked and
     * an empty string when not, and on load any non-empty stored value turns it on.
     */
    private SwitchCompat Sad, Rood, Baran, qnat, Cheshmeh, Chah_sathi, Chah_amigh, Istagh, Zehkesh, Sw_kart, Navri, Shiari, Mouzei, Barani, Linear, Drop, Zirsathi;
    /**
     * Record context taken from the launching intent; ID_record selects the row that is fetched,
     * edited and deleted.
     */
    private String DVC_code, noteYaddStr,ID_record,FarmeName;
    private String Name_use, Farmily_name_uese;
    /**
     * Date parts sent with an edit; they come from the intent extras rather than from the Year_e,
     * Month_e and Day_e fields, and stay null if the caller did not supply them.
     */
    private String currentYear = "", currentMonth = "", currentDay = "";
    /**
     * Time parts sent with an edit; updateTime fills them from the device clock just before the
     * map is built, so an edit is stamped with the time it was confirmed.
     */
    private String currentHour = "", currentMinute = "", currentSecond = "";
    private RadioGroup timeUnitRadioGroup, fieldAreaUnitRadioGroup;
    private RadioButton timeUnit, timeSecondRadioButton, timeMinuteRadioButton, timeHourRadioButton, timeDayRadioButton, fieldArea, fieldAreaM2RadioButton, fieldAreaHectareRadioButton;
    private String Doure, Pice_code, Tel_numb;
    boolean Isreached = false;
    /**
     * Set only after at least one row of the fetch reply has been parsed; the edit button refuses
     * to run until it is true, so an edit never posts a map that was not loaded from the server.
     */
    boolean Recive_data = false;
    private ProgressDialog progressDialog;
    /**
     * Records that the screen was opened in history mode, where the action button row is hidden.
     */
    boolean processHistoryBoolean = false;
    /**
     * Shared record state: get_one_Irigate fills it from the server reply, the edit handler
     * overwrites the editable keys, and Irigate_Edit sends all entries except Name and Family.
     */
    private final HashMap<String, String> IrRigation = new HashMap<>();
    /**
     * Holds the most recent Volley queue so onDestroy can stop it; each fetch creates a new queue.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_irrigation);
        initToolbar();
        Isreached = false;

        // The user's name and family come from the "User" preferences and default to empty
        // strings; Irigate_Edit sends these instead of the values in the fetched record.
        SharedPreferences share_user = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        Farmily_name_uese = share_user.getString("Family_user", "");
        Name_use = share_user.getString("Username_user", "");

        // Any extra the caller omitted is null here and later reaches the intents and request
        // bodies as null.
        Intent myintent = getIntent();
        noteYaddStr = myintent.getStringExtra("Note_Yadd");
        DVC_code = myintent.getStringExtra("DVC_code");
        FarmeName = myintent.getStringExtra("piece_name");
        ID_record = myintent.getStringExtra("Irig_ID");
        Doure = myintent.getStringExtra("Doure");
        Pice_code = myintent.getStringExtra("Pice_code");
        Tel_numb = myintent.getStringExtra("Tel_numb");

        currentYear = myintent.getStringExtra("currentYear");
        currentMonth = myintent.getStringExtra("currentMonth");
        currentDay = myintent.getStringExtra("currentDay");

        // The null check comes first because the extra is often absent and calling matches on null
        // would throw; only the exact text "true" enables history mode.
        if (myintent.getStringExtra("processHistory") != null) {
            if (myintent.getStringExtra("processHistory").matches("true")) {
                processHistoryBoolean = true;
                // In history mode the edit, delete, notes and history buttons become unreachable
                // because their whole row is gone.
                LinearLayout ll_button_not_show = findViewById(R.id.ll_button_not_show_in_process_history);
                ll_button_not_show.setVisibility(View.GONE);
            }
        }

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
        Zirsathi = findViewById(R.id.SW_Under_groudn);
        Mouzei = findViewById(R.id.SW_Mouzei);
        Barani = findViewById(R.id.SW_Raini);
        Linear = findViewById(R.id.SW_Linear);
        Drop = findViewById(R.id.Sw_Drop);
        Sad = findViewById(R.id.SW_sad);
        Rood = findViewById(R.id.SW_rood);
        Cheshmeh = findViewById(R.id.Sw_Cheshmeh);
        qnat = findViewById(R.id.SW_Qanat);
        Chah_sathi = findViewById(R.id.Sw_chah_sathi);
        Baran = findViewById(R.id.Sw_baran);
        Zehkesh = findViewById(R.id.Sw_Zehkesh);
        Istagh = findViewById(R.id.SW_Poppazh);
        Chah_amigh = findViewById(R.id.Sw_chah_amigh_nim);

        timeUnitRadioGroup = findViewById(R.id.time_unit_radio_group_id);
        fieldAreaUnitRadioGroup = findViewById(R.id.field_area_unit_radio_group_id);

        // Starting with both unit groups unchecked means a unit stays unselected unless the loaded
        // record's unit label matches one of the buttons.
        timeUnitRadioGroup.clearCheck();
        fieldAreaUnitRadioGroup.clearCheck();

        timeSecondRadioButton = findViewById(R.id.time_second_rb_id);
        timeMinuteRadioButton = findViewById(R.id.time_minute_rb_id);
        timeHourRadioButton = findViewById(R.id.time_hour_rb_id);
        timeDayRadioButton = findViewById(R.id.time_day_rb_id);

        fieldAreaM2RadioButton = findViewById(R.id.field_area_m2);
        fieldAreaHectareRadioButton = findViewById(R.id.field_area_hectare);

        IR_Title = findViewById(R.id.Irrigate_Title);
        Other_Ir_Tyeps = findViewById(R.id.Irrigate_Other_Types);
        Other_Ir_Res = findViewById(R.id.Irrigate_Other_resources);
        Irigate_duration = findViewById(R.id.Irrigate_duration);
        Irigate_area = findViewById(R.id.Irrigate_area);
        Ir_details = findViewById(R.id.Irrigate_details);

        // The fetch is asynchronous and shows a blocking progress dialog; the listeners below are
        // attached while it runs, and the edit button guards against data that has not arrived
        // yet.
        get_one_Irigate(ID_record);


        Button edit_process_btn = (Button) findViewById(R.id.edit_process_btn);
        Button delete_process_btn = (Button) findViewById(R.id.delete_process_btn);
        Button view_a_process_note_btn = (Button) findViewById(R.id.view_a_process_note_btn);
        Button process_change_history_btn = (Button) findViewById(R.id.process_change_history_btn);

        // Opens the change-history screen for this record with history mode on, so that screen can
        // open record views without action buttons.
        process_change_history_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ViewIrrigation.this, ViewProcessChangeHistory.class);
                intent.putExtra("piece_name", FarmeName);
                intent.putExtra("DVC_code", DVC_code);
                intent.putExtra("Table_name", "Irrigation");
                intent.putExtra("Irig_ID", ID_record);
                intent.putExtra("Note_Yadd", noteYaddStr);
                intent.putExtra("Pr_name", "irrig");

                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);

                // The title is read when the button is pressed, so before the fetch finishes it is
                // whatever the field holds at that moment, possibly empty.
                intent.putExtra("title", IR_Title.getText().toString());
                intent.putExtra("processHistory", "true");

                startActivity(intent);

            }
        });

        // Opens the notes screen with the crop-period, piece and phone identifiers plus the note
        // key received from the caller.
        view_a_process_note_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent goToNotesActivity = new Intent(ViewIrrigation.this, NotesActivity.class);
                goToNotesActivity.putExtra("Doure", Doure);
                goToNotesActivity.putExtra("Pice_code", Pice_code);
                goToNotesActivity.putExtra("Tel_numb", Tel_numb);
                goToNotesActivity.putExtra("Note_Yadd", noteYaddStr);

                startActivity(goToNotesActivity);
            }
        });

        // Deletion needs confirmation; only the positive button calls Irigate_Delt, and the
        // negative button just closes the dialog.
        delete_process_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(ViewIrrigation.this).title("اخطار").content("آیا از حذف اطلاعات مورد نظر مطمئن هستید؟").positiveText("بله").negativeText("خیر").callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        Irigate_Delt();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }

                }).show();
            }
        });


        // Editing is confirmed the same way, and the positive handler builds the full outgoing map
        // before posting it.
        edit_process_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks the edit until a fetch has parsed at least one row; without this the map
                // would be missing keys such as Device_code and Farm_name that Irigate_Edit
                // forwards.
                if (!Recive_data) {
                    Toast.makeText(ViewIrrigation.this, getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                    return;
                }
                new MaterialDialog.Builder(ViewIrrigation.this).title("اخطار").content("آیا از ویرایش اطلاعات مورد نظر مطمئن هستید؟").positiveText("بله").negativeText("خیر").callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Refreshes currentHour, currentMinute and currentSecond before they are
                        // copied into the map below.
                        updateTime();
                        // The progress dialog opened here is dismissed by Irigate_Edit's callback,
                        // which the last step of this handler triggers.
                        initializeProgress();

                        // getCheckedRadioButtonId returns -1 when nothing is checked, and
                        // findViewById(-1) then gives null, which the checks below rely on.
                        int time_radioId = timeUnitRadioGroup.getCheckedRadioButtonId();
                        int area_radioId = fieldAreaUnitRadioGroup.getCheckedRadioButtonId();

                        timeUnit = findViewById(time_radioId);
                        fieldArea = findViewById(area_radioId);

                        IrRigation.put("IR_Title", String.valueOf(IR_Title.getText()));
                        // The date keys take the intent's date, not the edited text fields; for
                        // example, a record loaded with day 12 but opened with currentDay "15" is
                        // sent with Day_e "15".
                        IrRigation.put("Year_e", currentYear);
                        IrRigation.put("Month_e", currentMonth);
                        IrRigation.put("Day_e", currentDay);
                        IrRigation.put("Hour_e", currentHour);
                        IrRigation.put("Minute_e", currentMinute);
                        IrRigation.put("Second_e", currentSecond);
                        IrRigation.put("Other_Ir_Tyeps", String.valueOf(Other_Ir_Tyeps.getText()));
                        IrRigation.put("Other_Ir_Res", String.valueOf(Other_Ir_Res.getText()));
                        IrRigation.put("Irigate_duration", String.valueOf(Irigate_duration.getText()));
                        IrRigation.put("Irigate_area", String.valueOf(Irigate_area.getText()));
                        IrRigation.put("Irrigate_details", String.valueOf(Ir_details.getText()));
                        // With no time unit selected, the Duration_type loaded from the server
                        // stays in the map and is sent unchanged; Area_Type below behaves the same
                        // way.
                        if (timeUnit != null) {
                            IrRigation.put("Duration_type", String.valueOf(timeUnit.getText()));
                        }
                        if (fieldArea != null) {
                            IrRigation.put("Area_Type", String.valueOf(fieldArea.getText()));
                        }
                        IrRigation.put("Cost", String.valueOf(Irrigate_Cost.getText()));

                        // Every switch key is written on each edit, either with the switch's label
                        // or with an empty string, so unchecking a switch clears that source or
                        // method on the server.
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
                            // The map keys for the linear and drip switches differ from the field
                            // names and must match the keys read in get_one_Irigate, or a reload
                            // would not turn those switches back on.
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

                        // Context identifiers from the intent are added to the map, so they are
                        // sent as ordinary parts alongside the record fields.
                        IrRigation.put("Note_Yadd",noteYaddStr);
                        IrRigation.put("Doure_kesht_code",Doure);
                        IrRigation.put("Pice_code",Pice_code);
                        IrRigation.put("Tel_numb",Tel_numb);

                        // Both flags are sent as the fixed text "0" on every edit.
                        IrRigation.put("Is_edited","0");
                        IrRigation.put("Situ","0");
                        // Posts the map; it must come after all puts because Irigate_Edit reads
                        // IrRigation's keys when it builds the request body.
                        Irigate_Edit();

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }

                }).show();
            }
        });
    }

    /**
     * Deletes the record on the server by ID and table name, then reports the reply; the progress
     * dialog is closed in the callback whatever the outcome.
     */
    private void Irigate_Delt() {
        initializeProgress();
        Log.i("rg1", "insert to register section");
        String url = "http://203.0.113.10/app/Del_Irig_one_ID.php";
        final AsyncHttpPost post = new AsyncHttpPost(url);
        // The request is given a 5000 ms timeout; a timeout or connection failure arrives in the
        // callback as a non-null exception.
        post.setTimeout(5000);
        final MultipartFormDataBody body = new MultipartFormDataBody();
        Set<String> IrRigation_key = IrRigation.keySet();

        // Only the record ID and table name are sent; the map's contents play no part in deletion.
        body.addStringPart("ID", ID_record);
        body.addStringPart("Table_name", "Irrigation");

        post.setBody(body);
        Log.i("rg1", "sent body");

        // The callback is not assumed to run on the UI thread, so every toast and dialog inside is
        // posted through runOnUiThread.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {
                progressDialog.dismiss();
                // On a transport error the reply text is not examined at all; the user only sees
                // the connection-failure toast.
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned error of server ");
                            Toast.makeText(ViewIrrigation.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                    return;
                }

                // The server answers with a plain word; "ok", "no" and "null" each get their own
                // message, and any other reply just closes the progress dialog without feedback.
                if (result.equals("ok")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned OK");
                            // Not cancelable, so the only way out is the OK button, which both
                            // flags the saved-process list for reload and closes this screen.
                            new AlertDialog.Builder(ViewIrrigation.this)
                                    .setMessage(R.string.deleting_process_done_successfully)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            ViewSavedProcess.reloadNeed = true;
                                            finish();
                                        }
                                    })
                                    .setCancelable(false).show();

                        }
                    });
                } else if (result.equals("no")) {
                    // A "no" reply leaves the screen open so the user can try again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned No");
                            Toast.makeText(ViewIrrigation.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                        }
                    });

                } else if (result.equals("null")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned null ");
                            Toast.makeText(ViewIrrigation.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }
        });
    }

    /**
     * Sends the edited record: the record ID, device code, the user's name and family, farm name
     * and table name, followed by every map entry apart from Name and Family.
     */
    private void Irigate_Edit() {

        Log.i("rg1", "insert to register section");
        String url = "http://203.0.113.10/app/Edit_Irig_one_ID.php";
        final AsyncHttpPost post = new AsyncHttpPost(url);
        post.setTimeout(5000);
        final MultipartFormDataBody body = new MultipartFormDataBody();
        // The key set is a live view of the map, so the loop sends whatever the edit handler and
        // the earlier fetch left there.
        Set<String> IrRigation_key = IrRigation.keySet();

        body.addStringPart("ID", ID_record);
        body.addStringPart("DVC", DVC_code);
        // The sender's name comes from shared preferences, which is why the fetched Name and
        // Family entries are skipped in the loop below.
        body.addStringPart("Name", Name_use);
        body.addStringPart("Family", Farmily_name_uese);
        body.addStringPart("Farm_name", FarmeName);
        body.addStringPart("Table_name", "Irrigation");

        // Values pass through String.valueOf, so a null map value, such as a missing intent extra,
        // is sent as the text "null".
        for (Object aIrRigation_key : IrRigation_key) {
            // Skipping these two keys keeps the record owner's name from the fetch out of the
            // body, so only the current user's name parts are sent.
            if (aIrRigation_key.equals("Name") || aIrRigation_key.equals("Family")) {
                continue;
            }
            body.addStringPart(String.valueOf(aIrRigation_key), String.valueOf(IrRigation.get(aIrRigation_key)));
        }

        post.setBody(body);
        Log.i("rg1", "sent body");

        // Same reply handling as deletion: a transport error shows a failure toast, "ok" confirms
        // and closes the screen, "no" and "null" show toasts, and any other text shows nothing.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {
                // Dismissed before the error check so the dialog closes on every path, including a
                // timeout after 5000 ms.
                progressDialog.dismiss();
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned error of server ");
                            Toast.makeText(ViewIrrigation.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                    return;
                }
                // A switch on a String compares with equals, so the reply must match exactly;
                // trailing whitespace or a newline from the server falls through every case.
                switch (result) {
                    case "ok":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("rg1", "returned OK");
                                new AlertDialog.Builder(ViewIrrigation.this)
                                        .setMessage(R.string.editing_process_done_successfully)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Tells the saved-process list to reload, since the
                                                // edited record has changed on the server.
                                                ViewSavedProcess.reloadNeed = true;
                                                finish();
                                            }
                                        })
                                        .setCancelable(false).show();

                            }
                        });
                        break;
                    case "no":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("rg1", "returned No");
                                Toast.makeText(ViewIrrigation.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                            }
                        });

                        break;
                    case "null":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("rg1", "returned null ");
                                Toast.makeText(ViewIrrigation.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                            }
                        });

                        break;
                }
            }
        });
    }

    /**
     * Fetches one irrigation record by ID with a Volley POST, copies each field into IrRigation as
     * a string, and then fills the form. A parse failure or a missing key shows an error toast,
     * and a network error shows the connection-failure toast; the progress dialog is closed on
     * every path.
     */
    void get_one_Irigate(String ID_record) {


        initializeProgress();

        Map<String, String> params = new HashMap<>();
        params.put("ID", ID_record);
        params.put("Table_name", "Irrigation");

        // The request is built through VolleyRequestHelper with the method, endpoint, form
        // parameters and the two listeners below.
        VolleyRequestHelper arr = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/app/Get_one_ID_total.php",
                params, new Response.Listener<String>() {
            @Override
            public void onResponse(String string) {
                try {
                    // The reply must be a JSON array; a plain word or object throws JSONException
                    // and ends in the catch block.
                    JSONArray array = new JSONArray(string);
                    for (int i = 0; i < array.length(); i++) {
                        // The cast assumes each array element is an object; get throws
                        // JSONException when a key is absent, so a row missing any listed field
                        // aborts the whole load.
                        JSONObject obj = (JSONObject) array.get(i);
                        // If the array has more than one row, each later row overwrites the same
                        // keys, so the last row's values are the ones shown.
                        IrRigation.put("ID", String.valueOf(obj.get("ID")));
                        IrRigation.put("Device_code", String.valueOf(obj.get("Device_code")));
                        IrRigation.put("Farm_name", String.valueOf(obj.get("Farm_name")));
                        IrRigation.put("Name", String.valueOf(obj.get("Name")));
                        IrRigation.put("Family", String.valueOf(obj.get("Family")));
                        IrRigation.put("Year_e", String.valueOf(obj.get("Year_e")));
                        IrRigation.put("Month_e", String.valueOf(obj.get("Month_e")));
                        IrRigation.put("Day_e", String.valueOf(obj.get("Day_e")));
                        IrRigation.put("Hour_e", String.valueOf(obj.get("Hour_e")));
                        IrRigation.put("Minute_e", String.valueOf(obj.get("Minute_e")));
                        IrRigation.put("Second_e", String.valueOf(obj.get("Second_e")));
                        IrRigation.put("IR_Title", String.valueOf(obj.get("IR_Title")));
                        IrRigation.put("Other_Ir_Tyeps", String.valueOf(obj.get("Other_Ir_Tyeps")));
                        IrRigation.put("Other_Ir_Res", String.valueOf(obj.get("Other_Ir_Res")));
                        IrRigation.put("Irigate_duration", String.valueOf(obj.get("Irigate_duration")));
                        IrRigation.put("Irigate_area", String.valueOf(obj.get("Irigate_area")));
                        IrRigation.put("Irrigate_details", String.valueOf(obj.get("Irrigate_details")));
                        IrRigation.put("Duration_type", String.valueOf(obj.get("Duration_type")));
                        IrRigation.put("Area_Type", String.valueOf(obj.get("Area_Type")));
                        IrRigation.put("Sad", String.valueOf(obj.get("Sad")));
                        IrRigation.put("Rood", String.valueOf(obj.get("Rood")));
                        IrRigation.put("Baran", String.valueOf(obj.get("Baran")));
                        IrRigation.put("qnat", String.valueOf(obj.get("qnat")));
                        IrRigation.put("Cheshmeh", String.valueOf(obj.get("Cheshmeh")));
                        IrRigation.put("Chah_sathi", String.valueOf(obj.get("Chah_sathi")));
                        IrRigation.put("Chah_amigh", String.valueOf(obj.get("Chah_amigh")));
                        IrRigation.put("Istagh", String.valueOf(obj.get("Istagh")));
                        IrRigation.put("Zehkesh", String.valueOf(obj.get("Zehkesh")));
                        IrRigation.put("Sw_kart", String.valueOf(obj.get("Sw_kart")));
                        IrRigation.put("Navri", String.valueOf(obj.get("Navri")));
                        IrRigation.put("Shiari", String.valueOf(obj.get("Shiari")));
                        IrRigation.put("Mouzei", String.valueOf(obj.get("Mouzei")));
                        IrRigation.put("Barani", String.valueOf(obj.get("Barani")));
                        IrRigation.put("Linear_Irig", String.valueOf(obj.get("Linear_Irig")));
                        IrRigation.put("Drop_Irg", String.valueOf(obj.get("Drop_Irg")));
                        IrRigation.put("Zirsathi", String.valueOf(obj.get("Zirsathi")));
                        IrRigation.put("Cost", String.valueOf(obj.get("Cost")));

                        // Only set inside the loop, so an empty array "[]" leaves it false and the
                        // form stays blank even though no exception occurs.
                        Recive_data = true;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The map is empty only when no row was parsed on the first load, and
                            // in that case an error toast is shown; in the other cases the
                            // Recive_data check below decides whether the form is filled.
                            if (IrRigation.size() > 0) {
                                if (Recive_data) {
                                    Year_e.setText(IrRigation.get("Year_e"));
                                    Month_e.setText(IrRigation.get("Month_e"));
                                    Day_e.setText(IrRigation.get("Day_e"));
                                    Hour_e.setText(IrRigation.get("Hour_e"));
                                    Minute_e.setText(IrRigation.get("Minute_e"));
                                    Second_e.setText(IrRigation.get("Second_e"));
                                    IR_Title.setText(IrRigation.get("IR_Title"));
                                    Other_Ir_Tyeps.setText(IrRigation.get("Other_Ir_Tyeps"));
                                    Other_Ir_Res.setText(IrRigation.get("Other_Ir_Res"));
                                    Irigate_duration.setText(IrRigation.get("Irigate_duration"));
                                    Irigate_area.setText(IrRigation.get("Irigate_area"));
                                    Ir_details.setText(IrRigation.get("Irrigate_details"));
                                    Irrigate_Cost.setText(IrRigation.get("Cost"));

                                    // Any value other than the empty string turns a switch on; the
                                    // method never turns a switch off, which is fine because every
                                    // switch starts unchecked.
                                    if (!IrRigation.get("Sad").equals("")) {
                                        Sad.setChecked(true);
                                    }
                                    if (!IrRigation.get("Rood").equals("")) {
                                        Rood.setChecked(true);
                                    }
                                    if (!IrRigation.get("Baran").equals("")) {
                                        Baran.setChecked(true);
                                    }
                                    if (!IrRigation.get("qnat").equals("")) {
                                        qnat.setChecked(true);
                                    }
                                    if (!IrRigation.get("Cheshmeh").equals("")) {
                                        Cheshmeh.setChecked(true);
                                    }
                                    if (!IrRigation.get("Chah_sathi").equals("")) {
                                        Chah_sathi.setChecked(true);
                                    }
                                    if (!IrRigation.get("Chah_amigh").equals("")) {
                                        Chah_amigh.setChecked(true);
                                    }
                                    if (!IrRigation.get("Istagh").equals("")) {
                                        Istagh.setChecked(true);
                                    }
                                    if (!IrRigation.get("Zehkesh").equals("")) {
                                        Zehkesh.setChecked(true);
                                    }
                                    if (!IrRigation.get("Sw_kart").equals("")) {
                                        Sw_kart.setChecked(true);
                                    }
                                    if (!IrRigation.get("Navri").equals("")) {
                                        Navri.setChecked(true);
                                    }
                                    if (!IrRigation.get("Shiari").equals("")) {
                                        Shiari.setChecked(true);
                                    }
                                    if (!IrRigation.get("Mouzei").equals("")) {
                                        Mouzei.setChecked(true);
                                    }
                                    if (!IrRigation.get("Barani").equals("")) {
                                        Barani.setChecked(true);
                                    }
                                    if (!IrRigation.get("Linear_Irig").equals("")) {
                                        Linear.setChecked(true);
                                    }
                                    if (!IrRigation.get("Drop_Irg").equals("")) {
                                        Drop.setChecked(true);
                                    }
                                    if (!IrRigation.get("Zirsathi").equals("")) {
                                        Zirsathi.setChecked(true);
                                    }
                                    // matches tests the whole stored text as a regular expression
                                    // built from the localized unit label, so the stored unit must
                                    // equal that label for a button to be selected; otherwise the
                                    // group stays cleared.
                                    if (IrRigation.get("Duration_type").matches(getString(R.string.second))) {
                                        timeSecondRadioButton.setChecked(true);
                                    }
                                    if (IrRigation.get("Duration_type").matches(getString(R.string.minute))) {
                                        timeMinuteRadioButton.setChecked(true);
                                    }
                                    if (IrRigation.get("Duration_type").matches(getString(R.string.hour))) {
                                        timeHourRadioButton.setChecked(true);
                                    }
                                    if (IrRigation.get("Duration_type").matches(getString(R.string.day))) {
                                        timeDayRadioButton.setChecked(true);
                                    }

                                    // Area units follow the same rule: only an exact label match
                                    // for square metres or hectares selects a button.
                                    if (IrRigation.get("Area_Type").matches(getString(R.string.m_2))) {
                                        fieldAreaM2RadioButton.setChecked(true);
                                    }
                                    if (IrRigation.get("Area_Type").matches(getString(R.string.hectare))) {
                                        fieldAreaHectareRadioButton.setChecked(true);
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                            }
                            // Dismissed after the form is filled, so the user cannot press edit
                            // while the fields are still being set.
                            progressDialog.dismiss();
                        }
                    });
                } catch (JSONException e) {
                    // Reached for malformed JSON, a non-object element, or a missing key; the
                    // dialog is closed and the same error toast as an empty result is shown.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            // Covers network failures and HTTP error statuses reported by Volley; no data is
            // loaded, so Recive_data stays false and editing remains blocked.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(ViewIrrigation.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
            }
        });
        // A new queue is created on each fetch and kept in the field so onDestroy can stop the
        // latest one.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(arr);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers when the screen goes away; the field is null
        // only if no fetch was ever started.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Creates a fresh, non-cancelable dialog each time and replaces the field, so a later dismiss
     * closes only the newest dialog.
     */
    private void initializeProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The Date getters used below are deprecated, which the annotation silences; they return
     * local-time fields.
     */
    @SuppressWarnings("deprecation")
    private void updateTime() {
        final Calendar c = Calendar.getInstance();
        Date time = c.getTime();

        // Values are unpadded decimal text, so 09:05:07 becomes "9", "5" and "7"; hours run from 0
        // to 23.
        int hours = time.getHours();
        int minutes = time.getMinutes();
        int seconds = time.getSeconds();

        currentHour = String.valueOf(hours);
        currentMinute = String.valueOf(minutes);
        currentSecond = String.valueOf(seconds);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the system back button, which returns to the
        // previous screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.ViewIrrigation_toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws right away if the toolbar could not be set as the action bar,
        // which is why the next line calls getSupportActionBar without a check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.irrigation));
    }
}
