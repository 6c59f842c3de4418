/*
 * Lists the saved process records of one kind for a farm piece, fetches them from a server, and
 * lets the user open, annotate, trace or delete each one. The Table_name extra picks the kind.
 * onCreate copies the launch extras into fields, picks the detail screen and title, sets up the
 * toolbar and queues a POST. The response flattens each JSON record into Irig_list_2 at fourteen
 * entries per record, then fills parallel arrays that the click handlers index by row position. A
 * long press opens a four-entry menu; a successful delete recreates the activity, as does resuming
 * while reloadNeed is true.
 */
package ir.brasario.badram;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import ir.brasario.badram.littlebadram.classes.StaticFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewSavedProcess extends AppCompatActivity {
    /**
     * Launch context read in initialize and forwarded to every screen started from here; Title
     * alone has a default, so the toolbar shows an empty title when no table name matches.
     */
    private String FarmeName, DVC_code, Table_name, Doure, Pice_code, Tel_numb, Title = "";
    /**
     * Public and static so it can be set without an instance; get_comments clears it and onResume
     * recreates the activity whenever it is true.
     */
    public static boolean reloadNeed;
    /**
     * Flat buffer, fourteen slots per record starting at u*14: 0 ID, 1 device code, 2 farm name, 3
     * name, 4 family, 5-7 year/month/day, 8-10 hour/minute/second, 11 title, 12 edit flag, 13 note
     * key.
     */
    private ArrayList<String> Irig_list_2 = new ArrayList<String>();
    private ArrayList<String> CommentListfo_Intent = new ArrayList<String>();
    /**
     * Set once at least one record has been parsed; together with a non-empty buffer it gates
     * rebuilding the list.
     */
    private boolean Recive_data = false;
    /**
     * Parallel arrays sized to the JSON array length; index s is both the record number and the
     * list row position.
     */
    private String[] title, comments, ID_int, Isedited, noteYaddArrayStr;
    private ListView listview;
    /**
     * Detail-screen Intent chosen in initialize and reused for every row, so each click overwrites
     * the previous extras before starting it.
     */
    private Intent showProcess;
    /**
     * Date handed to the detail screen, taken from the extras or from today's system date.
     */
    private String currentYear = "", currentMonth = "", currentDay = "";
    private ProgressDialog progressDialog;
    /**
     * Kept in a field so onDestroy can stop the queue that carries the fetch.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_saved_process);
        // initialize must run first: initToolbar reads Title and get_comments reads FarmeName,
        // Doure, Pice_code and Tel_numb.
        initialize();
        initToolbar();
        get_comments(DVC_code, Table_name);
        // Looked up after the request is queued, yet still set in time: Volley delivers the
        // response on the main thread only after onCreate has returned.
        listview = findViewById(R.id.view_saved_process_listview);
    }

    private void initialize() {
        Intent getIntent = getIntent();
        FarmeName = getIntent.getStringExtra("piece_name");
        DVC_code = getIntent.getStringExtra("DVC_code");
        Table_name = getIntent.getStringExtra("Table_name");
        Doure = getIntent.getStringExtra("Doure");
        Pice_code = getIntent.getStringExtra("Pice_code");
        Tel_numb = getIntent.getStringExtra("Tel_numb");
        currentYear = getIntent.getStringExtra("currentYear");
        currentMonth = getIntent.getStringExtra("currentMonth");
        currentDay = getIntent.getStringExtra("currentDay");
        if (currentYear == null) { // a record screen's list: an edit is dated today, as the dashboard's list dates it
            String[] today = StaticFunctions.getSystemDateAndTime().split(" ")[0].split("/");
            currentYear = today[0];
            currentMonth = today[1];
            currentDay = today[2];
        }
        // With a plain literal, matches behaves as a full-string equality test; the harvest name
        // comes from a string resource, the same one the response parser compares against.
        if (Table_name.matches("Irrigation")) {
            showProcess = new Intent(ViewSavedProcess.this, ViewIrrigation.class);
            Title = getString(R.string.previous_irrigation);
        } else if (Table_name.matches("Water_samples")) {
            showProcess = new Intent(ViewSavedProcess.this, ViewWaterTest.class);
            Title = getString(R.string.previous_water_tests);
        } else if (Table_name.matches("Leaf_samples")) {
            showProcess = new Intent(ViewSavedProcess.this, ViewLeafTest.class);
            Title = getString(R.string.previous_leaf_tests);
        } else if (Table_name.matches("Soil_samples")) {
            showProcess = new Intent(ViewSavedProcess.this, ViewSoilTest.class);
            Title = getString(R.string.previous_soil_tests);
        } else if (Table_name.matches("Product_Monitoring")) {
            showProcess = new Intent(ViewSavedProcess.this, ViewProductMonitoring.class);
            Title = getString(R.string.previous_gro_produc_monitoring);
        } else if (Table_name.matches("Feeding")) {
            showProcess = new Intent(ViewSavedProcess.this, ViewNutritionTest.class);
            Title = getString(R.string.previous_feeding);
        } else if (Table_name.matches("Afat")) {
            showProcess = new Intent(ViewSavedProcess.this, ViewPestControl.class);
            Title = getString(R.string.previous_pest_control);
        } else if (Table_name.matches("Weed_control")) {
            showProcess = new Intent(ViewSavedProcess.this, ViewWeedControl.class);
            Title = getString(R.string.previous_weed_control);
        } else if (Table_name.matches(getString(R.string.product_harvest_table))) {
            showProcess = new Intent(ViewSavedProcess.this, ViewProductHarvest.class);
            Title = getString(R.string.previous_product_harvest);
        }
    }

    /**
     * Binds the rows through CustomListViewIrrig; the click handlers read the field arrays rather
     * than these parameters, so both must come from the same response.
     */
    private void refreshDisplay(String[] soil_comment, String[] comment_date, Integer[] image) {

        CustomListViewIrrig listViewObject = new CustomListViewIrrig(ViewSavedProcess.this, soil_comment, comment_date, image);
        listview.setAdapter(listViewObject);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Row i maps straight to record i, because get_comments fills the arrays in record
                // order; the extra keys are spelled as the detail screens expect, "CommentTtile"
                // included.
                showProcess.putExtra("CommentTtile", title[i]);
                showProcess.putExtra("CommentText", comments[i]);
                showProcess.putExtra("Irig_ID", ID_int[i]);
                showProcess.putExtra("Note_Yadd", noteYaddArrayStr[i]);
                showProcess.putExtra("DVC_code", DVC_code);
                showProcess.putExtra("piece_name", FarmeName);

                showProcess.putExtra("Doure", Doure);
                showProcess.putExtra("Pice_code", Pice_code);
                showProcess.putExtra("Tel_numb", Tel_numb);

                showProcess.putExtra("currentYear", currentYear);
                showProcess.putExtra("currentMonth", currentMonth);
                showProcess.putExtra("currentDay", currentDay);

                startActivity(showProcess);

            }
        });

        // Returning true marks the long press as handled, so a short click is not also delivered
        // for the same touch.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int irrigationListPosition, long id) {
                openListDialogView(irrigationListPosition);
                return true;
            }
        });
    }

    /**
     * Builds a buttonless dialog with four actions for one row; the tapped text is compared with
     * the array entries to choose the branch.
     */
    private void openListDialogView(int irrigationListPosition) {
        String[] irrigationItemList = {"اضافه کردن یادداشت به فرآیند", "تاریخچه تغییرات فرآیند", "حذف فرآیند", "مشاهده فرآیند"};
        LayoutInflater layoutInflater
                = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dilogView = layoutInflater.inflate(R.layout.dilog_list_view, null);
        ListView innerListView = dilogView.findViewById(R.id.dilog_list_view_id);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, irrigationItemList);
        innerListView.setAdapter(arrayAdapter);
        arrayAdapter.notifyDataSetChanged();
        innerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // First entry: opens note_create with the row's note key as ProcessCode, along
                // with the piece and table context.
                if (String.valueOf(innerListView.getAdapter().getItem(position))
                        .matches(irrigationItemList[0])) {

                    Intent intent = new Intent(ViewSavedProcess.this, note_create.class);
                    intent.putExtra("ProcessCode", noteYaddArrayStr[irrigationListPosition]);

                    intent.putExtra("Doure", Doure);
                    intent.putExtra("Pice_code", Pice_code);
                    intent.putExtra("Tel_numb", Tel_numb);
                    intent.putExtra("Table_name", Table_name);
                    startActivity(intent);
                }
                if (String.valueOf(innerListView.getAdapter().getItem(position))
                        .matches(irrigationItemList[1])) {

                    // Second entry: opens the change history, passing the row's ID, note key and
                    // title.
                    Intent intent = new Intent(ViewSavedProcess.this, ViewProcessChangeHistory.class);
                    intent.putExtra("piece_name", FarmeName);
                    intent.putExtra("DVC_code", DVC_code);
                    intent.putExtra("Irig_ID", ID_int[irrigationListPosition]);
                    intent.putExtra("Note_Yadd", noteYaddArrayStr[irrigationListPosition]);
                    intent.putExtra("Doure", Doure);
                    intent.putExtra("Pice_code", Pice_code);
                    intent.putExtra("Tel_numb", Tel_numb);
                    intent.putExtra("Table_name", Table_name);
                    intent.putExtra("title", title[irrigationListPosition]);
                    startActivity(intent);

                }
                if (String.valueOf(innerListView.getAdapter().getItem(position))
                        .matches(irrigationItemList[2])) {
                    // Third entry: asks for confirmation, and only OK deletes the row's ID;
                    // setCancelable(false) keeps back presses and outside taps from closing the
                    // dialog.
                    new AlertDialog.Builder(ViewSavedProcess.this)
                            .setMessage("آیا می\u200cخواهید فرآیند انتخاب شده را حذف کنید؟")
                            .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User clicked OK button
                                    Irigate_Delt(ID_int[irrigationListPosition]);

                                }
                            })
                            .setCancelable(false)
                            .setNegativeButton(R.string.dialog_cancel, null)
                            .show();
                }
                if (String.valueOf(innerListView.getAdapter().getItem(position))
                        .matches(irrigationItemList[3])) {

                    // Fourth entry: sends the same extras as a short click on the row and opens
                    // the same detail screen.
                    showProcess.putExtra("CommentTtile", title[irrigationListPosition]);
                    showProcess.putExtra("CommentText", comments[irrigationListPosition]);
                    showProcess.putExtra("Irig_ID", ID_int[irrigationListPosition]);
                    showProcess.putExtra("Note_Yadd", noteYaddArrayStr[irrigationListPosition]);
                    showProcess.putExtra("DVC_code", DVC_code);
                    showProcess.putExtra("piece_name", FarmeName);
                    showProcess.putExtra("Doure", Doure);
                    showProcess.putExtra("Pice_code", Pice_code);
                    showProcess.putExtra("Tel_numb", Tel_numb);
                    showProcess.putExtra("currentYear", currentYear);
                    showProcess.putExtra("currentMonth", currentMonth);
                    showProcess.putExtra("currentDay", currentDay);
                    startActivity(showProcess);

                }
            }
        });

        // Nothing in the item handler dismisses this dialog, so it stays under whatever the chosen
        // action opens.
        new AlertDialog.Builder(this).setView(dilogView).show();

    }

    /**
     * Shows a blocking progress dialog, then POSTs the device code, table name, piece context and
     * the stored user's name and family. Missing preferences send empty strings. The response
     * replaces the list.
     */
    void get_comments(final String tablle_id, final String Table_name) {
        initializeProgress();
        reloadNeed = false;

        SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);

        // getting stored user name and family from shared preferences
        final String Family = sharedPrefs.getString("Family_user", "");
        final String Name = sharedPrefs.getString("Username_user", "");

        Map<String, String> params = new HashMap<>();
        params.put("Farm_name", FarmeName);
        params.put("Name", Name);
        params.put("Family", Family);
        params.put("DVC", tablle_id);
        params.put("Table_name", Table_name);
        params.put("Doure", Doure);
        params.put("Pice_code", Pice_code);
        params.put("Tel_numb", Tel_numb);
        // The body is parsed as a JSON array of objects, one per saved process.
        String PHP_Page = "http://203.0.113.10/Zima_Dr/Get_Irrig.php";
        VolleyRequestHelper stringRequest = new VolleyRequestHelper(Request.Method.POST, PHP_Page, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONArray array;
                        JSONObject obj;
                        try {
                            array = new JSONArray(response);
                            // Each object appends exactly fourteen strings, so record 2 fills
                            // slots 28 to 41.
                            for (int i = 0; i < array.length(); i++) {
                                obj = (JSONObject) array.get(i);
                                Irig_list_2.add(String.valueOf(obj.get("ID")));
                                Irig_list_2.add(String.valueOf(obj.get("Device_code")));
                                // Harvest rows carry a single "Timee" timestamp that
                                // StaticFunctions turns into Persian date and time strings. These
                                // are split into year/month/day and hour/minute, seconds are fixed
                                // at "00", slot 2 holds a space and the product name serves as the
                                // title, keeping the fourteen-slot layout.
                                if (Table_name.equals(getString(R.string.product_harvest_table))) {
                                    String[] persianDteAndTime = StaticFunctions.getPersianDateTime(String.valueOf(obj.get("Timee")));
                                    String[] date = persianDteAndTime[0].split("/");
                                    String[] time = persianDteAndTime[1].split(":");
                                    Irig_list_2.add(" ");
                                    Irig_list_2.add(String.valueOf(obj.get("recorder_name")));
                                    Irig_list_2.add(String.valueOf(obj.get("recorder_family")));
                                    Irig_list_2.add(date[0]);
                                    Irig_list_2.add(date[1]);
                                    Irig_list_2.add(date[2]);
                                    Irig_list_2.add(time[0]);
                                    Irig_list_2.add(time[1]);
                                    Irig_list_2.add("00");
                                    Irig_list_2.add(String.valueOf(obj.get("product_name")));
                                } else {
                                    Irig_list_2.add(String.valueOf(obj.get("Farm_name")));
                                    Irig_list_2.add(String.valueOf(obj.get("Name")));
                                    Irig_list_2.add(String.valueOf(obj.get("Family")));
                                    Irig_list_2.add(String.valueOf(obj.get("Year_e")));
                                    Irig_list_2.add(String.valueOf(obj.get("Month_e")));
                                    Irig_list_2.add(String.valueOf(obj.get("Day_e")));
                                    Irig_list_2.add(String.valueOf(obj.get("Hour_e")));
                                    Irig_list_2.add(String.valueOf(obj.get("Minute_e")));
                                    Irig_list_2.add(String.valueOf(obj.get("Second_e")));
                                    Irig_list_2.add(String.valueOf(obj.get("IR_Title")));
                                }
                                // Both branches end with the edit flag and the note key, in slots
                                // 12 and 13.
                                Irig_list_2.add(String.valueOf(obj.get("Is_edited")));
                                Irig_list_2.add(String.valueOf(obj.get("Note_Yadd")));
                                Recive_data = true;

                            }

                            // An empty JSON array leaves the buffer empty and shows the
                            // nothing-recorded toast; the progress dialog is dismissed either way.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (Irig_list_2.size() > 0) {
                                        if (Recive_data) {
                                            Integer[] arra;
                                            // declare array based on size of data
                                            title = new String[array.length()];
                                            comments = new String[array.length()];
                                            ID_int = new String[array.length()];
                                            Isedited = new String[array.length()];
                                            noteYaddArrayStr = new String[array.length()];
                                            arra = new Integer[array.length()];
                                            int s = 0;
                                            String progressAfterIrrigation;
                                            // each record takes 14 consecutive entries in Irig_list_2
                                            for (int u = 0; u < array.length(); u++) {
                                                // An empty title slot gets the unnamed-process
                                                // label, so no row shows a blank heading.
                                                if (Irig_list_2.get((u * 14) + 11).matches("") || Irig_list_2.get((u * 14) + 11) == null ||
                                                        Irig_list_2.get((u * 14) + 11).equals("")) {
                                                    title[s] = "فرآیند بدون نام";
                                                } else {
                                                    title[s] = Irig_list_2.get((u * 14) + 11);
                                                }
                                                noteYaddArrayStr[s] = Irig_list_2.get((u * 14) + 13);
                                                ID_int[s] = Irig_list_2.get((u * 14));
                                                arra[s] = R.drawable.badram_vector;

                                                // Edit flag "0" picks the edited prefix, "1" the
                                                // recorded prefix, and any other value the deleted
                                                // prefix.
                                                if (Irig_list_2.get((u * 14) + 12).matches("0")) {
                                                    progressAfterIrrigation = "ویرایش\u200cشده در: ";

                                                } else if (Irig_list_2.get((u * 14) + 12).matches("1")) {
                                                    progressAfterIrrigation = "ثبت\u200cشد\u200cه در: ";
                                                } else {
                                                    progressAfterIrrigation = "حذف\u200cشده در: ";
                                                }

                                                // Built as prefix, year/month/day, two spaces,
                                                // hour:minute:second, then a newline and the
                                                // recorder's name and family from slots 3 and 4.
                                                comments[s] = progressAfterIrrigation + Irig_list_2.get((u * 14) + 5) + "/" + Irig_list_2.get((u * 14) + 6) + "/" + Irig_list_2.get((u * 14) + 7) + "  "
                                                        + Irig_list_2.get((u * 14) + 8) + ":" + Irig_list_2.get((u * 14) + 9) + ":" + Irig_list_2.get((u * 14) + 10)
                                                        + "\n توسط: " + Irig_list_2.get((u * 14) + 3) + " " + Irig_list_2.get((u * 14) + 4);

                                                CommentListfo_Intent.add(title[s]);
                                                CommentListfo_Intent.add(comments[s]);
                                                CommentListfo_Intent.add(ID_int[s]);
                                                // s rises exactly once per pass, so it always equals
                                                // u and the row positions follow the server's record
                                                // order.
                                                s++;
                                            }
                                            refreshDisplay(title, comments, arra);
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), " هنوز اطلاعات جدیدی ثبت نشده است!",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    progressDialog.dismiss();
                                }
                            });//ui ended here

                        } catch (JSONException e) {

                            // A malformed body or a missing key lands here; the dialog is
                            // dismissed and a generic error toast is shown instead of a list.
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                        }


                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are logged, the dialog is dismissed, and a long toast
                // reports the connection failure.
                Log.e("Error", error.toString());
                progressDialog.dismiss();
                Toast.makeText(ViewSavedProcess.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
            }
        });

        // Each call creates a new queue and keeps it in the field for onDestroy.
        requestQueue = Volley.newRequestQueue(ViewSavedProcess.this);
        requestQueue.add(stringRequest);

    }

    /**
     * Sends the row ID and table name as multipart form data with a five-second timeout. The reply
     * text picks the outcome: "ok", "no" or "null". Any other reply only dismisses the progress
     * dialog.
     */
    private void Irigate_Delt(String ID) {
        initializeProgress();
        Log.i("rg1", "insert to register section");
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/Zima_Dr/Del_Irig_one_ID.php");
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("ID", ID);
        body.addStringPart("Table_name", Table_name);
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                progressDialog.dismiss();
                // On failure the connection toast is shown; the result checks below still run, but
                // none of them matches a null result.
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned error of server ");
                            Toast.makeText(ViewSavedProcess.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });

                }


                // Comparing from the constant side keeps a null result from throwing.
                if ("ok".equals(result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned OK");
                            // Success dialog cannot be cancelled; its OK button recreates the
                            // activity, which reruns onCreate and fetches the shortened list.
                            new android.app.AlertDialog.Builder(ViewSavedProcess.this)
                                    .setMessage(R.string.deleting_process_done_successfully)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // User clicked OK button
                                            recreate();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();

                        }
                    });

                } else if ("no".equals(result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("rg1", "returned No");
                            Toast.makeText(ViewSavedProcess.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                        }
                    });


                } else if ("null".equals(result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Log.i("rg1", "returned null ");
                            Toast.makeText(ViewSavedProcess.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // recreate builds a new instance, so initialize and the fetch run again with fresh
        // buffers.
        if (reloadNeed) {
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so no further queued requests are processed
        // after the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void initializeProgress() {
        // A new non-cancelable dialog is made on each call; every fetch and delete outcome
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Initialize toolbar
     */
    private void initToolbar() {
        // Depends on initialize having set Title from the table name.
        setTitle(Title);
        Toolbar toolbar = findViewById(R.id.view_saved_process_toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if no action bar exists; the setSupportActionBar call just above
        // installs one.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_saved_process_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the deleted-process list with the same piece and table context, but without the
        // date or any row data.
        if (id == R.id.action_view_deleted_process) {
            Intent intent = new Intent(ViewSavedProcess.this, ViewDeletedProcess.class);
            intent.putExtra("piece_name", FarmeName);
            intent.putExtra("DVC_code", DVC_code);
            intent.putExtra("Table_name", Table_name);
            intent.putExtra("Doure", Doure);
            intent.putExtra("Pice_code", Pice_code);
            intent.putExtra("Tel_numb", Tel_numb);
            startActivity(intent);
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
