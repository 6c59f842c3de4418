/*
 * Shows one saved soil-sample record and lets the user edit or delete it on a remote server.
 * onCreate reads the record ID and context keys from the launching Intent and the user names from
 * the "User" preferences, then binds the form. get_one_Irigate then posts the ID with Volley,
 * fills the shared IrRigation map from the JSON reply and copies the map into the fields. The edit
 * button works only after a record has loaded: it overwrites map entries with the form text and
 * the current clock time, then posts them all through Irigate_Edit. Delete posts just the ID
 * through Irigate_Delt. Both server calls expect a plain-text reply of "ok", "no" or "null", and
 * on "ok" they set ViewSavedProcess.reloadNeed and close the screen.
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

public class ViewSoilTest extends AppCompatActivity {

    /**
     * Form fields filled from the loaded record. The date and time fields are only displayed: an
     * edit sends the date from the launching Intent and the time from updateTime, not the text of
     * these fields.
     */
    private EditText Year_e, Month_e, Day_e, Hour_e, Minute_e, Second_e, Soil_sample_depth, Soil_Khonsa_rate, Soil_Asidite, Soil_OC, Soil_OM, Soil_P, Soil_K, Soil_N, Soil_S1, Soil_S2, Sw_Sand, SW_Silt, SW_Clay, Soil_texture_type, IR_Title, Other_Ir_Tyeps, Other_Ir_Res, Irrigate_Cost, Irigate_duration, Irigate_area, Ir_details;

    /**
     * Unit choice for the field area. It is cleared in onCreate, so a unit is checked only when
     * the loaded Area_Type matches one of the two unit string resources.
     */
    private RadioGroup fieldAreaUnitRadioGroup;
    /**
     * fieldArea holds whichever button is checked when an edit is confirmed, or null when none is.
     */
    private RadioButton fieldArea, fieldAreaM2RadioButton, fieldAreaHectareRadioButton;
    /**
     * Replaced by every initializeProgress call. The request callbacks dismiss whatever dialog
     * this holds at that moment, so each request must be preceded by initializeProgress.
     */
    private ProgressDialog progressDialog;
    /**
     * Created for each load in get_one_Irigate and kept here so onDestroy can stop it.
     */
    private RequestQueue requestQueue;

    /**
     * Surname and user name read from the "User" preferences. An edit sends these as Family and
     * Name in place of the values stored with the record.
     */
    private String Farmily_name_uese, Name_use;
    /**
     * Record copy shared by load and edit. get_one_Irigate fills it with every server column, the
     * edit handler overwrites the editable ones, and Irigate_Edit posts each entry as a form part.
     * Keys the form never overwrites, such as ID, Device_code and Farm_name, are sent back with
     * their loaded values.
     */
    private final HashMap<String, String> IrRigation = new HashMap<>();

    /**
     * Context values handed in through the Intent. currentYear, currentMonth and currentDay also
     * come from the Intent, while the three time strings are set only by updateTime.
     */
    private String noteYaddStr = "", currentYear = "", currentMonth = "", currentDay = "", currentHour = "", currentMinute = "", currentSecond = "", DVC_code, FarmeName, Family, ID_record, Doure, Pice_code, Tel_numb;

    /**
     * Recive_data turns true only once a server object has been parsed completely, and the edit
     * button checks it before doing anything.
     */
    boolean Isreached = false, Recive_data = false, processHistoryBoolean = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_soil_test);

        initToolbar();
        // These preferences supply the name pair sent with edits; a missing key yields an empty
        // string.
        SharedPreferences settings3 = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        Farmily_name_uese = settings3.getString("Family_user", "");
        Name_use = settings3.getString("Username_user", "");

        // Every value below is read from the launching Intent. Irig_ID becomes ID_record, the key
        // used to load, edit and delete the row.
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

        // hide the edit/delete buttons when opened from the process history
        if ((intent.getStringExtra("processHistory") != null) && (Objects.requireNonNull(intent.getStringExtra("processHistory")).matches("true"))) {
            // The extra must be exactly "true", because matches tests the whole string.
            processHistoryBoolean = true;
            LinearLayout ll_button_not_show_in_process_history = findViewById(R.id.ll_button_not_show_in_process_history);
            ll_button_not_show_in_process_history.setVisibility(View.GONE);
        }

        fieldAreaUnitRadioGroup = findViewById(R.id.field_area_unit_radio_group_id);
        // With nothing checked, getCheckedRadioButtonId returns -1 until the load checks a unit.
        // An edit made with no unit chosen therefore leaves the loaded Area_Type in the map.
        fieldAreaUnitRadioGroup.clearCheck();

        //FieldAreaM2RadioButton
        fieldAreaM2RadioButton = findViewById(R.id.field_area_m2);
        //fieldAreaHectareRadioButton
        fieldAreaHectareRadioButton = findViewById(R.id.field_area_hectare);

        Year_e = findViewById(R.id.Year);
        Month_e = findViewById(R.id.Month);
        Day_e = findViewById(R.id.Day);
        Hour_e = findViewById(R.id.Hour);
        Minute_e = findViewById(R.id.Mintue);
        Second_e = findViewById(R.id.Second);
        Soil_sample_depth = findViewById(R.id.Soil_sample_depth);
        Soil_Khonsa_rate = findViewById(R.id.Soil_Khonsa_rate);
        Soil_Asidite = findViewById(R.id.Soil_Asidite);
        Soil_OC = findViewById(R.id.Soil_OC);
        Soil_OM = findViewById(R.id.Soil_OM);
        Soil_P = findViewById(R.id.Soil_P);
        Soil_K = findViewById(R.id.Soil_K);
        Soil_N = findViewById(R.id.Soil_N);
        Soil_S1 = findViewById(R.id.Soil_S1);
        Soil_S2 = findViewById(R.id.Soil_S2);
        Sw_Sand = findViewById(R.id.Sw_Sand);
        SW_Silt = findViewById(R.id.SW_Silt);
        SW_Clay = findViewById(R.id.SW_Clay);
        Soil_texture_type = findViewById(R.id.Soil_texture_type);
        IR_Title = findViewById(R.id.Irrigate_Title);
        Other_Ir_Tyeps = findViewById(R.id.Irrigate_Other_Types);
        Other_Ir_Res = findViewById(R.id.Irrigate_Other_resources);
        Irrigate_Cost = findViewById(R.id.Irrigate_Cost);
        Irigate_duration = findViewById(R.id.Irrigate_duration);
        Irigate_area = findViewById(R.id.Irrigate_area);
        Ir_details = findViewById(R.id.Irrigate_details);

        // Starts the asynchronous load. The listeners below are attached right away, before the
        // reply arrives, which is why the edit handler checks Recive_data.
        get_one_Irigate(ID_record);

        Button editBtn = findViewById(R.id.edit_process_btn);
        Button delBtn = findViewById(R.id.delete_process_btn);

        // view A process Note
        Button viewNoteBtn = findViewById(R.id.view_a_process_note_btn);

        // view A process history
        Button process_change_history_btn = findViewById(R.id.process_change_history_btn);
        process_change_history_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes this record's context keys, the table name "Soil_samples", the current
                // title text and processHistory "true". processHistory is the same extra this
                // screen reads in onCreate to hide its edit and delete buttons.
                Intent intent = new Intent(ViewSoilTest.this, ViewProcessChangeHistory.class);
                intent.putExtra("piece_name", FarmeName);
                intent.putExtra("DVC_code", DVC_code);
                intent.putExtra("Table_name", "Soil_samples");
                intent.putExtra("Irig_ID", ID_record);
                intent.putExtra("Note_Yadd", noteYaddStr);
                intent.putExtra("Pr_name", "soil");

                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);

                intent.putExtra("title", IR_Title.getText().toString());

                intent.putExtra("processHistory", "true");

                startActivity(intent);
            }
        });

        // view A process Note
        viewNoteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The notes screen gets only the cultivation, piece and phone keys plus the note
                // value.
                Intent intent = new Intent(ViewSoilTest.this, NotesActivity.class);
                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);
                intent.putExtra("Note_Yadd", noteYaddStr);

                startActivity(intent);
            }
        });


        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only after the user confirms; declining just closes the dialog.
                new MaterialDialog.Builder(ViewSoilTest.this)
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


        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until get_one_Irigate has parsed a record, the map lacks the server columns.
                // Editing is refused with the same error a failed load shows.
                if (!Recive_data) {
                    Toast.makeText(ViewSoilTest.this, getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                    return;
                }
                new MaterialDialog.Builder(ViewSoilTest.this)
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

                                // Refreshes currentHour, currentMinute and currentSecond, so the
                                // edit carries the clock time of confirmation together with the
                                // date passed in the Intent.
                                updateTime();

                                // The wait dialog is shown here because Irigate_Edit does not
                                // create one, yet its callback dismisses progressDialog.
                                initializeProgress();

                                // With nothing checked the id is -1 and findViewById returns null,
                                // so the check below skips Area_Type.
                                int selectedId = fieldAreaUnitRadioGroup.getCheckedRadioButtonId();
                                fieldArea = findViewById(selectedId);

                                // Each put overwrites the loaded value with the form text. An
                                // empty field gives "" rather than null.
                                IrRigation.put("IR_Title", String.valueOf(IR_Title.getText()));
                                IrRigation.put("Year_e", currentYear);
                                IrRigation.put("Month_e", currentMonth);
                                IrRigation.put("Day_e", currentDay);
                                IrRigation.put("Hour_e", currentHour);
                                IrRigation.put("Minute_e", currentMinute);
                                IrRigation.put("Second_e", currentSecond);
                                IrRigation.put("Irigate_area", String.valueOf(Irigate_area.getText()));
                                if (fieldArea != null) {
                                    IrRigation.put("Area_Type", String.valueOf(fieldArea.getText()));
                                }
                                IrRigation.put("Cost", String.valueOf(Irrigate_Cost.getText()));
                                IrRigation.put("Irrigate_details", String.valueOf(Ir_details.getText()));
                                IrRigation.put("Soil_sample_depth", String.valueOf(Soil_sample_depth.getText()));
                                IrRigation.put("Soil_Khonsa_rate", String.valueOf(Soil_Khonsa_rate.getText()));
                                IrRigation.put("Soil_Asidite", String.valueOf(Soil_Asidite.getText()));
                                IrRigation.put("Soil_OC", String.valueOf(Soil_OC.getText()));
                                IrRigation.put("Soil_OM", String.valueOf(Soil_OM.getText()));
                                IrRigation.put("Soil_P", String.valueOf(Soil_P.getText()));
                                IrRigation.put("Soil_K", String.valueOf(Soil_K.getText()));
                                IrRigation.put("Soil_N", String.valueOf(Soil_N.getText()));
                                IrRigation.put("Soil_S1", String.valueOf(Soil_S1.getText()));
                                IrRigation.put("Soil_S2", String.valueOf(Soil_S2.getText()));
                                IrRigation.put("Sw_Sand", String.valueOf(Sw_Sand.getText()));
                                IrRigation.put("SW_Silt", String.valueOf(SW_Silt.getText()));
                                IrRigation.put("SW_Clay", String.valueOf(SW_Clay.getText()));
                                IrRigation.put("Soil_texture_type", String.valueOf(Soil_texture_type.getText()));

                                // Note_Yadd, Doure_kesht_code, Pice_code and Tel_numb come from
                                // the Intent, not from the form.
                                IrRigation.put("Note_Yadd", noteYaddStr);


                                IrRigation.put("Doure_kesht_code", Doure);
                                IrRigation.put("Pice_code", Pice_code);
                                IrRigation.put("Tel_numb", Tel_numb);

                                // Both flags are sent as "0" on every edit.
                                IrRigation.put("Is_edited", "0");
                                IrRigation.put("Situ", "0");

                                // Posts the whole map while the wait dialog is still showing.
                                Irigate_Edit();
                            }
                        }).show();

            }
        });
    }

    /**
     * Removes the record on the server by posting only its ID and table name as multipart form
     * data; the shared map is not sent. A connection error or timeout shows a toast, "ok" shows a
     * blocking success dialog, and "no" and "null" each show their own toast. Any other reply only
     * closes the wait dialog.
     */
    private void Irigate_Delt() {
        initializeProgress();
        Log.i("rg1", "insert to register section");
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/api/Del_Irig_one_ID.php");
        // Five-second timeout; a slower server ends in the error branch.
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        Set set = IrRigation.keySet();

        // ID_record is the Irig_ID extra read in onCreate.
        body.addStringPart("ID", ID_record);

        body.addStringPart("Table_name", "Soil_samples");

        post.setBody(body);

        Log.i("rg1", "sent body");
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {// Callback(s)

            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse asyncHttpResponse, final String s) {
                // Dismissed first so the wait dialog closes on every outcome, including replies
                // that match no branch below.
                progressDialog.dismiss();
                if (e != null) {
                    // The client calls back off the main thread, so every toast and dialog is
                    // posted to the UI thread.
                    ViewSoilTest.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Log.i("rg1", "returned error of server ");
                            Toast.makeText(ViewSoilTest.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                    // Returning here stops the reply text from being examined after a failed
                    // request.
                    return;
                }
                if (s.equals("ok")) {
                    ViewSoilTest.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned OK");
                            // The dialog cannot be dismissed without pressing OK. Pressing OK sets
                            // the static ViewSavedProcess.reloadNeed flag, then finishes this
                            // activity.
                            final AlertDialog.Builder alert2 = new AlertDialog.Builder(ViewSoilTest.this);
                            alert2.setMessage(R.string.deleting_process_done_successfully);
                            alert2.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {


                                    ViewSavedProcess.reloadNeed = true;
                                    finish();
                                }

                            });

                            alert2.setCancelable(false);
                            alert2.show();
                        }
                    });

                } else if (s.equals("no")) {
                    ViewSoilTest.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned No");
                            Toast.makeText(ViewSoilTest.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (s.equals("null")) {
                    ViewSoilTest.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned null ");
                            Toast.makeText(ViewSoilTest.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }
        });


    }

    /**
     * Sends the edited record. Fixed parts come first: ID, device code, the preference name and
     * surname, farm name and table name. Then one part is added per map entry, skipping the map's
     * Name and Family so the preference values are the only ones sent under those keys. The caller
     * must already have called initializeProgress. The reply is handled as in Irigate_Delt, here
     * with a switch on the reply text.
     */
    private void Irigate_Edit() {
        Log.i("rg1", "insert to register section");
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/api/Edit_SoilSample_one_ID.php");
        // Same five-second limit as the delete request.
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        Set set = IrRigation.keySet();
        body.addStringPart("ID", ID_record);

        body.addStringPart("DVC", DVC_code);
        body.addStringPart("Name", Name_use);
        body.addStringPart("Family", Farmily_name_uese);

        body.addStringPart("Farm_name", FarmeName);

        body.addStringPart("Table_name", "Soil_samples");
        // HashMap iteration order is unspecified, so the parts after the fixed ones are added in
        // no set order.
        for (Object item : set) {
            if (item.equals("Name") || item.equals("Family")) {
                continue;
            }
            // Every value is passed through String.valueOf, so each part is sent as text.
            body.addStringPart(String.valueOf(item), String.valueOf(IrRigation.get(item)));
        }
        post.setBody(body);

        Log.i("rg1", "sent body");
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {// Callback(s)
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse asyncHttpResponse, final String s) {
                // Closed before the reply is examined, whatever its outcome.
                progressDialog.dismiss();
                if (e != null) {
                    ViewSoilTest.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Log.i("rg1", "returned error of server ");
                            Toast.makeText(ViewSoilTest.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                    return;
                }

                // Reply texts other than these three fall through with no message, leaving the
                // screen open.
                switch (s) {
                    case "ok":
                        ViewSoilTest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("rg1", "returned OK");

                                final AlertDialog.Builder alert2 = new AlertDialog.Builder(ViewSoilTest.this);
                                alert2.setMessage(R.string.editing_process_done_successfully);
                                alert2.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {


                                        // Same closing step as a successful delete: flag the
                                        // saved-process list, then finish.
                                        ViewSavedProcess.reloadNeed = true;
                                        finish();
                                    }

                                });

                                alert2.setCancelable(false);
                                alert2.show();

                            }
                        });
                        break;
                    case "no":
                        ViewSoilTest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("rg1", "returned No");
                                Toast.makeText(ViewSoilTest.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    case "null":
                        ViewSoilTest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("rg1", "returned null ");
                                Toast.makeText(ViewSoilTest.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                }

            }
        });


    }

    /**
     * Loads one row by posting its ID and the table name with Volley. The reply is expected as a
     * JSON array of objects. Each object's columns are copied into IrRigation, so with several
     * objects the last one wins. The map is then copied into the form on the UI thread.
     */
    void get_one_Irigate(String TEmpID) {

        initializeProgress();

        // A new queue on each call, stored in the field so onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(this);

        Map<String, String> params = new HashMap<>();
        params.put("ID", TEmpID);
        params.put("Table_name", "Soil_samples");

        VolleyRequestHelper postRequest = new VolleyRequestHelper(Request.Method.POST,
                "http://203.0.113.10/api/Get_one_ID_total.php",
                params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not an array, or an object lacking any listed column, makes
                    // get throw JSONException. The catch then closes the wait dialog and shows the
                    // load error. Entries put before the failing key stay in the map.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        // String.valueOf turns a JSON null into the text "null" and a number into
                        // its decimal text, so every map value is a non-null String.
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
                        IrRigation.put("Irigate_area", String.valueOf(jsonObject.get("Irigate_area")));
                        IrRigation.put("Area_Type", String.valueOf(jsonObject.get("Area_Type")));
                        IrRigation.put("Cost", String.valueOf(jsonObject.get("Cost")));
                        IrRigation.put("Irrigate_details", String.valueOf(jsonObject.get("Irrigate_details")));
                        IrRigation.put("Soil_sample_depth", String.valueOf(jsonObject.get("Soil_sample_depth")));
                        IrRigation.put("Soil_Khonsa_rate", String.valueOf(jsonObject.get("Soil_Khonsa_rate")));
                        IrRigation.put("Soil_Asidite", String.valueOf(jsonObject.get("Soil_Asidite")));
                        IrRigation.put("Soil_OC", String.valueOf(jsonObject.get("Soil_OC")));
                        IrRigation.put("Soil_OM", String.valueOf(jsonObject.get("Soil_OM")));
                        IrRigation.put("Soil_P", String.valueOf(jsonObject.get("Soil_P")));
                        IrRigation.put("Soil_K", String.valueOf(jsonObject.get("Soil_K")));
                        IrRigation.put("Soil_N", String.valueOf(jsonObject.get("Soil_N")));
                        IrRigation.put("Soil_S1", String.valueOf(jsonObject.get("Soil_S1")));
                        IrRigation.put("Soil_S2", String.valueOf(jsonObject.get("Soil_S2")));
                        IrRigation.put("Sw_Sand", String.valueOf(jsonObject.get("Sw_Sand")));
                        IrRigation.put("SW_Silt", String.valueOf(jsonObject.get("SW_Silt")));
                        IrRigation.put("SW_Clay", String.valueOf(jsonObject.get("SW_Clay")));
                        IrRigation.put("Soil_texture_type", String.valueOf(jsonObject.get("Soil_texture_type")));
                        // Set only after every column of this object has been read.
                        Recive_data = true;

                    }

                    //will be done by main thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty array puts nothing, so the map stays empty and the load
                            // error is shown instead of filling the form.
                            if (IrRigation.size() > 0) {
                                if (Recive_data) {
                                    // Apply
                                    Year_e.setText(IrRigation.get("Year_e"));
                                    Month_e.setText(IrRigation.get("Month_e"));
                                    Day_e.setText(IrRigation.get("Day_e"));
                                    Hour_e.setText(IrRigation.get("Hour_e"));
                                    Minute_e.setText(IrRigation.get("Minute_e"));
                                    Second_e.setText(IrRigation.get("Second_e"));
                                    IR_Title.setText(IrRigation.get("IR_Title"));
                                    Irigate_area.setText(IrRigation.get("Irigate_area"));
                                    Ir_details.setText(IrRigation.get("Irrigate_details"));
                                    Irrigate_Cost.setText(IrRigation.get("Cost"));
                                    Soil_sample_depth.setText(IrRigation.get("Soil_sample_depth"));
                                    Soil_Khonsa_rate.setText(IrRigation.get("Soil_Khonsa_rate"));
                                    Soil_Asidite.setText(IrRigation.get("Soil_Asidite"));
                                    Soil_OC.setText(IrRigation.get("Soil_OC"));
                                    Soil_OM.setText(IrRigation.get("Soil_OM"));
                                    Soil_P.setText(IrRigation.get("Soil_P"));
                                    Soil_K.setText(IrRigation.get("Soil_K"));
                                    Soil_N.setText(IrRigation.get("Soil_N"));
                                    Soil_S1.setText(IrRigation.get("Soil_S1"));
                                    Soil_S2.setText(IrRigation.get("Soil_S2"));
                                    Sw_Sand.setText(IrRigation.get("Sw_Sand"));
                                    SW_Silt.setText(IrRigation.get("SW_Silt"));
                                    SW_Clay.setText(IrRigation.get("SW_Clay"));
                                    Soil_texture_type.setText(IrRigation.get("Soil_texture_type"));

                                    // matches treats the resource text as a regular expression and
                                    // needs a whole-string match. When Area_Type equals neither
                                    // unit, no button is checked. requireNonNull holds here
                                    // because the loop stored a String for Area_Type.
                                    if (Objects.requireNonNull(IrRigation.get("Area_Type")).matches(getString(R.string.m_2))) {
                                        fieldAreaM2RadioButton.setChecked(true);
                                    }
                                    if (Objects.requireNonNull(IrRigation.get("Area_Type")).matches(getString(R.string.hectare))) {
                                        fieldAreaHectareRadioButton.setChecked(true);
                                    }

                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                            }

                            // Dismissed in both branches, after the fields are filled.
                            progressDialog.dismiss();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();


                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures end here. The fields stay empty and Recive_data stays
                // false, so the edit button keeps refusing.
                Log.e("ViewOneNutritionError", error.toString());
                progressDialog.dismiss();
                Toast.makeText(ViewSoilTest.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
            }
        });

        requestQueue.add(postRequest);

    }

    //Toolbar
    private void initToolbar() {
        // Shows the title and the up arrow; onOptionsItemSelected routes the arrow to
        // onBackPressed.
        Toolbar toolbar = findViewById(R.id.ViewSoilTest_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        setTitle(getString(R.string.soil_test));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // requestQueue is null only if the load was never started. Stopping it halts the queue's
        // dispatcher threads when the screen goes away.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Builds a new non-cancelable wait dialog on each call and replaces the stored reference. Each
     * call pairs with one network request whose callback dismisses it.
     */
    private void initializeProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Sets only the hour, minute and second strings from the device clock in its default time
     * zone; the date parts stay as the Intent gave them. Values are not zero-padded: 9:05:07
     * becomes "9", "5" and "7".
     */
    private void updateTime() {
        Calendar c = Calendar.getInstance();
        Date date;
        date = c.getTime();
        currentHour = String.valueOf(date.getHours());
        currentMinute = String.valueOf(date.getMinutes());
        currentSecond = String.valueOf(date.getSeconds());

    }
}
