/*
 * Shows a paged grid of notes for the Doure code passed in the starting intent. get_banners posts
 * the current filter fields to the server, parses the JSON rows into hash_All, and the inner
 * adapter AD renders them. The bottom sheet, search dialog and multi-choice dialogs edit working
 * filter fields. The view button copies dates and sort mode into the *SERVER fields, while the
 * search, activity, person and piece strings are sent as they stand. Page 0 replaces the list and
 * later pages, reached by scrolling, append to it; long-pressing a note opens actions for delete,
 * edit, copy, sharing and lab sending.
 */
package ir.brasario.badram;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.squareup.picasso.Picasso;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;
import ir.brasario.badram.classes.PreferenceUtils;
import ir.brasario.badram.classes.SeenByAdapter;
import ir.brasario.badram.classes.VolleyRequestHelper;
import ir.brasario.badram.littlebadram.classes.StaticFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotesActivity extends AppCompatActivity {
    CardView row_List_Card;
    ImageView id_List_Img1;
    TextView row_List_Title, row_List_ProductName, row_List_Date, row_List_by_who, tvNumberView;
    EditText edit_banners_ImageName, edit_banners_VegName, edit_banners_Pests;
    Button cate_one, cate_two, cate_three, cate_four, cate_five, cate_six, cate_seven, cate_8, cate_9;
    private View row;
    /**
     * Rows of the grid, one map per note, filled by get_banners and read by AD.getCount and
     * getView. It is cleared only when a page-0 response arrives outside map mode, so later pages
     * append to it.
     */
    private List<HashMap<String, Object>> hash_All;
    private Toolbar toolbar;
    /**
     * Doure is sent with most requests and forwarded to the note editor, map and detail screens.
     * Pice_code also seeds All_available_pice_Code and pieceString in init.
     */
    private String Doure, Pice_code;
    private String Tel_numb = "";
    private String noteYadeString = "";
    private String senderName = "";
    /**
     * Zero-based page index sent as the Page parameter. The scroll listener increments it, and
     * every reload path sets it back to 0 first so the list is replaced instead of appended.
     */
    private int page = 0;
    /**
     * The three comeFrom flags are true when the matching intent extra is present at all, whatever
     * its value; they choose One_Or_All, Note_Yadd and the title. isLoading is set to true before
     * each reload.
     */
    private boolean comeFromDoure, comeFromPieceCode, comeFromProcess, isLoading, isPeopleAvailable;
    private AD ad;
    private String comeFromDoureStr = "";
    private String comeFromPieceCodeStr = "";
    private LinearLayout llViewBy;
    private String doureName = "";
    private String productName = "", pieceName = "";
    private FloatingActionButton fab;
    private String[] availablePieceName;
    private String[] availablePieceCode;
    private EditText etSearchInBottomSheet;
    private MaterialDialog dialog_edit_banners, dialog_cates;
    private Button btnCancel, btnSelectActivity, btnSelectPiece, btnSelectUnit,
            btnSelectFarm, btnSelectRegistrants, btnDayFilter, btnFilterDateFrom, btnFilterDateTo, btnViewOnMap, btnViewNotes;
    /**
     * mapDateArray is a flat list of triples (ImageName, ID, LatLon) for every row of the last
     * parsed response, handed to the map screen. canModifyCodeM collects the codes of admin
     * members found by getPeopleOfDoure and is read by canUserModifyNote.
     */
    private ArrayList<String> mapDateArray, canModifyCodeM;
    private String pieceString = "";
    /**
     * tellNumber, peopleName and peopleCodeM are parallel arrays indexed by member position in the
     * people response. The people dialog uses index j into peopleName to pick tellNumber[j], so
     * all three must keep the same length and order.
     */
    private String[] tellNumber;
    private TextView tvSelectedActivity, tvSelectedPeople, tvSelectedPiece, tvSelectedUnit, tvSelectedFarm, tvCancelAllFilterToolbar, cancelAllFilter;
    private String[] peopleName;
    private String[] peopleCodeM;
    /**
     * activityCheckedItems has the same length as activityMultiChoiceItems and is passed straight
     * to the dialog builder. Checked state therefore survives between openings until
     * setCancelAllFilter clears it.
     */
    private boolean[] activityCheckedItems;
    private String[] activityMultiChoiceItems;
    private String[] pieceMultiChoiceItems;
    private boolean[] pieceCheckedItems;
    /**
     * Current search text, updated on every keystroke in the bottom sheet and by the search
     * dialog. Any get_banners call sends it, whether or not the view button was pressed.
     */
    private String searchText = "";
    /**
     * Working sort mode edited in the bottom sheet: Desc or Incrs for plain order, Calnd for a
     * single day and Betw for a period. Only the copy in sortStatusSERVER is sent to the server.
     */
    private String sortStatus = "Desc";
    private String startDate = "";
    private String endDate = "";
    /**
     * Working direction, DESC or ASC, kept apart so a date filter can replace sortStatus while the
     * direction is remembered. Unchecking a date filter rebuilds sortStatus from this field.
     */
    private String sort2Status = "DESC";
    /**
     * The *SERVER fields hold the values last confirmed with the view button. get_banners sends
     * startDateSERVER, endDateSERVER and sortStatusSERVER, and openBottomSheetDialog restores the
     * sheet's controls from these fields when it is reopened.
     */
    private String startDateSERVER = "";
    private String endDateSERVER = "";
    private String persianStartDateSERVER = "";
    private String persianEndDateSERVER = "";
    private String sortStatusSERVER = "Desc";
    private String sort2StatusSERVER = "DESC";
    private String persianStartDate = "";
    private String persianEndDate = "";
    /**
     * Piece code list from the intent. Clearing the filters puts pieceString back to it, and
     * isThereFiltering compares against it to tell whether the piece filter changed.
     */
    private String All_available_pice_Code = "";
    /**
     * All1 is the value these filter strings hold when nothing is chosen; setCancelAllFilter
     * writes it back and isThereFiltering compares against it. Loc_selt_string is sent as Ostan
     * and is only ever set to All1 in this class.
     */
    private String Loc_selt_string = "All1";
    /**
     * Selected activity names joined with semicolons, sent as Cate_total.
     */
    private String Cate_sort = "All1";
    /**
     * The map button sets this to All so the next response opens the map screen instead of
     * refreshing the grid. Each map branch of get_banners sets it back to empty; an empty or
     * unparseable response leaves it at All.
     */
    private String ShowMaps = "";
    /**
     * Phone numbers of the chosen registrants joined with semicolons, sent as Persons1.
     */
    private String personString = "All1";
    private String unitString = "All1";
    private String[] unitMultiChoiceItems;
    private String[] farmMultiChoiceItems;
    private String farmString = "All1";
    private boolean[] farmCheckedItems, unitCheckedItems, peopleCheckedItems;
    private BottomSheetDialog mBottomSheetDialog;
    private AppCompatCheckBox checkBoxDayFilter, checkBoxPeriodFilter;
    private RadioButton ascendingRadioButton, descendingRadioButton;
    private BadgeDrawable filterBadge, searchBadge;
    private RadioGroup radioGroup;
    private ProgressDialog progressDialog;
    /**
     * Index picked in the lab priority list. It is reset to 0 before the list opens, and sendToLab
     * maps 0 and 1 to Urgent values.
     */
    private int priority = 0;
    private GridView gridView;
    /**
     * Last value of firstVisibleItem + visibleItemCount that triggered a page load. The scroll
     * listener compares against it so that reaching the bottom once loads one page.
     */
    private int preLast;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created lazily, used by get_banners and stopped in onDestroy; the other requests in this
     * class build their own queues.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);

        // init reads the launch extras and looks views up by id, so it must run after
        // setContentView.
        init();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts further dispatching of page loads that are still queued when
        // the screen is destroyed.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    private RequestQueue getRequestQueue() {
        // Built on the application context and created once on first use, then reused for every
        // page request.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }

    /**
     * Reads the launch extras, builds filters, toolbar and grid, then starts the first load. The
     * order matters because later steps use fields set by earlier ones.
     */
    private void init() {
        mapDateArray = new ArrayList<>();
        canModifyCodeM = new ArrayList<>();

        // get data from intent
        Intent intent = getIntent();
        // Missing extras come back as null from getStringExtra, and the flags below test for that.
        Doure = intent.getStringExtra("Doure");
        Pice_code = intent.getStringExtra("Pice_code");
        Tel_numb = intent.getStringExtra("Tel_numb");
        noteYadeString = intent.getStringExtra("Note_Yadd");
        comeFromDoureStr = intent.getStringExtra("comeFromDoure");
        comeFromPieceCodeStr = intent.getStringExtra("From_Piece");
        // doureName keeps its empty default when the extra is missing, because it is later put
        // into intents and notification titles.
        if (intent.getStringExtra("doureName") != null) doureName = intent.getStringExtra("doureName");

        // Both badges are created once, then attached to or detached from the toolbar menu items
        // as search and filters are applied or cleared.
        filterBadge = BadgeDrawable.create(this);
        filterBadge.setBadgeGravity(BadgeDrawable.TOP_START);
        searchBadge = BadgeDrawable.create(this);
        searchBadge.setBadgeGravity(BadgeDrawable.TOP_START);


        //check input for null
        All_available_pice_Code = Pice_code;
        // pieceString starts equal to All_available_pice_Code, which is the state isThereFiltering
        // treats as unfiltered.
        pieceString = Pice_code;
        // Each flag is true when its extra exists, even if its value is an empty string or the
        // text false.
        comeFromProcess = noteYadeString != null;
        comeFromDoure = comeFromDoureStr != null;
        comeFromPieceCode = comeFromPieceCodeStr != null;
        // Product and piece names are read only for piece-level entry; otherwise they stay empty
        // and the title uses the generic notes label.
        if (comeFromPieceCode) {
            productName = intent.getStringExtra("product_name");
            pieceName = intent.getStringExtra("piece_name");
        }


        tvCancelAllFilterToolbar = findViewById(R.id.tv_cancel_filters_toolbar);

        // Activity choices come from a string array resource, and the checked array is sized from
        // it so the indexes line up.
        activityMultiChoiceItems = getResources().getStringArray(R.array.activity);
        activityCheckedItems = new boolean[activityMultiChoiceItems.length];
        Arrays.fill(activityCheckedItems, false);

        // The unit list (one entry) and the farm list (two entries) are fixed in code; their
        // selections update unitString and farmString.
        unitMultiChoiceItems = new String[]{"واحد چهارم"};
        unitCheckedItems = new boolean[unitMultiChoiceItems.length];
        Arrays.fill(unitCheckedItems, false);

        farmMultiChoiceItems = new String[]{"مزرعه اول", "مزرعه دوم"};
        farmCheckedItems = new boolean[farmMultiChoiceItems.length];
        Arrays.fill(farmCheckedItems, false);

        tvCancelAllFilterToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCancelAllFilter();
            }
        });

        // The add button opens the note editor with the current context. From_Total and From_Piece
        // are sent as the strings true or false, mirroring the flags.
        fab = findViewById(R.id.notes_activity_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotesActivity.this, note_create.class);
                intent.putExtra("Doure", Doure);
                intent.putExtra("doureName", doureName);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);
                intent.putExtra("ProcessCode", noteYadeString);
                intent.putExtra("All_available_pice_Code", All_available_pice_Code);

                if (comeFromDoure) {
                    intent.putExtra("From_Total", "true");
                } else {
                    intent.putExtra("From_Total", "false");
                }

                if (comeFromPieceCode) {
                    intent.putExtra("From_Piece", "true");
                    intent.putExtra("product_name", productName);
                    intent.putExtra("piece_name", pieceName);
                } else {
                    intent.putExtra("From_Piece", "false");
                }

                startActivity(intent);
            }
        });
        // The sheet and toolbar must exist before the first load, because get_banners attaches or
        // detaches the search badge on the toolbar.
        initBottomSheetDialog();
        initToolbar();
        // Fetches the members in the background. The permission list and the people dialog depend
        // on its response, which may arrive after the first notes load.
        getPeopleOfDoure();


        gridView = (GridView) findViewById(R.id.notes_activity_grid_view);
        // hash_All must exist before the adapter is set, because AD.getCount reads its size.
        hash_All = new ArrayList<HashMap<String, Object>>();
        ad = new AD();
        gridView.setAdapter(ad);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Example: first visible 10, 10 visible and a total of 20 give lastInScreen 20,
                // equal to the total, so the next page is requested once and preLast becomes 20.
                int lastInScreen = firstVisibleItem + visibleItemCount;

                // Lists shorter than 10 rows never page, so a short first page does not trigger
                // further loads.
                if (totalItemCount >= 10) {
                    if ((lastInScreen == totalItemCount) && (preLast != lastInScreen)) { //to avoid multiple calls for last item
                        preLast = lastInScreen;
                        // page is incremented before CheckNet so that get_banners sends the next
                        // index.
                        page++;
                        CheckNet();
                    }
                }
            }
        });

        // The first load runs before swipeRefreshLayout is assigned below. This works because the
        // Volley response is delivered on the main thread only after init returns.
        page = 0;
        preLast = 0;
        CheckNet();


        //Swipe
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.notes_activity_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh resets paging so get_banners shows the progress dialog and the
                        // response replaces the list instead of appending.
                        page = 0;
                        preLast = 0;
                        //calling get method to reload
                        CheckNet();
                    }
                }
        );
    }

    private void initBottomSheetDialog() {
        mBottomSheetDialog = new BottomSheetDialog(NotesActivity.this);
        // Every control of the filter sheet is looked up once here. The listeners below only
        // change fields, and the notes reload only through the view, map or cancel actions.
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_notes_filter_bottom_sheet, null);
        radioGroup = sheetView.findViewById(R.id.rg_sort_notes);
        ascendingRadioButton = sheetView.findViewById(R.id.rb_filter_notes_ascending);
        descendingRadioButton = sheetView.findViewById(R.id.rb_filter_notes_descending);
        checkBoxDayFilter = sheetView.findViewById(R.id.check_box_filter_on_a_day);
        checkBoxPeriodFilter = sheetView.findViewById(R.id.check_box_filter_in_a_period);
        btnDayFilter = sheetView.findViewById(R.id.btn_filter_on_a_day);
        btnFilterDateTo = sheetView.findViewById(R.id.btn_filter_date_to);
        btnFilterDateFrom = sheetView.findViewById(R.id.btn_filter_date_from);
        btnViewOnMap = sheetView.findViewById(R.id.btn_view_filter_notes_on_map);
        btnSelectPiece = sheetView.findViewById(R.id.btn_select_piece);
        btnSelectFarm = sheetView.findViewById(R.id.btn_select_farm);
        btnSelectUnit = sheetView.findViewById(R.id.btn_select_unit);
        btnSelectActivity = sheetView.findViewById(R.id.btn_select_activity);
        btnSelectRegistrants = sheetView.findViewById(R.id.btn_select_registrants);
        tvSelectedPeople = sheetView.findViewById(R.id.tv_selected_people);
        tvSelectedActivity = sheetView.findViewById(R.id.tv_selected_activity);
        tvSelectedUnit = sheetView.findViewById(R.id.tv_selected_unit);
        tvSelectedFarm = sheetView.findViewById(R.id.tv_selected_farm);
        tvSelectedPiece = sheetView.findViewById(R.id.tv_selected_piece);
        etSearchInBottomSheet = sheetView.findViewById(R.id.et_search_in_bottom_sheet);

        // The date buttons start disabled; ticking the day or period check box enables the
        // matching ones.
        btnDayFilter.setEnabled(false);
        btnFilterDateTo.setEnabled(false);
        btnFilterDateFrom.setEnabled(false);
        cancelAllFilter = sheetView.findViewById(R.id.tv_cancel_all_filter);

        //cancel button
        btnViewNotes = (Button) sheetView.findViewById(R.id.btn_view_notes);
        btnCancel = (Button) sheetView.findViewById(R.id.btn_dialog_bottom_sheet_cancel);


        mBottomSheetDialog.setDismissWithAnimation(true);
        mBottomSheetDialog.setContentView(sheetView);


        etSearchInBottomSheet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Stores any non-empty text and an empty string otherwise. The next get_banners
                // call sets the search badge from searchText.
                if (!charSequence.toString().equals("") || !charSequence.toString().matches("") || !charSequence.toString().isEmpty()) {
                    searchText = charSequence.toString();
                } else {
                    searchText = "";
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // With a date filter ticked, only the direction changes, so sortStatus keeps Calnd
                // or Betw. Without one, both fields switch between the plain orders.
                if (i == R.id.rb_filter_notes_ascending) {
                    if (checkBoxDayFilter.isChecked() || checkBoxPeriodFilter.isChecked()) {
                        sort2Status = "ASC";
                    } else {
                        sortStatus = "Incrs";
                        sort2Status = "ASC";
                    }
                }
                if (i == R.id.rb_filter_notes_descending) {
                    if (checkBoxDayFilter.isChecked() || checkBoxPeriodFilter.isChecked()) {
                        sort2Status = "DESC";
                    } else {
                        sortStatus = "Desc";
                        sort2Status = "DESC";
                    }
                }
            }
        });

        checkBoxDayFilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Unchecking the period box fires its own listener first, which rewrites
                    // sortStatus to a plain order. Setting Calnd after that call keeps the day
                    // mode in effect.
                    checkBoxPeriodFilter.setChecked(false);
                    btnDayFilter.setEnabled(true);
                    btnFilterDateTo.setEnabled(false);
                    btnFilterDateFrom.setEnabled(false);
                    sortStatus = "Calnd";
                } else {
                    // Back to plain ordering: DESC in sort2Status gives Desc, and anything else
                    // gives Incrs.
                    btnDayFilter.setEnabled(false);
                    if (sort2Status.matches("DESC")) {
                        sortStatus = "Desc";
                    } else {
                        sortStatus = "Incrs";
                    }
                }
            }
        });

        checkBoxPeriodFilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Same order as the day box: the day listener runs inside this call, and Betw
                    // on the last line overwrites its reset.
                    checkBoxDayFilter.setChecked(false);
                    btnDayFilter.setEnabled(false);
                    btnFilterDateTo.setEnabled(true);
                    btnFilterDateFrom.setEnabled(true);
                    sortStatus = "Betw";
                } else {
                    btnFilterDateTo.setEnabled(false);
                    btnFilterDateFrom.setEnabled(false);
                    if (sort2Status.matches("DESC")) {
                        sortStatus = "Desc";
                    } else {
                        sortStatus = "Incrs";
                    }
                }
            }
        });

        btnDayFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag tells showCalendar which field to fill: 0 for a single day, 1 for the
                // start of a period and 2 for its end.
                showCalendar("0");
            }
        });
        btnFilterDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCalendar("2");
            }
        });
        btnFilterDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCalendar("1");
            }
        });

        // Map mode reuses the note request with the current page and filters. get_banners then
        // collects coordinates and starts the map screen instead of changing the grid.
        btnViewOnMap.setOnClickListener(view -> {
            mBottomSheetDialog.dismiss();
            ShowMaps = "All";
            get_banners(page);
        });

        cancelAllFilter.setOnClickListener(view -> setCancelAllFilter());

        btnSelectActivity.setOnClickListener(view -> openSelectActivityDialog());

        // Pieces are fetched fresh on each press, and the piece dialog opens only from that
        // response.
        btnSelectPiece.setOnClickListener(view -> getAvailablePieces());

        btnSelectFarm.setOnClickListener(view -> openSelectFarmDialog());

        btnSelectUnit.setOnClickListener(view -> openSelectUnitDialog());

        btnSelectRegistrants.setOnClickListener(view -> openSelectPeopleDialog());

        btnViewNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a date filter active, all four working dates must be set. The day picker
                // fills all four at once, while a period needs both the from and to picks.
                // Example: picking only from leaves endDate empty and shows the no_date_selected
                // toast.
                if (checkBoxDayFilter.isChecked() || checkBoxPeriodFilter.isChecked()) {
                    if (startDate.equals("") || startDate.isEmpty() || endDate.equals("") || endDate.isEmpty() || persianStartDate.equals("") || persianStartDate.isEmpty() || persianEndDate.equals("") || persianEndDate.isEmpty()) {
                        Toast.makeText(NotesActivity.this, R.string.no_date_selected, Toast.LENGTH_SHORT).show();
                    } else {
                        // Only here are the working dates and sort copied into the *SERVER fields
                        // that get_banners sends and that reopening the sheet restores.
                        BadgeUtils.attachBadgeDrawable(filterBadge, toolbar, R.id.action_filter_in_notes);
                        startDateSERVER = startDate;
                        endDateSERVER = endDate;
                        persianStartDateSERVER = persianStartDate;
                        persianEndDateSERVER = persianEndDate;
                        sortStatusSERVER = sortStatus;
                        sort2StatusSERVER = sort2Status;
                        isLoading = true;
                        page = 0;
                        get_banners(page);
                        mBottomSheetDialog.dismiss();
                        tvCancelAllFilterToolbar.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Without a date filter, the previously committed dates are kept and only the
                    // sort fields are copied.
                    BadgeUtils.attachBadgeDrawable(filterBadge, toolbar, R.id.action_filter_in_notes);
                    sortStatusSERVER = sortStatus;
                    sort2StatusSERVER = sort2Status;
                    isLoading = true;
                    page = 0;
                    get_banners(page);
                    mBottomSheetDialog.dismiss();
                    tvCancelAllFilterToolbar.setVisibility(View.VISIBLE);
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the sheet keeps every working edit; an edit takes effect only when a
                // later action reloads the notes.
                mBottomSheetDialog.dismiss();
            }
        });
    }

    private void showCalendar(String flag) {
        final Typeface nastaliq = Typeface.createFromAsset(getAssets(), "shabnam_light_fd.ttf");
        // Picker years are bounded by the fixed minimum and maximum set below. The listener writes
        // both the Persian text shown on the buttons and the Gregorian text sent to the server.
        PersianDatePickerDialog TestDatePickerDiag = new PersianDatePickerDialog(NotesActivity.this)
                .setPositiveButtonString("انتخاب")
                .setNegativeButton("لغو")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setMinYear(1395)
                .setAllButtonsTextSize(12)
                .setMaxYear(1403)
                .setActionTextColor(Color.GRAY)
                .setTypeFace(nastaliq)
                .setTitleType(1)
                .setShowInBottomSheet(false)
                .setListener(new PersianPickerListener() {
                    @Override
                    public void onDateSelected(PersianPickerDate persianPickerDate) {
                        // Each part is made a string so that single digits can be zero-padded. For
                        // example, month 3 becomes 03 and day 12 stays 12.
                        String annualDate = persianPickerDate.getPersianYear() + "";
                        String monthRJ = persianPickerDate.getPersianMonth() + "";
                        String dayRJ = persianPickerDate.getPersianDay() + "";
                        String annualDateMi = persianPickerDate.getGregorianYear() + "";
                        String monthRJMi = persianPickerDate.getGregorianMonth() + "";
                        String dayRJMi = persianPickerDate.getGregorianDay() + "";

                        if (monthRJ.length() == 1) {
                            monthRJ = "0" + monthRJ;
                        }
                        if (dayRJ.length() == 1) {
                            dayRJ = "0" + dayRJ;
                        }
                        if (monthRJMi.length() == 1) {
                            monthRJMi = "0" + monthRJMi;
                        }
                        if (dayRJMi.length() == 1) {
                            dayRJMi = "0" + dayRJMi;
                        }

                        // Day mode sets start and end to the same date with times 0:00 and 23:59,
                        // covering the whole day in Gregorian text.
                        if (flag.equals("0")) {//by day
                            persianStartDate = annualDate + "/" + monthRJ + "/" + dayRJ;
                            persianEndDate = annualDate + "/" + monthRJ + "/" + dayRJ;
                            btnDayFilter.setText(persianStartDate);
                            startDate = annualDateMi + "/" + monthRJMi + "/" + dayRJMi + " 0:00";
                            endDate = annualDateMi + "/" + monthRJMi + "/" + dayRJMi + " 23:59";
                        }
                        // A period fills one end per call, which is why the view button checks
                        // that both ends were picked.
                        if (flag.equals("1")) {//date from
                            persianStartDate = annualDate + "/" + monthRJ + "/" + dayRJ;
                            btnFilterDateFrom.setText(persianStartDate);
                            startDate = annualDateMi + "/" + monthRJMi + "/" + dayRJMi + " 0:00";
                        }
                        if (flag.equals("2")) {//date to
                            persianEndDate = annualDate + "/" + monthRJ + "/" + dayRJ;
                            btnFilterDateTo.setText(persianEndDate);
                            endDate = annualDateMi + "/" + monthRJMi + "/" + dayRJMi + " 23:59";
                        }
                    }

                    @Override
                    public void onDismissed() {

                    }
                });
        TestDatePickerDiag.show();
    }

    /**
     * Rebuilds the sheet's controls from the committed *SERVER values before showing it, so edits
     * that were never applied with the view button do not appear active.
     */
    private void openBottomSheetDialog() {
        // The registrants button stays disabled while isPeopleAvailable is false, because the
        // people dialog needs the arrays filled by getPeopleOfDoure.
        if (!isPeopleAvailable) {
            btnSelectRegistrants.setEnabled(false);
            tvSelectedPeople.setText(getString(R.string.on_error_response_in_get_people));
        }
        if (searchText.matches("")) {
            etSearchInBottomSheet.setText("");
            etSearchInBottomSheet.setHint(getString(R.string.type_here_for_search));
        } else {
            etSearchInBottomSheet.setText(searchText);
        }
        // Calnd with a committed start date re-ticks the day box and shows its date; with no start
        // date the box is unticked. Setting check states here fires the listeners from
        // initBottomSheetDialog, which also rewrite the working sort fields and the date button
        // enablement.
        if (sortStatusSERVER.matches("Calnd")) {
            if (!startDateSERVER.matches("")) {
                checkBoxDayFilter.setChecked(true);
                btnDayFilter.setText(persianStartDateSERVER);
                btnFilterDateFrom.setText(getString(R.string.select_date));
                btnFilterDateTo.setText(getString(R.string.select_date));
            } else {
                checkBoxDayFilter.setChecked(false);
                btnDayFilter.setText(getString(R.string.select_date));
            }
            // The direction radio is restored from sort2StatusSERVER. Checking a radio fires the
            // group listener whenever the state actually changes.
            if (sort2StatusSERVER.matches("DESC")) {
                descendingRadioButton.setChecked(true);
            } else if (sort2StatusSERVER.matches("ASC")) {
                ascendingRadioButton.setChecked(true);
            }
        } else if (sortStatusSERVER.matches("Betw")) {
            if (!startDateSERVER.matches("") && !endDateSERVER.matches("")) {
                checkBoxPeriodFilter.setChecked(true);
                btnFilterDateFrom.setText(persianStartDateSERVER);
                btnFilterDateTo.setText(persianEndDateSERVER);
                btnDayFilter.setText(getString(R.string.select_date));
            } else {
                checkBoxPeriodFilter.setChecked(false);
                btnFilterDateFrom.setText(getString(R.string.select_date));
                btnFilterDateTo.setText(getString(R.string.select_date));
            }
            if (sort2StatusSERVER.matches("DESC")) {
                descendingRadioButton.setChecked(true);
            } else if (sort2StatusSERVER.matches("ASC")) {
                ascendingRadioButton.setChecked(true);
            }
        } else if (sortStatusSERVER.matches("Desc")) {
            descendingRadioButton.setChecked(true);
            checkBoxDayFilter.setChecked(false);
            checkBoxPeriodFilter.setChecked(false);
            btnDayFilter.setText(getString(R.string.select_date));
            btnFilterDateFrom.setText(getString(R.string.select_date));
            btnFilterDateTo.setText(getString(R.string.select_date));
            sort2StatusSERVER = "DESC";
        } else {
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

    private void initToolbar() {
        toolbar = findViewById(R.id.notes_activity_toolbar);
        // Up navigation is enabled here and handled in onOptionsItemSelected by calling
        // onBackPressed.
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Piece-level entry shows the piece name in the title; otherwise the title is a generic
        // label.
        if (comeFromPieceCode) {
            setTitle(getString(R.string.piece_notes) + " " + pieceName);
        } else {
            setTitle(getString(R.string.my_notes));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notes_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The search and filter menu ids are also the anchors where the two badges are attached.
        if (id == R.id.action_search_in_notes) {
            openSearchDialog();
            return true;
        } else if (id == R.id.action_filter_in_notes) {
            openBottomSheetDialog();
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a one-field dialog. OK applies the search and reloads page 0, and the neutral button
     * clears the search and reloads.
     */
    private void openSearchDialog() {
        final EditText input = new EditText(this);
        // The input is right-to-left and prefilled with the current search, so the user can edit
        // it.
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (searchText.matches("")) {
            input.setText("");
            input.setHint(getString(R.string.type_here_for_search));
        } else {
            input.setText(searchText);
        }
        LinearLayout dialog = new LinearLayout(this);
        dialog.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setLayoutParams(params);
        dialog.setPadding(5, 5, 5, 0);
        dialog.addView(input);

        new AlertDialog.Builder(this)
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // matches needs the whole text to match, so only the empty string and a
                        // single space are refused; two spaces pass. On accept the working sort
                        // resets to descending, but the request still sends sortStatusSERVER.
                        if (!input.getText().toString().matches("") && !input.getText().toString().matches(" ")) {
                            BadgeUtils.attachBadgeDrawable(searchBadge, toolbar, R.id.action_search_in_notes);
                            searchText = input.getText().toString();
                            sortStatus = "Desc";
                            sort2Status = "DESC";
                            isLoading = true;
                            page = 0;
                            get_banners(page);
                            dialogInterface.dismiss();
                        } else {
                            Toast.makeText(NotesActivity.this, getString(R.string.search_text_cant_empty), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.close), null)
                .setNeutralButton(getString(R.string.cancel_search_filter), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Clearing the search reloads page 0. When isThereFiltering reports every
                        // filter field at its default, the filter badge and the toolbar cancel
                        // link are removed too.
                        BadgeUtils.detachBadgeDrawable(searchBadge, toolbar, R.id.action_search_in_notes);
                        searchText = "";
                        page = 0;
                        isLoading = true;
                        get_banners(page);
                        if (isThereFiltering()) {
                            BadgeUtils.detachBadgeDrawable(filterBadge, toolbar, R.id.action_filter_in_notes);
                            tvCancelAllFilterToolbar.setVisibility(View.GONE);
                        }
                    }
                }).setView(dialog)
                .show();
    }

    /**
     * Blocking, non-cancelable dialog. get_banners creates one for page 0 and showViewedByList
     * creates one per lookup, and their callbacks dismiss it.
     */
    private void initializeProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.receiving_information));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void getPeopleOfDoure() {
        // The stored Pass value is the current user's code. The member whose Code_M equals it
        // supplies senderName for notifications.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        String Pass_n = settings.getString("Pass", "");

        final Map parameters = new HashMap();
        // Conditional_Pice is always sent as 1.
        parameters.put("Doure_kesht_code", Doure);
        parameters.put("Conditional_Pice", "1");

        VolleyRequestHelper request = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/Zima_Dr/get_doure_kesht_list.php", parameters, response -> {
            try {
                // The arrays are sized to the response length so that peopleName, peopleCodeM and
                // tellNumber share indexes.
                JSONArray mainObject = new JSONArray(response);
                peopleName = new String[mainObject.length()];
                peopleCodeM = new String[mainObject.length()];
                tellNumber = new String[mainObject.length()];
                for (int i = 0; i < mainObject.length(); i++) {
                    JSONObject object = mainObject.getJSONObject(i);
                    peopleCodeM[i] = String.valueOf(object.get("Code_M"));
                    tellNumber[i] = String.valueOf(object.get("Cell_phone"));

                    if (peopleCodeM[i].equals(Pass_n)) {
                        senderName = object.get("Name") + " " + object.get("Family");
                    }

                    // IsAdmin and Is_second_Admin are compared with the string 1, so a JSON number
                    // would not match. Both kinds of admin get a fixed suffix and are added to
                    // canModifyCodeM, and Is_second_Admin is read only if present. A missing
                    // IsAdmin key throws JSONException and sets isPeopleAvailable to false.
                    if (object.get("IsAdmin").equals("1")) {
                        peopleName[i] = object.get("Name") + " " + object.get("Family") + ":ادمین ایجاد کننده دوره";
                        canModifyCodeM.add(peopleCodeM[i]);
                    } else if (object.has("Is_second_Admin")) {
                        if (object.get("Is_second_Admin").equals("1")) {
                            peopleName[i] = object.get("Name") + " " + object.get("Family") + ":ادمین";
                            canModifyCodeM.add(peopleCodeM[i]);
                        } else {
                            peopleName[i] = object.get("Name") + " " + object.get("Family") + ":کاربر";
                        }
                    } else {
                        peopleName[i] = object.get("Name") + " " + object.get("Family");
                    }
                }
                // Checked state starts empty and is sized to match peopleName, because the people
                // dialog indexes both arrays together.
                peopleCheckedItems = new boolean[peopleName.length];
                Arrays.fill(peopleCheckedItems, false);
                isPeopleAvailable = true;
            } catch (JSONException e) {
                Toast.makeText(this, getString(R.string.on_error_response_in_get_people), Toast.LENGTH_LONG).show();
                isPeopleAvailable = false;
                e.printStackTrace();
            }
        }, error -> {
            // A network error only shows a toast; isPeopleAvailable keeps its earlier value.
            Toast.makeText(this, getString(R.string.on_error_response_in_get_people), Toast.LENGTH_LONG).show();
        });

        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    private boolean canUserModifyNote(String codeM) {
        // True when the note's Code_M equals the current user's code from
        // PreferenceUtils.getPassword, or when that code is in canModifyCodeM. Until
        // getPeopleOfDoure responds the list is empty, so only the author passes.
        return PreferenceUtils.getPassword(this).equals(codeM) || canModifyCodeM.contains(PreferenceUtils.getPassword(this));
    }

    private void openSelectActivityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NotesActivity.this);
        // The builder shares activityCheckedItems and each toggle is written into it at once, so
        // checks remain even if the dialog is cancelled.
        builder.setMultiChoiceItems(activityMultiChoiceItems, activityCheckedItems, (dialogInterface, i, b) -> {
            activityCheckedItems[i] = b;
        }).setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                StringBuilder stringBuilder = new StringBuilder();
                // Cate_sort is rebuilt from scratch with a semicolon after each checked name, then
                // passed through StaticFunctions.removeLastCharOptional. Example: checking A and C
                // gives A;C; before that call. With nothing checked it becomes an empty string,
                // not All1.
                Cate_sort = "";
                for (int j = 0; j < activityMultiChoiceItems.length; j++) {
                    if (activityCheckedItems[j]) {
                        stringBuilder.append(activityMultiChoiceItems[j]).append(" - ");
                        Cate_sort += activityMultiChoiceItems[j] + ";";
                    }
                }
                Cate_sort = StaticFunctions.removeLastCharOptional(Cate_sort);
                tvSelectedActivity.setVisibility(View.VISIBLE);
                // The label keeps the separator after the last name.
                tvSelectedActivity.setText(stringBuilder.toString());
            }
        }).setNegativeButton(getString(R.string.dialog_cancel), null);

        AlertDialog alertDialog = builder.create();

        // Right-to-left direction is applied on show, once the dialog window's decor view exists.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }

        });

        alertDialog.show();
    }

    /**
     * Same pattern as the activity dialog, building unitString from the fixed unit list with
     * semicolons.
     */
    private void openSelectUnitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NotesActivity.this);
        builder.setMultiChoiceItems(unitMultiChoiceItems, unitCheckedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                unitCheckedItems[i] = b;
            }
        }).setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                StringBuilder stringBuilder = new StringBuilder();
                unitString = "";
                for (int j = 0; j < unitMultiChoiceItems.length; j++) {
                    if (unitCheckedItems[j]) {
                        stringBuilder.append(unitMultiChoiceItems[j]).append(" - ");
                        unitString += unitMultiChoiceItems[j] + ";";
                    }
                }
                unitString = StaticFunctions.removeLastCharOptional(unitString);
                tvSelectedUnit.setVisibility(View.VISIBLE);
                tvSelectedUnit.setText(stringBuilder.toString());

            }
        }).setNegativeButton(getString(R.string.dialog_cancel), null);

        AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }

        });

        alertDialog.show();
    }

    /**
     * Same pattern for farms, building farmString.
     */
    private void openSelectFarmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NotesActivity.this);
        builder.setMultiChoiceItems(farmMultiChoiceItems, farmCheckedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                farmCheckedItems[i] = b;
            }
        }).setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                StringBuilder stringBuilder = new StringBuilder();
                farmString = "";
                for (int j = 0; j < farmMultiChoiceItems.length; j++) {
                    if (farmCheckedItems[j]) {
                        stringBuilder.append(farmMultiChoiceItems[j]).append(" - ");
                        farmString += farmMultiChoiceItems[j] + ";";
                    }
                }
                farmString = StaticFunctions.removeLastCharOptional(farmString);
                tvSelectedFarm.setVisibility(View.VISIBLE);
                tvSelectedFarm.setText(stringBuilder.toString());
            }
        }).setNegativeButton(getString(R.string.dialog_cancel), null);

        AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }

        });

        alertDialog.show();
    }

    /**
     * Opened only from the getAvailablePieces response, after pieceMultiChoiceItems and
     * pieceCheckedItems are rebuilt, so checks are not kept between openings.
     */
    private void openSelectPieceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NotesActivity.this);
        builder.setMultiChoiceItems(pieceMultiChoiceItems, pieceCheckedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                pieceCheckedItems[i] = b;
            }
        }).setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                StringBuilder stringBuilder = new StringBuilder();
                pieceString = "";
                for (int j = 0; j < pieceMultiChoiceItems.length; j++) {
                    if (pieceCheckedItems[j]) {
                        stringBuilder.append(pieceMultiChoiceItems[j]).append(" - ");
                        // The label shows piece names, but the value takes the code at the same
                        // index from availablePieceCode, joined with vertical bars. Example:
                        // checking the first and third pieces gives code1|code3| before the
                        // trailing-character helper. sendToLab also splits codes on this bar.
                        pieceString += availablePieceCode[j] + "|";
                    }
                }
                pieceString = StaticFunctions.removeLastCharOptional(pieceString);
                tvSelectedPiece.setVisibility(View.VISIBLE);
                tvSelectedPiece.setText(stringBuilder.toString());
            }
        }).setNegativeButton(getString(R.string.dialog_cancel), null);

        AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }

        });

        alertDialog.show();
    }

    private void getAvailablePieces() {
        final Map parameters = new HashMap();
        // The request carries the current user's code and the Doure, and the response holds
        // objects with Pice_name and Pice_code.
        parameters.put("CodeM", PreferenceUtils.getPassword(this));
        parameters.put("doure_kesht_code", Doure);

        VolleyRequestHelper request = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/Zima_Dr/get_available_pieces.php", parameters, response -> {
            try {
                JSONArray mainObject = new JSONArray(response);
                availablePieceName = new String[mainObject.length()];
                availablePieceCode = new String[mainObject.length()];
                for (int i = 0; i < mainObject.length(); i++) {
                    JSONObject object = mainObject.getJSONObject(i);
                    availablePieceName[i] = String.valueOf(object.get("Pice_name"));
                    availablePieceCode[i] = String.valueOf(object.get("Pice_code"));
                }
                // The name array becomes the dialog list directly, and a fresh all-false checked
                // array is made before the dialog opens.
                pieceMultiChoiceItems = availablePieceName;
                pieceCheckedItems = new boolean[pieceMultiChoiceItems.length];
                Arrays.fill(pieceCheckedItems, false);
                openSelectPieceDialog();
            } catch (JSONException e) {
                Toast.makeText(this, getString(R.string.on_error_response_in_get_people), Toast.LENGTH_LONG).show();
                // After the toast, a parse failure is rethrown as RuntimeException, so it
                // propagates out of the Volley delivery on the main thread.
                throw new RuntimeException(e);
            }
        }, error -> {
            Toast.makeText(this, getString(R.string.on_error_response_in_get_people), Toast.LENGTH_LONG).show();
        });

        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    /**
     * Uses peopleName, peopleCheckedItems and tellNumber from getPeopleOfDoure; the bottom sheet
     * disables this button while isPeopleAvailable is false.
     */
    private void openSelectPeopleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NotesActivity.this);
        builder.setMultiChoiceItems(peopleName, peopleCheckedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                peopleCheckedItems[i] = b;
            }
        }).setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                personString = "";
                StringBuilder stringBuilder = new StringBuilder();
                for (int j = 0; j < peopleName.length; j++) {
                    if (peopleCheckedItems[j]) {
                        stringBuilder.append(peopleName[j]).append(" - ");
                        // The person filter holds phone numbers, not names or codes, joined by
                        // semicolons and sent as Persons1.
                        personString += tellNumber[j] + ";";
                    }
                }
                personString = StaticFunctions.removeLastCharOptional(personString);
                tvSelectedPeople.setVisibility(View.VISIBLE);
                tvSelectedPeople.setText(stringBuilder.toString());
            }
        }).setNegativeButton(getString(R.string.dialog_cancel), null);

        AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }

        });

        alertDialog.show();
    }

    /**
     * Resets every filter to its default and reloads page 0. peopleCheckedItems is null-checked
     * because it exists only after a successful people response.
     */
    private void setCancelAllFilter() {
        //checkbox
        if (peopleCheckedItems != null) Arrays.fill(peopleCheckedItems, false);
        Arrays.fill(activityCheckedItems, false);
        tvSelectedActivity.setText("");
        tvSelectedPeople.setText("");
        tvSelectedPiece.setText("");
        tvSelectedFarm.setText("");
        tvSelectedUnit.setText("");
        tvCancelAllFilterToolbar.setVisibility(View.GONE);
        //cancel filter btn
        tvCancelAllFilterToolbar.setVisibility(View.GONE);
        //textview
        tvSelectedActivity.setVisibility(View.GONE);
        tvSelectedPeople.setVisibility(View.GONE);
        tvSelectedPiece.setVisibility(View.GONE);
        tvSelectedFarm.setVisibility(View.GONE);
        tvSelectedUnit.setVisibility(View.GONE);
        //value
        unitString = "All1";
        // The piece filter goes back to the intent's code list instead of All1.
        pieceString = All_available_pice_Code;
        farmString = "All1";
        Cate_sort = "All1";
        personString = "All1";
        ShowMaps = "";
        searchText = "";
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
        persianStartDate = "";
        persianEndDate = "";
        Loc_selt_string = "All1";

        btnDayFilter.setText(getString(R.string.select_date));
        btnFilterDateTo.setText(getString(R.string.select_date));
        btnFilterDateFrom.setText(getString(R.string.select_date));

        // These setChecked calls fire the sheet listeners. With both boxes unticked and descending
        // chosen, the working sort ends at Desc and DESC, the same values set above.
        descendingRadioButton.setChecked(true);
        checkBoxDayFilter.setChecked(false);
        checkBoxPeriodFilter.setChecked(false);

        mBottomSheetDialog.dismiss();
        isLoading = true;
        page = 0;
        get_banners(0);

        BadgeUtils.detachBadgeDrawable(filterBadge, toolbar, R.id.action_filter_in_notes);
        BadgeUtils.detachBadgeDrawable(searchBadge, toolbar, R.id.action_search_in_notes);
    }

    /**
     * Sends one page request with the current filters. The response either replaces or extends
     * hash_All, or, when ShowMaps is All, builds mapDateArray for the map screen and leaves the
     * grid as it is.
     */
    private void get_banners(final int pages) {

        // Page 0 resets preLast so the scroll listener can page again from the top, and shows the
        // progress dialog that the callbacks dismiss.
        if (pages == 0) {
            preLast = 0;
            initializeProgress();
        }

        // The search badge mirrors searchText on every load.
        if (!searchText.equals("") && !searchText.isEmpty() && !searchText.matches("")) {
            BadgeUtils.attachBadgeDrawable(searchBadge, toolbar, R.id.action_search_in_notes);
        } else {
            BadgeUtils.detachBadgeDrawable(searchBadge, toolbar, R.id.action_search_in_notes);
        }

        final Map parameters = new HashMap();
        // Username is always sent as admin, and Page carries the index as text.
        parameters.put("Username", "admin");
        parameters.put("Page", String.valueOf(pages));
        parameters.put("SearchVal", searchText);
        parameters.put("StrtDate1", startDateSERVER);
        parameters.put("EndDate1", endDateSERVER);
        parameters.put("Cate_total", Cate_sort);
        parameters.put("Persons1", personString);
        parameters.put("Ostan", Loc_selt_string);
        parameters.put("Methd_Loc", ShowMaps);
        // pieceString, Cate_sort, personString and the committed sortStatusSERVER, startDateSERVER
        // and endDateSERVER are read when the request is built, so the server gets whatever they
        // hold at that moment.
        parameters.put("All_available_pice_Code", pieceString);
        parameters.put("Methd", sortStatusSERVER);
        parameters.put("Doure", Doure);
        parameters.put("Tel_numb", Tel_numb);
        // One_Or_All is All when the screen was opened with the comeFromDoure extra and One
        // otherwise. Note_Yadd is sent empty unless the Note_Yadd extra was given.
        if (comeFromDoure) {
            parameters.put("One_Or_All", "All");
        } else {
            parameters.put("One_Or_All", "One");
        }
        if (comeFromProcess) {
            parameters.put("Note_Yadd", noteYadeString);
        } else {
            parameters.put("Note_Yadd", "");
        }

        VolleyRequestHelper request = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/Zima_Dr/get_time_banner.php", parameters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null body skips straight to the progress check. An empty or whitespace-only
                // body goes to the else branch below and is treated as no notes.
                if (response != null) {
                    if (!response.isEmpty() && response.trim().length() > 0) {

                        // The clear tests the field page; every caller passes page or sets it
                        // beforehand, so the two agree. In map mode the grid rows are left
                        // untouched.
                        if (page == 0 && !ShowMaps.equals("All")) {
                            hash_All.clear();
                        }

                        try {
                            JSONArray mainObject = new JSONArray(response);

                            // hashRowSize counts the rows, and latLonRowSize counts rows whose
                            // LatLon has text before the first comma. Comparing the two picks the
                            // map branch.
                            int hashRowSize = 0;
                            int latLonRowSize = 0;
                            boolean isCurrentFarmHasPosition = false;
                            mapDateArray.clear();

                            // An empty array on page 0 means no notes match. On a later page it
                            // means the end was reached, and the loop below adds nothing before
                            // the adapter is notified.
                            if ((mainObject.length() < 1) && (pages == 0)) {

                                // ad.clear empties the adapter's own backing list and notifies the
                                // grid; the rows themselves come from hash_All, which was cleared
                                // above.
                                ad.clear();
                                Toast.makeText(NotesActivity.this, getString(R.string.no_note), Toast.LENGTH_LONG).show();

                            } else {

                                for (int i = 0; i < mainObject.length(); i++) {

                                    hashRowSize++;

                                    Log.i("Hash1", "for created");

                                    JSONObject object = mainObject.getJSONObject(i);
                                    HashMap<String, Object> hash_get = new HashMap<>();

                                    // Every key is read with get, so a row missing any of these
                                    // fields throws JSONException. The whole response then falls
                                    // to the catch below; rows already added stay in hash_All, but
                                    // the adapter is not notified.
                                    hash_get.put("ID", object.get("ID"));
                                    hash_get.put("Username", object.get("Username"));
                                    hash_get.put("ImageName", object.get("ImageName"));
                                    hash_get.put("Imdate", object.get("Imdate"));
                                    hash_get.put("LatLon", object.get("LatLon"));
                                    hash_get.put("Adress", object.get("Adress"));
                                    hash_get.put("VegName", object.get("VegName"));
                                    hash_get.put("Phenolgy", object.get("Phenolgy"));
                                    hash_get.put("Pests", object.get("Pests"));
                                    hash_get.put("Dangers", object.get("Dangers"));
                                    hash_get.put("SoilPH", object.get("SoilPH"));
                                    hash_get.put("SoilRoss", object.get("SoilRoss"));
                                    hash_get.put("SoilGravity", object.get("SoilGravity"));
                                    hash_get.put("SoilSilt", object.get("SoilSilt"));
                                    hash_get.put("SoilTissue", object.get("SoilTissue"));
                                    hash_get.put("WaterType", object.get("WaterType"));
                                    hash_get.put("IrrigationDate", object.get("IrrigationDate"));
                                    hash_get.put("NameOfFarm", object.get("NameOfFarm"));
                                    hash_get.put("NameOfPice", object.get("NameOfPice"));
                                    hash_get.put("vegImg1", object.get("vegImg1"));
                                    hash_get.put("vegImg2", object.get("vegImg2"));
                                    hash_get.put("vegImg3", object.get("vegImg3"));
                                    hash_get.put("WaterImg1", object.get("WaterImg1"));
                                    hash_get.put("SoilImg1", object.get("SoilImg1"));
                                    hash_get.put("SoilProb", object.get("SoilProb"));
                                    hash_get.put("LatLon", object.get("LatLon"));
                                    hash_get.put("Pice_code", object.get("Pice_code"));
                                    hash_get.put("Note_Yadd", object.get("Note_Yadd"));
                                    hash_get.put("Name", object.get("Name"));
                                    hash_get.put("Family", object.get("Family"));
                                    hash_get.put("Time_database", object.get("Time_database"));

                                    hash_get.put("Name", object.get("Name"));
                                    hash_get.put("Family", object.get("Family"));
                                    hash_get.put("Code_M", object.get("Code_M"));

                                    hash_get.put("rowcount", object.get("rowcount"));

                                    // Three entries per row in a fixed order: ImageName, ID,
                                    // LatLon. The casts throw if the server sends a non-string
                                    // value in any of these fields.
                                    mapDateArray.add((String) object.get("ImageName"));
                                    mapDateArray.add((String) object.get("ID"));
                                    mapDateArray.add((String) object.get("LatLon"));


                                    // LatLon is read as comma-separated text. An empty string
                                    // splits into one empty element, so only rows with a value
                                    // before the first comma count. For example, an empty LatLon
                                    // leaves latLonRowSize unchanged.
                                    String[] row = String.valueOf(object.get("LatLon")).split(",");
                                    if (!row[0].equals("")) {
                                        latLonRowSize++;
                                        isCurrentFarmHasPosition = true;
                                    }


                                    // In map mode rows are parsed only for coordinates and are not
                                    // added to the grid.
                                    if (!ShowMaps.equals("All")) hash_All.add(hash_get);

                                    Log.i("Hash1", "HashCreated");

                                }


                                // There are three map outcomes. If some rows lack coordinates,
                                // warn and still open the map. If none have them, warn and stay.
                                // If all have them, open the map. Each outcome resets ShowMaps so
                                // the next load refreshes the grid.
                                if (ShowMaps.equals("All") && isCurrentFarmHasPosition && latLonRowSize < hashRowSize) {
                                    Toast.makeText(NotesActivity.this, "ّبرخی یادداشت‌های شما اطلاعات نقشه ندارند!", Toast.LENGTH_LONG).show();
                                    ShowMaps = "";
                                    Intent intent = new Intent(NotesActivity.this, Note_locations.class);
                                    intent.putExtra("From", "All");
                                    intent.putStringArrayListExtra("Data_arary", mapDateArray);
                                    intent.putExtra("doureKesht", Doure);
                                    startActivity(intent);
                                } else if (ShowMaps.equals("All") && !isCurrentFarmHasPosition) {
                                    Toast.makeText(NotesActivity.this, "اطلاعات نقشه برای یادداشت‌های شما وجود ندارد!", Toast.LENGTH_LONG).show();
                                    ShowMaps = "";
                                } else if (ShowMaps.equals("All") && isCurrentFarmHasPosition) {
                                    Intent intent = new Intent(NotesActivity.this, Note_locations.class);
                                    intent.putExtra("From", "All");
                                    intent.putStringArrayListExtra("Data_arary", mapDateArray);
                                    intent.putExtra("doureKesht", Doure);
                                    startActivity(intent);
                                    ShowMaps = "";
                                } else {
                                    // Normal mode only notifies the adapter, because AD.getCount
                                    // reads hash_All directly.
                                    ad.notifyDataSetChanged();
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }

                        } catch (Exception e) {
                            // Any parse or cast failure shows a generic error toast.
                            Toast.makeText(NotesActivity.this, getString(R.string.on_error_response), Toast.LENGTH_SHORT).show();
                            Log.i("Hash1", "Exception in get notes");
                            e.printStackTrace();
                        }
                        // The refresh spinner stops on every non-empty response, whichever branch
                        // ran.
                        swipeRefreshLayout.setRefreshing(false);
                    } else {

                        // On an empty body, page 0 clears the rows and shows the no-notes toast;
                        // later pages leave the list as it is.
                        if (pages == 0)
                            hash_All.clear();
                        ad.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                        mapDateArray.clear();
                        if (pages == 0) {
                            Toast.makeText(NotesActivity.this, getString(R.string.no_note), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                // isShowing guards the dismissal, because for later pages the page-0 dialog has
                // usually been dismissed already.
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error shows a toast and stops both the progress dialog and
                // the refresh spinner.
                Toast.makeText(NotesActivity.this, getString(R.string.on_error_response), Toast.LENGTH_SHORT).show();
                Log.e("onErrorResponse in get Notes", error.toString());
                if (progressDialog.isShowing()) progressDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        RequestQueue queue = getRequestQueue();
        queue.add(request);
    }


    /**
     * Shows the action menu for one note. The buttons are looked up after show because they belong
     * to the dialog's custom view, and the parameters are captured by the click listeners.
     */
    private void Alert(final String ID, final int position, final String ImageName, final String vegName, final String pests, String pieceCode, String noteYadd, String codeM) {

        dialog_cates = new MaterialDialog.Builder(NotesActivity.this).customView(R.layout.alert_select_cate, false).show();
        cate_one = (Button) dialog_cates.findViewById(R.id.cate_one);
        cate_two = (Button) dialog_cates.findViewById(R.id.cate_two);
        cate_three = (Button) dialog_cates.findViewById(R.id.cate_three);
        cate_four = (Button) dialog_cates.findViewById(R.id.cate_four);
        cate_five = (Button) dialog_cates.findViewById(R.id.cate_five);
        cate_six = (Button) dialog_cates.findViewById(R.id.cate_six);
        cate_seven = (Button) dialog_cates.findViewById(R.id.cate_seven);

        cate_one.setText("حذف");
        cate_two.setText("ویرایش");
        cate_three.setText("ایجاد کپی از یادداشت");
        cate_four.setText("ارسال به دیگران");
        cate_five.setText("ارسال برای کارشناس");
        cate_six.setText("ارسال به آزمایشگاه");
        cate_seven.setText("ارسال به بازار بزرگ محصولات کشاورزی");

        cate_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Delete asks for confirmation first; delete itself checks permission and reports
                // the result.
                new AlertDialog.Builder(NotesActivity.this)
                        .setMessage("آیا از حذف یادداشت اطمینان دارید؟")
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog_cates.dismiss();
                                delete(ID, codeM);
                            }
                        }).setNegativeButton(R.string.dialog_cancel, null).show();
            }
        });

        cate_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog_cates.dismiss();

                // Edit opens the editor in edit mode only for the note's author or an admin listed
                // in canModifyCodeM; anyone else gets a permission toast.
                if (canUserModifyNote(codeM)) {
                    Intent intent = new Intent(NotesActivity.this, note_create.class);
                    intent.putExtra("ID", ID);
                    intent.putExtra("EDIT", "true");
                    intent.putExtra("Title", ImageName);
                    intent.putExtra("Doure", Doure);
                    intent.putExtra("Pice_code", pieceCode);
                    intent.putExtra("Note_Yadd", noteYadd);
                    intent.putExtra("Tel_numb", Tel_numb);
                    intent.putExtra("Code_M", codeM);
                    startActivity(intent);
                } else {
                    Toast.makeText(NotesActivity.this, R.string.user_do_not_have_permission, Toast.LENGTH_LONG).show();
                }
            }
        });

        cate_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Copy opens the editor with COPY set and the same extras as edit, without a
                // permission check.
                Intent intent = new Intent(NotesActivity.this, note_create.class);
                intent.putExtra("ID", ID);
                intent.putExtra("COPY", "true");
                intent.putExtra("Title", ImageName);
                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", pieceCode);
                intent.putExtra("Note_Yadd", noteYadd);
                intent.putExtra("Tel_numb", Tel_numb);
                intent.putExtra("Code_M", codeM);
                startActivity(intent);
            }
        });

        cate_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_cates.dismiss();
                // Sharing hands the note ID, title, Doure and piece codes to the message screen,
                // with fromNote marking where it came from.
                Intent intent = new Intent(NotesActivity.this, SendMessageActivity.class);
                intent.putExtra("fromNote", "true");
                intent.putExtra("ID", ID);
                intent.putExtra("Title", ImageName);
                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", pieceCode);
                intent.putExtra("doureName", doureName);
                startActivity(intent);
            }
        });

        cate_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_cates.dismiss();
            }
        });

        cate_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_cates.dismiss();

                // Sending to a lab takes three steps: confirm with the note title, choose a
                // priority from the resource list with index 0 preselected, then call sendToLab.
                String title = getString(R.string.note_name) + ImageName + getString(R.string.send_to_lab);
                String[] message = getResources().getStringArray(R.array.priority_item);

                new AlertDialog.Builder(NotesActivity.this)
                        .setMessage(title)
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // priority is reset so a choice from an earlier dialog does not
                                // carry over when the first option is left selected.
                                priority = 0;
                                new AlertDialog.Builder(NotesActivity.this).setTitle(getString(R.string.priority)).setSingleChoiceItems(message, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        priority = i;
                                    }
                                }).setPositiveButton(getString(R.string.send), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        sendToLab(ID, pieceCode, noteYadd);
                                        dialogInterface.dismiss();
                                    }
                                }).setNegativeButton(getString(R.string.dialog_cancel), null).show();
                            }
                        }).setNegativeButton(R.string.dialog_cancel, null).show();

            }
        });
    }

    /**
     * Multi-select of recipients from parallel arrays passed in by the caller. On OK the checked
     * entries are copied into three lists in the same order and handed to
     * sendNotificationToPeople.
     */
    private void openSelectPeopleDialog(String[] name, String[] phoneNumber, String[] codeM) {
        ArrayList<String> phoneNumbers = new ArrayList<>();
        ArrayList<String> nameArray = new ArrayList<>();
        ArrayList<String> codeArray = new ArrayList<>();
        boolean[] checkedItems = new boolean[phoneNumber.length];
        Arrays.fill(checkedItems, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(NotesActivity.this);
        builder.setMultiChoiceItems(name, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                checkedItems[i] = b;
            }
        }).setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The loop reuses the click parameter i as its index. phoneNumber's length bounds
                // all three arrays, so name and codeM must be at least as long.
                for (i = 0; i < phoneNumber.length; i++) {
                    if (checkedItems[i]) {
                        phoneNumbers.add(phoneNumber[i]);
                        nameArray.add(name[i]);
                        codeArray.add(codeM[i]);
                    }
                }
                sendNotificationToPeople(nameArray, phoneNumbers, codeArray);
            }
        }).setNegativeButton(getString(R.string.dialog_cancel), null);

        AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }

        });

        alertDialog.show();
    }

    private void sendNotificationToPeople(ArrayList<String> nameArray, ArrayList<String> phoneNumbers, ArrayList<String> codeArray) {
        // The message text includes senderName, which stays empty unless getPeopleOfDoure found
        // the current user among the members.
        String body = "شما یک پیام جدید از طرف " + senderName + " دریافت کردید.";
        for (int i = 0; i < phoneNumbers.size(); i++) {
            // finalI gives each thread its own index into the captured lists. Each recipient gets
            // its own thread and request queue, and Volley delivers the responses on the main
            // thread, so the toasts run there.
            int finalI = i;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Map parameters = new HashMap();
                    parameters.put("MYMessage", body);
                    parameters.put("Code_M", codeArray.get(finalI));
                    parameters.put("MYTitle", doureName);
                    parameters.put("HISTelnumber", phoneNumbers.get(finalI));

                    VolleyRequestHelper request = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/Zima_Dr/Send_info_token.php", parameters, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Only a body of exactly OK counts as sent; any other body is ignored
                            // without a message.
                            if (response != null && response.equals("OK")) {
                                Toast.makeText(NotesActivity.this, "پیام شما به شماره " + nameArray.get(finalI) + " ارسال شد.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(NotesActivity.this, getString(R.string.on_error_response), Toast.LENGTH_LONG).show();

                        }
                    });

                    RequestQueue queue = Volley.newRequestQueue(NotesActivity.this);
                    queue.add(request);
                }
            }).start();
        }
    }

    /**
     * Returns true if any element is a non-empty string; setting prof to the length ends the loop
     * at the first hit. Example: {"", "a"} gives true, while {"", ""} and an empty array give
     * false.
     */
    boolean STR_split_Find_Isempty_or_Not(String[] vector_) {
        boolean trueAdress_Not_Find = false;

        int cuntBadram = vector_.length;

        for (int prof = 0; prof < cuntBadram; prof++) {
            if (!vector_[prof].equals("")) {
                prof = cuntBadram;
                trueAdress_Not_Find = true;

            }
        }

        return trueAdress_Not_Find;
    }


    private void delete(String ID, final String codeM) {
        // Permission is checked against the author and the admin codes before any request is
        // built.
        if (canUserModifyNote(codeM)) {
            AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/Zima_Dr/delete_banners.php");
            // Ten-second timeout. The callback runs on the HTTP library's thread, so toasts and
            // reloads go through runOnUiThread.
            post.setTimeout(10000);

            MultipartFormDataBody parameters = new MultipartFormDataBody();
            parameters.addStringPart("ID", ID);
            post.setBody(parameters);

            AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {

                @Override
                public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {

                    // On failure the callback returns early, so result, which may be null, is not
                    // read.
                    if (e != null) {

                        runOnUiThread(new Runnable() {
                            public void run() {

                                Toast.makeText(NotesActivity.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                                e.printStackTrace();

                            }
                        });

                        return;
                    }


                    // ok reloads page 0, and no and null each show their own toast; any other body
                    // is ignored.
                    if (result.equals("ok")) {

                        runOnUiThread(new Runnable() {
                            public void run() {

                                Toast.makeText(NotesActivity.this, "یادداشت شما حذف شد", Toast.LENGTH_LONG).show();
                                page = 0;
                                get_banners(page);
                            }
                        });


                    } else if (result.equals("no")) {

                        runOnUiThread(new Runnable() {
                            public void run() {

                                Toast.makeText(NotesActivity.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                            }
                        });


                    } else if (result.equals("null")) {

                        runOnUiThread(new Runnable() {
                            public void run() {

                                Toast.makeText(NotesActivity.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();

                            }
                        });


                    }


                }

            });
        } else {
            Toast.makeText(this, R.string.user_do_not_have_permission, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens an inline form prefilled with the note's title, plant name and pests, and the positive
     * button sends the edited texts to edit. The EditText fields are assigned right after show,
     * before any click can read them.
     */
    private void AlertEdit(final String ID, String ImageName, String vegName, String pests) {

        MaterialDialog.Builder type_edit = new MaterialDialog.Builder(NotesActivity.this).customView(R.layout.activity_edit_banners, false)
                .positiveText("ویرایش").callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {

                        edit(ID, edit_banners_ImageName.getText().toString(), edit_banners_VegName.getText().toString(),
                                edit_banners_Pests.getText().toString());
                    }
                });

        dialog_edit_banners = type_edit.show();
        edit_banners_ImageName = (EditText) dialog_edit_banners.findViewById(R.id.edit_banners_ImageName);
        edit_banners_VegName = (EditText) dialog_edit_banners.findViewById(R.id.edit_banners_VegName);
        edit_banners_Pests = (EditText) dialog_edit_banners.findViewById(R.id.edit_banners_Pests);

        edit_banners_ImageName.setText(ImageName);
        edit_banners_VegName.setText(vegName);
        edit_banners_Pests.setText(pests);
    }

    private void edit(String ID, String ImageName, String vegName, String pests) {

        // Sends the four fields as multipart parts with a ten-second timeout. A reply of ok
        // reloads from page 0.
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/Zima_Dr/edit_banners.php");
        post.setTimeout(10000);

        MultipartFormDataBody parameters = new MultipartFormDataBody();
        parameters.addStringPart("ID", ID);
        parameters.addStringPart("ImageName", ImageName);
        parameters.addStringPart("VegName", vegName);
        parameters.addStringPart("Pests", pests);
        Log.i("datashow", ID);
        Log.i("datashow", ImageName);
        Log.i("datashow", vegName);
        Log.i("datashow", pests);

        post.setBody(parameters);

        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {

                if (e != null) {

                    runOnUiThread(new Runnable() {
                        public void run() {

                            Toast.makeText(NotesActivity.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();

                        }
                    });

                    return;
                }

                if (result.equals("ok")) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(NotesActivity.this, "یادداشت شما با موفقیت ویرایش شد ", Toast.LENGTH_LONG).show();

                            // preLast is also reset so scrolling can trigger paging again from the
                            // top.
                            page = 0;
                            preLast = 0;
                            try {
                                get_banners(page);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                } else if (result.equals("no")) {

                    runOnUiThread(new Runnable() {
                        public void run() {

                            Toast.makeText(NotesActivity.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                        }
                    });


                } else if (result.equals("null")) {
                    runOnUiThread(new Runnable() {
                        public void run() {

                            Toast.makeText(NotesActivity.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();

                        }
                    });
                }


            }
        });

    }

    /**
     * Asks the server to duplicate the note by ID. Besides the usual replies, an empty body shows
     * a toast that nothing was copied.
     */
    private void Copy(String ID) {

        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/Zima_Dr/copy_banners.php");
        Log.i("cop", "login to copybaner");
        post.setTimeout(10000);

        MultipartFormDataBody parameters = new MultipartFormDataBody();
        parameters.addStringPart("ID", ID);

        post.setBody(parameters);
        Log.i("cop", "setBody");
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {

            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {
                Log.i("cop", String.valueOf(result));
                if (e != null) {
                    Log.i("cop", "null is");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(NotesActivity.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                    return;
                }

                if (result.equals("ok")) {
                    Log.i("cop", "ok is");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(NotesActivity.this, "یادداشت شما با موفقیت کپی شد ", Toast.LENGTH_LONG).show();
                            page = 0;
                            preLast = 0;
                            try {
                                get_banners(page);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (result.equals("no")) {
                    Log.i("cop", "no is");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(NotesActivity.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (result.equals("null")) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(NotesActivity.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (result.equals("")) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(NotesActivity.this, "یادداشت کپی نشد !", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    // check internet connection, then load notes
    private void CheckNet() {

        // Connected means the mobile or Wi-Fi network reports CONNECTED; any other state shows the
        // retry dialog.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {

            try {
                // Loads page as it stands, so the scroll listener and the refresh set it before
                // calling.
                get_banners(page);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // Retry calls CheckNet again, which may show another dialog, and exit finishes the
            // activity.
            MaterialDialog.Builder no_net = new MaterialDialog.Builder(NotesActivity.this).title("عدم اتصال به اینترنت").content("لطفا اتصال به اینترنت خود را بررسی کنید").positiveText("بررسی مجدد").negativeText("خروج").callback(new MaterialDialog.ButtonCallback() {

                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    finish();
                }

                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    CheckNet();
                }
            });
            no_net.show();
        }
    }

    /**
     * Posts the note to the lab endpoint with the Doure, piece code, user code, Note_Yadd, phone,
     * a Status of 1 and an Urgent value derived from priority.
     */
    private void sendToLab(final String ID, String pieceCode, String noteYadd) {
        // The Pass value from the User preferences is sent as Code_M, the current user's code.
        SharedPreferences settings = getSharedPreferences("User", MODE_PRIVATE);
        String Pass_n = settings.getString("Pass", "");
        // Several piece codes joined by vertical bars collapse to All. Example: a|b splits into
        // two parts and becomes All, while a alone is sent as is.
        pieceCode = ((pieceCode.split("\\|").length > 1) ? "All" : pieceCode);

        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/Zima_Dr/Inform_Lab.php");
        post.setTimeout(10000);

        MultipartFormDataBody parameters = new MultipartFormDataBody();
        parameters.addStringPart("ID", ID);
        parameters.addStringPart("Doure_kesht_code", Doure);
        parameters.addStringPart("Pice_code", pieceCode);
        parameters.addStringPart("Code_M", Pass_n);
        parameters.addStringPart("Note_Yadd", noteYadd);

        parameters.addStringPart("Tel_numb", Tel_numb);
        parameters.addStringPart("Status", "1");
        // Priority index 0 sends Urgent 2 and index 1 sends Urgent 1; any other index sends no
        // Urgent part.
        if (priority == 0) {
            parameters.addStringPart("Urgent", "2");
        }
        if (priority == 1) {
            parameters.addStringPart("Urgent", "1");
        }

        post.setBody(parameters);

        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {

            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {

                if (e != null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(NotesActivity.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }

                // ok, no and null each show a toast; other bodies are ignored.
                switch (result) {

                    case "ok":
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(NotesActivity.this, getString(R.string.note_sent_to_successfully), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    case "no":
                        runOnUiThread(new Runnable() {
                            public void run() {

                                Toast.makeText(NotesActivity.this, getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    case "null":
                        runOnUiThread(new Runnable() {
                            public void run() {

                                Toast.makeText(NotesActivity.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();

                            }
                        });
                        break;
                }
            }
        });

    }

    /**
     * Adapter whose count and rows come from the activity's hash_All, not from ArrayAdapter's
     * internal list, so changes to hash_All appear after notifyDataSetChanged.
     */
    public class AD extends ArrayAdapter<String> {
        private LayoutInflater inflater = null;

        public AD() {
            super(NotesActivity.this, R.layout.note_item);

            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return hash_All.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled when convertView is given. The view references go into activity
            // fields that every call overwrites, so the listeners capture hash_get and position
            // instead of those fields.
            row = convertView;
            if (row == null) row = inflater.inflate(R.layout.note_item, parent, false);

            id_List_Img1 = (ImageView) row.findViewById(R.id.id_List_Img1);
            row_List_Title = (TextView) row.findViewById(R.id.row_List_Title);
            row_List_ProductName = (TextView) row.findViewById(R.id.row_List_ProductName);
            llViewBy = (LinearLayout) row.findViewById(R.id.ll_view_by);
            row_List_Date = (TextView) row.findViewById(R.id.row_List_Date);
            row_List_Card = (CardView) row.findViewById(R.id.row_List_Card);
            row_List_by_who = (TextView) row.findViewById(R.id.row_List_by_who);
            tvNumberView = (TextView) row.findViewById(R.id.tv_number_view);

            if (hash_All.size() > 0) {

                final HashMap hash_get = hash_All.get(position);

                row_List_Title.setText(hash_get.get("ImageName").toString());

                // Values are read with toString, so a field that was JSON null shows the text null
                // rather than failing.
                row_List_ProductName.setText(getString(R.string.piece) + hash_get.get("NameOfPice").toString());

                row_List_Date.setText(hash_get.get("Imdate").toString());

                row_List_by_who.setText(getString(R.string.register_by) + hash_get.get("Name").toString() + " " + hash_get.get("Family").toString());

                tvNumberView.setText(hash_get.get("rowcount").toString());

                llViewBy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showViewedByList(hash_get.get("ID").toString());
                    }
                });

                // Imdate is treated as an age in minutes and shown in a larger unit by integer
                // division. Example: 150 gives 150/60 = 2 hours, 3000 gives 3000/60/24 = 2 days,
                // and 100000 gives 69 days, then 2 months. Values 0 and 1 show a fixed label
                // instead of a count, and a non-numeric Imdate makes parseInt throw.
                if (Integer.parseInt(hash_get.get("Imdate").toString()) <= 59) {
                    if (hash_get.get("Imdate").toString().equals("0") || hash_get.get("Imdate").toString().equals("1")) {

                        row_List_Date.setText("همین الان");
                    } else {

                        row_List_Date.setText(hash_get.get("Imdate").toString() + " دقیقه پیش");
                    }

                } else if (Integer.parseInt(hash_get.get("Imdate").toString()) >= 60 && Integer.parseInt(hash_get.get("Imdate").toString()) <= 1439) {
                    int count = Integer.parseInt(hash_get.get("Imdate").toString());
                    count = count / 60;
                    row_List_Date.setText(count + " ساعت پیش");
                } else if (Integer.parseInt(hash_get.get("Imdate").toString()) >= 1440 && Integer.parseInt(hash_get.get("Imdate").toString()) <= 43199) {
                    int count = Integer.parseInt(hash_get.get("Imdate").toString());
                    count = count / 60;
                    count = count / 24;
                    row_List_Date.setText(count + " روز پیش");
                } else if (Integer.parseInt(hash_get.get("Imdate").toString()) >= 43200 && Integer.parseInt(hash_get.get("Imdate").toString()) <= 518339) {
                    int count = Integer.parseInt(hash_get.get("Imdate").toString());
                    count = count / 60;
                    count = count / 24;
                    count = count / 30;
                    row_List_Date.setText(count + " ماه پیش");
                } else if (Integer.parseInt(hash_get.get("Imdate").toString()) >= 518340) {
                    int count = Integer.parseInt(hash_get.get("Imdate").toString());
                    count = count / 60;
                    count = count / 24;
                    count = count / 30;
                    count = count / 12;
                    row_List_Date.setText(count + " سال پیش");

                }

                // An empty vegImg1 loads the bundled drawable instead of a URL. The same drawable
                // is the placeholder while a URL loads.
                if (!((String) hash_get.get("vegImg1")).equals("")) {

                    Picasso.with(NotesActivity.this).load(hash_get.get("vegImg1").toString()).placeholder(R.drawable.badram_vector).into(id_List_Img1);

                } else {

                    Picasso.with(NotesActivity.this).load(R.drawable.badram_vector).placeholder(R.drawable.badram_vector).into(id_List_Img1);
                }
                Log.i("List1", "Picasso tested");

                //Click
                row_List_Card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap opens the single-note screen with the note ID, plus Doure and
                        // doureName under the seasonCode and seasonName keys.
                        Intent intent = new Intent(NotesActivity.this, Show_one_banner.class);
                        intent.putExtra("ID", hash_get.get("ID").toString());
                        intent.putExtra("seasonCode", Doure);
                        intent.putExtra("seasonName", doureName);
                        startActivity(intent);
                    }
                });

                row_List_Card.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // A long press passes this row's values to Alert; get_banners fills all
                        // these keys for every row.
                        Alert(hash_get.get("ID").toString(), position, hash_get.get("ImageName").toString(), hash_get.get("VegName").toString(), hash_get.get("Pests").toString(), hash_get.get("Pice_code").toString(), hash_get.get("Note_Yadd").toString(), hash_get.get("Code_M").toString());
                        return true;
                    }
                });
            }

            return row;
        }
    }

    private boolean isThereFiltering() {
        // Returns true only when every working and committed filter and sort field equals its
        // default, including pieceString equal to All_available_pice_Code; any single change makes
        // it false.
        return sortStatus.equals("Desc") && startDate.equals("") && endDate.equals("") && sort2Status.equals("DESC") && startDateSERVER.equals("") && endDateSERVER.equals("") && persianStartDateSERVER.equals("") && persianEndDateSERVER.equals("") && persianStartDate.equals("") && persianEndDate.equals("") && sortStatusSERVER.equals("Desc") && sort2StatusSERVER.equals("DESC") && Loc_selt_string.equals("All1") && Cate_sort.equals("All1") && personString.equals("All1") && unitString.equals("All1") && pieceString.equals(All_available_pice_Code) && farmString.equals("All1");
    }

    /**
     * Shows who has viewed the given note.
     */
    private void showViewedByList(String currentNoteId) {
        // The progress dialog is dismissed in both the success and error callbacks, including
        // after a parse failure.
        initializeProgress();

        final Map parameters = new HashMap();
        parameters.put("ID", currentNoteId);
        parameters.put("doure_kesht_code", Doure);

        VolleyRequestHelper request = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/Zima_Dr/WhoView.php", parameters, response -> {
            try {
                JSONArray mainObject = new JSONArray(response);
                ArrayList<String> names = new ArrayList<>();
                ArrayList<String> dates = new ArrayList<>();
                for (int i = 0; i < mainObject.length(); i++) {
                    JSONObject object = mainObject.getJSONObject(i);
                    // Timee is passed to StaticFunctions.getPersianDateTime, and the first two
                    // elements of its result are used as the date and time text.
                    String[] persianDateTime = StaticFunctions.getPersianDateTime(object.getString("Timee"));
                    names.add(object.getString("Name") + " " + object.getString("Family"));
                    dates.add(getString(R.string.in_date) + persianDateTime[0] + getString(R.string.in_time) + persianDateTime[1]);
                }
                showPersonDialog(names, dates);
            } catch (JSONException e) {
                Toast.makeText(this, getString(R.string.error_in_receive_information), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
            progressDialog.dismiss();
        }, error -> {
            Toast.makeText(this, getString(R.string.error_in_receive_information), Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
        });

        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    private void showPersonDialog(ArrayList<String> names, ArrayList<String> dates) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.seen_by_dialog_layout, null);
        RecyclerView recyclerView = view.findViewById(R.id.seen_by_recycler_view);
        // Column count follows the width in dp: 900 or more gives three columns, 500 or more gives
        // two, and anything less gives a single list. Example: 1080 px at density 2.625 is about
        // 411 dp, so a single list.
        if (getScreenWidthDp() >= 900) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (getScreenWidthDp() >= 500) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        recyclerView.setAdapter(new SeenByAdapter(this, names, dates));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view)
                .setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(dialog1 -> {
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        });

        dialog.show();
    }

    private int getScreenWidthDp() {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float widthPixels = metrics.widthPixels;
        float density = metrics.density;
        // Pixels divided by density gives dp, and the cast truncates, so 411.4 becomes 411.
        float widthDp = widthPixels / density;
        return (int) widthDp;
    }
}
