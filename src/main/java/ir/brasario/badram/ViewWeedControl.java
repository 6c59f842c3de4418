/*
 * Shows one saved weed-control record and lets the user edit it, delete it, open its notes or open
 * its change history. onCreate reads the user's name fields from shared preferences and the record
 * keys from the launching intent. get_one_Irigate then posts the record ID with Volley and copies
 * the returned JSON into the IrRigation map, which fills the form's text fields, switches and unit
 * radio buttons. After a confirmation dialog, an edit rebuilds that same map from the form and
 * Irigate_Edit sends it as a multipart POST, while a delete sends only the ID and table name
 * through Irigate_Delt. A blocking progress dialog is shown around each request and dismissed in
 * its callback.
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
 * Each request made from this activity carries the table name Weed_control beside the record ID.
 */
public class ViewWeedControl extends AppCompatActivity {
    /**
     * DVC_code, FarmeName, ID_record, Doure, Pice_code and Tel_numb come from intent extras and
     * are null when an extra is absent. Farmily_name_uese and Name_use come from the User shared
     * preferences and default to an empty string.
     */
    private String DVC_code,Farmily_name_uese,FarmeName,Name_use,Tel_numb,ID_record;
    private String Family, Doure, Pice_code;
    private ProgressDialog progressDialog;
    /**
     * Created in get_one_Irigate, one new queue per call; onDestroy stops it when it is set.
     */
    private RequestQueue requestQueue;
    // radio group
    private RadioGroup amountOfPoisonRadioGroup;
    private RadioGroup warehouseRadioGroup;
    private RadioGroup controlAreaRadioGroup;
    // radio buttons
    private RadioButton amountOfPoisonGramRadioButton;
    private RadioButton amountOfPoisonKgRadioButton;
    private RadioButton amountOfPoisonOneInThousandRadioButton;
    private RadioButton amountOfPoisonLiterRadioButton;
    private RadioButton warehouseGramRadioButton;
    private RadioButton warehouseKgRadioButton;
    private RadioButton warehouseOneInThousandRadioButton;
    private RadioButton warehouseLiterRadioButton;
    private RadioButton controlAreaM2RadioButton;
    private RadioButton controlAreaHectareRadioButton;
    /**
     * These three are set only when an edit is confirmed, from the checked button of each group.
     * Each is null when its group has no checked button.
     */
    private RadioButton amountOfPoison;
    private RadioButton warehouseUnit;
    private RadioButton fieldArea;
    // edit texts
    private EditText weedControlTitleEditText;
    private EditText yearEditText;
    private EditText monthEditText;
    private EditText dayEditText;
    private EditText hourEditText;
    private EditText minuteEditText;
    private EditText secondEditText;
    private EditText poisonNameEditText;
    private EditText weedNameEditText;
    private EditText weedPhenologyEditText;
    private EditText amountOfPoisonEditText;
    private EditText warehouseStockEditText;
    private EditText controlAreaEditText;
    private EditText operationCostEditText;
    private EditText otherRequiredInformationEditText;
    // switches
    private SwitchCompat herbicideSwitch;
    private SwitchCompat combinedControlSwitch;
    private SwitchCompat physicalControlSwitch;
    private SwitchCompat biologicalControlSwitch;
    /**
     * Shared record map. get_one_Irigate fills it with the server's columns, the edit confirmation
     * overwrites the editable keys from the form, and Irigate_Edit sends every entry except Name
     * and Family. An entry the form does not overwrite, such as a unit left unchosen, keeps its
     * fetched value.
     */
    private final HashMap<String, String> IrRigation = new HashMap<>();
    private String noteYaddStr = "";
    /**
     * Date parts for the edited record. Year, month and day are taken from the intent, while hour,
     * minute and second are refreshed by updateTime at the moment of editing.
     */
    private String currentYear = "", currentMonth = "", currentDay = "", currentHour = "", currentMinute = "", currentSecond = "";
    /**
     * Recive_data is set in get_one_Irigate once at least one record object has been read. While
     * it is false, the edit button shows an error instead of its dialog.
     */
    private boolean IsReached = false,Recive_data=false;
    /**
     * Set only when the intent extra processHistory is the text true, the same case in which the
     * button layout is hidden.
     */
    private boolean processHistoryBoolean = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_weed_control);

        initToolbar();
        // The user's name and family are read once here and sent as the Name and Family parts of
        // every edit.
        SharedPreferences uuss = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        Farmily_name_uese = uuss.getString("Family_user", "");
        Name_use = uuss.getString("Username_user", "");
        Intent intent = getIntent();
        // All record keys arrive as string extras. They are forwarded unchanged to the notes and
        // change-history screens and to the server.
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
        // The extra is checked for null first because calling matches on a null string would
        // throw. matches with the plain pattern true acts as an exact comparison here.
        if(intent.getStringExtra("processHistory")!=null) {
            if (intent.getStringExtra("processHistory").matches("true")) {
                processHistoryBoolean=true;
                // For records opened with processHistory set to true, the layout
                // ll_button_not_show_in_process_history is hidden.
                LinearLayout ll = findViewById(R.id.ll_button_not_show_in_process_history);
                ll.setVisibility(View.GONE);
            }
        }


        // ----- initialize radio group ------ //
        amountOfPoisonRadioGroup = findViewById(R.id.rg_amount_of_poison);
        warehouseRadioGroup = findViewById(R.id.rg_warehouse_stock);
        controlAreaRadioGroup = findViewById(R.id.rg_control_area);

        // ----- clear checks ------ //
        amountOfPoisonRadioGroup.clearCheck();
        warehouseRadioGroup.clearCheck();
        controlAreaRadioGroup.clearCheck();

        // ----- initialize radio buttons ------ //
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

        // ----- initialize edit text ------ //
        weedControlTitleEditText = findViewById(R.id.et_weed_control_title);
        yearEditText = findViewById(R.id.et_year);
        monthEditText = findViewById(R.id.et_month);
        dayEditText = findViewById(R.id.et_day);
        hourEditText = findViewById(R.id.et_hour);
        minuteEditText = findViewById(R.id.et_minute);
        secondEditText = findViewById(R.id.et_second);
        poisonNameEditText = findViewById(R.id.et_poison_name);
        weedNameEditText = findViewById(R.id.et_weed_name);
        weedPhenologyEditText = findViewById(R.id.et_weed_phenology);
        amountOfPoisonEditText = findViewById(R.id.et_amount_of_poison);
        warehouseStockEditText = findViewById(R.id.et_warehouse_stock);
        controlAreaEditText = findViewById(R.id.et_control_area);
        operationCostEditText = findViewById(R.id.et_operation_cost);
        otherRequiredInformationEditText = findViewById(R.id.et_other_required_information);

        // ----- initialize switch ------ //
        herbicideSwitch = findViewById(R.id.sw_herbicide);
        combinedControlSwitch = findViewById(R.id.sw_combined_control);
        physicalControlSwitch = findViewById(R.id.sw_physical_control);
        biologicalControlSwitch = findViewById(R.id.sw_biological_control);

        // These three buttons are wired below, while the change-history button is looked up and
        // wired inline.
        Button editProcess=findViewById(R.id.edit_process_btn);
        Button deleteProcess=findViewById(R.id.delete_process_btn);
        Button ShowProcessNotes=findViewById(R.id.view_a_process_note_btn);


        ((Button) findViewById(R.id.process_change_history_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewWeedControl.this, ViewProcessChangeHistory.class);
                intent.putExtra("piece_name",FarmeName);
                intent.putExtra("DVC_code",DVC_code);
                intent.putExtra("Table_name","Weed_control");
                intent.putExtra("Irig_ID",ID_record);
                intent.putExtra("Note_Yadd",noteYaddStr);
                intent.putExtra("Pr_name","weed");
                intent.putExtra("Doure",Doure);
                intent.putExtra("Pice_code",Pice_code);
                intent.putExtra("Tel_numb",Tel_numb);
                intent.putExtra("title",weedControlTitleEditText.getText().toString());
                intent.putExtra("processHistory","true");
                startActivity(intent);
            }
        });

        // Notes are opened with only the Doure, Pice_code, Tel_numb and Note_Yadd values; no
        // record ID is passed.
        ShowProcessNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewWeedControl.this, NotesActivity.class);
                intent.putExtra("Doure",Doure);
                intent.putExtra("Pice_code",Pice_code);
                intent.putExtra("Tel_numb",Tel_numb);
                intent.putExtra("Note_Yadd",noteYaddStr);
                startActivity(intent);
            }
        });
        // Deletion runs only from the positive button of the confirmation dialog; the negative
        // button just closes it.
        deleteProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(ViewWeedControl.this)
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
                        })

                        .show();

            }
        });
        // Editing is blocked until a record has loaded, because the map must already hold fetched
        // keys that the form does not set, such as Device_code and any unit left unchosen.
        editProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Recive_data) {
                    Toast.makeText(ViewWeedControl.this, getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                    return;
                }
                new MaterialDialog.Builder(ViewWeedControl.this)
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
                                // The progress dialog opened here is dismissed in Irigate_Edit's
                                // callback, whatever the outcome.
                                initializeProgress();

                                // selected units
                                int selectedAmountOfPoison = amountOfPoisonRadioGroup.getCheckedRadioButtonId();
                                int selectedWarehouseUnit = warehouseRadioGroup.getCheckedRadioButtonId();
                                int selectedControlUnit = controlAreaRadioGroup.getCheckedRadioButtonId();

                                amountOfPoison = findViewById(selectedAmountOfPoison);
                                warehouseUnit = findViewById(selectedWarehouseUnit);
                                fieldArea = findViewById(selectedControlUnit);

                                // insert to hashMap
                                IrRigation.put("IR_Title", String.valueOf(weedControlTitleEditText.getText()));  // title
                                // Only the time of day comes from the clock; the date parts were
                                // read from the intent in onCreate. An edit made at 14:05:09
                                // stores Hour_e 14, Minute_e 5 and Second_e 9 beside the passed
                                // date.
                                updateTime();
                                IrRigation.put("Year_e", currentYear);  // year
                                IrRigation.put("Month_e", currentMonth);  // month
                                IrRigation.put("Day_e", currentDay);  // day
                                IrRigation.put("Hour_e", currentHour);  // hour
                                IrRigation.put("Minute_e", currentMinute);  // minute
                                IrRigation.put("Second_e", currentSecond);  // second

                                IrRigation.put("Poison_Name", String.valueOf(poisonNameEditText.getText()));  // poison name
                                IrRigation.put("Weed_Name", String.valueOf(weedNameEditText.getText()));  // weed name
                                IrRigation.put("Weed_Phenology", String.valueOf(weedPhenologyEditText.getText()));  // Weed Phenology

                                IrRigation.put("Amount_Poison", String.valueOf(amountOfPoisonEditText.getText()));  // amount of poison
                                // A unit is written only when a button is checked. Otherwise the
                                // unit fetched from the server stays in the map and is sent
                                // unchanged.
                                if (amountOfPoison != null) {
                                    IrRigation.put("amount_of_poison_unit", String.valueOf(amountOfPoison.getText()));  // amount of poison unit
                                }

                                IrRigation.put("Warehouse_Stock", String.valueOf(warehouseStockEditText.getText())); // warehouse stock
                                if (warehouseUnit != null) {
                                    IrRigation.put("warehouse_stock_unit", String.valueOf(warehouseUnit.getText())); // warehouse stock unit
                                }

                                IrRigation.put("Control_Area", String.valueOf(controlAreaEditText.getText()));  // control area
                                if (fieldArea != null) {
                                    IrRigation.put("control_area_unit", String.valueOf(fieldArea.getText()));  // control area unit
                                }

                                IrRigation.put("Operation_Cost", String.valueOf(operationCostEditText.getText()));  // operation cost

                                IrRigation.put("Other_Information", String.valueOf(otherRequiredInformationEditText.getText())); // other information

                                // Each switch is stored as its own label text when on and as an
                                // empty string when off. get_one_Irigate reverses this by turning
                                // a switch on for any non-empty stored value.
                                if(herbicideSwitch.isChecked())
                                    IrRigation.put("herbicideSwitch", String.valueOf(herbicideSwitch.getText()));
                                else
                                    IrRigation.put("herbicideSwitch", "");
                                if(physicalControlSwitch.isChecked())
                                    IrRigation.put("physicalControlSwitch", String.valueOf(physicalControlSwitch.getText()));
                                else
                                    IrRigation.put("physicalControlSwitch", "");
                                if(biologicalControlSwitch.isChecked())
                                    IrRigation.put("biologicalControlSwitch", String.valueOf(biologicalControlSwitch.getText()));
                                else
                                    IrRigation.put("biologicalControlSwitch", "");
                                if(combinedControlSwitch.isChecked())
                                    IrRigation.put("combinedControlSwitch", String.valueOf(combinedControlSwitch.getText()));
                                else
                                    IrRigation.put("combinedControlSwitch", "");

                                // get note yadd
                                IrRigation.put("Note_Yadd",noteYaddStr);
                                // The linking keys from the intent are added, and Is_edited and
                                // Situ are always sent as the fixed text 0.
                                IrRigation.put("Doure_kesht_code",Doure);
                                IrRigation.put("Pice_code",Pice_code);
                                IrRigation.put("Tel_numb",Tel_numb);
                                IrRigation.put("Is_edited", "0");
                                IrRigation.put("Situ", "0");
                                // Irigate_Edit builds its request body from this map, so it must
                                // run after all the puts above.
                                Irigate_Edit();}})

                        .show();

            }
        });
        // The record is requested as soon as the views are bound, and the progress dialog blocks
        // the screen until the response or error arrives.
        get_one_Irigate(ID_record);

    }
    private void Irigate_Delt() {

        //Progress bar
        initializeProgress();
        // Asks the server to delete the record ID_record from the Weed_control table and reports
        // its plain-text reply. The progress dialog opened above is closed in the callback.
        Log.i("rg1", "insert to register section");
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/app/Del_Irig_one_ID.php");
        // The request is a multipart POST with a 5000 ms timeout.
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        Set<String> kes = IrRigation.keySet();
        {
            // Only the record ID and table name are sent; no map entries are added to this body.
            body.addStringPart("ID", ID_record);
            body.addStringPart("Table_name", "Weed_control");

        }

        post.setBody(body);


        Log.i("rg1", "sent body");
        // The code does not assume this callback runs on the UI thread, so each Toast and dialog
        // below is posted through runOnUiThread.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                // The progress dialog is dismissed before the result is checked, so it closes on
                // errors and on every reply.
                progressDialog.dismiss();
                // A non-null exception means there is no usable reply, for example after the 5000
                // ms timeout. The method returns before reading result.
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned error of server ");
                            Toast.makeText(ViewWeedControl.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                    return;
                }
                // Only the exact replies ok, no and null are handled. Any other text produces no
                // message; only the progress dialog closes.
                if (result.equals("ok")) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned OK");
                            // The success dialog cannot be cancelled, so the user must press its
                            // button, which sets the flag and closes this screen.
                            new AlertDialog.Builder(ViewWeedControl.this)
                                    .setMessage(R.string.deleting_process_done_successfully)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The static ViewSavedProcess.reloadNeed flag is set
                                            // before finish, so it is already true when the
                                            // previous screen resumes.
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
                            Log.i("rg1", "returned No");
                            Toast.makeText(ViewWeedControl.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (result.equals("null")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned null ");
                            Toast.makeText(ViewWeedControl.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }
        });
    }
    /*
    here we call edit register
     */
    private void Irigate_Edit() {

        // Sends the edited record as a multipart POST with a 5000 ms timeout and reports the
        // server's plain-text reply the same way as deletion.
        Log.i("rg1", "insert to register section");
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/app/Edit_Weed_one_ID.php");
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        Set<String> kes = IrRigation.keySet();
        {
            // Fixed parts are added first: the record ID, device code, the preference name and
            // family, the farm name and the table name.
            body.addStringPart("ID", ID_record);
            body.addStringPart("DVC", DVC_code);
            body.addStringPart("Name", Name_use);
            body.addStringPart("Family", Farmily_name_uese);
            body.addStringPart("Farm_name", FarmeName);
            body.addStringPart("Table_name", "Weed_control");

            // Every map entry is then added as a string part, except Name and Family. The map
            // still holds the values fetched from the server under those keys, so skipping them
            // keeps the preference values added above as the only Name and Family parts. Fetched
            // keys the form never touches, such as Device_code, are sent as well.
            for (Object anArray : kes) {
                if (anArray.equals("Name") || anArray.equals("Family")) {
                    continue;
                }
                body.addStringPart(String.valueOf(anArray), String.valueOf(IrRigation.get(anArray)));


            }
        }

        post.setBody(body);


        Log.i("rg1", "sent body");
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                progressDialog.dismiss();
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned error of server ");
                            Toast.makeText(ViewWeedControl.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                    return;
                }
                // A switch on a String compares with equals, so only the exact replies ok, no and
                // null are handled. Any other reply only closes the progress dialog.
                switch (result) {
                    case "ok":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("rg1", "returned OK");
                                new AlertDialog.Builder(ViewWeedControl.this)
                                        .setMessage(R.string.editing_process_done_successfully)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The flag is set only after the user presses the
                                                // button on the non-cancelable dialog, right before
                                                // the activity closes.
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
                                Log.i("rg1", "returned No");
                                Toast.makeText(ViewWeedControl.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    case "null":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("rg1", "returned null ");
                                Toast.makeText(ViewWeedControl.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                }

            }
        });
    }

    /**
     * Loads one record by the ID passed as homeAddress and fills the form with it. A blocking
     * progress dialog is shown until the response or error callback runs.
     */
    void get_one_Irigate(final String homeAddress) {

        initializeProgress();

        // The ID and table name are posted through VolleyRequestHelper. The reply is parsed as a
        // JSON array of record objects.
        Map<String, String> params = new HashMap<>();
        params.put("ID", homeAddress);
        params.put("Table_name", "Weed_control");

        VolleyRequestHelper jsonArrRequest2 = new VolleyRequestHelper(Request.Method.POST,
                "http://203.0.113.10/app/Get_one_ID_total.php", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Each element overwrites the same map keys, so with several records
                            // the last one wins. With an empty array nothing is stored and
                            // Recive_data stays false.
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject;
                                Object object = jsonArray.get(j);
                                // Each element is cast to an object. jsonObject.get throws
                                // JSONException for a missing column, which stops parsing and goes
                                // to the catch below.
                                jsonObject = (JSONObject) object;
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
                                IrRigation.put("Weed_Name", String.valueOf(jsonObject.get("Weed_Name")));
                                IrRigation.put("Weed_Phenology", String.valueOf(jsonObject.get("Weed_Phenology")));
                                IrRigation.put("Amount_Poison", String.valueOf(jsonObject.get("Amount_Poison")));
                                IrRigation.put("amount_of_poison_unit", String.valueOf(jsonObject.get("amount_of_poison_unit")));
                                IrRigation.put("Warehouse_Stock", String.valueOf(jsonObject.get("Warehouse_Stock")));
                                IrRigation.put("warehouse_stock_unit", String.valueOf(jsonObject.get("warehouse_stock_unit")));
                                IrRigation.put("Control_Area", String.valueOf(jsonObject.get("Control_Area")));
                                IrRigation.put("control_area_unit", String.valueOf(jsonObject.get("control_area_unit")));
                                IrRigation.put("Operation_Cost", String.valueOf(jsonObject.get("Operation_Cost")));
                                IrRigation.put("Other_Information", String.valueOf(jsonObject.get("Other_Information")));
                                IrRigation.put("herbicideSwitch", String.valueOf(jsonObject.get("herbicideSwitch")));
                                IrRigation.put("physicalControlSwitch", String.valueOf(jsonObject.get("physicalControlSwitch")));
                                IrRigation.put("biologicalControlSwitch", String.valueOf(jsonObject.get("biologicalControlSwitch")));
                                IrRigation.put("combinedControlSwitch", String.valueOf(jsonObject.get("combinedControlSwitch")));
                                // Set at the end of each element, so it turns true only after one
                                // complete record has been copied into the map.
                                Recive_data = true;
                            }

                            // Form filling runs on the UI thread, and the progress dialog opened
                            // at the start of this method is dismissed there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Before any edit the map is filled only by the loop above, so
                                    // an empty map means no record arrived and an error toast is
                                    // shown instead.
                                    if (IrRigation.size() > 0) {
                                        if (Recive_data) {
                                            // year
                                            yearEditText.setText(IrRigation.get("Year_e"));

                                            // month
                                            monthEditText.setText(IrRigation.get("Month_e"));

                                            // day
                                            dayEditText.setText(IrRigation.get("Day_e"));

                                            // hour
                                            hourEditText.setText(IrRigation.get("Hour_e"));

                                            // minute
                                            minuteEditText.setText(IrRigation.get("Minute_e"));

                                            // second
                                            secondEditText.setText(IrRigation.get("Second_e"));

                                            // weed control title
                                            weedControlTitleEditText.setText(IrRigation.get("IR_Title"));

                                            // poison name
                                            poisonNameEditText.setText(IrRigation.get("Poison_Name"));

                                            // weed name
                                            weedNameEditText.setText(IrRigation.get("Weed_Name"));

                                            // weed phenology
                                            weedPhenologyEditText.setText(IrRigation.get("Weed_Phenology"));

                                            // amount of poison
                                            amountOfPoisonEditText.setText(IrRigation.get("Amount_Poison"));

                                            // warehouse stock
                                            warehouseStockEditText.setText(IrRigation.get("Warehouse_Stock"));

                                            // control area
                                            controlAreaEditText.setText(IrRigation.get("Control_Area"));

                                            // operation cost
                                            operationCostEditText.setText(IrRigation.get("Operation_Cost"));

                                            // other information
                                            otherRequiredInformationEditText.setText(IrRigation.get("Other_Information"));

                                            // A non-empty stored value turns the switch on.
                                            // Switches are never turned off here, so an empty
                                            // value leaves them as the layout set them.
                                            if (!IrRigation.get("herbicideSwitch").equals(""))
                                                herbicideSwitch.setChecked(true);
                                            if (!IrRigation.get("physicalControlSwitch").equals(""))
                                                physicalControlSwitch.setChecked(true);
                                            if (!IrRigation.get("biologicalControlSwitch").equals(""))
                                                biologicalControlSwitch.setChecked(true);
                                            if (!IrRigation.get("combinedControlSwitch").equals(""))
                                                combinedControlSwitch.setChecked(true);

                                            // matches treats the localized unit label as a regular
                                            // expression and requires the whole stored text to
                                            // match it. A unit that matches no label leaves the
                                            // group unchecked.
                                            if (IrRigation.get("amount_of_poison_unit").matches(getString(R.string.gram)))
                                                amountOfPoisonGramRadioButton.setChecked(true);
                                            if (IrRigation.get("amount_of_poison_unit").matches(getString(R.string.kg)))
                                                amountOfPoisonKgRadioButton.setChecked(true);
                                            if (IrRigation.get("amount_of_poison_unit").matches(getString(R.string.one_in_a_thousand)))
                                                amountOfPoisonOneInThousandRadioButton.setChecked(true);
                                            if (IrRigation.get("amount_of_poison_unit").matches(getString(R.string.liter)))
                                                amountOfPoisonLiterRadioButton.setChecked(true);

                                            if (IrRigation.get("warehouse_stock_unit").matches(getString(R.string.gram)))
                                                warehouseGramRadioButton.setChecked(true);
                                            if (IrRigation.get("warehouse_stock_unit").matches(getString(R.string.kg)))
                                                warehouseKgRadioButton.setChecked(true);
                                            if (IrRigation.get("warehouse_stock_unit").matches(getString(R.string.one_in_a_thousand)))
                                                warehouseOneInThousandRadioButton.setChecked(true);
                                            if (IrRigation.get("warehouse_stock_unit").matches(getString(R.string.liter)))
                                                warehouseLiterRadioButton.setChecked(true);

                                            // The control-area group has only two choices, square
                                            // meters and hectare; any other stored text leaves it
                                            // unchecked.
                                            if (IrRigation.get("control_area_unit").matches(getString(R.string.m_2)))
                                                controlAreaM2RadioButton.setChecked(true);
                                            if (IrRigation.get("control_area_unit").matches(getString(R.string.hectare)))
                                                controlAreaHectareRadioButton.setChecked(true);

                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                                    }
                                    progressDialog.dismiss();
                                }
                            });

                        } catch (final JSONException e) {
                            // A malformed reply or missing column shows the view error and closes
                            // the progress dialog. Recive_data stays false unless an earlier
                            // element was read completely.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors close the progress dialog and show the connection
                // error. Recive_data stays false, so editing remains blocked.
                Log.e("ViewOneNutritionError", error.toString());
                progressDialog.dismiss();
                Toast.makeText(ViewWeedControl.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
            }
        });
        // The queue is kept in requestQueue so that onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonArrRequest2);

    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still waiting are not processed
        // after the activity is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Creates a fresh non-cancelable progress dialog on each call and stores it in progressDialog.
     * Each request's callback dismisses whichever dialog that field holds when the callback runs.
     */
    private void initializeProgress(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Refreshes only the hour, minute and second strings, without zero padding, so 7 seconds
     * becomes 7, not 07. Year, month and day stay as received from the intent.
     */
    private void updateTime() {
        Date currentTime = Calendar.getInstance().getTime();
        int hour = currentTime.getHours();
        int minute = currentTime.getMinutes();
        int second = currentTime.getSeconds();

        currentHour = String.valueOf(hour);
        currentMinute = String.valueOf(minute);
        currentSecond = String.valueOf(second);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in initToolbar, is handled like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.ViewWeedControl_toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws at once if setSupportActionBar did not install an action bar. The
        // up arrow enabled here is handled in onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.weeds));
    }
}
