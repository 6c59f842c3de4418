/*
 * Shows a paged list of recommendations fetched from a server by POST, with a bottom-sheet filter,
 * a text search and pull-to-refresh. getRecommendations sends one page request built from the
 * committed filter fields and appends the parsed rows to a set of parallel lists that the
 * RecyclerView adapter reads. Scrolling to the last row requests the next page, and isLoading
 * keeps the scroll listener from asking again until a page settles. The filter sheet edits working
 * fields such as sortStatus and startDate. Only the apply button copies them into the
 * SERVER-suffixed fields that requests use, and reopening the sheet copies them back, so unapplied
 * edits are dropped. Every reset path rebuilds the lists with initArrayList and reloads page 1,
 * whose response builds a fresh adapter.
 */
package ir.brasario.badram;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;
import ir.brasario.badram.classes.RecommendationsAdapter;
import ir.brasario.badram.classes.VolleyRequestHelper;
import ir.brasario.badram.littlebadram.Comment_text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives row clicks from RecommendationsAdapter through ItemClickListener and opens the full
 * text of the clicked row.
 */
public class RecommendationsActivity extends AppCompatActivity implements RecommendationsAdapter.ItemClickListener{

    /**
     * Rebuilt on each page-1 response so it holds the current list instances; later pages change
     * those same lists in place and only notify it.
     */
    private RecommendationsAdapter adapter;
    /**
     * Blocking dialog shown only while page 1 loads; each page-1 outcome (rows, empty array, JSON
     * error or network error) dismisses it.
     */
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Toolbar toolbar;
    /**
     * Attached to the toolbar menu icons while a filter or search is active, and detached when it
     * is cleared.
     */
    private BadgeDrawable filterBadge, searchBadge;
    private RecyclerView mRecyclerView;
    /**
     * Created on the first request and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * One-based index of the last requested page; the error listener steps it back by one when a
     * later page fails.
     */
    private int page = 1;
    /**
     * Filled from the launching intent's extras in onCreate; deviceCode, selectedDoure, pieceCode
     * and tellNumber go into every request, and farmerName goes into the toolbar title.
     */
    private String deviceCode = "";
    private String farmerName = "";
    private String selectedDoure = "";
    private String pieceCode = "";
    private String tellNumber = "";
    /**
     * Sent as the Text parameter, where empty means no search; only the search dialog changes it.
     */
    private String searchText = "";
    /**
     * Working sort mode edited in the bottom sheet: Desc or Incrs for plain ordering, Calnd while
     * the one-day box is checked, Betw while the period box is checked.
     */
    private String sortStatus = "Desc";
    /**
     * Working Gregorian bounds, shaped year-MM-DD HH:mm, set by the calendar picker; empty until a
     * date is chosen.
     */
    private String startDate = "", endDate = "";
    /**
     * Working direction, ASC or DESC, kept apart from sortStatus so the direction survives while a
     * date filter holds sortStatus at Calnd or Betw.
     */
    private String sort2Status = "DESC";
    /**
     * Committed bounds sent with each request; written when the filter is applied or cleared, and
     * read back when the sheet reopens.
     */
    private String startDateSERVER = "", endDateSERVER = "";
    /**
     * Committed Persian-calendar labels of those bounds, used only to restore the date buttons'
     * text when the sheet reopens.
     */
    private String persianStartDateSERVER = "", persianEndDateSERVER = "";
    /**
     * Working Persian-calendar labels shown on the date buttons.
     */
    private String persianStartDate = "" , persianEndDate = "";
    /**
     * Committed mode and direction, sent as Methd and Methd2T; openBottomSheetDialog may also
     * normalise sort2StatusSERVER.
     */
    private String sortStatusSERVER = "Desc";
    private String sort2StatusSERVER = "DESC";


    /**
     * Parallel lists with one entry per row at the same index, filled from each JSON object. title
     * alone may also end with a null placeholder while a later page loads. initArrayList swaps in
     * new instances rather than clearing these.
     */
    private ArrayList<String> id_2;
    private ArrayList<String> title;
    private ArrayList<String> comment;
    private ArrayList<String> cId;
    private ArrayList<String> dailyOrNot;
    private ArrayList<String> colrCode;
    private ArrayList<String> impc;
    private ArrayList<String> date;
    private ArrayList<String> time;
    private ArrayList<String> addBy;
    private ArrayList<Integer> imageId;

    /**
     * True while the scroll listener must not ask for another page. A scroll-triggered load and
     * each filter or search reset set it. It is cleared only when a page returns exactly 10 rows
     * or a later page fails.
     */
    boolean isLoading = false;

    /**
     * Filter sheet views, inflated once in initBottomSheetDialog and reused each time the sheet
     * opens.
     */
    private BottomSheetDialog mBottomSheetDialog;
    private RadioGroup radioGroup;
    private RadioButton ascendingRadioButton, descendingRadioButton;
    private AppCompatCheckBox checkBoxDayFilter, checkBoxPeriodFilter;
    private Button btnDayFilter, btnFilterDateTo, btnFilterDateFrom;
    private Button cancelAllFilter, btnViewRecommendation, btnCancel;


    /**
     * Reads the launch extras, then builds the badges, lists, list view and its listeners, the
     * toolbar and the filter sheet, and finally requests page 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendations);

        // get data from the intent extras
        deviceCode = getIntent().getExtras().getString("DVC_code");
        // getExtras() is null when the intent carries no extras, so these reads need the launching
        // intent to supply them; a missing key yields null.
        farmerName = getIntent().getExtras().getString("piece_name");
        selectedDoure = getIntent().getExtras().getString("Doure");
        pieceCode = getIntent().getExtras().getString("Pice_code");
        tellNumber = getIntent().getExtras().getString("Tel_numb");

        // instance of class BadgeDrawable to show filter badge on toolbar
        filterBadge = BadgeDrawable.create(this);
        filterBadge.setBadgeGravity(BadgeDrawable.TOP_START);

        // instance of class BadgeDrawable to show search badge on toolbar
        searchBadge = BadgeDrawable.create(this);
        searchBadge.setBadgeGravity(BadgeDrawable.TOP_START);

        // init ArrayList
        initArrayList();

        // get componen RecyclerView and SwipeRefreshLayout
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.recommendations_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue,R.color.google_green,R.color.google_red,R.color.google_yellow);
        mRecyclerView = (RecyclerView) findViewById(R.id.recommendations_recycler_view);

        // choose layout manager by screen width in dp
        if (getScreenWidthDp() >= 1200){
            // Width thresholds in dp: 1200 or more gives three columns, 800 or more two, and
            // anything less a single-column list. For example, 1600 px at density 2.0 is 800 dp,
            // which gives two columns.
            GridLayoutManager layoutManager = new GridLayoutManager(this,3);
            mRecyclerView.setLayoutManager(layoutManager);
        }
        else if (getScreenWidthDp() >= 800){
            GridLayoutManager layoutManager = new GridLayoutManager(this,2);
            mRecyclerView.setLayoutManager(layoutManager);
        }
        else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(layoutManager);
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // GridLayoutManager extends LinearLayoutManager, so this cast holds for every
                // layout chosen above.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // load the next page when the last item is fully visible
                if (!isLoading){
                    // title.size() - 1 also counts a null placeholder, but once one is appended
                    // isLoading is already true, so this test is skipped until the page settles.
                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == title.size() - 1){

                        // page is advanced before the request and stepped back by the error
                        // listener if that page fails.
                        page++;

                        getRecommendations(page);

                        // getRecommendations only queues the request, so this flag is set before
                        // any response can arrive.
                        isLoading = true;
                    }
                }

            }
        });

        // refresh recyclerview
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The spinner is hidden at once, because page 1 shows the blocking progress dialog
                // instead.
                swipeRefreshLayout.setRefreshing(false);

                // New list instances, so a later page still in flight sees requestTitle != title
                // and drops its answer.
                initArrayList();

                page = 1;

                getRecommendations(page);
            }
        });

        initToolbar();

        initBottomSheetDialog();

        // Initial load of page 1 with the default committed filter.
        getRecommendations(page);
    }


    //============= initial ArrayList =====================//
    private void initArrayList() {
        // Replaces every list with a new empty one instead of clearing it. The old adapter keeps
        // the old lists until a page-1 response builds a new adapter, and stale responses can be
        // told apart by identity.
        id_2 = new ArrayList<>();
        title = new ArrayList<>();
        comment = new ArrayList<>();
        cId = new ArrayList<>();
        dailyOrNot = new ArrayList<>();
        colrCode = new ArrayList<>();
        impc = new ArrayList<>();
        date = new ArrayList<>();
        time = new ArrayList<>();
        addBy = new ArrayList<>();
        imageId = new ArrayList<>();
    }

    //============= send data on click one item Recyclerview to Activity Comment_text  ======//
    @Override
    public void onRecyclerViewItemClick(View view, int position) {
        // Rejects positions past the data, such as the null placeholder row, whose index equals
        // comment.size() because comment never holds a placeholder.
        if (position < 0 || position >= comment.size()) {
            return;
        }
        Intent intent = new Intent(RecommendationsActivity.this,Comment_text.class);
        intent.putExtra("CommentTtile",title.get(position));
        intent.putExtra("CommentText",comment.get(position));
        startActivity(intent);
    }

    //============= send request to server and show data====================================//
    void getRecommendations(final int page) {

        // Page 1 blocks the screen with a progress dialog. Later pages instead append a null to
        // title and report the insert, so 10 rows become 11 with the null at index 10.
        if (page == 1){
            initializeProgress();
        }else {
            title.add(null);
            adapter.notifyItemInserted(title.size() - 1);
        }

        // The list this request belongs to; a reset replaces it with a new instance.
        final ArrayList<String> requestTitle = title;

        Map<String, String> para = new HashMap<>();
        // Filter values come from the SERVER copies, so sheet edits reach the server only after
        // the apply button commits them; the unused keys go out as empty strings.
        para.put("Page",String.valueOf(page));
        para.put("Username","admin");
        para.put("Doure",selectedDoure);
        para.put("Pice_code",pieceCode);
        para.put("Tel_numb",tellNumber);
        para.put("Methd",sortStatusSERVER);
        para.put("Methd2T",sort2StatusSERVER);
        para.put("StrtDate1",startDateSERVER);
        para.put("EndDate1",endDateSERVER);
        para.put("Cate_sort","");
        para.put("Sel_Loc","");
        para.put("Text",searchText);
        para.put("Methd_Loc","");
        para.put("Note_Yadd","");
        para.put("DVC",deviceCode);

        // Both listeners run later, after a reset may already have swapped the lists, which is why
        // they compare the captured requestTitle with the current title.
        VolleyRequestHelper volleyRequestHelper = new VolleyRequestHelper(
                Request.Method.POST,
                "http://203.0.113.10/api/get_time_Comments.php",
                para,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // A later page answered after the lists were reset belongs to the old list.
                        if (page > 1 && requestTitle != title) {
                            return;
                        }

                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // An empty array means the server has no more rows for this query.
                            if (jsonArray.length() > 0) {

                                if (page > 1){
                                    // Drops this page's placeholder before appending, so 11
                                    // entries become 10 and index 10 is reported removed.
                                    title.remove(title.size() - 1);
                                    int scrollPosition = title.size();
                                    adapter.notifyItemRemoved(scrollPosition);
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // getString throws JSONException when a key is missing, which
                                    // ends the loop and goes to the catch below.
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    id_2.add(jsonObject.getString("ID"));
                                    title.add(jsonObject.getString("Comment_title"));
                                    comment.add(jsonObject.getString("Comment_text"));
                                    cId.add(jsonObject.getString("C_ID"));
                                    dailyOrNot.add(jsonObject.getString("Daily_or_not"));
                                    colrCode.add(jsonObject.getString("Colr_code"));
                                    impc.add(jsonObject.getString("Impc"));
                                    // The date is joined as Year/Month/Day exactly as received,
                                    // with no padding.
                                    String d = jsonObject.getString("Year") + "/" + jsonObject.getString("Month") + "/" + jsonObject.getString("Day");
                                    date.add(d);
                                    addBy.add(jsonObject.getString("Tel_number"));
                                    time.add(jsonObject.getString("HH_MM"));
                                    // Every row gets the same drawable.
                                    imageId.add(R.drawable.badram_vector);
                                }

                                if (page == 1){
                                    progressDialog.dismiss();
                                    // Page 1 builds a new adapter over the current lists, while
                                    // later pages only notify the existing one.
                                    initRecyclerView();
                                }else {
                                    adapter.notifyDataSetChanged();
                                }

                                // Only a page of exactly 10 rows reopens paging. A shorter page
                                // leaves isLoading true, so further scrolling requests nothing.
                                if (jsonArray.length() == 10){
                                    isLoading = false;
                                }
                            } else {

                                if (page == 1) {
                                    progressDialog.dismiss();
                                    initRecyclerView();
                                    // An empty page 1 still installs an adapter over the empty
                                    // lists, which clears the old rows from view, and then tells
                                    // the user.
                                    showAlertDialog(getString(R.string.no_received_information));
                                }else {

                                    // An empty later page just drops its placeholder; isLoading
                                    // stays true, so paging ends here.
                                    title.remove(title.size() - 1);
                                    int scrollPosition = title.size();
                                    adapter.notifyItemRemoved(scrollPosition);
                                }

                            }

                        } catch (JSONException e) {
                            // Malformed JSON is only logged; page 1 still dismisses its dialog.
                            e.printStackTrace();
                            if (page == 1){
                                progressDialog.dismiss();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error", error.toString());

                        // A failed page 1 just dismisses the dialog. A failed later page whose
                        // list is still current drops its placeholder and clears isLoading, so the
                        // next scroll retries it.
                        if (page == 1){
                            progressDialog.dismiss();
                        }else if (requestTitle == title){
                            title.remove(title.size() - 1);
                            adapter.notifyItemRemoved(title.size());
                            // The parameter page shadows the field, so the outer instance is named
                            // to step the field back. For example, a failed page 3 leaves the
                            // field at 2, and the next scroll asks for 3 again.
                            RecommendationsActivity.this.page = page - 1;
                            isLoading = false;
                        }
                    }
                }
        );

        // Created on first use and reused for every later request.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(RecommendationsActivity.this);
        }
        requestQueue.add(volleyRequestHelper);
    }

    //======================= show alert dialog ===========================//
    private void showAlertDialog(String s) {
        // Non-cancelable, so only the OK button closes it.
        new AlertDialog.Builder(RecommendationsActivity.this)
                .setMessage(s)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    //==================== create RecyclerView ====================================//
    private void initRecyclerView() {

        // The adapter is given the list instances themselves, so later appends to them show once
        // it is notified.
        adapter = new RecommendationsAdapter(RecommendationsActivity.this, title, comment, date, time, addBy, imageId);
        adapter.setClickListener(RecommendationsActivity.this);
        mRecyclerView.setAdapter(adapter);
    }

    //=======================create BottomSheetDialog============================//
    private void initBottomSheetDialog() {
        // Inflates the filter sheet once and wires its controls. They change only the working
        // filter fields until the view button commits them.
        mBottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_filter_bottom_sheet,null);

        radioGroup = view.findViewById(R.id.rg_sort_recommendation);
        ascendingRadioButton = view.findViewById(R.id.rb_filter_ascending);
        descendingRadioButton = view.findViewById(R.id.rb_filter_descending);
        checkBoxDayFilter = view.findViewById(R.id.check_box_filter_on_a_day);
        checkBoxPeriodFilter = view.findViewById(R.id.check_box_filter_in_a_period);
        btnDayFilter = view.findViewById(R.id.btn_filter_on_a_day);
        btnFilterDateTo = view.findViewById(R.id.btn_filter_date_to);
        btnFilterDateFrom = view.findViewById(R.id.btn_filter_date_from);
        // Date buttons start disabled; each checkbox enables only its own buttons.
        btnDayFilter.setEnabled(false);
        btnFilterDateTo.setEnabled(false);
        btnFilterDateFrom.setEnabled(false);
        cancelAllFilter = view.findViewById(R.id.cancel_all_filter);
        btnViewRecommendation = view.findViewById(R.id.btn_view_recommendation);
        btnCancel = view.findViewById(R.id.btn_dialog_bottom_sheet_cancel);

        mBottomSheetDialog.setDismissWithAnimation(true);
        mBottomSheetDialog.setContentView(view);

        // radiogroup for apply selected radiobutton when user click on radiogroup item
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // With no date box checked, both fields follow the radio choice. With a date box
                // checked, sortStatus keeps Calnd or Betw and only the direction changes.
                if (checkedId == R.id.rb_filter_ascending){
                    if (!checkBoxDayFilter.isChecked() && !checkBoxPeriodFilter.isChecked()){
                        sortStatus = "Incrs";
                        sort2Status = "ASC";
                    }else {
                        sort2Status = "ASC";
                    }

                }
                if (checkedId == R.id.rb_filter_descending){
                    if (!checkBoxDayFilter.isChecked() && !checkBoxPeriodFilter.isChecked()){
                        sortStatus = "Desc";
                        sort2Status = "DESC";
                    }else {
                        sort2Status = "DESC";
                    }


                }
            }
        });

        // checkboxDayFilter for provide any of his status enable and disable
        checkBoxDayFilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // The two date filters exclude each other. Unchecking the other box first runs
                    // its own listener, which resets sortStatus, and then this one sets Calnd.
                    checkBoxPeriodFilter.setChecked(false);
                    btnDayFilter.setEnabled(true);
                    btnFilterDateTo.setEnabled(false);
                    btnFilterDateFrom.setEnabled(false);
                    sortStatus = "Calnd";
                }else {
                    btnDayFilter.setEnabled(false);
                    // matches with a plain word compares the whole string, so DESC gives Desc and
                    // any other direction gives Incrs.
                    if (sort2Status.matches("DESC")){
                        sortStatus = "Desc";
                    }else {
                        sortStatus = "Incrs";
                    }
                }
            }
        });

        // checkboxPeriodFilter for provide any of his status enable and disable
        checkBoxPeriodFilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Mirror of the day filter: unchecking the day box runs its listener first,
                    // and then sortStatus becomes Betw.
                    checkBoxDayFilter.setChecked(false);
                    btnDayFilter.setEnabled(false);
                    btnFilterDateTo.setEnabled(true);
                    btnFilterDateFrom.setEnabled(true);
                    sortStatus = "Betw";
                }else {
                    btnFilterDateTo.setEnabled(false);
                    btnFilterDateFrom.setEnabled(false);
                    if (sort2Status.matches("DESC")){
                        sortStatus = "Desc";
                    }else {
                        sortStatus = "Incrs";
                    }
                }
            }
        });

        // button for get date for filter recommendations show calendar
        btnDayFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The code tells showCalendar which fields to fill; 0 sets both bounds to one day.
                showCalendar("0");

            }

        });

        // button for get date for filter recommendations show calendar
        btnFilterDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Code 2 fills only the end bound and labels the to button.
                showCalendar("2");

            }
        });

        // button for get date for filter recommendations show calendar
        btnFilterDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Code 1 fills only the start bound and labels the from button.
                showCalendar("1");

            }
        });

        // button for cancel any filters
        cancelAllFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // adapter stays null until the first page-1 response arrives.
                if (adapter != null) {
                    adapter.removeAllItem();
                }

                initArrayList();

                // Committed and working sort and date fields return to their defaults. searchText
                // is kept, so an active search still applies to the reload.
                sortStatus = "Desc";
                sort2Status = "DESC";
                startDate = "";
                endDate = "";
                startDateSERVER = "";
                endDateSERVER = "";
                persianStartDateSERVER = "";
                persianEndDateSERVER = "";
                sortStatusSERVER = "Desc";
                sort2StatusSERVER = "DESC";

                btnDayFilter.setText(getString(R.string.select_date));
                btnFilterDateTo.setText(getString(R.string.select_date));
                btnFilterDateFrom.setText(getString(R.string.select_date));
                // These setChecked calls fire the listeners above when the state actually changes,
                // and those listeners rewrite sortStatus and sort2Status.
                ascendingRadioButton.setChecked(true);
                checkBoxDayFilter.setChecked(false);
                checkBoxPeriodFilter.setChecked(false);
                mBottomSheetDialog.dismiss();
                // Blocks scroll paging until page 1 comes back with a full page.
                isLoading = true;

                page = 1;

                getRecommendations(page);

                // remove badge of filter icon in toolbar options menu
                BadgeUtils.detachBadgeDrawable(filterBadge, toolbar, R.id.action_filter);
            }
        });

        // button for view recommendations and implement filterations
        btnViewRecommendation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // add badge on filter icon in toolbar options menu
                BadgeUtils.attachBadgeDrawable(filterBadge, toolbar, R.id.action_filter);
                // Commits the working fields, so from this request on the server receives them.
                startDateSERVER = startDate;
                endDateSERVER = endDate;
                persianStartDateSERVER = persianStartDate;
                persianEndDateSERVER = persianEndDate;
                sortStatusSERVER = sortStatus;
                sort2StatusSERVER = sort2Status;

                if (adapter != null){
                    adapter.removeAllItem();
                }

                initArrayList();

                isLoading = true;

                page = 1;

                getRecommendations(page);

                mBottomSheetDialog.dismiss();
            }
        });

        // button for cancel BottomSheetDialog
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without applying leaves the committed fields as they were; the next open
                // copies them back over the working ones.
                mBottomSheetDialog.dismiss();
            }
        });


    }

    /** Shows the calendar.
     *  dateTyp -> 0: filter on a day
     *             1: from date
     *             2: to date
     **/
    private void showCalendar(final String dateTyp) {

        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "shabnam_light_fd.ttf");
        // The picker limits selectable years to the range set here and styles its buttons with the
        // asset typeface loaded above.
        new PersianDatePickerDialog(RecommendationsActivity.this)
                .setPositiveButtonString(
                        "\u0627\u0646\u062a\u062e\u0627\u0628")
                .setNegativeButton(
                        "\u0644\u063a\u0648")
                .setTodayButton(
                        "\u0627\u0645\u0631\u0648\u0632")
                .setTodayButtonVisible(true)
                .setMinYear(1395)
                .setAllButtonsTextSize(12)
                .setMaxYear(1403)
                .setActionTextColor(Color.GRAY)
                .setTypeFace(typeface)
                .setTitleType(1)
                .setShowInBottomSheet(false)
                .setListener(new PersianPickerListener() {
                    @Override
                    public void onDateSelected(PersianPickerDate persianPickerDate) {
                        // The picker supplies both calendars: the Persian values label the
                        // buttons, and the Gregorian ones build the strings sent to the server.
                        String persianYear = String.valueOf(persianPickerDate.getPersianYear());
                        String persianMonth = String.valueOf(persianPickerDate.getPersianMonth());
                        String persianDay = String.valueOf(persianPickerDate.getPersianDay());
                        String miladiYear = String.valueOf(persianPickerDate.getGregorianYear());
                        String miladiMonth = String.valueOf(persianPickerDate.getGregorianMonth());
                        String miladiDay = String.valueOf(persianPickerDate.getGregorianDay());

                        // Single-digit months and days are zero-padded, so month 7 becomes 07,
                        // giving labels as year/MM/DD and server values as year-MM-DD.
                        if (persianMonth.length() == 1){
                            persianMonth = "0" + persianMonth;
                        }
                        if (persianDay.length() == 1){
                            persianDay = "0" + persianDay;
                        }
                        if (miladiMonth.length() == 1){
                            miladiMonth = "0" + miladiMonth;
                        }
                        if (miladiDay.length() == 1){
                            miladiDay = "0" + miladiDay;
                        }

                        // Code 0 spans one whole day from 00:00 to 23:59, codes 1 and 2 set only
                        // the start or the end, and any other code changes nothing.
                        if (dateTyp.equals("0")){
                            persianStartDate = persianYear + "/" + persianMonth + "/" + persianDay;
                            persianEndDate = persianYear + "/" + persianMonth + "/" + persianDay;
                            btnDayFilter.setText(persianStartDate);
                            startDate = miladiYear + "-" + miladiMonth + "-" + miladiDay + " " + "00:00";
                            endDate = miladiYear + "-" + miladiMonth + "-" + miladiDay + " " + "23:59";
                        }
                        if (dateTyp.equals("1")){
                            persianStartDate = persianYear + "/" + persianMonth + "/" + persianDay;
                            btnFilterDateFrom.setText(persianStartDate);
                            startDate = miladiYear + "-" + miladiMonth + "-" + miladiDay + " " + "00:00";
                        }
                        if (dateTyp.equals("2")){
                            persianEndDate = persianYear + "/" + persianMonth + "/" + persianDay;
                            btnFilterDateTo.setText(persianEndDate);
                            endDate = miladiYear + "-" + miladiMonth + "-" + miladiDay + " " + "23:59";
                        }

                    }

                    @Override
                    public void onDismissed() {

                    }
                })
                .show();
    }


    /**
     * Restores the working dates from the committed ones, so edits made before a cancel are
     * dropped. It then sets the controls to the committed state and shows the sheet.
     */
    private void openBottomSheetDialog() {

        startDate = startDateSERVER;
        endDate = endDateSERVER;
        persianStartDate = persianStartDateSERVER;
        persianEndDate = persianEndDateSERVER;

        // For a committed date filter, the matching box is re-checked and its label restored.
        // setChecked fires the listeners above, which set the working sortStatus again.
        if (sortStatusSERVER.matches("Calnd")){
            if (!startDateSERVER.matches("")){
                checkBoxDayFilter.setChecked(true);
                btnDayFilter.setText(persianStartDateSERVER);
                btnFilterDateFrom.setText(getString(R.string.select_date));
                btnFilterDateTo.setText(getString(R.string.select_date));
            }else {
                checkBoxDayFilter.setChecked(false);
                btnDayFilter.setText(getString(R.string.select_date));
            }
            if (sort2StatusSERVER.matches("DESC")){
                descendingRadioButton.setChecked(true);
            }else if (sort2StatusSERVER.matches("ASC")){
                ascendingRadioButton.setChecked(true);
            }
        }else if (sortStatusSERVER.matches("Betw")){
            if (!startDateSERVER.matches("") && !endDateSERVER.matches("")){
                checkBoxPeriodFilter.setChecked(true);
                btnFilterDateFrom.setText(persianStartDateSERVER);
                btnFilterDateTo.setText(persianEndDateSERVER);
                btnDayFilter.setText(getString(R.string.select_date));
            }else {
                checkBoxPeriodFilter.setChecked(false);
                btnFilterDateFrom.setText(getString(R.string.select_date));
                btnFilterDateTo.setText(getString(R.string.select_date));
            }
            if (sort2StatusSERVER.matches("DESC")){
                descendingRadioButton.setChecked(true);
            }else if (sort2StatusSERVER.matches("ASC")){
                ascendingRadioButton.setChecked(true);
            }
        }else if (sortStatusSERVER.matches("Desc")){
            // Plain descending: both date boxes go off, the labels are reset, and
            // sort2StatusSERVER is forced to DESC to match.
            descendingRadioButton.setChecked(true);
            checkBoxDayFilter.setChecked(false);
            checkBoxPeriodFilter.setChecked(false);
            btnDayFilter.setText(getString(R.string.select_date));
            btnFilterDateFrom.setText(getString(R.string.select_date));
            btnFilterDateTo.setText(getString(R.string.select_date));
            sort2StatusSERVER = "DESC";
        }else {
            // Any other committed mode, such as Incrs, is shown as ascending, and
            // sort2StatusSERVER is forced to ASC.
            ascendingRadioButton.setChecked(true);
            checkBoxDayFilter.setChecked(false);
            checkBoxPeriodFilter.setChecked(false);
            btnDayFilter.setText(getString(R.string.select_date));
            btnFilterDateFrom.setText(getString(R.string.select_date));
            btnFilterDateTo.setText(getString(R.string.select_date));
            sort2StatusSERVER = "ASC";
        }

        mBottomSheetDialog.show();
    }

    //=============initial toolbar========================================================//
    private void initToolbar() {
        toolbar = findViewById(R.id.recommendations_toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if setSupportActionBar left no action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title is the recommendation label, a space, and farmerName from the extras.
        setTitle(getString(R.string.recommendation_in_piece) + " " + farmerName);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.recommendations_menu, menu);

        return true;
    }
    // menu click event
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            // Search opens the text dialog, filter opens the bottom sheet, and the home arrow acts
            // as back.
            case R.id.action_search_in_recommendations:
                openSearchDialog();
                return true;

            case R.id.action_filter:
                openBottomSheetDialog();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //===================================== search dialog ============================================//
    private void openSearchDialog() {
        // A single-line right-to-left input inside a padded container; a previous search is
        // pre-filled so it can be edited.
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (searchText.matches("")){
            input.setHint(getString(R.string.type_here_for_search));
        }else {
            input.setText(searchText);
        }

        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);
        container.setPadding(5,5,5,0);
        container.addView(input);
        new android.app.AlertDialog.Builder(RecommendationsActivity.this)
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // matches compares the whole string, so only the empty string and a single
                        // space are rejected here.
                        if (!input.getText().toString().matches("") && !input.getText().toString().matches(" ")){

                            BadgeUtils.attachBadgeDrawable(searchBadge, toolbar, R.id.action_search_in_recommendations);
                            initArrayList();
                            searchText = input.getText().toString();
                            // Only the working sort fields reset here; the committed SERVER copies
                            // sent with the request keep their values.
                            sortStatus ="Desc";
                            sort2Status = "DESC";
                            isLoading = true;

                            page = 1;

                            getRecommendations(page);

                            dialog.dismiss();
                        }else {
                            Toast.makeText(RecommendationsActivity.this,getString(R.string.search_text_cant_empty),Toast.LENGTH_SHORT).show();
                        }

                    }
                })
                .setNegativeButton(getString(R.string.close),null)
                .setNeutralButton(getString(R.string.cancel_search_filter), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // Clears the search and reloads page 1 with the committed filter
                        // unchanged.
                        BadgeUtils.detachBadgeDrawable(searchBadge, toolbar, R.id.action_search_in_recommendations);


                        initArrayList();
                        searchText = "";
                        page = 1;
                        isLoading = true;
                        getRecommendations(page);

                    }
                })
                .setView(container)
                .show();

    }



    private void initializeProgress() {

        // A new non-cancelable dialog for each page-1 load; the response or error path is what
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // get device screen width in dp
    private int getScreenWidthDp() {
        // Pixel width divided by density, truncated; for example, 1080 px at density 3.0 gives 360
        // dp, which selects the single-column list.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    @Override
    protected void onDestroy() {
        // requestQueue is null if no request was ever made. Stopping it halts its dispatchers, so
        // queued requests are not sent after the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
