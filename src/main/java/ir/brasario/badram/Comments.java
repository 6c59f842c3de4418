/*
 * Shows the recommendations for one device and day. onCreate reads the date, device and piece
 * details from the launching intent, splits the date on '-' into year, month and day, and posts
 * them with the device code to a server script. The reply is a JSON array of records, which is
 * flattened into CommentList at seven strings per record. On the UI thread these are turned into
 * parallel title, description and icon arrays for a custom list adapter. Records whose fifth field
 * is "100" expand into one row per ';'-separated part of their text; other records give one row
 * each.
 */
package ir.brasario.badram;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import ir.brasario.badram.classes.CustomListViewComments;
import ir.brasario.badram.classes.VolleyRequestHelper;
import ir.brasario.badram.littlebadram.Comment_text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comments extends AppCompatActivity {
    ListView listview;
    /**
     * Flat buffer of server fields, seven per record in the order ID, C_ID, title, text, daily
     * flag, colour code, Impc; readers address a field as record*7+offset.
     */
    ArrayList<String> CommentList = new ArrayList<>();
    /**
     * Title and description of each displayed row, stored in pairs in adapter order, so row p sits
     * at 2p and 2p+1.
     */
    ArrayList<String> CommentListfo_Intent = new ArrayList<>();
    /**
     * Receives the ';'-split text of each record, one array per record, in record order.
     */
    ArrayList<String[]> CommentList2 = new ArrayList<>();
    /**
     * Becomes true once at least one record has been parsed.
     */
    boolean Recive_data = false;
    private RequestQueue requestQueue;
    ArrayAdapter<String> adapter;
    private String deviceCode = "";
    private String currentDate = "";
    private String farmerName = "";
    private String selectedDoure = "";
    private String pieceCode = "";
    private String tellNumber = "";
    private String selectedDay = "";
    private String selectedMonth = "";
    private String selectedYear = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments);
        listview = (ListView) findViewById(R.id.listview_comment);

        // getExtras() is dereferenced directly, so the activity must be started with a bundle
        // holding these keys.
        currentDate = getIntent().getExtras().getString("Date_info");
        deviceCode = getIntent().getExtras().getString("DVC_code");
        farmerName = getIntent().getExtras().getString("piece_name");
        selectedDoure = getIntent().getExtras().getString("Doure");
        pieceCode = getIntent().getExtras().getString("Pice_code");
        tellNumber = getIntent().getExtras().getString("Tel_numb");

        // Date_info must have at least three '-'-separated parts, taken as year, month and day;
        // fewer parts throw ArrayIndexOutOfBoundsException on the next line.
        String[] separated = currentDate.split("-");
        get_comments(separated[0], separated[1], separated[2], deviceCode);
    }

    /**
     * Builds a fresh adapter over three parallel arrays of equal length, then installs a click
     * listener that maps a row position to its stored title and description pair.
     */
    private void refreshDisplay(String[] myList, String[] description, Integer[] imgid) {
        CustomListViewComments adapter = new CustomListViewComments(Comments.this, myList, description, imgid);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row p reads entries 2p and 2p+1; when nothing was parsed, the same
                // no-recommendation toast as the empty reply is shown instead.
                if (CommentListfo_Intent.size() > 0) {
                    Intent myIntent = new Intent(Comments.this, Comment_text.class);
                    myIntent.putExtra("CommentTtile", CommentListfo_Intent.get(position * 2));
                    myIntent.putExtra("CommentText", CommentListfo_Intent.get(position * 2 + 1));
                    startActivity(myIntent);
                } else
                    Toast.makeText(getApplicationContext(), " برای روز مورد نظر توصیه ای وجود ندارد", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Sends the date parts and device code as POST form parameters; the reply is handled later in
     * the listener below, not before this method returns.
     */
    void get_comments(String Year, String Month, String Day, String DVC) {
        final String URL = "http://203.0.113.10/Zima_Dr/Get_comments.php";
        Map<String, String> params = new HashMap<String, String>();
        params.put("Year", String.valueOf(Year));
        params.put("Month", String.valueOf(Month));
        params.put("Day", String.valueOf(Day));
        params.put("DVC", DVC);
        VolleyRequestHelper jsonObjReq = new VolleyRequestHelper(Request.Method.POST, URL, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that is not an array, or a record missing any key, throws
                            // JSONException; the catch below then skips the UI step, so nothing is
                            // shown.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                String ID_comment = jsonObject.getString("ID");
                                // The order of these adds fixes the offsets used later: 0 ID, 1
                                // C_ID, 2 title, 3 text, 4 daily flag, 5 colour, 6 Impc.
                                CommentList.add(ID_comment);

                                String C_ID_comment = jsonObject.getString("C_ID");
                                CommentList.add(C_ID_comment);

                                String Comment_title = jsonObject.getString("Comment_title");
                                CommentList.add(Comment_title);

                                String Comment_text = jsonObject.getString("Comment_text");
                                CommentList.add(Comment_text);

                                String Daily_or_not = jsonObject.getString("Daily_or_not");
                                CommentList.add(Daily_or_not);

                                String Colr_code = jsonObject.getString("Colr_code");
                                CommentList.add(Colr_code);

                                String Impc = jsonObject.getString("Impc");
                                CommentList.add(Impc);

                                Recive_data = true;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty JSON array leaves CommentList empty, and the toast
                                    // in the else branch is shown.
                                    if (CommentList.size() > 0) {
                                        if (Recive_data) {
                                            int length_comments = 0;
                                            // Must equal the number of fields added per record
                                            // above, or every offset read shifts.
                                            final int step = 7;
                                            // Each comment text may hold several parts separated by ';'
                                            for (int i = 0; i < CommentList.size() / step; i = i + 1) {
                                                String[] separatedComments = CommentList.get(i * step + 3).split(";");
                                                CommentList2.add(separatedComments);
                                                // A first pass counts the rows so the arrays can be
                                                // sized. Example: two records, the first flagged
                                                // "100" with text "a;b;c" and the second not, give 3
                                                // + 1 = 4 rows.
                                                length_comments += CommentList.get(i * step + 4).equals("100") ? separatedComments.length : 1;
                                            }
                                            String[] myList = new String[length_comments];
                                            String[] description = new String[length_comments];
                                            Integer[] imgid = new Integer[length_comments];
                                            int k = 0;
                                            // The second pass repeats the same split and flag
                                            // test, with k as a running row index, so k ends at
                                            // the count from the first pass.
                                            for (int i = 0; i < CommentList.size() / step; i = i + 1) {
                                                String[] CommentList_temp = CommentList.get(i * step + 3).split(";");
                                                if (CommentList.get(i * step + 4).equals("100")) {
                                                    for (String Badram : CommentList_temp) {
                                                        // Leading newlines are stripped; the first line
                                                        // becomes the title and the rest, from the first
                                                        // '\n' inclusive, the description. Example:
                                                        // "\nHead\nBody" becomes "Head\nBody", giving title
                                                        // "Head" and description "\nBody".
                                                        if (Badram.isEmpty() || Badram.startsWith("\n")) {
                                                            Badram = Badram.replaceFirst("^\n+", "");
                                                            myList[k] = Badram.split("\n")[0];
                                                            description[k] = Badram.indexOf('\n') >= 0 ? Badram.substring(Badram.indexOf('\n')) : "";
                                                        } else {
                                                            // A part with no newline, such as "Head", gives
                                                            // title "Head" and an empty description.
                                                            myList[k] = Badram.split("\n")[0];
                                                            description[k] = Badram.indexOf('\n') >= 0 ? Badram.substring(Badram.indexOf('\n')) : "";
                                                        }

                                                        CommentListfo_Intent.add(myList[k]);
                                                        CommentListfo_Intent.add(description[k]);
                                                        k++;
                                                    }
                                                } else {
                                                    // A record not flagged "100" is shown whole: its
                                                    // title field at offset 2 and its unsplit text at
                                                    // offset 3.
                                                    myList[k] = CommentList.get(i * step + 2);
                                                    description[k] = CommentList.get(i * step + 3);
                                                    CommentListfo_Intent.add(myList[k]);
                                                    CommentListfo_Intent.add(description[k]);
                                                    k++;
                                                }

                                                imgid[i] = R.drawable.badram_vector;
                                            }
                                            // The arrays go to the adapter only after both passes,
                                            // so all three are complete and of equal length.
                                            refreshDisplay(myList, description, imgid);
                                        }
                                    } else
                                        Toast.makeText(getApplicationContext(), " برای روز مورد نظر توصیه ای وجود ندارد", Toast.LENGTH_SHORT).show();

                                }
                            });
                        } catch (JSONException e) {
                            // Parse failures are only logged; the user sees no message.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors are ignored, so the list stays empty without a toast.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // Adding request to Request queue
        requestQueue = Volley.newRequestQueue(this);
        // A new queue is created and started on each call; it is stored in the field so onDestroy
        // can stop it.
        requestQueue.add(jsonObjReq);
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping halts the queue's dispatchers, so no further queued work runs for this
            // activity.
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
