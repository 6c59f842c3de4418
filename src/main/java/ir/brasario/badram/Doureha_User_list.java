/*
 * Shows the people from a JSON array passed in the launching intent as a list, and lets the user
 * act on a row. Tapping a row opens ShowPeriodPieces with the row's code and the whole array. A
 * long press opens a menu dialog whose buttons add a user by phone number, fetch and show the
 * period's users, or delete the period on the server. The row-to-code mapping is the Dore_kehshta
 * list built in onCreate and read by position in every click handler. Fetching users goes through
 * a lazily created Volley queue that onDestroy stops, while adding and deleting use the
 * AndroidAsync default client and report the server's short text reply with toasts.
 */
package ir.brasario.badram;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import ir.brasario.badram.classes.VolleyRequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Doureha_User_list extends AppCompatActivity {
    ListView listview;
    FloatingActionButton FlActBtn;
    ArrayAdapter<String> adapter;
    /**
     * The full parsed array, kept so a row tap can pass it on unchanged to ShowPeriodPieces; it
     * stays null if the intent text fails to parse as a JSON array.
     */
    JSONArray jsonArr;
    /**
     * dialog_cates holds the long-press menu and dialog_cates2 the add-user form opened from it;
     * both are reassigned on each use, so the handlers always dismiss the most recent one.
     */
    MaterialDialog dialog_cates,dialog_cates2;
    ArrayList<String> Dore_kehshta_Title;
    TextView Payam_ma;
    ArrayList<String>Payam_ma2;
    public static final int REQ_COD=1442 ;
    private static final int PERMISSION_SEND_SMS = 123;
    /**
     * One entry per JSON row, indexed by list position; every entry is the same Doure_Kesht extra,
     * so every row carries the same code.
     */
    ArrayList<String> Dore_kehshta;
    /**
     * Created on first use in Get_doure_users and stopped in onDestroy; null means no Volley
     * request has been made yet.
     */
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doureha);
        listview=(ListView)findViewById(R.id.listview);
        FlActBtn=(FloatingActionButton)findViewById(R.id.fab) ;
        Payam_ma=(TextView)findViewById(R.id.Payam_ma) ;
        // One icon per row for the list adapter, all the same drawable, 44 entries in total.
        Integer[] pics = new Integer[] {
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,
                R.drawable.badram_vector,

        };
        // The array arrives as JSON text under "Jason_array" and the period code under
        // "Doure_Kesht"; the parsing below depends on both.
        Intent t = getIntent();
        final String result = t.getStringExtra("Jason_array");
        final String Doure_Kesht = t.getStringExtra("Doure_Kesht");

        try {

            // This local shadows the field; copying it into this.jsonArr keeps it for the tap
            // handler.
            final JSONArray  jsonArr = new JSONArray(result);
            this.jsonArr=jsonArr;
            // Two parallel arrays sized to the row count, holding the display line and the
            // subtitle for each row at the same index.
            String[] Doure_kehshta = new String[jsonArr.length()];
            String[] Doure_kehshta_Title = new String[jsonArr.length()];
            Dore_kehshta = new ArrayList<>();
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject c = jsonArr.getJSONObject(i);
                // Joins Name and Family with one space, e.g. Name "A" and Family "B" give "A B";
                // get throws JSONException if either key is absent, which ends the loop before
                // anything is shown.
                Doure_kehshta[i]=c.get("Name")+" "+c.get("Family");

                // String.valueOf turns Cell_phone into text whether the JSON holds it as a number
                // or a string.
                Doure_kehshta_Title[i] =String.valueOf( c.get("Cell_phone") );
                Dore_kehshta.add(Doure_Kesht);

                // The adapter is built once, after the last row is filled; with an empty array the
                // loop never runs, so no adapter or click handlers are installed and the list
                // stays empty.
                if (i == jsonArr.length() - 1) {

                    refreshDisplay(Doure_kehshta,Doure_kehshta_Title,pics);


                }

            }
        } catch (JSONException e) {
            // A parse error is only logged; rows filled before it are not shown because
            // refreshDisplay was never reached.
            e.printStackTrace();
        }
    }

    /**
     * Installs the adapter and both click handlers; each handler indexes Dore_kehshta by position,
     * so that list needs an entry for every row the adapter shows.
     */
    private void refreshDisplay(String[] Doure_kehshta, String[] Doure_kehshta_Title, Integer[] pics) {
        CustomListViewIrrig adapter = new CustomListViewIrrig(this, Doure_kehshta,Doure_kehshta_Title ,pics);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                final Intent intent = new Intent(Doureha_User_list.this, ShowPeriodPieces.class);
                // Passes the tapped row's code together with the text of the full array, not only
                // the tapped row.
                intent.putExtra("Selected_doure",Dore_kehshta.get(position));
                intent.putExtra("Jason_array",String.valueOf(jsonArr));
                startActivity(intent);

            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {

                // A new menu dialog is built on each long press and stored in dialog_cates so the
                // nested handlers can dismiss it.
                dialog_cates = new MaterialDialog.Builder(Doureha_User_list.this)
                        .customView(R.layout.selet_on_long_doure, false)
                        .show();
                Button btnSaveCates=(Button)dialog_cates.findViewById(R.id.Save_data_1);
                Button btnExitCates=(Button)dialog_cates.findViewById(R.id.Exit_1);
                Button btnDelItemCate=(Button)dialog_cates.findViewById(R.id.del_data_1);
                Button Define_personel=(Button) dialog_cates.findViewById(R.id.Define_personel);
                Button observe_personel=(Button) dialog_cates.findViewById(R.id.Observe_personel);

                // Closes the menu first, then opens the add-user form; position is final so the
                // Send handler still knows which row was pressed.
                Define_personel.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        dialog_cates.dismiss();
                        dialog_cates2 = new MaterialDialog.Builder(Doureha_User_list.this)
                                .customView(R.layout.add_user_doure, false)
                                .show();
                        final EditText Cell_phone=(EditText)dialog_cates2.findViewById(R.id.Cell_phone);
                        Button Send=(Button)dialog_cates2.findViewById(R.id.Send_Save_SMS);
                        Send.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The typed number is sent as entered with no local check; the
                                // outcome arrives later as a toast from Add_User_doure.
                                Add_User_doure(Dore_kehshta.get(position),String.valueOf(Cell_phone.getText()));
                                dialog_cates2.dismiss();
                            }
                        });
                    }});
                observe_personel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the network fetch; the next screen opens only when the reply
                        // parses as a JSON array.
                        Get_doure_users(Dore_kehshta.get(position));
                        dialog_cates.dismiss();
                    }
                });
                btnExitCates.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_cates.dismiss();
                    }
                });
                btnDelItemCate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation first; the negative button does nothing beyond the
                        // default close.
                        new MaterialDialog.Builder(Doureha_User_list.this)
                                .title("اخطار")
                                .content("آیا از حذف اطلاعات مورد نظر مطمئن هستید؟")
                                .positiveText("بله")
                                .negativeText("خیر")
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        super.onNegative(dialog);

                                    }

                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        super.onPositive(dialog);
                                        // Sends the delete request and then opens Doureha straight
                                        // away without waiting for the reply, so the result toast
                                        // shows after the screen has changed.
                                        Irigate_Delt(Dore_kehshta.get(position));
                                        dialog_cates.dismiss();
                                        Intent intent=new Intent(Doureha_User_list.this, Doureha.class);
                                         startActivity(intent);
                                    }

                                }).show();

                    }
                });
                // Save only closes the menu.
                btnSaveCates.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog_cates.dismiss();
                    }
                });
                // Returning true marks the long press as handled, so a normal item click is not
                // delivered for the same touch.
                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Stops the queue so no further queued requests are processed; the null check covers the
        // case where no request was ever sent.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Posts the period code under "Doure_kesht_code" through VolleyRequestHelper and, on a JSON
     * array reply, opens Show_doure_user_list with that array, the code and a Pice_code of "0".
     */
    public void Get_doure_users(final String Doure_kesht_code){

        Map<String, String> likes = new HashMap<>();
        likes.put("Doure_kesht_code", Doure_kesht_code);
        VolleyRequestHelper volleyRequest = new VolleyRequestHelper(
                Request.Method.POST, "http://203.0.113.10/Zima_Dr/get_doure_kesht_list.php", likes, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Any reply that is not a JSON array, such as a plain status word, lands in
                    // the catch and shows a numbered error toast instead of navigating.
                    JSONArray jsonArrQuery =new JSONArray(response);
                    Intent intent = new Intent(Doureha_User_list.this, Show_doure_user_list.class);
                    intent.putExtra("Jason_array", String.valueOf(jsonArrQuery));
                    intent.putExtra("Doure_Kesht", Doure_kesht_code);
                    intent.putExtra("Pice_code", "0");
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Doureha_User_list.this, "خطای شماره 125.1", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and HTTP failures only show the generic connection-failed string.
                Toast.makeText(Doureha_User_list.this, Doureha_User_list.this.getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
            }
        });
        // The queue is created once and reused by later calls.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(Doureha_User_list.this);
        }
        requestQueue.add(volleyRequest);
    }


    /**
     * Sends the period code, the stored password and the phone number as multipart form fields,
     * then maps the server's text reply to a toast.
     */
    private void Add_User_doure(String doure_kesht_code,String tell_numb) {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        // Reads the password saved under "Pass" in the "User" preferences, using the default when
        // nothing is stored.
        String strPassword = sharedPreferences.getString("Pass", "");

        // Shown before sending because the reply can take up to the timeout set below.
        Toast.makeText(this, "لطفا منتظر بمانید!", Toast.LENGTH_LONG).show();

        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/Zima_Dr/Add_user_doure.php");
        // 5000 ms timeout; when it expires the callback gets a non-null exception and the failure
        // branch runs.
        post.setTimeout(5000 );

        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Doure_code",doure_kesht_code);
        body.addStringPart("Pass_code",strPassword);
        body.addStringPart("Tell_numb",tell_numb);

        post.setBody(body);
        Log.i("rg1", "sent body");
        // The reply is read whole as a string; each UI update in the callback is posted with
        // runOnUiThread so it runs on the main thread whatever thread delivers the callback.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                // Transport errors return early, so the reply comparisons below are skipped.
                if (e != null) {
                    Log.i("rg1", "returned error of server ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Doureha_User_list.this, Doureha_User_list.this.getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                    return;
                }
                // Replies are matched exactly and case-sensitively against "ok", "no", "no user",
                // "before usre" and "null"; any other text, including one with trailing
                // whitespace, shows nothing.
                if (result.equals("ok")) {
                    Log.i("rg1", "returned OK");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Doureha_User_list.this, "کاربر مورد نظر با موفقیت به دوره مورد نظر اضافه گردید، برای کنترل بیشتر از گزینه مشاهدان کاربران دوره، فهرست کاربران را بررسی نمایید", Toast.LENGTH_LONG).show();

                        }
                    });

                } else if (result.equals("no")) {
                    Log.i("rg1", "returned No");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Doureha_User_list.this, Doureha_User_list.this.getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                        }
                    });
                }else if (result.equals("no user")) {
                    Log.i("rg1", "returned No");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Doureha_User_list.this, "کاربری با شماره همراهی که شما وارد کرده اید وجود ندارد!", Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (result.equals("before usre")) {
                    Log.i("rg1", "returned No");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Doureha_User_list.this, "شماره ای وارد کرده اید قبلا برای این دوره کشت تعریف شده است!", Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (result.equals("null")) {
                    Log.i("rg1", "returned null ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Doureha_User_list.this, Doureha_User_list.this.getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });


    }



    /**
     * Posts only the period code to the delete script and reports "ok", "no" or "null" replies
     * with toasts; any other reply is ignored.
     */
    private void Irigate_Delt(String doure_kesht_code) {
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/Zima_Dr/Del_doure.php");
        post.setTimeout(5000 );

        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Doure_code",doure_kesht_code);
        post.setBody(body);
        Log.i("rg1", "sent body");
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                // Same handling as in Add_User_doure: the exception branch returns before result
                // is read.
                if (e != null) {
                    Log.i("rg1", "returned error of server ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Doureha_User_list.this, Doureha_User_list.this.getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                    return;
                }
                if (result.equals("ok")) {
                    Log.i("rg1", "returned OK");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Doureha_User_list.this, "حذف فرآیند دوره با موفقیت انجام شد و از فهرست  حذف گردید", Toast.LENGTH_LONG).show();
                        }
                    });

                } else if (result.equals("no")) {
                    Log.i("rg1", "returned No");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Doureha_User_list.this, Doureha_User_list.this.getString(R.string.server_returned_no), Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (result.equals("null")) {
                    Log.i("rg1", "returned null ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Doureha_User_list.this, Doureha_User_list.this.getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }}
