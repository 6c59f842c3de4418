/*
 * Shows a list of saved farm-process records (irrigation, water, leaf and soil tests, product
 * monitoring, feeding, pest and weed control) for one farm piece, or the edit history of a single
 * process. The record type and context arrive as Intent extras. initialize picks the title text
 * and the detail screen to open. get_comments posts to the server with Volley and flattens each
 * JSON record into a 14-entry run of strings, which the UI thread turns into parallel title,
 * comment and ID arrays for refreshDisplay. A long press offers adding a note, opening the change
 * history, deleting through a separate multipart POST, or viewing the record.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two modes share this activity: the normal list, and a process-history mode selected by the
 * "processHistory" extra, in which the long-press menu is disabled.
 */
public class Irrig_history_list extends AppCompatActivity {


    /**
     * The context values are copied from the launching Intent in initialize and forwarded to every
     * screen opened from here. title, comments, ID_int and noteYaddArrayStr are parallel arrays
     * indexed by list position, rebuilt on each server response.
     */
    private String FarmeName,DVC_code,Table_name,title[],comments[] ,ID_int[],Doure,Tel_numb,Pice_code,currentYear,currentMonth,currentDay,noteYaddArrayStr[];
    private String[] Isedited;
    private ListView listview;
    /**
     * Set once any record is parsed. The UI step only builds the list when this is true and the
     * flat list is non-empty.
     */
    private boolean Recive_data = false;
    /**
     * The detail-screen Intent is created once in initialize, according to Table_name, and reused
     * by both the tap handler and the menu's view action, so extras put on it persist between
     * launches.
     */
    private Intent showProcess ;
    /**
     * A flat buffer of server fields, 14 strings per record in a fixed order. Record t occupies
     * indexes t*14 through t*14+13.
     */
    private ArrayList<String> Irig_list_2 = new ArrayList<String>();
    /**
     * Receives three entries per record (title, comment text, ID) in the order they are built.
     */
    private ArrayList<String> CommentListfo_Intent = new ArrayList<String>();
    private ProgressDialog progressDialog;
    /**
     * Static so it can be read across activity instances. get_comments clears it, and onResume
     * recreates the activity when it is found true.
     */
    public static boolean reloadNeed = false;
    /**
     * Created lazily on the first request and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    private TextView tvTitleProcessHistory;
    /**
     * True only when the launch extra "processHistory" is exactly "true". It switches the request
     * endpoint and parameters, the heading text, and the long-press behaviour.
     */
    private boolean processHistoryBoolean =false;
    /**
     * The record ID whose edit history is requested. It stays "" in normal mode.
     */
    private String processHistoryID="";
    private String noteYaddProcessHistory="";
    private String processHistoryTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initialize must run before initToolbar, because initToolbar copies the heading text that
        // initialize sets on tvTitleProcessHistory.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.irrig_history_list);

        initialize();
        initToolbar();
        // The request is asynchronous and Volley delivers its response on the main thread after
        // onCreate returns, so listview is already assigned when refreshDisplay uses it.
        get_comments(DVC_code, Table_name);

        listview = (ListView) findViewById(R.id.listview_irrig);

    }

    /**
     * Reads the Intent extras into fields, then selects the heading and the detail activity by
     * comparing Table_name against eight fixed table names. Table_name must be non-null here,
     * because matches is called on it directly.
     */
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

        // The null check comes first, so a missing extra leaves normal mode in place instead of
        // throwing.
        if (i.getStringExtra("processHistory") != null &&
                i.getStringExtra("processHistory").matches("true")) {
            processHistoryBoolean = true;
            processHistoryID = i.getStringExtra("Irig_ID");
            noteYaddProcessHistory = i.getStringExtra("Note_Yadd");
            processHistoryTitle = i.getStringExtra("title");
        }
        tvTitleProcessHistory = findViewById(R.id.tv_process_history_title);
        // Each branch pairs a table name with its own detail activity. In history mode, every
        // branch uses the shared "change history" string followed by the process title instead of
        // the table-specific heading.
        if (Table_name.matches("Irrigation") ) {
            showProcess = new Intent(Irrig_history_list.this, ViewIrrigation.class);

            if (processHistoryBoolean) {
                tvTitleProcessHistory.setText(getString(R.string.process_change_history)+" "+processHistoryTitle);
            } else tvTitleProcessHistory.setText(R.string.previous_irrigation);

        }else if (Table_name.matches("Water_samples") ) {
            if (processHistoryBoolean) {
                tvTitleProcessHistory.setText(getString(R.string.process_change_history)+" "+processHistoryTitle);
            } else tvTitleProcessHistory.setText(R.string.previous_water_tests);
            showProcess = new Intent(Irrig_history_list.this, ViewWaterTest.class);

        }else if (Table_name.matches("Leaf_samples") ) {
            if (processHistoryBoolean) {
                tvTitleProcessHistory.setText(getString(R.string.process_change_history)+" "+processHistoryTitle);
            } else tvTitleProcessHistory.setText(R.string.previous_leaf_tests);
            showProcess = new Intent(Irrig_history_list.this, ViewLeafTest.class);

        }else if (Table_name.matches("Soil_samples") ) {
            if (processHistoryBoolean) {
                tvTitleProcessHistory.setText(getString(R.string.process_change_history)+" "+processHistoryTitle);
            } else tvTitleProcessHistory.setText(R.string.previous_soil_tests);
            showProcess = new Intent(Irrig_history_list.this, ViewSoilTest.class);

        }else if (Table_name.matches("Product_Monitoring") ) {
            if (processHistoryBoolean) {
                tvTitleProcessHistory.setText(getString(R.string.process_change_history)+" "+processHistoryTitle);
            } else tvTitleProcessHistory.setText(R.string.previous_gro_produc_monitoring);
            showProcess = new Intent(Irrig_history_list.this, ViewProductMonitoring.class);

        }else if (Table_name.matches("Feeding") ) {
            if (processHistoryBoolean) {
                tvTitleProcessHistory.setText(getString(R.string.process_change_history)+" "+processHistoryTitle);
            } else tvTitleProcessHistory.setText(R.string.previous_feeding);
            showProcess = new Intent(Irrig_history_list.this, ViewNutritionTest.class);

        }else if (Table_name.matches("Afat") ) {
            if (processHistoryBoolean) {
                tvTitleProcessHistory.setText(getString(R.string.process_change_history)+" "+processHistoryTitle);
            } else tvTitleProcessHistory.setText(R.string.previous_pest_control);
            showProcess = new Intent(Irrig_history_list.this, ViewPestControl.class);

        }else if (Table_name.matches("Weed_control") ) {
            if (processHistoryBoolean) {
                tvTitleProcessHistory.setText(getString(R.string.process_change_history)+" "+processHistoryTitle);
            } else tvTitleProcessHistory.setText(R.string.previous_weed_control);
            showProcess = new Intent(Irrig_history_list.this, ViewWeedControl.class);
        }

    }

    /**
     * Binds the parallel arrays to a CustomListViewIrrig adapter and installs both click handlers.
     * The handlers read the fields title, comments, ID_int and noteYaddArrayStr by row position,
     * so those fields must hold the same arrays that were passed in.
     */
    private void refreshDisplay(String[] comTitle, String[] comments, Integer[] imgid){
        CustomListViewIrrig adapter=new
                CustomListViewIrrig(Irrig_history_list.this, comTitle, comments,
                imgid);
        listview.setAdapter(adapter);


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The list position indexes the parallel arrays directly, because the adapter
                // receives them in the same order.
                showProcess.putExtra("CommentTtile", title[position]);
                showProcess.putExtra("CommentText", comments[position]);
                showProcess.putExtra("Irig_ID", ID_int[position]);
                showProcess.putExtra("Note_Yadd",noteYaddArrayStr[position]);
                showProcess.putExtra("DVC_code",DVC_code);
                showProcess.putExtra("piece_name",FarmeName);
                showProcess.putExtra("Doure",Doure);
                showProcess.putExtra("Pice_code",Pice_code);
                showProcess.putExtra("Tel_numb",Tel_numb);
                showProcess.putExtra("currentYear",currentYear);
                showProcess.putExtra("currentMonth",currentMonth);
                showProcess.putExtra("currentDay",currentDay);
                // The mode is forwarded as the string "true" or "no", so the detail screen knows
                // it is showing a history entry.
                if (processHistoryBoolean) showProcess.putExtra("processHistory","true");
                else showProcess.putExtra("processHistory","no");
                startActivity(showProcess);
            }
        });

        // Returning true consumes the long press even in history mode, so no short click follows
        // it.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
                                           long arg3) {
                // The action menu is offered only in the normal list. In history mode a long press
                // does nothing.
                if (!processHistoryBoolean) openListDialogView(position);

                return true;
            }

        });
    }

    /**
     * Opens a dialog listing four actions for the record at irrigationListPosition. The chosen
     * row's text is compared with each array entry to pick the action. The first entry opens note
     * creation, the second reopens this activity in history mode, the third asks for confirmation
     * and then deletes, and the fourth opens the detail screen.
     */
    private void openListDialogView(final int irrigationListPosition) {
        final String[] irrigationItemList = new String[]{
                "اضافه کردن یادداشت به فرآیند",
                "تاریخچه تغییرات فرآیند",
                "حذف فرآیند",
                "مشاهده فرآیند"
        };
        // The dialog layout is inflated with a null parent, because AlertDialog.Builder.setView
        // attaches it later.
        LayoutInflater layoutInflaterAndroid = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = layoutInflaterAndroid.inflate(R.layout.dilog_list_view, null);
        final ListView innerListView = mView.findViewById(R.id.dilog_list_view_id);
        ArrayAdapter<String> dialogAdapter = new ArrayAdapter<String>
                (Irrig_history_list.this, android.R.layout.simple_list_item_1, irrigationItemList);

        innerListView.setAdapter(dialogAdapter);
        dialogAdapter.notifyDataSetChanged();

        innerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The match is made on the row's text rather than on its index. Each item text is
                // compared with matches against its own array entry, and the four checks are
                // independent ifs.
                if (String.valueOf(innerListView.getAdapter().getItem(position))
                        .matches(irrigationItemList[0])) {

                    Intent note_create_fra_history = new
                            Intent(Irrig_history_list.this, note_create.class);
                    // The record's Note_Yadd value is sent as "ProcessCode", which identifies the
                    // process the new note attaches to.
                    note_create_fra_history.putExtra("ProcessCode", noteYaddArrayStr[irrigationListPosition]);
                    note_create_fra_history.putExtra("Doure", Doure);
                    note_create_fra_history.putExtra("Pice_code", Pice_code);
                    note_create_fra_history.putExtra("Tel_numb", Tel_numb);
                    note_create_fra_history.putExtra("Table_name", Table_name);
                    startActivity(note_create_fra_history);
                }
                if (String.valueOf(innerListView.getAdapter().getItem(position))
                        .matches(irrigationItemList[1])) {

                    // Launches a new instance of this same activity with "processHistory" set to
                    // "true", together with the record's ID, Note_Yadd and title. initialize then
                    // switches to history mode and get_comments requests that record's edits.
                    Intent histroy_fram_change = new
                            Intent(Irrig_history_list.this, Irrig_history_list.class);
                    histroy_fram_change.putExtra("piece_name",FarmeName);
                    histroy_fram_change.putExtra("DVC_code", DVC_code);
                    histroy_fram_change.putExtra("Irig_ID",ID_int[irrigationListPosition] );
                    histroy_fram_change.putExtra("Note_Yadd", noteYaddArrayStr[irrigationListPosition]);
                    histroy_fram_change.putExtra("Doure",Doure);
                    histroy_fram_change.putExtra("Pice_code",Pice_code);
                    histroy_fram_change.putExtra("Tel_numb",Tel_numb);
                    histroy_fram_change.putExtra("Table_name",Table_name);
                    histroy_fram_change.putExtra("title", title[irrigationListPosition]);
                    histroy_fram_change.putExtra("processHistory","true");
                    startActivity(histroy_fram_change);
                }
                if (String.valueOf(innerListView.getAdapter().getItem(position))
                        .matches(irrigationItemList[2])) {

                    // A non-cancelable confirmation dialog. Only the positive button triggers the
                    // deletion, and the negative button simply closes it.
                    androidx.appcompat.app.AlertDialog.
                            Builder builderR = new
                            androidx.appcompat.app.AlertDialog.
                                    Builder(
                                            Irrig_history_list.this);
                    builderR.
                            setMessage("آیا می\u200cخواهید فرآیند انتخاب شده را حذف کنید؟")
                            .setPositiveButton(R.string.dialog_ok, new
                                    DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            // The ID comes from the position captured when the
                                            // menu opened, not from the menu row that was tapped.
                                            Irigate_Delt(ID_int[irrigationListPosition]);
                                        }
                                    }).setCancelable(false).setNegativeButton(R.string.dialog_cancel, null).show();
                }
                if (String.valueOf(innerListView.getAdapter().getItem(position))
                        .matches(irrigationItemList[3])) {
                    // The same fields are sent as in the short-tap path, except the current date
                    // extras. Those extras stay on the reused showProcess intent only if an
                    // earlier tap set them.
                    showProcess.putExtra("CommentTtile", title[irrigationListPosition]);
                    showProcess.putExtra("CommentText", comments[irrigationListPosition]);
                    showProcess.putExtra("Irig_ID", ID_int[irrigationListPosition]);
                    showProcess.putExtra("Note_Yadd",noteYaddArrayStr[irrigationListPosition]);
                    showProcess.putExtra("DVC_code",DVC_code);
                    showProcess.putExtra("piece_name",FarmeName);
                    showProcess.putExtra("Doure",Doure);
                    showProcess.putExtra("Pice_code",Pice_code);
                    showProcess.putExtra("Tel_numb",Tel_numb);

                    if (processHistoryBoolean) showProcess.putExtra("processHistory","true");
                    else showProcess.putExtra("processHistory","no");

                    startActivity(showProcess);
                }
            }
        });
        androidx.appcompat.app.AlertDialog.Builder builder = new
                androidx.appcompat.app.AlertDialog.Builder(Irrig_history_list.this);
        builder.setView(mView);
        builder.show();
    }




    /**
     * Shows the wait dialog and posts the request. The response handler appends every record's 14
     * fields to Irig_list_2 and then builds the display arrays on the UI thread. On a JSON error,
     * a Volley error, or an empty result, the handler dismisses the dialog and shows a toast.
     */
    void get_comments(final String DVC_ID, final String TAble_Name)
    {
        initializeProgress();

// Clearing the flag here means the next onResume does not recreate the activity unless something
// sets the flag again afterwards.
reloadNeed =false;
        String URLs;
        SharedPreferences sp =
                getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        // Missing preference entries become empty strings, so the request is still sent with blank
        // Name and Family values.
        final String Family_user = sp.getString("Family_user", "");
        final String Username_user = sp.getString("Username_user", "");

        Map<String, String> postParam= new HashMap<String, String>();

        // History mode adds the record ID, page "1" and the time column name, and targets the
        // edit-history endpoint. Normal mode sends only the common parameters below to the list
        // endpoint.
        if(processHistoryBoolean){
            postParam.put("ID",processHistoryID);
            postParam.put("Page","1");
            postParam.put("Time_Column","Timee");
            URLs = "http://203.0.113.10/app/Get_Edit_History.php";
        }else {
            URLs = "http://203.0.113.10/app/Get_Irrig.php";

        }

        // These eight parameters are sent in both modes. Any of them may be null if the matching
        // Intent extra was absent.
        postParam.put("Farm_name", FarmeName);
        postParam.put("Name", Username_user);
        postParam.put("Family", Family_user);
        postParam.put("DVC", DVC_ID);
        postParam.put("Table_name", TAble_Name);
        postParam.put("Doure", Doure);
        postParam.put("Pice_code",Pice_code);
        postParam.put("Tel_numb",Tel_numb);

        VolleyRequestHelper jsonRequest = new
                VolleyRequestHelper(Request.Method.POST,
                URLs, postParam,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A response that is not a JSON array, or an element that is not an object or
                    // lacks one of the 14 keys, throws JSONException and lands in the catch below.
                    JSONArray jsonArray = new JSONArray(response);

                    // each record is stored as 14 consecutive entries
                    for (int a = 0; a < jsonArray.length(); a++) {
                        JSONObject jsonObject = (JSONObject)
                                jsonArray.get(a);

                        // The add order fixes the offsets used later: 0 ID, 3 Name, 4 Family, 5 to
                        // 10 year through second, 11 title, 12 edit flag, 13 Note_Yadd.
                        Irig_list_2.add(String.valueOf(jsonObject.get("ID")));
                        Irig_list_2.add(String.valueOf(jsonObject.get("Device_code")));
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
                        Irig_list_2.add(String.valueOf(jsonObject.get("Is_edited")));
                        Irig_list_2.add(String.valueOf(jsonObject.get("Note_Yadd")));



                        Recive_data = true;
                    } // for loop end
                    // Builds the arrays and sets the adapter through runOnUiThread. The progress
                    // dialog is dismissed at the end of this runnable whether or not any records
                    // arrived.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (Irig_list_2.size() > 0) {
                                if (Recive_data == true) {

                                    // The array sizes come from the current response's length and
                                    // are read from the start of Irig_list_2.
                                    int entry_Size = jsonArray.length();
                                    title = new String[entry_Size];
                                    comments = new String[entry_Size];
                                    ID_int = new String[entry_Size];
                                    Isedited = new String[entry_Size];
                                    noteYaddArrayStr = new String[entry_Size];
                                    Integer[] imageId = new Integer[entry_Size];
                                    int t = 0, c = 0;
                                    while (t < entry_Size) {
                                        // A blank title falls back to a fixed placeholder name.
                                        // For record t=2, the title is read from index 2*14+11=39.
                                        if (!Irig_list_2.get(t * 14 + 11).matches("") && Irig_list_2.get(t * 14 + 11) != null && !Irig_list_2.get(t * 14 + 11).equals("")) {
                                            title[t] = Irig_list_2.get(t * 14 + 11);
                                        }else title[t]="فرآیند بدون نام";
                                        noteYaddArrayStr[t]= Irig_list_2.get(t * 14 + 13);
                                        // c is the base offset of record t, which holds its ID.
                                        // For t=2, c=28.
                                        c = t * 14;
                                        ID_int[t] = (Irig_list_2.get(c));
                                        imageId[t] = R.drawable.badram_vector;

                                        // The edit flag at offset 12 chooses the label: "0" gives
                                        // the edited label, "1" the registered label, and anything
                                        // else the deleted label. Each label is followed by
                                        // year/month/day hour:minute:second and the name and
                                        // family. For t=2, this reads index 40 for the flag, 33 to
                                        // 38 for the timestamp, and 31 and 32 for the user.
                                        if (Irig_list_2.get(t*14 + 12).matches("0"))
                                            comments[t] = "ویرایش\u200cشده در: " +
                                                    Irig_list_2.get(t * 14 + 5) + "/" + Irig_list_2.get(t * 14 + 6)
                                                    + "/" + Irig_list_2.get(t * 14 + 7) + "  " + Irig_list_2.get(t * 14 + 8)
                                                    + ":" + Irig_list_2.get(t * 14 + 9) + ":" + Irig_list_2.get(t * 14 + 10) +
                                                    "\n توسط: " + Irig_list_2.get(t * 14 + 3) + " " +
                                                    Irig_list_2.get(t * 14 + 4);
                                        else if (Irig_list_2.get(t*14 +12).matches("1"))
                                            comments[t] = "ثبت\u200cشد\u200cه در: " +
                                                    Irig_list_2.get(t * 14 + 5) + "/" + Irig_list_2.get(t * 14 + 6)
                                                    + "/" + Irig_list_2.get(t * 14 + 7) + "  " + Irig_list_2.get(t * 14 + 8)
                                                    + ":" + Irig_list_2.get(t * 14 + 9) + ":" + Irig_list_2.get(t * 14 + 10) +
                                                    "\n توسط: " + Irig_list_2.get(t * 14 + 3) + " " +
                                                    Irig_list_2.get(t * 14 + 4);
                                        else
                                            comments[t] = "حذف\u200cشده در: " +
                                                    Irig_list_2.get(t * 14 + 5) + "/" + Irig_list_2.get(t * 14 + 6)
                                                    + "/" + Irig_list_2.get(t * 14 + 7) + "  " + Irig_list_2.get(t * 14 + 8)
                                                    + ":" + Irig_list_2.get(t * 14 + 9) + ":" + Irig_list_2.get(t * 14 + 10) +
                                                    "\n توسط: " + Irig_list_2.get(t * 14 + 3) + " " +
                                                    Irig_list_2.get(t * 14 + 4);
                                        CommentListfo_Intent.add(title[t]);
                                        CommentListfo_Intent.add(comments[t]);
                                        CommentListfo_Intent.add(ID_int[t]);
                                        t++;

                                    }

                                    // Called only when records were parsed. With an empty result,
                                    // the adapter is left as it was and a toast is shown instead.
                                    refreshDisplay(title,comments,imageId);

                                }

                            }else
                                Toast.makeText(getApplicationContext(), " هنوز اطلاعات جدیدی ثبت نشده است!",
                                        Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    });} catch (JSONException e)
                {e.printStackTrace();progressDialog.dismiss();
                    Toast.makeText(Irrig_history_list.this, getString(R.string.error_in_view), Toast.LENGTH_LONG).show();}

            }}, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(final VolleyError error) {
                // Network or HTTP failures log the error, dismiss the wait dialog and show a
                // connection-failure toast.
                Log.e("Error", error.toString());
                progressDialog.dismiss();
                Toast.makeText(Irrig_history_list.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();

            }
        });

        // The queue is created once per activity and reused by later calls to get_comments.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(Irrig_history_list.this);
        requestQueue.add(jsonRequest);
    }



    /**
     * Deletes one record by ID and Table_name with an AndroidAsync multipart POST. The plain-text
     * reply drives the outcome: "ok" shows a success dialog and then recreates the activity to
     * reload the list, "no" and "null" each show their own toast, and any other reply only
     * dismisses the wait dialog.
     */
    private void Irigate_Delt(String irig_ID)
    {
        initializeProgress();

        Log.i("rg1", "insert to register section" );

        final String Doure_user =  irig_ID;

        AsyncHttpPost post = new
                AsyncHttpPost("http://203.0.113.10/app/" +
                "Del_Irig_one_ID.php");
        // The request times out after 5000 ms, and the failure is then reported through the
        // exception argument of onCompleted.
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        // The ID is the only record identifier sent. The server locates the row by combining it
        // with Table_name.
        body.addStringPart("ID", Doure_user);
        body.addStringPart("Table_name",Table_name);
        post.setBody(body);
        // The callback runs off the main thread, so every toast and dialog below is posted with
        // runOnUiThread.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            public void onCompleted(Exception e, AsyncHttpResponse
                    source, final String result) {
                progressDialog.dismiss();

                if (e != null)
                    Irrig_history_list.this.runOnUiThread(new
                                                                  Runnable() {
                                                                      @Override
                                                                      public void run() {

                                                                          Log.i("rg1", "returned error of server " );
                                                                          Toast.makeText(Irrig_history_list.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                                                                          e.printStackTrace();
                                                                      }
                                                                  });
                // The replies are compared with equals, so a null result matches none of the three
                // branches.
                if ("ok".equals(result))
                    Irrig_history_list.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run() {

                            Log.i("rg1", "returned OK" );
                            new android.app.AlertDialog.Builder(Irrig_history_list.this).
                                    setMessage(R.string.deleting_process_done_successfully).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                   // recreate reruns onCreate, which issues a fresh get_comments,
                                   // so the deleted row disappears from the list.
                                   recreate();
                                }
                            }).setCancelable(false).show();
                        }
                    });
                else if ("no".equals(result))
                    Irrig_history_list.this.runOnUiThread(new
                                                                  Runnable() {
                                                                      @Override
                                                                      public void run() {

                                                                          Log.i("rg1", "returned No" );
                                                                          Toast.makeText(Irrig_history_list.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                                                                      }
                                                                  });
                else if ("null".equals(result))
                    Irrig_history_list.this.runOnUiThread(new
                                                                  Runnable() {
                                                                      @Override
                                                                      public void run() {

                                                                          Log.i("rg1", "returned null " );
                                                                          Toast.makeText
                                                                                  (Irrig_history_list.this,
                                                                                          getString(R.string.server_returned_null),
                                                                                          Toast.LENGTH_LONG).show();
                                                                      }
                                                                  });

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the whole screen, including a new server request, when reloadNeed was set while
        // another screen was in front.
        if(reloadNeed) recreate();

    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatch threads when the activity goes away.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Each call creates and shows a new non-cancelable dialog and stores it in progressDialog. The
     * response handlers dismiss whichever dialog the field holds when they run.
     */
    private void initializeProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId()==android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.process_history_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The window title is copied from the heading text that initialize set, which is why this
        // must run after initialize.
        setTitle(tvTitleProcessHistory.getText().toString());
    }
}
