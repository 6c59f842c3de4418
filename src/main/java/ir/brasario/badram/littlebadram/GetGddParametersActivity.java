/*
 * Collects the inputs for a GDD plot and passes them to WebDiagram. The device code and its
 * comma-separated parameter list come from intent extras. The user picks parameters in a
 * multi-choice dialog, a start and an end date in Persian date pickers, and edits a lower and an
 * upper limit that start at 10 and 30. Callbacks store each choice in fields, and the button reads
 * them only when pressed, refusing with a toast until parameters, both dates and both limits are
 * non-empty.
 */
package ir.brasario.badram.littlebadram;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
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

public class GetGddParametersActivity extends AppCompatActivity {

    /**
     * Filled from the "DVC_code" extra in init and used in both the title and the "DVC" extra.
     */
    private String DVC_code = "";
    private String deviceParameters = "";
    /**
     * Once picked, dateFrom and dateTo hold eight Persian-calendar digits such as "14010307"; an
     * empty string means the date has not been chosen and blocks submission.
     */
    private String dateFrom = "";
    private String dateTo = "";
    /**
     * Comma-joined names confirmed in the multi-choice dialog; empty means nothing has been
     * confirmed yet.
     */
    private String selectedParameters = "";
    private TextView tvSelectGddParam, tvDateFrom, tvDateTo;
    /**
     * etLowerLimit reads the et_average_temp view and etUpperLimit reads the et_max_temp view;
     * their text is sent as the "base" and "max" extras.
     */
    private EditText etUpperLimit, etLowerLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_gdd_parameters);
        // init must precede initToolbar because the title reads DVC_code, which init sets.
        init();
        initToolbar();
    }

    private void init() {
        // Although the variable is named chillingButton, it is bound to the gdd_btn view and
        // triggers sendGddDateToWeb.
        Button chillingButton = (Button) findViewById(R.id.gdd_btn);
        tvSelectGddParam = (TextView) findViewById(R.id.tv_select_gdd_param);
        tvDateFrom = (TextView) findViewById(R.id.tv_date_from);
        tvDateTo = (TextView) findViewById(R.id.tv_date_to);
        etLowerLimit = (EditText) findViewById(R.id.et_average_temp);
        etUpperLimit = (EditText) findViewById(R.id.et_max_temp);

        //initial values
        final Intent intent = getIntent();
        DVC_code = intent.getStringExtra("DVC_code");
        deviceParameters = intent.getStringExtra("parameters");
        // Default limits; edited text is forwarded exactly as entered.
        etLowerLimit.setText("10");
        etUpperLimit.setText("30");

        tvSelectGddParam.setOnClickListener(v -> openMultiChoiceDialog());
        tvDateFrom.setOnClickListener(v -> showCalendar("FROM"));
        tvDateTo.setOnClickListener(v -> showCalendar("TO"));
        chillingButton.setOnClickListener(v -> sendGddDateToWeb());
    }

    /**
     * Checks run in a fixed order: parameters, then both dates, then both limits, with one toast
     * for the first failure. On success WebDiagram receives the GDD flag, a fixed page URL, the
     * parameters, the device code, the plot date "s" + from + "-" + to (e.g. "s14010101-14010230")
     * and the two limit strings.
     */
    private void sendGddDateToWeb() {

        if (selectedParameters.equals("")) {
            Toast.makeText(this, R.string.paremeters_must_be_select, Toast.LENGTH_SHORT).show();
        } else if (!dateTo.equals("") && !dateFrom.equals("")) {
            // Only emptiness is tested; the limits are neither parsed nor compared, so a lower
            // value above the upper one still passes.
            if (!etLowerLimit.getText().toString().equals("") && !etLowerLimit.getText().toString().matches("") && !etLowerLimit.getText().toString().equals(null) && !etLowerLimit.getText().toString().isEmpty()
            && !etUpperLimit.getText().toString().equals("") && !etUpperLimit.getText().toString().matches("") && !etUpperLimit.getText().toString().equals(null) && !etUpperLimit.getText().toString().isEmpty()
            ) {
                Intent intent = new Intent(this,WebDiagram.class);
                intent.putExtra("FLAG", "GDD");
                // Unlike the chilling screen, there is a single fixed page and no method choice.
                intent.putExtra("WEB_URL", "http://203.0.113.10/Plot_Ts/GDD.php");
                intent.putExtra("parameters", selectedParameters);
                intent.putExtra("DVC", DVC_code);
                intent.putExtra("plotDate", "s" + this.dateFrom + "-" + this.dateTo);
                intent.putExtra("base", etLowerLimit.getText().toString());
                intent.putExtra("max", etUpperLimit.getText().toString());
                startActivity(intent);

            } else {
                Toast.makeText(this, R.string.base_must_be_fill, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.date_must_be_select, Toast.LENGTH_SHORT).show();
        }
    }


    private void initToolbar() {
        // If the "DVC_code" extra is missing, the title shows the text "null" after the fixed
        // phrase.
        setTitle(getString(R.string.gdd) + " برای دستگاه " + DVC_code);
        Toolbar myToolbar = findViewById(R.id.get_gdd_toolbar);
        setSupportActionBar(myToolbar);
        // This relies on setSupportActionBar having installed the toolbar; otherwise
        // requireNonNull throws.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is routed to the back action; other menu items use the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * "FROM" fills dateFrom and its label, and "TO" fills dateTo and its label; years are limited
     * to 1395 through 1403.
     */
    private void showCalendar(final String flag) {
        Typeface mFaceTypeSmall = Typeface.createFromAsset(getAssets(), "shabnam_light_fd.ttf");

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

                        // Padding keeps month and day at two digits each, so that 1401/3/7 is
                        // stored as "14010307" and not "140137".
                        if (month.length() == 1) {
                            month = "0" + month;
                        }

                        if (day.length() == 1) {
                            day = "0" + day;
                        }
                        if (flag.equals("FROM")) {
                            tvDateFrom.setText("از تاریخ " + year + "/" + month + "/" + day);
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
     * Maps the device's comma list through StaticFunctions.getTempParameters and shows every item
     * checked. OK joins the checked names with commas and stores them, while Cancel keeps the
     * previous selection. The list is rebuilt fully checked on every opening.
     */
    private void openMultiChoiceDialog() {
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
                // E.g. checking A and C builds "A,C,", which becomes "A,C" once the trailing
                // character is removed.
                selectedParameters = StaticFunctions.removeLastCharOptional(stringBuilder.toString());
                tvSelectGddParam.setText(selectedParameters);
            }
        });
        alertDialog.setNegativeButton(getString(R.string.dialog_cancel), null).show();
    }


}
