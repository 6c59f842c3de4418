/*
 * Fetches the advice for one day and device, lists it, and opens any entry in Comment_text when
 * tapped. onCreate splits the incoming date into year, month and day and passes them with the
 * device code to get_comments, which posts them to the server through one lazily created Volley
 * queue. The JSON reply is flattened into CommentList, seven strings per record, then turned into
 * parallel title and body arrays plus a title/body pair list in CommentListfo_Intent.
 * refreshDisplay binds the arrays to a CustomListViewComments adapter and maps each tapped row
 * back to its pair.
 */
package ir.brasario.badram.littlebadram;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import ir.brasario.badram.R;
import ir.brasario.badram.classes.CustomListViewComments;
import ir.brasario.badram.classes.VolleyRequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comments extends AppCompatActivity {
    ListView listview;
    ArrayAdapter<String> adapter;
    TextView TextComments, Date_announce;
    private String DVC_code = "", FarmeName = "", Doure = "", Pice_code = "", Tel_numb = "";
    /**
     * Flat record store: each server record adds seven entries in fixed order, ID, C_ID, title,
     * text, daily flag, colour code and Impc, so record n starts at index 7n.
     */
    ArrayList<String> CommentList = new ArrayList<String>();
    /**
     * Holds a title then a body for every displayed row, so row p reads indices 2p and 2p+1.
     */
    ArrayList<String> CommentListfo_Intent = new ArrayList<String>();
    ArrayList<String[]> CommentList2 = new ArrayList<String[]>();
    /**
     * Set once any record is parsed; the UI step builds rows only when it is true.
     */
    boolean Recive_data = false;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        String Date_info = getIntent().getExtras().getString("Date_info");
        DVC_code = getIntent().getExtras().getString("DVC_code");
        FarmeName = getIntent().getExtras().getString("piece_name");
        Doure = getIntent().getExtras().getString("Doure");
        Pice_code = getIntent().getExtras().getString("Pice_code");
        Tel_numb = getIntent().getExtras().getString("Tel_numb");
        // Date_info must hold at least three dash-separated parts, read in order as year, month
        // and day; fewer parts throw at the indexing below.
        String[] separated = Date_info.split("-");
        //Get comment
        get_comments(separated[0], separated[1], separated[2], DVC_code);
        // get_comments only queues the request; Volley delivers the reply later on the main
        // thread, by which time listview has been found here.
        listview = (ListView) findViewById(R.id.listview_comment);
        initToolbar();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatch threads, so pending requests are not sent once the
        // activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Builds the adapter from the title, body and image arrays, all indexed by row, and installs a
     * click handler that looks up the tapped row's title/body pair.
     */
    private void refreshDisplay(String[] title_list, String[] text_list, Integer[] image_List) {
        // creat a adapter
        CustomListViewComments customAdapter = new CustomListViewComments(this, title_list, text_list, image_List);
        listview.setAdapter(customAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // An empty pair list means nothing was parsed, so a toast replaces navigation.
                if (CommentListfo_Intent.size() > 0) {
                    Intent intent = new Intent(Comments.this, Comment_text.class);
                    // Pairs are stored title first, so row 2 reads its title at index 4 and its
                    // body at index 5.
                    intent.putExtra("CommentTtile", CommentListfo_Intent.get(position * 2));
                    intent.putExtra("CommentText", CommentListfo_Intent.get(position * 2 + 1));
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_advice_this_day, Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    /**
     * Sends year, month, day and device code as POST parameters; the reply is a JSON array of
     * comment objects whose fields are copied into CommentList in record order.
     */
    void get_comments(final String Year, String Month, String Day, String DVC_Code) {
        Map<String, String> params = new HashMap<>();
        params.put("Year", String.valueOf(Year));
        params.put("Month", String.valueOf(Month));
        params.put("Day", String.valueOf(Day));
        params.put("DVC", DVC_Code);

        String url = "http://203.0.113.10/Dr/Get_comments.php";
        VolleyRequestHelper volleyRequestHelper = new VolleyRequestHelper(Request.Method.POST, url,
                params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // recived data for each comment
                try {
                    // A reply that is not a JSON array raises JSONException, which is only
                    // printed, so no rows and no toast appear.
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject) array.get(i);
                        String CommentID = object.getString("ID");
                        // These seven adds must stay in this order, because every reader below
                        // finds fields by offset from the record start.
                        CommentList.add(CommentID);
                        CommentList.add(object.getString("C_ID"));
                        CommentList.add(object.getString("Comment_title"));
                        CommentList.add(object.getString("Comment_text"));
                        CommentList.add(object.getString("Daily_or_not"));
                        CommentList.add(object.getString("Colr_code"));
                        CommentList.add(object.getString("Impc"));
                        Recive_data = true;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty reply shows the no-advice toast instead of a list.
                            if (CommentList.size() > 0) {
                                if (Recive_data) {
                                    int size = 0;
                                    int page, page2;
                                    page = 0;
                                    // This first pass only sizes the row arrays, adding up the
                                    // ";"-separated pieces of every "100" comment's text and one
                                    // row for any other comment. For example, "100" texts "a;b;c"
                                    // and "d" give a size of 4.
                                    for (int comment = 0; comment < CommentList.size() / 7; comment++) {
                                        {
                                            // Offset 3 is the comment text and offset 4 the daily
                                            // flag; page advances by seven to the next record.
                                            String[] Words = CommentList.get(page + 3).split(";");
                                            CommentList2.add(Words);
                                            size += CommentList.get(page + 4).equals("100") ? Words.length : 1;
                                            page += 7;
                                        }
                                    }
                                    // Title_com and Title_coms are parallel: index page2 holds one
                                    // row's title and body, filled in the same order the sizing
                                    // pass counted them.
                                    String[] Title_com = new String[size];
                                    String[] Title_coms = new String[size];
                                    page = 0;
                                    page2 = 0;
                                    // This pass fills the rows; page2 ends equal to size only
                                    // while it applies the same "100" test and ";" split as the
                                    // sizing pass.
                                    for (int comment = 0; comment < CommentList.size() / 7; comment++) {
                                        {
                                            String[] Words = CommentList.get(page + 3).split(";");

                                            // A "100" record yields one row per ";" piece, each
                                            // piece carrying its own title line.
                                            if (CommentList.get(page + 4).equals("100")) {
                                                for (int j = 0; j < Words.length; j++) {
                                                    String[] Splite_words = Words[j].split("\n");
                                                    // A piece starting with a newline has an empty first
                                                    // line, so its title is the second line; for
                                                    // "\nFrost\nCover" the title is "Frost" and the
                                                    // body, cut from the newline at index 0, is the
                                                    // whole piece.
                                                    if (Splite_words.length > 1 && Splite_words[0].equals("")) {
                                                        Title_com[page2] = Words[j].split("\n")[1];
                                                        String Text_comment = Words[j];
                                                        Title_coms[page2] = Text_comment.substring(Text_comment.indexOf('\n'));
                                                        CommentListfo_Intent.add(Title_com[page2]);
                                                        CommentListfo_Intent.add(Title_coms[page2]);
                                                        page2++;
                                                    } else {
                                                        // Otherwise the first line is the title and the body
                                                        // runs from the first newline on: "Frost\nCover"
                                                        // gives title "Frost" and body "\nCover", while a
                                                        // piece without a newline gives Math.max(0, -1) = 0,
                                                        // so its body is the whole piece.
                                                        Title_com[page2] = Words[j].split("\n")[0];
                                                        String Text_comment = Words[j];
                                                        Title_coms[page2] = Text_comment.substring(Math.max(0, Text_comment.indexOf('\n')));
                                                        CommentListfo_Intent.add(Title_com[page2]);
                                                        CommentListfo_Intent.add(Title_coms[page2]);
                                                        page2++;
                                                    }
                                                }
                                                page += 7;
                                            } else {
                                                // Any other flag makes one row from the record's own
                                                // title (offset 2) and text (offset 3).
                                                Title_com[page2] = CommentList.get(page + 2);
                                                Title_coms[page2] = CommentList.get(page + 3);
                                                CommentListfo_Intent.add(Title_com[page2]);
                                                CommentListfo_Intent.add(Title_coms[page2]);
                                                page2++;
                                                page += 7;
                                            }
                                        }
                                    }
                                    // set our images
                                    Integer[] imgid = new Integer[40];
                                    // Each of the 40 slots gets the same drawable.
                                    for (int z = 0; z < 40; z++) {
                                        imgid[z] = R.drawable.badram_vector;
                                    }

                                    // Rows are handed to the list only after both passes, so the
                                    // click handler reads a finished pair list.
                                    refreshDisplay(Title_com, Title_coms, imgid);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.no_advice_this_day, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // The queue is created on the first request and reused by later ones.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(volleyRequestHelper);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {

        Toolbar toolbar = findViewById(R.id.little_badram_comments_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title joins a string resource with the piece name received in the extras.
        setTitle(getString(R.string.recommendation_in_piece) + " " + FarmeName);
    }
}
