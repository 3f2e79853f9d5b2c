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

import java.util.function.BooleanSupplier;

import cz.solledor.mobile.sysdo.activity.LoginActivity;
import cz.solledor.mobile.sysdo.activity.MainActivity;
import portal.Portal;
import portal.SntpResponder;

/** Starts a fresh portal stand-in and SNTP responder for each test and points the app at them. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {
    protected Portal portal;
    protected SntpResponder sntp;

    @Before
    public void startPortal() throws Exception {
        portal = Portal.start();
        sntp = SntpResponder.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("portal_host", portal.host())
                .putString("sntp_server", "127.0.0.1:" + sntp.port())
                .commit();
    }

    @After
    public void stopPortal() {
        if (portal != null) portal.stop();
        if (sntp != null) sntp.stop();
    }

    /** Runs the main looper until cond holds; fails after 20 s. */
    protected void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met within 20 s; portal calls: " + portal.log());
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the login screen, types the credentials, taps login and returns the MainActivity the app starts (created and resumed). */
    protected MainActivity loginAs(String login, String password) {
        FragmentActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_user_name)).setText(login);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_login).performClick();
        Intent[] main = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) main[0] = next;
            return main[0] != null;
        });
        return Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
    }
}
