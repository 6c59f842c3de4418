/*
 * Shows the change history of one recorded farm process. On creation it reads the process ID,
 * farm, piece and date extras from the launching intent. It posts them, with the user's stored
 * name, to a history endpoint and lists each returned revision with a title and a line giving the
 * change kind, time and author. Each JSON record is flattened into Irig_list_2 as fourteen
 * strings, so the display loop can read fields at fixed offsets. Tapping a row opens the detail
 * screen chosen from Table_name, passing that revision's ID and note plus the context extras
 * received at start.
 */
package ir.brasario.badram;

import android.app.ProgressDialog;
import android.content.Context;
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

public class ViewProcessChangeHistory extends AppCompatActivity {
    /**
     * Irig_list_2 holds each record as a run of 14 strings: ID, device code, farm name, first
     * name, last name, year, month, day, hour, minute, second, title, edit flag, note.
     * CommentListfo_Intent collects a title, comment and ID triple for each row.
     */
    private ArrayList<String> Irig_list_2, CommentListfo_Intent;
    private String DVC_code, Table_name, FarmeName, Doure, Pice_code, Tel_numb, processHistoryID, noteYaddProcessHistory, currentYear
            , currentMonth, currentDay, processHistoryTitle;
    /**
     * Parallel arrays sized to the number of returned records. Index n in each belongs to the same
     * list row, and the click listener reads them by row position.
     */
    private String[] title, comments, ID_int, Isedited,noteYaddArrayStr;
    private ProgressDialog progressDialog;
    private ListView listview;
    private boolean Recive_data, processHistoryBoolean;
    /**
     * Detail-screen intent chosen once in initialize from Table_name and reused for every row tap,
     * so its extras are overwritten on each click.
     */
    private Intent showProcess;
    private RequestQueue requestQueue;

    {
        // Defaults set before onCreate. initialize later overwrites the string fields with intent
        // extras, which are null when an extra is absent.
        Irig_list_2 = new ArrayList<>();
        CommentListfo_Intent = new ArrayList<>();
        processHistoryID = "";
        noteYaddProcessHistory = "";
        currentYear = "";
        currentMonth = "";
        currentDay = "";
        Recive_data = false;
        processHistoryBoolean = false;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_process_change_history);
        initialize();
        // The request is asynchronous and its response is delivered later on the main thread,
        // after onCreate has returned and listview has been assigned below.
        get_comments(DVC_code, Table_name);
        listview = findViewById(R.id.process_change_history_listview);

    }

    private void initialize() {
        Intent i = getIntent();
        FarmeName = i.getStringExtra("piece_name");
        DVC_code = i.getStringExtra("DVC_code");
        Table_name = i.getStringExtra("Table_name");
        Doure = i.getStringExtra("Doure");
        Pice_code = i.getStringExtra("Pice_code");
        Tel_numb = i.getStringExtra("Tel_numb");
        currentYear = i.getStringExtra("currentYear");
        currentMonth = i.getStringExtra("currentMonth");
        currentDay = i.getStringExtra("currentDay");
        processHistoryID = i.getStringExtra("Irig_ID");
        noteYaddProcessHistory=i.getStringExtra("Note_Yadd");
        processHistoryTitle = i.getStringExtra("title");
        // The toolbar title is the history heading string followed by the process title from the
        // launching intent.
        initToolbar(getString(R.string.process_change_history) + " " + processHistoryTitle);
        // String.matches treats its argument as a regular expression over the whole string. These
        // table names contain no special characters, so each test works as an exact comparison.
        if (Table_name.matches("Irrigation")) {
            showProcess = new Intent(ViewProcessChangeHistory.this, ViewIrrigation.class);
        } else if (Table_name.matches("Water_samples")) {
            showProcess = new Intent(ViewProcessChangeHistory.this, ViewWaterTest.class);
        } else if (Table_name.matches("Leaf_samples")) {
            showProcess = new Intent(ViewProcessChangeHistory.this, ViewLeafTest.class);
        } else if (Table_name.matches("Soil_samples")) {
            showProcess = new Intent(ViewProcessChangeHistory.this, ViewSoilTest.class);
        } else if (Table_name.matches("Product_Monitoring")) {
            showProcess = new Intent(ViewProcessChangeHistory.this, ViewProductMonitoring.class);
        } else if (Table_name.matches("Feeding")) {
            showProcess = new Intent(ViewProcessChangeHistory.this, ViewNutritionTest.class);
        } else if (Table_name.matches("Afat")) {
            showProcess = new Intent(ViewProcessChangeHistory.this, ViewPestControl.class);
        } else if (Table_name.matches("Weed_control")) {
            showProcess = new Intent(ViewProcessChangeHistory.this, ViewWeedControl.class);
        } else if (Table_name.matches(getString(R.string.product_harvest_table))) {
            showProcess = new Intent(ViewProcessChangeHistory.this, ViewProductHarvest.class);
        }
    }

    /**
     * Binds the three parallel arrays to the list through CustomListViewIrrig and installs the row
     * listeners. Title and Comments are the same arrays as the title and comments fields, which
     * the click handler indexes by position.
     */
    private void refreshDisplay(String[] Title, String[] Comments, Integer[] images) {

        CustomListViewIrrig adapter = new CustomListViewIrrig(ViewProcessChangeHistory.this, Title, Comments, images);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Row position equals the array index n filled in get_comments, so position 2
                // sends the third record's title, comment, ID and note.
                showProcess.putExtra("CommentTtile", title[position]);
                showProcess.putExtra("CommentText", comments[position]);
                showProcess.putExtra("Irig_ID", ID_int[position]);
                showProcess.putExtra("Note_Yadd", noteYaddArrayStr[position]);
                showProcess.putExtra("DVC_code", DVC_code);
                showProcess.putExtra("piece_name", FarmeName);
                showProcess.putExtra("Doure", Doure);
                showProcess.putExtra("Pice_code", Pice_code);
                showProcess.putExtra("Tel_numb", Tel_numb);
                showProcess.putExtra("currentYear", currentYear);
                showProcess.putExtra("currentMonth", currentMonth);
                showProcess.putExtra("currentDay", currentDay);
                // String flag marking that the detail screen was opened from this history list.
                showProcess.putExtra("processHistory", "true");
                startActivity(showProcess);


            }

        });

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning true consumes the long press, so it does nothing and no click follows
                // it.
                return true;
            }
        });

    }

    /**
     * Posts the lookup to the history endpoint and fills the list from the JSON array it returns.
     * Parsing runs in two passes. First every record is flattened into Irig_list_2 at fourteen
     * strings each, then the UI pass walks that list in steps of 14 to build the row arrays. The
     * progress dialog shown at the start is dismissed on success, on an empty result, on a JSON
     * failure and on a network error.
     */
    void get_comments(final String dvc, final String Table_name) {

        initializeProgress();

        final SharedPreferences prefs = this.getApplicationContext()
                .getSharedPreferences("User", Context.MODE_PRIVATE);
        // Empty strings are sent when the user's name or family name has not been stored under the
        // User preferences.
        final String Family_name = prefs.getString("Family_user", "");
        final String Name_User = prefs.getString("Username_user", "");

        Map<String, String> vReqMap = new HashMap<>();
        // ID is the process ID received as the Irig_ID extra. Page is fixed at 1 and Time_Column
        // names the timestamp column, so only the first page is requested.
        vReqMap.put("ID", processHistoryID);
        vReqMap.put("Page", "1");
        vReqMap.put("Time_Column", "Timee");
        vReqMap.put("Farm_name", FarmeName);
        vReqMap.put("Name", Name_User);
        vReqMap.put("Family", Family_name);
        vReqMap.put("DVC", dvc);
        vReqMap.put("Table_name", Table_name);
        vReqMap.put("Doure", Doure);
        vReqMap.put("Pice_code", Pice_code);
        vReqMap.put("Tel_numb", Tel_numb);

        VolleyRequestHelper stringRequest = new VolleyRequestHelper(Request.Method.POST,
                "http://203.0.113.10/Dr/Get_Edit_History.php", vReqMap,
                response -> {
                    try {

                        // A response that is not a JSON array throws JSONException, which is
                        // handled below with an error toast.
                        JSONArray jsonArray = new JSONArray(response);

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            Irig_list_2.add(String.valueOf(jsonObject.get("ID")));
                            Irig_list_2.add(String.valueOf(jsonObject.get("Device_code")));

                            // Harvest records carry one timestamp and recorder fields instead of
                            // split date parts. This branch rebuilds the same 14-slot layout: a
                            // blank farm name, recorder name and family, three date parts, hour
                            // and minute from the converted time, a fixed "00" second and the
                            // product name as title. A date string a/b/c yields the three entries
                            // a, b and c.
                            if (Table_name.equals(getString(R.string.product_harvest_table))) {
                                //خارج کردن تاریخ و ساعت از آجکت
                                String timee = String.valueOf(jsonObject.get("Timee"));
                                // The result is expected to hold the date at index 0 with parts
                                // separated by "/" and the time at index 1 separated by ":". Fewer
                                // than three date parts or two time parts would throw out of
                                // bounds.
                                String dateTime[] = StaticFunctions.getPersianDateTime(timee);
                                String date[] = dateTime[0].split("/");
                                String time[] = dateTime[1].split(":");
                                //جای خالی نام مزرعه
                                Irig_list_2.add(" ");

                                //نام و نام خانوادگی سازنده
                                Irig_list_2.add(String.valueOf(jsonObject.get("recorder_name")));
                                Irig_list_2.add(String.valueOf(jsonObject.get("recorder_family")));

                                //افزودن تاریخ
                                Irig_list_2.add(date[0]);
                                Irig_list_2.add(date[1]);
                                Irig_list_2.add(date[2]);
                                //افزودن ساعت
                                Irig_list_2.add(time[0]);
                                Irig_list_2.add(time[1]);
                                //افزودن ثانیه
                                Irig_list_2.add("00");

                                //نام محصول
                                Irig_list_2.add(String.valueOf(jsonObject.get("product_name")));
                            } else {
                                // Other tables already return split date and time fields, added in
                                // the same slot order as the harvest branch.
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

                            // The edit flag and note close each record at offsets 12 and 13,
                            // keeping the stride at 14 for both branches.
                            Irig_list_2.add(String.valueOf(jsonObject.get("Is_edited")));
                            Irig_list_2.add(String.valueOf(jsonObject.get("Note_Yadd")));
                            // Set only when the array has at least one record, so it agrees with
                            // Irig_list_2 being non-empty.
                            Recive_data = true;
                        }

                        runOnUiThread(() -> {
                            if (Irig_list_2.size() > 0) {
                                if (Recive_data) {
                                    int x = 0;
                                    int n = 0;

                                    // Arrays are sized by record count. n and i advance together,
                                    // so n equals i throughout the loop.
                                    title = new String[jsonArray.length()];
                                    comments = new String[jsonArray.length()];
                                    ID_int = new String[jsonArray.length()];
                                    Isedited = new String[jsonArray.length()];
                                    noteYaddArrayStr = new String[jsonArray.length()];
                                    final Integer[] images = new Integer[jsonArray.length()];

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        // Offset 11 is the title slot, and an empty title falls
                                        // back to a fixed placeholder name. For the second record
                                        // x is 14, so its title is at 25, its flag at 26 and its
                                        // note at 27.
                                        if (!Irig_list_2.get(x + 11).matches("") && Irig_list_2.get(x + 11) != null && !Irig_list_2.get(x + 11).equals("")) {
                                            title[n] = Irig_list_2.get(x + 11);
                                        } else {
                                            title[n] = "فرآیند بدون نام";
                                        }
                                        noteYaddArrayStr[n]=Irig_list_2.get(x + 13);
                                        ID_int[n] = Irig_list_2.get(x);
                                        images[n] = R.drawable.badram_vector;

                                        String Is_edited_Title;
                                        // The edit flag picks one of three label prefixes: "0"
                                        // gets one, "1" another, and any other value the third.
                                        if (Irig_list_2.get(x + 12).matches("0")) {
                                            Is_edited_Title = "ویرایش\u200cشده در: ";

                                        } else if (Irig_list_2.get(x + 12).matches("1")) {
                                            Is_edited_Title = "ثبت\u200cشد\u200cه در: ";

                                        } else {
                                            Is_edited_Title = "حذف\u200cشده در: ";
                                        }
                                        // The comment text is the prefix, then the date parts at
                                        // offsets 5 to 7 joined by "/" and the time at 8 to 10
                                        // joined by ":". On a new line come the author's name and
                                        // family from offsets 3 and 4. A harvest record with time
                                        // parts 9 and 30 ends its time as 9:30:00.
                                        comments[n] = Is_edited_Title + Irig_list_2.get(x + 5) + "/" + Irig_list_2.get(x + 6) + "/" + Irig_list_2.get(x + 7) + "  " +
                                                Irig_list_2.get(x + 8) + ":" + Irig_list_2.get(x + 9) + ":" + Irig_list_2.get(x + 10) + "\n" +
                                                " توسط: " + Irig_list_2.get(x + 3) + " "
                                                + Irig_list_2.get(x + 4);

                                        CommentListfo_Intent.add(title[n]);
                                        CommentListfo_Intent.add(comments[n]);
                                        CommentListfo_Intent.add(ID_int[n]);

                                        // Move to the start of the next 14-slot record.
                                        x = x + 14;
                                        n++;
                                    }
                                    // The list is bound only after every row array is complete, so
                                    // the click listener never sees a partly filled array.
                                    refreshDisplay(title, comments, images);
                                }

                            } else {
                                // An empty JSON array leaves the list unbound and only shows this
                                // notice.
                                Toast.makeText(getApplicationContext(), " هنوز اطلاعات جدیدی ثبت نشده است!", Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }

                },
                error -> {
                    // Network or server failure: the error is logged, the dialog is closed and a
                    // long toast is shown, and the list stays empty.
                    Log.e("Error", error.toString());
                    progressDialog.dismiss();
                    Toast.makeText(ViewProcessChangeHistory.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();

                });

        // A new queue is created per call and kept in requestQueue so onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    /**
     * The non-cancelable dialog covers the screen until a response or error handler dismisses it.
     */
    private void initializeProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        // requestQueue is set only once get_comments runs. Stopping it halts its dispatcher
        // threads when the screen is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in initToolbar, behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sets the activity title and installs the layout's toolbar as the action bar with an up
     * arrow. requireNonNull fails at once if no action bar was installed.
     */
    private void initToolbar(String PageTitle) {
        this.setTitle(PageTitle);
        Toolbar toolbar = findViewById(R.id.process_change_history_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
}
