/*
 * Shows one note fetched from the server: title, author and Persian date, the non-empty detail
 * fields, up to three photos and, when the note has a place, a map button. getOneNote posts the
 * note ID and season with the stored user code and passes the last object of the returned JSON
 * array to showNote. A parse error or a missing key ends in one error toast, and the progress
 * dialog closes on success, parse failure and network failure. Photo taps open FullScreen; the map
 * button opens Note_locations.
 */
package ir.brasario.badram;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import ir.brasario.badram.classes.VolleyRequestHelper;
import ir.brasario.badram.littlebadram.classes.StaticFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class Show_one_banner extends AppCompatActivity {
    // keys of the note shown as "label: value" lines, in the order of R.array.note_detail_labels
    private static final String[] DETAIL_KEYS = {"Cate1", "VegName", "Color", "Weight", "Numbers", "Length", "Width", "Heigth",
            "Province", "City", "Bakhsh", "Village", "NameOfFarm", "NameOfPice", "Adress", "Descript", "Dangers", "Pests",
            "Price", "Tell", "Email"};
    private TextView tvTitle, tvDate, tvDetails;
    private ImageView[] images;
    private Button btnShowOnMap;
    private ProgressDialog progressDialog;
    private RequestQueue queue;
    private String noteId = "", seasonCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_one_banner);

        noteId = getIntent().getStringExtra("ID");
        // seasonCode is sent both with the request and to Note_locations; seasonName is only shown
        // as the toolbar subtitle.
        seasonCode = getIntent().getStringExtra("seasonCode");
        initToolbar(getIntent().getStringExtra("seasonName"));

        tvTitle = findViewById(R.id.tv_show_banner_title);
        tvDate = findViewById(R.id.tv_show_banner_date);
        tvDetails = findViewById(R.id.tv_show_banner_details);
        images = new ImageView[]{findViewById(R.id.detail_img1_show_banner), findViewById(R.id.detail_img2_show_banner),
                findViewById(R.id.detail_img3_show_banner)};
        btnShowOnMap = findViewById(R.id.btn_show_note_on_map);

        getOneNote();
    }

    private void initToolbar(String seasonName) {
        Toolbar toolbar = findViewById(R.id.show_one_banner_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.view_note));
        getSupportActionBar().setSubtitle(seasonName);
    }

    // Get the note from server; the viewer and the season go with it so the server can list who saw it
    private void getOneNote() {
        initializeProgress();
        SharedPreferences sharedPreferences = getSharedPreferences("User", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("ID", noteId);
        params.put("Code_M", sharedPreferences.getString("Pass", ""));
        params.put("doure_kesht_code", seasonCode);

        VolleyRequestHelper request = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/app/get_one_banner.php", params, response -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                // Only the last element of the array is shown; an empty array makes
                // getJSONObject(-1) throw, which the catch below turns into the error toast.
                showNote(jsonArray.getJSONObject(jsonArray.length() - 1));
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.error_in_receive_information), Toast.LENGTH_LONG).show();
            }
            // Placed after the try so the dialog closes whether or not the note parsed.
            progressDialog.dismiss();
        }, error -> {
            Toast.makeText(this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
        });

        // Kept in a field so onDestroy can stop it when the screen closes.
        queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    /**
     * getString throws for a missing key, so every key read here must be in the reply; the throw
     * reaches the catch in getOneNote.
     */
    private void showNote(JSONObject note) throws Exception {
        String title = note.getString("ImageName");
        tvTitle.setText(title);
        // Index 0 is shown as the date and index 1 as the time.
        String[] persianDateTime = StaticFunctions.getPersianDateTime(note.getString("Time_database"));
        tvDate.setText(getString(R.string.register_by) + note.getString("Name") + " " + note.getString("Family")
                + getString(R.string.in_date) + persianDateTime[0] + getString(R.string.in_time) + persianDateTime[1]);

        String[] labels = getResources().getStringArray(R.array.note_detail_labels);
        StringBuilder details = new StringBuilder();
        // labels must have at least as many entries as DETAIL_KEYS and are matched to them by
        // index; empty values are skipped. With only Color and City non-empty, the text is two
        // label: value lines, and trim removes the final newline.
        for (int i = 0; i < DETAIL_KEYS.length; i++) {
            String value = note.getString(DETAIL_KEYS[i]);
            if (!value.equals("")) {
                details.append(labels[i]).append(": ").append(value).append("\n");
            }
        }
        tvDetails.setText(details.toString().trim());

        // photos: a tap shows them full screen
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < images.length; i++) {
            // Keys run from vegImg1 to vegImg3 for the three views; an empty URL hides its view
            // and is left out of photos.
            String url = note.getString("vegImg" + (i + 1));
            if (url.equals("")) {
                images[i].setVisibility(View.GONE);
            } else {
                photos.add(url);
                Picasso.with(this).load(url).placeholder(R.drawable.badram_vector).into(images[i]);
                // Every listener shares the one photos list and runs after the loop has filled it,
                // so any tap passes all non-empty photos, not just the tapped one.
                images[i].setOnClickListener(view -> {
                    Intent intent = new Intent(Show_one_banner.this, FullScreen.class);
                    intent.putExtra("Adress", photos);
                    startActivity(intent);
                });
            }
        }

        // "lat,lon[,elv…]" or "" when the note has no place
        String latLon = note.getString("LatLon");
        // A value such as 35.7,51.4 splits into two parts and shows the button; an empty string
        // splits into one empty part, so the button keeps the visibility the layout gave it.
        if (latLon.split(",").length > 1) {
            btnShowOnMap.setVisibility(View.VISIBLE);
            btnShowOnMap.setOnClickListener(view -> {
                Intent intent = new Intent(Show_one_banner.this, Note_locations.class);
                intent.putExtra("From", "One");
                intent.putExtra("LatLonvalue", latLon);
                intent.putExtra("Title", title);
                intent.putExtra("doureKesht", seasonCode);
                startActivity(intent);
            });
        }
    }

    private void initializeProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.receiving_information));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
