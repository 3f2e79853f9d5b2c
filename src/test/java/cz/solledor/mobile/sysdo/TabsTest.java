/*
 * Logs in, switches between the main screen's tab pages and checks what the info, plan, access and
 * presence pages show. Before each step the test seeds the JSON data held by portal, always inside
 * synchronized(portal), and in places keeps that lock held across a UI action. Times are epoch
 * seconds built from today, which is midnight UTC of the current day, plus hour offsets. event
 * appends a registration and everyDayWorks gives all seven weekdays a 08:00–16:30 schedule with a
 * 30-minute pause. page and show reach a tab's fragment view through the pager adapter and the tab
 * strip. options and click open the plan's day dialog and press its buttons, idling the main
 * looper after each action so posted work runs before the next assertion.
 */
package cz.solledor.mobile.sysdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cz.solledor.mobile.sysdo.activity.ActivityChooseActivity;
import cz.solledor.mobile.sysdo.activity.ActivityPreviewActivity;
import cz.solledor.mobile.sysdo.activity.CreateRequestActivity;
import cz.solledor.mobile.sysdo.activity.HelpPlanActivity;
import cz.solledor.mobile.sysdo.activity.MainActivity;
import cz.solledor.mobile.sysdo.model.ESPlan;

public class TabsTest extends PortalTest {
    /**
     * Seconds in a day; every time in this class is in seconds, not milliseconds.
     */
    private static final long DAY = 86400;
    /**
     * Integer division drops the time of day: 1 700 000 000 / 86400 = 19675, and 19675 * 86400 = 1
     * 699 920 000, the start of that day in UTC.
     */
    private final long today = System.currentTimeMillis() / 1000 / DAY * DAY;

    @Test
    public void infoTabShowsTheUserSummaryAndPullReloadsIt() throws Exception {
        // Registrations at 07:00 and 17:00 give 10 worked hours against the 8-hour day set by
        // everyDayWorks, which the "10h / 8h" assertions below read back.
        everyDayWorks();
        event(1, 1, today + 7 * 3600);
        event(1, 2, today + 17 * 3600);
        MainActivity main = loginAs("novak", "novak123");
        View info = page(main, 0);
        // The summary is filled in after login, so the name is waited for first and the other
        // fields are read once it is there.
        waitFor(() -> text(info, R.id.info_name).equals("Jan Novák"));
        assertEquals("Technician", text(info, R.id.info_position));
        assertEquals("Head office", text(info, R.id.info_group));
        assertEquals("Departure", text(info, R.id.info_last_access_name));
        // The last access is the 17:00 registration, the later of the two, and it carries code 2.
        assertEquals(format("HH:mm dd.MM.yyyy", today + 17 * 3600), text(info, R.id.info_last_access_time));
        ImageView icon = info.findViewById(R.id.info_last_access_icon);
        assertEquals(R.drawable.exit, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#F44336"), PorterDuff.Mode.SRC_IN), icon.getColorFilter());
        ProgressBar day = info.findViewById(R.id.info_day_progress);
        // Four values are packed into one string so a failure shows all of them at once: worked
        // hours, target hours, the bar's secondary progress (via bar) and its primary progress.
        assertEquals("10h / 8h / 100 / 25", text(info, R.id.info_day_worked) + " / " + text(info, R.id.info_day_to) + " / " + bar(info, R.id.info_day_progress)
                + " / " + day.getProgress());
        assertEquals("10h / 8h / 100", text(info, R.id.info_fragment_selected_day_worked) + " / " + text(info, R.id.info_fragment_selected_day_to)
                + " / " + bar(info, R.id.info_fragment_selected_day_progress));
        assertEquals("10h", text(info, R.id.info_month_worked));
        assertEquals("3 d / 1 d", text(info, R.id.info_vacation_planned));
        assertEquals("20 d / 4 d", text(info, R.id.info_vacation_available));
        assertEquals(View.VISIBLE, info.findViewById(R.id.info_fragment_sickday_title).getVisibility());

        // no registrations left, and no colour for that state: the refresh shows it and clears the overflow
        synchronized (portal) {
            portal.data().put("events", new JSONArray());
            portal.data().getJSONObject("noEvent").remove("av");
        }
        pullToRefresh(info.findViewById(R.id.info_fragment_swipe_refresh));
        waitFor(() -> text(info, R.id.info_last_access_name).equals("No registration"));
        // Both progress values must drop to 0 rather than keep the 100 and 25 shown after the
        // first load.
        assertEquals("0 / 0", day.getSecondaryProgress() + " / " + day.getProgress());

        // a refresh that fails stops the spinner
        SwipeRefreshLayout swipe = info.findViewById(R.id.info_fragment_swipe_refresh);
        // Port 1 on the loopback address is a host where the connection is refused, so the next
        // refresh fails.
        pref("portal_host", "127.0.0.1:1");
        pullToRefresh(swipe);
        // Only the spinner stopping is checked here; the texts from the previous load are not
        // asserted.
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void planTabListsTheDaysAroundTodayAndGrowsOnOverScroll() throws Exception {
        // Sets first_run to false beforehand; without it the first visit to the plan tab starts
        // the help screen, as planHelpShowsOnTheFirstPlanTabUntilConfirmed shows.
        noPlanHelp();
        everyDayWorks();
        event(1, 1, today + 7 * 3600);
        // 07:00 to 13:00 is 6 hours, the "6h" sum expected on today's row.
        event(1, 2, today + 13 * 3600);
        synchronized (portal) {
            // One activity record for user 1, dated today, gives the "1" activity count on today's
            // row.
            portal.data().getJSONArray("activityData").put(new JSONObject().put("jr", 900).put("user", 1).put("ja", 10).put("jb", "Customer visit")
                    .put("jo", today).put("jp", today + 9 * 3600).put("ju", "[]").put("length", 3600));
        }
        MainActivity main = loginAs("novak", "novak123");
        ListView list = planList(main);
        // Row 10 is today: the first 31 rows run from 10 days before today to 20 days after.
        View row = list.getAdapter().getView(10, null, list);
        assertEquals(format("EE", today).toUpperCase() + " " + format("dd.MM.", today), text(row, R.id.item_plan_day_date));
        // 75 is 6 hours out of the 8-hour maximum, as a percentage.
        assertEquals("6h / 0h / 8h / 75", text(row, R.id.item_plan_day_sum) + " / " + text(row, R.id.item_plan_day_min) + " / " + text(row, R.id.item_plan_day_max)
                + " / " + bar(row, R.id.item_plan_day_progress));
        assertEquals("08:00 - 16:30", text(row, R.id.item_plan_day_start) + " - " + text(row, R.id.item_plan_day_end));
        assertEquals(3, ((LinearLayout) row.findViewById(R.id.item_plan_day_plan)).getChildCount());
        assertEquals(2, ((LinearLayout) row.findViewById(R.id.item_plan_day_flags)).getChildCount());
        assertEquals("1", text(row, R.id.item_plan_day_activity));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_plan_day_activity).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_plan_day_error).getVisibility());
        // Tomorrow has no registrations; INVISIBLE, unlike GONE, keeps the sum's space in the row.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(11, null, list).findViewById(R.id.item_plan_day_sum).getVisibility());

        // Each over-scroll is expected to add 11 days. Past the top, 31 rows become 42 and row 0
        // moves from today - 10 days to today - 21 days. Past the bottom, 42 become 53, and row 52
        // is today - 21 + 52 = today + 31 days.
        overScroll(list, -1000);
        waitFor(() -> list.getAdapter().getCount() == 42);
        assertTrue(text(list.getAdapter().getView(0, null, list), R.id.item_plan_day_date).endsWith(format("dd.MM.", today - 21 * DAY)));
        overScroll(list, 1000);
        waitFor(() -> list.getAdapter().getCount() == 53);
        assertTrue(text(list.getAdapter().getView(52, null, list), R.id.item_plan_day_date).endsWith(format("dd.MM.", today + 31 * DAY)));
    }

    @Test
    public void planDayOptionsRecalculateShowDetailAndOpenTheDayScreens() throws Exception {
        noPlanHelp();
        everyDayWorks();
        // Yesterday gets 08:00–10:00, 2 hours, and today gets 00:00–10:00, so the selected-day bar
        // starts on today's value of 25.
        long yesterday = today - DAY;
        event(1, 1, yesterday + 8 * 3600);
        event(1, 2, yesterday + 10 * 3600);
        event(1, 1, today);
        event(1, 2, today + 10 * 3600);
        MainActivity main = loginAs("novak", "novak123");
        ListView list = planList(main);
        View plan = page(main, 2);
        assertEquals(25, ((ProgressBar) plan.findViewById(R.id.plan_info_selected_day_progress)).getProgress());

        // Row 9 is yesterday, one before today's row 10.
        DialogFragment options = options(main, list, 9);
        assertEquals(format("dd.MM.", yesterday), text(options.requireView(), R.id.dialog_plan_options_date));
        click(options, R.id.dialog_plan_option_recalculation_button);
        // Recalculation moves the selected day to yesterday; its 2 hours replace today's figures,
        // and the progress drops from 25 to 0.
        waitFor(() -> text(plan, R.id.plan_info_selected_day_date).equals(format("dd.MM.yyyy", yesterday)));
        assertEquals("2h", text(plan, R.id.plan_info_selected_day_sum));
        assertEquals(0, ((ProgressBar) plan.findViewById(R.id.plan_info_selected_day_progress)).getProgress());

        click(options(main, list, 9), R.id.dialog_plan_option_detail_button);
        // The detail dialog is a framework android.app.DialogFragment found on getFragmentManager,
        // unlike the options dialog, which lives on the support manager.
        android.app.DialogFragment detail = (android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("PlanDetailDialog");
        ListView items = detail.getDialog().findViewById(R.id.dialog_plan_day_detail_list);
        waitFor(() -> items.getAdapter() != null);
        // Three entries for yesterday: position 0 is the plan, and position 1 is one of the
        // registrations.
        assertEquals(3, items.getAdapter().getCount());
        // the plan and the registrations keep their own colours
        View planItem = items.getAdapter().getView(0, null, items).findViewById(R.id.item_plan_day_detail_text);
        int planColour = ((GradientDrawable) planItem.getBackground()).getColor().getDefaultColor();
        View event = items.getAdapter().getView(1, null, items).findViewById(R.id.item_plan_day_detail_text);
        assertNotEquals(planColour, ((GradientDrawable) event.getBackground()).getColor().getDefaultColor());
        // Reading the plan item's colour again after building the registration's view checks that
        // giving the second item its colour did not also repaint the first one.
        assertEquals(planColour, ((GradientDrawable) planItem.getBackground()).getColor().getDefaultColor());
        detail.dismiss();
        // the detail closed before it arrives
        synchronized (portal) {
            click(options(main, list, 9), R.id.dialog_plan_option_detail_button);
            ((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("PlanDetailDialog")).dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs once the lock is released, so the reply to the dismissed dialog's request is
        // handled after the dialog is gone.
        settle();

        click(options(main, list, 9), R.id.dialog_plan_option_request_button);
        // Each screen gets yesterday in milliseconds; the request screen reads the key dateBundle,
        // while the two activity screens read date_bundle.
        assertEquals(yesterday * 1000, next(CreateRequestActivity.class).getLongExtra("dateBundle", 0));
        click(options(main, list, 9), R.id.dialog_plan_option_activity_preview_button);
        assertEquals(yesterday * 1000, next(ActivityPreviewActivity.class).getLongExtra("date_bundle", 0));
        click(options(main, list, 9), R.id.dialog_plan_option_create_activity_button);
        assertEquals(yesterday * 1000, next(ActivityChooseActivity.class).getLongExtra("date_bundle", 0));

        // recreated, the screen shows its pages again, and the options dialog it restores still works
        options(main, list, 9);
        MainActivity again;
        synchronized (portal) { // the plan is asked for again; over-scrolling before it arrives adds nothing
            // recreate replaces the activity, so the old main and its views are no longer the ones
            // on screen; from here on every view is looked up through again.
            mainScreen.recreate();
            again = mainScreen.get();
            shadowOf(Looper.getMainLooper()).idle();
            overScroll(page(again, 2).findViewById(R.id.plan_list_view), -1000);
        }
        // The restored dialog is looked up by tag on the new activity's support manager.
        click((DialogFragment) again.getSupportFragmentManager().findFragmentByTag("PlanOptionsDialog"), R.id.dialog_plan_option_recalculation_button);
        ListView days = page(again, 2).findViewById(R.id.plan_list_view);
        // 31 rows, not the 42 an accepted over-scroll would give.
        waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() == 31);
    }

    @Test
    public void planHelpShowsOnTheFirstPlanTabUntilConfirmed() {
        // first_run is not cleared here, so selecting the plan tab starts the help screen.
        MainActivity main = loginAs("novak", "novak123");
        show(main, 2);
        Intent help = next(HelpPlanActivity.class);
        Activity activity = Robolectric.buildActivity(HelpPlanActivity.class, help).setup().get();
        activity.findViewById(R.id.help_plan_fragment_ok).performClick();
        assertTrue(activity.isFinishing());
        show(main, 0);
        show(main, 2);
        // After the confirmation, leaving the plan tab and coming back starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void accessTabListsEventsAndPagesOnOverScroll() throws Exception {
        // Alternates user and code together: even i gives user 1 with code 1, odd i gives user 2
        // with code 2, one minute apart from 06:00 to 06:24.
        for (int i = 0; i < 25; i++) event(i % 2 == 0 ? 1 : 2, i % 2 == 0 ? 1 : 2, today + 6 * 3600 + i * 60);
        event(1, 1, today + 5 * 3600);
        // These two registrations are array entries 25 (05:00) and 26 (04:59), the oldest ones, so
        // newest-first they land at list positions 25 and 26.
        event(1, 7, today + 5 * 3600 - 60);
        synchronized (portal) {
            // Entry 25 is the 05:00 registration appended just after the loop.
            portal.data().getJSONArray("events").getJSONObject(25).put("alarm", "Door held open").put("edited", true).put("hidden", true);
            // Adds a terminal button for code 7, the code of the 04:59 registration.
            portal.data().getJSONArray("terminalButtons").put(new JSONArray("[7, \"Note\", 0, \"#000000\", 2, 0]"));
        }
        MainActivity main = loginAs("admin", "admin123");
        show(main, 3);
        ListView list = page(main, 3).findViewById(R.id.fragment_access_tab_list);
        // The first page holds 20 of the 27 registrations.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Arrival", text(row, R.id.item_access_event_name));
        assertEquals("Novák Jan", text(row, R.id.item_access_username));
        // Row 0 is the newest registration, i = 24 at 06:24, whose even index gives user 1 and
        // code 1.
        assertEquals(format("dd.MM.yyyy HH:mm:ss", today + 6 * 3600 + 24 * 60), text(row, R.id.item_access_time));
        assertEquals("Mobile app", text(row, R.id.item_access_reader));
        ImageView icon = row.findViewById(R.id.item_access_icon);
        assertEquals(R.drawable.arrival, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#4CAF50"), PorterDuff.Mode.SRC_IN), icon.getColorFilter());
        // a page that fails to load can be asked for again
        pref("portal_host", "127.0.0.1:1");
        // This over-scroll fails against the refused port; the next one, after the host is
        // restored, must still load the remaining 7 rows, making 27.
        overScroll(list, 1000);
        settle();
        pref("portal_host", portal.host());
        overScroll(list, 1000);
        waitFor(() -> list.getAdapter().getCount() == 27);

        // a recycled row shows only its own item's alarm, labels and icon
        row = list.getAdapter().getView(25, null, list);
        assertEquals("Door held open", text(row, R.id.item_access_event_alarm));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_access_edited).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_access_valid).getVisibility());
        // Passing the previous row back as convertView reuses it for position 26, so every field
        // the alarm row set must be reset there.
        row = list.getAdapter().getView(26, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.item_access_event_alarm).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_access_edited).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_access_valid).getVisibility());
        assertNull(((ImageView) row.findViewById(R.id.item_access_icon)).getDrawable());
        row = list.getAdapter().getView(25, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_access_event_alarm).getVisibility());
    }

    @Test
    public void presenceTabShowsConfiguredFieldsAndSearchIgnoresAccents() throws Exception {
        synchronized (portal) {
            // Sets the nested co/it entry in the second user's configuration to the list 3, 5, 1
            // before that user logs in.
            portal.data().getJSONArray("users").getJSONObject(1).getJSONObject("config").getJSONArray("aj").getJSONObject(0)
                    .put("co", new JSONObject().put("it", new JSONArray().put(3).put(5).put(1)));
        }
        event(1, 1, today + 7 * 3600);
        MainActivity main = loginAs("admin", "admin123");
        show(main, 4);
        View tab = page(main, 4);
        ListView list = tab.findViewById(R.id.present_manager_list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Lets the remaining posted work run after both rows appear, so the row views below are
        // built from complete data.
        settle();
        View novak = list.getAdapter().getView(0, null, list);
        assertEquals("Novák Jan", text(novak, R.id.item_employee_name));
        assertEquals("Technician", text(novak, R.id.item_employee_position));
        assertEquals("+420 111 222 333", text(novak, R.id.item_employee_work_phone));
        // Section and Skype are hidden on this row.
        assertEquals(View.GONE, novak.findViewById(R.id.item_employee_section).getVisibility());
        assertEquals(View.GONE, novak.findViewById(R.id.item_employee_skype).getVisibility());
        assertEquals("Arrival (" + format("HH:mm dd.MM.yyyy", today + 7 * 3600) + ")", text(novak, R.id.item_employee_access));
        assertEquals(View.VISIBLE, novak.findViewById(R.id.item_employee_access).getVisibility());
        // Only the first user has a registration, so the second row hides its access line.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.item_employee_access).getVisibility());

        EditText search = tab.findViewById(R.id.present_manager_search);
        // The query has no accents, yet it must still match the one accented name, leaving a
        // single row.
        search.setText("svobodova");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Svobodová Eva", text(list.getAdapter().getView(0, null, list), R.id.item_employee_name));
        search.setText("");
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void planOffersOnlyWhatTheDayAndTheConfigurationAllow() throws Exception {
        // The admin login has no schedule seeded, so its plan contains days with no data.
        noPlanHelp();
        MainActivity main = loginAs("admin", "admin123");
        ListView list = planList(main);
        int off = 0;
        while (((ESPlan) list.getAdapter().getItem(off)).isShowData()) off++;
        View row = list.getAdapter().getView(off, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_plan_day_message_container).getVisibility());
        assertEquals("Day off", text(row, R.id.item_plan_day_message));
        // options returns null because tapping a day off opens no dialog.
        assertNull(options(main, list, off));

        int work = off + 2;
        while (!((ESPlan) list.getAdapter().getItem(work)).isShowData()) work++;
        DialogFragment options = options(main, list, work);
        assertEquals(View.GONE, options.requireDialog().findViewById(R.id.dialog_plan_option_activity_preview_button).getVisibility());
        assertEquals(View.GONE, options.requireDialog().findViewById(R.id.dialog_plan_option_create_activity_button).getVisibility());
        synchronized (portal) {
            // The schedule is emptied after the options dialog is open, so the detail request that
            // follows comes back empty.
            portal.data().put("schedule", new JSONObject());
        }
        click(options, R.id.dialog_plan_option_detail_button);
        android.app.DialogFragment detail = (android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("PlanDetailDialog");
        waitFor(() -> detail.getDialog().findViewById(R.id.dialog_plan_day_detail_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.getDialog().findViewById(R.id.dialog_plan_day_detail_list).getVisibility());
    }

    /**
     * Appends one registration under the lock. af carries the code and ag the time in seconds; id
     * comes from portal.nextId so that each registration gets its own id.
     */
    private void event(int user, int code, long time) throws Exception {
        synchronized (portal) {
            portal.data().getJSONArray("events").put(new JSONObject().put("id", portal.nextId("event")).put("user", user).put("af", code).put("ag", time)
                    .put("jj", 0).put("ju", "").put("de", ""));
        }
    }

    private void everyDayWorks() throws Exception {
        JSONObject week = new JSONObject();
        // Keys "1" to "7" cover every weekday. 08:00–16:30 less the 12:00–12:30 pause is 8 hours,
        // the maximum shown on plan rows.
        for (int d = 1; d <= 7; d++) {
            week.put(String.valueOf(d), new JSONObject().put("from", "08:00").put("to", "16:30").put("pauseFrom", "12:00").put("pauseTo", "12:30").put("flex", false));
        }
        synchronized (portal) {
            portal.data().put("schedule", week);
        }
    }

    private static void noPlanHelp() {
        // commit writes synchronously, so the flag is stored before the plan tab is first shown.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first_run", false).commit();
    }

    private ListView planList(MainActivity main) {
        show(main, 2);
        ListView list = page(main, 2).findViewById(R.id.plan_list_view);
        // 31 rows is the first window of days; settle then lets the rest of the load finish before
        // the rows are inspected.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 31);
        settle();
        return list;
    }

    private static DialogFragment options(MainActivity main, ListView list, int position) {
        // The row view is built fresh and passed with id equal to position; idling then lets the
        // click open its dialog, and findFragmentByTag gives null when none opened.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PlanOptionsDialog");
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.requireDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View page(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // Reaches the page through the adapter's getItem rather than through the pager's children,
        // then returns that fragment's view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static void show(MainActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        // String.valueOf turns the CharSequence into a String for equals, and gives "null" rather
        // than throwing if the text is null.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    private static int bar(View root, int id) {
        // Returns the secondary progress; the tests read the primary progress separately with
        // getProgress.
        return ((ProgressBar) root.findViewById(id)).getSecondaryProgress();
    }

    private static String format(String pattern, long seconds) {
        // Seconds become milliseconds for Date; the pattern uses the default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /** Pulls the list past its top (dy < 0) or bottom as a drag does: AbsListView hands the overshoot to overScrollBy. */
    private static void overScroll(ListView list, int dy) throws Exception {
        // overScrollBy is protected on View, hence reflection. The arguments are deltaY = dy, the
        // current scrollY, zero scroll ranges and zero maximum overscroll, and isTouchEvent =
        // true, so the whole dy counts as overshoot.
        Method m = View.class.getDeclaredMethod("overScrollBy", int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class, boolean.class);
        m.setAccessible(true);
        m.invoke(list, 0, dy, 0, list.getScrollY(), 0, 0, 0, 0, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger down the layout; Robolectric never ends the spinner's animation, which is what notifies the listener, so this ends it. */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // Starts 10 px from the top, in the horizontal middle.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Twenty moves of 30 px each, 10 ms apart, drag the finger to y = 610, 600 px in all.
        for (int i = 1; i <= 20; i++) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 30, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 610, 0));
        // The gesture alone has to start the refresh; the steps below only stand in for the end of
        // the spinner's animation.
        assertTrue(swipe.isRefreshing());
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            // The spinner child is matched by its simple class name, since the test does not refer
            // to its type.
            if (swipe.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) end.invoke(swipe.getChildAt(i));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
