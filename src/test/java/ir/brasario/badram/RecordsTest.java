/*
 * Tests the piece dashboard and every process record screen against the server object, seeding
 * sensor readings into server.db and reading back the rows that saves produce. The dashboard test
 * checks the month's readings, filtering to one day, paging months and the extras each button
 * passes on. One test per record kind fills a few fields, saves, checks the stored columns, and
 * then uses links to check the success dialog's note link, the notes list and the earlier-records
 * list. The last tests cover a missing title, notes before a save, codes the server refuses, error
 * pages and the please-wait dialog, run through failing, which swaps a route's handler and puts it
 * back afterwards.
 */
package ir.brasario.badram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

import ir.mirrajabi.persiancalendar.PersianCalendarView;
import ir.mirrajabi.persiancalendar.core.models.PersianDate;
import server.BadramServer;

/** The piece dashboard and the process record screens. */
public class RecordsTest extends RecordSteps {

    /**
     * Inserts one sensor reading for DVC on the given day and hour, always at minute 5, so the
     * dashboard labels it "HH:05". The insert locks server.db, so it does not run alongside other
     * code that locks the same object.
     */
    private void reading(LocalDate day, String hour, String t1) {
        synchronized (server.db) {
            server.db.insert("readings", BadramServer.row("DVC", DVC, "Year", "" + day.getYear(), "Month", "" + day.getMonthValue(),
                    "Day", "" + day.getDayOfMonth(), "H", hour, "M", "5", "T1", t1, "T2", "20", "T3", "19", "RH", "40", "Sm1", "300",
                    "Sm2", "310", "TDP", "9", "Warning_1", "بدون هشدار"));
        }
    }

    @Test
    public void theDashboardListsTheMonthsReadingsFiltersADayPagesMonthsAndOpensEachScreen() {
        // Two readings are made today and one yesterday, and the month view is expected to list
        // all three as groups.
        reading(LocalDate.now(), "6", "21.5");
        reading(LocalDate.now(), "7", "22.5");
        reading(LocalDate.now().minusDays(1), "6", "18.5");
        Call_farsi1_from_server dash = dashboard();
        ExpandableListView list = dash.findViewById(R.id.expandableListView);
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3);

        PersianCalendarView calendar = dash.findViewById(R.id.persian_calendar);
        PersianDate today = calendar.getCalendar().getToday();
        // A long press on a day is expected to show the "change month" toast rather than select
        // the day.
        calendar.getDayView(1).performLongClick();
        assertEquals("تغییر ماه", ShadowToast.getTextOfLatestToast());
        // Tapping today narrows the list to today's two readings. The 6 o'clock reading is group
        // 0, labelled day/month/year then "06:05", and its child 1 is the first temperature
        // sensor, 21.5.
        calendar.getDayView(today.getDayOfMonth()).performClick();
        ExpandableListAdapter day = list.getExpandableListAdapter();
        assertEquals(2, day.getGroupCount());
        assertEquals(today.getDayOfMonth() + "/" + today.getMonth() + "/" + today.getYear() + " 06:05", day.getGroup(0));
        assertEquals("سنسور دمای یک: 21.5", day.getChild(0, 1));

        // After Before, the irrigation button carries the next month number, with 12 wrapping to
        // 1: month 5 gives "6" and month 12 gives "1".
        dash.findViewById(R.id.Before).performClick();
        assertEquals("" + (today.getMonth() % 12 + 1), opened(dash, R.id.Irrigate).getStringExtra("Month"));
        // After and a tap on today bring the dashboard back to today, so the extras below carry
        // today's date.
        dash.findViewById(R.id.After).performClick();
        calendar.getDayView(today.getDayOfMonth()).performClick();
        Object[][] records = {{R.id.Irrigate, RecordIrrigation.class}, {R.id.Feeding, RecordNutrition.class}, {R.id.afat, RecordPestControl.class},
                {R.id.Soil_analy, RecordSoil.class}, {R.id.water_analy, RecordWater.class}, {R.id.Leaf_analy, RecordLeaf.class},
                {R.id.weed_control, RecordWeedControl.class}, {R.id.growth_produc_monitoring_btn, RecordProductMonitoring.class}};
        // Every record button is expected to pass today's date and the same device, period, piece
        // and phone extras.
        for (Object[] r : records)
            assertOpens(opened(dash, (int) r[0]), (Class<?>) r[1], "Year", "" + today.getYear(), "Month", "" + today.getMonth(),
                    "Day", "" + today.getDayOfMonth(), "DVC_code", DVC, "Doure", period, "Pice_code", piece, "Tel_numb", tell);
        assertOpens(opened(dash, R.id.record_product_harvest_btn), ProductHarvestActivity.class, "product_name", "گندم", "Pice_code", piece);
        Object[][] lists = {{R.id.Irrigate_befor, "Irrigation"}, {R.id.Feeding_befor, "Feeding"}, {R.id.afat_befor, "Afat"},
                {R.id.Soil_analy_befor, "Soil_samples"}, {R.id.water_analy_befor, "Water_samples"}, {R.id.Leaf_analy_befor, "Leaf_samples"},
                {R.id.previous_weed_control, "Weed_control"}, {R.id.previous_growth_produc_monitoring_btn, "Product_Monitoring"},
                {R.id.previous_record_product_harvest_btn, "Product_Harvest"}};
        // Every list button opens the saved list for its table, with the piece and today's day.
        for (Object[] l : lists)
            assertOpens(opened(dash, (int) l[0]), ViewSavedProcess.class, "Table_name", (String) l[1], "Pice_code", piece,
                    "currentDay", "" + today.getDayOfMonth());
        assertOpens(opened(dash, R.id.main_notes), NotesActivity.class, "From_Piece", "true", "Doure", period, "Pice_code", piece);
        assertOpens(opened(dash, R.id.my_piece_messages_btn), MyMessagesActivity.class, "doureName", dash.getString(R.string.piece) + "شمالی");
        assertOpens(opened(dash, R.id.show_piece_detail), ViewOnePiece.class, "piece_code", piece, "Doure_kesht_code", period);
        assertOpens(opened(dash, R.id.show_piece_on_map_btn), ViewPieceOnMap.class, "position", "0", "Pice_code", piece);
        assertOpens(opened(dash, R.id.plotshow1), ir.brasario.badram.littlebadram.MainActivity.class, "Pice_code", piece);
        // The remote sensing button shows a please-wait dialog, which is expected to close once
        // its request ends.
        dash.findViewById(R.id.view_remotes_sensing).performClick();
        Dialog asking = ShadowDialog.getLatestDialog();
        assertTrue(asking instanceof ProgressDialog);
        waitUntil(() -> !asking.isShowing());
    }

    @Test
    public void anIrrigationIsRecordedAndItsNotesAndEarlierIrrigationsOpen() {
        RecordIrrigation screen = record(RecordIrrigation.class, R.id.Irrigate);
        type(screen, R.id.Irrigate_Title, "آبیاری اول");
        type(screen, R.id.Irrigate_duration, "3");
        // on switches the control and returns the value the save is expected to store: the drip
        // label and the minute label.
        String drip = on(screen, R.id.Sw_Drop), minute = on(screen, R.id.time_minute_rb_id);
        Map<String, String> row = saved(screen, R.id.Save_irig_data);
        assertEquals("Irrigation", row.get("Table_name"));
        assertEquals("آبیاری اول", row.get("IR_Title"));
        assertEquals(drip, row.get("Drop_Irg"));
        // Fields left blank are stored as empty strings.
        assertEquals("", row.get("Sad"));
        assertEquals(screen.getString(R.string.minute), minute);
        assertEquals(minute, row.get("Duration_type"));
        assertEquals(DVC, row.get("Device_code"));
        assertEquals("مریم", row.get("Name"));
        // The note code of an irrigation starts with "IRG_"; the notes list further down narrows
        // by the bare "IRG".
        assertTrue(row.get("Note_Yadd").startsWith("IRG_"));

        // Confirming the success dialog starts note creation for the new record.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent note = started(screen);
        assertOpens(note, note_create.class, "ProcessCode", row.get("Note_Yadd"), "Doure", period, "Pice_code", piece, "Tel_numb", tell);
        // A RESULT_OK coming back from note creation makes the screen report that the note was
        // saved.
        shadowOf(screen).receiveResult(note, Activity.RESULT_OK, null);
        shown(screen.getString(R.string.note_saved_successfully));
        assertOpens(opened(screen, R.id.attach_note_btn), note_create.class, "ProcessCode", row.get("Note_Yadd"));
        assertOpens(opened(screen, R.id.view_attached_notes_btn), NotesActivity.class, "Note_Yadd", "IRG", "Pice_code", piece);
        assertOpens(opened(screen, R.id.Show_irig_data), ViewSavedProcess.class, "Table_name", "Irrigation", "Doure", period, "Pice_code", piece);
    }

    /** The success dialog's "attach note", the screen's notes of its kind and its earlier records. */
    private void links(Activity screen, Map<String, String> row, String table, String code, String notes, int previous) {
        // Checks the table, then the note code: the note code prefix and the prefix the notes list
        // narrows by can differ, as with "PROD" and "PR" for growth monitoring.
        assertEquals(table, row.get("Table_name"));
        assertTrue(row.get("Note_Yadd").startsWith(code + "_"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertOpens(started(screen), note_create.class, "ProcessCode", row.get("Note_Yadd"), "Doure", period, "Pice_code", piece, "Tel_numb", tell);
        assertOpens(opened(screen, R.id.view_attached_notes_btn), NotesActivity.class, "Note_Yadd", notes, "Pice_code", piece);
        assertOpens(opened(screen, previous), ViewSavedProcess.class, "Table_name", table, "Doure", period, "Pice_code", piece);
    }

    @Test
    public void aWaterTestIsRecorded() {
        RecordWater screen = record(RecordWater.class, R.id.water_analy);
        type(screen, R.id.Irrigate_Title, "آزمون آب چاه");
        type(screen, R.id.Water_EC, "1.2");
        Map<String, String> row = saved(screen, R.id.Save_irig_data);
        assertEquals("1.2", row.get("Water_EC"));
        // With no area unit chosen, a water test stores the hectare label.
        assertEquals(screen.getString(R.string.hectare), row.get("Area_Type"));
        links(screen, row, "Water_samples", "WAT", "WAT", R.id.Show_irig_data);
    }

    @Test
    public void aSoilTestIsRecorded() {
        RecordSoil screen = record(RecordSoil.class, R.id.Soil_analy);
        type(screen, R.id.Irrigate_Title, "آزمون خاک");
        type(screen, R.id.Soil_Asidite, "7.1");
        // Choosing square metres stores that control's label as Area_Type.
        String m2 = on(screen, R.id.field_area_m2);
        Map<String, String> row = saved(screen, R.id.Save_irig_data);
        assertEquals("7.1", row.get("Soil_Asidite"));
        assertEquals(m2, row.get("Area_Type"));
        links(screen, row, "Soil_samples", "SOIL", "SOIL", R.id.Show_irig_data);
    }

    @Test
    public void aLeafTestIsRecorded() {
        RecordLeaf screen = record(RecordLeaf.class, R.id.Leaf_analy);
        type(screen, R.id.Irrigate_Title, "آزمون برگ");
        type(screen, R.id.Water_Fe, "80");
        Map<String, String> row = saved(screen, R.id.Save_irig_data);
        assertEquals("80", row.get("Water_Fe"));
        links(screen, row, "Leaf_samples", "LEAF", "LEAF", R.id.Show_irig_data);
    }

    @Test
    public void aGrowthMonitoringIsRecorded() {
        RecordProductMonitoring screen = record(RecordProductMonitoring.class, R.id.growth_produc_monitoring_btn);
        type(screen, R.id.et_growth_production_monitoring_title, "پایش رشد");
        type(screen, R.id.et_height, "40");
        on(screen, R.id.rb_control_area_m2);
        Map<String, String> row = saved(screen, R.id.save_process_btn);
        assertEquals("40", row.get("Height"));
        // The control area unit is stored as the m_2 string.
        assertEquals(screen.getString(R.string.m_2), row.get("control_area_unit"));
        links(screen, row, "Product_Monitoring", "PROD", "PR", R.id.previous_processes_btn);
    }

    @Test
    public void aFeedingIsRecorded() {
        RecordNutrition screen = record(RecordNutrition.class, R.id.Feeding);
        type(screen, R.id.Irrigate_Title, "کود اوره");
        type(screen, R.id.Irrigate_duration_extra, "50");
        String nitrogen = on(screen, R.id.sw_azete), kg = on(screen, R.id.warehouse_kg_rb_id);
        Map<String, String> row = saved(screen, R.id.Save_irig_data);
        assertEquals(nitrogen, row.get("sw_azete"));
        assertEquals("50", row.get("Anbar"));
        assertEquals(kg, row.get("Anbar_Unit"));
        links(screen, row, "Feeding", "FEED", "FEED", R.id.Show_irig_data);
    }

    @Test
    public void aPestControlIsRecorded() {
        RecordPestControl screen = record(RecordPestControl.class, R.id.afat);
        type(screen, R.id.et_pest_title_activity, "سمپاشی سن");
        String insecticide = on(screen, R.id.sw_insecticide);
        on(screen, R.id.rb_amount_of_poison_kg);
        Map<String, String> row = saved(screen, R.id.save_process_btn);
        assertEquals(insecticide, row.get("insecticideSwitch"));
        assertEquals(screen.getString(R.string.kg), row.get("amount_of_poison_unit"));
        // The stock unit was not touched, so its default, the one-in-a-thousand string, is
        // expected.
        assertEquals(screen.getString(R.string.one_in_a_thousand), row.get("warehouse_stock_unit"));
        links(screen, row, "Afat", "PEST", "PEST", R.id.previous_processes_btn);
    }

    @Test
    public void aWeedControlIsRecorded() {
        RecordWeedControl screen = record(RecordWeedControl.class, R.id.weed_control);
        type(screen, R.id.et_weed_control_title, "وجین");
        type(screen, R.id.et_weed_name, "یولاف وحشی");
        String herbicide = on(screen, R.id.sw_herbicide);
        Map<String, String> row = saved(screen, R.id.save_process_btn);
        assertEquals(herbicide, row.get("herbicideSwitch"));
        assertEquals("یولاف وحشی", row.get("Weed_Name"));
        links(screen, row, "Weed_control", "WEED", "WEED", R.id.previous_processes_btn);
    }

    @Test
    public void aRecordNeedsATitleAndASavedProcessForNotesAndTheServersNoAndNullShow() {
        RecordIrrigation screen = record(RecordIrrigation.class, R.id.Irrigate);
        // Saving with an empty title shows error_empty_title, and attaching a note before any save
        // shows the must-register message.
        screen.findViewById(R.id.Save_irig_data).performClick();
        shown(screen.getString(R.string.error_empty_title));
        screen.findViewById(R.id.attach_note_btn).performClick();
        shown(screen.getString(R.string.must_register_process_before_record_notes));

        // A copy of the screen's intent with a piece code the server refuses gives
        // error_in_register_process; an empty piece code gives server_returned_null.
        Intent in = new Intent(screen.getIntent()).putExtra("Pice_code", "K0");
        RecordIrrigation unknown = open(RecordIrrigation.class, in);
        type(unknown, R.id.Irrigate_Title, "آبیاری");
        unknown.findViewById(R.id.Save_irig_data).performClick();
        waitUntil(() -> unknown.getString(R.string.error_in_register_process).equals(ShadowToast.getTextOfLatestToast()));
        RecordIrrigation none = open(RecordIrrigation.class, in.putExtra("Pice_code", ""));
        type(none, R.id.Irrigate_Title, "آبیاری");
        none.findViewById(R.id.Save_irig_data).performClick();
        waitUntil(() -> none.getString(R.string.server_returned_null).equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused save left a record for the period.
        assertTrue(server.db.where("records", "Doure_kesht_code", period).isEmpty());
    }

    /** Runs the steps while the stand-in answers the route with an error page (500), then puts the route back. */
    private static void failing(String route, Runnable steps) {
        // server.on returns the handler it replaces, and the finally block restores it even when
        // the steps fail an assertion.
        BadramServer.Handler kept = server.on(route, r -> {
            throw new IllegalStateException("database is down");
        });
        try {
            steps.run();
        } finally {
            server.on(route, kept);
        }
    }

    /** Waits until the "please wait" the screen shows last is closed. */
    private static void waitClosed() {
        // Takes the last dialog shown, checks that it is a please-wait, and polls until it has
        // closed.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog);
        waitUntil(() -> !wait.isShowing());
    }

    @Test
    public void theDashboardsPleaseWaitClosesWhenTheDaysReadingsFail() {
        // With the day's readings route failing, the dashboard still closes its please-wait and
        // reports no data.
        failing("get_SP_Data_Date_new.php", () -> {
            Call_farsi1_from_server dash = dashboard();
            waitClosed();
            assertEquals(dash.getString(R.string.no_data_to_show), ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void aSaveAnsweredWithAnErrorPageClosesThePleaseWait() {
        RecordIrrigation screen = record(RecordIrrigation.class, R.id.Irrigate);
        type(screen, R.id.Irrigate_Title, "آبیاری");
        failing("Insert_Irig.php", () -> {
            screen.findViewById(R.id.Save_irig_data).performClick();
            waitClosed();
        });
        // Once the failing save has closed its please-wait, the registration error toast is
        // expected.
        assertEquals(screen.getString(R.string.error_in_register_process), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHarvestIsRecordedWithItsDatesAndItsNotesAndEarlierHarvestsOpen() {
        ProductHarvestActivity screen = record(ProductHarvestActivity.class, R.id.record_product_harvest_btn);
        // The title starts out as the piece's product name.
        assertEquals("گندم", text(screen, R.id.et_title));
        screen.findViewById(R.id.record_process_btn).performClick();
        // Validation runs in order: the start date is checked before the end date, so each missing
        // date gives its own message.
        assertEquals(screen.getString(R.string.error_empty_start_date), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_select_harvest_start_date).performClick();
        pick(1403, 2, 5);
        assertEquals("1403/02/05", text(screen, R.id.btn_select_harvest_start_date));
        screen.findViewById(R.id.record_process_btn).performClick();
        assertEquals(screen.getString(R.string.error_empty_end_date), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_select_harvest_end_date).performClick();
        pick(1403, 2, 20);
        type(screen, R.id.et_brix, "18");
        type(screen, R.id.et_description, "برداشت با کمباین");
        Map<String, String> row = saved(screen, R.id.record_process_btn);
        assertEquals("Product_Harvest", row.get("Table_name"));
        // Dates are stored zero-padded, "1403/02/20", and the shut-off water date, never picked,
        // is stored empty.
        assertEquals("1403/02/20", row.get("harvest_end_date"));
        assertEquals("", row.get("shut_off_water_date"));
        assertEquals("18", row.get("brix"));
        assertEquals("برداشت با کمباین", row.get("Comment"));
        assertEquals("مریم", row.get("recorder_name"));
        // A new harvest is stored with Is_edited "1", while the viewer tests expect "0" after an
        // edit.
        assertEquals("1", row.get("Is_edited"));
        assertTrue(row.get("Note_Yadd").startsWith("HARVEST_"));

        press(DialogInterface.BUTTON_POSITIVE);
        Intent note = started(screen);
        assertOpens(note, note_create.class, "ProcessCode", row.get("Note_Yadd"), "Doure", period, "Pice_code", piece, "Tel_numb", tell);
        // A cancelled note creation is reported as error_in_register_note.
        shadowOf(screen).receiveResult(note, Activity.RESULT_CANCELED, null);
        shown(screen.getString(R.string.error_in_register_note));
        assertOpens(opened(screen, R.id.view_attached_notes_btn), NotesActivity.class, "Note_Yadd", "HARVEST", "Pice_code", piece);
        assertOpens(opened(screen, R.id.view_recorded_process_btn), ViewSavedProcess.class, "Table_name", "Product_Harvest", "Doure", period);

        // Clearing the prefilled title makes the next save stop with error_empty_title.
        type(screen, R.id.et_title, "");
        screen.findViewById(R.id.record_process_btn).performClick();
        assertEquals(screen.getString(R.string.error_empty_title), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHarvestOfAPeriodTheUserIsNoMemberOfIsNotStored() {
        ProductHarvestActivity screen = record(ProductHarvestActivity.class, R.id.record_product_harvest_btn);
        // signUp switches to a user who is not a member of the piece's period before the save, so
        // the server is expected to refuse it and store nothing.
        signUp("رضا", "غریبه");
        for (int date : new int[]{R.id.btn_select_harvest_start_date, R.id.btn_select_harvest_end_date}) {
            screen.findViewById(date).performClick();
            pick(1403, 3, 1);
        }
        screen.findViewById(R.id.record_process_btn).performClick();
        shown(screen.getString(R.string.error_from_server));
        assertTrue(server.db.where("records", "Doure_kesht_code", period).isEmpty());
    }
}
