/*
 * Shows the records a device sent as an expandable list. init reads a title, a comma-separated
 * parameter list and a JSON array of records from the intent. Each record becomes a String[] whose
 * first cell is a timestamp, built by converting its Year, Month and Day with
 * Roozh.GregorianToPersian and appending the zero-padded H:M. Its remaining cells read "name =
 * value" for each listed parameter after the first. onCreate then groups these rows through
 * ExpandableListDataPump and gives the keys and the map to CustomExpandableListAdapter.
 */
package ir.brasario.badram.littlebadram;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ir.brasario.badram.R;
import ir.brasario.badram.classes.Roozh;
import ir.brasario.badram.littlebadram.adapter.CustomExpandableListAdapter;
import ir.brasario.badram.littlebadram.classes.ExpandableListDataPump;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewInfoSentByDevice extends AppCompatActivity {


    private String title = "";
    /**
     * One String[] per readable record, sized to the parameter list; index 0 is the formatted
     * time, and the later indexes hold "name = value".
     */
    private ArrayList<String[]> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_info_sent_by_device);
        // init must run first, because the list built below reads data and the toolbar title reads
        // title.
        init();
        initToolbar();
        ExpandableListView expandableListView = findViewById(R.id.expandableListView);
        HashMap<String, List<String>> hashMap = ExpandableListDataPump.getData(data);
        // Group order follows the HashMap's key iteration, which is neither sorted nor tied to
        // record order.
        List<String> titles = new ArrayList<>(hashMap.keySet());

        // The cast holds because titles was created as an ArrayList just above.
        expandableListView.setAdapter(new CustomExpandableListAdapter(this, (ArrayList<String>) titles, hashMap));
    }

    private void init() {
        this.data = new ArrayList<>();
        this.title = getIntent().getStringExtra("title");
        String parameters = getIntent().getStringExtra("parameters");
        try {
            // A record that raises a JSONException is skipped, and the other records are still
            // read.
            JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("data"));

            // extract parameters from string
            String[] allParameters = parameters.split(",");
            // Counts only the records that were added, so it always equals data.size() and each
            // add appends.
            int incrementor = 0;

            //Loop that runs for each record
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                JSONObject object = jsonArray.getJSONObject(i);
                String[] temp = new String[allParameters.length];
                // Date and time fields are read as strings and parsed; a non-numeric value throws
                // NumberFormatException, which the JSONException catches do not cover.
                int miladiYear = Integer.parseInt(object.getString("Year"));
                int miladiMonth = (Integer.parseInt(object.getString("Month")));
                int miladiDay = Integer.parseInt(object.getString("Day"));
                int H = Integer.parseInt(object.getString("H"));
                int M = Integer.parseInt(object.getString("M"));
                Roozh roozh = new Roozh();
                roozh.GregorianToPersian(miladiYear, miladiMonth, miladiDay);
                int day = roozh.getDay();
                int month = roozh.getMonth();
                int year = roozh.getYear();
                String date = "";
                // Hours and minutes are zero-padded but the date parts are not, e.g. 1401, 3, 7
                // with H = 7 and M = 5 gives "1401/3/7 07:05".
                if (H < 10) {
                    date = "0" + H + ":";
                } else {
                    date = H + ":";
                }
                if (M < 10) {
                    date += "0" + M;
                } else {
                    date += M;
                }
                temp[0] = year + "/" + month + "/" + day + " " + date;

                //loop that runs for each parameter
                for (int j = 1; j < allParameters.length; j++) {
                    temp[j] = allParameters[j] + " = " + object.getString(allParameters[j]);
                }
                data.add(incrementor++, temp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sums the measured heights of every group row, plus the child rows of each group that will be
     * open after the given group is toggled: a group's children count when it is open and is not
     * the toggled group, or when it is closed and is the toggled group. Dividers add (groupCount -
     * 1) times the divider height, and a total under 10 is replaced by 200.
     */
    private void setListViewHeight(ExpandableListView listView,
                                   int group) {
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        int totalHeight = 0;
        // Rows are measured at exactly the list's current width with an unbounded height, so each
        // reports its natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            if (((listView.isGroupExpanded(i)) && (i != group))
                    || ((!listView.isGroupExpanded(i)) && (i == group))) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null,
                            listView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                    totalHeight += listItem.getMeasuredHeight();

                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        if (height < 10)
            height = 200;
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        Toolbar myToolbar = findViewById(R.id.view_sent_info_toolbar);
        setSupportActionBar(myToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // If the "title" extra is absent, title is null and the text "null" is appended to the
        // resource string.
        setTitle(getString(R.string.info_from) + title);
    }
}
