/*
 * Turns JSON from the server, parsed with org.json, into the app's model objects. Each public
 * static method takes a JSONObject, a JSONArray or a raw response string, reads fixed short keys,
 * fills a new model through its setters and returns it. Most methods wrap the whole parse in one
 * try: on a JSONException they print the stack trace and return what was built so far, whether a
 * partial list, a half-filled model or a default of 0. Some list parsers catch inside the loop
 * instead, so one bad entry is skipped and the rest still parse. parseRequestUpdate is the only
 * method that passes the exception on, and parseUserSumInfo returns null on failure. Several
 * parsers build on others: parseUserSumInfo combines the user, summary, plan and vacation parsers;
 * parseRequestTypes calls parseReaderAccessTypes, which calls parseAccessTypes;
 * parseActivityComponent uses hasMultilineConfig and parseActivityEnum.
 */
package cz.solledor.mobile.sysdo.util;

import cz.solledor.mobile.sysdo.model.AccessType;
import cz.solledor.mobile.sysdo.model.ESActivity;
import cz.solledor.mobile.sysdo.model.ESActivityData;
import cz.solledor.mobile.sysdo.model.ESAdministrateUser;
import cz.solledor.mobile.sysdo.model.ESDoor;
import cz.solledor.mobile.sysdo.model.ESEmployee;
import cz.solledor.mobile.sysdo.model.ESEnrollReader;
import cz.solledor.mobile.sysdo.model.ESEnrollUser;
import cz.solledor.mobile.sysdo.model.ESGroup;
import cz.solledor.mobile.sysdo.model.ESOpenDoorInfo;
import cz.solledor.mobile.sysdo.model.ESOpenDoorProgress;
import cz.solledor.mobile.sysdo.model.ESPlan;
import cz.solledor.mobile.sysdo.model.ESPlanDetailItem;
import cz.solledor.mobile.sysdo.model.ESPlanIcon;
import cz.solledor.mobile.sysdo.model.ESPlanRange;
import cz.solledor.mobile.sysdo.model.ESPresenceConfig;
import cz.solledor.mobile.sysdo.model.ESReaderInfo;
import cz.solledor.mobile.sysdo.model.ESRequestObject;
import cz.solledor.mobile.sysdo.model.ESRequestType;
import cz.solledor.mobile.sysdo.model.ESRequestUpdateObject;
import cz.solledor.mobile.sysdo.model.ESSummaryItem;
import cz.solledor.mobile.sysdo.model.ESTab;
import cz.solledor.mobile.sysdo.model.ESUserInfo;
import cz.solledor.mobile.sysdo.model.ESUserSumInfo;
import cz.solledor.mobile.sysdo.model.ESVacationSummary;
import cz.solledor.mobile.sysdo.model.EsAccessObject;
import cz.solledor.mobile.sysdo.model.EsAccessTypeAttribute;
import cz.solledor.mobile.sysdo.model.EsVacationTime;
import cz.solledor.mobile.sysdo.model.ReaderAccessType;
import cz.solledor.mobile.sysdo.model.TerminalButton;
import cz.solledor.mobile.sysdo.model.activity.ActivityStartTimeObject;
import cz.solledor.mobile.sysdo.model.activity.EsActivityAttribute;
import cz.solledor.mobile.sysdo.model.activity.EsActivityDataValue;
import cz.solledor.mobile.sysdo.model.activity.EsActivityEnumValue;
import cz.solledor.mobile.sysdo.model.notification.ESNotification;
import cz.solledor.mobile.sysdo.model.notification.ESNotificationFilterType;
import cz.solledor.mobile.sysdo.model.notification.ESNotificationFilterUserReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parsers and constants, with no instance state, so calls can be made in any
 * order and from any thread without shared data.
 */
public class ESParserUtil {

	/**
	 * Positions inside each button's JSON array, used only by parseAccessType. A button entry is
	 * laid out as [code, name, icon, color, row, flag].
	 */
	private static final int BUTTON_CODE = 0;
	private static final int BUTTON_NAME = 1;
	private static final int BUTTON_ICON = 2;
	private static final int BUTTON_COLOR = 3;
	private static final int BUTTON_ROW = 4;
	private static final int BUTTON_FLAG = 5;

	/**
	 * The loop bound is object.length(), which assumes the keys run from "0" to length-1 with no
	 * gaps. With keys "0" and "2", the second pass asks for "1", getJSONArray throws, and only the
	 * first button is returned. A member that is not an array, or an array with fewer than six
	 * entries, also ends the parse early. An empty object gives an empty list.
	 */
	public static ArrayList<TerminalButton> parseAccessType(JSONObject object){
		ArrayList<TerminalButton> buttons = new ArrayList<TerminalButton>();
		JSONArray array;
		try {
			// buttons are keyed "0", "1", ...; the id is the 1-based position
			for(int i = 0; i < object.length();){
				TerminalButton button = new TerminalButton();
				array = object.getJSONArray(String.valueOf(i));
				// This is the only increment of i, because the for header has no update clause. It
				// must run after the lookup by key and before setId, or the wrong key is read and
				// the loop never ends.
				i++;
				button.setId(i);
				button.setCode(array.getInt(BUTTON_CODE));
				button.setName(array.getString(BUTTON_NAME));
				button.setIcon(array.getInt(BUTTON_ICON));
				button.setColor(array.getString(BUTTON_COLOR));
				button.setRow(array.getInt(BUTTON_ROW));
				button.setFlag(array.getInt(BUTTON_FLAG));
				buttons.add(button);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buttons;
	}

	/**
	 * Mode that this Sysdo supports
	 * @param object terminal
	 * @return supported mode, 0 if missing
	 */
	public static int parseMode(JSONObject object){
		int mode = 0;
		try {
			// getInt throws when "ai" is absent or can't be read as a number. The 0 set above is
			// then returned.
			mode = object.getInt("ai");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mode;
	}

	/**
	 * Reads the "da" value in the same way as parseMode, returning 0 when it is absent or not
	 * numeric.
	 */
	public static int parseVerification(JSONObject object){
		int verification = 0;
		try {
			verification = object.getInt("da");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return verification;
	}

	/**
	 * Reads the "df" value in the same way as parseMode, returning 0 when it is absent or not
	 * numeric.
	 */
	public static int parseForceOnline(JSONObject object){
		int forceOnline = 0;
		try {
			forceOnline = object.getInt("df");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return forceOnline;
	}

	/**
	 * Parse user tabs
	 *
	 * @param object user object from api
	 * @return list of tabs
	 */
	public static ArrayList<ESTab> parseTab(JSONObject object, String displayUnit){
		ArrayList<ESTab> result = new ArrayList<ESTab>();
		JSONObject jsonObject = null;
		try {
			// displayUnit is the key of the tab array inside the user object. If it is missing,
			// the catch returns an empty list.
			JSONArray array = object.getJSONArray(displayUnit);
			for(int i = 0; i < array.length(); i++){
				jsonObject = array.getJSONObject(i);
				int id = jsonObject.getInt("ak");
				String title = jsonObject.getString("al");
				// "ak", "al" and "mc" are required on every tab. The first tab missing one ends
				// the loop, and only the tabs before it are returned.
				int refreshCnt = jsonObject.getInt("mc");

				ESPresenceConfig config = null;
				// isNull is true for both an absent key and a JSON null. In either case the tab
				// gets a config built from an empty array, so ESTab always receives a non-null
				// config.
				if(!jsonObject.isNull("co")){
					JSONObject configObject = jsonObject.getJSONObject("co");
					JSONArray configArray = configObject.getJSONArray("it");
					config = new ESPresenceConfig(configArray);
				} else {
					config = new ESPresenceConfig(new JSONArray());
				}

				ESTab tab = new ESTab(id, title, refreshCnt, config);
				result.add(tab);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Every key read here is required for each event, including the booleans "mo" and "mp". The
	 * first event missing any key stops the loop, and the earlier events are returned. "jk" is
	 * stored as plain text for the activity attribute.
	 */
	public static ArrayList<EsAccessObject> parseAccessEvents(JSONArray array) {
		ArrayList<EsAccessObject> events = new ArrayList<EsAccessObject>();
		JSONObject jsonObject;
		try {
			for (int i = 0; i < array.length(); i++) {
				EsAccessObject accessObject = new EsAccessObject();
				jsonObject = array.getJSONObject(i);
				accessObject.setTime(jsonObject.getString("mf"));
				accessObject.setUsername(jsonObject.getString("mg"));
				accessObject.setEventName(jsonObject.getString("mh"));
				accessObject.setZone(jsonObject.getString("mi"));
				accessObject.setReaderTitle(jsonObject.getString("mj"));
				accessObject.setDoor(jsonObject.getString("mk"));
				accessObject.setEventIcon(jsonObject.getInt("ml"));
				accessObject.setVerificationType(jsonObject.getInt("mm"));
				accessObject.setAlarm(jsonObject.getString("mq"));
				accessObject.setType(jsonObject.getInt("mn"));
				accessObject.setHidden(jsonObject.getBoolean("mo"));
				accessObject.setEdited(jsonObject.getBoolean("mp"));
				accessObject.setIconColor(jsonObject.getString("mt"));
				accessObject.setLpr(jsonObject.getString("mv"));
				accessObject.setActivityAttribute(jsonObject.getString("jk"));
				events.add(accessObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return events;
	}

	public static ActivityStartTimeObject parseActivityStartTime(JSONObject object) {
		ActivityStartTimeObject activityStartTimeObject = new ActivityStartTimeObject();
		try {
			// "startTime" is read first and passed to EsDateUtil.toGmtTime with the device's
			// default time zone. If it is missing, the exception also skips "timeLength", so both
			// fields stay at the model's defaults.
			activityStartTimeObject.setStartTime(EsDateUtil.toGmtTime(object.getInt("startTime"), TimeZone.getDefault()));
			activityStartTimeObject.setTimeLength(object.getInt("timeLength"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return activityStartTimeObject;
	}

	public static ArrayList<EsAccessTypeAttribute> parseAccessTypeAttribute(String jsonString) {
		ArrayList<EsAccessTypeAttribute> accessTypeAttributes = new ArrayList<EsAccessTypeAttribute>();
		try {
			// The input is a raw string. Text that is not a JSON array makes this constructor
			// throw, and the method returns an empty list.
			JSONArray array = new JSONArray(jsonString);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				EsAccessTypeAttribute accessTypeAttribute = new EsAccessTypeAttribute();
				accessTypeAttribute.setActivityAttributeId(jsonObject.getInt("jj"));
				accessTypeAttribute.setActivityAttributeTitle(jsonObject.getString("jk"));
				accessTypeAttribute.setActivityTitle(jsonObject.getString("jb"));
				accessTypeAttribute.setActivityId(jsonObject.getInt("ja"));
				accessTypeAttributes.add(accessTypeAttribute);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return accessTypeAttributes;
	}

	public static ArrayList<ESEmployee> parseEmployee(JSONObject object){
		ArrayList<ESEmployee> employees = new ArrayList<ESEmployee>();
		ESEmployee employee;
		JSONArray array;
		JSONObject jsonObject, accessObject;
		try {
			// The employees live under "am". If the key is absent, the result is an empty list.
			array = object.getJSONArray("am");

			for (int i = 0;i < array.length(); i++) {
				jsonObject = array.getJSONObject(i);
				employee = new ESEmployee();
				employee.setFirstName(jsonObject.getString("an"));
				employee.setLastName(jsonObject.getString("ao"));
				employee.setPosition(jsonObject.getString("aw"));
				employee.setSection(jsonObject.getString("us"));
				employee.setWorkPhone(jsonObject.getString("aq"));
				employee.setWorkEmail(jsonObject.getString("ar"));
				employee.setPersonalPhone(jsonObject.getString("bv"));
				employee.setPersonalEmail(jsonObject.getString("ep"));
				employee.setSkype(jsonObject.getString("bw"));
                // Each employee must carry an "as" object with its access state and colours. A
                // missing or null "as" ends the loop at that employee. Here "av" is read as an
                // int, while parseUserInfo reads the same key as a string.
                accessObject = jsonObject.getJSONObject("as");
                employee.setAccess(accessObject.getString("al"));
                employee.setAccessTime(accessObject.getInt("ag"));
                employee.setAccessIcon(accessObject.getInt("at"));
				employee.setColor(accessObject.getInt("av"));
				employee.setBackgroundColor(accessObject.getString("cw"));
				employee.setBorderColor(accessObject.getString("cz"));
				employee.setBackgroundColorDark(accessObject.getString("cv"));
				employee.setBorderColorDark(accessObject.getString("cx"));
				employees.add(employee);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return employees;
	}

	public static ArrayList<ESPlan> parsePlan(JSONObject object){
		ArrayList<ESPlan> plans = new ArrayList<ESPlan>();
		JSONArray array, iconArray, rangeArray;
		JSONObject jsonObject, iconObject, rangeObject;
		try {
			// Plans are read from "bb". parseUserSumInfo relies on this method and uses only the
			// first entry.
			array = object.getJSONArray("bb");
			for (int i = 0; i < array.length(); i++) {
				jsonObject = array.getJSONObject(i);
				ESPlan plan = new ESPlan();
				plan.setTimeInSec(jsonObject.getInt("ag"));
				plan.setDate(jsonObject.getString("bc"));

				/*
				 * get flags
				 */
				ArrayList<ESPlanIcon> flags = new ArrayList<ESPlanIcon>();
				// "bd" must be present on every plan, even if it is empty. Without it the plan and
				// all later plans are dropped.
				iconArray = jsonObject.getJSONArray("bd");
				for (int j = 0; j < iconArray.length(); j++) {
					iconObject = iconArray.getJSONObject(j);
					ESPlanIcon flag = new ESPlanIcon();
					flag.setIcon(iconObject.getInt("at"));
					flag.setLabel(iconObject.getString("bq"));
					flags.add(flag);
				}
				plan.setFlags(flags);
				/*
				 * get main flag
				 */
				if (!JSONObject.NULL.equals(jsonObject.opt("be"))) {
					iconObject = jsonObject.getJSONObject("be");
					ESPlanIcon flag = new ESPlanIcon();
					flag.setIcon(iconObject.getInt("at"));
					flag.setLabel(iconObject.getString("bq"));
					plan.setMainFlag(flag);
				} else {
					plan.setMainFlag(null);
				}
				plan.setFondMin(jsonObject.getString("bf"));
				plan.setFondMax(jsonObject.getString("bg"));
				plan.setFondCurrent(jsonObject.getString("bh"));
				plan.setFondPercentage(jsonObject.getInt("bi"));
				plan.setPlanFrom(jsonObject.getString("bj"));
				plan.setPlanTo(jsonObject.getString("bp"));

				/*
				 * get ranges
				 */
				ArrayList<ESPlanRange> ranges = new ArrayList<ESPlanRange>();
				// Each range needs all four keys "bl" to "bo". A range missing one drops the whole
				// plan, because the catch sits outside both loops.
				rangeArray = jsonObject.getJSONArray("bk");
				for (int j = 0; j < rangeArray.length(); j++) {
					rangeObject = rangeArray.getJSONObject(j);
					ESPlanRange range = new ESPlanRange();
					range.setType(rangeObject.getInt("bl"));
					range.setFlex(rangeObject.getBoolean("bm"));
					range.setFromPercent(rangeObject.getInt("bn"));
					range.setToPercent(rangeObject.getInt("bo"));
					ranges.add(range);
				}
				plan.setEsPlanRanges(ranges);
				// The four counters are optional. They are set only when present and non-null;
				// otherwise the model keeps its own default.
				if(!jsonObject.isNull("br")){
					plan.setErrorCnt(jsonObject.getInt("br"));
				}
				if(!jsonObject.isNull("bu")){
					plan.setActivityCnt(jsonObject.getInt("bu"));
				}
				if(!jsonObject.isNull("by")){
					plan.setRequestCnt(jsonObject.getInt("by"));
				}
				if(!jsonObject.isNull("bz")){
					plan.setRequestRejectedCnt(jsonObject.getInt("bz"));
				}
				// "bt" and "bs" are read last, so a plan missing either is dropped after all its
				// other fields have been read, and no later plan is parsed.
				plan.setMessage(jsonObject.getString("bt"));
				plan.setShowData(jsonObject.getBoolean("bs"));
				plans.add(plan);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return plans;
	}

	public static ArrayList<ESSummaryItem> parseSummary(JSONObject object){
		ArrayList<ESSummaryItem> summaries = new ArrayList<ESSummaryItem>();
		JSONObject jsonObject;
		try {
			// Two fixed objects are read: "ca" becomes the type 1 item and "cb" the type 2 item,
			// always in that order. If "cb" is missing, only the type 1 item is returned; if "ca"
			// is missing, the list is empty.
			jsonObject = object.getJSONObject("ca");
			ESSummaryItem item = new ESSummaryItem();
			item.setType(1);
			item.setLabel(jsonObject.getString("bq"));
			item.setMin(jsonObject.getString("cd"));
			item.setMax(jsonObject.getString("ce"));
			item.setCurrent(jsonObject.getString("cc"));
			item.setPercentage(jsonObject.getInt("ci"));
			summaries.add(item);

			jsonObject = object.getJSONObject("cb");
			item = new ESSummaryItem();
			item.setType(2);
			item.setLabel(jsonObject.getString("bq"));
			item.setMin(jsonObject.getString("cd"));
			item.setMax(jsonObject.getString("ce"));
			item.setCurrent(jsonObject.getString("cc"));
			item.setPercentage(jsonObject.getInt("ci"));
			summaries.add(item);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return summaries;
	}

	public static ArrayList<ESEnrollUser> parseEnrollUser(JSONArray array) {
		ArrayList<ESEnrollUser> retVal = new ArrayList<>();

		try {
			for (int i = 0; i < array.length(); i++) {
				ESEnrollUser enrollUser = new ESEnrollUser();
				JSONObject jsonObject = array.getJSONObject(i);
				// Each entry needs "ak", "fd" and "ff". A bad entry ends the loop and keeps the
				// users already added.
				enrollUser.setId(jsonObject.getInt("ak"));
				enrollUser.setFullNameAndLogin(jsonObject.getString("fd"));
				enrollUser.setEnrollMask(jsonObject.getInt("ff"));

				retVal.add(enrollUser);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	public static ArrayList<ESAdministrateUser> parseAdministrateUser(JSONArray array) {
		ArrayList<ESAdministrateUser> retVal = new ArrayList<>();

		try {
			for (int i = 0; i < array.length(); i++) {
				ESAdministrateUser administrateUser = new ESAdministrateUser();
				JSONObject jsonObject = array.getJSONObject(i);
				administrateUser.setId(jsonObject.getInt("ak"));
				administrateUser.setFullNameAndLogin(jsonObject.getString("fd"));
				// Here "fk" is an int flag, while parseEnrollReader reads the same key as an array
				// of door ids. The meaning of a key depends on which response is being parsed.
				administrateUser.setAdministrationFlag(jsonObject.getInt("fk"));

				retVal.add(administrateUser);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	public static ArrayList<ESEnrollReader> parseEnrollReader(JSONArray array) {
		ArrayList<ESEnrollReader> retVal = new ArrayList<>();

		try {
			for (int i = 0; i < array.length(); i++) {
				ESEnrollReader enrollReader = new ESEnrollReader();
				JSONObject jsonObject = array.getJSONObject(i);
				enrollReader.setId(jsonObject.getInt("ak"));
				enrollReader.setTitle(jsonObject.getString("al"));
				enrollReader.setEnrollMask(jsonObject.getInt("ff"));
				enrollReader.setOperationFlag(jsonObject.getInt("fi"));
				enrollReader.setReaderFlag(jsonObject.getInt("fj"));

				// optJSONArray returns null when "fk" is absent or not an array. The reader then
				// gets an empty list, so setDoorIds never receives null. A door entry that is not
				// an int still throws and ends the whole parse.
				JSONArray doorsArr = jsonObject.optJSONArray("fk");
				List<Integer> doorIds = new ArrayList<Integer>();
				if (doorsArr != null) {
					for (int j = 0; j < doorsArr.length(); j++) {
						doorIds.add(doorsArr.getInt(j));
					}
				}
				enrollReader.setDoorIds(doorIds);

				retVal.add(enrollReader);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	public static ArrayList<ESGroup> parseFirm(JSONArray array) {
		ArrayList<ESGroup> retVal = new ArrayList<>();

		try {
			for (int i = 0; i < array.length(); i++) {
				ESGroup group = new ESGroup();
				JSONObject jsonObject = array.getJSONObject(i);
				group.setId(jsonObject.getInt("ak"));
				group.setName(jsonObject.getString("al"));
				// "fh" is a boolean. A missing or non-boolean value ends the loop at that group.
				group.setHomeGroup(jsonObject.getBoolean("fh"));

				retVal.add(group);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	public static ArrayList<ESDoor> parseDoor(JSONArray array) {
		ArrayList<ESDoor> retVal = new ArrayList<>();

		try {
			for (int i = 0; i < array.length(); i++) {
				ESDoor door = new ESDoor();
				JSONObject jsonObject = array.getJSONObject(i);
				door.setId(jsonObject.getInt("ak"));
				door.setName(jsonObject.getString("al"));
				// Here "am" is the id of the door's reader, not the employee array key it is in
				// parseEmployee.
				door.setReaderId(jsonObject.getInt("am"));

				retVal.add(door);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	public static ESUserInfo parseUserInfo(JSONObject object) {
		ESUserInfo userInfo = new ESUserInfo();
		try {
			userInfo.setFirstName(object.getString("an"));
			userInfo.setLastName(object.getString("ao"));
			userInfo.setPosition(object.getString("aw"));
			userInfo.setGroup(object.getString("ax"));
			// "an", "ao", "aw", "ax" and the "as" object are required. Once "as" is found, its
			// icon falls back to TerminalButton.ICON_UNKNOWN and its colour to an empty string
			// when absent, so only "al" and "ag" can still fail.
			JSONObject accessObject = object.getJSONObject("as");
			userInfo.setAccess(accessObject.getString("al"));
			userInfo.setAccessTime(accessObject.getInt("ag"));
			userInfo.setAccessIcon(accessObject.optInt("at", TerminalButton.ICON_UNKNOWN));
			userInfo.setColor(accessObject.optString("av"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	public static ESReaderInfo parseInfoReader(JSONObject object) {
		ESReaderInfo readerInfo = new ESReaderInfo();

		try {
			// "rb" is read first. If it is missing, the flag and last-communication time are
			// skipped as well.
			readerInfo.setFirmware(object.getString("rb"));
			readerInfo.setReaderFlag(object.getInt("fj"));

			// "ra" is optional. When it is absent or null, lastCommunication keeps the model's
			// default.
			if (!object.isNull("ra")) {
				readerInfo.setLastCommunication(object.getInt("ra"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return readerInfo;
	}

	public static ESOpenDoorInfo parseOpenDoorInfo(JSONObject object) {
		ESOpenDoorInfo retVal = new ESOpenDoorInfo();

		try {
			JSONObject up = object.getJSONObject("up");
			// Every key of the "up" object is copied into a map of strings, in the order the
			// iterator yields them.
			Iterator<String> keys = up.keys();
			HashMap<String, String> upParams = new HashMap<String, String>();
			while (keys.hasNext()) {
				String key = keys.next();
				upParams.put(key, up.getString(key));
			}

			// The map is set before the intervals are read. A missing "ri" therefore leaves
			// upParams filled but all three intervals at their defaults, while a missing "up"
			// leaves everything unset.
			retVal.setUpParams(upParams);

			int statusInterval = object.getInt("ri");
			int openInterval = object.getInt("ro");
			int maxRefreshCnt = object.getInt("mc");

			retVal.setStatusInterval(statusInterval);
			retVal.setOpenInterval(openInterval);
			retVal.setMaxRefreshCnt(maxRefreshCnt);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	public static ESOpenDoorProgress parseOpenDoorProgress(JSONObject object) {
		ESOpenDoorProgress retVal = new ESOpenDoorProgress();

		try {
			// "progress.title", "status" and "statusMessage" are required. If any is missing, none
			// of the message lists is read.
			retVal.setProgressTitle(object.getJSONObject("progress").getString("title"));
			retVal.setStatus(object.getInt("status"));

			JSONObject statusMessage = object.getJSONObject("statusMessage");

			// Each of the three message arrays is optional. When one is absent, its setter is not
			// called and the model keeps whatever default it has.
			JSONArray communicationErrors = statusMessage.optJSONArray("communicationErrors");
			if (communicationErrors != null) {
				List<String> communicationErrorsList = new ArrayList<>();

				for (int i = 0; i < communicationErrors.length(); i++) {
					communicationErrorsList.add(communicationErrors.getString(i));
				}

				retVal.setCommunicationErrors(communicationErrorsList);
			}

			JSONArray underlineMsgs = statusMessage.optJSONArray("underlineMsgs");
			if (underlineMsgs != null) {
				List<String> underlineMsgsList = new ArrayList<>();

				for (int i = 0; i < underlineMsgs.length(); i++) {
					underlineMsgsList.add(underlineMsgs.getString(i));
				}

				retVal.setUnderlineMsgs(underlineMsgsList);
			}

			JSONArray successMsgs = statusMessage.optJSONArray("successMsgs");
			if (successMsgs != null) {
				List<String> successMsgsList = new ArrayList<>();

				for (int i = 0; i < successMsgs.length(); i++) {
					successMsgsList.add(successMsgs.getString(i));
				}

				retVal.setSuccessMsgs(successMsgsList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return retVal;
	}

	public static ArrayList<ESPlanDetailItem> parsePlanDetail(String responseBody) {
		ArrayList<ESPlanDetailItem> planDetailItems = new ArrayList<ESPlanDetailItem>();

		try {
			JSONObject responseBodyJsonObject = new JSONObject(responseBody);

			// A missing or null "rf" returns the empty list at once, without an exception. Each
			// day entry needs "rc", "rd" and "re".
			if (responseBodyJsonObject.isNull("rf")) {
				return planDetailItems;
			}

			JSONArray dayDescriptionJsonArray = responseBodyJsonObject.getJSONArray("rf");

			for (int i = 0; i < dayDescriptionJsonArray.length(); i++) {
				JSONObject dayDescriptionJsonObject = dayDescriptionJsonArray.getJSONObject(i);

				ESPlanDetailItem esPlanDetailItem = new ESPlanDetailItem();
				esPlanDetailItem.setTime(dayDescriptionJsonObject.getInt("rc"));
				esPlanDetailItem.setColor(dayDescriptionJsonObject.getInt("rd"));
				esPlanDetailItem.setName(dayDescriptionJsonObject.getString("re"));

				planDetailItems.add(esPlanDetailItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return planDetailItems;
	}

	public static ESUserSumInfo parseUserSumInfo(JSONObject object) {
		ESUserSumInfo userSumInfo = null;

		try {
			// Unlike the other parsers, this one returns null on failure. The nested parsers catch
			// their own JSONExceptions, so null comes only from a missing "user", "summary" or
			// "plan" object, or from an empty plan list. Missing fields deeper down give partly
			// filled objects instead.
			ESUserInfo userInfo = parseUserInfo(object.getJSONObject("user"));

			JSONObject summaryObject = object.getJSONObject("summary");
			// The same summary object feeds both parseSummary, which reads "ca" and "cb", and
			// parseVacationSummary below, which reads "cf".
			ArrayList<ESSummaryItem> summaryItems = parseSummary(summaryObject);

			JSONObject planObject = object.getJSONObject ("plan");
			// Only the first plan in "bb" is used; with none, null is returned.
			ESPlan esPlan = parsePlan(planObject).get(0);

			ESVacationSummary esVacationSummary = parseVacationSummary(summaryObject);

			userSumInfo = new ESUserSumInfo(userInfo, summaryItems, esVacationSummary, esPlan);
		} catch (JSONException | IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return userSumInfo;
	}

	public static ESVacationSummary parseVacationSummary(JSONObject object) {
		ESVacationSummary esVacationSummary = new ESVacationSummary();

		try {
			// The fields are read in order from "cf". The first missing one leaves it and every
			// later field at the model's defaults, and "ck" must be a boolean.
			JSONObject esVacationSummaryJson = object.getJSONObject("cf");
			esVacationSummary.setVacationAvailable(esVacationSummaryJson.getString("ch"));
			esVacationSummary.setVacationPlaned(esVacationSummaryJson.getString("cg"));
			esVacationSummary.setHaveSickDay(esVacationSummaryJson.getBoolean("ck"));
			esVacationSummary.setSickDayPlaned(esVacationSummaryJson.getString("cl"));
			esVacationSummary.setSickDayAvailable(esVacationSummaryJson.getString("cm"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return esVacationSummary;
	}

	public static ArrayList<ESRequestObject> parseRequest(JSONArray array) {
		ArrayList<ESRequestObject> arrayList = new ArrayList<ESRequestObject>();
		ESRequestObject requestObject;
		JSONObject jsonObject;
		try {
			for(int i = 0; i < array.length(); i++){
				requestObject = new ESRequestObject();
				jsonObject = array.getJSONObject(i);
				// All nine keys are required for each request. The first request missing one ends
				// the loop, and the requests already added are returned.
				requestObject.setId(jsonObject.getInt("ha"));
				requestObject.setTime(jsonObject.getInt("hb"));
				requestObject.setUserName(jsonObject.getString("hc"));
				requestObject.setUserSurname(jsonObject.getString("hd"));
				requestObject.setState(jsonObject.getInt("he"));
				requestObject.setType(jsonObject.getString("hf"));
				requestObject.setNote(jsonObject.getString("hg"));
				requestObject.setDuration(jsonObject.getString("hh"));
				requestObject.setRequestFlag(jsonObject.getInt("hn"));
				arrayList.add(requestObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * This is the only parser that declares JSONException. The caller gets either a fully filled
	 * object or the exception, never a partial result.
	 */
	public static ESRequestUpdateObject parseRequestUpdate(JSONObject object) throws JSONException{
		ESRequestUpdateObject requestUpdateObject = new ESRequestUpdateObject();
		requestUpdateObject.setResultMessage(object.getString("hj"));
		requestUpdateObject.setResultValue(object.getInt("hi"));
		requestUpdateObject.setUserRequestFlag(object.getInt("hn"));
		return requestUpdateObject;
	}

	public static ArrayList<ESNotification> parseNotifications(String responseBody) {
		ArrayList<ESNotification> esNotifications = new ArrayList<ESNotification>();

		try {
			// The body must be a JSON array of notifications. The times "e" and "f" are read as
			// ints.
			JSONArray responseArray = new JSONArray(responseBody);
			for (int i = 0; i < responseArray.length(); i++) {
				ESNotification esNotification = new ESNotification();

				JSONObject responseItem = responseArray.getJSONObject(i);
				esNotification.setId(responseItem.getInt("a"));
				esNotification.setCreateTime(responseItem.getInt("e"));
				esNotification.setSendTime(responseItem.getInt("f"));
				esNotification.setTitle(responseItem.getString("b"));
				esNotification.setDescription(responseItem.getString("c"));
				esNotification.setType(responseItem.getInt("d"));

				esNotifications.add(esNotification);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return esNotifications;
	}

	public static ArrayList<ESNotificationFilterUserReader> parseNotificationFilterUsersReaders(String responseBody) {
		ArrayList<ESNotificationFilterUserReader> esNotificationFilterUserReaders = new ArrayList<ESNotificationFilterUserReader>();

		try {
			JSONArray responseArray = new JSONArray(responseBody);
			for (int i = 0; i < responseArray.length(); i++) {
				ESNotificationFilterUserReader esNotificationFilterUserReader = new ESNotificationFilterUserReader();
				JSONObject responseItem = responseArray.getJSONObject(i);
				// Each filter entry is an id under "i" and a title under "t".
				esNotificationFilterUserReader.setId(responseItem.getInt("i"));
				esNotificationFilterUserReader.setTitle(responseItem.getString("t"));

				esNotificationFilterUserReaders.add(esNotificationFilterUserReader);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return esNotificationFilterUserReaders;
	}

	public static ArrayList<ESNotificationFilterType> parseNotificationFilterTypes(String responseBody) {
		ArrayList<ESNotificationFilterType> esNotificationFilterTypes = new ArrayList<ESNotificationFilterType>();

		try {
			// Builds a flat list in which each section header, marked with setSectionTitle(true)
			// and given no id, is followed by its items. For
			// [{"t":"A","items":[{"i":1,"t":"x"},{"i":2,"t":"y"}]}] the result is header A, then
			// x, then y.
			JSONArray responseArray = new JSONArray(responseBody);
			for (int i = 0; i < responseArray.length(); i++) {
				ESNotificationFilterType esNotificationFilterTypeSection = new ESNotificationFilterType();

				JSONObject sectionObject = responseArray.getJSONObject(i);
				esNotificationFilterTypeSection.setTitle(sectionObject.getString("t"));
				esNotificationFilterTypeSection.setSectionTitle(true);

				esNotificationFilterTypes.add(esNotificationFilterTypeSection);

				// The header is already added when "items" is read. A section without "items"
				// leaves a header with no entries and ends the parse.
				JSONArray items = sectionObject.getJSONArray("items");
				for (int j = 0; j < items.length(); j++) {
					ESNotificationFilterType esNotificationFilterType = new ESNotificationFilterType();
					JSONObject itemObject = items.getJSONObject(j);
					esNotificationFilterType.setId(itemObject.getInt("i"));
					esNotificationFilterType.setTitle(itemObject.getString("t"));

					esNotificationFilterTypes.add(esNotificationFilterType);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return esNotificationFilterTypes;
	}

	public static ArrayList<EsVacationTime> parseVacationTimes(JSONArray jsonArray) {
		ArrayList<EsVacationTime> vacationTimes = new ArrayList<EsVacationTime>();

		for (int i = 0; i < jsonArray.length(); i++) {
			EsVacationTime vacationTime = new EsVacationTime();
			// The try sits inside the loop, so an entry missing "re" or "rf" is skipped and later
			// entries are still parsed. Here those keys hold an index and a value, unlike their
			// use in parsePlanDetail.
			try {
				JSONObject vacationTimeObject = jsonArray.getJSONObject(i);
				vacationTime.setIndex(vacationTimeObject.getString("re"));
				vacationTime.setValue(vacationTimeObject.getString("rf"));

				vacationTimes.add(vacationTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return vacationTimes;
	}

	public static ArrayList<ESRequestType> parseRequestTypes(JSONArray jsonArray) {
		ArrayList<ESRequestType> requestTypes = new ArrayList<ESRequestType>();

		for (int i = 0; i < jsonArray.length(); i++) {
			ESRequestType requestType = new ESRequestType();
			try {
				JSONObject requestTypeObject = jsonArray.getJSONObject(i);

				// The type flag is read as a long. "rn" and "rcf" are required, and an entry
				// missing any of the three is skipped.
				requestType.setTypeFlag(requestTypeObject.getLong("rf"));
				requestType.setName(requestTypeObject.getString("rn"));
				requestType.setConfigFlag(requestTypeObject.getInt("rcf"));

				JSONArray fundsList = requestTypeObject.optJSONArray("rj");
				if (fundsList != null) {
					for (int j = 0, size = fundsList.length(); j < size; j++) {
						// Each fund entry is stored through toString, so numbers and strings are
						// both accepted.
						requestType.addFund(fundsList.get(j).toString());
					}
				}

				JSONArray typeList = requestTypeObject.optJSONArray("rm");
				if (typeList != null) {
					for (int j = 0, size = typeList.length(); j < size; j++) {
						// Each type entry is cast to Integer before it is added.
						requestType.addType((Integer)typeList.get(j));
					}
				}

				JSONArray readerList = requestTypeObject.optJSONArray("rr");
				if (readerList != null) {
					// Readers are set only when "rr" is an array. Otherwise setReaderAccessTypes
					// is not called.
					requestType.setReaderAccessTypes(parseReaderAccessTypes(readerList));
				}

				requestTypes.add(requestType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return requestTypes;
	}

	private static ArrayList<ReaderAccessType> parseReaderAccessTypes(JSONArray readerList) {
		ArrayList<ReaderAccessType> readers = new ArrayList<ReaderAccessType>();

		// Errors are caught per reader. A reader missing "rri", "rrt" or the "rat" array is
		// skipped, and the others remain.
		for (int i = 0, count = readerList.length(); i < count; i++) {
			try {
				JSONObject readerObject = readerList.getJSONObject(i);
				ReaderAccessType reader = new ReaderAccessType();
				reader.setReaderId(readerObject.getInt("rri"));
				reader.setReaderName(readerObject.getString("rrt"));
				reader.setAccessTypes(parseAccessTypes(readerObject.getJSONArray("rat")));
				readers.add(reader);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return readers;
	}

	public static ArrayList<AccessType> parseAccessTypes(JSONArray accessTypesArray) {
		ArrayList<AccessType> accessTypes = new ArrayList<AccessType>();

		// Errors are caught per entry. An access type missing "ati" or "att" is left out, and the
		// rest are kept.
		for (int i = 0, count = accessTypesArray.length(); i < count; i++) {
			try {
				JSONObject accessTypeObject = accessTypesArray.getJSONObject(i);
				AccessType accessType = new AccessType();
				accessType.setAccessTypeId(accessTypeObject.getInt("ati"));
				accessType.setAccessTypeName(accessTypeObject.getString("att"));
				accessTypes.add(accessType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return accessTypes;
	}

	public static ArrayList<ESActivity> parseActivities(JSONArray activitiesArray) {
		ArrayList<ESActivity> activities = new ArrayList<ESActivity>();
		for (int i = 0; i < activitiesArray.length(); i++) {
			try {
				// The catch here only covers getJSONObject. parseActivity swallows its own errors,
				// so an object with missing keys still adds a partly filled ESActivity, while a
				// non-object element is skipped.
				activities.add(parseActivity(activitiesArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return activities;
	}

	public static ESActivity parseActivity(JSONObject activityObject) {
		// Always returns a non-null activity. The fields after the first missing key stay at the
		// model's defaults.
		ESActivity activity = new ESActivity();
		try {
			activity.setSystemId(activityObject.getInt("ja"));
			activity.setTitle(activityObject.getString("jb"));
			activity.setFlag(activityObject.getInt("je"));
			activity.setData(activityObject.getString("jc"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return activity;
	}

	public static ArrayList<EsActivityAttribute> parseActivityComponent(JSONArray activityAttributesArray) {
		ArrayList<EsActivityAttribute> activityAttributes = new ArrayList<EsActivityAttribute>();
		for (int i = 0; i < activityAttributesArray.length(); i++) {
			EsActivityAttribute activityAttribute = new EsActivityAttribute();
			try {
				JSONObject activityAttributeObject = activityAttributesArray.getJSONObject(i);
				activityAttribute.setSystemId(activityAttributeObject.getInt("jj"));
				activityAttribute.setTitle(activityAttributeObject.getString("jk"));
				activityAttribute.setPosition(activityAttributeObject.getInt("jm"));
				activityAttribute.setType(activityAttributeObject.getInt("jl"));
				activityAttribute.setRequired(activityAttributeObject.getInt("jq"));
				// "aco" and "jv" are required arrays. If either is missing, the whole attribute is
				// left out of the list.
				activityAttribute.setMultiLine(hasMultilineConfig(activityAttributeObject.getJSONArray("aco")));
				activityAttribute.setEnum(parseActivityEnum(activityAttributeObject.getJSONArray("jv")));
				activityAttributes.add(activityAttribute);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return activityAttributes;
	}

	/**
	 * Scans every option and lets the last one whose "ack" equals KEY_IS_MULTI_TEXT decide. For
	 * options [{ack: KEY_IS_MULTI_TEXT, acv: true}, {ack: KEY_IS_MULTI_TEXT, acv: false}] the
	 * result is false. Options that fail to parse are skipped, and with no match the result is
	 * false.
	 */
	private static boolean hasMultilineConfig(JSONArray aco) {
		boolean isMultiline = false;
		for (int i = 0; i < aco.length(); i++) {
			try {
				JSONObject activityComponentOptionObject = aco.getJSONObject(i);

				if (activityComponentOptionObject.getInt("ack") == EsActivityAttribute.KEY_IS_MULTI_TEXT){
					isMultiline = activityComponentOptionObject.getBoolean("acv");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isMultiline;
	}

	private static ArrayList<EsActivityEnumValue> parseActivityEnum(JSONArray activityEnums) {
		ArrayList<EsActivityEnumValue> enumValues = new ArrayList<EsActivityEnumValue>();
		for (int i = 0; i < activityEnums.length(); i++) {
			EsActivityEnumValue activityEnum = new EsActivityEnumValue();
			try {
				JSONObject activityEnumObject = activityEnums.getJSONObject(i);
				// "jw" falls back to 0 when absent, but "jx" is required. An enum value without a
				// title is skipped.
				activityEnum.setSystemId(activityEnumObject.optInt("jw", 0));
				activityEnum.setTitle(activityEnumObject.getString("jx"));
				enumValues.add(activityEnum);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return enumValues;
	}

	public static ArrayList<ESActivityData> parseActivityData(JSONArray activitiesArray, int state) {
		// generateId is called once, and the following items take consecutive ids. newId advances
		// even when an item fails, so a skipped item leaves a gap: with a start of 10 and a bad
		// second item, the ids are 10 and 12.
		int newId = ESActivityData.generateId();

		ArrayList<ESActivityData> activitiesData = new ArrayList<ESActivityData>();
		for (int i = 0; i < activitiesArray.length(); i++, newId++) {
			ESActivityData activityData = new ESActivityData(newId);
			try {
				JSONObject activityObject = activitiesArray.getJSONObject(i);
				activityData.setSystemId(activityObject.getInt("jr"));
				activityData.setActivitySystemId(activityObject.getInt("ja"));
				activityData.setActivityTitle(activityObject.getString("jb"));
				activityData.setStartDay(activityObject.getInt("jo"));
				activityData.setTime(activityObject.getInt("jp"));
				// The state is not read from the JSON. Every item gets the state given by the
				// caller.
				activityData.setState(state);
				activityData.setData(activityObject.getString("ju"));
				activityData.setFlag(activityObject.getInt("jz"));
				activitiesData.add(activityData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return activitiesData;
	}

	public static ArrayList<EsActivityDataValue> parseActivityDataValue(JSONArray activityAttributesArray) {
		ArrayList<EsActivityDataValue> dataValues = new ArrayList<>();
		for (int i = 0; i < activityAttributesArray.length(); i++) {
			try {
				JSONObject activityAttributeObject = activityAttributesArray.getJSONObject(i);
				// "jl" is read first because it picks the EsActivityDataValue type and decides
				// which keys hold the display text.
				int type = activityAttributeObject.getInt("jl");
				EsActivityDataValue dataValue = new EsActivityDataValue(type);

				dataValue.setLabel(activityAttributeObject.getString("jk"));
				dataValue.setSystemId(activityAttributeObject.getInt("jj"));
				// For enum and external-system attributes, "jx" holds the display text and "jn"
				// the raw value. For every other type, "jn" is the display text and setValue is
				// not called. For example, an enum value with "jn" 3 and "jx" "Yes" shows "Yes"
				// and keeps "3" as its value.
				if (type == EsActivityAttribute.TYPE_ENUM || type == EsActivityAttribute.TYPE_EXTERNAL_SYSTEM) {
					dataValue.setFormattedValue(activityAttributeObject.getString("jx"));
					dataValue.setValue(activityAttributeObject.getString("jn"));
				} else {
					dataValue.setFormattedValue(activityAttributeObject.getString("jn"));
				}

				dataValues.add(dataValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dataValues;
	}
}
