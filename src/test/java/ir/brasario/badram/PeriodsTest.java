/*
 * Drives the app's period and piece screens end to end under Robolectric against the test server
 * that the base class provides, checking both what the screens show and the rows that `server.db`
 * holds afterwards. Each test signs users up, builds activities one at a time, and follows the
 * intents they record, building the next screen from the recorded intent. Shared helpers at the
 * bottom chain the common steps: `home()` loads the list, `createPeriod` runs the add-period and
 * piece-editor screens, and `periodMenu`, `pieceMenu` and `send` work the long-press dialogs.
 * Because the screens load asynchronously, most steps poll with `waitUntil` instead of asserting
 * at once. Toast and dialog shadows are reset where a later check must see only a fresh toast or
 * dialog.
 */
package ir.brasario.badram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import ir.brasario.badram.classes.PreferenceUtils;

/** Periods, their pieces and their users: the home list, periods and pieces made, edited, shared and deleted. */
public class PeriodsTest extends AppTest {
    /**
     * Text of the progress toast shown while a request runs; `send` waits until the latest toast
     * differs from it, so it returns the server's answer instead of this placeholder.
     */
    private static final String WAIT = "لطفا منتظر بمانید!";
    /**
     * One application context shared by every test for string resources, preferences and system
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A newly signed-up user first gets the no-period alert; after one period is created, pulling
     * to refresh fills the list with exactly that period.
     */
    @Test
    public void homeListsThePeriodsOnOpenAndOnPullToRefresh() throws Exception {
        signUp("مریم", "احمدی");
        Doureha home = home();
        // The account is new, so the list is empty and the alert with the no-period message is the
        // latest dialog.
        assertEquals(app.getString(R.string.no_farming_period), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        createPeriod(home, "گندم پاییزه", "قطعه ۱");

        SwipeRefreshLayout refresh = home.findViewById(R.id.refresh3);
        // `setRefreshing` does not call the listener, so the registered `OnRefreshListener` is
        // read from the private `mListener` field and invoked directly; if that field name
        // changes, `getDeclaredField` throws and the test fails.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The refresh reloads asynchronously, so the test polls until the single row appears.
        waitUntil(() -> rows(home) == 1);
        assertEquals("گندم پاییزه", row(home, 0));
    }

    /**
     * A load that cannot reach the network shows the server-error alert with a log-out button, and
     * its other button opens a list of support numbers whose entry dials.
     */
    @Test
    public void aFailedLoadOffersOkLogOutAndContactSupportWhichDials() throws Exception {
        signUp("رضا", "کریمی");
        // Keeps the current proxy port so that the `finally` block can put it back for the rest of
        // the test run.
        String port = System.getProperty("http.proxyPort");
        // The socket binds to a free port and is closed when the try block ends, so the port
        // recorded in `http.proxyPort` has nothing listening on it while the home screen loads.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        Doureha home;
        try {
            home = Robolectric.buildActivity(Doureha.class).setup().get();
            // The error alert only appears after the failed request returns, so the test waits for
            // it before restoring the port.
            waitUntil(() -> shownAlert() != null);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // The message only has to start with the error text, because more detail may follow it.
        assertTrue(shadowOf(error).getMessage().toString().startsWith(app.getString(R.string.error_from_server)));
        assertEquals(app.getString(R.string.log_out), error.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        // The negative button opens the support dialog; `press` idles the looper so that the
        // dialog's click handler has run before the list is looked up.
        press(error.getButton(DialogInterface.BUTTON_NEGATIVE));

        ListView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.dilog_list_view_id);
        // The entry at position 1 is tapped, and its number must become the `tel:` data of an
        // `ACTION_DIAL` intent.
        shadowOf(numbers).performItemClick(1);
        Intent dial = started(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:09120000001", dial.getDataString());
    }

    /**
     * Logging out asks twice; after both confirmations, the user preferences, the saved password,
     * the FCM token and the background work tagged `get_temp` are all cleared, and the register
     * screen opens.
     */
    @Test
    public void logOutAfterTwoConfirmationsClearsTheUserAndOpensRegister() throws Exception {
        signUp("نرگس", "صادقی");
        // WorkManager is started before the work is enqueued, so that the tagged request exists
        // and can be checked as cancelled at the end.
        startWorkManager();
        androidx.work.WorkManager work = androidx.work.WorkManager.getInstance(app);
        // Fifteen minutes is WorkManager's smallest periodic interval. `getResult().get()` blocks
        // until the enqueue is done, so the request is stored before logging out.
        work.enqueue(new androidx.work.PeriodicWorkRequest.Builder(ir.brasario.badram.littlebadram.classes.WorkerForGetData.class,
                15, java.util.concurrent.TimeUnit.MINUTES).addTag("get_temp").build()).getResult().get();
        Doureha home = home();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_log_out));
        // The first confirmation only leads to a second warning dialog; nothing is cleared until
        // that one is accepted as well.
        press(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.log_out_warning_message), shadowOf(warning).getMessage());
        press(warning.getButton(DialogInterface.BUTTON_POSITIVE));

        assertEquals(Register.class.getName(), started(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Preferences are read back after log-out: the `User` file is empty, the password is null
        // and the token is the empty string.
        assertTrue(app.getSharedPreferences("User", 0).getAll().isEmpty());
        assertNull(PreferenceUtils.getPassword(app));
        assertEquals("", PreferenceUtils.getFcmToken(app));
        // A cancelled request reports a finished state, so `isFinished` holds once log-out has
        // cancelled the tagged work.
        assertTrue(work.getWorkInfosByTag("get_temp").get().get(0).getState().isFinished());
    }

    /**
     * After the home list loads, the app sends the stored FCM token and the app version to the
     * user's row on the server.
     */
    @Test
    public void afterTheListLoadsTheFcmTokenAndTheVersionArePushed() {
        String code = signUp("سارا", "نوری");
        home();
        // The returned map is read after the wait below, so the test checks the values that the
        // server holds once pushing is done.
        Map<String, String> user = server.db.first("users", "Code_M", code);
        // Both preference changes come after the pushes, so waiting on them means the server row
        // has been updated.
        waitUntil(() -> PreferenceUtils.getVersionCode(app) == 4 && !PreferenceUtils.fcmTokenMustBeSent(app));
        assertEquals(PreferenceUtils.getFcmToken(app), user.get("fcm_token"));
        assertEquals("1.3.0", user.get("version"));
    }

    /**
     * Creating a period stores its title, makes the creator an admin member and stores each piece
     * with the values typed in the piece dialog.
     */
    @Test
    public void createAPeriodWithItsPiecesFromTheHomeButton() {
        String code = signUp("علی", "محمدی");
        ActivityController<Doureha> controller = Robolectric.buildActivity(Doureha.class).setup();
        Doureha home = controller.get();
        // The new user's empty list ends with the no-period alert, so this wait makes sure loading
        // is over before the add button is used.
        waitUntil(() -> shownAlert() != null);
        String period = createPeriod(home, "ذرت بهاره", "قطعه غربی", "قطعه شرقی");

        assertEquals("ذرت بهاره", server.db.first("periods", "Doure_kesht_code", period).get("IR_Title"));
        assertEquals("1", member(period, code).get("IsAdmin"));
        // Pieces are matched by both period code and name, because one period owns several pieces.
        Map<String, String> piece = server.db.first("pieces", "Doure_kesht_code", period, "Pice_name", "قطعه شرقی");
        assertEquals("ذرت بهاره", piece.get("Produt_name"));
        // The personnel count is stored as the Persian digit typed in `fillPiece`, not converted
        // to ASCII.
        assertEquals("۳", piece.get("Personel"));
        // The second piece was the second map tap, so `createPeriod` gave it the latitude at index
        // 1 of its array, 35.701.
        assertEquals("35.701", piece.get("Pice_Lat"));
        // Pausing and resuming the activity reloads the list, which then shows the period that was
        // just created.
        controller.pause().resume();
        waitUntil(() -> rows(home) == 1);
        assertEquals("ذرت بهاره", row(home, 0));
    }

    /**
     * Saving checks the period title first, then in the piece dialog checks the piece title and
     * then the product, each with its own toast; the dialog stays open while a field is missing.
     */
    @Test
    public void aPeriodNeedsATitleAndAPieceATitleAndAProduct() {
        signUp("حمید", "رستمی");
        AddCultivationPeriod add = Robolectric.buildActivity(AddCultivationPeriod.class).setup().get();
        // With the title empty, the click stops at the fill-all-fields toast and opens no piece
        // editor.
        add.findViewById(R.id.add_sub).performClick();
        assertEquals(app.getString(R.string.please_fill_all_parameter), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.Irrigate_Title)).setText("جو");
        add.findViewById(R.id.add_sub).performClick();
        add_sub_main editor = Robolectric.buildActivity(add_sub_main.class, started(add)).setup().get();
        GoogleMap map = map(editor, R.id.map);
        // A tap on the map adds a marker, and tapping that marker opens the piece dialog.
        map.clickMap(new LatLng(35.7, 51.4));
        map.clickMarker(map.getMarkers().get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.Save_data_1).performClick();
        assertEquals(app.getString(R.string.piece_title_cant_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.Title)).setText("قطعه");
        dialog.findViewById(R.id.Save_data_1).performClick();
        assertEquals(app.getString(R.string.piece_product_cant_empty), ShadowToast.getTextOfLatestToast());
        // A failed check keeps the dialog open, so nothing is saved with a missing field.
        assertTrue(dialog.isShowing());
    }

    /**
     * The period search dialog filters by title, and tapping a hit opens that period's pieces with
     * its code and name as extras.
     */
    @Test
    public void searchThePeriodsByTitleAndOpenOne() {
        signUp("زهرا", "حسینی");
        Doureha home = home();
        createPeriod(home, "پسته", "قطعه ۱");
        String second = createPeriod(home, "انار", "قطعه ۱");
        // A fresh home screen is built so that its list holds both periods before searching.
        home = home();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_search_doureha));
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.searchBox)).setText("انار");
        ListView found = search.findViewById(R.id.list);
        // Only one of the two titles matches the typed text, so the filtered adapter holds one
        // entry.
        assertEquals(1, found.getAdapter().getCount());
        shadowOf(found).performItemClick(0);
        Intent pieces = started(home);
        assertEquals(ShowPeriodPieces.class.getName(), pieces.getComponent().getClassName());
        assertEquals(second, pieces.getStringExtra("Selected_doure"));
        assertEquals("انار", pieces.getStringExtra("name"));
    }

    /**
     * The admin's period menu opens the view screen for the period code and hands the period's
     * user list on as JSON.
     */
    @Test
    public void theAdminViewsThePeriodAndListsItsUsers() {
        signUp("مهدی", "جعفری");
        Doureha home = home();
        String period = createPeriod(home, "گوجه", "قطعه ۱");
        home = home();
        periodMenu(home).findViewById(R.id.view_cultivation_btn).performClick();
        Intent view = started(home);
        assertEquals(period, view.getStringExtra("ID"));
        ViewCultivationPeriod viewer = Robolectric.buildActivity(ViewCultivationPeriod.class, view).setup().get();
        // The viewer fills its fields after a request, so the test waits for the title text before
        // checking the screen title.
        waitUntil(() -> text(viewer, R.id.Irrigate_Title).equals("گوجه"));
        assertEquals(app.getString(R.string.view_cultivation_period), viewer.getTitle());

        Intent users = periodUsers(home);
        assertEquals(Show_doure_user_list.class.getName(), users.getComponent().getClassName());
        // The users intent carries `"0"` in `Pice_code`, while the piece personnel list in the
        // later test carries `"1"`.
        assertEquals("0", users.getStringExtra("Pice_code"));
        assertTrue(users.getStringExtra("Jason_array").contains("\"Name\":\"مهدی\""));
    }

    /**
     * Adding a user by mobile number gives one toast for success, for a number already in the
     * period, for an unknown number and for an empty field.
     */
    @Test
    public void theAdminAddsAUserByMobileNumberWithEachAnswer() {
        String member = signUp("ناصر", "یزدی");
        // The second sign-up becomes the current user and so creates the period; the first account
        // is only added to it.
        signUp("لیلا", "مرادی");
        Doureha home = home();
        String period = createPeriod(home, "خیار", "قطعه ۱");
        home = home();
        // The number is typed after a name and a colon, and the member is still found and added.
        assertEquals("کاربر مورد نظر با موفقیت به دوره مورد نظر اضافه گردید، برای کنترل بیشتر از گزینه مشاهدان کاربران دوره، فهرست کاربران را بررسی نمایید",
                addUser(home, "ناصر:" + tell(member)));
        // A user added this way is stored as a plain member with `IsAdmin` `"0"`.
        assertEquals("0", member(period, member).get("IsAdmin"));
        // The same number a second time gets the already-defined answer, and no second member row
        // is made.
        assertEquals("شماره ای وارد کرده اید قبلا برای این دوره کشت تعریف شده است!", addUser(home, tell(member)));
        assertEquals("کاربری با شماره همراهی که شما وارد کرده اید وجود ندارد!", addUser(home, "09999999999"));
        // An empty number gets the app's `server_returned_null` string.
        assertEquals(app.getString(R.string.server_returned_null), addUser(home, ""));
    }

    /**
     * A member added only to the period, and given no piece, opens the period and sees an empty
     * pieces list and no markers.
     */
    @Test
    public void aMemberAddedByPhoneOpensThePeriodBeforeBeingGivenAPiece() {
        String member = signUp("کیان", "راد");
        signUp("تینا", "نوروزی");
        createPeriod(home(), "نخود", "قطعه ۱");
        addUser(home(), tell(member));
        // From here the screens run with the member's number registered in place of the admin's.
        register("-", "-", tell(member), "secret");
        ShowPeriodPieces pieces = pieces(home());
        assertEquals(0, ((ListView) pieces.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals(0, map(pieces, R.id.fragmentContainerView2).getMarkers().size());
    }

    /**
     * Only the admin may open the period menu; deleting from it removes the period row and every
     * member row of that period.
     */
    @Test
    public void theAdminDeletesThePeriodAndAPlainMemberIsRefused() {
        String member = signUp("کاوه", "امینی");
        signUp("پری", "شریفی");
        Doureha home = home();
        String period = createPeriod(home, "هندوانه", "قطعه ۱");
        home = home();
        addUser(home, tell(member));

        register("-", "-", tell(member), "secret");
        Doureha memberHome = home();
        // The member's long-press is refused with a toast instead of a usable menu, so the
        // returned dialog is not used.
        periodMenu(memberHome);
        assertEquals("فقط ادمین دوره کشت امکان دسترسی به آیتم\u200cها را دارد", ShadowToast.getTextOfLatestToast());

        // The original admin `home` activity still exists and is used again for the delete.
        periodMenu(home).findViewById(R.id.del_data_1).performClick();
        confirm();
        // The success toast arrives after the request, so the test polls for it before looking at
        // the list and the database.
        waitUntil(() -> "حذف فرآیند دوره با موفقیت انجام شد و از فهرست  حذف گردید".equals(ShadowToast.getTextOfLatestToast()));
        Doureha emptied = home;
        waitUntil(() -> rows(emptied) == 0); // the reload leaves no stale row of the deleted only period to tap
        // Both lookups return null, so the period and its memberships are gone together.
        assertNull(server.db.first("periods", "Doure_kesht_code", period));
        assertNull(server.db.first("members", "Doure_kesht_code", period));
    }

    /**
     * Each piece is listed and marked on a satellite map; a list tap or a marker tap opens the
     * piece's dashboard, and so does a hit in the piece search.
     */
    @Test
    public void thePiecesOfAPeriodAreListedAndMarkedAndOpenTheirDashboard() {
        signUp("بهرام", "رحیمی");
        Doureha home = home();
        String period = createPeriod(home, "چغندر", "قطعه غربی", "قطعه شرقی");
        ShowPeriodPieces pieces = pieces(home());
        ListView list = pieces.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        GoogleMap map = map(pieces, R.id.fragmentContainerView2);
        assertEquals(2, map.getMarkers().size());
        // Satellite is the map type that the pieces screen starts with.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        shadowOf(list).performItemClick(0);
        Intent piece = started(pieces);
        assertEquals(Call_farsi1_from_server.class.getName(), piece.getComponent().getClassName());
        // Row 0 and marker 0 are the same piece, so the dashboard gets the piece code that the
        // marker keeps as its snippet.
        assertEquals(map.getMarkers().get(0).getSnippet(), piece.getStringExtra("piece_code"));
        assertEquals(period, piece.getStringExtra("Doure"));
        assertEquals("0", piece.getStringExtra("DVC_code"));
        Marker east = map.getMarkers().get(1);
        // Tapping a marker opens the dashboard just as a list tap does, passing the marker's title
        // as `piece_name`.
        map.clickMarker(east);
        assertEquals(east.getTitle(), started(pieces).getStringExtra("piece_name"));

        pieces.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.searchBox)).setText("شرقی");
        // Only the east piece matches the search text, so position 0 of the filtered list is that
        // piece.
        shadowOf((ListView) search.findViewById(R.id.list)).performItemClick(0);
        assertEquals("قطعه شرقی", started(pieces).getStringExtra("piece_name"));
    }

    /**
     * The pieces menu opens the messages screen with the piece code and the notes screen with the
     * period code, changes the map type, reports that there are no polygons, and moves to a
     * simulated location.
     */
    @Test
    public void thePiecesScreenOpensMessagesAndNotesChangesTheMapAndGoesToMyLocation() {
        signUp("فرهاد", "کاظمی");
        Doureha home = home();
        String period = createPeriod(home, "کلزا", "قطعه ۱");
        ShowPeriodPieces pieces = pieces(home());
        // The period has a single piece, so the first row for the period is the piece whose code
        // the messages screen must receive.
        String code = server.db.first("pieces", "Doure_kesht_code", period).get("Pice_code");
        pieces.onOptionsItemSelected(new RoboMenuItem(R.id.action_my_messages));
        Intent messages = started(pieces);
        assertEquals(MyMessagesActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(code, messages.getStringExtra("Pice_code"));
        pieces.onOptionsItemSelected(new RoboMenuItem(R.id.action_periods_notes));
        Intent notes = started(pieces);
        assertEquals(NotesActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals(period, notes.getStringExtra("Doure"));

        GoogleMap map = map(pieces, R.id.fragmentContainerView2);
        pieces.onOptionsItemSelected(new RoboMenuItem(R.id.action_change_map_background));
        // Entry 2 of the background chooser selects the terrain map type.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());

        pieces.onOptionsItemSelected(new RoboMenuItem(R.id.action_draw_polygons));
        // The pieces were tapped in, not surveyed, so they carry no polygon points and drawing
        // only shows a toast.
        assertEquals(app.getString(R.string.no_polygons_found), ShadowToast.getTextOfLatestToast());

        // The permission is granted before asking for the current location; the fix is then
        // injected through the location manager's shadow.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        pieces.onOptionsItemSelected(new RoboMenuItem(R.id.action_current_location));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(36.3);
        here.setLongitude(59.6);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(here);
        // The camera moves after the location callback, so the test polls until its target reaches
        // the simulated latitude and then checks zoom 18.
        waitUntil(() -> map.getCameraPosition().target.latitude == 36.3);
        assertEquals(18, map.getCameraPosition().zoom, 0);
    }

    /**
     * A surveyed period from the server's fixture data draws one polygon per piece, including an
     * empty one for a piece with no survey points; the single-piece map centres on its piece and
     * shares and opens notes for it.
     */
    @Test
    public void theSurveyedPiecesPolygonsAreDrawnAndRemovedAndOnePieceShownOnItsOwnMap() {
        // This number and password belong to an account whose surveyed period the server already
        // holds, so no period is created here.
        register("-", "-", "09130000000", "farm");
        Map<String, String> added = new HashMap<>(server.db.first("pieces", "Pice_code", "SRV002")); // added since, not surveyed yet
        // The copy gets a new ID, code and name and empty polygon columns, so it stands for a
        // piece not yet surveyed.
        added.putAll(Map.of("ID", "S9", "Pice_code", "SRV009", "Pice_name", "قطعه تازه", "Poly_Lat", "", "Poly_Lon", ""));
        server.db.insert("pieces", added);
        ShowPeriodPieces pieces = pieces(home());
        GoogleMap map = map(pieces, R.id.fragmentContainerView2);
        pieces.onOptionsItemSelected(new RoboMenuItem(R.id.action_draw_polygons));
        // Three pieces produce three polygons: the surveyed first piece has four corners, and the
        // added piece's polygon has none.
        assertEquals(3, map.getPolygons().size());
        assertEquals(4, map.getPolygons().get(0).getPoints().size());
        assertEquals(0, map.getPolygons().get(2).getPoints().size());
        pieces.onOptionsItemSelected(new RoboMenuItem(R.id.action_remove_polygons));
        assertEquals(0, map.getPolygons().size());

        // opened as the piece's dashboard opens it
        Intent intent = new Intent(app, ViewPieceOnMap.class).putExtra("position", "1").putExtra("DVC_code", "0")
                .putExtra("piece_name", "قطعه جنوبی").putExtra("Doure", "SURVEYED01").putExtra("Pice_code", "SRV002").putExtra("Tel_numb", "09130000000");
        // The extras match those that the piece dashboard passes, with position 1 selecting the
        // piece SRV002.
        ViewPieceOnMap onMap = Robolectric.buildActivity(ViewPieceOnMap.class, intent).setup().get();
        GoogleMap pieceMap = map(onMap, R.id.fragmentContainerViewPiece);
        // The marker sits at the piece's stored point, while the polygon's first vertex comes from
        // its survey points; the camera opens at zoom 15.
        assertAt(pieceMap.getMarkers().get(0).getPosition(), 35.7, 51.401);
        assertAt(pieceMap.getPolygons().get(0).getPoints().get(0), 35.7004, 51.4005);
        assertEquals(15, pieceMap.getCameraPosition().zoom, 0);

        onMap.onOptionsItemSelected(new RoboMenuItem(R.id.action_change_map_background));
        // Entry 3 of the background chooser selects the normal map type.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, pieceMap.getMapType());
        onMap.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // Entry 1 of the share dialog builds a chooser, and the shared text ends with a link that
        // holds the piece's point and zoom 16.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dilog_list_view_id)).performItemClick(1);
        Intent share = started(onMap).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://balad.ir/location?latitude=35.7&longitude=51.401&zoom=16"));
        onMap.onOptionsItemSelected(new RoboMenuItem(R.id.action_piece_notes));
        Intent notes = started(onMap);
        assertEquals(NotesActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals("SRV002", notes.getStringExtra("Pice_code"));
        // Notes opened from a piece get its code and the flag `From_Piece` set to the string
        // `"true"`.
        assertEquals("true", notes.getStringExtra("From_Piece"));
    }

    /**
     * The admin reopens the piece editor from the pieces screen, moves and edits one piece,
     * deletes the other, adds a third and saves, and the server rows then match those changes.
     */
    @Test
    public void theAdminEditsThePiecesAddingMovingEditingAndDeleting() {
        signUp("یوسف", "قاسمی");
        Doureha home = home();
        String period = createPeriod(home, "آفتابگردان", "قطعه الف", "قطعه ب");
        // Looked up while the piece still has its first name and product; the checks near the end
        // read this same map.
        Map<String, String> kept = server.db.first("pieces", "Doure_kesht_code", period, "Pice_name", "قطعه الف");
        ShowPeriodPieces pieces = pieces(home());
        pieces.findViewById(R.id.fab).performClick();
        // The add button may first ask for permissions, so `waitStarted` waits for the editor
        // intent.
        add_sub_main editor = Robolectric.buildActivity(add_sub_main.class, waitStarted(pieces)).setup().get();
        GoogleMap map = map(editor, R.id.map);
        // The editor opens with the two existing pieces as markers.
        assertEquals(2, map.getMarkers().size());

        // Dragging marker 0 changes only its latitude and longitude; the stored latitude 35.75 is
        // checked after saving.
        map.dragMarker(map.getMarkers().get(0), new LatLng(35.75, 51.45));
        map.clickMarker(map.getMarkers().get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is filled from the stored piece, in the same Persian digits that `fillPiece`
        // typed.
        assertEquals("۳", text(dialog, R.id.Personel));
        assertEquals("۱۰", text(dialog, R.id.Irrigate_area));
        ((EditText) dialog.findViewById(R.id.Product)).setText("کنجد");
        dialog.findViewById(R.id.radio_meter).performClick();
        dialog.findViewById(R.id.Save_data_1).performClick();
        // Reopening the same marker shows that the chosen unit stayed in the editor before
        // anything was sent.
        map.clickMarker(map.getMarkers().get(0));
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio_meter)).isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.Save_data_1).performClick();
        map.clickMarker(map.getMarkers().get(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.del_data_1).performClick();
        confirm();
        // The list is read after the delete confirmation, so it shows what remains of the editor's
        // pieces.
        ListView left = editor.findViewById(R.id.listview); // the kept piece only, with its product, and no blank row
        assertEquals(1, left.getAdapter().getCount());
        assertEquals("کنجد", ((TextView) left.getAdapter().getView(0, null, left).findViewById(R.id.tv_text)).getText().toString());
        // A new tap adds a marker at the end of the list, which `fillPiece` then opens as the last
        // one.
        map.clickMap(new LatLng(35.76, 51.46));
        fillPiece(map, "قطعه ج", "کلزا");
        editor.findViewById(R.id.Save_irig_data).performClick();
        // Saving edits ends with the edit-success dialog; pressing OK finishes the editor.
        clickOk(app.getString(R.string.edit_piece_successfully));
        assertTrue(editor.isFinishing());

        // The deleted piece is gone and the new one added, so the period still has two pieces.
        assertEquals(2, server.db.where("pieces", "Doure_kesht_code", period).size());
        assertNull(server.db.first("pieces", "Doure_kesht_code", period, "Pice_name", "قطعه ب"));
        assertEquals("کنجد", kept.get("Produt_name"));
        assertEquals("۳", kept.get("Personel"));
        assertEquals("۱۰", kept.get("Area"));
        assertEquals("35.75", kept.get("Pice_Lat"));
        // Picking the meter radio stores square metres as the unit, while the new piece, left
        // alone, keeps hectare.
        assertEquals("متر مربع", kept.get("Area_unit"));
        assertEquals(app.getString(R.string.hectare), server.db.first("pieces", "Doure_kesht_code", period, "Pice_name", "قطعه ج").get("Area_unit"));
        assertEquals("کلزا", server.db.first("pieces", "Doure_kesht_code", period, "Pice_name", "قطعه ج").get("Produt_name"));

        // Clearing the recorded dialogs leaves only those that the new home screen shows, so the
        // final check looks at its dialogs alone.
        ShadowDialog.reset();
        home(); // a home opened anew after the edit (as deleting a piece does) lets go of its please-wait
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /**
     * A piece's long-press menu opens its details, centres the map on it with an extra marker that
     * back removes, and shares its location through a chooser.
     */
    @Test
    public void aPiecesMenuViewsItShowsItOnTheMapAndSharesItsLocation() {
        signUp("سیما", "بهرامی");
        Doureha home = home();
        String period = createPeriod(home, "لوبیا", "قطعه ۱");
        ShowPeriodPieces pieces = pieces(home());
        pieceMenu(pieces).findViewById(R.id.view_piece_info_btn).performClick();
        ViewOnePiece view = Robolectric.buildActivity(ViewOnePiece.class, started(pieces)).setup().get();
        // The details screen loads asynchronously, so the test waits for the title before reading
        // the product and the area.
        waitUntil(() -> text(view, R.id.Title).equals("قطعه ۱"));
        assertEquals("لوبیا", text(view, R.id.Product));
        // The area is shown as the typed number, a space and the hectare unit string.
        assertEquals("۱۰ " + app.getString(R.string.hectare), text(view, R.id.Irrigate_area));

        GoogleMap map = map(pieces, R.id.fragmentContainerView2);
        pieceMenu(pieces).findViewById(R.id.show_piece_on_map).performClick();
        // Showing the piece adds a second marker on top of the piece's own one and moves the
        // camera to the point that was tapped when the piece was created.
        assertEquals(2, map.getMarkers().size());
        assertAt(map.getCameraPosition().target, 35.7, 51.4);
        // Back on the pieces screen drops the extra marker and keeps the activity open.
        pieces.onBackPressed();
        assertEquals(1, map.getMarkers().size());

        pieceMenu(pieces).findViewById(R.id.send_piece_location_btn).performClick();
        // Entry 0 of the share dialog builds a maps link from the piece's point.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dilog_list_view_id)).performItemClick(0);
        Intent share = started(pieces).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://maps.google.com/maps?q=35.7,51.4&iwloc=A"));
    }

    /**
     * With no personnel, the observe entry shows a dialog saying so; after a piece is given to a
     * member, the member's `Pice_codes` lists it and the observe entry opens the user list.
     */
    @Test
    public void theAdminDefinesAndObservesAPiecesPersonnel() {
        String member = signUp("جواد", "نیکو");
        signUp("آرش", "ملکی");
        Doureha home = home();
        String period = createPeriod(home, "برنج", "قطعه ۱");
        String piece = server.db.first("pieces", "Doure_kesht_code", period).get("Pice_code");
        ShowPeriodPieces pieces = pieces(home());
        pieceMenu(pieces).findViewById(R.id.Observe_personel).performClick();
        // The no-personnel answer comes back as an AlertDialog after a request, so the test waits
        // for that dialog type.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals(app.getString(R.string.no_user_for_piece), text(ShadowDialog.getLatestDialog(), android.R.id.message));

        assertEquals("کاربر مورد نظر با موفقیت به دوره مورد نظر اضافه گردید، برای کنترل بیشتر از گزینه مشاهدان کاربران دوره، فهرست کاربران را بررسی نمایید",
                givePiece(pieces, tell(member)));
        // Member rows keep piece codes as a list in which each code is followed by a semicolon;
        // one piece gives `code;`.
        assertEquals(piece + ";", member(period, member).get("Pice_codes"));

        pieceMenu(pieces).findViewById(R.id.Observe_personel).performClick();
        // With a member assigned, the same entry starts an activity instead, carrying `"1"` in
        // `Pice_code` and the users as JSON.
        Intent users = waitStarted(pieces);
        assertEquals("1", users.getStringExtra("Pice_code"));
        assertTrue(users.getStringExtra("Jason_array").contains("\"Name\":\"جواد\""));
    }

    /**
     * A plain member sees only the piece given to them and is refused the add, define and delete
     * actions; the admin's delete removes that piece and goes back to the home screen.
     */
    @Test
    public void theAdminDeletesAPieceAndAPlainMemberIsRefused() {
        String member = signUp("مینا", "فتحی");
        signUp("امید", "زارع");
        Doureha home = home();
        String period = createPeriod(home, "سیب", "قطعه ۱", "قطعه ۲");
        ShowPeriodPieces pieces = pieces(home());
        String gone = server.db.first("pieces", "Doure_kesht_code", period, "Pice_name", "قطعه ۱").get("Pice_code");
        // The member receives the first listed piece, so that piece is the one the member sees
        // later.
        givePiece(pieces, tell(member));

        register("-", "-", tell(member), "secret");
        ShowPeriodPieces memberPieces = pieces(home());
        assertEquals(1, ((ListView) memberPieces.findViewById(R.id.listview)).getAdapter().getCount());
        memberPieces.findViewById(R.id.fab).performClick();
        assertEquals(app.getString(R.string.allowed_only_for_admins), ShadowToast.getTextOfLatestToast());
        // Resetting the toasts makes each later check see the toast of its own refusal, not one
        // that is left over from before.
        ShadowToast.reset();
        pieceMenu(memberPieces).findViewById(R.id.Define_personel).performClick();
        assertEquals(app.getString(R.string.allowed_only_for_admins), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        pieceMenu(memberPieces).findViewById(R.id.del_data_1).performClick();
        assertEquals(app.getString(R.string.allowed_only_for_admins), ShadowToast.getTextOfLatestToast());

        pieceMenu(pieces).findViewById(R.id.del_data_1).performClick();
        confirm();
        // After a piece is deleted, the screen starts the home activity; waiting for that intent
        // also waits for the request.
        assertEquals(Doureha.class.getName(), waitStarted(pieces).getComponent().getClassName());
        assertNull(server.db.first("pieces", "Doure_kesht_code", period, "Pice_code", gone));
        assertEquals(1, server.db.where("pieces", "Doure_kesht_code", period).size());
    }

    /**
     * The period user list shows names with roles and phones; a long-press can call or remove a
     * plain member, while removing the admin is refused.
     */
    @Test
    public void aPeriodsUsersShowTheirRolesAndPhonesAndCanBeCalledOrRemovedButNotTheAdmin() {
        String member = signUp("نادر", "صالحی");
        String admin = signUp("رویا", "کامرانی");
        Doureha home = home();
        String period = createPeriod(home, "زعفران", "قطعه ۱");
        // The second sign-up is the admin, so the first account is the member added here.
        addUser(home(), tell(member));

        Show_doure_user_list list = Robolectric.buildActivity(Show_doure_user_list.class, periodUsers(home())).setup().get();
        assertEquals("فهرست کاربران دوره:", list.getTitle());
        ListView users = list.findViewById(R.id.listview);
        // Entries read as full name, a colon and the role, and the admin's entry comes first.
        assertEquals("رویا کامرانی:ادمین ایجاد کننده دوره", users.getAdapter().getItem(0));
        assertEquals("نادر صالحی:کاربر", users.getAdapter().getItem(1));
        assertEquals(tell(member), ((TextView) users.getAdapter().getView(1, null, users).findViewById(R.id.tv_text)).getText().toString());

        // The long-press listener is called directly with a null view, at position 1 for the
        // member.
        users.getOnItemLongClickListener().onItemLongClick(users, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.Call_to_user).performClick();
        assertEquals("tel:" + tell(member), started(list).getDataString());
        ShadowDialog.getLatestDialog().findViewById(R.id.Delete_user).performClick();
        // The confirm dialog's yes sends the removal; the success toast then arrives
        // asynchronously.
        confirm();
        waitUntil(() -> "حذف کاربر از دوره کشت با موفقیت انجام شد".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(member(period, member));
        assertEquals(1, users.getAdapter().getCount()); // the removed user is no longer listed

        // Position 0 is the admin, whose removal the server refuses with its own toast while the
        // admin row stays.
        users.getOnItemLongClickListener().onItemLongClick(users, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.Delete_user).performClick();
        confirm();
        waitUntil(() -> "امکان حذف ادمین وجود ندارد!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", member(period, admin).get("IsAdmin"));
    }

    /**
     * The period user list opened with the period code shows the admin, opens the period when
     * tapped, and its long-press menu adds a member, observes the users and deletes the period.
     */
    @Test
    public void thePeriodUserListListsItsUsersOpensThePeriodAndActsOnIt() {
        String member = signUp("شهرام", "پاکزاد");
        signUp("هانیه", "دانا");
        Doureha home = home();
        String period = createPeriod(home, "کاهو", "قطعه ۱");
        // opened with the extras it reads: the period's users as get_doure_kesht_list.php answers them, and the period
        Doureha_User_list list = Robolectric.buildActivity(Doureha_User_list.class, new Intent(app, Doureha_User_list.class)
                .putExtra("Jason_array", periodUsers(home()).getStringExtra("Jason_array")).putExtra("Doure_Kesht", period)).setup().get();
        // The list holds the admin only, since nobody else has been added yet.
        ListView users = list.findViewById(R.id.listview);
        assertEquals("هانیه دانا", users.getAdapter().getItem(0));
        shadowOf(users).performItemClick(0);
        assertEquals(period, started(list).getStringExtra("Selected_doure"));

        users.getOnItemLongClickListener().onItemLongClick(users, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.Define_personel).performClick();
        // The define entry opens the same phone-number dialog that `send` fills in.
        send(tell(member));
        assertEquals("0", member(period, member).get("IsAdmin"));

        users.getOnItemLongClickListener().onItemLongClick(users, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.Observe_personel).performClick();
        // The member added just before is now in the JSON that the observe entry hands on.
        assertTrue(waitStarted(list).getStringExtra("Jason_array").contains("\"Name\":\"شهرام\""));

        users.getOnItemLongClickListener().onItemLongClick(users, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.del_data_1).performClick();
        confirm();
        // Deleting is asynchronous, so the test waits for the period row to disappear before
        // checking that the home screen was started.
        waitUntil(() -> server.db.first("periods", "Doure_kesht_code", period) == null);
        assertEquals(Doureha.class.getName(), started(list).getComponent().getClassName());
    }

    // ---- steps ----

    /** Opens the home screen and waits for the user's periods (or the dialog that there are none). */
    private Doureha home() {
        // Clears the recorded alert, so `shownAlert()` cannot pick up an alert from an earlier
        // screen as this one's no-period message.
        ShadowAlertDialog.reset();
        Doureha home = Robolectric.buildActivity(Doureha.class).setup().get();
        // Loading ends either with an adapter on the list or with the alert for an empty account,
        // so either one ends the wait.
        waitUntil(() -> ((ListView) home.findViewById(R.id.listview)).getAdapter() != null || shownAlert() != null);
        return home;
    }

    /**
     * Makes a period from the home screen's button with one piece per name, each tapped on the map
     * (its product the period's title, personnel 3, area 10 hectares), saved; answers the period's code.
     */
    private String createPeriod(Doureha home, String title, String... pieces) {
        // The add button's intent is the one recorded on `home`, and the add screen is built from
        // it.
        home.findViewById(R.id.fab).performClick();
        AddCultivationPeriod add = Robolectric.buildActivity(AddCultivationPeriod.class, started(home)).setup().get();
        ((EditText) add.findViewById(R.id.Irrigate_Title)).setText(title);
        add.findViewById(R.id.add_sub).performClick();
        // The intent to the piece editor is kept because its `Planting_type` extra carries the new
        // period's code.
        Intent next = started(add);
        add_sub_main editor = Robolectric.buildActivity(add_sub_main.class, next).setup().get();
        GoogleMap map = map(editor, R.id.map);
        for (int i = 0; i < pieces.length; i++) {
            // Piece i is tapped at latitude index i and longitude 51.4, so there can be at most
            // three pieces: a fourth name would overrun the array.
            map.clickMap(new LatLng(new double[] {35.7, 35.701, 35.702}[i], 51.4));
            fillPiece(map, pieces[i], title);
        }
        editor.findViewById(R.id.Save_irig_data).performClick();
        // The save request ends with the success dialog, and pressing OK finishes the editor.
        clickOk(app.getString(R.string.registration_was_successful));
        assertTrue(editor.isFinishing());
        // The code comes from the serialized map that the add screen passed on, not from the
        // server's answer.
        return ((HashMap<?, ?>) next.getSerializableExtra("Planting_type")).get("Doure_kesht_code").toString();
    }

    /** Taps the map's last marker and fills its piece dialog. */
    private void fillPiece(GoogleMap map, String title, String product) {
        // The marker just added by the preceding map tap is the last one, so that is the one
        // opened.
        map.clickMarker(map.getMarkers().get(map.getMarkers().size() - 1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.Title)).setText(title);
        ((EditText) dialog.findViewById(R.id.Product)).setText(product);
        ((EditText) dialog.findViewById(R.id.Personel)).setText("۳");
        ((EditText) dialog.findViewById(R.id.Irrigate_area)).setText("۱۰");
        dialog.findViewById(R.id.Save_data_1).performClick();
    }

    /** Waits for the dialog with this message and presses its OK. */
    private void clickOk(String message) {
        // Saving answers asynchronously, so the wait requires both an androidx AlertDialog and the
        // given message before OK is pressed.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && message.equals(text(ShadowDialog.getLatestDialog(), android.R.id.message)));
        press(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Presses a dialog's button: the dialog hands the press on through the main looper. */
    private void press(View button) {
        // The click is only handed on; idling the main looper runs the dialog's handler before the
        // caller goes on.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the first period of the home list. */
    private ShowPeriodPieces pieces(Doureha home) {
        // A row must exist before position 0 can be tapped.
        waitUntil(() -> rows(home) > 0);
        shadowOf((ListView) home.findViewById(R.id.listview)).performItemClick(0);
        // The pieces screen is built from the intent that the row tap started.
        return Robolectric.buildActivity(ShowPeriodPieces.class, started(home)).setup().get();
    }

    /** Long-presses the first period of the home list; answers the dialog it opens. */
    private Dialog periodMenu(Doureha home) {
        // Waits for rows first, because the long-press handler looks up the period at position 0.
        waitUntil(() -> rows(home) > 0);
        ListView list = home.findViewById(R.id.listview);
        // The listener is called directly with a null view and position 0, and the dialog it opens
        // is the latest one.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Long-presses the first row of the pieces list and returns the dialog it opens; unlike
     * `periodMenu` it does not wait, so position 0 must already be listed.
     */
    private Dialog pieceMenu(ShowPeriodPieces pieces) {
        ListView list = pieces.findViewById(R.id.listview);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        return ShadowDialog.getLatestDialog();
    }

    /** Adds a user to the home list's first period by the number typed; answers the toast of the answer. */
    private String addUser(Doureha home, String number) {
        periodMenu(home).findViewById(R.id.Define_personel).performClick();
        return send(number);
    }

    /** Gives the first piece of the list to the user with this number; answers the toast of the answer. */
    private String givePiece(ShowPeriodPieces pieces, String number) {
        pieceMenu(pieces).findViewById(R.id.Define_personel).performClick();
        return send(number);
    }

    /**
     * Types the number into the latest dialog's phone field and sends it, returning the answer
     * toast; the toasts are then reset so that the next call cannot read this answer.
     */
    private String send(String number) {
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.Cell_phone)).setText(number);
        add.findViewById(R.id.Send_Save_SMS).performClick();
        // While the request runs, the latest toast is the please-wait text, and any other text is
        // taken as the answer.
        waitUntil(() -> !WAIT.equals(ShadowToast.getTextOfLatestToast()));
        String answer = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return answer;
    }

    /** Signs a new user up, after whoever signed up before (the launcher goes on to the periods while one is stored). */
    /** Presses "yes" in the confirmation the app asks before deleting. */
    private void confirm() {
        press(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
    }

    /**
     * A list that has no adapter yet counts as zero rows, so waits can poll before loading ends
     * without a null pointer.
     */
    private int rows(Doureha home) {
        ListView list = home.findViewById(R.id.listview);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /**
     * Returns the adapter's item at i as a string, which for the home list is the period's title.
     */
    private String row(Doureha home, int i) {
        return String.valueOf(((ListView) home.findViewById(R.id.listview)).getAdapter().getItem(i));
    }

    /**
     * Reads the text of a `TextView` in an activity; the view must exist and be a `TextView`.
     */
    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the dialog has no view with that id, so waits can poll a dialog without a
     * message view without throwing.
     */
    private String text(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * Compares both coordinates with a delta of zero, so the points must match exactly.
     */
    private void assertAt(LatLng point, double latitude, double longitude) {
        assertEquals(latitude, point.latitude, 0);
        assertEquals(longitude, point.longitude, 0);
    }

    /**
     * Finds the phone number of the user with this sign-up code in the server's users table.
     */
    private String tell(String code) {
        return server.db.first("users", "Code_M", code).get("Tell");
    }

    /**
     * Finds the membership row for this user and period, or null once the user is removed or the
     * period is deleted.
     */
    private Map<String, String> member(String period, String code) {
        return server.db.first("members", "Doure_kesht_code", period, "Code_M", code);
    }

    /** The next activity this one started, past the permission requests the screens make as they open. */
    private Intent waitStarted(Activity activity) {
        // A one-element array holds the result, because a lambda can only assign into an
        // effectively final holder.
        Intent[] found = new Intent[1];
        // Each poll asks for the next started intent and stops at the first one that is not null.
        waitUntil(() -> (found[0] = started(activity)) != null);
        return found[0];
    }

    /** The home list's first period's users, as its long-press menu hands them on. */
    private Intent periodUsers(Doureha home) {
        // The observe entry starts the user list after a request, so the intent is waited for
        // rather than read at once.
        periodMenu(home).findViewById(R.id.Observe_personel).performClick();
        return waitStarted(home);
    }
}
