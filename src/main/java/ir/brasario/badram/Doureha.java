/*
 * Shows the signed-in user's cultivation periods in a list and lets them open, search, manage or
 * delete a period. getDateFromServer posts the stored "Pass" value and fills four parallel lists
 * indexed by list position: codes, titles, admin flag and second-admin flag. onResponseOK then
 * builds the list, the search dialog and the add button, and runs permission, FCM-token and
 * version checks. A tap opens the period's pieces, and a long press opens an admin-only menu for
 * viewing, deleting, adding users or listing users. Logging out clears stored credentials,
 * scheduled work and preferences, then returns to registration.
 */
package ir.brasario.badram;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import ir.brasario.badram.classes.PreferenceUtils;
import ir.brasario.badram.classes.VolleyRequestHelper;
import ir.brasario.badram.littlebadram.classes.GetDataForegroundService;
import ir.brasario.badram.littlebadram.classes.PreferencesConfig;
import ir.brasario.badram.searchdialog.OnSearchItemSelected;
import ir.brasario.badram.searchdialog.SearchListItem;
import ir.brasario.badram.searchdialog.SearchableDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Every server call here answers through a callback, and every list the callbacks index into is
 * rebuilt by getDateFromServer. A position taken from the list or the search dialog is only valid
 * against the lists of the latest successful load.
 */
public class Doureha extends AppCompatActivity{

    /**
     * Public and static, so any class can set it. onResume reads it to reload the list once, and
     * onCreate clears it.
     */
    public static boolean comeFromPeriodRegistration;
    /**
     * Cleared before the contact picker starts and set to true by contactPicked. The picker result
     * arrives later in onActivityResult, not during the click.
     */
    private boolean Selected_pick =false;
    private String[] Title_doure;
    /**
     * The four lists are filled in step and share indexes: entry i of Dore_kehshta,
     * Dore_kehshta_Title, IsAdmin and SecondAdmin describe the same period. Each holds the string
     * form of a server field.
     */
    private ArrayList<String> Dore_kehshta;
    /**
     * Holds every row from the last response, including repeated rows for a period already seen.
     * itemOfDourehaOnClick hands it whole to ShowPeriodPieces.
     */
    private JSONArray periodDataJsonArray;
    private ArrayAdapter<String> adapter;
    private String name_contact;
    private String phoneNo_contact;
    private SwipeRefreshLayout refrsh3;
    private ArrayList<String> Dore_kehshta_Title;
    private ArrayList<SearchListItem> searchListItems;
    /**
     * Holds the string "1" when the user is admin of that period. The long-press menu accepts
     * either this or SecondAdmin being "1".
     */
    private ArrayList<String> IsAdmin;
    private ArrayList<String> SecondAdmin;
    private SearchableDialog searchableDialog;
    private ListView listview;
    private MaterialDialog dialog_cates;
    private MaterialDialog dialog_cates2;
    /**
     * The custom view of the add-user dialog. contactPicked writes the picked contact into its
     * Cell_phone field, so this must be set before a contact result comes back.
     */
    private View view2;
    private ProgressDialog progressDialog;
    private FloatingActionButton FlActBtn;
    /**
     * The three distinct request codes route results back: 230 and 231 go to
     * onRequestPermissionsResult, and 232 goes to onActivityResult.
     */
    private static final int POST_NOTIFICATIONS_PERMISSION_CODE = 230;
    private static final int READ_CONTACTS_PERMISSION_CODE = 231;
    private static final int PICK_CONTACT = 232;
    /**
     * Created lazily on the first load and reused by later reloads. onDestroy stops it. The other
     * network methods create their own queues.
     */
    private RequestQueue requestQueue;

    /**
     * The tap-target prompt and toolbar are set up before the first load. The static flag is
     * cleared so onResume does not start a second load straight after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doureha);
        showMaterialTapTargetPrompt();
        initToolbar();
        comeFromPeriodRegistration = false;
        getDateFromServer();
    }


    /**
     * Shows a blocking progress dialog and replaces all four lists with empty ones before posting.
     * Each exit path dismisses the dialog: the error listener, the JSON catch, the empty-list
     * branch of onResponseOK, or refreshDisplay.
     */
    private void getDateFromServer(){
        initializeProgress();
        Dore_kehshta=new ArrayList<>();
        Dore_kehshta_Title=new ArrayList<>();
        IsAdmin=new ArrayList<>();
        SecondAdmin=new ArrayList<>();
        SharedPreferences pref = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        // An empty string is sent when no "Pass" value is stored.
        String Code_M =pref.getString("Pass","");

        Map<String, String> params =new HashMap<String, String>();
        params.put("Code_M", Code_M);

        // The response must be a JSON array of objects with Doure_kesht_code, IR_Title, IsAdmin
        // and Is_second_Admin. Otherwise the JSONException path shows receiveError.
        VolleyRequestHelper request=new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/app/get_data_of_pice_doureh.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray Json_re = new JSONArray(response);
                    periodDataJsonArray=new JSONArray();

                    // Example: rows with codes A, A, B give Dore_kehshta = [A, B] and matching
                    // titles and flags, while periodDataJsonArray keeps all three rows.
                    for (int i =0; i<Json_re.length();i++){
                        JSONObject j_obj = (JSONObject) (Json_re).get(i);
                        // The check tests the raw field value against the list of strings. A row
                        // counts as new only when contains finds no matching entry, and then all
                        // four lists grow together.
                        if(!Dore_kehshta.contains(j_obj.get("Doure_kesht_code"))){
                            Dore_kehshta.add(String.valueOf(j_obj.get("Doure_kesht_code")));
                            Dore_kehshta_Title.add(String.valueOf(j_obj.get("IR_Title")));
                            IsAdmin.add(String.valueOf(j_obj.get("IsAdmin")));
                            SecondAdmin.add(String.valueOf(j_obj.get("Is_second_Admin")));
                        }
                        periodDataJsonArray.put(j_obj);
                    }

                    // Only runs after every row parsed. A bad row anywhere sends the whole load to
                    // the catch block, so the lists shown are never partly filled.
                    onResponseOK();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The progress dialog is dismissed before the error dialog opens, because
                    // receiveError's dialog cannot be cancelled.
                    progressDialog.dismiss();
                    receiveError(e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error",error.toString());
                progressDialog.dismiss();
                receiveError(error.toString());
            }
        });
        // Reloads from swipe-to-refresh, delete or onResume reuse this queue rather than creating
        // a new one.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(request);
    }

    /**
     * Runs after every successful load, not only the first. It re-finds the views, rebuilds the
     * titles and search items from the fresh lists, and reattaches the listeners, so these always
     * match the current data.
     */
    private void onResponseOK(){
        listview =  findViewById(R.id.listview);
        FlActBtn = findViewById(R.id.fab);


        Integer[] imgid = new Integer[290];
        for (int i=0; i<290; i++) {
            //refer  all photos to small background
            imgid[i] = R.drawable.badram_vector;
        }
        // Title_doure copies Dore_kehshta_Title as an array, and each SearchListItem gets id i. A
        // search hit therefore maps back to the same index in the parallel lists.
        Title_doure = new String[ Dore_kehshta_Title.size()];
        searchListItems= new ArrayList<>();
        for ( int i = 0; i < Title_doure.length; i++ ) {
            Title_doure[i] = String.valueOf(Dore_kehshta_Title.get(i));
            SearchListItem searchListItem = new SearchListItem (i,
                    String.valueOf(Dore_kehshta_Title.get(i)));
            searchListItems.add(searchListItem);
        }
        refrsh3=findViewById(R.id.refresh3);
        // The refresh spinner is hidden at once because getDateFromServer shows its own progress
        // dialog for the reload.
        refrsh3.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refrsh3.setRefreshing(false);
                getDateFromServer();
            }
        });

        // Rebuilt here so search results point at the current lists. searchableDialog is first
        // assigned here, after a successful load.
        initSearchableDialog();

        // With no periods the adapter is removed so old rows do not stay visible, and the progress
        // dialog is closed here since refreshDisplay is skipped.
        if(Dore_kehshta.size()<1){
            listview.setAdapter(null);
            progressDialog.dismiss();
            new android.app.AlertDialog.Builder(this)
                    .setMessage(R.string.no_farming_period)
                    .setPositiveButton(R.string.ok,null)
                    .show();
        }else {
            // The description array has the same length as the titles, but each entry is null.
            refreshDisplay(Title_doure, new String[Title_doure.length], imgid);
        }

        FlActBtn.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v) {
                Intent intent  = new Intent(Doureha.this,AddCultivationPeriod.class);
                startActivity(intent);
            }
        });
        // These three checks run after each successful load, including refreshes.
        checkNotificationPermission();
        checkFcmToken();
        sendVersionToServer();
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must pick one of three
     * actions. OK finishes the activity, log out runs the two-step logOut, and contact support
     * opens the support dialer list.
     */
    private void receiveError(String error){
        String errorMessage = getString(R.string.error_from_server) + "  " + error;
        new android.app.AlertDialog.Builder(this)
                .setMessage(errorMessage)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNeutralButton(getString(R.string.log_out), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logOut();
                    }
                })
                .setNegativeButton(getString(R.string.contact_support), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openContactSupportListDialogView();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Shows the search hint once per install, keyed by a flag in its own preference file.
     */
    private void showMaterialTapTargetPrompt() {
        SharedPreferences sharedPreferences =
                getSharedPreferences("PREFERENCE_TAP_TARGET_PERIOD_SEARCH", MODE_PRIVATE);
        boolean isFirstRun = sharedPreferences.getBoolean("isfirstrun", true);
        if (isFirstRun) {
            // The flag is written with commit, which is synchronous, before the prompt shows. The
            // hint is therefore marked as seen even if the app closes while it is on screen.
            getSharedPreferences("PREFERENCE_TAP_TARGET_PERIOD_SEARCH", MODE_PRIVATE)
                    .edit()
                    .putBoolean("isfirstrun", false)
                    .commit();
            new MaterialTapTargetPrompt.Builder(this)
                    .setPrimaryText(R.string.search_in_doureha_title)
                    .setSecondaryText(R.string.secondary_search_in_doureha_title)
                    .setAnimationInterpolator(new FastOutSlowInInterpolator())
                    .setMaxTextWidth(R.dimen.tap_target_menu_max_width)
                    .setTarget(R.id.iv_material_tap)
                    .setIcon(R.drawable.ic_action_search_dark)
                    .show();
        }
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only above S_V2, that is from API 33 on, so older
     * devices skip this. The result comes back with code 230, which onRequestPermissionsResult
     * does not act on.
     */
    private void checkNotificationPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2 &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

            // When the system says a rationale is due, an explanation dialog asks first. Only its
            // allow button triggers the request, and cancel leaves the permission unrequested
            // until the next load.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.title_post_notification_permission)
                        .setMessage(R.string.text_post_notification_permission)
                        .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(Doureha.this,
                                        new String[] {Manifest.permission.POST_NOTIFICATIONS},
                                        POST_NOTIFICATIONS_PERMISSION_CODE);
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.POST_NOTIFICATIONS},
                        POST_NOTIFICATIONS_PERMISSION_CODE);
            }
        }
    }

    /**
     * Binds the titles to the custom adapter, closes the progress dialog, and routes both tap
     * kinds by position into the parallel lists.
     */
    private void refreshDisplay(String[] Title,String[] Discribe,Integer[]imgid){
        CustomListViewIrrig adapter= new CustomListViewIrrig(this,Title,Discribe,imgid);
        listview.setAdapter(adapter);
        progressDialog.dismiss();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemOfDourehaOnClick(position);
            }
        });

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick (AdapterView < ? > parent, View view, int position, long id){
                itemOfDourehaOnLongClick(position);
                // Returning true consumes the long press, so no plain click also fires for the
                // same touch.
                return true;
            }
        });
    }

    /**
     * Only users whose IsAdmin or SecondAdmin entry at this position is "1" get the menu. For
     * others a toast is shown and nothing else happens.
     */
    private void itemOfDourehaOnLongClick(final int position){
        // Both sides are evaluated because the plain | operator is used, so both lists must have
        // an entry at this position.
        if((IsAdmin.get(position).equals("1"))|(SecondAdmin.get(position).equals("1"))){
            dialog_cates = new MaterialDialog.Builder(Doureha.this)
                    .customView(R.layout.selet_on_long_doure, false)
                    .show();
            Button btneditview = (Button) dialog_cates.findViewById(R.id.view_cultivation_btn);
            Button btnExit = (Button) dialog_cates.findViewById(R.id.Exit_1);
            Button btndel_doure = (Button) dialog_cates.findViewById(R.id.del_data_1);
            Button Define_personel = (Button) dialog_cates.findViewById(R.id.Define_personel);
            Button Observe_personel = (Button) dialog_cates.findViewById(R.id.Observe_personel);

            Define_personel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_cates.dismiss();

                    // The first menu is closed before the add-user dialog opens. view2 is kept in
                    // a field so a later contact pick can fill its phone box.
                    dialog_cates2 = new MaterialDialog.Builder(Doureha.this)
                            .customView(R.layout.add_user_doure, false)
                            .show();
                    view2 = dialog_cates2.getCustomView();

                    EditText Cell_phone = view2.findViewById(R.id.Cell_phone);
                    Button btnSend_Save_SMS = (Button) dialog_cates2.findViewById(R.id.Send_Save_SMS);
                    Button selectform_contact = (Button) dialog_cates2.findViewById(R.id.Selectform_contact);
                    Button btnExit = (Button) dialog_cates2.findViewById(R.id.Exit_1);

                    btnExit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dialog_cates2.dismiss();
                        }
                    });

                    btnSend_Save_SMS.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The text may be a bare number or the "name:number" form that
                            // contactPicked writes.
                            String phoneText = String.valueOf(Cell_phone.getText());

                            // A colon counts only after the first character. "name:12345" sends
                            // "12345", while ":123" has its colon at index 0 and is sent as typed.
                            if (phoneText.indexOf(":") > 0) {
                                String Cell = phoneText.split(":")[1];
                                Add_User_doure(Dore_kehshta.get(position), Cell);

                            } else {
                                String Cell = String.valueOf(Cell_phone.getText());
                                Add_User_doure(Dore_kehshta.get(position), Cell);

                            }
                            // The dialog closes right after the request starts. The outcome is
                            // reported later by a toast from Add_User_doure.
                            dialog_cates2.dismiss();
                        }
                    });

                    selectform_contact.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Clears the previous pick. The actual result is filled in by
                            // contactPicked after the picker returns.
                            phoneNo_contact = "";
                            Selected_pick = false;

                            // Either asks for the contacts permission or starts the picker.
                            // Nothing is picked by the time this call returns.
                            selectSingleContact();
                            if(Selected_pick){
                            }
                        }

                    });


                }
            });

            Observe_personel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the user list only after the server answers. The menu is dismissed
                    // immediately.
                    Get_doure_users(Dore_kehshta.get(position));
                    dialog_cates.dismiss();
                }
            });

            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_cates.dismiss();
                }
            });

            btndel_doure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A second confirmation is required before deleting. Only the positive button
                    // sends the delete.
                    new MaterialDialog.Builder(Doureha.this)
                            .title("اخطار")
                            .content("آیا از حذف اطلاعات مورد نظر مطمئن هستید؟")
                            .positiveText("بله")
                            .negativeText("خیر")
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    // On an "ok" reply the list is reloaded by Irigate_Delt, so
                                    // the position captured here is not reused afterwards.
                                    Irigate_Delt(Dore_kehshta.get(position));
                                    dialog_cates.dismiss();
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);

                                }
                            }).show();
                }
            });

            btneditview.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Passes the period code under the extra key "ID" for the view screen.
                    Intent intent = new Intent(Doureha.this, ViewCultivationPeriod.class);
                    intent.putExtra("ID", Dore_kehshta.get(position));
                    startActivity(intent);
                    dialog_cates.dismiss();
                }
            });
        }else{
            // The same check also guards long presses that come from the search dialog.
            Toast.makeText(Doureha.this,"فقط ادمین دوره کشت امکان دسترسی به آیتم\u200cها را دارد" ,Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Fetches the users of one period and opens Show_doure_user_list with the raw JSON text, the
     * period code and a piece code of "0". A reply that is not a JSON array gives a toast instead.
     */
    public void Get_doure_users(final String Doure_code){
        Map<String, String> params =new HashMap<String, String>();
        params.put("Doure_kesht_code",Doure_code);
        // Sent as the string "1" alongside the period code.
        params.put("Conditional_Pice","1");

        VolleyRequestHelper irrigate_doure_request=new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/app/get_doure_kesht_list.php", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONArray Json_re = new JSONArray(response);
                            Intent intent = new Intent(Doureha.this, Show_doure_user_list.class);
                            // The array is passed as its string form, so the receiving screen has
                            // to parse it again.
                            intent.putExtra("Jason_array", String.valueOf(Json_re));
                            intent.putExtra("Doure_Kesht", Doure_code);
                            intent.putExtra("Pice_code", "0");
                            startActivity(intent);


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reached when the body does not parse as a JSON array.
                            Toast.makeText(Doureha.this,getString(R.string.server_returned_no),Toast.LENGTH_LONG).show();

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only show a toast, and the screen stays as it is.
                Toast.makeText(Doureha.this,getString(R.string.on_error_response),Toast.LENGTH_LONG).show();

            }
        });

//Creating a Request queue
        RequestQueue requestQueue = Volley.newRequestQueue(Doureha.this);
//Adding request to the queue
        requestQueue.add(irrigate_doure_request);
    }

    /**
     * Posts a multipart form linking a phone number to a period, using the stored "Pass" value as
     * Pass_code. The reply is matched against fixed strings.
     */
    private void Add_User_doure(final String Doure_code, final String Tell_number){
        SharedPreferences pref = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        // Falls back to an empty string when nothing is stored.
        String Code_M =pref.getString("Pass","");

        Toast.makeText(Doureha.this,"لطفا منتظر بمانید!", Toast.LENGTH_LONG).show();

        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/app/Add_user_doure.php");
        // The timeout is in milliseconds, so the request gives up after 5 seconds and onCompleted
        // receives the exception.
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Doure_code", Doure_code);
        body.addStringPart("Pass_code", Code_M);
        body.addStringPart("Tell_numb", Tell_number);
        post.setBody(body);
        Log.i("rg1","sent body");

        // This callback does not run on the main thread, which is why every toast below goes
        // through runOnUiThread.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {

            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, final String result) {

                // A transport failure returns early, so result is only compared when the request
                // completed.
                if (e != null) {
                    Log.i("rg1", "returned error of server ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Doureha.this,getString(R.string.failed_connecting_server),Toast.LENGTH_LONG).show();

                            e.printStackTrace();
                        }
                    });
                    return;
                }

                // Matching is exact and case-sensitive against "ok", "no", "no user", "before
                // usre" and "null". Any other reply shows nothing and only the transport log line
                // is written.
                if (result.equals("ok")) {
                    Log.i("rg1","returned OK");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            Toast.makeText(Doureha.this, "کاربر مورد نظر با موفقیت به دوره مورد نظر اضافه گردید، برای کنترل بیشتر از گزینه مشاهدان کاربران دوره، فهرست کاربران را بررسی نمایید", Toast.LENGTH_LONG).show();
                        }

                    });
                }else if (result.equals("no")){
                    Log.i("rg1","returned No");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Doureha.this,getString(R.string.server_returned_no),Toast.LENGTH_LONG).show();
                        }
                    });
                }else if (result.equals("no user")){
                    Log.i("rg1","returned No");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Doureha.this, "کاربری با شماره همراهی که شما وارد کرده اید وجود ندارد!", Toast.LENGTH_LONG).show();
                        }
                    });
                }else if (result.equals("before usre")){
                    Log.i("rg1","returned No");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Doureha.this, "شماره ای وارد کرده اید قبلا برای این دوره کشت تعریف شده است!", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                else if (result.equals("null")){
                    Log.i("rg1","returned null ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Doureha.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }
        });

    }

    /**
     * Deletes a whole period by its code through a multipart post with the same 5 second timeout.
     * The reply is handled like in Add_User_doure, but only "ok", "no" and "null" are recognised.
     */
    private void Irigate_Delt(final String pice_code){
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/app/Del_doure.php");
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Doure_code", pice_code);
        post.setBody(body);
        Log.i("rg1","sent body");

        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {

            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, final String result) {

                if (e != null) {
                    Log.i("rg1", "returned error of server ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Doureha.this,getString(R.string.failed_connecting_server),Toast.LENGTH_LONG).show();

                            e.printStackTrace();
                        }
                    });
                    return;
                }

                // Only an exact "ok" removes the period from the screen, by reloading everything
                // from the server.
                if (result.equals("ok")) {
                    Log.i("rg1","returned OK");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            Toast.makeText(Doureha.this, "حذف فرآیند دوره با موفقیت انجام شد و از فهرست  حذف گردید", Toast.LENGTH_LONG).show();
                            // Runs on the UI thread, as getDateFromServer needs, because it shows
                            // a dialog and replaces the lists.
                            getDateFromServer();
                        }

                    });
                }else if (result.equals("no")){
                    Log.i("rg1","returned No");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Doureha.this,"خطا 179 در حذف فرآیند !", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                else if (result.equals("null")){
                    Log.i("rg1","returned null ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Doureha.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }
        });

    }

    /**
     * Reloads only when the static flag was raised while this screen was away. The flag is cleared
     * before the load, so the reload happens once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(comeFromPeriodRegistration){
            comeFromPeriodRegistration=false;
            getDateFromServer();
        }
    }

    /**
     * Stopping the shared queue drops the pending list load, so its callbacks do not touch a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Only a granted contacts request is acted on. It calls checkContactsPermission again, which
     * now finds the permission and opens the picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check guards against an empty result array, which can come back when the
        // request is interrupted.
        if (requestCode == READ_CONTACTS_PERMISSION_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkContactsPermission();
        }
    }

    private void selectSingleContact() {
        checkContactsPermission();
    }

    /**
     * Either requests READ_CONTACTS, with a rationale dialog when the system asks for one, or
     * starts the phone-number picker with code 232 when it is already granted.
     */
    public void checkContactsPermission(){
        int permissionCheck = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.title_contact_permission)
                        .setMessage(R.string.text_contact_permission)
                        .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(Doureha.this,
                                        new String[] {Manifest.permission.READ_CONTACTS},
                                        READ_CONTACTS_PERMISSION_CODE);
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.READ_CONTACTS},
                        READ_CONTACTS_PERMISSION_CODE);
            }
        } else {
            // Picking from Phone.CONTENT_URI returns the URI of one phone-number row, which
            // contactPicked queries for the name and number.
            Intent intent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI);

            // this starts the Activity
            // and we wait here for a result
            startActivityForResult(intent, PICK_CONTACT);
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Non-OK results such as a cancelled pick are only logged, and the add-user box keeps its
        // text.
        if (resultCode == Activity.RESULT_OK) {
            switch (reqCode) {
                case (PICK_CONTACT):
                    contactPicked(data);
                    break;
            }
        } else {
            Log.e("ContactFragment", "Failed to pick contact");
        }
    }

    /**
     * Reads the picked phone row, normalises the number, and writes "name:number" into the
     * add-user dialog held in view2. The Send button later splits on the colon to recover the
     * number.
     */
    private void contactPicked(Intent data) {
        Uri uri = data.getData();
        ContentResolver cr = getApplicationContext().getContentResolver();

        try {
            // Queries the whole contacts table. Only a non-zero count matters for whether the
            // picked row is read below.
            Cursor cursor_2 = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null,
                    null, null);

            if (cursor_2 != null && cursor_2.getCount() > 0) {
                cursor_2.moveToFirst();
                String[] strNames = cursor_2.getColumnNames();
                for (String strName : strNames) {
                }
            }
            if (cursor_2.getCount() > 0) {
                // Reads the single phone row behind the URI returned by the picker.
                Cursor cursor_3 = this.getApplicationContext().getContentResolver().query(uri, null, null, null, null);
                if (cursor_3 != null && cursor_3.getCount() > 0) {
                    cursor_3.moveToFirst();
                    String[] strNames = cursor_3.getColumnNames();
                    for (String strName : strNames) {
                    }
                }
                String contactId="";
                cursor_3.moveToFirst();
                contactId = cursor_3.getString(cursor_3.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                // The row's CONTACT_ID becomes the selection argument for the email query further
                // down.
                String[] whereArgs = new String[]{cursor_3.getString(cursor_3.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID))};
                name_contact = cursor_3.getString(cursor_3.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                phoneNo_contact = cursor_3.getString(cursor_3.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                cursor_3.close();

                // Spaces are removed first, then "+98" becomes "0". Example: "+98 21 555" becomes
                // "+9821555" and then "021555".
                phoneNo_contact= phoneNo_contact.replace("\u0020","");
                phoneNo_contact= phoneNo_contact.replace("+98","0");

                // Set from within onActivityResult, well after the click handler that cleared it
                // has returned.
                Selected_pick = true;
                Cursor cursor_4 = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", whereArgs, null);

                // view2 is the add-user dialog's view, so that dialog must have been opened before
                // the picker was started.
                EditText Cell_phone= view2.findViewById(R.id.Cell_phone);
                //بعد از قرار داده شدن شماره تلفن آن‌را در فرم قرار می‌دهد
                Cell_phone.setText( name_contact+":"+phoneNo_contact);
                if (cursor_4 != null && cursor_4.getCount() > 0) {
                    cursor_4.moveToFirst();
                    String[] strNames = cursor_4.getColumnNames();
                    for (String strName : strNames) {
                        String emaiAdd = cursor_4.getString(cursor_4.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    }
                }
                // The email cursor is closed whether or not it had rows.
                if (cursor_4 != null) cursor_4.close();
            }
            cursor_2.close();
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The menu holds the search, log-out and home actions handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.doureha_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // searchableDialog is assigned in onResponseOK, after a successful load.
        if (id == R.id.action_search_doureha) {
            searchableDialog.show();
            return true;
        }
        else if (id == R.id.action_log_out) {
            logOut();
            return true;
        }
        else if(id == android.R.id.home){
            // The toolbar's home item behaves like the system back action.
            onBackPressed();
            return true;
        }else
            return super.onOptionsItemSelected(item);
    }

    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.doureha_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.cultivation_period_list);
    }

    /**
     * Opens the pieces screen for one period, passing its code, title and both admin flags taken
     * from the same index.
     */
    private void itemOfDourehaOnClick(final int position){
        Intent intent = new Intent(Doureha.this, ShowPeriodPieces.class);
        intent.putExtra("Selected_doure",Dore_kehshta.get(position));
        intent.putExtra("name", Title_doure[position]);
        // The whole response array is sent, with rows for every period and not only this one.
        intent.putExtra("Jason_array", String.valueOf(periodDataJsonArray));
        intent.putExtra("IsAdmin_now",IsAdmin.get(position));
        intent.putExtra("SecondAdmin_now",SecondAdmin.get(position));
        startActivity(intent);
    }

    /**
     * Builds the search dialog from searchListItems. The callback's position is used directly as
     * an index into the parallel lists.
     */
    private void initSearchableDialog(){
        searchableDialog = new SearchableDialog(Doureha.this, searchListItems,
                getString(R.string.search_in_doureha_title));
        searchableDialog.setOnItemSelected(new OnSearchItemSelected() {
            @Override
            public void onClick(int position, SearchListItem item) {
                // Search taps and long presses reuse the list handlers, including the admin check
                // on long press.
                itemOfDourehaOnClick(position);
            }

            @Override
            public void onLongClick(int position, SearchListItem item) {
                itemOfDourehaOnLongClick(position);
            }
        });
    }

    /**
     * Requires two confirmations. Only the second dialog's positive button clears the session.
     */
    private void logOut(){
        new android.app.AlertDialog.Builder(Doureha.this)
                .setMessage(getString(R.string.log_out_message))
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The second dialog is built separately so an OnShowListener can force its
                        // layout right to left before it appears.
                        final android.app.AlertDialog.Builder builderD = new android.app.AlertDialog.Builder(Doureha.this);
                        builderD.setTitle(R.string.warning)
                                .setMessage(getString(R.string.log_out_warning_message))
                                .setPositiveButton(R.string.ok_and_logout, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Local cleanup runs in order: stop the foreground
                                        // service, blank the FCM token, reset the work counter,
                                        // cancel all WorkManager jobs, and wipe both preference
                                        // stores.
                                        Intent stopServiceIntent = new Intent(Doureha.this,
                                                GetDataForegroundService.class);
                                        stopService(stopServiceIntent);
                                        /* set token to empty */
                                        PreferenceUtils.saveFcmToken(Doureha.this,"");
                                        // Sets the send-status flag to true, the value that
                                        // sendTokenToServer resets to false after the server
                                        // replies "OK".
                                        PreferenceUtils.sendTokenToServerStatus(Doureha.this,true);
                                        /* set password to empty too */
                                        PreferenceUtils.savePassword("",Doureha.this);
                                        // The "User" preferences, which hold "Pass", are cleared
                                        // after the token and password are blanked, so no
                                        // credential stays stored.
                                        PreferencesConfig.saveWorkNumber(Doureha.this,0);
                                        WorkManager.getInstance(getApplicationContext()).cancelAllWork();
                                        getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE)
                                                .edit()
                                                .clear()
                                                .apply();
                                        SharedPreferences prefData = PreferenceManager.getDefaultSharedPreferences(Doureha.this);
                                        SharedPreferences.Editor editorData = prefData.edit();
                                        editorData.clear();
                                        editorData.apply();

                                        // Registration opens and this activity finishes, so back
                                        // does not return to the list.
                                        Intent intent = new Intent(Doureha.this, Register.class);
                                        startActivity(intent);

                                        Doureha.this.finish();
                                    }
                                })
                                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        final android.app.AlertDialog alertDialog = builderD.create();
                        // The decor view only exists once the dialog is showing, which is why the
                        // direction is set in onShow.
                        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                View dialogView = alertDialog.getWindow().getDecorView();
                                dialogView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                            }
                        });
                        alertDialog.show();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows support numbers from a semicolon-separated string as a list. Tapping one opens the
     * dialer with a tel: URI, which needs no call permission.
     */
    private void openContactSupportListDialogView() {
        // Splitting on ";" gives one list entry per number.
        String contactArray [] = "09120000000;09120000001".split(";");

        LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dilog_list_view, null);
        final ListView innerListView = view.findViewById(R.id.dilog_list_view_id);

        ArrayAdapter adapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, contactArray);
        innerListView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        innerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_DIAL only fills in the number, and the user still places the call.
                Intent intent = new Intent (Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + innerListView.getAdapter().getItem(position)));
                startActivity(intent);
            }
        });

        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog cannot be cancelled, so exit is its only way out, and it also
                        // closes this activity.
                        finish();
                    }
                })
                .show();
    }

    /**
     * A new dialog is created on every load, and the progressDialog field always points at the
     * most recent one.
     */
    private void initializeProgress(){
        progressDialog = new ProgressDialog(Doureha.this);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Not cancellable, so the user cannot interact with the list while a load is running.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Acts only when the stored flag says the token still has to be sent. With no stored token, it
     * fetches one from Firebase Messaging, saves it and then sends it. With a stored token, it
     * sends that token directly.
     */
    private void checkFcmToken(){
        if(PreferenceUtils.fcmTokenMustBeSent(getApplicationContext()) &&
                PreferenceUtils.getFcmToken(getApplicationContext()).equals("")){
            // A failed fetch is only logged, so the flag stays set and the next successful load
            // tries again.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Log.w("Doureha.java", "Fetching FCM registration token failed", task.getException());
                    return;
                }
                String token = task.getResult();
                PreferenceUtils.saveFcmToken(getApplicationContext(),token);
                sendTokenToServer();
            });
        }else if(PreferenceUtils.fcmTokenMustBeSent(getApplicationContext()) &&
                !PreferenceUtils.getFcmToken(getApplicationContext()).equals("")){
            // Covers a token that was saved earlier but whose upload never received "OK".
            sendTokenToServer();
        }
    }

    /**
     * Posts the stored "Pass" value and FCM token. Only an exact "OK" reply clears the must-send
     * flag, and any other reply or error leaves it for the next check.
     */
    private void sendTokenToServer(){
        // The worker thread only builds and queues the request. Volley delivers the listener
        // callbacks on the main thread.
        Thread thread = new Thread(() -> {
            SharedPreferences pref = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
            String Code_M =pref.getString("Pass","");

            Map<String, String> params =new HashMap<String, String>();
            params.put("Code_M", Code_M);
            params.put("fcm_token",PreferenceUtils.getFcmToken(getApplicationContext()));

            VolleyRequestHelper request = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/app/push_fcm_token.php",
                    params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if(response!=null)
                                if(response.equals("OK")){
                                    PreferenceUtils.sendTokenToServerStatus(getApplicationContext(),false);
                                }
                        }
                    }, error -> Log.e("Error",error.toString()));
            // A new queue is created for each send instead of reusing the activity's field.
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(request);
        });
        thread.start();
    }

    /**
     * Reports a fixed version string while the stored version code is below 4. Only an exact "OK"
     * reply records the update through saveVersionCodeForUpdateStatus.
     */
    private void sendVersionToServer(){
        if(PreferenceUtils.getVersionCode(this)<4){
            Thread thread = new Thread(() ->{
                Map<String, String> params = new HashMap<>();
                // The password here comes from PreferenceUtils rather than straight from the
                // "User" preferences used elsewhere.
                params.put("Code_M", PreferenceUtils.getPassword(this));
                params.put("version","1.3.0");

                VolleyRequestHelper request = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/app/push_version.php",
                        params,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if(response!=null)
                                    if(response.equals("OK")){
                                        PreferenceUtils.saveVersionCodeForUpdateStatus(Doureha.this);
                                    }
                            }
                        }, error -> Log.e("Error",error.toString()));
                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                requestQueue.add(request);
            });
            thread.start();
        }
    }
}
