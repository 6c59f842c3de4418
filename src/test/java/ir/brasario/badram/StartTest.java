package ir.brasario.badram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start, as its host does it: the stand-in server, then the launcher activity.
 * A new user signs up and the periods open; a second start with the stored user goes there at once.
 */
public class StartTest extends AppTest {

    @Test
    public void aNewUserSignsUpAndThePeriodsOpenThenTheStoredUserGoesStraightThere() {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        ((EditText) register.findViewById(R.id.et_name)).setText("علی");
        ((EditText) register.findViewById(R.id.et_family)).setText("رضایی");
        ((EditText) register.findViewById(R.id.et_Tell)).setText("09120000001");
        register.findViewById(R.id.btn_register_main).performClick();
        assertEquals(register.getString(R.string.fill_password), ShadowToast.getTextOfLatestToast());

        ((EditText) register.findViewById(R.id.et_password)).setText("secret");
        register.findViewById(R.id.btn_register_main).performClick();
        waitUntil(register::isFinishing);
        String code = RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).getString("Pass", "");
        assertEquals(code, server.db.first("users", "Tell", "09120000001").get("Code_M"));

        Intent home = shadowOf(register).getNextStartedActivity();
        assertEquals(Doureha.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(Doureha.class, home).setup();
        // the stand-in answers the new user's periods: none yet
        waitUntil(() -> shownAlert() != null);
        assertEquals(register.getString(R.string.no_farming_period), shadowOf(shownAlert()).getMessage().toString());

        Register again = Robolectric.buildActivity(Register.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(Doureha.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
