/*
 * Robolectric tests of the activity screens against the test portal, whose JSON data and request
 * log the tests read and change. Each test logs in through login, which waits until the portal's
 * activities are cached, then builds screens with the day key and reads a form through rows, whose
 * bindings come in row order so assertions pick attributes by position. Blocks synchronized on
 * portal keep it from answering, so a screen's state before the reply can be checked.
 */
package cz.solledor.mobile.sysdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import cz.solledor.mobile.sysdo.activity.ActivityChooseActivity;
import cz.solledor.mobile.sysdo.activity.ActivityCreateActivity;
import cz.solledor.mobile.sysdo.activity.ActivityPreviewActivity;
import cz.solledor.mobile.sysdo.activity.MainActivity;
import cz.solledor.mobile.sysdo.databinding.AttributeActivityBoolBinding;
import cz.solledor.mobile.sysdo.databinding.AttributeActivityEnumBinding;
import cz.solledor.mobile.sysdo.databinding.AttributeActivityTextBinding;
import cz.solledor.mobile.sysdo.databinding.AttributeActivityTimeBinding;
import cz.solledor.mobile.sysdo.databinding.AttributeActivityTimeLengthFsmBinding;
import cz.solledor.mobile.sysdo.databinding.AttributeActivityUnknownBinding;
import cz.solledor.mobile.sysdo.databinding.AttributeStartTimeBinding;
import cz.solledor.mobile.sysdo.model.ESActivity;
import cz.solledor.mobile.sysdo.model.ESActivityData;
import cz.solledor.mobile.sysdo.util.ESConfiguration;
import cz.solledor.mobile.sysdo.util.ESSynchronization;
import io.realm.Realm;

/** Work activities: choose one, fill in and send the form (online and offline), preview a day, edit and delete. */
public class ActivitiesTest extends PortalTest {
    private static final long DAY = 86400000L;
    /** Today's 00:00 UTC in ms, the day key the plan hands to the activity screens. */
    private long day;

    @Before
    public void eastOfUtc() {
        // Two hours east of UTC make the local and UTC day and hour differ, so the asserted values
        // show which of the two the app uses.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        // Floors now to whole days since the epoch: 3 * DAY + 5 h gives 3 * DAY, midnight UTC
        // whatever the default zone.
        day = System.currentTimeMillis() / DAY * DAY;
    }

    @Test
    public void chooserShowsCacheThenPortalListAndSearchIgnoresAccents() throws Exception {
        MainActivity main = login();
        // A third activity, system id 30, with an accented title and no attributes, exists only on
        // the portal at this point.
        portal.data().getJSONArray("activities").put(new JSONObject().put("ja", 30).put("jb", "Údržba strojů").put("je", 0).put("jc", new JSONArray()));
        Activity chooser;
        ListView list;
        synchronized (portal) { // holds back the portal's reply
            chooser = Robolectric.buildActivity(ActivityChooseActivity.class, ActivityChooseActivity.newIntent(main, day)).setup().get();
            list = chooser.findViewById(R.id.activity_list_view);
            // While the reply is held back only the two activities cached at login are listed.
            assertEquals(2, list.getAdapter().getCount());
        }
        waitFor(() -> list.getAdapter().getCount() == 3);
        // With the portal's list in, the adapter's SectionIndexer reports three sections for the
        // three entries.
        assertEquals(3, ((SectionIndexer) list.getAdapter()).getSections().length);
        ((EditText) chooser.findViewById(R.id.activity_search)).setText("UDRZBA");
        // Typing "UDRZBA" leaves only "Údržba strojů", so matching ignores case and diacritics.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Tapping the row opens the form, whose intent carries the chosen activity and the
        // unchanged day key.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_activity_container).performClick();
        Intent form = next(ActivityCreateActivity.class);
        assertEquals(30, ((ESActivity) form.getParcelableExtra("activity_data")).getSystemId());
        assertEquals(day, form.getLongExtra("date_bundle", 0));
    }

    @Test
    public void formBuildsOneRowPerAttributeChecksRequiredAndSends() throws Exception {
        // Four attributes of types 10, 9, 42 and 7 are appended to activity 10 and become the last
        // four rows of its form.
        portal.data().getJSONArray("activities").getJSONObject(0).getJSONArray("jc")
                .put(attribute(109, "Travel", 10)).put(attribute(110, "Worked", 9)).put(attribute(111, "Signature", 42)).put(attribute(112, "Reason", 7));
        // a choice with nothing to choose from: optional here, required in the other activity
        portal.data().getJSONArray("activities").getJSONObject(1).getJSONArray("jc").put(attribute(205, "Reason", 7).put("jq", 1));
        MainActivity main = login();
        Activity form = openForm(main, 10);
        List<ViewDataBinding> rows = rows(form);
        // One binding class per row in order; the last four are the appended attributes: type 10 a
        // time, 9 a time length, 42 unknown, 7 a choice.
        List<Class<?>> kinds = Arrays.asList(AttributeActivityTextBinding.class, AttributeActivityTextBinding.class, AttributeActivityTimeBinding.class,
                AttributeActivityBoolBinding.class, AttributeActivityTimeBinding.class, AttributeActivityTextBinding.class, AttributeActivityEnumBinding.class,
                AttributeActivityEnumBinding.class, AttributeActivityTimeBinding.class, AttributeActivityTimeLengthFsmBinding.class, AttributeActivityUnknownBinding.class,
                AttributeActivityEnumBinding.class);
        assertEquals(kinds.size(), rows.size());
        // The message carries the index and the binding, so a failure names the row of the wrong
        // kind.
        for (int i = 0; i < kinds.size(); i++) assertTrue(i + ": " + rows.get(i), kinds.get(i).isInstance(rows.get(i)));
        // start time and travel time come from /mobile/activityTimelength: 08:00 on an empty day, 1 h
        waitFor(() -> "08:00".equals(startTime(form)) && "01:00".equals(((AttributeActivityTimeBinding) rows.get(8)).activityComponentTimePicker.getText().toString()));

        ((AttributeActivityEnumBinding) rows.get(6)).attributeActivitySpinner.setSelection(1);
        ((AttributeActivityEnumBinding) rows.get(7)).attributeActivitySpinner.setSelection(1);
        // Sending with the required first row empty gives a toast, a red background on that row
        // only, and no request to the portal.
        form.findViewById(R.id.activity_send).performClick();
        assertEquals(form.getString(R.string.activity_send_fill_required_fields), ShadowToast.getTextOfLatestToast());
        assertEquals(ContextCompat.getColor(form, R.color.activity_form_background_error), background(rows.get(0)));
        assertEquals(ContextCompat.getColor(form, R.color.activity_form_background), background(rows.get(1)));
        assertFalse(portal.log().contains("/mobile/createActivity"));

        ((AttributeActivityTextBinding) rows.get(0)).attributeActivityValue.setText("42");
        ((AttributeActivityBoolBinding) rows.get(3)).attributeActivityValue.performClick();
        // With the first row filled and the checkbox in row 3 ticked, sending opens the preview
        // for the same day.
        form.findViewById(R.id.activity_send).performClick();
        Intent preview = next(ActivityPreviewActivity.class);
        assertEquals(day, preview.getLongExtra("date_bundle", 0));

        // The record as the portal received it: jo is the day and jp the start, both in seconds,
        // so 08:00 is day + 8 * 3600.
        JSONObject sent = portal.data().getJSONArray("activityData").getJSONObject(0);
        assertEquals(day / 1000, sent.getLong("jo"));
        assertEquals(day / 1000 + 8 * 3600, sent.getLong("jp"));
        Map<Integer, String> values = new HashMap<>();
        JSONArray ju = new JSONArray(sent.getString("ju"));
        // Maps each attribute id (jj) to "type=value" built from jl and jn, so each sent value can
        // be checked by id.
        for (int i = 0; i < ju.length(); i++) values.put(ju.getJSONObject(i).getInt("jj"), ju.getJSONObject(i).getInt("jl") + "=" + ju.getJSONObject(i).getString("jn"));
        // Expected: the typed text, the ticked box as 1, choice position 1 sent as 2, the one-hour
        // travel time as 3600 s, the unknown type's placeholder and an empty value for the choice
        // with no options.
        assertEquals("1=42", values.get(101));
        assertEquals("4=1", values.get(104));
        assertEquals("7=2", values.get(107));
        assertEquals("8=12", values.get(108));
        assertEquals("10=3600", values.get(109));
        assertEquals("42=UNKNOWN_TYPE", values.get(111));
        assertEquals("7=", values.get(112));
        // The local copy takes the portal's record id (jr) and is marked as sent.
        ESActivityData stored = Realm.getDefaultInstance().where(ESActivityData.class).findFirst();
        assertEquals(sent.getInt("jr"), stored.getSystemId());
        assertEquals(ESActivityData.STATE_SEND, stored.getState());

        // Activity 20's required choice has no options, so sending fails, its row (the last) turns
        // red and the portal still holds one record.
        Activity job = openForm(main, 20);
        List<ViewDataBinding> jobRows = rows(job);
        job.findViewById(R.id.activity_send).performClick();
        assertEquals(form.getString(R.string.activity_send_fill_required_fields), ShadowToast.getTextOfLatestToast());
        assertEquals(ContextCompat.getColor(job, R.color.activity_form_background_error), background(jobRows.get(jobRows.size() - 1)));
        assertEquals(1, portal.data().getJSONArray("activityData").length());
    }

    @Test
    public void offlineRecordIsKeptUnsentAndTheSyncSendsItWithItsOwnTimes() throws Exception {
        MainActivity main = login();
        Activity form = openForm(main, 20);
        // The current network is kept for restoring; a null active network takes the device
        // offline for the send.
        ConnectivityManager cm = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ((AttributeActivityTextBinding) rows(form).get(3)).attributeActivityValue.setText("P-1");
        // With row 3 set to "P-1", sending offline still opens the preview.
        form.findViewById(R.id.activity_send).performClick();
        next(ActivityPreviewActivity.class);
        // Offline the record is stored as STATE_NEW with the day key in seconds, and nothing is
        // posted.
        ESActivityData stored = Realm.getDefaultInstance().where(ESActivityData.class).findFirst();
        assertEquals(ESActivityData.STATE_NEW, stored.getState());
        assertEquals(day / 1000, stored.getStartDay());
        assertFalse(portal.log().contains("/mobile/createActivity"));

        shadowOf(cm).setActiveNetworkInfo(network);
        // Back online, a synchronization posts the record; the wait ends when one stored record
        // has state 1.
        ESSynchronization.synchronize(main);
        waitFor(() -> Realm.getDefaultInstance().where(ESActivityData.class).equalTo("state", 1).count() == 1);
        JSONObject sent = portal.data().getJSONArray("activityData").getJSONObject(0);
        // The portal gets the stored start day and time, not values taken at sync, and the local
        // record takes the portal's id.
        assertEquals(stored.getStartDay(), sent.getLong("jo"));
        assertEquals(stored.getTime(), sent.getLong("jp"));
        assertEquals(sent.getInt("jr"), Realm.getDefaultInstance().where(ESActivityData.class).findFirst().getSystemId());
    }

    @Test
    public void previewListsTheDayEditOpensPrefilledAndDeleteRemovesOnlyThatRecord() throws Exception {
        MainActivity main = login();
        long d = day / 1000;
        // Two portal records for the day, 501 at 09:00 and 502 at 13:00, plus one unsent local
        // record: the preview lists three.
        portal.data().getJSONArray("activityData").put(record(501, d, d + 9 * 3600, "42", "1", 2)).put(record(502, d, d + 13 * 3600, "7", "0", 3));
        storeUnsent(d);
        Activity preview = openPreview(main);
        ListView list = preview.findViewById(R.id.fragment_preview_activity_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View first = row(list, 501);
        assertEquals("Customer visit", ((TextView) first.findViewById(R.id.item_activity_data_name)).getText().toString());
        // The attribute table reads as label and value pairs: the bool's "1" shows as Yes and the
        // choice as its jx text.
        assertEquals(Arrays.asList("Kilometres: ", "42", "Billable: ", "Yes", "Result: ", "Follow-up needed"), texts(first.findViewById(R.id.item_activity_data_table)));

        // Kept to tell when the list is rebuilt after the delete.
        ListAdapter before = list.getAdapter();
        row(list, 502).findViewById(R.id.item_activity_data_delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(preview.getString(R.string.activity_delete_message), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Done when the adapter is replaced and the day's records were fetched a second time.
        waitFor(() -> list.getAdapter() != before && Collections.frequency(portal.log(), "/mobile/getActivityData") == 2);
        assertEquals(2, list.getAdapter().getCount()); // the other record and the unsent one stay
        assertEquals(1, portal.data().getJSONArray("activityData").length());

        // Edit starts the form for record 501 and finishes the preview.
        row(list, 501).findViewById(R.id.item_activity_data_edit).performClick();
        Intent edit = next(ActivityCreateActivity.class);
        assertTrue(preview.isFinishing());
        Activity form = Robolectric.buildActivity(ActivityCreateActivity.class, edit).setup().get();
        List<ViewDataBinding> rows = rows(form);
        // The form is filled from the record: text 42, the ticked box, choice position 1 and the
        // 09:00 start from jp = d + 9 h.
        assertEquals("42", ((AttributeActivityTextBinding) rows.get(0)).attributeActivityValue.getText().toString());
        assertTrue(((AttributeActivityBoolBinding) rows.get(3)).attributeActivityValue.isChecked());
        assertEquals(1, ((AttributeActivityEnumBinding) rows.get(6)).attributeActivitySpinner.getSelectedItemPosition());
        assertEquals("09:00", startTime(form));

        // leaving the preview before the day's records arrive
        synchronized (portal) {
            // With the reply held back, the preview is created and destroyed before any records
            // arrive; settle then runs what is still pending.
            ActivityController<ActivityPreviewActivity> left = Robolectric.buildActivity(ActivityPreviewActivity.class, ActivityPreviewActivity.newIntent(main, day)).setup();
            left.pause().stop().destroy();
        }
        settle();
    }

    @Test
    public void refusalsByThePortalAreShownAndNothingIsLost() throws Exception {
        MainActivity main = login();
        // the portal has since made the note required, the cached form still treats it as optional
        portal.data().getJSONArray("activities").getJSONObject(0).getJSONArray("jc").getJSONObject(1).put("jq", 1);
        Activity form = openForm(main, 10);
        List<ViewDataBinding> rows = rows(form);
        ((AttributeActivityTextBinding) rows.get(0)).attributeActivityValue.setText("42");
        ((AttributeActivityEnumBinding) rows.get(6)).attributeActivitySpinner.setSelection(0);
        ((AttributeActivityEnumBinding) rows.get(7)).attributeActivitySpinner.setSelection(0);
        // Both choices at position 0 and the note left empty pass the form's own check; the
        // portal's refusal comes back as the toast "Fill in Note".
        form.findViewById(R.id.activity_send).performClick();
        waitFor(() -> "Fill in Note".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the form stays open, starts nothing and stores no record.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(form.isFinishing());
        assertEquals(0, Realm.getDefaultInstance().where(ESActivityData.class).count());

        // an unsent record is unknown to the portal, so deleting it there fails and it stays
        storeUnsent(day / 1000);
        Activity preview = openPreview(main);
        ListView list = preview.findViewById(R.id.fragment_preview_activity_list);
        // Only the unsent local record is listed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        row(list, ESActivityData.UNKNOWN_SYSTEM_ID).findViewById(R.id.item_activity_data_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String error = preview.getString(R.string.activity_delete_error);
        // The delete error toast appears, and both the list row and the stored record remain.
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, Realm.getDefaultInstance().where(ESActivityData.class).count());
    }

    /** Logs novak in (his configuration enables activities) and waits until the start sync has cached the portal's activities. */
    private MainActivity login() throws Exception {
        MainActivity main = loginAs("novak", "novak123");
        // Fails at once when the login did not turn activities on in the configuration.
        assertTrue(ESConfiguration.getBoolean("activity_enabled", false));
        int count = portal.data().getJSONArray("activities").length();
        // Waits until the cache holds as many ESActivity rows as the portal's current list,
        // including any the test added before login.
        waitFor(() -> Realm.getDefaultInstance().where(ESActivity.class).count() == count);
        return main;
    }

    private Activity openForm(MainActivity main, int activityId) {
        // Finds the cached activity by system id and opens its form on the test's day.
        ESActivity activity = Realm.getDefaultInstance().where(ESActivity.class).equalTo("systemId", activityId).findFirst();
        return Robolectric.buildActivity(ActivityCreateActivity.class, ActivityCreateActivity.newIntent(main, activity, day)).setup().get();
    }

    private Activity openPreview(MainActivity main) {
        return Robolectric.buildActivity(ActivityPreviewActivity.class, ActivityPreviewActivity.newIntent(main, day)).setup().get();
    }

    private static void storeUnsent(long d) {
        // Inserts a local record built from d, d + 3600, an empty attribute array and 10; the
        // portal never gets it, so it keeps UNKNOWN_SYSTEM_ID.
        Realm.getDefaultInstance().executeTransaction(r -> r.insertOrUpdate(new ESActivityData((int) d, (int) d + 3600, "[]", 10)));
    }

    private static List<ViewDataBinding> rows(Activity form) {
        // Collects each child's data binding in container order, so index i is the i-th attribute
        // row; a child without a binding adds null.
        LinearLayout container = form.findViewById(R.id.activity_component_container);
        List<ViewDataBinding> rows = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) rows.add(DataBindingUtil.getBinding(container.getChildAt(i)));
        return rows;
    }

    private static String startTime(Activity form) {
        // Reads the time text from the binding of the start-time container's first child.
        LinearLayout start = form.findViewById(R.id.activity_start_time);
        AttributeStartTimeBinding binding = DataBindingUtil.getBinding(start.getChildAt(0));
        return binding.activityComponentTimePicker.getText().toString();
    }

    private static int background(ViewDataBinding row) {
        // Assumes the row's background is a plain ColorDrawable; any other drawable makes the cast
        // throw.
        return ((ColorDrawable) row.getRoot().getBackground()).getColor();
    }

    private static View row(ListView list, int systemId) {
        // Finds the entry whose ESActivityData has this system id and builds a fresh view for it;
        // no match fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ESActivityData) list.getAdapter().getItem(i)).getSystemId() == systemId) return list.getAdapter().getView(i, null, list);
        }
        throw new AssertionError("no record " + systemId);
    }

    private static List<String> texts(View view) {
        // Collects TextView texts depth first in child order, so labels and values come out as
        // laid out.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    private static JSONObject attribute(int id, String title, int type) throws Exception {
        // An attribute as the portal sends it: id under jj and again jm, title jk, type jl, not
        // required (jq 0), and empty aco and jv arrays.
        return new JSONObject().put("jj", id).put("jk", title).put("jm", id).put("jl", type).put("jq", 0).put("aco", new JSONArray()).put("jv", new JSONArray());
    }

    /** A Customer visit record as the portal keeps it. */
    private static JSONObject record(int jr, long d, long start, String km, String billable, int result) throws Exception {
        // Three values: kilometres as text (type 1), billable as a bool (type 4) and a choice
        // (type 7) whose jx is the shown text, Follow-up needed for result 2 and Cancelled
        // otherwise.
        JSONArray ju = new JSONArray()
                .put(new JSONObject().put("jj", 101).put("jl", 1).put("jk", "Kilometres").put("jn", km))
                .put(new JSONObject().put("jj", 104).put("jl", 4).put("jk", "Billable").put("jn", billable))
                .put(new JSONObject().put("jj", 107).put("jl", 7).put("jk", "Result").put("jn", String.valueOf(result)).put("jx", result == 2 ? "Follow-up needed" : "Cancelled"));
        // The values go in as a JSON string under ju, for activity 10 with its day, start and a
        // length of 3600.
        return new JSONObject().put("jr", jr).put("user", 1).put("ja", 10).put("jb", "Customer visit").put("jo", d).put("jp", start).put("ju", ju.toString()).put("length", 3600);
    }
}
