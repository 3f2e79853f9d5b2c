package cz.solledor.mobile.sysdo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import cz.solledor.mobile.sysdo.activity.LoginActivity;
import cz.solledor.mobile.sysdo.activity.MainActivity;
import portal.Portal;
import portal.SntpResponder;

/** Starts a fresh portal stand-in and SNTP responder for each test and points the app at them; runs in UTC, as the portal's days are UTC midnights. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {
    protected Portal portal;
    protected SntpResponder sntp;
    private final TimeZone zone = TimeZone.getDefault();
    /** What the app's request threads threw: on a device, each would have stopped the app. */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    private final Thread.UncaughtExceptionHandler uncaught = Thread.getDefaultUncaughtExceptionHandler();
    /** The main screen loginAs started, to pause, resume or recreate it. */
    protected ActivityController<MainActivity> mainScreen;

    @Before
    public void startPortal() throws Exception {
        // Exceptions from the app's request threads land here instead of being lost; stopPortal
        // rethrows the first one.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        portal = Portal.start();
        sntp = SntpResponder.start();
        // commit, not apply, so the host and SNTP address are written before any screen reads
        // them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("portal_host", portal.host())
                .putString("sntp_server", "127.0.0.1:" + sntp.port())
                .commit();
    }

    @After
    public void stopPortal() {
        if (portal != null) portal.stop();
        if (sntp != null) sntp.stop();
        TimeZone.setDefault(zone);
        Thread.setDefaultUncaughtExceptionHandler(uncaught);
        // Thrown only after the portal, zone and handler are restored, so a failing test leaves
        // nothing behind for the next one.
        if (!crashes.isEmpty()) throw new AssertionError("the app crashed off the main thread", crashes.get(0));
    }

    protected static void pref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    /** Waits until no request of the app is in flight and their replies are handled. */
    protected void settle() {
        // Matched by class name; a live thread means a reply may still be on its way.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.isAlive() && t.getClass().getName().endsWith("ESRequest$RequestThread")));
    }

    /** Runs the main looper until cond holds; fails after 20 s. */
    protected void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met within 20 s; portal calls: " + portal.log());
            // Replies are posted to the main looper, which runs only when idled, so without this
            // the condition could never come true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs what the last reply posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the login screen, types the credentials, taps login and returns the MainActivity the app starts (created and resumed). */
    protected MainActivity loginAs(String login, String password) {
        FragmentActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_user_name)).setText(login);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_login).performClick();
        // setup() creates, starts and resumes the screen, so its first requests are already sent.
        mainScreen = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup();
        return mainScreen.get();
    }

    /** Waits until the app starts an activity of the given type (skipping others) and returns its intent. */
    protected Intent next(Class<?> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Started activities of other types are taken off the queue and dropped; a later call
            // cannot find them.
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
