/*
 * Drives the app's note screens end to end under Robolectric, against the tables kept in
 * server.db. Helpers seed periods, pieces and memberships straight into those tables under the
 * server.db lock. Each test then signs users up, writes notes through note_create and opens
 * NotesActivity, Main_notes_tot, Note_locations, Show_one_banner and other screens from the
 * intents they start. Results that arrive later are awaited with waitUntil conditions on grid
 * counts, toasts and alert messages, and stored rows are read back through stored and note. Order
 * matters: newNote captures the note_create intent once so later writes reuse its extras, and
 * actAs must run before a list is opened to set whose prefs it reads.
 */
package ir.brasario.badram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import ir.brasario.badram.classes.PreferenceUtils;
import ir.brasario.badram.voicerecorder.MainRecorderActivity;
import server.BadramServer;

/** The notes jobs: list, search, filter, map, open, write, edit, copy, delete, send, pictures. */
public class NotesTest extends AppTest {
    /**
     * Static counters shared by every test in the run. periods numbers each seeded period. photos
     * gives each gallery URI its own number so that their size hints never collide. Both only
     * grow.
     */
    private static int periods, photos;

    /** A period with two pieces whose admin is the given user (set-up rows, as Insert_doure.php/Insert_pice.php keep them). */
    static String period(String admin) {
        // The counter is joined with System.nanoTime() so a code stays distinct even if the
        // counter restarts. On the first call it reads NP1_ followed by the nanosecond count, and
        // the pieces become that code plus _1 and _2.
        String code = "NP" + ++periods + "_" + System.nanoTime();
        // All three inserts happen under one lock, so anything else synchronizing on server.db
        // never sees the period without its pieces.
        synchronized (server.db) {
            server.db.insert("periods", BadramServer.row("Doure_kesht_code", code, "IR_Title", "دوره " + periods));
            for (String piece : new String[]{"1", "2"})
                server.db.insert("pieces", BadramServer.row("Doure_kesht_code", code, "Pice_code", code + "_" + piece, "Pice_name", "قطعه " + piece));
        }
        // The admin is joined after the lock is released. join takes the lock itself, and the
        // member row it writes names only the first piece.
        join(code, admin, "1");
        return code;
    }

    /** Adds a member (admin "1" or "0") who may see the first piece. */
    static void join(String period, String user, String admin) {
        // Pice_codes holds a single code with a trailing semicolon, so a member added here is tied
        // to piece _1 only.
        synchronized (server.db) {
            server.db.insert("members", BadramServer.row("Doure_kesht_code", period, "Code_M", user, "IsAdmin", admin,
                    "Is_second_Admin", "0", "Pice_codes", period + "_1;"));
        }
    }

    /** What the stand-in keeps (read while its handlers may be writing). */
    static List<Map<String, String>> stored(String table, String... columnsAndValues) {
        // where runs under the same lock that writers of server.db take, so a read is never
        // interleaved with an insert or delete that holds it.
        synchronized (server.db) {
            return server.db.where(table, columnsAndValues);
        }
    }

    /**
     * Matches on the ImageName column, which is where the title typed into detail_title1 ends up.
     * Gives the first match, or null when none is stored; the delete checks rely on that null.
     */
    static Map<String, String> note(String title) {
        List<Map<String, String>> notes = stored("notes", "ImageName", title);
        return notes.isEmpty() ? null : notes.get(0);
    }

    /** Signs up one more user in the same run of the app (Register skips straight on while a user is stored). */
    /** Acts as a user who signed up before (the prefs Register keeps). */
    static void actAs(String code) {
        // Fails with IndexOutOfBoundsException unless a users row already exists for this code.
        // The row's Name, Family and Tell are written back as the current user's prefs, which
        // tell() then reads.
        Map<String, String> user = stored("users", "Code_M", code).get(0);
        Register.saveUser(RuntimeEnvironment.getApplication(), code, user.get("Name"), user.get("Family"), user.get("Tell"));
    }

    /** The notes of a period as ShowPeriodPieces opens them. */
    static Intent periodNotes(String period) {
        // Pice_code lists both pieces joined by "|", and comeFromDoure is the string Yes here,
        // whereas tot passes a boolean. Tel_numb is read from prefs at call time, so actAs must
        // come first when acting as another user.
        return new Intent(RuntimeEnvironment.getApplication(), NotesActivity.class).putExtra("Doure", period)
                .putExtra("Pice_code", period + "_1|" + period + "_2").putExtra("Tel_numb", tell())
                .putExtra("Bas_from", "Doure").putExtra("comeFromDoure", "Yes").putExtra("doureName", "دوره");
    }

    static String tell() {
        // Reads the User prefs that Register.saveUser writes, giving an empty string when no Tell
        // is stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).getString("Tell", "");
    }

    /** What NotesActivity's add button opens: note_create with the list's extras. */
    static Intent newNote(Intent notes) {
        // setup() takes the activity through create, start and resume, so the FAB is laid out and
        // clickable.
        NotesActivity list = Robolectric.buildActivity(NotesActivity.class, notes).setup().get();
        list.findViewById(R.id.notes_activity_fab).performClick();
        // Returns the intent the FAB started rather than a screen, so many note_create screens can
        // be built from the same extras; the first test writes eleven notes from one intent.
        return started(list, note_create.class);
    }

    /** Writes a note through note_create, with a photo of the given size from the gallery if width > 0. */
    static Map<String, String> write(Intent newNote, String title, int width, int height, String latLon) {
        // A fresh note_create for each note, so no field keeps text from the previous note.
        note_create create = Robolectric.buildActivity(note_create.class, newNote).setup().get();
        ((EditText) create.findViewById(R.id.detail_title1)).setText(title);
        // latLon has the form lat,lon. For 35.7,51.4 the split sends 35.7 to the latitude box and
        // 51.4 to the longitude box; an empty string leaves both boxes as built.
        if (!latLon.isEmpty()) {
            ((EditText) create.findViewById(R.id.et_lat_entrance_gps)).setText(latLon.split(",")[0]);
            ((EditText) create.findViewById(R.id.et_lot_entrance_gps)).setText(latLon.split(",")[1]);
        }
        if (width > 0) {
            // The counter makes every photo URI distinct, since the size hints below are keyed by
            // URI.
            Uri photo = Uri.parse("content://media/external/images/media/" + ++photos);
            // Robolectric's BitmapFactory shadow reports this width and height for bitmaps decoded
            // from the URI. Any downscaling the app does is measured against these numbers.
            ShadowBitmapFactory.provideWidthAndHeightHints(photo, width, height);
            create.findViewById(R.id.btn_select_img1).performClick();
            // The picker button started an activity for result. receiveResult answers that same
            // request with RESULT_OK and the URI, as a gallery pick would.
            shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(photo));
        }
        // save returns only after the success alert, so the row should be in server.db when
        // note(title) looks it up.
        save(create);
        return note(title);
    }

    /**
     * A plain note: width 0 skips the photo and an empty latLon skips the place.
     */
    static Map<String, String> write(Intent newNote, String title) {
        return write(newNote, title, 0, 0, "");
    }

    static void save(note_create create) {
        // Clicking the item through the shadow runs the activity's menu handling as a toolbar tap
        // would.
        shadowOf(create).clickMenuItem(R.id.action_create_note);
        // Success is judged only by the latest alert's message equalling
        // task_complete_successfully. An error alert or a toast keeps the wait going.
        waitUntil(() -> alert().equals(create.getString(R.string.task_complete_successfully)));
    }

    /** The message of the latest alert dialog, or "". */
    static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A missing dialog and a dialog without a message both give "", so callers can use equals
        // without null checks.
        return dialog == null || shadowOf(dialog).getMessage() == null ? "" : shadowOf(dialog).getMessage().toString();
    }

    static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling the main looper runs whatever the click posted, such as a dismiss or the next
        // dialog, before the caller's next step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void toast(int text) {
        // equals is called on the expected string, so a null latest toast just keeps the wait
        // going instead of throwing.
        waitUntil(() -> RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the next screen of that kind the app starts (permission requests and pickers pass by). */
    static GridView grid(Activity notes) {
        // Picks the grid by screen type: notes_activity_grid_view for NotesActivity, and Grid_All
        // for Main_notes_tot or any other activity. Nothing is started or awaited here.
        return notes.findViewById(notes instanceof NotesActivity ? R.id.notes_activity_grid_view : R.id.Grid_All);
    }

    /** The row on the screen (laid out by the grid), or a fresh one when it is scrolled away. */
    static View row(Activity notes, int position) {
        // A GridView holds children only for visible rows, so the adapter position is offset by
        // the first visible one. For position 13 with the first visible at 10 this reads child 3.
        // getChildAt gives null for any index outside its children.
        View shown = grid(notes).getChildAt(position - grid(notes).getFirstVisiblePosition());
        // A row built by the adapter with a null convertView carries the same data but is not part
        // of the grid.
        return shown != null ? shown : grid(notes).getAdapter().getView(position, null, grid(notes));
    }

    static String title(Activity notes, int position) {
        return ((TextView) row(notes, position).findViewById(R.id.row_List_Title)).getText().toString();
    }

    static List<String> titles(Activity notes) {
        List<String> titles = new ArrayList<>();
        // Reads every adapter position, including rows scrolled away through row's fallback. The
        // order is the adapter's: newest first unless a sort was chosen.
        for (int i = 0; i < grid(notes).getAdapter().getCount(); i++) titles.add(title(notes, i));
        return titles;
    }

    /** Opens the notes and waits for them and for the period's people (who may edit what). */
    static NotesActivity open(Intent notes, int count) {
        NotesActivity list = Robolectric.buildActivity(NotesActivity.class, notes).setup().get();
        // Both conditions must hold. The first page must have exactly count rows, and the private
        // isPeopleAvailable flag, read by reflection, must be true. A null flag would fail the
        // unboxing cast.
        waitUntil(() -> grid(list).getAdapter().getCount() == count && (boolean) field(list, "isPeopleAvailable"));
        return list;
    }

    static Object field(Object of, String name) {
        try {
            // getDeclaredField searches only the runtime class, not its superclasses, so the field
            // must be declared on that exact class. setAccessible allows private fields to be
            // read.
            java.lang.reflect.Field field = of.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(of);
        } catch (ReflectiveOperationException e) {
            // Reflection failures such as a renamed field become assertion errors. Callers then
            // need no throws clause, and the cause stays attached.
            throw new AssertionError(e);
        }
    }

    /** Long-presses a note's card and taps an item of the action dialog (cate_one … cate_seven). */
    static void action(Activity notes, int position, int item) {
        // The long press goes to the card view inside the row, which is what opens the action
        // dialog.
        row(notes, position).findViewById(R.id.row_List_Card).performLongClick();
        // As the tests use them: cate_one deletes after a confirm, cate_two opens note_create to
        // edit, cate_three opens it to copy, cate_four sends to others and cate_six sends to the
        // lab.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    /** Ticks the items of a multi-choice dialog and presses OK. */
    static void choose(int... items) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Positions are zero-based, so choose(1) taps the second entry. Each tap toggles its box,
        // so an index passed twice ends up unticked.
        for (int item : items) shadowOf(dialog.getListView()).performItemClick(item);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** The pull-down gesture's end: the layout's refresh listener runs. */
    static void pull(SwipeRefreshLayout layout) {
        ((SwipeRefreshLayout.OnRefreshListener) field(layout, "mListener")).onRefresh();
    }

    /** The period's notes as Main_notes_tot (Frag_all) lists them, once it shows this many. */
    static Main_notes_tot tot(String period, int count) {
        // Main_notes_tot takes the pieces under All_available_pice_Code and comeFromDoure as a
        // boolean, unlike the string extras NotesActivity gets.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main_notes_tot.class).putExtra("Doure", period)
                .putExtra("Tel_numb", tell()).putExtra("All_available_pice_Code", period + "_1|" + period + "_2")
                .putExtra("comeFromDoure", true).putExtra("doureName", "دوره");
        Main_notes_tot tot = Robolectric.buildActivity(Main_notes_tot.class, intent).setup().get();
        // Only an exact first-page count ends the wait. A period with more than a page of notes
        // shows 10 here, not its total.
        waitUntil(() -> grid(tot).getAdapter().getCount() == count);
        return tot;
    }

    /** A finger held on the note's card past the long-press time, then lifted; answers what the lift started. */
    static Intent longPress(Activity notes, int position) {
        while (started(notes) != null) ;
        // The empty loop above calls started until it gives null, clearing anything earlier steps
        // started, so the final started(notes) sees only what this gesture started.
        View card = row(notes, position).findViewById(R.id.row_List_Card);
        // The down event at (1,1) arms the view's long-press check; both events share down time 0,
        // so they form one gesture.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advances the paused main looper past the long-press timeout plus a 500 ms margin, so the
        // long click fires while the finger is still down.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 500));
        // After a long press the lift must not also count as a tap. The callers assert that it
        // starts no screen.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The first item of the action dialog must be on screen, which shows the long press fired
        // before the lift.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.cate_one).isShown());
        return started(notes);
    }

    @Test
    public void notesOfAPeriodAPieceAndAProcessAreListedInPagesAndRefreshed() {
        // One user signs up and is made admin of the new period; every note in this test is
        // written as that user.
        String period = period(signUp("رضا", "احمدی"));
        Intent newNote = newNote(periodNotes(period));
        // Eleven notes from the period screen, plus the three written below, make fourteen: a
        // first page of ten and a second page of four.
        for (int i = 1; i <= 11; i++) write(newNote, "یادداشت " + i);
        // ViewPieceOnMap opens a piece's notes without the piece's and product's names
        write(newNote(new Intent(RuntimeEnvironment.getApplication(), NotesActivity.class).putExtra("Doure", period)
                .putExtra("Pice_code", period + "_1").putExtra("Tel_numb", tell()).putExtra("From_Piece", "true")), "از نقشه");
        // Opened from a piece with its names, the written note's Note_Yadd begins with PIECE_, as
        // asserted just below.
        Intent piece = new Intent(RuntimeEnvironment.getApplication(), NotesActivity.class).putExtra("Doure", period)
                .putExtra("Pice_code", period + "_2").putExtra("Tel_numb", tell()).putExtra("From_Piece", "true")
                .putExtra("doureName", "دوره").putExtra("piece_name", "قطعه 2").putExtra("product_name", "گندم");
        assertTrue(write(newNote(piece), "یادداشت قطعه").get("Note_Yadd").startsWith("PIECE_"));
        // A process's own Note_Yadd is passed in and kept exactly as given.
        Intent process = new Intent(RuntimeEnvironment.getApplication(), NotesActivity.class).putExtra("Doure", period)
                .putExtra("Pice_code", period + "_2").putExtra("Tel_numb", tell()).putExtra("Note_Yadd", "IRG_a1b2c3d4");
        assertEquals("IRG_a1b2c3d4", write(newNote(process), "یادداشت آبیاری").get("Note_Yadd"));

        // Only the first page shows: ten of fourteen, with the last written note first.
        NotesActivity list = open(periodNotes(period), 10);
        assertEquals("یادداشت آبیاری", title(list, 0));
        // Selecting position 9, the last of ten, brings the grid's end into view. That loads the
        // other four for 14 rows, with the oldest at position 13.
        grid(list).setSelection(9); // the end of the grid asks for the next page
        waitUntil(() -> grid(list).getAdapter().getCount() == 14);
        assertEquals("یادداشت 1", title(list, 13));
        // a search's results come in pages too, and the map's notes stay off the list
        shadowOf(list).clickMenuItem(R.id.action_search_in_notes);
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(search).getView()).getChildAt(0)).setText("یادداشت");
        // The search box is the first child of the dialog's view. Titles containing that word are
        // the eleven numbered notes plus the piece and process notes, 13 in all; the note written
        // from the map does not match.
        click(search, DialogInterface.BUTTON_POSITIVE);
        // A count other than 14 means the results have replaced the list. Paging then extends the
        // results to all 13.
        waitUntil(() -> grid(list).getAdapter().getCount() != 14);
        grid(list).setSelection(9);
        waitUntil(() -> grid(list).getAdapter().getCount() == 13);
        shadowOf(list).clickMenuItem(R.id.action_filter_in_notes);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_view_filter_notes_on_map).performClick();
        // Asking for the map of the search results only reports through a toast; the 13 rows stay
        // as they were.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("اطلاعات نقشه برای"));
        assertEquals(13, grid(list).getAdapter().getCount());

        // This note is written after the list opened, so only the pull-to-refresh below can bring
        // it to the top.
        write(newNote, "یادداشت تازه");
        pull(list.findViewById(R.id.notes_activity_swipe_refresh_layout));
        waitUntil(() -> title(list, 0).equals("یادداشت تازه"));

        // after a delete the pages are fetched anew, so none is skipped
        NotesActivity again = open(periodNotes(period), 10);
        // Deleting the newest of fifteen leaves fourteen. The list fetches from the start again,
        // so the first page holds ten and no note falls between pages.
        action(again, 0, R.id.cate_one);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> grid(again).getAdapter().getCount() == 10 && !title(again, 0).equals("یادداشت تازه"));
        grid(again).setSelection(9);
        // Paging after the delete yields all fourteen.
        waitUntil(() -> grid(again).getAdapter().getCount() == 14);

        // The piece screen lists only piece _2's notes, newest first: the process note and then
        // the piece note. The process screen lists only notes carrying its Note_Yadd.
        assertEquals(List.of("یادداشت آبیاری", "یادداشت قطعه"), titles(open(piece, 2)));
        assertEquals(List.of("یادداشت آبیاری"), titles(open(process, 1)));
    }

    @Test
    public void notesAreSearchedAndTheSearchIsCancelled() {
        String period = period(signUp("سارا", "نوری"));
        Intent newNote = newNote(periodNotes(period));
        write(newNote, "آفت سن گندم");
        write(newNote, "آبیاری قطره‌ای");
        NotesActivity list = open(periodNotes(period), 2);

        shadowOf(list).clickMenuItem(R.id.action_search_in_notes);
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with an empty box is refused with a toast.
        click(search, DialogInterface.BUTTON_POSITIVE);
        assertEquals(list.getString(R.string.search_text_cant_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) ((ViewGroup) shadowOf(search).getView()).getChildAt(0)).setText("سن");
        // Only the title containing the search word remains.
        click(search, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> titles(list).equals(List.of("آفت سن گندم")));

        shadowOf(list).clickMenuItem(R.id.action_search_in_notes);
        // The neutral button cancels the search and brings both notes back.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        waitUntil(() -> grid(list).getAdapter().getCount() == 2);
    }

    @Test
    public void notesAreFilteredAndSortedAndTheFiltersCleared() {
        String me = signUp("نادر", "صادقی");
        String period = period(me);
        Intent newNote = newNote(periodNotes(period));
        write(newNote, "قدیمی");
        // The test relies on this moving the note to another day; the day filter below keeps only
        // the other two.
        note("قدیمی").put("Time_database", "2024/01/01 08:00"); // written on another day
        note_create pests = Robolectric.buildActivity(note_create.class, newNote).setup().get();
        ((EditText) pests.findViewById(R.id.detail_title1)).setText("آفت");
        ((RadioButton) pests.findViewById(R.id.pests_radio_button)).setChecked(true);
        // The pests radio button makes this the only note the category filter below keeps.
        save(pests);
        String other = signUp("لیلا", "موسوی");
        join(period, other, "0");
        // Written by the second user on piece _1 alone. It is the note the piece filter drops and
        // the only one the registrant filter keeps.
        write(newNote(periodNotes(period).putExtra("Pice_code", period + "_1")), "قطعه یک");
        // Back to the first user before opening, since periodNotes reads Tel_numb from prefs.
        actAs(me);
        NotesActivity list = open(periodNotes(period), 3);

        // ascending, then only today
        shadowOf(list).clickMenuItem(R.id.action_filter_in_notes);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Ascending order puts the oldest first, the reverse of the default order.
        sheet.findViewById(R.id.rb_filter_notes_ascending).performClick();
        sheet.findViewById(R.id.btn_view_notes).performClick();
        waitUntil(() -> titles(list).equals(List.of("قدیمی", "آفت", "قطعه یک")));
        shadowOf(list).clickMenuItem(R.id.action_filter_in_notes);
        // sheet still holds the dialog from the first opening; the test relies on the menu showing
        // that same dialog again.
        sheet.findViewById(R.id.check_box_filter_on_a_day).performClick();
        sheet.findViewById(R.id.btn_filter_on_a_day).performClick();
        // The picker's neutral button picks today. The old note is on another day, so two notes
        // remain.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL); // the picker's "today"
        sheet.findViewById(R.id.btn_view_notes).performClick();
        waitUntil(() -> grid(list).getAdapter().getCount() == 2);
        // An active filter makes the toolbar's cancel control visible.
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_cancel_filters_toolbar).getVisibility());

        // a category; then a piece; then a registrant
        shadowOf(list).clickMenuItem(R.id.action_filter_in_notes);
        // Unticks the day filter so that only the category applies.
        sheet.findViewById(R.id.check_box_filter_on_a_day).performClick();
        sheet.findViewById(R.id.btn_select_activity).performClick();
        choose(1);
        sheet.findViewById(R.id.btn_view_notes).performClick();
        waitUntil(() -> titles(list).equals(List.of("آفت")));
        // Clearing all filters from the sheet brings all three notes back.
        sheet.findViewById(R.id.tv_cancel_all_filter).performClick();
        waitUntil(() -> grid(list).getAdapter().getCount() == 3);
        shadowOf(list).clickMenuItem(R.id.action_filter_in_notes);
        sheet.findViewById(R.id.btn_select_piece).performClick();
        // Waits until both of the period's pieces are listed before one is ticked.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount() == 2);
        // Index 1 is the second piece, which the second user's note does not carry.
        choose(1);
        sheet.findViewById(R.id.btn_view_notes).performClick();
        waitUntil(() -> grid(list).getAdapter().getCount() == 2 && !titles(list).contains("قطعه یک"));
        // The toolbar's cancel control also clears the filters.
        list.findViewById(R.id.tv_cancel_filters_toolbar).performClick();
        waitUntil(() -> grid(list).getAdapter().getCount() == 3);
        shadowOf(list).clickMenuItem(R.id.action_filter_in_notes);
        sheet.findViewById(R.id.btn_select_registrants).performClick();
        // Index 1 here is the second user, whose only note is the one on piece one.
        choose(1);
        sheet.findViewById(R.id.btn_view_notes).performClick();
        waitUntil(() -> titles(list).equals(List.of("قطعه یک")));
        list.findViewById(R.id.tv_cancel_filters_toolbar).performClick();
        waitUntil(() -> grid(list).getAdapter().getCount() == 3);
    }

    @Test
    public void aDeviceWithoutMobileNetworkListsTheNotes() {
        String period = period(signUp("یاسر", "ملکی"));
        write(newNote(periodNotes(period)), "با وای‌فای");
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no mobile entry and Wi-Fi connected, both NotesActivity and Main_notes_tot must
        // still load the note.
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(List.of("با وای‌فای"), titles(open(periodNotes(period), 1)));
        assertEquals("با وای‌فای", title(tot(period, 1), 0));
    }

    @Test
    public void aLongPressOnANoteOpensOnlyItsOptions() {
        String period = period(signUp("نیما", "جعفری"));
        write(newNote(periodNotes(period)), "نگه داشته");
        // On both lists the long press shows the options dialog and starts no screen, so longPress
        // gives null.
        assertNull(longPress(open(periodNotes(period), 1), 0));
        assertNull(longPress(tot(period, 1), 0));
    }

    @Test
    public void theMapWarnsWhenTwoOfThreeNotesHaveNoPlace() {
        String period = period(signUp("شیرین", "حیدری"));
        Intent newNote = newNote(periodNotes(period));
        // Only this note has a place. The other two bring the warning whether the map is opened
        // from the list's filter sheet or from Main_notes_tot's menu.
        write(newNote, "جا دار", 0, 0, "35.7,51.4");
        write(newNote, "بی‌جا یک");
        write(newNote, "بی‌جا دو");
        NotesActivity list = open(periodNotes(period), 3);
        shadowOf(list).clickMenuItem(R.id.action_filter_in_notes);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_view_filter_notes_on_map).performClick();
        started(list, Note_locations.class);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("اطلاعات نقشه ندارند"));
        // Reset so the second check cannot pass on the first screen's toast.
        ShadowToast.reset();
        Main_notes_tot tot = tot(period, 3);
        shadowOf(tot).clickMenuItem(R.id.action_show_notes_on_map);
        started(tot, Note_locations.class);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("اطلاعات نقشه ندارند"));
    }

    @Test
    public void notesAreShownOnTheMapAndAMarkerOpensItsNote() {
        String period = period(signUp("کاوه", "رستمی"));
        Intent newNote = newNote(periodNotes(period));
        Map<String, String> placed = write(newNote, "چاه آب", 0, 0, "35.7,51.4");
        write(newNote, "بدون مکان");
        NotesActivity list = open(periodNotes(period), 2);

        shadowOf(list).clickMenuItem(R.id.action_filter_in_notes);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_view_filter_notes_on_map).performClick();
        Note_locations all = Robolectric.buildActivity(Note_locations.class, started(list, Note_locations.class)).setup().get();
        List<Marker> markers = map(all, R.id.map).getMarkers();
        // Only the note with a place gets a marker, at the latitude typed for it.
        assertEquals(1, markers.size());
        assertEquals(35.7, markers.get(0).getPosition().latitude, 1e-9);
        // Clicking the marker opens Show_one_banner for that note, with its ID and the period as
        // seasonCode.
        map(all, R.id.map).clickMarker(markers.get(0));
        Intent open = started(all, Show_one_banner.class);
        assertEquals(placed.get("ID"), open.getStringExtra("ID"));
        assertEquals(period, open.getStringExtra("seasonCode"));

        // one note's place, from the note
        Show_one_banner one = Robolectric.buildActivity(Show_one_banner.class, open).setup().get();
        // The map button becomes visible once the note has loaded.
        waitUntil(() -> one.findViewById(R.id.btn_show_note_on_map).getVisibility() == View.VISIBLE);
        one.findViewById(R.id.btn_show_note_on_map).performClick();
        Note_locations place = Robolectric.buildActivity(Note_locations.class, started(one, Note_locations.class)).setup().get();
        // Opened from one note, the map shows that note's marker titled with its title.
        assertEquals("چاه آب", map(place, R.id.map).getMarkers().get(0).getTitle());
        assertEquals(51.4, map(place, R.id.map).getMarkers().get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void aNoteIsOpenedWithItsPhotoAndItsViewersAreListed() {
        String me = signUp("پریا", "شریفی");
        String period = period(me);
        // An 800x600 photo, which the note screen shows 640 wide.
        Map<String, String> written = write(newNote(periodNotes(period)), "شته روی برگ", 800, 600, "");
        String other = signUp("امید", "فرهادی");
        join(period, other, "0");
        actAs(me);
        NotesActivity list = open(periodNotes(period), 1);
        // A plain tap on the card opens the note, unlike the long press that opens the actions.
        row(list, 0).findViewById(R.id.row_List_Card).performClick();
        Show_one_banner note = Robolectric.buildActivity(Show_one_banner.class, started(list, Show_one_banner.class)).setup().get();
        waitUntil(() -> ((TextView) note.findViewById(R.id.tv_show_banner_title)).getText().toString().equals("شته روی برگ"));
        // The date line includes the writer's name and family.
        assertTrue(((TextView) note.findViewById(R.id.tv_show_banner_date)).getText().toString().contains("پریا شریفی"));
        ImageView photo = note.findViewById(R.id.detail_img1_show_banner);
        // 640 is the stored width: 800x600 is 480000 pixels, and scaling both sides by 0.8 gives
        // 640x480, exactly 307200.
        waitUntil(() -> photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == 640);
        // The note has a single photo, so the second image view is hidden.
        assertEquals(View.GONE, note.findViewById(R.id.detail_img2_show_banner).getVisibility());
        photo.performClick();
        Intent full = started(note, FullScreen.class);
        // FullScreen gets the note's stored photo URLs as a list under Adress.
        assertEquals(List.of(written.get("vegImg1")), full.getSerializableExtra("Adress"));

        actAs(other);
        // Opening the note by ID as the second user records a second view, so two note_views rows
        // exist.
        Robolectric.buildActivity(Show_one_banner.class, new Intent().putExtra("ID", written.get("ID"))
                .putExtra("seasonCode", period).putExtra("seasonName", "")).setup();
        waitUntil(() -> stored("note_views", "Note", written.get("ID")).size() == 2);
        actAs(me);
        NotesActivity again = open(periodNotes(period), 1);
        View row = row(again, 0);
        // The row's counter shows both views.
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_number_view)).getText().toString());
        row.findViewById(R.id.ll_view_by).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seen_by_recycler_view) != null);
        RecyclerView viewers = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seen_by_recycler_view);
        assertEquals(2, viewers.getAdapter().getItemCount());
    }

    @Test
    public void aNoteIsWrittenWithPhotoPlaceAndVoiceAndListed() throws Exception {
        String me = signUp("مریم", "کریمی");
        String period = period(me);
        note_create create = Robolectric.buildActivity(note_create.class, newNote(periodNotes(period))).setup().get();
        ((EditText) create.findViewById(R.id.detail_title1)).setText("برگ‌ها زرد شده");
        ((RadioButton) create.findViewById(R.id.pests_radio_button)).setChecked(true);
        ((EditText) create.findViewById(R.id.et_lat_entrance_gps)).setText("35.7");
        ((EditText) create.findViewById(R.id.et_lot_entrance_gps)).setText("51.4");
        ((android.widget.SeekBar) create.findViewById(R.id.SekBar)).setProgress(60);

        // a photo of 800x600 from the gallery is shrunk to the 307200-pixel limit
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // 800x600 is 480000 pixels. Scaling each side by 0.8, the square root of 307200/480000,
        // gives the 640x480 checked on the stored image below.
        ShadowBitmapFactory.provideWidthAndHeightHints(photo, 800, 600);
        create.findViewById(R.id.btn_select_img1).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(photo));

        // The current-location button opens CurrentLocation with status TOTAL, the same word the
        // saved Note_Yadd starts with.
        create.findViewById(R.id.show_current_location_btn).performClick();
        Intent current = started(create, CurrentLocation.class);
        assertEquals("TOTAL", current.getStringExtra("status"));

        // a voice from the recorder goes with the note
        create.findViewById(R.id.btn_record_voice_in_note_create).performClick();
        Intent toRecorder = shadowOf(create).getNextStartedActivityForResult().intent;
        // RECORD_AUDIO is granted before the recorder is built, so recording can start without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainRecorderActivity recorder = Robolectric.buildActivity(MainRecorderActivity.class, toRecorder).setup().get();
        // Two taps on the record button start a recording and then stop it.
        recorder.findViewById(R.id.btn_record_voice).performClick();
        recorder.findViewById(R.id.btn_record_voice).performClick();
        recorder.findViewById(R.id.btn_send_voice).performClick();
        Intent voice = shadowOf(recorder).getResultIntent();
        Files.write(Paths.get(voice.getStringExtra("voice_path")), new byte[]{1, 2, 3}); // what the microphone gave
        // The recorder's result code and intent go back to note_create's request, so the saved
        // note carries the file at voice_path.
        shadowOf(create).receiveResult(toRecorder, shadowOf(recorder).getResultCode(), voice);

        save(create);
        Map<String, String> note = note("برگ‌ها زرد شده");
        assertEquals(create.getString(R.string.note_category_pests), note.get("Cate1"));
        assertEquals("35.7,51.4", note.get("LatLon"));
        assertEquals(me, note.get("Code_M"));
        assertTrue(note.get("Note_Yadd").startsWith("TOTAL_"));
        // vegImg1 and Voice hold URLs from which the stored files are read back.
        BufferedImage stored = ImageIO.read(new URL(note.get("vegImg1")));
        assertEquals(640, stored.getWidth());
        assertEquals(480, stored.getHeight());
        assertEquals(3, new URL(note.get("Voice")).openStream().readAllBytes().length);
        assertEquals(List.of("برگ‌ها زرد شده"), titles(open(periodNotes(period), 1)));
    }

    @Test
    public void anEmptyTitleIsRefusedAndAMissingNameIsAskedFor() {
        String period = period(signUp("بهرام", "یزدانی"));
        // An empty stored name makes saving ask for a name and family first.
        PreferenceUtils.saveName("", RuntimeEnvironment.getApplication());
        note_create create = Robolectric.buildActivity(note_create.class, newNote(periodNotes(period))).setup().get();
        shadowOf(create).clickMenuItem(R.id.action_create_note);
        assertEquals(create.getString(R.string.get_name_family), alert());
        // Confirming with empty boxes is refused by a toast, and nothing is saved.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("نام و نام\u200cخانوادگی نمی\u200cتواند خالی باشد", ShadowToast.getTextOfLatestToast());
        shadowOf(create).clickMenuItem(R.id.action_create_note);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The name and family boxes are children 1 and 3 of the dialog's view.
        ViewGroup fields = (ViewGroup) shadowOf(ask).getView();
        ((EditText) fields.getChildAt(1)).setText("بهرام");
        ((EditText) fields.getChildAt(3)).setText("یزدانی");
        click(ask, DialogInterface.BUTTON_POSITIVE);
        // Once a name is given, saving goes on and then stops at the empty title; the name is
        // already in prefs by then.
        assertEquals(create.getString(R.string.error_empty_title), ShadowToast.getTextOfLatestToast());
        assertEquals("بهرام", PreferenceUtils.getName(create));

        ((EditText) create.findViewById(R.id.detail_title1)).setText("بازدید");
        save(create);
        // The saved note carries the name entered in that dialog.
        assertEquals("بهرام", note("بازدید").get("Name"));
    }

    @Test
    public void theCurrentLocationIsShownOnTheMap() {
        // Location permission is granted up front, so the screen can turn on the map's my-location
        // layer that is awaited below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CurrentLocation current = Robolectric.buildActivity(CurrentLocation.class, new Intent()
                .putExtra("piece_code", "P1").putExtra("status", "PIECE")).setup().get();
        GoogleMap map = map(current, R.id.map);
        waitUntil(map::isMyLocationEnabled);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(36.3);
        here.setLongitude(59.6);
        // A GPS fix fed through the LocationManager shadow makes one marker appear at that point.
        shadowOf((LocationManager) current.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        waitUntil(() -> map.getMarkers().size() == 1);
        assertEquals(36.3, map.getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void onlyTheOwnerOrAnAdminEditsOrDeletesAndNotesAreEditedAndCopied() {
        String admin = signUp("حسن", "توکلی");
        String period = period(admin);
        // From here on the member writes and acts, as the Code_M check on the copy shows, until
        // actAs switches back.
        write(newNote(periodNotes(period)), "یادداشت ادمین");
        String member = signUp("زهرا", "قاسمی");
        join(period, member, "0");
        Map<String, String> mine = write(newNote(periodNotes(period)), "یادداشت من");
        NotesActivity list = open(periodNotes(period), 2);
        // Newest first: the member's note at 0 and the admin's at 1.
        waitUntil(() -> title(list, 1).equals("یادداشت ادمین"));

        // The member's edit and delete of the admin's note are both refused with the same toast,
        // and the note stays stored.
        action(list, 1, R.id.cate_two);
        toast(R.string.user_do_not_have_permission);
        action(list, 1, R.id.cate_one);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        toast(R.string.user_do_not_have_permission);
        assertTrue(note("یادداشت ادمین") != null);

        action(list, 0, R.id.cate_two);
        note_create edit = Robolectric.buildActivity(note_create.class, started(list, note_create.class)).setup().get();
        EditText title = edit.findViewById(R.id.detail_title1);
        waitUntil(() -> title.getText().toString().equals("یادداشت من"));
        title.setText("یادداشت ویرایش شده");
        save(edit);
        // An edit keeps the note's ID, so the row is updated and not added.
        assertEquals(mine.get("ID"), note("یادداشت ویرایش شده").get("ID"));

        action(list, 0, R.id.cate_three);
        note_create copy = Robolectric.buildActivity(note_create.class, started(list, note_create.class)).setup().get();
        waitUntil(() -> ((EditText) copy.findViewById(R.id.detail_title1)).getText().length() > 0);
        ((EditText) copy.findViewById(R.id.detail_title1)).setText("رونوشت");
        save(copy);
        // A copy is a new note owned by whoever made it.
        assertEquals(member, note("رونوشت").get("Code_M"));

        actAs(admin); // an admin may edit another's note
        NotesActivity adminList = open(periodNotes(period), 3);
        action(adminList, 1, R.id.cate_two);
        // A note_create screen being started shows the admin was allowed to edit another's note.
        started(adminList, note_create.class);
    }

    @Test
    public void aNoteIsDeletedSentToOthersAndSentToTheLab() {
        String period = period(signUp("مهدی", "نیکو"));
        Intent newNote = newNote(periodNotes(period));
        Map<String, String> lab = write(newNote, "نمونه خاک");
        write(newNote, "حذفی");
        NotesActivity list = open(periodNotes(period), 2);

        // Position 0 is the newest, the note to delete.
        action(list, 0, R.id.cate_one);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> grid(list).getAdapter().getCount() == 1);
        assertNull(note("حذفی"));

        action(list, 0, R.id.cate_four);
        Intent send = started(list, SendMessageActivity.class);
        // fromNote is the string true, and the note's ID and title go along with it.
        assertEquals("true", send.getStringExtra("fromNote"));
        assertEquals(lab.get("ID"), send.getStringExtra("ID"));
        assertEquals("نمونه خاک", send.getStringExtra("Title"));
        // opened from a process screen the list has no period name, and the message still goes
        Intent fromProcess = periodNotes(period);
        fromProcess.removeExtra("doureName");
        NotesActivity processNotes = open(fromProcess, 1);
        action(processNotes, 0, R.id.cate_four);
        SendMessageActivity message = Robolectric.buildActivity(SendMessageActivity.class, started(processNotes, SendMessageActivity.class)).setup().get();
        // Waits until the latest dialog has closed before picking people.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        message.findViewById(R.id.btn_select_people).performClick();
        // Ticks the first person and confirms; the stored message then carries the note's ID.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        message.findViewById(R.id.btn_send_message).performClick();
        waitUntil(() -> stored("messages", "note_id", lab.get("ID")).size() == 1);

        action(list, 0, R.id.cate_six);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog priority = ShadowAlertDialog.getLatestAlertDialog();
        // After the confirm a priority list appears. Ticking index 1 stores Urgent as 1.
        shadowOf(priority.getListView()).performItemClick(1);
        click(priority, DialogInterface.BUTTON_POSITIVE);
        toast(R.string.note_sent_to_successfully);
        Map<String, String> request = stored("lab_requests", "Note", lab.get("ID")).get(0);
        assertEquals("1", request.get("Urgent"));
        assertEquals(period, request.get("Doure_kesht_code"));
        // a second send goes with what its dialog ticks, the first item
        action(list, 0, R.id.cate_six);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Pressing OK on the priority list without tapping an item stores Urgent as 2, as asserted
        // below.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> stored("lab_requests", "Note", lab.get("ID")).size() == 2);
        assertEquals("2", stored("lab_requests", "Note", lab.get("ID")).get(1).get("Urgent"));

        // deleted meanwhile on another phone: the server answers no
        synchronized (server.db) {
            // Removing the row directly makes the app's delete reach a note that no longer exists.
            server.db.delete("notes", "ID", lab.get("ID"));
        }
        action(list, 0, R.id.cate_one);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        toast(R.string.server_returned_no);
        // The refused delete leaves the row on the list.
        assertEquals(1, grid(list).getAdapter().getCount());
    }

    @Test
    public void theNotesListOfMainNotesTotWorks() {
        String me = signUp("فرید", "کامرانی");
        String period = period(me);
        String other = signUp("نرگس", "امینی");
        join(period, other, "0");
        actAs(me);
        Intent newNote = newNote(periodNotes(period));
        // A 400x300 photo is 120000 pixels, under 307200; the copy below must keep its vegImg1
        // URL.
        Map<String, String> first = write(newNote, "اول", 400, 300, "35.1,51.2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main_notes_tot.class).putExtra("Doure", period)
                .putExtra("Tel_numb", tell()).putExtra("All_available_pice_Code", period + "_1|" + period + "_2")
                .putExtra("comeFromDoure", true).putExtra("doureName", "دوره");
        Main_notes_tot tot = Robolectric.buildActivity(Main_notes_tot.class, intent).setup().get();
        waitUntil(() -> grid(tot).getAdapter().getCount() == 1);
        write(newNote, "دوم");
        // On this screen the refresh layout's id is refresh, not NotesActivity's id.
        pull(tot.findViewById(R.id.refresh));
        waitUntil(() -> grid(tot).getAdapter().getCount() == 2 && title(tot, 0).equals("دوم"));

        shadowOf(tot).clickMenuItem(R.id.action_show_notes_on_map);
        Note_locations map = Robolectric.buildActivity(Note_locations.class, started(tot, Note_locations.class)).setup().get();
        // Only the first note has a place, so the map's only marker is that note.
        map(map, R.id.map).clickMarker(map(map, R.id.map).getMarkers().get(0));
        assertEquals(period, started(map, Show_one_banner.class).getStringExtra("seasonCode"));
        // After the refresh the older note sits at position 1.
        row(tot, 1).findViewById(R.id.row_List_Card).performClick();
        assertEquals(first.get("ID"), started(tot, Show_one_banner.class).getStringExtra("ID"));

        action(tot, 1, R.id.cate_two);
        note_create edit = Robolectric.buildActivity(note_create.class, started(tot, note_create.class)).setup().get();
        waitUntil(() -> ((EditText) edit.findViewById(R.id.detail_title1)).getText().toString().equals("اول"));
        ((EditText) edit.findViewById(R.id.detail_title1)).setText("اول ویرایش شده");
        save(edit);
        action(tot, 1, R.id.cate_three);
        note_create copy = Robolectric.buildActivity(note_create.class, started(tot, note_create.class)).setup().get();
        waitUntil(() -> ((EditText) copy.findViewById(R.id.detail_title1)).getText().length() > 0);
        ((EditText) copy.findViewById(R.id.detail_title1)).setText("کپی اول");
        save(copy);
        // The copy points at the same stored photo URL.
        assertEquals(first.get("vegImg1"), note("کپی اول").get("vegImg1"));

        action(tot, 1, R.id.cate_four);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        // Sending from Main_notes_tot asks for recipients in a multi-choice dialog. Index 1 is the
        // second member, whose info_tokens row gets the period name as MYTitle.
        choose(1);
        waitUntil(() -> !stored("info_tokens", "Code_M", other).isEmpty());
        assertEquals("دوره", stored("info_tokens", "Code_M", other).get(0).get("MYTitle"));

        action(tot, 1, R.id.cate_six);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> !stored("lab_requests", "Note", first.get("ID")).isEmpty());
        // A confirm, then OK without picking a priority, stores Urgent as 2.
        assertEquals("2", stored("lab_requests", "Note", first.get("ID")).get(0).get("Urgent"));

        // Position 0 is the newest note, the one deleted here. The copy arrives with the fetch, so
        // two rows remain.
        action(tot, 0, R.id.cate_one);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> grid(tot).getAdapter().getCount() == 2 && !titles(tot).contains("دوم")); // the copy, fetched with the list
        assertNull(note("دوم"));

        // with a page more on the server, a delete fetches the pages anew
        for (int i = 1; i <= 10; i++) write(newNote, "یادداشت " + i);
        // Twelve notes now: the edited one, its copy and ten new ones. The refresh shows a first
        // page of ten.
        pull(tot.findViewById(R.id.refresh));
        waitUntil(() -> grid(tot).getAdapter().getCount() == 10);
        action(tot, 0, R.id.cate_one);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Deleting the newest leaves eleven. The pages are fetched again, so ten show with the
        // ninth new note first.
        waitUntil(() -> grid(tot).getAdapter().getCount() == 10 && title(tot, 0).equals("یادداشت 9"));
    }

    @Test
    public void aNotesPicturesAreShownAndOpenFullScreen() {
        String period = period(signUp("آرش", "بهاری"));
        Intent process = new Intent(RuntimeEnvironment.getApplication(), NotesActivity.class).putExtra("Doure", period)
                .putExtra("Pice_code", period + "_1").putExtra("Tel_numb", tell()).putExtra("Note_Yadd", "SOIL_k9m8n7b6");
        Intent newNote = newNote(process);
        // Only this note has a photo, so the pictures screen lists one item although the process
        // has two notes.
        Map<String, String> note = write(newNote, "خاک شور", 400, 300, "");
        write(newNote, "بی‌عکس");
        ShowPicAndVideoOfNote pictures = Robolectric.buildActivity(ShowPicAndVideoOfNote.class, new Intent()
                .putExtra("Doure", period).putExtra("Note_Yadd", "SOIL_k9m8n7b6")).setup().get();
        RecyclerView grid = pictures.findViewById(R.id.view_pic_video_recycler_view);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getItemCount());
        // The RecyclerView has no children until it is measured and laid out, here in a 480x800
        // box.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).performClick();
        Intent full = started(pictures, FullScreen.class);
        assertEquals(List.of(note.get("vegImg1")), full.getSerializableExtra("Adress"));

        FullScreen screen = Robolectric.buildActivity(FullScreen.class, full).setup().get();
        // One URL gives the slider a single page.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) ((SliderView) screen.findViewById(R.id.slider)).getChildAt(0)).getAdapter().getCount());
    }
}
