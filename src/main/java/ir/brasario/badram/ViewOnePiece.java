/*
 * Fetches one piece's record from the server and shows its name, product, personnel, details and
 * area. onCreate sets up the toolbar, reads the piece identifiers from the intent and calls
 * getOnePiece. getOnePiece posts the name, code and season code, then copies every returned
 * object's fields into the IrRigation map. It then posts a UI update that reads the map back into
 * the text views. The same progress dialog is shown before the request and dismissed on each
 * outcome.
 */
package ir.brasario.badram;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import ir.brasario.badram.classes.VolleyRequestHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewOnePiece extends AppCompatActivity {
    // UI elements to display piece details
    private TextView tvPieceTitle, tvPieceProduct, tvPieceArea, tvPiecePersonel, tvPieceDetails;
    // HashMap to store details of the piece
    private HashMap<String, String> IrRigation = new HashMap<>();
    // Flags for state management
    boolean Isreached = false, Recive_data = false, periodHistoryBoolean = false;
    // Progress dialog for showing loading state
    private ProgressDialog progressDialog;
    // Request queue used by this screen
    private RequestQueue requestQueue;
    // Strings to store device code, piece code, piece name, and dourekesht code
    private String deviceCode = "", pieceCode = "", pieceName = "", doureKeshtCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_one_piece);

        // Initialize toolbar
        initToolbar();

        // Retrieve data from intent
        Intent intent = getIntent();
        // These extras become the request parameters in getOnePiece, apart from deviceCode, which
        // is only stored.
        deviceCode = intent.getStringExtra("DVC_code");
        pieceCode = intent.getStringExtra("piece_code");
        pieceName = intent.getStringExtra("piece_name");
        doureKeshtCode = intent.getStringExtra("Doure_kesht_code");

        // Initialize UI elements
        tvPieceTitle = findViewById(R.id.Title);
        tvPieceProduct = findViewById(R.id.Product);
        tvPieceArea = findViewById(R.id.Irrigate_area);
        tvPiecePersonel = findViewById(R.id.Personel);
        tvPieceDetails = findViewById(R.id.details_1);

        // Fetch piece details from the server
        getOnePiece();
    }

    // Fetch details of the specific piece from the server
    private void getOnePiece() {
        // The dialog is not cancelable, so it blocks the screen until a listener below dismisses
        // it.
        initializeProgress();

        // Set up the request parameters
        Map<String, String> params = new HashMap<>();
        params.put("Pice_name", pieceName);
        params.put("Pice_code", pieceCode);
        params.put("Doure_kesht_code", doureKeshtCode);

        // Create POST request to fetch piece details
        VolleyRequestHelper volleyRequestHelper = new VolleyRequestHelper(Request.Method.POST,
                "http://203.0.113.10/Zima_Dr/getOnePiceChar.php",
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {
                            // Parse the returned JSON array
                            JSONArray json = new JSONArray(response);
                            // Each iteration overwrites the same keys, so with several objects the
                            // map ends up holding only the last one's values.
                            for (int u = 0; u < json.length(); u++) {
                                JSONObject jsonObj = (JSONObject) json.get(u);

                                // Store parsed data into HashMap
                                IrRigation.put("ID2", String.valueOf(jsonObj.get("ID2")));
                                IrRigation.put("Doure_kesht_code", String.valueOf(jsonObj.get("Doure_kesht_code")));
                                IrRigation.put("Pice_code", String.valueOf(jsonObj.get("Pice_code")));
                                IrRigation.put("Pice_name", String.valueOf(jsonObj.get("Pice_name")));
                                IrRigation.put("Device_code", String.valueOf(jsonObj.get("Device_code")));
                                IrRigation.put("Pice_Lat", String.valueOf(jsonObj.get("Pice_Lat")));
                                IrRigation.put("Pice_Lon", String.valueOf(jsonObj.get("Pice_Lon")));
                                IrRigation.put("Device_Lat", String.valueOf(jsonObj.get("Device_Lat")));
                                IrRigation.put("Device_Lon", String.valueOf(jsonObj.get("Device_Lon")));
                                IrRigation.put("Produt_name", String.valueOf(jsonObj.get("Produt_name")));
                                IrRigation.put("Personel", String.valueOf(jsonObj.get("Personel")));
                                IrRigation.put("Area", String.valueOf(jsonObj.get("Area")));
                                IrRigation.put("Area_unit", String.valueOf(jsonObj.get("Area_unit")));
                                IrRigation.put("Details", String.valueOf(jsonObj.get("Details")));
                                IrRigation.put("Poly_Lat", String.valueOf(jsonObj.get("Poly_Lat")));
                                IrRigation.put("Poly_Lon", String.valueOf(jsonObj.get("Poly_Lon")));
                                IrRigation.put("Is_edited", String.valueOf(jsonObj.get("Is_edited")));
                                IrRigation.put("Timee", String.valueOf(jsonObj.get("Timee")));

                                // Set flag to indicate data has been received
                                Recive_data = true;
                            }

                            // Update UI with the piece details
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty array leaves the map empty and Recive_data false,
                                    // which leads to the error toast in the else branch.
                                    if (IrRigation.size() > 0) {
                                        if (Recive_data) {
                                            // Set the title of the piece
                                            tvPieceTitle.setText(IrRigation.get("Pice_name"));
                                            // Set the name of the product being grown in the piece
                                            tvPieceProduct.setText(IrRigation.get("Produt_name"));
                                            // Set the personnel of the piece
                                            tvPiecePersonel.setText(IrRigation.get("Personel"));
                                            // Set additional details about the piece
                                            tvPieceDetails.setText(IrRigation.get("Details"));

                                            // Store the current doureKeshtCode
                                            doureKeshtCode = IrRigation.get("Doure_kesht_code");

                                            // Display the area of the piece with its unit (in square meters)
                                            if (IrRigation.get("Area_unit").matches(getString(R.string.m_2))) {
                                                // Area_unit is compared against the m_2 and hectare
                                                // strings; if it matches neither, the area view
                                                // keeps its layout text. For example, "100" with the
                                                // m_2 unit shows "100" followed by a space and that
                                                // unit string.
                                                tvPieceArea.setText(IrRigation.get("Area") + " " + getString(R.string.m_2));
                                            }

                                            // Display the area of the piece with its unit (in hectares)
                                            if (IrRigation.get("Area_unit").matches(getString(R.string.hectare))) {
                                                // matches treats the resource string as a regular
                                                // expression, so a unit string with regex characters
                                                // could fail to match its own text.
                                                tvPieceArea.setText(IrRigation.get("Area") + " " + getString(R.string.hectare));
                                            }

                                        }
                                    } else {
                                        // This also runs when the array parsed but was empty, and
                                        // the dialog is still dismissed below.
                                        Toast.makeText(getApplicationContext(), getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                                    }

                                    // Dismiss progress dialog
                                    progressDialog.dismiss();
                                }
                            });

                        } catch (JSONException e) {
                            // Malformed JSON or a missing key ends here; the dialog is dismissed
                            // directly because the UI runnable was never posted.
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), getString(R.string.error_in_view), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Request failures are only logged and the dialog closed, so the user sees
                        // empty views with no toast.
                        Log.e("ViewOnePieceError", volleyError.toString());
                        progressDialog.dismiss();
                    }
                });

        // Add request to the Volley request queue
        requestQueue = Volley.newRequestQueue(ViewOnePiece.this);
        // A new queue is built for each request and kept so onDestroy can stop it.
        requestQueue.add(volleyRequestHelper);
    }

    // Initialize and show the progress dialog
    private void initializeProgress() {
        // Replaces any earlier dialog reference, so only the most recent dialog is dismissed by
        // the listeners.
        progressDialog = new ProgressDialog(ViewOnePiece.this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // Initialize the toolbar
    private void initToolbar() {
        // The title is set before setSupportActionBar installs the toolbar that displays it.
        setTitle(getString(R.string.view_piece_info));
        Toolbar toolbar = findViewById(R.id.view_one_piece_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before getOnePiece has created the queue.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled as a back press and consumed here; other items fall
        // through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
