/*
 * Robolectric tests of the administration screens, each logged in as the admin. open logs in,
 * picks a menu item and keeps the screen's controller for recreate, and changes to the portal's
 * data are made inside blocks synchronized on portal so they fall between its replies. Where the
 * app waits on delayed work, poll moves the main looper clock 250 ms for each failed check. The
 * before and after methods switch on real spinner selection for each test and put the old setting
 * back.
 */
package cz.solledor.mobile.sysdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.andrognito.patternlockview.PatternLockView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import cz.solledor.mobile.sysdo.activity.AddUserActivity;
import cz.solledor.mobile.sysdo.activity.AdministrationActivity;
import cz.solledor.mobile.sysdo.activity.EnrollActivity;
import cz.solledor.mobile.sysdo.activity.MainActivity;
import cz.solledor.mobile.sysdo.activity.NfcActivity;
import cz.solledor.mobile.sysdo.dialog.LockPatternDialog;
import cz.solledor.mobile.sysdo.fragment.UserAdministrationFragment;
import cz.solledor.mobile.sysdo.model.ESDoor;
import cz.solledor.mobile.sysdo.model.ESEnrollReader;
import cz.solledor.mobile.sysdo.model.ESEnrollUser;
import cz.solledor.mobile.sysdo.model.ESGroup;

/** Reader administration, adding and enrolling users, user administration and settings, as the admin (bits 128 and 512). */
public class AdministrationTest extends PortalTest {

    private static final String REAL_SELECTION = "robolectric.useRealSpinnerSelection";
    /**
     * Read when the test instance is built, before the before method changes it; null means the
     * property was unset, which the after method restores by clearing it.
     */
    private final String selection = System.getProperty(REAL_SELECTION);
    private ActivityController<AdministrationActivity> adminScreen;

    /** Spinners report a selection on layout, when it changes, as on Android (AdminReaderFragment's spinners select each other). */
    @Before
    public void realSpinnerSelection() {
        // Set before any screen is built, so every spinner in the test uses it.
        System.setProperty(REAL_SELECTION, "true");
    }

    @After
    public void restoreSpinnerSelection() {
        if (selection == null) System.clearProperty(REAL_SELECTION);
        else System.setProperty(REAL_SELECTION, selection);
    }

    @Test
    public void readerAdministrationShowsTheReaderAndRunsItsOperations() throws Exception {
        AdministrationActivity admin = openMainEntrance();
        // Once loaded, the group and door spinners show Head office and Garage gate.
        assertEquals("Head office", ((ESGroup) ((Spinner) admin.findViewById(R.id.admin_group)).getSelectedItem()).getName());
        assertEquals("Garage gate", ((ESDoor) ((Spinner) admin.findViewById(R.id.admin_door)).getSelectedItem()).getName());
        // Restart and temporary admin each need a confirmation and end with their own toast.
        confirm(admin, R.id.admin_button_remote_restart, R.string.admin_remote_restart_complete);
        confirm(admin, R.id.admin_button_add_temp_admin, R.string.admin_add_user_to_reader_complete);
        Button open = admin.findViewById(R.id.admin_button_open_door);
        open.performClick();
        // The button is disabled while the open runs and enabled again once its polls end.
        assertFalse(open.isEnabled());
        assertEquals("Garage gate opened", awaitAlert("Opening Garage gate"));
        poll(open::isEnabled);

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        synchronized (portal) {
            // With fj 0 on the first reader the open fails at once: the alert says the reader is
            // not communicating and the button stays enabled.
            portal.data().getJSONArray("readers").getJSONObject(0).put("fj", 0);
        }
        open.performClick();
        assertEquals("Main entrance is not communicating", awaitAlert("Opening Garage gate"));
        assertTrue(open.isEnabled());

        // a wait that outlasts the polls, and an open the reader refuses, leave the button usable
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        synchronized (portal) {
            portal.data().getJSONArray("readers").getJSONObject(0).put("fj", 1);
            portal.data().put("openDoorPolls", 1);
        }
        open.performClick();
        assertFalse(open.isEnabled());
        poll(open::isEnabled);
        // a poll of the wait may still be on its way: let its answer and the open interval ("ro", 5 s) pass first
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        synchronized (portal) {
            // fi 15 on the reader makes it refuse the open; the button comes back and no dialog is
            // left showing.
            portal.data().getJSONArray("readers").getJSONObject(0).put("fi", 15);
        }
        open.performClick();
        assertFalse(open.isEnabled());
        poll(open::isEnabled);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addedUserIsEnrolledOnTheReader() throws Exception {
        AdministrationActivity admin = openMainEntrance();
        admin.findViewById(R.id.admin_button_add_user).performClick();
        AddUserActivity add = Robolectric.buildActivity(AddUserActivity.class, next(AddUserActivity.class)).setup().get();
        add.findViewById(R.id.add_user_button_add_and_enroll).performClick();
        // With both names empty only the validation toast appears.
        assertEquals(add.getString(R.string.add_user_validation), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.add_user_first_name)).setText("Petr");
        ((EditText) add.findViewById(R.id.add_user_last_name)).setText("Dvořák");
        add.findViewById(R.id.add_user_button_add_and_enroll).performClick();

        Intent enrolIntent = next(EnrollActivity.class);
        EnrollActivity enroll;
        synchronized (portal) { // a method tapped before the user list has loaded starts nothing
            enroll = Robolectric.buildActivity(EnrollActivity.class, enrolIntent).setup().get();
            enroll.findViewById(R.id.enroll_fingerprint_1).performClick();
        }
        Spinner employees = enroll.findViewById(R.id.enroll_employee);
        // The employee spinner is enabled once the user list has loaded, with the new user
        // selected and shown as full name plus login.
        waitFor(employees::isEnabled);
        assertEquals("Petr Dvořák (pdvořák)", ((ESEnrollUser) employees.getSelectedItem()).getFullNameAndLogin());
        // toastAfter waits for a new toast, so two starts in a row each yield their own
        // enroll_start_ok.
        assertEquals(enroll.getString(R.string.enroll_start_ok), toastAfter(() -> enroll.findViewById(R.id.enroll_fingerprint_1).performClick()));
        assertEquals(enroll.getString(R.string.enroll_start_ok), toastAfter(() -> enroll.findViewById(R.id.enroll_face).performClick()));
        // a method the reader refuses to start is not saved
        synchronized (portal) {
            // ff 13 on the reader makes the next start fail with enroll_start_error.
            portal.data().getJSONArray("readers").getJSONObject(0).put("ff", 13);
        }
        assertEquals(enroll.getString(R.string.enroll_start_error), toastAfter(() -> enroll.findViewById(R.id.enroll_fingerprint_2).performClick()));
        enroll.findViewById(R.id.enroll_continue).performClick();
        // The save dialog shows no row for fingerprint 2, the method that failed to start.
        Dialog closed = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, closed.findViewById(R.id.enroll_save_fingerprint_2).getVisibility());
        // closing the save dialog halfway stops checking the reader
        waitFor(() -> ((ProgressBar) closed.findViewById(R.id.enroll_save_progress)).getProgress() == 50);
        // Cancelled at 50 percent; six seconds of clock and settle then show the reader was
        // checked only once.
        closed.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        settle();
        assertEquals(1, Collections.frequency(portal.log(), "/mobile/enroll/checkAndSave"));

        // Methods are started again for a second save, which reaches the complete title and 100
        // percent.
        assertEquals(enroll.getString(R.string.enroll_start_ok), toastAfter(() -> enroll.findViewById(R.id.enroll_fingerprint_1).performClick()));
        assertEquals(enroll.getString(R.string.enroll_start_ok), toastAfter(() -> enroll.findViewById(R.id.enroll_face).performClick()));
        enroll.findViewById(R.id.enroll_continue).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        TextView title = save.findViewById(R.id.enroll_save_title);
        poll(() -> enroll.getString(R.string.enroll_save_title_complete).contentEquals(title.getText()));
        assertEquals(100, ((ProgressBar) save.findViewById(R.id.enroll_save_progress)).getProgress());
        save.findViewById(R.id.enroll_done).performClick();
        // Idles the main looper so Done's work finishes before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        // Done ends this enrolment: the next save needs methods started again
        enroll.findViewById(R.id.enroll_continue).performClick();
        // Continue now gives enroll_validation, as no method is started.
        assertEquals(enroll.getString(R.string.enroll_validation), ShadowToast.getTextOfLatestToast());
        // Cancel finishes the screen and the portal is told the enrolment is cancelled.
        enroll.findViewById(R.id.enroll_cancel).performClick();
        assertTrue(enroll.isFinishing());
        waitFor(() -> portal.log().contains("/mobile/enroll/cancel"));
    }

    @Test
    public void userAdministrationEnrolsAFaceOnTheChosenReader() {
        MainActivity main = loginAs("admin", "admin123");
        AdministrationActivity admin;
        synchronized (portal) { // typing before the list has arrived
            shadowOf(main).clickMenuItem(R.id.menu_main_action_user_administration);
            admin = Robolectric.buildActivity(AdministrationActivity.class, next(AdministrationActivity.class)).setup().get();
            ((SearchView) admin.findViewById(R.id.searchView)).setQuery("NOV", false);
        }
        ListView list = admin.findViewById(R.id.listUsers);
        waitFor(() -> list.getAdapter() != null);
        // The query typed before the list arrived did not filter it: both users are shown.
        assertEquals(2, list.getAdapter().getCount());
        ((SearchView) admin.findViewById(R.id.searchView)).setQuery("NOV", false);
        // Typed again after loading, NOV leaves one user.
        waitFor(() -> list.getAdapter().getCount() == 1);
        admin.findViewById(R.id.btnRefresh).performClick();
        // Refresh fetches the users a second time, and the list holds both again.
        waitFor(() -> Collections.frequency(portal.log(), "/mobile/admin/users") == 2 && list.getAdapter().getCount() == 2);
        // User 0 has no face icon before the enrolment.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imageFace).getVisibility());

        View user = openUser(admin, list, 0);
        assertEquals("Jan Novák (novak)", ((TextView) user.findViewById(R.id.userName)).getText().toString());
        // The Warehouse reader refuses the RFID start, so Continue stays hidden.
        assertEquals(admin.getString(R.string.enroll_start_error), pickReader(admin, R.id.enroll_rfid, "Warehouse"));
        assertEquals(View.GONE, user.findViewById(R.id.enroll_continue).getVisibility());
        assertEquals(admin.getString(R.string.enroll_start_ok), pickReader(admin, R.id.enroll_face, "Main entrance"));
        // After a face start on Main entrance, Continue saves; the completion text arrives as a
        // toast and Continue hides again.
        user.findViewById(R.id.enroll_continue).performClick();
        String complete = admin.getString(R.string.enroll_save_title_complete);
        poll(() -> complete.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, user.findViewById(R.id.enroll_continue).getVisibility());
        // Back on the list, user 0 now shows the face icon.
        admin.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> row(list, 0).findViewById(R.id.imageFace).getVisibility() == View.VISIBLE);
    }

    @Test
    public void userAdministrationEnrolsAnNfcCardScannedTwice() {
        // NFC is reported as present here and, once the screen exists, as enabled.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        AdministrationActivity admin = open(R.id.menu_main_action_user_administration);
        shadowOf(NfcAdapter.getDefaultAdapter(admin)).setEnabled(true);
        ListView list = admin.findViewById(R.id.listUsers);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imageNFC).getVisibility());
        View user = openUser(admin, list, 0);
        user.findViewById(R.id.enroll_nfc).performClick();
        // Each pass takes the started NfcActivity request, feeds it a tag, hands its result back
        // to the admin screen and idles the looper; the same tag id is scanned both times.
        for (int scan = 0; scan < 2; scan++) {
            ShadowActivity.IntentForResult request = shadowOf(admin).getNextStartedActivityForResult();
            assertEquals(NfcActivity.class.getName(), request.intent.getComponent().getClassName());
            ActivityController<NfcActivity> nfc = Robolectric.buildActivity(NfcActivity.class, request.intent).setup();
            nfc.newIntent(new Intent().putExtra(NfcAdapter.EXTRA_TAG, tag(0x04, 0x5e, 0x2a, 0x91)));
            shadowOf(admin).receiveResult(request.intent, shadowOf(nfc.get()).getResultCode(), shadowOf(nfc.get()).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
        String saved = admin.getString(R.string.nfc_success);
        // Two equal scans end with the nfc_success toast and, after back, the NFC icon on user 0.
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        admin.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> row(list, 0).findViewById(R.id.imageNFC).getVisibility() == View.VISIBLE);
    }

    @Test
    public void settingsStoreTheLockPatternDrawnTwiceAlike() {
        AdministrationActivity admin = open(R.id.menu_main_action_setting);
        admin.findViewById(R.id.setting_set_pattern_validation).performClick();
        View create = dialogView(admin, "LockPatternDialog");
        PatternLockView lock = create.findViewById(R.id.pattern_lock_view);
        // The first pattern, through dots 0, 2 and 8, asks for a repeat.
        draw(lock, 0, 2, 8);
        assertEquals(View.VISIBLE, create.findViewById(R.id.dialog_pattern_repeat_title).getVisibility());
        // A different second pattern shows the error title.
        draw(lock, 0, 8);
        assertEquals(View.VISIBLE, create.findViewById(R.id.dialog_pattern_error_title).getVisibility());
        // The first pattern again is accepted and the dialog is removed.
        draw(lock, 0, 2, 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(admin.getSupportFragmentManager().findFragmentByTag("LockPatternDialog"));

        // A compare dialog given the stored pattern also closes.
        LockPatternDialog.newInstance(LockPatternDialog.ACTION_COMPARE_PATTERN).show(admin.getSupportFragmentManager(), "check");
        draw(dialogView(admin, "check").findViewById(R.id.pattern_lock_view), 0, 2, 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(admin.getSupportFragmentManager().findFragmentByTag("check"));

        // a recreated screen shows its settings once
        adminScreen.recreate();
        assertEquals(1, ((ViewGroup) adminScreen.get().findViewById(R.id.fragment_container)).getChildCount());
    }

    /** Logs in as the admin and opens the administration screen through the main screen's menu item. */
    private AdministrationActivity open(int menuItem) {
        shadowOf(loginAs("admin", "admin123")).clickMenuItem(menuItem);
        // The controller is kept in adminScreen for the recreate in the settings test.
        adminScreen = Robolectric.buildActivity(AdministrationActivity.class, next(AdministrationActivity.class)).setup();
        return adminScreen.get();
    }

    /** Reader administration with the home group's first reader chosen and its info loaded. */
    private AdministrationActivity openMainEntrance() {
        AdministrationActivity admin = open(R.id.menu_main_action_administration);
        Spinner readers = admin.findViewById(R.id.admin_reader), doors = admin.findViewById(R.id.admin_door);
        // Both spinners are enabled once their lists have loaded.
        waitFor(() -> readers.isEnabled() && doors.isEnabled());
        // Reader position 1 is chosen; firmware 4.2.1 showing means its info has arrived.
        select(readers, 1);
        TextView firmware = admin.findViewById(R.id.admin_firmware);
        waitFor(() -> "4.2.1".contentEquals(firmware.getText()));
        return admin;
    }

    /** Like waitFor, but lets the app's delayed polls come due. */
    private void poll(BooleanSupplier cond) {
        waitFor(() -> {
            // Each failed check moves the main looper 250 ms, so delayed posts come due while
            // waitFor retries.
            if (cond.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return false;
        });
    }

    private void confirm(Activity activity, int button, int toast) {
        // Taps the button, accepts the confirmation and waits for the toast with the given text.
        activity.findViewById(button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String text = activity.getString(toast);
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the shown alert with this title and returns its message. */
    private String awaitAlert(String title) {
        poll(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && title.contentEquals(shadowOf(d).getTitle());
        });
        // The message is returned trimmed of surrounding whitespace.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim();
    }

    private String toastAfter(Runnable action) {
        // Toasts are counted before the action, so an earlier toast with the same text does not
        // end the wait.
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Selects like a user: the listener hears of it on the next layout pass. */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // 100 ms of main-looper time lets the layout pass deliver the selection to the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View row(ListView list, int position) {
        // Builds a fresh view for the position instead of finding the one on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private View openUser(AdministrationActivity admin, ListView list, int position) {
        // Clicks the row and idles so the fragment is shown, then returns the
        // UserAdministrationFragment's view; with none the test fails.
        list.performItemClick(row(list, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : admin.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserAdministrationFragment) return f.requireView();
        }
        throw new AssertionError("user screen not shown");
    }

    /** Taps the method button, picks the reader in ReaderSelectionDialog and returns the toast the start ends with. */
    private String pickReader(AdministrationActivity admin, int method, String reader) {
        admin.findViewById(method).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment user = admin.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UserAdministrationFragment).findFirst().get();
        // The reader dialog is a child fragment of the user fragment, found by its tag.
        View dialog = ((DialogFragment) user.getChildFragmentManager().findFragmentByTag("ReaderSelectionDialog")).requireView();
        Spinner readers = dialog.findViewById(R.id.reader_spinner);
        waitFor(() -> readers.getAdapter() != null);
        // Selects each entry whose title matches; with no match the dialog keeps its current
        // selection.
        for (int i = 0; i < readers.getCount(); i++) {
            if (reader.equals(((ESEnrollReader) readers.getAdapter().getItem(i)).getTitle())) select(readers, i);
        }
        return toastAfter(() -> dialog.findViewById(R.id.select_button).performClick());
    }

    private static View dialogView(AdministrationActivity admin, String tag) {
        // Idles first so a dialog shown through a pending transaction is added before the tag
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) admin.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    /** Draws a pattern through the given dots (0-8, row by row) with one touch gesture. */
    private static void draw(PatternLockView lock, int... dots) {
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < dots.length; i++) {
            // Dot d sits at the centre of column d % 3 and row d / 3; on a 300 x 300 view dot 8 is
            // at (250, 250).
            x = (dots[i] % 3 + 0.5f) * lock.getWidth() / 3;
            y = (dots[i] / 3 + 0.5f) * lock.getHeight() / 3;
            // All events share time t; the first dot is a down and each later one a move.
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifts at the last dot; with no dots it lifts at (0, 0).
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Tag tag(int... id) {
        byte[] bytes = new byte[id.length];
        // Each int keeps its low eight bits, so values above 0x7f become negative bytes.
        for (int i = 0; i < id.length; i++) bytes[i] = (byte) id[i];
        // Builds a Tag through Tag's non-public createMockTag with these id bytes, no
        // technologies, no extras and handle 0.
        return ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag", ClassParameter.from(byte[].class, bytes),
                ClassParameter.from(int[].class, new int[0]), ClassParameter.from(Bundle[].class, new Bundle[0]), ClassParameter.from(long.class, 0L));
    }
}
