/*
 * Shows one device's readings on a Persian calendar and links out to charts, comments, growing
 * degree days, chill needs and drought screens. onCreate reads the device code, the
 * comma-separated parameter list and a drought parameter list from the intent, then fetches
 * today's records. Each day tap fetches again. getWallpaperCatShow_Continous posts the selected
 * date and parses the JSON array into parallel lists (DD, MM, myList2, myList_forplot, the
 * Hour_mint lists). It also keeps the raw JSON in jsonDataString for the detail screen. The
 * selected date (Ye_1, Mn_1, Dy_1) and day_selct are shared by every button listener.
 * deviceParameters must be set before the first fetch, because the fetch splits it to pick JSON
 * keys.
 */
package ir.brasario.badram.littlebadram;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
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

import ir.mirrajabi.persiancalendar.PersianCalendarView;
import ir.mirrajabi.persiancalendar.core.PersianCalendarHandler;
import ir.mirrajabi.persiancalendar.core.interfaces.OnDayClickedListener;
import ir.mirrajabi.persiancalendar.core.interfaces.OnDayLongClickedListener;
import ir.mirrajabi.persiancalendar.core.interfaces.OnMonthChangedListener;
import ir.mirrajabi.persiancalendar.core.models.CalendarEvent;
import ir.mirrajabi.persiancalendar.core.models.PersianDate;
import ir.brasario.badram.R;
import ir.brasario.badram.classes.Roozh;
import ir.brasario.badram.classes.VolleyRequestHelper;
import ir.brasario.badram.littlebadram.classes.StaticFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one device. Most fields are package-private lists that the fetch methods fill and
 * the filter methods read. Their indexes must stay aligned: row i of myList2, myList_forplot, DD
 * and MM all describe the same record.
 */
public class ViewDeviceDetails extends AppCompatActivity {
    // on below line we are creating variables.
    Button nextMonthBtn, previousMonthBtn, DailyComments, plotshow1Daily, dailyPlotBtn, btnViewInfoSentByDevice;
    Button GDD, Chill_need;
    Button droughtMonitoringBtn, droughtForecastBtn;

    /**
     * Today's Persian date. It is set once in onCreate and never changes afterwards.
     */
    private int todayDay, todayMonth, todayYear;

    TextView txt1;
    String TextTod;

    /**
     * Currently selected Persian year, month and day. A day tap sets all three. A month change
     * sets Dy_1 to 0, meaning no day is chosen.
     */
    int Ye_1, Mn_1, Dy_1;
    /**
     * Base slot in every row array built by the fetch methods. As an int field it starts at 0, so
     * with that value a row's date lands in slot 0.
     */
    int u21_1;
    /**
     * Year, month and day stored by the most recent fetch. The monthly, shamsi and stored-message
     * methods compare against them and skip a request that would repeat the last one. The fetch
     * methods write different kinds of values here: the monthly one stores the Persian year, the
     * others the year returned by the Gregorian conversion.
     */
    int Dy_last, DM_last, DD_last;
    /**
     * Grows with every fetch and is not cleared here. The continuous fetch appends an ID followed
     * by a "d/m/y HH:MM" string per record, so the date for record i sits at index 2*i+1, which
     * Get_Daily_data relies on.
     */
    ArrayList<String> smsMessagesList = new ArrayList<>();
    /**
     * One String[] of display lines per fetched record. The date line is at slot u21_1 and the
     * text lines follow it.
     */
    ArrayList<String[]> myList2 = new ArrayList<>();
    /**
     * Raw JSON array text from the last continuous fetch. It stays "" until the first response
     * arrives and is "[]" when the server returned no records.
     */
    private String jsonDataString = "";
    /**
     * Rows of myList2 kept by the last filter, in their original order.
     */
    ArrayList<String[]> myList3 = new ArrayList<>();
    /**
     * Scratch row that holds whichever myList_forplot entry is being copied.
     */
    String[] myList4 = new String[7];
    ArrayList<String[]> test_1 = new ArrayList<>();
    /**
     * One numeric row per record. Slot 0 holds minutes (cumulative in the continuous fetch) and
     * the next slots hold sensor values as strings.
     */
    ArrayList<String[]> myList_forplot = new ArrayList<>();
    /**
     * Monthly data flattened as 25 strings per record: the Persian day, then the 24 values named
     * in Item_name.
     */
    ArrayList<String> myList_forplot_monthly = new ArrayList<>();
    ArrayList<String> myList_forplot_2 = new ArrayList<>();
    ArrayList<String> myList_forplot_2_2 = new ArrayList<>();
    ArrayList<String> myList_forplot_3_3 = new ArrayList<>();
    /**
     * Epoch-millisecond strings, one per parsed record timestamp, with the date/time read as UTC.
     */
    ArrayList<String> myLIst_long_date = new ArrayList<>();

    /**
     * Minute lists. Hour_mint receives the minute value of every record, Hour_mint3 the raw
     * minutes of the current continuous fetch, and Hour_mint2 the raw minutes of the rows chosen
     * for plotting.
     */
    ArrayList<Integer> Hour_mint = new ArrayList<>();
    ArrayList<Integer> Hour_mint2 = new ArrayList<>();
    ArrayList<Integer> Hour_mint3 = new ArrayList<>();
    /**
     * Persian day and month of each record, parallel to myList2. The filter methods match on both.
     */
    ArrayList<Integer> DD = new ArrayList<>();
    ArrayList<Integer> MM = new ArrayList<>();
    String DVC_code;

    private int progressBarStatus = 0;
    String FarmeName;


    /**
     * JSON keys read from every monthly record, in this order. Values are appended to
     * myList_forplot_monthly in exactly this sequence, so reordering the array changes the flat
     * layout.
     */
    String[] Item_name = {"T1_mean", "T1_min", "T1_max", "T2_mean", "T2_min", "T2_max", "T3_mean", "T3_min", "T3_max"
            , "RH_mean", "RH_min", "RH_max", "S1_mean", "S1_min", "S1_max", "S2_mean", "S2_min", "S2_max", "T1_diff", "T2_diff", "T3_diff", "RH_diff", "S1_diff", "S2_diff"};
    /**
     * Record counters. bu_3 counts monthly records. bu_3_D is both the count and the insert index
     * for daily rows, and each fetch resets it to 0.
     */
    int bu_3 = 0;
    int bu_3_D = 0;
    /**
     * When 1, forces the monthly fetch even if year and month match the last one. The month
     * buttons set it back to 0.
     */
    int current_Month = 0;
    String Doure = "";
    String Pice_code = "";
    String Tel_numb = "";
    String deviceParameters = "";
    /**
     * Becomes 1 after any day tap. The detail and comments buttons refuse to act until then.
     */
    int day_selct = 0;

    /**
     * Seven fields, each a string. Index 0 holds the monitoring entries, 1 and 2 the monitoring
     * parameters, 3 the forecast entries, 4 and 5 the forecast parameters, and 6 the access flags
     * as "m;f".
     */
    private ArrayList<String> droughtParameterList;

    /**
     * Set from the "m;f" flags at index 6 of droughtParameterList. Both stay false unless that
     * field splits into at least two parts.
     */
    private boolean allowMonitoring = false;
    private boolean allowForecast = false;

    /**
     * True only when the "little_access" extra equals "true". In that case Doure, Pice_code and
     * Tel_numb keep their empty defaults.
     */
    private boolean littleBadramAccess = false;

    /**
     * Created on the first continuous fetch, then reused, and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below.
        setContentView(R.layout.activity_view_device_details);


        Intent intent = getIntent();

        // matches() needs the whole extra to equal "true", so "True" or "true " leaves access
        // false.
        if (intent.getStringExtra("little_access") != null && intent.getStringExtra("little_access").matches("true")) {
            littleBadramAccess = true;
        }

        // These three values are only forwarded to the Comments screen. When the flag is set, they
        // stay empty strings.
        if (!littleBadramAccess) {
            Doure = intent.getStringExtra("Doure");
            Pice_code = intent.getStringExtra("Pice_code");
            Tel_numb = intent.getStringExtra("Tel_numb");
        }

        DVC_code = intent.getStringExtra("DVC_code");
        FarmeName = intent.getStringExtra("piece_name");
        deviceParameters = intent.getStringExtra("parameters");
        // Copies the extra into a new list so the activity owns it. getExtras() or the missing
        // list would throw here, and get(6) below needs at least seven entries.
        droughtParameterList = new ArrayList<>(getIntent().getExtras().getStringArrayList("droughtParameterList"));
        // Example: "1;0" splits into ["1","0"], which allows monitoring and not forecast. A plain
        // "1" gives one part, so both flags stay false.
        String[] CheckList = droughtParameterList.get(6).split(";");
        if (CheckList != null && CheckList.length > 1) {
            if (CheckList[0].matches("1")) {
                allowMonitoring = true;
            }
            if (CheckList[1].matches("1")) {
                allowForecast = true;
            }
        }


        // Runs after FarmeName is read, because the toolbar title comes from it.
        initToolbar();// setup the custom toolbar

        PersianCalendarView persianCalendarView = findViewById(R.id.persian_calendar);
        // on below line we are getting current date.
        final PersianCalendarHandler calendarHandler = persianCalendarView.getCalendar();

        // The sample event marks today on the calendar grid.
        final PersianDate today = calendarHandler.getToday();
        // on below line we are adding event in our calendar.
        CalendarEvent event = new CalendarEvent(today, "Custom event", false);
        calendarHandler.addLocalEvent(event);

        // The selection starts at today, so the buttons work with today's date before any tap.
        Mn_1 = today.getMonth();
        Dy_1 = today.getDayOfMonth();
        Ye_1 = today.getYear();

        todayMonth = today.getMonth();
        todayDay = today.getDayOfMonth();
        todayYear = today.getYear();


        // Loads today's records at once. It needs deviceParameters and DVC_code assigned above.
        getWallpaperCatShow_Continous(Ye_1, Mn_1, Dy_1);

        // Finding identifier of our text view to set text on below line.
        txt1 = findViewById(R.id.current_Date1);
        TextTod = calendarHandler.dateToString(today);
        // The label shows the full calendar string for today.
        txt1.setText(getString(R.string.current_date) + TextTod);

        btnViewInfoSentByDevice = findViewById(R.id.btn_view_info_sent_by_device);
        nextMonthBtn = findViewById(R.id.Before);
        previousMonthBtn = findViewById(R.id.After);
        DailyComments = findViewById(R.id.DailyComments);
        plotshow1Daily = findViewById(R.id.plotshow1Daily);
        GDD = findViewById(R.id.GDD);
        Chill_need = findViewById(R.id.Chill_need);

        droughtMonitoringBtn = findViewById(R.id.drought_monitoring_btn);
        droughtForecastBtn = findViewById(R.id.drought_forecast_btn);

        dailyPlotBtn = findViewById(R.id.plotshow1);



        Date curTime = Calendar.getInstance().getTime();
        int hour = curTime.getHours();
        int minuts = curTime.getMinutes();
        int seconds = curTime.getSeconds();

        // Needs a tapped day. jsonDataString then holds the response for that day, or the previous
        // one if the new request has not returned yet.
        btnViewInfoSentByDevice.setOnClickListener(v -> {
            if (day_selct == 1) {
                // An empty array from the server serialises as "[]", which is treated the same as
                // no response at all.
                if (jsonDataString.isEmpty() || jsonDataString.equals("") || jsonDataString.equals("[]")) {
                    new AlertDialog.Builder(ViewDeviceDetails.this)
                            .setMessage(getString(R.string.no_data_on_selected_day))
                            .setPositiveButton(R.string.ok, null).show();
                } else {
                    // The detail screen gets the raw JSON plus the parameter list so it can label
                    // the columns.
                    Intent intent1 = new Intent(this, ViewInfoSentByDevice.class);
                    intent1.putExtra("parameters", deviceParameters);
                    intent1.putExtra("title", FarmeName);
                    intent1.putExtra("data", jsonDataString);
                    startActivity(intent1);
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.please_select_day, Toast.LENGTH_SHORT).show();
            }
        });


        // Opens a picker built from droughtParameterList index 0. Without access, it shows a
        // message instead.
        droughtMonitoringBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (allowMonitoring) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    @SuppressLint("InflateParams") final View dialogview = inflater.inflate(R.layout.dilog_list_view, null);
                    ListView list_view = (ListView) dialogview.findViewById(R.id.dilog_list_view_id);

                    // Entries look like "title,table;title,table". Each entry must contain a
                    // comma, because substring(0, indexOf(",")) throws when indexOf returns -1.
                    String[] droughtMoIndexStrArray = droughtParameterList.get(0).split(";");
                    String[] listViewTitle = new String[droughtMoIndexStrArray.length];
                    for (int i = 0; i < droughtMoIndexStrArray.length; i++) {
                        // Example: "A,t1" gives the title "A". The click handler later takes "t1"
                        // as the table.
                        listViewTitle[i] = droughtMoIndexStrArray[i].substring(0, droughtMoIndexStrArray[i].indexOf(","));
                    }

                    ArrayAdapter arrayAdapter = new ArrayAdapter(ViewDeviceDetails.this, android.R.layout.simple_list_item_1, listViewTitle);
                    list_view.setAdapter(arrayAdapter);
                    arrayAdapter.notifyDataSetChanged();

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ViewDeviceDetails.this);
                    alertDialogBuilder.setMessage(R.string.please_select).setView(dialogview);
                    // The dialog is created before the listener is set so the listener can dismiss
                    // it after starting the next screen.
                    AlertDialog a = alertDialogBuilder.create();
                    list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Monitoring uses parameters from indexes 1 and 2. The chosen row's
                            // position selects both the title and the table.
                            Intent intent1 = new Intent(ViewDeviceDetails.this, DroughtMonitoring.class);
                            intent1.putExtra("DVC_code", DVC_code);
                            intent1.putExtra("PERSIAN_parameters", droughtParameterList.get(2));
                            intent1.putExtra("parameters", droughtParameterList.get(1));
                            intent1.putExtra("index", listViewTitle[position]);
                            intent1.putExtra("table", droughtMoIndexStrArray[position].substring(droughtMoIndexStrArray[position].indexOf(",") + 1));
                            startActivity(intent1);
                            a.dismiss();
                        }
                    });
                    a.show();

                } else {
                    // Not cancelable, so the user has to press OK.
                    new android.app.AlertDialog.Builder(ViewDeviceDetails.this)
                            .setMessage(R.string.no_access_to_drought)
                            .setPositiveButton(R.string.dialog_ok, null)
                            .setCancelable(false)
                            .show();
                }
            }
        });

        // Same flow as monitoring, but the entries come from index 3 and the parameters from
        // indexes 4 and 5, opening DroughtForecast.
        droughtForecastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowForecast) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    @SuppressLint("InflateParams") final View dialogview = inflater.inflate(R.layout.dilog_list_view, null);
                    ListView list_view = (ListView) dialogview.findViewById(R.id.dilog_list_view_id);

                    String[] droughtMoIndexStrArray = droughtParameterList.get(3).split(";");
                    String[] listViewTitle = new String[droughtMoIndexStrArray.length];
                    for (int i = 0; i < droughtMoIndexStrArray.length; i++) {
                        listViewTitle[i] = droughtMoIndexStrArray[i].substring(0, droughtMoIndexStrArray[i].indexOf(","));
                    }

                    ArrayAdapter arrayAdapter = new ArrayAdapter(ViewDeviceDetails.this, android.R.layout.simple_list_item_1, listViewTitle);
                    list_view.setAdapter(arrayAdapter);
                    arrayAdapter.notifyDataSetChanged();

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ViewDeviceDetails.this);
                    alertDialogBuilder.setMessage(R.string.please_select).setView(dialogview);
                    AlertDialog a = alertDialogBuilder.create();
                    list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent1 = new Intent(ViewDeviceDetails.this, DroughtForecast.class);
                            intent1.putExtra("DVC_code", DVC_code);
                            intent1.putExtra("PERSIAN_parameters", droughtParameterList.get(5));
                            intent1.putExtra("parameters", droughtParameterList.get(4));
                            intent1.putExtra("index", listViewTitle[position]);
                            intent1.putExtra("table", droughtMoIndexStrArray[position].substring(droughtMoIndexStrArray[position].indexOf(",") + 1));
                            startActivity(intent1);
                            a.dismiss();
                        }
                    });
                    a.show();


                } else {
                    new android.app.AlertDialog.Builder(ViewDeviceDetails.this)
                            .setMessage(R.string.no_access_to_drought)
                            .setPositiveButton(R.string.dialog_ok, null)
                            .setCancelable(false)
                            .show();
                }
            }
        });


        // Passes only the device code and the full parameter string. The next screen collects its
        // own inputs.
        Chill_need.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewDeviceDetails.this, GetChillComputeParametersActivity.class);
                intent.putExtra("DVC_code", DVC_code);
                intent.putExtra("parameters", deviceParameters);
                startActivity(intent);
            }
        });

        // Opens the continuous chart dialog. It does not depend on a selected day.
        plotshow1Daily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebDiagramDialog();
            }
        });

        GDD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewDeviceDetails.this, GetGddParametersActivity.class);
                intent.putExtra("DVC_code", DVC_code);
                intent.putExtra("parameters", deviceParameters);
                startActivity(intent);
            }
        });

        // calendarHandler
        calendarHandler.setOnDayClickedListener(new OnDayClickedListener() {
            @Override
            public void onClick(PersianDate date) {
                Mn_1 = date.getMonth();
                Dy_1 = date.getDayOfMonth();
                Ye_1 = date.getYear();

                // The request is asynchronous. jsonDataString and the lists still hold the
                // previous day's data until the response arrives.
                getWallpaperCatShow_Continous(Ye_1, Mn_1, Dy_1);

                TextTod = calendarHandler.dateToString(date);
                txt1.setText(getString(R.string.selected_day_is) + TextTod);
                day_selct = 1;
            }
        });

        // Shows month and year by taking words 1 and 2 of the space-separated calendar string, so
        // that string must have at least three words. day_selct is not reset here.
        calendarHandler.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onChanged(PersianDate date) {

                TextTod = calendarHandler.dateToString(date);
                String[] separated = TextTod.split(" ");
                txt1.setText(getString(R.string.current_date) + separated[1] + " " + separated[2]);
                Mn_1 = date.getMonth();
                // Day 0 means no day is chosen in the new month. The daily plot would then send
                // "00" as the day.
                Dy_1 = 0;
                Ye_1 = date.getYear();
            }
        });


        // below line is use to set long click on day of calendar view.
        calendarHandler.setOnDayLongClickedListener(new OnDayLongClickedListener() {
            @Override
            public void onLongClick(PersianDate date) {
                TextTod = calendarHandler.dateToString(date);
                Toast.makeText(ViewDeviceDetails.this, R.string.change_v_c, Toast.LENGTH_LONG).show();
                PersianDate startDate = date;
                PersianDate endDate = date;

                // on below line we are navigating to date.
                persianCalendarView.goToDate(startDate);
            }
        });
        // Month navigation clears current_Month, so the next monthly fetch follows the usual year
        // and month check.
        nextMonthBtn.setOnClickListener(view -> {
            persianCalendarView.goToNextMonth();
            current_Month = 0;
        });
        previousMonthBtn.setOnClickListener(view -> {
            persianCalendarView.goToPreviousMonth();
            current_Month = 0;
        });
        // Date_info is "year-month-day" with no zero padding. For example, month 3 and day 7 give
        // "-3-7" after the year.
        DailyComments.setOnClickListener(view -> {
            if (day_selct == 1) {
                Intent intent15 = new Intent(ViewDeviceDetails.this, Comments.class);
                intent15.putExtra("Date_info", Ye_1 + "-" + Mn_1 + "-" + Dy_1);
                intent15.putExtra("DVC_code", DVC_code);
                intent15.putExtra("piece_name", FarmeName);
                intent15.putExtra("Doure", Doure);
                intent15.putExtra("Pice_code", Pice_code);
                intent15.putExtra("Tel_numb", Tel_numb);
                startActivity(intent15);
            } else {
                Toast.makeText(getApplicationContext(), R.string.please_select_day, Toast.LENGTH_SHORT).show();
            }
        });


        // Builds a compact yearMMDD string. Month and day get a leading zero, so month 3 and day 7
        // become "03" and "07".
        dailyPlotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Ye_1_forOutPut = String.valueOf(Ye_1);
                String Mn_1_forOutPut = String.valueOf(Mn_1);
                String Dy_1_forOutPut = String.valueOf(Dy_1);

                if (Mn_1_forOutPut.length() == 1)
                    Mn_1_forOutPut = "0" + Mn_1_forOutPut;

                if (Dy_1_forOutPut.length() == 1)
                    Dy_1_forOutPut = "0" + Dy_1_forOutPut;

                String date = Ye_1_forOutPut + Mn_1_forOutPut + Dy_1_forOutPut;
                openDailyPlotDialog(date);
            }
        });
    }

    // <<<<<<<<<<<<<<<<  Monthly data >>>>>>>>>>>>>>>>>
    public void getWallpaperCatShow_monthly(int Ye_1, int Mn_1, int Dy_1) {
        // Fetches a whole month of records for the selected Persian date and flattens them into
        // myList_forplot_monthly. Only the day comes from the conversion below.
        bu_3 = 0;
        Roozh M_name2 = new Roozh();
        // Runs the Persian date through Roozh and reads back day, month and year. The request uses
        // only the returned day.
        M_name2.PersianToGregorian(Ye_1, Mn_1, Dy_1);
        int DD_1 = M_name2.getDay();
        int DM_1 = M_name2.getMonth();
        int Dy_today = M_name2.getYear();

        int Dy_last2;
        M_name2.PersianToGregorian(Dy_last, Mn_1, Dy_1);
        Dy_last2 = M_name2.getYear();

        // Skips the request when the year and month equal the last stored pair, unless
        // current_Month is 1.
        if (Dy_last != Ye_1 || DM_last != Mn_1 || current_Month == 1) {
            ProgressDialog progressBar = new ProgressDialog(this);
            progressBar.setMessage(getString(R.string.receiving_information));
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressBar.setProgress(0);
            progressBar.setMax(100);
            progressBar.show();
            progressBarStatus = 0;

            // The last-fetch fields are stored before the request, so a repeat call made while it
            // is pending is skipped.
            Dy_last = Ye_1;
            DM_last = Mn_1;
            DD_last = DD_1;

            // Clears only the monthly list and the day and month lists. smsMessagesList keeps
            // growing.
            myList_forplot_monthly.clear();
            DD.clear();
            MM.clear();

            // Year and Month are the Persian values, while Day is the converted day.
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("Year", String.valueOf(Ye_1));
            parameters.put("Month", String.valueOf(Mn_1));
            parameters.put("Day", String.valueOf(DD_1));
            parameters.put("DVC", DVC_code);

            VolleyRequestHelper volleyRequestHelper = new VolleyRequestHelper(Request.Method.POST,
                    "http://203.0.113.10/app_data/get_sms_data_monthly.php",
                    parameters, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // converting response to json array
                        JSONArray jsonArray = new JSONArray(response);
                        // below line is to get our jsonobject.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject responseObj = (JSONObject) jsonArray.get(i);
                            String GerDay__1 = responseObj.getString("ID");
                            smsMessagesList.add(GerDay__1);

                            // Integer.parseInt throws NumberFormatException on non-numeric text.
                            // That exception is not a JSONException, so it escapes this catch.
                            int Year_Sh = Integer.parseInt(responseObj.getString("Year_Sh"));
                            int Month_Sh = Integer.parseInt(responseObj.getString("Month_Sh"));
                            int Day_Sh = Integer.parseInt(responseObj.getString("Day_Sh"));

                            DD.add(Day_Sh);
                            MM.add(Month_Sh);

                            // Moves the bar one step per record against a maximum of 100. Past 100
                            // records it simply stays full.
                            progressBarStatus = progressBarStatus + 1;
                            progressBar.setProgress(progressBarStatus);
                            myList_forplot_monthly.add(String.valueOf(Day_Sh));

                            for (int ii = 0; ii < 24; ii++) {
                                String gg2 = responseObj.getString(Item_name[ii]);
                                myList_forplot_monthly.add(gg2);
                            }
                            String aaa = String.valueOf(Day_Sh);

                            bu_3++;
                        }
                        // The dialog is dismissed on success and on a JSON error, so it never
                        // stays open after a parsed response.
                        progressBar.dismiss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.dismiss();
                    Toast.makeText(getApplicationContext(), "ViewDeviceDetails: " + error, Toast.LENGTH_SHORT).show();
                }
            });

            // add the request to the queue
            RequestQueue queue = Volley.newRequestQueue(ViewDeviceDetails.this);
            queue.add(volleyRequestHelper);

        }

    }


    // <<<<<<<<<<<<<<<<  show shamsi data >>>>>>>>>>>>>>>>>
    public void getWallpaperCatShow(int Ye_1, int Mn_1, int Dy_1) {
        // Fetches a day of records using the converted date, builds the row lists, then filters
        // them to the selected Persian day and month.
        bu_3_D = 0;
        Roozh M_name2 = new Roozh();
        M_name2.PersianToGregorian(Ye_1, Mn_1, Dy_1);
        int DD_1 = M_name2.getDay();
        int DM_1 = M_name2.getMonth();
        int Dy_today = M_name2.getYear();

        int Dy_last2;
        M_name2.PersianToGregorian(Dy_last, Mn_1, Dy_1);
        Dy_last2 = M_name2.getYear();

        // Compares the converted year and month with the last stored pair, so repeated taps in the
        // same month skip the network.
        if (Dy_last != Dy_today || DM_last != DM_1) {
            ProgressDialog progressBar = new ProgressDialog(this);
            progressBar.setMessage(getString(R.string.receiving_information));
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressBar.setProgress(0);
            progressBar.setMax(100);
            progressBar.show();
            progressBarStatus = 0;
            Dy_last = Dy_today;
            DM_last = DM_1;
            DD_last = DD_1;

            // myList_forplot is not cleared here. New rows are inserted at indexes 0 to n-1 ahead
            // of older ones, so only those first n rows line up with the freshly cleared myList2,
            // DD and MM.
            myList2.clear();
            DD.clear();
            MM.clear();

            Map<String, String> parameters = new HashMap<String, String>();
            // Sends the converted date instead of the Persian one.
            parameters.put("Year", String.valueOf(Dy_today));
            parameters.put("Month", String.valueOf(DM_1));
            parameters.put("Day", String.valueOf(DD_1));
            parameters.put("DVC", DVC_code);

            VolleyRequestHelper volleyRequestHelper = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/app_data/get_SP_Data_Date_new_Shamsi.php", parameters, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // converting response to json array
                        JSONArray jsonArray = new JSONArray(response);
                        // below line is to get our jsonobject.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Ten slots. With u21_1 at 0, slot 0 holds the date, 1 the warning, 2
                            // to 7 the sensor text and 9 the battery text. Slot 8 is not filled.
                            String[] smsArray = new String[10];
                            String[] test_ = new String[10];

                            JSONObject responseObj = (JSONObject) jsonArray.get(i);
                            String GerDay__1 = responseObj.getString("ID");
                            smsMessagesList.add(GerDay__1);

                            // Records carry a Gregorian date. It is converted back to Persian so
                            // DD and MM can be matched against the selected day.
                            int Year1 = Integer.parseInt(responseObj.getString("Year"));
                            int Month1 = Integer.parseInt(responseObj.getString("Month"));
                            int Day1 = Integer.parseInt(responseObj.getString("Day"));
                            int Hour1 = Integer.parseInt(responseObj.getString("H"));
                            int Minute1 = Integer.parseInt(responseObj.getString("M"));
                            String Minute11, Hour11;
                            Roozh date_1 = new Roozh();
                            date_1.GregorianToPersian(Year1, Month1, Day1);

                            int D_1 = date_1.getDay();
                            int D_2 = date_1.getMonth();
                            int D_3 = date_1.getYear();

                            DD.add(D_1);
                            MM.add(D_2);

                            progressBarStatus = progressBarStatus + 1;
                            progressBar.setProgress(progressBarStatus);


                            // add time to smsList
                            if (Minute1 < 10)
                                Minute11 = "0" + Minute1;
                            else
                                Minute11 = String.valueOf(Minute1);
                            if (Hour1 < 10)
                                Hour11 = "0" + Hour1;
                            else
                                Hour11 = String.valueOf(Hour1);
                            smsMessagesList.add(Day1 + "/" + Month1 + "/" + Year1 + " " + Hour11 + ":" + Minute11);


                            smsArray[u21_1] = D_1 + "/" + D_2 + "/" + D_3 + " " + Hour11 + ":" + Minute11;
                            // Minutes since midnight, so 13:05 becomes 13*60+5 = 785.
                            int summin = Hour1 * 60 + Minute1;
                            Hour_mint.add(summin);

                            // add value
                            test_[0] = String.valueOf(summin);
                            test_[1] = responseObj.getString("T1");
                            test_[2] = responseObj.getString("T2");
                            test_[3] = responseObj.getString("T3");
                            test_[4] = responseObj.getString("RH");
                            test_[5] = responseObj.getString("Sm1");
                            test_[6] = responseObj.getString("Sm2");
                            test_[7] = responseObj.getString("TDP");

                            smsArray[u21_1 + 1] = responseObj.getString("Warning_1");
                            smsArray[u21_1 + 2] = getString(R.string.temperature_sensor_one) + responseObj.getString("T1");
                            smsArray[u21_1 + 3] = getString(R.string.temperature_sensor_two) + responseObj.getString("T2") + getString(R.string.celsius_degree);
                            smsArray[u21_1 + 4] = getString(R.string.temperature_sensor_three) + responseObj.getString("T3") + getString(R.string.celsius_degree);
                            smsArray[u21_1 + 5] = getString(R.string.relative_humidity) + responseObj.getString("RH") + getString(R.string.percent);
                            smsArray[u21_1 + 6] = getString(R.string.first_soil_humidity_sensor_value) + responseObj.getString("Sm1");
                            smsArray[u21_1 + 7] = getString(R.string.second_soil_humidity_sensor_value) + responseObj.getString("Sm2");
                            smsArray[u21_1 + 9] = getString(R.string.battery_status) + getString(R.string.normal);
                            // Inserts at bu_3_D, which restarts at 0 on each call, so row i here
                            // matches DD.get(i).
                            myList2.add(bu_3_D, smsArray);
                            myList_forplot.add(bu_3_D, test_);
                            bu_3_D++;
                        }
                        // Filters after the response has filled the lists. The filter call right
                        // after enqueueing sees whatever data was there before the request.
                        filterDayLists(Dy_1, Mn_1);
                        progressBar.dismiss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            // add the request to the queue
            RequestQueue queue = Volley.newRequestQueue(ViewDeviceDetails.this);
            queue.add(volleyRequestHelper);

        }
//        <<<<<< Here load data to mylist3 & myList_forplot_2 >>>>>
        filterDayLists(Dy_1, Mn_1);
    }
    /**
     * Keeps the rows whose Persian day and month equal the arguments. Their display rows go to
     * myList3 and the first 8 plot values to myList_forplot_2. The third match fills flat indexes
     * 16 to 23, and every row must have at least 8 slots.
     */
    private void filterDayLists(int day, int month) {
        myList3.clear();
        myList_forplot_2.clear();
        int index = 0, index2 = 0;
        for (int i = 0; i < DD.size(); i++) {
            if (DD.get(i) == day && MM.get(i) == month) {
                myList3.add(index, myList2.get(i));
                myList4 = myList_forplot.get(i);
                for (int k = 0; k < 8; k++) {
                    myList_forplot_2.add(index2, myList4[k]);
                    index2++;
                }
                index++;
            }
        }
    }

    // <<<<<<<<<<<<<<<<<  show data from the stored message list >>>>>>>>>>>>>>>>
    public void getWallDeata(final int Ye_2, int Mn_2, int Dy_2) {

        // Rebuilds the row lists from smsMessagesList instead of the network, then filters by the
        // last parsed day and month.
        bu_3_D = 0;
        Roozh M_name2 = new Roozh();
        M_name2.PersianToGregorian(Ye_2, Mn_2, Dy_2);
        int DD_1 = M_name2.getDay();
        int DM_1 = M_name2.getMonth();
        int Dy_today = M_name2.getYear();

        int Dy_last2;
        M_name2.PersianToGregorian(Dy_last, Mn_2, Dy_2);
        Dy_last2 = M_name2.getYear();

        // Only rebuilds when the converted year and month differ from the stored ones. The
        // filtering below runs in either case.
        if (Dy_last != Dy_today || DM_last != DM_1) {
            ProgressDialog progressBar = new ProgressDialog(this);
            progressBar.setMessage(getString(R.string.receiving_information));
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressBar.setProgress(0);
            progressBar.setMax(100);
            progressBar.show();
            progressBarStatus = 0;
            Dy_last = Dy_today;
            DM_last = DM_1;
            DD_last = DD_1;

            myList2.clear();
            DD.clear();
            MM.clear();

            // count is read once, so the strings appended inside the loop do not extend it.
            for (int i = 0, count = smsMessagesList.size(); i < count; i++) {


                String[] smsArray = new String[10];
                String[] test_ = new String[10];

                // Every iteration reads the same fixed positions 2 to 5. Each must be an integer
                // string, or parseInt throws. Mn_2 and Dy_2 are overwritten with those values.
                int Year1 = Integer.parseInt(smsMessagesList.get(2));
                Mn_2 = Integer.parseInt(smsMessagesList.get(2));
                Dy_2 = Integer.parseInt(smsMessagesList.get(3));
                int Hour1 = Integer.parseInt(smsMessagesList.get(4));
                int Minute1 = Integer.parseInt(smsMessagesList.get(5));
                String Minute11, Hour11;

                Roozh date_1 = new Roozh();
                date_1.GregorianToPersian(Year1, Mn_2, Dy_2);

                int D_1 = date_1.getDay();
                int D_2 = date_1.getMonth();
                int D_3 = date_1.getYear();

                DD.add(D_1);
                MM.add(D_2);

                // The bar is incremented before it is shown, so the first row displays 1.
                progressBar.setProgress(++progressBarStatus);

                // add time to smsList
                if (Minute1 < 10)
                    Minute11 = "0" + Minute1;
                else
                    Minute11 = String.valueOf(Minute1);
                if (Hour1 < 10)
                    Hour11 = "0" + Hour1;
                else
                    Hour11 = String.valueOf(Hour1);
                smsMessagesList.add(Dy_2 + "/" + Mn_2 + "/" + Year1 + " " + Hour11 + ":" + Minute11);


                smsArray[u21_1] = D_1 + "/" + D_2 + "/" + D_3 + " " + Hour11 + ":" + Minute11;
                // Same minutes-since-midnight value as in the network fetch, for example 08:30
                // gives 510.
                int summin = Hour1 * 60 + Minute1;
                Hour_mint.add(summin);

                // add value
                test_[0] = String.valueOf(summin);
                // All seven readings and the warning text are taken from position 5 of the list.
                test_[1] = smsMessagesList.get(5);
                test_[2] = smsMessagesList.get(5);
                test_[3] = smsMessagesList.get(5);
                test_[4] = smsMessagesList.get(5);
                test_[5] = smsMessagesList.get(5);
                test_[6] = smsMessagesList.get(5);
                test_[7] = smsMessagesList.get(5);


                smsArray[u21_1 + 1] = smsMessagesList.get(5);
                smsArray[u21_1 + 2] = getString(R.string.temperature_sensor_one) + smsMessagesList.get(5);
                smsArray[u21_1 + 3] = getString(R.string.temperature_sensor_two) + smsMessagesList.get(5) + getString(R.string.celsius_degree);
                smsArray[u21_1 + 4] = getString(R.string.temperature_sensor_three) + smsMessagesList.get(5) + getString(R.string.celsius_degree);
                smsArray[u21_1 + 5] = getString(R.string.relative_humidity) + smsMessagesList.get(5) + getString(R.string.percent);
                smsArray[u21_1 + 6] = getString(R.string.first_soil_humidity_sensor_value) + smsMessagesList.get(5);
                smsArray[u21_1 + 7] = getString(R.string.second_soil_humidity_sensor_value) + smsMessagesList.get(5);
                smsArray[u21_1 + 9] = getString(R.string.battery_status) + getString(R.string.normal);
                myList2.add(bu_3_D, smsArray);
                myList_forplot.add(bu_3_D, test_);
                bu_3_D++;
            }
    }
//        <<<<<< Here load data to mylist3 & myList_forplot_2 >>>>>
        myList3.clear();
        myList_forplot_2.clear();
        int index = 0, index2 = 0;
        for (int i = 0; i < DD.size(); i++) {
            // The String round trip just compares the int values. An equivalent plain comparison
            // would behave the same.
            if (Integer.parseInt(String.valueOf(DD.get(i))) == Dy_2 && Integer.parseInt(String.valueOf(MM.get(i))) == Mn_2) {
                myList3.add(index, myList2.get(i));
                myList4 = myList_forplot.get(i);
                for (int k = 0; k < 8; k++) {
                    myList_forplot_2.add(index2, myList4[k]);
                    index2++;
                }
                index++;
            }

        }

    }

    // <<<<<<<<<<<<<<<<  show shamsi data - continous exporting from server >>>>>>>>>>>>>>>
    public void getWallpaperCatShow_Continous(int Ye_1, int Mn_1, int Dy_1) {
        // Always posts, with no last-date check. It fetches the selected Persian day using the
        // device's own parameter list and fills every list the plots and the detail screen read.
        bu_3_D = 0;
        Hour_mint3.clear();
        // A one-element array, because the response listener is an inner class and can only change
        // a local value through a final reference.
        int[] timePrevious = {0};
        Roozh M_name2 = new Roozh();
        M_name2.PersianToGregorian(Ye_1, Mn_1, Dy_1);
        int DD_1 = M_name2.getDay();
        int DM_1 = M_name2.getMonth();
        int Dy_today = M_name2.getYear();

        int Dy_last2;
        M_name2.PersianToGregorian(Dy_last, Mn_1, Dy_1);
        Dy_last2 = M_name2.getYear();

            // The dialog is shown before the request and closed in every listener branch that
            // runs.
            ProgressDialog progressBar = new ProgressDialog(this);
            progressBar.setMessage(getString(R.string.receiving_information));
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressBar.setProgress(0);
            progressBar.setMax(100);
            progressBar.show();
            progressBarStatus = 0;
            Dy_last = Dy_today;
            DM_last = DM_1;
            DD_last = DD_1;

            myList2.clear();
            DD.clear(); // day part of shmasi date
            MM.clear();
            // Sends the Persian date as is, plus the display type and the full parameter string,
            // so the server can pick the columns.
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("Year", String.valueOf(Ye_1));
            parameters.put("Month", String.valueOf(Mn_1));
            parameters.put("Day", String.valueOf(Dy_1));
            parameters.put("DVC", DVC_code);
            parameters.put("Disp_Type", "1");
            parameters.put("DVC_Parameter", deviceParameters);

            VolleyRequestHelper volleyRequestHelper = new VolleyRequestHelper(Request.Method.POST,
                    "http://203.0.113.10/app_data/get_SP_Data_Date_new_shamsi.php",
                    parameters, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // converting response to json array
                        JSONArray jsonArray = new JSONArray(response);
                        // Stored first, so the detail button sees this response even if a later
                        // record fails to parse.
                        jsonDataString = jsonArray.toString();
                        myList_forplot_3_3.clear();
                        Hour_mint2.clear();
                        // Element 0 is the device label. Elements 1 onward are JSON keys, so
                        // "D,T1,RH" reads "T1" and "RH" from each record.
                        String[] deviceParametersList = deviceParameters.split(",");
                        int tt11 = 0;
                        // below line is to get our jsonObject.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject responseObj = (JSONObject) jsonArray.get(i);
                            String GerDay__1 = responseObj.getString("ID");
                            smsMessagesList.add(GerDay__1);
                            // Both arrays have one slot per list element. Slot 0 holds the date or
                            // time and slots 1 onward the values.
                            String[] smsArray = new String[deviceParametersList.length];
                            String[] test_ = new String[deviceParametersList.length];

                            int Year1 = Integer.parseInt(responseObj.getString("Year"));
                            int Month1 = Integer.parseInt(responseObj.getString("Month"));
                            int Day1 = Integer.parseInt(responseObj.getString("Day"));
                            int Hour1 = Integer.parseInt(responseObj.getString("H"));
                            int Minute1 = Integer.parseInt(responseObj.getString("M"));

                            String hour_TMP = String.valueOf(Hour1);
                            String min_TMP = String.valueOf(Minute1);
                            String month_TMP = String.valueOf(Month1);
                            String Day_TMP = String.valueOf(Day1);
                            // Zero padding makes the text fit "yyyy-MM-dd HH:mm". For example,
                            // month 5 and minute 4 become "05" and "04".
                            if (Month1 < 10)
                                month_TMP = "0" + month_TMP;
                            if (Day1 < 10)
                                Day_TMP = "0" + Day_TMP;
                            if (Hour1 < 10)
                                hour_TMP = "0" + Hour1;
                            if (Minute1 < 10)
                                min_TMP = "0" + min_TMP;


                            // Parsed as UTC to epoch milliseconds. A ParseException is logged and
                            // the record is still processed.
                            try {
                                String dateinput = Year1 + "-" + month_TMP + "-" + Day_TMP + " " + hour_TMP + ":" + min_TMP;
                                long time = getTimeStampFromDateTime(dateinput, "yyyy-MM-dd HH:mm");
                                String szDateTime2 = getDateTimeFromTimeStamp(time, "yyyy-MM-dd HH:mm:ss");
                                myLIst_long_date.add(String.valueOf(time));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The Persian day and month pushed here are what the day filters
                            // compare.
                            Roozh date_1 = new Roozh();
                            date_1.GregorianToPersian(Year1, Month1, Day1);
                            int D_1 = date_1.getDay();
                            int D_2 = date_1.getMonth();
                            int D_3 = date_1.getYear();

                            DD.add(D_1);
                            MM.add(D_2);

                            progressBarStatus = progressBarStatus + 1;
                            progressBar.setProgress(progressBarStatus);


                            // add time to smsList
                            if (Minute1 < 10)
                                min_TMP = "0" + Minute1;
                            else
                                min_TMP = String.valueOf(Minute1);
                            if (Hour1 < 10)
                                hour_TMP = "0" + Hour1;
                            else
                                hour_TMP = String.valueOf(Hour1);
                            smsMessagesList.add(Day1 + "/" + Month1 + "/" + Year1 + " " + hour_TMP + ":" + min_TMP);


                            smsArray[u21_1] = D_1 + "/" + D_2 + "/" + D_3 + " " + hour_TMP + ":" + min_TMP;
                            // timePrevious adds up the minutes across records. Readings at 00:10
                            // and 00:30 give 10, then 40 in Hour_mint and test_[0], while
                            // Hour_mint3 keeps the raw 10 and 30.
                            int summin = Hour1 * 60 + Minute1;
                            timePrevious[0] = timePrevious[0] + summin;
                            Hour_mint.add(timePrevious[0]);
                            Hour_mint3.add(summin);

                            // add value
                            test_[0] = String.valueOf(timePrevious[0]);
                            // getString throws JSONException when a listed key is missing. That
                            // stops the whole loop, keeps the rows already added and closes the
                            // dialog in the catch.
                            for (int ii = 1; ii < deviceParametersList.length; ii++) {
                                String gg2 = responseObj.getString(deviceParametersList[ii]);
                                test_[ii] = gg2;
                            }
                            // Each display line is "key = value", for example "T1 = 21.5".
                            for (int ii = 1; ii < deviceParametersList.length; ii++) {
                                String gg1 = deviceParametersList[ii];
                                String gg2 = responseObj.getString(deviceParametersList[ii]);
                                smsArray[u21_1 + ii] = gg1 + " = " + gg2;
                            }

                            // bu_3_D restarts at 0 on every call, so these inserts put this
                            // response's rows at the front of myList_forplot, in matching order.
                            myList2.add(bu_3_D, smsArray);
                            myList_forplot.add(bu_3_D, test_);


                            // Copies at most 8 values per record, fewer if the device has fewer
                            // parameters. tt11 keeps one running flat index across all records,
                            // and Hour_mint2 gets the raw minute value.
                            myList4 = myList_forplot.get(bu_3_D);
                            Hour_mint2.add(Hour_mint3.get(bu_3_D));
                            for (int k = 0; k < Math.min(8, myList4.length); k++) {
                                myList_forplot_3_3.add(tt11, myList4[k]);
                                tt11++;
                                Log.i("Timefind", myList4[k]);
                            }
                            bu_3_D++;
                        }
                        progressBar.dismiss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.dismiss();
                    Toast.makeText(getApplicationContext(), "ViewDeviceDetails: " + error, Toast.LENGTH_SHORT).show();
                }
            });

            // add the request to the queue
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(ViewDeviceDetails.this);
            requestQueue.add(volleyRequestHelper);

    }

    /**
     * Copies the first bu5 rows unfiltered into myList3 and myList_forplot_2_2. bu5 must not
     * exceed either list's size, and every row needs at least 8 slots.
     */
    void Get_condtinous_data(int bu5) {
        myList3.clear();
        myList_forplot_2_2.clear();

        int index = 0, index2 = 0;
        for (int i = 0; i < bu5; i++) {
            myList3.add(index, myList2.get(i));

            myList4 = myList_forplot.get(i);
            for (int k = 0; k < 8; k++) {
                myList_forplot_2_2.add(index2, myList4[k]);
                index2++;
            }
            index++;

        }
    }

    /**
     * Selects the rows whose Gregorian day and month match the selected Persian date, using the
     * "d/m/y" strings at odd indexes of smsMessagesList.
     */
    void Get_Daily_data(int Ye_1, int Mn_1, int Dy_1) {
        Roozh M_name2 = new Roozh();
        M_name2.PersianToGregorian(Ye_1, Mn_1, Dy_1);
        int DD_1 = M_name2.getDay();
        int DM_1 = M_name2.getMonth();
        int Dy_today = M_name2.getYear();

        myList3.clear();
        Hour_mint2.clear();
        myList_forplot_3_3.clear();
        int index = 0, index2 = 0;
        for (int i = 0; i < myList_forplot.size(); i++) {
            int ii = i * 2;
            // Record i's date sits at index 2*i+1, because each record was appended as an ID
            // followed by a date string. For example, "7/5/..." gives day 7 and month 5.
            String[] temp_33_1 = smsMessagesList.get(ii + 1).split("/");

            if (Integer.parseInt(temp_33_1[0]) == 15)
                DD_1 = M_name2.getDay();
            if (Integer.parseInt(String.valueOf(temp_33_1[0])) == DD_1 && Integer.parseInt(String.valueOf(temp_33_1[1])) == DM_1) {
                myList3.add(index, myList2.get(i));
                myList4 = myList_forplot.get(i);

                // Hour_mint3 must have an entry for every index of myList_forplot that matches
                // here.
                Hour_mint2.add(Hour_mint3.get(i));
                for (int k = 0; k < 8; k++) {
                    myList_forplot_3_3.add(index2, myList4[k]);
                    index2++;
                }
                index++;
            }


        }
    }

    /**
     * Formats epoch milliseconds in UTC. With the pattern "HH:mm", 60000 gives "00:01". Passing a
     * null Long throws on unboxing.
     */
    public static String getDateTimeFromTimeStamp(Long timestamp, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = sdf.format(new Date(timestamp));
        return date;
    }

    /**
     * Reads the text as UTC. With "HH:mm", "01:30" gives 5,400,000 ms. Text that does not fit the
     * pattern throws ParseException.
     */
    public static long getTimeStampFromDateTime(String date, String pattern) throws ParseException, ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        long time = sdf.parse(date).getTime();
        return time;
    }

    /**
     * Open an Alert Dialog Box to get user data.
     */
    private void openWebDiagramDialog() {
        // Builds a label and a numeric field that defaults to 100. Both go in a vertical layout
        // placed under the parameter checklist.
        TextView parameterTv = new TextView(this);
        parameterTv.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        parameterTv.setText("تعداد پارامترها");

        EditText parametersCountEd = new EditText(this);
        parametersCountEd.setInputType(InputType.TYPE_CLASS_NUMBER);
        parametersCountEd.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        parametersCountEd.setText("100");


        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(lp);
        ll.addView(parameterTv);
        ll.addView(parametersCountEd);


        final StringBuilder parameters = new StringBuilder();

        String[] deviceParametersList = deviceParameters.split(",");
        // Element 0 is the device label, used in the title and sent as DVC. The rest become the
        // choices, all checked by default.
        String[] CheckList = Arrays.copyOfRange(deviceParametersList, 1, deviceParametersList.length);
        final boolean[] checkedItems = new boolean[CheckList.length];
        Arrays.fill(checkedItems, true);

        new android.app.AlertDialog.Builder(this)
                .setTitle("مشاهده نمودار پیوسته برای دستگاه " + deviceParametersList[0])
                .setMultiChoiceItems(CheckList, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // update the current focused item's checked status
                        checkedItems[which] = isChecked;
                    }
                })
                // Specify the positive button text and click listener
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both checks catch the same empty text. The positive button still
                        // dismisses the dialog, so the user must reopen it.
                        if (parametersCountEd.getText().toString().matches("") || parametersCountEd.getText().toString().isEmpty()) {
                            Toast.makeText(ViewDeviceDetails.this, "تعداد پارامترها نمی‌تواند خالی باشد", Toast.LENGTH_LONG).show();
                        } else {
                            // Joins the checked names, each followed by a comma. T1 and RH checked
                            // give "T1,RH,", which is passed through removeLastCharOptional. With
                            // none checked, the builder stays empty.
                            for (int i = 0; i < checkedItems.length; i++) {
                                if (checkedItems[i]) {
                                    parameters.append(CheckList[i]).append(",");
                                }
                            }
                            // FLAG tells WebDiagram which chart to show. The count is sent as
                            // typed.
                            Intent intent = new Intent(ViewDeviceDetails.this, WebDiagram.class);
                            intent.putExtra("FLAG", "DAILYCHART");
                            intent.putExtra("WEB_URL", "http://203.0.113.10/Plot_Ts/Untitled-1.php");
                            intent.putExtra("parameters", StaticFunctions.removeLastCharOptional(parameters.toString()));
                            intent.putExtra("DVC", deviceParametersList[0]);
                            intent.putExtra("parametersCount", parametersCountEd.getText().toString());
                            startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), null)
                .setView(ll)
                .show();
    }

    /**
     * Open an Alert Dialog Box to get user data.
     */
    private void openGddDialog() {
        // Offers the temperature parameters chosen by StaticFunctions.getTempParameters as a
        // single choice, with the first selected by default.
        String[] deviceParametersList = deviceParameters.split(",");
        String[] CheckList = StaticFunctions.getTempParameters(deviceParametersList);

        new android.app.AlertDialog.Builder(this)
                .setTitle("مشاهده درجه روز رشد برای دستگاه " + deviceParametersList[0])
                // Specify the list array, the item selected by default,
                // and the listener through which to receive callbacks when items are selected
                .setSingleChoiceItems(CheckList, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A pick only shows a toast and closes the dialog.
                        Toast.makeText(ViewDeviceDetails.this, CheckList[which], Toast.LENGTH_SHORT).show();

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), null)
                .show();
    }

    /**
     * Create a diagram<br/>
     * Open an Alert Dialog Box to get user data.<br/>
     *
     * @param date User selected date to create daily diagram.
     */
    private void openDailyPlotDialog(final String date) {
        // Same checklist flow as the chart dialog, minus the count field. The date is sent with an
        // "s" prefix, so a yearMMDD value becomes "s" followed by it.
        final StringBuilder parameters = new StringBuilder();

        String[] deviceParametersList = deviceParameters.split(",");
        // Element 0 is the device label, not a choice. It is sent as DVC and shown in the title.
        String[] CheckList = Arrays.copyOfRange(deviceParametersList, 1, deviceParametersList.length);
        final boolean[] checkedItems = new boolean[CheckList.length];
        Arrays.fill(checkedItems, true);

        new android.app.AlertDialog.Builder(this)
                .setTitle("مشاهده نمودار روزانه برای دستگاه " + deviceParametersList[0])
                .setMultiChoiceItems(CheckList, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checkedItems[which] = isChecked;
                    }
                })
                // Specify the positive button text and click listener
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The StringBuilder is created once per dialog, so checked names
                        // accumulate only over that dialog's OK presses.
                        for (int i = 0; i < checkedItems.length; i++) {
                            if (checkedItems[i]) {
                                parameters.append(CheckList[i]).append(",");
                            }
                        }
                        Intent intent = new Intent(ViewDeviceDetails.this, WebDiagram.class);
                        intent.putExtra("FLAG", "DAILYPLOT");
                        intent.putExtra("WEB_URL", "http://203.0.113.10/Plot_Ts/dailyplot.php");
                        intent.putExtra("parameters", StaticFunctions.removeLastCharOptional(parameters.toString()));
                        intent.putExtra("DVC", deviceParametersList[0]);
                        intent.putExtra("plotDate", "s" + date);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), null)
                .show();
    }

    /**
     * Sizes an expandable list to its content as it will look after `group` toggles. It counts
     * every group header, plus the children of groups that are expanded (other than `group`) or
     * that equal `group` and are collapsed.
     */
    private void setListViewHeight(ExpandableListView listView, int group) {
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        int totalHeight = 0;
        // Measures at the list's current width. This needs the list laid out, otherwise the width
        // is 0.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter
                    .getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            if (((listView.isGroupExpanded(i)) && (i != group))
                    || ((!listView.isGroupExpanded(i)) && (i == group))) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null,
                            listView);
                    listItem.measure(desiredWidth,
                            View.MeasureSpec.UNSPECIFIED);
                    totalHeight += listItem.getMeasuredHeight();
                }
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 3 headers of 50 plus 2 children of 40 for the toggled group, with 2 px
        // dividers, give 150+80+2*2 = 234.
        int height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        // Tiny or negative totals fall back to 200. With no groups, the divider term alone is
        // negative.
        if (height < 10)
            height = 200;
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /* **********************************************************************
     * *************************** onOptionsItemSelected ********************
     * ********************************************************************* */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Stops the shared continuous-fetch queue. Queues built per call in the other fetch
        // methods are not touched here.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    /* **********************************************************************
     * *************************** initToolbar ******************************
     * ********************************************************************* */
    private void initToolbar() {
        // requireNonNull throws if setSupportActionBar left no action bar. The title is FarmeName,
        // so it must already be read from the intent.
        Toolbar toolbar = findViewById(R.id.view_device_details_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        setTitle(FarmeName);
    }
}
