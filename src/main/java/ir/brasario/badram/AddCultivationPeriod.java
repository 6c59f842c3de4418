/*
 * Collects the details of a new cultivation period from one form and hands them on to
 * add_sub_main. onCreate binds the fields and fills the date and time boxes with the current
 * moment, converted to the Persian calendar through Roozh. It also wires the add button to
 * goToPieces. goToPieces refuses an empty title; otherwise it packs every field into one HashMap
 * of strings under fixed keys, starts add_sub_main with it and closes this form. Nothing is stored
 * here; the map is the form's only output.
 */
package ir.brasario.badram;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import ir.brasario.badram.classes.GetRandomCode;
import ir.brasario.badram.classes.Roozh;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

/** The form of a new cultivation period; its pieces are placed next, in add_sub_main. */
public class AddCultivationPeriod extends AppCompatActivity {

    /**
     * Bound once in onCreate and read only by goToPieces when the add button is tapped; apart from
     * the title, text is passed on as typed, without trimming.
     */
    private EditText Irrigate_Title, Year_e, Month_e, Day_e, Hour_e, Minute_e, Second_e;
    private EditText Other_Ir_Tyeps, Other_Ir_Res, Irigate_area, Malek, Bahrebardar, Ir_details;
    private SwitchCompat Navri, Shiari, Drop, Sw_kart, Barani, Mouzei;
    private RadioButton fieldAreaM2RadioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cultivation_period);
        initToolbar();

        Irrigate_Title = findViewById(R.id.Irrigate_Title);
        Year_e = findViewById(R.id.Year);
        Month_e = findViewById(R.id.Month);
        Day_e = findViewById(R.id.Day);
        Hour_e = findViewById(R.id.Hour);
        Minute_e = findViewById(R.id.Mintue);
        Second_e = findViewById(R.id.Second);
        Navri = findViewById(R.id.SW_navari);
        Shiari = findViewById(R.id.SW_Shiari);
        Drop = findViewById(R.id.Sw_Drop);
        Sw_kart = findViewById(R.id.Sw_carti);
        Barani = findViewById(R.id.SW_Raini);
        Mouzei = findViewById(R.id.SW_Mouzei);
        Other_Ir_Tyeps = findViewById(R.id.Irrigate_Other_Types);
        Other_Ir_Res = findViewById(R.id.Irrigate_Other_resources);
        Irigate_area = findViewById(R.id.Irrigate_area);
        Malek = findViewById(R.id.Malek);
        Bahrebardar = findViewById(R.id.Bahrebardar);
        Ir_details = findViewById(R.id.Irrigate_details);
        fieldAreaM2RadioButton = findViewById(R.id.field_area_m2);

        // the period's record date defaults to now, in the Persian calendar
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the +1 gives the 1 to 12 month that GregorianToPersian
        // expects; for 21 March 2021 MONTH is 2, passed as 3, and the boxes show 1400, 1, 1.
        Roozh roozh = new Roozh();
        roozh.GregorianToPersian(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
        Year_e.setText(String.valueOf(roozh.getYear()));
        Month_e.setText(String.valueOf(roozh.getMonth()));
        Day_e.setText(String.valueOf(roozh.getDay()));
        // Time parts are written without padding, so 9:05:07 shows as 9, 5 and 7; HOUR_OF_DAY
        // keeps the 24-hour clock.
        Hour_e.setText(String.valueOf(now.get(Calendar.HOUR_OF_DAY)));
        Minute_e.setText(String.valueOf(now.get(Calendar.MINUTE)));
        Second_e.setText(String.valueOf(now.get(Calendar.SECOND)));

        Button add_sub = findViewById(R.id.add_sub);
        add_sub.setOnClickListener(v -> goToPieces());
    }

    /**
     * Only the title is checked; date, time, area and the other boxes may be empty or edited to
     * any text and are passed on as is.
     */
    private void goToPieces() {
        if (Irrigate_Title.getText().toString().trim().equals("")) {
            Toast.makeText(this, R.string.please_fill_all_parameter, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> planting = new HashMap<>();
        // The period's code is generated on the device and travels to add_sub_main inside the map
        // under Doure_kesht_code.
        planting.put("Doure_kesht_code", GetRandomCode.getRandomString(10));
        planting.put("IR_Title", Irrigate_Title.getText().toString().trim());
        planting.put("Year_e", Year_e.getText().toString());
        planting.put("Month_e", Month_e.getText().toString());
        planting.put("Day_e", Day_e.getText().toString());
        planting.put("Hour_e", Hour_e.getText().toString());
        planting.put("Minute_e", Minute_e.getText().toString());
        planting.put("Second_e", Second_e.getText().toString());
        // a switched-on irrigation type is stored as its own name, an off one as ""
        planting.put("Navri", Navri.isChecked() ? "Navri" : "");
        planting.put("Shiari", Shiari.isChecked() ? "Shiari" : "");
        planting.put("Drop_Irg", Drop.isChecked() ? "Drop_Irg" : "");
        planting.put("Sw_kart", Sw_kart.isChecked() ? "Sw_kart" : "");
        planting.put("Barani", Barani.isChecked() ? "Barani" : "");
        planting.put("Mouzei", Mouzei.isChecked() ? "Mouzei" : "");
        planting.put("Other_Ir_Tyeps", Other_Ir_Tyeps.getText().toString());
        planting.put("Other_Ir_Res", Other_Ir_Res.getText().toString());
        planting.put("Irigate_area", Irigate_area.getText().toString());
        // Area_Type holds the display string of the chosen unit from resources, so its text
        // follows the app's language; any state other than the m2 button checked counts as
        // hectare.
        planting.put("Area_Type", getString(fieldAreaM2RadioButton.isChecked() ? R.string.m_2 : R.string.hectare));
        planting.put("Malek", Malek.getText().toString());
        planting.put("Bahrebardar", Bahrebardar.getText().toString());
        planting.put("Irrigate_details", Ir_details.getText().toString());

        // HashMap is Serializable, so the whole form goes as one extra; Selected_doure is sent
        // empty, and finish takes this form off the back stack so back from add_sub_main does not
        // return to it.
        Intent intent = new Intent(this, add_sub_main.class);
        intent.putExtra("Planting_type", planting);
        intent.putExtra("Selected_doure", "");
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.add_period_toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if there is no action bar; setSupportActionBar just above installs
        // the toolbar as one, so the later unchecked call uses the same bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.register_new_period));
    }
}
