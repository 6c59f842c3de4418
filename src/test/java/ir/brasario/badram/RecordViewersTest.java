/*
 * Drives the screens that show saved records, end to end: each test saves a record through its
 * record screen, opens a viewer with the extras a list tap would pass, then edits, deletes or
 * follows the viewer's links. The helpers viewer, edit and delete wrap the extras and the tap,
 * confirm and acknowledge steps every viewer shares. viewEditDelete runs the whole cycle for any
 * record kind, given its buttons, title field and table name. Assertions read both the row map
 * from saved and server.db, so the map is expected to follow the record's current stored values.
 * Later tests cover a record deleted from another viewer, the editor's name, edit dates, and the
 * saved, deleted and history lists.
 */
package ir.brasario.badram;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The saved-record lists, the viewers of one record (view, edit, delete, notes, history), deleted records and history. */
public class RecordViewersTest extends RecordSteps {
    /**
     * Titles that tell the two versions of a record apart: BEFORE is expected on the kept row
     * whose State is "old", and AFTER on the current row.
     */
    private static final String BEFORE = "پیش از ویرایش", AFTER = "پس از ویرایش";

    /** An irrigation saved from its screen with the given title. */
    private Map<String, String> irrigation(String title) {
        // The screen is reached through the dashboard's irrigation button, so it carries the
        // dashboard's piece, period and date extras.
        RecordIrrigation screen = record(RecordIrrigation.class, R.id.Irrigate);
        type(screen, R.id.Irrigate_Title, title);
        return saved(screen, R.id.Save_irig_data);
    }

    /** The viewer opened as the saved-records list opens it on a tap. */
    private <T extends Activity> T viewer(Class<T> screen, Map<String, String> row, String... more) {
        // Mirrors the extras of a list tap: the row's ID and note code, the device, the piece and
        // period, and a fixed day 1403/2/5 that an edit is dated with.
        Intent in = new Intent().putExtra("Irig_ID", row.get("ID")).putExtra("Note_Yadd", row.get("Note_Yadd")).putExtra("DVC_code", DVC)
                .putExtra("piece_name", "شمالی").putExtra("Doure", period).putExtra("Pice_code", piece).putExtra("Tel_numb", tell)
                .putExtra("currentYear", "1403").putExtra("currentMonth", "2").putExtra("currentDay", "5");
        // more holds key and value pairs in turn, so its length must be even; for example
        // ("processHistory", "true") adds one extra.
        for (int i = 0; i < more.length; i += 2) in.putExtra(more[i], more[i + 1]);
        return open(screen, in);
    }

    /**
     * An edit is tap, confirm, success message, acknowledge. The first BUTTON_POSITIVE confirms
     * the edit and the second closes the success dialog, after which the viewer is expected to
     * finish.
     */
    private static void edit(Activity viewer, int title, String text) {
        type(viewer, title, text);
        viewer.findViewById(R.id.edit_process_btn).performClick();
        press(BUTTON_POSITIVE);
        shown(viewer.getString(R.string.editing_process_done_successfully));
        press(BUTTON_POSITIVE);
        assertTrue(viewer.isFinishing());
    }

    /**
     * Same four steps as edit, with the delete button and the deletion message; the viewer is
     * expected to finish once the message is acknowledged.
     */
    private static void delete(Activity viewer) {
        viewer.findViewById(R.id.delete_process_btn).performClick();
        press(BUTTON_POSITIVE);
        shown(viewer.getString(R.string.deleting_process_done_successfully));
        press(BUTTON_POSITIVE);
        assertTrue(viewer.isFinishing());
    }

    /** A record saved from its screen is viewed, its notes and history opened, edited (the earlier version kept) and deleted. */
    private Map<String, String> viewEditDelete(Class<? extends Activity> record, int button, int recordTitle, int save,
                                               Class<? extends Activity> screen, int title, String table) {
        // The record screen is opened through the given dashboard button, and the record is saved
        // with BEFORE as its title.
        Activity form = record(record, button);
        type(form, recordTitle, BEFORE);
        Map<String, String> row = saved(form, save);
        Activity viewer = viewer(screen, row);
        // The viewer fills its fields after loading the record, so the test polls until the title
        // shows BEFORE before it taps anything.
        waitUntil(() -> text(viewer, title).equals(BEFORE));
        // The notes link carries the record's note code and the piece, so the notes list can
        // narrow to this record.
        assertOpens(opened(viewer, R.id.view_a_process_note_btn), NotesActivity.class, "Note_Yadd", row.get("Note_Yadd"), "Pice_code", piece);
        // The history link names the table and the record ID, carries the title as it is at that
        // moment, and sets processHistory to "true".
        assertOpens(opened(viewer, R.id.process_change_history_btn), ViewProcessChangeHistory.class, "Table_name", table,
                "Irig_ID", row.get("ID"), "title", BEFORE, "processHistory", "true");
        edit(viewer, title, AFTER);
        // After the edit the current row holds AFTER with Is_edited "0", and a separate "records"
        // row pointing back through Record_ID, with State "old", keeps BEFORE.
        assertEquals(AFTER, row.get("IR_Title"));
        assertEquals("0", row.get("Is_edited"));
        assertEquals(BEFORE, server.db.first("records", "Record_ID", row.get("ID"), "State", "old").get("IR_Title"));
        // A new viewer is needed because edit left the first one finishing; it must load AFTER
        // before the delete.
        Activity again = viewer(screen, row);
        waitUntil(() -> text(again, title).equals(AFTER));
        delete(again);
        // Deletion is expected to mark the row's State as "deleted" rather than drop it, so the
        // same map can still be read.
        assertEquals("deleted", row.get("State"));
        // The row is returned so a caller can open the viewer again, as the growth monitoring test
        // does.
        return row;
    }

    @Test
    public void anIrrigationIsViewedEditedAndDeleted() {
        viewEditDelete(RecordIrrigation.class, R.id.Irrigate, R.id.Irrigate_Title, R.id.Save_irig_data, ViewIrrigation.class, R.id.Irrigate_Title, "Irrigation");
        // After an irrigation is deleted, the static reloadNeed flag on the saved list is expected
        // to be set.
        assertTrue(ViewSavedProcess.reloadNeed);
    }

    @Test
    public void aWaterTestIsViewedEditedAndDeleted() {
        viewEditDelete(RecordWater.class, R.id.water_analy, R.id.Irrigate_Title, R.id.Save_irig_data, ViewWaterTest.class, R.id.Irrigate_Title, "Water_samples");
    }

    @Test
    public void aSoilTestIsViewedEditedAndDeleted() {
        viewEditDelete(RecordSoil.class, R.id.Soil_analy, R.id.Irrigate_Title, R.id.Save_irig_data, ViewSoilTest.class, R.id.Irrigate_Title, "Soil_samples");
    }

    @Test
    public void aLeafTestIsViewedEditedAndDeleted() {
        viewEditDelete(RecordLeaf.class, R.id.Leaf_analy, R.id.Irrigate_Title, R.id.Save_irig_data, ViewLeafTest.class, R.id.Irrigate_Title, "Leaf_samples");
    }

    @Test
    public void aGrowthMonitoringIsViewedWithItsTitleBarEditedAndDeleted() {
        // For growth monitoring the record screen and the viewer share one title field id, and the
        // save button differs from the other kinds.
        int title = R.id.et_growth_production_monitoring_title;
        Map<String, String> row = viewEditDelete(RecordProductMonitoring.class, R.id.growth_produc_monitoring_btn, title, R.id.save_process_btn,
                ViewProductMonitoring.class, title, "Product_Monitoring");
        // The record is already marked deleted here; the viewer is opened only to check its title
        // bar and its Up item.
        ViewProductMonitoring viewer = viewer(ViewProductMonitoring.class, row);
        assertEquals(viewer.getString(R.string.production_monitoring), viewer.getTitle());
        // Pressing Up (android.R.id.home) is expected to finish the viewer.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aFeedingIsViewedEditedAndDeleted() {
        viewEditDelete(RecordNutrition.class, R.id.Feeding, R.id.Irrigate_Title, R.id.Save_irig_data, ViewNutritionTest.class, R.id.Irrigate_Title, "Feeding");
    }

    @Test
    public void aPestControlIsViewedEditedAndDeleted() {
        // Pest and weed control use their own title fields and save_process_btn in place of
        // Irrigate_Title and Save_irig_data.
        viewEditDelete(RecordPestControl.class, R.id.afat, R.id.et_pest_title_activity, R.id.save_process_btn, ViewPestControl.class,
                R.id.et_pest_title_activity, "Afat");
    }

    @Test
    public void aWeedControlIsViewedEditedAndDeleted() {
        viewEditDelete(RecordWeedControl.class, R.id.weed_control, R.id.et_weed_control_title, R.id.save_process_btn, ViewWeedControl.class,
                R.id.et_weed_control_title, "Weed_control");
    }

    @Test
    public void anEditOrDeletionOfARecordDeletedMeanwhileIsRefused() {
        Map<String, String> row = irrigation(BEFORE);
        // Two viewers are opened on the same record, so one can delete it while the other still
        // shows it.
        ViewIrrigation first = viewer(ViewIrrigation.class, row), second = viewer(ViewIrrigation.class, row);
        // Only the second viewer is waited on; the first only needs its delete button.
        waitUntil(() -> text(second, R.id.Irrigate_Title).equals(BEFORE));
        delete(first);
        // The edit from the second viewer reaches a record that is already deleted, and
        // server_returned_no is expected as a toast.
        second.findViewById(R.id.edit_process_btn).performClick();
        press(BUTTON_POSITIVE);
        waitUntil(() -> second.getString(R.string.server_returned_no).equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts first keeps the next wait from matching the toast the edit left
        // behind.
        ShadowToast.reset();
        second.findViewById(R.id.delete_process_btn).performClick();
        press(BUTTON_POSITIVE);
        waitUntil(() -> second.getString(R.string.server_returned_no).equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused request changed the stored title.
        assertEquals(BEFORE, row.get("IR_Title"));
    }

    @Test
    public void aRecordStoredWithoutAUnitIsEditedAndKeepsIt() {
        Map<String, String> row = irrigation(BEFORE);
        row.put("Duration_type", ""); // stored without a unit: no radio button shows it
        ViewIrrigation viewer = viewer(ViewIrrigation.class, row);
        waitUntil(() -> text(viewer, R.id.Irrigate_Title).equals(BEFORE));
        edit(viewer, R.id.Irrigate_Title, AFTER);
        assertEquals(AFTER, row.get("IR_Title"));
        // An empty unit goes back unchanged on edit, rather than being replaced by whichever radio
        // button happens to be checked.
        assertEquals("", row.get("Duration_type"));
    }

    @Test
    public void anEditIsStoredUnderTheEditorsName() {
        Map<String, String> row = irrigation(BEFORE);
        // signUp switches the signed-in user between saving and editing, so Name and Family are
        // expected to become the editor's.
        signUp("علی", "ویراستار");
        ViewIrrigation viewer = viewer(ViewIrrigation.class, row);
        waitUntil(() -> text(viewer, R.id.Irrigate_Title).equals(BEFORE));
        edit(viewer, R.id.Irrigate_Title, AFTER);
        assertEquals("علی ویراستار", row.get("Name") + " " + row.get("Family"));
    }

    @Test
    public void anEditOpenedFromARecordScreensListIsDatedLikeOneFromTheDashboards() {
        Map<String, String> row = irrigation(BEFORE);
        // The list is reached from the irrigation screen's own Show_irig_data button rather than
        // from the dashboard.
        ViewSavedProcess list = open(ViewSavedProcess.class, opened(record(RecordIrrigation.class, R.id.Irrigate), R.id.Show_irig_data));
        // rows waits for one row in the list; tapping row 0 starts the viewer for the saved
        // irrigation.
        shadowOf(rows(list, R.id.view_saved_process_listview, 1)).performItemClick(0);
        ViewIrrigation viewer = open(ViewIrrigation.class, started(list));
        waitUntil(() -> text(viewer, R.id.Irrigate_Title).equals(BEFORE));
        edit(viewer, R.id.Irrigate_Title, AFTER);
        // The dashboard's list button carries the day an edit should be stored under; Year_e,
        // Month_e and Day_e must match it, e.g. "1403/2/5" against "1403/2/5".
        Intent dated = opened(dashboard(), R.id.Irrigate_befor);
        assertEquals(dated.getStringExtra("currentYear") + "/" + dated.getStringExtra("currentMonth") + "/" + dated.getStringExtra("currentDay"),
                row.get("Year_e") + "/" + row.get("Month_e") + "/" + row.get("Day_e"));
    }

    @Test
    public void savedIrrigationsAreListedOpenedNotedTracedAndDeletedFromTheList() {
        // Two irrigations are saved so the list shows two titles, the second at position 1.
        Map<String, String> first = irrigation("آبیاری اول"), second = irrigation("آبیاری دوم");
        ViewSavedProcess list = open(ViewSavedProcess.class, opened(dashboard(), R.id.Irrigate_befor));
        assertEquals(list.getString(R.string.previous_irrigation), list.getTitle());
        ListView rows = rows(list, R.id.view_saved_process_listview, 2);
        assertEquals("آبیاری دوم", rows.getAdapter().getItem(1));
        // A long press on the second row opens its context menu; menu(n) chooses item n, so 0
        // attaches a note, 1 shows history, 3 views and edits, and 2 deletes.
        longPress(rows, 1);
        menu(0);
        assertOpens(started(list), note_create.class, "ProcessCode", second.get("Note_Yadd"), "Table_name", "Irrigation", "Doure", period);
        menu(1);
        assertOpens(started(list), ViewProcessChangeHistory.class, "Irig_ID", second.get("ID"), "title", "آبیاری دوم", "Table_name", "Irrigation");
        menu(3);
        // the date an edit is stored under, before any tap has put it on the viewer's intent
        Intent dated = list.getIntent();
        assertOpens(started(list), ViewIrrigation.class, "Irig_ID", second.get("ID"), "currentYear", dated.getStringExtra("currentYear"),
                "currentMonth", dated.getStringExtra("currentMonth"), "currentDay", dated.getStringExtra("currentDay"));
        // A plain tap on row 0 opens the first irrigation with its note code and piece.
        shadowOf(rows).performItemClick(0);
        assertOpens(started(list), ViewIrrigation.class, "Irig_ID", first.get("ID"), "Note_Yadd", first.get("Note_Yadd"), "Pice_code", piece);
        // Item 2 deletes the row still selected by the long press, which is the second irrigation.
        menu(2);
        press(BUTTON_POSITIVE);
        shown(list.getString(R.string.deleting_process_done_successfully));
        assertEquals("deleted", second.get("State"));
        press(BUTTON_POSITIVE);
        // Reopening with the same intent reloads the list, which is expected to hold only the
        // first irrigation.
        ViewSavedProcess reloaded = open(ViewSavedProcess.class, list.getIntent());
        assertEquals("آبیاری اول", rows(reloaded, R.id.view_saved_process_listview, 1).getAdapter().getItem(0));
        // The list's menu item for deleted records opens the deleted list with the same table,
        // period and piece.
        shadowOf(reloaded).clickMenuItem(R.id.action_view_deleted_process);
        assertOpens(started(reloaded), ViewDeletedProcess.class, "Table_name", "Irrigation", "Doure", period, "Pice_code", piece);
    }

    /** The lists' extras (as the saved-records list passes them to the deleted list), for a table. */
    private Intent listed(String table) {
        // The extras the saved list passes to the deleted list. The history list test adds the day
        // to them.
        return new Intent().putExtra("piece_name", "شمالی").putExtra("DVC_code", DVC).putExtra("Table_name", table)
                .putExtra("Doure", period).putExtra("Pice_code", piece).putExtra("Tel_numb", tell);
    }

    /**
     * Saves a harvest with both dates set to 1403/3/1 and a description, the two dates being
     * required before a save.
     */
    private Map<String, String> harvest() {
        ProductHarvestActivity screen = record(ProductHarvestActivity.class, R.id.record_product_harvest_btn);
        for (int date : new int[]{R.id.btn_select_harvest_start_date, R.id.btn_select_harvest_end_date}) {
            screen.findViewById(date).performClick();
            pick(1403, 3, 1);
        }
        type(screen, R.id.et_description, "برداشت با کمباین");
        return saved(screen, R.id.record_process_btn);
    }

    @Test
    public void aHarvestIsViewedWithItsDatesNotesHistoryAndDeletedHarvests() {
        Map<String, String> row = harvest();
        ViewProductHarvest viewer = viewer(ViewProductHarvest.class, row);
        // The description is waited on because the viewer fills its fields after loading.
        waitUntil(() -> text(viewer, R.id.et_description).equals("برداشت با کمباین"));
        // The title is expected to be the piece's product name, "گندم".
        assertEquals("گندم", text(viewer, R.id.et_title));
        // Dates show zero-padded: month 3 and day 1 give "1403/03/01".
        assertEquals("1403/03/01", text(viewer, R.id.btn_select_harvest_end_date));
        // The record date label is expected to begin with the recorder's full name.
        assertTrue(text(viewer, R.id.tv_record_date).startsWith("مریم کشاورز"));
        // The shut-off water date can still be picked in the viewer; picking 1403/1/9 shows
        // "1403/01/09".
        viewer.findViewById(R.id.select_shut_off_water_date).performClick();
        pick(1403, 1, 9);
        assertEquals("1403/01/09", text(viewer, R.id.select_shut_off_water_date));
        assertOpens(opened(viewer, R.id.view_a_process_note_btn), NotesActivity.class, "Note_Yadd", row.get("Note_Yadd"), "Doure", period);
        assertOpens(opened(viewer, R.id.process_change_history_btn), ViewProcessChangeHistory.class, "Table_name", "Product_Harvest",
                "Irig_ID", row.get("ID"), "title", "گندم");
        // The viewer's menu item for deleted records opens the deleted harvests of this piece and
        // period.
        shadowOf(viewer).clickMenuItem(R.id.action_view_deleted_process);
        assertOpens(started(viewer), ViewDeletedProcess.class, "Table_name", "Product_Harvest", "Doure", period, "Pice_code", piece);
    }

    @Test
    public void aRecordsEarlierVersionAndTheDeletedRecordOpenReadOnly() {
        Map<String, String> row = irrigation(BEFORE);
        ViewIrrigation viewer = viewer(ViewIrrigation.class, row);
        waitUntil(() -> text(viewer, R.id.Irrigate_Title).equals(BEFORE));
        // The history intent is taken before the edit, so its title extra still holds BEFORE.
        Intent history = opened(viewer, R.id.process_change_history_btn);
        edit(viewer, R.id.Irrigate_Title, AFTER);
        ViewProcessChangeHistory versions = open(ViewProcessChangeHistory.class, history);
        // With one edit there is one earlier version, and tapping it starts a viewer for that
        // version.
        shadowOf(rows(versions, R.id.process_change_history_listview, 1)).performItemClick(0);
        // The earlier version is the row with State "old" whose Record_ID is the record's ID; its
        // own ID is what the viewer receives.
        String old = server.db.first("records", "Record_ID", row.get("ID"), "State", "old").get("ID");
        ViewIrrigation earlier = open(ViewIrrigation.class, started(versions));
        assertEquals(old, earlier.getIntent().getStringExtra("Irig_ID"));
        waitUntil(() -> text(earlier, R.id.Irrigate_Title).equals(BEFORE));
        // Opened from history, the viewer hides the button row that holds edit and delete, so an
        // earlier version cannot be changed.
        assertEquals(View.GONE, earlier.findViewById(R.id.ll_button_not_show_in_process_history).getVisibility());

        // The current version is deleted from a fresh viewer, so it then appears in the deleted
        // list.
        delete(viewer(ViewIrrigation.class, row));
        ViewDeletedProcess deleted = open(ViewDeletedProcess.class, listed("Irrigation"));
        shadowOf(rows(deleted, R.id.view_deleted_process_listview, 1)).performItemClick(0);
        ViewIrrigation gone = open(ViewIrrigation.class, started(deleted));
        // A record opened from the deleted list is flagged as history and shows its last title,
        // AFTER, with the edit and delete buttons hidden again.
        assertEquals("true", gone.getIntent().getStringExtra("processHistory"));
        waitUntil(() -> text(gone, R.id.Irrigate_Title).equals(AFTER));
        assertEquals(View.GONE, gone.findViewById(R.id.ll_button_not_show_in_process_history).getVisibility());
    }

    @Test
    public void aDeletedHarvestOpensInTheHarvestViewerAndNoDeletedFeedingClosesTheList() {
        Map<String, String> row = harvest();
        // The harvest is deleted from the saved list's long-press menu, item 2, and then looked up
        // in the deleted list.
        ViewSavedProcess list = open(ViewSavedProcess.class, listed("Product_Harvest"));
        longPress(rows(list, R.id.view_saved_process_listview, 1), 0);
        menu(2);
        press(BUTTON_POSITIVE);
        shown(list.getString(R.string.deleting_process_done_successfully));
        ViewDeletedProcess deleted = open(ViewDeletedProcess.class, listed("Product_Harvest"));
        shadowOf(rows(deleted, R.id.view_deleted_process_listview, 1)).performItemClick(0);
        // A deleted harvest opens in the harvest viewer, not the irrigation viewer, flagged as
        // history.
        assertOpens(started(deleted), ViewProductHarvest.class, "Irig_ID", row.get("ID"), "processHistory", "true");

        // With no deleted feeding records for the piece, the deleted list shows a message, and
        // acknowledging it closes the list.
        ViewDeletedProcess none = open(ViewDeletedProcess.class, listed("Feeding"));
        shown("تغذیه و کوددهی حذف‌شده‌ای برای این قطعه وجود ندارد.");
        press(BUTTON_POSITIVE);
        assertTrue(none.isFinishing());
    }

    @Test
    public void theHistoryListListsRecordsAndARecordsVersionsAndOpensAddsTracesAndDeletes() {
        Map<String, String> row = irrigation(BEFORE);
        ViewIrrigation viewer = viewer(ViewIrrigation.class, row);
        waitUntil(() -> text(viewer, R.id.Irrigate_Title).equals(BEFORE));
        edit(viewer, R.id.Irrigate_Title, AFTER);
        // The history list takes the lists' extras plus the day 1403/2/5.
        Intent in = listed("Irrigation").putExtra("currentYear", "1403").putExtra("currentMonth", "2").putExtra("currentDay", "5");
        Irrig_history_list list = open(Irrig_history_list.class, in);
        assertEquals(list.getString(R.string.previous_irrigation), list.getTitle());
        ListView rows = rows(list, R.id.listview_irrig, 1);
        shadowOf(rows).performItemClick(0);
        // A plain tap opens the viewer with processHistory "no", so the record there can still be
        // edited.
        assertOpens(started(list), ViewIrrigation.class, "Irig_ID", row.get("ID"), "processHistory", "no", "currentYear", "1403");
        longPress(rows, 0);
        menu(0);
        assertOpens(started(list), note_create.class, "ProcessCode", row.get("Note_Yadd"), "Table_name", "Irrigation");
        menu(3);
        assertOpens(started(list), ViewIrrigation.class, "Irig_ID", row.get("ID"));
        // Item 1 starts another history list for this record's versions, with processHistory
        // "true" and the current title AFTER; its intent is kept for later.
        menu(1);
        Intent history = started(list);
        assertOpens(history, Irrig_history_list.class, "Irig_ID", row.get("ID"), "processHistory", "true", "title", AFTER);
        // Item 2 deletes the record after the confirmation, marking its State "deleted".
        menu(2);
        press(BUTTON_POSITIVE);
        shown(list.getString(R.string.deleting_process_done_successfully));
        assertEquals("deleted", row.get("State"));

        // The versions list is titled with the history label, a space and the current title, and
        // holds the one earlier version titled BEFORE.
        Irrig_history_list versions = open(Irrig_history_list.class, history);
        assertEquals(versions.getString(R.string.process_change_history) + " " + AFTER, versions.getTitle());
        assertEquals(BEFORE, rows(versions, R.id.listview_irrig, 1).getAdapter().getItem(0));
        shadowOf((ListView) versions.findViewById(R.id.listview_irrig)).performItemClick(0);
        // Tapping a version opens the viewer flagged as history.
        assertOpens(started(versions), ViewIrrigation.class, "processHistory", "true");
    }
}
