// Stand-in for the company portal (HTTPS /mobile/* API), for tests and the start command.
package portal;

import org.json.JSONObject;

import java.util.Map;

final class PortalCall {
    private final Map<String, String> params;
    private final JSONObject user;

    PortalCall(Map<String, String> params, JSONObject user) {
        this.params = params;
        this.user = user;
    }

    /** The user whose key came as "ah" (auth endpoints only, else null). */
    JSONObject user() { return user; }

    String param(String k) { return params.get(k); }

    int intParam(String k, int def) {
        try { return Integer.parseInt(params.get(k).trim()); } catch (Exception e) { return def; }
    }

    long longParam(String k, long def) {
        try { return Long.parseLong(params.get(k).trim()); } catch (Exception e) { return def; }
    }
}
