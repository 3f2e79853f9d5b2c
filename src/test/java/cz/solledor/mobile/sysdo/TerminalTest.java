/*
 * Exercises the Reader tab: the test logs in, selects tab 1 and taps the generated buttons, whose
 * view ids equal their codes, and the registration button. It then reads portal's events array to
 * see what arrived. config edits the first user's configuration before login: the tests set da to
 * 1, 2 and 4 for the NFC, pattern and GPS checks, and df to 1 for the online terminal. Child
 * screens started by the app are taken from the shadow's started-intent queue with next, built
 * with Robolectric and driven by hand. Their result intents go back through receiveResult. toast
 * and dialogText read the latest toast or dialog, and Realm is queried for what is still stored
 * locally.
 */
package cz.solledor.mobile.sysdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import cz.solledor.mobile.sysdo.activity.AccessTypeAttributeActivity;
import cz.solledor.mobile.sysdo.activity.ActivityCreateActivity;
import cz.solledor.mobile.sysdo.activity.ActivityPreviewActivity;
import cz.solledor.mobile.sysdo.activity.AdministrationActivity;
import cz.solledor.mobile.sysdo.activity.MainActivity;
import cz.solledor.mobile.sysdo.activity.NfcActivity;
import cz.solledor.mobile.sysdo.model.ESActivity;
import cz.solledor.mobile.sysdo.model.ESActivityData;
import cz.solledor.mobile.sysdo.model.ESEvent;
import cz.solledor.mobile.sysdo.util.EsDateUtil;
import io.realm.Realm;

/** The Reader tab: registering events, the checks the configuration asks for, activity attributes, offline sync. */
public class TerminalTest extends PortalTest {

    @Test
    public void registrationSendsTheChosenButton() throws Exception {
        MainActivity main = openReader();
        // Two buttons in the top row and four in the bottom row.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.virtual_terminal_top_menu_layout)).getChildCount());
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.virtual_terminal_bottom_menu_layout)).getChildCount());
        // View id 1 is the button with code 1, which the assertions below expect as af.
        ImageButton arrival = main.findViewById(1);
        arrival.performClick();
        // Picking a button tints it green; after the registration is sent the tint is removed, as
        // the last assertion checks.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#4CAF50"), PorterDuff.Mode.SRC_IN), arrival.getColorFilter());
        main.findViewById(R.id.virtual_terminal_registration).performClick();
        waitFor(() -> events().length() == 1);
        JSONObject event = events().getJSONObject(0);
        assertEquals(1, event.getInt("user"));
        assertEquals(1, event.getInt("af"));
        assertEquals("Arrival", toast(R.id.toast_event_received_access_type));
        // The toast's time must be ag, which is in seconds, formatted as HH:mm.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(event.getLong("ag") * 1000)), toast(R.id.toast_event_received_time));
        assertEquals(null, arrival.getColorFilter());
    }

    @Test
    public void nfcCheckNeedsTheReaderAndSendsTheScannedTag() throws Exception {
        config("da", 1);
        // The package manager reports NFC as a feature while the adapter reports no hardware,
        // which must give the "missing" warning; after that, hardware without NFC enabled gives
        // the "off" warning.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(false);
        MainActivity main = openReader();
        register(main, 0);
        assertTrue(dialogText().contains(main.getString(R.string.virtual_terminal_dialog_nfc_warning_message_miss)));
        ShadowNfcAdapter.setNfcHardwareExists(true);
        register(main, 0);
        assertTrue(dialogText().contains(main.getString(R.string.virtual_terminal_dialog_nfc_warning_message_off)));
        shadowOf(NfcAdapter.getDefaultAdapter(main)).setEnabled(true);
        register(main, 2);
        Intent scan = next(NfcActivity.class);
        // The three id bytes 04 A1 2F come back as de = "0x04a12f", lower-case hex with a 0x
        // prefix.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, scanTag(scan, Tag.createMockTag(new byte[]{0x04, (byte) 0xA1, 0x2F}, new int[0], new Bundle[0], 0L)));
        // the upload is done once the app has dropped the sent event; until then a new one waits for the periodic sync
        waitFor(() -> events().length() == 1 && Realm.getDefaultInstance().where(ESEvent.class).count() == 0);
        assertEquals("0x04a12f", events().getJSONObject(0).getString("de"));
        assertEquals(2, events().getJSONObject(0).getInt("af"));

        // no button picked, and a tag without an id
        register(main, 0);
        scan = next(NfcActivity.class);
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, scanTag(scan, ShadowNfcAdapter.createMockTag()));
        waitFor(() -> events().length() == 2);
        assertEquals(-1, events().getJSONObject(1).getInt("af"));
        assertEquals("", events().getJSONObject(1).getString("de"));
        assertEquals(main.getString(R.string.virtual_terminal_event_unknown), toast(R.id.toast_event_received_access_type));
    }

    @Test
    public void patternCheckComparesTheStoredPattern() throws Exception {
        config("da", 2);
        MainActivity main = loginAs("novak", "novak123");
        // With the pattern check on, logging in first asks for a new pattern, drawn twice below.
        View create = patternDialog(main);
        // Dot (0,0) to dot (0,2) is a straight line along the top row.
        draw(create, 0, 0, 0, 2);
        draw(create, 0, 0, 0, 2);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("LockPatternDialog") == null);
        selectReader(main);
        register(main, 1);
        View check = patternDialog(main);
        // Dot (0,0) to dot (2,0) runs down the left column instead, so it doesn't match: the error
        // shows and nothing is sent.
        draw(check, 0, 0, 2, 0);
        assertEquals(View.VISIBLE, check.findViewById(R.id.dialog_pattern_error_title).getVisibility());
        assertEquals(0, events().length());
        draw(check, 0, 0, 0, 2);
        waitFor(() -> events().length() == 1);
        assertEquals(1, events().getJSONObject(0).getInt("af"));
    }

    @Test
    public void gpsCheckSendsTheLocation() throws Exception {
        config("da", 4);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = openReader();
        View registration = main.findViewById(R.id.virtual_terminal_registration);
        // Registration stays disabled until a location has been received.
        assertFalse(registration.isEnabled());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(50.0875);
        location.setLongitude(14.4213);
        location.setAccuracy(12);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // The location goes to every provider, so it reaches whichever one the app listens on.
        for (String provider : manager.getAllProviders()) shadowOf(manager).simulateLocation(provider, location);
        waitFor(registration::isEnabled);
        register(main, 1);
        waitFor(() -> events().length() == 1);
        // db and dc carry the latitude and longitude, compared to within 1e-9.
        assertEquals(50.0875, events().getJSONObject(0).getDouble("db"), 1e-9);
        assertEquals(14.4213, events().getJSONObject(0).getDouble("dc"), 1e-9);
    }

    @Test
    public void onlineTerminalTakesTheTimeServerKeepsTheAttributeStepAndNeedsNetwork() throws Exception {
        config("df", 1);
        MainActivity main = openReader();
        long before = System.currentTimeMillis() / 1000;
        register(main, 1);
        waitFor(() -> events().length() == 1);
        // ag must lie within 5 seconds of the local clock at the tap.
        assertTrue(Math.abs(events().getJSONObject(0).getLong("ag") - before) < 5);
        assertEquals("Arrival", toast(R.id.toast_event_received_access_type));
        register(main, 3);
        next(AccessTypeAttributeActivity.class);
        // Button 3 opens the attribute screen instead of sending, so the count stays 1.
        assertEquals(1, events().length());

        sntp.stop();
        register(main, 2);
        // With the time server stopped, the registration ends in the time-connection dialog, which
        // is waited for because it appears asynchronously.
        waitFor(() -> dialogText().contains(main.getString(R.string.virtual_terminal_dialog_sntp_connection_title)));

        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        register(main, 2);
        // With no active network the internet dialog is already present right after the tap, and
        // no second event has arrived.
        assertTrue(dialogText().contains(main.getString(R.string.virtual_terminal_dialog_internet_connection_title)));
        assertEquals(1, events().length());
    }

    @Test
    public void attributeButtonLetsTheUserPickTheActivity() throws Exception {
        MainActivity main = openReader();
        register(main, 3);
        Intent choose = next(AccessTypeAttributeActivity.class);
        AccessTypeAttributeActivity pick = Robolectric.buildActivity(AccessTypeAttributeActivity.class, choose).setup().get();
        ListView list = pick.findViewById(R.id.access_type_attribute_list_view);
        // Two activities are offered; the query "service" narrows them to one.
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) pick.findViewById(R.id.access_type_attribute_search)).setText("service");
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_activity_container).performClick();
        pick.findViewById(R.id.access_type_attribute_registration).performClick();
        Intent form = next(ActivityCreateActivity.class);
        // FLAG_ACTIVITY_FORWARD_RESULT hands the form's result to main, the screen that started
        // the pick screen. That is why the form's result is delivered to main against the choose
        // intent.
        assertTrue((form.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        ActivityCreateActivity create = Robolectric.buildActivity(ActivityCreateActivity.class, form).setup().get();
        create.findViewById(R.id.activity_send).performClick();
        waitFor(create::isFinishing);
        shadowOf(main).receiveResult(choose, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        waitFor(() -> "Business trip".equals(toast(R.id.toast_event_received_access_type)));
        waitFor(() -> events().length() == 1);
        assertEquals(3, events().getJSONObject(0).getInt("af"));
        // jj and ju must carry the chosen activity's values, 201 and a list containing 204.
        assertEquals(201, events().getJSONObject(0).getInt("jj"));
        assertTrue(events().getJSONObject(0).getString("ju").contains("204"));
        // the record is kept under the event's day, so that day's preview lists it
        long day = EsDateUtil.getStartDay(events().getJSONObject(0).getLong("ag") * 1000);
        Activity preview = Robolectric.buildActivity(ActivityPreviewActivity.class, ActivityPreviewActivity.newIntent(main, day)).setup().get();
        ListView records = preview.findViewById(R.id.fragment_preview_activity_list);
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
        assertEquals("Service job", ((TextView) records.getAdapter().getView(0, null, records).findViewById(R.id.item_activity_data_name)).getText().toString());

        // leaving the list before the activity's details arrive keeps the registration
        ActivityController<AccessTypeAttributeActivity> again = Robolectric.buildActivity(AccessTypeAttributeActivity.class, choose).setup();
        ListView rows = again.get().findViewById(R.id.access_type_attribute_list_view);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_activity_container).performClick();
        synchronized (portal) {
            again.get().findViewById(R.id.access_type_attribute_registration).performClick();
            again.pause().stop().destroy();
        }
        settle();
        waitFor(() -> events().length() == 2);
    }

    @Test
    public void attributeLinksDecideTheStep() throws Exception {
        // The links object is taken once and changed between steps; each register reads whatever
        // it holds at that moment.
        JSONObject links = portal.data().getJSONObject("accessTypeActivities");
        // An empty list for code 3 sends the event straight away with jj = 0.
        links.put("3", new JSONArray());
        MainActivity main = openReader();
        register(main, 3);
        waitFor(() -> events().length() == 1);
        assertEquals("Business trip", toast(R.id.toast_event_received_access_type));
        assertEquals(0, events().getJSONObject(0).getInt("jj"));

        // With one link the form opens for that activity, and nothing is sent until it is filled
        // in.
        links.put("3", new JSONArray().put(new JSONObject().put("ja", 10).put("jj", 107)));
        register(main, 3);
        Intent form = next(ActivityCreateActivity.class);
        assertEquals("Customer visit", ((ESActivity) form.getParcelableExtra("activity_data")).getTitle());
        assertEquals(1, events().length());

        // leaving the screen before the links arrive keeps the registration
        synchronized (portal) {
            links.put("3", new JSONArray());
            register(main, 3);
            // The main screen is destroyed while the lock is held, before the request for code 3
            // is answered.
            mainScreen.pause().stop().destroy();
        }
        settle();
        waitFor(() -> events().length() == 2);
    }

    @Test
    public void offlineEventsWaitForTheSync() throws Exception {
        MainActivity main = openReader();
        TextView badge = main.findViewById(R.id.toolbar_badge_number);
        // While the host refuses connections, both registrations stay local and the badge counts
        // them: 2.
        pref("portal_host", "127.0.0.1:1");
        register(main, 1);
        register(main, 2);
        waitFor(() -> badge.getVisibility() == View.VISIBLE && "2".contentEquals(badge.getText()));
        // the sync goes on after the user has left the screen and come back
        mainScreen.pause().resume();
        pref("portal_host", portal.host());
        // Advances the main looper's clock by 60 seconds so delayed sync work comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> events().length() == 2 && badge.getVisibility() != View.VISIBLE);
        // The events arrive in the order they were registered, code 1 then code 2.
        assertEquals(1, events().getJSONObject(0).getInt("af"));
        assertEquals(2, events().getJSONObject(1).getInt("af"));
    }

    @Test
    public void unsynchronizedItemsAreListedAndEditable() throws Exception {
        MainActivity main = openReader();
        Realm realm = Realm.getDefaultInstance();
        // Waits for the activity with systemId 20 to be stored in Realm before it is read below.
        waitFor(() -> realm.where(ESActivity.class).equalTo("systemId", 20).findFirst() != null);
        pref("portal_host", "127.0.0.1:1");
        // With the host unreachable, this event stays unsent.
        register(main, 1);
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ESActivity job = realm.where(ESActivity.class).equalTo("systemId", 20).findFirst();
        ActivityCreateActivity create = Robolectric.buildActivity(ActivityCreateActivity.class,
                ActivityCreateActivity.newIntent(main, job, System.currentTimeMillis())).setup().get();
        create.findViewById(R.id.activity_send).performClick();
        // With no network the record is saved locally; the test waits until exactly one record has
        // state 0.
        waitFor(() -> realm.where(ESActivityData.class).equalTo("state", 0).count() == 1);

        shadowOf(main).clickMenuItem(R.id.menu_main_unsynchronized);
        AdministrationActivity admin = Robolectric.buildActivity(AdministrationActivity.class, next(AdministrationActivity.class)).setup().get();
        RecyclerView items = admin.findViewById(R.id.fragment_unsynchronized_items);
        // The list is measured and laid out at 1080x1920 by hand so that it creates its child
        // views; without that getChildCount would be 0.
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1080, 1920);
        // Two unsynchronized items: the unsent event and the saved activity record.
        assertEquals(2, items.getAdapter().getItemCount());
        View edit = null;
        for (int i = 0; i < items.getChildCount(); i++) {
            // Only the activity record's row has an edit button; whichever row holds it wins.
            if (items.getChildAt(i).findViewById(R.id.item_activity_data_edit) != null) edit = items.getChildAt(i).findViewById(R.id.item_activity_data_edit);
        }
        assertNotNull(edit);
        edit.performClick();
        Intent form = next(ActivityCreateActivity.class);
        ActivityCreateActivity editing = Robolectric.buildActivity(ActivityCreateActivity.class, form).setup().get();
        // The edit form rebuilds the record's four components.
        assertEquals(4, ((ViewGroup) editing.findViewById(R.id.activity_component_container)).getChildCount());
    }

    private MainActivity openReader() {
        MainActivity main = loginAs("novak", "novak123");
        selectReader(main);
        return main;
    }

    private void selectReader(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(1).select();
        // The reader's buttons are built after the tab loads; view id 1 existing shows they are
        // there.
        waitFor(() -> main.findViewById(1) != null);
    }

    /** Picks the button with this id (0 = none) and taps registration. */
    private void register(MainActivity main, int button) {
        if (button > 0) main.findViewById(button).performClick();
        View registration = main.findViewById(R.id.virtual_terminal_registration);
        // A still-disabled button gets one 2-second advance of the looper clock; if it is still
        // disabled the assertion fails.
        if (!registration.isEnabled()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(registration.isEnabled());
        registration.performClick();
        // Idling runs the work the tap posted before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent scanTag(Intent scan, Tag tag) {
        ActivityController<NfcActivity> reader = Robolectric.buildActivity(NfcActivity.class, scan).setup();
        // newIntent hands the tag to the running NfcActivity as a discovered-tag intent; it must
        // then finish, and its result intent is returned for main.
        reader.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        assertTrue(reader.get().isFinishing());
        return shadowOf(reader.get()).getResultIntent();
    }

    private View patternDialog(MainActivity main) {
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("LockPatternDialog") != null);
        // requireView throws if the dialog has no view yet, so the tag is waited for first.
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("LockPatternDialog")).requireView();
    }

    /** Swipes straight from dot (row, column) to dot (row2, column2) of the dialog's 3x3 grid. */
    private static void draw(View dialog, int row, int column, int row2, int column2) {
        View lock = dialog.findViewById(R.id.pattern_lock_view);
        // An unlaid-out view is given 600x600, so each cell is 200 px: dot (0,0) sits at (100,
        // 100) and dot (0,2) at (500, 100).
        if (lock.getWidth() == 0) {
            lock.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            lock.layout(0, 0, 600, 600);
        }
        float w = lock.getWidth() / 3f, h = lock.getHeight() / 3f;
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (column + .5f) * w, (row + .5f) * h, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (column2 + .5f) * w, (row2 + .5f) * h, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, (column2 + .5f) * w, (row2 + .5f) * h, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the latest dialog shown. */
    private static String dialogText() {
        StringBuilder texts = new StringBuilder();
        // Returns an empty string when no dialog has been shown.
        if (ShadowDialog.getLatestDialog() != null) collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Every TextView counts, visible or not, buttons included, and each is followed by a
        // newline.
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }

    private String toast(int id) {
        // Returns null when there is no toast or the toast has no custom view; hence the tests
        // compare with "x".equals(toast(...)) inside waitFor.
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) return null;
        return String.valueOf(((TextView) ShadowToast.getLatestToast().getView().findViewById(id)).getText());
    }

    private JSONArray events() {
        try {
            return portal.data().getJSONArray("events");
        } catch (Exception e) {
            // The checked JSON exception becomes unchecked so events() can be called from lambdas
            // without a throws clause.
            throw new RuntimeException(e);
        }
    }

    /** Changes novak's configuration on the portal (before logging in). */
    private void config(String key, int value) throws Exception {
        // Entry 0 of users is the user whose configuration these tests change.
        portal.data().getJSONArray("users").getJSONObject(0).getJSONObject("config").put(key, value);
    }
}
