// Stand-in for the company portal (HTTPS /mobile/* API), for tests and the start command.
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Groups, readers and doors, remote operations on readers, user enrolment and user administration. */
final class PortalAdmin {
    static final int NOTIFY_READER = 20;

    private PortalAdmin() {}

    static void register(Portal p) {
        Map<String, JSONObject> ops = new HashMap<>();
        p.auth("/mobile/enroll/groups", c -> {
            synchronized (p) {
                JSONArray groups = p.data().getJSONArray("groups"), reply = new JSONArray();
                for (int i = 0; i < groups.length(); i++) {
                    JSONObject g = groups.getJSONObject(i);
                    reply.put(new JSONObject().put("ak", g.getInt("ak")).put("al", g.getString("al")).put("fh", g.getInt("ak") == c.user().optInt("group")));
                }
                return PortalReply.json(reply);
            }
        });
        p.auth("/mobile/enroll/readers", c -> {
            synchronized (p) {
                JSONArray reply = new JSONArray();
                for (JSONObject r : readers(p, c.intParam("fz", 0))) {
                    JSONArray doors = r.getJSONArray("doors"), fk = new JSONArray();
                    for (int i = 0; i < doors.length(); i++) fk.put(doors.getJSONObject(i).getInt("id"));
                    reply.put(new JSONObject().put("ak", r.getInt("id")).put("al", r.getString("name")).put("ff", r.getInt("ff"))
                            .put("fi", r.getInt("fi")).put("fj", r.getInt("fj")).put("fk", fk));
                }
                return PortalReply.json(reply);
            }
        });
        p.auth("/mobile/admin/readerDoors", c -> {
            synchronized (p) {
                JSONArray reply = new JSONArray();
                for (JSONObject r : readers(p, c.intParam("fz", 0))) {
                    JSONArray doors = r.getJSONArray("doors");
                    for (int i = 0; i < doors.length(); i++) {
                        reply.put(new JSONObject().put("ak", doors.getJSONObject(i).getInt("id")).put("al", doors.getJSONObject(i).getString("name")).put("am", r.getInt("id")));
                    }
                }
                return PortalReply.json(reply);
            }
        });
        p.auth("/mobile/readerInfo", c -> {
            synchronized (p) {
                JSONObject r = reader(p, c.intParam("fb", 0));
                // A communicating reader talks now; the others show their stored last communication, if any.
                return PortalReply.json(new JSONObject().put("rb", r.getString("firmware")).put("fj", r.getInt("fj"))
                        .put("ra", (r.getInt("fj") & 1) != 0 ? (Object) PortalAttendance.now() : r.opt("lastCommunication")));
            }
        });
        p.auth("/mobile/restart", c -> operation(p, c, 8));
        p.auth("/mobile/tempHwAdmin", c -> operation(p, c, 1));
        p.auth("/mobile/admin/pulseOpenDoor", c -> {
            synchronized (p) {
                JSONObject door = door(p, c.intParam("rd", 0)), r = door != null ? reader(p, door.getInt("reader")) : reader(p, c.intParam("fb", 0));
                if ((r.getInt("fi") & 16) == 0) return PortalReply.status(409);
                String id = String.valueOf(p.nextId("operation"));
                ops.put(id, new JSONObject().put("reader", r.getInt("id")).put("user", c.user().getInt("id")).put("polls", 0)
                        .put("name", door != null ? door.getString("name") : r.getString("name")));
                return PortalReply.json(new JSONObject().put("up", new JSONObject().put("op", id)).put("ri", 1000).put("ro", 5).put("mc", p.data().optInt("openDoorPolls", 10)));
            }
        });
        p.auth("/mobile/admin/reader/operationProgress", c -> {
            synchronized (p) {
                JSONObject op = ops.get(c.param("op")), r = reader(p, op.getInt("reader")), messages = new JSONObject();
                int polls = op.getInt("polls") + 1, status = polls <= 2 ? 0 : (r.getInt("fj") & 1) != 0 ? 1 : 2;
                op.put("polls", polls);
                if (status == 1) messages.put("successMsgs", new JSONArray().put(op.getString("name") + " opened"));
                if (status == 2) {
                    messages.put("communicationErrors", new JSONArray().put(r.getString("name") + " is not communicating"));
                    // Polls already on their way after the outcome must not report the failure again.
                    if (polls == 3) PortalNotifications.add(p, op.getInt("user"), NOTIFY_READER, r.getInt("id"), "Reader not communicating", "Opening " + op.getString("name") + " failed");
                }
                return PortalReply.json(new JSONObject().put("progress", new JSONObject().put("title", "Opening " + op.getString("name")))
                        .put("status", status).put("statusMessage", messages));
            }
        });
        p.auth("/mobile/enroll/addUser", c -> {
            synchronized (p) {
                String first = c.param("ga"), last = c.param("gb");
                JSONArray users = p.data().getJSONArray("users");
                int id = 0;
                for (int i = 0; i < users.length(); i++) id = Math.max(id, users.getJSONObject(i).getInt("id"));
                users.put(new JSONObject().put("id", ++id).put("login", (first.charAt(0) + last).toLowerCase()).put("firstName", first).put("lastName", last)
                        .put("group", c.intParam("fz", 0)));
                return PortalReply.text(String.valueOf(id));
            }
        });
        p.auth("/mobile/enroll/users", c -> {
            synchronized (p) {
                JSONArray reply = new JSONArray();
                // Every user may enrol every method: fingerprints 1 and 2, card 4, face 8.
                for (JSONObject u : users(p, c.intParam("fz", 0))) reply.put(new JSONObject().put("ak", u.getInt("id")).put("fd", name(u)).put("ff", 15));
                return PortalReply.json(reply);
            }
        });
        p.auth("/mobile/enroll/start", c -> {
            synchronized (p) {
                JSONObject r = reader(p, c.intParam("fb", 0));
                int fc = c.intParam("fc", 0);
                return PortalReply.text((r.getInt("fj") & 1) != 0 && (r.getInt("fi") & 4) != 0 && (r.getInt("ff") & fc) == fc ? "0" : "1");
            }
        });
        p.auth("/mobile/enroll/read", c -> {
            synchronized (p) {
                JSONObject r = reader(p, c.intParam("fb", 0));
                int fc = c.intParam("fc", 0);
                if ((r.getInt("fj") & 1) == 0 || (r.getInt("ff") & fc) != fc) return PortalReply.text("1");
                ops.put("enroll:" + c.param("fb") + ":" + c.param("fa"), new JSONObject().put("mask", fc).put("saved", 0));
                return PortalReply.text("0");
            }
        });
        p.auth("/mobile/enroll/checkAndSave", c -> {
            synchronized (p) {
                String key = "enroll:" + c.param("fb") + ":" + c.param("fa");
                JSONObject s = ops.get(key);
                int mask = s.getInt("mask"), saved = s.getInt("saved");
                for (int bit = 1; bit <= 8; bit <<= 1) if ((mask & bit) != 0 && (saved & bit) == 0) { saved |= bit; break; }
                s.put("saved", saved);
                if (saved == mask) {
                    ops.remove(key);
                    JSONObject e = enrolment(p, c.intParam("fa", 0), c.intParam("fb", 0));
                    e.put("mask", e.getInt("mask") | saved);
                }
                return PortalReply.json(new JSONObject().put("fg", saved == mask ? 0 : 1).put("ff", saved));
            }
        });
        p.auth("/mobile/enroll/cancel", c -> {
            synchronized (p) {
                ops.remove("enroll:" + c.param("fb") + ":" + c.param("fa"));
                return PortalReply.text("0");
            }
        });
        p.auth("/mobile/admin/users", c -> {
            synchronized (p) {
                JSONArray reply = new JSONArray();
                for (JSONObject u : users(p, c.intParam("fz", 0))) reply.put(new JSONObject().put("ak", u.getInt("id")).put("fd", name(u)).put("fk", adminFlags(p, u)));
                return PortalReply.json(reply);
            }
        });
        p.auth("/mobile/enroll/nfcCardSuccess", c -> {
            synchronized (p) {
                // A user has one card; a tag without an id or another user's card is refused.
                String tag = c.param("nf");
                int user = c.intParam("fa", 0);
                JSONArray cards = p.data().getJSONArray("nfcCards");
                JSONObject mine = null;
                boolean free = !tag.isEmpty();
                for (int i = 0; i < cards.length(); i++) {
                    JSONObject card = cards.getJSONObject(i);
                    if (card.getInt("user") == user) mine = card;
                    else free &= !card.getString("tag").equalsIgnoreCase(tag);
                }
                if (!free) return PortalReply.json(new JSONObject().put("status", 0));
                if (mine == null) cards.put(mine = new JSONObject().put("user", user));
                mine.put("tag", tag);
                return PortalReply.json(new JSONObject().put("status", 1));
            }
        });
    }

    /** A one-step reader operation (flag in "fi": 1 temporary admin, 8 restart): done if the reader offers it and is communicating; else 409. */
    private static PortalReply operation(Portal p, PortalCall c, int flag) throws Exception {
        synchronized (p) {
            JSONObject r = reader(p, c.intParam("fb", 0));
            return (r.getInt("fi") & flag) == 0 || (r.getInt("fj") & 1) == 0 ? PortalReply.status(409) : PortalReply.text("1");
        }
    }

    /** Enrolled-method bits of /mobile/admin/users: 1 card (RFID), 2 fingerprint, 4 face, 8 password, 64 NFC card. */
    private static int adminFlags(Portal p, JSONObject u) throws Exception {
        int fk = u.optString("password").isEmpty() ? 0 : 8;
        JSONArray all = p.data().getJSONArray("enrolments"), cards = p.data().getJSONArray("nfcCards");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("user") != u.getInt("id")) continue;
            int m = all.getJSONObject(i).getInt("mask");
            fk |= ((m & 3) != 0 ? 2 : 0) | ((m & 4) != 0 ? 1 : 0) | ((m & 8) != 0 ? 4 : 0);
        }
        for (int i = 0; i < cards.length(); i++) if (cards.getJSONObject(i).getInt("user") == u.getInt("id")) fk |= 64;
        return fk;
    }

    private static JSONObject enrolment(Portal p, int user, int reader) throws Exception {
        JSONArray all = p.data().getJSONArray("enrolments");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("user") == user && all.getJSONObject(i).getInt("reader") == reader) return all.getJSONObject(i);
        }
        JSONObject e = new JSONObject().put("user", user).put("reader", reader).put("mask", 0);
        all.put(e);
        return e;
    }

    private static String name(JSONObject u) { return u.optString("firstName") + " " + u.optString("lastName") + " (" + u.optString("login") + ")"; }

    private static List<JSONObject> users(Portal p, int group) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray users = p.data().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (!users.getJSONObject(i).optBoolean("demo") && users.getJSONObject(i).optInt("group") == group) list.add(users.getJSONObject(i));
        }
        return list;
    }

    /** Readers of a group (data "readers"). */
    static List<JSONObject> readers(Portal p, int group) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = p.data().getJSONArray("readers");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("group") == group) list.add(all.getJSONObject(i));
        return list;
    }

    static JSONObject reader(Portal p, int id) throws Exception {
        JSONArray all = p.data().getJSONArray("readers");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("id") == id) return all.getJSONObject(i);
        return null;
    }

    /** The door with its reader id put in as "reader", or null. */
    private static JSONObject door(Portal p, int id) throws Exception {
        JSONArray all = p.data().getJSONArray("readers");
        for (int i = 0; i < all.length(); i++) {
            JSONArray doors = all.getJSONObject(i).getJSONArray("doors");
            for (int k = 0; k < doors.length(); k++) {
                if (doors.getJSONObject(k).getInt("id") == id) return new JSONObject(doors.getJSONObject(k).toString()).put("reader", all.getJSONObject(i).getInt("id"));
            }
        }
        return null;
    }
}
