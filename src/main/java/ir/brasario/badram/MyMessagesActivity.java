/*
 * Shows a paged list of messages that it fetches from a server by POST. The six lists hold one
 * value per message at the same index, and the adapter reads from them. init reads the intent
 * extras, builds the toolbar, picks a layout by screen width, wires the infinite-scroll listener,
 * swipe refresh and the send button, then loads page 1. For page 1, getMessages shows a blocking
 * progress dialog; for later pages it appends a null loading row, and the response handler
 * replaces that row with parsed rows. The page and isLoading fields gate further requests, and
 * every request is tagged with the activity so that refresh and onDestroy can cancel it.
 */
package ir.brasario.badram;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.brasario.badram.classes.MyMessagesAdapter;
import ir.brasario.badram.classes.PreferenceUtils;
import ir.brasario.badram.classes.VolleyRequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessagesActivity extends AppCompatActivity implements MyMessagesAdapter.ItemClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;

    // Data
    private ArrayList<String> messageIdArray;
    /**
     * Each list holds one entry per message at the same index; messageIdArray alone may end with a
     * null loading placeholder, so it can be one entry longer than the others.
     */
    private ArrayList<String> titleArray;
    private ArrayList<String> senderNameArray;
    private ArrayList<String> typeArray;
    private ArrayList<String> priorityArray;
    private ArrayList<String> timeArray;

    // From previous activity
    private String doureKesht;
    /**
     * These intent values are sent on unchanged to the send-message screen and to the request
     * parameters.
     */
    private String pieceCode;
    private String doureName;

    // RecyclerView
    private MyMessagesAdapter adapter;
    private RecyclerView mRecyclerView;

    // Loading
    private int page = 1;
    /**
     * True while a later page is in flight, and also after a page shorter than ten rows, which
     * stops further scroll loading until a refresh resets it.
     */
    boolean isLoading = false;

    private ProgressDialog progressDialog;

    private RequestQueue requestQueue;

    /**
     * Chooses "All" instead of "One" for the One_Or_All request parameter.
     */
    private boolean comeFromSeason = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_messages);

        init();
    }

    @Override
    public void onRecyclerViewItemClick(View view, int position) {

        // Positions past the end of the id list are ignored, so no extras are read out of range.
        if (position >= messageIdArray.size()) {
            return;
        }
        Intent intent = new Intent(this, ViewOneMessage.class);
        intent.putExtra("id", messageIdArray.get(position));
        intent.putExtra("sender_name", senderNameArray.get(position));
        intent.putExtra("doureKesht", doureKesht);
        startActivity(intent);

    }

    @Override
    public void onRecyclerViewItemLongClick(View view, int position) {

    }

    private void init() {

        doureKesht = getIntent().getStringExtra("Doure");
        pieceCode = getIntent().getStringExtra("Pice_code");
        doureName = getIntent().getStringExtra("doureName");

        // A missing extra leaves comeFromSeason false; only the exact value "Yes" sets it.
        if (getIntent().getStringExtra("comeFromSeason") != null) {
            comeFromSeason = getIntent().getStringExtra("comeFromSeason").equals("Yes");
        }

        initToolbar();
        initArrayList();

        swipeRefreshLayout = findViewById(R.id.my_messages_swipe_refresh_layout);
        mRecyclerView = findViewById(R.id.my_messages_recycler_view);

        // Width is in dp: 1200 or more gives three columns, 800 or more gives two, anything else a
        // single list. For example, 1280 px at density 2.0 is 640 dp, which gives a linear list.
        if (getScreenWidthDp() >= 1200) {
            RecyclerView.LayoutManager mLayoutManager;
            mLayoutManager = new GridLayoutManager(this, 3);
            mRecyclerView.setLayoutManager(mLayoutManager);
        } else if (getScreenWidthDp() >= 800) {
            RecyclerView.LayoutManager mLayoutManager;
            mLayoutManager = new GridLayoutManager(this, 2);
            mRecyclerView.setLayoutManager(mLayoutManager);
        } else {  // if screen size is small
            LinearLayoutManager mLayoutManager;
            mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mLayoutManager);
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast also holds for both grid layouts, because GridLayoutManager extends
                // LinearLayoutManager.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading) {
                    // When the last row is fully visible, the page number is raised and the next
                    // page is requested; isLoading is set so that further scroll events do not
                    // send duplicate requests.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == messageIdArray.size() - 1) {
                        //bottom of list!
                        page++;
                        getMessages(page);
                        isLoading = true;
                    }
                }
            }
        });

        // The refresh spinner is hidden at once, tagged requests still in flight are cancelled so
        // that stale responses cannot append to the new lists, and loading restarts from page 1
        // with fresh lists.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            if (requestQueue != null) {
                requestQueue.cancelAll(this);
            }
            initArrayList();
            isLoading = false;
            page = 1;
            getMessages(1);
        });

        FloatingActionButton floatingActionButton = findViewById(R.id.fab_send_new_message);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyMessagesActivity.this, SendMessageActivity.class);
                intent.putExtra("fromNote", "false");
                intent.putExtra("Doure", doureKesht);
                intent.putExtra("Pice_code", pieceCode);
                intent.putExtra("doureName", doureName);
                startActivity(intent);

            }
        });

        getMessages(page);
    }

    private void getMessages(final int pages) {

        // For later pages, a null id is appended as a loading row and the adapter is told about
        // the insertion; the response handlers remove it again.
        if (pages == 1) {
            initializeProgress();
        } else { // pages > 1: show a loading row at the end of the list
            messageIdArray.add(null);
            adapter.notifyItemInserted(messageIdArray.size() - 1);
        }

        Map<String, String> params = new HashMap<>();
        params.put("Page", String.valueOf(pages));
        // The member code comes from the stored password preference.
        params.put("Code_M", PreferenceUtils.getPassword(this));
        params.put("Pice_code", pieceCode);
        params.put("Doure", doureKesht);
        if (comeFromSeason) {
            params.put("One_Or_All", "All");
        } else params.put("One_Or_All", "One");

        VolleyRequestHelper volleyRequest = new VolleyRequestHelper(Request.Method.POST,
                "http://203.0.113.10/Dr/GetMessages.php", params,
                response -> {

                    try {

                        JSONArray jsonArray = new JSONArray(response);

                        if (jsonArray.length() > 0) {

                            // The placeholder is removed before appending, so the ids stay aligned
                            // with the other five lists.
                            if (pages > 1) {
                                messageIdArray.remove(messageIdArray.size() - 1);
                                int scrollPosition = messageIdArray.size();
                                adapter.notifyItemRemoved(scrollPosition);
                            }

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                                messageIdArray.add(jsonObject.getString("ID"));
                                titleArray.add(jsonObject.getString("title"));
                                // The displayed sender is the first name and family name joined by
                                // a space.
                                senderNameArray.add(jsonObject.getString("sender_name") + " " + jsonObject.getString("sender_Family"));
                                typeArray.add(jsonObject.getString("type_id"));
                                priorityArray.add(jsonObject.getString("priority_id"));
                                timeArray.add(jsonObject.getString("Timee"));

                            }

                            // The first page creates the adapter over the filled lists; later
                            // pages only notify the adapter, which already holds the same list
                            // objects.
                            if (pages == 1) {
                                progressDialog.dismiss();
                                initRecyclerView();
                            } else { // pages > 1
                                adapter.notifyDataSetChanged();
                            }

                            // a full page means more messages may follow
                            if (jsonArray.length() == 10) {
                                // A short page, for example seven rows, leaves isLoading true, so
                                // no more pages are requested.
                                isLoading = false;
                            }

                        } else { // if we get a empty json array from the server
                            // An empty first page still installs an empty adapter before the alert
                            // is shown; an empty later page removes the placeholder and leaves
                            // isLoading true, which ends paging.
                            if (pages == 1) {
                                progressDialog.dismiss();
                                initRecyclerView();
                                showAlertDialog(getString(R.string.no_received_information));
                            } else { // pages > 1
                                messageIdArray.remove(messageIdArray.size() - 1);
                                int scrollPosition = messageIdArray.size();
                                adapter.notifyItemRemoved(scrollPosition);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse failure for a later page, the placeholder is removed, the
                        // page number is rolled back and loading is re-enabled, so the next scroll
                        // to the bottom retries the same page.
                        if (pages == 1) {
                            progressDialog.dismiss();
                        } else {
                            removeLoadingRow();
                            page--;
                            isLoading = false;
                        }
                    }
                }, error -> {
            // Network errors follow the same recovery as parse failures.
            Log.e("ErrorInGetMessage: ", error.toString());
            if (pages == 1) {
                progressDialog.dismiss();
            } else {
                removeLoadingRow();
                page--;
                isLoading = false;
            }
        });


        // The queue is created once and reused for every page.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // The tag lets cancelAll(this) in refresh and onDestroy reach this request.
        volleyRequest.setTag(this);
        requestQueue.add(volleyRequest);
    }

    /**
     * Removes the last entry only when it is the null placeholder, so a call with no placeholder
     * present leaves the list unchanged.
     */
    private void removeLoadingRow() {
        int last = messageIdArray.size() - 1;
        if (last >= 0 && messageIdArray.get(last) == null) {
            messageIdArray.remove(last);
            adapter.notifyItemRemoved(last);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled and the queue stopped before destruction, so no response
        // callback runs against a destroyed activity.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void initRecyclerView() {

        // The adapter receives the same list instances that getMessages appends to; a refresh
        // replaces the lists, so a new adapter is needed after it.
        adapter = new MyMessagesAdapter(this, messageIdArray, titleArray,
                senderNameArray, typeArray, priorityArray, timeArray);
        adapter.setClickListener(this);
        mRecyclerView.setAdapter(adapter);

    }

    private void initToolbar() {

        Toolbar toolbar = findViewById(R.id.my_messages_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title is the messages string resource followed directly by the season name.
        setTitle(getString(R.string.messages) + doureName);
    }

    /**
     * New lists are created rather than cleared, so the old adapter keeps its lists until
     * initRecyclerView swaps in a new adapter.
     */
    private void initArrayList() {

        messageIdArray = new ArrayList<>();
        titleArray = new ArrayList<>();
        senderNameArray = new ArrayList<>();
        typeArray = new ArrayList<>();
        priorityArray = new ArrayList<>();
        timeArray = new ArrayList<>();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This ID represents the Home or Up button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private int getScreenWidthDp() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Pixels divided by density gives dp, truncated toward zero; for example, 1080 px at
        // density 2.625 gives 411.
        return (int) (metrics.widthPixels / metrics.density);
    }

    /**
     * The dialog can be closed only with its OK button.
     */
    private void showAlertDialog(String msg) {

        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .show();
    }

    private void initializeProgress() {

        // The dialog cannot be cancelled; only the page-1 response and error handlers dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

    }
}
