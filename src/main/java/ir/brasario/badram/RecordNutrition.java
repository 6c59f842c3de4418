/*
 * Records one feeding entry for a field piece and posts it to a server as a multipart form, then
 * lets the user attach notes to it. onCreate reads the user's name from the "User" preferences,
 * takes the piece identity and date from intent extras, and fills the time from the device clock.
 * The save button requires a title, copies every input into the IrRigation map and calls
 * Irigate_set, which sends the map with a freshly generated code and reads the server's plain-text
 * reply. An "ok" reply stores that code in processCodeStr and sets isProcessRegisterd, which
 * unlocks the attach-note button; note_create launches are then chained through onActivityResult.
 */
package ir.brasario.badram;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import ir.brasario.badram.classes.GetRandomCode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class RecordNutrition extends AppCompatActivity {
    String DVC_code ;
    String Farmily_name_uese;
    String Family;
    String Name_use;
    String Doure;
    String FarmeName;
    String Pice_code;
    EditText Year_e , Month_e , Day_e ,Hour_e ,Minute_e,Second_e;
    EditText Other_Ir_Tyeps,    Irigate_duration ,   Irrigate_duration_extra ,  Irigate_area ,Ir_details;
    EditText Other_Ir_Res;
    /**
     * Filled by UptodateTime in onCreate, then copied into the hour, minute and second boxes.
     */
    String Hour,Minute , Second;
    Button Show_Previosu , Save_Irigate_data;
    /**
     * Holds one entry per form field, keyed by the part name the server receives. It lives as long
     * as the activity, so a later save overwrites the same keys rather than starting empty.
     */
    Map IrRigation = new HashMap();
   HashMap<String, Object> hash_add = new HashMap<String, Object>();
     SwitchCompat sw_phosphorus ,sw_potash, sw_azete, sw_iron ,  sw_mg ,
     sw_Livestock  , sw_organic , sw_zn, sw_cu  ,sw_poultry ,sw_ca;
     EditText IR_Title;
    EditText Irrigate_Cost;
  Button attachNoteBtn;
  Button viewAttachedNoteBtn;
  /**
   * Request code that ties note_create launches to the result handling in onActivityResult.
   */
  private static final int LAUNCH_NOTE_CREATE_FOR_PROCESS = 145236;
  private ProgressDialog progressDialog;
     ArrayList<String> Irig_list =new ArrayList<>() ;
     String Tel_numb = "";
  /**
   * Empty until the server accepts a record; it then holds the code sent as Note_Yadd, and that
   * code is passed to note_create as ProcessCode.
   */
  String processCodeStr ="";
  boolean Isreached = false;
  /**
   * Stays false until an "ok" reply; while false, the attach-note button only shows a warning.
   */
  boolean isProcessRegisterd = false;

  private RadioButton processMeasureUnit ,warehouseUnit ,fieldArea;
  private RadioGroup processMeasureUnitRadioGroup , warehouseUnitRadioGroup , fieldAreaUnitRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nutrient_record);
        initToolbar();
        Isreached=false;
      // Name and family sent with every record come from this preferences file and default to ""
      // when absent.
      SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(
        "User", Context.MODE_PRIVATE);
      Farmily_name_uese = sharedPreferences.getString("Family_user","");
      Name_use = sharedPreferences.getString("Username_user","");


       Intent intent = getIntent();
       DVC_code = intent.getStringExtra("DVC_code");
       FarmeName = intent.getStringExtra("piece_name");
       Doure= intent.getStringExtra("Doure");
       Pice_code= intent.getStringExtra("Pice_code");
       Tel_numb=intent.getStringExtra("Tel_numb");

      String Year = intent.getStringExtra("Year");
      String Month = intent.getStringExtra("Month");
      String Day = intent.getStringExtra("Day");
        // Must run before the time boxes are filled below, because it is what sets Hour, Minute
        // and Second.
        UptodateTime();
        Year_e = findViewById(R.id.Year);
        Month_e  = findViewById( R.id.Month);
        Day_e   = findViewById( R.id.Day);
        Hour_e = findViewById( R.id.Hour);
        Minute_e   = findViewById( R.id.Mintue);
        Second_e= findViewById( R.id.Second);
        sw_phosphorus   =  findViewById( R.id.sw_phosphorus);
        sw_potash =  findViewById( R.id.sw_potash);
        sw_azete =  findViewById( R.id.sw_azete);
        sw_iron =  findViewById( R.id.sw_iron);
        sw_mg =  findViewById( R.id.sw_mg);

        sw_zn =  findViewById( R.id.sw_zn);
        sw_cu =  findViewById( R.id.sw_cu);
        sw_poultry =  findViewById( R.id.sw_poultry);
        sw_Livestock =  findViewById( R.id.sw_Livestock);
        sw_organic =  findViewById( R.id.sw_organic);
        sw_ca =  findViewById( R.id.sw_ca);
        Irrigate_Cost   = findViewById( R.id.Irrigate_Cost);


        processMeasureUnitRadioGroup = findViewById(R.id.process_measure_unit_radio_group_id);
        warehouseUnitRadioGroup = findViewById(R.id.warehouse_unit_radio_group_id);
        fieldAreaUnitRadioGroup = findViewById(R.id.field_area_unit_radio_group_id);


        IR_Title   = findViewById( R.id.Irrigate_Title);
        Other_Ir_Tyeps      = findViewById( R.id.Irrigate_Other_Types);
        Irigate_duration      = findViewById( R.id.Irrigate_duration);
        Irrigate_duration_extra = findViewById( R.id.Irrigate_duration_extra);
        Irigate_area      = findViewById( R.id.Irrigate_area);
        Ir_details     = findViewById( R.id.Irrigate_details);
        Show_Previosu = findViewById(R.id.Show_irig_data);
        Save_Irigate_data = findViewById(R.id.Save_irig_data);


        // The date comes from the caller's extras and the time from the clock, so the form opens
        // with a full timestamp the user can still edit.
        Year_e.setText(Year);
        Month_e.setText(Month);
        Day_e.setText(Day);
        Hour_e.setText(Hour);
        Minute_e.setText(Minute);
        Second_e.setText(Second);

    attachNoteBtn = findViewById(R.id.attach_note_btn);
    viewAttachedNoteBtn = findViewById(R.id.view_attached_notes_btn);
    // Opened with startActivity rather than for a result, so the follow-up dialogs in
    // onActivityResult do not appear for notes started from this button.
    attachNoteBtn.setOnClickListener( view -> {
      if (isProcessRegisterd){
        /////////////////// رکورد یادداشت برای پردازش
        Intent intent1 = new Intent(RecordNutrition.this,note_create.class);
        intent1.putExtra("ProcessCode",processCodeStr);
        intent1.putExtra("Doure", Doure);
        intent1.putExtra("Pice_code", Pice_code);
        intent1.putExtra("Tel_numb",Tel_numb );
        startActivity(intent1);
      }else {
        new AlertDialog.Builder(RecordNutrition.this)
            .setMessage(R.string.must_register_process_before_record_notes)
            .setPositiveButton(R.string.ok, null)
            .setCancelable(false)
            .show();
      }
    });

    // Lists notes by the fixed tag "FEED" together with the piece identity, not by the per-record
    // code from processCodeStr.
    viewAttachedNoteBtn.setOnClickListener(view -> {
      Intent intent12 = new Intent(RecordNutrition.this,NotesActivity.class);
      intent12.putExtra("Doure",Doure);
      intent12.putExtra("Pice_code",Pice_code);
      intent12.putExtra("Tel_numb",Tel_numb);
      intent12.putExtra("Note_Yadd", "FEED");
      startActivity(intent12);
    });

    Save_Irigate_data.setOnClickListener(view -> {
      // Only the title is required. With an empty title nothing is collected or sent, and the user
      // gets the error_empty_title dialog instead.
      if (!IR_Title.getText().toString().matches("") && !IR_Title.getText().toString().isEmpty() && IR_Title.getText().toString() != null){
        // The progress dialog is shown before the request and is dismissed in the reply branches
        // of Irigate_set.
        initializeProgress();
      // Each radio group stores the label text of its checked button. For example, whatever the
      // chosen duration unit reads is sent as Duration_type.
      int processMeasureUnitId = processMeasureUnitRadioGroup.getCheckedRadioButtonId();
      int warehouseMeasureUnitId = warehouseUnitRadioGroup.getCheckedRadioButtonId();
      int fieldAreaUnitId = fieldAreaUnitRadioGroup.getCheckedRadioButtonId();

      processMeasureUnit = findViewById(processMeasureUnitId);
      warehouseUnit = findViewById(warehouseMeasureUnitId);
      fieldArea = findViewById(fieldAreaUnitId);
      IrRigation.put("IR_Title", String.valueOf(IR_Title.getText()));
        IrRigation.put("Year_e", String.valueOf(Year_e.getText()));
        IrRigation.put("Month_e", String.valueOf(Month_e.getText()));
        IrRigation.put("Day_e", String.valueOf(Day_e.getText()));
        IrRigation.put("Hour_e", String.valueOf(Hour_e.getText()));
        IrRigation.put("Minute_e", String.valueOf(Minute_e.getText()));
        IrRigation.put("Second_e", String.valueOf(Second_e.getText()));
        IrRigation.put("Other_Ir_Tyeps",String.valueOf(Other_Ir_Tyeps.getText()));
        IrRigation.put("Irigate_duration", String.valueOf(Irigate_duration.getText()));
        IrRigation.put("Duration_type", String.valueOf(processMeasureUnit.getText()));
      IrRigation.put("Anbar", String.valueOf(Irrigate_duration_extra.getText()));
      IrRigation.put("Anbar_Unit", String.valueOf(warehouseUnit.getText()));
      IrRigation.put("Irigate_area", String.valueOf(Irigate_area.getText()));
      IrRigation.put("Area_Type", String.valueOf(fieldArea.getText()));
        IrRigation.put("Cost", String.valueOf(Irrigate_Cost.getText()));
        IrRigation.put("Irrigate_details", String.valueOf(Ir_details.getText()));

        // A checked switch stores its own label text and an unchecked one stores "". Every
        // nutrient key is therefore always present in the form, and the server tells the two apart
        // by emptiness.
        if( sw_phosphorus.isChecked()){
          IrRigation.put("sw_phosphorus", String.valueOf(sw_phosphorus.getText()));
        }
        else{
          IrRigation.put("sw_phosphorus", "");
        }
        if( sw_potash.isChecked()){
          IrRigation.put("sw_potash", String.valueOf(sw_potash.getText()));
        }
        else{
          IrRigation.put("sw_potash", "");
        }
        if( sw_azete.isChecked()){
          IrRigation.put("sw_azete", String.valueOf(sw_azete.getText()));
        }
        else{
          IrRigation.put("sw_azete", "");
        }
        if( sw_iron.isChecked()){
          IrRigation.put("sw_iron", String.valueOf(sw_iron.getText()));
        }
        else{
          IrRigation.put("sw_iron", "");
        }
        if( sw_mg.isChecked()){
          IrRigation.put("sw_mg", String.valueOf(sw_mg.getText()));
        }
        else{
          IrRigation.put("sw_mg", "");
        }
        if( sw_ca.isChecked()){
          IrRigation.put("sw_ca", String.valueOf(sw_ca.getText()));
        }
        else{
          IrRigation.put("sw_ca", "");
        }
        if( sw_zn.isChecked()){
          IrRigation.put("sw_zn", String.valueOf(sw_zn.getText()));
        }
        else{
          IrRigation.put("sw_zn", "");
        }

        if( sw_cu.isChecked()){
          IrRigation.put("sw_cu", String.valueOf(sw_cu.getText()));
        }
        else{
          IrRigation.put("sw_cu", "");
        }

        if( sw_poultry.isChecked()){
          IrRigation.put("sw_poultry", String.valueOf(sw_poultry.getText()));
        }
        else{
          IrRigation.put("sw_poultry", "");
        }

        if( sw_Livestock.isChecked()){
          IrRigation.put("sw_Livestock", String.valueOf(sw_Livestock.getText()));
        }
        else{
          IrRigation.put("sw_Livestock", "");
        }

        if( sw_organic.isChecked()){
          IrRigation.put("sw_organic", String.valueOf(sw_organic.getText()));
        }
        else{
          IrRigation.put("sw_organic", "");
        }


      // The piece identity and two fixed flags go into the same map, so they travel as ordinary
      // form parts alongside the user's input.
      IrRigation.put("Doure_kesht_code",Doure);
      IrRigation.put("Pice_code",Pice_code);
      IrRigation.put("Tel_numb",Tel_numb);
      IrRigation.put("Is_edited","1");
      IrRigation.put("Situ","1");

      Irigate_set();

    }else {
        new AlertDialog.Builder(RecordNutrition.this)
            .setMessage(R.string.error_empty_title)
            .setPositiveButton(R.string.ok, null)
            .setCancelable(false)
            .show();
      }
    });


    Show_Previosu.setOnClickListener(view -> {
      Intent intent12 = new Intent(RecordNutrition.this,ViewSavedProcess.class);
      intent12.putExtra("piece_name", FarmeName);
      intent12.putExtra("DVC_code", DVC_code);
      intent12.putExtra("Table_name", "Feeding");
      intent12.putExtra("Pr_name", "feed");
      intent12.putExtra("Doure", Doure);
      intent12.putExtra("Pice_code", Pice_code);
      intent12.putExtra("Tel_numb",Tel_numb);
      startActivity(intent12);
    });


    }
  /**
   * Sends the collected map and decides what to show from the server's reply text.
   */
  private void Irigate_set() {
    // The code is "FEED_" followed by GetRandomCode.getRandomString(8). It goes out as Note_Yadd,
    // and after success it becomes processCodeStr so that notes can refer to this record.
    String noteYaddStr = "FEED_" + GetRandomCode.getRandomString(8);
    AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/app/Insert_Feeding.php");
    // The request gives up after 5000 ms; a timeout reaches the callback as a non-null exception.
    post.setTimeout(5000);
    MultipartFormDataBody body = new MultipartFormDataBody();
    Set<?> set = IrRigation.keySet();
    // Identity parts are added before the map parts. The map parts follow HashMap key order, not
    // insertion order, so the server must read them by name.
    body.addStringPart("DVC", DVC_code);
    body.addStringPart("Name", Name_use);
    body.addStringPart("Family", Farmily_name_uese);
    body.addStringPart("Farm_name", FarmeName);
    body.addStringPart("Table_name", "Feeding");
    body.addStringPart("Note_Yadd", noteYaddStr);
    for (Object value : set) {
      // String.valueOf turns a null value, such as a missing intent extra, into the text "null"
      // rather than failing.
      body.addStringPart(String.valueOf(value), String.valueOf(IrRigation.get(value)));
    }
    post.setBody(body);
    Log.i("rg1", "sent body");
    // The callback runs off the main thread, so every branch wraps its dialog or toast in
    // runOnUiThread.
    AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
      @Override
      public void onCompleted(Exception e, AsyncHttpResponse asyncHttpResponse, String s) {
        // Covers connection failures and timeouts. This branch does not return, so the checks on s
        // below still run.
        if (e != null) {
          Log.i("rg1", "returned error of server ");
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              progressDialog.dismiss();
              Toast.makeText(RecordNutrition.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
              e.printStackTrace();
            }
          });
        }
        // Only the exact reply "ok" counts as success. Any other text, including "OK" or "ok" with
        // surrounding whitespace, falls into the error branches.
        if("ok".equals(s)) {
          Log.i("rg1", "returned OK");
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              progressDialog.dismiss();
              // These two fields are set on the main thread after success, which is what later
              // lets the attach-note button open note_create.
              isProcessRegisterd = true;
              processCodeStr = noteYaddStr;

              // The dialog cannot be dismissed, so the user must choose between attaching a note
              // and leaving the screen.
              new AlertDialog.Builder(RecordNutrition.this)
                  .setMessage(R.string.process_created_successfully)
                  .setPositiveButton(R.string.attach_note, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      /////////////////// رکورد یادداشت برای پردازش
                      Intent intent1 = new Intent(RecordNutrition.this,note_create.class);
                      intent1.putExtra("ProcessCode",processCodeStr);
                      intent1.putExtra("Doure", Doure);
                      intent1.putExtra("Pice_code", Pice_code);
                      intent1.putExtra("Tel_numb",Tel_numb );
                      // Started for a result so that onActivityResult can offer another note or a
                      // retry.
                      startActivityForResult(intent1,LAUNCH_NOTE_CREATE_FOR_PROCESS);
                    }
                  })
                  .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      finish();
                    }
                  })
                  .setCancelable(false)
                  .show();
            }
          });
        }else if ("no".equals(s)){
          // The server answered "no": the request arrived but the record was refused.
          Log.i("rg1","returned No");
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              progressDialog.dismiss();
              Toast.makeText(RecordNutrition.this, getString(R.string.error_in_register_process), Toast.LENGTH_LONG).show();
            }
          });
        } else if ("null".equals(s)) {
          // The server sent the literal text "null", which gets its own message.
          Log.i("rg1","returned null ");
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              progressDialog.dismiss();
              Toast.makeText(RecordNutrition.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
            }
          });
        } else if (e == null) {
          // Catches any other reply. It is limited to e == null so that a failed request already
          // reported above does not also get this toast.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              progressDialog.dismiss();
              Toast.makeText(RecordNutrition.this, getString(R.string.error_in_register_process), Toast.LENGTH_LONG).show();
            }
          });
        }
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only note_create launches from the success dialog or from these prompts carry this request
    // code; other results are ignored.
    if (requestCode == LAUNCH_NOTE_CREATE_FOR_PROCESS){
      // After a saved note, the user can open note_create again with the same processCodeStr or
      // leave.
      if (resultCode == RESULT_OK){
        new AlertDialog.Builder(this)
            .setMessage(R.string.note_saved_successfully)
            .setPositiveButton(R.string.attach_other_note, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                /////////////////// رکورد یادداشت برای پردازش
                Intent intent1 = new Intent(RecordNutrition.this,note_create.class);
                intent1.putExtra("ProcessCode",processCodeStr);
                intent1.putExtra("Doure", Doure);
                intent1.putExtra("Pice_code", Pice_code);
                intent1.putExtra("Tel_numb",Tel_numb );
                startActivityForResult(intent1,LAUNCH_NOTE_CREATE_FOR_PROCESS);
              }
            })
            .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                finish();
              }
            })
            .setCancelable(false)
            .show();
      }
      // A cancelled or failed note offers a retry with the same code. Result codes other than OK
      // and CANCELED show nothing.
      if (resultCode == RESULT_CANCELED){
        new AlertDialog.Builder(this)
            .setMessage(R.string.error_in_register_note)
            .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                /////////////////// رکورد یادداشت برای پردازش
                Intent intent1 = new Intent(RecordNutrition.this,note_create.class);
                intent1.putExtra("ProcessCode",processCodeStr);
                intent1.putExtra("Doure", Doure);
                intent1.putExtra("Pice_code", Pice_code);
                intent1.putExtra("Tel_numb",Tel_numb );
                startActivityForResult(intent1,LAUNCH_NOTE_CREATE_FOR_PROCESS);
              }
            })
            .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                finish();
              }
            })
            .setCancelable(false)
            .show();

      }
    }
  }

  /**
   * Reads the local hour, minute and second without zero padding. For example, 09:05:07 gives "9",
   * "5" and "7".
   */
  private void UptodateTime() {
  Calendar currentTime = Calendar.getInstance();
  Date dateObj = currentTime.getTime();
  int  Current_hour = dateObj.getHours();
  int  Current_Minute = dateObj.getMinutes();
  int  Current_Second = dateObj.getSeconds();

    Hour=String.valueOf(Current_hour);
    Minute=String.valueOf(Current_Minute);
    Second=String.valueOf(Current_Second);


  }
  
  /**
   * Creates a new dialog on each save and stores it in progressDialog, which the callback
   * dismisses. Setting it as not cancelable blocks input until a reply arrives.
   */
  private void initializeProgress(){
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(this.getResources().getString(R.string.please_wait));
    progressDialog.setCancelable(false);
    progressDialog.show();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow acts the same as the back button.
    if (item.getItemId() == android.R.id.home){
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void initToolbar(){
    Toolbar toolbar = findViewById(R.id.record_nutrition_toolbar);
    setSupportActionBar(toolbar);
    // requireNonNull throws if setSupportActionBar did not install an action bar, so the up arrow
    // is never silently missing.
    Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    setTitle(getString(R.string.register_feeding));
  }

}
