package ir.brasario.badram;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Executors;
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

    /** What a test sent is answered and delivered within it, not into the next test. */
    @After
    public void letTheServerAnswer() {
        waitUntil(() -> server.quietFor(300));
    }

    /**
     * Runs the main looper until the condition holds, while the network answers on its own threads;
     * Android's clock moves on with the time waited, so delayed work (Picasso's batches) runs too.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The latest alert the app shows, leaving out its "please wait" (a ProgressDialog is an AlertDialog too), or null. */
    protected static AlertDialog shownAlert() {
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        return latest instanceof ProgressDialog ? null : latest;
    }

    /** Signs a new user up through the launcher screen, as after a log-out, and answers the code the server gave. */
    protected static String signUp(String name, String family) {
        return register(name, family, "0912" + (1000000 + ++users), "secret");
    }

    /** Signs up or logs in through the launcher screen, as after a log-out, and answers the stored code. */
    protected static String register(String name, String family, String tell, String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).edit().clear().commit();
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        ((EditText) register.findViewById(R.id.et_name)).setText(name);
        ((EditText) register.findViewById(R.id.et_family)).setText(family);
        ((EditText) register.findViewById(R.id.et_Tell)).setText(tell);
        ((EditText) register.findViewById(R.id.et_password)).setText(password);
        register.findViewById(R.id.btn_register_main).performClick();
        waitUntil(register::isFinishing);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the periods the launcher opened: tests open their own
        return RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).getString("Pass", "");
    }

    /** The next activity started (the app's list, oldest first), leaving out permission requests. */
    protected static Intent started(Activity activity) {
        Intent intent;
        do intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** Waits until the given screen is started, and answers its Intent. */
    protected static Intent started(Activity activity, Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent intent = started(activity); intent != null && found[0] == null; intent = started(activity))
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) found[0] = intent;
            return found[0] != null;
        });
        return found[0];
    }

    /** The map of the SupportMapFragment with this id, as the screen got it. */
    protected static GoogleMap map(FragmentActivity activity, int id) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    /** Android starts WorkManager with the process (the manifest's InitializationProvider); here each test is a new process. */
    protected static void startWorkManager() {
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), new Configuration.Builder().build(),
                new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), true));
    }
}
