/*
 * Checks login with a name and password against the shared portal: a correct login reaches
 * MainActivity with the tabs the config asks for, after version, login and config requests in that
 * order, and a wrong password keeps the login screen. titles() reads tab texts in order and is
 * also imported by LoginJobsTest.
 */
package cz.solledor.mobile.sysdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cz.solledor.mobile.sysdo.activity.LoginActivity;
import cz.solledor.mobile.sysdo.activity.MainActivity;

public class LoginTest extends PortalTest {

    @Test
    public void loginShowsTheTabsTheConfigAsksFor() {
        MainActivity main = loginAs("novak", "novak123");
        List<String> log = portal.log();
        // The log is printed as the failure message, and indexOf compares first occurrences.
        assertTrue(log.toString(), log.indexOf("/mobile/version") < log.indexOf("/mobile/login"));
        assertTrue(log.toString(), log.indexOf("/mobile/login") < log.indexOf("/mobile/config"));
        assertEquals(Arrays.asList(main.getString(R.string.tab_info), main.getString(R.string.tab_reader), main.getString(R.string.tab_plan)), titles(main));
    }

    @Test
    public void wrongPasswordKeepsTheLoginScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_user_name)).setText("novak");
        ((EditText) activity.findViewById(R.id.login_password)).setText("wrong");
        activity.findViewById(R.id.login_login).performClick();
        String expected = activity.getString(R.string.login_wrong_user_name_or_pass);
        // The wrong-credentials toast is the sign that the portal's refusal was handled.
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        Intent next;
        // Drains every launched intent, and none of them may target MainActivity.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(next.getComponent().getClassName().equals(MainActivity.class.getName()));
        }
        // A failed login never goes on to fetch config.
        assertFalse(portal.log().contains("/mobile/config"));
    }

    static List<String> titles(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        List<String> titles = new ArrayList<>();
        // Reads the tab texts from left to right, and String.valueOf turns a tab with no text into
        // "null" instead of failing.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }
}
