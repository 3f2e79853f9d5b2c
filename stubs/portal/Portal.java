// Stand-in for the company portal (HTTPS /mobile/* API), for tests and the start command.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Portal {
    interface Endpoint { PortalReply handle(PortalCall call) throws Exception; }

    private static final String DIR = "stubs/portal/";
    private final Map<String, Endpoint> open = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> authed = new ConcurrentHashMap<>();
    private final Map<String, Integer> keys = new ConcurrentHashMap<>();
    private final Map<String, String> seenConfig = new ConcurrentHashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final JSONObject data;
    private HttpsServer server;
    private ExecutorService executor;

    private Portal(JSONObject data) { this.data = data; }

    public static Portal start() throws Exception {
        Portal p = new Portal(new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "portal-data.json")), StandardCharsets.UTF_8)));
        PortalAccounts.register(p);
        PortalAttendance.register(p);
        PortalRequests.register(p);
        PortalNotifications.register(p);
        PortalAdmin.register(p);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "server.p12")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("PKIX");
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        p.server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        p.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        p.server.createContext("/", p::serve);
        p.executor = Executors.newCachedThreadPool();
        p.server.setExecutor(p.executor);
        p.server.start();
        return p;
    }

    public String host() { return "127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public JSONObject data() { return data; }

    void on(String path, Endpoint e) { open.put(path, e); }

    void auth(String path, Endpoint e) { authed.put(path, e); }

    public synchronized JSONObject user(int id) {
        JSONArray users = data.optJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.optJSONObject(i).optInt("id") == id) return users.optJSONObject(i);
        }
        return null;
    }

    public synchronized int nextId(String counterName) {
        int id = counters.containsKey(counterName) ? counters.get(counterName) + 1 : 1000;
        counters.put(counterName, id);
        return id;
    }

    public List<String> log() { return log; }

    /** Hands out a new api key for the user (login, demo). */
    String newKey(JSONObject user) {
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(key, user.optInt("id"));
        return key;
    }

    void forgetKey(String key) { keys.remove(key); }

    /** The user a handed-out key belongs to, or null. */
    JSONObject userByKey(String key) {
        Integer id = key == null ? null : keys.get(key);
        return id == null ? null : user(id);
    }

    /** True once after the user's config changed since this key last saw it (the app then fetches it again). */
    private synchronized boolean configChanged(String key, JSONObject user) {
        String now = String.valueOf(user.opt("config")), seen = seenConfig.put(key, now);
        return seen != null && !seen.equals(now);
    }

    private void serve(HttpExchange ex) {
        PortalReply reply;
        try {
            String path = ex.getRequestURI().getPath();
            log.add(path);
            Map<String, String> params = parse(ex.getRequestBody());
            Endpoint e = open.get(path);
            JSONObject user = null;
            if (e == null && (e = authed.get(path)) != null) {
                user = userByKey(params.get("ah"));
                if (user == null) e = c -> PortalReply.forbidden();
                else if (configChanged(params.get("ah"), user)) e = c -> PortalReply.refreshConfig();
            }
            reply = e == null ? PortalReply.status(404) : e.handle(new PortalCall(params, user));
        } catch (Exception err) {
            err.printStackTrace();
            reply = PortalReply.status(500);
        }
        try {
            reply.send(ex);
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> parse(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        Map<String, String> params = new HashMap<>();
        for (String pair : buf.toString("UTF-8").split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }
}
