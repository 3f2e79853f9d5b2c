// Stand-in for the company portal (HTTPS /mobile/* API), for tests and the start command.
package portal;

import org.json.JSONObject;

import java.util.Map;

public final class PortalCall {
    public final String path;
    public final Map<String, String> params;
    private final JSONObject user;

    PortalCall(String path, Map<String, String> params, JSONObject user) {
        this.path = path;
        this.params = params;
        this.user = user;
    }

    /** The user whose key came as "ah" (auth endpoints only, else null). */
    public JSONObject user() { return user; }

    public String param(String k) { return params.get(k); }

    public int intParam(String k, int def) {
        try { return Integer.parseInt(params.get(k).trim()); } catch (Exception e) { return def; }
    }

    public long longParam(String k, long def) {
        try { return Long.parseLong(params.get(k).trim()); } catch (Exception e) { return def; }
    }
}
