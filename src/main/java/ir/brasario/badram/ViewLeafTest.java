/*
 * Loads one leaf-sample record from a server, shows its fields in a form, and lets the user send
 * an edited copy back or delete it. onCreate reads the user's name from shared preferences and the
 * record identifiers from the launching intent, binds the form, and calls get_one_Irigate.
 * get_one_Irigate fills the shared IrRigation map and then the views. The edit confirmation
 * rebuilds that same map from the views plus fresh time-of-day values and hands it to
 * Irigate_Edit, which posts the map entries as a multipart form. Irigate_Delt posts only the
 * record ID. Both requests show a blocking progress dialog, report the server's plain-text reply,
 * and on "ok" finish the activity after setting ViewSavedProcess.reloadNeed.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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

// Shows a single leaf test record and lets the user edit or delete it
public class ViewLeafTest extends AppCompatActivity {
    /**
     * Holds the record as string pairs keyed by server column names. get_one_Irigate fills it from
     * the server reply, the edit confirmation overwrites most keys from the form, and Irigate_Edit
     * sends its entries. Keys the form never writes, such as Device_code, keep their loaded values
     * and are posted with the edit too.
     */
    private final HashMap<String, String> IrRigation = new HashMap<>();
    /**
     * Form fields bound in onCreate. The date and time boxes only display the loaded record: an
     * edit sends its date from the intent extras and its time from updateTime, not from these
     * boxes.
     */
    EditText Year_e, Month_e, Day_e, Hour_e, Minute_e, Second_e, IR_Title, Irigate_duration, Irigate_area, Ir_details,
            Other_Ir_Tyeps, Other_Ir_Res, Irrigate_Cost, Soil_Br;
    /**
     * One box per water-analysis value. Each has the same name as its IrRigation key and as the
     * JSON field it is loaded from and posted back under; for example, Water_EC is read from the
     * reply's "Water_EC" and sent as part "Water_EC".
     */
    EditText Water_Koliform, Water_Nematod, Water_Al, Water_Ar, Water_Bor, Water_Cad, Water_Co, Water_Cl, Water_Cr,
            Water_Cu, Water_Fe, Water_Lit, Water_Mn, Water_Mlb, Water_Nik, Water_Pal, Water_Sel, Water_Van, Water_Zn,
            Water_F, Water_Br, Water_Omoniac, Water_Nit, Water_EC, Water_Asidite, Water_K, Water_Ca, Water_Na;
    /**
     * Name_use and Farmily_name_uese come from the "User" preferences. ID_record, DVC_code,
     * FarmeName, Doure, Pice_code and Tel_numb come from the launching intent and are null when
     * the extra is absent.
     */
    private String Family, Name_use, DVC_code, ID_record, Doure, Tel_numb, FarmeName, Pice_code, Farmily_name_uese;
    /**
     * Set at edit time to whichever unit button is checked. It is null when neither is checked,
     * and then the map's Area_Type keeps the value loaded from the server.
     */
    private RadioButton fieldArea;
    private RadioButton fieldAreaHectareRadioButton;
    private RadioButton fieldAreaM2RadioButton;
    /**
     * Cleared in onCreate so no unit starts preselected. The load step later checks the button
     * whose label matches the stored Area_Type.
     */
    private RadioGroup fieldAreaUnitRadioGroup;
    /**
     * Replaced on each initializeProgress call. Every request callback dismisses whichever dialog
     * is current, so initializeProgress has to run before each request is sent.
     */
    private ProgressDialog progressDialog;
    /**
     * A new queue is created on each fetch; the field keeps it only so onDestroy can stop it.
     */
    private RequestQueue requestQueue;
    /**
     * Taken from the launching intent. It is passed on to the notes screen and the change-history
     * screen, and sent with an edit under the key Note_Yadd.
     */
    private String noteYaddStr = "";

    /**
     * Date parts handed in by the launching intent. The edit request sends these, not what the
     * Year, Month and Day boxes show.
     */
    private String currentYear = "";
    private String currentMonth = "";
    private String currentDay = "";

    /**
     * Filled by updateTime just before an edit is built, so a saved edit carries the time of
     * confirmation rather than the loaded time.
     */
    private String currentHour = "";
    private String currentMinute = "";
    private String currentSecond = "";

    boolean Isreached = false;
    /**
     * Set once the server reply yields at least one row. The edit button refuses to open its
     * dialog until then, so a failed load cannot post a blank form over the record.
     */
    boolean Recive_data = false;
    /**
     * True when the screen was opened with processHistory "true"; the action buttons are then
     * hidden.
     */
    boolean processHistoryBoolean = false;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_leaf_test);

        initToolbar();

        // Both name values default to an empty string when the preferences do not hold them.
        SharedPreferences user = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);

        Farmily_name_uese = user.getString("Family_user", "");
        Name_use = user.getString("Username_user", "");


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

        // The null check covers an absent extra. matches with this pattern accepts exactly the
        // string "true", so values such as "True" or "1" leave the flag false.
        if (intent.getStringExtra("processHistory") != null && intent.getStringExtra("processHistory").matches("true")) {
            processHistoryBoolean = true;
        }

        // Hides the whole button row, leaving the loaded record as a read-only view.
        if (processHistoryBoolean) {
            findViewById(R.id.ll_button_not_show_in_process_history).setVisibility(View.GONE);
        }


        fieldAreaUnitRadioGroup = findViewById(R.id.field_area_unit_radio_group_id);
        fieldAreaUnitRadioGroup.clearCheck();

        fieldAreaM2RadioButton = findViewById(R.id.field_area_m2);
        fieldAreaHectareRadioButton = findViewById(R.id.field_area_hectare);

        Year_e = findViewById(R.id.Year);
        Month_e = findViewById(R.id.Month);
        Day_e = findViewById(R.id.Day);
        Hour_e = findViewById(R.id.Hour);
        Minute_e = findViewById(R.id.Mintue);
        Second_e = findViewById(R.id.Second);

        Water_Koliform = findViewById(R.id.Water_Koliform);
        Water_Nematod = findViewById(R.id.Water_Nematod);
        Water_Al = findViewById(R.id.Water_Al);
        Water_Ar = findViewById(R.id.Water_Ar);
        Water_Bor = findViewById(R.id.Water_Bor);
        Water_Cad = findViewById(R.id.Water_Cad);
        Water_Co = findViewById(R.id.Water_Co);
        Water_Cl = findViewById(R.id.Water_Cl);
        Water_Cr = findViewById(R.id.Water_Cr);
        Water_Cu = findViewById(R.id.Water_Cu);
        Water_Fe = findViewById(R.id.Water_Fe);
        Water_Lit = findViewById(R.id.Water_Lit);
        Water_Mn = findViewById(R.id.Water_Mn);
        Water_Mlb = findViewById(R.id.Water_Mlb);
        Water_Nik = findViewById(R.id.Water_Nik);
        Water_Pal = findViewById(R.id.Water_Pal);
        Water_Sel = findViewById(R.id.Water_Sel);
        Water_Van = findViewById(R.id.Water_Van);
        Water_Zn = findViewById(R.id.Water_Zn);
        Water_F = findViewById(R.id.Water_F);
        Water_Br = findViewById(R.id.Water_Br);
        Water_Omoniac = findViewById(R.id.Water_Omoniac);
        Water_Nit = findViewById(R.id.Water_Nit);
        Water_EC = findViewById(R.id.Water_EC);
        Water_Asidite = findViewById(R.id.Water_Asidite);
        Water_K = findViewById(R.id.Water_K);
        Water_Ca = findViewById(R.id.Water_Ca);
        Water_Na = findViewById(R.id.Water_Na);

        IR_Title = findViewById(R.id.Irrigate_Title);
        Other_Ir_Tyeps = findViewById(R.id.Irrigate_Other_Types);
        Other_Ir_Res = findViewById(R.id.Irrigate_Other_resources);

        Irigate_duration = findViewById(R.id.Irrigate_duration);
        Irigate_area = findViewById(R.id.Irrigate_area);
        Ir_details = findViewById(R.id.Irrigate_details);
        Irrigate_Cost = findViewById(R.id.Irrigate_Cost);

        // Starts the asynchronous load before any listener is attached. The form stays empty, and
        // the edit button stays blocked by Recive_data, until the reply has been applied.
        get_one_Irigate(ID_record);


        Button edit_process_btn = findViewById(R.id.edit_process_btn);
        Button delete_process_btn = findViewById(R.id.delete_process_btn);
        Button process_change_history_btn = findViewById(R.id.process_change_history_btn);
        Button view_a_process_note_btn = findViewById(R.id.view_a_process_note_btn);


        // Opens the notes screen for the same planting, piece and phone number, passing the
        // Note_Yadd value through unchanged.
        view_a_process_note_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewLeafTest.this, NotesActivity.class);
                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);
                intent.putExtra("Note_Yadd", noteYaddStr);

                startActivity(intent);
            }
        });
        // The delete asks for confirmation first. Only the positive button calls Irigate_Delt; the
        // negative one just closes the dialog.
        delete_process_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(ViewLeafTest.this)
                        .title("\u0627\u062e\u0637\u0627\u0631")
                        .content("\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f")
                        .positiveText("\u0628\u0644\u0647")
                        .negativeText("\u062e\u06cc\u0631")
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

        // Opens the change history for this record in the Leaf_samples table with processHistory
        // "true". The title is read from the current box text, so an unsaved change to the title
        // is passed exactly as shown.
        process_change_history_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewLeafTest.this, ViewProcessChangeHistory.class);
                intent.putExtra("piece_name", FarmeName);
                intent.putExtra("DVC_code", DVC_code);
                intent.putExtra("Table_name", "Leaf_samples");
                intent.putExtra("Irig_ID", ID_record);
                intent.putExtra("Note_Yadd", noteYaddStr);
                intent.putExtra("Pr_name", "leaf");
                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);
                intent.putExtra("title", IR_Title.getText().toString());
                intent.putExtra("processHistory", "true");
                startActivity(intent);
            }
        });
        // Editing is allowed only after a successful load. A confirmed edit rebuilds IrRigation
        // from the form and posts it.
        edit_process_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Recive_data) {
                    Toast.makeText(ViewLeafTest.this, getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                    return;
                }

                new MaterialDialog.Builder(ViewLeafTest.this)
                        .title("\u0627\u062e\u0637\u0627\u0631")
                        .content("\u0622\u06cc\u0627 \u0627\u0632 \u0648\u06cc\u0631\u0627\u06cc\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f\u061f")
                        .positiveText("\u0628\u0644\u0647")
                        .negativeText("\u062e\u06cc\u0631")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                // Order matters here. updateTime must run before the map is
                                // rebuilt so Hour_e, Minute_e and Second_e get this confirmation's
                                // time. initializeProgress must run before Irigate_Edit, because
                                // only its callback dismisses progressDialog.
                                updateTime();
                                initializeProgress();
                                // getCheckedRadioButtonId returns -1 when no unit is checked.
                                // findViewById then gives null, and the Area_Type put below is
                                // skipped.
                                int checked = fieldAreaUnitRadioGroup.getCheckedRadioButtonId();
                                fieldArea = findViewById(checked);

                                // Overwrites the loaded entries in IrRigation in place. Any entry
                                // not rewritten here keeps what get_one_Irigate stored.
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


                                IrRigation.put("Irrigate_details", String.valueOf(Ir_details.getText()));
                                IrRigation.put("Cost", String.valueOf(Irrigate_Cost.getText()));

                                IrRigation.put("Water_Koliform", String.valueOf(Water_Koliform.getText()));
                                IrRigation.put("Water_Nematod", String.valueOf(Water_Nematod.getText()));
                                IrRigation.put("Water_Al", String.valueOf(Water_Al.getText()));
                                IrRigation.put("Water_Ar", String.valueOf(Water_Ar.getText()));
                                IrRigation.put("Water_Br", String.valueOf(Water_Br.getText()));
                                IrRigation.put("Water_Cad", String.valueOf(Water_Cad.getText()));
                                IrRigation.put("Water_Co", String.valueOf(Water_Co.getText()));
                                IrRigation.put("Water_Cl", String.valueOf(Water_Cl.getText()));
                                IrRigation.put("Water_Ca", String.valueOf(Water_Ca.getText()));
                                IrRigation.put("Water_K", String.valueOf(Water_K.getText()));
                                IrRigation.put("Water_Na", String.valueOf(Water_Na.getText()));
                                IrRigation.put("Water_Cr", String.valueOf(Water_Cr.getText()));
                                IrRigation.put("Water_Cu", String.valueOf(Water_Cu.getText()));
                                IrRigation.put("Water_Fe", String.valueOf(Water_Fe.getText()));
                                IrRigation.put("Water_Lit", String.valueOf(Water_Lit.getText()));
                                IrRigation.put("Water_Mn", String.valueOf(Water_Mn.getText()));
                                IrRigation.put("Water_Mlb", String.valueOf(Water_Mlb.getText()));
                                IrRigation.put("Water_Nik", String.valueOf(Water_Nik.getText()));
                                IrRigation.put("Water_Pal", String.valueOf(Water_Pal.getText()));
                                IrRigation.put("Water_Sel", String.valueOf(Water_Sel.getText()));
                                IrRigation.put("Water_Van", String.valueOf(Water_Van.getText()));
                                IrRigation.put("Water_Zn", String.valueOf(Water_Zn.getText()));
                                IrRigation.put("Water_F", String.valueOf(Water_F.getText()));
                                IrRigation.put("Water_Bor", String.valueOf(Water_Bor.getText()));

                                IrRigation.put("Water_Omoniac", String.valueOf(Water_Omoniac.getText()));
                                IrRigation.put("Water_Nit", String.valueOf(Water_Nit.getText()));
                                IrRigation.put("Water_EC", String.valueOf(Water_EC.getText()));
                                IrRigation.put("Water_Asidite", String.valueOf(Water_Asidite.getText()));


                                // Context values from the launching intent. Note that Doure is
                                // sent under the key Doure_kesht_code.
                                IrRigation.put("Note_Yadd", noteYaddStr);
                                IrRigation.put("Doure_kesht_code", Doure);
                                IrRigation.put("Pice_code", Pice_code);
                                IrRigation.put("Tel_numb", Tel_numb);

                                // Both flags are sent as the fixed string "0" with every edit.
                                IrRigation.put("Is_edited", "0");
                                IrRigation.put("Situ", "0");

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

    }


    /**
     * Posts a delete for ID_record in the Leaf_samples table as a multipart form carrying only the
     * ID and Table_name parts, then reports the reply. Unlike Irigate_Edit, it opens its own
     * progress dialog.
     */
    private void Irigate_Delt() {
        initializeProgress();
        Log.i("rg1", "insert to register section");
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/Zima_Dr/Del_Irig_one_ID.php");
        // The timeout is in milliseconds, so after five seconds without a reply onCompleted
        // receives an exception.
        post.setTimeout(5000);

        MultipartFormDataBody body = new MultipartFormDataBody();
        Set<String> tempKeySet = IrRigation.keySet();
        body.addStringPart("ID", ID_record);
        body.addStringPart("Table_name", "Leaf_samples");

        post.setBody(body);
        Log.i("rg1", "sent body");

        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {


            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, String result) {
                // The dialog is closed first on every outcome, so an error or an unexpected reply
                // never leaves the screen blocked.
                progressDialog.dismiss();
                // A transport failure or timeout arrives as e. Its toast is posted to the main
                // thread, and the method returns before result is read.
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned error of server ");
                            Toast.makeText(ViewLeafTest.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                    return;
                }

                // The server answers in plain text. "ok" confirms, "no" and "null" each get their
                // own toast, and any other reply shows nothing beyond closing the progress dialog.
                if (result.equals("ok")) {
                    ViewLeafTest.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned OK");
                            // The success dialog cannot be dismissed by back or an outside touch.
                            // The user must press OK, which sets the static
                            // ViewSavedProcess.reloadNeed flag and finishes this screen.
                            new AlertDialog.Builder(ViewLeafTest.this)
                                    .setMessage(R.string.deleting_process_done_successfully)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            ViewSavedProcess.reloadNeed = true;
                                            ViewLeafTest.this.finish();
                                        }
                                    }).setCancelable(false).show();
                        }
                    });
                } else if (result.equals("no")) {
                    ViewLeafTest.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned No");
                            Toast.makeText(ViewLeafTest.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                        }
                    });


                } else if (result.equals("null")) {
                    ViewLeafTest.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned null ");
                            Toast.makeText(ViewLeafTest.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

        });

    }

    /**
     * Posts the edited record with fixed parts for ID, device, user name and family, farm and
     * table, then one part per IrRigation entry. The caller must already have opened the progress
     * dialog and rebuilt the map.
     */
    private void Irigate_Edit() {

        Log.i("rg1", "insert to register section");
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/Zima_Dr/Edit_LeafSample_one_ID.php");
        post.setTimeout(5000);

        MultipartFormDataBody body = new MultipartFormDataBody();
        Set<String> tempKeySet = IrRigation.keySet();
        body.addStringPart("ID", ID_record);
        body.addStringPart("DVC", DVC_code);
        body.addStringPart("Name", Name_use);
        body.addStringPart("Family", Farmily_name_uese);
        body.addStringPart("Farm_name", FarmeName);
        body.addStringPart("Table_name", "Leaf_samples");

        // The map's Name and Family hold the values loaded from the server. They are skipped so
        // the request carries the signed-in user's name and family added above. Example: a record
        // loaded with another user's name is posted with this user's Name and Family parts.
        for (String nextKey : tempKeySet) {
            if (nextKey.equals("Name") || nextKey.equals("Family")) {
                continue;
            }
            // String.valueOf turns a null map value into the text "null" instead of failing.
            body.addStringPart(String.valueOf(nextKey), String.valueOf(IrRigation.get(nextKey)));

        }


        post.setBody(body);
        Log.i("rg1", "sent body");

        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {


            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, String result) {
                progressDialog.dismiss();
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned error of server ");
                            Toast.makeText(ViewLeafTest.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                    return;
                }

                // Same reply handling as Irigate_Delt. The cases compare strings exactly, so a
                // reply such as "OK" matches no branch and only the progress dialog closes.
                switch (result) {


                    case "ok":
                        ViewLeafTest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("rg1", "returned OK");
                                new AlertDialog.Builder(ViewLeafTest.this)
                                        .setMessage(R.string.editing_process_done_successfully)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                ViewSavedProcess.reloadNeed = true;
                                                ViewLeafTest.this.finish();
                                            }
                                        }).setCancelable(false).show();
                            }
                        });
                        break;
                    case "no":
                        ViewLeafTest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("rg1", "returned No");
                                Toast.makeText(ViewLeafTest.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                            }
                        });


                        break;
                    case "null":
                        ViewLeafTest.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("rg1", "returned null ");
                                Toast.makeText(ViewLeafTest.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                            }
                        });

                        break;
                }
            }

        });

    }


    /**
     * Fetches the record by ID from the Leaf_samples table with a Volley POST, passing ID and
     * Table_name in postData. The reply is parsed as a JSON array of row objects into IrRigation,
     * then the views are filled and the progress dialog is closed.
     */
    void get_one_Irigate(String ID) {
        initializeProgress();

        Map<String, String> postData = new HashMap<>();
        postData.put("ID", ID);
        postData.put("Table_name", "Leaf_samples");

        VolleyRequestHelper req = new VolleyRequestHelper(
                Request.Method.POST,
                "http://203.0.113.10/Zima_Dr/Get_one_ID_total.php",
                postData,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Each element overwrites the same keys, so with several rows the last
                            // one wins. An empty array adds nothing and leaves Recive_data false.
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject jsonData;
                                jsonData = (JSONObject) jsonArray.get(index);
                                // JSONObject.get throws JSONException when a key is missing, which
                                // jumps to the catch block and skips filling the form. A JSON null
                                // value is stored as the text "null" through String.valueOf.
                                IrRigation.put("ID", String.valueOf(jsonData.get("ID")));
                                IrRigation.put("Device_code", String.valueOf(jsonData.get("Device_code")));
                                IrRigation.put("Farm_name", String.valueOf(jsonData.get("Farm_name")));
                                IrRigation.put("Name", String.valueOf(jsonData.get("Name")));
                                IrRigation.put("Family", String.valueOf(jsonData.get("Family")));
                                IrRigation.put("IR_Title", String.valueOf(jsonData.get("IR_Title")));
                                IrRigation.put("Year_e", String.valueOf(jsonData.get("Year_e")));
                                IrRigation.put("Month_e", String.valueOf(jsonData.get("Month_e")));
                                IrRigation.put("Day_e", String.valueOf(jsonData.get("Day_e")));
                                IrRigation.put("Hour_e", String.valueOf(jsonData.get("Hour_e")));
                                IrRigation.put("Minute_e", String.valueOf(jsonData.get("Minute_e")));
                                IrRigation.put("Second_e", String.valueOf(jsonData.get("Second_e")));
                                IrRigation.put("Irigate_area", String.valueOf(jsonData.get("Irigate_area")));
                                IrRigation.put("Area_Type", String.valueOf(jsonData.get("Area_Type")));
                                IrRigation.put("Irrigate_details", String.valueOf(jsonData.get("Irrigate_details")));
                                IrRigation.put("Cost", String.valueOf(jsonData.get("Cost")));
                                IrRigation.put("Water_Koliform", String.valueOf(jsonData.get("Water_Koliform")));
                                IrRigation.put("Water_Nematod", String.valueOf(jsonData.get("Water_Nematod")));
                                IrRigation.put("Water_Al", String.valueOf(jsonData.get("Water_Al")));
                                IrRigation.put("Water_Ar", String.valueOf(jsonData.get("Water_Ar")));
                                IrRigation.put("Water_Br", String.valueOf(jsonData.get("Water_Br")));
                                IrRigation.put("Water_Cad", String.valueOf(jsonData.get("Water_Cad")));
                                IrRigation.put("Water_Co", String.valueOf(jsonData.get("Water_Co")));
                                IrRigation.put("Water_Cl", String.valueOf(jsonData.get("Water_Cl")));
                                IrRigation.put("Water_Ca", String.valueOf(jsonData.get("Water_Ca")));
                                IrRigation.put("Water_K", String.valueOf(jsonData.get("Water_K")));
                                IrRigation.put("Water_Na", String.valueOf(jsonData.get("Water_Na")));
                                IrRigation.put("Water_Cr", String.valueOf(jsonData.get("Water_Cr")));
                                IrRigation.put("Water_Cu", String.valueOf(jsonData.get("Water_Cu")));
                                IrRigation.put("Water_Fe", String.valueOf(jsonData.get("Water_Fe")));
                                IrRigation.put("Water_Lit", String.valueOf(jsonData.get("Water_Lit")));
                                IrRigation.put("Water_Mn", String.valueOf(jsonData.get("Water_Mn")));
                                IrRigation.put("Water_Mlb", String.valueOf(jsonData.get("Water_Mlb")));
                                IrRigation.put("Water_Nik", String.valueOf(jsonData.get("Water_Nik")));
                                IrRigation.put("Water_Pal", String.valueOf(jsonData.get("Water_Pal")));
                                IrRigation.put("Water_Sel", String.valueOf(jsonData.get("Water_Sel")));
                                IrRigation.put("Water_Van", String.valueOf(jsonData.get("Water_Van")));
                                IrRigation.put("Water_Zn", String.valueOf(jsonData.get("Water_Zn")));
                                IrRigation.put("Water_F", String.valueOf(jsonData.get("Water_F")));
                                IrRigation.put("Water_Bor", String.valueOf(jsonData.get("Water_Bor")));

                                IrRigation.put("Water_Omoniac", String.valueOf(jsonData.get("Water_Omoniac")));
                                IrRigation.put("Water_Nit", String.valueOf(jsonData.get("Water_Nit")));
                                IrRigation.put("Water_EC", String.valueOf(jsonData.get("Water_EC")));
                                IrRigation.put("Water_Asidite", String.valueOf(jsonData.get("Water_Asidite")));


                                Recive_data = true;

                            }
                            ViewLeafTest.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty map means no row was ever loaded, so an error toast
                                    // is shown instead of filling the form.
                                    if (IrRigation.size() > 0) {
                                        if (Recive_data) {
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
                                            Water_Koliform.setText(IrRigation.get("Water_Koliform"));
                                            Water_Nematod.setText(IrRigation.get("Water_Nematod"));
                                            Water_Al.setText(IrRigation.get("Water_Al"));
                                            Water_Ar.setText(IrRigation.get("Water_Ar"));
                                            Water_Br.setText(IrRigation.get("Water_Br"));
                                            Water_Cad.setText(IrRigation.get("Water_Cad"));
                                            Water_Co.setText(IrRigation.get("Water_Co"));
                                            Water_Cl.setText(IrRigation.get("Water_Cl"));
                                            Water_Ca.setText(IrRigation.get("Water_Ca"));
                                            Water_K.setText(IrRigation.get("Water_K"));
                                            Water_Na.setText(IrRigation.get("Water_Na"));
                                            Water_Cr.setText(IrRigation.get("Water_Cr"));
                                            Water_Cu.setText(IrRigation.get("Water_Cu"));
                                            Water_Fe.setText(IrRigation.get("Water_Fe"));
                                            Water_Lit.setText(IrRigation.get("Water_Lit"));
                                            Water_Mn.setText(IrRigation.get("Water_Mn"));
                                            Water_Mlb.setText(IrRigation.get("Water_Mlb"));
                                            Water_Nik.setText(IrRigation.get("Water_Nik"));
                                            Water_Pal.setText(IrRigation.get("Water_Pal"));
                                            Water_Sel.setText(IrRigation.get("Water_Sel"));
                                            Water_Van.setText(IrRigation.get("Water_Van"));
                                            Water_Zn.setText(IrRigation.get("Water_Zn"));
                                            Water_F.setText(IrRigation.get("Water_F"));
                                            Water_Bor.setText(IrRigation.get("Water_Bor"));

                                            Water_Omoniac.setText(IrRigation.get("Water_Omoniac"));
                                            Water_Nit.setText(IrRigation.get("Water_Nit"));
                                            Water_EC.setText(IrRigation.get("Water_EC"));
                                            Water_Asidite.setText(IrRigation.get("Water_Asidite"));





                                            // Area_Type is tested against each unit label as a
                                            // regular expression through matches. The label that
                                            // matches checks its radio button, and a value
                                            // matching neither leaves both unchecked. Example: a
                                            // stored value equal to the hectare label checks only
                                            // fieldAreaHectareRadioButton.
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
                                    // Reached on both branches, so the wait dialog closes whether
                                    // or not the form was filled.
                                    progressDialog.dismiss();
                                }
                            });

                        } catch (JSONException e) {
                            // Malformed JSON or a missing field closes the dialog and shows the
                            // generic view error, leaving Recive_data as the loop last set it.
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors close the dialog and show the connection-failure toast.
                // The form stays empty and editing stays blocked.
                Log.e("ViewOneNutritionError", error.toString());
                progressDialog.dismiss();
                Toast.makeText(ViewLeafTest.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
            }
        }
        );
        // A new queue is built for each call; the field keeps the latest one so onDestroy can stop
        // it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(req);
    }

    /**
     * Shows a non-cancelable wait dialog and stores it in progressDialog so the request callbacks
     * can close it. A second call replaces the reference to the earlier dialog.
     */
    private void initializeProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Reads the device's local time of day into the hour, minute and second strings without zero
     * padding. Example: at 09:05:07 they become "9", "5" and "7". Only the time is refreshed; the
     * date strings keep their intent values.
     */
    private void updateTime() {
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();


        int hour = currentLocalTime.getHours();
        int minute = currentLocalTime.getMinutes();
        int second = currentLocalTime.getSeconds();

        currentHour = String.valueOf(hour);
        currentMinute = String.valueOf(minute);
        currentSecond = String.valueOf(second);

    }

    @Override
    protected void onDestroy() {
        // Stops the dispatching of the queue built by the last fetch. The null check covers the
        // case where get_one_Irigate never built one.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home and is handled as a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Installs the layout's toolbar as the action bar with an up arrow. requireNonNull throws at
     * once if no action bar was set.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.ViewLeafTest_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.leaf_test));
    }

}
