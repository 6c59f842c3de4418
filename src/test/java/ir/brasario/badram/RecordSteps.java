package ir.brasario.badram;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.BadramServer;

/** Shared steps of the records tests: a signed-up user with a piece of a period, the dashboard, dialogs. */
public abstract class RecordSteps extends AppTest {
    static final String DVC = "4711";
    String user, period, piece, tell;

    /** A new user, admin of a new period with one piece on the station DVC (set-up through the server's tables). */
    @Before
    public void userWithAPiece() {
        user = signUp("مریم", "کشاورز");
        tell = RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).getString("Tell", "");
        period = "D" + user;
        piece = "K" + user;
        synchronized (server.db) {
            server.db.insert("periods", BadramServer.row("Doure_kesht_code", period, "IR_Title", "دوره گندم", "Creator", user));
            server.db.insert("members", BadramServer.row("Doure_kesht_code", period, "Code_M", user, "IsAdmin", "1", "Is_second_Admin", "0"));
            server.db.insert("pieces", BadramServer.row("Doure_kesht_code", period, "Pice_code", piece, "Pice_name", "شمالی", "Device_code", DVC));
        }
    }

    /** The piece dashboard opened as the period's piece list opens it. */
    Call_farsi1_from_server dashboard() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Call_farsi1_from_server.class);
        String[] extras = {"DVC_code", DVC, "Device_type", "", "piece_name", "شمالی", "Doure", period, "piece_code", piece,
                "Tel_numb", tell, "product_name", "گندم", "position", "0", "doureName", "دوره گندم"};
        for (int i = 0; i < extras.length; i += 2) in.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(Call_farsi1_from_server.class, in).setup().get();
    }

    /** What a button of the activity starts. */
    static Intent opened(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return started(activity);
    }

    static <T extends Activity> T open(Class<T> screen, Intent in) {
        return Robolectric.buildActivity(screen, in).setup().get();
    }

    /** The record screen that the dashboard's button opens. */
    <T extends Activity> T record(Class<T> screen, int button) {
        return open(screen, opened(dashboard(), button));
    }

    /** Saves the record screen's form and answers the row the server stored for it. */
    Map<String, String> saved(Activity screen, int save) {
        int before = server.db.where("records", "Pice_code", piece).size();
        screen.findViewById(save).performClick();
        shown(screen.getString(R.string.process_created_successfully));
        return server.db.where("records", "Pice_code", piece).get(before);
    }

    static void type(Activity activity, int field, String text) {
        ((TextView) activity.findViewById(field)).setText(text);
    }

    static String text(Activity activity, int field) {
        return ((TextView) activity.findViewById(field)).getText().toString();
    }

    /** Switches a switch on (or checks a radio button) and answers its label. */
    static String on(Activity activity, int id) {
        CompoundButton button = activity.findViewById(id);
        button.setChecked(true);
        return button.getText().toString();
    }

    /** Waits until the latest dialog shows the message, and answers it. */
    static Dialog shown(String message) {
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
            return text != null && dialog.isShowing() && message.equals(text.getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog (AlertDialog of either kind, or MaterialDialog). */
    static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof MaterialDialog)
            ((MaterialDialog) dialog).getActionButton(which == DialogInterface.BUTTON_POSITIVE ? DialogAction.POSITIVE : DialogAction.NEGATIVE).performClick();
        else if (dialog instanceof android.app.AlertDialog) ((android.app.AlertDialog) dialog).getButton(which).performClick();
        else ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Picks a date in the Persian date picker that is showing. */
    static void pick(int year, int month, int day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.getWindow().getDecorView().findViewWithTag("year")).setValue(year);
        ((NumberPicker) dialog.getWindow().getDecorView().findViewWithTag("month")).setValue(month);
        ((NumberPicker) dialog.getWindow().getDecorView().findViewWithTag("day")).setValue(day);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Waits for a list to hold the given number of rows. */
    static ListView rows(Activity activity, int list, int count) {
        ListView view = activity.findViewById(list);
        waitUntil(() -> view.getAdapter() != null && view.getAdapter().getCount() == count);
        return view;
    }

    /** Asserts the intent starts the screen with the given extras (name, value pairs). */
    static void assertOpens(Intent in, Class<?> screen, String... extras) {
        assertEquals(screen.getName(), in.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) assertEquals(extras[i], extras[i + 1], in.getStringExtra(extras[i]));
    }

    static void longPress(ListView list, int row) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
    }

    /** Clicks an item of the long-press menu dialog. */
    static void menu(int item) {
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.dilog_list_view_id);
        shadowOf(items).performItemClick(item);
    }
}
