// Stand-in for the company portal (HTTPS /mobile/* API), for tests and the start command.
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Events, plan/summary/day detail, user info, access and presence lists, activities. */
final class PortalAttendance {
    static final int DAY = 86400;

    private PortalAttendance() {}

    static void register(Portal p) {
        p.on("/mobile/userEvent", c -> userEvent(p, c));
        p.auth("/mobile/plan", c -> {
            synchronized (p) {
                JSONArray bb = new JSONArray();
                for (long d = day(c.longParam("aw", 0)); d <= c.longParam("ay", 0); d += DAY) bb.put(planDay(p, c.user(), d));
                return PortalReply.json(new JSONObject().put("bb", bb));
            }
        });
        p.auth("/mobile/summary", c -> { synchronized (p) { return PortalReply.json(summary(p, c.user(), day(c.longParam("az", 0)))); } });
        p.auth("/mobile/dayDetail", c -> { synchronized (p) { return PortalReply.json(dayDetail(p, c.user(), day(c.longParam("aw", 0)))); } });
        p.auth("/mobile/userSumInfo", c -> {
            synchronized (p) {
                JSONObject u = c.user();
                JSONObject user = new JSONObject().put("an", u.optString("firstName")).put("ao", u.optString("lastName"))
                        .put("aw", u.optString("position")).put("ax", groupName(p, u.optInt("group"))).put("as", state(p, u, false));
                return PortalReply.json(new JSONObject().put("user", user).put("summary", summary(p, u, day(now())))
                        .put("plan", new JSONObject().put("bb", new JSONArray().put(planDay(p, u, day(now()))))));
            }
        });
        p.auth("/mobile/access", c -> { synchronized (p) { return PortalReply.json(access(p, c.user(), c.intParam("me", 0))); } });
        p.auth("/mobile/presence", c -> { synchronized (p) { return PortalReply.json(presence(p, c.user())); } });
        p.auth("/mobile/accessTypeActivities", c -> {
            synchronized (p) {
                JSONArray links = p.data().getJSONObject("accessTypeActivities").optJSONArray(c.param("na"));
                JSONArray reply = new JSONArray();
                for (int i = 0; links != null && i < links.length(); i++) {
                    JSONObject act = activity(p, links.getJSONObject(i).getInt("ja"));
                    JSONObject attr = attribute(act, links.getJSONObject(i).getInt("jj"));
                    reply.put(new JSONObject().put("jj", attr.getInt("jj")).put("jk", attr.getString("jk")).put("jb", act.getString("jb")).put("ja", act.getInt("ja")));
                }
                return PortalReply.json(reply);
            }
        });
        p.auth("/mobile/getActivity", c -> { synchronized (p) { return PortalReply.json(p.data().getJSONArray("activities")); } });
        p.auth("/mobile/getActivityById", c -> {
            synchronized (p) {
                JSONObject act = activity(p, c.intParam("ja", 0));
                return act == null ? PortalReply.status(404) : PortalReply.json(act);
            }
        });
        p.auth("/mobile/createActivity", c -> createActivity(p, c));
        p.auth("/mobile/getActivityData", c -> {
            synchronized (p) {
                JSONArray reply = new JSONArray();
                for (JSONObject d : activityData(p, c.user(), c.longParam("jo", 0), c.longParam("jo", 0) + DAY)) {
                    reply.put(new JSONObject().put("jr", d.getInt("jr")).put("ja", d.getInt("ja")).put("jb", d.getString("jb")).put("jo", d.getLong("jo"))
                            .put("jp", d.getLong("jp")).put("ju", d.getString("ju")).put("jz", 3));
                }
                return PortalReply.json(reply);
            }
        });
        p.auth("/mobile/deleteActivityData", c -> {
            synchronized (p) {
                JSONArray all = p.data().getJSONArray("activityData");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject d = all.getJSONObject(i);
                    if (d.getInt("jr") == c.intParam("jr", 0) && d.getInt("user") == c.user().getInt("id")) {
                        all.remove(i);
                        return PortalReply.text("0");
                    }
                }
                return PortalReply.text("1");
            }
        });
        p.auth("/mobile/activityTimelength", c -> {
            synchronized (p) {
                long start = c.longParam("jp", 0);
                if (start <= 0) {
                    long dayStart = c.longParam("jo", 0);
                    start = dayStart + 8 * 3600;
                    for (JSONObject d : activityData(p, c.user(), dayStart, dayStart + DAY)) start = Math.max(start, d.getLong("jp") + d.getLong("length"));
                }
                return PortalReply.json(new JSONObject().put("startTime", start).put("timeLength", p.data().getInt("activityTimeLength")));
            }
        });
    }

    private static PortalReply userEvent(Portal p, PortalCall c) throws Exception {
        JSONArray events = new JSONArray(c.param("data"));
        synchronized (p) {
            for (int i = 0; i < events.length(); i++) {
                JSONObject e = events.getJSONObject(i);
                JSONObject u = p.userByKey(e.optString("ah"));
                if (u == null) u = PortalAccounts.find(p, "login", e.optString("__login"));
                if (u == null) continue;
                JSONObject stored = new JSONObject().put("user", u.getInt("id")).put("af", e.getInt("af"))
                        .put("ag", e.getLong("ag")).put("jj", e.optInt("jj")).put("ju", e.optString("ju")).put("de", e.optString("de"));
                if (e.has("db")) stored.put("db", e.getDouble("db")).put("dc", e.getDouble("dc"));
                p.data().getJSONArray("events").put(stored);
            }
        }
        return PortalReply.text("1");
    }

    private static PortalReply createActivity(Portal p, PortalCall c) throws Exception {
        synchronized (p) {
            JSONObject act = activity(p, c.intParam("ja", 0));
            JSONArray values = new JSONArray(c.param("data")), attrs = new JSONArray(act.get("jc").toString());
            for (int i = 0; i < attrs.length(); i++) {
                JSONObject attr = attrs.getJSONObject(i);
                if (attr.optInt("jq") == 1 && value(values, attr.getInt("jj")).isEmpty()) {
                    return PortalReply.json(new JSONObject().put("js", 0).put("jt", "Fill in " + attr.getString("jk")).put("jr", c.intParam("jr", -1)));
                }
            }
            for (int i = 0; i < values.length(); i++) {
                JSONObject v = values.getJSONObject(i);
                JSONObject attr = attribute(act, v.optInt("jj"));
                JSONArray options = attr == null ? null : attr.optJSONArray("jv");
                for (int j = 0; options != null && j < options.length(); j++) {
                    if (options.getJSONObject(j).optString("jw").equals(v.optString("jn"))) v.put("jx", options.getJSONObject(j).getString("jx"));
                }
                // Toggles are kept as "1"/"0"; times of day (types 3, 10) as seconds after the day's start.
                if (v.optInt("jl") == 4) v.put("jn", v.optBoolean("jn") ? "1" : "0");
                if ((v.optInt("jl") == 3 || v.optInt("jl") == 10) && v.optString("jn").matches("\\d+"))
                    v.put("jn", String.valueOf(v.getLong("jn") - c.longParam("jo", 0)));
            }
            int jr = c.intParam("jr", -1);
            JSONArray all = p.data().getJSONArray("activityData");
            JSONObject d = null;
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getInt("jr") == jr && all.getJSONObject(i).getInt("user") == c.user().getInt("id")) d = all.getJSONObject(i);
            }
            if (d == null) all.put(d = new JSONObject().put("jr", jr = p.nextId("activityData")).put("user", c.user().getInt("id")));
            d.put("ja", act.getInt("ja")).put("jb", act.getString("jb")).put("jo", c.longParam("jo", 0)).put("jp", c.longParam("jp", 0))
                    .put("ju", values.toString()).put("length", p.data().getInt("activityTimeLength"));
            return PortalReply.json(new JSONObject().put("js", 1).put("jt", "Activity saved").put("jr", jr));
        }
    }

    private static String value(JSONArray values, int jj) {
        for (int i = 0; i < values.length(); i++) {
            if (values.optJSONObject(i).optInt("jj") == jj) return values.optJSONObject(i).optString("jn").trim();
        }
        return "";
    }

    private static JSONObject activity(Portal p, int ja) throws Exception {
        JSONArray all = p.data().getJSONArray("activities");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("ja") == ja) return all.getJSONObject(i);
        return null;
    }

    private static JSONObject attribute(JSONObject act, int jj) throws Exception {
        JSONArray attrs = new JSONArray(act.get("jc").toString());
        for (int i = 0; i < attrs.length(); i++) if (attrs.getJSONObject(i).getInt("jj") == jj) return attrs.getJSONObject(i);
        return null;
    }

    private static List<JSONObject> activityData(Portal p, JSONObject user, long from, long to) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = p.data().getJSONArray("activityData");
        for (int i = 0; i < all.length(); i++) {
            JSONObject d = all.getJSONObject(i);
            if (d.getInt("user") == user.getInt("id") && d.getLong("jo") >= from && d.getLong("jo") < to) list.add(d);
        }
        return list;
    }

    /** The user's events in [from, to), oldest first (user null = every user). */
    private static List<JSONObject> events(Portal p, JSONObject user, long from, long to) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = p.data().getJSONArray("events");
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            if ((user == null || e.getInt("user") == user.getInt("id")) && e.getLong("ag") >= from && e.getLong("ag") < to) list.add(e);
        }
        list.sort((x, y) -> Long.compare(x.optLong("ag"), y.optLong("ag")));
        return list;
    }

    /** The terminal button of an event code; a code without one (an NFC check without a chosen button) shows as a plain registration. */
    private static JSONArray button(Portal p, int code) throws Exception {
        JSONArray buttons = p.data().getJSONArray("terminalButtons");
        for (int i = 0; i < buttons.length(); i++) if (buttons.getJSONArray(i).getInt(0) == code) return buttons.getJSONArray(i);
        return new JSONArray().put(code).put("Registration").put(3).put("#9E9E9E");
    }

    private static boolean work(Portal p, int code) throws Exception {
        return PortalRequests.has(p.data().getJSONArray("workCodes"), code);
    }

    /** Minutes worked: from each event of a work button (data "workCodes") to the next event, or to now while it is the last. */
    private static int worked(Portal p, JSONObject user, long from, long to) throws Exception {
        List<JSONObject> evs = events(p, user, from, to);
        long total = 0;
        for (int i = 0; i < evs.size(); i++) {
            if (!work(p, evs.get(i).getInt("af"))) continue;
            long end = i + 1 < evs.size() ? evs.get(i + 1).getLong("ag") : Math.min(now(), to);
            total += Math.max(0, end - evs.get(i).getLong("ag"));
        }
        return (int) (total / 60);
    }

    /** The day's working hours (data "schedule" by ISO day of week, 1 = Monday), or null on a day off. */
    static JSONObject schedule(Portal p, long day) throws Exception {
        return p.data().getJSONObject("schedule").optJSONObject(String.valueOf((Math.floorDiv(day, DAY) + 3) % 7 + 1));
    }

    private static int planned(Portal p, long day) throws Exception {
        JSONObject s = schedule(p, day);
        return s == null ? 0 : min(s, "to") - min(s, "from") - (min(s, "pauseTo") - min(s, "pauseFrom"));
    }

    private static JSONObject planDay(Portal p, JSONObject user, long day) throws Exception {
        JSONObject s = schedule(p, day);
        int planned = planned(p, day), worked = worked(p, user, day, day + DAY);
        JSONArray flags = new JSONArray();
        List<Integer> seen = new ArrayList<>();
        for (JSONObject e : events(p, user, day, day + DAY)) {
            if (seen.contains(e.getInt("af"))) continue;
            seen.add(e.getInt("af"));
            JSONArray b = button(p, e.getInt("af"));
            flags.put(new JSONObject().put("at", b.getInt(2)).put("bq", b.getString(1)));
        }
        JSONArray ranges = new JSONArray();
        if (s != null) {
            ranges.put(range(1, s.optBoolean("flex"), min(s, "from"), min(s, "pauseFrom")));
            ranges.put(range(2, false, min(s, "pauseFrom"), min(s, "pauseTo")));
            ranges.put(range(1, s.optBoolean("flex"), min(s, "pauseTo"), min(s, "to")));
        }
        return new JSONObject().put("ag", day).put("bc", fmt("dd.MM.", day)).put("bd", flags)
                .put("bf", hours(0)).put("bg", hours(planned)).put("bh", hours(worked)).put("bi", planned == 0 ? 0 : worked * 100 / planned)
                .put("bj", s == null ? "" : s.getString("from")).put("bp", s == null ? "" : s.getString("to")).put("bk", ranges)
                .put("bu", activityData(p, user, day, day + DAY).size())
                .put("bt", s == null && worked == 0 ? p.data().getString("dayOff") : "").put("bs", s != null || worked > 0);
    }

    private static JSONObject summary(Portal p, JSONObject user, long day) throws Exception {
        ZonedDateTime d = ZonedDateTime.ofInstant(Instant.ofEpochSecond(day), ZoneOffset.UTC);
        long monthStart = d.withDayOfMonth(1).toEpochSecond(), monthEnd = d.withDayOfMonth(1).plusMonths(1).toEpochSecond();
        int planned = 0;
        for (long x = monthStart; x < monthEnd; x += DAY) planned += planned(p, x);
        return new JSONObject().put("ca", item("Month", planned, worked(p, user, monthStart, monthEnd)))
                .put("cb", item(fmt("dd.MM.yyyy", day), planned(p, day), worked(p, user, day, day + DAY)))
                .put("cf", user.getJSONObject("vacation"));
    }

    private static JSONObject dayDetail(Portal p, JSONObject user, long day) throws Exception {
        JSONObject s = schedule(p, day);
        JSONArray rf = new JSONArray();
        if (s != null) rf.put(new JSONObject().put("rc", day + min(s, "from") * 60L).put("rd", 1).put("re", "Plan " + s.getString("from") + " - " + s.getString("to")));
        for (JSONObject e : events(p, user, day, day + DAY)) rf.put(new JSONObject().put("rc", e.getLong("ag")).put("rd", 2).put("re", button(p, e.getInt("af")).getString(1)));
        return new JSONObject().put("rf", rf);
    }

    /** The user's state from the last event: {al, ag, at, av} (+ colours for the presence list). */
    private static JSONObject state(Portal p, JSONObject user, boolean presence) throws Exception {
        List<JSONObject> evs = events(p, user, 0, Long.MAX_VALUE);
        JSONObject st;
        boolean in = false;
        if (evs.isEmpty()) {
            JSONObject none = p.data().getJSONObject("noEvent");
            st = new JSONObject().put("al", none.getString("al")).put("ag", 0).put("at", none.getInt("at")).put("av", none.opt("av"));
        } else {
            JSONObject last = evs.get(evs.size() - 1);
            JSONArray b = button(p, last.getInt("af"));
            in = work(p, last.getInt("af"));
            st = new JSONObject().put("al", b.getString(1)).put("ag", last.getLong("ag")).put("at", b.getInt(2)).put("av", b.getString(3));
        }
        if (presence) {
            st.put("av", (int) Long.parseLong(st.optString("av", "#000000").substring(1), 16) | 0xFF000000)
                    .put("cw", in ? "#E8F5E9" : "#F5F5F5").put("cz", in ? "#4CAF50" : "#9E9E9E")
                    .put("cv", in ? "#1B5E20" : "#424242").put("cx", in ? "#81C784" : "#757575");
        }
        return st;
    }

    /** The latest events of the viewer's group, newest first (the app asks for a growing number of rows). */
    private static JSONArray access(Portal p, JSONObject viewer, int rows) throws Exception {
        List<JSONObject> evs = events(p, null, 0, Long.MAX_VALUE);
        JSONArray reply = new JSONArray();
        for (int i = evs.size() - 1; i >= 0 && reply.length() < rows; i--) {
            JSONObject e = evs.get(i), u = p.user(e.getInt("user"));
            if (u.optInt("group") != viewer.optInt("group")) continue;
            JSONArray b = button(p, e.getInt("af"));
            JSONObject attr = e.optInt("jj") == 0 ? null : attributeAnywhere(p, e.getInt("jj"));
            reply.put(new JSONObject().put("mf", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US).format(new Date(e.getLong("ag") * 1000)))
                    .put("mg", u.optString("lastName") + " " + u.optString("firstName")).put("mh", b.getString(1)).put("mi", groupName(p, u.optInt("group")))
                    .put("mj", "Mobile app").put("mk", "").put("ml", b.getInt(2)).put("mm", 128).put("mq", e.optString("alarm")).put("mn", 0).put("mo", e.optBoolean("hidden"))
                    .put("mp", e.optBoolean("edited"))
                    .put("mt", b.getString(3)).put("mv", "").put("jk", attr == null ? "" : attr.getString("jk")));
        }
        return reply;
    }

    private static JSONObject presence(Portal p, JSONObject viewer) throws Exception {
        JSONArray users = p.data().getJSONArray("users"), am = new JSONArray();
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.optBoolean("demo") || u.optInt("group") != viewer.optInt("group")) continue;
            am.put(new JSONObject().put("an", u.optString("firstName")).put("ao", u.optString("lastName")).put("aw", u.optString("position"))
                    .put("us", u.optString("section")).put("aq", u.optString("workPhone")).put("ar", u.optString("workEmail"))
                    .put("bv", u.optString("personalPhone")).put("ep", u.optString("personalEmail")).put("bw", u.optString("skype"))
                    .put("as", state(p, u, true)));
        }
        return new JSONObject().put("am", am);
    }

    private static JSONObject attributeAnywhere(Portal p, int jj) throws Exception {
        JSONArray all = p.data().getJSONArray("activities");
        for (int i = 0; i < all.length(); i++) {
            JSONObject attr = attribute(all.getJSONObject(i), jj);
            if (attr != null) return attr;
        }
        return null;
    }

    private static String groupName(Portal p, int id) throws Exception {
        JSONArray groups = p.data().getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getInt("ak") == id) return groups.getJSONObject(i).getString("al");
        }
        return "";
    }

    private static JSONObject item(String label, int planned, int worked) throws Exception {
        return new JSONObject().put("bq", label).put("cd", hours(0)).put("ce", hours(planned)).put("cc", hours(worked))
                .put("ci", planned == 0 ? 0 : worked * 100 / planned);
    }

    private static JSONObject range(int type, boolean flex, int from, int to) throws Exception {
        return new JSONObject().put("bl", type).put("bm", flex).put("bn", from * 100 / 1440).put("bo", to * 100 / 1440);
    }

    /** Minutes after midnight of a schedule time "HH:mm". */
    static int min(JSONObject s, String key) throws Exception {
        String[] hm = s.getString(key).split(":");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }

    private static String hours(int minutes) {
        return minutes % 60 == 0 ? minutes / 60 + "h" : minutes / 60 + "h " + minutes % 60 + "m";
    }

    /** Formats seconds as UTC: the app sends wall-clock times as UTC seconds. */
    static String fmt(String pattern, long seconds) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(seconds * 1000));
    }

    static long day(long seconds) { return Math.floorDiv(seconds, DAY) * DAY; }

    static long now() { return System.currentTimeMillis() / 1000; }
}
