/*
 * Drives the app's screens under Robolectric against the test server's database to check a piece's
 * dashboard, its remote-sensing index maps, the station maps and a day's expert comments.
 * pieceDashboard walks from the seeded farmer's periods to his first piece's dashboard, and
 * openRemoteSensing continues from there into the first index's map. Each screen is built from the
 * intent the previous screen started, so the steps only work in the order written. The map tests
 * read circles, markers and the camera from the GoogleMap that the map helper returns for a
 * fragment container.
 */
package ir.brasario.badram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

import ir.brasario.badram.littlebadram.DevicesTest;
import ir.mirrajabi.persiancalendar.PersianCalendarView;
import ir.mirrajabi.persiancalendar.core.models.PersianDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BadramServer;

/** A piece's remote-sensing index maps, the stations' maps and the experts' comments of a day. */
public class StationsTest extends AppTest {

    /** The dashboard of the seeded farm's northern piece, walked to from the farmer's log-in: his periods, the period's pieces, the piece. */
    static Call_farsi1_from_server pieceDashboard() {
        // Called only for its side effect of registering the seeded farmer; the devices intent it
        // returns is not needed on this path.
        DevicesTest.seededFarm();
        Doureha home = Robolectric.buildActivity(Doureha.class).setup().get();
        ListView periods = home.findViewById(R.id.listview);
        // The periods arrive from the server asynchronously, so the list has no adapter until they
        // are in, and clicking earlier would find no row.
        waitUntil(() -> periods.getAdapter() != null);
        shadowOf(periods).performItemClick(0);
        // The pieces screen gets the intent the period click launched, so it carries the chosen
        // period's extras.
        ShowPeriodPieces pieces = Robolectric.buildActivity(ShowPeriodPieces.class, started(home, ShowPeriodPieces.class)).setup().get();
        shadowOf((ListView) pieces.findViewById(R.id.listview)).performItemClick(0);
        return Robolectric.buildActivity(Call_farsi1_from_server.class, started(pieces, Call_farsi1_from_server.class)).setup().get();
    }

    @Test
    public void theSeededPiecesDashboardListsTodaysReadingsOfItsStation() {
        Call_farsi1_from_server dashboard = pieceDashboard();
        assertEquals("101", dashboard.getIntent().getStringExtra("DVC_code"));
        ExpandableListView list = dashboard.findViewById(R.id.expandableListView);
        // The readings also arrive asynchronously; more than four groups is taken as the sign that
        // they have been listed.
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > 4);
        PersianDate today = ((PersianCalendarView) dashboard.findViewById(R.id.persian_calendar)).getCalendar().getToday();
        // The last group is the newest reading, so its label must start with today's Persian date
        // as day/month/year followed by a space.
        String latest = list.getExpandableListAdapter().getGroup(list.getExpandableListAdapter().getGroupCount() - 1).toString();
        assertTrue(latest.startsWith(today.getDayOfMonth() + "/" + today.getMonth() + "/" + today.getYear() + " "));
    }

    static ViewRemoteSensing openRemoteSensing() {
        Call_farsi1_from_server dashboard = pieceDashboard();
        dashboard.findViewById(R.id.view_remotes_sensing).performClick();
        // The index choice is an androidx AlertDialog shown once the server answers, so the test
        // waits for that dialog type rather than for any dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_search_view_seekbar)).setProgress(2);
        ListView indices = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The first index offered is the 10 m NDVI from Sentinel-2, and clicking it opens that
        // index's map.
        assertEquals("NDVI - Sentinel-2 - 10m", indices.getAdapter().getItem(0).toString());
        shadowOf(indices).performItemClick(0);
        return Robolectric.buildActivity(ViewRemoteSensing.class, started(dashboard, ViewRemoteSensing.class)).setup().get();
    }

    /**
     * Collects the circle tags in the order getCircles returns them, so list comparisons in the
     * tests also check that order.
     */
    static List<Object> values(GoogleMap map) {
        List<Object> values = new ArrayList<>();
        for (Circle circle : map.getCircles()) values.add(circle.getTag());
        return values;
    }

    @Test
    public void theNewestIndexGridShowsAsCirclesAtTheChosenDensityAndAnotherDateOrScaleCanBeChosen() {
        ViewRemoteSensing sensing = openRemoteSensing();
        GoogleMap map = map(sensing, R.id.viewSensingFragmentContainerView);
        // Circles appear only after the grid has loaded.
        waitUntil(() -> !map.getCircles().isEmpty());
        TextView date = sensing.findViewById(R.id.tv_select_date);
        // The newest date is selected by default.
        assertEquals("1403/2/28", date.getText().toString());
        // every second point of the grid
        assertEquals(Arrays.asList(0.58, 0.55, 0.66), values(map));
        // 0.33 is below every circle shown, so the default scale comes from something other than
        // the three circles; ticking the box rescales to their own minimum 0.55 and maximum 0.66.
        assertEquals("0.33", ((TextView) sensing.findViewById(R.id.tv_gradient_txt_min)).getText().toString());
        ((CheckBox) sensing.findViewById(R.id.change_min_max_check_box)).setChecked(true);
        assertEquals("0.55", ((TextView) sensing.findViewById(R.id.tv_gradient_txt_min)).getText().toString());
        assertEquals("0.66", ((TextView) sensing.findViewById(R.id.tv_gradient_txt_max)).getText().toString());

        // The second circle is the 0.55 point, and its dialog ends with the point's latitude and
        // longitude and then its value.
        map.clickCircle(map.getCircles().get(1));
        AlertDialog point = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(point).getMessage().toString().endsWith("35.7008,51.4013\n" + sensing.getString(R.string.value) + "0.55"));
        // The positive button opens a maps query for the same coordinates; idling lets the click's
        // posted work start the intent.
        point.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://maps.google.com/maps?q=35.7008,51.4013&iwloc=A", started(sensing).getDataString());

        // The second date in the list is the earlier 1403/2/13, which reloads the grid with a new
        // set of values.
        date.performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(1);
        waitUntil(() -> values(map).equals(Arrays.asList(0.41, 0.38, 0.47)));
        assertEquals("1403/2/13", date.getText().toString());
    }

    @Test
    public void theMapTypeChangesAndMyLocationButtonFollowsTheDevicesPosition() {
        ViewRemoteSensing sensing = openRemoteSensing();
        GoogleMap map = map(sensing, R.id.viewSensingFragmentContainerView);
        waitUntil(() -> !map.getCircles().isEmpty()); // the grid has loaded and moved the camera to it
        // Item 1 of the map-type dialog selects the hybrid background.
        shadowOf(sensing).clickMenuItem(R.id.action_change_map_background);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());

        // The permission is granted before the menu click, so the location layer can be enabled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(sensing).clickMenuItem(R.id.action_current_location);
        assertTrue(map.isMyLocationEnabled());
        // After the button is clicked, a simulated GPS fix moves the camera to it, with target and
        // zoom 18 both checked exactly.
        map.clickMyLocationButton();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(36.3102);
        here.setLongitude(59.5403);
        shadowOf((LocationManager) sensing.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(36.3102, map.getCameraPosition().target.latitude, 0);
        assertEquals(59.5403, map.getCameraPosition().target.longitude, 0);
        assertEquals(18, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void someoneOutsideThePeriodGetsNoIndices() {
        // Only the piece's intent is kept; the newly signed-up user then opens the same piece
        // while outside its period.
        Intent piece = pieceDashboard().getIntent();
        signUp("سارا", "احمدی");
        Call_farsi1_from_server dashboard = Robolectric.buildActivity(Call_farsi1_from_server.class, piece).setup().get();
        dashboard.findViewById(R.id.view_remotes_sensing).performClick();
        // The dialog's message view is null while another kind of dialog is the latest, so both
        // checks are needed.
        waitUntil(() -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return message != null && dashboard.getString(R.string.no_data_to_show).equals(message.getText().toString());
        });
    }

    @Test
    public void theStationMapsMarkEachStation() {
        // The fifth entry holds the station names separated by ';', and the sixth holds the
        // matching code,latitude,longitude triples in the same order; the first four are empty.
        ArrayList<String> stations = new ArrayList<>(Arrays.asList("", "", "", "", "ایستگاه باغ سیب;ایستگاه گلخانه",
                "101,36.3101,59.5402;102,36.2855,59.6011"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Show_ST_locations.class).putStringArrayListExtra("List_device_1", stations);
        // Both map screens read the same extra; setClass changes the shared intent only after the
        // first activity has been built from it.
        for (androidx.fragment.app.FragmentActivity activity : new androidx.fragment.app.FragmentActivity[]{
                Robolectric.buildActivity(Show_ST_locations.class, intent).setup().get(),
                Robolectric.buildActivity(List_device_2.class, intent.setClass(RuntimeEnvironment.getApplication(), List_device_2.class)).setup().get()}) {
            // The two screens keep their map fragment under different ids.
            GoogleMap map = map(activity, activity instanceof List_device_2 ? R.id.mapFragment : R.id.map);
            // Idling lets the map-ready callbacks add the markers.
            shadowOf(Looper.getMainLooper()).idle();
            List<Marker> markers = map.getMarkers();
            assertEquals(2, markers.size());
            assertEquals("ایستگاه گلخانه", markers.get(1).getTitle());
            assertEquals(59.6011, markers.get(1).getPosition().longitude, 0);
            // The tag is the station code held as a Double, 102.0 for the second triple.
            assertEquals(102.0, markers.get(1).getTag());
        }
    }

    @Test
    public void theDaysCommentsListAndOpenAndADayWithoutAnySaysSo() {
        // The date is passed as year-month-day with dashes; the period, piece and phone extras are
        // passed as empty strings.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Comments.class).putExtra("Date_info", "1403-12-11")
                .putExtra("DVC_code", "101").putExtra("piece_name", "قطعه شمالی").putExtra("Doure", "").putExtra("Pice_code", "").putExtra("Tel_numb", "");
        Comments comments = Robolectric.buildActivity(Comments.class, intent).setup().get();
        ListView list = comments.findViewById(R.id.listview_comment);
        waitUntil(() -> list.getAdapter() != null);
        // The seed has three comments for station 101 on 1403-12-11.
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // A row click passes the comment's title and text as extras.
        Intent comment = started(comments);
        assertEquals("آبیاری", comment.getStringExtra("CommentTtile"));
        assertEquals("رطوبت خاک رو به کاهش است، آبیاری را فردا صبح انجام دهید.", comment.getStringExtra("CommentText"));

        // The same intent, moved to a day with no comments, ends in a toast; equals compares the
        // text exactly, leading space included.
        Robolectric.buildActivity(Comments.class, intent.putExtra("Date_info", "1403-12-12")).setup();
        waitUntil(() -> " برای روز مورد نظر توصیه ای وجود ندارد".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDailyCommentsTitleOnlyPartAndAPlainCommentWithASemicolonShowOneRowEach() {
        // The daily text ("100") splits on ';' into a part with only a title and a part with a
        // title and a body, giving two rows; the plain comment ("0") is not split at its ';',
        // giving one more, 3 in all.
        for (String[] text : new String[][]{{"سرمازدگی;تغذیه\nمحلول‌پاشی", "100"}, {"الف;ب", "0"}})
            server.db.insert("comments", BadramServer.row("DVC", "101", "Year", "1403", "Month", "12", "Day", "13", "C_ID", "12",
                    "Comment_title", "توصیه", "Comment_text", text[0], "Daily_or_not", text[1], "Colr_code", "#c62828", "Impc", "1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Comments.class).putExtra("Date_info", "1403-12-13")
                .putExtra("DVC_code", "101").putExtra("piece_name", "قطعه شمالی").putExtra("Doure", "").putExtra("Pice_code", "").putExtra("Tel_numb", "");
        ListView list = Robolectric.buildActivity(Comments.class, intent).setup().get().findViewById(R.id.listview_comment);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // The first row is the daily comment's title-only part.
        assertEquals("سرمازدگی", list.getAdapter().getItem(0));
    }
}
