/*
 * Drives the messages, send-message and recommendations screens end to end, and the
 * push-notification service, under Robolectric against the in-process server started by AppTest.
 * Each test signs users up so that the device acts as the last one, writes periods and messages
 * straight into server.db, opens a screen with the extras its caller passes, then polls with
 * waitUntil until the network answer has reached the views. Dialogs, toasts and started Intents
 * are read through Robolectric shadows. The synchronized blocks hold server.db's monitor so that
 * the screen can be seen in the state it shows while an answer is still pending.
 */
package ir.brasario.badram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import ir.brasario.badram.classes.FcmMessagingService;
import ir.brasario.badram.classes.PreferenceUtils;
import ir.brasario.badram.littlebadram.Comment_text;
import server.BadramServer;

/** Messages between a period's people, reading one, sending one, and the pushed notifications. */
public class MessagesTest extends AppTest {
    /**
     * Counts periods made in this run; with System.nanoTime it keeps every period code distinct,
     * so tests never see each other's rows.
     */
    private static int periods;
    /**
     * The Robolectric application, used as the context for Intents, preferences and system
     * services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void myMessagesAreListedInPagesOfTenWithALoadingRowAndRefresh() {
        // The last sign-up is the device's user, so the messages below are addressed to them.
        String me = signUp("رضا", "کریمی");
        String doure = period(me);
        // Eleven messages is one more than a page of ten, so page two holds exactly one row.
        for (int i = 1; i <= 11; i++) message(doure, me, "پیام " + i, "", "");
        MyMessagesActivity list = myMessages(doure);
        RecyclerView rows = list.findViewById(R.id.my_messages_recycler_view);
        // The newest message is listed first, so row 0 holds the eleventh.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("پیام 11", text(first, R.id.message_title));
        assertEquals("توصیه - در اسرع وقت", text(first, R.id.message_comment));
        assertEquals("ثبت توسط کارشناس مزرعه در تاریخ 1402/7/3 ساعت 10:00", text(first, R.id.message_date));

        synchronized (server.db) { // page 2 is held back while the loading row shows
            // Scrolling to the tenth row is what asks for page two.
            rows.scrollToPosition(9);
            waitUntil(() -> rows.getAdapter().getItemCount() == 11);
            // Row 10 is the loading row, so its view type differs from a message row's while the
            // answer is held.
            assertNotEquals(rows.getAdapter().getItemViewType(0), rows.getAdapter().getItemViewType(10));
        }
        // Once the monitor is released, page two arrives and the loading row becomes the eleventh
        // message.
        waitUntil(() -> rows.getAdapter().getItemViewType(10) == rows.getAdapter().getItemViewType(0));

        message(doure, me, "پیام 12", "", "");
        refresh(list.findViewById(R.id.my_messages_swipe_refresh_layout));
        // A refresh reloads only the first page, so the count drops back to ten with the newest
        // message on top.
        waitUntil(() -> "پیام 12".equals(text(rows.findViewHolderForAdapterPosition(0), R.id.message_title)));
        assertEquals(10, rows.getAdapter().getItemCount());

        // an empty first page empties the list
        synchronized (server.db) {
            // Removing every message of the period makes the next first page come back empty.
            server.db.delete("messages", "Season_id", doure);
        }
        refresh(list.findViewById(R.id.my_messages_swipe_refresh_layout));
        waitUntil(() -> rows.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aMessageIsReadAndOpensTheNoteOrProcessItCarries() {
        String me = signUp("رضا", "کریمی");
        String doure = period(me);
        // null ids give a message with no attachment; a note id or an "IRG;n" process id each give
        // one.
        message(doure, me, "بدون پیوست", null, null);
        message(doure, me, "گزارش آبیاری", "", "IRG;7");
        message(doure, me, "یادداشت مزرعه", "42", "");
        MyMessagesActivity list = myMessages(doure);
        RecyclerView rows = list.findViewById(R.id.my_messages_recycler_view);
        // Listed newest first: row 0 carries the note, row 1 the process and row 2 nothing.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);

        ViewOneMessage note = read(list, rows, 0);
        // The title is the message_from string followed by the sender's name and family joined by
        // a space.
        assertEquals(note.getString(R.string.message_from) + "کارشناس مزرعه", note.getTitle().toString());
        assertEquals("متن یادداشت مزرعه", text(note.getWindow().getDecorView(), R.id.tv_message_text));
        assertEquals("1402/7/3 10:00", text(note.getWindow().getDecorView(), R.id.tv_message_time));
        assertEquals("توصیه", text(note.getWindow().getDecorView(), R.id.tv_message_type));
        assertEquals("در اسرع وقت", text(note.getWindow().getDecorView(), R.id.tv_message_priority));
        note.findViewById(R.id.btn_view_appendix).performClick();
        Intent banner = started(note);
        assertEquals(Show_one_banner.class.getName(), banner.getComponent().getClassName());
        // The note's id and the period travel as the extras of the note screen.
        assertEquals("42", banner.getStringExtra("ID"));
        assertEquals(doure, banner.getStringExtra("seasonCode"));

        ViewOneMessage process = read(list, rows, 1);
        process.findViewById(R.id.btn_view_appendix).performClick();
        Intent record = started(process);
        assertEquals(ViewIrrigation.class.getName(), record.getComponent().getClassName());
        // The number after the semicolon in "IRG;7" becomes the irrigation record's id.
        assertEquals("7", record.getStringExtra("Irig_ID"));
        assertEquals(doure, record.getStringExtra("Doure"));
        assertEquals("no", record.getStringExtra("processHistory"));

        // an expert's message with no attachment (null ids) shows no attachment button
        ViewOneMessage plain = read(list, rows, 2);
        assertEquals(View.GONE, plain.findViewById(R.id.ll_view_message_appendix).getVisibility());
    }

    @Test
    public void aMessageSentToPickedPeopleIsThenInTheirMessages() {
        String reader = signUp("رضا", "کریمی");
        String other = signUp("مینا", "نوری");
        String sender = signUp("علی", "احمدی");
        // The sender comes first, so it is the period's admin and the other two are members.
        String doure = period(sender, reader, other);
        SendMessageActivity send = sendMessage(doure);
        // Waits until the people list has loaded and its progress dialog has closed.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Each missing field gets its own toast: the title is checked first, then the recipients.
        send.findViewById(R.id.btn_send_message).performClick();
        assertEquals(send.getString(R.string.error_empty_title), ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.et_title)).setText("زمان آبیاری");
        ((EditText) send.findViewById(R.id.et_text)).setText("فردا صبح آبیاری شود.");
        send.findViewById(R.id.btn_send_message).performClick();
        assertEquals(send.getString(R.string.recipient_cannot_empty), ShadowToast.getTextOfLatestToast());

        send.findViewById(R.id.btn_select_people).performClick();
        android.app.AlertDialog people = ShadowAlertDialog.getLatestAlertDialog();
        // Ticks one person in the multi-choice list, then the neutral button opens the searchable
        // list for another.
        shadowOf(people).clickOnItem(1);
        press(people, DialogInterface.BUTTON_NEUTRAL);
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.searchBox)).setText("مینا");
        // After the search box filters to one name, position 0 is that person.
        shadowOf((ListView) search.findViewById(R.id.list)).performItemClick(0);
        send.findViewById(R.id.rb_request_type).performClick();
        send.findViewById(R.id.rb_immediate_priority).performClick();
        send.findViewById(R.id.btn_send_message).performClick();
        waitUntil(() -> send.getString(R.string.message_sent_successfully).equals(message(ShadowDialog.getLatestDialog())));
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(send.isFinishing());

        Map<String, String> sent = server.db.first("messages", "Season_id", doure);
        // Each picked user's code is stored followed by "|", in the order expected here.
        assertEquals(reader + "|" + other + "|", sent.get("receiver_id"));
        assertEquals(sender, sent.get("sender_id"));
        // Saving the reader's code makes the device act as the reader, so the list below is the
        // reader's inbox.
        PreferenceUtils.savePassword(reader, app); // the reader's device
        RecyclerView rows = myMessages(doure).findViewById(R.id.my_messages_recycler_view);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("زمان آبیاری", text(row, R.id.message_title));
        assertEquals("درخواست - فوری", text(row, R.id.message_comment));
        // A message from a user shows the sender's name and family in the date line.
        assertTrue(text(row, R.id.message_date).contains("علی احمدی"));
    }

    @Test
    public void thePeopleListRetriesAfterAFailureAndARefusedSendOffersSupport() throws Exception {
        String member = signUp("رضا", "کریمی");
        signUp("علی", "احمدی");
        String doure = period(member);
        String port = System.getProperty("http.proxyPort");
        // The socket is closed when the try block ends, so the proxy port points at a port nobody
        // listens on and connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        SendMessageActivity send;
        try {
            send = sendMessage(doure);
            waitUntil(() -> send.getString(R.string.on_error_response_in_get_people).equals(message(ShadowDialog.getLatestDialog())));
        } finally {
            // Restored in finally so later tests reach the server again even if the wait times
            // out.
            System.setProperty("http.proxyPort", port);
        }
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // the sender is not one of the period's people: the server refuses the message
        ((EditText) send.findViewById(R.id.et_title)).setText("سلام");
        // The device user (the second sign-up) is not in this period, so sending to everyone is
        // refused.
        send.findViewById(R.id.send_to_all_check_box).performClick();
        send.findViewById(R.id.btn_send_message).performClick();
        waitUntil(() -> send.getString(R.string.error_in_send_message).equals(message(ShadowDialog.getLatestDialog())));
        // A refused send stores nothing on the server.
        assertNull(server.db.first("messages", "Season_id", doure));
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        // The neutral button opens the support list; its first entry starts a dial Intent.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dilog_list_view_id)).performItemClick(0);
        Intent dial = started(send);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:09000000001", dial.getDataString());
    }

    @Test
    public void recommendationsAreListedInPagesAndOneOpensInFull() {
        RecommendationsActivity advice = recommendations();
        RecyclerView rows = advice.findViewById(R.id.recommendations_recycler_view);
        // The recommendations for piece "101" come from the server's own data; the first page
        // shows ten.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("کود برگی", text(first, R.id.recommendations_title));
        assertEquals("ثبت شده در 1402/7/12  08:20 توسط 09131234567", text(first, R.id.recommendations_date));

        rows.scrollToPosition(9);
        // Page two adds the remaining two, giving twelve in all.
        waitUntil(() -> rows.getAdapter().getItemCount() == 12);
        assertEquals("[کود برگی, باد, برداشت, آفت برگ, نمونه خاک, علف هرز, رطوبت خاک, دمای هوا, هرس, سمپاشی, کوددهی, آبیاری]", titles(rows));
        rows.findViewHolderForAdapterPosition(11).itemView.performClick();
        // The screen built from the started Intent shows the title, a colon, a blank line, then
        // the text.
        Comment_text full = Robolectric.buildActivity(Comment_text.class, started(advice)).setup().get();
        assertEquals("آبیاری:\n\nآبیاری قطعه را تا دو روز آینده انجام دهید.", text(full.getWindow().getDecorView(), R.id.Text_comments));
    }

    @Test
    public void recommendationsAreSearchedFilteredByDatesAndSorted() {
        RecommendationsActivity advice = recommendations();
        RecyclerView rows = advice.findViewById(R.id.recommendations_recycler_view);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);

        advice.onOptionsItemSelected(new RoboMenuItem(R.id.action_search_in_recommendations));
        android.app.AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming an empty search only shows a toast and sends nothing.
        press(search, DialogInterface.BUTTON_POSITIVE);
        assertEquals(advice.getString(R.string.search_text_cant_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) ((ViewGroup) shadowOf(search).getView()).getChildAt(0)).setText("سمپاشی");
        press(search, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> titles(rows).equals("[باد, سمپاشی]"));
        advice.onOptionsItemSelected(new RoboMenuItem(R.id.action_search_in_recommendations));
        search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(search).getView()).getChildAt(0)).setText("تگرگ");
        press(search, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> rows.getAdapter().getItemCount() == 0);
        advice.onOptionsItemSelected(new RoboMenuItem(R.id.action_search_in_recommendations));
        // The neutral button drops the search and reloads the first page of ten.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        waitUntil(() -> rows.getAdapter().getItemCount() == 10);

        advice.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The single-day filter needs its check box ticked before its date and the view button
        // take effect.
        sheet.findViewById(R.id.check_box_filter_on_a_day).performClick();
        pickDate(sheet, R.id.btn_filter_on_a_day, 1402, 7, 5);
        sheet.findViewById(R.id.btn_view_recommendation).performClick();
        waitUntil(() -> titles(rows).equals("[دمای هوا]"));

        advice.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        // The same sheet object is reused, so the test relies on the filter action showing the
        // same dialog again.
        sheet.findViewById(R.id.check_box_filter_in_a_period).performClick();
        pickDate(sheet, R.id.btn_filter_date_from, 1402, 7, 3);
        pickDate(sheet, R.id.btn_filter_date_to, 1402, 7, 6);
        // Ascending order lists the range's oldest recommendation first.
        sheet.findViewById(R.id.rb_filter_ascending).performClick();
        sheet.findViewById(R.id.btn_view_recommendation).performClick();
        waitUntil(() -> titles(rows).equals("[سمپاشی, هرس, دمای هوا, رطوبت خاک]"));

        advice.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        // Cancelling every filter brings back the unfiltered first page with its original top row.
        sheet.findViewById(R.id.cancel_all_filter).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 10
                && "کود برگی".equals(text(rows.findViewHolderForAdapterPosition(0), R.id.recommendations_title)));
    }

    @Test
    public void aRecommendationsPageAnsweredAfterARefreshIsDropped() {
        RecommendationsActivity advice = recommendations();
        RecyclerView rows = advice.findViewById(R.id.recommendations_recycler_view);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);
        // Page two is asked for and the refresh runs while the server is held, so page two's
        // answer arrives after the refresh.
        synchronized (server.db) { // page 2 answers only after the refresh
            rows.scrollToPosition(9);
            waitUntil(() -> rows.getAdapter().getItemCount() == 11);
            refresh(advice.findViewById(R.id.recommendations_swipe_refresh_layout));
        }
        // Waiting until the server has been quiet lets the late answer be delivered before the
        // count is checked.
        waitUntil(() -> server.quietFor(300));
        // Still ten: the late page-two answer was dropped instead of being appended.
        assertEquals(10, rows.getAdapter().getItemCount());
    }

    /** A piece's recommendations, opened with the extras the screen reads. */
    private RecommendationsActivity recommendations() {
        // The empty extras stand for no period, piece or phone number; the list is chosen by the
        // DVC code.
        Intent intent = new Intent(app, RecommendationsActivity.class).putExtra("DVC_code", "101")
                .putExtra("piece_name", "قطعه یک").putExtra("Doure", "").putExtra("Pice_code", "").putExtra("Tel_numb", "");
        return Robolectric.buildActivity(RecommendationsActivity.class, intent).setup().get();
    }

    /** Taps the date button and picks the Persian date in the picker. */
    private static void pickDate(Dialog sheet, int button, int year, int month, int day) {
        sheet.findViewById(button).performClick();
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View pickers = shadowOf(picker).getView();
        ((NumberPicker) pickers.findViewWithTag("year")).setValue(year);
        ((NumberPicker) pickers.findViewWithTag("month")).setValue(month);
        ((NumberPicker) pickers.findViewWithTag("day")).setValue(day);
        // Confirming writes the picked date to the button and closes the picker.
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** The titles of the listed rows, scrolling down to each. */
    private static String titles(RecyclerView rows) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Each row must be laid out before findViewHolderForAdapterPosition can return it, so
            // the test scrolls and idles the looper for each one.
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            titles.add(text(rows.findViewHolderForAdapterPosition(i), R.id.recommendations_title));
        }
        // List.toString gives the "[a, b]" form the assertions compare against.
        return titles.toString();
    }

    @Test
    public void aNewTokenIsSentAtTheNextHomeLoadAndAPushShowsANotificationThatOpensHome() {
        String code = signUp("سارا", "رحیمی");
        FcmMessagingService service = Robolectric.setupService(FcmMessagingService.class);
        // A new token is only marked to be sent here; the next load of the home screen sends it.
        service.onNewToken("token-" + code);
        Robolectric.buildActivity(Doureha.class).setup();
        // The flag clears once the server has taken the token.
        waitUntil(() -> !PreferenceUtils.fcmTokenMustBeSent(app));
        assertEquals("token-" + code, server.db.first("users", "Code_M", code).get("fcm_token"));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A push with data only and no text raises no notification.
        service.onMessageReceived(new RemoteMessage("server", Map.of("ID", "1"), null, null));
        assertEquals(0, shadowOf(notifications).size());
        service.onMessageReceived(new RemoteMessage("server", new HashMap<>(), null, "شما یک پیام جدید دریافت کردید."));
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.fcm_channelId), shown.getChannelId());
        assertEquals(app.getString(R.string.new_message), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("شما یک پیام جدید دریافت کردید.", shown.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens the home screen.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Doureha.class.getName(), tap.getComponent().getClassName());
    }

    /** Signs one more user up on this device, as after a log-out; the device then acts as them. */
    /** The send screen with the extras the messages screen's button passes. */
    private SendMessageActivity sendMessage(String doure) {
        // "fromNote" as "false" and the "P1|" piece list are what the messages screen's button
        // passes.
        Intent intent = new Intent(app, SendMessageActivity.class).putExtra("fromNote", "false")
                .putExtra("Doure", doure).putExtra("Pice_code", "P1|").putExtra("doureName", " دوره آزمایشی");
        return Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
    }

    /**
     * The app shows both AppCompat and framework AlertDialogs, so the button is taken from
     * whichever kind it is; idling runs the click's handlers before returning.
     */
    private static void press(Dialog dialog, int which) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(Dialog dialog) {
        // Null when no dialog has been shown or it has no message view, so waitUntil conditions
        // can poll before any dialog exists.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Taps the row and opens the message screen it starts, waiting for the message's text. */
    private static ViewOneMessage read(MyMessagesActivity list, RecyclerView rows, int row) {
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Robolectric does not start the activity on its own, so it is built from the Intent the
        // row tap started.
        ViewOneMessage one = Robolectric.buildActivity(ViewOneMessage.class, started(list)).setup().get();
        // The message is fetched over the network, so its title is empty until the answer arrives.
        waitUntil(() -> text(one.getWindow().getDecorView(), R.id.tv_message_title).length() > 0);
        return one;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        // A row not yet laid out has no holder; null lets equality checks inside waitUntil fail
        // and retry instead of throwing.
        return row == null ? null : text(row.itemView, id);
    }

    /** A period of its own whose members are these users, the first its admin (set-up only). */
    private static String period(String... members) {
        // The counter and nanoTime together keep codes distinct within and across runs.
        String code = "MSG" + (++periods) + "_" + System.nanoTime();
        for (int i = 0; i < members.length; i++)
            server.db.insert("members", BadramServer.row("Doure_kesht_code", code, "Code_M", members[i],
                    "IsAdmin", i == 0 ? "1" : "0", "Is_second_Admin", "0", "Pice_codes", ""));
        return code;
    }

    /** An expert's message to the user, as the server holds it (set-up only). */
    private static void message(String doure, String to, String title, String noteId, String processId) {
        // receiver_id ends with "|" as the app stores it, and type and priority 1 give the type
        // and priority texts checked above.
        server.db.insert("messages", BadramServer.row("title", title, "text_val", "متن " + title, "sender_name", "کارشناس",
                "sender_Family", "مزرعه", "receiver_id", to + "|", "Season_id", doure, "piece_id", "P1", "type_id", "1",
                "priority_id", "1", "note_id", noteId, "process_id", processId, "Timee", "2023/09/25 06:30"));
    }

    /** The user's messages of the whole period, opened as the period's screen opens them. */
    private MyMessagesActivity myMessages(String doure) {
        // "comeFromSeason" as "Yes" lists the messages of the whole period rather than one piece.
        Intent intent = new Intent(app, MyMessagesActivity.class).putExtra("comeFromSeason", "Yes")
                .putExtra("Doure", doure).putExtra("Pice_code", "P1|").putExtra("doureName", " دوره آزمایشی");
        return Robolectric.buildActivity(MyMessagesActivity.class, intent).setup().get();
    }

    private static void refresh(SwipeRefreshLayout layout) {
        try {
            // setRefreshing(true) does not call the listener, so the private listener is read by
            // reflection and its onRefresh called as a pull would call it.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing field means SwipeRefreshLayout no longer has it, which fails the test.
            throw new AssertionError(e);
        }
    }
}
