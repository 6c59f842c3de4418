/*
 * Shows a chart or report page that the server renders as HTML. onCreate shows a blocking
 * "receiving information" dialog. init then collects the request fields from the launching Intent
 * according to its FLAG extra, configures the WebView, and calls showWebDiagram, which POSTs those
 * fields to the WEB_URL extra. The returned HTML is loaded straight into the WebView. On failure
 * the user can retry, which re-sends the same params map, or leave the screen. The Volley queue is
 * created on the first send, reused for retries, and stopped in onDestroy.
 */
package ir.brasario.badram.littlebadram;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import ir.brasario.badram.R;
import ir.brasario.badram.classes.VolleyRequestHelper;

import java.util.HashMap;
import java.util.Map;

public class WebDiagram extends AppCompatActivity {
    private WebView myWebView ;
    /**
     * Set from the WEB_URL extra in init and used as the POST target by every call to
     * showWebDiagram, including retries.
     */
    private  String webDiagramUrl = "";
    private ProgressDialog progressDialog;
    /**
     * Built once in init and sent unchanged on every attempt, so a retry repeats exactly the same
     * request.
     */
    private Map<String, String> params;
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_diagram);
        // initializeProgress runs before init so the dialog is already visible while the request
        // is built and sent; showWebDiagram's callbacks dismiss it.
        initializeProgress();
        init();
    }
    private void init(){

        params = new HashMap<>();
        Intent intent = getIntent();
        // FLAG must be present, because each check below calls matches on it. matches needs the
        // whole string to fit the pattern, and these literals hold no regex symbols, so each check
        // is an exact comparison and at most one branch adds its keys. An extra missing from the
        // Intent is stored as a null value under its key.
        String FLAG = intent.getStringExtra("FLAG");
        webDiagramUrl = intent.getStringExtra("WEB_URL");
        String parameters = intent.getStringExtra("parameters" );
        String DVC = intent.getStringExtra("DVC");
        if(FLAG.matches("GDD")){
            String plotDate = intent.getStringExtra("plotDate" );
            String base = intent.getStringExtra("base");

            params.put("plotDate", plotDate );
            params.put("base", base );
            params.put("max", intent.getStringExtra("max") );
        }
        if(FLAG.matches("CHILLING")){
            String plotDate = intent.getStringExtra("plotDate" );
            String timeSteps = intent.getStringExtra("timeSteps");

            params.put("plotDate", plotDate );
            params.put("timeSteps", timeSteps );
        }
        if(FLAG.matches("DAILYCHART")){
            String parametersCount = intent.getStringExtra("parametersCount" );

            params.put("parametersCount", parametersCount );
        }
        if(FLAG.matches("DAILYPLOT")){
            String plotDate = intent.getStringExtra("plotDate" );

            params.put("plotDate", plotDate );
        }
        // DroughtMonitoring and DroughtForecast read the same five extras and differ only in the
        // fixed TITLE value.
        if(FLAG.matches("DroughtMonitoring")){
            String year = intent.getStringExtra("year" );
            String month = intent.getStringExtra("month" );
            String SPIvalue = intent.getStringExtra("spiVal");
            String Table_Index_name = intent.getStringExtra("Table_Index_name");
            String index = intent.getStringExtra("index");

            params.put("year", year );
            params.put("month", month );
            params.put("spiVal", SPIvalue );
            params.put("Table_Index_name", Table_Index_name );
            params.put("index", index );
            params.put("TITLE", "Monitoring" );

        }
        if(FLAG.matches("DroughtForecast")){
            String year = intent.getStringExtra("year" );
            String month = intent.getStringExtra("month" );
            String SPIvalue = intent.getStringExtra("spiVal");
            String Table_Index_name = intent.getStringExtra("Table_Index_name");
            String index = intent.getStringExtra("index");

            params.put("year", year );
            params.put("month", month );
            params.put("spiVal", SPIvalue );
            params.put("Table_Index_name", Table_Index_name );
            params.put("index", index );
            params.put("TITLE", "Forecast" );

        }
        // DVC and parameters are added for every FLAG, including one that matches none of the
        // branches above.
        params.put("DVC", DVC );
        params.put("parameters", parameters );

        // This second dialog tracks page loading inside the WebView; progressDialog covers only
        // the network request.
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.progress_dialog_message));
        mProgressDialog.setCancelable(false);

        getWindow().getDecorView().setSystemUiVisibility(4);
        myWebView = (WebView)findViewById(R.id.webview);
        myWebView.setVerticalFadingEdgeEnabled(true);
        myWebView.requestFocus();
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        myWebView.setWebViewClient(new WebViewClient()
        {
            // Loading the link in the same view and returning true keeps navigation inside this
            // screen rather than handing the URL to another app, and builds the history that
            // onBackPressed walks.
            public boolean shouldOverrideUrlLoading(WebView view, String url) // Override page so it's load on my view only
            {
                view.loadUrl(url);
                return true;
            }
        });

        myWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Shown on progress updates below 100 and dismissed once loading reaches 100.
                if (progress < 100) {
                    mProgressDialog.show();
                }
                if (progress == 100) {
                    mProgressDialog.dismiss();
                }
            }
        });
        showWebDiagram();
    }
    private void showWebDiagram(){
        VolleyRequestHelper bottomRequest = new VolleyRequestHelper
                ( Request.Method.POST,
                        webDiagramUrl,
                        params,
                        new Response.Listener<String>()
                        {
                            @Override
                            public void onResponse(String response) {
                                progressDialog.dismiss();
                                // The HTML is Base64-encoded and loaded with the "base64" encoding
                                // so that characters such as '#' or '%' in the markup are not read
                                // as URL syntax by loadData. getBytes uses the platform default
                                // charset, which is UTF-8 on Android.
                                String encodedHtml = Base64.encodeToString(response.getBytes(),
                                        Base64.NO_PADDING);
                                myWebView.loadData(encodedHtml, "text/html", "base64");
                            }
                        },
                        new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The alert is not cancelable, so the user must pick either retry
                                // or exit. Retry calls showWebDiagram again with the same params;
                                // exit finishes the activity.
                                progressDialog.dismiss();

                                new AlertDialog.Builder(WebDiagram.this)
                                        .setMessage(R.string.on_error_response)
                                        .setPositiveButton(R.string.try_again,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        showWebDiagram();
                                                    }
                                                }).setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).setCancelable(false).show();
                            }
                        }
                );
        // The queue is kept across retries so each retry does not create a new one; onDestroy
        // stops it and clears the field.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(WebDiagram.this);
        }

        // Add the request you've created to the request queue.
        requestQueue.add(bottomRequest);
    }
    @Override
    protected void onDestroy() {
        // Stopping halts the queue's dispatcher threads, and clearing the field means a later
        // showWebDiagram would build a fresh queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed()
    {
        // Back first walks the WebView's own page history, which grows as links are followed in
        // place, and leaves the activity only when there is nothing to go back to.
        if (myWebView != null && myWebView.canGoBack())
        {
            myWebView.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }
    private void initializeProgress(){

        // Shared with showWebDiagram's callbacks, which dismiss it on both success and error.
        progressDialog  = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.receiving_information));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
