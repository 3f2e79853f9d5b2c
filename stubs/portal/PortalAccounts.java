// Stand-in for the company portal (HTTPS /mobile/* API), for tests and the start command.
package portal;

import org.json.JSONArray;
import org.json.JSONObject;

/** Version, login/demo/logout, forgotten password, config, terminal buttons, push tokens. */
final class PortalAccounts {
    private PortalAccounts() {}

    static void register(Portal p) {
        p.on("/mobile/version", c -> { synchronized (p) { return PortalReply.json(p.data().getJSONObject("version")); } });
        p.on("/mobile/login", c -> {
            synchronized (p) {
                JSONObject u = find(p, "login", c.param("ac"));
                if (u == null || u.optBoolean("demo") || u.optString("password").isEmpty() || !u.optString("password").equals(c.param("ad"))) return PortalReply.forbidden();
                return PortalReply.text(p.newKey(u));
            }
        });
        p.on("/mobile/demo", c -> {
            synchronized (p) {
                JSONArray users = p.data().getJSONArray("users");
                for (int i = 0; i < users.length(); i++) {
                    if (users.getJSONObject(i).optBoolean("demo")) return PortalReply.text(p.newKey(users.getJSONObject(i)));
                }
                return PortalReply.forbidden();
            }
        });
        p.on("/mobile/logout", c -> {
            p.forgetKey(c.param("ah"));
            return PortalReply.text("1");
        });
        p.on("/mobile/forgottenPassword", c -> {
            synchronized (p) {
                String email = c.param("email");
                return PortalReply.json(new JSONObject().put("code", email != null && find(p, "email", email) != null ? 1 : 0));
            }
        });
        p.auth("/mobile/config", c -> PortalReply.json(c.user().getJSONObject("config")));
        p.auth("/mobile/accessType", c -> {
            synchronized (p) {
                JSONObject reply = new JSONObject();
                JSONArray buttons = p.data().getJSONArray("terminalButtons");
                if ((c.user().getJSONObject("config").optInt("ai") & 1) != 0) {
                    for (int i = 0; i < buttons.length(); i++) reply.put(String.valueOf(i), buttons.get(i));
                }
                return PortalReply.json(reply);
            }
        });
        p.auth("/mobile/newNotificationHash", c -> {
            synchronized (p) {
                JSONObject tokens = p.data().getJSONObject("notificationTokens");
                JSONArray mine = tokens.optJSONArray(String.valueOf(c.user().getInt("id")));
                if (mine == null) tokens.put(String.valueOf(c.user().getInt("id")), mine = new JSONArray());
                JSONArray kept = new JSONArray();
                for (int i = 0; i < mine.length(); i++) {
                    if (!mine.getString(i).equals(c.param("nd")) && !mine.getString(i).equals(c.param("nc"))) kept.put(mine.getString(i));
                }
                if (c.param("nc") != null && !c.param("nc").isEmpty()) kept.put(c.param("nc"));
                tokens.put(String.valueOf(c.user().getInt("id")), kept);
                return PortalReply.text("1");
            }
        });
    }

    static JSONObject find(Portal p, String key, String value) throws Exception {
        JSONArray users = p.data().getJSONArray("users");
        for (int i = 0; value != null && i < users.length(); i++) {
            if (value.equals(users.getJSONObject(i).optString(key))) return users.getJSONObject(i);
        }
        return null;
    }
}
