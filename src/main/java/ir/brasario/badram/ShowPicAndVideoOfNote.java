/*
 * Fetches the media URLs of one note from the server and shows them as a grid of images. The
 * request is a POST through VolleyRequestHelper carrying the stored password and phone (read from
 * the "User" preferences) and the "Doure" and "Note_Yadd" intent extras. The reply must be a JSON
 * array of objects, each with a "Url" field, and it becomes the list behind PicturesAdapter. A
 * blocking progress dialog is opened for each request and closed in every response branch. Pulling
 * down to refresh sends the same request again.
 */
package ir.brasario.badram;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import ir.brasario.badram.classes.VolleyRequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowPicAndVideoOfNote extends AppCompatActivity
{
    private Toolbar toolbar;
    //Data
    private String doureStr = "", phoneNumberStr = "", noteYadeString = "";
    //Layout
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    // Progress Dialog
    private ProgressDialog progressDialog;
    // Request Queue
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic_and_video_of_note);

        init();

        initToolbar();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The swipe spinner is cleared at once because the modal progress dialog shows the
                // wait instead.
                swipeRefreshLayout.setRefreshing(false);
                getDataFromServer();
            }
        });
    }

    private void init()
    {
        //Get Phone Number from sharedPreferences
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        phoneNumberStr = prefs.getString("Tell", "");

        Intent intent = getIntent();
        // A missing extra leaves these fields null; they are still sent as parameters.
        doureStr = intent.getStringExtra("Doure");
        noteYadeString = intent.getStringExtra("Note_Yadd");

        //init SwipeRefreshLayout
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.view_pic_video_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);

        mRecyclerView = (RecyclerView) findViewById(R.id.view_pic_video_recycler_view);

        // The callbacks set the layout manager and adapter on mRecyclerView, so the view lookup
        // above must happen before this call.
        getDataFromServer();
    }

    private void getDataFromServer()
    {
        // Each call creates a new dialog and stores it in the field; the callbacks dismiss
        // whatever the field holds when they run.
        initializeProgress();

        //Get Pass From Sharedpreferences
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        String Pass = sharedPref.getString("Pass", "");

        // Set Parameters For Send to Server
        Map<String, String> params = new HashMap<String, String>();
        params.put("Code_M", Pass);
        params.put("Doure", doureStr);
        params.put("Tel_numb", phoneNumberStr);
        params.put("Note_Yadd", noteYadeString);

        String url = "http://203.0.113.10/Zima_Dr/get_pics_videos_of_notes.php";
        VolleyRequestHelper myReq = new VolleyRequestHelper(Method.POST, url, params, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {
                try
                {
                    // A body that is not a JSON array, or an element without "Url", throws
                    // JSONException and leads to the error toast below. In that case the grid
                    // keeps its previous contents.
                    JSONArray jsonArr = new JSONArray(response);
                    ArrayList<String> urls = new ArrayList<>();

                    for (int i = 0; i < jsonArr.length(); i++)
                    {
                        JSONObject obj = (JSONObject) jsonArr.get(i);
                        urls.add(obj.getString("Url"));
                    }
                    // The column count is the screen width in dp divided by 150. For example, 1080
                    // px at density 3 gives 360 dp, and 360 / 150 = 2 columns. A width under 150
                    // dp gives 0, which max raises to 1.
                    mRecyclerView.setLayoutManager(new GridLayoutManager(ShowPicAndVideoOfNote.this, Math.max(1, getScreenWidthDp() / 150)));
                    mRecyclerView.setAdapter(new PicturesAdapter(urls));
                    progressDialog.dismiss();
                }
                // try of JSONArray
                catch (JSONException e)
                {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(ShowPicAndVideoOfNote.this, R.string.error_in_receive_information, Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(ShowPicAndVideoOfNote.this, R.string.on_error_response, Toast.LENGTH_LONG).show();
                Log.e("ShowPicAndVideoOfNote", error.toString());
                progressDialog.dismiss();
            }
        });

        // The queue is created on the first request and reused for refreshes, so onDestroy has a
        // single queue to stop.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(myReq);
    }

    @Override
    protected void onDestroy()
    {
        // Stopping the queue halts its dispatchers, so queued requests are not processed after the
        // activity is destroyed.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    //Init Progress Dialog
    private void initializeProgress()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        // The dialog cannot be dismissed by the user; only the request callbacks close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    //Init Toolbar
    private void initToolbar()
    {
        toolbar = (Toolbar) findViewById(R.id.view_pic_video_toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar is expected
        // to be non-null here.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.view_pic_video_of_note));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            //Action Bar Home Button
            case android.R.id.home:
                // The toolbar's Up arrow acts exactly like the back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // the pictures in a grid; a tap shows them full screen
    private class PicturesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        /**
         * The adapter keeps the list it is given, so every row and every tap see the same URL
         * list.
         */
        private final ArrayList<String> urls;

        PicturesAdapter(ArrayList<String> urls)
        {
            this.urls = urls;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // ViewHolder is abstract, hence the empty anonymous subclass. The inflated root of
            // pic_of_note_item is later cast to ImageView, so that root must be an ImageView.
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.pic_of_note_item, parent, false)) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            Picasso.with(ShowPicAndVideoOfNote.this).load(urls.get(position)).placeholder(R.drawable.badram_vector).into((ImageView) holder.itemView);
            // A tap sends the whole URL list, not just the tapped position, to FullScreen under
            // the key "Adress".
            holder.itemView.setOnClickListener(view -> startActivity(new Intent(ShowPicAndVideoOfNote.this, FullScreen.class).putExtra("Adress", urls)));
        }

        @Override
        public int getItemCount()
        {
            return urls.size();
        }
    }

    private int getScreenWidthDp()
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float widthPixels = metrics.widthPixels;
        float density = metrics.density;

        // The cast truncates toward zero, so 359.9 dp becomes 359.
        return (int) (widthPixels / density);
    }
}
