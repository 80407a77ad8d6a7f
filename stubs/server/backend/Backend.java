// Stand-in for the app's backend server ("app-hyb-buyer-server"), which can't be had: a small HTTP
// server on loopback that answers the endpoints the app calls (paths from config.ApiUrls) with the
// JSON fields its beans read, computed from its state (Data). Started by the tests and by the
// start command (README); test scope only, the app never contains it.
package backend;

import com.caltedor.pinganmember.utils.AES;
import com.caltedor.pinganmember.utils.HexUtils;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

    /** An endpoint: answers a request with a Map or List (sent as JSON), a String or a byte[]. */
    public interface Route {
        Object handle(Request req) throws Exception;
    }

    /** A parsed request: query, form and multipart fields in one map, multipart files apart. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String get(String name) {
            return params.get(name);
        }

        /** A value the app sends through BaseActivity.encryptText (hex of the AES text), in plain. */
        public String plain(String name) {
            return decrypt(params.get(name));
        }

        /** The logged-in user named by the (encrypted or plain) token, or null. */
        public Data.User user() {
            String token = params.get("token");
            if (token == null) return null;
            Data.User u = data.byToken.get(token);
            return u != null ? u : data.byToken.get(decrypt(token));
        }

        /** The text typed into a secure-keyboard field, or null when it isn't bound to a server time this server gave. */
        public String secure(String name) {
            String v = params.get(name);
            if (v == null) return null;
            String s;
            try {
                s = new String(HexUtils.decodeHex(v.toCharArray()), StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                return null;
            }
            int bar = s.indexOf('|');
            return bar > 0 && data.serverTimes.contains(s.substring(0, bar)) ? s.substring(bar + 1) : null;
        }
    }

    public static final Data data = new Data();
    private static final Gson gson = new Gson();
    private static final Map<String, Route> routes = new HashMap<>();
    private static HttpServer server;
    private static String prefix;

    /** Starts the server once, at the port and path of the app's base URL. */
    public static synchronized void start(String baseUrl) throws IOException {
        if (server != null) return;
        URI uri = URI.create(baseUrl);
        prefix = uri.getPath();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        Api.registerAll();
        server.createContext("/", Backend::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        log("listening on " + baseUrl);
    }

    /** Registers a route for an app URL constant (e.g. ApiUrls.LOGIN); aliases of one endpoint share it. */
    public static void on(String url, Route route) {
        routes.put(URI.create(url).getPath(), route);
    }

    /** The URL under which the server serves the given path below the base URL. */
    public static String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + prefix + path;
    }

    public static void log(String line) {
        System.out.println("[backend] " + line);
    }

    public static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", true);
        m.put("error_code", 0);
        m.put("server_time", String.valueOf(System.currentTimeMillis()));
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    public static Map<String, Object> fail(String infor) {
        Map<String, Object> m = ok("infor", infor, "msg", infor);
        m.put("status", false);
        m.put("error_code", 1);
        return m;
    }

    /** The page the request asks for: "page" from 1, "nextPage" (or "pageSize") rows each. */
    public static List<Map<String, Object>> page(List<Map<String, Object>> all, Request req) {
        int page = Math.max(1, Integer.parseInt(req.params.getOrDefault("page", "1")));
        int size = Math.max(1, Integer.parseInt(req.params.getOrDefault("nextPage", req.params.getOrDefault("pageSize", "10"))));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A plain web page. */
    public static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + body + "</p></body></html>";
    }

    static String decrypt(String hex) {
        if (hex == null || hex.isEmpty()) return hex;
        try {
            return new AES().decrypt(new String(HexUtils.decodeHex(hex.toCharArray()), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return hex;
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        Request req = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath());
        byte[] body = readAll(ex.getRequestBody());
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        Object answer;
        try {
            Route route = routes.get(req.path);
            if (route == null && data.files.containsKey(req.path)) {
                send(ex, 200, "application/octet-stream", data.files.get(req.path));
                return;
            }
            if (route == null) {
                log("404 " + req.path);
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            synchronized (data) {
                answer = route.handle(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        log(req.method + " " + req.path + " " + req.params.keySet());
        if (answer instanceof byte[]) {
            send(ex, 200, "application/octet-stream", (byte[]) answer);
        } else if (answer instanceof String) {
            send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart body at its boundary; parts with a filename are files, the others fields. */
    private static void parseMultipart(byte[] body, String boundary, Request req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            int n = headers.indexOf("name=\"");
            if (n < 0) continue;
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) req.files.put(name, bytes);
            else req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }
}
