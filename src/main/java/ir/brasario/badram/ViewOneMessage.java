/*
 * Shows one message fetched by its id and lets the user open whatever it is attached to. onCreate
 * reads the intent extras, hides the text and attachment sections, wires the attachment button,
 * sets up the toolbar, then calls getMessageDetails. That method posts the id and parses the
 * reply. It maps the type and priority codes to labels and hands everything to initializeView,
 * which fills the views and sets the containsNote or containsProcess flag. The button reads those
 * flags later and either opens the note screen or passes processId to viewProcess, which picks a
 * screen from the id's prefix.
 */
package ir.brasario.badram;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import ir.brasario.badram.classes.VolleyRequestHelper;
import ir.brasario.badram.littlebadram.classes.StaticFunctions;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Message fields start as empty strings and both flags start false, so a tap before the reply
 * arrives does nothing.
 */
public class ViewOneMessage extends AppCompatActivity {
    // UI views
    private TextView tvTitle, tvText, tvTime, tvType, tvPriority, tvAppendix;
    private LinearLayout llTextMessage, llViewAppendix;
    private Button btnViewAppendix;
    private ProgressDialog progressDialog;
    private RequestQueue requestQueue;

    // Message details
    private String title = "", text = "", time = "", type = "", priority = "", noteId = "",  processId = "";
    /**
     * At most one of these becomes true, because initializeView checks the note first and the
     * process only in its else branch.
     */
    private boolean containsNote = false,  containsProcess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_one_message);

        // Retrieve data from intent
        String sender = getIntent().getStringExtra("sender_name");
        // msgId is the only request parameter, and doureKesht is passed on unchanged as the season
        // code to both the note screen and the process screens.
        final String msgId = getIntent().getStringExtra("id");
        final String doureKesht = getIntent().getStringExtra("doureKesht");

        // Initialize views
        tvTitle = findViewById(R.id.tv_message_title);
        tvText = findViewById(R.id.tv_message_text);
        tvTime = findViewById(R.id.tv_message_time);
        tvType = findViewById(R.id.tv_message_type);
        tvPriority = findViewById(R.id.tv_message_priority);
        tvAppendix = findViewById(R.id.tv_message_appendix);
        llTextMessage = findViewById(R.id.ll_text_of_message);
        llViewAppendix = findViewById(R.id.ll_view_message_appendix);

        // Hide layouts initially
        llTextMessage.setVisibility(View.GONE);
        llViewAppendix.setVisibility(View.GONE);

        // Set up view appendix button click listener
        btnViewAppendix = findViewById(R.id.btn_view_appendix);
        btnViewAppendix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two checks are independent ifs, but initializeView never sets both flags, so
                // one tap starts at most one activity.
                if (containsNote) {
                    Intent intent = new Intent(ViewOneMessage.this, Show_one_banner.class);
                    intent.putExtra("ID", noteId);
                    intent.putExtra("seasonCode", doureKesht);
                    intent.putExtra("seasonName", "");
                    startActivity(intent);
                }
                if (containsProcess) {
                    viewProcess(processId, doureKesht);
                }
            }
        });

        // The title is built as the message_from string followed by sender, so a null extra would
        // show the text "null".
        initToolbar(sender);
        getMessageDetails(msgId);
    }

    // Initialize the toolbar
    private void initToolbar(String sender) {
        Toolbar toolbar = findViewById(R.id.view_one_message_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.message_from) + sender);
    }

    // Get all message details from server
    private void getMessageDetails(String msgId) {
        // The dialog is not cancelable, and both response paths below dismiss it.
        initializeProgress(getString(R.string.receiving_information));

        // POSTs a single "ID" field and expects a JSON array whose first element holds the message
        // columns.
        VolleyRequestHelper request = new VolleyRequestHelper(
                Request.Method.POST,
                "http://203.0.113.10/Zima_Dr/GetOneMessages.php",
                new HashMap<String, String>() {{
                    put("ID", msgId);
                }},
                response -> {
                    try {
                        // An empty array makes getJSONObject(0) throw, which falls into the catch
                        // below and shows the receive-error toast instead of any content.
                        JSONArray jsonResponse = new JSONArray(response);
                        JSONObject jsonObject = jsonResponse.getJSONObject(0);

                        title = jsonObject.getString("title");
                        // isNull is true for a missing key as well as a JSON null, so absent, null
                        // or empty text_val all become "", and initializeView treats "" as no
                        // text; note_id and process_id are normalised the same way.
                        text = (jsonObject.isNull("text_val") || jsonObject.getString("text_val").equals("")) ? "" : jsonObject.getString("text_val");
                        time = jsonObject.getString("Timee");
                        type = jsonObject.getString("type_id");
                        priority = jsonObject.getString("priority_id");
                        noteId = (jsonObject.isNull("note_id") || jsonObject.getString("note_id").equals("")) ? "" : jsonObject.getString("note_id");
                        processId = (jsonObject.isNull("process_id") || jsonObject.getString("process_id").equals("")) ? "" : jsonObject.getString("process_id");

                        // Determine priority text
                        String priorityStr = "";
                        // A code outside 0 to 2 leaves priorityStr empty, so the priority view
                        // shows nothing; for example "1" shows the as_soon_as_possible string.
                        if (priority.equals("0")) {
                            priorityStr = getString(R.string.normal);
                        } else if (priority.equals("1")) {
                            priorityStr = getString(R.string.as_soon_as_possible);
                        } else if (priority.equals("2")) {
                            priorityStr = getString(R.string.immediate);
                        }

                        // Determine type text
                        String typeStr = "";
                        // Type codes 0 to 3 map to labels, and type 0 reuses the same normal
                        // string as priority 0.
                        if (type.equals("0")) {
                            typeStr = getString(R.string.normal);
                        } else if (type.equals("1")) {
                            typeStr = getString(R.string.recommendation);
                        } else if (type.equals("2")) {
                            typeStr = getString(R.string.request);
                        } else if (type.equals("3")) {
                            typeStr = getString(R.string.order);
                        }

                        // Convert timestamp to Persian date and time
                        String[] dateTime = StaticFunctions.getPersianDateTime(time);
                        // Only the first two entries of the returned array are joined with a
                        // space, and the result replaces the raw field value in time.
                        time = dateTime[0] + " " + dateTime[1];

                        initializeView(title, text, time, typeStr, priorityStr, noteId, processId);
                    } catch (Exception e) {
                        Toast.makeText(ViewOneMessage.this, getString(R.string.error_in_receive_information), Toast.LENGTH_LONG).show();
                    }
                    // Runs after both success and parse failure, so the dialog closes even when
                    // the catch branch was taken.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                },
                error -> {
                    // Network or server errors only show a toast, and the views keep their initial
                    // hidden state.
                    Toast.makeText(ViewOneMessage.this, getString(R.string.error_from_server), Toast.LENGTH_LONG).show();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
        );

        // A new queue is created for each request and kept in the field so onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(ViewOneMessage.this);
        requestQueue.add(request);
    }

    // Display message details in views
    private void initializeView(String title, final String text, String time, String type, String priority, final String noteId, String processId) {
        // Text is shown only when non-empty; otherwise its section stays GONE, and the time view
        // gets extra padding below.
        if (!text.equals("")) {
            llTextMessage.setVisibility(View.VISIBLE);
            tvText.setText(text);
        }

        // A note takes precedence: if both ids are present, only the note is offered and processId
        // is ignored.
        if (!noteId.equals("")) {
            containsNote = true;
            String msgInfo = getString(R.string.message_contains_note);
            String btnText = getString(R.string.view_note);
            llViewAppendix.setVisibility(View.VISIBLE);
            btnViewAppendix.setText(btnText);
            tvAppendix.setText(msgInfo);
        } else if (!processId.equals("")) {
            containsProcess = true;
            String msgInfo = getString(R.string.message_contains_process);
            String btnText = getString(R.string.view_process);
            llViewAppendix.setVisibility(View.VISIBLE);
            btnViewAppendix.setText(btnText);
            tvAppendix.setText(msgInfo);
        }

        if (llTextMessage.getVisibility() == View.GONE) {
            // Adds 32 px of top padding to the time view so it does not sit directly under the
            // title when the text section is absent.
            tvTime.setPadding(0, 32, 0, 0);
        }

        // Set data in TextViews
        tvTitle.setText(title);
        tvTime.setText(time);
        tvType.setText(type);
        tvPriority.setText(priority);
    }

    // Initialize and show the progress dialog
    private void initializeProgress(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // View details of a specific process
    private void viewProcess(String processStr, String seasonCode) {
        // Expects "PREFIX;ID": proc[0] selects the screen and proc[1] is sent as the record id, so
        // the string must contain at least one ';'.
        String[] proc = processStr.split(";");
        Intent intent;

        // Determine which activity to start based on process type
        if (proc[0].matches("IRG")) {
            intent = new Intent(ViewOneMessage.this, ViewIrrigation.class);
        } else if (proc[0].matches("WAT")) {
            intent = new Intent(ViewOneMessage.this, ViewWaterTest.class);
        } else if (proc[0].matches("LEAF")) {
            intent = new Intent(ViewOneMessage.this, ViewLeafTest.class);
        } else if (proc[0].matches("SOIL")) {
            intent = new Intent(ViewOneMessage.this, ViewSoilTest.class);
        } else if (proc[0].matches("PROD")) {
            intent = new Intent(ViewOneMessage.this, ViewProductMonitoring.class);
        } else if (proc[0].matches("FEED")) {
            intent = new Intent(ViewOneMessage.this, ViewNutritionTest.class);
        } else if (proc[0].matches("AFAT")) {
            intent = new Intent(ViewOneMessage.this, ViewPestControl.class);
        } else {
            // Any prefix not listed above, including an empty one, opens the weed-control screen.
            intent = new Intent(ViewOneMessage.this, ViewWeedControl.class);
        }

        // Put necessary data into the intent
        intent.putExtra("Irig_ID", proc[1]);
        intent.putExtra("Doure", seasonCode);
        intent.putExtra("CommentTtile", "");
        intent.putExtra("CommentText", "");
        intent.putExtra("Note_Yadd", "");
        intent.putExtra("DVC_code", "");
        intent.putExtra("piece_name", "");
        intent.putExtra("Pice_code", "");
        intent.putExtra("Tel_numb", "");
        intent.putExtra("currentYear", "");
        intent.putExtra("currentMonth", "");
        intent.putExtra("currentDay", "");
        intent.putExtra("processHistory", "no");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue stops its dispatching, so responses still pending when the activity
        // is destroyed are not handled.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
