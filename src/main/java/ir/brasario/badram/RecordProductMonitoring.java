/*
 * Records one product-monitoring entry for a farm piece. The form is filled from the launching
 * intent, the stored user name and the current clock time, and its fields are then posted as a
 * multipart form to a remote script. onCreate runs UptodateTime, then initialize, then initToolbar
 * before wiring the buttons, because initialize reads the time fields and finds the buttons.
 * saveProductMonitoring checks the title, copies the form into productMonitoringMap and hands off
 * to uploadProductMonitoring, whose server reply decides whether isProcessRegisterd and
 * processCodeStr are set. Those two fields gate note creation, and onActivityResult keeps offering
 * further notes for the same process code until the user exits.
 */
package ir.brasario.badram;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import ir.brasario.badram.classes.GetRandomCode;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class RecordProductMonitoring extends AppCompatActivity {

    /**
     * Created anew by initializeProgress on each save and dismissed in every branch of the upload
     * callback.
     */
    private ProgressDialog progressDialog;
    /**
     * Becomes true only after the server answers "ok"; until then the attach-note button shows a
     * warning instead of opening note_create.
     */
    private boolean isProcessRegisterd = false;
    /**
     * Holds the PROD_ code sent as Note_Yadd in the last successful upload, and is passed as
     * ProcessCode so notes are linked to that record.
     */
    private String processCodeStr = "";
    /**
     * Request code that lets onActivityResult recognise results coming back from note_create.
     */
    private final static int LAUNCH_NOTE_CREATE_FOR_PROCESS = 145236;
    private EditText growthProductionMonitoringTitleEditText;
    private Button attachNoteBtn, viewAttachedNotesBtn, saveProcessBtn, previousProcessesBtn;
    /**
     * Hour, Minute and Second are filled by UptodateTime; the rest come from the launching intent
     * or the "User" preferences in initialize, and are sent with the upload or forwarded to other
     * screens.
     */
    private String Hour, Minute, Second , Name_use, Farmily_name_uese,DVC_code,FarmeName,Doure,Pice_code,Tel_numb;
    private EditText yearEditText, monthEditText, dayEditText, hourEditText, minuteEditText, secondEditText, productNameEditText,
            biologyOfProductEditText, destructiveAgentEditText, strengthAgentEditText, priceEditText, lengthEditText, widthEditText,
            heightEditText, howManyEditText, weightEditText, colorEditText, controlAreaEditText, measuringDeviceEditText, operationCostEditText,
            otherRequiredInformationEditText;
    /**
     * Unit label for the control area, sent as control_area_unit; it starts as the hectare string
     * and changes only through the radio group.
     */
    private String controlAreaUnitString;
    /**
     * Raw map from form key to string value; the same instance is reused, so a second save
     * overwrites each key with the current values rather than adding entries.
     */
    final private Map productMonitoringMap = new HashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_product_monitoring);
        // Must precede initialize, which writes Hour, Minute and Second into the time fields; if
        // called later, those fields would still be null at that point.
        UptodateTime();
        // Finds all views, including the four buttons, so it must run before the
        // setOnClickListener calls below or those calls would throw NullPointerException.
        initialize();
        initToolbar();

        attachNoteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notes need a process code, which exists only after a successful upload; a plain
                // startActivity is used here, so this path never reaches onActivityResult.
                if (isProcessRegisterd) {
                    Intent intent = new Intent(RecordProductMonitoring.this, note_create.class);
                    intent.putExtra("ProcessCode", processCodeStr);
                    intent.putExtra("Doure", Doure);
                    intent.putExtra("Pice_code", Pice_code);
                    intent.putExtra("Tel_numb", Tel_numb);
                    startActivity(intent);
                } else {
                    new AlertDialog.Builder(RecordProductMonitoring.this).setMessage(R.string.must_register_process_before_record_notes).setPositiveButton(R.string.ok, null).setCancelable(false).show();
                }
            }
        });

        viewAttachedNotesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the notes list without requiring registration; Note_Yadd is the fixed
                // value "PR" here, not the per-record code.
                Intent intent = new Intent(RecordProductMonitoring.this, NotesActivity.class);
                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);
                intent.putExtra("Note_Yadd", "PR");
                startActivity(intent);
            }
        });

        saveProcessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProductMonitoring();
            }
        });

        previousProcessesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists earlier records; Table_name matches the one sent in
                // uploadProductMonitoring, so the viewer reads the same table this screen writes
                // to.
                Intent intent = new Intent(RecordProductMonitoring.this, ViewSavedProcess.class);
                intent.putExtra("piece_name", FarmeName);
                intent.putExtra("DVC_code",DVC_code);
                intent.putExtra("Table_name", "Product_Monitoring");
                intent.putExtra("Pr_name", "afat");
                intent.putExtra("Doure", Doure);
                intent.putExtra("Pice_code", Pice_code);
                intent.putExtra("Tel_numb", Tel_numb);
                startActivity(intent);
            }
        });

    }

    private void saveProductMonitoring() {
        // Only the title is required; the other fields may be empty and are then sent as empty
        // strings.
        if(growthProductionMonitoringTitleEditText.getText().toString().matches("") || growthProductionMonitoringTitleEditText.getText().toString().isEmpty() || growthProductionMonitoringTitleEditText.getText().toString() == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.error_empty_title)
                    .setPositiveButton(R.string.ok , null)
                    .setCancelable(false).show();
        }else{
            // The progress dialog is shown before the map is filled and stays up until the upload
            // callback dismisses it; it is not cancelable, so the form cannot be submitted again
            // meanwhile.
            initializeProgress();
            // Each value is copied as text at this moment, so later edits to the form do not reach
            // this upload.
            productMonitoringMap.put("IR_Title", String.valueOf(growthProductionMonitoringTitleEditText.getText()));
            productMonitoringMap.put("Year_e", String.valueOf(yearEditText.getText()));
            productMonitoringMap.put("Month_e", String.valueOf(monthEditText.getText()));
            productMonitoringMap.put("Day_e", String.valueOf(dayEditText.getText()));
            productMonitoringMap.put("Hour_e", String.valueOf(hourEditText.getText()));
            productMonitoringMap.put("Minute_e", String.valueOf(minuteEditText.getText()));
            productMonitoringMap.put("Second_e", String.valueOf(secondEditText.getText()));
            productMonitoringMap.put("Product_Name", String.valueOf(productNameEditText.getText()));
            productMonitoringMap.put("Product_Biology", String.valueOf(biologyOfProductEditText.getText()));
            productMonitoringMap.put("Destructive_Agent", String.valueOf(destructiveAgentEditText.getText()));
            productMonitoringMap.put("Strength_Agent", String.valueOf(strengthAgentEditText.getText()));
            productMonitoringMap.put("Price", String.valueOf(priceEditText.getText()));
            productMonitoringMap.put("Length", String.valueOf(lengthEditText.getText()));
            productMonitoringMap.put("Width", String.valueOf(widthEditText.getText()));
            productMonitoringMap.put("Height", String.valueOf(heightEditText.getText()));
            productMonitoringMap.put("How_Many", String.valueOf(howManyEditText.getText()));
            productMonitoringMap.put("Weight", String.valueOf(weightEditText.getText()));
            productMonitoringMap.put("Color", String.valueOf(colorEditText.getText()));
            productMonitoringMap.put("Control_Area", String.valueOf(controlAreaEditText.getText()));
            productMonitoringMap.put("Measuring_Device", String.valueOf(measuringDeviceEditText.getText()));
            productMonitoringMap.put("Operation_Cost", String.valueOf(operationCostEditText.getText()));
            productMonitoringMap.put("Other_Information", String.valueOf(otherRequiredInformationEditText.getText()));
            productMonitoringMap.put("control_area_unit", controlAreaUnitString);
            // These ids come from the launching intent; if an extra was missing the value is null,
            // and String.valueOf in the upload turns it into the text "null".
            productMonitoringMap.put("Doure_kesht_code", Doure);
            productMonitoringMap.put("Pice_code", Pice_code);
            productMonitoringMap.put("Tel_numb", Tel_numb);
            // Is_edited and Situ are set to "1" on every save from this screen.
            productMonitoringMap.put("Is_edited", "1");
            productMonitoringMap.put("Situ", "1");

            uploadProductMonitoring();
        }
    }

    private void uploadProductMonitoring() {
        // A new code is made for each upload attempt, so a retry after a failure sends a different
        // Note_Yadd; only the code from an "ok" reply is kept in processCodeStr.
        final String noteYaddStr = "PROD_" + GetRandomCode.getRandomString(8);
        AsyncHttpPost post = new AsyncHttpPost("http://203.0.113.10/Farm_Dr/Insert_Product_Monitoring.php");
        // Five-second timeout; when it expires the callback receives a non-null exception and the
        // failed-connection toast is shown.
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        Set productMonitorin_Set = productMonitoringMap.keySet();
        // The identity parts are added first, then every map entry; map keys follow HashMap
        // iteration order, which is not fixed, so the server must read parts by name.
        body.addStringPart("DVC", DVC_code);
        body.addStringPart("Name", Name_use);
        body.addStringPart("Family", Farmily_name_uese);
        body.addStringPart("Farm_name", FarmeName);
        body.addStringPart("Table_name", "Product_Monitoring");
        body.addStringPart("Note_Yadd", noteYaddStr);
        for (Object key_ : productMonitorin_Set) {
            body.addStringPart(String.valueOf(key_), String.valueOf(productMonitoringMap.get(key_)));
        }
        post.setBody(body);
        // executeString delivers the whole reply body as one string; the callback may run off the
        // UI thread, so each branch posts its UI work through runOnUiThread.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {
                // A transport error takes precedence; result is inspected only when e is null.
                if (e != null) {
                    Log.i("rg1", "returned error of server ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();    Toast.makeText(RecordProductMonitoring.this, getString(R.string.failed_connecting_server), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    });
                } else if (result.equals("ok")) {
                    // The reply must be exactly "ok" to count as success; for example, "ok"
                    // followed by a newline falls through to the final else branch and is reported
                    // as a registration error.
                    Log.i("rg1", "returned OK");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            // The flag and the code are set together on the UI thread, so the
                            // attach-note button sees both at once.
                            isProcessRegisterd = true;
                            processCodeStr = noteYaddStr;
                            // The non-cancelable dialog forces a choice: attach a note now, using
                            // startActivityForResult so onActivityResult can offer more, or close
                            // the screen.
                            new AlertDialog.Builder(RecordProductMonitoring.this)
                                    .setMessage(R.string.process_created_successfully)
                                    .setPositiveButton(R.string.attach_note, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(RecordProductMonitoring.this, note_create.class);
                                            intent.putExtra("ProcessCode", processCodeStr);
                                            intent.putExtra("Doure", Doure);
                                            intent.putExtra("Pice_code", Pice_code);
                                            intent.putExtra("Tel_numb", Tel_numb);
                                            startActivityForResult(intent, LAUNCH_NOTE_CREATE_FOR_PROCESS);
                                        }

                                    })
                                    .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }).setCancelable(false).show();
                        }
                    });
                } else if (result.equals("no")) {
                    // "no" and any unrecognised reply both show error_in_register_process; only
                    // "null" gets its own message.
                    Log.i("rg1", "returned No");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(RecordProductMonitoring.this, getString(R.string.error_in_register_process), Toast.LENGTH_LONG).show();
                        }
                    });

                } else if (result.equals("null")) {
                    Log.i("rg1", "returned null ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(RecordProductMonitoring.this, getString(R.string.server_returned_null), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // Catch-all for any other body; isProcessRegisterd keeps its previous value.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(RecordProductMonitoring.this, getString(R.string.error_in_register_process), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    private void initialize() {
        // Name and family come from the private "User" preferences and default to an empty string
        // when absent.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        Farmily_name_uese= sp.getString("Family_user", "");
        Name_use= sp.getString("Username_user", "");
        Intent intent= getIntent();
        // getStringExtra returns null for any extra the caller did not supply.
        DVC_code  =  intent.getStringExtra("DVC_code");
        FarmeName =  intent.getStringExtra("piece_name");
        Doure =  intent.getStringExtra("Doure");
        Pice_code =  intent.getStringExtra("Pice_code");
        Tel_numb =  intent.getStringExtra("Tel_numb");

        // The date parts are taken from the caller rather than the device clock, unlike the time
        // parts.
        String year= intent.getStringExtra("Year");
        String month= intent.getStringExtra("Month");
        String day= intent.getStringExtra("Day");



        growthProductionMonitoringTitleEditText = findViewById(R.id.et_growth_production_monitoring_title);
        yearEditText = findViewById(R.id.et_year);
        monthEditText = findViewById(R.id.et_month);
        dayEditText = findViewById(R.id.et_day);
        hourEditText = findViewById(R.id.et_hour);
        minuteEditText = findViewById(R.id.et_minute);
        secondEditText = findViewById(R.id.et_second);
        productNameEditText = findViewById(R.id.et_product_name);
        biologyOfProductEditText = findViewById(R.id.et_biology_of_product);
        destructiveAgentEditText = findViewById(R.id.et_destructive_agent);
        strengthAgentEditText = findViewById(R.id.et_strength_agent);
        priceEditText = findViewById(R.id.et_price);
        lengthEditText = findViewById(R.id.et_length);
        widthEditText = findViewById(R.id.et_width);
        heightEditText = findViewById(R.id.et_height);
        howManyEditText = findViewById(R.id.et_how_many);
        weightEditText = findViewById(R.id.et_weight);
        colorEditText = findViewById(R.id.et_color);
        controlAreaEditText = findViewById(R.id.et_control_area);
        measuringDeviceEditText = findViewById(R.id.et_measuring_device);
        operationCostEditText = findViewById(R.id.et_operation_cost);
        otherRequiredInformationEditText = findViewById(R.id.et_other_required_information);
        // This default matches the hectare radio option, so a save made without touching the radio
        // group sends hectare.
        controlAreaUnitString = getString(R.string.hectare);
        yearEditText.setText( year);
        monthEditText.setText( month);
        dayEditText.setText( day);
        // The values are plain, unpadded numbers; for example, at 9:05:07 the fields show 9, 5 and
        // 7.
        hourEditText.setText(Hour);
        minuteEditText.setText(Minute);
        secondEditText.setText(Second);
        previousProcessesBtn = findViewById(R.id.previous_processes_btn);
        saveProcessBtn = findViewById(R.id.save_process_btn);
        viewAttachedNotesBtn = findViewById(R.id.view_attached_notes_btn);
        attachNoteBtn = findViewById(R.id.attach_note_btn);

        RadioGroup controlAreaUnitRadioGroup = findViewById(R.id.rg_control_area);
        controlAreaUnitRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two known radio ids change the unit; any other id leaves the previous
                // value in place.
                if (checkedId == R.id.rb_control_area_m2) {
                    controlAreaUnitString = getString(R.string.m_2);
                } else if (checkedId == R.id.rb_control_area_hectare) {
                    controlAreaUnitString = getString(R.string.hectare);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from note_create launched with this request code are handled; the attach
        // button's plain startActivity produces none.
        if (requestCode == LAUNCH_NOTE_CREATE_FOR_PROCESS) {
            // Offers another note for the same processCodeStr, relaunching with the same request
            // code so this method runs again; the loop ends only when the user picks exit.
            if (resultCode == Activity.RESULT_OK) {
                new AlertDialog.Builder(this).setMessage(R.string.note_saved_successfully).setPositiveButton(R.string.attach_other_note, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(RecordProductMonitoring.this, note_create.class);
                        intent.putExtra("ProcessCode", processCodeStr);
                        intent.putExtra("Doure", Doure);
                        intent.putExtra("Pice_code", Pice_code);
                        intent.putExtra("Tel_numb", Tel_numb);
                        startActivityForResult(intent, LAUNCH_NOTE_CREATE_FOR_PROCESS);
                    }
                })
                        .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setCancelable(false).show();
            }
            // RESULT_CANCELED, which is also what Android reports when the note screen is left
            // with back, offers a retry with the same process code; any other result code shows
            // nothing.
            if (resultCode == Activity.RESULT_CANCELED) {
                new AlertDialog.Builder(this).setMessage(R.string.error_in_register_note)
                        .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(RecordProductMonitoring.this, note_create.class);
                                intent.putExtra("ProcessCode", processCodeStr);
                                intent.putExtra("Doure", Doure);
                                intent.putExtra("Pice_code", Pice_code);
                                intent.putExtra("Tel_numb", Tel_numb);
                                startActivityForResult(intent, LAUNCH_NOTE_CREATE_FOR_PROCESS);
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
     * Reads the hour (0–23), minute and second of the current local time once, when the screen is
     * created; the values are not refreshed before saving.
     */
    private void UptodateTime() {
        Date date = Calendar.getInstance().getTime();
        int hours = date.getHours();
        int minuts = date.getMinutes();
        int seconds = date.getSeconds();

        Hour =String.valueOf(hours);
        Minute =String.valueOf(minuts);
        Second =String.valueOf(seconds);
    }

    private void initializeProgress() {
        // A fresh dialog is made on every call, replacing the reference, and the upload callbacks
        // dismiss whichever instance is stored here.
        progressDialog = new ProgressDialog(RecordProductMonitoring.this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Makes the toolbar's up arrow behave like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.record_monitoring_toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull makes a missing action bar fail here with NullPointerException rather
        // than at the next call.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.register_gro_produc_monitoring));
    }

}
