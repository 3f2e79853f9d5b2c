/*
 * Pulls configuration and access-type buttons from the server, pushes locally stored events and
 * checks the app version against server thresholds. synchronize posts config sync, event upload
 * and the user-activity download and upload in that order, without waiting for any of them.
 * synchronizeConfig waits only when asked to join its request thread. Config responses are written
 * into ESConfiguration, and their bitmasks become keys that are either set or removed and that
 * other code reads. The static synchronizingEvent flag stops event uploads from overlapping, and
 * every outcome of an upload clears it.
 */
package cz.solledor.mobile.sysdo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import cz.solledor.mobile.sysdo.BuildConfig;
import cz.solledor.mobile.sysdo.R;
import cz.solledor.mobile.sysdo.activity.ActualizationActivity;
import cz.solledor.mobile.sysdo.activity.MainActivity;
import cz.solledor.mobile.sysdo.manager.UserActivityManager;
import cz.solledor.mobile.sysdo.model.ESActivityData;
import cz.solledor.mobile.sysdo.model.ESEvent;
import cz.solledor.mobile.sysdo.model.TerminalButton;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ESSynchronization {

    /**
     * Set while an event upload is in flight; sendEvent does nothing while it is true, so a second
     * call cannot send the same stored events twice.
     */
    private static boolean synchronizingEvent;

    /**
     * Compared for equality with the parsed force-online value rather than used as a mask.
     */
    private static final int FORCE_ONLINE = 1;
    /**
     * Bits of the parsed verification mask; each one turns on one validation key in
     * synchronizeConfig.
     */
    private static final int VERIFICATION_NFC = 1 << 0;
    private static final int VERIFICATION_GESTURE = 1 << 1;
    private static final int VERIFICATION_GPS = 1 << 2;

    /**
     * Bits of the parsed mode mask, tested in synchronizeConfig to set or remove boolean
     * configuration keys.
     */
    private static final int FLAG_READER = 1 << 0;
    private static final int FLAG_PRESENCE_MANAGER = 1 << 1;
    private static final int FLAG_PLAN = 1 << 2;
    private static final int FLAG_ACTIVITY_ENABLED = 1 << 5;
    private static final int FLAG_VIEW = 1 << 4;
    private static final int FLAG_ACCESS_TABS = 1 << 6;
    private static final int FLAG_ADMIN_READERS = 1 << 7;
    private static final int FLAG_ADMIN_USERS = 1 << 9;
    private static final int FLAG_ROLE_LE_DISTRIBUTOR = 1 << 10;

    /**
     * Each step is posted without waiting for the previous one, so their server responses may
     * arrive in any order.
     */
    public static void synchronize(Activity activity) {
        Log.e("ESSynchronization", "synchronize");
        synchronizeConfig(activity, false);
        sendEvent(activity);
        UserActivityManager userActivityManager = new UserActivityManager(activity);
        userActivityManager.downloadActivities();
        userActivityManager.sendActivityData();
    }

    /**
     * When isThread is true, the caller blocks on the config request thread through
     * joinRequestThread. synchronizeAccessType, started from the success callback, receives the
     * same flag.
     */
    public static void synchronizeConfig(Activity activity, boolean isThread) {
        ESRequest request = new ESRequest("/mobile/config", true) {
            @Override
            public void onResponseSuccess(String config) {
                // The raw response is stored before parsing, so it is kept even when the JSON
                // turns out to be malformed.
                ESConfiguration.set("config", config);

                // values that could not be parsed keep their defaults
                int mode = 0;
                int verification = 0;
                int onlineOfflineFlag = 0;
                int attendanceMode = -1;
                int accessMode = -1;
                int groupId = 0;

                // Parsing stops at the first failure, so only the fields before it get parsed
                // values. For example, if "mb" is missing, mode, verification, force-online and
                // attendance mode are parsed, while access mode stays -1 and group id stays 0.
                try {
                    JSONObject data = new JSONObject(config);

                    mode = ESParserUtil.parseMode(data);
                    verification = ESParserUtil.parseVerification(data);
                    onlineOfflineFlag = ESParserUtil.parseForceOnline(data);

                    attendanceMode = data.getInt("ma");
                    accessMode = data.getInt("mb");
                    groupId = data.getInt("gi");
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }

                // These three are written unconditionally, so a failed parse overwrites earlier
                // stored values with the defaults.
                ESConfiguration.set("group_id", groupId);
                ESConfiguration.set("attendance_mode", attendanceMode);
                ESConfiguration.set("access_mode", accessMode);

                // Each bit either sets its key or removes it, so a bit cleared on the server also
                // disappears locally. For example, mode 33 (bits 0 and 5) leaves only reader and
                // activity_enabled, and mode 0 after a parse failure removes every key in this
                // chain.
                if ((mode & FLAG_READER) == FLAG_READER) {
                    ESConfiguration.set("reader", true);
                    // Access types are fetched only when the reader bit is set; otherwise the
                    // stored buttons stay as they were.
                    synchronizeAccessType(activity, isThread);
                } else {
                    ESConfiguration.remove("reader");
                }
                if ((mode & FLAG_PRESENCE_MANAGER) == FLAG_PRESENCE_MANAGER) {
                    ESConfiguration.set("presence_manager", true);
                } else {
                    ESConfiguration.remove("presence_manager");
                }
                if ((mode & FLAG_ACCESS_TABS) == FLAG_ACCESS_TABS) {
                    ESConfiguration.set("access_tabs", true);
                } else {
                    ESConfiguration.remove("access_tabs");
                }
                if ((mode & FLAG_VIEW) == FLAG_VIEW) {
                    ESConfiguration.set("view", true);
                } else {
                    ESConfiguration.remove("view");
                }
                if ((mode & FLAG_ACTIVITY_ENABLED) == FLAG_ACTIVITY_ENABLED) {
                    ESConfiguration.set("activity_enabled", true);
                } else {
                    ESConfiguration.remove("activity_enabled");
                }
                if ((mode & FLAG_ADMIN_USERS) == FLAG_ADMIN_USERS) {
                    ESConfiguration.set("admin_users", true);
                } else {
                    ESConfiguration.remove("admin_users");
                }
                if ((mode & FLAG_ADMIN_READERS) == FLAG_ADMIN_READERS) {
                    ESConfiguration.set("show_admin_reader", true);
                } else {
                    ESConfiguration.remove("show_admin_reader");
                }
                // For example, verification 5 (bits 0 and 2) turns on NFC and GPS validation and
                // removes pattern_validation.
                if ((verification & VERIFICATION_NFC) == VERIFICATION_NFC) {
                    ESConfiguration.set("nfc_validation", ESSettingUtil.NFC_VALIDATION_ON);
                } else {
                    ESConfiguration.remove("nfc_validation");
                }
                if ((verification & VERIFICATION_GESTURE) == VERIFICATION_GESTURE) {
                    ESConfiguration.set("pattern_validation", ESSettingUtil.PATTERN_VALIDATION_ON);
                } else {
                    ESConfiguration.remove("pattern_validation");
                }
                if ((verification & VERIFICATION_GPS) == VERIFICATION_GPS) {
                    ESConfiguration.set("gps", ESSettingUtil.GPS_VALIDATION_ON);
                } else {
                    ESConfiguration.remove("gps");
                }
                // Only the exact value 1 forces online mode; any other number, including the
                // default 0, removes the key.
                if (onlineOfflineFlag == FORCE_ONLINE) {
                    ESConfiguration.set("online", true);
                } else {
                    ESConfiguration.remove("online");
                }
                // RELOAD is reset before the rebuild is queued, so one stored request yields one
                // rebuild. For any other activity type nothing happens and RELOAD stays set for a
                // later sync from MainActivity.
                if (ESConfiguration.getBoolean("RELOAD", false) && activity instanceof MainActivity) {
                    ESConfiguration.set("RELOAD", false);
                    activity.runOnUiThread(() -> ((MainActivity) activity).createPageAdapter(true));
                }
            }

            // Failures are ignored, which leaves the previously stored configuration untouched.
            @Override
            public void onResponseFailed(String result) {

            }

            @Override
            public void onResponseProblem(String message, int code) {

            }

            @Override
            public void onError() {

            }
        };
        // Sends the login parameters; the optional wait below starts only after the request has
        // been posted.
        request.post(ESLoginUtil.getLoginParams());

        if (isThread) {
            request.joinRequestThread();
        }
    }

    /**
     * Replaces the whole stored TerminalButton table with the server's list in one Realm
     * transaction.
     */
    private static void synchronizeAccessType(Activity activity, boolean isThread) {
        ESRequest request = new ESRequest("/mobile/accessType", true) {
            @Override
            public void onResponseSuccess(String response) {
                // A JSON error leaves the stored buttons unchanged, because the transaction never
                // starts.
                try {
                    JSONObject data = new JSONObject(response);
                    ArrayList<TerminalButton> buttons = ESParserUtil.parseAccessType(data);
                    Realm realm = Realm.getDefaultInstance();
                    // Deleting every row first drops buttons the server no longer returns, which
                    // insertOrUpdate alone would keep. Both steps share one transaction, so the
                    // table is never committed empty partway through.
                    realm.executeTransaction(r -> {
                        r.where(TerminalButton.class).findAll().deleteAllFromRealm();
                        r.insertOrUpdate(buttons);
                    });
                    realm.close();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFailed(String result) {

            }

            @Override
            public void onResponseProblem(String message, int code) {

            }

            @Override
            public void onError() {

            }
        };
        request.post(ESLoginUtil.getLoginParams());
        if (isThread) {
            request.joinRequestThread();
        }
    }

    public static void sendEvent(Activity activity) {
        if (!synchronizingEvent) {
            synchronizingEvent = true;
            Realm realm = Realm.getDefaultInstance();
            // Events are copied out of Realm so the list stays usable after this instance is
            // closed and inside the response callback.
            List<ESEvent> events = realm.copyFromRealm(realm.where(ESEvent.class).findAll());
            realm.close();
            // With no stored events no request is made and the flag is released at once.
            if (!events.isEmpty()) {
                ESRequest request = new ESRequest("/mobile/userEvent", true) {
                    @Override
                    public void onResponseSuccess(String json) {
                        Realm realm = Realm.getDefaultInstance();
                        // Deletes only the events that were sent, matched by id, so events
                        // recorded while the upload was in flight stay for the next call.
                        realm.executeTransaction(r -> {
                            for (ESEvent e : events) {
                                r.where(ESEvent.class).equalTo("id", e.getId()).findAll().deleteAllFromRealm();
                            }
                        });
                        realm.close();

                        synchronizingEvent = false;
                    }

                    // On any failure the events stay stored and are sent again on the next
                    // sendEvent.
                    @Override
                    public void onResponseFailed(String result) {
                        synchronizingEvent = false;
                    }

                    @Override
                    public void onResponseProblem(String message, int code) {
                        synchronizingEvent = false;
                    }

                    @Override
                    public void onError() {
                        synchronizingEvent = false;
                    }
                };

                // All events go into one JSON array; a JSONException from any single event drops
                // the whole upload and releases the flag.
                try {
                    JSONArray aEvent = new JSONArray();
                    for (ESEvent event : events) {
                        aEvent.put(getEventParam(event));
                    }

                    String deviceUUID = ESConfiguration.getString("device_uuid", "");
                    HashMap<String, String> params = new HashMap<>();
                    params.put("data", aEvent.toString());
                    params.put("__uuid", deviceUUID);
                    params.put("ts", String.valueOf(System.currentTimeMillis()));
                    request.post(params);
                } catch (JSONException e) {
                    e.printStackTrace();
                    synchronizingEvent = false;
                }
            } else {
                synchronizingEvent = false;
            }
        }
    }

    /**
     * Compares this build's version with two server thresholds: below "eb" forces the update
     * screen and closes the caller, while below "ea" only a warning dialog appears. For example,
     * build 10 with ea 12 and eb 9 gets the warning, and with eb 11 it gets the forced update.
     */
    public static void controlVersion(final Activity activity, final Handler handler) {
        new ESRequest("/mobile/version", true) {
            @Override
            public void onResponseFailed(String result) {

            }

            @Override
            public void onResponseSuccess(String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    int warningVersion = data.getInt("ea");
                    int enforcementVersion = data.getInt("eb");
                    // BuildConfig.APP_VERSION is the version code of this build
                    if (BuildConfig.APP_VERSION < enforcementVersion) {
                        activity.startActivity(new Intent(activity, ActualizationActivity.class));
                        activity.finish();
                    } else if (BuildConfig.APP_VERSION < warningVersion) {
                        // The dialog is posted through the caller's handler and skipped if the
                        // activity is already finishing by the time the handler runs.
                        handler.post(() -> {
                            if (activity.isFinishing()) {
                                return;
                            }
                            showVersionDialog(activity, true);
                        });
                    }
                } catch (Exception e) {
                    // Any parse or runtime error ends the check silently, with no navigation and
                    // no dialog.
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseProblem(String message, int code) {

            }

            @Override
            public void onError() {

            }
        }.post();
    }

    /**
     * showEnable true picks the warning text and false the enforcement text; either way the only
     * button just dismisses the dialog. controlVersion calls it through the caller's handler.
     */
    public static void showVersionDialog(Activity activity, boolean showEnable) {
        String message = showEnable ? activity.getString(R.string.version_dialog_warning) : activity.getString(R.string.version_dialog_enforcement);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.version_dialog_title);
        builder.setMessage(message);
        builder.setPositiveButton(activity.getString(R.string.version_dialog_button), (dialog, which) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Maps one stored event to the short-key JSON object that the upload sends. The location and
     * mock fields are added only when latitude, longitude and accuracy all differ from
     * ESEvent.LOCATION_NULL_VALUE, so a fix missing any one of them sends none of them.
     */
    private static JSONObject getEventParam(ESEvent event) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("ah", event.getUserApiKey());
        // Each event carries the version of the build that sends it, not of the build that
        // recorded it.
        object.put("ec", String.valueOf(BuildConfig.APP_VERSION));
        object.put("af", event.getAccessType());
        object.put("ag", event.getTime());
        object.put("jj", event.getAccessTypeAttributeId());
        object.put("__login", event.getLogin());
        if (event.getLat() != ESEvent.LOCATION_NULL_VALUE && event.getLng() != ESEvent.LOCATION_NULL_VALUE && event.getAccuracy() != ESEvent.LOCATION_NULL_VALUE) {
            object.put("db", event.getLat());
            object.put("dc", event.getLng());
            object.put("dd", event.getAccuracy());
            object.put("dd", event.getAccuracy());
            object.put("dg", event.getMock());
        }
        // A null or empty tag id means no tag, and the key is then omitted.
        if (event.getTagId() != null && !event.getTagId().isEmpty()) {
            object.put("de", event.getTagId());
        }

        ESActivityData activityData = event.getActivityData();
        // Activity data is optional, and its key is omitted when it is absent.
        if (activityData != null) {
            object.put("ju", activityData.getData());
        }
        return object;
    }
}
