/*
 * Holds, as public static String constants, the server host names, the relative endpoint paths
 * under "/mobile/" and the field keys used in requests to and replies from those endpoints. The
 * class has no methods and no state that changes; other code reads each value directly through the
 * class name. Endpoint paths carry no host, and hosts carry no path, so callers combine the two.
 * Most keys are short letter codes, and many codes appear under more than one constant name. Which
 * field a lookup reaches therefore depends on the string value alone.
 */
package cz.solledor.mobile.sysdo.util;

/**
 * Only static final constants live here, with no constructor logic or instance fields, so nothing
 * in the class needs an instance. Because each value is a constant expression, the Java language
 * copies it into every class that refers to it, so after any value changes, every class that uses
 * it must be rebuilt for the change to take effect.
 */
public class ESWebParam {

    /**
     * Each host is a bare name with no scheme, port or trailing slash, while every path below
     * starts with a slash. For example, "primary.host.example" followed by "/mobile/login" needs
     * only a scheme in front and no extra separator between the two parts.
     */
    public static final String SERVER_HOST_TEST_EUROPE = "preprod.host.example";
    public static final String SERVER_HOST_EUROPE = "primary.host.example";
    public static final String SERVER_HOST_BEZVADOCHAZKA = "secondary.host.example";

    /**
     * Every endpoint constant holds a path beginning with "/mobile/", whether its name starts with
     * URI_ or URL_; the two prefixes mark no difference in form. None of them carries a query
     * string, so parameters have to be added by the caller.
     */
    public static final String URI_DEMO = "/mobile/demo";
    public static final String URL_FORGOTTEN_PASSWORD = "/mobile/forgottenPassword";
    public static final String URI_CONFIG = "/mobile/config";
    public static final String URI_LOGIN = "/mobile/login";
    public static final String URL_LOGOUT = "/mobile/logout";
    public static final String URI_NEW_NOTIFICATION_HASH  = "/mobile/newNotificationHash";

    public static final String URL_USER_SUM_INFO = "/mobile/userSumInfo";
    public static final String URI_USER_INFO = "/mobile/userInfo";

    public static final String URI_VERSION = "/mobile/version";

    public static final String URL_GET_NOTIFICATIONS = "/mobile/notification";
    public static final String URL_GET_NOTIFICATION_FILTER_TYPES = "/mobile/notificationTypes";
    public static final String URL_GET_NOTIFICATION_FILTER_READERS = "/mobile/editReaders";
    public static final String URL_GET_NOTIFICATION_FILTER_USERS = "/mobile/viewUsers";

    public static final String URL_ACCESS = "/mobile/access";
    public static final String URI_ACCESS_TYPE = "/mobile/accessType";

    /**
     * These paths share the "/mobile/enroll/" subpath, and the admin group below shares
     * "/mobile/admin/". No shared constant builds them, so a change to either subpath must be
     * repeated in each constant of its group.
     */
    public static final String URI_ENROLL_FIRMS = "/mobile/enroll/groups";
    public static final String URI_ENROLL_READ = "/mobile/enroll/read";
    public static final String URI_ENROLL_CHECK = "/mobile/enroll/checkAndSave";
    public static final String URI_ENROLL_START = "/mobile/enroll/start";
    public static final String URI_ENROLL_CANCEL = "/mobile/enroll/cancel";
    public static final String URI_READER = "/mobile/enroll/readers";
    public static final String URI_USERS = "/mobile/enroll/users";
    public static final String URI_NFC = "/mobile/enroll/nfcCardSuccess";
    public static final String URI_ADD_USER = "/mobile/enroll/addUser";

    public static final String URI_DOORS = "/mobile/admin/readerDoors";
    public static final String URI_OPEN_DOOR = "/mobile/admin/pulseOpenDoor";
    /**
     * This path nests one level deeper than its admin neighbours, under "/mobile/admin/reader/".
     */
    public static final String URI_OPEN_DOOR_STATUS = "/mobile/admin/reader/operationProgress";
    public static final String URI_ADMIN_USERS = "/mobile/admin/users";

    public static final String URI_READER_INFO = "/mobile/readerInfo";

    public static final String URL_ACTIVITY_CREATE = "/mobile/createActivity";

    public static final String URL_GET_ACTIVITIES = "/mobile/getActivity";
    public static final String URL_GET_ACTIVITY_BY_ID = "/mobile/getActivityById";
    public static final String URL_GET_ACTIVITY_DATA = "/mobile/getActivityData";

    public static final String URI_REMOTE_RESTART = "/mobile/restart";
    public static final String URI_TEMP_HW_ADMIN = "/mobile/tempHwAdmin";

    public static final String URL_ACTIVITY_TIMELENGTH = "/mobile/activityTimelength";
    public static final String URL_ACTIVITY_DATA_DELETE = "/mobile/deleteActivityData";

    public static final String URI_PRESENCE_MANAGER = "/mobile/presence";

    public static final String URI_REQUEST_TYPES = "/mobile/requestTypes";
    public static final String URI_REQUEST_CREATE = "/mobile/requestCreate";
    public static final String URI_GET_REQUESTS = "/mobile/getRequests";
    public static final String URI_REQUEST_UPDATE_STATUS = "/mobile/requestUpdate";
    /**
     * The half-day and custom vacation-time paths differ only by the "ByHour" suffix, so swapping
     * the two constants still yields a valid-looking path.
     */
    public static final String URI_REQUEST_VACATION_TIMES_HALF_DAY = "/mobile/requestVacationTimes";
    public static final String URI_REQUEST_VACATION_TIMES_CUSTOM = "/mobile/requestVacationTimesByHour";
    public static final String URI_REQUEST = "/mobile/request";
    public static final String URI_REQUEST_APPROVE = "/mobile/requestApprove";
    public static final String URI_REQUEST_REJECT = "/mobile/requestReject";

    public static final String URI_PLAN = "/mobile/plan";
    /**
     * Despite their PLAN_ names, the summary and day-detail paths sit directly under "/mobile/"
     * rather than under "/mobile/plan".
     */
    public static final String URI_PLAN_SUMMARY = "/mobile/summary";
    public static final String URI_PLAN_DETAIL = "/mobile/dayDetail";

    public static final String URI_BUTTON_ACTIVITIES = "/mobile/accessTypeActivities";

    public static final String URI_USER_EVENT = "/mobile/userEvent";

    /**
     * From here on, the values are field keys that must match the server's spelling exactly. Most
     * are two-letter codes. When two constants share a value, they address the same field,
     * whichever name the caller uses.
     */
    public static final String PARAM_TIME = "ag";

    public static final String PARAM_USER_NAME = "ac";
    public static final String PARAM_USER_API_KEY = "ah";
    /**
     * These two keys begin with two underscores, so neither can equal any of the plain letter
     * codes.
     */
    public static final String PARAM_DEVICE_UUID = "__uuid";
    public static final String PARAM_LOGIN = "__login";
    public static final String PARAM_USER_FIRST_NAME = "ga";
    public static final String PARAM_USER_LAST_NAME = "gb";
    public static final String PARAM_ICON = "at";
    /**
     * Plain-word keys such as "user", "plan" and "summary" sit among the codes, and none of them
     * equals a code.
     */
    public static final String PARAM_INFO_USER = "user";
    public static final String PARAM_INFO_GROUP = "ax";
    /**
     * "aw" is also the value of PARAM_POSITION, PARAM_TIME_FROM and NOTIFICATION_REQUEST_FROM, so
     * a map entry stored under any one of these four names is found under all of them.
     */
    public static final String PARAM_INFO_POSITION = "aw";
    public static final String PARAM_INFO_PLAN = "plan";
    public static final String PARAM_INFO_SUMMARY = "summary";

    public static final String PARAM_FIRST_NAME = "an";
    public static final String PARAM_LAST_NAME = "ao";

    public static final String PARAM_FIRM_ID = "fz";
    /**
     * "fb" also serves as NOTIFICATION_REQUEST_READER.
     */
    public static final String PARAM_READER_ID = "fb";
    /**
     * "rd" is shared with PARAM_REQUEST_HALF_DAY_VACATION_TIME and PARAM_PLAN_DETAIL_ITEM_COLOR.
     */
    public static final String PARAM_DOOR_ID = "rd";
    /**
     * "fk" is also the value of PARAM_ADMINISTRATION_MASK.
     */
    public static final String PARAM_READER_DOOR_ID = "fk";
    public static final String PARAM_HOME_GROUP_ID = "gi";

    public static final String PARAM_COLOR = "av";
    public static final String PARAM_PASSWORD = "ad";
    public static final String PARAM_PHONE = "aq";
    public static final String PARAM_EMAIL = "ar";
    public static final String PARAM_POSITION = "aw";

    public static final String PARAM_SELECTED_DAY = "az";

    public static final String PARAM_ACCESS_TYPE_NUMBER = "na";
    /**
     * "al" is shared with PARAM_ENROLL_READER_TITLE and PARAM_TITLE.
     */
    public static final String PARAM_ACCESS_NAME = "al";

    public static final String PARAM_VERSION_LAST_SUPPORTED = "eb";
    
    public static final String PARAM_ACCESS_TAB = "md";
    public static final String PARAM_ACCESS_MODE = "mb";
    public static final String PARAM_ACCESS_TYPE = "af";

    /**
     * "ak" equals PARAM_ENROLL_ID, and "mc" on the next line equals PARAM_DOOR_MAX_REFRESH_CNT.
     */
    public static final String PARAM_TAB_ID = "ak";
    public static final String PARAM_TAB_TYPE = "mc";
    public static final String PARAM_FLAG = "ai";

    public static final String PARAM_TIME_FROM = "aw";
    /**
     * "ay" also serves as NOTIFICATION_REQUEST_TO, so the notification request reuses this same
     * from/to key pair.
     */
    public static final String PARAM_TIME_TO = "ay";
    public static final String PARAM_SECTION = "us";
    /**
     * These two status keys are whole words rather than codes, so their values do not follow the
     * letter-code groups around them.
     */
    public static final String PARAM_STATUS = "status";
    public static final String PARAM_STATUS_MESSAGE = "statusMessage";

    public static final String PARAM_NFC_SERIAL_NUMBER = "de";
    public static final String PARAM_ENROLL_ID = "ak";
    public static final String PARAM_ENROLL_USER_NAME = "fd";
    public static final String PARAM_ENROLL_USER_ID = "fa";
    public static final String PARAM_ENROLL_HOME_GROUP = "fh";
    public static final String PARAM_EMPLOYEE_PIN = "au";
    /**
     * "am" is also the value of PARAM_DOOR_READER_ID.
     */
    public static final String PARAM_EMPLOYEE_LIST = "am";
    public static final String PARAM_ENROLL_MASK = "ff";
    public static final String PARAM_ENROLL_TYPE = "fc";
    public static final String PARAM_ENROLL_READER_TITLE = "al";

    public static final String PARAM_ENROLL_STATUS = "fg";

    public static final String PARAM_DOOR_READER_ID = "am";

    public static final String PARAM_ADMINISTRATION_MASK = "fk";

    /**
     * "rb" and "ra" reappear as PARAM_REQUEST_TO and PARAM_REQUEST_FROM, and "ri" on the
     * status-interval line reappears as PARAM_REQUEST_TO_TO.
     */
    public static final String PARAM_FIRMWARE = "rb";
    public static final String PARAM_LAST_COMMUNICATION = "ra";
    public static final String PARAM_DOOR_OPEN_INTERVAL = "ro";
    public static final String PARAM_DOOR_STATUS_INTERVAL = "ri";
    public static final String PARAM_DOOR_MAX_REFRESH_CNT = "mc";
    
    public static final String PARAM_DOOR_UP = "up";

    public static final String PARAM_READER_OPERATION_FLAG = "fi";
    public static final String PARAM_READER_FLAG = "fj";

    /**
     * These progress-reporting keys are whole words. PARAM_PROGRESS_TITLE is "title", which
     * differs from PARAM_TITLE ("al"), so the two address different fields.
     */
    public static final String PARAM_COMMUNICATION_ERRORS = "communicationErrors";
    public static final String PARAM_PROGRESS = "progress";
    public static final String PARAM_PROGRESS_TITLE = "title";
    public static final String PARAM_SUCCESS_MESSAGES = "successMsgs";
    public static final String PARAM_UNDERLINE_MESSAGES = "underlineMsgs";


    public static final String PARAM_DATA = "data";

    public static final String PARAM_TITLE = "al";

    public static final String PARAM_PRESENCE_TAB = "aj";
    public static final String PARAM_PRESENCE_CONFIG = "co";

    public static final String PARAM_PRESENCE_CONFIG_ITEMS = "it";

    public static final String PARAM_LAST_ACCESS = "as";
    /**
     * The location-related keys take consecutive codes from "db" to "dg", next to "da" for
     * verification. The "d" codes here do not repeat PARAM_NFC_SERIAL_NUMBER ("de").
     */
    public static final String PARAM_LAT = "db";
    public static final String PARAM_LNG = "dc";
    public static final String PARAM_ACCURACY = "dd";
    public static final String PARAM_VERIFICATION = "da";
    public static final String PARAM_FORCE_ONLINE = "df";
    public static final String PARAM_MOCK = "dg";

    public static final String PARAM_APPLICATION_VERSION = "ec";
    public static final String PARAM_VERSION_ACTUAL = "ea";
    
    /**
     * These four colour keys use "c" codes that stay clear of the plan-summary codes "ca" to "ci"
     * and the sick-day codes "ck" to "cm".
     */
    public static final String PARAM_LAST_ACCESS_BORDER_COLOR_DARK = "cx";
    public static final String PARAM_LAST_ACCESS_BG_COLOR_DARK = "cv";
    public static final String PARAM_LAST_ACCESS_BORDER_COLOR = "cz";
    public static final String PARAM_LAST_ACCESS_BG_COLOR = "cw";

    public static final String PARAM_ATTENDANCE_MODE = "ma";

    /**
     * Every event key begins with "m", as do PARAM_ATTENDANCE_MODE, PARAM_ACCESS_MODE,
     * PARAM_TAB_TYPE and PARAM_ACCESS_TAB ("ma" to "md"). No event key repeats another event key
     * or one of those four.
     */
    public static final String PARAM_EVENT_TIME = "mf";
    public static final String PARAM_EVENT_READER_TITLE = "mj";
    public static final String PARAM_EVENT_EVENT_NAME = "mh";
    public static final String PARAM_EVENT_DOOR = "mk";
    public static final String PARAM_EVENT_EVENT_ICON = "ml";
    public static final String PARAM_EVENT_VERIFICATION_TYPE = "mm";
    public static final String PARAM_EVENT_TYPE = "mn";
    public static final String PARAM_EVENT_COLOR = "mt";
    public static final String PARAM_EVENT_ZONE = "mi";
    public static final String PARAM_EVENT_USERNAME = "mg";

    public static final String PARAM_EVENT_ALARM = "mq";
    public static final String PARAM_EVENT_EDITED = "mp";
    public static final String PARAM_EVENT_HIDDEN = "mo";

    public static final String PARAM_EVENT_LPR = "mv";

    public static final String PARAM_EVENTS_NUMBER = "me";

    public static final String PARAM_NOTIFICATION_BRAND = "nb";
    /**
     * PARAM_TAG_ID and PARAM_NOTIFICATION_LANG hold the same value "nf", so reading or writing
     * either name touches one field.
     */
    public static final String PARAM_TAG_ID = "nf";
    public static final String PARAM_NOTIFICATION_LANG = "nf";
    public static final String PARAM_NOTIFICATION_OS_TYPE = "ne";
    public static final String PARAM_NOTIFICATION_HASH = "nc";
    public static final String PARAM_NOTIFICATION_HASH_OLD = "nd";

    /**
     * "ts" is distinct from PARAM_TIME ("ag"), so the two name separate fields.
     */
    public static final String PARAM_TIME_SEND = "ts";  

    /**
     * These request keys drop the PARAM_ prefix but keep to "h" codes from "ha" to "hn", among
     * which PARAM_REQUEST_HOME_OFFICE_TYPE takes "hm". REQUEST_OFFSET's "hl" is also
     * NOTIFICATION_REQUEST_OFFSET.
     */
    public static final String REQUEST_ID = "ha";
    public static final String REQUEST_TYPE = "hf";
    public static final String REQUEST_STATE = "he";
    public static final String REQUEST_PROCESSING_STATE = "hi";
    public static final String REQUEST_PROCESSING_MESSAGE = "hj";
    public static final String REQUEST_USER_SURNAME = "hd";
    public static final String REQUEST_USER_NAME = "hc";
    public static final String REQUEST_DAY_TIME = "hb";
    public static final String REQUEST_NOTE = "hg";
    public static final String REQUEST_DURATION = "hh";
    public static final String REQUEST_INDEX_FROM = "hk";
    public static final String REQUEST_OFFSET = "hl";
    public static final String REQUEST_FLAG = "hn";

    /**
     * Plan keys use "b" codes. The other "b" keys, for counts, personal contact data and the day
     * error count, hold distinct values within the same letter range.
     */
    public static final String PARAM_SHOW_PLAN_DATA = "bs";
    public static final String PARAM_LICENSE_MESSAGE = "bt";
    public static final String PARAM_PLAN_LABEL = "bq";
    public static final String PARAM_PLAN_FROM = "bj";
    public static final String PARAM_PLAN_TO = "bp";
    public static final String PARAM_PLAN_DAYS = "bb";
    public static final String PARAM_PLAN_DATE = "bc";
    public static final String PARAM_PLAN_FLAGS = "bd";
    public static final String PARAM_PLAN_MAIN_FLAG = "be";
    public static final String PARAM_PLAN_RANGES = "bk";

    public static final String PARAM_PLAN_RANGE_TYPE = "bl";
    public static final String PARAM_PLAN_RANGE_FLEX = "bm";
    public static final String PARAM_PLAN_RANGE_FROM_PERCENT = "bn";
    public static final String PARAM_PLAN_RANGE_TO_PERCENT = "bo";
    public static final String PARAM_PLAN_FOND_MIN = "bf";
    public static final String PARAM_PLAN_FOND_MAX = "bg";
    public static final String PARAM_PLAN_FOND_CURRENT = "bh";
    public static final String PARAM_PLAN_FOND_PERCENTAGE = "bi";

    public static final String PARAM_PLAN_SUMMARY_MONTH = "ca";
    public static final String PARAM_PLAN_SUMMARY_SELECTED = "cb";
    public static final String PARAM_PLAN_SUMMARY_CURRENT = "cc";
    public static final String PARAM_PLAN_SUMMARY_MIN = "cd";
    public static final String PARAM_PLAN_SUMMARY_MAX = "ce";
    public static final String PARAM_PLAN_SUMMARY_VACATION = "cf";
    public static final String PARAM_PLAN_SUMMARY_PLANNED = "cg";
    public static final String PARAM_PLAN_SUMMARY_AVAILABLE = "ch";
    public static final String PARAM_PLAN_SUMMARY_PERCENTAGE = "ci";

    /**
     * Each sick-day key holds its own code, and the half-day vacation key that follows them reuses
     * "rd".
     */
    public static final String PARAM_HAVE_SICKDAY  = "ck";
    public static final String PARAM_SICKDAY_AVAILABLE  = "cm";
    public static final String PARAM_SICKDAY_PLANNED  = "cl";
    public static final String PARAM_REQUEST_HALF_DAY_VACATION_TIME = "rd";

    /**
     * These three-letter keys cannot collide with two-letter ones, since string keys match only on
     * their whole value.
     */
    public static final String PARAM_REQUEST_ACCESS_TYPES = "rat";
    public static final String PARAM_REQUEST_ACCESS_TYPE_ID = "ati";
    public static final String PARAM_REQUEST_ACCESS_TYPE_NAME = "att";
    public static final String PARAM_REQUEST_READER_ACCESS_TYPES = "rr";
    public static final String PARAM_REQUEST_READER_ID = "rri";
    public static final String PARAM_REQUEST_READER_NAME = "rrt";

    public static final String PARAM_REQUEST_CONFIG_FLAG = "rcf";
    public static final String PARAM_REQUEST_VACATION_TIME_INDEX = "re";
    /**
     * "re" and "rf" here are also PARAM_PLAN_DETAIL_ITEM_NAME and PARAM_PLAN_DETAIL_ITEM_LIST, and
     * "rf" is PARAM_REQUEST_FLAG as well.
     */
    public static final String PARAM_REQUEST_VACATION_TIME_VALUE = "rf";
    public static final String PARAM_REQUEST_CUSTOM_TIME_FROM = "rk";
    public static final String PARAM_REQUEST_CUSTOM_TIME_TO = "rl";
    public static final String PARAM_REQUEST_FUND = "rj";
    public static final String PARAM_REQUEST_FROM = "ra";
    public static final String PARAM_REQUEST_TO = "rb";
    public static final String PARAM_REQUEST_FLAG = "rf";
    public static final String PARAM_REQUEST_COUNT = "by";
    public static final String PARAM_REQUEST_LENGTH = "rg";
    /**
     * "rc" is also PARAM_PLAN_DETAIL_ITEM_TIME.
     */
    public static final String PARAM_REQUEST_VACATION_TYPE = "rc";
    public static final String PARAM_REQUEST_HOME_OFFICE_TYPE = "hm";


    public static final String PARAM_REQUEST_REJECTED_COUNT = "bz";
    public static final String PARAM_REQUEST_NAME = "rn";

    public static final String PARAM_REQUEST_TO_TO = "ri";
    public static final String PARAM_REQUEST_FROM_TO = "rh";
    public static final String PARAM_REQUEST_ENABLED_TYPES = "rm";

    public static final String PARAM_PERSONAL_PHONE = "bv";
    public static final String PARAM_PERSONAL_EMAIL = "ep";
    public static final String PARAM_SKYPE = "bw";

    public static final String PARAM_PLAN_DAY_ERROR_COUNT = "br";

    /**
     * All four plan-detail item keys reuse request codes ("rf", "re", "rc" and "rd"), so the same
     * key reaches different fields depending on which message carries it.
     */
    public static final String PARAM_PLAN_DETAIL_ITEM_LIST = "rf";
    public static final String PARAM_PLAN_DETAIL_ITEM_NAME = "re";
    public static final String PARAM_PLAN_DETAIL_ITEM_TIME = "rc";
    public static final String PARAM_PLAN_DETAIL_ITEM_COLOR = "rd";

    /**
     * Despite lacking the PARAM_ prefix, these activity keys stay within the "j" codes used by the
     * activity keys below.
     */
    public static final String ACTIVITY_INCLUDE_TIME_LENGTH_FSM = "jd";
    public static final String ACTIVITY_FLAG = "je";

    public static final String PARAM_ACTIVITY_COUNT = "bu";
    public static final String PARAM_ACTIVITY_TITLE = "jb";

    /**
     * "aco", "ack" and "acv" differ from PARAM_USER_NAME ("ac") because keys compare as whole
     * strings, not by prefix.
     */
    public static final String PARAM_ACT_ATTR_CONFIGS = "aco";
    public static final String PARAM_ACT_ATTR_CONFIG_KEY = "ack";
    public static final String PARAM_ACT_ATTR_CONFIG_VALUE = "acv";


    public static final String PARAM_ACTIVITY_ID = "ja";
    public static final String PARAM_ACT_ATTR_TITLE = "jk";
    public static final String PARAM_ACT_ATTR_TYPE = "jl";
    public static final String PARAM_ACT_ATTR_ENUM = "jv";
    public static final String PARAM_ACT_ENUM_POSITION = "jw";
    public static final String PARAM_ACT_ENUM_TITLE = "jx";

    public static final String PARAM_ACT_ATTR_SYSTEM_ID = "jj";
    public static final String PARAM_ACT_ATTR_REQUIRED = "jq";

    public static final String PARAM_ACT_ATTR_POSITION = "jm";

    public static final String PARAM_ACT_DATA_SYSTEM_ID = "jr";
    public static final String PARAM_ACT_DATA_PROCESSING_STATE = "js";
    public static final String PARAM_ACT_DATA_PROCESSING_MESSAGE = "jt";
    /**
     * The plural "ju" is a separate key from the singular PARAM_ACT_DATA_VALUE ("jn").
     */
    public static final String PARAM_ACT_DATA_VALUES = "ju";

    public static final String PARAM_ACTIVITY_ATTRIBUTES = "jc";
    public static final String PARAM_ACTIVITY_VALIDATE_ONLY = "jy";

    public static final String PARAM_ACT_DATA_FLAG = "jz";
    public static final String PARAM_ACT_DATA_START_DAY = "jo";
    public static final String PARAM_ACT_DATA_TIME = "jp";
    public static final String PARAM_ACT_DATA_VALUE = "jn";

    /**
     * "gridRefreshCnt" is a whole word unrelated to PARAM_DOOR_MAX_REFRESH_CNT ("mc").
     */
    public static final String GRID_REFRESH_CNT = "gridRefreshCnt";

    /**
     * The notification item keys are single letters "a" to "f". None of them equals a two-letter
     * code or the filter keys "i" and "t".
     */
    public static final String NOTIFICATION_ID = "a";
    public static final String NOTIFICATION_TITLE = "b";
    public static final String NOTIFICATION_DESCRIPTION = "c";
    public static final String NOTIFICATION_TYPE = "d";
    public static final String NOTIFICATION_CREATE_TIME = "e";
    public static final String NOTIFICATION_SEND_TIME = "f";

    /**
     * These reuse "aw" and "ay", the PARAM_TIME_FROM and PARAM_TIME_TO values, for a notification
     * query's range.
     */
    public static final String NOTIFICATION_REQUEST_FROM = "aw";
    public static final String NOTIFICATION_REQUEST_TO = "ay";
    public static final String NOTIFICATION_REQUEST_USER = "puser";

    public static final String NOTIFICATION_REQUEST_READER = "fb";

    /**
     * "pnt" and "puser" start with "p" and share no value with any other key.
     */
    public static final String NOTIFICATION_REQUEST_TYPE = "pnt";
    public static final String NOTIFICATION_REQUEST_OFFSET = "hl";

    /**
     * The filter section list uses the word "items", and each entry in it uses the single letters
     * "i" and "t".
     */
    public static final String NOTIFICATION_FILTER_SECTION_ITEMS = "items";
    public static final String NOTIFICATION_FILTER_ITEM_ID = "i";
    public static final String NOTIFICATION_FILTER_ITEM_TITLE = "t";

}
