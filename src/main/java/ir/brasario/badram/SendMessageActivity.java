/*
 * Lets the user write a titled message for the members of one season and post it to a server. On
 * start, init reads the season, piece and optional note or process origin from the launching
 * intent. getPeopleOfDoure then loads the member list into parallel name and code arrays, which
 * back both a multi-choice dialog and a SearchableDialog. The send-to-all checkbox, the
 * multi-choice dialog and the search dialog all write the shared receiversCode string and
 * peopleCheckedItems flags, while the radio buttons set the type and priority codes. sendMessage
 * posts everything through the shared Volley queue and shows a success, error or support-contact
 * dialog.
 */
package ir.brasario.badram;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import ir.brasario.badram.classes.PreferenceUtils;
import ir.brasario.badram.classes.VolleyRequestHelper;
import ir.brasario.badram.searchdialog.OnSearchItemSelected;
import ir.brasario.badram.searchdialog.SearchListItem;
import ir.brasario.badram.searchdialog.SearchableDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendMessageActivity extends AppCompatActivity {

    private EditText etTitle, etText;
    private Button selectPeopleBtn;
    /**
     * Parallel arrays filled by getPeopleOfDoure: index i holds the display label and the member
     * code of the same person, in server order.
     */
    private String[] peopleName, peopleCodeM;
    private ArrayList<SearchListItem> searchListItems;

    /**
     * Selection flag per person, indexed like peopleName; the multi-choice dialog and the search
     * dialog both write into this array.
     */
    private boolean[] peopleCheckedItems;

    /**
     * Taken from the launching intent; doureKesht is sent both as the member-list filter and as
     * Season_id, and pieceCode as piece_id.
     */
    private String doureKesht, pieceCode, doureName;
    /**
     * Replaced by each initializeProgress call, so the response callbacks always dismiss the most
     * recently created dialog.
     */
    private ProgressDialog progressDialog;
    private AppCompatCheckBox sendToAllCheckBox;

    private RadioButton rbRecommendationType, rbRequestType, rbOrderType, rbNormalType;
    private RadioButton rbNormal, rbAsSoonAsPossible, rbImmediate;
    private SearchableDialog searchableDialog;

    /**
     * Type code sent as type_id: "0" normal, "1" recommendation, "2" request, "3" order, kept in
     * sync by the type radio listeners.
     */
    private String type = "0";
    /**
     * Priority code sent as priority_id: "0" normal, "1" as soon as possible, "2" immediate.
     */
    private String priority = "0";
    /**
     * Id of the note or process this message is sent from; it stays empty unless one of the intent
     * flags is "true".
     */
    private String currentID = "";

    // receiver codes, each followed by "|"
    private String receiversCode = "";

    /**
     * Created lazily by the first request and shared by the people request and the send request.
     */
    private RequestQueue requestQueue;

   /**
    * Decide whether currentID goes out as note_id or process_id in sendMessage.
    */
   protected boolean isFromProcess=false,isFromNote=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_to_others);

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so queued requests are not processed after the
        // activity is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void init() {
        initToolbar();

        etTitle = findViewById(R.id.et_title);
        etText = findViewById(R.id.et_text);
        selectPeopleBtn = findViewById(R.id.btn_select_people);

        Button sendBtn = findViewById(R.id.btn_send_message);

        sendToAllCheckBox = findViewById(R.id.send_to_all_check_box);

        rbNormal = findViewById(R.id.rb_normal_priority);
        rbImmediate = findViewById(R.id.rb_immediate_priority);
        rbAsSoonAsPossible = findViewById(R.id.rb_as_possible_priority);

        rbNormalType = findViewById(R.id.rb_normal_type);
        rbRecommendationType = findViewById(R.id.rb_recommendation_type);
        rbRequestType = findViewById(R.id.rb_request_type);
        rbOrderType = findViewById(R.id.rb_order_type);

        // Both groups start on their first option, and the codes are reset to match, because the
        // listeners below are attached only afterwards and don't fire for these calls.
        rbNormal.setChecked(true);
        rbNormalType.setChecked(true);

        priority = "0";
        type = "0";

        Intent receivedIntent = getIntent();

        doureKesht = receivedIntent.getStringExtra("Doure");
        pieceCode = receivedIntent.getStringExtra("Pice_code");
        doureName = receivedIntent.getStringExtra("doureName");
        // matches("true") needs the whole extra to equal "true"; a null check comes first because
        // matches would throw on null.
        if( receivedIntent.getStringExtra("fromNote")!=null&&receivedIntent.getStringExtra("fromNote").matches("true")){

            this.isFromNote = true;
            currentID= receivedIntent.getStringExtra("ID");
            etTitle.setText(receivedIntent.getStringExtra("Title"));
        }

        // If both flags arrive as "true", this block runs last, so the process ID and title
        // overwrite the note ones, and both flags stay set.
        if( receivedIntent.getStringExtra("fromProcess")!=null&&receivedIntent.getStringExtra("fromProcess").matches("true")){
            this.isFromProcess = true;
            currentID= receivedIntent.getStringExtra("ID");
            etTitle.setText(receivedIntent.getStringExtra("Title"));
        }


        // Starts the asynchronous member download; peopleName and the other arrays stay null until
        // its response is parsed.
        getPeopleOfDoure();

        // Unchecking the send-to-all box first fires its listener, which clears receiversCode and
        // every flag, so the dialog always starts from an empty selection after "all".
        selectPeopleBtn.setOnClickListener(v -> {
            sendToAllCheckBox.setChecked(false);
            openSelectPeopleDialog();
        });

        sendBtn.setOnClickListener(v -> {
            // matches("") and isEmpty() both test for an empty title; a title of only spaces
            // passes. The message text itself is not checked.
            if (etTitle.getText().toString().matches("") || etTitle.getText().toString().isEmpty()) {
                Toast.makeText(this, getString(R.string.error_empty_title), Toast.LENGTH_SHORT).show();
            } else {
                if (receiversCode.matches("") || receiversCode.isEmpty()) {
                    Toast.makeText(this, getString(R.string.recipient_cannot_empty), Toast.LENGTH_SHORT).show();
                } else {
                    sendMessage();
                }
            }
        });

        // Checking the box puts every member code in receiversCode, e.g. codes 7 and 9 give
        // "7|9|", and clears the per-person flags so the dialogs don't show a stale partial
        // selection. Unchecking clears everything, so the user must pick recipients again.
        sendToAllCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                receiversCode = "";
                Arrays.fill(peopleCheckedItems, false);

                for (int i = 0; i < peopleName.length; i++) {
                    receiversCode += peopleCodeM[i] + "|";
                }

                selectPeopleBtn.setText(getString(R.string.select_people));
            } else {
                receiversCode = "";
                Arrays.fill(peopleCheckedItems, false);
                selectPeopleBtn.setText(getString(R.string.select_people));
            }
        });

        // The priority and type buttons are kept exclusive by hand: when one becomes checked it
        // unchecks the others. Those calls fire the other listeners with isChecked false, which
        // does nothing, so there is no loop.
        rbNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbAsSoonAsPossible.setChecked(false);
                    rbImmediate.setChecked(false);
                    priority = "0";
                }
            }
        });

        rbAsSoonAsPossible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbNormal.setChecked(false);
                    rbImmediate.setChecked(false);
                    priority = "1";
                }
            }
        });

        rbImmediate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbNormal.setChecked(false);
                    rbAsSoonAsPossible.setChecked(false);
                    priority = "2";
                }
            }
        });

        rbNormalType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbRecommendationType.setChecked(false);
                    rbRequestType.setChecked(false);
                    rbOrderType.setChecked(false);
                    type = "0";
                }
            }
        });

        rbRecommendationType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbNormalType.setChecked(false);
                    rbRequestType.setChecked(false);
                    rbOrderType.setChecked(false);
                    type = "1";
                }
            }
        });

        // Same exclusion pattern as above, written as lambdas; the selected button's code is
        // stored in type.
        rbRequestType.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                rbRecommendationType.setChecked(false);
                rbNormalType.setChecked(false);
                rbOrderType.setChecked(false);
                type = "2";
            }
        });

        rbOrderType.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                rbRecommendationType.setChecked(false);
                rbRequestType.setChecked(false);
                rbNormalType.setChecked(false);
                type = "3";
            }
        });


    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.send_to_other_toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull turns a missing action bar into an immediate exception. After
        // setSupportActionBar with a toolbar, one is expected to exist.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.send_new_message));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The toolbar's up arrow (android.R.id.home) acts like the system back button.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows a blocking progress dialog, then POSTs the season code and a fixed Conditional_Pice of
     * "1". The response is expected to be a JSON array of member objects.
     */
    private void getPeopleOfDoure() {
        initializeProgress();

        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("Doure_kesht_code", doureKesht);
        keyMap.put("Conditional_Pice", "1");

        VolleyRequestHelper volleyRequestHelper = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/app/get_doure_kesht_list.php", keyMap,
                response -> {
                    try {
                        JSONArray jsonArray = new JSONArray(response);

                        // All three collections are rebuilt from scratch on each successful
                        // response, so a retry replaces any earlier data.
                        peopleName = new String[jsonArray.length()];
                        peopleCodeM = new String[jsonArray.length()];
                        searchListItems = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);

                            // String.valueOf accepts Code_M as either a JSON number or a string.
                            peopleCodeM[i] = String.valueOf(data.get("Code_M"));

                            // equals compares the raw JSON value with the String "1", so a match
                            // needs the field to arrive as a JSON string. A creator-admin label
                            // wins; otherwise the user label is replaced only when Is_second_Admin
                            // is present and equals "1".
                            if (data.get("IsAdmin").equals("1")) {
                                peopleName[i] = data.get("Name") + " " + data.get("Family") + ":ادمین ایجاد کننده دوره";
                            } else {
                                peopleName[i] = data.get("Name") + " " + data.get("Family") + ":کاربر";
                                if (data.has("Is_second_Admin")) {
                                    if (data.get("Is_second_Admin").equals("1")) {
                                        peopleName[i] = data.get("Name") + " " + data.get("Family") + ":ادمین";
                                    } else {
                                        peopleName[i] = data.get("Name") + " " + data.get("Family") + ":کاربر";
                                    }
                                }
                            }

                            // The item id is the array index, which is the pos that
                            // initSearchableDialog's callback uses to index the parallel arrays.
                            SearchListItem item = new SearchListItem(i, peopleName[i]);
                            searchListItems.add(item);

                        }
                        peopleCheckedItems = new boolean[peopleName.length];
                        Arrays.fill(peopleCheckedItems, false);

                        // The search dialog is built only after the arrays exist, because its
                        // callback indexes them.
                        initSearchableDialog();

                    } catch (Exception e) {
                        getPeopleOnError();
                    }
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                }, error -> {
            getPeopleOnError();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(volleyRequestHelper);
    }

    private void getPeopleOnError() {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(getString(R.string.on_error_response_in_get_people))
                .setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retrying calls getPeopleOfDoure again, which creates a new progress
                        // dialog and a new request on the same queue.
                        getPeopleOfDoure();
                    }
                }).setNeutralButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Exit closes the whole activity, because messages can't be addressed without the
                // member list.
                finish();
            }
        })
                .show();
    }

    private void openSelectPeopleDialog() {
        // selection before the dialog opened, restored on cancel
        final boolean[][] tempPeopleCheckedItems = {peopleCheckedItems.clone()};

        final android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(this);

        // The live flags array is passed as the initial checked state, and each tap also writes to
        // it, so dialog and array stay in step.
        mBuilder.setMultiChoiceItems(peopleName, peopleCheckedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                peopleCheckedItems[which] = isChecked;
            }
        }).setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK rebuilds receiversCode and the button label from the flags. For example, if
                // persons 0 and 2 are checked, the result is "c0|c2|" and the label is "name0 -
                // name2 - ". If nothing is checked, the placeholder text is restored.
                receiversCode = "";

                StringBuilder item = new StringBuilder();
                for (int i = 0; i < peopleName.length; i++) {
                    if (peopleCheckedItems[i]) {
                        item.append(peopleName[i]);
                        item.append(" - ");
                        receiversCode = receiversCode + peopleCodeM[i] + "|";
                    }
                }

                if (receiversCode.equals("")) {
                    selectPeopleBtn.setText(getString(R.string.select_people));
                } else {
                    selectPeopleBtn.setText(item.toString());
                }
            }
        }).setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Cancel puts back the snapshot copy and rebuilds receiversCode and the label from
                // it, discarding the taps made in this session.
                peopleCheckedItems = tempPeopleCheckedItems[0].clone();

                receiversCode = "";

                StringBuilder item = new StringBuilder();
                for (int i = 0; i < peopleName.length; i++) {
                    if (tempPeopleCheckedItems[0][i]) {
                        item.append(peopleName[i]);
                        item.append(" - ");
                        receiversCode = receiversCode + peopleCodeM[i] + "|";
                    }
                }

                if (receiversCode.equals("")) {
                    selectPeopleBtn.setText(getString(R.string.select_people));
                } else {
                    selectPeopleBtn.setText(item.toString());
                }
            }
        }).setNeutralButton(getString(R.string.search_in_names), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Before switching to the search dialog, the current taps are committed just as OK
                // does. Picks made in the search dialog then add to this selection.
                receiversCode = "";

                StringBuilder item = new StringBuilder();
                for (int i = 0; i < peopleName.length; i++) {
                    if (peopleCheckedItems[i]) {
                        item.append(peopleName[i]);
                        item.append(" - ");
                        receiversCode = receiversCode + peopleCodeM[i] + "|";
                    }
                }

                if (receiversCode.equals("")) {
                    selectPeopleBtn.setText(getString(R.string.select_people));
                } else {
                    selectPeopleBtn.setText(item.toString());
                }

                dialog.dismiss();
                searchableDialog.show();
            }
        });

        final android.app.AlertDialog mDialog = mBuilder.create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Forces right-to-left layout for this dialog's window so the list and buttons are
                // mirrored.
                mDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        });
        mDialog.show();
    }

    private void initializeProgress() {
        // Non-cancelable, so the user can't dismiss it with back while a request is pending. The
        // response callbacks dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void sendMessage() {

        // Notification text built from the stored name and family of the signed-in user, and sent
        // as the body field.
        String body = "شما یک پیام جدید از طرف " + PreferenceUtils.getName(this) + " " + PreferenceUtils.getFamily(this) + " دریافت کردید.";

        initializeProgress();

        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("title", etTitle.getText().toString());
        keyMap.put("text_val", etText.getText().toString());
        // sender_id is filled from PreferenceUtils.getPassword, and sender name and family come
        // from the same preferences.
        keyMap.put("sender_id", PreferenceUtils.getPassword(this));
        keyMap.put("sender_name", PreferenceUtils.getName(this));
        keyMap.put("sender_Family", PreferenceUtils.getFamily(this));
        // Several fields are sent as empty strings, so every request carries the same full key
        // set.
        keyMap.put("sender_position", "");
        // receiver_id carries the pipe-terminated code list, e.g. "7|9|", exactly as built by the
        // selection handlers.
        keyMap.put("receiver_id", receiversCode);
        keyMap.put("Season_id", doureKesht);
        keyMap.put("season_name", doureName);
        keyMap.put("body", body);
        keyMap.put("unit_id", "");
        keyMap.put("farm_id", "");
        keyMap.put("piece_id", pieceCode);
        keyMap.put("office_id", "");
        keyMap.put("category", "");
        keyMap.put("type_id", type);
        keyMap.put("priority_id", priority);
        keyMap.put("status", "1");

        // Only the flag that was set by the intent puts currentID in its key; the other key is
        // sent empty.
        if(isFromNote){
            keyMap.put("note_id", currentID);
        }else {
            keyMap.put("note_id", "");
        }

        if(isFromProcess){
            keyMap.put("process_id", currentID);
        }else {
            keyMap.put("process_id", "");
        }




        VolleyRequestHelper volleyRequestHelper = new VolleyRequestHelper(Request.Method.POST, "http://203.0.113.10/app/RegisterMessages.php", keyMap,
                response -> {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (response != null) {
                        // Only the exact body "OK" counts as success. Its dialog can't be
                        // cancelled, and its button finishes the activity. Any other non-null body
                        // gives the error dialog, and a null body only dismisses the progress
                        // dialog.
                        if (response.equals("OK")) {

                            new AlertDialog.Builder(SendMessageActivity.this)
                                    .setMessage(getString(R.string.message_sent_successfully))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }).show();

                        } else {
                            new AlertDialog.Builder(SendMessageActivity.this)
                                    .setMessage(getString(R.string.error_in_send_message))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNeutralButton(getString(R.string.contact_support), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // From the error dialog the user can open the support
                                            // list. Its exit button finishes the activity, and the
                                            // message text is lost.
                                            openContactSupportListDialogView();
                                        }
                                    })
                                    .show();
                        }
                    }
                }, error -> {
            // On a network error the failure is logged and the support list opens straight away.
            Log.e("Error", error.toString());
            openContactSupportListDialogView();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(volleyRequestHelper);
    }

    private void openContactSupportListDialogView() {
        // Support numbers are stored as one semicolon-separated string and split into the list
        // entries.
        final String supportContacts = "09000000001;09000000002";
        final String contacts[] = supportContacts.split(";");

        LayoutInflater layoutInflater
                = (LayoutInflater) getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View contactsView = layoutInflater.inflate(R.layout.dilog_list_view, null);

        final ListView innerListView = (ListView) contactsView.findViewById(R.id.dilog_list_view_id);

        // Each list row is one number from the split array. The raw ArrayAdapter shows each entry
        // with toString.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, contacts);
        innerListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        innerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call. The tapped row's text becomes the tel: URI.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + innerListView.getAdapter().getItem(position)));
                startActivity(dialIntent);
            }
        });

        // Not cancelable, so back or an outside tap won't close it; the exit button finishes the
        // activity.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(contactsView)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    private void initSearchableDialog() {
        searchableDialog = new SearchableDialog(this, searchListItems, getString((R.string.search_in_season_users)));
        searchableDialog.setOnItemSelected(new OnSearchItemSelected() {
            @Override
            public void onClick(int pos, SearchListItem item) {
                // pos is used directly as the index into the flag, code and name arrays. An
                // already-selected person returns early, so their code is never appended twice.
                if (peopleCheckedItems[pos]) return;
                peopleCheckedItems[pos] = true;
                receiversCode = receiversCode + peopleCodeM[pos] + "|";
                // If the button still shows the placeholder, the label is replaced by this name;
                // otherwise the name is appended. Either way it gets the same " - " suffix the
                // multi-choice dialog uses.
                selectPeopleBtn.setText(selectPeopleBtn.getText().toString().equals(getString(R.string.select_people)) ? peopleName[pos] + " - " : selectPeopleBtn.getText().toString() + peopleName[pos] + " - ");
            }

            @Override
            public void onLongClick(int pos, SearchListItem item) {

            }
        });
    }
}
