// Stand-in for the company portal (HTTPS /mobile/* API), for tests and the start command.
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Notifications and their filter lists. Users whose config "ai" has bit 16 (view) see everyone's, the others their own. */
final class PortalNotifications {
    /** Stored notifications and requests are listed by "created", newest first. */
    static final Comparator<JSONObject> NEWEST_FIRST = Comparator.comparingLong((JSONObject o) -> o.optLong("created")).thenComparingInt(o -> o.optInt("id")).reversed();

    private PortalNotifications() {}

    static void register(Portal p) {
        p.auth("/mobile/notificationTypes", c -> { synchronized (p) { return PortalReply.json(p.data().getJSONArray("notificationTypes")); } });
        p.auth("/mobile/notification", c -> {
            synchronized (p) {
                List<JSONObject> list = new ArrayList<>();
                JSONArray all = p.data().getJSONArray("notifications");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject n = all.getJSONObject(i);
                    if (!view(c.user()) && n.getInt("user") != c.user().getInt("id")) continue;
                    if (n.getInt("type") != c.intParam("pnt", n.getInt("type")) || n.getInt("user") != c.intParam("puser", n.getInt("user"))
                            || n.getInt("reader") != c.intParam("fb", n.getInt("reader"))
                            || n.getLong("created") < c.longParam("aw", Long.MIN_VALUE) || n.getLong("created") > c.longParam("ay", Long.MAX_VALUE)) continue;
                    list.add(n);
                }
                list.sort(NEWEST_FIRST);
                JSONArray reply = new JSONArray();
                for (int i = Math.max(0, c.intParam("hk", 0)); i < list.size() && reply.length() < c.intParam("hl", 20); i++) {
                    JSONObject n = list.get(i);
                    reply.put(new JSONObject().put("a", n.getInt("id")).put("b", n.getString("title")).put("c", n.getString("description"))
                            .put("d", n.getInt("type")).put("e", n.getLong("created")).put("f", n.getLong("sent")));
                }
                return PortalReply.json(reply);
            }
        });
        p.auth("/mobile/viewUsers", c -> {
            synchronized (p) {
                JSONArray users = p.data().getJSONArray("users"), reply = new JSONArray();
                for (int i = 0; i < users.length(); i++) {
                    JSONObject u = users.getJSONObject(i);
                    if (u.getInt("id") == c.user().getInt("id") || view(c.user()) && !u.optBoolean("demo") && u.optInt("group") == c.user().optInt("group")) {
                        reply.put(new JSONObject().put("i", u.getInt("id")).put("t", u.optString("firstName") + " " + u.optString("lastName")));
                    }
                }
                return PortalReply.json(reply);
            }
        });
        p.auth("/mobile/editReaders", c -> {
            synchronized (p) {
                JSONArray reply = new JSONArray();
                for (JSONObject r : PortalAdmin.readers(p, c.user().optInt("group"))) reply.put(new JSONObject().put("i", r.getInt("id")).put("t", r.getString("name")));
                return PortalReply.json(reply);
            }
        });
    }

    static boolean view(JSONObject u) {
        JSONObject config = u.optJSONObject("config");
        return config != null && (config.optInt("ai") & 16) != 0;
    }

    /** Stores a notification for the user (reader 0 = none); call while holding the Portal's lock. */
    static void add(Portal p, int user, int type, int reader, String title, String description) throws Exception {
        long now = PortalAttendance.now();
        p.data().getJSONArray("notifications").put(new JSONObject().put("id", p.nextId("notification")).put("user", user).put("type", type)
                .put("reader", reader).put("title", title).put("description", description).put("created", now).put("sent", now));
    }
}
