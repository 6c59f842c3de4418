/*
 * Fetches one table's deleted records for a farm piece from the server and lists them, and opens a
 * detail screen when a row is tapped. onCreate copies the piece identifiers from the launching
 * Intent, queues the POST request in get_comments, and then chooses the detail activity, screen
 * title and empty-list message from Table_name. The response handler flattens each JSON record
 * into 14 consecutive entries of Irig_list_2, then rebuilds parallel title, comment, ID and note
 * arrays from those entries and passes them to refreshDisplay. refreshDisplay binds the adapter
 * and forwards the row's values and the piece identifiers to the chosen detail activity. A
 * blocking progress dialog covers the request and is dismissed on every path.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import ir.brasario.badram.classes.VolleyRequestHelper;
import ir.brasario.badram.littlebadram.classes.StaticFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose list rows and detail launches come from one server response; the state below is
 * filled by get_comments and read by the click listener.
 */
public class ViewDeletedProcess extends AppCompatActivity {
    /**
     * A single Intent reused for every row tap; its target class is chosen once in onCreate from
     * Table_name, and each tap overwrites the extras set on the previous tap.
     */
    private Intent showProcess;
    private ListView listview;
    /**
     * Piece identifiers read from the launching Intent; they are sent as request parameters and
     * forwarded unchanged to the detail screen.
     */
    private String FarmeName, Table_name, DVC_code, Doure, Pice_code, Tel_numb, Title = "",
            noDeleteProcessMessage = "";
    private ProgressDialog progressDialog;
    /**
     * Irig_list_2 holds every record flattened at 14 entries each, so record i starts at index 14
     * * i; CommentListfo_Intent gets a title, comment and ID triple per record.
     */
    private ArrayList<String> Irig_list_2 = new ArrayList<>(), CommentListfo_Intent = new ArrayList<>();
    /**
     * Parallel arrays sized to the response length; position n in the list view reads entry n of
     * each.
     */
    private String[] title, comments, Isedited, noteYaddArrayStr, ID_int;
    /**
     * Set once any record has been parsed, so it is true exactly when Irig_list_2 is non-empty.
     */
    private boolean Recive_data = false;
    /**
     * Kept as a field so onDestroy can stop the queue that get_comments created.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_deleted_process);

        Intent i = getIntent();
        FarmeName = i.getStringExtra("piece_name");
        DVC_code = i.getStringExtra("DVC_code");
        Table_name = i.getStringExtra("Table_name");
        Doure = i.getStringExtra("Doure");
        Pice_code = i.getStringExtra("Pice_code");
        Tel_numb = i.getStringExtra("Tel_numb");

        // The request is only queued here and its response is handled after onCreate returns, so
        // listview, showProcess and noDeleteProcessMessage, set below, are ready by then.
        get_comments(DVC_code, Table_name);
        listview = (ListView) findViewById(R.id.view_deleted_process_listview);

        // Each branch picks the detail activity, the toolbar title and the message shown when the
        // server returns no records; matches() needs the whole table name to match.
        if (Table_name.matches("Irrigation")) {
            showProcess = new Intent(this, ViewIrrigation.class);
            Title = "آبیاری‌های حذف‌شده";
            noDeleteProcessMessage = "آبیاری حذف‌شده‌ای برای این قطعه وجود ندارد.";
        } else if (Table_name.matches("Water_samples")) {
            showProcess = new Intent(this, ViewWaterTest.class);
            Title = "آزمایش‌های آب حذف‌شده";
            noDeleteProcessMessage = "آزمایش آب حذف‌شده‌ای برای این قطعه وجود ندارد.";
        } else if (Table_name.matches("Leaf_samples")) {
            showProcess = new Intent(this, ViewLeafTest.class);
            Title = "آزمایش‌های برگ حذف‌شده";
            noDeleteProcessMessage = "آزمایش برگ حذف‌شده‌ای برای این قطعه وجود ندارد.";
        } else if (Table_name.matches("Soil_samples")) {
            showProcess = new Intent(this, ViewSoilTest.class);
            Title = "آزمایش‌های خاک حذف‌شده";
            noDeleteProcessMessage = "آزمایش خاک حذف‌شده‌ای برای این قطعه وجود ندارد.";
        } else if (Table_name.matches("Product_Monitoring")) {
            showProcess = new Intent(this, ViewProductMonitoring.class);
            Title = "پایش‌های رشد  و تولید حذف‌شده";
            noDeleteProcessMessage = "پایش رشد و تولید حذف‌شده‌ای برای این قطعه وجود ندارد.";
        } else if (Table_name.matches("Feeding")) {
            showProcess = new Intent(this, ViewNutritionTest.class);
            Title = "تغذیه و کوددهی‌های حذف‌شده";
            noDeleteProcessMessage = "تغذیه و کوددهی حذف‌شده‌ای برای این قطعه وجود ندارد.";
        } else if (Table_name.matches("Afat")) {
            showProcess = new Intent(this, ViewPestControl.class);
            Title = "آفات و بیماری‌های حذف‌شده";
            noDeleteProcessMessage = "آفات و بیماری‌ها حذف‌شده‌ای برای این قطعه وجود ندارد.";
        }
        else if (Table_name.matches("Weed_control")) {
            showProcess = new Intent(this, ViewWeedControl.class);
            Title = "علف‌های هرز حذف‌شده";
            noDeleteProcessMessage = "علف‌های‌هرز حذف‌شده‌ای برای این قطعه وجود ندارد.";
        }
        else if (Table_name.matches(getString(R.string.product_harvest_table))) {
            showProcess = new Intent(this, ViewProductHarvest.class);
            Title = "برداشت‌های محصول حذف‌شده";
            noDeleteProcessMessage = "برداشت محصول حذف‌شده‌ای برای این قطعه وجود ندارد.";
        }

        // Called after Title is set, because initToolbar copies Title into the activity title.
        initToolbar();
    }

    /**
     * Binds the rows; the click listener reads the activity's array fields rather than these
     * parameters, which hold the same arrays.
     */
    private void refreshDisplay(String[] title, String[] comments, Integer[] pic) {
        CustomListViewIrrig adapter = new CustomListViewIrrig(this, title, comments, pic);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position,
                                    long id) {

                // position indexes the parallel arrays, so the title, comment, ID and note all
                // come from the tapped record.
                showProcess.putExtra("CommentTtile", ViewDeletedProcess.this.title[position]);
                showProcess.putExtra("CommentText", ViewDeletedProcess.this.comments[position]);
                showProcess.putExtra("Irig_ID", ViewDeletedProcess.this.ID_int[position]);
                showProcess.putExtra("Note_Yadd", ViewDeletedProcess.this.noteYaddArrayStr[position]);
                showProcess.putExtra("DVC_code", ViewDeletedProcess.this.DVC_code);
                showProcess.putExtra("piece_name", ViewDeletedProcess.this.FarmeName);
                showProcess.putExtra("Doure", ViewDeletedProcess.this.Doure);
                showProcess.putExtra("Pice_code", ViewDeletedProcess.this.Pice_code);
                showProcess.putExtra("Tel_numb", ViewDeletedProcess.this.Tel_numb);
                // Sent as the string "true", not a boolean, so the receiving screen must read it
                // with getStringExtra.
                showProcess.putExtra("processHistory", "true");

                startActivity(showProcess);
            }
        });

        // Returning true consumes the long press, so nothing else handles it.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int position, long arg3) {
                return true;
            }
        });
    }

    /**
     * Shows the progress dialog, posts the piece identifiers and the user's name to the server,
     * and on success parses the array into the list; JSON errors and network errors both dismiss
     * the dialog and show a toast.
     */
    void get_comments(final String DVC_code, final String Table_name) {
        initializeProgress();
        // Name fields default to empty strings when no user has been saved under these keys.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        final String Family = pref.getString("Family_user", "");
        final String Name = pref.getString("Username_user", "");


        Map<String, String> param = new HashMap<>();
        param.put("Farm_name", FarmeName);
        param.put("Name", Name);
        param.put("Family", Family);
        param.put("DVC", DVC_code);
        param.put("Table_name", Table_name);
        param.put("Doure", Doure);
        param.put("Pice_code", Pice_code);
        param.put("Tel_numb", Tel_numb);

        // POST with form parameters; success goes to onResponse as a raw string and failures to
        // onErrorResponse.
        VolleyRequestHelper stringRequest = new VolleyRequestHelper(Request.Method.POST,
                "http://203.0.113.10/app_api/Get_Dels.php", param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The body must be a top-level JSON array; anything else throws
                            // JSONException and ends in the catch below.
                            final JSONArray jsonArray = new JSONArray(response);

                            // Each record is flattened into 14 consecutive list entries
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Entry layout per record: 0 ID, 1 device code, 2 farm name, 3
                                // name, 4 family, 5 to 10 year, month, day, hour, minute, second,
                                // 11 title, 12 edit flag, 13 note; a missing key throws
                                // JSONException.
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                Irig_list_2.add(String.valueOf(jsonObject.get("ID")));
                                Irig_list_2.add(String.valueOf(jsonObject.get("Device_code")));
                                // Harvest records carry one Timee value instead of separate date
                                // fields, so it is converted and split on "/" and ":" to fill
                                // offsets 5 to 9; the farm-name slot gets a blank and seconds are
                                // fixed at "00" to keep the 14-entry stride.
                                if (Table_name.equals(getString(R.string.product_harvest_table))) {
                                    String[] dateTime = StaticFunctions.getPersianDateTime(String.valueOf(jsonObject.get("Timee"))),
                                            dateE = dateTime[0].split("/"), timeE = dateTime[1].split(":");
                                    Irig_list_2.add(" ");
                                    Irig_list_2.add(String.valueOf(jsonObject.get("recorder_name"))); //نام ضبط‌کننده
                                    Irig_list_2.add(String.valueOf(jsonObject.get("recorder_family"))); //فامیلی ضبط‌کننده
                                    Irig_list_2.add(dateE[0]); //سال
                                    Irig_list_2.add(dateE[1]); //ماه
                                    Irig_list_2.add(dateE[2]); //روز
                                    Irig_list_2.add(timeE[0]); //ساعت
                                    Irig_list_2.add(timeE[1]); //دقیقه
                                    Irig_list_2.add("00"); //ثانیه
                                    Irig_list_2.add(String.valueOf(jsonObject.get("product_name"))); //عنوان
                                }
                                else {
                                    Irig_list_2.add(String.valueOf(jsonObject.get("Farm_name")));
                                    Irig_list_2.add(String.valueOf(jsonObject.get("Name")));
                                    Irig_list_2.add(String.valueOf(jsonObject.get("Family")));
                                    Irig_list_2.add(String.valueOf(jsonObject.get("Year_e")));
                                    Irig_list_2.add(String.valueOf(jsonObject.get("Month_e")));
                                    Irig_list_2.add(String.valueOf(jsonObject.get("Day_e")));
                                    Irig_list_2.add(String.valueOf(jsonObject.get("Hour_e")));
                                    Irig_list_2.add(String.valueOf(jsonObject.get("Minute_e")));
                                    Irig_list_2.add(String.valueOf(jsonObject.get("Second_e")));
                                    Irig_list_2.add(String.valueOf(jsonObject.get("IR_Title")));
                                }
                                // Both branches add exactly 10 entries, so these two land at
                                // offsets 12 and 13 of every record.
                                Irig_list_2.add(String.valueOf(jsonObject.get("Is_edited")));
                                Irig_list_2.add(String.valueOf(jsonObject.get("Note_Yadd")));
                                Recive_data = true;
                            }
                            // Builds the arrays and touches views on the UI thread; jsonArray is
                            // final so the Runnable can read its length.
                            ViewDeletedProcess.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    // An empty array leaves Irig_list_2 empty and goes to the
                                    // dialog branch instead of building a list.
                                    if (Irig_list_2.size() > 0) {
                                        if (Recive_data) {
                                            title = new String[jsonArray.length()];
                                            comments = new String[jsonArray.length()];
                                            ID_int = new String[jsonArray.length()];
                                            Isedited = new String[jsonArray.length()];
                                            noteYaddArrayStr = new String[jsonArray.length()];
                                            Integer[] imgid = new Integer[jsonArray.length()];
                                            // index advances by 14 per record; for example record
                                            // 2 starts at 28, so its title is at 39 and its note
                                            // at 41.
                                            int index = 14 * 0, i2 = 0;
                                            for (int i = 0; i < jsonArray.length(); i++, i2++, index += 14) {
                                                // Falls back to a fixed placeholder title when the
                                                // record's title is an empty string.
                                                if (!Irig_list_2.get(index + 11).matches("") && Irig_list_2.get(index + 11) != null && !Irig_list_2.get(index + 11).equals("")) {
                                                    title[i] = Irig_list_2.get(index + 11);
                                                } else {
                                                    title[i] = "فرآیند بدون نام";
                                                }
                                                noteYaddArrayStr[i] = Irig_list_2.get(index + 13);
                                                ID_int[i] = Irig_list_2.get(index);
                                                imgid[i] = R.drawable.badram_vector;

                                                // Edit flag "0" and "1" each pick their own label
                                                // prefix, and any other value, including "null",
                                                // picks the deleted label.
                                                String isEdited = Irig_list_2.get(index + 12);
                                                String status;
                                                if (isEdited.matches("0")) {
                                                    status = "ویرایش‌شده در: ";
                                                } else if (isEdited.matches("1")) {
                                                    status = "ثبت‌شده در: ";
                                                } else {
                                                    status = "حذف‌شده در: ";
                                                }
                                                // Produces year/month/day, two spaces,
                                                // hour:minute:second, then a new line with the
                                                // recorder's name and family; for example 1402, 5,
                                                // 3, 14, 7 and 00 give 1402/5/3  14:7:00, with no
                                                // zero padding added.
                                                comments[i] = status + Irig_list_2.get(index + 5) +
                                                        "/" + Irig_list_2.get(index + 6) +
                                                        "/" + Irig_list_2.get(index + 7) + "  " +
                                                        Irig_list_2.get(index + 8) + ":" +
                                                        Irig_list_2.get(index + 9) + ":" +
                                                        Irig_list_2.get(index + 10) +
                                                        "\n توسط: " + Irig_list_2.get(index + 3) + " " +
                                                        Irig_list_2.get(index + 4);
                                                CommentListfo_Intent.add(title[i]);
                                                CommentListfo_Intent.add(comments[i]);
                                                CommentListfo_Intent.add(ID_int[i]);
                                            }
                                            refreshDisplay(title, comments, imgid);
                                        }
                                    }
                                    else {
                                        // The dialog cannot be cancelled, so the only way out is
                                        // OK, which closes the activity.
                                        new AlertDialog.Builder(ViewDeletedProcess.this).setMessage(noDeleteProcessMessage).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        }).setCancelable(false).show();
                                    }
                                    // Reached after either branch, so the progress dialog is
                                    // closed whether or not any rows were found.
                                    progressDialog.dismiss();
                                }
                            });
                        } catch (JSONException e) {
                            // A parse failure on any record abandons the whole response; entries
                            // already added stay in Irig_list_2 but no list is built.
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure: the screen stays open and empty after the toast.
                Log.e("Error", error.toString());
                progressDialog.dismiss();
                Toast.makeText(ViewDeletedProcess.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
            }
        });
        // A new queue is created on every call and replaces the field, so onDestroy stops only the
        // latest one.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Not cancellable, so the user waits until a success or error path dismisses it.
     */
    private void initializeProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Installs the toolbar and enables the Up arrow, which onOptionsItemSelected turns into a back
     * press.
     */
    private void initToolbar() {
        setTitle(Title);
        setSupportActionBar((Toolbar) findViewById(R.id.view_deleted_process_toolbar));
        // requireNonNull fails fast if the layout's toolbar did not yield an action bar; the next
        // line relies on that check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow behaves like Back and returns to the previous screen instead of starting a
        // new one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue so that no further requests from it are processed after the activity is
        // destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
