/*
 * Collects rain gauge stations and a time scale for drought monitoring and opens WebDiagram to
 * show the result. Extras supply the device code, matching ";"-separated lists of station codes
 * and display names, an index and a table name. The station field opens a multi-choice dialog of
 * display names; confirming it keeps the checked codes and names as comma-joined strings. The send
 * button validates both inputs, then forwards the selection, time scale and fixed request values
 * to WebDiagram tagged DroughtMonitoring.
 */
package ir.brasario.badram.littlebadram;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ir.brasario.badram.R;
import ir.brasario.badram.littlebadram.classes.StaticFunctions;

import java.util.Arrays;
import java.util.Objects;

public class DroughtMonitoring extends AppCompatActivity {

    private EditText evTimeScale;
    private TextView tvRainGaugeStations;
    private String DVC_code = "";
    /**
     * The code list and the display-name list must hold the same number of entries in the same
     * order, because the dialog links them by position.
     */
    private String deviceParameters = "";
    private String persianDeviceParameters = "";
    private String index = "";
    private String table = "";
    private Button viewWebPageBtn;
    private String[] singleChoiceItems;
    /**
     * Empty until the dialog is confirmed with OK, and sendDataToWeb stops with a toast while it
     * stays empty.
     */
    private String selectedParameters = "";
    private String selectedPersianParameters = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drought_monitoring);

        init();
        initToolbar();
    }

    private void init() {
        Intent mainIntent = getIntent();
        DVC_code = mainIntent.getStringExtra("DVC_code");
        deviceParameters = mainIntent.getStringExtra("parameters");
        persianDeviceParameters = mainIntent.getStringExtra("PERSIAN_parameters");
        index = mainIntent.getStringExtra("index");
        table = mainIntent.getStringExtra("table");

        viewWebPageBtn = (Button) findViewById(R.id.go_to_drought_monitoring_btn);
        evTimeScale = findViewById(R.id.et_select_time_scale);
        tvRainGaugeStations = findViewById(R.id.tv_select_rain_gauge);
        // A default time scale of 1 lets the form be sent without typing.
        evTimeScale.setText("1");
        tvRainGaugeStations.setOnClickListener(view -> openMultiChoiceDialog());
        viewWebPageBtn.setOnClickListener(view -> sendDataToWeb());
    }

    private void initToolbar() {
        // The title is a fixed text prefix with the index extra appended.
        setTitle("\u067e\u0627\u06cc\u0634 \u062e\u0634\u06a9\u0633\u0627\u0644\u06cc " + index);
        Toolbar toolbar = findViewById(R.id.df_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void sendDataToWeb() {
        // The station selection is tested first, so only one missing input is reported per tap.
        if (selectedParameters.equals(""))
            Toast.makeText(this, R.string.rain_gauge_stations_must_select, Toast.LENGTH_SHORT).show();
        else if (evTimeScale.getText().toString().equals("") || evTimeScale.getText().toString().isEmpty() ||
                evTimeScale.getText().toString() == null || evTimeScale.getText().toString().matches(""))
            Toast.makeText(this, R.string.time_scale_cant_empty, Toast.LENGTH_SHORT).show();
        else {
            Intent intent = new Intent(this, WebDiagram.class);
            // The DroughtMonitoring flag tells WebDiagram which screen sent it; year and month are
            // fixed values and spiVal is the entered time scale.
            intent.putExtra("FLAG", "DroughtMonitoring");
            intent.putExtra("WEB_URL", "http://203.0.113.10/Plot_Ts/Drought.php");
            intent.putExtra("parameters", selectedParameters);
            intent.putExtra("DVC", DVC_code);
            intent.putExtra("year", "1300");
            intent.putExtra("month", "1");
            intent.putExtra("spiVal", evTimeScale.getText().toString());
            intent.putExtra("Table_Index_name", table);
            intent.putExtra("index", index);
            startActivity(intent);
        }
    }

    private void openMultiChoiceDialog() {
        final StringBuilder sb = new StringBuilder();
        final StringBuilder sb2 = new StringBuilder();
        // Names and codes are split the same way, so name i and parameters[i] describe the same
        // station.
        String[] multiItems = persianDeviceParameters.split(";");
        String[] parameters = deviceParameters.split(";");
        final boolean[] checkedItems = new boolean[multiItems.length];
        // Every station is pre-checked on each opening; an earlier selection is not restored.
        Arrays.fill(checkedItems, true);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMultiChoiceItems(multiItems, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Toggles are recorded here and read by the OK handler.
                checkedItems[which] = isChecked;
            }
        }).setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Checked stations are appended in list order, each with a trailing comma;
                // checking C and D gives "C,D," before removeLastCharOptional is called.
                for (int i = 0; i < checkedItems.length; i++) {
                    if (checkedItems[i]) {
                        sb2.append(multiItems[i]).append(",");
                        sb.append(parameters[i]).append(",");
                    }
                }
                selectedPersianParameters = StaticFunctions.removeLastCharOptional(sb2.toString());
                selectedParameters = StaticFunctions.removeLastCharOptional(sb.toString());
                tvRainGaugeStations.setText(selectedPersianParameters);
            }
        })
                .setNegativeButton(getString(R.string.dialog_cancel), null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dlgInterface) {
                // Layout direction is switched to right-to-left in onShow, after the window's
                // decor view exists.
                alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            }
        });

        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts as the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
