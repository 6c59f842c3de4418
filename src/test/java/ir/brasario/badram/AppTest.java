package ir.brasario.badram;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.util.function.BooleanSupplier;

import server.BadramServer;

/** Runs the app under Robolectric with the stand-in server in-process, as the README's start does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BadramServer server;
    private static int users;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BadramServer.start();
        InetSocketAddress proxy = (InetSocketAddress) ProxySelector.getDefault()
                .select(URI.create("http://203.0.113.10/app/")).get(0).address();
        assertEquals("127.0.0.1", proxy.getHostString());
        assertEquals(server.port(), proxy.getPort());
    }

    /** Runs the main looper until the condition holds, while the network answers on its own threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs a new user up through the launcher screen and answers the code the server gave. */
    protected static String signUp(String name, String family) {
        String tell = "0912" + (1000000 + ++users);
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        ((EditText) register.findViewById(R.id.et_name)).setText(name);
        ((EditText) register.findViewById(R.id.et_family)).setText(family);
        ((EditText) register.findViewById(R.id.et_Tell)).setText(tell);
        ((EditText) register.findViewById(R.id.et_password)).setText("secret");
        register.findViewById(R.id.btn_register_main).performClick();
        waitUntil(register::isFinishing);
        return RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).getString("Pass", "");
    }

    /** The activity that the given one started last. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
