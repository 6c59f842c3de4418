/*
 * Opens the notes screen. It copies the intent's filters into static fields for Frag_all to read,
 * builds a shared wait dialog and adds Frag_all once. The static fields outlive the activity and
 * are overwritten by each new onCreate. The map menu item sets ShowMaps and asks the registered
 * listener to refresh the fragment.
 */
package ir.brasario.badram;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Objects;

/**
 * Hosts Frag_all. Its statics are the notes filters Frag_all sends to get_time_banner.php; each is
 * filled from the intent extra of the same name, or else means "no filter".
 */
public class Main_notes_tot extends AppCompatActivity {
    // d, m, y of the start and of the end date (used with Date_sort "Calnd" or "Betw")
    public static String[] date_vect;
    public static String Date_sort, Cate_sort, All_available_pice_Code, Loc_selt_string, SearchVal, ShowMaps,
            Doure, Tel_numb, noteYadeString, doureName;
    public static boolean comeFromDoure, comeFromProcess;
    public static Activity activity;
    public static MaterialDialog wait;
    /**
     * Set by the fragment; it must be registered before the map item is chosen, because the call
     * there has no null check.
     */
    private FragmentRefreshListener fragmentRefreshListener;

    public interface FragmentRefreshListener {
        void onRefresh();
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_notes_tot);
        activity = this;
        // Built on each creation and kept static so code outside this activity can show it;
        // cancelable(false) keeps back from dismissing it.
        wait = new MaterialDialog.Builder(this).content(R.string.please_wait).progress(true, 0).cancelable(false).build();

        // Without the extra, six empty strings fill the array, so indexes 0 to 5 always exist.
        date_vect = getIntent().getStringArrayExtra("date_vect");
        if (date_vect == null) {
            date_vect = new String[]{"", "", "", "", "", ""};
        }
        Date_sort = extra("Date_sort", "Desc");
        Cate_sort = extra("Cate_sort", "All1");
        All_available_pice_Code = extra("All_available_pice_Code", "");
        Loc_selt_string = extra("Loc_selt_string", "All1");
        SearchVal = extra("SearchVal", "");
        // Not taken from the intent, so each creation starts in list mode until the map item is
        // chosen.
        ShowMaps = "";
        Doure = extra("Doure", "");
        Tel_numb = extra("Tel_numb", "");
        noteYadeString = extra("noteYadeString", "");
        doureName = extra("doureName", "");
        comeFromDoure = getIntent().getBooleanExtra("comeFromDoure", false);
        comeFromProcess = getIntent().getBooleanExtra("comeFromProcess", false);

        Toolbar toolbar = findViewById(R.id.main_notes_tot_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.my_notes));

        // After a recreation the fragment manager restores Frag_all itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_notes, new Frag_all()).commit();
        }
    }

    /**
     * With no Cate_sort extra the result is the no-filter value All1, but an extra sent as an
     * empty string stays empty.
     */
    private String extra(String name, String noFilter) {
        String value = getIntent().getStringExtra(name);
        return value == null ? noFilter : value;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_notes_tot_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_show_notes_on_map) {
            // Frag_all reloads with Methd_Loc "All" and opens Note_locations
            ShowMaps = "All";
            fragmentRefreshListener.onRefresh();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
