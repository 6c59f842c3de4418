/*
 * Checks the farm's sensor-device screens under Robolectric against the test server's database:
 * the devices list and map, a device's day with its readings and comments, the warning thresholds
 * and the background watch that raises them, and the charts built from the readings. seededFarm
 * logs in the seeded farmer and gives the devices intent, and openDevices and openDevice build on
 * it. Later screens are then opened from the intent the previous screen started. Tests that add or
 * remove server rows put them back in a finally block so that the other tests still see the seed.
 * Warning thresholds are written with PreferencesConfig as five-value arrays that use 1000 for a
 * limit that is not set, and they are read back the same way.
 */
package ir.brasario.badram.littlebadram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import ir.brasario.badram.AppTest;
import ir.brasario.badram.Doureha;
import ir.brasario.badram.R;
import ir.brasario.badram.Register;
import ir.brasario.badram.classes.PreferenceUtils;
import ir.brasario.badram.littlebadram.classes.GetDataForegroundService;
import ir.brasario.badram.littlebadram.classes.NotificationActionReceiver;
import ir.brasario.badram.littlebadram.classes.PreferencesConfig;
import ir.brasario.badram.littlebadram.classes.WorkerForGetData;

import ir.mirrajabi.persiancalendar.PersianCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.BadramServer;

/** The farm's sensor devices: the devices screen, a device's day, its warnings and its charts. */
public class DevicesTest extends AppTest {

    /** The seeded farmer, logged in; answers the extras his northern piece's dashboard passes (its pieces carry stations 101 and 102). */
    public static Intent seededFarm() {
        // Logs in the seeded farmer by his phone number; the returned intent carries the period,
        // piece code and phone that the devices screen is opened with.
        register("-", "-", "09130000000", "farm");
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("Doure", "SURVEYED01").putExtra("Pice_code", "SRV001").putExtra("Tel_numb", "09130000000");
    }

    /** The station's latest reading as the server holds it. */
    static Map<String, String> latest(String device) {
        // The last row the table lists for the device is taken as its newest reading, so this
        // relies on readings being stored in time order; a device with no readings throws here.
        List<Map<String, String>> readings = server.db.where("readings", "DVC", device);
        return readings.get(readings.size() - 1);
    }

    static MainActivity openDevices(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ListView list = main.findViewById(R.id.little_badram_main_listview);
        // The devices arrive asynchronously; the screen is returned only once the list has an
        // adapter.
        waitUntil(() -> list.getAdapter() != null);
        return main;
    }

    /**
     * Throws ClassCastException if the id is not a TextView in that row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theFarmsDevicesShowAsRowsAndMarkersWithTheirLatestReadings() {
        MainActivity main = openDevices(seededFarm());
        ListView list = main.findViewById(R.id.little_badram_main_listview);
        // The seeded farm has two devices: row 0 is station 101 and row 1 is station 102.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("ایستگاه قطعه شمالی", text(row, R.id.tvCity));
        Map<String, String> latest = latest("101");
        // Each sensor appears as " NAME= value " with a space on both sides, so the match cannot
        // hit a longer name such as T10.
        assertTrue(text(row, R.id.tv_justified_parameter_id).contains(" T1= " + latest.get("T1") + " "));
        // The date is shown as Year/Month/Day--H:M, without zero padding, just as the server holds
        // it.
        assertEquals(latest.get("Year") + "/" + latest.get("Month") + "/" + latest.get("Day") + "--" + latest.get("H") + ":" + latest.get("M"), text(row, R.id.Date_in2));
        // Station 102 is shown as OFF.
        assertEquals("OFF", text(list.getAdapter().getView(1, null, list), R.id.tvCondition));

        GoogleMap map = map(main, R.id.little_badram_main_fragment_container_view);
        Marker tagged = null;
        // Marker tags are station codes held as doubles; the marker without a tag is skipped, and
        // if no marker matches, tagged stays null and the next line fails.
        for (Marker marker : map.getMarkers()) if (marker.getTag() != null && (double) marker.getTag() == 102) tagged = marker;
        assertEquals("ایستگاه قطعه جنوبی", tagged.getTitle());
        // Clicking the marker opens that station's details with its code as the DVC_code extra.
        map.clickMarker(tagged);
        Intent device = started(main);
        assertEquals("102", device.getStringExtra("DVC_code"));
        ViewDeviceDetails details = Robolectric.buildActivity(ViewDeviceDetails.class, device).setup().get();
        assertEquals("ایستگاه قطعه جنوبی", details.getTitle().toString());

        shadowOf(list).performItemClick(0);
        // A row click passes the station code followed by its sensors, separated by commas, in the
        // order the day views later list them.
        assertEquals("101,T1,T2,T3,RH,Sm1,Sm2,TDP", started(main).getStringExtra("parameters"));

        // The reading is dated tomorrow so that it is newer than any seeded one; it is removed in
        // the finally block so that later tests see the seed unchanged.
        LocalDate next = LocalDate.now().plusDays(1);
        Map<String, String> reading = server.db.insert("readings", BadramServer.row("DVC", "102", "Year", "" + next.getYear(),
                "Month", "" + next.getMonthValue(), "Day", "" + next.getDayOfMonth(), "H", "0", "M", "30", "T1", "12.5", "T2", "12.0", "T3", "14.5", "RH", "74", "Sm1", "36.5", "Sm2", "39.0", "TDP", "7.9"));
        try {
            main.findViewById(R.id.iv_refresh_page).performClick();
            // Refreshing replaces row 1's reading; hour "0" and minute "30" show as 0:30.
            waitUntil(() -> text(list.getAdapter().getView(1, null, list), R.id.Date_in2).equals(next.getYear() + "/" + next.getMonthValue() + "/" + next.getDayOfMonth() + "--0:30"));
            assertTrue(text(list.getAdapter().getView(1, null, list), R.id.tv_justified_parameter_id).contains(" T1= 12.5 "));
        } finally {
            server.db.table("readings").remove(reading);
        }

        // The row built before the insert belongs to station 101, so the latest reading taken at
        // the start still holds for it.
        row.findViewById(R.id.tv_view_all_id).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ListView all = ShadowDialog.getLatestDialog().findViewById(R.id.dilog_list_view_id);
        // All seven of 101's sensors are listed, so the seventh item, index 6, is TDP.
        assertEquals(7, all.getAdapter().getCount());
        assertEquals(" TDP= " + latest.get("TDP") + " ", all.getAdapter().getItem(6));
    }

    @Test
    public void viewingAllOfADeviceWhoseDevicesAreGoneClosesTheWait() {
        MainActivity main = openDevices(seededFarm());
        ListView list = main.findViewById(R.id.little_badram_main_listview);
        View row = list.getAdapter().getView(0, null, list);
        // The rows are copied before the table is cleared and are added back in the finally block
        // even if the wait never closes.
        List<Map<String, String>> devices = new ArrayList<>(server.db.table("devices"));
        server.db.table("devices").clear(); // the server answers "[]"
        try {
            row.findViewById(R.id.tv_view_all_id).performClick();
            Dialog wait = ShadowDialog.getLatestDialog();
            // The wait dialog must close even when the server answers with an empty list.
            waitUntil(() -> !wait.isShowing());
        } finally {
            server.db.table("devices").addAll(devices);
        }
    }

    @Test
    public void aUserWithoutDevicesIsToldThereAreNone() {
        // The new user has no devices, and the extras are passed as empty strings.
        signUp("مریم", "نوری");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("Doure", "").putExtra("Pice_code", "").putExtra("Tel_numb", "")).setup().get();
        waitUntil(() -> main.getString(R.string.no_data).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void aSensorsWarningThresholdsAreSavedAndShownAgainAndEmptyOnesRefused() {
        MainActivity main = openDevices(seededFarm());
        ListView list = main.findViewById(R.id.little_badram_main_listview);
        // The listener is called directly with a null view to open the threshold sheet for row 0,
        // station 101.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        Spinner sensor = sheet.findViewById(R.id.spinner_dialog_bottom_sheet);
        // Index 1 is sensor T2; idling lets the spinner's selection callback load that sensor's
        // saved settings.
        sensor.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        SwitchCompat on = sheet.findViewById(R.id.switch_bottom_dialog);
        // T2 has no saved setting yet, so its switch starts off.
        assertFalse(on.isChecked());
        on.setChecked(true);
        // Saving with the switch on while every field is empty is refused with an alert, and the
        // sheet stays open.
        sheet.findViewById(R.id.btn_dialog_bottom_sheet_save).performClick();
        assertEquals(main.getString(R.string.setting_cant_be_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) sheet.findViewById(R.id.et_max_warning_id)).setText("20");
        ((EditText) sheet.findViewById(R.id.et_min_operating_id)).setText("-2.5");
        // With a maximum warning of 20 and a minimum operating value of -2.5, saving closes the
        // sheet and a toast names the sensor.
        sheet.findViewById(R.id.btn_dialog_bottom_sheet_save).performClick();
        assertFalse(sheet.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(" سنسور T2"));

        // The assertions below keep using the views found in the first sheet, which only works if
        // the long click shows that same sheet again.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Switching to T1 and then back to T2 shows that the sheet reloads each sensor's own
        // settings from preferences.
        sensor.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(on.isChecked());
        sensor.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(on.isChecked());
        // The saved 20 comes back as "20.0", formatted from a double; the minimum warning that was
        // left empty stays empty.
        assertEquals("20.0", ((EditText) sheet.findViewById(R.id.et_max_warning_id)).getText().toString());
        assertEquals("", ((EditText) sheet.findViewById(R.id.et_min_warning_id)).getText().toString());
        assertEquals("-2.5", ((EditText) sheet.findViewById(R.id.et_min_operating_id)).getText().toString());
        on.setChecked(false);
        // Once the switch is unticked, the stored maximum warning (index 1) reads 1000, the value
        // these tests use for a limit that is not set.
        assertEquals(1000.0, PreferencesConfig.readTempSettingFromPref(main, "101", "T2")[1], 0);
    }

    @Test
    public void theBackgroundWatchWarnsAtAThresholdAndStoppingAWarningSilencesJustThatOne() throws Exception {
        startWorkManager();
        MainActivity main = openDevices(seededFarm());
        // near device 101's latest reading: a maximum warning of T1 and a minimum operating value of T2
        Map<String, String> latest = latest("101");
        // The array holds {on, maximum warning, minimum warning, ?, minimum operating}. Here T1's
        // maximum warning is set 0.5 above its latest reading and T2's minimum operating value 0.5
        // below its reading, and both still warn.
        PreferencesConfig.saveTempSettingInPref(main, "101", "T1", new double[]{1, Double.parseDouble(latest.get("T1")) + 0.5, 1000, 1000, 1000});
        PreferencesConfig.saveTempSettingInPref(main, "101", "T2", new double[]{1, 1000, 1000, 1000, Double.parseDouble(latest.get("T2")) - 0.5});
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // the first opening started the watch
        Robolectric.buildService(GetDataForegroundService.class, app.getNextStartedService()).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf(main.getSystemService(NotificationManager.class));
        // Three notifications are expected: the watch's own and the two warnings.
        waitUntil(() -> notifications.size() == 3);
        // The two warnings are posted under these fixed ids, which the later steps cancel and look
        // up again.
        Notification t1 = notifications.getNotification(101331), t2 = notifications.getNotification(101781);
        assertTrue(t1.extras.getString(Notification.EXTRA_TEXT).contains("سنسور T1 "));
        assertTrue(t2.extras.getString(Notification.EXTRA_TEXT).contains("سنسور T2 "));
        // Tapping a warning opens the periods screen.
        assertEquals(Doureha.class.getName(), shadowOf(t1.contentIntent).getSavedIntent().getComponent().getClassName());

        // The first action's saved intent is delivered straight to the receiver; it toasts the
        // sensor name and cancels that warning.
        new NotificationActionReceiver().onReceive(main, shadowOf(t1.actions[0].actionIntent).getSavedIntent());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("T1"));
        assertNull(notifications.getNotification(101331));
        // T2's warning is cleared by the test so that its return can only come from the next poll.
        main.getSystemService(NotificationManager.class).cancel(101781);
        // restarting the watch polls again: the same reading warns on T2 only
        shadowOf(main).clickMenuItem(R.id.start_foreground_service);
        assertNotNull(app.getNextStoppedService());
        Robolectric.buildService(GetDataForegroundService.class, app.getNextStartedService()).create().startCommand(0, 2);
        waitUntil(() -> notifications.getNotification(101781) != null);
        // The unchanged reading warns again on T2, but T1 stays silent because its warning was
        // stopped through the action.
        assertNull(notifications.getNotification(101331));

        // Confirming the cancel dialog stops the service and cancels every WorkManager job tagged
        // with the worker's class name; get() waits for the query to finish.
        shadowOf(main).clickMenuItem(R.id.cancel_foreground_service);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GetDataForegroundService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        for (WorkInfo work : WorkManager.getInstance(main).getWorkInfosByTag(WorkerForGetData.class.getName()).get())
            assertEquals(WorkInfo.State.CANCELLED, work.getState());
    }

    @Test
    public void aReadingFarPastAMaximumOrMinimumWarnsAndUnsetLimitsDoNot() {
        startWorkManager();
        MainActivity main = openDevices(seededFarm());
        Map<String, String> latest = latest("101");
        // T1's maximum warning is set 5 below its reading and T2's minimum warning (index 2) 5
        // above it, while indices 3 and 4 stay at 1000, unset, and raise nothing.
        PreferencesConfig.saveTempSettingInPref(main, "101", "T1", new double[]{1, Double.parseDouble(latest.get("T1")) - 5, 1000, 1000, 1000});
        PreferencesConfig.saveTempSettingInPref(main, "101", "T2", new double[]{1, 1000, Double.parseDouble(latest.get("T2")) + 5, 1000, 1000});
        Robolectric.buildService(GetDataForegroundService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        MainActivity.staticContext = null; // the watch's work runs on in a new process, where this screen hasn't run
        ShadowNotificationManager notifications = shadowOf(main.getSystemService(NotificationManager.class));
        // the watch's own notification, T1's maximum warning and T2's minimum warning
        waitUntil(() -> notifications.size() == 3);
        // The ids of T1's maximum warning and T2's minimum warning.
        assertNotNull(notifications.getNotification(101331));
        assertNotNull(notifications.getNotification(101501));
    }

    @Test
    public void aDevicesOnlyUserPushesTheTokenIsAskedToSkipBatteryOptimisationAndLogsOut() {
        startWorkManager();
        seededFarm();
        Context app = RuntimeEnvironment.getApplication();
        String code = app.getSharedPreferences("User", 0).getString("Pass", "");
        // With little_access set to "true", the devices screen opens by itself and first asks the
        // system to exempt the app's package from battery optimisation.
        MainActivity main = openDevices(new Intent(app, MainActivity.class).putExtra("little_access", "true"));
        Intent battery = started(main);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:ir.brasario.badram", battery.getDataString());
        // The push token is sent in the background; once its must-be-sent flag clears, the
        // server's user row for the stored code holds the same token.
        waitUntil(() -> !PreferenceUtils.fcmTokenMustBeSent(app));
        assertEquals(PreferenceUtils.getFcmToken(app), server.db.first("users", "Code_M", code).get("fcm_token"));

        // Logging out takes two confirmations, each idled so that its handler runs before the next
        // dialog is read.
        shadowOf(main).clickMenuItem(R.id.action_log_out);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After log-out the register screen is opened, the stored user code and token are emptied,
        // and the token is marked as needing to be sent again.
        assertEquals(Register.class.getName(), started(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("", app.getSharedPreferences("User", 0).getString("Pass", ""));
        assertEquals("", PreferenceUtils.getFcmToken(app));
        assertTrue(PreferenceUtils.fcmTokenMustBeSent(app));
    }

    /** The device screen as a row of the devices screen opens it, with today's readings asked for. */
    static ViewDeviceDetails openDevice(String device) {
        // Any code other than "102" opens row 0, station 101.
        MainActivity main = openDevices(seededFarm());
        shadowOf((ListView) main.findViewById(R.id.little_badram_main_listview)).performItemClick(device.equals("102") ? 1 : 0);
        ViewDeviceDetails details = Robolectric.buildActivity(ViewDeviceDetails.class, started(main)).setup().get();
        // Waits for the loading dialog of today's readings to close.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return details;
    }

    /** Pages the calendar back to the seeded readings' month (Esfand 1403), then taps the day. */
    static void tapSeedDay(ViewDeviceDetails details, int day) {
        // Clicks R.id.After until the header ends with the seed's month; it never stops if the
        // header never shows that text.
        TextView date = details.findViewById(R.id.current_Date1);
        while (!date.getText().toString().endsWith("اسفند ۱۴۰۳")) details.findViewById(R.id.After).performClick();
        ((PersianCalendarView) details.findViewById(R.id.persian_calendar)).getDayView(day).performClick();
        // Tapping a day loads its data behind a dialog, so the helper returns only once that
        // dialog has closed.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDevicesDayShowsItsRawReadingsAndTheExpertsCommentsOfThatDay() {
        ViewDeviceDetails details = openDevice("101");
        TextView date = details.findViewById(R.id.current_Date1);
        while (!date.getText().toString().endsWith("بهمن ۱۴۰۳")) details.findViewById(R.id.After).performClick();
        // R.id.Before moves one month the other way, back to the seed's month, so the loop in
        // tapSeedDay then clicks nothing.
        details.findViewById(R.id.Before).performClick();
        PersianCalendarView calendar = details.findViewById(R.id.persian_calendar);
        // A long press on a day only shows a hint toast.
        calendar.getDayView(11).performLongClick();
        assertEquals(details.getString(R.string.change_v_c), ShadowToast.getTextOfLatestToast());
        tapSeedDay(details, 11);
        assertTrue(date.getText().toString().endsWith("۱۱ اسفند ۱۴۰۳"));

        details.findViewById(R.id.btn_view_info_sent_by_device).performClick();
        ViewInfoSentByDevice info = Robolectric.buildActivity(ViewInfoSentByDevice.class, started(details)).setup().get();
        ExpandableListAdapter readings = ((ExpandableListView) info.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        // Day 11 has four readings; the third, at 12:00, lists one child per sensor in the order
        // of the parameters extra, with TDP seventh.
        assertEquals(4, readings.getGroupCount());
        assertEquals("1403/12/11 12:00", readings.getGroup(2));
        assertEquals("T1 = 16.0", readings.getChild(2, 0));
        assertEquals("TDP = 3.1", readings.getChild(2, 6));

        details.findViewById(R.id.DailyComments).performClick();
        Comments comments = Robolectric.buildActivity(Comments.class, started(details)).setup().get();
        ListView list = comments.findViewById(R.id.listview_comment);
        waitUntil(() -> list.getAdapter() != null);
        // The day has three comment rows; the third opens a text made of its title, a colon, three
        // line breaks and then the body.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("سرمازدگی", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(2);
        Comment_text text = Robolectric.buildActivity(Comment_text.class, started(comments)).setup().get();
        assertEquals("تغذیه:\n\n\nمحلول‌پاشی بور را تا گرم شدن هوا عقب بیندازید.",
                ((TextView) text.findViewById(R.id.Text_comments)).getText().toString());
    }

    @Test
    public void aDayMustBeTappedAndADayWithoutReadingsOrCommentsSaysSo() {
        ViewDeviceDetails details = openDevice("102");
        details.findViewById(R.id.btn_view_info_sent_by_device).performClick();
        // Before any day is tapped, both buttons refuse with a toast, which is counted because the
        // second toast's text is not fixed.
        assertEquals(details.getString(R.string.please_select_day), ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        details.findViewById(R.id.DailyComments).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        tapSeedDay(details, 11);
        details.findViewById(R.id.btn_view_info_sent_by_device).performClick();
        // Station 102 has no readings on day 11, which is reported in a dialog; having no comments
        // is reported by a toast from the comments screen.
        assertEquals(details.getString(R.string.no_data_on_selected_day), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        details.findViewById(R.id.DailyComments).performClick();
        Robolectric.buildActivity(Comments.class, started(details)).setup();
        waitUntil(() -> details.getString(R.string.no_advice_this_day).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDeviceWithFewerThanEightSensorsShowsItsDay() {
        MainActivity main = openDevices(seededFarm());
        shadowOf((ListView) main.findViewById(R.id.little_badram_main_listview)).performItemClick(0);
        // The parameters extra is cut to two sensors, so each reading group has only two children.
        Intent device = started(main).putExtra("parameters", "101,T1,RH");
        ViewDeviceDetails details = Robolectric.buildActivity(ViewDeviceDetails.class, device).setup().get();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        tapSeedDay(details, 11);
        details.findViewById(R.id.btn_view_info_sent_by_device).performClick();
        ViewInfoSentByDevice info = Robolectric.buildActivity(ViewInfoSentByDevice.class, started(details)).setup().get();
        ExpandableListAdapter readings = ((ExpandableListView) info.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        assertEquals(2, readings.getChildrenCount(2));
        assertEquals("T1 = 16.0", readings.getChild(2, 0));
    }

    @Test
    public void aDailyCommentsEmptyPieceOrPieceWithoutABodyIsARowAndAnOtherCommentIsOne() {
        // The daily text splits on ';' into three pieces: a titled piece with a body, an empty
        // piece and a piece with a title only. The plain comment's ';' does not split it, giving 3
        // + 1 = 4 rows.
        Map<String, String> daily = server.db.insert("comments", BadramServer.row("DVC", "102", "Year", "1403", "Month", "12", "Day", "12", "C_ID", "12",
                "Comment_title", "توصیه روزانه", "Comment_text", "سرمازدگی\nشکوفه‌ها را بپوشانید.;;آبیاری", "Daily_or_not", "100", "Colr_code", "#c62828", "Impc", "1"));
        Map<String, String> other = server.db.insert("comments", BadramServer.row("DVC", "102", "Year", "1403", "Month", "12", "Day", "12", "C_ID", "12",
                "Comment_title", "آبیاری فردا", "Comment_text", "امروز نه; فردا صبح", "Daily_or_not", "0", "Colr_code", "#1565c0", "Impc", "2"));
        try {
            // Only the date and station are passed.
            Comments comments = Robolectric.buildActivity(Comments.class, new Intent(RuntimeEnvironment.getApplication(), Comments.class)
                    .putExtra("Date_info", "1403-12-12").putExtra("DVC_code", "102")).setup().get();
            ListView list = comments.findViewById(R.id.listview_comment);
            waitUntil(() -> list.getAdapter() != null);
            assertEquals(4, list.getAdapter().getCount());
            // The third daily piece is row 2, and the plain comment's title follows as row 3.
            assertEquals("آبیاری", list.getAdapter().getItem(2));
            assertEquals("آبیاری فردا", list.getAdapter().getItem(3));
        } finally {
            // The two rows are removed so that day 12 of station 102 keeps no comments, which
            // aDayMustBeTapped... and later tests rely on.
            server.db.table("comments").remove(daily);
            server.db.table("comments").remove(other);
        }
    }

    /** The page WebDiagram shows for the chart intent, once the server answered. */
    static String chart(Intent intent) {
        WebDiagram diagram = Robolectric.buildActivity(WebDiagram.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) diagram.findViewById(R.id.webview));
        // The page is loaded as base64 data once the server answers; it is decoded as UTF-8 so
        // that the Persian labels compare as text.
        waitUntil(() -> web.getLastLoadData() != null);
        return new String(Base64.decode(web.getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Every item starts ticked once the dialog is drawn, so clicking each item whose text is not
     * in keep leaves only those ticked.
     */
    static AlertDialog tickOnly(String... keep) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // drawn: the ticks are on
        for (int i = 0; i < items.getCount(); i++)
            if (!Arrays.asList(keep).contains(items.getItemAtPosition(i).toString())) shadowOf(items).performItemClick(i);
        return dialog;
    }

    /**
     * Idling lets the positive button's handler finish, including any activity it starts.
     */
    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theContinuousAndDailyChartsShowTheChosenSensorsReadings() {
        ViewDeviceDetails details = openDevice("101");
        details.findViewById(R.id.plotshow1Daily).performClick();
        AlertDialog points = tickOnly("T1", "RH");
        ((EditText) ((ViewGroup) shadowOf(points).getView()).getChildAt(1)).setText("3");
        ok(points);
        String page = chart(started(details));
        assertTrue(page.contains("<tr><td>زمان</td><td>T1</td><td>RH</td></tr>"));
        // the last three readings, the latest last
        assertTrue(page.endsWith("<td>" + latest("101").get("T1") + "</td><td>" + latest("101").get("RH") + "</td></tr></table></body></html>"));
        // Four rows, the header and three readings; splitting on "<tr>" gives one piece more than
        // the number of rows.
        assertEquals(4, page.split("<tr>").length - 1);

        tapSeedDay(details, 11);
        details.findViewById(R.id.plotshow1).performClick();
        ok(tickOnly("T1", "T3"));
        page = chart(started(details));
        // With day 11 tapped, the continuous chart shows that day's 12:00 readings of T1 and T3,
        // followed by a row of averages.
        assertTrue(page.contains("<tr><td>12:00</td><td>16.0</td><td>9.5</td></tr>"));
        assertTrue(page.contains("<tr><td>میانگین</td><td>8.0</td><td>7.9</td></tr>"));
    }

    /**
     * The year, month and day pickers are found by their tags and set before confirming.
     */
    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View pickers = picker.getWindow().getDecorView();
        ((NumberPicker) pickers.findViewWithTag("year")).setValue(year);
        ((NumberPicker) pickers.findViewWithTag("month")).setValue(month);
        ((NumberPicker) pickers.findViewWithTag("day")).setValue(day);
        ok(picker);
    }

    @Test
    public void growingDegreeDaysAreSummedOverTheChosenDaysAboveTheBaseAndTheFieldsAreRequired() {
        ViewDeviceDetails details = openDevice("101");
        details.findViewById(R.id.GDD).performClick();
        GetGddParametersActivity gdd = Robolectric.buildActivity(GetGddParametersActivity.class, started(details)).setup().get();
        // The fields are checked in order: sensor, then dates, then base temperature, each with
        // its own toast.
        gdd.findViewById(R.id.gdd_btn).performClick();
        assertEquals(gdd.getString(R.string.paremeters_must_be_select), ShadowToast.getTextOfLatestToast());
        gdd.findViewById(R.id.tv_select_gdd_param).performClick();
        ok(tickOnly("T1"));
        gdd.findViewById(R.id.gdd_btn).performClick();
        assertEquals(gdd.getString(R.string.date_must_be_select), ShadowToast.getTextOfLatestToast());
        pickDate(gdd.findViewById(R.id.tv_date_from), 1403, 12, 10);
        pickDate(gdd.findViewById(R.id.tv_date_to), 1403, 12, 12);
        ((EditText) gdd.findViewById(R.id.et_average_temp)).setText("");
        gdd.findViewById(R.id.gdd_btn).performClick();
        assertEquals(gdd.getString(R.string.base_must_be_fill), ShadowToast.getTextOfLatestToast());
        ((EditText) gdd.findViewById(R.id.et_average_temp)).setText("5");
        gdd.findViewById(R.id.gdd_btn).performClick();
        // daily (max + min) / 2 - 5 of T1: (15 + 1) / 2 - 5, (16 + 2) / 2 - 5, (18 + 3) / 2 - 5, and the sums so far
        assertTrue(chart(started(gdd)).contains("<tr><td>1403/12/10</td><td>3.0 (3.0)</td></tr><tr><td>1403/12/11</td><td>4.0 (7.0)</td></tr>"
                + "<tr><td>1403/12/12</td><td>5.5 (12.5)</td></tr>"));
        ((EditText) gdd.findViewById(R.id.et_max_temp)).setText("15");
        // Setting an upper limit of 15 caps each day's maximum, which lowers days 11 and 12.
        gdd.findViewById(R.id.gdd_btn).performClick();
        // the day's max capped at the upper limit 15: (15 + 1) / 2 - 5, (15 + 2) / 2 - 5, (15 + 3) / 2 - 5
        assertTrue(chart(started(gdd)).contains("<td>3.0 (3.0)</td></tr><tr><td>1403/12/11</td><td>3.5 (6.5)</td></tr><tr><td>1403/12/12</td><td>4.0 (10.5)</td>"));
    }

    @Test
    public void chillingIsCountedByTheUtahModelOrAsChillingHours() {
        ViewDeviceDetails details = openDevice("101");
        details.findViewById(R.id.Chill_need).performClick();
        GetChillComputeParametersActivity chill = Robolectric.buildActivity(GetChillComputeParametersActivity.class, started(details)).setup().get();
        chill.findViewById(R.id.tv_select_chilling_sensor).performClick();
        ok(tickOnly("T1"));
        pickDate(chill.findViewById(R.id.tv_date_from), 1403, 12, 10);
        pickDate(chill.findViewById(R.id.tv_date_to), 1403, 12, 12);
        // the seed's readings are six hours apart
        ((EditText) chill.findViewById(R.id.et_time_step)).setText("360");
        // The running totals are 12, then 12 + 9 = 21, then 21 + 12 = 33.
        chill.findViewById(R.id.id_chilling_btn).performClick();
        // Utah units of T1 (3.5, 1, 15, 9 on the first day: 1 + 0 + 0 + 1) for six hours each
        assertTrue(chart(started(chill)).contains("<td>12.0 (12.0)</td></tr><tr><td>1403/12/11</td><td>9.0 (21.0)</td></tr><tr><td>1403/12/12</td><td>12.0 (33.0)</td>"));

        chill.findViewById(R.id.tv_select_chilling_method).performClick();
        // Item 1 is chilling hours: two readings a day times six hours gives 12 a day, and 12, 24
        // and 36 in total.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        chill.findViewById(R.id.id_chilling_btn).performClick();
        // two readings a day between 0 and 7.2 degrees
        assertTrue(chart(started(chill)).contains("<td>12.0 (12.0)</td></tr><tr><td>1403/12/11</td><td>12.0 (24.0)</td></tr><tr><td>1403/12/12</td><td>12.0 (36.0)</td>"));
    }

    @Test
    public void droughtIsMonitoredAndForecastForTheChosenStationsAndTimeScale() {
        ViewDeviceDetails details = openDevice("101");
        details.findViewById(R.id.drought_monitoring_btn).performClick();
        // The first entry of the station dialog opens the monitoring screen.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dilog_list_view_id)).performItemClick(0);
        DroughtMonitoring monitoring = Robolectric.buildActivity(DroughtMonitoring.class, started(details)).setup().get();
        monitoring.findViewById(R.id.go_to_drought_monitoring_btn).performClick();
        // Without any rain-gauge station the request is refused; it is refused again while the
        // time scale is empty.
        assertEquals(monitoring.getString(R.string.rain_gauge_stations_must_select), ShadowToast.getTextOfLatestToast());
        monitoring.findViewById(R.id.tv_select_rain_gauge).performClick();
        ok(tickOnly("مشهد", "نیشابور"));
        EditText scale = monitoring.findViewById(R.id.et_select_time_scale);
        scale.setText("");
        monitoring.findViewById(R.id.go_to_drought_monitoring_btn).performClick();
        assertEquals(monitoring.getString(R.string.time_scale_cant_empty), ShadowToast.getTextOfLatestToast());
        scale.setText("3");
        monitoring.findViewById(R.id.go_to_drought_monitoring_btn).performClick();
        String page = chart(started(monitoring));
        // The heading repeats the time scale that was entered.
        assertTrue(page.contains("<h3>پایش خشکسالی SPI، مقیاس زمانی 3 ماه</h3>"));
        // Mashhad's three-month sums: 46.8 (1402/9) … 0.3 (1403/6), standardized
        assertTrue(page.contains("<tr><td>مشهد</td><td>1402/9</td><td>46.8</td><td>-0.5</td><td>نرمال</td></tr>"));
        assertTrue(page.contains("<tr><td>مشهد</td><td>1403/6</td><td>0.3</td><td>-1.7</td><td>خشک</td></tr><tr><td>نیشابور</td><td>1402/9</td>"));

        details.findViewById(R.id.drought_forecast_btn).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dilog_list_view_id)).performItemClick(0);
        DroughtForecast forecast = Robolectric.buildActivity(DroughtForecast.class, started(details)).setup().get();
        forecast.findViewById(R.id.tv_select_rain_gauge).performClick();
        // The dialog is confirmed without unticking anything, and no scale is entered, so the
        // heading shows a scale of 1 month.
        ok(ShadowAlertDialog.getLatestAlertDialog());
        forecast.findViewById(R.id.go_to_drought_forecast_btn).performClick();
        page = chart(started(forecast));
        assertTrue(page.contains("<h3>پیش‌بینی خشکسالی SPI، مقیاس زمانی 1 ماه</h3>"));
        assertTrue(page.contains("<tr><td>مشهد</td><td>1403/9</td><td>20.0</td><td>0.8</td><td>نرمال</td></tr></table>"));
    }

    @Test
    public void aChartPageGoesBackThroughItsLinksAndOnAnErrorRetriesOrExits() throws Exception {
        // FLAG and WEB_URL select the daily chart; the other extras name the sensor and the
        // device.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDiagram.class).putExtra("FLAG", "DAILYCHART")
                .putExtra("WEB_URL", "http://203.0.113.10/Plot_Ts/Untitled-1.php").putExtra("parameters", "T1")
                .putExtra("DVC", "101").putExtra("parametersCount", "1");
        // A port that is bound and then closed at once has no listener, so requests through the
        // proxy fail until the saved port is put back.
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            WebDiagram failed = Robolectric.buildActivity(WebDiagram.class, intent).setup().get();
            // The error dialog appears once the request fails; its negative button exits the
            // screen.
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE) != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(failed.isFinishing());

            // The proxy is restored before the positive button is clicked, so the retry reaches
            // the server and loads the page.
            WebDiagram diagram = Robolectric.buildActivity(WebDiagram.class, intent).setup().get();
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE) != null);
            System.setProperty("http.proxyPort", port);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            WebView page = diagram.findViewById(R.id.webview);
            waitUntil(() -> shadowOf(page).getLastLoadData() != null);
            // a link on the chart opens in the page, which keeps both in its history
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://203.0.113.10/Plot_Ts/a.html");
            assertEquals("http://203.0.113.10/Plot_Ts/a.html", shadowOf(page).getLastLoadedUrl());
            shadowOf(page).pushEntryToHistory("data:text/html");
            shadowOf(page).pushEntryToHistory("http://203.0.113.10/Plot_Ts/a.html");
            // Back steps back once within the page instead of closing the screen.
            diagram.onBackPressed();
            assertEquals(1, shadowOf(page).getGoBackInvocations());
            assertFalse(diagram.isFinishing());
        } finally {
            // Restored here too, in case an assertion fails before the retry.
            System.setProperty("http.proxyPort", port);
        }
    }
}
