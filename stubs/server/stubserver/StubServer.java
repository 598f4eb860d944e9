package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the institute's server, which can't be had here: every path of ApiService,
 * form-encoded POST in, JSON out, working on the data of stubs/data.json (loaded afresh per start).
 * On its own: mvn -q test-compile exec:java -Dexec.args=8080
 */
public class StubServer {

    /** One path's work: the form fields in, the whole answer out. */
    public interface Handler {
        Object handle(Map<String, String> form) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().registerTypeAdapter(Double.class,
            (JsonSerializer<Double>) (d, t, c) -> d == Math.rint(d) && !d.isInfinite()
                    ? new JsonPrimitive(d.longValue()) : new JsonPrimitive(d)).create();

    private final HttpServer http;
    private final Map<String, Object> data;
    private final Map<String, Handler> routes = new HashMap<>();

    private StubServer(int port) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8);
        data = GSON.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
        long now = now();
        for (Map<String, Object> c : list("live_classes")) {
            Object in = c.remove("starts_in");
            if (in != null) c.put("stream_start_time", (double) (now + ((Number) in).longValue()));
            c.putIfAbsent("created_at", c.get("stream_start_time"));
        }
        for (Map<String, Object> a : list("attendance")) {
            Object ago = a.remove("days_ago");
            if (ago != null) a.put("date", LocalDate.now().minusDays(((Number) ago).longValue()).toString());
        }
        LiveRoutes.add(this, routes);
        NoticeRoutes.add(this, routes);
        CrmRoutes.add(this, routes);
        CourseRoutes.add(this, routes);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server on " + s.baseUrl());
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void markPaid(String orderId) {
        for (Map<String, Object> o : list("orders")) if (orderId.equals(o.get("order_id"))) o.put("status", "paid");
    }

    public Map<String, Object> data() {
        return data;
    }

    private void serve(HttpExchange ex) {
        int code = 200;
        String out;
        try {
            Handler h = routes.get(ex.getRequestURI().getPath().replaceFirst("^/+", ""));
            if (h == null) {
                code = 404;
                out = "{\"error\":\"no such path\"}";
            } else {
                Map<String, String> form = new HashMap<>();
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : body.split("&")) {
                    if (pair.isEmpty()) continue;
                    int i = pair.indexOf('=');
                    String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
                    form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                }
                synchronized (this) {
                    out = GSON.toJson(h.handle(form));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = "{\"error\":" + GSON.toJson(String.valueOf(e)) + "}";
        }
        try (OutputStream os = ex.getResponseBody()) {
            byte[] b = out.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, b.length);
            os.write(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- shared helpers for the route files ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object result) {
        return map("success", 1, "result", result);
    }

    static Map<String, Object> fail(Object result) {
        return map("success", 0, "result", result);
    }

    /** "12", "12.0" or " 12.0 " to 12.0; anything else to NaN. */
    static double num(String s) {
        try {
            return Double.parseDouble(s.trim().replace("\"", ""));
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /** "[12.0, 15.0]" or "12,15" or "[\"12\"]" to [12.0, 15.0]. */
    static List<Double> ids(String s) {
        List<Double> out = new ArrayList<>();
        if (s == null) return out;
        for (String p : s.replace("[", "").replace("]", "").split(",")) {
            double d = num(p);
            if (!Double.isNaN(d)) out.add(d);
        }
        return out;
    }

    static boolean same(Object o, double id) {
        return o instanceof Number && ((Number) o).doubleValue() == id;
    }

    static boolean contains(Object list, double id) {
        if (list instanceof List) for (Object o : (List<?>) list) if (same(o, id)) return true;
        return false;
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) data.computeIfAbsent(key, k -> new ArrayList<>());
    }

    Map<String, Object> find(String listKey, String idKey, double id) {
        for (Map<String, Object> m : list(listKey)) if (same(m.get(idKey), id)) return m;
        return null;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> institute() {
        return (Map<String, Object>) data.get("institute");
    }

    Map<String, Object> user(String id) {
        return find("users", "client_user_id", num(id));
    }

    /** A user as other users may see it: without the session token. */
    static Map<String, Object> pub(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>(u);
        m.remove("token");
        return m;
    }

    /** Next free number of idKey in that list, above start. */
    double nextId(String listKey, String idKey, double start) {
        double max = start;
        for (Map<String, Object> m : list(listKey)) if (m.get(idKey) instanceof Number) max = Math.max(max, ((Number) m.get(idKey)).doubleValue());
        return max + 1;
    }

    /** The names of these batch ids, in order. */
    List<String> batchNames(Object batchIds) {
        List<String> names = new ArrayList<>();
        if (batchIds instanceof List) for (Object id : (List<?>) batchIds) {
            Map<String, Object> b = find("batches", "client_batch_id", ((Number) id).doubleValue());
            if (b != null) names.add((String) b.get("batch_name"));
        }
        return names;
    }
}
