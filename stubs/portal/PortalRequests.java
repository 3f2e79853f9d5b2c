// Stand-in for the company portal (HTTPS /mobile/* API), for tests and the start command.
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static portal.PortalAttendance.DAY;
import static portal.PortalAttendance.fmt;
import static portal.PortalAttendance.min;
import static portal.PortalAttendance.now;
import static portal.PortalAttendance.schedule;

/** HR requests: types, vacation time slots, create, list, state changes (states and flags as model.ESRequestObject). */
final class PortalRequests {
    static final int WAIT = 0, APPROVE = 1, REJECT = 2, RETRACT = 3, PENDING = 4, STORNO = 5;
    static final int NOTIFY_TYPE = 10;

    private PortalRequests() {}

    static void register(Portal p) {
        p.auth("/mobile/requestTypes", c -> {
            synchronized (p) {
                JSONArray types = new JSONArray(p.data().getJSONArray("requestTypes").toString());
                for (int i = 0; i < types.length(); i++) {
                    if (types.getJSONObject(i).getLong("rf") != -1) continue;
                    JSONArray rr = new JSONArray();
                    for (JSONObject r : PortalAdmin.readers(p, c.user().optInt("group"))) {
                        JSONArray rat = new JSONArray(), buttons = p.data().getJSONArray("terminalButtons");
                        for (int k = 0; k < buttons.length(); k++) {
                            JSONArray b = buttons.getJSONArray(k);
                            if (has(r.getJSONArray("accessTypes"), b.getInt(0))) rat.put(new JSONObject().put("ati", b.getInt(0)).put("att", b.getString(1)));
                        }
                        rr.put(new JSONObject().put("rri", r.getInt("id")).put("rrt", r.getString("name")).put("rat", rat));
                    }
                    types.getJSONObject(i).put("rr", rr);
                }
                return PortalReply.json(types);
            }
        });
        p.auth("/mobile/requestVacationTimes", c -> { synchronized (p) { return PortalReply.json(slots(p, c.longParam("ra", 0), true)); } });
        p.auth("/mobile/requestVacationTimesByHour", c -> { synchronized (p) { return PortalReply.json(slots(p, c.longParam("ra", 0), false)); } });
        p.auth("/mobile/requestCreate", c -> {
            synchronized (p) {
                JSONObject type = type(p, c.longParam("rf", 0)), d = new JSONObject(c.param("data"));
                String problem = problem(p, type, d);
                if (problem != null) return PortalReply.json(new JSONObject().put("hi", 0).put("hj", problem));
                p.data().getJSONArray("requests").put(new JSONObject().put("id", p.nextId("request")).put("user", c.user().getInt("id"))
                        .put("rf", type.getLong("rf")).put("data", d).put("state", WAIT).put("created", now()));
                return PortalReply.json(new JSONObject().put("hi", 1).put("hj", "The request \"" + type.getString("rn") + "\" was sent."));
            }
        });
        p.auth("/mobile/getRequests", c -> {
            synchronized (p) {
                List<JSONObject> list = new ArrayList<>();
                JSONArray all = p.data().getJSONArray("requests");
                for (int i = 0; i < all.length(); i++) if (flags(all.getJSONObject(i), c.user()) >= 0) list.add(all.getJSONObject(i));
                list.sort(PortalNotifications.NEWEST_FIRST);
                JSONArray reply = new JSONArray();
                for (int i = Math.max(0, c.intParam("hk", 0)); i < list.size() && reply.length() < c.intParam("hl", 20); i++) {
                    JSONObject r = list.get(i), owner = p.user(r.getInt("user"));
                    JSONObject type = type(p, r.getLong("rf"));
                    reply.put(new JSONObject().put("ha", r.getInt("id")).put("hb", r.getLong("created"))
                            .put("hc", owner.optString("firstName")).put("hd", owner.optString("lastName"))
                            .put("he", r.getInt("state")).put("hf", type.getString("rn"))
                            .put("hg", r.getJSONObject("data").optString("hg")).put("hh", duration(p, r.getJSONObject("data")))
                            .put("hn", flags(r, c.user())));
                }
                return PortalReply.json(reply);
            }
        });
        p.auth("/mobile/requestUpdate", c -> {
            synchronized (p) {
                JSONObject r = null;
                JSONArray all = p.data().getJSONArray("requests");
                for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("id") == c.intParam("ha", -1)) r = all.getJSONObject(i);
                int to = c.intParam("he", -1), flags = r == null ? -1 : flags(r, c.user());
                if (flags < 0) return PortalReply.json(new JSONObject().put("hi", 0).put("hj", "The request was not found.").put("hn", 0));
                if ((flags & needed(to)) == 0) return PortalReply.json(new JSONObject().put("hi", 0).put("hj", "This change is not allowed.").put("hn", flags));
                r.put("state", to);
                String done = new String[]{"Request set to waiting", "Request approved", "Request rejected", "Request retracted", "Request set to pending", "Request cancellation asked"}[to];
                if (r.getInt("user") != c.user().getInt("id")) {
                    JSONObject type = type(p, r.getLong("rf"));
                    PortalNotifications.add(p, r.getInt("user"), NOTIFY_TYPE, 0, done,
                            type.getString("rn") + " " + duration(p, r.getJSONObject("data")) + " (" + c.user().optString("firstName") + " " + c.user().optString("lastName") + ")");
                }
                return PortalReply.json(new JSONObject().put("hi", 1).put("hj", done + ".").put("hn", flags(r, c.user())));
            }
        });
    }

    /** Admins approve requests: users whose config "ai" has the user administration bit 512. */
    static boolean admin(JSONObject u) {
        JSONObject config = u.optJSONObject("config");
        return config != null && (config.optInt("ai") & 512) != 0;
    }

    /** Action bits (ESRequestObject.canX) the user has on the request; -1 when the user may not see it. */
    static int flags(JSONObject r, JSONObject u) throws Exception {
        boolean own = r.getInt("user") == u.getInt("id"), admin = admin(u);
        if (!own && !admin) return -1;
        int s = r.getInt("state"), f = 0;
        if (own && (s == WAIT || s == PENDING)) f |= 8;
        if (own && s == APPROVE) f |= 16;
        if (admin) f |= s == WAIT ? 1 | 64 : s == PENDING ? 1 | 128 : s == APPROVE ? 4 : s == REJECT ? 2 : s == STORNO ? 32 : 0;
        return f;
    }

    /** Bits of which one must be set to move a request to the state (see RequestApproveDialog's buttons). */
    private static int needed(int state) {
        switch (state) {
            case APPROVE: return 1 | 2 | 32;
            case REJECT: return 1 | 4;
            case RETRACT: return 8 | 32;
            case STORNO: return 16;
            case PENDING: return 64;
            case WAIT: return 128;
            default: return 0;
        }
    }

    static JSONObject type(Portal p, long rf) throws Exception {
        JSONArray types = p.data().getJSONArray("requestTypes");
        for (int i = 0; i < types.length(); i++) if (types.getJSONObject(i).getLong("rf") == rf) return types.getJSONObject(i);
        return null;
    }

    private static String problem(Portal p, JSONObject type, JSONObject d) throws Exception {
        if (d.has("rb") && d.getLong("rb") < d.getLong("ra")) return "The end is before the start.";
        if (d.has("ri") && d.has("rh") && d.getLong("ri") < d.getLong("rh")) return "The end is before the start.";
        if (d.has("rg") && d.getLong("rg") <= 0) return "The length must be above zero.";
        if (d.has("rc") && !has(type.optJSONArray("rm"), d.getInt("rc"))) return "This mode is not allowed for this request.";
        if (d.optInt("rc") == 3 && d.optLong("rl") <= d.optLong("rk")) return "The end is before the start.";
        if (type.getLong("rf") == -1 && (PortalAdmin.reader(p, d.optInt("rri")) == null || d.optInt("ati") == 0)) return "Choose a reader and an access type.";
        return null;
    }

    /** Time slots of the asked day's schedule (or of the first working day when it has none): half days, or every hour. */
    private static JSONArray slots(Portal p, long ra, boolean halfDays) throws Exception {
        long day = PortalAttendance.day(ra);
        JSONObject s = schedule(p, day);
        for (int d = 1; s == null && d <= 7; d++) s = p.data().getJSONObject("schedule").optJSONObject(String.valueOf(d));
        int from = min(s, "from"), to = min(s, "to");
        JSONArray reply = new JSONArray();
        if (halfDays) {
            reply.put(slot(day, from, min(s, "pauseFrom"), true)).put(slot(day, min(s, "pauseTo"), to, true));
        } else {
            for (int m = from; m < to; m = (m / 60 + 1) * 60) reply.put(slot(day, m, 0, false));
            reply.put(slot(day, to, 0, false));
        }
        return reply;
    }

    private static JSONObject slot(long day, int from, int to, boolean range) throws Exception {
        return new JSONObject().put("re", String.valueOf(day + from * 60L)).put("rf", hm(from) + (range ? " - " + hm(to) : ""));
    }

    /** Display text of the requested time (form values are wall-clock-as-UTC seconds). */
    private static String duration(Portal p, JSONObject d) throws Exception {
        long ra = d.optLong("ra");
        if (d.optInt("rc") == 2) {
            JSONArray half = slots(p, ra, true);
            for (int i = 0; i < half.length(); i++) if (half.getJSONObject(i).getString("re").equals(d.optString("rd"))) return fmt("d.M.yyyy", ra) + " " + half.getJSONObject(i).getString("rf");
        }
        if (d.optInt("rc") == 3) return fmt("d.M.yyyy", ra) + " " + fmt("HH:mm", d.optLong("rk")) + " - " + fmt("HH:mm", d.optLong("rl"));
        if (d.has("rg")) return fmt("d.M.yyyy", ra) + " " + hm((int) (d.getLong("rg") / 60)) + " h";
        if (d.has("rri")) return fmt("d.M.yyyy HH:mm", ra) + " " + PortalAdmin.reader(p, d.getInt("rri")).getString("name");
        if (!d.has("rb")) return fmt("d.M.yyyy HH:mm", ra);
        long rb = d.getLong("rb"), days = Math.floorDiv(rb, DAY) - Math.floorDiv(ra, DAY) + 1;
        if (days == 1 && !d.has("rc") && !d.has("hm")) return fmt("d.M.yyyy HH:mm", ra) + " - " + fmt("HH:mm", rb);
        return fmt("d.M.yyyy", ra) + " - " + fmt("d.M.yyyy", rb) + " (" + days + " d)";
    }

    static boolean has(JSONArray a, int v) throws Exception {
        for (int i = 0; a != null && i < a.length(); i++) if (a.getInt(i) == v) return true;
        return false;
    }

    private static String hm(int minutes) { return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60); }
}
