// Stand-in for the company portal (HTTPS /mobile/* API), for tests and the start command.
package portal;

import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class PortalReply {
    private final int code;
    private final String body;
    private final String type;
    private final boolean refresh;

    private PortalReply(int code, String body, String type, boolean refresh) {
        this.code = code;
        this.body = body;
        this.type = type;
        this.refresh = refresh;
    }

    static PortalReply json(Object jsonObjectOrArray) { return new PortalReply(200, String.valueOf(jsonObjectOrArray), "application/json; charset=utf-8", false); }

    static PortalReply text(String body) { return new PortalReply(200, body, "text/plain; charset=utf-8", false); }

    static PortalReply status(int code) { return new PortalReply(code, null, null, false); }

    static PortalReply forbidden() { return status(403); }

    /** 403 with header refresh_config: 1 (the app reloads its config instead of logging out). */
    static PortalReply refreshConfig() { return new PortalReply(403, null, null, true); }

    void send(HttpExchange ex) throws Exception {
        if (refresh) ex.getResponseHeaders().set("refresh_config", "1");
        if (body == null) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(b); }
    }
}
