/*
 * Runs the request screens end to end against the portal PortalTest starts: each test logs in
 * through the login screen, opens a form or the request list, works the widgets as a user would,
 * then checks both what the screen shows and what the portal stored. Forms are opened through
 * openRequest, which fixes the form's date to the next Monday and switches the type spinner to a
 * given type flag. send taps Send and waits for the portal's toast, and lastRequest reads back the
 * newest stored request. Steps that depend on a reply from the app's request threads go through
 * waitFor rather than a single looper idle. Times are compared as UTC epoch seconds through sec,
 * which matches the UTC default zone PortalTest sets.
 */
package cz.solledor.mobile.sysdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import cz.solledor.mobile.sysdo.activity.AdministrationActivity;
import cz.solledor.mobile.sysdo.activity.CreateRequestActivity;
import cz.solledor.mobile.sysdo.activity.MainActivity;
import cz.solledor.mobile.sysdo.fragment.request.*;
import cz.solledor.mobile.sysdo.model.ESPlan;
import cz.solledor.mobile.sysdo.model.ESRequestObject;
import cz.solledor.mobile.sysdo.model.ESRequestType;

/**
 * JUnit builds a new instance for each test, so monday is computed per test;
 * TemporalAdjusters.next never returns today, so on a Monday the forms use the Monday a week
 * ahead.
 */
public class RequestsTest extends PortalTest {
    /** Next Monday (server days are UTC midnights; the forms send wall-clock times as UTC seconds). */
    private final LocalDate monday = LocalDate.now(ZoneOffset.UTC).with(TemporalAdjusters.next(DayOfWeek.MONDAY));
    /** The screen openRequest opened last. */
    private ActivityController<CreateRequestActivity> requestScreen;

    /**
     * Files a vacation from a day on the plan tab and expects the app to return to the main screen
     * on that same tab.
     */
    @Test
    public void vacationFiledFromAPlanDayReturnsToThePlanTab() throws Exception {
        MainActivity main = loginAs("novak", "novak123");
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(2).select();
        ListView days = main.findViewById(R.id.plan_list_view);
        int[] pos = {-1};
        // The lambda stores the row index through a one-element array, since a lambda cannot
        // assign a local; waitFor keeps polling while the adapter is missing or dayPosition gives
        // -1 because Monday's row has not arrived.
        waitFor(() -> days.getAdapter() != null && (pos[0] = dayPosition(days)) >= 0);
        days.performItemClick(days.getAdapter().getView(pos[0], null, days), pos[0], 0);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("PlanOptionsDialog") != null);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PlanOptionsDialog")).requireView()
                .findViewById(R.id.dialog_plan_option_request_button).performClick();
        // The plan dialog only asks the app to start the screen; next takes that intent from the
        // shadow application, and building the activity from it passes its extras on to the form.
        CreateRequestActivity a = Robolectric.buildActivity(CreateRequestActivity.class, next(CreateRequestActivity.class)).setup().get();
        waitFor(() -> form(a) instanceof RequestVacationForm);
        Spinner types = a.findViewById(R.id.request_type_spinner);
        // The portal's type list yields 16 spinner entries; everyTypeFlagOpensItsForm adds one
        // type and expects 17.
        assertEquals(16, types.getCount());
        assertEquals("Vacation", ((ESRequestType) types.getSelectedItem()).getName());
        assertTrue(((ToggleButton) a.findViewById(R.id.request_vacation_type_whole_days)).isChecked());
        // The start date comes from the plan day that was tapped and is shown with a two-digit day
        // and month, dot-separated.
        assertEquals(monday.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")), ((TextView) a.findViewById(R.id.request_vacation_date_from)).getText().toString());
        // Monday plus four days is the Friday of the same week.
        pickDate(a, R.id.request_vacation_date_to, monday.plusDays(4));
        assertEquals(monday.plusDays(4).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")), ((TextView) a.findViewById(R.id.request_vacation_date_to)).getText().toString());
        ((EditText) a.findViewById(R.id.request_note)).setText("Summer");
        send(a, "The request \"Vacation\" was sent.");
        // With whole days checked the stored data carries rc 1 and both ends as UTC midnights in
        // seconds, ra Monday's and rb Friday's, 4 × 86400 = 345600 s apart.
        JSONObject d = lastRequest(128);
        assertEquals("Summer", d.getString("hg"));
        assertEquals(1, d.getInt("rc"));
        assertEquals(sec(monday.atStartOfDay()), d.getLong("ra"));
        assertEquals(sec(monday.plusDays(4).atStartOfDay()), d.getLong("rb"));
        // After sending, the app starts MainActivity again; the selected tab must be index 2, the
        // plan tab the request began from.
        MainActivity back = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup().get();
        assertEquals(2, ((TabLayout) back.findViewById(R.id.main_tabs)).getSelectedTabPosition());
    }

    @Test
    public void halfDayAndCustomSlotsComeFromThePortal() throws Exception {
        // Puts an rm array holding 3 on the second request type in the portal's data before
        // loginAs, so the change is in place before the app first talks to the portal.
        portal.data().getJSONArray("requestTypes").getJSONObject(1).put("rm", new JSONArray("[3]"));
        loginAs("novak", "novak123");
        CreateRequestActivity a = openRequest(128, RequestVacationForm.class);
        // Switching to half days makes the form fetch its slots; the spinner must then hold two,
        // and the portal log must show /mobile/requestVacationTimes.
        a.findViewById(R.id.request_vacation_type_half_days).performClick();
        Spinner half = a.findViewById(R.id.request_vacation_times);
        waitFor(() -> half.getAdapter() != null && half.getCount() == 2);
        assertEquals("08:00 - 12:00", label(half, 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.request_vacation_container_times).getVisibility());
        // Picking index 1, the second slot, must store rc 2 and rd equal to Monday 12:30 as UTC
        // seconds, that is Monday's midnight plus 45000 s; rd is compared as a string, unlike ra
        // and rb in the whole-day case.
        half.setSelection(1, false);
        send(a, "The request \"Vacation\" was sent.");
        JSONObject d = lastRequest(128);
        assertEquals(2, d.getInt("rc"));
        assertEquals(String.valueOf(sec(monday.atTime(12, 30))), d.getString("rd"));
        assertTrue(portal.log().contains("/mobile/requestVacationTimes"));

        // A sick day allowed only as custom hours opens in that mode and loads its hours by itself.
        CreateRequestActivity sick = openRequest(16777216, RequestSickDayForm.class);
        Spinner from = sick.findViewById(R.id.request_vacation_custom_from), to = sick.findViewById(R.id.request_vacation_custom_to);
        // The custom-hours spinners fill with no tap; the wait ends when the to spinner holds 10
        // entries, the last one labelled 16:30.
        waitFor(() -> to.getAdapter() != null && to.getCount() == 10);
        assertTrue(((ToggleButton) sick.findViewById(R.id.request_vacation_type_custom)).isChecked());
        assertEquals(View.GONE, sick.findViewById(R.id.request_vacation_type_whole_days).getVisibility());
        assertEquals("16:30", label(to, 9));
        // From index 1 and to index 3 must store rk as Monday 09:00 and rl as Monday 11:00, with
        // rc 3.
        from.setSelection(1, false);
        to.setSelection(3, false);
        send(sick, "The request \"Sick day\" was sent.");
        d = lastRequest(16777216);
        assertEquals(3, d.getInt("rc"));
        assertEquals(String.valueOf(sec(monday.atTime(9, 0))), d.getString("rk"));
        assertEquals(String.valueOf(sec(monday.atTime(11, 0))), d.getString("rl"));

        // leaving the form while its slots load
        CreateRequestActivity left = openRequest(128, RequestVacationForm.class);
        // The half-days tap and the screen's teardown both run while this thread holds the portal
        // object's monitor, so any portal code that synchronizes on that object cannot go on until
        // the activity is destroyed.
        synchronized (portal) {
            left.findViewById(R.id.request_vacation_type_half_days).performClick();
            requestScreen.pause().stop().destroy();
        }
        // settle waits until no request thread is left; anything such a thread throws is collected
        // by PortalTest's handler and fails the test in stopPortal.
        settle();
    }

    /**
     * Checks a from-to form's fund line and its date rule, then a work-time form's start time and
     * length.
     */
    @Test
    public void fromToFormTellsAMistakeThenWorkFormSendsItsLength() throws Exception {
        loginAs("novak", "novak123");
        CreateRequestActivity a = openRequest(256, RequestPaidLeaveForm.class);
        TextView fund = a.findViewById(R.id.request_from_to_fund);
        assertEquals(View.VISIBLE, fund.getVisibility());
        assertEquals("Paid leave left: 3 d", fund.getText().toString().trim());
        // The request count before the bad send, so the test can show that the refused send stored
        // nothing.
        int stored = portal.data().getJSONArray("requests").length();
        // An end on Sunday, the day before the Monday start, must be refused in the app: the error
        // toast appears, the screen does not finish and the portal's count stays the same.
        pickDate(a, R.id.request_sickens_date_to, monday.minusDays(1));
        a.findViewById(R.id.request_send).performClick();
        waitFor(() -> "The end is before the start.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals(stored, portal.data().getJSONArray("requests").length());
        pickDate(a, R.id.request_sickens_date_to, monday.plusDays(2));
        send(a, "The request \"Paid leave\" was sent.");
        JSONObject d = lastRequest(256);
        // A valid range, Monday to Wednesday, is stored as the two UTC midnights in seconds.
        assertEquals(sec(monday.atStartOfDay()), d.getLong("ra"));
        assertEquals(sec(monday.plusDays(2).atStartOfDay()), d.getLong("rb"));

        // Flag 1028 must switch the screen to the overtime form.
        CreateRequestActivity w = openRequest(1028, RequestOvertimeForm.class);
        pickDate(w, R.id.request_date_picker_from, monday.plusDays(1));
        pickTime(w, R.id.request_time_picker_from, 17, 15);
        assertEquals("17:15", ((TextView) w.findViewById(R.id.request_time_picker_from)).getText().toString());
        ((EditText) w.findViewById(R.id.request_length_hours)).setText("2");
        ((EditText) w.findViewById(R.id.request_length_mins)).setText("30");
        send(w, "The request \"Overtime\" was sent.");
        d = lastRequest(1028);
        assertEquals(sec(monday.plusDays(1).atTime(17, 15)), d.getLong("ra"));
        // The length fields of 2 h and 30 min are sent as seconds: 2 × 3600 + 30 × 60 = 9000.
        assertEquals(9000, d.getInt("rg"));

        // a date picker the recreated screen restores can still be confirmed
        openRequest(256, RequestPaidLeaveForm.class).findViewById(R.id.request_sickens_date_to).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate tears the screen down and builds it again, and the open date picker comes back
        // as a restored dialog; getLatestDialog returns it, and confirming it with the looper run
        // afterwards makes any crash in the confirm handling fail the test.
        requestScreen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DatePickerDialog restored = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        restored.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the reader list, the access types loaded for the chosen reader, and the ids and time
     * the event request stores.
     */
    @Test
    public void eventRequestOffersTheReadersAndTheirAccessTypes() throws Exception {
        loginAs("novak", "novak123");
        // Flag -1 selects the event form.
        CreateRequestActivity a = openRequest(-1, RequestEventForm.class);
        Spinner readers = a.findViewById(R.id.request_reader), accessTypes = a.findViewById(R.id.request_access_type);
        // The reader spinner starts with the app's choose-reader prompt, followed by the three
        // readers in the portal's order.
        assertEquals(Arrays.asList(a.getString(R.string.request_create_choose_reader), "Main entrance", "Warehouse", "Office floor 2"), labels(readers));
        readers.setSelection(2, false);
        // Choosing a reader loads its access types; the wait ends once two are listed.
        waitFor(() -> accessTypes.getCount() == 2);
        assertEquals(Arrays.asList("Arrival", "Departure"), labels(accessTypes));
        accessTypes.setSelection(1, false);
        pickTime(a, R.id.request_time_picker_from, 7, 45);
        ((EditText) a.findViewById(R.id.request_note)).setText("Forgot the card");

        send(a, "The request \"Missing registration\" was sent.");
        JSONObject d = lastRequest(-1);
        // After reader position 2 and access type position 1 the stored data must hold rri 2 and
        // ati 2, and ra must be Monday 07:45 as UTC seconds.
        assertEquals(2, d.getInt("rri"));
        assertEquals(2, d.getInt("ati"));
        assertEquals(sec(monday.atTime(7, 45)), d.getLong("ra"));
        assertEquals("Forgot the card", d.getString("hg"));
    }

    @Test
    public void everyTypeFlagOpensItsForm() throws Exception {
        // Appends a type with flag 8 named Other, so the spinner has one entry more than the 16
        // the first test expects; the map pairs that flag with RequestEmptyFragment.
        portal.data().getJSONArray("requestTypes").put(new JSONObject().put("rf", 8).put("rn", "Other").put("rcf", 0));
        loginAs("novak", "novak123");
        // Keyed by type flag: each spinner entry's flag is looked up, so the order of the puts
        // does not matter, but every flag in the spinner must be a key.
        Map<Long, Class<? extends Fragment>> forms = new LinkedHashMap<>();
        forms.put(128L, RequestVacationForm.class);
        forms.put(16777216L, RequestSickDayForm.class);
        forms.put(16L, RequestDoctorForm.class);
        forms.put(32L, RequestSicknessForm.class);
        forms.put(64L, RequestBusLeaveForm.class);
        forms.put(256L, RequestPaidLeaveForm.class);
        forms.put(512L, RequestUnpaidLeaveForm.class);
        forms.put(1028L, RequestOvertimeForm.class);
        forms.put(2052L, RequestCompensationForm.class);
        forms.put(132100L, RequestOvertimeFlexForm.class);
        forms.put(133124L, RequestCompensationFlexForm.class);
        forms.put(262144L, RequestFamilyCareForm.class);
        forms.put(2097152L, RequestPrivateLeaveForm.class);
        forms.put(536870912L, RequestHomeOfficeForm.class);
        forms.put(4294967296L, RequestEmergencyForm.class);
        forms.put(-1L, RequestEventForm.class);
        forms.put(8L, RequestEmptyFragment.class);
        CreateRequestActivity a = openRequest(128, RequestVacationForm.class);
        Spinner types = a.findViewById(R.id.request_type_spinner);
        // 17 flags in the map must match 17 entries in the spinner.
        assertEquals(forms.size(), types.getCount());
        for (int i = 0; i < types.getCount(); i++) {
            int p = i;
            // Each selection replaces the fragment in fragment_container, and the wait ends only
            // when the form class mapped to that flag is shown.
            types.setSelection(p, false);
            Class<? extends Fragment> expected = forms.get(((ESRequestType) types.getItemAtPosition(p)).getTypeFlag());
            waitFor(() -> expected.isInstance(form(a)));
        }
    }

    /**
     * An admin sees every request, approves a waiting one, and the row and the portal's stored
     * state both change.
     */
    @Test
    public void adminApprovesAWaitingRequestAndTheRowShowsIt() throws Exception {
        MainActivity main = loginAs("admin", "admin123");
        shadowOf(main).clickMenuItem(R.id.menu_main_requests);
        // The requests menu item starts AdministrationActivity with BUNDLE_FRAGMENT 2; the owner
        // tests build that screen directly with the same extra.
        Intent intent = next(AdministrationActivity.class);
        assertEquals(2, intent.getIntExtra("BUNDLE_FRAGMENT", 0));
        AdministrationActivity adm = Robolectric.buildActivity(AdministrationActivity.class, intent).setup().get();
        ListView list = adm.findViewById(R.id.request_item_list);
        // The admin's list must hold three requests; novak's, in the next tests, holds two before
        // any are added.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Rows are found by request id through position, not by list order.
        int row = position(list, 1);
        assertEquals("Jan Novák", rowText(list, row, R.id.item_request_username));
        assertEquals("Vacation", rowText(list, row, R.id.item_request_type));
        assertEquals(adm.getString(R.string.request_state_wait), rowText(list, row, R.id.item_request_state));
        assertEquals(adm.getString(R.string.request_state_approve), rowText(list, position(list, 2), R.id.item_request_state));
        assertEquals(adm.getString(R.string.request_state_pending), rowText(list, position(list, 3), R.id.item_request_state));

        // A waiting request's dialog must offer approve, reject and pending, in the order
        // shownActions checks them.
        View dialog = openApprove(adm, list, row);
        assertEquals("Jan Novák - Vacation", ((TextView) dialog.findViewById(R.id.dialog_request_approve_name)).getText().toString());
        assertEquals(Arrays.asList(R.id.dialog_request_approve_button, R.id.dialog_request_reject_button, R.id.dialog_request_pending_button), shownActions(dialog));
        dialog.findViewById(R.id.dialog_request_approve_button).performClick();
        // After the approve reply the row must show the approved state and the portal must store
        // state 1 for request 1.
        waitFor(() -> "Request approved.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(adm.getString(R.string.request_state_approve), rowText(list, row, R.id.item_request_state));
        assertEquals(1, request(1).getInt("state"));
        // The new flags from the portal leave only rejecting the approved request.
        assertEquals(Arrays.asList(R.id.dialog_request_reject_button), shownActions(openApprove(adm, list, row)));
    }

    /**
     * The owner of the requests sees only retract on a waiting one and only cancellation on an
     * approved one.
     */
    @Test
    public void ownerMayRetractWaitingAndCancelApprovedRequests() throws Exception {
        loginAs("novak", "novak123");
        AdministrationActivity adm = Robolectric.buildActivity(AdministrationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdministrationActivity.class).putExtra("BUNDLE_FRAGMENT", 2)).setup().get();
        ListView list = adm.findViewById(R.id.request_item_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList(R.id.dialog_request_retract_button), shownActions(openApprove(adm, list, position(list, 1))));
        ((DialogFragment) adm.getSupportFragmentManager().findFragmentByTag("RequestApproveDialog")).dismiss();
        // Running the looper completes the dismissal; openApprove finds the dialog by tag, so a
        // leftover dialog would end its wait before the next row tap opened a new one.
        shadowOf(Looper.getMainLooper()).idle();
        int row = position(list, 2);
        View dialog = openApprove(adm, list, row);
        // Request 2 must offer only cancellation; once the portal answers, the row must show the
        // cancellation state.
        assertEquals(Arrays.asList(R.id.dialog_request_storno_button), shownActions(dialog));
        dialog.findViewById(R.id.dialog_request_storno_button).performClick();
        waitFor(() -> "Request cancellation asked.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(adm.getString(R.string.request_state_storno), rowText(list, row, R.id.item_request_state));
        // A further tap on that row must open no dialog; the idle runs any pending work before the
        // null check.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(adm.getSupportFragmentManager().findFragmentByTag("RequestApproveDialog"));
    }

    /**
     * Fills the store past one page and checks that the list fetches the rest when pulled past its
     * end.
     */
    @Test
    public void requestsListLoadsTwentyAtATime() throws Exception {
        JSONArray all = portal.data().getJSONArray("requests");
        // Adds 22 copies of the first stored request with ids 100 to 121 and created times
        // 1700000000 to 1700000021.
        for (int i = 0; i < 22; i++) all.put(new JSONObject(all.getJSONObject(0).toString()).put("id", 100 + i).put("created", 1700000000 + i));
        loginAs("novak", "novak123");
        AdministrationActivity adm = Robolectric.buildActivity(AdministrationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdministrationActivity.class).putExtra("BUNDLE_FRAGMENT", 2)).setup().get();
        ListView list = adm.findViewById(R.id.request_item_list);
        // The first page must hold 20 rows; after the pull the list must grow to 24, four more.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        pullPastBottom(list);
        waitFor(() -> list.getAdapter().getCount() == 24);
        // the appended page opens where the user left off
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A first visible position above 0 means the list did not jump back to the top when the
        // rows were added.
        assertTrue(list.getFirstVisiblePosition() > 0);
    }

    // --- helpers ---

    private CreateRequestActivity openRequest(long flag, Class<? extends Fragment> formClass) {
        // dateBundle is in milliseconds: Monday's UTC midnight in seconds times 1000.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateRequestActivity.class).putExtra("dateBundle", sec(monday.atStartOfDay()) * 1000);
        requestScreen = Robolectric.buildActivity(CreateRequestActivity.class, intent).setup();
        CreateRequestActivity a = requestScreen.get();
        Spinner types = a.findViewById(R.id.request_type_spinner);
        // Waits for the first form, so the spinner holds its types before the loop scans them.
        waitFor(() -> form(a) != null);
        // Two-argument setSelection throughout: Robolectric's one-argument one fires the listener at once and again on layout.
        for (int i = 0; i < types.getCount(); i++) if (((ESRequestType) types.getItemAtPosition(i)).getTypeFlag() == flag) types.setSelection(i, false);
        waitFor(() -> formClass.isInstance(form(a)));
        return a;
    }

    /** Swipes a finger up the list again and again, until it pulls past the end and the next page is asked for. */
    private void pullPastBottom(ListView list) {
        // x is the list's middle and y lies five pixels above its bottom; asked counts the
        // /mobile/getRequests calls logged so far.
        int x = list.getWidth() / 2, y = list.getHeight() - 5, asked = Collections.frequency(portal.log(), "/mobile/getRequests");
        // At most 20 swipes, stopping as soon as a new getRequests call shows in the log; if none
        // comes the method just returns and the caller's waitFor fails.
        for (int n = 0; n < 20 && Collections.frequency(portal.log(), "/mobile/getRequests") == asked; n++) {
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // Ten moves of 40 px, 10 ms apart, carry the finger 400 px up over 100 ms; the up
            // event at t + 110 ends the gesture at that last point.
            for (int i = 1; i <= 10; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 400, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The form shown is the fragment in fragment_container; this gives null until the screen
     * attaches one.
     */
    private static Fragment form(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private int dayPosition(ListView days) {
        // Each plan's getTime is compared with Monday's midnight in milliseconds; -1 when no row
        // matches yet.
        for (int i = 0; i < days.getAdapter().getCount(); i++)
            if (((ESPlan) days.getAdapter().getItem(i)).getTime() == sec(monday.atStartOfDay()) * 1000) return i;
        return -1;
    }

    private void pickDate(Activity a, int button, LocalDate date) {
        a.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so June, month value 6, is passed as 5.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickTime(Activity a, int button, int hour, int minute) {
        a.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.TimePickerDialog dialog = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime takes the hour on the 24-hour clock, so 17:15 is passed as 17 and 15.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps Send, waits for the portal's message and checks that the form closed. */
    private void send(CreateRequestActivity a, String message) {
        a.findViewById(R.id.request_send).performClick();
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
    }

    /**
     * The newest stored request is the last in the portal's array; it must carry the given flag
     * and the waiting state, and its nested data object is returned.
     */
    private JSONObject lastRequest(long flag) throws Exception {
        JSONArray all = portal.data().getJSONArray("requests");
        JSONObject r = all.getJSONObject(all.length() - 1);
        assertEquals(flag, r.getLong("rf"));
        assertEquals(ESRequestObject.REQUEST_STATE_WAIT, r.getInt("state"));
        return r.getJSONObject("data");
    }

    private JSONObject request(int id) throws Exception {
        JSONArray all = portal.data().getJSONArray("requests");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("id") == id) return all.getJSONObject(i);
        // null when no stored request has the id, so a caller reading a field from it gets a
        // NullPointerException.
        return null;
    }

    /**
     * Reads a wall-clock time as if it were UTC: Monday 12:30 gives Monday's midnight in seconds
     * plus 45000.
     */
    private static long sec(LocalDateTime t) {
        return t.toEpochSecond(ZoneOffset.UTC);
    }

    private static String label(AdapterView<?> spinner, int position) {
        // Renders the item's view and reads its item_enroll_text, so it works only for adapters
        // whose rows contain that view.
        return ((TextView) spinner.getAdapter().getView(position, null, spinner).findViewById(R.id.item_enroll_text)).getText().toString();
    }

    private static java.util.List<String> labels(AdapterView<?> spinner) {
        java.util.List<String> l = new java.util.ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) l.add(label(spinner, i));
        return l;
    }

    private static int position(ListView list, int id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (((ESRequestObject) list.getAdapter().getItem(i)).getId() == id) return i;
        return -1;
    }

    private static String rowText(ListView list, int row, int id) {
        // Renders a new row view for the position instead of reading a shown one, so it reflects
        // the adapter's current data even for rows off screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private View openApprove(FragmentActivity a, ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        // Waits until the tagged fragment is a dialog and has built its view, since the action
        // buttons are looked up in that view.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("RequestApproveDialog") instanceof DialogFragment
                && ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("RequestApproveDialog")).getView() != null);
        return a.getSupportFragmentManager().findFragmentByTag("RequestApproveDialog").requireView();
    }

    private static java.util.List<Integer> shownActions(View dialog) {
        java.util.List<Integer> shown = new java.util.ArrayList<>();
        // The eight action buttons are checked in a fixed order, so callers compare results as
        // ordered lists; GONE and INVISIBLE both count as hidden.
        for (int id : new int[]{R.id.dialog_request_approve_button, R.id.dialog_request_reject_button, R.id.dialog_request_retract_button,
                R.id.dialog_request_storno_button, R.id.dialog_request_approve_storno_button, R.id.dialog_request_reject_storno_button,
                R.id.dialog_request_pending_button, R.id.dialog_request_wait_button})
            if (dialog.findViewById(id).getVisibility() == View.VISIBLE) shown.add(id);
        return shown;
    }
}
