/*
 * Drives the login, splash and main screens under Robolectric against the shared portal from
 * PortalTest, and checks both the screens that open and the order of request paths in
 * portal.log(). Screens are chained by hand: next(...) hands back the intent a screen launched,
 * and the following activity is built from it. Tests that change portal data, or that must keep
 * the portal from answering while the app acts, do this inside synchronized (portal) blocks.
 * waitFor and settle are called wherever an assertion depends on portal answers having arrived.
 */
package cz.solledor.mobile.sysdo;

import static cz.solledor.mobile.sysdo.LoginTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cz.solledor.mobile.sysdo.activity.ActualizationActivity;
import cz.solledor.mobile.sysdo.activity.LoginActivity;
import cz.solledor.mobile.sysdo.activity.MainActivity;
import cz.solledor.mobile.sysdo.activity.SplashActivity;
import cz.solledor.mobile.sysdo.fragment.LoginFragment;
import cz.solledor.mobile.sysdo.model.ESActivity;
import cz.solledor.mobile.sysdo.util.ESConfiguration;
import io.realm.Realm;

/**
 * Gets portal, loginAs, next, waitFor and settle from PortalTest; every test here starts from that
 * shared fixture.
 */
public class LoginJobsTest extends PortalTest {

    @Test
    public void demoLoginOpensMainWithoutAUserName() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The demo button starts MainActivity without any name or password being typed.
        login.findViewById(R.id.login_demo).performClick();
        // next(MainActivity.class) returns the intent that the demo click launched, so the main
        // screen is built just as the app asked for it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup().get();
        List<String> log = portal.log();
        // indexOf finds the first request of each path, so this checks version, then demo, then
        // config, and prints the whole log if it fails.
        assertTrue(log.toString(), log.indexOf("/mobile/version") < log.indexOf("/mobile/demo") && log.indexOf("/mobile/demo") < log.indexOf("/mobile/config"));
        assertFalse(log.contains("/mobile/login"));
        // The empty default makes a missing key and an empty stored name look the same, and the
        // test accepts either.
        assertEquals("", ESConfiguration.getString("user_name", ""));
        // Demo mode gets the same three tabs that a normal login gets in LoginTest.
        assertEquals(Arrays.asList(main.getString(R.string.tab_info), main.getString(R.string.tab_reader), main.getString(R.string.tab_plan)), titles(main));
    }

    @Test
    public void reopeningWithAStoredKeyGoesStraightToMain() {
        loginAs("novak", "novak123");
        // Clearing the log leaves only the requests made after reopening, so the final check
        // ignores the first login.
        portal.log().clear();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen launches LoginActivity first, and with a stored key that screen goes
        // on to MainActivity by itself.
        Robolectric.buildActivity(LoginActivity.class, next(LoginActivity.class)).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup().get();
        assertTrue(splash.isFinishing());
        // Three tabs show that the stored config was applied without a new login.
        assertEquals(3, titles(main).size());
        assertFalse(portal.log().contains("/mobile/login"));
    }

    @Test
    public void forgottenPasswordChecksTheAddressAndTellsWhetherItWasFound() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = openForgottenPassword(login);
        // An address with no @ sign fails the dialog's own check: the field shows an error and no
        // request is sent.
        EditText email = confirm(dialog, "jan.novak.example.com");
        assertEquals(login.getString(R.string.dialog_forgotten_password_wrong_email), String.valueOf(email.getError()));
        assertFalse(portal.log().contains("/mobile/forgottenPassword"));

        // The trailing space is part of the case, because the padded address is still accepted and
        // is found.
        confirm(dialog, "jan.novak@example.com ");
        String found = login.getString(R.string.dialog_forgotten_password_confirm);
        waitFor(() -> found.equals(ShadowToast.getTextOfLatestToast()));
        // A found address closes the dialog, so the next case must open a new one.
        assertFalse(dialog.isShowing());

        confirm(openForgottenPassword(login), "nobody@example.com");
        String notFound = login.getString(R.string.dialog_forgotten_password_not_found);
        waitFor(() -> notFound.equals(ShadowToast.getTextOfLatestToast()));

        // cancelled before the portal answers
        synchronized (portal) {
            // The lock is held through opening, confirming, cancelling and draining the main
            // looper, so the cancel is handled while the request is still waiting.
            Dialog cancelled = openForgottenPassword(login);
            confirm(cancelled, "jan.novak@example.com");
            cancelled.findViewById(R.id.cancel_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the lock is released the late answer arrives for a dialog that is already gone, and
        // the test passes as long as nothing throws.
        settle();
    }

    @Test
    public void loginLeftWhileTheVersionCheckFailsEndsQuietly() throws Exception {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        // settle lets the screen's own startup requests finish before the version data is removed.
        settle();
        synchronized (portal) {
            // With the version entry gone from portal data, the version check that login starts
            // fails.
            portal.data().remove("version");
            ((EditText) screen.get().findViewById(R.id.login_user_name)).setText("novak");
            ((EditText) screen.get().findViewById(R.id.login_password)).setText("novak123");
            screen.get().findViewById(R.id.login_login).performClick();
            // The activity is torn down while the lock still holds back the portal, so the failing
            // check ends after the screen is destroyed.
            screen.pause().stop().destroy();
        }
        settle();
        // No login request may follow a version check that failed after the screen went away.
        assertFalse(portal.log().contains("/mobile/login"));
    }

    @Test
    public void outdatedAppGoesToActualizationInsteadOfLoggingIn() throws Exception {
        synchronized (portal) {
            // This change to the version data is what this test counts as an outdated app.
            portal.data().getJSONObject("version").put("eb", 77);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user_name)).setText("novak");
        ((EditText) login.findViewById(R.id.login_password)).setText("novak123");
        login.findViewById(R.id.login_login).performClick();
        // the login screen's own check and the check before login each open the update screen
        next(ActualizationActivity.class);
        // Only this second update intent is used to build the screen, which must start without
        // error.
        Robolectric.buildActivity(ActualizationActivity.class, next(ActualizationActivity.class)).setup();
        // The login screen finishes instead of going on to main.
        assertTrue(login.isFinishing());
        assertFalse(portal.log().contains("/mobile/login"));
    }

    @Test
    public void newerWarningVersionShowsTheDialogInMain() throws Exception {
        synchronized (portal) {
            // Unlike the eb change in the outdated test, this field leads to a warning dialog and
            // login still goes ahead.
            portal.data().getJSONObject("version").put("ea", 77);
        }
        MainActivity main = loginAs("novak", "novak123");
        String warning = main.getString(R.string.version_dialog_warning);
        // A dialog counts only if it is showing, is an AlertDialog whose base context is this main
        // activity, and has the warning text, so dialogs from other screens do not match.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d instanceof AlertDialog
                && ((ContextWrapper) d.getContext()).getBaseContext() == main && warning.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
    }

    @Test
    public void logoutFromTheMenuClearsTheUserAndReturnsToLogin() {
        MainActivity main = loginAs("novak", "novak123");
        // Waiting for stored ESActivity rows makes sure there is local data for logout to remove,
        // which the last assertion checks.
        waitFor(() -> Realm.getDefaultInstance().where(ESActivity.class).count() > 0);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // Launched intents were drained just above, so next() below finds the one that logout
        // started.
        shadowOf(main).clickMenuItem(R.id.menu_main_action_logout);
        Intent login = next(LoginActivity.class);
        // Because the default is true, a missing extra fails too: the flag must be present and
        // false.
        assertFalse(login.getBooleanExtra(LoginFragment.BUNDLE_FORCE_LOGOUT, true));
        waitFor(() -> portal.log().contains("/mobile/logout"));
        // The key is used as the failure message, and each of the three stored values must be
        // empty afterwards.
        for (String key : new String[]{"user_api_key", "user_name", "config"}) assertEquals(key, "", ESConfiguration.getString(key, ""));
        assertEquals(0, Realm.getDefaultInstance().where(ESActivity.class).count());
    }

    @Test
    public void changedConfigIsFetchedAgainAndRebuildsTheTabs() throws Exception {
        MainActivity main = loginAs("novak", "novak123");
        // Counts the config requests made by login, so that the later check can demand at least
        // two more.
        int configs = Collections.frequency(portal.log(), "/mobile/config");
        synchronized (portal) {
            // Changes user 1's config to ai 37 | 64 (which is 101) and one md entry whose al text
            // is the tab title awaited below.
            portal.user(1).getJSONObject("config").put("ai", 37 | 64)
                    .put("md", new JSONArray().put(new JSONObject().put("ak", 1).put("al", "Entrance").put("mc", 30).put("co", JSONObject.NULL)));
        }
        // Moving the main looper on by one minute runs timed work, and no user action here
        // triggers the new fetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor(() -> titles(main).contains("Entrance"));
        // At least two more config requests must have been made after the change.
        assertTrue(Collections.frequency(portal.log(), "/mobile/config") >= configs + 2);
    }

    /**
     * Clicks the link and drains the main looper so the dialog is shown, then returns the latest
     * dialog, which callers treat as the forgotten-password one.
     */
    private static Dialog openForgottenPassword(LoginActivity login) {
        login.findViewById(R.id.login_forgot_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Types the address into the forgotten-password dialog and confirms; returns the field. */
    private static EditText confirm(Dialog dialog, String email) {
        // The field is looked up in the dialog passed in, so each call acts on whichever dialog
        // the caller opened.
        EditText field = dialog.findViewById(R.id.forgot_password_edittext);
        field.setText(email);
        // This does not idle the looper, so callers wait on a toast or a lock release to see the
        // result.
        dialog.findViewById(R.id.confirm_button).performClick();
        return field;
    }
}
