/*
 * Shows one piece's screen: it reads the piece, device and period identifiers from the launching
 * Intent, fetches the device's sensor readings for today over Volley, and lists them in an
 * expandable list under a PersianCalendarView. Clicking a calendar day stores the chosen date in
 * Ye_1, Mn_1 and Dy_1 and re-filters the readings already fetched, without a new request. The
 * buttons start record and history screens that receive those identifiers and the stored date.
 * Fetched records live in lists that share one index: myList2 holds display text rows,
 * myList_forplot sensor rows, DD and MM the converted day and month, and Hour_mint3 the minute of
 * day. A remote sensing button loads a list of indices into a searchable dialog, then fetches the
 * chosen index's range and dates and opens a viewer for it.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import ir.mirrajabi.persiancalendar.PersianCalendarView;
import ir.mirrajabi.persiancalendar.core.PersianCalendarHandler;
import ir.mirrajabi.persiancalendar.core.interfaces.OnDayClickedListener;
import ir.mirrajabi.persiancalendar.core.interfaces.OnDayLongClickedListener;
import ir.mirrajabi.persiancalendar.core.interfaces.OnMonthChangedListener;
import ir.mirrajabi.persiancalendar.core.models.CalendarEvent;
import ir.mirrajabi.persiancalendar.core.models.PersianDate;
import ir.brasario.badram.classes.Roozh;
import ir.brasario.badram.classes.VolleyRequestHelper;
import ir.brasario.badram.littlebadram.MainActivity;
import ir.brasario.badram.littlebadram.adapter.CustomExpandableListAdapter;
import ir.brasario.badram.littlebadram.classes.ExpandableListDataPump;
import ir.brasario.badram.searchdialog.OnSearchItemSelected;
import ir.brasario.badram.searchdialog.OnSeekBarChangeListener;
import ir.brasario.badram.searchdialog.SearchListItem;
import ir.brasario.badram.searchdialog.SearchableDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate wires every view and listener and starts the first data fetch. The fetch methods and
 * the calendar listeners then share state through the fields below. onDestroy stops only the
 * remote sensing queue; each sensor fetch creates its own queue with Volley.newRequestQueue.
 */
public class Call_farsi1_from_server extends AppCompatActivity {
    Button Plotshow1, Monthly_show1;
    ExpandableListAdapter expandableListAdapter;
    ExpandableListView expandableListView;
    List<String> expandableListTitle;
    HashMap<String, List<String>> expandableListDetail;
    Button Record_soil_b,Irrigation_record,Feed_record,afat_record,Record_leaf,Record_water,Befor_soil,Befor_leaf,Befor_water,Befor_irrig,Befor_feed,Befor_afat;
    Button previousWeedControlBtn, recordWeedControlBtn;
    Button nextMonthBtn,previousMonthBtn,Maint_notes;
    Button DailyComments;
    Button viewPieceInfo;
    Button viewRemoteSensing;
    Button recordProductMonitoringBtn;
    Button previousProductMonitoringBtn;
    Button previousProductHarvestBtn;
    Button recordProductHarvestBtn;
    Button showPieceOnMapBtn;
    Button pieceMessagesBtn;
    /**
     * Each record fetched by getWallpaperCatShow_Continous appends two entries here: its ID, then
     * its date text as day/month/year HH:mm. After one fetch, record i's date therefore sits at
     * index 2*i+1, which is the layout Get_Daily_data walks. Nothing in this class clears the
     * list.
     */
    ArrayList<String> smsMessagesList=new ArrayList<>();
    ListView smsListView;
    ArrayAdapter arrayAdapter;
    ArrayList<String> SPDataList=new ArrayList<>();
    /**
     * Each row is a 10-slot display array. Slot 0 holds the converted date and time, slot 1 the
     * Warning_1 value, slots 2 to 7 labelled sensor readings and slot 9 a fixed battery line,
     * while slot 8 is never written and stays null. ExpandableListDataPump.getData turns a list of
     * such rows into the list view's groups.
     */
    ArrayList<String[]> myList2=new ArrayList<>();
    ArrayList<String[]> myList3=new ArrayList<>();
    /**
     * Starts as an empty 7-slot array, but the filter loops reassign it to whichever 10-slot
     * sensor row from myList_forplot they are copying, so its length depends on the last row read.
     */
    String[] myList4=new String[7];
    /**
     * Ye_1, Mn_1 and Dy_1 hold the date chosen on the calendar and are what the record screens
     * receive. u21_1 is never assigned in this class, so it stays 0 and every display row is
     * written from slot 0 upward.
     */
    int Dy_1 ,Mn_1 ,Ye_1 ,u21_1;
    private int todayYear,todayMonth,todayDay;
    int Tminmain=60,Tmaxmain=0;
    ArrayList<String[]> test_1=new ArrayList<>();
    /**
     * Holds one sensor row per record. Slot 0 is a minute value, slots 1 to 7 are T1, T2, T3, RH,
     * Sm1, Sm2 and TDP as strings, and slots 8 and 9 stay null. The filters copy only the first 8
     * slots.
     */
    ArrayList<String[]> myList_forplot=new ArrayList<>();
    /**
     * Flat list with 25 strings per monthly record: the day number first, then the 24 values named
     * in Item_name in order. Record i therefore starts at index 25*i, so the second record's day
     * sits at index 25 and its last value at index 49.
     */
    ArrayList<String> myList_forplot_monthly=new ArrayList<>();
    ArrayList<String> myList_forplot_2=new ArrayList<>();
    /**
     * Flat copy of slots 0 to 7 of each matching sensor row, 8 strings per record. The second
     * matching record occupies indices 8 to 15.
     */
    ArrayList<String> myList_forplot_2_2=new ArrayList<>();
    /**
     * Same 8-per-record layout as myList_forplot_2, but filled by Get_Daily_data for the clicked
     * day.
     */
    ArrayList<String> myList_forplot_3_3=new ArrayList<>();
    ArrayList<String> myLIst_long_date=new ArrayList<String>();
    ArrayList<Long>  myList_forSort_Date=new ArrayList<Long>();
    /**
     * Hour_mint gets every record's minute value and is never cleared here. Hour_mint3 is cleared
     * at each continuous fetch and holds minute of day (hour*60+minute) in record order.
     * Hour_mint2 holds those minute values only for the records Get_Daily_data matched.
     */
    ArrayList<Integer> Hour_mint=new ArrayList<Integer>();
    ArrayList<Integer> Hour_mint2=new ArrayList<Integer>();
    ArrayList<Integer> Hour_mint3=new ArrayList<Integer>();
    /**
     * DD and MM hold the converted day and month of each fetched record, at the same index as the
     * record's rows in myList2 and myList_forplot.
     */
    ArrayList<Integer> DD=new ArrayList<>();
    ArrayList<Integer> MM=new ArrayList<>();
    /**
     * Cache keys for the last fetch. Dy_last stores a year and DM_last a month;
     * getWallpaperCatShow skips its request when both still match. The monthly method stores the
     * unconverted year and month in the same two fields.
     */
    int Dy_last,DD_last,DM_last;
    private ProgressDialog progressDialog;
    /**
     * Counts parsed records and drives the horizontal progress bar one step per record, against a
     * maximum of 100.
     */
    private int progressBarStatus = 0;
    /**
     * The 24 JSON keys read from each monthly record, in the order their values are appended to
     * myList_forplot_monthly: mean, min and max for six sensors, then one diff value per sensor.
     */
    String[] Item_name = {"T1_mean", "T1_min", "T1_max", "T2_mean", "T2_min", "T2_max", "T3_mean", "T3_min", "T3_max","RH_mean", "RH_min", "RH_max", "S1_mean", "S1_min", "S1_max", "S2_mean", "S2_min", "S2_max","T1_diff","T2_diff","T3_diff","RH_diff","S1_diff","S2_diff"};
    /**
     * bu_3 counts monthly records and bu_3_D counts daily records. bu_3_D is also the insert
     * position for each new row, so it must be reset to 0 before a fetch starts.
     */
    int bu_2=0,bu_3=0,bu_3_D=0,bu_4=0;
    /**
     * day_selct becomes 1 once a day is clicked. When current_Month is 1, the monthly fetch runs
     * even if the cached year and month match; the month buttons set it back to 0.
     */
    int day_selct=0,current_Month=0;
    private Marker pieceMarker;
    private Polygon piecePolygon;

    private String Doure;
    private String Pice_code;
    private String Tel_numb="";
    private String productName="";
    private String doureName="";
    private String pieceName;
    private String DVC_code;
    private String position="";

    private SearchableDialog searchableDialog;
    private ArrayList<SearchListItem> searchListItems;
    /**
     * Value passed to the remote sensing viewer as point_limit. It starts at "1" and changes only
     * when the dialog's seek bar moves.
     */
    private String pointLimit="1";

    /**
     * Parallel to searchListItems: entry i gives the table name and period name of dialog item i.
     * It is filled in getRemoteSensingData and read by position in itemOfRemoteSensingOnClick.
     */
    private String[] tableName, doureNameArray;

    /**
     * Created on first use by getRemoteSensingQueue and stopped in onDestroy.
     */
    private RequestQueue remoteSensingQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_farsi1);
        expandableListView=(ExpandableListView)findViewById(R.id.expandableListView);

        // test_1 is still empty at this point, so the list starts with whatever
        // ExpandableListDataPump.getData builds from no rows. It is replaced once the first fetch
        // responds.
        expandableListDetail=ExpandableListDataPump.getData(test_1);
        expandableListTitle=new ArrayList<String>(expandableListDetail.keySet());
        expandableListAdapter=new CustomExpandableListAdapter(this,expandableListTitle,expandableListDetail);

        expandableListView.setAdapter(expandableListAdapter);

        PersianCalendarView calendarView = (PersianCalendarView)
                findViewById(R.id.persian_calendar);
        PersianCalendarHandler calendarHandler = calendarView.getCalendar();

        //get current date
        PersianDate today = calendarHandler.getToday();
        //add a local event
        CalendarEvent event = new CalendarEvent(today, "Custom event", false);
        // Marks today on the calendar with a local event before any listener is attached.
        calendarHandler.addLocalEvent(event);
        Intent intent = getIntent();
        DVC_code = intent.getStringExtra("DVC_code");
        pieceName = intent.getStringExtra("piece_name");
        productName = intent.getStringExtra("product_name");
        Doure = intent.getStringExtra("Doure");
        Pice_code = intent.getStringExtra("piece_code");
        Tel_numb = intent.getStringExtra("Tel_numb");
        position = intent.getStringExtra("position");
        // All eight values come from string extras, so any extra the caller omits is null here.
        // pieceName and productName are dereferenced later in this method and in the messages
        // button.
        doureName = intent.getStringExtra("doureName");

        // Ye_1, Mn_1 and Dy_1 follow calendar clicks. todayYear, todayMonth and todayDay stay
        // fixed at today, which is why the history intent below gets its date from the today
        // fields.
        Mn_1 = today.getMonth();
        Dy_1 = today.getDayOfMonth();
        Ye_1 = today.getYear();
        todayMonth = today.getMonth();
        todayDay = today.getDayOfMonth();
        todayYear = today.getYear();
        // One Intent is shared by every history button. Each click overwrites the same extras
        // before startActivity, so the Table_name and Pr_name set by the last click are the ones
        // sent. The date extras stay at the day the screen opened.
        Intent periodIntent = new Intent(this, ViewSavedProcess.class);
        periodIntent.putExtra("currentYear", String.valueOf(todayYear));
        periodIntent.putExtra("currentMonth", String.valueOf(todayMonth));
        periodIntent.putExtra("currentDay", String.valueOf(todayDay));
        // This runs before the buttons are found, so only expandableListView, found above, may be
        // touched by the response callback. It must stay assigned before this call.
        getWallpaperCatShow_Continous(Ye_1,Mn_1,Dy_1);
        Irrigation_record =(Button)findViewById(R.id.Irrigate);
        Feed_record=(Button)findViewById(R.id.Feeding);
        afat_record=(Button)findViewById(R.id.afat);
        Maint_notes=(Button)findViewById(R.id.main_notes);
        showPieceOnMapBtn = (Button) findViewById(R.id.show_piece_on_map_btn);

        viewPieceInfo = (Button) findViewById(R.id.show_piece_detail);
        viewRemoteSensing = (Button) findViewById(R.id.view_remotes_sensing);

        Record_soil_b=(Button)findViewById(R.id.Soil_analy);
        Record_water=(Button)findViewById(R.id.water_analy);
        Record_leaf=(Button)findViewById(R.id.Leaf_analy);
        recordWeedControlBtn = (Button)findViewById(R.id.weed_control);
        recordProductMonitoringBtn = (Button)findViewById(R.id.growth_produc_monitoring_btn);
        recordProductHarvestBtn = (Button)findViewById(R.id.record_product_harvest_btn);
        Befor_soil=(Button)findViewById(R.id.Soil_analy_befor);
        Befor_water=(Button)findViewById(R.id.water_analy_befor);
        Befor_leaf=(Button)findViewById(R.id.Leaf_analy_befor);
        Befor_irrig =(Button)findViewById(R.id.Irrigate_befor);
        Befor_feed=(Button)findViewById(R.id.Feeding_befor);
        Befor_afat=(Button)findViewById(R.id.afat_befor);
        previousWeedControlBtn = (Button) findViewById(R.id.previous_weed_control);
        previousProductMonitoringBtn = (Button) findViewById(R.id.previous_growth_produc_monitoring_btn);
        previousProductHarvestBtn = (Button) findViewById(R.id.previous_record_product_harvest_btn);


        Toolbar toolbar = findViewById(R.id.piece_details_toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar must come first, because getSupportActionBar returns the toolbar
        // just installed. requireNonNull turns a missing action bar into an immediate exception
        // instead of a later one.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Needs the product_name extra to be present. An empty product name drops the " - product"
        // suffix, leaving the piece label followed by the piece name.
        setTitle(getString(R.string.piece) + pieceName + (!productName.equals("") ? (" - " + productName) : ""));

        nextMonthBtn=(Button)findViewById(R.id.Before);
        previousMonthBtn=(Button)findViewById(R.id.After);
        pieceMessagesBtn = (Button) findViewById(R.id.my_piece_messages_btn);

        Plotshow1=(Button) findViewById(R.id.plotshow1);
        Calendar c = Calendar.getInstance();
        java.util.Date date = c.getTime();
        // The clock is read once when the screen opens. Every record screen below therefore
        // receives the hour, minute and second of opening, not of the click, while the date comes
        // from the current calendar selection.
        final int Hour=date.getHours();
        final int Minute=date.getMinutes();
        final int Second=date.getSeconds();
        // Unlike the record screens, the map screen gets the position extra and no date.
        showPieceOnMapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Call_farsi1_from_server.this, ViewPieceOnMap.class);
                myIntent.putExtra("position", position);
                myIntent.putExtra("DVC_code", DVC_code);
                myIntent.putExtra("piece_name", pieceName);
                myIntent.putExtra("Doure", Doure);
                myIntent.putExtra("Pice_code", Pice_code);
                myIntent.putExtra("Tel_numb", Tel_numb);
                startActivity(myIntent);
            }
        });
        viewPieceInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen expects different keys from the others: piece_code instead of
                // Pice_code, and Doure_kesht_code for the Doure value.
                Intent myIntent = new Intent(Call_farsi1_from_server.this, ViewOnePiece.class);
                myIntent.putExtra("DVC_code", DVC_code);
                myIntent.putExtra("piece_code", Pice_code);
                myIntent.putExtra("piece_name", pieceName);
                myIntent.putExtra("Doure_kesht_code", Doure);
                startActivity(myIntent);
            }
        });
        viewRemoteSensing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the period code received from the launching Intent. The chosen index can
                // later carry a different period name to the viewer.
                getRemoteSensingData(Doure);
            }
        });
        recordWeedControlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record screens share one extras pattern: device code, the selected Ye_1,
                // Mn_1 and Dy_1 as strings, the opening time, and the piece identifiers. After a
                // month change Dy_1 is 0 until a day is clicked, and that 0 is what these screens
                // receive.
                Intent intent = new Intent(Call_farsi1_from_server.this, RecordWeedControl.class);
                intent.putExtra("DVC_code", DVC_code);
                intent.putExtra("Year", String.valueOf(Ye_1));
                intent.putExtra("Month", String.valueOf(Mn_1));
                intent.putExtra("Day", String.valueOf(Dy_1));
                intent.putExtra("Hour", String.valueOf(Hour));
                intent.putExtra("Minute", String.valueOf(Minute));
                intent.putExtra("Second", String.valueOf(Second));
                intent.putExtra("piece_name", pieceName);
                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);
                startActivity(intent);
            }
        });
        recordProductMonitoringBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Call_farsi1_from_server.this, RecordProductMonitoring.class);
                intent.putExtra("DVC_code", DVC_code);
                intent.putExtra("Year", String.valueOf(Ye_1));
                intent.putExtra("Month", String.valueOf(Mn_1));
                intent.putExtra("Day", String.valueOf(Dy_1));
                intent.putExtra("Hour", String.valueOf(Hour));
                intent.putExtra("Minute", String.valueOf(Minute));
                intent.putExtra("Second", String.valueOf(Second));
                intent.putExtra("piece_name", pieceName);
                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);
                startActivity(intent);
            }
        });
        // The harvest screen receives the product and period names but no date or time.
        recordProductHarvestBtn.setOnClickListener(view -> {
            Intent myIntent = new Intent(Call_farsi1_from_server.this, ProductHarvestActivity.class);
            myIntent.putExtra("product_name", productName);
            myIntent.putExtra("doureName", doureName);
            myIntent.putExtra("piece_name", pieceName);
            myIntent.putExtra("Doure", Doure);
            myIntent.putExtra("Pice_code", Pice_code);
            myIntent.putExtra("DVC_code", DVC_code);
            myIntent.putExtra("Tel_numb", Tel_numb);
            startActivity(myIntent);
        });
        Record_soil_b.setOnClickListener(view -> {
            Intent myIntent = new Intent(Call_farsi1_from_server.this, RecordSoil.class);
            myIntent.putExtra("DVC_code", DVC_code);
            myIntent.putExtra("Year", String.valueOf(Ye_1));
            myIntent.putExtra("Month", String.valueOf(Mn_1));
            myIntent.putExtra("Day", String.valueOf(Dy_1));
            myIntent.putExtra("Hour", String.valueOf(Hour));
            myIntent.putExtra("Minute", String.valueOf(Minute));
            myIntent.putExtra("Second", String.valueOf(Second));
            myIntent.putExtra("piece_name", pieceName);
            myIntent.putExtra("Doure", Doure);
            myIntent.putExtra("Pice_code", Pice_code);
            myIntent.putExtra("Tel_numb", Tel_numb);
            startActivity(myIntent);
        });
        Record_water.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Call_farsi1_from_server.this, RecordWater.class);
                myIntent.putExtra("DVC_code", DVC_code);
                myIntent.putExtra("Year", String.valueOf(Ye_1));
                myIntent.putExtra("Month", String.valueOf(Mn_1));
                myIntent.putExtra("Day", String.valueOf(Dy_1));
                myIntent.putExtra("Hour", String.valueOf(Hour));
                myIntent.putExtra("Minute", String.valueOf(Minute));
                myIntent.putExtra("Second", String.valueOf(Second));
                myIntent.putExtra("piece_name", pieceName);
                myIntent.putExtra("Doure", Doure);
                myIntent.putExtra("Pice_code", Pice_code);
                myIntent.putExtra("Tel_numb", Tel_numb);
                startActivity(myIntent);
            }
        });
        Record_leaf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Call_farsi1_from_server.this, RecordLeaf.class);
                myIntent.putExtra("DVC_code", DVC_code);
                myIntent.putExtra("Year", String.valueOf(Ye_1));
                myIntent.putExtra("Month", String.valueOf(Mn_1));
                myIntent.putExtra("Day", String.valueOf(Dy_1));
                myIntent.putExtra("Hour", String.valueOf(Hour));
                myIntent.putExtra("Minute", String.valueOf(Minute));
                myIntent.putExtra("Second", String.valueOf(Second));
                myIntent.putExtra("piece_name", pieceName);
                myIntent.putExtra("Doure", Doure);
                myIntent.putExtra("Pice_code", Pice_code);
                myIntent.putExtra("Tel_numb", Tel_numb);
                startActivity(myIntent);
            }
        });
        Irrigation_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Call_farsi1_from_server.this, RecordIrrigation.class);
                myIntent.putExtra("DVC_code", DVC_code);
                myIntent.putExtra("Year", String.valueOf(Ye_1));
                myIntent.putExtra("Month", String.valueOf(Mn_1));
                myIntent.putExtra("Day", String.valueOf(Dy_1));
                myIntent.putExtra("Hour", String.valueOf(Hour));
                myIntent.putExtra("Minute", String.valueOf(Minute));
                myIntent.putExtra("Second", String.valueOf(Second));
                myIntent.putExtra("piece_name", pieceName);
                myIntent.putExtra("Doure", Doure);
                myIntent.putExtra("Pice_code", Pice_code);
                myIntent.putExtra("Tel_numb", Tel_numb);
                startActivity(myIntent);
            }
        });
        Maint_notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From_Piece is sent as the string "true", not a boolean extra, so the notes
                // screen must read it with getStringExtra.
                Intent myIntent = new Intent(Call_farsi1_from_server.this, NotesActivity.class);
                myIntent.putExtra("Doure", Doure);
                myIntent.putExtra("Pice_code", Pice_code);
                myIntent.putExtra("Tel_numb", Tel_numb);
                myIntent.putExtra("From_Piece", "true");
                myIntent.putExtra("doureName", doureName);
                myIntent.putExtra("piece_name", pieceName);
                myIntent.putExtra("product_name", productName);
                startActivity(myIntent);
            }
        });
        Feed_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Call_farsi1_from_server.this, RecordNutrition.class);
                myIntent.putExtra("DVC_code", DVC_code);
                myIntent.putExtra("Year", String.valueOf(Ye_1));
                myIntent.putExtra("Month", String.valueOf(Mn_1));
                myIntent.putExtra("Day", String.valueOf(Dy_1));
                myIntent.putExtra("Hour", String.valueOf(Hour));
                myIntent.putExtra("Minute", String.valueOf(Minute));
                myIntent.putExtra("Second", String.valueOf(Second));
                myIntent.putExtra("piece_name", pieceName);
                myIntent.putExtra("Doure", Doure);
                myIntent.putExtra("Pice_code", Pice_code);
                myIntent.putExtra("Tel_numb", Tel_numb);
                startActivity(myIntent);
            }
        });
        afat_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Call_farsi1_from_server.this, RecordPestControl.class);
                myIntent.putExtra("DVC_code", DVC_code);
                myIntent.putExtra("Year", String.valueOf(Ye_1));
                myIntent.putExtra("Month", String.valueOf(Mn_1));
                myIntent.putExtra("Day", String.valueOf(Dy_1));
                myIntent.putExtra("Hour", String.valueOf(Hour));
                myIntent.putExtra("Minute", String.valueOf(Minute));
                myIntent.putExtra("Second", String.valueOf(Second));
                myIntent.putExtra("piece_name", pieceName);
                myIntent.putExtra("Doure", Doure);
                myIntent.putExtra("Pice_code", Pice_code);
                myIntent.putExtra("Tel_numb", Tel_numb);
                startActivity(myIntent);
            }
        });
        //view activity befor
        Befor_soil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each history click sets the same seven extras; only Table_name and Pr_name
                // differ between the buttons.
                periodIntent.putExtra("piece_name", pieceName);
                periodIntent.putExtra("DVC_code", DVC_code);
                periodIntent.putExtra("Table_name", "Soil_samples");
                periodIntent.putExtra("Pr_name", "soil");
                periodIntent.putExtra("Doure", Doure);
                periodIntent.putExtra("Pice_code", Pice_code);
                periodIntent.putExtra("Tel_numb", Tel_numb);
                startActivity(periodIntent);
            }
        });
        Befor_leaf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodIntent.putExtra("piece_name", pieceName);
                periodIntent.putExtra("DVC_code", DVC_code);
                periodIntent.putExtra("Table_name", "Leaf_samples");
                periodIntent.putExtra("Pr_name", "leaf");
                periodIntent.putExtra("Doure", Doure);
                periodIntent.putExtra("Pice_code", Pice_code);
                periodIntent.putExtra("Tel_numb", Tel_numb);
                startActivity(periodIntent);
            }
        });
        Befor_water.setOnClickListener(v -> {
            periodIntent.putExtra("piece_name", pieceName);
            periodIntent.putExtra("DVC_code", DVC_code);
            periodIntent.putExtra("Table_name", "Water_samples");
            periodIntent.putExtra("Pr_name", "Water");
            periodIntent.putExtra("Doure", Doure);
            periodIntent.putExtra("Pice_code", Pice_code);
            periodIntent.putExtra("Tel_numb", Tel_numb);
            startActivity(periodIntent);
        });
        previousProductHarvestBtn.setOnClickListener(v -> {
            periodIntent.putExtra("piece_name", pieceName);
            periodIntent.putExtra("DVC_code", DVC_code);
            // This is the one history button whose table name comes from a string resource instead
            // of a literal.
            periodIntent.putExtra("Table_name", getString(R.string.product_harvest_table));
            periodIntent.putExtra("Pr_name", "Harvest");
            periodIntent.putExtra("Doure", Doure);
            periodIntent.putExtra("Pice_code", Pice_code);
            periodIntent.putExtra("Tel_numb", Tel_numb);
            startActivity(periodIntent);
        });
        Befor_feed.setOnClickListener(v -> {
            periodIntent.putExtra("piece_name", pieceName);
            periodIntent.putExtra("DVC_code", DVC_code);
            periodIntent.putExtra("Table_name", "Feeding");
            periodIntent.putExtra("Pr_name", "feed");
            periodIntent.putExtra("Doure", Doure);
            periodIntent.putExtra("Pice_code", Pice_code);
            periodIntent.putExtra("Tel_numb", Tel_numb);
            startActivity(periodIntent);
        });
        Befor_afat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodIntent.putExtra("piece_name", pieceName);
                periodIntent.putExtra("DVC_code", DVC_code);
                periodIntent.putExtra("Table_name", "Afat");
                periodIntent.putExtra("Pr_name", "afat");
                periodIntent.putExtra("Doure", Doure);
                periodIntent.putExtra("Pice_code", Pice_code);
                periodIntent.putExtra("Tel_numb", Tel_numb);
                startActivity(periodIntent);
            }
        });
        Befor_irrig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodIntent.putExtra("piece_name", pieceName);
                periodIntent.putExtra("DVC_code", DVC_code);
                periodIntent.putExtra("Table_name", "Irrigation");
                periodIntent.putExtra("Pr_name", "irrig");
                periodIntent.putExtra("Doure", Doure);
                periodIntent.putExtra("Pice_code", Pice_code);
                periodIntent.putExtra("Tel_numb", Tel_numb);
                startActivity(periodIntent);
            }
        });
        previousWeedControlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodIntent.putExtra("piece_name", pieceName);
                periodIntent.putExtra("DVC_code", DVC_code);
                periodIntent.putExtra("Table_name", "Weed_control");
                periodIntent.putExtra("Pr_name", "weed");
                periodIntent.putExtra("Doure", Doure);
                periodIntent.putExtra("Pice_code", Pice_code);
                periodIntent.putExtra("Tel_numb", Tel_numb);
                startActivity(periodIntent);
            }
        });
        previousProductMonitoringBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodIntent.putExtra("piece_name", pieceName);
                periodIntent.putExtra("DVC_code", DVC_code);
                periodIntent.putExtra("Table_name", "Product_Monitoring");
                periodIntent.putExtra("Pr_name", "monitoring");
                periodIntent.putExtra("Doure", Doure);
                periodIntent.putExtra("Pice_code", Pice_code);
                periodIntent.putExtra("Tel_numb", Tel_numb);
                startActivity(periodIntent);
            }
        });

        calendarHandler.setOnDayClickedListener(new OnDayClickedListener() {
            @Override
            public void onClick(@org.jetbrains.annotations.Nullable PersianDate persianDate) {
                // Stores the clicked date first, because Get_Daily_data and every record screen
                // read these fields. The filter then runs over rows already in memory and sends no
                // request.
                Mn_1=persianDate.getMonth();
                Dy_1=persianDate.getDayOfMonth();
                Ye_1=persianDate.getYear();

                Get_Daily_data(Ye_1, Mn_1, Dy_1);
               String dao_1= calendarHandler.dateToString(persianDate);
               day_selct=1;
            }
        });
        calendarHandler.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onChanged(@org.jetbrains.annotations.Nullable PersianDate persianDate) {
                String mm = calendarHandler.dateToString(persianDate);
                String[] dd_u = mm.split(" ");
                Toast.makeText(Call_farsi1_from_server.this, "تغییر ماه", Toast.LENGTH_LONG).show();
                // A month change keeps the month and year but sets the day to 0. No fetch or
                // filter runs, so the list keeps showing the last filtered day.
                Mn_1=persianDate.getMonth();
                Dy_1=0;
                Ye_1=persianDate.getYear();
            }
        });
        calendarHandler.setOnDayLongClickedListener(new OnDayLongClickedListener() {
            @Override
            public void onLongClick(@org.jetbrains.annotations.Nullable PersianDate persianDate) {
                Toast.makeText(Call_farsi1_from_server.this, "تغییر v,c", Toast.LENGTH_LONG).show();
                // A long click only moves the calendar to the pressed date; the stored selection
                // does not change.
                calendarView.goToDate(persianDate);
            }
        });
        nextMonthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersianCalendarView calendarView = (PersianCalendarView)
                        findViewById(R.id.persian_calendar);
                 // Resetting current_Month keeps the monthly fetch from being forced on its next
                 // call. This listener is bound to the view with id Before and moves the calendar
                 // forward one month.
                 calendarView.goToNextMonth();
                 current_Month=0;
            }
        });
        previousMonthBtn.setOnClickListener(v -> {
            PersianCalendarView calendarView1 = (PersianCalendarView)
                    findViewById(R.id.persian_calendar);
            calendarView1.goToPreviousMonth();
            current_Month=0;
        });
        pieceMessagesBtn.setOnClickListener(v -> {
            Intent myIntent = new Intent(Call_farsi1_from_server.this, MyMessagesActivity.class);
            // The messages screen gets the piece label prefixed only once. With a prefix "P" and
            // pieceName "7" it receives "P7", while a pieceName already starting with "P" is sent
            // unchanged.
            myIntent.putExtra("doureName", !pieceName.startsWith(getString(R.string.piece)) ? getString(R.string.piece) + pieceName : pieceName);
            myIntent.putExtra("Doure", Doure);
            myIntent.putExtra("Pice_code", Pice_code);
            startActivity(myIntent);
        });
        Plotshow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity here is the one imported from the littlebadram package, and it gets
                // only the period, piece code and phone number.
                Intent mnt=new Intent(Call_farsi1_from_server.this, MainActivity.class);
                mnt.putExtra("Doure", Doure);
                mnt.putExtra("Pice_code", Pice_code);
                mnt.putExtra("Tel_numb", Tel_numb);
                startActivity(mnt);
            }
        });

          expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });
        // Returning false leaves child clicks unhandled, so the list's default click behaviour
        // still applies.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return false;
            }
        });
    }
    /**
     * Fetches daily summary rows for a month into myList_forplot_monthly, 25 strings per record.
     * The request is sent only when the year or month differs from the cached Dy_last and DM_last,
     * or when current_Month is 1.
     */
    public void getWallpaperCatShow_monthly(int YY,int MM_1,int DD_1) {
        bu_3=0;
                     final   Roozh rooz=new Roozh();
        // The Day parameter sent below is the converted day DDD, while Year and Month are sent as
        // passed in, unconverted.
        rooz.PersianToGregorian(YY, MM_1, DD_1);
        int YYY=rooz.getYear();
        int MMM=rooz.getMonth();
        int DDD=rooz.getDay();
        rooz.PersianToGregorian((Dy_last), MM_1, DD_1);
        int YYY_last=rooz.getYear();
        // Dy_last and DM_last are compared with YY and MM_1 as passed. The same fields are also
        // written by the daily fetches with converted values, so after a daily fetch this
        // comparison normally differs and the request runs.
        if((Dy_last !=YY) || ((DM_last !=MM_1 ) || current_Month==1)) {
            final ProgressDialog progressBar = new ProgressDialog(this);
            progressBar.setMessage("در حال دریافت اطلاعات !");
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressBar.setProgress(0);
            progressBar.setMax(100);
            progressBar.show();
            progressBarStatus = 0;
            // The cache fields are updated before the request is sent, so a failed request still
            // counts as fetched until the year or month changes.
            Dy_last = YY;
            DM_last = MM_1;
            DD_last = DDD;
            myList_forplot_monthly.clear();
            DD.clear();
            MM.clear();
            Map<String, String> params = new HashMap<>();
            params.put("Year", String.valueOf(YY));
            params.put("Month", String.valueOf(MM_1));
            params.put("Day", String.valueOf(DDD));
            params.put("DVC", DVC_code);
            VolleyRequestHelper volleyRequest = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/api/get_sms_data_monthly.php", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // Each record appends its ID to smsMessagesList and its day and month to
                        // DD and MM. Year_Sh, Month_Sh and Day_Sh are parsed with
                        // Integer.parseInt, so non-numeric text throws NumberFormatException,
                        // which the JSONException handler does not catch.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject basicInformation = (JSONObject) jsonArray.get(i);
                            String sms_Data = basicInformation.getString("ID");
                            smsMessagesList.add(sms_Data);
                            int Yr = Integer.parseInt(basicInformation.getString("Year_Sh"));
                            int Mn1 = Integer.parseInt(basicInformation.getString("Month_Sh"));
                            int Dy1 = Integer.parseInt(basicInformation.getString("Day_Sh"));
                            DD.add(Dy1);
                            MM.add(Mn1);
                            progressBarStatus = progressBarStatus + 1;
                            progressBar.setProgress(progressBarStatus);

                            myList_forplot_monthly.add(String.valueOf(Dy1));
                            // Reads the 24 keys in Item_name order. A record missing any of them
                            // throws JSONException, which stops the loop and leaves the dialog
                            // open.
                            for (int k = 0; k < 24; k++) {
                                myList_forplot_monthly.add(basicInformation.getString(Item_name[k]));
                            }
                            String A1 = String.valueOf(Dy1);
                            bu_3++;
                        }
                        progressBar.dismiss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
                    , new Response.ErrorListener() {
                // An error response is ignored, so the progress dialog stays on screen.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            Volley.newRequestQueue(this).add(volleyRequest);
        }
    }
    /**
     * Fetches one day's readings when the converted year or month has changed, then filters the
     * rows held in memory down to the requested day and shows them in the expandable list.
     */
    public void getWallpaperCatShow(int YY,int MM_1,int DD_1) {
        bu_3_D=0;
        final   Roozh rooz=new Roozh();
        // The Persian date goes through Roozh.PersianToGregorian, and YYY, MMM and DDD are read
        // back for the request parameters and the cache check.
        rooz.PersianToGregorian(YY, MM_1, DD_1);
        int YYY=rooz.getYear();
        int MMM=rooz.getMonth();
        int DDD=rooz.getDay();
        rooz.PersianToGregorian((Dy_last), MM_1, DD_1);
        int YYY_last=rooz.getYear();
        // Dy_last holds the last fetched year and DM_last the last month. A day inside the same
        // converted year and month skips the request and only re-filters.
        if((Dy_last !=YYY) || ((DM_last !=MMM ) )) {
            final ProgressDialog progressBar = new ProgressDialog(this);
            progressBar.setMessage("در حال دریافت اطلاعات !");
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressBar.setProgress(0);
            progressBar.setMax(100);
            progressBar.show();
            progressBarStatus = 0;
            Dy_last = YYY;
            DM_last = MMM;
            DD_last = DDD;
            myList2.clear();
            DD.clear();
            MM.clear();
            Map<String, String> params = new HashMap<>();
            params.put("Year", String.valueOf(YYY));
            params.put("Month", String.valueOf(MMM));
            params.put("Day", String.valueOf(DDD));
            params.put("DVC", DVC_code);
            // Volley calls onResponse later on the main thread. The filtering after this block
            // therefore runs on the lists as they stand when the method is called, not on this
            // response's rows.
            VolleyRequestHelper volleyRequest = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/api/get_SP_Data_Date_new.php", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject basicInformation = (JSONObject) jsonArray.get(i);
                            String sms_Data = basicInformation.getString("ID");
                            smsMessagesList.add(sms_Data);
                            String[] myList4=new String[10];
                            String[] mystring=new String[10];
                            int Yr = Integer.parseInt(basicInformation.getString("Year"));
                            int Mn = Integer.parseInt(basicInformation.getString("Month"));
                            int Dy = Integer.parseInt(basicInformation.getString("Day"));
                            // H and M are the reading's hour and minute. Both are zero-padded to
                            // two digits for display, so 8 and 5 become "08:05".
                            int Hr = Integer.parseInt(basicInformation.getString("H"));
                            int Mn1 = Integer.parseInt(basicInformation.getString("M"));

                            final Roozh roozh=new Roozh();
                            roozh.GregorianToPersian(Yr,Mn,Dy);
                            int Dy_1=roozh.getDay();
                            int Mn_1=roozh.getMonth();
                            int Yr_1=roozh.getYear();
                            DD.add(Dy_1);
                            MM.add(Mn_1);

                            progressBarStatus = progressBarStatus + 1;
                            progressBar.setProgress(progressBarStatus);
                            String minute="";
                            if(Mn1<10) minute="0"+Mn1;
                            else minute=String.valueOf(Mn1);
                            String Hour="";
                            if(Hr<10) Hour="0"+Hr;
                            else Hour=String.valueOf(Hr);
                             smsMessagesList.add(Dy+"/"+Mn+"/"+Yr+" "+Hour+":"+minute);
                             // With u21_1 at 0, the display row uses slots 0 to 7 and 9: the
                             // converted date and time, the warning value, six labelled readings
                             // and a fixed battery line.
                             mystring[u21_1]=Dy_1+"/"+Mn_1+"/"+Yr_1+" "+Hour+":"+minute;
                            Hour_mint.add((Hr * 60) + Mn1);
                             myList4[0]=String.valueOf((Hr*60)+Mn1);
                            myList4[1]=basicInformation.getString("T1");
                            myList4[2]=basicInformation.getString("T2");
                            myList4[3]=basicInformation.getString("T3");
                            myList4[4]=basicInformation.getString("RH");
                            myList4[5]=basicInformation.getString("Sm1");
                            myList4[6]=basicInformation.getString("Sm2");
                            myList4[7]=basicInformation.getString("TDP");

                            String Type=basicInformation.getString("Warning_1");
                            mystring[u21_1+1]=String.valueOf(Type);
                            mystring[u21_1+2]="سنسور دمای یک: "+basicInformation.getString("T1");
                            mystring[u21_1+3]=" سنسور دمای دو: "+basicInformation.getString("T2")+" درجه سانتی گراد ";
                            mystring[u21_1+4]="سنسور دمای سه: "+basicInformation.getString("T3")+" درجه سانتی گراد ";
                            mystring[u21_1+5]="رطوبت نسبی: "+ basicInformation.getString("RH")+" درصد ";
                            mystring[u21_1+6]="عدد سنسور رطوبت خاک اول: "+basicInformation.getString("Sm1");
                            mystring[u21_1+7]="عدد سنسور رطوبت خاک دوم: "+ basicInformation.getString("Sm2");
                            mystring[u21_1+9]="وضعیت باتری: نرمال !!!";
                            // Inserting at bu_3_D, which counts up from 0 in this response, keeps
                            // the rows in server order at the front of each list.
                            myList2.add(bu_3_D,mystring);
                            myList_forplot.add(bu_3_D,myList4);
                            bu_3_D++;
                        }
                        progressBar.dismiss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            Volley.newRequestQueue(this).add(volleyRequest);
        }
        myList3.clear();
        myList_forplot_2.clear();
        int k=0,g=0;
        // Keeps rows whose DD and MM equal the requested day and month. For each match it copies
        // the display row into myList3 and slots 0 to 7 of the sensor row into myList_forplot_2,
        // so the third match fills indices 16 to 23.
        for (int i=0;i<DD.size();i++)
        {if(DD.get(i)==DD_1 && MM.get(i)==MM_1)
        {
            myList3.add(k,myList2.get(i));
            myList4=myList_forplot.get(i);
            for (int j=0;j<8;j++)
            {
                myList_forplot_2.add(g,myList4[j]);
                g++;
            }
            k++;
        }

        }

        // The adapter is rebuilt and replaced on every call rather than notified of the change.
        expandableListDetail=ExpandableListDataPump.getData(myList3);
        expandableListTitle=new ArrayList<String>(expandableListDetail.keySet());
        expandableListAdapter=new CustomExpandableListAdapter(this,expandableListTitle,expandableListDetail);
        expandableListView.setAdapter(expandableListAdapter);
    }

    /**
     * Works like getWallpaperCatShow but builds its rows from entries already in smsMessagesList
     * instead of sending a request.
     */
    public void getWallDeata(int YY,int MM_1,int DD_1) {
        bu_3_D=0;
        final   Roozh rooz=new Roozh();
        rooz.PersianToGregorian(YY, MM_1, DD_1);
        int YYY=rooz.getYear();
        int MMM=rooz.getMonth();
        int DDD=rooz.getDay();
        rooz.PersianToGregorian((Dy_last), MM_1, DD_1);
        int YYY_last=rooz.getYear();
        if((Dy_last !=YYY) || ((DM_last !=MMM ) )) {
            final ProgressDialog progressBar = new ProgressDialog(this);
            progressBar.setMessage("در حال دریافت اطلاعات !");
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressBar.setProgress(0);
            progressBar.setMax(100);
            progressBar.show();
            progressBarStatus = 0;
            Dy_last = YYY;
            DM_last = MMM;
            DD_last = DDD;
            myList2.clear();
            DD.clear();
            MM.clear();
            // builds the rows from the stored message list instead of the server
            for (int i = 0; i < smsMessagesList.size(); i++) {
                String[] myList4=new String[10];
                String[] mystring=new String[10];
                // Reads fixed positions 2, 3, 4 and 5 of smsMessagesList on every pass and parses
                // them with Integer.parseInt. Those entries must exist and be numeric text, or the
                // method ends with an exception.
                int Yr = Integer.parseInt(smsMessagesList.get(2));
                // MM_1 and DD_1 are overwritten here, so the filter after the loop matches against
                // the values last read from the list, not the caller's arguments.
                MM_1 = Integer.parseInt(smsMessagesList.get(2));
                DD_1 = Integer.parseInt(smsMessagesList.get(3));
                int Hr = Integer.parseInt(smsMessagesList.get(4));
                int Mn1 = Integer.parseInt(smsMessagesList.get(5));

                final Roozh roozh=new Roozh();
                roozh.GregorianToPersian(Yr,MM_1,DD_1);
                int Dy_1=roozh.getDay();
                int Mn_1=roozh.getMonth();
                int Yr_1=roozh.getYear();
                DD.add(Dy_1);
                MM.add(Mn_1);

                progressBarStatus = progressBarStatus + 1;
                progressBar.setProgress(progressBarStatus);
                String minute="";
                if(Mn1<10) minute="0"+Mn1;
                else minute=String.valueOf(Mn1);
                String Hour="";
                if(Hr<10) Hour="0"+Hr;
                else Hour=String.valueOf(Hr);
                // Appends to the same list the loop reads, so smsMessagesList.size() grows by one
                // on every pass.
                smsMessagesList.add(DD_1+"/"+MM_1+"/"+Yr+" "+Hour+":"+minute);
                mystring[u21_1]=Dy_1+"/"+Mn_1+"/"+Yr_1+" "+Hour+":"+minute;
                Hour_mint.add((Hr * 60) + Mn1);
                myList4[0]=String.valueOf((Hr*60)+Mn1);
                // Every sensor slot and every labelled reading takes the same entry, position 5,
                // of smsMessagesList.
                myList4[1]=smsMessagesList.get(5);
                myList4[2]=smsMessagesList.get(5);
                myList4[3]=smsMessagesList.get(5);
                myList4[4]=smsMessagesList.get(5);
                myList4[5]=smsMessagesList.get(5);
                myList4[6]=smsMessagesList.get(5);
                myList4[7]=smsMessagesList.get(5);

                mystring[u21_1+1]=smsMessagesList.get(5);
                mystring[u21_1+2]="سنسور دمای یک: "+smsMessagesList.get(5);
                mystring[u21_1+3]=" سنسور دمای دو: "+smsMessagesList.get(5)+" درجه سانتی گراد ";
                mystring[u21_1+4]="سنسور دمای سه: "+smsMessagesList.get(5)+" درجه سانتی گراد ";
                mystring[u21_1+5]="رطوبت نسبی: "+ smsMessagesList.get(5)+" درصد ";
                mystring[u21_1+6]="عدد سنسور رطوبت خاک اول: "+smsMessagesList.get(5);
                mystring[u21_1+7]="عدد سنسور رطوبت خاک دوم: "+ smsMessagesList.get(5);
                mystring[u21_1+9]="وضعیت باتری: نرمال !!!";
                myList2.add(bu_3_D,mystring);
                myList_forplot.add(bu_3_D,myList4);
                bu_3_D++;
            }
        }
        // Same day-and-month filter as in getWallpaperCatShow, fed from the rows this method
        // built.
        myList3.clear();
        myList_forplot_2.clear();
        int k=0,g=0;
        for (int i=0;i<DD.size();i++)
        {if(DD.get(i)==DD_1 && MM.get(i)==MM_1)
        {
            myList3.add(k,myList2.get(i));
            myList4=myList_forplot.get(i);
            for (int j=0;j<8;j++)
            {
                myList_forplot_2.add(g,myList4[j]);
                g++;
            }
            k++;
        }

        }

        expandableListDetail=ExpandableListDataPump.getData(myList3);
        expandableListTitle=new ArrayList<String>(expandableListDetail.keySet());
        expandableListAdapter=new CustomExpandableListAdapter(this,expandableListTitle,expandableListDetail);
        expandableListView.setAdapter(expandableListAdapter);
    }

    /**
     * Always fetches the readings for the given date, with no cache check. The response handler
     * fills the shared lists, copies every row into myList3 and shows them. onCreate calls this
     * once with today's date.
     */
    public void getWallpaperCatShow_Continous(int YY,int MM_1,int DD_1) {
        bu_3_D=0;
        Hour_mint3.clear();
        // A one-element array lets the anonymous response listener update the running total; a
        // plain local int would have to be effectively final to be captured.
        final int[] H_to = {0};

        final Roozh rooz=new Roozh();
        rooz.PersianToGregorian(YY, MM_1, DD_1);
        int YYY=rooz.getYear();
        int MMM=rooz.getMonth();
        int DDD=rooz.getDay();
        rooz.PersianToGregorian((Dy_last), MM_1, DD_1);
        int YYY_last=rooz.getYear();
        // The dialog is dismissed by the success path, by the JSON error path and by the Volley
        // error listener, so no path leaves it showing.
        final ProgressDialog progressBar = new ProgressDialog(this);
        progressBar.setMessage("در حال دریافت اطلاعات !");
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.show();
        progressBarStatus = 0;
        Dy_last = YYY;
        DM_last = MMM;
        DD_last = DDD;
        // myList2, DD and MM are cleared for the new day, but myList_forplot is not. New sensor
        // rows are inserted ahead of any rows from earlier fetches.
        myList2.clear();
        DD.clear();
        MM.clear();
            Map<String, String> params = new HashMap<>();
            params.put("Year", String.valueOf(YYY));
            params.put("Month", String.valueOf(MMM));
            params.put("Day", String.valueOf(DDD));
            params.put("DVC", DVC_code);
            // Disp_Type is sent as "0"; the other daily fetch sends no such parameter.
            params.put("Disp_Type", String.valueOf(0));
            VolleyRequestHelper volleyRequest = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/api/get_SP_Data_Date_new.php", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject basicInformation = (JSONObject) jsonArray.get(i);
                            String sms_Data = basicInformation.getString("ID");
                            smsMessagesList.add(sms_Data);
                            String[] myList4=new String[10];
                            String[] mystring=new String[10];
                            int Yr = Integer.parseInt(basicInformation.getString("Year"));
                            int Mn = Integer.parseInt(basicInformation.getString("Month"));
                            int Dy = Integer.parseInt(basicInformation.getString("Day"));
                            int Hr = Integer.parseInt(basicInformation.getString("H"));
                            int Mn1 = Integer.parseInt(basicInformation.getString("M"));

                            String minute_str=String.valueOf(Mn1);
                            String  Month_str=String.valueOf(Mn);
                            String Day_str=String.valueOf(Dy);
                            String Hour_str=String.valueOf(Hr);
                            String Min_str=String.valueOf(Mn1);
                            try {
                                // Pads each part to two digits so the text fits "yyyy-MM-dd
                                // HH:mm". Month 3, day 7, hour 9 and minute 5 become "03", "07",
                                // "09" and "05".
                                if(Mn<10) Month_str="0"+Month_str;
                                if(Dy<10) Day_str="0"+Day_str;
                                if(Hr<10) Hour_str="0"+Hour_str;
                                if(Mn1<10) minute_str="0"+minute_str;

                                // The padded text is parsed in UTC into epoch milliseconds, which
                                // are stored as a string in myLIst_long_date. A ParseException
                                // only skips that entry; the rest of the record is still built.
                                Long millis =getTimeStampFromDateTime(Yr+"-"+Month_str+"-"+Day_str+" "+Hour_str+":"+minute_str , "yyyy-MM-dd HH:mm");
                                String sFormat = getDateTimeFromTimeStamp(millis, "yyyy-MM-dd HH:mm:ss");

                                myLIst_long_date.add(String.valueOf(millis));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            final Roozh roozh=new Roozh();
                            // Each reading's date is passed to Roozh.GregorianToPersian, and the
                            // day and month read back go into DD and MM at the record's index.
                            roozh.GregorianToPersian(Yr,Mn,Dy);
                            int Dy_1=roozh.getDay();
                            int Mn_1=roozh.getMonth();
                            int Yr_1=roozh.getYear();
                            DD.add(Dy_1);
                            MM.add(Mn_1);

                            progressBarStatus = progressBarStatus + 1;
                            progressBar.setProgress(progressBarStatus);
                            String minute="";
                            if(Mn1<10) minute="0"+Mn1;
                            else minute=String.valueOf(Mn1);
                            String Hour="";
                            if(Hr<10) Hour="0"+Hr;
                            else Hour=String.valueOf(Hr);
                            smsMessagesList.add(Dy+"/"+Mn+"/"+Yr+" "+Hour+":"+minute);
                            mystring[u21_1]=Dy_1+"/"+Mn_1+"/"+Yr_1+" "+Hour+":"+minute;
                            // running total of the minutes of day, used as the plot's x value
                            H_to[0] =H_to[0] +(Hr*60)+Mn1;
                            Hour_mint.add(H_to[0]);
                            Hour_mint3.add((Hr * 60) + Mn1);
                            // Slot 0 and Hour_mint get the cumulative total, while Hour_mint3
                            // keeps each reading's own minute of day. For readings at 00:10 and
                            // 00:30, Hour_mint3 gets 10 then 30 and slot 0 gets 10 then 40.
                            myList4[0]=String.valueOf(H_to[0]);
                            myList4[1]=basicInformation.getString("T1");
                            myList4[2]=basicInformation.getString("T2");
                            myList4[3]=basicInformation.getString("T3");
                            myList4[4]=basicInformation.getString("RH");
                            myList4[5]=basicInformation.getString("Sm1");
                            myList4[6]=basicInformation.getString("Sm2");
                            myList4[7]=basicInformation.getString("TDP");

                            String Type=basicInformation.getString("Warning_1");
                            mystring[u21_1+1]=String.valueOf(Type);
                            mystring[u21_1+2]="سنسور دمای یک: "+basicInformation.getString("T1");
                            mystring[u21_1+3]=" سنسور دمای دو: "+basicInformation.getString("T2")+" درجه سانتی گراد ";
                            mystring[u21_1+4]="سنسور دمای سه: "+basicInformation.getString("T3")+" درجه سانتی گراد ";
                            mystring[u21_1+5]="رطوبت نسبی: "+ basicInformation.getString("RH")+" درصد ";
                            mystring[u21_1+6]="عدد سنسور رطوبت خاک اول: "+basicInformation.getString("Sm1");
                            mystring[u21_1+7]="عدد سنسور رطوبت خاک دوم: "+ basicInformation.getString("Sm2");
                            mystring[u21_1+9]="وضعیت باتری: نرمال !!!";
                            myList2.add(bu_3_D,mystring);
                            // Because myList_forplot is not cleared, inserting at bu_3_D places
                            // this fetch's rows at indices 0 to n-1. Get_condtinous_data and
                            // Get_Daily_data then find them at the same indices as the rows in
                            // myList2.
                            myList_forplot.add(bu_3_D,myList4);
                            bu_3_D++;
                        }
                        // Must run before the adapter is built: it fills myList3 with this fetch's
                        // rows, and the list view then shows every reading of the day.
                        Get_condtinous_data(bu_3_D);
                        expandableListDetail=ExpandableListDataPump.getData(myList3);
                        expandableListTitle=new ArrayList<String>(expandableListDetail.keySet());
                        expandableListAdapter=new CustomExpandableListAdapter(Call_farsi1_from_server.this,expandableListTitle,expandableListDetail);
                        expandableListView.setAdapter(expandableListAdapter);
                        progressBar.dismiss();

                    } catch (JSONException e) {
                        // A malformed body dismisses the dialog and shows the no-data message.
                        // Rows parsed before the failure stay in the lists.
                        e.printStackTrace();
                        progressBar.dismiss();
                        Toast.makeText(Call_farsi1_from_server.this, getString(R.string.no_data_to_show), Toast.LENGTH_LONG).show();
                    }

                }
            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and server errors end the same way as a malformed body: the dialog
                    // closes and the no-data message is shown.
                    Log.e("Error", String.valueOf(error));
                    progressBar.dismiss();
                    Toast.makeText(Call_farsi1_from_server.this, getString(R.string.no_data_to_show), Toast.LENGTH_LONG).show();
                }
            });
            Volley.newRequestQueue(this).add(volleyRequest);
    }
    /**
     * Copies the first count display rows into myList3 and their first 8 sensor values into
     * myList_forplot_2_2, 8 strings per row. count must not exceed the size of myList2 or
     * myList_forplot.
     */
    void Get_condtinous_data(int count)
    {
        myList3.clear();
        myList_forplot_2_2.clear();
        int k = 0, g = 0;

        for (int i = 0; i < count; i++) {
            myList3.add(k, myList2.get(i));
            myList4 = myList_forplot.get(i);
            for (int j = 0; j < 8; j++) {
                myList_forplot_2_2.add(g, myList4[j]);
                g++;
            }
            k++;
        }
    }
    /**
     * Filters the readings already in memory to one calendar day without a request, refilling
     * myList3, Hour_mint2 and myList_forplot_3_3 and then rebuilding the list view.
     */
    void Get_Daily_data(int YY,int MM_1,int DD_1)
    {
        final   Roozh rooz=new Roozh();
        // The clicked date goes through Roozh.PersianToGregorian. DDD and MMM are then compared
        // with the day and month stored in the date text, which holds the server's unconverted Day
        // and Month.
        rooz.PersianToGregorian(YY, MM_1, DD_1);
        int YYY=rooz.getYear();
        int MMM=rooz.getMonth();
        int DDD=rooz.getDay();
        myList3.clear();
        Hour_mint2.clear();
        myList_forplot_3_3.clear();
        // smsMessagesList alternates ID and date entries, so the dates sit at odd indices
        int k=0,g=0,jj=1;
for (int i=0;i<myList_forplot.size();i++)
        {

            // Splitting "5/3/Y 08:07" on "/" gives ["5", "3", "Y 08:07"], so index 0 is the day
            // and index 1 the month. The entry at jj must be date text, or Integer.parseInt
            // throws.
            String datetime[]=smsMessagesList.get(jj).split("/");
            if(Integer.parseInt(datetime[0])==15)
            {
                DDD= rooz.getDay();
            }
            // A reading is kept when both its day and month match. With DDD 5 and MMM 3, only
            // entries starting "5/3/" pass.
            if(Integer.parseInt(datetime[0])==DDD && Integer.parseInt(datetime[1])==MMM )
            {
               myList3.add(k,myList2.get(i));
                myList4=myList_forplot.get(i);
                // Hour_mint3 is indexed by the same i as myList_forplot, so it must hold an entry
                // for every row being scanned.
                Hour_mint2.add(Integer.valueOf(Hour_mint3.get(i)));
                for (int j=0;j<8;j++)
                {
                    myList_forplot_3_3.add(g,myList4[j]);
                    g++;
                }
                k++;
            }
            // Steps past the ID entry to the next record's date text.
            jj=jj+2;
        }

        expandableListDetail=ExpandableListDataPump.getData(myList3);
        expandableListTitle=new ArrayList<String>(expandableListDetail.keySet());
        expandableListAdapter=new CustomExpandableListAdapter(this,expandableListTitle,expandableListDetail);
        expandableListView.setAdapter(expandableListAdapter);
    }
    /**
     * Formats epoch milliseconds in UTC. Since getTimeStampFromDateTime parses in UTC too, a value
     * from it formats back to the same wall-clock text, with ":00" seconds under the pattern used
     * above.
     */
    public static String getDateTimeFromTimeStamp(Long timeStamp, String dateTimeFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateTimeFormat);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(new Date(timeStamp));
    }
    /**
     * Parses the text in UTC, so the device's time zone does not shift the result. Text that does
     * not fit the pattern throws ParseException to the caller.
     */
    public static long getTimeStampFromDateTime(String dateTime, String dateTimeFormat) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateTimeFormat);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date mDate = simpleDateFormat.parse(dateTime);
        return mDate.getTime();
    }

    /**
     * The dialog cannot be cancelled by the user, so every response and error path of its callers
     * has to dismiss it.
     */
    private void initializeProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button; other items go to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Requests the remote sensing index list for a period and, on a non-empty reply, fills
     * searchListItems, tableName and doureNameArray and shows the searchable dialog built from
     * them.
     */
    private void getRemoteSensingData(String Doure) {
        // A fresh item list is made on each call, so items from an earlier press do not carry over
        // into the new dialog.
        searchListItems = new ArrayList<>();
        initializeProgress();
        SharedPreferences loginPreferences = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        // Sends the string stored under "Pass" in the "User" preferences as Code_M. If nothing is
        // stored, the empty default is sent.
        String Code_M = loginPreferences.getString("Pass", "");
        Map<String, String> params = new HashMap<>();
        params.put("Code_M", Code_M);
        params.put("Doure", Doure);
        VolleyRequestHelper volleyRequest = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/api/get_RS_index_name.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null) {
                    // An empty body means no indices, which is reported in an alert instead of an
                    // empty dialog.
                    if (response.equals("") || response.isEmpty()) {
                        new AlertDialog.Builder(Call_farsi1_from_server.this)
                                .setMessage(getString(R.string.no_data_to_show))
                                .setPositiveButton(R.string.ok, null)
                                .show();
                    } else {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Only the first array element is read, and its RS_Index field holds
                            // every index as one string: entries are separated by ";" and fields
                            // by ",".
                            JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                            String indexName = String.valueOf(jsonObject.get("RS_Index"));
                            String[] indexNameArray = indexName.split(";");
                            tableName = new String[indexNameArray.length];
                            doureNameArray = new String[indexNameArray.length];
                            // Each entry needs at least five comma fields. "a,b,c,t,d" gives the
                            // dialog title "a - b - c", table name "t" and period name "d" at the
                            // same position i. Fewer fields throw ArrayIndexOutOfBoundsException,
                            // which the JSONException handler does not catch.
                            for (int i = 0; i < indexNameArray.length; i++) {
                                String[] splitOfIndexName = indexNameArray[i].split(",");
                                SearchListItem searchListItem = new SearchListItem(i, splitOfIndexName[0] + " - " + splitOfIndexName[1] + " - " + splitOfIndexName[2]);
                                searchListItems.add(searchListItem);
                                tableName[i] = splitOfIndexName[3];
                                doureNameArray[i] = splitOfIndexName[4];
                            }
                            // The dialog is built only after the three parallel lists are
                            // complete, because its click handler reads them by position.
                            initSearchableDialog();
                            searchableDialog.show("1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The progress dialog is closed whether or not indices were found, and also after
                // a JSON error.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }, error -> {
            Log.e("Error", error.toString());
            progressDialog.dismiss();
        });
        RequestQueue requestQueue = getRemoteSensingQueue();
        requestQueue.add(volleyRequest);
    }

    /**
     * Builds the dialog over searchListItems. A click passes the item's position and title to
     * itemOfRemoteSensingOnClick; long clicks do nothing.
     */
    private void initSearchableDialog() {
        searchableDialog = new SearchableDialog(Call_farsi1_from_server.this, searchListItems,
                getString(R.string.search_in_title), true);
        searchableDialog.setOnItemSelected(new OnSearchItemSelected() {
            @Override
            public void onClick(int position, SearchListItem searchListItem) {
                itemOfRemoteSensingOnClick(position, searchListItem.getTitle().toString());
            }

            @Override
            public void onLongClick(int position, SearchListItem searchListItem) {
            }
        });

        searchableDialog.onSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void OnSeekBarChanged(SeekBar seekBar, int i) {
                // Keeps the latest seek bar value as text; it is read only when an item is
                // clicked.
                pointLimit = String.valueOf(i);
            }
        });
    }

    /**
     * Looks up the chosen index's value range and dates on the server, then opens
     * ViewRemoteSensing with them. position must be a valid index into tableName and
     * doureNameArray.
     */
    private void itemOfRemoteSensingOnClick(int position, String indicesName) {
        initializeProgress();
        String title = indicesName;
        // The full title is kept for the viewer, and only its first part goes to the server. "a -
        // b - c" sends "a".
        indicesName = (indicesName.split(" - ")[0]);
        Map<String, String> paramsData = new HashMap<>();
        paramsData.put("Tablename", tableName[position]);
        paramsData.put("PiceName", pieceName);
        paramsData.put("Index_name", indicesName);
        VolleyRequestHelper volleyDataRequest = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/api/Describe_Table.php", paramsData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        JSONObject jsonObj = (JSONObject) jsonArray.get(0);
                        // The first element of the reply must carry Min and Max, which are passed
                        // on as strings.
                        String min_string = jsonObj.getString("Min");
                        String max_string = jsonObj.getString("Max");
                        ArrayList<String> dateList=new ArrayList<>();
                        // Collects dates from the last element down to index 5, so elements 1 to 4
                        // are skipped and the list is in reverse server order. A reply of five or
                        // fewer elements gives an empty list.
                        for (int i=jsonArray.length()-1;i>4;i--)
                        {
                            jsonObj= (JSONObject) jsonArray.get(i);
                            String date=jsonObj.toString();
                            date=date.split(":")[1];
                            // Takes the text after the first colon of the object's JSON and trims
                            // one leading and two trailing characters. {"d":"X"} gives "X"}, which
                            // becomes X. A value with its own colon is cut at that colon.
                            date=date.substring(1,date.length()-2);
                            dateList.add(date);
                        }
                        Intent intent = new Intent(Call_farsi1_from_server.this, ViewRemoteSensing.class);
                        intent.putExtra("DVC_code", DVC_code);
                        intent.putExtra("piece_name", pieceName);
                        // The viewer gets the period name of the chosen index instead of the Doure
                        // code this screen received.
                        intent.putExtra("Doure", doureNameArray[position]);
                        intent.putExtra("Pice_code", Pice_code);
                        intent.putExtra("tableName",tableName[position]);
                        intent.putExtra("title", title);
                        intent.putExtra("min", min_string);
                        intent.putExtra("max", max_string);
                        intent.putExtra("point_limit", pointLimit);
                        intent.putStringArrayListExtra("dateList",dateList);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The dialog is closed after a JSON error as well, but not when the response
                    // is null.
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", error.toString());
                progressDialog.dismiss();
            }
        });
        getRemoteSensingQueue().add(volleyDataRequest);
    }

    /**
     * Creates the queue once from the application context and reuses it for both remote sensing
     * requests, so onDestroy can stop it.
     */
    private RequestQueue getRemoteSensingQueue() {
        if (remoteSensingQueue == null)
            remoteSensingQueue = Volley.newRequestQueue(getApplicationContext());
        return remoteSensingQueue;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue before super.onDestroy stops it from dispatching further remote
        // sensing requests once the screen is gone.
        if (remoteSensingQueue != null)
            remoteSensingQueue.stop();
        super.onDestroy();
    }
}
