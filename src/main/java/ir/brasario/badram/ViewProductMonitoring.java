/*
 * Shows one saved product-monitoring record, lets the user edit or delete it on a server, and
 * opens related screens. onCreate reads the user's names from shared preferences and the record
 * keys from the launching intent, binds the form views, then calls get_one_Irigate. That method
 * posts the record ID with Volley, copies the returned JSON fields into the shared IrRigation map
 * and fills the form from it. Editing is allowed only after that load has set Recive_data; the
 * edit path overwrites the map from the form and the current time, and Irigate_Edit posts the map
 * as multipart form data. Deleting posts only the ID and table name, and both write paths close
 * the screen after an "ok" reply.
 */
package ir.brasario.badram;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All requests name the table "Product_Monitoring", so the same server scripts can serve other
 * process types through that parameter.
 */
public class ViewProductMonitoring extends AppCompatActivity {
    /**
     * Shared record state. get_one_Irigate fills it with every field of the loaded row, the edit
     * confirmation overwrites the editable keys and adds the context keys, and Irigate_Edit sends
     * its entries. Because the map is never cleared, a key loaded from the server is still sent on
     * edit unless the form replaces it, as happens with control_area_unit when no radio button is
     * checked.
     */
    private final HashMap<String, String> IrRigation = new HashMap<>();
    private String DVC_code;
    private String FarmeName;
    private String ID_record;
    private String Doure;
    private String Pice_code;
    private String Tel_numb;
    /**
     * Starts empty but is replaced by the "Note_Yadd" intent extra in onCreate, and is passed on
     * unchanged to the notes and history screens and in the edit body.
     */
    private String noteYaddStr = "";
    private String Farmily_name_uese;
    private String Family;
    private String Name_use;
    /**
     * Year, month and day come only from the launching intent; hour, minute and second are filled
     * by updateTime when an edit is confirmed. Together they form the time stamp written into the
     * *_e keys of the edited record.
     */
    private String currentYear = "";
    private String currentMonth = "";
    private String currentDay = "";
    private String currentHour = "";
    private String currentMinute = "";
    private String currentSecond = "";
    private RadioButton fieldArea;
    private RadioButton fieldAreaM2RadioButton;
    private RadioButton fieldAreaHectareRadioButton;
    private ProgressDialog progressDialog;
    private EditText growthProductionMonitoringTitleEditText;
    private EditText yearEditText;
    private EditText monthEditText;
    private EditText dayEditText;
    private EditText hourEditText;
    private EditText minuteEditText;
    private EditText secondEditText;
    private EditText productNameEditText;
    private EditText biologyOfProductEditText;
    private EditText destructiveAgentEditText;
    private EditText strengthAgentEditText;
    private EditText priceEditText;
    private EditText lengthEditText;
    private EditText widthEditText;
    private EditText heightEditText;
    private EditText howManyEditText;
    private EditText weightEditText;
    private EditText colorEditText;
    private EditText controlAreaEditText;
    private EditText measuringDeviceEditText;
    private EditText operationCostEditText;
    private EditText otherRequiredInformationEditText;
    private RadioGroup fieldAreaUnitRadioGroup;
    private RequestQueue requestQueue;
    boolean Isreached = false;
    /**
     * Becomes true only when get_one_Irigate has parsed at least one record object, and gates the
     * edit button so an edit never submits a form that was not filled from the server.
     */
    boolean Recive_data = false;
    boolean processHistoryBoolean = false;

    /**
     * Sets up the screen in a fixed order. The toolbar, user names, intent extras and all view
     * references must exist before get_one_Irigate runs, because its response handler writes into
     * those EditTexts and radio buttons. The button listeners are attached last and only read
     * state at click time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_product_monitoring);
        initToolbar();

        //----------------------------------------------------------------------------------------------------------------------   Collect user info   ------
        SharedPreferences Farmily = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        // Both names default to an empty string when the preferences lack them, and are sent in
        // the edit body as Name and Family in place of the values stored on the record.
        Farmily_name_uese = Farmily.getString("Family_user", "");
        Name_use = Farmily.getString("Username_user", "");

        //---------------------------------------------------------------------------------------------------------------------   get data from last view   ------
        Intent getData = getIntent();
        // These extras identify the record (Irig_ID), its device, piece, growing period and phone
        // number; they are forwarded to the other screens and included in the server requests, so
        // a missing extra is passed on as null.
        noteYaddStr = getData.getStringExtra("Note_Yadd");
        DVC_code = getData.getStringExtra("DVC_code");
        FarmeName = getData.getStringExtra("piece_name");
        ID_record = getData.getStringExtra("Irig_ID");
        Doure = getData.getStringExtra("Doure");
        Pice_code = getData.getStringExtra("Pice_code");
        Tel_numb = getData.getStringExtra("Tel_numb");

        // The date parts used when saving an edit come from here, not from the loaded record, so
        // an edit re-stamps the record with the date supplied by the caller.
        currentYear = getData.getStringExtra("currentYear");
        currentMonth = getData.getStringExtra("currentMonth");
        currentDay = getData.getStringExtra("currentDay");

        //--------------------------------------------------------------------------------------------------------------- hide show process history and edit delete buttons ------
        if (getData.getStringExtra("processHistory") != null) {
            // matches treats its argument as a regular expression over the whole string, so only
            // the exact text "true" hides the edit and delete button row; any other value, or no
            // extra, leaves it visible.
            if (getData.getStringExtra("processHistory").matches("true")) {
                processHistoryBoolean = true;
                LinearLayout ll_button_not_show_in_process_history = findViewById(R.id.ll_button_not_show_in_process_history);
                ll_button_not_show_in_process_history.setVisibility(View.GONE);
            }
        }

        //-----------------------------------------------------------------------------------------------------------------------------------   init radio group for control area unit   ------
        fieldAreaUnitRadioGroup = findViewById(R.id.field_area_unit_radio_group_id);
        // Starts with no unit selected so that only the loaded record's unit, set later in the
        // response handler, checks a button.
        fieldAreaUnitRadioGroup.clearCheck();
        fieldAreaM2RadioButton = findViewById(R.id.field_area_m2);
        fieldAreaHectareRadioButton = findViewById(R.id.field_area_hectare);

        //-------------------------------------------------------------------------------------------------------------------------------------------------------   initialize edit texts   ------
        growthProductionMonitoringTitleEditText = findViewById(R.id.et_growth_production_monitoring_title);
        yearEditText = findViewById(R.id.et_year);
        monthEditText = findViewById(R.id.et_month);
        dayEditText = findViewById(R.id.et_day);
        hourEditText = findViewById(R.id.et_hour);
        minuteEditText = findViewById(R.id.et_minute);
        secondEditText = findViewById(R.id.et_second);
        productNameEditText = findViewById(R.id.et_product_name);
        biologyOfProductEditText = findViewById(R.id.et_biology_of_product);
        destructiveAgentEditText = findViewById(R.id.et_destructive_agent);
        strengthAgentEditText = findViewById(R.id.et_strength_agent);
        priceEditText = findViewById(R.id.et_price);
        lengthEditText = findViewById(R.id.et_length);
        widthEditText = findViewById(R.id.et_width);
        heightEditText = findViewById(R.id.et_height);
        howManyEditText = findViewById(R.id.et_how_many);
        weightEditText = findViewById(R.id.et_weight);
        colorEditText = findViewById(R.id.et_color);
        controlAreaEditText = findViewById(R.id.et_control_area);
        measuringDeviceEditText = findViewById(R.id.et_measuring_device);
        operationCostEditText = findViewById(R.id.et_operation_cost);
        otherRequiredInformationEditText = findViewById(R.id.et_other_required_information);


        //--------------------------------------------------------------------------------------------------------------------------------------------   fill fields with saved data   ------
        get_one_Irigate(ID_record);

        //----------------------------------------------------------------------------------------------------------------------------------------------   link necessary buttons   ------
        Button editProcessButton = findViewById(R.id.edit_process_btn);
        Button deleteProcessButton = findViewById(R.id.delete_process_btn);
        Button viewAProcessNoteBtn = findViewById(R.id.view_a_process_note_btn);
        Button processChangeHistoryBtn = findViewById(R.id.process_change_history_btn);

        // Opens the change-history screen for this same record and table, passing the title as
        // currently shown in the form and "processHistory" = "true", the same extra this activity
        // reads to hide its edit and delete row.
        processChangeHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getData = new Intent(ViewProductMonitoring.this, ViewProcessChangeHistory.class);
                getData.putExtra("piece_name", FarmeName);
                getData.putExtra("DVC_code", DVC_code);
                getData.putExtra("Table_name", "Product_Monitoring");
                getData.putExtra("Irig_ID", ID_record);
                getData.putExtra("Note_Yadd", noteYaddStr);
                getData.putExtra("Pr_name", "monitoring");
                getData.putExtra("Doure", Doure);
                getData.putExtra("Pice_code", Pice_code);
                getData.putExtra("Tel_numb", Tel_numb);
                getData.putExtra("title",growthProductionMonitoringTitleEditText.getText().toString());
                getData.putExtra("processHistory", "true");
                startActivity(getData);
            }
        });

        // Opens the notes screen for the same growing period, piece, phone number and note
        // identifier; no record data from this screen is passed.
        viewAProcessNoteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewProductMonitoring.this, NotesActivity.class);
                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);
                intent.putExtra("Note_Yadd", noteYaddStr);
                startActivity(intent);
            }
        });

        // Deletion needs a confirmation; only the positive button calls Irigate_Delt, and the
        // negative button just runs the default handling.
        deleteProcessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(ViewProductMonitoring.this)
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

        // Rejects the edit with an error toast until the record has loaded, so the map and the
        // form hold server data before anything is sent back.
        editProcessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Recive_data) {
                    Toast.makeText(ViewProductMonitoring.this, getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                    return;
                }
                new MaterialDialog.Builder(ViewProductMonitoring.this)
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
                                // The time stamp is taken on confirmation, before the map is
                                // filled, so the hour, minute and second keys hold the moment of
                                // the edit rather than the loaded values.
                                updateTime();
                                initializeProgress();

                                // With no button checked, getCheckedRadioButtonId returns -1 and
                                // findViewById finds no view, so fieldArea is null and the unit
                                // key below keeps whatever value was loaded.
                                int selectedId = fieldAreaUnitRadioGroup.getCheckedRadioButtonId();
                                // find the radiobutton by returned id
                                fieldArea = findViewById(selectedId);
                                //---------------------------------------------------------------------------------------------------------------------------   add data fields to Map   ------
                                IrRigation.put("IR_Title", String.valueOf(growthProductionMonitoringTitleEditText.getText()));
                                // Year, month and day are the intent values from onCreate, while
                                // hour, minute and second were just set by updateTime. For
                                // example, confirming at 9:05:07 stores "9", "5" and "7", without
                                // leading zeros.
                                IrRigation.put("Year_e", currentYear);
                                IrRigation.put("Month_e", currentMonth);
                                IrRigation.put("Day_e", currentDay);
                                IrRigation.put("Hour_e", currentHour);
                                IrRigation.put("Minute_e", currentMinute);
                                IrRigation.put("Second_e", currentSecond);

                                IrRigation.put("Product_Name", String.valueOf(productNameEditText.getText()));
                                IrRigation.put("Product_Biology", String.valueOf(biologyOfProductEditText.getText()));
                                IrRigation.put("Destructive_Agent", String.valueOf(destructiveAgentEditText.getText()));
                                IrRigation.put("Strength_Agent", String.valueOf(strengthAgentEditText.getText()));
                                IrRigation.put("Price", String.valueOf(priceEditText.getText()));
                                IrRigation.put("Length", String.valueOf(lengthEditText.getText()));
                                IrRigation.put("Width", String.valueOf(widthEditText.getText()));
                                IrRigation.put("Height", String.valueOf(heightEditText.getText()));
                                IrRigation.put("How_Many", String.valueOf(howManyEditText.getText()));
                                IrRigation.put("Weight", String.valueOf(weightEditText.getText()));
                                IrRigation.put("Color", String.valueOf(colorEditText.getText()));

                                IrRigation.put("Control_Area", String.valueOf(controlAreaEditText.getText()));
                                IrRigation.put("Measuring_Device", String.valueOf(measuringDeviceEditText.getText()));
                                IrRigation.put("Operation_Cost", String.valueOf(operationCostEditText.getText()));
                                IrRigation.put("Other_Information", String.valueOf(otherRequiredInformationEditText.getText()));

                                // Stores the visible label of the checked button, which is the
                                // same text get_one_Irigate compares against the m_2 and hectare
                                // strings when reloading.
                                if (fieldArea != null) {
                                    IrRigation.put("control_area_unit", String.valueOf(fieldArea.getText()));
                                }

                                IrRigation.put("Note_Yadd", noteYaddStr);
                                IrRigation.put("Doure_kesht_code", Doure);
                                IrRigation.put("Pice_code", Pice_code);
                                IrRigation.put("Tel_numb", Tel_numb);
                                // Both flags are sent as "0" on every edit; their meaning is
                                // decided by the server script.
                                IrRigation.put("Is_edited", "0");
                                IrRigation.put("Situ", "0");
                                // Irigate_Edit sends whatever the map holds at this moment, so
                                // every put above must run before it; the progress dialog opened
                                // earlier stays up until the server replies.
                                Irigate_Edit();
                            }
                        }).show();
            }
        });

    }

    //--------------------------------------------------------------------------------------------------------------------------   delete process function   ------

    private void Irigate_Delt() {
        // Shows a non-cancelable progress dialog that the response callback dismisses on every
        // path, so the user cannot press delete again while the request is running.
        initializeProgress();

        Log.i("rg1", "insert to register section");
        // The request gives up after 5000 ms; a timeout arrives as a non-null exception in the
        // callback and is reported as a connection failure.
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/api/Del_Irig_one_ID.php");
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();

        // The delete request needs only the record ID and the table name, unlike the edit request,
        // which also carries the user and farm context.
        body.addStringPart("ID", ID_record);
        body.addStringPart("Table_name", "Product_Monitoring");
        post.setBody(body);
        Log.i("rg1", "sent body");
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                // The dialog is dismissed before the result is inspected, so it closes for errors,
                // known replies and any unexpected reply alike.
                progressDialog.dismiss();
                // On a failed request there is no usable result, so the method returns after
                // queuing the failure toast on the UI thread instead of reading result.
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned error of server ");
                            Toast.makeText(ViewProductMonitoring.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                    // no result string on failure
                    return;
                }

                // The server answers with a plain word. "ok" shows a success dialog, "no" and
                // "null" each show their own toast, and any other reply shows nothing after the
                // dialog closes.
                if (result.equals("ok")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned OK");
                            new android.app.AlertDialog.Builder(ViewProductMonitoring.this)
                                    .setMessage(R.string.deleting_process_done_successfully)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Set only after a successful delete and only when the
                                            // user presses the dialog button, which cannot be
                                            // skipped because the dialog is not cancelable; the
                                            // activity then finishes.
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
                            Toast.makeText(ViewProductMonitoring.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();

                        }
                    });
                } else if (result.equals("null")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned null ");
                            Toast.makeText(ViewProductMonitoring.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }
        });

    }

    //--------------------------------------------------------------------------------------------------------------------------   edit process function   ------

    private void Irigate_Edit() {

        // Builds the edit request from IrRigation. The caller must already have shown the progress
        // dialog, because this method only dismisses it in the callback.
        Log.i("rg1", "insert to register section");
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/api/Edit_Product_Monitoring_one_ID.php");
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();

        // The counter makes the fixed fields (ID, device, user name and family from preferences,
        // farm name, table name) get added once, inside the first loop pass. If the map were empty
        // none of them would be added, which cannot happen here because the edit button requires a
        // loaded record.
        int i = 1;
        for (String item : IrRigation.keySet()) {
            if (i == 1) {
                body.addStringPart("ID", ID_record);
                body.addStringPart("DVC", DVC_code);
                body.addStringPart("Name", Name_use);
                body.addStringPart("Family", Farmily_name_uese);
                body.addStringPart("Farm_name", FarmeName);
                body.addStringPart("Table_name", "Product_Monitoring");
                i += 1;
            }
            // The loaded record's Name and Family are skipped so that the preference values added
            // above are the ones the server receives for those fields.
            if (item.equals("Name") || item.equals("Family")) {
                continue;
            }
            // Keys are sent in HashMap order, which has no fixed sequence, so the server must read
            // parts by name and not by position.
            body.addStringPart(String.valueOf(item), String.valueOf(IrRigation.get(item)));
        }
        post.setBody(body);
        Log.i("rg1", "sent body");
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                // As in Irigate_Delt, dismissal comes first so the dialog closes whatever the
                // outcome.
                progressDialog.dismiss();
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned error of server ");
                            Toast.makeText(ViewProductMonitoring.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                    // no result string on failure
                    return;
                }
                // Same reply words as the delete path. Only "ok" marks the list for reload and
                // closes the screen, and a reply not listed here leaves the user on the form with
                // no message.
                switch (result) {
                    case "ok":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("rg1", "returned OK");
                                new android.app.AlertDialog.Builder(ViewProductMonitoring.this)
                                        .setMessage(R.string.editing_process_done_successfully)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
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
                                Toast.makeText(ViewProductMonitoring.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();

                            }
                        });
                        break;
                    case "null":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("rg1", "returned null ");
                                Toast.makeText(ViewProductMonitoring.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                }
            }
        });

    }

    //-----------------------------   get one process record   ------

    void get_one_Irigate(final String IRR_Id) {
        // Opens the blocking progress dialog, which the response handler, the JSON error branch
        // and the network error branch each dismiss.
        initializeProgress();
        Map<String, String> params = new HashMap<>();
        params.put("ID", IRR_Id);
        params.put("Table_name", "Product_Monitoring");

        // VolleyRequestHelper carries the parameter map as the POST body; both listeners run on
        // the main thread, as Volley delivers its results there.
        VolleyRequestHelper stringRequest = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/api/Get_one_ID_total.php", params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply is expected to be a JSON array. A non-array body or a
                            // missing field throws JSONException and ends in the catch block
                            // below.
                            JSONArray arr = new JSONArray(response);
                            // Each element writes the same keys, so with several elements the last
                            // one wins; with an empty array nothing is stored and Recive_data
                            // stays false.
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = (JSONObject) arr.get(i);

                                // String.valueOf on a JSON null gives the text "null", which is
                                // then shown in the form and sent back on edit like any other
                                // value.
                                IrRigation.put("ID", String.valueOf(obj.get("ID")));
                                IrRigation.put("Device_code", String.valueOf(obj.get("Device_code")));
                                IrRigation.put("Farm_name", String.valueOf(obj.get("Farm_name")));
                                IrRigation.put("Name", String.valueOf(obj.get("Name")));
                                IrRigation.put("Family", String.valueOf(obj.get("Family")));
                                IrRigation.put("IR_Title", String.valueOf(obj.get("IR_Title")));
                                IrRigation.put("Year_e", String.valueOf(obj.get("Year_e")));
                                IrRigation.put("Month_e", String.valueOf(obj.get("Month_e")));
                                IrRigation.put("Day_e", String.valueOf(obj.get("Day_e")));
                                IrRigation.put("Hour_e", String.valueOf(obj.get("Hour_e")));
                                IrRigation.put("Minute_e", String.valueOf(obj.get("Minute_e")));
                                IrRigation.put("Second_e", String.valueOf(obj.get("Second_e")));

                                IrRigation.put("Product_Name", String.valueOf(obj.get("Product_Name")));
                                IrRigation.put("Product_Biology", String.valueOf(obj.get("Product_Biology")));
                                IrRigation.put("Destructive_Agent", String.valueOf(obj.get("Destructive_Agent")));
                                IrRigation.put("Strength_Agent", String.valueOf(obj.get("Strength_Agent")));
                                IrRigation.put("Price", String.valueOf(obj.get("Price")));
                                IrRigation.put("Length", String.valueOf(obj.get("Length")));
                                IrRigation.put("Width", String.valueOf(obj.get("Width")));
                                IrRigation.put("Height", String.valueOf(obj.get("Height")));
                                IrRigation.put("How_Many", String.valueOf(obj.get("How_Many")));
                                IrRigation.put("Weight", String.valueOf(obj.get("Weight")));
                                IrRigation.put("Color", String.valueOf(obj.get("Color")));

                                IrRigation.put("Control_Area", String.valueOf(obj.get("Control_Area")));
                                IrRigation.put("Measuring_Device", String.valueOf(obj.get("Measuring_Device")));
                                IrRigation.put("Operation_Cost", String.valueOf(obj.get("Operation_Cost")));
                                IrRigation.put("Other_Information", String.valueOf(obj.get("Other_Information")));

                                // The unit label is kept as text so it can later be matched
                                // against the m_2 and hectare string resources.
                                IrRigation.put("control_area_unit", String.valueOf(obj.get("control_area_unit")));
                                // Set per parsed element, so reaching this line once is enough to
                                // enable editing.
                                Recive_data = true;
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty map means the array had no elements and shows the
                                    // error toast; a filled map copies each stored value into its
                                    // EditText.
                                    if (IrRigation.size() > 0) {
                                        if (Recive_data) {

                                            yearEditText.setText(IrRigation.get("Year_e"));
                                            monthEditText.setText(IrRigation.get("Month_e"));
                                            dayEditText.setText(IrRigation.get("Day_e"));
                                            hourEditText.setText(IrRigation.get("Hour_e"));
                                            minuteEditText.setText(IrRigation.get("Minute_e"));
                                            secondEditText.setText(IrRigation.get("Second_e"));

                                            growthProductionMonitoringTitleEditText.setText(IrRigation.get("IR_Title"));
                                            productNameEditText.setText(IrRigation.get("Product_Name"));
                                            biologyOfProductEditText.setText(IrRigation.get("Product_Biology"));
                                            destructiveAgentEditText.setText(IrRigation.get("Destructive_Agent"));
                                            strengthAgentEditText.setText(IrRigation.get("Strength_Agent"));
                                            priceEditText.setText(IrRigation.get("Price"));
                                            lengthEditText.setText(IrRigation.get("Length"));
                                            widthEditText.setText(IrRigation.get("Width"));
                                            heightEditText.setText(IrRigation.get("Height"));
                                            howManyEditText.setText(IrRigation.get("How_Many"));
                                            weightEditText.setText(IrRigation.get("Weight"));
                                            colorEditText.setText(IrRigation.get("Color"));

                                            controlAreaEditText.setText(IrRigation.get("Control_Area"));
                                            measuringDeviceEditText.setText(IrRigation.get("Measuring_Device"));
                                            operationCostEditText.setText(IrRigation.get("Operation_Cost"));
                                            otherRequiredInformationEditText.setText(IrRigation.get("Other_Information"));
                                            // Each unit is a whole-string regular-expression match
                                            // against the resource text; a value matching neither,
                                            // such as "null", leaves both buttons unchecked.
                                            if (IrRigation.get("control_area_unit").matches(getString(R.string.m_2))) {
                                                fieldAreaM2RadioButton.setChecked(true);
                                            }
                                            if (IrRigation.get("control_area_unit").matches(getString(R.string.hectare))) {
                                                fieldAreaHectareRadioButton.setChecked(true);
                                            }

                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                                    }
                                    progressDialog.dismiss();
                                }
                            });
                        } catch (JSONException e) {
                            // Parsing failed, so the dialog is closed and an error toast is shown;
                            // any map entries already stored from earlier elements stay in
                            // IrRigation.
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error closes the dialog and shows the connection-failure
                // toast; the form stays empty and editing stays disabled.
                Log.e("ViewOneNutritionError", error.toString());
                progressDialog.dismiss();
                Toast.makeText(ViewProductMonitoring.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
            }
        });

        // A new queue is created for each load and kept in the field so onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(ViewProductMonitoring.this);
        requestQueue.add(stringRequest);
    }

    //-------------------------------------------------------------------------------------------------------------------------   ProgressDialog initializer   ------

    private void initializeProgress() {
        // Each call creates a new dialog and overwrites the field, so the callbacks always dismiss
        // the most recently opened one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    //--------------------------------------------------------------------------------------------------------------------------------------   update time method calling  ------

    private void updateTime() {
        // Reads the device clock's hour, minute and second without zero padding; the date parts
        // are not taken here.
        Date currentTime = Calendar.getInstance().getTime();
        int hour = currentTime.getHours();
        int minute = currentTime.getMinutes();
        int second = currentTime.getSeconds();
        currentHour = String.valueOf(hour);
        currentMinute = String.valueOf(minute);
        currentSecond = String.valueOf(second);
    }

    //--------------------------------------------------------------------------------------   select home menu button behaviour   ------

    @Override
    protected void onDestroy() {
        // The null check covers the case where no load request was queued; stopping the queue
        // halts the dispatchers of the queue get_one_Irigate created.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * The toolbar's up arrow behaves like the back button and closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //--------------------------------------------   init toolbar   ------

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.ViewProductMonitoring_toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if setSupportActionBar did not install an action bar, so the later
        // getSupportActionBar call can assume one exists.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.production_monitoring));
    }
}
