/*
 * Names the keys under which the app stores its settings, plus a few fixed values. The settings
 * are read and written through the static getString, getInt, set and remove helpers inherited from
 * Configuration.
 */
package cz.solledor.mobile.sysdo.util;

import cz.solledor.mobile.sysdo.base.Configuration;

public class ESConfiguration extends Configuration {

    /**
     * A compile-time flag. ESRequest writes a separate stored setting under the key "RELOAD" when
     * a 403 response asks for a config refresh.
     */
    public static final boolean RELOAD = false;

    /**
     * Holds the last Firebase registration token. MyFirebaseMessagingService stores a new token
     * without sending it only while this value is empty.
     */
    public static final String FIREBASE_TOKEN = "firebase_token";
    /**
     * Host name that ESRequest places after the scheme in every portal URL. When it is unset, a
     * default chosen by debug or release build is used.
     */
    public static final String PORTAL_HOST = "portal_host";
    /**
     * SNTP server as "host:port", read by SNTPClient.
     */
    public static final String SNTP_SERVER = "sntp_server";

    // Bundle - Terminal
    public static final String BUNDLE_CONFIG = "config";
    public static final String BUNDLE_FIRM_ID = "firm_id";
    public static final String BUNDLE_DEVICE_UUID = "device_uuid";
    public static final String BUNDLE_HOME_GROUP_ID = "group_id";
    public static final String BUNDLE_USER = "user";
    /**
     * USER_NAME, PASSWORD, USER_API_KEY, PATTERN and CONFIG are the keys that
     * ESLoginUtil.clearData removes on logout.
     */
    public static final String BUNDLE_USER_NAME = "user_name";
    public static final String BUNDLE_USER_ID = "user_id";
    /**
     * A non-empty value here is what ESLoginUtil.isUserLogin reports as logged in. It is sent to
     * the portal as the ah parameter.
     */
    public static final String BUNDLE_USER_API_KEY = "user_api_key";
    public static final String BUNDLE_PASSWORD = "password";
    public static final String BUNDLE_ATTENDANCE_MODE = "attendance_mode";
    public static final String BUNDLE_ONLINE_TERMINAL = "online";
    public static final String BUNDLE_NFC_VALIDATION = "nfc_validation";
    public static final String BUNDLE_PATTERN = "pattern";
    public static final String BUNDLE_PATTERN_VALIDATION = "pattern_validation";
    public static final String BUNDLE_PRESENCE_MANAGER = "presence_manager";
    public static final String BUNDLE_ADMIN_USERS = "admin_users";
    public static final String BUNDLE_ADMIN_READER = "show_admin_reader";
    public static final String BUNDLE_TAG_ID = "tag_id";
    public static final String BUNDLE_VIRTUAL_TERMINAL = "reader";
    public static final String BUNDLE_VIEW = "view";
    public static final String BUNDLE_ACCESS_TABS = "access_tabs";
    public static final String BUNDLE_ACTUAL_EVENT_ID = "actual_event_id";
    public static final String BUNDLE_ACTUAL_ACTIVITY_ID = "actual_activity_id";
    public static final String BUNDLE_ACTIVITY_ENABLED = "activity_enabled";
    /**
     * Written by ESButtonUtil.activateButton with the TerminalButton id and code. deactivateButton
     * reads the id, treating 0 as none, and then removes both keys.
     */
    public static final String BUNDLE_ACTIVE_BUTTON_ID = "active_button_id";
    public static final String BUNDLE_ACTIVE_BUTTON_ACCESS_TYPE = "active_button_access_type";
    public static final String BUNDLE_READER = "reader_id";

    // Bundle - Firm
    public static final String BUNDLE_ACCESS_MODE = "access_mode";
    public static final String BUNDLE_GPS = "gps";
    public static final String BUNDLE_ACTIVE_BUTTON_BY_TIME = "active_button_by_time";


    // Mode
    public final static int APP_MODE_OFF = -1;
    public final static int APP_MODE_LITE = 1;
    public final static int APP_MODE_FULL = 2;
}
