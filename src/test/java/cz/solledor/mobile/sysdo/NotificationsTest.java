/*
 * Exercises the notifications list in AdministrationActivity, its filter form, and the
 * push-message service, using notification data that the tests write directly into portal.data().
 * List tests clear the notifications array, add entries with addNotification, log in, open the
 * screen from the main menu, and then wait on adapter counts and view visibility. Filter tests
 * pick spinner entries by their shown text and confirm the app's date pickers, then check both the
 * remaining rows and the summary line. Push tests call MyFirebaseMessagingService directly and
 * inspect the NotificationManager shadow and the tokens stored in portal data.
 */
package cz.solledor.mobile.sysdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import cz.solledor.mobile.sysdo.activity.AdministrationActivity;
import cz.solledor.mobile.sysdo.activity.MainActivity;
import cz.solledor.mobile.sysdo.component.ESOverScrollRecyclerView;
import cz.solledor.mobile.sysdo.fragment.NotificationsFragment;
import cz.solledor.mobile.sysdo.model.notification.ESNotificationFilterType;
import cz.solledor.mobile.sysdo.service.MyFirebaseMessagingService;

public class NotificationsTest extends PortalTest {

    @Test
    public void listLoadsMoreAtTheEndAndReloadsAtTheTop() throws Exception {
        // Timestamps are in seconds, matching the created values that the portal stores.
        long now = System.currentTimeMillis() / 1000;
        clearNotifications();
        // There are 25 entries, each one minute older than the last, so Item 1 is the newest and
        // heads the list.
        for (int i = 1; i <= 25; i++) addNotification(1, 1, 1, "Item " + i, now - i * 60L);
        AdministrationActivity screen = openNotifications("novak", "novak123");
        ESOverScrollRecyclerView list = screen.findViewById(R.id.fragment_notification_items);
        // The first load stops at 20 of the 25, and the wait also requires getRun() to be false
        // before the scroll.
        waitFor(() -> list.getAdapter().getItemCount() == 20 && !list.getRun());
        assertEquals("Item 1", rowTitle(list, 0));
        // Scrolling far past the end loads the next page, and the last 5 rows bring the count to
        // 25.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 25 && !list.getRun());
        addNotification(1, 1, 1, "Newest", now);
        // Scrolling back past the top reloads from the start, so the count drops to 20 and the
        // entry just added comes first.
        list.scrollBy(0, -100000);
        waitFor(() -> list.getAdapter().getItemCount() == 20 && "Newest".equals(rowTitle(list, 0)));
    }

    @Test
    public void filterSendsTheChosenValuesAndNamesThem() throws Exception {
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        // Noon keeps these timestamps well inside today, so a range from today to today includes
        // them.
        long today = noon.getTimeInMillis() / 1000;
        clearNotifications();
        // Arguments are user, type, reader, title and created. Only Match fits every choice made
        // below, because each other entry differs in exactly one of date, type, user or reader.
        addNotification(2, 2, 1, "Match", today);
        addNotification(2, 2, 1, "Too old", today - 3 * 86400);
        addNotification(2, 1, 1, "Other type", today);
        addNotification(1, 2, 1, "Other user", today);
        addNotification(2, 2, 2, "Other reader", today);
        AdministrationActivity screen = openNotifications("admin", "admin123");
        RecyclerView list = screen.findViewById(R.id.fragment_notification_items);
        // This login sees all five entries before any filter is set.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        Spinner types = screen.findViewById(R.id.fragment_notifications_filter_type);
        Spinner users = screen.findViewById(R.id.fragment_notifications_filter_users);
        Spinner readers = screen.findViewById(R.id.fragment_notifications_filter_readers);
        // the form takes the lists that have arrived when it opens
        waitFor(() -> screen.findViewById(R.id.fragment_notifications_filter_label).performClick()
                && types.getCount() > 1 && users.getCount() > 1 && readers.getCount() > 1);
        // a section heading's recycled row becomes a choosable type again
        int heading = 0, type = 0;
        while (!((ESNotificationFilterType) types.getItemAtPosition(heading)).isSectionTitle()) heading++;
        // type stops at the first entry that is neither a heading nor missing an id.
        while (((ESNotificationFilterType) types.getItemAtPosition(type)).isSectionTitle()
                || ((ESNotificationFilterType) types.getItemAtPosition(type)).getId() == null) type++;
        // The heading's row is passed back as the recycled view for a type row, so the adapter
        // must reset it: enabled and with no click listener.
        View row = types.getAdapter().getDropDownView(type, types.getAdapter().getDropDownView(heading, null, types), types);
        assertTrue(row.isEnabled());
        assertFalse(row.hasOnClickListeners());
        select(types, "Missing registration");
        select(users, "Eva Svobodová");
        select(readers, "Main entrance");
        // A null year keeps each picker's own date, which the summary check shows is today.
        pickDate(screen, R.id.fragment_notifications_filter_from, null);
        pickDate(screen, R.id.fragment_notifications_filter_to, null);
        screen.findViewById(R.id.fragment_notifications_filter_send).performClick();
        // One row is left, and the list becomes visible again after the filter request.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getVisibility() == View.VISIBLE);
        assertEquals("Match", rowTitle(list, 0));
        // The summary shows dates as dd.MM.yyyy in the default locale, so the expected day uses
        // the same format.
        String day = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date());
        assertEquals(String.format("%s: Missing registration, %s: Eva Svobodová, %s: %s, %s: %s",
                screen.getString(R.string.notifications_fragment_filter_type_label), screen.getString(R.string.notifications_fragment_filter_user_label),
                screen.getString(R.string.notifications_fragment_filter_from_label), day, screen.getString(R.string.notifications_fragment_filter_to_label), day),
                ((TextView) screen.findViewById(R.id.fragment_notifications_filter_values)).getText().toString());
    }

    @Test
    public void filterWithUnloadedListsStillSendsAndClearsAndShowsNoData() throws Exception {
        synchronized (portal) {
            // Without notification types in portal data, the type list cannot be loaded when the
            // form opens.
            portal.data().remove("notificationTypes");
        }
        clearNotifications();
        long now = System.currentTimeMillis() / 1000;
        addNotification(1, 1, 1, "Late arrival", now - 3600);
        addNotification(1, 2, 1, "Missing registration", now - 7200);
        AdministrationActivity screen = openNotifications("novak", "novak123");
        RecyclerView list = screen.findViewById(R.id.fragment_notification_items);
        TextView noData = screen.findViewById(R.id.fragment_notifications_no_data);
        TextView summary = screen.findViewById(R.id.fragment_notifications_filter_values);
        // The wait also needs the types request in the log, so the form opens only after that load
        // has been tried.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && portal.log().contains("/mobile/notificationTypes"));
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        screen.findViewById(R.id.fragment_notifications_filter_label).performClick();
        // Only the start date is set, to 1 January of next year, so every stored entry is older
        // and the result is empty.
        pickDate(screen, R.id.fragment_notifications_filter_from, nextYear);
        screen.findViewById(R.id.fragment_notifications_filter_send).performClick();
        waitFor(() -> noData.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE);
        // Fields that were not chosen are left out of the summary, so only the start date is
        // named.
        assertEquals(screen.getString(R.string.notifications_fragment_filter_from_label) + ": 01.01." + nextYear, summary.getText().toString());
        screen.findViewById(R.id.fragment_notifications_filter_label).performClick();
        // Cancel drops the filter, brings back the full list and resets the summary to the
        // no-filter text.
        screen.findViewById(R.id.fragment_notifications_filter_cancel).performClick();
        waitFor(() -> list.getVisibility() == View.VISIBLE && noData.getVisibility() == View.GONE);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.notifications_fragment_filter_nothing), summary.getText().toString());
    }

    @Test
    public void pushMessageShowsANotificationOnlyWhenLoggedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        RemoteMessage message = new RemoteMessage.Builder("portal@fcm.googleapis.com").addData("__msg", "Late arrival")
                .addData("__description", "Arrival at 08:17").addData("__count", "3").build();
        // Before any login the message is dropped and no notification is posted.
        service.onMessageReceived(message);
        assertEquals(0, shadowOf(manager).size());
        loginAs("novak", "novak123");
        service.onMessageReceived(message);
        assertEquals(1, shadowOf(manager).size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Late arrival", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Arrival at 08:17", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The __count value "3" becomes the notification's number.
        assertEquals(3, shown.number);
        // getSavedIntent gives the intent inside the PendingIntent, and a screen built from it
        // must show the notifications fragment.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        AdministrationActivity screen = Robolectric.buildActivity(AdministrationActivity.class, tap).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NotificationsFragment);
    }

    @Test
    public void pushTokenReachesThePortalAfterLoginAndWhenRenewed() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The token arrives before login, and it must still be sent once a user has logged in.
        service.onNewToken("token-1");
        loginAs("novak", "novak123");
        waitFor(() -> "[\"token-1\"]".equals(tokens()));
        service.onNewToken("token-2");
        // The renewed token replaces the old one rather than being added next to it.
        waitFor(() -> "[\"token-2\"]".equals(tokens()));
    }

    private AdministrationActivity openNotifications(String login, String password) {
        // Logs in, taps the main menu entry, and builds the screen from the intent that the tap
        // launched.
        MainActivity main = loginAs(login, password);
        shadowOf(main).clickMenuItem(R.id.menu_main_notifications);
        return Robolectric.buildActivity(AdministrationActivity.class, next(AdministrationActivity.class)).setup().get();
    }

    private void clearNotifications() throws Exception {
        synchronized (portal) {
            // Replacing the whole array also restarts the ids that addNotification hands out at
            // 100.
            portal.data().put("notifications", new JSONArray());
        }
    }

    private void addNotification(int user, int type, int reader, String title, long created) throws Exception {
        synchronized (portal) {
            JSONArray all = portal.data().getJSONArray("notifications");
            // The id is 100 plus the current length, so after a clear the third entry gets 102.
            // sent is set equal to created.
            all.put(new JSONObject().put("id", 100 + all.length()).put("user", user).put("type", type).put("reader", reader)
                    .put("title", title).put("description", title + " text").put("created", created).put("sent", created));
        }
    }

    private String tokens() {
        synchronized (portal) {
            // Returns user 1's token array as JSON text, which callers compare with literal array
            // text.
            return String.valueOf(portal.data().optJSONObject("notificationTokens").optJSONArray("1"));
        }
    }

    private static String rowTitle(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // Returns null when that position has no view holder yet, so a title comparison fails
        // until the row is laid out.
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.item_notification_title)).getText().toString();
    }

    private static void select(Spinner spinner, String title) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // The same item_filter_user_name id is looked up for every spinner this is given.
            TextView row = spinner.getAdapter().getDropDownView(i, null, spinner).findViewById(R.id.item_filter_user_name);
            if (title.equals(row.getText().toString())) {
                spinner.setSelection(i);
                return;
            }
        }
        // The assertion fails when no entry shows that text.
        throw new AssertionError(title + " not offered");
    }

    /** Taps a date button and confirms the app's date picker, on 1 January of the given year or on its own date. */
    private void pickDate(AdministrationActivity screen, int button, Integer year) {
        screen.findViewById(button).performClick();
        // The picker opens after the click, so the code waits until it is the latest dialog and is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        if (year != null) picker.updateDate(year, Calendar.JANUARY, 1);
        // Waiting for the picker to close stops the next pickDate call from finding this dialog as
        // the latest.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !picker.isShowing());
    }
}
