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
                if (u == null || u.optString("password").isEmpty() || !u.optString("password").equals(c.param("ad"))) return PortalReply.forbidden();
                return PortalReply.text(p.newKey(u));
            }
        });
        p.on("/mobile/demo", c -> { synchronized (p) { return PortalReply.text(p.newKey(find(p, "demo", "true"))); } });
        p.on("/mobile/logout", c -> {
            p.forgetKey(c.param("ah"));
            return PortalReply.text("1");
        });
        p.on("/mobile/forgottenPassword", c -> { synchronized (p) { return PortalReply.json(new JSONObject().put("code", find(p, "email", c.param("email")) != null ? 1 : 0)); } });
        p.auth("/mobile/config", c -> PortalReply.json(c.user().getJSONObject("config")));
        p.auth("/mobile/accessType", c -> {
            synchronized (p) {
                JSONObject reply = new JSONObject();
                JSONArray buttons = p.data().getJSONArray("terminalButtons");
                for (int i = 0; i < buttons.length(); i++) reply.put(String.valueOf(i), buttons.get(i));
                return PortalReply.json(reply);
            }
        });
        p.auth("/mobile/newNotificationHash", c -> {
            synchronized (p) {
                JSONObject tokens = p.data().getJSONObject("notificationTokens");
                String id = String.valueOf(c.user().getInt("id"));
                JSONArray mine = tokens.optJSONArray(id), kept = new JSONArray();
                for (int i = 0; mine != null && i < mine.length(); i++) {
                    if (!mine.getString(i).equals(c.param("nd")) && !mine.getString(i).equals(c.param("nc"))) kept.put(mine.getString(i));
                }
                tokens.put(id, kept.put(c.param("nc")));
                return PortalReply.text("1");
            }
        });
    }

    static JSONObject find(Portal p, String key, String value) throws Exception {
        JSONArray users = p.data().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (value.equals(users.getJSONObject(i).optString(key))) return users.getJSONObject(i);
        }
        return null;
    }
}
