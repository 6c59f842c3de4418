/*
 * Collects the inputs for a chilling computation and passes them to WebDiagram. The device code
 * and its comma-separated parameter list arrive as intent extras. The user then picks a subset of
 * parameters in a multi-choice dialog, a method in a single-choice dialog, a start and an end date
 * in Persian date pickers, and a time step. Each dialog callback writes into the activity's
 * fields, and the chilling button reads those fields only when pressed, so the dialogs may be used
 * in any order. Submission is refused with a toast until parameters, both dates and a non-empty
 * time step are present; the chosen method index then decides which page URL is forwarded.
 */
package ir.brasario.badram.littlebadram;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;
import ir.brasario.badram.R;
import ir.brasario.badram.littlebadram.classes.StaticFunctions;

import java.util.Arrays;
import java.util.Objects;

public class GetChillComputeParametersActivity extends AppCompatActivity {

    /**
     * Filled from the "DVC_code" extra in init; the toolbar title is built after init so that it
     * can include this value.
     */
    private String DVC_code = "";
    private String deviceParameters = "";
    /**
     * Once picked, dateFrom and dateTo hold the Persian date as eight digits, e.g. 1401/3/7
     * becomes "14010307"; an empty string means the date has not been chosen and blocks
     * submission.
     */
    private String dateFrom = "";
    private String dateTo = "";
    /**
     * Comma-joined names picked in the multi-choice dialog; stays empty until OK is pressed there.
     */
    private String selectedParameters = "";
    /**
     * Index into singleChoiceItems for the chosen method; in sendChillingDateToWeb, 0 selects the
     * first page URL and 1 selects the second.
     */
    private int itemSelected;
    private String[] singleChoiceItems;
    private TextView tvSelectSensor, tvSelectMethod, tvDateFrom, tvDateTo;
    private EditText etTimeStep;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_chill_compute_parameters);
        // init must run before initToolbar because the title reads DVC_code, which init loads from
        // the intent.
        init();
        initToolbar();
    }

    private void init() {
        itemSelected = 0;
        // This array feeds both the method dialog and the default label, and its first entry
        // corresponds to itemSelected's starting value of 0.
        singleChoiceItems = getResources().getStringArray(R.array.chilling_method_array);

        Button chillingButton = (Button) findViewById(R.id.id_chilling_btn);
        tvSelectSensor = (TextView) findViewById(R.id.tv_select_chilling_sensor);
        tvSelectMethod = (TextView) findViewById(R.id.tv_select_chilling_method);
        tvDateFrom = (TextView) findViewById(R.id.tv_date_from);
        tvDateTo = (TextView) findViewById(R.id.tv_date_to);
        etTimeStep = (EditText) findViewById(R.id.et_time_step);


        //initial values
        Intent intent = getIntent();
        DVC_code = intent.getStringExtra("DVC_code");
        deviceParameters = intent.getStringExtra("parameters");
        // Default time step; whatever text is in the field at submission is forwarded unchanged as
        // a string.
        etTimeStep.setText("20");
        // Shows the default method so that the label agrees with itemSelected = 0 before the
        // dialog is ever opened.
        tvSelectMethod.setText(singleChoiceItems[0]);

        //Events
        tvSelectMethod.setOnClickListener(v -> openChillingMethodDialog());
        tvSelectSensor.setOnClickListener(v -> openMultiChoiceDialog());
        tvDateFrom.setOnClickListener(v -> showCalendar("FROM"));
        tvDateTo.setOnClickListener(v -> showCalendar("TO"));
        chillingButton.setOnClickListener(v -> sendChillingDateToWeb());
    }

    /**
     * Validates in a fixed order and shows a toast for the first missing input: parameters, then
     * both dates, then the time step. When all checks pass it starts WebDiagram with the device
     * code, the selected parameters, a plot date of "s" + from + "-" + to (e.g.
     * "s14010101-14010230"), the time step text and a page URL chosen by itemSelected. The dates
     * are not checked for order here.
     */
    private void sendChillingDateToWeb() {

        if (selectedParameters.equals("")) {
            Toast.makeText(this, R.string.paremeters_must_be_select, Toast.LENGTH_SHORT).show();
        } else if (!dateTo.equals("") && !dateFrom.equals("")) {
            // Only the emptiness of the time-step text is tested; any non-empty text, numeric or
            // not, passes.
            if (!etTimeStep.getText().toString().equals("") && !etTimeStep.getText().toString().matches("") && !etTimeStep.getText().toString().equals(null) && !etTimeStep.getText().toString().isEmpty()) {
                Intent intent = new Intent(this, WebDiagram.class);
                // With an index other than 0 or 1, no WEB_URL extra is added.
                if (itemSelected == 0) {
                    intent.putExtra("WEB_URL", "http://203.0.113.10/Plot_Ts/utah.php");

                }
                if (itemSelected == 1) {
                    intent.putExtra("WEB_URL", "http://203.0.113.10/Plot_Ts/ChillingRequirement.php");
                }
                // FLAG marks this request as chilling; the GDD screen sends "GDD" under the same
                // key.
                intent.putExtra("FLAG", "CHILLING");
                intent.putExtra("parameters", selectedParameters);
                intent.putExtra("DVC", DVC_code);
                intent.putExtra("plotDate", "s" + this.dateFrom + "-" + this.dateTo);
                intent.putExtra("timeSteps", etTimeStep.getText().toString());
                startActivity(intent);

            } else {
                Toast.makeText(this, R.string.base_must_be_fill, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.date_must_be_select, Toast.LENGTH_SHORT).show();
        }
    }

    private void initToolbar() {
        // The title joins a string resource, a fixed phrase and the device code; if the extra was
        // absent, DVC_code is null and appears as the text "null".
        setTitle(getString(R.string.chill_compute_btn_text) + " برای دستگاه " + DVC_code);
        Toolbar myToolbar = findViewById(R.id.get_chilling_toolbar);
        setSupportActionBar(myToolbar);
        // requireNonNull throws if no action bar is installed; it relies on setSupportActionBar
        // having just run with the toolbar from the layout.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled as a back press;
        // other items fall through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The flag picks which field the chosen date fills: "FROM" sets dateFrom and its label, and
     * "TO" sets dateTo and its label, while any other flag leaves both unchanged. The typeface is
     * loaded from assets on each call.
     */
    private void showCalendar(final String flag) {
        Typeface mFaceTypeSmall = Typeface.createFromAsset(getAssets(), "shabnam_light_fd.ttf");

        // The picker offers only Persian years 1395 through 1403.
        PersianDatePickerDialog picker = new PersianDatePickerDialog(this)
                .setPositiveButtonString("انتخاب")
                .setNegativeButton("لغو")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setMinYear(1395)
                .setAllButtonsTextSize(12)
                .setMaxYear(1403)
                .setActionTextColor(Color.GRAY)
                .setTypeFace(mFaceTypeSmall)
                .setTitleType(1)
                .setShowInBottomSheet(true)
                .setListener(new PersianPickerListener() {
                    @Override
                    public void onDateSelected(PersianPickerDate persianPickerDate) {
                        String year = String.valueOf(persianPickerDate.getPersianYear());
                        String month = String.valueOf(persianPickerDate.getPersianMonth());
                        String day = String.valueOf(persianPickerDate.getPersianDay());

                        // Zero-padding keeps every stored date at eight digits so that the from
                        // and to strings have the same shape, e.g. month 3 and day 7 give "03" and
                        // "07".
                        if (month.length() == 1) {
                            month = "0" + month;
                        }

                        if (day.length() == 1) {
                            day = "0" + day;
                        }
                        if (flag.equals("FROM")) {
                            tvDateFrom.setText("از تاریخ " + year + "/" + month + "/" + day);
                            // The stored value keeps only the digits, without the slashes and
                            // prefix used for display.
                            dateFrom = year + month + day;
                        }
                        if (flag.equals("TO")) {
                            tvDateTo.setText("تا تاریخ " + year + "/" + month + "/" + day);
                            dateTo = year + month + day;
                        }

                    }

                    @Override
                    public void onDismissed() {

                    }
                });

        picker.show();
    }


    /**
     * Splits the device's comma list, maps it through StaticFunctions.getTempParameters, and shows
     * the result with every item pre-checked. Toggles update only the local checkedItems array;
     * pressing OK joins the checked names, stores them and shows them, while Cancel leaves
     * selectedParameters unchanged. Each opening rebuilds the list, so earlier choices are not
     * shown as checked.
     */
    private void openMultiChoiceDialog() {
        // A new buffer is created for each opening, so names from a previous confirmation are not
        // carried over.
        StringBuilder stringBuilder = new StringBuilder();

        //parameters reported by the device
        final String[] selectedTitle = deviceParameters.split(",");
        final String[] listItems = StaticFunctions.getTempParameters(selectedTitle);
        final boolean[] checkedItems = new boolean[listItems.length];
        //Set All parameters to true
        Arrays.fill(checkedItems, true);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMultiChoiceItems(listItems, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checkedItems[which] = isChecked;
            }
        });

        alertDialog.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (int i = 0; i < checkedItems.length; i++) {
                    if (checkedItems[i]) {
                        stringBuilder.append(listItems[i]).append(",");
                    }
                }
                // E.g. checking A and C gives "A,C," in the buffer, then "A,C" once the trailing
                // character is removed.
                selectedParameters = StaticFunctions.removeLastCharOptional(stringBuilder.toString());
                tvSelectSensor.setText(selectedParameters);
            }
        });
        alertDialog.setNegativeButton(getString(R.string.dialog_cancel), null).show();
    }

    private void openChillingMethodDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Pre-selects the current method; a tap updates the label and the index together and
        // closes the dialog, so no OK button is needed.
        builder.setSingleChoiceItems(singleChoiceItems, itemSelected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvSelectMethod.setText(singleChoiceItems[which]);
                itemSelected = which;
                dialog.dismiss();
            }
        }).setNegativeButton(getString(R.string.dialog_cancel), null);
        AlertDialog dialog = builder.create();
        // The decor view is switched to right-to-left when the dialog is shown, so the choices are
        // laid out right to left.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                //noinspection ConstantConditions
                dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        });
        dialog.show();

    }

}
